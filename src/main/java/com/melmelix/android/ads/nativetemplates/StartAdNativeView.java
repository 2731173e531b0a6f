/*
 * Shows a native ad's NativeAdDetails in one of two templates, chosen by the start_template_type
 * XML attribute. The constructor inflates the template into this frame. onFinishInflate then looks
 * up its child views, setNativeAd fills them and registers native_ad_view, and setStyles overrides
 * colors, typefaces and sizes. Views that a template lacks stay null, and the optional ones are
 * checked before use.
 */
package com.melmelix.android.ads.nativetemplates;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.startapp.sdk.ads.nativead.NativeAdDetails;

public class StartAdNativeView extends FrameLayout {

  /**
   * Layout resource id of the inflated template, which is the medium template when the attribute
   * is absent.
   */
  private int templateType;

  /**
   * May be null, and setNativeAd registers it with the ad only when it is present.
   */
  private FrameLayout nativeAdView;

  private TextView primaryView;
  private TextView secondaryView;
  private TextView tertiaryView;

  private RatingBar ratingBar;
  private Button callToActionView;
  private ImageView iconView;
  private ImageView mediaView;
  private ConstraintLayout background;
  private Button upgradeProView;
  private NativeAdDetails nativeAd;

  private StartAdNativeTemplateStyle styles;

