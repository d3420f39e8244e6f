/*
 * Exercises WebViewActivity: loading a page and choosing its orientation, routing each URL scheme
 * the page may open, and passing payment results and purchase feedback to Unity. It also covers
 * falling back between shop apps, asking for the call permission and saving a long-pressed image.
 * A UnityPlayerActivity is started before each test so that messages to Unity have a receiver, and
 * those messages are read back from the log.
 */
package com.bralazo.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.bralazo.unity.UnityPlayerActivity;
import com.bralazo.util.PreferenceHelper;
import com.bralazo.util.SaveCallback;
import com.pingplusplus.android.PaymentActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class WebViewActivityTest extends AppTestBase {

	WebViewActivity activity;
	WebView webView;
	ShadowActivity shadow;

	@Before
	public void startUnity() {
		// This activity is started first so that UnityPlayerActivity.instance is set before any
		// page reports to Unity.
		Robolectric.setupActivity(UnityPlayerActivity.class);
	}

	void open(Intent intent) {
		// setup runs the lifecycle through resume and makes the activity visible, so the page is
		// already loaded when open returns.
		activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		webView = activity.findViewById(R.id.web_view);
		shadow = shadowOf(activity);
	}

	void open(String url, int mode) {
		// The mode changes the page's controls: mode 1 hides the close button, while an intent
		// without a mode shows it.
		open(WebViewActivity.createIntentWithMode(RuntimeEnvironment.getApplication(), url, mode));
	}

	/** What the Unity stand-in was sent, newest last. */
	static String lastUnityMessage() {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("UnityPlayer");
		// Returns the newest line under the tag, or null when nothing has been sent yet. A message
		// reads as object.method(argument).
		return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
	}

	boolean route(String url) {
		// Calls the WebViewClient directly, as the WebView would during navigation. true means the
		// WebView itself does not load the URL.
		return activity.webClient.shouldOverrideUrlLoading(webView, url);
	}

	@Test
	public void opensThePageWithItsUserAgentButtonsAndOrientation() {
		open(WebViewActivity.createIntent(RuntimeEnvironment.getApplication(), "https://m.example.com/a?node=vertical"));
		ShadowWebView web = shadowOf(webView);
		assertEquals("https://m.example.com/a?node=vertical", web.getLastLoadedUrl());
		// The user agent ends with the package name, the platform and the version name, separated
		// by slashes.
		assertTrue(webView.getSettings().getUserAgentString().endsWith("/com.bralazo.music/Android/1.2.0"));
		assertEquals(View.VISIBLE, activity.closeButton.getVisibility());
		// A node=vertical query parameter locks the page in portrait.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());

		activity.refreshButton.performClick();
		assertEquals(1, web.getReloadInvocations());

		// With these entries, the back key and one back-button press go back twice, and the next
		// press finds no history left and finishes the activity. onKeyDown returns true, consuming
		// the key, and the orientation follows the node=auto page it returns to.
		web.pushEntryToHistory("https://m.example.com/x?node=vertical");
		web.pushEntryToHistory("https://m.example.com/y?node=auto");
		web.pushEntryToHistory("https://m.example.com/z");
		// The back key takes the orientation of the page it goes back to.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, activity.getRequestedOrientation());
		activity.backButton.performClick();
		assertEquals(2, web.getGoBackInvocations());
		assertFalse(activity.isFinishing());
		activity.backButton.performClick();
		assertTrue(activity.isFinishing());

		// Opened in mode 1, the close button is hidden, and node=auto gives the sensor
		// orientation.
		open("https://m.example.com/c?node=auto", 1);
		assertEquals(View.GONE, activity.closeButton.getVisibility());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, activity.getRequestedOrientation());
	}

	@Test
	public void routesEachKindOfUrl() throws Exception {
		open("https://m.example.com/shop?node=vertical", 0);
		// A tbopen URL goes to the system as a view intent with the same data.
		assertTrue(route("tbopen://m.taobao.com/shop"));
		Intent app = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, app.getAction());
		assertEquals("tbopen://m.taobao.com/shop", app.getDataString());

		String json = "{\"amount\":1,\"channel\":\"alipay\",\"goods\":[[\"g1\",\"红\",1]]}";
		// A pay URL carries JSON that is URL-encoded and then Base64-encoded without line breaks.
		// Both layers are undone before the amount, the channel and the first goods entry's id are
		// read.
		assertTrue(route("pay://" + Base64.encodeToString(URLEncoder.encode(json, "UTF-8").getBytes(), Base64.NO_WRAP)));
		// The page stays: the WebView does not load the pay address itself.
		assertEquals("https://m.example.com/shop?node=vertical", shadowOf(webView).getLastLoadedUrl());
		// An amount of 1 becomes 0.01, which is the amount divided by 100 with two decimal places.
		assertEquals("0.01", activity.payAmount);
		assertEquals("alipay", activity.payChannel);
		assertEquals("g1", activity.goodsId);
		// For the alipay channel a toast asks the user to make sure the payment app is installed,
		// and the payment request starts anyway.
		assertEquals("请确认您是否已经安装支付宝", ShadowToast.getTextOfLatestToast());
		ShadowActivity.IntentForResult payment = shadow.getNextStartedActivityForResult();
		// This is the request code that paymentResultsReachUnity passes to onActivityResult.
		assertEquals(1010, payment.requestCode);
		assertEquals(PaymentActivity.class.getName(), payment.intent.getComponent().getClassName());

		// An immusician item URL opens the shop item named by its id parameter and shows a
		// starting toast.
		route("immusician://item?id=42");
		assertEquals("正在启动淘宝...", ShadowToast.getTextOfLatestToast());
		assertEquals("42", shadow.getNextStartedActivity().getData().getQueryParameter("id"));

		// An .apk address goes to the system as an intent with the same data instead of being
		// loaded in the page.
		assertTrue(route("https://dl.example.com/app.apk"));
		assertEquals("https://dl.example.com/app.apk", shadow.getNextStartedActivity().getDataString());
		// tel URLs open the dialer with ACTION_DIAL, which needs no permission, unlike the
		// ACTION_CALL used by dialPhone.
		assertTrue(route("tel:10086"));
		Intent dial = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:10086", dial.getDataString());

		// An ordinary page is loaded by the activity itself, which also reads the orientation
		// again from node.
		assertTrue(route("https://m.example.com/next?node=auto"));
		assertEquals("https://m.example.com/next?node=auto", shadowOf(webView).getLastLoadedUrl());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, activity.getRequestedOrientation());

		// An open URL carries URL-encoded JSON, which is decoded and sent to OnOpenUnity, and the
		// page then finishes.
		route("open://" + URLEncoder.encode("{\"scene\":\"shop\"}", "UTF-8"));
		assertTrue(activity.isFinishing());
		assertEquals("AndroidBridge.OnOpenUnity({\"scene\":\"shop\"})", lastUnityMessage());
	}

	@Test
	public void taobaoItemFallsBackToTmallThenTheBrowser() {
		open("https://m.example.com/shop", 0);
		// With activity checking on, only intents that a registered activity matches can start, so
		// the test decides which apps exist.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		// At first only the system chooser is registered, so neither shop app resolves, and the
		// item opens through the chooser at the shop's mobile web detail page.
		ComponentName chooserActivity = new ComponentName("android", "com.android.internal.app.ChooserActivity");
		packages.addActivityIfNotPresent(chooserActivity);
		packages.addIntentFilterForActivity(chooserActivity, filter(Intent.ACTION_CHOOSER, null));
		activity.openTaobaoItem("42");
		Intent chooser = shadow.getNextStartedActivity();
		assertEquals("http://h5.m.taobao.com/awp/core/detail.htm?id=42",
				((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());

		// Once an activity accepts tmall view intents, the same call prefers that app and puts the
		// item id inside the JSON action of the tmall URI.
		ComponentName tmallItem = new ComponentName("com.tmall.wireless", "com.tmall.wireless.detail.ui.TMItemDetailsActivity");
		packages.addActivityIfNotPresent(tmallItem);
		packages.addIntentFilterForActivity(tmallItem, filter(Intent.ACTION_VIEW, "tmall"));
		activity.openTaobaoItem("42");
		Intent tmall = shadow.getNextStartedActivity();
		assertEquals(tmallItem, tmall.getComponent());
		assertEquals("tmall://tmallclient/?{\"action\":\"item:id=42\"}", tmall.getDataString());
	}

	/**
	 * Builds a filter for an action with the default category, which implicit intents passed to
	 * startActivity must match. The scheme is optional.
	 */
	static IntentFilter filter(String action, String scheme) {
		IntentFilter filter = new IntentFilter(action);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		if (scheme != null) {
			filter.addDataScheme(scheme);
		}
		return filter;
	}

	/**
	 * Builds a payment answer in the form the payment activity returns, with the result in
	 * pay_result, the error text in error_msg and an empty extra_msg.
	 */
	static Intent payAnswer(String result) {
		return new Intent().putExtra("pay_result", result).putExtra("error_msg", "err").putExtra("extra_msg", "");
	}

	@Test
	public void paymentResultsReachUnity() {
		open("https://m.example.com/pay", 0);
		// With no order details stored, a failure sends only its code, -1, and shows a toast with
		// the result and its error message.
		activity.onActivityResult(1010, Activity.RESULT_OK, payAnswer("fail"));
		assertEquals("AndroidBridge.OnPayResult(-1)", lastUnityMessage());
		assertEquals("支付结果: fail错误信息:err", ShadowToast.getTextOfLatestToast());
		// A cancelled result with null data needs no extras and only shows the 用户取消 (user
		// cancelled) toast.
		activity.onActivityResult(1010, Activity.RESULT_CANCELED, null);
		assertEquals("用户取消", ShadowToast.getTextOfLatestToast());

		// With order details stored, the message joins the code, amount, channel and goods id with
		// hyphens, so cancel gives 5-0.01-wx-g1.
		activity.payAmount = "0.01";
		activity.payChannel = "wx";
		activity.goodsId = "g1";
		activity.onActivityResult(1010, Activity.RESULT_OK, payAnswer("cancel"));
		assertEquals("AndroidBridge.OnPayResult(5-0.01-wx-g1)", lastUnityMessage());
		assertFalse(activity.isFinishing());
		// An empty goods id is left out together with its hyphen, and success (code 0) also
		// finishes the page, which cancel does not.
		activity.goodsId = "";
		activity.onActivityResult(1010, Activity.RESULT_OK, payAnswer("success"));
		assertEquals("AndroidBridge.OnPayResult(0-0.01-wx)", lastUnityMessage());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void bridgesActAndBuyFeedbackReachesUnityOnFinish() {
		open("https://m.example.com/buy?id=1", 1);
		// The page receives two JavaScript interfaces, and the test calls their methods directly,
		// just as page scripts would.
		WebViewActivity.PingppBridge pingpp = (WebViewActivity.PingppBridge) shadowOf(webView).getJavascriptInterface("PINGPP_ANDROID");
		WebViewActivity.PayFeedbackBridge feedback = (WebViewActivity.PayFeedbackBridge) shadowOf(webView).getJavascriptInterface("PayFeedBack");
		pingpp.hello("hi");
		assertEquals("hi", ShadowToast.getTextOfLatestToast());
		feedback.hello("hey");
		assertEquals("hey", ShadowToast.getTextOfLatestToast());
		// An empty charge string starts nothing, while a JSON charge starts the payment activity
		// with request code 1010.
		pingpp.callPay("");
		assertNull(shadow.getNextStartedActivityForResult());
		pingpp.callPay("{\"channel\":\"wx\"}");
		assertEquals(1010, shadow.getNextStartedActivityForResult().requestCode);

		// Finishing before the buy button has been pressed sends no feedback.
		activity.finish();
		assertFalse(String.valueOf(lastUnityMessage()).contains("OnPayFeedback"));
		// After onBuyClick and a cancelled payment, finishing reports the page address with
		// reason=5 appended, 5 being the cancel code seen in the payment messages.
		feedback.onBuyClick("{}");
		activity.onActivityResult(1010, Activity.RESULT_OK, payAnswer("cancel"));
		activity.finish();
		assertEquals("AndroidBridge.OnPayFeedback(https://m.example.com/buy?id=1&reason=5)", lastUnityMessage());
	}

	@Test
	public void miniProgramButtonTurnsToSensorAndSendsTheLaunchRequest() {
		open("https://m.example.com/a?node=vertical", 0);
		// The button switches to the sensor orientation even though the page asked for portrait,
		// and then asks the WeChat SDK to launch a mini program.
		activity.findViewById(R.id.btn_mini_program).performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, activity.getRequestedOrientation());
		// The WeChat OpenSDK itself answers: no signed WeChat app is on this machine.
		List<ShadowLog.LogItem> wechat = ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10");
		// The launch request is checked through the SDK's own log, whose last line must report the
		// failed send.
		assertTrue(wechat.get(wechat.size() - 1).msg.startsWith("sendReq failed"));
	}

	@Test
	public void dialPhoneAsksOnceThenCalls() {
		open("https://m.example.com/a", 0);
		// An empty number returns before any permission request is made.
		activity.dialPhone("");
		assertNull(shadow.getLastRequestedPermission());
		// Without the permission, the first call requests CALL_PHONE and stores in the settings
		// that the user has been asked.
		activity.dialPhone("10086");
		assertEquals(Manifest.permission.CALL_PHONE, shadow.getLastRequestedPermission().requestedPermissions[0]);
		assertFalse(PreferenceHelper.getInstance().getBoolean("first_ask_callphone_flag", true));
		// The request appears as one started permission activity and is followed by no call
		// intent.
		assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadow.getNextStartedActivity().getAction());
		assertNull(shadow.getNextStartedActivity());
		// The flag persists in the settings, so a new activity does not ask again.
		open("https://m.example.com/a", 0);
		activity.dialPhone("10086");
		assertNull(shadow.getLastRequestedPermission());

		// Once the permission is granted, the number is called directly with ACTION_CALL.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
		activity.dialPhone("10086");
		Intent call = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:10086", call.getDataString());
	}

	/** Long-presses an image of that url, confirms, and waits for the saver's answer. */
	String saveImage(String url) throws InterruptedException {
		final List<String> results = new ArrayList<>();
		// The activity's callback is wrapped, so the result is recorded and the activity's own
		// handling still runs.
		final SaveCallback saveCallback = activity.saveCallback;
		activity.saveCallback = result -> {
			results.add(result);
			saveCallback.onSaved(result);
		};
		// A long press on an image hit result opens a confirmation dialog, and its positive button
		// starts the download.
		shadowOf(webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, url));
		shadowOf(webView).getOnLongClickListener().onLongClick(webView);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The download runs on its own thread and answers through the main looper, so the loop
		// idles the looper every 25 ms and gives up after 200 rounds, about five seconds.
		for (int i = 0; i < 200 && results.isEmpty(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// One more idle runs whatever the callback posted before the caller checks the toasts.
		shadowOf(Looper.getMainLooper()).idle();
		// If no answer arrived in time, get(0) throws and the test fails.
		return results.get(0);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the gallery decodes the saved image
	public void longPressOnAnImageSavesItToTheGallery() throws Exception {
		final byte[] png = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==", Base64.DEFAULT);
		// Binding to port 0 lets the system pick a free port. The handler serves these bytes only
		// for the cat.png path and answers 404 for anything else.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/img/", exchange -> {
			boolean found = exchange.getRequestURI().getPath().equals("/img/cat.png");
			// A length of -1 tells the server that no body follows, which fits the 404.
			exchange.sendResponseHeaders(found ? 200 : 404, found ? png.length : -1);
			if (found) {
				exchange.getResponseBody().write(png);
			}
			exchange.close();
		});
		server.start();
		try {
			open("https://m.example.com/a", 0);
			String images = "http://127.0.0.1:" + server.getAddress().getPort() + "/img/";
			// Images go to an AIMusic folder under the public DCIM directory.
			File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "AIMusic");

			// A 404 makes the save return null, and a failed save shows no toast at all.
			assertNull(saveImage(images + "missing.png"));
			assertEquals(0, ShadowToast.shownToastCount());

			// The file is named after the URL's last path segment, and its size must equal the
			// number of bytes served.
			String path = saveImage(images + "cat.png");
			assertEquals(new File(folder, "cat.png").getAbsolutePath(), path);
			assertEquals(png.length, new File(path).length());
			// A success toast is followed by one naming the folder.
			assertTrue(ShadowToast.showedToast("保存成功"));
			assertEquals("图片已保存到:" + folder.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
			// The image is also inserted into the media store under its file name, and a
			// media-scanner broadcast carries the file's file: URI.
			ContentValues image = shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getInsertStatements().get(0).getContentValues();
			assertEquals("cat.png", image.getAsString(MediaStore.Images.Media.DISPLAY_NAME));
			Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
			assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
			assertEquals("file://" + path, scan.getDataString());
		} finally {
			// The server is stopped even when an assertion fails, which frees its port and thread.
			server.stop(0);
		}
	}
}
