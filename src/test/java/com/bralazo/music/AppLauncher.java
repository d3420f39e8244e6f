/*
 * This is a single test with no assertions: it passes whenever startup and layout inflation throw
 * nothing, and its use is the printed tree.
 */
package com.bralazo.music;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start here: Robolectric starts the manifest's Application, then the launcher
 * MainActivity, and the screen's views are printed (class, id name, text).
 * Run with: mvn -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void launch() {
		System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
		Activity activity = Robolectric.setupActivity(MainActivity.class);
		System.out.println("Activity: " + activity.getClass().getName());
		// android.R.id.content is the frame that holds the activity's own layout, so the printed
		// tree starts at the inflated content.
		print(activity.findViewById(android.R.id.content), "");
	}

	static void print(View view, String indent) {
		// A view with no id prints an empty name, and getResourceEntryName would throw for an id
		// that has no resource entry.
		String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
		// Buttons and EditTexts extend TextView, so their text is printed too, in quotes.
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		System.out.println(indent + view.getClass().getSimpleName() + " " + id + text);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			// Children are printed depth first, two spaces deeper per level.
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent + "  ");
			}
		}
	}
}
