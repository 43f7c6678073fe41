package com.miterex.dms.ui.activity.shop.v2;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.model.BaseDefValue;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.BaseUploadDataModel;
import com.miterex.dms.model.BaseUploadReqModel;
import com.miterex.dms.model.BaseValue;
import com.miterex.dms.model.BaseVendorModel;
import com.miterex.dms.model.DMSOrderSalesAttribute;
import com.miterex.dms.model.DgHisDetailHead;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.model.qtck.PrebillResult;
import com.miterex.dms.model.sjdd.GjsqEntity;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.Data.BasMaterielComboPromotionData;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.BasMaterielDataByRecent;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.Data.WarehouseAreaData;
import com.miterex.dms.ui.activity.BaseActivity2;
import com.miterex.dms.ui.activity.common.ValueChooseMainAct;
import com.miterex.dms.ui.activity.shop.ShopDetailsResultActivity;
import com.miterex.dms.ui.activity.spgl.GjsqMainAct;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.SharedPreferencesUtil;
import com.miterex.dms.util.UtilMenTen;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.StrUtil;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Builds and sends the order payloads for this screen: the prebill outbound save, and the apply
 * package handed to GjsqMainAct. Several fields and requests depend on the txtTop screen type.
 */
public class ShopOrderSubmitV2Activity extends BaseActivity2 {

    private int txtTop;
    private String txtTopVer;
    private int txtTopMoudle;
    private String userId = "";

    private TextView tvWareHouse, tvOrderTime;

    private List<BaseValue> ckList;

    private CustomerData customerData;
    private BasMaterielComboPromotionData mBasMaterielComboSel;
    private BasMaterielData mBasMaterielSel;
    private String mAdapterRef;

    //预发货result
    private List<PrebillResult> prebillResultList;
    //预发货
    private RecyclerViewPrebillAdapter mRecyclerViewPrebillApter;
    private RecyclerViewContentAdapter mRecyclerViewContentApter = null;

    private String select_ck;
    private String select_whsBusyType;

    private LinkedHashMap<String, BasMaterielData> uploadMaterData;
    private boolean isValid = false;//是否有效期
    private boolean isUseDisc = false;//是否使用折扣
    private String salemanId;//业务员id
    private String orderKey, id;//单据唯一值
    private TextView tvStartDate, tvEndDate;

    private EditText tv_remark, etDgName;
    private List<DMSOrderSalesAttribute> orderSalesAttribute = new ArrayList<>();
    private List<BaseValue> orderSalesAttributeSels = new ArrayList<>();
    private BaseVendorModel baseVendorModel;
    DgHisDetailHead dgHisDetailHead;
    private GjsqEntity gjsqEntity;

    private boolean isOver = false;//是否已调到详情

    private String driverIDs;
    private String removerIDs;

