/*
 * Lists the streams found for a video as selectable RecyclerView rows and reports preview taps to
 * an IVideoFindedListener. Each row shows an audio or video label, a cover image and a check box.
 * The check box state is written back into the VideoInfo list passed to the constructor, and
 * getSelectedItems later collects the checked entries from that same list. The list is kept by
 * reference, so the caller and the adapter see the same selection flags.
 */
package com.core.mp3.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.apfolife.star.socialvideodownloader.R;
import com.bumptech.glide.Glide;
import com.core.mp3.data.model.VideoInfo;
import com.core.mp3.listener.IVideoFindedListener;

import java.util.ArrayList;
import java.util.List;

public class HomeFindedAdapter extends RecyclerView.Adapter<HomeFindedAdapter.VHMedia> {
    private List<VideoInfo> mMediaItems;
    private Context mContext;
    private IVideoFindedListener mListener;
    public HomeFindedAdapter(Context context, List<VideoInfo> medias, IVideoFindedListener listener){
            this.mContext = context;
            this.mMediaItems = medias;
            this.mListener = listener;
    }


    @NonNull
    public VHMedia onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View view = inflater.inflate(R.layout.item_home_finded, parent, false);
        return new VHMedia(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VHMedia holder, int position) {
        if(position == RecyclerView.NO_POSITION) return;
        final VideoInfo videoInfo = mMediaItems.get(position);
        // Stream type 1 is labelled as audio with its average bit rate and any other type as video
        // with its resolution; for example, a bit rate of 128 gives "Audio 128 kBs".
        String title = videoInfo.getStreamType() == 1?
                "Audio " + videoInfo.getAvgBitRate() + " kBs":
                "Video " + videoInfo.getResolution();
        holder.mediaType.setText(title);

        // The play button appears only for video items; GONE also removes its space from the row.
        holder.playButton.setVisibility(videoInfo.isVideo()? View.VISIBLE : View.GONE);

        Glide.with(mContext).load(videoInfo.getCoverUrl()).into(holder.thumbnailView);

        // Detach the recycled holder's listener so setChecked does not update the previous item
        holder.mediaSize.setOnCheckedChangeListener(null);
        holder.mediaSize.setChecked(videoInfo.isSelected());
        holder.mediaSize.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Writes the new state into the list entry at the position this row was bound for.
            mMediaItems.get(position).setSelected(isChecked);
        });

        holder.playButton.setOnClickListener(v -> {
            // With no listener, taps on the button or the row do nothing.
            if(mListener != null) mListener.onPreview(videoInfo);
        });
        holder.itemRoot.setOnClickListener(v -> {
            if(mListener != null) mListener.onPreview(videoInfo);
        });


    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows.
        return mMediaItems != null?mMediaItems.size(): 0;
    }

    /**
     * Returns a new list of the checked entries in display order, or an empty list when nothing is
     * checked.
     */
    public List<VideoInfo> getSelectedItems() {
        List<VideoInfo> selectItems = new ArrayList<>();
        for(VideoInfo videoInfo :mMediaItems){
            if(videoInfo.isSelected()) selectItems.add(videoInfo);
        }
        return selectItems;
    }

    static class VHMedia extends RecyclerView.ViewHolder {
        @BindView(R.id.thumbnail_view)
        ImageView thumbnailView;

        @BindView(R.id.playButton)
        ImageButton playButton;

        @BindView(R.id.mediaType)
        TextView mediaType;

        @BindView(R.id.mediaSize)
        CheckBox mediaSize;

        @BindView(R.id.item_root)
        LinearLayout itemRoot;

        public VHMedia(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
