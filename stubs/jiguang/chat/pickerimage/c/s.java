package jiguang.chat.pickerimage.c;

import android.content.Context;

import java.io.File;

/**
 * Stand-in for the chat module's storage helper: a(Context, root) makes the storage folder, the
 * given root or, when it is null, the app's own files folder.
 */
public class s {

	public static File root;

	public static void a(Context context, String rootPath) {
		root = rootPath != null ? new File(rootPath) : context.getFilesDir();
		root.mkdirs();
	}
}
