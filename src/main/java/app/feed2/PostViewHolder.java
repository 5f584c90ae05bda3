/*
 * Caches every widget of one feed post row, resolved once from the inflated row view so binding
 * code reads fields instead of searching the tree again. The constructor fills each final field
 * with findViewById on the root and casts it to the type the binder expects. A missing id leaves
 * the field null, and a view of another class throws ClassCastException when the holder is built.
 * Fields cover the author header, image and video blocks, body text, the action bar, a link
 * preview, a second set for a reposted post, a counters row and a four-option poll. Nothing is
 * bound here; the holder only keeps references.
 */
package app.feed2;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.like.LikeButton;
import com.mikhaellopez.circularimageview.CircularImageView;

import github.ankushsachdeva.emojicon.EmojiconTextView;

import ir.tallarel.network.ExpandableTextView;
import ir.tallarel.network.R;
import ir.tallarel.network.view.ResizableImageView;

/**
 * RecyclerView reuses one instance for many posts, so binding code has to set the state of every
 * field it uses on each bind rather than rely on what an earlier post left behind.
 */
public final class PostViewHolder extends RecyclerView.ViewHolder {
    /**
     * All author header images are CircularImageView, so the row layout must declare each of these
     * ids with that class or construction fails.
     */
    public final CircularImageView authorPhoto;
    public final CircularImageView authorIcon;
    public final CircularImageView authorBadge2;
    public final CircularImageView authorBadge3;
    public final CircularImageView authorBadge4;
    public final CircularImageView premiumIcon;
    /** The author's feeling, shown beside the name when the post has one. */
    public final ImageView feelingIcon;
    public final TextView authorName;
    public final TextView username;
    public final TextView usernameDup;
    /**
     * Typed as LinearLayout, so itemRepostedByLayout and location_layout must be LinearLayout or a
     * subclass in the layout.
     */
    public final LinearLayout repostedByLayout;
    public final LinearLayout locationLayout;
    public final TextView locationLabel;
    /**
     * The image and video blocks each have their own ProgressBar, separate from the repost_
     * progress bars further down.
     */
    public final RelativeLayout videoLayout;
    public final RelativeLayout imageLayout;
    public final LinearLayout imagesCounterLayout;
    public final TextView imagesCounterLabel;
    /**
     * ResizableImageView is the project's own view class; declaring item_image as a plain
     * ImageView would fail this cast.
     */
    public final ResizableImageView itemImage;
    public final ImageView videoImage;
    public final ImageView videoPlayImage;
    public final ProgressBar imageProgressBar;
    public final ProgressBar videoProgressBar;
    /**
     * EmojiconTextView comes from the emojicon library, so the body text view must be declared
     * with that class.
     */
    public final EmojiconTextView description;
    public final EmojiconTextView descriptionDup;
    public final LinearLayout bodyContainer;
    public final TextView showThreadLabel;
    public final View footerDivider;
    public final ImageView menuButton;
    /**
     * The LikeButton widget from the com.like library is kept apart from likeButtonLayout, the
     * LinearLayout found under its own id.
     */
    public final LikeButton likeButton;
    public final TextView timeAgo;
    public final TextView repostsCount;
    public final LinearLayout reetContainer;
    public final LinearLayout likeButtonLayout;
    /**
     * Looked up under the id itemSheraButton, so a layout edit must keep that exact spelling.
     */
    public final LinearLayout shareButtonLayout;
    public final LinearLayout commentButtonLayout;
    public final LinearLayout repostButtonLayout;
    public final LinearLayout viewsButtonLayout;
    public final ImageButton bookmarkButton;
    /**
     * Besides title, description and image, the link preview takes linkSubtitle, linkExtraA and
     * linkExtraB from the generic ids textView47, textView51 and textView50. Those ids must stay
     * in the layout.
     */
    public final LinearLayout linkContainer;
    public final TextView linkTitle;
    public final TextView linkSubtitle;
    public final TextView linkExtraA;
    public final TextView linkExtraB;
    public final TextView linkDescription;
    public final ImageView linkImage;
    /**
     * Fields prefixed repost come from ids starting with re or repost_ and form a second header,
     * media, text and link set parallel to the top-level fields. Four icon fields stand where the
     * top level has one icon and three badges.
     */
    public final LinearLayout repostHeaderContainer;
    public final LinearLayout repostMessageContainer;
    public final LinearLayout repostBodyContainer;
    public final LinearLayout repostCardContainer;
    public final CircularImageView repostAuthorPhoto;
    public final CircularImageView repostAuthorIcon;
    public final CircularImageView repostAuthorIcon2;
    public final CircularImageView repostAuthorIcon3;
    public final CircularImageView repostAuthorIcon4;
    public final CircularImageView repostPremiumIcon;
    public final TextView repostAuthor;
    public final TextView repostUsername;
    public final ProgressBar repostImageProgressBar;
    public final ResizableImageView repostItemImage;
    public final RelativeLayout repostImageLayout;
    public final LinearLayout repostImagesCounterLayout;
    public final TextView repostImagesCounterLabel;
    public final ProgressBar repostVideoProgressBar;
    public final RelativeLayout repostVideoLayout;
    public final ImageView repostVideoImage;
    public final ImageView repostVideoPlayImage;
    /**
     * Typed ExpandableTextView, unlike the top-level EmojiconTextView body, so code handling both
     * descriptions cannot treat them as one type.
     */
    public final ExpandableTextView repostDescription;
    public final ExpandableTextView repostDescriptionDup;
    public final TextView repostTimeAgo;
    public final LinearLayout repostLinkContainer;
    public final TextView repostLinkTitle;
    public final TextView repostLinkDescription;
    public final ImageView repostLinkImage;
    /**
     * countersButton is a plain View found under its own id, distinct from the container it shares
     * a name prefix with.
     */
    public final LinearLayout countersContainer;
    public final View countersButton;
    public final ImageView likesIcon;
    public final ImageView commentsIcon;
    public final TextView likesCount;
    public final TextView commentsCount;
    /**
     * The holder has exactly four RadioButton options, radio_poll_g1 to radio_poll_g4; a fifth
     * poll choice would have no widget.
     */
    public final LinearLayout pollLayout;
    public final TextView pollQuestion;
    public final RadioButton pollOption1;
    public final RadioButton pollOption2;
    public final RadioButton pollOption3;
    public final RadioButton pollOption4;

