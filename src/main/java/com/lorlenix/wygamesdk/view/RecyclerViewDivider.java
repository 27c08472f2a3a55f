/*
 * Item decoration that leaves a gap of size pixels after every list item but the last and fills it
 * with a solid colour. getItemOffsets reserves the gap, below the item for VERTICAL and to its
 * right for any other orientation value. onDraw paints a rectangle into that same gap, using the
 * child's margin and the list's padding. Both methods apply the same last-item rule, so a change
 * to it must be made in both. Size and colour can be changed after construction.
 */
package com.lorlenix.wygamesdk.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Line between the items of a list: orientation 1 (vertical list) draws it under each item but
 * the last, 0 (horizontal list) to the right of each item but the last.
 */
public class RecyclerViewDivider extends RecyclerView.ItemDecoration {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private final int orientation;
    /**
     * Read only during layout and drawing, so a new value from setSize shows once the list lays
     * out and draws again.
     */
    private int size = 1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RecyclerViewDivider(int orientation) {
        this.orientation = orientation;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xffdddddd);
    }

    /**
     * Thickness of the line in px.
     */
    public void setSize(int size) {
        this.size = size;
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        // Example: with 5 items, positions 0 to 3 get the gap and position 4 gets none. An empty
        // list, or one with no adapter, has count 0, so every position is at least count - 1 and
        // no item gets a gap. NO_POSITION covers a view with no adapter position, such as one
        // being removed.
        if (position == RecyclerView.NO_POSITION || position >= count - 1) {
            outRect.set(0, 0, 0, 0);
        } else if (orientation == VERTICAL) {
            outRect.set(0, 0, 0, size);
        } else {
            outRect.set(0, 0, size, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only the children now laid out are visited, and each is checked against the same
        // last-item rule used by getItemOffsets.
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || position >= count - 1) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == VERTICAL) {
                // The line starts just past the item's bottom margin, where getItemOffsets put the
                // gap, and spans the list's width inside its padding.
                int top = child.getBottom() + params.bottomMargin;
                c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + size, paint);
            } else {
                int left = child.getRight() + params.rightMargin;
                c.drawRect(left, parent.getPaddingTop(), left + size, parent.getHeight() - parent.getPaddingBottom(), paint);
            }
        }
    }
}
