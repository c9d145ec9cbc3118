/*
 * The JVM runs class initialisation once and thread-safely, so every call to instance() returns
 * the identical object.
 */
package unnamed;

/**
 * Holds the one shared SessionFactory, created when this class is first used.
 */
final class SessionFactoryHolder {
    private static final SessionFactory INSTANCE = new SessionFactory();

    private SessionFactoryHolder() {
    }

    static SessionFactory instance() {
        return INSTANCE;
    }
}
