/*
 * Shows a year wheel from 1950 to the current year and turns the chosen year into an age, which
 * goes as a string to an OnAgeSelectedListener when the user confirms. The constructor fixes the
 * current year and seeds the age from minAge. onCreate inflates the layout, then initViews binds
 * the texts and buttons, and only then does setupPicker fill the wheel, because setupPicker uses
 * the pickerView that initViews looks up. The picker's select listener and the confirm handler
 * share selectedAge.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.views.PickerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 自定义表盘选择dialog
 */
public class AgeYearPickerDialog extends AlertDialog implements View.OnClickListener {
    private Button confirmButton;
    private Button cancelButton;
    private PickerView pickerView;
    private TextView unitView;
    private TextView titleView;
    private TextView explainView;

    private String title;
    private String explain;
    private String minAge;
    private OnAgeSelectedListener callback;
    private Context context;
    /**
     * Age reported on confirm. It holds the parsed minAge until the picker reports a year, so
     * confirming without scrolling returns minAge.
     */
    private int selectedAge;
    private int currentYear;

    public interface OnAgeSelectedListener {
        void onSelected(String data);
    }

    public AgeYearPickerDialog(Context context, String title, String explain,
                               String minAge, OnAgeSelectedListener callback) {
        super(context, R.style.CommonDialog);
        this.callback = callback;
        this.context = context;
        this.title = title;
        this.explain = explain;
        this.minAge = minAge;

        Date date = new Date();
        SimpleDateFormat e = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Formatting and then splitting on '-' leaves the year as the first piece, so s[0] parses
        // to the four-digit year.
        String[] s = e.format(date).split("-");
        currentYear = Integer.parseInt(s[0]);
        // minAge must be a numeric string, or parseInt throws here while the dialog is being
        // built.
        selectedAge = Integer.parseInt(minAge);
    }

    private void setupPicker() {
        List<String> ry = new ArrayList<>();
        // One entry per year, oldest first, so the last index holds currentYear and the list has
        // currentYear - 1949 entries.
        for (int i = 1950; i <= currentYear; i++) {
            ry.add(String.valueOf(i));
        }
        pickerView.setData(ry);

        if ("1".equals(minAge)) {
            // The "1" case selects the last entry, the current year itself.
            pickerView.setSelected(ry.size() - 1);
        } else {
            // Counting back from the last index by minAge lands on the birth year for that age:
            // with minAge "18", index size - 19 holds currentYear - 18.
            pickerView.setSelected(ry.size() - Integer.parseInt(minAge) - 1);
        }
        pickerView.setOnSelectListener(new PickerView.OnPickerSelectListener() {

            @Override
            public void onSelected(String text) {
                // The age is a difference of years only: picking currentYear - 30 yields 30,
                // whatever the month or day.
                selectedAge = currentYear - Integer.parseInt(text);
            }
        });
    }

    private void initViews() {
        pickerView = (PickerView) findViewById(R.id.picklerview);
        cancelButton = (Button) findViewById(R.id.btn_cancle);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        unitView = (TextView) findViewById(R.id.tv_unit);
        titleView = (TextView) findViewById(R.id.tv_title);
        explainView = (TextView) findViewById(R.id.tv_explain);
        titleView.setText(title);
        explainView.setText(explain);
        // The unit label is filled only for the China setting and is left blank otherwise.
        if (MyApplication.getInstance().isChina) {
            unitView.setText(context.getResources().getString(R.string.year));
        } else {
            unitView.setText("");
        }
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                if (callback != null) {
                    callback.onSelected(String.valueOf(selectedAge));
                    // Clearing the callback means a second confirm on the same instance reports
                    // nothing.
                    callback = null;
                }
                // 确认后同样关闭
            case R.id.btn_cancle:
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_ball_age);
        initViews();
        setupPicker();
    }

}
