package com.miterex.dms.ui.activity.visit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import com.google.gson.GsonBuilder;
import com.miterex.dms.R;
import com.miterex.dms.map.baidu.BaiduLocationUtil6;
import com.miterex.dms.model.BaseUploadDataModel;
import com.miterex.dms.model.BaseUploadReqModel;
import com.miterex.dms.model.QtCateQueMapModel;
import com.miterex.dms.model.SFAVisitDataModel;
import com.miterex.dms.model.SfaQtPhoto;
import com.miterex.dms.model.SfaQtResult;
import com.miterex.dms.model.SfaVisitPhotoModel;
import com.miterex.dms.model.VisitTaskModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSAsynTask.Callback;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.synchronization.DMSUpDown;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.Utils;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SdVisitTask extends BaseFragment {
	private List<VisitTaskModel> taskList;
	private boolean isCheckIn;
	private boolean isHistory;
	private SFAVisitDataModel visitData;
	private VisitTaskModel selectTask;
	private String checkTime;
	private boolean isBack;
	private String visitId; 
	private AlertDialog existDialog,localDialog;
	private List<VisitTaskModel> allTaskList;
	private List<QtCateQueMapModel> list1;
	private BaiduLocationUtil6 util6 ;
    private boolean isWhite;  // 白色主题
	/**
	 * String.valueOf turns a null id into the text "null", so the match is on that literal.
	 * sqlEscapeString quotes the value and doubles inner single quotes, for example O'Brien
	 * becomes 'O''Brien'.
	 */
	private static String sqlLiteral(String value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}
	/**
	 * First step of the upload chain. Photo rows and files go first, and questionnaire results
	 * follow only after full success. With no photo rows it goes straight to the results.
	 */
	private void uploadQuestionData() {
		 List<SfaQtPhoto> qtPhotoList=new ArrayList<SfaQtPhoto>();
    		DBUtil dbUtil=TrSetData.getDbUser();
    		String sql="select * from SFA_Visit_Photo where VisitID="+sqlLiteral(visitId);
    	 	Cursor c = dbUtil.getRawSql(sql, null);
    		if (c != null) {
    			if (c.getCount() > 0) {    				
    				c.moveToFirst();
    				do {
    					SfaQtPhoto photo = new SfaQtPhoto();
    					photo.VisitID = c.getString(c.getColumnIndex("VisitID"));
    					photo.GUID = c.getString(c.getColumnIndex("GUID"));   					
    					photo.CustomerID = c
    							.getString(c.getColumnIndex("CustomerID"));
    					photo.UserID = c.getString(c.getColumnIndex("UserID"));
    					photo.PhotoType = c.getInt(c.getColumnIndex("PhotoType"));
    					photo.Photo = c.getString(c.getColumnIndex("Photo"));
    					photo.PhotoDate = c.getString(c.getColumnIndex("PhotoDate"));
    					photo.QuestionnaireID = c.getString(c.getColumnIndex("QuestionnaireID"));
    					photo.CategoryID = c.getString(c.getColumnIndex("CategoryID"));
    					photo.QuestionID = c.getString(c.getColumnIndex("QuestionID"));
    					
    					 // A Photo value containing "UploadImage" counts as already on the server.
    					 // Any other value is a local file under the camera path. contains is
    					 // called on Photo, so every row needs a Photo value.
    					 photo.isNativePic = !photo.Photo.contains("UploadImage");
    					 if (photo.isNativePic) {
    						 photo.photoAbsolute=TrSetData.getCameraUserPathName() + photo.Photo;
    					 }
    					qtPhotoList.add(photo);
    				} while (c.moveToNext());
    			}
    			c.close();
    		}
    		if(qtPhotoList.size()>0){
    			BaseUploadReqModel<Map<String, Object>> base = new BaseUploadReqModel<Map<String, Object>>();
        		List<Map<String, Object>> params = new ArrayList<Map<String, Object>>();
        		for (int i = 0; i < qtPhotoList.size(); i++) {
        			SfaQtPhoto p = qtPhotoList.get(i);
        			Map<String, Object> map = new HashMap<String, Object>();
        			String photoname=StrUtil.nullToStr(p.Photo);
        			// Server-side photos send only the part after the last "/", so
        			// ".../UploadImage/a.jpg" sends "a.jpg". With no "/", lastIndexOf gives -1,
        			// and the whole string is kept.
        			if(p.Photo.contains("UploadImage")){
    					photoname=p.Photo.substring(p.Photo.lastIndexOf("/") + 1);
    				}
        			map.put("Photo", StrUtil.nullToStr(photoname));
        			map.put("UserID", StrUtil.nullToStr(p.UserID));
        			map.put("GUID", StrUtil.nullToStr(p.GUID));
        			map.put("QuestionnaireID", StrUtil.nullToStr(p.QuestionnaireID));
        			map.put("PhotoDate", StrUtil.nullToStr(p.PhotoDate));
        			map.put("PhotoType", StrUtil.nullToStr(
        					p.PhotoType));
        			map.put("CustomerID", StrUtil.nullToStr(p.CustomerID));
        			map.put("VisitID", StrUtil.nullToStr(p.VisitID));
        			map.put("QuestionID", StrUtil.nullToStr(p.QuestionID));
        			map.put("CategoryID", StrUtil.nullToStr(p.CategoryID));
        			params.add(map);
        		}
        		BaseUploadDataModel<Map<String, Object>> bd = new BaseUploadDataModel<Map<String, Object>>();
        		bd.setMethodName("Upload_SFA_Visit_Photo");
        		bd.setParams(params);
        		base.getUploadData().add(bd);
        		String body = (new GsonBuilder()).create().toJson(base);
        		Log.i("ok", "body:" + body);
        		String url = DMSGlobalService.getAPIPageUpload(manageActivity);
        		DMSAsynTask.create(getActivity())
    			.addLoginComm()
    			.setParameter(url)
    			.setParameterBody(body)
    			.setCallback(new Callback() {
    				@Override
    				public void processing(DataResult result) {
    					// UI-Thread do
    					if (result.isResult()) {
    						// The result upload runs only when both flags are set. Either failure
    						// shows the message and stops the chain, so results and the task
    						// record are not sent.
    						if (result.isResult2()) {
    							uploadQtResultData();
    						} else {
    							DialogUtil.showToast(result.getInfo());
    						}
    					} else {
    						DialogUtil.showToast(result.getInfo());
    					}
    				}
    				@Override
    				public void doInBackground(DataResult result) {
    					// upload the locally stored photo files
    					for (int i = 0; i < qtPhotoList.size(); i++) {
    						SfaQtPhoto p = qtPhotoList.get(i);
    						if(p.isNativePic){
    							DataResult rs = DMSUpDown.uploadDataImg(new File(p.photoAbsolute), manageActivity);
    							// The first failed file stops the loop. It marks the shared result
    							// false with that file's message, and the later files are not
    							// sent.
    							if(!rs.isResult()){
    								DialogUtil.showToast(rs.getInfo());
    								result.setResult(false);
    								result.setInfo(rs.getInfo());
    								return;
    							}
    						}
    					}
    				}
    			}).execute("");
    		}else{
    			uploadQtResultData();
    		}
	}
	/**
	 * Packs questionnaire results, if any, and the task record into one request. The task entry is
	 * always added, even with no results, so selectTask and visitData must be set before this
	 * runs.
	 */
	private void uploadQtResultData() {
		DBUtil dbUtil=TrSetData.getDbUser();
    	BaseUploadReqModel<Map<String, Object>> base = new BaseUploadReqModel<Map<String, Object>>();
    	List<SfaQtResult> list=new ArrayList<SfaQtResult>();
    	String sql="select * from SFA_Qt_Result where VisitID="+sqlLiteral(visitId);
     	Cursor c = dbUtil.getRawSql(sql, null);
		if (c != null) {
			if (c.getCount() > 0) {
				c.moveToFirst();
				do {
					SfaQtResult sfaQtResult = new SfaQtResult();
					   sfaQtResult.GUID = c.getString(c.getColumnIndex("GUID")); //唯一码
					   sfaQtResult.VisitID = c.getString(c.getColumnIndex("VisitID"));//拜访单号
					   sfaQtResult.QuestionnaireID = c.getString(c.getColumnIndex("QuestionnaireID"));//问卷ID
					   sfaQtResult.CategoryID = c.getString(c.getColumnIndex("CategoryID"));//问卷分类
					   sfaQtResult.QuestionID = c.getString(c.getColumnIndex("QuestionID"));//问题ID
					   sfaQtResult.OptionID = c.getString(c.getColumnIndex("OptionID"));//选项ID
					   sfaQtResult.ResultValue = c.getString(c.getColumnIndex("ResultValue"));//问卷结果值
					   sfaQtResult.remark = c.getString(c.getColumnIndex("remark"));//备注
					list.add(sfaQtResult);
				} while (c.moveToNext());
			
			}
			c.close();
		}
		if(list.size()>0){
			List<Map<String, Object>> params = new ArrayList<Map<String, Object>>();
			 for (int i = 0; i < list.size(); i++) {
				 SfaQtResult p = list.get(i);
	   			 Map<String, Object> map = new HashMap<String, Object>();
	   			map.put("GUID", StrUtil.nullToStr(p.GUID));
	   			map.put("VisitID", StrUtil.nullToStr(p.VisitID));
	   			map.put("QuestionnaireID", StrUtil.nullToStr(p.QuestionnaireID));
	   			map.put("CategoryID", StrUtil.nullToStr(p.CategoryID));
	   			map.put("QuestionID", StrUtil.nullToStr(p.QuestionID));
	   			map.put("OptionID", StrUtil.nullToStr(p.OptionID));
	   			map.put("ResultValue", StrUtil.nullToStr(p.ResultValue));
	   			map.put("remark", StrUtil.nullToStr(p.remark));
	   			params.add(map);
	   		}
			 BaseUploadDataModel<Map<String, Object>> bd = new BaseUploadDataModel<Map<String, Object>>();
			 bd.setMethodName("Upload_SFA_Qt_Result");
			 bd.setParams(params);
			 base.getUploadData().add(bd);
		}
		
		//2.任务
		List<Map<String, Object>> params3 = new ArrayList<Map<String, Object>>();
		Map<String, Object> mapx = new HashMap<String, Object>();
		mapx.put("TaskID", StrUtil.nullToStr(selectTask.TaskID));
		mapx.put("VisitID", StrUtil.nullToStr(visitData.VisitID));
		mapx.put("VisitTime", StrUtil.nullToStr(checkTime));
		params3.add(mapx);
		BaseUploadDataModel<Map<String, Object>> bd3 = new BaseUploadDataModel<Map<String, Object>>();
		bd3.setMethodName("Upload_SFA_Visit_Task_New");
		bd3.setParams(params3);

		base.getUploadData().add(bd3);
		String body = (new GsonBuilder()).create().toJson(base);
		Log.i("ok", "body:" + body);
		String url = DMSGlobalService.getAPIPageUpload(manageActivity);
		DMSAsynTask.create(getActivity())
	    			.addLoginComm()
	    			.setParameter(url)
	    			.setParameterBody(body)
	    			.setCallback(new Callback() {
	    				@Override
	    				public void processing(DataResult result) {
	    					// UI-Thread do
	    					if (result.isResult()) {
	    						if (result.isResult2()) {
	    							// Local result and photo rows are deleted only after full
	    							// success. On any failure they stay, and the next run sends
	    							// them again. Every branch refreshes with initData.
	    							String sql1="delete from SFA_Qt_Result where VisitID="+sqlLiteral(visitId);
	    							dbUtil.execSQL(sql1);
	    							String sql2="delete from SFA_Visit_Photo where VisitID="+sqlLiteral(visitId);
	    							dbUtil.execSQL(sql2);
	    							initData();
	    						} else {
	    							initData();
	    							DialogUtil.showToast(result.getInfo());
	    						}
	    					} else {
	    						initData();
	    						DialogUtil.showToast(result.getInfo());
	    					}
	    				}
	    				@Override
	    				public void doInBackground(DataResult result) {
	    				}
	    			}).execute("");
	}
	/**
	 * Confirm-to-leave dialog. OK sets isBack before calling back(), so the second pass leaves
	 * without asking again.
	 */
	private void showBackDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(manageActivity);  
        View v = View.inflate(manageActivity, R.layout.shrew_exit_dialog, null);  
        builder.setView(v);  
        builder.setCancelable(true);  
          
        final AlertDialog backDialog = builder.create();  
        TextView tvContent = (TextView) v.findViewById(R.id.tvContent);
        tvContent.setText(R.string.dialog_back_visit_title);
        TextView btn_cancel = (TextView) v.findViewById(R.id.btn_cancel);  
        btn_cancel.setText(R.string.n);
        btn_cancel.setOnClickListener(new OnClickListener() {  
  
            @Override
            public void onClick(View v) {  
                backDialog.cancel();  
            }  
        });  
          
        TextView btn_ok = (TextView) v.findViewById(R.id.btn_ok);  
        btn_ok.setText(R.string.y);
        btn_ok.setOnClickListener(new OnClickListener() {  
  
            @Override
            public void onClick(View v) {  
                backDialog.cancel();  
                isBack=true;
                back();
            }  
        });  
          
        backDialog.show();  
	}
	/**
	 * In check-in mode, leaving reports RESULT_OK to the caller instead of a plain back.
	 */
	@Override
	public void back() {
		// Set only from the confirm dialog. It skips the task-completion check.
		if(isBack){
			if (isCheckIn) {
				this.finishFragmentWhitReslut(Activity.RESULT_OK,
						null);
			} else {
				super.back();
			}
		}else{
			if (isHistory) {
				super.back();
			} else {
				// A null or empty task list leaves without asking.
				if(allTaskList!=null && allTaskList.size()>0){
					VisitTaskModel fist=allTaskList.get(0);
					VisitTaskModel last=allTaskList.get(allTaskList.size()-1);
					// first task done but last one not yet: ask before leaving
					if(fist.IsComplete==1 && last.IsComplete==0){
						showBackDialog();
					}else{
						if (isCheckIn) {
							this.finishFragmentWhitReslut(Activity.RESULT_OK,
									null);
						} else {
							super.back();
						}
					}
				}else{
					if (isCheckIn) {
						this.finishFragmentWhitReslut(Activity.RESULT_OK,
								null);
					} else {
						super.back();
					}
				}
			}
		}
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent returnData) {
		// Only RESULT_OK is handled here. Cancelled results go straight to the superclass, and so
		// does every handled result afterwards.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 71) {
				this.finishFragmentWhitReslut(Activity.RESULT_OK, null);
			} else if (requestCode == 1
					|| requestCode == 6 
					|| requestCode == 5
					|| requestCode == 15) {
				// Codes 5 and 15 also stamp LeaveTime with the current time before the upload.
				if (requestCode == 5
						||requestCode == 15) {
					this.visitData.LeaveTime = DateUtil.getDateStr("yyyy-MM-dd HH:mm:ss");
				}
				// Replaces any earlier photos with the single returned one. This relies on
				// returnData holding a "data" extra.
				SfaVisitPhotoModel photo = (SfaVisitPhotoModel) returnData.getSerializableExtra("data");
				this.visitData.photos = new ArrayList<SfaVisitPhotoModel>();
				this.visitData.photos.add(photo);
				uploadVisitData();
			} else if (requestCode == 4 || requestCode == 8) {
				visitData.Remark = returnData.getStringExtra("visitRemark");
				visitData.photos = (ArrayList<SfaVisitPhotoModel>) returnData.getSerializableExtra("reviewPhotoList");
				uploadVisitData();
			} else if (requestCode == 3 ||
					requestCode == 9 ||
					requestCode == 10 ||
					requestCode == 11 ||
					requestCode == 12) {
				
				String noOrderReasonID=returnData.getStringExtra("noOrderReasonID");
				String orderID=returnData.getStringExtra("OrderID");
				// A non-empty no-order reason takes priority. Only one of the two fields is
				// written, and the other keeps its earlier value.
				if(noOrderReasonID !=null && noOrderReasonID .length()>0){
					
					visitData.NoOrderReasonID=noOrderReasonID ;
				}else{
					
					visitData.OrderID=orderID;
				}
				
				
				uploadVisitTask();
			} else if (requestCode == 2 || requestCode == 7) {
				initData();
			} else if (requestCode == 14) {
				uploadVisitTask();
			} else if (requestCode == 1027) {
				updateMemoNum();
			}
		}
		super.onActivityResult(requestCode, resultCode, returnData);
	}

	/**
	 * Reads taskList directly on every call, so the list must be assigned before the adapter is
	 * used. Positions serve as ids.
	 */
	private class TaskAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return taskList.size();
		}

		@Override
		public Object getItem(int position) {
			return taskList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled rows keep the visibility of their last use. That is why every branch below
			// sets both tvTaskRemark and ivComplete.
			if (convertView == null) {
				convertView = View.inflate(manageActivity, R.layout.visit_task_item,
						null);
				holder = new ViewHolder();
				holder.tvTaskMust = (TextView) convertView
						.findViewById(R.id.tvTaskMust);
				holder.tvTaskName = (TextView) convertView
						.findViewById(R.id.tvTaskName);
				holder.tvTaskRemark = (TextView) convertView
						.findViewById(R.id.tvTaskRemark);
				holder.ivComplete = (ImageView) convertView
						.findViewById(R.id.ivComplete);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			VisitTaskModel task = taskList.get(position);
			if (task.IsRequired == 1) {
				holder.tvTaskMust.setVisibility(View.VISIBLE);
			} else {
				holder.tvTaskMust.setVisibility(View.GONE);
			}
			holder.tvTaskName.setText(StrUtil.nullToStr(task.TaskName));
			if (task.IsComplete == 1) {
				// Completed tasks of these types always show their remark text in place of the
				// tick.
				if (task.TaskType == 3 ||
						task.TaskType == 9 ||
						task.TaskType == 10 ||
						task.TaskType == 11 || 
						task.TaskType == 12)
				{
					holder.ivComplete.setVisibility(View.GONE);
					holder.tvTaskRemark.setVisibility(View.VISIBLE);
					holder.tvTaskRemark.setText(StrUtil
							.nullToStr(task.Remark));
				} else if ( task.TaskType == 4
						|| task.TaskType == 8) {
					// Types 4 and 8 show the remark only when it is non-empty, and otherwise the
					// tick.
					if (!TextUtils.isEmpty(task.Remark)) {
						holder.ivComplete.setVisibility(View.GONE);
						holder.tvTaskRemark.setVisibility(View.VISIBLE);
						holder.tvTaskRemark.setText(StrUtil
								.nullToStr(task.Remark));
					} else {
						// INVISIBLE keeps the remark's layout space, so row height does not jump
						// between states.
						holder.tvTaskRemark.setVisibility(View.INVISIBLE);
						holder.ivComplete.setVisibility(View.VISIBLE);
					}
				} else {
					holder.tvTaskRemark.setVisibility(View.INVISIBLE);
					holder.ivComplete.setVisibility(View.VISIBLE);
				}
			} else {
				// Incomplete tasks show neither the tick nor the remark.
				holder.tvTaskRemark.setVisibility(View.INVISIBLE);
				holder.ivComplete.setVisibility(View.GONE);
			}
			return convertView;
		}

		private class ViewHolder {
			TextView tvTaskMust;
			TextView tvTaskName;
			TextView tvTaskRemark;
			ImageView ivComplete;
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i("ok", "SdVisitTask:onDestroy");
		if(util6!=null){
			util6.stopLocation();
			util6=null;
		}
	}
	
	@Override
	public void onStop() {
		// Location is stopped but the reference is kept; only onDestroy clears util6. Showing
		// dialogs are cancelled and their references dropped.
		super.onStop();
		Log.i("ok", "SdVisitTask:onStop");
		
		if(util6!=null){
			util6.stopLocation();
		}
		if(existDialog!=null && existDialog.isShowing()){
			existDialog.cancel();
			existDialog=null;
		}
		if(localDialog!=null && localDialog.isShowing()){
			localDialog.cancel();
			localDialog=null;
		}
	}

	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Utils.initStatusBar(manageActivity, 1, false);
    }
    
    @Override
    public void onDestroyView() {
        
        // The status bar style set in onActivityCreated is switched back only for the white theme.
        if(isWhite)
        Utils.initStatusBar(manageActivity, 2, false);
        
        super.onDestroyView();
    }
	
}
