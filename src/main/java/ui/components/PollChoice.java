/*
 * Poll option holding a position, a label and a vote count; equality, hashing and the string form
 * all cover the three fields.
 */
package ui.components;

public final class PollChoice {
   /**
    * The only mutable field, and it is part of equals and hashCode, so changing it changes how the
    * instance compares and hashes.
    */
   public int count;
   public final int index;
   public final String label;

   public PollChoice(int index, String label, int count) {
      this.index = index;
      this.label = label;
      this.count = count;
   }

   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof PollChoice)) {
         return false;
      } else {
         PollChoice choice = (PollChoice)other;
         if (this.index != choice.index) {
            return false;
         } else if (!kotlin.jvm.internal.Intrinsics.areEqual(this.label, choice.label)) {
            return false;
         } else {
            return this.count == choice.count;
         }
      }
   }

   public int hashCode() {
      // Example: index 2, label "A" and count 3 give (62 + 65) * 31 + 3 = 3940.
      return (this.index * 31 + this.label.hashCode()) * 31 + this.count;
   }

   public String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append("PollChoice(index=");
      builder.append(this.index);
      builder.append(", label=");
      builder.append(this.label);
      builder.append(", count=");
      builder.append(this.count);
      builder.append(')');
      return builder.toString();
   }
}
