/*
 * Builds the rows of a post feed. Each row shows the avatar, author, time, place, and text with an
 * optional #subject# prefix, plus counters for likes, replies and views and the post's first
 * picture as a square image. Taps open the author's page, the post detail or a photo viewer, and
 * each first stores the row position under "currentItem" with PrefsUtil. A like is posted to the
 * addResponse endpoint and updates the row only after the server answers with ret 0. Opening
 * pictures first fetches the full post, refills the shared pictures list and then starts
 * CheckPhotoActivity at the first picture.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.activity.CheckPhotoActivity;
import com.example.kulangxiaoyu.activity.TopicDetailActivity_New;
import com.example.kulangxiaoyu.activity.PersonmainActiviity;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.beans.PostDetailBean;
import com.example.kulangxiaoyu.beans.TrendingInfoBean;
import com.example.kulangxiaoyu.views.CircleImageView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据适配器
 */
public class TrendingAdapter extends BaseAdapter {

    /**
     * Replaced by a new HttpUtils on each like or picture request, so it only holds the most
     * recent one.
     */
    private HttpUtils httpUtils;
    private List<TrendingInfoBean.NewsData> newsList;
    private Context context;
    /**
     * Reused for every photo-viewer launch; loadPictures clears and refills it before each start.
     */
    private ArrayList<String> pictures = new ArrayList<String>();

    public TrendingAdapter(Context context, List<TrendingInfoBean.NewsData> newsList) {
        this.context = context;
        this.newsList = newsList;
    }

    public TrendingInfoBean.NewsData getNews(int position) {
        return newsList.get(position);
    }

    @Override
    public int getCount() {
        return newsList.size();
    }

