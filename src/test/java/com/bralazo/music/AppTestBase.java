/*
 * Base class for the app's Robolectric tests: subclasses inherit the runner and the cleanup that
 * runs after each test.
 */
package com.bralazo.music;

import com.squareup.picasso.Picasso;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * Robolectric starts IMusicApplication for every test, and Picasso's singleton outlives a test in
 * one JVM: it is cleared after each test so that the next start can set it again.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	@After
	public void resetPicasso() throws Exception {
		// The field is reached by reflection, and getDeclaredField throws NoSuchFieldException if
		// it is absent, which fails every test at teardown.
		Field singleton = Picasso.class.getDeclaredField("singleton");
		singleton.setAccessible(true);
		singleton.set(null, null);
	}
}
