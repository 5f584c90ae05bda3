package ui.components

/** Returns the list's size for kinds 0 to 3 and the list itself for any other kind. */
internal class ListSizeLambda : Function0<Any?> {
    private val list: List<*>
    private val kind: Int

    /**
     * kind is not checked. Any value outside 0..3 makes invoke return the list itself.
     */
    constructor(list: List<*>, kind: Int) {
        this.kind = kind
        this.list = list
    }

    override fun invoke(): Any? {
        if (kind == 0) return list.size
        if (kind == 1) return list.size
        if (kind == 2) return list.size
        if (kind == 3) return list.size
        return list
    }
}
