/*
 * Pairs an id with a parent value and two values built from containerObject using indexes 0 and 1.
 */
package unnamed

@wS2
@tz5
class ConstraintRef(val id: Any, containerObject: CY) {
    val parent: Mv0 = Mv0("parent")

    val start: Wg2 = z40(containerObject, 0, 0)

    val end: Wg2 = z40(containerObject, 1, 0)
}
