package app.ui;

import android.content.Intent;
import android.view.View;

import ir.tallarel.network.NewItemActivity;
import ir.tallarel.network.app.App;
import model.FeedItem;
import net.rentarex.ItemActions;

/**
 * Carries out one action from a feed item's bottom sheet by mode: 0 hides the item, 1 opens it for
 * editing, and any other value toggles its favorite state. Each branch dismisses
 * fragment.sheetDialog first.
 */
public final class ItemActionListener implements View.OnClickListener {

    public final int mode;
    public final FeedFragment fragment;
    public final FeedItem item;
    public final int position;

    public ItemActionListener(FeedFragment fragment, FeedItem item, int position, final int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0:
                fragment.sheetDialog.dismiss();
                // The id goes to App.hiddenItemId and is saved before the row leaves
                // fragment.items. The list shrinks before notifyItemRemoved, and position must
                // still index this item.
                App.getInstance().hiddenItemId = item.id;
                App.getInstance().saveData();
                fragment.items.remove(position);
                fragment.adapter.notifyItemRemoved(position);
                break;

            case 1:
                fragment.sheetDialog.dismiss();

                Intent editActivityIntent = new Intent(fragment.getActivity(), NewItemActivity.class);
                editActivityIntent.putExtra("item", item);
                editActivityIntent.putExtra("position", position);
                // The edit result returns to the fragment under request code 10, with the position
                // extra sent along with the item.
                fragment.startActivityForResult(editActivityIntent, 10);
                break;

            default:
                fragment.sheetDialog.dismiss();
                ItemActions itemActions = new ItemActions(fragment.getActivity());
                // The local flag flips before the ItemActions call, and notifyItemChanged redraws
                // the row from it.
                if (item.isFavorite()) {
                    item.favorite = Boolean.FALSE;
                    itemActions.removeFromFavorites(item.id);
                } else {
                    item.favorite = Boolean.TRUE;
                    itemActions.addToFavorites(item.id);
                }
                fragment.adapter.notifyItemChanged(position);
                break;
        }
    }

}
