/*
 * Hosts fragments opened from a push notification. initView reads the extras JSON from the
 * launching intent. When the sender is MyJPushReceiver and the JSON carries a MessageID, it opens
 * a message-detail fragment. Back presses and fragment results close the activity when there is no
 * fragment or page to go back to.
 */
package com.miterex.dms.ui.activity;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.Bas_Message;
import com.miterex.dms.ui.activity.messgae.MessageContent;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.ui.fragment.manage.FraManageActivity;
import com.miterex.framework.util.StrUtil;

import java.util.HashMap;
import java.util.Map;

public class ShowFragmentManageActivity extends FraManageActivity {

	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.show_framanage_act);
		// StrUtil.nullToStr is applied to each extra, so the isEmpty and equals checks below run
		// on the converted value instead of on the raw null.
		String title = StrUtil.nullToStr(getIntent().getStringExtra("title"));
		String content = StrUtil.nullToStr(getIntent().getStringExtra(
				"content"));
		String extras = StrUtil.nullToStr(getIntent().getStringExtra("extras"));
		String fromAct = StrUtil.nullToStr(getIntent().getStringExtra("fromAct"));

		if (!TextUtils.isEmpty(extras)) {
			// json转换成java对象
			try {
				Gson gson = new Gson();
				java.lang.reflect.Type type = new TypeToken<HashMap<String, Object>>() {
				}.getType();
				// The JSON is read into a generic map, so MessageID can be any JSON type;
				// nullToStr turns it into a string. A parse failure is caught and only printed,
				// and the screen stays empty.
				Map<String, Object> map = gson.fromJson(extras, type);
				// 推送消息带有消息ID时 进入消息详情
				String messageID = StrUtil.nullToStr(map.get("MessageID"));
				if ("MyJPushReceiver".equals(fromAct)
						&& !TextUtils.isEmpty(messageID)) {
					Bundle bundle = new Bundle();
					Bas_Message message = new Bas_Message();
					message.MessageID = messageID;
					bundle.putSerializable("messageLoad", message);
					// Only the message ID is set on the Bas_Message; the detail fragment receives
					// it under "messageLoad" with request code 1.
					openPageForResultMe(new MessageContent(), bundle,
							1);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		}
	}
	/**
	 * Starts this activity with a fixed MessageID and MyJPushReceiver as the sender, which
	 * exercises the message-detail path in initView.
	 */
	public void testShowFraManageActivity(Context mContext) {
		
		Context context = mContext;
		Intent intent = new Intent(context, ShowFragmentManageActivity.class);
		Bundle bundle = new Bundle();
		
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);// 旗标--当要启动的Activity存在BackStack里面的时候，把那个Activity之上的所有Activity都finish掉
		Bas_Message message = new Bas_Message();
		message.MessageID = "100032922052400002";
		bundle.putString("extras", "{\"MessageID\":\"100032922052400002\"}");
		bundle.putString("fromAct", "MyJPushReceiver");
		intent.putExtras(bundle);
		startActivity(intent);
	}
	public void openPageForResultMe(BaseFragment aFra, Bundle bundle,
			int requestCode) {
		// 打开新页面，传一个请求码
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.add(R.id.fragment_add, aFra, aFra.getPageName());
		if (bundle != null) {
			// Arguments are attached before the commit, so the fragment has them when it is
			// created.
			aFra.setArguments(bundle);
		}
		aFra.setRequestCode(requestCode);
		// commitAllowingStateLoss does not throw if the activity state has already been saved, but
		// the added fragment can be lost on restore.
		ft.commitAllowingStateLoss();
	}

	public void callBtnBack() {
		finish();
	}

	/**
	 * 
	 * aFra 运行中的Fragment requestCode 来源码 aIntent 返回参数
	 */
	@Override
	public void finishFragmentWhitReslut(BaseFragment aFra, int requestCode,
			Intent aIntent) {
		// A fragment with no requesting page was opened from here directly, so finishing it ends
		// the activity.
		if (aFra.getRequestPage() == null) {
			// 返回主界面
			finish();
		} else {
			super.finishFragmentWhitReslut(aFra, requestCode, aIntent);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		BaseFragment activeFragment = getActiveFragment();
		// The back key closes the activity only when no fragment is active; otherwise the key is
		// passed to the base class.
		if (activeFragment == null && keyCode == KeyEvent.KEYCODE_BACK) {
			// 返回主界面
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
