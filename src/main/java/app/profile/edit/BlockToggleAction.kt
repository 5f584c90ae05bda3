/*
 * Menu callback that first closes the menu. If the profile is already blocked, it launches
 * BlockCoroutine, which sends setBlacklisted with false; otherwise it sets showDialog.
 */
package app.profile.edit

import androidx.compose.runtime.MutableState
import app.i18n.AppSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import model.UserProfile

class BlockToggleAction(private val profile: UserProfile, private val scope: CoroutineScope, private val menuExpanded: MutableState<Boolean>, private val settings: AppSettings, private val userId: Long, private val blockedState: MutableState<Int>, private val showDialog: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        // Done before branching so the menu hides on both paths.
        menuExpanded.value = false
        if (profile.blocked) {
            scope.launch { BlockCoroutine(userId, blockedState, settings) }
        } else {
            showDialog.value = true
        }
    }
}
