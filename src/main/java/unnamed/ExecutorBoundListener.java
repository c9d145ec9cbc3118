package unnamed;

import java.util.concurrent.Executor;

/**
 * A listener paired with the executor its calls run on.
 */
public final class ExecutorBoundListener<T> {
    public final T listener;
    public final Executor executor;

    public ExecutorBoundListener(T listener, Executor executor) {
        this.listener = listener;
        this.executor = executor;
    }
}
