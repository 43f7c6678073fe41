/*
 * Gathers the string names of server operations and pages used by the DMS client, builds endpoint
 * URLs from TrSetData, wraps TableModel objects into request models, and parses JSON response text
 * held in a DataResult with Gson. Request models come from the createLogin... methods, and most of
 * them stamp the current user name onto each table first. Response text goes through one of the
 * jsonToObj variants, which stores the parsed object with setDatas or marks the result failed with
 * a localized message. The class keeps no mutable state. The URL getters read TrSetData on each
 * call, while the five payment URLs are fixed when the class is initialized.
 */
package com.miterex.dms.service;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.BaseUploadReqModel;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.util.GZipUtil;
import com.miterex.dms.util.IntTypeAdapter;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.core.WSApplication;
import com.miterex.framework.service.DataResult;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Every member is static and there are no instance fields, so callers use the class by name. Each
 * method works only from its arguments, from TrSetData and, on a parse failure, from
 * WSApplication.context.
 */
public class DMSGlobalService {
    /**
     * Each plain string field here is a compile-time constant, so Java copies its value into every
     * class that reads it. After a value changes, the classes that use it must be recompiled too,
     * or they keep the old string. The value is what goes out, and it does not always match the
     * Java name, as several fields further down show.
     */
    public static final String Vehicle_TrackCustomer = "Vehicle_TrackCustomer";//车辆轨迹门店
    public static final String Vehicle_Track = "Vehicle_Track";//车辆轨迹
    public static final String SFA_SyncUpload_Sfa_DailyRoute_Del = "SFA_SyncUpload_Sfa_DailyRoute_Del";  //上传删除Sfa_DailyRoute数据
    public static final String ZHIFU = "https://" + TrSetData.APP_URL + "/APApi/api/APayApi/MakeQRCode";//公共支付接口
    public static final String ZHIFUJIEGOU = "https://" + TrSetData.APP_URL + "/APApi/api/APayApi/QueryOrder";//公共查询接口
    public static final String XIANJIN = "https://" + TrSetData.APP_URL + "/APApi/api/CPayApi/CashPay";//签收现金支付接口
    /**
     * ZHIFU and WEIXIN end in the same MakeQRCode action, and ZHIFUJIEGOU and WEIXINJIEGUO share
     * QueryOrder. Only the controller segment, APayApi or PayApi, tells each pair apart, so when
     * one of these is copied for a new endpoint, that segment is the part to check.
     */
    public static final String WEIXIN = "https://" + TrSetData.APP_URL + "/APApi/api/PayApi/MakeQRCode";//微信支付接口
    public static final String WEIXINJIEGUO = "https://" + TrSetData.APP_URL + "/APApi/api/PayApi/QueryOrder";//微信支付-查询订单接口
    /**
     * Equals the path prefix shared by the five payment URLs above, but it is a separate literal.
     * Editing the prefix in one place does not update the other.
     */
    public static final String ZHIFU_PATH = "/APApi/api";

    // 接口页
    public static final String API_PAGE_DOWNLOAD = "DownLoad";
    /**
     * The page names in this group are appended directly to APP_HTTP_URL + URL_TYPE by the getters
     * below, with no separator inserted. Any slash between the type part and the page name
     * therefore has to come from the end of URL_TYPE. For example, with host part H and type part
     * U, getAPIPageDownload returns H + U + "DownLoad" and getAPIDownLoadReport returns H + U +
     * "DownLoadReport".
     */
    public static final String API_PAGE_DownLoadReport = "DownLoadReport";
    public static final String API_PAGE_DownLoadZIP = "DownLoadZIP";
    public static final String API_PAGE_UPLOAD = "Upload";
    public static final String API_PAGE_UPLOADDOWN = "UploadDownLoad";
    public static final String API_PAGE_IMGUPLOAD = "UploadPhoto";
    /**
     * This name has no API_PAGE_ prefix, but getAPIPageImgUploadByDate uses it in exactly the same
     * way as the page names around it.
     */
    public static final String UploadPhotoByDate = "UploadPhotoByDate";
    public static final String API_PAGE_Account = "Account";
    public static final String API_PAGE_SendApprovalMsg = "SendApprovalMsg";   //发送审批消息
    /**
     * Unlike the other page names, this value starts with a slash, and getAPIUploadAPPLog copies
     * it unchanged. Its URL is therefore H + U + "/UploadAPPLog", with the slash coming from here
     * rather than from URL_TYPE.
     */
    public static final String API_UploadAPPLog = "/UploadAPPLog";   //上传APP日志
    /**
     * Only getApiAppversionDownload reads this name, building the same H + U + name shape as the
     * page getters.
     */
    public static final String API_APPVERSION_DOWNLOAD = "AppVersion";
    // 接口一般操作
    public static final String API_OP_Sys_User_ByUserID = "Sys_User_ByUserID";//登录接口
    /**
     * From here on, each value is the exact string the server receives. A typo in the literal
     * changes what is requested, while renaming the Java field changes nothing on the wire.
     */
    public static final String API_OP_Sys_Module = "Sys_Module";
    public static final String API_OP_Bas_MaterType = "Bas_MaterType";//物料分类
    public static final String API_OP_Bas_Area = "Bas_Area"; //区县
    public static final String API_OP_Bas_Config = "Bas_Config"; //版本参数配置
    public static final String API_OP_Bas_Region = "Bas_Region"; //地区(省市区)
    public static final String API_OP_Bas_CustType = "Bas_CustType"; //门店分类
    public static final String API_OP_Bas_Unit = "Bas_Unit"; //计量单位
    public static final String API_OP_Bas_Materiel = "Bas_Materiel"; //物料
    /**
     * The Java name and the value differ here: the value carries a Down_ prefix that the field
     * name lacks. A search by the sent name has to use "Down_Bas_Materiel_Attribute".
     */
    public static final String API_OP_Bas_Materiel_Attribute = "Down_Bas_Materiel_Attribute"; //物料属性数据

    public static final String API_OP_Sys_Dictionary = "Sys_Dictionary"; //下载系统字典
    public static final String API_OP_Bas_Customer_Manage = "Bas_Customer_Manage";//下载管户信息
    public static final String API_OP_Bas_Customer = "Bas_Customer"; //门店列表
    public static final String API_OP_Bas_Customer_ByWSID = "Bas_Customer_ByWSID";
    public static final String API_OP_Bas_CustContact_Detail = "Bas_CustContact_Detail"; //联系人
    public static final String API_OP_Bas_Message_ByUserID = "Bas_Message_ByUserID"; //消息提醒
    public static final String API_OP_Bas_Customer_Detail = "Bas_Customer_Detail"; //门店详情
    public static final String API_OP_Bas_Contact = "Bas_Contact"; //门店联系人
    public static final String API_OP_Bas_Material_Photo = "Bas_Material_Photo"; //物料照片
    public static final String API_OP_Bas_Customer_Visit = "Bas_Customer_Visit"; //拜访详情
    public static final String API_OP_DMS_WHS_BILLS = "DMS_WHS_BILLS";

    /**
     * The field is named SFA_TIMECARD, but its value is "getAttByDate". That value is lower camel
     * case, like getWorkingDay and getAttByMonth just below and unlike most values in this class.
     * getAttByDate20 further down is a separate, different string.
     */
    public static final String API_OP_SFA_TIMECARD = "getAttByDate";//TIMECARD
    public static final String API_OP_SFA_Att_Time = "SFA_Att_Time";//获取当前服务时间
    public static final String API_OP_SFA_Step = "SFA_Step"; //活动列表
    public static final String API_OP_SFA_Step2CustType = "SFA_Step2CustType";
    public static final String API_OP_SFA_Step2Region = "SFA_Step2Region";
    public static final String API_OP_SFA_Task = "SFA_Task"; //任务列表
    public static final String API_OP_SFA_Office = "SFA_Office"; //机构列表
    public static final String API_OP_SFA_User_Pwd = "SFA_User_Pwd"; //修改密码
    public static final String API_OP_SFA_TIMECARD_List = "SFA_TIMECARD_List";//打卡记录
    public static final String API_OP_SFA_TIMECARD_ByCardTime = "SFA_TIMECARD_ByCardTime";//更新打卡记录
    public static final String API_OP_SFA_DailyRoute_Detail = "SFA_DailyRoute_Detail";
    public static final String API_OP_SFA_Order_Header = "SFA_Order_Header";
    public static final String API_OP_SFA_Order_HeaderList = "SFA_Order_HeaderList";
    public static final String API_OP_SFA_Order_Header_Detail = "SFA_Order_Header_Detail";
    public static final String API_OP_SFA_Order_Line = "SFA_Order_Line";
    public static final String API_OP_SFA_Order_Line_List = "SFA_Order_Line_List";
    public static final String API_OP_SFA_Qt_Category = "SFA_Qt_Category";
    public static final String API_OP_SFA_Qt_Category_Question_Mapping = "SFA_Qt_Category_Question_Mapping";
    public static final String API_OP_SFA_Qt_Question = "SFA_Qt_Question";
    public static final String API_OP_SFA_Qt_Question_Option = "SFA_Qt_Question_Option";
    public static final String API_OP_SFA_Qt_Questionnaire = "SFA_Qt_Questionnaire";
    public static final String API_OP_SFA_Qt_Standard_Photo = "SFA_Qt_Standard_Photo";

