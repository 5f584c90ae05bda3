/*
 * Builds an int table sized to FilterMode's constant count and marks entry 0 with 1; the catch
 * lets the table build even without Original.
 */
package app.media.editor;

/** Switch lookup table for [FilterMode]. */
public abstract class FilterModeSwitchMap {
    public static final int[] $SwitchMap$app$media$editor$FilterMode;

    static {
        int[] is = new int[FilterMode.values().length];
        try {
            FilterMode original = FilterMode.Original;
            is[0] = 1;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$media$editor$FilterMode = is;
    }
}
