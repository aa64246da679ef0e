/*
 * Starts an Activity behind a circular reveal. A full-window overlay grows from the center of a
 * given view, the Intent is started once the overlay covers the window, and the overlay shrinks
 * away a second later. Below API 21 the Activity starts immediately with no animation. Every
 * public entry point uses enter mode, which keeps the calling Activity open; the exit modes finish
 * it after the start.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

public class CircularRevealTransition {

    private static final int CIRCULAR_MODE_ENTER = 0;
    private static final int CIRCULAR_MODE_EXIT = 1;
    private static final int CIRCULAR_MODE_EXIT_ALL = 3;

    /**
     * Fallback with no animation. options are passed only together with a request code on API 16
     * and up; without a request code they are dropped.
     */
    private static void startActivityCompat(int mode, final Activity activity, final Intent intent, final Integer requestCode, Bundle options) {
        if (requestCode == null) {
            activity.startActivity(intent);
        } else {
            if(options!=null && Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN) activity.startActivityForResult(intent, requestCode,options);
            else  activity.startActivityForResult(intent, requestCode);
        }

        switch(mode) {
            // On API 16 and up, exit-all finishes the task's affinity group and breaks. Below that
            // it falls through to a plain finish().
            case CIRCULAR_MODE_EXIT_ALL:
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
                    activity.finishAffinity() ;
                    break ;
                }
            case CIRCULAR_MODE_EXIT:
                activity.finish();
                break;
        }
    }

    @SuppressLint("NewApi")
    private static void revealActivityTransition(final int mode, final Activity activity, final Intent intent, final Integer requestCode, final Bundle options, final View animationTarget, final int maskColor, final long revealDuration) {
        // The early return keeps the createCircularReveal calls below from running on versions
        // that lack them.
        if(Build.VERSION.SDK_INT < 21) {
            startActivityCompat(mode, activity, intent, requestCode, options);
            return;
        }

        int[] coords = new int[2];
        // The reveal center is the middle of animationTarget in window coordinates, which match
        // the decor view the overlay is added to.
        animationTarget.getLocationInWindow(coords);

        final int x = coords[0] + animationTarget.getWidth()/2;
        final int y = coords[1] + animationTarget.getHeight()/2;
        final ImageView revealView = new ImageView(activity);
        revealView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        revealView.setImageResource(maskColor);

        final ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        final int decorWidth = decorView.getWidth();
        final int decorHeight = decorView.getHeight();

        // The overlay is added at the decor view's current size, so the window must already be
        // laid out; otherwise both sizes are 0.
        decorView.addView(revealView, decorWidth, decorHeight);

        final int finalRadiusX = Math.max(x, decorWidth - x);
        final int finalRadiusY = Math.max(y, decorHeight - y);

        // This is the distance from the center to the farthest corner, plus one, so the circle
        // covers the whole window. For example, a 1080 by 1920 window with center (540, 960) gives
        // sqrt(540² + 960²) = 1101.4, so 1102.
        final int finalRadius = (int)Math.sqrt(finalRadiusX * finalRadiusX + finalRadiusY * finalRadiusY) + 1;

        final Animator circularReveal = ViewAnimationUtils.createCircularReveal(revealView, x, y, 0f, finalRadius);

        final int maxRadius = (int)Math.sqrt(decorWidth * decorWidth + decorHeight * decorHeight) + 1;
        final long unrevealDuration;
        // the default duration is scaled by how much of the window the reveal covers
        if(revealDuration == 618) {
            // With the 1102 radius above, maxRadius is sqrt(1080² + 1920²) + 1 = 2203, and the
            // duration becomes 618 × sqrt(1102 / 2203) ≈ 437 ms. Any other revealDuration is used
            // unchanged.
            unrevealDuration = (long)(revealDuration * Math.sqrt(finalRadius * 1.0 / maxRadius));
        }else unrevealDuration = revealDuration ;

        circularReveal.setDuration(unrevealDuration);

        // The Activity is started only after the overlay has fully grown, and then a fade pair is
        // applied to the switch.
        circularReveal.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (requestCode == null) {
                    activity.startActivity(intent);
                } else {
                    if(options==null) {
                        activity.startActivityForResult(intent, requestCode);
                    }else{
                        activity.startActivityForResult(intent, requestCode,options);
                    }
                }
                activity.overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
                switch(mode) {
                    case CIRCULAR_MODE_EXIT_ALL:
                        activity.finishAffinity() ;
                        break ;

                    case CIRCULAR_MODE_EXIT:
                        activity.finish();
                        break;

                    case CIRCULAR_MODE_ENTER:
                        // shrink the overlay again after the new activity has appeared
                        animationTarget.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                final Animator circularReveal;
                                // Runs 1000 ms later through animationTarget's handler and
                                // reverses the grow with the same center, radius and duration.
                                circularReveal = ViewAnimationUtils.createCircularReveal(revealView, x, y, finalRadius, 0f);
                                circularReveal.setDuration(unrevealDuration);
                                circularReveal.addListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);

                                        // Any exception from the removal is printed and swallowed.
                                        try {
                                            decorView.removeView(revealView) ;
                                        } catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                circularReveal.start();
                            }
                        }, 1000);
                        break;

                    default:
                        break;
                }
            }
        });

        circularReveal.start();
    }

    public static void startWithReveal(final Activity activity, final Intent intent, final View animationTarget, final int maskColor) {
        // 618 is the value that revealActivityTransition treats as the default and scales by the
        // size of the reveal.
        startWithRevealDuration(activity, intent, animationTarget, maskColor, 618);
    }

    public static void startWithRevealDuration(final Activity activity, final Intent intent, final View animationTarget, final int maskColor, final long revealDuration) {
        // Passes a null request code and null options, so the Activity is started with plain
        // startActivity.
        startWithRevealResult(activity, intent, null, null, animationTarget, maskColor, revealDuration);
    }

    public static void startWithRevealResult(final Activity activity, final Intent intent, final Integer requestCode, final Bundle options, final View animationTarget, final int maskColor, final long revealDuration) {
        revealActivityTransition(CIRCULAR_MODE_ENTER, activity, intent, requestCode, options, animationTarget, maskColor, revealDuration);
    }
}
