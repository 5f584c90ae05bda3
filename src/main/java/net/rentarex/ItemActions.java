/*
 * Starts item-level operations from a given context: reporting, sharing, removing and adding to or
 * removing from favorites. Each network action builds a request with a ResponseHandler and a
 * ToastErrorListener created with the same request type number, then queues it on the App request
 * queue, so the error listener knows which message to show. shareItem builds a send intent
 * carrying the item text and, when it can, a JPEG copy of the item image exposed through a
 * FileProvider, then opens the system chooser.
 */
package net.rentarex;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import ir.tallarel.network.R;
import ir.tallarel.network.app.App;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import app.common.Adapter;
import model.FeedItem;
import w1.ResponseHandler;

public final class ItemActions extends Application implements Adapter {

    /**
     * Used for strings, the permission check and the chooser, and read by ToastErrorListener for
     * its toasts.
     */
    public final Context context;

    public ItemActions(Context context) {
        this.context = context;
    }

    public void reportAbuse(int itemType, int abuseId, long itemId) {
        // Request type 3 makes the error listener log the failure without showing a toast.
        ReportRequest reportRequest = new ReportRequest(new ResponseHandler(3), new ToastErrorListener(this, 3), itemId, itemType, abuseId);
        App.getInstance().addToRequestQueue(reportRequest);
    }

    public void shareItem(FeedItem item) {
        Intent intent = new Intent(Intent.ACTION_SEND);

        // set the type
        intent.setType("text/plain");

        String textMessage;
        // Text takes priority; an item with no text and no image shares its link, and one with
        // only an image shares an empty body.
        if (item.getText().length() > 0)
            textMessage = item.getText();
        else if (item.getPhotoUrl().length() == 0)
            textMessage = item.getLink();
        else
            textMessage = "";

        // add a subject
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));

        // build the body of the message to be shared
        String shareBody = textMessage;

        // add a Image
        Log.e("Share", "Share without Image");
        // An image is attached only when the item has an image url, write-storage permission is
        // granted and the image is already loaded and written. Otherwise the share is text only.
        if (item.getPhotoUrl().length() > 0) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.e("Share", "Share with Image");
                ImageView baseImageView = new ImageView(context);
                // into() loads asynchronously, so the drawable is present on the next line only
                // when Picasso can fill it at once, for example from its memory cache; otherwise
                // myBitmap is null.
                com.squareup.picasso.Picasso.with(context).load(item.getPhotoUrl()).into(baseImageView);
                BitmapDrawable bitmapDrawable = (BitmapDrawable) baseImageView.getDrawable();
                Bitmap myBitmap = bitmapDrawable == null ? null : bitmapDrawable.getBitmap();

                String filePath = Environment.getExternalStorageDirectory()
                        + File.separator + "SocialShare";

                File outputLocation = new File(filePath);

                // The mkdirs result is not checked; if the folder cannot be made, opening the file
                // below throws FileNotFoundException.
                if (!outputLocation.exists()) {
                    outputLocation.mkdirs();
                }

                // Every share writes the same file name, so each new share replaces the previous
                // image.
                String fileName = "share.jpg";
                outputLocation = new File(outputLocation, fileName);

                FileOutputStream outputStream = null;
                boolean written = false;
                try {
                    outputStream = new FileOutputStream(outputLocation);
                    // A null bitmap or a failed compression leaves written false, so the intent
                    // stays text only.
                    boolean compressed = myBitmap != null && myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                    outputStream.flush();
                    outputStream.close();
                    written = compressed;
                } catch (FileNotFoundException e) {
                    Toast.makeText(context, "Error occured. Please try again later.", Toast.LENGTH_SHORT).show();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (written) {
                    intent.setType("image/*");
                    // The authority must match a FileProvider declared for the app and the path
                    // must lie under one of its configured roots, otherwise getUriForFile throws.
                    Uri bitmapUri = FileProvider.getUriForFile(context,
                            "ir.tallarel.network.provider",
                            new File(Environment.getExternalStorageDirectory() + File.separator + "SocialShare" + File.separator + fileName));

                    intent.putExtra(Intent.EXTRA_STREAM, bitmapUri); // set image uri here
                }
            }
        }

        // Lets the app picked in the chooser read the attached content uri; it has no effect when
        // no stream is attached.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // add a text
        intent.putExtra(Intent.EXTRA_TEXT, shareBody);

        // start the chooser for sharing
        context.startActivity(Intent.createChooser(intent, "Share post"));
    }

    public void removeItem(long itemId) {
        // Mode 0 sends itemId with allowRestore taken from option, here 1; request type 5 selects
        // the data loading error toast.
        ReactionRequest request = new ReactionRequest("https://api.example/api/v2/method/items.remove", new ResponseHandler(5), new ToastErrorListener(this, 5), itemId, 1, 0);
        App.getInstance().addToRequestQueue(request);
    }

    /**
     * Add an item to current user's favorites list.
     */
    public void addToFavorites(long itemId) {
        // Action 3 sends the id as itemId; request type 6 selects the data loading error toast on
        // failure.
        ItemActionRequest request = new ItemActionRequest("https://api.example/api/v2/method/favorites.add", new ResponseHandler(6), new ToastErrorListener(this, 6), itemId, 3);
        App.getInstance().addToRequestQueue(request);
    }

    /**
     * Remove an item from current user's favorites list.
     */
    public void removeFromFavorites(long itemId) {
        // Action 4 falls to the default branch, which also sends the id as itemId.
        ItemActionRequest request = new ItemActionRequest("https://api.example/api/v2/method/favorites.remove", new ResponseHandler(7), new ToastErrorListener(this, 7), itemId, 4);
        App.getInstance().addToRequestQueue(request);
    }
}
