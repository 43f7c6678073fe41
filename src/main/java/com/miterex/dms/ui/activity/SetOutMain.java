/*
 * Runs a settings screen where the user picks the server environment, views the language and app
 * version, and can rebuild the local system database. The environment choice lives in two parallel
 * arrays, display names and URLs, indexed by TrSetData.URL_INDEX; picking an entry or pressing
 * save leads into save(). save() stores the URL, language and API path through TrSetData, then
 * closes the screen. Changing to a different URL runs cz() first, which deletes and rebuilds the
 * system database before the new settings are written.
 */
package com.miterex.dms.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miterex.dms.R;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.core.AppManager;
import com.miterex.framework.core.LocaleManager;
import com.miterex.framework.core.Manages;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.core.WSApplication;
import com.miterex.framework.db.LocalDBPatch;
import com.miterex.framework.ui.SpinnerUtil;
import com.miterex.framework.util.FileUtil;
import com.miterex.framework.util.StrUtil;

import java.io.File;

/**
 * Description:系统设置
 */
public class SetOutMain extends BaseActivity {
	/**
	 * Bound by builtControl; initView reads them, so builtControl must have run first or initView
	 * throws a NullPointerException.
	 */
	private TextView ip_edit, // ip或者路径
			lan_text, // 语言
			code_text,// 版本号
			skin_text;// 皮肤
	private ImageView ip;// 皮肤 语言 中间的箭头img
	private SpinnerUtil skinUtil;// 皮肤 类型
	private String[] skin_strs;// 皮肤 描述
	private String[] skin_ids;// 皮肤 id
	private SpinnerUtil lanUtil;// 语言 类型
	private String[] lan_strs;// 语言 描述
	private String[] lan_ids;// 语言 id
	private String[] ipName;
	private String[] ipId;
	private SpinnerUtil ipSpinner;
	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs) {
		return super.onCreateView(name, context, attrs);
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		ip_edit.setText(TrSetData.APP_URL);
		lan_text.setEnabled(false);
		code_text.setText(AppManager.getVerName());
		// Position i in ipName labels the URL at position i in ipId, so both arrays must keep the
		// same length and order as the cases in save().
		ipName = new String[] { "正式环境", "测试环境", "UAT环境" };// Spinner展示的Str数组
		ipId = new String[] {
				getResources().getString(R.string.app_url),
				getResources().getString(R.string.app_url_dev),
				getResources().getString(R.string.app_url_uat) };// Spinner对应的值体系
		ip = (ImageView) findViewById(R.id.setting_ip);
		// 设置样式
		setting();
		// 初始化 重置数据库 button
		findViewById(R.id.cz).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 显示提示对话框
				AlertDialog.Builder builder = new AlertDialog.Builder(
						SetOutMain.this);
				View dialogview = View.inflate(SetOutMain.this,
						R.layout.shrew_exit_dialog, null);
				builder.setView(dialogview);
				builder.setCancelable(true);

				final AlertDialog dialog = builder.create();
				dialog.show();
				TextView cancel_text = (TextView) dialogview
						.findViewById(R.id.btn_cancel);
				cancel_text.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.cancel();
					}
				});

				TextView btn_ok = (TextView) dialogview
						.findViewById(R.id.btn_ok);
				btn_ok.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SetOutMain.this.cz();
						dialog.cancel();
						DialogUtil.showToast("重置数据库成功");
					}
				});
				TextView tvContent = (TextView) dialogview
						.findViewById(R.id.tvContent);
				tvContent.setText(R.string.ts_cz);
			}
		});
		// 保存 按钮
		findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			  // A URL equal to the current APP_URL is saved at once; any other URL asks for
			  // confirmation first, because save() will then reset the database.
			  if(ipId[TrSetData.URL_INDEX].equals(TrSetData.APP_URL)){
			    save();
			  }else{
	        AlertDialog.Builder builder = new AlertDialog.Builder(SetOutMain.this);
	        View dialogview = View.inflate(SetOutMain.this,
	            R.layout.shrew_exit_dialog, null);
	        builder.setView(dialogview);
	        builder.setCancelable(true);

	        final AlertDialog dialog =  builder.create();
	        dialog.show();
	        TextView tvContent = (TextView) dialogview
	            .findViewById(R.id.tvContent);
	        tvContent.setText(R.string.ts_save_ip);
	        
	        TextView btn_ok = (TextView) dialogview
	            .findViewById(R.id.btn_ok);
	        btn_ok.setOnClickListener(new View.OnClickListener() {
	          @Override
	          public void onClick(View v) {
	            dialog.cancel();
	            save();
	          }
	        });
	        
	        TextView cancel_text = (TextView) dialogview
	                .findViewById(R.id.btn_cancel);
	            cancel_text.setOnClickListener(new View.OnClickListener() {

	              @Override
	              public void onClick(View v) {
	                dialog.cancel();
	              }
	            });
			  }
			}
		});
		// On selection the URL and index are written into TrSetData before save() runs, so save()
		// reads the new index.
		ipSpinner = new SpinnerUtil(ip_edit);
		ipSpinner.initSpinner(ipName, ipId, "123", null,"123");
		ipSpinner.setSelect(TrSetData.URL_INDEX);
		ipSpinner.setOnSelectListens(new SpinnerUtil.OnSelectListens() {
			
			@Override
			public void onSelect(int position) {
				TrSetData.APP_URL=ipId[position];
				TrSetData.URL_INDEX=position;
				save();
				Log.i("ok", "select");
			}
		});
	}

	@Override
	public void initData() {
		/** 获取语言类别 */
		String SQL = "select * from system_set where set_code='LAND_ID'";

		// list_values holds entries split by ";", each "id,label": "a,A;b" gives ids [a, b] and
		// labels [A, b], since a lone value serves as both. With no cursor or no row, lan_ids and
		// lan_strs stay null.
		Cursor cur = TrSetData.getDbSys().getRawSql(SQL, null);
		if (cur != null) {
			if (cur.getCount() > 0) {
				cur.moveToFirst();
				String landArr = cur.getString(cur.getColumnIndex("list_values"));
				String[] landStrs = landArr.split(";");
				if (landStrs != null) {
					lan_ids = new String[landStrs.length];
					lan_strs = new String[landStrs.length];
					for (int i = 0; i < landStrs.length; i++) {
						String[] lans = landStrs[i].split(",");
						if (lans == null || lans.length == 0) {
							lan_ids[i] = "";
							lan_strs[i] = "";
						} else {
							if (lans.length == 1) {
								lan_ids[i] = lans[0];
								lan_strs[i] = lans[0];
							} else {
								lan_ids[i] = lans[0];
								lan_strs[i] = lans[1];
							}
						}
					}
				}
			}
			cur.close();
		}
		lanUtil = new SpinnerUtil(lan_text);
		lanUtil.initSpinner(lan_strs, lan_ids, TrSetData.LAND_ID, null, "");
	}

	@Override
	public void initControl() {
		setContentView(R.layout.set_outmain);
	}

	@Override
	public void builtControl() {
		txtTop = (TextView) findViewById(R.id.txtTop);
		txtTop.setText(R.string.set);
		left =  (ImageView) findViewById(R.id.left);
		left.setVisibility(View.VISIBLE);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		// These views must be bound here because initView sets their text.
		ip_edit = (TextView) findViewById(R.id.ip);
		lan_text = (TextView) findViewById(R.id.lan);
		code_text = (TextView) findViewById(R.id.code);
	}

	private void back() {
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 初始化重置 系统数据库
	private void cz() {
		// Databases are closed before their directory is deleted, so no open handle points at a
		// removed file.
		Manages.closeAllDB();
		FileUtil.deleteFileDir(new File(TrSetData.getSysPathName()));
		// 创建 本地文件夹
		WSApplication application = (WSApplication) getApplication();
		// The rebuild runs in order: directory, database file, schema version check, config
		// reload, language. Each step needs the one before it.
		application.initSysPath();
		// 创建 本地数据库文件
		TrSetData.checkDbSys();
		LocalDBPatch.checkDBVersion(TrSetData.getDbSysPathName(), "system_db");
		// 获取 全部系统数据
		TrSetData.getAllConfig();
		// 设置默认语言
		LocaleManager.getLanDataFromDb();
		application.setlan(TrSetData.LAND_ID);
		// The reset may have changed APP_URL and URL_INDEX, so the field and spinner are refreshed
		// from TrSetData.
		ip_edit.setText(TrSetData.APP_URL);
		ipSpinner.setSelect(TrSetData.URL_INDEX);
	}

	private void save() {
		// 获取　ip或者路径
		String path = ipId[TrSetData.URL_INDEX];
		String value = "";
		// 获取Spiner的id
		if (lanUtil == null) {
			// The language spinner is built here if initData has not created it yet, so
			// getKeyValue() has a source.
			lanUtil = new SpinnerUtil(lan_text);
			lanUtil.initSpinner(lan_strs, lan_ids, TrSetData.LAND_ID, null, "");
		}
		value = lanUtil.getKeyValue();
		
		// The reset runs only when the URL at the current index differs from the stored APP_URL,
		// for example index 1 chosen while APP_URL still holds app_url.
		if(!path.equals(TrSetData.APP_URL)){
		  cz();
		}
		// 设置 APP_URL
		TrSetData.APP_URL = path;
		// 设置 LAND_ID
		TrSetData.LAND_ID = value;
		// 设置接口路径
		String str="";
    // Each environment index picks its own API path; an index outside 0 to 2 falls back to the
    // production path.
    switch (TrSetData.URL_INDEX) {
    case 0:
      str= getResources().getString(R.string.api_path);
      break;
    case 1:
      str= getResources().getString(R.string.api_path_dev);
      break;
    case 2:
      str= getResources().getString(R.string.api_path_uat);
      break;

    default:
      str= getResources().getString(R.string.api_path);
      break;
    }
    TrSetData.URL_TYPE=str;
		Log.i("ok", "index："+TrSetData.URL_INDEX+"***url:"+TrSetData.APP_URL+"***name："+TrSetData.URL_TYPE);
		// 删除原来的 APP_URL、LAND_ID,并插入新的
		String[] cols = { "APP_URL", "LAND_ID", "URL_TYPE",
		    "URL_INDEX" };
		// The four values line up with cols by position; the index is saved as text.
		String[] values = { path, value ,str,StrUtil.nullToStr(TrSetData.URL_INDEX)};
		TrSetData.setConfigs(cols, values);
		// 重新获取 系统数据
		TrSetData.getAllConfig();
		ip_edit.setText(ipName[TrSetData.URL_INDEX]);
		back();
	}

	private void setting() {
		ip.setImageResource(R.drawable.arrow_lan);
	}
}
