package com.miterex.dms.ui.activity.shop;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.AttachmentModel;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.BaseValue;
import com.miterex.dms.model.BillOrderModel;
import com.miterex.dms.model.FlowApprovalDetailsModel;
import com.miterex.dms.model.OrderBaseModel;
import com.miterex.dms.model.OrderDetailModel;
import com.miterex.dms.model.OrderPayment;
import com.miterex.dms.model.ProcessUser;
import com.miterex.dms.model.SFA_Order_Header_Detail;
import com.miterex.dms.model.SFA_Order_Line;
import com.miterex.dms.model.ShopAttribute;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.model.baswsmandata.BasOrderTag;
import com.miterex.dms.model.qtck.WHSBillDetailHeader;
import com.miterex.dms.model.qtck.WHSBillDetailModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.Data.WarehouseAreaData;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.core.WSApplication;
import com.miterex.framework.net.ConnectManager;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.StrUtil;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Shows one order or warehouse bill. txtTop selects the source table and response shape, and lines
 * are grouped into combo, promotion, gift and sample children before display.
 */
public class OrderDetailActivity extends HzBaseActivity {
    private List<SFA_Order_Line> lineDatas,showLines;
    private List<AttachmentModel> attachList;
    private List<ProcessUser> proUserList;
    private List<ShopAttribute> attributes;
    private List<OrderPayment> orderPayments;
    private SFA_Order_Header_Detail headData;
    private WHSBillDetailHeader wHSBillDetailHeader;
    private String mOrderID;
    private int mOrderType;
    private boolean isResult;
    private int txtTop;
    public List<WarehouseAreaData> warehouseAreaDatas;
    private FlowApprovalDetailsModel flowApprovalDetailsModel;
    private boolean flowUseFlag;//是否使用了流程
    private List<BaseValue> orderTagBvs = new ArrayList<>();//全局订单级标签
    private List<BasOrderTag> orderTags = new ArrayList<>();//全局订单级标签
    private View llOrderTags; //订单级标签布局

