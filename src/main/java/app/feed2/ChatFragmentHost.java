package app.feed2;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import app.ui.FeedItemClickListener;
import ir.tallarel.network.R;
import model.CommentItem;

import java.util.List;

/**
 * The comments under a gallery item (ViewItemFragment). A row shows the author's photo and name, the
 * comment and its age; the photo and the name open the author's profile, the menu button opens the
 * comment menu (FeedItemClickListener type 6, handled by MessageMenuListener through listener).
 */
public final class ChatFragmentHost extends RecyclerView.Adapter<ChatFragmentHost.CommentHolder> {

    public final Context context;
    public final Activity activity;
    public final List items;
    /** The screen the comment menu acts on; set by the host fragment. */
    public MessageActionHost listener;

    public ChatFragmentHost(Activity activity, List items) {
        this.context = activity;
        this.activity = activity;
        this.items = items;
    }

    public static final class CommentHolder extends RecyclerView.ViewHolder {
        public final ImageView photoView, moreButton;
        public final TextView fullnameView, commentView, timeView;

        public CommentHolder(View view) {
            super(view);
            photoView = view.findViewById(R.id.photo_image);
            moreButton = view.findViewById(R.id.more_button);
            fullnameView = view.findViewById(R.id.fullname);
            commentView = view.findViewById(R.id.comment);
            timeView = view.findViewById(R.id.time_ago);
        }
    }

    @Override
    public CommentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CommentHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment, parent, false));
    }

    @Override
    public void onBindViewHolder(CommentHolder holder, int position) {
        CommentItem comment = (CommentItem) items.get(position);
        String photo = comment.user.lowPhotoUrl;
        if (photo != null && photo.length() > 0) {
            Glide.with(context).load(photo).into(holder.photoView);
        } else {
            Glide.with(context).load(R.drawable.profile_default_photo).into(holder.photoView);
        }
        holder.fullnameView.setText(comment.user.fullname);
        holder.commentView.setText(comment.comment);
        holder.timeView.setText(comment.timeAgo);

        holder.photoView.setOnClickListener(new ProfileClickListener2(this, comment, 0));
        holder.fullnameView.setOnClickListener(new ProfileClickListener2(this, comment, 1));
        holder.moreButton.setOnClickListener(new FeedItemClickListener(position, this, 6, comment));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
