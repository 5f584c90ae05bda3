package gesture;

/** What GestureListener (kind 1) saw: a tap or a long press. */
public enum TapType {
    TAP,
    LONG_TAP
}
