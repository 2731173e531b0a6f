// Stand-in for the DragDropSwipeRecyclerView library (not served by Maven Central): only the members
// this app calls.
package com.ernestoyaquello.dragdropswiperecyclerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.apfolife.star.socialvideodownloader.R;
import com.ernestoyaquello.dragdropswiperecyclerview.listener.OnItemDragListener;

/**
 * A RecyclerView whose rows can be dragged to new positions, through an ItemTouchHelper. The row
 * layout comes from the XML attribute app:item_layout and is handed to the DragDropSwipeAdapter
 * in setAdapter. Swiping rows away is not supported: every swipe direction stays off.
 */
public class DragDropSwipeRecyclerView extends RecyclerView {

    /**
     * In the library, ListOrientation is an enum whose values, such as
     * VERTICAL_LIST_WITH_VERTICAL_DRAGGING, choose the drag and swipe axes; here it only holds
     * DirectionFlag, and getMovementFlags takes the axis from a LinearLayoutManager's orientation
     * instead.
     */
    public static class ListOrientation {
        public enum DirectionFlag {
            LEFT, RIGHT, UP, DOWN
        }
    }

    private final ItemTouchHelper itemTouchHelper;
    private int itemLayoutId;
    private OnItemDragListener<Object> dragListener;

    public DragDropSwipeRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public DragDropSwipeRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{R.attr.item_layout});
            itemLayoutId = a.getResourceId(0, 0);
            a.recycle();
        }
        itemTouchHelper = new ItemTouchHelper(new DragCallback());
        itemTouchHelper.attachToRecyclerView(this);
    }

    @SuppressWarnings("rawtypes")
    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        if (adapter instanceof DragDropSwipeAdapter) {
            ((DragDropSwipeAdapter<?, ?>) adapter).attach(this, itemLayoutId);
        }
        super.setAdapter(adapter);
    }

    /**
     * Swiping is never on in this stand-in, so every direction is already disabled.
     */
    public void disableSwipeDirection(ListOrientation.DirectionFlag direction) {
    }

    @SuppressWarnings("unchecked")
    public <T> void setDragListener(OnItemDragListener<T> listener) {
        dragListener = (OnItemDragListener<Object>) listener;
    }

    void startDrag(ViewHolder holder) {
        itemTouchHelper.startDrag(holder);
    }

    /**
     * Drags along the list's axis; the adapter starts drags itself, so long press is off here.
     */
    private class DragCallback extends ItemTouchHelper.Callback {
        private int initialPosition = NO_POSITION;
        private Object draggedItem;

        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull ViewHolder viewHolder) {
            LayoutManager lm = recyclerView.getLayoutManager();
            boolean horizontal = lm instanceof LinearLayoutManager
                    && ((LinearLayoutManager) lm).getOrientation() == LinearLayoutManager.HORIZONTAL;
            int dragFlags = horizontal
                    ? ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT
                    : ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            return makeMovementFlags(dragFlags, 0);
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return false;
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return false;
        }

        @Override
        public void onSelectedChanged(@Nullable ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder != null) {
                initialPosition = viewHolder.getBindingAdapterPosition();
                DragDropSwipeAdapter<?, ?> adapter = dragAdapter();
                draggedItem = adapter != null && initialPosition != NO_POSITION
                        ? adapter.getItem(initialPosition) : null;
            }
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull ViewHolder viewHolder,
                              @NonNull ViewHolder target) {
            DragDropSwipeAdapter<?, ?> adapter = dragAdapter();
            int from = viewHolder.getBindingAdapterPosition();
            int to = target.getBindingAdapterPosition();
            if (adapter == null || from == NO_POSITION || to == NO_POSITION) {
                return false;
            }
            adapter.moveItem(from, to);
            if (dragListener != null) {
                dragListener.onItemDragged(from, to, adapter.getItem(to));
            }
            return true;
        }

        @Override
        public void onSwiped(@NonNull ViewHolder viewHolder, int direction) {
        }

        @Override
        public void clearView(@NonNull RecyclerView recyclerView, @NonNull ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            if (initialPosition == NO_POSITION) {
                return;
            }
            int start = initialPosition;
            Object item = draggedItem;
            initialPosition = NO_POSITION;
            draggedItem = null;
            if (dragListener != null) {
                dragListener.onItemDropped(start, viewHolder.getBindingAdapterPosition(), item);
            }
        }

        private DragDropSwipeAdapter<?, ?> dragAdapter() {
            Adapter<?> adapter = getAdapter();
            return adapter instanceof DragDropSwipeAdapter ? (DragDropSwipeAdapter<?, ?>) adapter : null;
        }
    }
}
