// Stand-in for github.ankushsachdeva:emojicon, which the registry doesn't serve. Only the members
// the app's code uses.
package github.ankushsachdeva.emojicon;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import github.ankushsachdeva.emojicon.emoji.Emojicon;

/** A grid of emoji; a tap on one reports it to the listener. */
public class EmojiconGridView {

    /** Told which emoji was tapped. */
    public interface OnEmojiconClickedListener {
        void onEmojiconClicked(Emojicon emojicon);
    }

    public final View rootView;

    public EmojiconGridView(Context context, final Emojicon[] emojicons, final EmojiconsPopup popup) {
        GridView grid = new GridView(context);
        grid.setNumColumns(GridView.AUTO_FIT);
        grid.setColumnWidth((int) (40 * context.getResources().getDisplayMetrics().density));
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return emojicons.length;
            }

            @Override
            public Object getItem(int position) {
                return emojicons[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Each cell is a plain TextView that draws the emoji with the system font, whereas
                // the library's cells render emoji as images.
                TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
                view.setGravity(Gravity.CENTER);
                view.setTextSize(24);
                view.setText(emojicons[position].getEmoji());
                return view;
            }
        });
        grid.setOnItemClickListener((parent, view, position, id) -> {
            if (popup.onEmojiconClickedListener != null) {
                popup.onEmojiconClickedListener.onEmojiconClicked(emojicons[position]);
            }
        });
        rootView = grid;
    }
}
