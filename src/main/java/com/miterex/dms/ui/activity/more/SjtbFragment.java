/*
 * Android fragment for the data-sync screen, plus static helpers that move data between the
 * device's database and the server. onCreateView wires four buttons: upload, full sync,
 * administrative-area download and log upload. Each button checks the network first and then runs
 * its work on an async task. The static helpers do the rest: down() replaces local tables with
 * server rows inside one transaction; downLoadData() builds the table list and chains down() with
 * downMessage(); deleteData() purges old local records and orphan photo files; upLoadSysLog()
 * registers the log files with the server and then sends each one.
 */
package com.miterex.dms.ui.activity.more;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.Bas_Message;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.BaseUploadDataModel;
import com.miterex.dms.model.BaseUploadReqModel;
import com.miterex.dms.model.SFAVisitDataModel;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSUpDownTask;
import com.miterex.dms.synchronization.DMSUpDown;
import com.miterex.dms.synchronization.ImageUpload;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.GZipUtil;
import com.miterex.dms.util.JsonToMapUtil;
import com.miterex.dms.util.MyConnectManager;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.core.WSApplication;
import com.miterex.framework.net.ConnectManager;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.BtnDBClickUtil;
import com.miterex.framework.util.DBTableUtil;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.NetUtil;
import com.miterex.framework.util.StrUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/*
 *数据同步界面
 */
public class SjtbFragment extends BaseFragment{
    /**
     * Inflated once and cached, so a later onCreateView returns the same view, with its state
     * intact, instead of inflating a new one.
     */
    private View root;

