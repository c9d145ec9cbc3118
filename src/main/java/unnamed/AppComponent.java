/*
 * Declares no methods; AppComponentImpl is its package-private implementation.
 */
package unnamed;

public interface AppComponent {
}
