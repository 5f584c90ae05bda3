/*
 * Row that CacheInsertAdapter writes to cached_feed; key starts empty.
 */
package app.cache;

public final class CacheEntry {
    public String key = "";

    public String payload;

    public long updatedAt;
}
