/*
 * Modifier node with a mutable enabled flag; every instance uses the companion as traverse key, so
 * a traversal by that key matches all of them.
 */
package unnamed

import androidx.compose.ui.Modifier
import androidx.compose.ui.node.TraversableNode

class ToggleModifierNode(
    var enabled: Boolean
) : Modifier.Node(), TraversableNode {

    override val traverseKey: Any = Companion

    companion object;
}
