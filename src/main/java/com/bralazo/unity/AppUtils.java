/*
 * Static helpers for an Android app that describe the device and app build for requests, pick a
 * cache directory, compute the signing certificate's SHA-1 fingerprint, check connectivity and
 * navigation-bar presence, and show toasts placed near the bottom. Several helpers take the
 * application from IMusicApplication.getInstance() instead of a Context parameter.
 * getDeviceInfoJson and getDeviceInfoParams gather the same device fields and pass each free-text
 * value through urlEncode. getDeviceInfoJson then hands its map to toJson2, and
 * getDeviceInfoParams feeds the values into aa.a_2. getCacheDir depends on hasStoragePermission
 * and getExternalCacheDir, and getSignatureSha1 formats its digest with toHexString.
 */
package com.bralazo.unity;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import c.aa;

import com.google.gson.Gson;
import com.bralazo.music.IMusicApplication;
import com.bralazo.music.R;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;

public class AppUtils{

	/**
	 * 将设备信息转换为json字符串
	 * @return
	 */
	public static String getDeviceInfoJson() {
		// Collects eight string fields into a HashMap and serializes it with toJson2, so the JSON
		// holds URL-encoded text rather than raw values.
		String deviceId = IMusicApplication.getDeviceId2();
		HashMap<String, String> chatParams = new HashMap<String, String>();
		chatParams.put("platform", "1");
		chatParams.put("version", getVersionName());
		chatParams.put("bundle-id", getPackageName2());
		chatParams.put("device-id", urlEncode(deviceId));
		// Brand and model are encoded separately and then joined by a literal space, which stays
		// unencoded, while spaces inside either part become "+", e.g. model "Pixel 7" gives
		// "Pixel+7".
		chatParams.put("device-model", urlEncode(Build.BRAND) + " " + urlEncode(Build.MODEL));
		chatParams.put("device-os", urlEncode(Build.VERSION.RELEASE));
		chatParams.put("lang", urlEncode(IMusicApplication.getInstance().getResources().getConfiguration().locale.getLanguage()));
		chatParams.put("locale", urlEncode(IMusicApplication.getInstance().getResources().getConfiguration().locale.getCountry()));
		return AppUtils.toJson2(chatParams);
	}

	/**
	 * 将设备信息作为请求参数
	 * @return
	 */
	public synchronized static aa.a_2 getDeviceInfoParams() {
		// Uses the same keys and value rules as getDeviceInfoJson, except that bundle-id is a
		// fixed literal rather than the package name. A new aa.a_2 is created on every call and
		// returned after the chained b calls.
		String deviceId = IMusicApplication.getDeviceId2();
		return new aa.a_2().b("platform", "1")
				.b("version", getVersionName())
				.b("bundle-id", "com.example.player")
				.b("device-id", urlEncode(deviceId))
				.b("device-model", urlEncode(Build.BRAND) + " " + urlEncode(Build.MODEL))
				.b("device-os", urlEncode(Build.VERSION.RELEASE))
				.b("lang", urlEncode(IMusicApplication.getInstance().getResources().getConfiguration().locale.getLanguage()))
				.b("locale", urlEncode(IMusicApplication.getInstance().getResources().getConfiguration().locale.getCountry()));
	}

	/**
	 * Returns an empty string if the given string is null or empty.
	 *
	 * @param str the string that might be null or empty
	 * @return blank string if the string provided was null or empty
	 */
	public static String emptyIfNull(String str) {
		// TextUtils.isEmpty treats both null and "" as empty, so the result is never null;
		// whitespace-only strings pass through unchanged, unlike in isBlank.
		return TextUtils.isEmpty(str) ? "" : str;
	}

