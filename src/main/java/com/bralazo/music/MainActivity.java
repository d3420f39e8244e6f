/*
 * Test screen that wires buttons to video playback and seeking, a payment, opening a shopping item
 * page, a live web page and sharing. Sharing flows from a button's tag through shareClickListener,
 * shareByType and shareToPlatform into ShareHelper, and shareListener reports the outcome as a
 * toast on the main thread. Payment starts in startPayment, returns through onActivityResult and
 * is shown by showPayResult. The MediaPlayer behind the VideoView becomes available only after
 * onPrepared, so handlers that need it check for null first.
 */
package com.bralazo.music;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.bralazo.util.Logger;
import com.bralazo.music.share.ShareHelper;
import com.pingplusplus.android.Pingpp;

import java.util.HashMap;

public class MainActivity extends Activity {

	private static String chargeUrl = "http://203.0.113.10/demo/charge";

	/**
	 * Initialised from chargeUrl when the class loads; a later assignment to chargeUrl does not
	 * change CHARGE_URL.
	 */
	public static final String CHARGE_URL = chargeUrl;

	TextView appendText ;
	/* 播放控制 */
	Button seekButton ;
	EditText seekInput;
	Button playButton ;
	/* 视频区 */
	VideoView videoView;
	MediaController mediaController;
	/**
	 * Fixed path on external storage, handed to the VideoView at setup.
	 */
	String videoPath = "/storage/emulated/0/0/test.mp4";

