/*
 * A single-method interface whose handle takes a string id, an untyped payload, a callback and
 * options.
 */
package unnamed;

/**
 * Handles one request by its id and payload, answering through the callback.
 */
public interface RequestHandler {
    void handle(String id, Object payload, RequestCallback callback, RequestOptions options);
}
