/*
 * Supplies a new single-thread executor, built with the default thread factory, on every call, and
 * passes it through a provided-value check first.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ExecutorSupplier implements ServiceSupplier {
  @Override
  public final Object supply() {
    ExecutorService executor = Executors.newSingleThreadExecutor(ThreadFactories.DEFAULT);
    ProvidedChecks.checkProvided(executor);
    return executor;
  }
}
