/*
 * Value for one text overlay with an id, content, colour, style, position and size, plus a static
 * copy that rebuilds an item from a mix of its own fields and new values chosen by a bit mask.
 */
package app.media.editor;

import kotlin.jvm.internal.Intrinsics;

/**
 * One text overlay.
 */
public final class TextItem {
    public final long id;
    public final String text;
    public final int color;
    public final int style;
    public final float x;
    public final float y;
    public final float size;

    /**
     * Text must be non-null or construction throws; the numeric fields are stored without range
     * checks.
     */
    public TextItem(long id, String text, int color, int style, float x, float y, float size) {
        Intrinsics.checkNotNullParameter(text, "text");
        this.id = id;
        this.text = text;
        this.color = color;
        this.style = style;
        this.x = x;
        this.y = y;
        this.size = size;
    }

    /**
     * A set mask bit keeps the item's field and a clear bit takes the argument: bits 1, 2, 4, 8,
     * 16, 32 and 64 cover id, text, color, style, x, y and size, and a clear id or size bit gives
     * 0 or 0.0f since no argument supplies them. Mask 126 keeps everything except id, which
     * becomes 0, while mask 0 takes all new values with id 0 and size 0.0f.
     */
    public static TextItem copy(TextItem item, String newText, int newColor, int newStyle, float newX, float newY, int mask) {
        long id = (mask & 1) != 0 ? item.id : 0L;
        String text = (mask & 2) != 0 ? item.text : newText;
        int color = (mask & 4) != 0 ? item.color : newColor;
        int style = (mask & 8) != 0 ? item.style : newStyle;
        float x = (mask & 16) != 0 ? item.x : newX;
        float y = (mask & 32) != 0 ? item.y : newY;
        float size = (mask & 64) != 0 ? item.size : 0.0f;
        // Throws when the text bit is clear and newText is null.
        Intrinsics.checkNotNullParameter(text, "text");
        return new TextItem(id, text, color, style, x, y, size);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof TextItem)) return false;
        TextItem o = (TextItem) other;
        if (this.id != o.id) return false;
        if (!Intrinsics.areEqual(this.text, o.text)) return false;
        if (this.color != o.color) return false;
        if (this.style != o.style) return false;
        if (Float.compare(this.x, o.x) != 0) return false;
        if (Float.compare(this.y, o.y) != 0) return false;
        return Float.compare(this.size, o.size) == 0;
    }

    @Override
    public int hashCode() {
        // The long id is folded to an int by xoring its two halves, as Long.hashCode does.
        int result = (int) (this.id ^ (this.id >>> 32));
        result = (result * 31 + this.text.hashCode()) * 31;
        result = (((result + this.color) * 31) + this.style) * 31;
        result = (result + Float.floatToIntBits(this.x)) * 31;
        result = (result + Float.floatToIntBits(this.y)) * 31;
        return Float.floatToIntBits(this.size) + result;
    }

    @Override
    public String toString() {
        return "TextItem(id=" + this.id + ", text=" + this.text + ", color=" + this.color + ", style=" + this.style + ", x=" + this.x + ", y=" + this.y + ", size=" + this.size + ")";
    }
}
