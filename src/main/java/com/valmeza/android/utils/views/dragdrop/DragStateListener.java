package com.valmeza.android.utils.views.dragdrop;

/**
 * Start and end of a row drag in an RSPDragdropList.
 */
public interface DragStateListener {

    void onDragStart();

    void onDragStop();
}
