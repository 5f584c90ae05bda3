/*
 * Combines the coroutine base w8.a_2 with the channel d, and forwards nearly every channel method
 * straight to d. Cancellation, h0 and failures are also sent to d. cancel returns early when O()
 * is a v_2 or an l1_2 whose d() is true, and otherwise passes the cause to d.cancel before y. h0
 * calls d.g(null). g0 passes the failure to d.g and reports it through d0_2.j0 only when d.g
 * returns false and handled is false.
 */
package y8

import java.util.concurrent.CancellationException
import w8.d0_2
import w8.f1_2
import w8.l1_2

class r_2(
    parentContext: d8.h,
    d: e
) : w8.a_2(parentContext, true), s_2, i {

    @JvmField
    val d: i = d

    override fun cancel(cause: CancellationException?) {
        val o = this.O()
        // Already completed exceptionally or being cancelled
        if (o is w8.v_2 || (o is l1_2 && o.d())) return
        // With no cause given, a new f1_2 is built from D() and this.
        z(cause ?: f1_2(D(), null, this))
    }

    override fun h0(value: Any?) {
        kotlin.jvm.internal.q_2.m(d)
        d.g(null)
    }

    override fun z(cause: CancellationException?) {
        d.cancel(cause)
        y(cause)
    }

    override fun b(): e9.c_2 {
        return d.b()
    }

    override fun c(): Any? {
        return d.c()
    }

    override fun f(element: Any?, continuation: d8.d): Any? {
        return d.f(element, continuation)
    }

    override fun g(cause: Throwable?): Boolean {
        return d.g(cause)
    }

    override fun g0(cause: Throwable, handled: Boolean) {
        if (!d.g(cause) && !handled) {
            d0_2.j0(c, cause)
        }
    }

    override fun h(handler: r.h) {
        d.h(handler)
    }

    override fun isActive(): Boolean {
        return super<w8.a_2>.isActive()
    }

    override fun iterator(): b_2 {
        return d.iterator()
    }

    override fun k(continuation: f8.h): Any? {
        return d.k(continuation)
    }

    override fun o(element: Any?): Any? {
        return d.o(element)
    }

    override fun q(): Boolean {
        return d.q()
    }
}
