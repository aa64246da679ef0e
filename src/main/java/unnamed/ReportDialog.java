/*
 * Lists report reasons for a post, and tapping any option closes the dialog. The first five
 * options each send the post id, a reason code from "1" to "5" and the context to
 * ServerApi.reportPost. The sixth option has no case and only closes.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.coollang.apacs.R;

/**
 * 举报对话框
 */
public class ReportDialog extends AlertDialog implements
        View.OnClickListener {

    private String id;
    private String type;
    /**
     * Passed to reportPost with each report.
     */
    private Context context;

    public ReportDialog(Context context, String type, String id) {
        super(context, R.style.CommonDialog);
        this.id = id;
        this.type = type;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // Dismissing before the switch makes every option close the dialog, the sixth included.
        dismiss();
        switch (v.getId()) {
            case R.id.dialog_jubao_tv1:
                // Codes are fixed per view id, from tv1 sending "1" through tv5 sending "5", so
                // changing a reason's label in the layout keeps its code.
                ServerApi.reportPost(id, "1", context);
                break;
            case R.id.dialog_jubao_tv2:
                ServerApi.reportPost(id, "2", context);
                break;
            case R.id.dialog_jubao_tv3:
                ServerApi.reportPost(id, "3", context);
                break;
            case R.id.dialog_jubao_tv4:
                ServerApi.reportPost(id, "4", context);
                break;
            case R.id.dialog_jubao_tv5:
                ServerApi.reportPost(id, "5", context);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_jubao);
        TextView options1 = (TextView) findViewById(R.id.dialog_jubao_tv1);
        TextView options2 = (TextView) findViewById(R.id.dialog_jubao_tv2);
        TextView options3 = (TextView) findViewById(R.id.dialog_jubao_tv3);
        TextView options4 = (TextView) findViewById(R.id.dialog_jubao_tv4);
        TextView options5 = (TextView) findViewById(R.id.dialog_jubao_tv5);
        TextView options6 = (TextView) findViewById(R.id.dialog_jubao_tv6);
        options1.setOnClickListener(this);
        options2.setOnClickListener(this);
        options3.setOnClickListener(this);
        options4.setOnClickListener(this);
        options5.setOnClickListener(this);
        options6.setOnClickListener(this);
    }
}
