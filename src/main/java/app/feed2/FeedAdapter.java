/*
 * Binds a list of FeedItem posts to recycled PostViewHolder rows, with one layout for every row.
 * onBindViewHolder starts by hiding optional views. It then fills the author header, text, media,
 * location, counters, link card, repost views and thread connectors, and ends with the poll
 * through bindVoteOptions. Images load asynchronously through the app's Volley ImageLoader and
 * through Picasso, and listener objects toggle the progress bars and play icons. Taps go to
 * listener objects that receive this adapter, the item and sometimes the holder or position.
 * loadItemDetails sends a poll vote, onHashtagClick opens the hashtag screen, and openVideo and
 * openYouTubeVideo start the player activities.
 */
package app.feed2;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.like.LikeButton;

import ir.tallarel.network.HashtagsActivity;
import ir.tallarel.network.R;
import ir.tallarel.network.VideoViewActivity;
import ir.tallarel.network.ViewYouTubeVideoActivity;
import ir.tallarel.network.app.App;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.http2.HashtagSpanFactory;
import app.sheet.ClickHandler;
import app.ui.ApiCallback;
import app.ui.TagLinker;
import app.common.Adapter;
import model.FeedItem;
import net.rentarex.FeedItemClickListener;

/**
 * The adapter passes itself to its listener objects (ItemClickListener, PositionClickListener,
 * ActionClickListener, ReactionClickListener, ClickHandler, ApiCallback), so taps and responses
 * reach its fields and methods through that reference. It also passes itself to
 * HashtagSpanFactory, so hashtag taps come back to onHashtagClick.
 */
public final class FeedAdapter extends RecyclerView.Adapter<PostViewHolder> implements Adapter, FeedItemClickListener {

    /**
     * Holds the FragmentActivity from the constructor. It serves as the Picasso context, as the
     * source of string resources and as the starter of the hashtag and video activities. Because
     * it is an Activity context, startActivity needs no new-task flag.
     */
    public final Context context;
    /**
     * The constructor replaces this initial empty list with the caller's list object, so the
     * caller and the adapter share one list. Positions passed to onBindViewHolder and
     * loadItemDetails index straight into it.
     */
    public List<FeedItem> items = new ArrayList<>();
    public ImageLoadCallback listener;
    /**
     * Builds clickable hashtag spans only on the pre-API-24 path of the description blocks. On
     * newer releases TagLinker is used instead.
     */
    public final HashtagSpanFactory hashtagLinker;
    /**
     * Volley loader taken from the App singleton. It loads author photos, repost author photos and
     * link card images through ImageLoader.getImageListener.
     */
    public final com.android.volley.toolbox.ImageLoader imageLoader;

    /**
     * Stores the list reference as given, without copying it, and fetches the shared image loader
     * from App before the hashtag span factory is created.
     */
    public FeedAdapter(FragmentActivity context, ArrayList<FeedItem> items) {
        com.android.volley.toolbox.ImageLoader loader = App.getInstance().getImageLoader();
        this.context = context;
        this.items = items;
        if (loader == null) loader = App.getInstance().getImageLoader();
        imageLoader = loader;
        hashtagLinker = new HashtagSpanFactory();
    }

    // Shows the likes counter of a bound row, or hides it when there are no likes
    public static void updateLikesCount(FeedAdapter adapter, PostViewHolder holder, FeedItem item) {
        TextView likesText = holder.likesCount;
        if (likesText != null) {
            if (item.likesCount > 0) {
                likesText.setVisibility(View.VISIBLE);
                holder.likesCount.setText(Integer.toString(item.likesCount));
            } else {
                likesText.setVisibility(View.GONE);
            }
        }
    }

