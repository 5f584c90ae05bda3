/*
 * Packs many small callbacks into one class: kind picks the behaviour, and the companion holds one
 * shared instance for each kind from 0 to 29. Callers go through the untyped invoke. It casts the
 * argument to the type that kind expects, then either forwards to a typed overload for navigation
 * builders or computes a value inline, such as an item key, a negated number or a grid span. An
 * argument of the wrong type for a kind throws from the cast.
 */
package app.navigation

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import app.assistant.AiMessage
import app.feed.FeedDisposableEffect
import app.feed.FeedEntryImpl
import app.model.Post
import app.search.PeopleRow
import ir.tallarel.network.app.App

/**
 * Single lambda class whose behaviour is selected by [kind].
 *
 * Each [variantN] instance is a shared singleton.
 */
internal class NavArgLambdas(val kind: Int) : (Any?) -> Any? {
    // ── (NavOptionsBuilder) -> Unit ──
    fun invoke(builder: androidx.navigation.NavOptionsBuilder) {
        // Every branch sets launchSingleTop to true, so the result is the same for any kind.
        when (kind) {
            0 -> builder.launchSingleTop = true
            1 -> builder.launchSingleTop = true
            2 -> builder.launchSingleTop = true
            3 -> builder.launchSingleTop = true
            4 -> builder.launchSingleTop = true
            else -> builder.launchSingleTop = true
        }
    }

    // ── (PopUpToBuilder) -> Unit ──
    fun invoke(builder: androidx.navigation.PopUpToBuilder) {
        // Any kind, including 7, which reaches the else branch, ends with saveState set to true.
        when (kind) {
            5 -> builder.saveState = true
            6 -> builder.saveState = true
            else -> builder.saveState = true
        }
    }

    // ── (Any?) -> Any? raw forwarder ──
    override fun invoke(p: Any?): Any? =
        when (kind) {
            // Kinds 0 to 4 and 8 expect a NavOptionsBuilder and return Unit from the typed
            // overload.
            0, 1, 2, 3, 4 -> invoke(p as androidx.navigation.NavOptionsBuilder)
            8 -> invoke(p as androidx.navigation.NavOptionsBuilder)
            // Kinds 5 to 7 expect a PopUpToBuilder; kind 7 gets the same effect through that
            // overload's else branch.
            5, 6, 7 -> invoke(p as androidx.navigation.PopUpToBuilder)
            // Returns Unit without casting, so any argument, even null, is accepted.
            21, 22 -> Unit                                    // ignores the id
            // Converts to Int first and then flips the sign, e.g. 7 gives -7.
            25, 26 -> -(p as Number).toInt()                 // negate
            28 -> (p as Number).toInt()                      // identity
            23 -> (p as FeedEntryImpl).key                    // item key
            9 -> {
                // A nullable cast, so null is allowed here; null, empty or whitespace-only text is
                // skipped, and anything else is handed to App.handleText.
                val email = p as String?
                if (email != null && !email.isBlank()) {
                    App.getInstance().handleText(email)
                }
                Unit
            }
            10 -> (p as AiMessage).id                         // item key
            // Kinds 11, 12, 16, 17, 19, 20 and 24 all return null whatever the input.
            11, 12 -> null
            13 -> Unit                                        // KeyboardActionScope -> Unit
            // Kinds 14 and 18 share toLabel, which checks kind again to pick the key format.
            14 -> toLabel(p as PeopleRow)
            18 -> toLabel(p as PeopleRow)
            15 -> (p as Post).id                          // item key
            16, 17 -> null
            19, 20 -> null
            24 -> null
            // Ignores the argument and returns a new FeedDisposableEffect built with 0.
            27 -> FeedDisposableEffect(0)                     // DisposableEffect result
            else -> GridItemSpan((p as LazyGridItemSpanScope).maxLineSpan)  // full-line grid item
        }

    /** Item key for a [PeopleRow]; kind 14 prefixes it with "sp-". */
    fun toLabel(row: PeopleRow): Any? =
        when (kind) {
            // For a row whose userId is 42, kind 14 yields "sp-42", while kind 18 returns the
            // userId itself.
            14 -> "sp-" + row.userId
            else -> row.userId
        }

    /**
     * Kind 29 is the only companion variant that reaches the else branch of invoke, so it expects
     * a LazyGridItemSpanScope and spans the full line.
     */
    companion object {
        val variant0 = NavArgLambdas(0)
        val variant1 = NavArgLambdas(1)
        val variant2 = NavArgLambdas(2)
        val variant3 = NavArgLambdas(3)
        val variant4 = NavArgLambdas(4)
        val variant5 = NavArgLambdas(5)
        val variant6 = NavArgLambdas(6)
        val variant7 = NavArgLambdas(7)
        val variant8 = NavArgLambdas(8)
        val variant9 = NavArgLambdas(9)
        val variant10 = NavArgLambdas(10)
        val variant11 = NavArgLambdas(11)
        val variant12 = NavArgLambdas(12)
        val variant13 = NavArgLambdas(13)
        val variant14 = NavArgLambdas(14)
        val variant15 = NavArgLambdas(15)
        val variant16 = NavArgLambdas(16)
        val variant17 = NavArgLambdas(17)
        val variant18 = NavArgLambdas(18)
        val variant19 = NavArgLambdas(19)
        val variant20 = NavArgLambdas(20)
        val variant21 = NavArgLambdas(21)
        val variant22 = NavArgLambdas(22)
        val variant23 = NavArgLambdas(23)
        val variant24 = NavArgLambdas(24)
        val variant25 = NavArgLambdas(25)
        val variant26 = NavArgLambdas(26)
        val variant27 = NavArgLambdas(27)
        val variant28 = NavArgLambdas(28)
        val variant29 = NavArgLambdas(29)
    }
}
