/*
 * Fills the profile screen's lazy list with two items: the profile header, then either a blocked
 * notice or the tab pager. Most constructor arguments are only forwarded to the item classes, and
 * the header and the pager share the tabs, pagerState, startTime and coroutine scope.
 */
package app.profile.edit

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.pager.PagerState
import ui.components.PageHolder
import app.i18n.AppSettings
import app.model.Post
import model.UserProfile
import app.theme.ExtendedColors
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import kotlinx.coroutines.CoroutineScope

/**
 * LazyListScope builder that renders the profile screen content:
 * a header item ([ProfileHeaderItem]) followed either by a
 * "blocked" notice item ([BlockedNoticeItem], only when [loggedIn] is false and the
 * profile is blocked) or by the paged tab content item ([PagerItemContent]) driven
 * by [tabs] and [pagerState].
 */
class ProfileLazyColumnBuilder(
    private val loggedIn: Boolean,
    private val profile: UserProfile,
    private val navController: ExtendedColors,
    private val theme: PageHolder,
    private val onBack: () -> Unit,
    private val editState: androidx.compose.runtime.MutableState<Boolean>,
    private val header: (Long) -> Unit,
    private val onItemClick: AppSettings,
    private val onEdit: () -> Unit,
    private val context: Context,
    private val dialogState: androidx.compose.runtime.MutableState<UserProfile?>,
    private val onLogout: () -> Unit,
    private val onShare: () -> Unit,
    private val onRefresh: () -> Unit,
    private val startTime: Long,
    private val footer: (Long) -> Unit,
    private val errorState: androidx.compose.runtime.MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val tabs: List<ProfileTab>,
    private val pagerState: PagerState,
    private val connection: NestedScrollConnection,
    private val itemsState: androidx.compose.runtime.MutableState<List<Post>>,
    private val loadingState: androidx.compose.runtime.MutableState<Boolean>,
    private val refreshState: androidx.compose.runtime.MutableState<Boolean>,
    private val selectedState: androidx.compose.runtime.MutableState<Boolean>,
    private val timeState: androidx.compose.runtime.MutableLongState,
    private val sectionHeader: (Long) -> Unit,
    private val sectionBody: (Long) -> Unit,
    private val sectionFooter: (Long) -> Unit
) : (LazyListScope) -> Unit {
    // The parameter shadows the CoroutineScope field of the same name, so the field is reached as
    // this.scope below.
    override fun invoke(scope: LazyListScope) {
        // Built once per invocation, outside the item lambda, so the item only calls it with its
        // LazyItemScope.
        val headerItem = ProfileHeaderItem(profile, loggedIn, navController, theme, onBack, editState, header, onItemClick, onEdit, context, dialogState, onLogout, onShare, onRefresh, startTime, footer, errorState, this.scope, tabs, pagerState)
        scope.item { headerItem(this) }
        if (!loggedIn) {
            // blockedMe is nullable and only true counts. For example, blocked = false with
            // blockedMe = null falls through to the pager. When loggedIn is true this check is
            // skipped and the pager is always added.
            if (profile.blocked || profile.blockedMe == true) {
                scope.item { BlockedNoticeItem(profile, onItemClick, navController) }
                // Returning here keeps the pager item out of the list.
                return
            }
        }
        // The positional arguments rename the callbacks: onItemClick becomes onTabChanged,
        // sectionHeader becomes headerContent, header becomes emptyContent, sectionBody becomes
        // listContent and sectionFooter becomes footerContent.
        val pagerItem = PagerItemContent(pagerState, tabs, connection, itemsState, loadingState, this.scope, refreshState, selectedState, timeState, startTime, onItemClick, sectionHeader, header, sectionBody, sectionFooter)
        scope.item { pagerItem(this) }
    }
}
