/*
 * Receives the outcome of one ImageSaver download, on the main thread.
 */
package com.bralazo.util;

/**
 * 图片保存完成后的回调: the saved file's path, or null when saving failed.
 */
public interface SaveCallback {

	void onSaved(String result);
}
