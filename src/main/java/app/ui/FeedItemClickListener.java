/*
 * Routes a click to one of several actions, chosen by the integer type given at construction. The
 * fragment and data fields hold objects whose real classes depend on that type, and each case
 * casts them. Types 0 to 5 close the owning fragment's dialog or sheet, then open NewItemActivity
 * for the clicked FeedItem with request code 10, so the result returns to that fragment's
 * onActivityResult. Type 6 shows a comment popup menu. Types 7 to 12 and the default act through
 * presenters or listeners held by an adapter. A type whose fragment or data has another class
 * fails with ClassCastException on click.
 */
package app.ui;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import app.feed2.ChatFragmentHost;
import app.feed2.FeelingsListAdapter;
import app.feed2.GalleryThumbnailAdapter;
import app.feed2.GiftAdapter;
import app.feed2.MessageMenuListener;
import app.feed2.ProfileListAdapter;
import app.feed2.ProfileThumbnailAdapter;
import app.feed2.SpotlightAdapter;
import app.feed2.StickerAdapter;
import app.gift.GiftPresenter;
import app.network.http.ItemClickDelegate;
import app.sticker.StickerPresenter;
import app.http2.DelegateClickListener;
import model.CommentItem;
import model.FeedItem;
import model.GalleryItem;
import model.GiftItem;
import model.StickerItem;
import model.UserProfile;
import app.response.SimpleResponseListener;
import ir.tallarel.network.NewItemActivity;
import ir.tallarel.network.ProfileActivity;
import ir.tallarel.network.R;
import ir.tallarel.network.ViewImageActivity;
import ir.tallarel.network.app.App;
import net.rentarex.ItemActions;
import net.rentarex.ToastErrorListener;

public final class FeedItemClickListener implements View.OnClickListener {

    /**
     * Payload of the click: a FeedItem, CommentItem, UserProfile, GalleryItem, GiftItem or
     * StickerItem, depending on type.
     */
    public final Object data;
    /**
     * Either a fragment or an adapter, depending on type; the name does not limit what it holds.
     */
    public final Object fragment;
    /**
     * position is the clicked list index and is passed on to the started screen or the handler.
     */
    public final int type, position;

