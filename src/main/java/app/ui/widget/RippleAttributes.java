/*
 * Keeps twelve attribute resource ids, consecutive and ascending, in one constant array whose
 * order is fixed, so any index into it depends on each id keeping its position.
 */
package app.ui.widget;

public abstract class RippleAttributes {

    /** Attribute resource ids. */
    public static final int[] attributes = {
            2130969617,
            2130969618,
            2130969619,
            2130969620,
            2130969621,
            2130969622,
            2130969623,
            2130969624,
            2130969625,
            2130969626,
            2130969627,
            2130969628
    };
}
