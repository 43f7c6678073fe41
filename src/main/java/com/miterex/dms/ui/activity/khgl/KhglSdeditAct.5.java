package com.miterex.dms.ui.activity.khgl;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.AddNewCustomer;
import com.miterex.dms.model.BasCustomerRequestSetDetail;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.SaleManModel;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.CheckTableFiledException;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.Data.ContactData;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.UtilMenTen;
import com.miterex.framework.json.JsonResult;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.StrUtil;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 客户管理新增/修改
 */
public class KhglSdeditAct extends HzBaseActivity {
    private TextView cust_type;//客户类型
    private String mTypeID;//客户类型ID
    private LinearLayout addlay;//联系人布局
    private ArrayList<ContactData> contactDatas;//联系人集合
    private EditText sd_name;//客户名称
	private TextView addr;//地址
    private int moduleIndex; //模块序号

	private TextView tvSecBatch;//对应二批商

	private CustomerData customerData;//客户信息

    private LinearLayout llCustomerCode;//客户编号布局
    private TextView etCustomerCode; //客户编号

	private List<AddNewCustomer> resultList;//新增客户时名称重复，返回的list

    private LinkedHashMap<String, BasCustomerRequestSetDetail> reqFieldList;  // 必填字段列表
    private List<SaleManModel> otherSaleManList;//其他销售人员


