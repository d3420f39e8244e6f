/*
 * Checks how CustomStatusView reads its attributes, measures itself and animates its statuses, and
 * which background ChatListItemView shows when checked or unchecked. The status view's private
 * fields are read by name through reflection, so renaming loadingColor, progress, segmentPath and
 * the like breaks these tests. Animations are run by idling Robolectric's main looper for a set
 * time rather than by waiting.
 */
package com.bralazo.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View.MeasureSpec;

import com.bralazo.music.AppTestBase;
import com.bralazo.music.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

public class WidgetsTest extends AppTestBase {

	Context context = RuntimeEnvironment.getApplication();

	/**
	 * Float fields are rounded to the nearest int, so a progress of 0.5 or more reads as 1;
	 * Integer fields pass through, and a field of any other type throws ClassCastException.
	 */
	static int field(CustomStatusView view, String name) {
		Object value = ReflectionHelpers.getField(view, name);
		return value instanceof Float ? Math.round((Float) value) : (Integer) value;
	}

	@Test
	public void statusViewTakesItsFiveAttributes() {
		AttributeSet attrs = Robolectric.buildAttributeSet()
				.addAttribute(R.attr.load_color, "#FF111111")
				.addAttribute(R.attr.load_stroke_width, "4px")
				.addAttribute(R.attr.load_radius, "20px")
				.addAttribute(R.attr.load_success_color, "#FF333333")
				.addAttribute(R.attr.load_failure_color, "#FF444444")
				.build();
		CustomStatusView view = new CustomStatusView(context, attrs);
		// Colours with alpha FF are negative ints and are compared as the view stores them.
		assertEquals(0xFF111111, field(view, "loadingColor"));
		assertEquals(0xFF333333, field(view, "successColor"));
		assertEquals(0xFF444444, field(view, "failureColor"));
		assertEquals(4, field(view, "strokeWidth"));
		assertEquals(20, field(view, "radius"));

		// Unless EXACTLY, the size is diameter + stroke + padding, whatever the AT_MOST bound.
		view.setPadding(1, 2, 3, 4);
		// Traced: the width is 2·20 + 4 + 1 + 3 = 48, which ignores the AT_MOST bound of 10; the
		// height is 2·20 + 4 + 2 + 4 = 50.
		view.measure(MeasureSpec.makeMeasureSpec(10, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		assertEquals(48, view.getMeasuredWidth());
		assertEquals(50, view.getMeasuredHeight());
		// EXACTLY sizes are kept as given, even when they are not square.
		view.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(70, MeasureSpec.EXACTLY));
		assertEquals(300, view.getMeasuredWidth());
		assertEquals(70, view.getMeasuredHeight());
	}

	@Test
	public void statusViewDefaultsWithoutAttributes() {
		CustomStatusView view = new CustomStatusView(context);
		assertEquals(context.getColor(R.color.loading), field(view, "loadingColor"));
		assertEquals(context.getColor(R.color.load_success), field(view, "successColor"));
		assertEquals(context.getColor(R.color.load_failure), field(view, "failureColor"));
		// Specs of 0 are UNSPECIFIED and no padding is set, so 206 is the default diameter plus
		// stroke.
		view.measure(0, 0);
		assertEquals(206, view.getMeasuredWidth());
		assertEquals(206, view.getMeasuredHeight());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // PathMeasure cuts the drawn segments
	public void statusViewDrawsTheCircleThenTheCheckOrBothCrossStrokes() {
		CustomStatusView view = new CustomStatusView(context);
		view.layout(0, 0, 206, 206);
		view.setStatus(2);
		// One second of looper frames is assumed to be enough to finish both the circle animation
		// and the check animation.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(1, field(view, "progress"));
		assertEquals(1, field(view, "checkProgress"));
		// No pixels are checked; this only runs the drawing with both progresses at 1, so it fails
		// only by throwing.
		view.draw(new Canvas(Bitmap.createBitmap(206, 206, Bitmap.Config.ARGB_8888)));

		// The failure drawing starts empty: the check is not kept.
		view.setStatus(3);
		// These fields are read before the looper runs, so this is the state that setStatus(3)
		// itself leaves.
		assertTrue(((Path) ReflectionHelpers.getField(view, "segmentPath")).isEmpty());
		assertEquals(0, field(view, "progress"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(1, field(view, "crossProgress"));
		assertEquals(1, field(view, "crossSecondProgress"));
	}

	@Test
	public void chatListItemIsGrayWhenCheckedWhiteWhenNot() {
		ChatListItemView item = new ChatListItemView(context) {
		};
		// The background must be a ColorDrawable, or the cast throws.
		item.setCheckedStatus(true);
		assertEquals(Color.GRAY, ((ColorDrawable) item.getBackground()).getColor());
		item.setCheckedStatus(false);
		assertEquals(Color.WHITE, ((ColorDrawable) item.getBackground()).getColor());
	}
}
