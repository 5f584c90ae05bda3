package testing

import api.ApiClient
import kotlinx.coroutines.runBlocking
import org.json.JSONObject

/** Phone numbers and their one-time codes on the stand-in backend. */
object StubPhone {
    private var n = 0

    /** A fresh Iranian mobile number, 989 and nine digits. */
    fun fresh(): String = "989" + (System.nanoTime().toString().takeLast(7) + (n++ % 10)).padStart(9, '1').takeLast(9)

    /** The newest code the stand-in logged for [phone] ("OTP for 989...: 12345"). */
    fun code(phone: String): String = StubBackend.logLine("OTP for $phone").substringAfterLast(": ").trim()

    /** Like [code], waiting (up to 5 s) for a line other than the one that gave [old]. */
    fun newCode(phone: String, old: String): String {
        for (i in 0 until 50) {
            val c = code(phone)
            if (c != old) return c
            Thread.sleep(100)
        }
        throw AssertionError("no new code for $phone")
    }

    /** Signs up an account bound to a fresh phone (through otp.send/otp.verify) and makes it the session. */
    fun signUp(prefix: String = "user"): Pair<JSONObject, String> = runBlocking {
        StubBackend.use()
        val phone = fresh()
        check(!ApiClient.sendOtp(phone).optBoolean("error", true))
        val proof = ApiClient.verifyOtp(phone, code(phone)).getString("proof")
        val app = ir.tallarel.network.app.App.getInstance()
        app.accountId = 0L
        app.userId = 0L
        app.accessToken = ""
        val name = prefix + System.nanoTime().toString().takeLast(8) + (n++)
        val o = ApiClient.signUpPhone(phone, proof, name, name, "", "secret123")
        check(!o.optBoolean("error", true)) { o.toString() }
        app.accountId = o.getLong("accountId")
        app.userId = app.accountId
        app.accessToken = o.getString("accessToken")
        o to phone
    }
}
