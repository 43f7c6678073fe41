/*
 * Bundles a large number of independent slots, each holding either a list of model objects or a
 * single model object, under names with prefixes such as SyncDown_, Down_, Upload_, SFA_ and TMS_.
 * No method computes anything: every getter returns its field's current reference, and every
 * setter stores the reference it is given with no copy, check or default. No field has an
 * initializer, so each slot reads as null until a setter, a direct write to a public field, or
 * reflection fills it. No method touches more than one field, so the order in which slots are
 * filled or read never affects another slot.
 */
package com.miterex.dms.model;

import com.miterex.dms.model.qtck.PrebillModel;
import com.miterex.dms.model.qtck.PrebillResult;
import com.miterex.dms.model.qtck.WHSBillDetailModel;
import com.miterex.dms.model.qtck.WHSBillListModel;
import com.miterex.dms.model.qtck.Whs_busy_type;
import com.miterex.dms.model.sjdd.ComboPromotionModel;
import com.miterex.dms.model.ssjk.PayName;
import com.miterex.dms.ui.Data.BasMaterTypeData;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.ContactData;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.Data.DuizzData;
import com.miterex.dms.ui.Data.DuizzDetailData;
import com.miterex.dms.ui.Data.InvStockBillDetailModel;
import com.miterex.dms.ui.Data.JsddData;
import com.miterex.dms.ui.Data.M2CustomerData;
import com.miterex.dms.ui.Data.OfficeData;
import com.miterex.dms.ui.Data.Order;
import com.miterex.dms.ui.Data.PurchaseDiscountAttribute;
import com.miterex.dms.ui.Data.RexiaoData;
import com.miterex.dms.ui.Data.SFA_Att_Time;
import com.miterex.dms.ui.Data.SkdData;
import com.miterex.dms.ui.Data.TMSCarLoadLocation;
import com.miterex.dms.ui.Data.VerificationBoxCodeModel;
import com.miterex.dms.ui.Data.VerificationBoxCodeTraceModel;
import com.miterex.dms.ui.Data.WhsBatchInfoByWarehouse;
import com.miterex.dms.ui.Data.WhsStockModel;
import com.miterex.dms.ui.Data.psgl.PsglData;
import com.miterex.dms.ui.Data.psgl.PsglOrderData;
import com.miterex.dms.ui.Data.psgl.PsglOrderDetailedData;
import com.miterex.dms.ui.Data.psgl.PsglOrderMaterielData;
import com.miterex.dms.ui.Data.psgl.Psgl_Num;
import com.miterex.dms.ui.Data.psgl.Psgl_gjhfData;
import com.miterex.dms.ui.Data.psgl.Psgl_qsjl_order;
import com.miterex.dms.ui.Data.psgl.Psgl_qsjl_psd;
import com.miterex.dms.ui.Data.psgl.Psgl_qsjl_shuliang;
import com.miterex.dms.ui.Data.psgl.VehicleData;

import java.util.ArrayList;
import java.util.List;

/**
 * Declares no constructor, so only the implicit no-argument one exists and it sets nothing. equals
 * and hashCode come from Object, so two instances with identical contents still compare unequal
 * and hash differently.
 */
public class BaseModel {


    /**
     * Public and also exposed through a getter, so callers may read or overwrite it directly;
     * there is no setter. Its element type LoginModel is also the element type of UserInfo, but
     * the two lists are separate slots.
     */
    public List<LoginModel> SyncDown_sys_version_declare;

    public List<LoginModel> getSyncDown_sys_version_declare() {
        return SyncDown_sys_version_declare;
    }


    /**
     * Private with only a getter, and nothing in this class assigns it, so outside code can put a
     * value here only through reflection; until then the getter returns null.
     */
    private List<ManufacturingDate> Upload_GetManufacturingDate_Info;

    public List<ManufacturingDate> getUpload_GetManufacturingDate_Info() {
        return Upload_GetManufacturingDate_Info;
    }


    /**
     * The getter comes before its field. A method body can name any field of the class regardless
     * of declaration order, so this layout has no effect. It returns one WHSBillListModel rather
     * than a list.
     */
    public WHSBillListModel getDown_DMS_WHS_BILL_ListByOrderType() {
        return Down_DMS_WHS_BILL_ListByOrderType;
    }

    private WHSBillListModel Down_DMS_WHS_BILL_ListByOrderType;


    /**
     * Null until setSyncDown_TMS_Delivery_Finish_Count is called; the getter and setter pass the
     * same reference through unchanged.
     */
    private List<Psgl_Num> SyncDown_TMS_Delivery_Finish_Count;


    public List<Psgl_Num> getSyncDown_TMS_Delivery_Finish_Count() {
        return SyncDown_TMS_Delivery_Finish_Count;
    }

    /**
     * Stores the caller's list itself, so later edits to that list show through the getter: pass a
     * list of 3 entries, add a fourth afterwards, and the getter reports 4. Passing null clears
     * the slot. The parameter differs from the field only by its lowercase first letter, so no
     * this. prefix is needed.
     */
    public void setSyncDown_TMS_Delivery_Finish_Count(List<Psgl_Num> syncDown_TMS_Delivery_Finish_Count) {
        SyncDown_TMS_Delivery_Finish_Count = syncDown_TMS_Delivery_Finish_Count;
    }

    /**
     * Holds SkdData rows; Fin_Payee_AllDetail_ToApp further down holds a single FinanBillModel
     * instead, and the two slots are filled independently.
     */
    private List<SkdData> Fin_Payee_Detail_ToApp;

    public List<SkdData> getFin_Payee_Detail_ToApp() {
        return Fin_Payee_Detail_ToApp;
    }

    public void setFin_Payee_Detail_ToApp(List<SkdData> fin_Payee_Detail_ToApp) {
        Fin_Payee_Detail_ToApp = fin_Payee_Detail_ToApp;
    }




    /**
     * The field has the same name as its element type. When such a simple name appears in an
     * expression, Java resolves it to the field, not the type, so inside this class
     * Upload_SFA_SyncUpload_AttendanceCommit.size() means the list. Type positions such as
     * List<...> still name the class.
     */
    public List<Upload_SFA_SyncUpload_AttendanceCommit> Upload_SFA_SyncUpload_AttendanceCommit;
    /**
     * The same name-resolution rule applies: inside this class, an expression VersionInfo is this
     * list field. It is public, with a getter and no setter.
     */
    public List<VersionInfo> VersionInfo;
    /**
     * Holds DuizzDetailData rows, a different element type from the DuizzData held by
     * Fin_OrderPayee_List; each slot has its own getter and setter.
     */
    private List<DuizzDetailData> Fin_OrderPayee_Detail;

    public List<DuizzDetailData> getFin_OrderPayee_Detail() {
        return Fin_OrderPayee_Detail;
    }

    public void setFin_OrderPayee_Detail(List<DuizzDetailData> fin_OrderPayee_Detail) {
        Fin_OrderPayee_Detail = fin_OrderPayee_Detail;
    }


    /**
     * Returns the public field's reference, the same object a direct field read gives; null until
     * something assigns it.
     */
    public List<Upload_SFA_SyncUpload_AttendanceCommit> getUpload_SFA_SyncUpload_AttendanceCommit() {
        return Upload_SFA_SyncUpload_AttendanceCommit;
    }

    //首次登录的版本信息
    public List<VersionInfo> getVersionInfo() {
        // VersionInfo is read here as the field, because a variable takes precedence over a type
        // of the same name in an expression.
        return VersionInfo;
    }



    /**
     * SFA_TIMECARD and SFA_DailyRoute_Detail are declared here, but their accessors come much
     * further down; TMS_Delivery's setter is also placed apart, next to the order-line setters.
     */
    private List<SFATimecardModel> SFA_TIMECARD;
    private List<SFADailyRouteDetailModel> SFA_DailyRoute_Detail;
    private List<PsglData> TMS_Delivery;

    /**
     * Returns the list last stored by setTMS_Delivery, or null if none was stored.
     */
    public List<PsglData> getTMS_Delivery() {
        return TMS_Delivery;
    }

    /**
     * A single BarCodeDeliveryModel. TMS_Delivery_AppSaoMiao20 near the end has the same type but
     * is a separate slot, and neither slot has a setter.
     */
    public BarCodeDeliveryModel getTMS_Delivery_AppSaoMiao() {
        return TMS_Delivery_AppSaoMiao;
    }

    private BarCodeDeliveryModel TMS_Delivery_AppSaoMiao;

    public List<Psgl_gjhfData> getTMS_GPS_Track_Log() {
        return TMS_GPS_Track_Log;
    }

    /**
     * The parameter has exactly the field's name and hides it inside this method, so this. is
     * required. Without it the statement would assign the parameter to itself and leave the field
     * unchanged.
     */
    public void setTMS_GPS_Track_Log(List<Psgl_gjhfData> TMS_GPS_Track_Log) {
        this.TMS_GPS_Track_Log = TMS_GPS_Track_Log;
    }

    /**
     * Psgl_gjhfData is also the element type of TMS_Carload_Track further down; the two lists are
     * independent, and only this one has a setter.
     */
    private List<Psgl_gjhfData> TMS_GPS_Track_Log;

    public List<Psgl_qsjl_psd> getTMS_Delivery_Order_FinishCount() {
        return TMS_Delivery_Order_FinishCount;
    }

    /**
     * Same this.-qualified pattern as the other setters whose parameter repeats the field name; a
     * null argument is stored as is.
     */
    public void setTMS_Delivery_Order_FinishCount(List<Psgl_qsjl_psd> TMS_Delivery_Order_FinishCount) {
        this.TMS_Delivery_Order_FinishCount = TMS_Delivery_Order_FinishCount;
    }

    private List<Psgl_qsjl_psd> TMS_Delivery_Order_FinishCount;

    /**
     * The getter and setter exchange List<Psgl_qsjl_order> references; the field itself is
     * declared after them.
     */
    public List<Psgl_qsjl_order> getTMS_Delivery_Customer() {
        return TMS_Delivery_Customer;
    }

    public void setTMS_Delivery_Customer(List<Psgl_qsjl_order> TMS_Delivery_Customer) {
        this.TMS_Delivery_Customer = TMS_Delivery_Customer;
    }

    private List<Psgl_qsjl_order>TMS_Delivery_Customer;

    /**
     * Like the accessor pairs above, these keep the list by reference, so one list set here is
     * shared by every later caller of the getter.
     */
    public List<Psgl_qsjl_shuliang> getTMS_Delivery_Materiel() {
        return TMS_Delivery_Materiel;
    }

    public void setTMS_Delivery_Materiel(List<Psgl_qsjl_shuliang> TMS_Delivery_Materiel) {
        this.TMS_Delivery_Materiel = TMS_Delivery_Materiel;
    }

    private List<Psgl_qsjl_shuliang> TMS_Delivery_Materiel;



    //签收之后实体集合
    public PsHistoryModel getTMS_Delivery_Finish() {
        // Returns a single PsHistoryModel rather than a list; there is no setter and nothing in
        // this class assigns it.
        return TMS_Delivery_Finish;
    }

    private PsHistoryModel TMS_Delivery_Finish;


    /**
     * Written only through setTMS_Delivery_Order_Detail, which sits further down beside the
     * materiel setter.
     */
    private List<PsglOrderDetailedData> TMS_Delivery_Order_Detail;

    public List<PsglOrderDetailedData> getTMS_Delivery_Order_Detail() {
        return TMS_Delivery_Order_Detail;
    }
    /**
     * Elements are M2CustomerData, not the CustomerData used by Bas_Customer_Detail and the other
     * customer slots, so a list cannot move between those fields without conversion.
     */
    private List<M2CustomerData> Bas_Customer_Detail_ByCharge;

    public List<M2CustomerData> getBas_Customer_Detail_ByCharge() {
        return Bas_Customer_Detail_ByCharge;
    }

    /**
     * ContactData is the element type of several slots, including Bas_Contact_ByCharge,
     * Bas_CustContact_Detail, TMS_CarLoad_Contact and Upload_Bas_NewContact. A list stored in one
     * could be stored in another unchanged, but writing one slot never updates the others.
     */
    private List<ContactData> Bas_CustContact_Detail_ByCharge;

