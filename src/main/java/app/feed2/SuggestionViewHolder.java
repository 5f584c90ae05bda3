/*
 * Looks up the avatar, name and username views of one suggestion row once, so SuggestionAdapter
 * can fill them on every bind; a missing id leaves its field null.
 */
package app.feed2;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mikhaellopez.circularimageview.CircularImageView;

import ir.tallarel.network.R;

public final class SuggestionViewHolder extends RecyclerView.ViewHolder {
    public final CircularImageView avatar;
    public final TextView nameView;
    public final TextView usernameView;

    public SuggestionViewHolder(View view) {
        super(view);
        avatar = view.findViewById(R.id.suggestion_avatar);
        nameView = view.findViewById(R.id.suggestion_name);
        usernameView = view.findViewById(R.id.suggestion_username);
    }
}
