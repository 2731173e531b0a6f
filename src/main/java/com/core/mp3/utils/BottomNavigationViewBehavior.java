/*
 * Keeps a view at the bottom of its CoordinatorLayout and slides it down as an AppBarLayout
 * scrolls away. On each layout, a top margin pins the child to the bottom. Each change of the app
 * bar then shifts the child by a share of its own height equal to how far the bar is offset.
 */
package com.core.mp3.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;

public class BottomNavigationViewBehavior extends CoordinatorLayout.Behavior<View> {

    public BottomNavigationViewBehavior() {
    }

    public BottomNavigationViewBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) child.getLayoutParams();
        // Example: parent 800 and child 56 give a top margin of 744, which puts the child's bottom
        // edge on the parent's bottom.
        params.topMargin = parent.getMeasuredHeight() - child.getMeasuredHeight();
        return super.onLayoutChild(parent, child, layoutDirection);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return dependency instanceof AppBarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {

        // Assumes the app bar's behavior is an AppBarLayout.Behavior, otherwise the cast fails.
        AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) dependency.getLayoutParams()).getBehavior();
        int distanceToScroll = child.getMeasuredHeight();
        int offset = behavior.getTopAndBottomOffset();
        // The offset is zero or negative, so the result is zero or positive. Example: child 56,
        // offset -100 and bar height 200 give 56*100/200, which is 28 pixels down. The integer
        // division truncates.
        ViewCompat.setTranslationY(child, -distanceToScroll * offset / dependency.getMeasuredHeight());

        // Returns false because the child is only translated, not resized or moved in layout.
        return false;
    }
}
