package unnamed;

/**
 * The player's stream buffer: a byte budget of capacity bytes, which prepare() makes ready and
 * empty.
 */
public class StreamBuffer {
    private final long capacity;
    private long buffered = -1;

    public StreamBuffer(Long capacity) {
        this.capacity = capacity;
    }

    public void prepare() {
        buffered = 0;
    }
}
