/*
 * Shows the sticker list and hides its progress bar when the observed adapter reports a change and
 * the fragment's stickers list is not empty.
 */
package app.ui;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

public final class ChatListObserver extends RecyclerView.AdapterDataObserver {
    public final MediaFragment fragment;
    public final RecyclerView recyclerView;
    public final ProgressBar progressBar;

    public ChatListObserver(MediaFragment fragment, RecyclerView recyclerView, ProgressBar progressBar) {
        this.fragment = fragment;
        this.recyclerView = recyclerView;
        this.progressBar = progressBar;
    }

    @Override
    public final void onChanged() {
        super.onChanged();
        // When the list is empty both views stay as they are, so the spinner keeps showing until
        // stickers arrive. Nothing here hides the list again.
        if(fragment.stickers.size()!=0){
            recyclerView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }
}
