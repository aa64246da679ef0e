/*
 * Builds one group of settings rows, each an icon plus a label, chosen by the type passed in. The
 * constructor picks parallel icon and label arrays for types 1 to 4. Types 1, 2 and 4 add an entry
 * when MyApplication reports the China edition. getView binds icons[i] and labels[i]. In the last
 * row of type 4 it shows the installed app's versionName from getVersionName in place of the
 * arrow.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.app.MyApplication;

public class SettingsAdapter extends BaseAdapter {
    private Context context;

    private String[] labels;
    private int[] icons;
    /**
     * Kept after construction because getView uses it to find the version row.
     */
    private int type;

    public SettingsAdapter(Context context, int type) {
        this.context = context;
        this.type = type;

        // Only types 1 to 4 fill the arrays. Any other type leaves icons and labels null, so
        // getCount would throw a NullPointerException.
        if (type == 1) {
            //中国版显示  账号管理
            if (MyApplication.getInstance().isChina) {
                icons = new int[]{R.drawable.ic_setting1, R.drawable.ic_setting_week_target, R.drawable.account_controller};
                labels = new String[]{ResourceUtil.getString(context, R.string.setting1), ResourceUtil.getString(context, R.string.setting_week_target), ResourceUtil.getString(context, R.string.set_accounts_controller)};
            } else {
                icons = new int[]{R.drawable.ic_setting1, R.drawable.ic_setting_week_target};
                labels = new String[]{ResourceUtil.getString(context, R.string.setting1), ResourceUtil.getString(context, R.string.setting_week_target)};
            }
        } else if (type == 2) {
            // The China edition adds the setting5 row; otherwise only setting3 and setting4 are
            // shown.
            if (MyApplication.getInstance().isChina) {
                icons = new int[]{R.drawable.ic_setting3, R.drawable.ic_setting4, R.drawable.ic_setting5};
                labels = new String[]{ResourceUtil.getString(context, R.string.setting3), ResourceUtil.getString(context, R.string.setting4), ResourceUtil.getString(context, R.string.setting5)};
            } else {
                icons = new int[]{R.drawable.ic_setting3, R.drawable.ic_setting4};
                labels = new String[]{ResourceUtil.getString(context, R.string.setting3), ResourceUtil.getString(context, R.string.setting4)};
            }

        } else if (type == 3) {
            // Type 3 has the same two rows in every edition.
            icons = new int[]{R.drawable.ic_setting6, R.drawable.ic_setting7};
            labels = new String[]{ResourceUtil.getString(context, R.string.setting6), ResourceUtil.getString(context, R.string.setting7)};

        } else if (type == 4) {
            // The China edition has four rows with setting9 second; the other branch drops
            // setting9, giving three rows.
            if (MyApplication.getInstance().isChina) {
                icons = new int[]{
                        R.drawable.ic_setting8,
                        R.drawable.ic_setting9,
                        R.drawable.ic_setting10,
                        R.drawable.ic_setting11
                };

                labels = new String[]{
                        ResourceUtil.getString(context, R.string.setting8),
                        ResourceUtil.getString(context, R.string.setting9),
                        ResourceUtil.getString(context, R.string.setting10),
                        ResourceUtil.getString(context, R.string.setting11),
                };
            } else {
                icons = new int[]{
                        R.drawable.ic_setting8,
                        R.drawable.ic_setting10,
                        R.drawable.ic_setting11
                };

                labels = new String[]{
                        ResourceUtil.getString(context, R.string.setting8),
                        ResourceUtil.getString(context, R.string.setting10),
                        ResourceUtil.getString(context, R.string.setting11),
                };

            }

        }
    }

    /**
     * 获取当前版本信息
     */
    public String getVersionName() {
        // Starts empty, so a failed lookup returns "" and the row shows no version text.
        String version = "";
        try {
            // Flags 0 asks for only the basic PackageInfo, which includes versionName.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            version = packageInfo.versionName;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;

    }

    @Override
    public int getCount() {
        // icons and labels are always built in pairs of equal length, so labels.length also bounds
        // icons.
        return labels.length;
    }

    @Override
    public Object getItem(int i) {
        return labels[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        SettingViewHolder holder = null;
        if (view == null) {
            view = View.inflate(context, R.layout.item_setting2, null);

            holder = new SettingViewHolder();
            holder.iconView = (ImageView) view.findViewById(R.id.item_setting2_image);
            holder.titleView = (TextView) view.findViewById(R.id.item_setting2_text);
            holder.versionView = (TextView) view.findViewById(R.id.item_setting2_tv_version);
            holder.arrowView = (ImageView) view.findViewById(R.id.enterid);
            view.setTag(holder);
        } else {
            holder = (SettingViewHolder) view.getTag();
        }
        holder.iconView.setImageResource(icons[i]);
        holder.titleView.setText(labels[i]);

        // The last row of type 4 is setting11 in both editions: index 3 of four rows in the China
        // edition, index 2 of three rows otherwise.
        if (type == 4 && i == labels.length - 1) {
            holder.versionView.setVisibility(View.VISIBLE);
            String versionname = getVersionName();
            holder.versionView.setText(versionname);
            // INVISIBLE keeps the arrow's space, so the row layout does not shift.
            holder.arrowView.setVisibility(View.INVISIBLE);
        } else {
            // The other rows reset both views, because a recycled version row would otherwise keep
            // its version text and hidden arrow.
            holder.versionView.setVisibility(View.GONE);
            holder.arrowView.setVisibility(View.VISIBLE);
        }

        return view;
    }

    class SettingViewHolder {
        public ImageView iconView;
        public TextView titleView;
        public TextView versionView;
        public ImageView arrowView;
    }
}
