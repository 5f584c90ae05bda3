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

    private static Context appContext() {
        return ir.tallarel.network.app.App.getInstance().getApplicationContext();
    }

    private static boolean granted(String permission) {
        return androidx.core.content.ContextCompat.checkSelfPermission(appContext(), permission)
                == android.content.pm.PackageManager.PERMISSION_GRANTED;
    }

    /** Whether the app may read the user's photos and videos. */
    public static boolean hasStoragePermission() {
        if (android.os.Build.VERSION.SDK_INT >= 33) return granted("android.permission.READ_MEDIA_IMAGES");
        return granted(android.Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public static boolean hasCameraPermission() {
        return granted(android.Manifest.permission.CAMERA);
    }

    /** Whether the app may read the photos and videos a post attaches. */
    public boolean hasMediaPermission() {
        return hasStoragePermission();
    }

    /** A new file name (no extension) for a captured or picked image, unique by time. */
    public static String generateFileName() {
        return "IMG_" + new java.text.SimpleDateFormat("yyyyMMdd_HHmmss_SSS", java.util.Locale.US).format(new java.util.Date());
    }

    /** Columns of the thumbnail grids: one per 120dp of screen width, at least 3. */
    public static int getGridSpanCount(Context context) {
        android.util.DisplayMetrics m = context.getResources().getDisplayMetrics();
        return Math.max(3, (int) (m.widthPixels / m.density / 120));
    }

    /** The file path behind a content Uri of the media store, or the Uri's own path. */
    public static String getPath(android.net.Uri uri) {
        String[] projection = {android.provider.MediaStore.MediaColumns.DATA};
        try (android.database.Cursor c = appContext().getContentResolver().query(uri, projection, null, null, null)) {
            if (c != null && c.moveToFirst()) {
                String path = c.getString(0);
                if (path != null) return path;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return uri.getPath();
    }

    public static android.graphics.Bitmap rotateImage(android.graphics.Bitmap source, float angle) {
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        matrix.postRotate(angle);
        return android.graphics.Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /** Reads an image Uri into a bitmap, or null when it cannot be read. */
    public android.graphics.Bitmap decodeBitmap(android.net.Uri uri) {
        try (java.io.InputStream in = context.getContentResolver().openInputStream(uri)) {
            return android.graphics.BitmapFactory.decodeStream(in);
        } catch (java.io.IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Copies an image Uri into the app's media directory under the given name. */
    public void copyImage(android.net.Uri uri, String name) {
        java.io.File out = new java.io.File(ir.tallarel.network.app.App.getInstance().tempDir, name);
        try (java.io.InputStream in = context.getContentResolver().openInputStream(uri);
             java.io.OutputStream os = new java.io.FileOutputStream(out)) {
            if (in == null) throw new java.io.FileNotFoundException(uri.toString());
            byte[] buf = new byte[8192];
            int n;
            while (in != null && (n = in.read(buf)) > 0) os.write(buf, 0, n);
        } catch (java.io.IOException e) {
            e.printStackTrace();
            out.delete();
        }
    }

    /**
     * Writes a video's cover frame as mp4_thumbnail.jpg in the app's media directory, where the
     * upload and the attachment previews read it. A null frame (unreadable video) writes nothing.
     */
    public void saveThumbnail(android.graphics.Bitmap bitmap) {
        if (bitmap == null) return;
        java.io.File out = new java.io.File(ir.tallarel.network.app.App.getInstance().tempDir, "mp4_thumbnail.jpg");
        try (java.io.OutputStream os = new java.io.FileOutputStream(out)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, os);
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }
    }
}
