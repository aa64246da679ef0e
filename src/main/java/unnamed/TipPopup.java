package unnamed;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Animates part of a text view's text, such as the dots of "Scanning...", as a waiting hint: the
 * characters of the part appear one after another and then start over, one round per duration.
 * The animation stops on dismiss, when the view is touched (if set so), or when the view is given
 * other text; a new hint on the same view replaces the old one.
 */
public class TipPopup {

    private static final Map<TextView, WeakReference<TipPopup>> running =
            new WeakHashMap<TextView, WeakReference<TipPopup>>();

    private final TextView view;
    private final String text;
    private final int start;
    private final int end;
    private final long stepMillis;
    private int shown;
    private boolean stopped;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            if (stopped || !view.getText().toString().equals(text)) {
                return;
            }
            SpannableString spannable = new SpannableString(text);
            spannable.setSpan(new ForegroundColorSpan(Color.TRANSPARENT), start + shown, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            view.setText(spannable);
            shown = shown == end - start ? 0 : shown + 1;
            view.postDelayed(this, stepMillis);
        }
    };

    private TipPopup(TextView view, int start, int end, long duration) {
        this.view = view;
        this.text = view.getText().toString();
        this.start = start;
        this.end = end;
        this.stepMillis = duration / (end - start + 1);
    }

    /** Stops the animation and shows the whole text again (unless the view has other text now). */
    public void dismiss() {
        stopped = true;
        view.removeCallbacks(step);
        if (view.getText().toString().equals(text)) {
            view.setText(text);
        }
    }

    public static class Builder {
        private TextView view;
        private int start;
        private int end;
        private boolean dismissOnTouch;
        private long duration = 1000;

        /** The part of view's current text from start (inclusive) to end (exclusive). */
        public Builder highlight(TextView view, int start, int end) {
            this.view = view;
            this.start = start;
            this.end = end;
            return this;
        }

        public Builder setDismissOnTouch(boolean dismissOnTouch) {
            this.dismissOnTouch = dismissOnTouch;
            return this;
        }

        /** Milliseconds for one round of the animation. */
        public Builder setDuration(int duration) {
            this.duration = duration;
            return this;
        }

        /**
         * Starts the animation. A part that is empty or not in the text (start -1, as from
         * indexOf finding nothing) leaves the text as it is.
         */
        public TipPopup build() {
            final TipPopup popup = new TipPopup(view, Math.max(start, 0), Math.max(end, Math.max(start, 0)), duration);
            WeakReference<TipPopup> previousRef = running.put(view, new WeakReference<TipPopup>(popup));
            TipPopup previous = previousRef == null ? null : previousRef.get();
            if (previous != null) {
                previous.dismiss();
            }
            if (start < 0 || start >= end) {
                return popup;
            }
            if (dismissOnTouch) {
                view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        popup.dismiss();
                        return false;
                    }
                });
            }
            popup.step.run();
            return popup;
        }
    }
}
