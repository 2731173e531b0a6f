// Stand-in for the AspectRatioImageView library (not served by Maven Central): only the members this
// app calls.
package com.santalu.aspectratioimageview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view whose height follows its width at a fixed 16:9 ratio (height = width * 9 / 16).
 */
public class AspectRatioImageView extends AppCompatImageView {

    public AspectRatioImageView(@NonNull Context context) {
        super(context);
    }

    public AspectRatioImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        setMeasuredDimension(width, width * 9 / 16);
    }
}
