/*
 * A search page that reads its title, starting text, hint and history category ("type") from its
 * arguments, lists earlier searches of that category from the search_history table, and hands the
 * chosen text back to the caller with RESULT_OK. The confirm button, the keyboard's search action
 * and a tap on a history row all end in finishWithText, which records the term and closes the
 * page. freshAddlay rebuilds the history rows from the database after each delete, so the table is
 * the only source of the list. onActivityResult also handles a barcode scan result by looking the
 * scanned value up as a CustomerID and opening a detail page when it matches.
 */
package com.miterex.dms.ui.activity.visit;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.miterex.dms.R;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.Utils;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.StrUtil;

import java.util.ArrayList;

public class SearchMain extends BaseFragment {
	/**
	 * Kept across onCreateView calls so the inflated layout and its listeners are built once and
	 * reused when the fragment view is recreated.
	 */
	private View root;
	private ImageView ivScan;
	private EditText editText;

	public SearchMain() {
		setPageName("search_main");
	}

	private DBUtil dbUtil;
	/**
	 * History category taken from the "type" argument; every search_history query and insert here
	 * is filtered by it.
	 */
	private String type;
	public static final String CustType = "0";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setUseBack(true);
		dbUtil = TrSetData.getDbUser();
		if (root == null) {
			root = View.inflate(manageActivity, R.layout.search_main, null);
		} else {
			// A reused root may still be attached to its old container, and Android throws if a
			// view with a parent is added again, so it is detached first.
			ViewGroup p = (ViewGroup) root.getParent();
			if (p != null) {
				p.removeView(root);
			}
		}

		// Setting a click listener makes the root clickable, so touches on empty areas are
		// consumed here instead of reaching views behind this fragment.
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		/*******************
		 * 设置返回按钮的点击事件
		 */
		setBtnBack(root);

		Bundle bundle = getArguments();
		String title = bundle.getString("title");
		String search = bundle.getString("search");
		String hint = bundle.getString("hint");
		type = bundle.getString("type");

		((TextView) root.findViewById(R.id.txtTop)).setText(title);
		editText = (EditText) root.findViewById(R.id.edit);
		editText.setHint(hint);
		editText.setText(search);
		root.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Removes every history entry of the current type, then freshAddlay redraws the
				// now empty list.
				String sql = "delete from search_history where type='" + type + "'";
				dbUtil.execSQL(sql, null);
				freshAddlay();
			}
		});

		// The header's secondary text view is reused as the confirm button and submits whatever is
		// typed, including an empty string.
		final TextView txt = (TextView) root.findViewById(R.id.txtTop2);
		txt.setText(R.string.sure);
		txt.setTextColor(0xffffffff);
		txt.setVisibility(View.VISIBLE);
		txt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String str = editText.getText().toString();
				finishWithText(str);
			}
		});

		final ImageView img = (ImageView) root.findViewById(R.id.qk);

		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The clear icon is shown only while there is text to clear.
				if (s.length() == 0 || s.equals("")) {
					img.setVisibility(View.GONE);
				} else {
					img.setVisibility(View.VISIBLE);
					img.setImageResource(R.drawable.cha_lan);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the search action is consumed; returning false for other actions leaves
				// them to the default editor handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// 隐藏软键盘
					Utils.hideSoftKeyboard(getActivity());
					String str = editText.getText().toString();
					finishWithText(str);
					return true;
				}
				return false;
			}
		});

		// The shared touch listener only swaps the icon while pressed and returns false, so this
		// click listener still fires.
		img.setOnTouchListener(listener);
		img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				editText.setText("");
			}
		});

		freshAddlay();
		return root;
	}

	/**
	 * For a non-empty term the matching row is deleted before the insert, so each term appears at
	 * most once per type. An empty or null term is not stored but is still returned to the caller.
	 */
	private void finishWithText(String str) {
		if (str != null && str.length() > 0) {
			dbUtil.execSQL("delete from search_history where seartch_str=? and type=?", new String[] { str, type });
			String newsql = DBUtil.getInsertSQL("search_history", new String[] { "seartch_str", "type" });
			dbUtil.execSQL(newsql, new String[] { str, type });
		}

		Intent it = new Intent();
		it.putExtra("search", str);
		// The result always carries the "search" extra, even when it is empty.
		finishFragmentWhitReslut(Activity.RESULT_OK, it);
	}

	/**
	 * Reads all seartch_str values for the current type, clears the container and inflates one row
	 * per value, each with a select action and a delete action.
	 */
	private void freshAddlay() {

		ArrayList<String> list = new ArrayList<String>();
		String sql = "select * from search_history where type='" + type + "'";
		Cursor cursor = dbUtil.getRawSql(sql, null);
		if (cursor != null) {
			// moveToFirst is called only when rows exist, so the do-while never reads from an
			// empty cursor.
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					list.add(cursor.getString(cursor.getColumnIndex("seartch_str")));
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		LinearLayout add = (LinearLayout) root.findViewById(R.id.add);
		// Old rows are removed first; without this, each refresh would append a second copy of the
		// history.
		add.removeAllViews();

		for (int i = 0; i < list.size(); i++) {
			View item = View.inflate(manageActivity, R.layout.search_item, null);
			TextView txt = (TextView) item.findViewById(R.id.text);
			ImageView iv = (ImageView) item.findViewById(R.id.lishi);
			iv.setImageResource(R.drawable.lishi);
			txt.setText(list.get(i));
			add.addView(item);
			item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The term is read back from the tapped row's own text view rather than from
					// the loop variables.
					TextView txt = (TextView) v.findViewById(R.id.text);
					finishWithText(txt.getText().toString());
				}
			});

			ImageView iv2 = (ImageView) item.findViewById(R.id.delete);
			iv2.setImageResource(R.drawable.cha_lan);
			iv2.setOnTouchListener(listener);
			// The term is stored as the view tag so the delete handler knows which row to remove
			// before refreshing the list.
			iv2.setTag(list.get(i));
			iv2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String name = StrUtil.nullToStr(v.getTag());
					dbUtil.execSQL("delete from search_history where seartch_str=? and type=?",
							new String[] { name, type });
					freshAddlay();
				}
			});
		}
	}

	/**
	 * Shows the pressed icon on ACTION_DOWN and restores the normal one on ACTION_UP; returning
	 * false lets the normal click handling run afterwards.
	 */
	private View.OnTouchListener listener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				((ImageView) v).setImageResource(R.drawable.cha_hui);
				break;
			case MotionEvent.ACTION_UP:
				((ImageView) v).setImageResource(R.drawable.cha_lan);
				break;
			}
			return false;
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// parseActivityResult returns null for results that are not from the scanner, in which
		// case only the superclass handling runs.
		IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
		if (result != null) {
			if (result.getContents() != null) {
				if (result.getContents().length() > 0) {
					SdDetail sdDetail = new SdDetail();
					Bundle bundle = new Bundle();
					bundle.putString("id", result.getContents());
					DBUtil dbUtil = TrSetData.getDbUser();
					// The scanned contents are used as a CustomerID; with at least one match the
					// detail page opens with request code 2 and the value under "id", otherwise a
					// toast is shown.
					Cursor cursor = dbUtil.getRawSql(
							"select * from Bas_Customer where CustomerID=?", new String[] { result.getContents() });
					if (cursor != null) {
						if (cursor.getCount() > 0) {

							openPageForResult(sdDetail, bundle, 2);
						} else {
							DialogUtil.showToast("扫描的门店不存在");
						}
						cursor.close();
					}
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

}
