/*
 * Lets the user pick one no-order reason for a visit inside a fragment and stores it on the visit
 * record. initData reads the visit and task IDs and the read-only flag from the arguments, along
 * with the reason already saved in SFA_Visit, and then loads the reason dictionary. initAddLay
 * builds one checkbox row per reason and keeps the single selection in the row container's tag.
 * save writes that choice back, records the task through ZcbfMain and closes with result 99.
 */
package com.miterex.dms.ui.activity.visit;

import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miterex.dms.R;
import com.miterex.dms.model.DictionaryModel;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.util.DateUtil;

import java.util.ArrayList;

public class WddyyMain extends BaseFragment{
	private View root;
	private ArrayList<DictionaryModel> lists;
	private LinearLayout add;
	private String VisitID;
	private String TaskID;
	private String selectId;
	private boolean isSave;
	public WddyyMain() {
		setPageName(this.getClass().getSimpleName());
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Runs on every view creation, even when root is reused, so the saved reason is re-read
		// from the database each time.
		initData();
		if(root==null){
			root = View.inflate(manageActivity, R.layout.wddyy_main, null);
		}else{
			// A reused root may still be attached to its previous container, so it is detached
			// here so that it can be added again.
			ViewGroup parent = (ViewGroup) root.getParent();
			if (parent != null) {
				parent.removeView(root);
			}
		}
		// The empty listener makes root clickable, so taps on blank areas stop here.
		root.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		((TextView)root.findViewById(R.id.txtTop)).setText(R.string.wddyy);
		setBtnBack(root);
		add = (LinearLayout) root.findViewById(R.id.add);
		TextView txtTop2 =((TextView)root.findViewById(R.id.txtTop2));
		if(isSave){
			txtTop2.setVisibility(View.GONE);
		}else{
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
		return root;
	}
	
	public void initData() {
		VisitID = getArguments().getString("VisitID");
		TaskID = getArguments().getString("TaskID");
		isSave =  getArguments().getBoolean("isSave",false);
		String sql = "select NoOrderReasonID from SFA_Visit where VisitID="+sqlLiteral(VisitID);
		Cursor cursor = TrSetData.getDbUser().getRawSql(sql, null);
		if(cursor!=null){
			if(cursor.getCount()>0){
				cursor.moveToFirst();
				selectId = cursor.getString(cursor.getColumnIndex("NoOrderReasonID"));
			}
			cursor.close();
		}
		lists = DictionaryModel.getListData("NoOrderReason");
	}
	private void initAddLay() {
		// Clearing first keeps a reused root from collecting duplicate rows.
		add.removeAllViews();
		// the container's tag holds the index of the selected reason, -1 if none
		add.setTag(-1);
		for (int i = 0; i < lists.size(); i++) {
			DictionaryModel m = lists.get(i);
			View item = View.inflate(manageActivity, R.layout.ycbf_item, null);
			((TextView)item.findViewById(R.id.text)).setText(m.Name);
			CheckBox check = (CheckBox) item.findViewById(R.id.check);
			check.setButtonDrawable(manageActivity.getSkinDrawable(R.drawable.check_bg));
			// The checkbox ignores taps itself; selection changes only through the row listener
			// below.
			check.setClickable(false);
			// selectId stays null when the visit has no row or no saved reason, so nothing is
			// checked and the tag stays -1.
			if(m.ID.equals(selectId)){
				check.setChecked(true);
				add.setTag(i);
			}
			item.setTag(i);
			add.addView(item);
			// In read-only mode the rows get no listener, so the loaded selection cannot change.
			if(!isSave){
				item.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						int pos = (Integer) v.getTag();
						int prePos = (Integer) add.getTag();
						CheckBox check = (CheckBox) v.findViewById(R.id.check);
						// Example: with row 2 selected, tapping row 0 unchecks row 2, checks row 0
						// and sets the tag to 0; tapping the selected row leaves it checked.
						if(prePos>=0){
							((CheckBox)add.getChildAt(prePos).findViewById(R.id.check)).setChecked(false);
							check.setChecked(true);
							add.setTag(pos);
						}else{
							check.setChecked(true);
							add.setTag(pos);
						}
					}
				});
			}
		}
	}
	
	public void save(){
		int pos  = (Integer) add.getTag();
		// Without a selection nothing is written and the screen stays open.
		if(pos<0){
			DialogUtil.showToast(getString(R.string.ts_wdd_selectyy));
			return;
		}
		String st = getArguments().getString("st");
		String yy = "NoOrderReasonID="+sqlLiteral(lists.get(pos).ID)+" ";
		String sql = "update SFA_Visit set "+yy+"where VisitID="+sqlLiteral(VisitID);
		TrSetData.getDbUser().execSQL(sql);
		String CreateDate = DateUtil.getDateStr("yyyy-MM-dd HH:mm:ss");
		ZcbfMain.insertTask(VisitID,TaskID,st,CreateDate);
		finishFragmentWhitReslut(99,null);
	}

	/**
	 * Quotes a value as an SQL string literal and doubles embedded single quotes, so a'b becomes
	 * 'a''b'; null becomes the text 'null'.
	 */
	private static String sqlLiteral(String value) {
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}
}
