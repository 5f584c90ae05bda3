/*
 * Immutable value holding one person in search results: id, display name, username, photo URL,
 * bio, verified flag and follow flag. Equality, hashing and the string form each use all seven
 * fields, so two rows are equal only when every field matches.
 */
package app.search;

import kotlin.jvm.internal.Intrinsics;

public final class PeopleRow {
    public final boolean alreadyFollowing;
    public final String bio;
    public final String name;
    public final String photoUrl;
    public final long userId;
    public final String username;
    public final boolean verified;

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PeopleRow)) {
            return false;
        }
        PeopleRow peopleRow = (PeopleRow) obj;
        // Strings are compared with the null-aware areEqual, but hashCode below calls hashCode on
        // each string directly, so name, username, photoUrl and bio need to be non-null there.
        if (this.userId != peopleRow.userId || !Intrinsics.areEqual(this.name, peopleRow.name) || !Intrinsics.areEqual(this.username, peopleRow.username) || !Intrinsics.areEqual(this.photoUrl, peopleRow.photoUrl) || !Intrinsics.areEqual(this.bio, peopleRow.bio)) {
            return false;
        }
        return this.verified == peopleRow.verified && this.alreadyFollowing == peopleRow.alreadyFollowing;
    }

    @Override
    public final int hashCode() {
        // Folds the 64-bit id into an int by XORing its two halves, then mixes in each field with
        // multiplier 31. Booleans add 1231 for true and 1237 for false, the same values as
        // Boolean.hashCode.
        int hash = (((int) (this.userId ^ (this.userId >>> 32))) * 31 + this.name.hashCode()) * 31;
        hash = ((hash) + this.username.hashCode()) * 31;
        hash = ((hash) + this.photoUrl.hashCode()) * 31;
        return (((hash) + this.bio.hashCode()) * 31 + (this.verified ? 1231 : 1237)) * 31 + (this.alreadyFollowing ? 1231 : 1237);
    }

    @Override
    public final String toString() {
        // The labels "id" and "photo" differ from the field names userId and photoUrl.
        return "PeopleRow(id=" + this.userId + ", name=" + this.name + ", username=" + this.username + ", photo=" + this.photoUrl + ", bio=" + this.bio + ", verified=" + this.verified + ", alreadyFollowing=" + this.alreadyFollowing + ")";
    }

    public PeopleRow(long userId, String name, String username, String photoUrl, String bio, boolean verified, boolean alreadyFollowing) {
        this.userId = userId;
        this.name = name;
        this.username = username;
        this.photoUrl = photoUrl;
        this.bio = bio;
        this.verified = verified;
        this.alreadyFollowing = alreadyFollowing;
    }
}