  public StartAdNativeView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context, attrs);
  }

  /**
   * Call only after inflation. applyStyles reads the looked-up views, dereferences styles without
   * a null check and sets background unconditionally, so styles must be non-null and the template
   * must contain a background view.
   */
  public void setStyles(StartAdNativeTemplateStyle styles) {
    this.styles = styles;
    this.applyStyles();
  }

  /**
   * Each style value is applied only when it is set. Null drawables and typefaces, zero colors and
   * sizes of zero or less, leave the layout's own values. Views that a template lacks are null
   * after lookup, so they are checked first.
   */
  private void applyStyles() {
    ColorDrawable mainBackgroundColor = this.styles.getMainBackgroundColor();
    if (mainBackgroundColor != null) {
      background.setBackground(mainBackgroundColor);
      if (primaryView != null) {
        primaryView.setBackground(mainBackgroundColor);
      }
      if (secondaryView != null) {
        secondaryView.setBackground(mainBackgroundColor);
      }
      if (tertiaryView != null) {
        tertiaryView.setBackground(mainBackgroundColor);
      }
    }
    Typeface primaryTextTypeface = this.styles.getPrimaryTextTypeface();
    if (primaryTextTypeface != null && primaryView != null) {
      primaryView.setTypeface(primaryTextTypeface);
    }
    Typeface secondaryTextTypeface = this.styles.getSecondaryTextTypeface();
    if (secondaryTextTypeface != null && secondaryView != null) {
      secondaryView.setTypeface(secondaryTextTypeface);
    }
    Typeface tertiaryTextTypeface = this.styles.getTertiaryTextTypeface();
    if (tertiaryTextTypeface != null && tertiaryView != null) {
      tertiaryView.setTypeface(tertiaryTextTypeface);
    }
    Typeface callToActionTextTypeface = this.styles.getCallToActionTextTypeface();
    if (callToActionTextTypeface != null && callToActionView != null) {
      callToActionView.setTypeface(callToActionTextTypeface);
    }

    int primaryTextTypefaceColor = this.styles.getPrimaryTextTypefaceColor();
    if (primaryTextTypefaceColor != 0 && primaryView != null) {
      primaryView.setTextColor(primaryTextTypefaceColor);
    }
    int secondaryTextTypefaceColor = this.styles.getSecondaryTextTypefaceColor();
    if (secondaryTextTypefaceColor != 0 && secondaryView != null) {
      secondaryView.setTextColor(secondaryTextTypefaceColor);
    }
    int tertiaryTextTypefaceColor = this.styles.getTertiaryTextTypefaceColor();
    if (tertiaryTextTypefaceColor != 0 && tertiaryView != null) {
      tertiaryView.setTextColor(tertiaryTextTypefaceColor);
    }
    int callToActionTypefaceColor = this.styles.getCallToActionTypefaceColor();
    if (callToActionTypefaceColor != 0 && callToActionView != null) {
      callToActionView.setTextColor(callToActionTypefaceColor);
    }

    float callToActionTextSize = this.styles.getCallToActionTextSize();
    if (callToActionTextSize > 0 && callToActionView != null) {
      callToActionView.setTextSize(callToActionTextSize);
    }
    float primaryTextSize = this.styles.getPrimaryTextSize();
    if (primaryTextSize > 0 && primaryView != null) {
      primaryView.setTextSize(primaryTextSize);
    }
    float secondaryTextSize = this.styles.getSecondaryTextSize();
    if (secondaryTextSize > 0 && secondaryView != null) {
      secondaryView.setTextSize(secondaryTextSize);
    }
    float tertiaryTextSize = this.styles.getTertiaryTextSize();
    if (tertiaryTextSize > 0 && tertiaryView != null) {
      tertiaryView.setTextSize(tertiaryTextSize);
    }

    ColorDrawable callToActionBackgroundColor = this.styles.getCallToActionBackgroundColor();
    if (callToActionBackgroundColor != null && callToActionView != null) {
      callToActionView.setBackground(callToActionBackgroundColor);
    }
    ColorDrawable primaryTextBackgroundColor = this.styles.getPrimaryTextBackgroundColor();
    if (primaryTextBackgroundColor != null && primaryView != null) {
      primaryView.setBackground(primaryTextBackgroundColor);
    }
    ColorDrawable secondaryTextBackgroundColor = this.styles.getSecondaryTextBackgroundColor();
    if (secondaryTextBackgroundColor != null && secondaryView != null) {
      secondaryView.setBackground(secondaryTextBackgroundColor);
    }

    ColorDrawable tertiaryTextBackgroundColor = this.styles.getTertiaryTextBackgroundColor();
    if (tertiaryTextBackgroundColor != null && tertiaryView != null) {
      tertiaryView.setBackground(tertiaryTextBackgroundColor);
    }

    // invalidate redraws with the new colors and typefaces, and requestLayout remeasures because
    // text sizes may have changed.
    this.invalidate();
    this.requestLayout();
  }

  /**
   * The template must contain primary, cta, secondary, rating_bar and icon views, because they are
   * used without null checks; media_view and body are optional.
   */
  public void setNativeAd(NativeAdDetails nativeAd) {
    this.nativeAd = nativeAd;
    String headline = nativeAd.getTitle();
    String bodyText = nativeAd.getDescription();
    String callToAction = nativeAd.getCallToAction();
    float rating = nativeAd.getRating();
    Bitmap iconImage = nativeAd.getSecondaryImageBitmap();
    Bitmap mainImage = nativeAd.getImageBitmap();

    if (mediaView != null) {
      mediaView.setImageBitmap(mainImage);
    }
    primaryView.setText(headline);
    callToActionView.setText(callToAction);
    if (tertiaryView != null) {
      tertiaryView.setText(bodyText);
    }
    // A positive rating replaces the secondary line with the read-only bar on a five-star scale,
    // e.g. a rating of 4.2 hides secondary and shows 4.2 of 5. Otherwise only the bar is hidden,
    // and secondary keeps its current visibility.
    if (rating > 0) {
      secondaryView.setVisibility(View.GONE);
      ratingBar.setVisibility(View.VISIBLE);
      ratingBar.setMax(5);
      ratingBar.setRating(rating);
    } else {
      ratingBar.setVisibility(View.GONE);
    }

    // GONE removes the icon from layout, so a missing icon bitmap leaves no blank slot.
    if(iconImage != null) {
      iconView.setVisibility(View.VISIBLE);
      iconView.setImageBitmap(iconImage);
    } else {
      iconView.setVisibility(View.GONE);
    }
    // Button clicks are forwarded to nativeAdView, so they take the same path as clicks on the
    // registered view. Without a native_ad_view they do nothing.
    callToActionView.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (nativeAdView != null) {
          nativeAdView.performClick();
        }
      }
    });

    // Skipped when the template has no native_ad_view, so the ad then has no view registered for
    // interaction.
    if(nativeAdView != null) {
      nativeAd.registerViewForInteraction(nativeAdView);
    }
  }

  /**
   * Compares the stored layout id with the two built-in templates; any other layout given through
   * the attribute yields an empty string.
   */
  public String getTemplateTypeName() {
    if (templateType == R.layout.start_medium_template_view) {
      return "medium_template";
    } else if (templateType == R.layout.start_small_template_view) {
      return "small_template";
    } else {
      return "";
    }
  }

  private void initView(Context context, AttributeSet attrs) {
    TypedArray attributes =
        context.getTheme().obtainStyledAttributes(attrs, R.styleable.StartTemplateView, 0, 0);

    // getResourceId falls back to the medium layout when start_template_type is unset, and recycle
    // in finally returns the TypedArray even if reading throws.
    try {
      templateType = attributes.getResourceId(R.styleable.StartTemplateView_start_template_type, R.layout.start_medium_template_view);
    } finally {
      attributes.recycle();
    }

    LayoutInflater inflater =
        (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    // Passing this as the root attaches the template's views as children of this frame, which
    // onFinishInflate then searches.
    inflater.inflate(templateType, this);
  }

  @Override
  public void onFinishInflate() {
    super.onFinishInflate();

    // Each lookup returns null when the template lacks that id, and later methods rely on this to
    // skip optional views.
    nativeAdView = findViewById(R.id.native_ad_view);
    primaryView = findViewById(R.id.primary);
    secondaryView = findViewById(R.id.secondary);
    tertiaryView = findViewById(R.id.body);
    ratingBar = findViewById(R.id.rating_bar);
    // Disabled so the bar only shows the ad's rating and takes no user input; it is used
    // unguarded, so every template needs a rating_bar.
    ratingBar.setEnabled(false);
    callToActionView = findViewById(R.id.cta);
    iconView = findViewById(R.id.icon);
    mediaView = findViewById(R.id.media_view);
    background = findViewById(R.id.background);
    upgradeProView = findViewById(R.id.upgradePro);
  }
}
