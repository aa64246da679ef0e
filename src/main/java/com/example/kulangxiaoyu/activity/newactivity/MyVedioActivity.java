/*
 * Plays one training video, using a fully downloaded local copy when one exists and otherwise
 * streaming from the URL in the starting intent, and lets the user download it for offline use. A
 * download starts through ServerApi.downloadTrainVideo. Its start, completion, other end and byte
 * progress come back as ListItemData events with itemIndex 59, which drive the download icon and
 * the percentage text. The total size from the first progress event is stored in the database, and
 * isLocalVideoComplete treats the local file as complete only when its length equals that stored
 * size. The controller's full-screen button toggles the orientation, onConfigurationChanged
 * resizes the video and toggles the title bar, and a connectivity receiver shows a toast when the
 * network drops.
 */
package com.example.kulangxiaoyu.activity.newactivity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.db.DataBaseUtils;
import com.example.kulangxiaoyu.model.TrainDetailVedio;
import com.example.kulangxiaoyu.views.MediaController;

import java.io.File;

import unnamed.ByteUtils;
import unnamed.DensityUtil;
import de.greenrobot.event.EventBus;
import unnamed.ListItemData;
import unnamed.Logger;
import unnamed.NetworkTipDialog;
import unnamed.ServerApi;
import unnamed.StatusBarUtil;
import unnamed.StoragePaths;

public class MyVedioActivity extends Activity implements MediaPlayer.OnPreparedListener, MediaController.OnClickIsFullScreenListener {
    private VideoView videoView;
    private TextView downloadText;
    private RelativeLayout finishLayout;
    private RelativeLayout titleLayout;
    private MediaController mediaController;
    private String videoUrl;
    private String trainId;
    private String videoId;
    private ImageView setImage;
    private NetStatusReceiver netStatusReceiver;
    /**
     * Floats, so the percentage division in onEventMainThread keeps its fraction before it is
     * scaled.
     */
    private float currentBytes = 0, totalBytes = 0;
    /**
     * Changed only by download events, not when the download request is made.
     */
    private boolean downloading = false;
    /**
     * True until the first progress event of this activity instance has stored the total size.
     */
    private boolean firstProgress = true;

