/*
 * Final, empty module class, passed to the app component's constructor.
 */
package unnamed;

public final class NetworkModule {
}
