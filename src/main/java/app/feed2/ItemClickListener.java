/*
 * Turns a tap on one part of a feed row into navigation. Each listener is built with the row's
 * adapter, its item and a kind code. onClick switches on the kind to start an activity through the
 * adapter's context, open a link in the browser, or hand a video to the adapter's player methods.
 * Link and photo taps go through the two private helpers at the end.
 */
package app.feed2;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.util.ArrayList;

import ir.tallarel.network.LikersActivity;
import ir.tallarel.network.MediaViewerActivity;
import ir.tallarel.network.PhotoViewActivity;
import ir.tallarel.network.ProfileActivity;
import ir.tallarel.network.ViewItemActivity;

import model.FeedItem;
import model.MediaItem2;

/**
 * Taps on the parts of a feed row, by kind:
 * 0 text/body and 2 comment button open the post; 1 the counters open its likers;
 * 3, 18 the author and 11 the "reposted by" line open the author's profile;
 * 5, 6, 12, 13 open the reposted author's profile (by username);
 * 4 the post's own link, 10 and 17 the repost's link open in the browser;
 * 19 the post's image, 7 and 14 the reposted image open in the photo viewer;
 * 20, 21 the post's video, 8, 9, 15, 16 the reposted video (or YouTube video) play.
 */
public final class ItemClickListener implements View.OnClickListener {
    public final FeedAdapter adapter;
    public final FeedItem item;
    public final int kind;

    public ItemClickListener(FeedAdapter adapter, FeedItem item, int kind) {
        this.adapter = adapter;
        this.item = item;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        // Kinds missing from the cases below, such as 8, 9, 15 and 16, fall into default and play
        // the reposted video.
        switch (kind) {
            case 0:
            case 2: {
                Intent intent = new Intent(adapter.context, ViewItemActivity.class);
                intent.putExtra("itemId", item.id);
                adapter.context.startActivity(intent);
                break;
            }
            case 1: {
                Intent intent = new Intent(adapter.context, LikersActivity.class);
                intent.putExtra("itemId", item.id);
                adapter.context.startActivity(intent);
                break;
            }
            case 3:
            case 11:
            case 18: {
                Intent intent = new Intent(adapter.context, ProfileActivity.class);
                intent.putExtra("profileId", item.fromUserId);
                adapter.context.startActivity(intent);
                break;
            }
            case 5:
            case 6:
            case 12:
            case 13: {
                Intent intent = new Intent(adapter.context, ProfileActivity.class);
                // The reposted author is passed by username under "key", whereas the post's own
                // author goes by id under "profileId".
                intent.putExtra("key", item.repostUsername);
                adapter.context.startActivity(intent);
                break;
            }
            case 4:
                openLink(item.getLinkUrl());
                break;
            case 10:
            case 17:
                openLink(item.linkUrl);
                break;
            case 19:
                // With a positive image count, the viewer gets a one-element list holding the
                // photo URL, plus the item id and the count, and starts at position 0. With a
                // count of zero or less, the single photo view opens instead.
                if (item.imageCount > 0) {
                    ArrayList<MediaItem2> images = new ArrayList<>();
                    images.add(new MediaItem2(0, "", "", item.getPhotoUrl(), ""));
                    Intent intent = new Intent(adapter.context, MediaViewerActivity.class);
                    intent.putExtra("itemId", item.id);
                    intent.putExtra("count", item.imageCount);
                    intent.putExtra("position", 0);
                    intent.putParcelableArrayListExtra("images", images);
                    adapter.context.startActivity(intent);
                } else {
                    openPhoto(item.getPhotoUrl());
                }
                break;
            case 7:
            case 14:
                openPhoto(item.repostImageUrl);
                break;
            case 20:
            case 21:
                // An absent or empty video URL falls back to the YouTube code, which is passed on
                // as it is.
                if (item.getVideoUrl() != null && item.getVideoUrl().length() != 0) {
                    adapter.openVideo(item.getVideoUrl());
                } else {
                    adapter.openYouTubeVideo(item.youTubeVideoCode);
                }
                break;
            default:
                if (item.repostVideoUrl != null && item.repostVideoUrl.length() != 0) {
                    adapter.openVideo(item.repostVideoUrl);
                } else {
                    adapter.openYouTubeVideo(item.repostYouTubeVideoCode);
                }
                break;
        }
    }

    /**
     * Hands the URL to the photo view under "imgUrl"; a null URL is passed through as it is.
     */
    private void openPhoto(String url) {
        Intent intent = new Intent(adapter.context, PhotoViewActivity.class);
        intent.putExtra("imgUrl", url);
        adapter.context.startActivity(intent);
    }

    private void openLink(String url) {
        // A null or empty link returns here, so no browser intent is started.
        if (url == null || url.length() == 0) {
            return;
        }
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }
        adapter.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
