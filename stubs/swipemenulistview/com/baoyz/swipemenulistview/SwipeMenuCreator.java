// Stand-in for com.baoyz.swipemenulistview.SwipeMenuCreator, written from the app's callers.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
	/** Fills the menu of one list row with its items. */
	void create(SwipeMenu menu);
}
