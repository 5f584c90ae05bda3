/*
 * Builds a fixed graph of providers from an Android context, in property-declaration order, with
 * each later provider wired from earlier ones. Closing it releases the store reached through
 * contextStore.
 */
package app.storage

import android.content.Context
import java.io.Closeable
import w8.d0_2
import h6.l0_2
import kotlin.jvm.internal.q_2

/**
 * Provider graph built on the application context.
 */
class ContextStore(context: Context?) : Closeable {

    /**
     * Created before the null check below, since property initializers and init blocks run in
     * declaration order.
     */
    var sessionProvider = d2.a_2.a(d0_2.a)

    init {
        // Fails before dataSource and every provider built from it are created.
        if (context == null) {
            throw NullPointerException("instance cannot be null")
        }
    }

    var dataSource = d2.c_2(context)

    /**
     * Both the outer call and the nested one take dataSource, so one data source instance backs
     * the whole provider.
     */
    var cacheProvider = d2.a_2.a(
        r0.c_2(
            19,
            dataSource,
            c2.e(
                dataSource,
                q_2.e_2,
                d0_2.j_2,
                0,
            ),
        ),
    )

    var database = c2.e(
        dataSource,
        l0_2.e,
        q_2.d_2,
        1,
    )

    /**
     * Must stay after database, because initializers run top to bottom and an earlier position
     * would read that field as null.
     */
    var contextStore = d2.a_2.a(
        b2.u_2(
            q_2.e_2,
            d0_2.j_2,
            d0_2.i_2,
            database,
            d2.a_2.a(f2.e(dataSource, 1)),
            2,
        ),
    )

    /**
     * Declared last because it takes sessionProvider, cacheProvider, contextStore and dataSource,
     * all of which must already be set.
     */
    var repositoryProvider = run {
        val sourceFactory = f2.e(q_2.e_2, 0)
        // One instance shared by the three consumers below.
        val storeFactory = f2.f(
            dataSource,
            contextStore,
            sourceFactory,
            d0_2.j_2,
            0,
        )
        d2.a_2.a(
            b2.u_2(
                q_2.e_2,
                d0_2.j_2,
                b2.u_2(
                    sessionProvider,
                    cacheProvider,
                    storeFactory,
                    contextStore,
                    contextStore,
                    1,
                ),
                g2.l_2(
                    dataSource,
                    cacheProvider,
                    contextStore,
                    storeFactory,
                    sessionProvider,
                    contextStore,
                    contextStore,
                ),
                f2.f(
                    sessionProvider,
                    contextStore,
                    storeFactory,
                    contextStore,
                    1,
                ),
                0,
            ),
        )
    }

    /** Closes the store supplied by [contextStore]. */
    fun closeConnection() {
        (contextStore.j() as h2.k_2).close()
    }

    /** Same as [closeConnection]. */
    override fun close() {
        // Lets the store be used with Kotlin's use {}, so leaving that block releases the same
        // object.
        closeConnection()
    }
}