    public static final String API_OP_SFA_GetWorkingDay = "getWorkingDay";//查询所选年月上班天数
    public static final String API_OP_SFA_GetAttByMonth = "getAttByMonth";//查询所选年月考勤

    // 上传接口
    public static final String API_UP_Bas_CustMateriel_ByMonth = "Bas_CustMateriel_ByMonth";
    public static final String API_UP_Upload_Bas_NewCustomer = "Upload_Bas_NewCustomer";
    /**
     * The field name ends in "Delet" while the value ends in "Delete". Only the value is sent, so
     * the field name's spelling has no effect.
     */
    public static final String API_UP_Upload_Message_UserIsDelet = "Bas_Message_UserIsDelete";
    public static final String API_UP_Upload_SFA_Order_Header = "Upload_SFA_Order_Header";
    public static final String API_UP_Upload_SFA_Order_Line = "Upload_SFA_Order_Line";
    /**
     * Holds the same text as Upload_SFA_Qt_Result further down. Both are string literal constants,
     * so Java interns them into one object, and either field can stand for the other, even under
     * == comparison.
     */
    public static final String API_UP_Upload_SFA_Qt_Result = "Upload_SFA_Qt_Result";
    public static final String API_UP_Upload_SFA_TIMECARD = "Upload_SFA_TIMECARD";
    public static final String API_UP_Upload_SFA_TIMECARD_PHOTO = "Upload_SFA_TIMECARD_PHOTO";
    public static final String API_UP_Upload_SFA_User_Photo = "Upload_SFA_User_Photo";
    public static final String API_UP_Upload_SFA_Visit = "Upload_SFA_Visit";
    /**
     * Same string as Upload_SFA_Visit_Photo further down, so the two fields are interchangeable in
     * the same way as the two Qt_Result fields.
     */
    public static final String API_UP_Upload_SFA_Visit_Photo = "Upload_SFA_Visit_Photo";
    public static final String API_UP_Upload_SFA_Visit_Task = "Upload_SFA_Visit_Task";

    /**
     * The field is named REXIAO but holds "Bas_Materiel_ImportantProduct". Tracing where it is
     * used in requests needs a search by that value, not by the field name.
     */
    public static final String REXIAO = "Bas_Materiel_ImportantProduct";//重点爆款
    public static final String Bas_Materiel_packaging = "Bas_Materiel_packaging";//包装规格
    public static final String Bas_Materiel_combine = "Bas_Materiel_combine";//组合促销

    public static final String Bas_Contact_ByCharge = "Bas_Contact_ByCharge";//联系人查询
    public static final String Bas_Contact_CustomerID = "Bas_Contact_CustomerID";
    public static final String Bas_VendorWS_List = "Bas_VendorWS_List";  //供货商和仓库列表
    //门店相关查询
    public static final String Bas_Customer_ByCharge = "Bas_Customer_ByCharge";//门店查询
    public static final String Bas_LastVisit_Questionnaire = "Bas_LastVisit_Questionnaire";//查询门店问卷分类结果
    public static final String Bas_CustMateriel_ByMonth_Vendor = "Bas_CustMateriel_ByMonth_Vendor";//门店进销存情况
    public static final String Bas_CustMateriel_ByMonth_HuiShou = "Bas_CustMateriel_ByMonth_HuiShou";//查询物料 采购/销售/库存(回收)
    public static final String Bas_CustMateriel_ByMonth_TuiHuo = "Bas_CustMateriel_ByMonth_TuiHuo";//查询物料 采购/销售/库存(退货)
    public static final String Bas_Customer_RequestSet_Detail = "Bas_Customer_RequestSet_Detail";//物料陈列
    public static final String Bas_Customer_Bydanalyse = "Bas_Customer_Bydanalyse";//健康分析
    public static final String SyncDown_bas_custtype_dymaterial = "SyncDown_bas_custtype_dymaterial";//自动选货
    public static final String Bas_Customer_New = "Bas_Customer_New";//创建门店
    public static final String Bas_Customer_Manage_ByCharge = "Bas_Customer_Manage_ByCharge";//下载管户信息
    public static final String Bas_Customer_Manage20 = "Bas_Customer_Manage20";//下载管户信息
    public static final String Bas_Customer_Manage_ByCharge20 = "Bas_Customer_Manage_ByCharge20";//下载拜访管户信息
    public static final String Bas_Customer_Visit_ByCharge = "Bas_Customer_Visit_ByCharge";//查询拜访日志
    /**
     * API_SUB_VISIT_PLANIN holds "SFA_DailyRoute_Detail_ByCharge", which shares no wording with
     * its field name. It is a different string from API_OP_SFA_DailyRoute_Detail, so the two
     * cannot be swapped.
     */
    public static final String API_SUB_VISIT_PLANIN = "SFA_DailyRoute_Detail_ByCharge"; //查询拜访日志
    public static final String Bas_NewCustomer_ByGUID = "Bas_NewCustomer_ByGUID";//按GUID查询新建门店
    public static final String Bas_Customer_Detail_ByCharge = "Bas_Customer_Detail_ByCharge";//门店详情查询
    /**
     * Several names here and below come in pairs that differ only by a trailing "20", such as
     * Bas_Customer_Detail and Bas_Customer_Detail20 or TMS_CarLoad_stock and TMS_CarLoad_stock20.
     * Each of these is a distinct string, so switching a call from one to the other changes which
     * name goes out.
     */
    public static final String Bas_Customer_Detail20 = "Bas_Customer_Detail20";//门店详情查询
    public static final String Bas_Message20_ByUserID = "Bas_Message20_ByUserID";
    public static final String Bas_Customer_Analyse = "Bas_Customer_Analyse";//健康分析
    public static final String Bas_Customer_ByPortrait = "Bas_Customer_ByPortrait";//查询客户画像
    public static final String SFA_Order_Header_HS = "SFA_Order_Header_HS";//获取回收单
    public static final String SFA_Order_Header_PS = "SFA_Order_Header_PS";//获取配送单头
    public static final String SFA_Order_Header_Pay = "SFA_Order_Header_Pay";//获取支付列表
    public static final String SFA_Order_Header_Pay20 = "SFA_Order_Header_Pay20";//获取支付列表
    public static final String SFA_Order_Line_ByOrderNo = "SFA_Order_Line_ByOrderNo";//获取配送单行
    public static final String SFA_Order_Header_Detail_ByOrderNo = "SFA_Order_Header_Detail_ByOrderNo";//获取订单头信息
    public static final String SFA_Order_Line_PS = "SFA_Order_Line_PS"; //获取配送单商品信息
    public static final String SFA_Order_Header_Detail_PS = "SFA_Order_Header_Detail_PS"; //获取配送单订单信息
    public static final String SFA_Order_Header_Detail_HS = "SFA_Order_Header_Detail_HS"; //获取回收单头信息
    public static final String SFA_Order_Header_Detail_HS20 = "SFA_Order_Header_Detail_HS20"; //获取回收单头信息
    public static final String SFA_Order_Header_Detail20 = "SFA_Order_Header_Detail20";//获取订单头信息一天订单数量
    public static final String SFA_Order_Header_Detail20_byarapid = "SFA_Order_Header_Detail20_byarapid";//获取订单头信息一天订单数量
    public static final String SFA_Order_Return_Header = "SFA_Order_Return_Header";//退货单
    public static final String SFAOrderID = "SFAOrderID";

