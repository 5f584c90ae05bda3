// Stand-in for com.like:LikeButton (jd-alexander/LikeButton), which the registry doesn't serve.
// Only what the app's code uses: a toggle view with a liked state and OnLikeListener callbacks.
package com.like;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/** A heart that toggles between liked and not liked on click (when enabled). */
public class LikeButton extends FrameLayout implements View.OnClickListener {

    private static final int LIKED_COLOR = Color.rgb(0xE5, 0x39, 0x35);
    private static final int UNLIKED_COLOR = Color.rgb(0x9E, 0x9E, 0x9E);

    private final ImageView icon;
    private final GradientDrawable shape = new GradientDrawable();
    private boolean isChecked;
    private OnLikeListener likeListener;

    public LikeButton(Context context) {
        this(context, null);
    }

    public LikeButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LikeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        icon = new ImageView(context);
        shape.setShape(GradientDrawable.OVAL);
        icon.setImageDrawable(shape);
        addView(icon, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        updateIcon();
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (!isEnabled()) {
            return;
        }
        isChecked = !isChecked;
        updateIcon();
        if (likeListener != null) {
            if (isChecked) {
                likeListener.liked(this);
            } else {
                likeListener.unLiked(this);
            }
        }
    }

    /** Sets the state without calling the listener. A null status counts as not liked. */
    public void setLiked(Boolean status) {
        isChecked = Boolean.TRUE.equals(status);
        updateIcon();
    }

    public boolean isLiked() {
        return isChecked;
    }

    public void setOnLikeListener(OnLikeListener likeListener) {
        this.likeListener = likeListener;
    }

    private void updateIcon() {
        shape.setColor(isChecked ? LIKED_COLOR : UNLIKED_COLOR);
        icon.invalidate();
    }
}
