package app.settings

/** Holds a callback that may be set or cleared later; [CallbackRunner] runs it when invoked. */
class CallbackHolder {
    var callback: (() -> Unit)? = null
}
