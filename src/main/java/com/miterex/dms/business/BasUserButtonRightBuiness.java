/*
 * Fetches a module's button permissions from the server, replaces that module's rows in the local
 * Down_Bas_User_ButtonRight table, and then notifies the optional callback. getButtonRigth reads
 * those rows back for the same module id. saveShowModuleid keeps the current menu tab both in
 * shared preferences and in TrSetData.ShowModuleid.
 */
package com.miterex.dms.business;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.model.BasUserButtonRight;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.json.JsonResult;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.SharedPreferencesCommUtil;
import com.miterex.framework.util.StrUtil;

import java.util.ArrayList;
import java.util.List;

public class BasUserButtonRightBuiness {

    /**
     * Only the Context constructor sets this field; downBasUserButtonRight passes it to the URL
     * lookup and to the async task.
     */
    private Context context;

    public BasUserButtonRightBuiness() {
    }

    public BasUserButtonRightBuiness(Context context) {
        this.context = context;
    }

    /**
     * Sends one table request named Down_Bas_User_ButtonRight, with the moduleid parameter, to the
     * page-download endpoint and handles the reply in processing.
     */
    public void downBasUserButtonRight(final String moduleid){
        TableModel table = new TableModel("Down_Bas_User_ButtonRight")
                .addParams("moduleid", moduleid);
        BaseReqModel requestData = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{table});
        String body = new GsonBuilder().create().toJson(requestData);
        Log.i("ok", "body："+body);
        String url= DMSGlobalService.getAPIPageDownload(context);
        DMSAsynTask.create(context)
                .addLoginComm()
                .setParameter(url)
                .setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult result) {
                        JsonResult jr = new JsonResult();
                        if (result.isResult()) {
                            // jsonToObj parses the reply into result.getDatas() as
                            // BaseResModel<BaseModel>, and the cast on the next line depends on
                            // that.
                            DMSGlobalService.jsonToObj(result,new TypeToken<BaseResModel<BaseModel>>(){}.getType());
                            BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>) result.getDatas();
                            // Three outcomes: a transport-level failure (isResult2 false) shows
                            // the result info, a server error shows its error message, and success
                            // stores the rows and then calls back.
                            if (!result.isResult2()) {
                                DialogUtil.showToast(result.getInfo());
                            } else if (resModel.isResult()) {
                                BaseModel data = resModel.getData();
                                List<BasUserButtonRight> datas = data.Down_Bas_User_ButtonRight;
                                // Rows are written before the callback fires, so a callback that
                                // reads the table sees the new data.
                                insertData(moduleid, datas);
                                if(callback !=null){
                                    // The callback receives a new, empty JsonResult; it carries no
                                    // data from the reply.
                                    callback.callback(jr);
                                }
                            } else {
                                DialogUtil.showToast(resModel.getErrorMsg());
                            }
                            debug(resModel.isResult());
                        }else{
                            DialogUtil.showToast(result.getInfo());
                        }
                    }
                    @Override
                    public void doInBackground(DataResult result) {
                    }
                }).execute("");
    }

    /**
     * Deletes every row of the module and then inserts each item, with no transaction; datas must
     * not be null for the loop.
     */
    private void insertData(String moduleid, List<BasUserButtonRight> datas) {
        DBUtil db = TrSetData.getDbUser();
        db.execSQL("delete from Down_Bas_User_ButtonRight where moduleid=?",new Object[]{moduleid});
        for(BasUserButtonRight item:datas){
            String sql= DBUtil.getInsertSQL("Down_Bas_User_ButtonRight",new String[]{"btnCode","btnName","isvisible","moduleid","modulename","btnId"});
            db.execSQL(sql, new Object[]{item.btnCode,item.btnName,item.isvisible,item.moduleid,item.modulename,item.btnId});
        }
    }

    /*** 获取用户按钮数据 */
    public List<BasUserButtonRight> getButtonRigth(final String moduleId){
        List<BasUserButtonRight> result= new ArrayList<BasUserButtonRight>();
        DBUtil db = TrSetData.getDbUser();
        // Reads by column name; if the cursor is null or has no rows, an empty list is returned.
        Cursor cr = db.getRawSql("select * from Down_Bas_User_ButtonRight where moduleid=?",new String[]{StrUtil.nullToStr(moduleId)});
        if(cr!=null) {
            while (cr.moveToNext()) {
                BasUserButtonRight item = new BasUserButtonRight();
                item.btnCode = cr.getString(cr.getColumnIndex("btnCode"));
                item.btnName = cr.getString(cr.getColumnIndex("btnName"));
                // isvisible is stored as text and converted back to int with StrUtil.nullToInt.
                item.isvisible = StrUtil.nullToInt(cr.getString(cr.getColumnIndex("isvisible")));
                item.moduleid = cr.getString(cr.getColumnIndex("moduleid"));
                item.modulename = cr.getString(cr.getColumnIndex("modulename"));
                item.btnId = cr.getString(cr.getColumnIndex("btnId"));
                result.add(item);
            }
            cr.close();
        }
        return result;
    }

    /*** 保存当前显示的功能菜单页签 */
    public void saveShowModuleid(String showModuleid){
        // Saved in two places so the value survives restarts and is also available at once through
        // TrSetData.
        SharedPreferencesCommUtil.saveValue("ShowModuleid",showModuleid);
        TrSetData.ShowModuleid = showModuleid;
    }
    private String getShowModuleid(){
        // Reads back the "ShowModuleid" key written by saveShowModuleid.
        return StrUtil.nullToStr(SharedPreferencesCommUtil.getValue("ShowModuleid"));
    }

    public static boolean isUse = false;
    /**
     * Optional listener set by the caller before downBasUserButtonRight; when it is null, success
     * is only written to the table.
     */
    public CommBusinessCallback callback;
    private void debug(boolean b) {
    }
}
