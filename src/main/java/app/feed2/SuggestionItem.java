/*
 * Immutable entry for the compose suggestion list, built either from a user profile or from a
 * hashtag. key holds the text the item stands for, prefixed with @ or #.
 */
package app.feed2;

import model.UserProfile;

public final class SuggestionItem {
    public final String title;
    public final String subtitle;
    public final String key;
    public final String avatarUrl;
    public final boolean isPoll;

    public SuggestionItem(String title, String sub, String key, String avatarUrl, boolean isPoll) {
        this.title = title;
        this.subtitle = sub;
        this.key = key;
        this.avatarUrl = avatarUrl;
        this.isPoll = isPoll;
    }

    public static SuggestionItem fromUser(UserProfile profile) {
        // A null username becomes empty, and the title falls back to it when the full name is null
        // or empty. For example, username user1 with an empty full name gives title user1 and
        // subtitle and key @user1.
        String username = profile.getUsername() != null ? profile.getUsername() : "";
        String name = profile.getFullname() != null && profile.getFullname().length() > 0
            ? profile.getFullname()
            : username;
        return new SuggestionItem(name, "@" + username, "@" + username, profile.getPhotoUrl(), false);
    }

    public static SuggestionItem hashtag(String tag) {
        // Strips one leading #, so #java and java both give title and key #java; the item has no
        // avatar and isPoll is true.
        String clean = tag.startsWith("#") ? tag.substring(1) : tag;
        return new SuggestionItem("#" + clean, "Hashtag", "#" + clean, null, true);
    }
}
