/*
 * Builds the goods-picking screen of an order: a horizontal row of top classes, a vertical
 * sub-menu, a goods list with quantity and unit controls, and alternate panels that list
 * plan-order and discount-order lines. onCreateView reads the arguments and wires the views, then
 * getSalePromOnline fills the classes from the local database and sends two server requests. Their
 * results rewrite the local price, discount, customer-group and promotion tables, prepend the
 * recent-goods class and the synthetic order classes "1" and "2", and select a class through
 * selTypeLevelOne and selTypeLevelTwo. Row edits go through refMaterielBuyNum into the cart map
 * mBuyData, prices come from tiered Bas_Customer_Mater_PricePolicy rows via freshPricePolicy and
 * getOptimalPricePolicy, and freshBarPrice totals mBuyData together with the selected plan lines
 * in mDgMap. Submitting passes through checkDgAmount to goOrder, and onActivityResult takes back
 * the maps or mode values that later pages return.
 */
package com.miterex.dms.ui.activity.visit;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.miterex.dms.model.DgOrderHeader;
import com.miterex.dms.model.DgOrderLine;
import com.miterex.dms.ui.Data.BasMaterTypeData;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.adapter.BaseListAdapter;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.ui.widget.trmenu.TopRightMenu;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import com.miterex.dms.R;
import com.miterex.dms.model.BasePricePolicy;
import com.miterex.dms.service.DMSImg;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.NetUtil;
import com.miterex.framework.util.StrUtil;
import java.math.BigDecimal;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.EditText;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.ui.widget.OnRecyclerViewItemClickListener;
import com.miterex.dms.ui.widget.RecyclerLinearLayoutManager;
import com.miterex.dms.util.Utils;
import com.miterex.framework.util.BtnDBClickUtil;
import android.widget.ImageView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.model.BaseCustGroup;
import com.miterex.dms.model.BaseDiscountPolicy;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.sjdd.MaterStockData;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.service.DataResult;
import com.google.gson.GsonBuilder;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseSalePromMapping;
import com.miterex.dms.model.BaseSalePromotion;
import com.miterex.dms.model.BaseSalePromotionHead;
import com.miterex.dms.model.DgModel;
import com.miterex.dms.model.SalePromModel;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.model.sjdd.SalePromData;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.framework.core.WSApplication;
import com.miterex.framework.net.ConnectManager;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import android.app.AlertDialog;
import android.widget.Toast;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseUploadDataModel;
import com.miterex.dms.model.BaseUploadReqModel;
import com.miterex.dms.model.RestPayment;
import com.miterex.dms.ui.widget.trmenu.MenuItem;
import com.miterex.framework.util.DateUtil;
import java.lang.reflect.Type;
import java.util.Map;
import android.app.Activity;
import android.widget.BaseAdapter;
import android.text.TextPaint;
import java.util.Set;

/**
 * Keeps all screen state in fields that the inner adapters, listeners and network callbacks read
 * directly rather than through copies. Any change to mListClassData, mListMenuData,
 * mListContentData, mBuyData or mDgMap must therefore be followed by the matching notify call or
 * freshBarPrice, or the badges, rows and totals will show stale values.
 */
public class SjddMain extends BaseFragment {

    /**
     * Handed on to the detail page and the order page; it is only replaced when a result for
     * request 899 comes back.
     */
    private boolean isCommit = false; // 是否上传完成
    private boolean isEditOrder = false; // 是否是进行中的订单
    /**
     * Read from the "isdiscountcost" argument, default 1, only when txtTop is 1; every other mode
     * forces 0. goOrder forwards it and a RESULT_OK for request 1 overwrites it.
     */
    private int isUseDisc; // 是否使用折扣
    private boolean IsShowPrice; // 是否显示价格
    private boolean isWholeSaler; // 是否批发商
    private boolean AppCheckInventory; // 是否检查即时库存
    /**
     * Picks the policy price column used on a tier match: 1 takes MaxselfPrice, 2 takes
     * MaxsendPrice, 3 takes MaxSupplyPrice. Any other value leaves yhPrice unchanged on a match.
     * onCreateView turns a missing or 0 argument into 2.
     */
    private int isZt = 2; // 自提或送货
    /**
     * Carried through from the arguments to goOrder and refreshed from a RESULT_OK for request 1;
     * no pricing here reads it.
     */
    private int isJj;
    /**
     * onActivityResult tests resultCode against the literal 99, which equals this value, whatever
     * request code produced it.
     */
    public static final int FinishResultCode = 99;// 标识码
    public static final int FinishToWork = 999;// 标识码
    /**
     * Binds mListContentData to the goods ListView through onGetView; selTypeLevelTwo hands it the
     * list with setDatas.
     */
    private BaseListAdapter<BasMaterielData> contentAdapter;
    private TopRightMenu mTopRightMenu; // 右上角menu

    private View root;
    private RecyclerView m_list_menu;
    private ListView m_list_content;
    private TextView tvMaterType;//物料分类
    private TextView tvKey;
    private RecyclerView left_list_class;
    private TextView tv_spts;
    private TextView tv_allprice;

    /**
     * Used as a mode read from the "txtTop" argument, not as a screen position. 1 selects price
     * types 1 and 0, stock display, the plan-order download and the hot-sale class marker; other
     * values select price types 2 and 0. checkIsProm maps 1 or 4 to bill type 51 and 2 or 5 to 53.
     */
    private int txtTop;//点击搜索框相对于屏幕顶部位置
    private View btn_submit;
    /**
     * Shown by selTypeLevelTwo whenever mListContentData ends up empty.
     */
    private View empty_view;//页面为空时显示
    private RelativeLayout rvDg;
    private TextView tvDgNum;
    private TextView tvDgTitle;
    /**
     * Recreated each time an order class is chosen, so it always points at the adapter currently
     * set on mDgRecycler; DgMaterAdapter and the expand toggle notify through this field.
     */
    private RecyclerViewDgAdapter mDgAdapter;
    private RecyclerView mDgRecycler;
    private LinearLayout llContent;
    private LinearLayout llNoOrder;
    private TextView tvNoOrder;

    /**
     * The top class row; its badges count cart or plan-order quantities, so every quantity change
     * calls notifyDataSetChanged on it.
     */
    private RecyclerViewClassAdapter mRecyclerViewClassApter = null;
    /**
     * Top classes shown in the horizontal row. loadDataFromDb fills it, and later inserts put the
     * recent class (empty MaterTypeID) at index 0 and the order classes "1" and "2" at the next
     * free indexes.
     */
    protected List<BasMaterTypeData> mListClassData = new ArrayList<>();// 物料分类-子类（左侧）
    private RecyclerViewMenuAdapter mRecyclerViewMenuApter = null;
    /**
     * Children of the selected top class that have goods, rebuilt by selTypeLevelOne; when it is
     * empty, selTypeLevelTwo shows zjgmContentData instead.
     */
    protected List<BasMaterTypeData> mListMenuData = new ArrayList<>();// 物料分类-大类

    /**
     * Index into mListClassData. The class adapter highlights it, and selTypeLevelOne loads its
     * children.
     */
    private int SELECTPOSITION_SUBCLASS = 0;// 被选中的物料子类位置
    /**
     * Index into mListMenuData. selTypeLevelOne resets it to 0 before rebuilding the menu, so it
     * never points past a shorter new list.
     */
    private int SELECTPOSITION_MENU = 0;// 被选中的物料大类位置

    /**
     * Rows of the goods list. ContentViewHolder.pos indexes this list, and every row listener
     * looks up its item here at click time.
     */
    protected List<BasMaterielData> mListContentData = new ArrayList<>();// 选中大分类MenuID的所有物料内容
    /**
     * Cart keyed by MaterID + LineType + StrUtil.nullToStr(periodpromotionid) +
     * StrUtil.nullToStr(perioddetailid). For example MaterID "M1", LineType 11, promotion "P" and
     * detail "D" give "M111PD". Every lookup must build the key the same way, and LineType must be
     * set before the key is built.
     */
    protected HashMap<String, BasMaterielData> mBuyData = new HashMap<>();// 购买物料
    /**
     * May be null when the argument is absent; refMaterielBuyNum checks it before removing the
     * first gift whose PMaterID matches an item whose quantity reached zero.
     */
    protected HashMap<String, BasMaterielData> mSaleData = new HashMap<>();// 赠送物料

    /**
     * Only passed through from the arguments to goOrder.
     */
    private HashMap<String, BasMaterielData> mAllData;// 全部物料
    /**
     * Rows of Bas_CustMateriel_ByMonth from the server. selTypeLevelTwo copies their SalePrice
     * onto matching goods rows and cart entries.
     */
    private List<BasMaterielData> recentDatas; // 最近购买
    /**
     * MaterID to local goods row for the recent goods; handed to the search activity only when it
     * is non-empty.
     */
    private HashMap<String, BasMaterielData> recentMap; // 最近购买map
    private List<BasMaterielData> allDatas; // 全部物料（查询）
    /**
     * Recent goods resolved against the local Bas_Materiel table. When non-empty, the recent class
     * is added at index 0, and its contents are shown whenever the menu list is empty.
     */
    private List<BasMaterielData> zjgmContentData = null;// 指价供货
    /**
     * MaterID to stock row. It is built only when txtTop is 1 in dealMaterStock, and the goods
     * list reads BoxNum and BottleNum from it.
     */
    private HashMap<String, BasMaterielData> mStockMap;
    private List<BasMaterielData> mStockData;

    /**
     * Defaults to an empty map when the argument is missing, so it is always passed on non-null.
     */
    protected HashMap<String, BasMaterielData> addData = new HashMap<>(); // 此次拜访新增物料

    /**
     * Level-2 type IDs that have at least one good in sales categories 11, 22 or 71. The custtype
     * join can add one entry per matching good, so IDs may repeat; only contains() is used on it.
     */
    private List<String> mTypeIdList = new ArrayList<>();
    /**
     * ParentID of every type in mTypeIdList; loadDataFromDb keeps only the top classes listed
     * here.
     */
    private List<String> mParentIdList = new ArrayList<>();
    private String TaskID, CustomerID, CustTypeID; // 客户信息
    private String saleMan, saleManId, remark;
    /**
     * Stamped in onCreateView and formatted by goOrder as the visit start.
     */
    private Date st; // 拜访时间
    /**
     * Plan-order headers with ordertype 56; mZkList receives those with ordertype 156. Headers
     * with any other ordertype go into neither list.
     */
    private List<DgOrderHeader> mDgList = new ArrayList<>();
    private List<DgOrderHeader> mZkList = new ArrayList<>(); // 折扣类型
    /**
     * Selected plan-order lines keyed by OrderID + MaterID + SalesCategoryID. freshBarPrice adds
     * them to the totals, checkDgAmount uploads the ordertype 56 ones, and goOrder passes the map
     * on as "dgData".
     */
    private HashMap<String, DgOrderLine> mDgMap = new HashMap<>();
    /**
     * Selections from an earlier page under the same key as mDgMap; processing uses it to restore
     * isSelect, loc_buy and WareHouseID on downloaded lines. It may be null.
     */
    private HashMap<String, DgOrderLine> allDgData;

    /**
     * Binds one goods row. It syncs the row item with its cart entry, shows units and stock,
     * resolves the tiered policy price for the quantity in the cart, and attaches the row
     * listeners. It writes prices back into the item and the cart entry, so rebinding a row can
     * change the cart totals.
     */
    private BaseListAdapter.OnGetView<BasMaterielData> onGetView = new BaseListAdapter.OnGetView<BasMaterielData>() {
        @Override
        public View onGetView(Context context, int position,
                              BasMaterielData mData, View convertView) {
            // Standard view recycling: a fresh row gets a new holder stored in its tag, and a
            // recycled row reuses that holder.
            ContentViewHolder holderItem;
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.mater_select_item, null);
                holderItem = new ContentViewHolder(convertView);
                convertView.setTag(holderItem);
            } else {
                holderItem = (ContentViewHolder) convertView.getTag();
            }

            // The listeners read this position at event time, so a recycled row acts on the item
            // it currently shows.
            holderItem.setPos(position);
            BasMaterielData oneData;
            oneData = mData;
            Log.i("ok", "刷新商品列表");
            // LineType is part of the cart key, so it has to be set before the lookup below;
            // category 71 maps to 17 and every other category to 11.
            if (oneData.SalesCategoryID == 71) {
                oneData.LineType = 17;
            } else {
                oneData.LineType = 11;
            }
            //判断是不是促销
            if (oneData.isProm) {
                holderItem.ivMaterProm.setVisibility(View.VISIBLE);
                holderItem.ivMaterProm.setImageResource(R.drawable.promotion);
            } else {
                holderItem.ivMaterProm.setVisibility(View.GONE);
            }

