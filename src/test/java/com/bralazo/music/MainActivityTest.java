/*
 * Drives MainActivity's buttons under Robolectric and checks what each one starts or shows. The
 * tests cover video play, pause and seek, the payment request and its result dialog, the shop and
 * browser intents, and each share button's platform and toast. A fresh activity is built before
 * each test, and shadow records the activities it starts so that tests can take them one at a
 * time.
 */
package com.bralazo.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.pingplusplus.android.PaymentActivity;
import com.pingplusplus.android.Pingpp;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainActivityTest extends AppTestBase {

	MainActivity activity;
	ShadowActivity shadow;

	@Before
	public void start() {
		activity = Robolectric.setupActivity(MainActivity.class);
		shadow = shadowOf(activity);
	}

	@Test
	public void videoButtonPlaysAndPauses() {
		// Reading the progress before the video is prepared does nothing.
		activity.findViewById(R.id.tv_get).performClick();
		// The button text names the next action: 暂停 (pause) while playing, 播放 (play) while paused.
		TextView button = activity.findViewById(R.id.btn_video);
		VideoView video = activity.findViewById(R.id.videoview);
		button.performClick();
		assertTrue(video.isPlaying());
		assertEquals("暂停", button.getText().toString());
		button.performClick();
		assertFalse(video.isPlaying());
		assertEquals("播放", button.getText().toString());
	}

	@Test
	public void seekTakesTypedMillisecondsAndIgnoresOtherInput() {
		EditText input = activity.findViewById(R.id.edit);
		VideoView video = activity.findViewById(R.id.videoview);
		// The typed text is read as milliseconds, and text that is not a number leaves the
		// position unchanged without throwing.
		input.setText("1500");
		activity.findViewById(R.id.btn_seek).performClick();
		assertEquals(1500, video.getCurrentPosition());
		input.setText("abc");
		activity.findViewById(R.id.btn_seek).performClick();
		assertEquals(1500, video.getCurrentPosition());
	}

	@Test
	public void payShowsTheAnswersNonEmptyPartsOnSeparateLines() {
		activity.findViewById(R.id.btn_pay).performClick();
		ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
		assertEquals(Pingpp.REQUEST_CODE_PAYMENT, request.requestCode);
		// The payment activity is built from the same intent, and its failure result is handed
		// back to MainActivity, which is what opens the dialog.
		Activity payment = Robolectric.buildActivity(PaymentActivity.class, request.intent).create().get();
		shadow.receiveResult(request.intent, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("提示", dialog.getTitle().toString());
		// The result, the error message and the extra message each go on their own line.
		assertEquals("fail\npayment service unavailable\nalipay", dialog.getMessage().toString());

		// An empty part is skipped instead of leaving a blank line, so fail, empty and x give two
		// lines.
		activity.showPayResult("fail", "", "x");
		assertEquals("fail\nx", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void taobaoButtonOpensTheItemInTaobao() {
		activity.findViewById(R.id.btn_taobao).performClick();
		Intent intent = shadow.getNextStartedActivity();
		// The explicit component targets the shop app's detail page and carries the item id in the
		// URI's id parameter.
		assertEquals("com.taobao.tao.detail.activity.DetailActivity", intent.getComponent().getClassName());
		assertEquals("541168895998", intent.getData().getQueryParameter("id"));

		// Without the shop app nothing opens, and the screen stays.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// With checkActivities(true), an intent starts only if an installed activity resolves it,
		// and here none does.
		activity.findViewById(R.id.btn_taobao).performClick();
		assertNull(shadow.getNextStartedActivity());
	}

	@Test
	public void browserButtonOpensTheLivePageInAppThenTheChooser() {
		activity.findViewById(R.id.btn_browser).performClick();
		// The started activities come back newest first: the chooser, then the in-app page.
		Intent chooser = shadow.getNextStartedActivity();
		// The in-app page receives the live page's address in its url extra, and the chooser wraps
		// a view intent for that same address.
		Intent web = shadow.getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		String url = web.getStringExtra("url");
		assertTrue(url.startsWith("https://mlive3.inke.cn/app/hot/live"));
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(url, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
	}

	@Test
	public void eachShareButtonReachesItsPlatformAndToasts() {
		final List<String> platforms = new ArrayList<>();
		final PlatformActionListener shareListener = activity.shareListener;
		// The listener is replaced by a proxy that records the platform name and forwards every
		// call to the original, so the normal toast still appears.
		activity.shareListener = (PlatformActionListener) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[]{PlatformActionListener.class}, (proxy, method, args) -> {
					platforms.add(((Platform) args[0]).getName());
					return method.invoke(shareListener, args);
				});
		int[] buttons = {R.id.btn_share_facebook, R.id.btn_share_whatsapp, R.id.btn_share_wechat, R.id.btn_share_moments, R.id.btn_share_more};
		for (int button : buttons) {
			// Toasts are reset for each button, so every assertion sees only that button's result.
			ShadowToast.reset();
			activity.findViewById(button).performClick();
			// Idling the main looper lets any posted callback run before the toast is read.
			shadowOf(Looper.getMainLooper()).idle();
			// Every share fails here, so each button must end with the failure toast.
			assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
		}
		assertEquals(Arrays.asList("Facebook", "WhatsApp", "Wechat", "WechatMoments", "More"), platforms);

		// Calling the original listener's onComplete directly, with a null platform and action 0,
		// covers the success toast.
		shareListener.onComplete(null, 0, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
	}
}
