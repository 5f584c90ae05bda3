package ui.components

import kotlin.jvm.internal.Lambda

class StringArgLambda2 : Lambda<Unit>, (String) -> Unit {

    constructor() : super(1)

    // The value is accepted and ignored
    override fun invoke(str: String) {
    }

    /**
     * A single shared instance serves wherever a (String) -> Unit callback with no effect is
     * needed.
     */
    companion object {
        @JvmField
        val INSTANCE = StringArgLambda2()
    }
}
