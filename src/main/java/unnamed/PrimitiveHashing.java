package unnamed;

/**
 * Base of the primitive-type helpers.
 */
abstract class PrimitiveHashing {
}
