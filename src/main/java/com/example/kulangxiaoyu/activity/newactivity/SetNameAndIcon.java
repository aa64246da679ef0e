/*
 * Last profile step: the user picks an avatar image, which is copied, cropped and shown, and
 * enters a name, and the save button uploads the avatar through ServerApi. Replies come as
 * EventBus ListItemData messages while the screen is resumed. A success with item 25 reads the
 * earlier steps' preferences, stores the name and sends every profile field with
 * ServerApi.saveUserInfo. A success with item 26 logs in through LoginHelper. The avatar passes
 * through onActivityResult twice: first with request code 0 from ImageChooseActivity, then with
 * request code 2 from CropImageActivity.
 */
package com.example.kulangxiaoyu.activity.newactivity;

import Collector.ActivityCollector;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.activity.CropImageActivity;
import com.example.kulangxiaoyu.activity.ImageChooseActivity;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.views.CircleImageView;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import de.greenrobot.event.EventBus;
import unnamed.FileCopier;
import unnamed.ListItemData;
import unnamed.LoginHelper;
import unnamed.Logger;
import unnamed.NetworkUtils;
import unnamed.PrefsUtil;
import unnamed.ResourceUtil;
import unnamed.ServerApi;

//设置姓名和头像界面
public class SetNameAndIcon extends Activity implements View.OnClickListener{
    private CircleImageView avatarImage;
    private Button saveButton;
    private EditText nameEdit;
    /**
     * Stays null until a crop returns RESULT_OK, and save refuses to upload while it is null.
     */
    private Bitmap avatarBitmap;
    private LoginHelper userInfoPresenter;
    /**
     * Filled by loadUserData from the preferences written by the hand, sex, height and weight
     * screens; a missing key gives the defaults 1, 1, "170" and "60".
     */
    private int hand,sex;
    private String weight,height;

