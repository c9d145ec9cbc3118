/*
 * Builds a service component tied to the given app component. The context is required, while the
 * name is optional and may stay null.
 */
package unnamed;

import android.content.Context;

final class ServiceComponentBuilder implements ServiceBuilder {
  private final AppComponentImpl component;
  private String name;

  /**
   * The access tag is not used; only the app component is kept.
   */
  ServiceComponentBuilder(AppComponentImpl component, ServiceAccessTag accessTag) {
    this.component = component;
  }

  @Override
  public final ServiceBuilder setContext(Context context) {
    // Rejects a null context at once, so the check in build only catches a context that was never
    // set.
    Preconditions.checkNotNull(context);
    this.context = context;
    return this;
  }

  private Context context;

  @Override
  public final ServiceBuilder setName(String name) {
    this.name = name;
    return this;
  }

  @Override
  public final ServiceComponent build() {
    BuilderChecks.requireSet(this.context, Context.class);
    return new ServiceComponentImpl(component, context, name, null);
  }
}
