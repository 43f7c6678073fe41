/*
 * Offers the same single-choice no-order reason picker as a standalone activity, taking its inputs
 * from Intent extras. onCreate places the inflated layout into the base class's center area and
 * hides its top bar. It then calls initData to load the saved reason and the reason dictionary
 * before initAddLay builds the rows. save writes the selected reason ID to SFA_Visit, inserts the
 * task record and finishes with result code 99; when isSave is true, no Done button or row
 * listeners are attached.
 */
package com.miterex.dms.ui.activity.visit;

import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miterex.dms.R;
import com.miterex.dms.model.DictionaryModel;
import com.miterex.dms.ui.activity.BaseActivity2;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.util.DateUtil;

import java.util.ArrayList;

public class WddyyMainAct extends BaseActivity2 {
	private View root;
	private ArrayList<DictionaryModel> lists;
	private LinearLayout add;
	private String VisitID;
	private String TaskID;
	private String selectId;
	private boolean isSave;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		root = View.inflate(this, R.layout.wddyy_main, null);
		linearCenter.setVisibility(View.VISIBLE);
		linearCenter.addView(root);
		// The layout carries its own title bar, so the inherited top bar is hidden.
		linearTop.setVisibility(View.GONE);
		setBtnBack(root);
		// Must run before initAddLay, which needs lists and selectId.
		initData();
		((TextView) root.findViewById(R.id.txtTop)).setText(R.string.wddyy);
		add = (LinearLayout) root.findViewById(R.id.add);
		TextView txtTop2 = ((TextView) root.findViewById(R.id.txtTop2));
		// isSave marks a read-only view: the Done button is hidden and the selection cannot
		// change.
		if (isSave) {
			txtTop2.setVisibility(View.GONE);
		} else {
			txtTop2.setVisibility(View.VISIBLE);
			txtTop2.setText(R.string.wc);
			txtTop2.setTextColor(Color.WHITE);
			txtTop2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					save();
				}
			});
		}
		initAddLay();
	}

	@Override
	public void initView(Bundle savedInstanceState) {

	}

	@Override
	public void initData() {
		VisitID = getIntent().getStringExtra("VisitID");
		TaskID = getIntent().getStringExtra("TaskID");
		isSave = getIntent().getBooleanExtra("isSave", false);
		String sql = "select NoOrderReasonID from SFA_Visit where VisitID="
				+ sqlLiteral(VisitID);
		Cursor cursor = TrSetData.getDbUser().getRawSql(sql, null);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				selectId = cursor.getString(cursor
						.getColumnIndex("NoOrderReasonID"));
			}
			cursor.close();
		}
		lists = DictionaryModel.getListData("NoOrderReason");
	}

	private void initAddLay() {
		add.removeAllViews();
		// the container's tag holds the index of the selected reason, -1 if none
		add.setTag(-1);
		for (int i = 0; i < lists.size(); i++) {
			DictionaryModel m = lists.get(i);
			View item = View.inflate(this, R.layout.ycbf_item, null);
			((TextView) item.findViewById(R.id.text)).setText(m.Name);
			CheckBox check = (CheckBox) item.findViewById(R.id.check);
			check.setButtonDrawable(getSkinDrawable(R.drawable.check_bg));
			// Taps reach only the row listener, which enforces a single checked row.
			check.setClickable(false);
			// When no reason is saved, selectId is null and nothing matches, so the tag stays -1.
			if (m.ID.equals(selectId)) {
				check.setChecked(true);
				add.setTag(i);
			}
			item.setTag(i);
			add.addView(item);
			if (!isSave) {
				item.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						int pos = (Integer) v.getTag();
						int prePos = (Integer) add.getTag();
						CheckBox check = (CheckBox) v.findViewById(R.id.check);
						// Example: with row 1 selected, tapping row 3 unchecks row 1, checks row 3
						// and sets the tag to 3.
						if (prePos >= 0) {
							((CheckBox) add.getChildAt(prePos).findViewById(
									R.id.check)).setChecked(false);
							check.setChecked(true);
							add.setTag(pos);
						} else {
							check.setChecked(true);
							add.setTag(pos);
						}
					}
				});
			}
		}
	}

	public void save() {
		int pos = (Integer) add.getTag();
		// The toast asks for a choice, and nothing is written until one exists.
		if (pos < 0) {
			DialogUtil.showToast(getString(R.string.ts_wdd_selectyy));
			return;
		}
		String st = getIntent().getStringExtra("st");
		String yy = "NoOrderReasonID=" + sqlLiteral(lists.get(pos).ID) + " ";
		String sql = "update SFA_Visit set " + yy + "where VisitID="
				+ sqlLiteral(VisitID);
		// The visit row is updated before the task insert and before the result is returned to the
		// caller.
		TrSetData.getDbUser().execSQL(sql);
		String CreateDate = DateUtil.getDateStr("yyyy-MM-dd HH:mm:ss");
		ZcbfMain.insertTask(VisitID, TaskID, st, CreateDate);
		setResult(99);
		finish();
	}

	/**
	 * Wraps a value in single quotes and doubles any inner quote, so x'y becomes 'x''y'; a null
	 * value yields 'null'.
	 */
	private static String sqlLiteral(String value) {
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}
}
