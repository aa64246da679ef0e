/*
 * Shows found friends as rows with an avatar, sex icon, name and signature. Avatars are cached as
 * files under StoragePaths.appDir + "bitmap/", named by friend ID. An existing file is decoded
 * straight away; otherwise the shared HttpUtils downloads the Icon URL to that path and the
 * callback sets the bitmap. The avatar view's tag holds the row's Icon URL, so a late download can
 * tell whether the recycled row still belongs to the same friend.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.beans.SearchFriendBean;
import com.example.kulangxiaoyu.views.CircleImageView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.List;

public class FriendsListAdapter extends BaseAdapter {

	Context context;

	List<SearchFriendBean.FriendslistData> friends;

	/**
	 * One HttpUtils instance serves every avatar download started by this adapter.
	 */
	private HttpUtils httpUtils;

	public FriendsListAdapter(Context context,
			List<SearchFriendBean.FriendslistData> friends) {
		this.friends = friends;
		this.context = context;
		httpUtils = new HttpUtils();
	}

	public int getCount() {
		return friends.size();
	}

	public Object getItem(int position) {
		return friends.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		final FriendViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.list_friends, null);

			holder = new FriendViewHolder();
			holder.avatar = (CircleImageView) convertView
					.findViewById(R.id.touxiang);

			holder.sexView = (ImageView) convertView
					.findViewById(R.id.iv_sex);
			holder.nameView = (TextView) convertView.findViewById(R.id.mingzi);
			holder.signatureView = (TextView) convertView
					.findViewById(R.id.qianming);

			convertView.setTag(holder);

		} else {
			holder = (FriendViewHolder) convertView.getTag();
		}

		holder.sexView.setVisibility(View.VISIBLE);
		// Sex "1" gives the male icon. Any other value, including an empty one, gives the female
		// icon, and a null Sex throws.
		holder.sexView.setImageResource(this.friends.get(position).Sex.contentEquals("1") ? R.drawable.male : R.drawable.female);

		holder.signatureView.setText(friends.get(position).Signature);
		holder.nameView.setText(friends.get(position).UserName);

		// Tagging with the current Icon lets the download callback check that this view still
		// shows the same friend.
		holder.avatar.setTag(friends.get(position).Icon);

		// cached avatar file, downloaded when missing
		File file = new File(StoragePaths.appDir + "bitmap/"
				+ friends.get(position).ID);
		if (file.exists())
		{
			Bitmap bm = BitmapFactory.decodeFile(StoragePaths.appDir + "bitmap/"
					+ friends.get(position).ID);
			holder.avatar.setImageBitmap(bm);
		} else {
			// The file is saved at the cache path, so later getView calls for this friend take the
			// file branch instead of downloading again.
			httpUtils.download(friends.get(position).Icon, file
					.getAbsolutePath(), new RequestCallBack<File>() {

				@Override
				public void onSuccess(ResponseInfo<File> responseInfo) {

					File storePath = responseInfo.result;
					Bitmap bm = BitmapFactory.decodeFile(storePath
							.getAbsolutePath());

					// The check compares the tag by reference with the current item's Icon. When
					// the view was recycled for another friend, the tag differs and the bitmap is
					// not applied.
					if (holder.avatar.getTag() == friends.get(position).Icon) {
						holder.avatar.setImageBitmap(bm);

					}

				}

				@Override
				public void onFailure(HttpException error, String msg) {

				}
			});
		}

		return convertView;
	}

	class FriendViewHolder {
		ImageView sexView;
		TextView nameView;
		TextView signatureView;
		CircleImageView avatar;
	}

}
