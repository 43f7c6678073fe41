/*
 * Records an abnormal customer visit: it builds or loads a visit record from the fragment
 * arguments, lists the reasons from the "AbnormalReasonType" dictionary as single-choice rows, and
 * takes a remark by typing or voice plus one watermarked photo. A location fix fills both the
 * entry and exit location fields of the record. On save, it checks that location has finished,
 * that a photo exists and that a reason is chosen. With a network connection, it first requires
 * the phone clock to be within five minutes of the server time. It then inserts the record
 * locally, starts an upload task, and returns result 99 on back. The fields data, add's tag, util6
 * and isSave carry state between these steps.
 */
package com.miterex.dms.ui.activity.visit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.bumptech.glide.Glide;
import com.example.yuyinlibrary.VoiceInface;
import com.example.yuyinlibrary.VoiceListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.map.baidu.BaiduLocationUtil6;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.DictionaryModel;
import com.miterex.dms.model.SFAVisitDataModel;
import com.miterex.dms.model.SfaVisitPhotoModel;
import com.miterex.dms.model.SyncDown_GetServerTime;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSUpDownTask;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.activity.zhifu.ShowPhoto;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.ui.fragment.manage.FraManageActivity;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.MobileKeyUtil;
import com.miterex.framework.core.AppManager;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.BtnDBClickUtil;
import com.miterex.framework.util.CameraUtil;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.ImgUtil;
import com.miterex.framework.util.MapUtil;
import com.miterex.framework.util.NetTypeUtil2;
import com.miterex.framework.util.NetUtil;
import com.miterex.framework.util.StrUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * 异常拜访
 *
 */
public class YcbfMain extends BaseFragment {

	/**
	 * Kept across onCreateView calls so the same inflated layout, with its selection and photo, is
	 * reused when the fragment view is rebuilt.
	 */
	private View root;
	private CustomerData customerData;
	private LinearLayout add;
	/**
	 * Reason entries in dictionary order; an index into this list equals the child index of the
	 * same row in add and the value stored in add's tag.
	 */
	private ArrayList<DictionaryModel> lists;
	/**
	 * The visit being shown; a non-empty VisitID makes the page read-only, and photos holds at
	 * most one entry as replaced in onActivityResult.
	 */
	private SFAVisitDataModel data;
	private EditText editText;
	private BaiduLocationUtil6 util6;
	/**
	 * True when the loaded record already has a VisitID; then the remark is locked, voice, photo
	 * and location are not set up, and reason rows get no click handler.
	 */
	private boolean isbf;
	private ImageView ly;
	private ImageView zp;
	/**
	 * Set by the location callbacks and used as the first watermark line; until a fix arrives it
	 * stays null and is drawn as an empty string.
	 */
	private String address;
	private String name;
	/**
	 * Filled from the server-time response in save; only the first entry is read.
	 */
	private List<SyncDown_GetServerTime> serverTimeList;
	private String serverTime;
	/**
	 * Set right after the record is inserted, so back() returns result 99 even while the upload is
	 * still running or if it fails.
	 */
	private boolean isSave = false;

