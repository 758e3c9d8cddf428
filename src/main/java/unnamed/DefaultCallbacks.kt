/*
 * Extends BaseCallbacks, passing zero, and adds no members of its own.
 */
package unnamed

class DefaultCallbacks : BaseCallbacks(0)
