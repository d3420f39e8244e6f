/*
 * Shows the Unity player as the whole screen and passes strings to the Unity scene. onCreate
 * publishes the activity in the static instance, so that other pages can reach it. Each send
 * method then delivers one string to a fixed method on the AndroidBridge object.
 */
package com.bralazo.unity;

import android.app.Activity;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

/**
 * Unity的宿主页面. WebViewActivity pages opened from Unity report back through instance.
 */
public class UnityPlayerActivity extends Activity {

	/**
	 * Holds the most recently created host, because each onCreate overwrites it.
	 */
	public static UnityPlayerActivity instance;

	// Unity场景中接收消息的对象和方法
	static final String UNITY_OBJECT = "AndroidBridge";
	/**
	 * These are the method names on the receiving object, and each one gets the single string from
	 * its matching send method.
	 */
	static final String METHOD_PAY_RESULT = "OnPayResult";
	static final String METHOD_PAY_FEEDBACK = "OnPayFeedback";
	static final String METHOD_OPEN_UNITY = "OnOpenUnity";

	protected UnityPlayer mUnityPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// instance is assigned before the player is built, so it already points here by the time
		// the scene runs.
		instance = this;
		mUnityPlayer = new UnityPlayer(this);
		setContentView(mUnityPlayer);
	}

	public void payResultToUnity(String result) {
		UnityPlayer.UnitySendMessage(UNITY_OBJECT, METHOD_PAY_RESULT, result);
	}

	public void payFeedbackToUnity(String url) {
		UnityPlayer.UnitySendMessage(UNITY_OBJECT, METHOD_PAY_FEEDBACK, url);
	}

	public void openUnity(String paramsJson) {
		UnityPlayer.UnitySendMessage(UNITY_OBJECT, METHOD_OPEN_UNITY, paramsJson);
	}
}