    /**
	 * 校验客户信息，通过后提交
	 */
	private void checkName(final int state) {
		final String name = UtilMenTen.replaceBlankByCust(sd_name.getText().toString());
		final String addre = UtilMenTen.replaceBlankByCust(addr.getText().toString());
		String etCodeStr = etCustomerCode.getText().toString();

		// The customer code is required only while its layout is shown. A hidden code row is never
		// checked.
		if(llCustomerCode.getVisibility() == View.VISIBLE && TextUtils.isEmpty(etCodeStr)) {
			final Animation shake = AnimationUtils.loadAnimation(activity, R.anim.shake);
			etCustomerCode.startAnimation(shake);
			DialogUtil.showToast("请输入客户编号!");
			return;
		}

		if (name == null || name.length() == 0) {
			final Animation shake = AnimationUtils.loadAnimation(activity, R.anim.shake);
			sd_name.startAnimation(shake);
			DialogUtil.showToast(getString(R.string.ts_khname));
			return;
		}

        if (moduleIndex == 1) {  // 选择对应二批商
            final String secBatch = tvSecBatch.getText().toString();
            if (secBatch == null || secBatch.length() == 0) {
                final Animation shake = AnimationUtils.loadAnimation(activity, R.anim.shake);
                tvSecBatch.startAnimation(shake);
                DialogUtil.showToast("请选择对应二批商!");
                return;
            }
        }

        // 如果有必填字段，则不验证下面字段
        if (reqFieldList.size() > 0) {
            // When required-field settings exist, getDataByUI does all field checks. The address,
            // customer type, contact and other-salesman checks below are then skipped.
            final JsonResult jsonResult = getDataByUI();
			if (!jsonResult.isResult()) {
				DialogUtil.showToast2(jsonResult.getInfo());
				return ;
			}
        } else {
            if (addre == null || addre.length() == 0) {
                final Animation shake = AnimationUtils.loadAnimation(activity, R.anim.shake);
                addr.startAnimation(shake);
                DialogUtil.showToast("请输入客户地址！");
                return;
            }
            if (TextUtils.isEmpty(mTypeID)) {
                final Animation shake = AnimationUtils.loadAnimation(activity, R.anim.shake);
                cust_type.startAnimation(shake);
                DialogUtil.showToast("请选择客户类型！");
                return;
            }

            // 遍历所有的联系人
            for (int i = 0; i < contactDatas.size(); i++) {
                ContactData contactData = contactDatas.get(i);
                View childView = addlay.getChildAt(i);
                TextView et_lxrname = (TextView) childView.findViewById(R.id.name);
                contactData.Name = et_lxrname.getText().toString();
                if (contactData.Name == null || contactData.Name.length() == 0) {
                    Animation shake = AnimationUtils.loadAnimation(activity, R.anim.shake);
                    et_lxrname.startAnimation(shake);
                    DialogUtil.showToast(getString(R.string.ts_lxrname));
                    return;
                }
                final TextView et_lxdh = (TextView) childView.findViewById(R.id.yddh);
                contactData.Mobile = et_lxdh.getText().toString();
                final TextView et_mobile = (TextView) childView.findViewById(R.id.gddh);
                contactData.Tel = et_mobile.getText().toString();
                // Only the mobile number is required. The landline (Tel) may stay empty.
                if (contactData.getMobile() == null || contactData.getMobile().length() == 0) {
                    Animation shake = AnimationUtils.loadAnimation(activity, R.anim.shake);
                    et_lxdh.startAnimation(shake);
                    DialogUtil.showToast("请输入手机");
                    return;
                }
            }

            //判断其他销售人员选择
            if (otherSaleManList != null && otherSaleManList.size() > 0) {
                for (int i = 0; i < otherSaleManList.size(); i++) {
                    // Every added salesman row must have a selected user. One empty userid blocks
                    // the whole save.
                    if (TextUtils.isEmpty(otherSaleManList.get(i).userid)) {
                        DialogUtil.showToast("请选择其他销售人员");
                        return;
                    }
                }
            }
        }

        // When editing an existing customer whose name did not change, the duplicate-name lookup
        // is skipped and the data is submitted directly.
        if (customerData.CustomerID != null && name.equals(customerData.Name)) {
			commitData(state);
			return;
		}

		//调用接口判断客户名称是否存在
		final String url = DMSGlobalService.getAPIPageDownload(activity);

		// The server is asked, through SyncDown_IsName, whether the trimmed name already exists.
		final BaseReqModel logInReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
				new TableModel("SyncDown_IsName")
						.addParams("Name", StrUtil.nullToStr(name))
		});

		final String json = new GsonBuilder().create().toJson(logInReqModel);

		DMSAsynTask.create(activity).addLoginComm().setParameter(url).setParameterBody(json).setCallback(new DMSAsynTask.Callback() {

			@Override
			public void doInBackground(DataResult dataResult) {

			}

			@Override
			public void processing(DataResult dataResult) {
				if (dataResult.isResult()) {
					Type type = new TypeToken<BaseResModel<BaseModel>>() {
					}.getType();
					DMSGlobalService.jsonToObj(dataResult, type);
					BaseResModel<BaseModel> baseResModel = (BaseResModel<BaseModel>) dataResult.getDatas();
					if (dataResult.isResult()) {
						if (baseResModel.isResult()) {
							resultList = baseResModel.getData().getSyncDown_IsName();

							// Submission happens only when the reply holds at least one entry.
							// Only the first entry is read.
							if (resultList != null && resultList.size() > 0) {
								// Type 1 shows the server message and waits for confirmation. Any
								// other type submits right away.
								if (resultList.get(0).type == 1) {
									final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
									View layout = View.inflate(KhglSdeditAct.this.activity, R.layout.shrew_exit_dialog, null);
									builder.setView(layout);
									builder.setCancelable(true);
									final AlertDialog dialog = builder.create();
									dialog.show();
									((TextView) layout.findViewById(R.id.tvContent)).setText(StrUtil.nullToStr(resultList.get(0).msg));
									TextView btnCancel = (TextView) layout.findViewById(R.id.btn_cancel);
									btnCancel.setText(R.string.n);
									btnCancel.setOnClickListener(new View.OnClickListener() {
										public void onClick(View v) {
											dialog.cancel();
										}
									});

									TextView btnOK = (TextView) layout.findViewById(R.id.btn_ok);
									btnOK.setText(R.string.y);
									// OK closes the dialog and then submits. Cancel only closes
									// it.
									btnOK.setOnClickListener(new View.OnClickListener() {
										public void onClick(View v) {

											dialog.cancel();
											commitData(state);
										}
									});
								} else {
									commitData(state);
								}
							}
						}
					} else {
						DialogUtil.showToast(dataResult.getInfo());
					}

				}
			}
		}).execute("");
	}

    /**
     * Validates one field against the required-field settings and, if it is kept, puts it into
     * upDatas. The settings key is tableName + "_" + key, e.g. table "Cust" and key "Name" give
     * "Cust_Name". With needCheck false, no validation is done.
     */
    private JsonResult fromateUpData(HashMap<String, Object> upDatas, String anItem, String tableName, boolean needCheck, boolean isKeepNull, String key, Object value) throws CheckTableFiledException {
        JsonResult jsonResult = new JsonResult();
        if (needCheck) {
            BasCustomerRequestSetDetail detail = reqFieldList.get(tableName + "_" + key);

            if (detail != null && detail.isFieldMust()) {
                if (TextUtils.isEmpty(StrUtil.nullToStr(value))) {
                    boolean isCanPut = true;

                    // 对应控件不可见时不做必填校验
                    if (detail.loc_viewShowId != 0) {
                        View view = findViewById(detail.loc_viewShowId);
                        // A linked control that is INVISIBLE or GONE exempts the field from the
                        // required check.
                        if (view != null && view.getVisibility() != View.VISIBLE) {
                            isCanPut = false;
                        }
                    }

                    if (isCanPut) {
                        // anItem is a format pattern that receives colname through %s. An empty
                        // anItem falls back to "请输入%s", so colname "地址" gives "请输入地址".
                        String warnInfo = String.format(TextUtils.isEmpty(anItem) ? "请输入%s" : anItem, detail.colname);

                        jsonResult.setResult(false);
                        jsonResult.setInfo(warnInfo);

                        // The failure reaches callers as this exception with code "999999" and the
                        // warning text, not through the returned result.
                        throw new CheckTableFiledException("999999", warnInfo);
                    }
                }
            }
        }

        // Empty or null values are left out of upDatas unless isKeepNull is set.
        if (isKeepNull || !TextUtils.isEmpty(StrUtil.nullToStr(value))) {
            upDatas.put(key, value);
        }

        return jsonResult;
    }
}
