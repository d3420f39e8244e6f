package jiguang.chat.utils.imagepicker;

import jiguang.chat.utils.imagepicker.view.CropImageView;

/**
 * Stand-in for the chat module's image picker: a() is its single instance, and the setters keep
 * the picker's settings (image loader, switches, selection limit, crop shape and sizes).
 */
public class e {

	private static final e INSTANCE = new e();

	b_2 imageLoader;
	boolean showCamera, crop, saveRectangle;
	int selectLimit, focusWidth, focusHeight, outPutX, outPutY;
	CropImageView.c_2 style;

	public static e a() {
		return INSTANCE;
	}

	public void a(b_2 imageLoader) {
		this.imageLoader = imageLoader;
	}

	public void a(boolean showCamera) {
		this.showCamera = showCamera;
	}

	public void b(boolean crop) {
		this.crop = crop;
	}

	public void c(boolean saveRectangle) {
		this.saveRectangle = saveRectangle;
	}

	public void a(int selectLimit) {
		this.selectLimit = selectLimit;
	}

	public void a(CropImageView.c_2 style) {
		this.style = style;
	}

	public void b(int outPutX) {
		this.outPutX = outPutX;
	}

	public void c(int outPutY) {
		this.outPutY = outPutY;
	}

	public void d(int focusWidth) {
		this.focusWidth = focusWidth;
	}

	public void e(int focusHeight) {
		this.focusHeight = focusHeight;
	}
}
