package unnamed

/** What a store is set up with; BinaryMapping is one. */
interface StoreSpec
