/*
 * Lets the user choose an outgoing and an incoming warehouse for a transfer, then opens the goods
 * page with both IDs. When the view is created, the warehouse list is downloaded asynchronously.
 * Its callback restores the last saved pair from Module_Condition_Save and builds two lists of
 * BaseValue entries, with the saved warehouses pre-checked. Picker results come back through
 * onActivityResult and update the selected ID and label. The exchange button swaps the IDs and
 * lists at once, but swaps the labels only after a window-overlay slide animation. Next validates
 * the pair, saves it and opens the goods page; an OK result from that page closes this one.
 */
package com.miterex.dms.ui.activity.sjdb;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.BaseValue;
import com.miterex.dms.model.TMS_CarLoad_Warehouse;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.activity.common.ValueChooseMain;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.Utils;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DBUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SjdbMain extends BaseFragment {
	private View root;
	private RelativeLayout rlExport,rlInport;
	private TextView tvExport,tvInport,tvNext;
	private ImageView ivExchange;
	/**
	 * Selected warehouse IDs. They are null until restored or chosen, and become an empty string
	 * when a picker returns with nothing checked. Both must be non-empty and different before Next
	 * proceeds.
	 */
	private String mExWareHouse,mInWareHouse;
	/**
	 * Picker lists built from one download, with a separate BaseValue per warehouse in each list,
	 * so checking an entry in one list leaves the other list untouched. Exchange swaps these
	 * references along with the IDs.
	 */
	private List<BaseValue> outCkList;
	private List<BaseValue> inCkList;
	private List<TMS_CarLoad_Warehouse> wareHouseList;
	
	// 复制到window上面的视图
	private ImageView copyViewRight,copyViewLeft;
	private WindowManager mWindowManager;
	/**
	 * Window coordinates of the two labels, captured when an exchange starts; their x values are
	 * the start points of the overlay slides.
	 */
	private int[] mLeftLocation,mRightLocation;
	/**
	 * Label snapshots, held only while the overlays are being built and cleared right afterwards.
	 */
	private Bitmap mLeftCacheBitmap,mRightCacheBitmap;
	private LinearLayout mLl;
	
	public SjdbMain(){
		setPageName(getClass().getSimpleName());
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root is inflated once and reused; on a repeat call it is first detached from its old
		// parent, since a view can have only one parent.
		if (root == null)
			root = View.inflate(manageActivity, R.layout.sjdb_main, null);
		else{
			ViewGroup parent = (ViewGroup) root.getParent();
			if (parent != null) {
				parent.removeView(root);
			}
		}
		//防止点击事件穿漏
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
		setBtnBack(root);
		TextView txtTop = (TextView)root.findViewById(R.id.txtTop);
		txtTop.setText(R.string.title_ckdb);
		TextView txtTop2 = (TextView)root.findViewById(R.id.txtTop2);
		txtTop2.setText("历史调拨");
		// The second title text opens the transfer history page.
		txtTop2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SjdbHistory fq = new SjdbHistory();
				openPage(fq, null);
			}
		});
		// Stored for the exchange animation, which adds, moves and removes overlay views in this
		// activity's window.
		mWindowManager = manageActivity.getWindowManager();
		// initView must run first, because initData's callback and every listener use the views it
		// looks up.
		initView();
		initData();
		listener();
		return this.root;
	}
	private void initView(){
		rlExport = (RelativeLayout) root.findViewById(R.id.rlExport);
		rlInport = (RelativeLayout) root.findViewById(R.id.rlInport);
		tvExport = (TextView) root.findViewById(R.id.tvExport);
		tvInport = (TextView) root.findViewById(R.id.tvInport);
		ivExchange = (ImageView) root.findViewById(R.id.ivExchange);
		tvNext = (TextView) root.findViewById(R.id.tvNext);
	}
	
	/**
	 * Requests the permitted warehouse list. Everything after the request runs in the callback, so
	 * until the response arrives the lists are null and both pickers show the no-warehouse toast.
	 */
	private void initData(){
		String parameter = DMSGlobalService
				.getAPIPageDownload(manageActivity);
		BaseReqModel reqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[] {
				new TableModel("Down_TMS_CarLoad_Warehouse_QX") });
		GsonBuilder builder = new GsonBuilder();
		Gson gson = builder.create();
		String data = gson.toJson(reqModel);

		Log.i("ok", "body:" + data);
		DMSAsynTask.create(getActivity()).addLoginComm().setParameter(parameter)
				.setParameterBody(data)

				.setCallback(new DMSAsynTask.Callback() {
					@Override
					public void processing(DataResult result) {
						// Each failure level ends in a toast: transport failure, a false isResult2
						// after JSON conversion, or a false result flag in the response body.
						if(result.isResult()){
							Type t = new TypeToken<BaseResModel<BaseModel>>() {
							}.getType();
							DMSGlobalService.jsonToObj(result, t);
							BaseResModel<BaseModel> res = (BaseResModel<BaseModel>) result.getDatas();
							if (!result.isResult2()) {
								DialogUtil.showToast(result.getInfo());
							} else if (res.isResult()) {
								//封装仓库列表
								wareHouseList = res.getData().getDown_TMS_CarLoad_Warehouse_QX();
								// Saved choices are read only when the list is non-empty, and each
								// query uses only its first row.
								if(wareHouseList != null&&wareHouseList.size()>0){
									 outCkList = new ArrayList<>();
									 inCkList = new ArrayList<>();
									//取出本地存的出库仓库
									DBUtil db = TrSetData.getDbUser();
					    			Cursor c = db.getRawSql("select set_value from Module_Condition_Save where moduleId='sjdbWareHouse' and set_key='exWareHouse'", null);
					    			if (c != null) {
					    				if(c.getCount()>0){
					    					c.moveToFirst();
					    					mExWareHouse = c.getString(c.getColumnIndex("set_value"));
					    				}
					    				c.close();
					    			}
					    			//取出本地存的入库仓库
					    			Cursor c1 = db.getRawSql("select set_value from Module_Condition_Save where moduleId='sjdbWareHouse' and set_key='inWareHouse'", null);
					    			if (c1 != null) {
					    				if(c1.getCount()>0){
					    					c1.moveToFirst();
					    					mInWareHouse = c1.getString(c1.getColumnIndex("set_value"));
					    				}
					    				c1.close();
					    			}
								}
								// Builds one entry per warehouse in each list. An entry whose ID
								// matches the saved one is pre-checked and its name shown. If the
								// saved ID is not in the list, the label keeps its layout text but
								// mExWareHouse or mInWareHouse still holds that ID.
								for(int i=0;wareHouseList != null&&i<wareHouseList.size();i++){
									TMS_CarLoad_Warehouse warehouse = wareHouseList.get(i);
									BaseValue outBaseValue = new BaseValue();
									outBaseValue.id = warehouse.WarehouseID;
									outBaseValue.name = warehouse.WarehouseName;
									
									BaseValue inBaseValue = new BaseValue();
									inBaseValue.id = warehouse.WarehouseID;
									inBaseValue.name = warehouse.WarehouseName;
									
									if(!TextUtils.isEmpty(mExWareHouse) && mExWareHouse.equals(outBaseValue.id) ){
										outBaseValue.isChecked = true;
										tvExport.setText(outBaseValue.name);
									}
									if(!TextUtils.isEmpty(mInWareHouse) && mInWareHouse.equals(inBaseValue.id) ){
										inBaseValue.isChecked = true;
										tvInport.setText(inBaseValue.name);
									}
									outCkList.add(outBaseValue);
									inCkList.add(inBaseValue);
								}
							} else
								DialogUtil.showToast(res.getErrorMsg());
						}else
							DialogUtil.showToast(result.getInfo());
					}

					@Override
					public void doInBackground(DataResult result) {
					}
				}).execute("");
	}
	
	private void listener(){
		// Passes the current list with its checked flags, so the picker opens on the present
		// choice. Request code 922 routes the result to the export branch of onActivityResult.
		tvExport.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//选择调出仓库
				if(outCkList != null && outCkList.size()>0){
					ValueChooseMain ck = new ValueChooseMain();
					Bundle bundle = new Bundle();
					bundle.putString("valueTitle", "选择调出仓库");
					bundle.putSerializable("valueList", (Serializable) outCkList);
					bundle.putBoolean("isSingle", true);
					openPageForResult(ck, bundle, 922);
				}else{
					DialogUtil.showToast("暂无可供选择的仓库");
				}
			}
		});
		// Same as the export picker, but request code 923 leads to the import branch.
		tvInport.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//选择调入仓库
				if(inCkList != null && inCkList.size()>0){
					ValueChooseMain ck = new ValueChooseMain();
					Bundle bundle = new Bundle();
					bundle.putString("valueTitle", "选择调入仓库");
					bundle.putSerializable("valueList", (Serializable) inCkList);
					bundle.putBoolean("isSingle", true);
					openPageForResult(ck, bundle, 923);
				}else{
					DialogUtil.showToast("暂无可供选择的仓库");
				}
			}
		});
		// Both sides must be chosen before a swap. The button stays disabled until the left slide
		// ends, so taps during the animation are ignored. IDs and lists swap immediately, while
		// the label texts swap only in leftAnim's end callback.
		ivExchange.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//仓库交换
				if(null == mExWareHouse || 0 == mExWareHouse.length()){
					DialogUtil.showToast(getResources().getString(R.string.tips_select_ex));
					return;
				}
				if(null == mInWareHouse || 0 == mInWareHouse.length()){
					DialogUtil.showToast(getResources().getString(R.string.tips_select_in));
					return;
				}
				Animation animation = AnimationUtils.loadAnimation(manageActivity, R.anim.animate_rotate);
				ivExchange.startAnimation(animation);
				textAnim();
				ivExchange.setEnabled(false);
				String tmpExWarehouse = mExWareHouse;
				mExWareHouse = mInWareHouse;
				mInWareHouse = tmpExWarehouse;
				
				List<BaseValue> tmpObjs = outCkList;
				outCkList = inCkList;
				inCkList = tmpObjs;
			}
		});
		tvNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(null == mExWareHouse || 0 == mExWareHouse.length()){
					DialogUtil.showToast(getResources().getString(R.string.tips_select_ex));
					return;
				}
				if(null == mInWareHouse || 0 == mInWareHouse.length()){
					DialogUtil.showToast(getResources().getString(R.string.tips_select_in));
					return;
				}
				// A transfer from a warehouse into itself is rejected before anything is saved.
				if(mExWareHouse.equals(mInWareHouse)){
					DialogUtil.showToast(getResources().getString(R.string.tips_different_ck));
					return;
				}
				//保存本地数据
				DBUtil dbUtil = TrSetData.getDbUser();
				// Deleting before inserting keeps at most one row per key for this module, and the
				// restore queries in initData read only one row.
				dbUtil.execSQL("delete from Module_Condition_Save where moduleId='sjdbWareHouse'");
				
				String sqlStr = DBUtil.getInsertSQL("Module_Condition_Save", new String[]{"moduleId","set_key","set_value"});
				if(null != mExWareHouse && mExWareHouse.length()>0)
					dbUtil.execSQL(sqlStr, new String[]{"sjdbWareHouse","exWareHouse",mExWareHouse});
				if(null != mInWareHouse && mInWareHouse.length()>0)
					dbUtil.execSQL(sqlStr, new String[]{"sjdbWareHouse","inWareHouse",mInWareHouse});
				// The result returns with code 911, and onActivityResult then finishes this page
				// with RESULT_OK.
				SjdbGoods goroup = new SjdbGoods();
				Bundle bundle = new Bundle();
				bundle.putString("exCk", mExWareHouse);
				bundle.putString("inCk", mInWareHouse);
				openPageForResult(goroup, bundle, 911);
			}
		});
	}

	
	/**
	 * Works out slide distances from the current layout edges, hides the real labels behind
	 * overlay copies and starts both slides. Example: with tvExport's right edge at 300 and
	 * rlInport's right edge at 1000, the left copy moves 700 pixels right. With rlInport's left at
	 * 540 and tvInport's left at 20, the right copy moves 560 pixels left.
	 */
	private void textAnim(){
		int left = tvExport.getRight();
		int right = rlInport.getRight();
		
		int left2 = tvInport.getLeft();
		int right2 = rlInport.getLeft();
		
		// Must run before the labels are hidden, since it reads their window positions and
		// snapshots their drawing caches.
		createCopyView();

		// 左侧文字移动距离=右侧矩形右边界-左侧文字右边界；右侧文字移动距离=右侧矩形左边界+右侧文字左边界
		int fromXLeft = right - left;
		int fromXRight = right2+left2;
		tvExport.setVisibility(View.INVISIBLE);
		tvInport.setVisibility(View.INVISIBLE);
		leftAnim(fromXLeft, mLeftLocation[0]);
		rightAnim(fromXRight,mRightLocation[0]);
	}
	/**
	 * Records each label's window position and snapshot, then places an image of it at the same
	 * spot in the window.
	 */
	private void createCopyView() {
		// 在指定的位置建立一个浮动的文本框显示数据。
		mLeftLocation = new int[2];
		mRightLocation = new int[2];
		tvExport.getLocationInWindow(mLeftLocation);
		tvInport.getLocationInWindow(mRightLocation);
		// The drawing cache is enabled only while its bitmap is copied, and is destroyed right
		// after.
		tvExport.setDrawingCacheEnabled(true);
		mLeftCacheBitmap = Bitmap.createBitmap(tvExport
				.getDrawingCache());
		tvExport.destroyDrawingCache();
		tvInport.setDrawingCacheEnabled(true);
		mRightCacheBitmap = Bitmap.createBitmap(tvInport
				.getDrawingCache());
		tvInport.destroyDrawingCache();
		copyViewLeft = createCopyView(mLeftLocation[0], mLeftLocation[1],
				mLeftCacheBitmap);
		copyViewRight = createCopyView(mRightLocation[0], mRightLocation[1],
				mRightCacheBitmap);
		mLeftCacheBitmap = null;
		mRightCacheBitmap = null;
	}
	/**
	 * Moves the export copy right from defX by a value animated from 0 to fromX over 500 ms,
	 * updating the overlay layout on each frame. The end callback swaps the label texts, shows
	 * tvExport, removes the overlay and re-enables the exchange button.
	 */
	private void leftAnim(final int fromX,final int defX){
		ValueAnimator animX = ValueAnimator.ofInt(0, fromX);
		animX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int i = (Integer) animation.getAnimatedValue();
				WindowManager.LayoutParams lp = (WindowManager.LayoutParams) copyViewLeft
						.getLayoutParams();
				lp.x = defX+i;
				mWindowManager.updateViewLayout(copyViewLeft, lp);
			}
		});
		animX.setDuration(500);
		animX.start();
		animX.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				String strEx = tvExport.getText().toString();
				tvExport.setText(tvInport.getText().toString());
				tvInport.setText(strEx);
				
				tvExport.setVisibility(View.VISIBLE);
				mWindowManager.removeView(copyViewLeft);
				copyViewLeft = null;
				ivExchange.setEnabled(true);
			}
		});
	}
	/**
	 * Mirrors leftAnim, but moves the import copy left by subtracting the animated value. Its end
	 * callback only shows tvInport and removes its own overlay.
	 */
	private void rightAnim(final int fromX,final int defX){
		ValueAnimator animX = ValueAnimator.ofInt(0, fromX);
		animX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int i = (Integer) animation.getAnimatedValue();
				WindowManager.LayoutParams lp = (WindowManager.LayoutParams) copyViewRight
						.getLayoutParams();
				lp.x = defX-i;
				mWindowManager.updateViewLayout(copyViewRight, lp);
			}
		});
		animX.setDuration(500);
		animX.start();
		animX.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				tvInport.setVisibility(View.VISIBLE);
				mWindowManager.removeView(copyViewRight);
				copyViewRight = null;
			}
		});
	}
	
	/**
	 * Adds a non-focusable, non-touchable image overlay with top-left gravity, so x and y are
	 * measured from the window's top-left corner. y is reduced by the status bar height so the
	 * overlay lines up with the label it copies.
	 */
	private ImageView createCopyView(int x, int y, Bitmap mCacheBitmap) {
		WindowManager.LayoutParams wl = new WindowManager.LayoutParams();
		wl.format = android.graphics.PixelFormat.TRANSLUCENT;
		wl.gravity = Gravity.LEFT | Gravity.TOP;
		wl.x = x;
		wl.y = y - getStatusHeight(manageActivity);// 状态栏高度
		wl.alpha = 1.0f;
		wl.width = WindowManager.LayoutParams.WRAP_CONTENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		wl.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;

		ImageView iv = new ImageView(manageActivity);
		
		ImageView iv2 = new ImageView(manageActivity);
		iv2.setImageBitmap(mCacheBitmap);
		mWindowManager.addView(iv2, wl);
		return iv2;
	}

	/**
	 * The context must be an Activity because of the cast below. The top of the visible display
	 * frame is taken as the status bar height. If that is 0, the platform's internal
	 * status_bar_height dimension is read by reflection instead, and 0 is returned if that lookup
	 * throws.
	 */
	private static int getStatusHeight(Context context) {
		int statusHeight = 0;
		Rect localRect = new Rect();
		((Activity) context).getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(localRect);
		statusHeight = localRect.top;
		if (0 == statusHeight) {
			Class<?> localClass;
			try {
				localClass = Class.forName("com.android.internal.R$dimen");
				Object localObject = localClass.newInstance();
				int resourceId = Integer.parseInt(localClass
						.getField("status_bar_height").get(localObject)
						.toString());
				statusHeight = context.getResources().getDimensionPixelSize(resourceId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return statusHeight;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 911 is the goods page started by Next, and 922 and 923 are the export and import
		// pickers. Each picker branch replaces its list with the returned one and takes the first
		// checked entry. With entries but none checked, the ID becomes empty; with an empty list,
		// the ID is kept. In both cases the label is cleared.
		if (requestCode == 911&&resultCode==Activity.RESULT_OK) {
			finishFragmentWhitReslut(Activity.RESULT_OK, null);
		}else if(requestCode == 922&&resultCode==Activity.RESULT_OK){
			//调出仓库
			outCkList = (List<BaseValue>) data.getSerializableExtra("valueList");
			String exValue= "";
			for (int c=0;c<outCkList.size();c++) {
				BaseValue sValue = outCkList.get(c);
				if(sValue.isChecked){
					mExWareHouse = sValue.id;
					exValue = sValue.name;
					break;
				}else{
					mExWareHouse = "";
				}
			}
			tvExport.setText(exValue);
		}else if(requestCode == 923&&resultCode==Activity.RESULT_OK){
			//调入仓库
			inCkList = (List<BaseValue>) data.getSerializableExtra("valueList");
			String exValue= "";
			for (int c=0;c<inCkList.size();c++) {
				BaseValue sValue = inCkList.get(c);
				if(sValue.isChecked){
					mInWareHouse = sValue.id;
					exValue = sValue.name;
					break;
				}else{
					mInWareHouse = "";
				}
			}
			tvInport.setText(exValue);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Sets up the status bar when the page becomes active; onDestroyView calls the same
		// utility with the other mode when the view goes away.
		Utils.initStatusBar(manageActivity, 1,false);
	}
	@Override
	public void onDestroyView() {
		Utils.initStatusBar(manageActivity, 2,false);
		super.onDestroyView();
	}
}
