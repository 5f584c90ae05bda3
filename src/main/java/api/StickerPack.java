/*
 * Describes a sticker pack: its id, name, share link, sticker paths, server id, a string map named
 * remote and a mine flag. Equality and hashing cover all seven fields, and copyDefault builds a
 * new pack that takes each field either from an existing pack or from an argument, chosen by a bit
 * mask.
 */
package api;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class StickerPack {
    public final boolean mine;

    public final String id;

    public final String name;

    public final String serverId;

    public final String shareLink;

    public final Map<String, String> remote;

    public final List<String> stickerPaths;

    /**
     * Stores the references as given, without null checks; only copyDefault checks its values
     * before calling here.
     */
    public StickerPack(final String id, final String name, final String shareLink, final List<String> stickerPaths, final String serverId, final Map<String, String> remote, final boolean mine) {
        this.id = id;
        this.name = name;
        this.shareLink = shareLink;
        this.stickerPaths = stickerPaths;
        this.serverId = serverId;
        this.remote = remote;
        this.mine = mine;
    }

    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof StickerPack)) {
            return false;
        }

        final StickerPack stickerPack = (StickerPack)obj;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(id, stickerPack.id)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(name, stickerPack.name)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(shareLink, stickerPack.shareLink)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(stickerPaths, stickerPack.stickerPaths)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(serverId, stickerPack.serverId)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(remote, stickerPack.remote)) {
            return false;
        }

        return mine == stickerPack.mine;
    }

    public int hashCode() {
        final int n = id.hashCode() * 31;
        final int n2 = (name.hashCode() + n) * 31;
        final int n3 = (shareLink.hashCode() + n2) * 31;
        final int n4 = (stickerPaths.hashCode() + n3) * 31;
        final int n5 = (serverId.hashCode() + n4) * 31;
        // mine adds 1231 when true and 1237 when false, the same values Boolean.hashCode uses.
        return (remote.hashCode() + n5) * 31 + (mine ? 1231 : 1237);
    }

    @Override
    public String toString() {
        return "StickerPack(id=" + id + ", name=" + name + ", shareLink=" + shareLink + ", stickerPaths=" + stickerPaths +
                ", serverId=" + serverId + ", remote=" + remote + ", mine=" + mine + ")";
    }

    /**
     * Bit 0x1 keeps obj.id, 0x2 name, 0x4 shareLink, 0x8 stickerPaths, 0x10 serverId, 0x20 remote,
     * 0x40 mine; a clear bit takes s, list, s2 or linkedHashMap for name, stickerPaths, serverId
     * and remote, and false for mine. Example: n = 0x7D clears only bit 0x2, giving a copy of obj
     * named s.
     */
    public static StickerPack copyDefault(final StickerPack obj, final String s, final ArrayList<String> list, final String s2, final LinkedHashMap<String, String> linkedHashMap, final int n) {
        String id;
        if ((n & 0x1) != 0x0) {
            id = obj.id;
        }
        else {
            // id has no matching argument, so bit 0x1 must be set; with it clear, id is null and
            // the check below throws.
            id = null;
        }

        Object name;
        if ((n & 0x2) != 0x0) {
            name = obj.name;
        }
        else {
            name = s;
        }

        Object shareLink;
        if ((n & 0x4) != 0x0) {
            shareLink = obj.shareLink;
        }
        else {
            // Likewise shareLink is null when bit 0x4 is clear, which the check below also
            // rejects.
            shareLink = null;
        }

        Object stickerPaths;
        if ((n & 0x8) != 0x0) {
            stickerPaths = obj.stickerPaths;
        }
        else {
            stickerPaths = list;
        }

        Object serverId;
        if ((n & 0x10) != 0x0) {
            serverId = obj.serverId;
        }
        else {
            serverId = s2;
        }

        Object remote;
        if ((n & 0x20) != 0x0) {
            remote = obj.remote;
        }
        else {
            remote = linkedHashMap;
        }

        boolean mine;
        if ((n & 0x40) != 0x0) {
            mine = obj.mine;
        }
        else {
            mine = false;
        }

        // Every object field is checked non-null before construction; mine is a primitive and
        // needs no check.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(id, "id");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(name, "name");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(shareLink, "shareLink");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(stickerPaths, "stickerPaths");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(serverId, "serverId");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(remote, "remote");
        return new StickerPack(id, (String)name, (String)shareLink, (List<String>)stickerPaths, (String)serverId, (Map<String,String>)remote, mine);
    }
}
