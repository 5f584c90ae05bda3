/*
 * Shows one image whose URL comes from the "imgUrl" intent extra. The loading screen starts
 * visible and the content hidden. Then the app-wide image loader is asked for the URL, with a
 * PhotoLoadCallback that receives this activity and so can reach its public image and screen
 * fields.
 */
package ir.tallarel.network;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import ir.tallarel.network.app.App;

import app.ui.PhotoLoadCallback;

import ui.base.BaseActivity;

public class PhotoViewActivity extends BaseActivity
{
    public String imageUrl;
    public ImageView photoView;
    public LinearLayout contentScreen;
    public RelativeLayout loadingScreen;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_photo_view);

        Intent intent = getIntent();
        imageUrl = intent.getStringExtra("imgUrl");

        // No toolbar is installed here, so these calls rely on the theme providing an action bar.
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setHomeButtonEnabled(true);
        // Zero elevation removes the action bar's shadow above the photo.
        this.getSupportActionBar().setElevation(0);

        contentScreen = (LinearLayout) findViewById(R.id.PhotoViewContentScreen);
        loadingScreen = (RelativeLayout) findViewById(R.id.PhotoViewLoadingScreen);
        photoView = (ImageView) findViewById(R.id.photoImageView);

        this.getSupportActionBar().setTitle("");

        // The screens are switched before the request, so only the loading screen shows until the
        // callback acts.
        contentScreen.setVisibility(View.GONE);
        loadingScreen.setVisibility(View.VISIBLE);

        App.getInstance().getImageLoader().get(imageUrl, new PhotoLoadCallback(this));
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                this.finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
