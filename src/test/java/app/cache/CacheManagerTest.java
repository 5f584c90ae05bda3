/*
 * Checks that CacheManager keeps one payload per key: a second put under the same key replaces the
 * first, and an unknown key reads back as null.
 */
package app.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import androidx.test.core.app.ApplicationProvider;

import ir.tallarel.network.app.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class CacheManagerTest {
    @Test
    public void aPutFeedPageIsReadBackByItsKey() throws Exception {
        App app = ApplicationProvider.getApplicationContext();
        // AtomicReferences carry the results out of the worker; missing starts as a non-null
        // marker, so a read that never ran fails assertNull.
        AtomicReference<String> stored = new AtomicReference<>();
        AtomicReference<String> missing = new AtomicReference<>("unset");
        // Room refuses queries on the main thread.
        Thread worker = new Thread(() -> {
            CacheManager cache = CacheManager.getInstance(app);
            cache.put("feed_mode_0", "{\"items\":[]}");
            cache.put("feed_mode_0", "{\"items\":[1]}");
            stored.set(cache.dao.loadFeedPayload("feed_mode_0"));
            missing.set(cache.dao.loadFeedPayload("feed_mode_1"));
        });
        worker.start();
        // join waits for the worker, so the reads below see its results.
        worker.join();
        assertEquals("{\"items\":[1]}", stored.get());
        assertNull(missing.get());
    }
}
