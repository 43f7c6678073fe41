package com.miterex.dms.ui.activity.shop.v2;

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
import com.miterex.dms.ui.activity.shop.ShopComboPromotionActivity;
import com.miterex.dms.ui.activity.shop.ShopDetailsActivity;
import com.miterex.dms.ui.fragment.PictureGalleryMainAct;
import com.miterex.dms.ui.widget.ShopPlusView;
import com.miterex.dms.util.UtilPopSelNumWindown;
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

// Shop selection screen. initAdapt builds the adapters for the category list, menu,
// content list, delivery-order list, pre-bill list and combo promotion list, and wires
// their click and price handling.
public class ShopSelectV2Activity extends HzBaseActivity {
    /**
     * Module code. This screen tests 1, 4, 103, 104, 201, 202 and 301 for stock display, unit
     * labels, policy lookup and price type.
     */
    public int txtTop = 1;//定义是哪个分类模块
    private boolean IsShowPrice;//价格配置
    private boolean AppCheckInventory;
    private String CustomerID;//客户编号
    private String CustTypeID;//客户类别编号
    private List<BasMaterTypeData> mListClassData;//顶级物料分类数据
    private List<BasMaterTypeData> mListMenuData;//二级菜单数据
    private List<BasMaterielData> mListContentData;//物料数据
    private List<BasMaterielData> recentDatas;
    private ArrayList<TMSCarLoadStock> allStockDatas;
    private LinkedHashMap<String, BasMaterielData> mStockMap;
    private RecyclerView top_list_class;
    private RecyclerView m_list_menu, m_list_content, dgRecycler, prebillRecycler,comboPromotionRecycler;
    private CommonAdapter topAdapt, menuAdapt, contentAdapt, dgAdapt,prebillAdapt,comboPromotionAdapt;
    /**
     * Selects the policy price column: 1, 2 or 3.
     */
    private int isZt = 2;//定义是哪个渠道
    /**
     * Both are compared with the holder's layout position to highlight the selected tab and menu
     * row.
     */
    private int SELECTPOSITION_SUBCLASS = 0, SELECTPOSITION_MENU = 0;//顶部分类选中标记，记录左侧菜单栏选中标记
    //送货订单查询
    private boolean isDg = true;
    private List<DgOrderHeader> mDgList = new ArrayList<>();
    private List<DgOrderHeader> mZkList = new ArrayList<>();//直客集合
    private List<DgOrderHeader> mDgZkList = new ArrayList<>();
    // 操作的物料集合

    private List<BasMaterielData> spList = new ArrayList<>();
    private int isSelect = 0;
    /**
     * Checked order lines, split by isDg; removal matches four keys.
     */
    private List<DgOrderLine> dgList = new ArrayList<>();
    private List<DgOrderLine> zkList = new ArrayList<>();
    //预开票订单查询
    private List<PrebillHeader> mPrebillHeadList = new ArrayList<>();
    /**
     * Checked pre-bill lines, matched by materid and prebillID.
     */
    private List<PrebillLine> prebillList = new ArrayList<>();
    private List<PrebillHeader> mPrebillShowList = new ArrayList<>();

    //组合促销
    private List<BasMaterielComboPromotionData> comboPromotionList = new ArrayList<>();
    private List<BasMaterielComboPromotionData> mComboPromotionShowList = new ArrayList<>();


    private CustomerData customerData;

