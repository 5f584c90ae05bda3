/*
 * Value pairing an AnnotatedString line with a list named emojis, with equality, hashing and a
 * string form over both fields.
 */
package ui.components;

import androidx.compose.ui.text.AnnotatedString;

import java.util.ArrayList;
import java.util.List;

public final class ParsedLine {
   public final List emojis;
   public final AnnotatedString text;

   public ParsedLine(AnnotatedString text, ArrayList emojis) {
      // Throws if text is null; the emojis list is stored as given, not copied.
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(text, "text");
      this.text = text;
      this.emojis = emojis;
   }

   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof ParsedLine)) {
         return false;
      } else {
         ParsedLine line = (ParsedLine)other;
         if (!kotlin.jvm.internal.Intrinsics.areEqual(this.text, line.text)) {
            return false;
         } else {
            // List equality goes element by element, so lines with equal text and equal emoji
            // lists in the same order match.
            return kotlin.jvm.internal.Intrinsics.areEqual(this.emojis, line.emojis);
         }
      }
   }

   public int hashCode() {
      return this.text.hashCode() * 31 + this.emojis.hashCode();
   }

   public String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append("ParsedLine(text=");
      builder.append(this.text);
      builder.append(", emojis=");
      builder.append(this.emojis);
      builder.append(')');
      return builder.toString();
   }
}
