/*
 * A confirm-and-cancel alert whose title and message come from the constructor, with button taps
 * reported to an optional ReminderListener. The texts are kept in fields until onCreate, when the
 * layout's views exist.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.coollang.apacs.R;

/**
 * 提醒对话框
 */
public class ReminderDialog extends AlertDialog implements View.OnClickListener {


    private TextView titleText;
    private TextView contentText;
    private Button confirmButton;
    private Button cancelButton;

    private ReminderListener listener;

    private String confirmLabel;
    private String cancelLabel;

    private String title;
    private String message;

    public ReminderDialog(Context context, String title, String content, ReminderListener listener) {
        super(context, R.style.CommonDialog);
        this.listener = listener;
        this.title=title;
        this.message=content;
        this.listener=listener;
    }

    @Override
    public void onClick(View v) {
        // Either button calls the listener, if there is one, and then dismisses. Taps from any
        // other view return early and leave the dialog open.
        switch (v.getId()) {

            case R.id.btn_cancle:
                if (listener != null) {
                    listener.onCancel();
                }
                break;
            case R.id.btn_confirm:
                if (listener != null) {
                    listener.onConfirm();
                }
                break;
            default:
                return;
        }
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_reminder);
        titleText = (TextView) findViewById(R.id.tv_title);
        contentText = (TextView) findViewById(R.id.tv_content);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        cancelButton = (Button) findViewById(R.id.btn_cancle);

        if(this.confirmLabel!=null){
            confirmButton.setText(confirmLabel);
        }
        if(this.cancelLabel!=null){
            cancelButton.setText(cancelLabel);
        }

        titleText.setText(title);
        contentText.setText(message);

        // Without a listener, confirm would have nothing to call, so it is hidden; only cancel
        // remains, and it just dismisses.
        if(listener==null){
            confirmButton.setVisibility(View.GONE);
        }

        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

    }

    /**
     * Receives the two button taps; each method runs before the dialog is dismissed.
     */
    public interface ReminderListener{
        void onConfirm();
        void onCancel();
    }
}
