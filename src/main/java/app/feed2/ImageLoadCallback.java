/*
 * Reports a FeedItem with the width and height given when its image loads.
 */
package app.feed2;

import model.FeedItem;

public interface ImageLoadCallback {
    void onImageLoaded(FeedItem item, int width, int height);
}
