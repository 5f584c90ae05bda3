/*
 * Orders chat messages or feed items by a supplied comparator first, using sortKind only to choose
 * the tie-breaker applied when that comparator returns 0. Kinds 0, 1 and 3 break ties on
 * ChatMessage.localKey, kind 2 on ChatMessage.createAt, and kinds 4 and up on FeedItem fields, so
 * the compared objects must be of the type the kind expects.
 */
package app.chat;

import feed.FeedItem;
import h6.c0_2;

import java.util.Comparator;

public final class SortComparator implements Comparator {
   public final int sortKind;
   public final Comparator comparator;

   public SortComparator(Comparator comparator, int sortKind) {
      super();
      this.sortKind = sortKind;
      this.comparator = comparator;
   }

   @Override
   public final int compare(Object first, Object second) {
      int result;
      // Each cast runs only on a tie, so a wrong element type shows up as a ClassCastException
      // only when the primary comparator returns 0.
      switch(this.sortKind) {
         case 0: {
            result = this.comparator.compare(first, second);
            if(result != 0) {
               return result;
            }

            return c0_2.compareValues(((ChatMessage)first).localKey, ((ChatMessage)second).localKey);
         }
         case 1: {
            result = this.comparator.compare(first, second);
            if(result != 0) {
               return result;
            }

            return c0_2.compareValues(((ChatMessage)first).localKey, ((ChatMessage)second).localKey);
         }
         case 2: {
            result = this.comparator.compare(first, second);
            if(result != 0) {
               return result;
            }

            return c0_2.compareValues(Long.valueOf(((ChatMessage)first).createAt), Long.valueOf(((ChatMessage)second).createAt));
         }
         case 3: {
            result = this.comparator.compare(first, second);
            if(result != 0) {
               return result;
            }

            return c0_2.compareValues(((ChatMessage)first).localKey, ((ChatMessage)second).localKey);
         }
         case 4: {
            result = this.comparator.compare(first, second);
            if(result != 0) {
               return result;
            }

            return c0_2.compareValues(Long.valueOf(((FeedItem)first).sortTime), Long.valueOf(((FeedItem)second).sortTime));
         }
         case 5: {
            result = this.comparator.compare(first, second);
            if(result != 0) {
               return result;
            }

            // Arguments are passed second-first here and in the cases below, reversing the
            // tie-break order relative to case 4.
            return c0_2.compareValues(Long.valueOf(((FeedItem)second).sortTime), Long.valueOf(((FeedItem)first).sortTime));
         }
         case 6: {
            result = this.comparator.compare(first, second);
            if(result != 0) {
               return result;
            }

            // Ties go to sortRank with the same swapped order, so items with equal primary order
            // are ranked by sortRank in reverse of case 4's direction.
            return c0_2.compareValues(Integer.valueOf(((FeedItem)second).sortRank), Integer.valueOf(((FeedItem)first).sortRank));
         }
         case 7: {
            result = this.comparator.compare(first, second);
            if(result != 0) {
               return result;
            }

            return c0_2.compareValues(Integer.valueOf(((FeedItem)second).sortCount), Integer.valueOf(((FeedItem)first).sortCount));
         }
         // Any kind above 7, or a negative kind, behaves exactly like kind 7.
         default: {
            result = this.comparator.compare(first, second);
            if(result != 0) {
               return result;
            }

            return c0_2.compareValues(Integer.valueOf(((FeedItem)second).sortCount), Integer.valueOf(((FeedItem)first).sortCount));
         }
      }
   }
}