    //拜访商品列表查询(关联库存)
    public static final String Bas_Customer_Detail_Order = "Bas_Customer_Detail_Order";
    public static final String Bas_Customer_Mater_Promotion = "Bas_Customer_Mater_Promotion"; //查询客户商品在促销活动下的详细信息
    public static final String Bas_Customer_Mater_PricePolicy = "Bas_Customer_Mater_PricePolicy";//查询客户商品在价格折扣下的详细信息
    public static final String Bas_Customer_Mater_Promotion_OnLine = "Bas_Customer_Mater_Promotion_OnLine"; //查询客户商品在促销活动下的详细信息、在线
    public static final String Bas_Customer_Mater_PricePolicy_Online = "Bas_Customer_Mater_PricePolicy_Online";//查询客户商品在价格折扣下的详细信息、在线
    public static final String Bas_Sales_PromotionHead = "Bas_Sales_PromotionHead";//限时促销
    public static final String Bas_Sales_Promotion = "Bas_Sales_Promotion";//限时促销
    public static final String Down_Order_SaoMiaoOrderID = "Down_Order_SaoMiaoOrderID";//根据订单ID查询商品
    public static final String Order_SaoMiaoOrderID_Up = "Order_SaoMiaoOrderID_Up";//扫码订单上传
    public static final String Down_IsName_Info = "Down_IsName_Info";//批次信息
    public static final String SyncDown_IsName = "SyncDown_IsName";
    public static final String Bas_Vehicle = "Bas_Vehicle";
    public static final String Bas_Vehicle_CarNumber = "Bas_Vehicle_CarNumber";//缓存APP 车号信息
    public static final String Fin_OrderPayee_List = "Fin_OrderPayee_List";//订单应收
    public static final String Fin_OrderPayee_Detail = "Fin_OrderPayee_Detail";//订单应收详情
    public static final String Fin_OrderPayee_User_Detail = "Fin_OrderPayee_User_Detail";//订单应收详情 用户信息
    public static final String TMS_Delivery_Customer = "TMS_Delivery_Customer";//配送单要车单门店列表
    public static final String TMS_Order_HeaderHis = "TMS_Order_HeaderHis";//未来订单表
    public static final String TMS_Delivery_Order_Materiel = "TMS_Delivery_Order_Materiel";//配送单物料
    public static final String TMS_Delivery_Order_Line = "TMS_Delivery_Order_Line";//配送物料行
    public static final String TMS_GPS_Track_Log = "TMS_GPS_Track_Log";//闭环数据表落地
    public static final String TMS_Delivery_Order_Line_Finish = "TMS_Delivery_Order_Line_Finish";//签收数量发生变化
    public static final String TMS_Delivery_Order_Detail = "TMS_Delivery_Order_Detail";//配送单
    public static final String GetAccountlist = "GetAccountlist";//付款账户
    public static final String GetFinRPTradeRecordByID = "GetFinRPTradeRecordByID";//付款单ID
    public static final String Fin_Payee_Detail_ToApp = "Fin_Payee_Detail_ToApp";//获取付款单列表
    public static final String Fin_Payee_AllDetail_ToApp = "Fin_Payee_AllDetail_ToApp";//获取付款单全部列表
    public static final String DMS_Order_Sales_Attribute = "DMS_Order_Sales_Attribute";//获取业务属性实体
    public static final String DMS_Order_SalesType_Attribute = "DMS_Order_SalesType_Attribute";//获取业务类型属性
    public static final String TMS_Delivery_order_PsSave = "TMS_Delivery_order_PsSave";//配送单提交
    public static final String TMS_Delivery_order_PsShenHe = "TMS_Delivery_order_PsShenHe";//配送单审核
    public static final String Down_AccountItem = "Down_AccountItem";//下载影像类型
    public static final String Down_MaterBarcode = "Down_MaterBarcode";//商品条码维护
    public static final String Upload_TMS_MaterBarcode = "Upload_TMS_MaterBarcode";//商品条码维护
    public static final String Down_Sfa_Visit_Customer_Stock_Deatil = "Down_Sfa_Visit_Customer_Stock_Deatil";//门店库存明细
    public static final String Upload_Sfa_Visit_Customer_Stock = "Upload_Sfa_Visit_Customer_Stock";//库存更新
    public static final String Down_DMS_Product_Tracking = "Down_DMS_Product_Tracking";//查询出库销售
    public static final String Upload_Check_TMS_CarLoad_Bill = "Upload_Check_TMS_CarLoad_Bill";//验证TMS_CarLoad_Bill 保存
    public static final String Down_REPORT_FIN_Trade_Flows_YS = "Down_REPORT_FIN_Trade_Flows_YS";//查询业务员应收款余额
    public static final String Down_report_FIN_CustAcct_YSDZ = "Down_report_FIN_CustAcct_YSDZ";
    public static final String Down_REPORT_DMS_Discount = "Down_REPORT_DMS_Discount";//查询返利
    public static final String Down_sys_version = "Down_sys_version";
    public static final String Sys_ModuleNewApp = "Sys_ModuleNewApp";//APP软件更新表
    public static final String Down_Sys_Module_Report = "Down_Sys_Module_Report";
    public static final String Down_DMS_PurchaseDiscount_Attribute = "Down_DMS_PurchaseDiscount_Attribute";//采购折检
    public static final String Bas_CustContact_DailyRoute = "Bas_CustContact_DailyRoute"; //获取对应年月拜访日志
    public static final String Bas_applyfrom_approval = "Bas_applyfrom_approval";//税务票据申请
    public static final String SyncDown_YIWanTiXingList = "SyncDown_YIWanTiXingList";//申请列表
    public static final String SyncDown_YIWanTiXingDetail = "SyncDown_YIWanTiXingDetail";//申请详情头文件
    public static final String bas_applyfrom_photo = "bas_applyfrom_photo";//大影像
    public static final String My_bas_applyfrom_supply_line_Prod = "My_bas_applyfrom_supply_line_Prod";//卡券明细根据物料分类id获取物料(即卡券模板)
    public static final String My_bas_applyfrom_supply_line = "My_bas_applyfrom_supply_line";//申请列表
    public static final String Upload_bas_applyfrom_supply = "Upload_bas_applyfrom_supply";//申请头行保存
    public static final String Mybas_applyfrom_tocc = "Mybas_applyfrom_tocc";
    public static final String My_bas_applyfrom_supply = "My_bas_applyfrom_supply";//申请列表
    public static final String MyApp_bas_applyfrom_supply = "MyApp_bas_applyfrom_supply";//我发起的申请查询
    public static final String Parent_bas_applyfrom_approval = "Parent_bas_applyfrom_approval";//上级
    public static final String Down_SyncDown_GetFlow_ByApplyType = "Down_SyncDown_GetFlow_ByApplyType";//获取抄送人
    public static final String Update_Sales_order_Approvers_AuditStatus = "Update_Sales_order_Approvers_AuditStatus";
    public static final String Down_SyncDown_GetFlow_Approval_Details = "Down_SyncDown_GetFlow_Approval_Details";//下载审批结果明细
    public static final String Update_Approvers_Status = "Update_Approvers_Status"; //保存审核数据
    public static final String ApprovalRemark = "ApprovalRemark";
    public static final String SFA_SyncDown_Approvers_list = "SFA_SyncDown_Approvers_list";
    public static final String SFA_SyncDown_Approvers_count = "SFA_SyncDown_Approvers_count";
    public static final String SFA_SyncDown_Approvers_Detail = "SFA_SyncDown_Approvers_Detail";
    public static final String Bas_Cust2PiName = "Bas_Cust2PiName";//客户类型名称
    public static final String Bas_Customer_DailyRoute = "Bas_Customer_DailyRoute"; //查询特定门店的拜访日志
    public static final String Bas_CustomerLocation_ByWSID = "Bas_CustomerLocation_ByWSID";//获取区域
    public static final String Bas_WS_MainData_Info = "Bas_WS_MainData_Info";
    /////                ↓↓↓↓↓↓↓          应收单
    public static final String SyncDown_fin_arap_bills = "SyncDown_fin_arap_bills";  //查找应收单
    public static final String SyncDown_fin_arap_bill_Detail = "SyncDown_fin_arap_bill_Detail"; //获取应收单详细数据
    public static final String bas_customer_EndRPBalance = "bas_customer_EndRPBalance";
    /////                ↑↑↑↑↑↑↑          应收单

    /*******************************************    订餐调货单  Bas_whs_allot***********************************************************************************************/
    public static final String Bas_Warehouse_List = "Bas_Warehouse_List"; //仓库列表
    public static final String Upload_TMS_DMS_WHS_BILL_Update = "Upload_TMS_DMS_WHS_BILL_Update"; // 订餐调货单头同步
    public static final String Upload_TMS_DMS_WHS_BILL_UpdatebyAudit = "Upload_TMS_DMS_WHS_BILL_UpdatebyAudit"; // 审核同步头数据

    /****************************************************************************************************************************************************************/

    /*************************************************************    订餐配送单  Delivery  ********************************************************************************************************/
    public static final String TMS_Delivery = "TMS_Delivery";//获取配送单数据
    public static final String Down_TMS_CarLoad_Location = "Down_TMS_CarLoad_Location";
    public static final String Upload_TransAction_Delivery_Photo = "Upload_TransAction_Delivery_Photo";//配送照片上传
    public static final String Upload_order_line_discountcost_forApp = "Upload_order_line_discountcost_forApp";
    public static final String Upload_GenWholesalerOrder = "Upload_GenWholesalerOrder";//配送单提交
    public static final String SFA_SummarySfaOrderLineWholesaler = "SFA_SummarySfaOrderLineWholesaler";//配送单统计物料
    public static final String Upload_SFA_Order_Header_Update = "Upload_SFA_Order_Header_Update";//配送单保存
    public static final String Upload_SFA_Order_Header_Del = "Upload_SFA_Order_Header_Del";
    public static final String Down_Bas_Warehouse_2P_List = "Down_Bas_Warehouse_2P_List";//间仓库
    public static final String Upload_SFA_Order_Header_UpdateByAudit = "Upload_SFA_Order_Header_UpdateByAudit";//审核
    public static final String Down_TMS_CarLoad_Warehouse_QX = "Down_TMS_CarLoad_Warehouse_QX";//查询仓库权限
    public static final String TMS_CarLoad_Warehouse = "TMS_CarLoad_Warehouse";
    /****************************************************************************************************************************************************************/

