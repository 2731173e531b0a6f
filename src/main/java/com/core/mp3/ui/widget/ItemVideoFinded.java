package com.core.mp3.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apfolife.star.socialvideodownloader.R;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * One found media file, shown with its type and a tick box; a tap on the row or the thumbnail
 * flips the tick.
 */
public class ItemVideoFinded extends FrameLayout {
    @BindView(R.id.thumbnail_view)
    ImageView thumbnailView;
    @BindView(R.id.mediaType)
    TextView mediaType;
    @BindView(R.id.mediaSize)
    TextView mediaSize;
    @BindView(R.id.item_root)
    LinearLayout itemRoot;

    public ItemVideoFinded(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.item_video_finded, this);
        ButterKnife.bind(this, this);
    }

    void onViewClicked(View view) {
        ((CheckBox) mediaSize).toggle();
    }
}
