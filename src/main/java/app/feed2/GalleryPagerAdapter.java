/*
 * Supplies a ViewPager with fragments in the order they are added. FragmentStatePagerAdapter may
 * destroy and later recreate the state of pages that scroll out of range. addFragment also appends
 * an empty title for each fragment, so the two lists stay the same length and getPageTitle can use
 * the same position.
 */
package app.feed2;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public final class GalleryPagerAdapter extends FragmentStatePagerAdapter {
    public final ArrayList<Fragment> fragments = new ArrayList();
    public final ArrayList<Object> titles = new ArrayList();

    @Override
    public final Fragment getItem(int position) {
        return this.fragments.get(position);
    }

    @Override
    public final int getCount() {
        return this.fragments.size();
    }

    public final void addFragment(Fragment fragment) {
        this.fragments.add(fragment);
        this.titles.add("");
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        // The cast holds because every entry is the String added by addFragment.
        return (CharSequence) this.titles.get(position);
    }

    public GalleryPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }
}
