/*
 * Holds one language's interface text as immutable properties. The primary constructor stores each
 * string, and the no-argument constructor fills it from a fixed English list in the same order, so
 * an argument's position decides which property it becomes. The alias properties are getters with
 * no backing field that re-read a primary property on each access, and the language-picked texts
 * are getters that choose between two literals by isPersian. The number helpers all end in
 * formatNumber(Long), which swaps ASCII digits for Persian ones when isPersian is set. memberCount
 * joins that number with a noun picked by language, channel flag and count.
 */
package app.i18n

/**
 * The interface strings of one language, read by the Compose screens through [LocalStrings].
 *
 * The primary constructor takes every string in a fixed order (the Persian set is built that way
 * in [LocaleInfo] and by DefaultProvider); the constructor without arguments gives the English
 * set. [isPersian] tells the two sets apart, and the few texts below that are not passed in are
 * picked by it, as are the number helpers (Persian digits for Persian).
 */
class AppSettings(
    val appName: String,
    val settingsTitle: String,
    val settingsSearchHint: String,
    val myProfileTitle: String,
    val myProfileSubtitle: String,
    val editProfile: String,
    val editProfileSubtitle: String,
    val passwordTitle: String,
    val passwordSubtitle: String,
    val deactivateTitle: String,
    val deactivateSubtitle: String,
    val premiumLabel: String,
    val premiumSubtitle: String,
    val privacyTitle: String,
    val privacySubtitle: String,
    val notificationsTitle: String,
    val notificationsSubtitle: String,
    val darkModeTitle: String,
    val darkModeSubtitle: String,
    val bookmarksLabel: String,
    val bookmarksSubtitle: String,
    val blockedTitle: String,
    val blockedSubtitle: String,
    val supportTitle: String,
    val supportSubtitle: String,
    val termsTitle: String,
    val termsSubtitle: String,
    val logoutTitle: String,
    val logoutSubtitle: String,
    val language: String,
    val languageDescription: String,
    val chooseLanguage: String,
    val cancel: String,
    val englishLabel: String,
    val persianLabel: String,
    val search: String,
    val explore: String,
    val trendLabel: String,
    val exploreTabTrending: String,
    val exploreTabNews: String,
    val exploreTabSports: String,
    val exploreTabEntertainment: String,
    val whoToFollow: String,
    val whatsHappening: String,
    val follow: String,
    val following: String,
    val followers: String,
    val message: String,
    val share: String,
    val shareProfile: String,
    val copyLink: String,
    val mute: String,
    val block: String,
    val report: String,
    val reportTitle: String,
    val reportSpam: String,
    val reportAbuse: String,
    val reportHate: String,
    val reportImpersonation: String,
    val reportOther: String,
    val reportDetailsHint: String,
    val reportDetailsSubtitle: String,
    val next: String,
    val back: String,
    val send: String,
    val reportSent: String,
    val reportFailed: String,
    val posts: String,
    val postLabel: String,
    val replies: String,
    val media: String,
    val likes: String,
    val postButton: String,
    val reply: String,
    val replyHint: String,
    val repost: String,
    val repostedLabel: String,
    val quote: String,
    val ownPostMessage: String,
    val passwordLoginTitle: String,
    val passwordLoginSubtitle: String,
    val usernameLabel: String,
    val passwordLabel: String,
    val showLabel: String,
    val hideLabel: String,
    val signIn: String,
    val createAccount: String,
    val forgotPassword: String,
    val people: String,
    val noResults: String,
    val searchQueryFormat: String,
    val exploreLoadingHint: String,
    val profileLabel: String,
    val settingsLabel: String,
    val messagesTitle: String,
    val chatTabAll: String,
    val chatTabPersonal: String,
    val chatTabChannels: String,
    val chatTabGroups: String,
    val chatTabAdmin: String,
    val searchHint: String,
    val inboxEmptyTitle: String,
    val inboxEmptySubtitle: String,
    val noResultsTitle: String,
    val noResultsSubtitle: String,
    val emptyTabTitle: String,
    val emptyTabSubtitle: String,
    val noMessagesYet: String,
    val newConversation: String,
    val titleLabel: String,
    val createChat: String,
    val createLoop: String,
    val joinWithCode: String,
    val inviteCode: String,
    val join: String,
    val viewProfileAction: String,
    val viewPostAction: String,
    val openLinkAction: String,
    val group: String,
    val channel: String,
    val channelReadOnly: String,
    val leaveChat: String,
    val deleteChat: String,
    val isPersian: Boolean,
    val defaultName: String,
    val manageTitle: String,
    val permissionsTitle: String,
    val membersTitle: String,
    val inviteLinkTitle: String,
    val resetLinkLabel: String,
    val copiedMessage: String,
    val bioLabel: String,
    val saveLabel: String,
    val savedLabel: String,
    val changePhoto: String,
    val permissionName: String,
    val adminsOnlyDescription: String,
    val ownerLabel: String,
    val adminLabel: String,
    val memberLabel: String,
    val tabMentions: String,
    val tabFollows: String,
    val emptyStateTitle: String,
    val emptyStateMessage: String,
    val saveFailed: String,
    val replyEveryone: String,
    val replyFollowing: String,
    val replyMentioned: String,
    val postAll: String,
    val addComment: String,
    val quoteLabel: String,
    val replyingLabel: String,
    val pollHint: String,
    val pollOptionFormat: String,
    val addOption: String,
    val addPost: String,
    val joinApp: String,
    val emptyPostsTitle: String,
    val emptyRepliesTitle: String,
    val emptyMediaTitle: String,
    val emptyLikedTitle: String,
    val emptyLikedMessage: String,
    val emptyTabMessage: String,
    val profileNotFound: String,
    val quotesTitle: String,
    val repostsTitle: String,
    val newPosts: String,
    val forYou: String,
    val premiumTitle: String,
    val premiumHeading: String,
    val premiumDescription: String,
    val premiumBuy: String,
    val activeStatus: String,
    val activeFooter: String,
    val footer: String,
    val premiumDownloadOnly: String,
    val showReplies: String,
    val showRepliesFormat: String,
    val hideReplies: String,
    val delete: String,
    val postNotFound: String,
    val replyToFormat: String,
    val anonymousUser: String,
    val emojiFaces: String,
    val emojiGestures: String,
    val emojiHearts: String,
    val noStickerPacks: String,
    val createPack: String,
    val notifLike: String,
    val notifFollow: String,
    val notifType2: String,
    val notifType3: String,
    val notifType4: String,
    val notifType5: String,
    val notifType6: String,
    val notifType15: String,
    val notifType14: String,
    val notifGeneric: String,
    val loadFailed: String,
    val nothingYet: String,
    val sendCode: String,
    val verifyCode: String,
    val resendCode: String,
    val changeNumber: String,
    val invalidPhone: String,
    val enterCode: String,
    val existingAccountMessage: String,
    val sendCodeFailed: String,
    val wrongCode: String,
    val signUpErrorFallback: String,
    val phoneBindTitle: String,
    val phoneBindSubtitle: String,
    val registerTitle: String,
    val registerPhoneSubtitle: String,
    val registerCodeSubtitle: String,
    val registerProfileSubtitle: String,
    val avatarPlaceholder: String,
    val selectImage: String,
    val bioOptionalLabel: String,
    val firstNameLabel: String,
    val nameTooShort: String,
    val phoneNotVerified: String,
    val haveAccount: String,
    val loginWithPhone: String,
    val loginWithPassword: String,
    val signInTitle: String,
    val phoneSubtitle: String,
    val codeSubtitle: String,
    val maxImagesMessage: String,
    val imageUploadFailed: String,
    val editPhotoTitle: String,
    val cropHint: String,
    val done: String,
    val rotate: String,
    val square: String,
    val free: String,
    val squareCrop: String,
    val cover: String,
    val coverCrop: String,
    val imageOpenFailed: String,
    val imageSaveFailed: String,
    val freeChatLimitFormat: String,
    val premiumChatLimitFormat: String,
    val imageLabel: String,
    val newMessages: String
) {
    /** The English strings. */
    constructor() : this(
        "Tallarel",
        "Settings",
        "Search settings",
        "My profile",
        "View your profile page",
        "Edit profile",
        "Name, bio, photo, cover",
        "Change password",
        "Update your password",
        "Deactivate account",
        "Permanently deactivate your account",
        "Premium",
        "Activate Tallarel Premium",
        "Privacy and security",
        "Control what others see",
        "Notifications",
        "Phone notifications",
        "Dark mode",
        "Use the dark appearance",
        "Bookmarks",
        "Saved posts",
        "Blocked accounts",
        "Manage blocked users",
        "Support",
        "Get help",
        "Terms",
        "Tallarel terms",
        "Log out",
        "Log out of this account",
        "Language",
        "App display language",
        "Choose language",
        "Cancel",
        "English",
        "Persian",
        "Search",
        "Explore",
        "Trending",
        "Trending",
        "News",
        "Sports",
        "Entertainment",
        "Who to follow",
        "What's happening",
        "Follow",
        "Following",
        "Followers",
        "Message",
        "Share",
        "Share profile",
        "Copy link",
        "Mute",
        "Block",
        "Report",
        "What's the problem?",
        "Spam",
        "Abuse",
        "Hate speech",
        "Impersonation",
        "Other",
        "Description (optional)",
        "Details help the review",
        "Next",
        "Back",
        "Send",
        "Report submitted",
        "The report could not be sent",
        "Posts",
        "Post",
        "Replies",
        "Media",
        "Likes",
        "Post",
        "Reply",
        "Write your reply",
        "Repost",
        "reposted",
        "Quote",
        "You can't repost your own post",
        "Enter your username and password",
        "Sign in to your account to continue.",
        "Username",
        "Password",
        "Show",
        "Hide",
        "Sign in",
        "Create account",
        "Forgot password",
        "People",
        "No results found",
        "No results for “%1\$s”",
        "Browse these topics while more loads.",
        "Profile",
        "Settings and privacy",
        "Messages",
        "All",
        "Personal",
        "Channels",
        "Groups",
        "Admin",
        "Search conversations",
        "Your inbox is empty",
        "Message someone from their profile or create a group.",
        "Nothing found",
        "Try another name or text.",
        "Nothing here",
        "No conversations in this section.",
        "No messages yet",
        "New conversation",
        "Title",
        "Create group",
        "Create channel",
        "Join with an invite code",
        "Invite code",
        "Join",
        "View profile",
        "View post",
        "Open",
        "Group",
        "Channel",
        "Only admins can write in this channel",
        "Leave conversation",
        "Delete conversation",
        false,
        "User",
        "Manage",
        "Permissions",
        "Members",
        "Invite link",
        "New invite link",
        "Copied",
        "Bio",
        "Save",
        "Saved",
        "Change photo",
        "Who can write",
        "Members can only read. Only admins can send messages.",
        "Owner",
        "Admin",
        "Member",
        "Mentions",
        "Follows",
        "Nothing here",
        "When others interact with you, you'll see it here.",
        "Couldn't save",
        "Everyone can reply",
        "Accounts you follow",
        "Only mentioned accounts",
        "Post all",
        "Add a comment",
        "Quote",
        "Replying",
        "Poll question",
        "Option %1\$d",
        "Add option",
        "Add another post",
        "Join Tallarel",
        "No posts yet",
        "No replies yet",
        "No media yet",
        "No likes to show",
        "Posts you like will show up here soon.",
        "When they post, you'll see it here.",
        "Profile not found",
        "Quotes",
        "Reposts",
        "New posts",
        "For you",
        "Tallarel Premium",
        "Tallarel Premium",
        "Subscribe for fewer limits and exclusive features, and support us.",
        "Buy a one-month subscription",
        "Renew subscription",
        "You are already using Premium",
        "These features are updated with every release.",
        "Downloading media is for Premium users only",
        "Show replies",
        "Show replies (%1\$d)",
        "Hide replies",
        "Delete",
        "Post not found",
        "Replying to @%1\$s",
        "Someone",
        "Faces",
        "Gestures",
        "Hearts",
        "No sticker packs yet",
        "Create pack",
        "liked your post",
        "followed you",
        "sent you a message",
        "replied to your post",
        "replied to your reply",
        "accepted your follow request",
        "sent you a gift",
        "mentioned you",
        "joined with your invite",
        "interacted with you",
        "Couldn't load",
        "Nothing yet",
        "Get code",
        "Verify",
        "Resend code",
        "Change number",
        "Enter an Iranian mobile number",
        "Enter the code",
        "This number is already registered. Sign in.",
        "Sending the code failed",
        "The code is incorrect",
        "Sign-up failed",
        "Verify your mobile number",
        "To keep using Tallarel, verify your mobile number by SMS.",
        "Create your Tallarel account",
        "Enter your mobile number",
        "Enter the code we sent you by SMS",
        "Name, username and password",
        "Optional photo",
        "Photo",
        "Bio (optional)",
        "Name",
        "Enter your name",
        "Verify your number first",
        "Already have an account? Sign in",
        "Sign in with mobile",
        "Sign in with username",
        "Sign in with SMS",
        "The code will be sent to this number.",
        "Enter the code.",
        "You can add up to 4 images",
        "Uploading the images failed",
        "Edit photo",
        "Pinch to zoom, drag to move, rotate or change the crop ratio. Then confirm.",
        "Done",
        "Rotate",
        "Square",
        "Free",
        "Square crop",
        "Cover",
        "Cover crop",
        "Couldn't open this photo",
        "Saving the photo failed",
        "A free account can create up to %1\$s groups and channels.",
        "A Premium account can create up to %1\$s groups and channels.",
        "Image",
        "New messages"
    )

    // Other names the screens read the language flag by.
    val isFarsi: Boolean get() = isPersian
    // Like isFarsi, each of these flag names is a getter that returns isPersian on every read, so
    // all of them agree with it for the life of the instance and none can be set apart from it.
    val fa: Boolean get() = isPersian
    val farsi: Boolean get() = isPersian
    val isFa: Boolean get() = isPersian
    val persian: Boolean get() = isPersian
    val persianUi: Boolean get() = isPersian
    val usePersian: Boolean get() = isPersian
    // Despite its name, this reads the same flag that formatNumber tests directly; the number
    // helpers below never consult it.
    val persianDigits: Boolean get() = isPersian
    // isRtl, isRTL and rtl return true exactly for an instance built with isPersian set.
    val isRtl: Boolean get() = isPersian
    val isRTL: Boolean get() = isPersian
    val rtl: Boolean get() = isPersian
    val isAR: Boolean get() = isPersian
    val t1: Boolean get() = isPersian
    val uiFirstLaunch: Boolean get() = isPersian
    val hasNoPosts: Boolean get() = isPersian
    // useJalaliDate and use24Hour follow the language flag too, so the English set reports false
    // for both.
    val useJalaliDate: Boolean get() = isPersian
    val use24Hour: Boolean get() = isPersian

    // Other names the screens read these strings by.
    val title: String get() = appName
    // subtitle resolves to the password sign-in subtitle and description to the admins-only text,
    // whichever screen reads them.
    val subtitle: String get() = passwordLoginSubtitle
    val description: String get() = adminsOnlyDescription
    val heading: String get() = premiumHeading
    // hint reads the plain search label, not settingsSearchHint or searchHint, so these three can
    // hold different texts within one set.
    val hint: String get() = search
    val placeholder: String get() = replyHint
    val editHint: String get() = addComment
    // postHint and sectionTitle both resolve to whatsHappening, so changing that one constructor
    // argument changes both.
    val postHint: String get() = whatsHappening
    val sectionTitle: String get() = whatsHappening
    val uiWhoToFollowLabel: String get() = whoToFollow
    // firstItem and secondItem give the English and Persian choices of the language picker in this
    // set's wording; in the English set they read "English" and "Persian".
    val firstItem: String get() = englishLabel
    val secondItem: String get() = persianLabel
    val theme: String get() = darkModeTitle
    val themeToggleLabel: String get() = darkModeTitle
    // Both names resolve to noResults, not to noResultsTitle, which is a separate constructor
    // argument.
    val emptySectionText: String get() = noResults
    val uiNoPostsFound: String get() = noResults
    val uiPostsTabStr: String get() = posts
    val resNavNavPeople: String get() = people
    val uiTabForYou: String get() = forYou
    // The four tab names map, in order, onto the four explore tab strings: trending, news, sports
    // and entertainment.
    val uiTabTrending: String get() = exploreTabTrending
    val uiTabLatest: String get() = exploreTabNews
    val uiTabMedia: String get() = exploreTabSports
    val uiTabPeople: String get() = exploreTabEntertainment
    val followLabel: String get() = follow
    // The plain and ui-prefixed names read the same follow and following arguments, so they cannot
    // differ.
    val uiFollowLabel: String get() = follow
    val followingLabel: String get() = following
    val uiFollowingLabel: String get() = following
    val followersLabel: String get() = followers
    val copyLinkLabel: String get() = copyLink
    // reportSheetLabel and modeOneText read the same reportDetailsHint argument, while
    // modeZeroText reads reportDetailsSubtitle.
    val reportSheetLabel: String get() = reportDetailsHint
    val modeZeroText: String get() = reportDetailsSubtitle
    val modeOneText: String get() = reportDetailsHint
    // submitLabel, otherLabel and moreText resolve to next, back and send, in that order.
    val submitLabel: String get() = next
    val otherLabel: String get() = back
    val moreText: String get() = send
    val showPassword: String get() = showLabel
    // labelWhenHidden gives the show text and labelWhenVisible the hide text, that is, the action
    // offered in each state; showPassword matches the former.
    val labelWhenHidden: String get() = showLabel
    val labelWhenVisible: String get() = hideLabel
    val signUpTitle: String get() = passwordLoginTitle
    // tab1 to tab5 follow the chat tab order of the constructor (all, personal, channels, groups,
    // admin), and tabAll repeats the first.
    val tab1: String get() = chatTabAll
    val tab2: String get() = chatTabPersonal
    val tab3: String get() = chatTabChannels
    val tab4: String get() = chatTabGroups
    val tab5: String get() = chatTabAdmin
    val tabAll: String get() = chatTabAll
    val tabLikes: String get() = likes
    val emptyTitle: String get() = inboxEmptyTitle
    val emptySubtitle: String get() = inboxEmptySubtitle
    // chat maps to the group label and loop to the channel label, matching createChat and
    // createLoop, which read "Create group" and "Create channel" in the English set.
    val chat: String get() = group
    val loop: String get() = channel
    val groupLabel: String get() = group
    val channelLabel: String get() = channel
    val joinGroupAction: String get() = join
    val leaveChatTitle: String get() = leaveChat
    val deleteChatTitle: String get() = deleteChat
    // unknownUser reads defaultName, which is "User" in the English set.
    val unknownUser: String get() = defaultName
    val groupTitle: String get() = manageTitle
    val manageSubtitle: String get() = permissionsTitle
    val groupBannedWords: String get() = permissionsTitle
    val secondaryFieldTitle: String get() = membersTitle
    val secondaryFieldHint: String get() = search
    // profileTitle and groupNameLabel both read titleLabel, and the two names after them both read
    // bioLabel.
    val profileTitle: String get() = titleLabel
    val groupNameLabel: String get() = titleLabel
    val groupDescriptionLabel: String get() = bioLabel
    val groupBanner: String get() = bioLabel
    val addPhotoDescription: String get() = changePhoto
    val conversationPhoto: String get() = changePhoto
    // The two role names read adminLabel and memberLabel; ownerLabel has no alias here.
    val roleAdmin: String get() = adminLabel
    val roleMember: String get() = memberLabel
    val linkCopiedMessage: String get() = copiedMessage
    // savedMessage, successMessage and expectedValue all resolve to savedLabel, so one argument
    // supplies all three.
    val savedMessage: String get() = savedLabel
    val successMessage: String get() = savedLabel
    val expectedValue: String get() = savedLabel
    val errorMessage: String get() = saveFailed
    // postNumberFormat reuses the poll option pattern, "Option %1$d" in the English set, which
    // takes one integer when formatted.
    val postNumberFormat: String get() = pollOptionFormat
    val notFoundMessage: String get() = postNotFound
    val loadErrorMessage: String get() = loadFailed
    val K3: String get() = newMessages
    val confirm: String get() = verifyCode
    val verifyButton: String get() = verifyCode
    val sendCodeButton: String get() = sendCode
    val resendLabel: String get() = resendCode
    val codeLabel: String get() = enterCode
    // fallbackError reads sendCodeFailed, not the language-picked genericError used by the names
    // just below.
    val fallbackError: String get() = sendCodeFailed
    val nameLabel: String get() = firstNameLabel
    val imageUploadFailedText: String get() = imageUploadFailed
    val copyFailed: String get() = imageSaveFailed
    // These five names all return genericError, which is itself a getter picking by isPersian, so
    // they follow the language without a constructor argument of their own.
    val defaultError: String get() = genericError
    val defaultErrorMessage: String get() = genericError
    val defaultErrorText: String get() = genericError
    val genericErrorText: String get() = genericError
    val errorFallback: String get() = genericError
    // requestFailed, suffix and linkResetMessage likewise lead to language-picked getters declared
    // further down. A getter may read a property declared after it, because nothing is evaluated
    // until the property is accessed.
    val requestFailed: String get() = requestFailedMessage
    val suffix: String get() = countSuffix
    val linkResetMessage: String get() = inviteCreatedText
    // Images and videos share one empty-state title, emptyMediaTitle.
    val emptyImagesTitle: String get() = emptyMediaTitle
    val emptyVideosTitle: String get() = emptyMediaTitle
    val registerButton: String get() = createAccount
    // reposts resolves to repostsTitle, which is separate from the repost action string.
    val reposts: String get() = repostsTitle

    // Texts that are not passed in, picked by language.
    val genericError: String get() = if (isPersian) "خطایی رخ داد. دوباره تلاش کنید." else "Something went wrong. Try again."
    // Each of these is evaluated on every read: the if picks one of two constant literals, so
    // repeated reads return equal strings and cost only the flag test.
    val networkError: String get() = if (isPersian) "خطای شبکه. اتصال خود را بررسی کنید." else "Network error. Check your connection."
    val timeoutMessage: String get() = if (isPersian) "پاسخی نیامد. دوباره تلاش کنید." else "No response. Try again."
    val requestSentMessage: String get() = if (isPersian) "درخواست ارسال شد" else "Request sent"
    val requestFailedMessage: String get() = if (isPersian) "درخواست انجام نشد" else "The request failed"
    val permissionDenied: String get() = if (isPersian) "دسترسی داده نشد" else "Permission denied"
    val loadingTitle: String get() = if (isPersian) "در حال بارگذاری…" else "Loading…"
    val loadingSubtitle: String get() = if (isPersian) "کمی صبر کنید." else "Please wait."
    val adminsSectionTitle: String get() = if (isPersian) "مدیران" else "Admins"
    val adminsSectionSubtitle: String get() = if (isPersian) "کسانی که گروه را مدیریت می\u200Cکنند" else "People who manage the group"
    val enabledDescription: String get() = if (isPersian) "همه اعضا می\u200Cتوانند پیام بفرستند." else "All members can send messages."
    val websiteLabel: String get() = if (isPersian) "وب\u200Cسایت" else "Website"
    val locationLabel: String get() = if (isPersian) "مکان" else "Location"
    val joinDateFallback: String get() = if (isPersian) "تاریخ عضویت نامعلوم" else "Join date unknown"
    // countSuffix carries no number and is the same for any count; the English form is plural in
    // every case.
    val countSuffix: String get() = if (isPersian) "پست" else "posts"
    val inviteCreatedText: String get() = if (isPersian) "لینک دعوت تازه ساخته شد" else "A new invite link was created"
    val photoUploaded: String get() = if (isPersian) "عکس بارگذاری شد" else "Photo uploaded"
    val postUpdated: String get() = if (isPersian) "پست به\u200Cروز شد" else "Post updated"
    val editNotAllowed: String get() = if (isPersian) "این پست دیگر ویرایش نمی\u200Cشود" else "This post can no longer be edited"
    val copy: String get() = if (isPersian) "کپی" else "Copy"
    val copiedToGallery: String get() = if (isPersian) "در گالری ذخیره شد" else "Saved to gallery"
    val closeDescription: String get() = if (isPersian) "بستن" else "Close"
    val scrollToBottom: String get() = if (isPersian) "رفتن به پایین" else "Scroll to bottom"
    val addLabel: String get() = if (isPersian) "افزودن" else "Add"
    val untitledText: String get() = if (isPersian) "بدون عنوان" else "Untitled"
    val seenBy: String get() = if (isPersian) "دیده شده توسط" else "Seen by"
    val deleteChannelMessage: String get() = if (isPersian) "کانال و همه پیام\u200Cهایش برای همه حذف می\u200Cشود." else "The channel and all its messages will be deleted for everyone."

    /** Label of the save button while a save is running. */
    fun savingLabel(): String = if (isPersian) "در حال ذخیره…" else "Saving…"

    /** The number in this language's digits, without grouping: 1250 gives "۱۲۵۰" in Persian. */
    fun formatNumber(number: Long): String {
        // This is the Long's decimal form, with a leading '-' for negatives; only its characters
        // are changed below, so sign and length stay as they are.
        val text = number.toString()
        // English keeps the ASCII digits unchanged.
        if (!isPersian) return text
        // Each ASCII digit indexes PERSIAN_DIGITS by its value (it - '0' is 0 to 9), and anything
        // else, such as '-', passes through; -907 becomes '-' followed by the Persian 9, 0 and 7.
        return text.map { if (it in '0'..'9') PERSIAN_DIGITS[it - '0'] else it }.joinToString("")
    }

    // The Int is widened to Long, so an Int gives the same text as the equal Long.
    fun formatNumber(number: Int): String = formatNumber(number.toLong())

    // localize, format and countLabel all go through the same formatting, with no grouping or
    // suffix added.
    fun localize(number: Int): String = formatNumber(number)

    fun format(number: Int): String = formatNumber(number)

    fun countLabel(count: Int): String = formatNumber(count)

    /** Badge count capped at 99+, in this language's digits. */
    fun formatBadgeCount(count: Int): String = TallarelLocale.formatBadgeCount(count, isPersian)

    /** "12 members", or "12 subscribers" for a channel. */
    fun memberCount(count: Int, isChannel: Boolean): String {
        // Persian picks the noun by the channel flag only and leaves the count out. English also
        // picks the singular for exactly 1 and the plural otherwise, so 0 and -1 read as plural.
        val noun = if (isPersian) {
            if (isChannel) "مشترک" else "عضو"
        } else if (isChannel) {
            if (count == 1) "subscriber" else "subscribers"
        } else {
            if (count == 1) "member" else "members"
        }
        // The result is the number, one space, then the noun: memberCount(1, true) in English
        // gives "1 subscriber" and memberCount(12, false) gives "12 members", with Persian digits
        // in the Persian set.
        return formatNumber(count) + " " + noun
    }

    // Both names forward to memberCount with the same arguments.
    fun membersCount(count: Int, isChannel: Boolean): String = memberCount(count, isChannel)

    fun membersCountText(count: Int, isChannel: Boolean): String = memberCount(count, isChannel)

    // Private and const, so the digit string is one compile-time constant shared by every instance
    // and not reachable outside this class.
    private companion object {
        // formatNumber indexes this string by digit value, so it must hold exactly ten characters,
        // one for each digit from 0 to 9 in that order.
        const val PERSIAN_DIGITS = "\u06F0\u06F1\u06F2\u06F3\u06F4\u06F5\u06F6\u06F7\u06F8\u06F9"
    }
}
