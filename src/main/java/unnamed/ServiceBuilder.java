/*
 * A fluent builder: both setters return the builder, so calls chain before build() yields a
 * ServiceComponent.
 */
package unnamed;

import android.content.Context;

/**
 * Builds a service component from a context and an optional name.
 */
public interface ServiceBuilder {
    ServiceBuilder setContext(Context context);

    ServiceBuilder setName(String name);

    ServiceComponent build();
}
