/*
 * Shows a swipeable gallery of images passed in the launching intent, starting at a given
 * position, with a counter text and a close button. When the intent names an item and a positive
 * count, it also queues a request for that item's images, handled by ResponseHandler instances
 * built with this activity. The adapter, pager, counter and the count, total and position fields
 * are public, so the page-change listener and response handlers can reach them.
 */
package ir.tallarel.network;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import ir.tallarel.network.app.App;

import java.util.ArrayList;

import model.MediaItem2;

import callbacks.ResponseHandler;

import app.sheet.ClickHandler;

import app.ui.MediaPageChangeListener;
import app.ui.ParamsRequest;

import app.feed2.ImagePagerAdapter;

import ui.base.BaseActivity;

public class MediaViewerActivity extends BaseActivity {

    public ImagePagerAdapter adapter;
    public ViewPager pager;
    public TextView counterText;
    public long itemId = 0;
    public ArrayList<MediaItem2> itemsList;
    public int count = 0;
    public int total = 0;
    public int position = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ir.tallarel.network.R.layout.activity_media_viewer);

        pager = (ViewPager)findViewById(ir.tallarel.network.R.id.pager);
        counterText = (TextView)findViewById(ir.tallarel.network.R.id.textView);

        Intent i = getIntent();
        // Missing extras default to 0 and itemsList to null.
        itemId = i.getLongExtra("itemId", 0);
        count = i.getIntExtra("count", 0);
        position = i.getIntExtra("position", 0);
        itemsList = i.getParcelableArrayListExtra("images");
        adapter = new ImagePagerAdapter(this, itemsList);
        pager.setAdapter(adapter);
        pager.setCurrentItem(position);
        pager.addOnPageChangeListener(new MediaPageChangeListener(this));

        ImageButton closeBtn = (ImageButton)findViewById(ir.tallarel.network.R.id.btnClose);
        closeBtn.setOnClickListener(new ClickHandler(this, 9));

        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(getResources().getColor(ir.tallarel.network.R.color.black));

        // The images request is queued only for a real item (itemId not 0) with at least one more
        // image (count above 0); with the default extras nothing is fetched.
        if(itemId!=0 && count>0) {
            ParamsRequest itemReq = new ParamsRequest(this,
                    "https://social.example/api/v2/method/item.getImages",
                    new ResponseHandler(this, 13),
                    new ResponseHandler(this, 15), 14);
            App.getInstance().addToRequestQueue(itemReq);
        }
        // total counts one more image than count, and the counter is 1-based: count 3 and position
        // 0 give the arguments 1 and 4.
        total = (count+1);
        counterText.setText(String.format(getString(R.string.image_of),(position+1) , total));

    }
}
