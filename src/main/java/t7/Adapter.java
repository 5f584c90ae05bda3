package t7;

/** Marker for the app's screens and lists; holds the app-wide flag for the open and copy URL actions. */
public interface Adapter {
    boolean showUrlActions = true;
}
