/*
 * Single-method callback for one object of any type; a lambda can implement it.
 */
package unnamed;

/**
 * Takes one object.
 */
public interface ObjectConsumer {
    void accept(Object obj);
}
