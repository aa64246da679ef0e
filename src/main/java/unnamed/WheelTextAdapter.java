package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Base of the adapters of WheelView: each item is the given row layout, with the item's text set on
 * the row's text view. Subclasses give the item count and texts; the wheel reports its current
 * index through setCurrentIndex.
 */
public abstract class WheelTextAdapter {

	protected Context context;
	protected int itemResource;
	protected int itemTextResource;
	protected int currentIndex;

	protected WheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		this.itemResource = itemResource;
		this.itemTextResource = itemTextResource;
	}

	public void setItemTextResource(int itemTextResource) {
		this.itemTextResource = itemTextResource;
	}

	public abstract int getItemsCount();

	public abstract CharSequence getItemText(int index);

	public View getItem(int index, View cachedView, ViewGroup parent) {
		if (cachedView == null) {
			cachedView = View.inflate(context, itemResource, null);
		}
		((TextView) cachedView.findViewById(itemTextResource)).setText(getItemText(index));
		return cachedView;
	}

	public void setCurrentIndex(int index) {
		currentIndex = index;
	}
}
