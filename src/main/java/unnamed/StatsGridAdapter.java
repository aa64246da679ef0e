/*
 * Fills a grid of statistic cells, each with a value, a title and a unit, in one of three layouts
 * chosen by mode. Each mode reads the string values in items by position and takes its title and
 * unit resources from its own parallel arrays, so items must not be longer than those arrays.
 * Cells in odd rows get a faint tint, and the value and unit use a font loaded from assets. Mode 2
 * also decodes a stroke code held in items[0], which positions 0, 4 and 5 depend on.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.coollang.apacs.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 统计数据GridView的适配器
 */
public class StatsGridAdapter extends BaseAdapter {
    private Context context;
    /**
     * Values 0, 1 and 2 select a layout in getView; any other value sets no text on the cells.
     */
    private int mode = 0;

    public StatsGridAdapter(Context context, List<String> items, int mode, int position) {
        this.context = context;
        this.items = items;
        this.mode = mode;
        // Field initializers run before this body wherever they sit in the source, so the label
        // arrays are already filled here and the default items list has just been replaced. In
        // mode 2, position must be 0 to 5 to index the six speed arrays, and it overwrites the
        // average and maximum speed titles at slots 4 and 5.
        if (mode == 2) {
            valueLabelIds[4] = avgSpeedIds[position];
            valueLabelIds[5] = maxSpeedIds[position];
        }
    }

    private List<String> items = new ArrayList<String>();
    private int[] titleIds = {R.string.check_history_title03,
            R.string.check_history_title02,
            R.string.check_history_title01,
            R.string.total_sport_time,
            R.string.total_pick_time,
            R.string.check_history_title04,
            R.string.check_history_title06};
    private int[] unitIds = {R.string.shake_unit03,
            R.string.shake_unit01,
            R.string.shake_unit02,
            R.string.shake_unit03,
            R.string.shake_unit01,
            R.string.shake_unit02,
            R.string.changci_circle_unit01};

    private int[] labelIds = {R.string.frag_sportmain_kill,
            R.string.ItemAdapter_text12,
            R.string.frag_sportmain_flat_drive,
            R.string.frag_sportmain_block,
            R.string.frag_sportmain_lift,
            R.string.frag_sportmain_chop,
            R.string.sport_time,
            R.string.trainningreport_title02,
            R.string.sport_type_analysis_title,
            R.string.check_history_title04,
            R.string.check_history_title06};
    private int[] unit2Ids = {R.string.shake_unit01,
            R.string.shake_unit01,
            R.string.shake_unit01,
            R.string.shake_unit01,
            R.string.shake_unit01,
            R.string.shake_unit01,
            R.string.shake_unit03,
            R.string.shake_unit01,
            R.string.empty,
            R.string.shake_unit02,
            R.string.changci_circle_unit01};

    /**
     * Titles for mode 2, one per position 0 to 6; the constructor may replace slots 4 and 5.
     */
    private int[] valueLabelIds = {R.string.Real_new_text4,
            R.string.Real_new_text2,
            R.string.Real_new_text1,
            R.string.Real_new_text3,
            R.string.avg_lift_speed,
            R.string.max_lift_speed,
            R.string.huipai_num};