	MediaPlayer mediaPlayer;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);


		appendText = findViewById(R.id.tv_append );
		seekButton = findViewById(R.id.btn_seek);
		seekInput = findViewById(R.id.edit);


		/* 视频区 */
		videoView = findViewById(R.id.videoview);
		playButton = findViewById(R.id.btn_video);

		findViewById(R.id.tv_get).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// mediaPlayer is assigned only in onPrepared: before the video is prepared there is
				// nothing to read.
				if (mediaPlayer == null) {
					return;
				}
				long position = mediaPlayer.getCurrentPosition();
				// getTimestamp exists from API 23, so this handler relies on a device at that
				// level or newer.
				long nano = mediaPlayer.getTimestamp().getAnchorSytemNanoTime();
			}
		});


		playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		        /* 播放或暂停 */
				if (!videoView.isPlaying()) {
					playButton.setText("暂停");
					videoView.start();
					Logger.debug("Start_________________" + videoView.getCurrentPosition());
				} else {
					playButton.setText("播放");
					videoView.pause();
					Logger.debug("Stop_________________" + videoView.getCurrentPosition());
				}
			}
		});

		videoView.setVideoPath(videoPath);
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				mediaPlayer = mp;
				Logger.debug("onPrepared_________________" + videoView.getDuration());
				// Registered on the prepared player so each finished seek logs the position
				// actually reached.
				mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
					@Override
					public void onSeekComplete(MediaPlayer mp) {
						Logger.debug("onSeekComplete______________" + mp.getCurrentPosition());
					}
				});

			}
		});

		mediaController = new MediaController(this);
		videoView.setMediaController(mediaController);
		// The timeout is in milliseconds: 1000000 ms is about 16.7 minutes before the controller
		// hides itself.
		mediaController.show(1000000);

		seekButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int seek;
				try {
					// Non-numeric or empty input returns without seeking; a valid number is a
					// position in milliseconds, so "1500" seeks to 1.5 seconds.
					seek = Integer.parseInt(seekInput.getText().toString());
				} catch (NumberFormatException ex) {
					return;
				}
				videoView.seekTo(seek);
				Logger.debug("Seek___________________________" + seek);
				videoView.seekTo(seek);
				videoView.seekTo(seek);
				videoView.seekTo(seek);
				videoView.seekTo(seek);
				videoView.seekTo(seek);
			}
		});


		findViewById(R.id.btn_pay).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startPayment();
			}
		});
		findViewById(R.id.btn_taobao).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openTaobao();
			}
		});
		findViewById(R.id.btn_browser).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openLiveWeb();
			}
		});


		// 分享按钮: 每个按钮的tag是它的分享类型
		int[] shareButtons = {R.id.btn_share_facebook, R.id.btn_share_whatsapp, R.id.btn_share_wechat, R.id.btn_share_moments, R.id.btn_share_more};
		// Paired with shareButtons by index, so both arrays must keep the same length and order;
		// index 2 tags the wechat button with 22.
		int[] shareTypes = {shareTypeFacebook, shareTypeWhatsApp, shareTypeWechat, shareTypeWechatMoments, shareTypeMore};
		for (int i = 0; i < shareButtons.length; i++) {
			View shareButton = findViewById(shareButtons[i]);
			shareButton.setTag(shareTypes[i]);
			shareButton.setOnClickListener(shareClickListener);
		}

		appendText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onAppendClicked();
			}
		});
	}

	void onAppendClicked(){
	}

	void openTaobao() {
		// Fixed item id handed to openTaobaoItem, which builds the app link from it.
		String itemid = "541168895998";

		openTaobaoItem(itemid);
	}

	void openLiveWeb() {
		String uriString = "https://mlive3.inke.cn/app/hot/live?uid=302682570&liveid=1522756224280060&node=vertical";

		// Starts the in-app web activity for the address, then also opens a browser chooser for
		// the same address.
		Intent intent = WebViewActivity.createIntent(MainActivity.this, uriString);
		startActivity(intent);


		openInBrowser(uriString);
	}

	/**
	 * Maps share tags to platform indexes: 6→4, 22→1, 23→3, 24→2. Any other tag, including
	 * shareTypeFacebook (1), stays 0, which shareToPlatform routes to shareToFacebook.
	 */
	void shareByType(int type, String imgPath) {
		int platformType = 0;
		switch (type) {
			case shareTypeWhatsApp:
				platformType = 4;
				break;
			case shareTypeWechat:
				platformType = 1;
				break;
			case shareTypeWechatMoments:
				platformType = 3;
				break;
			case shareTypeMore:
				platformType = 2;
				break;
			default:
				break;
		}
		// Empty title passed to every platform; only the image path and url vary the shared
		// content.
		String songName = "";
		shareToPlatform(platformType, imgPath, songName);

	}
	/**
	 * 第三方平台分享
	 *
	 * @param platformType
	 * @param imgPath
	 * @param songName
	 */
	void shareToPlatform(int platformType, String imgPath, String songName) {

		// Every platform gets the same link.
		String url = "http://share-site.example/";

		switch (platformType) {
			case 0:
				ShareHelper.shareToFacebook(MainActivity.this, songName, url, imgPath, shareListener);
				break;
			case 1:
				ShareHelper.shareToWechat(MainActivity.this, songName, url, imgPath, shareListener);
				break;
			case 2:
				ShareHelper.shareToMore(MainActivity.this, songName, url, imgPath, shareListener);
				break;
			case 3:
				ShareHelper.shareToWechatMoments(MainActivity.this, songName, url, imgPath, shareListener);
				break;
			case 4:
				ShareHelper.shareToWhatsApp(MainActivity.this, songName, url, imgPath, shareListener);
				break;
			// shareByType only yields 0 to 4, so this branch shares nothing unless another caller
			// passes another index.
			default:
				break;
		}
	}


	/**
	 * Final fields set to constant values are constant variables, which is what lets shareByType
	 * use them as case labels.
	 */
	public final int shareTypeFacebook = 1;
	public final int shareTypeWhatsApp = 6;
	public final int shareTypeWechat = 22;
	public final int shareTypeWechatMoments = 23;
	public final int shareTypeMore = 24;
	View.OnClickListener shareClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Views without a tag are ignored; the cast relies on the int tag set in onCreate.
			if (v.getTag() != null) {
				int shareType = (Integer) v.getTag();
				String imgPath = "/storage/emulated/0/Pictures/26.jpg";
				String model = Build.MODEL;
				// On this model the same picture is addressed through the /sdcard prefix instead
				// of /storage/emulated/0.
				if ("MI 5".equalsIgnoreCase(model)) {
					imgPath = "/sdcard/Pictures/26.jpg";
				}

				shareByType(shareType, imgPath);
			}
		}
	};

	PlatformActionListener shareListener = new PlatformActionListener() {
		@Override
		public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
			// The share callbacks may arrive off the main thread, so the toast is posted to the
			// main looper before it touches UI.
			final Handler handler = new Handler(getMainLooper());
			handler.post(new Runnable() {
				@Override
				public void run() {
					showToast(R.string.share_success);
				}
			});
		}

		@Override
		public void onError(Platform platform, int i, Throwable throwable) {
			final Handler handler = new Handler(getMainLooper());
			handler.post(new Runnable() {
				@Override
				public void run() {
					showToast(R.string.share_error);
				}
			});
		}

		@Override
		public void onCancel(Platform platform, int i) {
			// A cancelled share shows the same message as a failed one.
			final Handler handler = new Handler(getMainLooper());
			handler.post(new Runnable() {
				@Override
				public void run() {
					showToast(R.string.share_error);
				}
			});
		}
	};

	void openTaobaoItem(String itemId) {
		// Link in the shopping app's own URI scheme; the item id is appended unencoded.
		String url = "taobao://item.taobao.com/item.htm?id=" + itemId;
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		Uri content_url = Uri.parse(url);
		intent.setData(content_url);
		// An explicit component means startActivity throws ActivityNotFoundException when that
		// package is absent: it is logged and nothing opens.
		intent.setClassName("com.taobao.taobao", "com.taobao.tao.detail.activity.DetailActivity");
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException ex) {
			ex.printStackTrace();
			Log.e("", "TaobaoActivityNotFoundException_________");
		}
	}

	void openInBrowser(String uriString) {
		try{
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			Uri content_url = Uri.parse(uriString);
			intent.setData(content_url);

			// The chooser shows its title even when a default browser is set; with no app able to
			// handle the intent, the ActivityNotFoundException is caught and logged.
			startActivity(Intent.createChooser(intent, "请选择浏览器"));
		}catch (ActivityNotFoundException ex) {
			ex.printStackTrace();
			Log.e("", "ActivityNotFoundException_________");
		}
	}

	/**
	 * 显示Pop提示语
	 * @param str
	 */
	void showToast(int str) {
		// Uses the application context for both the string and the toast, so it depends on
		// IMusicApplication having run onCreate.
		String msg = IMusicApplication.getInstance().getString(str);
		Toast toast = Toast.makeText(IMusicApplication.getInstance(), msg, Toast.LENGTH_LONG);
		// Shown at the bottom, raised 180 pixels from the edge.
		toast.setGravity(Gravity.BOTTOM, 0, 180);
		toast.show();
	}

	/**
	 * The charge is a fixed JSON document; Pingpp starts its payment screen, and the result comes
	 * back to onActivityResult under REQUEST_CODE_PAYMENT.
	 */
	void startPayment() {
		//使用这个方法发起支付
		Pingpp.createPayment(this, "{\"use_wallet\":false,\"uid\":0,\"order_no\":\"1497005753285\",\"extra\":{},\"app\":\"YOUR_PINGPP_APP_ID\",\"livemode\":true,\"currency\":\"cny\",\"time_settle\":null,\"message\":null,\"time_expire\":1497092153,\"id\":\"ch_qH4q18Xz5yDG48mrP8bnDabH\",\"subject\":\"购买商品\",\"area\":-1,\"has_transport\":true,\"failure_msg\":null,\"channel\":\"alipay\",\"transport_fee\":0,\"status\":0,\"credential\":{\"alipay\":{\"orderInfo\":\"service=\\\"mobile.securitypay.pay\\\"&_input_charset=\\\"utf-8\\\"&notify_url=\\\"https%3A%2F%2Fnotify.pingxx.com%2Fnotify%2Fcharges%2Fch_qH4q18Xz5yDG48mrP8bnDabH\\\"&partner=\\\"YOUR_ALIPAY_PARTNER_ID\\\"&out_trade_no=\\\"1497005753285\\\"&subject=\\\"购买商品\\\"&body=\\\"购买商品明细 ch_qH4q18Xz5yDG48mrP8bnDabH\\\"&total_fee=\\\"0.01\\\"&payment_type=\\\"1\\\"&seller_id=\\\"YOUR_ALIPAY_PARTNER_ID\\\"&it_b_pay=\\\"2017-06-10 18:55:53\\\"&sign=\\\"YOUR_ALIPAY_SIGNATURE\\\"&sign_type=\\\"RSA\\\"\"},\"object\":\"credential\"},\"client_ip\":\"203.0.113.5\",\"description\":null,\"amount_refunded\":0,\"promo\":null,\"refunded\":false,\"object\":\"charge\",\"body\":\"购买商品明细\",\"paid\":false,\"amount_settle\":1,\"phone\":\"NULL\",\"address\":\"NULL\",\"time_paid\":null,\"failure_code\":null,\"goods\":[[\"58d396d04255bf31ec545291\",\"红\",1]],\"refunds\":{\"url\":\"/v1/charges/ch_qH4q18Xz5yDG48mrP8bnDabH/refunds\",\"has_more\":false,\"object\":\"list\",\"data\":[]},\"created\":1497005753,\"metadata\":{},\"transaction_no\":null,\"amount\":1,\"receiver\":\"1245653\",\"_id\":1497005753285,\"vamount\":0}");
	}

	/**
	 * 处理支付结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//支付页面返回处理
		if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
			// Only a payment request that returns RESULT_OK is shown; a cancelled payment screen
			// produces no message.
			if (resultCode == Activity.RESULT_OK) {
				// Reads the pay_result, error_msg and extra_msg extras that the payment screen
				// puts in the result intent.
				String result = data.getExtras().getString("pay_result");
				String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
				String extraMsg = data.getExtras().getString("extra_msg"); // 额外信息
				showPayResult(result, errorMsg, extraMsg);
			}
		}
	}

	public void showPayResult(String result, String errorMsg, String extraMsg) {
		// Each non-empty extra is appended on its own line: result "fail" with errorMsg "timeout"
		// and empty extraMsg gives "fail\ntimeout".
		String msg = result;
		if (errorMsg != null && errorMsg.length() != 0) {
			msg += "\n" + errorMsg;
		}
		if (extraMsg != null && extraMsg.length() != 0) {
			msg += "\n" + extraMsg;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(msg);
		builder.setTitle("提示");
		// A null listener means OK only dismisses the dialog.
		builder.setPositiveButton("OK", null);
		builder.create().show();
	}

}
