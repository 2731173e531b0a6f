/*
 * Displays one stream item as a card showing title, uploader, a duration or live badge, a
 * thumbnail and a line with the view count. The constructor inflates the layout and binds the
 * annotated views through ButterKnife. bindData then fills them from a StreamInfoItem. setLoading
 * shows or hides the progress bar on its own, apart from the data.
 */
package com.core.mp3.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.apfolife.star.socialvideodownloader.R;
import com.bumptech.glide.Glide;
import com.core.mp3.utils.Localization;
import com.santalu.aspectratioimageview.AspectRatioImageView;

import org.schabi.newpipe.extractor.stream.StreamInfoItem;
import org.schabi.newpipe.extractor.stream.StreamType;

public class StreamInfoPreview extends ConstraintLayout {
    @BindView(R.id.progressBarView)
    ProgressBar progressBarView;

    @BindView(R.id.itemThumbnailView)
    AspectRatioImageView itemThumbnailView;

    @BindView(R.id.itemDurationView)
    TextView itemDurationView;
    @BindView(R.id.itemVideoTitleView)
    TextView itemVideoTitleView;
    @BindView(R.id.itemUploaderView)
    TextView itemUploaderView;
    @BindView(R.id.itemAdditionalDetails)
    TextView itemAdditionalDetails;
    /**
     * Saved in init and used for colors, the Glide request and the localized count strings in
     * bindData.
     */
    private Context context;

    public StreamInfoPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public void bindData(StreamInfoItem infoItem) {
        itemVideoTitleView.setText(infoItem.getName());
        itemUploaderView.setText(infoItem.getUploaderName());

        // A positive duration always wins. A live item with no duration gets a live label on a
        // different background. Example: a regular video with duration 0 hides the badge.
        if (infoItem.getDuration() > 0) {
            itemDurationView.setText(Localization.getDurationString(infoItem.getDuration()));
            itemDurationView.setBackgroundColor(ContextCompat.getColor(context, R.color.duration_background_color));
            itemDurationView.setVisibility(View.VISIBLE);
        } else if (infoItem.getStreamType() == StreamType.LIVE_STREAM || infoItem.getStreamType() == StreamType.AUDIO_LIVE_STREAM) {
            itemDurationView.setText(R.string.duration_live);
            itemDurationView.setBackgroundColor(ContextCompat.getColor(context, R.color.live_duration_background_color));
            itemDurationView.setVisibility(View.VISIBLE);
        } else {
            itemDurationView.setVisibility(View.GONE);
        }
        // Glide loads the thumbnail without blocking, so the image may appear after bindData
        // returns.
        Glide.with(context)
                .load(infoItem.getThumbnailUrl())
                .into(itemThumbnailView);
        // May set an empty line when the item has no view count.
        itemAdditionalDetails.setText(getStreamInfoDetailLine(infoItem));
    }

    public void setLoading(boolean isLoading) {
        progressBarView.setVisibility(isLoading ? VISIBLE : GONE);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        View rootView = inflate(context, R.layout.stream_info_view, this);
        // Binding has to follow the inflate, because the annotated ids exist only in the inflated
        // layout.
        ButterKnife.bind(this, rootView);
    }

    private String getStreamInfoDetailLine(StreamInfoItem infoItem) {
        String viewCount = "";

        // A negative count leaves the line empty. Zero still gets formatted.
        if (infoItem.getViewCount() >= 0) {
            // Audio live streams count listeners, live streams count watchers and every other type
            // counts views.
            if (infoItem.getStreamType().equals(StreamType.AUDIO_LIVE_STREAM)) {
                viewCount = Localization.listeningCount(context, infoItem.getViewCount());
            } else if (infoItem.getStreamType().equals(StreamType.LIVE_STREAM)) {
                viewCount = Localization.shortWatchingCount(context, infoItem.getViewCount());
            } else {
                viewCount = Localization.shortViewCount(context, infoItem.getViewCount());
            }
        }
        return viewCount;
    }
}
