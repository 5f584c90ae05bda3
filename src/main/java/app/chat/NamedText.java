/*
 * Immutable pair of a text body and a label for it.
 */
package app.chat;

public final class NamedText {
   public final String text;
   public final String label;

   public NamedText(String text, String label) {
      super();
      this.text = text;
      this.label = label;
   }
}
