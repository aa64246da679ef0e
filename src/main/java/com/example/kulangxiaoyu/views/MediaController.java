package com.example.kulangxiaoyu.views;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

/**
 * The platform media controller with one more button, at its top right, that asks the screen to
 * switch between full screen and normal (the screen turns itself to landscape or back).
 */
public class MediaController extends android.widget.MediaController {

	public interface OnClickIsFullScreenListener {
		void onFullScreenClick();
	}

	private OnClickIsFullScreenListener clickIsFullScreenListener;
	private ImageButton fullScreenButton;

	public MediaController(Context context) {
		super(context);
	}

	public void setClickIsFullScreenListener(OnClickIsFullScreenListener clickIsFullScreenListener) {
		this.clickIsFullScreenListener = clickIsFullScreenListener;
	}

	@Override
	public void setAnchorView(View view) {
		super.setAnchorView(view);
		// The platform builds its controls here, so the button is added after them.
		if (fullScreenButton == null) {
			fullScreenButton = new ImageButton(getContext());
			fullScreenButton.setImageResource(android.R.drawable.ic_menu_crop);
			fullScreenButton.setBackgroundColor(0);
			fullScreenButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (clickIsFullScreenListener != null) {
						clickIsFullScreenListener.onFullScreenClick();
					}
				}
			});
		}
		if (fullScreenButton.getParent() == null) {
			addView(fullScreenButton, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
		}
	}
}
