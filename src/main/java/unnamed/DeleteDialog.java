/*
 * Offers actions on a post and hands off to a follow-up dialog. The first option opens
 * ReportDialog and the second opens DeleteConfirmDialog, both with the same context, type and id,
 * while the third only closes. onCreate decides whether the second option is visible.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.coollang.apacs.R;

/**
 * 删除信息对话框
 */
public class DeleteDialog extends AlertDialog implements
        View.OnClickListener {

    private String id;
    private String type;
    /**
     * Kept so the follow-up dialogs can be built on the same context.
     */
    private Context context;

    public DeleteDialog(Context context, String type, String id) {
        super(context, R.style.CommonDialog);
        this.id = id;
        this.type = type;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // Closing before the next dialog opens keeps only one of them on screen. The third option
        // relies on this call alone.
        dismiss();
        switch (v.getId()) {
            case R.id.dialog_delete_tv1:
                new ReportDialog(context, type, id).show();
                break;
            case R.id.dialog_delete_tv2:
                new DeleteConfirmDialog(context, type, id).show();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_delete);
        TextView options1 = (TextView) findViewById(R.id.dialog_delete_tv1);
        TextView options2 = (TextView) findViewById(R.id.dialog_delete_tv2);
        TextView options3 = (TextView) findViewById(R.id.dialog_delete_tv3);
        // type must not be null. The delete option appears only on the signed-in user's own post.
        if (type.equals(ByteUtils.myselfId))
            options2.setVisibility(View.VISIBLE);
        else
            options2.setVisibility(View.GONE);
        options1.setOnClickListener(this);
        options2.setOnClickListener(this);
        options3.setOnClickListener(this);

    }
}
