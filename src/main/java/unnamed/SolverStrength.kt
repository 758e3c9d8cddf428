/*
 * Wraps an Int strength, with shared levels NONE 0, MEDIUM 4 and HIGH 8.
 */
package unnamed

class SolverStrength(val strength: Int) {
    companion object {
        val NONE = SolverStrength(0)
        val MEDIUM = SolverStrength(1 shl 2)
        val HIGH = SolverStrength(1 shl 3)
    }
}
