package unnamed;

/**
 * Completes once, either with a result or with an exception. Completing it a second time throws
 * IllegalStateException.
 */
public final class CompletionSource {
    private final Object lock = new Object();
    private boolean complete;
    private String result;
    private Exception exception;

    public final void setResult(String result) {
        synchronized (lock) {
            StateChecks.checkState(!complete);
            this.result = result;
            this.complete = true;
        }
    }

    public final void setException(Exception exception) {
        Preconditions.checkNotNullWithMessage(exception, "Exception must not be null");
        synchronized (lock) {
            StateChecks.checkState(!complete);
            this.exception = exception;
            this.complete = true;
        }
    }
}
