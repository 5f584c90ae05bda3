// Stand-in for com.like:LikeButton (jd-alexander/LikeButton), which the registry doesn't serve.
// Only what the app's code uses.
package com.like;

/** Told when the user toggles a {@link LikeButton}. */
public interface OnLikeListener {
    void liked(LikeButton likeButton);

    void unLiked(LikeButton likeButton);
}
