package app.chat;

import androidx.compose.animation.a_2;

/**
 * Immutable member entry. equals compares every field, so two entries with the same userId but a
 * different role or flags are not equal.
 */
public final class GroupMember {
    public final long userId;
    public final String name;
    public final String username;
    public final String photo;
    public final String role;
    public final int flags;

    public GroupMember(long userId, String name, String username, String photo, String role, int flags) {
        h6.c0_2.A(name, "name");
        h6.c0_2.A(username, "username");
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
        return this.userId == groupMember.userId
            && h6.c0_2.l(this.name, groupMember.name)
            && h6.c0_2.l(this.username, groupMember.username)
            && h6.c0_2.l(this.photo, groupMember.photo)
            && h6.c0_2.l(this.role, groupMember.role)
            && this.flags == groupMember.flags;
    }

    /**
     * hashCode mixes the same six fields that equals compares; add or drop a field in both or in
     * neither.
     */
    public int hashCode() {
        long id = this.userId;
        // The long userId is folded into an int by XOR-ing its high and low 32 bits, as
        // Long.hashCode does.
        int hash = a_2.g(this.name, (((int) ((id >>> 32) ^ id)) * 31) + 0, 31);
        return a_2.g(this.role, a_2.g(this.photo, a_2.g(this.username, hash, 31), 31), 31) + this.flags;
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
        return a0.j.q(sb, this.flags, ")");
    }
}