    @Override
    public Object getItem(int position) {
        return getNews(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Rows are recycled through a ViewHolder kept as the view tag. Every branch below therefore
     * sets visibility and content explicitly, or a recycled row would keep another post's state.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.listview_item_new, null);
            holder = new ViewHolder();
            holder.topBar = (RelativeLayout) convertView.findViewById(R.id.rl_top_bar);
            holder.avatar = (CircleImageView) convertView.findViewById(R.id.imgHead);
            holder.userName = (TextView) convertView.findViewById(R.id.tv_user_name);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.location = (TextView) convertView.findViewById(R.id.tv_location);
            holder.content = (TextView) convertView.findViewById(R.id.tv_msg_content);
            holder.image = (ImageView) convertView.findViewById(R.id.view_image);
            holder.bottom = convertView.findViewById(R.id.bottom);
            holder.zanCount = (TextView) convertView.findViewById(R.id.zan_new);
            holder.chatCount = (TextView) convertView.findViewById(R.id.chat_new);
            holder.zanIcon = (ImageView) convertView.findViewById(R.id.btn_zan);
            holder.zanLayout = (LinearLayout) convertView.findViewById(R.id.btn_zan_ll);
            holder.chatIcon = (ImageView) convertView.findViewById(R.id.btn_chat);
            holder.viewCount = (TextView) convertView.findViewById(R.id.view_new);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final TrendingInfoBean.NewsData news = newsList.get(position);
        // The placeholder is set first so a recycled row does not show the previous author while
        // the avatar loads.
        holder.avatar.setImageResource(R.drawable.logosmall);
        ImageLoader.getInstance().displayImage(news.Icon, holder.avatar);//加载个人头像
        holder.topBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPage("个人主页", 0, position);
            }
        });
        holder.zanCount.setText(news.responseLike);//赞的数量
        holder.chatCount.setText(news.responseTotal);//聊天数量
        holder.viewCount.setText(news.ViewTimes);//浏览次数
        // The icon's enabled state stands for liked: "0" leaves it disabled, and any other value
        // enables it.
        if ("0".equalsIgnoreCase(news.isLike)) {
            holder.zanIcon.setEnabled(false);
        } else {
            holder.zanIcon.setEnabled(true);
        }
        final ViewHolder holderCopy = holder;
        holder.zanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a disabled icon, meaning a post not yet liked, sends a like; type 1 is
                // passed as both the like and type fields.
                if (!holderCopy.zanIcon.isEnabled()) {
                    likePost(1, holderCopy.zanIcon, holderCopy.zanCount, position);
                }
            }
        });
        holder.chatIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPage("话题详情", 1, position);
            }
        });
        holder.userName.setText(news.UserName);//发布话题的用户昵称
        // In debug mode the raw CreateTime is shown, with a fixed just-now label when it is empty;
        // otherwise NumberUtils.formatTime formats it.
        if (MyApplication.getInstance().isDebugMode()) {
            holder.time.setText(news.CreateTime.equals("") ? "刚刚" : news.CreateTime);
        } else
            holder.time.setText(NumberUtils.formatTime(news.CreateTime));// 传递过来的时间给到时间控件
        holder.location.setText(news.Position);//定位地点
        // An empty body hides the text view and shows the bottom view instead; a non-empty body
        // does the reverse.
        if ("".contentEquals(news.Content)) {//如果内容是空的
            holder.content.setVisibility(View.GONE);
            holder.bottom.setVisibility(View.VISIBLE);
        } else {
            holder.bottom.setVisibility(View.GONE);
            holder.content.setVisibility(View.VISIBLE);
            // With Subject "A" and Content "B" the text reads "#A#B"; an empty subject adds
            // nothing.
            String str = "";
            if (!"".contentEquals(news.Subject)) {
                str = "#" + news.Subject + "#";
            }
            holder.content.setText(str + news.Content);
        }
        holder.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPage("话题详情", 0, position);
            }
        });
        // Only File.get(0) is shown here; the full list is fetched again when the image is tapped.
        if (newsList.get(position).File.size() == 0) {//如果话题没有图片
            holder.image.setVisibility(View.GONE);
        } else { // 只显示第一张图片
            // The cast requires context to be an Activity whenever a post has pictures.
            DisplayMetrics dm = new DisplayMetrics();//拿到手机的分辨率
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);//拿到手机分辨率的方法
            int w = dm.widthPixels;//拿到手机分辨率的宽
            // The image is a square whose side is the screen width less 104dp. If dip2px gives 312
            // pixels, a 1080-pixel screen yields a 768 by 768 image.
            w = w - DensityUtil.dip2px(context, 104); //宽度减去固定的104dp
            ViewGroup.LayoutParams para = holder.image.getLayoutParams();
            para.height = w; //定义图片控件的高度
            para.width = w; //定义图片控件的宽度
            holder.image.setVisibility(View.VISIBLE);
            // A transparent drawable clears the previous post's picture while the new one loads.
            holder.image.setImageResource(R.drawable.transparent);
            ImageLoader.getInstance().displayImage(newsList.get(position).File.get(0), holder.image);//显示图片的方法
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadPictures(position);
                    PrefsUtil.putInt(context, "currentItem", position);
                }
            });
        }
        return convertView;
    }

    class ViewHolder {
        RelativeLayout topBar;
        CircleImageView avatar;//发布话题的人的头像
        TextView userName;//发布话题的用户昵称
        TextView time;//发布话题的时间
        TextView location;//定位地点
        TextView content;//话题的内容
        ImageView image;//话题的图片
        View bottom;
        TextView zanCount;
        TextView chatCount;//聊天消息数量
        TextView viewCount;
        ImageView zanIcon;
        ImageView chatIcon;
        LinearLayout zanLayout;
    }

    // 点赞
    private void likePost(final int type, final ImageView imgZan, final TextView zanText, final int position) {
        // Posts the like with content "0" and the given type in both the like and type fields.
        // Failures are ignored and leave the row unchanged.
        RequestParams params = new RequestParams(); // 通过post的方式提交赞的数据
        params.addBodyParameter("postID", newsList.get(position).ID);
        params.addBodyParameter("content", "0");
        params.addBodyParameter("like", Integer.toString(type));
        params.addBodyParameter("type", Integer.toString(type));
        httpUtils = new HttpUtils();
        httpUtils.configCookieStore(ByteUtils.cookieStore);
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://api.example/SnsController/addResponse", params,
                new RequestCallBack<String>() {
                    // 失败时不处理
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {//如果成功的返回
                        LogUtils.w("================" + arg0.result);
                        // Success is detected by the substring "ret":"0" in the raw response
                        // rather than by parsing it.
                        if (arg0.result.contains("\"ret\":\"0\"")) {
                            imgZan.setEnabled(true);
                            newsList.get(position).isLike = "1";
                            // The new count is the displayed count plus one, so "5" becomes 6. It
                            // is written back both to the view and to responseLike so a redraw
                            // keeps it. The displayed text must be an integer.
                            int count = Integer.parseInt(zanText.getText().toString()) + 1;
                            zanText.setText(count + "");
                            newsList.get(position).responseLike = count + "";
                            // Records a LikeCount event with the analytics agent after each
                            // accepted like.
                            MobclickAgent.onEvent(context, "LikeCount");
                        }
                    }
                });
    }

    /**
     * @param url  点击帖子里面的图片的时候拿到那张图片在服务器中的网址
     */
    private void openPhotoViewer(int position, ArrayList<String> url) {
        Intent intent = new Intent(context, CheckPhotoActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets the viewer start even when context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putStringArrayListExtra("urllist", url);//putStringArrayListExtra(intent的意图,唯一的名称)
        intent.putExtra("position", position);//putExtra 存一个唯一的int数值
        context.startActivity(intent);
    }
    /**
     * @param position 要打开的页面名称
     */
    private void openPage(String position, int sign, int i) {
        Intent intent = new Intent();
        // currentItem is stored before the page starts, whichever label is given.
        PrefsUtil.putInt(context, "currentItem", i);
        // The profile label opens PersonmainActiviity with the author's UserID. The detail label
        // opens TopicDetailActivity_New with the post ID and sign, which is 1 from the reply icon
        // and 0 from the text.
        if ("个人主页".equalsIgnoreCase(position)) {
            intent.setClass(context, PersonmainActiviity.class);
            intent.putExtra("ID", newsList.get(i).UserID);
        } else if ("话题详情".equalsIgnoreCase(position)) {
            intent.setClass(context, TopicDetailActivity_New.class);
            intent.putExtra("postID", newsList.get(i).ID);
            intent.putExtra("sign", sign);
        }
        context.startActivity(intent);
    }

    // 获取帖子的全部图片后打开图片查看
    private void loadPictures(final int i) {
        httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("postID",
                newsList.get(i).ID);

        // The post ID is sent through RequestHelper, and the reply arrives as a raw string for
        // parsing.
        RequestHelper.postWithCallback("https://api.example/SnsController/getPostOf32",
                params, new ResultCallback() {
                    @Override
                    public void onResult(String result) {
                        GsonBuilder gsonBuilder = new GsonBuilder();
                        // Only fields marked with @Expose are read from the reply into
                        // PostDetailBean.
                        gsonBuilder.excludeFieldsWithoutExposeAnnotation();
                        Gson gson = gsonBuilder.create();
                        PostDetailBean postDetailBean = gson.fromJson(result, PostDetailBean.class);
                        // Both branches copy every file URL of the post into pictures. The list is
                        // cleared first so pictures from an earlier post do not remain.
                        if (pictures != null) {
                            pictures.clear();
                            for (int i = 0; i < postDetailBean.errDesc.postDetail.File.size(); i++) {
                                pictures.add(postDetailBean.errDesc.postDetail.File.get(i));
                            }
                        } else {
                            for (int i = 0; i < postDetailBean.errDesc.postDetail.File.size(); i++) {
                                pictures.add(postDetailBean.errDesc.postDetail.File.get(i));
                            }
                        }
                        // The viewer always opens at index 0, the post's first picture.
                        openPhotoViewer(0, pictures);
                    }
                });
    }
}
