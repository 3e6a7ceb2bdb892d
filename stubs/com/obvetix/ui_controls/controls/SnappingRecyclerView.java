// A small replacement for the maker's UI-controls library, which no registry serves.
package com.obvetix.ui_controls.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView that snaps its child nearest the centre into the centre and reports that child
 * when scrolling stops or a layout moves the items.
 */
public class SnappingRecyclerView extends RecyclerView {

    public enum Orientation {
        HORIZONTAL, VERTICAL
    }

    public interface OnViewSelectedListener {
        void onViewSelected(View view, int position);

        void onNothingSelected();
    }

    private Orientation orientation = Orientation.HORIZONTAL;
    private OnViewSelectedListener onViewSelectedListener;

    public SnappingRecyclerView(Context context) {
        this(context, null);
    }

    public SnappingRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SnappingRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        new LinearSnapHelper().attachToRecyclerView(this);
    }

    /** Sets a LinearLayoutManager of this orientation; the centre is measured along it. */
    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
        setLayoutManager(new LinearLayoutManager(getContext(),
                orientation == Orientation.VERTICAL ? RecyclerView.VERTICAL : RecyclerView.HORIZONTAL, false));
    }

    public void setOnViewSelectedListener(OnViewSelectedListener listener) {
        this.onViewSelectedListener = listener;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) {
            notifySelection();
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // (0, 0) comes after a layout that changed the visible items, e.g. scrollToPosition
        if (dx == 0 && dy == 0 && getScrollState() == SCROLL_STATE_IDLE) {
            notifySelection();
        }
    }

    private void notifySelection() {
        if (onViewSelectedListener == null) {
            return;
        }
        View centreChild = findCentreChild();
        if (centreChild == null) {
            onViewSelectedListener.onNothingSelected();
        } else {
            onViewSelectedListener.onViewSelected(centreChild, getChildAdapterPosition(centreChild));
        }
    }

    private View findCentreChild() {
        boolean vertical = orientation == Orientation.VERTICAL;
        int centre = vertical ? getHeight() / 2 : getWidth() / 2;
        View nearest = null;
        int nearestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (getChildAdapterPosition(child) == NO_POSITION) {
                continue;
            }
            int childCentre = vertical ? (child.getTop() + child.getBottom()) / 2 : (child.getLeft() + child.getRight()) / 2;
            int distance = Math.abs(childCentre - centre);
            if (distance < nearestDistance) {
                nearest = child;
                nearestDistance = distance;
            }
        }
        return nearest;
    }
}
