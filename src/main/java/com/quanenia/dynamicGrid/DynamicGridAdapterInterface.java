package com.quanenia.dynamicGrid;

public interface DynamicGridAdapterInterface {

	/**
	 * Moves an item from one position to another
	 * 
	 * @param newPosition
	 * @param oldPosition
	 */
	void reorderItems(int newPosition, int oldPosition);

	/**
	 * Asked with a single position, separate from the moves done by reorderItems.
	 */
	boolean canReorder(int position);
	
	int getColumnCount();
}
