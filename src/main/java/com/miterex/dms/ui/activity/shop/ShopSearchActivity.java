/*
 * Lets the user search the local product table, set units and quantities, and hand the chosen set
 * back to the calling screen. initView reads the intent, may first download dealer or vehicle
 * stock, then opens the keyword screen; a result code of 100 runs searchData, which builds a
 * parameterised query from moduleIndex and keyword and fills materList for contentAdapt. Each
 * row's convert re-derives its price from price-policy tiers and the matching entry of spList, the
 * shared selection that every quantity and unit control edits through refMaterielBuyNum.
 * freshBarPrice recomputes the bottom totals after each change, and tvCommit returns spList.
 */
package com.miterex.dms.ui.activity.shop;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseMaterPromotion;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BasePricePolicy;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.BaseSalePromotion;
import com.miterex.dms.model.BaseValue;
import com.miterex.dms.model.DriveAttribute;
import com.miterex.dms.model.InventoryRecordModel;
import com.miterex.dms.model.TMSCarLoadStock;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.model.sjdd.MaterStockData;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.BasMaterielDataByRecent;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.ui.Data.ShopNorm;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.activity.common.KeySearchMainAct;
import com.miterex.dms.ui.adapter.BaseListAdapter;
import com.miterex.dms.ui.fragment.PictureGalleryMainAct;
import com.miterex.dms.ui.widget.RecyclerLinearLayoutManager;
import com.miterex.dms.ui.widget.ShopPlusView;
import com.miterex.dms.ui.widget.VerticalDrawerLayout;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.SharedPreferencesUtil;
import com.miterex.dms.util.UtilMenTen;
import com.miterex.dms.util.UtilPopWindown;
import com.miterex.dms.util.Utils;
import com.miterex.dms.util.adapt.CommonAdapter;
import com.miterex.dms.util.adapt.base.ViewHolder;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.StrUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class ShopSearchActivity extends HzBaseActivity {
    /**
     * Both come from intent extras, with defaults 0 and -1. searchData passes them to
     * ShopSelectActivity's helpers to decide whether customer-specific product SQL is used.
     * txtTopBase 203 also puts every row into checkbox selection mode. Values 101, 102, 103 and
     * 301 change pricing and attribute handling in convert.
     */
    private int txtTopMoudle, txtTopBase;
    /**
     * Read from the "moduleIndex" extra, default 0. It picks the sales categories searched, the
     * LineType stamped on rows, the price type used for policy lookup, which stock download runs
     * first and which price path each row takes. Prefixed with "xzsp", it becomes the moduleId
     * sent to the keyword screen.
     */
    private int moduleIndex;
    private ImageView ivBack, ivClear,ivSwitch;
    private TextView tvKey;
    private RecyclerView listView;
    private BaseListAdapter<BasMaterielData> adapter;

    private TextView tvMaterType; // 商品种类数
    private TextView tvMaterTotal; // 商品总数量
    private LinearLayout llHj; // 商品总金额
    private TextView tvMaterAmount; // 商品总金额
    private TextView tvCommit;
    /**
     * The working selection. It is seeded from the "list" extra, changed by the quantity and unit
     * controls, read by freshBarPrice for the totals and returned as the "list" extra on commit.
     * refMaterielBuyNum appends an entry only when no entry with the same MaterID is found, and
     * removes entries whose quantity drops to zero.
     */
    private List<BasMaterielData> spList = new ArrayList<>();
    private RelativeLayout empty;
    private LinearLayout llBottom;
    /**
     * Set once in initView: forced true for moduleIndex 11, forced false for 1008, otherwise true
     * only when the "AppCheckInventory" config value is exactly "1". It decides whether stock is
     * downloaded first and whether stock figures are shown on rows.
     */
    private boolean AppCheckInventory; // 是否需要校验配送商可用库存
    /**
     * Set once in initView before any row is bound. It is false for moduleIndex 12 and 1008. For
     * 11 and 13 it follows the "IsShowPurPrice" config value, and for every other module it
     * follows "IsShowPrice", true only for the string "1".
     */
    private boolean IsShowPrice; // 是否显示价格 0不显示，1显示
    /**
     * Filled by getTMSStockData before the first search. searchData copies box, small and total
     * stock plus attributes from it onto matching rows when moduleIndex is 4.
     */
    private ArrayList<TMSCarLoadStock> mTMSStock; // 正常发货销售库存
    /**
     * Filled by getDMSStockData from the server's DMS_StockDetail rows. searchData copies BoxNum
     * and BottleNum from the first entry with a matching MaterID.
     */
    private ArrayList<BasMaterielData> mStockData;
    /**
     * Keyed by MaterID and built only when vehicle stock is non-empty. In moduleIndex 4 a product
     * is listed only if this map holds its MaterID, so a null map hides every row.
     */
    private LinkedHashMap<String, TMSCarLoadStock> mTMSStockMap;
    /**
     * Keyed by MaterID and built only for moduleIndex 11 with non-empty stock. In that module a
     * product is listed only when present here, so products without a stock line never appear.
     */
    private LinkedHashMap<String, BasMaterielData> mDMSStockMap;
    private String CustTypeID; // 经销商类型ID
    private String customerId;
    /**
     * Filled only in the txtTopBase 203 branch of searchData, mapping each BaseValue id to its
     * name. convert shows that name as the row's stock text.
     */
    private HashMap<String, String> kcMap=new HashMap<>();

    private BaseListAdapter.OnGetView<BasMaterielData> onGetView = new BaseListAdapter.OnGetView<BasMaterielData>() {
        @Override
        public View onGetView(Context context, int position, final BasMaterielData obj, View convertView) {
            BasMaterielData tempData = null;
            View view;
            final ContentViewHolder holder;
            if (convertView == null) {
                view = View.inflate(ShopSearchActivity.this, R.layout.mater_select_search, null);
                holder = new ContentViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ContentViewHolder) convertView.getTag();
                view = convertView;
            }
            holder.setPos(position);
            if (moduleIndex == 1 || moduleIndex == 2 || moduleIndex == 4 || moduleIndex == 5 || moduleIndex == 0) {
                obj.LineType = obj.SalesCategoryID == 71 ? 17 : 11;
            } else if (moduleIndex == 7 || moduleIndex == 8) { // 低库存&大库存轮询
                obj.LineType = 58;
            } else if (moduleIndex == 9 || moduleIndex == 29) { // 创建出库单&推荐订单
                obj.LineType = 158;
            } else if (moduleIndex == 10) { // 代替业务
                obj.LineType = 12;
            } else if (moduleIndex == 13) { // 采购
                obj.LineType = 11;
            }
            if (spList.size() > 0) {
                for (int i = 0; i < spList.size(); i++) {
                    if (obj.MaterID.equals(spList.get(i).MaterID)) {
                        tempData = spList.get(i);
                        obj.loc_buy = tempData.loc_buy;
                        obj.isSmall = tempData.isSmall;
                    }
                }
            }
            if (moduleIndex != 0 && moduleIndex != 11 && moduleIndex != 10 && moduleIndex != 12 && moduleIndex != 1008 && moduleIndex != 13) {
                freshPricePolicy(obj);
            }
            if (tempData != null) {
                tempData.Pricepolicy = obj.Pricepolicy;
            }
            holder.tvMaterName.setText(StrUtil.nullToStr(obj.MaterName));
            holder.tvMaterCode.setText(StrUtil.nullToStr(obj.MaterCode));
            holder.tvMaterGg.setText("1x" + StrUtil.formatDoubleStr(obj.ConFactor, "0"));
            if (moduleIndex == 1 || moduleIndex == 11) { // 经销商订货
                if (AppCheckInventory) {
                    holder.llStock.setVisibility(View.VISIBLE);
                    holder.tvBaseNum.setText(obj.BoxNum + "");
                    holder.tvBaseUnit.setText(StrUtil.nullToStr(obj.BasicUnitName));
                    if (obj.BottleNum == 0) {
                        holder.tvSmallNum.setVisibility(View.GONE);
                        holder.tvSmallUnit.setVisibility(View.GONE);
                    } else {
                        holder.tvSmallNum.setVisibility(View.VISIBLE);
                        holder.tvSmallUnit.setVisibility(View.VISIBLE);
                        holder.tvSmallNum.setText(obj.BottleNum + "");
                        holder.tvSmallUnit.setText(StrUtil.nullToStr(obj.SmallestUnitName));
                    }
                } else {
                    holder.llStock.setVisibility(View.INVISIBLE);
                }
            } else if (moduleIndex == 4) {
                holder.llStock.setVisibility(View.VISIBLE);
                holder.tvBaseNum.setText(obj.BoxNum + "");
                holder.tvBaseUnit.setText(StrUtil.nullToStr(obj.BasicUnitName));
                if (obj.BottleNum == 0) {
                    holder.tvSmallNum.setVisibility(View.GONE);
                    holder.tvSmallUnit.setVisibility(View.GONE);
                } else {
                    holder.tvSmallNum.setVisibility(View.VISIBLE);
                    holder.tvSmallUnit.setVisibility(View.VISIBLE);
                    holder.tvSmallNum.setText(obj.BottleNum + "");
                    holder.tvSmallUnit.setText(StrUtil.nullToStr(obj.SmallestUnitName));
                }
            } else {
                holder.llStock.setVisibility(View.GONE);
            }
            DMSImg.create().loadImage(ShopSearchActivity.this, holder.ivMaterIcon, R.drawable.goods, DMSImg.getImgUrlPath(), obj.ThumbnailMaterPhotoURL);
            holder.ivMaterIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PictureGalleryMainAct.showOnePhoto(activity, obj.ThumbnailMaterPhotoURL);
                }
            });
            if (obj.isProm) {
                holder.ivMaterProm.setVisibility(View.VISIBLE);
                holder.ivMaterProm.setImageResource(R.drawable.promotion);
            } else {
                holder.ivMaterProm.setVisibility(View.GONE);
            }
            holder.tvBaseLabel.setText(StrUtil.nullToStr(obj.BasicUnitName));
            if (obj.SalesCategoryID == 71) {
                holder.tvSmallLabel.setVisibility(View.GONE);
            } else {
                holder.tvSmallLabel.setVisibility(View.VISIBLE);
                holder.tvSmallLabel.setText(StrUtil.nullToStr(obj.SmallestUnitName));
            }
            if (obj.isSmall == 1) {
                holder.tvSmallLabel.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_blue));
                holder.tvSmallLabel.setTextColor(getResources().getColor(R.color.white));
                holder.tvBaseLabel.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_gray));
                holder.tvBaseLabel.setTextColor(getResources().getColor(R.color.color_text_sub));
            } else {
                holder.tvBaseLabel.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_blue));
                holder.tvBaseLabel.setTextColor(getResources().getColor(R.color.white));
                holder.tvSmallLabel.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_gray));
                holder.tvSmallLabel.setTextColor(getResources().getColor(R.color.color_text_sub));
            }
            if (obj.yhPrice == null) {
                if (moduleIndex == 0 || moduleIndex == 11) {
                    if (obj.isSmall == 1) {
                        obj.yhPrice = obj.SmallPrice;
                    } else {// 整箱
                        obj.yhPrice = obj.SalePrice;
                    }
                } else if (moduleIndex == 13) {
                    if (obj.isSmall == 1) {//小单位
                        obj.yhPrice = obj.SmallPriceByCg;
                    } else {//箱单位
                        obj.yhPrice = obj.PurchPrice;
                    }
                } else if (moduleIndex == 10) {
                    obj.yhPrice = StrUtil.formatDouble(0, "0.00");
                    obj.SalePrice = 0.0;
                    obj.SmallPrice = 0.0;
                }
            }
            if (IsShowPrice) {
                holder.tvCurrPrice.setVisibility(View.VISIBLE);
                holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(obj.yhPrice, "#,##0.00")); // 优惠价格
            } else {
                holder.tvCurrPrice.setVisibility(View.INVISIBLE);
            }
            if (TextUtils.isEmpty(obj.Pricepolicy)) {
                holder.tvOringinPrice.setVisibility(View.GONE);
            } else if (IsShowPrice) {
                holder.tvOringinPrice.setVisibility(View.VISIBLE);
                holder.tvOringinPrice.setText("¥" + StrUtil.formatDoubleStr(obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice, "#,##0.00")); // 商品原价
                holder.tvOringinPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);// 中划线
            } else {
                holder.tvOringinPrice.setVisibility(View.GONE);
            }
            holder.tvBaseLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getPos();
                    if (pos == -1) {
                        return;
                    }
                    BasMaterielData cur = materList.get(pos);
                    if (cur.SalesCategoryID != 71 && 1 != cur.IsPLANOrder) { // 账期商品、计划订单商品
                        cur.isModify = false;
                        cur.isEditMater = false;
                        cur.isSmall = 0;
                        if (spList.size() > 0) {
                            for (int i = 0; i < spList.size(); i++) {
                                if (cur.MaterID.equals(spList.get(i).MaterID)) {
                                    BasMaterielData tempData = spList.get(i);
                                    tempData.isSmall = 0;
                                    tempData.isEditMater = false;
                                    tempData.yhPrice = moduleIndex == 13 ? tempData.PurchPrice : tempData.SalePrice;
                                    tempData.mBasPrice = tempData.yhPrice;
                                    tempData.mSmalPrice = cur.yhPrice / cur.ConFactor;
                                    tempData.allDgDiscount = tempData.basDgDiscount * tempData.loc_buy;
                                    spList.set(i, tempData);
                                    cur.yhPrice = tempData.yhPrice;
                                    cur.mBasPrice = tempData.mBasPrice;
                                    cur.mSmalPrice = tempData.mSmalPrice;
                                    break;
                                }
                            }
                        } else {
                            cur.yhPrice = moduleIndex == 13 ? cur.PurchPrice : cur.SalePrice;
                        }
                        adapter.notifyDataSetChanged();
                        freshBarPrice();
                    }
                }
            });
            holder.tvSmallLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getPos();
                    if (pos == -1) {
                        return;
                    }
                    BasMaterielData cur = materList.get(pos);
                    if (cur.SalesCategoryID != 71 && 1 != cur.IsPLANOrder) { // 账期商品、计划订单商品
                        cur.isModify = false;
                        cur.isEditMater = false;
                        cur.isSmall = 1;
                        BigDecimal f_conFactor = StrUtil.nullToBigDecimal(cur.ConFactor);
                        if (spList.size() > 0) {
                            for (int i = 0; i < spList.size(); i++) {
                                if (cur.MaterID.equals(spList.get(i).MaterID)) {
                                    BasMaterielData tempData = spList.get(i);
                                    tempData.isSmall = 1;
                                    tempData.isEditMater = false;
                                    tempData.yhPrice = moduleIndex == 13 ? tempData.SmallPriceByCg
                                            : StrUtil.nullToDouble(StrUtil.nullToBigDecimal(tempData.SalePrice).divide(f_conFactor, 6, 4));
                                    tempData.mBasPrice = tempData.yhPrice * cur.ConFactor;
                                    tempData.mSmalPrice = tempData.yhPrice;
                                    tempData.allDgDiscount = tempData.smalDgDiscount * tempData.loc_buy;
                                    spList.set(i, tempData);
                                    cur.yhPrice = tempData.yhPrice;
                                    cur.mBasPrice = tempData.mBasPrice;
                                    cur.mSmalPrice = tempData.mSmalPrice;
                                }
                            }
                        } else {
                            cur.yhPrice = moduleIndex == 13 ? cur.SmallPriceByCg
                                    : StrUtil.nullToDouble(StrUtil.nullToBigDecimal(cur.SalePrice).divide(f_conFactor, 6, 4));
                        }
                        adapter.notifyDataSetChanged();
                        freshBarPrice();
                    }
                }
            });
            if (obj.EnableAttribute == 1) {
                holder.shop_pop_line.setVisibility(View.VISIBLE);
                holder.shop_plus.setCanEdit(false);
            } else {
                holder.shop_pop_line.setVisibility(View.GONE);
                holder.shop_plus.setCanEdit(true);
            }
            holder.shop_plus.setEditText(obj.loc_buy);
            holder.shop_plus.setEditAction();
            final UtilPopWindown popWindown = new UtilPopWindown();
            popWindown.setOnChoiceItemListener(new UtilPopWindown.OnItemChoiceListener() {
                @Override
                public void onSelected(int num, BasMaterielData data) {
                    if (holder.getPos() == -1) {
                        return;
                    }
                    refMaterielBuyNum(data, num, false);
                    if (moduleIndex != 0 && moduleIndex != 11 && moduleIndex != 10 && moduleIndex != 12 && moduleIndex != 1008 && moduleIndex != 13) {
                        freshPricePolicy(data);
                    }
                    holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(data.yhPrice, "#,##0.00")); // 优惠价格
                    if (TextUtils.isEmpty(data.Pricepolicy)) {
                        holder.tvOringinPrice.setVisibility(View.GONE);
                    } else {
                        holder.tvOringinPrice.setVisibility(View.VISIBLE);
                        holder.tvOringinPrice.setText("¥" + StrUtil.formatDoubleStr(data.isSmall == 1 ? data.SmallPrice : data.SalePrice, "#,##0.00")); // 商品原价
                        holder.tvOringinPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);// 中划线
                    }
                    freshBarPrice();
                    adapter.notifyDataSetChanged();
                }
            });
            holder.shop_pop_line.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null == obj.AttList || obj.AttList.size() <= 0) {
                        obj.AttList = ShopNorm.getListNorm(obj.MaterID);
                        popWindown.showNormChoice(activity, obj, IsShowPrice, CustTypeID, customerId, moduleIndex, getIntent().getIntExtra("isZt", 1));
                    } else {
                        popWindown.showNormChoice(activity, obj, IsShowPrice, CustTypeID, customerId, moduleIndex, getIntent().getIntExtra("isZt", 1));
                    }
                }
            });
            holder.shop_plus.setOnTextChange(new ShopPlusView.OnTextChange() {
                @Override
                public void editChange(int num) {
                    refMaterielBuyNum(obj, num, false);
                    if (moduleIndex != 0 && moduleIndex != 11 && moduleIndex != 10 && moduleIndex != 12 && moduleIndex != 1008 && moduleIndex != 13) {
                        freshPricePolicy(obj);
                    }
                    holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(obj.yhPrice, "#,##0.00")); // 优惠价格
                    if (TextUtils.isEmpty(obj.Pricepolicy)) {
                        holder.tvOringinPrice.setVisibility(View.GONE);
                    } else {
                        holder.tvOringinPrice.setVisibility(View.VISIBLE);
                        holder.tvOringinPrice.setText("¥" + StrUtil.formatDoubleStr(obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice, "#,##0.00")); // 商品原价
                        holder.tvOringinPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);// 中划线
                    }
                    freshBarPrice();
                    adapter.notifyDataSetChanged();
                }
            });
            holder.shop_plus.setOnCutAddAction(new ShopPlusView.OnCutAddAction() {
                @Override
                public void cutAction() {
                    refMaterielBuyNum(obj, -1, true);
                }

                @Override
                public void addAction() {
                    refMaterielBuyNum(obj, 1, true);
                }
            });
            setOnListtener(holder);
            return view;
        }

        protected void setOnListtener(ContentViewHolder holder) {
        }
    };

    /**
     * Sets up the status bar right after the base activity's creation. The screen's own setup
     * lives in initView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.initStatusBar(this, 2, false);
    }
    /**
     * When true, searchData drops rows with zero box and zero small stock, except SalesCategoryID
     * 71. It is restored from the "isShowHasBoxNum" preference only when moduleIndex is 1; in
     * other modules it starts false but can still be toggled.
     */
    private boolean isShowHasBoxNum; //是否过滤显示有库存的产品

    /**
     * Order matters here. Extras and config flags are read first because IsShowPrice decides the
     * totals bar and AppCheckInventory decides the start path. listener() must run before any
     * search, because searchData hands materList to contentAdapt, which listener() creates. The
     * stock download, when needed, finishes before goSearch, so the first searchData can merge
     * stock into the rows.
     */
    @Override
    public void initView() {
        txtTopBase = getIntent().getIntExtra("txtTopBase", 0);
        txtTopMoudle = getIntent().getIntExtra("txtTopMoudle", -1);
        moduleIndex = getIntent().getIntExtra("moduleIndex", 0);
        customerId = getIntent().getStringExtra("customerId");
        // The caller must pass a "list" extra holding a collection of BasMaterielData. Its entries
        // become the initial selection, so rows already chosen on the previous screen show their
        // quantity and unit again.
        Collection<BasMaterielData> _spList = (Collection<BasMaterielData>) getIntent().getSerializableExtra("list");
        spList.addAll(_spList);
        if (moduleIndex == 11) { // 经销商订单,强制开启库存校验
            AppCheckInventory = true;
        } else if(moduleIndex==1008){
            //移动点卖无需配送商库存
            AppCheckInventory = false;
        }else {
            // Any config value other than the exact string "1", including a missing one, leaves
            // inventory checking off.
            AppCheckInventory = "1".equals(ConfigData.getConfigValue("AppCheckInventory")) ? true : false;
        }
        // With prices hidden, llHj is hidden below, and freshBarPrice still runs but its amount is
        // never seen.
        if (moduleIndex == 12||moduleIndex==1008) { // 移库无需获取价格
            IsShowPrice = false;
        } else {
            if (moduleIndex == 11 || moduleIndex == 13) { // 经销商订货&采购，取采购价格
                IsShowPrice = "1".equals(ConfigData.getConfigValue("IsShowPurPrice")) ? true : false;
            } else {
                IsShowPrice = "1".equals(ConfigData.getConfigValue("IsShowPrice")) ? true : false;
            }
        }
        CustTypeID = getIntent().getStringExtra("CustTypeID");
        // Prices of recently bought products keyed by MaterID. searchData uses them to override
        // sale and purchase prices when an entry exists.
        mRecentData = (HashMap<String, BasMaterielDataByRecent>) getIntent().getSerializableExtra("mRecentData");

        // Created once and handed to contentAdapt in listener(). searchData clears and refills
        // this same instance rather than replacing it, so the adapter and the click handlers that
        // index into it keep seeing current data.
        materList = new ArrayList<>();
        ivBack = (ImageView) findViewById(R.id.ivBack);
        tvKey = (TextView) findViewById(R.id.tvKey);
        ivClear = (ImageView) findViewById(R.id.ivClear);
        listView = (RecyclerView) findViewById(R.id.list);
        listView.setLayoutManager(new RecyclerLinearLayoutManager(this, RecyclerView.VERTICAL, false));
        tvMaterType = (TextView) findViewById(R.id.tvMaterType);
        tvMaterTotal = (TextView) findViewById(R.id.tvMaterTotal);
        llHj = (LinearLayout) findViewById(R.id.llHj);
        if(IsShowPrice) {
            llHj.setVisibility(View.VISIBLE);
        } else {
            llHj.setVisibility(View.GONE);
        }

        tvMaterAmount = (TextView) findViewById(R.id.tvMaterAmount);
        tvCommit = (TextView) findViewById(R.id.tvCommit);
        empty = (RelativeLayout) findViewById(R.id.empty);
        llBottom = (LinearLayout) findViewById(R.id.llBottom);
        // The drawer holds the filter panel. Both the filter button and the stock switch toggle it
        // through showFilterWindow.
        drawerLayout = (VerticalDrawerLayout) findViewById(R.id.drawerlayout);
        llFilter=(LinearLayout)findViewById(R.id.llFilter);
        llFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilterWindow();
            }
        });
        ivSwitch = (ImageView) findViewById(R.id.ivSwitch);
        // The preference is stored as the string "true" or "false" by the switch handler below.
        // Only moduleIndex 1 restores it, and only then does the icon start in the on state.
        if(moduleIndex==1&& "true".equals(SharedPreferencesUtil.getValue("isShowHasBoxNum"))){
            isShowHasBoxNum = true;
            ivSwitch.setImageResource(R.drawable.icon_switch_on);
        }
        // Toggles the drawer, flips the stock filter, stores the new value as a string preference,
        // updates the icon and reruns searchData. The rows are then rebuilt with the current
        // keyword.
        ivSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilterWindow();
                isShowHasBoxNum=!isShowHasBoxNum;
                SharedPreferencesUtil.saveValue("isShowHasBoxNum",isShowHasBoxNum+"");
                if(isShowHasBoxNum){
                    ivSwitch.setImageResource(R.drawable.icon_switch_on);
                }else{
                    ivSwitch.setImageResource(R.drawable.icon_switch_off);
                }
                searchData();
            }
        });
        // moduleIndex 1008 hides the total-quantity block, because freshBarPrice counts base and
        // small units together there.
        if(moduleIndex==1008){
            findViewById(R.id.llMaterTotal).setVisibility(View.GONE);
        }
        listener();
        // Chooses how the screen starts. Modules 1 and 11 with inventory checking first download
        // dealer stock, module 4 first downloads vehicle stock, and every other case opens the
        // keyword screen straight away. Both downloads call goSearch only on success.
        if ((moduleIndex == 1 || moduleIndex == 11) && AppCheckInventory) {
            getDMSStockData(); // 经销商库存
        } else if (moduleIndex == 4) {
            getTMSStockData(); // 专用车辆库存
        } else {
            goSearch();
        }
    }

    private LinearLayout llFilter;
    private VerticalDrawerLayout drawerLayout;

    /**
     * Opens the drawer when it is closed and closes it when it is open, so repeated calls
     * alternate.
     */
    private void showFilterWindow() {
        if(drawerLayout.isDrawerOpen()){
            drawerLayout.closeDrawer();
        }else{
            drawerLayout.openDrawerView();
        }
    }

    /**
     * Posts a DMS_StockDetail request for the current customer and the "WarehouseID" extra, both
     * passed through StrUtil.nullToStr. On success it stores the rows in mStockData, builds
     * mDMSStockMap for moduleIndex 11 and then opens the keyword screen. Any failure only shows a
     * toast and goSearch is not called, so no product list is produced.
     */
    private void getDMSStockData() {
        String url = DMSGlobalService.getAPIPageDownload(this);
        BaseReqModel _model = DMSGlobalService.createLoginBaseReqModel(
                new TableModel[]{new TableModel("DMS_StockDetail")
                        .addParams("CustomerID", StrUtil.nullToStr(customerId))
                        .addParams("WarehouseID", StrUtil.nullToStr(getIntent().getStringExtra("WarehouseID")))
                });
        Gson gson = new GsonBuilder().create();
        String jsonDic = gson.toJson(_model);
        Log.i("ok", "body:" + jsonDic);
        DMSAsynTask.create(ShopSearchActivity.this)
                .addLoginComm()
                .setParameter(url)
                .setParameterBody(jsonDic)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult result) {

                    }

                    @Override
                    public void processing(DataResult result) {
                        // Runs on every response, so a drawer left open by the stock switch is
                        // closed before results arrive.
                        if(drawerLayout!=null){
                           drawerLayout.closeDrawer();
                        }
                        // Three checks in turn: the transport result, the second result flag, then
                        // the decoded model's own flag. Each failure shows a message from a
                        // different source: the result info or the model's error message.
                        if (result.isResult()) {
                            Type t = new TypeToken<BaseResModel<MaterStockData>>() {
                            }.getType();
                            Gson gson = new Gson();
                            BaseResModel<MaterStockData> baseResModel = gson.fromJson(result.getDataStr(), t);
                            if (result.isResult2()) {
                                if (baseResModel.isResult()) {
                                    mStockData = (ArrayList<BasMaterielData>) baseResModel.getData().getDMS_StockDetail();
                                    // The map is built only for moduleIndex 11, where it limits
                                    // which products are listed. For moduleIndex 1 the list alone
                                    // is used, to copy stock figures. When MaterIDs repeat, the
                                    // LinkedHashMap keeps the last row.
                                    if (moduleIndex == 11 && mStockData != null && mStockData.size() > 0) {
                                        mDMSStockMap = new LinkedHashMap<>();
                                        for (int i = 0; i < mStockData.size(); i++) {
                                            mDMSStockMap.put(mStockData.get(i).MaterID, mStockData.get(i));
                                        }
                                    }
                                    goSearch();
                                } else {
                                    DialogUtil.showToast(baseResModel.getErrorMsg());
                                }
                            } else {
                                DialogUtil.showToast(result.getInfo());
                            }
                        } else {
                            DialogUtil.showToast(result.getInfo());
                        }
                    }
                })
                .execute("");
    }

    // 获取专用车辆销售库存
    private void getTMSStockData() {
        String url = DMSGlobalService.getAPIDownLoadReport(this);
        BaseReqModel _model = DMSGlobalService.createLoginBaseReqModel(
                new TableModel[]{new TableModel("TMS_CarLoad_stock20")
                        .addParams("DriverId", TrSetData.USER_ID)
                });
        Gson gson = new GsonBuilder().create();
        String jsonDic = gson.toJson(_model);
        Log.i("ok", "body:" + jsonDic);
        DMSAsynTask.create(ShopSearchActivity.this)
                .addLoginComm()
                .setParameter(url)
                .setParameterBody(jsonDic)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult result) {

                    }

                    @Override
                    public void processing(DataResult result) {
                        if(drawerLayout!=null){
                            drawerLayout.closeDrawer();
                        }
                        if (result.isResult()) {
                            DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType());
                            BaseResModel<BaseModel> baseResModel = (BaseResModel) result.getDatas();
                            if (result.isResult2()) {
                                if (baseResModel.isResult()) {
                                    BaseModel baseModel = baseResModel.getData();
                                    InventoryRecordModel inventoryRecordModel = baseModel.getTMS_CarLoad_stock20();
                                    if (inventoryRecordModel != null) {
                                        mTMSStock = (ArrayList<TMSCarLoadStock>) inventoryRecordModel.Table1;
                                    }
                                    // Attributes come from the second table of the same record.
                                    // When the record is missing, both stock and attributes stay
                                    // unset.
                                    List<DriveAttribute> mStoreAttr = inventoryRecordModel != null ? inventoryRecordModel.Table2 : null;
                                    if (null != mTMSStock && mTMSStock.size() > 0) {
                                        mTMSStockMap = new LinkedHashMap<>();
                                        for (int i = 0; i < mTMSStock.size(); i++) {
                                            // For each stock line it scans every attribute row and
                                            // collects those with the same MaterID. The cost is
                                            // stock rows times attribute rows. Attributes are
                                            // assigned only when the attribute table is non-empty;
                                            // otherwise each line keeps what it was decoded with.
                                            if (mStoreAttr != null && mStoreAttr.size() > 0) {
                                                List<DriveAttribute> driveAttrList = new ArrayList<>();
                                                for (int j = 0; j < mStoreAttr.size(); j++) {
                                                    if (mStoreAttr.get(j).MaterID.equals(mTMSStock.get(i).MaterID)) {
                                                        driveAttrList.add(mStoreAttr.get(j));
                                                    }
                                                }
                                                mTMSStock.get(i).Attributes = driveAttrList;
                                            }
                                            mTMSStockMap.put(mTMSStock.get(i).MaterID, mTMSStock.get(i));
                                        }
                                    }
                                    goSearch();
                                } else {
                                    DialogUtil.showToast(baseResModel.getErrorMsg());
                                }
                            } else {
                                DialogUtil.showToast(result.getInfo());
                            }
                        } else {
                            DialogUtil.showToast(result.getInfo());
                        }
                    }
                })
                .execute("");
    }

    /**
     * Opens KeySearchMainAct with the current keyword under request code 1001. onActivityResult
     * runs searchData when the result code is 100 and leaves this screen when it is RESULT_OK.
     */
    private void goSearch() {
        Intent intent = new Intent(this, KeySearchMainAct.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isWhite", true);
        bundle.putString("keyValue", StrUtil.nullToStr(tvKey.getText()));
        bundle.putString("moduleId", "xzsp" + moduleIndex);
        intent.putExtras(bundle);
        startActivityForResult(intent, 1001);
    }

    /**
     * Rebuilds materList from the local Bas_Materiel table. The SQL shape comes from moduleIndex,
     * the customer-specific flag, txtTopBase 203 and the keyword. Each row is then enriched with
     * promotion, stock, LineType and recent prices, filtered by the stock maps and the stock
     * switch, and handed to contentAdapt. The totals are recomputed at the end.
     */
    private void searchData() {
        final DBUtil dbUser = TrSetData.getDbUser();
        String keyword = tvKey.getText().toString();
        // The list is emptied first, so a query with no rows leaves the empty view showing.
        if (materList != null) {
            materList.clear();
        }
        String sqlMain = "select * from Bas_Materiel where SalesCategoryID!=0";
        String salesCategoryIds = "11,22";
        String sql = "";
        // 关键字通过参数绑定传入查询
        String[] selectionArgs = null;
        // Maps the module to a comma list that is inserted into an SQL in(...) clause. For
        // example, moduleIndex 4 gives "11,22,71", 7 gives "21,22", 9 gives "31", and 0 keeps the
        // default "11,22". A module not named here, such as 3, gets an empty list.
        if (moduleIndex == 1 || moduleIndex == 2 || moduleIndex == 4 || moduleIndex == 5) { // 经销商订货&退货
            salesCategoryIds = "11,22";
            if (moduleIndex == 1 || moduleIndex == 4) { // 普通订货&专用车辆订货，需要取出账期商品71
                salesCategoryIds = "11,22,71";
            }
        } else if (moduleIndex == 7 || moduleIndex == 8) { // 低库存轮询&大库存轮询
            salesCategoryIds = "21,22";
        } else if (moduleIndex == 9 || moduleIndex == 29) { // 创建出库单&推荐订单
            salesCategoryIds = "31";
        } else if (moduleIndex == 11) { // 经销商订货
            salesCategoryIds = "11";
        } else if (moduleIndex == 10 || moduleIndex == 0 || moduleIndex == 13 || moduleIndex == 201 || moduleIndex == 202) {
            // 保持默认分类
        } else if (moduleIndex == 1008) {
            salesCategoryIds = "11";
        } else {
            salesCategoryIds = "";
        }
        // When the flag is set, a count query (mode 0) first checks whether customer-specific
        // product rows exist. Only if it returns rows is Bas_Materiel joined to the mode-1
        // subquery; otherwise the plain category query is used.
        boolean isSpecialFlag = ShopSelectActivity.useMaterSqlByCustInfoCommFlag(txtTopBase, txtTopMoudle); // 特殊处理标记
        if (isSpecialFlag) {
            Cursor newCursor = dbUser.getRawSql(ShopSelectActivity.getMaterSqlByCustInfoComm(customerId, CustTypeID, txtTopBase, txtTopMoudle, 0), null);
            if (newCursor != null) {
                int cCnt = newCursor.getCount();
                if (cCnt > 0) {
                    sql = "select a.* from Bas_Materiel a join (" +
                            ShopSelectActivity.getMaterSqlByCustInfoComm(customerId, CustTypeID, txtTopBase, txtTopMoudle, 1) + ") b on a.MaterID=b.materid and " + (moduleIndex != 12 ? "a.SalesCategoryID in(" + salesCategoryIds + ")" : "a.SalesCategoryID!=0");
                    // The keyword is bound as three parameters, never concatenated into the SQL.
                    // For example, "abc" becomes "%abc%" for name, code and pinyin code, so any
                    // one field containing it matches.
                    if (keyword != null && keyword.length() > 0) {
                        sql += " and ( a.MaterName like ? or a.MaterCode like ? or a.PinyinCode like ? )";
                        selectionArgs = new String[]{"%" + keyword + "%", "%" + keyword + "%", "%" + keyword + "%"};
                    }
                } else {
                    sql = moduleIndex == 12 ? sqlMain : "select * from Bas_Materiel where SalesCategoryID in(" + salesCategoryIds + ")";
                    if (keyword != null && keyword.length() > 0) {
                        sql += " and ( MaterName like ? or MaterCode like ? or PinyinCode like ? )";
                        selectionArgs = new String[]{"%" + keyword + "%", "%" + keyword + "%", "%" + keyword + "%"};
                    }
                }
                // The count cursor is closed whichever SQL was chosen.
                newCursor.close();
            }
        } else {
            List<String> args = new ArrayList<>();
            // txtTopBase 203 lists only the products passed in the "materInfo" extra. One
            // placeholder is added per value, so three values give "MaterID in (?,?,?)", and their
            // ids go into args ahead of any keyword arguments, matching the placeholder order.
            // Each value's name is also kept in kcMap for the row's stock text.
            if(txtTopBase == 203){
                List<BaseValue> values = (List<BaseValue>) getIntent().getSerializableExtra("materInfo");
                for(BaseValue value: values){
                  if(sql.length()>0){
                      sql+=",";
                  }
                  sql+="?";
                  args.add(StrUtil.nullToStr(value.id));
                  kcMap.put(value.id,value.name);
                }
                sqlMain = "select * from Bas_Materiel where MaterID in (" + sql + ")";
            } else if(moduleIndex==12){
                //移库，不限定配送商的销售分类
            } else {
                sqlMain = "select * from Bas_Materiel where SalesCategoryID in(" + salesCategoryIds + ")";
            }
            // sql is overwritten here. The placeholder text built above has already been folded
            // into sqlMain, and the keyword arguments are appended after the id arguments.
            if (keyword != null && keyword.length() > 0) {
                sql = sqlMain + " and ( MaterName like ? or MaterCode like ? or PinyinCode like ? )";
                args.add("%" + keyword + "%");
                args.add("%" + keyword + "%");
                args.add("%" + keyword + "%");
            } else {
                sql = sqlMain;
            }
            // Without ids or a keyword, selectionArgs stays null and the query has no bound
            // parameters.
            if (!args.isEmpty()) {
                selectionArgs = args.toArray(new String[0]);
            }
        }
        Cursor cursor = dbUser.getRawSql(sql, selectionArgs);
        if (cursor != null) {
            int cCnt = cursor.getCount();
            if (cCnt > 0) {
                BasMaterielData obj = null;
                cursor.moveToFirst();
                do {
                    // moduleIndex 13 reads rows with mode 2 and every other module with mode 1.
                    obj = BasMaterielData.getData(cursor,moduleIndex==13?2:1);
                    // These cases always start a product in the base unit, whatever the row would
                    // otherwise carry.
                    if (moduleIndex == 0 || txtTopBase == 103 || txtTopBase == 301) {
                        obj.isSmall = 0;
                    }
                    // checkIsProm runs its own queries for every product row, so searches in these
                    // modules issue extra queries per result.
                    if (moduleIndex == 1 || moduleIndex == 2 || moduleIndex == 4 || moduleIndex == 5) { // 经销商订货&退货&专用车辆订货
                        obj.isProm = checkIsProm(obj);
                    }
                    // Stock figures are copied from the first downloaded entry with the same
                    // MaterID. Products with no entry keep the values read from the table.
                    if (moduleIndex == 1 || moduleIndex == 11) { // 经销商订货
                        if (AppCheckInventory) {
                            if (null != mStockData && mStockData.size() > 0) {
                                for (int i = 0; i < mStockData.size(); i++) {
                                    BasMaterielData lclStock = mStockData.get(i);
                                    if (lclStock.MaterID.equals(obj.MaterID)) {
                                        obj.BoxNum = lclStock.BoxNum;
                                        obj.BottleNum = lclStock.BottleNum;
                                        break;
                                    }
                                }
                            }
                        }
                    } else if (moduleIndex == 4) { // TMS专用车辆订货
                        if (null != mTMSStock && mTMSStock.size() > 0) {
                            for (int i = 0; i < mTMSStock.size(); i++) {
                                TMSCarLoadStock lclStock = mTMSStock.get(i);
                                if (lclStock.MaterID.equals(obj.MaterID)) {
                                    obj.BoxNum = lclStock.bstocknum;
                                    obj.BottleNum = lclStock.sstocknum;
                                    obj.StockNum = lclStock.StockNum;
                                    obj.Attributes = lclStock.Attributes;
                                    break;
                                }
                            }
                        }
                    }
                    // The same module-to-LineType mapping is applied again in convert, so a row
                    // rebound later gets the same value.
                    if (moduleIndex == 1 || moduleIndex == 2 || moduleIndex == 4 || moduleIndex == 5 || moduleIndex == 0) {
                        obj.LineType = obj.SalesCategoryID == 71 ? 17 : 11;
                    } else if (moduleIndex == 7 || moduleIndex == 8) { // 低库存&大库存轮询
                        obj.LineType = 58;
                    } else if (moduleIndex == 9 || moduleIndex == 29) { // 创建出库单&推荐订单
                        obj.LineType = 158;
                    } else if (moduleIndex == 10) {
                        obj.LineType = 12;//代替业务
                    } else if (moduleIndex == 13) {
                        obj.LineType = 11;//采购
                    }
                    // For products with a recent-price entry, the unit is first taken from the
                    // selection (the last matching spList entry wins) so the displayed price
                    // matches the chosen unit.
                    if(mRecentData!=null && mRecentData.size()>0){
                        BasMaterielDataByRecent recent = mRecentData.get(obj.MaterID);
                        if(recent != null){
                            if(spList.size()>0){
                                for (int s=0;s<spList.size();s++){
                                    if(obj.MaterID.equals(spList.get(s).MaterID)){
                                        obj.isSmall = spList.get(s).isSmall;
                                    }
                                }
                            }
                            // Purchasing uses the recent SalePrice for both purchase and sale
                            // price. The small price is that price divided by ConFactor, rounded
                            // half up to 6 places; for example, 120 with ConFactor 12 gives
                            // 10.000000. A ConFactor of 0 or below keeps the box price and avoids
                            // dividing by zero.
                            if(moduleIndex==13){
                                obj.PurchPrice = recent.SalePrice;
                                obj.SalePrice= recent.SalePrice;
                                BigDecimal purchPrice = StrUtil.formatBigDecimal(obj.PurchPrice, "0.000000");
                                BigDecimal f_conFactor = StrUtil.formatBigDecimal(obj.ConFactor,"0.00");
                                obj.SmallPriceByCg = (obj.ConFactor <= 0 ? obj.PurchPrice : StrUtil.formatDouble(purchPrice.divide(f_conFactor, 6 ,BigDecimal.ROUND_HALF_UP),"0.000000"));
                                obj.SmallPrice = obj.SmallPriceByCg;
                                obj.yhPrice = (obj.isSmall == 1 ? obj.SmallPriceByCg : obj.PurchPrice);
                                UtilMenTen.testLog("obj.PurchPrice=="+recent.PurchPrice);
                            }else{
                                // For other modules only the sale price is replaced. The small
                                // price is SalePrice / ConFactor to 6 places; for example, 60 with
                                // ConFactor 24 gives 2.500000. yhPrice follows the unit currently
                                // chosen.
                                obj.SalePrice= recent.SalePrice;
                                obj.SmallPrice =  StrUtil.formatDouble(StrUtil.formatBigDecimal(obj.SalePrice,"0.000000").divide(StrUtil.formatBigDecimal(obj.ConFactor,"0.00"),6,BigDecimal.ROUND_HALF_UP),"0.000000");
                                obj.yhPrice = (obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice);
                            }
                        }
                    }
                    // Modules 4 and 11 list only products present in their stock map. All other
                    // modules list every row returned.
                    if(moduleIndex==4){
                        if(mTMSStockMap!=null && mTMSStockMap.get(obj.MaterID)!=null){
                            materList.add(obj);
                        }
                    }else if(moduleIndex==11){
                        if(mDMSStockMap!=null && mDMSStockMap.get(obj.MaterID)!=null){
                            materList.add(obj);
                        }
                    }else{
                        materList.add(obj);
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        // The iterator's remove is used so rows can be dropped while walking the list. A row is
        // kept when it has any box or small stock, or when SalesCategoryID is 71.
        if(isShowHasBoxNum){
            for(Iterator<BasMaterielData> it=materList.iterator();it.hasNext();) {
                BasMaterielData item = it.next();
                if(item.BoxNum == 0 && item.BottleNum == 0 && item.SalesCategoryID!=71){ // 账期商品无需校验库存
                   it.remove();
                }
            }
        }
        // The bottom bar and list show only when at least one row survives. Otherwise the empty
        // view is shown.
        if (materList != null && materList.size() > 0) {
            llBottom.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
            empty.setVisibility(View.GONE);
        } else {
            llBottom.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            empty.setVisibility(View.VISIBLE);
        }
        // Hands the refilled list to the adapter, then recomputes the totals from spList. The
        // totals depend on spList, not on which rows are listed.
        contentAdapt.setDatas(materList);
        freshBarPrice();
    }

    /**
     * Created in listener() over materList; searchData gives it the refilled list through
     * setDatas.
     */
    private CommonAdapter contentAdapt;
    private List<BasMaterielData> materList;

    /**
     * Builds contentAdapt, which binds each product row and wires the row's controls to spList,
     * then sets up back, keyword, clear and commit. It must run before searchData, which calls
     * contentAdapt.setDatas.
     */
    private void listener() {
        contentAdapt = new CommonAdapter<BasMaterielData>(activity, R.layout.mater_select_search, materList) {
            // Only txtTopBase 203 reacts. Tapping flips isSelect and calls refMaterielBuyNum with
            // 1 or 0, so selecting adds the product to spList with quantity 1, and deselecting
            // removes it when it is not a plan-order product.
            private void selMateriel(ViewHolder holder) {
                if (txtTopBase == 203) { // 仅拼多多商品选择使用
                    BasMaterielData obj = materList.get(holder.getAdapterPosition());
                    int change;
                    if (obj.isSelect == 1) {
                        obj.isSelect = 0;
                        holder.setImageResource(R.id.ivSel, R.drawable.check_slect_gray);
                        change = 0;
                    } else {
                        obj.isSelect = 1;
                        holder.setImageResource(R.id.ivSel, R.drawable.check_slect_zhong);
                        change = 1;
                    }
                    refMaterielBuyNum(obj, change, false);
                    notifyItemChanged(holder.getAdapterPosition());
                    freshBarPrice();
                }
            }

            // Binds one row. It sets LineType, copies the selection state from spList, derives the
            // displayed price (policy tiers, purchase price or regular price), shows stock and
            // unit labels, and wires the unit, quantity and attribute controls. Views are
            // recycled, so each branch sets visibility explicitly rather than relying on the
            // layout's defaults.
            @Override
            protected void convert(final ViewHolder holder, final BasMaterielData obj, final int position) {
                holder.setOnClickListener(R.id.llMaterielInfo, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 拼多多商品选择
                        selMateriel(holder);
                    }
                });

                if (moduleIndex == 1 || moduleIndex == 2 || moduleIndex == 4 || moduleIndex == 5 || moduleIndex == 0) {
                    obj.LineType = obj.SalesCategoryID == 71 ? 17 : 11;
                } else if (moduleIndex == 7 || moduleIndex == 8) { // 低库存&大库存轮询
                    obj.LineType = 58;
                } else if (moduleIndex == 9 || moduleIndex == 29) { // 创建出库单&推荐订单
                    obj.LineType = 158;
                } else if (moduleIndex == 10) { // 代替业务
                    obj.LineType = 12;
                } else if (moduleIndex == 13) { // 采购
                    obj.LineType = 11;
                }
                // The row object comes from the search and the chosen state lives in spList.
                // Quantity, unit, attributes and the selected flag are copied from the last spList
                // entry with the same MaterID, so a product picked before shows its chosen state.
                BasMaterielData tempData = null;
                if (spList.size() > 0) {
                    for (int i = 0; i < spList.size(); i++) {
                        if (obj.MaterID.equals(spList.get(i).MaterID)) {
                            tempData = spList.get(i);
                            UtilMenTen.testLog("spList==" + spList.get(i).yhPrice);
                            obj.loc_buy = tempData.loc_buy;
                            obj.isSmall = tempData.isSmall;
                            obj.AttList = tempData.AttList;
                            obj.isSelect = tempData.isSelect;
                        }
                    }
                }

                // The inline tier lookup runs only for non-plan-order rows that are not flagged
                // isModify, outside modules 0, 10, 201, 202 and 1008, and when txtTopBase is
                // neither 101 nor 102. All other rows go to the plain-price branch below.
                if (obj.IsPLANOrder == 0 && !obj.isModify && moduleIndex != 0 && moduleIndex != 10 && moduleIndex != 201 && moduleIndex != 202
                        && moduleIndex != 1008 && txtTopBase != 101 && txtTopBase != 102) {
                    DBUtil dbUser = TrSetData.getDbUser();
                    // Four queries cover the customer, the customer's groups via
                    // Down_bas_custgroup, the customer type and the default. Price types are "1,0"
                    // for moduleIndex 1 and "2,0" otherwise. Each is ordered by MaxAmount
                    // ascending, so the tiers arrive from the smallest threshold up.
                    String sql_general = "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=3 and custobjectcode=? and MaterID=? and pricetype in(" + (moduleIndex == 1 ? "1,0" : "2,0") + ") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc";
                    String sql_fleet = "select a.*" +
                            " from Bas_Customer_Mater_PricePolicy a join Down_bas_custgroup b on a.custobjectcode=b.custgroupid" +
                            " where a.custobjecttype=2 and b.customerid=? and a.MaterID=? and a.pricetype in(" + (moduleIndex == 1 ? "1,0" : "2,0") + ") order by a.MaxAmount asc,a.pricetype asc,cast(a.CreateTimeStamp AS INT) asc";
                    String sql_CustomerType = "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=1 and custobjectcode=? and MaterID=? and pricetype in(" + (moduleIndex == 1 ? "1,0" : "2,0") + ") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc";
                    String sql_default = "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=0 and MaterID=? and pricetype in(" + (moduleIndex == 1 ? "1,0" : "2,0") + ") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc";
                    // 优先级：经销商，集团，经销商类型，默认值
                    Cursor cursor_general = dbUser.getRawSql(sql_general, new String[]{String.valueOf(customerId), String.valueOf(obj.MaterID)});
                    Cursor cursor_fleet = dbUser.getRawSql(sql_fleet, new String[]{String.valueOf(customerId), String.valueOf(obj.MaterID)});
                    Cursor cursor_CustomerType = dbUser.getRawSql(sql_CustomerType, new String[]{String.valueOf(CustTypeID), String.valueOf(obj.MaterID)});
                    Cursor cursor_default = dbUser.getRawSql(sql_default, new String[]{String.valueOf(obj.MaterID)});
                    List<BasePricePolicy> mPricePolicyList = null;
                    // The first non-empty query wins, in the order customer, group, customer type,
                    // default. The later levels are never read when an earlier one has rows.
                    if (cursor_general != null && cursor_general.getCount() > 0) {
                        // 有当前经销商价格策略
                        mPricePolicyList = BasePricePolicy.getListData(cursor_general);
                        cursor_general.close();
                    } else {
                        if (cursor_fleet != null && cursor_fleet.getCount() > 0) {
                            // 有集团价格策略
                            mPricePolicyList = BasePricePolicy.getListData(cursor_fleet);
                            cursor_fleet.close();
                        } else {
                            if (cursor_CustomerType != null && cursor_CustomerType.getCount() > 0) {
                                // 有经销商类型价格策略
                                mPricePolicyList = BasePricePolicy.getListData(cursor_CustomerType);
                                cursor_CustomerType.close();
                            } else {
                                if (cursor_default != null && cursor_default.getCount() > 0) {
                                    // 有默认价格策略
                                    mPricePolicyList = BasePricePolicy.getListData(cursor_default);
                                    cursor_default.close();
                                }
                            }
                        }
                    }
                    // The winning cursor was closed above. isClosed skips it, and the unused
                    // cursors are closed here.
                    if (cursor_default != null && !cursor_default.isClosed()) {
                        cursor_default.close();
                    }
                    if (cursor_CustomerType != null && !cursor_CustomerType.isClosed()) {
                        cursor_CustomerType.close();
                    }
                    if (cursor_fleet != null && !cursor_fleet.isClosed()) {
                        cursor_fleet.close();
                    }
                    if (cursor_general != null && !cursor_general.isClosed()) {
                        cursor_general.close();
                    }
                    if (mPricePolicyList != null && mPricePolicyList.size() > 0) {
                        // The quantity is converted to small units so it can be compared with
                        // MaxAmount * ConFactor. For example, 3 boxes with ConFactor 12 gives 36;
                        // a quantity already in small units stays as it is.
                        double allNum = StrUtil.nullToDouble(obj.loc_buy + ""); // 当前选中商品的订货数量
                        if (obj.isSmall != 1) {
                            allNum = allNum * obj.ConFactor;
                        }
                        int _index = 0;
                        for (; _index < mPricePolicyList.size(); _index++) {
                            BasePricePolicy item = mPricePolicyList.get(_index);
                            BasePricePolicy next = null;
                            if ((_index + 1) < mPricePolicyList.size()) {
                                next = mPricePolicyList.get(_index + 1);
                            }
                            // 优惠策略设计中箱单位销售为准
                            if (allNum < (item.MaxAmount * obj.ConFactor)) {
                                if (obj.isEditMater && obj.yhPrice != null) { //手动修改过价格，以手动的为准
                                    obj.popPrice = obj.yhPrice;
                                    holder.setText(R.id.tvCurrPrice, "¥" + StrUtil.formatDoubleStr(obj.yhPrice, "#,##0.00")); // 优惠价格
                                } else {
                                    obj.popPrice = obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice;
                                    holder.setText(R.id.tvCurrPrice, "¥" + StrUtil.formatDoubleStr(obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice, "#,##0.00")); // 优惠价格
                                }
                                if (IsShowPrice) {
                                    holder.setVisible(R.id.tvCurrPrice, true);
                                    // The struck-through original price shows only when something
                                    // is ordered and yhPrice differs from the regular price of the
                                    // chosen unit.
                                    if (obj.loc_buy > 0 && obj.yhPrice != null && obj.yhPrice.doubleValue() != (obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice).doubleValue()) {
                                        holder.setVisible(R.id.tvOriginPrice, true);
                                        holder.setText(R.id.tvOriginPrice, "¥" + StrUtil.formatDoubleStr(obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice, "#,##0.00")); // 商品原价
                                        TextView tv = holder.getView(R.id.tvOriginPrice);
                                        tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);// 中划线
                                    } else {
                                        holder.setVisible(R.id.tvOriginPrice, false);
                                    }
                                } else {
                                    holder.setVisible(R.id.tvCurrPrice, false);
                                    holder.setVisible(R.id.tvOriginPrice, false);
                                }
                            } else {
                                // This tier applies when it is the last one or the quantity is
                                // below the next tier's threshold. Otherwise the code after this
                                // block shows the regular price and the loop moves on to the next
                                // tier.
                                if (next == null || allNum < (next.MaxAmount * obj.ConFactor)) {
                                    // A manually edited price is replaced by the tier's
                                    // MaxselfPrice only when it still equals the tier's
                                    // MaxsendPrice. Any other manual value is kept and no policy
                                    // id is recorded.
                                    if (obj.isEditMater) { //手动修改过价格，以手动的为准
                                        if (obj.yhPrice.doubleValue() == item.MaxsendPrice) {
                                            obj.Pricepolicy = item.policyid; // 保存优惠策略ID
                                            BigDecimal f_conFactor = StrUtil.nullToBigDecimal(obj.ConFactor);
                                            obj.yhPrice = (obj.isSmall == 1 ? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(item.MaxselfPrice).divide(f_conFactor, 6, 4)) : item.MaxselfPrice); // 保存优惠价格
                                            obj.mBasPrice = item.MaxselfPrice;
                                            obj.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(item.MaxselfPrice).divide(f_conFactor, 6, 4));
                                            if (tempData != null) {
                                                tempData.yhPrice = obj.yhPrice;
                                            }
                                        }
                                    } else {
                                        obj.Pricepolicy = item.policyid; // 保存优惠策略ID
                                        BigDecimal f_conFactor = StrUtil.nullToBigDecimal(obj.ConFactor);
                                        // For the small unit the tier price is divided by
                                        // ConFactor to 6 places with rounding mode 4
                                        // (BigDecimal.ROUND_HALF_UP); for example, 120 with
                                        // ConFactor 12 gives 10.0. mBasPrice and mSmalPrice keep
                                        // both unit prices, and the spList entry gets the same
                                        // yhPrice.
                                        obj.yhPrice = (obj.isSmall == 1 ? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(item.MaxselfPrice).divide(f_conFactor, 6, 4)) : item.MaxselfPrice); // 保存优惠价格
                                        obj.mBasPrice = item.MaxselfPrice;
                                        obj.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(item.MaxselfPrice).divide(f_conFactor, 6, 4));
                                        if (tempData != null) {
                                            tempData.yhPrice = obj.yhPrice;
                                        }
                                    }
                                    if (IsShowPrice) {
                                        holder.setVisible(R.id.tvCurrPrice, true);
                                        holder.setVisible(R.id.tvOriginPrice, true);
                                    } else {
                                        holder.setVisible(R.id.tvCurrPrice, false);
                                        holder.setVisible(R.id.tvOriginPrice, false);
                                    }
                                    obj.popPrice = obj.yhPrice;
                                    holder.setText(R.id.tvOriginPrice, "¥" + StrUtil.formatDoubleStr(obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice, "#,##0.00"));// 商品原价
                                    holder.setText(R.id.tvCurrPrice, "¥" + StrUtil.formatDoubleStr(obj.yhPrice, "#,##0.00")); // 优惠价格
                                    TextView tv = (TextView) holder.getView(R.id.tvOriginPrice);
                                    tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);// 中划线
                                    freshBarPrice();
                                    // Only the first tier that applies is used; the totals are
                                    // refreshed before the loop stops.
                                    break; // 找到即退出
                                }
                                // Reached when this tier's threshold and the next tier's threshold
                                // are both met. The regular or manual price is shown for now and
                                // the loop moves on.
                                if (obj.isEditMater && obj.yhPrice != null) { //手动修改过价格，以手动的为准
                                    obj.popPrice = obj.yhPrice;
                                    holder.setText(R.id.tvCurrPrice, "¥" + StrUtil.formatDoubleStr(obj.yhPrice, "#,##0.00")); // 优惠价格
                                } else {
                                    obj.popPrice = obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice;
                                    holder.setText(R.id.tvCurrPrice, "¥" + StrUtil.formatDoubleStr(obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice, "#,##0.00")); // 优惠价格
                                }
                                if (IsShowPrice) {
                                    holder.setVisible(R.id.tvCurrPrice, true);
                                    if (obj.loc_buy > 0 && obj.yhPrice != null && obj.yhPrice.doubleValue() != (obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice).doubleValue()) {
                                        holder.setVisible(R.id.tvOriginPrice, true);
                                        holder.setText(R.id.tvOriginPrice, "¥" + StrUtil.formatDoubleStr(obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice, "#,##0.00")); // 商品原价
                                        TextView tv = holder.getView(R.id.tvOriginPrice);
                                        tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);// 中划线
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
                        // With no policy rows at all, the row shows the manual price when one was
                        // set, otherwise the regular price of the chosen unit.
                        if (obj.isEditMater && obj.yhPrice != null) { //手动修改过价格，以手动的为准
                            obj.popPrice = obj.yhPrice;
                            holder.setText(R.id.tvCurrPrice, "¥" + StrUtil.formatDoubleStr(obj.yhPrice, "#,##0.00")); // 优惠价格
                        } else {
                            obj.popPrice = obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice;
                            holder.setText(R.id.tvCurrPrice, "¥" + StrUtil.formatDoubleStr(obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice, "#,##0.00")); // 优惠价格
                        }

                        if (IsShowPrice) {
                            holder.setVisible(R.id.tvCurrPrice, true);
                            if (obj.loc_buy > 0 && obj.yhPrice != null && obj.yhPrice.doubleValue() != (obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice).doubleValue()) {
                                holder.setVisible(R.id.tvOriginPrice, true);
                                holder.setText(R.id.tvOriginPrice, "¥" + StrUtil.formatDoubleStr(obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice, "#,##0.00")); // 商品原价
                                TextView tv = holder.getView(R.id.tvOriginPrice);
                                tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);// 中划线
                            } else {
                                holder.setVisible(R.id.tvOriginPrice, false);
                            }
                        } else {
                            holder.setVisible(R.id.tvCurrPrice, false);
                            holder.setVisible(R.id.tvOriginPrice, false);
                        }
                    }
                } else {
                    // 不计算优惠价格，取当前选择单位的销售价格
                    if (tempData != null) {
                        obj.SmallPrice = tempData.SmallPrice;
                        obj.SalePrice = tempData.SalePrice;
                    }
                    holder.setVisible(R.id.tvOriginPrice, false);
                    if(obj.isEditMater && obj.yhPrice!=null){ //手动修改过价格，以手动的为准
                        obj.popPrice=obj.yhPrice;
                        holder.setText(R.id.tvCurrPrice, "¥" + StrUtil.formatDoubleStr(obj.yhPrice, "#,##0.00")); // 优惠价格
                    }else{
                        obj.popPrice=obj.isSmall==1?obj.SmallPrice:obj.SalePrice;
                        holder.setText(R.id.tvCurrPrice, "¥" + StrUtil.formatDoubleStr(obj.isSmall==1?obj.SmallPrice:obj.SalePrice, "#,##0.00")); // 优惠价格
                    }
                    if (IsShowPrice) {
                        holder.setVisible(R.id.tvCurrPrice, true);
                        // Plan-order rows never show an original price. Other rows show it struck
                        // through only when flagged isModify or manually edited.
                        if (obj.IsPLANOrder == 1) { // 计划订单无需显示原价
                            holder.setVisible(R.id.tvOriginPrice, false);
                        } else {
                            if (obj.isModify || obj.isEditMater) { // 修改订单详情，需要显示原价
                                holder.setVisible(R.id.tvOriginPrice, true);
                                holder.setText(R.id.tvOriginPrice, "¥" + StrUtil.formatDoubleStr(obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice, "#,##0.00")); // 商品原价
                                TextView tv = holder.getView(R.id.tvOriginPrice);
                                tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);// 中划线
                            }
                        }
                    } else {
                        holder.setVisible(R.id.tvCurrPrice, false);
                    }
                }

                // After the display logic, modules other than 0, 10, 11, 12 and 1008 recompute
                // yhPrice. Purchasing (13) derives it from PurchPrice for the chosen unit; for
                // example, 120 with ConFactor 12 gives 10.0 for the small unit. Other modules
                // rerun freshPricePolicy, which resets Pricepolicy and prices from the
                // MaxsendPrice tiers.
                if (moduleIndex != 0 && moduleIndex != 11 && moduleIndex != 10 && moduleIndex != 12 && moduleIndex != 1008) {
                    if (moduleIndex == 13) {//采购
                        if (obj.isSmall == 1) {//小单位
                            BigDecimal f_conFactor = StrUtil.nullToBigDecimal(obj.ConFactor);
                            obj.yhPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(obj.PurchPrice).divide(f_conFactor, 6, 4));
                        } else {
                            obj.yhPrice = obj.PurchPrice;
                        }
                    } else {
                        freshPricePolicy(obj);
                    }
                }
                // The policy id is copied onto the spList entry, so freshBarPrice prices that
                // entry by yhPrice instead of its regular price.
                if (tempData != null) {
                    tempData.Pricepolicy = obj.Pricepolicy;
                }
                holder.setText(R.id.tvMaterName, StrUtil.nullToStr(obj.MaterName));
                holder.setText(R.id.tvMaterCode, "编号:" + StrUtil.nullToStr(obj.MaterCode));
                holder.setText(R.id.tvMaterGg, "规格: 1x" + StrUtil.formatDoubleStr(obj.ConFactor, "0"));

                // Reset on every bind, because a recycled view may still show the out-of-stock
                // mark from another product.
                holder.setVisible(R.id.ivNoStock, false);
                // Stock figures show only with inventory checking on and for products other than
                // SalesCategoryID 71. The small-unit count hides when it is zero, and the
                // out-of-stock mark shows only when both counts are zero.
                if (moduleIndex == 1 || moduleIndex == 11) {// 经销商订货
                    if(AppCheckInventory) {
                        if(obj.SalesCategoryID!=71) {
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
                        }else{
                            holder.setVisible(R.id.llStock);
                        }
                    }else{
                        holder.setVisible(R.id.llStock);
                    }
                } else if (moduleIndex == 4) {
                    if(obj.SalesCategoryID!=71) {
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
                    }else{
                        holder.setVisible(R.id.llStock,false);
                    }
                } else {
                    holder.setVisible(R.id.llStock, false);
                }
                holder.setImageUrl(R.id.ivMaterIcon, R.drawable.goods, obj.ThumbnailMaterPhotoURL);
                holder.setOnClickListener(R.id.ivMaterIcon, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PictureGalleryMainAct.showOnePhoto(activity, obj.ThumbnailMaterPhotoURL);
                    }
                });
                if (obj.isProm) {
                    holder.setVisible(R.id.ivMaterProm, true);
                    holder.setImageResource(R.id.ivMaterProm, R.drawable.promotion);
                } else {
                    holder.setVisible(R.id.ivMaterProm, false);
                }

                holder.setText(R.id.tvBaseLabel, StrUtil.nullToStr(obj.BasicUnitName));
                if (obj.SalesCategoryID == 71) {
                    holder.setVisible(R.id.tvSmallLabel, false);
                } else {
                    holder.setVisible(R.id.tvSmallLabel, true);
                    holder.setText(R.id.tvSmallLabel, StrUtil.nullToStr(obj.SmallestUnitName));
                }
                // moduleIndex 1008 hides the unit chooser and uses the two separate counters bound
                // further down.
                if(moduleIndex==1008){//屏蔽数量选择单位
                    holder.setVisible(R.id.llUnitLabel,false);
                }else {
                    // The chosen unit's label is drawn blue on white text and the other gray.
                    if (obj.isSmall == 1) {
                        holder.setBackgroundRes(R.id.tvSmallLabel, R.drawable.shape_label_corner_blue);
                        holder.setTextColor(R.id.tvSmallLabel, getResources().getColor(R.color.white));
                        holder.setBackgroundRes(R.id.tvBaseLabel, R.drawable.shape_label_corner_gray);
                        holder.setTextColor(R.id.tvBaseLabel, getResources().getColor(R.color.color_text_sub));
                    } else {
                        holder.setBackgroundRes(R.id.tvBaseLabel, R.drawable.shape_label_corner_blue);
                        holder.setTextColor(R.id.tvBaseLabel, getResources().getColor(R.color.white));
                        holder.setBackgroundRes(R.id.tvSmallLabel, R.drawable.shape_label_corner_gray);
                        holder.setTextColor(R.id.tvSmallLabel, getResources().getColor(R.color.color_text_sub));
                    }
                }
                // Sets a starting price only when none has been derived yet. Modules 0 and 11 use
                // the sale price of the chosen unit, 13 does the same, and 10 sets every price to
                // zero. Other modules leave yhPrice as it is.
                if (obj.yhPrice == null) {
                    if (moduleIndex == 0 || moduleIndex == 11) {
                        if (obj.isSmall == 1) {
                            obj.yhPrice = obj.SmallPrice;
                        } else {// 整箱
                            obj.yhPrice = obj.SalePrice;
                        }
                    } else if (moduleIndex == 13) {
                        if (obj.isSmall == 1) {//小单位
                            obj.yhPrice = obj.SmallPrice;
                        } else {//箱单位
                            obj.yhPrice = obj.SalePrice;
                        }
                    } else if (moduleIndex == 10) {
                        obj.yhPrice = StrUtil.formatDouble(0, "0.00");
                        obj.SalePrice = 0.0;
                        obj.SmallPrice = 0.0;
                    }
                }
                // popPrice is set to whatever yhPrice ends up as here, overriding the values set
                // in the branches above when prices are shown.
                if (IsShowPrice) {
                    holder.setVisible(R.id.tvCurrPrice, true);
                    obj.popPrice = obj.yhPrice;
                    holder.setText(R.id.tvCurrPrice, "¥" + StrUtil.formatDoubleStr(obj.yhPrice, "#,##0.00")); // 优惠价格
                } else {
                    holder.setVisible(R.id.tvCurrPrice);
                }
                // Without a policy id the original price is hidden, so a struck-through price
                // appears only when a tier was applied.
                if (TextUtils.isEmpty(obj.Pricepolicy)) {
                    holder.setVisible(R.id.tvOriginPrice, false);
                } else {
                    if (IsShowPrice) {
                        holder.setVisible(R.id.tvOriginPrice, true);
                        holder.setText(R.id.tvOriginPrice, "¥" + StrUtil.formatDoubleStr(obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice, "#,##0.00")); // 商品原价
                        holder.setPaint(R.id.tvOriginPrice);
                    } else {
                        holder.setVisible(R.id.tvOriginPrice, false);
                    }
                }
                // 转换率为1的时候只显示单位显示一个，不可切换
                if (obj.ConFactor == 1) {
                    if (obj.isSmall == 1) {
                        holder.setVisible(R.id.tvSmallLabel, true);
                        holder.setVisible(R.id.tvBaseLabel, false);
                    } else {
                        holder.setVisible(R.id.tvBaseLabel, true);
                        holder.setVisible(R.id.tvSmallLabel, false);
                    }
                }
                // Switches the row to the base unit, using the position captured at bind time.
                // SalesCategoryID 71 and plan-order products ignore the tap. The matching spList
                // entry gets the box sale price (zero for moduleIndex 10) and a discount total of
                // basDgDiscount × quantity. Products not yet selected only change the row's flag.
                holder.setOnClickListener(R.id.tvBaseLabel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BasMaterielData cur = materList.get(position);
                        if (cur.SalesCategoryID != 71 && 1 != cur.IsPLANOrder) { // 账期商品、计划订单商品
                            cur.initModifyFlag(false);
                            cur.isEditMater = false;
                            cur.isSmall = 0;
                            materList.set(position, cur);
                            if (spList.size() > 0) {
                                // 选过
                                if (moduleIndex == 4 && cur.BoxNum < cur.loc_buy) {
                                    cur.AttList = null;
                                    cur.loc_buy = 0;
                                    for (int i = 0; i < spList.size(); i++) {
                                        if (spList.get(i).MaterID.equals(cur.MaterID)) {
                                            spList.remove(i);
                                            break;
                                        }
                                    }
                                } else {
                                    for (int i = 0; i < spList.size(); i++) {
                                        if (cur.MaterID.equals(spList.get(i).MaterID)) {
                                            BasMaterielData tempData = spList.get(i);
                                            tempData.isSmall = 0;
                                            cur.initModifyFlag(false);
                                            tempData.isEditMater = false;
                                            tempData.yhPrice = (moduleIndex == 10 ? StrUtil.formatDouble(0, "0.00") : tempData.SalePrice);
                                            tempData.mBasPrice = tempData.yhPrice;
                                            if (cur.yhPrice != null) {
                                                tempData.mSmalPrice = cur.yhPrice;
                                            }
                                            tempData.allDgDiscount = tempData.basDgDiscount * tempData.loc_buy;
                                            spList.set(i, tempData);
                                            break;
                                        }
                                    }
                                }
                            } else {
                                // 无选择，不需要处理
                            }
                            // Rebinding reruns convert, which re-derives the row's price for the
                            // new unit. The totals are then refreshed.
                            contentAdapt.notifyDataSetChanged();
                            freshBarPrice();
                        }
                    }
                });
                // Switches the row to the small unit. The matching spList entry's price becomes
                // SalePrice / ConFactor to 6 places; for example, 60 with ConFactor 24 gives 2.5.
                // mBasPrice multiplies it back to 60, and the discount total becomes
                // smalDgDiscount × quantity. Every entry with the same MaterID is updated.
                holder.setOnClickListener(R.id.tvSmallLabel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BasMaterielData cur = materList.get(position);
                        if (cur.SalesCategoryID != 71 && 1 != cur.IsPLANOrder) { // 账期商品、计划订单商品
                            cur.initModifyFlag(false);
                            cur.isEditMater = false;
                            cur.isSmall = 1;
                            materList.set(position, cur);
                            BigDecimal f_conFactor = StrUtil.nullToBigDecimal(cur.ConFactor);
                            if (spList.size() > 0) {
                                for (int i = 0; i < spList.size(); i++) {
                                    if (cur.MaterID.equals(spList.get(i).MaterID)) {
                                        BasMaterielData tempData = spList.get(i);
                                        tempData.isSmall = 1;
                                        tempData.initModifyFlag(false);
                                        tempData.isEditMater = false;
                                        tempData.yhPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(tempData.SalePrice).divide(f_conFactor, 6, 4));
                                        tempData.mBasPrice = tempData.yhPrice * cur.ConFactor;
                                        tempData.mSmalPrice = tempData.yhPrice;
                                        tempData.allDgDiscount = tempData.smalDgDiscount * tempData.loc_buy;
                                        spList.set(i, tempData);
                                    }
                                }
                            } else {
                                // 无选择，不需要处理
                            }
                            contentAdapt.notifyDataSetChanged();
                            freshBarPrice();
                        }
                    }
                });

                // Selection mode has no unit choice, so both unit labels are hidden.
                if (txtTopBase == 203) { // 拼多多商品选择
                    holder.setVisible(R.id.tvBaseLabel, false);
                    holder.setVisible(R.id.tvSmallLabel, false);
                }

                final ShopPlusView shop_plus = holder.getView(R.id.shop_plus);

                // 拼多多商品选择
                if(txtTopBase == 203){
                    holder.setVisible(R.id.llStockAll,false);
                    holder.setVisible(R.id.llStock_pdd,true);
                    holder.setText(R.id.tvStockInfo_pdd, StrUtil.nullToStr(kcMap.get(obj.MaterID)));
                    shop_plus.setVisibility(View.GONE);
                    holder.setVisible(R.id.ivSel,true);
                    if(obj.isSelect==1){
                        holder.setImageResource(R.id.ivSel, R.drawable.check_slect_zhong);
                    }else{
                        holder.setImageResource(R.id.ivSel, R.drawable.check_slect_gray);
                    }
                    holder.setOnClickListener(R.id.ivSel, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selMateriel(holder);
                        }
                    });
                }
                // The quantity maximum depends on the module. moduleIndex 4 caps it at the vehicle
                // stock in the chosen unit (StockNum for small, BoxNum for boxes), except for
                // SalesCategoryID 71; other modules use Integer.MAX_VALUE - 1.
                if (moduleIndex == 1008) {
                    holder.setVisible(R.id.llShop_plus,false);
                } else {
                    if ((moduleIndex == 4) && obj.SalesCategoryID != 71) { // TMS专用车辆订货
                        if (obj.isSmall == 1) {
                            shop_plus.setMax(obj.StockNum); // 小单位
                        } else {
                            shop_plus.setMax(obj.BoxNum); // 箱单位
                        }
                    } else {
                        shop_plus.setMax(Integer.MAX_VALUE - 1);
                    }
                }

                // These forms never use the attribute popup, even when the product has attributes.
                boolean ConfigForm = txtTopBase == 103 || txtTopBase == 301 || moduleIndex == 1008;
                // A product with attributes gets its quantity only through the attribute popup, so
                // typing into the counter is turned off. Everywhere else the counter is editable.
                if (obj.EnableAttribute == 1 && moduleIndex != 0 && !ConfigForm) {
                    holder.setVisible(R.id.shop_pop_line, true);
                    shop_plus.setCanEdit(false);
                } else {
                    holder.setVisible(R.id.shop_pop_line, false);
                    shop_plus.setCanEdit(true);
                }
                shop_plus.setEditText(obj.loc_buy);
                shop_plus.setEditAction();
                // A new popup helper is made for each bind. Its choice callback stores the chosen
                // quantity, reprices the row outside modules 0, 10, 11, 12, 1008 and 13, updates
                // both price texts and rebinds the whole list.
                final UtilPopWindown popWindown = new UtilPopWindown();
                popWindown.setOnChoiceItemListener(new UtilPopWindown.OnItemChoiceListener() {
                    @Override
                    public void onSelected(int num, BasMaterielData data) {
                        refMaterielBuyNum(data, num, false);
                        shop_plus.setEditText(num);
                        if (moduleIndex != 0 && moduleIndex != 11 && moduleIndex != 10 && moduleIndex != 12 && moduleIndex != 1008 && moduleIndex != 13) {
                            freshPricePolicy(data);
                        }
                        holder.setText(R.id.tvCurrPrice, "¥" + StrUtil.formatDoubleStr(data.yhPrice, "#,##0.00")); // 优惠价格
                        if (TextUtils.isEmpty(data.Pricepolicy)) {
                            holder.setVisible(R.id.tvOriginPrice, false);
                        } else {
                            holder.setVisible(R.id.tvOriginPrice, true);
                            holder.setText(R.id.tvOriginPrice, "¥" + StrUtil.formatDoubleStr(data.isSmall == 1 ? data.SmallPrice : data.SalePrice, "#,##0.00")); // 商品原价
                            holder.setPaint(R.id.tvOriginPrice);
                        }
                        freshBarPrice();
                        notifyDataSetChanged();
                    }
                });
                holder.setOnClickListener(R.id.shop_pop_line, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Attribute options are loaded from ShopNorm only when the row has none
                        // yet. The popup is shown with the same arguments either way, including
                        // the "isZt" extra (default 1).
                        if (null == obj.AttList || obj.AttList.size() <= 0) {
                            obj.AttList = ShopNorm.getListNorm(obj.MaterID);
                            popWindown.showNormChoice(activity, obj, IsShowPrice, CustTypeID, customerId, moduleIndex, getIntent().getIntExtra("isZt", 1));
                        } else {
                            popWindown.showNormChoice(activity, obj, IsShowPrice, CustTypeID, customerId, moduleIndex, getIntent().getIntExtra("isZt", 1));
                        }
                    }
                });
                // A typed quantity is absolute. The manual-price flags are cleared only when the
                // number differs from the current quantity, so an event carrying the same value
                // keeps a manually set price.
                shop_plus.setOnTextChange(new ShopPlusView.OnTextChange() {
                    @Override
                    public void editChange(int num) {
                        if(num!=obj.loc_buy) {
                            obj.initModifyFlag(false);
                            obj.isEditMater = false;
                        }
                        refMaterielBuyNum(obj, num, false);
                        if (moduleIndex != 0 && moduleIndex != 11 && moduleIndex != 10 && moduleIndex != 12 && moduleIndex != 1008 && moduleIndex != 13) {
                            freshPricePolicy(obj);
                        }
                        holder.setText(R.id.tvCurrPrice, "¥" + StrUtil.formatDoubleStr(obj.yhPrice, "#,##0.00")); // 优惠价格
                        if (TextUtils.isEmpty(obj.Pricepolicy)) {
                            holder.setVisible(R.id.tvOriginPrice, false);
                        } else {
                            holder.setVisible(R.id.tvOriginPrice, true);
                            holder.setText(R.id.tvOriginPrice, "¥" + StrUtil.formatDoubleStr(obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice, "#,##0.00")); // 商品原价
                            holder.setPaint(R.id.tvOriginPrice);
                        }
                        freshBarPrice();
                    }
                });
                // The minus and plus buttons change the quantity by one relative to the stored
                // value. The row is rebound and the totals refreshed; a quantity that reaches zero
                // drops the product from spList.
                shop_plus.setOnCutAddAction(new ShopPlusView.OnCutAddAction() {
                    @Override
                    public void cutAction() {
                        obj.initModifyFlag(false);
                        obj.isEditMater = false;
                        refMaterielBuyNum(obj, -1, true);
                        shop_plus.setEditText(obj.loc_buy);
                        notifyItemChanged(position);
                        freshBarPrice();
                    }

                    @Override
                    public void addAction() {
                        refMaterielBuyNum(obj, 1, true);
                        obj.initModifyFlag(false);
                        obj.isEditMater = false;
                        shop_plus.setEditText(obj.loc_buy);
                        notifyItemChanged(position);
                        freshBarPrice();
                    }
                });

                // moduleIndex 1008 keeps separate base-unit and small-unit counts in loc_buy_basic
                // and loc_buy_small, starting from the matching spList entry or zero. They are
                // updated through the static refMaterielBuyNum.
                if(moduleIndex==1008){
                    holder.setVisible(R.id.llUnitNum,true);
                    int tempNum_basic=0;
                    int tempNum_small=0;
                    if(tempData!=null){
                        tempNum_basic=tempData.loc_buy_basic;
                        tempNum_small=tempData.loc_buy_small;
                        obj.loc_buy_basic=tempData.loc_buy_basic;
                        obj.loc_buy_small=tempData.loc_buy_small;
                    }
                    final ShopPlusView shop_plusBasicUnitNum=holder.getView(R.id.shop_plusBasicUnitNum);
                    holder.setText(R.id.tvBasicUnitName,StrUtil.nullToStr(obj.BasicUnitName));
                    shop_plusBasicUnitNum.setEditText(tempNum_basic);
                    shop_plusBasicUnitNum.setEditAction();
                    shop_plusBasicUnitNum.setCanEdit(true);
                    shop_plusBasicUnitNum.setOnTextChange(new ShopPlusView.OnTextChange() {
                        @Override
                        public void editChange(int num) {
                            // A typed base count is absolute. The small count is passed as a
                            // relative change of zero, so it keeps its value.
                            refMaterielBuyNum(spList,obj,num,0,false,true);
                            freshBarPrice();
                        }
                    });
                    shop_plusBasicUnitNum.setOnCutAddAction(new ShopPlusView.OnCutAddAction() {
                        @Override
                        public void cutAction() {
                            refMaterielBuyNum(spList,obj,-1,0,true,true);
                            notifyItemChanged(position);
                            shop_plusBasicUnitNum.setEditText(obj.loc_buy_basic);
                            freshBarPrice();
                        }
                        @Override
                        public void addAction() {
                            refMaterielBuyNum(spList,obj,1,0,true,true);
                            notifyItemChanged(position);
                            shop_plusBasicUnitNum.setEditText(obj.loc_buy_basic);
                            freshBarPrice();
                        }
                    });
                    final ShopPlusView shop_plusSmallestUnitNum=holder.getView(R.id.shop_plusSmallestUnitNum);
                    holder.setText(R.id.tvSmallestUnitName,StrUtil.nullToStr(obj.SmallestUnitName));
                    shop_plusSmallestUnitNum.setEditText(tempNum_small);
                    shop_plusSmallestUnitNum.setEditAction();
                    shop_plusSmallestUnitNum.setCanEdit(true);
                    shop_plusSmallestUnitNum.setOnTextChange(new ShopPlusView.OnTextChange() {
                        @Override
                        public void editChange(int num) {
                            // A typed small count is absolute. The base count is passed as a
                            // relative change of zero, so it keeps its value.
                            refMaterielBuyNum(spList,obj,0,num,true,false);
                            freshBarPrice();
                        }
                    });
                    shop_plusSmallestUnitNum.setOnCutAddAction(new ShopPlusView.OnCutAddAction() {
                        @Override
                        public void cutAction() {
                            refMaterielBuyNum(spList,obj,0,-1,true,true);
                            notifyItemChanged(position);
                            shop_plusSmallestUnitNum.setEditText(obj.loc_buy_small);
                            freshBarPrice();
                        }
                        @Override
                        public void addAction() {
                            refMaterielBuyNum(spList,obj,0,1,true,true);
                            notifyItemChanged(position);
                            shop_plusSmallestUnitNum.setEditText(obj.loc_buy_small);
                            freshBarPrice();
                        }
                    });
                    // With ConFactor 1 there is no separate small unit, so only the base counter
                    // shows.
                    if(obj.ConFactor == 1){
                        holder.setVisible(R.id.llshop_plusSmallestUnitNum,false);
                    }
                }
                // Binding the last row refreshes the totals once the prices derived during binding
                // are in spList.
                if(position==materList.size()-1){
                    freshBarPrice();
                }
            }
        };
        listView.setAdapter(contentAdapt);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Reopens the keyword screen with the current keyword under request code 1001, so a new
        // search runs when it returns with code 100.
        tvKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShopSearchActivity.this, KeySearchMainAct.class);
                Bundle bundle = new Bundle();
                bundle.putString("keyValue", StrUtil.nullToStr(tvKey.getText()));
                bundle.putString("moduleId", "xzsp" + moduleIndex);
                bundle.putBoolean("isWhite", true);
                intent.putExtras(bundle);
                startActivityForResult(intent, 1001);
            }
        });
        // Clears only the keyword text. The current rows stay until the next search.
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivClear.setVisibility(View.GONE);
                tvKey.setText("");
            }
        });
        // Returns the whole selection as the "list" extra with RESULT_OK and closes the screen.
        // Entries are the same objects the screen edited.
        tvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("list", (Serializable) spList);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
    /**
     * Reports whether the product counts as promoted for this customer. For each
     * customer-promotion row of the product, it looks up the promotion header by bill type ("51"
     * for modules 1 and 4, "53" for 2 and 5, otherwise empty), promotion id and sequence. When a
     * header's product id exists in Bas_Materiel, ret becomes true and the inner loop stops. The
     * outer loop still visits every customer-promotion row.
     */
    private boolean checkIsProm(BasMaterielData obj) {
        boolean ret = false;
        final DBUtil dbUser = TrSetData.getDbUser();
        String mPromSql1 = "select * from Bas_Customer_Mater_Promotion where CustomerID=? and MaterID=?";
        Cursor cursor = dbUser.getRawSql(mPromSql1, new String[]{String.valueOf(customerId), String.valueOf(obj.MaterID)});
        List<BaseMaterPromotion> mPromList1 = BaseMaterPromotion.getListData(cursor);
        cursor.close();
        if (mPromList1 != null && mPromList1.size() > 0) {
            List<BaseSalePromotion> mPromList2 = null;
            for (int ik = 0; ik < mPromList1.size(); ik++) {
                // 查询促销单主表
                String mPromSql2 = "select * from Bas_Sales_Promotion where " +
                        "billtype_code=? and promotionid=? and sequence=?";
                // The bill-type code is chosen by moduleIndex and bound as the first parameter.
                String[] promSelectionArgs = {moduleIndex == 1 || moduleIndex == 4 ? "51" : moduleIndex == 2 || moduleIndex == 5 ? "53" : "",
                        String.valueOf(mPromList1.get(ik).promotionid), String.valueOf(mPromList1.get(ik).sequence)};
                Cursor cursor2 = dbUser.getRawSql(mPromSql2, promSelectionArgs);
                if (cursor2 != null) {
                    int promCount = cursor2.getCount();
                    if (promCount > 0) {
                        cursor2.moveToFirst();
                        mPromList2 = BaseSalePromotion.getListData(cursor2);
                    } else {
                        // 无促销商品配置
                    }
                    cursor2.close();
                } else {
                    // 无促销配置
                }
                // mPromList2 is declared outside the loop, so a row whose header query returns
                // nothing is checked against the header list from an earlier row.
                if (mPromList2 != null && mPromList2.size() > 0) {
                    for (int ij = 0; ij < mPromList2.size(); ij++) {
                        BaseSalePromotion item = mPromList2.get(ij);
                        if (item != null) {
                            String sonSql = "select * from Bas_Materiel where MaterID=?";
                            Cursor sonCursor = dbUser.getRawSql(sonSql, new String[]{String.valueOf(item.MaterID)});
                            BasMaterielData mDataItem = null;
                            if (sonCursor != null) {
                                if (sonCursor.getCount() > 0) {
                                    sonCursor.moveToFirst();
                                    mDataItem = BasMaterielData.getData(sonCursor);
                                }
                                sonCursor.close();
                            }
                            if (mDataItem != null) {
                                ret = true;
                                break;
                            }
                        }
                    }
                } else {
                    // 无促销优惠单个商品
                    ret = false;
                }
            }
        }
        return ret;
    }

    /**
     * Applies a quantity change to a product's selection entry, found by MaterID in spList or, if
     * missing, the object itself. With isSys the change is relative, otherwise absolute; for
     * example, quantity 3 with num -1 and isSys gives 2. Zero or less clamps to 0 and removes the
     * entry unless it is a plan order. A positive result copies attributes and replaces or appends
     * the entry.
     */
    public void refMaterielBuyNum(BasMaterielData obj, int num, boolean isSys) {
        int index = -1;
        BasMaterielData tempData = null;
        if (spList.size() > 0) {
            for (int i = 0; i < spList.size(); i++) {
                if (spList.get(i).MaterID.equals(obj.MaterID)) {
                    tempData = spList.get(i);
                    index = i;
                    break;
                }
            }
        }
        if (tempData == null) {
            tempData = obj;
        }
        if (isSys) {
            tempData.loc_buy = StrUtil.nullToInt(tempData.loc_buy) + num;
        } else {
            tempData.loc_buy = num;
        }

        // The row object mirrors the entry's quantity so the counter shows it, and this happens
        // before the zero clamp below.
        obj.loc_buy = tempData.loc_buy;
        if(tempData.loc_buy <=0){
            tempData.loc_buy=0;
            // 没有下单数量，无需和spList同步,计划订单不处理
            if(tempData.IsPLANOrder==0 && index >=0){
                spList.remove(index);
            }
        } else{
            if (obj.AttList != null && obj.AttList.size() > 0) {
                tempData.AttList = obj.AttList;
            }
            if (index >= 0) {
                spList.set(index, tempData);
            } else {
                spList.add(tempData);
            }
        }
    }

    /**
     * The two-unit version used by moduleIndex 1008, static and working on the given list. Each
     * count is changed relative or absolute by its own flag, then clamped at zero. The entry is
     * removed only when both counts are zero; otherwise attributes are copied and the entry is
     * replaced or appended. For example, base 2 and small 0 with a small change of -1 keeps the
     * entry at 2 and 0.
     */
    public static void refMaterielBuyNum(List<BasMaterielData> spList,BasMaterielData obj, int num_basic, int num_small, boolean isSys_basic, boolean isSys_small) {
        UtilMenTen.testLog("num === " + obj.loc_buy);
        int index = -1;
        BasMaterielData tempData = null;
        if (spList.size() > 0) {
            for (int i = 0; i < spList.size(); i++) {
                // No break here, so when MaterIDs repeat, the last matching entry is the one
                // changed.
                if (spList.get(i).MaterID.equals(obj.MaterID)) {
                    tempData = spList.get(i);
                    index = i;
                }
            }
        }
        if (tempData == null) {
            tempData = obj;
        }
        if (isSys_basic) {
            tempData.loc_buy_basic=StrUtil.nullToInt(tempData.loc_buy_basic)+num_basic;
        } else {
            tempData.loc_buy_basic = num_basic;
        }

        if (isSys_small) {
            tempData.loc_buy_small = StrUtil.nullToInt(tempData.loc_buy_small)+num_small;
        } else {
            tempData.loc_buy_small = num_small;
        }

        obj.loc_buy_basic = tempData.loc_buy_basic;
        obj.loc_buy_small = tempData.loc_buy_small;
        if(tempData.loc_buy_basic<=0){
            tempData.loc_buy_basic = 0;
        }
        if(tempData.loc_buy_small<=0){
            tempData.loc_buy_small = 0;
        }

        if ((tempData.loc_buy_basic <=0) && (tempData.loc_buy_small<=0)) {
            if (index >= 0) {
                spList.remove(index);
            } else {
                // 没有下单数量，无需和spList同步
            }
        } else {
            // Attributes are copied from the row unconditionally, even when the row has none.
            tempData.AttList = obj.AttList;
            if (index >= 0) {
                spList.set(index, tempData);
            } else {
                spList.add(tempData);
            }
        }
    }

    /**
     * Recomputes the bottom bar from spList. Selection mode (txtTopBase 203) shows only the count
     * of chosen products. Otherwise it shows the number of products, the summed quantity and the
     * amount; moduleIndex 1008 sums base and small counts and adds no amount.
     */
    private void freshBarPrice() {
        if(txtTopBase == 203){
            findViewById(R.id.llHjInfo).setVisibility(View.GONE);
            TextView tvHjInfo = (TextView)findViewById(R.id.tvHjInfo);
            tvHjInfo.setVisibility(View.VISIBLE);
            tvHjInfo.setText("已选择"+spList.size()+"种商品");
        } else {
            BigDecimal typeNum = new BigDecimal("0");
            BigDecimal hjPrice = new BigDecimal("0.00");
            for (BasMaterielData obj : spList) {
                BigDecimal tempPrice = new BigDecimal("0.00");
                if (moduleIndex == 1008) { // 主数量
                    typeNum = typeNum.add(StrUtil.nullToBigDecimal(obj.loc_buy_basic).add(StrUtil.nullToBigDecimal(obj.loc_buy_small)));
                } else {// 其他情况，主数量用下单箱数，
                    BigDecimal tempNum = StrUtil.nullToBigDecimal(obj.loc_buy);
                    typeNum = typeNum.add(tempNum);
                    // Entries without a policy id are priced at the regular price of their unit,
                    // and entries with one at yhPrice. For example, 2 boxes at 50 plus 3 with
                    // yhPrice 9.5 gives 128.50, a quantity of 5 and 2 products.
                    if (TextUtils.isEmpty(obj.Pricepolicy)) {
                        BigDecimal tempPirce=obj.isSmall == 1 ? StrUtil.nullToBigDecimal(obj.SmallPrice) : StrUtil.nullToBigDecimal(obj.SalePrice);
                        UtilMenTen.testLog("Pricepolicy=="+"price=="+tempPirce);
                        tempPrice = tempNum.multiply(tempPirce);
                    } else {
                        BigDecimal tempPirce=StrUtil.nullToBigDecimal(obj.yhPrice);
                        UtilMenTen.testLog("obj=="+"price=="+(tempPirce));
                        tempPrice = tempNum.multiply(tempPirce);
                    }
                    hjPrice = hjPrice.add(tempPrice);
                }
            }
            tvMaterType.setText(StrUtil.nullToStr(spList.size()));
            // intValue drops any fraction of the summed quantity.
            tvMaterTotal.setText(typeNum.intValue() + ""); // 小数取整
            tvMaterAmount.setText(getString(R.string.money_symbol) + StrUtil.formatDoubleStr(hjPrice, "#,##0.00"));
        }
    }

    public class ContentViewHolder {
        private int pos;
        private TextView tvMaterName; // 商品名称
        private TextView tvMaterCode; // 商品编号
        private TextView tvMaterGg; // 商品规格
        private LinearLayout llStock; // 库存
        private TextView tvBaseNum; // 箱库存
        private TextView tvBaseUnit; // 箱单位
        private TextView tvSmallNum; // 瓶库存
        private TextView tvSmallUnit; // 瓶单位
        private ImageView ivMaterIcon; // 商品图片
        private ImageView ivMaterProm; // 促销图标
        private TextView tvBaseLabel; // 箱标识
        private TextView tvSmallLabel; // 最小单位标识
        private TextView tvCurrPrice; // 优惠价格
        private TextView tvOringinPrice; // 原价
        private ShopPlusView shop_plus; // 数量加减
        private LinearLayout shop_pop_line; // 属性控件
        private ImageView ivSel;

        public ContentViewHolder(View convertView) {
            tvMaterName = (TextView) convertView.findViewById(R.id.tvMaterName);
            tvMaterCode = (TextView) convertView.findViewById(R.id.tvMaterCode);
            tvMaterGg = (TextView) convertView.findViewById(R.id.tvMaterGg);
            llStock = (LinearLayout) convertView.findViewById(R.id.llStock);
            tvBaseNum = (TextView) convertView.findViewById(R.id.tvBaseNum);
            tvBaseUnit = (TextView) convertView.findViewById(R.id.tvBaseUnit);
            tvSmallNum = (TextView) convertView.findViewById(R.id.tvSmallNum);
            tvSmallUnit = (TextView) convertView.findViewById(R.id.tvSmallUnit);
            ivMaterIcon = (ImageView) convertView.findViewById(R.id.ivMaterIcon);
            ivMaterProm = (ImageView) convertView.findViewById(R.id.ivMaterProm);
            tvBaseLabel = (TextView) convertView.findViewById(R.id.tvBaseLabel);
            tvSmallLabel = (TextView) convertView.findViewById(R.id.tvSmallLabel);
            tvCurrPrice = (TextView) convertView.findViewById(R.id.tvCurrPrice);
            tvOringinPrice = (TextView) convertView.findViewById(R.id.tvOriginPrice);
            shop_plus = (ShopPlusView) convertView.findViewById(R.id.shop_plus);
            shop_pop_line = (LinearLayout) convertView.findViewById(R.id.shop_pop_line);
            ivSel = (ImageView) convertView.findViewById(R.id.ivSel);
        }

        public int getPos() {
            return pos;
        }

        public void setPos(int pos) {
            this.pos = pos;
        }
    }

    /**
     * Recomputes one product's tier price from local policy rows. Price types are "1,0" for
     * modules 1 and 4 and "2,0" for 2, 5, 7, 8, 9 and 29. The first non-empty lookup, in the order
     * customer, group, customer type, default, goes to getOptimalPricePolicy. With no rows at all,
     * yhPrice becomes the sale price, divided by ConFactor to 6 places for the small unit.
     */
    private void freshPricePolicy(BasMaterielData obj) { // 每次输入商品数量时重新调用
        String pricetype = "";
        // Cleared first, so a product that no longer reaches any tier loses its policy id and
        // freshBarPrice prices it at its regular price.
        obj.Pricepolicy = "";
        if (moduleIndex == 1 || moduleIndex == 4) { // 经销商订货&专用车辆订货
            pricetype = "1,0";
        } else if (moduleIndex == 2 || moduleIndex == 5) { // 经销商退货
            pricetype = "2,0";
        } else if (moduleIndex == 7 || moduleIndex == 8 || moduleIndex == 9 || moduleIndex == 29) { // 低库存轮询&大库存轮询&创建出库单&推荐订单
            pricetype = "2,0";
        } else {//其他
        }
        DBUtil dbUser = TrSetData.getDbUser();
        String sql_general = "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=3 and custobjectcode=? and MaterID=? and pricetype in(" + pricetype + ") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc";
        String sql_fleet = "select a.*" +
                " from Bas_Customer_Mater_PricePolicy a join Down_bas_custgroup b on a.custobjectcode=b.custgroupid" +
                " where a.custobjecttype=2 and b.customerid=? and a.MaterID=? and a.pricetype in(" + pricetype + ") order by a.MaxAmount asc,a.pricetype asc,cast(a.CreateTimeStamp AS INT) asc";
        String sql_CustomerType = "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=1 and custobjectcode=? and MaterID=? and pricetype in(" + pricetype + ") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc";
        String sql_default = "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=0 and MaterID=? and pricetype in(" + pricetype + ") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc";
        // 优先级：经销商，集团，经销商类型，默认值
        Cursor cursor_general = dbUser.getRawSql(sql_general, new String[]{String.valueOf(customerId), String.valueOf(obj.MaterID)});
        Cursor cursor_fleet = dbUser.getRawSql(sql_fleet, new String[]{String.valueOf(customerId), String.valueOf(obj.MaterID)});
        Cursor cursor_CustomerType = dbUser.getRawSql(sql_CustomerType, new String[]{String.valueOf(CustTypeID), String.valueOf(obj.MaterID)});
        Cursor cursor_default = dbUser.getRawSql(sql_default, new String[]{String.valueOf(obj.MaterID)});
        if (cursor_general != null && cursor_general.getCount() > 0) {
            // 有当前经销商价格策略
            getOptimalPricePolicy(BasePricePolicy.getListData(cursor_general), obj);
            cursor_general.close();
        } else {
            if (cursor_fleet != null && cursor_fleet.getCount() > 0) {
                // 有集团价格策略
                getOptimalPricePolicy(BasePricePolicy.getListData(cursor_fleet), obj);
                cursor_fleet.close();
            } else {
                if (cursor_CustomerType != null && cursor_CustomerType.getCount() > 0) {
                    // 有经销商类型价格策略
                    getOptimalPricePolicy(BasePricePolicy.getListData(cursor_CustomerType), obj);
                    cursor_CustomerType.close();
                } else {
                    if (cursor_default != null && cursor_default.getCount() > 0) {
                        // 有默认价格策略
                        getOptimalPricePolicy(BasePricePolicy.getListData(cursor_default), obj);
                        cursor_default.close();
                    } else {
                        // 无优惠 yhPrice，取销售价格
                        if (obj.isSmall == 1) {
                            BigDecimal f_conFactor = StrUtil.nullToBigDecimal(obj.ConFactor);
                            obj.yhPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(obj.SalePrice).divide(f_conFactor, 6, 4));
                        } else {
                            obj.yhPrice = obj.SalePrice;
                        }
                    }
                }
            }
        }
        // Only the winning cursor was closed above; isClosed skips it while the others are closed
        // here.
        if (cursor_default != null && !cursor_default.isClosed()) {
            cursor_default.close();
        }
        if (cursor_CustomerType != null && !cursor_CustomerType.isClosed()) {
            cursor_CustomerType.close();
        }
        if (cursor_fleet != null && !cursor_fleet.isClosed()) {
            cursor_fleet.close();
        }
        if (cursor_general != null && !cursor_general.isClosed()) {
            cursor_general.close();
        }
    }

    /**
     * Picks the tier for the product's quantity from rows sorted by MaxAmount ascending and writes
     * the price to the product and its spList entry. The quantity is counted in boxes: small units
     * are divided by ConFactor, so 30 with ConFactor 12 is 2.5 boxes. With tiers of 2 and 5, 2.5
     * reaches the first but not the second, so the first tier's MaxsendPrice applies.
     */
    private void getOptimalPricePolicy(List<BasePricePolicy> basePriceList, BasMaterielData obj) {
        obj.Pricepolicy = ""; // 初始化策略policyid
        if (basePriceList != null && basePriceList.size() > 0) {
            int _index = 0;
            for (; _index < basePriceList.size(); _index++) {
                BasePricePolicy item = basePriceList.get(_index);
                BasePricePolicy next = null;
                if ((_index + 1) < basePriceList.size()) {
                    next = basePriceList.get(_index + 1);
                }
                double allNum = 0;
                // 订货数量，箱小单位切换数量运算
                if (obj.isSmall == 1) { // 小单位
                    allNum = obj.loc_buy / obj.ConFactor;
                } else {
                    allNum = obj.loc_buy;
                }
                // 优惠策略设计中箱单位销售为准,满多少价，从多少数量开始
                if (allNum < item.MaxAmount) {
                    if (obj.isModify) { // 修改订单，保留原有价格

                    } else {
                        obj.yhPrice = obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice; // 优惠价格，默认原价
                        if (spList.size() > 0) {
                            for (int i = 0; i < spList.size(); i++) {
                                if (spList.get(i).MaterID.equals(obj.MaterID)) {
                                    BasMaterielData tempData = spList.get(i);
                                    tempData.yhPrice = obj.yhPrice;
                                    spList.set(i, tempData);
                                    break;
                                }
                            }
                        }
                    }
                } else {
                    if (next != null) {
                        // The next tier is also reached, so the regular price is restored for now
                        // and the loop continues to the higher tier.
                        if (!(allNum < next.MaxAmount)) { // 已达到下一档，恢复原价后继续查找
                            if (!obj.isModify) {
                                obj.yhPrice = obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice;
                                if (spList.size() > 0) {
                                    for (int i = 0; i < spList.size(); i++) {
                                        if (spList.get(i).MaterID.equals(obj.MaterID)) {
                                            BasMaterielData tempData = spList.get(i);
                                            tempData.yhPrice = obj.yhPrice;
                                            spList.set(i, tempData);
                                            break;
                                        }
                                    }
                                }
                            }
                            continue;
                        }
                    }
                    // A manually edited price is kept unless it equals the tier's MaxsendPrice.
                    // Only then are the policy id and the per-unit tier prices recorded.
                    if (obj.isEditMater) { //手动修改过价格，以手动的为准
                        if (obj.yhPrice.doubleValue() == item.MaxsendPrice) { // 与策略价格不一致就不修改

                            obj.Pricepolicy = item.policyid; // 保存优惠策略ID
                            BigDecimal f_conFactor = StrUtil.nullToBigDecimal(obj.ConFactor);
                            obj.yhPrice = (obj.isSmall == 1 ? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(item.MaxsendPrice).divide(f_conFactor, 6, 4)) : item.MaxsendPrice); // 保存优惠价格
                            obj.mBasPrice = item.MaxsendPrice;
                            obj.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(item.MaxsendPrice).divide(f_conFactor, 6, 4));
                            if (spList.size() > 0) {
                                for (int i = 0; i < spList.size(); i++) {
                                    if (spList.get(i).MaterID.equals(obj.MaterID)) {
                                        BasMaterielData tempData = spList.get(i);
                                        tempData.yhPrice = obj.yhPrice;
                                        spList.set(i, tempData);
                                        break;
                                    }
                                }
                            }
                        }
                    } else {
                        obj.Pricepolicy = item.policyid; // 保存优惠策略ID
                        BigDecimal f_conFactor = StrUtil.nullToBigDecimal(obj.ConFactor);
                        // For the small unit, MaxsendPrice is divided by ConFactor to 6 places
                        // with ROUND_HALF_UP; for example, 110 with ConFactor 12 gives 9.166667.
                        // mBasPrice and mSmalPrice keep both unit prices.
                        obj.yhPrice = (obj.isSmall == 1 ? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(item.MaxsendPrice).divide(f_conFactor, 6, 4)) : item.MaxsendPrice); // 保存优惠价格
                        obj.mBasPrice = item.MaxsendPrice;
                        obj.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(item.MaxsendPrice).divide(f_conFactor, 6, 4));
                        if (spList.size() > 0) {
                            for (int i = 0; i < spList.size(); i++) {
                                if (spList.get(i).MaterID.equals(obj.MaterID)) {
                                    BasMaterielData tempData = spList.get(i);
                                    tempData.yhPrice = obj.yhPrice;
                                    spList.set(i, tempData);
                                    break;
                                }
                            }
                        }
                    }
                    // The first tier that applies ends the search.
                    break;
                }
            }
        }
    }

    /**
     * Handles the keyword screen under request code 1001. Result 100 carries the keyword: it is
     * shown, the clear icon follows whether it is empty, and searchData runs. RESULT_OK closes
     * this screen as well. Other results leave the screen as it is.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        long end = System.currentTimeMillis();
        if (requestCode == 1001 && resultCode == 100) {
            String keyWord = data.getStringExtra("keyValue");
            tvKey.setText(StrUtil.nullToStr(keyWord));
            if (!TextUtils.isEmpty(keyWord)) {
                ivClear.setVisibility(View.VISIBLE);
            } else {
                ivClear.setVisibility(View.GONE);
            }
            searchData();
        } else if (requestCode == 1001 && resultCode == RESULT_OK) {
            onBackPressed();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Read from the "mRecentData" extra in initView; it may be null, which searchData checks
     * before use.
     */
    private HashMap<String, BasMaterielDataByRecent> mRecentData;

    /**
     * Supplies the layout resource for this screen to the base activity.
     */
    @Override
    public int getLayoutId() {
        return R.layout.mater_search_v2_main;
    }
}
