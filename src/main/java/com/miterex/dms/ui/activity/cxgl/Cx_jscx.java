/*
 * Records the return of a vehicle load: it lists the load's remaining items, lets the user adjust
 * each returned quantity, then uploads the quantities together with the device's location.
 * initData downloads TMS_CarLoad_Item_End for the "id" argument, and initLayout turns each item
 * into a row in the add container. Tapping qd starts a location request; either location callback
 * stores the coordinates and calls save. save reads each row back by index, builds the
 * Upload_TMS_CarLoad_BackTime payload and, on success, opens Cx_jscxwc. When that page returns
 * result 99, this fragment finishes with 99 as well.
 */
package com.miterex.dms.ui.activity.cxgl;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.map.baidu.BaiduLocationUtil6;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.BaseUploadDataModel;
import com.miterex.dms.model.BaseUploadReqModel;
import com.miterex.dms.model.TMS_CarLoad_Item_Adv;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.ProgressUtil;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.BtnDBClickUtil;
import com.miterex.framework.util.StrUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Cx_jscx extends BaseFragment {
	private View root;
	private TextView tvQd;
	/**
	 * Load id from the argument bundle; it is sent as LoadID in the download filter, in the upload
	 * header and in every detail row.
	 */
	public int id;
	private BaiduLocationUtil6 util6;
	/**
	 * Stays null if the download fails or returns no table; row i of the add container is built
	 * from element i, and save depends on that order.
	 */
	private List<TMS_CarLoad_Item_Adv> datas;
	private double longitude;// 经度
	private double latitude;// 纬度

	public Cx_jscx() {
		setPageName(getClass().getSimpleName());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// A reused root is detached from its earlier parent, because Android lets a view have only
		// one parent.
		if (root == null) {
			root = View.inflate(manageActivity, R.layout.cx_jscx, null);
		} else {
			ViewGroup vg = (ViewGroup) root.getParent();
			if (vg != null) {
				vg.removeView(root);
			}
		}
		// The empty listener makes the root clickable, so touches on blank areas do not fall
		// through to views underneath.
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		setBtnBack(root);
		TextView txtTop = (TextView) root.findViewById(R.id.txtTop);
		txtTop.setText(R.string.jscx);

		tvQd = (TextView) root.findViewById(R.id.qd);
		tvQd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Rapid repeated taps are ignored, so one press starts only one location request
				// and therefore one upload.
				if (BtnDBClickUtil.isFastDoubleClick()) {
					return;
				}

				ProgressUtil.create(manageActivity).show();
				// Nothing is uploaded here; the upload starts from the location callbacks below.
				util6.startLocation();
			}
		});

		// Both callbacks do the same work, and the coordinates are stored before save runs because
		// save reads them from the fields.
		BaiduLocationUtil6.ListenCallBack callBack = new BaiduLocationUtil6.ListenCallBack() {
			@Override
			public void callBackOk(BaiduLocationUtil6 util,
								   BDLocation location) {
				longitude = location.getLongitude(); // 获取经度
				latitude = location.getLatitude(); // 获取纬度
				save();
				super.callBackOk(util, location);
			}

			@Override
			public void callBackTimeOk(BaiduLocationUtil6 util,
									   BDLocation location) {
				longitude = location.getLongitude(); // 获取经度
				latitude = location.getLatitude(); // 获取纬度
				save();
				super.callBackTimeOk(util, location);
			}
		};
		util6 = new BaiduLocationUtil6(getActivity(), callBack);
		initData();
		return root;
	}

	/**
	 * 初始化布局
	 */
	private void initLayout() {
		LinearLayout add = (LinearLayout) root.findViewById(R.id.add);
		// Cleared first so that a rebuild does not append duplicate rows.
		add.removeAllViews();
		if (datas != null && datas.size() > 0) {
			for (int i = 0; i < datas.size(); i++) {
				View item = View.inflate(manageActivity, R.layout.cx_jscx_item, null);
				TMS_CarLoad_Item_Adv model = datas.get(i);
				// 图片
				ImageView icon = (ImageView) item.findViewById(R.id.item_menu_content_img);
				DMSImg.create().loadImage(manageActivity, icon, R.drawable.tupian, DMSImg.getImgUrlPath(), model.getThumbnailMaterPhotoURL());
				// 商品名
				TextView name = (TextView) item.findViewById(R.id.item_menu_content_title);
				name.setText(model.getMaterName());
				// 单位
				TextView unit = (TextView) item.findViewById(R.id.item_menu_content_sale);
				unit.setText(model.getUnitTypeName());
				// 数量
				EditText num = (EditText) item.findViewById(R.id.item_menu_content_number);
				// The watcher is attached before setText, so the initial value already runs it,
				// and the remark field starts hidden when the quantity equals RestQTY.
				num.addTextChangedListener(new MyTextWatcher(model, item));
				num.setText(model.getRestQTY() + "");
				item.setTag(i);
				// 加减
				View jia = item.findViewById(R.id.item_menu_content_jia);
				// Each button's tag holds its own row, so a click finds that row's EditText and
				// not the last one built.
				jia.setTag(item);
				jia.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						View view = (View) v.getTag();
						EditText num = (EditText) view.findViewById(R.id.item_menu_content_number);
						// Example: text "4" becomes "5", and the watcher then sees a value that
						// differs from RestQTY and shows the remark.
						int nullToInt = StrUtil.nullToInt(num.getText().toString());
						nullToInt++;
						num.setText(nullToInt + "");
					}
				});
				View jian = item.findViewById(R.id.item_menu_content_jian);
				jian.setTag(item);
				jian.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						View view = (View) v.getTag();
						EditText num = (EditText) view.findViewById(R.id.item_menu_content_number);
						int nullToInt = StrUtil.nullToInt(num.getText().toString());
						// There is no lower bound here: 0 becomes -1, and a negative value makes
						// the remark field visible and required.
						nullToInt--;
						num.setText(nullToInt + "");
					}
				});
				add.addView(item);
			}
		} else {
			// An empty item list closes the page. This includes a failed download that left datas
			// null.
			finish();
		}

	}

	private void initData() {
		id=getArguments().getInt("id");

		final Gson gson = new GsonBuilder().create();
		// The download URL plus a JSON body naming the TMS_CarLoad_Item_End table, filtered by
		// LoadID, make up the request.
		String parameter = DMSGlobalService
				.getAPIPageDownload(manageActivity);

		// 参数
		TableModel t1 = new TableModel("TMS_CarLoad_Item_End").addParams("LoadID", id);
		BaseReqModel baseModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{t1});
		String parameterBody = gson.toJson(baseModel);

		DMSAsynTask.Callback callback = new DMSAsynTask.Callback() {
			@Override
			public void processing(DataResult result) {
				if (result.isResult()) {
					// jsonToObj receives the result, and the typed body is then read back from
					// getDatas, so the success flag is tested again afterwards.
					DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>() {
					}.getType());
					BaseResModel datasModel = (BaseResModel) result.getDatas();
					if (!result.isResult()) {
						DialogUtil.showToast(result.getInfo());
					} else if (datasModel.isResult()) {
						// A null table keeps any earlier list instead of replacing it.
						if (((BaseModel) datasModel.getData()).getTMS_CarLoad_Item_End() != null) {
							datas = ((BaseModel) datasModel.getData()).getTMS_CarLoad_Item_End();
						}
					}
				} else {
					DialogUtil.showToast(result.getInfo());
				}
				// This runs after every outcome, so a failed first load leaves datas null and
				// initLayout then finishes the page.
				initLayout();
			}

			@Override
			public void doInBackground(DataResult result) {

			}
		};

		DMSAsynTask.create(getActivity())
				.addLoginComm()
				.setParameter(parameter)
				.setParameterBody(parameterBody).setCallback(callback)
				.execute("");
	}

	public void save() {
		// A latitude of exactly 0.0 is treated as failed positioning: a toast is shown and nothing
		// is uploaded.
		if (latitude == 0.0 || latitude == 0.0) {

			DialogUtil.showToast(manageActivity.getString(R.string.ts_dwsb));
			return;
		}

		List<HashMap<String, Object>> Detail = new ArrayList<HashMap<String, Object>>();
		LinearLayout add = (LinearLayout) root.findViewById(R.id.add);

		// Row i of the container is paired with element i of datas. This holds because initLayout
		// clears old rows and adds new ones in list order.
		for (int i = 0; i < datas.size(); i++) {
			TMS_CarLoad_Item_Adv model = datas.get(i);

			View v = add.getChildAt(i);
			EditText num = (EditText) v.findViewById(R.id.item_menu_content_number);
			EditText remarks = (EditText) v.findViewById(R.id.tv_remark);// 备注
			// The returned quantity is parsed as a double, so typed decimals are kept, although
			// the row buttons step by whole numbers.
			double restQty = StrUtil.nullToDouble(num.getText().toString());
			String re = remarks.getText().toString();
			// A remark is required when the typed quantity differs from the item's RestQTY or is
			// negative. Example: with RestQTY 5, typing 3 and leaving the remark empty stops the
			// whole save, and the toast names that item.
			if (restQty != model.RestQTY || restQty <0) {
				if (re == null || re.length() == 0) {
					DialogUtil.showToast(model.getMaterName() + " " + getString(R.string.hint_jscx));
					return;
				}
			}

			// Each detail keeps the item's original QTY, SalesQTY and UnitPrice and adds the typed
			// RestQTY and remark.
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("LoadID", id);
			data.put("MaterID", model.MaterID);
			data.put("UnitType", model.UnitType);
			data.put("QTY", model.QTY);
			data.put("SalesQTY", model.SalesQTY);
			data.put("UnitPrice", model.UnitPrice);
			data.put("RestQTY", restQty);
			data.put("Remark", re);
			Detail.add(data);
		}

		// A single header map carries the coordinates and all details, and it is wrapped in a
		// one-element list as the method's params.
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("LoadID", id);
		data.put("BackLon", longitude);
		data.put("BackLat", latitude);
		data.put("Detail", Detail);

		final List<HashMap<String, Object>> params = new ArrayList<HashMap<String, Object>>();
		params.add(data);

		BaseUploadReqModel baseReqModel = new BaseUploadReqModel<>();
		BaseUploadDataModel baseUDModel = new BaseUploadDataModel<>();
		// Inside the upload data list, the upload is addressed to the server method by name.
		baseUDModel.setMethodName("Upload_TMS_CarLoad_BackTime");
		baseUDModel.setParams(params);
		baseReqModel.getUploadData().add(baseUDModel);

		final Gson gson = new GsonBuilder().create();
		String parameter = DMSGlobalService
				.getAPIPageUpload(manageActivity);
		String parameterBody = gson.toJson(baseReqModel);

		DMSAsynTask.Callback callback = new DMSAsynTask.Callback() {

			@Override
			public void processing(DataResult result) {
				// Success here is read from isResult2, not from isResult as in the download.
				if (result.isResult2()) {
					DialogUtil.showToast(getString(R.string.st_save));
					Cx_jscxwc fragment = new Cx_jscxwc();
					// Request code 1; the completion page's result 99 is handled in
					// onActivityResult.
					openPageForResult(fragment, null, 1);
				} else {
					DialogUtil.showToast(result.getInfo());
				}
			}

			@Override
			public void doInBackground(DataResult result) {

			}
		};

		DMSAsynTask.create(getActivity())
				.addLoginComm()
				.setParameter(parameter)
				.setParameterBody(parameterBody).setCallback(callback)
				.execute("");
	}

	/**
	 * Shows the remark field of one row while its quantity differs from RestQTY or is negative,
	 * and empties and hides the field otherwise.
	 */
	private class MyTextWatcher implements TextWatcher {

		private TMS_CarLoad_Item_Adv model;
		private View view;

		/**
		 * @param view  当前item的根布局
		 */
		public MyTextWatcher(TMS_CarLoad_Item_Adv model, View view) {
			this.model = model;
			this.view = view;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Example: with RestQTY 5, the text "5" clears and hides the remark, while "6" or "-1"
			// shows it.
			int nullToInt = StrUtil.nullToInt(s.toString());
			EditText remarks = (EditText) view.findViewById(R.id.tv_remark);
			if (nullToInt != model.RestQTY || nullToInt <0) {
				remarks.setVisibility(View.VISIBLE);
			} else {
				remarks.setText("");
				remarks.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The completion page sends result 99; passing it on closes this page too, whatever the
		// request code.
		if (resultCode == 99) {
			finishFragmentWhitReslut(99, null);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
