/*
 * ViewGroup that places its children left to right and starts a new row when the next child would
 * pass the available width. onMeasure computes one shared row height (mHeight) and a centering
 * offset for each row (rowOffsetCentered). onLayout walks the children again with the same wrap
 * test and reads both values, so a measure pass must come before layout. Every child must be a
 * TextView because onMeasure casts each one.
 */
package de.talmenix.trainary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class FlowLayout extends ViewGroup {

    /**
     * Height of every row in pixels, set in onMeasure and reused by onLayout to step between rows.
     */
    private int mHeight;

    private boolean centered = false;

    /**
     * One entry per row holding half of that row's unused width; indexed by row number in
     * onLayout.
     */
    private int[] rowOffsetCentered = null;

    /**
     * Gaps between children (8dp) and below rows (4dp), converted to pixels for the screen
     * density.
     */
    private int OFFSET_RIGHT;
    private int OFFSET_BOTTOM;

    public FlowLayout(Context context) {
        super(context);
        OFFSET_RIGHT = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
        OFFSET_BOTTOM = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics());
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        OFFSET_RIGHT = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
        OFFSET_BOTTOM = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics());
    }

    /**
     * Only stores the flag; it takes effect on the next layout pass.
     */
    public void setCentered(boolean centered) {
        this.centered = centered;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Cleared so offsets from an earlier pass are not appended to.
        rowOffsetCentered = null;
        int widthSize = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int heightSize = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();

        int i;
        int childCount = getChildCount();
        int xPos = getPaddingLeft();
        int yPos = getPaddingTop();

        int childHeightMeasureSpec;
        // Under an AT_MOST parent, children get the same height limit; in any other mode their
        // height is unconstrained.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.AT_MOST);
        } else {
            childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }

        int counter = 0;
        mHeight = 0;
        for (i = 0; i < childCount; i++) {

            View child = getChildAt(i);
            TextView spView = (TextView) child;
            if (child.getVisibility() != GONE) {
                child.measure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.AT_MOST), childHeightMeasureSpec);
                int childw = child.getMeasuredWidth();
                // All rows share one height, which is the tallest child plus OFFSET_BOTTOM.
                mHeight = Math.max(mHeight, child.getMeasuredHeight() + OFFSET_BOTTOM);

                // Before wrapping, the finished row's offset is recorded. Example: widthSize 300,
                // a row whose last child ends at 240 leaves xPos 248 (with an 8px gap), giving
                // (300 - 248 + 8) / 2 = 30, which centres the 240px row.
                if (xPos + childw > widthSize) {
                    ++counter;
                    if (rowOffsetCentered == null) {
                        // store the centering offset of the finished row
                        rowOffsetCentered = new int[1];
                        rowOffsetCentered[0] = (widthSize - xPos + OFFSET_RIGHT) / 2;
                    } else {
                        // append the centering offset of the finished row
                        int[] copy = new int[rowOffsetCentered.length + 1];
                        for (int j = 0; j < rowOffsetCentered.length; j++) {
                            copy[j] = rowOffsetCentered[j];
                        }
                        copy[rowOffsetCentered.length] = (widthSize - xPos + OFFSET_RIGHT) / 2;
                        rowOffsetCentered = copy;
                    }
                    xPos = getPaddingLeft();
                    yPos += mHeight;
                }
                xPos += childw + OFFSET_RIGHT;
            }
        }

        // onLayout steps every row by the final mHeight, so the rows above the last are counted
        // with it too.
        yPos = getPaddingTop() + counter * mHeight;

        // offset of the last row
        if (counter != 0) {
            int[] copy = new int[rowOffsetCentered.length + 1];
            for (int j = 0; j < rowOffsetCentered.length; j++) {
                copy[j] = rowOffsetCentered[j];
            }
            copy[rowOffsetCentered.length] = (widthSize - xPos + OFFSET_RIGHT) / 2;
            rowOffsetCentered = copy;
        } else {
            // No wrap happened, so there is a single row; with no visible children its offset is
            // half of the whole width plus the gap.
            rowOffsetCentered = new int[1];
            rowOffsetCentered[0] = (widthSize - xPos + OFFSET_RIGHT) / 2;
        }

        // Example: 3 rows with mHeight 40 and no top padding give yPos 80 and a content height of
        // 120. UNSPECIFIED takes 120; AT_MOST takes min(limit, 120); EXACTLY keeps the given size
        // less padding.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            heightSize = yPos + mHeight;
        } else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            if (yPos + mHeight < heightSize) {
                heightSize = yPos + mHeight;
            }
        }

        // Five extra pixels are added in every mode, not scaled by density.
        heightSize += 5;

        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;

        int xPos = getPaddingLeft();
        int yPos = getPaddingTop();

        // Throws if onLayout runs before any onMeasure, because the array is still null.
        for (int j = 0; j < rowOffsetCentered.length; j++) {
            Log.d("FlowLayout", "rowOffsetCentered[" + j + "]: " + rowOffsetCentered[j]);
        }

        int rowCounter = 0;

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                int childw = child.getMeasuredWidth();
                int childh = child.getMeasuredHeight();
                // rowCounter matches the rows of onMeasure only while r - l equals the widthSize
                // used there; otherwise rows can split differently and the offset index can run
                // past the array.
                if (xPos + childw > width) {
                    rowCounter++;
                    xPos = getPaddingLeft();
                    yPos += mHeight;
                }

                // Every child in a row shifts by the same offset, so the row moves as a block.
                int offset = centered && rowOffsetCentered != null ? rowOffsetCentered[rowCounter] : 0;
                child.layout(offset + xPos, yPos, offset + xPos + childw, yPos + childh);
                xPos += childw + OFFSET_RIGHT;
            }
        }
    }
}
