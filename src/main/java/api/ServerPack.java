/*
 * Value record for a pack: id, title, owner, a mine flag and a raw sticker list, with equality,
 * hashing and a text form that cover all five fields in that order.
 */
package api;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class ServerPack {
    public final String id;
    public final String title;
    public final String owner;
    public final boolean mine;
    public final List stickers;
    /**
     * Requires an ArrayList but stores it as given in a raw List field, so element types are not
     * checked.
     */
    public ServerPack(String id, String title, String owner, boolean mine, ArrayList stickers) {
        this.id = id;
        this.title = title;
        this.owner = owner;
        this.mine = mine;
        this.stickers = stickers;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        boolean sameType = obj instanceof ServerPack;
        if (!sameType) {
            return false;
        }
        ServerPack serverPack = (ServerPack) obj;
        if (!Intrinsics.areEqual(this.id, serverPack.id)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.title, serverPack.title)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.owner, serverPack.owner)) {
            return false;
        }
        if (this.mine != serverPack.mine) {
            return false;
        }
        return Intrinsics.areEqual(this.stickers, serverPack.stickers);
    }

    @Override
    public final int hashCode() {
        // Hash chains id, title, owner and mine (1231 for true, 1237 for false) with factor 31,
        // then adds stickers; every field must be non-null here, as each is dereferenced.
        return this.stickers.hashCode() + ((((((this.id.hashCode() * 31) + this.title.hashCode()) * 31) + this.owner.hashCode()) * 31 + (this.mine ? 1231 : 1237)) * 31);
    }

    @Override
    public final String toString() {
        return "ServerPack(id=" + this.id + ", title=" + this.title + ", owner=" + this.owner + ", mine=" + this.mine + ", stickers=" + this.stickers + ")";
    }
}