	public YcbfMain() {
		super();
		setPageName("ycbfmain");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (root == null) {
			root = View.inflate(manageActivity, R.layout.ycbf_main, null);
		} else {
			// A View can belong to only one parent, so the cached root is detached from its old
			// container before it is returned again.
			ViewGroup parent = (ViewGroup) root.getParent();
			if (parent != null) {
				parent.removeView(root);
			}
		}
		// Registering a listener makes root clickable, so taps on empty areas are consumed here
		// and not passed to whatever lies beneath.
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		((TextView) root.findViewById(R.id.txtTop)).setText(R.string.ycbf);
		setBtnBack(root);

		editText = (EditText) root.findViewById(R.id.edit);
		add = (LinearLayout) root.findViewById(R.id.add);
		zp=(ImageView) root.findViewById(R.id.zp);
		ly = (ImageView) root.findViewById(R.id.ly);
		ly.setImageResource(R.drawable.yuying);
		View photo=root.findViewById(R.id.photo);
		// Must run before the isbf branch and initAddLay, which both read data, isbf and lists.
		initData();

		if (isbf) {
			editText.setText(data.Remark);
			editText.setEnabled(false);
			ly.setVisibility(View.GONE);
			photo.setVisibility(View.GONE);
		 if(data.photos!=null&& data.photos.size()>0) {
			 
		 // Shows the first stored photo, loaded at reduced size from the user's camera folder.
		 Bitmap  bit=ImgUtil.getLittleBitmap(TrSetData.getCameraUserPathName() + data.photos.get(0).Photo, 400);
		 zp.setImageBitmap(bit);
		 }
		} else {
			VoiceListener listener = new VoiceListener(manageActivity);
			listener.init(ly, new VoiceInface() {

				@Override
				public void getValue(String value) {

					// Recognised speech is appended to the current text, and one trailing "。" is
					// dropped; e.g. "货架空" plus "缺货。" becomes "货架空缺货".
					String s = editText.getText().toString() + value;
					if (s!=null&&s.length()>0&&"。".equals(s.substring(s.length()-1, s.length()))) {
						editText.setText(s.substring(0, s.length()-1));
					}else {
						editText.setText(s);
					}

				}
			});
			photo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The captured image comes back through onActivityResult, which watermarks it
					// and replaces data.photos.
					manageActivity.takePhoto();
				}
			});
			TextView txtTop2 = (TextView) root.findViewById(R.id.txtTop2);
			txtTop2.setText(R.string.wc);
			txtTop2.setTextColor(Color.WHITE);
			txtTop2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					save();
				}
			});
			// 定位
			BaiduLocationUtil6.ListenCallBack callback = new BaiduLocationUtil6.ListenCallBack() {
				@Override
				public void callBackOk(BaiduLocationUtil6 util6, BDLocation loc) {
					// Both callbacks do the same work: they read the address from the field util6,
					// not the parameter, and copy the fix into data.
					address = YcbfMain.this.util6.getAddrStr();
					saveDataDw(loc);
					super.callBackOk(util6, loc);
				}

				@Override
				public void callBackTimeOk(BaiduLocationUtil6 util6,
						BDLocation loc) {
					address = YcbfMain.this.util6.getAddrStr();
					saveDataDw(loc);
					super.callBackTimeOk(util6, loc);
				}
			};
			// util6 is assigned before startLocation, so the callbacks can safely dereference
			// YcbfMain.this.util6.
			util6 = new BaiduLocationUtil6(getActivity(), callback);
			util6.setWaitAddr(true);
			util6.startLocation();
		}
		// Runs in both modes; in read-only mode the stored reason appears checked but cannot be
		// changed.
		initAddLay();
		zp.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Works in both modes; it opens the full-size photo by passing its absolute path
				// under "url".
				if(data.photos!=null&&data.photos.size()>0) {
				String 	url=TrSetData.getCameraUserPathName() + data.photos.get(0).Photo;
				 ShowPhoto frag = new ShowPhoto();
					Bundle  bundle = new Bundle();
					bundle.putString("url", url);
					openPage(frag, bundle);
				}
			}
		});
		return root;
	}

	/* 初始化数据 */
	public void initData() {
		// getArguments() must be non-null; missing Latitude or Longitude keys read as 0.0.
		String id = getArguments().getString("id");
		name=getArguments().getString("name");
		customerData = new CustomerData();
		customerData.CustomerID = id;
		customerData.Latitude = getArguments().getDouble("Latitude");
		customerData.Longitude = getArguments().getDouble("Longitude");

		String visitID = getArguments().getString("VisitID");
		// With no VisitID, a fresh record is built for the customer with VisitType, M1UserID and
		// VisitMode 2; otherwise the saved visit is loaded by its ID.
		if (visitID == null || visitID.length() == 0) {
			data = SFAVisitDataModel.getData(id, true);
			data.VisitType = getArguments().getInt("VisitType");
			data.M1UserID = getArguments().getString("M1UserID");
			data.VisitMode = 2;
		} else {
			data = SFAVisitDataModel.getDataByVisitID(visitID, true);
		}
		// 是否保存过
		isbf = data.VisitID != null && data.VisitID.length() != 0;
		if (!isbf) {
			// 初始化拜访开始时间
			data.VisitTime = DateUtil.getDateStr("yyyy-MM-dd HH:mm:ss");
		}

		// The order of this list fixes the row indices used by initAddLay and save.
		lists = DictionaryModel.getListData("AbnormalReasonType");
	}

	/* 初始化add 放选择理由 */
	private void initAddLay() {
		// Tag -1 means no reason is selected; rows are rebuilt from scratch, so this method can
		// run again on a reused root.
		add.removeAllViews();
		add.setTag(-1);
		for (int i = 0; i < lists.size(); i++) {
			DictionaryModel model = lists.get(i);
			View item = View.inflate(manageActivity, R.layout.ycbf_item, null);
			((TextView) item.findViewById(R.id.text)).setText(model.Name);
			CheckBox check = (CheckBox) item.findViewById(R.id.check);
			check.setButtonDrawable(manageActivity
					.getSkinDrawable(R.drawable.check_bg));
			// The box itself ignores taps; it changes only through the row listener below, which
			// keeps the single-choice logic in one place.
			check.setClickable(false);
			// Pre-checks the row whose ID matches the saved reason; if several matched, the tag
			// would keep the last one.
			if (model.ID.equals(data.AbnormalReasonID)) {
				check.setChecked(true);
				add.setTag(i);
			}

			item.setTag(i);
			add.addView(item);
			if (!isbf) {
				item.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Single choice: the previously selected row is unchecked and the tapped
						// one checked. For example, tag 2 and a tap on row 0 unchecks child 2 and
						// sets the tag to 0. Tapping the selected row again leaves it selected, so
						// a reason cannot be cleared.
						int p = (Integer) v.getTag();
						int old = (Integer) add.getTag();
						CheckBox check = (CheckBox) v.findViewById(R.id.check);
						if (old >= 0) {
							CheckBox oldBox = (CheckBox) add.getChildAt(old)
									.findViewById(R.id.check);
							oldBox.setChecked(false);

							check.setChecked(true);
							add.setTag(p);
						} else {
							check.setChecked(true);
							add.setTag(p);
						}
					}
				});
			}
		}
	}

	/**
	 * 把定位数据保存到data
	 * 
	 * @param loc
	 */
	private void saveDataDw(BDLocation loc) {
		double lat = loc.getLatitude();
		double lon = loc.getLongitude();
		// Distance between the customer's stored coordinates and the fix, compared below with the
		// configured "Deviation" limit.
		int deviation = MapUtil.jw(customerData.Latitude,
				customerData.Longitude, lat, lon);
		data.InLon = lon + "";
		data.InLat = lat + "";
		data.InDeviation = deviation + "";

		// A GPS fix is recorded as "2"; every other location type is recorded as "1".
		data.InLocType = (loc.getLocType() == BDLocation.TypeGpsLocation ? 2
				: 1) + "";
		data.InNetType = NetTypeUtil2.create(manageActivity).getNetworkType();
		// A zero latitude or longitude counts as failure before the distance is checked.
		// Otherwise, e.g. deviation 350 with a limit of 200 gives "2", and 150 gives "1".
		if (lat == 0 || lon == 0) {
			data.InLocationStatus = "3";// 定位失败
		} else if (deviation > StrUtil.StringToInt(ConfigData
				.getConfigValue("Deviation"))) {
			data.InLocationStatus = "2";// 定位错误
		} else {
			data.InLocationStatus = "1";// 定位成功
		}
		// This visit records a single location, so the exit fields mirror the entry fields.
		data.OutLat = data.InLat;
		data.OutLon = data.InLon;
		data.OutDeviation = data.InDeviation;
		data.OutLocType = data.InLocType;
		data.OutNetType = data.InNetType;
		data.OutLocationStatus = data.InLocationStatus;
	}

	/* 保存事件 */
	private void save() {
		// Ignores a rapid second tap so the record is not inserted twice.
		if (BtnDBClickUtil.isFastDoubleClick()) {
			return;
		}
		//判断有无网络 有网络到服务器中获取时间  无网络手机时间
		boolean isnet =NetUtil.isNetWorkConn(manageActivity);
		
		/*(没有网络时) 判断定位是否结束和是否有拍照和是否选择原因*/
		if (isnet==false) {
			// The save waits until util6 is null or reports isClose; otherwise the user is asked
			// to wait for location.
			if (util6 == null || util6.isClose == true) {
			if(data.photos==null||data.photos.size()==0) {
				DialogUtil.showToast(manageActivity.getString(R.string.ts_ycbf_photo));
				return;
			}
			int pos = (Integer) add.getTag();
			if (pos < 0) {
				DialogUtil.showToast(manageActivity
						.getString(R.string.ts_ycbf_selectyy));
				return;
			}
			// A null VisitID means the record is not stored yet; once an ID is assigned, later
			// taps do nothing.
			if(data.VisitID == null)
			{
				data.IsOnRoute = getArguments().getBoolean("Online") ? "1"
						: "0";
				data.VisitMode = 2;
				data.CustomerID = customerData.CustomerID;
				data.AbnormalReasonID = lists.get(pos).ID;
				// Offline, the leave time comes from the phone clock; the online path uses the
				// checked server time instead.
				data.LeaveTime = DateUtil.getDateStr("yyyy-MM-dd HH:mm:ss");
				data.Remark = editText.getText().toString(); 
				data.MobilePlatform = AppManager.getDeviceMc();
				data.UserID = TrSetData.USER_ID;
				data.VisitDate = SFAVisitDataModel.getVisitDate();
				data.VisitID = MobileKeyUtil
						.getKey();
				data.state = 1;
				// 表明拜访是完整的拜访过程
				data.IsComplete = 1;
				// The row is inserted before the upload starts, so it stays on the device if the
				// upload fails.
				data.insertAllToDb();
				isSave = true;
				// Runs without a wait dialog; only success shows the confirmation and leaves the
				// page.
				DMSUpDownTask.create(manageActivity).setWait(false).setCallback(new DMSUpDownTask.Callback() {
					@Override
					public void processing(DataResult result) {
						if (result.isResult()) {
							DialogUtil.showToast("异常拜访成功");
							back();
						} else {
							DialogUtil.showToast(result.getInfo());
						}
					}

					@Override
					public void doInBackground(DataResult result) {

					}
				}).execute("");
			}
			} else {
				DialogUtil.showToast(manageActivity
						.getString(R.string.ts_wait_dw));
			}
		} else {
			//有网络时先获取服务器时间，校验手机时间偏差
			serverTimeList = new ArrayList<>();
			// The online path first requests the server time through the login-wrapped download
			// API, and the checks and save run in the callback.
			String url = DMSGlobalService.getAPIPageDownload(manageActivity);
			TableModel sync = new TableModel("SyncDown_GetServerTime");
			BaseReqModel model = DMSGlobalService
					.createLoginBaseReqModel(new TableModel[] { sync });
			GsonBuilder builder = new GsonBuilder();
			Gson gson = builder.create();
			String body = gson.toJson(model);
			DMSAsynTask task = DMSAsynTask.create(getActivity());
			task.setShow(false);
			task.addLoginComm().setParameter(url).setParameterBody(body)
					.setCallback(new DMSAsynTask.Callback() {
						@Override
						public void processing(DataResult result) {
							if (result.isResult()) {
								// The raw result is converted into a typed response, then checked
								// again, and its info is shown if it now reports failure.
								DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>() {
								}.getType());
								BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>) result.getDatas();
								if(!result.isResult()) {
									DialogUtil.showToast(result.getInfo());
									return;
								}
								if (resModel.isResult()) {
									serverTimeList = resModel.getData().getSyncDown_GetServerTime();
									serverTime = serverTimeList.get(0).getServertime();
									Date d1 =new Date();

									// An empty server time falls back to the phone time, which
									// then always passes the five-minute check.
									if (serverTime ==null ||serverTime.length() == 0){
										serverTime = DateUtil.getDateStr(d1, "yyyy-MM-dd HH:mm:ss");
									}

									// Rejects a phone clock five minutes or more away from the
									// server. For example, with a server time of 10:00:00, a phone
									// at 10:04:59 passes, while 10:05:00 or 09:55:00 fails.
									if ((d1.getTime() >= (DateUtil.getDate(serverTime).getTime() + 5 * 60 * 1000))
											|| (d1.getTime() <= (DateUtil.getDate(serverTime).getTime() - 5 * 60 * 1000))) {
										DialogUtil.showToast("当前系统时间为：" + serverTime + "\n拜访失败，手机时间有较大偏差！");
										return;
									}
									// From here on the steps mirror the offline path, except that
									// LeaveTime uses serverTime.
									if (util6 == null || util6.isClose == true) {
										if(data.photos==null||data.photos.size()==0) {
											DialogUtil.showToast(manageActivity.getString(R.string.ts_ycbf_photo));
											return;
										}
										int pos = (Integer) add.getTag();
										if (pos < 0) {
											DialogUtil.showToast(manageActivity
													.getString(R.string.ts_ycbf_selectyy));
											return;
										}
										if(data.VisitID == null)
										{
										data.IsOnRoute = getArguments().getBoolean("Online") ? "1"
												: "0";
										data.VisitMode = 2;
										data.CustomerID = customerData.CustomerID;
										data.AbnormalReasonID = lists.get(pos).ID;
										data.LeaveTime =serverTime;
										data.Remark = editText.getText().toString();
										data.MobilePlatform = AppManager.getDeviceMc();
										data.UserID = TrSetData.USER_ID;
										data.VisitDate = SFAVisitDataModel.getVisitDate();
										data.VisitID = MobileKeyUtil
												.getKey();
										data.state = 1;
										// 表明拜访是完整的拜访过程
										data.IsComplete = 1;
										data.insertAllToDb();
										isSave = true;
										DMSUpDownTask.create(manageActivity).setWait(false).setCallback(new DMSUpDownTask.Callback() {
											@Override
											public void processing(DataResult result) {
												if (result.isResult()) {
													DialogUtil.showToast("异常拜访成功");
													back();
									} else {
														DialogUtil.showToast(result.getInfo());
												}

											}

											@Override
											public void doInBackground(DataResult result) {

											}
										}).execute("");
										}

				} else {
										DialogUtil.showToast(manageActivity
												.getString(R.string.ts_wait_dw));

									}

					} else {
									DialogUtil.showToast(resModel.getErrorMsg());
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
	}
	
	
	
	/**
	 * ----------------绘制水印------------------------
	 */
	private Bitmap shuiyin(Bitmap src, int[] ids, String[] texts) {

		// A null source gives a null result, so the caller skips saving.
		if (src == null) {
			return null;
		}
		int w = src.getWidth();
		int h = src.getHeight();
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		// Draws onto a new ARGB_8888 copy of the same size; the source is recycled before return,
		// so the caller must not draw it again.
		Bitmap newb = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);// 创建一个新的和SRC长度宽度一样的位图
		Canvas cv = new Canvas(newb);
		cv.drawBitmap(src, 0, 0, null);// 在 0，0坐标开始画入原图片

		// 加入水印Logo
		Bitmap water1 = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.shuiyin_log);
		Bitmap scaleBitmap1 = Bitmap.createScaledBitmap(water1,
				water1.getWidth() / 2, water1.getHeight() / 2, true);
		// The logo is halved and its offset equals the halved size, so it sits flush in the
		// bottom-right corner.
		cv.drawBitmap(scaleBitmap1, w - water1.getWidth() / 2, h
				- water1.getHeight() / 2, paint);

		int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
				6, this.getResources().getDisplayMetrics());// 字体大小
		paint.setTextSize(size);
		paint.setColor(Color.WHITE);
		paint.setShadowLayer(1f, 0.5f, 0.5f, Color.BLACK);// 设置阴影
		paint.setStrokeWidth(1);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);

		float maxWidth = 0;

		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				6, this.getResources().getDisplayMetrics());
		int drawablePad = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 6, this.getResources()
						.getDisplayMetrics());
		for (int i = 0; i < texts.length; i++) {
			if (texts[i] != null && !"".equals(texts[i])) {
				float width = paint.measureText(texts[i]);
				if (width > maxWidth) {
					maxWidth = width;
				}
			}
		}
		// Lines are drawn bottom-up with a step of pad + drawablePad (12dp). At density 2 that is
		// 24px, so text 0 has its baseline at h-12, text 1 at h-36 and text 2 at h-60, with the
		// icons at x=10 and the text at x=40. ids must be at least as long as texts.
		for (int i = texts.length - 1; i >= 0; i--) {
			if (ids[i] != -1) {
				Bitmap wather2 = BitmapFactory.decodeResource(
						this.getResources(), ids[i]);

				Bitmap scaleBitmap2 = Bitmap.createScaledBitmap(wather2,
						wather2.getWidth() / 2, wather2.getHeight() / 2, true);
				cv.drawBitmap(scaleBitmap2, 10, h - (drawablePad + pad) * i
						- 35, paint);// 在左下方画入图标
			}
			// A null line is skipped but still takes its slot, so the other lines do not shift.
			if (texts[i] != null) {

				cv.drawText(texts[i], 40, h - (drawablePad + pad) * i - pad,
						paint);// 加入文字
			}
		}
		cv.save(Canvas.ALL_SAVE_FLAG);// 保存
		cv.restore();// 恢复
		if (src != null && !src.isRecycled()) {
			src.recycle();
		}
		if (water1 != null && !water1.isRecycled()) {
			water1.recycle();
		}
		if (scaleBitmap1 != null && !scaleBitmap1.isRecycled()) {
			scaleBitmap1.recycle();
		}
		return newb;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles only request code 101 with RESULT_OK; every other result goes straight to the
		// superclass.
		if(requestCode == 101 &&resultCode == Activity.RESULT_OK)
		{
			// Deletes the previous photo file first, so only one photo belongs to the visit.
			if(this.data != null && this.data.photos != null && this.data.photos.size() >0)
			{
				SfaVisitPhotoModel photo= this.data.photos.get(0);
				String path = TrSetData.getCameraUserPathName()+photo.Photo;
				File f = new File(path);
				// 删除原来的照片
				if(f.exists()){
					f.delete();
				}
			}
			//清除掉拍照时系统生产的缓存照片
			CameraUtil.deleteCacheImg(data, manageActivity);
			
			
			//保存水印到本地
			String pathCamre = TrSetData.getCameraUserPathName();
			Log.e("path",""+pathCamre);
			// 保存小图片
			Bitmap mp = ImgUtil.getLittleBmpFromCamare(
					FraManageActivity.getPhotoCamareName(), 640);
			Bitmap  bitmap = shuiyin(mp, new int[] {R.drawable.shuiyin_dingwei,R.drawable.shuiyin_distance, R.drawable.account_new },
					new String[] { StrUtil.nullToStr(address),StrUtil.nullToStr(name),
							StrUtil.nullToStr(TrSetData.USER_NAME_CH)+" ● "+
							DateUtil.getDateStr("yyyy-MM-dd HH:mm")
							});
			
			File myCaptureFile = null;
			if(bitmap != null)
			{
				// A random UUID names the file, so a new photo never overwrites an older one.
				String myCaptureName = UUID.randomUUID() + "";
				Log.e("name",""+myCaptureName);
				//保存缩放后的图片
				FileOutputStream fos = null;
				try {
					myCaptureFile = new File(pathCamre,myCaptureName+".jpg");
					fos = new FileOutputStream(myCaptureFile);
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					// Compressed as JPEG at quality 60 into memory, then written to the camera
					// folder in one call.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 60, bos);// 将位图信息压缩到指定的流中
					fos.write(bos.toByteArray());
					fos.close();
				} catch (Exception e) {
					Log.e("save little bmp",""+e);
					if (fos != null) {
						try {
							fos.close();
						} catch (Exception ignored) {
						}
					}
					// The old file is already gone, so the record is left without a photo and save
					// will ask for one again.
					myCaptureFile = null;
					// 原照片已删除，清除照片记录
					this.data.photos = null;
					DialogUtil.showToast("照片保存失败");
				}
				
				if (myCaptureFile != null) {
				//设置GUID UserID PhotoDate
				SfaVisitPhotoModel ph = new SfaVisitPhotoModel();
				ph.GUID =  MobileKeyUtil
						.getKey();
				ph.Photo = myCaptureName+".jpg";
				ph.CustomerID = customerData.CustomerID;
				ph.UserID =TrSetData.USER_ID;
				ph.PhotoType = "1";
				ph.PhotoDate =  DateUtil.getDateStr("yyyy-MM-dd HH:mm:ss");
				ArrayList<SfaVisitPhotoModel> ph1 = new ArrayList<SfaVisitPhotoModel>();
				ph1.add(ph);
				this.data.photos = ph1;
				
				Glide.with(manageActivity).load(myCaptureFile.getAbsolutePath()).into(zp);
				}
			}
			if (mp != null) {
				mp.recycle();
			}
			// Frees the watermarked bitmap once it has been written to disk.
			if (bitmap != null) {
				bitmap.recycle();
			}
			
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void back() {
		// After a save, the page finishes with result 99 so the caller can react; otherwise it
		// goes back normally.
		if (isSave) {
			finishFragmentWhitReslut(99, null);
		} else {
			super.back();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Stops location updates while the page is hidden.
		if (util6 != null) {
			util6.stopLocation();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (util6 != null) {
			util6.stopLocation();
			// Clearing util6 lets later save checks treat location as finished.
			util6 = null;
		}
	}
}
