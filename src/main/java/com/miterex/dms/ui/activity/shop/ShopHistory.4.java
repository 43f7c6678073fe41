package com.miterex.dms.ui.activity.shop;

import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseValue;
import com.miterex.dms.model.SFAOrderHeader;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.widget.VerticalDrawerLayout;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.core.AppR;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.StrUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 历史单据
 */

public class ShopHistory extends HzBaseActivity {

	private List<SFAOrderHeader> showData;

	private int txtTopMoudle;
	private int txtTop;

	private TextView tvOrderNum;
	private TextView tvTotalAmount;
	private TextView tvTotalType;
	private TextView tvTotalNum;
	private ImageView ivSelect;
	private TextView tvPageInfo;// 显示已经加载多少条
	private TextView tvMaterType;

	private LinkedHashMap<String, HashMap<String, String>> orderIdMap;
	private LinkedHashMap<String, SFAOrderHeader> selOrderList;

	private boolean singleMode = false; // 单选模式

	private String hsOrderTypeStr;
	private String isOrderSumStr;
	private String ddStr;

	private VerticalDrawerLayout drawerLayout;
	private TextView tvKey;
	private int MaxStateOrder = 4;
	private int MaxStatePrint = 2;
	private String searchStr;
	private String searchState;
	private String dyStr;
	private String moduleId;
	private List<BaseValue> valueList;

	private void showFilterPopu() {
		if (drawerLayout.isDrawerOpen()) {
			drawerLayout.closeDrawer();
		} else {
			drawerLayout.openDrawerView();
		}
	}

	private List<BaseMaterType> types;

