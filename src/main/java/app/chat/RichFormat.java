package app.chat;

/**
 * The inline formats of chat and post text. Each is written in the stored text as its marker
 * around the formatted run, e.g. **bold**; the order of the constants is the order
 * RichTextParser.toSpanStyle picks styles by.
 */
public enum RichFormat {
    Bold("**"),
    Italic("__"),
    Underline("++"),
    Strike("~~"),
    Mono("``");

    public final String marker;

    RichFormat(String marker) {
        this.marker = marker;
    }
}
