/*
 * Runs the View account screens end to end against StubBackend, starting each screen with the
 * intent its caller builds where a caller exists. Tests sign up through StubAccount or through
 * account.signUp via ViewRun.call, act on the screen's fields and buttons, and then check two
 * things: the session kept in App (accountId, accessToken, otpVerified) and what the server
 * answers for that account afterwards. Start intents are taken in order from Robolectric's queue,
 * and awaitStarted discards unrelated ones until the expected screen appears. Confirmation dialogs
 * are answered through pressYes. Usernames get a nanoTime suffix so repeated runs against the same
 * backend do not collide.
 */
package ir.tallarel.network

import android.app.Application
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import ir.tallarel.network.app.App
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import testing.StubAccount
import testing.StubBackend
import testing.StubPhone
import testing.ViewRun
import testing.ViewRun.await
import testing.ViewRun.call
import testing.ViewRun.started
import java.io.File

/** The View account screens (sign in, sign up, phone, recovery, log out, password, deactivate), as their callers open them. */
@RunWith(RobolectricTestRunner::class)
class ViewAccountJobsTest {
    /**
     * Read as properties so each use sees the App instance and application of the current
     * Robolectric test.
     */
    private val app get() = App.getInstance()
    private val context get() = ApplicationProvider.getApplicationContext<Application>()

    /**
     * Takes queued start intents until one targets cls, and returns that one. Intents for other
     * classes, and null reads while nothing is queued, are discarded along the way. awaitStarted
     * therefore must follow the action that starts cls.
     */
    private fun awaitStarted(cls: Class<*>): Intent {
        var next: Intent? = null
        await { next = started(); next?.component?.className == cls.name }
        return next!!
    }

