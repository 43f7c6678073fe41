/*
 * Shows a change-password screen. It takes the current password, the new one and a confirmation,
 * and checks them on the device. It then sends the current and new values to the server in a
 * background task. When the server reports success, it stores the new password in
 * TrSetData.PASS_WORD and navigates back. onCreateView builds or reuses the view and wires the
 * confirm button. The task's processing callback interprets the JSON reply, and setHintSize
 * shrinks each field's hint.
 */
package com.miterex.dms.ui.activity.more;

import android.os.Bundle;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSAsynTask.Callback;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.core.AppManager;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;

import org.json.JSONObject;

public class XgmmMain extends BaseFragment {
	/**
	 * Kept across onCreateView calls so the layout is inflated only once and reused afterwards.
	 */
	private View root;
	private EditText oldMima;
	private EditText mima;
	private EditText onceMima;

	public XgmmMain() {
		setPageName(this.getClass().getSimpleName());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (null == root) {
			root = View.inflate(manageActivity, R.layout.xgmm_main, null);
		} else {
			// A reused view may still be attached to its old container, and Android throws
			// IllegalStateException if a view with a parent is added again, so it is detached
			// first.
			ViewGroup parent = (ViewGroup) root.getParent();
			if (parent != null) {
				parent.removeView(root);
			}
		}
		// The empty listener makes the root clickable, so taps on blank areas are consumed here
		// instead of passing through.
		root.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		oldMima = (EditText) root.findViewById(R.id.jmm);
		// The password variation masks typed characters; the same type is applied to all three
		// fields.
		oldMima.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		setHintSize(oldMima, getResources().getString(R.string.hint_jmm));
		mima = (EditText) root.findViewById(R.id.xmm);
		mima.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		setHintSize(mima, getResources().getString(R.string.hint_xmm));
		onceMima = (EditText) root.findViewById(R.id.cfmm);
		onceMima.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		setHintSize(onceMima, getResources().getString(R.string.hint_cfmm));
		setBtnBack(root);
		TextView title = (TextView) root.findViewById(R.id.txtTop);
		title.setText(R.string.xgmm);
		root.findViewById(R.id.qd).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String jmm = ((TextView)root.findViewById(R.id.jmm)).getText().toString();
				String xin = ((TextView)root.findViewById(R.id.xmm)).getText().toString();
				String cm = ((TextView)root.findViewById(R.id.cfmm)).getText().toString();
				// Checks run in order and only the first failure shows its message; for example,
				// new "abc" with confirmation "abd" reports a mismatch and sends nothing, and a
				// new password equal to the current one is also rejected.
				if(jmm == null || jmm.length() == 0) {
					AppManager.showToastMessage(getString(R.string.ts_xgmm1));
				} else if(xin == null || xin.length() == 0) {
					AppManager.showToastMessage(getString(R.string.ts_xgmm2));
				} else if(cm == null || cm.length() == 0) {
					AppManager.showToastMessage(getString(R.string.ts_xgmm3));
				} else if(!xin.equals(cm)) {
					AppManager.showToastMessage(getString(R.string.ts_xgmm4));
				}else if(xin.equals(jmm)) {
					AppManager.showToastMessage(getString(R.string.ts_xgmm5));
				}else {
					String parameter = DMSGlobalService.getAPIPageDownload(manageActivity);
					// The payload is a single table carrying the current and new password, wrapped
					// by the login request model and serialized to JSON with Gson.
					TableModel table = new TableModel("SFA_User_Pwd").addParams("Password", jmm).addParams("NewPassword", xin);
					TableModel[] tables = new TableModel[] { table };
					BaseReqModel reqModel = DMSGlobalService.createLoginBaseReqModel(tables);
					Gson gson = new GsonBuilder().create();
					String parameterBody = gson.toJson(reqModel);
	
					DMSAsynTask.create(getActivity()).addLoginComm().setParameter(parameter).setParameterBody(parameterBody).setCallback(new Callback() {
	
						@Override
						public void processing(DataResult result) {
							// Success needs the outer Result string "True", then the first row of
							// Data.SFA_User_Pwd. There, an inner Result of 0 means the change was
							// refused; any other value means it was accepted.
							if (result.isResult()) {
								try {
									JSONObject jsonObject = new JSONObject(result.getDataStr());
									if ("True".equals(jsonObject.optString("Result"))) {
										JSONObject jsonObject1 = jsonObject.getJSONObject("Data");
										jsonObject1 = jsonObject1.optJSONArray("SFA_User_Pwd").getJSONObject(0);
										if(jsonObject1.getInt("Result") == 0) {
											DialogUtil.showToast(jsonObject1.getString("Msg"));
										}else {
											TrSetData.PASS_WORD = xin;
											DialogUtil.showToast(jsonObject1.getString("Msg"));
											back();
										}
									} else {
										// 封装错误信息
										DialogUtil.showToast(jsonObject.getString("Info"));
									}
								} catch (Exception e) {
									// A missing key, absent array or empty array throws, and every
									// such failure ends here with the generic data-format message.
									DialogUtil.showToast(getString(R.string.data_format_error));
								}
							} else {
								// Covers a failed request, showing the failure info carried in the
								// result.
								DialogUtil.showToast(result.getInfo());
							}
						}
	
						@Override
						public void doInBackground(DataResult result) {
	
						}
					}).execute("");
				}
				
			}
		});
		return root;
	}

	/**
	 * Applies a 14sp span across the whole hint so the hint's size does not depend on the field's
	 * text size.
	 */
	private void setHintSize(EditText tv, String text) {
		SpannableString ss = new SpannableString(text); // 定义hint的值
		AbsoluteSizeSpan ass = new AbsoluteSizeSpan(14, true); // 设置字体大小
														// true表示单位是sp
		ss.setSpan(ass, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.setHint(new SpannedString(ss));
	}

}
