package com.miterex.dms.ui.activity.shop;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.miterex.dms.R;
import com.miterex.dms.model.DgOrderLine;
import com.miterex.dms.model.SFA_Order_Header_Detail;
import com.miterex.dms.model.SFA_Order_Line;
import com.miterex.dms.model.ShopAttribute;
import com.miterex.dms.ui.Data.BasMaterielComboPromotionData;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.Data.OrderMaterielLine;
import com.miterex.dms.ui.Data.ShopNorm;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class ShopHistory extends HzBaseActivity {

    private int txtTop;
    private ListView list;

    private LeftAdapter leftAdapter;


    @Override
    public int getLayoutId() {
        return R.layout.order_history_main;
    }

    public class BaseMaterType {
        public String MaterTypeID;
        public String MaterTypeName;
        public List<BaseMaterTypeDetail> dataList;
    }

    /**
     * One selectable entry. isChecked holds the selection state that RightAdapter reads and
     * changes.
     */
    public class BaseMaterTypeDetail {
        public String MaterTypeID;
        public String MaterTypeName;
        public String ParentID;
        public boolean isChecked;
    }
    /**
     * 编辑订单
     */
    private void editOrder(SFA_Order_Header_Detail p, List<SFA_Order_Line> lines, List<ShopAttribute> shopAttributes) {
        // Builds the extras for ShopOrderSubmitActivity from a stored order so it can be edited. p
        // supplies the header and customer fields; lines and shopAttributes supply the items.
        Bundle bundle = new Bundle();

        CustomerData mCustomerData = new CustomerData();
        mCustomerData.CustomerID = p.getCustomerID();
        mCustomerData.CustomerCode = p.getCustomerCode();
        mCustomerData.Name = p.getName();
        mCustomerData.Address = p.getAddress();
        mCustomerData.CustTypeID = p.getCustTypeID();
        mCustomerData.BigIcon = p.getBigIcon();
        mCustomerData.Longitude = p.getLongitude();
        mCustomerData.Latitude = p.getLatitude();
        mCustomerData.iswholesaler = p.getIswholesaler();
        mCustomerData.settlecustomerid = p.settlecustomerid;
        mCustomerData.settlecustomername = p.settlecustomername;
        bundle.putSerializable("customerData", mCustomerData);

        bundle.putString("CustTypeID", p.getCustTypeID());
        bundle.putString("CustomerID", p.getCustomerID());

        List<OrderMaterielLine> orderMaterielLines = new ArrayList<>();
        // Only txtTop 702 and 729 build item data. For any other value, or when lines is null or
        // empty, the next screen gets only the customer fields above plus the shared extras at the
        // end.
        if (txtTop == 702) {
            if (null != lines && lines.size() > 0) {
                List<BasMaterielData> saleData = new ArrayList<>();
                List<BasMaterielData> addData = new ArrayList<>();

                List<DgOrderLine> allDgDatas = new ArrayList<>();

                List<BasMaterielData> mAllDatas = new ArrayList<>();

                List<BasMaterielData> spList = new ArrayList<>();

                DBUtil dbUser = TrSetData.getDbUser();

                // formatCombo gets a separate list, so adding or removing entries in it cannot
                // change the caller's lines. The loop below walks this same copy after formatCombo
                // has run.
                List<SFA_Order_Line> copyLines = new ArrayList<>();
                copyLines.addAll(lines);
                List<BasMaterielComboPromotionData> comboPromotionList = OrderDetailActivity.formatCombo(copyLines, shopAttributes, txtTop);
                for (int i = 0; i < copyLines.size(); i++) {
                    SFA_Order_Line sfaOrderLine = copyLines.get(i);
                    OrderMaterielLine orderMaterielLine = new OrderMaterielLine();
                    orderMaterielLine.MaterID = sfaOrderLine.getMaterID();
                    orderMaterielLine.LineType = sfaOrderLine.LineType;
                    orderMaterielLine.OrderLineID = sfaOrderLine.OrderLineID;
                    orderMaterielLine.SourceOLID = sfaOrderLine.SourceOLID;
                    orderMaterielLine.issubmater = sfaOrderLine.issubmater;
                    orderMaterielLines.add(orderMaterielLine);
                    // Every line goes into orderMaterielLines above, even if no material row is
                    // found for it. Lines with issubmater 1 are kept only there.
                    if (sfaOrderLine.issubmater != 1) {
                        // A line with a plan order id becomes a DgOrderLine and skips the
                        // Bas_Materiel lookup. Its quantity, price and unit are taken from the
                        // line as they are.
                        if(!TextUtils.isEmpty(sfaOrderLine.getPlanorderid())){
                            DgOrderLine dgOrderLine = new DgOrderLine();
                            dgOrderLine.OrderID = StrUtil.nullToStr(sfaOrderLine.getPlanorderid());
                            dgOrderLine.MaterID = StrUtil.nullToStr(sfaOrderLine.getMaterID());//商品ID
                            dgOrderLine.SalesCategoryID = sfaOrderLine.LineType;
                            dgOrderLine.loc_buy = StrUtil.nullToInt(sfaOrderLine.getQTY());//采购数量
                            dgOrderLine.UnitPrice = StrUtil.formatDouble(sfaOrderLine.getUnitPrice(), "#,##0.00");
                            dgOrderLine.UnitType = sfaOrderLine.getUnitType();
                            dgOrderLine.OrderLineID = sfaOrderLine.OrderLineID;
                            dgOrderLine.ConFactor = sfaOrderLine.getConFactor();
                            dgOrderLine.allDgDiscount = sfaOrderLine.getDiscount();
                            dgOrderLine.MaterCode = sfaOrderLine.getMaterCode();
                            dgOrderLine.MaterName = sfaOrderLine.getMaterName();
                            dgOrderLine.ThumbnailMaterPhotoURL = sfaOrderLine.getThumbnailMaterPhotoURL();
                            dgOrderLine.UomCode = sfaOrderLine.getUomCode();
                            dgOrderLine.isSelect = 1;
                            dgOrderLine.WareHouseID = sfaOrderLine.WareHouseID;
                            dgOrderLine.fbookname = sfaOrderLine.fbookname;
                            dgOrderLine.ordertype = StrUtil.nullToInt(sfaOrderLine.planordertype);
                            dgOrderLine.WareHouseID = sfaOrderLine.WareHouseID;
                            dgOrderLine.planorderlineid = sfaOrderLine.getPlanorderlineid();
                            if (null != shopAttributes && shopAttributes.size() > 0) {
                                List<ShopNorm> shopNorms = new ArrayList<>();
                                for (int j = 0; j < shopAttributes.size(); j++) {
                                    // OrderLineID must be non-null here whenever shopAttributes
                                    // has entries, because equals is called on it. Attributes
                                    // match the line by OrderLineID. A line with no match gets an
                                    // empty AttList, while a null or empty shopAttributes leaves
                                    // AttList unset.
                                    if (dgOrderLine.OrderLineID.equals(shopAttributes.get(j).OrderLineID)) {
                                        ShopAttribute shopAttribute = shopAttributes.get(j);
                                        ShopNorm shopNorm = new ShopNorm();
                                        shopNorm.materAttributeName = shopAttribute.materAttributeName;
                                        shopNorm.materAttributeId = shopAttribute.materAttributeId;
                                        shopNorm.PurNum = shopAttribute.QTY;
                                        shopNorm.PMaterID = dgOrderLine.MaterID;
                                        shopNorms.add(shopNorm);
                                    }
                                }
                                dgOrderLine.AttList = shopNorms;
                            }
                            allDgDatas.add(dgOrderLine);
                        }else{
                            // Only materials in sales categories 11, 71 or 22 are found. A line
                            // whose material is missing or in another category is dropped from
                            // every list except orderMaterielLines.
                            Cursor c = dbUser.getRawSql("select * from Bas_Materiel where MaterID=? and SalesCategoryID in(11,71,22)", new String[]{String.valueOf(sfaOrderLine.getMaterID())});
                            BasMaterielData data = null;
                            if (c != null) {
                                if (c.getCount() > 0) {
                                    c.moveToFirst();
                                    data = BasMaterielData.getData(c, false);
                                }
                                c.close();
                            }

                            if (data != null) {
                                data.WareHouseID = StrUtil.nullToStr(sfaOrderLine.WareHouseID);
                                data.remark = StrUtil.nullToStr(sfaOrderLine.Remark);
                                data.loc_buy = StrUtil.nullToInt(sfaOrderLine.getQTY(), 0);
                                data.yhPrice = StrUtil.nullToDouble(sfaOrderLine.getUnitPrice());
                                data.isEditMater = true;
                                // UnitType 1 gives isSmall 0; any other value, 0 included, gives
                                // isSmall 1.
                                data.isSmall = sfaOrderLine.getUnitType() == 1 ? 0 : 1;

                                // Both prices come from yhPrice and ConFactor. Example with
                                // ConFactor 12: isSmall 1 and yhPrice 2.5 give mBasPrice 30.
                                // isSmall 0 and yhPrice 30 give mSmalPrice 2.5. A ConFactor of 0
                                // yields Infinity or NaN in double arithmetic, not an exception.
                                if (data.isSmall == 1) {
                                    data.mBasPrice = data.yhPrice * data.ConFactor;
                                    data.mSmalPrice = data.yhPrice;
                                } else {
                                    data.mBasPrice = data.yhPrice;
                                    data.mSmalPrice = data.yhPrice / data.ConFactor;
                                }
                                data.SalePrice = data.mBasPrice;
                                data.SmallPrice = data.mSmalPrice;

                                data.yhPriceByOld = data.yhPrice;
                                data.loc_buyByOld = data.loc_buy;
                                data.LineType = sfaOrderLine.LineType;
                                data.IsPLANOrder = (sfaOrderLine.getPlanorderid() == null || sfaOrderLine.getPlanorderid().length() == 0) ? 0 : 1;
                                data.planOrderName = StrUtil.nullToStr(sfaOrderLine.fbookname);
                                data.OrderLineID = sfaOrderLine.OrderLineID;
                                data.periodpromotionid = sfaOrderLine.getPeriodpromotionid();

                                if (null != shopAttributes && shopAttributes.size() > 0) {
                                    List<ShopNorm> shopNorms = new ArrayList<>();
                                    for (int j = 0; j < shopAttributes.size(); j++) {
                                        if (data.OrderLineID.equals(shopAttributes.get(j).OrderLineID)) {
                                            ShopAttribute shopAttribute = shopAttributes.get(j);
                                            ShopNorm shopNorm = new ShopNorm();
                                            shopNorm.materAttributeName = shopAttribute.materAttributeName;
                                            shopNorm.materAttributeId = shopAttribute.materAttributeId;
                                            shopNorm.PurNum = shopAttribute.QTY;
                                            shopNorm.PMaterID = data.MaterID;
                                            shopNorms.add(shopNorm);
                                        }
                                    }
                                    data.AttList = shopNorms;
                                }
                                // A perioddetailid of "0" is stored as empty. Any other value,
                                // null included, is copied unchanged.
                                if ("0".equals(sfaOrderLine.getPerioddetailid())) {
                                    data.perioddetailid = "";
                                } else {
                                    data.perioddetailid = sfaOrderLine.getPerioddetailid();
                                }
                                data.mUnfinishedrebateqty = sfaOrderLine.getUnfinishedrebateqty();
                                data.SalesAttId = StrUtil.nullToStr(sfaOrderLine.getSalesAttId()).trim();
                                data.SalesAttName = sfaOrderLine.SalesAttName;

                                if (data.IsPLANOrder == 1) {
                                    data.SalePrice = data.isSmall == 1 ? data.yhPrice * data.ConFactor : data.yhPrice;
                                    data.SmallPrice = data.isSmall == 1 ? data.yhPrice : data.yhPrice / data.ConFactor;
                                }
                                // LineType 12 lines split on PMaterID. Without one, the line is a
                                // promotion item and goes to addData. With one, it is a gift and
                                // goes to saleData.
                                if (sfaOrderLine.LineType == 12) {
                                    if (sfaOrderLine.getPMaterID() == null || sfaOrderLine.getPMaterID().length() == 0) {      //促销单品
                                        // A promotion item tied to a period promotion gets isAdd
                                        // false; otherwise isAdd is true.
                                        if (data.periodpromotionid != null) {
                                            data.isAdd = false;
                                        } else {
                                            data.isAdd = true;
                                        }
                                        addData.add(data);
                                    } else {            //促销赠品
                                        data.isAdd = false;
                                        data.isSale = 1;
                                        data.isSelect = 1;
                                        // Each gift gets a new random uuid every time the order is
                                        // opened for editing. SalePrice is reset to the raw unit
                                        // price, overriding the value derived above.
                                        data.uuid = UUID.randomUUID().toString();
                                        data.PMaterID = sfaOrderLine.getPMaterID();
                                        data.Promotionpolicy = sfaOrderLine.getPromotionpolicy();
                                        data.sequence = sfaOrderLine.getSequence();
                                        data.SalePrice = StrUtil.nullToDouble(sfaOrderLine.getUnitPrice());
                                        saleData.add(data);
                                    }
                                } else if (sfaOrderLine.LineType == 11 || sfaOrderLine.LineType == 17) {
                                    // LineType 11 and 17 lines also go to spList. Every line
                                    // found, whatever its type, goes to mAllDatas.
                                    spList.add(data);
                                }
                                data.OrderLineIDByOld = sfaOrderLine.OrderLineID;
                                data.planqty = sfaOrderLine.planqty;
                                mAllDatas.add(data);
                            }
                        }
                    }
                }
                bundle.putString("id", p.getCustomerID());
                // "st" is the current local time when editing starts, not the order's own time.
                bundle.putString("st", DateUtil.getDateStr(new java.util.Date(), "yyyy-MM-dd HH:mm:ss"));
                // For LineType 11 entries, init_buy starts equal to the loaded quantity. LineType
                // 17 entries keep whatever init_buy getData gave them.
                if (spList.size() > 0) {
                    for (int i = 0; i < spList.size(); i++) {
                        BasMaterielData spdata = spList.get(i);
                        if (spdata.LineType == 11) {
                            spdata.init_buy = spdata.loc_buy;
                            spList.set(i, spdata);
                        }
                    }

                }

                bundle.putString("CustomerID", mCustomerData.CustomerID);
                bundle.putInt("txtTop", txtTop);
                bundle.putSerializable("CustoData", mCustomerData);
                bundle.putInt("isZt", p.getDeliveryMode());// 运输方式
                bundle.putInt("isJj", p.getIspriority());// 紧急单
                bundle.putSerializable("saleData", (Serializable) saleData);
                bundle.putSerializable("addData", (Serializable) addData);//促销单品
                bundle.putSerializable("allDgData", (Serializable) allDgDatas);
                bundle.putSerializable("mAllData", (Serializable) mAllDatas);
                bundle.putSerializable("customerData", mCustomerData);
                bundle.putBoolean("isEditOrder", true);
                bundle.putString("remark", StrUtil.nullToStr(p.getRemark()));
                bundle.putString("orderKey", p.getOrderGUID());
                // Only iswholesaler 2 counts as wholesaler; every other value is false.
                bundle.putBoolean("isWholeSaler", p.getIswholesaler() == 2);

                bundle.putString("saleMan", p.getSalesMan());//业务员
                bundle.putString("saleManId", p.SalesManId);//业务员ID
                bundle.putSerializable("spList", (Serializable) spList);

                bundle.putSerializable("comboPromotionList", (Serializable) comboPromotionList);

            }
        } else if (txtTop == 729) {
            if (null != lines && lines.size() > 0) {
                List<BasMaterielData> spList = new ArrayList<>();

                List<BasMaterielData> mAllDatas = new ArrayList<>();

                for (int i = 0; i < lines.size(); i++) {
                    SFA_Order_Line sfaOrderLine = lines.get(i);
                    OrderMaterielLine orderMaterielLine = new OrderMaterielLine();
                    orderMaterielLine.MaterID = sfaOrderLine.getMaterID();
                    orderMaterielLine.LineType = sfaOrderLine.LineType;
                    orderMaterielLine.OrderLineID = sfaOrderLine.OrderLineID;
                    orderMaterielLine.SourceOLID = sfaOrderLine.SourceOLID;
                    orderMaterielLines.add(orderMaterielLine);
                    // This branch uses sales categories 21, 22 and 31. It ignores issubmater and
                    // plan order ids, and every line found goes into both spList and mAllDatas.
                    Cursor c = TrSetData.getDbUser().getRawSql("select * from Bas_Materiel where MaterID=? and SalesCategoryID in(21,22,31)", new String[]{String.valueOf(sfaOrderLine.getMaterID())});
                    BasMaterielData data = null;
                    if (c != null) {
                        if (c.getCount() > 0) {
                            c.moveToFirst();
                            data = BasMaterielData.getData(c, false);
                        }
                        c.close();
                    }

                    if (data != null) {
                        data.WareHouseID = StrUtil.nullToStr(sfaOrderLine.WareHouseID);
                        data.remark = StrUtil.nullToStr(sfaOrderLine.Remark);
                        data.loc_buy = StrUtil.nullToInt(sfaOrderLine.getQTY(), 0);
                        data.yhPrice = StrUtil.nullToDouble(sfaOrderLine.getUnitPrice());
                        data.isEditMater = true;
                        data.isSmall = sfaOrderLine.getUnitType() == 1 ? 0 : 1;

                        if (data.isSmall == 1) {
                            data.mBasPrice = data.yhPrice * data.ConFactor;
                            data.mSmalPrice = data.yhPrice;
                        } else {
                            data.mBasPrice = data.yhPrice;
                            data.mSmalPrice = data.yhPrice / data.ConFactor;
                        }
                        data.SalePrice = data.mBasPrice;
                        data.SmallPrice = data.mSmalPrice;

                        data.yhPriceByOld = data.yhPrice;
                        data.loc_buyByOld = data.loc_buy;
                        // LineType is forced to 58 whatever the stored type. OrderLineID takes the
                        // plan order line id, and the line's own id is kept in OrderLineIDByOld.
                        data.LineType = 58;
                        data.OrderLineID = sfaOrderLine.getPlanorderlineid();
                        data.OrderLineIDByOld = sfaOrderLine.OrderLineID;
                        data.planqty = sfaOrderLine.planqty; //原始订货量数量

                        spList.add(data);
                        mAllDatas.add(data);
                    }
                }
                bundle.putString("st", DateUtil.getDateStr(new java.util.Date(), "yyyy-MM-dd HH:mm:ss"));
                bundle.putSerializable("mAllData", (Serializable) mAllDatas);
                bundle.putSerializable("spList", (Serializable) spList);
                bundle.putSerializable("CustomerID", mCustomerData.CustomerID);
                bundle.putSerializable("customerData", mCustomerData);
                bundle.putInt("txtTop", txtTop);
                bundle.putBoolean("isEditOrder", true);

                bundle.putInt("isZt", p.getDeliveryMode());// 运输方式
                bundle.putString("remark", StrUtil.nullToStr(p.getRemark()));
                bundle.putString("orderKey", p.getOrderGUID());
                bundle.putBoolean("isWholeSaler", p.getIswholesaler() == 2);
            }
        }
        // Whichever branch ran, the next screen always gets an empty barcode map and the header p
        // as loaded.
        bundle.putSerializable("barCodeMap", new HashMap<String, String>());
        bundle.putSerializable("originalOrder", p);
        // isBf is passed on from the intent that opened this screen, and is false when absent.
        boolean isBf = getIntent().getBooleanExtra("isBf", false);
        bundle.putBoolean("isBf", isBf);
        bundle.putSerializable("orderMaterielLineList", (Serializable) orderMaterielLines);
        Intent intent = new Intent(this, ShopOrderSubmitActivity.class);
        intent.putExtras(bundle);
        // The result comes back through onActivityResult with request code 1120.
        startActivityForResult(intent, 1120);
    }


    /**
     * Adapter over a flat list whose item 0 is the select-all entry for all later items. A null
     * list shows no rows.
     */
    private class RightAdapter extends BaseAdapter {

        private List<BaseMaterTypeDetail> details;

        public RightAdapter(List<BaseMaterTypeDetail> details) {
            this.details = details;
        }

        @Override
        public int getCount() {
            return details == null ? 0 : details.size();
        }

        @Override
        public Object getItem(int position) {
            return details.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            MenuViewHolder holder;
            // Rows are reused through the holder kept as the view's tag. Text, colour, check
            // state, separator and click listener are all set again below, so a recycled row keeps
            // nothing from its old position.
            if (convertView == null) {
                convertView = View.inflate(activity, R.layout.matertype_select_right, null);
                holder = new MenuViewHolder();
                holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
                holder.llCb = (LinearLayout) convertView.findViewById(R.id.llCb);
                holder.cb = (CheckBox) convertView.findViewById(R.id.cb);
                holder.hLine = convertView.findViewById(R.id.h_line);
                convertView.setTag(holder);
            } else {
                holder = (MenuViewHolder) convertView.getTag();
            }

            final BaseMaterTypeDetail typeData = details.get(position);


            // Item 0 is the select-all entry. On every bind it is re-derived from items 1 onwards,
            // so it is checked only when all of them are. With a single item the count is 0
            // against a target of 0, so item 0 ends up checked. Drawing a row therefore changes
            // the shared list.
            int num = 0;
            for (int i = 0; i < details.size(); i++) {
                BaseMaterTypeDetail allData = details.get(i);
                if (i != 0 && allData.isChecked) {
                    num++;
                }
            }
            if (num < details.size() - 1) {
                details.get(0).isChecked = false;
            } else {
                details.get(0).isChecked = true;
            }

            holder.tvContent.setText(typeData.MaterTypeName);

            if (typeData.isChecked) {
                holder.tvContent.setTextColor(getResources().getColor(R.color.top_bg_color));
                holder.cb.setChecked(true);
            } else {
                holder.tvContent.setTextColor(getResources().getColor(R.color.light_gray));
                holder.cb.setChecked(false);
            }
            // The separator is hidden only on the last row, and INVISIBLE keeps its space, so row
            // heights stay equal.
            if (null != details && details.size() > 0) {
                if (position == details.size() - 1) {
                    holder.hLine.setVisibility(View.INVISIBLE);
                } else {
                    holder.hLine.setVisibility(View.VISIBLE);
                }
            }

            // Taps are handled by the whole row (llCb). An unclickable box keeps its state driven
            // only by isChecked, so a direct tap cannot put the box out of step with the data.
            holder.cb.setClickable(false);
            holder.llCb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggling item 0 copies its new state to every item. Toggling any other item
                    // re-derives item 0 by the same rule used in getView.
                    typeData.isChecked = !typeData.isChecked;

                    if (position == 0) {
                        if (typeData.isChecked) {
                            for (int i = 0; i < details.size(); i++) {
                                details.get(i).isChecked = true;
                            }
                        } else {
                            for (int i = 0; i < details.size(); i++) {
                                details.get(i).isChecked = false;
                            }
                        }
                    } else {
                        int num = 0;
                        for (int i = 0; i < details.size(); i++) {
                            BaseMaterTypeDetail allData = details.get(i);
                            if (i != 0 && allData.isChecked) {
                                num++;
                            }
                        }
                        if (num < details.size() - 1) {
                            details.get(0).isChecked = false;
                        } else {
                            details.get(0).isChecked = true;
                        }
                    }

                    // leftAdapter is refreshed along with this adapter, so it must already be set
                    // before any row is tapped.
                    leftAdapter.notifyDataSetChanged();
                    notifyDataSetChanged();
                }
            });

            return convertView;
        }

        private class MenuViewHolder {
            TextView tvContent; // 菜单内容
            View hLine;
            LinearLayout llCb;
            CheckBox cb;
        }

    }

}
