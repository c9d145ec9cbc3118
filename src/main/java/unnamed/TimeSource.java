/*
 * DEFAULT is an anonymous implementation with an empty body, since the interface declares no
 * methods.
 */
package unnamed;

/**
 * A source of time. DEFAULT is the one shared by default.
 */
public interface TimeSource {
    TimeSource DEFAULT = new TimeSource() {
    };
}
