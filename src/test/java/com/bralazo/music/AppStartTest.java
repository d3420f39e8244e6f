package com.bralazo.music;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class AppStartTest extends AppTestBase {

	@Test
	public void appStartsAndOpensMainActivity() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof IMusicApplication);
		assertSame(RuntimeEnvironment.getApplication(), IMusicApplication.getInstance());
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		assertNotNull(activity.findViewById(R.id.btn_video));
	}
}
