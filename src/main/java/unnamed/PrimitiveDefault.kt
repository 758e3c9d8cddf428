/*
 * Subclasses UIntBase, passes zero to its constructor and adds no members.
 */
package unnamed

class PrimitiveDefault : UIntBase(0) {
}
