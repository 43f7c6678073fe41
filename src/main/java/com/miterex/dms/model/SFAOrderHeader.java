/*
 * Carries the display values of one order header as strings, plus a JSON string in OrderTags that
 * init parses with Gson into orderTagList. Most fields sit behind plain getters and setters; the
 * static helpers turn a sale-source id into a label by first searching a BaseValue list supplied
 * by the caller and then falling back to a fixed switch table. orderTagList reflects OrderTags
 * only after init or initOrderTags has run, so call one of them once the fields are filled.
 */
package com.miterex.dms.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.model.baswsmandata.BasOrderTag;
import com.miterex.dms.model.baswsmandata.BasWSMainDataEntity;
import com.miterex.framework.util.StrUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SFAOrderHeader implements Serializable {
  private String DeliveryDate;
  private String ContactName;
  private String Address;
  private String OrderNo;
  private String Status;
  private String StatusN;
  private String OrderDate;
  private String Name;
  private String BigIcon;
  private String QTY;
  private String ProductNum;
  private String TotalPrice;
  public  String CustomerID;
  private String OrderID;
  private String printnums;
  private String SaleSourceID;
  private String StatusStr;
  private int IsPrint;
  public boolean isSelect;
  public String PaymentStatus;
  public List<ManufacturingDate> manuData;
  public Integer hasWholesalerOrder;
  public String isMgmtBatch;
  /**
   * Starts as an empty list so it can be iterated before init; initOrderTags may later swap in the
   * parsed entity's own list rather than fill this one.
   */
  public List<BasOrderTag> orderTagList = new ArrayList<>();
  /**
   * Raw JSON whose parsed BasWSMainDataEntity supplies the OrderTags list; only initOrderTags
   * reads it.
   */
  public String OrderTags;



  /**
   * Currently only rebuilds the tag list, since nothing else fills orderTagList from OrderTags.
   */
  public void init(){
    initOrderTags();
  }

  /**
   * Clearing first means an empty or null OrderTags, or JSON that fails to parse, leaves an empty
   * list rather than tags left over from an earlier call.
   */
  public void initOrderTags(){
    orderTagList.clear();
    try{
      if(!TextUtils.isEmpty(OrderTags)){
        BasWSMainDataEntity WSOrderTagModel = new Gson().fromJson(OrderTags,new TypeToken<BasWSMainDataEntity>(){}.getType());
        if(WSOrderTagModel!=null){
          // Plain assignment, so orderTagList becomes the same list object the parsed entity
          // holds.
          orderTagList = WSOrderTagModel.OrderTags;
          // Keeps the invariant that orderTagList is never left null after a parse whose entity
          // has no tag list.
          if(orderTagList==null)orderTagList = new ArrayList<>();
        }
      }
    }catch (Exception e){
      // Parse errors are only printed; because the assignments above cannot throw, the list stays
      // in its cleared, empty state.
      e.printStackTrace();
    }
  }

  public String getStatusN() {
    return StatusN;
  }

  public void setStatusN(String statusN) {
    StatusN = statusN;
  }

  public String getDeliveryDate() {
    return DeliveryDate;
  }

  public void setDeliveryDate(String deliveryDate) {
    DeliveryDate = deliveryDate;
  }

  public String getContactName() {
    return ContactName;
  }

  public void setContactName(String contactName) {
    ContactName = contactName;
  }

  public String getAddress() {
    return Address;
  }

  public void setAddress(String address) {
    Address = address;
  }

  public String getOrderNo() {
    return OrderNo;
  }

  public void setOrderNo(String orderNo) {
    OrderNo = orderNo;
  }

  public String getStatus() {
    return Status;
  }

  public void setStatus(String status) {
    Status = status;
  }

  public String getOrderDate() {
    return OrderDate;
  }

  public void setOrderDate(String orderDate) {
    OrderDate = orderDate;
  }

  public String getName() {
    return Name;
  }

  public void setName(String name) {
    Name = name;
  }

  public String getBigIcon() {
    return BigIcon;
  }

  public void setBigIcon(String bigIcon) {
    BigIcon = bigIcon;
  }

  public String getQTY() {
    return QTY;
  }

  public void setQTY(String QTY) {
    this.QTY = QTY;
  }

  public String getProductNum() {
    return ProductNum;
  }

  public void setProductNum(String productNum) {
    ProductNum = productNum;
  }

  public String getTotalPrice() {
    return TotalPrice;
  }

  public void setTotalPrice(String totalPrice) {
    TotalPrice = totalPrice;
  }

  public String getStatusStr() {
    return StatusStr;
  }

  public void setStatusStr(String statusStr) {
    StatusStr = statusStr;
  }

  public String getOrderID() {
    return OrderID;
  }

  public void setOrderID(String orderID) {
    this.OrderID = orderID;
  }
  public String getPrintnums() {
    return printnums;
  }


  public void setPrintnums(String printnums) {
    this.printnums = printnums;
  }

  public String getSaleSourceID() {
    return SaleSourceID;
  }

  public void setSaleSourceID(String saleSourceID) {
    SaleSourceID = saleSourceID;
  }

  //根据服务器返回的值获取对应的名称，没有则按内置类型转换
  public static String getSaleSourceNameById(String saleSourceId,List<BaseValue> saleSourceList){
    // Only an empty result from the server list triggers the fallback, whether no id matched or
    // the matched name converted to empty. For example, id "5" with a list lacking "5" gets the
    // built-in label for "5".
    String saleSourceName = getSaleSourceNameByServerData(saleSourceId,saleSourceList);
    if(TextUtils.isEmpty(saleSourceName)){
      // The id goes through StrUtil.nullToStr first because a switch on a null String throws
      // NullPointerException.
      saleSourceName = getSaleSourceNameByBase(StrUtil.nullToStr(saleSourceId));
    }
    return saleSourceName;
  }

  //根据服务器返回的值获取对应的名称
  public static String getSaleSourceNameByServerData(String saleSourceId,List<BaseValue> saleSourceList){
    // Returns the converted name of the first entry whose id equals the converted saleSourceId, or
    // an empty string when the list is null or nothing matches.
    String type = "";
    if(saleSourceList != null){
      for (BaseValue baseValue : saleSourceList) {
        if(StrUtil.nullToStr(saleSourceId).equals(baseValue.id)){
          type = StrUtil.nullToStr(baseValue.name);
          break;
        }
      }
    }
    return type;
  }

  //根据内置的订单类型转换成名称
  public static String getSaleSourceNameByBase(String SaleSourceID){

    String type = "";
    // Callers must pass a non-null id; getSaleSourceNameById ensures this.
    switch (SaleSourceID){
      // Codes "0" and "1" fall through to the same label.
      case "0"://普通	订单
      case "1"://普通	订单
        type = "普通销售订单";
        break;
      case "4":	//手机	订单
        type = "手机订单";
        break;
      case "5":	//车销	订单
        type = "车销订单";
        break;
      case "6":	//微信	订单
        type = "微信订单";
        break;
      case "7":	//EPM 	订单
        type = "EPM订单";
        break;
      case "9":	//EPM-B2B	订单
        type = "EPM-B2B";
        break;
      case "10":	//EPM-SFA	订单
        type = "EPM-SFA";
        break;
      case "11":	//厂家直送	订单
        type = "厂家直送订单";
        break;
      case "19":	//B2B	订单
        type = "B2B订单";
        break;
      case "21":	//普通销售	退货
        type = "普通销售退货";
        break;
      case "24":	//手机	退货
        type = "手机退货";
        break;
      case "25":	//车销	退货
        type = "车销退货";
        break;
      case "41":	//普通	包装回收
        type = "普通包装回收";
        break;
      case "43":	//手机	包装回收
        type = "手机包装回收";
        break;
      case "44":	//车销	包装回收
        type = "车销包装回收";
        break;
      case "51":	//普通	奖盖回收
        type = "普通奖盖回收";
        break;
      case "53":	//手机	奖盖回收
        type = "手机奖盖回收";
        break;
      case "54":	//车销	奖盖回收
        type = "车销奖盖回收";
        break;
      // Any code not listed above, such as "2" or "", gets this generic label.
      default:
        type = "其他类型";
        break;

    }

    return type;
  }
}
