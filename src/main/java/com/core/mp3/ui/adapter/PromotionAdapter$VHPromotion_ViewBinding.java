/*
 * Binds the image, name and root layout of a promotion row into a VHPromotion holder. Each view is
 * looked up by id in the source view and checked against its widget type. unbind() nulls all three
 * fields and the stored holder, so it works only once; a second call throws IllegalStateException
 * because the target is already cleared.
 */
package com.core.mp3.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.apfolife.star.socialvideodownloader.R;

public class PromotionAdapter$VHPromotion_ViewBinding implements Unbinder {
  private PromotionAdapter.VHPromotion target;

  @UiThread
  public PromotionAdapter$VHPromotion_ViewBinding(PromotionAdapter.VHPromotion target, View source) {
    this.target = target;

    target.promotionImageView = Utils.findRequiredViewAsType(source, R.id.promotionImageView, "field 'promotionImageView'", ImageView.class);
    target.promotionNameView = Utils.findRequiredViewAsType(source, R.id.promotionNameView, "field 'promotionNameView'", TextView.class);
    target.rootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PromotionAdapter.VHPromotion target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.promotionImageView = null;
    target.promotionNameView = null;
    target.rootView = null;
  }
}
