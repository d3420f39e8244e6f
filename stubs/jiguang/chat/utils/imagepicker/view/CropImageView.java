package jiguang.chat.utils.imagepicker.view;

/**
 * Stand-in for the chat module's crop view; the app only names its crop shape.
 */
public class CropImageView {

	public enum c_2 {
		RECTANGLE
	}
}
