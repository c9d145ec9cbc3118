/*
 * The capacity is a boxed Long, so callers can pass null.
 */
package unnamed;

/**
 * The player's stream buffer of capacity bytes, which prepare() makes ready.
 */
public class StreamBuffer {
    public StreamBuffer(Long capacity) {
    }

    public void prepare() {
    }
}
