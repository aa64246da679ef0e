/*
 * Backs the two-page ViewPager of the main screen: page 0 lists saved swing-trail files and page 1
 * is the live view. Creating page 1 marks the activity as connecting, sends a command to the
 * device and posts refreshTask on the activity's handler. Creating page 0 cancels that task and
 * stops the player when one exists. On page 0 the radio group picks a trail type, refreshTrailList
 * filters the trail directory by it, and rows open CurveActivity on tap or ask for deletion on
 * long press. popupShowing and pendingDeletePosition link the long-press prompt to the confirm
 * button handled in onClick.
 */
package com.example.kulangxiaoyu.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.activity.CurveActivity;
import com.example.kulangxiaoyu.activity.MainActivity;

import java.io.File;
import java.io.FilenameFilter;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

import unnamed.ByteUtils;
import unnamed.StoragePaths;
import unnamed.TrailAdapter;

public class TrainingPageAdapter extends PagerAdapter implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, RadioGroup.OnCheckedChangeListener {
/*这是主页面的ViewPager适配类，其回调方法instantiateItem中
初始化好了主页面的两个子页面（实时页面和回顾页面），
实时页面负责发送实时数据的请求并延时执行刷新任务；
回顾页面负责将已保存的挥拍路径展示出来，
包括不同类型的路径展示以及路径点击长按的功能。*/

    protected PopupWindow popup;
    /**
     * True from showPopup until the popup's dismiss listener runs; onItemClick checks it so a tap
     * does not open the curve screen while the delete prompt is up.
     */
    private boolean popupShowing;
    /**
     * Milliseconds before refreshTask runs once the live page is created; the task is posted and
     * removed only through mainActivity.handler.
     */
    private int refreshDelay;
    Runnable refreshTask;
    /**
     * The page most recently built by instantiateItem; showPopup anchors the popup to it.
     */
    private View currentPage;
    private File trailDir;
    /**
     * matchedFiles holds the filter result, and sortedFiles holds the same files in reverse order,
     * which is what the list adapter shows.
     */
    private File[] matchedFiles;
    private File[] sortedFiles;
    /**
     * Maps a radio button id to the type text that trail file names must contain, also passed to
     * CurveActivity as "type".
     */
    Map<Integer, String> typeNames;
    Context context;
    /**
     * Id of the selected type button, kept across page re-creation so bindViews can restore the
     * selection.
     */
    int checkedId;
    /**
     * Checkbox of the last tapped row, unchecked when another row is tapped so only one row shows
     * as checked.
     */
    CheckBox selectedBox;


    private RadioGroup radioGroup;
    private LinearLayout backgroundLayout;
    private ListView listView;
    private Button pushButton;
    private TextView emptyView;
    /**
     * List position stored on long press and read when the confirm button is clicked, to pick the
     * file to delete.
     */
    int pendingDeletePosition;

    /**
     * Created on the first non-empty refresh and reused afterwards, with setFiles swapping in new
     * data.
     */
    private TrailAdapter trailAdapter;
    private MainActivity mainActivity;


