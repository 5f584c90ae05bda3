/*
 * Handles taps on the item-detail screen's controls, choosing behaviour by the action number given
 * at construction and reading or changing state on the shared ViewItemFragment. Action 0 and the
 * default case post to the server through CommentRequest, with a CommentListener of matching kind
 * serving as both success and error listener. The other actions reload the item, toggle the emoji
 * sheet, or open profile, likers, photo or video screens. The fragment's item, views and dialogs
 * must already be set up before any click arrives.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;

import ir.tallarel.network.LikersActivity;
import ir.tallarel.network.PhotoViewActivity;
import ir.tallarel.network.ProfileActivity;
import ir.tallarel.network.R;
import ir.tallarel.network.VideoViewActivity;
import ir.tallarel.network.app.App;

public final class CommentActionClickListener implements View.OnClickListener {
    public final int action;
    public final ViewItemFragment fragment;

    public CommentActionClickListener(ViewItemFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (this.action) {
            case 0: {
                // The input is trimmed and stored on the fragment before the checks, so "  hi "
                // becomes "hi" and a whitespace-only entry becomes empty and is not sent.
                this.fragment.cachedText = this.fragment.commentInput.getText().toString();
                this.fragment.cachedText = this.fragment.cachedText.trim();

                // Posting needs a connection, a signed-in account (account id not 0) and non-empty
                // text; if any is missing, the click does nothing.
                if (App.getInstance().isConnected() && App.getInstance().accountId != 0L && this.fragment.cachedText.length() > 0) {
                    this.fragment.loading = true;
                    // The check avoids calling show on a dialog that is already visible when the
                    // user taps again.
                    if (!this.fragment.loadingDialog.isShowing()) {
                        this.fragment.loadingDialog.show();
                    }

                    com.android.volley.Request request = new CommentRequest(this.fragment, "https://social.example/api/v2/method/comments.new", new CommentListener(this.fragment, 1), new CommentListener(this.fragment, 1), 1);
                    // Zero retries, so the queue sends a failed comment post only once.
                    request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(0, 0, 1.0f));
                    App.getInstance().addToRequestQueue(request);
                }

                break;
            }
            case 1: {
                // Reloading only runs while connected; offline, the tap has no effect.
                if (App.getInstance().isConnected()) {
                    this.fragment.showLoadingScreen();
                    this.fragment.loadItem();
                }

                break;
            }
            case 2: {
                // Toggles the emoji sheet. When it is hidden and the keyboard is already open, it
                // is shown at once. When the keyboard is closed, the input takes focus, the sheet
                // is queued to appear and the soft keyboard is requested. When the sheet is
                // visible, it is dismissed.
                if (!this.fragment.bottomSheet.isShowing()) {
                    if (this.fragment.bottomSheet.isKeyBoardOpen()) {
                        this.fragment.bottomSheet.showAtBottom();
                    } else {
                        this.fragment.commentInput.setFocusableInTouchMode(true);
                        this.fragment.commentInput.requestFocus();
                        this.fragment.bottomSheet.showAtBottomPending();
                        InputMethodManager inputManager = (InputMethodManager) this.fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.showSoftInput(this.fragment.commentInput, InputMethodManager.SHOW_IMPLICIT);
                    }

                    // While the sheet is shown, the button's icon switches to the keyboard image.
                    this.fragment.emojiButtonIcon.setBackgroundResource(R.drawable.ic_keyboard);
                } else {
                    this.fragment.bottomSheet.dismiss();
                }

                break;
            }
            case 3: {
                // Actions 3 and 4 behave identically: both open the item author's profile.
                final Intent intent0 = new Intent(this.fragment.getActivity(), ProfileActivity.class);
                intent0.putExtra("profileId", this.fragment.item.fromUserId);
                this.fragment.startActivity(intent0);
                break;
            }
            case 4: {
                final Intent intent1 = new Intent(this.fragment.getActivity(), ProfileActivity.class);
                intent1.putExtra("profileId", this.fragment.item.fromUserId);
                this.fragment.startActivity(intent1);
                break;
            }
            case 5: {
                final Intent intent2 = new Intent(this.fragment.getActivity(), LikersActivity.class);
                intent2.putExtra("itemId", this.fragment.item.id);
                // The likers screen always receives itemType 4 from this listener.
                intent2.putExtra("itemType", 4);
                this.fragment.startActivity(intent2);
                break;
            }
            case 6: {
                String key;
                String value;
                Intent intent3;

                // Item type 1 opens the video viewer; every other type opens the photo viewer with
                // the item's image URL.
                if (this.fragment.item.itemType == 1) {
                    intent3 = new Intent(this.fragment.getActivity(), VideoViewActivity.class);
                    key = "videoUrl";

                    // A null videoUrl is replaced on the item itself with an empty string, so the
                    // extra is never null and later reads of the item see the same value.
                    if (this.fragment.item.videoUrl == null) {
                        this.fragment.item.videoUrl = "";
                    }

                    value = this.fragment.item.videoUrl;
                } else {
                    intent3 = new Intent(this.fragment.getActivity(), PhotoViewActivity.class);
                    key = "imgUrl";
                    value = this.fragment.item.getImageUrl();
                }

                intent3.putExtra(key, value);
                this.fragment.startActivity(intent3);
                break;
            }
            case 7: {
                String key;
                String value;
                Intent intent4 = new Intent(this.fragment.getActivity(), VideoViewActivity.class);
                key = "videoUrl";
                // Action 7 always opens the video viewer, with the same null replacement as action
                // 6.
                if (this.fragment.item.videoUrl == null) {
                    this.fragment.item.videoUrl = "";
                }

                value = this.fragment.item.videoUrl;
                intent4.putExtra(key, value);
                this.fragment.startActivity(intent4);
                break;
            }
            default: {
                // The like is toggled locally first. Icon colour, flag and count change before the
                // request is queued, so 5 likes shows 6 after a like and 5 again after an unlike,
                // without waiting for the server.
                if (this.fragment.item.myLike) {
                    this.fragment.likeIcon.setColorFilter(ContextCompat.getColor(this.fragment.getActivity(), R.color.grey_40), PorterDuff.Mode.SRC_IN);
                    this.fragment.item.myLike = false;
                    this.fragment.item.likesCount -= 1;
                } else {
                    this.fragment.likeIcon.setColorFilter(ContextCompat.getColor(this.fragment.getActivity(), R.color.active_like), PorterDuff.Mode.SRC_IN);
                    this.fragment.item.myLike = true;
                    this.fragment.item.likesCount += 1;
                }

                // No retry policy is set here, so the request's own default applies, unlike the
                // comment post above.
                final CommentRequest request = new CommentRequest(this.fragment, "https://social.example/api/v2/method/likes.like", new CommentListener(this.fragment, 2), new CommentListener(this.fragment, 2), 2);
                App.getInstance().addToRequestQueue(request);
                break;
            }
        }
    }
}
