/*
 * Generic interface over P and Q that only extends StoreSpec, adding no members.
 */
package unnamed

public interface BinaryMapping<P, Q> : StoreSpec
