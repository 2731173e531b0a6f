// Stand-in for the DragDropSwipeRecyclerView library (not served by Maven Central): only the members
// this app calls.
package com.ernestoyaquello.dragdropswiperecyclerview.listener;

/**
 * Told about a drag in a DragDropSwipeRecyclerView.
 */
public interface OnItemDragListener<T> {

    /** Called each time the dragged item takes a new position. */
    void onItemDragged(int previousPosition, int newPosition, T item);

    /** Called once when the dragged item is let go. */
    void onItemDropped(int initialPosition, int finalPosition, T item);
}
