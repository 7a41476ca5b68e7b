package com.valmeza.android.utils.views.dragdrop;

/**
 * A row of an RSPDragdropList dragged from one position and dropped at another.
 */
public interface DropListener extends DragStateListener {

    void onDropItem(int fromPosition, int toPosition);
}
