/*
 * Shares a title, a link and an image to one social platform through ShareSDK. Each public method
 * only fixes the platform name and passes everything to share, which builds the share parameters,
 * looks the platform up by that name, attaches the caller's listener and starts the share. share
 * returns nothing, so the caller learns how the share ended only through the listener.
 */
package com.bralazo.music.share;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * 第三方平台分享: title, url and image go to the ShareSDK platform of that name; the listener
 * hears how it ended.
 */
public class ShareHelper {

	public static void shareToFacebook(Context context, String title, String url, String imagePath, PlatformActionListener listener) {
		share("Facebook", title, url, imagePath, listener);
	}

	public static void shareToWhatsApp(Context context, String title, String url, String imagePath, PlatformActionListener listener) {
		share("WhatsApp", title, url, imagePath, listener);
	}

	public static void shareToWechat(Context context, String title, String url, String imagePath, PlatformActionListener listener) {
		share("Wechat", title, url, imagePath, listener);
	}

	public static void shareToWechatMoments(Context context, String title, String url, String imagePath, PlatformActionListener listener) {
		share("WechatMoments", title, url, imagePath, listener);
	}

	public static void shareToMore(Context context, String title, String url, String imagePath, PlatformActionListener listener) {
		share("More", title, url, imagePath, listener);
	}

	/**
	 * The listener is attached before share is called so that this share's answer reaches it.
	 * MainActivityTest expects the five buttons to reach the names Facebook, WhatsApp, Wechat,
	 * WechatMoments and More, in that order.
	 */
	static void share(String platformName, String title, String url, String imagePath, PlatformActionListener listener) {
		Platform.ShareParams params = new Platform.ShareParams();
		params.setTitle(title);
		params.setUrl(url);
		params.setImagePath(imagePath);
		Platform platform = ShareSDK.getPlatform(platformName);
		platform.setPlatformActionListener(listener);
		platform.share(params);
	}
}
