package unnamed

/** A named group of samples in the component catalogue. */
class ComponentGroup(val name: String, val samples: List<ComponentSample>)
