/*
 * Renders the replies of a post, each with an avatar, name, content, time and an optional quoted
 * line. When a reply quotes another one (Quote.ID set), the reply content and the quoted content
 * are built as small HTML strings with a colored prefix. All user text goes through
 * TextUtils.htmlEncode before Html.fromHtml, so it shows as literal text. Replies without a quote
 * show plain content and hide the quote view. An empty CreateTime is replaced by a localized "just
 * now" chosen from the MyApplication region flags.
 */
package unnamed;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.beans.PostDetailBean;
import com.example.kulangxiaoyu.views.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ReplyListAdapter extends BaseAdapter {

    Context context;

    List<PostDetailBean.errDesc.Response> responses;


    public ReplyListAdapter(Context context, List<PostDetailBean.errDesc.Response> responses) {
        this.context = context;
        this.responses = responses;

    }

    public int getCount() {
        return responses.size();
    }

    public Object getItem(int position) {
        return responses.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ReplyViewHolder the;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.list_response_new,
                    null);

            the = new ReplyViewHolder();
            the.avatar = (CircleImageView) convertView
                    .findViewById(R.id.touxiang);
            the.nameView = (TextView) convertView.findViewById(R.id.mingzi);
            the.contentView = (TextView) convertView
                    .findViewById(R.id.qianming);
            the.timeView = (TextView) convertView.findViewById(R.id.time);
            the.quoteView = (TextView) convertView.findViewById(R.id.perent);

            convertView.setTag(the);

        } else {
            the = (ReplyViewHolder) convertView.getTag();
        }

        // A non-null Quote.ID marks a reply to another reply. Both branches set quoteView's
        // visibility, so a recycled row never keeps a stale state.
        if (responses.get(position).Quote.ID != null) {
            // Limit 2 splits only at the first ':'. Example: "Tom:hi:there" gives "Tom" and
            // "hi:there", shown as the reply label, a colored "Tom：" and then "hi:there".
            String[] split = responses.get(position).Content.split(":", 2);
            String text = "";
            if (split.length > 1) {
                text = context.getString(R.string.reply) + "<font color='#f16509'>" + TextUtils.htmlEncode(split[0]) + "：</font>" + TextUtils.htmlEncode(split[1]);
            } else {
                // Without a ':' the quoted user's name, prefixed with @, is the colored target and
                // the whole content follows.
                text = context.getString(R.string.reply) + "<font color='#f16509'>@" + TextUtils.htmlEncode(responses.get(position).Quote.UserName)
                        + "：</font>" + TextUtils.htmlEncode(responses.get(position).Content);
            }
            the.contentView.setText(Html.fromHtml(text));

            the.quoteView.setVisibility(View.VISIBLE);
            String text2 = "";

            // For the quoted line, any text before the first ':' is dropped and replaced by @ plus
            // the quoted user's name.
            String[] split2 = responses.get(position).Quote.Content.split(":", 2);
            if (split2.length > 1) {
                text2 = "<font color='#f16509'>@" + TextUtils.htmlEncode(responses.get(position).Quote.UserName) + ":</font>"
                        + TextUtils.htmlEncode(split2[1]);
            } else {
                text2 = "<font color='#f16509'>@" + TextUtils.htmlEncode(responses.get(position).Quote.UserName) + ":</font>"
                        + TextUtils.htmlEncode(responses.get(position).Quote.Content);
            }
            the.quoteView.setText(Html.fromHtml(text2));
        } else {
            the.quoteView.setVisibility(View.GONE);
            the.contentView.setText(responses.get(position).Content);
        }

        String timeSpanStr = responses.get(position).CreateTime;
        if (TextUtils.isEmpty(responses.get(position).CreateTime)) {
            // China is tested before Indonesia, so if both flags are true the Chinese text is
            // used; if neither is set, "now" is used.
            boolean isChina = MyApplication.getInstance().isChina;
            boolean isIndoesia = MyApplication.getInstance().isIndonesia;
            if (isChina) {
                timeSpanStr = "刚刚";
            } else if (isIndoesia) {
                timeSpanStr = "baru saja";
            } else {
                timeSpanStr = "now";
            }
        }
        the.timeView.setText(timeSpanStr);
        the.nameView.setText(responses.get(position).UserName);
        // ImageLoader fetches the avatar by its URL asynchronously into the row's avatar view.
        ImageLoader.getInstance().displayImage(responses.get(position).Icon, the.avatar);

        return convertView;
    }

    class ReplyViewHolder {
        TextView contentView;
        TextView nameView;
        TextView timeView;
        TextView quoteView;
        CircleImageView avatar;
    }

}
