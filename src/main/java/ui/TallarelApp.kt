package ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.settings.AppLockOverlay
import app.i18n.TallarelLocale
import app.navigation.TallarelAppRoot
import app.theme.AppTheme
import ui.components.MediaViewerHost

/**
 * Root of the Compose UI, set by TallarelComposeActivity from its intent: [startExtra] is the
 * route asked for ("register" opens sign-up), [startPostId] a post to open from a link and
 * [startPathSegment] a username from a profile link. [startInviteCode] (a join link) is passed as
 * the root's call-UI argument.
 */
@Composable
fun TallarelApp(
    startPostId: Long,
    startExtra: String,
    startPathSegment: String?,
    startInviteCode: String?,
) {
    AppTheme {
        TallarelLocale.ProvideLocale {
            Box(Modifier.fillMaxSize()) {
                // The media viewer (post images, avatars) draws over the screens, under the lock.
                MediaViewerHost {
                    TallarelAppRoot(
                        requestedRoute = startExtra.ifBlank { null },
                        openCallUi = startInviteCode,
                        incomingUri = if (startPostId > 0L) "tallarel://post/$startPostId" else startPathSegment,
                    )
                }
                // Over everything while the PIN lock is on.
                AppLockOverlay()
            }
        }
    }
}
