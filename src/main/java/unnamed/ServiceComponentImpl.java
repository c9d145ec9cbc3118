package unnamed;

import android.content.Context;

/**
 * The service component: its parent app component, its context and its name, which may be null.
 */
final class ServiceComponentImpl implements ServiceComponent {
    private final AppComponentImpl component;
    private final Context context;
    private final String name;

    /**
     * The tag argument is not stored.
     */
    ServiceComponentImpl(AppComponentImpl component, Context context, String name, ServiceAccessTag accessTag) {
        this.component = component;
        this.context = context;
        this.name = name;
    }
}
