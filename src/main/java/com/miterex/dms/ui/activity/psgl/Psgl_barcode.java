/*
 * Shows one delivery material line and lets the user collect barcodes for it by typing, by camera
 * scan or from codes already on the line, then uploads them. onCreateView copies the material's
 * existing barcodes into barCodeList, initData draws a removable row for each, and the add button,
 * scan results and the confirm button append more. Each row view is tagged with its BarCodeModel,
 * and deleting a row blanks that model's barcode instead of removing it from the list, so
 * duplicate checks and the upload both skip blank entries. Confirm calls uploadBarCode, which on
 * success closes the page with result code 88.
 */
package com.miterex.dms.ui.activity.psgl;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BarCodeModel;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.BaseUploadDataModel;
import com.miterex.dms.model.BaseUploadReqModel;
import com.miterex.dms.model.ModuleBtnEnum;
import com.miterex.dms.model.PsOrderLine;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.saomiao.ScanFactoryConfig;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.StrUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * 配送管理——>物料条码录入与上传
 */
public class Psgl_barcode extends BaseFragment {

	private View root;
	private TextView tvAdd;
	private EditText etCode;
	private ImageView ivIcon;
	private TextView tvName,tvCode,tvNum,tvUnit,tvPrice;
	//物料信息
	private PsOrderLine materData;
	/**
	 * Working list of entries; deleted entries stay in place with an empty barcode, so its size
	 * also counts deleted rows.
	 */
	private List<BarCodeModel> barCodeList;
	/**
	 * Container of barcode rows; each child is tagged with the BarCodeModel it displays, which the
	 * delete handlers read back.
	 */
	private LinearLayout llAdd;
	private TextView tvCancel,tvSure;
	/**
	 * 扫码按钮
	 */
	private LinearLayout llQrCode;
	private TextView tvQrCode;

