/*
 * Draws a themed divider drawable between RecyclerView items: getItemOffsets reserves the
 * divider's intrinsic height below each child, or its intrinsic width to the right, and onDrawOver
 * then paints the same drawable into that reserved strip after the children are drawn, so it sits
 * on top of them. Both passes read the shared orientation field, which must agree between them for
 * the bars to land in the gaps.
 */
package app.divider;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public final class DividerItemDecoration extends RecyclerView.ItemDecoration {
   public static final int[] ATTRS = new int[]{16843284};
   public final Drawable divider;
   /**
    * 1 selects bars below each child; any other value selects bars to the right of each child.
    */
   public int orientation;

   public DividerItemDecoration(Context context) {
      TypedArray array = context.obtainStyledAttributes(ATTRS);
      this.divider = array.getDrawable(0);
      array.recycle();
      this.orientation = 1;
   }

   public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
      if (this.orientation == 1) {
         outRect.set(0, 0, 0, this.divider.getIntrinsicHeight());
      } else {
         outRect.set(0, 0, this.divider.getIntrinsicWidth(), 0);
      }
   }

   public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
      int edge = this.orientation;
      int index = 0;
      Drawable drawable;
      if (edge == 1) {
         edge = parent.getPaddingLeft();
         int width = parent.getWidth();
         int paddingRight = parent.getPaddingRight();
         int childCount = parent.getChildCount();

         // Walks only the children currently attached to the RecyclerView, re-bounding and drawing
         // the one shared drawable for each.
         for(drawable = this.divider; index < childCount; ++index) {
            View child = parent.getChildAt(index);
            ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams)child.getLayoutParams();
            int top = child.getBottom() + params.bottomMargin;
            int height = this.divider.getIntrinsicHeight();
            // Example: child bottom 200, bottomMargin 8 and divider height 2 give bounds from top
            // 208 to bottom 210, spanning the padded width.
            drawable.setBounds(edge, top, width - paddingRight, height + top);
            this.divider.draw(canvas);
         }
      } else {
         edge = parent.getPaddingTop();
         int height = parent.getHeight();
         int paddingBottom = parent.getPaddingBottom();
         int childCount = parent.getChildCount();

         for(drawable = this.divider; index < childCount; ++index) {
            View child = parent.getChildAt(index);
            ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams)child.getLayoutParams();
            int left = child.getRight() + params.rightMargin;
            int size = this.divider.getIntrinsicWidth();
            drawable.setBounds(left, edge, size + left, height - paddingBottom);
            this.divider.draw(canvas);
         }
      }

   }
}
