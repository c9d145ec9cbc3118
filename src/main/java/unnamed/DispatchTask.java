/*
 * Holds a queued request with its handler, callback and options so the handling can run later on
 * whichever thread executes it. run gives the handler the request's id and payload along with the
 * callback and options.
 */
package unnamed;

public final class DispatchTask implements Runnable {
    public final QueuedRequest request;
    public final RequestHandler handler;
    public final RequestCallback callback;
    public final RequestOptions options;

    public DispatchTask(QueuedRequest request, RequestHandler handler, RequestCallback callback, RequestOptions options) {
        this.request = request;
        this.handler = handler;
        this.callback = callback;
        this.options = options;
    }

    @Override
    public final void run() {
        this.handler.handle(this.request.id, this.request.payload, this.callback, this.options);
    }
}
