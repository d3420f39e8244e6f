/*
 * Covers the AppUtils helpers: device information as JSON and as request parameters, the choice of
 * cache directory, the SHA-1 of the signing certificate, and the string helpers. It also covers
 * the network check and its toasts, navigation-bar detection and bottom toasts. Each test sets the
 * relevant Robolectric shadow state, then checks the returned value or the toast that was shown.
 */
package com.bralazo.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Base64;
import android.view.Gravity;
import android.widget.Toast;

import com.bralazo.music.AppTestBase;
import com.bralazo.music.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AppUtilsTest extends AppTestBase {

	/**
	 * The test class is instantiated per test, so this initializer sees the current test's
	 * application.
	 */
	Application app = RuntimeEnvironment.getApplication();

	@Test
	public void deviceInfoAsJsonAndAsRequestParams() throws Exception {
		ShadowBuild.setBrand("Acme");
		ShadowBuild.setModel("Pixel 5");
		JSONObject json = new JSONObject(AppUtils.getDeviceInfoJson());
		assertEquals("1", json.getString("platform"));
		assertEquals("1.2.0", json.getString("version"));
		assertEquals("com.bralazo.music", json.getString("bundle-id"));
		// Only the model is URL-encoded before being joined to the brand with a plain space: Pixel
		// 5 becomes Pixel+5, giving Acme Pixel+5.
		assertEquals("Acme Pixel+5", json.getString("device-model"));
		assertEquals(AppUtils.urlEncode(app.getResources().getConfiguration().locale.getCountry()), json.getString("locale"));
		// The map form must have the same eight keys, and its bundle-id carries a different fixed
		// id from the JSON form.
		assertEquals(8, json.length());

		Map<String, String> params = AppUtils.getDeviceInfoParams();
		assertEquals("com.example.player", params.get("bundle-id"));
		// Every key except bundle-id must have equal values in both forms, and the key serves as
		// the failure message.
		for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
			String key = keys.next();
			if (!key.equals("bundle-id")) {
				assertEquals(key, json.getString(key), params.get(key));
			}
		}
		assertEquals(8, params.size());
	}

	@Test
	public void cacheDirIsExternalWhenMountedAndPermittedElseInternal() {
		File external = new File(Environment.getExternalStorageDirectory(), "Android/data/com.bralazo.music/cache");
		// Mounted storage alone is not enough: without WRITE_EXTERNAL_STORAGE the internal cache
		// directory is returned.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertEquals(app.getCacheDir(), AppUtils.getCacheDir(app));

		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// With both conditions met, the cache is the app's folder on external storage, and an
		// empty .nomedia file in it keeps media scanners out.
		assertEquals(external, AppUtils.getCacheDir(app));
		assertTrue(new File(external, ".nomedia").exists());

		// Unmounting the storage sends the answer back to the internal cache even though the
		// permission is still held.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		assertEquals(app.getCacheDir(), AppUtils.getCacheDir(app));
	}

	@Test
	public void signatureSha1IsColonSeparatedUpperHex() throws Exception {
		PackageManager packageManager = app.getPackageManager();
		PackageInfo info = packageManager.getPackageInfo(app.getPackageName(), PackageManager.GET_SIGNATURES);
		// The installed package's signatures are replaced by one built from CERTIFICATE, so the
		// digest is computed over known bytes.
		info.signatures = new Signature[]{new Signature(Base64.decode(CERTIFICATE, Base64.DEFAULT))};
		shadowOf(packageManager).installPackage(info);
		// The 20-byte SHA-1 digest is written as upper-case hex pairs separated by colons.
		assertEquals("D9:1E:CB:D4:25:2B:2D:38:52:FC:3B:E9:19:0B:69:12:54:66:68:10", AppUtils.getSignatureSha1(app));
	}

	/** A self-signed test certificate (CN=IMusic Test); its SHA-1 is the one expected above. */
	static final String CERTIFICATE = "MIIBgTCCASegAwIBAgIUVi02SY4tr2GiA+Uj1KeJcc1Wft4wCgYIKoZIzj0EAwIwFjEUMBIGA1UEAwwLSU11c2ljIFRl"
			+ "c3QwHhcNMjYxMjE0MjA0ODQ5WhcNMzYxMjExMjA0ODQ5WjAWMRQwEgYDVQQDDAtJTXVzaWMgVGVzdDBZMBMGByqGSM49AgEGCCqG"
			+ "SM49AwEHA0IABP9t6Ji1qBZ6RPc/p6PV+hT67B1ei1xwS15Nh6Tpyy1FoyvTpSUvhSeC8OJP2fBwv+WwTmhJq6UmRxF+j6kz7nWj"
			+ "UzBRMB0GA1UdDgQWBBQCd0lMD07DQ2urWVtBAkxhrwPVNDAfBgNVHSMEGDAWgBQCd0lMD07DQ2urWVtBAkxhrwPVNDAPBgNVHRMB"
			+ "Af8EBTADAQH/MAoGCCqGSM49BAMCA0gAMEUCIQDWka64Weso8yHNlDYvaRrNGWlrwj3oUsQQud/Y3x0rEQIgXiMc3c+6YuGceobX"
			+ "O58DsxqXITBCSR/WT2QaiY4PvxY=";

	@Test
	public void stringHelpers() {
		// urlEncode maps null to an empty string and uses form encoding: a space becomes +, & and
		// / are escaped, and 音 becomes its three UTF-8 bytes.
		assertEquals("", AppUtils.urlEncode(null));
		assertEquals("a+b%26c%2F%E9%9F%B3", AppUtils.urlEncode("a b&c/音"));
		// isBlank counts null and whitespace-only text as blank, and emptyIfNull returns a lone
		// space unchanged.
		assertTrue(AppUtils.isBlank(null));
		assertTrue(AppUtils.isBlank(" \t"));
		assertFalse(AppUtils.isBlank(" a "));
		assertEquals("", AppUtils.emptyIfNull(null));
		assertEquals(" ", AppUtils.emptyIfNull(" "));
		// toJson2 maps null to an empty string and a map to compact JSON.
		assertEquals("", AppUtils.toJson2(null));
		HashMap<String, String> map = new HashMap<>();
		map.put("k", "v");
		assertEquals("{\"k\":\"v\"}", AppUtils.toJson2(map));
		assertEquals("1.2.0", AppUtils.getVersionName());
		assertEquals("com.bralazo.music", AppUtils.getPackageName2());
	}

	void connect(int type) {
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A negative type installs no active network, and any other type installs a connected
		// network of that type.
		shadowOf(connectivity).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	@Test
	public void networkToastAndOnlyMobileReturnsTrue() {
		// Wi-Fi gives false and no toast; only mobile returns true, and it shows a toast saying
		// mobile data is in use.
		connect(ConnectivityManager.TYPE_WIFI);
		assertFalse(AppUtils.isNetworkAvailable(app));
		assertEquals(0, ShadowToast.shownToastCount());
		connect(ConnectivityManager.TYPE_MOBILE);
		assertTrue(AppUtils.isNetworkAvailable(app));
		assertEquals("正在使用移动网络", ShadowToast.getTextOfLatestToast());
		// No active network gives false with the not-connected toast, and a null context also
		// gives false.
		connect(-1);
		assertFalse(AppUtils.isNetworkAvailable(app));
		assertEquals("网络未连接", ShadowToast.getTextOfLatestToast());
		assertFalse(AppUtils.isNetworkAvailable(null));
	}

	@Test
	public void navigationBarFollowsTheMainkeysOverride() {
		// hasNavigationBar follows the qemu.hw.mainkeys override: 0 means there is a bar, and 1
		// means there is none.
		ShadowSystemProperties.override("qemu.hw.mainkeys", "0");
		assertTrue(AppUtils.hasNavigationBar(app));
		ShadowSystemProperties.override("qemu.hw.mainkeys", "1");
		assertFalse(AppUtils.hasNavigationBar(app));
	}

	@Test
	public void toastsByIdAndTextSitAtTheBottom() {
		// Short and long toasts built from string ids both sit at the bottom with a vertical
		// offset of 180.
		AppUtils.showShortToastById(R.string.share_success);
		Toast toast = ShadowToast.getLatestToast();
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_SHORT, toast.getDuration());
		assertEquals(Gravity.BOTTOM, toast.getGravity());
		assertEquals(180, toast.getYOffset());
		AppUtils.showLongToastById(R.string.share_error);
		assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
		assertEquals(180, ShadowToast.getLatestToast().getYOffset());
	}
}
