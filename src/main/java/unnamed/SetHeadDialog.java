/*
 * Offers two choices, local and camera, under a title supplied by the caller. Tapping one calls
 * the matching OnHeadSourceListener method and dismisses the dialog, while cancel only dismisses.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.coollang.apacs.R;

public class SetHeadDialog extends AlertDialog implements View.OnClickListener {

	private TextView localTV,cameratTV,titleText;
    private Button cancleBtn;
    private OnHeadSourceListener listener;
    private String title;

    public interface OnHeadSourceListener {
        void onLocalPick();
        void onCameraPick();
    }

    /**
     * The listener must not be null, because onClick calls it without a check.
     */
    public SetHeadDialog(Context context, String title,OnHeadSourceListener listener) {
        super(context, R.style.CommonDialog);
        this.listener = listener;
        this.title = title;
    }

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_set_head);
        localTV = (TextView) findViewById(R.id.tv_local);
        cameratTV = (TextView) findViewById(R.id.tv_camera);
        cancleBtn = (Button) findViewById(R.id.btn_cancle);
        titleText=(TextView) findViewById(R.id.tv_title);
        titleText.setText(title);
        localTV.setOnClickListener(this);
        cameratTV.setOnClickListener(this);
        cancleBtn.setOnClickListener(this);
    }

    /**
     * Ids other than the three handled return without dismissing.
     */
    @Override
    public void onClick(View v) {
    	switch (v.getId()) {
		case R.id.btn_cancle:
			
			break;
		case R.id.tv_camera:
			listener.onCameraPick();
			break;
		case R.id.tv_local:
			listener.onLocalPick();
			break;
		default:
			return;
		}
        dismiss();
    }
}
