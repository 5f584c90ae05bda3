package app.profile.edit

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import kotlin.jvm.internal.Lambda

/**
 * Re-invokes [profileScreen] with the captured arguments and changed flags.
 */
class ProfileSectionContent(
    private val seed: Long,
    private val onAction: Function0<*>,
    private val content: Function1<*, *>,
    private val header: Function1<*, *>,
    private val onEdit: Function0<*>,
    private val onDelete: Function0<*>,
    private val onShare: Function0<*>,
    private val onRefresh: Function0<*>,
    private val onSettings: Function0<*>,
    private val topContent: Function1<*, *>,
    private val bottomContent: Function1<*, *>,
    private val trailingContent: Function1<*, *>,
    private val flags: Int,
    private val extraFlags: Int,
    private val sizeFlags: Int
) : Lambda<Unit>(2), Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, flag: Int) {
        // Only flags gets bit 0 set, marking this call to recompose. extraFlags passes through
        // updateChangedFlags unchanged, and sizeFlags is forwarded raw. The incoming flag is
        // ignored.
        profileScreen(seed, onAction, content, header, onEdit, onDelete, onShare, onRefresh, onSettings, topContent, bottomContent, trailingContent, composer, updateChangedFlags(flags or 1), updateChangedFlags(extraFlags), sizeFlags)
    }
}
