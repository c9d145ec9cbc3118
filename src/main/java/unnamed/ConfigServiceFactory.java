/*
 * Creates a new ConfigService on every get call from the source's Context; the source must be a
 * ContextSource, because it is cast before use.
 */
package unnamed;

import android.content.Context;

public final class ConfigServiceFactory implements ProviderFactory {
  private final DependencySource<Context> contextProvider;

  public ConfigServiceFactory(DependencySource<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public final Object get() {
    Context context = ((ContextSource) contextProvider).getContext();
    return new ConfigService(context);
  }
}
