package net.rentarex;

import android.content.Context;
import android.util.Patterns;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

/**
 * Checks for what users type into the account forms (login, password, email), and the request
 * signature hash sent with sign-in and sign-up.
 */
public final class InputValidator {
    private static final Pattern LOGIN = Pattern.compile("^[A-Za-z][A-Za-z0-9_]*$");
    private static final Pattern PASSWORD = Pattern.compile("^\\S+$");

    public Context context;

    public InputValidator() {
    }

    public InputValidator(Context context) {
        this.context = context;
    }

    /** Lower-case hex MD5 of the text (UTF-8). */
    public static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Latin letters, digits and _, starting with a letter; length is checked by the caller. */
    public static boolean isValidLogin(String login) {
        return LOGIN.matcher(login).matches();
    }

    public static boolean isValidUsername(String username) {
        return LOGIN.matcher(username).matches();
    }

    /** No whitespace; length is checked by the caller. */
    public static boolean isValidPassword(String password) {
        return PASSWORD.matcher(password).matches();
    }

    public static boolean isValidEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
