/*
 * Immutable chat message value holding optional text, a required kind and a numeric id, with
 * equality, hashing and a Msg(...) string built from all three fields.
 */
package ui.components;

public final class ChatMessage2 {
   public final long id;
   public final MessageKind kind;
   public final String text;

   public ChatMessage2(String text, MessageKind kind, long id) {
      // Throws if kind is null; text stays nullable and is hashed as 0 when absent.
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(kind, "kind");
      this.text = text;
      this.kind = kind;
      this.id = id;
   }

   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof ChatMessage2)) {
         return false;
      } else {
         ChatMessage2 message = (ChatMessage2)other;
         if (!kotlin.jvm.internal.Intrinsics.areEqual(this.text, message.text)) {
            return false;
         } else if (this.kind != message.kind) {
            return false;
         } else {
            return this.id == message.id;
         }
      }
   }

   public int hashCode() {
      // Example: null text and id 5 give kind.hashCode() * 31 + 5.
      return ((this.text == null ? 0 : this.text.hashCode()) * 31 + this.kind.hashCode()) * 31 + Long.hashCode(this.id);
   }

   public String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append("Msg(text=");
      builder.append(this.text);
      builder.append(", kind=");
      builder.append(this.kind);
      builder.append(", id=");
      builder.append(this.id);
      builder.append(')');
      return builder.toString();
   }
}
