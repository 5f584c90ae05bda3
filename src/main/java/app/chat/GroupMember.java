/*
 * Immutable record of six fields whose equals, hashCode and toString cover all of them. name and
 * username must be non-null at construction. photo and role may be null and are compared and
 * hashed in a way that accepts null.
 */
package app.chat;

import kotlin.jvm.internal.Intrinsics;


public final class GroupMember {
    public final long userId;
    public final String name;
    public final String username;
    public final String photo;
    public final String role;
    public final int flags;

    /**
     * checkNotNullParameter throws before any field is set if name or username is null; photo and
     * role are stored as given.
     */
    public GroupMember(long userId, String name, String username, String photo, String role, int flags) {
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(username, "username");
        this.userId = userId;
        this.name = name;
        this.username = username;
        this.photo = photo;
        this.role = role;
        this.flags = flags;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof GroupMember)) {
            return false;
        }
        GroupMember groupMember = (GroupMember) obj;
        // userId and flags compare as numbers. Strings compare via Intrinsics.areEqual, which
        // treats two nulls as equal.
        return this.userId == groupMember.userId
            && Intrinsics.areEqual(this.name, groupMember.name)
            && Intrinsics.areEqual(this.username, groupMember.username)
            && Intrinsics.areEqual(this.photo, groupMember.photo)
            && Intrinsics.areEqual(this.role, groupMember.role)
            && this.flags == groupMember.flags;
    }

    public int hashCode() {
        long id = this.userId;
        // The long userId is folded to an int by XORing its high and low 32 bits. Example: userId
        // 5 gives 5, so this line yields (5 * 31 + name's hash) * 31. The + 0 term changes
        // nothing.
        int hash = ((((int) ((id >>> 32) ^ id)) * 31) + 0 + this.name.hashCode()) * 31;
        // A null photo or role adds 0, so members that are equal under equals always hash the
        // same.
        return (((hash + this.username.hashCode()) * 31 + (this.photo == null ? 0 : this.photo.hashCode())) * 31 + (this.role == null ? 0 : this.role.hashCode())) * 31 + this.flags;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder("GroupMember(userId=");
        sb.append(this.userId);
        sb.append(", name=");
        sb.append(this.name);
        sb.append(", username=");
        sb.append(this.username);
        sb.append(", photo=");
        sb.append(this.photo);
        sb.append(", role=");
        sb.append(this.role);
        sb.append(", flags=");
        return sb.append(this.flags).append(")").toString();
    }
}
