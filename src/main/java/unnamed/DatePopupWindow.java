package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * A date picker that opens below anchor as soon as it is made. Confirming a date stores it in
 * selectedDate ("2016-02-15") and closes the popup; closing it otherwise leaves selectedDate null.
 * The caller reads selectedDate in its OnDismissListener.
 */
public class DatePopupWindow extends PopupWindow {

    /** The date picked in the last popup, or null when none was picked. */
    public static String selectedDate;

    /** initialDate ("2016-02-15") is the date the picker opens on; null opens it on today. */
    public DatePopupWindow(Context context, View anchor, String initialDate) {
        super(context);
        selectedDate = null;
        Calendar start = Calendar.getInstance();
        if (initialDate != null) {
            start.setTimeInMillis(DateUtils.dateToSeconds(initialDate) * 1000);
        }

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        final DatePicker picker = new DatePicker(context);
        picker.init(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH), null);
        content.addView(picker);
        Button confirm = new Button(context);
        confirm.setText(android.R.string.ok);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar picked = Calendar.getInstance();
                picked.clear();
                picked.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
                selectedDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date(picked.getTimeInMillis()));
                dismiss();
            }
        });
        content.addView(confirm);

        setContentView(content);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setFocusable(true);
        setOutsideTouchable(true);
        showAsDropDown(anchor);
    }
}
