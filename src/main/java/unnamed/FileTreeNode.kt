/*
 * Tree node linking a file path and key to its parent node.
 */
package unnamed

import java.nio.file.Path

class FileTreeNode(
    val path: Path,
    val key: Any?,
    val parent: FileTreeNode?
) {
    /**
     * Null until set; as an Iterator, the children can be traversed only once.
     */
    var children: Iterator<FileTreeNode>? = null
}