            holderItem.tvMaterName.setText(oneData.MaterName);
            holderItem.tvMaterCode.setText(StrUtil.nullToStr(oneData.MaterCode));
            holderItem.tvMaterGg.setText("1x" + StrUtil.formatDoubleStr(oneData.ConFactor, "0"));
            // Quantity shown in the field; it stays 0 when the item has no cart entry.
            int cum = 0;
            //流程表中是否已有该物料
            BasMaterielData selObj = mBuyData.get(oneData.MaterID + oneData.LineType + StrUtil.nullToStr(oneData.periodpromotionid) + StrUtil.nullToStr(oneData.perioddetailid));
            // Copies unit, plan flag, quantity and prices from the cart entry onto the list item,
            // so a row rebuilt after scrolling or a class switch shows what was already picked.
            if (selObj != null) {
                cum = StrUtil.nullToInt(selObj.loc_buy);
                oneData.IsPLANOrder = selObj.IsPLANOrder;
                oneData.isSmall = selObj.isSmall;
                oneData.loc_buy = mBuyData.get(selObj.MaterID + selObj.LineType + StrUtil.nullToStr(oneData.periodpromotionid) + StrUtil.nullToStr(oneData.perioddetailid)).loc_buy;
                oneData.SalePrice = mBuyData.get(selObj.MaterID + selObj.LineType + StrUtil.nullToStr(oneData.periodpromotionid) + StrUtil.nullToStr(oneData.perioddetailid)).SalePrice;
                oneData.SmallPrice = mBuyData.get(selObj.MaterID + selObj.LineType + StrUtil.nullToStr(oneData.periodpromotionid) + StrUtil.nullToStr(oneData.perioddetailid)).SmallPrice;
                oneData.yhPrice = mBuyData.get(selObj.MaterID + selObj.LineType + StrUtil.nullToStr(oneData.periodpromotionid) + StrUtil.nullToStr(oneData.perioddetailid)).yhPrice;
                // For a manually priced item, both unit prices are derived from yhPrice. With
                // ConFactor 12 and a small-unit yhPrice of 2.5, mBasPrice becomes 30; with a box
                // yhPrice of 30, mSmalPrice becomes 2.5.
                if (oneData.isModify || oneData.isEditMater) {
                    oneData.yhPrice = selObj.yhPrice;
                    if (oneData.isSmall == 1) {
                        oneData.mBasPrice = oneData.yhPrice * oneData.ConFactor;
                        oneData.mSmalPrice = oneData.yhPrice;
                    } else {
                        oneData.mBasPrice = oneData.yhPrice;
                        oneData.mSmalPrice = oneData.yhPrice / oneData.ConFactor;
                    }
                }
                // Runs after the block above, so the edit flag from the cart decides which price
                // branch is taken further down.
                oneData.isEditMater = mBuyData.get(selObj.MaterID + selObj.LineType + StrUtil.nullToStr(oneData.periodpromotionid) + StrUtil.nullToStr(oneData.perioddetailid)).isEditMater;
            }
            // Category 71 rows show only the base unit label and cannot be switched to the small
            // unit.
            if (oneData.SalesCategoryID == 71) {
                holderItem.tvBaseLabel.setText(oneData.BasicUnitName);
                holderItem.tvSmallLabel.setVisibility(View.GONE);
            } else {
                holderItem.tvBaseLabel.setText(StrUtil.nullToStr(oneData.BasicUnitName));
                holderItem.tvSmallLabel.setText(StrUtil.nullToStr(oneData.SmallestUnitName));
                // Highlights the unit the quantity is counted in; isSmall 1 means small units and
                // anything else means boxes.
                if (oneData.isSmall == 1) {
                    holderItem.tvSmallLabel.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_blue));
                    holderItem.tvSmallLabel.setTextColor(getResources().getColor(R.color.white));
                    holderItem.tvBaseLabel.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_gray));
                    holderItem.tvBaseLabel.setTextColor(getResources().getColor(R.color.color_text_sub));
                } else {
                    holderItem.tvBaseLabel.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_blue));
                    holderItem.tvBaseLabel.setTextColor(getResources().getColor(R.color.white));
                    holderItem.tvSmallLabel.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_gray));
                    holderItem.tvSmallLabel.setTextColor(getResources().getColor(R.color.color_text_sub));
                }
            }
            if (SjddMain.this.IsShowPrice) {
                holderItem.tvCurrPrice.setVisibility(View.VISIBLE);
            } else {
                holderItem.tvCurrPrice.setVisibility(View.INVISIBLE);
            }
            //如果能加载库存
            if (SjddMain.this.txtTop == 1 && NetUtil.isNetWorkConn(manageActivity)
                    && SjddMain.this.AppCheckInventory && oneData.SalesCategoryID != 71) {
                holderItem.llStock.setVisibility(View.VISIBLE);
                holderItem.tvBaseNum.setText(oneData.BoxNum + "");
                holderItem.tvBaseUnit.setText(StrUtil.nullToStr(oneData.BasicUnitName));
                // A BottleNum of 0 hides the loose-unit part, leaving only the box count.
                if (oneData.BottleNum == 0) {
                    holderItem.tvSmallNum.setVisibility(View.GONE);
                    holderItem.tvSmallUnit.setVisibility(View.GONE);
                } else {
                    holderItem.tvSmallNum.setVisibility(View.VISIBLE);
                    holderItem.tvSmallUnit.setVisibility(View.VISIBLE);
                    holderItem.tvSmallNum.setText(oneData.BottleNum + "");
                    holderItem.tvSmallUnit.setText(StrUtil.nullToStr(oneData.SmallestUnitName));
                }
            } else {
                holderItem.llStock.setVisibility(View.GONE);
            }

            // The count is written before the policy walk below, which reads it back from the
            // field.
            holderItem.etNum.setText(cum + "");
            if (oneData.SalesCategoryID != 71) {
                // For a plan-order line only the label of its fixed unit stays visible; the unit
                // click handlers also refuse plan lines, so its unit cannot change.
                if (oneData.IsPLANOrder == 0) {
                    holderItem.tvBaseLabel.setVisibility(View.VISIBLE);
                    holderItem.tvSmallLabel.setVisibility(View.VISIBLE);
                } else {
                    if (oneData.isSmall == 1) {
                        holderItem.tvSmallLabel.setVisibility(View.VISIBLE);
                        holderItem.tvBaseLabel.setVisibility(View.GONE);
                    } else {
                        holderItem.tvBaseLabel.setVisibility(View.VISIBLE);
                        holderItem.tvSmallLabel.setVisibility(View.GONE);
                    }
                }
            }
            //查政策价
            if (oneData.IsPLANOrder == 0 && !oneData.isModify) {
                BasePricePolicy basePricePolicy = null;
                DBUtil dbUser = TrSetData.getDbUser();
                // Four candidate scopes are queried: this customer (custobjecttype 3), any
                // customer group of the customer via Down_bas_custgroup (2), the customer type
                // (1), and the good alone (0). Each is sorted by MaxAmount ascending, so tiers
                // come back in rising order. Mode 1 reads price types 1 and 0, other modes read 2
                // and 0.
                Cursor customer_Pricepolicy = dbUser.getRawSql("select * from Bas_Customer_Mater_PricePolicy where custobjecttype=3 and custobjectcode=?"
                        + " and MaterID=? and pricetype in(" + (txtTop == 1 ? "1,0" : "2,0") + ") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc",
                        new String[]{String.valueOf(CustomerID), String.valueOf(oneData.MaterID)});
                Cursor customer_group_Pricepolicy = dbUser.getRawSql("select a.* from Bas_Customer_Mater_PricePolicy a join Down_bas_custgroup b on a.custobjectcode=b.custgroupid where a.custobjecttype=2 and b.customerid=?" +
                        " and a.MaterID=? and a.pricetype in(" + (txtTop == 1 ? "1,0" : "2,0") + ") order by a.MaxAmount asc,a.pricetype asc,cast(a.CreateTimeStamp AS INT) asc",
                        new String[]{String.valueOf(CustomerID), String.valueOf(oneData.MaterID)});
                Cursor customertype_Pricepolicy = dbUser.getRawSql("select * from Bas_Customer_Mater_PricePolicy where custobjecttype=1 and custobjectcode=?"
                        + " and MaterID=? and pricetype in(" + (txtTop == 1 ? "1,0" : "2,0") + ") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc",
                        new String[]{String.valueOf(CustTypeID), String.valueOf(oneData.MaterID)});
                Cursor mater_Pricepolicy = dbUser.getRawSql("select * from Bas_Customer_Mater_PricePolicy where custobjecttype=0 and MaterID=?" +
                        " and pricetype in(" + (txtTop == 1 ? "1,0" : "2,0") + ") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc",
                        new String[]{String.valueOf(oneData.MaterID)});
                // Only the first non-empty scope in the order customer, group, type, good is used;
                // lower scopes are ignored even when they hold rows.
                List<BasePricePolicy> customerData = null;
                if (customer_Pricepolicy != null && customer_Pricepolicy.getCount() > 0) {
                    customerData = BasePricePolicy.getListData(customer_Pricepolicy);
                    customer_Pricepolicy.close();
                } else if (customer_group_Pricepolicy != null && customer_group_Pricepolicy.getCount() > 0) {
                    customerData = BasePricePolicy.getListData(customer_group_Pricepolicy);
                    customer_group_Pricepolicy.close();
                } else if (customertype_Pricepolicy != null && customertype_Pricepolicy.getCount() > 0) {
                    customerData = BasePricePolicy.getListData(customertype_Pricepolicy);
                    customertype_Pricepolicy.close();
                } else if (mater_Pricepolicy != null && mater_Pricepolicy.getCount() > 0) {
                    customerData = BasePricePolicy.getListData(mater_Pricepolicy);
                    mater_Pricepolicy.close();
                }
                // Closes whichever cursors the chain above left open, which is every cursor that
                // was not the chosen one.
                if (mater_Pricepolicy != null && !mater_Pricepolicy.isClosed()) {
                    mater_Pricepolicy.close();
                }
                if (customertype_Pricepolicy != null && !customertype_Pricepolicy.isClosed()) {
                    customertype_Pricepolicy.close();
                }
                if (customer_group_Pricepolicy != null && !customer_group_Pricepolicy.isClosed()) {
                    customer_group_Pricepolicy.close();
                }
                if (customer_Pricepolicy != null && !customer_Pricepolicy.isClosed()) {
                    customer_Pricepolicy.close();
                }
                // Walks the tiers with the quantity in small units. For example, ConFactor 12 and
                // 3 boxes give count 36. With tiers at MaxAmount 2 and 5, the thresholds are 24
                // and 60: 36 is not below 24 but is below 60, so the tier at MaxAmount 2 applies.
                if (customerData != null && customerData.size() > 0) {
                    double count = StrUtil.nullToDouble(holderItem.etNum.getText().toString());
                    if (oneData.isSmall != 1) {
                        count = count * oneData.ConFactor;
                    }
                    for (int i = 0; i < customerData.size(); i++) {
                        basePricePolicy = customerData.get(i);
                        BasePricePolicy nextPolicy = null;
                        if (i + 1 < customerData.size()) {
                            nextPolicy = customerData.get(i + 1);
                        }
                        // Below this tier's threshold: the list price (or an edited price) is
                        // shown and the loop moves on. Since tiers ascend, a quantity below the
                        // first threshold never reaches a match.
                        if (count < basePricePolicy.MaxAmount * oneData.ConFactor) {
                            if (oneData.isEditMater && oneData.yhPrice != null) {
                                holderItem.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(oneData.yhPrice, "0.00"));
                            } else
                                holderItem.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(oneData.isSmall == 1 ? oneData.SmallPrice : oneData.SalePrice, "0.00"));
                            if (SjddMain.this.IsShowPrice) {
                                holderItem.tvCurrPrice.setVisibility(View.VISIBLE);
                                // The struck original price appears only when something is picked
                                // and yhPrice differs from the list price of the chosen unit.
                                if (oneData.loc_buy > 0 && oneData.yhPrice != null && oneData.yhPrice.doubleValue() != ((oneData.isSmall == 1) ? oneData.SmallPrice : oneData.SalePrice).doubleValue()) {
                                    holderItem.tvOringinPrice.setVisibility(View.VISIBLE);
                                    holderItem.tvOringinPrice.setText("¥" + StrUtil.formatDoubleStr((oneData.isSmall == 1) ? oneData.SmallPrice : oneData.SalePrice, "0.00"));
                                    holderItem.tvOringinPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //中划线
                                } else
                                    holderItem.tvOringinPrice.setVisibility(View.GONE);
                            } else {
                                holderItem.tvCurrPrice.setVisibility(View.GONE);
                                holderItem.tvOringinPrice.setVisibility(View.GONE);
                            }
                        } else if (nextPolicy == null || count < nextPolicy.MaxAmount * oneData.ConFactor) {
                            // An edited price is replaced by the tier price only when it equals
                            // this tier's MaxsendPrice; otherwise the edit is kept and only the
                            // labels below are refreshed.
                            if (oneData.isEditMater) {
                                if (oneData.yhPrice.doubleValue() == basePricePolicy.MaxsendPrice) {
                                    oneData.Pricepolicy = basePricePolicy.policyid;
                                    BigDecimal dConFactor = StrUtil.nullToBigDecimal(oneData.ConFactor);
                                    // The per-unit price for the small unit is the tier price
                                    // divided by ConFactor, rounded half-up to 6 places. For
                                    // example, MaxsendPrice 30 with ConFactor 12 gives 2.5, and
                                    // mBasPrice stays 30.
                                    if (isZt == 1) {
                                        oneData.yhPrice = oneData.isSmall == 1 ? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(basePricePolicy.MaxselfPrice).divide(dConFactor, 6, BigDecimal.ROUND_HALF_UP)) : basePricePolicy.MaxselfPrice;
                                        oneData.mBasPrice = basePricePolicy.MaxselfPrice;
                                        oneData.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(basePricePolicy.MaxselfPrice).divide(dConFactor, 6, BigDecimal.ROUND_HALF_UP));
                                        // Writing the price into the cart entry as well keeps
                                        // freshBarPrice, which reads only mBuyData, in line with
                                        // the row.
                                        if (selObj != null)
                                            selObj.yhPrice = oneData.yhPrice;
                                    } else if (isZt == 2) {
                                        oneData.yhPrice = oneData.isSmall == 1 ? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(basePricePolicy.MaxsendPrice).divide(dConFactor, 6, BigDecimal.ROUND_HALF_UP)) : basePricePolicy.MaxsendPrice;
                                        oneData.mBasPrice = basePricePolicy.MaxsendPrice;
                                        oneData.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(basePricePolicy.MaxsendPrice).divide(dConFactor, 6, BigDecimal.ROUND_HALF_UP));
                                        if (selObj != null)
                                            selObj.yhPrice = oneData.yhPrice;
                                    } else if (isZt == 3) {
                                        oneData.yhPrice = oneData.isSmall == 1 ? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(basePricePolicy.MaxSupplyPrice).divide(dConFactor, 6, BigDecimal.ROUND_HALF_UP)) : basePricePolicy.MaxSupplyPrice;
                                        oneData.mBasPrice = basePricePolicy.MaxSupplyPrice;
                                        oneData.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(basePricePolicy.MaxSupplyPrice).divide(dConFactor, 6, BigDecimal.ROUND_HALF_UP));
                                        if (selObj != null)
                                            selObj.yhPrice = oneData.yhPrice;
                                    }
                                }
                            } else {
                                oneData.Pricepolicy = basePricePolicy.policyid;
                                BigDecimal dConFactor = StrUtil.nullToBigDecimal(oneData.ConFactor);
                                if (isZt == 1) {
                                    oneData.yhPrice = oneData.isSmall == 1 ? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(basePricePolicy.MaxselfPrice).divide(dConFactor, 6, BigDecimal.ROUND_HALF_UP)) : basePricePolicy.MaxselfPrice;
                                    oneData.mBasPrice = basePricePolicy.MaxselfPrice;
                                    oneData.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(basePricePolicy.MaxselfPrice).divide(dConFactor, 6, BigDecimal.ROUND_HALF_UP));
                                    if (selObj != null)
                                        selObj.yhPrice = oneData.yhPrice;
                                } else if (isZt == 2) {
                                    oneData.yhPrice = oneData.isSmall == 1 ? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(basePricePolicy.MaxsendPrice).divide(dConFactor, 6, BigDecimal.ROUND_HALF_UP)) : basePricePolicy.MaxsendPrice;
                                    oneData.mBasPrice = basePricePolicy.MaxsendPrice;
                                    oneData.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(basePricePolicy.MaxsendPrice).divide(dConFactor, 6, BigDecimal.ROUND_HALF_UP));
                                    if (selObj != null)
                                        selObj.yhPrice = oneData.yhPrice;
                                } else if (isZt == 3) {
                                    oneData.yhPrice = oneData.isSmall == 1 ? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(basePricePolicy.MaxSupplyPrice).divide(dConFactor, 6, BigDecimal.ROUND_HALF_UP)) : basePricePolicy.MaxSupplyPrice;
                                    oneData.mBasPrice = basePricePolicy.MaxSupplyPrice;
                                    oneData.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(basePricePolicy.MaxSupplyPrice).divide(dConFactor, 6, BigDecimal.ROUND_HALF_UP));
                                    if (selObj != null)
                                        selObj.yhPrice = oneData.yhPrice;
                                }
                            }
                            // A matched tier always shows the list price struck through next to
                            // the tier price, whether or not they differ.
                            if (SjddMain.this.IsShowPrice) {
                                holderItem.tvOringinPrice.setVisibility(View.VISIBLE);
                                holderItem.tvCurrPrice.setVisibility(View.VISIBLE);
                            } else {
                                holderItem.tvOringinPrice.setVisibility(View.GONE);
                                holderItem.tvCurrPrice.setVisibility(View.GONE);
                            }
                            holderItem.tvOringinPrice.setText("¥" + StrUtil.formatDoubleStr(oneData.isSmall == 1 ? oneData.SmallPrice : oneData.SalePrice, "0.00"));
                            holderItem.tvOringinPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);  //中划线
                            holderItem.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(oneData.yhPrice, "0.00"));
                            // Recomputed here because the bind has just changed a cart price; the
                            // break stops the walk at the first matching tier.
                            SjddMain.this.freshBarPrice();
                            break;
                        } else {
                            if (oneData.isEditMater && oneData.yhPrice != null) {
                                holderItem.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(oneData.yhPrice, "0.00"));
                            } else
                                holderItem.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(oneData.isSmall == 1 ? oneData.SmallPrice : oneData.SalePrice, "0.00"));
                            if (SjddMain.this.IsShowPrice) {
                                holderItem.tvCurrPrice.setVisibility(View.VISIBLE);
                                if (oneData.loc_buy > 0 && oneData.yhPrice != null && oneData.yhPrice.doubleValue() != ((oneData.isSmall == 1) ? oneData.SmallPrice : oneData.SalePrice).doubleValue()) {
                                    holderItem.tvOringinPrice.setVisibility(View.VISIBLE);
                                    holderItem.tvOringinPrice.setText("¥" + StrUtil.formatDoubleStr((oneData.isSmall == 1) ? oneData.SmallPrice : oneData.SalePrice, "0.00"));
                                    holderItem.tvOringinPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //中划线
                                } else
                                    holderItem.tvOringinPrice.setVisibility(View.GONE);
                            } else {
                                holderItem.tvCurrPrice.setVisibility(View.GONE);
                                holderItem.tvOringinPrice.setVisibility(View.GONE);
                            }
                        }
                    }
                } else {
                    // No policy in any scope: an edited price wins, and otherwise the list price
                    // of the chosen unit is shown.
                    if (oneData.isEditMater && oneData.yhPrice != null) {
                        holderItem.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(oneData.yhPrice, "0.00"));
                    } else
                        holderItem.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(oneData.isSmall == 1 ? oneData.SmallPrice : oneData.SalePrice, "0.00"));
                    if (SjddMain.this.IsShowPrice) {
                        holderItem.tvCurrPrice.setVisibility(View.VISIBLE);
                        if (oneData.loc_buy > 0 && oneData.yhPrice != null && oneData.yhPrice.doubleValue() != ((oneData.isSmall == 1) ? oneData.SmallPrice : oneData.SalePrice).doubleValue()) {
                            holderItem.tvOringinPrice.setVisibility(View.VISIBLE);
                            holderItem.tvOringinPrice.setText("¥" + StrUtil.formatDoubleStr((oneData.isSmall == 1) ? oneData.SmallPrice : oneData.SalePrice, "0.00"));
                            holderItem.tvOringinPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //中划线
                        } else
                            holderItem.tvOringinPrice.setVisibility(View.GONE);
                    } else {
                        holderItem.tvCurrPrice.setVisibility(View.GONE);
                        holderItem.tvOringinPrice.setVisibility(View.GONE);
                    }
                }
            } else { //出货单或已修改价格
                // Plan lines and manually priced lines take their list prices from the cart entry
                // and skip the policy tables.
                if (selObj != null) {
                    oneData.SmallPrice = selObj.SmallPrice;
                    oneData.SalePrice = selObj.SalePrice;
                }
                holderItem.tvOringinPrice.setVisibility(View.GONE);
                if (oneData.isEditMater && oneData.yhPrice != null)
                    holderItem.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(oneData.yhPrice, "0.00"));
                else
                    holderItem.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(oneData.isModify ? oneData.yhPrice : (oneData.isSmall == 1 ? oneData.SmallPrice : oneData.SalePrice), "0.00"));
                if (SjddMain.this.IsShowPrice) {
                    holderItem.tvCurrPrice.setVisibility(View.VISIBLE);
                    // Plan lines never show a struck original price; modified or edited lines show
                    // the list price of the chosen unit struck through.
                    if (oneData.IsPLANOrder == 1) {
                        holderItem.tvOringinPrice.setVisibility(View.GONE);
                    } else if (oneData.isModify || oneData.isEditMater) {
                        holderItem.tvOringinPrice.setVisibility(View.VISIBLE);
                        holderItem.tvOringinPrice.setText("¥" + StrUtil.formatDoubleStr(oneData.isSmall == 1 ? oneData.SmallPrice : oneData.SalePrice, "0.00"));
                        holderItem.tvOringinPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);  //中划线
                    }
                } else {
                    holderItem.tvCurrPrice.setVisibility(View.GONE);
                }
            }
            // Loads the thumbnail, with the generic goods drawable as placeholder.
            DMSImg.create().loadImage(manageActivity, holderItem.ivMaterIcon, R.drawable.goods, DMSImg.getImgUrlPath(), oneData.ThumbnailMaterPhotoURL);
            // Listeners are attached on every bind, after setPos, so they capture the holder and
            // read the current position.
            setOnListtener(holderItem);
            return convertView;
        }

        /**
         * 为单个item内的控件添加事件
         */
        protected void setOnListtener(final ContentViewHolder holderItem) {
            // Sets the cart quantity from whatever is typed, then reprices the row and refreshes
            // badges and totals.
            TextWatcher textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    int pos = holderItem.getPos();
                    int loc_buy = StrUtil.nullToInt(s.toString());
                    BasMaterielData oneData = mListContentData.get(pos);
                    // Typing a different number drops any manual price. Retyping the same number
                    // keeps the cart's isModify flag, so a manual price survives the plus and
                    // minus buttons' own setText.
                    if (loc_buy != oneData.loc_buy) {
                        oneData.isModify = false;
                        oneData.isEditMater = false;
                    } else {
                        if (mBuyData != null && mBuyData.containsKey(oneData.MaterID + oneData.LineType + StrUtil.nullToStr(oneData.periodpromotionid) + StrUtil.nullToStr(oneData.perioddetailid))) {
                            oneData.isModify = mBuyData.get(oneData.MaterID + oneData.LineType + StrUtil.nullToStr(oneData.periodpromotionid) + StrUtil.nullToStr(oneData.perioddetailid)).isModify;
                        }
                    }
                    // false means absolute: the typed number replaces the cart quantity; an empty
                    // or non-numeric field is converted by StrUtil.nullToInt.
                    refMaterielBuyNum(mBuyData, oneData, loc_buy, false);
                    // Manually priced lines keep their price; all others are repriced and
                    // repainted through the holder overload.
                    if (!oneData.isModify) {
                        freshPricePolicy(oneData, loc_buy, holderItem);
                    }
                    mRecyclerViewClassApter.notifyDataSetChanged();
                    mRecyclerViewMenuApter.notifyDataSetChanged();
                    SjddMain.this.freshBarPrice();
                    holderItem.etNum.setSelectAllOnFocus(false);
                }
            };

            // The previous watcher is kept under the R.id.etNum tag and removed before a new one
            // is added. Without this, a recycled row would stack watchers and write one edit into
            // several items.
            if (holderItem.etNum.getTag(R.id.etNum) instanceof TextWatcher) {
                holderItem.etNum.removeTextChangedListener((TextWatcher) holderItem.etNum.getTag(R.id.etNum));
            }
            holderItem.etNum.addTextChangedListener(textWatcher);
            holderItem.etNum.setTag(R.id.etNum, textWatcher);

            // The plain tag holds the MaterID that onFocusChangeListener compares against
            // lastFocusId.
            String materId = mListContentData.get(holderItem.getPos()).MaterID;
            holderItem.etNum.setTag(materId);
            holderItem.etNum.setOnFocusChangeListener(onFocusChangeListener);

            //箱
            holderItem.tvBaseLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holderItem.getPos();
                    BasMaterielData oneData = mListContentData.get(pos);
                    if (oneData.SalesCategoryID != 71 && oneData.IsPLANOrder != 1) {
                        oneData.isModify = false;
                        oneData.isEditMater = false;
                        oneData.isSmall = 0;
                        if (mBuyData != null && mBuyData.containsKey(oneData.MaterID + oneData.LineType + StrUtil.nullToStr(oneData.periodpromotionid) + StrUtil.nullToStr(oneData.perioddetailid))) {
                            BasMaterielData selObj = mBuyData.get(oneData.MaterID + oneData.LineType + StrUtil.nullToStr(oneData.periodpromotionid) + StrUtil.nullToStr(oneData.perioddetailid));
                            selObj.isSmall = 0;
                            selObj.isEditMater = false;
                            selObj.yhPrice = selObj.SalePrice;
                            selObj.mBasPrice = selObj.yhPrice;
                            selObj.mSmalPrice = oneData.yhPrice;
                            selObj.allDgDiscount = selObj.basDgDiscount * selObj.loc_buy;
                            mBuyData.put(oneData.MaterID + oneData.LineType + StrUtil.nullToStr(oneData.periodpromotionid) + StrUtil.nullToStr(oneData.perioddetailid), selObj);
                            oneData.yhPrice = selObj.yhPrice;
                            oneData.mBasPrice = selObj.mBasPrice;
                            oneData.mSmalPrice = selObj.mSmalPrice;
                        }
                        contentAdapter.notifyDataSetChanged();
                        SjddMain.this.freshBarPrice();
                    }

                }
            });
            //瓶
            holderItem.tvSmallLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holderItem.getPos();
                    BasMaterielData oneData = mListContentData.get(pos);
                    if (oneData.SalesCategoryID != 71 && oneData.IsPLANOrder != 1) {
                        oneData.isModify = false;
                        oneData.isEditMater = false;
                        oneData.isSmall = 1;
                        if (mBuyData != null && mBuyData.containsKey(oneData.MaterID + oneData.LineType + StrUtil.nullToStr(oneData.periodpromotionid) + StrUtil.nullToStr(oneData.perioddetailid))) {
                            BasMaterielData selObj = mBuyData.get(oneData.MaterID + oneData.LineType + StrUtil.nullToStr(oneData.periodpromotionid) + StrUtil.nullToStr(oneData.perioddetailid));
                            selObj.isSmall = 1;
                            selObj.isEditMater = false;
                            BigDecimal dConFactor = StrUtil.nullToBigDecimal(oneData.ConFactor);
                            selObj.yhPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(selObj.SalePrice).divide(dConFactor, 6, BigDecimal.ROUND_HALF_UP));
                            selObj.mBasPrice = selObj.yhPrice * oneData.ConFactor;
                            selObj.mSmalPrice = selObj.yhPrice;
                            selObj.allDgDiscount = selObj.smalDgDiscount * selObj.loc_buy;
                            mBuyData.put(oneData.MaterID + oneData.LineType + StrUtil.nullToStr(oneData.periodpromotionid) + StrUtil.nullToStr(oneData.perioddetailid), selObj);
                            oneData.yhPrice = selObj.yhPrice;
                            oneData.mBasPrice = selObj.mBasPrice;
                            oneData.mSmalPrice = selObj.mSmalPrice;
                        }
                        contentAdapter.notifyDataSetChanged();
                        SjddMain.this.freshBarPrice();
                    }
                }
            });
            //产品图
            holderItem.ivMaterIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundleToView = new Bundle();
                    int pos = holderItem.getPos();
                    bundleToView.putSerializable("oneData", mListContentData.get(pos));
                    bundleToView.putSerializable("objs", mBuyData);
                    bundleToView.putSerializable("addData", addData);
                    bundleToView.putString("CustomerID", CustomerID);
                    bundleToView.putInt("Title", txtTop);
                    bundleToView.putBoolean("isCommit", isCommit);
                    bundleToView.putSerializable("allData", allDgData);
                    bundleToView.putString("CustTypeID", CustTypeID);
                    SjddSpxqMain lismm = new SjddSpxqMain();
                    SjddMain.this.openPageForResult(lismm, bundleToView, 1);
                }
            });
            //加
            holderItem.ivJia.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holderItem.getPos();
                    BasMaterielData oneData = mListContentData.get(pos);
                    oneData.isModify = false;
                    oneData.isEditMater = false;
                    refMaterielBuyNum(mBuyData, oneData, 1, true);

                    freshPricePolicy(oneData, oneData.loc_buy);

                    mRecyclerViewClassApter.notifyDataSetChanged();
                    mRecyclerViewMenuApter.notifyDataSetChanged();
                    holderItem.etNum.setText(oneData.loc_buy + "");
                    SjddMain.this.freshBarPrice();
                }
            });
            //减
            holderItem.ivJian.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holderItem.getPos();
                    BasMaterielData oneData = mListContentData.get(pos);
                    oneData.isModify = false;
                    oneData.isEditMater = false;
                    refMaterielBuyNum(mBuyData, oneData, -1, true);

                    freshPricePolicy(oneData, oneData.loc_buy);

                    mRecyclerViewClassApter.notifyDataSetChanged();
                    mRecyclerViewMenuApter.notifyDataSetChanged();
                    holderItem.etNum.setText(oneData.loc_buy + "");
                    SjddMain.this.freshBarPrice();
                }
            });
        }
    };
    /**
     * MaterID of the last quantity field whose text was selected on focus; refocusing the same row
     * does not select it again.
     */
    private String lastFocusId = null;
    // 输入框首次获得焦点时全选内容
    private View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus && v instanceof EditText) {
                String tag = StrUtil.nullToStr(v.getTag());
                if (!TextUtils.isEmpty(tag)
                        && (TextUtils.isEmpty(lastFocusId) || !lastFocusId.equals(tag))) {
                    EditText editText = (EditText) v;
                    editText.setSelectAllOnFocus(true);
                    editText.selectAll();
                    lastFocusId = tag;
                }
            }
        }
    };

    /**
     * Registers the page name from the runtime class name.
     */
    public SjddMain() {
        setPageName(this.getClass().getSimpleName());
    }

    /**
     * Reads the arguments, builds the views and listeners, shows totals for the restored cart and
     * starts loading. The arguments must be present, since they are read without a null check.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        st = new Date();
        setUseBack(true);
        // The root view is kept across view recreation. It must be detached from its previous
        // parent before being returned, because a view can have only one parent.
        if (root == null) {
            root = View.inflate(manageActivity, R.layout.mater_select_cxdd, null);
        } else {
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
        }
        // An empty click listener makes the root clickable, so taps on blank space stop at this
        // page.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        setBtnBack(root);
        saleMan = getArguments().getString("saleMan");
        saleManId = getArguments().getString("saleManId");

        mAllData = (HashMap<String, BasMaterielData>) getArguments().getSerializable("mAllData");
        TaskID = getArguments().getString("TaskID");

        llContent = (LinearLayout) root.findViewById(R.id.llContent);
        rvDg = (RelativeLayout) root.findViewById(R.id.rvDg);
        tvDgTitle = (TextView) root.findViewById(R.id.tvDgTitle);
        tvDgNum = (TextView) root.findViewById(R.id.tvDgNum);
        llNoOrder = (LinearLayout) root.findViewById(R.id.llNoOrder);
        tvNoOrder = (TextView) root.findViewById(R.id.tvNoOrder);
        // The no-order link is shown only when a TaskID was passed.
        if (TextUtils.isEmpty(TaskID)) {
            llNoOrder.setVisibility(View.GONE);
        } else {
            llNoOrder.setVisibility(View.VISIBLE);
            tvNoOrder.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            tvNoOrder.getPaint().setAntiAlias(true);//抗锯齿
        }

        // Opens the no-order page under request 1; a result code of 99 from it closes this page
        // through onActivityResult.
        tvNoOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SdVisitNoOrderMain page = new SdVisitNoOrderMain();
                Bundle args = new Bundle();
                args.putBoolean("isSave", false);
                args.putString("VisitID", getArguments().getString("VisitID"));
                args.putString("TaskID", getArguments().getString("TaskID"));
                args.putString("id", getArguments().getString("id"));
                args.putBoolean("isSave", false);
                openPageForResult(page, args, 1);
            }
        });

        tvMaterType = (TextView) root.findViewById(R.id.tvMaterType);
        tvKey = (TextView) root.findViewById(R.id.tvKey);
        // Opens the search activity with the cart and recent goods under request 816; its result
        // replaces mBuyData.
        tvKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(manageActivity, MaterSearchMainAct.class);
                Bundle bundle = new Bundle();
                if (recentMap != null && recentMap.size() > 0) {
                    bundle.putSerializable("mRecentData", recentMap);
                }
                bundle.putSerializable("mBuyData", mBuyData);
                bundle.putInt("moduleIndex", txtTop);
                bundle.putString("customerId", CustomerID);
                intent.putExtras(bundle);
                startActivityForResult(intent, 816);
            }
        });

        // Both settings are enabled only by the exact value "1".
        IsShowPrice = "1".equals(ConfigData.getConfigValue("IsShowPrice"));
        AppCheckInventory = "1".equals(ConfigData.getConfigValue("AppCheckInventory"));//app是否需要物料订货判断库存

        isWholeSaler = getArguments().getBoolean("isWholeSaler", false);
        CustomerID = getArguments().getString("id");
        CustTypeID = getArguments().getString("CustTypeID");
        txtTop = getArguments().getInt("txtTop");
        if (txtTop == 1) {
            isUseDisc = getArguments().getInt("isdiscountcost", 1);//是否使用经销商折扣率
        } else {
            isUseDisc = 0;
        }
        isEditOrder = getArguments().getBoolean("isEditOrder");
        // A missing or 0 isZt becomes 2, so delivery pricing is the default.
        isZt = getArguments().getInt("isZt");
        isZt = isZt == 0 ? 2 : getArguments().getInt("isZt");
        isJj = getArguments().getInt("isJj");
        remark = getArguments().getString("remark");//填写的备注信息
        // An absent cart becomes an empty map, so later code can call get and put on it without a
        // null check.
        mBuyData = (HashMap<String, BasMaterielData>) getArguments().getSerializable("objs");
        if (mBuyData == null) {
            mBuyData = new HashMap<>();
        }

        allDgData = (HashMap<String, DgOrderLine>) getArguments().getSerializable("allDgData");

        mSaleData = (HashMap<String, BasMaterielData>) getArguments().getSerializable("saleData");

        addData = (HashMap<String, BasMaterielData>) getArguments().getSerializable("addData");
        if (addData == null) {
            addData = new HashMap<>();
        }
        ((TextView) root.findViewById(R.id.txtTop)).setText(R.string.xzsp);

        left_list_class = (RecyclerView) root.findViewById(R.id.left_list_class);// 一级标签列表
        m_list_menu = (RecyclerView) root.findViewById(R.id.m_list_menu);// 二级标签列表
        m_list_content = (ListView) root.findViewById(R.id.m_list_content);// 内容展示列表

        mDgRecycler = (RecyclerView) root.findViewById(R.id.dgRecycler);
        mDgRecycler.setLayoutManager(new RecyclerLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mRecyclerViewClassApter = new RecyclerViewClassAdapter(getActivity());

        // 一级菜单分类管理
        left_list_class.setLayoutManager(new RecyclerLinearLayoutManager(getActivity(),
                LinearLayoutManager.HORIZONTAL, false));
        left_list_class.setAdapter(mRecyclerViewClassApter);
        // Class taps are ignored as double taps when they follow too quickly. With more than 3
        // classes, positions 3 to size-4 are centered, the first three scroll to the start and the
        // last three to the end. For example, with 10 classes, position 5 is centered, 1 goes to
        // the start and 8 to the end.
        mRecyclerViewClassApter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {

            @Override
            public void onItemClick(View v, int position) {
                if (BtnDBClickUtil.isFastDoubleClick()) {
                } else {
                    int size = mListClassData.size();
                    // 居中显示
                    if (size > 3) {
                        if (position > 2 && position < size - 3) {
                            Utils.moveToCenter(manageActivity, v, left_list_class);
                        } else {
                            if (position >= 0 && position < 3) {
                                left_list_class.smoothScrollToPosition(0);
                            } else {
                                left_list_class.smoothScrollToPosition(size - 1);
                            }
                        }
                    }
                    BasMaterTypeData data = mListClassData.get(position);
                    // IDs "1" and "2" are the synthetic plan-order and discount classes; they hide
                    // the goods panel and show a fresh RecyclerViewDgAdapter over mDgList or
                    // mZkList.
                    if ("1".equals(data.MaterTypeID) || "2".equals(data.MaterTypeID)) {
                        llContent.setVisibility(View.GONE);
                        mDgRecycler.setVisibility(View.VISIBLE);
                        SELECTPOSITION_SUBCLASS = position;
                        mRecyclerViewClassApter.notifyDataSetChanged();
                        if ("1".equals(data.MaterTypeID)) {
                            mDgAdapter = new RecyclerViewDgAdapter(getActivity(), mDgList, 1);
                            mDgRecycler.setAdapter(mDgAdapter);
                        } else if ("2".equals(data.MaterTypeID)) {
                            mDgAdapter = new RecyclerViewDgAdapter(getActivity(), mZkList, 2);
                            mDgRecycler.setAdapter(mDgAdapter);
                        }
                    } else {
                        SELECTPOSITION_SUBCLASS = position;
                        mRecyclerViewClassApter.notifyDataSetChanged();
                        // A real class rebuilds the sub-menu and the goods list.
                        selTypeLevelOne();
                    }
                }
            }

            @Override
            public void onItemLongClick(View v, int pos) {
            }
        });
        // 二级菜单分类管理
        mRecyclerViewMenuApter = new RecyclerViewMenuAdapter(getActivity());

        m_list_menu.setLayoutManager(new RecyclerLinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false));
        m_list_menu.setAdapter(mRecyclerViewMenuApter);
        // A click reported at position -1 selects the first menu entry.
        mRecyclerViewMenuApter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                long a = System.currentTimeMillis();
                if (!BtnDBClickUtil.isFastDoubleClick()) {
                    if (position == -1) {
                        SELECTPOSITION_MENU = 0;
                    } else {
                        SELECTPOSITION_MENU = position;
                    }
                    Log.i("ok", "position:" + position);
                    mRecyclerViewMenuApter.notifyDataSetChanged();
                    selTypeLevelTwo();

                }
                // Only logs how long the switch took.
                long b = System.currentTimeMillis() - a;
                Log.e("切换耗时1111111:", b + "");
            }

            @Override
            public void onItemLongClick(View v, int pos) {
            }
        });

        empty_view = root.findViewById(R.id.empty);
        contentAdapter = new BaseListAdapter<BasMaterielData>(manageActivity);
        contentAdapter.setOnGetView(onGetView);
        m_list_content.setAdapter(contentAdapter);

        tv_spts = (TextView) root.findViewById(R.id.tv_spts);
        tv_allprice = (TextView) root.findViewById(R.id.tv_allprice);

        btn_submit = root.findViewById(R.id.btn_submit);
        // With plan lines selected, the order must pass checkDgAmount's server check first;
        // otherwise goOrder runs at once.
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BtnDBClickUtil.isFastDoubleClick()) {
                    return;
                }
                if (mDgMap != null && mDgMap.size() > 0) {
                    checkDgAmount();
                } else {
                    goOrder();
                }

            }
        });

        // Shows counts and totals for a cart restored from the arguments before any network data
        // arrives.
        freshBarPrice();

        //在线模式直接获取
        getSalePromOnline();
        return root;
    }

    /*按照客户类型获取需要展示的物料类型*/
    private void getMaterByType() {
        DBUtil db = TrSetData.getDbUser();

        //选品目录表中的物料类型，
        String sqlMater = "select * from Bas_MaterType where Level=2";
        String[] materArgs = null;
        // The customer-type table is probed first; only a non-empty result switches to the
        // restricted join, and a type with no rows keeps every level-2 class.
        if (CustTypeID != null) {
            Cursor custMater = db.getRawSql("select * from SyncDown_bas_custtype_dymaterial where custtypeid=?", new String[]{CustTypeID});
            if (custMater != null) {
                if (custMater.getCount() > 0) {
                    sqlMater = "select a.* from Bas_MaterType a join (select distinct MaterTypeID from SyncDown_bas_custtype_dymaterial where custtypeid=?) b on a.MaterTypeID=b.MaterTypeID where a.Level=2";
                    materArgs = new String[]{CustTypeID};
                }
                custMater.close();
            } else {
                sqlMater = null;
            }
        }
        Cursor itemClass = db.getRawSql(sqlMater, materArgs);
        List<String> idList = new ArrayList<>();
        if (itemClass != null) {
            if (itemClass.getCount() > 0) {
                itemClass.moveToFirst();
                do {
                    idList.add(itemClass.getString(itemClass.getColumnIndex("MaterTypeID")));
                } while (itemClass.moveToNext());
            }
            itemClass.close();
        }
        //匹配物料分类中物料的类型
        if (idList.size() > 0) {
            for (int i = 0; i < idList.size(); i++) {
                String sql = "select distinct MaterTypeID from Bas_Materiel where MaterTypeID=? and SalesCategoryID in(11,22,71)";
                String[] args = new String[]{idList.get(i)};
                if (CustTypeID != null) {
                    Cursor custMater = db.getRawSql("select * from SyncDown_bas_custtype_dymaterial where custtypeid=?", new String[]{CustTypeID});
                    if (custMater != null) {
                        if (custMater.getCount() > 0) {
                            sql = "select a.* from Bas_Materiel a join (select * from SyncDown_bas_custtype_dymaterial where custtypeid=?) b on a.MaterID=b.materid where a.MaterTypeID=? and a.SalesCategoryID in(11,22,71)";
                            args = new String[]{CustTypeID, idList.get(i)};
                        }
                        custMater.close();
                    } else {
                        sql = null;
                    }
                }
                Cursor keyMater = db.getRawSql(sql, args);
                if (keyMater != null) {
                    if (keyMater.getCount() > 0) {
                        keyMater.moveToFirst();
                        do {
                            //根据类型查询物料
                            mTypeIdList.add(keyMater.getString(keyMater.getColumnIndex("MaterTypeID")));
                        } while (keyMater.moveToNext());
                    }
                    keyMater.close();
                }
            }
        }

        //查询父级ID
        if (mTypeIdList != null) {
            for (int i = 0; i < mTypeIdList.size(); i++) {
                Cursor childClass = db.getRawSql("select * from Bas_MaterType where MaterTypeID=?", new String[]{mTypeIdList.get(i)});
                if (childClass != null) {
                    if (childClass.getCount() > 0) {
                        childClass.moveToFirst();
                        do {
                            //父类的ID
                            mParentIdList.add(childClass.getString(childClass.getColumnIndex("ParentID")));
                        } while (childClass.moveToNext());
                    }
                    childClass.close();
                }
            }
        }
    }

    /***
     * 获取物料分类数据
     *
     * @param parentID 父项ID
     */
    private List<BasMaterTypeData> loadBasMaterTypeData(String parentID) {
        DBUtil db = TrSetData.getDbUser();
        List<BasMaterTypeData> materList = new ArrayList<>();
        String sql = "select * from Bas_MaterType where ParentID=? order by ispackup desc";
        String[] args = new String[]{parentID};
        if (CustTypeID != null) {
            Cursor custMater = db.getRawSql("select a.* from SyncDown_bas_custtype_dymaterial a left join Bas_MaterType b on a.ParentID=b.MaterTypeID where a.custtypeid=? order by b.ispackup desc", new String[]{CustTypeID});
            if (custMater != null) {
                if (custMater.getCount() > 0) {
                    // The top-level restricted query has no ParentID condition, so the Java filter
                    // below is what keeps only rows whose ParentID equals the requested parentID.
                    if ("".equals(parentID)) {
                        sql = "select a.* from Bas_MaterType a join (select distinct ParentID from SyncDown_bas_custtype_dymaterial where custtypeid=?) b on a.MaterTypeID=b.ParentID order by a.ispackup desc";
                        args = new String[]{CustTypeID};
                    } else {
                        sql = "select a.* from Bas_MaterType a join (select distinct ParentID,MaterTypeID from SyncDown_bas_custtype_dymaterial) b on a.MaterTypeID=b.MaterTypeID and a.ParentID=? order by a.ispackup desc";
                    }
                }
                custMater.close();
            } else {
                sql = null;
            }
        }
        Cursor cursor = db.getRawSql(sql, args);
        List<BasMaterTypeData> mDataList = BasMaterTypeData.getListData(cursor);
        cursor.close();
        // Rows are returned only when their ParentID matches the argument exactly.
        for (BasMaterTypeData tData : mDataList) {
            if (parentID.equals(tData.ParentID)) {
                materList.add(tData);
            }
        }
        return materList;
    }


	/**
	 * Rebuilds the sub-menu for the selected top class and then reloads the goods. Only children
	 * listed in mTypeIdList are kept, so for the recent class the menu stays empty whenever none
	 * of the returned classes are in that list, and the goods panel then shows zjgmContentData.
	 */
	private void selTypeLevelOne() {
		long t = System.currentTimeMillis();
		llContent.setVisibility(View.VISIBLE);
		mDgRecycler.setVisibility(View.GONE);
		// The menu selection is reset because the new menu list may be shorter than the old one.
		SELECTPOSITION_MENU=0;
		mListMenuData.clear();
		if ( mListClassData.size()>0 ){
			//加载所选一级分类的子菜单
			List<BasMaterTypeData> menuDatas = loadBasMaterTypeData ( mListClassData.get ( SELECTPOSITION_SUBCLASS ).MaterTypeID );
			if ( menuDatas != null ){
				if ( menuDatas.size ()>0 ){
					for ( int i = 0 ; i < menuDatas.size () ; i++ ) {
						BasMaterTypeData materTypeData = menuDatas.get ( i );
						if(mTypeIdList.contains(materTypeData.MaterTypeID)){
							mListMenuData.add ( materTypeData );
						}
					}
				}
			}
			//刷新分类菜单
			if ( mListMenuData!=null&&mListMenuData.size ()>0 ){
				m_list_menu.setVisibility(View.VISIBLE);
			}else {
				m_list_menu.setVisibility(View.GONE);
			}
			mRecyclerViewMenuApter.notifyDataSetChanged ();

			//刷新商品
			selTypeLevelTwo();

		}
		Log.e ( "加载分类耗时1111111:" ,""+(System.currentTimeMillis ()-t )  );
	}

	/**
	 * Fills mListContentData for the selected menu entry, or with the recent goods when there is
	 * no menu. It then applies recent prices and hands the list to the adapter.
	 */
	private void selTypeLevelTwo() {

		DBUtil db = TrSetData.getDbUser();

		mListContentData.clear ();
		String keyWord = tvKey.getText().toString();
		//根据用户选择的二级菜单加载
		if ( mListMenuData.size ()>0 ){
			Log.i ( "ok" ,"SELECTPOSITION_MENU:"+SELECTPOSITION_MENU);
			BasMaterTypeData materTypeData = mListMenuData.get ( SELECTPOSITION_MENU );

			//加载对应分类下面的商品
			List<BasMaterielData> materDataList = null;
			String keyText = tvKey.getText().toString ();
			String type_sql = "select * from Bas_Materiel where SalesCategoryID in(11,22,71) and MaterTypeID=?";
			String custTypeArg = null;

			// As in getMaterByType, the customer-type join is used only when the probe finds rows.
			// The bound arguments follow the placeholder order: MaterTypeID first, then the
			// customer type.
			if(CustTypeID!=null){
				String check_sql="select * from SyncDown_bas_custtype_dymaterial where custtypeid=?";
				Cursor dymaterial = db.getRawSql(check_sql, new String[]{CustTypeID});
				if(dymaterial!=null){
					if(dymaterial.getCount()>0){
						type_sql="select a.* from Bas_Materiel a join (select * from SyncDown_bas_custtype_dymaterial where MaterTypeID=?) b on a.MaterTypeID=b.MaterTypeID where a.SalesCategoryID in(11,22,71) and a.MaterID=b.materid and b.custtypeid=?";
						custTypeArg = CustTypeID;
					}
					dymaterial.close();
				}else{
					type_sql=null;
				}
			}

			List<String> argList = new ArrayList<>();
			argList.add(materTypeData.MaterTypeID);
			if ( custTypeArg != null ){
				argList.add(custTypeArg);
			}
			// The search text from tvKey is bound as LIKE patterns on name, code and pinyin code.
			// The clause is appended before the ORDER BY, which must stay last.
			if ( keyText!= null&&keyText.length ()>0 ){
				//按条件查询，关键字以参数绑定
				type_sql+=" and ( MaterName like ? or MaterCode like ? or PinyinCode like ? )" ;
				argList.add("%"+keyText+"%");
				argList.add("%"+keyText+"%");
				argList.add("%"+keyWord+"%");
			}
			String[] args = argList.toArray(new String[0]);

			type_sql += " order by SalesCategoryID desc";

			Cursor cur = db.getRawSql(type_sql,args);
			materDataList = BasMaterielData.getListData( cur, 1 );
			if(cur!=null&&!cur.isClosed()){
				cur.close();
			}

			//初始化促销活动
			if ( materDataList!=null ){
				if ( materDataList.size ()>0 ){
					for ( int i = 0 ; i < materDataList.size () ; i++ ) {
						BasMaterielData materielData = materDataList.get ( i );

						//促销商品
						materielData.isProm=checkIsProm(materielData);
						//来自推荐商品
						if ( txtTop == 1 && AppCheckInventory && mStockMap != null ){
							BasMaterielData costSum_imgListData = mStockMap.get ( StrUtil.nullToStr ( materielData.MaterID ) );
							if ( costSum_imgListData != null ){
								materielData.BoxNum = costSum_imgListData.BoxNum;//为存入内存中的对象赋值
								materielData.BottleNum = costSum_imgListData.BottleNum;//为存入内存中的对象赋值
							}

						}
					}
				}
			}
			mListContentData.addAll ( materDataList );
		}else {
			//加载最近购买商品
			/*按月累计购买*/
			if ( zjgmContentData!=null && zjgmContentData.size()>0){
				// Recent goods are reflagged for promotions on every load, because the promotion
				// tables are rewritten once data arrives.
				for (BasMaterielData materTypeData:zjgmContentData){
					materTypeData.isProm=checkIsProm(materTypeData);
					mListContentData.add ( materTypeData );
				}
			}
		}

		if ( mListContentData.size ()==0 ){
			empty_view.setVisibility(View.VISIBLE);
			ImageView ivEmpty = ((ImageView) empty_view.findViewById( R.id.ivEmpty));
			ivEmpty.setImageResource(R.drawable.wushangping);
		}else{
			empty_view.setVisibility(View.GONE);
		}

		/*
		重新计算
		*/
		if ( recentDatas != null&&recentDatas.size()>0 ){
			for(int i=0;i<recentDatas.size();i++){
				BasMaterielData bm_cmData=recentDatas.get(i);
				for(int k=0;k<mListContentData.size();k++){
					BasMaterielData bm_cData=mListContentData.get(k);
					// LineType is set on every row as the scan passes it, because the cart key
					// below depends on it.
					if(bm_cData.SalesCategoryID==71){
						bm_cData.LineType=17;
					}else{
						bm_cData.LineType=11;
					}
					if(bm_cData.MaterID.equals(bm_cmData.MaterID)){
						bm_cData.SalePrice=bm_cmData.SalePrice;
						BigDecimal salePrice = StrUtil.formatBigDecimal( bm_cData.SalePrice, "0.000000" );
						BigDecimal conFactor = StrUtil.formatBigDecimal( bm_cData.ConFactor, "0.00" );
						bm_cData.SmallPrice = bm_cData.ConFactor.doubleValue()<=0.0?bm_cData.SalePrice.doubleValue():StrUtil.formatDouble( salePrice.divide(conFactor, 6, BigDecimal.ROUND_HALF_UP ), "0.000000" );
						if ( mBuyData != null && mBuyData.containsKey ( bm_cData.MaterID+bm_cData.LineType+StrUtil.nullToStr(bm_cData.periodpromotionid)+StrUtil.nullToStr(bm_cData.perioddetailid) ) && (mBuyData.get(bm_cData.MaterID+bm_cData.LineType+StrUtil.nullToStr(bm_cData.periodpromotionid)+StrUtil.nullToStr(bm_cData.perioddetailid)).IsPLANOrder!=1)) {
							mBuyData.get(bm_cData.MaterID+bm_cData.LineType+StrUtil.nullToStr(bm_cData.periodpromotionid)+StrUtil.nullToStr(bm_cData.perioddetailid)).SalePrice=bm_cData.SalePrice;
							mBuyData.get(bm_cData.MaterID+bm_cData.LineType+StrUtil.nullToStr(bm_cData.periodpromotionid)+StrUtil.nullToStr(bm_cData.perioddetailid)).SmallPrice=bm_cData.SmallPrice;

						}
						// Stops at the first shown good with the same MaterID.
						break;
					}
				}
			}

		}

		contentAdapter.setDatas(mListContentData);
	}


	/**
	 * Returns true when the local promotion tables link this customer and good to a promotion of
	 * the bill type that matches the mode. Modes other than 1, 2, 4 and 5 query with an empty bill
	 * type.
	 */
	private boolean checkIsProm(BasMaterielData materielData) {
		String promoreType="";
		if(txtTop == 1 || txtTop == 4){
			promoreType="51";
		}else if(txtTop == 2 || txtTop == 5){
			promoreType="53";
		}
		boolean is_prom =false;
		String check_sql="select count(*) as num from (select distinct a.*  from Bas_Materiel a,Bas_Sales_Promotion b,Bas_Customer_Mater_Promotion c where c.CustomerID=? and c.MaterID=? and b.billtype_code=? and b.promotionid=c.promotionid and b.sequence=c.sequence and a.MaterID=b.MaterID)";
		Cursor cursor = TrSetData.getDbUser().getRawSql(check_sql, new String[]{String.valueOf(CustomerID), String.valueOf(materielData.MaterID), promoreType});
		if(cursor!=null&&cursor.getCount()>0){
			cursor.moveToFirst();
			int int_prom = cursor.getInt(cursor.getColumnIndex("num"));
			if(int_prom>0){
				is_prom=true;
			}
		}
		if(cursor!=null){
			cursor.close();
		}
		return is_prom;
	}

	/**
	 * Handles the second download when inventory checking is on. It replaces the local
	 * customer-group, discount and price-policy tables, builds the stock map in mode 1, and
	 * resolves the recent goods against Bas_Materiel, then inserts the recent class at index 0. It
	 * runs on the UI thread through runOnUiThread.
	 */
	private void dealMaterStock( DataResult dataResult ) {
		if ( dataResult.isResult() ) {
			long curTineMillis = System.currentTimeMillis();
			Gson gson = new Gson();
			BaseResModel<MaterStockData> BaseResModel = gson.fromJson( dataResult.getDataStr(), new TypeToken<BaseResModel<MaterStockData>>() {
			}.getType() );
			// Both the transport result and the response's own result flag must be true before
			// anything is written.
			if ( !dataResult.isResult2() ) {
				DialogUtil.showToast( dataResult.getInfo() );
			} else {
				if ( BaseResModel.isResult() ) {
					curTineMillis = System.currentTimeMillis();
					DBUtil db = TrSetData.getDbUser();
					// The old customer-group rows are deleted before the transaction begins, and
					// the new rows are inserted inside it.
					db.execSQL( "delete from Down_bas_custgroup" );
					db.beginTransaction();
					List<BaseCustGroup> custGroupList = BaseResModel.getData().getDown_bas_custgroup_customerid();
					if ( null != custGroupList && custGroupList.size() > 0 ) {
						String[] arCol = { "custgroupid", "customerid" };
						String sql = DBUtil.getInsertSQL( "Down_bas_custgroup", arCol );
						for ( int i = 0; i < custGroupList.size(); i++ ) {
							BaseCustGroup bgData = custGroupList.get( i );
							db.execSQL(sql  , new String[]{ StrUtil.nullToStr ( bgData.custgroupid), StrUtil.nullToStr ( bgData.customerid )  }  );
						}
					}

					db.execSQL("delete from pr_GetSalesDiscountForCustMater_App");
					List<BaseDiscountPolicy> baseDiscountPolicies=BaseResModel.getData().getPr_GetSalesDiscountForCustMater_App();
					if(baseDiscountPolicies!=null&&baseDiscountPolicies.size()>0){
						String[] strings={"CustomerID","MaterID","discountid","Amount","rebatemode","rebatevalue","discounttype","UnitType","ConFactor","sequence"};
						String prsql=DBUtil.getInsertSQL("pr_GetSalesDiscountForCustMater_App",strings);
						for(int i=0;i<baseDiscountPolicies.size();i++){
							BaseDiscountPolicy b=baseDiscountPolicies.get(i);
							db.execSQL ( prsql , new String[]{StrUtil.nullToStr(b.CustomerID),StrUtil.nullToStr(b.MaterID),StrUtil.nullToStr(b.discountid),StrUtil.nullToStr(Double.valueOf(b.Amount)),StrUtil.nullToStr(Integer.valueOf(b.rebatemode)),
									StrUtil.nullToStr(Double.valueOf(b.rebatevalue)),StrUtil.nullToStr(Integer.valueOf(b.discounttype)),StrUtil.nullToStr(Integer.valueOf(b.UnitType)),StrUtil.nullToStr(Double.valueOf(b.ConFactor)),StrUtil.nullToStr(Integer.valueOf(b.sequence))});
						}
					}

					// Only mode 1 receives DMS_StockDetail, so mStockMap stays null in other
					// modes.
					if ( txtTop == 1 ) {//推荐商品
						mStockData = BaseResModel.getData().getDMS_StockDetail();
						mStockMap = new HashMap <>(  );
						if ( mStockData!=null&&mStockData.size()>0 ){
							for ( int i = 0 ; i < mStockData.size () ; i++ ) {
								BasMaterielData bm=mStockData.get(i);
								mStockMap.put(bm.MaterID,bm);
							}
						}
					}
					List<BasePricePolicy> basPricePolicies=BaseResModel.getData().getBas_Customer_Mater_PricePolicy_Online();



					// The whole local policy table is replaced with this customer's online rows;
					// onGetView and freshPricePolicy query these rows.
					db.execSQL("delete from Bas_Customer_Mater_PricePolicy");
					String[] arCol={"CustomerID","MaterID","MaxAmount","MaxselfPrice","MaxsendPrice","policyid","custobjecttype","custobjectcode","pricetype","CreateTimeStamp","MaxSupplyPrice"};
					String bas_sql=DBUtil.getInsertSQL("Bas_Customer_Mater_PricePolicy",arCol);
					if(basPricePolicies!=null&&basPricePolicies.size()>0){
						for(int i=0;i<basPricePolicies.size();i++){
							BasePricePolicy b=basPricePolicies.get(i);
							db.execSQL(bas_sql,new String[]{
									StrUtil.nullToStr(b.CustomerID),StrUtil.nullToStr(b.MaterID),StrUtil.nullToStr(Double.valueOf(b.MaxAmount)),StrUtil.nullToStr(Double.valueOf(b.MaxselfPrice)),StrUtil.nullToStr(Double.valueOf(b.MaxsendPrice)),StrUtil.nullToStr(b.policyid),
											StrUtil.nullToStr(b.custobjecttype),StrUtil.nullToStr(b.custobjectcode),StrUtil.nullToStr(Integer.valueOf(b.pricetype)),StrUtil.nullToStr(b.CreateTimeStamp),StrUtil.nullToStr(Double.valueOf(b.MaxSupplyPrice))
							});
						}
					}
					db.endTransaction();

					// 载入最近购买商品
					if ( txtTop == 1 ) {//推荐商品
						recentDatas = BaseResModel.getData().getBas_CustMateriel_ByMonth();
					} else {
						recentDatas = BaseResModel.getData().getBas_CustMateriel_ByMonth();
					}
					// Looks up each recent MaterID in the local goods table. Under a customer-type
					// restriction, the bound arguments are the type first and then the MaterID,
					// matching the placeholder order.
					String query_zjgm_sql = "select * from Bas_Materiel where MaterID=? and SalesCategoryID in(11,22,71)";
					String zjgmCustType = null;

					if(CustTypeID!=null){
						String check_sql="select * from SyncDown_bas_custtype_dymaterial where custtypeid=?";
						Cursor dymaterial = db.getRawSql(check_sql, new String[]{CustTypeID});
						if(dymaterial!=null){
							if(dymaterial.getCount()>0){
								query_zjgm_sql="select a.* from Bas_Materiel a join (select * from SyncDown_bas_custtype_dymaterial where custtypeid=?) b on a.MaterTypeID=b.MaterTypeID where a.SalesCategoryID in(11,22,71) and a.MaterID=b.materid and a.MaterID=?";
								zjgmCustType = CustTypeID;
							}
							dymaterial.close();
						}else{
							query_zjgm_sql=null;
						}
					}

					zjgmContentData = new ArrayList <>(  );
					if ( recentDatas != null ) {
						Cursor cur;
						recentMap = new HashMap <>(  );
						for ( BasMaterielData bmd : recentDatas ) {
							cur = db.getRawSql( query_zjgm_sql, zjgmCustType != null ? new String[]{ zjgmCustType, bmd.MaterID } : new String[]{ bmd.MaterID } );
							if ( cur != null ) {
								if ( cur.getCount() > 0 ) {
									cur.moveToFirst();
									BasMaterielData bmmd = BasMaterielData.getData( cur, 1 );
									// In mode 1 with inventory checking, mStockMap was built
									// above, so the lookup has a map to read.
									if ( txtTop == 1 && AppCheckInventory ) {//推荐商品
										BasMaterielData stockData = mStockMap.get(bmmd.MaterID);
										if (stockData != null){
											bmmd.BoxNum = stockData.BoxNum;//为存入内存中的对象赋值
											bmmd.BottleNum = stockData.BottleNum;//为存入内存中的对象赋值
										}
									}
									zjgmContentData.add( bmmd );
									recentMap.put(bmmd.MaterID,bmmd);
								}
								cur.close();
							}
						}
					}
					// The recent class is created with an empty MaterTypeID; the class adapter and
					// selTypeLevelOne recognise it by that ID. Its display name depends on the
					// mode.
					if ( zjgmContentData != null && zjgmContentData.size() > 0 ) {
						BasMaterTypeData materTypeData = new BasMaterTypeData ( );
						materTypeData.MaterTypeID="";
						if(txtTop==1){//推荐商品
							materTypeData.MaterTypeName="推荐";
						}else {
							materTypeData.MaterTypeName="最近退货";
						}
						mListClassData.add(0,materTypeData);
					}

				} else {
					DialogUtil.showToast( BaseResModel.getErrorMsg() );
				}
			}
		} else {
			DialogUtil.showToast( dataResult.getInfo() );
		}

	}

	/**
	 * Handles the second download when inventory checking is off. It writes the same three local
	 * tables without stock, keeps only recent rows with IsZuiJin 1, and inserts a recent class
	 * whose name does not depend on the mode.
	 */
	private void dealInitData(DataResult result) {
		if (result.isResult()) {
			Gson gson = new Gson();
			BaseResModel<MaterStockData> jsonRes = gson.fromJson(result.getDataStr(), new TypeToken<BaseResModel<MaterStockData>>(){}.getType());
			if (result.isResult2()) {
				if (jsonRes.isResult()) {
					DBUtil localDB = TrSetData.getDbUser();
					localDB.execSQL("delete from Down_bas_custgroup");
					localDB.beginTransaction();
					// 1 同步Down_bas_custgroup_customerid
					List<BaseCustGroup> Down_bas_custgroup_customerid = jsonRes.getData().getDown_bas_custgroup_customerid();
					if (Down_bas_custgroup_customerid != null && Down_bas_custgroup_customerid.size() > 0) {
						String sql = DBUtil.getInsertSQL("Down_bas_custgroup", new String[]{"custgroupid","customerid"});
						for (int i = 0; i < Down_bas_custgroup_customerid.size(); i++) {
							BaseCustGroup data = Down_bas_custgroup_customerid.get(i);
							localDB.execSQL(sql ,new String[]{
									StrUtil.nullToStr(data.custgroupid),
									StrUtil.nullToStr(data.customerid)
							});
						}
					}
					// 2 同步pr_GetSalesDiscountForCustMater_App 客户销售物料折扣政策(从在线同步)
					localDB.execSQL("delete from pr_GetSalesDiscountForCustMater_App");
					List<BaseDiscountPolicy> pr_GetSalesDiscountForCustMater_App = jsonRes.getData().getPr_GetSalesDiscountForCustMater_App();
					if (pr_GetSalesDiscountForCustMater_App != null && pr_GetSalesDiscountForCustMater_App.size() > 0) {
						String sql = DBUtil.getInsertSQL("pr_GetSalesDiscountForCustMater_App", new String[]{
								"CustomerID","MaterID","discountid","Amount","rebatemode",
								"rebatevalue","discounttype","UnitType","ConFactor","sequence"
						});
						for (int i = 0; i < pr_GetSalesDiscountForCustMater_App.size(); i++) {
							BaseDiscountPolicy data = pr_GetSalesDiscountForCustMater_App.get(i);
							localDB.execSQL(sql ,new String[]{
									StrUtil.nullToStr(data.CustomerID),
									StrUtil.nullToStr(data.MaterID),
									StrUtil.nullToStr(data.discountid),
									StrUtil.nullToStr(data.Amount),
									StrUtil.nullToStr(data.rebatemode),
									StrUtil.nullToStr(data.rebatevalue),
									StrUtil.nullToStr(data.discounttype),
									StrUtil.nullToStr(data.UnitType),
									StrUtil.nullToStr(data.ConFactor),
									StrUtil.nullToStr(data.sequence)
							});
						}
					}

					//3每月集中推荐
					if (txtTop == 1) {
						recentDatas = jsonRes.getData().getBas_CustMateriel_ByMonth();
					} else {
						recentDatas = jsonRes.getData().getBas_CustMateriel_ByMonth();
					}

					long start = System.currentTimeMillis();
					//4 Bas_Customer_Mater_PricePolicy 客户限价
					List<BasePricePolicy> Bas_Customer_Mater_PricePolicy = jsonRes.getData().getBas_Customer_Mater_PricePolicy_Online();
					localDB.execSQL("delete from Bas_Customer_Mater_PricePolicy");
					String sql = DBUtil.getInsertSQL("Bas_Customer_Mater_PricePolicy", new String[]{
							"CustomerID","MaterID","MaxAmount","MaxselfPrice",
							"MaxsendPrice","policyid","custobjecttype","custobjectcode",
							"pricetype","CreateTimeStamp","MaxSupplyPrice"
					});
					if (Bas_Customer_Mater_PricePolicy != null && Bas_Customer_Mater_PricePolicy.size() > 0) {
						for (int i = 0; i < Bas_Customer_Mater_PricePolicy.size(); i++) {
							BasePricePolicy data = Bas_Customer_Mater_PricePolicy.get(i);
							localDB.execSQL(sql ,new String[]{
									StrUtil.nullToStr(data.CustomerID),
									StrUtil.nullToStr(data.MaterID),
									StrUtil.nullToStr(data.MaxAmount),
									StrUtil.nullToStr(data.MaxselfPrice),
									StrUtil.nullToStr(data.MaxsendPrice),
									StrUtil.nullToStr(data.policyid),
									StrUtil.nullToStr(data.custobjecttype),
									StrUtil.nullToStr(data.custobjectcode),
									StrUtil.nullToStr(data.pricetype),
									StrUtil.nullToStr(data.CreateTimeStamp),
									StrUtil.nullToStr(data.MaxSupplyPrice)
							});
						}
					}
					localDB.endTransaction();
					//物料查询：有客户分类时只取该分类对应物料类型的物料
					String matSql = "select * from Bas_Materiel where MaterID=? and SalesCategoryID in(11,22,71)";
					// Here the customer type is quoted into the SQL text after doubling any single
					// quotes, instead of being bound as an argument.
					if (CustTypeID != null) {
						//转义单引号，避免拼接SQL出错
						String custTypeId = CustTypeID.replace("'", "''");
						Cursor cursor = localDB.getRawSql("select * from SyncDown_bas_custtype_dymaterial where custtypeid='"+custTypeId+"'", null);
						if (cursor != null) {
							if (cursor.getCount() > 0) {
								matSql = "select a.* from Bas_Materiel a join (select * from SyncDown_bas_custtype_dymaterial where custtypeid='"+custTypeId+"') b on a.MaterTypeID=b.MaterTypeID where a.SalesCategoryID in(11,22,71) and a.MaterID=b.materid and a.MaterID=?";
							}
							cursor.close();
						} else {
							matSql = null;
						}
					}
					BasMaterielData rmData;
					zjgmContentData = new ArrayList<BasMaterielData>();
					Cursor cursor;
					if (recentDatas != null) {
						recentMap = new HashMap<String, BasMaterielData>();
						for (BasMaterielData data : recentDatas) {//5
							// Only rows flagged IsZuiJin 1 become recent goods; the others are
							// skipped.
							if (data.IsZuiJin == 1) {
								cursor = localDB.getRawSql(matSql, new String[] {data.MaterID});
								if (cursor != null) {
									if (cursor.getCount() > 0) {
										cursor.moveToFirst();
										rmData = BasMaterielData.getData(cursor, 1);
										zjgmContentData.add(rmData);
										recentMap.put(rmData.MaterID, rmData);
									}
									cursor.close();
								}
							}
						}
					}
					long end1 = System.currentTimeMillis();
					Log.i("ok", "\u7528\u65f61\uff1a"+(end1-start));
					//6
					if (zjgmContentData != null && zjgmContentData.size() > 0) {
						BasMaterTypeData rData = new BasMaterTypeData();
						rData.MaterTypeID = "";
						rData.MaterTypeName = "推荐";
						mListClassData.add(0, rData);
					}

				} else {
					DialogUtil.showToast(jsonRes.getErrorMsg());
				}
			} else {
				DialogUtil.showToast(result.getInfo());
			}
		} else {
			DialogUtil.showToast(result.getInfo());
		}
	}

    /**
     * Loads the class lists from the database first and then downloads online data. getMaterByType
     * must precede loadDataFromDb, because the latter filters by mParentIdList.
     */
    private void getSalePromOnline() {
        System.currentTimeMillis();
        getMaterByType();
        loadDataFromDb();
        String url = DMSGlobalService.getAPIDownLoadReport(manageActivity);
        final BaseReqModel baseReqValue;
        // Mode 1 also requests DMS_PLANOrder_Detail_List, so plan and discount orders are loaded
        // only in that mode; OrderType is 1 in mode 1 and 0 otherwise.
        if (txtTop==1) {
            baseReqValue = DMSGlobalService.createLoginBaseReqModel(new TableModel[] {
                    new TableModel("Bas_Customer_Mater_Promotion_OnLine").addParams("CustomerID", CustomerID).addParams("OrderType", 1),
                    new TableModel("DMS_PLANOrder_Detail_List").addParams("CustomerID", CustomerID)//订货
            });
        }else{
            baseReqValue = DMSGlobalService.createLoginBaseReqModel(new TableModel[] {
                    new TableModel("Bas_Customer_Mater_Promotion_OnLine").addParams("CustomerID", CustomerID).addParams("OrderType", 0)
            });
        }
        Gson gs = new GsonBuilder().create();
        String body = gs.toJson(baseReqValue);
        Log.i("ok", "body:" + body);

        DMSAsynTask.create(getActivity()).addLoginComm().setParameter(url).setParameterBody(body).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void doInBackground(DataResult result) {
                BaseReqModel baseReqValue ;
                String url = "" ;
				if(AppCheckInventory){
                    url = DMSGlobalService.getAPIPageDownload(manageActivity) ;
                    if (txtTop==1) {
                        baseReqValue = DMSGlobalService.createLoginBaseReqModel(new TableModel[] {
                                new TableModel("DMS_StockDetail").addParams("CustomerID", CustomerID),//取库存
                                new TableModel("Bas_CustMateriel_ByMonth").addParams("CustomerID", CustomerID),//取上月订货
                                new TableModel("Bas_Customer_Mater_PricePolicy_Online").addParams("WSID", TrSetData.WSID).addParams("CustomerId", CustomerID).addParams("pricetype", 1),//取当月价格
                                new TableModel("pr_GetSalesDiscountForCustMater_App").addParams("CustomerID", CustomerID),//取客户的折扣计算数据
                                new TableModel("Down_bas_custgroup_customerid").addParams("WSID", TrSetData.WSID).addParams("CustomerId", CustomerID), //取当客户所在的价格组合
                        });
                    }else{
                        baseReqValue = DMSGlobalService.createLoginBaseReqModel(new TableModel[] {
                                new TableModel("Bas_CustMateriel_ByMonth").addParams("CustomerID", CustomerID),//取上月订货
                                new TableModel("Bas_Customer_Mater_PricePolicy_Online").addParams("WSID", TrSetData.WSID).addParams("CustomerId", CustomerID).addParams("pricetype", 2),//取次月价格
                                new TableModel("pr_GetSalesDiscountForCustMater_App").addParams("CustomerID", CustomerID),//取客户的折扣计算数据
                                new TableModel("Down_bas_custgroup_customerid").addParams("WSID", TrSetData.WSID).addParams("CustomerId", CustomerID), //取当客户所在的价格组合
                        });
                    }
                }else {
                    url = DMSGlobalService.getAPIPageDownload(manageActivity) ;
                    if (txtTop==1) {
                        baseReqValue = DMSGlobalService.createLoginBaseReqModel(new TableModel[] {
                                new TableModel("Bas_CustMateriel_ByMonth").addParams("CustomerID", CustomerID),//取上月订货
                                new TableModel("Bas_Customer_Mater_PricePolicy_Online").addParams("WSID", TrSetData.WSID).addParams("CustomerId", CustomerID).addParams("pricetype", 1),//取当月价格
                                new TableModel("pr_GetSalesDiscountForCustMater_App").addParams("CustomerID", CustomerID),//取客户的折扣计算数据
                                new TableModel("Down_bas_custgroup_customerid").addParams("WSID", TrSetData.WSID).addParams("CustomerId", CustomerID), //取当客户所在的价格组合
                        });
                    }else{
                        baseReqValue = DMSGlobalService.createLoginBaseReqModel(new TableModel[] {
                                new TableModel("Bas_CustMateriel_ByMonth").addParams("CustomerID", CustomerID),//取上月订货
                                new TableModel("Bas_Customer_Mater_PricePolicy_Online").addParams("WSID", TrSetData.WSID).addParams("CustomerId", CustomerID).addParams("pricetype", 2),//取次月价格
                                new TableModel("pr_GetSalesDiscountForCustMater_App").addParams("CustomerID", CustomerID),//取客户的折扣计算数据
                                new TableModel("Down_bas_custgroup_customerid").addParams("WSID", TrSetData.WSID).addParams("CustomerId", CustomerID), //取当客户所在的价格组合
                        });
                    }
                }
                Gson gs = new GsonBuilder().create();
                String body = gs.toJson(baseReqValue);
                Log.i("ok", "body:" + body);

                LinkedHashMap<String, Object> params = new LinkedHashMap<>();
                DMSAsynTask.addLoginCommCookie(params);

                DataResult result1 = new DataResult();
                // A thrown exception becomes a failed result carrying the network error text, so
                // the handler below shows a toast instead of crashing.
                try {
                    result1 = ConnectManager.create().post(url, null, params, "application/json", body);
                } catch (Exception e) {
                    result1.setResult(false);
                    result1.setInfo(WSApplication.context.getString(R.string.commlib_error_net));
                }
                // A final copy is needed for the Runnable below to capture.
                final DataResult stockResult = result1;
                // The result is applied and the category adapter notified through
                // runOnUiThread, so the lists and the view are changed on the UI thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The setting picks the handler: with inventory checking, stock is read as
                        // well.
                        if(AppCheckInventory){
                            dealMaterStock(stockResult); //处理物料库存信息
                        }else {
                            dealInitData(stockResult);  // app首次进入表单处理
                        }
                        mRecyclerViewClassApter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void processing(DataResult result) {
                if (result.isResult()) {
                    DBUtil db;
                    System.currentTimeMillis();
                    BaseResModel<SalePromData> base = new Gson().fromJson(result.getDataStr(), new TypeToken<BaseResModel<SalePromData>>() {}.getType());
                    if (result.isResult2()) {
                        if (base.isResult()) {
                            SalePromData spd = base.getData();
                            DgModel dm = spd.getDMS_PLANOrder_Detail_List();//订单列表表格
                            if(dm != null){
                                // Lines are keyed by OrderID + MaterID + SalesCategoryID; a
                                // repeated key keeps the last line.
                                HashMap<String,DgOrderLine> mAllLine = new HashMap<>() ;
                                if(dm.Table1 != null && dm.Table1.size() > 0){
                                    List<DgOrderLine> tLine = dm.Table1 ;
                                    for(int j=0; j<tLine.size(); j++){
                                        DgOrderLine tData = tLine.get(j) ;
                                        String id = StrUtil.nullToStr(tData.OrderID)+StrUtil.nullToStr(tData.MaterID)+StrUtil.nullToStr(tData.SalesCategoryID) ;
                                        mAllLine.put(id,tData) ;
                                    }
                                }
                                if(dm.Table != null && dm.Table.size() > 0){
                                    List<DgOrderHeader> tHeader = dm.Table ;
                                    for(int i=0; i<tHeader.size(); i++){
                                        DgOrderHeader tData = tHeader.get(i) ;
                                        tData.materList = new ArrayList<>() ;
                                        Collection<DgOrderLine> c = mAllLine.values();
                                        Iterator it = c.iterator();
                                        while (it.hasNext()) {
                                            DgOrderLine tLine = (DgOrderLine)it.next();
                                            // Each line starts with its remaining quantity; a line
                                            // saved earlier in allDgData restores the selection,
                                            // quantity and warehouse.
                                            tLine.loc_buy = tLine.RestQTY;
                                            String id_0 = tLine.OrderID+tLine.MaterID+tLine.SalesCategoryID;
                                            if(allDgData != null && allDgData.size() > 0) {
                                                DgOrderLine dlx = allDgData.get(id_0);
                                                if(dlx != null){
                                                    tLine.isSelect = 1;//是选中的
                                                    tLine.loc_buy = dlx.loc_buy;//客户端输入的订货
                                                    tLine.WareHouseID = dlx.WareHouseID;//订货仓库
                                                }
                                            }

                                            //重新计算下折扣
                                            if(tLine.UnitType == 1){//主售包装的
                                                tLine.basDgDiscount = tLine.Discount/tLine.OrderQTY;//最小零散
                                                tLine.smalDgDiscount = (tLine.Discount/tLine.OrderQTY)/tLine.ConFactor;//主包装
                                                tLine.allDgDiscount = StrUtil.formatDouble(((tLine.Discount) *tLine.loc_buy)/tLine.OrderQTY, "0.00");
                                            }else{
                                                tLine.smalDgDiscount = tLine.Discount/tLine.OrderQTY;//最小零散
                                                tLine.basDgDiscount = (tLine.Discount/tLine.OrderQTY)*tLine.ConFactor;//主包装
                                                tLine.allDgDiscount = StrUtil.formatDouble(((tLine.Discount) *tLine.loc_buy)/tLine.OrderQTY, "0.00");
                                            }
                                            // A line is attached only to the header with the same
                                            // OrderID; the inner loop visits every line for every
                                            // header.
                                            if(tLine.OrderID.equals(tData.OrderID)){
                                                tLine.ordertype = tData.ordertype;//单据类型
                                                tLine.fbookname = tData.fbookname;
                                                tData.materList.add(tLine);//物料预存入
                                            }

                                            // Restored selections go into mDgMap so the bar totals
                                            // and checkDgAmount see them.
                                            if(tLine.isSelect == 1){
                                                mDgMap.put(id_0,tLine) ;//放入到总的map中
                                            }
                                        }
                                        if(tData.ordertype == 56){//订货
                                            mDgList.add(tData) ;
                                        }else if(tData.ordertype == 156){//折扣单
                                            mZkList.add(tData) ;
                                        }
                                        // With a null holder, only the header's amount fields are
                                        // filled; the adapter shows them when it binds.
                                        freshDgPrice(tData,null) ;//计算价格
                                    }
                                }

                                //招商
                                if (zjgmContentData != null && zjgmContentData.size() > 0){
                                    if (mDgList != null && mDgList.size() > 0 && mZkList != null && mZkList.size() > 0){
                                        BasMaterTypeData mtd4 = new BasMaterTypeData();
                                        mtd4.MaterTypeID = "1";
                                        mtd4.MaterTypeName = "订购";
                                        mListClassData.add(1,mtd4);

                                        BasMaterTypeData mtd5 = new BasMaterTypeData();
                                        mtd5.MaterTypeID = "2";
                                        mtd5.MaterTypeName = "折扣";
                                        mListClassData.add(2,mtd5);
                                    }else if (mDgList != null && mDgList.size() > 0 && (mZkList == null || mZkList.size() == 0)){
                                        BasMaterTypeData mtd4 = new BasMaterTypeData();
                                        mtd4.MaterTypeID = "1";
                                        mtd4.MaterTypeName = "订购";
                                        mListClassData.add(1,mtd4);
                                    }else if ((mDgList == null || mDgList.size() == 0) && mZkList != null && mZkList.size() > 0){
                                        BasMaterTypeData mtd4 = new BasMaterTypeData();
                                        mtd4.MaterTypeID = "2";
                                        mtd4.MaterTypeName = "折扣";
                                        mListClassData.add(1,mtd4);
                                    }

                                    selTypeLevelOne();
                                }else{//没有招商产品
                                    if (mDgList != null && mDgList.size() > 0 && mZkList != null && mZkList.size() > 0){//既有订购又有折扣

                                        BasMaterTypeData mtd4 = new BasMaterTypeData();
                                        mtd4.MaterTypeID = "1";
                                        mtd4.MaterTypeName = "订购";
                                        mListClassData.add(0,mtd4);

                                        BasMaterTypeData mtd5 = new BasMaterTypeData();
                                        mtd5.MaterTypeID = "2";
                                        mtd5.MaterTypeName = "折扣";
                                        mListClassData.add(1,mtd5);

                                        mRecyclerViewClassApter.notifyDataSetChanged();

                                        llContent.setVisibility(View.GONE);
                                        mDgRecycler.setVisibility(View.VISIBLE);

                                        mDgAdapter = new RecyclerViewDgAdapter(getActivity(),mDgList,1);
                                        mDgRecycler.setAdapter(mDgAdapter);
                                    }else if (mDgList != null && mDgList.size() > 0 && (mZkList == null || mZkList.size() == 0)){//全部属订购

                                        BasMaterTypeData mtd4 = new BasMaterTypeData();
                                        mtd4.MaterTypeID = "1";
                                        mtd4.MaterTypeName = "订购";
                                        mListClassData.add(0,mtd4);

                                        mRecyclerViewClassApter.notifyDataSetChanged();

                                        llContent.setVisibility(View.GONE);
                                        mDgRecycler.setVisibility(View.VISIBLE);

                                        mDgAdapter = new RecyclerViewDgAdapter(getActivity(),mDgList,1);
                                        mDgRecycler.setAdapter(mDgAdapter);
                                    }else if ((mDgList == null || mDgList.size() == 0) && mZkList != null && mZkList.size() > 0){//折扣

                                        BasMaterTypeData mtd5 = new BasMaterTypeData();
                                        mtd5.MaterTypeID = "2";
                                        mtd5.MaterTypeName = "折扣";
                                        mListClassData.add(0,mtd5);

                                        mRecyclerViewClassApter.notifyDataSetChanged();

                                        llContent.setVisibility(View.GONE);
                                        mDgRecycler.setVisibility(View.VISIBLE);

                                        mDgAdapter = new RecyclerViewDgAdapter(getActivity(),mZkList,2);
                                        mDgRecycler.setAdapter(mDgAdapter);
                                    }else{
                                        //兼容处理
                                        selTypeLevelOne();
                                    }
                                }

                            }else{//没有订货数据
                                selTypeLevelOne();
                            }
                            //处理促销数据，写入本地库
                            final SalePromModel promModel = base.getData().getBas_Customer_Mater_Promotion_OnLine();
                            System.currentTimeMillis();
                            if (promModel != null) {
                                List<BaseSalePromotionHead> mTable1List = promModel.Table;
                                List<BaseSalePromMapping> mTable2List = promModel.Table1;
                                List<BaseSalePromotion> mTable3List = promModel.Table2;
                                db = TrSetData.getDbUser();
                                db.execSQL("delete from Bas_Sales_PromotionHead");
                                db.execSQL("delete from Bas_Customer_Mater_Promotion");
                                db.execSQL("delete from Bas_Sales_Promotion");

                                String sql;
                                // Promotion heads are inserted before the transaction starts;
                                // mappings and promotion rows are inserted inside it.
                                if (mTable1List != null && mTable1List.size() > 0) {
                                    sql = DBUtil.getInsertSQL("Bas_Sales_PromotionHead", new String[]{
                                            "promotionid",
                                            "reason"
                                    });
                                    for (int i = 0; i < mTable1List.size(); i++) {
                                        BaseSalePromotionHead c = mTable1List.get(i);
                                        db.execSQL(sql, new String[]{
                                                StrUtil.nullToStr(c.promotionid),
                                                StrUtil.nullToStr(c.reason),
                                        });
                                    }
                                }

                                System.currentTimeMillis();
                                db.beginTransaction();
                                if (mTable2List != null && mTable2List.size() > 0) {
                                    sql = DBUtil.getInsertSQL("Bas_Customer_Mater_Promotion", new String[]{
                                            "CustomerID",
                                            "MaterID",
                                            "promotionid",
                                            "sequence",
                                    });
                                    for (int i = 0; i < mTable2List.size(); i++) {
                                        BaseSalePromMapping c = mTable2List.get(i);
                                        db.execSQL(sql, new String[]{
                                                StrUtil.nullToStr(c.CustomerID),
                                                StrUtil.nullToStr(c.MaterID),
                                                StrUtil.nullToStr(c.promotionid),
                                                StrUtil.nullToStr(c.sequence)
                                        });
                                    }
                                }
                                if (mTable3List != null && mTable3List.size() > 0) {
                                    sql = DBUtil.getInsertSQL("Bas_Sales_Promotion", new String[]{
                                            "promotionid",
                                            "ismorepolicy",
                                            "UnitType",
                                            "promotiontype",
                                            "Amount",
                                            "MaterID",
                                            "RebateUnitType",
                                            "Rebateqty",
                                            "Rebateprice",
                                            "AddAmount",
                                            "promotionway",
                                            "Startdate",
                                            "enddate",
                                            "minRebateqty",
                                            "maxRebateqty",
                                            "billtype_code",
                                            "sequence",
                                            "isbottlebox",
                                            "iscostsharing",
                                            "minsalesprice",
                                    });
                                    for (int i = 0; i < mTable3List.size(); i++) {
                                        BaseSalePromotion c = mTable3List.get(i);
                                        db.execSQL(sql, new String[]{
                                                StrUtil.nullToStr(c.promotionid),
                                                StrUtil.nullToStr(c.ismorepolicy),
                                                StrUtil.nullToStr(c.UnitType),
                                                StrUtil.nullToStr(c.promotiontype),
                                                StrUtil.nullToStr(c.Amount),
                                                StrUtil.nullToStr(c.MaterID),
                                                StrUtil.nullToStr(c.RebateUnitType),
                                                StrUtil.nullToStr(c.Rebateqty),
                                                StrUtil.nullToStr(c.Rebateprice),
                                                StrUtil.nullToStr(c.AddAmount),
                                                StrUtil.nullToStr(c.promotionway),
                                                StrUtil.nullToStr(c.Startdate),
                                                StrUtil.nullToStr(c.enddate),
                                                StrUtil.nullToStr(c.minRebateqty),
                                                StrUtil.nullToStr(c.maxRebateqty),
                                                StrUtil.nullToStr(c.billtype_code),
                                                StrUtil.nullToStr(c.sequence),
                                                StrUtil.nullToStr(c.isbottlebox),
                                                StrUtil.nullToStr(c.iscostsharing),
                                                StrUtil.nullToStr(c.minsalesprice)
                                        });
                                    }
                                }
                                db.endTransaction();
                            }

                        }
                        else {
                            DialogUtil.showToast(base.getErrorMsg());
                        }
                    }
                    else {
                        DialogUtil.showToast(result.getInfo());
                    }
                }
                else {
                    DialogUtil.showToast(result.getInfo());
                }
            }
        }).execute("");

    }


    /**
     * Builds a dropdown with two fixed entries anchored to rvDg with offsets -50 and -20; choosing
     * an entry only shows a toast with its index.
     */
    private void showMenuPopu() {
        mTopRightMenu = new TopRightMenu(manageActivity);
        List<MenuItem> menuItems = new ArrayList<>();
        menuItems.add(new MenuItem(R.drawable.icon_order_add, "订购订单"));
        menuItems.add(new MenuItem(R.drawable.icon_order_add, "实物折扣"));
        mTopRightMenu
                .setHeight(400)
                .setWidth(300)
                .showIcon(false)     //不显示菜单图标
                .dimBackground(true)        //背景变暗
                .needAnimationStyle(true)   //显示动画
                .setAnimationStyle(R.style.TRM_ANIM_STYLE)
                .addMenuList(menuItems)
                .setOnMenuItemClickListener(new TopRightMenu.OnMenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(int position) {
                        Toast.makeText(manageActivity, "点击菜单:" + position, Toast.LENGTH_SHORT).show();
                    }
                })
                .showAsDropDown(rvDg, -50, -20);
    }


    /**
     * Sends the selected ordertype 56 plan lines to the server check
     * "Upload_Planorderid_Overcharging". A non-empty MSG on the first returned row needs the
     * user's confirmation before goOrder runs. An empty MSG continues at once, and an empty or
     * absent list of returned rows does nothing.
     */
    private void checkDgAmount() {
        BaseUploadReqModel baseResModel = new BaseUploadReqModel<>();
        List<Map<String, Object>> list = new ArrayList<>();
        for (DgOrderLine dgOrderLine : mDgMap.values()) {
            if (dgOrderLine.ordertype == 56) {
                HashMap<String, Object> obj = new HashMap<>();
                obj.put("PlanOrderID", dgOrderLine.OrderID);
                obj.put("planorderlineid", dgOrderLine.OrderLineID);
                obj.put("QTY", dgOrderLine.loc_buy);
                obj.put("UnitType", dgOrderLine.UnitType);
                list.add(obj);
            }
        }
        // Selected lines that are all discount orders need no check and go straight to the order
        // page.
        if (list.size() == 0) {
            goOrder();
            return;
        }
        BaseUploadDataModel baseUploadDataModel = new BaseUploadDataModel<>();
        baseUploadDataModel.setMethodName("Upload_Planorderid_Overcharging");
        baseUploadDataModel.setParams(list);
        baseResModel.getUploadData().add(baseUploadDataModel);
        Gson gson = new GsonBuilder().create();
        String str = gson.toJson(baseResModel);
        Log.i("ok", "body:" + str);
        String adv = DMSGlobalService.getAPIPageUploadDown(manageActivity);
        DMSAsynTask task = DMSAsynTask.create(manageActivity);
        task.addLoginComm().setParameter(adv).setParameterBody(str).setCallback(new DMSAsynTask.Callback() {

            @Override
            public void doInBackground(DataResult result) {

            }

            @Override
            public void processing(DataResult result) {
                if (result.isResult()) {
                    Type type = new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType();
                    DMSGlobalService.jsonToObj(result, type);
                    BaseResModel<BaseModel> baseErpModel = (BaseResModel<BaseModel>) result.getDatas();
                    // The transport flag is checked before the parsed model is used; its own
                    // failure shows the server's error message.
                    if (!result.isResult2()) {
                        DialogUtil.showToast(result.getInfo());
                    } else if (baseErpModel.isResult()) {
                        BaseModel baseModel = baseErpModel.getData();
                        List<RestPayment> restPayments = baseModel.getUpload_Planorderid_Overcharging();
                        if (restPayments != null && restPayments.size() > 0) {
                            if (restPayments.get(0).MSG != null && restPayments.get(0).MSG.length() > 0) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(manageActivity );
                                final View view = View.inflate(manageActivity, R.layout.shrew_exit_dialog, null);
                                builder.setView(view);
                                builder.setCancelable(true);
                                final AlertDialog dialog = builder.create();
                                dialog.show();
                                TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
                                tvContent.setText(restPayments.get(0).MSG);
                                TextView btn_ok = (TextView) view.findViewById(R.id.btn_ok);
                                btn_ok.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        dialog.cancel();
                                        goOrder();
                                    }
                                });
                                TextView btn_cancel = (TextView) view.findViewById(R.id.btn_cancel);
                                btn_cancel.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        dialog.cancel();
                                    }
                                });
                            } else {
                                goOrder();
                            }
                        }
                    } else {
                        //失败
                        DialogUtil.showToast(baseErpModel.getErrorMsg());
                    }
                } else {
                    DialogUtil.showToast(result.getInfo());
                }
            }
        }).execute("");
    }

    /**
     * Packs visit IDs, start time, mode values and all maps into an Intent and starts the next
     * order activity under request 1. Cart entries of LineType 11 get init_buy set to their
     * current quantity.
     */
    private void goOrder() {
        Bundle bundle = new Bundle();
        Bundle argments = getArguments();
        if (argments != null) {
            bundle.putString("VisitID", argments.getString("VisitID"));// 拜访ID
            bundle.putString("TaskID", argments.getString("TaskID"));
            bundle.putString("id", argments.getString("id"));
        }
        String startStr = DateUtil.getDateStr(st, "yyyy-MM-dd HH:mm:ss");
        bundle.putString("st", startStr);// 记录开始拜访时间
        bundle.putSerializable("objs", mBuyData);
        // Only LineType 11 entries get init_buy; category 71 lines (LineType 17) are left
        // unchanged.
        if (mBuyData != null && mBuyData.size() > 0) {
            for (BasMaterielData item : mBuyData.values()) {
                if (item.LineType == 11) {
                    item.init_buy = item.loc_buy;
                }
            }
        }
        bundle.putString("CustomerID", CustomerID);
        bundle.putInt("txtTop", txtTop);
        bundle.putSerializable("CustoData", getArguments().getSerializable("CustoData"));
        bundle.putInt("isZt", isZt);
        bundle.putInt("isJj", isJj);
        bundle.putSerializable("saleData", mSaleData);
        bundle.putSerializable("addData", addData);
        bundle.putSerializable("allDgData", allDgData);
        bundle.putSerializable("mAllData", mAllData);
        bundle.putString("CustTypeID", getArguments().getString("CustTypeID"));
        bundle.putSerializable("customerData", getArguments().getSerializable("customerData"));
        bundle.putBoolean("isEditOrder", isEditOrder);
        bundle.putString("remark", remark);
        bundle.putString("orderKey", getArguments().getString("orderKey"));
        bundle.putBoolean("isWholeSaler", isWholeSaler);
        bundle.putBoolean("isCommit", isCommit);
        bundle.putInt("isUseDisc", isUseDisc);
        bundle.putString("saleMan", saleMan);
        bundle.putString("saleManId", saleManId);

        bundle.putSerializable("dgData", mDgMap);
        Intent intent = new Intent(manageActivity, SjddgwcMainAct.class);
        intent.putExtras(bundle);
        // The order page's result is read back under request code 1 in onActivityResult.
        startActivityForResult(intent, 1);
    }



    /**
     * Applies a quantity change to the cart. isFresh true adds num to the current quantity and
     * false replaces it. For example, a quantity of 2 with num -1 and isFresh true becomes 1, and
     * num 5 with isFresh false becomes 5. The list item and the cart entry end with the same
     * quantity, edit flag and price.
     */
    public void refMaterielBuyNum(HashMap<String, BasMaterielData> data1, BasMaterielData data2, int num, boolean isFresh) {

        BasMaterielData m = data1.get(data2.MaterID + data2.LineType + StrUtil.nullToStr(data2.periodpromotionid) + StrUtil.nullToStr(data2.perioddetailid));
        // Without an edited price, the working price becomes the list price of the chosen unit,
        // unless a manual price (isModify) is kept.
        if (!data2.isEditMater || data2.yhPrice == null) {
            if (data2.isSmall == 1) {
                data2.yhPrice = data2.isModify ? data2.yhPrice : data2.SmallPrice;
            } else {
                data2.yhPrice = data2.isModify ? data2.yhPrice : data2.SalePrice;
            }
        }
        // An item not yet in the cart becomes its own cart entry; an existing entry takes the
        // item's edit flag and price.
        if (m == null) {
            m = data2;
        } else {
            m.isEditMater = data2.isEditMater;
            m.yhPrice = data2.yhPrice;
        }
        if (isFresh) {
            m.loc_buy = StrUtil.nullToInt(m.loc_buy) + num;
        } else {
            m.loc_buy = num;
        }
        data2.loc_buy = m.loc_buy;
        // A quantity of zero or less clears the manual and plan flags. As a result, the removal
        // check below drops the key for every such quantity.
        if (data2.loc_buy <= 0) {
            data2.isModify = false;
            data2.IsPLANOrder = 0;
            m.IsPLANOrder = 0;
        }
        m.isModify = data2.isModify;
        // Plan lines recompute their total discount for the unit in use. For example, 4 small
        // units with smalDgDiscount 1 give 4.00.
        if (m.IsPLANOrder == 1) {
            if (data2.isSmall == 1) {
                m.allDgDiscount = StrUtil.formatDouble(m.loc_buy * m.smalDgDiscount, "0.00");
            } else {
                m.allDgDiscount = StrUtil.formatDouble(m.loc_buy * m.basDgDiscount, "0.00");
            }
        }
        if (m.loc_buy <= 0) {
            m.loc_buy = 0;
            if (m.IsPLANOrder == 0) {
                data1.remove(data2.MaterID + data2.LineType + StrUtil.nullToStr(data2.periodpromotionid) + StrUtil.nullToStr(data2.perioddetailid));
            }

            // When an item leaves the cart, the first gift whose PMaterID matches it is removed by
            // its uuid.
            if (mSaleData != null && mSaleData.size() > 0) {
                for (BasMaterielData bs : mSaleData.values()) {
                    if (bs.PMaterID.equals(m.MaterID)) {
                        mSaleData.remove(bs.uuid);
                        break;
                    }
                }
            }
        } else {
            data1.put(data2.MaterID + data2.LineType + StrUtil.nullToStr(data2.periodpromotionid) + StrUtil.nullToStr(data2.perioddetailid), m);
        }
    }

    /**
     * Recomputes the bar: the number of distinct MaterIDs, the summed quantity and the total
     * amount over the cart and the selected plan lines. It also rewrites every cart entry's
     * yhPrice to the unit price used in the total, rounded to 6 places.
     */
    private void freshBarPrice() {
        BigDecimal allNum = new BigDecimal("0");
        BigDecimal allPrice = new BigDecimal("0.00");
        HashMap<String, String> mapData = new HashMap<String, String>();
        for (BasMaterielData bd : mBuyData.values()) {
            mapData.put(StrUtil.nullToStr(bd.MaterID), bd.MaterID);
            BigDecimal num = StrUtil.nullToBigDecimal(bd.loc_buy);
            BigDecimal price = new BigDecimal("0.00");
            // Small-unit quantities are split into whole boxes and loose units. For example, 30
            // bottles with ConFactor 12 give 2 boxes and 6 loose; at SalePrice 30 and SmallPrice
            // 2.5 the amount is 60 + 15 = 75.
            if (bd.isSmall == 1) {
                BigDecimal b1 = new BigDecimal("0.00");
                BigDecimal b2 = new BigDecimal("0.00");
                int big = (int) (bd.loc_buy / bd.ConFactor);
                int small = (int) (bd.loc_buy % bd.ConFactor);
                // A policy-priced line uses the tier box price for whole boxes and yhPrice for
                // loose units; manual lines use mBasPrice and mSmalPrice; the rest use the list
                // prices.
                if (bd.Pricepolicy != null && bd.Pricepolicy.length() > 0) {
                    b1 = StrUtil.formatBigDecimal(big * bd.mBasPrice, "0.00");
                    b2 = StrUtil.formatBigDecimal(small * bd.yhPrice, "0.00");
                    price = StrUtil.nullToBigDecimal(bd.yhPrice);
                } else {
                    if (bd.isModify || bd.isEditMater) {
                        b1 = StrUtil.nullToBigDecimal(big * bd.mBasPrice);
                        b2 = StrUtil.nullToBigDecimal(small * bd.mSmalPrice);
                        price = StrUtil.nullToBigDecimal(bd.yhPrice);
                    } else {
                        b1 = StrUtil.formatBigDecimal(big * bd.SalePrice, "0.00");
                        b2 = StrUtil.formatBigDecimal(small * bd.SmallPrice, "0.00");
                        price = StrUtil.nullToBigDecimal(bd.SmallPrice);
                    }
                }
                allPrice = allPrice.add(b1).add(b2);
            } else {
                //计算总价
                if (bd.IsPLANOrder == 1) {
                    price = StrUtil.nullToBigDecimal(bd.SalePrice);
                } else {
                    if (bd.isModify) {
                        price = StrUtil.nullToBigDecimal(bd.mBasPrice);
                    } else {
                        price = StrUtil.nullToBigDecimal(bd.yhPrice);
                    }
                }
                allPrice = allPrice.add(num.multiply(price));
            }

            // Boxes and loose units are added together as plain counts.
            allNum = allNum.add(num);
            bd.yhPrice = StrUtil.formatDouble(price, "0.000000");

        }

        // Plan lines add quantity × UnitPrice − allDgDiscount. For example, 4 × 30 − 48 = 72.
        if (mDgMap != null) {
            for (DgOrderLine dgOrderLine : mDgMap.values()) {
                mapData.put(StrUtil.nullToStr(dgOrderLine.MaterID), dgOrderLine.MaterID);
                BigDecimal num = StrUtil.nullToBigDecimal(dgOrderLine.loc_buy);
                allNum = allNum.add(num);
                //总额=数量*单价-折扣额
                allPrice = allPrice.add((num.multiply(StrUtil.nullToBigDecimal(dgOrderLine.UnitPrice))).subtract(StrUtil.nullToBigDecimal(dgOrderLine.allDgDiscount)));
            }
        }
        tvMaterType.setText(mapData.size() + "");
        tv_spts.setText(allNum.intValue() + "");
        tv_allprice.setText(manageActivity.getString(R.string.money_symbol) + StrUtil.formatDoubleStr(allPrice,"0.00"));

        LinearLayout llHj = (LinearLayout) root.findViewById(R.id.llHj);
        if (IsShowPrice) {
            llHj.setVisibility(View.VISIBLE);
        } else {
            llHj.setVisibility(View.GONE);
        }
    }


    // 价格策略
    private void freshPricePolicy(BasMaterielData data, int clickPosition) {
        data.Pricepolicy = "";
        if (data.IsPLANOrder == 1 || data.isModify) {
            return;
        }
        DBUtil dbUser = TrSetData.getDbUser();
        Cursor cA = dbUser.getRawSql("select * from Bas_Customer_Mater_PricePolicy where custobjecttype=3 and custobjectcode='" + CustomerID + "' and MaterID='" + data.MaterID
            + "' and pricetype in("+(txtTop == 1 ? "1,0" : "2,0")+") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc", null);
        Cursor cB = dbUser
                .getRawSql(
                        "select a.* from Bas_Customer_Mater_PricePolicy a join Down_bas_custgroup b on a.custobjectcode=b.custgroupid where a.custobjecttype=2 and b.customerid='" + CustomerID
                                + "' and a.MaterID='" + data.MaterID + "' and a.pricetype in("+(txtTop == 1 ? "1,0" : "2,0")+") order by a.MaxAmount asc,a.pricetype asc,cast(a.CreateTimeStamp AS INT) asc", null);
        Cursor cC = dbUser.getRawSql("select * from Bas_Customer_Mater_PricePolicy where custobjecttype=1 and custobjectcode='" + CustTypeID + "' and MaterID='" + data.MaterID
            + "' and pricetype in("+(txtTop == 1 ? "1,0" : "2,0")+") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc", null);
        Cursor cD = dbUser
            .getRawSql("select * from Bas_Customer_Mater_PricePolicy where custobjecttype=0 and MaterID='" + data.MaterID + "' and pricetype in("+(txtTop == 1 ? "1,0" : "2,0")+") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc"
                , null);

        // Same scope priority as in onGetView: customer, then customer group, then customer type,
        // then the good alone; the first non-empty scope decides.
        if (cA != null && cA.getCount() > 0) {
            getOptimalPricePolicy(BasePricePolicy.getListData(cA), data, clickPosition);
            cA.close();

        } else if (cB != null && cB.getCount() > 0) {
            getOptimalPricePolicy(BasePricePolicy.getListData(cB), data, clickPosition);
            cB.close();

        } else if (cC != null && cC.getCount() > 0) {
            getOptimalPricePolicy(BasePricePolicy.getListData(cC), data, clickPosition);
            cC.close();

        } else if (cD != null && cD.getCount() > 0) {
            getOptimalPricePolicy(BasePricePolicy.getListData(cD), data, clickPosition);
            cD.close();

        } else {
            // No policy at any level: an unedited item falls back to the list price of its unit.
            if (!data.isEditMater) {
                if (!data.isModify) {
                    data.yhPrice = data.isSmall == 1 ? data.SmallPrice : data.SalePrice;
                }
            }


        }

        // Closes the cursors that the chain above did not close.
        if (cD != null && !cD.isClosed()) {
            cD.close();
        }

        if (cC != null && !cC.isClosed()) {
            cC.close();
        }

        if (cB != null && !cB.isClosed()) {
            cB.close();
        }


        if (cA != null && !cA.isClosed()) {
            cA.close();
        }

    }
	/**
	 * Same lookup as the overload above, with the quantity taken from the row; it also repaints
	 * the row's current price through the holder.
	 */
	private void freshPricePolicy(BasMaterielData data,int amount,ContentViewHolder holder){
		data.Pricepolicy = "";
		if(data.IsPLANOrder==1||data.isModify){
			return;
		}
		DBUtil db = TrSetData.getDbUser();
		Cursor cursor=null;
		Cursor cursor1=null;
		Cursor cursor2=null;
		Cursor cursor3=null;
		String materId = String.valueOf(data.MaterID);
		cursor = db.getRawSql("select * from Bas_Customer_Mater_PricePolicy where custobjecttype=3 and custobjectcode=? and MaterID=? and pricetype in("+(txtTop==1?"1,0":"2,0")+") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc",new String[]{String.valueOf(CustomerID),materId});
		cursor1 = db.getRawSql("select a.* from Bas_Customer_Mater_PricePolicy a join Down_bas_custgroup b on a.custobjectcode=b.custgroupid where a.custobjecttype=2 and b.customerid=? and a.MaterID=? and a.pricetype in("+(txtTop==1?"1,0":"2,0")+") order by a.MaxAmount asc,a.pricetype asc,cast(a.CreateTimeStamp AS INT) asc",new String[]{String.valueOf(CustomerID),materId});
		cursor2 = db.getRawSql("select * from Bas_Customer_Mater_PricePolicy where custobjecttype=1 and custobjectcode=? and MaterID=? and pricetype in("+(txtTop==1?"1,0":"2,0")+") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc",new String[]{String.valueOf(CustTypeID),materId});
		cursor3 = db.getRawSql("select * from Bas_Customer_Mater_PricePolicy where custobjecttype=0 and MaterID=? and pricetype in("+(txtTop==1?"1,0":"2,0")+") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc",new String[]{materId});
		if(cursor!=null&&cursor.getCount()>0){
			List<BasePricePolicy> list = BasePricePolicy.getListData(cursor);
			getOptimalPricePolicy(list, data, amount,holder);
			cursor.close();
		}else if(cursor1!=null&&cursor1.getCount()>0){
			List<BasePricePolicy> list = BasePricePolicy.getListData(cursor1);
			getOptimalPricePolicy(list, data, amount,holder);
			cursor1.close();
		}else if(cursor2!=null&&cursor2.getCount()>0){
			List<BasePricePolicy> list = BasePricePolicy.getListData(cursor2);
			getOptimalPricePolicy(list, data, amount,holder);
			cursor2.close();
		}else if(cursor3!=null&&cursor3.getCount()>0){
			List<BasePricePolicy> list = BasePricePolicy.getListData(cursor3);
			getOptimalPricePolicy(list, data, amount,holder);
			cursor3.close();
		}else{//单价赋值
			// No policy in any scope, so an unedited line falls back to the list price of its unit.
			if(!data.isEditMater&&!data.isModify)
			data.yhPrice = data.isSmall==1?data.SmallPrice:data.SalePrice;//优惠价赋值=标准售价
			// Repaints the price for the no-policy case: an edited price wins, then a manual
			// price, then the list price of the unit.
			if(data.isEditMater&&data.yhPrice!=null)
				holder.tvCurrPrice.setText("\u00a5"+StrUtil.formatDoubleStr(data.yhPrice,"0.00"));
			else
				holder.tvCurrPrice.setText("\u00a5"+StrUtil.formatDoubleStr(data.isModify?data.yhPrice:(data.isSmall==1?data.SmallPrice:data.SalePrice),"0.00"));
			if(IsShowPrice)
				holder.tvCurrPrice.setVisibility(View.VISIBLE);
			else
				holder.tvCurrPrice.setVisibility(View.GONE);
		}
		if(cursor3!=null&&!cursor3.isClosed())
			cursor3.close();
		if(cursor2!=null&&!cursor2.isClosed())
			cursor2.close();
		if(cursor1!=null&&!cursor1.isClosed())
			cursor1.close();
		if(cursor!=null&&!cursor.isClosed())
			cursor.close();
	}	
	/**
	 * 获取最佳政策
	 */
	private void getOptimalPricePolicy(List<BasePricePolicy> list,BasMaterielData data,final int amount){
		data.Pricepolicy = "";
		if(list!=null&&list.size()>0)
			for (int i = 0; i < list.size(); i++) {
				BasePricePolicy policy = list.get(i);
				BasePricePolicy nextPolicy = null;
				if (i+1<list.size()) {
					nextPolicy = list.get(i+1);
				}
				double temp=data.isSmall==1?amount/data.ConFactor:amount;
				// Below this tier: an unedited item falls back to the list price, also in its cart
				// entry, and the walk goes on to the next tier.
				if(temp<policy.MaxAmount){//小于当前政策匹配政策范围
					if(!data.isEditMater&&!data.isModify){
						data.yhPrice = data.isSmall==1?data.SmallPrice:data.SalePrice;//优惠价赋值=标准售价
						if(mBuyData!=null&&mBuyData.containsKey(data.MaterID+data.LineType+StrUtil.nullToStr(data.periodpromotionid)+StrUtil.nullToStr(data.perioddetailid)))
							mBuyData.get(data.MaterID+data.LineType+StrUtil.nullToStr(data.periodpromotionid)+StrUtil.nullToStr(data.perioddetailid)).yhPrice=data.yhPrice;
					}
					continue;
				}
				else if(nextPolicy!=null&&!(temp<nextPolicy.MaxAmount)){//大于等于最大金额并且存在下一个政策
					if(!data.isEditMater&&!data.isModify){
						data.yhPrice = data.isSmall==1?data.SmallPrice:data.SalePrice;//优惠价赋值=标准售价
						if(mBuyData!=null&&mBuyData.containsKey(data.MaterID+data.LineType+StrUtil.nullToStr(data.periodpromotionid)+StrUtil.nullToStr(data.perioddetailid)))
							mBuyData.get(data.MaterID+data.LineType+StrUtil.nullToStr(data.periodpromotionid)+StrUtil.nullToStr(data.perioddetailid)).yhPrice=data.yhPrice;
					}
					continue;
				}else{//在政策表匹配到一条政策
					// An edited item takes the tier price only when its price equals the tier's
					// MaxsendPrice; either way the walk ends here.
					if(data.isEditMater){
						if(data.yhPrice.doubleValue()==policy.MaxsendPrice){
							data.Pricepolicy = policy.policyid;
							BigDecimal temp2 = StrUtil.nullToBigDecimal(data.ConFactor);
							if(isZt==1){
								data.yhPrice = data.isSmall==1?StrUtil.nullToDouble(StrUtil.nullToBigDecimal(policy.MaxselfPrice).divide(temp2,6,BigDecimal.ROUND_HALF_UP)):policy.MaxselfPrice;
								data.mBasPrice = policy.MaxselfPrice;
								data.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(policy.MaxselfPrice).divide(temp2,6,BigDecimal.ROUND_HALF_UP));
							}else if(isZt==2){
								data.yhPrice = data.isSmall==1?StrUtil.nullToDouble(StrUtil.nullToBigDecimal(policy.MaxsendPrice).divide(temp2,6,BigDecimal.ROUND_HALF_UP)):policy.MaxsendPrice;
								data.mBasPrice = policy.MaxsendPrice;
								data.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(policy.MaxsendPrice).divide(temp2,6,BigDecimal.ROUND_HALF_UP));
							}else if(isZt==3){
								data.yhPrice = data.isSmall==1?StrUtil.nullToDouble(StrUtil.nullToBigDecimal(policy.MaxSupplyPrice).divide(temp2,6,BigDecimal.ROUND_HALF_UP)):policy.MaxSupplyPrice;//单位价格
								data.mBasPrice = policy.MaxSupplyPrice;
								data.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(policy.MaxSupplyPrice).divide(temp2,6,BigDecimal.ROUND_HALF_UP));
							}
						}
						return;
					}else{
						data.Pricepolicy = policy.policyid;
						BigDecimal temp2 = StrUtil.nullToBigDecimal(data.ConFactor);
						if(isZt==1){
							data.yhPrice = data.isSmall==1?StrUtil.nullToDouble(StrUtil.nullToBigDecimal(policy.MaxselfPrice).divide(temp2,6,BigDecimal.ROUND_HALF_UP)):policy.MaxselfPrice;//单位价格
							data.mBasPrice = policy.MaxselfPrice;
							data.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(policy.MaxselfPrice).divide(temp2,6,BigDecimal.ROUND_HALF_UP));
						}else if(isZt==2){
							data.yhPrice = data.isSmall==1?StrUtil.nullToDouble(StrUtil.nullToBigDecimal(policy.MaxsendPrice).divide(temp2,6,BigDecimal.ROUND_HALF_UP)):policy.MaxsendPrice;//单位价格
							data.mBasPrice = policy.MaxsendPrice;
							data.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(policy.MaxsendPrice).divide(temp2,6,BigDecimal.ROUND_HALF_UP));
						}else if(isZt==3){
							data.yhPrice = data.isSmall==1?StrUtil.nullToDouble(StrUtil.nullToBigDecimal(policy.MaxSupplyPrice).divide(temp2,6,BigDecimal.ROUND_HALF_UP)):policy.MaxSupplyPrice;//单位价格
							data.mBasPrice = policy.MaxSupplyPrice;
							data.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(policy.MaxSupplyPrice).divide(temp2,6,BigDecimal.ROUND_HALF_UP));
						}
						return;
					}
				}
			}
	}
	/**
	 * 获取最佳政策
	 */
	private void getOptimalPricePolicy(List<BasePricePolicy> list,BasMaterielData data,final int amount,ContentViewHolder holder){
		data.Pricepolicy = "";
		if(list!=null&&list.size()>0)
			for (int i = 0; i < list.size(); i++) {
				BasePricePolicy policy = list.get(i);
				BasePricePolicy nextPolicy = null;
				if (i+1<list.size()) {
					nextPolicy = list.get(i+1);
				}
				double temp=data.isSmall==1?amount/data.ConFactor:amount;
				if(temp<policy.MaxAmount){//小于当前政策匹配政策范围
					if(!data.isEditMater&&!data.isModify){
						data.yhPrice = data.isSmall==1?data.SmallPrice:data.SalePrice;//优惠价赋值=标准售价
						if(mBuyData!=null&&mBuyData.containsKey(data.MaterID+data.LineType+StrUtil.nullToStr(data.periodpromotionid)+StrUtil.nullToStr(data.perioddetailid)))
							mBuyData.get(data.MaterID+data.LineType+StrUtil.nullToStr(data.periodpromotionid)+StrUtil.nullToStr(data.perioddetailid)).yhPrice=data.yhPrice;
					}
					// The price is repainted on every skipped tier; the last tier visited decides
					// what stays on screen.
					if(data.isEditMater&&data.yhPrice!=null)
						holder.tvCurrPrice.setText("\u00a5"+StrUtil.formatDoubleStr(data.yhPrice,"0.00"));
					else
						holder.tvCurrPrice.setText("\u00a5"+StrUtil.formatDoubleStr(data.isModify?data.yhPrice:(data.isSmall==1?data.SmallPrice:data.SalePrice),"0.00"));
					if(IsShowPrice)
						holder.tvCurrPrice.setVisibility(View.VISIBLE);
					else
						holder.tvCurrPrice.setVisibility(View.GONE);
					continue;
				}
				else if(nextPolicy!=null&&!(temp<nextPolicy.MaxAmount)){//大于等于最大金额并且存在下一个政策
					if(!data.isEditMater&&!data.isModify){
						data.yhPrice = data.isSmall==1?data.SmallPrice:data.SalePrice;//优惠价赋值=标准售价
						if(mBuyData!=null&&mBuyData.containsKey(data.MaterID+data.LineType+StrUtil.nullToStr(data.periodpromotionid)+StrUtil.nullToStr(data.perioddetailid)))
							mBuyData.get(data.MaterID+data.LineType+StrUtil.nullToStr(data.periodpromotionid)+StrUtil.nullToStr(data.perioddetailid)).yhPrice=data.yhPrice;
					}
					if(data.isEditMater&&data.yhPrice!=null)
						holder.tvCurrPrice.setText("\u00a5"+StrUtil.formatDoubleStr(data.yhPrice,"0.00"));
					else
						holder.tvCurrPrice.setText("\u00a5"+StrUtil.formatDoubleStr(data.isModify?data.yhPrice:(data.isSmall==1?data.SmallPrice:data.SalePrice),"0.00"));
					if(IsShowPrice)
						holder.tvCurrPrice.setVisibility(View.VISIBLE);
					else
						holder.tvCurrPrice.setVisibility(View.GONE);
					continue;
				}else{//在政策表匹配到一条政策
					if(data.isEditMater){
						if(data.yhPrice.doubleValue()==policy.MaxsendPrice){
							BigDecimal temp2 = StrUtil.nullToBigDecimal(data.ConFactor);
							if(isZt==1){
								data.yhPrice = data.isSmall==1?StrUtil.nullToDouble(StrUtil.nullToBigDecimal(policy.MaxselfPrice).divide(temp2,6,BigDecimal.ROUND_HALF_UP)):policy.MaxselfPrice;///单位价格
								data.mBasPrice = policy.MaxselfPrice;
								data.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(policy.MaxselfPrice).divide(temp2,6,BigDecimal.ROUND_HALF_UP));
							}else if(isZt==2){
								data.yhPrice = data.isSmall==1?StrUtil.nullToDouble(StrUtil.nullToBigDecimal(policy.MaxsendPrice).divide(temp2,6,BigDecimal.ROUND_HALF_UP)):policy.MaxsendPrice;///单位价格
								data.mBasPrice = policy.MaxsendPrice;
								data.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(policy.MaxsendPrice).divide(temp2,6,BigDecimal.ROUND_HALF_UP));
							}else if(isZt==3){
								data.yhPrice = data.isSmall==1?StrUtil.nullToDouble(StrUtil.nullToBigDecimal(policy.MaxSupplyPrice).divide(temp2,6,BigDecimal.ROUND_HALF_UP)):policy.MaxSupplyPrice;///单位价格
								data.mBasPrice = policy.MaxSupplyPrice;
								data.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(policy.MaxSupplyPrice).divide(temp2,6,BigDecimal.ROUND_HALF_UP));
							}
							data.Pricepolicy = policy.policyid;
						}
						// An edited item keeps its price unless it equals MaxsendPrice, but the
						// labels are refreshed in both cases.
						if(IsShowPrice)
							holder.tvCurrPrice.setVisibility(View.VISIBLE);
						else
							holder.tvCurrPrice.setVisibility(View.GONE);
						holder.tvOringinPrice.setText("\u00a5"+StrUtil.formatDoubleStr(data.isSmall==1?data.SmallPrice:data.SalePrice,"0.00"));
						holder.tvOringinPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);//中划线
						holder.tvCurrPrice.setText("\u00a5"+StrUtil.formatDoubleStr(data.yhPrice,"0.00"));
						return;
					}else{
						BigDecimal temp2 = StrUtil.nullToBigDecimal(data.ConFactor);
						if(isZt==1){
							data.yhPrice = data.isSmall==1?StrUtil.nullToDouble(StrUtil.nullToBigDecimal(policy.MaxselfPrice).divide(temp2,6,BigDecimal.ROUND_HALF_UP)):policy.MaxselfPrice;//单位价格
							data.mBasPrice = policy.MaxselfPrice;
							data.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(policy.MaxselfPrice).divide(temp2,6,BigDecimal.ROUND_HALF_UP));
						}else if(isZt==2){
							data.yhPrice = data.isSmall==1?StrUtil.nullToDouble(StrUtil.nullToBigDecimal(policy.MaxsendPrice).divide(temp2,6,BigDecimal.ROUND_HALF_UP)):policy.MaxsendPrice;//单位价格
							data.mBasPrice = policy.MaxsendPrice;
							data.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(policy.MaxsendPrice).divide(temp2,6,BigDecimal.ROUND_HALF_UP));
						}else if(isZt==3){
							data.yhPrice = data.isSmall==1?StrUtil.nullToDouble(StrUtil.nullToBigDecimal(policy.MaxSupplyPrice).divide(temp2,6,BigDecimal.ROUND_HALF_UP)):policy.MaxSupplyPrice;//单位价格
							data.mBasPrice = policy.MaxSupplyPrice;
							data.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(policy.MaxSupplyPrice).divide(temp2,6,BigDecimal.ROUND_HALF_UP));
						}
						data.Pricepolicy = policy.policyid;
						if(IsShowPrice)
							holder.tvCurrPrice.setVisibility(View.VISIBLE);
						else
							holder.tvCurrPrice.setVisibility(View.GONE);
						holder.tvOringinPrice.setText("\u00a5"+StrUtil.formatDoubleStr(data.isSmall==1?data.SmallPrice:data.SalePrice,"0.00"));
						holder.tvOringinPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);//中划线
						holder.tvCurrPrice.setText("\u00a5"+StrUtil.formatDoubleStr(data.yhPrice,"0.00"));
						return;
					}
				}
			}
	}

    /**
     * Result code 99 from any page closes this one with RESULT_OK, passing the no-order reason and
     * the order ID. Request 899 returns all the maps and isCommit, and request 816 returns the
     * cart. Request 1 returns the mode values, and the adapter is refreshed so that row prices use
     * the new isZt.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 99) {
            Intent resultIntent = new Intent();
            if (data != null) {
                resultIntent.putExtra("noOrderReasonID", data.getStringExtra("noOrderReasonID"));
                resultIntent.putExtra("OrderID", data.getStringExtra("OrderID"));

            }
            finishFragmentWhitReslut(Activity.RESULT_OK, resultIntent);
        } else if (requestCode == 899 && resultCode == Activity.RESULT_OK) {
            // The maps are replaced, not merged; the adapters and freshBarPrice read the fields,
            // so the refreshes below show the returned data.
            mBuyData = (HashMap<String, BasMaterielData>) data.getSerializableExtra("objs");
            mSaleData = (HashMap<String, BasMaterielData>) data.getSerializableExtra("saleData");
            addData = (HashMap<String, BasMaterielData>) data.getSerializableExtra("addData");
            isCommit = data.getBooleanExtra("isCommit", false);
            allDgData = (HashMap<String, DgOrderLine>) data.getSerializableExtra("allData");
            mRecyclerViewClassApter.notifyDataSetChanged();
            mRecyclerViewMenuApter.notifyDataSetChanged();
            contentAdapter.notifyDataSetChanged();
            freshBarPrice();
        } else if (requestCode == 816 && resultCode == Activity.RESULT_OK) {
            mBuyData = (HashMap<String, BasMaterielData>) data.getSerializableExtra("objs");
            mRecyclerViewClassApter.notifyDataSetChanged();
            mRecyclerViewMenuApter.notifyDataSetChanged();
            contentAdapter.notifyDataSetChanged();
            freshBarPrice();
        } else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            isZt = data.getIntExtra("isZt", 2);
            isJj = data.getIntExtra("isJj", 0);
            isUseDisc = data.getIntExtra("isUseDisc", 0);
            contentAdapter.notifyDataSetChanged();
        }
        //其他的返回继续下发
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Applies a quantity change to a plan-order line. A selected line updates its mDgMap entry, or
     * adds itself when it has none, and leaves the map at zero while keeping isSelect at 1. An
     * unselected line changes only itself. Both UnitType branches compute Discount × loc_buy /
     * OrderQTY; for example, 120 × 3 / 10 gives 36.00.
     */
    public void refMaterielBuyNum(HashMap<String, DgOrderLine> dataList, DgOrderLine data, int number, boolean isAdd) {
        if (data.isSelect == 1) {//选中的单子，同时更新已选集合
            String key = data.OrderID + data.MaterID + data.SalesCategoryID;
            DgOrderLine data_old = dataList.get(key);
            if (data_old == null) {
                data_old = data;
            }
            if (isAdd) {
                data_old.loc_buy = StrUtil.nullToInt(data_old.loc_buy) + number;
            } else {
                data_old.loc_buy = number;
            }
            if (data_old.loc_buy <= 0) {//购买数量不能小于0
                data_old.loc_buy = 0;
                dataList.remove(key);
            } else {
                dataList.put(key, data_old);
            }
            data.loc_buy = data_old.loc_buy;
            if (data_old.UnitType == 1)
                data_old.allDgDiscount = StrUtil.formatDouble(data_old.Discount * data_old.loc_buy / data_old.OrderQTY, "0.00");//计算一下当前批量下的折扣
            else
                data_old.allDgDiscount = StrUtil.formatDouble(data_old.Discount * data_old.loc_buy / data_old.OrderQTY, "0.00");//计算一下当前批量下的折扣
        } else {
            if (isAdd) {
                data.loc_buy = StrUtil.nullToInt(data.loc_buy) + number;
            } else {
                data.loc_buy = number;
            }
            if (data.loc_buy <= 0) {//购买数量不能小于0
                data.loc_buy = 0;
            }
            if (data.UnitType == 1)
                data.allDgDiscount = StrUtil.formatDouble(data.Discount * data.loc_buy / data.OrderQTY, "0.00");//计算一下当前批量下的折扣
            else
                data.allDgDiscount = StrUtil.formatDouble(data.Discount * data.loc_buy / data.OrderQTY, "0.00");//计算一下当前批量下的折扣

        }

    }

    /**
     * 重新计算整个订单的价格
     */
    private void freshDgPrice(DgOrderHeader header, RecyclerViewDgAdapter.ViewHolder holder) {
        double allMoney = 0, discount = 0;
        for (DgOrderLine data : header.materList) {
            if (data.isSelect == 1 && data.loc_buy > 0) {
                allMoney += data.UnitPrice * data.loc_buy;
                discount += data.allDgDiscount;
            }
        }
        header.materAmount = allMoney;
        header.discAmount = discount;
        header.totalAmount = header.materAmount - header.discAmount;
        if (holder != null) {
            holder.tvAllPrice.setText("¥" + StrUtil.formatDoubleStr(Double.valueOf(header.materAmount), "0.00"));
            holder.tvYhPrice.setText("-¥" + StrUtil.formatDoubleStr(Double.valueOf(header.discAmount), "0.00"));
            holder.tvTotalPrice.setText("¥" + StrUtil.formatDoubleStr(Double.valueOf(header.totalAmount), "0.00"));
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Rebuilds the top class row from the root classes that are parents of types with goods. It
     * clears mListClassData, so it must run before the recent and order classes are inserted.
     */
    private void loadDataFromDb() {
        mListClassData.clear();
        List<BasMaterTypeData> datalist = loadBasMaterTypeData("");
        if (datalist != null && datalist.size() > 0) {
            for (int i = 0; i < datalist.size(); i++) {
                BasMaterTypeData type = datalist.get(i);
                if (mParentIdList.contains(type.MaterTypeID)) {
                    mListClassData.add(type);
                }
            }
        }
    }

    /**
     * Holds the views of one goods row and the position of the item it currently shows; the row
     * listeners read that position through getPos.
     */
    public class ContentViewHolder {
        private TextView tvMaterName, tvMaterCode, tvMaterGg;
        private LinearLayout llStock;
        private TextView tvBaseNum, tvBaseUnit, tvSmallNum, tvSmallUnit;
        private ImageView ivMaterIcon, ivMaterProm;
        private TextView tvBaseLabel, tvSmallLabel;
        private TextView tvCurrPrice, tvOringinPrice;
        private ImageView ivJian;
        private EditText etNum;
        private ImageView ivJia;
        private int pos;


        public int getPos() {
            return pos;
        }

        public void setPos(int pos) {
            this.pos = pos;
        }

        public ContentViewHolder(View view) {
            tvMaterName = (TextView) view.findViewById(R.id.tvMaterName);
            tvMaterCode = (TextView) view.findViewById(R.id.tvMaterCode);
            tvMaterGg = (TextView) view.findViewById(R.id.tvMaterGg);
            llStock = (LinearLayout) view.findViewById(R.id.llStock);
            tvBaseNum = (TextView) view.findViewById(R.id.tvBaseNum);
            tvBaseUnit = (TextView) view.findViewById(R.id.tvBaseUnit);
            tvSmallNum = (TextView) view.findViewById(R.id.tvSmallNum);
            tvSmallUnit = (TextView) view.findViewById(R.id.tvSmallUnit);
            ivMaterIcon = (ImageView) view.findViewById(R.id.ivMaterIcon);
            ivMaterProm = (ImageView) view.findViewById(R.id.ivMaterProm);
            tvBaseLabel = (TextView) view.findViewById(R.id.tvBaseLabel);
            tvSmallLabel = (TextView) view.findViewById(R.id.tvSmallLabel);
            tvCurrPrice = (TextView) view.findViewById(R.id.tvCurrPrice);
            tvOringinPrice = (TextView) view.findViewById(R.id.tvOriginPrice);
            ivJian = (ImageView) view.findViewById(R.id.ivJian);
            etNum = (EditText) view.findViewById(R.id.etNum);
            ivJia = (ImageView) view.findViewById(R.id.ivJia);

        }
    }

    /**
     * Lists the lines of one plan order inside its card. It keeps the header and the card's holder
     * to refresh the order totals, and the card position to notify mDgAdapter.
     */
    private class DgMaterAdapter extends BaseAdapter {
        private int mPosition;
        private DgOrderHeader mHead;
        private List<DgOrderLine> mList;
        private RecyclerViewDgAdapter.ViewHolder pHolder;

        public DgMaterAdapter(int position, DgOrderHeader header, List<DgOrderLine> list, RecyclerViewDgAdapter.ViewHolder holder) {
            mPosition = position;
            mHead = header;
            mList = list;
            pHolder = holder;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(manageActivity, R.layout.dgdd_list_item, null);
                holder = new ViewHolder();
                holder.ivCheck = (ImageView) convertView.findViewById(R.id.ivCheck);
                holder.ivMaterIcon = (ImageView) convertView.findViewById(R.id.ivMaterIcon);
                holder.llLog = (LinearLayout) convertView.findViewById(R.id.llLog);
                holder.tvMaterName = (TextView) convertView.findViewById(R.id.tvMaterName);
                holder.tvMaterCode = (TextView) convertView.findViewById(R.id.tvMaterCode);
                holder.tvMaterPrice = (TextView) convertView.findViewById(R.id.tvMaterPrice);
                holder.tvMaterUnit = (TextView) convertView.findViewById(R.id.tvMaterUnit);
                holder.tvDgNum = (TextView) convertView.findViewById(R.id.tvDgNum);
                holder.tvDgUnit = (TextView) convertView.findViewById(R.id.tvDgUnit);
                holder.tvSxNum = (TextView) convertView.findViewById(R.id.tvSxNum);
                holder.tvSxUnit = (TextView) convertView.findViewById(R.id.tvSxUnit);
                holder.ivJia = (ImageView) convertView.findViewById(R.id.item_menu_content_jia);
                holder.ivJian = (ImageView) convertView.findViewById(R.id.item_menu_content_jian);
                holder.etBuyNum = (EditText) convertView.findViewById(R.id.item_menu_content_number);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final DgOrderLine data = mList.get(position);
            DMSImg.create().loadImage(manageActivity, holder.ivMaterIcon, R.drawable.goods, DMSImg.getImgUrlPath(), data.ThumbnailMaterPhotoURL);
            // The extra marker is hidden for sales category 11 and shown for all others.
            holder.llLog.setVisibility(data.SalesCategoryID == 11 ? View.GONE : View.VISIBLE);
            holder.tvMaterName.setText(StrUtil.nullToStr(data.MaterName));
            holder.tvMaterCode.setText(StrUtil.nullToStr(data.MaterCode));
            if (IsShowPrice) {
                BigDecimal price = StrUtil.formatBigDecimal(data.UnitPrice, "0.00");
                holder.tvMaterPrice.setText("¥" + price);
            } else {
                holder.tvMaterPrice.setVisibility(View.INVISIBLE);
            }
            holder.tvMaterUnit.setText(StrUtil.nullToStr(data.UomCode));
            holder.tvDgNum.setText(StrUtil.nullToStr(data.OrderQTY));
            holder.tvDgUnit.setText(StrUtil.nullToStr(data.UomCode));
            holder.tvSxNum.setText(StrUtil.nullToStr(data.SalesQTY));
            holder.tvSxUnit.setText(StrUtil.nullToStr(data.UomCode));
            if (data.isSelect == 1)
                holder.ivCheck.setImageResource(R.drawable.check_slect_zhong);//选中
            else
                holder.ivCheck.setImageResource(R.drawable.check_slect_gray);//未选中
            // Toggling the check adds the line to mDgMap or removes it. It then refreshes the
            // order totals, the card, the bar and the class badges.
            holder.ivCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String key = data.OrderID + data.MaterID + data.SalesCategoryID;
                    if (data.isSelect == 0) {
                        data.isSelect = 1;
                        mDgMap.put(key, data);
                    } else {
                        data.isSelect = 0;
                        mDgMap.remove(key);
                    }
                    freshDgPrice(mHead, pHolder);
                    mDgAdapter.notifyItemChanged(mPosition);
                    freshBarPrice();
                    mRecyclerViewClassApter.notifyDataSetChanged();
                }
            });
            // The old watcher is removed before setText, so filling in the stored quantity does
            // not write into the line that this recycled row showed before.
            if (holder.etBuyNum.getTag(R.id.item_menu_content_number) instanceof TextWatcher) {
                holder.etBuyNum.removeTextChangedListener((TextWatcher) holder.etBuyNum.getTag(R.id.item_menu_content_number));
            }
            holder.etBuyNum.setText(StrUtil.nullToStr(data.loc_buy));
            TextWatcher textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    String number = s.toString();
                    int num = 0;
                    if (number.length() == 0) {
                        num = 0;//不输入数据按0处理
                    } else {
                        num = StrUtil.nullToInt(number);
                    }
                    // The typed number replaces the quantity; totals and badges are refreshed only
                    // for selected lines.
                    refMaterielBuyNum(mDgMap, data, num, false);//改变购买数量
                    if (data.isSelect == 1) {//若选中，则需要重新计算价格
                        freshDgPrice(mHead, pHolder);
                        freshBarPrice();
                        mRecyclerViewClassApter.notifyDataSetChanged();
                    }
                }
            };
            holder.etBuyNum.addTextChangedListener(textWatcher);
            holder.etBuyNum.setTag(R.id.item_menu_content_number, textWatcher);
            holder.ivJia.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Adds one unit. notifyDataSetChanged rebinds the rows, so the field shows the
                    // new count.
                    refMaterielBuyNum(mDgMap, data, 1, true);
                    if (data.isSelect == 1) {
                        freshDgPrice(mHead, pHolder);
                        freshBarPrice();
                        mRecyclerViewClassApter.notifyDataSetChanged();
                    }
                    notifyDataSetChanged();
                }
            });

            holder.ivJian.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes one unit; the quantity never goes below 0.
                    refMaterielBuyNum(mDgMap, data, -1, true);
                    if (data.isSelect == 1) {
                        freshDgPrice(mHead, pHolder);
                        freshBarPrice();
                        mRecyclerViewClassApter.notifyDataSetChanged();
                    }
                    notifyDataSetChanged();
                }
            });

            return convertView;
        }

        private class ViewHolder {
            public ImageView ivCheck;
            public ImageView ivMaterIcon;
            public LinearLayout llLog;
            public TextView tvMaterName, tvMaterCode;
            public TextView tvMaterPrice, tvMaterUnit;
            public TextView tvDgNum, tvDgUnit;
            public TextView tvSxNum, tvSxUnit;
            public EditText etBuyNum;
            public ImageView ivJian, ivJia;
        }
    }

    /**
     * Binds the horizontal top classes. Each badge sums picked quantities: for class "1" from the
     * selected lines of mDgList, for "2" from mZkList, and for other classes from cart entries
     * whose PMaterTypeID equals the class ID.
     */
    public class RecyclerViewClassAdapter extends RecyclerView.Adapter<RecyclerViewClassAdapter.ViewHolder> {

        private LayoutInflater mLayoutInflater;

        private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener;

        public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
            this.mOnRecyclerViewItemClickListener = listener;
        }

        public RecyclerViewClassAdapter(Context context) {
            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mLayoutInflater.inflate(R.layout.mater_class_item, parent, false);
            //返回一个Holder
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            BasMaterTypeData basData = mListClassData.get(position);
            //需要显示火标
            if (txtTop == 1 && TextUtils.isEmpty(basData.MaterTypeID)) {
                holder.ivHotSale.setVisibility(View.VISIBLE);
            } else {
                holder.ivHotSale.setVisibility(View.GONE);
            }
            int num = 0;
            /*拿到订单列表的选货数量*/
            if ("1".equals(basData.MaterTypeID)) {
                for (int i = 0; i < mDgList.size(); i++) {
                    DgOrderHeader dgHeader = mDgList.get(i);
                    for (int j = 0; j < dgHeader.materList.size(); j++) {
                        DgOrderLine dgLine = dgHeader.materList.get(j);
                        if (dgLine.isSelect == 1) {
                            num += dgLine.loc_buy;
                        }
                    }
                }
            } else if ("2".equals(basData.MaterTypeID)) {//拿到在卡列表的选货数量
                for (int i = 0; i < mZkList.size(); i++) {
                    DgOrderHeader dgHeader = mZkList.get(i);
                    for (int j = 0; j < dgHeader.materList.size(); j++) {
                        DgOrderLine dgLine = dgHeader.materList.get(j);
                        if (dgLine.isSelect == 1) {
                            num += dgLine.loc_buy;
                        }
                    }
                }
            } else if (mBuyData != null && mBuyData.size() > 0) {//拿到购物车的已选数量
                Set entry = mBuyData.entrySet();
                Iterator itr = entry.iterator();
                while (itr.hasNext()) {
                    Map.Entry<String, BasMaterielData> maps = (Map.Entry<String, BasMaterielData>) itr.next();
                    BasMaterielData basMaterielData = maps.getValue();
                    if (basMaterielData.PMaterTypeID.equals(basData.MaterTypeID) && basMaterielData.loc_buy > 0) {
                        num += basMaterielData.loc_buy;
                    }
                }
            }
            if (num > 0) {
                holder.tvBuyType.setVisibility(View.VISIBLE);
                holder.tvBuyType.setText(num + "");
            } else {
                holder.tvBuyType.setVisibility(View.INVISIBLE);
            }


            holder.tvName.setText(StrUtil.nullToStr(basData.MaterTypeName));
            TextPaint tp = holder.tvName.getPaint();
            // The class at SELECTPOSITION_SUBCLASS is drawn highlighted with its underline.
            if (holder.getLayoutPosition() == SELECTPOSITION_SUBCLASS) {
                holder.tvName.setTextColor(getResources().getColor(R.color.top_bg_color));
                holder.lineView.setVisibility(View.VISIBLE);
                tp.setFakeBoldText(true);
            } else {
                if (txtTop == 1 && TextUtils.isEmpty(basData.MaterTypeID)) {
                    holder.tvName.setTextColor(getResources().getColor(R.color.color_text_main));
                    tp.setFakeBoldText(true);
                } else {
                    holder.tvName.setTextColor(getResources().getColor(R.color.color_text_sub));
                    tp.setFakeBoldText(false);
                }
                holder.lineView.setVisibility(View.INVISIBLE);
            }
            setOnListtener(holder);
        }

        /**
         * The position is read at click time, so inserting classes after binding does not send a
         * stale index.
         */
        protected void setOnListtener(final RecyclerView.ViewHolder holder) {
            if (mOnRecyclerViewItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        final int layoutPosition = holder.getLayoutPosition();
                        mOnRecyclerViewItemClickListener.onItemClick(holder.itemView, layoutPosition);
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        final int layoutPosition = holder.getLayoutPosition();
                        mOnRecyclerViewItemClickListener.onItemLongClick(holder.itemView, layoutPosition);
                        return true;
                    }
                });

            }
        }

        @Override
        public int getItemCount() {
            return mListClassData.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            private TextView tvName, tvBuyType;
            private ImageView ivHotSale;
            private View lineView;

            public ViewHolder(View view) {
                super(view);
                ivHotSale = (ImageView) view.findViewById(R.id.ivHotSale);
                tvName = (TextView) view.findViewById(R.id.tvName);
                lineView = view.findViewById(R.id.lineView);
                tvBuyType = (TextView) view.findViewById(R.id.tvBuyType);
            }
        }

    }

    /**
     * Binds the vertical sub-menu. Each badge sums the cart quantities whose MaterTypeID equals
     * the entry's, and the entry at SELECTPOSITION_MENU is highlighted.
     */
    public class RecyclerViewMenuAdapter extends RecyclerView.Adapter<RecyclerViewMenuAdapter.ViewHolder> {

        private LayoutInflater mLayoutInflater;
        private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener;

        public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
            this.mOnRecyclerViewItemClickListener = listener;
        }

        public RecyclerViewMenuAdapter(Context context) {
            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            View view = mLayoutInflater.inflate(R.layout.mater_menu_item, parent, false);
            //返回一个Holder
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {

            BasMaterTypeData data = mListMenuData.get(position);

            int num = 0;
            if (mBuyData != null && mBuyData.size() > 0) {
                Set entry = mBuyData.entrySet();
                Iterator itr = entry.iterator();
                while (itr.hasNext()) {
                    Map.Entry<String, BasMaterielData> maps = (Map.Entry<String, BasMaterielData>) itr.next();
                    BasMaterielData basMaterielData = maps.getValue();
                    //计算每菜种下的选货数量
                    if (basMaterielData.MaterTypeID.equals(data.MaterTypeID) && basMaterielData.loc_buy > 0) {
                        num += basMaterielData.loc_buy;
                    }
                }
            }
            if (num > 0) {
                holder.tvBuyType.setVisibility(View.VISIBLE);
                holder.tvBuyType.setText(num + "");
            } else {
                holder.tvBuyType.setVisibility(View.INVISIBLE);
            }

            holder.tvName.setText(data.MaterTypeName);
            TextPaint tp = holder.tvName.getPaint();
            if (holder.getLayoutPosition() == SELECTPOSITION_MENU) {
                holder.llType.setBackgroundColor(getResources().getColor(R.color.white));
                holder.lineView.setVisibility(View.VISIBLE);
                holder.tvName.setTextColor(getResources().getColor(R.color.top_bg_color));
                tp.setFakeBoldText(true);
            } else {
                holder.llType.setBackgroundColor(getResources().getColor(R.color.colorBg));
                holder.lineView.setVisibility(View.INVISIBLE);
                holder.tvName.setTextColor(getResources().getColor(R.color.color_text_main));
                tp.setFakeBoldText(false);
            }

            setOnListtener(holder);
        }

        protected void setOnListtener(final RecyclerView.ViewHolder holder) {
            if (mOnRecyclerViewItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        final int layoutPosition = holder.getLayoutPosition();
                        mOnRecyclerViewItemClickListener.onItemClick(holder.itemView, layoutPosition);
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        final int layoutPosition = holder.getLayoutPosition();
                        mOnRecyclerViewItemClickListener.onItemLongClick(holder.itemView, layoutPosition);
                        return true;
                    }
                });

            }
        }

        @Override
        public int getItemCount() {
            return mListMenuData.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            LinearLayout llType;
            TextView tvName, tvBuyType;
            View lineView;

            public ViewHolder(View view) {
                super(view);
                llType = (LinearLayout) view.findViewById(R.id.llType);
                lineView = view.findViewById(R.id.lineView);
                tvName = (TextView) view.findViewById(R.id.tvName);
                tvBuyType = (TextView) view.findViewById(R.id.tvBuyType);
            }
        }

    }

    /**
     * Binds plan-order cards for either list. type 1 shows the order label and 2 the discount
     * label. Each card gets a new DgMaterAdapter for its lines and shows the header totals kept by
     * freshDgPrice.
     */
    public class RecyclerViewDgAdapter extends RecyclerView.Adapter<RecyclerViewDgAdapter.ViewHolder> {

        private List<DgOrderHeader> dgList;
        private LayoutInflater mLayoutInflater;
        private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener;
        private int type;

        public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
            this.mOnRecyclerViewItemClickListener = listener;
        }

        public RecyclerViewDgAdapter(Context context, List<DgOrderHeader> list, int type) {
            this.dgList = list;
            mLayoutInflater = LayoutInflater.from(context);
            this.type = type;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mLayoutInflater.inflate(R.layout.dg_list_item, parent, false);
            //返回一个Holder
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {

            // Uses the adapter position, which the card's line adapter and its expand toggle also
            // capture.
            final int layoutPosition = holder.getAdapterPosition();
            final DgOrderHeader obj = dgList.get(layoutPosition);
            holder.tvDgTitle.setText(StrUtil.nullToStr(obj.fbookname));
            holder.tvDgCode.setText(StrUtil.nullToStr(obj.OrderNo));
            // The balance row is shown only when the header has isbalvisible 1.
            if (obj.isbalvisible == 1) {
                holder.llBalance.setVisibility(View.VISIBLE);
                holder.tvDgAmount.setText("¥" + StrUtil.formatDoubleStr(Double.valueOf(obj.balance), "0.00"));
            } else {
                holder.llBalance.setVisibility(View.GONE);
            }

            DgMaterAdapter adapter = new DgMaterAdapter(layoutPosition, obj, obj.materList, holder);
            holder.lvMater.setAdapter(adapter);
            // The flag is recomputed on each bind: it is true when any entry in mDgMap carries
            // this order's OrderID.
            obj.isCheck = false;

            if (mDgMap != null) {
                //遍历所有购物车中的明细，判断是否有属于当前单据的明细，默认没有选择
                for (DgOrderLine dgLine : mDgMap.values()) {
                    if (dgLine.OrderID.equals(obj.OrderID)) {
                        obj.isCheck = true;
                        break;
                    }
                }
            }

            if (obj.isCheck) {
                holder.ivFlag.setVisibility(View.VISIBLE);
            } else {
                holder.ivFlag.setVisibility(View.GONE);
            }

            if (type == 1) {
                holder.tvDg.setVisibility(View.VISIBLE);
                holder.tvZk.setVisibility(View.GONE);
            } else {
                holder.tvDg.setVisibility(View.GONE);
                holder.tvZk.setVisibility(View.VISIBLE);
            }

            if (obj.isOpen) {
                holder.llDetail.setVisibility(View.VISIBLE);
                holder.tvOpen.setText("收起");
                holder.ivOpen.setImageResource(R.drawable.arrow_up1);
            } else {
                holder.llDetail.setVisibility(View.GONE);
                holder.tvOpen.setText("展开");
                holder.ivOpen.setImageResource(R.drawable.arrow_down1);
            }

            holder.llOpen.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Flips the expanded state stored on the header and rebinds only this card.
                    obj.isOpen = !obj.isOpen;
                    mDgAdapter.notifyItemChanged(layoutPosition);
                }

            });

            holder.tvAllPrice.setText("¥" + StrUtil.formatDoubleStr(Double.valueOf(obj.materAmount), "0.00"));
            holder.tvYhPrice.setText("-¥" + StrUtil.formatDoubleStr(Double.valueOf(obj.discAmount), "0.00"));
            holder.tvTotalPrice.setText("¥" + StrUtil.formatDoubleStr(Double.valueOf(obj.totalAmount), "0.00"));

            setOnListtener(holder);
        }

        protected void setOnListtener(final RecyclerView.ViewHolder holder) {
            if (mOnRecyclerViewItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        final int layoutPosition = holder.getLayoutPosition();
                        mOnRecyclerViewItemClickListener.onItemClick(holder.itemView, layoutPosition);
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        final int layoutPosition = holder.getLayoutPosition();
                        mOnRecyclerViewItemClickListener.onItemLongClick(holder.itemView, layoutPosition);
                        return true;
                    }
                });

            }
        }

        @Override
        public int getItemCount() {
            return dgList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            private ListView lvMater;
            private TextView tvOpen, tvDgAmount, tvDgCode, tvDgTitle, tvAllPrice,
                    tvYhPrice, tvTotalPrice, tvDg, tvZk;
            private LinearLayout llOpen, llDetail, llBalance;
            private ImageView ivOpen, ivFlag;

            public ViewHolder(View view) {
                super(view);
                tvDgTitle = (TextView) view.findViewById(R.id.tvDgTitle);
                llBalance = (LinearLayout) view.findViewById(R.id.llBalance);
                tvDgAmount = (TextView) view.findViewById(R.id.tvDgAmount);
                tvDgCode = (TextView) view.findViewById(R.id.tvDgCode);
                llOpen = (LinearLayout) view.findViewById(R.id.llOpen);
                tvOpen = (TextView) view.findViewById(R.id.tvOpen);
                ivOpen = (ImageView) view.findViewById(R.id.ivOpen);
                llDetail = (LinearLayout) view.findViewById(R.id.llDetail);
                lvMater = (ListView) view.findViewById(R.id.lvMater);
                tvAllPrice = (TextView) view.findViewById(R.id.tvAllPrice);
                tvYhPrice = (TextView) view.findViewById(R.id.tvYhPrice);
                tvTotalPrice = (TextView) view.findViewById(R.id.tvTotalPrice);
                ivFlag = (ImageView) view.findViewById(R.id.ivFlag);
                tvDg = (TextView) view.findViewById(R.id.tvDg);
                tvZk = (TextView) view.findViewById(R.id.tvZk);
            }
        }
    }
}
