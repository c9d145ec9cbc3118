/*
 * Wraps one ad event logger, paired with an executor, as the listener set for each ad event type.
 * Every public method delegates to wrapListeners, and only the generic element type differs, so
 * the same logger object serves clicks, impressions, loads and the rest. When the logging flag is
 * off, every set is empty and no event reaches the logger.
 */
package unnamed;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.Executor;

public final class SingletonSetFactory {
  public static final Set<ExecutorBoundListener<ClickListener>> clickListeners(AdEventLogger logger, Executor executor) {
    return wrapListeners(logger, executor);
  }

  public static final Set<ExecutorBoundListener<ImpressionListener>> impressionListeners(AdEventLogger logger, Executor executor) {
    return wrapListeners(logger, executor);
  }

  public static final Set<ExecutorBoundListener<LoadListener>> loadListeners(AdEventLogger logger, Executor executor) {
    return wrapListeners(logger, executor);
  }

  public static final Set<ExecutorBoundListener<CloseListener>> closeListeners(AdEventLogger logger, Executor executor) {
    return wrapListeners(logger, executor);
  }

  public static final Set<ExecutorBoundListener<OpenListener>> openListeners(AdEventLogger logger, Executor executor) {
    return wrapListeners(logger, executor);
  }

  public static final Set<ExecutorBoundListener<AdInteractionListener>> interactionListeners(AdEventLogger logger, Executor executor) {
    return wrapListeners(logger, executor);
  }

  public static final Set<ExecutorBoundListener<AppEventListener>> appEventListeners(AdEventLogger logger, Executor executor) {
    return wrapListeners(logger, executor);
  }

  public static final Set<ExecutorBoundListener<MetadataListener>> metadataListeners(AdEventLogger logger, Executor executor) {
    return wrapListeners(logger, executor);
  }

  public static final Set<ExecutorBoundListener<ReportListener>> reportListeners(AdEventLogger logger, Executor executor) {
    return wrapListeners(logger, executor);
  }

  /**
   * The listener's class is not checked; the generic type T is fixed by the return type of the
   * calling method.
   */
  private static final <T> Set<ExecutorBoundListener<T>> wrapListeners(final T listener, final Executor executor) {
    // The flag is read on every call, so sets built before and after the flag changes can differ.
    if (!ListenerFlags.LOGGING_ENABLED.getValue().booleanValue()) {
      return Collections.emptySet();
    }
    // Returns an immutable one-element set, so callers cannot add more listeners to it.
    return Collections.singleton(new ExecutorBoundListener<>(listener, executor));
  }
}
