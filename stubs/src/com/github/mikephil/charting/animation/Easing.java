// Stand-in for MPAndroidChart v2.0.x (small, draws plainly): the easing options the animate calls take.
package com.github.mikephil.charting.animation;

public class Easing {

	public enum EasingOption {
		Linear, EaseInOutQuad
	}
}