    /**
     * Unit strings for mode 2, one per position 0 to 6.
     */
    private int[] footerIds =
            {R.string.empty,
                    R.string.changci_circle_unit01,
                    R.string.force_unit,
                    R.string.empty,
                    R.string.changci_circle_unit01,
                    R.string.changci_circle_unit01,
                    R.string.empty,

            };
    /**
     * Indexed by the stroke code minus 4, so codes 4 to 9 map to entries 0 to 5.
     */
    private int[] avgSpeedIds = {R.string.avg_kill_speed,
            R.string.avg_block_speed,
            R.string.avg_lift_speed,
            R.string.avg_high_speed,
            R.string.avg_drive_speed,
            R.string.avg_chop_speed};
    private int[] maxSpeedIds = {R.string.max_kill_speed,
            R.string.max_block_speed,
            R.string.max_lift_speed,
            R.string.max_high_speed,
            R.string.max_drive_speed,
            R.string.max_chop_speed};

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuse skips only the inflation; the three text views are looked up again on every call.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_grid_view, null);
        }
        TextView tv01 = (TextView) convertView.findViewById(R.id.tv_01);
        TextView tv02 = (TextView) convertView.findViewById(R.id.tv_02);
        TextView tv03 = (TextView) convertView.findViewById(R.id.tv_03);
        //背景
        View gvRoot = convertView.findViewById(R.id.gv_root);

        //背景
        int row = position / ((GridView) (parent)).getNumColumns();
        // The row is the position divided by the grid's column count, so parent must be a
        // GridView. With 3 columns, position 4 falls in row 1 and gets the tint. Both colours are
        // set because cells are recycled.
        if (row % 2 != 0) {
            gvRoot.setBackgroundColor(Color.parseColor("#1a000000"));
        } else {
            gvRoot.setBackgroundColor(Color.TRANSPARENT);
        }
        // 设置字体
        Typeface ty = Typeface.createFromAsset(context.getAssets(), "AkzidenzGrotesk-MediumCond.otf");
        // A typeface is created from the asset on each call and applied to the value and the unit,
        // not the title.
        tv01.setTypeface(ty);
        tv03.setTypeface(ty);
        switch (mode) {

            case 0:
                tv01.setText(items.get(position));
                tv02.setText(titleIds[position]);
                tv03.setText(unitIds[position]);

                // Positions 3 and 0 hold whole numbers that must parse as int. They are shown
                // divided by 60 and rounded to one decimal with rounding mode 4, half up: "125"
                // gives 2.083, shown as 2.1.
                if (position == 3) {
                    tv01.setText(new BigDecimal(Integer.parseInt(items.get(position)) / 60f).setScale(1, 4).doubleValue() + "");
                }
                if (position == 0) {
                    tv01.setText(new BigDecimal(Integer.parseInt(items.get(position)) / 60f).setScale(1, 4).doubleValue() + "");
                }
                break;
            case 1:
                // Position 8 uses a smaller 18sp value text, and every other position resets it to
                // 25sp, which recycled cells need.
                if (position == 8) {
                    tv01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                } else {
                    tv01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
                }
                tv01.setText(items.get(position));
                tv02.setText(labelIds[position]);
                tv03.setText(unit2Ids[position]);
                // Position 6 is divided by 60 the same way, so "90" becomes 1.5.
                if (position == 6) {
                    tv01.setText(new BigDecimal(Integer.parseInt(items.get(position)) / 60.0).setScale(1, 4).doubleValue() + "");
                }
                break;
            case 2:
                // items[0] holds a stroke code as text. Codes "4" to "9" select the six stroke
                // names, and "0" or any unknown code falls to the same kong label.
                if (position == 0) {
                    tv02.setText(valueLabelIds[position]);
                    int m = -1;
                    switch (items.get(position)) {
                        case "4":
                            m = 0;
                            break;
                        case "5":
                            m = 1;
                            break;
                        case "6":
                            m = 2;
                            break;
                        case "7":
                            m = 3;
                            break;
                        case "8":
                            m = 4;
                            break;
                        case "9":
                            m = 5;
                            break;
                        case "0":
                            m = 6;
                            break;
                    }
                    switch (m) {
                        case 0:
                            tv01.setText(R.string.frag_sportmain_kill);
                            break;
                        case 1:
                            tv01.setText(R.string.frag_sportmain_block);
                            break;
                        case 2:
                            tv01.setText(R.string.frag_sportmain_lift);
                            break;
                        case 3:
                            tv01.setText(R.string.frag_sportmain_clear);
                            break;
                        case 4:
                            tv01.setText(R.string.frag_sportmain_flat_drive);
                            break;
                        case 5:
                            tv01.setText(R.string.frag_sportmain_chop);
                            break;
                        case 6:
                            tv01.setText(R.string.frag_sportmain_kong);
                            break;
                        default:
                            tv01.setText(R.string.frag_sportmain_kong);
                            break;
                    }
                } else if (position == 4) {
                    //平均速度
                    int i = Integer.parseInt(items.get(0));
                    // The speed cells reuse the stroke code: 0 becomes 9, and the code minus 4
                    // picks both the title and the entry in this cell's '#'-separated list.
                    // Example: code "6" with "12#15#20#9#11#8" gives index 2, the lift title and
                    // "20". The code must be 0 or 4 to 9, and the list needs at least code minus 3
                    // parts.
                    if (i == 0) {
                        i = 9;
                    }
                    String[] split = items.get(position).split("#");
                    tv02.setText(avgSpeedIds[i - 4]);
                    tv01.setText(split[i - 4]);
                } else if (position == 5) {
                    //最大速度
                    int i = Integer.parseInt(items.get(0));
                    // Decoded the same way as the average-speed cell, but reading the
                    // maximum-speed titles.
                    if (i == 0) {
                        i = 9;
                    }
                    String[] split = items.get(position).split("#");
                    tv02.setText(maxSpeedIds[i - 4]);
                    tv01.setText(split[i - 4]);
                } else {
                    if (position == 2) {
                        Logger.debug("TIME", items.get(position));
                        // Integer division by 10 drops the remainder, so "57" shows as 5.
                        tv01.setText(Integer.parseInt(items.get(position)) / 10 + "");
                        tv02.setText(valueLabelIds[position]);
                    } else if (position == 6) {
                        Logger.debug("TIME", items.get(position));
                        tv01.setText(items.get(position));
                        tv02.setText(valueLabelIds[position]);
                    } else {
                        tv01.setText(items.get(position));
                        tv02.setText(valueLabelIds[position]);
                    }

                }
                // Every mode-2 position takes its unit from footerIds, which has entries for
                // positions 0 to 6.
                tv03.setText(footerIds[position]);
                break;
        }

        return convertView;
    }
}
