package unnamed;

import android.content.Context;

/**
 * A dependency source that gives a Context.
 */
public interface ContextSource extends DependencySource<Context> {
    Context getContext();
}
