/*
 * Lets the user split one purchased material's quantity across warehouse locations and, where the
 * material has them, attributes (flavors), then returns the edited material to the caller. The
 * material and warehouse id come in through the intent. Location choices are loaded asynchronously
 * from the download API. Each entry of basMaterielData.warehouseAreaList is drawn as an editable
 * row. Tapping a row field stores that row in warehouseAreaCur and opens a single-choice picker,
 * and onActivityResult writes the pick back into that row and redraws. The confirm button checks
 * the rows against the purchase counts before returning the material with RESULT_OK.
 */
package com.miterex.dms.ui.activity.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.BaseValue;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSAsynTask.Callback;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.ui.Data.ShopNorm;
import com.miterex.dms.ui.Data.TMSCarLoadLocation;
import com.miterex.dms.ui.Data.WarehouseAreaData;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.activity.common.ValueChooseMainAct;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.StrUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 设置库区
 *
 */
public class WarehouseAreaActivity extends HzBaseActivity {

	private BasMaterielData basMaterielData;
	private String warehouseID;
	private boolean IsShowPrice;
	/**
	 * Purchase total taken from loc_buy; getAutoPurNum starts from it when no attribute matches.
	 */
	private int buyCnt;
	/**
	 * Filled from the server response; the isChecked flags are rewritten before each location
	 * picker launch.
	 */
	private List<BaseValue> wareHouseAreaSels = new ArrayList<BaseValue>(); // 库区
	/**
	 * Holds only attributes with a positive purchase count; when empty the attribute column is
	 * hidden and new rows are auto-filled with the remaining quantity.
	 */
	private List<BaseValue> materAttributeSels = new ArrayList<BaseValue>(); // 口味

	private ImageView ivIcon;
	private TextView tvName;
	private TextView tvCode;
	private TextView tvMaterGg;
	private TextView tvUnitLabel;
	private TextView tvNum;
	private TextView tvPrice;
	private LinearLayout llAdd;