	public Psgl_barcode() {
		this.setPageName(getClass().getName());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept across calls; when reused it is first detached from its old
		// parent, because a view can have only one parent and adding it again would throw.
		if (root == null) {
			root = View.inflate(manageActivity, R.layout.sjdd_barcode_main,
					null);
		} else {
			ViewGroup parent = (ViewGroup) root.getParent();
			if (parent != null) {
				parent.removeView(root);
			}
		}

		root.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 防止穿透子页面

			}
		});

		setBtnBack(root);
		TextView txtView = (TextView) root.findViewById(R.id.txtTop);
		txtView.setText(R.string.tmgz);

		// initData reads this object's fields directly, so callers must put materData in the
		// arguments.
		materData = (PsOrderLine) getArguments().getSerializable("materData");
		barCodeList = new ArrayList<>();
		// The list is a new one, so adding to it does not change materData.barcodeList; the models
		// themselves are shared, so blanking one on delete also blanks it inside materData.
		if(materData != null && materData.barcodeList != null && materData.barcodeList.size()>0){
			barCodeList.addAll(materData.barcodeList);
		}


		initView();
		initData();
		listener();

		return root;
	}

	private void initView() {
		ivIcon = (ImageView) root.findViewById(R.id.ivMaterIcon);
		tvName = (TextView) root.findViewById(R.id.tvMaterName);
		tvCode = (TextView) root.findViewById(R.id.tvMaterCode);
		tvPrice = (TextView) root.findViewById(R.id.tvMaterPrice);
		tvPrice.setVisibility(View.INVISIBLE);
		tvNum = (TextView) root.findViewById(R.id.tvMaterNum);
		tvUnit = (TextView) root.findViewById(R.id.tvMaterUnit);
		etCode = (EditText) root.findViewById(R.id.etCode);
		tvAdd = (TextView) root.findViewById(R.id.tvAdd);
		llQrCode = (LinearLayout) root.findViewById(R.id.llQrCode);
		tvQrCode = (TextView) root.findViewById(R.id.tvQrCode);
		llAdd = (LinearLayout) root.findViewById(R.id.llAdd);
		tvCancel = (TextView) root.findViewById(R.id.tvCancel);
		tvSure = (TextView) root.findViewById(R.id.tvSure);
	}

	/*基础数据加载*/
	private void initData() {
		DMSImg.create().loadImage(manageActivity,ivIcon,R.drawable.goods, DMSImg.getImgUrlPath(),materData.ThumbnailMaterPhotoURL);
		tvName.setText(StrUtil.nullToStr(materData.MaterName));
		tvCode.setText(StrUtil.nullToStr(materData.MaterCode));
		tvNum.setText(StrUtil.nullToStr(Integer.valueOf(materData.QTY)));
		tvUnit.setText(StrUtil.nullToStr(materData.UomCode));

		//已录入的条码
		if(barCodeList != null && barCodeList.size()>0){
			for(int i =0;i<barCodeList.size();i++){
				if(barCodeList.get(i).barcode!=null && barCodeList.get(i).barcode.length()>0) {
					View barcodeView = View.inflate(manageActivity, R.layout.barcode_item, null);
					TextView tvNo = (TextView) barcodeView.findViewById(R.id.tvNo);
					tvNo.setText(barCodeList.get(i).barcode);
					ImageView ivDelete = (ImageView) barcodeView.findViewById(R.id.ivDelete);
					// The delete icon is tagged with its row and the row with its model, so the
					// click handler reaches both without holding a list index.
					ivDelete.setTag(barcodeView);
					ivDelete.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							LinearLayout myView = (LinearLayout) v.getTag();

							BarCodeModel m = (BarCodeModel) myView.getTag();
							llAdd.removeView(myView);
							// The model is blanked rather than removed, keeping list positions
							// stable; duplicate checks can then no longer match it and
							// uploadBarCode skips it.
							m.barcode = "";
						}
					});
					llAdd.addView(barcodeView);
					barcodeView.setTag(barCodeList.get(i));
				}
			}
		}

	}

	/*页面监听器*/
	private void listener() {
		//自定义 模块按钮
		moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_tianjia,tvAdd,null);
		tvAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty field makes the button do nothing.
				if(etCode.getText().toString() != null && etCode.getText().toString().length()>0){
					//判断是否已经录入过该条码
					if(barCodeList != null && barCodeList.size()>0){
						// Comparison is exact and case-sensitive against every entry; blanked
						// entries hold empty strings and cannot match a non-empty input. Example:
						// with ABC123 listed, typing ABC123 shows a toast and clears the field,
						// while abc123 is accepted.
						for(int i=0;i<barCodeList.size();i++){
							if(etCode.getText().toString().equals(barCodeList.get(i).barcode)){
                                DialogUtil.showToast("亲，您新增的条码已存在，请重新录入");
                                etCode.setText("");
								return;
							}
						}
					}

					View barcodeView = View.inflate(manageActivity, R.layout.barcode_item,null);
					TextView tvNo = (TextView)barcodeView.findViewById(R.id.tvNo);
					tvNo.setText(etCode.getText().toString());
					ImageView ivDelete = (ImageView) barcodeView.findViewById(R.id.ivDelete);
					ivDelete.setTag(barcodeView);
					ivDelete.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							LinearLayout myView = (LinearLayout) v.getTag();

							BarCodeModel m = (BarCodeModel) myView.getTag();
							m.barcode = "";
							llAdd.removeView(myView);
                            Log.i("ok","barCodeList:"+barCodeList.size());
						}
					});
					llAdd.addView(barcodeView);

					//添加到条码集合
					BarCodeModel m = new BarCodeModel();
					// Each entry gets its own random OrderGUID, but uploadBarCode puts the
					// OrderGUID from the fragment arguments into the request instead.
					m.OrderGUID = UUID.randomUUID().toString();
					m.MaterID = materData.MaterID;
					m.barcode = etCode.getText().toString();
					barCodeList.add(m);
					etCode.setText("");
					barcodeView.setTag(m);
				}
			}
		});

		moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_saomiaotiaoma,tvQrCode,llQrCode);
		llQrCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//进入扫码页面
				if(!checkCamera()){
                    DialogUtil.showToast("手机没有摄像头，无法进行扫描");
					return;
				}
				if(!isCameraUseable()){
					// When the camera cannot be opened, a dialog offers to open this app's system
					// settings page, where the camera permission can be turned on.
					final AlertDialog.Builder builder = new AlertDialog.Builder(manageActivity);
					//对话框布局
					View popview = View.inflate(manageActivity, R.layout.shrew_exit_dialog, null);
					//对对话框进行初始化
					builder.setView(popview);
					//对话框可取消
					builder.setCancelable(true);
					final AlertDialog dialog = builder.create();
					dialog.show();
					//对话框显示内容
					TextView tvContent = (TextView)popview.findViewById(R.id.tvContent);
					tvContent.setText("系统检测到未开启相机权限");
					//获得按钮id
					TextView btn_ok = (TextView)popview.findViewById(R.id.btn_ok);
					TextView btn_cancel = (TextView)popview.findViewById(R.id.btn_cancel);
					btn_ok.setText("去开启");
					btn_cancel.setText("取消");
					//为去开启按钮设置点击事件
					btn_ok.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							dialog.cancel();
							//跳转到应用详情设置页
							getAppDetailSettingIntent();
						}
					});
					//为取消按钮设置点击事件
					btn_cancel.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							dialog.cancel();
						}
					});
				}else{
					startSm();
				}


			}
		});

		//取消 按钮
		moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_cancel,tvCancel,null);
		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});

		//确定 按钮
		moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_queding,tvSure,null);
		tvSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//保存之前，如果有未录入就按了确定的
				boolean listed = false;
				// If the text still in the field is not already listed, it is appended as an entry
				// without a row, so pressing confirm with a typed but unadded code still uploads
				// it; pressing confirm a second time finds it listed and does not add it twice.
				for(int i=0;i<barCodeList.size();i++){
					if(etCode.getText().toString().equals(barCodeList.get(i).barcode)){
						listed = true;
					}
				}
				if(!listed && etCode.getText().toString() != null && etCode.getText().toString().length()>0){
					//添加到条码集合
					BarCodeModel m = new BarCodeModel();
					m.OrderGUID = UUID.randomUUID().toString();
					m.MaterID = materData.MaterID;
					m.barcode = etCode.getText().toString();
					barCodeList.add(m);
				}

				//判断是否录入了条码
				int count = 0;
				for(int i=0;i<barCodeList.size();i++){
					if(barCodeList.get(i).barcode != null && barCodeList.get(i).barcode.length()>0){
						count++;
					}
				}
				if(count>0){
					// Entries blanked by deletes are not counted.
					uploadBarCode();
				}else{
                    Toast.makeText(manageActivity,"请至少录入一个条码",Toast.LENGTH_SHORT).show();
				}

			}
		});

		/*只能输入字母和数字*/
		etCode.setKeyListener(DigitsKeyListener.getInstance("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"));
	}

	//上传条码
	private void uploadBarCode(){
		// Request shape: one BaseUploadReqModel holding one BaseUploadDataModel whose params are
		// the list of maps built below, serialized with Gson as the request body.
		BaseUploadReqModel<Object> bur = new BaseUploadReqModel<Object>();
		/**
		 * data
		 */
        List list = new ArrayList();
        // One map is built per non-blank entry, in list order, all sent in a single
        // Upload_TMS_MaterBarcode call.
        for(int i=0;i<barCodeList.size();i++){
            BarCodeModel bcm = barCodeList.get(i);
            if(bcm.barcode == null || bcm.barcode.length()==0){
                continue;
            }
            // Every map takes OrderGUID from the fragment arguments, so all codes in one upload
            // share it; MaterID and barcode come from the entry.
            HashMap<String,Object> map = new HashMap();
            //数据集合
            map.put("OrderGUID",getArguments().get("OrderGUID"));
            map.put("MaterID",bcm.MaterID);
            map.put("barcode",bcm.barcode);
            list.add(map);
        }

		BaseUploadDataModel bum = new BaseUploadDataModel();
		bum.setMethodName("Upload_TMS_MaterBarcode");
		bum.setParams(list);

		/**
		 * req
		 */
		bur.getUploadData().add(bum);
        String body = new GsonBuilder().create().toJson(bur);
        Log.i("ok", "body:" + body);
		String url = DMSGlobalService.getAPIPageUpload(manageActivity);
		//调用网络请求
		DMSAsynTask.create(manageActivity).addLoginComm().setParameter(url)
				.setParameterBody(body)
				.setCallback(new DMSAsynTask.Callback() {
					@Override
					public void processing(DataResult dataResult) {
						// A transport failure and a failed isResult2 check both show dataResult's
						// info; a parsed response whose own result is false shows its error
						// message; only full success toasts and closes the page with result code
						// 88 for the caller.
						if (dataResult.isResult()) {
							Type types = new TypeToken<BaseResModel<BaseModel>>() {
							}.getType();

							// The cast below depends on jsonToObj having placed a BaseResModel
							// into the result's data.
							DMSGlobalService.jsonToObj(dataResult, types);
							@SuppressWarnings("unchecked")
							BaseResModel<BaseModel> mb = (BaseResModel<BaseModel>) dataResult.getDatas();
							// 判断是否正常返回数据
							if (!(dataResult.isResult2())) {
                                DialogUtil.showToast(dataResult.getInfo());
							} else if (mb.isResult()) {
                                Toast.makeText(manageActivity,"条码上传成功",Toast.LENGTH_SHORT).show();
								finishFragmentWhitReslut(88, null);
							} else {
								// 请求失败
                                DialogUtil.showToast(mb.getErrorMsg());
							}
						} else {
							// 请求失败
							DialogUtil.showToast(dataResult.getInfo());
						}
					}

					@Override
					public void doInBackground(DataResult dataResult) {
					}
				}).execute("");
	}

	/**
	 * 检测设备是否有摄像头
	 * @return
	 */
	private boolean checkCamera(){
		// 检测设备
		return manageActivity.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA);
	}

	/**
	 * 检测 权限
	 * @return
	 */
	public static boolean isCameraUseable() {
		// Opens the default camera and writes its own parameters back; any exception, such as a
		// refused permission, makes the result false. The camera is released whenever it was
		// opened, so the scanner can open it afterwards.
		boolean canUse = true;
		Camera mCamera = null;
		try {
			mCamera = Camera.open();
			Camera.Parameters mParam = mCamera.getParameters();
			mCamera.setParameters(mParam);
		} catch (Exception e) {
			canUse = false;
		}
		if (mCamera != null) {
			mCamera.release();
		}
		return canUse;
	}

	private void getAppDetailSettingIntent(){
		Intent localIntent = new Intent();
		localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// GINGERBREAD and later use the standard app-details settings action with a package URI;
		// FROYO and earlier open the settings app's InstalledAppDetails screen by class name. The
		// two ranges cover every SDK level.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD){
			localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
			localIntent.setData(Uri.fromParts("package", manageActivity.getPackageName(), null));
		} else if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO){
			localIntent.setAction(Intent.ACTION_VIEW);
			localIntent.setClassName("com.android.settings","com.android.settings.InstalledAppDetails");
			localIntent.putExtra("com.android.settings.ApplicationPkgName", manageActivity.getPackageName());
		}
		// Launched for result with request code 111; onActivityResult has no separate branch for
		// it and passes it to getCommScanCode like any other result.
		startActivityForResult(localIntent,111);
	}

	// 扫码处理
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// getCommScanCode turns the result into scanned text; an empty value leaves the list and
		// rows untouched.
		String result = getCommScanCode(requestCode, resultCode, data);
		if (!TextUtils.isEmpty(result)) {

			//判断是否已经录入过该条码
			if(barCodeList != null && barCodeList.size()>0){
				for(int i=0;i<barCodeList.size();i++){
					// A scan is rejected if it matches a listed entry, or if the non-empty text
					// still in the input field matches one; in both cases scanning restarts at
					// once.
					if((etCode.getText().toString().length()>0 && etCode.getText().toString().equals(barCodeList.get(i).barcode)) || StrUtil.nullToStr(result).equals(barCodeList.get(i).barcode)){
						Toast.makeText(manageActivity,"亲，您新增的条码已存在，请重新扫描",Toast.LENGTH_SHORT).show();
                        startSm();
						return;
					}
				}
			}

			View barcodeView = View.inflate(manageActivity, R.layout.barcode_item,null);
			TextView tvNo = (TextView)barcodeView.findViewById(R.id.tvNo);
			tvNo.setText(result);
			ImageView ivDelete = (ImageView) barcodeView.findViewById(R.id.ivDelete);
			ivDelete.setTag(barcodeView);
			ivDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LinearLayout myView = (LinearLayout) v.getTag();

					BarCodeModel m = (BarCodeModel) myView.getTag();
					m.barcode = "";
					llAdd.removeView(myView);
				}
			});
			llAdd.addView(barcodeView);

			//添加到条码集合
			BarCodeModel m = new BarCodeModel();
			// Scanned codes are stored the same way as typed ones, and the input field is cleared
			// as well.
			m.OrderGUID = UUID.randomUUID().toString();
			m.MaterID = materData.MaterID;
			m.barcode = result;
			barCodeList.add(m);
			etCode.setText("");
			barcodeView.setTag(m);

			Toast.makeText(manageActivity,"录入成功",Toast.LENGTH_SHORT).show();
            // Scanning relaunches after each accepted code, so several codes can be collected
            // without pressing the scan button again.
            startSm();
		}

		// super runs for every result, after this fragment's own handling.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/*
	* 启动扫码
	* */
	private void startSm() {
		ScanFactoryConfig sfc = new ScanFactoryConfig();
		// 扫描解码类型
		sfc.decodeType = 1;
		startCommScan(sfc);
	}
}
