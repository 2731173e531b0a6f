/*
 * Displays search results, plus an optional loading footer, in one RecyclerView. A null entry in
 * the list marks the footer: getItemViewType maps it to type 1 and every other entry to type 0,
 * and onCreateViewHolder inflates a footer or a result row to match. Result rows show title,
 * uploader, duration badge, thumbnail and a count line, and tapping one passes its StreamInfoItem
 * to the listener. addLoadingView and removeLoadingView add and drop that null at the end of the
 * list, while addNew and replace change the results themselves.
 */
package com.core.mp3.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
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

public class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private Context mContext;
	private List<InfoItem> mSearchList;
	private IItemPressListener<StreamInfoItem> mListener;

	public SearchAdapter(Context context, List<InfoItem> searchList, IItemPressListener<StreamInfoItem> listener) {
		mContext = context;
		mSearchList = searchList;
		mListener = listener;
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		// Type 0 is a result row and type 1 the footer, matching getItemViewType.
		if (viewType == 0) {
			View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search, parent, false);
			return new VHSearchHolder(itemView);
		} else if (viewType == 1) {
			View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_load_more, parent, false);
			return new VHLoading(itemView);
		}

		return null;
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof VHSearchHolder) {
			VHSearchHolder vhSearchHolder = (VHSearchHolder) holder;

			// This check runs only for result rows; the footer needs no list lookup.
			if (position < 0 || position >= mSearchList.size()) return;

			// Non-null entries must be StreamInfoItems; any other InfoItem subtype would throw
			// ClassCastException here.
			StreamInfoItem streamInfoItem = (StreamInfoItem) mSearchList.get(position);

			vhSearchHolder.itemVideoTitleView.setText(streamInfoItem.getName());
			vhSearchHolder.itemUploaderView.setText(streamInfoItem.getUploaderName());

			// Same badge rule as the related list: a positive duration is formatted, live types
			// get the live label, and anything else is hidden so a recycled row loses its old
			// badge.
			if (streamInfoItem.getDuration() > 0) {
				vhSearchHolder.itemDurationView.setText(Localization.getDurationString(streamInfoItem.getDuration()));
				vhSearchHolder.itemDurationView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.duration_background_color));
				vhSearchHolder.itemDurationView.setVisibility(View.VISIBLE);
			} else if (streamInfoItem.getStreamType() == StreamType.LIVE_STREAM || streamInfoItem.getStreamType() == StreamType.AUDIO_LIVE_STREAM) {
				vhSearchHolder.itemDurationView.setText(R.string.duration_live);
				vhSearchHolder.itemDurationView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.live_duration_background_color));
				vhSearchHolder.itemDurationView.setVisibility(View.VISIBLE);
			} else {
				vhSearchHolder.itemDurationView.setVisibility(View.GONE);
			}

			Glide.with(mContext)
					.load(streamInfoItem.getThumbnailUrl())
					.into(vhSearchHolder.itemThumbnailView);

			vhSearchHolder.itemAdditionalDetails.setText(getStreamInfoDetailLine(streamInfoItem));

			vhSearchHolder.itemRoot.setOnClickListener(v -> {
				if (mListener != null) {
					mListener.onPress(streamInfoItem);
				}
			});
		} else if (holder instanceof VHLoading) {
			VHLoading vhLoading = (VHLoading) holder;
			// The footer has no data to bind; it only shows an indeterminate spinner.
			vhLoading.progressBar.setIndeterminate(true);
		}

	}

	/**
	 * Builds the count line from the stream type: a listening count for audio live, a short
	 * watching count for live, and a short view count otherwise. A negative count gives an empty
	 * string.
	 */
	private String getStreamInfoDetailLine(StreamInfoItem infoItem) {
		String viewCount = "";

		if (infoItem.getViewCount() >= 0) {
			if (infoItem.getStreamType().equals(StreamType.AUDIO_LIVE_STREAM)) {
				viewCount = Localization.listeningCount(mContext, infoItem.getViewCount());
			} else if (infoItem.getStreamType().equals(StreamType.LIVE_STREAM)) {
				viewCount = Localization.shortWatchingCount(mContext, infoItem.getViewCount());
			} else {
				viewCount = Localization.shortViewCount(mContext, infoItem.getViewCount());
			}
		}

		return viewCount;
	}

	@Override
	public int getItemCount() {
		return mSearchList != null ? mSearchList.size() : 0;
	}

	// A null entry stands for the loading footer.
	@Override
	public int getItemViewType(int position) {
		return mSearchList.get(position) == null ? 1 : 0;
	}

	public void addLoadingView() {
		// new Handler() uses the calling thread's looper, so the caller needs one. The insert runs
		// on a later message rather than right away, which keeps it out of any layout or scroll
		// pass in progress. If removeLoadingView runs before that message, it finds no footer to
		// remove.
		new Handler().post(() -> {
			mSearchList.add(null);
			// The index of the null just appended; for example, after 20 results the footer sits
			// at 20.
			notifyItemInserted(mSearchList.size() - 1);
		});
	}

	public void removeLoadingView() {
		// Removes only when the last entry is the footer. On an empty list, size() - 1 is -1 and
		// get() throws.
		if (mSearchList.get(mSearchList.size() - 1) == null) {
			mSearchList.remove(mSearchList.size() - 1);
			// After the removal, size() equals the footer's old index: 21 entries drop to 20, and
			// position 20 is reported removed.
			notifyItemRemoved(mSearchList.size());
		}
	}

	public void addNew(List<InfoItem> items) {
		// Items are appended at the end, so a footer still in the list stays between the old and
		// new results.
		mSearchList.addAll(items);
		notifyDataSetChanged();
	}

	public void replace(List<InfoItem> items) {
		// Clearing also drops any footer null, since every entry is removed.
		mSearchList.clear();
		mSearchList.addAll(items);
		notifyDataSetChanged();
	}

	public static class VHSearchHolder extends RecyclerView.ViewHolder {

		@BindView(R.id.itemRoot) ConstraintLayout itemRoot;
		@BindView(R.id.itemThumbnailView) ImageView itemThumbnailView;
		@BindView(R.id.itemDurationView) TextView itemDurationView;
		@BindView(R.id.itemVideoTitleView) TextView itemVideoTitleView;
		@BindView(R.id.itemUploaderView) TextView itemUploaderView;
		@BindView(R.id.itemAdditionalDetails) TextView itemAdditionalDetails;

		public VHSearchHolder(@NonNull View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}
	}

	static class VHLoading extends RecyclerView.ViewHolder {
		@BindView(R.id.progressBar) ProgressBar progressBar;

		public VHLoading(@NonNull View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}
	}
}
