package unnamed;

/**
 * Logs ad events; it implements every ad listener type so that one logger can be registered for
 * each of them.
 */
public abstract class AdEventLogger implements ClickListener, ImpressionListener, LoadListener, CloseListener, OpenListener, AdInteractionListener, AppEventListener, MetadataListener, ReportListener {
}