    /** FileProvider keeps the roots of the first test's app dirs in a static cache; each Robolectric test has new dirs. */
    @org.junit.Before
    fun forgetFileProviderRoots() {
        (androidx.core.content.FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    /** The launcher, signed out, and the intent one of its buttons starts. */
    private fun fromLauncher(login: Boolean): Intent {
        // The session is cleared in App so the launcher shows its signed-out buttons instead of
        // moving on.
        StubBackend.use()
        app.accountId = 0L
        app.accessToken = ""
        // The button's intent is read after the launcher's scenario has closed, since it stays
        // queued until started() takes it.
        ViewRun.launcher().use { s ->
            shadowOf(Looper.getMainLooper()).idle()
            s.onActivity { a -> (if (login) a.loginButton else a.signupButton).performClick() }
        }
        return started()!!
    }

    /**
     * Screens build either the AppCompat or the platform AlertDialog, so both are handled. Any
     * other latest dialog, including none, fails the test.
     */
    private fun pressYes() {
        when (val d = ShadowDialog.getLatestDialog()) {
            is androidx.appcompat.app.AlertDialog -> d.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            is android.app.AlertDialog -> d.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            else -> throw AssertionError("no confirmation dialog: $d")
        }
    }

    /**
     * Only the local session is cleared, so the account and its password still exist on the server
     * for the screen under test to sign into.
     */
    private fun signOutLocally(o: JSONObject) {
        app.accountId = 0L
        app.accessToken = ""
    }

    /** The launcher's login button, username and password, and the compose shell opens on the new session. */
    @Test
    fun signsInWithUsernameAndPassword() {
        // The password typed below is the one every StubAccount sign-up in these tests relies on.
        val account = StubAccount.signUp("viewin")
        signOutLocally(account)
        // LoginActivity is started with the intent the launcher's login button queued, not one
        // built by the test.
        ActivityScenario.launch<LoginActivity>(fromLauncher(login = true)).use { s ->
            shadowOf(Looper.getMainLooper()).idle()
            s.onActivity { a ->
                a.findViewById<EditText>(R.id.username)!!.setText(account.getString("username"))
                a.findViewById<EditText>(R.id.password)!!.setText("secret123")
                a.findViewById<Button>(R.id.signinBtn)!!.performClick()
            }
            // The compose shell opening is taken as the sign-in having finished and the session
            // having been stored.
            awaitStarted(TallarelComposeActivity::class.java)
        }
        assertEquals(account.getLong("accountId"), app.accountId)
        // optBoolean defaults to true, so a reply with no "error" key also fails this check. A
        // false value means the server accepts the id and token that LoginActivity stored.
        assertFalse(call("account.authorize", mapOf("accountId" to app.accountId.toString(), "accessToken" to app.accessToken)).optBoolean("error", true))
    }

    /** A blocked account is refused with a message and no session is kept. */
    @Test
    fun aBlockedAccountIsRefused() {
        val account = StubAccount.signUp("viewblk")
        // Blocks the account through the backend's admin endpoint before the screen tries to sign
        // in.
        java.net.URL(StubBackend.url() + "/admin/block?username=" + account.getString("username")).readText()
        signOutLocally(account)
        ActivityScenario.launch<LoginActivity>(fromLauncher(login = true)).use { s ->
            shadowOf(Looper.getMainLooper()).idle()
            s.onActivity { a ->
                a.findViewById<EditText>(R.id.username)!!.setText(account.getString("username"))
                a.findViewById<EditText>(R.id.password)!!.setText("secret123")
                a.findViewById<Button>(R.id.signinBtn)!!.performClick()
            }
            // The refusal is recognised by its toast text. accountId stays 0, so nothing from the
            // reply was kept.
            await { ShadowToast.getTextOfLatestToast() == context.getString(R.string.msg_account_blocked) }
        }
        assertEquals(0L, app.accountId)
    }

    /** The launcher's sign-up button; a taken username is flagged by app.checkUsername, a free one signs up. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    fun signsUpFromTheLauncher() {
        // A username that already exists, for the screen's live availability check to reject.
        val taken = StubAccount.signUp("viewtaken").getString("username")
        // The last eight digits of nanoTime give a username not already on the backend.
        val name = "viewup" + System.nanoTime().toString().takeLast(8)
        ActivityScenario.launch<RegisterActivity>(fromLauncher(login = false)).use { s ->
            shadowOf(Looper.getMainLooper()).idle()
            s.onActivity { a -> a.usernameField.setText(taken) }
            // The field error is read again on each check until the availability reply has set
            // error_login_taken.
            await { var e: CharSequence? = null; s.onActivity { a -> e = a.usernameField.error }; e == context.getString(R.string.error_login_taken) }
            s.onActivity { a ->
                a.usernameField.setText(name)
                a.fullNameField.setText("View Upper")
                a.passwordField.setText("secret123")
                a.emailField.setText("$name@example.com")
                // What the photo picker and the gender/age dialogs would choose.
                a.selectedImagePath = File(android.os.Environment.getExternalStorageDirectory(), "Pictures").apply { mkdirs() }.resolve("avatar.jpg").apply { outputStream().use { android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, it) } }.path
                a.gender = 1
                a.age = 30
                // Next is pressed once per sign-up page. The presses after the last page's fields
                // are filled submit the form.
                repeat(4) { a.nextButton.performClick() }
            }
            awaitStarted(TallarelComposeActivity::class.java)
        }
        // Signing in directly on the server shows the account exists with the typed password,
        // email and an uploaded photo, and that App holds the same accountId.
        val signIn = call("account.signIn", mapOf("username" to name, "password" to "secret123"))
        assertFalse(signIn.toString(), signIn.optBoolean("error", true))
        assertEquals(signIn.getLong("accountId"), app.accountId)
        assertEquals("$name@example.com", signIn.optString("email"))
        assertTrue(signIn.toString(), signIn.optString("photoUrl").isNotEmpty())
    }

    /** Fills the sign-up pages (with what the photo picker and the gender/age dialogs would choose) and presses next through them. */
    private fun submitSignUp(a: RegisterActivity, username: String, fullName: String, email: String) {
        // All fields are set before any press, so the pages' checks see complete input unless the
        // caller passes an empty value.
        a.usernameField.setText(username)
        a.fullNameField.setText(fullName)
        a.passwordField.setText("secret123")
        a.emailField.setText(email)
        // ViewRun.picture supplies the avatar file here, instead of the JPEG written inline in
        // signsUpFromTheLauncher.
        a.selectedImagePath = ViewRun.picture("avatar.png").path
        a.gender = 1
        a.age = 30
        repeat(4) { a.nextButton.performClick() }
    }

    /** An email another account uses is refused by the server (301): its message, back to the first page, no session. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    fun aTakenEmailIsRefused() {
        StubBackend.use()
        val name = "viewtkn" + System.nanoTime().toString().takeLast(8)
        // The email is registered directly first, so the form's email is the only thing that
        // clashes.
        val taken = call("account.signUp", mapOf("username" to name, "password" to "secret123", "fullname" to name, "email" to "$name@example.com"))
        assertFalse(taken.toString(), taken.optBoolean("error", true))
        ActivityScenario.launch<RegisterActivity>(fromLauncher(login = false)).use { s ->
            shadowOf(Looper.getMainLooper()).idle()
            // Appending "x" keeps the username free, so the server refuses the form on the email
            // alone.
            s.onActivity { a -> submitSignUp(a, name + "x", "View Upper", "$name@example.com") }
            await { ShadowToast.getTextOfLatestToast() == context.getString(R.string.error_email_taken) }
            // After the refusal the pager is back on page 0 and no session is stored.
            s.onActivity { a -> assertEquals(0, a.pager.currentItem) }
        }
        assertEquals(0L, app.accountId)
    }

    /** A cleared field is flagged empty, and a form the checks refuse (no name) goes back to its first page unsent. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    fun anIncompleteFormIsNotSent() {
        val name = "viewinc" + System.nanoTime().toString().takeLast(8)
        ActivityScenario.launch<RegisterActivity>(fromLauncher(login = false)).use { s ->
            shadowOf(Looper.getMainLooper()).idle()
            s.onActivity { a ->
                a.fullNameField.setText("V")
                submitSignUp(a, name, "", "$name@example.com")
                // Asserted in the same onActivity block as the presses, so the checks ran
                // synchronously on the clicks and the pager never left page 0.
                assertEquals(context.getString(R.string.error_field_empty), a.fullNameField.error?.toString())
                assertEquals(0, a.pager.currentItem)
            }
            // Posted work is drained before the server is asked, so a send queued by the presses
            // would already have created the account.
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(0L, app.accountId)
        // A sign-in error for the chosen name shows that no account was created.
        assertTrue(call("account.signIn", mapOf("username" to name, "password" to "secret123")).optBoolean("error"))
    }

    /** The verify screen texts a 4-digit code to the number; typing it binds the number to the account. */
    @Test
    fun verifiesThePhoneWithTheFourDigitCode() {
        val account = StubAccount.signUp("viewotp")
        // The flag is reset so that only this screen's verification can set it to 1.
        app.otpVerified = 0
        val phone = StubPhone.fresh()
        ActivityScenario.launch<verify>(Intent(context, verify::class.java)).use { s ->
            s.onActivity { a ->
                a.phoneNumberInput.setText(phone.substring(2))
                a.sendCodeButton.performClick()
                // The code card only becomes visible once sending has started.
                assertEquals(View.VISIBLE, a.cardCodeLayout.visibility)
            }
            // The code the backend sent for this number is read back through StubPhone.
            val code = StubPhone.code(phone)
            assertEquals(4, code.length)
            // One digit goes into each of the four inputs. Filling the fourth completes the code
            // for verification.
            s.onActivity { a ->
                a.codeInput1.setText(code.substring(0, 1)); a.codeInput2.setText(code.substring(1, 2))
                a.codeInput3.setText(code.substring(2, 3)); a.codeInput4.setText(code.substring(3, 4))
            }
            await { app.otpVerified == 1 }
        }
        assertEquals(phone, app.otpPhoneNumber)
        // The server's account record now carries the same full number that App stored.
        assertEquals(phone, call(account, "account.get").optString("phone"))
    }

    /** A wrong code is refused and the number stays unbound. */
    @Test
    fun aWrongCodeIsRefused() {
        val account = StubAccount.signUp("viewbad")
        app.otpVerified = 0
        val phone = StubPhone.fresh()
        ActivityScenario.launch<verify>(Intent(context, verify::class.java)).use { s ->
            s.onActivity { a -> a.phoneNumberInput.setText(phone.substring(2)); a.sendCodeButton.performClick() }
            // Each digit is raised by one modulo 10, so every digit differs from the real code:
            // "4829" becomes "5930".
            val wrong = StubPhone.code(phone).map { '0' + (it - '0' + 1) % 10 }.joinToString("")
            s.onActivity { a ->
                a.codeInput1.setText(wrong.substring(0, 1)); a.codeInput2.setText(wrong.substring(1, 2))
                a.codeInput3.setText(wrong.substring(2, 3)); a.codeInput4.setText(wrong.substring(3, 4))
            }
            await { ShadowToast.getTextOfLatestToast() == context.getString(R.string.otp_verification_error_msg) }
            // After the refusal the first input has been cleared for a new try.
            s.onActivity { a -> assertEquals("", a.codeInput1.text.toString()) }
        }
        assertEquals(0, app.otpVerified)
        // The account's phone on the server stays empty.
        assertEquals("", call(account, "account.get").optString("phone"))
    }

    /** "forgot password" on the login screen sends a reset code to the account's email. */
    @Test
    fun recoversAPasswordByEmail() {
        // The account is created through account.signUp because the test needs to choose the email
        // the reset code is sent to.
        StubBackend.use()
        val name = "viewrec" + System.nanoTime().toString().takeLast(8)
        val email = "$name@example.com"
        val o = call("account.signUp", mapOf("username" to name, "password" to "secret123", "fullname" to name, "email" to email))
        assertFalse(o.toString(), o.optBoolean("error", true))
        signOutLocally(o)
        ActivityScenario.launch<LoginActivity>(Intent(context, LoginActivity::class.java)).use { s ->
            shadowOf(Looper.getMainLooper()).idle()
            // The forgot-password link's intent stays queued after this scenario closes, and
            // awaitStarted below takes it.
            s.onActivity { a -> a.findViewById<TextView>(R.id.forgotPassword)!!.performClick() }
        }
        ActivityScenario.launch<RecoveryActivity>(awaitStarted(RecoveryActivity::class.java)).use { s ->
            shadowOf(Looper.getMainLooper()).idle()
            s.onActivity { a ->
                a.findViewById<EditText>(R.id.email)!!.setText(email)
                a.findViewById<Button>(R.id.recoveryBtn)!!.performClick()
            }
            await { ShadowToast.getTextOfLatestToast() == context.getString(R.string.msg_password_reset_link_sent) }
        }
        // The reset code is not shown in the app, so delivery is checked through the backend's
        // log.
        assertTrue(StubBackend.logLine("Password reset code for $email").isNotEmpty())
    }

    /** The options screen's exit row, confirmed, ends the session on the server and returns to the launcher. */
    @Test
    fun logsOutFromTheOptionsScreen() {
        val account = StubAccount.signUp("viewout")
        // OptionsActivity is given the username extra that its callers pass.
        ActivityScenario.launch<OptionsActivity>(Intent(context, OptionsActivity::class.java).putExtra("username", account.getString("username"))).use { s ->
            s.onActivity { a -> a.exitLayout.performClick() }
            // The exit row only asks for confirmation. Logging out happens after the positive
            // button is pressed.
            pressYes()
            awaitStarted(AppActivity::class.java)
        }
        assertEquals(0L, app.accountId)
        // call(account, …) sends the account's original token, which the server no longer accepts.
        assertTrue(call(account, "account.authorize").optBoolean("error"))
    }

    /** The settings screen's logout row does the same. */
    @Test
    fun logsOutFromTheSettingsScreen() {
        val account = StubAccount.signUp("viewout2")
        // SettingsActivity takes the session from App, so the account is signed in there
        // explicitly.
        app.authorize(account)
        ActivityScenario.launch<SettingsActivity>(Intent(context, SettingsActivity::class.java)).use { s ->
            shadowOf(Looper.getMainLooper()).idle()
            s.onActivity { a ->
                val f = a.currentFragment as app.ui.SettingsFragment
                // The logout preference's summary shows the signed-in username.
                assertEquals(account.getString("username"), f.findPreference<androidx.preference.Preference>("settings_logout")!!.summary.toString())
                f.findPreference<androidx.preference.Preference>("settings_logout")!!.performClick()
            }
            pressYes()
            awaitStarted(AppActivity::class.java)
        }
        assertEquals(0L, app.accountId)
        assertTrue(call(account, "account.authorize").optBoolean("error"))
    }

    /** The current and a new password, saved from the toolbar; the new one signs in. */
    @Test
    fun changesThePassword() {
        val account = StubAccount.signUp("viewpw")
        ActivityScenario.launch<ChangePasswordActivity>(Intent(context, ChangePasswordActivity::class.java)).use { s ->
            shadowOf(Looper.getMainLooper()).idle()
            s.onActivity { a ->
                a.findViewById<EditText>(R.id.currentPassword)!!.setText("secret123")
                a.findViewById<EditText>(R.id.newPassword)!!.setText("secret456")
                // The save action sits in the options menu, and clickMenuItem returns true only
                // when the activity handled it.
                assertTrue(shadowOf(a).clickMenuItem(R.id.action_set_password))
            }
            await { ShadowToast.getTextOfLatestToast() == context.getString(R.string.msg_password_changed) }
        }
        // Signing in with the new password on the server shows the change was saved, not only
        // acknowledged by the toast.
        val signIn = call("account.signIn", mapOf("username" to account.getString("username"), "password" to "secret456"))
        assertFalse(signIn.toString(), signIn.optBoolean("error", true))
    }

    /** Deactivating, confirmed, ends the session and returns to the launcher. */
    @Test
    fun deactivatesTheAccount() {
        val account = StubAccount.signUp("viewgone")
        ActivityScenario.launch<DeactivateActivity>(Intent(context, DeactivateActivity::class.java)).use { s ->
            shadowOf(Looper.getMainLooper()).idle()
            // Deactivation, like logout, needs the confirmation dialog answered.
            s.onActivity { a -> a.findViewById<Button>(R.id.deactivateBtn)!!.performClick() }
            pressYes()
            awaitStarted(AppActivity::class.java)
        }
        assertEquals(0L, app.accountId)
        // The old token is refused after deactivation.
        assertTrue(call(account, "account.authorize").optBoolean("error"))
    }
}
