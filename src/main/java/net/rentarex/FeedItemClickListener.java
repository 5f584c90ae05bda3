package net.rentarex;

/**
 * Receives taps on the hashtags that HashtagSpanFactory links in a post's text.
 */
public interface FeedItemClickListener {
    void onHashtagClick(CharSequence text);
}
