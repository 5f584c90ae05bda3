package app.profile.edit

/** The profile screen's tabs, in pager order. */
enum class ProfileTab { POSTS, IMAGES, VIDEOS, LIKED }
