/*
 * Turns gestures detected on a HorizontalListView into its state and callbacks. Scrolls accumulate
 * into nextX and trigger a re-layout, while taps and long presses are hit-tested against the
 * visible children and reported with adapter positions. Down and fling events go straight to the
 * list view's own handlers.
 */
package ixdanex.com.yizhuan.view;

import android.graphics.Rect;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MotionEvent;
import android.view.View;

class GestureHandler  extends SimpleOnGestureListener
{
  final HorizontalListView listView;
   GestureHandler(HorizontalListView listView) {
       this.listView = listView;
	}
   @Override
   public boolean onDown(MotionEvent e) {
       return listView.onDown(e);
   }

   @Override
   public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
       return listView.onFling(e1, e2, velocityX, velocityY);
   }

   @Override
   public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
      // nextX is updated under the list view's lock, the same one the adapter observer takes for
      // dataChanged; requestLayout then lets the layout pass apply the new offset.
      synchronized (listView){
    	  listView.nextX += (int) distanceX;
      }
      listView.requestLayout();

       return true;
   }

   @Override
   public boolean onSingleTapConfirmed(MotionEvent e) {
       for (int i = 0; i<  listView.getChildCount(); i++) {
           View child =  listView.getChildAt(i);
           if (isEventWithinView(e, child)) {
               if ( listView.onItemClickListener != null) {
            	    // Child i maps to adapter position leftViewIndex + 1 + i, so with
            	    // leftViewIndex at -1 the first visible child is position 0.
            	    listView.onItemClickListener.onItemClick( listView, child, listView.leftViewIndex + 1 + i,  listView.adapter.getItemId( listView.leftViewIndex + 1 + i));
               }

               if ( listView.onItemSelectedListener != null) {
            	   listView.onItemSelectedListener.onItemSelected( listView, child,  listView.leftViewIndex + 1 + i, listView.adapter.getItemId( listView.leftViewIndex + 1 + i));
               }

               // Stops at the first hit, so each callback fires for at most one item per tap.
               break;
           }
       }
       return true;
   }

   @Override
   public void onLongPress(MotionEvent e) {
       int childCount =  listView.getChildCount();
       for (int i = 0; i < childCount; i++) {
           View child =  listView.getChildAt(i);
           if (isEventWithinView(e, child)) {
               if ( listView.onItemLongClickListener != null) {
            	   listView.onItemLongClickListener.onItemLongClick( listView, child,  listView.leftViewIndex + 1 + i,  listView.adapter.getItemId( listView.leftViewIndex + 1 + i));
               }
               break;
           }
       }
   }

   /**
    * Compares raw screen coordinates with the child's on-screen rectangle, so parent offsets don't
    * matter; a child at x 100 and 50 wide catches x from 100 to 149, since Rect excludes its right
    * and bottom edges.
    */
   private boolean isEventWithinView(MotionEvent e, View child) {
       Rect viewRect = new Rect();
       int[] childPosition = new int[2];
       child.getLocationOnScreen(childPosition);
       int left = childPosition[0];
       int right = left + child.getWidth();
       int top = childPosition[1];
       int bottom = top + child.getHeight();
       viewRect.set(left, top, right, bottom);
       return viewRect.contains((int) e.getRawX(), (int) e.getRawY());
   }
}
