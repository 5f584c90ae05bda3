package app.feed2;

/**
 * The listener a comment list adapter holds: the screen whose comments it shows (see
 * app.ui.ItemReportHolder), used by the comment menu for context and toasts.
 */
public interface MessageActionHost {
}
