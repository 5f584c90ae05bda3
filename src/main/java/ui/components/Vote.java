/*
 * Immutable record of a chosen option plus four integers c1 to c4, with equality, hashing and a
 * string form over all five fields.
 */
package ui.components;

public final class Vote {
   public final int c1;
   public final int c2;
   public final int c3;
   public final int c4;
   public final int choice;

   public Vote(int choice, int c1, int c2, int c3, int c4) {
      this.choice = choice;
      this.c1 = c1;
      this.c2 = c2;
      this.c3 = c3;
      this.c4 = c4;
   }

   /**
    * Two votes match only when the choice and all four c fields are equal.
    */
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof Vote)) {
         return false;
      } else {
         Vote vote = (Vote)other;
         if (this.choice != vote.choice) {
            return false;
         } else if (this.c1 != vote.c1) {
            return false;
         } else if (this.c2 != vote.c2) {
            return false;
         } else if (this.c3 != vote.c3) {
            return false;
         } else {
            return this.c4 == vote.c4;
         }
      }
   }

   public int hashCode() {
      // Polynomial hash in field order; for example, choice 1 with c1 to c4 all 0 gives 31^4 =
      // 923521. Large values wrap around in int arithmetic.
      return (((this.choice * 31 + this.c1) * 31 + this.c2) * 31 + this.c3) * 31 + this.c4;
   }

   public String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append("Vote(choice=");
      builder.append(this.choice);
      builder.append(", c1=");
      builder.append(this.c1);
      builder.append(", c2=");
      builder.append(this.c2);
      builder.append(", c3=");
      builder.append(this.c3);
      builder.append(", c4=");
      builder.append(this.c4);
      builder.append(')');
      return builder.toString();
   }
}
