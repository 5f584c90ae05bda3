package api

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import ir.tallarel.network.app.App
import java.security.MessageDigest

/**
 * App-lock manager: the PIN is stored as a salted SHA-256 hash in a
 * [SharedPreferences] file.
 */
object AppLockManager {
    var timestamp: Long = 0

    val pinLockedState: MutableState<Boolean> = mutableStateOf(false)

    /**
     * The same pin and salt always give the same hash: 32 digest bytes become 64 lowercase hex
     * characters.
     */
    fun hashPin(pin: String, salt: String): String {
        val digest = MessageDigest.getInstance("SHA-256")
            .digest("velmaro:$salt:$pin".toByteArray(Charsets.UTF_8))
        // %02x keeps leading zeros so every byte is two characters, e.g. 0x0a gives "0a" and byte
        // -1 gives "ff".
        return digest.joinToString("") { "%02x".format(it) } // lowercase hex
    }

    fun clearPin() {
        prefs().edit().remove("pin_hash").remove("pin_salt").apply()
        // Removing the PIN also clears the locked state, so the UI unlocks.
        pinLockedState.value = false
    }
    /**
     * Stores [pin] under a fresh random 16-byte salt, so saving the same PIN twice stores different
     * hashes, and unlocks.
     */
    fun setPin(pin: String) {
        val salt = ByteArray(16).also { java.security.SecureRandom().nextBytes(it) }
            .joinToString("") { "%02x".format(it) }
        prefs().edit().putString("pin_salt", salt).putString("pin_hash", hashPin(pin, salt)).apply()
        pinLockedState.value = false
    }

    /**
     * Every fifth wrong PIN in a row blocks entry for 30 seconds: returns the wall-clock time in
     * milliseconds until which the pad stays hidden, or 0 when [failures] starts no lockout.
     */
    fun lockoutUntil(failures: Int): Long =
        if (failures > 0 && failures % 5 == 0) System.currentTimeMillis() + 30_000 else 0L

    fun hasPin(): Boolean = !prefs().getString("pin_hash", null).isNullOrEmpty()
    fun checkPin(pin: String): Boolean {
        // If either stored value is absent, no PIN can match.
        val storedSalt = prefs().getString("pin_salt", null) ?: return false
        val storedHash = prefs().getString("pin_hash", null) ?: return false
        // MessageDigest.isEqual does not stop at the first differing byte.
        return MessageDigest.isEqual(
            storedHash.toByteArray(Charsets.UTF_8),
            hashPin(pin, storedSalt).toByteArray(Charsets.UTF_8),
        )
    }
    /**
     * "Forgot passcode": the only way past the lock. Removes the PIN, ends the session on this
     * device (no server call) and restarts the app at its launcher (AppActivity) in a fresh task.
     */
    fun logOut(context: Context) {
        clearPin()
        // The realtime service (TallarelRealtimeService), by name.
        context.stopService(Intent().setClassName(context, "ir.tallarel.network.compose.push.TallarelRealtimeService"))
        App.getInstance().logout()
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName) ?: return
        context.startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
    }

    fun prefs(): SharedPreferences =
        App.getInstance().getSharedPreferences("tallarel_app_lock", Context.MODE_PRIVATE)
}
