/*
 * Lets the user pick people from a manager-to-user tree and returns the picks. The tree is
 * downloaded, written into the local Manager_User_Tree table, and read back from there.
 * getManagerData loads rows with level 1 and an empty ManagerID as roots, and getChildData
 * recursively attaches rows whose ManagerID matches a parent's UserID. The selection map passed in
 * by the caller marks earlier picks and is shared with TreeAdapter, which edits it in place. It is
 * sent back as the result when the confirm view is tapped.
 */
package com.miterex.dms.ui.activity.tree;

import android.content.Intent;
import android.database.Cursor;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.model.TreeItem;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.widget.RecyclerLinearLayoutManager;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.StrUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 目录树
 */
public class UserTreeMainAct extends HzBaseActivity {

  /**
   * Confirm view, shown only when the loaded tree is non-empty.
   */
  private TextView tvSure;
  private TreeAdapter treeAdapter;
  private List<TreeItem> treeList;
  /**
   * Keyed by UserID. The same instance is handed to TreeAdapter and then returned to the caller,
   * so it reflects every toggle.
   */
  private HashMap<String, TreeItem> selectMap;
  private RecyclerView rvTree;
  private View emptyView;

  @Override
  public int getLayoutId() {
    return R.layout.user_tree_main;
  }

  @Override
  public void initView() {
    this.setBtnBack();
    TextView txtTop = this.findViewById(R.id.txtTop);
    txtTop.setText(R.string.title_user_tree);
    treeList = new ArrayList<>();
    // An absent extra gives an empty map, so later lookups and puts need no null checks.
    selectMap = (HashMap<String, TreeItem>) getIntent().getSerializableExtra("selectMap");
    if (selectMap == null) {
      selectMap = new HashMap<>();
    }
    rvTree = (RecyclerView) findViewById(R.id.rvTree);
    rvTree.setLayoutManager(new RecyclerLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    tvSure = (TextView) findViewById(R.id.tvSure);
    emptyView = findViewById(R.id.empty);
    // initLayout runs from the download callback, so the list has no adapter until data arrives.
    initData();
    listener();
  }

  private void initData() {
    String url = DMSGlobalService.getAPIPageDownload(this);
    // Requests a single table, whose Down_ManagerUserTree list is read from the response below.
    TableModel[] tables = new TableModel[]{new TableModel("Down_ManagerUserTree")};
    final BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(tables);

    Gson gson = new GsonBuilder().create();
    String reqJson = gson.toJson(baseReqModel);
    Log.i("ok", "body:" + reqJson);
    DMSAsynTask asynTask = DMSAsynTask.create(this);

    asynTask.setShow(true);
    asynTask.addLoginComm().setParameter(url).setParameterBody(reqJson)
        .setCallback(new DMSAsynTask.Callback() {
          @Override
          public void doInBackground(DataResult dataResult) {

          }

          @Override
          public void processing(DataResult dataResult) {

            if (dataResult.isResult()) {
              Type type = new TypeToken<BaseResModel<BaseModel>>() {
              }.getType();
              DMSGlobalService.jsonToObj(dataResult, type);
              BaseResModel<BaseModel> baseResModel =(BaseResModel<BaseModel>)dataResult.getDatas();
              // When isResult2 is false, its info text is shown and the local table is left
              // untouched.
              if (!dataResult.isResult2()) {
                DialogUtil.showToast(dataResult.getInfo());
                return;
              }
              if (baseResModel.isResult()) {
                List<TreeItem> downList = baseResModel.getData().getDown_ManagerUserTree();

                //表数据操作
                DBUtil dbUtil = TrSetData.getDbUser();
                // The old rows are deleted before any insert, even when the download is empty. An
                // empty result therefore leaves an empty table, and the empty view is shown.
                dbUtil.execSQL("delete from Manager_User_Tree");
                if (downList != null && downList.size() > 0) {

                  dbUtil.beginTransaction();
                  // Column names pair by index with sVals, so the two arrays must keep the same
                  // order.
                  String[] sNames = new String[]{"UserID", "UserName", "UserTel", "UserPhoto", "usertypename","ManagerID","level"};
                  for (int i = 0; i < downList.size(); i++) {
                    TreeItem upDown = downList.get(i);
                    String[] sVals = new String[]{StrUtil.nullToStr(upDown.UserID),StrUtil.nullToStr(upDown.UserName),
                          StrUtil.nullToStr(upDown.UserTel),StrUtil.nullToStr(upDown.UserPhoto),StrUtil.nullToStr(upDown.usertypename),
                        StrUtil.nullToStr(upDown.ManagerID), StrUtil.nullToStr(upDown.level)};
                    dbUtil.execSQL(DBUtil.getInsertSQL("Manager_User_Tree", sNames), sVals);
                  }
                  dbUtil.endTransaction();
                }
                // The tree is rebuilt from the table just written rather than from downList, so
                // parent links come from ManagerID matches.
                treeList = getManagerData();
                if (treeList != null && treeList.size() > 0) {
                  rvTree.setVisibility(View.VISIBLE);
                  tvSure.setVisibility(View.VISIBLE);
                  emptyView.setVisibility(View.GONE);
                  initLayout();
                } else {
                  rvTree.setVisibility(View.GONE);
                  tvSure.setVisibility(View.GONE);
                  emptyView.setVisibility(View.VISIBLE);
                }
              } else {
                DialogUtil.showToast(baseResModel.getErrorMsg());
              }
            } else {
              DialogUtil.showToast(dataResult.getInfo());
            }
          }
        }).execute(new String[]{""});

  }

  private void listener() {
    tvSure.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The returned map can contain parent nodes as well as leaves, since the adapter stores a
        // parent once all its children are checked.
        Intent intent = new Intent();
        intent.putExtra("selectMap",selectMap);
        setResult(RESULT_OK,intent);
        finish();
      }
    });
  }

  private void initLayout() {
    treeAdapter = new TreeAdapter(this, treeList, selectMap);
    // initDefEx runs before setAdapter, so the first root is already expanded when the list first
    // draws.
    treeAdapter.initDefEx();
    rvTree.setAdapter(treeAdapter);
  }

  public List<TreeItem> getManagerData() {
    List<TreeItem> list = new ArrayList<TreeItem>();
    // Roots get no isCheck from selectMap here. The adapter derives it on bind, from the children
    // or, for a childless root, from selectMap.
    String sql = "select * from Manager_User_Tree where level=1 and ManagerID=''";
    DBUtil dbUtil = TrSetData.getDbUser();
    Cursor cursor = dbUtil.getRawSql(sql, null);
    if (cursor != null) {
      if (cursor.getCount() > 0) {
        for (cursor.moveToFirst(); !cursor.isAfterLast();
             cursor.moveToNext()) {
          TreeItem upDown = new TreeItem();
          upDown.UserID = cursor.getString(cursor.getColumnIndex("UserID"));
          upDown.UserName = cursor.getString(cursor.getColumnIndex("UserName"));
          upDown.UserTel = cursor.getString(cursor.getColumnIndex("UserTel"));
          upDown.UserPhoto = cursor.getString(cursor.getColumnIndex("UserPhoto"));
          upDown.usertypename = cursor.getString(cursor.getColumnIndex("usertypename"));
          upDown.ManagerID = cursor.getString(cursor.getColumnIndex("ManagerID"));
          upDown.level = cursor.getInt(cursor.getColumnIndex("level"));
          // Roots get no parent link, so upward propagation in the adapter stops at them.
          upDown.child = getChildData(upDown);
          list.add(upDown);
        }
      }
      cursor.close();
    }
    return list;
  }

  public List<TreeItem> getChildData(TreeItem parent) {
    List<TreeItem> list = new ArrayList<TreeItem>();
    // Runs one query per node. The recursion ends at rows whose UserID no other row names as
    // ManagerID.
    String sql = "select * from Manager_User_Tree where ManagerID=?";
    DBUtil dbUtil = TrSetData.getDbUser();
    Cursor cursor = dbUtil.getRawSql(sql, new String[]{String.valueOf(parent.UserID)});
    if (cursor != null) {
      if (cursor.getCount() > 0) {
        for (cursor.moveToFirst(); !cursor.isAfterLast();
             cursor.moveToNext()) {
          TreeItem upDown = new TreeItem();
          upDown.UserID = cursor.getString(cursor.getColumnIndex("UserID"));
          upDown.UserName = cursor.getString(cursor.getColumnIndex("UserName"));
          upDown.UserTel = cursor.getString(cursor.getColumnIndex("UserTel"));
          upDown.UserPhoto = cursor.getString(cursor.getColumnIndex("UserPhoto"));
          upDown.usertypename = cursor.getString(cursor.getColumnIndex("usertypename"));
          upDown.ManagerID = cursor.getString(cursor.getColumnIndex("ManagerID"));
          upDown.level = cursor.getInt(cursor.getColumnIndex("level"));
          // Marks earlier picks. For nodes with children, the adapter later recomputes this from
          // their children.
          if (selectMap.containsKey(upDown.UserID)) {
            upDown.isCheck = true;
          }
          // The parent link lets the adapter push check changes upward.
          upDown.parent = parent;
          upDown.child = getChildData(upDown);
          list.add(upDown);
        }
      }
      cursor.close();
    }
    return list;
  }

}
