package com.miterex.dms.ui.activity.shop;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.miterex.dms.R;
import com.miterex.dms.model.BasePricePolicy;
import com.miterex.dms.model.DgOrderHeader;
import com.miterex.dms.model.DgOrderLine;
import com.miterex.dms.model.Purorder;
import com.miterex.dms.model.PurorderLine;
import com.miterex.dms.model.SpecialPromotionMater;
import com.miterex.dms.model.TMSCarLoadStock;
import com.miterex.dms.model.qtck.PrebillHeader;
import com.miterex.dms.model.qtck.PrebillLine;
import com.miterex.dms.ui.Data.BasMaterTypeData;
import com.miterex.dms.ui.Data.BasMaterielComboPromotionData;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.Data.ShopNorm;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.activity.myapproval.MyListView;
import com.miterex.dms.ui.activity.shop.shopselec.CgddAdapt;
import com.miterex.dms.ui.fragment.PictureGalleryMainAct;
import com.miterex.dms.ui.widget.ShopPlusView;
import com.miterex.dms.util.UtilPopWindown;
import com.miterex.dms.util.Utils;
import com.miterex.dms.util.adapt.CommonAdapter;
import com.miterex.dms.util.adapt.CommonListAdapter;
import com.miterex.dms.util.adapt.base.ViewHolder;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.util.BtnDBClickUtil;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.NetUtil;
import com.miterex.framework.util.StrUtil;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Product selection screen. The top tabs are categories. MaterTypeID "1", "2", "21", "19", "256"
 * and "40" each open their own order list in a separate RecyclerView with its own selection list.
 * Any other tab fills the left sub-category menu and the right goods list. Chosen ordinary goods
 * live in spList, and the goods adapter copies their state back onto each row on every bind.
 */
public class ShopSelectActivity extends HzBaseActivity {

    private RecyclerView top_list_class, m_list_menu, m_list_content, dgRecycler, prebillRecycler, specialPromotionRecycler, comboPromotionRecycler, cgRecycler;
    /**
     * When false, the stock row of the ordinary goods list stays hidden whatever txtTop is. The
     * special-price list ignores this flag.
     */
    private boolean AppCheckInventory;//是否校验并显示库存
    private List<BasMaterTypeData> mListClassData, mListMenuData;
    private List<BasMaterielData> mListContentData;

    public CommonAdapter menuAdapt,//左侧大类
            dgAdapt,//待管订单列表
            prebillAdapt,//电商单据列表
            specialPromotionAdapt,//特价促销商品
            comboPromotionAdapt,//组合促销商品
            topAdapt;//顶部分类标签
    private CommonAdapter contentAdapt;//右侧商品内容
    public CgddAdapt cgAdapt;//采购订单列表
    /**
     * Mode code that steers most of the goods logic. 1 or 4 query price type 1 (others query type
     * 2). 1 or 4 also allow the stock row. 4 caps quantities by stock. 101, 102, 103, 201, 202 and
     * 301 skip the local price lookup. 103 and 301 allow free unit switching and hide attribute
     * selection.
     */
    public int txtTop = 1;

    /**
     * Picks the price column taken from a matched price policy: 1 uses MaxselfPrice, 2 uses
     * MaxsendPrice, 3 uses MaxSupplyPrice. Any other value leaves yhPrice as it was.
     */
    private int isZt = 2;
    /**
     * Adapter positions of the highlighted top tab and left menu entry. Rows compare them with
     * getLayoutPosition on every bind, so changing them needs a notify to show.
     */
    private int SELECTPOSITION_SUBCLASS, SELECTPOSITION_MENU;
    private CustomerData customerData;
    private String CustomerID, CustTypeID;//客户ID,客户分类ID
    private boolean isDg = true;//是否是待管订单
    private List<DgOrderHeader> mDgList = new ArrayList<>();//待管订单列表
    private List<DgOrderHeader> mZkList = new ArrayList<>();//转快列表
    /**
     * Backing list of dgAdapt. It is cleared and refilled from mDgList or mZkList when a tab is
     * chosen, and isDg records which one it holds.
     */
    private List<DgOrderHeader> mDgZkList = new ArrayList<>();//待管/转快显示列表
    /**
     * Lookups into this list always take the first entry with a matching MaterID, so one entry per
     * material is assumed.
     */
    private List<BasMaterielData> spList = new ArrayList<>();//已选商品数据
    private int isSelect;

    /**
     * Lines stay here while checked. Unchecking removes the first entry equal on MaterID, OrderID,
     * SalesCategoryID and OrderLineID.
     */
    private List<DgOrderLine> dgList = new ArrayList<>();//待管选中的商品集合
    private List<DgOrderLine> zkList = new ArrayList<>();//转快选中的商品集合
    private List<PrebillHeader> mPrebillHeadList = new ArrayList<>();//电商列表
    private List<PrebillLine> prebillList = new ArrayList<>();//电商商品列表
    private List<PrebillHeader> mPrebillShowList = new ArrayList<>();//电商显示列表列表

    private List<BasMaterielComboPromotionData> comboPromotionList = new ArrayList<>();//组合促销商品列表
    private List<BasMaterielComboPromotionData> mComboPromotionShowList = new ArrayList<>();//组合促销显示商品列表
    public List<SpecialPromotionMater> mSpecialPromotionList = new ArrayList<>();
    private List<SpecialPromotionMater> tjspList = new ArrayList<>();//特价商品集合
    private List<Purorder> mCgList = new ArrayList<>();
    private List<PurorderLine> cgList = new ArrayList<>();//采购商品

    /**
     * Stock sent to the combo screen when txtTop is 4. mStockMap is sent in every other mode.
     */
    private ArrayList<TMSCarLoadStock> allStockDatas;//车载库存
    private List<BasMaterielData> recentDatas;
    private LinkedHashMap<String, BasMaterielData> mStockMap;//常规库存
    /**
     * When false, every price text in these lists is hidden, but prices are still computed and
     * stored on the items.
     */
    public boolean IsShowPrice;