    public static final String TMS_CarLoad_stock = "TMS_CarLoad_stock";//车销（库存）
    public static final String TMS_Delivery_Order_Status = "TMS_Delivery_Order_Status";//验证配送单是否被删除
    public static final String Tms_Order_Count = "Tms_Order_Count";
    public static final String Down_Bas_User_ButtonRight = "Down_Bas_User_ButtonRight";//权限按钮
    public static final String TMS_CarLoad_stock20 = "TMS_CarLoad_stock20";//车销（库存）
    public static final String TMS_CarLoad_Customer = "TMS_CarLoad_Customer";//客户列表
    public static final String TMS_CarLoad_Customer20 = "TMS_CarLoad_Customer20";//客户列表
    public static final String Upload_DelChgCust = "Upload_DelChgCust";//批量删除客户
    public static final String Vehicle_Location = "Vehicle_Location";//车辆状态
    public static final String Update_Order_Driver_Status = "Update_Order_Driver_Status";//司机状态
    public static final String TMS_CarLoad_Order_Header_ByOrderNo = "TMS_CarLoad_Order_Header_ByOrderNo";//TMS出车订单头
    public static final String SyncDown_VisitCheck_ByManager = "SyncDown_VisitCheck_ByManager";//订单检查
    public static final String Upload_GenWholesalerTHOrder = "Upload_GenWholesalerTHOrder";//退货单
    public static final String TMS_CarLoad_Order_Line_ByOrderNo = "TMS_CarLoad_Order_Line_ByOrderNo";//TMS出车订单行
    public static final String Upload_TMS_CarLoad_Order_Header = "Upload_TMS_CarLoad_Order_Header";//出车订单表头保存
    public static final String Upload_TMS_CarLoad_Item_Bill = "Upload_TMS_CarLoad_Item_Bill";//出车订单行保存
    public static final String TMS_CarLoad_Item_Bill_Cancel = "TMS_CarLoad_Item_Bill_Cancel";//出车订单取消
    public static final String Upload_TMS_CarLoad_Add_Order = "Upload_TMS_CarLoad_Add_Order";
    public static final String Upload_TMS_CarLoad_BackTime = "Upload_TMS_CarLoad_BackTime";//获取时间
    public static final String Upload_TMS_CarLoad_Audit20 = "Upload_TMS_CarLoad_Audit20";
    public static final String TMS_Carload_Track = "TMS_Carload_Track";//车销开始
    public static final String Upload_TMS_CarLoad_StartTime = "Upload_TMS_CarLoad_StartTime";//车销记录
    public static final String TMS_CarLoad_Item = "TMS_CarLoad_Item";// 出车订单已发车
    public static final String TMS_CarLoad_Bill = "TMS_CarLoad_Bill";
    public static final String TMS_CarLoad_Bills_ForWarehouseManager = "TMS_CarLoad_Bills_ForWarehouseManager";
    public static final String TMS_CarLoad_Bills_ForWarehouseManager_Detail = "TMS_CarLoad_Bills_ForWarehouseManager_Detail";
    public static final String TMS_CarLoad_Item_End = "TMS_CarLoad_Item_End";
    public static final String TMS_CarLoad_Bill_Adv = "TMS_CarLoad_Bill_Adv";//高级订单详情
    public static final String TMS_CarLoad_Bill_Adv20 = "TMS_CarLoad_Bill_Adv20";//高级订单详情
    public static final String TMS_CarLoad_Detail_Adv20 = "TMS_CarLoad_Detail_Adv20";
    public static final String TMS_CarLoad_Item_Bill_Update = "TMS_CarLoad_Item_Bill_Update";//车销上来表头状态发生了变化，给个id接口
    public static final String TMS_CarLoad_Item_Adv = "TMS_CarLoad_Item_Adv";// 高级订单详情状态发生变化接收
    public static final String TMS_CarLoad_RouteCustomer = "TMS_CarLoad_RouteCustomer";//门店下载接收
    public static final String TMS_CarLoad_DailyRouteDetail = "TMS_CarLoad_DailyRouteDetail";
    public static final String TMS_CarLoad_Visit_Customer = "TMS_CarLoad_Visit_Customer";
    public static final String Upload_TMS_CarUnLoad_Item_Bill = "Upload_TMS_CarUnLoad_Item_Bill";//退货保存
    public static final String TMS_CarLoad_Contact = "TMS_CarLoad_Contact";//联系人下载
    public static final String TMS_CarLoad_Cancel = "TMS_CarLoad_Cancel";//获取取消发车单数据
    public static final String Upload_TMS_CarLoad_Confirm = "Upload_TMS_CarLoad_Confirm";//审核
    public static final String Upload_TMS_CarLoad_PHOTO = "Upload_TMS_CarLoad_PHOTO";//出车照片上传
    public static final String Down_ori_apply_bill_List = "Down_ori_apply_bill_List";//费用申请单列表
    public static final String Upload_ori_apply_bill = "Upload_ori_apply_bill";//费用申请单提交
    public static final String Upload_ori_apply_bill_update = "Upload_ori_apply_bill_update";//费用申请单更新
    public static final String Upload_ori_apply_bill_Cancel = "Upload_ori_apply_bill_Cancel";//费用申请单取消
    public static final String TMS_CarLoad_SFA_Order_Header = "TMS_CarLoad_SFA_Order_Header";//高级订单详情头
    public static final String TMS_CarLoad_SFA_Order_Header_Detail = "TMS_CarLoad_SFA_Order_Header_Detail";//高级订单详情头详情

    public static final String TMS_Delivery_AppSaoMiao = "TMS_Delivery_AppSaoMiao";
    public static final String Upload_TMS_Delivery_Order = "Upload_TMS_Delivery_Order";
    public static final String Upload_SFA_Order_Header_status_up = "Upload_SFA_Order_Header_status_up";//手机订单审核
    public static final String Upload_SFA_Order_Header_PrintNum = "Upload_SFA_Order_Header_PrintNum";//配送单打印次数
    public static final String TMS_Delivery_order_Reversal = "TMS_Delivery_order_Reversal";//配送单冲销
    public static final String TMS_Delivery_order_delete = "TMS_Delivery_order_delete";//配送单删除
    public static final String Upload_Order_Delivery_Receiving = "Upload_Order_Delivery_Receiving";//要车单接口

    public static final String Upload_TMS_Delivery_Order_Store = "Upload_TMS_Delivery_Order_Store";
    public static final String TMS_Delivery_Finish = "TMS_Delivery_Finish";
    public static final String SyncDown_TMS_Delivery_Finish_Count = "SyncDown_TMS_Delivery_Finish_Count";
    public static final String Upload_TMS_Delivery = "Upload_TMS_Delivery";
    public static final String Upload_TMS_Delivery_StartTime = "Upload_TMS_Delivery_StartTime";
    public static final String Upload_TMS_Delivery_BackTime = "Upload_TMS_Delivery_BackTime";
    public static final String Upload_TMS_Delivery_Photo = "Upload_TMS_Delivery_Photo";

    public static final String TMS_CarLoad_OrderNo = "TMS_CarLoad_OrderNo";

    public static final String TMS_Delivery_Materiel = "TMS_Delivery_Materiel";
    /**
     * Vehicle_Track20 is a different string from Vehicle_Track at the top of the class. Choosing
     * between them changes the name sent, not just a label.
     */
    public static final String Vehicle_Track20 = "Vehicle_Track20";
    public static final String TMS_Delivery_AppSaoMiao20 = "TMS_Delivery_AppSaoMiao20";
    public static final String TMS_Delivery_Order_FinishCount = "TMS_Delivery_Order_FinishCount";
    public static final String TMS_Delivery_OrderDetail_AppSaoMiao20 = "TMS_Delivery_OrderDetail_AppSaoMiao20";
    public static final String Down_ori_apply_bill_Detail = "Down_ori_apply_bill_Detail";
    public static final String Check_Creditamount_App = "Check_Creditamount_App";//检查授信额度

    public static final String SFA_SyncUpload_Sfa_DailyRoute_DetailByguid = "SFA_SyncUpload_Sfa_DailyRoute_DetailByguid";
    public static final String SFA_SyncUpload_Sfa_DailyRoute_list = "SFA_SyncUpload_Sfa_DailyRoute_list";
    public static final String SFA_SyncUpload_Sfa_DailyRoute_setting = "SFA_SyncUpload_Sfa_DailyRoute_setting";
    public static final String Down_DMS_WHS_BILL_Detail_Print = "Down_DMS_WHS_BILL_Detail_Print";             //出入库单打印明细

    public static final String Down_Bas_Materiel_ComboPromotion = "Down_Bas_Materiel_ComboPromotion";//组合促销
    public static final String Down_SaleSource = "Down_SaleSource";

    public static final String DMS_Customer_Special_Promotion_OnLine_List = "DMS_Customer_Special_Promotion_OnLine_List";//促销单
    public static final String Bas_payment_methods = "Bas_payment_methods"; //账期

