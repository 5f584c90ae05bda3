/*
 * Feeds a ListView with chat messages, drawing each message in a row that has a left half and a
 * right half. getView builds the row views once, keeps them in a ChatViewHolder stored as the
 * row's tag, and reuses them when the list recycles a row. Messages sent from the current account
 * fill the right half and hide the left; all other messages do the opposite. Images load through
 * the app-wide Volley ImageLoader. Click handlers are created per row and receive this adapter, so
 * they can read its activity and items.
 */
package app.feed2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.fragment.app.FragmentActivity;

import app.common.Adapter;
import model.ChatMessage;

import ir.tallarel.network.R;
import ir.tallarel.network.app.App;

import java.util.ArrayList;
import java.util.List;

public final class ChatListAdapter extends BaseAdapter implements Adapter {

    /**
     * This is the caller's list itself, not a copy, so edits made by the caller show up here the
     * next time the list asks for its count or rows.
     */
    public final List<ChatMessage> items;
    public final Activity activity;
    /**
     * Set on the first getView call from the activity's system service, not in the constructor.
     */
    public LayoutInflater inflater;

    /* Cache the ImageLoader instance. */
    public com.android.volley.toolbox.ImageLoader imageLoader = App.getInstance().getImageLoader();

    public ChatListAdapter(final FragmentActivity activity, final ArrayList<ChatMessage> items) {
        super();
        this.activity = activity;
        this.items = items;
    }

