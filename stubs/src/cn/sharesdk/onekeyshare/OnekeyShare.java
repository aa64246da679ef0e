// Stand-in for ShareSDK's OnekeyShare: shares to the chosen platform. No platform is available
// here, so the content is not used and show() only tells the user that the share failed.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * Unlike OnekeyShare, whose setters pass the content on to the share, the setters here have empty
 * bodies, and show only reports in a toast that the share failed.
 */
public class OnekeyShare {

	private String platform;

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void disableSSOWhenAuthorize() {
	}

	public void setSilent(boolean silent) {
	}

	public void setTitle(String title) {
	}

	public void setTitleUrl(String titleUrl) {
	}

	public void setText(String text) {
	}

	public void setUrl(String url) {
	}

	public void setSiteUrl(String siteUrl) {
	}

	public void setImageUrl(String imageUrl) {
	}

	public void setImagePath(String imagePath) {
	}

	public void setViewToShare(View view) {
	}

	public void show(final Context context) {
		Platform target = ShareSDK.getPlatform(platform);
		if (target == null) {
			Toast.makeText(context, "Sharing is not available", Toast.LENGTH_SHORT).show();
			return;
		}
		target.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
			}

			@Override
			public void onError(Platform platform, int action, Throwable t) {
				Toast.makeText(context, "Share failed: " + t.getMessage(), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancel(Platform platform, int action) {
			}
		});
		target.share(new Platform.ShareParams());
	}
}