    public List<ContactData> getBas_CustContact_Detail_ByCharge() {
        return Bas_CustContact_Detail_ByCharge;
    }


    /**
     * Bas_Vehicle_CarNumber near the end also holds VehicleData; only this slot has a setter.
     */
    private List<VehicleData> Bas_Vehicle;

    public List<VehicleData> getBas_Vehicle() {
        return Bas_Vehicle;
    }

    public void setBas_Vehicle(List<VehicleData> bas_Vehicle) {
        Bas_Vehicle = bas_Vehicle;
    }


    /**
     * Shares the element type SFA_Order_Header_Detail with TMS_CarLoad_Order_Header_ByOrderNo,
     * SFA_Order_Header_Detail and other slots. Its setter is declared further down.
     */
    private List<SFA_Order_Header_Detail>SFA_Order_Header_Detail_ByOrderNo;

    public List<SFA_Order_Header_Detail> getSFA_Order_Header_Detail_ByOrderNo() {
        return SFA_Order_Header_Detail_ByOrderNo;
    }

    /**
     * This slot has no setter, unlike the SFA_ slot of the same type just above.
     */
    private List<SFA_Order_Header_Detail>TMS_CarLoad_Order_Header_ByOrderNo;

    public List<SFA_Order_Header_Detail> getTMS_CarLoad_Order_Header_ByOrderNo() {
        return TMS_CarLoad_Order_Header_ByOrderNo;
    }


    /**
     * Written through setSFA_Order_Line_ByOrderNo below; TMS_CarLoad_Order_Line_ByOrderNo, which
     * has the same type, has only a getter.
     */
    private List<SFA_Order_Line> SFA_Order_Line_ByOrderNo;

    public List<SFA_Order_Line> getSFA_Order_Line_ByOrderNo() {
        return SFA_Order_Line_ByOrderNo;
    }


    private List<SFA_Order_Line> TMS_CarLoad_Order_Line_ByOrderNo;

    public List<SFA_Order_Line> getTMS_CarLoad_Order_Line_ByOrderNo() {
        return TMS_CarLoad_Order_Line_ByOrderNo;
    }

    /**
     * Holds DuizzData rows; Fin_OrderPayee_Detail above is typed with DuizzDetailData, so the two
     * lists cannot be swapped.
     */
    private List<DuizzData> Fin_OrderPayee_List;

    public List<DuizzData> getFin_OrderPayee_List() {
        return Fin_OrderPayee_List;
    }

    public void setFin_OrderPayee_List(List<DuizzData> fin_OrderPayee_List) {
        Fin_OrderPayee_List = fin_OrderPayee_List;
    }


    /**
     * The setters from here down to setSFA_Order_Header_Detail belong to fields declared elsewhere
     * in the class; their placement has no effect on behaviour.
     */
    public void setSFA_Order_Line_ByOrderNo(List<SFA_Order_Line> SFA_Order_Line_ByOrderNo) {
        this.SFA_Order_Line_ByOrderNo = SFA_Order_Line_ByOrderNo;
    }

    public void setSFA_Order_Header_Detail_ByOrderNo(List<SFA_Order_Header_Detail> SFA_Order_Header_Detail_ByOrderNo) {
        this.SFA_Order_Header_Detail_ByOrderNo = SFA_Order_Header_Detail_ByOrderNo;
    }

    /**
     * Stores the given list reference; after a null argument the getter returns null.
     */
    public void setBas_CustContact_Detail_ByCharge(List<ContactData> bas_CustContact_Detail_ByCharge) {
        Bas_CustContact_Detail_ByCharge = bas_CustContact_Detail_ByCharge;
    }

    public void setBas_Customer_Detail_ByCharge(List<M2CustomerData> bas_Customer_Detail_ByCharge) {
        Bas_Customer_Detail_ByCharge = bas_Customer_Detail_ByCharge;
    }

    /**
     * Writes a field declared further down; a method body may refer to any field of its class
     * regardless of position.
     */
    public void setSFA_Order_Header_Detail(List<SFA_Order_Header_Detail> SFA_Order_Header_Detail) {
        this.SFA_Order_Header_Detail = SFA_Order_Header_Detail;
    }

    /**
     * Paired with a this.-qualified setter because the setter's parameter repeats the field name
     * exactly.
     */
    private List<PsglOrderMaterielData> TMS_Delivery_Order_Materiel;

    public List<PsglOrderMaterielData> getTMS_Delivery_Order_Materiel() {
        return TMS_Delivery_Order_Materiel;
    }

    public void setTMS_Delivery_Order_Materiel(List<PsglOrderMaterielData> TMS_Delivery_Order_Materiel) {
        this.TMS_Delivery_Order_Materiel = TMS_Delivery_Order_Materiel;
    }

    public void setTMS_Delivery_Order_Detail(List<PsglOrderDetailedData> TMS_Delivery_Order_Detail) {
        this.TMS_Delivery_Order_Detail = TMS_Delivery_Order_Detail;
    }
    /**
     * TMS_Delivery_Order_Line_Finish and TMS_Delivery_Order_Line below both hold PsglOrderData
     * lists; each pair of accessors reaches only its own field.
     */
    private List<PsglOrderData> TMS_Delivery_Order_Line_Finish;

    public List<PsglOrderData> getTMS_Delivery_Order_Line_Finish() {
        return TMS_Delivery_Order_Line_Finish;
    }

    public void setTMS_Delivery_Order_Line_Finish(List<PsglOrderData> TMS_Delivery_Order_Line_Finish) {
        this.TMS_Delivery_Order_Line_Finish = TMS_Delivery_Order_Line_Finish;
    }
    /**
     * Kept separate from the _Finish slot above, so storing a list here leaves that slot as it
     * was.
     */
    private List<PsglOrderData> TMS_Delivery_Order_Line;

    public List<PsglOrderData> getTMS_Delivery_Order_Line() {
        return TMS_Delivery_Order_Line;
    }

    public void setTMS_Delivery_Order_Line(List<PsglOrderData> TMS_Delivery_Order_Line) {
        this.TMS_Delivery_Order_Line = TMS_Delivery_Order_Line;
    }

    /**
     * The only method in this class that writes TMS_Delivery.
     */
    public void setTMS_Delivery(List<PsglData> TMS_Delivery) {
        this.TMS_Delivery = TMS_Delivery;
    }

    /**
     * The getter is written before the field it returns; the field declaration follows the setter.
     */
    public List<ContactData> getBas_Contact_ByCharge() {
        return Bas_Contact_ByCharge;
    }

    public void setBas_Contact_ByCharge(List<ContactData> bas_Contact_ByCharge) {
        Bas_Contact_ByCharge = bas_Contact_ByCharge;
    }

    private List<ContactData> Bas_Contact_ByCharge;

    /**
     * Holds CustomerData, the element type shared with Bas_Customer, Bas_Customer_Detail and the
     * TMS_CarLoad customer slots, all filled independently.
     */
    public List<CustomerData> getBas_Customer_DailyRoute() {
        return Bas_Customer_DailyRoute;
    }

    public void setBas_Customer_DailyRoute(List<CustomerData> bas_Customer_DailyRoute) {
        Bas_Customer_DailyRoute = bas_Customer_DailyRoute;
    }

    private List<CustomerData> Bas_Customer_DailyRoute;



    /**
     * Holds GxzfLXModel, while SFA_DailyRoute_Detail_ByCharge and Bas_Customer_ByCharge below both
     * hold GxzfModel.
     */
    public List<GxzfLXModel> getBas_Customer_Visit_ByCharge() {
        return Bas_Customer_Visit_ByCharge;
    }

    private List<GxzfLXModel> Bas_Customer_Visit_ByCharge;

    public List<GxzfModel> getSFA_DailyRoute_Detail_ByCharge() {
        return SFA_DailyRoute_Detail_ByCharge;
    }

    private List<GxzfModel> SFA_DailyRoute_Detail_ByCharge;

    /**
     * The setter's parameter starts lowercase, so it does not hide the field and the assignment
     * needs no this.
     */
    public List<ZgKhglModel> getBas_Customer_Manage_ByCharge() {
        return Bas_Customer_Manage_ByCharge;
    }

    public void setBas_Customer_Manage_ByCharge(List<ZgKhglModel> bas_Customer_Manage_ByCharge) {
        Bas_Customer_Manage_ByCharge = bas_Customer_Manage_ByCharge;
    }

    private List<ZgKhglModel> Bas_Customer_Manage_ByCharge;

    public void setSFA_DailyRoute_Detail_ByCharge(List<GxzfModel> SFA_DailyRoute_Detail_ByCharge) {
        this.SFA_DailyRoute_Detail_ByCharge = SFA_DailyRoute_Detail_ByCharge;
    }

    public void setBas_Customer_Visit_ByCharge(List<GxzfLXModel> bas_Customer_Visit_ByCharge) {
        Bas_Customer_Visit_ByCharge = bas_Customer_Visit_ByCharge;
    }

    /**
     * Same element type as SFA_DailyRoute_Detail_ByCharge, yet a separate list; setting one leaves
     * the other untouched.
     */
    public List<GxzfModel> getBas_Customer_ByCharge() {
        return Bas_Customer_ByCharge;
    }

    public void setBas_Customer_ByCharge(List<GxzfModel> bas_Customer_ByCharge) {
        Bas_Customer_ByCharge = bas_Customer_ByCharge;
    }

    private List<GxzfModel> Bas_Customer_ByCharge;


    /**
     * Named the same as its element type. Inside this class an expression ApprovalRemark refers to
     * this list, which is how getApprovalRemark can return it by its bare name. Only a getter
     * exists.
     */
    private List<ApprovalRemark> ApprovalRemark;
    //用户信息实体集合
    private List<LoginModel> UserInfo;

    /**
     * UserInfo is read and written through this getter and the setter below; LoginModel is also
     * the element type of SyncDown_sys_version_declare.
     */
    public List<LoginModel> getUserInfo() {
        return UserInfo;
    }

    public void setUserInfo(List<LoginModel> userInfo) {
        UserInfo = userInfo;
    }

    // 客户管理实体集合
    private List<CustomerData> Bas_Customer;


    /**
     * Public with no getter or setter, so the only way to read or write it is direct access to the
     * field.
     */
    public List<BasCustomerTag> Bas_WS_MainData_Info;
    //行政
    private List<OfficeData> SFA_Office;
    /**
     * SFA_Att_Time is both the field name and its element type, which is imported from the ui.Data
     * package; its getter sits near the end of the class beside getSFA_Office.
     */
    private List<SFA_Att_Time> SFA_Att_Time;

    /**
     * Accessors for the SFA_TIMECARD field declared near the top of the class; the setter uses
     * this. because its parameter repeats the field name.
     */
    public List<SFATimecardModel> getSFA_TIMECARD() {
        return SFA_TIMECARD;
    }

    public void setSFA_TIMECARD(List<SFATimecardModel> SFA_TIMECARD) {
        this.SFA_TIMECARD = SFA_TIMECARD;
    }

    //行政
    public List<SFADailyRouteDetailModel> getSFA_DailyRoute_Detail() {
        return SFA_DailyRoute_Detail;
    }

    public void setSFA_DailyRoute_Detail(List<SFADailyRouteDetailModel> SFA_DailyRoute_Detail) {
        this.SFA_DailyRoute_Detail = SFA_DailyRoute_Detail;
    }

    /**
     * Field names that start with get give getters such as getGetAttByDate, getGetAttByMonth and
     * getGetWorkingDay. The first two also have setters; getWorkingDay has only a getter.
     */
    private List<GetAttByDateModel> getAttByDate;
    private List<BasCustomerVisitModel> Bas_Customer_Visit;

    //行政
    public List<BasCustomerVisitModel> getBas_Customer_Visit() {
        return Bas_Customer_Visit;
    }

    public void setBas_Customer_Visit(List<BasCustomerVisitModel> bas_Customer_Visit) {
        Bas_Customer_Visit = bas_Customer_Visit;
    }


    private List<GetAttByMonthModel> getAttByMonth;
    private List<GetWorkingDay> getWorkingDay;

