package app.feed2;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.ui.PlayerController;

import java.util.ArrayList;

/**
 * Pages of the media (video) feed: one PlayerController per post, in the order of the fragment's
 * items; NewPostListener adds them together so positions stay aligned.
 */
public final class MediaAdapter extends FragmentStateAdapter {
    public final ArrayList<PlayerController> controllers = new ArrayList<>();

    public MediaAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return controllers.get(position);
    }

    @Override
    public int getItemCount() {
        return controllers.size();
    }
}
