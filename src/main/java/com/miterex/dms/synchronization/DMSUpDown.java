/*
 * Pushes pending rows of the user database's sync tables, together with their photo files, to the
 * server, and also uploads single files and log files. uploadData drives a run. It tidies
 * SFA_Visit and describes each master table and its detail tables as an UpData tree. It then
 * uploads pending images through ImageUpload, so their columns hold server URLs, and reads every
 * master row still at upload_status 0 into one BaseUploadReqModel that is posted as JSON. Status
 * updates are collected as UpdateSyncData while the request is built, and they run only after the
 * post reports success.
 */
package com.miterex.dms.synchronization;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.cloud.CloudFileOpt;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.BaseUploadDataModel;
import com.miterex.dms.model.BaseUploadReqModel;
import com.miterex.dms.model.SFAVisitDataModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.activity.more.SjtbFragment;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.core.WSApplication;
import com.miterex.framework.net.ConnectManager;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.FileUtil;
import com.miterex.framework.util.StrUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class DMSUpDown {
	/**
	 * UP_NOSYNC is the value selected in uploadData. The other queries and updates in this class
	 * use the literals "0" and "1" directly.
	 */
	public static final String UP_OKSYNC = "1";// 已同步
	public static final String UP_NOSYNC = "0";// 未同步
	private static DMSUpDown dMSUpDown;

	/**
	 * Created lazily on the first call and reused afterwards. uploadData keeps no state in fields,
	 * so each run builds its descriptors afresh.
	 */
	public static DMSUpDown getInstance() {
		if (dMSUpDown == null) {
			dMSUpDown = new DMSUpDown();
		}
		return dMSUpDown;
	}

	/**
	 * Runs uploadData on a new thread and returns at once. The DataResult is discarded, so a
	 * caller that needs the outcome has to call uploadData itself.
	 */
	public void start(final Context context) {
        Thread thread = new Thread(){
            @Override
            public void run() {
                uploadData(context);
            }
        };
        thread.start();
    }

	/**
	 * For one master descriptor, uploads the photo files of each image-bearing detail table whose
	 * master row is still at upload_status 0. On each server success it rewrites that detail row's
	 * image column to the URL from getFielUrl and sets its upload_status to 1. It returns at the
	 * first failure. Files missing on disk are skipped and their rows stay at 0. With no details,
	 * no pending masters or no image rows, it returns the new DataResult unchanged.
	 */
	private DataResult uploadDataImg(final UpData upData, final Context context) {
		DataResult datares = new DataResult();

		// 1 组装语句
		DMSUpDown.UpData updataTemp = upData;
		DBUtil db = TrSetData.getDbUser();
		DMSGlobalService.getAPIPageImgUpload(context);
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		DMSAsynTask.addLoginCommCookie(params);
		// 保存图片路径
		String imgPath = "";
		if (updataTemp.getUpDataSubs().size() > 0) {
			String sql = "select " + updataTemp.getTablePrimarykey() + " from "
					+ updataTemp.getTableName()
					+ " where upload_status=?";
			// Only the master keys are read here. Each key is then matched against every detail's
			// foreign key column.
			List<HashMap<String, Object>> ds = db.getFieldsBySql(sql,
					new String[] { "0" });
			for (HashMap<String, Object> map : ds) {

				String dstr = StrUtil.nullToStr(map.get(updataTemp
						.getTablePrimarykey()));

				for (DMSUpDown.UpData updata : updataTemp.getUpDataSubs()) {
					if (updata.getUpImgData() != null) {// 带图片的明细表
						String upImgField = updata.getUpImgData().getImgField();
						String tablePrimarykey = updata
								.getTablePrimarykey();
						String tableName = updata.getTableName();
						String sql2 = "select " + upImgField + ","
								+ tablePrimarykey + " from " + tableName
								+ " where upload_status=? and "
								+ updata.getTableForeignkey() + "=?";
						String[] mparam = new String[] { "0", dstr };
						List<HashMap<String, Object>> dsImg = db
								.getFieldsBySql(sql2, mparam);
						imgPath = updata.getUpImgData().getImgPath();
						// 实例化对象
						ImageUpload imageUpload = new ImageUpload();
						// initUpload runs once per detail table, and only when that table has
						// pending image rows for the current master.
						if (dsImg != null && dsImg.size() > 0) {
							// 初始化上传
							imageUpload.initUpload(context);
						}
						for (HashMap<String, Object> mapimg : dsImg) {
							File imgfile = new File(imgPath
									+ mapimg.get(upImgField));
							android.util.Log.i("up img====",
									"" + imgfile.toString());
							if (imgfile.exists()) {
								try {
									String fieldname = updata
											.getUpImgData().getImgField();
									String fieldvalue = imageUpload.getFielUrl(
											imgPath, StrUtil.nullToStr(mapimg
													.get(upImgField)));
									// datares is reassigned for each file, so after a run of
									// successes it holds the last file's parsed response.
									datares = imageUpload.uploadDataImg(
											imgfile, context);
									if (datares.isResult()) {
										datares = DMSGlobalService
												.jsonToObj(
														datares,
														new TypeToken<BaseResModel<BaseModel>>() {
														}.getType());
										BaseResModel obj = (BaseResModel) datares
												.getDatas();
										if (obj != null && obj.isResult()) {
											// The image column is overwritten with the server URL.
											// uploadData reads the detail rows after this pass, so
											// the JSON carries the URL rather than the local file
											// name.
											String sqlUpdate = "update "
													+ tableName + " set "
													+ fieldname
													+ "=?, upload_status=?,upload_date=? where " +tablePrimarykey +"=?";
											db.execSQL(
													sqlUpdate,
													new String[] {
															fieldvalue,
															"1",
															DateUtil.getDateStr("yyyy-MM-dd HH:mm:ss"),
															StrUtil
																	.nullToStr(mapimg
																			.get(tablePrimarykey)) });
										} else if (obj != null
												&& !obj.isResult()) {
											datares.setResult(false);
											datares.setInfo(obj.getErrorMsg());
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
									datares.setInfo(WSApplication.context
											.getString(R.string.commlib_error_net));
									datares.setResult(false);
								}
								// Checked for each existing file. A failed transfer, a server
								// refusal or an exception ends the whole pass, and rows not yet
								// reached keep upload_status 0 for the next run.
								if (!datares.isResult()) {
									return datares;
								}
							}
						}

					}

				}

			}
		}
		return datares;
	}

	/**
	 * Same upload-and-rewrite cycle as the detail version, but on the descriptor's own table,
	 * tracked by upload_img_status and upload_img_date instead of upload_status. A row's image and
	 * its data are therefore marked separately. The descriptor must carry an UpImgData, because
	 * getUpImgData is dereferenced without a check.
	 */
	private DataResult uploadDataIcon(final UpData upData, final Context context) {
		DataResult datares = new DataResult();

		// 1 组装语句
		DMSUpDown.UpData updataTemp = upData;
		DBUtil db = TrSetData.getDbUser();
		DMSGlobalService.getAPIPageImgUpload(context);
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		DMSAsynTask.addLoginCommCookie(params);
		// 保存图片路径
		String imgPath = "";

		String upImgField = updataTemp.getUpImgData().getImgField();
		String tablePrimarykey = updataTemp.getTablePrimarykey();
		String tableName = updataTemp.getTableName();
		String sql2 = "select " + tablePrimarykey + "," + upImgField + " from "
				+ updataTemp.getTableName()
				+ " where upload_img_status=?";
		String[] mparam = new String[] { "0" };
		List<HashMap<String, Object>> dsImg = db.getFieldsBySql(sql2, mparam);
		imgPath = updataTemp.getUpImgData().getImgPath();
		// 实例化对象
		ImageUpload imageUpload = new ImageUpload();
		if (dsImg != null && dsImg.size() > 0) {
			// 初始化上传
			imageUpload.initUpload(context);
		}
		for (HashMap<String, Object> mapimg : dsImg) {
			File imgfile = new File(imgPath + mapimg.get(upImgField));
			android.util.Log.i("up img====", "" + imgfile.toString());
			if (imgfile.exists()) {
				try {
					datares = imageUpload.uploadDataImg(imgfile, context);
					if (datares.isResult()) {
						datares = DMSGlobalService
								.jsonToObj(
										datares,
										new TypeToken<BaseResModel<BaseModel>>() {
										}.getType());
						BaseResModel obj = (BaseResModel) datares.getDatas();
						if (obj != null && obj.isResult()) {
							String fieldname = updataTemp.getUpImgData()
									.getImgField();
							String fieldvalue = imageUpload.getFielUrl(imgPath,
									StrUtil.nullToStr(mapimg.get(upImgField)));
							// The customer descriptor's filter list strips upload_img_status and
							// upload_img_date, so these columns are never sent in the data JSON.
							String sqlUpdate = "update "
									+ tableName
									+ " set "
									+ fieldname
									+ "=?, upload_img_status=?,upload_img_date=? where " + tablePrimarykey+ "=?";
							db.execSQL(
									sqlUpdate,
									new String[] {
											fieldvalue,
											"1",
											DateUtil.getDateStr("yyyy-MM-dd HH:mm:ss"),
											StrUtil.nullToStr(mapimg
													.get(tablePrimarykey)) });
						} else if (obj != null && !obj.isResult()) {
							datares.setResult(false);
							datares.setInfo(obj.getErrorMsg());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					datares.setInfo(WSApplication.context
							.getString(R.string.commlib_error_net));
					datares.setResult(false);
				}
				if (!datares.isResult()) {
					return datares;
				}
			}
		}
		return datares;
	}

	/**
	 * 上传单文件
	 * 
	 * @param file
	 * @param context
	 * @return
	 */
	public static DataResult uploadDataImg(File file,
			final Context context) {
		DataResult datares = new DataResult();
		ImageUpload imageUpload = new ImageUpload();
		// The result is returned as ImageUpload produced it, without the BaseResModel check that
		// the other upload paths apply.
		imageUpload.initUpload(context);
		return imageUpload.uploadDataImg(file, context);
	}

	/**
	 * 上传单文件，服务器图片url带时间
	 * @param file
	 * @param context
	 * @return
	 */
	@Deprecated
	public static DataResult uploadDataImgByDate(File file,
			final Context context) {
		
		DataResult datares = new DataResult();

		// A null or missing file returns the new DataResult without any network call.
		if (file == null || !file.exists()) {
			return datares;
		}

		DMSGlobalService.getAPIPageImgUploadByDate(context);
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		DMSAsynTask.addLoginCommCookie(params);
		try {
			ImageUpload imageUpload = new ImageUpload();
			imageUpload.initUpload(context);
			datares = imageUpload.uploadDataImg(file, context);
			if (datares.isResult()) {
				datares = DMSGlobalService.jsonToObj(datares,
						new TypeToken<BaseResModel<BaseModel>>() {
						}.getType());
				BaseResModel obj = (BaseResModel) datares.getDatas();
				if (obj != null && obj.isResult()) {
					datares.setResult(true);
				} else if (obj != null && !obj.isResult()) {
					datares.setResult(false);
					datares.setInfo(obj.getErrorMsg());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			datares.setInfo(WSApplication.context
					.getString(R.string.commlib_error_net));
			datares.setResult(false);
		}
		return datares;
	}

	/**
	 * Builds USER_NAME_userId_originalName. For example, userId "42" and file "app.log" give
	 * TrSetData.USER_NAME + "_42_app.log".
	 */
	public static String renameLogName(File f, String userId) {
		String srcName = f.getName();
		return TrSetData.USER_NAME + "_" + userId + "_" + srcName;
	}

	/**
	 * 上传日志
	 * 
	 * @param f
	 * @param userId
	 * @param context
	 * @param imageUpload
	 * @return
	 */
	public static DataResult uploadLog(File f, String userId,
			final Context context, ImageUpload imageUpload) {
		// The temporary copy is named by the userId argument alone and placed in the user
		// directory. The copy, not f, is what gets uploaded.
		String fileName = userId;
		File fDest = new File(TrSetData.getUserPathName(), fileName);
		FileUtil.copy(f, fDest);

		DataResult datares = new DataResult();

		// If the copy did not appear, the new DataResult is returned without uploading, and f is
		// kept.
		if (fDest == null || !fDest.exists()) {
			return datares;
		}

		DMSGlobalService.getAPIUploadAPPLog(context);
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		DMSAsynTask.addLoginCommCookie(params);
		try {
			CloudFileOpt cf = new CloudFileOpt();
			// Logs are grouped in the cloud by a yyMMdd day folder, followed by the copy's file
			// name.
			cf.cloundFileName = "logs/" + DateUtil.getDateStr("yyMMdd") + "/"
					+ fDest.getName();
			// initUpload is not called on the passed ImageUpload here, unlike the other upload
			// paths, so any set-up it needs is left to the caller.
			datares = imageUpload.uploadDataImg(fDest, context, cf);
			if (datares.isResult()) {
				datares = DMSGlobalService.jsonToObj(datares,
						new TypeToken<BaseResModel<BaseModel>>() {
						}.getType());
				BaseResModel obj = (BaseResModel) datares.getDatas();
				if (obj != null && obj.isResult()) {
					datares.setResult(true);
					// The original log is deleted only after the server confirms. On a refusal or
					// an exception it stays for a later attempt.
					f.delete();
				} else if (obj != null && !obj.isResult()) {
					datares.setResult(false);
					datares.setInfo(obj.getErrorMsg());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			datares.setInfo(WSApplication.context
					.getString(R.string.commlib_error_net));
			datares.setResult(false);
		}
		// Runs after the try block, so the temporary copy is removed after success, refusal and
		// exception alike.
		if (fDest != null && fDest.exists()) {
			fDest.delete();
		}
		return datares;
	}

	/**
	 * 去除属性
	 * 
	 * @param upData
	 * @param ds
	 */
	private void rmFilterField(UpData upData,
			List<HashMap<String, Object>> ds) {
		// Removes the descriptor's filterField columns from every row map in place, so bookkeeping
		// columns such as upload_status are left out of the JSON. A null list leaves the rows
		// untouched.
		List<String> filterField = upData.getFilterField();
		if (filterField != null) {
			for (HashMap<String, Object> map : ds) {
				for (String string : filterField) {
					map.remove(string);
				}
			}
		}

	}

	/**
	 * Runs a full sync and returns the first image failure or the outcome of the post. The order
	 * of steps matters: images come before the data so that detail rows carry URLs, and status
	 * updates run only after the post.
	 */
	public DataResult uploadData(final Context context) {

		// 已过有效日期的预排拜访恢复为待上传
		String update99To0Sql = "update SFA_Visit set upload_status='0' where upload_status='99' and VisitDate<'"
				+ SFAVisitDataModel.getVisitYxDate() + "'";
		DBUtil db = TrSetData.getDbUser();
		db.execSQL(update99To0Sql);
		// Visits with VisitMode 1 that have no SFA_Visit_Task row are deleted before anything is
		// read, so they never enter the payload.
		db.execSQL("delete from SFA_Visit where VisitID not in(select distinct(VisitID) from SFA_Visit_Task) and VisitMode=1");

		DataResult datares = new DataResult();
		// Each entry is a master table. Its detail tables hang off getUpDataSubs and are joined by
		// their foreign key to the master's primary key value. List order sets the order of
		// entries in the request.
		List<UpData> upList = new ArrayList<DMSUpDown.UpData>();

		// 考勤
		UpData ksAtt = new UpData("SFA_TIMECARD", "AttGUID",
				"Upload_SFA_TIMECARD", Arrays.asList("upload_status",
						"upload_date"));
		upList.add(ksAtt);
		UpData ksAttCam = new UpData("SFA_TIMECARD_PHOTO", "GUID",
				"Upload_SFA_TIMECARD_PHOTO", Arrays.asList("upload_status",
						"upload_date"), "AttGUID");
		ksAttCam.setUpImgData(new UpImgData(TrSetData.getCameraUserPathName(),
				"PhotoURL"));
		ksAtt.getUpDataSubs().add(ksAttCam);

		// 订单
		UpData orderheader = new UpData("SFA_Order_Header", "OrderGUID",
				"Upload_SFA_Order_Header", Arrays.asList("upload_status",
						"upload_date"));
		UpData orderline = new UpData("SFA_Order_Line", "OrderLineGUID",
				"Upload_SFA_Order_Line", null, "OrderGUID");
		// The lines are put under each header row's Detail key instead of being sent as their own
		// method entry.
		orderline.setSubKeyInObj("Detail");
		orderheader.getUpDataSubs().add(orderline);
		upList.add(orderheader);

		// 订单（补单，修改）
		UpData orderheaderupdate = new UpData("SFA_Order_Header_Update",
				"OrderGUID", "Upload_SFA_Order_Header_Update", Arrays.asList(
						"upload_status", "upload_date"));
		UpData orderlineupdate = new UpData("SFA_Order_Line_Update",
				"OrderLineGUID", "Upload_SFA_Order_Line", null, "OrderGUID");
		orderlineupdate.setSubKeyInObj("Detail");
		orderheaderupdate.getUpDataSubs().add(orderlineupdate);
		upList.add(orderheaderupdate);

		// 仓库订单
		UpData dmsWhsOrderHeader = new UpData("DMS_WHSOrder_Header",
				"OrderGUID", "Upload_TMS_DMS_WHS_BILL", Arrays.asList(
						"upload_status", "upload_date"));
		// The empty method name is never sent, because these lines are nested under Detail.
		UpData dmsWhsOrderLine = new UpData("DMS_WHSOrder_Line",
				"OrderLineGUID", "", null, "OrderGUID");
		dmsWhsOrderLine.setSubKeyInObj("Detail");
		dmsWhsOrderHeader.getUpDataSubs().add(dmsWhsOrderLine);
		upList.add(dmsWhsOrderHeader);

		// 客户图标
		UpData customer = new UpData("SFA_Customer_Icon", "CustomerID",
				"SFA_SyncUpload_Customer_Icon", Arrays.asList("upload_status",
						"upload_date", "upload_img_status", "upload_img_date"));
		customer.setUpImgData(new UpImgData(TrSetData.getCameraUserPathName(),
				"BigIcon"));
		// This descriptor has no details, so uploadDataImg does nothing for it. Its own BigIcon
		// image goes through uploadDataIcon below.
		upList.add(customer);

		// 拜访
		UpData vhData = new UpData("SFA_Visit", "VisitID",
				"Upload_SFA_Visit", Arrays.asList("upload_status",
						"upload_date", "state"));
		UpData vhPhotoData = new UpData("SFA_Visit_Photo", "GUID",
				"Upload_SFA_Visit_Photo", Arrays.asList("upload_status",
						"upload_date"), "VisitID");
		vhPhotoData.setUpImgData(new UpImgData(TrSetData
				.getCameraUserPathName(), "Photo"));
		vhData.getUpDataSubs().add(vhPhotoData);
		// Tasks and Qt results have no subKeyInObj, so they go out as separate entries, one per
		// visit per table. For example, two pending visits that both have tasks add two
		// Upload_SFA_Visit_Task entries.
		UpData vhTaskData = new UpData("SFA_Visit_Task", "TaskID",
				"Upload_SFA_Visit_Task", null, "VisitID");
		vhData.getUpDataSubs().add(vhTaskData);
		UpData vhQtData = new UpData("SFA_Qt_Result", "GUID",
				"Upload_SFA_Qt_Result", null, "VisitID");
		vhData.getUpDataSubs().add(vhQtData);
		upList.add(vhData);

		db = TrSetData.getDbUser();

		// 上传成功后要执行的状态更新语句
		List<UpdateSyncData> listSql = new ArrayList<UpdateSyncData>();

		// 图片上传
		for (UpData upData : upList) {
			// Images go first. Any failure here ends the run before any data is posted.
			DataResult imgres = uploadDataImg(upData, context);
			if (!imgres.isResult()) {
				return imgres;
			}
		}

		DataResult iconres = uploadDataIcon(customer, context);
		if (!iconres.isResult()) {
			return iconres;
		}
		// 2 组装语句
		BaseUploadReqModel baseUploadReqModel = new BaseUploadReqModel();

		for (UpData upData : upList) {
			// Master rows are read after the image pass, and only those still at upload_status 0
			// are sent.
			String sql = "select * from " + upData.tableName
					+ " where upload_status=?";
			List<HashMap<String, Object>> ds = db.getFieldsBySql(sql,
					new String[] { UP_NOSYNC });
			if (ds != null && ds.size() != 0) {
				rmFilterField(upData, ds);
				// 1)基本上传数据
				BaseUploadDataModel baseUploadDataModel = new BaseUploadDataModel<HashMap<String, Object>>();
				baseUploadDataModel.setMethodName(upData.getMethodName());
				baseUploadDataModel.setParams(ds);
				// The master entry is added before its rows are extended with nested details
				// below, and those details are put into these same row maps.
				baseUploadReqModel.getUploadData().add(baseUploadDataModel);

				// 先处理附属表
				for (HashMap<String, Object> map : ds) {
					String dstr = StrUtil.nullToStr(map.get(upData
							.getTablePrimarykey()));
					for (UpData updata : upData.getUpDataSubs()) {
						// Details are selected by foreign key alone, with no upload_status filter,
						// so photo rows already set to 1 by the image pass still travel with their
						// master.
						String sql2 = "select * from " + updata.tableName
								+ " where " + updata.getTableForeignkey() + "=?";
						List<HashMap<String, Object>> ds2 = db.getFieldsBySql(
								sql2, new String[] { dstr });
						if (ds2 != null && ds2.size() != 0) {
							rmFilterField(updata, ds2);

							BaseUploadDataModel baseUploadDataModelT = new BaseUploadDataModel<HashMap<String, Object>>();
							baseUploadDataModelT.setMethodName(updata
									.getMethodName());
							baseUploadDataModelT.setParams(ds2);
							if (!TextUtils.isEmpty(updata.getSubKeyInObj())) {
								map.put(updata.getSubKeyInObj(), ds2);
								// Nested details skip the separate entry.
								continue;
							}

							baseUploadReqModel.getUploadData().add(
									baseUploadDataModelT);
						}
					}
					// Only master rows get a status update here. Detail rows are not marked in
					// this step.
					if (!TextUtils.isEmpty(upData.getTablePrimarykey())) {
						listSql.add(new UpdateSyncData("update "
								+ upData.tableName
								+ " set upload_status=?,upload_date=? where "
								+ upData.getTablePrimarykey() + "=?",
								new String[] { "1",
										DateUtil.getDateStr("yyyy-MM-dd HH:mm:ss"),
										dstr }));
					}
				}
			}
		}

		// 1.2提交上传数据

		if (baseUploadReqModel.getUploadData().size() > 0) {

			try {

				String apiPageImg = "";
				// If any entry's method is one of the three order methods, the whole batch goes to
				// getAPIPageUploadDown and the loop stops; otherwise getAPIPageUpload is used. For
				// example, with entries [Upload_SFA_TIMECARD, Upload_SFA_Order_Header], the first
				// pass picks getAPIPageUpload and the second switches and breaks.
				for (int i = 0; i < baseUploadReqModel.getUploadData().size(); i++) {
					if ("Upload_SFA_Order_Header"
							.equals(((BaseUploadDataModel) baseUploadReqModel.getUploadData().get(i))
									.getMethodName())
							|| "Upload_SFA_Order_Header_Update"
									.equals(((BaseUploadDataModel) baseUploadReqModel.getUploadData()
											.get(i)).getMethodName())
							|| "Upload_TMS_DMS_WHS_BILL"
									.equals(((BaseUploadDataModel) baseUploadReqModel.getUploadData()
											.get(i)).getMethodName())) {
						apiPageImg = DMSGlobalService
								.getAPIPageUploadDown(context);
						break;
					} else {
						apiPageImg = DMSGlobalService
								.getAPIPageUpload(context);
					}
				}
				LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
				DMSAsynTask.addLoginCommCookie(params);

				String bodyValue = new GsonBuilder().create().toJson(baseUploadReqModel);
				android.util.Log.i("ok", "bodyValue111:" + bodyValue);
				datares = ConnectManager.create().post(apiPageImg, null,
						params, "application/json", bodyValue);

				// The collected updates run only when isResult2 is true. Otherwise the master rows
				// stay at 0 and are sent again on the next run.
				if (datares.isResult2()) {
					for (UpdateSyncData updateSyncData : listSql) {
						db.execSQL(updateSyncData.getSql(),
								updateSyncData.sqlArgs);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				datares.setInfo(WSApplication.context
						.getString(R.string.commlib_error_net));
				datares.setResult(false);
			}
		} else {
			// Nothing pending still counts as success, so deleteData below runs too.
			datares.setResult(true);
		}
		// deleteData runs only when the final outcome is success.
		if(datares.isResult()){
			SjtbFragment.deleteData();
		}
		return datares;
	}

	/**
	 * Describes one table to sync. It is a master, or a detail when tableForeignkey is set, and
	 * holds the columns to strip, an optional image column and further detail tables. As a
	 * non-static inner class, it is created from a DMSUpDown instance.
	 */
	class UpData {
		/**
		 * 表名
		 */
		private String tableName;
		/**
		 * 调用方法
		 */
		private String methodName;
		/**
		 * 不同步属性
		 */
		private List<String> filterField;
		/**
		 * 图片相关 可空
		 */
		private UpImgData upImgData;
		/**
		 * 主键（如果是明细表，则填的是明细表的主键）
		 */
		private String tablePrimarykey;
		/**
		 * 明细表的外键
		 */
		private String tableForeignkey;
		/**
		 * 明细表列表
		 */
		private List<UpData> upDataSubs = new ArrayList<UpData>();

		/**
		 * 通用上传数据结构构造函数
		 * 
		 * @param tableName
		 * @param tablePrimarykey
		 * 
		 * @param methodName
		 * @param filterField
		 */
		public UpData(String tableName, String tablePrimarykey,
				String methodName, List<String> filterField) {
			super();
			this.tableName = tableName;
			this.tablePrimarykey = tablePrimarykey;
			this.methodName = methodName;
			this.filterField = filterField;
		}

		/**
		 * 通用上传数据结构构造函数
		 * 
		 * @param tableName
		 * @param tablePrimarykey
		 * 
		 * @param methodName
		 * @param filterField
		 * @param tableForeignkey
		 */
		public UpData(String tableName, String tablePrimarykey,
				String methodName, List<String> filterField,
				String tableForeignkey) {
			this.tableName = tableName;
			this.tablePrimarykey = tablePrimarykey;
			this.methodName = methodName;
			this.filterField = filterField;
			this.tableForeignkey = tableForeignkey;
		}

		public String getTableName() {
			return tableName;
		}

		public void setTableName(String tableName) {
			this.tableName = tableName;
		}

		public String getMethodName() {
			return methodName;
		}

		public void setMethodName(String methodName) {
			this.methodName = methodName;
		}

		public List<String> getFilterField() {
			return filterField;
		}

		public void setFilterField(List<String> filterField) {
			this.filterField = filterField;
		}

		public String getTablePrimarykey() {
			return tablePrimarykey;
		}

		public void setTablePrimarykey(String tablePrimarykey) {
			this.tablePrimarykey = tablePrimarykey;
		}

		public String getTableForeignkey() {
			return tableForeignkey;
		}

		public void setTableForeignkey(String tableForeignkey) {
			this.tableForeignkey = tableForeignkey;
		}

		public UpImgData getUpImgData() {
			return upImgData;
		}

		public void setUpImgData(UpImgData upImgData) {
			this.upImgData = upImgData;
		}

		public List<UpData> getUpDataSubs() {
			return upDataSubs;
		}

		public void setUpDataSubs(List<UpData> upDataSubs) {
			this.upDataSubs = upDataSubs;
		}

		
		/**
		 * 明细数据在组装数据中是放到主体数据的key下
		 */
		private String subKeyInObj;
		public String getSubKeyInObj() {
			return subKeyInObj;
		}

		public void setSubKeyInObj(String subKeyInObj) {
			this.subKeyInObj = subKeyInObj;
		}

	}

	/**
	 * Directory and column of a table's image file. The file path is imgPath and the column value
	 * joined as plain strings, with no separator added.
	 */
	class UpImgData {
		/**
		 * 图片路径
		 */
		private String imgPath;
		/**
		 * 图片属性名称
		 */
		private String imgField;

		public UpImgData(String imgPath, String imgField) {
			super();
			this.imgPath = imgPath;
			this.imgField = imgField;
		}

		public String getImgPath() {
			return imgPath;
		}

		public void setImgPath(String imgPath) {
			this.imgPath = imgPath;
		}

		public String getImgField() {
			return imgField;
		}

		public void setImgField(String imgField) {
			this.imgField = imgField;
		}

	}

	/**
	 * A deferred status update, collected while the request is built. uploadData reads sqlArgs
	 * directly, since the outer class can reach its inner class's private fields.
	 */
	class UpdateSyncData {
		private String sql;
		private String[] sqlArgs;

		public UpdateSyncData(String sql, String[] sqlArgs) {
			super();
			this.sql = sql;
			this.sqlArgs = sqlArgs;
		}

		public String getSql() {
			return sql;
		}

		public void setSql(String sql) {
			this.sql = sql;
		}

	}

}
