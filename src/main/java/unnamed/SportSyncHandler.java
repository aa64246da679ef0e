/*
 * Runs on a Looper and handles two kinds of message: device byte packets carried in msg.obj, and
 * internal signals whose obj is null. Summary packets (0x07 then 0x08) fill the shared
 * currentTable and save one MainTable row per day. A 0x20 packet then builds a queue of days whose
 * details must be fetched and uploads the daily totals that have not been uploaded yet. Detail
 * packets (0x05) are stored as DetialTable rows and each one rearms a 12-second timeout. A 0x22
 * packet either requests missing indexes one at a time or finishes the day and moves on to the
 * next. When the queue runs empty, the details are uploaded and a finish command is sent;
 * dateIndexMap must already be filled by 0x07 packets before any day can be requested.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.beans.ChangCiBean;
import com.example.kulangxiaoyu.beans.ChangCiData;
import com.example.kulangxiaoyu.beans.Data;
import com.example.kulangxiaoyu.beans.DetailDataBean;
import com.example.kulangxiaoyu.beans.GetUserUpdataTimeBean;
import com.example.kulangxiaoyu.db.DataBaseUtils;
import com.example.kulangxiaoyu.model.DetialTable;
import com.example.kulangxiaoyu.model.MainTable;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 运动数据同步处理器：
 * 负责解析设备推送的每日汇总与详情包，进行落库、批次划分、按需补发与上传。
 * 运动数据同步处理器：
 * 1、每日汇总
 * 2、当日对应的一堆详情
 */
public class SportSyncHandler extends Handler {

    /**
     * Reused across phases: the 0x07 and 0x08 packets write the day being summarised into it, and
     * requestDetailData later replaces it with the queued day being fetched, whose date fields
     * each detail row copies.
     */
    MainTable currentTable = new MainTable();
    /**
     * A single instance whose fields are overwritten by every 0x05 packet before it is inserted.
     */
    DetialTable currentDetail = new DetialTable();
    private Gson gson;

    // 事件总闸：避免连续事件导致重复处理
    private boolean gateOpen;
    // 记录日期索引映射
    Map<String, Integer> dateIndexMap;
    // 列表：当前缺失索引集合
    List<Integer> missingIndexes;
    /**
     * Kept as a field so that message 188, posted after a successful upload, marks exactly these
     * rows as uploaded.
     */
    List<MainTable> uploadList;
    /**
     * Queue of days to fetch; its head is the day in progress, and only onDetailDataFinished
     * removes a finished head.
     */
    private List<MainTable> pendingDetailList;

    // 计数器
    private int progressCount;
    /**
     * Incremented by each 0x07 packet; its value becomes that day's index in dateIndexMap, and it
     * is reset to 0 by a handled 0x20.
     */
    private int dayCount = 0;
    /**
     * Incremented by each 0x08 packet and compared with dayCount to check that summary packets
     * arrive in pairs.
     */
    private int summaryCount = 0;
    // 是否处于补发阶段
    private boolean detailInProgress;
    /**
     * While true, 0x08 packets are not saved and the next handled 0x20 neither fetches details nor
     * uploads; that 0x20 clears it.
     */
    private boolean skipUpload = false;

    /**
     * pendingDetailList and uploadList are not created here; they are assigned by
     * loadPendingDetail and uploadDailyTotals, so message 188 and onDetailDataFinished depend on
     * those methods having run first.
     */
    public SportSyncHandler(Looper looper) {
        super(looper);
        gateOpen = true;
        gson = new Gson();
        dateIndexMap = new HashMap<>();
        missingIndexes = new ArrayList<>();
        detailInProgress = false;
        progressCount = 0;
    }

    // 详情一轮请求结束：更新主表、弹出队列、继续下一个日期或触发上传
    private void onDetailDataFinished() {
        // Setting the flag to "0" keeps this day out of loadPendingDetail's query, which selects
        // only rows whose flag is not "0".
        detailInProgress = false;
        MyApplication.getInstance().isSyncing = false;
        currentTable.setIsNeedRefreshDetial("0");
        DataBaseUtils.updata(currentTable, currentTable.getdate());

        // The head is the day that just finished; requestDetailData reads the head but does not
        // remove it on the normal path.
        if (pendingDetailList.size() > 0) {
            pendingDetailList.remove(0);
        }

        if (pendingDetailList.size() > 0) {
            requestDetailData(pendingDetailList);
            Logger.debug("onDetialDataLoaded", " ---------------继续请求详情数据--------------");
        } else {
            //一切都完事后，开始上传数据
            Logger.debug("onDetialDataLoaded", " ---------------请求完详情数据,上传数据--------------");

            //发送消息给界面，修改界面显示
            EventBus.getDefault().post(new ListItemData("", 14, 0));
            //上传详情数据
            uploadDetailData();
            //请求完所有的，发布结束命令
            sendFinishCommand();
        }
    }

