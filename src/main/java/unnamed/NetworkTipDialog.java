/*
 * Builds its whole layout in code: a centred message above a row of two buttons, padded by 16dp
 * converted to pixels. Every cancel goes through Dialog.cancel, which fires the listener set in
 * the constructor. Confirm uses dismiss, which does not fire that listener, so one close never
 * runs both onConfirm and cancel.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Asks about the network before a video plays, with the given message and two buttons. Confirm
 * calls Callback.onConfirm; the cancel button and the back key call Callback.cancel. The content
 * is made in onCreate, so the caller may still call requestWindowFeature before show.
 */
public class NetworkTipDialog extends Dialog {

    public interface Callback {
        void onConfirm();

        void cancel();
    }

    private final Callback callback;
    private final String message;

    public NetworkTipDialog(Context context, Callback callback, String message) {
        super(context);
        this.callback = callback;
        this.message = message;
        // Set in the constructor, so Callback.cancel runs for every kind of cancel, not only the
        // button.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                NetworkTipDialog.this.callback.cancel();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        // A fixed 16dp, converted with the screen density, so the padding looks the same on every
        // screen; on a density of 3 it is 48 pixels.
        int padding = DensityUtil.dip2px(context, 16);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        TextView messageView = new TextView(context);
        messageView.setText(message);
        messageView.setGravity(Gravity.CENTER);
        root.addView(messageView);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button cancelButton = new Button(context);
        cancelButton.setText(android.R.string.cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() rather than dismiss(), so that the listener set in the constructor is
                // the one place that calls Callback.cancel.
                cancel();
            }
        });
        Button confirmButton = new Button(context);
        confirmButton.setText(android.R.string.ok);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first closes the dialog before onConfirm runs, and it does not
                // trigger the cancel listener.
                dismiss();
                callback.onConfirm();
            }
        });
        // A width of 0 with a weight of 1 on each button splits the row into two equal halves.
        buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(confirmButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);

        setContentView(root);
    }
}