    private void uploadPrebillData() {
        BaseUploadReqModel baseReqModel = new BaseUploadReqModel();
        List param = new ArrayList();

        //组织提交数据
        HashMap params = new HashMap();
        params.put("WHSID", "");
        // Type 201 submits order type "21". Every other type submits "20".
        params.put("OrderType", txtTop == 201 ? "21" : "20");
        //业务类型
        params.put("objectstype", getIntent().getStringExtra("objectstype"));
        params.put("Bustype", select_whsBusyType);
        // Customer takes precedence over vendor. With neither set, an empty code is sent.
        String customerId = "";
        if (customerData != null) {
            customerId = customerData.getCustomerID();
        } else if (baseVendorModel != null) {
            customerId = baseVendorModel.VendorID;
        }
        params.put("objectscode", customerId);
        params.put("WhsDate", tvOrderTime.getText().toString());
        params.put("WarehouseID", select_ck);
        params.put("Agentuserid", userId);
        params.put("Remark", UtilMenTen.replaceBlank(tv_remark.getText().toString()));
        // The assignment also stores the ids in the fields, so the success callback saves exactly
        // the value that was sent.
        params.put("DriverIDs", driverIDs = getDriverIds());
        params.put("RemoverIDs", removerIDs = getRemoverIDs());

        //组织明细
        List Detail = new ArrayList();
        // n is a 1-based line number. Each detail and its AttList and LocationList children carry
        // the same WhsNO, which ties them together.
        int n = 0;
        for (Object mOrder : uploadMaterData.values()) {
            n++;
            BasMaterielData item = (BasMaterielData) mOrder;

            HashMap map = new HashMap();
            //报量
            map.put("WhsNum", item.loc_buy);
            // Small unit (isSmall == 1) is sent as unit type 2, and the pack unit as 1.
            map.put("UnitType", StrUtil.nullToStr(item.isSmall == 1 ? 2 : 1));
            map.put("prebillID", item.prebillID);
            map.put("prebillNo", item.prebillNo);
            map.put("MaterID", item.MaterID);
            map.put("ManufacturingDate", item.ManufacturingDate == null ? "" : item.ManufacturingDate);
            map.put("WhsNO", n);
            map.put("salesprice", item.yhPrice);
            map.put("prebillOrderlineid", item.orderlineid);

            //物料包含属性
            if (item.AttList != null && item.AttList.size() > 0 && totalNUm(item.AttList) > 0) {
                List AttList = new ArrayList();
                for (int j = 0; j < item.AttList.size(); j++) {
                    if (item.AttList.get(j).PurNum > 0) {
                        HashMap childmap = new HashMap();
                        childmap.put("PMaterID", item.AttList.get(j).PMaterID);
                        childmap.put("materAttributeId", item.AttList.get(j).materAttributeId);
                        childmap.put("WhsNum", item.AttList.get(j).PurNum);
                        childmap.put("WhsNO", n);
                        AttList.add(childmap);
                    }
                }
                map.put("AttList", AttList);
            }
            //仓库库区
            if (item.warehouseAreaList != null && item.warehouseAreaList.size() > 0) {
                List LocationList = new ArrayList();
                for (int k = 0; k < item.warehouseAreaList.size(); k++) {
                    WarehouseAreaData childwarehouseArea = item.warehouseAreaList.get(k);
                    if (childwarehouseArea.PurNum > 0) {
                        HashMap childmap = new HashMap();
                        childmap.put("PMaterID", childwarehouseArea.PMaterID);
                        childmap.put("materAttributeId", childwarehouseArea.materAttributeId);
                        childmap.put("Locationid", childwarehouseArea.Locationid);
                        childmap.put("WhsNum", childwarehouseArea.PurNum);
                        childmap.put("WhsNO", n);
                        LocationList.add(childmap);
                    }
                }
                map.put("LocationList", LocationList);
            }

            Detail.add(map);
        }
        params.put("Detail", Detail);

        param.add(params);

        //传入其他描述
        BaseUploadDataModel model = new BaseUploadDataModel();
        model.setMethodName("Upload_DMS_WHS_BILL_QRCRK_Save");

        model.setParams(param);

        baseReqModel.getUploadData().add(model);

        Gson gson = new GsonBuilder().create();
        String bodyValue = gson.toJson(baseReqModel);

        Log.i("ok", "bodyValue:" + bodyValue);
        final String urlFinal = DMSGlobalService.getAPIPageUploadDown(activity);

        DMSAsynTask.create(activity).addLoginComm().setParameter(urlFinal)
                .setParameterBody(bodyValue)
                .setCallback(new DMSAsynTask.Callback() {

                    @Override
                    public void processing(DataResult result) {
                        if (result.isResult()) {
                            Type clazz = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();
                            DMSGlobalService.jsonToObj(result, clazz);
                            BaseResModel<BaseModel> _u = (BaseResModel<BaseModel>) result.getDatas();
                            if (!result.isResult()) {
                                DialogUtil.showToast(result.getInfo());
                            } else {
                                if (_u.isResult()) {
                                    // Driver ids are remembered per txtTop, and only after a
                                    // successful save.
                                    SharedPreferencesUtil.saveValue("ordersub_driverId_" + txtTop, driverIDs);

                                    prebillResultList = _u.getData().getUpload_DMS_WHS_BILL_QRCRK_Save();

                                    // The detail screen gets the first returned WHSID, or an empty
                                    // string when the server returns no rows.
                                    String wHSID = prebillResultList != null && prebillResultList.size() > 0 ?
                                            prebillResultList.get(0).WHSID : "";

                                    Intent intent = new Intent(activity, ShopDetailsResultActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("txtTop", txtTop);
                                    bundle.putString("txtTopVer", txtTopVer);
                                    bundle.putInt("txtTopMoudle", txtTopMoudle);
                                    bundle.putString("wHSID", wHSID);
                                    intent.putExtras(bundle);
                                    startActivityForResult(intent, 99);
                                    // Set only after the detail screen has been launched on
                                    // success.
                                    isOver = true;
                                } else {
                                    DialogUtil.showToast(_u.getErrorMsg());
                                }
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

    private void initDataByServer() {
        String url = DMSGlobalService.getAPIPageDownload(activity);

        //附加参数
        List list_table = new ArrayList();

        // Only these screen types download the order sales attribute table. For all others the
        // request is skipped.
        switch (txtTop) {
            case 103:
            case 104:
            case 301:
            case 1:
            case 2:
            case 4:
            case 5:
            case 702:
                //下单
                list_table.add(new TableModel("DMS_Order_Sales_Attribute")
                        .addParams("WSID", TrSetData.WSID));
                break;

        }

        BaseReqModel baseReqModel = null;
        TableModel[] tableModels = (TableModel[]) list_table.toArray(new TableModel[]{});
        baseReqModel = DMSGlobalService.createLoginBaseReqModel(tableModels);

        Gson gson = new GsonBuilder().create();
        String bodyValue = gson.toJson(baseReqModel);

        Log.i("ok", "body:" + bodyValue);
        DMSAsynTask asynTask = DMSAsynTask.create(activity);
        //无需下载的表时不请求，也不显示加载
        if (list_table.size() == 0) {
            url = null;
            asynTask.setShow(false);
        }
        final String urlFinal = url;
        asynTask.addLoginComm().setParameter(urlFinal)
                .setParameterBody(bodyValue)
                .setCallback(new DMSAsynTask.Callback() {

                    @Override
                    public void processing(DataResult result) {
                        if (TextUtils.isEmpty(urlFinal)) {
                            return;
                        }

                        if (result.isResult()) {
                            Type clazz = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();
                            DMSGlobalService.jsonToObj(result, clazz);
                            BaseResModel<BaseModel> _u = (BaseResModel<BaseModel>) result.getDatas();
                            if (!result.isResult2()) {
                                DialogUtil.showToast(result.getInfo());
                            } else {
                                if (_u.isResult()) {
                                    //对应选择属性
                                    orderSalesAttribute = _u.getData().DMS_Order_Sales_Attribute;
                                    // The list is cleared before it is rebuilt so repeated loads
                                    // do not duplicate entries. A null table from the server
                                    // leaves it empty.
                                    orderSalesAttributeSels.clear();
                                    if (orderSalesAttribute != null) {
                                        for (int i = 0; i < orderSalesAttribute.size(); i++) {
                                            DMSOrderSalesAttribute item = orderSalesAttribute.get(i);

                                            BaseValue temp = new BaseValue();
                                            temp.id = item.SalesAttId;
                                            temp.name = item.SalesAttName;
                                            orderSalesAttributeSels.add(temp);
                                        }
                                    }
                                } else {
                                    DialogUtil.showToast(_u.getErrorMsg());
                                }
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

    //选择属性
    public void selectOrderSalesAttribute() {
        String id = "";
        // mAdapterRef decides which selected material supplies the current attribute. That field
        // must be set before this is called.
        if ("RecyclerViewComboPromotionAdapter".equals(mAdapterRef)) {
            id = mBasMaterielComboSel.SalesAttId;
        } else {
            id = mBasMaterielSel.SalesAttId;
        }
        // Checks every entry whose id equals the current attribute and unchecks the rest, so the
        // last choice does not linger. Every entry must have a non-null id.
        for (int i = 0; i < orderSalesAttributeSels.size(); i++) {
            BaseValue temp = orderSalesAttributeSels.get(i);
            if (temp.id.equals(id)) {
                temp.isChecked = true;
            } else {
                temp.isChecked = false;
            }
        }

        //选择销售属性
        Intent intent = new Intent(activity, ValueChooseMainAct.class);
        Bundle bundle = new Bundle();
        bundle.putString("valueTitle", "选择销售属性");
        // The cast holds because the field is always an ArrayList, which is only cleared and
        // refilled.
        bundle.putSerializable("valueList", (Serializable) orderSalesAttributeSels);
        bundle.putBoolean("isSingle", true);
        intent.putExtras(bundle);
        // The result comes back under request code 927.
        startActivityForResult(intent, 927);
    }

    private void uploadQjsqData(int payMoney) {
        Intent intent = new Intent(this,GjsqMainAct.class);
        //公用参数
        intent.putExtra("txtTop",301);
        intent.putExtra("txtTopVer",txtTopVer);
        //提交保存数据包
        intent.putExtra("submitData",(Serializable) uploadQjsqDataOther(payMoney));
        // The result comes back under request code 931.
        startActivityForResult(intent, 931);
    }

    /**
     * 提交包
     */
    private HashMap<String, Object> uploadQjsqDataOther(int payMoney) {

        // Attachments and approvers are tagged with the same order GUID as the order head.
        String whsId = orderKey;

        BaseUploadReqModel baseReqModel = new BaseUploadReqModel();
        HashMap<String, Object> params = new HashMap<>();

        params.put("UserID", TrSetData.USER_ID);//申请人
        params.put("IsSubmit", 0);
        params.put("Type", 2);
        params.put("OrderGUID", orderKey);//订单GUID
        // This path dereferences customerData directly, so a customer must be set. Unlike the
        // prebill upload, there is no vendor fallback here.
        params.put("CustomerID", StrUtil.nullToStr(customerData.CustomerID));//客户
        // payMoney is sent as the order quantity field.
        params.put("TotalQty", payMoney);//订单数量
        params.put("salesmanid", StrUtil.nullToStr(salemanId));//业务员ID
        params.put("OrderbgnDate", StrUtil.nullToStr(tvStartDate.getText()));//订单起始日期
        params.put("OrderendDate", StrUtil.nullToStr(tvEndDate.getText()));//订单结束日期
        params.put("isperiodvalid", isValid ? 1 : 0);//是否有起止期限 0 否 1是
        params.put("fbookname", StrUtil.nullToStr(etDgName.getText().toString()));
        params.put("Isdiscountcost", isUseDisc ? 1 : 0);//是否使用折扣 0 否 1是
        params.put("Remark", UtilMenTen.replaceBlank(tv_remark.getText().toString()));//备注
        params.put("OrderId", StrUtil.nullToStr(dgHisDetailHead == null ? "" : dgHisDetailHead.orderid));  //添加陈列单唯一标识
        params.put("settlecustomerid", StrUtil.nullToStr(customerData.settlecustomerid));//结算客户

        //明细
        List Detail = new ArrayList();
        //为0的量都不要保存
        for (Object mOrder : uploadMaterData.values()) {
            BasMaterielData item = (BasMaterielData) mOrder;

            // Quantities below zero are dropped as well as zero ones.
            if (item.loc_buy > 0) {
                HashMap ldtz_detail = new HashMap();
                ldtz_detail.put("OrderGUID", orderKey);
                ldtz_detail.put("OrderLineID", "");
                // A null SalesAttId is sent as an empty string. Otherwise surrounding blanks are
                // trimmed.
                ldtz_detail.put("SalesAttId", item.SalesAttId == null ? "" : StrUtil.nullToStr(item.SalesAttId).trim());
                ldtz_detail.put("OrderLineGUID", StrUtil.nullToStr(item.OrderLineGUID));
                ldtz_detail.put("ProductID", StrUtil.nullToStr(item.MaterID));//物料ID
                double D_SalePrice = 0;
                // A set yhPrice takes precedence over SalePrice.
                if (item.yhPrice == null) {
                    D_SalePrice = StrUtil.formatDouble(item.SalePrice, "0.000000");
                } else {
                    D_SalePrice = StrUtil.formatDouble(item.yhPrice, "0.000000");
                }

                ldtz_detail.put("UnitPrice", D_SalePrice);
                ldtz_detail.put("UnitType", StrUtil.nullToStr(item.UnitType));

                ldtz_detail.put("QTY", item.loc_buy);//数量
                ldtz_detail.put("POrderLineGUID", StrUtil.nullToStr(item.POrderLineGUID));
                ldtz_detail.put("Discount", 0);

                // The line total uses the price already rounded to six decimals, then rounds to
                // two. For example, 1.428571 × 3 = 4.285713, which is sent as 4.29.
                double D_totalamount = D_SalePrice * item.loc_buy;
                ldtz_detail.put("totalamount", StrUtil.formatDouble(D_totalamount, "0.00"));//总价 保留两位小数

                ldtz_detail.put("LineType", item.LineType);//行明细订单类型
                ldtz_detail.put("IsMgmtDeposit", item.IsMgmtDeposit);//是否收押金
                ldtz_detail.put("bottleAmount", item.bottleAmount);//押金金额

                //物料包含属性
                if (item.AttList != null && item.AttList.size() > 0 && totalNUm(item.AttList) > 0) {
                    List AttList = new ArrayList();
                    for (int k = 0; k < item.AttList.size(); k++) {
                        if (item.AttList.get(k).PurNum > 0) {
                            HashMap childmap = new HashMap();
                            childmap.put("OrderLineGUID", item.OrderLineGUID);
                            childmap.put("materAttributeId", item.AttList.get(k).materAttributeId);
                            childmap.put("QTY", item.AttList.get(k).PurNum);
                            AttList.add(childmap);
                        }
                    }
                    ldtz_detail.put("AttList", AttList);
                }

                Detail.add(ldtz_detail);
            }
        }

        params.put("Detail", Detail);

        // Attachments and approvers are added only after a GjsqEntity has been set. Until then the
        // "attachment" and "usermsg" keys are absent. Each entry is tagged with the order GUID.
        if(null != gjsqEntity){
            //附件
            List<HashMap<String,Object>> attachmentList = new ArrayList<HashMap<String,Object>>();
            for(HashMap<String,Object> map: gjsqEntity.attachmentList){
                HashMap<String,Object> attachmentItem = new HashMap<String,Object>();
                attachmentItem.put("attachmentlineid",map.get("attachmentlineid"));
                attachmentItem.put("atturl",map.get("atturl"));
                attachmentItem.put("OrderGUID",whsId);
                attachmentList.add(attachmentItem);
            }

            params.put("attachment", attachmentList);

            //审批人
            List<HashMap<String,Object>> usermsgList = new ArrayList<HashMap<String,Object>>();
            for(HashMap<String,Object> map: gjsqEntity.usermsgList){
                HashMap<String,Object> usermsgItem = new HashMap<String,Object>();
                usermsgItem.put("approvetype",map.get("approvetype"));
                usermsgItem.put("approveuserid",map.get("approveuserid"));
                usermsgItem.put("OrderGUID",whsId);
                usermsgList.add(usermsgItem);
            }

            params.put("usermsg", usermsgList);
        }
        return params;
    }

    //更新仓库
    private void initWarehouse(BaseDefValue baseDefValue) {

        boolean defFirt = baseDefValue.defFirt;
        String defStr = baseDefValue.defStr;

        String showText_ck = "";

        for (int i = 0; i < ckList.size(); i++) {
            BaseValue temp = ckList.get(i);
            if (temp.id.equals(defStr)) {
                temp.isChecked = true;
                select_ck = temp.id;
                showText_ck = temp.name;
                break;
            }
            // When defFirt is true the loop always stops at index 0, whether or not that entry
            // matches. So defStr only decides the choice when defFirt is false. If nothing is
            // picked, select_ck keeps its old value and the label is cleared. Other entries'
            // isChecked flags are never reset here.
            if (defFirt && i == 0) {
                temp.isChecked = true;
                select_ck = temp.id;
                showText_ck = temp.name;
                break;
            }
        }
        tvWareHouse.setText(showText_ck);
    }

    //是否有库区
    private boolean isHasLocation() {
        boolean isHas = false;

        if (ckList != null) {
            for (int i = 0; i < ckList.size(); i++) {
                BaseValue temp = ckList.get(i);

                // Returns true only when the selected warehouse is found and its hasLocation is 1.
                // A null list gives false.
                if (temp.id.equals(select_ck) && temp.hasLocation == 1) {
                    isHas = true;
                    break;
                }
            }
        }

        return isHas;
    }

    private void refProductUI() {
        // Both adapters must have been created before this is called.
        mRecyclerViewContentApter.notifyDataSetChanged();
        mRecyclerViewPrebillApter.notifyDataSetChanged();
    }

    private List<BasMaterielDataByRecent> recentDatas = new ArrayList<>();


    private void ypxByRecentDatas(BasMaterielData item) {
        //无价格政策时按最近价格取价
        if(txtTop == 1 || txtTop == 2 || txtTop == 4 || txtTop == 5 || txtTop == 702){
            // A material with a price policy keeps its own price. Only items without one take the
            // first matching recent price.
            if (!TextUtils.isEmpty(item.Pricepolicy)) return;
            if (recentDatas != null) {
                for (int i = 0; i < recentDatas.size(); i++) {
                    BasMaterielDataByRecent childItem = recentDatas.get(i);
                    if (item.MaterID.equals(childItem.MaterID)) {
                        item.SalePrice = childItem.SalePrice;

                        //大小包价格
                        BigDecimal db_salePrice = StrUtil.formatBigDecimal(item.SalePrice, "0.000000");
                        BigDecimal db_ConFactor = StrUtil.formatBigDecimal(item.ConFactor, "0.00");

                        // Small-unit price is SalePrice divided by ConFactor, with ConFactor first
                        // rounded to two decimals and the result rounded half up to six. For
                        // example, 10 / 7 gives 1.428571. When ConFactor is zero or negative, the
                        // pack price is used unchanged.
                        item.SmallPrice = (item.ConFactor.doubleValue() <= 0) ? item.SalePrice.doubleValue() : StrUtil.formatDouble(db_salePrice.divide(db_ConFactor, 6, BigDecimal.ROUND_HALF_UP), "0.000000");

                        //实际使用价格
                        item.yhPrice = item.isSmall == 1 ? item.SmallPrice : item.SalePrice;
                        break;
                    }
                }
            }
        }
    }

    //格式化提交内容，最多重试三次直到所有明细都有OrderLineID
    private void formatOrderItemByUpData(List<HashMap<String, Object>> listsub) {
        //容错机制 重复提交
        boolean isNoUse = false;
        // Runs at most three passes, stopping once every row has a non-empty OrderLineID. An empty
        // list passes the check after the first pass. Rows still without an id after the third
        // pass are left as they are, and nothing reports it.
        for (int i = 0; i < 3; i++) {
            formatOrderItemByUpDataSub(listsub);
            isNoUse = true;
            for (HashMap<String, Object> item : listsub) {
                if (TextUtils.isEmpty(StrUtil.nullToStr(item.get("OrderLineID")))) {
                    isNoUse = false;
                    break;
                }
            }
            if (isNoUse) break;
        }
    }

}
