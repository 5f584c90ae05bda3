package c7;

import java.util.HashMap;

/**
 * The state behind ChatSupport.markSeen: the lock (b) and the keys seen so far (f), so that each
 * push event or message key is handled once per process.
 */
public final class i {
    public static final Object b = new Object();

    public static final HashMap<String, Boolean> f = new HashMap<>();
}
