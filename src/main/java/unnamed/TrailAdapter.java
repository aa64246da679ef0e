/*
 * Lists File objects, one CheckBox row per file, with the file name decoded as UTF-8 URL text.
 * Only the row whose index equals selectedPosition is checked, and the starting value -1 matches
 * no row. setFiles swaps the array and redraws the list. setSelectedPosition only stores the
 * index, so the caller must redraw for the check to move.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.coollang.apacs.R;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Saved swing trail files, one row each with the decoded file name. The row at the selected
 * position is shown checked.
 */
public class TrailAdapter extends BaseAdapter {

	private Context context;
	private File[] files;
	private int selectedPosition = -1;

	public TrailAdapter(Context context, File[] files) {
		this.context = context;
		this.files = files;
	}

	public void setFiles(File[] files) {
		this.files = files;
		notifyDataSetChanged();
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	@Override
	public int getCount() {
		return files.length;
	}

	@Override
	public Object getItem(int position) {
		return files[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_trail, null);
		}
		CheckBox nameBox = (CheckBox) convertView.findViewById(R.id.cb_trailname);
		// Stored names are URL-encoded.
		String name = files[position].getName();
		try {
			// For example, "my%20trail" becomes "my trail". If the charset is refused, the raw
			// file name is shown.
			name = URLDecoder.decode(name, "utf8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		nameBox.setText(name);
		// This is set on every bind, so a recycled row loses a check left from its earlier
		// position.
		nameBox.setChecked(position == selectedPosition);
		return convertView;
	}
}
