/*
 * Holds no state; the Int constructor discards its value.
 */
package unnamed

class EmptyHolder() {

    constructor(value: Int) : this()
}