    /* The following methods are needed implemented for the view to properly work */
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row index, so it changes when messages are inserted above a row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ChatViewHolder holder;
        // Retrieve the data item from position.
        ChatMessage data = items.get(position);
        // The inflater is created only once, on the first bound row.
        if (inflater == null) {
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        // A null convertView means there is no recycled row: inflate one, look up every view once,
        // and store the holder as the view's tag. The else branch takes the holder back from the
        // tag of the reused view.
        if (convertView == null) {
            /* Inflate xml resource */
            vi = inflater.inflate(R.layout.chat_left_item_list_row, null);
            holder = new ChatViewHolder();
            holder.leftImage = vi.findViewById(R.id.left_img);
            holder.rightImage = vi.findViewById(R.id.right_img);

            holder.leftItem = vi.findViewById(R.id.leftItem);
            holder.rightItem = vi.findViewById(R.id.rightItem);

            holder.leftUser = vi.findViewById(R.id.left_fromUser);
            holder.leftMessage = vi.findViewById(R.id.left_message);
            holder.leftTimeAgo = vi.findViewById(R.id.left_timeAgo);
            holder.leftReport = vi.findViewById(R.id.left_report);

            holder.rightUser = vi.findViewById(R.id.right_fromUser);
            holder.rightMessage = vi.findViewById(R.id.right_message);
            holder.rightTimeAgo = vi.findViewById(R.id.right_timeAgo);

            holder.seenIcon = vi.findViewById(R.id.seenIcon);

            vi.setTag(holder);

            // This listener is attached only when the row is first created, so a recycled row
            // keeps it for every later message.
            holder.leftUser.setOnClickListener(new UserMenuClickListener(this, 0));
        } else {
            holder = (ChatViewHolder) vi.getTag();
        }


        // Fetched again here in case the field was cleared after construction.
        if (imageLoader == null) {
            imageLoader = App.getInstance().getImageLoader();
        }

        // Tags are reset on every bind so that a recycled row carries its current position, not
        // the one from its previous message.
        holder.rightImage.setTag(position);
        holder.leftImage.setTag(position);
        holder.leftTimeAgo.setTag(position);
        holder.leftMessage.setTag(position);
        holder.leftUser.setTag(position);
        holder.rightTimeAgo.setTag(position);
        holder.rightMessage.setTag(position);
        holder.rightUser.setTag(position);
        holder.leftItem.setTag(position);
        holder.rightItem.setTag(position);
        holder.seenIcon.setTag(position);

        // The message goes on the right only when its sender id equals the signed-in account id,
        // for example 42 == 42; any other sender goes on the left.
        if (App.getInstance().accountId == data.fromUserId) {

            holder.leftItem.setVisibility(View.GONE);
            holder.rightItem.setVisibility(View.VISIBLE);

            // A null photo URL is replaced with an empty string in the message itself, so later
            // binds of the same item skip this step.
            if(data.fromUserPhotoUrl == null)
                data.fromUserPhotoUrl = "";
            if (data.fromUserPhotoUrl.length() > 0) {
                // The default profile photo is used both while the photo loads and if the load
                // fails.
                imageLoader.get(data.fromUserPhotoUrl, com.android.volley.toolbox.ImageLoader.getImageListener(holder.rightUser, R.drawable.profile_default_photo, R.drawable.profile_default_photo));
            } else {
                holder.rightUser.setImageResource(R.drawable.profile_default_photo);
            }

            // A non-zero stickerId means a sticker: a fixed width of 256 pixels, no click action,
            // and the sticker URL instead of the photo URL.
            if (data.stickerId != 0) {
                holder.rightImage.getLayoutParams().width = 256;
                holder.rightImage.requestLayout();
                holder.rightImage.setOnClickListener(null);
                if (data.stickerImgUrl == null)
                    data.stickerImgUrl = "";
                this.imageLoader.get(data.stickerImgUrl, com.android.volley.toolbox.ImageLoader.getImageListener(holder.rightImage, R.drawable.img_loading, R.drawable.img_loading));
                holder.rightImage.setVisibility(View.VISIBLE);
            } else {
                // Not a sticker: hide the image when there is no image URL; otherwise use full
                // width and open the photo on tap.
                if (data.getImageUrl().length() == 0) {
                    holder.rightImage.setVisibility(View.GONE);
                } else {
                    holder.rightImage.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                    holder.rightImage.requestLayout();
                    holder.rightImage.setOnClickListener(new PhotoOpenClickListener(this, data, 0));

                    this.imageLoader.get(data.getImageUrl(), com.android.volley.toolbox.ImageLoader.getImageListener(holder.rightImage, R.drawable.img_loading, R.drawable.img_loading));
                    holder.rightImage.setVisibility(View.VISIBLE);
                }
            }

            // The sender photo was loaded above, but on own messages that view stays hidden.
            holder.rightUser.setVisibility(View.GONE);
            if (data.getMessage().length() > 0) {
                holder.rightMessage.setVisibility(View.VISIBLE);
            } else {
                holder.rightMessage.setVisibility(View.GONE);
            }
            // Each "<br>" becomes a newline; the pattern has no regex metacharacters, so it
            // matches literally.
            holder.rightMessage.setText(data.getMessage().replaceAll("<br>", "\n"));


            // seenAt above zero shows the seen icon; zero or less hides it, which matters because
            // rows are reused.
            if (data.seenAt > 0) {
                holder.seenIcon.setVisibility(View.VISIBLE);
            } else {
                holder.seenIcon.setVisibility(View.GONE);
            }
            holder.rightTimeAgo.setText(data.timeAgo);
            holder.rightMessage.setOnLongClickListener(new CopyLongClickListener(this, data, 0));

        } else {

            holder.rightItem.setVisibility(View.GONE);
            holder.leftItem.setVisibility(View.VISIBLE);

            if(data.fromUserPhotoUrl == null)
                data.fromUserPhotoUrl = "";
            if (data.fromUserPhotoUrl.length() > 0) {
                imageLoader.get(data.fromUserPhotoUrl, com.android.volley.toolbox.ImageLoader.getImageListener(holder.leftUser, R.drawable.profile_default_photo, R.drawable.profile_default_photo));
            } else {
                holder.leftUser.setImageResource(R.drawable.profile_default_photo);
            }

            // A sticker shows its sticker image. Any other message without a thumbnail shows no
            // image here.
            if (data.getImageUrl().length() == 0 && data.stickerId == 0) {
                holder.leftImage.setVisibility(View.GONE);
            } else {
                if (data.stickerId == 0) {
                    holder.leftImage.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                    holder.leftImage.requestLayout();
                    holder.leftImage.setOnClickListener(new PhotoOpenClickListener(this, data, 1));

                } else {
                    holder.leftImage.setOnClickListener(null);
                    holder.leftImage.getLayoutParams().width = 256;
                    holder.leftImage.requestLayout();
                }
                this.imageLoader.get(data.stickerId == 0 ? data.getImageUrl() : (data.stickerImgUrl == null ? "" : data.stickerImgUrl), com.android.volley.toolbox.ImageLoader.getImageListener(holder.leftImage, R.drawable.img_loading, R.drawable.img_loading));
                holder.leftImage.setVisibility(View.VISIBLE);
            }

            if (data.getMessage().length() > 0) {
                holder.leftMessage.setVisibility(View.VISIBLE);
            } else {
                holder.leftMessage.setVisibility(View.GONE);
            }
            holder.leftMessage.setText(data.getMessage().replaceAll("<br>", "\n"));

            holder.leftTimeAgo.setText(data.timeAgo);
            holder.leftMessage.setOnLongClickListener(new CopyLongClickListener(this, data, 1));
            // Only the left side has a report link, underlined here and using menu mode 1.
            holder.leftReport.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
            holder.leftReport.setOnClickListener(new UserMenuClickListener(this, 1));
        }

        return vi;
    }



}