    /**
     * Builds all list adapters and attaches them to their RecyclerViews in the final lines. Every
     * RecyclerView field must be assigned before this runs, or setAdapter throws a
     * NullPointerException.
     */
    private void initAdapt() {
        topAdapt = new CommonAdapter<BasMaterTypeData>(activity, R.layout.shop_class_item, mListClassData) {
            @Override
            protected void convert(final ViewHolder holder, final BasMaterTypeData data, final int position) {
                // Recycled rows keep their old look, so both branches set colour, background and
                // underline on every bind.
                if (holder.getLayoutPosition() == SELECTPOSITION_SUBCLASS) {
                    holder.setTextColor(R.id.tvName, getResources().getColor(R.color.white));
                    holder.setBackgroundRes(R.id.tvName, R.drawable.bg_shop_top_click);
                    holder.setVisible(R.id.lineView, true);
                } else {
                    holder.setTextColor(R.id.tvName, getResources().getColor(R.color.top_bg_color));
                    holder.setBackgroundRes(R.id.tvName, R.drawable.bg_shop_top_unclick);
                    holder.setVisible(R.id.lineView);
                }
                boolean isBuy = false;
                // Shows the "bought" marker on a tab. Order-type tabs check their own selection
                // list. Ordinary tabs match selected goods on PMaterTypeID, the parent type, and
                // count only those with loc_buy above zero.
                if (("1".equals(data.MaterTypeID) && dgList.size() > 0) ||//待管
                        ("2".equals(data.MaterTypeID) && zkList.size() > 0) ||//转快
                        ("21".equals(data.MaterTypeID) && prebillList.size() > 0) ||//电商
                        ("19".equals(data.MaterTypeID) && comboPromotionList.size() > 0) ||//组合促销
                        ("256".equals(data.MaterTypeID) && tjspList.size() > 0) ||//特价商品
                        ("40".equals(data.MaterTypeID) && cgList.size() > 0)) {//采购订单
                    isBuy = true;
                } else {//查找已选商品中是否有该分类的商品
                    if (spList != null && spList.size() > 0) {
                        for (BasMaterielData contentData : spList) {
                            if (contentData.PMaterTypeID.equals(data.MaterTypeID) && contentData.loc_buy > 0) {
                                isBuy = true;
                                break;
                            }
                        }
                    }
                }
                if (isBuy) {
                    holder.setVisible(R.id.tvBuyType, true);
                } else {
                    holder.setVisible(R.id.tvBuyType, false);
                }
                holder.setText(R.id.tvName, StrUtil.nullToStr(data.MaterTypeName));
                holder.setOnClickListener(R.id.top_item_line, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!BtnDBClickUtil.isFastDoubleClick()) {
                            int size = mListClassData.size();
                            // Keeps the tapped tab in view, and only when there are more than
                            // three tabs. With 8 tabs, positions 0–2 scroll to the start, 3–4 are
                            // centred, and 5–7 scroll to the end.
                            if (size > 3) {
                                if (position > 2 && position < size - 3) {
                                    Utils.moveToCenter(activity, v, top_list_class);
                                } else if (position >= 0 && position < 3) {
                                    top_list_class.smoothScrollToPosition(0);
                                } else {
                                    top_list_class.smoothScrollToPosition(size - 1);
                                }
                            }
                            // position is the one captured at bind time. Every tap ends in
                            // notifyDataSetChanged, which rebinds the tabs with fresh positions.
                            BasMaterTypeData temp = mListClassData.get(position);
                            if ("1".equals(temp.MaterTypeID) || "2".equals(temp.MaterTypeID)) {//待管订单或转快
                                showTabViewByType("dgRecycler");
                                SELECTPOSITION_SUBCLASS = position;
                                // isDg must be set before setDatas, because the rows bound
                                // afterwards read it to decide whether a tick goes to dgList or
                                // zkList.
                                mDgZkList.clear();
                                if ("1".equals(temp.MaterTypeID)) {
                                    isDg = true;
                                    mDgZkList.addAll(mDgList);
                                } else if ("2".equals(temp.MaterTypeID)) {
                                    isDg = false;
                                    mDgZkList.addAll(mZkList);
                                }
                                dgAdapt.setDatas(mDgZkList);
                            } else if ("21".equals(temp.MaterTypeID)) {//电商业务
                                showTabViewByType("prebillRecycler");
                                SELECTPOSITION_SUBCLASS = position;
                                mPrebillShowList.clear();
                                mPrebillShowList.addAll(mPrebillHeadList);
                                prebillAdapt.setDatas(mPrebillShowList);
                            } else if ("19".equals(temp.MaterTypeID)) {//组合促销套餐
                                showTabViewByType("comboPromotionRecycler");
                                SELECTPOSITION_SUBCLASS = position;
                                mPrebillShowList.clear();
                                mPrebillShowList.addAll(mPrebillHeadList);
                                prebillAdapt.setDatas(mPrebillShowList);
                            } else if ("256".equals(temp.MaterTypeID)) {//特价商品
                                showTabViewByType("specialPromotionRecycler");
                                SELECTPOSITION_SUBCLASS = position;
                                specialPromotionAdapt.setDatas(mSpecialPromotionList);
                            } else if ("40".equals(temp.MaterTypeID)) {//采购订单
                                showTabViewByType("cgRecycler");
                                SELECTPOSITION_SUBCLASS = position;
                                // Restores ticks on purchase orders from cgList. Each header with
                                // a stored line is marked checked. Each line with the same
                                // orderlineid gets isSelect, loc_buy and osds back. Nothing
                                // happens while cgList is empty.
                                if (cgList.size() > 0) {
                                    for (Purorder dg : mCgList) {
                                        for (PurorderLine dgLine : cgList) {
                                            if (dgLine.PurOrderID.equals(dg.PurOrderID)) {
                                                dg.isCheck = true;
                                                for (PurorderLine line : dg.materList) {
                                                    if (line.orderlineid.equals(dgLine.orderlineid)) {
                                                        line.isSelect = dgLine.isSelect;
                                                        line.loc_buy = dgLine.loc_buy;
                                                        line.osds = dgLine.osds;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                cgAdapt.setDatas(mCgList);
                            } else {
                                // Ordinary categories go through selTypeLevelOne, which handles
                                // the menu and goods lists.
                                SELECTPOSITION_SUBCLASS = position;
                                selTypeLevelOne();
                            }
                            // Redraws the tab strip so the highlight and the bought markers follow
                            // SELECTPOSITION_SUBCLASS.
                            notifyDataSetChanged();
                        }
                    }
                });
            }
        };
        menuAdapt = new CommonAdapter<BasMaterTypeData>(activity, R.layout.shop_menu_item, mListMenuData) {
            @Override
            protected void convert(ViewHolder holder, final BasMaterTypeData data, final int position) {
                holder.setText(R.id.tvName, StrUtil.nullToStr(data.MaterTypeName));
                // The badge sums loc_buy over selected goods whose MaterTypeID equals this
                // sub-category, whatever their unit. Three boxes and two bottles show "5".
                int sumBuy = 0;
                if (spList != null && spList.size() > 0) {
                    for (BasMaterielData contentData : spList) {
                        if (contentData.MaterTypeID.equals(data.MaterTypeID)) {
                            if (contentData.loc_buy > 0) {
                                sumBuy += contentData.loc_buy;
                            }
                        }
                    }
                }
                if (sumBuy > 0) {
                    holder.setVisible(R.id.tvBuyType, true);
                    holder.setText(R.id.tvBuyType, sumBuy + "");
                } else {
                    holder.setVisible(R.id.tvBuyType);
                }
                if (holder.getLayoutPosition() == (SELECTPOSITION_MENU)) {
                    holder.setTextColor(R.id.tvName, getResources().getColor(R.color.top_bg_color));
                    holder.setBackgroundColor(R.id.llType, getResources().getColor(R.color.white));
                    holder.setVisible(R.id.lineView, true);
                    holder.setTextBold(R.id.tvName, true);
                } else {
                    holder.setTextColor(R.id.tvName, getResources().getColor(R.color.light_black5));
                    holder.setBackgroundColor(R.id.llType, getResources().getColor(R.color.grey_f0f2f5));
                    holder.setVisible(R.id.lineView, false);
                    holder.setTextBold(R.id.tvName, false);
                }
                holder.setOnClickListener(R.id.llType, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!BtnDBClickUtil.isFastDoubleClick()) {
                            // Guards against a row without a valid adapter position by falling
                            // back to the first entry.
                            if (position == -1) {
                                SELECTPOSITION_MENU = 0;
                            } else {
                                SELECTPOSITION_MENU = position;
                            }
                            notifyDataSetChanged();
                            selTypeLevelTwo();
                        }
                    }
                });
            }
        };
        contentAdapt = new CommonAdapter<BasMaterielData>(activity, R.layout.shop_select_item, mListContentData) {
            @Override
            protected void convert(ViewHolder holder, final BasMaterielData obj, final int position) {
                // LineType is recomputed on every bind from SalesCategoryID alone (71 gives 17,
                // anything else 11), so any value set elsewhere is overwritten here.
                if (obj.SalesCategoryID == 71) {
                    obj.LineType = 17;
                } else {
                    obj.LineType = 11;
                }
                if (obj.isProm) {//是否促销商品
                    holder.setVisible(R.id.ivMaterProm, true);
                    holder.setImageResource(R.id.ivMaterProm, R.drawable.promotion);
                } else {
                    holder.setVisible(R.id.ivMaterProm, false);
                }
                holder.setText(R.id.tvMaterName, obj.MaterName);
                holder.setText(R.id.tvMaterCode, "编号:" + StrUtil.nullToStr(obj.MaterCode));
                holder.setText(R.id.tvMaterGg, "规格:1x" + StrUtil.formatDoubleStr(obj.ConFactor, "0"));

                // Copies the stored selection onto the displayed item so the row reflects spList
                // after list reloads. That covers unit, quantity, prices and attributes.
                // selectCount stays 0 for goods not chosen, which drives both the editor and the
                // price tier walk.
                BasMaterielData spMater = null;
                int selectCount = 0;
                if (spList.size() > 0) {
                    for (int i = 0; i < spList.size(); i++) {
                        if (spList.get(i).MaterID.equals(obj.MaterID)) {
                            spMater = spList.get(i);
                            selectCount = StrUtil.nullToInt(spMater.loc_buy);
                            obj.IsPLANOrder = spMater.IsPLANOrder;
                            obj.isSmall = spMater.isSmall;
                            obj.loc_buy = spMater.loc_buy;
                            obj.SalePrice = spMater.SalePrice;
                            obj.SmallPrice = spMater.SmallPrice;
                            obj.yhPrice = spMater.yhPrice;
                            obj.AttList = spMater.AttList;
                            // Rebuilds the box and bottle base prices from the stored yhPrice.
                            // With ConFactor 12, a bottle yhPrice of 2.5 gives 30 and 2.5, and a
                            // box yhPrice of 30 gives 30 and 2.5. yhPrice must be non-null here,
                            // since it is unboxed.
                            if (obj.isModify || obj.isEditMater) {
                                obj.yhPrice = spMater.yhPrice;
                                if (obj.isSmall == 1) {
                                    obj.mBasPrice = obj.yhPrice * obj.ConFactor;//原箱价
                                    obj.mSmalPrice = obj.yhPrice;//原瓶价
                                } else {
                                    obj.mBasPrice = obj.yhPrice;//原箱价
                                    obj.mSmalPrice = obj.yhPrice / obj.ConFactor;//原瓶价
                                }
                            }
                            // Copied after the block above, so that block tests the row's own
                            // earlier isEditMater and not the stored one.
                            obj.isEditMater = spMater.isEditMater;
                            break;
                        }
                    }
                }

                // Category 71 shows only the base unit label. Its label tap handlers return early,
                // so its unit cannot change.
                if (obj.SalesCategoryID == 71) {
                    holder.setText(R.id.tvBaseLabel, obj.BasicUnitName);
                    holder.setVisible(R.id.tvSmallLabel, false);
                } else {
                    holder.setText(R.id.tvBaseLabel, StrUtil.nullToStr(obj.BasicUnitName));
                    holder.setText(R.id.tvSmallLabel, StrUtil.nullToStr(obj.SmallestUnitName));
                    if (obj.isSmall == 1) {
                        holder.setBackgroundRes(R.id.tvSmallLabel, R.drawable.shop_label_corner_blue);
                        holder.setTextColor(R.id.tvSmallLabel, getResources().getColor(R.color.white));
                        holder.setBackgroundRes(R.id.tvBaseLabel, R.drawable.shop_label_corner_gray);
                        holder.setTextColor(R.id.tvBaseLabel, getResources().getColor(R.color.textGrey));
                    } else {
                        holder.setBackgroundRes(R.id.tvSmallLabel, R.drawable.shop_label_corner_gray);
                        holder.setTextColor(R.id.tvSmallLabel, getResources().getColor(R.color.textGrey));
                        holder.setBackgroundRes(R.id.tvBaseLabel, R.drawable.shop_label_corner_blue);
                        holder.setTextColor(R.id.tvBaseLabel, getResources().getColor(R.color.white));
                    }
                }
                if (IsShowPrice) {
                    holder.setVisible(R.id.tvCurrPrice, true);
                } else {
                    holder.setVisible(R.id.tvCurrPrice);
                }

                // Reset first because recycled rows may still show the icon. It is shown again
                // only when both stock counts are zero.
                holder.setVisible(R.id.ivNoStock, false);
                // The stock row needs mode 1 or 4, a live network, AppCheckInventory, and a
                // category other than 71. When BottleNum is 0, only the box count is shown.
                if ((txtTop == 1 || txtTop == 4) && NetUtil.isNetWorkConn(activity) &&
                        AppCheckInventory && obj.SalesCategoryID != 71) {
                    holder.setVisible(R.id.llStock, true);
                    holder.setText(R.id.tvBaseNum, obj.BoxNum + "");
                    holder.setText(R.id.tvBaseUnit, StrUtil.nullToStr(obj.BasicUnitName));
                    if (obj.BottleNum == 0) {
                        holder.setVisible(R.id.tvSmallNum, false);
                        holder.setVisible(R.id.tvSmallUnit, false);
                    } else {
                        holder.setVisible(R.id.tvSmallNum, true);
                        holder.setVisible(R.id.tvSmallUnit, true);
                        holder.setText(R.id.tvSmallNum, obj.BottleNum + "");
                        holder.setText(R.id.tvSmallUnit, StrUtil.nullToStr(obj.SmallestUnitName));
                    }
                    if (obj.BoxNum == 0 && obj.BottleNum == 0) {
                        holder.setVisible(R.id.ivNoStock, true);
                    }
                } else {
                    holder.setVisible(R.id.llStock, false);
                }


                if (obj.SalesCategoryID != 71) {
                    // When the plan-order restriction applies, only the label of the current unit
                    // is visible. This matches the tap handlers, which refuse unit changes for
                    // plan orders outside 103 and 301.
                    if (obj.IsPLANOrder == 0 || txtTop == 103 || txtTop == 301) {
                        holder.setVisible(R.id.tvBaseLabel, true);
                        holder.setVisible(R.id.tvSmallLabel, true);
                    } else {
                        if (obj.isSmall == 1) {
                            holder.setVisible(R.id.tvSmallLabel, true);
                            holder.setVisible(R.id.tvBaseLabel, false);
                        } else {
                            holder.setVisible(R.id.tvBaseLabel, true);
                            holder.setVisible(R.id.tvSmallLabel, false);
                        }
                    }
                }

                // With ConFactor 1, box and bottle are the same size, so only the active label is
                // shown. This runs after the block above and overrides it, including for category
                // 71 rows.
                if (obj.ConFactor.doubleValue() == 1) {//转换系数为1时
                    if (obj.isSmall == 1) {//买小
                        holder.setVisible(R.id.tvSmallLabel, true);
                        holder.setVisible(R.id.tvBaseLabel, false);
                    } else {
                        holder.setVisible(R.id.tvBaseLabel, true);
                        holder.setVisible(R.id.tvSmallLabel, false);
                    }
                }
                //本地查价格
                if (obj.IsPLANOrder == 0 && !obj.isModify && txtTop != 103
                        && txtTop != 201 && txtTop != 202 && txtTop != 301 && txtTop != 101 && txtTop != 102) {
                    // Reached only for items that are not plan orders, not modified, and not in a
                    // mode that skips lookup. Four price policy sources are queried for this
                    // material. Each keeps price type 0 plus type 1 in modes 1 and 4, or type 2
                    // otherwise. Rows are sorted by MaxAmount ascending, then price type, then
                    // creation stamp, so the tier walk below sees thresholds in rising order.
                    DBUtil db = TrSetData.getDbUser();
                    String materIdArg = String.valueOf(obj.MaterID);
                    String customerIdArg = String.valueOf(CustomerID);
                    String custTypeIdArg = String.valueOf(CustTypeID);
                    // Source with custobjecttype 3, keyed by CustomerID.
                    Cursor cursor3 = db.getRawSql((txtTop == 1 || txtTop == 4) ?
                            "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=3 and custobjectcode=" +
                                    "? and MaterID=? " + "and pricetype in(1,0) order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc"
                            :
                            "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=3 and custobjectcode=" +
                                    "? and MaterID=? " + "and pricetype in(2,0) order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc",
                            new String[]{customerIdArg, materIdArg});
                    // Source with custobjecttype 2, the customer's groups, joined through
                    // Down_bas_custgroup on CustomerID.
                    Cursor cursor6 = db.getRawSql((txtTop == 1 || txtTop == 4) ?
                            "select a.* from Bas_Customer_Mater_PricePolicy a join Down_bas_custgroup b on a.custobjectcode=b.custgroupid where a.custobjecttype=2 and b.customerid=" +
                                    "? and a.MaterID=? " + "and a.pricetype in(1,0) order by a.MaxAmount asc,a.pricetype asc,cast(a.CreateTimeStamp AS INT) asc"
                            :
                            "select a.* from Bas_Customer_Mater_PricePolicy a join Down_bas_custgroup b on a.custobjectcode=b.custgroupid where a.custobjecttype=2 and b.customerid=" +
                                    "? and a.MaterID=? " + "and a.pricetype in(2,0) order by a.MaxAmount asc,a.pricetype asc,cast(a.CreateTimeStamp AS INT) asc",
                            new String[]{customerIdArg, materIdArg});
                    // Source with custobjecttype 1, keyed by CustTypeID.
                    Cursor cursor2 = db.getRawSql((txtTop == 1 || txtTop == 4) ?
                            "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=1 and custobjectcode=" +
                                    "? and MaterID=? " + "and pricetype in(1,0) order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc"
                            :
                            "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=1 and custobjectcode=" +
                                    "? and MaterID=? " + "and pricetype in(2,0) order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc",
                            new String[]{custTypeIdArg, materIdArg});
                    // Source with custobjecttype 0, keyed by material only.
                    Cursor cursor1 = db.getRawSql((txtTop == 1 || txtTop == 4) ?
                            "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=0 " +
                                    "and MaterID=? and pricetype in(1,0) order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc"
                            :
                            "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=0 " +
                                    "and MaterID=? and pricetype in(2,0) order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc",
                            new String[]{materIdArg});
                    // Precedence runs customer, then group, then type, then material. The first
                    // non-empty source is used whole and the others are ignored, never merged. All
                    // four queries run on every bind even when the first one matches.
                    List<BasePricePolicy> pricePolicies = null;
                    if (cursor3 != null && cursor3.getCount() > 0) {//按客户查价
                        pricePolicies = BasePricePolicy.getListData(cursor3);
                        cursor3.close();
                    } else if (cursor6 != null && cursor6.getCount() > 0) {//按分组查价
                        pricePolicies = BasePricePolicy.getListData(cursor6);
                        cursor6.close();
                    } else if (cursor2 != null && cursor2.getCount() > 0) {//按分类查价
                        pricePolicies = BasePricePolicy.getListData(cursor2);
                        cursor2.close();
                    } else if (cursor1 != null && cursor1.getCount() > 0) {//按商品查价
                        pricePolicies = BasePricePolicy.getListData(cursor1);
                        cursor1.close();
                    }
                    // Closes whichever cursors the chain above did not. The isClosed checks keep
                    // the used cursor from being closed twice.
                    if (cursor1 != null && !cursor1.isClosed()) {
                        cursor1.close();
                    }
                    if (cursor2 != null && !cursor2.isClosed()) {
                        cursor2.close();
                    }
                    if (cursor6 != null && !cursor6.isClosed()) {
                        cursor6.close();
                    }
                    if (cursor3 != null && !cursor3.isClosed()) {
                        cursor3.close();
                    }
                    if (pricePolicies != null && pricePolicies.size() > 0) {
                        //购买数量（按最小单位）
                        double allBuy = StrUtil.nullToDouble(selectCount + "");
                        if (obj.isSmall != 1) {
                            allBuy = allBuy * obj.ConFactor;
                        }
                        for (int i = 0; i < pricePolicies.size(); i++) {
                            BasePricePolicy po = pricePolicies.get(i);
                            BasePricePolicy nextPo = null;
                            if (i + 1 < pricePolicies.size()) {
                                nextPo = pricePolicies.get(i + 1);
                            }
                            // MaxAmount acts as the lower bound of a tier, and an equal value
                            // joins that tier. With tiers at 5 and 10 boxes and ConFactor 12: 3
                            // boxes (36) stay below every tier and keep the list price; 6 boxes
                            // (72) take tier 5; 12 boxes (144) pass tier 5 and take tier 10, the
                            // last one. Rows below the current threshold or above the next one
                            // only set the list price, and the loop goes on.
                            if (allBuy < po.MaxAmount * obj.ConFactor) {
                                if (obj.isEditMater && obj.yhPrice != null) {
                                    obj.popPrice = obj.yhPrice;
                                    holder.setText(R.id.tvCurrPrice, "¥" + StrUtil.formatDoubleStr(obj.yhPrice, "#,##0.00"));
                                } else {
                                    obj.popPrice = obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice;
                                    holder.setText(R.id.tvCurrPrice, "¥" + StrUtil.formatDoubleStr((obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice), "#,##0.00"));
                                }
                                if (IsShowPrice) {
                                    holder.setVisible(R.id.tvCurrPrice, true);
                                    // The struck-out original price appears only when something is
                                    // bought and yhPrice differs from the list price of the
                                    // current unit.
                                    if (obj.loc_buy > 0 && obj.yhPrice != null &&
                                            (obj.yhPrice.doubleValue() != (obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice).doubleValue())) {
                                        holder.setVisible(R.id.tvOriginPrice, true);
                                        holder.setText(R.id.tvOriginPrice, "¥" + StrUtil.formatDoubleStr((obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice),
                                                "#,##0.00"));
                                        TextView tv = (TextView) holder.getView(R.id.tvOriginPrice);
                                        tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //设置中划线并加清晰
                                    } else {
                                        holder.setVisible(R.id.tvOriginPrice, false);
                                    }
                                } else {
                                    holder.setVisible(R.id.tvCurrPrice, false);
                                    holder.setVisible(R.id.tvOriginPrice, false);
                                }
                            } else if (nextPo == null || allBuy < nextPo.MaxAmount * obj.ConFactor) {
                                //购买数量落在当前价格政策区间
                                if (!obj.isEditMater) {
                                    // Quantity falls inside this tier and the price was not
                                    // hand-edited, so the policy price is adopted. Bottle prices
                                    // are the box price divided by ConFactor, rounded to 6 places
                                    // half-up: 30 at ConFactor 12 gives 2.5, and 10 at ConFactor 7
                                    // gives 1.428571. A ConFactor of zero makes BigDecimal.divide
                                    // throw ArithmeticException.
                                    obj.Pricepolicy = po.policyid;//政策标识
                                    BigDecimal bigConFactor = StrUtil.nullToBigDecimal(obj.ConFactor);
                                    if (isZt == 1) {
                                        obj.yhPrice = obj.isSmall == 1 ? (StrUtil.nullToDouble(StrUtil.nullToBigDecimal(po.MaxselfPrice).divide(bigConFactor, 6, BigDecimal.ROUND_HALF_UP))) : po.MaxselfPrice;//分销方卖价
                                        obj.mBasPrice = po.MaxselfPrice;//基准原箱价
                                        obj.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(po.MaxselfPrice).divide(bigConFactor, 6, BigDecimal.ROUND_HALF_UP));//基准原瓶价
                                        // Written back so the spList entry holds the same price
                                        // the row shows.
                                        if (spMater != null) {
                                            spMater.yhPrice = obj.yhPrice;
                                        }
                                    } else if (isZt == 2) {
                                        obj.yhPrice = obj.isSmall == 1 ? (StrUtil.nullToDouble(StrUtil.nullToBigDecimal(po.MaxsendPrice).divide(bigConFactor, 6, BigDecimal.ROUND_HALF_UP))) : po.MaxsendPrice;//分销方卖价
                                        obj.mBasPrice = po.MaxsendPrice;//基准原箱价
                                        obj.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(po.MaxsendPrice).divide(bigConFactor, 6, BigDecimal.ROUND_HALF_UP));//基准原瓶价
                                        if (spMater != null) {
                                            spMater.yhPrice = obj.yhPrice;
                                        }
                                    } else if (isZt == 3) {
                                        obj.yhPrice = obj.isSmall == 1 ? (StrUtil.nullToDouble(StrUtil.nullToBigDecimal(po.MaxSupplyPrice).divide(bigConFactor, 6, BigDecimal.ROUND_HALF_UP))) : po.MaxSupplyPrice;//分销方卖价
                                        obj.mBasPrice = po.MaxSupplyPrice;
                                        obj.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(po.MaxSupplyPrice).divide(bigConFactor, 6, BigDecimal.ROUND_HALF_UP));
                                        if (spMater != null) {
                                            spMater.yhPrice = obj.yhPrice;
                                        }
                                    }
                                } else {
                                    // A hand-edited price is replaced only when it exactly equals
                                    // this tier's MaxsendPrice. Any other edited value is kept as
                                    // is. yhPrice must be non-null here.
                                    if (obj.yhPrice.doubleValue() == po.MaxsendPrice) {
                                        obj.Pricepolicy = po.policyid;//政策标识
                                        BigDecimal bigConFactor = StrUtil.nullToBigDecimal(obj.ConFactor);
                                        if (isZt == 1) {
                                            obj.yhPrice = obj.isSmall == 1 ? (StrUtil.nullToDouble(StrUtil.nullToBigDecimal(po.MaxselfPrice).divide(bigConFactor, 6, BigDecimal.ROUND_HALF_UP))) : po.MaxselfPrice;//分销方卖价
                                            obj.mBasPrice = po.MaxselfPrice;//基准原箱价
                                            obj.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(po.MaxselfPrice).divide(bigConFactor, 6, BigDecimal.ROUND_HALF_UP));//基准原瓶价
                                            if (spMater != null) {
                                                spMater.yhPrice = obj.yhPrice;
                                            }
                                        } else if (isZt == 2) {
                                            obj.yhPrice = obj.isSmall == 1 ? (StrUtil.nullToDouble(StrUtil.nullToBigDecimal(po.MaxsendPrice).divide(bigConFactor, 6, BigDecimal.ROUND_HALF_UP))) : po.MaxsendPrice;//分销方卖价
                                            obj.mBasPrice = po.MaxsendPrice;//基准原箱价
                                            obj.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(po.MaxsendPrice).divide(bigConFactor, 6, BigDecimal.ROUND_HALF_UP));//基准原瓶价
                                            if (spMater != null) {
                                                spMater.yhPrice = obj.yhPrice;
                                            }
                                        } else if (isZt == 3) {
                                            obj.yhPrice = obj.isSmall == 1 ? (StrUtil.nullToDouble(StrUtil.nullToBigDecimal(po.MaxSupplyPrice).divide(bigConFactor, 6, BigDecimal.ROUND_HALF_UP))) : po.MaxSupplyPrice;//分销方卖价
                                            obj.mBasPrice = po.MaxSupplyPrice;
                                            obj.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(po.MaxSupplyPrice).divide(bigConFactor, 6, BigDecimal.ROUND_HALF_UP));
                                            if (spMater != null) {
                                                spMater.yhPrice = obj.yhPrice;
                                            }
                                        }
                                    }
                                }
                                // Inside a tier the original price is shown whenever prices are
                                // visible, even if it equals the tier price.
                                if (IsShowPrice) {
                                    holder.setVisible(R.id.tvCurrPrice, true);
                                    holder.setVisible(R.id.tvOriginPrice, true);
                                } else {
                                    holder.setVisible(R.id.tvCurrPrice, false);
                                    holder.setVisible(R.id.tvOriginPrice, false);
                                }
                                // Set after the tier price is settled, so popups opened from this
                                // row use the policy price.
                                obj.popPrice = obj.yhPrice;
                                holder.setText(R.id.tvOriginPrice, "¥" + StrUtil.formatDoubleStr((obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice),
                                        "#,##0.00"));
                                holder.setText(R.id.tvCurrPrice, "¥" + StrUtil.formatDoubleStr(obj.yhPrice, "#,##0.00"));
                                TextView tv = (TextView) holder.getView(R.id.tvOriginPrice);
                                tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //设置中划线并加清晰
                                // The bar total is refreshed, and the walk stops at the first
                                // matching tier.
                                freshBarPrice();
                                break;
                            } else {
                                //价格
                                if (obj.isEditMater && obj.yhPrice != null) {
                                    // Hand-edited items keep their own price over the list price.
                                    obj.popPrice = obj.yhPrice;
                                    holder.setText(R.id.tvCurrPrice, "¥" + StrUtil.formatDoubleStr(obj.yhPrice, "#,##0.00"));
                                } else {
                                    obj.popPrice = obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice;
                                    holder.setText(R.id.tvCurrPrice, "¥" + StrUtil.formatDoubleStr((obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice),
                                            "#,##0.00"));
                                }
                                if (IsShowPrice) {
                                    holder.setVisible(R.id.tvCurrPrice, true);
                                    if (obj.loc_buy > 0 && obj.yhPrice != null &&
                                            (obj.yhPrice.doubleValue() != (obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice).doubleValue())) {
                                        holder.setVisible(R.id.tvOriginPrice, true);
                                        holder.setText(R.id.tvOriginPrice, "¥" + StrUtil.formatDoubleStr((obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice),
                                                "#,##0.00"));
                                        TextView tv = (TextView) holder.getView(R.id.tvOriginPrice);
                                        tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //设置中划线并加清晰
                                    } else {
                                        holder.setVisible(R.id.tvOriginPrice, false);
                                    }
                                } else {
                                    holder.setVisible(R.id.tvCurrPrice, false);
                                    holder.setVisible(R.id.tvOriginPrice, false);
                                }
                            }
                        }
                    } else {
                        //价格
                        if (obj.isEditMater && obj.yhPrice != null) {
                            obj.popPrice = obj.yhPrice;
                            holder.setText(R.id.tvCurrPrice, "¥" + StrUtil.formatDoubleStr(obj.yhPrice, "#,##0.00"));
                        } else {
                            obj.popPrice = obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice;
                            holder.setText(R.id.tvCurrPrice, "¥" + StrUtil.formatDoubleStr((obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice),
                                    "#,##0.00"));
                        }
                        if (IsShowPrice) {
                            holder.setVisible(R.id.tvCurrPrice, true);
                            if (obj.loc_buy > 0 && obj.yhPrice != null &&
                                    (obj.yhPrice.doubleValue() != (obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice).doubleValue())) {
                                holder.setVisible(R.id.tvOriginPrice, true);
                                holder.setText(R.id.tvCurrPrice, "¥" + StrUtil.formatDoubleStr(obj.yhPrice,
                                        "#,##0.00"));
                                holder.setText(R.id.tvOriginPrice, "¥" + StrUtil.formatDoubleStr((obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice),
                                        "#,##0.00"));
                                TextView tv = (TextView) holder.getView(R.id.tvOriginPrice);
                                tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //设置中划线并加清晰
                            } else {
                                holder.setVisible(R.id.tvOriginPrice, false);
                            }
                        } else {
                            holder.setVisible(R.id.tvCurrPrice, false);
                            holder.setVisible(R.id.tvOriginPrice, false);
                        }
                    }
                } else {
                    if (spMater != null) {
                        obj.SmallPrice = spMater.SmallPrice;
                        obj.SalePrice = spMater.SalePrice;
                    }
                    holder.setVisible(R.id.tvOriginPrice, false);
                    //价格
                    if (obj.isEditMater && obj.yhPrice != null) {
                        obj.popPrice = obj.yhPrice;
                        holder.setText(R.id.tvCurrPrice, "¥" + StrUtil.formatDoubleStr(obj.yhPrice, "#,##0.00"));
                    } else {
                        obj.popPrice = obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice;
                        holder.setText(R.id.tvCurrPrice, "¥" + StrUtil.formatDoubleStr((obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice),
                                "#,##0.00"));
                    }
                    if (IsShowPrice) {
                        holder.setVisible(R.id.tvCurrPrice, true);
                        // Plan orders never show a struck-out original price.
                        if (obj.IsPLANOrder == 1) {
                            holder.setVisible(R.id.tvOriginPrice, false);
                        } else if (obj.isModify || obj.isEditMater) {
                            holder.setVisible(R.id.tvOriginPrice, true);
                            holder.setText(R.id.tvOriginPrice, "¥" + StrUtil.formatDoubleStr((obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice),
                                    "#,##0.00"));
                            TextView tv = (TextView) holder.getView(R.id.tvOriginPrice);
                            tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //设置中划线并加清晰
                        }
                    } else {
                        holder.setVisible(R.id.tvCurrPrice, false);
                    }
                }
                holder.setImageUrl(R.id.ivMaterIcon, R.drawable.goods, obj.ThumbnailMaterPhotoURL);
                // In mode 4, outside category 71, the editor is capped by stock in the current
                // unit: StockNum for bottles, BoxNum for boxes. Otherwise the cap is one below
                // Integer.MAX_VALUE.
                final ShopPlusView shop_plus = (ShopPlusView) holder.getView(R.id.shop_plus);
                //实时库存校验
                if (txtTop == 4 && obj.SalesCategoryID != 71) {
                    if (obj.isSmall == 1) {
                        shop_plus.setMax(obj.StockNum);
                    } else {
                        shop_plus.setMax(obj.BoxNum);
                    }
                } else {
                    shop_plus.setMax(Integer.MAX_VALUE - 1);
                }
                //103、301 不提供属性选择
                boolean isSpecial = txtTop == 103 || txtTop == 301;
                // Goods with attributes take their quantity through the attribute popup, so typing
                // into the editor is disabled. Modes 103 and 301 never show that popup.
                if (obj.EnableAttribute == 1 && !isSpecial) {//启用属性
                    holder.setVisible(R.id.shop_pop_line, true);
                    shop_plus.setCanEdit(false);
                } else {
                    holder.setVisible(R.id.shop_pop_line, false);
                    shop_plus.setCanEdit(true);
                }
                shop_plus.setEditText(selectCount);

                //操作回调
                final UtilPopWindown popWindown = new UtilPopWindown();
                // A new popup and listener are made on every bind. They act on whichever item the
                // popup returns.
                popWindown.setOnChoiceItemListener(new UtilPopWindown.OnItemChoiceListener() {
                    @Override
                    public void onSelected(int choiceNum, BasMaterielData basMaterielData) {
                        // A popup choice clears both edit flags, then takes isModify back from the
                        // stored entry. This keeps an already modified price and skips the policy
                        // refresh for it.
                        basMaterielData.initModifyFlag(false);
                        basMaterielData.isEditMater = false;
                        if (spList.size() > 0) {
                            for (int i = 0; i < spList.size(); i++) {
                                if (spList.get(i).MaterID.equals(basMaterielData.MaterID)) {
                                    basMaterielData.isModify = spList.get(i).isModify;
                                    break;
                                }
                            }
                        }
                        // Called here with an absolute count and false. The plus and minus buttons
                        // pass ±1 and true.
                        refMaterielBuyNum(basMaterielData, choiceNum, false);
                        if (!basMaterielData.isModify) {
                            freshPricePolicy(basMaterielData, choiceNum, holder);
                        }
                        notifyDataSetChanged();
                        topAdapt.notifyDataSetChanged();
                        menuAdapt.notifyDataSetChanged();
                        freshBarPrice();
                    }
                });
                holder.setOnClickListener(R.id.shop_pop_line, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (obj.AttList != null && obj.AttList.size() > 0) {
                            obj.AttList = ShopNorm.getListNorm(obj.MaterID, obj.AttList);
                            popWindown.showNormChoice(activity, obj, IsShowPrice, CustTypeID, CustomerID, txtTop, isZt);
                        } else {
                            obj.AttList = ShopNorm.getListNorm(obj.MaterID);
                            popWindown.showNormChoice(activity, obj, IsShowPrice, CustTypeID, CustomerID, txtTop, isZt);
                        }
                    }
                });
                shop_plus.setOnEditorActionListener(new ShopPlusView.OnEditorAction() {
                    @Override
                    public void editorAction() {
                        // Moves focus to the editor of the next row. The 200 ms delay gives the
                        // scroll time to lay out that row before focusSearch. The last row does
                        // nothing.
                        if (position != mListContentData.size() - 1) {
                            m_list_content.smoothScrollToPosition(position + 1);
                            m_list_content.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    View focusView = shop_plus.getEditText().focusSearch(View.FOCUS_DOWN);
                                    if (focusView != null && focusView instanceof EditText) {
                                        focusView.requestFocus();
                                    }
                                }
                            }, 200);
                        }
                    }
                });
                shop_plus.setOnTextChange(new ShopPlusView.OnTextChange() {
                    @Override
                    public void editChange(int num) {
                        // Edit flags are cleared only when the typed count actually differs, so
                        // refocusing without a change keeps an edited price.
                        if (num != obj.loc_buy) {
                            obj.initModifyFlag(false);
                            obj.isEditMater = false;
                        }
                        if (spList.size() > 0) {
                            for (int i = 0; i < spList.size(); i++) {
                                if (spList.get(i).MaterID.equals(obj.MaterID)) {
                                    obj.isModify = spList.get(i).isModify;
                                    break;
                                }
                            }
                        }
                        refMaterielBuyNum(obj, num, false);
                        if (!obj.isModify) {
                            freshPricePolicy(obj, num, holder);
                            // Copies the refreshed policy results into the spList entry. The row
                            // item and that entry can be separate objects, and later binds copy
                            // from the entry.
                            if (spList != null && spList.size() > 0) {
                                for (int i = 0; i < spList.size(); i++) {
                                    if (spList.get(i).MaterID.equals(obj.MaterID)) {
                                        spList.get(i).Pricepolicy = obj.Pricepolicy;
                                        spList.get(i).yhPrice = obj.yhPrice;
                                        spList.get(i).mBasPrice = obj.mBasPrice;
                                        spList.get(i).mSmalPrice = obj.mSmalPrice;
                                        break;
                                    }
                                }
                            }
                        }
                        topAdapt.notifyDataSetChanged();
                        menuAdapt.notifyDataSetChanged();
                        freshBarPrice();
                    }
                });
                shop_plus.setOnCutAddAction(new ShopPlusView.OnCutAddAction() {
                    @Override
                    public void cutAction() {
                        obj.initModifyFlag(false);
                        obj.isEditMater = false;
                        refMaterielBuyNum(obj, -1, true);
                        // Re-priced with the quantity that refMaterielBuyNum has just stored in
                        // obj.loc_buy.
                        freshPricePolicy(obj, obj.loc_buy);
                        notifyDataSetChanged();
                        topAdapt.notifyDataSetChanged();
                        menuAdapt.notifyDataSetChanged();
                        freshBarPrice();
                    }

                    @Override
                    public void addAction() {
                        obj.initModifyFlag(false);
                        obj.isEditMater = false;
                        refMaterielBuyNum(obj, 1, true);
                        freshPricePolicy(obj, obj.loc_buy);
                        notifyDataSetChanged();
                        topAdapt.notifyDataSetChanged();
                        menuAdapt.notifyDataSetChanged();
                        freshBarPrice();
                    }
                });
                holder.setOnClickListener(R.id.tvBaseLabel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same restrictions as the label visibility above: category 71 never
                        // switches unit, and plan orders switch only in 103 and 301.
                        if (obj.SalesCategoryID == 71) return;
                        if (obj.IsPLANOrder == 1 && txtTop != 103 && txtTop != 301) return;
                        obj.initModifyFlag(false);
                        obj.isEditMater = false;
                        obj.isSmall = 0;//买整（箱）
                        if (spList.size() > 0) {
                            // In mode 4, switching to boxes when BoxNum is below the current
                            // quantity drops the item: loc_buy 5 with BoxNum 3 removes it from
                            // spList and zeroes the quantity. No partial quantity is kept.
                            if (txtTop == 4 && obj.BoxNum < obj.loc_buy) {//库存不足直接删除
                                obj.AttList = null;
                                obj.loc_buy = 0;
                                for (int i = 0; i < spList.size(); i++) {
                                    if (spList.get(i).MaterID.equals(obj.MaterID)) {
                                        spList.remove(i);
                                        break;
                                    }
                                }
                            } else {
                                for (int i = 0; i < spList.size(); i++) {
                                    if (spList.get(i).MaterID.equals(obj.MaterID)) {
                                        spList.get(i).isSmall = 0;
                                        spList.get(i).initModifyFlag(false);
                                        spList.get(i).isEditMater = false;
                                        // Switching to boxes resets the price to the list
                                        // SalePrice. The discount becomes basDgDiscount times
                                        // quantity, for example 0.5 × 4 = 2.
                                        spList.get(i).yhPrice = spList.get(i).SalePrice;
                                        spList.get(i).mBasPrice = spList.get(i).yhPrice;
                                        spList.get(i).mSmalPrice = obj.yhPrice;
                                        spList.get(i).allDgDiscount = spList.get(i).basDgDiscount * spList.get(i).loc_buy;
                                        obj.yhPrice = spList.get(i).yhPrice;
                                        obj.mBasPrice = spList.get(i).mBasPrice;
                                        obj.mSmalPrice = spList.get(i).mSmalPrice;
                                        spList.set(i, spList.get(i));
                                        break;
                                    }
                                }
                            }
                        }
                        freshBarPrice();
                        topAdapt.notifyDataSetChanged();
                        menuAdapt.notifyDataSetChanged();
                        notifyDataSetChanged();
                    }
                });
                holder.setOnClickListener(R.id.tvSmallLabel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (obj.SalesCategoryID == 71) return;
                        if (obj.IsPLANOrder == 1 && txtTop != 103 && txtTop != 301) return;
                        obj.initModifyFlag(false);
                        obj.isEditMater = false;
                        // Switching to bottles resets the price to SalePrice divided by ConFactor,
                        // rounded to 6 places. SalePrice 10 at ConFactor 3 gives 3.333333 and a
                        // box price of 9.999999, not 10. The discount becomes smalDgDiscount times
                        // quantity. No stock check is made in this direction.
                        obj.isSmall = 1;//买零（瓶）
                        if (spList.size() > 0) {
                            for (int i = 0; i < spList.size(); i++) {
                                if (spList.get(i).MaterID.equals(obj.MaterID)) {
                                    spList.get(i).isSmall = 1;
                                    spList.get(i).initModifyFlag(false);
                                    spList.get(i).isEditMater = false;
                                    BigDecimal bigConFactor = StrUtil.nullToBigDecimal(obj.ConFactor);
                                    spList.get(i).yhPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(spList.get(i).SalePrice).divide(bigConFactor, 6, BigDecimal.ROUND_HALF_UP));//原瓶价
                                    spList.get(i).mBasPrice = spList.get(i).yhPrice * obj.ConFactor;
                                    spList.get(i).mSmalPrice = spList.get(i).yhPrice;
                                    spList.get(i).allDgDiscount = spList.get(i).smalDgDiscount * spList.get(i).loc_buy;
                                    obj.yhPrice = spList.get(i).yhPrice;
                                    obj.mBasPrice = spList.get(i).mBasPrice;
                                    obj.mSmalPrice = spList.get(i).mSmalPrice;
                                    spList.set(i, spList.get(i));
                                    break;
                                }
                            }
                        }
                        freshBarPrice();
                        notifyDataSetChanged();
                    }
                });
                holder.setOnClickListener(R.id.ivMaterIcon, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PictureGalleryMainAct.showOnePhoto(activity, obj.ThumbnailMaterPhotoURL);
                    }
                });
                holder.setOnClickListener(R.id.llMaterInfo, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle1 = new Bundle();
                        // The details screen gets the item and its pricing context. Request code 1
                        // identifies results from the ordinary goods list.
                        bundle1.putSerializable("oneData", obj);
                        bundle1.putString("CustomerID", CustomerID);
                        bundle1.putString("CustTypeID", CustTypeID);
                        bundle1.putInt("isZt", isZt);
                        bundle1.putInt("Title", txtTop);
                        bundle1.putString("CustTypeID", CustTypeID);

                        Intent intent = new Intent(activity, ShopDetailsActivity.class);
                        intent.putExtras(bundle1);
                        startActivityForResult(intent, 1);
                    }
                });
            }
        };

        //待管/转快
        dgAdapt = new CommonAdapter<DgOrderHeader>(activity, R.layout.shop_dg_list_item, mDgZkList) {
            // Order lines grouped by header, shared by the "1" and "2" tabs. isDg decides which
            // selection list the ticks go to, and the header flag is recomputed from that list on
            // every bind.
            @Override
            protected void convert(final ViewHolder holder, final DgOrderHeader obj, final int position) {
                holder.setText(R.id.tvDgTitle, StrUtil.nullToStr(obj.fbookname));
                holder.setText(R.id.tvDgCode, StrUtil.nullToStr(obj.OrderNo));
                if (obj.isbalvisible == 1) {
                    holder.setVisible(R.id.llBalance, true);
                    holder.setText(R.id.tvDgAmount, "¥" + StrUtil.formatDoubleStr(obj.balance, "#,##0.00"));
                } else {
                    holder.setVisible(R.id.llBalance, false);
                }
                MyListView lvMater = (MyListView) holder.getView(R.id.lvMater);
                // The inner list adapter is rebuilt on every bind of the header, over that
                // header's materList.
                CommonListAdapter<DgOrderLine> adapter = new CommonListAdapter<DgOrderLine>(activity, obj.materList, R.layout.shop_dgdd_list_item) {
                    @Override
                    public void convert(com.miterex.dms.util.adapt.ViewHolder holder1, final DgOrderLine data, int position, View convertView) {
                        holder1.setImageUrl(R.id.ivMaterIcon, data.ThumbnailMaterPhotoURL, R.drawable.goods);
                        // Lines of category 11 show no marker and no indent. The others get three
                        // ideographic spaces so the name clears the marker.
                        holder1.setVisible(R.id.llLog, data.SalesCategoryID != 11);
                        holder1.setText(R.id.tvMaterName, (data.SalesCategoryID == 11 ? "" : "\u3000\u3000\u3000") + StrUtil.nullToStr(data.MaterName));
                        holder1.setText(R.id.tvMaterCode, "编号:" + StrUtil.nullToStr(data.MaterCode));
                        holder1.setText(R.id.tvMaterGg, "规格:1x" + StrUtil.formatDoubleStr(data.ConFactor, "0"));

                        if (TextUtils.isEmpty(data.Remark)) {
                            holder1.setVisible(R.id.llRemark, false);
                        } else {
                            holder1.setVisible(R.id.llRemark, true);
                            holder1.setText(R.id.tvRemark, data.Remark);
                        }
                        if (IsShowPrice) {
                            holder1.setText(R.id.tvMaterPrice, "¥" + StrUtil.formatBigDecimal(data.UnitPrice,
                                    "0.00"));
                            holder1.setVisible(R.id.tvMaterPrice, true);
                        } else {
                            holder1.setVisible(R.id.tvMaterPrice);
                        }
                        holder1.setText(R.id.tvMaterUnit, StrUtil.nullToStr(data.UomCode));
                        holder1.setText(R.id.tvDgNum, StrUtil.nullToStr(data.OrderQTY));
                        holder1.setText(R.id.tvDgUnit, StrUtil.nullToStr(data.UomCode));
                        holder1.setText(R.id.tvSxNum, StrUtil.nullToStr(data.SalesQTY));
                        holder1.setText(R.id.tvSxUnit, StrUtil.nullToStr(data.UomCode));

                        if (data.isSelect == 1) {
                            holder1.setImageResource(R.id.ivCheck, R.drawable.check_slect_zhong);
                        } else {
                            holder1.setImageResource(R.id.ivCheck, R.drawable.check_slect_gray);
                        }
                        holder1.setOnClickListener(R.id.ivCheck, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // isSelect guards the add, so a line enters the selection list
                                // once per tick. The list chosen depends on isDg at tap time.
                                if (data.isSelect == 0) {
                                    data.isSelect = 1;
                                    if (isDg) {
                                        dgList.add(data);
                                    } else {
                                        zkList.add(data);
                                    }
                                } else {
                                    data.isSelect = 0;
                                    if (isDg) {
                                        for (int i = 0; i < dgList.size(); i++) {
                                            if (data.MaterID.equals(dgList.get(i).MaterID) &&
                                                    data.OrderID.equals(dgList.get(i).OrderID) &&
                                                    data.SalesCategoryID == dgList.get(i).SalesCategoryID &&
                                                    data.OrderLineID.equals(dgList.get(i).OrderLineID)) {
                                                dgList.remove(i);
                                                break;
                                            }
                                        }
                                    } else {
                                        for (int i = 0; i < zkList.size(); i++) {
                                            if (data.MaterID.equals(zkList.get(i).MaterID) &&
                                                    data.OrderID.equals(zkList.get(i).OrderID) &&
                                                    data.SalesCategoryID == zkList.get(i).SalesCategoryID &&
                                                    data.OrderLineID.equals(zkList.get(i).OrderLineID)) {
                                                zkList.remove(i);
                                                break;
                                            }
                                        }
                                    }
                                }
                                // Refreshes the header totals through the outer holder, then the
                                // inner list, the headers, the tab markers and the bottom bar.
                                freshDgPrice(holder);
                                notifyDataSetChanged();
                                dgAdapt.notifyDataSetChanged();
                                topAdapt.notifyDataSetChanged();
                                freshBarPrice();
                            }
                        });

                        ShopPlusView shop_plus = (ShopPlusView) holder1.getView(R.id.dp_plus);
                        if (data.EnableAttribute == 1) {//启用属性
                            holder1.setVisible(R.id.shop_pop_line, true);
                            shop_plus.setCanEdit(false);
                        } else {
                            holder1.setVisible(R.id.shop_pop_line, false);
                            shop_plus.setCanEdit(true);
                        }
                        shop_plus.setEditAction();
                        shop_plus.setEditText(data.loc_buy);
                        //操作回调
                        final UtilPopWindown popWindown = new UtilPopWindown();
                        popWindown.setOnDgChoiceListener(new UtilPopWindown.OnDgChoiceListener() {
                            @Override
                            public void onSelected(int choiceNum, DgOrderLine bean) {
                                // Quantity changes re-price the header and the bar only while the
                                // line is ticked.
                                refMaterielBuyNum(bean, choiceNum, false);
                                notifyDataSetChanged();
                                if (bean.isSelect == 1) {
                                    freshDgPrice(holder);
                                    freshBarPrice();
                                    topAdapt.notifyDataSetChanged();
                                }
                            }
                        });
                        holder1.setOnClickListener(R.id.shop_pop_line, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (data.AttList != null && data.AttList.size() > 0) {
                                    data.AttList = ShopNorm.getListNorm(data.MaterID, data.AttList);
                                    popWindown.showDgChoice(activity, data, IsShowPrice);
                                } else {
                                    data.AttList = ShopNorm.getListNorm(data.MaterID);
                                    popWindown.showDgChoice(activity, data, IsShowPrice);
                                }
                            }
                        });
                        shop_plus.setOnTextChange(new ShopPlusView.OnTextChange() {
                            @Override
                            public void editChange(int num) {
                                refMaterielBuyNum(data, num, false);
                                if (data.isSelect == 1) {
                                    freshDgPrice(holder);
                                    freshBarPrice();
                                    topAdapt.notifyDataSetChanged();
                                }
                            }
                        });
                        shop_plus.setOnCutAddAction(new ShopPlusView.OnCutAddAction() {
                            @Override
                            public void cutAction() {
                                refMaterielBuyNum(data, -1, true);
                                if (data.isSelect == 1) {
                                    freshDgPrice(holder);
                                    freshBarPrice();
                                    topAdapt.notifyDataSetChanged();
                                }
                                notifyDataSetChanged();
                            }

                            @Override
                            public void addAction() {
                                refMaterielBuyNum(data, 1, true);
                                if (data.isSelect == 1) {
                                    freshDgPrice(holder);
                                    freshBarPrice();
                                    topAdapt.notifyDataSetChanged();
                                }
                                notifyDataSetChanged();
                            }
                        });
                    }
                };
                lvMater.setAdapter(adapter);
                // Recomputed on every bind: a header is checked when any selected line has its
                // OrderID.
                obj.isCheck = false;
                if (isDg) {
                    if (dgList.size() > 0) {
                        for (DgOrderLine line : dgList) {
                            if (line.OrderID.equals(obj.OrderID)) {
                                obj.isCheck = true;
                                break;
                            }
                        }
                    }
                } else {
                    if (zkList.size() > 0) {
                        for (DgOrderLine line : zkList) {
                            if (line.OrderID.equals(obj.OrderID)) {
                                obj.isCheck = true;
                                break;
                            }
                        }
                    }
                }
                if (obj.isCheck) {
                    holder.setVisible(R.id.ivFlag, true);
                } else {
                    holder.setVisible(R.id.ivFlag, false);
                }
                if (isDg) {
                    holder.setVisible(R.id.tvDg, true);
                    holder.setVisible(R.id.tvZk, false);
                } else {
                    holder.setVisible(R.id.tvDg, false);
                    holder.setVisible(R.id.tvZk, true);
                }
                if (obj.isOpen) {
                    holder.setVisible(R.id.llDetail, true);
                    holder.setText(R.id.tvOpen, "收起");
                    holder.setImageResource(R.id.ivOpen, R.drawable.arrow_up1);
                } else {
                    holder.setVisible(R.id.llDetail, false);
                    holder.setText(R.id.tvOpen, "展开");
                    holder.setImageResource(R.id.ivOpen, R.drawable.arrow_down1);
                }

                holder.setOnClickListener(R.id.llOpen, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        obj.isOpen = !obj.isOpen;
                        // Uses the bind-time position to redraw just this header with its detail
                        // open or closed.
                        dgAdapt.notifyItemChanged(position);
                    }
                });
                // Run at the end of the bind so the header total matches the current ticks and
                // quantities.
                freshDgPrice(holder);
            }


        };
        //电商列表
        prebillAdapt = new CommonAdapter<PrebillHeader>(activity, R.layout.shop_prebill_list_item, mPrebillShowList) {
            // E-commerce bills grouped by header. Ticks go to prebillList, and a header counts as
            // checked when any ticked line has its prebillID.
            @Override
            protected void convert(final ViewHolder holder, final PrebillHeader obj, final int position) {
                holder.setText(R.id.tvDgTitle, StrUtil.nullToStr(obj.objectsname));
                holder.setText(R.id.tvDgCode, StrUtil.nullToStr(obj.prebillNo));
                MyListView lvMater = (MyListView) holder.getView(R.id.lvMater);
                CommonListAdapter<PrebillLine> adapter = new CommonListAdapter<PrebillLine>(activity, obj.materList, R.layout.shop_prebilldd_list_item) {
                    @Override
                    public void convert(com.miterex.dms.util.adapt.ViewHolder holder1, final PrebillLine data, int position, View convertView) {
                        holder1.setImageUrl(R.id.ivMaterIcon, data.ThumbnailMaterPhotoURL, R.drawable.goods);
                        // The category marker is always hidden for these lines.
                        holder1.setVisible(R.id.llLog, false);
                        holder1.setText(R.id.tvMaterName, StrUtil.nullToStr(data.MaterName));
                        holder1.setText(R.id.tvMaterCode, "编号:" + StrUtil.nullToStr(data.MaterCode));
                        holder1.setText(R.id.tvMaterGg, "规格:1x" + StrUtil.formatDoubleStr(data.ConFactor, "0"));
                        if (IsShowPrice) {
                            holder1.setText(R.id.tvMaterPrice, "¥" + StrUtil.formatDoubleStr(StrUtil.formatBigDecimal(data.UnitPrice, "0.00"), "#,##0.00"));
                            holder1.setVisible(R.id.tvMaterPrice, true);
                        } else {
                            holder1.setVisible(R.id.tvMaterPrice);
                        }
                        holder1.setText(R.id.tvMaterUnit, StrUtil.nullToStr(data.BasicUnitName));
                        holder1.setText(R.id.tvSxNum, StrUtil.nullToStr(data.restqty));
                        if (data.isSelect == 1) {
                            holder1.setImageResource(R.id.ivCheck, R.drawable.check_slect_zhong);
                        } else {
                            holder1.setImageResource(R.id.ivCheck, R.drawable.check_slect_gray);
                        }
                        holder1.setOnClickListener(R.id.ivCheck, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Unticking removes the first entry with the same materid and
                                // prebillID.
                                if (data.isSelect == 0) {
                                    data.isSelect = 1;
                                    prebillList.add(data);
                                } else {
                                    data.isSelect = 0;
                                    for (int i = 0; i < prebillList.size(); i++) {
                                        if (data.materid.equals(prebillList.get(i).materid) &&
                                                data.prebillID.equals(prebillList.get(i).prebillID)) {
                                            prebillList.remove(i);
                                            break;
                                        }
                                    }
                                }
                                freshPrebillPrice(holder);
                                notifyDataSetChanged();
                                prebillAdapt.notifyDataSetChanged();
                                topAdapt.notifyDataSetChanged();
                                freshBarPrice();
                            }
                        });
                        ShopPlusView shop_plus = (ShopPlusView) holder1.getView(R.id.dp_plus);
                        if (data.EnableAttribute == 1) {//启用属性
                            holder1.setVisible(R.id.shop_pop_line, true);
                            shop_plus.setCanEdit(false);
                        } else {
                            holder1.setVisible(R.id.shop_pop_line, false);
                            shop_plus.setCanEdit(true);
                        }
                        shop_plus.setEditAction();
                        shop_plus.setEditText(data.loc_buy);
                        //操作回调
                        final UtilPopWindown popWindown = new UtilPopWindown();
                        popWindown.setOnPrebillChoiceListener(new UtilPopWindown.OnPrebillChoiceListener() {
                            @Override
                            public void onSelected(int choiceNum, PrebillLine bean) {
                                // Quantity changes here go through the e-commerce variant of the
                                // quantity update. They re-price only when the line is ticked.
                                refMaterielBuyNumByPrebill(bean, choiceNum, false);
                                notifyDataSetChanged();
                                if (bean.isSelect == 1) {
                                    freshPrebillPrice(holder);
                                    freshBarPrice();
                                    topAdapt.notifyDataSetChanged();
                                }
                            }
                        });
                        holder1.setOnClickListener(R.id.shop_pop_line, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (data.AttList != null && data.AttList.size() > 0) {
                                    data.AttList = ShopNorm.getListNorm(data.materid, data.AttList);
                                    popWindown.showPrebillChoice(activity, data, IsShowPrice);
                                } else {
                                    data.AttList = ShopNorm.getListNorm(data.materid);
                                    popWindown.showPrebillChoice(activity, data, IsShowPrice);
                                }
                            }
                        });
                        shop_plus.setOnTextChange(new ShopPlusView.OnTextChange() {
                            @Override
                            public void editChange(int num) {
                                refMaterielBuyNumByPrebill(data, num, false);
                                if (data.isSelect == 1) {
                                    freshPrebillPrice(holder);
                                    freshBarPrice();
                                    topAdapt.notifyDataSetChanged();
                                }
                            }
                        });
                        shop_plus.setOnCutAddAction(new ShopPlusView.OnCutAddAction() {
                            @Override
                            public void cutAction() {
                                refMaterielBuyNumByPrebill(data, -1, true);
                                if (data.isSelect == 1) {
                                    freshPrebillPrice(holder);
                                    freshBarPrice();
                                    topAdapt.notifyDataSetChanged();
                                }
                                notifyDataSetChanged();
                            }

                            @Override
                            public void addAction() {
                                refMaterielBuyNumByPrebill(data, 1, true);
                                if (data.isSelect == 1) {
                                    freshPrebillPrice(holder);
                                    freshBarPrice();
                                    topAdapt.notifyDataSetChanged();
                                }
                                notifyDataSetChanged();
                            }
                        });
                    }
                };
                lvMater.setAdapter(adapter);
                obj.isCheck = false;
                if (prebillList.size() > 0) {
                    for (PrebillLine line : prebillList) {
                        if (line.prebillID.equals(obj.prebillID)) {
                            obj.isCheck = true;
                            break;
                        }
                    }
                }
                if (obj.isCheck) {
                    holder.setVisible(R.id.ivFlag, true);
                } else {
                    holder.setVisible(R.id.ivFlag, false);
                }
                if (obj.isOpen) {
                    holder.setVisible(R.id.llDetail, true);
                    holder.setText(R.id.tvOpen, "收起");
                    holder.setImageResource(R.id.ivOpen, R.drawable.arrow_up1);
                } else {
                    holder.setVisible(R.id.llDetail, false);
                    holder.setText(R.id.tvOpen, "展开");
                    holder.setImageResource(R.id.ivOpen, R.drawable.arrow_down1);
                }

                holder.setOnClickListener(R.id.llOpen, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        obj.isOpen = !obj.isOpen;
                        prebillAdapt.notifyItemChanged(position);
                    }
                });
                freshPrebillPrice(holder);
            }
        };
        //特价商品
        specialPromotionAdapt = new CommonAdapter<SpecialPromotionMater>(activity, R.layout.shop_tjsp_item, mSpecialPromotionList) {
            // Special-price goods. They are matched to tjspList with isSameMater rather than
            // MaterID. No local price lookup and no stock cap apply, and the stock row is shown
            // whatever the mode, network or AppCheckInventory.
            @Override
            protected void convert(final ViewHolder holder, final SpecialPromotionMater obj, int position) {
                holder.setText(R.id.tvPromotionName, obj.PromotionName);

                holder.setVisible(R.id.llLog, obj.SalesCategoryID != 11);
                holder.setText(R.id.tvMaterName, obj.MaterName);
                holder.setText(R.id.tvMaterCode, "编号:" + StrUtil.nullToStr(obj.MaterCode));
                holder.setText(R.id.tvMaterGg, "规格:1x" + StrUtil.formatDoubleStr(obj.ConFactor, "0"));

                BasMaterielData spMater = null;
                int selectCount = 0;
                if (tjspList.size() > 0) {
                    for (int i = 0; i < tjspList.size(); i++) {
                        if (tjspList.get(i).isSameMater(obj)) {
                            spMater = tjspList.get(i);
                            selectCount = StrUtil.nullToInt(spMater.loc_buy);
                            obj.IsPLANOrder = spMater.IsPLANOrder;
                            obj.isSmall = spMater.isSmall;
                            obj.loc_buy = spMater.loc_buy;
                            obj.SalePrice = spMater.SalePrice;
                            obj.SmallPrice = spMater.SmallPrice;
                            obj.yhPrice = spMater.yhPrice;
                            obj.AttList = spMater.AttList;
                            // Same base-price rebuild as for ordinary goods. With ConFactor 12, a
                            // bottle yhPrice of 2.5 gives a box price of 30.
                            if (obj.isModify || obj.isEditMater) {
                                obj.yhPrice = spMater.yhPrice;
                                if (obj.isSmall == 1) {
                                    obj.mBasPrice = obj.yhPrice * obj.ConFactor;//原箱价
                                    obj.mSmalPrice = obj.yhPrice;//原瓶价
                                } else {
                                    obj.mBasPrice = obj.yhPrice;//原箱价
                                    obj.mSmalPrice = obj.yhPrice / obj.ConFactor;//原瓶价
                                }
                            }
                            obj.isEditMater = spMater.isEditMater;
                            break;
                        }
                    }
                }

                holder.setText(R.id.tvBaseLabel, StrUtil.nullToStr(obj.BasicUnitName));
                holder.setText(R.id.tvSmallLabel, StrUtil.nullToStr(obj.SmallestUnitName));

                if (obj.isSmall == 1) {
                    holder.setBackgroundRes(R.id.tvSmallLabel, R.drawable.shop_label_corner_blue);
                    holder.setTextColor(R.id.tvSmallLabel, getResources().getColor(R.color.white));
                    holder.setBackgroundRes(R.id.tvBaseLabel, R.drawable.shop_label_corner_gray);
                    holder.setTextColor(R.id.tvBaseLabel, getResources().getColor(R.color.textGrey));
                } else {
                    holder.setBackgroundRes(R.id.tvSmallLabel, R.drawable.shop_label_corner_gray);
                    holder.setTextColor(R.id.tvSmallLabel, getResources().getColor(R.color.textGrey));
                    holder.setBackgroundRes(R.id.tvBaseLabel, R.drawable.shop_label_corner_blue);
                    holder.setTextColor(R.id.tvBaseLabel, getResources().getColor(R.color.white));
                }
                if (IsShowPrice) {
                    holder.setVisible(R.id.tvCurrPrice, true);
                } else {
                    holder.setVisible(R.id.tvCurrPrice);
                }

                //本地库存显示
                holder.setVisible(R.id.llStock, true);
                // Stock is shown without the network and inventory checks used by the ordinary
                // list.
                holder.setText(R.id.tvBaseNum, obj.BoxNum + "");
                holder.setText(R.id.tvBaseUnit, StrUtil.nullToStr(obj.BasicUnitName));
                if (obj.BottleNum == 0) {
                    holder.setVisible(R.id.tvSmallNum, false);
                    holder.setVisible(R.id.tvSmallUnit, false);
                } else {
                    holder.setVisible(R.id.tvSmallNum, true);
                    holder.setVisible(R.id.tvSmallUnit, true);
                    holder.setText(R.id.tvSmallNum, obj.BottleNum + "");
                    holder.setText(R.id.tvSmallUnit, StrUtil.nullToStr(obj.SmallestUnitName));
                }

                // Both unit labels are shown unless ConFactor is 1, because plan-order
                // restrictions are not applied here.
                holder.setVisible(R.id.tvBaseLabel, true);
                holder.setVisible(R.id.tvSmallLabel, true);

                if (obj.ConFactor.doubleValue() == 1) {//转换系数为1时
                    if (obj.isSmall == 1) {//买小
                        holder.setVisible(R.id.tvSmallLabel, true);
                        holder.setVisible(R.id.tvBaseLabel, false);
                    } else {
                        holder.setVisible(R.id.tvBaseLabel, true);
                        holder.setVisible(R.id.tvSmallLabel, false);
                    }
                }
                if (spMater != null) {
                    obj.SmallPrice = spMater.SmallPrice;
                    obj.SalePrice = spMater.SalePrice;
                }
                holder.setVisible(R.id.tvOriginPrice, false);
                //价格
                if (obj.isEditMater && obj.yhPrice != null) {
                    obj.popPrice = obj.yhPrice;
                    holder.setText(R.id.tvCurrPrice, "¥" + StrUtil.formatDoubleStr(obj.yhPrice, "#,##0.00"));
                } else {
                    obj.popPrice = obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice;
                    holder.setText(R.id.tvCurrPrice, "¥" + StrUtil.formatDoubleStr((obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice),
                            "#,##0.00"));
                }
                if (IsShowPrice) {
                    holder.setVisible(R.id.tvCurrPrice, true);
                    if (obj.IsPLANOrder == 1) {
                        holder.setVisible(R.id.tvOriginPrice, false);
                    } else if (obj.isModify || obj.isEditMater) {
                        holder.setVisible(R.id.tvOriginPrice, true);
                        holder.setText(R.id.tvOriginPrice, "¥" + StrUtil.formatDoubleStr((obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice),
                                "#,##0.00"));
                        TextView tv = (TextView) holder.getView(R.id.tvOriginPrice);
                        tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //设置中划线并加清晰
                    }
                } else {
                    holder.setVisible(R.id.tvCurrPrice, false);
                }
                holder.setImageUrl(R.id.ivMaterIcon, R.drawable.goods, obj.ThumbnailMaterPhotoURL);
                ShopPlusView shop_plus = (ShopPlusView) holder.getView(R.id.shop_plus);
                shop_plus.setMax(Integer.MAX_VALUE - 1);
                shop_plus.setCanEdit(true);
                shop_plus.setEditText(selectCount);
                //操作回调
                final UtilPopWindown popWindown = new UtilPopWindown();
                popWindown.setOnChoiceItemListener(new UtilPopWindown.OnItemChoiceListener() {
                    @Override
                    public void onSelected(int choiceNum, BasMaterielData basMaterielData) {
                        // The popup is expected to return a SpecialPromotionMater. Any other
                        // BasMaterielData here throws ClassCastException.
                        SpecialPromotionMater spMater = (SpecialPromotionMater) basMaterielData;
                        spMater.initModifyFlag(false);
                        spMater.isEditMater = false;
                        if (tjspList.size() > 0) {
                            for (int i = 0; i < tjspList.size(); i++) {
                                if (tjspList.get(i).isSameMater(spMater)) {
                                    spMater.isModify = tjspList.get(i).isModify;
                                    break;
                                }
                            }
                        }
                        refMaterielBuyNumByTjsp(spMater, choiceNum, false);
                        notifyDataSetChanged();
                        topAdapt.notifyDataSetChanged();
                        menuAdapt.notifyDataSetChanged();
                        freshBarPrice();
                    }
                });
                shop_plus.setOnTextChange(new ShopPlusView.OnTextChange() {
                    @Override
                    public void editChange(int num) {
                        if (num != obj.loc_buy) {
                            obj.initModifyFlag(false);
                            obj.isEditMater = false;
                        }
                        if (tjspList.size() > 0) {
                            for (int i = 0; i < tjspList.size(); i++) {
                                if (tjspList.get(i).isSameMater(obj)) {
                                    obj.isModify = tjspList.get(i).isModify;
                                    break;
                                }
                            }
                        }
                        // Quantity changes here do not re-price through policies. Only the stored
                        // entry and the bar change.
                        refMaterielBuyNumByTjsp(obj, num, false);
                        topAdapt.notifyDataSetChanged();
                        menuAdapt.notifyDataSetChanged();
                        freshBarPrice();
                    }
                });
                shop_plus.setOnCutAddAction(new ShopPlusView.OnCutAddAction() {
                    @Override
                    public void cutAction() {
                        obj.initModifyFlag(false);
                        obj.isEditMater = false;
                        refMaterielBuyNumByTjsp(obj, -1, true);
                        notifyDataSetChanged();
                        topAdapt.notifyDataSetChanged();
                        menuAdapt.notifyDataSetChanged();
                        freshBarPrice();
                    }

                    @Override
                    public void addAction() {
                        obj.initModifyFlag(false);
                        obj.isEditMater = false;
                        refMaterielBuyNumByTjsp(obj, 1, true);
                        notifyDataSetChanged();
                        topAdapt.notifyDataSetChanged();
                        menuAdapt.notifyDataSetChanged();
                        freshBarPrice();
                    }
                });
                holder.setOnClickListener(R.id.tvBaseLabel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        obj.initModifyFlag(false);
                        obj.isEditMater = false;
                        obj.isSmall = 0;//买整（箱）
                        if (tjspList.size() > 0) {
                            // Same mode-4 rule as ordinary goods: switching to boxes beyond BoxNum
                            // removes the item from tjspList.
                            if (txtTop == 4 && obj.BoxNum < obj.loc_buy) {//库存不足直接删除
                                obj.AttList = null;
                                obj.loc_buy = 0;
                                for (int i = 0; i < tjspList.size(); i++) {
                                    if (tjspList.get(i).isSameMater(obj)) {
                                        tjspList.remove(i);
                                        break;
                                    }
                                }
                            } else {
                                for (int i = 0; i < tjspList.size(); i++) {
                                    if (tjspList.get(i).isSameMater(obj)) {
                                        tjspList.get(i).isSmall = 0;
                                        tjspList.get(i).initModifyFlag(false);
                                        tjspList.get(i).isEditMater = false;
                                        tjspList.get(i).yhPrice = tjspList.get(i).SalePrice;
                                        tjspList.get(i).mBasPrice = tjspList.get(i).yhPrice;
                                        tjspList.get(i).mSmalPrice = obj.yhPrice;
                                        tjspList.get(i).allDgDiscount = tjspList.get(i).basDgDiscount * tjspList.get(i).loc_buy;
                                        obj.yhPrice = tjspList.get(i).yhPrice;
                                        obj.mBasPrice = tjspList.get(i).mBasPrice;
                                        obj.mSmalPrice = tjspList.get(i).mSmalPrice;
                                        tjspList.set(i, tjspList.get(i));
                                        break;
                                    }
                                }
                            }
                        }
                        freshBarPrice();
                        topAdapt.notifyDataSetChanged();
                        menuAdapt.notifyDataSetChanged();
                        notifyDataSetChanged();
                    }
                });
                holder.setOnClickListener(R.id.tvSmallLabel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        obj.initModifyFlag(false);
                        obj.isEditMater = false;
                        obj.isSmall = 1;//买零（瓶）
                        if (tjspList.size() > 0) {
                            for (int i = 0; i < tjspList.size(); i++) {
                                if (tjspList.get(i).isSameMater(obj)) {
                                    tjspList.get(i).isSmall = 1;
                                    tjspList.get(i).initModifyFlag(false);
                                    tjspList.get(i).isEditMater = false;
                                    BigDecimal bigConFactor = StrUtil.nullToBigDecimal(obj.ConFactor);
                                    // Bottle price is SalePrice divided by ConFactor to 6 places.
                                    // SalePrice 10 at ConFactor 3 gives 3.333333, and the box
                                    // price rebuilt from it is 9.999999.
                                    tjspList.get(i).yhPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(tjspList.get(i).SalePrice).divide(bigConFactor, 6, BigDecimal.ROUND_HALF_UP));//原瓶价
                                    tjspList.get(i).mBasPrice = tjspList.get(i).yhPrice * obj.ConFactor;
                                    tjspList.get(i).mSmalPrice = tjspList.get(i).yhPrice;
                                    tjspList.get(i).allDgDiscount = tjspList.get(i).smalDgDiscount * tjspList.get(i).loc_buy;
                                    obj.yhPrice = tjspList.get(i).yhPrice;
                                    obj.mBasPrice = tjspList.get(i).mBasPrice;
                                    obj.mSmalPrice = tjspList.get(i).mSmalPrice;
                                    tjspList.set(i, tjspList.get(i));
                                    break;
                                }
                            }
                        }
                        freshBarPrice();
                        notifyDataSetChanged();
                    }
                });
                holder.setOnClickListener(R.id.ivMaterIcon, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PictureGalleryMainAct.showOnePhoto(activity, obj.ThumbnailMaterPhotoURL);
                    }
                });
                holder.setOnClickListener(R.id.llMaterInfo, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle1 = new Bundle();
                        bundle1.putSerializable("oneData", obj);
                        bundle1.putString("CustomerID", CustomerID);
                        bundle1.putString("CustTypeID", CustTypeID);
                        bundle1.putInt("isZt", isZt);
                        bundle1.putInt("Title", txtTop);
                        bundle1.putString("CustTypeID", CustTypeID);

                        Intent intent = new Intent(activity, ShopDetailsActivity.class);
                        intent.putExtras(bundle1);
                        // Request code 1256 keeps these results apart from the ordinary goods
                        // list, which uses 1.
                        startActivityForResult(intent, 1256);
                    }
                });
            }
        };
        //组合促销
        comboPromotionAdapt = new CommonAdapter<BasMaterielComboPromotionData>(activity, R.layout.shop_combo_promotion_list_item, mComboPromotionShowList) {
            // Combo packages. Each row shows the bought set count and, once at least one set is
            // bought, the combo total. A tap opens the combo screen for editing.
            @Override
            protected void convert(ViewHolder holder, final BasMaterielComboPromotionData data, int position) {
                holder.setText(R.id.tvDgTitle, StrUtil.nullToStr(data.MaterName));
                // The remark prefix is added only when a remark exists, and the subtitle is hidden
                // when empty.
                String remark = StrUtil.nullToStr(data.Remark);
                if (!TextUtils.isEmpty(remark)) {
                    remark = "套餐说明：" + remark;
                }
                holder.setText(R.id.tvComboSubTitle, remark);
                // The usable set count is shown only for limited combos.
                if (data.IsLimit == 1) {
                    //Comqty   可使用套数
                    holder.setVisible(R.id.tvComqty, true);
                    holder.setText(R.id.tvComqty, "可使用套数:" + StrUtil.nullToStr(data.Comqty));
                } else {
                    holder.setVisible(R.id.tvComqty, false);
                }
                holder.setVisible(R.id.tvComboSubTitle, !TextUtils.isEmpty(remark));
                holder.setText(R.id.tvBuyNum, "共" + StrUtil.nullToStr(data.loc_buy) + "套");
                if (data.loc_buy > 0) {
                    holder.setVisible(R.id.llBalance, true);
                    holder.setText(R.id.tvTotalPrice, "¥" + StrUtil.formatDoubleStr(data.getComboPromotionTotalPrice(), "#,##0.00"));
                } else {
                    holder.setVisible(R.id.llBalance, false);
                }
                holder.setOnClickListener(R.id.llAllItem, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ShopSelectActivity.this, ShopComboPromotionActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("customerData", customerData);
                        bundle.putSerializable("recentDatas", getRecentDatasSer(recentDatas));
                        bundle.putSerializable("basMaterielComboPromotionData", data);
                        bundle.putSerializable("isZt", isZt);
                        bundle.putSerializable("txtTop", txtTop);
                        // Mode 4 sends car-load stock, and every other mode sends the regular
                        // stock map. Request code 557 marks results from this screen.
                        if (txtTop == 4) {
                            bundle.putSerializable("stockMap", getStockCxSer(allStockDatas));
                        } else {
                            bundle.putSerializable("stockMap", getStockSer(mStockMap));
                        }
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 557);
                    }
                });
            }
        };
        //采购订单
        cgAdapt = new CgddAdapt(activity, R.layout.shop_cg_list_item, mCgList);
        // The adapter gets the same list object, not a copy, so ticks made inside CgddAdapt show
        // up in this activity's cgList. The tab marker and the restore on tab change read that
        // list.
        cgAdapt.cgList = cgList;

        // Adapters are attached last, after all of them exist. Listeners inside one adapter call
        // the others, such as topAdapt and menuAdapt.
        top_list_class.setAdapter(topAdapt);
        m_list_menu.setAdapter(menuAdapt);
        m_list_content.setAdapter(contentAdapt);

        dgRecycler.setAdapter(dgAdapt);
        specialPromotionRecycler.setAdapter(specialPromotionAdapt);
        prebillRecycler.setAdapter(prebillAdapt);
        comboPromotionRecycler.setAdapter(comboPromotionAdapt);
        cgRecycler.setAdapter(cgAdapt);
    }


}
