/*
 * Package-private and final, so only this package can name it.
 */
package unnamed;

/**
 * Marks the package-private constructors of the app component. It is never created; callers
 * pass null.
 */
final class AppAccessTag {
    private AppAccessTag() {
    }
}
