/*
 * FlagHolder of HeldValue whose initial flag is false when none is given.
 */
package unnamed

class BooleanFlagHolder(flag: Boolean = false) : FlagHolder<HeldValue>(flag)
