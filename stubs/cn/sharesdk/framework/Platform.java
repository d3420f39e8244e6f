package cn.sharesdk.framework;

/**
 * Stand-in for a ShareSDK platform. No platform's client is on this machine, so share answers the
 * listener's onError with a reason that names the platform.
 */
public class Platform {

	public static final int ACTION_SHARE = 9;

	private final String name;
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/**
	 * Always reports onError without sharing, unlike ShareSDK, which shares and then reports the
	 * outcome.
	 */
	public void share(ShareParams params) {
		if (listener != null) {
			listener.onError(this, ACTION_SHARE, new IllegalStateException(name + " client is not installed"));
		}
	}

	/**
	 * What is shared: a title, a link and an image file.
	 */
	public static class ShareParams {
		String title, url, imagePath;

		public void setTitle(String title) {
			this.title = title;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setImagePath(String imagePath) {
			this.imagePath = imagePath;
		}
	}
}
