/*
 * Serves two roles chosen by constructor. With a MapKey and a CaptureCallbackHolder, it reports
 * one capture result to a listener and can play the shutter sound first. With no arguments, it
 * holds a ChatFragment that maps keys to collections, and adds values in bulk under a key. unbind
 * sends map and failure to the listener and then clears both, so later calls do nothing;
 * subclasses supply complete.
 */
package app.util.collect;

import android.media.MediaActionSound;

import app.cache.CameraHolder;

import com.otaliastudios.cameraview.CameraView;

import camera.MapKey;
import camera.ViewTask;

import capture.CaptureCallbackHolder;

import internal.Checks;

import callbacks.CaptureListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public abstract class MapBackedMultimap {
    /**
     * Sent to the listener alongside map in unbind.
     */
    public Exception failure;
    public Object map;
    public CaptureListener listener;

    public MapBackedMultimap(MapKey key, CaptureCallbackHolder holder) {
        this.map = key;
        this.listener = holder;
    }

    public abstract void complete();

    /**
     * Clearing listener makes unbind one-shot, because a second call finds it null and returns.
     */
    public void unbind() {
        if (listener != null) {
            listener.onResult((MapKey) map, failure);
            listener = null;
            map = null;
        }
    }

    /**
     * Does nothing once unbind has run. An error skips the sound, but the ViewTask is still posted
     * to the camera view.
     */
    public final void playShutterAndNotify(boolean error) {
        CaptureListener listener = this.listener;
        if (listener != null) {
            CameraHolder holder = (CameraHolder) ((CaptureCallbackHolder) listener).target;
            if (!error) {
                CameraView cameraView = (CameraView) holder.camera;
                // The sound plays only when cameraView.a is set. The MediaActionSound is created
                // on the first play and reused after that.
                if (cameraView.a) {
                    if (cameraView.E == null) {
                        cameraView.E = new MediaActionSound();
                    }
                    // Sound 0 is MediaActionSound.SHUTTER_CLICK.
                    cameraView.E.play(0x0);
                }
            }
            ((CameraView) holder.camera).x.post(new ViewTask(holder, 0x4));
        }
    }

    /**
     * This form leaves listener null, so unbind and playShutterAndNotify do nothing on it.
     */
    public MapBackedMultimap() {
        this.map = new ChatFragment();
    }

    /**
     * Each new key gets an ArrayList, so values under one key keep their insertion order and their
     * duplicates.
     */
    public Collection createCollection() {
        return new ArrayList();
    }

    public void putAll(Iterable iterable, Object obj) {
        // A null key stores nothing and ends in a NullPointerException that lists the values.
        if (obj != null) {
            Collection collection = (Collection) ((Map) map).get(obj);
            Iterator iterator = iterable.iterator();
            // An existing collection is extended in place. A new one is made only when there is at
            // least one value, so an empty iterable never adds an empty key.
            if (collection != null) {
                while (iterator.hasNext()) {
                    Object next = iterator.next();
                    Checks.checkEntry(obj, next);
                    collection.add(next);
                }
                return;
            } else if (!iterator.hasNext()) {
                return;
            } else {
                Collection created = createCollection();
                while (iterator.hasNext()) {
                    Object next = iterator.next();
                    Checks.checkEntry(obj, next);
                    created.add(next);
                }
                ((Map) map).put(obj, created);
                return;
            }
        }
        Iterator iterator = iterable.iterator();
        // Example: values a and b give the message "null key in entry: null=[a, b]".
        StringBuilder sb = new StringBuilder("[");
        boolean first = true;
        while (iterator.hasNext()) {
            if (first) {
                first = false;
            } else {
                sb.append(", ");
            }
            sb.append(iterator.next());
        }
        sb.append(']');
        String string = sb.toString();
        throw new NullPointerException(string.length() != 0 ? "null key in entry: null=".concat(string) : new String("null key in entry: null="));
    }
}