    public static final String Bas_sales_periodpromotion_detail = "Bas_sales_periodpromotion_detail";
    public static final String Order_Pay_List = "Order_Pay_List"; // 配送单收款页面
    public static final String Down_OrderType = "Down_OrderType"; //订单类型表
    public static final String Down_NoSalesUser = "Down_NoSalesUser"; // 非配送人员
    public static final String Down_whs_busy_type = "Down_whs_busy_type";

    public static final String Upload_PlanOrder_Audit = "Upload_PlanOrder_Audit";//供货申请审核
    public static final String Down_SFA_Visit_Detail_ByCustID = "Down_SFA_Visit_Detail_ByCustID"; //查询拜访详情(app)
    public static final String Down_SFA_Visit_ByVisitID = "Down_SFA_Visit_ByVisitID";
    public static final String Down_SFA_Visit_History_Online = "Down_SFA_Visit_History_Online";
    public static final String Down_SFA_Visit_History_Online20 = "Down_SFA_Visit_History_Online20";
    public static final String Down_SFA_Visit_Photo_OnLine = "Down_SFA_Visit_Photo_OnLine";
    public static final String Down_SFA_SameDay_Visited = "Down_SFA_SameDay_Visited";
    public static final String Planorderid_Overcharging = "Planorderid_Overcharging"; //供货申请单超区限制

    public static final String API_UP_Upload_Bas_NewContact = "Upload_Bas_NewContact"; //新增联系人

    public static final String Down_ManagerUserTree = "Down_ManagerUserTree";//下级人员
    public static final String Down_SalesUser = "Down_SalesUser";//可统计人员

    public static final String Upload_Planorderid_Overcharging = "Upload_Planorderid_Overcharging"; //供货申请单超区修改

    public static final String Down_Dms_whs_prebill = "Down_Dms_whs_prebill"; // 预积单
    public static final String Down_Dms_whs_BatchInfoByWarehouse = "Down_Dms_whs_BatchInfoByWarehouse";

    public static final String Upload_CheXiao_order_Audit = "Upload_CheXiao_order_Audit"; // 车销上传单个订单审核接口

    public static final String Down_CheXiaoUser = "Down_CheXiaoUser"; // 车销人员

    public static final String Down_Bas_Customer_Salemanid = "Down_Bas_Customer_Salemanid";
    public static final String Down_Bas_Customer_Salesman = "Down_Bas_Customer_Salesman";
    public static final String Down_Bas_Customer_DangAnPu = "Down_Bas_Customer_DangAnPu";
    public static final String SFA_SyncDown_SFA_SalesArgment_ChoiceList = "SFA_SyncDown_SFA_SalesArgment_ChoiceList";
    public static final String SFA_SyncDown_TMS_Delivery_Order_Detail_PS = "SFA_SyncDown_TMS_Delivery_Order_Detail_PS";

    public static final String Upload_DMS_WHS_BILL_Save = "Upload_DMS_WHS_BILL_Save";
    public static final String Upload_PDA_ScanMateriebatch = "Upload_PDA_ScanMateriebatch";

    public static final String Upload_Order_Cancel = "Upload_Order_Cancel";
    public static final String Upload_DMS_WHS_BILL_ShenHe = "Upload_DMS_WHS_BILL_ShenHe";

    public static final String Upload_DMS_WHS_BILL_QRCRK_Save = "Upload_DMS_WHS_BILL_QRCRK_Save";
    public static final String Upload_DMS_WHS_BILL_QTCRK_Audit = "Upload_DMS_WHS_BILL_QTCRK_Audit";

    public static final String Bas_Questionnaire_Detail_ByID = "Bas_Questionnaire_Detail_ByID";
    public static final String Bas_CustContact_Detail_ByCharge = "Bas_CustContact_Detail_ByCharge";

    public static final String Down_Bas_CustMateriel_ByMonth_HuiShou_JG = "Down_Bas_CustMateriel_ByMonth_HuiShou_JG";
    public static final String DMS_pur_bills_Detail = "DMS_pur_bills_Detail";
    public static final String DMS_pur_bills_Detail20 = "DMS_pur_bills_Detail20";
    public static final String DMS_pur_bills_line = "DMS_pur_bills_line";

    public static final String SFA_SyncDown_TMS_Delivery_Order_Line_PS = "SFA_SyncDown_TMS_Delivery_Order_Line_PS";
    public static final String SFA_SyncDown_TMS_Delivery_PS = "SFA_SyncDown_TMS_Delivery_PS";

    // 付款申请
    public static final String Upload_Apply_Other_RealPayment = "Upload_Apply_Other_RealPayment";
    public static final String Down_Apply_Other_RealPaymentList = "Down_Apply_Other_RealPaymentList";// 付款申请单列表

    public static final String Down_Apply_Other_RealPaymentDetail = "Down_Apply_Other_RealPaymentDetail";// 付款申请单详情
    public static final String Upload_Apply_Other_RealPaymentStatus = "Upload_Apply_Other_RealPaymentStatus";// 付款申请审核拒绝

    public static final String Upload_Sales_order_Audit = "Upload_Sales_order_Audit";//sfa加货审核单审核
    public static final String API_UP_Upload_DMS_WHS_BILL = "Upload_DMS_WHS_BILL";

    public static final String Update_PriceChange_AuditStatus = "Update_PriceChange_AuditStatus";//审核单审核
    public static final String Update_PriceChange_RevokeStatus = "Update_PriceChange_RevokeStatus";//撤销单审核
    public static final String Upload_DMS_PriceChange_Save = "Upload_DMS_PriceChange_Save";
    public static final String Upload_Verification_Box_Code = "Upload_Verification_Box_Code";//箱码验证
    public static final String Upload_Verification_Box_Code_Nobatchno = "Upload_Verification_Box_Code_Nobatchno";//无批次箱码验证

    public static final String Down_SFA_Step_OnLine = "Down_SFA_Step_OnLine";
    public static final String Down_SFA_Task_OnLine = "Down_SFA_Task_OnLine";
    public static final String Down_SFA_Task_OnLine20 = "Down_SFA_Task_OnLine20";
    public static final String Down_SFA_DailyRoute_Detail_OnLine = "Down_SFA_DailyRoute_Detail_OnLine";
    public static final String Down_SFA_DailyRoute_Detail_OnLine20 = "Down_SFA_DailyRoute_Detail_OnLine20";

    public static final String SFA_SyncUpload_SFA_Order_Header_Open = "SFA_SyncUpload_SFA_Order_Header_Open";//发起工作流审核

    public static final String Upload_SFA_Order_Header_fentan = "Upload_SFA_Order_Header_fentan";//分单
    public static final String Upload_SFA_Visit_Task_New = "Upload_SFA_Visit_Task_New";
    public static final String Upload_SFA_Visit_New = "Upload_SFA_Visit_New";
    public static final String Upload_SFA_Visit_Photo = "Upload_SFA_Visit_Photo";

    public static final String Upload_DMS_PlanOrder_Header_fentan = "Upload_DMS_PlanOrder_Header_fentan";//订货单分单

    public static final String Upload_Flow_Service_Node_AuditOperation = "Upload_Flow_Service_Node_AuditOperation";// 认领审核 等操作
    public static final String Down_Customer_PlanOrder_Header_List = "Down_Customer_PlanOrder_Header_List"; //订单合同未转供货申请次数
    public static final String Down_Customer_PlanOrder_Header_Details = "Down_Customer_PlanOrder_Header_Details"; //订单合同订单详情
    public static final String Down_bas_customer_finance = "Down_bas_customer_finance"; //门店账期
    public static final String Down_bas_custgroup = "Down_bas_custgroup";
    public static final String Down_bas_custgroup_customerid = "Down_bas_custgroup_customerid";
    public static final String Down_DMS_WHS_BILLMateriel_ByMonth = "Down_DMS_WHS_BILLMateriel_ByMonth"; //门店统计
    public static final String Down_SFA_B2BOrder_Pay = "Down_SFA_B2BOrder_Pay";

    public static final String Upload_DMS_PlanOrder = "Upload_DMS_PlanOrder";//订单合同新增、更新:
    public static final String SyncDown_sys_version_declare = "SyncDown_sys_version_declare";//本次发布间隔时间
    public static final String SyncDown_Order_REPORT = "SyncDown_Order_REPORT";//供货申请单销报单
    public static final String SyncDown_PlanOrder_Bas_Customer_Online = "SyncDown_PlanOrder_Bas_Customer_Online";//供货申请单门店信息
    public static final String SyncDown_Bas_Customer_Online = "SyncDown_Bas_Customer_Online";
    public static final String SyncDown_Bas_Customer_Online20 = "SyncDown_Bas_Customer_Online20";
    public static final String Upload_pur_Order_Cancel = "Upload_pur_Order_Cancel";//供货申请单取消
    public static final String Upload_DMS_pur_order_Reversal = "Upload_DMS_pur_order_Reversal";
    public static final String Upload_DMS_Pur_Prder_Audit = "Upload_DMS_Pur_Prder_Audit";
    public static final String Upload_DMS_Pur_Prder_Audit_FH = "Upload_DMS_Pur_Prder_Audit_FH";
    public static final String Upload_DMS_Pur_Prder_Audit_PL = "Upload_DMS_Pur_Prder_Audit_PL";
    public static final String Down_DMS_purorder_NoExecOrder = "Down_DMS_purorder_NoExecOrder";
    public static final String DMS_PLANOrder_Header = "DMS_PLANOrder_Header";//供货申请单查询
    public static final String SYS_Platform_FAQ = "SYS_Platform_FAQ";
    public static final String Upload_SYS_Platform_Feedback = "Upload_SYS_Platform_Feedback";
    public static final String Upload_SYS_App_Filelog = "Upload_SYS_App_Filelog";

