/*
 * Builds the native ad view the way inflation from a layout would, once with no template attribute
 * and once with the small template chosen by attribute. For each, it checks that the ad's texts,
 * rating, icon and every style value set here reach the matching child views. Robolectric's native
 * graphics mode lets the call-to-action button be laid out and really drawn into a bitmap, so a
 * pixel read back from it shows the colour the screen would show.
 */
package com.core.mp3.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.melmelix.android.ads.nativetemplates.R;
import com.melmelix.android.ads.nativetemplates.StartAdNativeTemplateStyle;
import com.melmelix.android.ads.nativetemplates.StartAdNativeView;
import com.startapp.sdk.ads.nativead.NativeAdDetails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.AttributeSetBuilder;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NativeAdViewTest {

    @Test
    public void bothTemplatesShowAdWithStyles() {
        // With no template attribute, the view is expected to fall back to the medium template.
        check(null, "medium_template");
        check("@layout/start_small_template_view", "small_template");
    }

    private void check(String template, String name) {
        Context context = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AttributeSetBuilder attrs = Robolectric.buildAttributeSet();
        // The value is a layout reference string, and the attribute set builder resolves it as a
        // layout file would.
        if (template != null) attrs.addAttribute(R.attr.start_template_type, template);
        StartAdNativeView view = new StartAdNativeView(context, attrs.build());
        view.onFinishInflate(); // what LayoutInflater does once the view is read from a layout
        assertEquals(name, view.getTemplateTypeName());

        Bitmap icon = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // The test expects the 4f rating back from the rating bar and the 4x4 bitmap as the icon
        // view's drawable.
        view.setNativeAd(new NativeAdDetails("Title", "Body", "Install", 4f, null, icon));
        view.setStyles(new StartAdNativeTemplateStyle.Builder()
                .withMainBackgroundColor(new ColorDrawable(0xFF102030))
                .withPrimaryTextTypefaceColor(0xFFAA0000)
                .withCallToActionTypefaceColor(0xFF00AA00)
                .withCallToActionBackgroundColor(new ColorDrawable(0xFFE65100))
                .withPrimaryTextSize(20).build());

        TextView primary = view.findViewById(R.id.primary);
        Button cta = view.findViewById(R.id.cta);
        RatingBar rating = view.findViewById(R.id.rating_bar);
        assertEquals("Title", primary.getText().toString());
        assertEquals("Install", cta.getText().toString());
        assertEquals(View.VISIBLE, rating.getVisibility());
        assertEquals(4f, rating.getRating(), 0.01f);
        assertNotNull(((ImageView) view.findViewById(R.id.icon)).getDrawable());
        assertEquals(0xFFAA0000, primary.getCurrentTextColor());
        assertEquals(0xFF00AA00, cta.getCurrentTextColor());
        // The size is given in sp, so the expected pixel size is 20 scaled by the display metrics,
        // not the raw 20.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20,
                context.getResources().getDisplayMetrics()), primary.getTextSize(), 0.01f);
        assertEquals(0xFF102030, ((ColorDrawable) view.findViewById(R.id.background).getBackground()).getColor());

        // The button as the screen draws it: the style's colour, not the theme's tint over it.
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Laying out at 400 px wide gives the button a real width and height. Without it, both
        // would be zero and Bitmap.createBitmap would throw.
        view.layout(0, 0, 400, view.getMeasuredHeight());
        Bitmap drawn = Bitmap.createBitmap(cta.getWidth(), cta.getHeight(), Bitmap.Config.ARGB_8888);
        cta.draw(new Canvas(drawn));
        // The point read is 2 px from the left edge at half height, where only the button's
        // background is expected.
        assertEquals(0xFFE65100, drawn.getPixel(2, cta.getHeight() / 2));
    }
}
