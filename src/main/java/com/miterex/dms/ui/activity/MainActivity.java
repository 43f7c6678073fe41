package com.miterex.dms.ui.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.miterex.dms.R;
import com.miterex.dms.model.Bas_Message;
import com.miterex.dms.synchronization.DMSUpDown;
import com.miterex.dms.ui.activity.messgae.MessageFragment;
import com.miterex.dms.ui.activity.more.MoreFragment;
import com.miterex.dms.ui.fragment.HomeFragment;
import com.miterex.dms.ui.fragment.WorkbenchFragment;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.ui.fragment.manage.FraManageActivity;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.Utils;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.util.DBUtil;

import java.util.HashMap;

/**
 * 主界面：底部四个页签（首页、工作台、消息、更多）。页签页面放在 fragment_main 里，切换时显示/隐藏；
 * 页签里用 openPage 打开的页面加在上层的 fragment_add 里（见 FraManageActivity）。
 */
public class MainActivity extends FraManageActivity {

	private static final int TAB_HOME = 0;
	private static final int TAB_WORK = 1;
	private static final int TAB_MSG = 2;
	private static final int TAB_MORE = 3;
	private static final int[] TAB_IDS = {R.id.rbHome, R.id.rbWork, R.id.rbMsg, R.id.rbMore};
	private static final String[] TAB_TAGS = {"HomeFragment", "WorkbenchFragment", "MessageFragment", "MoreFragment"};
	// 各页签的状态栏样式（见 Utils.initStatusBar），与页签页面创建时设置的一致
	private static final int[] TAB_STATUS_BAR = {2, 2, 2, 1};
	// 待同步数据所在的表（DMSUpDown 上传的主表）
	private static final String[] UPLOAD_TABLES = {"SFA_TIMECARD", "SFA_Order_Header", "SFA_Order_Header_Update",
			"DMS_WHSOrder_Header", "SFA_Customer_Icon", "SFA_Visit"};

	private BaseFragment[] tabs = new BaseFragment[4];
	private int curTab = -1;
	private TextView tvWorkNum;
	private TextView tvMsgNum;
	private View ivMoreDot;
	private long exitTime;

	/**
	 * 登录时效过期时 DMSAsynTask 以 actFlag=reLoginAct 打开本页：转到登录页重新登录
	 */
	@Override
	public boolean reLogin() {
		if ("reLoginAct".equals(getIntent().getStringExtra("actFlag"))) {
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("actFlag", "reLoginAct");
			startActivity(intent);
			finish();
			return true;
		}
		return false;
	}

	@Override
	public void initControl() {
		setContentView(R.layout.activity_main);
	}

	/**
	 * 主界面没有公共标题栏，各页签页面自带标题
	 */
	@Override
	public void builtControl() {
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		// 通过网页打开app时，打开闪屏页banner配置的地址
		SplashActivity.startBannerWebUrl(this);
		tvWorkNum = (TextView) findViewById(R.id.tvWorkNum);
		tvMsgNum = (TextView) findViewById(R.id.tvMsgNum);
		ivMoreDot = findViewById(R.id.ivMoreDot);

		// 重建时页签页面已由FragmentManager恢复
		FragmentManager fm = getFragmentManager();
		for (int i = 0; i < tabs.length; i++) {
			Fragment f = fm.findFragmentByTag(TAB_TAGS[i]);
			if (f instanceof BaseFragment) {
				tabs[i] = (BaseFragment) f;
			}
		}

		RadioGroup rgMain = (RadioGroup) findViewById(R.id.rgMain);
		rgMain.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				for (int i = 0; i < TAB_IDS.length; i++) {
					if (TAB_IDS[i] == checkedId) {
						showTab(i);
					}
				}
			}
		});
		// 没有首页地址时不显示首页页签，从工作台开始
		if (TextUtils.isEmpty(TrSetData.HOME_PAGE_URL)) {
			findViewById(R.id.rbHome).setVisibility(View.GONE);
			rgMain.check(R.id.rbWork);
		} else {
			rgMain.check(R.id.rbHome);
		}
	}

	@Override
	public void initData() {
		queryMsg();
		queryOrder();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (tvMsgNum != null) {
			queryMsg();
			queryOrder();
		}
	}

	private void showTab(int idx) {
		if (idx == curTab) {
			return;
		}
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		for (int i = 0; i < tabs.length; i++) {
			if (i != idx && tabs[i] != null) {
				ft.hide(tabs[i]);
			}
		}
		if (tabs[idx] == null) {
			tabs[idx] = newTab(idx);
			ft.add(R.id.fragment_main, tabs[idx], TAB_TAGS[idx]);
		} else {
			ft.show(tabs[idx]);
			Utils.initStatusBar(this, TAB_STATUS_BAR[idx], false);
		}
		ft.commitAllowingStateLoss();
		curTab = idx;
	}

	private BaseFragment newTab(int idx) {
		switch (idx) {
			case TAB_HOME:
				return new HomeFragment();
			case TAB_WORK:
				return WorkbenchFragment.newInstance();
			case TAB_MSG:
				return new MessageFragment();
			default:
				return new MoreFragment();
		}
	}

	/**
	 * 重新统计未读消息：刷新消息页签的角标，并把未读数交给消息页
	 */
	public void queryMsg() {
		int num = Bas_Message.getNoReadNum();
		showNum(tvMsgNum, num);
		if (tabs[TAB_MSG] != null) {
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("unRead", num);
			tabs[TAB_MSG].fresh(data);
		}
	}

	/**
	 * 统计本地未上传（upload_status='0'）的数据条数，有时在更多页签上显示红点
	 *
	 * @return 未上传条数
	 */
	public int queryOrder() {
		int num = 0;
		DBUtil dbUser = TrSetData.getDbUser();
		for (String table : UPLOAD_TABLES) {
			Cursor cursor = dbUser.getRawSql("select count(*) as num from " + table + " where upload_status=?",
					new String[]{DMSUpDown.UP_NOSYNC});
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					num += cursor.getInt(0);
				}
				cursor.close();
			}
		}
		ivMoreDot.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
		return num;
	}

	/**
	 * 工作台待办数（审批+备忘录），显示在工作台页签的角标上
	 */
	public void refWorkNum(int num) {
		showNum(tvWorkNum, num);
	}

	private void showNum(TextView tv, int num) {
		if (num > 0) {
			tv.setVisibility(View.VISIBLE);
			tv.setText(num > 99 ? "99+" : String.valueOf(num));
		} else {
			tv.setVisibility(View.GONE);
		}
	}

	/**
	 * 有打开的页面时由页面处理返回键；在页签上时两秒内连按两次退出
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && getActiveFragment() == null) {
			if (System.currentTimeMillis() - exitTime > 2000) {
				DialogUtil.showToast("再按一次退出程序");
				exitTime = System.currentTimeMillis();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