    /**
     * Returns the field getAttByDate directly; despite the two get prefixes, nothing is looked up.
     */
    public List<GetAttByDateModel> getGetAttByDate() {
        return getAttByDate;
    }

    public void setGetAttByDate(List<GetAttByDateModel> getAttByDate) {
        this.getAttByDate = getAttByDate;
    }

    public List<GetAttByMonthModel> getGetAttByMonth() {
        return getAttByMonth;
    }

    public void setGetAttByMonth(List<GetAttByMonthModel> getAttByMonth) {
        this.getAttByMonth = getAttByMonth;
    }

    /**
     * There is no matching setter, so this returns null unless the field is written another way.
     */
    public List<GetWorkingDay> getGetWorkingDay() {
        return getWorkingDay;
    }

    //新增订单信息及明细信息的实体集合
    private OrderHisModel SFA_Order_Header;

    /**
     * A single OrderHisModel; TMS_CarLoad_SFA_Order_Header and SFA_Order_Return_Header use the
     * same type as separate slots.
     */
    public OrderHisModel getSFA_Order_Header() {
        return SFA_Order_Header;
    }

    private List<SFA_Order_Header_Detail> SFA_Order_Header_Detail;

    /**
     * Returns the list stored by setSFA_Order_Header_Detail, the setter placed much earlier in the
     * class.
     */
    public List<SFA_Order_Header_Detail> getSFA_Order_Header_Detail() {
        return SFA_Order_Header_Detail;
    }

    private List<SFA_Order_Line> SFA_Order_Line;

    /**
     * Getter only; SFA_Order_Line is never assigned inside this class.
     */
    public List<SFA_Order_Line> getSFA_Order_Line() {
        return SFA_Order_Line;
    }

    // 客户管理详情实体集合
    private CustomerModel Bas_Customer_Manage;

    /**
     * A single CustomerModel; several other slots, such as SyncDown_Bas_Customer_Online and
     * Bas_Customer_Manage20, hold the same type independently.
     */
    public CustomerModel getBas_Customer_Manage() {
        return Bas_Customer_Manage;
    }

    //单据联系人实体集合
    private List<ContactData> Bas_CustContact_Detail;

    public List<ContactData> getBas_CustContact_Detail() {
        return Bas_CustContact_Detail;
    }

    //单据 客户信息实体集合
    private List<CustomerData> Bas_Customer_Detail;

    public List<CustomerData> getBas_Customer_Detail() {
        return Bas_Customer_Detail;
    }

    // 消息中心实体集合
    private List<Bas_Message> Bas_Message_ByUserID;

    /**
     * Bas_Message20_ByUserID further down has the same element type in its own slot; neither slot
     * has a setter.
     */
    public List<Bas_Message> getBas_Message_ByUserID() {
        return Bas_Message_ByUserID;
    }

    //设置服务端用户权限表实体集合
    private List<Sys_User_ByUserID> Sys_User_ByUserID;

    /**
     * Another field whose name matches its element type, so within this class an expression
     * Sys_User_ByUserID means the list.
     */
    public List<Sys_User_ByUserID> getSys_User_ByUserID() {
        return Sys_User_ByUserID;
    }

    //考勤表实体集合
    private List<SFA_TIMECARD_List> SFA_TIMECARD_List;

    /**
     * SFA_TIMECARD_List20 further down has the same element type; the two are separate lists.
     */
    public List<SFA_TIMECARD_List> getSFA_TIMECARD_List() {
        return SFA_TIMECARD_List;
    }

    //产品目录 实体集合
    private List<BasMaterielData> DMS_WHS_BILLS;

    /**
     * BasMaterielData is the element type of many product-list slots, for example
     * Bas_CustMateriel_ByMonth, DMS_StockDetail and the _Vendor, _TuiHuo and _HuiShou variants;
     * each slot is independent.
     */
    public List<BasMaterielData> getDMS_WHS_BILLS() {
        return DMS_WHS_BILLS;
    }

    //客户产品目录 实体集合
    private List<BasMaterielData> Bas_CustMateriel_ByMonth;

    public List<BasMaterielData> getBas_CustMateriel_ByMonth() {
        return Bas_CustMateriel_ByMonth;
    }

    //分摊账户实体集合
    private List<DMS_WHS_BILL_WhsBill> DMS_WHS_BILL_WhsBill;

    /**
     * Field and element type share the name DMS_WHS_BILL_WhsBill, so the name-resolution rule for
     * such fields applies here too.
     */
    public List<DMS_WHS_BILL_WhsBill> getDMS_WHS_BILL_WhsBill() {
        return DMS_WHS_BILL_WhsBill;
    }

    private List<TMS_CarLoad_Bill_Adv> TMS_CarLoad_Bill_Adv;

    /**
     * A list of TMS_CarLoad_Bill_Adv, while TMS_CarLoad_Bill_Adv20 near the end holds a single
     * TruckLoadModel.
     */
    public List<TMS_CarLoad_Bill_Adv> getTMS_CarLoad_Bill_Adv() {
        return TMS_CarLoad_Bill_Adv;
    }

    /**
     * Declared as ArrayList rather than List, so any value stored must be an ArrayList or a
     * subclass of it, and callers get ArrayList-only methods such as ensureCapacity and trimToSize
     * without a cast.
     */
    private ArrayList<TMS_CarLoad_Item_Adv> TMS_CarLoad_Item_Adv;

    public ArrayList<TMS_CarLoad_Item_Adv> getTMS_CarLoad_Item_Adv() {
        return TMS_CarLoad_Item_Adv;
    }

    /**
     * Three CustomerData slots start here: TMS_CarLoad_Customer, TMS_CarLoad_Visit_Customer and
     * TMS_CarLoad_RouteCustomer, each with only a getter.
     */
    private List<CustomerData> TMS_CarLoad_Customer;

    public List<CustomerData> getTMS_CarLoad_Customer() {
        return TMS_CarLoad_Customer;
    }

    private List<CustomerData> TMS_CarLoad_Visit_Customer;

    public List<CustomerData> getTMS_CarLoad_Visit_Customer() {
        return TMS_CarLoad_Visit_Customer;
    }

    private List<CustomerData> TMS_CarLoad_RouteCustomer;

    public List<CustomerData> getTMS_CarLoad_RouteCustomer() {
        return TMS_CarLoad_RouteCustomer;
    }


    private List<ContactData> TMS_CarLoad_Contact;

    public List<ContactData> getTMS_CarLoad_Contact() {
        return TMS_CarLoad_Contact;
    }

    /**
     * Public and named like its element type. From here through
     * SyncDown_SFA_SyncDown_GetUserManager the fields are public with getters and no setters, so
     * writes go straight to the field.
     */
    public List<TMS_CarLoad_OrderNo> TMS_CarLoad_OrderNo;

    public List<TMS_CarLoad_OrderNo> getTMS_CarLoad_OrderNo() {
        return TMS_CarLoad_OrderNo;
    }

    public List<TMS_CarLoad_Warehouse> TMS_CarLoad_Warehouse;

    public List<TMS_CarLoad_Warehouse> getTMS_CarLoad_Warehouse() {
        return TMS_CarLoad_Warehouse;
    }
    public List<SYS_Platform_FAQ> SYS_Platform_FAQ;

    public List<SYS_Platform_FAQ> getSYS_Platform_FAQ() {
        return SYS_Platform_FAQ;
    }

    /**
     * Upload_SFA_Qt_Result_Calc further down is a private slot with a different element type; the
     * code does not link the two.
     */
    public List<Upload_SFA_Qt_Result_Calc_Total> Upload_SFA_Qt_Result_Calc_Total;

    public List<Upload_SFA_Qt_Result_Calc_Total> getUpload_SFA_Qt_Result_Calc_Total() {
        return Upload_SFA_Qt_Result_Calc_Total;
    }

    //首页 办公 职位查询
    public List<SyncDown_SFA_SyncDown_GetDictionaryByUser> SyncDown_SFA_SyncDown_GetDictionaryByUser;

    public List<SyncDown_SFA_SyncDown_GetDictionaryByUser> getSyncDown_SFA_SyncDown_GetDictionaryByUser() {
        return SyncDown_SFA_SyncDown_GetDictionaryByUser;
    }

    //考勤列表数量统计 实体集合
    public List<SyncDown_SFA_SyncDown_AttendanceRecord> SyncDown_SFA_SyncDown_AttendanceRecord;

    /**
     * SyncDown_SFA_SyncDown_AttendanceRecord is the element type of this field and of
     * MyApprovalListCount and AttendanceCommitRecord; all three lists are separate.
     */
    public List<SyncDown_SFA_SyncDown_AttendanceRecord> getSyncDown_SFA_SyncDown_AttendanceRecord() {
        return SyncDown_SFA_SyncDown_AttendanceRecord;
    }

    //我的审批列表数量统计 实体集合
    public List<SyncDown_SFA_SyncDown_AttendanceRecord> SyncDown_SFA_SyncDown_MyApprovalListCount;

    /**
     * Shares its element type with the attendance-record slots but is a distinct field, so writing
     * it leaves them unchanged.
     */
    public List<SyncDown_SFA_SyncDown_AttendanceRecord> getSyncDown_SFA_SyncDown_MyApprovalListCount() {
        return SyncDown_SFA_SyncDown_MyApprovalListCount;
    }

    //考勤列表集合实体
    public List<SyncDown_SFA_SyncDown_AttendanceRecordList> SyncDown_SFA_SyncDown_AttendanceRecordList;

    public List<SyncDown_SFA_SyncDown_AttendanceRecordList> getSyncDown_SFA_SyncDown_AttendanceRecordList() {
        return SyncDown_SFA_SyncDown_AttendanceRecordList;
    }

    //获取考勤记录数量实体集合
    public List<SyncDown_SFA_SyncDown_AttendanceRecord> SyncDown_SFA_SyncDown_AttendanceCommitRecord;

    /**
     * The third slot of that shared type; the getter returns only this field's own reference.
     */
    public List<SyncDown_SFA_SyncDown_AttendanceRecord> getSyncDown_SFA_SyncDown_AttendanceCommitRecord() {
        return SyncDown_SFA_SyncDown_AttendanceCommitRecord;
    }


    //获取当前用户部门数量实体集合
    public List<SyncDown_SFA_SyncDown_GetDeptByUser> SyncDown_SFA_SyncDown_GetDeptByUser;

    public List<SyncDown_SFA_SyncDown_GetDeptByUser> getSyncDown_SFA_SyncDown_GetDeptByUser() {
        return SyncDown_SFA_SyncDown_GetDeptByUser;
    }

    //获取当前用户部门实体集合
    public List<SyncDown_SFA_SyncDown_GetUser_Dept> SyncDown_SFA_SyncDown_GetUser_Dept;

    public List<SyncDown_SFA_SyncDown_GetUser_Dept> getSyncDown_SFA_SyncDown_GetUser_Dept() {
        return SyncDown_SFA_SyncDown_GetUser_Dept;
    }

    public List<SyncDown_SFA_SyncDown_MyApprovalList> SyncDown_SFA_SyncDown_MyApprovalList;

    public List<SyncDown_SFA_SyncDown_MyApprovalList> getSyncDown_SFA_SyncDown_MyApprovalList() {
        return SyncDown_SFA_SyncDown_MyApprovalList;
    }

    public List<SyncDown_SFA_SyncDown_GetApprovalList> SyncDown_SFA_SyncDown_GetApprovalList;

    public List<SyncDown_SFA_SyncDown_GetApprovalList> getSyncDown_SFA_SyncDown_GetApprovalList() {
        return SyncDown_SFA_SyncDown_GetApprovalList;
    }


//获取申请单信息数量实体集合
    public List<SyncDown_SFA_SyncDown_GetApprovalInfo> SyncDown_SFA_SyncDown_GetApprovalInfo;

    /**
     * The field is public, so callers may skip this getter and read or assign the field directly.
     */
    public List<SyncDown_SFA_SyncDown_GetApprovalInfo> getSyncDown_SFA_SyncDown_GetApprovalInfo() {
        return SyncDown_SFA_SyncDown_GetApprovalInfo;
    }
//获取考勤列表数量实体集合
    public List<SyncDown_SFA_SyncDown_MyAttendanceList> SyncDown_SFA_SyncDown_MyAttendanceList;