    /**
     * Loads the order detail for mOrderID, plus approval flow details when the header names a
     * flow, and then builds the page. When isDelivery is 1, it opens delivery instead. type is
     * sent only for the txtTop 1, 2, 4, 5 and 702 query.
     */
    public void initData(final int isDelivery,final int type) {
        String requestUrl = null;
        BaseReqModel baseReqModel = null;
        // txtTop picks both the endpoint and the report table. For a value not listed, requestUrl
        // and baseReqModel stay null, and Gson writes the body as "null".
        if(txtTop == 20){
            requestUrl = DMSGlobalService.getAPIDownLoadReport(this);
            TableModel detailTile = new TableModel("SFA_Order_Header_Detail20_byarapid")
                    .addParams("arapid",mOrderID);
            baseReqModel = DMSGlobalService.createLoginBaseReqModel(
                    new TableModel[]{detailTile});

        }else if (txtTop == 1 || txtTop == 2 || txtTop == 4 || txtTop == 5 || txtTop == 702) {
            requestUrl = DMSGlobalService.getAPIDownLoadReport(this);
            baseReqModel = DMSGlobalService.createLoginBaseReqModel(
                    new TableModel[]{new TableModel("SFA_Order_Header_Detail20")
                            .addParams("OrderID", mOrderID)
                            .addParams("Type", type)});
        } else if (txtTop == 7||txtTop == 8||txtTop == 9||txtTop == 29||txtTop == 729) {
            // This group uses the page-download endpoint and asks for the header and the lines as
            // two separate tables, both keyed by OrderID.
            requestUrl = DMSGlobalService.getAPIPageDownload(this);
            baseReqModel = DMSGlobalService.createLoginBaseReqModel(
                    new TableModel[]{new TableModel("SFA_Order_Header_Detail_HS20")
                            .addParams("OrderID", mOrderID),
                            new TableModel("SFA_Order_Line")
                                    .addParams("OrderID", mOrderID)});
        }else if (txtTop == 201 || txtTop == 202) {
            requestUrl = DMSGlobalService.getAPIDownLoadReport(this);
            baseReqModel = DMSGlobalService.createLoginBaseReqModel(
                    new TableModel[]{new TableModel("Down_DMS_WHS_BILL_ListByOrderType_Detail")
                            .addParams("WHSID", mOrderID) });
        }
        String jsonParams = new GsonBuilder().create().toJson(baseReqModel);
        Log.i("ok", "body:" + jsonParams);
        List<DMSAsynTask.PreWSMainDataParam> preWSMainDataParams = new ArrayList<>(); //预执行参数
        DMSAsynTask.PreWSMainDataParam orderTagParam = BasOrderTag.getPreWSMainDataParam(this);
        // llOrderTags must be set before initData is called. Order-level tags are preloaded only
        // while that layout is visible; otherwise the pre-step runs with an empty parameter list.
        if(llOrderTags.getVisibility()==View.VISIBLE)
            preWSMainDataParams.add(orderTagParam);
        DMSAsynTask.create(this).addLoginComm().setParameter(requestUrl).
                setParameterBody(jsonParams).
                setPreWSMainData(preWSMainDataParams, new DMSAsynTask.PreCallback() {//预加载订单级标签数据
                    @Override
                    public DataResult doInBackground(DataResult dr) {
                        DataResult result = new DataResult();
                        // When the preload fails, the empty DataResult is returned unchanged. When
                        // tag parsing fails, its failing result is returned. orderTags and
                        // orderTagBvs are replaced only when both succeed.
                        if (dr.isResult()) {
                            HashMap<String, String> dataStrMap = (HashMap<String, String>) dr.getDatas();
                            DataResult tagResult = BasOrderTag.getPreWSMainDataByJSON(dataStrMap.get("Bas_Order_Tag"));
                            if (!tagResult.isResult()) {
                                result = tagResult;
                            } else {
                                orderTags = (List<BasOrderTag>) tagResult.getDatas();
                                orderTagBvs = BasOrderTag.getBaseValue(orderTags, new ArrayList<>());
                            }

                        }
                        return result;
                    }
                }).
                setCallback(new DMSAsynTask.Callback() {
                    // dr2 belongs to this callback instance so that doInBackground can hand the
                    // approval-request outcome to processing. It starts as a fresh DataResult
                    // whenever no flow request is made.
                    private DataResult dr2 = new DataResult();
                    @Override
                    public void doInBackground(DataResult dr) {
                        if (dr.isResult()) {
                            Gson gson = new Gson();
                            // Only the SFA_Order_Header_Detail20 table is read here to find the
                            // flow id. If that table is absent or has no rows, flowId and applyId
                            // stay "" and loadFlowData decides from flowUseFlag alone.
                            Type type = new TypeToken<BaseResModel<OrderBaseModel>>() {}.getType();
                            BaseResModel<OrderBaseModel> infoDataValue = gson.fromJson(dr.getDataStr(), type);
                            if (infoDataValue.isResult()) {
                                String flowId = "", applyId = "";
                                OrderDetailModel orderDetailModel = infoDataValue.getData().getSFA_Order_Header_Detail20();
                                if (orderDetailModel != null && orderDetailModel.Table != null &&
                                        orderDetailModel.Table.size() > 0) {
                                    SFA_Order_Header_Detail orderHeader = orderDetailModel.Table.get(0);
                                    flowId = orderHeader.flowid;
                                    applyId = orderHeader.getOrderID();
                                }
                                loadFlowData(dr, flowId, applyId);
                            }
                        }
                    }

                    /**
                     * @param dr      订单详情请求结果
                     * @param flowId  表头的流程id
                     * @param applyId 订单id
                     */
                    private void loadFlowData(DataResult dr, String flowId, String applyId) {
                        boolean hasFlowUrl = !TextUtils.isEmpty(flowId);
                        String orignFlowId="";
                        if (hasFlowUrl) {
                            orignFlowId=flowId;
                            if(!flowId.equals(""))
                                System.out.println("使用了原有流程由变成使用"+flowId);
                            flowUseFlag = true;
                        }
                        // flowUseFlag is a field and is never cleared here, so once an earlier
                        // call set it, the approval details are fetched again even when flowId is
                        // empty. In that case orignFlowId stays "" and only applyid narrows the
                        // query.
                        if (flowUseFlag) {
                            String requestUrl = DMSGlobalService.getAPIDownLoadReport(OrderDetailActivity.this);
                            TableModel tableModel = new TableModel("Down_SyncDown_GetFlow_Approval_Details").addParams("flowid", orignFlowId).
                                    addParams("applyid", applyId);
                            BaseReqModel upReq = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{tableModel});
                            String jsonParams = new GsonBuilder().create().toJson(upReq);
                            try {
                                LinkedHashMap<String, Object> headPara = new LinkedHashMap<>();
                                DMSAsynTask.addLoginCommCookie(headPara);
                                // The call blocks, because this runs inside doInBackground after
                                // the order request has returned. The approval details are
                                // therefore loaded before processing runs.
                                dr2 = ConnectManager.create().post(
                                        requestUrl, null, headPara,
                                        "application/json", jsonParams);
                                if (dr.isResult()) {
                                    DMSGlobalService.jsonToObj(dr2, new TypeToken<BaseResModel<BaseModel>>() {}.getType());
                                    BaseResModel<BaseModel> jsonobjMessage = (BaseResModel<BaseModel>) dr2.getDatas();
                                    flowApprovalDetailsModel = jsonobjMessage.getData().Down_SyncDown_GetFlow_Approval_Details;
                                    flowApprovalDetailsModel.init();
                                }else {
                                    dr2.setResult(false);
                                    dr2.setInfo(dr.getInfo());
                                }
                                //表头没有流程id且流程节点为空时，说明没有配置流程
                                if((TextUtils.isEmpty(flowId)||flowId.equals(""))&&
                                       flowApprovalDetailsModel!=null&& flowApprovalDetailsModel.Table1 !=null &&flowApprovalDetailsModel.Table1 .size()==0){
                                    flowUseFlag = false;
                                }
                            } catch (Exception e) {
                                // Any failure in the request or parsing, including a null
                                // getData() or a null approval model, makes the whole page stop in
                                // processing with the generic network error.
                                e.printStackTrace();
                                dr2.setResult(false);
                                dr2.setInfo(WSApplication.context.getString(R.string.commlib_error_net));
                            }
                        }
                    }

                    @Override
                    public void processing(DataResult dr) {
                        // dr2 carries the outcome of the synchronous approval request made in
                        // doInBackground. When it does not pass isResult2, nothing is parsed or
                        // laid out and only dr's info is shown.
                        if (!dr2.isResult2()) {
                            DialogUtil.showToast(dr.getInfo());
                            return;
                        }
                        if (dr.isResult()) {
                            Gson gson = new Gson();
                            Type type = new TypeToken<BaseResModel<OrderBaseModel>>() {}.getType();
                            // The response is parsed again on this side. The object built in
                            // doInBackground was used only for the flow id.
                            BaseResModel<OrderBaseModel> infoDataValue = gson.fromJson(dr.getDataStr(), type);
                            if (!dr.isResult2()) {
                                DialogUtil.showToast(dr.getInfo());
                            } else if (infoDataValue.isResult()) {
                                // attributes is reset on every load. Branches that do not assign
                                // it, such as 7, 8, 9, 29 and 729, end with an empty list.
                                // headData, attachList and the other fields keep whatever an
                                // earlier load set.
                                attributes = new ArrayList<ShopAttribute>();
                                if(txtTop == 20){
                                    BillOrderModel  orderDetailModel20 =
                                            infoDataValue.getData().getSFA_Order_Header_Detail20_byarapid();
                                    if (orderDetailModel20 != null) {
                                        if (orderDetailModel20.Table != null &&
                                                orderDetailModel20.Table.size() > 0) {
                                            headData = orderDetailModel20.Table.get(0);
                                        }
                                        lineDatas = orderDetailModel20.Table1;
                                        attributes = orderDetailModel20.Table4;
                                    }
                                }else if (txtTop == 1 || txtTop == 2 || txtTop == 4 || txtTop == 5 || txtTop == 702) {
                                    OrderDetailModel orderDetailModel = infoDataValue.getData().getSFA_Order_Header_Detail20();
                                    if (orderDetailModel != null) {
                                        if (orderDetailModel.Table != null && orderDetailModel.Table
                                                .size() > 0) {
                                            headData = orderDetailModel.Table.get(0);
                                            headData.init();
                                        }
                                        lineDatas = orderDetailModel.Table1;
                                        attachList = orderDetailModel.Table2;
                                        proUserList = orderDetailModel.Table3;
                                        attributes = orderDetailModel.Table4;
                                        orderPayments = orderDetailModel.Table5;
                                    }
                                } else if (txtTop == 7||txtTop == 8||txtTop == 9||txtTop == 29||txtTop == 729) {
                                    // This endpoint returns the header rows as a plain list, and
                                    // the lines come from the separate SFA_Order_Line table.
                                    List<SFA_Order_Header_Detail> orderHeaders = infoDataValue.getData().getSFA_Order_Header_Detail_HS20();
                                    if (orderHeaders != null && orderHeaders.size() > 0) {
                                        headData = orderHeaders.get(0);
                                        headData.init();
                                    }
                                    lineDatas = infoDataValue.getData().getSFA_Order_Line();
                                }else if (txtTop == 201 || txtTop == 202) {
                                    WHSBillDetailModel  wHSBillDetailModel =
                                            infoDataValue.getData().getDown_DMS_WHS_BILL_ListByOrderType_Detail();
                                    if (wHSBillDetailModel != null) {
                                        if (wHSBillDetailModel.Table != null &&
                                                wHSBillDetailModel.Table.size() > 0) {
                                            wHSBillDetailHeader = wHSBillDetailModel.Table.get(0);
                                        }
                                        lineDatas = wHSBillDetailModel.Table1;
                                        formatByQtck(lineDatas);
                                        attributes = wHSBillDetailModel.Table2;
                                        warehouseAreaDatas = wHSBillDetailModel.Table3;
                                    }
                                }

                                // SaleSourceID is mapped to mOrderType 0, 1 or 2. Any other value,
                                // or a null headData, leaves mOrderType unchanged.
                                if (headData != null) {
                                    if ("4".equals(headData.SaleSourceID) || "5".equals
                                            (headData.SaleSourceID) || "1".equals(headData
                                            .SaleSourceID) || "6".equals(headData.SaleSourceID)||
                                            "7".equals(headData.SaleSourceID)||"9".equals(headData.SaleSourceID)||"10".equals(headData.SaleSourceID)
                                    ||"19".equals(headData.SaleSourceID)||"0".equals(headData.SaleSourceID)) {
                                        mOrderType=0;
                                    }else if ("24".equals(headData.SaleSourceID) ||"25".equals
                                            (headData.SaleSourceID)||"21".equals
                                            (headData.SaleSourceID) ) {
                                        mOrderType=1;
                                    } else if ("41".equals(headData.SaleSourceID) || "43".equals
                                            (headData.SaleSourceID) || "44".equals(headData
                                            .SaleSourceID) || "51".equals(headData.SaleSourceID)
                                            || "53".equals(headData.SaleSourceID) || "54".equals
                                            (headData.SaleSourceID)) {
                                        mOrderType=2;
                                    }
                                }
                                showLines = new ArrayList<SFA_Order_Line>();
                                // Gift lines that were moved under a combo buy line are collected
                                // here so the filter below keeps them off the top level. The
                                // filter only sees IDs that were added before the gift's own turn
                                // in the loop. So a gift that comes earlier in lineDatas than its
                                // LineType 19 row has already been added to showLines.
                                List<String> delOLIDs = new ArrayList<>();
                                if (lineDatas != null && lineDatas.size() > 0) {
                                    for (int i = 0; i < lineDatas.size(); i++) {
                                        final SFA_Order_Line lineData = lineDatas.get(i);
                                        // A LineType 17 row collects as combineList every line
                                        // whose SourceOLID equals its OrderLineID and whose
                                        // OrderType matches. nullToStr lets lines without a
                                        // SourceOLID be compared without throwing.
                                        if (lineData.LineType == 17) {
                                            //选择组合商品的下级商品显示
                                            lineData.combineList = new ArrayList<SFA_Order_Line>();
                                            for (int j = 0; j < lineDatas.size(); j++) {
                                                final SFA_Order_Line line = lineDatas.get(j);
                                                if (StrUtil.nullToStr(line.SourceOLID).equals(lineData
                                                        .OrderLineID) && line.OrderType ==
                                                        lineData.OrderType) {
                                                    if(attributes != null && attributes
                                                            .size() > 0){//属性添加
                                                        for (int k = 0; k < attributes.size
                                                                (); k++) {
                                                            // Each child takes only the first attribute row with
                                                            // the same OrderLineID. Its OrderLineID must be
                                                            // non-null or equals throws.
                                                            if(line.OrderLineID .equals(attributes.get(k).OrderLineID)) {
                                                                line.materAttributeId = attributes.get(k).materAttributeId;
                                                                line.materAttributeName = attributes.get(k).materAttributeName;
                                                                break;
                                                            }
                                                        }

                                                    }
                                                    lineData.combineList.add(line);
                                                }
                                            }
                                        } else if (lineData.LineType == 19) {
                                            //组合促销：拆分出买品和赠品
                                            lineData.comboPromotionBuys = new ArrayList<SFA_Order_Line>
                                                    ();
                                            lineData.comboPromotionGifts = new
                                                    ArrayList<SFA_Order_Line>();
                                            for (int j = 0; j < lineDatas.size(); j++) {
                                                final SFA_Order_Line line = lineDatas.get(j);
                                                // A combo child must match the parent in three ways:
                                                // its PMaterID equals the parent MaterID, its
                                                // SourceOLID equals the parent OrderLineID, and its
                                                // OrderType is the same.
                                                if (line.getPMaterID() != null && line.getPMaterID
                                                        ().equals(lineData.getMaterID()) && lineData
                                                        .OrderLineID.equals(line.SourceOLID) &&
                                                        line.OrderType == lineData
                                                                .OrderType) {
                                                    if(attributes != null && attributes
                                                            .size() > 0){//属性添加
                                                        for (int k = 0; k < attributes.size
                                                                (); k++) {
                                                            if(line.OrderLineID .equals(attributes.get(k).OrderLineID)) {
                                                                line.materAttributeId = attributes.get(k).materAttributeId;
                                                                line.materAttributeName = attributes.get(k).materAttributeName;
                                                                break;
                                                            }
                                                        }

                                                    }
                                                    // A buy line (11) additionally pulls in the gifts
                                                    // (12) whose PMaterID is its MaterID and whose
                                                    // SourceOLID is its OrderLineID.
                                                    // comboPromotionMSaleData is expected to be non-null
                                                    // already, since it is not created here.
                                                    if (line.LineType == 11) {
                                                        lineData.comboPromotionBuys.add(line);
                                                        for (int k = 0; k < lineDatas.size(); k++) {
                                                            //获取该买品下的赠品明细
                                                            final SFA_Order_Line gifline =
                                                                    lineDatas.get(k);
                                                            if (gifline.getPMaterID() != null &&
                                                                    gifline.getPMaterID().equals
                                                                            (line
                                                                                    .getMaterID
                                                                                            ()) &&
                                                                    line.OrderLineID
                                                                            .equals
                                                                                    (gifline
                                                                                            .SourceOLID) &&
                                                                    line.OrderType ==
                                                                            lineData
                                                                                    .OrderType
                                                                    &&
                                                                    gifline.LineType == 12) {
                                                                if(attributes != null && attributes
                                                                        .size() > 0){//属性添加
                                                                    for (int k2 = 0; k2 <
                                                                            attributes.size
                                                                                    (); k2++) {
                                                                        if(gifline.OrderLineID .equals(attributes.get(k2).OrderLineID)) {
                                                                            gifline.materAttributeId = attributes.get(k2).materAttributeId;
                                                                            gifline.materAttributeName = attributes.get(k2).materAttributeName;
                                                                            break;
                                                                        }
                                                                    }

                                                                }
                                                                // Recording the ID here is what hides this gift from
                                                                // the top-level list further down.
                                                                delOLIDs.add(gifline.OrderLineID);
                                                                line.comboPromotionMSaleData.add
                                                                        (gifline);
                                                            }
                                                        }
                                                    } else if (line.LineType == 12) {
                                                        //多买赠的数据明细
                                                        lineData.comboPromotionGifts.add(line);
                                                    }
                                                }
                                            }
                                        } else if(lineData.LineType == 11 ||
                                                lineData.LineType == 12){
                                            // Lines of type 11 and 12 collect their LineType 18
                                            // children into ypxList. Type 18 rows are never shown
                                            // at the top level.
                                            lineData.ypxList = new ArrayList<SFA_Order_Line>();
                                            for (int j = 0; j < (lineDatas.size()); j ++) {
                                                final SFA_Order_Line lineData2 = lineDatas.get(j);
                                                if(lineData2.LineType == 18)
                                                if (StrUtil.nullToStr(lineData2.SourceOLID).equals
                                                        (lineData.OrderLineID) && lineData2.OrderType ==
                                                        lineData.OrderType) {
                                                    lineData.ypxList.add(lineData2);
                                                }
                                            }
                                            if(attributes != null && attributes
                                                    .size() > 0){//属性添加
                                                // Unlike the combo children, a plain line keeps
                                                // every attribute row with its OrderLineID, not just
                                                // the first. AttList stays unset when there are no
                                                // attributes.
                                                lineData.AttList = new ArrayList<>();
                                                for (int j = 0; j < attributes.size(); j++) {
                                                    if(lineData.OrderLineID .equals(attributes.get(j).OrderLineID)) {
                                                        lineData.AttList.add(attributes.get(j));
                                                    }
                                                }
                                            }

                                        }else if(txtTop == 201 || txtTop == 202){
                                            if(attributes != null && attributes
                                                    .size() > 0){//属性添加
                                                lineData.AttList = new ArrayList<>();
                                                for (int j = 0; j < attributes.size(); j++) {
                                                    ShopAttribute shopAttribute =  attributes.get(j);
                                                    if(lineData.WhsNO.equals(attributes.get(j).WhsNO)){
                                                        // This writes into the shared ShopAttribute objects,
                                                        // setting QTY from WhsNum. Each row gets its total
                                                        // as UnitPrice times QTY through BigDecimal, for
                                                        // example 2.5 × 4 = 10.0.
                                                        shopAttribute.QTY = shopAttribute.WhsNum;
                                                        shopAttribute.unitPrice = shopAttribute.unitPrice;
                                                        shopAttribute.UnitPrice = shopAttribute.unitPrice;
                                                        // lineData.WhsNO must be non-null for the matching
                                                        // above, and UnitPrice and QTY must convert to
                                                        // BigDecimal or the whole processing step throws.
                                                        shopAttribute.totalamount = new BigDecimal(shopAttribute.UnitPrice).multiply(new
                                                                BigDecimal(shopAttribute.QTY)).doubleValue();
                                                        lineData.AttList.add(attributes.get(j));
                                                    }
                                                }
                                            }
                                            if(warehouseAreaDatas != null && warehouseAreaDatas
                                                    .size() > 0){
                                                List<WarehouseAreaData> warehouseAreaLists = new ArrayList<>();
                                                for (int j = 0; j < warehouseAreaDatas.size(); j++) {
                                                    WarehouseAreaData warehouseAreaData =  warehouseAreaDatas.get(j);
                                                    if(lineData.WhsNO.equals(warehouseAreaDatas.get(j).WhsNO)){
                                                        // PurNum is set from WhsNum on the shared area
                                                        // objects. isHideWarehouseArea is cleared only when
                                                        // at least one area matches, but warehouseAreaList
                                                        // is assigned even when it is empty.
                                                        warehouseAreaData.PurNum = warehouseAreaData.WhsNum;
                                                        warehouseAreaLists.add(warehouseAreaDatas.get(j));
                                                    }
                                                }
                                                if(warehouseAreaLists.size() > 0){
                                                    lineData.isHideWarehouseArea = false;
                                                }
                                                lineData.warehouseAreaList = warehouseAreaLists;
                                            }
                                        }
                                        // Only top-level rows are kept: not sub-materials, not
                                        // type 18, and not gifts already attached to a combo buy
                                        // line.
                                        if (lineData.issubmater == 0 && lineData.LineType != 18 &&
                                                !delOLIDs.contains(lineData.OrderLineID)) {
                                            showLines.add(lineData);
                                        }
                                    }
                                }
                                // The loop stops at the first LineType 12 row in showLines. Only
                                // the row just before that first gift gets localNextZeng, which
                                // marks it as the buy half of a buy-gift pair. If the gift is at
                                // index 0, nothing is marked.
                                for (int i = 0; i < showLines.size(); i++) {
                                    if(showLines.get(i).LineType==12){//检索到赠品就去看看他前面那个是不是买品，是的话说明买赠一组
                                        if(i-1>=0){
                                            showLines.get(i-1).localNextZeng=true;
                                        }
                                        break;
                                    }
                                }

                                // With isDelivery 1 the page goes straight to delivery, and the
                                // null checks on headData and wHSBillDetailHeader are skipped.
                                if(isDelivery == 1){
                                    goDelivery();
                                }else {
                                    // headData drives the full layout. A warehouse-bill header
                                    // alone builds only the layout. Having neither ends with a
                                    // toast.
                                    if (headData != null) {
                                        initLayout();
                                        initViewByData();
                                    }else if(wHSBillDetailHeader != null){
                                        initLayout();
                                    } else {
                                        DialogUtil.showToast("数据为空，请返回上一个界面重新选择");
                                    }
                                }
                            } else {
                                DialogUtil.showToast(infoDataValue.getErrorMsg());
                            }
                        } else {
                            DialogUtil.showToast(dr.getInfo());
                        }
                    }
                }).execute("");
    }

}
