package app.network.http;

/**
 * What a list adapter's item click reports back to: b is the screen that opened the list, a the
 * dialog that shows it (dismissed after the choice).
 */
public class ItemClickDelegate {
    public final Object a;
    public final Object b;

    public ItemClickDelegate(Object owner, Object dialog) {
        this.b = owner;
        this.a = dialog;
    }
}
