/*
 * Shows a list of Item objects as a vertical stack of inflated rows, each with the item's text and
 * an icon and background that follow isSelected. The constructor reads colours, margin and icon
 * resources from XML attributes, with defaults for any attribute that is missing. setItems
 * rebuilds every row and gives each one a click handler that flips its Item, repaints it through
 * mostrar and then notifies the listener. The picker holds the caller's Item objects, so a tap
 * changes the objects in the caller's list.
 */
package com.example.librarytag;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * A column of tags, one item_layout per item: its name and an add icon, or a cancel icon and the
 * pressed colour once selected. A tap toggles the item, then tells the OnItemClickListener.
 */
public class CollectionPicker extends LinearLayout {
	/**
	 * Set once in the constructor. They are read when a row is built and again by mostrar on every
	 * tap.
	 */
	int itemBackgroundNormal, itemBackgroundPressed, itemTextColor, itemMargin;
	int addIcon, cancelIcon;
	/**
	 * Read at tap time, so it may be set before or after setItems; while it is null, taps still
	 * toggle but nobody is told.
	 */
	OnItemClickListener listener;

	public CollectionPicker(Context context) {
		// With null attrs, every attribute below falls back to its default.
		this(context, null);
	}

	public CollectionPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// The TypedArray is recycled once all values are copied into fields, so nothing may read
		// it after that.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CollectionPicker);
		itemBackgroundNormal = a.getColor(R.styleable.CollectionPicker_cp_itemBackgroundNormal,
				getResources().getColor(R.color.blue));
		itemBackgroundPressed = a.getColor(R.styleable.CollectionPicker_cp_itemBackgroundPressed,
				getResources().getColor(R.color.red));
		itemTextColor = a.getColor(R.styleable.CollectionPicker_cp_itemTextColor,
				getResources().getColor(R.color.gray));
		itemMargin = a.getDimensionPixelSize(R.styleable.CollectionPicker_cp_itemMargin, 0);
		addIcon = a.getResourceId(R.styleable.CollectionPicker_cp_addIcon, com.mivador.st.R.drawable.ic_add);
		cancelIcon = a.getResourceId(R.styleable.CollectionPicker_cp_cancelIcon, com.mivador.st.R.drawable.ic_cancel);
		a.recycle();
	}

	public void setItems(List<Item> items) {
		// Clears the old rows so a second call replaces the list instead of appending to it; an
		// empty list leaves the picker empty.
		removeAllViews();
		for (int i = 0; i < items.size(); i++) {
			final Item item = items.get(i);
			// A final copy of i, so each click handler reports the index its row had when it was
			// built.
			final int position = i;
			// Inflating with this as parent but without attaching gives the view LinearLayout
			// params, which the cast on the next line relies on.
			final View view = LayoutInflater.from(getContext()).inflate(R.layout.item_layout, this, false);
			LayoutParams params = (LayoutParams) view.getLayoutParams();
			params.setMargins(itemMargin, itemMargin, itemMargin, itemMargin);
			TextView name = (TextView) view.findViewById(R.id.item_name);
			name.setText(item.text);
			name.setTextColor(itemTextColor);
			// Paints the row's starting state, so an item that arrives already selected shows the
			// cancel icon and the pressed colour.
			mostrar(view, item);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Flipped before the listener runs, so the listener sees the new state.
					item.isSelected = !item.isSelected;
					mostrar(view, item);
					if (listener != null) {
						listener.onClick(item, position);
					}
				}
			});
			addView(view);
		}
	}

	/** Icon and background follow isSelected. */
	void mostrar(View view, Item item) {
		((ImageView) view.findViewById(R.id.item_icon)).setImageResource(item.isSelected ? cancelIcon : addIcon);
		// For example, after one tap on an unselected item the row shows cancelIcon on
		// itemBackgroundPressed, and a second tap goes back to addIcon on itemBackgroundNormal.
		view.setBackgroundColor(item.isSelected ? itemBackgroundPressed : itemBackgroundNormal);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}
}
