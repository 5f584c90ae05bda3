package app.ui;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import ir.tallarel.network.app.App;

/**
 * Shows the list and hides the progress bar once the app-wide feelings list is non-empty. It never
 * hides the list again.
 */
public final class EmptyStateObserver extends RecyclerView.AdapterDataObserver {
   public final RecyclerView recyclerView;
   public final ProgressBar progressBar;

   @Override
   public final void onChanged() {
      super.onChanged();
      if (App.getInstance().getFeelingsList().size() != 0) {
         this.recyclerView.setVisibility(View.VISIBLE);
         this.progressBar.setVisibility(View.GONE);
      }

   }

   public EmptyStateObserver(RecyclerView recyclerView, ProgressBar progressBar) {
      this.recyclerView = recyclerView;
      this.progressBar = progressBar;
   }
}
