package app.common;

/**
 * Marker for the app's own Application, Activity and list-adapter classes, and the build-wide
 * switches of the View screens.
 */
public interface Adapter {
    /** The emoji keyboard button of comment and post fields. */
    boolean EMOJI_ENABLED = true;
    /** The "open link" and "copy link" entries of post and profile menus. */
    boolean showUrlActions = true;
    /** The services row of the settings: enabled, and shown. */
    boolean SERVICES_ENABLED = true;
    boolean SERVICES_VISIBLE = true;
}
