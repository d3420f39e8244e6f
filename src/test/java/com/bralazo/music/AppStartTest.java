/*
 * Checks what the application provides at start. Robolectric must have created IMusicApplication
 * and exposed it through getInstance, and MainActivity must inflate its layout. The tests then
 * check how the country code, the cached device id and the main-process check respond to the
 * telephony and activity-manager shadows.
 */
package com.bralazo.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.Locale;

public class AppStartTest extends AppTestBase {

	@Test
	public void appStartsAndOpensMainActivity() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof IMusicApplication);
		assertSame(RuntimeEnvironment.getApplication(), IMusicApplication.getInstance());
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		assertNotNull(activity.findViewById(R.id.btn_video));
	}

	@Test
	public void countryCodeIsTheSimsElseTheLocales() {
		TelephonyManager phone = (TelephonyManager) IMusicApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
		// An empty SIM country falls back to the default locale's country, and a non-empty one is
		// returned exactly as given, still lower case.
		shadowOf(phone).setSimCountryIso("");
		assertEquals(Locale.getDefault().getCountry(), IMusicApplication.getCountryCode());
		shadowOf(phone).setSimCountryIso("cn");
		assertEquals("cn", IMusicApplication.getCountryCode());
	}

	@Test
	public void deviceIdIsNullWithoutPermissionThenCached() {
		// deviceId is a static cache that outlives a test in the same JVM, so it is cleared both
		// before and after this test.
		ReflectionHelpers.setStaticField(IMusicApplication.class, "deviceId", null);
		TelephonyManager phone = (TelephonyManager) IMusicApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setDeviceId("356938035643809");
		shadowOf(phone).setReadPhoneStatePermission(false);
		// Without the phone-state permission the answer is null and is not cached, because the
		// next call, made with the permission, returns the id.
		assertNull(IMusicApplication.getDeviceId2());
		shadowOf(phone).setReadPhoneStatePermission(true);
		assertEquals("356938035643809", IMusicApplication.getDeviceId2());
		// Once an id has been read it is kept, and a later change on the telephony side is
		// ignored.
		shadowOf(phone).setDeviceId("other");
		assertEquals("356938035643809", IMusicApplication.getDeviceId2());
		ReflectionHelpers.setStaticField(IMusicApplication.class, "deviceId", null);
	}

	@Test
	public void mainProcessIsThePackagesOwn() {
		IMusicApplication app = IMusicApplication.getInstance();
		assertTrue(app.isMainProcess());
		// This process entry keeps the current pid but has a different process name, and the
		// answer turns false, so the check depends on the name listed for this pid.
		ActivityManager.RunningAppProcessInfo other = new ActivityManager.RunningAppProcessInfo(
				"com.bralazo.music:push", android.os.Process.myPid(), null);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(other));
		assertFalse(app.isMainProcess());
	}
}
