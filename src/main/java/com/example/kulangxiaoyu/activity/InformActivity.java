/*
 * Clears the flag, then posts a request with no parameters. The callback parses the "errDesc"
 * array into one map per message and binds the maps to a platform two-line SimpleAdapter.
 */
package com.example.kulangxiaoyu.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.coollang.apacs.R;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.PrefsUtil;
import unnamed.RequestHelper;
import unnamed.ResultCallback;
import unnamed.StatusBarUtil;

/**
 * The user's message inbox, opened from a push of type 0 or from the stored push flag. Each row
 * shows a message's content and time as the server lists them. Opening it clears the red-dot flag
 * "havenewmessage".
 */
public class InformActivity extends Activity {
	private ListView messageList;
	private TextView emptyText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inform);
		StatusBarUtil.setStatusBar(true, false, this, R.color.daohanglan);
		findViewById(R.id.ib_backarrow).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		messageList = (ListView) findViewById(R.id.lv_inform);
		emptyText = (TextView) findViewById(R.id.tv_empty);
		// emptyText shows whenever the list has no rows. That covers the wait before the reply
		// arrives, an empty inbox and a reply that fails to parse.
		messageList.setEmptyView(emptyText);
		// The flag is cleared before the request, so it goes off even if loading fails.
		PrefsUtil.putBoolean(this, "havenewmessage", false);
		loadMessages();
	}

	private void loadMessages() {
		RequestHelper.postWithCallback("https://appserv.example/InformController/getInformList", new RequestParams(), new ResultCallback() {
			@Override
			public void onResult(String result) {
				List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
				try {
					// A reply without "errDesc", or one that is not JSON, throws and falls to the
					// catch below.
					JSONArray messages = new JSONObject(result).getJSONArray("errDesc");
					for (int i = 0; i < messages.length(); i++) {
						JSONObject message = messages.getJSONObject(i);
						Map<String, String> row = new HashMap<String, String>();
						// optString returns an empty string for a missing key, so one incomplete
						// message does not stop the loop.
						row.put("Content", message.optString("Content"));
						row.put("CreateTime", message.optString("CreateTime"));
						rows.add(row);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// "Content" goes to the first line of each row and "CreateTime" to the second.
				messageList.setAdapter(new SimpleAdapter(InformActivity.this, rows,
						android.R.layout.simple_list_item_2, new String[] { "Content", "CreateTime" },
						new int[] { android.R.id.text1, android.R.id.text2 }));
			}
		});
	}
}
