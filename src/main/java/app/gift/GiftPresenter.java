package app.gift;

import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.ProfileFragment;

/**
 * The views of the gifts dialog a gift choice acts on: the chosen gift's image goes into the
 * preview, the list is hidden and the preview and send button are shown.
 */
public final class GiftPresenter {
    public final ProfileFragment fragment;
    public final ImageView giftImageView;
    public final RecyclerView giftsList;
    public final LinearLayout previewLayout;
    public final AppCompatButton sendButton;

    public GiftPresenter(ProfileFragment fragment, ImageView giftImageView, RecyclerView giftsList,
                         LinearLayout previewLayout, AppCompatButton sendButton) {
        this.fragment = fragment;
        this.giftImageView = giftImageView;
        this.giftsList = giftsList;
        this.previewLayout = previewLayout;
        this.sendButton = sendButton;
    }
}