    public List<SyncDown_SFA_SyncDown_MyAttendanceList> getSyncDown_SFA_SyncDown_MyAttendanceList() {
        return SyncDown_SFA_SyncDown_MyAttendanceList;
    }

    public List<SyncDown_SFA_SyncDown_GetApprovalPIC> SyncDown_SFA_SyncDown_GetApprovalPIC;

    public List<SyncDown_SFA_SyncDown_GetApprovalPIC> getSyncDown_SFA_SyncDown_GetApprovalPIC() {
        return SyncDown_SFA_SyncDown_GetApprovalPIC;
    }


    /**
     * Declared on the line before its getter; apart from layout, the behaviour matches the other
     * public slots above.
     */
    public List<SyncDown_SFA_SyncDown_GetUserManager> SyncDown_SFA_SyncDown_GetUserManager;
    public List<SyncDown_SFA_SyncDown_GetUserManager> getSyncDown_SFA_SyncDown_GetUserManager() {
        return SyncDown_SFA_SyncDown_GetUserManager;
    }

 //报价单产品批量更新
 public ArrayList<SFA_Qt_ResultReview> SFA_Qt_ResultReview;



    /**
     * Returns the ArrayList itself, so a caller that adds or removes entries changes what later
     * callers of this getter see.
     */
    public ArrayList<SFA_Qt_ResultReview> getSFA_Qt_ResultReview() {
        return SFA_Qt_ResultReview;
    }

    //仓库装车 实体
    private ArrayList<TMS_CarLoad_Item_Adv>TMS_CarLoad_Item_End;


    /**
     * Same element type as TMS_CarLoad_Item_Adv and also declared as ArrayList; the two are
     * distinct slots and share no list unless the same one is stored in both.
     */
    public ArrayList<TMS_CarLoad_Item_Adv> getTMS_CarLoad_Item_End(){
        return TMS_CarLoad_Item_End;
    }

    /**
     * Another ArrayList-typed slot, holding SFAOrderHeader elements like several List-typed slots
     * in this class.
     */
    private  ArrayList<SFAOrderHeader> TMS_Order_HeaderHis;

    public ArrayList<SFAOrderHeader> getTMS_Order_HeaderHis() {
        return TMS_Order_HeaderHis;
    }

    /**
     * Spelled with a lowercase l in Carload, while the other such names use CarLoad; Java names
     * are case-sensitive, so only this exact spelling reaches the field.
     */
    private List<Psgl_gjhfData> TMS_Carload_Track;

    public List<Psgl_gjhfData> getTMS_Carload_Track() {
        return TMS_Carload_Track;
    }


    /**
     * Field and element type share the name Upload_SFA_Qt_Result_Calc; getter only.
     */
    private List<Upload_SFA_Qt_Result_Calc>Upload_SFA_Qt_Result_Calc;

    public List<Upload_SFA_Qt_Result_Calc> getUpload_SFA_Qt_Result_Calc() {
        return Upload_SFA_Qt_Result_Calc;
    }


    //获取服务器当前时间
    private List<SyncDown_GetServerTime> SyncDown_GetServerTime;

    /**
     * Another field named after its own element type; this getter returns the list, which is null
     * until assigned.
     */
    public List<SyncDown_GetServerTime> getSyncDown_GetServerTime() {
        return SyncDown_GetServerTime;
    }

    //获取客户订单签收地址
    private List<Bas_CustomerLocation_ByWSID> Bas_CustomerLocation_ByWSID;

    /**
     * Same pattern: Bas_CustomerLocation_ByWSID names both the field and the class of its
     * elements.
     */
    public List<Bas_CustomerLocation_ByWSID> getBas_CustomerLocation_ByWSID() {
        return Bas_CustomerLocation_ByWSID;
    }
    /**
     * TMS_CarLoad_DailyRouteDetail is both the field name and the element type; getter only.
     */
    private List<TMS_CarLoad_DailyRouteDetail> TMS_CarLoad_DailyRouteDetail;

    public List<TMS_CarLoad_DailyRouteDetail> getTMS_CarLoad_DailyRouteDetail() {
        return TMS_CarLoad_DailyRouteDetail;
    }
//Wholesaler_服务器端SFA_Order_Header 单据备注、客户电话、签收人及配送备注上传保存
    private List<SFAOrderHeader>SFA_Order_HeaderList;

    /**
     * SFAOrderHeader lists appear in several slots, such as SFA_Order_Header_HS,
     * SFA_Order_Header_PS and Down_Order_SaoMiaoOrderID; each is a separate list.
     */
    public List<SFAOrderHeader> getSFA_Order_HeaderList() {
        return SFA_Order_HeaderList;
    }

    //Wholesaler_服务器端SFA_Order_Line 结算价上传保存
    private List<SFA_Order_Line>SFA_Order_Line_List;

    public List<SFA_Order_Line> getSFA_Order_Line_List() {
        return SFA_Order_Line_List;
    }


    private List<TMSCarLoadStock> TMS_CarLoad_stock;

    /**
     * Holds TMSCarLoadStock rows, whereas TMS_CarLoad_stock20 near the end holds a single
     * InventoryRecordModel.
     */
    public List<TMSCarLoadStock> getTMS_CarLoad_stock() {
        return TMS_CarLoad_stock;
    }
//Wholesaler_服务器端Order 获取订单
private List<Order> SFAOrderID;
    /**
     * SyncDown_PurID also holds Order elements; the code does not relate the two slots.
     */
    public  List<Order> getSFAOrderID() {
        return SFAOrderID;
    }

    //获取关键新产品
    private List<RexiaoData> Bas_Materiel_ImportantProduct;

    public List<RexiaoData> getBas_Materiel_ImportantProduct() {
        return Bas_Materiel_ImportantProduct;
    }
    /**
     * One of the few setters in this part of the class; it stores the given list reference
     * unchanged.
     */
    public void setBas_Materiel_ImportantProduct(List<RexiaoData> bas_Materiel_ImportantProduct) {
        Bas_Materiel_ImportantProduct = bas_Materiel_ImportantProduct;
    }



    //手机店员端申请单实体
    private List<OrderPayeeModel> Fin_OrderPayee_User_Detail;
    public List<OrderPayeeModel> getFin_OrderPayee_User_Detail() {
        return Fin_OrderPayee_User_Detail;
    }
    //申请表头
    private List<SupplyModel> My_bas_applyfrom_supply;

    /**
     * My_bas_applyfrom_supply, Mybas_applyfrom_tocc and MyApp_bas_applyfrom_supply all hold
     * SupplyModel, while the _line slot holds BaseSupply; the similar names belong to distinct
     * fields.
     */
    public List<SupplyModel> getMy_bas_applyfrom_supply() {
        return My_bas_applyfrom_supply;
    }

    //申请表体
    private List<BaseSupply> My_bas_applyfrom_supply_line;

    public List<BaseSupply> getMy_bas_applyfrom_supply_line() {
        return My_bas_applyfrom_supply_line;
    }
    //下载领用
    private List<SupplyModel> Mybas_applyfrom_tocc;

    public List<SupplyModel> getMybas_applyfrom_tocc() {
        return Mybas_applyfrom_tocc;
    }
    //下载申请
    private List<SupplyModel> MyApp_bas_applyfrom_supply;

    public List<SupplyModel> getMyApp_bas_applyfrom_supply() {
        return MyApp_bas_applyfrom_supply;
    }
    //申请礼品照片
    private List<GiftPic> bas_applyfrom_photo;

    /**
     * The field name starts lowercase, but the getter capitalises it, so the accessor is
     * getBas_applyfrom_photo.
     */
    public List<GiftPic> getBas_applyfrom_photo() {
        return bas_applyfrom_photo;
    }


    //下载审批意见
    public List<ApprovalRemark> getApprovalRemark() {
        // Returns the ApprovalRemark list declared near the user-info fields; the bare name
        // resolves to that field, not to the class of the same name.
        return ApprovalRemark;
    }

    //申请单明细
    private List<GiftModel> My_bas_applyfrom_supply_line_Prod;

    /**
     * Holds GiftModel rows, a different element type from the BaseSupply rows held by
     * My_bas_applyfrom_supply_line.
     */
    public List<GiftModel> getMy_bas_applyfrom_supply_line_Prod() {
        return My_bas_applyfrom_supply_line_Prod;
    }


    //联系人
    private List<ContactData> Bas_Contact_CustomerID;


    public List<ContactData> getBas_Contact_CustomerID() {
        return Bas_Contact_CustomerID;
    }

    //库存明细表
    private List<BasMaterielData> DMS_StockDetail;

    /**
     * Another BasMaterielData list, kept apart from the catalogue slots that share its type.
     */
    public List<BasMaterielData> getDMS_StockDetail() {
        return DMS_StockDetail;
    }

    private List<VehicleLocation> Vehicle_Location;

    public List<VehicleLocation> getVehicle_Location() {
        return Vehicle_Location;
    }

    private List<VehicleTrack> Vehicle_Track;

    /**
     * A list of VehicleTrack; Vehicle_Track20 near the end holds one VehicleTrackModel instead.
     */
    public List<VehicleTrack> getVehicle_Track() {
        return Vehicle_Track;
    }

    private List<VehicleTrackCustomer> Vehicle_TrackCustomer;

    public List<VehicleTrackCustomer> getVehicle_TrackCustomer() {
        return Vehicle_TrackCustomer;
    }

    //配送状态表tms_delivery_order_status  更新
    private List<PsOrderStatus>TMS_Delivery_Order_Status;

    public List<PsOrderStatus> getTMS_Delivery_Order_Status() {
        return TMS_Delivery_Order_Status;
    }
    //销售单上传服务器

    private List<OrderNoModel> Upload_SFA_Order_Header;

    /**
     * OrderNoModel is the element type of many upload slots, including
     * Upload_TMSCarLoad_SFA_Order_Header, Upload_SFA_Order_Header_Update and several public fields
     * at the end of the class.
     */
    public List<OrderNoModel> getUpload_SFA_Order_Header() {
        return Upload_SFA_Order_Header;
    }

    private List<OrderNoModel> Upload_TMSCarLoad_SFA_Order_Header;

    public List<OrderNoModel> getUpload_TMSCarLoad_SFA_Order_Header() {
        return Upload_TMSCarLoad_SFA_Order_Header;
    }

    private List<TMSCheckCredit> Check_Creditamount_App;

    public List<TMSCheckCredit> getCheck_Creditamount_App() {
        return Check_Creditamount_App;
    }

    //客户在途批量更新

    private List<RevokeOrderModel> Upload_SFA_Order_Header_status_up;

    /**
     * RevokeOrderModel is also the element type of the public Upload_SFA_Order_Header_Del field at
     * the end of the class.
     */
    public List<RevokeOrderModel> getUpload_SFA_Order_Header_status_up() {
        return Upload_SFA_Order_Header_status_up;
    }

    //供应商信息

    private List<BaseVendorModel>Bas_VendorWS_List;

    public List<BaseVendorModel> getBas_VendorWS_List() {
        return Bas_VendorWS_List;
    }
    //仓库信息

    private List<BaseWareHouse> Bas_Warehouse_List;
    public List<BaseWareHouse> getBas_Warehouse_List() {
        return Bas_Warehouse_List;
    }

    //供应商下产品目录

    private List<BasMaterielData>Bas_CustMateriel_ByMonth_Vendor;


    public List<BasMaterielData> getBas_CustMateriel_ByMonth_Vendor() {
        return Bas_CustMateriel_ByMonth_Vendor;
    }

    private List<CgOrderModel> DMS_pur_bill_List;

    /**
     * The three purchase slots here use three different element types, CgOrderModel,
     * CgOrderLineModel and CgOrderHeadModel; DMS_pur_bill_List20 and DMS_pur_bills_Detail20 later
     * hold single CgHisModel and CgDetailModel objects.
     */
    public List<CgOrderModel> getDMS_pur_bill_List() {
        return DMS_pur_bill_List;
    }

    private List<CgOrderLineModel> DMS_pur_bills_line;

    public List<CgOrderLineModel> getDMS_pur_bills_line() {
        return DMS_pur_bills_line;
    }

    private List<CgOrderHeadModel> DMS_pur_bills_Detail;

