package api

import android.content.Context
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
    fun prefs(): SharedPreferences =
        App.getInstance().getSharedPreferences("tallarel_app_lock", Context.MODE_PRIVATE)
}
