/*
 * Creates a new Session on every get call; getInstance returns the shared factory from
 * SessionFactoryHolder.
 */
package unnamed;

public final class SessionFactory implements ProviderFactory {
  @Override
  public final Object get() {
    return new Session();
  }

  public static SessionFactory getInstance() {
    return SessionFactoryHolder.instance();
  }
}
