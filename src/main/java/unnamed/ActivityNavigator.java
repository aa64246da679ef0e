/*
 * Builds and launches explicit Intents for the app's screens through static methods that each open
 * one screen. Each method packs its arguments into extras under string keys that the target
 * Activity reads back, so a key's spelling and case must match the receiver; both "typeID" and
 * "TypeID" are used here. A screen is launched by startActivity, by startActivityForResult with a
 * request code, or, on API 21 and up when a view is given, through CircularRevealTransition.
 * Several methods then record a MobclickAgent event under a fixed name.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.activity.CheckPhotoActivity;
import com.example.kulangxiaoyu.activity.ExchangeRecordActivity;
import com.example.kulangxiaoyu.activity.InformActivity;
import com.example.kulangxiaoyu.activity.MainActivity;
import com.example.kulangxiaoyu.activity.MyUnity;
import com.example.kulangxiaoyu.activity.PersonaldataActivity;
import com.example.kulangxiaoyu.activity.SettingActivity2;
import com.example.kulangxiaoyu.activity.EveryDayTask;
import com.example.kulangxiaoyu.activity.DataWebActivity;
import com.example.kulangxiaoyu.activity.newactivity.ActionSettingActivity;
import com.example.kulangxiaoyu.activity.newactivity.AwardActivity;
import com.example.kulangxiaoyu.activity.newactivity.BatUnEnoughActivity;
import com.example.kulangxiaoyu.activity.newactivity.ClassDetailActivity;
import com.example.kulangxiaoyu.activity.newactivity.ContuineToTrainActivity;
import com.example.kulangxiaoyu.activity.newactivity.DeviceCotroller20160729;
import com.example.kulangxiaoyu.activity.PersonmainActiviity;
import com.example.kulangxiaoyu.activity.newactivity.PostActivity0608;
import com.example.kulangxiaoyu.activity.newactivity.RealTimeActivity_20160801;
import com.example.kulangxiaoyu.activity.newactivity.Realtime_child1Activity;
import com.example.kulangxiaoyu.activity.newactivity.Realtime_child4Activity;
import com.example.kulangxiaoyu.activity.newactivity.ToDisplayTrainReportActivity;
import com.example.kulangxiaoyu.activity.newactivity.TrainReportDetailActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ActivityNavigator {
    /**
     * Sets FLAG_ACTIVITY_NEW_TASK because contxt may be any Context, not only an Activity, and
     * Android requires that flag to start an Activity from a non-Activity context. The list goes
     * under "urllist" and the index under "position".
     */
    public static void startPhotoViewer(int position,ArrayList<String> list, Context contxt) {
        Intent i = new Intent(contxt, CheckPhotoActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putStringArrayListExtra("urllist",list);
        i.putExtra("position",position);
        Bundle bundle = new Bundle();
        i.putExtras(bundle);
        contxt.startActivity(i);
    }

    /**
     * The analytics event is sent only after startActivity returns, so an exception from the start
     * skips the event.
     */
    public static void openTrainSetting(Activity activityContext) {
        Intent intent = new Intent(activityContext, ActionSettingActivity.class);
        activityContext.startActivity(intent);
        MobclickAgent.onEvent(activityContext, "TrainSetting");
    }

    /**
     * The result comes back to activityContext.onActivityResult with this same requestCode, so the
     * caller must use a code it does not use for other launches.
     */
    public static void openPersonalData(Activity activityContext, int requestCode) {
        Intent intent = new Intent(activityContext, PersonaldataActivity.class);
        activityContext.startActivityForResult(intent, requestCode);
        MobclickAgent.onEvent(activityContext, "PersonalData");
    }

    /**
     * size is sent as the long extra "times" and samSize as the int "batNum"; the receiver must
     * read "times" with getLongExtra, because getIntExtra does not find a long extra and returns
     * its default.
     */
    public static void openTrainReportDetail(Activity activityContext, long size, int samSize, int target, String type, String typeId, String classId, String planId, String historyId, String location) {
        Intent intent = new Intent(activityContext, TrainReportDetailActivity.class);
        intent.putExtra("location", location);
        intent.putExtra("times", size);
        intent.putExtra("batNum", samSize);
        intent.putExtra("target", target);
        intent.putExtra("type", type);
        intent.putExtra("typeID", typeId);
        intent.putExtra("HistoryID", historyId);
        intent.putExtra("classID", classId);
        intent.putExtra("planID", planId);
        activityContext.startActivity(intent);
        MobclickAgent.onEvent(activityContext, "TrainReportDetail");
    }

    /**
     * Uses the same keys as openTrainReportDetail except "location", adds trainDate, maxSpeed and
     * batTableList as strings, and logs no event.
     */
    public static void openTrainReportDisplay(Activity activityContext,long size, int samSize, int target, String type,String typeId, String classId, String planId, String historyId, String trainDate, String maxSpeed, String batTableList) {
        Intent intent = new Intent(activityContext, ToDisplayTrainReportActivity.class);
        intent.putExtra("times", size);
        intent.putExtra("batNum", samSize);
        intent.putExtra("target", target);
        intent.putExtra("type", type);
        intent.putExtra("typeID", typeId);
        intent.putExtra("HistoryID", historyId);
        intent.putExtra("classID", classId);
        intent.putExtra("planID", planId);
        intent.putExtra("trainDate", trainDate);
        intent.putExtra("maxSpeed", maxSpeed);
        intent.putExtra("batTableList", batTableList);
        activityContext.startActivity(intent);
    }

    /**
     * "ISDOWNLOAD" is always true, and "train" always carries the fixed string "train", whatever
     * the caller passes.
     */
    public static void openClassDetail(Activity activtyContext, View animationView, String id, String trainID) {
        Intent intent = new Intent(activtyContext, ClassDetailActivity.class);
        intent.putExtra("ISDOWNLOAD", true);
        intent.putExtra("ID", id);
        intent.putExtra("TrainID", trainID);
        intent.putExtra("train", "train");
        // When ByteUtils.getSdkInt() reports 21 or more, the start waits until the reveal over
        // animationView has finished, and the reveal applies its own fade pair at that point. The
        // fade pair on the following line is applied at once in either branch.
        if(ByteUtils.getSdkInt()>=21) {
            CircularRevealTransition.startWithReveal(activtyContext, intent, animationView, R.color.black_san);
        }else{
            activtyContext.startActivity(intent);
        }
        activtyContext.overridePendingTransition(android.R.anim.fade_out,android.R.anim.fade_in);
        MobclickAgent.onEvent(activtyContext, "RealtimeDongZuo");
    }

    /**
     * 查看类的训练统计
     **/
    public static void openRealtimeStatistics(Activity context,View animationTarget, String TypeID, String planID, String classID, String historyID) {
        // Uses the same reveal-or-plain launch as openClassDetail and sends the four IDs under
        // "typeID", "planID", "classID" and "HistoryID".
        Intent intent = new Intent(context, Realtime_child4Activity.class);
        intent.putExtra("typeID", TypeID);
        intent.putExtra("planID", planID);
        intent.putExtra("classID", classID);
        intent.putExtra("HistoryID", historyID);
        if(ByteUtils.getSdkInt()>=21) {
            CircularRevealTransition.startWithReveal(context, intent, animationTarget, R.color.black_san);
        }else{
            context.startActivity(intent);
        }
        context.overridePendingTransition(android.R.anim.fade_out,android.R.anim.fade_in);
        MobclickAgent.onEvent(context, "RealtimeStatistics");
    }

    /**
     * 查看类的准击说明页面
     **/
    public static void openRealtimeBat(Activity context,View animationTarget, String typeID,String planID, String classID, String type,String historyID ) {
        Intent intent = new Intent(context, Realtime_child1Activity.class);
        intent.putExtra("typeID", typeID);
        intent.putExtra("planID", planID);
        intent.putExtra("classID", classID);
        intent.putExtra("type", type);
        intent.putExtra("HistoryID", historyID);
        if(ByteUtils.getSdkInt()>=21) {
            CircularRevealTransition.startWithReveal(context, intent, animationTarget, R.color.black_san);
        }else{
            context.startActivity(intent);
        }
        context.overridePendingTransition(android.R.anim.fade_out,android.R.anim.fade_in);
        MobclickAgent.onEvent(context, "RealtimeBat");
    }


    /**
     * 查看类的动作片
     **/
    public static void openUnityRealtime(Activity context, View animationTarget, String typeId, String planId, String classId, String type, String historyId, boolean isConnect) {
        // Unlike the other reveal launches, this one sets a launch flag and sends no analytics
        // event.
        Intent intent = new Intent(context, MyUnity.class);
        intent.putExtra("isRealtime", true);
        intent.putExtra("typeID", typeId);
        intent.putExtra("planID", planId);
        intent.putExtra("classID", classId);
        intent.putExtra("HistoryID", historyId);
        intent.putExtra("type", type);
        intent.putExtra("isConnect", isConnect);
        // With SINGLE_TOP, if a MyUnity is already at the top of the task it receives this Intent
        // through onNewIntent and no second instance is created. setFlags replaces any flags
        // already on the Intent.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if(ByteUtils.getSdkInt()>=21) {
            CircularRevealTransition.startWithReveal(context, intent, animationTarget, R.color.black_san);
        }else{
            context.startActivity(intent);
        }
        context.overridePendingTransition(android.R.anim.fade_out,android.R.anim.fade_in);
    }

    /**
     * Opens url in DataWebActivity and passes the navigation and title colors as hex strings under
     * "navColor" and "titleColor".
     */
    public static void openSweatExchange(Activity context,String url) {
        Intent intent = new Intent();
        intent.setClass(context, DataWebActivity.class);
        intent.putExtra("navColor", "#031b20");
        intent.putExtra("titleColor", "#ffffff");
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    /**
     * "CANSHARE" is always false here. The result arrives in activity.onActivityResult under
     * requestCode.
     */
    public static void openPostPage(Activity activity,String url,int requestCode){
        Intent intent = new Intent(activity, PostActivity0608.class);
        intent.putExtra("url",url);
        intent.putExtra("CANSHARE",false);
        activity.startActivityForResult(intent,requestCode);
    }

    /**
     * 查看训练实时状态
     **/
    public static void openSportRealtime(Activity context,String type, int target, int finishAmount, String typeId, String planId, String classId, String name, String trainId) {
        // Sends "TypeID" with an upper-case T, unlike the "typeID" used by the other methods, so
        // the receiver must read that exact key.
        Intent intent = new Intent(context, RealTimeActivity_20160801.class);
        intent.putExtra("type", type);
        intent.putExtra("TypeID", typeId);
        intent.putExtra("target", target);//目标值
        intent.putExtra("planID", planId);
        intent.putExtra("classID", classId);
        intent.putExtra("trainID", trainId);//训练的id
        intent.putExtra("name", name);//训练的名字
        intent.putExtra("finishedAmount", finishAmount);//已经完成的个数
        context.startActivity(intent);
        MobclickAgent.onEvent(context, "SportRT");
    }

    /**
     * Opens the same screen as openSportRealtime, adds "BatTableList", "startTime" and
     * "HistoryID", and leaves out "trainID". Both methods log the same "SportRT" event.
     */
    public static void openSportRealtimeHistory(Activity context, String type, int target, int finishAmount, String typeId, String planId, String classId, String batTableList, String startTime, String historyId, String name) {
        Intent intent = new Intent(context, RealTimeActivity_20160801.class);
        intent.putExtra("type", type);
        intent.putExtra("TypeID", typeId);
        intent.putExtra("target", target);
        intent.putExtra("planID", planId);
        intent.putExtra("classID", classId);
        intent.putExtra("name", name);
        intent.putExtra("BatTableList", batTableList);
        intent.putExtra("startTime", startTime);
        intent.putExtra("finishedAmount", finishAmount);
        intent.putExtra("HistoryID", historyId);
        context.startActivity(intent);
        MobclickAgent.onEvent(context, "SportRT");
    }

    /**
     * Uses the FragmentActivity only to start the Intent; the player ID goes under "ID".
     */
    public static void openPersonMain(FragmentActivity activity, String playerId) {
        Intent intent = new Intent(activity, PersonmainActiviity.class);
        intent.putExtra("ID", playerId);
        activity.startActivity(intent);
    }

    public static void openExchangeRecord(Activity activityContext) {
        Intent intent = new Intent(activityContext, ExchangeRecordActivity.class);
        activityContext.startActivity(intent);
        MobclickAgent.onEvent(activityContext, "ExchangeRecord");
    }

    public static void openSettings(Activity activityContext, int requestCode) {
        Intent intent = new Intent(activityContext, SettingActivity2.class);
        activityContext.startActivityForResult(intent,requestCode);
        MobclickAgent.onEvent(activityContext, "Setting");
    }

    /**
     * Uses the fixed request code 104 and no extras, so the caller's onActivityResult has to check
     * for 104.
     */
    public static void openRealtimeFromChild(Activity activityContext) {
        Intent intent = new Intent(activityContext, Realtime_child1Activity.class);
        activityContext.startActivityForResult(intent, 104);
    }

    /**
     * i is sent unchanged under "position".
     */
    public static void openAward(Activity activityContext, int i) {
        Intent intent = new Intent(activityContext, AwardActivity.class);
        intent.putExtra("position",i);
        activityContext.startActivity(intent);
    }

    public static void openInform(Activity activityContext) {
        Intent intent = new Intent(activityContext, InformActivity.class);
        activityContext.startActivity(intent);
    }
    /**
     * openNewTask and openSweatTask build identical Intents for EveryDayTask.
     */
    public static void openNewTask(Activity activityContext){
        Intent intent = new Intent(activityContext, EveryDayTask.class);
        activityContext.startActivity(intent);
    }

    public static void openSweatTask(Activity activityContext){
        Intent intent = new Intent(activityContext, EveryDayTask.class);
        activityContext.startActivity(intent);
    }

    public static void openDeviceController(Activity activityContext) {
        Intent intent = new Intent(activityContext, DeviceCotroller20160729.class);
        activityContext.startActivity(intent);
    }

    public static void openMainActivity(Activity activityContext) {
        Intent intent = new Intent(activityContext, MainActivity.class);
        activityContext.startActivity(intent);
    }

    public static void openBatUnEnough(Activity activityContext) {
        Intent intent = new Intent(activityContext, BatUnEnoughActivity.class);
        activityContext.startActivity(intent);
    }

    public static void openContinueToTrain(Activity activityContext) {
        Intent intent = new Intent(activityContext, ContuineToTrainActivity.class);
        activityContext.startActivity(intent);
    }
}
