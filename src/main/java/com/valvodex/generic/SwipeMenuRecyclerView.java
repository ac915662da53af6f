/*
 * Intercepts touches to tell a horizontal drag on a SwipeMenuLayout row from a vertical scroll. A
 * down records the start point and the row, and a later move that passes the touch slop and is
 * more horizontal than vertical takes over the gesture; further moves then set the row's offset
 * directly. On release the row opens if it was dragged past half its menu width and otherwise
 * closes. The open row is remembered, so a down on any other row, or on no row, closes it first.
 * The listener hears a start and an end for each swipe and for each such close.
 */
package com.valvodex.generic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Interpolator;

import androidx.recyclerview.widget.RecyclerView;

// A RecyclerView whose SwipeMenuLayout rows open their menu on a horizontal swipe; one row is open at a time.
public class SwipeMenuRecyclerView extends RecyclerView {

    public interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }

    private Interpolator openInterpolator, closeInterpolator;
    private OnSwipeListener onSwipeListener;
    private final int touchSlop;
    private float downX, downY;
    private int downOffset;
    private SwipeMenuLayout touchedRow, openRow;
    private boolean swiping = false;

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOpenInterpolator(Interpolator interpolator) {
        openInterpolator = interpolator;
    }

    public Interpolator getOpenInterpolator() {
        return openInterpolator;
    }

    public void setCloseInterpolator(Interpolator interpolator) {
        closeInterpolator = interpolator;
    }

    public Interpolator getCloseInterpolator() {
        return closeInterpolator;
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        onSwipeListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            swiping = false;
            View child = findChildViewUnder(downX, downY);
            // Rows with swiping turned off, and children that are not SwipeMenuLayout, count as no
            // row.
            touchedRow = child instanceof SwipeMenuLayout && ((SwipeMenuLayout) child).isSwipeEnable() ? (SwipeMenuLayout) child : null;
            if (openRow != null && openRow != touchedRow) {
                // a touch elsewhere closes the open row and goes no further
                closeRow(openRow);
                return true;
            }
            // The drag is measured from the row's offset at touch-down, so grabbing an open row
            // continues from its open position.
            downOffset = touchedRow != null ? touchedRow.getOffset() : 0;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && touchedRow != null && !swiping) {
            float dx = event.getX() - downX, dy = event.getY() - downY;
            // E.g. with a slop of 16, a move 20 right and 5 down starts a swipe, while 20 right
            // and 25 down is left to the list.
            if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                swiping = true;
                if (onSwipeListener != null)
                    onSwipeListener.onSwipeStart(getChildAdapterPosition(touchedRow));
                // Returning true takes the rest of the gesture from the row's children, which
                // receive a cancel, and sends it to onTouchEvent.
                return true;
            }
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!swiping)
            return super.onTouchEvent(event);

        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE) {
            // Finger travel is scaled by the direction: with direction 1, a start offset of 0 and
            // the finger 50 px left of downX, the offset becomes 50, which setOffset then clamps
            // to the menu width.
            touchedRow.setOffset(downOffset + (int) ((downX - event.getX()) * touchedRow.getSwipeDirection()));
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            swiping = false;
            // Only strictly more than half opens: with a menu 120 wide, 61 opens and 60 closes.
            if (touchedRow.getOffset() > touchedRow.getMenuWidth() / 2) {
                touchedRow.smoothOpenMenu();
                openRow = touchedRow;
            } else {
                touchedRow.smoothCloseMenu();
                openRow = null;
            }
            if (onSwipeListener != null)
                onSwipeListener.onSwipeEnd(getChildAdapterPosition(touchedRow));
        }
        return true;
    }

    /**
     * Reports this close as a start and end pair, so a listener sees the same bracket as for a
     * drag.
     */
    private void closeRow(SwipeMenuLayout row) {
        if (onSwipeListener != null)
            onSwipeListener.onSwipeStart(getChildAdapterPosition(row));
        row.smoothCloseMenu();
        openRow = null;
        if (onSwipeListener != null)
            onSwipeListener.onSwipeEnd(getChildAdapterPosition(row));
    }
}
