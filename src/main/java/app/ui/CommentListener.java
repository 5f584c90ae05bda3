package app.ui;

import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import github.ankushsachdeva.emojicon.EmojiconEditText;
import github.ankushsachdeva.emojicon.EmojiconGridView;
import github.ankushsachdeva.emojicon.EmojiconsPopup;
import github.ankushsachdeva.emojicon.emoji.Emojicon;

import ir.tallarel.network.R;
import model.CommentItem;
import model.GalleryItem;

/**
 * The item screen's callbacks, one class for all of them; kind tells the uses apart. As a request
 * callback: 0 is the item load (gallery.info), 1 the new comment (comments.new), 2 the like
 * (likes.like). On the emoji popup: 1 and 4 put the chosen emoji in the comment field, 2 and 5 are
 * its backspace key, 3 watches the keyboard and the popup's dismissal. 0 is also the comment
 * field's back key, which closes the popup.
 */
public final class CommentListener implements Response.Listener<JSONObject>, Response.ErrorListener,
        EmojiconGridView.OnEmojiconClickedListener, EmojiconsPopup.OnEmojiconBackspaceClickedListener,
        EmojiconsPopup.OnSoftKeyboardOpenCloseListener, EmojiconEditText.OnEditTextImeBackListener,
        PopupWindow.OnDismissListener {

    public final int kind;
    public final ViewItemFragment fragment;

    public CommentListener(ViewItemFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void onResponse(JSONObject response) {
        ViewItemFragment fragment = this.fragment;
        if (!fragment.isAdded() || fragment.getActivity() == null) {
            Log.e("ERROR", "ViewItemFragment Not Added to Activity");
            return;
        }
        switch (this.kind) {
            case 0: {
                try {
                    if (!response.getBoolean("error")) {
                        fragment.items.clear();
                        fragment.item = new GalleryItem(response.getJSONArray("items").getJSONObject(0));
                        if (response.has("comments")) {
                            JSONArray comments = response.getJSONArray("comments");
                            for (int i = 0; i < comments.length(); i++) {
                                fragment.items.add(new CommentItem(comments.getJSONObject(i)));
                            }
                        }
                        fragment.showContent();
                        fragment.bindItem();
                    } else {
                        fragment.showErrorScreen();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    fragment.showErrorScreen();
                }
                break;
            }
            case 1: {
                fragment.loading = false;
                fragment.dismissLoading();
                try {
                    if (!response.getBoolean("error")) {
                        // The sent comment joins the list and the field is cleared for the next one.
                        fragment.commentInput.setText("");
                        fragment.replyToUserId = 0;
                        if (response.has("comment")) {
                            fragment.items.add(new CommentItem(response.getJSONObject("comment")));
                        }
                        fragment.item.commentsCount += 1;
                        fragment.updateCounts();
                        fragment.adapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(fragment.getActivity(), fragment.getText(R.string.error_data_loading), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            default: {
                // The like was already shown when tapped; the server's count replaces the local one.
                try {
                    if (!response.getBoolean("error")) {
                        fragment.item.likesCount = response.getInt("likesCount");
                        fragment.item.myLike = response.getBoolean("myLike");
                        fragment.updateCounts();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ViewItemFragment fragment = this.fragment;
        if (!fragment.isAdded() || fragment.getActivity() == null) {
            Log.e("ERROR", "ViewItemFragment Not Added to Activity");
            return;
        }
        switch (this.kind) {
            case 0:
                fragment.showErrorScreen();
                break;
            case 1:
                fragment.loading = false;
                fragment.dismissLoading();
                Toast.makeText(fragment.getActivity(), fragment.getText(R.string.error_data_loading), Toast.LENGTH_SHORT).show();
                break;
            default:
                Log.e("Item.Like", error.toString());
                break;
        }
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        // The emoji goes at the end of the field.
        this.fragment.commentInput.append(emojicon.getEmoji());
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        // One key-down of DEL as the soft keyboard sends it (flags 6: soft keyboard, keep touch mode).
        KeyEvent event = new KeyEvent(0L, 0L, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, 6);
        this.fragment.commentInput.dispatchKeyEvent(event);
    }

    @Override
    public void onKeyboardOpen(int keyBoardHeight) {
    }

    @Override
    public void onKeyboardClose() {
        // The popup stands in for the keyboard, so it goes when the keyboard goes.
        if (this.fragment.bottomSheet.isShowing()) {
            this.fragment.bottomSheet.dismiss();
        }
    }

    @Override
    public void onImeBack(EmojiconEditText ctrl, String text) {
        if (this.fragment.bottomSheet.isShowing()) {
            this.fragment.bottomSheet.dismiss();
        }
    }

    @Override
    public void onDismiss() {
        // With the popup gone the button offers the emoji again.
        this.fragment.emojiButtonIcon.setBackgroundResource(R.drawable.ic_mood);
    }
}
