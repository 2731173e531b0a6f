/*
 * Lists promotion entries, each shown as a name with an icon that Glide loads from the item's icon
 * field. Tapping the icon, not the whole row, passes the promotion's id to the listener. Positions
 * outside the list and null entries are skipped, and their holders are left as they were.
 */
package com.core.mp3.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.apfolife.star.socialvideodownloader.R;
import com.bumptech.glide.Glide;
import com.core.mp3.data.model.PromotionItem;
import com.core.mp3.listener.IPromotionLisenter;

import java.util.List;

public class PromotionAdapter extends RecyclerView.Adapter<PromotionAdapter.VHPromotion> {

	private List<PromotionItem> mPromotionItems;
	private Context mContext;
	private IPromotionLisenter mListener;

	public PromotionAdapter(List<PromotionItem> promotionItems, Context context, IPromotionLisenter listener) {
		mPromotionItems = promotionItems;
		mContext = context;
		this.mListener = listener;
	}

	@NonNull
	@Override
	public VHPromotion onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_promotion, parent, false);
		return new VHPromotion(itemView);
	}

	@Override
	public void onBindViewHolder(@NonNull VHPromotion holder, int position) {
		// NO_POSITION is -1, so the range check below would also reject it. Both checks return
		// without touching the holder.
		if (position == RecyclerView.NO_POSITION)
			return;
		if (position < 0 || position >= mPromotionItems.size())
			return;

		PromotionItem promotionItem = mPromotionItems.get(position);
		// A null entry returns before any text, image or listener is set.
		if (promotionItem == null)
			return;

		holder.promotionNameView.setText(promotionItem.name);
		// Glide loads the icon asynchronously, tied to the context's lifecycle. Starting a new
		// load into a recycled ImageView replaces any load still pending for it.
		Glide.with(mContext)
				.load(promotionItem.icon)
				.into(holder.promotionImageView);

		// Only the image takes taps, and the listener receives the promotion's id rather than the
		// whole item.
		holder.promotionImageView.setOnClickListener(v -> {
			if (mListener != null) {
				mListener.onDetail(promotionItem.id);
			}
		});
	}

	@Override
	public int getItemCount() {
		return mPromotionItems != null ? mPromotionItems.size() : 0;
	}

	static class VHPromotion extends RecyclerView.ViewHolder {
		@BindView(R.id.promotionImageView) ImageView promotionImageView;
		@BindView(R.id.promotionNameView) TextView promotionNameView;
		@BindView(R.id.rootView) LinearLayout rootView;

		public VHPromotion(@NonNull View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}
	}
}