    /**
     * Builds all six adapters over the current field lists and attaches them. The recycler views
     * must already be bound, or the setAdapter calls at the end throw.
     */
    private void initAdapt() {
        topAdapt = new CommonAdapter<BasMaterTypeData>(activity, R.layout.shop_class_item, mListClassData) {
            @Override
            protected void convert(ViewHolder holder, BasMaterTypeData obj, final int position) {
                if (holder.getLayoutPosition() == SELECTPOSITION_SUBCLASS) {
                    holder.setTextColor(R.id.tvName, getResources().getColor(R.color.white));
                    holder.setBackgroundRes(R.id.tvName, R.drawable.bg_shop_top_click);
                    holder.setVisible(R.id.lineView, true);
                } else {
                    holder.setTextColor(R.id.tvName, getResources().getColor(R.color.top_bg_color));
                    holder.setBackgroundRes(R.id.tvName, R.drawable.bg_shop_top_unclick);
                    holder.setVisible(R.id.lineView);
                }
                boolean isSelBuy = false;
                // The badge shows when the special tabs hold selections (order lines, pre-bill
                // lines, combos), or when any cart item in this top-level type has a positive
                // quantity. Cart entries need a non-null PMaterTypeID for this check.
                if (
                        ("1".equals(obj.MaterTypeID) && dgList.size() > 0)
                                ||
                                ("2".equals(obj.MaterTypeID) && zkList.size() > 0)
                                ||
                                ("21".equals(obj.MaterTypeID) && prebillList.size() > 0)//预开票数据
                                ||
                                ("19".equals(obj.MaterTypeID) && comboPromotionList.size() > 0)//组合促销
                ) {
                    isSelBuy = true;
                } else if (spList != null && spList.size() > 0) {
                    for (BasMaterielData data : spList) {
                        if (data.PMaterTypeID.equals(obj.MaterTypeID)) {
                            if (data.loc_buy > 0) {
                                isSelBuy = true;
                                break;
                            }
                        }
                    }
                }
                if (isSelBuy) {
                    holder.setVisible(R.id.tvBuyType, true);
                } else {
                    holder.setVisible(R.id.tvBuyType, false);
                }

                holder.setText(R.id.tvName, StrUtil.nullToStr(obj.MaterTypeName));
                holder.setOnClickListener(R.id.top_item_line, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!BtnDBClickUtil.isFastDoubleClick()) {
                            int totalC = mListClassData.size();
                            // Keep the tapped tab visible. With 10 tabs, positions 0–2 scroll to
                            // the start, 3–6 are centred, and 7–9 scroll to the end. With 3 or
                            // fewer tabs there is no scrolling.
                            if (totalC > 3) {
                                if (position > 2 && position < (totalC - 3)) {
                                    Utils.moveToCenter(activity, v, top_list_class);
                                } else if (position >= 0 && position < 3) {
                                    top_list_class.smoothScrollToPosition(0);
                                } else {
                                    top_list_class.smoothScrollToPosition(totalC - 1);
                                }
                            }
                            BasMaterTypeData oneData = mListClassData.get(position);
                            if ("1".equals(oneData.MaterTypeID) ||
                                    "2".equals(oneData.MaterTypeID)) {
                                showTabViewByType("dgRecycler");
                                SELECTPOSITION_SUBCLASS = position;
                                // Clear and refill the same list object bound to dgAdapt. Type "1"
                                // loads mDgList and "2" loads mZkList, and isDg records which one
                                // is shown.
                                mDgZkList.clear();
                                if ("1".equals(oneData.MaterTypeID)) {
                                    isDg = true;
                                    mDgZkList.addAll(mDgList);
                                } else if ("2".equals(oneData.MaterTypeID)) {
                                    isDg = false;
                                    mDgZkList.addAll(mZkList);
                                }
                                dgAdapt.setDatas(mDgZkList);
                            } else if ("21".equals(oneData.MaterTypeID)) {
                                showTabViewByType("prebillRecycler");
                                SELECTPOSITION_SUBCLASS = position;
                                mPrebillShowList.clear();
                                mPrebillShowList.addAll(mPrebillHeadList);
                                prebillAdapt.setDatas(mPrebillShowList);
                            } else if ("19".equals(oneData.MaterTypeID)) {
                                showTabViewByType("comboPromotionRecycler");
                                SELECTPOSITION_SUBCLASS = position;
                                mPrebillShowList.clear();
                                mPrebillShowList.addAll(mPrebillHeadList);
                                prebillAdapt.setDatas(mPrebillShowList);
                            } else {
                                SELECTPOSITION_SUBCLASS = position;
                                selTypeLevelOne();//加载菜单数据
                            }
                            // Redraw the top bar so the highlight moves to the tapped tab.
                            notifyDataSetChanged();
                        }
                    }
                });
            }
        };

        menuAdapt = new CommonAdapter<BasMaterTypeData>(activity, R.layout.shop_menu_item, mListMenuData) {
            @Override
            protected void convert(ViewHolder holder, BasMaterTypeData obj, final int position) {
                holder.setText(R.id.tvName, StrUtil.nullToStr(obj.MaterTypeName));

                // The badge is the sum of positive cart quantities in this second-level type. Two
                // items with 3 and 2 show "5".
                int localTotal = 0;
                if (spList != null && spList.size() > 0) {
                    for (BasMaterielData data : spList) {
                        if (data.MaterTypeID.equals(obj.MaterTypeID) && data.loc_buy > 0) {
                            localTotal += data.loc_buy;
                        }
                    }
                }
                if (localTotal > 0) {
                    holder.setVisible(R.id.tvBuyType, true);
                    holder.setText(R.id.tvBuyType, "" + localTotal);
                } else {
                    holder.setVisible(R.id.tvBuyType);
                }
                if (holder.getLayoutPosition() == SELECTPOSITION_MENU) {
                    holder.setTextColor(R.id.tvName, getResources().getColor(R.color.top_bg_color));
                    holder.setBackgroundColor(R.id.llType, getResources().getColor(R.color.white));
                    holder.setVisible(R.id.lineView, true);
                    holder.setTextBold(R.id.tvName, true);
                } else {
                    holder.setTextColor(R.id.tvName, getResources().getColor(R.color.light_black5));
                    holder.setBackgroundColor(R.id.llType, getResources().getColor(R.color.grey_f0f2f5));
                    holder.setTextBold(R.id.tvName, false);
                    holder.setVisible(R.id.lineView, false);
                }

                holder.setOnClickListener(R.id.llType, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!BtnDBClickUtil.isFastDoubleClick()) {
                            // A position of -1 falls back to the first menu item.
                            if (position == -1) {
                                SELECTPOSITION_MENU = 0;
                            } else {
                                SELECTPOSITION_MENU = position;
                            }
                            // The menu is redrawn before selTypeLevelTwo loads the matching
                            // content.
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
                // LineType is rewritten on every bind: 17 for category 71, 11 otherwise.
                if (obj.SalesCategoryID == 71) {
                    obj.LineType = 17;
                } else {
                    obj.LineType = 11;
                }

                if (obj.isProm) {
                    holder.setVisible(R.id.ivMaterProm, true);
                    holder.setImageResource(R.id.ivMaterProm, R.drawable.promotion);
                } else {
                    holder.setVisible(R.id.ivMaterProm, false);
                }
                holder.setText(R.id.tvMaterName, obj.MaterName);
                holder.setText(R.id.tvMaterCode, ("编号:" + StrUtil.nullToStr(obj.MaterCode)));
                holder.setText(R.id.tvMaterGg, "规格:1x" + StrUtil.formatDoubleStr(obj.ConFactor, "0"));

                int local_buy = 0;//实际购买数量
                int sumAll = 0;//合计购买数量
                BasMaterielData localData = null;
                //进行数据显示 并匹配购买数量
                if (spList.size() > 0) {
                    for (int i = 0; i < spList.size(); i++) {
                        if (spList.get(i).MaterID.equals(obj.MaterID)) {
                            localData = spList.get(i);
                            local_buy = StrUtil.nullToInt(localData.loc_buy);
                            sumAll = sumAll + StrUtil.nullToInt(localData.loc_buy);
                            obj.IsPLANOrder = localData.IsPLANOrder;
                            obj.isSmall = localData.isSmall;
                            obj.loc_buy = localData.loc_buy;
                            obj.SalePrice = localData.SalePrice;
                            obj.SmallPrice = localData.SmallPrice;
                            obj.yhPrice = localData.yhPrice;
                            obj.AttList = localData.AttList;
                            // Rebuild both unit prices from the edited yhPrice. With ConFactor 12,
                            // a smallest-unit price of 2.5 gives mBasPrice 30. A basic-unit price
                            // of 30 gives mSmalPrice 2.5.
                            if (obj.isModify || obj.isEditMater) {//修改了 进行价格刷新
                                obj.yhPrice = localData.yhPrice;
                                if (obj.isSmall == 1) {
                                    obj.mBasPrice = obj.yhPrice * obj.ConFactor;//基础单位价格
                                    obj.mSmalPrice = obj.yhPrice;
                                } else {
                                    obj.mBasPrice = obj.yhPrice;//基础单位价格
                                    obj.mSmalPrice = obj.yhPrice / obj.ConFactor;
                                }
                            }
                            // isEditMater is copied only after the check above, so that check uses
                            // the displayed item's own previous flag.
                            obj.isEditMater = localData.isEditMater;
                        }
                    }
                }

                //判断是否显示最小单位和基础单位
                if (obj.SalesCategoryID == 71) {
                    holder.setText(R.id.tvBaseLabel, obj.BasicUnitName);
                    holder.setVisible(R.id.tvSmallLabel, false);
                } else {
                    holder.setText(R.id.tvBaseLabel, StrUtil.nullToStr(obj.BasicUnitName));
                    holder.setText(R.id.tvSmallLabel, StrUtil.nullToStr(obj.SmallestUnitName));
                    if (obj.isSmall == 1) {//最小单位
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

                //判断是否显示实时价格等
                if (IsShowPrice) {
                    holder.setVisible(R.id.tvCurrPrice, true);
                } else {//不显示价格
                    holder.setVisible(R.id.tvCurrPrice);
                }

                //判断是否显示前置库存
                holder.setVisible(R.id.ivNoStock, false);
                // Stock is shown only for txtTop 1 or 4, with a network connection, with
                // AppCheckInventory on and outside category 71.
                if (txtTop == 1 || txtTop == 4
                        ) {
                    //判断网络是否连接
                    if (NetUtil.isNetWorkConn(activity)) {
                        if (AppCheckInventory && obj.SalesCategoryID != 71) {//进行前置库存


                            holder.setVisible(R.id.llStock, true);
                            holder.setText(R.id.tvBaseNum, "" + obj.BoxNum);
                            holder.setText(R.id.tvBaseUnit, StrUtil.nullToStr(obj.BasicUnitName));
                            if (obj.BottleNum == 0) {//无最小单位
                                holder.setVisible(R.id.tvSmallNum, false);
                                holder.setVisible(R.id.tvSmallUnit, false);
                            } else {
                                holder.setVisible(R.id.tvSmallNum, true);
                                holder.setVisible(R.id.tvSmallUnit, true);
                                holder.setText(R.id.tvSmallNum, "" + obj.BottleNum);
                                holder.setText(R.id.tvSmallUnit, StrUtil.nullToStr(obj.SmallestUnitName));
                            }
                            // The no-stock marker shows only when both the basic and the smallest
                            // stock counts are 0.
                            if (obj.BoxNum == 0 && obj.BottleNum == 0) {
                                holder.setVisible(R.id.ivNoStock, true);
                            }
                        } else {
                            holder.setVisible(R.id.llStock, false);
                        }
                    } else {//无网络不进行显示
                        holder.setVisible(R.id.llStock, false);
                    }
                } else {
                    holder.setVisible(R.id.llStock, false);
                }

                //判断是否显示最小和基础单位
                if (obj.SalesCategoryID != 71) {//陈列品固定只显示基础单位
                    // Both unit labels show for unplanned items and for txtTop 103, 301 and 104.
                    // Otherwise only the label of the unit in use shows.
                    if (obj.IsPLANOrder == 0 || txtTop == 103 || txtTop == 301 || txtTop == 104) {
                        holder.setVisible(R.id.tvBaseLabel, true);
                        holder.setVisible(R.id.tvSmallLabel, true);
                    } else {
                        if (obj.isSmall == 1) {//判断是否最小单位
                            holder.setVisible(R.id.tvSmallLabel, true);
                            holder.setVisible(R.id.tvBaseLabel, false);
                        } else {
                            holder.setVisible(R.id.tvBaseLabel, true);
                            holder.setVisible(R.id.tvSmallLabel, false);
                        }
                    }
                }
                // ConFactor 1 overrides the choice above, so only the unit in use is shown.
                if (obj.ConFactor == 1) {//转换系数为1的 只显示当前单位
                    if (obj.isSmall == 1) {//判断是否最小单位
                        holder.setVisible(R.id.tvSmallLabel, true);
                        holder.setVisible(R.id.tvBaseLabel, false);
                    } else {
                        holder.setVisible(R.id.tvBaseLabel, true);
                        holder.setVisible(R.id.tvSmallLabel, false);
                    }
                }


                // The policy lookup runs only for unplanned, unmodified items and only outside the
                // txtTop values listed. Everything else falls through to the plain-price branch at
                // the end.
                if (obj.IsPLANOrder == 0 && !obj.isModify &&
                        txtTop != 103 && txtTop != 104 && txtTop != 201 && txtTop != 202 && txtTop != 301
                        ) {
                    //对用户的价格政策进行计算
                    DBUtil db = TrSetData.getDbUser();
                    String materIdArg = String.valueOf(obj.MaterID);
                    // The price types are "1,0" when txtTop is 1 or 4 and "2,0" otherwise. Rows
                    // are ordered by MaxAmount ascending, then pricetype, then creation stamp, and
                    // the tier scan below relies on this ascending threshold order.
                    String fixUserPP = "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=3 and custobjectcode=? and MaterID=? and pricetype in(" + ((txtTop == 1 || txtTop == 4) ? "1,0" : "2,0") + ") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc";
                    Cursor userPriceCursor = db.getRawSql(fixUserPP, new String[]{String.valueOf(CustomerID), materIdArg});

                    String fixUserGroup = "select a.* from Bas_Customer_Mater_PricePolicy a join Down_bas_custgroup b on a.custobjectcode=b.custgroupid where a.custobjecttype=2 and b.customerid=? and a.MaterID=? and a.pricetype in(" + ((txtTop == 1 || txtTop == 4) ? "1,0" : "2,0") + ") order by a.MaxAmount asc,a.pricetype asc,cast(a.CreateTimeStamp AS INT) asc";
                    Cursor userGroupCursor = db.getRawSql(fixUserGroup, new String[]{String.valueOf(CustomerID), materIdArg});

                    String fixCustType = "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=1 and custobjectcode=? and MaterID=? and pricetype in(" + ((txtTop == 1 || txtTop == 4) ? "1,0" : "2,0") + ") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc";
                    Cursor custTypeCursor = db.getRawSql(fixCustType, new String[]{String.valueOf(CustTypeID), materIdArg});

                    String fixFirms = "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=0 and MaterID=? and pricetype in(" + ((txtTop == 1 || txtTop == 4) ? "1,0" : "2,0") + ") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc";
                    Cursor firmsCursor = db.getRawSql(fixFirms, new String[]{materIdArg});

                    List<BasePricePolicy> listPolicy = null;
                    // Policy precedence, first non-empty result wins: the customer's own policies
                    // (custobjecttype 3), then the customer's groups (2), then the customer type
                    // (1), then the policies for everyone (0). All four queries run before this
                    // choice is made.
                    if (userPriceCursor != null && userPriceCursor.getCount() > 0) {
                        listPolicy = BasePricePolicy.getListData(userPriceCursor);
                        userPriceCursor.close();
                    } else if (userGroupCursor != null && userGroupCursor.getCount() > 0) {
                        listPolicy = BasePricePolicy.getListData(userGroupCursor);
                        userGroupCursor.close();
                    } else if (custTypeCursor != null && custTypeCursor.getCount() > 0) {
                        listPolicy = BasePricePolicy.getListData(custTypeCursor);
                        custTypeCursor.close();
                    } else if (firmsCursor != null && firmsCursor.getCount() > 0) {
                        listPolicy = BasePricePolicy.getListData(firmsCursor);
                        firmsCursor.close();
                    }


                    // Close every cursor that the chain above did not consume. The isClosed check
                    // skips the one already closed there.
                    if (firmsCursor != null && !firmsCursor.isClosed()) {
                        firmsCursor.close();
                    }
                    if (custTypeCursor != null && !custTypeCursor.isClosed()) {
                        custTypeCursor.close();
                    }
                    if (userGroupCursor != null && !userGroupCursor.isClosed()) {
                        userGroupCursor.close();
                    }
                    if (userPriceCursor != null && !userPriceCursor.isClosed()) {
                        userPriceCursor.close();
                    }

                    //判断是否显示促销,进行现实价格计算
                    if (listPolicy != null && listPolicy.size() > 0) {
                        BasePricePolicy onePolicy, nextPolicy;
                        //判断是否是最小单位进行对比购买数量
                        double yBuy = StrUtil.nullToDouble("" + local_buy);
                        if (obj.isSmall != 1) {
                            yBuy *= obj.ConFactor;
                        }
                        // Walk the tiers in ascending MaxAmount order. Below tier j's threshold,
                        // the list or edited price is shown and the scan goes on. At or above tier
                        // j and below the next one (or with no next tier), tier j is applied and
                        // the scan stops. At or above the next tier too, the next tier is checked.
                        // Example with tiers of 5 and 10 and ConFactor 12: 3 boxes (36) gets the
                        // list price, 7 boxes (84) gets tier 0, and 12 boxes (144) gets tier 1.
                        for (int j = 0; j < listPolicy.size(); j++) {
                            onePolicy = listPolicy.get(j);
                            if (j + 1 < listPolicy.size()) {
                                nextPolicy = listPolicy.get(j + 1);
                            } else {
                                nextPolicy = null;
                            }
                            // Below this tier's threshold: show a manually edited price if there
                            // is one, otherwise the list price for the current unit.
                            if (yBuy < (onePolicy.MaxAmount * obj.ConFactor)) {//小于进入，取原价
                                if (obj.isEditMater && obj.yhPrice != null) {//是否进行修改
                                    obj.popPrice = obj.yhPrice;
                                    holder.setText(R.id.tvCurrPrice, "¥" + StrUtil.formatDoubleStr(obj.yhPrice, "#,##0.00"));
                                } else {
                                    obj.popPrice = obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice;
                                    holder.setText(R.id.tvCurrPrice, "¥" + StrUtil.formatDoubleStr(obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice, "#,##0.00"));
                                }
                                if (IsShowPrice) {
                                    holder.setVisible(R.id.tvCurrPrice, true);
                                    // The original price is struck through only when something is
                                    // bought and yhPrice differs from the list price for the
                                    // current unit.
                                    if (obj.loc_buy > 0 && obj.yhPrice != null && obj.yhPrice.doubleValue() != (obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice).doubleValue()) {
                                        holder.setVisible(R.id.tvOriginPrice, true);
                                        holder.setText(R.id.tvOriginPrice, "¥" + StrUtil.formatDoubleStr(obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice, "#,##0.00"));
                                        TextView tvOrigin = (TextView) holder.getView(R.id.tvOriginPrice);
                                        tvOrigin.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                                    } else {
                                        holder.setVisible(R.id.tvOriginPrice, false);
                                    }
                                } else {
                                    holder.setVisible(R.id.tvCurrPrice, false);
                                    holder.setVisible(R.id.tvOriginPrice, false);
                                }
                            } else if (nextPolicy == null || yBuy < (nextPolicy.MaxAmount * obj.ConFactor)) {//进行对比数量
                                if (obj.isEditMater) {//手动修改的不进行更改
                                    if (obj.yhPrice == onePolicy.MaxsendPrice) {
                                        obj.Pricepolicy = onePolicy.policyid;//记录当前政策
                                        BigDecimal bigFactor = StrUtil.nullToBigDecimal(obj.ConFactor);
                                        // isZt selects the price column: 1 uses MaxselfPrice, 2
                                        // uses MaxsendPrice, 3 uses MaxSupplyPrice. Any other
                                        // value leaves yhPrice as it was. The smallest-unit price
                                        // is the basic price divided by ConFactor, rounded half-up
                                        // to 6 places; for example 7 / 3 gives 2.333333.
                                        if (isZt == 1) {
                                            obj.yhPrice = (obj.isSmall == 1 ? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(onePolicy.MaxselfPrice).divide(bigFactor, 6, BigDecimal.ROUND_HALF_UP)) : onePolicy.MaxselfPrice);
                                            obj.mBasPrice = onePolicy.MaxselfPrice;//基础单位价格
                                            obj.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(onePolicy.MaxselfPrice).divide(bigFactor, 6, BigDecimal.ROUND_HALF_UP));
                                            // Write the tier price back to the cart entry. The
                                            // next bind copies yhPrice from spList, so without
                                            // this the tier price would be lost on redraw.
                                            if (localData != null) {
                                                localData.yhPrice = obj.yhPrice;
                                            }
                                        } else if (isZt == 2) {
                                            obj.yhPrice = (obj.isSmall == 1 ? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(onePolicy.MaxsendPrice).divide(bigFactor, 6, BigDecimal.ROUND_HALF_UP)) : onePolicy.MaxsendPrice);
                                            obj.mBasPrice = onePolicy.MaxsendPrice;//基础单位价格
                                            obj.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(onePolicy.MaxsendPrice).divide(bigFactor, 6, BigDecimal.ROUND_HALF_UP));
                                            if (localData != null) {
                                                localData.yhPrice = obj.yhPrice;
                                            }
                                        } else if (isZt == 3) {
                                            obj.yhPrice = (obj.isSmall == 1 ? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(onePolicy.MaxSupplyPrice).divide(bigFactor, 6, BigDecimal.ROUND_HALF_UP)) : onePolicy.MaxSupplyPrice);
                                            obj.mBasPrice = onePolicy.MaxSupplyPrice;//基础单位价格
                                            obj.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(onePolicy.MaxSupplyPrice).divide(bigFactor, 6, BigDecimal.ROUND_HALF_UP));
                                            if (localData != null) {
                                                localData.yhPrice = obj.yhPrice;
                                            }
                                        }
                                    }
                                } else {
                                    // Record the applied policy id so it travels with the item.
                                    obj.Pricepolicy = onePolicy.policyid;//记录政策
                                    BigDecimal bigFactor = StrUtil.nullToBigDecimal(obj.ConFactor);
                                    if (isZt == 1) {
                                        obj.yhPrice = (obj.isSmall == 1 ? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(onePolicy.MaxselfPrice).divide(bigFactor, 6, BigDecimal.ROUND_HALF_UP)) : onePolicy.MaxselfPrice);
                                        obj.mBasPrice = onePolicy.MaxselfPrice;//基础单位价格
                                        obj.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(onePolicy.MaxselfPrice).divide(bigFactor, 6, BigDecimal.ROUND_HALF_UP));
                                        if (localData != null) {
                                            localData.yhPrice = obj.yhPrice;
                                        }
                                    } else if (isZt == 2) {
                                        obj.yhPrice = (obj.isSmall == 1 ? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(onePolicy.MaxsendPrice).divide(bigFactor, 6, BigDecimal.ROUND_HALF_UP)) : onePolicy.MaxsendPrice);
                                        obj.mBasPrice = onePolicy.MaxsendPrice;//基础单位价格
                                        obj.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(onePolicy.MaxsendPrice).divide(bigFactor, 6, BigDecimal.ROUND_HALF_UP));
                                        if (localData != null) {
                                            localData.yhPrice = obj.yhPrice;
                                        }
                                    } else if (isZt == 3) {
                                        obj.yhPrice = (obj.isSmall == 1 ? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(onePolicy.MaxSupplyPrice).divide(bigFactor, 6, BigDecimal.ROUND_HALF_UP)) : onePolicy.MaxSupplyPrice);
                                        obj.mBasPrice = onePolicy.MaxSupplyPrice;//基础单位价格
                                        obj.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(onePolicy.MaxSupplyPrice).divide(bigFactor, 6, BigDecimal.ROUND_HALF_UP));
                                        if (localData != null) {
                                            localData.yhPrice = obj.yhPrice;
                                        }
                                    }
                                }
                                if (IsShowPrice) {
                                    holder.setVisible(R.id.tvCurrPrice, true);
                                    holder.setVisible(R.id.tvOriginPrice, true);
                                } else {
                                    holder.setVisible(R.id.tvCurrPrice, false);
                                    holder.setVisible(R.id.tvOriginPrice, false);
                                }
                                // popPrice is the price the quantity and spec popups start from.
                                // Every branch sets it so that it always matches the price shown.
                                obj.popPrice = obj.yhPrice;
                                holder.setText(R.id.tvOriginPrice, "¥" + StrUtil.formatDoubleStr(obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice, "#,##0.00"));
                                holder.setText(R.id.tvCurrPrice, "¥" + StrUtil.formatDoubleStr(obj.yhPrice, "#,##0.00"));
                                TextView tvOrigin = (TextView) holder.getView(R.id.tvOriginPrice);
                                tvOrigin.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                                // The bottom totals depend on yhPrice, so they are recomputed
                                // before the scan stops at this tier.
                                freshBarPrice();

                                break;
                            } else {//比本档大 且不小于下一档
                                if (obj.isEditMater && obj.yhPrice != null) {
                                    obj.popPrice = obj.yhPrice;//弹窗使用
                                    holder.setText(R.id.tvCurrPrice, "¥" + StrUtil.formatDoubleStr(obj.yhPrice, "#,##0.00"));
                                } else {
                                    obj.popPrice = obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice;//弹窗使用
                                    holder.setText(R.id.tvCurrPrice, "¥" + StrUtil.formatDoubleStr(obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice, "#,##0.00"));
                                }

                                if (IsShowPrice) {
                                    holder.setVisible(R.id.tvCurrPrice, true);

                                    if (obj.loc_buy > 0 && obj.yhPrice != null && obj.yhPrice.doubleValue() != (obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice).doubleValue()) {
                                        holder.setVisible(R.id.tvOriginPrice, true);
                                        holder.setText(R.id.tvOriginPrice, "¥" + StrUtil.formatDoubleStr(obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice, "#,##0.00"));
                                        TextView tvOrigin = (TextView) holder.getView(R.id.tvOriginPrice);
                                        tvOrigin.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                                    } else {
                                        holder.setVisible(R.id.tvOriginPrice, false);
                                    }
                                } else {
                                    holder.setVisible(R.id.tvCurrPrice, false);
                                    holder.setVisible(R.id.tvOriginPrice, false);
                                }
                            }
                        }
                    } else {//无政策直接给原价
                        if (obj.isEditMater && obj.yhPrice != null) {
                            obj.popPrice = obj.yhPrice;//弹窗使用
                            holder.setText(R.id.tvCurrPrice, "¥" + StrUtil.formatDoubleStr(obj.yhPrice, "#,##0.00"));
                        } else {
                            obj.popPrice = obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice;//弹窗使用
                            holder.setText(R.id.tvCurrPrice, "¥" + StrUtil.formatDoubleStr(obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice, "#,##0.00"));
                        }

                        if (IsShowPrice) {
                            holder.setVisible(R.id.tvCurrPrice, true);
                            if (obj.loc_buy > 0 && obj.yhPrice != null && obj.yhPrice.doubleValue() != (obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice).doubleValue()) {
                                holder.setVisible(R.id.tvOriginPrice, true);
                                holder.setText(R.id.tvOriginPrice, "¥" + StrUtil.formatDoubleStr(obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice, "#,##0.00"));
                                TextView tvOrigin = (TextView) holder.getView(R.id.tvOriginPrice);
                                tvOrigin.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                            } else {
                                holder.setVisible(R.id.tvOriginPrice, false);
                            }
                        } else {
                            holder.setVisible(R.id.tvCurrPrice, false);
                            holder.setVisible(R.id.tvOriginPrice, false);
                        }
                    }
                } else {//不进行价格政策计算 给原价
                    // Without policy pricing, prices come straight from the cart entry when one
                    // exists.
                    if (localData != null) {
                        obj.SmallPrice = localData.SmallPrice;
                        obj.SalePrice = localData.SalePrice;
                    }

                    holder.setVisible(R.id.tvOriginPrice, false);
                    if (obj.isEditMater && obj.yhPrice != null) {
                        obj.popPrice = obj.yhPrice;//弹窗使用
                        holder.setText(R.id.tvCurrPrice, "¥" + StrUtil.formatDoubleStr(obj.yhPrice, "#,##0.00"));
                    } else {
                        obj.popPrice = obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice;//弹窗使用
                        holder.setText(R.id.tvCurrPrice, "¥" + StrUtil.formatDoubleStr(obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice, "#,##0.00"));
                    }

                    if (IsShowPrice) {
                        holder.setVisible(R.id.tvCurrPrice, true);
                        holder.setText(R.id.tvCurrPrice, "¥" + StrUtil.formatDoubleStr(obj.SalePrice, "#,##0.00"));
                    } else {
                        holder.setVisible(R.id.tvCurrPrice, false);
                    }
                }


                holder.setImageUrl(R.id.ivMaterIcon, R.drawable.goods, obj.ThumbnailMaterPhotoURL);

                //设置最大值
                final ShopPlusView shop_plus = (ShopPlusView) holder.getView(R.id.shop_plus);
                // In module 4, the maximum is capped by stock in the current unit: StockNum for
                // the smallest unit, BoxNum otherwise. Other modules use a practically unlimited
                // maximum.
                if (txtTop == 4 && obj.SalesCategoryID != 71) {//配置最大值 按当前单位取库存
                    if (obj.isSmall == 1) {
                        shop_plus.setMax(obj.StockNum);
                    } else {
                        shop_plus.setMax(obj.BoxNum);
                    }
                } else {
                    shop_plus.setMax(Integer.MAX_VALUE - 1);//配置默认最大值
                }
                //判断是否需要进行修改规格
                boolean isEdit = false;
                // isEdit being true hides the spec popup line and lets the stepper be edited
                // directly.
                if (txtTop == 103 || txtTop == 104 || txtTop == 301) {//这些模块不进行修改规格
                    isEdit = true;
                }
                if (obj.EnableAttribute == 1 && !isEdit) {//物料是否修改规格
                    holder.setVisible(R.id.shop_pop_line, true);
                    shop_plus.setCanEdit(false);
                } else {
                    holder.setVisible(R.id.shop_pop_line, false);
                    shop_plus.setCanEdit(true);
                }
                //加载数量
                shop_plus.setEditText(local_buy);

                final UtilPopWindown popWindown = new UtilPopWindown();
                popWindown.setOnChoiceItemListener(new UtilPopWindown.OnItemChoiceListener() {

                    @Override
                    public void onSelected(int selectVal, BasMaterielData obj) {
                        obj.isModify = false;//修改标记
                        obj.isEditMater = false;//价格修改标记
                        // The popup's obj shadows the row's obj. The flags are reset, then
                        // isModify is restored from the cart entry, so a spec-modified item skips
                        // the price policy refresh.
                        if (spList.size() > 0) {//判断是否修改规格
                            for (int i = 0; i < spList.size(); i++) {
                                if (spList.get(i).MaterID.equals(obj.MaterID)) {
                                    obj.isModify = spList.get(i).isModify;
                                    break;
                                }
                            }
                        }
                        refMaterielBuyNum(obj, selectVal, false);
                        if (!obj.isModify) {
                            freshPricePolicy(obj, selectVal, holder);//价格政策刷新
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
                        // An existing AttList is passed to getListNorm together with the MaterID;
                        // otherwise the spec data is loaded fresh.
                        if (obj.AttList != null && obj.AttList.size() > 0) {
                            obj.AttList = ShopNorm.getListNorm(obj.MaterID, obj.AttList);
                            popWindown.showNormChoice(activity, obj, IsShowPrice, CustTypeID, CustomerID
                                    , txtTop, isZt);
                        } else {
                            obj.AttList = ShopNorm.getListNorm(obj.MaterID);//获取规格数据
                            popWindown.showNormChoice(activity, obj, IsShowPrice, CustTypeID, CustomerID
                                    , txtTop, isZt);
                        }


                    }
                });
                shop_plus.setOnEditorActionListener(new ShopPlusView.OnEditorAction() {
                    @Override
                    public void editorAction() {
                        // The keyboard action moves focus to the next row. The last row is
                        // skipped, and the 200 ms delay gives the scroll time to bring the next
                        // row's field on screen before focusSearch.
                        if (position != mListContentData.size() - 1) {
                            m_list_content.smoothScrollToPosition(position + 1);
                            m_list_content.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    View nextView = shop_plus.getEditText().focusSearch(View.FOCUS_DOWN);
                                    if (nextView != null && nextView instanceof EditText) {
                                        ((EditText) nextView).requestFocus();
                                    }
                                }
                            }, 200);
                        }
                    }
                });
                shop_plus.setOnTextChange(new ShopPlusView.OnTextChange() {
                    @Override
                    public void editChange(int selectVal) {
                        // The flags are cleared only when the typed value differs from the current
                        // quantity. Rebinding with the same value keeps a manual price.
                        if (selectVal != obj.loc_buy) {
                            obj.isModify = false;//修改标记
                            obj.isEditMater = false;//价格修改标记
                        }
                        if (spList.size() > 0) {//判断是否修改规格
                            for (int i = 0; i < spList.size(); i++) {
                                if (spList.get(i).MaterID.equals(obj.MaterID)) {
                                    obj.isModify = spList.get(i).isModify;
                                    break;
                                }
                            }
                        }
                        refMaterielBuyNum(obj, selectVal, false);
                        if (!obj.isModify) {
                            freshPricePolicy(obj, selectVal, holder);//价格政策刷新
                            // Copy the refreshed policy and prices back into the cart entry, so
                            // the next bind, which copies from spList, keeps them.
                            if (spList != null && spList.size() > 0) {//改变数据后 同步刷新过后的数据
                                for (int i = 0; i < spList.size(); i++) {
                                    if (spList.get(i).MaterID.equals(obj.MaterID)) {

                                        spList.get(i).Pricepolicy = obj.Pricepolicy;
                                        spList.get(i).yhPrice = obj.yhPrice;
                                        spList.get(i).mBasPrice = obj.mBasPrice;//基础单位价格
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
                        obj.isModify = false;//修改标记
                        obj.isEditMater = false;//价格修改标记
                        // Steps pass -1 or 1 with the flag set, while text edits pass the absolute
                        // value with it cleared. The two-argument price refresh then reads the
                        // updated loc_buy.
                        refMaterielBuyNum(obj, -1, true);
                        freshPricePolicy(obj, obj.loc_buy);//价格政策刷新
                        notifyDataSetChanged();
                        topAdapt.notifyDataSetChanged();
                        menuAdapt.notifyDataSetChanged();
                        freshBarPrice();
                    }

                    @Override
                    public void addAction() {
                        obj.isModify = false;//修改标记
                        obj.isEditMater = false;//价格修改标记

                        refMaterielBuyNum(obj, 1, true);
                        freshPricePolicy(obj, obj.loc_buy);//价格政策刷新
                        notifyDataSetChanged();
                        topAdapt.notifyDataSetChanged();
                        menuAdapt.notifyDataSetChanged();
                        freshBarPrice();
                    }
                });

                //数量显示转换
                holder.setVisible(R.id.shop_plus, false);
                holder.setVisible(R.id.llSelNum, true);
                TextView tvSelNumShow = (TextView) holder.getView(R.id.tvSelNumShow);
                if (sumAll > 0) {
                    tvSelNumShow.setText("" + sumAll);
                    holder.setVisible(R.id.tvSelNumShow, true);
                } else {
                    holder.setVisible(R.id.tvSelNumShow, false);
                }
                final UtilPopSelNumWindown popSelNumWindown = new UtilPopSelNumWindown();

                popSelNumWindown.setCallback(new UtilPopSelNumWindown.Callback() {
                    @Override
                    public void callback(UtilPopSelNumWindown win, UtilPopSelNumWindown.CallbackResult result) {
                        BasMaterielData _item = result.obj;
                        BasMaterielData _itemBig = result.spBig;
                        BasMaterielData _itemSmall = result.spSmall;

                        _item.isModify = false;//修改标记
                        _item.isEditMater = false;//价格修改标记

                        // The loop does not break, so the last cart entry matching either the big
                        // or the small item decides isModify.
                        if (spList.size() > 0) {//判断是否修改规格
                            for (int i = 0; i < spList.size(); i++) {
                                if (spList.get(i).MaterID.equals(_itemBig.MaterID)) {
                                    _item.isModify = spList.get(i).isModify;
                                } else if (spList.get(i).MaterID.equals(_itemSmall.MaterID)) {
                                    _item.isModify = spList.get(i).isModify;
                                }

                            }
                        }
                        // The big and small units are separate cart entries, each set to its own
                        // loc_buy.
                        refMaterielBuyNum(_itemBig, _itemBig.loc_buy, false);
                        refMaterielBuyNum(_itemSmall, _itemSmall.loc_buy, false);

                        notifyDataSetChanged();
                        topAdapt.notifyDataSetChanged();
                        menuAdapt.notifyDataSetChanged();
                        freshBarPrice();
                    }
                });
                holder.setOnClickListener(R.id.llSelNum, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popSelNumWindown.showNormChoice(activity, spList, obj,
                                IsShowPrice, CustTypeID, CustomerID, txtTop, isZt);
                    }
                });

                holder.setVisible(R.id.tvBaseLabel, false);
                holder.setVisible(R.id.tvSmallLabel, false);


                holder.setOnClickListener(R.id.ivMaterIcon, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PictureGalleryMainAct.showOnePhoto(activity, obj.ThumbnailMaterPhotoURL);
                    }
                });
                holder.setOnClickListener(R.id.llMaterInfo, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("oneData", obj);
                        bundle.putString("CustomerID", CustomerID);//客户编号
                        bundle.putString("CustTypeID", CustTypeID);//客户类别编号


                        bundle.putInt("isZt", isZt);
                        bundle.putInt("Title", txtTop);
                        bundle.putString("CustTypeID", CustTypeID);
                        bundle.putBoolean("isEditFlag", false);
                        Intent intent = new Intent(activity, ShopDetailsActivity.class);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 1);
                    }
                });
            }
        };


        dgAdapt = new CommonAdapter<DgOrderHeader>(activity, R.layout.shop_dg_list_item, mDgZkList) {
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
                lvMater.setAdapter(new CommonListAdapter<DgOrderLine>(activity, obj.materList, R.layout.shop_dgdd_list_item) {
                    @Override
                    public void convert(com.miterex.dms.util.adapt.ViewHolder holder1, final DgOrderLine data, int i, View convertView) {
                        holder1.setImageUrl(R.id.ivMaterIcon, data.ThumbnailMaterPhotoURL, R.drawable.goods);
                        // Category 11 lines show the name plainly. Other lines show llLog and
                        // indent the name with ideographic spaces.
                        if (data.SalesCategoryID == 11) {

                            holder1.setVisible(R.id.llLog, false);
                            holder1.setText(R.id.tvMaterName, StrUtil.nullToStr(data.MaterName));
                        } else {
                            holder1.setVisible(R.id.llLog, true);
                            holder1.setText(R.id.tvMaterName, ("　　　" + StrUtil.nullToStr(data.MaterName)));
                        }
                        holder1.setText(R.id.tvMaterCode, ("编号:" + StrUtil.nullToStr(data.MaterCode)));
                        holder1.setText(R.id.tvMaterGg, "规格:1x" + StrUtil.formatDoubleStr(data.ConFactor, "0"));
                        if (IsShowPrice) {
                            holder1.setText(R.id.tvMaterPrice, "¥" + StrUtil.formatBigDecimal(data.UnitPrice, "0.00"));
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
                        // Checked lines go to dgList or zkList depending on isDg. Unchecking
                        // removes only the first entry matching MaterID, OrderID, SalesCategoryID
                        // and OrderLineID.
                        holder1.setOnClickListener(R.id.ivCheck, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (data.isSelect == 0) {//选择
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
                                            if (data.MaterID.equals(dgList.get(i).MaterID)
                                                    && data.OrderID.equals(dgList.get(i).OrderID)
                                                    && data.SalesCategoryID == dgList.get(i).SalesCategoryID
                                                    && data.OrderLineID.equals(dgList.get(i).OrderLineID)) {
                                                dgList.remove(i);
                                                break;
                                            }
                                        }
                                    } else {
                                        for (int i = 0; i < zkList.size(); i++) {
                                            if (data.MaterID.equals(zkList.get(i).MaterID)
                                                    && data.OrderID.equals(zkList.get(i).OrderID)
                                                    && data.SalesCategoryID == zkList.get(i).SalesCategoryID
                                                    && data.OrderLineID.equals(zkList.get(i).OrderLineID)) {
                                                zkList.remove(i);
                                                break;
                                            }
                                        }
                                    }
                                }

                                freshDgPrice(holder);
                                notifyDataSetChanged();
                                dgAdapt.notifyDataSetChanged();
                                topAdapt.notifyDataSetChanged();
                                freshBarPrice();
                            }
                        });

                        ShopPlusView dp_plus = (ShopPlusView) holder1.getView(R.id.dp_plus);
                        if (data.EnableAttribute == 1) {//物料是否修改规格
                            holder1.setVisible(R.id.shop_pop_line, true);
                            dp_plus.setCanEdit(false);
                        } else {
                            holder1.setVisible(R.id.shop_pop_line, false);
                            dp_plus.setCanEdit(true);
                        }

                        dp_plus.setEditAction();
                        dp_plus.setEditText(data.loc_buy);


                        final UtilPopWindown popWindown = new UtilPopWindown();
                        popWindown.setOnDgChoiceListener(new UtilPopWindown.OnDgChoiceListener() {
                            @Override
                            public void onSelected(int selectVal, DgOrderLine obj) {
                                // The quantity is always stored, but totals and badges are
                                // recomputed only for checked lines.
                                refMaterielBuyNum(obj, selectVal, false);
                                notifyDataSetChanged();
                                if (obj.isSelect == 1) {//选中数据进行处理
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
                                    data.AttList = ShopNorm.getListNorm(data.MaterID);//获取规格数据
                                    popWindown.showDgChoice(activity, data, IsShowPrice);
                                }

                            }
                        });
                        dp_plus.setOnTextChange(new ShopPlusView.OnTextChange() {
                            @Override
                            public void editChange(int selectVal) {
                                refMaterielBuyNum(data, selectVal, false);
                                if (data.isSelect == 1) {//选中数据进行处理
                                    freshDgPrice(holder);
                                    freshBarPrice();
                                    topAdapt.notifyDataSetChanged();
                                }
                            }
                        });
                        dp_plus.setOnCutAddAction(new ShopPlusView.OnCutAddAction() {
                            @Override
                            public void cutAction() {
                                refMaterielBuyNum(data, -1, true);
                                if (data.isSelect == 1) {//选中数据进行处理
                                    freshDgPrice(holder);
                                    freshBarPrice();
                                    topAdapt.notifyDataSetChanged();
                                }

                                notifyDataSetChanged();
                            }

                            @Override
                            public void addAction() {
                                refMaterielBuyNum(data, 1, true);
                                if (data.isSelect == 1) {//选中数据进行处理
                                    freshDgPrice(holder);
                                    freshBarPrice();
                                    topAdapt.notifyDataSetChanged();
                                }

                                notifyDataSetChanged();
                            }
                        });
                    }
                });
                // isCheck is derived on every bind: true when any checked line in the current list
                // has this order's OrderID.
                obj.isCheck = false;
                if (isDg) {
                    if (dgList.size() > 0) {
                        for (DgOrderLine data : dgList) {
                            if (data.OrderID.equals(obj.OrderID)) {
                                obj.isCheck = true;
                                break;
                            }
                        }
                    }
                } else {
                    if (zkList.size() > 0) {
                        for (DgOrderLine data : zkList) {
                            if (data.OrderID.equals(obj.OrderID)) {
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
                        // Only this order row is redrawn, using the position captured at bind
                        // time.
                        dgAdapt.notifyItemChanged(position);
                    }
                });
                // The order total is recomputed on every bind so it follows the checked lines.
                freshDgPrice(holder);
            }
        };

        prebillAdapt = new CommonAdapter<PrebillHeader>(activity, R.layout.shop_prebill_list_item, mPrebillShowList) {
            @Override
            protected void convert(final ViewHolder holder, final PrebillHeader obj, final int position) {
                holder.setText(R.id.tvDgTitle, StrUtil.nullToStr(obj.objectsname));
                holder.setText(R.id.tvDgCode, StrUtil.nullToStr(obj.prebillNo));

                MyListView lvMater = (MyListView) holder.getView(R.id.lvMater);
                lvMater.setAdapter(new CommonListAdapter<PrebillLine>(activity, obj.materList, R.layout.shop_prebilldd_list_item) {
                    @Override
                    public void convert(com.miterex.dms.util.adapt.ViewHolder holder1, final PrebillLine data, int i, View convertView) {
                        holder1.setImageUrl(R.id.ivMaterIcon, data.ThumbnailMaterPhotoURL, R.drawable.goods);

                        holder1.setVisible(R.id.llLog, false);
                        holder1.setText(R.id.tvMaterName, StrUtil.nullToStr(data.MaterName));

                        holder1.setText(R.id.tvMaterCode, ("编号:" + StrUtil.nullToStr(data.MaterCode)));
                        holder1.setText(R.id.tvMaterGg, "规格:1x" + StrUtil.formatDoubleStr(data.ConFactor, "0"));
                        if (IsShowPrice) {
                            // UnitPrice is first formatted to two decimals, then reformatted with
                            // thousands grouping.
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
                                if (data.isSelect == 0) {//选择
                                    data.isSelect = 1;
                                    prebillList.add(data);
                                } else {
                                    data.isSelect = 0;
                                    // A pre-bill line is identified by materid and prebillID; only
                                    // the first match is removed.
                                    for (int i = 0; i < prebillList.size(); i++) {
                                        if (data.materid.equals(prebillList.get(i).materid)
                                                && data.prebillID.equals(prebillList.get(i).prebillID)) {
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

                        ShopPlusView dp_plus = (ShopPlusView) holder1.getView(R.id.dp_plus);
                        if (data.EnableAttribute == 1) {//物料是否修改规格
                            holder1.setVisible(R.id.shop_pop_line, true);
                            dp_plus.setCanEdit(false);
                        } else {
                            holder1.setVisible(R.id.shop_pop_line, false);
                            dp_plus.setCanEdit(true);
                        }

                        dp_plus.setEditAction();
                        dp_plus.setEditText(data.loc_buy);

                        final UtilPopWindown popWindown = new UtilPopWindown();
                        popWindown.setOnPrebillChoiceListener(new UtilPopWindown.OnPrebillChoiceListener() {
                            @Override
                            public void onSelected(int selectVal, PrebillLine obj) {
                                refMaterielBuyNumByPrebill(obj, selectVal, false);
                                notifyDataSetChanged();
                                if (obj.isSelect == 1) {//选中数据进行处理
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
                                    data.AttList = ShopNorm.getListNorm(data.materid);//获取规格数据
                                    popWindown.showPrebillChoice(activity, data, IsShowPrice);
                                }

                            }
                        });
                        dp_plus.setOnTextChange(new ShopPlusView.OnTextChange() {
                            @Override
                            public void editChange(int selectVal) {
                                refMaterielBuyNumByPrebill(data, selectVal, false);
                                if (data.isSelect == 1) {//选中数据进行处理
                                    freshPrebillPrice(holder);
                                    freshBarPrice();
                                    topAdapt.notifyDataSetChanged();
                                }
                            }
                        });
                        dp_plus.setOnCutAddAction(new ShopPlusView.OnCutAddAction() {
                            @Override
                            public void cutAction() {
                                refMaterielBuyNumByPrebill(data, -1, true);
                                if (data.isSelect == 1) {//选中数据进行处理
                                    freshPrebillPrice(holder);
                                    freshBarPrice();
                                    topAdapt.notifyDataSetChanged();
                                }
                                notifyDataSetChanged();
                            }

                            @Override
                            public void addAction() {
                                refMaterielBuyNumByPrebill(data, 1, true);
                                if (data.isSelect == 1) {//选中数据进行处理
                                    freshPrebillPrice(holder);
                                    freshBarPrice();
                                    topAdapt.notifyDataSetChanged();
                                }
                                notifyDataSetChanged();
                            }
                        });
                    }
                });
                // The flag shows when any checked pre-bill line belongs to this pre-bill.
                obj.isCheck = false;
                if (prebillList.size() > 0) {
                    for (PrebillLine data : prebillList) {
                        if (data.prebillID.equals(obj.prebillID)) {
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

        comboPromotionAdapt=new CommonAdapter<BasMaterielComboPromotionData>(activity, R.layout.shop_combo_promotion_list_item, mComboPromotionShowList) {

            @Override
            protected void convert(ViewHolder holder, final BasMaterielComboPromotionData obj, final int position) {

                holder.setText(R.id.tvDgTitle, StrUtil.nullToStr(obj.MaterName));
                String mRemark= StrUtil.nullToStr(obj.Remark);
                // The caption prefix is added only to a non-empty remark, and an empty remark
                // hides the subtitle.
                if (!TextUtils.isEmpty(mRemark)){
                    mRemark="套餐说明："+mRemark;
                }
                holder.setText(R.id.tvComboSubTitle, mRemark);
                // The remaining set count is shown only for limited combos (IsLimit 1).
                if (obj.IsLimit==1){
                    holder.setVisible(R.id.tvComqty,true);
                    holder.setText(R.id.tvComqty, "可使用套数:"+StrUtil.nullToStr(obj.Comqty));
                }else {
                    holder.setVisible(R.id.tvComqty,false);
                }

                holder.setVisible(R.id.tvComboSubTitle,!TextUtils.isEmpty(mRemark));
                holder.setText(R.id.tvBuyNum, "共" + StrUtil.nullToStr(obj.loc_buy) + "套");
                if (obj.loc_buy > 0) {
                    holder.setVisible(R.id.llBalance, true);
                    holder.setText(R.id.tvTotalPrice, "¥" + StrUtil.formatDoubleStr(obj.totalPriceComboPromotion, "#,##0.00"));
                } else {
                    holder.setVisible(R.id.llBalance, false);
                }

                holder.setOnClickListener(R.id.llAllItem, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i=new Intent(ShopSelectV2Activity.this,ShopComboPromotionActivity.class);
                        Bundle mBundle=new Bundle();
                        mBundle.putSerializable("customerData",customerData);

                        mBundle.putSerializable("recentDatas",getRecentDatasSer(recentDatas));
                        mBundle.putSerializable("basMaterielComboPromotionData",obj);
                        mBundle.putSerializable("isZt",isZt);
                        mBundle.putSerializable("txtTop",txtTop);
                        // Module 4 passes the stock built from allStockDatas; other modules pass
                        // mStockMap. The result comes back under request code 557.
                        if (txtTop==4){
                            mBundle.putSerializable("stockMap",getStockCxSer(allStockDatas));
                        }else {
                            mBundle.putSerializable("stockMap",getStockSer(mStockMap));
                        }

                        i.putExtras(mBundle);
                        startActivityForResult(i,557);
                    }
                });
            }
        };

        // Adapters are attached last, after every anonymous adapter exists, because their click
        // handlers refer to each other.
        top_list_class.setAdapter(topAdapt);
        m_list_menu.setAdapter(menuAdapt);
        m_list_content.setAdapter(contentAdapt);
        dgRecycler.setAdapter(dgAdapt);
        prebillRecycler.setAdapter(prebillAdapt);
        comboPromotionRecycler.setAdapter(comboPromotionAdapt);
    }

}