    /**
     * The parameter order (position, fragment, type, data) differs from the field order, so
     * callers must match it exactly.
     */
    public FeedItemClickListener(final int position, final Object fragment, final int type, final Object data) {
        this.type = type;
        this.fragment = fragment;
        this.data = data;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Cases appear out of numeric order (3 after 5); each case ends in break, so the order has
        // no effect.
        switch (type) {
            case 0:
                final FavoritesFragment favoritesFragment = (FavoritesFragment) fragment;
                // Dismissing before launching means the dialog is no longer open when the user
                // returns to the fragment.
                favoritesFragment.dialog.dismiss();
                final Intent it = new Intent(favoritesFragment.getActivity(), NewItemActivity.class);
                it.putExtra("item", (FeedItem) data);
                it.putExtra("position", position);
                // Request code 10 ties the result to onActivityResult; StreamFragment, for
                // example, replaces the item at the returned "position" with the returned "item".
                favoritesFragment.startActivityForResult(it, 10);
                break;
            case 1:
                final PostListFragment postListFragment = (PostListFragment) fragment;
                postListFragment.dialog.dismiss();
                final Intent it1 = new Intent(postListFragment.getActivity(), NewItemActivity.class);
                it1.putExtra("item", (FeedItem) data);
                it1.putExtra("position", position);
                postListFragment.startActivityForResult(it1, 10);
                break;
            case 2:
                final PopularFragment popularFragment = (PopularFragment) fragment;
                popularFragment.dialog.dismiss();
                final Intent it2 = new Intent(popularFragment.getActivity(), NewItemActivity.class);
                it2.putExtra("item", (FeedItem) data);
                it2.putExtra("position", position);
                popularFragment.startActivityForResult(it2, 10);
                break;
            case 4:
                final StreamFragment streamFragment = (StreamFragment) fragment;
                // StreamFragment keeps its sheet in pagingHelper, a BottomSheetDialog, rather than
                // in a field named dialog.
                streamFragment.pagingHelper.dismiss();
                final Intent it4 = new Intent(streamFragment.getActivity(), NewItemActivity.class);
                it4.putExtra("item", (FeedItem) data);
                it4.putExtra("position", position);
                streamFragment.startActivityForResult(it4, 10);
                break;
            case 5:
                final ItemStreamFragment itemStreamFragment = (ItemStreamFragment) fragment;
                itemStreamFragment.repostSheet.dismiss();
                final Intent it5 = new Intent(itemStreamFragment.getActivity(), NewItemActivity.class);
                it5.putExtra("item", (FeedItem) data);
                it5.putExtra("position", position);
                itemStreamFragment.startActivityForResult(it5, 10);
                break;
            case 3:
                final ProfileFragment profileFragment = (ProfileFragment) fragment;
                profileFragment.sheetDialog.dismiss();
                final Intent it3 = new Intent(profileFragment.getActivity(), NewItemActivity.class);
                it3.putExtra("item", (FeedItem) data);
                it3.putExtra("position", position);
                profileFragment.startActivityForResult(it3, 10);
                break;
            case 6:
                final ChatFragmentHost chatFragment = (ChatFragmentHost) this.fragment;
                final CommentItem comment = (CommentItem) this.data;
                final PopupMenu m = new PopupMenu(chatFragment.context, v);
                m.setOnMenuItemClickListener(new MessageMenuListener(chatFragment, v, comment, position));
                // Messages written by the current account get menu_comment_popup_1, and all others
                // get menu_comment_popup_3; MessageMenuListener receives the view, comment and
                // position to act on the choice.
                m.inflate(comment.fromUserId == App.getInstance().accountId ? R.menu.menu_comment_popup_1 : R.menu.menu_comment_popup_3);
                m.show();
                break;

            case 7:
                // Here fragment holds a FeelingsListAdapter, and its own fragment field is an
                // ItemClickDelegate; when that is null the click does nothing.
                final ItemClickDelegate holder5 = ((FeelingsListAdapter) this.fragment).fragment;
                if (holder5 != null) {
                    final ProfileFragment profileFragment5 = (ProfileFragment) holder5.b;
                    final ItemActions item1 = new ItemActions(profileFragment5.getActivity());
                    // The clicked list position is sent as the mood value and is also stored in
                    // profile.feeling.
                    final ParamsRequest2 req1 = new ParamsRequest2(item1, "https://social.example/api/v2/method/account.setMood", new SimpleResponseListener(0), new ToastErrorListener(item1, 0), position, 1);
                    App.getInstance().addToRequestQueue(req1);

                    // The local profile and its display are updated right after the request is
                    // queued, without waiting for the server's answer.
                    profileFragment5.profile.feeling = position;
                    profileFragment5.updateFeeling();

                    ((Dialog) holder5.a).dismiss();
                }
                break;


            case 8:
                // Data is a UserProfile; only its id is passed to ProfileActivity as "profileId".
                final ProfileResponseHandler holder3 = ((SpotlightAdapter) this.fragment).clickListener;
                if (holder3 != null) {

                    final UserProfile profile = (UserProfile) this.data;

                    final Intent intent2 = new Intent(holder3.fragment.getActivity(), ProfileActivity.class);
                    intent2.putExtra("profileId", profile.id);
                    holder3.fragment.startActivity(intent2);


                }
                break;

            case 9:

                // Data is a GalleryItem; ViewImageActivity receives its id under "itemId".
                final ProfileResponseHandler holder4 = ((GalleryThumbnailAdapter) this.fragment).presenter;
                if (holder4 != null) {

                    final GalleryItem item = (GalleryItem) this.data;

                    final Intent intent = new Intent(holder4.fragment.getActivity(), ViewImageActivity.class);
                    intent.putExtra("itemId", item.id);
                    holder4.fragment.startActivity(intent);


                }
                break;


            case 10:
                final GiftPresenter holder6 = ((GiftAdapter) fragment).presenter;
                if (holder6 != null) {
                    final GiftItem giftItem = (GiftItem) data;

                    // Equal balance is enough: with balance 50, a gift costing 50 or 30 opens the
                    // preview, while one costing 60 shows the error_credits toast.
                    if (App.getInstance().balance >= giftItem.cost) {


                        // Loads the gift image into the preview, with ic_gift used both while
                        // loading and on error.
                        App.getInstance().getImageLoader().get(giftItem.imageUrl,
                                com.android.volley.toolbox.ImageLoader.getImageListener((ImageView) holder6.giftImageView, R.drawable.ic_gift, R.drawable.ic_gift));

                        ((ProfileFragment) holder6.fragment).retryCount = position;

                        ((RecyclerView) holder6.giftsList).setVisibility(View.GONE);
                        ((LinearLayout) holder6.previewLayout).setVisibility(View.VISIBLE);
                        ((AppCompatButton) holder6.sendButton).setVisibility(View.VISIBLE);

                    } else {

                        Toast.makeText(((ProfileFragment) holder6.fragment).getActivity(),
                                ((ProfileFragment) holder6.fragment).getString(R.string.error_credits), Toast.LENGTH_SHORT).show();

                    }
                }
                break;

            case 11:
                final DelegateClickListener delegate = ((ProfileThumbnailAdapter) fragment).fragment;
                // Types 11 and 12 forward the UserProfile to the adapter's listener; a null
                // listener makes the click a no-op.
                if (delegate != null) delegate.onProfileClick((UserProfile) data);
                break;
            case 12:
                final DelegateClickListener clickListener = ((ProfileListAdapter) fragment).clickListener;
                if (clickListener != null) clickListener.onProfileClick((UserProfile) data);
                break;

            default:
                // Every other type, including negatives and values above 12, is treated as a
                // sticker pick from a StickerAdapter.
                final StickerPresenter holder7 = ((StickerAdapter) fragment).presenter;
                if (holder7 != null) {
                    final StickerItem giftItem2 = (StickerItem) data;

                    final MediaFragment mediaFragment = (MediaFragment) holder7.b;

                    mediaFragment.stickerId = giftItem2.id;

                    // A null URL is replaced on the item itself, so later reads of this
                    // StickerItem also see the empty string.
                    if (giftItem2.imageUrl == null)
                        giftItem2.imageUrl = "";

                    mediaFragment.stickerImageUrl = giftItem2.imageUrl;
                    // updateSticker runs only after both stickerId and stickerImageUrl are set.
                    mediaFragment.updateSticker();
                    ((Dialog) holder7.a).dismiss();
                }
                break;
        }
    }
}
