package app.ui

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import ir.tallarel.network.CaptureActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.StubAccount

/** J39: recording a video on CaptureActivity. */
@RunWith(RobolectricTestRunner::class)
class ViewCaptureJobTest {
    private val context get() = ApplicationProvider.getApplicationContext<Application>()

    /** J39: the capture screen, as the composer opens it: the time menu sets the recording limit; close leaves. */
    @Test
    fun timeMenuSetsTheLimitAndCloseLeaves() {
        StubAccount.signUp("capture")
        shadowOf(context).grantPermissions("android.permission.CAMERA", "android.permission.RECORD_AUDIO")
        ActivityScenario.launch<CaptureActivity>(Intent(context, CaptureActivity::class.java)).use { scenario ->
            shadowOf(Looper.getMainLooper()).idle()
            scenario.onActivity { a ->
                assertEquals(View.VISIBLE, a.captureButton.visibility)
                a.timeMenuButton.performClick()
                assertEquals(true, a.isMenuOpen)
                a.findViewById<View>(ir.tallarel.network.R.id.fab_time_normal_video)!!.performClick()
                assertEquals(60000, a.maxDuration)
                assertEquals(false, a.isMenuOpen)
                a.closeButton.performClick()
                assertEquals(true, a.isFinishing)
            }
        }
    }
}
