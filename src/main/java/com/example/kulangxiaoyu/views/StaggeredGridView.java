package com.example.kulangxiaoyu.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Two-column grid for the topic pictures. TopicGridAdapter sizes each cell from this grid's inner
 * width split in two. Rows here line up like a GridView's; cells are not staggered by height.
 */
public class StaggeredGridView extends GridView {

	public StaggeredGridView(Context context) {
		super(context);
		setNumColumns(2);
	}

	public StaggeredGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setNumColumns(2);
	}
}