    // 向设备发送结束命令
    private void sendFinishCommand() {
        MyApplication.getInstance().sendData(6, (byte) 0x30, (byte) 0x01);
    }

    // 上传详情：拼装并校验后上传接口，成功后标记已上传
    private void uploadDetailData() {
        // Selects every day whose detail-upload flag is "0"; days with no stored detail rows add
        // nothing to the payload, but the success callback marks every selected day as uploaded.
        final List<MainTable> uploadDetial = (List<MainTable>) DataBaseUtils.selectOfWhere(MainTable.class, "isDetialUpLoaded = ?", new String[]{"0"});
        Logger.debug("uploadDetial", " --------需要上传的详情数据有几天===" + uploadDetial.size());
        List<DetailDataBean> jsonDetialBeans = new ArrayList<>();
        Class<DetialTable> dateClass = DetialTable.class;
        for (int i = 0; i < uploadDetial.size(); i++) {
            MainTable tableUploadList = uploadDetial.get(i);
            if (DataBaseUtils.isExistsDate(dateClass, tableUploadList.getdate())) {
                List<DetialTable> detialList = (List<DetialTable>) DataBaseUtils.selectOfWhere(DetialTable.class, "date = ?", new String[]{tableUploadList.getdate()});
                //满足条件时按索引升序重排详情数据
                List<String> list = DataBaseUtils.selectForrow(DetialTable.class, "NumIndex", "date = ?", new String[]{tableUploadList.getdate()});
                // This sorts rows by NumIndex when there are at least two indexes and the largest
                // is below the row count; for example, indexes 0..9 across 10 rows give max 9 <
                // 10, so the rows are sorted.
                if (needsResend(list, detialList.size())) {
                    Collections.sort(detialList, new Comparator<DetialTable>() {
                        @Override
                        public int compare(DetialTable lhs, DetialTable rhs) {
                            return Integer.valueOf(lhs.getNumIndex()).compareTo(Integer.valueOf(rhs.getNumIndex()));
                        }
                    });
                }

                DetailDataBean detailDataBean = ByteUtils.toDetailDataBean(detialList, tableUploadList.getSportDate());
                // Sessions and the highest smash speed are recomputed from the details; if either
                // differs from the stored summary, the summary takes the computed values and is
                // flagged for a fresh daily-total upload.
                int ChangCiNum = countBattingSessions(detailDataBean);
                int high = maxSmashSpeed(detailDataBean);
                //如果两个表中的组数量或者最高子不相同，以疑似的为准
                if (ChangCiNum != NumberUtils.toInt(tableUploadList.getSession()) ||
                        high != NumberUtils.toInt(tableUploadList.getSmashSpeed())) {
                    tableUploadList.setSession(Integer.toString(ChangCiNum));
                    tableUploadList.setSmashSpeed(Integer.toString(high));
                    tableUploadList.setIsUpLoaded("0");
                    DataBaseUtils.updata(tableUploadList, tableUploadList.getdate());
                }
                jsonDetialBeans.add(detailDataBean);
            }
        }

        // With no detail payload, no request is sent and no flags change.
        if (jsonDetialBeans.size() == 0) return;
        HttpUtils http = new HttpUtils();
        http.configCookieStore(ByteUtils.cookieStore);
        RequestParams params = new RequestParams();
        params.addBodyParameter("data", gson.toJson(jsonDetialBeans));
        http.send(HttpRequest.HttpMethod.POST, "https://appserv.example/SportController/addSportDetailTotal", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                Logger.debug("onFailure", "上传失败" + error.toString());
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Logger.debug("onSuccess", ByteUtils.decode(responseInfo.result));
                // Success is judged by the raw response containing "ret":"0".
                if (responseInfo.result.contains("\"ret\":\"0\"")) {
                    for (int i = 0; i < uploadDetial.size(); i++) {
                        MainTable mainTable = uploadDetial.get(i);
                        mainTable.setIsDetialUpLoaded("1");
                        DataBaseUtils.updata(mainTable, mainTable.getdate());
                    }
                }
            }
        });
    }

    // 按缺失索引补发单条详情
    private void resendMissingDetail() {
        // Setting detailInProgress makes the next 0x22 take the "still resending" branch instead
        // of recounting the missing indexes.
        detailInProgress = true;
        // The caller must ensure missingIndexes is not empty; the request carries the current
        // day's index from dateIndexMap followed by the two bytes built from the missing index.
        int missIndex = missingIndexes.get(0);
        byte[] missNum = PacketUtil.intToBytes(missIndex);
        Logger.debug("sendRequestMissData", " ---------------请求补发====" + String.valueOf(missingIndexes.get(0)));
        MyApplication.getInstance().sendData(20, (byte) 0x04, dateIndexMap.get(currentTable.getdate()).byteValue(), missNum[0], missNum[1], (byte) 0x00, (byte) 0x01);
        // Each missing index is requested once, and the 0x22 that answers it triggers the request
        // for the next index.
        missingIndexes.remove(0);
    }

    // 加载待拉取详情的日期集合并开始拉取
    private void loadPendingDetail() {
        //查询出哪天的还没有请求详情数据
        pendingDetailList = (List<MainTable>) DataBaseUtils.selectOfWhere(MainTable.class, "IsNeedRefreshDetial <> ?", new String[]{"0"});
        Logger.debug("requestDetialData", gson.toJson(pendingDetailList));
        requestDetailData(pendingDetailList);
    }

    // 批量上传每日汇总（带mac）
    private void uploadDailyTotals() {
        // Selects the days whose daily total has not been uploaded; the bound device MAC is sent
        // alongside them with its colons removed.
        uploadList = (List<MainTable>) DataBaseUtils.selectOfWhere(MainTable.class, "IsUpLoaded = ?", new String[]{"0"});
        Logger.debug("NewUpload", gson.toJson(uploadList));
        if (uploadList.size() > 0) {
            List<Object> mainDatas = new ArrayList<>();
            for (int i = 0; i < uploadList.size(); i++) {
                MainTable table = uploadList.get(i);
                Object mainData = ByteUtils.toMainData(table);
                mainDatas.add(mainData);
            }
            HttpUtils http = new HttpUtils();
            http.configCookieStore(ByteUtils.cookieStore);
            RequestParams params = new RequestParams();
            params.addBodyParameter("DailyTotal", gson.toJson(mainDatas));
            params.addBodyParameter("mac", HardwareBinding.removeColons(PrefsUtil.getString(MyApplication.getInstance(), "BINDDEVICEMAC")));
            http.send(HttpRequest.HttpMethod.POST, "https://appserv.example/SportController/addSportRecordDailyTotal", params, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException error, String msg) {
                    Logger.debug("DeviceMac", "上传失败" + error.toString());
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    Logger.debug("DeviceMac", "上传成功=" + responseInfo.toString());
                    if (responseInfo.result.contains("\"ret\":\"0\"")) {
                        // The flags are updated through message 188 so that the work runs in
                        // handleMessage on this handler's looper, not in the HTTP callback; the
                        // returned LastUploadTime is then stored, updating the time sign if one
                        // exists and inserting it otherwise.
                        sendEmptyMessage(188);
                        GetUserUpdataTimeBean json = new GetUserUpdataTimeBean();
                        GetUserUpdataTimeBean parseJson = (GetUserUpdataTimeBean) NumberUtils.fromJson(responseInfo.result, json);
                        if (TimeSignDao.hasTimeSign()) {
                            TimeSignDao.updateTimeSign(parseJson.errDesc.LastUploadTime);
                        } else {
                            TimeSignDao.insertTimeSign(parseJson.errDesc.LastUploadTime);
                        }
                    }
                }
            });
        }
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Messages with obj null are internal: 12000 is the detail timeout and 188 means the daily
        // totals were uploaded.
        if (msg.obj == null) {
            switch (msg.what) {
                case 12000:
                    Logger.debug("TIME_OUT", " ---------------详情读取超时--------------");
                    onDetailTimeout();
                    break;
                case 188:
                    for (int i = 0; i < uploadList.size(); i++) {
                        MainTable mainTable = uploadList.get(i);
                        mainTable.setIsUpLoaded("1");
                        DataBaseUtils.updata(mainTable, mainTable.getdate());
                    }
                    break;
            }
            return;
        }
        byte[] data = (byte[]) msg.obj;
        // A packet is handled only if it is longer than 3 bytes, its first two bytes are 95 and
        // 96, and its checksum verifies; anything else is dropped silently, and data[2] then
        // selects the packet type.
        if (!(data.length > 3 && data[0] - 95 == 0 && data[1] - 96 == 0 && ByteUtils.verifyChecksum(data))) {
            return;
        }
        ByteUtils.logBytes(data);
        switch (data[2]) {
            case 0x20:
                // gateOpen is shared by 0x20 and 0x22: after one of them is handled, the next
                // packet of either type only reopens the gate and returns, so handled and ignored
                // packets alternate.
                if (!gateOpen) {
                    gateOpen = true;
                    return;
                }
                gateOpen = false;
                if (!skipUpload) {
                    //只有不是跳包的向设备请求详情数据和上传每日汇总
                    //请求所有的每日汇总详情
                    loadPendingDetail();
                    //上传每日汇总
                    uploadDailyTotals();
                }
                skipUpload = false;
                // The counters are reset so that the next sync numbers its days from 1 again.
                dayCount = 0;
                summaryCount = 0;
                break;
            case 0x22:
                if (!gateOpen) {
                    gateOpen = true;
                    return;
                }
                gateOpen = false;
                // The round has ended, so the pending detail timeout is cancelled.
                if (hasMessages(12000)) {
                    removeMessages(12000);
                }

                //一轮数据结束时使用它来判断是否丢包重发和是否要继续拉取其它日期
                if (!detailInProgress) {
                    //获取数据库中已经转发的详情数据，判断哪位没有发过来
                    List<String> indexList = DataBaseUtils.selectForrow(DetialTable.class, "NumIndex", "date = ?", new String[]{currentTable.getdate()});
                    // Every index from 0 to total-1 that is absent from the stored NumIndex values
                    // is queued; for example, total 5 with 0, 1 and 3 stored queues 2 and 4, then
                    // needsResend gives max 3 < 5, so index 2 is requested first.
                    int total = Integer.parseInt(currentTable.getTotalTimes());
                    for (int i = 0; i < total; i++) {
                        boolean isHave = indexList.contains(Integer.toString(i));
                        if (!isHave) {
                            missingIndexes.add(i);
                            Logger.debug("DETIAL_DATA_OVER", " 需要做重发 第----  " + i);
                        }
                    }
                    //需要重发的情况
                    if (needsResend(indexList, total) && missingIndexes.size() > 0) {
                        Logger.debug("DETIAL_DATA_OVER", " 需要做重发");
                        resendMissingDetail();
                        return;
                    }

                    Logger.debug("DETIAL_DATA_OVER", " ---------------不需要做重发--------------");
                } else if (missingIndexes.size() > 0) {//补发中，还有缺失
                    Logger.debug("DETIAL_DATA_OVER", "继续补发");
                    resendMissingDetail();
                    return;
                }

                onDetailDataFinished();
                break;
            case 0x02:
                // Answers this packet with the same command the 0x08 branch sends when the pair
                // counts disagree.
                if (data[3] == 0x00) {
                    MyApplication.getInstance().sendData(6, (byte) 0x03, (byte) 0x02);
                }
                break;
            case 0x03:
                if (data[3] == 0x02) {
                    // Clearing the map drops the day indexes gathered so far; dayCount itself is
                    // reset only by a handled 0x20.
                    dateIndexMap.clear();
                }
                break;
            case 0x07:
                dayCount++;
                // baseDay is a day count; formatTime receives it converted to seconds (day 2 gives
                // 172800), and only the part before the first space is kept as the date.
                int baseDay = ByteUtils.bytesToInt(data[3], data[4]);
                int second = ByteUtils.bytesToInt(data[9], data[10]);
                int times = ByteUtils.bytesToInt(data[11], data[12]);
                // The calorie estimate reads the profile from prefs, falling back to sex 1, age
                // 30, weight 60 and sportfuel 0.40.
                int c_q = CalorieCalculator.estimateCalories(PrefsUtil.getInt(MyApplication.getInstance(), "sex", 1), PrefsUtil.getInt(MyApplication.getInstance(), "age", 30), PrefsUtil.getInt(MyApplication.getInstance(), "weight", 60), second, PrefsUtil.getFloat(MyApplication.getInstance(), "sportfuel", 0.40f));
                String date_all = DateUtils.formatTime(baseDay * 24 * 3600);
                date_all = date_all.split(" ")[0];

                String weekofYear = DateUtils.getYear(date_all) + "-" + DateUtils.getWeekOfYear(date_all);
                // The day number as a string is the key shared by MainTable, DetialTable and
                // dateIndexMap.
                currentTable.setdate(Integer.toString(baseDay));
                currentTable.setSportDate(date_all);
                currentTable.setSportDuration(Integer.toString(second));
                currentTable.setSession(Integer.toString(times));
                currentTable.setCarolineTotal(Integer.toString(c_q));
                currentTable.setWeekofYear(weekofYear);

                // The first day of a sync maps to 1, the second to 2, and so on; this byte later
                // addresses the day in detail requests.
                dateIndexMap.put(Integer.toString(baseDay), dayCount);

                break;
            case 0x08:
                summaryCount++;
                // time_one is the position of this 0x08 in the sequence, matched against dayCount
                // below.
                int time_one = summaryCount;
                int shazhiNum = ByteUtils.bytesToInt(data[3], data[4]);
                int jieshouNum = ByteUtils.bytesToInt(data[5], data[6]);
                int tiaoqiuNum = ByteUtils.bytesToInt(data[7], data[8]);
                int fanshouNum = ByteUtils.bytesToInt(data[9], data[10]);
                int max = ByteUtils.bytesToInt(data[11], data[12]);
                int gaoyuanNum = ByteUtils.bytesToInt(data[13], data[14]);
                int tuidangNum = ByteUtils.bytesToInt(data[15], data[16]);
                int cuoqiuNum = ByteUtils.bytesToInt(data[17], data[18]);

                int changeTime = PrefsUtil.getInt(MyApplication.getInstance(), "changedevicetime", 0);

                currentTable.setSmashTimes(Integer.toString(shazhiNum));
                currentTable.setParryTimes(Integer.toString(jieshouNum));
                currentTable.setPickTimes(Integer.toString(tiaoqiuNum));
                currentTable.setEmptyTimes(Integer.toString(fanshouNum));

                currentTable.setHighFarTimes(Integer.toString(gaoyuanNum));
                currentTable.setDriveTimes(Integer.toString(tuidangNum));
                currentTable.setCutTimes(Integer.toString(cuoqiuNum));
                // TotalTimes adds six of the counts; fanshouNum is stored as EmptyTimes but is not
                // included, and 0x22 uses this total as the expected number of detail indexes.
                int totalNum = shazhiNum + jieshouNum + tiaoqiuNum + gaoyuanNum + tuidangNum + cuoqiuNum;
                currentTable.setTotalTimes(Integer.toString(totalNum));
                currentTable.setMaxSpeed(Integer.toString(max));

                // For example, two 0x07 packets arriving before the first 0x08 give dayCount 2
                // against summaryCount 1, so skipUpload is set, the command is sent, and saving
                // stops until the next 0x20.
                if (dayCount != time_one) {
                    if (dayCount == 2 || dayCount == 0) {
                        skipUpload = true;
                        MyApplication.getInstance().sendData(6, (byte) 0x03, (byte) 0x02);
                    }
                }
                if (skipUpload) {
                    return;
                }
                // When isEnabled is true, a day is saved only if it is at least 16435 and not
                // earlier than the stored changedevicetime; when it is false, only the
                // changedevicetime check applies.
                int date = Integer.parseInt(currentTable.getdate());
                if (MyApplication.getInstance().isEnabled) {
                    if (date >= 16435) {
                        if (changeTime > date) {
                            return;
                        }
                        Logger.debug("DETIAL_DATA_05", "CHANGE_DEVICE_TIME=" + PrefsUtil.getInt(MyApplication.getInstance(), "changedevicetime", 0));
                        saveMainTable(currentTable);
                    }
                } else {
                    if (changeTime > date) {
                        return;
                    }
                    Logger.debug("DETIAL_DATA_05", "CHANGE_DEVICE_TIME=" + PrefsUtil.getInt(MyApplication.getInstance(), "changedevicetime", 0));
                    saveMainTable(currentTable);
                }
                break;
            case 0x05:
                // Each detail packet pushes the timeout back, so onDetailTimeout runs only after
                // 12 s with no 0x05 or 0x22.
                if (hasMessages(12000)) {
                    removeMessages(12000);
                }
                sendEmptyMessageDelayed(12000, 12000L);

                //发送消息给界面，修改界面显示
                EventBus.getDefault().post(new ListItemData("", 11, progressCount++));

                // Formatting the byte as hex and parsing it back yields its unsigned value, so
                // byte 0xFE becomes 254 rather than -2.
                int type = Integer.parseInt(String.format("%02X", data[3]), 16);//类型  1字节类型
                int speedNum = ByteUtils.bytesToInt(data[4], data[5]);//速度 2字节
                int forceNum = ByteUtils.bytesToInt(data[6], data[7]);//力
                int radianNum = ByteUtils.bytesToInt(data[8], data[9]);//角度
                long seconds_all = ByteUtils.bytesToInt(data[10], data[11], data[12], data[13]);
                int shuaxin = Integer.parseInt(String.format("%02X", data[14]), 16);
                int num_index = ByteUtils.bytesToInt(data[17], data[18]);

                currentDetail.setType(Integer.toString(type));
                currentDetail.setSpeed(Integer.toString(speedNum));
                currentDetail.setForce(Integer.toString(forceNum));
                currentDetail.setRadian(Integer.toString(radianNum));
                currentDetail.setTime(Long.toString(seconds_all));
                currentDetail.setSubscript(Integer.toString(shuaxin));
                currentDetail.setNumIndex(Integer.toString(num_index));
                currentDetail.setDate(currentTable.getdate());
                currentDetail.setSportDate(currentTable.getSportDate());
                currentDetail.setWeekofYear(currentTable.getWeekofYear());
                // A packet with a speed over 301 is not stored, so its index later counts as
                // missing when 0x22 checks the day.
                if (speedNum > 301) {
                    return;
                }
                // The check on time and index keeps resent or repeated packets from adding
                // duplicate rows.
                if (!DataBaseUtils.isExistsDetialDate(currentDetail.getTime(), currentDetail.getNumIndex())) {
                    DataBaseUtils.insert(currentDetail);
                }
                break;
        }
    }

    /**
     * 是否需要补发详情（最大索引不足总条数）
     */
    private boolean needsResend(List<String> nums, int total) {
        // For example, nums [0, 1, 4] with total 5 gives 4 < 5, which is true, while a single
        // index is always false; maxNumIndex also reorders nums in place.
        return (nums.size() > 1) && (maxNumIndex(nums) < total);
    }

    private int maxNumIndex(List<String> list) {
        // Sorts the caller's list in descending numeric order, so the first element is the largest
        // index.
        Collections.sort(list, new Comparator<String>() {
            public int compare(String lhs, String rhs) {
                return Integer.valueOf(rhs).compareTo(Integer.valueOf(lhs));
            }
        });
        return Integer.parseInt(list.get(0));
    }

    /**
     * 根据详情数据统计疑似组数
     */
    private int countBattingSessions(DetailDataBean detailDataBean) {
        ChangCiBean jsonShuju = null;
        // Fewer than 50 entries, or null, yields 0 sessions; otherwise the entries are sorted by
        // time and split wherever two consecutive times differ by more than 120, and each piece of
        // at least 50 entries counts as one session.
        if (detailDataBean == null || detailDataBean.Data.size() < 50) {
            ChangCiBean json = new ChangCiBean();
            json.dataList = new ArrayList<ChangCiData>();
            jsonShuju = json;
        } else {
            jsonShuju = new ChangCiBean();
            // This sorts the caller's Data list in place.
            Collections.sort(detailDataBean.Data, new TimeComparator());
            jsonShuju.dataList = new ArrayList<ChangCiData>();
            jsonShuju.date = detailDataBean.Date;

            List<Data> changCiList = new ArrayList<Data>();
            long startTime = 0;
            int maxSpeed = 0;
            for (int i = 0; i < detailDataBean.Data.size(); i++) {
                Data dta = detailDataBean.Data.get(i);
                changCiList.add(dta);
                if (maxSpeed < Integer.parseInt(dta.Speed)) {
                    maxSpeed = Integer.parseInt(dta.Speed);
                }
                // startTime is taken from the first entry and then from each entry in turn at the
                // end of the loop, so the gap test compares neighbours; for example, times 100,
                // 150 and 300 split before 300 because 150 > 120.
                if (startTime == 0) {
                    startTime = NumberUtils.toLong(dta.Time);
                }
                if (NumberUtils.toLong(dta.Time) - startTime > 120
                        || i == detailDataBean.Data.size() - 1) {//分为两组
                    if (changCiList.size() >= 50) {//如果当前组的数据不少于50就认为是一组
                        // On a break the current entry starts the next group and is removed from
                        // this one; at the last entry it stays, because nothing follows it.
                        if (i != detailDataBean.Data.size() - 1) {//如果不是最后一组
                            changCiList.remove(changCiList.size() - 1);//删除当前这条
                        }
                        ChangCiData jsonGroup = new ChangCiData();
                        jsonGroup.battingTimes = changCiList.size();
                        jsonGroup.maxSpeed = maxSpeed;
                        jsonGroup.startTime = NumberUtils.toLong(changCiList.get(0).Time);
                        jsonGroup.endTime = NumberUtils.toLong(changCiList.get(changCiList.size() - 1).Time);
                        jsonGroup.duration = jsonGroup.endTime - jsonGroup.startTime;
                        // For example, maxSpeed 180 gives 75, and 60 hits over a duration of 600
                        // give 50; both scores are clamped to 40..100.
                        jsonGroup.explosiveGoal = clampToRange((int) (maxSpeed / 2.4f));
                        jsonGroup.confrontationGoal = clampToRange((int) (changCiList.size() / (float) jsonGroup.duration * 500));

                        List<Double> SpeedList = new ArrayList<>();
                        List<Double> ForceList = new ArrayList<>();
                        for (int k = 0; k < changCiList.size(); k++) {
                            SpeedList.add(Double.valueOf(changCiList.get(k).Speed));
                            // Type "4" also records force divided by 10; types "4" to "9" each
                            // increment their own counter, and any other type is only added to the
                            // speed list.
                            if (changCiList.get(k).Type.equalsIgnoreCase("4")) {
                                ForceList.add(Double.parseDouble(changCiList.get(k).Force) / 10);
                                // 扣杀次数 +1
                                jsonGroup.koushaNum++;
                            } else if (changCiList.get(k).Type.equalsIgnoreCase("5")) {
                                // 平挡次数 +1
                                jsonGroup.pingdangNum++;
                            } else if (changCiList.get(k).Type.equalsIgnoreCase("6")) {
                                // 挑球次数 +1
                                jsonGroup.tiaoqiuNum++;
                            } else if (changCiList.get(k).Type.equalsIgnoreCase("7")) {
                                // 高远次数 +1
                                jsonGroup.gaoyuanNum++;
                            } else if (changCiList.get(k).Type.equalsIgnoreCase("8")) {
                                // 平抽次数 +1
                                jsonGroup.pingchouNum++;
                            } else if (changCiList.get(k).Type.equalsIgnoreCase("9")) {
                                // 搓球次数 +1
                                jsonGroup.cuoqiuNum++;
                            }
                        }
                        jsonGroup.timeList = new ArrayList<Long>();
                        for (int k = 0; k < changCiList.size(); k++) {
                            jsonGroup.timeList.add(NumberUtils.toLong(changCiList.get(k).Time));
                        }
                        jsonShuju.dataList.add(jsonGroup);
                    }
                    // The breaking entry becomes the first member of the new group.
                    changCiList.clear();
                    changCiList.add(dta);
                    maxSpeed = 0;
                }
                startTime = NumberUtils.toLong(dta.Time);
            }
        }

        if (jsonShuju == null)
            return 0;
        if (jsonShuju.dataList == null || jsonShuju.dataList.size() == 0)
            return 0;
        return jsonShuju.dataList.size();
    }

    /**
     * 得出扣杀最高速度
     */
    private int maxSmashSpeed(DetailDataBean detail) {
        // Returns the highest Speed among type "4" entries, or 0 when there are none or the input
        // is null.
        int high = 0;
        if (detail != null) {
            for (int j = 0; j < detail.Data.size(); j++) {
                if (detail.Data.get(j).Type.contentEquals("4")) {
                    int a = NumberUtils.toInt(detail.Data.get(j).Speed);
                    if (high < a) {
                        high = a;
                    }
                }
            }
        }
        return high;
    }

    // 限幅到[40,100]
    private int clampToRange(int v) {
        // For example, 120 becomes 100 and 30 becomes 40.
        if (v < 40) return 40;
        if (v > 100) return 100;
        return v;
    }

    // 详情超时：重算组数/最高子并标记待刷新，通知界面
    private void onDetailTimeout() {
        // Flags the day "1" so that a later loadPendingDetail fetches it again, resuming from the
        // stored row count; the queue is not advanced here and no further day is requested.
        detailInProgress = false;
        MyApplication.getInstance().isSyncing = false;
        currentTable.setIsNeedRefreshDetial("1");
        if (DataBaseUtils.isExistsDate(DetialTable.class, currentTable.getdate())) {
            DetailDataBean detail = ByteUtils.toDetailDataBean((List<DetialTable>)
                    DataBaseUtils.selectOfWhere(DetialTable.class, "date = ?", new String[]{currentTable.getdate()}), currentTable.getSportDate());

            final int ChangCiNum = countBattingSessions(detail);
            final int high = maxSmashSpeed(detail);
            //如果两个表中的组数量或者最高子不相同，以疑似的为准
            if (ChangCiNum != NumberUtils.toInt(currentTable.getSession()) ||
                    high != NumberUtils.toInt(currentTable.getSmashSpeed())) {
                currentTable.setSession(Integer.toString(ChangCiNum));
                currentTable.setSmashSpeed(Integer.toString(high));
                currentTable.setIsUpLoaded("0");
            }
        }
        DataBaseUtils.updata(currentTable, currentTable.getdate());
        //发送消息给界面，修改界面显示
        EventBus.getDefault().post(new ListItemData("", 13, 0));
    }

    // 主表插入/更新：处理刷新标记与上传标记
    private void saveMainTable(MainTable mainTbl) {
        // For an existing day, a changed total stores the difference as the refresh flag (20
        // stored and 25 new gives "5", which resumes fetching), while a disabled state stores "-1"
        // and enables it; a new day gets "1"; in both cases the upload flags are cleared.
        if (DataBaseUtils.isExistsDate(MainTable.class, mainTbl.getdate())) {
            MainTable mainTable = (MainTable) DataBaseUtils.select(MainTable.class, mainTbl.getdate());
            if (Integer.parseInt(mainTbl.getTotalTimes()) != Integer.parseInt(mainTable.getTotalTimes()) || !MyApplication.getInstance().isEnabled) {
                String isNeudRefreshDetial;
                if (MyApplication.getInstance().isEnabled) {
                    //做差
                    isNeudRefreshDetial = Integer.toString(Integer.parseInt(mainTbl.getTotalTimes()) - Integer.parseInt(mainTable.getTotalTimes()));
                } else {
                    isNeudRefreshDetial = "-1";
                    MyApplication.getInstance().isEnabled = true;
                }
                mainTbl.setIsNeedRefreshDetial(isNeudRefreshDetial);
                mainTbl.setIsUpLoaded("0");
                mainTbl.setIsDetialUpLoaded("0");
                DataBaseUtils.updata(mainTbl, mainTbl.getdate());
            }
        } else {
            mainTbl.setIsNeedRefreshDetial("1");
            mainTbl.setIsUpLoaded("0");
            mainTbl.setIsDetialUpLoaded("0");
            DataBaseUtils.insert(mainTbl);
        }
    }


    /**
     * 根据指定日期对应的详情对象，开始拉取详情数据
     */
    private void requestDetailData(List<MainTable> pendingDetailList) {
        if (pendingDetailList.size() > 0) {
            // Resets the per-round state so that the missing indexes and progress from the
            // previous day do not carry over.
            missingIndexes.clear();
            detailInProgress = false;
            progressCount = 0;
            MyApplication.getInstance().isSyncing = true;
            currentTable = pendingDetailList.get(0);
            if (currentTable == null) {
                MyApplication.getInstance().isSyncing = false;
                return;
            }
            Integer dateIndex = dateIndexMap.get(currentTable.getdate());
            // A day with no entry in this sync's index map is skipped: the queue goes on with the
            // next day, and the finish command follows the last one.
            if (dateIndex == null) {
                //直接跳过
                MyApplication.getInstance().isSyncing = false;
                pendingDetailList.remove(0);
                requestDetailData(pendingDetailList);
                return;
            }
            // A positive flag with rows already stored resumes from the row count (30 rows means
            // start index 30); a flag of zero or below, such as "-1" or a negative difference,
            // deletes the rows and fetches everything from 0.
            int isNeedRefreshDetial = Integer.parseInt(currentTable.getIsNeedRefreshDetial());
            boolean isExistsDetailData = DataBaseUtils.isExistsDate(DetialTable.class, currentTable.getdate());
            if (isNeedRefreshDetial > 0) {
                if (isExistsDetailData) {//从lengh的下标开始取
                    List<DetialTable> detialList = (List<DetialTable>) DataBaseUtils.selectOfWhere(DetialTable.class, "date = ?", new String[]{currentTable.getdate()});
                    int detialStart = detialList.size();
                    byte[] detialStartBytes = PacketUtil.intToBytes(detialStart);
                    Logger.debug("requestDetialData", "数据存在，共===========" + detialStart);
                    MyApplication.getInstance().sendData(20, (byte) 0x04, dateIndex.byteValue(), detialStartBytes[0], detialStartBytes[1]);
                    // Tells the UI the expected total and the index the fetch starts from.
                    EventBus.getDefault().post(new ListItemData(currentTable.getTotalTimes(), 12, detialStart));
                } else {
                    Logger.debug("requestDetialData", "数据不存在，从0开始");
                    MyApplication.getInstance().sendData(20, (byte) 0x04, dateIndex.byteValue());
                    EventBus.getDefault().post(new ListItemData(currentTable.getTotalTimes(), 12, 0));
                }
            } else {
                if (isExistsDetailData) {//直接删除
                    Logger.debug("requestDetialData", "数据存在，删除所有");
                    DataBaseUtils.delete(DetialTable.class, currentTable.getdate());
                }
                Logger.debug("requestDetialData", "删除所有后，从0开始");
                MyApplication.getInstance().sendData(20, (byte) 0x04, dateIndex.byteValue());
                EventBus.getDefault().post(new ListItemData(currentTable.getTotalTimes(), 12, 0));
            }
        } else {
            sendFinishCommand();
        }
    }

    // 按开始时间升序比较详情条目
    public class TimeComparator implements Comparator<Data> {
        /**
         * Orders entries by Time parsed as a long, in ascending order.
         */
        public int compare(Data lhs, Data rhs) {
            if (NumberUtils.toLong(lhs.Time) < NumberUtils.toLong(rhs.Time))
                return -1;
            else if (NumberUtils.toLong(lhs.Time) == NumberUtils.toLong(rhs.Time))
                return 0;
            else
                return 1;
        }
    }
}
