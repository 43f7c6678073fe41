/*
 * Shows the result of an unloading and lets the user print a slip for it. onCreateView reads the
 * order number and a map of TMSCarLoadStock items from the fragment arguments, then initView fills
 * the header fields and initData adds one row per item. The arguments must be read before those
 * two calls, because both use orderNo and mBuyData. The print button builds title, header and
 * footer line lists plus one table row per item into a PrintUtil_Xchk, then starts PrinterMain.
 * The finish button closes the fragment with result code 99.
 */
package com.miterex.dms.ui.activity.Xchk;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miterex.dms.R;
import com.miterex.dms.model.TMSCarLoadStock;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;
import com.miterex.gprinter.BasePrintUtil.LineData;
import com.miterex.gprinter.BasePrintUtil.LineData.LineDataType;
import com.miterex.gprinter.PrintUtil_Xchk;
import com.miterex.gprinter.PrintUtil_Xchk.TableData;
import com.miterex.gprinter.PrinterMain;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 完成卸车
 */
public class Xcjg extends BaseFragment {

	/**
	 * Inflated once and kept in the field, so later onCreateView calls reuse the same view instead
	 * of inflating a new one.
	 */
	private View root;
	private String orderNo;
	private TextView tvPrint;
	private LinearLayout llAdd;
	/**
	 * Unloaded items taken from the "mBuyData" argument; screen rows and printed rows follow the
	 * iteration order of this HashMap, which HashMap does not define.
	 */
	private HashMap<String, TMSCarLoadStock> mBuyData;

