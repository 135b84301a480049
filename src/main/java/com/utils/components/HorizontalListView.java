/*
 * Lays out an adapter's item views side by side in one horizontal LinearLayout, which is the
 * single child a HorizontalScrollView may hold.
 */
package com.utils.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A horizontally scrolling list: one row per adapter item, rebuilt on each setAdapter.
 */
public class HorizontalListView extends HorizontalScrollView {
	/**
	 * Holds every item view; setAdapter refills it.
	 */
	private LinearLayout rows;

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		rows = new LinearLayout(context);
		rows.setOrientation(LinearLayout.HORIZONTAL);
		addView(rows);
	}

	public void setAdapter(ListAdapter adapter) {
		// Each item view is made with a null convertView, so no view is reused, and an adapter
		// with no items leaves the row empty.
		rows.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			rows.addView(adapter.getView(i, null, rows));
		}
	}
}