    public List<CgOrderHeadModel> getDMS_pur_bills_Detail() {
        return DMS_pur_bills_Detail;
    }


    private List<CgOrderCode> Upload_DMS_Pur_Order_Save;

    public List<CgOrderCode> getUpload_DMS_Pur_Order_Save() {
        return Upload_DMS_Pur_Order_Save;
    }


    private List<DgOrderLine> DMS_PLANOrder_Header;

    /**
     * Holds DgOrderLine elements, while DMS_PLANOrder_Header_List and its 20 counterpart hold
     * DgOrderHeader; rely on the declared types rather than the names when reading these slots.
     */
    public List<DgOrderLine> getDMS_PLANOrder_Header() {
        return DMS_PLANOrder_Header;
    }


    private List<DgOrderHeader> DMS_PLANOrder_Header_List;

    public List<DgOrderHeader> getDMS_PLANOrder_Header_List() {
        return DMS_PLANOrder_Header_List;
    }

    //下载特定栏管理员(董事长)
    private List<GxzfM1Model> Down_ManagerUserList;

    public List<GxzfM1Model> getDown_ManagerUserList() {
        return Down_ManagerUserList;
    }


    //装车 上传bills  装车
    private List<ZxOrderNoModel> Upload_TMS_CarLoad_Item_Bill;

    /**
     * ZxOrderNoModel is also the element type of Upload_TMS_CarUnLoad_Item_Bill and
     * TMS_CarLoad_Item_Bill_Update.
     */
    public List<ZxOrderNoModel> getUpload_TMS_CarLoad_Item_Bill() {
        return Upload_TMS_CarLoad_Item_Bill;
    }


    private List<ZxOrderNoModel> Upload_TMS_CarUnLoad_Item_Bill;

    public List<ZxOrderNoModel> getUpload_TMS_CarUnLoad_Item_Bill() {
        return Upload_TMS_CarUnLoad_Item_Bill;
    }

    //问卷调查

    private List<QustionModel> Bas_LastVisit_Questionnaire;

    public List<QustionModel> getBas_LastVisit_Questionnaire() {
        return Bas_LastVisit_Questionnaire;
    }


    private List<AddNewCustomer> SyncDown_IsName;

    /**
     * Holds AddNewCustomer, whereas Down_IsName_Info holds SimilarCustomer, a different type.
     */
    public List<AddNewCustomer> getSyncDown_IsName() {
        return SyncDown_IsName;
    }

    //订单修改 SFA_Order_Header
    private List<OrderNoModel> Upload_SFA_Order_Header_Update;

    public List<OrderNoModel> getUpload_SFA_Order_Header_Update() {
        return Upload_SFA_Order_Header_Update;
    }


    //上传新增客户
    private List<CustomerData> Upload_Bas_NewCustomer;

    public List<CustomerData> getUpload_Bas_NewCustomer() {
        return Upload_Bas_NewCustomer;
    }

    //上传新增联系人
    private List<ContactData> Upload_Bas_NewContact;

    public List<ContactData> getUpload_Bas_NewContact() {
        return Upload_Bas_NewContact;
    }


    //逾未提醒
    private List<YwkhHeadModel> SyncDown_YIWanTiXingList;

    /**
     * YwkhHeadModel here and YwkhDetailModel in the next slot; the two are filled independently.
     */
    public List<YwkhHeadModel> getSyncDown_YIWanTiXingList() {
        return SyncDown_YIWanTiXingList;
    }
    //逾未提醒
    private List<YwkhDetailModel> SyncDown_YIWanTiXingDetail;

    public List<YwkhDetailModel> getSyncDown_YIWanTiXingDetail() {
        return SyncDown_YIWanTiXingDetail;
    }


    private List<CustomerSaleModel> SyncDown_Order_REPORT;

    public List<CustomerSaleModel> getSyncDown_Order_REPORT() {
        return SyncDown_Order_REPORT;
    }

    //下载同期促销
    private List<PromDuringModel> Bas_sales_periodpromotion_detail;
    public List<PromDuringModel> getBas_sales_periodpromotion_detail() {
        return Bas_sales_periodpromotion_detail;
    }

    //利润计算
    private List<SFA_Order_Header_Detail> SyncDown_fin_arap_bill_Detail;

    /**
     * The same SFA_Order_Header_Detail element type used by the order-detail slots, kept in its
     * own list.
     */
    public List<SFA_Order_Header_Detail> getSyncDown_fin_arap_bill_Detail() {
        return SyncDown_fin_arap_bill_Detail;
    }

    private List<SFA_Order_Line> SyncDown_fin_arap_bills;

    /**
     * The getter's name has an SFA_ prefix that the field lacks, so callers reach
     * SyncDown_fin_arap_bills through getSFA_SyncDown_fin_arap_bills.
     */
    public List<SFA_Order_Line> getSFA_SyncDown_fin_arap_bills() {
        return SyncDown_fin_arap_bills;
    }


    //随车清单
    private List<OrderNoModel> Upload_TMS_DMS_WHS_BILL;

    public List<OrderNoModel> getUpload_TMS_DMS_WHS_BILL() {
        return Upload_TMS_DMS_WHS_BILL;
    }

    private List<HasVateModel> Down_bas_customer_finance;

    public List<HasVateModel> getDown_bas_customer_finance() {
        return Down_bas_customer_finance;
    }

    //订单合计
    private List<CalcuMaterModel> SFA_Order_Header_Sum_Detail;

    /**
     * Holds CalcuMaterModel rows; getter only.
     */
    public List<CalcuMaterModel> getSFA_Order_Header_Sum_Detail() {
        return SFA_Order_Header_Sum_Detail;
    }

    //可换货订单
    private List<SFAOrderHeader> SFA_Order_Header_HS;

    public List<SFAOrderHeader> getSFA_Order_Header_HS() {
        return SFA_Order_Header_HS;
    }

    private List<SFA_Order_Header_Detail> SFA_Order_Header_Detail_HS;

    /**
     * SFA_Order_Header_Detail_HS20 near the end holds the same element type in a separate slot.
     */
    public List<SFA_Order_Header_Detail> getSFA_Order_Header_Detail_HS() {
        return SFA_Order_Header_Detail_HS;
    }



    private List<BarCodeModel> Down_MaterBarcode;

    public List<BarCodeModel> getDown_MaterBarcode() {
        return Down_MaterBarcode;
    }




    private List<CustomerPay>bas_customer_EndRPBalance;

    /**
     * The field name begins lowercase; the accessor is getBas_customer_EndRPBalance.
     */
    public List<CustomerPay> getBas_customer_EndRPBalance() {
        return bas_customer_EndRPBalance;
    }




    //装车单修改
    private List<ZxOrderNoModel> TMS_CarLoad_Item_Bill_Update;

    public List<ZxOrderNoModel> getTMS_CarLoad_Item_Bill_Update() {
        return TMS_CarLoad_Item_Bill_Update;
    }


    //判断采购单是否能修改
    private List<Order> SyncDown_PurID;

    public List<Order> getSyncDown_PurID() {
        return SyncDown_PurID;
    }

    //客户下产品目录

    private List<BasMaterielData>Bas_CustMateriel_ByMonth_TuiHuo;

    /**
     * One more BasMaterielData catalogue slot, independent of the _Vendor and _HuiShou variants.
     */
    public List<BasMaterielData> getBas_CustMateriel_ByMonth_TuiHuo() {
        return Bas_CustMateriel_ByMonth_TuiHuo;
    }

    //UPLOAD订单
    private List<CgStatusModel> Upload_DMS_Pur_Prder_Audit;

    /**
     * This slot and its _FH sibling both hold CgStatusModel lists in separate fields.
     */
    public List<CgStatusModel> getUpload_DMS_Pur_Prder_Audit() {
        return Upload_DMS_Pur_Prder_Audit;
    }

    //UPLOAD订单发货
    private List<CgStatusModel> Upload_DMS_Pur_Prder_Audit_FH;
    public List<CgStatusModel> getUpload_DMS_Pur_Prder_Audit_FH() {
        return Upload_DMS_Pur_Prder_Audit_FH;
    }



    //上传tms_Delivery签收
    private List<OrderNoModel> Upload_TMS_DMS_WHS_BILL_Update;

    public List<OrderNoModel> getUpload_TMS_DMS_WHS_BILL_Update() {
        return Upload_TMS_DMS_WHS_BILL_Update;
    }

    //查询此经销商必填项
    private CustomerModel SyncDown_Bas_Customer_Online;

    /**
     * A single CustomerModel; SyncDown_Bas_Customer_Online20 near the end is a separate slot of
     * the same type.
     */
    public CustomerModel getSyncDown_Bas_Customer_Online() {
        return SyncDown_Bas_Customer_Online;
    }



    //配送实体
    private DeliveryHisModel SFA_SyncDown_TMS_Delivery_PS;
    /**
     * Declared together with the single DeliveryHisModel slot above; the header and line lists
     * both hold SFAOrderHeader, while the detail list holds DeliveryOrderHead.
     */
    private List<SFAOrderHeader> SFA_Order_Header_PS;
    private List<DeliveryOrderHead> SFA_SyncDown_TMS_Delivery_Order_Detail_PS;
    private List<SFAOrderHeader> SFA_SyncDown_TMS_Delivery_Order_Line_PS;

    public DeliveryHisModel getSFA_SyncDown_TMS_Delivery_PS() {
        return SFA_SyncDown_TMS_Delivery_PS;
    }

    /**
     * The annotation only marks this accessor for callers; the method still returns the stored
     * list exactly as the other getters do.
     */
    @Deprecated
    public List<SFAOrderHeader> getSFA_Order_Header_PS() {
        return SFA_Order_Header_PS;
    }

    public List<DeliveryOrderHead> getSFA_SyncDown_TMS_Delivery_Order_Detail_PS() {
        return SFA_SyncDown_TMS_Delivery_Order_Detail_PS;
    }

    public List<SFAOrderHeader> getSFA_SyncDown_TMS_Delivery_Order_Line_PS() {
        return SFA_SyncDown_TMS_Delivery_Order_Line_PS;
    }

    //签收界面多次下载上传数量
    private List<OrderNoModel>TMS_Delivery_order_PsSave;
    /**
     * Written on one line, with the same plain return as every other getter.
     */
    public List<OrderNoModel>getTMS_Delivery_order_PsSave(){return TMS_Delivery_order_PsSave;}


    private OrderPayListModel Order_Pay_List;
    public OrderPayListModel getOrder_Pay_List() {
        return Order_Pay_List;
    }



    private CxbfVisitHistory Bas_Questionnaire_Detail_ByID;
    public CxbfVisitHistory getBas_Questionnaire_Detail_ByID() {
        return Bas_Questionnaire_Detail_ByID;
    }



    /// wholesaler订单送货实体
    private List<SFA_Order_Header_Detail> SFA_Order_Header_Detail_PS;
    /**
     * Holds SFA_Order_Header_Detail rows; the next slot holds SFA_Order_Line rows, and neither has
     * a setter.
     */
    public List<SFA_Order_Header_Detail> getSFA_Order_Header_Detail_PS() {
        return SFA_Order_Header_Detail_PS;
    }
    private List<SFA_Order_Line> SFA_Order_Line_PS;
    public List<SFA_Order_Line> getSFA_Order_Line_PS() {
        return SFA_Order_Line_PS;
    }


    /// 扫描客户条码
    private List<SFAOrderHeader> Down_Order_SaoMiaoOrderID;
    public List<SFAOrderHeader> getDown_Order_SaoMiaoOrderID() {
        return Down_Order_SaoMiaoOrderID;
    } 
    
