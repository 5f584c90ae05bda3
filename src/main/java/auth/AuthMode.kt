package auth

/**
 * How LoginScreen signs in: username and password, or phone number and one-time code.
 */
enum class AuthMode {
    Password,
    Phone
}
