/*
 * Arranges children in rows from left to right, starting a new row whenever the space left in the
 * current row is smaller than the next child's width. onMeasure measures every child first. When
 * the height is AT_MOST or UNSPECIFIED, it replaces that height with an exact one from
 * getDesiredHeight. onLayout then runs layoutHorizontal, which places children with the same
 * wrapping rule. Both walks skip GONE children and read only measured sizes, so they agree on row
 * breaks only while they work from the same measurements and width.
 */
package com.lanbero.gamesdk.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class AutoFeedLayout extends ViewGroup {

    public AutoFeedLayout(Context context){
        this(context,null);
    }
    public AutoFeedLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public AutoFeedLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns the vertical padding plus the sum of each row's tallest child; x is the width still
     * free in the current row and y is that row's height so far. Example: a width of 300 with 10
     * padding on each side gives 280, and children 100x40, 100x50, 100x30 leave 180, then 80. The
     * third child wraps because 80 < 100, which adds 50, so the result is padding + 50 + 30. A
     * child wider than the row takes a row of its own, and x goes negative, so the next child
     * always wraps.
     */
    private int getDesiredHeight(final int onSize) {
        int lineSum = onSize - getPaddingLeft() - getPaddingRight();
        int sumHeight = getPaddingTop() + getPaddingBottom();
        int x = lineSum;
        int y = 0;
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // Gone children take no place, as in layoutHorizontal.
            if (child == null || child.getVisibility() == GONE) {
                continue;
            }
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // The finished row's height is added before x and y reset; a wrap on the very first
            // child adds 0.
            if (x < childWidth) {
                // wrap to a new line
                sumHeight += y;
                x = lineSum;
                y = 0;
            }
            x -= childWidth;
            y = Math.max(childHeight, y);
        }
        // The last row is never added inside the loop, so its height is added here; with no
        // visible children only the vertical padding is returned.
        return sumHeight + y;
    }

    /**
     * Positions children row by row inside the padding, using the width set in onMeasure. lineX
     * tracks the free width in the row and x the next left edge. y is the row's top, which grows
     * by the tallest child of the row just finished. It wraps on the same test as
     * getDesiredHeight, so the rows match the measured height.
     */
    private void layoutHorizontal() {
        final int count = getChildCount();
        final int width = getMeasuredWidth();
        int lineSum = (width - getPaddingLeft() - getPaddingRight());
        int lineX = lineSum;
        int lineY = getPaddingTop();

        int x = getPaddingLeft();
        int y = lineY;
        boolean isFirstView = true;
        int lineMaxHeight = 0;

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child == null || child.getVisibility() == GONE) {
                continue;
            }
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            // On a wrap the child opens the new row at the left padding, and its width is charged
            // to lineX at once.
            if (lineX < childWidth) {
                x = getPaddingLeft();
                y += lineMaxHeight;
                lineX = lineSum - childWidth;
                lineMaxHeight = 0;
            } else {
                lineX -=  childWidth;
                // When the last child fits in its row and no earlier child has fitted without
                // wrapping, it gets the same frame the normal path would give, and the loop ends.
                // isFirstView is cleared only when a child fits without wrapping.
                if (isFirstView && i == count - 1) {
                    setChildFrame(child, x, y, childWidth, childHeight);
                    break;
                }
                isFirstView = false;
            }
            setChildFrame(child, x, y, childWidth, childHeight);
            x +=  childWidth;
            lineMaxHeight = Math.max(lineMaxHeight, childHeight);
        }
    }

    private void setChildFrame(View child, int left, int top, int width, int height) {
        child.layout(left, top, width + left, height + top);
    }

    /**
     * The bounds passed in are ignored; positions come only from padding and measured sizes.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutHorizontal();
    }

    /**
     * Children get this view's own specs through measureChild, which takes the padding off; GONE
     * children are measured here too but skipped later.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
        }
        int useHeightMeasureSpec = heightMeasureSpec;
        // Only a bounded or open height is replaced, and an EXACTLY height is kept as given. Rows
        // are computed against the width spec size, which can be 0 under an UNSPECIFIED width.
        if (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED) {
            int onSize = MeasureSpec.getSize(widthMeasureSpec);
            int pHeight = getDesiredHeight(onSize);
            useHeightMeasureSpec = MeasureSpec.makeMeasureSpec(pHeight, MeasureSpec.EXACTLY);
        }
        // View's default onMeasure takes an EXACTLY spec as the size, so the measured height
        // becomes the computed row total.
        super.onMeasure(widthMeasureSpec, useHeightMeasureSpec);
    }
}