    /// 扫描客户条码
    private List<SFAOrderHeader> Order_SaoMiaoOrderID_Up;
    /**
     * These three fields are declared between Order_SaoMiaoOrderID_Up and its getter; their
     * getters follow in the same order.
     */
    private List<BasMaterTypeData> Bas_MaterType;
    private List<BasMaterielData> Bas_CustMateriel_ByMonth_HuiShou;
    private List<WsModel> Bas_Cust2PiName;
    public List<SFAOrderHeader> getOrder_SaoMiaoOrderID_Up() {
        return Order_SaoMiaoOrderID_Up;
    }
    public List<BasMaterTypeData> getBas_MaterType() {
        return Bas_MaterType;
    }
    public List<BasMaterielData> getBas_CustMateriel_ByMonth_HuiShou() {
        return Bas_CustMateriel_ByMonth_HuiShou;
    }
    public List<WsModel> getBas_Cust2PiName() {
        return Bas_Cust2PiName;
    }
/// wholesaler 客户管理
    private List<CustomerData> Bas_Customer_Detail_Order;
    public List<CustomerData> getBas_Customer_Detail_Order() {
        return Bas_Customer_Detail_Order;
    }


    /// 上市新品
    private List<BasePricePolicy> Bas_Customer_Mater_PricePolicy_Online;
    public List<BasePricePolicy> getBas_Customer_Mater_PricePolicy_Online() {
        return Bas_Customer_Mater_PricePolicy_Online;
    }
    private List<CalcuDiscModel> Upload_order_line_discountcost_forApp;

    /**
     * CalcuDiscModel is the element type of this slot, of Upload_SFA_Order_Header_fentan, and of
     * Upload_DMS_PlanOrder_Header_fentan.
     */
    public List<CalcuDiscModel> getUpload_order_line_discountcost_forApp() {
        return Upload_order_line_discountcost_forApp;
    }

    private List<CalcuDiscModel> Upload_SFA_Order_Header_fentan;

    public List<CalcuDiscModel> getUpload_SFA_Order_Header_fentan() {
        return Upload_SFA_Order_Header_fentan;
    }

    ////框架首页 行政拜访
   private List<CustomerData> Down_SFA_SameDay_Visited;
    public List<CustomerData> getDown_SFA_SameDay_Visited() {
        return Down_SFA_SameDay_Visited;
    }
    private List<CustHisVisitModel> Down_SFA_Visit_Detail_ByCustID;
    /**
     * Holds CustHisVisitModel rows, while the same-day slot above holds CustomerData.
     */
    public List<CustHisVisitModel> getDown_SFA_Visit_Detail_ByCustID() {
        return Down_SFA_Visit_Detail_ByCustID;
    }

    //行政
    public List<OfficeData> getSFA_Office() {
        // Reads SFA_Office, which is declared near the top of the class next to SFA_Att_Time.
        return SFA_Office;
    }

    //行政
    public List<SFA_Att_Time> getSFA_Att_Time() {
        // Returns the SFA_Att_Time field; a bare SFA_Att_Time in an expression here means the
        // field, not the imported class.
        return SFA_Att_Time;
    }


    private List<ReportMenuModel> Down_Sys_Module_Report;
    public List<ReportMenuModel> getDown_Sys_Module_Report() {
        return Down_Sys_Module_Report;
    }

    private List<DiscDetailReport> Down_REPORT_DMS_Discount;
    public List<DiscDetailReport> getDown_REPORT_DMS_Discount() {
        return Down_REPORT_DMS_Discount;
    }

    private List<SecondBatchModel> Down_Bas_Warehouse_2P_List;
    public List<SecondBatchModel> getDown_Bas_Warehouse_2P_List() {
        return Down_Bas_Warehouse_2P_List;
    }

    private OrderPrintModel Down_SFA_Order_PLPrint;
    public OrderPrintModel getDown_SFA_Order_PLPrint() {
        return Down_SFA_Order_PLPrint;
    }

    private List<InventoryModel> Down_report_inventory_detail;
    public List<InventoryModel> getDown_report_inventory_detail() {
        return Down_report_inventory_detail;
    }


    private List<BasMaterielData> Down_Bas_CustMateriel_ByMonth_HuiShou_JG;
    public List<BasMaterielData> getDown_Bas_CustMateriel_ByMonth_HuiShou_JG() {
        return Down_Bas_CustMateriel_ByMonth_HuiShou_JG;
    }

    /**
     * VisitCustomerModel is the type of several single-object slots: this one,
     * Down_SFA_Visit_History_Online, Down_SFA_DailyRoute_Detail_GX_OnLine and their 20
     * counterparts.
     */
    private VisitCustomerModel Down_SFA_DailyRoute_Detail_OnLine;
    public VisitCustomerModel getDown_SFA_DailyRoute_Detail_OnLine() {
        return Down_SFA_DailyRoute_Detail_OnLine;
    }

    private VisitCustomerModel Down_SFA_Visit_History_Online;
    public VisitCustomerModel getDown_SFA_Visit_History_Online() {
        return Down_SFA_Visit_History_Online;
    }


    private  List<BaseCustType> Bas_CustType;
    public  List<BaseCustType> getBas_CustType() {
        return Bas_CustType;
    }

    private List<CustCollectModel> Down_report_FIN_CustAcct_YSDZ;
    public List<CustCollectModel> getDown_report_FIN_CustAcct_YSDZ() {
        return Down_report_FIN_CustAcct_YSDZ;
    }

    /**
     * Holds VisitStepModel rows; the task slot below holds VisitTaskModel rows.
     */
    private List<VisitStepModel> Down_SFA_Step_OnLine;
    public List<VisitStepModel> getDown_SFA_Step_OnLine() {
        return Down_SFA_Step_OnLine;
    }

    private List<VisitTaskModel> Down_SFA_Task_OnLine;
    public List<VisitTaskModel> getDown_SFA_Task_OnLine() {
        return Down_SFA_Task_OnLine;
    }



    private List<VisitTaskInProgress>Down_SFA_Visit_InProgress;
    public List<VisitTaskInProgress> getDown_SFA_Visit_InProgress() {
        return Down_SFA_Visit_InProgress;
    }

    private List<VisitPhotoModel>Down_SFA_Visit_Photo_OnLine;
    public List<VisitPhotoModel> getDown_SFA_Visit_Photo_OnLine() {
        return Down_SFA_Visit_Photo_OnLine;
    }


    private SalePromModel Bas_Customer_Mater_Promotion_OnLine;
    public SalePromModel getBas_Customer_Mater_Promotion_OnLine() {
        return Bas_Customer_Mater_Promotion_OnLine;
    }

    private VisitAbnormalModel Down_SFA_Visit_ByVisitID;
    public VisitAbnormalModel getDown_SFA_Visit_ByVisitID() {
        return Down_SFA_Visit_ByVisitID;
    }
    /**
     * RestPayment lists appear in this slot and its Upload_ sibling below, as separate fields.
     */
    private List<RestPayment> Planorderid_Overcharging;
    public List<RestPayment> getPlanorderid_Overcharging() {
        return Planorderid_Overcharging;
    }

    private List<RestPayment> Upload_Planorderid_Overcharging;
    public List<RestPayment> getUpload_Planorderid_Overcharging() {
        return Upload_Planorderid_Overcharging;
    }

    private List<GoodsTrackModel> Down_DMS_Product_Tracking;
    public List<GoodsTrackModel> getDown_DMS_Product_Tracking() {
        return Down_DMS_Product_Tracking;
    }


    private List<SimilarCustomer> Down_IsName_Info;

    public List<SimilarCustomer> getDown_IsName_Info() {
        return Down_IsName_Info;
    }


    /**
     * Returns Bas_Customer, declared far above near the user-info fields.
     */
    public List<CustomerData> getBas_Customer() {
        return Bas_Customer;
    }
    private List<PayWayModel> Bas_payment_methods;

    public List<PayWayModel> getBas_payment_methods() {
        return Bas_payment_methods;
    }

    private List<CustDriverModel>Down_CheXiaoUser;
    public List<CustDriverModel> getDown_CheXiaoUser() {
            return Down_CheXiaoUser;
    }

    private List<B2BPayInfoModel>Down_SFA_B2BOrder_Pay;
    public List<B2BPayInfoModel> getDown_SFA_B2BOrder_Pay() {
        return Down_SFA_B2BOrder_Pay;
    }


    /**
     * Another CustomerData list, separate from Bas_Customer and the other customer slots.
     */
    private List<CustomerData> Bas_Customer_New;
    public List<CustomerData> getBas_Customer_New() {
        return Bas_Customer_New;
    }

    private List<OrderNoModel> Upload_DMS_WHS_BILL_Save;
    public List<OrderNoModel> getUpload_DMS_WHS_BILL_Save() {
        return Upload_DMS_WHS_BILL_Save;
    }
    private List<DbBillListModel> Down_DMS_WHS_BILL_List;
    public List<DbBillListModel> getDown_DMS_WHS_BILL_List() {
        return Down_DMS_WHS_BILL_List;
    }

    private List<BasMaterielData> Down_DMS_WHS_BILLMateriel_ByMonth;
    public List<BasMaterielData> getDown_DMS_WHS_BILLMateriel_ByMonth() {
        return Down_DMS_WHS_BILLMateriel_ByMonth;
    }

    /**
     * A single DbBillDetailModel, while the list slot above holds DbBillListModel rows.
     */
    private DbBillDetailModel Down_DMS_WHS_BILL_Detail;
    public DbBillDetailModel getDown_DMS_WHS_BILL_Detail() {
        return Down_DMS_WHS_BILL_Detail;
    }
    private List<BasMaterielData> Down_DMS_WHS_BILL_stock_Detail;
    public List<BasMaterielData> getDown_DMS_WHS_BILL_stock_Detail() {
        return Down_DMS_WHS_BILL_stock_Detail;
    }

    private DbBillPrintModel Down_DMS_WHS_BILL_Detail_Print;
    public DbBillPrintModel getDown_DMS_WHS_BILL_Detail_Print() {
        return Down_DMS_WHS_BILL_Detail_Print;
    }



    private VisitCustomerModel Down_SFA_DailyRoute_Detail_GX_OnLine;
    public VisitCustomerModel getDown_SFA_DailyRoute_Detail_GX_OnLine() {
        return Down_SFA_DailyRoute_Detail_GX_OnLine;
    }

///////////////物流管理 start
    private List<TMS_CarLoad_Warehouse> Down_TMS_CarLoad_Warehouse_QX;
    /**
     * Its element type, TMS_CarLoad_Warehouse, is also the name of the public field declared
     * earlier; inside this class an expression with that bare name means the earlier field.
     */
    public List<TMS_CarLoad_Warehouse> getDown_TMS_CarLoad_Warehouse_QX() {
        return Down_TMS_CarLoad_Warehouse_QX;
    }


////////////物流管理 end

    private List<CustTotalCollectModel> Down_REPORT_FIN_Trade_Flows_YS;

    public List<CustTotalCollectModel> getDown_REPORT_FIN_Trade_Flows_YS() {
        return Down_REPORT_FIN_Trade_Flows_YS;
    }

    /////////////////////////////采退start

    private List<BillTypeModel> Down_OrderType;
    public List<BillTypeModel> getDown_OrderType() {
        return Down_OrderType;
    }


    /**
     * A single BillListModel; the apply slots below hold QtglListModel and QtDetailModel objects.
     */
    private BillListModel Down_ori_archive_bill;
    public BillListModel getDown_ori_archive_bill() {
        return Down_ori_archive_bill;
    }

    private QtglListModel Down_ori_apply_bill_List;
    public QtglListModel getDown_ori_apply_bill_List() {
        return Down_ori_apply_bill_List;
    }

    private QtDetailModel Down_ori_apply_bill_Detail;
    public QtDetailModel getDown_ori_apply_bill_Detail() {
        return Down_ori_apply_bill_Detail;
    }

     private List<CustomerData> Down_Bas_Customer_DangAnPu;
    public List<CustomerData> getDown_Bas_Customer_DangAnPu() {
        return Down_Bas_Customer_DangAnPu;
    }

    private ZxListModel TMS_CarLoad_Bills_ForWarehouseManager;
    public ZxListModel getTMS_CarLoad_Bills_ForWarehouseManager() {
        return TMS_CarLoad_Bills_ForWarehouseManager;
    }

    /**
     * Holds BasMaterielData rows, while the slot above holds a single ZxListModel.
     */
    private List<BasMaterielData> TMS_CarLoad_Bills_ForWarehouseManager_Detail;
    public List<BasMaterielData> getTMS_CarLoad_Bills_ForWarehouseManager_Detail() {
        return TMS_CarLoad_Bills_ForWarehouseManager_Detail;
    }
    ///////////////采退end


