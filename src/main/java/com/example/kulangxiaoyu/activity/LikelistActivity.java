/*
 * onCreate shows the count and asks the server for the post's detail. The callback takes the
 * likeList array from the reply, converts it with Gson into the users list and binds it to the
 * adapter. A tap reads the same users list by position, so the rows and the list entries line up.
 */
package com.example.kulangxiaoyu.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.beans.SearchFriendBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.FriendsListAdapter;
import unnamed.RequestHelper;
import unnamed.ResultCallback;
import unnamed.StatusBarUtil;

/**
 * The users who liked the post "postID"; the head shows the count "likecount". Tapping a user opens
 * his page.
 */
public class LikelistActivity extends Activity implements AdapterView.OnItemClickListener {
	private ListView likeList;
	/**
	 * Starts empty, so the adapter and a tap have a list even when the reply fails to parse.
	 */
	private List<SearchFriendBean.FriendslistData> users = new ArrayList<SearchFriendBean.FriendslistData>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_likelist);
		StatusBarUtil.setStatusBar(true, false, this, R.color.daohanglan);
		findViewById(R.id.ib_backarrow).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		String likeCount = getIntent().getStringExtra("likecount");
		((TextView) findViewById(R.id.tv_head)).setText(likeCount == null ? "" : likeCount);
		likeList = (ListView) findViewById(R.id.lv_likes);
		likeList.setOnItemClickListener(this);
		loadLikes(getIntent().getStringExtra("postID"));
	}

	private void loadLikes(String postId) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("postID", postId);
		// The post's detail carries its whole like list.
		RequestHelper.postWithCallback("https://appserv.example/SnsController/getPostOf32", params, new ResultCallback() {
			@Override
			public void onResult(String result) {
				try {
					// The array sits at errDesc.likeList. It is turned back into a string so Gson
					// can map it onto the bean class.
					String list = new JSONObject(result).getJSONObject("errDesc").getJSONArray("likeList").toString();
					// The anonymous TypeToken subclass keeps the generic element type, so Gson
					// builds FriendslistData objects and not plain maps.
					users = new Gson().fromJson(list, new TypeToken<List<SearchFriendBean.FriendslistData>>() {
					}.getType());
				} catch (JSONException e) {
					// On failure, users keeps its earlier value and the adapter is still set
					// below.
					e.printStackTrace();
				}
				// The adapter is created only after the reply arrives, so taps before then cannot
				// index into the list.
				likeList.setAdapter(new FriendsListAdapter(LikelistActivity.this, users));
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list has no header row, so position is the index into users.
		SearchFriendBean.FriendslistData user = users.get(position);
		Intent intent = new Intent(this, PersonmainActiviity.class);
		// The next screen reads the user under the keys "ID", "UserName" and "Icon".
		intent.putExtra("ID", user.ID);
		intent.putExtra("UserName", user.UserName);
		intent.putExtra("Icon", user.Icon);
		startActivity(intent);
	}
}
