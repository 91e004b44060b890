package com.example.librarytag;

/**
 * One tag of a CollectionPicker.
 */
public class Item {
	public String id;
	public String text;
	/** Toggled by a tap, before the picker's OnItemClickListener is called. */
	public boolean isSelected;

	public Item(String id, String text) {
		this.id = id;
		this.text = text;
	}
}
