/*
 * Draws both widgets under Robolectric's native graphics and prints what comes out, with no
 * assertions. CustomStatusView is built once from a five-attribute set and once without. Each goes
 * through showStatusView, which measures it, lays it out, draws it into a bitmap and counts the
 * opaque pixels. ChatListItemView is switched checked, then unchecked, and its background colour
 * is printed after each.
 */
package com.bralazo.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;

import com.bralazo.music.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Shows both widgets in the app's context: CustomStatusView with and without its attributes
 * (measured size, and the pixels its spinner paints), ChatListItemView checked and unchecked.
 * Run with: mvn -q test -Dtest=WidgetsExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetsExample {

	@Test
	public void show() {
		Context context = RuntimeEnvironment.getApplication();
		// The values are strings parsed as in layout XML, and px dimensions are raw pixels, so the
		// stroke is 10 and the radius 40 whatever the density.
		AttributeSet attrs = Robolectric.buildAttributeSet()
				.addAttribute(R.attr.load_color, "#FFFF9800")
				.addAttribute(R.attr.load_stroke_width, "10px")
				.addAttribute(R.attr.load_radius, "40px")
				.addAttribute(R.attr.load_success_color, "#FF009688")
				.addAttribute(R.attr.load_failure_color, "#FF9C27B0")
				.build();
		showStatusView("CustomStatusView with attributes", new CustomStatusView(context, attrs));
		showStatusView("CustomStatusView with defaults", new CustomStatusView(context));

		ChatListItemView item = new ChatListItemView(context) {
		};
		item.setCheckedStatus(true);
		System.out.printf("ChatListItemView checked: background #%08X%n", ((ColorDrawable) item.getBackground()).getColor());
		item.setCheckedStatus(false);
		System.out.printf("ChatListItemView unchecked: background #%08X%n", ((ColorDrawable) item.getBackground()).getColor());
	}

	static void showStatusView(String title, CustomStatusView view) {
		// Both specs of 0 are UNSPECIFIED, so the view picks its own size, which is diameter plus
		// stroke plus padding; for the attributed view that is 2·40 + 10 = 90 pixels a side.
		view.measure(0, 0);
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		int painted = 0;
		Integer colour = null;
		for (int x = 0; x < bitmap.getWidth(); x++) {
			for (int y = 0; y < bitmap.getHeight(); y++) {
				int pixel = bitmap.getPixel(x, y);
				// Only fully opaque pixels count, because the bitmap starts transparent and
				// anti-aliased edges fall below 255; colour ends as the last opaque pixel in
				// column order, or stays null if none is opaque.
				if (Color.alpha(pixel) == 255) {
					painted++;
					colour = pixel;
				}
			}
		}
		System.out.printf("%s: measured %dx%d, the spinner paints %d pixels in #%08X%n", title,
				view.getMeasuredWidth(), view.getMeasuredHeight(), painted, colour);
	}
}
