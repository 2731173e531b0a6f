/*
 * Shows the play queue as a list that can be reordered by dragging, built on the
 * DragDropSwipeAdapter library. Each row shows a song's title and small image. The row whose song
 * id matches the current song shows an animated equalizer, while other rows hide theirs and stop
 * the animation. setCurrentPlaying swaps the current song and rebinds every row so the indicator
 * moves to the new song.
 */
package com.core.mp3.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.apfolife.star.socialvideodownloader.R;
import com.bumptech.glide.Glide;
import com.core.mp3.data.model.ItemSong;
import com.ernestoyaquello.dragdropswiperecyclerview.DragDropSwipeAdapter;

import es.claucookie.miniequalizerlibrary.EqualizerView;

import java.util.List;

public class PlayingDraglistAdapter extends DragDropSwipeAdapter<ItemSong, PlayingDraglistAdapter.VHHolder> {
    private Context mContext;
    private ItemSong mCurrentSong;
    public PlayingDraglistAdapter(List<? extends ItemSong> dataSet, Context context, ItemSong currentSong) {
        super(dataSet);
        this.mContext = context;
        this.mCurrentSong = currentSong;
    }

    @Override
    protected VHHolder getViewHolder(@NonNull View itemView) {
        return new VHHolder(itemView);
    }

    /**
     * Dragging starts only when the user touches the drag icon, not the rest of the row.
     */
    @Override
    protected View getViewToTouchToStartDraggingItem(@NonNull ItemSong item, @NonNull VHHolder viewHolder, int position) {
        return viewHolder.dragIconView;
    }

    @Override
    protected void onBindViewHolder(@NonNull ItemSong item, @NonNull VHHolder viewHolder, int position) {
        if(item != null){
            viewHolder.songNameView.setText(item.getTitle());
            // Glide shows placeholder_song until the small image loads.
            Glide.with(mContext).load(item.getImageSmall()).placeholder(R.drawable.placeholder_song).into(viewHolder.songThumbView);
            // With no current song, the equalizer is left as it was, so a recycled row keeps
            // whatever state it last had.
            if(mCurrentSong != null){
                if(mCurrentSong.getId().equals(item.getId())){
                    viewHolder.equalizerView.setVisibility(View.VISIBLE);
                    viewHolder.equalizerView.animateBars();
                }else{
                    // INVISIBLE rather than GONE keeps the indicator's space in the layout, and
                    // stopBars halts the animation on rows not playing.
                    viewHolder.equalizerView.setVisibility(View.INVISIBLE);
                    viewHolder.equalizerView.stopBars();
                }
            }
        }

    }

    public void setCurrentPlaying(ItemSong currentSong) {
        mCurrentSong = currentSong;
        // A full refresh is needed because the old and new current songs may sit anywhere in the
        // list.
        notifyDataSetChanged();
    }

    /**
     * Views are looked up with findViewById once per holder, and getViewHolder creates one holder
     * per inflated row.
     */
    static class VHHolder extends DragDropSwipeAdapter.ViewHolder {
        ImageView dragIconView;
        ImageView songThumbView;
        TextView songNameView;
        EqualizerView equalizerView;
        public VHHolder(@NonNull View itemView) {
            super(itemView);
            this.songThumbView = itemView.findViewById(R.id.song_thumb_view);
            this.songNameView = itemView.findViewById(R.id.song_name_view);
            this.dragIconView = itemView.findViewById(R.id.drag_icon);
            this.equalizerView = itemView.findViewById(R.id.equalizer_view);
        }
    }
}