    private void initViews(){
        avatarImage = (CircleImageView)findViewById(R.id.usericon);
        saveButton = (Button)findViewById(R.id.save);
        nameEdit = (EditText)findViewById(R.id.username);
        avatarImage.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }
    //检查名字只包含字母、数字、下划线和汉字
    private boolean isValidName(String name){
        Pattern p;
        Matcher m;
        String str = "^[a-zA-Z0-9_\u4e00-\u9fa5]+$";//正则表达式，只允许字母、数字、下划线和汉字
        p = Pattern.compile(str);
        // Spaces are removed before matching, so "Tom Lee" is checked as "TomLee" and passes,
        // while "Tom-Lee" fails on the hyphen; the pattern needs at least one character, so an
        // all-space string fails.
        m = p.matcher(name.replaceAll(" ",""));//传入除去空格的字符串
        if(m.matches()==false)
            return false;
        else
            return true;
    }
    private void loadUserData(){
        hand = PrefsUtil.getInt(getApplicationContext(), "MyUesdHand", 1);//1左手，0右手
        sex = PrefsUtil.getInt(getApplicationContext(), "MySex", 1);
        height = PrefsUtil.getString(getApplicationContext(), "MyHeight", "170");
        weight  = PrefsUtil.getString(getApplicationContext(), "MyWeight", "60");
        // The weight string can carry a decimal from the ruler, and the cast drops it: "72.8"
        // becomes 72 under the int key "weight", while "MyWeight" keeps the original string.
        int mWeight = (int) Double.parseDouble(weight);//强制类型转化
        PrefsUtil.putInt(getApplicationContext(), "sex", sex);//重新写入数据
        Logger.debug("dev0608", "MyWeight=" + mWeight);
        PrefsUtil.putInt(getApplicationContext(), "weight", mWeight);//重新写入数据
    }
    //该函数作用是从相册或者相机拿到数据
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
/*           data	Intent: 被调用者返回的数据，可以根据实际需要选择返回结果的存储方式。
*/
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or crop returns here, before the result intent is read.
        if(resultCode == RESULT_CANCELED){//Activity.RESULT_CANCELED
            return;
        }
        switch (requestCode){
            case 0:
                // For request 0 only result code 88 is handled, with the chosen image path in the
                // "pictureURI" extra; any other code is ignored.
                if(resultCode==88){//当前页面根据resultCode来判断是哪个页面传过来的值。
                    String mPath = data.getStringExtra("pictureURI");
                    File origin = new File(mPath);//图片的原本存放路径
                    File dirFile =  Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);//将要保存到的文件夹
                    // Every pick targets the same file name in the public DCIM folder, and the
                    // crop screen works on this copy, not on the original.
                    File destFile = new File(dirFile,"kulangxiaoyu.jpg");//形成需要copy到的文件
                    File file1 = FileCopier.copyFile(origin, destFile);
                    if(file1!=null){
                        //将选取到的图片复制到本地固定文件，然后传这个文件的路径到裁剪页面
                        final int REQUEST_CODE = 2;
                        CropImageActivity.startForResult(this, file1.getPath(), REQUEST_CODE);//调用CropImageActivity裁剪图片（file1表示要裁剪的图片）
                    }else{
                        Toast.makeText(getApplicationContext(),ResourceUtil.getString(getApplicationContext(),R.string.personaldate_text3),Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case 2:
                if(resultCode==RESULT_OK){
                    // The cropped image is read from a bitmap field on MyApplication, not from the
                    // result intent.
                    avatarBitmap = ((MyApplication)getApplication()).bitmap;
                    avatarImage.setImageBitmap(avatarBitmap);//将经过裁剪的到的图片显示在应用的画面上
                }
                break;
            default:
                break;
        }
    }
    //点击事件处理，判断是哪个控件被点击了
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.usericon:
                Intent intent = new Intent(this,ImageChooseActivity.class);
                intent.putExtra("classtype", "SetNameAndIcon");
                startActivityForResult(intent,0);
                break;
            case R.id.save:
                // The checks run in order: network, then an avatar and a non-empty name, then the
                // name's characters. The first check that fails shows its toast, and nothing is
                // sent.
                if(!NetworkUtils.isConnected(this)){
                    Toast.makeText(getApplicationContext(),getString(R.string.network_unavailable),Toast.LENGTH_SHORT).show();
                }else {
                    if(avatarBitmap ==null|| nameEdit.getText().toString().trim().isEmpty()){
                        Toast.makeText(getApplicationContext(),getString(R.string.set_name_icon_toast1),Toast.LENGTH_SHORT).show();
                    }else {
                        if(isValidName(nameEdit.getText().toString().trim())){
                            // Only the avatar is sent at this point; the name goes out later, when
                            // the item 25 success event is handled.
                            ServerApi.uploadHeadIcon(avatarBitmap);
                        }else {
                            Toast.makeText(getApplicationContext(),getString(R.string.set_name_icon_toast2),Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setnameandicon);
        userInfoPresenter = new LoginHelper(getApplicationContext(),this,getApplication());
        initViews();//初始化控件
        ActivityCollector.AddActivity(this);//将本activity加入集合
    }
    @Override
    protected void onDestroy() {
        ActivityCollector.removeActivity(this);//从集合中移除
        super.onDestroy();
    }
    //接受Eventbus传送来的消息
    public void onEventMainThread(final ListItemData data){
        // For items 25 and 26, groupIndex -1 (failure) does nothing and other groups are ignored;
        // only 1 moves the sequence on.
        if(data.itemIndex==25){//判断消息是否是25号
            switch (data.groupIndex) {
                case -1://失败时接受的消息
                    break;
                case 1://成功时接受的消息
                    Logger.debug("dev0608", data.text);
                    loadUserData();
                    // The trimmed name is read from the field again when the event arrives, so
                    // that text is what gets stored and sent.
                    PrefsUtil.putString(getApplicationContext(),"currentUsername",nameEdit.getText().toString().trim());
                    ServerApi.saveUserInfo(nameEdit.getText().toString().trim(), hand, sex, height, weight);//向服务器上传用户的信息
                    break;
            }
        }
        if(data.itemIndex==26){
            switch (data.groupIndex) {
                case -1://失败时接受的消息
                    break;
                case 1://成功时接受的消息
                    // A success on item 26 is the last step this screen handles.
                    userInfoPresenter.login();
                    break;
            }
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        // This pairs with register in onResume, so events reach this screen only while it is in
        // the foreground.
        EventBus.getDefault().unregister(this);
    }
    @Override
    public void onResume() {
        EventBus.getDefault().register(this);
        super.onResume();
    }
}
