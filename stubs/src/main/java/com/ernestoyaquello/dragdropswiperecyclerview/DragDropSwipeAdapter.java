// Stand-in for the DragDropSwipeRecyclerView library (not served by Maven Central): only the members
// this app calls.
package com.ernestoyaquello.dragdropswiperecyclerview;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for a DragDropSwipeRecyclerView. Rows are inflated from the recycler view's
 * app:item_layout. The adapter keeps its own copy of the data set, so moving rows never changes
 * the list it was given.
 */
public abstract class DragDropSwipeAdapter<T, U extends DragDropSwipeAdapter.ViewHolder>
        extends RecyclerView.Adapter<U> {

    private final List<T> dataSet = new ArrayList<>();
    private int itemLayoutId;
    private DragDropSwipeRecyclerView recyclerView;

    public DragDropSwipeAdapter(List<? extends T> dataSet) {
        this.dataSet.addAll(dataSet);
    }

    protected abstract U getViewHolder(@NonNull View itemView);

    /**
     * The view that starts a drag. When it is the whole row a long press starts the drag;
     * otherwise touching it does. Null means the row cannot be dragged.
     */
    protected abstract View getViewToTouchToStartDraggingItem(@NonNull T item, @NonNull U viewHolder, int position);

    protected abstract void onBindViewHolder(@NonNull T item, @NonNull U viewHolder, int position);

    public void setDataSet(List<T> dataSet) {
        this.dataSet.clear();
        this.dataSet.addAll(dataSet);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    @NonNull
    @Override
    public U onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (itemLayoutId == 0) {
            throw new IllegalStateException("DragDropSwipeRecyclerView needs app:item_layout");
        }
        View itemView = LayoutInflater.from(parent.getContext()).inflate(itemLayoutId, parent, false);
        return getViewHolder(itemView);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(@NonNull U holder, int position) {
        T item = dataSet.get(position);
        onBindViewHolder(item, holder, position);

        View handle = getViewToTouchToStartDraggingItem(item, holder, position);
        if (handle == null) {
            return;
        }
        if (handle == holder.itemView) {
            handle.setOnLongClickListener(v -> startDrag(holder));
        } else {
            // Returning false lets the touch go on, so ItemTouchHelper follows the same gesture.
            handle.setOnTouchListener((v, event) -> {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    startDrag(holder);
                }
                return false;
            });
        }
    }

    /** Called by the recycler view when this adapter is set on it. */
    void attach(DragDropSwipeRecyclerView recyclerView, int itemLayoutId) {
        this.recyclerView = recyclerView;
        this.itemLayoutId = itemLayoutId;
    }

    T getItem(int position) {
        return dataSet.get(position);
    }

    /** Moves one item and tells the list, as a drag passes over other rows. */
    void moveItem(int from, int to) {
        dataSet.add(to, dataSet.remove(from));
        notifyItemMoved(from, to);
    }

    private boolean startDrag(U holder) {
        if (recyclerView == null) {
            return false;
        }
        recyclerView.startDrag(holder);
        return true;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