    public static final String DMS_PLANOrder_Header_His = "DMS_PLANOrder_Header_His";//补货单查询
    public static final String DMS_PLANOrder_Line_His = "DMS_PLANOrder_Line_His";
    public static final String SyncDown_PurID = "SyncDown_PurID";//供货申请单查询供货
    public static final String DMS_PLANOrder_Header_List = "DMS_PLANOrder_Header_List";//供货申请单查询
    public static final String Upload_SFA_Visit_InProgress = "Upload_SFA_Visit_InProgress";
    public static final String SFA_Order_Header_Sum_Detail = "SFA_Order_Header_Sum_Detail";
    public static final String Down_SFA_Visit_InProgress = "Down_SFA_Visit_InProgress";
    public static final String Down_SFA_Visit_InProgress20 = "Down_SFA_Visit_InProgress20";
    public static final String Upload_DMS_PlanOrder_Del = "Upload_DMS_PlanOrder_Del";//供货申请单删除
    public static final String DMS_PLANOrder_Header_List20 = "DMS_PLANOrder_Header_List20";//供货申请单

    public static final String SyncDown_Bas_Customer_DyMateriel = "SyncDown_Bas_Customer_DyMateriel";//下载自动选货

    public static final String Down_DMS_PLANOrder_Deatil = "Down_DMS_PLANOrder_Deatil";//供货申请单头 查询产品信息
    public static final String SyncDown_planVisitdanalyse_ByUser = "SyncDown_planVisitdanalyse_ByUser";//获取下级总数信息
    public static final String SyncDown_factVisitdanalyse_ByUser = "SyncDown_factVisitdanalyse_ByUser";//获取下级总数信息
    public static final String SyncDown_SFA_SyncDown_GetUserManager = "SyncDown_SFA_SyncDown_GetUserManager";//下级领导
    public static final String SyncDown_SFA_SyncDown_GetUser_Dept = "SyncDown_SFA_SyncDown_GetUser_Dept";//部门
    public static final String SyncDown_SFA_SyncDown_GetDeptByUser = "SyncDown_SFA_SyncDown_GetDeptByUser";
    public static final String SyncDown_SFA_SyncDown_GetDictionaryByUser = "SyncDown_SFA_SyncDown_GetDictionaryByUser";
    public static final String Down_DMS_PLANOrder_HeaderForFinBill = "Down_DMS_PLANOrder_HeaderForFinBill";//结算中心查询类型是折扣金额  调用订单产品接口
    public static final String Down_Bas_Notepad_List = "Down_Bas_Notepad_List";//供货申请单查询备忘
    public static final String DMS_PLANOrder_Detail_List = "DMS_PLANOrder_Detail_List";//供货申请单查询供货
    public static final String DMS_PlanOrder_UnAudit = "DMS_PlanOrder_UnAudit";//供货申请单反审
    public static final String Down_Bas_Notepad_DetailByID = "Down_Bas_Notepad_DetailByID";//供货申请单备注详情
    public static final String DMS_pur_bill_List = "DMS_pur_bill_List";//供货申请单查询供货
    public static final String Upload_SFA_Qt_Result_Calc = "Upload_SFA_Qt_Result_Calc";//当次问卷(加货、销售服务)
    public static final String Upload_SFA_Qt_Result_Calc_Total = "Upload_SFA_Qt_Result_Calc_Total";
    public static final String DMS_pur_bill_List20 = "DMS_pur_bill_List20";//供货申请单查询供货
    public static final String Upload_Bas_Notepad = "Upload_Bas_Notepad";
    public static final String Down_DMS_WHS_BILL_ListByOrderType_Detail = "Down_DMS_WHS_BILL_ListByOrderType_Detail";//供货申请单查询供货明细
    public static final String Upload_Bas_Notepad_Update = "Upload_Bas_Notepad_Update";//供货申请单备忘保存

    public static final String Down_DMS_WHS_BILL_List = "Down_DMS_WHS_BILL_List";//出入库列表
    public static final String Upload_TMS_DMS_WHS_BILL = "Upload_TMS_DMS_WHS_BILL";//出入库
    public static final String Down_DMS_WHS_BILL_List20 = "Down_DMS_WHS_BILL_List20";
    public static final String Down_DMS_WHS_BILL_Detail = "Down_DMS_WHS_BILL_Detail";
    public static final String Down_SFA_DailyRoute_Detail_GX_OnLine = "Down_SFA_DailyRoute_Detail_GX_OnLine";
    public static final String Down_SFA_DailyRoute_Detail_GX_OnLine20 = "Down_SFA_DailyRoute_Detail_GX_OnLine20";
    public static final String Upload_SFA_Qt_Questionnaire = "Upload_SFA_Qt_Questionnaire";//问卷List
    public static final String Down_DMS_WHS_BILL_stock_Detail = "Down_DMS_WHS_BILL_stock_Detail";//库存明细
    public static final String DMS_StockDetail = "DMS_StockDetail";
    public static final String API_OP_DMS_WHS_BILL_WhsBill = "DMS_WHS_BILL_WhsBill";//仓库转入仓库产品 入库单
    public static final String Down_DMS_WHS_BILL_ListByOrderType = "Down_DMS_WHS_BILL_ListByOrderType";//补货单列表
    public static final String Upload_GetManufacturingDate_Info = "Upload_GetManufacturingDate_Info";//生产日期

    public static final String Down_Inv_Stock_Bill = "Down_Inv_Stock_Bill";//盘点源单
    public static final String Down_Inv_Stock_Bill_Detail = "Down_Inv_Stock_Bill_Detail";//盘点源单表
    public static final String Down_Inv_WhsStock = "Down_Inv_WhsStock";//盘点源单

    public static final String Upload_DMS_Inv_Stock = "Upload_DMS_Inv_Stock";//盘点单保存
    public static final String Upload_DMS_Inv_Stock_Bill_Del = "Upload_DMS_Inv_Stock_Bill_Del";

    public static final String Upload_Bas_Attendance_Photo = "Upload_Bas_Attendance_Photo";//考勤照片上传
    public static final String Upload_SFA_SyncUpload_AttendanceCommit = "Upload_SFA_SyncUpload_AttendanceCommit";

    public static final String Upload_DMS_Pur_Order_Save = "Upload_DMS_Pur_Order_Save";
    public static final String Down_report_inventory_detail = "Down_report_inventory_detail";//查出库记录

    public static final String SyncDown_SFA_SyncDown_MyAttendanceList = "SyncDown_SFA_SyncDown_MyAttendanceList";//我的考勤列表
    public static final String SyncDown_SFA_SyncDown_GetApprovalList = "SyncDown_SFA_SyncDown_GetApprovalList";//处理考勤列表
    public static final String SyncDown_SFA_SyncDown_AttendanceRecord = "SyncDown_SFA_SyncDown_AttendanceRecord";
    public static final String SyncDown_SFA_SyncDown_AttendanceRecordList = "SyncDown_SFA_SyncDown_AttendanceRecordList";
    public static final String SyncDown_SFA_SyncDown_AttendanceCommitRecord = "SyncDown_SFA_SyncDown_AttendanceCommitRecord";
    public static final String SyncDown_SFA_SyncDown_MyApprovalList = "SyncDown_SFA_SyncDown_MyApprovalList";
    public static final String SyncDown_SFA_SyncDown_MyApprovalListCount = "SyncDown_SFA_SyncDown_MyApprovalListCount";

    public static final String Down_ManagerUserList = "Down_ManagerUserList";//下级人员

    public static final String SyncDown_GetServerTime = "SyncDown_GetServerTime";//获取服务器时间

    public static final String Down_Combo_Materiel_ByCustomerId = "Down_Combo_Materiel_ByCustomerId";//更新组合促销

    public static final String SyncDown_SFA_SyncDown_GetApprovalInfo = "SyncDown_SFA_SyncDown_GetApprovalInfo";//审批意见
    public static final String SyncDown_SFA_SyncDown_GetApprovalPIC = "SyncDown_SFA_SyncDown_GetApprovalPIC";//审批意见 图
    public static final String SyncDown_SFA_SyncDown_ChangeAttendanceState = "SyncDown_SFA_SyncDown_ChangeAttendanceState";//考勤处理 提交审批