	public Xcjg() {
		setPageName(getClass().getSimpleName());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A view can have only one parent, so a cached root must be detached from its old
		// container before it is returned again; otherwise adding it would throw
		// IllegalStateException.
		if (root == null) {
			root = View.inflate(manageActivity, R.layout.xcjg_main, null);
		} else {
			ViewGroup parent = (ViewGroup) root.getParent();
			if (parent != null) {
				parent.removeView(root);
			}
		}
		// 拦截点击，防止穿透到下层页面
		root.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

			}
		});

		setBtnBack(root);
		((TextView) root.findViewById(R.id.txtTop)).setText("卸车结果");

		// The unchecked cast relies on the caller having stored a HashMap<String, TMSCarLoadStock>
		// under "mBuyData"; any other Serializable type would fail with ClassCastException.
		orderNo = getArguments().getString("orderNo");
		mBuyData = (HashMap<String, TMSCarLoadStock>) getArguments()
				.getSerializable("mBuyData");

		initView();
		initData();
		return root;
	}

	/**
	 * 初始化界面
	 */
	private void initView() {

		((TextView) root.findViewById(R.id.tvOrderNo)).setText(StrUtil
				.nullToStr(orderNo));
		((TextView) root.findViewById(R.id.tvWareHouse)).setText(StrUtil
				.nullToStr(getArguments().getString("wareHouse")));
		((TextView) root.findViewById(R.id.tvVech)).setText(StrUtil
				.nullToStr(getArguments().getString("vech")));
		((TextView) root.findViewById(R.id.tvTime)).setText(DateUtil
				.getDateStr("yyyy-MM-dd HH:mm:ss"));
		// Container that initData appends one inflated xcjg_item_content row to for each item.
		llAdd = (LinearLayout) root.findViewById(R.id.add);
		tvPrint = (TextView) root.findViewById(R.id.tvPrint);

		tvPrint.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				print();
			}
		});

		((TextView) root.findViewById(R.id.tvWc))
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						back();
					}
				});
	}

	private void initData() {

		// A null or empty map adds no rows; print() still works in that case and produces a slip
		// with an empty table.
		if (mBuyData != null && mBuyData.size() > 0) {
			for (TMSCarLoadStock data : mBuyData.values()) {
				BasMaterielData item = data.materData;
				View v = View.inflate(manageActivity,
						R.layout.xcjg_item_content, null);
				ImageView ivMaterIcon = (ImageView) v
						.findViewById(R.id.ivMaterIcon);
				TextView tvMaterName = (TextView) v
						.findViewById(R.id.tvMaterName);
				TextView tvMaterCode = (TextView) v
						.findViewById(R.id.tvMaterCode);
				TextView tvBaseNum = (TextView) v.findViewById(R.id.tvBaseNum);
				TextView tvBaseUnit = (TextView) v
						.findViewById(R.id.tvBaseUnit);
				TextView tvSmallNum = (TextView) v
						.findViewById(R.id.tvSmallNum);
				TextView tvSmallUnit = (TextView) v
						.findViewById(R.id.tvSmallUnit);

				DMSImg.create().loadImage(manageActivity,
						ivMaterIcon, R.drawable.goods,
						DMSImg.getImgUrlPath(), item.ThumbnailMaterPhotoURL);
				tvMaterName.setText(StrUtil.nullToStr(item.MaterName));
				tvMaterCode.setText(StrUtil.nullToStr(item.MaterCode));
				tvBaseNum.setText(StrUtil.nullToStr(data.basNum));
				tvBaseUnit.setText(StrUtil.nullToStr(item.BasicUnitName));
				tvSmallNum.setText(StrUtil.nullToStr(data.smaNum));
				tvSmallUnit.setText(StrUtil.nullToStr(item.SmallestUnitName));

				// Each quantity is shown only when it is positive. For example, basNum 0 and
				// smaNum 6 hide the base number and unit and show only "6" with the smallest unit.
				if (data.basNum <= 0) {
					tvBaseNum.setVisibility(View.GONE);
					tvBaseUnit.setVisibility(View.GONE);
				} else {
					tvBaseNum.setVisibility(View.VISIBLE);
					tvBaseUnit.setVisibility(View.VISIBLE);
				}
				if (data.smaNum <= 0) {
					tvSmallNum.setVisibility(View.GONE);
					tvSmallUnit.setVisibility(View.GONE);
				} else {
					tvSmallNum.setVisibility(View.VISIBLE);
					tvSmallUnit.setVisibility(View.VISIBLE);
				}

				llAdd.addView(v);
			}
		}

	}

	private void print() {
		ArrayList<LineData> title = new ArrayList<LineData>();
		// A name longer than 12 characters is split at index 12 into two centred title lines. For
		// example, a 20-character name prints as 12 characters, then 8. Shorter names take a
		// single line. Every title line uses scale 2.
		if (TrSetData.WSName.length() > 12) {
			String str = TrSetData.WSName.substring(0, 12);
			LineData head = new LineData(str, LineDataType.Center);
			head.setScale(2);
			title.add(head);
			str = TrSetData.WSName.substring(12, TrSetData.WSName.length());
			head = new LineData(str, LineDataType.Center);
			head.setScale(2);
			title.add(head);
		} else {
			LineData head = new LineData(TrSetData.WSName, LineDataType.Center);
			head.setScale(2);
			title.add(head);
		}
		LineData type = new LineData("(卸车小票单)", LineDataType.Center);
		type.setScale(2);
		title.add(type);

		// Header block: a blank spacer line, then the order number, warehouse, vehicle and the
		// current date without time (the screen shows seconds, the slip only the day).
		ArrayList<LineData> head = new ArrayList<LineData>();
		head.add(new LineData("", LineDataType.Left));
		// 单据编号
		String docu = "卸车单号:" + StrUtil.nullToStr(orderNo);
		head.add(new LineData(docu, LineDataType.Left));
		// 入货仓库
		docu = "入货仓库:"
				+ StrUtil.nullToStr(getArguments().getString("wareHouse"));
		head.add(new LineData(docu, LineDataType.Left));
		// 车辆
		docu = "车辆名称:" + StrUtil.nullToStr(getArguments().getString("vech"));
		head.add(new LineData(docu, LineDataType.Left));
		// 卸车日期
		docu = "卸车日期:" + DateUtil.getDateStr("yyyy-MM-dd");
		head.add(new LineData(docu, LineDataType.Left));

		// Footer block: the operator name and the current date and minute, framed by spacer lines.
		ArrayList<LineData> end = new ArrayList<LineData>();
		end.add(new LineData(" ", LineDataType.Left));
		// 操作人
		docu = getString(R.string.czr) + TrSetData.USER_NAME_CH;
		end.add(new LineData(docu, LineDataType.Left));
		// 订单日期
		docu = getString(R.string.ddrq) + DateUtil.getDateStr("yyyy-MM-dd HH:mm");
		end.add(new LineData(docu, LineDataType.Left));
		end.add(new LineData(" ", LineDataType.Left));

		PrintUtil_Xchk printData = new PrintUtil_Xchk();
		if (mBuyData != null && mBuyData.size() > 0) {
			int index = 0;
			for (TMSCarLoadStock data : mBuyData.values()) {
				BasMaterielData item = data.materData;
				String number = "";
				// The quantity text joins each positive amount to its unit name. For example,
				// basNum 2 with unit "box" and smaNum 3 with unit "pc" gives "2box3pc". When both
				// amounts are 0 or less, number stays "".
				if (data.basNum > 0 && data.smaNum > 0) {
					number = StrUtil.nullToStr(data.basNum) + item.BasicUnitName
							+ StrUtil.nullToStr(data.smaNum)
							+ item.SmallestUnitName;
				} else if (data.basNum > 0 && data.smaNum <= 0) {
					number = StrUtil.nullToStr(data.basNum)
							+ item.BasicUnitName;
				} else if (data.basNum <= 0 && data.smaNum > 0) {
					number = StrUtil.nullToStr(data.smaNum)
							+ item.SmallestUnitName;
				}
				// The index is pre-incremented, so table rows are numbered from 1.
				TableData ttable = new TableData(++index, item.MaterCode,
						item.MaterName, number, item.LineType);
				printData.getDatas().add(ttable);
			}
		}

		printData.setTitle(title);
		printData.setHead(head);
		printData.setEnd(end);

		// PrintUtil_Xchk travels as an Intent extra. Because startActivityForResult is called on
		// manageActivity, the result for request code 100 goes to that activity's
		// onActivityResult, not to this fragment.
		Intent intent = new Intent(manageActivity, PrinterMain.class);
		intent.putExtra("data", printData);
		intent.putExtra("printNum", 1);
		intent.putExtra("isXc", true);
		intent.putExtra("modelType", StrUtil.nullToStr(TrSetData.modeltype));
		manageActivity.startActivityForResult(intent, 100);
	}

	@Override
	public void back() {
		finishFragmentWhitReslut(99, null);
	}
}