	@Override
	public void initView() {
		warehouseID = getIntent().getStringExtra("warehouseID");
		this.basMaterielData = (BasMaterielData) getIntent().getSerializableExtra("basMaterielData");
		// Attributes whose purchase count is zero or less are left out of the choices.
		if (basMaterielData.AttList != null) {
			for (ShopNorm shopNorm : basMaterielData.AttList) {
				if (shopNorm.getPurNum() > 0) {
					BaseValue baseValue = new BaseValue();
					baseValue.id = shopNorm.materAttributeId;
					baseValue.name = shopNorm.materAttributeName;
					materAttributeSels.add(baseValue);
				}
			}
		}
		ivIcon = (ImageView) findViewById(R.id.ivMaterIcon);
		tvName = (TextView) findViewById(R.id.tvMaterName);
		tvCode = (TextView) findViewById(R.id.tvMaterCode);
		tvMaterGg = (TextView) findViewById(R.id.tvMaterGg);
		tvUnitLabel = (TextView) findViewById(R.id.tvUnitLabel);
		tvPrice = (TextView) findViewById(R.id.tvMaterPrice);
		tvNum = (TextView) findViewById(R.id.tvMaterNum);
		llAdd = (LinearLayout) findViewById(R.id.llAdd);

		// 名称
		DMSImg.create().loadImage(this, ivIcon, R.drawable.goods, DMSImg.getImgUrlPath(),
				basMaterielData.ThumbnailMaterPhotoURL);
		tvName.setText(StrUtil.nullToStr(basMaterielData.MaterName));
		tvCode.setText("编号:" + StrUtil.nullToStr(basMaterielData.MaterCode));
		tvMaterGg.setText("规格: 1x" + StrUtil.formatDoubleStr(basMaterielData.ConFactor, "0"));

		// isSmall == 1 selects the smallest unit name, any other value the basic unit name.
		tvUnitLabel.setText(StrUtil.nullToStr(basMaterielData.isSmall == 1 ? basMaterielData.SmallestUnitName : basMaterielData.BasicUnitName));

		// The price is shown only when the config value is exactly "1".
		IsShowPrice = "1".equals(ConfigData.getConfigValue("IsShowPrice"));
		if (IsShowPrice) {
			BigDecimal bd = StrUtil.formatBigDecimal(basMaterielData.yhPrice, "0.00");
			tvPrice.setVisibility(View.VISIBLE);
			tvPrice.setText("¥" + bd);
		} else {
			tvPrice.setVisibility(View.GONE);
		}

		buyCnt = StrUtil.nullToInt(basMaterielData.loc_buy);

		tvNum.setText("x" + buyCnt);

		findViewById(R.id.btnAdd).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Every new row starts with an empty attribute id and no location; sureData later
				// rejects it until both are set.
				WarehouseAreaData warehouseAreaData = new WarehouseAreaData();
				warehouseAreaData.materAttributeId = "";// 默认空
				warehouseAreaData.PMaterID = basMaterielData.MaterID;
				
				if(materAttributeSels.size() == 0){//如果没有可选口味，则剩余数量自动赋值
					// The new row is not in the list yet, so it is not subtracted. Example: buyCnt
					// 10 and existing unattributed rows of 4 and 3 give 3.
					warehouseAreaData.PurNum = getAutoPurNum(warehouseAreaData.materAttributeId);
				}
				// The remainder turns negative once existing rows exceed the total, for example 10
				// against rows of 6 and 7 gives -3, so it is clamped to 0.
				if(warehouseAreaData.PurNum < 0) {
					warehouseAreaData.PurNum = 0;
				}
				// The list belongs to the material object that sureData returns, so rows persist
				// in the result.
				basMaterielData.warehouseAreaList.add(warehouseAreaData);
				initRowUI();
			}
		});
		findViewById(R.id.btnSure).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				sureData();
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle("设置库区");

		// Fetches locations; the first initRowUI call happens when they arrive.
		initData();
	}

	/**
	 * Checks run in a fixed order and stop at the first failure with a toast. For each row:
	 * attribute required only when AttList is non-empty, then location, then non-zero quantity,
	 * then no duplicate attribute/location pair. After that, per-attribute sums are checked, then
	 * the grand total.
	 */
	private void sureData() {
		// This local shadows the field and reads loc_buy directly.
		int buyCnt = basMaterielData.loc_buy;// 购买总数量
		List<WarehouseAreaData> warehouseAreaList = basMaterielData.warehouseAreaList;
		List<String> checkDatas = new ArrayList<String>();
		int materTotalCnt = 0;
		for (int i = 0; i < warehouseAreaList.size(); i++) {
			WarehouseAreaData warehouseAreaData = warehouseAreaList.get(i);
			String materAttributeId = StrUtil.nullToStr(warehouseAreaData.materAttributeId);
			String Locationid = StrUtil.nullToStr(warehouseAreaData.Locationid);
			materTotalCnt += warehouseAreaData.PurNum;
			
			// Prefix naming the row's attribute and location, so the toast identifies which row
			// failed.
			String msg = "";
			if(!TextUtils.isEmpty(materAttributeId)) {
				msg += "口味:" + warehouseAreaData.materAttributeName + ",";
			}
			if(!TextUtils.isEmpty(Locationid)) {
				msg += "库区:" + warehouseAreaData.LocationName + ",";
			}
			if(basMaterielData.AttList != null && basMaterielData.AttList.size() > 0 && TextUtils.isEmpty(materAttributeId)) {
				DialogUtil.showToast(msg + "请选择口味");
				return;
			} else if(TextUtils.isEmpty(Locationid)) {
				DialogUtil.showToast(msg + "请选择库区");
				return;
			} else if(warehouseAreaData.PurNum == 0) {
				DialogUtil.showToast(msg + "请输入数量");
				return;
			} else {
				// For example, attribute "A" at location "L1" gives "A_L1"; a second row with the
				// same pair is rejected.
				String key = materAttributeId + "_" + Locationid;
				if(checkDatas.contains(key)) {
					DialogUtil.showToast(msg + "不能有两条一样的数据");
					return;
				}
				checkDatas.add(key);
			}
		}

		// Every AttList entry is checked, including ones with count 0, whose rows must then sum to
		// 0. Example: attribute count 5 with rows of 2 and 3 passes, while 2 and 2 fails.
		if (basMaterielData.AttList != null) {
			for (int i = 0; i < basMaterielData.AttList.size(); i++) {
				ShopNorm shopNorm = basMaterielData.AttList.get(i);
				int shopNormCnt = shopNorm.getPurNum();
				int selectedCnt = 0;
				for (int j = 0; j < warehouseAreaList.size(); j++) {
					WarehouseAreaData warehouseAreaData = warehouseAreaList.get(j);
					if (warehouseAreaData.materAttributeId.equals(shopNorm.materAttributeId)) {
						selectedCnt += warehouseAreaData.PurNum;
					}
				}
				if (shopNormCnt != selectedCnt) {
					DialogUtil.showToast(shopNorm.materAttributeName + "商品总数与库区中数量不一致");
					return;
				}
			}
		}

		// An empty row list skips the total check, so the material is returned without any rows.
		if (buyCnt != materTotalCnt && warehouseAreaList.size() > 0) {
			DialogUtil.showToast("商品总数与库区中数量不一致");
			return;
		}

		Intent intent = new Intent();
		// The whole material, including its row list, goes back under "mBasMaterielSel".
		intent.putExtra("mBasMaterielSel", basMaterielData);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	public void initData() {
		String urlStr = DMSGlobalService.getAPIPageDownload(activity);// API地址
		// The request asks for the "Down_TMS_CarLoad_Location" table filtered by this warehouse's
		// id.
		BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[] { new TableModel("Down_TMS_CarLoad_Location").addParams("WarehouseID", warehouseID) });
		Gson gson = new GsonBuilder().create();
		String body = gson.toJson(baseReqModel);
		Log.i("ok", "body:" + body);
		DMSAsynTask.create(activity).addLoginComm().setParameter(urlStr).setParameterBody(body).setCallback(new Callback() {
			@SuppressWarnings("unchecked")
			@Override
			public void processing(DataResult result) {
				// There are three success levels: the transport result, then isResult2, then the
				// response model's own flag. Each failure shows its own message.
				if (result.isResult()) {
					Type type = new TypeToken<BaseResModel<BaseModel>>() {
					}.getType();
					DMSGlobalService.jsonToObj(result, type);
					// Reads the model that jsonToObj parsed into the result with the type above.
					BaseResModel<BaseModel> baseResModel = (BaseResModel<BaseModel>) result.getDatas();
					if (result.isResult2()) {
						if (baseResModel.isResult()) {
							List<TMSCarLoadLocation> data = baseResModel.getData().Down_TMS_CarLoad_Location;
							if (data != null) {
								for (TMSCarLoadLocation entity : data) {
									BaseValue baseValue = new BaseValue();
									baseValue.id = entity.Locationid;
									baseValue.name = entity.LocationName;
									wareHouseAreaSels.add(baseValue);
								}
							}
							// First drawing of the rows that came in with the material; it runs
							// only on a successful response.
							initRowUI();
						} else {
							DialogUtil.showToast(baseResModel.getErrorMsg());
						}
					} else {
						DialogUtil.showToast(result.getInfo());
					}
				} else {
					DialogUtil.showToast(result.getInfo());
				}
			}

			@Override
			public void doInBackground(DataResult result) {

			}
		}).execute("");
	}

	/**
	 * Rebuilds every row from the list on each call, so the views always mirror warehouseAreaList.
	 * Each row's listeners hold its own data object and index.
	 */
	private void initRowUI() {
		llAdd.removeAllViews();
		List<WarehouseAreaData> warehouseAreaList = basMaterielData.warehouseAreaList;
		for (int i = 0; i < warehouseAreaList.size(); i++) {
			final WarehouseAreaData warehouseAreaData = warehouseAreaList.get(i);
			final int idx = i;

			View view = View.inflate(this, R.layout.warehouse_area_item, null);
			TextView tvAttribute = ((TextView) view.findViewById(R.id.tvMaterAttribute));
			tvAttribute.setText(warehouseAreaData.materAttributeName);
			tvAttribute.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Remembered so onActivityResult knows which row receives the picked value.
					warehouseAreaCur = warehouseAreaData;
					selectMaterAttribute();
				}
			});
			if(materAttributeSels.size() == 0){
				// INVISIBLE rather than GONE keeps the column's space, so rows stay aligned.
				tvAttribute.setVisibility(View.INVISIBLE);
				view.findViewById(R.id.ivMaterAttribute).setVisibility(View.INVISIBLE);
			}
			TextView tvLocation = (TextView) view.findViewById(R.id.tvLocation);
			tvLocation.setText(warehouseAreaData.LocationName);
			tvLocation.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					warehouseAreaCur = warehouseAreaData;
					selectWareHouseArea();
				}
			});
			EditText etNum = (EditText) view.findViewById(R.id.etNum);
			// Set before the watcher is attached, so filling the field does not write back into
			// the row.
			etNum.setText("" + warehouseAreaData.PurNum);
			etNum.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable edit) {
					int cnt = StrUtil.nullToInt(edit.toString());
					// Each edit writes straight into the row without redrawing, which keeps focus
					// in the field; sureData reads these values.
					warehouseAreaData.PurNum = cnt;
				}
			});
			view.findViewById(R.id.btnDel).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The index is valid because every delete rebuilds all rows and renumbers
					// them.
					basMaterielData.warehouseAreaList.remove(idx);
					initRowUI();
				}
			});
			llAdd.addView(view);
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.warehouse_area_main;
	}

	/**
	 * Set by a row tap just before a picker starts and read when its result returns.
	 */
	private WarehouseAreaData warehouseAreaCur;

	public void selectMaterAttribute() {
		Intent intent = new Intent(activity, ValueChooseMainAct.class);
		Bundle bundle = new Bundle();
		bundle.putString("valueTitle", "选择口味");
		bundle.putSerializable("valueList", (Serializable) (materAttributeSels));
		bundle.putBoolean("isSingle", true);// 单选
		intent.putExtras(bundle);
		// Request code 1 marks an attribute pick in onActivityResult.
		startActivityForResult(intent, 1);
	}

	public void selectWareHouseArea() {
		// Pre-checks the row's current location so the picker opens with it selected.
		String selectId = warehouseAreaCur.Locationid;
		for (BaseValue item : wareHouseAreaSels) {
			if (item.id.equals(selectId)) {
				item.isChecked = true;
			} else {
				item.isChecked = false;
			}
		}

		Intent intent = new Intent(activity, ValueChooseMainAct.class);
		Bundle bundle = new Bundle();
		bundle.putString("valueTitle", "选择库区");
		bundle.putSerializable("valueList", (Serializable) (wareHouseAreaSels));
		bundle.putBoolean("isSingle", true);// 单选
		intent.putExtras(bundle);
		// Request code 2 marks a location pick.
		startActivityForResult(intent, 2);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {// 口味
			List<BaseValue> valueList = (List<BaseValue>) data.getSerializableExtra("valueList");
			String selId = "";
			String selName = "";
			for (int i = 0; i < valueList.size(); i++) {
				BaseValue baseValue = valueList.get(i);
				if (baseValue.isChecked) {
					selId = baseValue.id;
					selName = baseValue.name;
					break;
				}
			}
			warehouseAreaCur.materAttributeId = selId;
			warehouseAreaCur.materAttributeName = selName;
			// The row is zeroed first because it is itself in the list that getAutoPurNum
			// subtracts. Example: attribute count 5, another row of that attribute with 2, and
			// this row's old 3 give 5 - 2 - 0 = 3.
			warehouseAreaCur.PurNum = 0;
			warehouseAreaCur.PurNum = getAutoPurNum(warehouseAreaCur.materAttributeId);
			if(warehouseAreaCur.PurNum < 0) {
				warehouseAreaCur.PurNum = 0;
			}

			initRowUI();
		} else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {// 库区
			List<BaseValue> valueList = (List<BaseValue>) data.getSerializableExtra("valueList");
			String selId = "";
			String selName = "";
			for (int i = 0; i < valueList.size(); i++) {
				BaseValue baseValue = valueList.get(i);
				if (baseValue.isChecked) {
					selId = baseValue.id;
					selName = baseValue.name;
					break;
				}
			}
			warehouseAreaCur.Locationid = selId;
			// Changing location leaves the row's quantity unchanged.
			warehouseAreaCur.LocationName = selName;

			initRowUI();
		}
	}

	/**
	 * @param attributeId
	 * @return 获取口味的剩余数量
	 */
	private int getAutoPurNum(String attributeId) {
		// The remainder starts at buyCnt and is replaced by the matching attribute's count, with
		// null ids compared as empty strings. Then each row with the same attribute is subtracted.
		// The result can be negative, and both callers clamp it to 0.
		int retPurNum = buyCnt;
		if (basMaterielData.AttList != null) {
			for (ShopNorm shopNorm : basMaterielData.AttList) {
				if(StrUtil.nullToStr(attributeId).equals(StrUtil.nullToStr(shopNorm.materAttributeId))) {
					retPurNum = shopNorm.getPurNum();
					break;
				}
			}
		}
		for (WarehouseAreaData warehouseAreaData : basMaterielData.warehouseAreaList) {
			if(StrUtil.nullToStr(attributeId).equals(StrUtil.nullToStr(warehouseAreaData.materAttributeId))) {
				retPurNum -= warehouseAreaData.PurNum;
			}
		}
		return retPurNum;
	}

}