     //对PopupWindow的各个元素进行初始化和设定属性，并进行显示
    @SuppressWarnings("deprecation")
    private void showPopup(String title, String content, boolean if_et) {
        // Set before the popup appears so that onItemClick ignores taps for the popup's whole
        // lifetime.
        popupShowing = true;
        final View layout = View.inflate(context, R.layout.popupwindow_dialog, null);
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        layout.startAnimation(anim);
        layout.findViewById(R.id.myProgressBar1);
        EditText ed_name = (EditText) layout.findViewById(R.id.et_devicename);
        TextView tv_title = (TextView) layout.findViewById(R.id.tv_title);
        TextView tv_content = (TextView) layout.findViewById(R.id.tv_content);
        // With the edit field shown the content text is hidden; without it the edit field is
        // hidden, and an empty title keeps the layout's own title text.
        if (if_et) {
            tv_title.setText(title);
            ed_name.setHint("我的挥拍");
            tv_content.setVisibility(View.GONE);
        } else {
            ed_name.setVisibility(View.GONE);
            if (!title.isEmpty()) {
                tv_title.setText(title);
            }
            tv_content.setText(content);

        }
        Button bt_sure = (Button) layout.findViewById(R.id.bt_sure);
        Button bt_nexttime = (Button) layout.findViewById(R.id.bt_nexttime);
        // Full-screen and focusable, so the popup covers the page and takes key input for the edit
        // field.
        popup = new PopupWindow(layout, android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT, true);
        popup.setTouchable(true);

        // Returning false lets every touch reach the popup's own views instead of being consumed
        // here.
        popup.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.showAtLocation(currentPage, Gravity.START, 0, 0);
        // Resetting the flag here covers every way of closing: confirm, the cancel fade, or any
        // other dismiss.
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupShowing = false;
            }
        });
        //为信息提示框设置监听器
        bt_sure.setOnClickListener(this);
        // The confirm button goes to this adapter's onClick (bt_sure case); the cancel button only
        // fades the popup out.
        bt_nexttime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fadeOutAndDismiss(layout);
            }
        });
    }

    /**
     * Rebuilds the review list for checkedId; it is called on page setup, on a radio change and
     * after a delete. If the trail directory does not exist nothing runs, and the list and empty
     * view keep their current state.
     */
    private void refreshTrailList() {
        //筛选出当前类型的挥拍文件
        if (trailDir.exists()) {
            // Keeps files whose URL-decoded name contains the current type text; a decoding
            // failure rejects the file.
            FilenameFilter filter = new FilenameFilter() {
                @Override
                public boolean accept(File f, String fname) {
                    try {
                        return URLDecoder.decode(fname,"utf8").contains(typeNames.get(checkedId));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            };
            matchedFiles = trailDir.listFiles(filter);

            if (matchedFiles.length > 0) {
                emptyView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                sortedFiles = new File[matchedFiles.length];
                //将文件倒序排列
                for (int i = 0; i < sortedFiles.length; i++) {
                    // Index i takes element length-1-i, so three files [a, b, c] become [c, b, a].
                    sortedFiles[i] = matchedFiles[sortedFiles.length - i - 1];
                }
                if (trailAdapter == null) {
                    trailAdapter = new TrailAdapter(context, sortedFiles);
                    listView.setAdapter(trailAdapter);
                } else {
                    trailAdapter.setFiles(sortedFiles);
                }

            } else {
                // With no match the list is hidden and the empty-state text is shown instead.
                listView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }

        }
    }

    //主页面下发送实时数据请求，并延时执行刷新任务
    private void startRealtimeTimer(View view) {
        // Page 0 sets this back to false when it stops an existing player.
        mainActivity.connecting = true;
        byte[] cmd_real = {0X5F, 0x60, 0X03, 0X03, (byte) 0X00, (byte) 0xc5};
        mainActivity.sendToDevice(cmd_real);
        // refreshTask runs once after refreshDelay; cancelRefresh removes it if it is still
        // pending.
        mainActivity.handler.postDelayed(refreshTask, refreshDelay);
    }

    //回顾页面的路径显示方式
    @SuppressWarnings("deprecation")
    private void setupTrailPage(View view) {
        bindViews(view);

        // A re-created page gets the existing adapter back before the refresh, so earlier rows
        // still appear if refreshTrailList then finds no directory.
        if (trailAdapter != null)
            listView.setAdapter(trailAdapter);
        trailDir = new File(StoragePaths.myImgPath);
        //这一步负责筛选出挥拍的文件
        refreshTrailList();
    }

    //初始化控件
    private void bindViews(View view) {
        radioGroup = (RadioGroup) view.findViewById(R.id.radChe);
        // The selection is restored before the change listener is attached, so onCheckedChanged
        // does not run while backgroundLayout is still unset.
        radioGroup.check(checkedId);
        listView = (ListView) view.findViewById(R.id.list);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        backgroundLayout = (LinearLayout) view.findViewById(R.id.linear);
        pushButton = (Button) view.findViewById(R.id.pushbtn);
        emptyView = (TextView) view.findViewById(R.id.tv_null);
        pushButton.setOnClickListener(this);
        radioGroup.setOnCheckedChangeListener(this);
    }

    public void cancelRefresh() {
        // Drops a pending refreshTask from the activity's handler; it has no effect if the task
        // already ran.
        mainActivity.handler.removeCallbacks(refreshTask);
    }

    //PopupWindow消失的动画设置
    public void fadeOutAndDismiss(final View v) {
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.fade_out);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Dismissal waits for the fade-out to end so the animation stays visible.
                popup.dismiss();
            }
        });
        v.startAnimation(anim);
    }

    @Override
    public void destroyItem(ViewGroup container, int position,
                            Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        //这个ViewPager有两个页面
        return 2;
    }

    @SuppressWarnings("deprecation")
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (mainActivity == null)
            mainActivity = (MainActivity) container.getContext();
        context = mainActivity;
        switch (position) {
            case 0:
                // Opening the review page stops live playback and its pending refresh, but only
                // when a player exists.
                if (mainActivity.player != null) {
                    cancelRefresh();
                    mainActivity.player.stop();
                    mainActivity.connecting = false;
                }
                View view_trail = View.inflate(context, R.layout.pager_trail, null);
                // Each created page overwrites currentPage, so it refers to whichever of the two
                // pages was built last.
                currentPage = view_trail;
                container.addView(currentPage);
                setupTrailPage(currentPage);
                break;
            case 1:
                View view_actrual = View.inflate(context, R.layout.frag_actrual, null);
                currentPage = view_actrual;
                container.addView(currentPage);
                startRealtimeTimer(currentPage);
                break;
            default:
                // Positions past the two pages create nothing.
                return null;
        }
        return currentPage;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the page view itself as its key, so an identity check is enough.
        return arg0 == arg1;
    }

    //回顾页面中路径的筛选
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The first five types also swap the background image, while rad6 keeps the current one.
        // An id outside rad1 to rad6 leaves checkedId unchanged, but the list is still refreshed.
        switch (checkedId) {
            case R.id.rad1:
                backgroundLayout.setBackgroundResource(R.drawable.gyd);
                this.checkedId = R.id.rad1;
                break;
            case R.id.rad2:
                backgroundLayout.setBackgroundResource(R.drawable.ksd);
                this.checkedId = R.id.rad2;
                break;
            case R.id.rad3:
                backgroundLayout.setBackgroundResource(R.drawable.pcd);
                this.checkedId = R.id.rad3;
                break;
            case R.id.rad4:
                backgroundLayout.setBackgroundResource(R.drawable.pdd);
                this.checkedId = R.id.rad4;
                break;
            case R.id.rad5:
                backgroundLayout.setBackgroundResource(R.drawable.cqd);
                this.checkedId = R.id.rad5;
                break;
            case R.id.rad6:
                this.checkedId = R.id.rad6;
                break;
        }
        refreshTrailList();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.pushbtn:
                // Opens CurveActivity with only the selected type and no trail data.
                Intent intent = new Intent(context, CurveActivity.class);
                intent.putExtra("type", typeNames.get(checkedId));
                context.startActivity(intent);
                break;
            case R.id.bt_sure:
                // Deletes the file stored by the last long press, then reloads the list so the row
                // disappears before the prompt closes.
                File file = (File) listView.getItemAtPosition(pendingDeletePosition);
                file.delete();
                refreshTrailList();
                popup.dismiss();
                break;
        }

    }

    //回顾页面中的单击处理
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Unchecks the previously tapped row before checking this one.
        if (selectedBox != null)
            selectedBox.setChecked(false);
        selectedBox = (CheckBox) view.findViewById(R.id.cb_trailname);
        selectedBox.setChecked(true);
        trailAdapter.setSelectedPosition(position);
        if (!popupShowing) {
            File file = (File) listView.getItemAtPosition(position);
            // The file's contents are read into a string and passed as "trail2show".
            String trailDecimalString = ByteUtils.readFile(file.getAbsolutePath());
            Intent intent = new Intent(context, CurveActivity.class);
            try {
                // The displayed name is the part between the first and second '_' of the decoded
                // file name, so "A_B_C" gives "B". A name with no '_' has no such part, and the
                // index lookup throws.
                intent.putExtra("filename", URLDecoder.decode(file.getName(),"utf8").split("_")[1]);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            intent.putExtra("type", typeNames.get(checkedId));
            intent.putExtra("trail2show", trailDecimalString);
            context.startActivity(intent);
        }
    }

    //回顾页面中的长按处理
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Shows the delete prompt and stores the row; deletion happens only when the confirm
        // button reaches onClick.
        showPopup("提示", "您是否要删除该挥速轨迹？", false);
        pendingDeletePosition = position;
        return false;
    }
}
