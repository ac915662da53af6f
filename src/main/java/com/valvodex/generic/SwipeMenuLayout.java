/*
 * Lays out a content child and a menu child side by side, shifting both by offset so that the menu
 * slides into view. SwipeMenuRecyclerView drives it, calling setOffset during a drag and
 * smoothOpenMenu or smoothCloseMenu on release. Both children are looked up by id once inflation
 * ends, so views with ids smContentView and smMenuView must exist before the first measure. Offset
 * stays between 0 and the menu's measured width, and each change requests a new layout rather than
 * moving the views directly.
 */
package com.valvodex.generic;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

// A list row whose content view (smContentView) slides aside to show its menu view (smMenuView).
// Direction 1 slides the content to the left, with the menu on the right; -1 the other way.
public class SwipeMenuLayout extends FrameLayout {

    private View contentView, menuView;
    private boolean swipeEnable = true;
    private int swipeDirection = 1;
    private Interpolator openInterpolator, closeInterpolator;
    private int offset = 0;        // how far the content is slid aside, 0 .. menu width
    private boolean open = false;  // the state the row is going to
    private ValueAnimator animator;

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        contentView = findViewById(R.id.smContentView);
        menuView = findViewById(R.id.smMenuView);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The row takes the content's size; the menu is measured at its natural width and forced
        // to the content's height.
        measureChild(contentView, widthMeasureSpec, heightMeasureSpec);
        int height = contentView.getMeasuredHeight();
        menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(contentView.getMeasuredWidth(), height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = getMeasuredWidth(), height = getMeasuredHeight(), menuWidth = menuView.getMeasuredWidth();
        // Content moves against the direction's sign: with direction 1 and offset 40 the content
        // spans -40 to width-40 and the menu starts at width-40; with -1 the content moves right
        // by 40 and the menu ends where the content starts.
        int shift = -swipeDirection * offset;
        contentView.layout(shift, 0, width + shift, height);
        if (swipeDirection == 1)
            menuView.layout(width + shift, 0, width + shift + menuWidth, height);
        else
            menuView.layout(shift - menuWidth, 0, shift, height);
    }

    int getMenuWidth() {
        return menuView.getMeasuredWidth();
    }

    // Slides the content to the given offset (clamped to the menu's width).
    void setOffset(int newOffset) {
        // Clamping holds a drag past either edge at fully closed or fully open; e.g. with a menu
        // 120 wide, -30 gives 0 and 200 gives 120.
        offset = Math.max(0, Math.min(getMenuWidth(), newOffset));
        requestLayout();
    }

    int getOffset() {
        return offset;
    }

    void smoothOpenMenu() {
        // open changes at once, before the animation ends, so isOpen reports the target state
        // while isScrolled reports the current position.
        open = true;
        animateTo(getMenuWidth(), openInterpolator);
    }

    void smoothCloseMenu() {
        open = false;
        animateTo(0, closeInterpolator);
    }

    private void animateTo(int target, Interpolator interpolator) {
        // Cancelling stops the old animation's updates from fighting the new one; the new one
        // starts from the current offset, so a half-open row animates only the remaining distance.
        if (animator != null)
            animator.cancel();
        animator = ValueAnimator.ofInt(offset, target);
        animator.setDuration(200);
        if (interpolator != null)
            animator.setInterpolator(interpolator);
        // Each frame goes through setOffset, so it is clamped and requests its own layout pass.
        animator.addUpdateListener(animation -> setOffset((int) animation.getAnimatedValue()));
        animator.start();
    }

    public void setSwipeEnable(boolean swipeEnable) {
        this.swipeEnable = swipeEnable;
    }

    boolean isSwipeEnable() {
        return swipeEnable;
    }

    public void setSwipeDirection(int swipeDirection) {
        this.swipeDirection = swipeDirection;
    }

    int getSwipeDirection() {
        return swipeDirection;
    }

    public void setOpenInterpolator(Interpolator interpolator) {
        openInterpolator = interpolator;
    }

    public void setCloseInterpolator(Interpolator interpolator) {
        closeInterpolator = interpolator;
    }

    // True while the menu shows, even partly.
    public boolean isScrolled() {
        return offset != 0;
    }

    public boolean isOpen() {
        return open;
    }

    public View getContentView() {
        return contentView;
    }
}
