/*
 * Shows related streams as rows with a thumbnail, a title and a duration badge, built from NewPipe
 * extractor InfoItems. Each entry is cast to StreamInfoItem when it is bound, so the list must
 * hold only stream items. Tapping a row hands that StreamInfoItem to the listener. replace() swaps
 * the whole contents of the list the caller passed in and refreshes every row.
 */
package com.core.mp3.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.apfolife.star.socialvideodownloader.R;
import com.bumptech.glide.Glide;
import com.core.mp3.listener.IItemPressListener;
import com.core.mp3.utils.Localization;

import java.util.List;

import org.schabi.newpipe.extractor.InfoItem;
import org.schabi.newpipe.extractor.stream.StreamInfoItem;
import org.schabi.newpipe.extractor.stream.StreamType;

public class RelatedSongAdapter extends RecyclerView.Adapter<RelatedSongAdapter.VHRelatedSongHolder> {
	private Context mContext;
	/**
	 * Held by reference and changed in place by replace(), so it must be a modifiable list, and
	 * the caller's list changes along with it.
	 */
	private List<InfoItem> mRelatedList;
	private IItemPressListener<StreamInfoItem> mListener;

	public RelatedSongAdapter(Context context, List<InfoItem> relatedList, IItemPressListener<StreamInfoItem> listener) {
		mContext = context;
		mRelatedList = relatedList;
		this.mListener = listener;
	}

	@NonNull
	@Override
	public VHRelatedSongHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_related, parent, false);
		return new VHRelatedSongHolder(itemView);
	}

	@Override
	public void onBindViewHolder(@NonNull VHRelatedSongHolder holder, int position) {
		if (position < 0 || position >= mRelatedList.size()) return;

		// A non-stream InfoItem at this position would throw ClassCastException.
		StreamInfoItem streamInfoItem = (StreamInfoItem) mRelatedList.get(position);

		// How the badge is chosen: a positive duration, for example 245, is formatted by
		// Localization with the normal background. Otherwise, live and audio-live streams get the
		// live label on the live background. Any other item hides the badge.
		if (streamInfoItem.getDuration() > 0) {
			holder.itemDurationView.setText(Localization.getDurationString(streamInfoItem.getDuration()));
			holder.itemDurationView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.duration_background_color));
			holder.itemDurationView.setVisibility(View.VISIBLE);
		} else if (streamInfoItem.getStreamType() == StreamType.LIVE_STREAM || streamInfoItem.getStreamType() == StreamType.AUDIO_LIVE_STREAM) {
			holder.itemDurationView.setText(R.string.duration_live);
			holder.itemDurationView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.live_duration_background_color));
			holder.itemDurationView.setVisibility(View.VISIBLE);
		} else {
			// Set explicitly because a recycled holder may still show the previous item's badge.
			holder.itemDurationView.setVisibility(View.GONE);
		}

		holder.itemVideoTitleView.setText(streamInfoItem.getName());
		Glide.with(mContext)
				.load(streamInfoItem.getThumbnailUrl())
				.into(holder.itemThumbnailView);

		// Reset on each bind so the recycled row reports this position's item.
		holder.itemRoot.setOnClickListener(v -> {
			if (mListener != null) {
				mListener.onPress(streamInfoItem);
			}
		});
	}

	@Override
	public int getItemCount() {
		return mRelatedList != null ? mRelatedList.size() : 0;
	}

	public void replace(List<InfoItem> items) {
		// The list is cleared before the new items are added, so passing mRelatedList itself as
		// items would leave it empty.
		mRelatedList.clear();
		mRelatedList.addAll(items);
		// A full refresh rebinds every visible row, with no per-item animation.
		notifyDataSetChanged();
	}

	public static class VHRelatedSongHolder extends RecyclerView.ViewHolder {
		@BindView(R.id.itemThumbnailView) ImageView itemThumbnailView;
		@BindView(R.id.itemVideoTitleView) TextView itemVideoTitleView;
		@BindView(R.id.itemDurationView) TextView itemDurationView;
		@BindView(R.id.itemRoot) FrameLayout itemRoot;

		public VHRelatedSongHolder(@NonNull View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}
	}
}
