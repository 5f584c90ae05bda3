package api

/** Outcome of a call that only succeeds or fails with the server's message. */
class ApiResult(val isSuccess: Boolean, private val error: String?) {
    /** The server's error_description, or null when there is none. */
    fun getError(): String? = error
}
