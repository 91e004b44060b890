package com.example.librarytag;

/**
 * Implement this to receive call backs when a item is click.
 */
public interface OnItemClickListener {
	/**
	 * Calls when a item is click.
	 * @param item the item which is click.
	 * @param position the position of the item.
	 */
	public void onClick(Item item, int position);
}