    public SjtbFragment() {
        setPageName(this.getClass().getSimpleName());
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        if(root == null){
            root =  View.inflate(manageActivity, R.layout.sjtb_main, null);
        }else{
            // A View can have only one parent, so a reused root must first be detached from its
            // old container; otherwise the framework throws IllegalStateException when it adds the
            // view again.
            ViewGroup viewGroup = (ViewGroup) root.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(root);
            }
        }
        //防止点击穿透
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {}
        });
        setBtnBack(root);
        TextView txtTop = (TextView) root.findViewById(R.id.txtTop);
        txtTop.setText(R.string.sjtb);
        root.findViewById(R.id.sjsc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Returns early on a quick second tap, so two overlapping sync tasks are never
                // started.
                if(BtnDBClickUtil.isFastDoubleClick()){
                    return;
                }
                if(!NetUtil.isNetWorkConn(manageActivity)){
                    DialogUtil.showToast("请检查您的网络连接");
                }else{
                    // The background hook is empty, so only DMSUpDownTask's own work runs; the
                    // success toast depends on the result2 flag, not on result.
                    DMSUpDownTask.create(manageActivity).setCallback(new DMSUpDownTask.Callback() {
                        @Override
                        public void doInBackground(DataResult result) {
                            
                        }
                        @Override
                        public void processing(DataResult result) {
                            if(result.isResult2()){
                                DialogUtil.showToast("上传成功");
                            }
                        }
                    }).execute("");
                }
            }
        });
        root.findViewById(R.id.sjtb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if(BtnDBClickUtil.isFastDoubleClick()){
                    return;
                }
                if(!NetUtil.isNetWorkConn(manageActivity)){
                    //如果网络不可用
                    DialogUtil.showToast("请检查您的网络连接");
                }else{
                    // Full sync: the download runs only when the task's result2 flag is set, and
                    // its outcome then replaces result, so "数据同步成功" is shown only when both steps
                    // succeed.
                    DMSUpDownTask.create(manageActivity).setCallback(new DMSUpDownTask.Callback() {
                        @Override
                        public void doInBackground(DataResult result) {
                            // When result2 is false, no download is tried and result keeps
                            // whatever the task itself set.
                            if(result.isResult2()){
                                DataResult downResult = downLoadData(manageActivity);
                                result.setResult(downResult.isResult());
                            }
                        }
                        @Override
                        public void processing(DataResult result) {
                            if(result.isResult()){
                                DialogUtil.showToast("数据同步成功");
                            }
                        }
                    }).execute("");
                }
            }
        });
        //下载行政区域
        root.findViewById(R.id.zsjxz).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if(BtnDBClickUtil.isFastDoubleClick()){
                    return;
                }
                if(!NetUtil.isNetWorkConn(manageActivity)){
                    DialogUtil.showToast("请检查您的网络连接");
                }else{
                    // Administrative-area download with the login common parameters and no extra
                    // parameters or body.
                    DMSAsynTask.create(getActivity()).addLoginComm()
                            .setParameter(null)
                            .setParameterBody(null)
                            .setCallback(new DMSAsynTask.Callback() {
                                @Override
                                public void doInBackground(final DataResult result) {
                                    //删除行政区域下载表数据
                                    TrSetData.getDbUser().execSQL("delete from Bas_Area");
                                    //行政区域
                                    TableModel[] tables = new TableModel[1];
                                    // A one-table request; down() will clear Bas_Area again before
                                    // inserting the rows.
                                    tables[0] = new TableModel("Bas_Area");
                                    BaseReqModel reqModel = DMSGlobalService.createLoginBaseReqModel(tables);
                                    // The delete above runs outside down()'s transaction, so a
                                    // failed download leaves Bas_Area empty; downLoadData() then
                                    // sees a count of 0 and requests the area table on the next
                                    // full sync.
                                    DataResult dataResult = down(reqModel,manageActivity);
                                    result.setInfo(dataResult.getInfo());
                                    result.setResult(dataResult.isResult());
                                }

                                @Override
                                public void processing(final DataResult result) {
                                    // On failure the server's Info text, or the generic network
                                    // error set by down(), is shown.
                                    if (result.isResult()) {
                                        DialogUtil.showToast(manageActivity.getString(R.string.zsjxzcg));
                                    } else {
                                        DialogUtil.showToast(result.getInfo());
                                    }
                                }

                            }).execute("");

                }
            }
        });
        //上传日志
        root.findViewById(R.id.uploadLog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Goes straight to updateLog() after the network check, without the fast
                // double-click guard the other buttons use.
                if(!NetUtil.isNetWorkConn(manageActivity)){
                    //如果网络不可用
                    DialogUtil.showToast("请检查您的网络连接");
                }else{
                    updateLog();
                }
            }
        });
        return root;
    }

    /**
     * Runs in order: visits are deleted first, and the child tables are then trimmed by "not in
     * SFA_Visit" subqueries, so they see the reduced visit set. Headers go before their lines for
     * the same reason. Last, the photo names still referenced are collected and every other file
     * in the camera directory is deleted.
     */
    public static void deleteData(){
		// Dates are compared as quoted text with '<', so both the column and this value must use
		// one format whose text order matches date order.
		String today=SFAVisitDataModel.getVisitDate();
		DBUtil dbUser = TrSetData.getDbUser();
		//删除过期的拜访数据
		dbUser.execSQL("delete from SFA_Visit where VisitDate<'" + today + "' and upload_status='1'");
		// Removes tasks whose visit no longer exists, whatever their upload state.
		dbUser.execSQL("delete from SFA_Visit_Task where VisitID not in (select VisitID from SFA_Visit)");
		// Orphan photo rows are removed only once uploaded (upload_status='1'); unuploaded ones
		// stay and keep their files alive below.
		dbUser.execSQL("delete from SFA_Visit_Photo where VisitID not in (select VisitID from SFA_Visit) and  upload_status='1'");
		dbUser.execSQL("delete from SFA_Qt_Result where VisitID not in (select VisitID from SFA_Visit)");
		
		//临时表
		dbUser.execSQL("delete from SFA_Visit_Photo_tmp where VisitID not in (select VisitID from SFA_Visit) and  upload_status='1'");
		dbUser.execSQL("delete from SFA_Qt_Result_tmp where VisitID not in (select VisitID from SFA_Visit)");
		//order表
		dbUser.execSQL("delete from SFA_Order_Header where upload_status='1' and OrderDate<'" + today + "'" +
				" and (VisitID is null or VisitID='' or  VisitID not in(select VisitID from SFA_Visit))");
		// Lines are matched to headers by OrderGUID, so this must follow the header delete. A
		// header kept because it is unuploaded, dated today or later, or tied to a surviving visit
		// keeps its lines too.
		dbUser.execSQL("delete from SFA_Order_Line where OrderGUID not in (select OrderGUID from SFA_Order_Header)");
		dbUser.execSQL("delete from SFA_Order_Header_Update where upload_status='1' and OrderDate<'" + today + "'" +
				" and (VisitID is null or VisitID='' or  VisitID not in(select VisitID from SFA_Visit))");
		dbUser.execSQL("delete from SFA_Order_Line_Update where OrderGUID not in (select OrderGUID from SFA_Order_Header_Update)");
		//刷卡
		dbUser.execSQL("delete from SFA_TIMECARD_PHOTO where upload_status='1'");
		//客户照片
		dbUser.execSQL("delete from SFA_Customer_Icon where upload_status='1' and upload_date<'" + SFAVisitDataModel.getCustoIconDate() + "'");
		// This table uses the customer-icon cutoff date rather than today's visit date.
		dbUser.execSQL("delete from DMS_BillMapVisitID where OrderDate<'" + SFAVisitDataModel.getCustoIconDate() + "'");

		//DMS订单
		dbUser.execSQL("delete from DMS_WHSOrder_Header where upload_status='1' and order_time<'" + today + "'" +
				" and (VisitID is null or VisitID='' or  VisitID not in(select VisitID from SFA_Visit))");
		// Same header-then-lines order as the SFA orders, keyed on order_time.
		dbUser.execSQL("delete from DMS_WHSOrder_Line where OrderGUID not in (select OrderGUID from DMS_WHSOrder_Header)");
		//执销
		dbUser.execSQL("delete from TMS_Order_Header where upload_status='1' and OrderDate<'" + today + "'" +
				" and (VisitID is null or VisitID='' or  VisitID not in(select VisitID from SFA_Visit))");
		// Removes execution-order lines left without a header.
		dbUser.execSQL("delete from TMS_Order_Line where OrderGUID not in (select OrderGUID from TMS_Order_Header)");
		//收集仍被引用的照片名
		List<String> photoNames=new ArrayList<String>();
		//刷卡
		String photoSql = "select PhotoURL from SFA_TIMECARD_PHOTO";
		// Collects every photo name still referenced by four tables. Each cursor is read to the
		// end and closed before the next query reuses the variable.
		Cursor photoCursor = dbUser.getRawSql(photoSql, null);
		if (photoCursor != null) {
			// The count check matters because the loop reads the current row before moving; on an
			// empty cursor moveToFirst fails and getString would throw.
			if (photoCursor.getCount() > 0) {
				photoCursor.moveToFirst();
				while (true) {
					photoNames.add(photoCursor.getString(photoCursor.getColumnIndex("PhotoURL")));
					if (!photoCursor.moveToNext()) {
						break;
					}
				}
			}
			photoCursor.close();
		}
		//拜访照片
		photoSql = "select Photo from SFA_Visit_Photo";
		photoCursor = dbUser.getRawSql(photoSql, null);
		if (photoCursor != null) {
			if (photoCursor.getCount() > 0) {
				photoCursor.moveToFirst();
				while (true) {
					photoNames.add(photoCursor.getString(photoCursor.getColumnIndex("Photo")));
					if (!photoCursor.moveToNext()) {
						break;
					}
				}
			}
			photoCursor.close();
		}
		photoSql = "select Photo from SFA_Visit_Photo_tmp";
		photoCursor = dbUser.getRawSql(photoSql, null);
		if (photoCursor != null) {
			if (photoCursor.getCount() > 0) {
				photoCursor.moveToFirst();
				while (true) {
					photoNames.add(photoCursor.getString(photoCursor.getColumnIndex("Photo")));
					if (!photoCursor.moveToNext()) {
						break;
					}
				}
			}
			photoCursor.close();
		}
		//客户照片
		photoSql = "select BigIcon from SFA_Customer_Icon";
		photoCursor = dbUser.getRawSql(photoSql, null);
		if (photoCursor != null) {
			if (photoCursor.getCount() > 0) {
				photoCursor.moveToFirst();
				while (true) {
					photoNames.add(photoCursor.getString(photoCursor.getColumnIndex("BigIcon")));
					if (!photoCursor.moveToNext()) {
						break;
					}
				}
			}
			photoCursor.close();
		}
		//删除不再被引用的照片
		String cameraPathName =TrSetData.getCameraUserPathName();
		File cameraFile=new File(cameraPathName);
		// listFiles returns null when the path is not a directory or cannot be read, so the whole
		// file cleanup is skipped in that case.
		File[] files = cameraFile.listFiles();
		if(files!=null){
			// Reset for each file: true means the file is deleted unless a referenced name matches
			// it.
			boolean isExit = true; //false:不删除照片  true:删除照片
			for (File file : files) {
				if (file.isFile()) {
					String fileName = file.getName();
					isExit = true; //false:不删除照片  true:删除照片
					// A matched name is removed from the list so later searches get shorter.
					// Example: names [a.jpg, b.jpg] and files a.jpg, c.jpg: a.jpg matches and is
					// kept, c.jpg finds no match and is deleted. Subdirectories are never touched.
					for (int i = 0; i < photoNames.size(); i++) {
						if (fileName.equals(photoNames.get(i))) {
							photoNames.remove(i); //移除已匹配的照片名
							isExit = false; //不删除照片
							break;
						}
					}
					if (isExit) { //是否删除照片
						file.delete(); //删除照片
					}
				}
			}
		}
	}


	/*
	 * 数据上传uploadData
	 */
    public static DataResult upLoadData(final Context context) {
        // Any exception from DMSUpDown.uploadData is turned into result false with the generic
        // network-error text, so callers only need to check the returned flags.
        DataResult dataResult = new DataResult();
        try {
            dataResult = DMSUpDown.getInstance().uploadData(context);
        } catch (Exception e) {
            e.printStackTrace();
            dataResult.setInfo(WSApplication.context.getString(R.string.commlib_error_net));
            dataResult.setResult(false);
        }
        return dataResult;
    }


    /*
     * 数据下载
     */
    public static DataResult down(BaseReqModel baseReqModel, Context context) {
        // The transaction starts before the try, and each of the three exits closes it:
        // endTransaction on success or on a non-True Result, endTransactionError on an exception.
        DataResult dataResult = new DataResult();
        DBUtil dbUser = TrSetData.getDbUser();
        dbUser.beginTransaction();
        try {
            String url = DMSGlobalService.getAPIPageDownloadZIP(context);
            Log.i("ok", "下载数据请求的url:" + url);
            //下载名与数据库表名不同时的映射：map.put("下载名", "数据库表名");
            Map<String, String> url_db = new HashMap<String, String>();
            // Maps the download key SFA_TIMECARD_ByCardTime, requested by downLoadData, to the
            // local table SFA_TIMECARD; unmapped keys are used as table names as they are.
            url_db.put("SFA_TIMECARD_ByCardTime", "SFA_TIMECARD");
            String sjtb_body = new GsonBuilder().create().toJson(baseReqModel);
            Log.i("ok", "sjtb_body:" + sjtb_body);
            Map<String, Object> params = new LinkedHashMap<String, Object>();
            //添加登录信息
            DMSAsynTask.addLoginCommCookie(params);
            MyConnectManager m = MyConnectManager.create();
            // Both timeouts are 60 000 ms, since a full download can be large.
            m.setReadTimeout(1000 * 60);
            m.setConnectionTimeout(1000 * 60);
            dataResult = m.post(url, null, params, "application/json", sjtb_body);

            // The response body is gzip text; once unzipped it must be a JSON object with Result,
            // Info and Data keys.
            Map<String, Object> map = JsonToMapUtil.toMapByStream(GZipUtil.unGZipToString(dataResult.getDataStr()));
            String result = StrUtil.nullToStr(map.get("Result"));
            String info = StrUtil.nullToStr(map.get("Info"));
            // Only the exact string "True" counts as success; "true", any other value, or a
            // missing key (nullToStr gives "") takes the failure branch.
            if ("True".equals(result)) {
                // Data maps each table key to its list of row maps, and each listed table is
                // cleared and refilled in turn.
                Map<String, Object> data = (Map<String, Object>) map.get("Data");
                for (Map.Entry<String, Object> entry : data.entrySet()) {
                    String tableKey = entry.getKey();
                    String tableName = url_db.get(tableKey);
                    // The url_db lookup happens before this rename, and it finds no entry for
                    // Sys_ModuleNewApp, so tableName becomes the renamed key Sys_ModuleNew.
                    if ("Sys_ModuleNewApp".equals(tableKey)) {
                        tableKey = "Sys_ModuleNew";
                    }
                    if (tableName == null) { //不同名时替换表名，同名时保持原样
                        tableName = tableKey;
                    }
                    //需要判断刷卡数据表是否有未上传的记录
                    if ("SFA_TIMECARD".equals(tableName)) {
                        //保留未上传(upload_status='0')的记录
                        dbUser.execSQL("delete from " + tableName + " where upload_status!='0' or upload_status is null");
                    } else {
                        //删除表中已存在的数据
                        dbUser.deleTable(tableName);
                    }

                    List<Map<String, Object>> table = (List<Map<String, Object>>) entry.getValue();
                    System.out.println("table=" + tableName + "=" + table.size());
                    List<String> keys = new ArrayList<String>();
                    // Server keys are lower-cased before lookup, so getTableCol's list is matched
                    // in lower case. Only keys found both in the first row and in the local table
                    // are inserted. Example: first row {ID, Name, Extra} against columns id,name
                    // gives keys [ID, Name].
                    List<String> tableColumnsList = DBTableUtil.getTableCol(dbUser, tableName);
                    // An empty row list leaves keys empty: the table is still cleared, and
                    // insertRows gets no rows.
                    if (table.size() > 0) {
                        for (Map.Entry<String, Object> tableColumn : table.get(0).entrySet()) {
                            if (tableColumnsList.contains(StrUtil.nullToStr(tableColumn.getKey()).toLowerCase())) {
                                keys.add(tableColumn.getKey());
                            }
                        }
                    }

                    List<Object[]> values = new ArrayList<Object[]>();
                    for (Map<String, Object> row : table) {
                        // Values are placed in keys order; a later row that lacks a key gets null
                        // there, and keys missing from the first row are dropped for every row.
                        Object[] v = new Object[keys.size()];
                        for (int i = 0; i < keys.size(); i++) {
                            v[i] = row.get(keys.get(i));
                        }
                        values.add(v);
                    }

                    dbUser.insertRows(tableName, keys.toArray(new String[0]), values);
                }
            } else {
                //result为false或者其它值
                dbUser.endTransaction();
                dataResult.setInfo(info);
                dataResult.setResult(false);
                return dataResult;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Every exception, including a bad gzip, JSON parse or cast, gets the same
            // network-error text.
            dataResult.setInfo(WSApplication.context.getString(R.string.commlib_error_net));
            dataResult.setResult(false);
            dbUser.endTransactionError();
            return dataResult;
        }
        dbUser.endTransaction();
        return dataResult;
    }


    //全部数据下载
    public static DataResult downLoadData(Context context) {
        // A fixed array of 25 entries (indices 0 to 24), so adding a table means raising this
        // size; Bas_Area is appended to the request's list, not to this array.
        TableModel tables[] = new TableModel[25];
        tables[0] = new TableModel("Bas_Customer").addParams("CusName", "");
        // The time-card table is filtered to today's date, and down() maps its key to
        // SFA_TIMECARD.
        tables[1] = new TableModel("SFA_DailyRoute_Detail").addParams("PlanDate", "");
        tables[2] = new TableModel("Bas_Config");
        //刷卡
        tables[3] = new TableModel("SFA_TIMECARD_ByCardTime").addParams("TimecardTime", DateUtil.getDateStr("yyyy-MM-dd"));
        //地区
        tables[4] = new TableModel("Bas_Region");
        // Tables passed WSID are filtered to TrSetData.WSID; index 21 sends the same value under
        // the key "wsid".
        tables[5] = new TableModel("Sys_Dictionary").addParams("WSID", TrSetData.WSID);
        tables[6] = new TableModel("Bas_CustType");
        tables[7] = new TableModel("SFA_Step");
        tables[8] = new TableModel("SFA_Step2CustType");
        tables[9] = new TableModel("SFA_Task");
        tables[10] = new TableModel("SFA_Qt_Questionnaire");
        tables[11] = new TableModel("SFA_Qt_Category");
        tables[12] = new TableModel("SFA_Qt_Question");
        tables[13] = new TableModel("SFA_Qt_Category_Question_Mapping");
        tables[14] = new TableModel("SFA_Qt_Question_Option");
        tables[15] = new TableModel("SFA_Qt_Standard_Photo");

        tables[16] = new TableModel("Bas_MaterType").addParams("WSID", TrSetData.WSID);
        tables[17] = new TableModel("Bas_Unit").addParams("WSID", TrSetData.WSID);
        tables[18] = new TableModel("Bas_Materiel").addParams("WSID", TrSetData.WSID);
        tables[19] = new TableModel("Down_Bas_Materiel_Attribute").addParams("WSID", TrSetData.WSID);
        tables[20] = new TableModel("Bas_Material_Photo").addParams("WSID", TrSetData.WSID);
        //客户位置
        tables[21] = new TableModel("Bas_CustomerLocation_ByWSID").addParams("wsid", TrSetData.WSID);
        tables[22] = new TableModel("Bas_Materiel_packaging");
        tables[23] = new TableModel("SyncDown_bas_custtype_dymaterial").addParams("WSID", TrSetData.WSID);
        tables[24] = new TableModel("Bas_Materiel_combine").addParams("WSID", TrSetData.WSID);
        BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(tables);
        int rowCount = 0;
        // Bas_Area is requested only when it has no rows, so a filled area table is not downloaded
        // again on every sync.
        Cursor cursor = TrSetData.getDbUser().getRawSql("select count(*) as num from Bas_Area", null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                rowCount = cursor.getInt(cursor.getColumnIndex("num"));
            }
            cursor.close();
        }
        //当行政区域表中无数据时才同步数据
        if (rowCount == 0) {
            //行政区域
            baseReqModel.getData().add(new TableModel("Bas_Area"));
        }

        // All tables go through a single down() call and so a single transaction; messages are
        // fetched only if it succeeds.
        DataResult dataResult = down(baseReqModel, context);
        if (dataResult.isResult()) {
            DataResult downMessageRs = downMessage(context);
            dataResult.setInfo(downMessageRs.getInfo());
            dataResult.setResult(downMessageRs.isResult());
            if (dataResult.isResult()) {
                // The last-sync date is stored for the user only when both the table download and
                // the message download succeed.
                TrSetData.LAST_DATE = DateUtil.getDateStr("yyyy-MM-dd");
                TrSetData.setUserTime(TrSetData.USER_NAME, TrSetData.LAST_DATE);
            }
        }
        return dataResult;
    }


    //下载系统消息
    public static DataResult downMessage(Context context){
        // Unlike down(), this uses the plain download URL and ConnectManager without custom
        // timeouts, and reads the reply through jsonToObj instead of gzip parsing.
        DataResult dataResult = new DataResult();
        String url = DMSGlobalService.getAPIPageDownload(context);
        // Asks only for platform type 1 messages, which come back under the Bas_Message20_ByUserID
        // field.
        TableModel msgTm = new TableModel("Bas_Message20_ByUserID").addParams("PlatformType", 1);
        BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{msgTm});
        String json = new GsonBuilder().create().toJson(baseReqModel);
        Log.i("ok", "msg1234:" + json);
        Map<String, Object> params = new LinkedHashMap<String, Object>();
        //添加登录信息
        DMSAsynTask.addLoginCommCookie(params);
        try {
            DataResult postResult = ConnectManager.create().post(url, null, params, "application/json", json);
            if (postResult.isResult()) {
                // jsonToObj parses the reply into a BaseResModel<BaseModel>, which the next line
                // reads back from getDatas.
                DMSGlobalService.jsonToObj(postResult, new TypeToken<BaseResModel<BaseModel>>() {
                }.getType());
                BaseResModel<BaseModel> newsRoute = (BaseResModel<BaseModel>) postResult.getDatas();
                if (newsRoute.isResult()) {
                    BaseModel baseModel = newsRoute.getData();
                    List<Bas_Message> messages = baseModel.getBas_Message20_ByUserID();
                    // A null message list still counts as success, with nothing inserted.
                    if (messages != null) {
                        for (Bas_Message temp : messages) {
                            insertMessage(temp);
                        }
                    }
                    dataResult.setResult(true);
                } else {
                    //失败的原因
                    dataResult.setInfo(newsRoute.getErrorMsg());
                    dataResult.setResult(false);
                }
            } else {
                //上面的请求执行失败
                dataResult.setInfo(postResult.getInfo());
                dataResult.setResult(false);
            }
        } catch (Exception e) {
            // Unlike down(), no stack trace is printed here; only the generic network-error text
            // is returned.
            dataResult.setInfo(WSApplication.context.getString(R.string.commlib_error_net));
            dataResult.setResult(false);
        }
        return dataResult;
    }
    /**
     * Inserts a downloaded message only when no row has its MessageID, so repeated syncs do not
     * duplicate messages.
     */
    private static void insertMessage(Bas_Message temp) {
        String sql = "select count(*) as num from Bas_Message where MessageID=?";
        Cursor cursor=TrSetData.getDbUser().getRawSql(sql,new String[]{String.valueOf(temp.MessageID)});
        int rowCount=0;
        if(cursor!=null){
            if(cursor.getCount()>0){
                cursor.moveToFirst();
                rowCount=cursor.getInt(cursor.getColumnIndex("num"));
            }
            cursor.close();
        }
        if (rowCount==0) {
            temp.insertData(temp);
        }
    }

    @Override
    public void back() {
        finishFragmentWhitReslut(-1, null);
    }

    /**
     * A missing log directory returns silently; an existing but empty one shows the no-log toast;
     * otherwise the upload runs in the background.
     */
    public void updateLog() {
        File logFile = new File(TrSetData.getLogPathName());
        Log.i("ok", "file" + logFile);
        if (logFile.exists() == false) {
            return;
        }
        File[] files = logFile.listFiles();
        if (files == null || files.length == 0) {
            Toast.makeText(manageActivity, R.string.ts_nolog, Toast.LENGTH_SHORT).show();
            return;
        }
        DMSAsynTask.create(getActivity()).addLoginComm().
                setParameter(null).
                setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(final DataResult result) {
                        DataResult uploadresult = upLoadSysLog(manageActivity);
                        // Success is read from the result2 flag of upLoadSysLog's result.
                        result.setResult(uploadresult.isResult2());
                        result.setInfo(uploadresult.getInfo());
                    }

                    @Override
                    public void processing(final DataResult result) {
                        if (result.isResult()) {
                            DialogUtil.showToast(getString(R.string.sccg));
                        } else {
                            DialogUtil.showToast(result.getInfo());
                        }
                    }

                }).execute("");
    }

   /**
    * Works in two phases: one Upload_SYS_App_Filelog call registers every renamed log file, then
    * each file is sent with ImageUpload. A missing or empty log directory counts as success.
    */
   public static DataResult upLoadSysLog(final Context context) {
    File logFile = new File(TrSetData.getLogPathName());
    DataResult dr = new DataResult();
    dr.setResult(true);
    if (logFile.exists() == false) {
        return dr;
    }
    File files[] = logFile.listFiles();
    if (files == null || files.length <= 0) {
        return dr;
    }
    List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    List<String> fileNames = new ArrayList<String>();
    List<File> file = new ArrayList<File>();
    for (File f : files) {
        if (f.isFile()) {
            // Each regular file gets a name from renameLogName with a "sys_" plus yyMMddHHmmss
            // prefix. fileNames and file are filled together, so index i in one matches index i in
            // the other.
            String fileName = DMSUpDown.renameLogName(f, "sys_" + DateUtil.getDateStr("yyMMddHHmmss"));
            Map<String, Object> parames = new HashMap<String, Object>();
            parames.put("AppType", 1);
            parames.put("FilePath", fileName);
            fileNames.add(fileName);
            file.add(f);
            list.add(parames);
        }
    }
    BaseUploadReqModel uploadReqModel = new BaseUploadReqModel();
    BaseUploadDataModel uploadDataModel = new BaseUploadDataModel();
    uploadDataModel.setMethodName("Upload_SYS_App_Filelog");
    uploadDataModel.setParams(list);
    uploadReqModel.getUploadData().add(uploadDataModel);
    String url = DMSGlobalService.getAPIPageUpload(context);
    String json = new GsonBuilder().create().toJson(uploadReqModel);
    Map<String, Object> params = new LinkedHashMap<String, Object>();
    //添加登录信息
    DMSAsynTask.addLoginCommCookie(params);
    DataResult dataResult = new DataResult();
    try {
        // When the upload URL is empty no request is made, and dr then takes result2 and info from
        // the new, unposted DataResult.
        if (!TextUtils.isEmpty(url)) {
            dataResult = ConnectManager.create().post(url, null, params, "application/json", json);
        }
    } catch (Exception e) {
        e.printStackTrace();
        dr.setInfo(WSApplication.context.getString(R.string.commlib_error_net));
        dr.setResult(false);
        return dr;
    }
    // The file uploads are skipped unless the registration call's result2 flag is set.
    dr.setResult(dataResult.isResult2());
    dr.setInfo(dataResult.getInfo());
    if (dr.isResult() == false) {
        return dr;
    }
    //上传文件
    ImageUpload imageUpload = new ImageUpload();
    // A failed initUpload is returned as is, before any file is sent.
    DataResult dr1 = imageUpload.initUpload(context);
    if (dr1.isResult() == false) {
        return dr1;
    }
    // Files are sent in order and the loop stops at the first failure; files sent before it stay
    // sent, and on success dr holds the last file's result.
    for (int i = 0; i < file.size(); i++) {
        DataResult result = DMSUpDown.uploadLog(file.get(i), fileNames.get(i), context, imageUpload);
        dr.setResult(result.isResult2());
        dr.setInfo(result.getInfo());
        if (dr.isResult() == false) {
            return dr;
        }
    }
    return dr;
}

}
