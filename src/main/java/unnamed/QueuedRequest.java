/*
 * Immutable pair of an id and a payload; both fields are final and may be null.
 */
package unnamed;

/**
 * A request waiting to be handled: its id and its payload.
 */
public final class QueuedRequest {
    public final String id;
    public final Object payload;

    public QueuedRequest(String id, Object payload) {
        this.id = id;
        this.payload = payload;
    }
}
