/*
 * Shows a list of media items as swipeable pages, one zoomable image each. instantiateItem
 * inflates a page and starts a Glide load of the item's URL. The load's listener hides that page's
 * spinner on either outcome. The page is then added to the container and returned as the pager's
 * key object, and destroyItem later removes that same view.
 */
package app.feed2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import ir.tallarel.network.R;
import ir.tallarel.network.view.TouchImageView;
import model.MediaItem2;

import java.util.List;

/**
 * Pages of MediaViewerActivity: one zoomable image per page, with a spinner until it is loaded.
 */
public final class ImagePagerAdapter extends PagerAdapter {

    public final Context context;
    public final List<MediaItem2> items;

    public ImagePagerAdapter(Context context, List<MediaItem2> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so the pager never asks instantiateItem for a position
        // and items.get is never reached.
        return items == null ? 0 : items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The page is inflated unattached and added at the end, because the pager expects
        // instantiateItem to add the page to the container itself.
        View page = LayoutInflater.from(context).inflate(R.layout.item_image_pager, container, false);
        TouchImageView imageView = page.findViewById(R.id.image);
        ProgressBar progressBar = page.findViewById(R.id.progress_bar);

        MediaItem2 item = items.get(position);
        progressBar.setVisibility(View.VISIBLE);
        Glide.with(context).load(item.getUrl()).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);
                imageView.setImageResource(R.drawable.img_loading_error);
                // Returning true tells Glide the failure is handled, so it leaves the target alone
                // and the error drawable set just before stays in place.
                return true;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);
                // Returning false lets Glide put the loaded drawable into the view as usual.
                return false;
            }
        }).into((ImageView) imageView);

        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
