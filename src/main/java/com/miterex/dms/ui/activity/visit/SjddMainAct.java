/*
 * Lets a user pick goods and quantities for one customer, shown as a strip of top categories, a
 * column of sub-categories and a goods list, plus a panel of plan-order lines under the pseudo
 * categories "1" and "2". Startup reads category filters from the local database, downloads
 * promotions, plan orders, stock, recent purchases and price policies, rewrites the matching local
 * tables and builds the category strip. Chosen goods sit in mBuyData and chosen plan-order lines
 * in mDgMap; row edits update these maps, reprice through tiered policies and refresh the totals
 * bar. Submit may check plan-order quantities with the server before opening the cart screen.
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
import com.miterex.dms.ui.activity.BaseActivity3;
import com.miterex.dms.ui.adapter.BaseListAdapter;
import com.miterex.dms.ui.widget.trmenu.TopRightMenu;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView.OnEditorActionListener;
import com.miterex.dms.R;
import com.miterex.dms.model.BasePricePolicy;
import com.miterex.dms.service.DMSImg;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.NetUtil;
import com.miterex.framework.util.StrUtil;
import java.math.BigDecimal;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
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
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Set;
import android.app.AlertDialog;
import android.widget.Toast;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseUploadDataModel;
import com.miterex.dms.model.BaseUploadReqModel;
import com.miterex.dms.model.RestPayment;
import com.miterex.dms.ui.widget.trmenu.MenuItem;
import com.miterex.framework.util.DateUtil;
import java.util.Iterator;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.text.TextPaint;
import android.view.LayoutInflater;

public class SjddMainAct extends BaseActivity3{
    
    /**
     * Result code that a child screen returns to make this screen finish and pass its reason and
     * order id back; onActivityResult tests the literal 99 rather than this constant.
     */
    public static final int FinishResultCode = 99;
    /**
     * Top category strip. Index 0 may hold the recommended pseudo category with an empty
     * MaterTypeID, and the ids "1" and "2" mark the plan-order and discount-order panels that the
     * promotion callback inserts.
     */
    protected List<BasMaterTypeData> mListClassData = new ArrayList<BasMaterTypeData>();
    /**
     * Module mode from the intent. Mode 1 turns on the stock row, price type 1 in policy queries,
     * the plan-order download and the hot-sale marker; other values use price type 2.
     */
    private int txtTop;
    /**
     * Customer id taken from the "id" extra; every policy, promotion and download query is
     * filtered by it.
     */
    private String CustomerID;
    private List<BasMaterielData> allDatas;
    /**
     * MaterID to recent item, rebuilt by dealMaterStock or dealInitData and handed to the search
     * screen when it holds entries.
     */
    private HashMap<String, BasMaterielData> recentMap;
    /**
     * Recent purchase rows from the download; selTypeLevelTwo copies their SalePrice onto matching
     * goods in the list and in the cart.
     */
    private List<BasMaterielData> recentDatas;

    /**
     * Creation time of the screen, sent to the cart screen as "st" in yyyy-MM-dd HH:mm:ss form.
     */
    private Date st;
    /**
     * Goods listed when the selected top category has no sub-category, which is how the
     * recommended entry shows its items; stays null until a download callback fills it.
     */
    private List<BasMaterielData> zjgmContentData = null;
    /**
     * Added lines received from the intent or a child screen and passed on unchanged to the detail
     * and cart screens.
     */
    protected HashMap<String, BasMaterielData> addData = new HashMap<String, BasMaterielData>();

    // 代购部分
    private TextView tvDgTitle;
    private TextView tvDgNum;
    /**
     * Vertical list that replaces llContent while a plan-order or discount-order pseudo category
     * is selected.
     */
    private RecyclerView mDgRecycler;
    private RecyclerViewDgAdapter mDgAdapter;
    /**
     * Used as the anchor view for the top-right popup in showMenuPopu.
     */
    private RelativeLayout rvDg;
    // 底部数据
    private View btn_submit;

    /**
     * Read from the intent and only forwarded to the cart screen.
     */
    private boolean isWholeSaler;
    /**
     * Customer type id. When it is set and the type has rows in SyncDown_bas_custtype_dymaterial,
     * category and goods queries are limited to those configured rows; it also selects the
     * type-level price policies.
     */
    private String CustTypeID;
    /**
     * Raw stock rows from the last stock download, kept only as the source of mStockMap.
     */
    private List<BasMaterielData> mStockData;
    /**
     * Stock keyed by MaterID. dealMaterStock builds it only when txtTop is 1; selTypeLevelTwo
     * checks for null before copying BoxNum and BottleNum.
     */
    private HashMap<String, BasMaterielData> mStockMap;

    private LinearLayout llContent;
    private LinearLayout llNoOrder;
    private TextView tvNoOrder;
    /**
     * Read from the intent or a child result and only forwarded to the cart screen.
     */
    private int isJj;
    private View empty_view;

    /**
     * Config flag equal to "1"; picks dealMaterStock over dealInitData and, in mode 1, adds
     * DMS_StockDetail to the download and shows stock on rows.
     */
    private boolean AppCheckInventory;
    /**
     * Config flag equal to "1"; hides prices and the totals line when false.
     */
    private boolean IsShowPrice;
    /**
     * Non-empty value shows the no-order link that opens SdVisitNoOrderMainAct.
     */
    private String TaskID;
    /**
     * Plan-order lines chosen earlier, keyed like mDgMap; the promotion callback restores their
     * quantity and warehouse and marks them selected.
     */
    private HashMap<String, DgOrderLine> allDgData;
    private BaseListAdapter<BasMaterielData> contentAdapter;
    /**
     * Received from child screens and forwarded to the detail and cart screens.
     */
    private boolean isCommit;
    private boolean isEditOrder;
    /**
     * Taken from "isdiscountcost" with default 1 only in mode 1, and 0 in other modes; a cart
     * result can overwrite it.
     */
    private int isUseDisc;
    private RecyclerView left_list_class;
    /**
     * Map received from the intent and only forwarded to the cart screen.
     */
    private HashMap<String, BasMaterielData> mAllData;
    private TopRightMenu mTopRightMenu;
    private ListView m_list_content;
    private RecyclerView m_list_menu;
    private String remark;
    private View root;
    private String saleMan;
    private String saleManId;
    private TextView tvKey;
    private TextView tvMaterType;
    private TextView tv_allprice;
    private TextView tv_spts;
    /**
     * Delivery mode that picks the policy price column: 1 uses MaxselfPrice, 2 MaxsendPrice, 3
     * MaxSupplyPrice. initView maps 0 to 2, so a missing extra means 2.
     */
    private int isZt = 2;
    private RecyclerViewClassAdapter mRecyclerViewClassApter = null;
    private RecyclerViewMenuAdapter mRecyclerViewMenuApter = null;
    protected List<BasMaterTypeData> mListMenuData = new ArrayList<BasMaterTypeData>();
    /**
     * Index into mListClassData of the highlighted top category; the class adapter compares it
     * with each holder's layout position.
     */
    private int SELECTPOSITION_SUBCLASS = 0;
    /**
     * Index into mListMenuData of the highlighted sub-category; selTypeLevelOne resets it to 0.
     */
    private int SELECTPOSITION_MENU = 0;
    /**
     * Rows bound by contentAdapter; row listeners index it with the holder's current position.
     */
    protected List<BasMaterielData> mListContentData = new ArrayList<BasMaterielData>();
    /**
     * Cart of ordinary goods keyed by MaterID + LineType + periodpromotionid + perioddetailid,
     * each period id passed through StrUtil.nullToStr. For MaterID "A1", LineType 11 and period
     * ids that come out empty the key is "A111". Child screen results replace the whole map.
     */
    protected HashMap<String, BasMaterielData> mBuyData = new HashMap<String, BasMaterielData>();
    /**
     * Related sale lines keyed by uuid; refMaterielBuyNum removes the first one whose PMaterID
     * matches a good whose quantity drops to zero.
     */
    protected HashMap<String, BasMaterielData> mSaleData = new HashMap<String, BasMaterielData>();
    /**
     * Level-2 type ids that hold sellable goods, filled by getMaterByType; selTypeLevelOne keeps
     * only sub-categories found here.
     */
    private List<String> mTypeIdList = new ArrayList<String>();
    /**
     * Parent ids of the types in mTypeIdList; loadDataFromDb keeps only top categories found here.
     */
    private List<String> mParentIdList = new ArrayList<String>();
    /**
     * Plan-order headers whose ordertype is 56, shown under the "1" pseudo category.
     */
    private List<DgOrderHeader> mDgList = new ArrayList<DgOrderHeader>();
    /**
     * Plan-order headers whose ordertype is 156, shown under the "2" pseudo category.
     */
    private List<DgOrderHeader> mZkList = new ArrayList<DgOrderHeader>();
    /**
     * Selected plan-order lines keyed by OrderID + MaterID + SalesCategoryID. A non-empty map
     * sends submit through checkDgAmount, and its lines count in freshBarPrice.
     */
    private HashMap<String, DgOrderLine> mDgMap = new HashMap<String, DgOrderLine>();

	/**
	 * Binds one goods row: copies cart state onto the row object, sets unit labels, stock and
	 * quantity, works out the shown price from cart or policy data, loads the image and wires the
	 * controls.
	 */
	private BaseListAdapter.OnGetView<BasMaterielData> onGetView = new BaseListAdapter.OnGetView<BasMaterielData>() {
		public View onGetView(Context context, int position, BasMaterielData oneData,
				View convertView) {
			// The list reuses row views, so the holder is created once per inflated view and
			// fetched from the tag afterwards.
			ContentViewHolder holder = null;
			if (convertView == null) {
				convertView = View.inflate(SjddMainAct.this, R.layout.mater_select_item, null);
				holder = new ContentViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ContentViewHolder) convertView.getTag();
			}

			// The position is stored on each bind; listeners read it when they fire, so a reused
			// view acts on the row it currently shows.
			holder.setPos(position);

			Log.i("ok", "刷新商品列表");
			// LineType is part of the cart key, so it must be set before the mBuyData lookup
			// below: 17 for sales category 71, otherwise 11.
			if (oneData.SalesCategoryID == 71) {
				oneData.LineType = 17;
			} else {
				oneData.LineType = 11;
			}

			if (oneData.isProm) {
				holder.ivMaterProm.setVisibility(View.VISIBLE);
				holder.ivMaterProm.setImageResource(R.drawable.promotion);
			} else {
				holder.ivMaterProm.setVisibility(View.GONE);
			}
			holder.tvMaterName.setText(oneData.MaterName);
			holder.tvMaterCode.setText(StrUtil.nullToStr(oneData.MaterCode));
			// ConFactor is the number of smallest units in one base unit, formatted without
			// decimals, so 12 shows as "1x12".
			holder.tvMaterGg.setText("1x" + StrUtil.formatDoubleStr(oneData.ConFactor, "0"));
			// Quantity shown when the good is not in the cart.
			int loc_buy = 0;

			// Looks the good up in the cart with its full key; a hit means the row shows cart
			// quantity, unit and prices.
			BasMaterielData obj = mBuyData.get(oneData.MaterID + oneData.LineType
					+ StrUtil.nullToStr(oneData.periodpromotionid)
					+ StrUtil.nullToStr(oneData.perioddetailid));

			// Copies plan flag, chosen unit, quantity and prices from the cart entry onto the row
			// so the row's later pricing uses cart state.
			if (obj != null) {
				loc_buy = StrUtil.nullToInt(obj.loc_buy);

				oneData.IsPLANOrder = obj.IsPLANOrder;
				oneData.isSmall = obj.isSmall;
				oneData.loc_buy = mBuyData.get(obj.MaterID + obj.LineType
						+ StrUtil.nullToStr(oneData.periodpromotionid)
						+ StrUtil.nullToStr(oneData.perioddetailid)).loc_buy;

				oneData.SalePrice = mBuyData.get(obj.MaterID + obj.LineType
						+ StrUtil.nullToStr(oneData.periodpromotionid)
						+ StrUtil.nullToStr(oneData.perioddetailid)).SalePrice;
				oneData.SmallPrice = mBuyData.get(obj.MaterID + obj.LineType
						+ StrUtil.nullToStr(oneData.periodpromotionid)
						+ StrUtil.nullToStr(oneData.perioddetailid)).SmallPrice;
				oneData.yhPrice = mBuyData.get(obj.MaterID + obj.LineType
						+ StrUtil.nullToStr(oneData.periodpromotionid)
						+ StrUtil.nullToStr(oneData.perioddetailid)).yhPrice;

				// For a modified or edited line the cart price is taken as given and both unit
				// prices derived from it: yhPrice 10 with ConFactor 12 in small units gives
				// mBasPrice 120 and mSmalPrice 10; yhPrice 120 in base units gives mSmalPrice 10.
				if (oneData.isModify || oneData.isEditMater) {
					oneData.yhPrice = obj.yhPrice;
					if (oneData.isSmall == 1) {
						oneData.mBasPrice = oneData.yhPrice * oneData.ConFactor;
						oneData.mSmalPrice = oneData.yhPrice;
					} else {
						oneData.mBasPrice = oneData.yhPrice;
						oneData.mSmalPrice = oneData.yhPrice / oneData.ConFactor;
					}
				}

				// The edited flag is copied after the price step above, which tested the row's own
				// earlier value.
				oneData.isEditMater = mBuyData.get(obj.MaterID + obj.LineType
						+ StrUtil.nullToStr(oneData.periodpromotionid)
						+ StrUtil.nullToStr(oneData.perioddetailid)).isEditMater;
			}

			// Sales category 71 has only its base unit, so the small-unit label is hidden.
			if (oneData.SalesCategoryID == 71) {
				holder.tvBaseLabel.setText(oneData.BasicUnitName);
				holder.tvSmallLabel.setVisibility(View.GONE);
			} else {
				holder.tvBaseLabel.setText(StrUtil.nullToStr(oneData.BasicUnitName));
				holder.tvSmallLabel.setText(StrUtil.nullToStr(oneData.SmallestUnitName));

				// The chosen unit label gets the blue style and the other one the gray style;
				// isSmall 1 means the quantity is counted in smallest units.
				if (oneData.isSmall == 1) {
					holder.tvSmallLabel.setBackground(getResources().getDrawable(
							R.drawable.shape_label_corner_blue));
					holder.tvSmallLabel.setTextColor(getResources().getColor(R.color.white));

					holder.tvBaseLabel.setBackground(getResources().getDrawable(
							R.drawable.shape_label_corner_gray));
					holder.tvBaseLabel.setTextColor(getResources().getColor(R.color.color_text_sub));
				} else {
					holder.tvBaseLabel.setBackground(getResources().getDrawable(
							R.drawable.shape_label_corner_blue));
					holder.tvBaseLabel.setTextColor(getResources().getColor(R.color.white));

					holder.tvSmallLabel.setBackground(getResources().getDrawable(
							R.drawable.shape_label_corner_gray));
					holder.tvSmallLabel.setTextColor(getResources().getColor(R.color.color_text_sub));
				}
			}

			// INVISIBLE keeps the price slot's space here; later price branches may switch it to
			// GONE.
			if (IsShowPrice) {
				holder.tvCurrPrice.setVisibility(View.VISIBLE);
			} else {
				holder.tvCurrPrice.setVisibility(View.INVISIBLE);
			}

			// Stock shows only in mode 1, with a network connection, with stock checking on, and
			// for goods outside category 71.
			if (txtTop == 1 && NetUtil.isNetWorkConn(SjddMainAct.this) && AppCheckInventory
					&& oneData.SalesCategoryID != 71) {
				holder.llStock.setVisibility(View.VISIBLE);
				holder.tvBaseNum.setText("" + oneData.BoxNum);
				holder.tvBaseUnit.setText(StrUtil.nullToStr(oneData.BasicUnitName));
				// A zero smallest-unit stock hides the small-unit part, so 5 boxes and 0 bottles
				// reads as just 5 boxes.
				if (oneData.BottleNum == 0) {
					holder.tvSmallNum.setVisibility(View.GONE);
					holder.tvSmallUnit.setVisibility(View.GONE);
				} else {
					holder.tvSmallNum.setVisibility(View.VISIBLE);
					holder.tvSmallUnit.setVisibility(View.VISIBLE);
					holder.tvSmallNum.setText("" + oneData.BottleNum);
					holder.tvSmallUnit.setText(StrUtil.nullToStr(oneData.SmallestUnitName));
				}

			} else {
				holder.llStock.setVisibility(View.GONE);
			}

			// On a reused row the quantity watcher is already attached, so this setText also runs
			// its afterTextChanged for the row now shown.
			holder.etNum.setText("" + loc_buy);

			// A plan-order line keeps the unit it was ordered in, so only that unit's label is
			// shown; other lines show both for switching.
			if (oneData.SalesCategoryID != 71) {
				if (oneData.IsPLANOrder == 0) {
					holder.tvBaseLabel.setVisibility(View.VISIBLE);
					holder.tvSmallLabel.setVisibility(View.VISIBLE);
				} else {
					if (oneData.isSmall == 1) {
						holder.tvSmallLabel.setVisibility(View.VISIBLE);
						holder.tvBaseLabel.setVisibility(View.GONE);
					} else {
						holder.tvBaseLabel.setVisibility(View.VISIBLE);
						holder.tvSmallLabel.setVisibility(View.GONE);
					}

				}
			}

			// Plan-order and manually modified lines skip the policy lookup and show the stored
			// cart price.
			if (oneData.IsPLANOrder != 0 || oneData.isModify) {
				if (obj != null) {
					oneData.SmallPrice = obj.SmallPrice;
					oneData.SalePrice = obj.SalePrice;
				}

				holder.tvOringinPrice.setVisibility(View.GONE);

				// An edited price takes precedence over the list price when one is present.
				if (oneData.isEditMater && oneData.yhPrice != null) {
					holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(oneData.yhPrice, "0.00"));
				} else {
					holder.tvCurrPrice.setText("¥"
							+ StrUtil.formatDoubleStr(oneData.isModify ? oneData.yhPrice
									: oneData.isSmall == 1 ? oneData.SmallPrice : oneData.SalePrice,
									"0.00"));
				}

				// A struck-through list price appears only for edited or modified lines that are
				// not plan orders.
				if (IsShowPrice) {
					holder.tvCurrPrice.setVisibility(View.VISIBLE);
					if (oneData.IsPLANOrder == 1) {
						holder.tvOringinPrice.setVisibility(View.GONE);
					} else {
						if (oneData.isModify || oneData.isEditMater) {
							holder.tvOringinPrice.setVisibility(View.VISIBLE);
							holder.tvOringinPrice.setText("¥"
									+ StrUtil.formatDoubleStr(
											oneData.isSmall == 1 ? oneData.SmallPrice
													: oneData.SalePrice,
											"0.00"));
							holder.tvOringinPrice.getPaint().setFlags(
									Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
						}
					}
				} else {
					holder.tvCurrPrice.setVisibility(View.GONE);
				}
			} else {
				// price policies: customer first, then customer group, customer type, and finally general
				DBUtil dbUser = TrSetData.getDbUser();
				// All four policy levels are queried before any is checked; price type is 1 or 2
				// by txtTop together with type 0, and tiers come in ascending MaxAmount.
				Cursor custCursor = dbUser.getRawSql(
						"select * from Bas_Customer_Mater_PricePolicy where custobjecttype=3 and custobjectcode=? and MaterID=? and pricetype in("
								+ (txtTop == 1 ? "1,0" : "2,0")
								+ ") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc",
						new String[] { String.valueOf(CustomerID), String.valueOf(oneData.MaterID) });
				Cursor groupCursor = dbUser.getRawSql(
						"select a.* from Bas_Customer_Mater_PricePolicy a join Down_bas_custgroup b on a.custobjectcode=b.custgroupid where a.custobjecttype=2 and b.customerid=? and a.MaterID=? and a.pricetype in("
								+ (txtTop == 1 ? "1,0" : "2,0")
								+ ") order by a.MaxAmount asc,a.pricetype asc,cast(a.CreateTimeStamp AS INT) asc",
						new String[] { String.valueOf(CustomerID), String.valueOf(oneData.MaterID) });
				Cursor typeCursor = dbUser.getRawSql(
						"select * from Bas_Customer_Mater_PricePolicy where custobjecttype=1 and custobjectcode=? and MaterID=? and pricetype in("
								+ (txtTop == 1 ? "1,0" : "2,0")
								+ ") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc",
						new String[] { String.valueOf(CustTypeID), String.valueOf(oneData.MaterID) });
				Cursor allCursor = dbUser.getRawSql(
						"select * from Bas_Customer_Mater_PricePolicy where custobjecttype=0 and MaterID=? and pricetype in("
								+ (txtTop == 1 ? "1,0" : "2,0")
								+ ") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc",
						new String[] { String.valueOf(oneData.MaterID) });

				// The first level with rows supplies the tiers; with none at any level the list
				// stays null and the list price is shown.
				List listData;
				if (custCursor != null && custCursor.getCount() > 0) {
					listData = BasePricePolicy.getListData(custCursor);
					custCursor.close();
				} else if (groupCursor != null && groupCursor.getCount() > 0) {
					listData = BasePricePolicy.getListData(groupCursor);
					groupCursor.close();
				} else if (typeCursor != null && typeCursor.getCount() > 0) {
					listData = BasePricePolicy.getListData(typeCursor);
					typeCursor.close();
				} else if (allCursor != null && allCursor.getCount() > 0) {
					listData = BasePricePolicy.getListData(allCursor);
					allCursor.close();
				} else {
					listData = null;
				}
				// Closes whichever cursors the chosen branch left open.
				if (allCursor != null && !allCursor.isClosed()) {
					allCursor.close();
				}
				if (typeCursor != null && !typeCursor.isClosed()) {
					typeCursor.close();
				}
				if (groupCursor != null && !groupCursor.isClosed()) {
					groupCursor.close();
				}
				if (custCursor != null && !custCursor.isClosed()) {
					custCursor.close();
				}

				if (listData != null && listData.size() > 0) {
					// The quantity is read from the text just set in etNum and turned into
					// smallest units, as are the MaxAmount bounds below: 3 base units with
					// ConFactor 12 give 36, compared with MaxAmount 2 as 24.
					double num = StrUtil.nullToDouble(holder.etNum.getText().toString());
					if (oneData.isSmall != 1) {
						num *= oneData.ConFactor;
					}
					// Walks tiers in ascending order; a tier applies when its bound is at or below
					// the quantity and the next bound is above it, or when it is the last tier.
					// With bounds 5 and 20 boxes and 8 boxes entered, the 5-box tier applies.
					int index = 0;
					while (index < listData.size()) {
						BasePricePolicy policy = (BasePricePolicy) listData.get(index);
						index++;
						BasePricePolicy nextPolicy;
						if (index < listData.size()) {
							nextPolicy = (BasePricePolicy) listData.get(index);
						} else {
							nextPolicy = null;
						}
						// Below this tier's bound the row shows its current price and the loop
						// moves on; later bounds are higher, so they are also below.
						if (num < policy.MaxAmount * oneData.ConFactor) {
							if (oneData.isEditMater && oneData.yhPrice != null) {
								holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(oneData.yhPrice, "0.00"));
							} else {
								holder.tvCurrPrice.setText("¥"
										+ StrUtil.formatDoubleStr(
												oneData.isSmall == 1 ? oneData.SmallPrice : oneData.SalePrice,
												"0.00"));
							}

							if (IsShowPrice) {
								holder.tvCurrPrice.setVisibility(View.VISIBLE);
								// The list price is struck through only when the cart holds a
								// positive quantity and yhPrice differs from the list price of the
								// chosen unit.
								if (oneData.loc_buy > 0 && oneData.yhPrice != null
										&& oneData.yhPrice.doubleValue() != (oneData.isSmall == 1
												? oneData.SmallPrice
												: oneData.SalePrice).doubleValue()) {
									holder.tvOringinPrice.setVisibility(View.VISIBLE);
									holder.tvOringinPrice.setText("¥" + StrUtil.formatDoubleStr(
											oneData.isSmall == 1 ? oneData.SmallPrice : oneData.SalePrice,
											"0.00"));
									holder.tvOringinPrice.getPaint().setFlags(
											Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
								} else {
									holder.tvOringinPrice.setVisibility(View.GONE);
								}
							} else {
								holder.tvCurrPrice.setVisibility(View.GONE);
								holder.tvOringinPrice.setVisibility(View.GONE);
							}
						} else {
							// The quantity falls inside this tier, because no next tier exists or
							// the next bound is still above it.
							if (nextPolicy == null || num < nextPolicy.MaxAmount * oneData.ConFactor) {
								// An edited line is repriced only when its price equals this
								// tier's MaxsendPrice; otherwise it keeps the edited price.
								if (oneData.isEditMater) {
									if (oneData.yhPrice.doubleValue() == policy.MaxsendPrice) {
										oneData.Pricepolicy = policy.policyid;
										// divide(bd, 6, 4) divides by ConFactor to six decimals
										// with rounding mode 4, ROUND_HALF_UP: MaxsendPrice 120
										// with ConFactor 12 gives 10.000000 per smallest unit.
										BigDecimal bd = StrUtil.nullToBigDecimal(oneData.ConFactor);
										// isZt picks the column; small-unit lines get the
										// per-smallest-unit price while mBasPrice and mSmalPrice
										// keep both forms.
										if (isZt == 1) {
											oneData.yhPrice = oneData.isSmall == 1
													? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(Double.valueOf(policy.MaxselfPrice))
															.divide(bd, 6, 4)).doubleValue()
													: policy.MaxselfPrice;
											oneData.mBasPrice = policy.MaxselfPrice;
											oneData.mSmalPrice = StrUtil.nullToDouble(
													StrUtil.nullToBigDecimal(policy.MaxselfPrice).divide(bd, 6, 4));
											// Writes the new price to the cart entry so totals and
											// later binds use it.
											if (obj != null) {
												obj.yhPrice = oneData.yhPrice;
											}
										} else if (isZt == 2) {
											oneData.yhPrice = oneData.isSmall == 1
													? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(Double.valueOf(policy.MaxsendPrice))
															.divide(bd, 6, 4)).doubleValue()
													: policy.MaxsendPrice;
											oneData.mBasPrice = policy.MaxsendPrice;
											oneData.mSmalPrice = StrUtil.nullToDouble(
													StrUtil.nullToBigDecimal(policy.MaxsendPrice).divide(bd, 6, 4));
											if (obj != null) {
												obj.yhPrice = oneData.yhPrice;
											}
										} else if (isZt == 3) {
											oneData.yhPrice = oneData.isSmall == 1
													? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(Double.valueOf(policy.MaxSupplyPrice))
															.divide(bd, 6, 4)).doubleValue()
													: policy.MaxSupplyPrice;
											oneData.mBasPrice = policy.MaxSupplyPrice;
											oneData.mSmalPrice = StrUtil.nullToDouble(
													StrUtil.nullToBigDecimal(policy.MaxSupplyPrice).divide(bd, 6, 4));
											if (obj != null) {
												obj.yhPrice = oneData.yhPrice;
											}
										}
									}
								} else {
									// Unedited lines always take the tier price and record the
									// tier's policyid.
									oneData.Pricepolicy = policy.policyid;
									BigDecimal bd = StrUtil.nullToBigDecimal(oneData.ConFactor);
									if (isZt == 1) {
										oneData.yhPrice = oneData.isSmall == 1
												? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(Double.valueOf(policy.MaxselfPrice))
														.divide(bd, 6, 4)).doubleValue()
												: policy.MaxselfPrice;
										oneData.mBasPrice = policy.MaxselfPrice;
										oneData.mSmalPrice = StrUtil.nullToDouble(
												StrUtil.nullToBigDecimal(policy.MaxselfPrice).divide(bd, 6, 4));
										if (obj != null) {
											obj.yhPrice = oneData.yhPrice;
										}
									} else if (isZt == 2) {
										oneData.yhPrice = oneData.isSmall == 1
												? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(Double.valueOf(policy.MaxsendPrice))
														.divide(bd, 6, 4)).doubleValue()
												: policy.MaxsendPrice;
										oneData.mBasPrice = policy.MaxsendPrice;
										oneData.mSmalPrice = StrUtil.nullToDouble(
												StrUtil.nullToBigDecimal(policy.MaxsendPrice).divide(bd, 6, 4));
										if (obj != null) {
											obj.yhPrice = oneData.yhPrice;
										}
									} else if (isZt == 3) {
										oneData.yhPrice = oneData.isSmall == 1
												? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(Double.valueOf(policy.MaxSupplyPrice))
														.divide(bd, 6, 4)).doubleValue()
												: policy.MaxSupplyPrice;
										oneData.mBasPrice = policy.MaxSupplyPrice;
										oneData.mSmalPrice = StrUtil.nullToDouble(
												StrUtil.nullToBigDecimal(policy.MaxSupplyPrice).divide(bd, 6, 4));
										if (obj != null) {
											obj.yhPrice = oneData.yhPrice;
										}
									}
								}

								// A matched tier shows the tier price with the list price struck
								// through beside it.
								if (IsShowPrice) {
									holder.tvOringinPrice.setVisibility(View.VISIBLE);
									holder.tvCurrPrice.setVisibility(View.VISIBLE);
								} else {
									holder.tvOringinPrice.setVisibility(View.GONE);
									holder.tvCurrPrice.setVisibility(View.GONE);
								}
								holder.tvOringinPrice.setText("¥" + StrUtil.formatDoubleStr(
										oneData.isSmall == 1 ? oneData.SmallPrice : oneData.SalePrice,
										"0.00"));
								holder.tvOringinPrice.getPaint().setFlags(
										Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
								holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(oneData.yhPrice, "0.00"));
								// Totals are refreshed because the tier price changed the line
								// value, and the loop stops at the matched tier.
								freshBarPrice();
								break;
							}

							// The quantity has passed the next bound, so this tier is shown with
							// the current price and the next tier is tested.
							if (oneData.isEditMater && oneData.yhPrice != null) {
								holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(oneData.yhPrice, "0.00"));
							} else {
								holder.tvCurrPrice.setText("¥"
										+ StrUtil.formatDoubleStr(
												oneData.isSmall == 1 ? oneData.SmallPrice : oneData.SalePrice,
												"0.00"));
							}

							if (IsShowPrice) {
								holder.tvCurrPrice.setVisibility(View.VISIBLE);
								if (oneData.loc_buy > 0 && oneData.yhPrice != null
										&& oneData.yhPrice.doubleValue() != (oneData.isSmall == 1
												? oneData.SmallPrice
												: oneData.SalePrice).doubleValue()) {
									holder.tvOringinPrice.setVisibility(View.VISIBLE);
									holder.tvOringinPrice.setText("¥" + StrUtil.formatDoubleStr(
											oneData.isSmall == 1 ? oneData.SmallPrice : oneData.SalePrice,
											"0.00"));
									holder.tvOringinPrice.getPaint().setFlags(
											Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
								} else {
									holder.tvOringinPrice.setVisibility(View.GONE);
								}
							} else {
								holder.tvCurrPrice.setVisibility(View.GONE);
								holder.tvOringinPrice.setVisibility(View.GONE);
							}
						}
					}
				} else {
					// No policy at any level: the row shows its edited price or the list price of
					// its unit.
					if (oneData.isEditMater && oneData.yhPrice != null) {
						holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(oneData.yhPrice, "0.00"));
					} else {
						holder.tvCurrPrice.setText("¥"
								+ StrUtil.formatDoubleStr(
										oneData.isSmall == 1 ? oneData.SmallPrice : oneData.SalePrice,
										"0.00"));
					}

					if (IsShowPrice) {
						holder.tvCurrPrice.setVisibility(View.VISIBLE);
						if (oneData.loc_buy > 0 && oneData.yhPrice != null
								&& oneData.yhPrice.doubleValue() != (oneData.isSmall == 1
										? oneData.SmallPrice
										: oneData.SalePrice).doubleValue()) {
							holder.tvOringinPrice.setVisibility(View.VISIBLE);
							holder.tvOringinPrice.setText("¥" + StrUtil.formatDoubleStr(
									oneData.isSmall == 1 ? oneData.SmallPrice : oneData.SalePrice,
									"0.00"));
							holder.tvOringinPrice.getPaint().setFlags(
									Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
						} else {
							holder.tvOringinPrice.setVisibility(View.GONE);
						}

					} else {
						holder.tvCurrPrice.setVisibility(View.GONE);
						holder.tvOringinPrice.setVisibility(View.GONE);
					}
				}
			}

			DMSImg.create().loadImage(SjddMainAct.this, holder.ivMaterIcon, R.drawable.goods,
					DMSImg.getImgUrlPath(), oneData.ThumbnailMaterPhotoURL);

			// Rewires the controls for the row now shown; the text watcher is reused, while the
			// other listeners are replaced.
			setOnListtener(holder, position);

			return convertView;
		}

		// Wires one row's controls. The text watcher is added once per EditText, marked by the
		// R.id.textWatch tag, and reads the position from the holder when it fires, because the
		// EditText moves between rows.
		protected void setOnListtener(final ContentViewHolder holder, final int pos) {
			if (holder.etNum.getTag(R.id.textWatch) == null) {
				TextWatcher textWatcher = new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						long time = System.currentTimeMillis();
						int pos = holder.getPos();//得到当前准确的位置
						// The typed text becomes an absolute quantity; refMaterielBuyNum is called
						// with checkAll false so it replaces the cart quantity.
						int loc_buy = StrUtil.nullToInt(s.toString());
						BasMaterielData obj = mListContentData.get(pos);
						// A quantity different from the row's loc_buy clears the modified and
						// edited flags so policy pricing applies again; the same quantity, as when
						// a rebind writes back the stored value, keeps isModify from the cart.
						if (loc_buy != obj.loc_buy) {
							obj.isModify = false;
							obj.isEditMater = false;
						} else {
							if (mBuyData != null
									&& mBuyData.containsKey(obj.MaterID + obj.LineType
											+ StrUtil.nullToStr(obj.periodpromotionid)
											+ StrUtil.nullToStr(obj.perioddetailid))) {
								obj.isModify = mBuyData.get(
										obj.MaterID + obj.LineType + StrUtil.nullToStr(obj.periodpromotionid)
												+ StrUtil.nullToStr(obj.perioddetailid)).isModify;
							}

						}
						refMaterielBuyNum(mBuyData, obj, loc_buy, false);
						// Modified lines keep their manual price, so only unmodified ones are
						// repriced against the tiers.
						if (!obj.isModify) {
							freshPricePolicy(obj, loc_buy, holder);
						}
						// Category and sub-category badges show cart totals per type, so both
						// strips are redrawn after any quantity change.
						mRecyclerViewClassApter.notifyDataSetChanged();
						mRecyclerViewMenuApter.notifyDataSetChanged();
						freshBarPrice();
						holder.etNum.setSelectAllOnFocus(false);
						Log.e("dps time2", obj.MaterCode + " " + (System.currentTimeMillis() - time));
					}
				};

				holder.etNum.addTextChangedListener(textWatcher);
				holder.etNum.setTag(R.id.textWatch, textWatcher);
			}
			// Select-all is turned back on at each bind; the watcher turns it off after an edit.
			holder.etNum.setSelectAllOnFocus(true);

			holder.etNum.setImeOptions(EditorInfo.IME_ACTION_NEXT);
			holder.etNum.setOnEditorActionListener(new OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					// Next on the keyboard: when the row below is visible or this is the last row,
					// false leaves focus movement to the default handling; otherwise the list
					// scrolls one row and after 200 ms focus moves down to the next EditText.
					if (actionId == EditorInfo.IME_ACTION_NEXT) {
						if (pos < m_list_content.getLastVisiblePosition()
								|| pos == mListContentData.size() - 1) {
							return false;
						}

						m_list_content.smoothScrollToPosition(pos + 1);

						m_list_content.postDelayed(new Runnable() {
							@Override
							public void run() {
								View view2 = holder.etNum.focusSearch(View.FOCUS_DOWN);
								if (view2 != null && view2 instanceof EditText) {
									((EditText) view2).requestFocus();
								}
							}
						}, 200);
						return true;
					}
					return false;
				}
			});

			// The MaterID tag lets onFocusChangeListener tell whether focus landed on a different
			// good.
			String MaterID = mListContentData.get(holder.getPos()).MaterID;
			holder.etNum.setTag(R.id.MaterID, MaterID);
			holder.etNum.setOnFocusChangeListener(onFocusChangeListener);

			// Switching to the base unit clears the edited flags and resets the cart price to
			// SalePrice; the plan discount becomes basDgDiscount times quantity, so 6 per unit and
			// 4 units give 24.
			holder.tvBaseLabel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int pos = holder.getPos();//得到当前准确的位置
					BasMaterielData obj = mListContentData.get(pos);
					// Category 71 goods and plan-order lines keep their unit, so the click does
					// nothing for them.
					if (obj.SalesCategoryID != 71 && obj.IsPLANOrder != 1) {
						obj.isModify = false;
						obj.isEditMater = false;
						obj.isSmall = 0;
						if (mBuyData != null
								&& mBuyData.containsKey(obj.MaterID + obj.LineType
										+ StrUtil.nullToStr(obj.periodpromotionid)
										+ StrUtil.nullToStr(obj.perioddetailid))) {
							BasMaterielData objMat = mBuyData.get(
									obj.MaterID + obj.LineType + StrUtil.nullToStr(obj.periodpromotionid)
											+ StrUtil.nullToStr(obj.perioddetailid));
							objMat.isSmall = 0;
							objMat.isEditMater = false;
							objMat.yhPrice = objMat.SalePrice;
							objMat.mBasPrice = objMat.yhPrice;
							objMat.mSmalPrice = obj.yhPrice;
							objMat.allDgDiscount = objMat.basDgDiscount * objMat.loc_buy;

							// Puts the same object back under its key; the row object then takes
							// the cart entry's prices.
							mBuyData.put(obj.MaterID + obj.LineType
									+ StrUtil.nullToStr(obj.periodpromotionid)
									+ StrUtil.nullToStr(obj.perioddetailid), objMat);

							obj.yhPrice = objMat.yhPrice;
							obj.mBasPrice = objMat.mBasPrice;
							obj.mSmalPrice = objMat.mSmalPrice;

						}
						// Redraws the whole list because label styles and prices of this row
						// depend on the chosen unit.
						contentAdapter.notifyDataSetChanged();
						freshBarPrice();
					}
				}
			});

			// Switching to smallest units derives the unit price from SalePrice: 120 over
			// ConFactor 12 gives 10.000000, and mBasPrice goes back to 120.
			holder.tvSmallLabel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int pos = holder.getPos();//得到当前准确的位置
					BasMaterielData obj = mListContentData.get(pos);
					if (obj.SalesCategoryID != 71 && obj.IsPLANOrder != 1) {
						obj.isModify = false;
						obj.isEditMater = false;
						obj.isSmall = 1;
						if (mBuyData != null
								&& mBuyData.containsKey(obj.MaterID + obj.LineType
										+ StrUtil.nullToStr(obj.periodpromotionid)
										+ StrUtil.nullToStr(obj.perioddetailid))) {
							BasMaterielData objMat = mBuyData.get(
									obj.MaterID + obj.LineType + StrUtil.nullToStr(obj.periodpromotionid)
											+ StrUtil.nullToStr(obj.perioddetailid));
							objMat.isSmall = 1;
							objMat.isEditMater = false;
							BigDecimal bd = StrUtil.nullToBigDecimal(obj.ConFactor);
							objMat.yhPrice = StrUtil.nullToDouble(
									StrUtil.nullToBigDecimal(objMat.SalePrice).divide(bd, 6, 4));
							objMat.mBasPrice = objMat.yhPrice * obj.ConFactor;
							objMat.mSmalPrice = objMat.yhPrice;
							// The plan discount is now counted per smallest unit times the
							// quantity.
							objMat.allDgDiscount = objMat.smalDgDiscount * objMat.loc_buy;

							mBuyData.put(obj.MaterID + obj.LineType
									+ StrUtil.nullToStr(obj.periodpromotionid)
									+ StrUtil.nullToStr(obj.perioddetailid), objMat);

							obj.yhPrice = objMat.yhPrice;
							obj.mBasPrice = objMat.mBasPrice;
							obj.mSmalPrice = objMat.mSmalPrice;
						}
						contentAdapter.notifyDataSetChanged();
						freshBarPrice();
					}
				}
			});

			// Opens the detail screen with the row and the shared maps; its result arrives with
			// request code 1 and replaces those maps.
			holder.ivMaterIcon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					int pos = holder.getPos();//得到当前准确的位置
					BasMaterielData data = mListContentData.get(pos);

					bundle.putSerializable("oneData", data);
					bundle.putSerializable("objs", mBuyData);
					bundle.putSerializable("addData", addData);
					bundle.putString("CustomerID", CustomerID);
					bundle.putInt("Title", txtTop);
					bundle.putBoolean("isCommit", isCommit);
					bundle.putSerializable("allData", allDgData);
					bundle.putString("CustTypeID", CustTypeID);

					Intent intent = new Intent(SjddMainAct.this, SjddSpxqMainAct.class);
					intent.putExtras(bundle);
					SjddMainAct.this.startActivityForResult(intent, 1);
				}
			});

			// Plus adds 1 to the cart quantity, reprices against the tiers, then writes the new
			// quantity back to the field.
			holder.ivJia.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					int pos = holder.getPos();//得到当前准确的位置
					BasMaterielData obj = mListContentData.get(pos);
					obj.isModify = false;
					obj.isEditMater = false;
					refMaterielBuyNum(mBuyData, obj, 1, true);
					freshPricePolicy(obj, obj.loc_buy);
					mRecyclerViewClassApter.notifyDataSetChanged();
					mRecyclerViewMenuApter.notifyDataSetChanged();
					// This setText reaches the row's watcher, which finds the same value as
					// obj.loc_buy and so leaves the flags as cleared here.
					holder.etNum.setText("" + obj.loc_buy);
					freshBarPrice();
				}
			});

			// Minus subtracts 1; at zero or below, refMaterielBuyNum clamps to 0 and removes the
			// good from the cart.
			holder.ivJian.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int pos = holder.getPos();//得到当前准确的位置
					BasMaterielData obj = mListContentData.get(pos);
					obj.isModify = false;
					obj.isEditMater = false;
					refMaterielBuyNum(mBuyData, obj, -1, true);
					freshPricePolicy(obj, obj.loc_buy);
					mRecyclerViewClassApter.notifyDataSetChanged();
					mRecyclerViewMenuApter.notifyDataSetChanged();
					holder.etNum.setText("" + obj.loc_buy);
					freshBarPrice();
				}
			});
		}
	};

	// 输入框获得焦点时全选内容（同一商品只在首次获得焦点时全选）
	private String lastFocusId = null;
	/**
	 * Rebinding a row sets select-all again, so remembering the last MaterID keeps repeated focus
	 * on one good from reselecting its text.
	 */
	private View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if(hasFocus && v instanceof EditText){
				String materId = StrUtil.nullToStr(v.getTag(R.id.MaterID));
				if(!TextUtils.isEmpty(materId)
						&& (TextUtils.isEmpty(lastFocusId) || !lastFocusId.equals(materId))){
					EditText et = (EditText) v;
					et.setSelectAllOnFocus(true);
					et.selectAll();
					lastFocusId = materId;
				}
			}
		}
	};

	@Override
	public void onCreate(Bundle icicle) {
		// The decor view is kept as root so all findViewById calls go through it; the start time
		// is taken before initView starts the download.
		super.onCreate(icicle);
		setContentView(R.layout.mater_select_cxdd);
		root = getWindow().getDecorView();
		st = new Date();
		setBtnBack();
		initView(icicle);
	}

	@Override
	public void initView(Bundle icicle) {
		// Reads the intent extras, binds views and adapters, sets the click handlers, then shows
		// totals and starts the download.
		saleMan = getIntent().getStringExtra("saleMan");
		saleManId = getIntent().getStringExtra("saleManId");
		mAllData = (HashMap<String, BasMaterielData>) getIntent()
				.getSerializableExtra("mAllData");
		TaskID = getIntent().getStringExtra("TaskID");
		llContent = (LinearLayout) root.findViewById(R.id.llContent);
		rvDg = (RelativeLayout) root.findViewById(R.id.rvDg);
		tvDgTitle = (TextView) root.findViewById(R.id.tvDgTitle);
		tvDgNum = (TextView) root.findViewById(R.id.tvDgNum);
		llNoOrder = (LinearLayout) root.findViewById(R.id.llNoOrder);
		tvNoOrder = (TextView) root.findViewById(R.id.tvNoOrder);
		// The no-order link exists only for a visit task, shown underlined.
		if(TextUtils.isEmpty(TaskID)){
			llNoOrder.setVisibility(View.GONE);
		}else{
			llNoOrder.setVisibility(View.VISIBLE);
			tvNoOrder.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
			tvNoOrder.getPaint().setAntiAlias(true);//抗锯齿
		}
		// Opens the no-order screen with request code 1; if that screen returns result code 99,
		// onActivityResult finishes this screen with its reason.
		tvNoOrder.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Bundle b = new Bundle();
				b.putBoolean("isSave", false);
				b.putString("VisitID", getIntent().getStringExtra("VisitID"));
				b.putString("TaskID", getIntent().getStringExtra("TaskID"));
				b.putString("id", getIntent().getStringExtra("id"));
				b.putBoolean("isSave", false);
				Intent i = new Intent(SjddMainAct.this, SdVisitNoOrderMainAct.class);
				i.putExtras(b);
				startActivityForResult(i, 1);
			}
		});
		tvMaterType = (TextView) root.findViewById(R.id.tvMaterType);
		tvKey = (TextView) root.findViewById(R.id.tvKey);
		// Opens search with request code 816; its result replaces only mBuyData.
		tvKey.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(SjddMainAct.this,MaterSearchMainAct.class);
				Bundle b = new Bundle();
				if(recentMap!=null&&recentMap.size()>0){
					b.putSerializable("mRecentData", recentMap);
				}
				b.putSerializable("mBuyData", mBuyData);
				b.putInt("moduleIndex",txtTop);
				b.putString("customerId", CustomerID);
				i.putExtras(b);
				startActivityForResult(i, 816);
			}
		});
		// Config values count as on only when exactly "1".
		IsShowPrice = "1".equals(ConfigData.getConfigValue("IsShowPrice"));
		AppCheckInventory = "1".equals(ConfigData.getConfigValue("AppCheckInventory"));
		isWholeSaler = getIntent().getBooleanExtra("isWholeSaler", false);
		CustomerID = getIntent().getStringExtra("id");
		CustTypeID = getIntent().getStringExtra("CustTypeID");
		txtTop = getIntent().getIntExtra("txtTop", 0);
		// The discount-cost flag comes from the intent only in mode 1; other modes force 0.
		if(txtTop==1){
			isUseDisc = getIntent().getIntExtra("isdiscountcost", 1);
		}else{
			isUseDisc = 0;
		}
		isEditOrder = getIntent().getBooleanExtra("isEditOrder", false);
		// A missing or zero isZt falls back to 2, the MaxsendPrice column.
		isZt = getIntent().getIntExtra("isZt", 0);
		isZt = isZt==0?2:isZt;
		isJj = getIntent().getIntExtra("isJj", 0);
		remark = getIntent().getStringExtra("remark");
		// The cart from the intent may be absent, so an empty map is created; the rest of the
		// screen assumes it is not null.
		mBuyData = (HashMap<String, BasMaterielData>) getIntent()
				.getSerializableExtra("objs");
		if(mBuyData==null){
			mBuyData = new HashMap<String, BasMaterielData>();
		}
		allDgData = (HashMap<String,DgOrderLine>)getIntent().getSerializableExtra("allDgData");
		
		
		// The sale map may stay null; refMaterielBuyNum checks for null before scanning it.
		mSaleData = (HashMap<String, BasMaterielData>) getIntent().getSerializableExtra("saleData");
		((TextView) root.findViewById(R.id.txtTop)).setText(R.string.xzsp);
		left_list_class = (RecyclerView) root.findViewById(R.id.left_list_class);
		m_list_menu = (RecyclerView) root.findViewById(R.id.m_list_menu);
		m_list_content = (ListView) root.findViewById(R.id.m_list_content);
		mDgRecycler = (RecyclerView) root.findViewById(R.id.dgRecycler);
		mDgRecycler.setLayoutManager(new RecyclerLinearLayoutManager(this,
				LinearLayoutManager.VERTICAL, false));
		mRecyclerViewClassApter = new RecyclerViewClassAdapter(this);
		left_list_class.setLayoutManager(new RecyclerLinearLayoutManager(this,
				LinearLayoutManager.HORIZONTAL, false));
		left_list_class.setAdapter(mRecyclerViewClassApter);
		// Category click: with more than 3 entries, positions from 3 up to size-4 are centred, the
		// first three scroll to the start, the last three to the end. With 10 entries, 5 is
		// centred, 1 scrolls to 0, 8 to 9.
		mRecyclerViewClassApter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {

			@Override
			public void onItemClick(View view, int position) {
				if(BtnDBClickUtil.isFastDoubleClick()){
					return;
				}
				int size = mListClassData.size();
				 if(size>3){
					if(position>2&&position<size-3){
						Utils.moveToCenter(SjddMainAct.this, view,left_list_class);
					}else{
						if(position>=0&&position<3){
							left_list_class.smoothScrollToPosition(0);
						}else{
							left_list_class.smoothScrollToPosition(size-1);
						}
					}
				}
				BasMaterTypeData  data = mListClassData.get(position);
				// Ids "1" and "2" swap the goods panel for the plan-order panel, with a fresh
				// adapter over the ordered or discount list; other ids reload sub-categories and
				// goods.
				if("1".equals(data.MaterTypeID)||"2".equals(data.MaterTypeID)){
					llContent.setVisibility(View.GONE);
					mDgRecycler.setVisibility(View.VISIBLE);
					SELECTPOSITION_SUBCLASS = position;
					mRecyclerViewClassApter.notifyDataSetChanged();
					if("1".equals(data.MaterTypeID)){
						mDgAdapter = new RecyclerViewDgAdapter(SjddMainAct.this, mDgList, 1);
						mDgRecycler.setAdapter(mDgAdapter);
					}else if("2".equals(data.MaterTypeID)){
						mDgAdapter = new RecyclerViewDgAdapter(SjddMainAct.this, mZkList, 2);
						mDgRecycler.setAdapter(mDgAdapter);						
					}
				}else{
					SELECTPOSITION_SUBCLASS = position;
					mRecyclerViewClassApter.notifyDataSetChanged();
					selTypeLevelOne();
				}
			}

			@Override
			public void onItemLongClick(View view, int position) {
				
			}
		});
		mRecyclerViewMenuApter = new RecyclerViewMenuAdapter(this);
		m_list_menu.setLayoutManager(new RecyclerLinearLayoutManager(this,
				LinearLayoutManager.VERTICAL, false));
		m_list_menu.setAdapter(mRecyclerViewMenuApter);
		// A position of -1 is mapped to the first sub-category before the goods reload.
		mRecyclerViewMenuApter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {

			@Override
			public void onItemClick(View view, int position) {
				long time = System.currentTimeMillis();
				if(!BtnDBClickUtil.isFastDoubleClick()){
					if(position==-1){
						SELECTPOSITION_MENU = 0;
					}else{
						SELECTPOSITION_MENU = position;
					}
					Log.i("ok", "position:" + position);
					mRecyclerViewMenuApter.notifyDataSetChanged();
					selTypeLevelTwo();
				}
				Log.e("切换耗时1111111:", "" + (System.currentTimeMillis()-time));
			}

			@Override
			public void onItemLongClick(View view, int position) {

			}
		});
		
		empty_view = root.findViewById(R.id.empty);
		// Added lines from the intent, or an empty map so later code can pass it on.
		addData = (HashMap<String, BasMaterielData>) getIntent().getSerializableExtra("addData");
		if(addData==null){
			addData = new HashMap<>();
		}
		// The list adapter delegates row building to onGetView.
		contentAdapter = new BaseListAdapter<BasMaterielData>(this);
		contentAdapter.setOnGetView(onGetView);
		m_list_content.setAdapter(contentAdapter);
		tv_spts = (TextView) root.findViewById(R.id.tv_spts);
		tv_allprice = (TextView) root.findViewById(R.id.tv_allprice);
		btn_submit = root.findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignores a fast second tap; chosen plan-order lines need a server check before
				// the cart, otherwise the cart opens at once.
				if(BtnDBClickUtil.isFastDoubleClick()){
					return;
				}
				//快速批发检查低供商品
				if(!(mDgMap==null||mDgMap.size()<=0)){
					checkDgAmount();
				}else{
					goOrder();
				}
			}
		});
		// Shows totals for the cart that came with the intent, then starts loading categories and
		// downloads.
		freshBarPrice();
		getSalePromOnline();
	}
	/**
	 * 获取满足条件的商品分类
	 */
	private void getMaterByType(){
		// Fills mTypeIdList with level-2 types that hold goods of sales category 11, 22 or 71, and
		// mParentIdList with their parents. Both lists only grow here, and the customer-type query
		// adds one entry per matching goods row, so an id can repeat.
		String sql = "select * from Bas_MaterType where Level=2";
		String[] args = null;
		DBUtil du = TrSetData.getDbUser();
		// When the customer type has configured goods, only level-2 types named in that
		// configuration are considered.
		if(CustTypeID!=null){
			Cursor customerCursor = du.getRawSql("select * from SyncDown_bas_custtype_dymaterial where custtypeid=?", new String[]{CustTypeID});
			if(customerCursor!=null){
				if(customerCursor.getCount()>0){
					sql = "select a.* from Bas_MaterType a join (select distinct MaterTypeID from SyncDown_bas_custtype_dymaterial where custtypeid=?) b on a.MaterTypeID=b.MaterTypeID where a.Level=2";
					args = new String[]{CustTypeID};
				}
				customerCursor.close();
			}else{
			    sql = null;
			}
		}
		Cursor c = du.getRawSql(sql, args);
		List<String> mIdList = new ArrayList<>();
		if (c != null) {
			if (c.getCount() > 0) {
				c.moveToFirst();
				do {
					int colid14 = c.getColumnIndex("MaterTypeID");
					String materType = c.getString(colid14);
					mIdList.add(materType);
				} while (c.moveToNext());
			}
			c.close();
		}
		// Each level-2 type is kept only if it has at least one sellable good, and under a
		// configured customer type only configured goods count.
		if(mIdList.size()>0){
			for(int i=0;i<mIdList.size();i++){
				sql = "select distinct MaterTypeID from Bas_Materiel where MaterTypeID=? and SalesCategoryID in(11,22,71)";
				args = new String[]{mIdList.get(i)};
				if(CustTypeID!=null){
					Cursor customerCursor = du.getRawSql("select * from SyncDown_bas_custtype_dymaterial where custtypeid=?", new String[]{CustTypeID});
					if(customerCursor!=null){
						if(customerCursor.getCount()>0){
							sql = "select a.* from Bas_Materiel a join (select * from SyncDown_bas_custtype_dymaterial where custtypeid=?) b on a.MaterID=b.materid where a.MaterTypeID=? and a.SalesCategoryID in(11,22,71)";
							args = new String[]{CustTypeID, mIdList.get(i)};
						}
						customerCursor.close();
					}else{
						sql = null;
					}
				}
				
				Cursor c1 = du.getRawSql(sql, args);
				if(c1!=null){
					if (c1.getCount() > 0) {
						c1.moveToFirst();
						do {
							int colid14 = c1.getColumnIndex("MaterTypeID");
							String materType = c1.getString(colid14);
							mTypeIdList.add(materType);
						} while (c1.moveToNext());
					}
					c1.close();
				}
			}
		}
		// Looks up each kept type's ParentID so loadDataFromDb can keep top categories with goods
		// below them.
		if(mTypeIdList!=null){
			for(int i=0;i<mTypeIdList.size();i++){
				sql = "select * from Bas_MaterType where MaterTypeID=?";
				c = du.getRawSql(sql, new String[]{mTypeIdList.get(i)});
				if (c != null) {
					if (c.getCount() > 0) {
						c.moveToFirst();
						do {
							int colid14 = c.getColumnIndex("ParentID");
							String parentId = c.getString(colid14);
							mParentIdList.add(parentId);
						} while (c.moveToNext());
					}
					c.close();
				}
			}
		}

	}
	/** 数据加载 */
	private List<BasMaterTypeData> loadBasMaterTypeData(String parentId) {
		// 分类商品类别
		String sql;
		// Builds the query for the children of parentId, where "" means top level. Under a
		// customer type with configured goods, top level lists the configured parents and other
		// levels the configured types under parentId; otherwise all types under parentId, ordered
		// by ispackup descending.
		String[] args;
		DBUtil du = TrSetData.getDbUser();
		if(CustTypeID!=null){
			Cursor customerCursor = du.getRawSql("select a.* from SyncDown_bas_custtype_dymaterial a left join Bas_MaterType b on a.ParentID=b.MaterTypeID where a.custtypeid=? order by b.ispackup desc", new String[]{CustTypeID});
			if(customerCursor!=null){
				if(customerCursor.getCount()>0){
					if("".equals(parentId)){
						sql = "select a.* from Bas_MaterType a join (select distinct ParentID from SyncDown_bas_custtype_dymaterial where custtypeid=?) b on a.MaterTypeID=b.ParentID order by a.ispackup desc";
						args = new String[]{CustTypeID};
					}else{
						sql = "select a.* from Bas_MaterType a join (select distinct ParentID,MaterTypeID from SyncDown_bas_custtype_dymaterial) b on a.MaterTypeID=b.MaterTypeID and a.ParentID=? order by a.ispackup desc";
						args = new String[]{String.valueOf(parentId)};
					}
				}else{
					sql = "select * from Bas_MaterType where ParentID=? order by ispackup desc";
					args = new String[]{String.valueOf(parentId)};
				}
				customerCursor.close();
			}else{
				sql = null;
				args = null;
			}
		}else{
			sql = "select * from Bas_MaterType where ParentID=? order by ispackup desc";
			args = new String[]{String.valueOf(parentId)};
		}
		Cursor c = du.getRawSql(sql, args);
		List<BasMaterTypeData> mData = null;
		List<BasMaterTypeData> mMenuData = new ArrayList<BasMaterTypeData>();
		mData = BasMaterTypeData.getListData(c);
		c.close();
		// Only rows whose ParentID equals parentId are returned, so the joined queries are
		// narrowed to direct children.
		for (BasMaterTypeData menuData : mData) {
			if (parentId.equals(menuData.ParentID))
				mMenuData.add(menuData);
		}
		return mMenuData;
	}
	/** 加载大类 */
	private void selTypeLevelOne() {
		// Shows the goods panel for the selected top category, rebuilds the sub-category column
		// from children found in mTypeIdList, resets the sub-category selection to the first entry
		// and reloads goods.
		long time = System.currentTimeMillis();
		llContent.setVisibility(View.VISIBLE);
		mDgRecycler.setVisibility(View.GONE);
		SELECTPOSITION_MENU = 0;
		mListMenuData.clear();
		if (mListClassData.size() > 0) {
			// When no child passes the filter the column is hidden and selTypeLevelTwo falls back
			// to zjgmContentData, which is how the recommended entry lists its goods.
			List<BasMaterTypeData> mData = loadBasMaterTypeData(mListClassData.get(SELECTPOSITION_SUBCLASS).MaterTypeID);
			if(mData!=null&&mData.size()>0){
				for(int i=0;i<mData.size();i++){
					BasMaterTypeData bmt = mData.get(i);
					if(mTypeIdList.contains(bmt.MaterTypeID)){
						mListMenuData.add(bmt);
					}
				}
			}
			if(mListMenuData!=null&&mListMenuData.size()>0){
				m_list_menu.setVisibility(View.VISIBLE);
			}else{
				m_list_menu.setVisibility(View.GONE);
			}
			mRecyclerViewMenuApter.notifyDataSetChanged();
			// 加载商品
			selTypeLevelTwo();
		}
		Log.e("加载分类耗时1111111:", ""+(System.currentTimeMillis()-time));
	}

	private void selTypeLevelTwo() {
		DBUtil dbUser = TrSetData.getDbUser();
		// Rebuilds mListContentData from the selected sub-category, filtered by the search text,
		// or from the recent goods when there is no sub-category, then applies recent prices and
		// hands the list to the adapter.
		mListContentData.clear();
		String key = tvKey.getText().toString();
		if (mListMenuData.size() > 0) {
			Log.i("ok", "SELECTPOSITION_MENU:" + SELECTPOSITION_MENU);
			BasMaterTypeData itemData = mListMenuData.get(SELECTPOSITION_MENU);
			String widgetKeyword = tvKey.getText().toString();
			String sql = "select * from Bas_Materiel where SalesCategoryID in(11,22,71) and MaterTypeID=?";
			List<String> args = new ArrayList<String>();
			args.add(itemData.MaterTypeID);
			// Under a customer type with configured goods, only goods configured for that type and
			// sub-category are listed.
			if (CustTypeID != null) {
				// 该客户类型配置了可见商品时，只查配置的商品
				Cursor cursor1 = dbUser
						.getRawSql(
								"select * from SyncDown_bas_custtype_dymaterial where custtypeid=?",
								new String[] { CustTypeID });
				if (cursor1 != null) {
					if (cursor1.getCount() > 0) {
						sql = "select a.* from Bas_Materiel a join (select * from SyncDown_bas_custtype_dymaterial where MaterTypeID=?) b on a.MaterTypeID=b.MaterTypeID where a.SalesCategoryID in(11,22,71) and a.MaterID=b.materid and b.custtypeid=?";
						args.add(CustTypeID);
					}
					cursor1.close();
				} else {
					sql = null;
				}
			}
			// A keyword matches name, code or pinyin code as a substring, so "ab" becomes "%ab%";
			// the third argument reads the same field as the first two.
			if (widgetKeyword != null && widgetKeyword.length() > 0) {
				sql += " and ( MaterName like ? or MaterCode like ? or PinyinCode like ? )";
				args.add("%" + widgetKeyword + "%");
				args.add("%" + widgetKeyword + "%");
				args.add("%" + key + "%");
			}
			// Goods are listed by sales category descending, so category 71 comes before 22 and
			// 11.
			sql += " order by SalesCategoryID desc";
			Cursor contentCursor = dbUser.getRawSql(sql, args.toArray(new String[0]));
			List<BasMaterielData> mListData = BasMaterielData.getListData(
					contentCursor, 1);
			if (contentCursor != null && !contentCursor.isClosed()) {
				contentCursor.close();
			}
			if (mListData != null && mListData.size() > 0) {
				for (int i = 0; i < mListData.size(); i++) {
					BasMaterielData materielData = mListData.get(i);
					// Each row gets its promotion flag and, in mode 1 with stock checking, the
					// stock from mStockMap.
					materielData.isProm = checkIsProm(materielData);// 是否有促销
					// mStockMap is filled only by dealMaterStock when txtTop is 1. Until that
					// method has built it, no stock is copied.
					if (txtTop == 1 && AppCheckInventory && mStockMap != null)// 如果是订货，并且AppCheckInventory为是的，才带出库存
					{
						BasMaterielData stockData = mStockMap
								.get(StrUtil.nullToStr(materielData.MaterID));
						if (stockData != null) {
							materielData.BoxNum = stockData.BoxNum;
							materielData.BottleNum = stockData.BottleNum;
						}
					}
				}
			}
			mListContentData.addAll(mListData);
		} else {
			// No sub-category: the recent goods are listed, each with a fresh promotion flag.
			if (zjgmContentData != null && zjgmContentData.size() > 0) {
				for (BasMaterielData materielData : zjgmContentData) {
					materielData.isProm = checkIsProm(materielData);// 是否有促销
					mListContentData.add(materielData);
				}
			}
		}

		// An empty list shows the empty view with the no-goods picture.
		if (mListContentData.size() == 0) {
			empty_view.setVisibility(View.VISIBLE);
			((ImageView) empty_view.findViewById(R.id.ivEmpty))
					.setImageResource(R.drawable.wushangping);
		} else {
			empty_view.setVisibility(View.GONE);
		}

		// 用最近数据的价格更新内容中对应商品的价格
		if (recentDatas != null && recentDatas.size() > 0) {
			for (int i = 0; i < recentDatas.size(); i++) {
				BasMaterielData qgitem = recentDatas.get(i);
				// 遍历内容，设置行类型，并修改匹配商品的价格
				for (int j = 0; j < mListContentData.size(); j++) {
					BasMaterielData item = mListContentData.get(j);
					// LineType is set during the scan because the cart key below depends on it.
					if (item.SalesCategoryID == 71) {
						item.LineType = 17;
					} else {
						item.LineType = 11;
					}
					if (item.MaterID.equals(qgitem.MaterID)) {
						item.SalePrice = qgitem.SalePrice;
						BigDecimal salePrice = StrUtil.formatBigDecimal(
								item.SalePrice, "0.000000");
						BigDecimal ConFactor = StrUtil.formatBigDecimal(
								item.ConFactor, "0.00");
						item.SmallPrice = item.ConFactor <= 0 ? item.SalePrice
								: StrUtil.formatDouble(salePrice
										.divide(ConFactor, 6,
												BigDecimal.ROUND_HALF_UP),
										"0.000000");
						// The cart entry of this good is updated too, except for plan-order lines,
						// whose price stays fixed.
						if (mBuyData != null// 如果是已选中的商品
								&& mBuyData.containsKey((item.MaterID
										+ item.LineType
										+ StrUtil
												.nullToStr(item.periodpromotionid) + StrUtil
											.nullToStr(item.perioddetailid)))
								&& mBuyData
										.get((item.MaterID + item.LineType
												+ StrUtil
														.nullToStr(item.periodpromotionid) + StrUtil
													.nullToStr(item.perioddetailid))).IsPLANOrder != 1)// 并且不是计划内订货
						{
							mBuyData.get(
									item.MaterID
											+ item.LineType
											+ StrUtil
													.nullToStr(item.periodpromotionid)
											+ StrUtil
													.nullToStr(item.perioddetailid)).SalePrice = item.SalePrice;
							mBuyData.get(
									item.MaterID
											+ item.LineType
											+ StrUtil
													.nullToStr(item.periodpromotionid)
											+ StrUtil
													.nullToStr(item.perioddetailid)).SmallPrice = item.SmallPrice;
						}
						// Stops at the first match, so each recent item updates one listed good.
						break;
					}
				}
			}

		}

		// Passing the rebuilt list to the adapter redraws the rows.
		contentAdapter.setDatas(mListContentData);

	}

	/**
	 * 判断是否有促销
	 */
	private boolean checkIsProm(BasMaterielData item) {
		// Counts promotions for this customer and good with the bill type for the mode; any count
		// above 0 means true.
		boolean boo = false;
		String billtype_code = "";
		// Modes 1 and 4 use bill type "51", modes 2 and 5 use "53", other modes pass an empty
		// code.
		if (txtTop == 1 || txtTop == 4) {
			billtype_code = "51";
		} else if (txtTop == 2 || txtTop == 5) {
			billtype_code = "53";
		}
		String sql = "select count(*) as num from ("
				+ "select distinct a.*  from Bas_Materiel a,Bas_Sales_Promotion b,Bas_Customer_Mater_Promotion c"
				+ " where c.CustomerID=? and c.MaterID=?"
				+ " and b.billtype_code=?"
				+ " and b.promotionid=c.promotionid and b.sequence=c.sequence "
				+ "and a.MaterID=b.MaterID)";
		Cursor cursor = TrSetData.getDbUser().getRawSql(
				sql,
				new String[] { String.valueOf(CustomerID),
						String.valueOf(item.MaterID), billtype_code });
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				int count = cursor.getInt(cursor.getColumnIndex("num"));
				boo = count <= 0 ? false : true;
			}
			cursor.close();
		}
		return boo;
	}

	/**
	 * 库存
	 */
	private void dealMaterStock(DataResult dataResult) {
		// Stock-check variant of the download handler: stores customer groups, discount and price
		// policies in local tables, builds mStockMap in mode 1, and builds the recent goods with
		// stock plus the recommended category.
		if (dataResult.isResult()) {
			long startTime = System.currentTimeMillis();
			// Parses the body into BaseResModel with MaterStockData, which carries every table of
			// the second request.
			BaseResModel<MaterStockData> result = new Gson().fromJson(
					dataResult.getDataStr(),
					new TypeToken<BaseResModel<MaterStockData>>() {
					}.getType());
			if (dataResult.isResult()) {
				if (result.isResult()) {
					startTime = System.currentTimeMillis();
					DBUtil db = TrSetData.getDbUser();
					// The customer group table is cleared before the transaction opens; the later
					// deletes and inserts run inside it.
					db.execSQL("delete from Down_bas_custgroup");
					db.beginTransaction();
					List<BaseCustGroup> codes = result.getData()
							.getDown_bas_custgroup_customerid();
					if (codes != null && codes.size() > 0) {
						String sql = DBUtil.getInsertSQL("Down_bas_custgroup",
								new String[] { "custgroupid", "customerid" });
						for (int i = 0; i < codes.size(); i++) {
							BaseCustGroup code = codes.get(i);
							db.execSQL(
									sql,
									new String[] {
											StrUtil.nullToStr(code.custgroupid),
											StrUtil.nullToStr(code.customerid) });
						}
					}
					// 折让政策
					db.execSQL("delete from pr_GetSalesDiscountForCustMater_App");
					// Discount policies are replaced in full, one insert per row with the listed
					// columns in order.
					List<BaseDiscountPolicy> discountPolicys = result.getData()
							.getPr_GetSalesDiscountForCustMater_App();
					if (discountPolicys != null && discountPolicys.size() > 0) {
						String sql = DBUtil.getInsertSQL(
								"pr_GetSalesDiscountForCustMater_App",
								new String[] { "CustomerID", "MaterID",
										"discountid", "Amount", "rebatemode",
										"rebatevalue", "discounttype",
										"UnitType", "ConFactor", "sequence",
										"minsalesprice" });
						for (int i = 0; i < discountPolicys.size(); i++) {
							BaseDiscountPolicy discountPolicy = discountPolicys
									.get(i);
							db.execSQL(
									sql,
									new String[] {
											StrUtil.nullToStr(discountPolicy.CustomerID),
											StrUtil.nullToStr(discountPolicy.MaterID),
											StrUtil.nullToStr(discountPolicy.discountid),
											StrUtil.nullToStr(discountPolicy.Amount),
											StrUtil.nullToStr(discountPolicy.rebatemode),
											StrUtil.nullToStr(discountPolicy.rebatevalue),
											StrUtil.nullToStr(discountPolicy.discounttype),
											StrUtil.nullToStr(discountPolicy.UnitType),
											StrUtil.nullToStr(discountPolicy.ConFactor),
											StrUtil.nullToStr(discountPolicy.sequence),
											StrUtil.nullToStr(discountPolicy.minsalesprice) });
						}
					}
					// The stock map is rebuilt only in mode 1; later rows with the same MaterID
					// replace earlier ones.
					if (txtTop == 1) {// 如果是订货
						mStockData = result.getData().getDMS_StockDetail();
						mStockMap = new HashMap<String, BasMaterielData>();
						// 把库存数据放到hashmap中去，给下一步计算库存使用
						if (mStockData != null && mStockData.size() > 0) {
							for (int i = 0; i < mStockData.size(); i++) {
								BasMaterielData stockItem = mStockData.get(i);
								mStockMap.put(stockItem.MaterID, stockItem);
							}
						}

					}
					// 同步价格政策
					List<BasePricePolicy> pricePolicys = result.getData()
							.getBas_Customer_Mater_PricePolicy_Online();
					// Price policies are replaced in full; the columns come from
					// BasePricePolicy.getInertField and the values from getInertFieldValue in the
					// same order.
					db.execSQL("delete from Bas_Customer_Mater_PricePolicy");
					String sql = DBUtil.getInsertSQL(
							"Bas_Customer_Mater_PricePolicy",
							BasePricePolicy.getInertField());
					if (pricePolicys != null && pricePolicys.size() > 0) {
						for (int i = 0; i < pricePolicys.size(); i++) {
							db.execSQL(
									sql,
									BasePricePolicy
											.getInertFieldValue(pricePolicys
													.get(i)));
						}
					}

					db.endTransaction();

					// Both modes read recent rows from the same table.
					if (txtTop == 1) {// 如果是订货
						recentDatas = result.getData()
								.getBas_CustMateriel_ByMonth();
					} else {
						recentDatas = result.getData()
								.getBas_CustMateriel_ByMonth();
					}

					// 整理带出近期购买商品，并且把数据存放到内存
					String sql1 = "select * from Bas_Materiel where MaterID=? and SalesCategoryID in(11,22,71)";
					boolean byCustType = false;
					if (CustTypeID != null) {
						// 该客户类型配置了可见商品时，只查配置的商品
						Cursor cursor1 = db
								.getRawSql(
										"select * from SyncDown_bas_custtype_dymaterial where custtypeid=?",
										new String[] { CustTypeID });
						if (cursor1 != null) {
							if (cursor1.getCount() > 0) {
								sql1 = "select a.* from Bas_Materiel a join (select * from SyncDown_bas_custtype_dymaterial where custtypeid=?) b on a.MaterTypeID=b.MaterTypeID where a.SalesCategoryID in(11,22,71) and a.MaterID=b.materid and a.MaterID=?";
								byCustType = true;
							}
							cursor1.close();
						} else {
							sql1 = null;
						}
					}
					// The recent list and map are rebuilt from scratch on each download.
					zjgmContentData = new ArrayList<BasMaterielData>();
					if (recentDatas != null) {
						recentMap = new HashMap<String, BasMaterielData>();
						for (BasMaterielData recentItem : recentDatas) {
							// Rows with IsZuiJin equal to 0 are skipped; a recent row whose good
							// is not found locally is dropped too.
							if (recentItem.IsZuiJin == 0)// 跳过不是最近的数据
							{
								continue;
							}
							Cursor cursor1 = db.getRawSql(sql1,
									byCustType ? new String[] { CustTypeID,
											recentItem.MaterID }
											: new String[] { recentItem.MaterID });
							if (cursor1 != null) {
								if (cursor1.getCount() > 0) {
									cursor1.moveToFirst();
									BasMaterielData mData = BasMaterielData
											.getData(cursor1, 1);
									// 最近购买带出库存
									if (txtTop == 1 && AppCheckInventory)// 如果是订货，并且AppCheckInventory为是的，才带出库存
									{
										BasMaterielData stockData = mStockMap
												.get(mData.MaterID);
										if (stockData != null) {
											mData.BoxNum = stockData.BoxNum;
											mData.BottleNum = stockData.BottleNum;
										}
									}

									zjgmContentData.add(mData);
									recentMap.put(mData.MaterID, mData);
								}
								cursor1.close();
							}
						}
					}

					// With recent goods present, a pseudo category with an empty id goes to the
					// front, named for recommendations in mode 1 and for recent returns otherwise.
					if (zjgmContentData != null && zjgmContentData.size() > 0) {
						BasMaterTypeData mData = new BasMaterTypeData();
						mData.MaterTypeID = "";
						if (txtTop == 1)// 如果是订货,显示推荐
						{
							mData.MaterTypeName = "推荐";
						} else {
							mData.MaterTypeName = "最近退货";
						}
						mListClassData.add(0, mData);
					}

				} else {
					DialogUtil.showToast(result.getErrorMsg());
				}

			} else {
				DialogUtil.showToast(dataResult.getInfo());
			}
		} else {
			DialogUtil.showToast(dataResult.getInfo());
		}
	}

	/**
	 * 初始化数据
	 */
	private void dealInitData(DataResult dataResult) {
		// Handler used when stock checking is off: refreshes groups, discount and price policies
		// like dealMaterStock, but builds no stock map and always names the front category for
		// recommendations.
		if (dataResult.isResult()) {
			BaseResModel<MaterStockData> result = new Gson().fromJson(
					dataResult.getDataStr(),
					new TypeToken<BaseResModel<MaterStockData>>() {
					}.getType());
			// A transport-level isResult2 failure shows the download info instead of the server
			// message.
			if (dataResult.isResult2()) {
				if (result.isResult()) {
					DBUtil db = TrSetData.getDbUser();

					db.execSQL("delete from Down_bas_custgroup");
					db.beginTransaction();
					List<BaseCustGroup> codes = result.getData()
							.getDown_bas_custgroup_customerid();
					if (codes != null && codes.size() > 0) {
						String sql = DBUtil.getInsertSQL("Down_bas_custgroup",
								new String[] { "custgroupid", "customerid" });
						for (int i = 0; i < codes.size(); i++) {
							BaseCustGroup code = codes.get(i);
							db.execSQL(
									sql,
									new String[] {
											StrUtil.nullToStr(code.custgroupid),
											StrUtil.nullToStr(code.customerid) });
						}
					}
					// 折让政策
					db.execSQL("delete from pr_GetSalesDiscountForCustMater_App");
					List<BaseDiscountPolicy> discountPolicys = result.getData()
							.getPr_GetSalesDiscountForCustMater_App();
					if (discountPolicys != null && discountPolicys.size() > 0) {
						String sql = DBUtil.getInsertSQL(
								"pr_GetSalesDiscountForCustMater_App",
								new String[] { "CustomerID", "MaterID",
										"discountid", "Amount", "rebatemode",
										"rebatevalue", "discounttype",
										"UnitType", "ConFactor", "sequence",
										"minsalesprice" });
						for (int i = 0; i < discountPolicys.size(); i++) {
							BaseDiscountPolicy discountPolicy = discountPolicys
									.get(i);
							db.execSQL(
									sql,
									new String[] {
											StrUtil.nullToStr(discountPolicy.CustomerID),
											StrUtil.nullToStr(discountPolicy.MaterID),
											StrUtil.nullToStr(discountPolicy.discountid),
											StrUtil.nullToStr(discountPolicy.Amount),
											StrUtil.nullToStr(discountPolicy.rebatemode),
											StrUtil.nullToStr(discountPolicy.rebatevalue),
											StrUtil.nullToStr(discountPolicy.discounttype),
											StrUtil.nullToStr(discountPolicy.UnitType),
											StrUtil.nullToStr(discountPolicy.ConFactor),
											StrUtil.nullToStr(discountPolicy.sequence),
											StrUtil.nullToStr(discountPolicy.minsalesprice) });
						}
					}

					if (txtTop == 1) {// 如果是订货
						recentDatas = result.getData()
								.getBas_CustMateriel_ByMonth();
					} else {
						recentDatas = result.getData()
								.getBas_CustMateriel_ByMonth();
					}
					long startTime = System.currentTimeMillis();

					List<BasePricePolicy> pricePolicys = result.getData()
							.getBas_Customer_Mater_PricePolicy_Online();
					db.execSQL("delete from Bas_Customer_Mater_PricePolicy");
					String sql = DBUtil.getInsertSQL(
							"Bas_Customer_Mater_PricePolicy",
							BasePricePolicy.getInertField());
					if (pricePolicys != null && pricePolicys.size() > 0) {
						for (int i = 0; i < pricePolicys.size(); i++) {
							db.execSQL(
									sql,
									BasePricePolicy
											.getInertFieldValue(pricePolicys
													.get(i)));
						}
					}

					db.endTransaction();

					String sql1 = "select * from Bas_Materiel where MaterID=? and SalesCategoryID in(11,22,71)";
					boolean byCustType = false;
					if (CustTypeID != null) {
						// 该客户类型配置了可见商品时，只查配置的商品
						Cursor cursor1 = db
								.getRawSql(
										"select * from SyncDown_bas_custtype_dymaterial where custtypeid=?",
										new String[] { CustTypeID });
						if (cursor1 != null) {
							if (cursor1.getCount() > 0) {
								sql1 = "select a.* from Bas_Materiel a join (select * from SyncDown_bas_custtype_dymaterial where custtypeid=?) b on a.MaterTypeID=b.MaterTypeID where a.SalesCategoryID in(11,22,71) and a.MaterID=b.materid and a.MaterID=?";
								byCustType = true;
							}
							cursor1.close();
						} else {
							sql1 = null;
						}
					}
					zjgmContentData = new ArrayList<BasMaterielData>();
					if (recentDatas != null) {
						recentMap = new HashMap<String, BasMaterielData>();
						for (BasMaterielData recentItem : recentDatas) {
							// Only rows with IsZuiJin equal to 1 become recent goods here.
							if (recentItem.IsZuiJin == 1)// 只带出最近退货或者最近购买
							{
								Cursor cursor1 = db.getRawSql(sql1,
										byCustType ? new String[] { CustTypeID,
												recentItem.MaterID }
												: new String[] { recentItem.MaterID });
								if (cursor1 != null) {
									if (cursor1.getCount() > 0) {
										cursor1.moveToFirst();
										BasMaterielData mData = BasMaterielData
												.getData(cursor1, 1);
										zjgmContentData.add(mData);
										recentMap
												.put(mData.MaterID, mData);
									}
									cursor1.close();
								}
							}
						}
					}
					Log.i("ok", "用时1：" + (System.currentTimeMillis() - startTime));
					if (zjgmContentData != null && zjgmContentData.size() > 0) {
						BasMaterTypeData mData = new BasMaterTypeData();
						mData.MaterTypeID = "";
						mData.MaterTypeName = "推荐";
						mListClassData.add(0, mData);
					}

				} else {
					DialogUtil.showToast(result.getErrorMsg());
				}

			} else {
				DialogUtil.showToast(dataResult.getInfo());
			}
		} else {
			DialogUtil.showToast(dataResult.getInfo());
		}
	}
	/**
	 * 获取促销政策在线
	 */
	private void getSalePromOnline(){
		System.currentTimeMillis();
		// Local filters and the top category list are built first so the callbacks can insert
		// pseudo categories around them.
		getMaterByType();
		loadDataFromDb();
		String url = DMSGlobalService.getAPIDownLoadReport(this);
		BaseReqModel param=null;
		// Mode 1 asks for plan-order details as well as promotions; other modes ask only for
		// promotions with OrderType 0.
		if(txtTop==1) {
			param = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
							new TableModel("Bas_Customer_Mater_Promotion_OnLine").addParams("CustomerID", CustomerID).addParams("OrderType", 1),//获取促销政策
							new TableModel("DMS_PLANOrder_Detail_List").addParams("CustomerID", CustomerID)//获取订购赠品折扣
					}
			);
		}else{
			param = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
							new TableModel("Bas_Customer_Mater_Promotion_OnLine").addParams("CustomerID", CustomerID)//获取促销政策
											.addParams("OrderType", 0),
					}
			);
		}
		Gson gson=new GsonBuilder().create();
		String body=gson.toJson(param);
		Log.i("ok","body:"+body);
		// Callback order: doInBackground posts the second download and applies it on the UI
		// thread; processing handles promotions and plan orders.
		DMSAsynTask.create(this)
				.addLoginComm()
				.setParameter(url)
				.setParameterBody(body)
				.setCallback(new DMSAsynTask.Callback() {
					@Override
					public void doInBackground(DataResult result) {
						// Builds the second request for recent goods, price policies, discount
						// policies and customer groups; price type follows the mode.
						String url2;
						BaseReqModel param=null;
						// Stock detail is requested only when stock checking is on and the mode is
						// 1.
						if(AppCheckInventory) {
							url2 = DMSGlobalService.getAPIPageDownload(SjddMainAct.this);
							if(txtTop==1) {
								param = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
												new TableModel("DMS_StockDetail").addParams("CustomerID", CustomerID),
												new TableModel("Bas_CustMateriel_ByMonth").addParams("CustomerID", CustomerID),
												new TableModel("Bas_Customer_Mater_PricePolicy_Online")
														.addParams("WSID", TrSetData.WSID)
														.addParams("CustomerId", CustomerID)
														.addParams("pricetype", 1),
												new TableModel("pr_GetSalesDiscountForCustMater_App").addParams("CustomerID", CustomerID),//获取赠品折扣
												new TableModel("Down_bas_custgroup_customerid").addParams("WSID", TrSetData.WSID).addParams("CustomerId", CustomerID),
										}
								);
							}else{
								param = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
												new TableModel("Bas_CustMateriel_ByMonth").addParams("CustomerID", CustomerID),
												new TableModel("Bas_Customer_Mater_PricePolicy_Online")
														.addParams("WSID", TrSetData.WSID)
														.addParams("CustomerId", CustomerID)
														.addParams("pricetype", 2),
												new TableModel("pr_GetSalesDiscountForCustMater_App").addParams("CustomerID", CustomerID),//获取赠品折扣
												new TableModel("Down_bas_custgroup_customerid").addParams("WSID", TrSetData.WSID).addParams("CustomerId", CustomerID),
										}
								);
							}
						}else{
							url2 = DMSGlobalService.getAPIPageDownload(SjddMainAct.this);
							if(txtTop==1) {
								param = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
												new TableModel("Bas_CustMateriel_ByMonth").addParams("CustomerID", CustomerID),
												new TableModel("Bas_Customer_Mater_PricePolicy_Online")
														.addParams("WSID", TrSetData.WSID)
														.addParams("CustomerId", CustomerID)
														.addParams("pricetype", 1),
												new TableModel("pr_GetSalesDiscountForCustMater_App").addParams("CustomerID", CustomerID),//获取赠品折扣
												new TableModel("Down_bas_custgroup_customerid").addParams("WSID", TrSetData.WSID).addParams("CustomerId", CustomerID),
										}
								);
							}else{
								param = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
												new TableModel("Bas_CustMateriel_ByMonth").addParams("CustomerID", CustomerID),
												new TableModel("Bas_Customer_Mater_PricePolicy_Online")
														.addParams("WSID", TrSetData.WSID)
														.addParams("CustomerId", CustomerID)
														.addParams("pricetype", 2),
												new TableModel("pr_GetSalesDiscountForCustMater_App").addParams("CustomerID", CustomerID),//获取赠品折扣
												new TableModel("Down_bas_custgroup_customerid").addParams("WSID", TrSetData.WSID).addParams("CustomerId", CustomerID),
										}
								);
							}
						}
						Gson gson=new GsonBuilder().create();
						String body=gson.toJson(param);
						Log.i("ok","body:"+body);
						LinkedHashMap<String, Object> headers=new LinkedHashMap<>();
						DMSAsynTask.addLoginCommCookie(headers);
						// A failed post leaves a result marked failed with the network error text,
						// so the deal method shows a toast.
						DataResult result2 = new DataResult();
						try {
							result2 = ConnectManager.create().post(url2, null, headers, "application/json", body);
						} catch (Exception e){
							result2.setResult(false);
							result2.setInfo(WSApplication.context.getString(R.string.commlib_error_net));
						}
						final DataResult stockResult = result2;
						// The result is applied and the category adapter notified on the UI
						// thread, since this callback runs off it.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// The handler follows the same AppCheckInventory flag that shaped
								// the request.
								if(AppCheckInventory){
									dealMaterStock(stockResult);
								}else {
									dealInitData(stockResult);
								}
								// The category strip is redrawn because the handler may have
								// inserted the recommended category.
								mRecyclerViewClassApter.notifyDataSetChanged();
							}
						});
					}

					@Override
					public void processing(DataResult result) {
						// Handles the first response: builds plan-order headers and lines, inserts
						// their pseudo categories, selects what to show, then stores promotions
						// and refreshes promotion flags.
						if(result.isResult()){
							System.currentTimeMillis();
							Type type = new TypeToken<BaseResModel<SalePromData>>(){}.getType();
							Gson gson2 = new Gson();
							BaseResModel<SalePromData> resModel = gson2.fromJson(result.getDataStr(), type);
							// A transport-level failure shows its info; a server-side failure
							// shows the model's error message below.
							if (!result.isResult2()){
								DialogUtil.showToast(result.getInfo());
							} else if (resModel.isResult()) {
								DgModel dgModel = resModel.getData().getDMS_PLANOrder_Detail_List();
								if(dgModel!=null) {
									// Lines are keyed by order, good and sales category, so a
									// later duplicate replaces an earlier one.
									HashMap<String, DgOrderLine> mTableMap = new HashMap<>();
									if (dgModel.Table1 != null && dgModel.Table1.size() > 0) {
										List<DgOrderLine> temp = dgModel.Table1;
										for (int i = 0; i < temp.size(); i++) {
											DgOrderLine item = temp.get(i);
											String key = StrUtil.nullToStr(item.OrderID) + StrUtil.nullToStr(item.MaterID) + StrUtil.nullToStr(item.SalesCategoryID);
											mTableMap.put(key, item);
										}
									}
									if (dgModel.Table != null && dgModel.Table.size() > 0) {
										List<DgOrderHeader> dgHeadTemp = dgModel.Table;
										for (int i = 0; i < dgHeadTemp.size(); i++) {
											DgOrderHeader dgOrderHeader = dgHeadTemp.get(i);
											// Each header scans every line and keeps those of its
											// own order in materList.
											dgOrderHeader.materList = new ArrayList<>();
											Set<String> keysetLine = mTableMap.keySet();
											for (String key : keysetLine) {
												DgOrderLine line = mTableMap.get(key);
												// A line defaults to its remaining quantity; a line
												// chosen earlier takes back its quantity and
												// warehouse and counts as selected.
												line.loc_buy = line.RestQTY;
												String mkey=line.OrderID + line.MaterID + line.SalesCategoryID;
												if (null!=allDgData&&allDgData.size()>0) {
													DgOrderLine temp = allDgData.get(mkey);
													if (temp != null) {
														line.isSelect = 1;
														line.loc_buy = temp.loc_buy;
														line.WareHouseID =  temp.WareHouseID;
													}
												}
												// Discount per unit: Discount 60 over OrderQTY 10
												// gives basDgDiscount 6, and with ConFactor 6
												// smalDgDiscount 1; 4 units give allDgDiscount 24.00
												// in either unit type.
												if (line.UnitType == 1) {
													line.basDgDiscount = line.Discount / line.OrderQTY;
													line.smalDgDiscount = line.Discount / line.OrderQTY / line.ConFactor;
													line.allDgDiscount = StrUtil.formatDouble(line.Discount*line.loc_buy / line.OrderQTY, "0.00");
												} else {
													line.smalDgDiscount = line.Discount / line.OrderQTY;
													line.basDgDiscount = line.Discount / line.OrderQTY * line.ConFactor;
													line.allDgDiscount = StrUtil.formatDouble(line.Discount*line.loc_buy / line.OrderQTY, "0.00");
												}
												if (line.OrderID.equals(dgOrderHeader.OrderID)) {
													line.ordertype = dgOrderHeader.ordertype;
													line.fbookname = dgOrderHeader.fbookname;
													dgOrderHeader.materList.add(line);
												}
												// Selected lines go into mDgMap so totals and submit
												// see them.
												if (line.isSelect==1) {
													mDgMap.put(mkey,line);
												}
											}
											// Ordertype 56 goes to the ordered list and 156 to the
											// discount list; other values are in neither list.
											if (dgOrderHeader.ordertype == 56) {
												mDgList.add(dgOrderHeader);
											} else if (dgOrderHeader.ordertype == 156) {
												mZkList.add(dgOrderHeader);
											}
											// Computes the header amounts without a view holder,
											// so only the model is updated.
											freshDgPrice(dgOrderHeader, null);
										}
									}
									//处理一级分类   如果订购折扣订单都存在，需要新增订购和折扣两个分类
									if(null!=zjgmContentData&&zjgmContentData.size()>0){
										if (null!=mDgList&&mDgList.size()>0&&null!=mZkList&&mZkList.size()>0){//订购和折扣都存在，新增两个分类
											BasMaterTypeData dgType = new BasMaterTypeData();
											dgType.MaterTypeID = "1";
											dgType.MaterTypeName = "订购";
											mListClassData.add(1,dgType);
											BasMaterTypeData zkType = new BasMaterTypeData();
											zkType.MaterTypeID = "2";
											zkType.MaterTypeName = "折扣";
											mListClassData.add(2,zkType);
										}else if (null!=mDgList&&mDgList.size()>0&&(null==mZkList||mZkList.size()==0)){//只存在订购，只新增订购
											BasMaterTypeData dgType = new BasMaterTypeData();
											dgType.MaterTypeID = "1";
											dgType.MaterTypeName = "订购";
											mListClassData.add(1,dgType);
										}else if ((null==mDgList||mDgList.size()==0)&&null!=mZkList&&mZkList.size()>0){//只存在折扣，只新增折扣
											BasMaterTypeData zkType = new BasMaterTypeData();
											zkType.MaterTypeID = "2";
											zkType.MaterTypeName = "折扣";
											mListClassData.add(1,zkType);
										}
										selTypeLevelOne();
									}else {
										// Without recent goods the plan categories go first and
										// the first plan panel is shown at once instead of goods.
										if (null != mDgList && mDgList.size() > 0 && null != mZkList && mZkList.size() > 0) {//两个都存在，则都添加进去
											BasMaterTypeData dgType = new BasMaterTypeData();
											dgType.MaterTypeID = "1";
											dgType.MaterTypeName = "订购";
											mListClassData.add(0, dgType);
											BasMaterTypeData zkType = new BasMaterTypeData();
											zkType.MaterTypeID = "2";
											zkType.MaterTypeName = "折扣";
											mListClassData.add(1, zkType);
											mRecyclerViewClassApter.notifyDataSetChanged();
											llContent.setVisibility(View.GONE);
											mDgRecycler.setVisibility(View.VISIBLE);
											mDgAdapter = new RecyclerViewDgAdapter(SjddMainAct.this, mDgList, 1);
											mDgRecycler.setAdapter(mDgAdapter);
										} else if (null != mDgList && mDgList.size() > 0 && (null == mZkList || mZkList.size() == 0)) {//只存在订单
											BasMaterTypeData dgType = new BasMaterTypeData();
											dgType.MaterTypeID = "1";
											dgType.MaterTypeName = "订购";
											mListClassData.add(0, dgType);
											mRecyclerViewClassApter.notifyDataSetChanged();
											llContent.setVisibility(View.GONE);
											mDgRecycler.setVisibility(View.VISIBLE);
											mDgAdapter = new RecyclerViewDgAdapter(SjddMainAct.this, mDgList, 1);
											mDgRecycler.setAdapter(mDgAdapter);
										} else if ((null == mDgList || mDgList.size() == 0) && null != mZkList && mZkList.size() > 0) {//只存在折扣订单
											BasMaterTypeData zkType = new BasMaterTypeData();
											zkType.MaterTypeID = "2";
											zkType.MaterTypeName = "折扣";
											mListClassData.add(0, zkType);
											mRecyclerViewClassApter.notifyDataSetChanged();
											llContent.setVisibility(View.GONE);
											mDgRecycler.setVisibility(View.VISIBLE);
											mDgAdapter = new RecyclerViewDgAdapter(SjddMainAct.this, mZkList, 2);
											mDgRecycler.setAdapter(mDgAdapter);
										} else {
											selTypeLevelOne();//都不存在
										}
									}
								} else {
									selTypeLevelOne();
								}
								// Promotion tables are cleared and refilled from the download; the
								// head table is filled before the transaction and the other two
								// inside it.
								SalePromModel orderModel = resModel.getData().getBas_Customer_Mater_Promotion_OnLine();
								System.currentTimeMillis();
								if (null != orderModel) {
									List<BaseSalePromotionHead> table = orderModel.Table;//促销政策头
									List<BaseSalePromMapping> table1 = orderModel.Table1;//促销政策任务表
									List<BaseSalePromotion> table2 = orderModel.Table2;//促销政策拆分
									DBUtil db = TrSetData.getDbUser();
									db.execSQL("delete from Bas_Sales_PromotionHead");
									db.execSQL("delete from Bas_Customer_Mater_Promotion");
									db.execSQL("delete from Bas_Sales_Promotion");
									if (null != table && table.size() > 0) {//促销政策头
										String headSql = DBUtil.getInsertSQL("Bas_Sales_PromotionHead", new String[]{"promotionid", "reason"});
										for (int i = 0; i < table.size(); i++) {
											BaseSalePromotionHead head = table.get(i);
											db.execSQL(headSql, new String[]{StrUtil.nullToStr(head.promotionid), StrUtil.nullToStr(head.reason)});
										}
									}
									System.currentTimeMillis();
									db.beginTransaction();
									if (null != table1 && table1.size() > 0) {//促销政策任务表
										String promSql = DBUtil.getInsertSQL("Bas_Customer_Mater_Promotion", new String[]{"CustomerID", "MaterID", "promotionid", "sequence"});
										for (int i = 0; i < table1.size(); i++) {
											BaseSalePromMapping ms = table1.get(i);
											db.execSQL(promSql, new String[]{StrUtil.nullToStr(ms.CustomerID), StrUtil.nullToStr(ms.MaterID), StrUtil.nullToStr(ms.promotionid), StrUtil.nullToStr(ms.sequence)});
										}
									}
									if (null != table2 && table2.size() > 0) {//促销政策拆分
										String promSql2 = DBUtil.getInsertSQL("Bas_Sales_Promotion", new String[]{"promotionid", "ismorepolicy", "UnitType", "promotiontype", "Amount", "MaterID", "RebateUnitType", "Rebateqty", "Rebateprice", "AddAmount", "promotionway", "Startdate", "enddate", "minRebateqty", "maxRebateqty", "billtype_code", "sequence", "isbottlebox", "iscostsharing", "minsalesprice", "SalesAttId"});
										for (int i = 0; i < table2.size(); i++) {
											BaseSalePromotion ms = table2.get(i);
											db.execSQL(promSql2, new String[]{StrUtil.nullToStr(ms.promotionid), StrUtil.nullToStr(ms.ismorepolicy),
													StrUtil.nullToStr(ms.UnitType), StrUtil.nullToStr(ms.promotiontype),
													StrUtil.nullToStr(ms.Amount), StrUtil.nullToStr(ms.MaterID),
													StrUtil.nullToStr(ms.RebateUnitType), StrUtil.nullToStr(ms.Rebateqty),
													StrUtil.nullToStr(ms.Rebateprice), StrUtil.nullToStr(ms.AddAmount),
													StrUtil.nullToStr(ms.promotionway), StrUtil.nullToStr(ms.Startdate),
													StrUtil.nullToStr(ms.enddate), StrUtil.nullToStr(ms.minRebateqty),
													StrUtil.nullToStr(ms.maxRebateqty), StrUtil.nullToStr(ms.billtype_code),
													StrUtil.nullToStr(ms.sequence), StrUtil.nullToStr(ms.isbottlebox),
													StrUtil.nullToStr(ms.iscostsharing), StrUtil.nullToStr(ms.minsalesprice),
													StrUtil.nullToStr(ms.SalesAttId)});
										}
									}
									db.endTransaction();
									// Promotion flags on the listed goods are recomputed against
									// the new tables.
									for (BasMaterielData item : mListContentData) {
										item.isProm = checkIsProm(item);// 是否有促销
									}
									contentAdapter.notifyDataSetChanged();
								}
							} else {
								DialogUtil.showToast(resModel.getErrorMsg());
							}
						} else {
							DialogUtil.showToast(result.getInfo());
						}
					}
				})
				.execute("");
	}

    private void showMenuPopu() {
        // Builds a top-right popup with two entries anchored on rvDg; a click only shows a toast
        // with the item position.
        mTopRightMenu = new TopRightMenu(SjddMainAct.this);
        //添加菜单项
        List<MenuItem> menuItems = new ArrayList<>();
        menuItems.add(new MenuItem(R.drawable.icon_order_add, "订购订单"));
        menuItems.add(new MenuItem(R.drawable.icon_order_add, "实物折扣"));

        mTopRightMenu
                .setHeight(400)
                .setWidth(300)
                .showIcon(false)
                .dimBackground(true)
                .needAnimationStyle(true)
                .setAnimationStyle(R.style.TRM_ANIM_STYLE)
                .addMenuList(menuItems)
                .setOnMenuItemClickListener(new TopRightMenu.OnMenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(int position) {
                        Toast.makeText(SjddMainAct.this, "点击菜单:" + position, Toast.LENGTH_SHORT).show();
                    }
                })
                .showAsDropDown(rvDg, -50, -20);

    }

    private void checkDgAmount() {
        // Sends the chosen ordered-type plan lines to the server check; the cart opens on success,
        // after a confirm dialog when the server returns a message.
        final BaseUploadReqModel<BaseModel> baseDataBaseReqModel = new BaseUploadReqModel<>();
        List<HashMap<String, Object>> data2 = new ArrayList<>();
        Iterator<DgOrderLine> it = mDgMap.values().iterator();

        while (it.hasNext()) {
            DgOrderLine data = it.next();
            // Only lines of ordertype 56 are checked; discount-order lines are not sent.
            if (data.ordertype == 56) {

                HashMap<String, Object> params = new HashMap<>();
                params.put("PlanOrderID", data.OrderID);
                params.put("planorderlineid", data.OrderLineID);
                params.put("QTY", data.loc_buy);
                params.put("UnitType", data.UnitType);
                data2.add(params);
            }
        }

        // With no ordered-type lines there is nothing to check, so the cart opens directly.
        if (data2.size() == 0){
            goOrder();
            return;
        }

        BaseUploadDataModel<HashMap<String, Object>> baseUploadDataModelHead = new BaseUploadDataModel<>();
        // The server method name and per-line parameters: plan order, line id, quantity and unit
        // type.
        baseUploadDataModelHead.setMethodName("Upload_Planorderid_Overcharging");
        baseUploadDataModelHead.setParams(data2);
        baseDataBaseReqModel.getUploadData().add(baseUploadDataModelHead);

        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(baseDataBaseReqModel);
        Log.i("ok", "body:" + body);

        String url = DMSGlobalService.getAPIPageUploadDown(SjddMainAct.this);
        DMSAsynTask.create(SjddMainAct.this).addLoginComm().setParameter(url).setParameterBody(body).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void processing(DataResult result) {
                // Parses the reply into BaseModel and reads the result of the check method.
                if (result.isResult()) {
                    DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType());
                    BaseResModel baseResModel = (BaseResModel) result.getDatas();
                    final List<RestPayment> datas;
                    if (!result.isResult2()) {
                        DialogUtil.showToast(result.getInfo());
                    } else {
                        if (baseResModel.isResult()) {
                            datas = ((BaseModel) baseResModel.getData()).getUpload_Planorderid_Overcharging();
                            // An empty result list runs neither branch, so the screen stays as it
                            // is.
                            if (datas != null && datas.size() > 0) {
                                // A message on the first row is shown in a dialog; OK continues to
                                // the cart and Cancel stays here.
                                if (datas.get(0).MSG!=null&&datas.get(0).MSG.length()>0) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(SjddMainAct.this);
                                    final View view = View.inflate(SjddMainAct.this, R.layout.shrew_exit_dialog, null);
                                    builder.setView(view);
                                    builder.setCancelable(true);
                                    final AlertDialog dialog = builder.create();
                                    dialog.show();

                                    TextView txt_title = (TextView) view.findViewById(R.id.tvContent);
                                    txt_title.setText(datas.get(0).MSG);
                                    TextView btn_ok = (TextView) view.findViewById(R.id.btn_ok);
                                    btn_ok.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            dialog.cancel();
                                            goOrder();
                                        }
                                    });
                                    TextView btn_cancel = (TextView) view.findViewById(R.id.btn_cancel);
                                    btn_cancel.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            dialog.cancel();
                                        }
                                    });

                                }else {
                                    // No message on the first row means the check passed, so the
                                    // cart opens directly.
                                    goOrder();
                                }
                            }
                        } else {
                            DialogUtil.showToast(baseResModel.getErrorMsg());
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

    private void goOrder() {
        // Packs the visit ids, cart, plan selections and settings into a bundle and opens the cart
        // screen with request code 1.
        Bundle bundle = new Bundle();

        Bundle b = getIntent().getExtras();
        if (b != null) {
            bundle.putString("VisitID", b.getString("VisitID"));
            bundle.putString("TaskID", b.getString("TaskID"));
            bundle.putString("id", b.getString("id"));
        }
        // The start time is formatted as yyyy-MM-dd HH:mm:ss.
        bundle.putString("st", DateUtil.getDateStr(st, "yyyy-MM-dd HH:mm:ss"));
        bundle.putSerializable("objs", mBuyData);//购买的物料项

        // Ordinary lines of LineType 11 record their current quantity as init_buy before leaving.
        if (this.mBuyData != null && this.mBuyData.size() > 0) {
            for (BasMaterielData value : this.mBuyData.values()) {
                if (value.LineType == 11) {
                    value.init_buy = value.loc_buy;
                }

            }
        }

        bundle.putString("CustomerID", this.CustomerID);


        bundle.putInt("txtTop", txtTop);
        bundle.putSerializable("CustoData", getIntent().getSerializableExtra("CustoData"));
        bundle.putInt("isZt", isZt);
        bundle.putInt("isJj", isJj);

        bundle.putSerializable("saleData", mSaleData);//销售项
        bundle.putSerializable("addData", addData);//添加项
        bundle.putSerializable("allDgData", allDgData);
        bundle.putSerializable("mAllData", mAllData);
        bundle.putString("CustTypeID", getIntent().getStringExtra("CustTypeID"));
        bundle.putSerializable("customerData", getIntent().getSerializableExtra("customerData"));
        bundle.putBoolean("isEditOrder", isEditOrder);
        bundle.putString("remark", remark);
        bundle.putString("orderKey", getIntent().getStringExtra("orderKey"));
        bundle.putBoolean("isWholeSaler", isWholeSaler);
        bundle.putBoolean("isCommit", isCommit);
        bundle.putInt("isUseDisc", isUseDisc);
        bundle.putString("saleMan", saleMan);
        bundle.putString("saleManId", saleManId);
        // Selected plan lines travel as "dgData", while allDgData keeps the earlier selections.
        bundle.putSerializable("dgData", mDgMap);
        Intent intent = new Intent(SjddMainAct.this, SjddgwcMainAct.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 1);
    }

    /**
     * 物料加减
     */
    public void refMaterielBuyNum(HashMap<String, BasMaterielData> materielBuyMap, BasMaterielData dgData, int qty, boolean checkAll) {
        // Updates a good's cart quantity: absolute when checkAll is false, relative when true. It
        // sets the unit price, stores or removes the entry, and keeps the row object's quantity
        // and flags in step.
        String key = dgData.MaterID + dgData.LineType + StrUtil.nullToStr(dgData.periodpromotionid) + StrUtil.nullToStr(dgData.perioddetailid);
        BasMaterielData basdata = materielBuyMap.get(key);

        // An edited line with a price keeps it; otherwise the price is the manual one when
        // modified, or the list price of the chosen unit.
        if (dgData.isEditMater && dgData.yhPrice != null)
            dgData.yhPrice=dgData.yhPrice;
        else {
            if (dgData.isSmall == 1) {
                dgData.yhPrice = dgData.isModify ? dgData.yhPrice : dgData.SmallPrice;
            } else {
                dgData.yhPrice = dgData.isModify ? dgData.yhPrice : dgData.SalePrice;
            }
        }
        // A good not yet in the cart uses the row object itself as its entry, so later edits of
        // the row reach the cart.
        if (basdata == null) {
            basdata = dgData;
        } else {
            basdata.isEditMater = dgData.isEditMater;
            basdata.yhPrice = dgData.yhPrice;
        }

        // With checkAll true the step is added: 2 plus -1 gives 1; with false the value replaces
        // it.
        if (checkAll) {
            basdata.loc_buy = StrUtil.nullToInt(Integer.valueOf(basdata.loc_buy)) + qty;
        } else {
            basdata.loc_buy = qty;
        }
        dgData.loc_buy = basdata.loc_buy;
        // At zero or below the line loses its modified and plan-order flags, so the removal below
        // always applies.
        if (dgData.loc_buy <= 0) {
            dgData.isModify = false;//当加减为0，是否更改价格开关置为false
            dgData.IsPLANOrder = 0;
            basdata.IsPLANOrder = 0;
        }

        basdata.isModify = dgData.isModify;

        // For plan-order lines the discount follows the quantity in the chosen unit: 4 units at 6
        // give 24.00.
        if (basdata.IsPLANOrder == 1) {
            if (dgData.isSmall == 1) {
                basdata.allDgDiscount = StrUtil.formatDouble(basdata.loc_buy * basdata.smalDgDiscount, "0.00");

            } else {
                basdata.allDgDiscount = StrUtil.formatDouble(basdata.loc_buy * basdata.basDgDiscount, "0.00");

            }

        }
        // Negative results are clamped to 0, the entry leaves the cart and the first related sale
        // line for this good is removed.
        if (basdata.loc_buy <= 0) {
            basdata.loc_buy = 0;
            if (basdata.IsPLANOrder == 0) {
                materielBuyMap.remove(dgData.MaterID + dgData.LineType + StrUtil.nullToStr(dgData.periodpromotionid) + StrUtil.nullToStr(dgData.perioddetailid));
            }
            if (mSaleData != null && mSaleData.size() > 0)
                for (BasMaterielData materielData : mSaleData.values()) {
                    if (materielData.PMaterID.equals(basdata.MaterID)) {
                        mSaleData.remove(materielData.uuid);//移除相关
                        break;
                    }
                }
        } else {
            // A positive quantity stores the entry under the good's key.
            materielBuyMap.put(dgData.MaterID + dgData.LineType + StrUtil.nullToStr(dgData.periodpromotionid) + StrUtil.nullToStr(dgData.perioddetailid), basdata);
        }


    }

    /**
     * 刷下面的数量显示
     */
    private void freshBarPrice() {
        // Totals for the bar: distinct goods, total quantity and total amount from the cart and
        // the selected plan lines, shown with two decimals.
        BigDecimal slQty = new BigDecimal("0.00");
        BigDecimal spQty = new BigDecimal("0.00");
        // Keyed by MaterID, so a good in both maps or under two line types counts once.
        HashMap<String, String> mTypes = new HashMap<String, String>();

        for (BasMaterielData val : mBuyData.values()) {
            mTypes.put(StrUtil.nullToStr(val.MaterID), val.MaterID);

            BigDecimal allQty = StrUtil.nullToBigDecimal(val.loc_buy);
            BigDecimal itemQty = new BigDecimal("0.00");

            // Small-unit lines are split into whole base units and leftover smallest units: 30
            // bottles with ConFactor 12 give 2 base units and 6 leftover.
            if (val.isSmall == 1) {
                BigDecimal basecontent = new BigDecimal("0.00");//整单位金额
                BigDecimal smalcontent = new BigDecimal("0.00");//散单位金额
                int base = (int) (val.loc_buy / val.ConFactor);//整单位
                int smal = (int) (val.loc_buy % val.ConFactor);//散单位
                BigDecimal yhprice;
                // With a policy, base units are priced at mBasPrice and leftovers at yhPrice, so 2
                // times 120 plus 6 times 10 gives 300.
                if (val.Pricepolicy != null && val.Pricepolicy.length() > 0) {//有政策
                    basecontent = StrUtil.formatBigDecimal(base * val.mBasPrice, "0.00");//整单位金额
                    smalcontent = StrUtil.formatBigDecimal(smal * val.yhPrice, "0.00");//散单位金额
                    yhprice = StrUtil.nullToBigDecimal(val.yhPrice);

                } else {//无政策
                    // Without a policy, unedited lines use list prices, and edited or modified
                    // lines use the stored unit prices.
                    if (!val.isModify && !val.isEditMater) {
                        basecontent = StrUtil.formatBigDecimal(base * val.SalePrice, "0.00");//整单位金额
                        smalcontent = StrUtil.formatBigDecimal(smal * val.SmallPrice, "0.00");//散单位金额
                        yhprice = StrUtil.nullToBigDecimal(val.SmallPrice);
                    } else {
                        basecontent = StrUtil.nullToBigDecimal(base * val.mBasPrice);//整单位金额
                        smalcontent = StrUtil.nullToBigDecimal(smal * val.mSmalPrice);//散单位金额
                        yhprice = StrUtil.nullToBigDecimal(val.yhPrice);
                    }
                }
                spQty = spQty.add(basecontent).add(smalcontent);
                itemQty = yhprice;
            } else {
                // Base-unit lines multiply quantity by SalePrice for plan orders, mBasPrice when
                // modified, otherwise yhPrice.
                if (val.IsPLANOrder == 1) {
                    itemQty = StrUtil.nullToBigDecimal(val.SalePrice);
                } else {
                    if (val.isModify) {
                        itemQty = StrUtil.nullToBigDecimal(val.mBasPrice);
                    } else
                        itemQty = StrUtil.nullToBigDecimal(val.yhPrice);
                }
                spQty = spQty.add(allQty.multiply(itemQty));
            }

            // Quantity adds up in each line's own unit, so 2 boxes and 6 bottles count as 8.
            slQty = slQty.add(allQty);
            // The price used here is written back to yhPrice, rounded to six decimals.
            val.yhPrice = StrUtil.formatDouble(itemQty, "0.000000");
        }
        // Plan lines add quantity times UnitPrice minus their discount: 4 at 30 with 24 off adds
        // 96.
        if (mDgMap != null) {
            for (DgOrderLine val : mDgMap.values()) {
                mTypes.put(StrUtil.nullToStr(val.MaterID), val.MaterID);

                BigDecimal allQty = StrUtil.nullToBigDecimal(val.loc_buy);
                slQty = slQty.add(allQty);
                spQty = spQty.add(allQty.multiply(StrUtil.nullToBigDecimal(Double.valueOf(val.UnitPrice))).subtract(StrUtil.nullToBigDecimal(Double.valueOf(val.allDgDiscount))));
            }
        }

        tvMaterType.setText("" + mTypes.size());
        tv_spts.setText("" + slQty.intValue());
        tv_allprice.setText(getString(R.string.money_symbol) + StrUtil.formatDoubleStr(spQty, "0.00"));

        // The totals line is hidden when prices are hidden.
        LinearLayout llHj = (LinearLayout) root.findViewById(R.id.llHj);
        if (IsShowPrice) {//是否显示价格
            llHj.setVisibility(View.VISIBLE);
        } else {
            llHj.setVisibility(View.GONE);
        }
    }

    /**
     * 刷政策显示
     */
    private void freshPricePolicy(BasMaterielData val, int datycate) {
        // Reprices a good after a quantity change through the first policy level that has rows;
        // plan-order and modified lines keep their price and only lose the recorded policy id.
        val.Pricepolicy = "";
        if (val.IsPLANOrder == 1) return;
        if (val.isModify) return;
        DBUtil dbUtil = TrSetData.getDbUser();
        String customerId = String.valueOf(CustomerID);
        String custTypeId = String.valueOf(CustTypeID);
        String materId = String.valueOf(val.MaterID);
        // All four levels are queried up front, with the same price type and ordering as the row
        // binding.
        Cursor cus = dbUtil.getRawSql("select * from Bas_Customer_Mater_PricePolicy where custobjecttype=" + 3 + " and custobjectcode=? and MaterID=?"
                + " and pricetype in(" + (this.txtTop == 1 ? "1,0" : "2,0") + ") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc", new String[]{customerId, materId});
        Cursor cus1 = dbUtil.getRawSql("select a.* from Bas_Customer_Mater_PricePolicy a join Down_bas_custgroup b on a.custobjectcode=b.custgroupid " +
                        "where a.custobjecttype=2 and b.customerid=? and a.MaterID=? " +
                        "and a.pricetype in(" + (this.txtTop == 1 ? "1,0" : "2,0") + ") " +
                        "order by a.MaxAmount asc,a.pricetype asc,cast(a.CreateTimeStamp AS INT) asc"
                , new String[]{customerId, materId});
        Cursor cus2 = dbUtil.getRawSql("select * from Bas_Customer_Mater_PricePolicy where custobjecttype=" + 1 + " and custobjectcode=? and MaterID=?"
                + " and pricetype in(" + (this.txtTop == 1 ? "1,0" : "2,0") + ")" + " order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc", new String[]{custTypeId, materId});
        Cursor cus3 = dbUtil.getRawSql("select * from Bas_Customer_Mater_PricePolicy where custobjecttype=" + 0 + " and MaterID=?"
                + " and pricetype in(" + (this.txtTop == 1 ? "1,0" : "2,0") + ")" + " order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc", new String[]{materId});
        // The first non-empty level supplies the tiers; the rest are closed below.
        if (cus != null && cus.getCount() > 0) {
            List<BasePricePolicy> ls = BasePricePolicy.getListData(cus);
            getOptimalPricePolicy(ls, val, datycate);
            cus.close();
        } else if (cus1 != null && cus1.getCount() > 0) {
            List<BasePricePolicy> ls = BasePricePolicy.getListData(cus1);
            getOptimalPricePolicy(ls, val, datycate);
            cus1.close();
        } else if (cus2 != null && cus2.getCount() > 0) {
            List<BasePricePolicy> ls = BasePricePolicy.getListData(cus2);
            getOptimalPricePolicy(ls, val, datycate);
            cus2.close();
        } else if (cus3 != null && cus3.getCount() > 0) {
            List<BasePricePolicy> ls = BasePricePolicy.getListData(cus3);
            getOptimalPricePolicy(ls, val, datycate);
            cus3.close();
        } else {
            // With no policy at any level, an unedited line falls back to the list price of its
            // unit.
            if (!val.isEditMater && !val.isModify)
                val.yhPrice = val.isSmall == 1 ? val.SmallPrice : val.SalePrice;
        }

        //关闭未关闭的游标
        if (cus3 != null && !cus3.isClosed()) {
            cus3.close();
        }
        if (cus2 != null && !cus2.isClosed()) {
            cus2.close();
        }
        if (cus1 != null && !cus1.isClosed()) {
            cus1.close();
        }
        if (cus != null && !cus.isClosed()) {
            cus.close();
        }
    }

    /**
     * Same lookup as the two-argument version, and also writes the resulting price into the row's
     * views.
     */
    private void freshPricePolicy(BasMaterielData data, int num, ContentViewHolder holder) {
        data.Pricepolicy = "";
        if (data.IsPLANOrder == 1 || data.isModify) {
            return;
        }
        DBUtil db = TrSetData.getDbUser();

        //首先，查找单品的
        String sql = "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=3 and custobjectcode=? and MaterID=? and pricetype in("
                + (txtTop == 1 ? "1,0" : "2,0") + ") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc";
        Cursor singleProductCur = db.getRawSql(sql, new String[]{String.valueOf(CustomerID), String.valueOf(data.MaterID)});

        //客户分组的
        List<BasePricePolicy> prices;
        sql = "select a.* from Bas_Customer_Mater_PricePolicy a join Down_bas_custgroup b on a.custobjectcode=b.custgroupid where a.custobjecttype=2 and b.customerid=? and a.MaterID=? and a.pricetype in(" + (txtTop == 1 ? "1,0" : "2,0") + ") order by a.MaxAmount asc,a.pricetype asc,cast(a.CreateTimeStamp AS INT) asc";
        Cursor customerGroupProductCur = db.getRawSql(sql, new String[]{String.valueOf(CustomerID), String.valueOf(data.MaterID)});

        //客户类型的
        sql = "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=1 and custobjectcode=? and MaterID=? and pricetype in(" + (txtTop == 1 ? "1,0" : "2,0") + ") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc";
        Cursor groupCur = db.getRawSql(sql, new String[]{String.valueOf(CustTypeID), String.valueOf(data.MaterID)});

        //最后一个，最通用的
        sql = "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=0 and MaterID=? and pricetype in(" + (txtTop == 1 ? "1,0" : "2,0") + ") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc";
        Cursor commonCur = db.getRawSql(sql, new String[]{String.valueOf(data.MaterID)});

        // The most specific level with rows decides the tiers, so a customer policy hides group,
        // type and general ones.
        if (singleProductCur != null && singleProductCur.getCount() > 0) {
            prices = BasePricePolicy.getListData(singleProductCur);
            getOptimalPricePolicy(prices, data, num, holder);
            singleProductCur.close();
        } else if (customerGroupProductCur != null && customerGroupProductCur.getCount() > 0) {
            prices = BasePricePolicy.getListData(customerGroupProductCur);
            getOptimalPricePolicy(prices, data, num, holder);
            customerGroupProductCur.close();
        } else if (groupCur != null && groupCur.getCount() > 0) {
            prices = BasePricePolicy.getListData(groupCur);
            getOptimalPricePolicy(prices, data, num, holder);
            groupCur.close();
        } else if (commonCur != null && commonCur.getCount() > 0) {
            prices = BasePricePolicy.getListData(commonCur);
            getOptimalPricePolicy(prices, data, num, holder);
            commonCur.close();
        } else {
            // No policy at any level, so the line takes the list price of its unit unless it was
            // edited or modified.
            if (!data.isEditMater && !data.isModify) {
                data.yhPrice = data.isSmall == 1 ? data.SmallPrice : data.SalePrice;
            }

            // Shows the edited price when present, else the manual price when modified, else the
            // list price of the chosen unit.
            if (data.isEditMater && data.yhPrice != null) {
                holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(data.yhPrice, "0.00"));
            } else {
                holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr((data.isModify ? data.yhPrice : data.isSmall == 1 ? data.SmallPrice : data.SalePrice), "0.00"));
            }
            if (IsShowPrice) {
                holder.tvCurrPrice.setVisibility(View.VISIBLE);
            } else {
                holder.tvCurrPrice.setVisibility(View.GONE);
            }
        }
        if (commonCur != null && !commonCur.isClosed()) {
            commonCur.close();
        }

        if (groupCur != null && !groupCur.isClosed()) {
            groupCur.close();
        }

        if (customerGroupProductCur != null && !customerGroupProductCur.isClosed()) {
            customerGroupProductCur.close();
        }

        if (singleProductCur != null && !singleProductCur.isClosed()) {
            singleProductCur.close();
        }
    }

    /**
     * Applies the tier that contains the quantity and records its policy id; a quantity below the
     * first bound or past a tier's upper neighbour resets unedited lines to the list price for
     * that step.
     */
    private void getOptimalPricePolicy(List<BasePricePolicy> all, BasMaterielData data, int num) {
        double num1;
        BasePricePolicy now;
        BasePricePolicy ext;
        data.Pricepolicy = "";
        if (all != null && all.size() > 0) {
            int offset = 0;
            while (offset < all.size()) {
                now = all.get(offset);
                offset++;
                if (offset < all.size()) {
                    ext = all.get(offset);
                } else {
                    ext = null;
                }
                //小单位下单时 数量除以转换率后再和区间比较
                if (data.isSmall == 1) {
                    num1 = (double) num / data.ConFactor;
                } else {
                    num1 = num;
                }
                // Below this tier's bound an unedited line takes the list price, also written to
                // its cart entry, and the next tier is tested.
                if (num1 < now.MaxAmount) {
                    //数量小于当前区间
                    if (!data.isEditMater && !data.isModify) {
                        data.yhPrice = data.isSmall == 1 ? data.SmallPrice : data.SalePrice;
                        if (mBuyData != null) {
                            String key = data.MaterID + data.LineType + StrUtil.nullToStr(data.periodpromotionid) + StrUtil.nullToStr(data.perioddetailid);
                            if (mBuyData.containsKey(key)) {
                                mBuyData.get(key).yhPrice = data.yhPrice;
                            }
                        }
                    }
                    continue;
                } else {
                    //判断是不是是最后一个区间  若不是则判断输入的是否是小于下一个区间
                    if (ext != null && !(num1 < ext.MaxAmount)) {
                        //数量不小于下一个区间时 按基准价
                        if (!data.isEditMater && !data.isModify) {
                            // The quantity also reaches the next bound, so this tier is passed
                            // over after setting the list price.
                            data.yhPrice = data.isSmall == 1 ? data.SmallPrice : data.SalePrice;
                            if (mBuyData != null) {
                                String key = data.MaterID + data.LineType + StrUtil.nullToStr(data.periodpromotionid) + StrUtil.nullToStr(data.perioddetailid);
                                if (mBuyData.containsKey(key)) {
                                    mBuyData.get(key).yhPrice = data.yhPrice;
                                }
                            }
                        }
                        continue;
                    } else {
                        // An edited line whose price differs from the tier's MaxsendPrice keeps
                        // that price and the loop ends without a policy id.
                        if (data.isEditMater) {
                            if (!(data.yhPrice.doubleValue() == now.MaxsendPrice)) {
                                break;
                            }
                        }
                        data.Pricepolicy = now.policyid;
                        //在当前区间内 按区间价
                        //此处应当判断是否自提
                        BigDecimal vd = StrUtil.nullToBigDecimal(data.ConFactor);
                        // isZt picks the column: with MaxselfPrice 120 and ConFactor 12 a
                        // small-unit line gets 10.000000, mBasPrice 120 and mSmalPrice 10.
                        if (isZt == 1) {//自提
                            data.yhPrice = data.isSmall == 1 ?
                                    StrUtil.nullToDouble(StrUtil.nullToBigDecimal(now.MaxselfPrice)
                                            .divide(vd, 6, BigDecimal.ROUND_HALF_UP)) : now.MaxselfPrice;
                            data.mBasPrice = now.MaxselfPrice;
                            data.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(now.MaxselfPrice)
                                    .divide(vd, 6, BigDecimal.ROUND_HALF_UP));
                        } else if (isZt == 2) {//送货
                            data.yhPrice = data.isSmall == 1 ?
                                    StrUtil.nullToDouble(StrUtil.nullToBigDecimal(now.MaxsendPrice)
                                            .divide(vd, 6, BigDecimal.ROUND_HALF_UP)) : now.MaxsendPrice;
                            data.mBasPrice = now.MaxsendPrice;
                            data.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(now.MaxsendPrice)
                                    .divide(vd, 6, BigDecimal.ROUND_HALF_UP));
                        } else if (isZt == 3) {//供货商
                            data.yhPrice = data.isSmall == 1 ?
                                    StrUtil.nullToDouble(StrUtil.nullToBigDecimal(now.MaxSupplyPrice)
                                            .divide(vd, 6, BigDecimal.ROUND_HALF_UP)) : now.MaxSupplyPrice;
                            data.mBasPrice = now.MaxSupplyPrice;
                            data.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(now.MaxSupplyPrice)
                                    .divide(vd, 6, BigDecimal.ROUND_HALF_UP));
                        }
                        // The matched tier ends the search.
                        break;
                    }
                }
            }
        }
    }

    /**
     * Holder-aware tier search: the same tier choice as the three-argument version, but each step
     * also writes the shown price and its visibility.
     */
    private void getOptimalPricePolicy(List<BasePricePolicy> all, BasMaterielData data, int num,
                                       ContentViewHolder holder) {
        double num1;
        BasePricePolicy now;
        BasePricePolicy ext;
        data.Pricepolicy = "";
        if (all != null && all.size() > 0) {
            int offset = 0;
            while (offset < all.size()) {
                now = all.get(offset);
                offset++;
                if (offset < all.size()) {
                    ext = all.get(offset);
                } else {
                    ext = null;
                }
                //小单位下单时 数量除以转换率后再和区间比较
                if (data.isSmall == 1) {
                    num1 = (double) num / data.ConFactor;
                } else {
                    num1 = num;
                }
                if (num1 < now.MaxAmount) {
                    //数量小于当前区间
                    if (!data.isEditMater && !data.isModify) {
                        data.yhPrice = data.isSmall == 1 ? data.SmallPrice : data.SalePrice;
                        if (mBuyData != null) {
                            String key = data.MaterID + data.LineType + StrUtil.nullToStr(data.periodpromotionid) + StrUtil.nullToStr(data.perioddetailid);
                            if (mBuyData.containsKey(key)) {
                                mBuyData.get(key).yhPrice = data.yhPrice;
                            }
                        }
                    }
                    // Each below-bound step writes the current price to the row, so the last
                    // unmatched step decides what shows.
                    if (data.isEditMater && data.yhPrice != null) {
                        holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(data.yhPrice, "0.00"));
                    } else {
                        holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr((data.isModify ? data.yhPrice : data.isSmall == 1 ? data.SmallPrice : data.SalePrice), "0.00"));
                    }
                    if (IsShowPrice) {
                        holder.tvCurrPrice.setVisibility(View.VISIBLE);
                    } else {
                        holder.tvCurrPrice.setVisibility(View.GONE);
                    }
                    continue;
                } else {
                    //判断是不是是最后一个区间  若不是则判断输入的是否是小于下一个区间
                    if (ext != null && !(num1 < ext.MaxAmount)) {
                        //数量不小于下一个区间时 按基准价
                        if (!data.isEditMater && !data.isModify) {
                            data.yhPrice = data.isSmall == 1 ? data.SmallPrice : data.SalePrice;
                            if (mBuyData != null) {
                                String key = data.MaterID + data.LineType + StrUtil.nullToStr(data.periodpromotionid) + StrUtil.nullToStr(data.perioddetailid);
                                if (mBuyData.containsKey(key)) {
                                    mBuyData.get(key).yhPrice = data.yhPrice;
                                }
                            }
                        }
                        // The passed-over tier shows the list or edited price before moving on.
                        if (data.isEditMater && data.yhPrice != null) {
                            holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(data.yhPrice, "0.00"));
                        } else {
                            holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr((data.isModify ? data.yhPrice : data.isSmall == 1 ? data.SmallPrice : data.SalePrice), "0.00"));
                        }

                        if (IsShowPrice) {
                            holder.tvCurrPrice.setVisibility(View.VISIBLE);
                        } else {
                            holder.tvCurrPrice.setVisibility(View.GONE);
                        }
                        continue;
                    } else {
                        // 编辑过的商品只有价格与区间送货价一致时才重算
                        if (!data.isEditMater || data.yhPrice.doubleValue() == now.MaxsendPrice) {
                            //在当前区间内 按区间价
                            //此处应当判断是否自提
                            BigDecimal vd = StrUtil.nullToBigDecimal(data.ConFactor);
                            if (isZt == 1) {//自提
                                data.yhPrice = data.isSmall == 1 ?
                                        StrUtil.nullToDouble(StrUtil.nullToBigDecimal(now.MaxselfPrice)
                                                .divide(vd, 6, BigDecimal.ROUND_HALF_UP)) : now.MaxselfPrice;
                                data.mBasPrice = now.MaxselfPrice;
                                data.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(now.MaxselfPrice)
                                        .divide(vd, 6, BigDecimal.ROUND_HALF_UP));
                            } else if (isZt == 2) {//送货
                                data.yhPrice = data.isSmall == 1 ?
                                        StrUtil.nullToDouble(StrUtil.nullToBigDecimal(now.MaxsendPrice)
                                                .divide(vd, 6, BigDecimal.ROUND_HALF_UP)) : now.MaxsendPrice;
                                data.mBasPrice = now.MaxsendPrice;
                                data.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(now.MaxsendPrice)
                                        .divide(vd, 6, BigDecimal.ROUND_HALF_UP));
                            } else if (isZt == 3) {//供货商
                                data.yhPrice = data.isSmall == 1 ?
                                        StrUtil.nullToDouble(StrUtil.nullToBigDecimal(now.MaxSupplyPrice)
                                                .divide(vd, 6, BigDecimal.ROUND_HALF_UP)) : now.MaxSupplyPrice;
                                data.mBasPrice = now.MaxSupplyPrice;
                                data.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(now.MaxSupplyPrice)
                                        .divide(vd, 6, BigDecimal.ROUND_HALF_UP));
                            }
                            // The policy id is recorded only when the tier price was applied; an
                            // edited price that differs from MaxsendPrice keeps its value and
                            // leaves the id empty.
                            data.Pricepolicy = now.policyid;
                        }
                        if (IsShowPrice) {
                            holder.tvCurrPrice.setVisibility(View.VISIBLE);
                        } else {
                            holder.tvCurrPrice.setVisibility(View.GONE);
                        }
                        // The list price of the chosen unit is struck through next to the current
                        // price.
                        holder.tvOringinPrice.setText("¥" + StrUtil.formatDoubleStr((data.isSmall == 1 ? data.SmallPrice : data.SalePrice), "0.00"));
                        holder.tvOringinPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //删除线
                        holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(data.yhPrice, "0.00"));
                        break;
                    }
                }
            }
        }
    }


    private void freshDgPrice(DgOrderHeader head, RecyclerViewDgAdapter.ViewHolder pHolder) {
        // Adds up one plan header: goods amount, discount and total over selected lines with a
        // positive quantity. Lines at 30 times 4 with 24 off give 120, 24 and 96.
        double allPrice = 0, allDgDiscount = 0;
        for (DgOrderLine line : head.materList) {
            if (line.isSelect == 1) {
                if (line.loc_buy > 0) {
                    allPrice += line.UnitPrice * line.loc_buy;
                    allDgDiscount += line.allDgDiscount;
                }
            }
        }
        head.materAmount = allPrice;
        head.discAmount = allDgDiscount;
        head.totalAmount = head.materAmount - head.discAmount;
        // Without a holder only the header fields change; the adapter shows them on its next bind.
        if (pHolder != null) {
            pHolder.tvAllPrice.setText("¥" + StrUtil.formatDoubleStr(head.materAmount, "0.00"));
            pHolder.tvYhPrice.setText("-¥" + StrUtil.formatDoubleStr(head.discAmount, "0.00"));
            pHolder.tvTotalPrice.setText("¥" + StrUtil.formatDoubleStr(head.totalAmount, "0.00"));
        }
    }


    //刷新材料采购数量
    public void refMaterielBuyNum(HashMap<String, DgOrderLine> dgMap,
                                  DgOrderLine mater, int buyNum, boolean isRel) {
        // Sets a plan line's quantity, absolute or relative, and recomputes its discount. Selected
        // lines go through mDgMap and leave it at zero; unselected lines change only on the line.
        if (mater.isSelect == 1) {
            // The key matches the one used when the lines were loaded and when they are selected.
            String conKey = mater.OrderID + mater.MaterID + mater.SalesCategoryID;
            DgOrderLine materTemp = dgMap.get(conKey);
            if (materTemp == null) {
                materTemp = mater;
            }
            if (isRel) {
                materTemp.loc_buy = StrUtil.nullToInt(materTemp.loc_buy) + buyNum;
            } else {
                materTemp.loc_buy = buyNum;
            }

            // At zero or below the quantity is clamped to 0 and the line leaves the selection map.
            if (materTemp.loc_buy <= 0) {
                materTemp.loc_buy = 0;
                dgMap.remove(conKey);
            } else {
                dgMap.put(conKey, materTemp);
            }

            // The bound line takes the stored quantity so the list and the map agree.
            mater.loc_buy = materTemp.loc_buy;

            if (materTemp.UnitType == 1) {
                // Discount scales with the quantity: Discount 60, OrderQTY 10 and 4 units give
                // 24.00; both unit types use the same formula.
                materTemp.allDgDiscount = StrUtil.formatDouble(materTemp.Discount * materTemp.loc_buy / materTemp.OrderQTY, "0.00");
            } else {
                materTemp.allDgDiscount = StrUtil.formatDouble(materTemp.Discount * materTemp.loc_buy / materTemp.OrderQTY, "0.00");
            }
        } else {
            if (isRel) {
                mater.loc_buy = StrUtil.nullToInt(mater.loc_buy) + buyNum;
            } else {
                mater.loc_buy = buyNum;
            }

            if (mater.loc_buy <= 0) {
                mater.loc_buy = 0;
            }

            if (mater.UnitType == 1) {
                mater.allDgDiscount = StrUtil.formatDouble(mater.Discount * mater.loc_buy / mater.OrderQTY, "0.00");
            } else {
                mater.allDgDiscount = StrUtil.formatDouble(mater.Discount * mater.loc_buy / mater.OrderQTY, "0.00");
            }
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Result code 99 ends this screen and passes the reason and order id back to its caller.
        if (resultCode == 99) {
            Intent to = new Intent();
            if (data != null) {
                to.putExtra("noOrderReasonID", data.getStringExtra("noOrderReasonID"));
                to.putExtra("OrderID", data.getStringExtra("OrderID"));
            }
            setResult(RESULT_OK, to);
            finish();
        } else if (requestCode == 899 && resultCode == RESULT_OK) {
            // A result for request code 899 replaces cart, sale, added and plan maps, then redraws
            // and recounts.
            mBuyData = (HashMap<String, BasMaterielData>) data
                    .getSerializableExtra("objs");
            mSaleData = (HashMap<String, BasMaterielData>) data
                    .getSerializableExtra("saleData");
            addData = (HashMap<String, BasMaterielData>) data
                    .getSerializableExtra("addData");
            isCommit = data.getBooleanExtra("isCommit", false);
            allDgData = (HashMap<String, DgOrderLine>) data
                    .getSerializableExtra("allData");
            mRecyclerViewClassApter.notifyDataSetChanged();
            mRecyclerViewMenuApter.notifyDataSetChanged();
            contentAdapter.notifyDataSetChanged();
            freshBarPrice();

        } else if (requestCode == 816 && resultCode == RESULT_OK) {
            // The search result replaces only the cart.
            mBuyData = (HashMap<String, BasMaterielData>) data
                    .getSerializableExtra("objs");
            mRecyclerViewClassApter.notifyDataSetChanged();
            mRecyclerViewMenuApter.notifyDataSetChanged();
            contentAdapter.notifyDataSetChanged();
            freshBarPrice();
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            // Request code 1 is shared by the detail, no-order and cart screens; their result
            // replaces the maps and also the delivery, settlement and discount settings.
            mBuyData = (HashMap<String, BasMaterielData>) data
                    .getSerializableExtra("objs");
            mSaleData = (HashMap<String, BasMaterielData>) data
                    .getSerializableExtra("saleData");
            addData = (HashMap<String, BasMaterielData>) data
                    .getSerializableExtra("addData");
            isCommit = data.getBooleanExtra("isCommit", false);
            allDgData = (HashMap<String, DgOrderLine>) data.getSerializableExtra("allData");
            isZt = data.getIntExtra("isZt", 2);
            isJj = data.getIntExtra("isJj", 0);
            isUseDisc = data.getIntExtra("isUseDisc", 0);
            freshBarPrice();
            mRecyclerViewClassApter.notifyDataSetChanged();
            mRecyclerViewMenuApter.notifyDataSetChanged();
            contentAdapter.notifyDataSetChanged();
        }

        // The base class sees every result after the handling above.
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void initData() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // Keeps only the material types whose id is in mParentIdList
    private void loadDataFromDb() {
        // Relies on mParentIdList, so getMaterByType must run first; the strip is cleared before
        // the top level is reloaded.
        mListClassData.clear();
        List<BasMaterTypeData> list = loadBasMaterTypeData("");
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                BasMaterTypeData data = list.get(i);
                if (mParentIdList.contains(data.MaterTypeID)) {
                    mListClassData.add(data);
                }
            }
        }
    }

    /**
     * Lists the lines of one plan header inside the plan panel; selection and quantity changes
     * update mDgMap, the header totals, the bar and the badges.
     */
    private class DgMaterAdapter extends BaseAdapter {
        private int mPosition;
        private DgOrderHeader mHead;
        private List<DgOrderLine> mList;
        private RecyclerViewDgAdapter.ViewHolder pHolder;

        /**
         * The position and header holder let changes refresh the owning card and its totals.
         */
        public DgMaterAdapter(int position, DgOrderHeader head, List<DgOrderLine> list, RecyclerViewDgAdapter.ViewHolder pHolder) {
            this.mPosition = position;
            this.mHead = head;
            this.mList = list;
            this.pHolder = pHolder;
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Reuses the row view through a ViewHolder kept in its tag.
            if (convertView == null) {
                convertView = View.inflate(SjddMainAct.this, R.layout.dgdd_list_item, null);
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
            DMSImg.create().loadImage(SjddMainAct.this, holder.ivMaterIcon, R.drawable.goods,
                    DMSImg.getImgUrlPath(), data.ThumbnailMaterPhotoURL);
            // The logo area is hidden for sales category 11 lines.
            holder.llLog.setVisibility(data.SalesCategoryID == 11 ? (View.GONE) : (View.VISIBLE));
            holder.tvMaterName.setText(StrUtil.nullToStr(data.MaterName));
            holder.tvMaterCode.setText(StrUtil.nullToStr(data.MaterCode));
            // With prices hidden the price slot stays INVISIBLE, keeping its space.
            if (IsShowPrice) {
                BigDecimal price2 = StrUtil.formatBigDecimal(data.UnitPrice, "0.00");
                holder.tvMaterPrice.setText("¥" + price2);
            } else {
                holder.tvMaterPrice.setVisibility(View.INVISIBLE);
            }

            holder.tvMaterUnit.setText(StrUtil.nullToStr(data.UomCode));
            holder.tvDgNum.setText(StrUtil.nullToStr(data.OrderQTY));
            holder.tvDgUnit.setText(StrUtil.nullToStr(data.UomCode));
            holder.tvSxNum.setText(StrUtil.nullToStr(data.SalesQTY));
            holder.tvSxUnit.setText(StrUtil.nullToStr(data.UomCode));

            // The check icon shows whether the line is in mDgMap.
            if (data.isSelect == 1) {
                holder.ivCheck.setImageResource(R.drawable.check_slect_zhong);
            } else {
                holder.ivCheck.setImageResource(R.drawable.check_slect_gray);
            }


            // Toggling adds or removes the line under its key, then refreshes header totals, the
            // card, the bar and the category badges.
            holder.ivCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String conKey = data.OrderID + data.MaterID + data.SalesCategoryID;
                    if (data.isSelect == 0) {
                        data.isSelect = 1;
                        mDgMap.put(conKey, data);
                    } else {
                        data.isSelect = 0;
                        mDgMap.remove(conKey);
                    }
                    freshDgPrice(mHead, pHolder);
                    mDgAdapter.notifyItemChanged(mPosition);
                    freshBarPrice();
                    mRecyclerViewClassApter.notifyDataSetChanged();
                }
            });

            // The old watcher is removed before setText so binding a reused row does not count as
            // a user edit; a new watcher bound to this row's line is added after.
            if (holder.etBuyNum.getTag(R.id.item_menu_content_number) instanceof TextWatcher) {
                holder.etBuyNum.removeTextChangedListener((TextWatcher) holder.etBuyNum.getTag(R.id.item_menu_content_number));
            }
            holder.etBuyNum.setText(StrUtil.nullToStr(data.loc_buy));
            TextWatcher watcher = new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int before) {
                }

                @Override
                public void afterTextChanged(Editable text) {
                    long start = System.currentTimeMillis();
                    String contentStr = text.toString();
                    // Empty text counts as 0, which clamps the line and, if selected, removes it
                    // from the map.
                    int buyNum = 0;
                    if (contentStr.length() != 0) {
                        buyNum = StrUtil.nullToInt(contentStr);
                    }
                    refMaterielBuyNum(mDgMap, data, buyNum, false);

                    // Only selected lines affect header totals, the bar and badges.
                    if (data.isSelect == 1) {
                        freshDgPrice(mHead, pHolder);
                        freshBarPrice();
                        mRecyclerViewClassApter.notifyDataSetChanged();
                    }

                    long end = System.currentTimeMillis();
                    Log.e("dps time", "" + (end - start));
                }
            };
            holder.etBuyNum.addTextChangedListener(watcher);
            holder.etBuyNum.setTag(R.id.item_menu_content_number, watcher);


            holder.ivJia.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Plus and minus step by one through the same update, then redraw this list so
                    // the field shows the new value.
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
            public ImageView ivMaterIcon, ivCheck, ivJia, ivJian;
            public LinearLayout llLog;
            public TextView tvMaterName, tvMaterCode, tvMaterUnit, tvMaterPrice,
                    tvDgNum, tvDgUnit, tvSxNum, tvSxUnit;
            public EditText etBuyNum;
        }
    }

    /**
     * Views of one goods row plus the position it currently shows; onGetView sets the position on
     * each bind and listeners read it.
     */
    public class ContentViewHolder {

        private TextView tvMaterName, tvMaterCode, tvMaterGg, tvBaseNum,
                tvBaseUnit, tvSmallNum, tvSmallUnit, tvBaseLabel,
                tvSmallLabel, tvCurrPrice, tvOringinPrice;
        private EditText etNum;
        private ImageView ivMaterIcon, ivMaterProm;
        private ImageView ivJia, ivJian;
        private LinearLayout llStock;

        /**
         * Updated on each bind because the list reuses row views for other positions.
         */
        public void setPos(int pos) {
            this.pos = pos;
        }

        private int pos;

        public int getPos() {
            return pos;
        }

        public ContentViewHolder(View convertView) {
            tvMaterName = (TextView) convertView.findViewById(R.id.tvMaterName);
            tvMaterCode = (TextView) convertView.findViewById(R.id.tvMaterCode);
            tvMaterGg = (TextView) convertView.findViewById(R.id.tvMaterGg);
            llStock = (LinearLayout) convertView.findViewById(R.id.llStock);
            tvBaseNum = (TextView) convertView.findViewById(R.id.tvBaseNum); //基础数
            tvBaseUnit = (TextView) convertView.findViewById(R.id.tvBaseUnit);//基本单位
            tvSmallNum = (TextView) convertView.findViewById(R.id.tvSmallNum);//最小数
            tvSmallUnit = (TextView) convertView.findViewById(R.id.tvSmallUnit);//最小单位
            ivMaterIcon = (ImageView) convertView.findViewById(R.id.ivMaterIcon);
            ivMaterProm = (ImageView) convertView.findViewById(R.id.ivMaterProm);
            tvBaseLabel = (TextView) convertView.findViewById(R.id.tvBaseLabel);//基本
            tvSmallLabel = (TextView) convertView.findViewById(R.id.tvSmallLabel);
            tvCurrPrice = (TextView) convertView.findViewById(R.id.tvCurrPrice);  //现在价格
            tvOringinPrice = (TextView) convertView
                    .findViewById(R.id.tvOriginPrice);//原价
            ivJian = (ImageView) convertView.findViewById(R.id.ivJian);
            etNum = (EditText) convertView.findViewById(R.id.etNum);

            ivJia = (ImageView) convertView.findViewById(R.id.ivJia);
        }
    }

    //随机订单列表适配器
    public class RecyclerViewDgAdapter extends RecyclerView.Adapter<RecyclerViewDgAdapter.ViewHolder> {

        private LayoutInflater mLayoutInflater;
        private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener = null;
        private List<DgOrderHeader> dgList;
        /**
         * 1 shows the ordered badge on cards and 2 the discount badge.
         */
        private int type;

        public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
            this.mOnRecyclerViewItemClickListener = listener;
        }

        /**
         * Holds the list it was given; the panel swaps in a new adapter when the other plan
         * category is chosen.
         */
        public RecyclerViewDgAdapter(Context context, List<DgOrderHeader> dgList, int type) {
            this.dgList = dgList;
            this.mLayoutInflater = LayoutInflater.from(context);
            this.type = type;
        }

        @Override
        public RecyclerViewDgAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mLayoutInflater.inflate(R.layout.dg_list_item, parent, false);
            RecyclerViewDgAdapter.ViewHolder vh = new ViewHolder(view);
            return vh;
        }


        @Override
        public void onBindViewHolder(RecyclerViewDgAdapter.ViewHolder holder, int position) {
            // Binds one plan header: title, number, balance, its lines in a nested list, selection
            // flag, type badge, open state and totals.
            final int pos = holder.getAdapterPosition();
            final DgOrderHeader obj = dgList.get(pos);

            holder.tvDgTitle.setText(StrUtil.nullToStr(obj.fbookname));
            holder.tvDgCode.setText(StrUtil.nullToStr(obj.OrderNo));
            if (obj.isbalvisible == 1) {//是否显示欠款
                holder.llBalance.setVisibility(View.VISIBLE);
                holder.tvDgAmount.setText("¥" + StrUtil.formatDoubleStr(obj.balance, "0.00"));//订单欠款
            } else {
                holder.llBalance.setVisibility(View.GONE);
            }

            //随机订单对应的商品
            final DgMaterAdapter materAdapter = new DgMaterAdapter(pos, obj, obj.materList, holder);
            // A new line adapter is made on each bind, carrying this card's position and holder
            // for refreshes.
            holder.lvMater.setAdapter(materAdapter);

            //是否选中
            obj.isCheck = false;
            // The flag shows when any selected line belongs to this order.
            if (mDgMap != null) {
                for (DgOrderLine dgLine : mDgMap.values()) {
                    if (dgLine.OrderID.equals(obj.OrderID)) {
                        obj.isCheck = true;
                        break;
                    }
                }
            }

            //是否选中
            if (obj.isCheck) {
                holder.ivFlag.setVisibility(View.VISIBLE);
            } else {
                holder.ivFlag.setVisibility(View.GONE);
            }

            if (type == 1) {//随机订单
                holder.tvDg.setVisibility(View.VISIBLE);
                holder.tvZk.setVisibility(View.GONE);
            } else {//赠品订单
                holder.tvDg.setVisibility(View.GONE);
                holder.tvZk.setVisibility(View.VISIBLE);
            }

            //是否展示状态
            if (obj.isOpen) {
                holder.llDetail.setVisibility(View.VISIBLE);
                holder.tvOpen.setText("收起");
                holder.ivOpen.setImageResource(R.drawable.arrow_up1);
            } else {
                holder.llDetail.setVisibility(View.GONE);
                holder.tvOpen.setText("展开");
                holder.ivOpen.setImageResource(R.drawable.arrow_down1);
            }

            // Toggling open redraws only this card.
            holder.llOpen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    obj.isOpen = !obj.isOpen;
                    mDgAdapter.notifyItemChanged(pos);
                }
            });

            // Totals come from the header fields that freshDgPrice keeps current.
            holder.tvAllPrice.setText("¥" + StrUtil.formatDoubleStr(obj.materAmount, "0.00"));//所有商品金额
            holder.tvYhPrice.setText("-¥" + StrUtil.formatDoubleStr(obj.discAmount, "0.00"));//优惠
            holder.tvTotalPrice.setText("¥" + StrUtil.formatDoubleStr(obj.totalAmount, "0.00"));//合计

            setOnListtener(holder);
        }


        /**
         * Click handlers read the layout position when they fire, so they report the item shown
         * now.
         */
        protected void setOnListtener(RecyclerView.ViewHolder holder) {
            if (mOnRecyclerViewItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = holder.getLayoutPosition();
                        mOnRecyclerViewItemClickListener.onItemClick(holder.itemView, pos);
                    }
                });

                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    public boolean onLongClick(View v) {
                        int pos = holder.getLayoutPosition();
                        mOnRecyclerViewItemClickListener.onItemLongClick(holder.itemView, pos);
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

            private TextView tvDgTitle;
            private LinearLayout llBalance;
            private TextView tvDgAmount;
            private TextView tvDgCode;
            private LinearLayout llOpen;
            private TextView tvOpen;
            private ImageView ivOpen;
            private LinearLayout llDetail;
            private ListView lvMater;
            private TextView tvAllPrice;
            private TextView tvYhPrice;
            private TextView tvTotalPrice;
            private ImageView ivFlag;
            private TextView tvDg;
            private TextView tvZk;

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

    //左侧分类
    public class RecyclerViewClassAdapter extends RecyclerView.Adapter<RecyclerViewClassAdapter.ViewHolder> {

        /**
         * Binds the top category strip: hot-sale mark, quantity badge, name and selection style.
         */
        private LayoutInflater mLayoutInflater;
        private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener = null;

        public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
            this.mOnRecyclerViewItemClickListener = listener;
        }

        public RecyclerViewClassAdapter(Context context) {
            this.mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mLayoutInflater.inflate(R.layout.mater_class_item, parent, false);
            ViewHolder vh = new ViewHolder(view);
            return vh;
        }

        @Override
        public void onBindViewHolder(RecyclerViewClassAdapter.ViewHolder holder, int position) {

            // In mode 1 the entry with an empty id is the recommended one and gets the hot-sale
            // mark and bold text.
            final BasMaterTypeData data = mListClassData.get(position);
            //热销
            if (txtTop == 1 && TextUtils.isEmpty(data.MaterTypeID)) {
                holder.ivHotSale.setVisibility(View.VISIBLE);
            } else {
                holder.ivHotSale.setVisibility(View.GONE);
            }
            // Badge total: selected line quantities across plan headers for "1" and "2", otherwise
            // cart quantities of goods whose PMaterTypeID equals this id.
            int buyType = 0;
            if ("1".equals(data.MaterTypeID)) {//随机订单
                for (int i = 0; i < mDgList.size(); i++) {
                    DgOrderHeader dgHeader = mDgList.get(i);
                    for (int j = 0; j < dgHeader.materList.size(); j++) {
                        DgOrderLine dgLine = dgHeader.materList.get(j);
                        if (dgLine.isSelect == 1) {
                            buyType += dgLine.loc_buy;
                        }
                    }
                }
            } else if ("2".equals(data.MaterTypeID)) {//赠品订单
                for (int i = 0; i < mZkList.size(); i++) {
                    DgOrderHeader dgHeader = mZkList.get(i);
                    for (int j = 0; j < dgHeader.materList.size(); j++) {
                        DgOrderLine dgLine = dgHeader.materList.get(j);
                        if (dgLine.isSelect == 1) {
                            buyType += dgLine.loc_buy;
                        }
                    }
                }
            } else {
                if (mBuyData != null && mBuyData.size() > 0) {
                    for (BasMaterielData materielData : mBuyData.values()) {
                        if (materielData.PMaterTypeID.equals(data.MaterTypeID)) {
                            if (materielData.loc_buy > 0) {
                                buyType += materielData.loc_buy;
                            }
                        }
                    }
                }
            }
            // A zero total hides the badge but keeps its space.
            if (buyType > 0) {
                holder.tvBuyType.setVisibility(View.VISIBLE);
                holder.tvBuyType.setText("" + buyType);
            } else {
                holder.tvBuyType.setVisibility(View.INVISIBLE);
            }

            holder.tvName.setText(StrUtil.nullToStr(data.MaterTypeName));
            //获取类型名称，设置粗体
            TextPaint paint1 = holder.tvName.getPaint();

            // The selected entry gets the header colour, underline and bold text.
            if (holder.getLayoutPosition() == SELECTPOSITION_SUBCLASS) {
                holder.tvName.setTextColor(SjddMainAct.this.getResources().getColor(R.color.top_bg_color));
                holder.lineView.setVisibility(View.VISIBLE);
                paint1.setFakeBoldText(true);
            } else {
                //热销分类名称用黑色粗体
                if (txtTop == 1 && TextUtils.isEmpty(data.MaterTypeID)) {
                    holder.tvName.setTextColor(SjddMainAct.this.getResources().getColor(R.color.color_text_main));
                    paint1.setFakeBoldText(true);
                } else {
                    holder.tvName.setTextColor(SjddMainAct.this.getResources().getColor(R.color.color_text_sub));
                    paint1.setFakeBoldText(false);
                }

                holder.lineView.setVisibility(View.INVISIBLE);
            }

            setOnListtener(holder);
        }

        protected void setOnListtener(RecyclerView.ViewHolder holder) {
            if (mOnRecyclerViewItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = holder.getLayoutPosition();
                        mOnRecyclerViewItemClickListener.onItemClick(holder.itemView, pos);
                    }
                });

                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    public boolean onLongClick(View v) {
                        int pos = holder.getLayoutPosition();
                        mOnRecyclerViewItemClickListener.onItemLongClick(holder.itemView, pos);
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
            private ImageView ivHotSale;
            private TextView tvName;
            private View lineView;
            private TextView tvBuyType;

            public ViewHolder(View view) {
                super(view);
                ivHotSale = (ImageView) view.findViewById(R.id.ivHotSale);
                tvName = (TextView) view.findViewById(R.id.tvName);
                lineView = view.findViewById(R.id.lineView);
                tvBuyType = (TextView) view.findViewById(R.id.tvBuyType);
            }
        }
    }

    public class RecyclerViewMenuAdapter extends RecyclerView.Adapter<RecyclerViewMenuAdapter.ViewHolder> {

        private LayoutInflater mLayoutInflater;
        private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener = null;

        public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
            this.mOnRecyclerViewItemClickListener = listener;
        }

        public RecyclerViewMenuAdapter(Context context) {
            this.mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mLayoutInflater.inflate(R.layout.mater_menu_item, parent, false);
            ViewHolder vh = new ViewHolder(view);
            return vh;
        }

        @Override
        public void onBindViewHolder(RecyclerViewMenuAdapter.ViewHolder holder, int position) {
            // Binds one sub-category: badge from cart goods whose MaterTypeID equals this id, with
            // positive quantities only.
            BasMaterTypeData data = mListMenuData.get(position);
            //购物车商品
            int buyType = 0;
            if (mBuyData != null && mBuyData.size() > 0) {
                for (BasMaterielData materielData : mBuyData.values()) {
                    if (materielData.MaterTypeID.equals(data.MaterTypeID)) {
                        if (materielData.loc_buy > 0) {
                            buyType += materielData.loc_buy;
                        }
                    }
                }
            }
            if (buyType > 0) {
                holder.tvBuyType.setVisibility(View.VISIBLE);
                holder.tvBuyType.setText("" + buyType);
            } else {
                holder.tvBuyType.setVisibility(View.INVISIBLE);
            }

            holder.tvName.setText(data.MaterTypeName);
            //获取类型名称，设置粗体
            TextPaint paint1 = holder.tvName.getPaint();

            // The selected sub-category gets a white background, the marker line and bold
            // header-coloured text.
            if (holder.getLayoutPosition() == SELECTPOSITION_MENU) {
                holder.llType.setBackgroundColor(getResources().getColor(R.color.white));
                holder.lineView.setVisibility(View.VISIBLE);
                holder.tvName.setTextColor(SjddMainAct.this.getResources().getColor(R.color.top_bg_color));
                paint1.setFakeBoldText(true);
            } else {
                holder.llType.setBackgroundColor(getResources().getColor(R.color.colorBg));
                holder.lineView.setVisibility(View.INVISIBLE);
                holder.tvName.setTextColor(SjddMainAct.this.getResources().getColor(R.color.color_text_main));
                paint1.setFakeBoldText(false);
            }

            setOnListtener(holder);
        }

        protected void setOnListtener(RecyclerView.ViewHolder holder) {
            if (mOnRecyclerViewItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = holder.getLayoutPosition();
                        mOnRecyclerViewItemClickListener.onItemClick(holder.itemView, pos);
                    }
                });

                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    public boolean onLongClick(View v) {
                        int pos = holder.getLayoutPosition();
                        mOnRecyclerViewItemClickListener.onItemLongClick(holder.itemView, pos);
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
            View lineView;
            TextView tvName;
            TextView tvBuyType;

            public ViewHolder(View view) {
                super(view);
                llType = (LinearLayout) view.findViewById(R.id.llType);
                lineView = view.findViewById(R.id.lineView);
                tvName = (TextView) view.findViewById(R.id.tvName);
                tvBuyType = (TextView) view.findViewById(R.id.tvBuyType);
            }
        }

    }
}
