/*
 * Builds one tappable child view per adapter item and keeps one index as current, marking only the
 * child at that index selected. setViewAdapter rebuilds all children and reapplies the stored
 * index. A tap on a child that is not current makes it current and then notifies the listeners in
 * the order they were added.
 */
package antistatic.spinnerwheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import antistatic.spinnerwheel.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows all items of its adapter in a row, the current one selected. Tapping another item makes
 * it current and tells every OnItemChangeListener its index.
 */
public abstract class AbstractWheel extends LinearLayout {
	private int currentItem = 0;
	private final List<OnItemChangeListener> itemChangeListeners = new ArrayList<OnItemChangeListener>();

	public AbstractWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewAdapter(ArrayWheelAdapter<?> viewAdapter) {
		removeAllViews();
		for (int i = 0; i < viewAdapter.getItemsCount(); i++) {
			// Each click listener keeps its own position in this final copy, because the loop
			// variable itself can't be captured by the anonymous class.
			final int index = i;
			View item = viewAdapter.getItem(i, this);
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap on the item that is already current does nothing, so listeners hear
					// only real changes. Calling setCurrentItem directly never notifies them.
					if (index != currentItem) {
						setCurrentItem(index);
						for (OnItemChangeListener listener : itemChangeListeners) {
							listener.onItemChange(index);
						}
					}
				}
			});
			// Width 0 with weight 1 splits the width equally, so three items each get a third of
			// the row.
			addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		// Reapplies the kept index to the new children. An index past the new item count leaves no
		// child selected but stays stored.
		setCurrentItem(currentItem);
	}

	public void setCurrentItem(int index) {
		currentItem = index;
		// There is no range check: a negative or too-large index is stored and simply selects no
		// child.
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(i == index);
		}
	}

	public void addItemChangeListener(OnItemChangeListener listener) {
		itemChangeListeners.add(listener);
	}
}
