/*
 * Fades an ImageView out with the app's fade_out animation over 300 ms and swaps in the drawable
 * res only when that animation ends, so the view shows the old image until the fade completes.
 */
package unnamed;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.coollang.apacs.R;

public class ImageFader {
    public static void setImageWithFade(final ImageView imageView, final int res, Context context) {
        Animation anim  = AnimationUtils.loadAnimation(context, R.anim.fade_out);
        // setDuration overrides any duration set in the animation resource.
        anim.setDuration(300);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                imageView.setImageResource(res);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        imageView.startAnimation(anim);
    }
}
