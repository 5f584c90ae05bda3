/*
 * Handles a dialog button press in one of two ways chosen by kind. Kind 0 launches the stored
 * Intent from the stored activity for a result and dismisses the dialog. Kind 1 deletes a comment:
 * it removes it from the host's list, refreshes the adapter, queues a removal request and lowers
 * the comment count. The three Object and int fields are shared by both kinds, so their meaning
 * depends on kind.
 */
package youtube.glue;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import java.util.Objects;

import ir.tallarel.network.ViewYouTubeVideoActivity;
import ir.tallarel.network.app.App;

import app.ui.ItemReportHolder;

import net.rentarex.ItemActions;
import net.rentarex.ReactionRequest;
import net.rentarex.ToastErrorListener;

import model.CommentItem;

import w1.ResponseHandler;

public final class ErrorDialogClickListener implements DialogInterface.OnClickListener {
    /**
     * Holds the Intent for kind 0 and the ItemReportHolder for kind 1; target holds the activity
     * or the CommentItem, and code holds the request code or the list position.
     */
    public final Object data;
    public final int kind;
    public final Object target;
    public final int code;

    public ErrorDialogClickListener(ViewYouTubeVideoActivity activity, Intent intent) {
        this.kind = 0;
        this.target = activity;
        Objects.requireNonNull(intent);
        this.data = intent;
        // Kind 0 always uses request code 1.
        Integer requestCode = 1;
        Objects.requireNonNull(requestCode);
        this.code = requestCode;
    }

    public ErrorDialogClickListener(ItemReportHolder itemReportHolder, int i, CommentItem commentItem) {
        this.kind = 1;
        this.data = itemReportHolder;
        this.code = i;
        this.target = commentItem;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.kind) {
            case 0:
                try {
                    Activity activity = (Activity) this.target;
                    Intent intent = (Intent) this.data;
                    activity.startActivityForResult(intent, this.code);
                    // Dismissal follows a successful start, so when no activity can handle the
                    // Intent the exception is logged and the dialog stays open.
                    dialogInterface.dismiss();
                } catch (ActivityNotFoundException exception) {
                    Log.e("YouTubeAndroidPlayerAPI", "Can't perform resolution for YouTubeInitalizationError", exception);
                }
                return;
            default:
                ItemReportHolder itemReportHolder = (ItemReportHolder) this.data;
                // The local list and comment count change here at once, and nothing in this method
                // reverts them however the queued request ends.
                itemReportHolder.host.items.remove(this.code);
                itemReportHolder.host.adapter.notifyDataSetChanged();
                ItemActions actions = new ItemActions(itemReportHolder.host.getActivity());
                ReactionRequest reactionRequest = new ReactionRequest("https://exampleapp.example/api/v2/method/comments.remove",
                        new ResponseHandler(8), new ToastErrorListener(actions, 8), ((CommentItem) this.target).id, 4, 1);
                App.getInstance().addToRequestQueue(reactionRequest);
                itemReportHolder.host.item.commentsCount--;
                itemReportHolder.host.updateCounts();
                return;
        }
    }
}
