package com.facebook.drawee.backends.pipeline;

import android.content.Context;

/**
 * Stand-in for Fresco. The served Fresco throws under Robolectric at app start (its SoLoader needs
 * the device's native library folder), and no screen here shows a Fresco image, so initialize has
 * nothing to set up.
 */
public class Fresco {

	/**
	 * Empty, unlike Fresco, which sets up its image pipeline.
	 */
	public static void initialize(Context context) {
	}
}
