// Stand-in for the RelativePopupWindow library (not served by Maven Central): only the members this
// app calls.
package com.labo.kaji.relativepopupwindow;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A PopupWindow shown at a position relative to an anchor view.
 *
 * Vertical positions: 0 centered on the anchor, 1 above it, 2 below it.
 * Horizontal positions: 0 centered on the anchor, 1 left of it, 2 right of it.
 */
public class RelativePopupWindow extends PopupWindow {

    public RelativePopupWindow(View contentView) {
        super(contentView);
    }

    /**
     * Measures the content view and shows it next to the anchor. The window may still move it
     * to keep it on screen.
     */
    public void showOnAnchor(View anchor, int vertPos, int horizPos) {
        View content = getContentView();
        content.measure(measureSpec(getWidth()), measureSpec(getHeight()));
        int width = content.getMeasuredWidth();
        int height = content.getMeasuredHeight();

        // showAsDropDown offsets start at the anchor's bottom-left corner.
        int y;
        switch (vertPos) {
            case 0:
                y = -(anchor.getHeight() + height) / 2;
                break;
            case 1:
                y = -anchor.getHeight() - height;
                break;
            case 2:
                y = 0;
                break;
            default:
                throw new IllegalArgumentException("vertPos " + vertPos);
        }
        int x;
        switch (horizPos) {
            case 0:
                x = (anchor.getWidth() - width) / 2;
                break;
            case 1:
                x = -width;
                break;
            case 2:
                x = anchor.getWidth();
                break;
            default:
                throw new IllegalArgumentException("horizPos " + horizPos);
        }
        showAsDropDown(anchor, x, y);
    }

    private static int measureSpec(int size) {
        if (size >= 0) {
            return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
        }
        // WRAP_CONTENT or MATCH_PARENT: let the content take the size it wants.
        return View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    }
}
