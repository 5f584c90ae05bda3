/*
 * Holds a title, a photo string and a list of messages; MessageQueue builds a new instance
 * whenever the list changes instead of editing one.
 */
package app.chat;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class Album {

    public final String photo;

    public final String title;

    public final List items;

    public Album(String title, String photo, List items) {
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(photo, "photo");
        this.items = items;
        this.title = title;
        this.photo = photo;
    }
}