    public static final String Down_ori_archive_bill = "Down_ori_archive_bill";
    /**
     * Equal to API_UP_Upload_SFA_Qt_Result above. The two field names refer to one interned
     * string, so changing only one of the literals would make them diverge.
     */
    public static final String Upload_SFA_Qt_Result = "Upload_SFA_Qt_Result";//陈列陈化上传
    public static final String SFA_Qt_ResultReview = "SFA_Qt_ResultReview";
    public static final String Upload_TMSCarLoad_SFA_Order_Line = "Upload_TMSCarLoad_SFA_Order_Line";//车销行
    public static final String Upload_TMSCarLoad_SFA_Order_Header = "Upload_TMSCarLoad_SFA_Order_Header";//车销头

    public static final String pr_GetSalesDiscountForCustMater_App = "pr_GetSalesDiscountForCustMater_App";

    public static final String SFA_Att_Time20 = "SFA_Att_Time20";
    public static final String SFA_TIMECARD_List20 = "SFA_TIMECARD_List20";
    public static final String getAttByDate20 = "getAttByDate20";
    public static final String Down_NeedDelivery_Orders = "Down_NeedDelivery_Orders";
    public static final String Down_SFA_Order_PLPrint = "Down_SFA_Order_PLPrint";
    public static final String SFA_SyncDown_Bas_Materiel_Tag = "SFA_SyncDown_Bas_Materiel_Tag";
    public static final String SFA_SyncDown_Customer_exchange_List = "SFA_SyncDown_Customer_exchange_List";
    public static final String SFA_SyncDown_Mater_batchno = "SFA_SyncDown_Mater_batchno";
    public static final String SFA_SyncDown_Mater_batchno_Stock = "SFA_SyncDown_Mater_batchno_Stock";
    public static final String SFA_SyncDown_OrderList_MaterInfo = "SFA_SyncDown_OrderList_MaterInfo";
    public static final String SFA_SyncUpload_Bas_OrderSetTag = "SFA_SyncUpload_Bas_OrderSetTag";
    public static final String SFA_SyncUpload_Customer_Icon = "SFA_SyncUpload_Customer_Icon";
    public static final String SFA_SyncUpload_DMS_Whs_Bill_Cancel = "SFA_SyncUpload_DMS_Whs_Bill_Cancel";
    public static final String SyncDownLoadReport_SFA_CashPool_List = "SyncDownLoadReport_SFA_CashPool_List";
    public static final String SyncDownLoadReport_SFA_DailyRoute_Salesman_Calendar = "SyncDownLoadReport_SFA_DailyRoute_Salesman_Calendar";
    public static final String SyncDownLoadReport_SFA_DailyRoute_Salesman_CustomerList = "SyncDownLoadReport_SFA_DailyRoute_Salesman_CustomerList";
    public static final String SyncDownLoadReport_SFA_DailyRoute_Salesman_Detail = "SyncDownLoadReport_SFA_DailyRoute_Salesman_Detail";
    public static final String SyncDownLoadReport_SFA_DailyRoute_Salesman_Rules = "SyncDownLoadReport_SFA_DailyRoute_Salesman_Rules";
    public static final String SyncDownLoadReport_SFA_SalesArgment_List = "SyncDownLoadReport_SFA_SalesArgment_List";
    public static final String SyncDown_SFA_SalesArgment_Sales_Deatil = "SyncDown_SFA_SalesArgment_Sales_Deatil";
    public static final String SyncUploadDownLoad_SFA_DailyRoute_Salesman_Rules = "SyncUploadDownLoad_SFA_DailyRoute_Salesman_Rules";
    public static final String Upload_Bas_NewCustomer20 = "Upload_Bas_NewCustomer20";
    public static final String Upload_SavePayeeByRPtrade_Audit = "Upload_SavePayeeByRPtrade_Audit";


    /**
     * Returns TrSetData.APP_HTTP_URL as it stands at the moment of the call. The context argument
     * is not read here or in any other URL getter in this class, so null is accepted; the
     * parameter only keeps the signatures uniform.
     */
    public static String getApiBaseUrl(Context context) {
        return TrSetData.APP_HTTP_URL;
    }

    /**
     * Returns H + U, with nothing inserted between APP_HTTP_URL and URL_TYPE. The page getters
     * below start from this same prefix but rebuild it themselves rather than calling this method.
     * A change to how the prefix is formed therefore has to be repeated in each of them.
     */
    public static String getApiUrl(Context context) {
        return TrSetData.APP_HTTP_URL + TrSetData.URL_TYPE;
    }

    /**
     * Gives H + U + "AppVersion", read fresh from TrSetData each time, so a changed server address
     * takes effect on the next call.
     */
    public static String getApiAppversionDownload(Context context) {
        return TrSetData.APP_HTTP_URL + TrSetData.URL_TYPE + API_APPVERSION_DOWNLOAD;
    }

    /**
     * Gives H + U + "DownLoad". Compare getAPIPageDownloadZIP, which differs only in the page name
     * "DownLoadZIP".
     */
    public static String getAPIPageDownload(Context context) {           //DownLoad
        return TrSetData.APP_HTTP_URL + TrSetData.URL_TYPE + API_PAGE_DOWNLOAD;
    }

    public static String getAPIPageDownloadZIP(Context context) {           //DownLoadZIP
        return TrSetData.APP_HTTP_URL + TrSetData.URL_TYPE + API_PAGE_DownLoadZIP;
    }

    /**
     * Gives H + U + "Upload". getAPIPageUploadDown below gives H + U + "UploadDownLoad", a
     * different page despite the similar method name.
     */
    public static String getAPIPageUpload(Context context) {         //Upload路径拼接
        return TrSetData.APP_HTTP_URL + TrSetData.URL_TYPE + API_PAGE_UPLOAD;
    }

    public static String getAPIPageUploadDown(Context context) {         //UploadDownLoad路径拼接
        return TrSetData.APP_HTTP_URL + TrSetData.URL_TYPE + API_PAGE_UPLOADDOWN;
    }

    /**
     * Gives H + U + "UploadPhoto". The ByDate variant that follows differs only in its last
     * segment, "UploadPhotoByDate".
     */
    public static String getAPIPageImgUpload(Context context) {           //UploadPhoto路径拼接
        return TrSetData.APP_HTTP_URL + TrSetData.URL_TYPE + API_PAGE_IMGUPLOAD;
    }

    public static String getAPIPageImgUploadByDate(Context context) {           //UploadPhotoByDate路径拼接
        return TrSetData.APP_HTTP_URL + TrSetData.URL_TYPE + UploadPhotoByDate;
    }

    /**
     * Gives H + U + "Account". The refresh-token getter below builds on the same page name.
     */
    public static String getAPIPageAccount(Context context) {              //Account路径拼接
        return TrSetData.APP_HTTP_URL + TrSetData.URL_TYPE + API_PAGE_Account;
    }

    /**
     * The only getter that adds a sub-path after the page name. It yields H + U +
     * "Account/RefreshToken", where the slash comes from the literal suffix, not from URL_TYPE.
     */
    public static String getAPIPageRefreshToken(Context context) {              //Account/RefreshToken路径拼接
        return TrSetData.APP_HTTP_URL + TrSetData.URL_TYPE + API_PAGE_Account + "/RefreshToken";
    }

    public static String getAPISendApprovalMsg(Context context) {              //SendApprovalMsg路径拼接
        return TrSetData.APP_HTTP_URL + TrSetData.URL_TYPE + API_PAGE_SendApprovalMsg;
    }

    /**
     * Because API_UploadAPPLog already starts with a slash, the result is H + U + "/UploadAPPLog".
     * If URL_TYPE itself ends in a slash, both slashes appear.
     */
    public static String getAPIUploadAPPLog(Context context) {              //UploadAPPLog路径拼接
        return TrSetData.APP_HTTP_URL + TrSetData.URL_TYPE + API_UploadAPPLog;
    }

    /**
     * Gives H + U + "DownLoadReport", following the same rule as the other page getters.
     */
    public static String getAPIDownLoadReport(Context context) {              //DownLoadReport路径拼接
        return TrSetData.APP_HTTP_URL + TrSetData.URL_TYPE + API_PAGE_DownLoadReport;
    }

    /**
     * Adds a "UserName" parameter, set to TrSetData.USER_NAME, to every table passed and wraps
     * them, in argument order, in a new BaseReqModel. The tables are changed in place, so the
     * caller's TableModel objects carry the user name afterwards as well. With no arguments the
     * model gets an empty list. A null element fails with a NullPointerException at addParams,
     * before the model is returned.
     */
    public static BaseReqModel createLoginBaseReqModel(TableModel... tables) {
        BaseReqModel baseReqModel = new BaseReqModel();
        // A new list is filled rather than wrapping the varargs array, so the model does not share
        // the caller's array. The TableModel objects themselves are shared.
        List<TableModel> list = new ArrayList<>();
        for (TableModel table : tables) {
            // USER_NAME is read on each pass of the loop. The name stamped is whatever TrSetData
            // holds at the time this method runs, not at the time the tables were created.
            table.addParams("UserName", TrSetData.USER_NAME);  //trsetdata中得到当前用户名
            list.add(table);
        }
        baseReqModel.setData(list);      //添加list到baseReqModel
        return baseReqModel;
    }

