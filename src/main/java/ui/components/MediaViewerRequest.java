/*
 * Value object describing what a media viewer should open: a single image URL, an optional share
 * URL, a list of image URLs and a start position. The constructor fills in defaults chosen by a
 * bit mask before storing the fields, and equals, hashCode and toString all cover the same five
 * fields in the same order, imageUri included.
 */
package ui.components;

import android.net.Uri;

import java.util.List;

public final class MediaViewerRequest {
   public final String imageUrl;
   public final Uri imageUri;
   public final String shareUrl;
   public final List<String> imageUrls;
   public final int startIndex;

   // Set bits in defaultsMask pick defaults: 1 imageUrl, 4 shareUrl, 8 imageUrls, 0x10 startIndex.
   public MediaViewerRequest(String imageUrl, String shareUrl, List<String> imageUrls, int startIndex, int defaultsMask) {
      if ((defaultsMask & 1) != 0) {
         imageUrl = null;
      }
      if ((defaultsMask & 4) != 0) {
         shareUrl = null;
      }
      if ((defaultsMask & 8) != 0) {
         imageUrls = kotlin.collections.CollectionsKt.emptyList();
      }
      // Runs after the default is applied, so a null list is accepted only when bit 8 is set.
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(imageUrls, "imageUrls");
      // Example: mask 0x18 ignores the passed list and index, storing an empty list and start
      // index 0.
      int index = (defaultsMask & 0x10) != 0 ? 0 : startIndex;
      this.imageUrl = imageUrl;
      // This constructor always leaves imageUri null, yet it still takes part in equality and
      // hashing.
      this.imageUri = null;
      this.shareUrl = shareUrl;
      this.imageUrls = imageUrls;
      this.startIndex = index;
   }

   public int hashCode() {
      String text = this.imageUrl;
      int shareHash = 0;
      int hash;
      if (text == null) {
         hash = 0;
      } else {
         hash = text.hashCode();
      }

      int urlPart = hash * 31;
      Uri uri = this.imageUri;
      if (uri == null) {
         hash = 0;
      } else {
         hash = uri.hashCode();
      }

      text = this.shareUrl;
      if (text != null) {
         shareHash = text.hashCode();
      }

      // Null strings and a null Uri each contribute 0; the fields fold in as imageUrl, imageUri,
      // shareUrl, imageUrls, then startIndex.
      return ((((urlPart + hash) * 31 + shareHash) * 31 + this.imageUrls.hashCode()) * 31) + this.startIndex;
   }

   public String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append("MediaViewerRequest(imageUrl=");
      builder.append(this.imageUrl);
      builder.append(", imageUri=");
      builder.append(this.imageUri);
      builder.append(", shareUrl=");
      builder.append(this.shareUrl);
      builder.append(", imageUrls=");
      builder.append(this.imageUrls);
      builder.append(", startIndex=");
      builder.append(this.startIndex);
      builder.append(')');
      return builder.toString();
   }

   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof MediaViewerRequest)) {
         return false;
      } else {
         MediaViewerRequest request = (MediaViewerRequest)other;
         // areEqual treats two nulls as equal, so requests with no URLs can still match.
         if (!kotlin.jvm.internal.Intrinsics.areEqual(this.imageUrl, request.imageUrl)) {
            return false;
         } else if (!kotlin.jvm.internal.Intrinsics.areEqual(this.imageUri, request.imageUri)) {
            return false;
         } else if (!kotlin.jvm.internal.Intrinsics.areEqual(this.shareUrl, request.shareUrl)) {
            return false;
         } else if (!kotlin.jvm.internal.Intrinsics.areEqual(this.imageUrls, request.imageUrls)) {
            return false;
         } else {
            return this.startIndex == request.startIndex;
         }
      }
   }
}