	// 选择商品类型
	private void showMaterTypePopu() {
		// types is empty when no level-1 type has children, so there is nothing to pick.
		if (types == null || types.size() == 0) {
			DialogUtil.showToast("暂无可供选择的商品类型");
			return;
		}
		DBUtil dbUser = TrSetData.getDbUser();

		// 再根据本地存储的已选择的条件，进行标记选中哪些
		for (int i = 0; i < types.size(); i++) {
			BaseMaterType baseMaterType = types.get(i);
			if (baseMaterType.dataList != null && baseMaterType.dataList.size() > 0) {
				for (int j = 0; j < baseMaterType.dataList.size(); j++) {
					BaseMaterTypeDetail baseMaterTypeDetail = baseMaterType.dataList.get(j);
					Cursor c = dbUser.getRawSql("select * from Base_MaterType_Select"
							+ " where MaterTypeID='" + baseMaterTypeDetail.MaterTypeID + "'" + " and ModuleID='"
							+ moduleId + "'", null);
					if (c != null) {
						if (c.getCount() > 0) {
							baseMaterTypeDetail.isChecked = true;
						} else {
							baseMaterTypeDetail.isChecked = false;
						}
						c.close();
					}
				}
			}

		}

		final PopupWindow menuWindow = new PopupWindow();
		View view = View.inflate(activity, R.layout.mater_type_select, null);
		ListView lvLeft = (ListView) view.findViewById(R.id.lvLeft);
		leftAdapter = new LeftAdapter();
		lvLeft.setAdapter(leftAdapter);
		final ListView lvRight = (ListView) view.findViewById(R.id.lvRight);
		// SELECT_INDEX survives between popups, so the right list opens on the last chosen group.
		// It must stay below types.size().
		rightAdapter = new RightAdapter(types.get(SELECT_INDEX).dataList);
		lvRight.setAdapter(rightAdapter);

		lvLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SELECT_INDEX = position;
				leftAdapter.notifyDataSetChanged();
				// A new adapter is built for the chosen group, because each group holds its own
				// dataList.
				rightAdapter = new RightAdapter(types.get(SELECT_INDEX).dataList);
				lvRight.setAdapter(rightAdapter);
			}

		});

		menuWindow.setContentView(view);
		menuWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		menuWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		menuWindow.setFocusable(true);
		menuWindow.setAnimationStyle(R.style.AnimBottom);

		// A background drawable combined with focus lets back or an outside touch dismiss the
		// popup.
		menuWindow.setBackgroundDrawable(new ColorDrawable(0xb0000000));
		menuWindow.showAtLocation(findViewById(R.id.order_history_root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
		// The activity is dimmed to 0.7 while the popup is shown, and the dismiss listener
		// restores it to 1.
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = 0.7f;
		activity.getWindow().setAttributes(lp);
		menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
				lp.alpha = 1f;
				activity.getWindow().setAttributes(lp);

			}

		});

		TextView tvClear = (TextView) view.findViewById(R.id.tvClear);
		TextView tvSure = (TextView) view.findViewById(R.id.tvSure);
		tvClear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (types != null && types.size() > 0) {
					for (int i = 0; i < types.size(); i++) {
						BaseMaterType baseMaterType = types.get(i);
						if (baseMaterType == null)
							continue;
						if (baseMaterType.dataList != null && baseMaterType.dataList.size() > 0) {
							for (int j = 0; j < baseMaterType.dataList.size(); j++) {
								BaseMaterTypeDetail baseMaterTypeDetail = baseMaterType.dataList.get(j);
								baseMaterTypeDetail.isChecked = false;
							}
						}

					}
				}
				DBUtil dbUser = TrSetData.getDbUser();
				// 先删除本地缓存
				dbUser.execSQL(
						"delete from Base_MaterType_Select  where ModuleID='" + moduleId + "'");
				dbUser.execSQL("delete from Report_Condition_Value where id=3"
								+ " and ModuleID='" + moduleId + "'");
				materTypeIdStr = "";
				materTypeNameStr = "";
				leftAdapter.notifyDataSetChanged();
				rightAdapter.notifyDataSetChanged();
			}
		});
		tvSure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Saving also refreshes tvMaterType, which happens before the popup closes.
				saveDatas();
				menuWindow.dismiss();
			}
		});

	}

	/** 存储data按照主键，存储到本地，已选择 */
	private void saveDatas() {
		materTypeIdStr = "";
		materTypeNameStr = "";
		DBUtil dbUser = TrSetData.getDbUser();
		// 先删除本地缓存
		dbUser.execSQL("delete from Base_MaterType_Select where ModuleID='" + moduleId + "'");
		String insertSql = DBUtil.getInsertSQL("Base_MaterType_Select",
				new String[] { "MaterTypeID", "MaterTypeName", "ParentID", "ModuleID" });
		if (types != null && types.size() > 0) {
			for (int i = 0; i < types.size(); i++) {
				BaseMaterType baseMaterType = types.get(i);
				if (baseMaterType == null)
					continue;
				if (baseMaterType.dataList != null && baseMaterType.dataList.size() > 0) {
					for (int j = 0; j < baseMaterType.dataList.size(); j++) {
						BaseMaterTypeDetail baseMaterTypeDetail = baseMaterType.dataList.get(j);
						// Index 0 of every dataList is the "全部" entry added in loadBasMaterType
						// with an empty ID, so it is never written to Base_MaterType_Select even
						// when checked.
						if (j == 0) {
							continue;
						}
						if (baseMaterTypeDetail.isChecked) {
							dbUser.execSQL(insertSql, new String[] { baseMaterTypeDetail.MaterTypeID,
									baseMaterTypeDetail.MaterTypeName, baseMaterTypeDetail.ParentID, StrUtil.nullToStr(moduleId) });
						}
					}
				}

			}
		}

		// The ID and name strings are rebuilt from the table rather than from types, so they
		// follow the table's row order. For example, rows A and B give "A,B".
		Cursor c = dbUser
				.getRawSql("select * from Base_MaterType_Select where ModuleID='" + moduleId + "'", null);
		if (c != null) {
			if (c.getCount() > 0) {
				c.moveToFirst();
				do {
					String MaterTypeID = c.getString(c.getColumnIndex("MaterTypeID"));
					String MaterTypeName = c.getString(c.getColumnIndex("MaterTypeName"));
					if (c.getPosition() == 0) {
						materTypeIdStr += MaterTypeID;
						materTypeNameStr += MaterTypeName;
					} else {
						materTypeIdStr += "," + MaterTypeID;
						materTypeNameStr += "," + MaterTypeName;
					}
				} while (c.moveToNext());
			}
			c.close();
		}
		// Row id=3 of Report_Condition_Value holds the chosen type names and IDs for this module.
		// Deleting before inserting keeps a single row.
		dbUser.execSQL("delete from Report_Condition_Value where id=3"
						+ " and ModuleID='" + moduleId + "'");
		dbUser.execSQL(DBUtil.getInsertSQL("Report_Condition_Value",
				new String[] { "id", "set_name", "set_value", "ModuleID" }),
				new String[] { "3", StrUtil.nullToStr(materTypeNameStr),
						StrUtil.nullToStr(materTypeIdStr), StrUtil.nullToStr(moduleId) });

		tvMaterType.setText(StrUtil.nullToStr(materTypeNameStr));
	}

	private RightAdapter rightAdapter;
	private LeftAdapter leftAdapter;
	private int SELECT_INDEX;

	private void loadBasMaterType() {
		types = new ArrayList<BaseMaterType>();

		DBUtil dbUser = TrSetData.getDbUser();
		Cursor c = dbUser.getRawSql("select * from Bas_MaterType where Level=1", null);
		if (c != null) {
			if (c.getCount() > 0) {
				c.moveToFirst();
				do {
					BaseMaterType baseMaterType = new BaseMaterType();
					baseMaterType.MaterTypeID = c.getString(c.getColumnIndex("MaterTypeID"));
					baseMaterType.MaterTypeName = c.getString(c.getColumnIndex("MaterTypeName"));
					Cursor c1 = dbUser.getRawSql("select * from Bas_MaterType where ParentID='" + baseMaterType.MaterTypeID + "'",
							null);
					if (c1 != null) {
						if (c1.getCount() > 0) {
							baseMaterType.dataList = new ArrayList<BaseMaterTypeDetail>();
							// Each group gets a synthetic "全部" entry at index 0 with an empty
							// MaterTypeID, and only when the group has children. Groups without
							// children never reach types.
							BaseMaterTypeDetail baseMaterTypeDetail = new BaseMaterTypeDetail();
							baseMaterTypeDetail.MaterTypeName = "全部";
							baseMaterTypeDetail.MaterTypeID = "";
							baseMaterType.dataList.add(baseMaterTypeDetail);
							c1.moveToFirst();

							do {
								BaseMaterTypeDetail baseMaterTypeDetail1 = new BaseMaterTypeDetail();
								baseMaterTypeDetail1.MaterTypeID = c1.getString(c1.getColumnIndex("MaterTypeID"));
								baseMaterTypeDetail1.MaterTypeName = c1.getString(c1.getColumnIndex("MaterTypeName"));
								baseMaterTypeDetail1.ParentID = c1.getString(c1.getColumnIndex("ParentID"));
								Cursor c2 = dbUser.getRawSql("select * from Base_MaterType_Select"
										+ " where MaterTypeID='" + baseMaterTypeDetail1.MaterTypeID + "'" + " and ModuleID='"
										+ moduleId + "'", null);
								if (c2 != null) {
									if (c2.getCount() > 0) {
										baseMaterTypeDetail1.isChecked = true;
									} else {
										baseMaterTypeDetail1.isChecked = false;
									}
									c2.close();
								}
								baseMaterType.dataList.add(baseMaterTypeDetail1);
							} while (c1.moveToNext());
							types.add(baseMaterType);

						}
						c1.close();
					}
				} while (c.moveToNext());
			}
			c.close();
		}

	}

	/**
	 * A level-1 type. dataList starts with the "全部" entry, followed by its children.
	 */
	public class BaseMaterType {
		public String MaterTypeID;
		public String MaterTypeName;
		public List<BaseMaterTypeDetail> dataList;
	}

	public class BaseMaterTypeDetail {
		public String MaterTypeID;
		public String MaterTypeName;
		public String ParentID;
		public boolean isChecked;
	}

	/**
	 * Returns "" when no row exists for this id and module.
	 */
	private String getConName(String id) {
		DBUtil dbUser = TrSetData.getDbUser();
		Cursor c = dbUser
				.getRawSql("select * from Report_Condition_Value where id='" + id + "'" + " and ModuleID='" + moduleId + "'", null);
		String setName = "";
		if (c != null) {
			if (c.getCount() > 0) {
				c.moveToFirst();
				setName = c.getString(c.getColumnIndex("set_name"));
			}
			c.close();
		}
		return setName;
	}

	/**
	 * Returns "" when no row exists for this id and module.
	 */
	private String getConId(String id) {
		DBUtil dbUser = TrSetData.getDbUser();
		Cursor c = dbUser
				.getRawSql("select * from Report_Condition_Value where id='" + id + "'" + " and ModuleID='" + moduleId + "'", null);
		String setName = "";
		if (c != null) {
			if (c.getCount() > 0) {
				c.moveToFirst();
				setName = c.getString(c.getColumnIndex("set_value"));
			}
			c.close();
		}
		return setName;
	}

	private String materTypeIdStr;// 选择商品类型的ID 以逗号分隔，或者为空
	private String materTypeNameStr;

	private void freshOrderNum() {
		if (singleMode) {
			// In single mode the maps are emptied first, so only rows selected in showData remain.
			// Otherwise selections are keyed by orderID and are only dropped when a row in
			// showData is seen unselected.
			orderIdMap.clear();
			selOrderList.clear();

		}

		if (showData != null && showData.size() > 0) {
			for (int i = 0; i < showData.size(); i++) {
				if (showData.get(i).isSelect) {
					HashMap<String, String> hashMap = new HashMap<String, String>();
					hashMap.put("orderID", showData.get(i).getOrderID());
					hashMap.put("orderNo", showData.get(i).getOrderNo());
					hashMap.put("totalPrice", showData.get(i).getTotalPrice());
					orderIdMap.put(showData.get(i).getOrderID(), hashMap);
					selOrderList.put(showData.get(i).getOrderID(), showData.get(i));
				} else if (orderIdMap.containsKey(showData.get(i).getOrderID())) {
					orderIdMap.remove(showData.get(i).getOrderID());
					selOrderList.remove(showData.get(i).getOrderID());
				}
			}
		}
		// The full check icon shows only when the selected count is at least the number of rows in
		// showData. An empty or partial selection shows the gray icon.
		if (orderIdMap.size() == 0)
			ivSelect.setImageResource(R.drawable.check_slect_gray);
		else if (orderIdMap.size() < showData.size())
			ivSelect.setImageResource(R.drawable.check_slect_gray);
		else
			ivSelect.setImageResource(R.drawable.check_slect_zhong);
		double sumPrice = 0;
		int sumOrderNum = 0;
		int sumQTY = 0;
		for (SFAOrderHeader bean : selOrderList.values()) {
			sumPrice += StrUtil.nullToDouble(bean.getTotalPrice());
			sumOrderNum += StrUtil.nullToInt(bean.getProductNum());
			sumQTY += StrUtil.nullToInt(bean.getQTY());
		}
		tvOrderNum.setText(StrUtil.nullToStr(Integer.valueOf(selOrderList.size())));
		// For example, 1234.5 is shown as "¥1,234.50".
		tvTotalAmount.setText("¥" + StrUtil.formatDoubleStr(Double.valueOf(sumPrice), "#,##0.00"));
		tvTotalType.setText(StrUtil.nullToStr(Integer.valueOf(sumOrderNum)));
		tvTotalNum.setText(StrUtil.nullToStr(Integer.valueOf(sumQTY)));
		if (txtTopMoudle == 704 || txtTopMoudle == 705) {
			tvPageInfo.setText("共" + showData.size() + "单");
		}
	}

	public int dip2px(float dpValue) {
		final float scale = activity.getResources().getDisplayMetrics().density;
		// Rounds to the nearest pixel. For example, 10dp at density 2.75 gives 27.5 + 0.5 = 28.
		return (int) (dpValue * scale + 0.5f);

	}

	private void getState() {
		// This local shadows the field and is copied into it further down.
		String searchStr = tvKey.getText().toString();
		StringBuilder builder = new StringBuilder();
		if (txtTop == 7 || txtTop == 8 || txtTop == 9 || txtTop == 29
				|| txtTop == 729) {
			for (int i = 0; i < MaxStateOrder; i++) {
				int id = AppR.getId("hsdzt" + (i + 1));
				// Each filter view's tag must hold a non-null Boolean, because unboxing a null tag
				// throws.
				Boolean tag = (Boolean) findViewById(id).getTag();
				if (tag) {
					if (builder.length() > 0) {
						builder.append(",");
					}
					// In this mode, boxes hsdzt1 to hsdzt3 map to state codes 1, 4 and 9.
					if (i == 0) {
						builder.append(1);
					} else if (i == 1) {
						builder.append(4);
					} else if (i == 2) {
						builder.append(9);
					}

				}
			}
		} else {
			for (int i = 0; i < MaxStateOrder; i++) {
				int id = AppR.getId("ddzt" + (i + 1));
				Boolean tag = (Boolean) findViewById(id).getTag();
				if (tag) {
					if (builder.length() > 0) {
						builder.append(",");
					}
					// Boxes ddzt1 to ddzt4 map to 1, 2, 4 and 9. For example, ticking the first
					// and last gives "1,9".
					if (i == MaxStateOrder - 1) {
						builder.append(9);
					} else if (i == 2) {
						builder.append(4);
					} else {
						builder.append(i + 1);
					}

				}
			}
		}
		// No ticked state gives "-1".
		searchState = builder.length() == 0 ? "-1" : builder.toString();
		this.searchStr = searchStr;

		StringBuilder builder1 = new StringBuilder();
		for (int i = 0; i < MaxStatePrint; i++) {
			int id = AppR.getId("dyzt" + (i + 1));
			Boolean tag = (Boolean) findViewById(id).getTag();
			if (tag) {
				if (builder1.length() > 0) {
					builder1.append(",");
				}
				if (i == 0) {
					builder1.append("1");
				} else if (i == 1) {
					builder1.append("0");
				}
			}
		}
		// dyzt1 maps to "1" and dyzt2 maps to "0". No tick means both, "0,1".
		dyStr = builder1.length() == 0 ? "0,1" : builder1.toString();
		StringBuilder builder2 = new StringBuilder();
		for (int i = 0; i < 2; i++) {
			int id = AppR.getId("isOrderSum" + (i + 1));
			Boolean tag = (Boolean) findViewById(id).getTag();
			if (tag) {
				if (builder2.length() > 0) {
					builder2.append(",");
				}
				if (i == 0) {
					builder2.append("1");
				} else if (i == 1) {
					builder2.append("0");
				}
			}
		}
		// Same rule as the print state: none ticked means "0,1".
		isOrderSumStr = builder2.length() == 0 ? "0,1" : builder2.toString();

		int lay2 = 2;
		StringBuilder builder3 = new StringBuilder();
		for (int i = 0; i < lay2; i++) {
			int id = AppR.getId("hsddlx" + (i + 1));
			Boolean tag = (Boolean) findViewById(id).getTag();
			if (tag) {
				if (builder3.length() > 0) {
					builder3.append(",");
				}
				if (i == 0) {
					builder3.append("57");
				} else if (i == 1) {
					builder3.append("157");
				}
			}
		}
		// hsddlx1 maps to 57 and hsddlx2 maps to 157. None ticked means both.
		hsOrderTypeStr = builder3.length() == 0 ? "157,57" : builder3.toString();
		StringBuilder builder4 = new StringBuilder();
		for (int i = 0; i < valueList.size(); i++) {
			if (valueList.get(i).isChecked)
				builder4.append(valueList.get(i).id + ",");
		}
		String dyzz = builder4.toString();
		// With no checked value every id is used. The trailing comma is cut, so ids 3 and 5 give
		// "3,5". An empty valueList leaves ddStr unchanged.
		if (dyzz.length() == 0) {
			// 未选择时取全部
			for (int i = 0; i < valueList.size(); i++) {
				builder4.append(valueList.get(i).id + ",");
			}
			dyzz = builder4.toString();
			if (dyzz.indexOf(",") > 0) {
				dyzz = dyzz.substring(0, dyzz.lastIndexOf(","));
				ddStr = dyzz;
			}
		} else {
			dyzz = dyzz.substring(0, dyzz.lastIndexOf(","));
			ddStr = dyzz;
		}
	}

}
