/*
 * The package-private constructor also requires a ServiceAccessTag argument, which limits
 * construction to code inside the unnamed package.
 */
package unnamed;

import android.content.Context;

/**
 * The service component, built from its parent app component, its context and its name, which
 * may be null.
 */
final class ServiceComponentImpl implements ServiceComponent {
    ServiceComponentImpl(AppComponentImpl component, Context context, String name, ServiceAccessTag accessTag) {
    }
}
