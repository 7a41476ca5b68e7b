package com.valmeza.android.utils.views.dragdrop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * ListView whose rows can be reordered by dragging while drag is enabled: the row touched first is
 * carried to the row under the finger when it is lifted, and the DropListener is told both
 * positions.
 */
public class RSPDragdropList extends ListView {

    private boolean dragEnabled;

    private DropListener dropListener;

    private int dragFrom = AdapterView.INVALID_POSITION;

    private View draggedView;

    public RSPDragdropList(Context context) {
        super(context);
    }

    public RSPDragdropList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RSPDragdropList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
    }

    public boolean isDragEnabled() {
        return dragEnabled;
    }

    public void setDropListener(DropListener dropListener) {
        this.dropListener = dropListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (dragEnabled && ev.getAction() == MotionEvent.ACTION_DOWN) {
            int position = pointToPosition((int) ev.getX(), (int) ev.getY());
            if (position != AdapterView.INVALID_POSITION) {
                dragFrom = position;
                draggedView = getChildAt(position - getFirstVisiblePosition());
                if (draggedView != null) {
                    draggedView.setAlpha(0.5f);
                }
                if (dropListener != null) {
                    dropListener.onDragStart();
                }
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragFrom == AdapterView.INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int to = pointToPosition((int) ev.getX(), (int) ev.getY());
                if (to == AdapterView.INVALID_POSITION) {
                    // Dropped above or below the rows: the nearest end of the list.
                    to = ev.getY() < 0 ? 0 : getCount() - 1;
                }
                int from = dragFrom;
                dragFrom = AdapterView.INVALID_POSITION;
                if (draggedView != null) {
                    draggedView.setAlpha(1f);
                    draggedView = null;
                }
                if (dropListener != null) {
                    if (ev.getAction() == MotionEvent.ACTION_UP && to != from && to >= 0) {
                        dropListener.onDropItem(from, to);
                    }
                    dropListener.onDragStop();
                }
                return true;
            default:
                return true;
        }
    }
}