    /**
     * super(v) stores v as itemView, and every lookup below searches v and its descendants.
     */
    public PostViewHolder(View v) {
        super(v);
        this.authorPhoto = (CircularImageView) v.findViewById(R.id.itemAuthorPhoto);
        this.authorIcon = (CircularImageView) v.findViewById(R.id.itemAuthorIcon);
        this.authorBadge2 = (CircularImageView) v.findViewById(R.id.badge2);
        this.authorBadge3 = (CircularImageView) v.findViewById(R.id.badge3);
        this.authorBadge4 = (CircularImageView) v.findViewById(R.id.badge4);
        this.premiumIcon = (CircularImageView) v.findViewById(R.id.itemPremiumIcon);
        this.feelingIcon = (ImageView) v.findViewById(R.id.feelingIcon);
        this.authorName = (TextView) v.findViewById(R.id.itemAuthor);
        // The handle shows in username, or in usernameDup (on its own line) when the name is long.
        this.username = (TextView) v.findViewById(R.id.itemAuthorUsername);
        this.usernameDup = (TextView) v.findViewById(R.id.itemAuthorUsername2);
        this.repostedByLayout = (LinearLayout) v.findViewById(R.id.itemRepostedByLayout);
        this.locationLayout = (LinearLayout) v.findViewById(R.id.location_layout);
        this.locationLabel = (TextView) v.findViewById(R.id.location_label);
        this.videoLayout = (RelativeLayout) v.findViewById(R.id.video_layout);
        this.imageLayout = (RelativeLayout) v.findViewById(R.id.image_layout);
        this.imagesCounterLayout = (LinearLayout) v.findViewById(R.id.images_counter_layout);
        this.imagesCounterLabel = (TextView) v.findViewById(R.id.images_counter_label);
        this.itemImage = (ResizableImageView) v.findViewById(R.id.item_image);
        this.videoImage = (ImageView) v.findViewById(R.id.video_image);
        this.videoPlayImage = (ImageView) v.findViewById(R.id.video_play_image);
        this.imageProgressBar = (ProgressBar) v.findViewById(R.id.image_progress_bar);
        this.videoProgressBar = (ProgressBar) v.findViewById(R.id.video_progress_bar);
        // description and descriptionDup both look up itemDescription, so findViewById returns the
        // same first match for each. Text or visibility set through one is seen through the other.
        this.description = (EmojiconTextView) v.findViewById(R.id.itemDescription);
        this.descriptionDup = (EmojiconTextView) v.findViewById(R.id.itemDescription);
        this.bodyContainer = (LinearLayout) v.findViewById(R.id.itemBodyContainer);
        this.showThreadLabel = (TextView) v.findViewById(R.id.show_this_thread);
        this.footerDivider = v.findViewById(R.id.view18);
        this.menuButton = (ImageView) v.findViewById(R.id.itemMenuButton);
        this.likeButton = (LikeButton) v.findViewById(R.id.itemLikeImg);
        ImageView commentButton = (ImageView) v.findViewById(R.id.itemCommentImg);
        ImageView repostButton = (ImageView) v.findViewById(R.id.itemRepostImg);
        this.timeAgo = (TextView) v.findViewById(R.id.itemTimeAgo);
        this.repostsCount = (TextView) v.findViewById(R.id.itemRepostsCount);
        this.reetContainer = (LinearLayout) v.findViewById(R.id.reet);
        this.likeButtonLayout = (LinearLayout) v.findViewById(R.id.itemLikeButton);
        this.shareButtonLayout = (LinearLayout) v.findViewById(R.id.itemSheraButton);
        this.commentButtonLayout = (LinearLayout) v.findViewById(R.id.itemCommentButton);
        this.repostButtonLayout = (LinearLayout) v.findViewById(R.id.itemRepostButton);
        this.viewsButtonLayout = (LinearLayout) v.findViewById(R.id.itemViewsButton);
        this.bookmarkButton = (ImageButton) v.findViewById(R.id.itemBookmarkButton);
        this.linkContainer = (LinearLayout) v.findViewById(R.id.linkContainer);
        this.linkTitle = (TextView) v.findViewById(R.id.linkTitle);
        this.linkSubtitle = (TextView) v.findViewById(R.id.textView47);
        this.linkExtraA = (TextView) v.findViewById(R.id.textView51);
        this.linkExtraB = (TextView) v.findViewById(R.id.textView50);
        this.linkDescription = (TextView) v.findViewById(R.id.linkDescription);
        this.linkImage = (ImageView) v.findViewById(R.id.linkImage);
        this.repostHeaderContainer = (LinearLayout) v.findViewById(R.id.reHeaderContainer);
        this.repostMessageContainer = (LinearLayout) v.findViewById(R.id.reMessageContainer);
        this.repostBodyContainer = (LinearLayout) v.findViewById(R.id.reBodyContainer);
        this.repostCardContainer = (LinearLayout) v.findViewById(R.id.cardRepostContainer);
        this.repostAuthorPhoto = (CircularImageView) v.findViewById(R.id.reAuthorPhoto);
        this.repostAuthorIcon = (CircularImageView) v.findViewById(R.id.reAuthorIcon);
        this.repostAuthorIcon2 = (CircularImageView) v.findViewById(R.id.reAuthorIcon2);
        this.repostAuthorIcon3 = (CircularImageView) v.findViewById(R.id.reAuthorIcon3);
        this.repostAuthorIcon4 = (CircularImageView) v.findViewById(R.id.reAuthorIcon4);
        this.repostPremiumIcon = (CircularImageView) v.findViewById(R.id.rePremiumIcon);
        TextView viewsCount = (TextView) v.findViewById(R.id.viewcont);
        this.repostAuthor = (TextView) v.findViewById(R.id.reAuthor);
        this.repostUsername = (TextView) v.findViewById(R.id.reAuthorUsername);
        this.repostImageProgressBar = (ProgressBar) v.findViewById(R.id.repost_image_progress_bar);
        this.repostItemImage = (ResizableImageView) v.findViewById(R.id.repost_item_image);
        this.repostImageLayout = (RelativeLayout) v.findViewById(R.id.repost_image_layout);
        this.repostImagesCounterLayout = (LinearLayout) v.findViewById(R.id.repost_images_counter_layout);
        this.repostImagesCounterLabel = (TextView) v.findViewById(R.id.repost_images_counter_label);
        this.repostVideoProgressBar = (ProgressBar) v.findViewById(R.id.repost_video_progress_bar);
        this.repostVideoLayout = (RelativeLayout) v.findViewById(R.id.repost_video_layout);
        this.repostVideoImage = (ImageView) v.findViewById(R.id.repost_video_image);
        this.repostVideoPlayImage = (ImageView) v.findViewById(R.id.repost_video_play_image);
        // As with the top-level pair, both fields resolve reDescription to one widget.
        this.repostDescription = (ExpandableTextView) v.findViewById(R.id.reDescription);
        this.repostDescriptionDup = (ExpandableTextView) v.findViewById(R.id.reDescription);
        this.repostTimeAgo = (TextView) v.findViewById(R.id.reTimeAgo);
        this.repostLinkContainer = (LinearLayout) v.findViewById(R.id.reLinkContainer);
        this.repostLinkTitle = (TextView) v.findViewById(R.id.reLinkTitle);
        this.repostLinkDescription = (TextView) v.findViewById(R.id.reLinkDescription);
        this.repostLinkImage = (ImageView) v.findViewById(R.id.reLinkImage);
        this.countersContainer = (LinearLayout) v.findViewById(R.id.item_counters_container);
        this.countersButton = v.findViewById(R.id.item_counters_container_button);
        this.likesIcon = (ImageView) v.findViewById(R.id.item_likes_icon);
        this.commentsIcon = (ImageView) v.findViewById(R.id.item_comments_icon);
        this.likesCount = (TextView) v.findViewById(R.id.item_likes_count);
        this.commentsCount = (TextView) v.findViewById(R.id.item_comments_count);
        this.pollLayout = (LinearLayout) v.findViewById(R.id.layout_poll);
        this.pollQuestion = (TextView) v.findViewById(R.id.txt_poll_question);
        this.pollOption1 = (RadioButton) v.findViewById(R.id.radio_poll_g1);
        this.pollOption2 = (RadioButton) v.findViewById(R.id.radio_poll_g2);
        this.pollOption3 = (RadioButton) v.findViewById(R.id.radio_poll_g3);
        this.pollOption4 = (RadioButton) v.findViewById(R.id.radio_poll_g4);
    }

}
