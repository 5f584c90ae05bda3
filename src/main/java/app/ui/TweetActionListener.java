/*
 * Dispatches feed image callbacks for ItemStreamFragment using the actionMode fixed at
 * construction and the action code passed in. In mode 0, only action 15 does anything: it opens
 * NewItemActivity with the item as the "repost" extra. In any other mode, action 15 calls
 * owner.showRepostSheet and action 14 builds a post options bottom sheet for the item at that
 * position in owner.items, stores it in owner.repostSheet and shows it. Any other action code is
 * ignored.
 */
package app.ui;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.balysv.materialripple.MaterialRippleLayout;

import ir.tallarel.network.NewItemActivity;
import ir.tallarel.network.R;
import ir.tallarel.network.app.App;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import app.feed2.ImageLoadCallback;
import app.common.Adapter;
import model.FeedItem;

public final class TweetActionListener implements ImageLoadCallback {
    /**
     * Selects the dispatch branch: 0 for the repost shortcut, any other value for the options
     * sheet.
     */
    public final int actionMode;
    public final ItemStreamFragment owner;

    public TweetActionListener(ItemStreamFragment owner, int actionMode) {
        this.actionMode = actionMode;
        this.owner = owner;
    }

    @Override
    public final void onImageLoaded(FeedItem item, int action, int position) {
        int i = this.actionMode;
        ItemStreamFragment owner = this.owner;
        switch (i) {
            case 0:
                if (action == 15) {
                    Intent intent = new Intent(owner.getActivity(), NewItemActivity.class);
                    intent.putExtra("repost", item);
                    owner.startActivity(intent);
                    return;
                }
                return;
            default:
                int i2 = action;
                if (i2 != 14) {
                    if (i2 == 15) {
                        owner.showRepostSheet(position);
                        return;
                    }
                    return;
                } else {
                    // The owner's own bottom sheet is collapsed if expanded before the options
                    // dialog opens on top of it.
                    if (owner.bottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                        owner.bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    }
                    View repostSheetView = owner.getLayoutInflater().inflate(R.layout.item_action_sheet_list, null);
                    MaterialRippleLayout actionLogin = (MaterialRippleLayout) repostSheetView.findViewById(R.id.login_button);
                    MaterialRippleLayout actionSignup = (MaterialRippleLayout) repostSheetView.findViewById(R.id.signup_button);
                    // Login and signup are always hidden in this sheet, as is pin below.
                    actionLogin.setVisibility(View.GONE);
                    actionSignup.setVisibility(View.GONE);
                    MaterialRippleLayout actionEdit = (MaterialRippleLayout) repostSheetView.findViewById(R.id.edit_button);
                    MaterialRippleLayout actionDelete = (MaterialRippleLayout) repostSheetView.findViewById(R.id.delete_button);
                    MaterialRippleLayout actionShare = (MaterialRippleLayout) repostSheetView.findViewById(R.id.share_button);
                    MaterialRippleLayout actionRepost = (MaterialRippleLayout) repostSheetView.findViewById(R.id.repost_button);
                    MaterialRippleLayout actionReport = (MaterialRippleLayout) repostSheetView.findViewById(R.id.report_button);
                    MaterialRippleLayout actionOpenUrl = (MaterialRippleLayout) repostSheetView.findViewById(R.id.open_url_button);
                    MaterialRippleLayout actionCopyUrl = (MaterialRippleLayout) repostSheetView.findViewById(R.id.copy_url_button);
                    MaterialRippleLayout actionPin = (MaterialRippleLayout) repostSheetView.findViewById(R.id.pin_button);
                    MaterialRippleLayout actionFav = (MaterialRippleLayout) repostSheetView.findViewById(R.id.bookmark_button);
                    MaterialRippleLayout actionBlock = (MaterialRippleLayout) repostSheetView.findViewById(R.id.mute_button);
                    TextView favTextView = (TextView) repostSheetView.findViewById(R.id.bookmark_button_text);
                    TextView blockTextView = (TextView) repostSheetView.findViewById(R.id.mute_button_text);
                    actionPin.setVisibility(View.GONE);
                    View actionHide = repostSheetView.findViewById(R.id.hide_button);
                    View lablehide = repostSheetView.findViewById(R.id.hide_content_button);
                    // These two views are null-checked, unlike the other buttons, so a layout
                    // without them does not fail here.
                    if (actionHide != null) {
                        actionHide.setVisibility(View.GONE);
                    }
                    if (lablehide != null) {
                        lablehide.setVisibility(View.GONE);
                    }
                    // A shared static flag on Adapter decides whether the copy and open URL
                    // actions appear at all.
                    if (!Adapter.showUrlActions) {
                        actionOpenUrl.setVisibility(View.GONE);
                        actionCopyUrl.setVisibility(View.GONE);
                    }
                    // The position must index owner.items and that element must be a FeedItem, or
                    // this cast or lookup throws.
                    FeedItem tw = (FeedItem) owner.items.get(position);
                    if (favTextView != null) {
                        // The bookmark label toggles with the item's current favorite state.
                        favTextView.setText(tw.isFavorite() ? R.string.action_remove_bookmark : R.string.action_bookmark);
                    }
                    if (blockTextView != null) {
                        // The mute label is the mute string followed by "@" and the author's
                        // username.
                        blockTextView.setText(owner.getString(R.string.action_mute) + " @" + tw.fromUserUsername);
                    }
                    // Posts by the signed-in account get edit and delete, and lose repost, report
                    // and mute; everyone else's posts get the reverse.
                    if (tw.fromUserId == App.getInstance().accountId) {
                        actionEdit.setVisibility(View.GONE);
                        // Edit shows only when editLock is 0; any other value keeps it hidden even
                        // for the author.
                        if (tw.editLock == 0) {
                            actionEdit.setVisibility(View.VISIBLE);
                        }
                        actionDelete.setVisibility(View.VISIBLE);
                        actionRepost.setVisibility(View.GONE);
                        actionReport.setVisibility(View.GONE);
                        if (actionBlock != null) {
                            actionBlock.setVisibility(View.GONE);
                        }
                    } else {
                        actionEdit.setVisibility(View.GONE);
                        actionDelete.setVisibility(View.GONE);
                        actionRepost.setVisibility(View.VISIBLE);
                        actionReport.setVisibility(View.VISIBLE);
                        if (actionBlock != null) {
                            actionBlock.setVisibility(View.VISIBLE);
                        }
                    }
                    // Listeners are attached to every button, including hidden ones, since a
                    // hidden button cannot be tapped; the delete, share, repost and report buttons
                    // use PostOptionsClickListener modes 2, 3, 0 and 1.
                    actionEdit.setOnClickListener(new FeedItemClickListener(position, owner, 5, tw));
                    actionDelete.setOnClickListener(new PostOptionsClickListener(owner, position, 2));
                    actionShare.setOnClickListener(new PostOptionsClickListener(owner, position, 3));
                    actionRepost.setOnClickListener(new PostOptionsClickListener(owner, position, 0));
                    actionReport.setOnClickListener(new PostOptionsClickListener(owner, position, 1));
                    actionCopyUrl.setOnClickListener(new PostLinkClickListener2(owner, tw, 0));
                    actionOpenUrl.setOnClickListener(new PostLinkClickListener2(owner, tw, 1));
                    if (actionFav != null) {
                        actionFav.setOnClickListener(new FavoriteClickListener(owner, tw, position));
                    }
                    if (actionBlock != null) {
                        actionBlock.setOnClickListener(new ActionClickListener(2, owner, tw));
                    }
                    // A new dialog is created on each call and replaces the owner's previous
                    // reference.
                    owner.repostSheet = new BottomSheetDialog(owner.getActivity());
                    owner.repostSheet.setContentView(repostSheetView);
                    // Opens the sheet fully expanded rather than at its peek height.
                    owner.repostSheet.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
                    owner.repostSheet.getWindow().addFlags(67108864);
                    owner.repostSheet.show();
                    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                    Dialog dialog2 = owner.repostSheet;
                    // The window's current attributes are copied and only width and height changed
                    // to -1 (MATCH_PARENT), so the dialog window fills the screen in both
                    // directions.
                    layoutParams.copyFrom(dialog2.getWindow().getAttributes());
                    layoutParams.width = -1;
                    layoutParams.height = -1;
                    dialog2.getWindow().setAttributes(layoutParams);
                    // Dismissing the sheet is handled by ActionButtonKt2 in mode 1.
                    owner.repostSheet.setOnDismissListener(new ActionButtonKt2(owner, 1));
                    return;
                }
        }
    }
}