    private List<BaseDiscountPolicy> pr_GetSalesDiscountForCustMater_App;
    /**
     * The field name starts with lowercase pr; the getter capitalises it to
     * getPr_GetSalesDiscountForCustMater_App.
     */
    public List<BaseDiscountPolicy> getPr_GetSalesDiscountForCustMater_App() {
        return pr_GetSalesDiscountForCustMater_App;
    }


    //客户分组
    private List<BaseCustGroup> Down_bas_custgroup_customerid;
    public List<BaseCustGroup> getDown_bas_custgroup_customerid() {
        return Down_bas_custgroup_customerid;
    }
///////计划订单 start
    private List<OrderNoModel> Upload_DMS_PlanOrder;
    public List<OrderNoModel> getUpload_DMS_PlanOrder() {
        return Upload_DMS_PlanOrder;
    }

    /**
     * DgHisModel here; the public Down_DMS_PLANOrder_HeaderForFinBill near the end has the same
     * type in its own slot.
     */
    private DgHisModel DMS_PLANOrder_Header_His;
    public DgHisModel getDMS_PLANOrder_Header_His() {
        return DMS_PLANOrder_Header_His;
    }

    private DgHisDetailModel DMS_PLANOrder_Line_His;
    public DgHisDetailModel getDMS_PLANOrder_Line_His() {
        return DMS_PLANOrder_Line_His;
    }

    private PsdhModel Down_NeedDelivery_Orders;
    public PsdhModel getDown_NeedDelivery_Orders() {
        return Down_NeedDelivery_Orders;
    }

    /**
     * Another CalcuDiscModel list, independent of the two upload slots of that type above.
     */
    private List<CalcuDiscModel>Upload_DMS_PlanOrder_Header_fentan;
    public List<CalcuDiscModel> getUpload_DMS_PlanOrder_Header_fentan() {
        return Upload_DMS_PlanOrder_Header_fentan;
    }

    private DgCustModel SyncDown_PlanOrder_Bas_Customer_Online;
    public DgCustModel getSyncDown_PlanOrder_Bas_Customer_Online() {
        return SyncDown_PlanOrder_Bas_Customer_Online;
    }

    private List<UserOfCustModel> Down_Bas_Customer_Salemanid;
    public List<UserOfCustModel> getDown_Bas_Customer_Salemanid() {
        return Down_Bas_Customer_Salemanid;
    }

/*客户接口下载优化*/
    private CustomerModel SyncDown_Bas_Customer_Online20;
    /**
     * CustomerModel again, as in SyncDown_Bas_Customer_Online; the two slots are independent.
     */
    public CustomerModel getSyncDown_Bas_Customer_Online20() {
        return SyncDown_Bas_Customer_Online20;
    }

    private CustomerModel Bas_Customer_Manage20;
    public CustomerModel getBas_Customer_Manage20() {
        return Bas_Customer_Manage20;
    }

    private List<CustomerData> TMS_CarLoad_Customer20;
    public List<CustomerData> getTMS_CarLoad_Customer20() {
        return TMS_CarLoad_Customer20;
    }

    /**
     * A single OrderDetailModel, whereas SFA_Order_Header_Detail without the suffix is a list of
     * SFA_Order_Header_Detail.
     */
    private OrderDetailModel SFA_Order_Header_Detail20;
    public OrderDetailModel getSFA_Order_Header_Detail20() {
        return SFA_Order_Header_Detail20;
    }


    /**
     * A single CustDetailModel, while Bas_Customer_Detail holds a list of CustomerData.
     */
    private CustDetailModel Bas_Customer_Detail20;
    public CustDetailModel getBas_Customer_Detail20() {
        return Bas_Customer_Detail20;
    }

    /**
     * The three analysis slots starting here use three different types: CustDynamicModel,
     * CustAnalyzeModel and CustomerAnalysisModel.
     */
    private CustDynamicModel Bas_Customer_Bydanalyse;
    public CustDynamicModel getBas_Customer_Bydanalyse() {
        return Bas_Customer_Bydanalyse;
    }

    private CustAnalyzeModel Bas_Customer_ByPortrait;
    public CustAnalyzeModel getBas_Customer_ByPortrait() {
        return Bas_Customer_ByPortrait;
    }

    private CustomerAnalysisModel Bas_Customer_Analyse;

    public CustomerAnalysisModel getBas_Customer_Analyse() {
        return Bas_Customer_Analyse;
    }

    private VisitCustomerModel Down_SFA_DailyRoute_Detail_OnLine20;
    public VisitCustomerModel getDown_SFA_DailyRoute_Detail_OnLine20() {
        return Down_SFA_DailyRoute_Detail_OnLine20;
    }


    private VisitCustomerModel Down_SFA_DailyRoute_Detail_GX_OnLine20;
    public VisitCustomerModel getDown_SFA_DailyRoute_Detail_GX_OnLine20() {
        return Down_SFA_DailyRoute_Detail_GX_OnLine20;
    }

    private VisitCustomerModel Down_SFA_Visit_History_Online20;
    public VisitCustomerModel getDown_SFA_Visit_History_Online20() {
        return Down_SFA_Visit_History_Online20;
    }

    /**
     * Same DgOrderHeader element type as DMS_PLANOrder_Header_List, kept in its own list.
     */
    private List<DgOrderHeader> DMS_PLANOrder_Header_List20;
    public List<DgOrderHeader> getDMS_PLANOrder_Header_List20() {
        return DMS_PLANOrder_Header_List20;
    }

    private List<SFA_Order_Header_Detail> SFA_Order_Header_Detail_HS20;

    public List<SFA_Order_Header_Detail> getSFA_Order_Header_Detail_HS20() {
        return SFA_Order_Header_Detail_HS20;
    }

    private List<VisitTaskInProgress>Down_SFA_Visit_InProgress20;
    public List<VisitTaskInProgress> getDown_SFA_Visit_InProgress20() {
        return Down_SFA_Visit_InProgress20;
    }

    /**
     * A single TruckLoadModel, unlike the TMS_CarLoad_Bill_Adv list near the top.
     */
    private TruckLoadModel TMS_CarLoad_Bill_Adv20;
    public TruckLoadModel getTMS_CarLoad_Bill_Adv20() {
        return TMS_CarLoad_Bill_Adv20;
    }

    private BarCodeDeliveryModel TMS_Delivery_AppSaoMiao20;
    public BarCodeDeliveryModel getTMS_Delivery_AppSaoMiao20() {
        return TMS_Delivery_AppSaoMiao20;
    }


    private PsOrderModel TMS_Delivery_OrderDetail_AppSaoMiao20;
    public PsOrderModel getTMS_Delivery_OrderDetail_AppSaoMiao20() {
        return TMS_Delivery_OrderDetail_AppSaoMiao20;
    }


    private ZxOrderModel TMS_CarLoad_Detail_Adv20;
    public ZxOrderModel getTMS_CarLoad_Detail_Adv20() {
        return TMS_CarLoad_Detail_Adv20;
    }

    /**
     * A single InventoryRecordModel; TMS_CarLoad_stock holds a TMSCarLoadStock list instead.
     */
    private InventoryRecordModel TMS_CarLoad_stock20;
    public InventoryRecordModel getTMS_CarLoad_stock20() {
        return TMS_CarLoad_stock20;
    }

    private List<SFA_Att_Time>SFA_Att_Time20;
    public List<SFA_Att_Time> getSFA_Att_Time20() {
        return SFA_Att_Time20;
    }

    private List<SFA_TIMECARD_List>SFA_TIMECARD_List20;
    public List<SFA_TIMECARD_List> getSFA_TIMECARD_List20() {
        return SFA_TIMECARD_List20;
    }

    //查询考勤打卡信息
    private List<GetAttByDateModel>getAttByDate20;
    public List<GetAttByDateModel> getGetAttByDate20() {
        return getAttByDate20;
    }

    private List<Bas_Message> Bas_Message20_ByUserID;

    public List<Bas_Message> getBas_Message20_ByUserID() {
        return Bas_Message20_ByUserID;
    }

    /**
     * A single DbHisBillModel, unlike the DbBillListModel list held by Down_DMS_WHS_BILL_List.
     */
    private DbHisBillModel Down_DMS_WHS_BILL_List20;

    public DbHisBillModel getDown_DMS_WHS_BILL_List20() {
        return Down_DMS_WHS_BILL_List20;
    }

    private List<VehicleData>Bas_Vehicle_CarNumber;

    public List<VehicleData> getBas_Vehicle_CarNumber() {
        return Bas_Vehicle_CarNumber;
    }

    private VehicleTrackModel Vehicle_Track20;

    public VehicleTrackModel getVehicle_Track20() {
        return Vehicle_Track20;
    }

    private CgHisModel DMS_pur_bill_List20;
    public CgHisModel getDMS_pur_bill_List20() {
        return DMS_pur_bill_List20;
    }

    private CgDetailModel DMS_pur_bills_Detail20;
    public CgDetailModel getDMS_pur_bills_Detail20() {
        return DMS_pur_bills_Detail20;
    }


    /**
     * A single VisitHisModel, whereas Down_SFA_Task_OnLine holds a list of VisitTaskModel.
     */
    private VisitHisModel Down_SFA_Task_OnLine20;

    public VisitHisModel getDown_SFA_Task_OnLine20() {
        return Down_SFA_Task_OnLine20;
    }

    //SFA_Order_Header 下载合同表头
    private List<JsddData> SFA_Order_Header_Pay;

    public List<JsddData> getSFA_Order_Header_Pay() {
        return SFA_Order_Header_Pay;
    }

    /**
     * Stores the list reference; the 20 slot below has no setter of its own.
     */
    public void setSFA_Order_Header_Pay(List<JsddData> SFA_Order_Header_Pay) {
        this.SFA_Order_Header_Pay = SFA_Order_Header_Pay;
    }

    /**
     * Same JsddData element type as SFA_Order_Header_Pay, but only readable through its getter.
     */
    private List<JsddData> SFA_Order_Header_Pay20;

    public List<JsddData> getSFA_Order_Header_Pay20() {
        return SFA_Order_Header_Pay20;
    }
    private BillOrderModel SFA_Order_Header_Detail20_byarapid;

    public BillOrderModel getSFA_Order_Header_Detail20_byarapid() {
        return SFA_Order_Header_Detail20_byarapid;
    }

    /**
     * A single SpglModel, while SFA_SyncDown_Approvers_Detail below holds SpglItemModel rows.
     */
    private SpglModel SFA_SyncDown_Approvers_list;

    public SpglModel getSFA_SyncDown_Approvers_list() {
        return SFA_SyncDown_Approvers_list;
    }

    private List<PayAccountModel> GetAccountlist;
    public List<PayAccountModel> getGetAccountlist() {
        return GetAccountlist;
    }
    private List<PayResultModel> GetFinRPTradeRecordByID;

    public List<PayResultModel> getGetFinRPTradeRecordByID() {
        return GetFinRPTradeRecordByID;
    }

    private List<SpglItemModel> SFA_SyncDown_Approvers_Detail;

    public List<SpglItemModel> getSFA_SyncDown_Approvers_Detail() {
        return SFA_SyncDown_Approvers_Detail;
    }

    private MemoListModel Down_Bas_Notepad_List;

    public MemoListModel getDown_Bas_Notepad_List() {
        return Down_Bas_Notepad_List;
    }

    private MemoDetailModel Down_Bas_Notepad_DetailByID;

    public MemoDetailModel getDown_Bas_Notepad_DetailByID() {
        return Down_Bas_Notepad_DetailByID;
    }


    /**
     * A list of XdListModel; the next two slots hold single XdPlanModel and XdDetailModel objects.
     */
    private List<XdListModel>SyncDown_VisitCheck_ByManager;
    public List<XdListModel> getSyncDown_VisitCheck_ByManager() {
        return SyncDown_VisitCheck_ByManager;
    }

    private   XdPlanModel SyncDown_factVisitdanalyse_ByUser;

    public XdPlanModel getSyncDown_factVisitdanalyse_ByUser() {
        return SyncDown_factVisitdanalyse_ByUser;
    }

    private  XdDetailModel SyncDown_planVisitdanalyse_ByUser;