	/**
	 * Get the system cache directory (on sdcard is possible and a permission is present, on internal memory
	 * otherwise)
	 */
	public static File getCacheDir(Context context) {
		File appCacheDir = null;
		// External storage is used only when it is mounted and WRITE_EXTERNAL_STORAGE is granted;
		// a null from getExternalCacheDir, when the directory cannot be created, falls through to
		// the internal cache.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && hasStoragePermission(context)) {
			appCacheDir = getExternalCacheDir(context);
		}
		if (appCacheDir == null) {
			appCacheDir = context.getCacheDir();
		}
		// The method then returns null, so callers need a null check.
		if (appCacheDir == null) {
			Log.w("", "Can't define system cache directory! The app should be re-installed.");
		}
		return appCacheDir;
	}

	/**
	 * Returns the cache directory on external storage.
	 * @param context
	 *            Application context
	 * @return Cache directory
	 */
	private static File getExternalCacheDir(Context context) {
		// Builds the <external storage>/Android/data/<package>/cache path by hand from the package
		// name.
		File dataDir = new File(new File(Environment.getExternalStorageDirectory(), "Android"), "data");
		File appCacheDir = new File(new File(dataDir, context.getPackageName()), "cache");
		// The .nomedia file, which tells media scanners to skip the folder, is written only when
		// the directory is newly created; an existing directory is returned as it is.
		if (!appCacheDir.exists()) {
			if (!appCacheDir.mkdirs()) {
				Log.w("", "Unable to create external cache directory");
				return null;
			}
			// Failing to create .nomedia is only logged, and the directory is still returned.
			try {
				new File(appCacheDir, ".nomedia").createNewFile();
			} catch (IOException e) {
				Log.i("", "Can't create \".nomedia\" file in application external cache directory");
			}
		}
		return appCacheDir;
	}

	private static boolean hasStoragePermission(Context context) {
		// checkCallingOrSelfPermission checks the caller of an ongoing IPC if there is one,
		// otherwise this process.
		int perm = context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		return perm == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * 返回应用签名的SHA1值
	 * @param context
	 * @return
	 */
	public static String getSignatureSha1(Context context) {
		// Takes the first signature of this package, parses it as an X.509 certificate and hashes
		// its encoded form with SHA-1. Checked exceptions at each step are only printed, and a
		// failure in the digest step leaves the result null. The output follows toHexString, so
		// the 20 digest bytes become 20 colon-separated pairs.
		String SHA1 = null;
		PackageManager manager = context.getPackageManager();
		String packageName = context.getPackageName();
		PackageInfo packageInfo = null;
		try {
			packageInfo = manager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// 通过签名是获取证书
		byte[] byteFlag = packageInfo.signatures[0].toByteArray();
		// As ByteArrayInputStream implements Closeable, the close method has no effect. We don't need to use a try-close resource to call it's close method.
		ByteArrayInputStream byteIn = new ByteArrayInputStream(byteFlag);
		CertificateFactory certificateFactory = null;
		try {
			certificateFactory = CertificateFactory.getInstance("X509");
		} catch (CertificateException e) {
			e.printStackTrace();
		}
		X509Certificate x509Certificate = null;
		try {
			x509Certificate = (X509Certificate) certificateFactory.generateCertificate(byteIn);
		} catch (CertificateException e) {
			e.printStackTrace();
		}
		try {
			MessageDigest md = MessageDigest.getInstance("SHA1");
			SHA1 = toHexString(md.digest(x509Certificate.getEncoded()));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (CertificateEncodingException e) {
			e.printStackTrace();
		}
		return SHA1;
	}

	private static String toHexString(byte[] block) {
		// Each byte becomes two uppercase hex digits, with colons between bytes.
		// Integer.toHexString sign-extends negative bytes, so byte -85 gives "ffffffab" and only
		// "ab" is kept, while byte 5 gives "5" and is padded to "05". So {5, -85} yields "05:AB",
		// and an empty array yields "".
		StringBuilder buf = new StringBuilder(block.length * 2);
		for (int i = 0; i < block.length; ++i) {
			String s = Integer.toHexString(block[i]);
			final int len = s.length();
			if (len == 1) {
				s = "0" + s; // add leading zero
			}
			if (len > 2) {
				s = s.substring(len - 2, len); // get the 2 last chars
			}
			buf.append(s.toUpperCase());
			if (i < block.length - 1) {
				buf.append(':');
			}
		}
		return buf.toString();
	}

	public static boolean isBlank(String str) {
		// trim() strips leading and trailing characters up to U+0020, so "  " or "\t" count as
		// blank.
		return (str == null || str.length() == 0 || str.trim().length() == 0);
	}

	/**
	 * URL编码
	 * @param value
	 * @return
	 */
	public static String urlEncode(String value) {
		// Null becomes "" through emptyIfNull. URLEncoder applies form encoding, so spaces become
		// "+" and "é" becomes "%C3%A9". UTF-8 is always supported, so the empty-catch fallback to
		// "" is not reached in practice.
		String result = "";
		try {
			result = URLEncoder.encode(emptyIfNull(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		return result;
	}

	public static String getVersionName() {
		// "1.0" is returned only if the package lookup throws; otherwise the method returns the
		// versionName from the package info.
		String versionName = "1.0";
		try {
			PackageInfo pinfo = IMusicApplication.getInstance().getPackageManager().getPackageInfo(IMusicApplication.getInstance().getPackageName(), 0);
			versionName = pinfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}

	public static String getPackageName2() {
		// Supplies the bundle-id value in getDeviceInfoJson.
		return IMusicApplication.getInstance().getPackageName();
	}

	/**
	 * 将HashMap对象转换为相应的json对象
	 * @param map
	 * @return
	 */
	public static String toJson2(HashMap<String, String> map) {
		// A null map gives "" rather than the JSON text "null". HashMap has no defined iteration
		// order, so the key order in the output is not fixed.
		String result = "";
		if (map != null) {
			Gson gson = new Gson();
			return gson.toJson(map);
		}
		return result;
	}

	/**
	 *  提示当前网络状态，仅在使用移动网络时返回true
	 * @param context
	 * @return
	 */
	public static boolean isNetworkAvailable(Context context) {
		// With no active network it shows the disconnected toast and returns false. Any other
		// active type, such as Wi-Fi, returns false without a toast, and a null context or service
		// also returns false silently.
		if (context != null) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivityManager != null) {
				NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
				if (networkInfo == null) {
					showLongToastById(R.string.network_disconnected);
				} else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
					showLongToastById(R.string.mobile_network_connected);
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 判断当前设备是否存在navigition
	 * @param context
	 * @return
	 */
	public static boolean hasNavigationBar(Context context) {
		// Starts from the framework resource config_showNavigationBar; if reading it throws, false
		// is returned and the override below is not checked.
		boolean hasNavigationBar = false;
		try {
			Resources rs = context.getResources();
			// getIdentifier returns 0 when no such resource exists, which leaves the default
			// false.
			int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
			if (id > 0) {
				hasNavigationBar = rs.getBoolean(id);
			}
		} catch (Exception e) {
			return false;
		}
		try {
			// android.os.SystemProperties is a hidden class, so it is reached by reflection, and
			// its static get ignores the receiver passed to invoke. A value of "1" for
			// qemu.hw.mainkeys forces false and "0" forces true, while any other value or a
			// reflection failure keeps the resource result.
			Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
			Method m = systemPropertiesClass.getMethod("get", String.class);
			String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
			if ("1".equals(navBarOverride)) {
				hasNavigationBar = false;
			} else if ("0".equals(navBarOverride)) {
				hasNavigationBar = true;
			}
		} catch (Exception e) {
		}
		return hasNavigationBar;
	}

	/**
	 * 通过资源ID获取短提示文本内容
	 * @param resId
	 */
	public static void showShortToastById(int resId) {
		// Resolves the text through the application context, then delegates to showShortToast.
		showShortToast(IMusicApplication.getInstance().getString(resId));
	}

	/**
	 * 短提示窗
	 * @param notice
	 */
	public static void showShortToast(String notice) {
		Toast toast = Toast.makeText(IMusicApplication.getInstance(), notice, Toast.LENGTH_SHORT);
		// The toast is anchored to the bottom and lifted by 180 pixels, since Toast offsets are in
		// pixels and not dp; showLongToast uses the same placement.
		toast.setGravity(Gravity.BOTTOM, 0, 180);
		toast.show();
	}

	/**
	 * 通过资源ID获取长提示文本内容
	 * @param resId
	 */
	public static void showLongToastById(int resId) {
		showLongToast(IMusicApplication.getInstance().getString(resId));
	}

	/**
	 * 长提示窗
	 * @param notice
	 */
	public static void showLongToast(String notice) {
		// Same placement as showShortToast, but with LENGTH_LONG.
		Toast toast = Toast.makeText(IMusicApplication.getInstance(), notice, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.BOTTOM, 0, 180);
		toast.show();
	}
}