    /**
     * Only a disconnect produces a toast; the other two callbacks do nothing. The receiver is
     * registered in onCreate and removed in onDestroy.
     */
    private void registerNetReceiver() {
        netStatusReceiver = new NetStatusReceiver();
        netStatusReceiver.setListener(new NetStatusReceiver.NetStatusListener() {
            @Override
            public void onWifiConnected() {
            }

            @Override
            public void onDisconnected() {
                Toast.makeText(MyVedioActivity.this, R.string.failloadview_desc, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onMobileConnected() {

            }
        });
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(netStatusReceiver, intentFilter);
    }

    private void initViews() {
        finishLayout = findViewById(R.id.finish);
        titleLayout = findViewById(R.id.title);

        finishLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setImage = findViewById(R.id.img_set);
        downloadText = findViewById(R.id.download);
        // Checks in order: the video is already complete locally, there is no network (type 0), or
        // a download is already running. Only when none of these holds does it start a download
        // and replace the icon with the progress text.
        setImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Logger.debug("debug0901", "checkLocaVedio()=" + isLocalVideoComplete());
                if (isLocalVideoComplete()) {
                    Toast.makeText(getApplicationContext(), getString(R.string.training_detail_text10), Toast.LENGTH_SHORT).show();
                }else {
                    // 判断当前网络是否可用
                    if (ByteUtils.getNetworkType() == 0) {
                        Toast.makeText(getApplicationContext(), getString(R.string.training_detail_text8), Toast.LENGTH_SHORT).show();
                    } else {
                        // 判断当前视频是否在下载
                        if (!downloading) {
                            ServerApi.downloadTrainVideo(videoUrl, trainId, videoId);
                            setImage.setVisibility(View.GONE);
                            downloadText.setVisibility(View.VISIBLE);

                        } else {
                            Toast.makeText(getApplicationContext(), getString(R.string.training_detail_text4), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
        // The selected state marks a complete local copy; download events update it later.
        setImage.setSelected(isLocalVideoComplete());
        videoView = findViewById(R.id.video1);
        mediaController = new MediaController(this);
        mediaController.setClickIsFullScreenListener(this); // 设置手机旋转事件并定义处理方法，在onFullScreenClick中处理
        // onPrepared starts playback once the source is ready, in addition to the start call at
        // the end of playVideo.
        videoView.setOnPreparedListener(this);
        videoView.setMediaController(mediaController);
        videoView.requestFocus();
        playVideo();
    }

    /**
     * Without a complete local copy it branches on network type. Type 0 shows a dialog where both
     * buttons close the activity, type 1 streams at once, and any other type asks first and
     * streams only on confirm. Both dialog cases return before the final start call. With a
     * complete local copy it plays the file, and it returns without playing if the file is gone.
     */
    private void playVideo() {
        Logger.debug("debug0901", "checkLocaVedio()=" + isLocalVideoComplete());
        if (!isLocalVideoComplete()) {
            switch (ByteUtils.getNetworkType()) {
                case 0:
                    NetworkTipDialog networkDialog1 = new NetworkTipDialog(MyVedioActivity.this, new NetworkTipDialog.Callback() {
                        @Override
                        public void onConfirm() {
                            finish();
                        }

                        @Override
                        public void cancel() {
                            finish();
                        }
                    }, getString(R.string.progressActivityErrorTitlePlaceholder));
                    networkDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    networkDialog1.show();
                    return;
                case 1:
                    Logger.debug("debug0608", "网络的");
                    videoView.setVideoURI(Uri.parse(videoUrl));
                    break;
                default:
                    NetworkTipDialog networkDialog = new NetworkTipDialog(MyVedioActivity.this, new NetworkTipDialog.Callback() {
                        @Override
                        public void onConfirm() {
                            Logger.debug("debug0608", "网络的4G");
                            videoView.setVideoURI(Uri.parse(videoUrl));
                            videoView.start();
                        }

                        @Override
                        public void cancel() {
                            finish();
                        }
                    }, getString(R.string.vedio_nowifi));
                    networkDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    networkDialog.show();
                    return;
            }
        } else {
            Logger.debug("debug0608", "下载好的");
            File file = new File(StoragePaths.appDir + "vedio/" + trainId + "/video/" + videoId + ".mp4");
            if (file.exists()) {
                videoView.setVideoPath(file.getAbsolutePath());
            } else {
                return;
            }
        }
        videoView.start();

    }

    @Override
    public void onFullScreenClick() {
        Logger.debug("debug0608", "setOnClickIsFullScreen");
        // Decides from the current orientation, so each tap turns portrait into landscape and
        // anything else into portrait.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//切换到横屏
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Complete means the file exists and its length equals the byte count stored for this train
     * and video id. Example: a stored "1048576" and a 1048576-byte file give true, while a partial
     * 524288-byte file gives false. A missing file gives false, and with no stored count the
     * length is compared with 0.
     */
    public boolean isLocalVideoComplete() {
        boolean ret = false;
        // 判断本地视频文件是否存在
        File file = new File(StoragePaths.appDir + "vedio/" + trainId + "/video/" + videoId + ".mp4");
        if (file.exists()) {
            // The stored count is written by onEventMainThread from the total of the first
            // progress event.
            TrainDetailVedio traVedio = DataBaseUtils.selectTrainVideoByTrainIDAndVideoId(TrainDetailVedio.class, trainId, videoId);
            int localVideoBytes = 0;
            if (traVedio.getVedioValume() != null) {
                localVideoBytes = Integer.parseInt(traVedio.getVedioValume());
            }
            Logger.debug("debug0608", "file.length()=" + file.length() + ";length=" + localVideoBytes);
            if (file.length() == localVideoBytes) {
                ret = true;
            } else {
                ret = false;
            }
        }
        return ret;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        // Landscape hides the title and lets the video fill the parent's height. Portrait restores
        // the title and a fixed height of 223 dp, converted to pixels.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            titleLayout.setVisibility(View.GONE);
            Logger.debug("debug0608", "orientation");
            ViewGroup.LayoutParams lp = videoView.getLayoutParams();
            lp.height = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
            videoView.setLayoutParams(lp);
        } else {
            titleLayout.setVisibility(View.VISIBLE);
            Logger.debug("debug0608", " no orientation");
            ViewGroup.LayoutParams lp = videoView.getLayoutParams();
            lp.height = DensityUtil.dip2px(this, 223);
            videoView.setLayoutParams(lp);
        }

        super.onConfigurationChanged(newConfig);
        videoView.refreshDrawableState();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_vedio);
        StatusBarUtil.setStatusBar(true, false, this, R.color.daohanglan);
        Intent intent = getIntent();
        if (intent != null) {
            trainId = intent.getStringExtra("TrainID");
            videoId = intent.getStringExtra("VedioID");
            videoUrl = intent.getStringExtra("VedioURL");
        }
        Logger.debug("debug0901", "TrainID=" + trainId + ";VedioID=" + videoId);
        // The extras are read before initViews because it checks the local file and starts
        // playback with trainId, videoId and videoUrl.
        initViews();
        registerNetReceiver();
    }

    @Override
    protected void onDestroy() {
        // Clearing the field keeps unregisterReceiver from running twice for the same receiver.
        if (netStatusReceiver != null) {
            unregisterReceiver(netStatusReceiver);
            netStatusReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * For itemIndex 59, groupIndex 0 marks the download as running, 1 ends it with the icon
     * selected, -1 ends it with the icon unselected, and -2 carries progress. Events are only
     * received between onResume and onPause, so any posted while paused are missed.
     */
    public void onEventMainThread(ListItemData listItemData) {
        switch (listItemData.itemIndex) {
            case 59:
                switch (listItemData.groupIndex) {
                    case 0:
                        downloading = true;
                        break;
                    case 1:
                        downloading = false;
                        setImage.setVisibility(View.VISIBLE);
                        downloadText.setVisibility(View.GONE);
                        setImage.setSelected(true);
                        break;
                    case -1:
                        downloading = false;
                        setImage.setVisibility(View.VISIBLE);
                        downloadText.setVisibility(View.GONE);
                        setImage.setSelected(false);
                        break;
                    case -2:
                        Logger.debug("debug0608", "total=" + (listItemData.id + ";current = " + listItemData.timestamp) + ";id=" + listItemData.kind);
                        // Progress puts the total bytes in id and the bytes so far in timestamp.
                        // For example, 250 of 1000 gives 250/1000*100 = 25, shown as "25%" after
                        // truncation to int.
                        totalBytes = listItemData.id;
                        currentBytes = listItemData.timestamp;
                        String progress = (int) (currentBytes / totalBytes * 100) + "%";
                        downloadText.setText(progress);
                        // Only the first progress event saves the total size, which
                        // isLocalVideoComplete later compares with the file length.
                        if (firstProgress) {
                            TrainDetailVedio vedio = new TrainDetailVedio();
                            vedio.setVedioValume(Long.toString(listItemData.id));
                            DataBaseUtils.updataTrainDetailVedio(vedio, trainId, videoId);
                            firstProgress = false;
                        }
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    @Override
    protected void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Starts playback once the media is prepared, whether the source was set by playVideo or
        // by the confirm dialog.
        videoView.start();

    }

    @Override
    protected void onResume() {
        EventBus.getDefault().register(this);
        super.onResume();
    }

}
