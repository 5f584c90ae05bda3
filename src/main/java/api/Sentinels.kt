/*
 * Exposes two fixed state flows, one holding -1L and one holding 0, each also as a read-only
 * StateFlow view.
 */
package api

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

object Sentinels {
    val negOneState = MutableStateFlow(-1L)
    val negOneFlow: StateFlow<Long> = negOneState
    val zeroState   = MutableStateFlow(0)
    val zeroFlow: StateFlow<Int>    = zeroState

    fun negOneStateFlow(): StateFlow<Long> = negOneFlow
}
