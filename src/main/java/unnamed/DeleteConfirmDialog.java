/*
 * Asks the user to confirm deleting a post. A tap on either option closes the dialog, and only the
 * second option sends the post id to ServerApi.deleteMyPost. DeleteDialog opens it with its own
 * type and id.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.coollang.apacs.R;

/**
 * 确认删除信息对话框
 */
public class DeleteConfirmDialog extends AlertDialog implements
        View.OnClickListener {

    private String id;
    @SuppressWarnings("unused")
    private String type;
    @SuppressWarnings("unused")
    private Context context;

    public DeleteConfirmDialog(Context context, String type, String id) {
        super(context, R.style.CommonDialog);
        this.id = id;
        this.type = type;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // Dismissing first makes every option close the dialog, the third included. The delete
        // request is sent after the dialog is gone.
        dismiss();
        switch (v.getId()) {
            case R.id.dialog_deleteornot_tv2:
                ServerApi.deleteMyPost(id);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_delete_ornot);
        TextView options2 = (TextView) findViewById(R.id.dialog_deleteornot_tv2);
        TextView options3 = (TextView) findViewById(R.id.dialog_deleteornot_tv3);
        options2.setOnClickListener(this);
        options3.setOnClickListener(this);

    }
}