    public XdDetailModel getSyncDown_planVisitdanalyse_ByUser() {
        return SyncDown_planVisitdanalyse_ByUser;
    }

    private List<TreeItem>Down_ManagerUserTree;
    public List<TreeItem> getDown_ManagerUserTree() {
        return Down_ManagerUserTree;
    }

    private List<DeliveryOrderModel>Tms_Order_Count;
    public List<DeliveryOrderModel> getTms_Order_Count() {
        return Tms_Order_Count;
    }

    /**
     * Another OrderHisModel slot, independent of SFA_Order_Header.
     */
    private OrderHisModel TMS_CarLoad_SFA_Order_Header;

    public OrderHisModel getTMS_CarLoad_SFA_Order_Header() {
        return TMS_CarLoad_SFA_Order_Header;
    }

    private OrderTmsHeaderModel TMS_CarLoad_SFA_Order_Header_Detail;

    public OrderTmsHeaderModel getTMS_CarLoad_SFA_Order_Header_Detail() {
        return TMS_CarLoad_SFA_Order_Header_Detail;
    }

    /**
     * This slot and the two below each hold a separate SaleManModel list.
     */
    private List<SaleManModel> Down_Bas_Customer_Salesman;
    public List<SaleManModel> getDown_Bas_Customer_Salesman() {
        return Down_Bas_Customer_Salesman;
    }
    private List<SaleManModel> Down_SalesUser;
    public List<SaleManModel> getDown_SalesUser() {
        return Down_SalesUser;
    }
    private List<SaleManModel> Down_NoSalesUser;
    public List<SaleManModel> getDown_NoSalesUser() {
        return Down_NoSalesUser;
    }


    private FinanBillModel Fin_Payee_AllDetail_ToApp;
    public FinanBillModel getFin_Payee_AllDetail_ToApp() {
        return Fin_Payee_AllDetail_ToApp;
    }

    private List<PayName> Down_AccountItem;
    public List<PayName> getDown_AccountItem() {
        return Down_AccountItem;
    }

    public void setDown_AccountItem(List<PayName> down_AccountItem) {
        Down_AccountItem = down_AccountItem;
    }
    /**
     * PayName is also the element type of Down_AccountItem; each slot has its own getter and
     * setter.
     */
    private  List<PayName> Upload_Apply_Other_RealPayment;

    public List<PayName> getUpload_Apply_Other_RealPayment() {
        return Upload_Apply_Other_RealPayment;
    }

    public void setUpload_Apply_Other_RealPayment(List<PayName> upload_Apply_Other_RealPayment) {
        Upload_Apply_Other_RealPayment = upload_Apply_Other_RealPayment;
    }

    private HistoryListApplyModel Down_Apply_Other_RealPaymentList;

    public HistoryListApplyModel getDown_Apply_Other_RealPaymentList() {
        return Down_Apply_Other_RealPaymentList;
    }

    public void setDown_Apply_Other_RealPaymentList(HistoryListApplyModel down_Apply_Other_RealPaymentList) {
        Down_Apply_Other_RealPaymentList = down_Apply_Other_RealPaymentList;
    }

    /**
     * The setter stores the given Apply_Other_ApplyModel reference; null is accepted.
     */
    private Apply_Other_ApplyModel  Down_Apply_Other_RealPaymentDetail;

    public Apply_Other_ApplyModel getDown_Apply_Other_RealPaymentDetail() {
        return Down_Apply_Other_RealPaymentDetail;
    }

    public void setDown_Apply_Other_RealPaymentDetail(Apply_Other_ApplyModel down_Apply_Other_RealPaymentDetail) {
        Down_Apply_Other_RealPaymentDetail = down_Apply_Other_RealPaymentDetail;
    }

    private  List<BaseValue> Down_SaleSource;

    public List<BaseValue> getDown_SaleSource() {
        return Down_SaleSource;
    }

    public void setDown_SaleSource(List<BaseValue> down_SaleSource) {
        Down_SaleSource = down_SaleSource;
    }

    /**
     * Public with no accessor; read and written only as a field.
     */
    public CustPlanOrderModel Down_Customer_PlanOrder_Header_List;


    public CustPlanOrderHeadModel Down_Customer_PlanOrder_Header_Details;
    /**
     * One of the few 20 slots with a setter; it stores the given reference unchanged.
     */
    private Bas_Customer_Manage_Change Bas_Customer_Manage_ByCharge20;

    public Bas_Customer_Manage_Change getBas_Customer_Manage_ByCharge20() {
        return Bas_Customer_Manage_ByCharge20;
    }

    public void setBas_Customer_Manage_ByCharge20(Bas_Customer_Manage_Change bas_Customer_Manage_ByCharge20) {
        Bas_Customer_Manage_ByCharge20 = bas_Customer_Manage_ByCharge20;
    }

    private PrebillModel Down_Dms_whs_prebill;
    public PrebillModel getDown_Dms_whs_prebill() {
        return Down_Dms_whs_prebill;
    }
    private List<Whs_busy_type> Down_whs_busy_type;
    public List<Whs_busy_type> getDown_whs_busy_type() {
        return Down_whs_busy_type;
    }

    /**
     * Holds PrebillResult rows, while Down_Dms_whs_prebill above holds a single PrebillModel.
     */
    private List<PrebillResult>  Upload_DMS_WHS_BILL_QRCRK_Save;

    public List<PrebillResult> getUpload_DMS_WHS_BILL_QRCRK_Save() {
        return Upload_DMS_WHS_BILL_QRCRK_Save;
    }

    private WHSBillDetailModel Down_DMS_WHS_BILL_ListByOrderType_Detail;

    public WHSBillDetailModel getDown_DMS_WHS_BILL_ListByOrderType_Detail() {
        return Down_DMS_WHS_BILL_ListByOrderType_Detail;
    }

    /**物料标签名*/
    public BasMaterTagModel SFA_SyncDown_Bas_Materiel_Tag;

    /**我的考勤/我的申请/我的审批数量*/
    public SpglCountModel SFA_SyncDown_Approvers_count;

    /**订单专用销售政策*/
    public SFASalesArgmentModel SFA_SyncDown_SFA_SalesArgment_ChoiceList;

    /**冰柜销售论证详情*/
    public SalesArgmentSalesDeatilModel SyncDown_SFA_SalesArgment_Sales_Deatil;

    /** 经销商后台上传的冰柜留存数据*/
    public CustSalesArgmentModel SyncDownLoadReport_SFA_SalesArgment_List;

    /** 经销商后台上传的客户存量数据*/
    public CustomerModel SyncDownLoadReport_SFA_DailyRoute_Salesman_CustomerList;

    /**下载业务员每月指定的拜访规则*/
    public SFADailyRouteSalesmanRulesModel SyncDownLoadReport_SFA_DailyRoute_Salesman_Rules;

    /**上传业务员每月指定的拜访规则*/
    public List<SFADailyRouteRule> SyncUploadDownLoad_SFA_DailyRoute_Salesman_Rules;

    /**业务员冰柜后台审批日历*/
    public SFADailyRouteCalendarModel SyncDownLoadReport_SFA_DailyRoute_Salesman_Calendar;

    /**业务员冰柜后台的冰柜拜访计划*/
    public SFADailyRouteDeatialModel SyncDownLoadReport_SFA_DailyRoute_Salesman_Detail;
    /**手机端的个人现金池*/
    public CustCashPoolModel SyncDownLoadReport_SFA_CashPool_List;
    /**冰柜后台-费用申请*/
    public CustExchangeListModel SFA_SyncDown_Customer_exchange_List;
    /**累计批次*/
    public List<MaterBatchno> SFA_SyncDown_Mater_batchno;

    /**下载冰柜扫描二维码批次编码和出入库数量的记录*/
    public List<MaterBatchnoStock> SFA_SyncDown_Mater_batchno_Stock ;


    /**
     * From here to the end the fields are public with no getters or setters, so every read and
     * write uses the field directly, and each reads null until assigned.
     */
    public InvStockModel Upload_DMS_Inv_Stock;


    /**
     * This slot and Down_Inv_Stock_Bill_Detail both have type InvStockBillDetailModel; assigning
     * one leaves the other as it was.
     */
    public InvStockBillDetailModel Upload_DMS_Inv_Stock_Bill_Del;

    public InvStockBillDetailModel Down_Inv_Stock_Bill_Detail;


    public WhsStockModel Down_Inv_WhsStock;

    public InvStockBillHisModel Down_Inv_Stock_Bill;


    /**
     * The _Nobatchno slot holds a list of VerificationBoxCodeModel, while the next slot holds a
     * single VerificationBoxCodeTraceModel.
     */
    public List<VerificationBoxCodeModel>  Upload_Verification_Box_Code_Nobatchno;

    public VerificationBoxCodeTraceModel  Upload_Verification_Box_Code;



    public List<WhsBatchInfoByWarehouse> Down_Dms_whs_BatchInfoByWarehouse;


    public ComboPromotionModel  Down_Bas_Materiel_ComboPromotion;


    public List<PurchaseDiscountAttribute>  Down_DMS_PurchaseDiscount_Attribute;
    /**订单合同促销活动*/
    public List<DMSOrderSalesAttribute> DMS_Order_Sales_Attribute;
    /**合同套餐促销活动*/
    public List<OrderSalesType>  DMS_Order_SalesType_Attribute;

    /**一键转单*/
    public List<GenWholesalerOrderModel>  Upload_GenWholesalerOrder;

    /**一键转退单*/
    public List<GenWholesalerOrderModel>  Upload_GenWholesalerTHOrder;

    public List<BasCustomerRequestSetDetail> Bas_Customer_RequestSet_Detail;

    public List<BasUserButtonRight> Down_Bas_User_ButtonRight;

    public GjsqHisDetailModel Down_DMS_PLANOrder_Deatil;

    /**
     * Same DgHisModel type as DMS_PLANOrder_Header_His, kept as its own slot.
     */
    public DgHisModel Down_DMS_PLANOrder_HeaderForFinBill;

    public FlowApprovalDetailsModel Down_SyncDown_GetFlow_Approval_Details;

    public List<FlowByApplyType> Down_SyncDown_GetFlow_ByApplyType;

    public List<TMSCarLoadLocation> Down_TMS_CarLoad_Location;

    /**
     * A third OrderHisModel slot, beside SFA_Order_Header and TMS_CarLoad_SFA_Order_Header.
     */
    public OrderHisModel SFA_Order_Return_Header;

    public List<SummarySfaOrderLineModel> SFA_SummarySfaOrderLineWholesaler;

    public OrderListMaterInfoModel SFA_SyncDown_OrderList_MaterInfo;

    /**
     * OrderNoModel lists recur in the public fields below as well; each field is a separate list.
     */
    public List<OrderNoModel> SFA_SyncUpload_Bas_OrderSetTag;

    public List<OrderNoModel> SFA_SyncUpload_SFA_Order_Header_Open;

    public List<SFADailyRouteDetailLine> SFA_SyncUpload_Sfa_DailyRoute_DetailByguid;

    public List<SFADailyRouteListModel> SFA_SyncUpload_Sfa_DailyRoute_list;

    public List<BasCustomerDyMaterielModel> SyncDown_Bas_Customer_DyMateriel;

    public List<OrderNoModel> TMS_Delivery_order_PsShenHe;

    public List<OrderNoModel> Upload_DMS_PriceChange_Save;

    public List<OrderNoModel> Upload_DMS_WHS_BILL_QTCRK_Audit;

    public List<FlowSubmitSatus> Upload_Flow_Service_Node_AuditOperation;

    /**
     * Holds PlanOrderNoModel rather than the OrderNoModel used by the other audit upload slots.
     */
    public List<PlanOrderNoModel> Upload_PlanOrder_Audit;

    /**
     * Holds RevokeOrderModel, the same element type as Upload_SFA_Order_Header_status_up.
     */
    public List<RevokeOrderModel> Upload_SFA_Order_Header_Del;

    public List<OrderNoModel> Upload_SFA_Order_Header_UpdateByAudit;

    public List<OrderNoModel> Upload_Sales_order_Audit;

    public List<OrderNoModel> Upload_TMS_DMS_WHS_BILL_UpdatebyAudit;

}
