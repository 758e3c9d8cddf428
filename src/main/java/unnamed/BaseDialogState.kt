package unnamed

/** Base of the classes that hold a dialog's texts and options. */
abstract class BaseDialogState
