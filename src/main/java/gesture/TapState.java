package gesture;

/** Filled by GestureListener (kind 1): whether a gesture was seen and which one. */
public final class TapState {
    public boolean detected;
    public TapType gesture;
}