    /**
     * Same behaviour as the varargs form, but it takes a List. That list is only iterated and
     * never stored, so the caller's list and the model's list stay separate objects. A null list
     * fails in the for loop with a NullPointerException.
     */
    public static BaseReqModel createLoginBaseReqModel(List<TableModel> tables) {   //参数是TableModel的List
        BaseReqModel baseReqModel = new BaseReqModel();
        List<TableModel> list = new ArrayList<>();
        for (TableModel table : tables) {
            table.addParams("UserName", TrSetData.USER_NAME);
            list.add(table);
        }
        baseReqModel.setData(list);
        return baseReqModel;
    }

    /**
     * The boolean only selects this overload; its value is never read, so true and false behave
     * the same. The tables are wrapped without any UserName parameter. For example,
     * createLoginBaseReqModel(false, t) leaves t untouched, while createLoginBaseReqModel(t) adds
     * UserName to t.
     */
    public static BaseReqModel createLoginBaseReqModel(boolean flag, TableModel... tables) {
        BaseReqModel baseReqModel = new BaseReqModel();
        List<TableModel> list = new ArrayList<>();
        for (TableModel table : tables) {
            // 不添加 UserName 参数
            list.add(table);
        }
        baseReqModel.setData(list);
        return baseReqModel;
    }

    /**
     * Stamps UserName on each table exactly as createLoginBaseReqModel does, but hands the new
     * list to a BaseUploadReqModel through setUploadData rather than setData. It is the builder
     * for places that need that upload request type. An empty argument list again yields an empty
     * list in the model.
     */
    public static BaseUploadReqModel createLoginBaseUploadReqModel(TableModel... tables) {
        BaseUploadReqModel baseUploadReqModel = new BaseUploadReqModel();
        List<TableModel> list = new ArrayList<>();
        for (TableModel table : tables) {
            table.addParams("UserName", TrSetData.USER_NAME);

            list.add(table);
        }

        baseUploadReqModel.setUploadData(list);
        return baseUploadReqModel;
    }

    /**
     * Parses result.getDataStr() as a BaseResModel of BaseModel and stores it with setDatas. The
     * type argument is not read, so every reply is forced into that one fixed shape whatever the
     * caller passes. On success the result flag and info are left as they were. Any exception
     * while parsing sets the flag to false and the info to the error_json_format string. The same
     * DataResult object is returned, so the return value can be chained or ignored.
     */
    public static DataResult jsonToObj(DataResult result, Type type) {
        try {
            // A new Gson with default settings is built on every call. Nothing is cached or shared
            // between calls.
            GsonBuilder gsonBuilder = new GsonBuilder();
            Gson gson = gsonBuilder.create();
            // The anonymous TypeToken subclass keeps the generic argument BaseModel at run time.
            // Any BaseResModel field declared with its type parameter is therefore read as
            // BaseModel rather than as a generic map. Gson returns null for null input text, and
            // setDatas then receives null with no failure flagged.
            BaseResModel baseResModel = gson.fromJson(result.getDataStr(), new TypeToken<BaseResModel<BaseModel>>() {
            }.getType());
            result.setDatas(baseResModel);
        } catch (Exception e) {
            // The stack trace only goes to standard error. Callers learn of the failure solely
            // through the result flag and info text set below.
            e.printStackTrace();

            // setDatas was not reached, so any earlier datas value stays in the result alongside
            // the failure flag. The message text comes from the static WSApplication.context,
            // which must be set before a parse can fail here.
            result.setResult(false);
            result.setInfo(WSApplication.context.getString(R.string.error_json_format));
        }
        return result;
    }

    /**
     * Same as jsonToObj, except that int and Integer values are read through IntTypeAdapter. Gson
     * looks adapters up by exact type, so the primitive and boxed forms each need their own
     * registration. Fields of either kind inside the reply then go through the adapter. The type
     * argument is again not read.
     */
    public static DataResult jsonToObjNew(DataResult result, Type type) {
        try {
            GsonBuilder gsonBuilder = new GsonBuilder();
            //int 字段使用 IntTypeAdapter 解析
            gsonBuilder.registerTypeAdapter(int.class, new IntTypeAdapter()).
                    registerTypeAdapter(Integer.class, new IntTypeAdapter());
            // create() takes a snapshot of the builder's settings. The adapter registrations just
            // above therefore have to come before this line, or the Gson used below would not
            // include them.
            Gson gson = gsonBuilder.create();
            BaseResModel baseResModel = gson.fromJson(result.getDataStr(), new TypeToken<BaseResModel<BaseModel>>() {
            }.getType());
            result.setDatas(baseResModel);
        } catch (Exception e) {
            e.printStackTrace();

            result.setResult(false);
            result.setInfo(WSApplication.context.getString(R.string.error_json_format));
        }
        return result;
    }

    /*
        按 type 解析为 BaseResModel
     */
    public static DataResult jsonToObjV2(DataResult result, Type type) {
        // Unlike jsonToObj, this variant honours the caller's type, so generic fields get the
        // element class named in that type. The builder has no custom adapters, so ints are read
        // with Gson's defaults.
        try {
            GsonBuilder gsonBuilder = new GsonBuilder();
            Gson gson = gsonBuilder.create();
            // Assigning to a BaseResModel variable makes the compiler insert a cast. A type whose
            // raw class is not BaseResModel or a subclass, such as a List type, throws
            // ClassCastException, which the catch reports as a JSON format error. For example, new
            // TypeToken<BaseResModel<TableModel>>(){}.getType() yields a BaseResModel whose
            // type-parameter fields hold TableModel objects.
            BaseResModel baseResModel = gson.fromJson(result.getDataStr(), type);
            result.setDatas(baseResModel);
        } catch (Exception e) {
            e.printStackTrace();

            result.setResult(false);
            result.setInfo(WSApplication.context.getString(R.string.error_json_format));
        }
        return result;
    }

    /**
     * Combines the caller-supplied type of jsonToObjV2 with the IntTypeAdapter registration of
     * jsonToObjNew. Both the int and Integer adapters are registered before create(), so they
     * apply throughout the parsed reply.
     */
    public static DataResult jsonToObjV2New(DataResult result, Type type) {
        try {
            GsonBuilder gsonBuilder = new GsonBuilder();
            //int 字段使用 IntTypeAdapter 解析
            gsonBuilder.registerTypeAdapter(int.class, new IntTypeAdapter()).
                    registerTypeAdapter(Integer.class, new IntTypeAdapter());
            Gson gson = gsonBuilder.create();
            // The same cast rule applies: the parsed value must be a BaseResModel, or the
            // ClassCastException ends in the format-error branch.
            BaseResModel baseResModelBaseResModel = gson.fromJson(result.getDataStr(), type);
            result.setDatas(baseResModelBaseResModel);
        } catch (Exception e) {
            e.printStackTrace();

            result.setResult(false);
            result.setInfo(WSApplication.context.getString(R.string.error_json_format));
        }
        return result;
    }

    /**
     * Parses into whatever the caller's type describes and stores it as a plain Object. With no
     * cast at this point, any type works, such as a List or a single model class. The caller has
     * to cast the stored value back to the class matching the type it passed, or a wrong type
     * fails there instead of here.
     */
    public static DataResult jsonToObjV3(DataResult result, Type type) {
        try {
            GsonBuilder gsonBuilder = new GsonBuilder();
            Gson gson = gsonBuilder.create();
            // With no adapters registered, numbers follow Gson's defaults. A JSON number read into
            // an Object-typed target therefore comes back as Gson's default numeric form, not as
            // an int.
            Object obj = gson.fromJson(result.getDataStr(), type);
            result.setDatas(obj);
        } catch (Exception e) {
            e.printStackTrace();

            result.setResult(false);
            result.setInfo(WSApplication.context.getString(R.string.error_json_format));
        }
        return result;
    }

    /**
     * 先解压再解析
     */
    public static DataResult jsonToObjByGZip(DataResult result, Type type) {
        // Decompresses the reply before parsing it into the fixed BaseResModel of BaseModel shape.
        // The type argument is not read, the same as in jsonToObj.
        try {
            GsonBuilder gsonBuilder = new GsonBuilder();
            Gson gson = gsonBuilder.create();
            // If GZipUtil throws, dataStr keeps its compressed form and the catch below reports
            // error_json_format, even though the failure came from decompression rather than from
            // JSON.
            String str = GZipUtil.unGZipToString(result.getDataStr());
            // The decompressed text replaces dataStr before parsing, so after a successful unzip
            // the DataResult holds plain JSON even when parsing then fails. Calling this method a
            // second time on the same result would try to decompress that plain text.
            result.setDataStr(str);
            // Parses the now-uncompressed text with the same fixed TypeToken as jsonToObj. Any
            // field declared with BaseResModel's type parameter is read as BaseModel, and a parse
            // failure follows the same flag and message path.
            BaseResModel baseResModel = gson.fromJson(result.getDataStr(), new TypeToken<BaseResModel<BaseModel>>() {
            }.getType());
            result.setDatas(baseResModel);
        } catch (Exception e) {
            e.printStackTrace();

            result.setResult(false);
            result.setInfo(WSApplication.context.getString(R.string.error_json_format));
        }
        return result;
    }
}
