package com.miterex.dms.ui.activity.khgl;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BasCustomerRequestSetDetail;
import com.miterex.dms.model.BasCustomerTag;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.BaseValue;
import com.miterex.dms.model.BaseWareHouse;
import com.miterex.dms.model.PayWayModel;
import com.miterex.dms.model.SaleManModel;
import com.miterex.dms.model.SecondBatchModel;
import com.miterex.dms.model.SimilarCustomer;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.Data.ContactData;
import com.miterex.dms.ui.Data.FKImgData;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.fragment.PictureGalleryMainAct;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.StrUtil;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class KhglSdeditAct extends HzBaseActivity {




    private boolean baseDataFlag;

    private int moduleIndex;

    private ListView list;

    private LinearLayout llName;

    private ListView lvOtherSaleMan;

    private OtherSaleManAdapter otherAdapter;

    private List<SaleManModel> mSaleManList;
    private List<SaleManModel> otherSaleManList;

    private LinkedHashMap<String, BasCustomerRequestSetDetail> reqFieldList;
    private LinkedHashMap<String, BasCustomerRequestSetDetail> reqFieldListByContact;
    private LinkedHashMap<String, BasCustomerRequestSetDetail> reqFieldListByCustomerUser;

    private List<BaseValue> customerTagBvs;
    private List<BasCustomerTag> customerTags;

    private LinearLayout addlay;

    private View add;



    private LinearLayout llContent;



    private List<SaleManModel> allUserList;
    private List<SaleManModel> allSaleManList;
    private HashMap<String, SaleManModel> selUserMapList;



    //联系人数据
    private ArrayList<ContactData> contactDatas;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The cast to Serializable throws ClassCastException unless the list passed in implements it,
     * as ArrayList does.
     */
    private void viewPluImg(int index, List<FKImgData> lists) {
        Intent intent = new Intent(activity, PictureGalleryMainAct.class);

        Bundle bundle = new Bundle();
        bundle.putSerializable("imageList", (Serializable) lists);
        bundle.putInt("currPosition", index);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 获取 相似名称客户数据
     * @param Name
     */
    private PopupWindow namePopu;
    private void getSimilarName(final String Name){
        // Any popup still open from an earlier search is closed first. Otherwise an empty result
        // would leave stale names on screen.
        if(namePopu!=null&&namePopu.isShowing()){
            namePopu.dismiss();
        }
        String url = DMSGlobalService.getAPIPageDownload(activity);

        TableModel model = new TableModel("Down_IsName_Info").addParams("Name", Name);
        TableModel[] tableModels = new TableModel[]{model};

        BaseReqModel basereq =DMSGlobalService.createLoginBaseReqModel(tableModels);

        Gson g = new GsonBuilder().create();
        String body = g.toJson(basereq);
        Log.i("ok", "body:" + body);

        DMSAsynTask dmsTask = DMSAsynTask.create(activity);
        dmsTask.setShow(false);
        dmsTask.addLoginComm()
                .setParameter(url)
                .setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult dataResult) {
                        // The three checks run in the same order as in getBaseData. The popup
                        // appears only when all succeed.
                        if(dataResult.isResult()){
                            Type type = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();
                            DMSGlobalService.jsonToObj(dataResult, type);
                            BaseResModel<BaseModel> baseresModel = (BaseResModel<BaseModel>) dataResult.getDatas();
                            if (dataResult.isResult2()) {
                                if (baseresModel.isResult() == true) {
                                    //拿到数据；
                                    List<SimilarCustomer> stlist = baseresModel.getData().getDown_IsName_Info();
                                    // With no similar names, no popup is shown.
                                    if(stlist!=null&&stlist.size()>0){
                                        // The popup is as wide as the name row and 600 px tall,
                                        // dropped 10 px below llName.
                                        int weight = llName.getWidth();
                                        namePopu  = new PopupWindow(weight, 600);
                                        View view = LayoutInflater.from(activity).inflate(R.layout.popu_custname_list, null);
                                        ListView lv = view.findViewById(R.id.lvName);
                                        lv.setAdapter(new NameAdapter(stlist));
                                        namePopu.setContentView(view);
                                        namePopu.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#f7f9fe")));
                                        namePopu.setOutsideTouchable(true);
                                        namePopu.showAsDropDown(
                                                llName,0,10);
                                    }
                                } else {
                                    DialogUtil.showToast(baseresModel.getErrorMsg());
                                }

                            } else {
                                DialogUtil.showToast(dataResult.getInfo());
                            }

                        }else{
                            DialogUtil.showToast(dataResult.getInfo());
                        }
                    }

                    @Override
                    public void doInBackground(DataResult dataResult) {
                    }
                }).execute("");
    }


    /**
     * 显示下拉列表
     * @param adapter
     * @param view
     */
    private PopupWindow typePopu;
    /**
     * Each call builds a new popup, assigned to typePopu so the item click can dismiss it. It
     * takes focus and ignores outside touches, so a row must be picked to close it.
     */
    private void showPopu(BaseAdapter adapter, TextView view, String[] list) {
        typePopu = new PopupWindow(700,ViewGroup.LayoutParams.WRAP_CONTENT);
        View v = LayoutInflater.from(activity).inflate(R.layout.popu_list, null);
        loadType(v, adapter, view, list);
        typePopu.setContentView(v);
        typePopu.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#f7f9fe")));
        typePopu.setOutsideTouchable(false);
        typePopu.setFocusable(true);
        typePopu.showAsDropDown(view,0,25);
    }

    /**
     * 加载客户信息界面联动
     */
    private void loadType(View v, BaseAdapter adapter, final TextView view, final String[] list) {
        ListView listView = (ListView) v.findViewById(R.id.listview);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v1, int position, long id) {
                typePopu.dismiss();
                view.setText(list[position]);
            }
        });
    }

    /**
     * Builds one contact row. The row's tag holds its ContactData and the delete button's tag
     * holds the row, so a delete can find both.
     */
    private void addLay(ContactData contactData) {
        final View viewX = View.inflate(activity, R.layout.khgl_sdedit_item,
                null);
        viewX.setTag(contactData);
        initByReqFieldByContact(viewX);
        View delete = viewX.findViewById(R.id.delete);
        // The click handler casts this tag to LinearLayout, so the root of khgl_sdedit_item must
        // be one.
        delete.setTag(viewX);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LinearLayout view1 = (LinearLayout) view.getTag();
                ContactData tag = (ContactData) view1.getTag();
                // The row leaves the layout and its data leaves contactDatas together, keeping the
                // two in step. remove(Object) drops the first element equal to the tag.
                addlay.removeView(view1);
                contactDatas.remove(tag);
            }
        });
        TextView name = (TextView) viewX.findViewById(R.id.name);
        name.setText(StrUtil.nullToStr(contactData.Name));
        // Each field passes its current and Old value together with the tag key of its view.
        autoTabel1ChgUIByauditFlag(contactData.Name,contactData.OldName,viewX,"tag_CONTACT_Name");

        TextView yddh = (TextView) viewX.findViewById(R.id.yddh);
        yddh.setText(StrUtil.nullToStr(contactData.Mobile));
        autoTabel1ChgUIByauditFlag(contactData.Mobile,contactData.OldMobile,viewX,"tag_CONTACT_Mobile");

        TextView gddh = (TextView) viewX.findViewById(R.id.gddh);
        gddh.setText(StrUtil.nullToStr(contactData.Tel));
        autoTabel1ChgUIByauditFlag(contactData.Tel,contactData.OldTel,viewX,"tag_CONTACT_Tel");

        TextView email = (TextView) viewX.findViewById(R.id.email);
        email.setText(StrUtil.nullToStr(contactData.Email));
        autoTabel1ChgUIByauditFlag(contactData.Email,contactData.OldEmail,viewX,"tag_CONTACT_Email");

        addlay.addView(viewX);
    }

    /**
     * 初始化 基础数据
     */
    private List<BaseValue> wsList, payList, ckList;

    /**
     * Only the warehouse, payment and stock lists start empty here. The other collections filled
     * in the callback below are added to as they already stand.
     */
    private void getBaseData() {
        wsList = new ArrayList<>();
        payList = new ArrayList<>();
        ckList = new ArrayList<>();
        String url = DMSGlobalService.getAPIPageDownload(activity);

        List<TableModel> tableModels = new ArrayList<TableModel>();
            TableModel modelDown_Bas_Warehouse_2P_List = new TableModel("Down_Bas_Warehouse_2P_List");
            // Down_Bas_Warehouse_2P_List is requested only when moduleIndex is not 0. With 0 its
            // result is absent and wsList stays empty.
            if(moduleIndex!=0){
                tableModels.add(modelDown_Bas_Warehouse_2P_List);
            }
            // 付款方式
            TableModel modelPayType = new TableModel("Bas_payment_methods");
            tableModels.add(modelPayType);
            // 客户信息  仓库
            TableModel modelBas_Warehouse_List = new TableModel("Bas_Warehouse_List");
            tableModels.add(modelBas_Warehouse_List);

            // 业务员
            TableModel modeldown = new TableModel("Down_SalesUser");
            tableModels.add(modeldown);

            // 非业务员
            TableModel modeluser = new TableModel("Down_NoSalesUser");
            tableModels.add(modeluser);

            //客户信息字段设置
            TableModel modelreqColCodeSet = new TableModel("Bas_Customer_RequestSet_Detail").addParams("WSID",TrSetData.WSID);
            tableModels.add(modelreqColCodeSet);

            //客户标签下拉
        TableModel modelCustomerTag_info = new TableModel("Bas_WS_MainData_Info").addParams("WSID",TrSetData.WSID).addParams("DataName","Bas_Customer_Tag");
        tableModels.add(modelCustomerTag_info);

            BaseReqModel basereq =DMSGlobalService.createLoginBaseReqModel(tableModels);

            Gson g = new GsonBuilder().create();
            String body = g.toJson(basereq);
            Log.i("ok", "body:" + body);
            DMSAsynTask dmsTask = DMSAsynTask.create(activity);
            dmsTask.addLoginComm()
                    .setParameter(url)
                    .setParameterBody(body)
                    .setCallback(new DMSAsynTask.Callback() {
                        @Override
                        public void processing(DataResult dataResult) {
                            // There are three checks in turn: the request result, the parse result
                            // after jsonToObj, and the server's own result flag. Each failure
                            // shows its own message.
                            if(dataResult.isResult()){
                                Type type = new TypeToken<BaseResModel<BaseModel>>() {
                                }.getType();
                                DMSGlobalService.jsonToObj(dataResult, type);
                                BaseResModel<BaseModel> baseresModel = (BaseResModel<BaseModel>) dataResult.getDatas();
                                if (dataResult.isResult2()) {
                                    if (baseresModel.isResult() == true) {
                                        // The content area becomes visible only when the request
                                        // and the server result both succeed.
                                        llContent.setVisibility(View.VISIBLE);


                                        // 处理 Down_Bas_Warehouse_2P_List
                                        List<SecondBatchModel> tlist = baseresModel.getData().getDown_Bas_Warehouse_2P_List();
                                        if(tlist!=null&&tlist.size()>0){
                                            //处理数据
                                            for (int i = 0; i < tlist.size(); i++) {
                                                SecondBatchModel tdetl = tlist.get(i);
                                                BaseValue tb = new BaseValue();
                                                tb.id = tdetl.WarehouseID;
                                                tb.name = tdetl.WarehouseName;
                                                wsList.add(tb);
                                            }
                                        }


                                        // 付款方式  添加到 payList
                                        List<PayWayModel> payWayModelList = baseresModel.getData().getBas_payment_methods();
                                        if(payWayModelList!=null&&payWayModelList.size()>0){
                                            //处理数据
                                            for (int i = 0; i < payWayModelList.size(); i++) {

                                                PayWayModel pwg = payWayModelList.get(i);
                                                BaseValue tb = new BaseValue();
                                                tb.id = pwg.paymethodid;
                                                tb.name = pwg.paymethodname;
                                                payList.add(tb);
                                            }
                                        }
                                        // 仓库  添加到 ckList
                                        List<BaseWareHouse> Bas_Warehouse_List = baseresModel.getData().getBas_Warehouse_List();
                                        if(Bas_Warehouse_List!=null&&Bas_Warehouse_List.size()>0){
                                            //处理数据
                                            for (int i = 0; i < Bas_Warehouse_List.size(); i++) {
                                                BaseWareHouse pwg = Bas_Warehouse_List.get(i);
                                                BaseValue tb = new BaseValue();
                                                tb.id = pwg.WarehouseID;
                                                tb.name = pwg.WarehouseName;
                                                ckList.add(tb);
                                            }
                                        }

                                        // 获取业务员
                                        allUserList = baseresModel.getData().getDown_SalesUser();
                                        allSaleManList = baseresModel.getData().getDown_NoSalesUser();
                                        //把选中的业务员 进行匹配并标记选中；
                                        if(allUserList!=null&&allUserList.size()>0){
                                            for (int i=0;i< allUserList.size();i++){
                                                SaleManModel temp = allUserList.get(i);
                                                // selUserMapList is keyed by UserID. A selected
                                                // entry takes its id, photo and name from the server
                                                // row, and isChecked is set on every server row
                                                // either way.
                                                SaleManModel selV = selUserMapList.get(temp.UserID);
                                                if(selV!=null){
                                                    selV.UserID  = temp.UserID;
                                                    selV.UserPhoto  = temp.UserPhoto;
                                                    selV.Name  = temp.Name;
                                                    temp.isChecked = true;
                                                }else {
                                                    temp.isChecked = false;
                                                }
                                            }

                                        }
                                        //其他人员匹配；
                                        if(mSaleManList!=null&&mSaleManList.size()>0){
                                            for (int i=0;i< mSaleManList.size();i++){
                                                SaleManModel temp = mSaleManList.get(i);
                                                // otherSaleManList must be filled before the adapter
                                                // below is created from it.
                                                otherSaleManList.add(temp);
                                            }
                                        }
                                        otherAdapter = new OtherSaleManAdapter();
                                        lvOtherSaleMan.setAdapter(otherAdapter);
                                        //客户信息设置
                                        List<BasCustomerRequestSetDetail> tmpDetail = baseresModel.getData().Bas_Customer_RequestSet_Detail;
                                        if(tmpDetail != null){
                                            for(BasCustomerRequestSetDetail detail : tmpDetail){
                                                if("Bas_Contact".equals(detail.tablename)){
                                                    reqFieldListByContact.put(detail.colcode,detail);
                                                }
                                                if("Bas_Customer_User".equals(detail.tablename)){
                                                    reqFieldListByCustomerUser.put(detail.colcode,detail);
                                                }
                                                // reqFieldList keys join table and column, as in
                                                // "Bas_Contact_Mobile", while the two per-table maps
                                                // key by column alone. A repeated key replaces the
                                                // earlier value but keeps its first insertion
                                                // position in the LinkedHashMap.
                                                reqFieldList.put(detail.tablename+"_"+detail.colcode,detail);
                                            }
                                            BasCustomerRequestSetDetail.initData(reqFieldList);
                                        }

                                        //客户标签；
                                        List<BasCustomerTag> customerTagInfo = baseresModel.getData().Bas_WS_MainData_Info;
                                        if(customerTagInfo != null){
                                            // Matched tags get orderIdx 1, 2, 3… in the server's
                                            // list order, not in customerTags order. For example,
                                            // with server tags A, B, C and customerTags holding C
                                            // and A, A gets 1 and C gets 2. Unmatched tags keep
                                            // the default.
                                            int idx =1;
                                            for(BasCustomerTag telm : customerTagInfo){
                                                BaseValue vm = new BaseValue();
                                                vm.id = telm.TagID;
                                                vm.name = telm.TagName;
                                                vm.otherData = telm;
                                                for(int i=0;i<customerTags.size();i++){
                                                    BasCustomerTag tvele = customerTags.get(i);
                                                    if(telm.TagID.equals(tvele.TagID)){
                                                        vm.isChecked = true;
                                                        vm.orderIdx = idx;
                                                        idx++;
                                                        // Stopping at the first match means a TagID repeated
                                                        // in customerTags still takes only one index.
                                                        break;
                                                    }
                                                }
                                                customerTagBvs.add(vm);
                                            }
                                        }

                                        // The flag is set and the UI built only after the full
                                        // success path has filled every list. Any failure above
                                        // shows a toast and leaves both unset.
                                        baseDataFlag=true;
                                        initByReqField();
                                        initContactUI();
                                        initCustTagUI();
                                    } else {

                                        DialogUtil.showToast(baseresModel.getErrorMsg());
                                    }

                                } else {
                                    DialogUtil.showToast(dataResult.getInfo());
                                }

                            }else{
                                DialogUtil.showToast(dataResult.getInfo());
                            }
                        }

                        @Override
                        public void doInBackground(DataResult dataResult) {
                        }
                    }).execute("");
    }
    private List<BaseValue> custTypeValues;
    private List<BaseValue> regionValues;
    private void initData() {
        DBUtil dbUtil = TrSetData.getDbUser();
        Cursor custType = dbUtil.getRawSql("select * from Bas_CustType", null);
        custTypeValues = new ArrayList<>();
        regionValues = new ArrayList<>();

        // A null cursor leaves the list empty. A non-null one is always closed after reading.
        if (custType != null) {
            // The count check is needed because the do-while reads a row before calling
            // moveToNext. On an empty cursor, getString would fail.
            if (custType.getCount() > 0) {
                custType.moveToFirst();
                do {
                    BaseValue base = new BaseValue();
                    base.name = custType.getString(custType.getColumnIndex("CustTypeName"));
                    base.id = custType.getString(custType.getColumnIndex("CustTypeID"));
                    custTypeValues.add(base);
                } while (custType.moveToNext());
            }
            custType.close();
        }

        Cursor region = dbUtil.getRawSql("select * from Bas_Region", null);
        regionValues = new ArrayList<>();
        // This follows the same read and close rules as the customer type query above.
        if (region != null) {
            if (region.getCount() > 0) {
                region.moveToFirst();
                do {
                    BaseValue base = new BaseValue();
                    base.name = region.getString(region.getColumnIndex("RegionName"));
                    base.id = region.getString(region.getColumnIndex("RegionID"));
                    regionValues.add(base);
                } while (region.moveToNext());
            }
            region.close();
        }
    }


}
