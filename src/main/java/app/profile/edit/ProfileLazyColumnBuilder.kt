package app.profile.edit

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.pager.PagerState
import ui.components.PageHolder
import app.i18n.AppSettings
import app.model.Post
import model.UserProfile
import app.theme.ExtendedColors
import kotlin.jvm.internal.Lambda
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
    private val onBack: Function0<*>,
    private val editState: androidx.compose.runtime.MutableState<Boolean>,
    private val header: Function1<*, *>,
    private val onItemClick: AppSettings,
    private val onEdit: Function0<*>,
    private val context: Context,
    private val dialogState: androidx.compose.runtime.MutableState<Boolean>,
    private val onLogout: Function0<*>,
    private val onShare: Function0<*>,
    private val onRefresh: Function0<*>,
    private val startTime: Long,
    private val footer: Function1<*, *>,
    private val errorState: androidx.compose.runtime.MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val tabs: List<ProfileTab>,
    private val pagerState: PagerState,
    private val connection: FeedResponseListener,
    private val itemsState: androidx.compose.runtime.MutableState<List<Post>>,
    private val loadingState: androidx.compose.runtime.MutableState<Boolean>,
    private val refreshState: androidx.compose.runtime.MutableState<Boolean>,
    private val selectedState: androidx.compose.runtime.MutableState<ProfileTab>,
    private val timeState: androidx.compose.runtime.MutableLongState,
    private val sectionHeader: Function1<*, *>,
    private val sectionBody: Function1<*, *>,
    private val sectionFooter: Function1<*, *>
) : Lambda<Unit>(1), Function1<LazyListScope, Unit> {
    override fun invoke(scope: LazyListScope) {
        // The header row is always emitted first, whatever the login or blocked state.
        scope.item(content = ProfileHeaderItem(profile, loggedIn, navController, theme, onBack, editState, header, onItemClick, onEdit, context, dialogState, onLogout, onShare, onRefresh, startTime, footer, errorState, this.scope, tabs, pagerState))
        // The blocked check applies only when loggedIn is false. A logged-in viewer always reaches
        // the pager.
        if (!loggedIn) {
            // isBlocked is compared with true, so null counts as not blocked. Blocking in either
            // direction shows the notice.
            if (profile.isBlocked == true || profile.hasBlocked) {
                scope.item(content = BlockedNoticeItem(profile, onItemClick, navController))
                // Returning here leaves exactly two rows, header and notice, with no pager.
                return
            }
        }
        val pagerItem = PagerItemContent(pagerState, tabs, connection, itemsState, loadingState, this.scope, refreshState, selectedState, timeState, startTime, onItemClick, sectionHeader, header, sectionBody, sectionFooter)
        // The item content takes a LazyItemScope receiver, so the prebuilt pager is invoked with
        // it inside the lambda.
        scope.item { pagerItem(this) }
    }
}
