// Stand-in for com.baoyz.swipemenulistview.SwipeMenuListView, written from the app's callers: a ListView whose
// rows slide left under a horizontal swipe to show the menu that the SwipeMenuCreator fills; a tap on a menu
// button reports (row position, menu, button index) to the OnMenuItemClickListener, and the menu closes unless
// the listener returns true. A touch outside an open menu closes it.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		/** Returns true to keep the menu open. */
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private SwipeMenuCreator menuCreator;
	private OnMenuItemClickListener onMenuItemClickListener;
	private final int touchSlop;
	private float downX, downY, startOffset;
	private Row touchRow, openRow;
	private boolean swiping, swallow;

	public SwipeMenuListView(Context context) {
		this(context, null);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
		this.onMenuItemClickListener = onMenuItemClickListener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		openRow = null;
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			down(ev);
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !swiping && !swallow && beginSwipe(ev)) {
			return true;
		}
		return swiping || swallow || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (swallow) {
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				swallow = false;
			}
			return true;
		}
		if (action == MotionEvent.ACTION_MOVE && !swiping && beginSwipe(ev)) {
			// 列表自己的按下/长按到此为止
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
		}
		if (swiping) {
			if (action == MotionEvent.ACTION_MOVE) {
				touchRow.setOffset(Math.max(0, Math.min(touchRow.menuWidth(), startOffset - (ev.getX() - downX))));
			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				swiping = false;
				if (touchRow.offset > touchRow.menuWidth() / 2f) {
					touchRow.setOffset(touchRow.menuWidth());
					openRow = touchRow;
				} else {
					touchRow.setOffset(0);
					if (openRow == touchRow) {
						openRow = null;
					}
				}
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	private void down(MotionEvent ev) {
		downX = ev.getX();
		downY = ev.getY();
		swiping = false;
		swallow = false;
		touchRow = null;
		int position = pointToPosition((int) downX, (int) downY);
		if (position != INVALID_POSITION) {
			View child = getChildAt(position - getFirstVisiblePosition());
			if (child instanceof Row) {
				touchRow = (Row) child;
			}
		}
		// 菜单开着时，点在菜单以外只把它关上
		if (openRow != null && (touchRow != openRow || downX < openRow.getWidth() - openRow.offset)) {
			openRow.setOffset(0);
			openRow = null;
			swallow = touchRow != null;
		}
	}

	private boolean beginSwipe(MotionEvent ev) {
		float dx = ev.getX() - downX;
		float dy = ev.getY() - downY;
		if (touchRow == null || touchRow.menuWidth() == 0 || Math.abs(dx) <= touchSlop || Math.abs(dx) <= Math.abs(dy)) {
			return false;
		}
		swiping = true;
		startOffset = touchRow.offset;
		downX = ev.getX();
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return true;
	}

	/** One list row: the adapter's view over its menu, which slides in from the right. */
	private class Row extends FrameLayout {
		View content;
		SwipeMenu menu;
		LinearLayout menuView;
		int position;
		float offset;

		Row(Context context) {
			super(context);
		}

		int menuWidth() {
			return menuView == null ? 0 : menuView.getWidth();
		}

		void setContent(View view) {
			if (view == content) {
				return;
			}
			if (content != null) {
				removeView(content);
			}
			content = view;
			ViewGroup.LayoutParams lp = view.getLayoutParams();
			addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, lp != null && lp.height != LayoutParams.MATCH_PARENT ? lp.height : LayoutParams.WRAP_CONTENT));
			setOffset(offset);
		}

		void buildMenu() {
			menu = new SwipeMenu();
			menuCreator.create(menu);
			menuView = new LinearLayout(getContext());
			for (int i = 0; i < menu.items.size(); i++) {
				final int index = i;
				SwipeMenuItem item = menu.items.get(i);
				LinearLayout button = new LinearLayout(getContext());
				button.setOrientation(LinearLayout.VERTICAL);
				button.setGravity(Gravity.CENTER);
				button.setBackground(item.background);
				if (item.icon != 0) {
					ImageView icon = new ImageView(getContext());
					icon.setImageResource(item.icon);
					button.addView(icon);
				}
				if (item.title != null) {
					TextView title = new TextView(getContext());
					title.setText(item.title);
					title.setGravity(Gravity.CENTER);
					if (item.titleSize > 0) {
						title.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.titleSize);
					}
					title.setTextColor(item.titleColor);
					button.addView(title);
				}
				button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						boolean keepOpen = onMenuItemClickListener != null
								&& onMenuItemClickListener.onMenuItemClick(position, menu, index);
						if (!keepOpen) {
							setOffset(0);
							if (openRow == Row.this) {
								openRow = null;
							}
						}
					}
				});
				menuView.addView(button, new LinearLayout.LayoutParams(item.width, LinearLayout.LayoutParams.MATCH_PARENT));
			}
			addView(menuView, 0, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.RIGHT));
			menuView.addOnLayoutChangeListener(new OnLayoutChangeListener() {
				@Override
				public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
					setOffset(offset);
				}
			});
			setOffset(0);
		}

		void setOffset(float offset) {
			this.offset = offset;
			if (content != null) {
				content.setTranslationX(-offset);
			}
			if (menuView != null) {
				menuView.setTranslationX(menuView.getWidth() - offset);
				menuView.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
			}
		}
	}

	/** Wraps each of the app's row views into a Row carrying the menu. */
	private class MenuAdapter implements WrapperListAdapter {
		private final ListAdapter adapter;

		MenuAdapter(ListAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Row row = convertView instanceof Row ? (Row) convertView : new Row(getContext());
			row.setContent(adapter.getView(position, row.content, row));
			row.position = position;
			if (row.menu == null && menuCreator != null) {
				row.buildMenu();
			}
			if (row == openRow) {
				openRow = null;
			}
			row.setOffset(0);
			return row;
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return adapter;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return adapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return adapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			adapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			adapter.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return adapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return adapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return adapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return adapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return adapter.isEmpty();
		}
	}
}
