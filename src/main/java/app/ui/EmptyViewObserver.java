/*
 * Shows a RecyclerView and hides its ProgressBar when the adapter reports a change and the
 * app-wide gifts list has at least one entry.
 */
package app.ui;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import ir.tallarel.network.app.App;

public final class EmptyViewObserver extends RecyclerView.AdapterDataObserver {
    public final RecyclerView recyclerView;
    public final ProgressBar progressBar;

    @Override
    public final void onChanged() {
        super.onChanged();
        // The check reads App's gifts list, not the adapter's own count. While that list is empty
        // nothing changes, so the spinner stays visible.
        if(App.getInstance().getGiftsList().size() != 0) {
            recyclerView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }

    public EmptyViewObserver(RecyclerView recyclerView, ProgressBar progressBar) {
        super();
        this.recyclerView = recyclerView;
        this.progressBar = progressBar;
    }
}