    @NonNull
    @Override
    public PostViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false, because RecyclerView attaches the row itself. The
        // parent is still passed so that the layout params of item_list_row resolve.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_list_row, parent, false);
        return new PostViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull PostViewHolder holder, int position) {
        // The position comes from RecyclerView and must be inside the shared items list. If the
        // list changed without a notify call, this get can throw.
        FeedItem item = items.get(position);
        
        // Reset visibility
        hideOptionalViews(holder);
        // Holders are recycled, so views left visible by the previous item are hidden here first.
        // Each block below then shows only what the current item has.
        holder.countersContainer.setVisibility(View.GONE);
        holder.linkContainer.setVisibility(View.GONE);
        holder.videoPlayImage.setVisibility(View.GONE);
        holder.imageProgressBar.setVisibility(View.GONE);
        holder.videoProgressBar.setVisibility(View.GONE);
        holder.imageLayout.setVisibility(View.GONE);
        holder.imagesCounterLayout.setVisibility(View.GONE);
        holder.videoLayout.setVisibility(View.GONE);
        holder.locationLayout.setVisibility(View.GONE);
        holder.repostedByLayout.setVisibility(View.GONE);
        
        // Author photo
        holder.authorPhoto.setVisibility(View.VISIBLE);
        // The same photo view is rewired later with a different listener when the row shows a
        // repost, so this listener holds only for ordinary posts.
        holder.authorPhoto.setOnClickListener(new ItemClickListener(this, item, 3));
        holder.linkSubtitle.setOnClickListener(new ItemClickListener(this, item, 11));
        
        // getFromUserPhotoUrl must not return null, because length() is called on it directly. An
        // empty URL selects the default profile drawable.
        if (item.getFromUserPhotoUrl().length() != 0) {
            // Volley shows profile_default_photo while loading and again if the request fails, so
            // the view never stays blank.
            imageLoader.get(item.getFromUserPhotoUrl(), com.android.volley.toolbox.ImageLoader.getImageListener(holder.authorPhoto, R.drawable.profile_default_photo, R.drawable.profile_default_photo));
        } else {
            holder.authorPhoto.setVisibility(View.VISIBLE);
            holder.authorPhoto.setImageResource(R.drawable.profile_default_photo);
        }
        
        // Only the exact value 1 shows the verified icon. Any other value hides it.
        holder.authorIcon.setVisibility(item.fromUserVerify == 1 ? View.VISIBLE : View.GONE);
        
        // Worked example: a full name of "  " or "null" trims to "", and username " @amir "
        // resolves to "amir". The display name then falls back to "amir" and the handle line reads
        // "@amir". With both name and username empty, the handle line is left empty instead of
        // showing a lone "@".
        String displayNameValue = getTrimmedOrEmpty(item.fromUserFullname);
        String usernameValue = resolveUsername(item.fromUserUsername, displayNameValue);
        String displayName = displayNameValue.isEmpty() ? usernameValue : displayNameValue;
        holder.authorName.setVisibility(View.VISIBLE);
        holder.authorName.setText(displayName);
        holder.username.setText(usernameValue.isEmpty() ? "" : "@" + usernameValue);
        holder.usernameDup.setText(usernameValue.isEmpty() ? "" : "@" + usernameValue);
        // TextView.length() counts the characters of the text just set. A display name of 17 or
        // more characters moves the handle to usernameDup, which the layout can place on its own
        // line, and hides username. A name of 16 characters or fewer keeps the handle in username.
        if (holder.authorName.length() > 16) {
            holder.username.setVisibility(View.GONE);
            holder.usernameDup.setVisibility(View.VISIBLE);
        } else {
            holder.username.setVisibility(View.VISIBLE);
            holder.usernameDup.setVisibility(View.GONE);
        }
        holder.authorName.setOnClickListener(new ItemClickListener(this, item, 18));
        
        // Feelings
        if (item.feeling != 0) {
            holder.feelingIcon.setVisibility(View.VISIBLE);
            App.getInstance().getImageLoader()
                    .get("https://social.example/feelings/" + item.feeling + ".png", com.android.volley.toolbox.ImageLoader.getImageListener(holder.feelingIcon, R.drawable.mood, R.drawable.mood));
        } else {
            holder.feelingIcon.setVisibility(View.GONE);
        }
        
        // Location
        if (buildSubtitle(item).length() > 0) {
            holder.locationLayout.setVisibility(View.VISIBLE);
            holder.locationLabel.setText(buildSubtitle(item));
        }
        
        // Image
        if (item.getPhotoUrl().length() != 0) {
            // The image layout, the image and its progress bar are shown together.
            // LoadStateListener receives the progress bar and the image and is expected to settle
            // them when Picasso finishes.
            holder.imageLayout.setVisibility(View.VISIBLE);
            holder.itemImage.setVisibility(View.VISIBLE);
            holder.imageProgressBar.setVisibility(View.VISIBLE);
            com.squareup.picasso.Picasso.with(context)
                .load(item.getPhotoUrl())
                .into(holder.itemImage, new LoadStateListener(holder.imageProgressBar, holder.itemImage, 2));
        }
        
        // Multiple images
        if (item.imageCount != 0) {
            holder.imagesCounterLayout.setVisibility(View.VISIBLE);
            holder.imagesCounterLabel.setText(" +" + item.imageCount);
        }
        
        // Video
        if (item.getVideoUrl() != null && item.getVideoUrl().length() != 0) {
            holder.videoLayout.setVisibility(View.VISIBLE);
            holder.videoImage.setVisibility(View.VISIBLE);
            holder.videoProgressBar.setVisibility(View.VISIBLE);
            com.squareup.picasso.Picasso.with(context)
                .load(item.getVideoImgUrl())
                .into(holder.videoImage, new ImageLoadListener2(holder.videoProgressBar, holder.videoPlayImage, holder.videoImage, 2));
        } else {
            // A null YouTube code is rewritten to "" on the item itself, so the bind mutates the
            // model. An empty code hides the video thumbnail.
            if (item.youTubeVideoCode == null) item.youTubeVideoCode = "";
            if (item.youTubeVideoCode != null) {
                if (item.youTubeVideoCode == null) item.youTubeVideoCode = "";
                if (item.youTubeVideoCode.length() != 0) {
                    holder.videoLayout.setVisibility(View.VISIBLE);
                    holder.videoImage.setVisibility(View.VISIBLE);
                    holder.videoProgressBar.setVisibility(View.VISIBLE);
                    // Loads the stored YouTube thumbnail URL. SimpleImageLoadListener receives the
                    // progress bar and play icon, but not the image view.
                    com.squareup.picasso.Picasso.with(context)
                        .load(item.youTubeVideoImg)
                        .into(holder.videoImage, new SimpleImageLoadListener(holder.videoProgressBar, holder.videoPlayImage, 2));
                } else {
                    holder.videoImage.setVisibility(View.GONE);
                }
            } else {
                holder.videoImage.setVisibility(View.GONE);
            }
        }
        
        // These listeners are attached even when the image and video views are hidden. The repost
        // branch below overwrites them with its own codes when it applies.
        holder.itemImage.setOnClickListener(new ItemClickListener(this, item, 19));
        holder.videoImage.setOnClickListener(new ItemClickListener(this, item, 20));
        holder.videoPlayImage.setOnClickListener(new ItemClickListener(this, item, 21));
        
        // Message
        if (item.profileChangeType == 0) {
            if (item.getText().length() != 0) {
                holder.description.setVisibility(View.VISIBLE);
                holder.descriptionDup.setVisibility(View.VISIBLE);
                // Both views first get the raw text with <br> turned into newlines. description is
                // then overwritten below with the HTML-parsed, hashtag-linked version, while
                // descriptionDup keeps the plain text.
                holder.description.setText(item.getText().replaceAll("<br>", "\n"));
                holder.descriptionDup.setText(item.getText().replaceAll("<br>", "\n"));
                holder.description.setMovementMethod(LinkMovementMethod.getInstance());
                holder.descriptionDup.setMovementMethod(LinkMovementMethod.getInstance());
                String str = item.getText();
                Spanned spannedData;
                // From API 24 fromHtml takes a mode flag, and TagLinker.highlightTags styles the
                // plain text. Older releases use the single-argument fromHtml, and hashtagLinker
                // builds spans whose clicks call back into this adapter. In both cases the spanned
                // result is flattened with toString before tags are linked, so HTML styling is
                // dropped and only the text remains.
                if (Build.VERSION.SDK_INT >= 24) {
                    spannedData = Html.fromHtml(str, Html.FROM_HTML_MODE_LEGACY);
                    holder.description.setText(TagLinker.highlightTags(context, spannedData.toString()));
                    holder.description.setMovementMethod(LinkMovementMethod.getInstance());
                } else {
                    spannedData = Html.fromHtml(str);
                    holder.description.setText(hashtagLinker.buildSpannable(spannedData.toString(), this, "#5BCFF2"), TextView.BufferType.SPANNABLE);
                }
                // The long-press copy listener is attached only when text exists. A recycled
                // holder whose new item has no text keeps its previous long-click listener.
                holder.description.setOnLongClickListener(new CopyLongClickListener(this, item, 2));
            } else {
                holder.description.setVisibility(View.GONE);
            }
        } else if (item.profileChangeType == 1) {
            holder.description.setVisibility(View.VISIBLE);
            // Uses fromUserFullname as stored, without getTrimmedOrEmpty, so a null name is
            // rendered as the text "null".
            holder.description.setText(item.fromUserFullname + " " + context.getString(R.string.label_updated_profile_photo));
        } else {
            holder.description.setVisibility(View.VISIBLE);
            holder.description.setText(item.fromUserFullname + " " + context.getString(R.string.label_updated_cover_photo));
        }
        
        // Time
        holder.timeAgo.setVisibility(View.VISIBLE);
        holder.timeAgo.setText(item.timeAgo);

        // One listener instance, code 0, is shared by the visible description, the body container
        // and the show-thread label. All three open the same item action.
        ItemClickListener clickListener = new ItemClickListener(this, item, 0);
        if (holder.description != null && holder.description.getVisibility() == View.VISIBLE) {
            holder.description.setOnClickListener(clickListener);
        }
        if (holder.bodyContainer != null) {
            holder.bodyContainer.setOnClickListener(clickListener);
        }

        // Consecutive posts of one author in the same thread are drawn joined
        boolean needsIncomingThreadConnector = position > 0
                && position < items.size()
                && items.get(position - 1) != null
                && isSameThread(items.get(position - 1), item);
        // position + 1 < items.size() guards the look-ahead, so the last row never has an outgoing
        // connector.
        boolean needsOutgoingThreadConnector = position >= 0
                && (position + 1) < items.size()
                && items.get(position + 1) != null
                && isSameThread(item, items.get(position + 1));

        // The footer divider shows when the next row continues this thread. It also shows when
        // this item heads a thread (isThreaded or threadSize above 1) without being a thread item
        // itself.
        if (holder.footerDivider != null) {
            holder.footerDivider.setVisibility(needsOutgoingThreadConnector
                    || ((item.isThreaded || (item.threadSize > 1)) && !item.isThreadItem())
                    ? View.VISIBLE : View.GONE);
        }

        // view14 is found by id on each bind rather than held in the holder. It is hidden when the
        // next row joins this one, so no separator splits the thread.
        View divider14 = holder.itemView.findViewById(R.id.view14);
        if (divider14 != null) {
            divider14.setVisibility(needsOutgoingThreadConnector ? View.GONE : View.VISIBLE);
        }

        // The label appears only on a thread head whose continuation is not the next row. When the
        // continuation directly follows, the connector already shows it. Clearing the listener
        // when hidden stops a recycled row from keeping an old tap target.
        if (holder.showThreadLabel != null) {
            boolean showThreadLabel = (item.isThreaded || (item.threadSize > 1))
                    && !item.isThreadItem()
                    && !needsOutgoingThreadConnector;
            holder.showThreadLabel.setVisibility(showThreadLabel ? View.VISIBLE : View.GONE);
            holder.showThreadLabel.setOnClickListener(showThreadLabel ? clickListener : null);
        }

        // Only the top padding changes. It becomes 0 for an incoming connector, and otherwise the
        // view's current top padding is written back.
        if (holder.itemView instanceof ViewGroup) {
            holder.itemView.setPadding(
                    holder.itemView.getPaddingLeft(),
                    needsIncomingThreadConnector ? 0 : holder.itemView.getPaddingTop(),
                    holder.itemView.getPaddingRight(),
                    holder.itemView.getPaddingBottom()
            );
        }
        
        // Menu
        holder.menuButton.setVisibility(View.VISIBLE);
        // PositionClickListener receives the adapter position as well as the item, with action 0
        // for the menu and action 1 for repost below.
        holder.menuButton.setOnClickListener(new PositionClickListener(this, item, position, 0));
        // ScaleOnTouchListener receives the menu button itself, so the touch effect is applied to
        // that view.
        holder.menuButton.setOnTouchListener(new ScaleOnTouchListener(this, holder.menuButton));
        
        // Counters
        if (item.commentsCount > 0 || item.likesCount > 0) {
            holder.commentsIcon.setVisibility(View.GONE);
            holder.commentsCount.setVisibility(View.GONE);
            holder.likesIcon.setVisibility(View.GONE);
            holder.likesCount.setVisibility(View.GONE);
            holder.countersContainer.setVisibility(View.VISIBLE);
            if (item.commentsCount > 0) {
                holder.commentsIcon.setVisibility(View.GONE);
                holder.commentsCount.setVisibility(View.VISIBLE);
                holder.commentsCount.setText(Integer.toString(item.commentsCount));
            }
            if (item.likesCount > 0) {
                holder.likesIcon.setVisibility(View.GONE);
                holder.likesCount.setVisibility(View.VISIBLE);
                holder.likesCount.setText(Integer.toString(item.likesCount));
            }
        } else {
            holder.countersContainer.setVisibility(View.GONE);
        }

        View countersButton = holder.countersButton;
        if (countersButton != null) {
            // The counters row opens the item with code 1. A layout without countersButton simply
            // gets no listener.
            countersButton.setOnClickListener(new ItemClickListener(this, item, 1));
        }

        TextView repostsText = holder.repostsCount;
        if (repostsText != null) {
            // Repost counts follow the same rule as likes: digits above zero, hidden at zero or
            // below.
            if (item.repostsCount > 0) {
                repostsText.setVisibility(View.VISIBLE);
                repostsText.setText(Integer.toString(item.repostsCount));
            } else {
                repostsText.setVisibility(View.GONE);
            }
        }

        LikeButton likeButton = holder.likeButton;
        if (likeButton != null) {
            // The like button only displays state and cannot be tapped. Taps are taken by
            // likeButtonLayout through ActionClickListener action 0, which also receives the
            // holder so it can update this row. isLiked() is compared with Boolean.TRUE, so a null
            // result shows as not liked.
            likeButton.setEnabled(false);
            likeButton.setClickable(false);
            likeButton.setLiked(Boolean.TRUE.equals(item.isLiked()));
        }
        holder.likeButtonLayout.setOnClickListener(new ActionClickListener(this, item, holder, 0));
        holder.commentButtonLayout.setOnClickListener(new ItemClickListener(this, item, 2));

        View viewsLayout = holder.viewsButtonLayout;
        if (viewsLayout != null) {
            TextView viewsCount = holder.itemView.findViewById(R.id.item_views_count);
            // When the server has no positive view count, a figure is derived from engagement and
            // floored at 1. For example, 2 likes, 1 comment and 0 reposts give 2*3 + 1*5 + 0*8 =
            // 11, and all zeros give 1. The value is then shortened by formatCount.
            int fallbackViews = Math.max(item.likesCount * 3 + item.commentsCount * 5 + item.repostsCount * 8, 1);
            int viewsValue = item.viewsCount > 0 ? item.viewsCount : fallbackViews;
            if (viewsCount != null) {
                viewsCount.setVisibility(View.VISIBLE);
                viewsCount.setText(formatCount(viewsValue));
            }
            // The views area is display only. Its listener, clickability and focusability are
            // cleared so it takes no taps or focus on a recycled row.
            viewsLayout.setOnClickListener(null);
            viewsLayout.setClickable(false);
            viewsLayout.setFocusable(false);
        }

        ImageButton bookmarkButton = holder.bookmarkButton;
        if (bookmarkButton != null) {
            // isFavorite() chooses the filled or outline drawable. Taps go to ActionClickListener
            // action 1, which gets the holder so it can redraw this row.
            bookmarkButton.setImageResource(item.isFavorite() ? R.drawable.ic_bookmark_filled : R.drawable.ic_bookmark_outline);
            bookmarkButton.setOnClickListener(new ActionClickListener(this, item, holder, 1));
        }

        holder.repostButtonLayout.setOnClickListener(new PositionClickListener(this, item, position, 1));
        // The share handler receives only the adapter and code 12, not the item.
        holder.shareButtonLayout.setOnClickListener(new ClickHandler(this, 12));
        
        // Link
        if (item.getLinkUrl() != null && item.getLinkUrl().length() > 0) {
            holder.linkContainer.setVisibility(View.VISIBLE);
            holder.linkContainer.setOnClickListener(new ItemClickListener(this, item, 4));
            if (item.linkCardImage == null) item.linkCardImage = "";
            if (item.linkCardImage != null) {
                if (item.linkCardImage == null) item.linkCardImage = "";
                if (item.linkCardImage.length() != 0) {
                    if (item.linkCardImage == null) item.linkCardImage = "";
                    imageLoader.get(item.linkCardImage, com.android.volley.toolbox.ImageLoader.getImageListener(holder.linkImage, R.drawable.img_link, R.drawable.img_link));
                } else {
                    holder.linkImage.setImageResource(R.drawable.img_link);
                }
            } else {
                holder.linkImage.setImageResource(R.drawable.img_link);
            }
            if (item.linkCardTitle == null || item.linkCardTitle.length() == 0) {
                holder.linkTitle.setText("Link");
            } else {
                holder.linkTitle.setText(item.linkCardTitle);
            }
            if (item.linkCardDescription == null) item.linkCardDescription = "";
            if (item.linkCardDescription != null) {
                if (item.linkCardDescription == null) item.linkCardDescription = "";
                if (item.linkCardDescription.length() != 0) {
                    if (item.linkCardDescription == null) item.linkCardDescription = "";
                    holder.linkDescription.setText(item.linkCardDescription);
                } else {
                    holder.linkDescription.setText("Link");
                }
            } else {
                holder.linkDescription.setText("Link");
            }
        }
        
        // Repost / Reshare
        if (item.id != 0 && item.getText().length() == 0 && item.getVideoUrl().length() == 0 && item.getPhotoUrl().length() == 0) {
            holder.repostCardContainer.setVisibility(View.GONE);
            holder.repostedByLayout.setVisibility(View.VISIBLE);
            holder.linkSubtitle.setText(item.fromUserFullname);
            if (item.repostType == 0 && item.getText().length() == 0 && item.getVideoUrl().length() == 0 && item.getPhotoUrl().length() == 0) {
                holder.repostMessageContainer.setVisibility(View.GONE);
                holder.repostLinkContainer.setVisibility(View.GONE);
                holder.authorPhoto.setVisibility(View.VISIBLE);
                // In this branch the author photo and name open with codes 5 and 6 instead of 3
                // and 18, so taps target the reposted author.
                holder.authorPhoto.setOnClickListener(new ItemClickListener(this, item, 5));
                // repostAuthorPhoto, repostImageUrl and repostText must be non-null here, because
                // length() is called on them without checks.
                if (item.repostAuthorPhoto.length() != 0) {
                    imageLoader.get(item.repostAuthorPhoto, com.android.volley.toolbox.ImageLoader.getImageListener(holder.authorPhoto, R.drawable.profile_default_photo, R.drawable.profile_default_photo));
                } else {
                    holder.authorPhoto.setVisibility(View.VISIBLE);
                    holder.authorPhoto.setImageResource(R.drawable.profile_default_photo);
                }
                if (item.repostVerified == 1) {
                    holder.authorIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.authorIcon.setVisibility(View.GONE);
                }
                holder.authorName.setVisibility(View.VISIBLE);
                holder.authorName.setText(item.repostAuthorName);
                holder.authorName.setOnClickListener(new ItemClickListener(this, item, 6));
                holder.username.setVisibility(View.VISIBLE);
                holder.username.setText("@" + item.repostUsername);
                // The reposted image reuses the main image slots with LoadStateListener code 0.
                // The reposted image count replaces the main badge, and a zero count hides the
                // badge.
                if (item.repostImageUrl.length() != 0) {
                    holder.imageLayout.setVisibility(View.VISIBLE);
                    if (item.repostImagesCount != 0) {
                        holder.imagesCounterLayout.setVisibility(View.VISIBLE);
                        holder.imagesCounterLabel.setText(" +" + item.repostImagesCount);
                    } else {
                        holder.imagesCounterLayout.setVisibility(View.GONE);
                    }
                    holder.itemImage.setVisibility(View.VISIBLE);
                    holder.imageProgressBar.setVisibility(View.VISIBLE);
                    com.squareup.picasso.Picasso.with(context)
                        .load(item.repostImageUrl)
                        .into(holder.itemImage, new LoadStateListener(holder.imageProgressBar, holder.itemImage, 0));
                }
                // A reposted uploaded video wins over a reposted YouTube code. A null thumbnail
                // URL is rewritten to "" before being handed to Picasso.
                if (item.repostVideoUrl == null || item.repostVideoUrl.length() == 0) {
                    if (item.repostYouTubeVideoCode != null && item.repostYouTubeVideoCode.length() != 0) {
                        holder.videoLayout.setVisibility(View.VISIBLE);
                        holder.videoImage.setVisibility(View.VISIBLE);
                        holder.videoProgressBar.setVisibility(View.VISIBLE);
                        com.squareup.picasso.Picasso.with(context)
                            .load(item.repostYouTubeVideoImg)
                            .into(holder.videoImage, new SimpleImageLoadListener(holder.videoProgressBar, holder.videoPlayImage, 0));
                    }
                } else {
                    holder.videoLayout.setVisibility(View.VISIBLE);
                    holder.videoImage.setVisibility(View.VISIBLE);
                    holder.videoProgressBar.setVisibility(View.VISIBLE);
                    com.squareup.picasso.Picasso loader = com.squareup.picasso.Picasso.with(context);
                    if (item.repostVideoImgUrl == null) item.repostVideoImgUrl = "";
                    loader.load(item.repostVideoImgUrl).into(holder.videoImage, new ImageLoadListener2(holder.videoProgressBar, holder.videoPlayImage, holder.videoImage, 0));
                }
                // Codes 7, 8 and 9 replace 19, 20 and 21 from above, so taps on the media open the
                // reposted content.
                holder.itemImage.setOnClickListener(new ItemClickListener(this, item, 7));
                holder.videoImage.setOnClickListener(new ItemClickListener(this, item, 8));
                holder.videoPlayImage.setOnClickListener(new ItemClickListener(this, item, 9));
                // The reposted text goes through the same <br> replacement and the same API-level
                // split between TagLinker and hashtagLinker as the main description, but with no
                // descriptionDup and no long-press copy.
                if (item.repostText.length() != 0) {
                    holder.description.setVisibility(View.VISIBLE);
                    holder.description.setText(item.repostText.replaceAll("<br>", "\n"));
                    if (item.repostText.length() == 0) {
                        holder.description.setText("این پست در دسترس نمی باشد.");
                    }
                    holder.description.setMovementMethod(LinkMovementMethod.getInstance());
                    String repostStr = item.repostText;
                    Spanned repostSpanned;
                    if (Build.VERSION.SDK_INT >= 24) {
                        repostSpanned = Html.fromHtml(repostStr, Html.FROM_HTML_MODE_LEGACY);
                        holder.description.setText(TagLinker.highlightTags(context, repostSpanned.toString()));
                        holder.description.setMovementMethod(LinkMovementMethod.getInstance());
                    } else {
                        repostSpanned = Html.fromHtml(repostStr);
                        holder.description.setText(hashtagLinker.buildSpannable(repostSpanned.toString(), this, "#5BCFF2"), TextView.BufferType.SPANNABLE);
                    }
                } else {
                    holder.description.setVisibility(View.GONE);
                }
                holder.timeAgo.setVisibility(View.VISIBLE);
                // The time line shows the repost's own time text in place of item.timeAgo.
                holder.timeAgo.setText(item.repostTimeAgoText);
                // The link card in this branch reads the linkUrl and linkPreview fields rather
                // than getLinkUrl and linkCard*, and opens with code 10.
                if (item.linkUrl != null && item.linkUrl.length() > 0) {
                    holder.linkContainer.setVisibility(View.VISIBLE);
                    holder.linkContainer.setOnClickListener(new ItemClickListener(this, item, 10));
                    if (item.linkPreviewImage != null && item.linkPreviewImage.length() != 0) {
                        imageLoader.get(item.linkPreviewImage, com.android.volley.toolbox.ImageLoader.getImageListener(holder.linkImage, R.drawable.img_link, R.drawable.img_link));
                    } else {
                        holder.linkImage.setImageResource(R.drawable.img_link);
                    }
                    if (item.linkPreviewTitle == null || item.linkPreviewTitle.length() == 0) {
                        holder.linkTitle.setText("Link");
                    } else {
                        holder.linkTitle.setText(item.linkPreviewTitle);
                    }
                    if (item.linkPreviewDescription == null || item.linkPreviewDescription.length() == 0) {
                        holder.linkDescription.setText("Link");
                    } else {
                        holder.linkDescription.setText(item.linkPreviewDescription);
                    }
                }
            }
        }
        
        // Later checks overwrite earlier ones, so for any item with an id the embedded card ends
        // up visible exactly when it has its own photo, video or text. With only repostText
        // present the card stays hidden, and with nothing present it stays hidden from the
        // pure-repost branch. An id of 0 hides it at the end of this block.
        if (item.id != 0) {
            if (item.repostText.length() != 0) {
                holder.repostCardContainer.setVisibility(View.GONE);
            }
            if (item.getPhotoUrl().length() != 0) {
                holder.repostCardContainer.setVisibility(View.VISIBLE);
            }
            if (item.getVideoUrl().length() != 0) {
                holder.repostCardContainer.setVisibility(View.VISIBLE);
            }
            if (item.getText().length() != 0) {
                holder.repostCardContainer.setVisibility(View.VISIBLE);
            }
            // The embedded media layouts start hidden, and only repostType 0 may show them again.
            holder.repostImageLayout.setVisibility(View.GONE);
            holder.repostVideoLayout.setVisibility(View.GONE);
            // repostType 0 draws the full embedded card with header, body, media, text and link.
            // Any other type shows only repostMessageContainer and hides the header and body.
            if (item.repostType == 0) {
                holder.repostHeaderContainer.setVisibility(View.VISIBLE);
                holder.repostBodyContainer.setVisibility(View.VISIBLE);
                holder.repostMessageContainer.setVisibility(View.GONE);
                holder.repostLinkContainer.setVisibility(View.GONE);
                holder.repostAuthorPhoto.setVisibility(View.VISIBLE);
                // The embedded card uses its own codes, 12 to 17, for the author photo, name,
                // image, video, play icon and link, kept apart from the codes used by the main
                // slots.
                holder.repostAuthorPhoto.setOnClickListener(new ItemClickListener(this, item, 12));
                if (item.repostAuthorPhoto.length() != 0) {
                    imageLoader.get(item.repostAuthorPhoto, com.android.volley.toolbox.ImageLoader.getImageListener(holder.repostAuthorPhoto, R.drawable.profile_default_photo, R.drawable.profile_default_photo));
                } else {
                    holder.repostAuthorPhoto.setVisibility(View.VISIBLE);
                    holder.repostAuthorPhoto.setImageResource(R.drawable.profile_default_photo);
                }
                if (item.repostVerified == 1) {
                    holder.repostAuthorIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.repostAuthorIcon.setVisibility(View.GONE);
                }
                holder.repostAuthor.setVisibility(View.VISIBLE);
                holder.repostAuthor.setText(item.repostAuthorName);
                holder.repostAuthor.setOnClickListener(new ItemClickListener(this, item, 13));
                holder.repostUsername.setVisibility(View.VISIBLE);
                holder.repostUsername.setText("@" + item.repostUsername);
                // Mirrors the pure-repost media logic but targets the repost* views.
                // LoadStateListener gets code 1 here, where the main image used 2 and the pure
                // repost used 0.
                if (item.repostImageUrl.length() != 0) {
                    holder.repostImageLayout.setVisibility(View.VISIBLE);
                    if (item.repostImagesCount != 0) {
                        holder.repostImagesCounterLayout.setVisibility(View.VISIBLE);
                        holder.repostImagesCounterLabel.setText(" +" + item.repostImagesCount);
                    } else {
                        holder.repostImagesCounterLayout.setVisibility(View.GONE);
                    }
                    holder.repostItemImage.setVisibility(View.VISIBLE);
                    holder.repostImageProgressBar.setVisibility(View.VISIBLE);
                    com.squareup.picasso.Picasso.with(context)
                        .load(item.repostImageUrl)
                        .into(holder.repostItemImage, new LoadStateListener(holder.repostImageProgressBar, holder.repostItemImage, 1));
                }
                if (item.repostVideoUrl == null || item.repostVideoUrl.length() == 0) {
                    if (item.repostYouTubeVideoCode != null && item.repostYouTubeVideoCode.length() != 0) {
                        holder.repostVideoLayout.setVisibility(View.VISIBLE);
                        holder.repostVideoImage.setVisibility(View.VISIBLE);
                        holder.repostVideoProgressBar.setVisibility(View.VISIBLE);
                        com.squareup.picasso.Picasso.with(context)
                            .load(item.repostYouTubeVideoImg)
                            .into(holder.repostVideoImage, new SimpleImageLoadListener(holder.repostVideoProgressBar, holder.repostVideoPlayImage, 1));
                    }
                } else {
                    holder.repostVideoLayout.setVisibility(View.VISIBLE);
                    holder.repostVideoImage.setVisibility(View.VISIBLE);
                    holder.repostVideoProgressBar.setVisibility(View.VISIBLE);
                    com.squareup.picasso.Picasso loader = com.squareup.picasso.Picasso.with(context);
                    if (item.repostVideoImgUrl == null) item.repostVideoImgUrl = "";
                    loader.load(item.repostVideoImgUrl).into(holder.repostVideoImage, new ImageLoadListener2(holder.repostVideoProgressBar, holder.repostVideoPlayImage, holder.repostVideoImage, 1));
                }
                holder.repostItemImage.setOnClickListener(new ItemClickListener(this, item, 14));
                holder.repostVideoImage.setOnClickListener(new ItemClickListener(this, item, 15));
                holder.repostVideoPlayImage.setOnClickListener(new ItemClickListener(this, item, 16));
                // Both repost description views get the <br>-replaced text. Only repostDescription
                // is then overwritten with the HTML-parsed, hashtag-linked version, just as with
                // the main description.
                if (item.repostText.length() != 0) {
                    holder.repostDescription.setVisibility(View.VISIBLE);
                    holder.repostDescriptionDup.setVisibility(View.VISIBLE);
                    holder.repostDescription.setText(item.repostText.replaceAll("<br>", "\n"));
                    holder.repostDescriptionDup.setText(item.repostText.replaceAll("<br>", "\n"));
                    holder.repostDescription.setMovementMethod(LinkMovementMethod.getInstance());
                    holder.repostDescriptionDup.setMovementMethod(LinkMovementMethod.getInstance());
                    String dupStr = item.repostText;
                    Spanned dupSpanned;
                    if (Build.VERSION.SDK_INT >= 24) {
                        dupSpanned = Html.fromHtml(dupStr, Html.FROM_HTML_MODE_LEGACY);
                        holder.repostDescription.setText(TagLinker.highlightTags(context, dupSpanned.toString()));
                        holder.repostDescription.setMovementMethod(LinkMovementMethod.getInstance());
                    } else {
                        dupSpanned = Html.fromHtml(dupStr);
                        holder.repostDescription.setText(hashtagLinker.buildSpannable(dupSpanned.toString(), this, "#5BCFF2"), TextView.BufferType.SPANNABLE);
                    }
                } else {
                    holder.repostDescription.setVisibility(View.GONE);
                }
                holder.repostTimeAgo.setVisibility(View.VISIBLE);
                holder.repostTimeAgo.setText(item.repostTimeAgoText);
                // The embedded link card appears only when linkUrl is non-empty, and it uses the
                // same "Link" fallbacks for missing title and description.
                if (item.linkUrl != null && item.linkUrl.length() > 0) {
                    holder.repostLinkContainer.setVisibility(View.VISIBLE);
                    holder.repostLinkContainer.setOnClickListener(new ItemClickListener(this, item, 17));
                    if (item.linkPreviewImage != null && item.linkPreviewImage.length() != 0) {
                        imageLoader.get(item.linkPreviewImage, com.android.volley.toolbox.ImageLoader.getImageListener(holder.repostLinkImage, R.drawable.img_link, R.drawable.img_link));
                    } else {
                        holder.repostLinkImage.setImageResource(R.drawable.img_link);
                    }
                    if (item.linkPreviewTitle == null || item.linkPreviewTitle.length() == 0) {
                        holder.repostLinkTitle.setText("Link");
                    } else {
                        holder.repostLinkTitle.setText(item.linkPreviewTitle);
                    }
                    if (item.linkPreviewDescription == null || item.linkPreviewDescription.length() == 0) {
                        holder.repostLinkDescription.setText("Link");
                    } else {
                        holder.repostLinkDescription.setText(item.linkPreviewDescription);
                    }
                }
            } else {
                holder.repostMessageContainer.setVisibility(View.VISIBLE);
                holder.repostHeaderContainer.setVisibility(View.GONE);
                holder.repostBodyContainer.setVisibility(View.GONE);
            }
        } else {
            holder.repostCardContainer.setVisibility(View.GONE);
        }
        // The poll is bound last, after all other visibility changes, and receives the position
        // that ReactionClickListener needs for the vote.
        bindVoteOptions(holder, item, position);
    }

    public static String resolveUsername(String username, String fallback) {
        String resolved = getTrimmedOrEmpty(username);
        if (resolved.isEmpty()) {
            resolved = getTrimmedOrEmpty(fallback);
        }
        if (resolved.startsWith("@")) {
            resolved = resolved.substring(1);
        }
        return resolved;
    }

    // The second item continues the thread of the first: same author, same positive thread id
    private static boolean isSameThread(FeedItem first, FeedItem second) {
        return first != null
                && second != null
                && second.isThreadItem()
                && second.fromUserId == first.fromUserId
                && second.threadId > 0
                && second.threadId == first.threadId;
    }

    /**
     * Values under 1000, negatives included, print as digits. Up to 999,999, values below 10K get
     * one decimal, with ".0" removed: 1500 gives "1.5K", 1000 gives "1K", and 9999 rounds to
     * "10.0K", which becomes "10K". From 10K the thousands are truncated, so 25,900 gives "25K".
     * Millions always get one decimal with ".0" removed, so 1,500,000 gives "1.5M" and 2,000,000
     * gives "2M". Locale.US keeps the decimal point a dot.
     */
    public static String formatCount(int value) {
        if (value < 1000) return Integer.toString(value);
        double k = value / 1000.0;
        if (value < 1000000) {
            if (k < 10) {
                return String.format(Locale.US, "%.1fK", k).replace(".0K", "K");
            }
            return ((int) k) + "K";
        }
        double m = value / 1000000.0;
        return String.format(Locale.US, "%.1fM", m).replace(".0M", "M");
    }

    /**
     * Joins city and country with ", ": city A and country B give "A, B", country only gives "B",
     * and neither gives "". getCity and getCountry must not return null.
     */
    public static String buildSubtitle(FeedItem item) {
        String city = "";
        if (item.getCity().length() > 0 || item.getCountry().length() > 0) {
            if (item.getCity().length() > 0) city = item.getCity();
            if (item.getCountry().length() > 0) {
                if (item.getCity().length() > 0) city = city + ", " + item.getCountry();
                else city = item.getCountry();
            }
        }
        return city;
    }

    /**
     * Each badge and premium icon is hidden only if the layout has it, so layouts without these
     * views still bind. No code shown here makes them visible again.
     */
    public static void hideOptionalViews(PostViewHolder holder) {
        if (holder.authorBadge2 != null) holder.authorBadge2.setVisibility(View.GONE);
        if (holder.authorBadge3 != null) holder.authorBadge3.setVisibility(View.GONE);
        if (holder.authorBadge4 != null) holder.authorBadge4.setVisibility(View.GONE);
        if (holder.premiumIcon != null) holder.premiumIcon.setVisibility(View.GONE);
        if (holder.repostAuthorIcon2 != null) holder.repostAuthorIcon2.setVisibility(View.GONE);
        if (holder.repostAuthorIcon3 != null) holder.repostAuthorIcon3.setVisibility(View.GONE);
        if (holder.repostAuthorIcon4 != null) holder.repostAuthorIcon4.setVisibility(View.GONE);
        if (holder.repostPremiumIcon != null) holder.repostPremiumIcon.setVisibility(View.GONE);
    }

    /**
     * Treats null and the text "null" in any letter case as empty, because such values can arrive
     * as literal "null" text. Otherwise it returns the trimmed value.
     */
    public static String getTrimmedOrEmpty(String value) {
        if (value == null || "null".equalsIgnoreCase(value)) return "";
        return value.trim();
    }

    @Override
    public void onHashtagClick(CharSequence text) {
        // Called by the spans from hashtagLinker. The tapped text is passed as a CharSequence
        // extra under "hashtag", exactly as the span gives it.
        Intent intent = new Intent(context, HashtagsActivity.class);
        intent.putExtra("hashtag", text);
        context.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Returns the position as the id, so ids are tied to places in the list and not to posts.
        // They change whenever items are inserted or removed ahead of a row.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses item_list_row, so onCreateViewHolder ignores viewType.
        return 0;
    }

    public void bindVoteOptions(PostViewHolder holder, FeedItem item, int position) {
        // Layouts without a poll block skip the whole method. When the block exists it starts
        // hidden, so a recycled poll row does not leak onto a non-poll item.
        if (holder.pollLayout == null) return;
        holder.pollLayout.setVisibility(View.GONE);

        if (!item.isPoll()) return;

        holder.pollLayout.setVisibility(View.VISIBLE);
        holder.pollQuestion.setText(item.pollQuestion == null ? "" : item.pollQuestion);
        holder.pollOption1.setVisibility(View.VISIBLE);
        holder.pollOption2.setVisibility(View.VISIBLE);
        holder.pollOption3.setVisibility(View.GONE);
        holder.pollOption4.setVisibility(View.GONE);
        // Each label is the option text followed by its vote count and a fixed label in brackets.
        // Options 3 and 4 are shown only when their text is non-empty, and options 1 and 2 are
        // always shown.
        holder.pollOption1.setText(item.getOption1() + "   [" + item.votes1 + "  " + ("نظر") + "]");
        holder.pollOption2.setText(item.getOption2() + "   [" + item.votes2 + "  " + ("نظر") + "]");
        if (item.getOption3().length() > 0) {
            holder.pollOption3.setVisibility(View.VISIBLE);
            holder.pollOption3.setText(item.getOption3() + "   [" + item.votes3 + "  " + ("نظر") + "]");
        }
        if (item.getOption4().length() > 0) {
            holder.pollOption4.setVisibility(View.VISIBLE);
            holder.pollOption4.setText(item.getOption4() + "   [" + item.votes4 + "  " + ("نظر") + "]");
        }
        
        // Old listeners are dropped before the state branch, so only an open poll ends up with tap
        // handlers.
        holder.pollOption1.setOnClickListener(null);
        holder.pollOption2.setOnClickListener(null);
        holder.pollOption3.setOnClickListener(null);
        holder.pollOption4.setOnClickListener(null);

        // A voted poll disables all four options and checks the one matching pollChoice, from 1 to
        // 4. Other pollChoice values add no check.
        if (item.pollVoted) {
            holder.pollOption1.setEnabled(false);
            holder.pollOption2.setEnabled(false);
            holder.pollOption3.setEnabled(false);
            holder.pollOption4.setEnabled(false);
            switch (item.pollChoice) {
                case 1: holder.pollOption1.setChecked(true); break;
                case 2: holder.pollOption2.setChecked(true); break;
                case 3: holder.pollOption3.setChecked(true); break;
                case 4: holder.pollOption4.setChecked(true); break;
            }
        } else {
            // An open poll clears all checks and wires each option to ReactionClickListener with
            // its index, 0 to 3 (votes 1 to 4). Options 3 and 4 are enabled only when they have text.
            holder.pollOption1.setEnabled(true);
            holder.pollOption2.setEnabled(true);
            holder.pollOption3.setEnabled(item.getOption3().length() > 0);
            holder.pollOption4.setEnabled(item.getOption4().length() > 0);
            holder.pollOption1.setChecked(false);
            holder.pollOption2.setChecked(false);
            holder.pollOption3.setChecked(false);
            holder.pollOption4.setChecked(false);
            holder.pollOption1.setOnClickListener(new ReactionClickListener(this, position, holder, 0));
            holder.pollOption2.setOnClickListener(new ReactionClickListener(this, position, holder, 1));
            holder.pollOption3.setOnClickListener(new ReactionClickListener(this, position, holder, 2));
            holder.pollOption4.setOnClickListener(new ReactionClickListener(this, position, holder, 3));
        }
    }

    /**
     * Sends the chosen option for the post at position as a VotePollRequest through the app
     * request queue. ResponseHandler receives the item, option, holder and position; ApiCallback
     * receives code 6.
     */
    public void loadItemDetails(int position, int option, PostViewHolder holder) {
        // The item is read at call time from the shared list, so the position must still be valid
        // and still refer to the voted post when the tap fires.
        FeedItem item = items.get(position);
        VotePollRequest req = new VotePollRequest(
                new ResponseHandler(this, item, option, holder, position),
                new ApiCallback(this, 6), item, option);
        // The request runs asynchronously on the App request queue. The result reaches this row
        // only through ResponseHandler, which holds the item, option, holder and position captured
        // here.
        App.getInstance().addToRequestQueue(req);
    }

    /**
     * Starts VideoViewActivity with the URL under the "videoUrl" extra.
     */
    public void openVideo(String videoUrl) {
        Intent intent = new Intent(context, VideoViewActivity.class);
        intent.putExtra("videoUrl", videoUrl);
        context.startActivity(intent);
    }

    /**
     * Starts ViewYouTubeVideoActivity with the code under the "videoCode" extra.
     */
    public void openYouTubeVideo(String videoCode) {
        Intent intent = new Intent(context, ViewYouTubeVideoActivity.class);
        intent.putExtra("videoCode", videoCode);
        context.startActivity(intent);
    }
}
