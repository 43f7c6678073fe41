package com.miterex.dms.ui.activity.cxgl;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.miterex.dms.model.DgModel;
import com.miterex.dms.model.DgOrderHeader;
import com.miterex.dms.model.DgOrderLine;
import com.miterex.dms.model.TMSCarLoadStock;
import com.miterex.dms.ui.Data.BasMaterTypeData;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.activity.BaseActivity2;
import com.miterex.dms.ui.adapter.BaseListAdapter;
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
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseMaterPromotion;
import com.miterex.dms.model.BasePricePolicy;
import com.miterex.dms.model.BaseSalePromotion;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.activity.visit.SjddSpxqMainAct;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.util.StrUtil;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.ui.activity.visit.MaterSearchMainAct;
import com.miterex.dms.ui.activity.visit.SdVisitNoOrderMainAct;
import com.miterex.dms.ui.widget.OnRecyclerViewItemClickListener;
import com.miterex.dms.ui.widget.RecyclerLinearLayoutManager;
import com.miterex.dms.util.Utils;
import com.miterex.framework.util.BtnDBClickUtil;
import com.miterex.framework.util.DBUtil;
import java.math.BigDecimal;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.model.BaseCustGroup;
import com.miterex.dms.model.BaseDiscountPolicy;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.InventoryRecordModel;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.service.DataResult;
import android.app.AlertDialog;
import android.widget.Toast;
import com.google.gson.Gson;
import com.miterex.dms.model.BaseSalePromMapping;
import com.miterex.dms.model.BaseSalePromotionHead;
import com.miterex.dms.model.BaseUploadDataModel;
import com.miterex.dms.model.BaseUploadReqModel;
import com.miterex.dms.model.RestPayment;
import com.miterex.dms.model.SalePromModel;
import com.miterex.dms.model.sjdd.SalePromData;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.activity.visit.SjddgwcMainAct;
import com.miterex.framework.util.DateUtil;
import java.util.Iterator;
import java.util.Map;
import android.app.Activity;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.text.TextPaint;
import android.view.LayoutInflater;

/**
 * The inner adapter classes are non-static and read the activity's lists, maps and selection
 * indexes directly. Any code that changes mBuyData, mDgMap, the lists or the selection indexes
 * must therefore notify the affected adapters and call freshBarPrice itself, or the badges,
 * highlights and totals fall out of step with the data.
 */
public class Cx_cxddAct extends BaseActivity2 {

    /**
     * Shows mListContentData through contentAdapter; each row is built by onGetView and keeps its
     * position in a ContentViewHolder so that listeners can find the current item when they fire.
     */
    private ListView m_list_content;
    /**
     * Horizontal strip bound to mListClassData. Its first entries may be the entries with
     * MaterTypeID "", "1" or "2" that initData inserts in front of the real root types.
     */
    private RecyclerView left_list_class;
    /**
     * Vertical list bound to mListMenuData; it holds the children of the selected class that are
     * listed in mTypeIdList, and it is hidden when that list is empty.
     */
    private RecyclerView m_list_menu;
    /**
     * Shows the plain sum of loc_buy over cart lines and Dg lines, adding base-unit and small-unit
     * counts as they are stored.
     */
    private TextView tv_spts;


    /**
     * Made visible by selTypeLevelTwo whenever the rebuilt content list has no rows.
     */
    private View empty_view;

    /**
     * Created in onCreate; notified after every quantity change so the per-class badges recompute.
     */
    private RecyclerViewClassAdapter mRecyclerViewClassApter = null;
    /**
     * Class strip data: real root types appended by loadDataFromDb, with the entries added in
     * initData inserted at the front. Cleared before each rebuild.
     */
    protected List<BasMaterTypeData> mListClassData = new ArrayList<>();

    /**
     * Created in onCreate; its badges sum cart counts per MaterTypeID.
     */
    private RecyclerViewMenuAdapter mRecyclerViewMenuApter = null;
    /**
     * Rebuilt by selTypeLevelOne from the selected class's children; an empty list makes
     * selTypeLevelTwo show zjgmContentData instead.
     */
    protected List<BasMaterTypeData> mListMenuData = new ArrayList<>();

    /**
     * Index into mListClassData that the class adapter highlights. It starts at 0, so the first
     * entry counts as selected before any click, and selTypeLevelOne reads it directly.
     */
    private int SELECTPOSITION_SUBCLASS = 0;
    /**
     * Index into mListMenuData read by selTypeLevelTwo; selTypeLevelOne resets it to 0 on every
     * class change, and a click reporting position -1 also maps to 0.
     */
    private int SELECTPOSITION_MENU = 0;

    /**
     * Rows of the material list. selTypeLevelTwo clears and refills it, and row listeners index it
     * with the holder's current pos, so it must not change size between a bind and the listener
     * firing without a redraw.
     */
    protected List<BasMaterielData> mListContentData = new ArrayList<>();
    /**
     * The cart. Keys are MaterID + LineType + periodpromotionid + perioddetailid, each passed
     * through StrUtil.nullToStr; for MaterID "A1", LineType 11 and ids "P" and "D" the key is
     * "A111PD". Every lookup must build the key the same way. Results from the detail, search and
     * cart screens replace the whole map.
     */
    protected HashMap<String, BasMaterielData> mBuyData = new HashMap<>();
    /**
     * Passed to and back from other screens. Entries are keyed by their uuid; refMaterielBuyNum
     * drops the first entry whose PMaterID matches a cart line that reaches zero.
     */
    protected HashMap<String, BasMaterielData> mSaleData = new HashMap<>();
    /**
     * Only passed to the detail and cart screens and replaced by their results.
     */
    protected HashMap<String, BasMaterielData> addData = new HashMap<>();

    private int isJj;//是否紧急采购
    private View btn_submit;
    /**
     * Type ids that may appear in the menu. Filled by getMaterByType or by the second branch of
     * initData; the list can repeat ids, which is harmless because it is only tested with
     * contains.
     */
    private List<String> mTypeIdList = new ArrayList<>();
    /**
     * ParentID of each entry in mTypeIdList; loadDataFromDb keeps the root types whose id appears
     * here.
     */
    private List<String> mParentIdList = new ArrayList<>();
    /**
     * Order headers with ordertype 56 from dgModel, each carrying its own materList; shown when
     * the class with MaterTypeID "1" is selected.
     */
    private List<DgOrderHeader> mDgList = new ArrayList<>();
    /**
     * Order headers with ordertype 156 from dgModel; shown when the class with MaterTypeID "2" is
     * selected.
     */
    private List<DgOrderHeader> mZkList = new ArrayList<>();
    /**
     * Selected Dg lines keyed by OrderID + MaterID + SalesCategoryID. A line is added when its
     * check is set and removed when unchecked or when its count reaches zero. It feeds
     * freshBarPrice, freshDgPrice, the header flag, checkDgAmount and the stock check in goOrder.
     */
    private HashMap<String, DgOrderLine> mDgMap = new HashMap<>();
    /**
     * Set only from the result of request code 1 and forwarded to the cart screen.
     */
    private HashMap<String, BasMaterielData> recycleData;
    /**
     * Read from the "Title" extra, 0 when absent. Value 1 turns on the stock download, the stock
     * columns, the stock check in goOrder and pricetype 1; the bill type bound in promotion
     * queries is "51" for 1, "53" for 2 and an empty string otherwise.
     */
    private int titleNum;
    private View root;
    /**
     * 1 when titleNum is 1, else 0; replaced by the isUseDisc extra of a request-1 result and
     * forwarded to the cart screen.
     */
    private int isUseDisc;
    /**
     * 0 until a request-1 result sets it (default 2 there). When it is 1, the holder variant of
     * getOptimalPricePolicy uses MaxselfPrice instead of MaxsendPrice.
     */
    private int isZt;
    private boolean isHasVate;
    /**
     * Shown in place of llContent while a class with MaterTypeID "1" or "2" is selected.
     */
    private RecyclerView mDgRecycler;

    /**
     * Replaced by a new instance each time the Dg view opens; DgMaterAdapter calls
     * notifyItemChanged on it to redraw a header row.
     */
    private RecyclerViewDgAdapter mDgAdapter;
    private TextView tvDgTitle;
    /**
     * True only when the config value IsShowPrice equals "1"; every price view and the totals bar
     * check it.
     */
    private boolean IsShowPrice;
    /**
     * Tapping opens the search screen, and its text is also read by selTypeLevelTwo as the LIKE
     * key for name, code and pinyin.
     */
    private TextView tvKey;
    private ImageView ivMenu;
    private TextView tvDgNum;
    /**
     * Table1 of the TMS_CarLoad_stock20 response, set only for titleNum 1; getMaterByType reads it
     * to fill stockMap.
     */
    private ArrayList<TMSCarLoadStock> allStockDatas;
    /**
     * MaterID to stock row, limited to stock whose material and type passed getMaterByType's
     * filters. For titleNum 1 it decides which non-ispackup materials are listed, and an empty map
     * blocks goOrder.
     */
    private HashMap<String, TMSCarLoadStock> stockMap=new HashMap<>();
    /**
     * Raw recent-purchase rows from the server; selTypeLevelTwo copies their SalePrice onto
     * matching content rows.
     */
    private List<BasMaterielData> recentDatas;
    /**
     * MaterID to local material for recent rows flagged IsZuiJin 1 that were found locally; sent
     * to the search screen as mRecentData.
     */
    private HashMap<String, BasMaterielData> recentMap;
    /**
     * Set only from a request-1 result and forwarded to the cart screen.
     */
    private HashMap<String, BasMaterielData> capData;
    /**
     * Local materials for recent rows flagged IsZuiJin 1; shown when the menu is empty, and its
     * presence decides whether initData inserts the entry with empty MaterTypeID.
     */
    private List<BasMaterielData> zjgmContentData;
    /**
     * Response of DMS_PLANOrder_Detail_List, which is requested only when titleNum is 1; Table
     * holds headers and Table1 holds lines.
     */
    private DgModel dgModel;
    private RelativeLayout rvDg;
    private LinearLayout llContent;
    private LinearLayout llNoOrder;
    private TextView tvNoOrder;
    private TextView tvMaterType;
    /**
     * Passed to the detail and cart screens and replaced from their results under the key
     * "allData".
     */
    private HashMap<String, DgOrderLine> allDgData;
    private TextView tv_allprice;
    private BaseListAdapter<BasMaterielData> contentAdapter;
    private List<BasMaterielData> allDatas;
    /**
     * Round-trips through the detail and cart screens; read back from each RESULT_OK result and
     * sent out again on the next launch.
     */
    private boolean isCommit;
    private PopupWindow popuwindow;
    private Date st;
    /**
     * A non-empty TaskID extra shows the no-order link.
     */
    private String TaskID;
    /**
     * Bound into promotion and price-policy queries and sent with each download request.
     */
    private String CustomerID;
    /**
     * Selects the custobjecttype 1 price level and, through SyncDown_bas_custtype_dymaterial,
     * restricts which types and materials are offered; a null value skips that restriction in
     * getMaterByType.
     */
    private String CustTypeID;
    public boolean flag=true;

	/**
	 * Binds one material row. The order of steps matters: cart values are copied onto oneData
	 * before the unit and price blocks read isSmall and loc_buy, and etNum is filled before the
	 * tier lookup reads its text back as the quantity.
	 */
	private BaseListAdapter.OnGetView<BasMaterielData> onGetView = new BaseListAdapter.OnGetView<BasMaterielData>() {
		@Override
		public View onGetView(Context context, final int pos, BasMaterielData oneData, View view) {
			ContentViewHolder holder = null;
			// Rows are recycled: a reused view keeps its ContentViewHolder and the TextWatcher
			// attached in setOnListtener, so only the position and the contents are refreshed
			// below.
			if (view == null) {
				view = View.inflate(Cx_cxddAct.this, com.miterex.dms.R.layout.mater_select_item, null);
				holder = new ContentViewHolder(view);
				view.setTag(holder);
			} else {
				holder = (ContentViewHolder) view.getTag();
			}
			// Set before any text is written, because the watcher of a recycled row finds its item
			// through holder.getPos() when it fires.
			holder.setPos(pos);

			// LineType is recomputed on every bind, 17 for category 71 and 11 otherwise. It is
			// part of the mBuyData key, so changing this mapping would make existing cart entries
			// unreachable from their rows.
			oneData.LineType = oneData.SalesCategoryID == 71 ? 17 : 11;
			boolean isProm = false;// 是否进行提示
			// 查出客户与商品对应的促销政策表
			String strPromoSql = "select * from Bas_Customer_Mater_Promotion where CustomerID=? and MaterID=?";
			// Parameterized lookup of the customer's promotion mappings for this material; the
			// cursor is closed right after it is read into a list.
			Cursor c1 = TrSetData.getDbUser().getRawSql(strPromoSql, new String[] { String.valueOf(CustomerID), String.valueOf(oneData.MaterID) });
			List<BaseMaterPromotion> mPromotionList = BaseMaterPromotion.getListData(c1);
			c1.close();
			// The marker shows when any of these promotions has a Bas_Sales_Promotion row for the
			// current bill type whose MaterID exists in Bas_Materiel; checkIsProm applies the same
			// rule for md.isProm.
			if (mPromotionList != null && mPromotionList.size() > 0) {
				// Declared outside the loop, so a promotion that returns no rows reuses the
				// previous promotion's list. Once any list has been non-empty, the reset in the
				// else branch can no longer run, and the result is true if any promotion matched.
				List<BaseSalePromotion> mMaterList = null;
				for (int i = 0; i < mPromotionList.size(); i++) {
					// 获取商品ID
					Cursor c3 = TrSetData.getDbUser().getRawSql(
							"select * from Bas_Sales_Promotion where billtype_code=? and promotionid=? and sequence=?",
							new String[] { titleNum == 1 ? "51" : titleNum == 2 ? "53" : "",
									String.valueOf(mPromotionList.get(i).promotionid), String.valueOf(mPromotionList.get(i).sequence) });
					// The bill type argument above is "51" for titleNum 1, "53" for titleNum 2 and
					// an empty string for any other value.
					if (c3 != null) {
						if (c3.getCount() > 0) {
							c3.moveToFirst();
							mMaterList = BaseSalePromotion.getListData(c3);
						}
						c3.close();
					}

					// For each promotion row, a Bas_Materiel lookup on its MaterID decides the
					// match; finding one material is enough.
					if (mMaterList != null && mMaterList.size() > 0) {
						for (int k = 0; k < mMaterList.size(); k++) {
							BaseSalePromotion mSalePromotion = mMaterList.get(k);
							if (mSalePromotion != null) {
								BasMaterielData data = null;
								Cursor c4 = TrSetData.getDbUser().getRawSql("select * from Bas_Materiel where MaterID=?", new String[] { String.valueOf(mSalePromotion.MaterID) });
								if (c4 != null) {
									if (c4.getCount() > 0) {
										c4.moveToFirst();
										data = BasMaterielData.getData(c4);
									}
									c4.close();
								}
								// 如果在对应的商品列表中就提示
								if (data != null) {
									isProm = true;
									// This break leaves only the inner loop; the outer loop keeps
									// querying the remaining promotions but cannot turn isProm
									// back to false.
									break;
								}
							}
						}
					} else {
						isProm = false;
					}

				}
			}

			// Visibility is set in both branches, because a recycled view may still show the
			// marker from the item it held before.
			if (isProm) {
				holder.ivMaterProm.setVisibility(View.VISIBLE);
				holder.ivMaterProm.setImageResource(com.miterex.dms.R.drawable.promotion);
			} else {
				holder.ivMaterProm.setVisibility(View.GONE);
			}

			holder.tvMaterName.setText(oneData.MaterName);
			holder.tvMaterCode.setText(StrUtil.nullToStr(oneData.MaterCode));
			// Spec text is "1x" followed by ConFactor with no decimals, so ConFactor 12 shows as
			// 1x12.
			holder.tvMaterGg.setText("1x" + StrUtil.formatDoubleStr(oneData.ConFactor, "0"));

			int buy_num = 0;
			// Looks the row up in the cart with the same four-part key refMaterielBuyNum uses. A
			// hit makes the row show the cart's count, unit, IsPLANOrder flag, prices and Dg
			// discounts instead of the catalogue values.
			BasMaterielData materielData = mBuyData.get(oneData.MaterID + oneData.LineType+ StrUtil.nullToStr(oneData.periodpromotionid) + StrUtil.nullToStr(oneData.perioddetailid));
			// Without a hit buy_num stays 0 and oneData keeps the values it was loaded with.
			if (materielData != null) {//已经在购物车的商品
				buy_num = StrUtil.nullToInt(materielData.loc_buy);
				oneData.IsPLANOrder = materielData.IsPLANOrder;
				oneData.isSmall=materielData.isSmall;
				oneData.loc_buy=mBuyData.get(materielData.MaterID + materielData.LineType
						+ StrUtil.nullToStr(oneData.periodpromotionid) + StrUtil.nullToStr(oneData.perioddetailid)).loc_buy;
				oneData.SalePrice=mBuyData.get(materielData.MaterID + materielData.LineType
						+ StrUtil.nullToStr(oneData.periodpromotionid) + StrUtil.nullToStr(oneData.perioddetailid)).SalePrice;
				oneData.SmallPrice=mBuyData.get(materielData.MaterID + materielData.LineType
						+ StrUtil.nullToStr(oneData.periodpromotionid) + StrUtil.nullToStr(oneData.perioddetailid)).SmallPrice;
				oneData.yhPrice=mBuyData.get(materielData.MaterID + materielData.LineType
						+ StrUtil.nullToStr(oneData.periodpromotionid) + StrUtil.nullToStr(oneData.perioddetailid)).yhPrice;
				oneData.basDgDiscount=materielData.basDgDiscount;
				oneData.smalDgDiscount=materielData.smalDgDiscount;
				oneData.allDgDiscount=materielData.allDgDiscount;
			}


			// Category 71 rows have a single unit: only the base label is shown, and the label
			// listeners return early for them.
			if(oneData.SalesCategoryID == 71){
				holder.tvBaseLabel.setText(oneData.BasicUnitName);
				holder.tvSmallLabel.setVisibility(View.GONE);
			}else {
				holder.tvBaseLabel.setText(StrUtil.nullToStr(oneData.BasicUnitName));
				holder.tvSmallLabel.setText(StrUtil.nullToStr(oneData.SmallestUnitName));

				// The blue label marks the unit the count is kept in: isSmall 1 means the small
				// unit, anything else the base unit.
				if (oneData.isSmall == 1) {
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
			}


			if(IsShowPrice){
				holder.tvCurrPrice.setVisibility(View.VISIBLE);

			}else{
				holder.tvCurrPrice.setVisibility(View.INVISIBLE);
			}

			// Stock figures appear only for titleNum 1 and not for category 71. BoxNum and
			// BottleNum were computed when the row was loaded, e.g. StockNum 25 with ConFactor 12
			// gives 2 and 1.
			if (titleNum == 1&&oneData.SalesCategoryID != 71) {
				holder.llStock.setVisibility(View.VISIBLE);
				holder.tvBaseNum.setText("" + oneData.BoxNum);
				holder.tvBaseUnit.setText(StrUtil.nullToStr(oneData.BasicUnitName));
				// A zero remainder hides the small-unit part of the stock line.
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
			// For a recycled row the watcher from an earlier bind is already attached, so this
			// setText runs it for the item now at pos, pushing buy_num through refMaterielBuyNum
			// and the tier lookup. For a fresh view the watcher is only added later in
			// setOnListtener.
			holder.etNum.setText("" + buy_num);
			// Outside category 71 both unit labels show only while IsPLANOrder is 0; an
			// IsPLANOrder 1 line shows just the unit it is stored in, and the label listeners
			// ignore taps on it.
			if(oneData.SalesCategoryID != 71){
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
				if (oneData.IsPLANOrder == 0&&!oneData.isModify) {////如果是自动单(IsPLANOrder==1)，则不判断价格政策 如果没有保存的情况下，修改了之后，不需要价格分箱
					// Four candidate policy sets are read, most specific first: custobjecttype 3
					// for this customer, 2 for any of its groups through Down_bas_custgroup, 1 for
					// CustTypeID and 0 for all customers. pricetype is limited to 1,0 for titleNum
					// 1 and 2,0 otherwise, and each set is ordered by MaxAmount, then pricetype,
					// then CreateTimeStamp.
					c1 = TrSetData.getDbUser().getRawSql("select * from Bas_Customer_Mater_PricePolicy where custobjecttype=3 and custobjectcode=? and MaterID=?"
							+ " and pricetype in(" + (titleNum == 1 ? "1,0" : "2,0")
							+ ") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc",
							new String[] { String.valueOf(CustomerID), String.valueOf(oneData.MaterID) });// 分箱信息
					// The group level depends on Down_bas_custgroup, which initData replaces with
					// the customer's current groups before any row is drawn.
					Cursor c2 = TrSetData.getDbUser().getRawSql(
							"select a.* from Bas_Customer_Mater_PricePolicy a join Down_bas_custgroup b on a.custobjectcode=b.custgroupid where a.custobjecttype=2 and b.customerid=?"
									+ " and a.MaterID=? and a.pricetype in(" + (titleNum == 1 ? "1,0" : "2,0")
									+ ") order by a.MaxAmount asc,a.pricetype asc,cast(a.CreateTimeStamp AS INT) asc",
							new String[] { String.valueOf(CustomerID), String.valueOf(oneData.MaterID) });// 客户群组

					Cursor c3 = TrSetData.getDbUser().getRawSql("select * from Bas_Customer_Mater_PricePolicy where custobjecttype=1 and custobjectcode=? and MaterID=?"
							+ " and pricetype in(" + (titleNum == 1 ? "1,0" : "2,0")
							+ ") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc",
							new String[] { String.valueOf(CustTypeID), String.valueOf(oneData.MaterID) });

					Cursor c4 = TrSetData
							.getDbUser().getRawSql("select * from Bas_Customer_Mater_PricePolicy where custobjecttype=0 and MaterID=? and pricetype in("
									+ (titleNum == 1 ? "1,0" : "2,0") + ") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc",
									new String[] { String.valueOf(oneData.MaterID) });

					List<BasePricePolicy> mList = null;// 用于辅助返回结果

					// 优先使用分箱的价格
					if (c1 != null && c1.getCount() > 0) {
						// Only the first non-empty level is used; lower levels are ignored even
						// when no tier of the chosen level fits the quantity.
						mList = BasePricePolicy.getListData(c1);
						c1.close();
					} else if (c2 != null && c2.getCount() > 0) {
						mList = BasePricePolicy.getListData(c2);
						c2.close();
					} else if (c3 != null && c3.getCount() > 0) {
						mList = BasePricePolicy.getListData(c3);
						c3.close();
					} else if (c4 != null && c4.getCount() > 0) {
						mList = BasePricePolicy.getListData(c4);
						c4.close();
					}
					
					// Cursors not consumed by the chosen branch are closed here; the isClosed
					// checks skip the one already closed above.
					if(c4!=null&&!c4.isClosed()){
						c4.close();
					}
					if(c3!=null&&!c3.isClosed()){
						c3.close();
					}
					if(c2!=null&&!c2.isClosed()){
						c2.close();
					}
					if(c1!=null&&!c1.isClosed()){
						c1.close();
					}

					// With no policy at any level the row keeps the list price of its current unit
					// and no struck-through price.
					if (mList != null && mList.size() > 0) {
						// 获取当前商品所选数量
						double mbuyCount = StrUtil.nullToDouble(holder.etNum.getText().toString());
						// Tiers are compared in small units: a count in the base unit is
						// multiplied by ConFactor, and each MaxAmount below is scaled the same
						// way, so 3 base units with ConFactor 12 become 36.
						if(oneData.isSmall!=1)
						{
							mbuyCount= mbuyCount * oneData.ConFactor;
						}
						// mList is ordered by MaxAmount ascending, so the tier taken is the one
						// whose threshold is reached while the next one's is not: with thresholds
						// 1, 5 and 10 boxes, 7 boxes picks 5. When two rows share a threshold, the
						// first fails against its equal successor, so the later row (higher
						// pricetype, then newer CreateTimeStamp) wins.
						for (int i = 0; i < mList.size(); i++) {
							BasePricePolicy mData = mList.get(i);
							BasePricePolicy mNextData = null;
							if ((i + 1) >= mList.size()) {
								mNextData = null;
							} else {
								mNextData = mList.get(i + 1);
							}
							if (mbuyCount >= mData.MaxAmount* oneData.ConFactor && (mNextData == null || mbuyCount < mNextData.MaxAmount* oneData.ConFactor)) {
								// Policy prices are per base unit; in small-unit mode the price is
								// divided by ConFactor, so MaxsendPrice 60 with ConFactor 12 shows
								// 5.
								oneData.yhPrice=oneData.isSmall==1?(mData.MaxsendPrice/oneData.ConFactor.doubleValue()):mData.MaxsendPrice;
								// The cart entry gets the same price, so totals computed from
								// mBuyData use the tier price.
								if (materielData != null) {
									materielData.yhPrice=oneData.yhPrice;
								}
								// Recording policyid moves small-unit cart lines into the policy
								// branch of freshBarPrice.
								oneData.Pricepolicy=mData.policyid;
								holder.tvOringinPrice.setVisibility(View.VISIBLE);
								holder.tvOringinPrice.setText("¥" + StrUtil.formatDoubleStr(oneData.isSmall==1?oneData.SmallPrice:oneData.SalePrice, "0.00"));
								holder.tvOringinPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
								holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(oneData.yhPrice, "0.00"));
								// Totals are recomputed inside the bind, so every bind of a row
								// with a fitting tier refreshes the bottom bar.
								freshBarPrice();
								break;
							} else {
								// A tier that does not fit shows the list price; a later fitting
								// tier overwrites the text and breaks out.
								holder.tvOringinPrice.setVisibility(View.GONE);
								holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(oneData.isSmall==1?oneData.SmallPrice:oneData.SalePrice, "0.00"));
							}
						}
					} else {
						holder.tvOringinPrice.setVisibility(View.GONE);
						holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(oneData.isSmall==1?oneData.SmallPrice:oneData.SalePrice, "0.00"));
					}
				} else {//如果是自动单，价格为建议零售价
					// This branch covers IsPLANOrder 1 lines and rows whose price was modified: an
					// IsPLANOrder 1 line takes its prices from the cart entry, and a modified row
					// shows yhPrice.
					if (materielData != null) {
						oneData.SmallPrice=materielData.SmallPrice;
						oneData.SalePrice=materielData.SalePrice;
					}
					holder.tvOringinPrice.setVisibility(View.GONE);
					holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(oneData.isModify?oneData.yhPrice:oneData.isSmall==1?oneData.SmallPrice:oneData.SalePrice, "0.00"));
				}

			// Final visibility pass: hidden prices override whatever the blocks above set, and a
			// modified price is shown next to the struck-through catalogue price of the current
			// unit.
			if(IsShowPrice){
				holder.tvCurrPrice.setVisibility(View.VISIBLE);
				if(oneData.isModify){
					holder.tvOringinPrice.setVisibility(View.VISIBLE);
					holder.tvOringinPrice.setText("¥" + StrUtil.formatDoubleStr(oneData.isSmall==1?oneData.SmallPrice:oneData.SalePrice, "0.00"));
					holder.tvOringinPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
				}
			}
			else{
				// Both price views are made invisible rather than gone, which keeps the row layout
				// the same size whether prices are shown or not.
				holder.tvOringinPrice.setVisibility(View.INVISIBLE);
				holder.tvCurrPrice.setVisibility(View.INVISIBLE);
			}

			// 加载图片
			DMSImg.create().loadImage(Cx_cxddAct.this, holder.ivMaterIcon, com.miterex.dms.R.drawable.goods, DMSImg.getImgUrlPath(), oneData.ThumbnailMaterPhotoURL);

			// Listeners are set on every bind so click handlers capture the current pos and the
			// right row.
			setOnListtener(holder, pos);
			return view;
		}

		/**
		 * 设置条目内数量输入、大小包切换、详情及加减按钮的监听
		 */
		protected void setOnListtener(final ContentViewHolder holder, final int pos) {
			
			// The watcher is added once per EditText and remembered under the textWatch tag;
			// adding it on every bind would stack watchers on recycled rows. Because it outlives
			// binds, it must read the row through holder.getPos() and not a captured position.
			if (holder.etNum.getTag(com.miterex.dms.R.id.textWatch) == null) {
				TextWatcher mTextWatcher = new TextWatcher() {
					@Override
					public void afterTextChanged(Editable s) {
						// pos is read when the text changes, so the watcher follows the item the
						// view currently shows.
						int lPos = holder.getPos();
						int lnum = StrUtil.nullToInt(s.toString());
						BasMaterielData oneData = mListContentData.get(lPos);
						// A count different from loc_buy drops the manual-price flag. An unchanged
						// count, as written by the bind's own setText, restores isModify from the
						// cart entry so a modified price survives redraws.
						if(lnum!=oneData.loc_buy){
							oneData.isModify=false;
						}else{
							if(mBuyData!=null&&mBuyData.containsKey(oneData.MaterID + oneData.LineType+
									StrUtil.nullToStr(oneData.periodpromotionid) + StrUtil.nullToStr(oneData.perioddetailid))) {
								oneData.isModify=mBuyData.get(oneData.MaterID + oneData.LineType+
										StrUtil.nullToStr(oneData.periodpromotionid) + StrUtil.nullToStr(oneData.perioddetailid)).isModify;
							}

						}
						// isADD is false: the typed number replaces the count instead of being
						// added to it.
						refMaterielBuyNum(mBuyData, oneData, lnum,false);
						//促销政策-输入标志位，不需要价格分箱
						if (!oneData.isModify) {
							// The holder variant also rewrites this row's price texts, because the
							// content list is not redrawn after typing.
							freshPricePolicy(oneData, lnum,holder);
						}
						// Only the class and menu badges are notified here; the content list
						// itself is not.
						mRecyclerViewClassApter.notifyDataSetChanged();
						mRecyclerViewMenuApter.notifyDataSetChanged();
						freshBarPrice();
						holder.etNum.setSelectAllOnFocus(false);
					}

					@Override
					public void beforeTextChanged(CharSequence s,int start, int count, int after) {
						
					}
					
					@Override
					public void onTextChanged(CharSequence s, int start,int before, int count) {
						
					}
				};
				holder.etNum.addTextChangedListener(mTextWatcher);
				holder.etNum.setTag(com.miterex.dms.R.id.textWatch, mTextWatcher);
			}
			// Select-all is switched on again for each bind; the watcher switches it off once a
			// value has been entered.
			holder.etNum.setSelectAllOnFocus(true);
			// Together with the editor-action listener below, this makes the keyboard's next
			// action walk down the quantity fields.
			holder.etNum.setImeOptions(EditorInfo.IME_ACTION_NEXT);//设置下一步
			holder.etNum.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				// 点击下一步时滚动并聚焦到下一行的数量输入框
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					if (actionId == EditorInfo.IME_ACTION_NEXT) {
						// Only when this row is at or below the last visible row and is not the
						// last item: scroll one row, then after 200 ms move focus to the EditText
						// below. With row 8 last visible, pos 8 and 20 items, the list scrolls to
						// 9. Returning false otherwise leaves the default handling of the next
						// action.
						if(pos>=m_list_content.getLastVisiblePosition()&&pos!=mListContentData.size()-1)
						{
							m_list_content.smoothScrollToPosition(pos+1);
							// The 200 ms delay gives the scroll time to bring the next row on
							// screen before focusSearch looks for it.
							m_list_content.postDelayed(new Runnable() {
								@Override
								public void run() {
									View nextFocus = holder.etNum.focusSearch(View.FOCUS_DOWN);
									if(nextFocus!=null&&nextFocus instanceof EditText)
									{
										((EditText)nextFocus).requestFocus();
									}
								}
							},200);
							return true;
						}
					}
					return false;
				}
			});

			//物料ID作为tag
			String materID=mListContentData.get(holder.getPos()).MaterID;
			// The MaterID tag lets onFocusChangeListener tell focus on a different material from
			// focus returning to the same one.
			holder.etNum.setTag(R.id.MaterID,materID);
			//焦点监听
			holder.etNum.setOnFocusChangeListener(onFocusChangeListener);
			//大小包切换
			holder.tvBaseLabel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Switches the row to the base unit. loc_buy keeps the same number, so 6 in
					// the small unit becomes 6 base units, and allDgDiscount is rebuilt from
					// basDgDiscount, e.g. 1.5 × 6 = 9.
					int lPos = holder.getPos();
					BasMaterielData oneData = mListContentData.get(lPos);
					// Category 71 and IsPLANOrder 1 lines have a fixed unit, so the tap is
					// ignored.
					if(oneData.SalesCategoryID == 71||oneData.IsPLANOrder ==1)return;
					oneData.isModify=false;
					oneData.isSmall=0;
					oneData.allDgDiscount=oneData.basDgDiscount*oneData.loc_buy;
					//沿用购物车中已有订单行的OrderLineID
					if(mBuyData!=null&&mBuyData.containsKey(oneData.MaterID + oneData.LineType+StrUtil.nullToStr(oneData.periodpromotionid)+StrUtil.nullToStr(oneData.perioddetailid)))
					{
						// If the material is in the cart, the row object replaces the cart entry
						// but takes over its OrderLineID, so the entry keeps its line id after the
						// unit switch.
						oneData.OrderLineID=mBuyData.get(oneData.MaterID + oneData.LineType+StrUtil.nullToStr(oneData.periodpromotionid)+StrUtil.nullToStr(oneData.perioddetailid)).OrderLineID;
						mBuyData.put(oneData.MaterID + oneData.LineType+StrUtil.nullToStr(oneData.periodpromotionid)+StrUtil.nullToStr( oneData.perioddetailid),oneData);
					}
					//促销政策-输入标志位，不需要价格分箱
					if (!oneData.isModify) {
						// The two-argument variant updates only the data;
						// contentAdapter.notifyDataSetChanged below redraws the row with the new
						// unit and price.
						freshPricePolicy(oneData, oneData.loc_buy);
					}
					freshBarPrice();
					contentAdapter.notifyDataSetChanged();
				}
			});
			//大小包切换
			holder.tvSmallLabel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Mirror of the base-unit switch: isSmall becomes 1 and allDgDiscount is
					// rebuilt from smalDgDiscount × loc_buy; here isModify is left as it was.
					int lPos = holder.getPos();
					BasMaterielData oneData = mListContentData.get(lPos);
					if(oneData.SalesCategoryID == 71||oneData.IsPLANOrder ==1)return;
					oneData.isSmall=1;
					oneData.allDgDiscount=oneData.smalDgDiscount*oneData.loc_buy;
					//沿用购物车中已有订单行的OrderLineID
					if(mBuyData!=null&&mBuyData.containsKey(oneData.MaterID + oneData.LineType+StrUtil.nullToStr(oneData.periodpromotionid)+StrUtil.nullToStr(oneData.perioddetailid)))
					{
						oneData.OrderLineID=mBuyData.get(oneData.MaterID + oneData.LineType+StrUtil.nullToStr(oneData.periodpromotionid)+StrUtil.nullToStr( oneData.perioddetailid)).OrderLineID;
						mBuyData.put(oneData.MaterID + oneData.LineType+StrUtil.nullToStr(oneData.periodpromotionid)+StrUtil.nullToStr( oneData.perioddetailid),oneData);
					}
					//促销政策-输入标志位，不需要价格分箱
					if (!oneData.isModify) {
						freshPricePolicy(oneData, oneData.loc_buy);
					}
					freshBarPrice();
					contentAdapter.notifyDataSetChanged();
				}
			});
			//商品详情
			holder.ivMaterIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Bundle bundle=new Bundle();
					// Opens the detail screen with request code 1 and the shared maps; its result
					// replaces them in onActivityResult. Title is always sent as 1 here, and
					// CustomerID comes from the launching intent.
					bundle.putSerializable("oneData",mListContentData.get(holder.getPos()));
					bundle.putSerializable("objs",mBuyData);
					bundle.putSerializable("addData",addData);
					bundle.putString("CustomerID",getIntent().getStringExtra("CustomerID"));
					bundle.putInt("Title",1);
					bundle.putBoolean("isCommit",isCommit);
					bundle.putSerializable("allData",allDgData);
					bundle.putString("CustTypeID",CustTypeID);
					Intent intent = new Intent(Cx_cxddAct.this, SjddSpxqMainAct.class);
					intent.putExtras(bundle);
					startActivityForResult(intent,1);

				}
			});
			//+添加
			holder.ivJia.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Adds one through refMaterielBuyNum with isADD true, applies the tier for the
					// new count, and writes the count back to etNum, which runs the row watcher
					// once more with an unchanged value.
					BasMaterielData oneData = mListContentData.get(holder.getPos());
					oneData.isModify=false;
					refMaterielBuyNum(mBuyData, oneData, 1,true);
					freshPricePolicy(oneData, oneData.loc_buy);
					mRecyclerViewClassApter.notifyDataSetChanged();
					mRecyclerViewMenuApter.notifyDataSetChanged();
					// Writing the count back keeps the field in step; the watcher sees the same
					// value and keeps isModify from the cart entry.
					holder.etNum.setText(""+oneData.loc_buy);
					freshBarPrice();
				}
			});
			// -减少
			holder.ivJian.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Subtracts one; when the count reaches zero refMaterielBuyNum removes the
					// line from mBuyData.
					BasMaterielData oneData = mListContentData.get(holder.getPos());
					oneData.isModify=false;
					refMaterielBuyNum(mBuyData, oneData, -1,true);
					freshPricePolicy(oneData, oneData.loc_buy);
					mRecyclerViewClassApter.notifyDataSetChanged();
					mRecyclerViewMenuApter.notifyDataSetChanged();
					holder.etNum.setText(""+oneData.loc_buy);
					freshBarPrice();

				}
			});
		}
	};

    /**
     * MaterID of the last row whose text was selected on focus; null until the first focus.
     */
    private String lastFocusId = null;

    // 输入框首次获得焦点时全选内容
    private View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Only the first focus on a given MaterID selects all of its text; focus coming back
            // to the same material leaves the caret where the user put it.
            if (hasFocus && v instanceof EditText) {
                String tag = StrUtil.nullToStr(v.getTag(R.id.MaterID));
                // The tag must be non-empty, so rows whose MaterID was never tagged are ignored.
                if (!TextUtils.isEmpty(tag) && (TextUtils.isEmpty(lastFocusId) || !lastFocusId.equals(tag))) {
                    EditText editText = (EditText) v;
                    editText.setSelectAllOnFocus(true);
                    editText.selectAll();
                    lastFocusId = tag;
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Rows, adapters and listeners are all set up here; data arrives later through
        // getSalePromOnline and initData.
        super.onCreate(savedInstanceState);
        st = new Date();
        // The screen's layout is inflated into linearCenter of the base layout while the base top
        // bar is hidden.
        root = View.inflate(this, R.layout.mater_select_cxdd, null);

        linearCenter.setVisibility(View.VISIBLE);
        linearCenter.addView(root);
        linearTop.setVisibility(View.GONE);
        setBtnBack(root);
        // Extras read once: titleNum, CustomerID, CustTypeID and TaskID drive queries, requests
        // and visibility for the rest of the screen's life.
        titleNum = getIntent().getIntExtra("Title", 0);
        CustomerID = getIntent().getStringExtra("CustomerID");
        // Price display is decided once from config and not re-read afterwards.
        IsShowPrice = "1".equals(ConfigData.getConfigValue("IsShowPrice"));
        CustTypeID = getIntent().getStringExtra("CustTypeID");
        TaskID = getIntent().getStringExtra("TaskID");

        llContent = (LinearLayout) root.findViewById(R.id.llContent);
        llNoOrder = (LinearLayout) root.findViewById(R.id.llNoOrder);
        tvNoOrder = (TextView) root.findViewById(R.id.tvNoOrder);
        // The no-order link appears only when a TaskID extra is present, with its text underlined.
        if (TextUtils.isEmpty(TaskID)) {
            llNoOrder.setVisibility(View.GONE);
        } else {
            llNoOrder.setVisibility(View.VISIBLE);
            tvNoOrder.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            tvNoOrder.getPaint().setAntiAlias(true);//抗锯齿
        }
        tvNoOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the no-order screen with request code 1; a result code of 99 from it makes
                // onActivityResult pass the reason and order id on and finish this screen.
                Bundle bundle = new Bundle();
                bundle.putBoolean("isSave", false);
                bundle.putString("VisitID", getIntent().getStringExtra("VisitID"));
                bundle.putString("TaskID", getIntent().getStringExtra("TaskID"));
                bundle.putString("id", getIntent().getStringExtra("id"));
                bundle.putBoolean("isSave", false);
                Intent intent = new Intent(Cx_cxddAct.this, SdVisitNoOrderMainAct.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 1);
            }
        });

        tvKey = (TextView) root.findViewById(R.id.tvKey);
        tvKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The recent map is sent only when it has entries; the cart is always sent.
                if (recentMap != null && recentMap.size() > 0) {
                    bundle.putSerializable("mRecentData", recentMap);
                }
                bundle.putSerializable("mBuyData", mBuyData);
                // moduleIndex is 5 for titleNum 2 and 4 otherwise. Request code 816 returns only a
                // new mBuyData.
                bundle.putInt("moduleIndex", titleNum == 2 ? 5 : 4);
                bundle.putString("customerId", CustomerID);
                Intent intent = new Intent(Cx_cxddAct.this, MaterSearchMainAct.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 816);
            }
        });
        rvDg = (RelativeLayout) root.findViewById(R.id.rvDg);
        tvDgTitle = (TextView) root.findViewById(R.id.tvDgTitle);
        tvDgNum = (TextView) root.findViewById(R.id.tvDgNum);
        tvMaterType = (TextView) root.findViewById(R.id.tvMaterType);
        // The discount flag follows titleNum until a request-1 result replaces it.
        if (titleNum == 1) {
            isUseDisc = 1;
        } else {
            isUseDisc = 0;
        }
        TextView txtTop = (TextView) root.findViewById(R.id.txtTop);
        txtTop.setText(R.string.xzsp);
        ivMenu = (ImageView) root.findViewById(R.id.right);
        left_list_class = (RecyclerView) root.findViewById(R.id.left_list_class);
        m_list_menu = (RecyclerView) root.findViewById(R.id.m_list_menu);
        m_list_content = (ListView) root.findViewById(R.id.m_list_content);
        mDgRecycler = (RecyclerView) root.findViewById(R.id.dgRecycler);
        mDgRecycler.setLayoutManager(new RecyclerLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // The class adapter reads mListClassData and SELECTPOSITION_SUBCLASS from the activity
        // instead of owning a list.
        mRecyclerViewClassApter = new RecyclerViewClassAdapter(Cx_cxddAct.this);

        left_list_class.setLayoutManager(new RecyclerLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        left_list_class.setAdapter(mRecyclerViewClassApter);
        mRecyclerViewClassApter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Taps that BtnDBClickUtil reports as fast repeats are ignored.
                if (!BtnDBClickUtil.isFastDoubleClick()) {
                    int count = mListClassData.size();
                    // With more than three entries, entries 3 to count-4 are scrolled to the
                    // centre; the first three scroll the strip to the start and the last three to
                    // the end. With 10 entries, tapping 5 centres it and tapping 8 scrolls to 9.
                    if (count > 3) {
                        if (position > 2 && position < count - 3) { // 前三个和后三个不移动到中间
                            Utils.moveToCenter(Cx_cxddAct.this, view, left_list_class);
                        } else {
                            if (position >= 0 && position < 3)//显示前面
                                left_list_class.smoothScrollToPosition(0);
                            else
                                left_list_class.smoothScrollToPosition(count - 1);
                        }
                    }
                    // MaterTypeID "1" and "2" are the entries added in initData; they replace the
                    // material list with the Dg recycler, using mDgList as type 1 or mZkList as
                    // type 2 and a newly created adapter each time.
                    BasMaterTypeData item = mListClassData.get(position);
                    // 判断是否是订购货品
                    if ("1".equals(item.MaterTypeID) || "2".equals(item.MaterTypeID)) {
                        llContent.setVisibility(View.GONE);
                        mDgRecycler.setVisibility(View.VISIBLE);
                        SELECTPOSITION_SUBCLASS = position;
                        mRecyclerViewClassApter.notifyDataSetChanged();
                        if ("1".equals(item.MaterTypeID)) {
                            // Type 1 makes each header row show tvDg; type 2 shows tvZk.
                            mDgAdapter = new RecyclerViewDgAdapter(Cx_cxddAct.this, mDgList, 1);
                            mDgRecycler.setAdapter(mDgAdapter);
                        } else if ("2".equals(item.MaterTypeID)) {
                            mDgAdapter = new RecyclerViewDgAdapter(Cx_cxddAct.this, mZkList, 2);
                            mDgRecycler.setAdapter(mDgAdapter);
                        }
                    } else {
                        SELECTPOSITION_SUBCLASS = position;
                        mRecyclerViewClassApter.notifyDataSetChanged();
                        // A real class or the entry with empty MaterTypeID rebuilds the menu and
                        // the material list.
                        selTypeLevelOne();
                    }
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });

        mRecyclerViewMenuApter = new RecyclerViewMenuAdapter(Cx_cxddAct.this);

        m_list_menu.setLayoutManager(new RecyclerLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        m_list_menu.setAdapter(mRecyclerViewMenuApter);
        mRecyclerViewMenuApter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (!BtnDBClickUtil.isFastDoubleClick()) {
                    // getLayoutPosition returns -1 when the holder has no layout position; that
                    // case is treated as the first entry.
                    if (position == -1) {
                        SELECTPOSITION_MENU = 0;
                    } else {
                        SELECTPOSITION_MENU = position;
                    }
                    mRecyclerViewMenuApter.notifyDataSetChanged();
                    // The menu click refills the material list for the chosen entry without
                    // touching the class strip.
                    selTypeLevelTwo();
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });

        // BaseListAdapter delegates every row to onGetView; setDatas in selTypeLevelTwo supplies
        // the rows.
        contentAdapter = new BaseListAdapter<>(this);
        empty_view = root.findViewById(R.id.empty);
        m_list_content.setAdapter(contentAdapter);
        contentAdapter.setOnGetView(onGetView);
        tv_spts = (TextView) root.findViewById(R.id.tv_spts);
        tv_allprice = (TextView) root.findViewById(R.id.tv_allprice);
        //提交按钮
        btn_submit = root.findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With any Dg line selected, checkDgAmount asks the server first and calls goOrder
                // when nothing needs confirming; otherwise the cart screen opens directly.
                if (mDgMap != null && mDgMap.size() > 0) {
                    checkDgAmount();
                } else {
                    goOrder();
                }
            }
        });
        // Totals start from the empty cart.
        freshBarPrice();
        // Starts the load chain: promotions first, then initData from that request's success
        // callback.
        getSalePromOnline();
    }

    /**
     * 根据客户类型和车存从本地拿到可用的货品分类
     */
    private void getMaterByType() {
        // getMaterByType fills mTypeIdList, stockMap and mParentIdList for titleNum 1. It depends
        // on allStockDatas being set, and it only appends, so a second run would add duplicates.
        DBUtil dbUser = TrSetData.getDbUser();
        // With a null CustTypeID nothing is collected here; mParentIdList is then built from
        // whatever mTypeIdList already holds.
        if (CustTypeID != null) {
            Cursor rawSql = dbUser.getRawSql("select * from SyncDown_bas_custtype_dymaterial where custtypeid=?", new String[]{CustTypeID});
            if (rawSql != null) {
                // When SyncDown_bas_custtype_dymaterial has rows for this customer type, both the
                // stock materials and their types are limited to that set.
                if (rawSql.getCount() > 0) {
                    if (allStockDatas != null && allStockDatas.size() > 0) {
                        for (int i = 0; i < allStockDatas.size(); i++) {
                            TMSCarLoadStock stock = allStockDatas.get(i);
                            // Only stock of categories 11, 22 and 71 counts. A stock row is kept
                            // when its material is in the customer type's set and its MaterTypeID
                            // is a Level 2 type that appears in the same set.
                            if (stock.SalesCategoryID == 11 || stock.SalesCategoryID == 22 || stock.SalesCategoryID == 71) {
                                Cursor rawSql1 = dbUser.getRawSql("select * from SyncDown_bas_custtype_dymaterial where custtypeid=? and materid=?", new String[]{CustTypeID, String.valueOf(stock.MaterID)});
                                if (rawSql1 != null) {
                                    if (rawSql1.getCount() > 0) {
                                        // The join limits Bas_MaterType to distinct type ids of
                                        // the customer type's set; a hit adds the type and records
                                        // the stock row.
                                        Cursor rawSql2 = dbUser.getRawSql("select a.* from Bas_MaterType a join (select distinct MaterTypeID from SyncDown_bas_custtype_dymaterial where custtypeid=?) b on a.MaterTypeID=b.MaterTypeID where a.Level=2 and a.MaterTypeID=?", new String[]{CustTypeID, String.valueOf(stock.MaterTypeID)});
                                        if (rawSql2 != null) {
                                            if (rawSql2.getCount() > 0) {
                                                rawSql2.moveToFirst();
                                                do {
                                                    mTypeIdList.add(rawSql2.getString(rawSql2.getColumnIndex("MaterTypeID")));
                                                } while (rawSql2.moveToNext());
                                                // stockMap is keyed by MaterID, so a later stock row
                                                // for the same material replaces an earlier one.
                                                stockMap.put(stock.MaterID, stock);
                                            }
                                            rawSql2.close();
                                        }
                                    }
                                    rawSql1.close();
                                }
                            }
                        }
                    }
                } else {
                    // Without a customer-type restriction, any stock row of those categories whose
                    // MaterTypeID is a Level 2 type is kept.
                    if (allStockDatas != null && allStockDatas.size() > 0) {
                        for (int i = 0; i < allStockDatas.size(); i++) {
                            TMSCarLoadStock stock = allStockDatas.get(i);
                            if (stock.SalesCategoryID == 11 || stock.SalesCategoryID == 22 || stock.SalesCategoryID == 71) {
                                Cursor rawSql1 = dbUser.getRawSql("select * from Bas_MaterType where MaterTypeID=? and Level='2'", new String[]{String.valueOf(stock.MaterTypeID)});
                                if (rawSql1 != null && rawSql1.getCount() > 0) {
                                    rawSql1.moveToFirst();
                                    do {
                                        mTypeIdList.add(rawSql1.getString(rawSql1.getColumnIndex("MaterTypeID")));
                                    } while (rawSql1.moveToNext());
                                    stockMap.put(stock.MaterID, stock);
                                }
                                if (rawSql1 != null) {
                                    rawSql1.close();
                                }
                            }
                        }
                    }
                }

                // Extra types that do not depend on stock: with a restriction, the types of
                // category 71 materials in the customer type's set; without one, every Level 2
                // type with ispackup 1. Their materials are listed even without stock.
                String comSql = "";
                String[] comArgs = null;
                // rawSql is still open here; its count chooses the same branch as above.
                if (rawSql.getCount() > 0) {
                    comSql = "select a.*,b.SalesCategoryID from SyncDown_bas_custtype_dymaterial a " +
                            "left join Bas_Materiel b on a.materid=b.MaterID" +
                            " where " + (CustTypeID != null ? "a.custtypeid=? and" : "") + " b.SalesCategoryID=71";
                    comArgs = CustTypeID != null ? new String[]{CustTypeID} : null;
                } else {
                    comSql = "select * from Bas_MaterType " +
                            "where ispackup=1 and Level=2";
                }
                Log.i("ok", "comSql:" + comSql);
                Cursor rawSql1 = dbUser.getRawSql(comSql, comArgs);
                if (rawSql1 != null) {
                    if (rawSql1.getCount() > 0) {
                        rawSql1.moveToFirst();
                        do {
                            mTypeIdList.add(rawSql1.getString(rawSql1.getColumnIndex("MaterTypeID")));
                        } while (rawSql1.moveToNext());
                    }
                    rawSql1.close();
                }
                // rawSql is closed last because its count is read again after the stock loops.
                rawSql.close();
            }
        }
        // Each allowed type contributes its ParentID, so loadDataFromDb can keep the root types
        // that lead to at least one allowed type.
        if (mTypeIdList != null) {
            for (int i = 0; i < mTypeIdList.size(); i++) {
                Cursor rawSql2 = dbUser.getRawSql("select * from Bas_MaterType where MaterTypeID=?", new String[]{mTypeIdList.get(i)});
                if (rawSql2 != null) {
                    if (rawSql2.getCount() > 0) {
                        rawSql2.moveToFirst();
                        do {
                            mParentIdList.add(rawSql2.getString(rawSql2.getColumnIndex("ParentID")));
                        } while (rawSql2.moveToNext());
                    }
                    rawSql2.close();
                }
            }
        }
    }

    /**
     * Returns the direct children of parentId from Bas_MaterType, higher ispackup first. parentId
     * must not be null because the Java filter calls equals on it; loadDataFromDb passes "" to get
     * the root types.
     */
    private List<BasMaterTypeData> loadBasMaterTypeData(String parentId) {
        List<BasMaterTypeData> datas = new ArrayList<>();
        DBUtil dbUser = TrSetData.getDbUser();

        // nullToStr keeps the bound argument a string; the Java filter below then repeats the
        // match as an exact string comparison.
        String sql = "select * from Bas_MaterType where ParentID=? order by ispackup desc";
        Cursor cursor = dbUser.getRawSql(sql, new String[]{StrUtil.nullToStr(parentId)});
        List<BasMaterTypeData> tmp = BasMaterTypeData.getListData(cursor);

        // Items whose ParentID does not equal parentId exactly are dropped.
        for (BasMaterTypeData item : tmp) {
            if (parentId.equals(item.ParentID)) {
                datas.add(item);
            }
        }
        return datas;
    }


    /**
     * Shows the material list, rebuilds the menu from the selected class's children that are in
     * mTypeIdList, and always ends by refilling the content through selTypeLevelTwo.
     * SELECTPOSITION_SUBCLASS must be a valid index whenever mListClassData is non-empty.
     */
    private void selTypeLevelOne() {
        llContent.setVisibility(View.VISIBLE);
        mDgRecycler.setVisibility(View.GONE);
        // The menu selection restarts at the first entry for every class change.
        SELECTPOSITION_MENU = 0;
        mListMenuData.clear();
        if (mListClassData.size() > 0) {
            // Children of the selected class, including the entry with empty MaterTypeID, whose
            // children are the ParentID "" rows.
            List<BasMaterTypeData> result = loadBasMaterTypeData(mListClassData.get(SELECTPOSITION_SUBCLASS).MaterTypeID);
            // 只保留可用的分类
            for (int i = 0; i < result.size(); i++) {
                BasMaterTypeData dl = result.get(i);
                // Only types that getMaterByType or initData marked as available are offered.
                if (mTypeIdList.contains(dl.MaterTypeID)) {
                    mListMenuData.add(dl);
                }
            }
        }

        // An empty menu is hidden; selTypeLevelTwo then shows zjgmContentData.
        if (mListMenuData != null && mListMenuData.size() > 0) {
            m_list_menu.setVisibility(View.VISIBLE);
        } else {
            m_list_menu.setVisibility(View.GONE);
        }
        mRecyclerViewMenuApter.notifyDataSetChanged();
        // Called even when the menu is empty, so the content always matches the new class.
        selTypeLevelTwo();
    }

    /**
     * Rebuilds mListContentData for the selected menu entry, or from zjgmContentData when the menu
     * is empty. It applies the tvKey search text, copies recent-purchase prices onto matching rows
     * and pushes the list to contentAdapter.
     */
    private void selTypeLevelTwo() {

        // Cleared first; every branch below only appends.
        mListContentData.clear();
        DBUtil db = TrSetData.getDbUser();
        Cursor c = null;
        Cursor cursor = null;

        if (mListMenuData.size() > 0) {
            BasMaterTypeData data1 = mListMenuData.get(SELECTPOSITION_MENU);

            // An empty key adds no search condition to any query.
            String key = tvKey.getText().toString();
            // the search key is bound as a LIKE parameter
            String like = "%" + key + "%";
            // For titleNum 1 the menu entry's ispackup decides the source: 1 lists every category
            // 71 material of the type; anything else lists only materials found in stockMap.
            if (titleNum == 1) {
                // Category 71 materials of an ispackup type are listed without any stock lookup,
                // so no BoxNum or BottleNum is set for them.
                if (data1.ispackup == 1) {
                    String sql = "select * from Bas_Materiel where MaterTypeID=? and SalesCategoryID=71";
                    String[] args = new String[]{StrUtil.nullToStr(data1.MaterTypeID)};
                    if (key != null && key.length() > 0) {
                        sql += " and ( MaterName like ? or MaterCode like ?  or PinyinCode like ?)";
                        args = new String[]{StrUtil.nullToStr(data1.MaterTypeID), like, like, like};
                    }
                    c = db.getRawSql(sql, args);
                    List<BasMaterielData> listdata = BasMaterielData.getListData(c, 1);
                    if (c != null && !c.isClosed()) {
                        c.close();
                    }

                    mListContentData.addAll(listdata);
                } else {
                    // One query per stock row; rows of other types return nothing. The resulting
                    // order follows the iteration order of stockMap.
                    if (stockMap != null && stockMap.size() > 0) {
                        for (TMSCarLoadStock stock : stockMap.values()) {
                            // The type and material ids are written into the SQL text; only the
                            // search key is bound as a parameter.
                            String sql = "select * from Bas_Materiel where MaterTypeID='" + StrUtil.nullToStr(data1.MaterTypeID)
                                    + "' and MaterID='" + stock.MaterID + "' and SalesCategoryID in(11,22,71)";
                            String[] args = null;
                            if (key != null && key.length() > 0) {
                                sql += " and ( MaterName like ? or MaterCode like ?  or PinyinCode like ?)";
                                args = new String[]{like, like, like};
                            }
                            cursor = db.getRawSql(sql, args);
                            if (cursor != null) {
                                if (cursor.getCount() > 0) {
                                    cursor.moveToFirst();
                                    BasMaterielData md = BasMaterielData.getData(cursor, 1);
                                    // 判断是否是有活动的物料
                                    md.isProm = checkIsProm(md);
                                    // Stock is split into whole base units and a small-unit
                                    // remainder, e.g. StockNum 25 with ConFactor 12 gives BoxNum 2
                                    // and BottleNum 1.
                                    md.BoxNum = (int) (stock.StockNum / md.ConFactor);
                                    md.BottleNum = (int) (stock.StockNum % md.ConFactor);
                                    mListContentData.add(md);
                                }
                                cursor.close();
                            }
                        }
                    }
                }

            } else {

                // Other titles list every material of the type in categories 11, 22 and 71,
                // without stock figures.
                String sql = "select * from Bas_Materiel where MaterTypeID=? and SalesCategoryID in(11,22,71)";
                String[] args = new String[]{StrUtil.nullToStr(data1.MaterTypeID)};
                if (key != null && key.length() > 0) {
                    sql += " and ( MaterName like ? or MaterCode like ?  or PinyinCode like ?)";
                    args = new String[]{StrUtil.nullToStr(data1.MaterTypeID), like, like, like};
                }
                // Highest SalesCategoryID first, so category 71 rows lead the list.
                sql += " order by SalesCategoryID desc";
                c = db.getRawSql(sql, args);
                if (c != null) {
                    if (c.getCount() > 0) {
                        c.moveToFirst();
                        for (; ; ) {
                            BasMaterielData md = BasMaterielData.getData(c, 1);
                            //判断是否是有活动的物料
                            md.isProm = checkIsProm(md);
                            mListContentData.add(md);
                            if (!c.moveToNext()) {
                                break;
                            }
                        }
                    }
                    c.close();
                }
            }

        } else {
            // With no menu entries, for example when none of the class's children is in
            // mTypeIdList, the recent list is shown instead, and its promotion flags are
            // re-evaluated each time.
            if (zjgmContentData != null && zjgmContentData.size() > 0) {
                for (BasMaterielData data : zjgmContentData) {
                    data.isProm = checkIsProm(data);
                    mListContentData.add(data);
                }

            }

        }

        // The empty view gets its picture only when shown.
        if (mListContentData.size() == 0) {
            empty_view.setVisibility(View.VISIBLE);
            ImageView iv_empty = (ImageView) empty_view
                    .findViewById(R.id.ivEmpty);
            iv_empty.setImageResource(R.drawable.wushangping);
        } else {
            empty_view.setVisibility(View.GONE);
        }
        // Rows that match a recent purchase take its SalePrice. SmallPrice becomes SalePrice /
        // ConFactor rounded half-up to 6 places, or SalePrice itself when ConFactor is 0 or less,
        // so 60 and 12 give 5.000000. The matching cart entry receives both prices unless its
        // IsPLANOrder is 1.
        if(recentDatas!=null && recentDatas.size()>0){
            for (int j = 0; j < recentDatas.size(); j++) {
                BasMaterielData md= recentDatas.get(j);
                for(int i=0;i<mListContentData.size();i++){
                    BasMaterielData md2= mListContentData.get(i);
                    // LineType is assigned as rows are scanned, before the MaterID test, so the
                    // cart key built below matches the one onGetView builds.
                    if(md2.SalesCategoryID==71){
                        md2.LineType = 17;//标记为封包补货物料
                    }else{
                        md2.LineType = 11;//标记为直接购买物料
                    }
                    if(md2.MaterID.equals(md.MaterID)){
                        md2.SalePrice=md.SalePrice;
                        BigDecimal bigSalePrice=StrUtil.formatBigDecimal(md2.SalePrice, "0.000000");
                        BigDecimal bigConFactor=StrUtil.formatBigDecimal(md2.ConFactor, "0.00");

                        // The ConFactor test keeps the BigDecimal division from running with a
                        // zero divisor.
                        md2.SmallPrice= md2.ConFactor.doubleValue()<=0.0?
                                md2.SalePrice.doubleValue():StrUtil.formatDouble(bigSalePrice.divide(bigConFactor, 6, BigDecimal.ROUND_HALF_UP), "0.000000");
                        // The cart entry is found with the four-part key, so only the line for
                        // this LineType and period pair is updated.
                        if(mBuyData!=null && mBuyData.containsKey(md2.MaterID+md2.LineType+StrUtil.nullToStr(md2.periodpromotionid)+StrUtil.nullToStr(md2.perioddetailid))){
                            if(mBuyData.get(md2.MaterID+md2.LineType+StrUtil.nullToStr(md2.periodpromotionid)+StrUtil.nullToStr(md2.perioddetailid)).IsPLANOrder!=1){
                                mBuyData.get(md2.MaterID+md2.LineType+StrUtil.nullToStr(md2.periodpromotionid)+StrUtil.nullToStr(md2.perioddetailid)).SalePrice= md2.SalePrice;
                                mBuyData.get(md2.MaterID+md2.LineType+StrUtil.nullToStr(md2.periodpromotionid)+StrUtil.nullToStr(md2.perioddetailid)).SmallPrice= md2.SmallPrice;
                            }
                        }

                        // Only the first row with this MaterID is updated for each recent entry.
                        break;
                    }
                }
            }
        }

        // setDatas hands the rebuilt list to the adapter; rows are then bound by onGetView.
        contentAdapter.setDatas(mListContentData);

    }
    /**
     * Returns true when any of the customer's promotions for md has, under the current bill type,
     * a Bas_Sales_Promotion row whose MaterID exists in Bas_Materiel. It applies the same rule
     * onGetView uses for the marker, with CustomerID, MaterID and the promotion ids written into
     * the SQL text.
     */
    private boolean checkIsProm(BasMaterielData md) {
        DBUtil db = TrSetData.getDbUser();
        // Mappings between the customer and the material come from Bas_Customer_Mater_Promotion,
        // which getSalePromOnline refills.
        Cursor cur = db
                .getRawSql(
                        "select * from Bas_Customer_Mater_Promotion where CustomerID='" + CustomerID + "' and MaterID='"
                                + md.MaterID + "'", null);
        List<BaseMaterPromotion> conPromList = BaseMaterPromotion.getListData(cur);
        cur.close();
        boolean isProm = false;
        if (conPromList != null && conPromList.size() > 0) {
            // proms keeps the last non-empty result across the customer's promotions
            List<BaseSalePromotion> proms = null;
            // The bill type is bound as a parameter: "51" for titleNum 1, "53" for titleNum 2,
            // empty otherwise.
            for (int j = 0; j < conPromList.size(); j++) {
                Cursor salePromCur = db
                        .getRawSql(
                                "select * from Bas_Sales_Promotion where billtype_code=? and promotionid='"
                                        + conPromList.get(j).promotionid + "' and sequence='"
                                        + conPromList.get(j).sequence + "'",
                                new String[]{titleNum == 1 ? "51"
                                        : titleNum == 2 ? "53" : ""});

                // When this promotion returns no rows, proms keeps the previous list, so the
                // result is true as soon as any promotion has matched.
                if (salePromCur != null) {
                    if (salePromCur.getCount() > 0) {
                        salePromCur.moveToFirst();
                        proms = BaseSalePromotion
                                .getListData(salePromCur);
                    }
                    salePromCur.close();
                }

                if (proms != null && proms.size() > 0) {
                    for (int i = 0; i < proms.size(); i++) {
                        BaseSalePromotion prom = proms.get(i);
                        if (prom != null) {
                            BasMaterielData materData = null;
                            Cursor cursor = db.getRawSql(
                                    "select * from Bas_Materiel where MaterID='"
                                            + prom.MaterID + "'", null);
                            if (cursor != null) {
                                if (cursor.getCount() > 0) {
                                    cursor.moveToFirst();
                                    materData = BasMaterielData.getData(cursor);
                                }
                                cursor.close();
                            }
                            if (materData != null) {
                                isProm = true;
                                break;
                            }

                        }
                    }
                } else {
                    isProm = false;
                }

            }
        }
        return isProm;
    }

    /**
     * Second step of the load chain, called from getSalePromOnline after promotions are stored.
     * For titleNum 1 it first downloads the stock rows and, from that task's doInBackground, sends
     * a second request for recent purchases, price policies with pricetype 1, Dg discounts and
     * customer groups; other titles send only that second request, with pricetype 2.
     */
    @Override
    public void initData() {

        // Start time used only for the elapsed-time log of the nested request.
        final long reqTime1 = System.currentTimeMillis();

        // Only titleNum 1 needs stock, so only it makes the extra request.
        if (titleNum == 1) {
            String url = DMSGlobalService.getAPIDownLoadReport(this);
            TableModel TMS_CarLoad_stock20 = new TableModel("TMS_CarLoad_stock20")          //车辆存货
                    .addParams("DriverId", TrSetData.USER_ID);

            BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{TMS_CarLoad_stock20});
            String body = new GsonBuilder().create().toJson(baseReqModel);
            Log.i("ok", "body:" + body);

            DMSAsynTask.create(this)
                    .addLoginComm()
                    .setParameter(url)
                    .setParameterBody(body)
                    .setCallback(new DMSAsynTask.Callback() {

                        // The nested request's processing calls getMaterByType, which reads
                        // allStockDatas stored by this task's processing callback below. Its
                        // failures are reported by marking downResult false with the message.
                        @Override
                        public void doInBackground(final DataResult downResult) {
                            String url = DMSGlobalService.getAPIPageDownload(Cx_cxddAct.this);
                            TableModel table1 = new TableModel("Bas_CustMateriel_ByMonth")            //最近购买
                                    .addParams("CustomerID", CustomerID);
                            TableModel table2 = new TableModel("Bas_Customer_Mater_PricePolicy_Online")
                                    .addParams("WSID", TrSetData.WSID)
                                    .addParams("CustomerId", CustomerID)
                                    .addParams("pricetype", 1);
                            TableModel table3 = new TableModel("pr_GetSalesDiscountForCustMater_App")
                                    .addParams("CustomerID", CustomerID);
                            TableModel table4 = new TableModel("Down_bas_custgroup_customerid")            //客户与客户组关系
                                    .addParams("WSID", TrSetData.WSID)
                                    .addParams("CustomerId", CustomerID);

                            // Four tables in one request; the response fields are read by their
                            // getter names in the nested processing callback.
                            BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{table1, table2, table3, table4});
                            String body = new GsonBuilder().create().toJson(baseReqModel);
                            Log.i("ok", "body:" + body);

                            DMSAsynTask asyn = DMSAsynTask.create(Cx_cxddAct.this);
                            // No progress indicator is shown for the nested request.
                            asyn.setShow(false);
                            asyn.addLoginComm()
                                    .setParameter(url)
                                    .setParameterBody(body)
                                    .setCallback(new DMSAsynTask.Callback() {

                                        @Override
                                        public void processing(DataResult dataResult) {
                                            // Results are checked at three levels, transport,
                                            // result2 and the model's own result; each failure
                                            // writes its message into downResult.
                                            if (dataResult.isResult()) {
                                                DMSGlobalService.jsonToObj(dataResult, new TypeToken<BaseResModel<BaseModel>>() {
                                                }.getType());
                                                BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>) dataResult.getDatas();
                                                // resModel is dereferenced only after isResult2,
                                                // which marks a parsed response.
                                                if (dataResult.isResult2()) {
                                                    if (resModel.isResult()) {

                                                        long reqTime2 = System.currentTimeMillis();
                                                        Log.i("ok", "接口耗时：" + (reqTime2 - reqTime1));

                                                        // Each local table is emptied and refilled with the
                                                        // downloaded rows, so the tables hold only this
                                                        // customer's data; the inserts run between
                                                        // beginTransaction and endTransaction.
                                                        DBUtil db = TrSetData.getDbUser();
                                                        // Emptied outside the transaction, before
                                                        // beginTransaction.
                                                        db.execSQL("delete from Down_bas_custgroup");
                                                        db.beginTransaction();
                                                        List<BaseCustGroup> custGroupList = resModel.getData().getDown_bas_custgroup_customerid();
                                                        if (custGroupList != null && custGroupList.size() > 0) {
                                                            String insertCustGroupSql = DBUtil.getInsertSQL("Down_bas_custgroup", new String[]{"custgroupid", "customerid"});
                                                            for (int i = 0; i < custGroupList.size(); i++) {
                                                                BaseCustGroup basCustGroupDatas = custGroupList.get(i);
                                                                db.execSQL(insertCustGroupSql, new String[]{
                                                                        StrUtil.nullToStr(basCustGroupDatas.custgroupid),
                                                                        StrUtil.nullToStr(basCustGroupDatas.customerid)
                                                                });
                                                            }
                                                        }

                                                        // Rows inserted here include minsalesprice; the
                                                        // other title's branch inserts the same table
                                                        // without that column.
                                                        db.execSQL("delete from pr_GetSalesDiscountForCustMater_App");
                                                        List<BaseDiscountPolicy> dgPolicyList = resModel.getData().getPr_GetSalesDiscountForCustMater_App();
                                                        if (dgPolicyList != null && dgPolicyList.size() > 0) {
                                                            String insertDgSql = DBUtil.getInsertSQL("pr_GetSalesDiscountForCustMater_App", new String[]{"CustomerID", "MaterID", "discountid", "Amount", "rebatemode", "rebatevalue", "discounttype", "UnitType", "ConFactor", "sequence", "minsalesprice"});
                                                            for (int i = 0; i < dgPolicyList.size(); i++) {
                                                                BaseDiscountPolicy basDgDatas = dgPolicyList.get(i);
                                                                db.execSQL(insertDgSql, new String[]{
                                                                        StrUtil.nullToStr(basDgDatas.CustomerID),
                                                                        StrUtil.nullToStr(basDgDatas.MaterID),
                                                                        StrUtil.nullToStr(basDgDatas.discountid),
                                                                        StrUtil.nullToStr(basDgDatas.Amount),
                                                                        StrUtil.nullToStr(basDgDatas.rebatemode),
                                                                        StrUtil.nullToStr(basDgDatas.rebatevalue),
                                                                        StrUtil.nullToStr(basDgDatas.discounttype),
                                                                        StrUtil.nullToStr(basDgDatas.UnitType),
                                                                        StrUtil.nullToStr(basDgDatas.ConFactor),
                                                                        StrUtil.nullToStr(basDgDatas.sequence),
                                                                        StrUtil.nullToStr(basDgDatas.minsalesprice)
                                                                });
                                                            }
                                                        }
                                                        //物料类别
                                                        getMaterByType();

                                                        // Price policies for this customer replace the whole
                                                        // table; onGetView and freshPricePolicy read it on
                                                        // every bind and count change.
                                                        List<BasePricePolicy> policyDatas = resModel.getData().getBas_Customer_Mater_PricePolicy_Online();
                                                        db.execSQL("delete from Bas_Customer_Mater_PricePolicy");
                                                        String policySql = DBUtil.getInsertSQL("Bas_Customer_Mater_PricePolicy", BasePricePolicy.getInertField());
                                                        if (policyDatas != null && policyDatas.size() > 0) {
                                                            for (int i = 0; i < policyDatas.size(); i++) {
                                                                BasePricePolicy basePolicy = policyDatas.get(i);
                                                                db.execSQL(policySql, BasePricePolicy.getInertFieldValue(basePolicy));
                                                            }
                                                        }

                                                        // All inserts above share this one transaction.
                                                        db.endTransaction();

                                                        // getMaterByType ran just above and filled stockMap,
                                                        // so recent rows flagged IsZuiJin 1 are kept only
                                                        // when the material is in stockMap and exists
                                                        // locally in categories 11, 22 or 71.
                                                        recentDatas = resModel.getData().getBas_CustMateriel_ByMonth();
                                                        zjgmContentData = new ArrayList<>();
                                                        if (recentDatas != null && recentDatas.size() > 0) {
                                                            recentMap = new HashMap<>();
                                                            for (BasMaterielData basData : recentDatas) {
                                                                // Rows not flagged IsZuiJin 1 are skipped; all rows
                                                                // stay in recentDatas for price copying.
                                                                if (basData.IsZuiJin == 1) {
                                                                    //从车辆存货中取值
                                                                    TMSCarLoadStock carLoadStock30 = stockMap.get(basData.MaterID);
                                                                    if (carLoadStock30 != null) {
                                                                        Cursor materielCrs = db.getRawSql("select * from Bas_Materiel where MaterID=? and SalesCategoryID in(11,22,71)", new String[]{basData.MaterID});
                                                                        if (materielCrs != null) {
                                                                            if (materielCrs.getCount() > 0) {
                                                                                materielCrs.moveToFirst();
                                                                                BasMaterielData basMaterData = BasMaterielData.getData(materielCrs, 1);
                                                                                // Stock is split into whole base units and a
                                                                                // remainder as in selTypeLevelTwo, so 25 with
                                                                                // ConFactor 12 gives 2 and 1.
                                                                                basMaterData.BoxNum = (int) (carLoadStock30.StockNum / basMaterData.ConFactor);
                                                                                basMaterData.BottleNum = (int) (carLoadStock30.StockNum % basMaterData.ConFactor);
                                                                                zjgmContentData.add(basMaterData);
                                                                                recentMap.put(basMaterData.MaterID, basMaterData);
                                                                            }
                                                                            materielCrs.close();
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                        // The class strip is rebuilt: root types from
                                                        // loadDataFromDb first, then the extra entries
                                                        // inserted at the front.
                                                        mListClassData.clear();
                                                        loadDataFromDb();
                                                        // With a null dgModel no extra entry is inserted,
                                                        // not even the recent one, and the first real class
                                                        // is opened.
                                                        if (dgModel != null) {
                                                            HashMap<String, DgOrderLine> dgLineMap = new HashMap<>();
                                                            // Lines are keyed by OrderID + MaterID +
                                                            // SalesCategoryID; a later line with the same key
                                                            // replaces an earlier one.
                                                            if (dgModel.Table1 != null && dgModel.Table1.size() > 0) {
                                                                List<DgOrderLine> dgLineList = dgModel.Table1;
                                                                for (int i = 0; i < dgLineList.size(); i++) {
                                                                    DgOrderLine dgOrderLine = dgLineList.get(i);
                                                                    // The same key shape is used for mDgMap, so a line
                                                                    // can be looked up there with its own fields.
                                                                    String key = StrUtil.nullToStr(dgOrderLine.OrderID) + StrUtil.nullToStr(dgOrderLine.MaterID) + StrUtil.nullToStr(dgOrderLine.SalesCategoryID);
                                                                    dgLineMap.put(key, dgOrderLine);   //根据OrderID+MaterID+SalesCategoryID来判断一个物料折扣与订货
                                                                }
                                                            }
                                                            if (dgModel.Table != null && dgModel.Table.size() > 0) {
                                                                List<DgOrderHeader> dgHeadList = dgModel.Table;
                                                                for (int i = 0; i < dgHeadList.size(); i++) {
                                                                    DgOrderHeader dgOrderHeader = dgHeadList.get(i);
                                                                    dgOrderHeader.materList = new ArrayList<DgOrderLine>();
                                                                    // Every line is visited for every header and its
                                                                    // discounts recomputed each time; only lines whose
                                                                    // OrderID matches the header are attached to it.
                                                                    for (final DgOrderLine mater : dgLineMap.values()) {
                                                                        mater.loc_buy = mater.RestQTY;         //赋值最大订货数量=尚余可订货数量
                                                                        // Per-unit discounts come from the order's Discount
                                                                        // over OrderQTY in the line's UnitType and are
                                                                        // converted with ConFactor. UnitType 1 with Discount
                                                                        // 120, OrderQTY 10 and ConFactor 12 gives 12 per
                                                                        // base unit and 1 per small unit, and RestQTY 4
                                                                        // starts allDgDiscount at 48.00.
                                                                        if (mater.UnitType == 1) {
                                                                            mater.basDgDiscount = mater.Discount / mater.OrderQTY;      //计算基本单位折扣
                                                                            mater.smalDgDiscount = mater.Discount / mater.OrderQTY / mater.ConFactor;
                                                                            mater.allDgDiscount = StrUtil.formatDouble(mater.Discount * mater.loc_buy / mater.OrderQTY, "0.00");
                                                                        } else {
                                                                            mater.smalDgDiscount = mater.Discount / mater.OrderQTY;      //计算小单位折扣
                                                                            mater.basDgDiscount = mater.Discount / mater.OrderQTY * mater.ConFactor;
                                                                            mater.allDgDiscount = StrUtil.formatDouble(mater.Discount * mater.loc_buy / mater.OrderQTY, "0.00");
                                                                        }
                                                                        // Lines take ordertype and fbookname from their
                                                                        // header; the class badge and checkDgAmount read
                                                                        // ordertype from the line.
                                                                        if (mater.OrderID.equals(dgOrderHeader.OrderID)) {
                                                                            mater.ordertype = dgOrderHeader.ordertype;
                                                                            mater.fbookname = dgOrderHeader.fbookname;
                                                                            dgOrderHeader.materList.add(mater);
                                                                        }
                                                                    }
                                                                    // Only ordertype 56 and 156 headers are kept; others
                                                                    // are dropped along with their lines.
                                                                    if (dgOrderHeader.ordertype == 56) {
                                                                        mDgList.add(dgOrderHeader);
                                                                    } else if (dgOrderHeader.ordertype == 156) {
                                                                        mZkList.add(dgOrderHeader);
                                                                    }
                                                                }
                                                            }
                                                            //插入物料类别
                                                            if (zjgmContentData != null && zjgmContentData.size() > 0) {
                                                                // With recent items, the entry with empty
                                                                // MaterTypeID goes to position 0 and "1" and/or "2"
                                                                // follow it; selTypeLevelOne then opens position 0.
                                                                BasMaterTypeData basMaterTypeData = new BasMaterTypeData();
                                                                basMaterTypeData.MaterTypeID = "";
                                                                basMaterTypeData.MaterTypeName = "推荐";
                                                                mListClassData.add(0, basMaterTypeData);
                                                                // Both lists non-empty: "1" at 1 and "2" at 2; the
                                                                // following branches handle one list only.
                                                                if (mDgList != null && mDgList.size() > 0 && mZkList != null && mZkList.size() > 0) {
                                                                    BasMaterTypeData basMaterTypeData1 = new BasMaterTypeData();
                                                                    basMaterTypeData1.MaterTypeID = "1";
                                                                    basMaterTypeData1.MaterTypeName = "订购";
                                                                    mListClassData.add(1, basMaterTypeData1);
                                                                    BasMaterTypeData basMaterTypeData2 = new BasMaterTypeData();
                                                                    basMaterTypeData2.MaterTypeID = "2";
                                                                    basMaterTypeData2.MaterTypeName = "折扣";
                                                                    mListClassData.add(2, basMaterTypeData2);
                                                                } else if (mDgList != null && mDgList.size() > 0 && (mZkList == null || mZkList.size() == 0)) {
                                                                    BasMaterTypeData basMaterTypeData1 = new BasMaterTypeData();
                                                                    basMaterTypeData1.MaterTypeID = "1";
                                                                    basMaterTypeData1.MaterTypeName = "订购";
                                                                    mListClassData.add(1, basMaterTypeData1);
                                                                } else if ((mDgList == null || mDgList.size() == 0) && mZkList != null && mZkList.size() > 0) {
                                                                    BasMaterTypeData basMaterTypeData2 = new BasMaterTypeData();
                                                                    basMaterTypeData2.MaterTypeID = "2";
                                                                    basMaterTypeData2.MaterTypeName = "折扣";
                                                                    mListClassData.add(1, basMaterTypeData2);
                                                                }
                                                                mRecyclerViewClassApter.notifyDataSetChanged();
                                                                selTypeLevelOne();
                                                            } else {
                                                                // Without recent items the first extra entry opens
                                                                // directly in the Dg recycler; when both lists
                                                                // exist, "1" comes first and mDgList is shown.
                                                                if (mDgList != null && mDgList.size() > 0 && mZkList != null && mZkList.size() > 0) {
                                                                    BasMaterTypeData basMaterTypeData = new BasMaterTypeData();
                                                                    basMaterTypeData.MaterTypeID = "1";
                                                                    basMaterTypeData.MaterTypeName = "订购";
                                                                    mListClassData.add(0, basMaterTypeData);
                                                                    BasMaterTypeData basMaterTypeData1 = new BasMaterTypeData();
                                                                    basMaterTypeData1.MaterTypeID = "2";
                                                                    basMaterTypeData1.MaterTypeName = "折扣";
                                                                    mListClassData.add(1, basMaterTypeData1);

                                                                    mRecyclerViewClassApter.notifyDataSetChanged();
                                                                    llContent.setVisibility(View.GONE);
                                                                    mDgRecycler.setVisibility(View.VISIBLE);
                                                                    mDgAdapter = new RecyclerViewDgAdapter(Cx_cxddAct.this, mDgList, 1);
                                                                    mDgRecycler.setAdapter(mDgAdapter);
                                                                } else if (mDgList != null && mDgList.size() > 0 && (mZkList == null || mZkList.size() == 0)) {
                                                                    BasMaterTypeData basMaterTypeData = new BasMaterTypeData();
                                                                    basMaterTypeData.MaterTypeID = "1";
                                                                    basMaterTypeData.MaterTypeName = "订购";
                                                                    mListClassData.add(0, basMaterTypeData);

                                                                    mRecyclerViewClassApter.notifyDataSetChanged();
                                                                    llContent.setVisibility(View.GONE);
                                                                    mDgRecycler.setVisibility(View.VISIBLE);
                                                                    mDgAdapter = new RecyclerViewDgAdapter(Cx_cxddAct.this, mDgList, 1);
                                                                    mDgRecycler.setAdapter(mDgAdapter);
                                                                } else if ((mDgList == null || mDgList.size() == 0) && mZkList != null && mZkList.size() > 0) {
                                                                    BasMaterTypeData basMaterTypeData2 = new BasMaterTypeData();
                                                                    basMaterTypeData2.MaterTypeID = "2";
                                                                    basMaterTypeData2.MaterTypeName = "折扣";
                                                                    mListClassData.add(0, basMaterTypeData2);

                                                                    mRecyclerViewClassApter.notifyDataSetChanged();
                                                                    llContent.setVisibility(View.GONE);
                                                                    mDgRecycler.setVisibility(View.VISIBLE);
                                                                    mDgAdapter = new RecyclerViewDgAdapter(Cx_cxddAct.this, mZkList, 2);
                                                                    mDgRecycler.setAdapter(mDgAdapter);
                                                                } else {
                                                                    mRecyclerViewClassApter.notifyDataSetChanged();
                                                                    selTypeLevelOne();
                                                                }
                                                            }
                                                        } else {
                                                            // Reached when dgModel is null.
                                                            mRecyclerViewClassApter.notifyDataSetChanged();
                                                            selTypeLevelOne();
                                                        }
                                                    } else {
                                                        // Failures of the nested request are written into
                                                        // the outer task's result instead of being shown
                                                        // here.
                                                        downResult.setResult(false);
                                                        downResult.setInfo(resModel.getErrorMsg());
                                                    }
                                                } else {
                                                    downResult.setResult(false);
                                                    downResult.setInfo(dataResult.getInfo());
                                                }
                                            } else {
                                                downResult.setResult(false);
                                                downResult.setInfo(dataResult.getInfo());
                                            }
                                        }

                                        @Override
                                        public void doInBackground(DataResult dataResult) {

                                        }
                                    })
                                    .execute("");
                        }

                        @Override
                        public void processing(DataResult dataResult) {
                            // Stores the stock rows. A failed stock download only shows a toast
                            // and leaves allStockDatas unset, so getMaterByType keeps no stock and
                            // goOrder refuses to submit for titleNum 1.
                            if (dataResult.isResult()) {
                                DMSGlobalService.jsonToObj(dataResult, new TypeToken<BaseResModel<BaseModel>>() {
                                }.getType());
                                BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>) dataResult.getDatas();
                                if (dataResult.isResult2()) {
                                    if (resModel.isResult()) {
                                        InventoryRecordModel model = resModel.getData().getTMS_CarLoad_stock20();
                                        if (model != null) {
                                            // The cast assumes Table1 is an ArrayList of
                                            // TMSCarLoadStock.
                                            allStockDatas = (ArrayList<TMSCarLoadStock>) model.Table1;
                                        }
                                    } else {
                                        DialogUtil.showToast(resModel.getErrorMsg());
                                    }
                                } else {
                                    DialogUtil.showToast(dataResult.getInfo());
                                }
                            } else {
                                DialogUtil.showToast(dataResult.getInfo());
                            }
                        }
                    })
                    .execute("");
        } else {
            // Other titles: one request with pricetype 2 and no stock; the class list is built
            // from Level 2 types that have materials in categories 11, 22 and 71.
            String url = DMSGlobalService.getAPIPageDownload(this);
            TableModel table1 = new TableModel("Bas_CustMateriel_ByMonth")            //最近购买
                    .addParams("CustomerID", CustomerID);
            TableModel table2 = new TableModel("Bas_Customer_Mater_PricePolicy_Online")
                    .addParams("WSID", TrSetData.WSID)
                    .addParams("CustomerId", CustomerID)
                    .addParams("pricetype", 2);
            TableModel table3 = new TableModel("pr_GetSalesDiscountForCustMater_App")
                    .addParams("CustomerID", CustomerID);
            TableModel table4 = new TableModel("Down_bas_custgroup_customerid")            //客户与客户组关系
                    .addParams("WSID", TrSetData.WSID)
                    .addParams("CustomerId", CustomerID);

            BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{table1, table2, table3, table4});
            String body = new GsonBuilder().create().toJson(baseReqModel);
            Log.i("ok", "body:" + body);

            // Unlike the nested request of titleNum 1, this task keeps its default progress
            // display.
            DMSAsynTask asyn = DMSAsynTask.create(this);
            asyn.addLoginComm()
                    .setParameter(url)
                    .setParameterBody(body)
                    .setCallback(new DMSAsynTask.Callback() {
                        @Override
                        public void processing(DataResult dataResult) {
                            if (dataResult.isResult()) {
                                DMSGlobalService.jsonToObj(dataResult, new TypeToken<BaseResModel<BaseModel>>() {
                                }.getType());
                                BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>) dataResult.getDatas();
                                if (dataResult.isResult2()) {
                                    if (resModel.isResult()) {

                                        // Local tables are replaced as in the titleNum 1 branch.
                                        DBUtil db = TrSetData.getDbUser();
                                        db.execSQL("delete from Down_bas_custgroup");
                                        db.beginTransaction();
                                        List<BaseCustGroup> custGroupList = resModel.getData().getDown_bas_custgroup_customerid();
                                        if (custGroupList != null && custGroupList.size() > 0) {
                                            String insertCustGroupSql = DBUtil.getInsertSQL("Down_bas_custgroup", new String[]{"custgroupid", "customerid"});
                                            for (int i = 0; i < custGroupList.size(); i++) {
                                                BaseCustGroup basCustGroupDatas = custGroupList.get(i);
                                                db.execSQL(insertCustGroupSql, new String[]{
                                                        StrUtil.nullToStr(basCustGroupDatas.custgroupid),
                                                        StrUtil.nullToStr(basCustGroupDatas.customerid)
                                                });
                                            }
                                        }

                                        db.execSQL("delete from pr_GetSalesDiscountForCustMater_App");
                                        List<BaseDiscountPolicy> dgPolicyList = resModel.getData().getPr_GetSalesDiscountForCustMater_App();
                                        if (dgPolicyList != null && dgPolicyList.size() > 0) {
                                            // This branch inserts ten columns, without
                                            // minsalesprice.
                                            String insertDgSql = DBUtil.getInsertSQL("pr_GetSalesDiscountForCustMater_App", new String[]{"CustomerID", "MaterID", "discountid", "Amount", "rebatemode", "rebatevalue", "discounttype", "UnitType", "ConFactor", "sequence", "minsalesprice"});
                                            for (int i = 0; i < dgPolicyList.size(); i++) {
                                                BaseDiscountPolicy basDgDatas = dgPolicyList.get(i);
                                                db.execSQL(insertDgSql, new String[]{
                                                        StrUtil.nullToStr(basDgDatas.CustomerID),
                                                        StrUtil.nullToStr(basDgDatas.MaterID),
                                                        StrUtil.nullToStr(basDgDatas.discountid),
                                                        StrUtil.nullToStr(basDgDatas.Amount),
                                                        StrUtil.nullToStr(basDgDatas.rebatemode),
                                                        StrUtil.nullToStr(basDgDatas.rebatevalue),
                                                        StrUtil.nullToStr(basDgDatas.discounttype),
                                                        StrUtil.nullToStr(basDgDatas.UnitType),
                                                        StrUtil.nullToStr(basDgDatas.ConFactor),
                                                        StrUtil.nullToStr(basDgDatas.sequence)
                                                });
                                            }
                                        }
                                        List<BasePricePolicy> policyDatas = resModel.getData().getBas_Customer_Mater_PricePolicy_Online();
                                        db.execSQL("delete from Bas_Customer_Mater_PricePolicy");
                                        String policySql = DBUtil.getInsertSQL("Bas_Customer_Mater_PricePolicy", BasePricePolicy.getInertField());
                                        if (policyDatas != null && policyDatas.size() > 0) {
                                            for (int i = 0; i < policyDatas.size(); i++) {
                                                BasePricePolicy basePolicy = policyDatas.get(i);
                                                db.execSQL(policySql, BasePricePolicy.getInertFieldValue(basePolicy));
                                            }
                                        }

                                        db.endTransaction();

                                        // Type filter: every Level 2 type, or only the types in
                                        // the customer type's SyncDown_bas_custtype_dymaterial set
                                        // when that set has rows.
                                        String sql1 = "select * from Bas_MaterType where Level=2";
                                        String[] sql1Args = null;
                                        if (CustTypeID != null) {
                                            Cursor crs7 = db.getRawSql("select * from SyncDown_bas_custtype_dymaterial where custtypeid=?", new String[]{CustTypeID});
                                            if (crs7 != null) {
                                                if (crs7.getCount() > 0) {
                                                    sql1 = "select a.* from Bas_MaterType a " +
                                                            "join (select distinct MaterTypeID from SyncDown_bas_custtype_dymaterial where custtypeid=?) b on a.MaterTypeID=b.MaterTypeID " +
                                                            "where a.Level=2";
                                                    sql1Args = new String[]{CustTypeID};
                                                }
                                                crs7.close();
                                            } else {
                                                sql1 = "";
                                            }


                                        }

                                        Cursor cursor1 = db.getRawSql(sql1, sql1Args);
                                        List<String> s1 = new ArrayList<>();
                                        if (cursor1 != null) {
                                            if (cursor1.getCount() > 0) {
                                                cursor1.moveToFirst();
                                                do {
                                                    s1.add(cursor1.getString(cursor1.getColumnIndex("MaterTypeID")));

                                                } while (cursor1.moveToNext());

                                            }

                                            cursor1.close();

                                        }
                                        // A type is kept when it has at least one material of
                                        // categories 11, 22 or 71. Without a restriction one id is
                                        // added per type; with one, one id per matching material,
                                        // so the list can repeat ids.
                                        if (s1.size() > 0) {
                                            for (int i = 0; i < s1.size(); i++) {
                                                String sql2 = "select distinct MaterTypeID from Bas_Materiel where MaterTypeID=? and SalesCategoryID in(11,22,71)";
                                                String[] sql2Args = new String[]{s1.get(i)};
                                                if (CustTypeID != null) {
                                                    Cursor crs7 = db.getRawSql("select * from SyncDown_bas_custtype_dymaterial where custtypeid=?", new String[]{CustTypeID});
                                                    if (crs7 != null) {
                                                        if (crs7.getCount() > 0) {
                                                            // The join limits materials to those in the customer
                                                            // type's set.
                                                            sql2 = "select a.* from Bas_Materiel a " +
                                                                    "join (select * from SyncDown_bas_custtype_dymaterial where custtypeid=?) b on a.MaterID=b.materid " +
                                                                    "where a.MaterTypeID=? and a.SalesCategoryID in(11,22,71)";
                                                            sql2Args = new String[]{CustTypeID, s1.get(i)};
                                                        }

                                                        crs7.close();
                                                    } else {

                                                        sql2 = null;

                                                    }

                                                }

                                                Cursor cursor3 = db.getRawSql(sql2, sql2Args);
                                                if (cursor3 != null) {
                                                    if (cursor3.getCount() > 0) {
                                                        cursor3.moveToFirst();
                                                        do {
                                                            mTypeIdList.add(cursor3.getString(cursor3.getColumnIndex("MaterTypeID")));
                                                        } while (cursor3.moveToNext());

                                                    }

                                                    cursor3.close();

                                                }
                                            }
                                        }
                                        // Parents of every kept type, used by loadDataFromDb.
                                        if (mTypeIdList != null) {
                                            for (int i = 0; i < mTypeIdList.size(); i++) {
                                                String sql3 = "select * from Bas_MaterType where MaterTypeID=?";
                                                Cursor cursor4 = db.getRawSql(sql3, new String[]{mTypeIdList.get(i)});
                                                if (cursor4 != null) {
                                                    if (cursor4.getCount() > 0) {
                                                        cursor4.moveToFirst();
                                                        do {
                                                            mParentIdList.add(cursor4.getString(cursor4.getColumnIndex("ParentID")));
                                                        } while (cursor4.moveToNext());
                                                    }

                                                    cursor4.close();

                                                }

                                            }
                                        }

                                        // Recent items here need only exist locally in categories
                                        // 11, 22 or 71; there is no stock and no BoxNum or
                                        // BottleNum.
                                        recentDatas = resModel.getData().getBas_CustMateriel_ByMonth();
                                        zjgmContentData = new ArrayList<>();
                                        if (recentDatas != null && recentDatas.size() > 0) {
                                            recentMap = new HashMap<>();
                                            for (BasMaterielData basData : recentDatas) {
                                                if (basData.IsZuiJin == 1) {
                                                    Cursor materielCrs = db.getRawSql("select * from Bas_Materiel where MaterID=? and SalesCategoryID in(11,22,71)", new String[]{basData.MaterID});
                                                    if (materielCrs != null) {
                                                        if (materielCrs.getCount() > 0) {
                                                            materielCrs.moveToFirst();
                                                            BasMaterielData basMaterData = BasMaterielData.getData(materielCrs, 1);
                                                            zjgmContentData.add(basMaterData);
                                                            recentMap.put(basMaterData.MaterID, basMaterData);
                                                        }
                                                        materielCrs.close();
                                                    }
                                                }
                                            }
                                        }

                                        // The entry with empty MaterTypeID goes first when recent
                                        // items exist, followed by the root types; no Dg entries
                                        // are built in this branch.
                                        mListClassData.clear();
                                        if (zjgmContentData != null && zjgmContentData.size() > 0) {
                                            BasMaterTypeData basMaterTypeData = new BasMaterTypeData();
                                            basMaterTypeData.MaterTypeID = "";
                                            basMaterTypeData.MaterTypeName = "最近退货";
                                            mListClassData.add(0, basMaterTypeData);
                                        }
                                        // Appends the root types after the optional first entry.
                                        loadDataFromDb();
                                        mRecyclerViewClassApter.notifyDataSetChanged();
                                        selTypeLevelOne();
                                    } else {
                                        DialogUtil.showToast(resModel.getErrorMsg());
                                    }
                                } else {
                                    DialogUtil.showToast(dataResult.getInfo());
                                }
                            } else {
                                DialogUtil.showToast(dataResult.getInfo());
                            }
                        }

                        @Override
                        public void doInBackground(DataResult dataResult) {

                        }
                    })
                    .execute("");
        }
    }

	/**
	 * Appends to mListClassData the root types (ParentID "") that are parents of some allowed
	 * type. It only appends, so callers clear the list first.
	 */
	private void loadDataFromDb() {
		List<BasMaterTypeData> typeList = this.loadBasMaterTypeData("");
		if (null != typeList && typeList.size() > 0) {
			for (int i = 0; i < typeList.size(); i++) {
				BasMaterTypeData data = typeList.get(i);
				// Membership in mParentIdList decides which root types appear; roots with no
				// allowed child are left out.
				if (mParentIdList.contains(data.MaterTypeID)) {
					mListClassData.add(data);
				}
			}
		}
	}

	/**
	 * First step of the load chain: requests the customer's promotions (OrderType 1 for titleNum
	 * 1, else 0) and, for titleNum 1, DMS_PLANOrder_Detail_List. On success it stores dgModel,
	 * replaces the three promotion tables and calls initData; on any failure only a toast is shown
	 * and initData is not reached.
	 */
	private void getSalePromOnline() {
		final long reqTime1 = System.currentTimeMillis();
		String url = DMSGlobalService.getAPIDownLoadReport(this);
		TableModel model = new TableModel("Bas_Customer_Mater_Promotion_OnLine")
				.addParams("CustomerID", CustomerID)
				.addParams("OrderType", titleNum == 1 ? 1 : 0);
		BaseReqModel baseReqModel;
		// The order-detail list is requested only for titleNum 1.
		if (titleNum == 1) {
			TableModel model2 = new TableModel("DMS_PLANOrder_Detail_List").addParams("CustomerID", CustomerID);
			baseReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{model, model2});
		} else {
			baseReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{model});
		}
		String body = new GsonBuilder().create().toJson(baseReqModel);
		Log.i("ok", "body:" + body);
		DMSAsynTask task = DMSAsynTask.create(this);
		task.setShow(true);
		task.addLoginComm().setParameter(url).setParameterBody(body)
				.setCallback(new DMSAsynTask.Callback() {
					@Override
					public void processing(DataResult result) {
						if (result.isResult()) {
							// Parsed from the data string straight into BaseResModel<SalePromData>
							// with Gson.
							BaseResModel<SalePromData> resModel = new Gson().fromJson(result.getDataStr(), new TypeToken<BaseResModel<SalePromData>>() {
							}.getType());
							if (result.isResult2()) {
								if (resModel.isResult()) {
									Log.i("ok", "接口耗时：" + (System.currentTimeMillis() - reqTime1));
									// Stored before the tables are written; initData builds
									// mDgList and mZkList from it.
									dgModel = resModel.getData().getDMS_PLANOrder_Detail_List();
									DBUtil dbUtil = TrSetData.getDbUser();
									SalePromModel promSqlData = resModel.getData().getBas_Customer_Mater_Promotion_OnLine();
									if (null != promSqlData) {
										List<BaseSalePromotionHead> promTable = promSqlData.Table;
										List<BaseSalePromMapping> promMapping = promSqlData.Table1;
										List<BaseSalePromotion> promotion = promSqlData.Table2;
										// When promSqlData is present, all three tables are
										// emptied before inserting, even when a downloaded list is
										// empty.
										dbUtil.execSQL("delete from Bas_Sales_PromotionHead");
										dbUtil.execSQL("delete from Bas_Customer_Mater_Promotion");
										dbUtil.execSQL("delete from Bas_Sales_Promotion");
										// The deletes run before beginTransaction; the inserts run
										// inside it.
										dbUtil.beginTransaction();
										if (null != promTable && promTable.size() > 0) {
											String[] headColum = new String[]{"promotionid", "reason"};
											String sql = DBUtil.getInsertSQL("Bas_Sales_PromotionHead", headColum);
											for (int i = 0; i < promTable.size(); i++) {
												BaseSalePromotionHead data = promTable.get(i);
												String[] values = new String[]{StrUtil.nullToStr(data.promotionid), StrUtil.nullToStr(data.reason)};
												dbUtil.execSQL(sql, values);
											}
										}
										if (null != promMapping && promMapping.size() > 0) {
											String[] mapColum = new String[]{"CustomerID", "MaterID", "promotionid", "sequence"};
											String sql = DBUtil.getInsertSQL("Bas_Customer_Mater_Promotion", mapColum);
											for (int i = 0; i < promMapping.size(); i++) {
												BaseSalePromMapping mapData = promMapping.get(i);
												String[] mapV = new String[]{StrUtil.nullToStr(mapData.CustomerID), StrUtil.nullToStr(mapData.MaterID), StrUtil.nullToStr(mapData.promotionid), StrUtil.nullToStr(mapData.sequence)};
												dbUtil.execSQL(sql, mapV);
											}
										}
										if (null != promotion && promotion.size() > 0) {
											String[] promColum = new String[]{"promotionid", "ismorepolicy", "UnitType", "promotiontype",
													"Amount", "MaterID", "RebateUnitType", "Rebateqty", "Rebateprice", "AddAmount",
													"promotionway", "Startdate", "enddate", "minRebateqty", "maxRebateqty", "billtype_code",
													"sequence", "isbottlebox", "iscostsharing", "minsalesprice", "SalesAttId"};
											String sql1 = DBUtil.getInsertSQL("Bas_Sales_Promotion", promColum);
											for (int i = 0; i < promotion.size(); i++) {
												BaseSalePromotion promData = promotion.get(i);
												String[] promV = new String[]{StrUtil.nullToStr(promData.promotionid), StrUtil.nullToStr(promData.ismorepolicy), StrUtil.nullToStr(promData.UnitType),
														StrUtil.nullToStr(promData.promotiontype), StrUtil.nullToStr(promData.Amount), StrUtil.nullToStr(promData.MaterID),
														StrUtil.nullToStr(promData.RebateUnitType), StrUtil.nullToStr(promData.Rebateqty), StrUtil.nullToStr(promData.Rebateprice),
														StrUtil.nullToStr(promData.AddAmount), StrUtil.nullToStr(promData.promotionway), StrUtil.nullToStr(promData.Startdate),
														StrUtil.nullToStr(promData.enddate), StrUtil.nullToStr(promData.minRebateqty), StrUtil.nullToStr(promData.maxRebateqty),
														StrUtil.nullToStr(promData.billtype_code), StrUtil.nullToStr(promData.sequence), StrUtil.nullToStr(promData.isbottlebox),
														StrUtil.nullToStr(promData.iscostsharing), StrUtil.nullToStr(promData.minsalesprice), StrUtil.nullToStr(promData.SalesAttId)};
												dbUtil.execSQL(sql1, promV);
											}
										}
										dbUtil.endTransaction();
									}
									// initData runs only after a successful promotion response, so
									// the marker checks and the price tables are in place before
									// any row is drawn.
									initData();
								} else {
									DialogUtil.showToast(resModel.getErrorMsg());
								}
							} else {
								DialogUtil.showToast(result.getInfo());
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

	/**
	 * Sends every selected Dg line of ordertype 56 to Upload_Planorderid_Overcharging. A non-empty
	 * MSG in the first returned row is shown in a confirm dialog whose OK continues to goOrder; an
	 * empty MSG goes straight to goOrder; an empty returned list ends the flow with no further
	 * step.
	 */
	private void checkDgAmount() {
		//Upload_Planorderid_Overcharging
		BaseUploadReqModel baseUploadReqModel = new BaseUploadReqModel();
		List<Map<String, Object>> params = new ArrayList<>();
		// Each entry carries the header's OrderID, the line's OrderLineID, the selected count and
		// its UnitType.
		for (DgOrderLine dgOrderLine : mDgMap.values()) {
			if (dgOrderLine.ordertype == 56) {
				Map<String, Object> map = new HashMap<>();
				map.put("PlanOrderID", dgOrderLine.OrderID);
				map.put("planorderlineid", dgOrderLine.OrderLineID);
				map.put("QTY", dgOrderLine.loc_buy);
				map.put("UnitType", dgOrderLine.UnitType);
				params.add(map);
			}
		}
		// No ordertype 56 line selected: nothing to check, so submission continues directly.
		if (params.size() == 0) {
			goOrder();
			return;
		}
		BaseUploadDataModel uploadDataModel = new BaseUploadDataModel();
		uploadDataModel.setMethodName("Upload_Planorderid_Overcharging");
		uploadDataModel.setParams(params);
		// The entries are wrapped in one upload item named by the method.
		baseUploadReqModel.getUploadData().add(uploadDataModel);
		String body = new GsonBuilder().create().toJson(baseUploadReqModel);
		Log.i("ok", "body:" + body);
		String url = DMSGlobalService.getAPIPageUploadDown(this);
		DMSAsynTask task = DMSAsynTask.create(this);
		task.addLoginComm().setParameter(url).setParameterBody(body)
				.setCallback(new DMSAsynTask.Callback() {
					@Override
					public void processing(DataResult result) {
						if (result.isResult()) {
							DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>() {
							}.getType());
							BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>) result.getDatas();
							if (result.isResult2()) {
								if (resModel.isResult()) {
									List<RestPayment> uploadChargData = resModel.getData().getUpload_Planorderid_Overcharging();
									if (null != uploadChargData && uploadChargData.size() > 0) {
										// Only the first returned row's MSG is read.
										if (null != uploadChargData.get(0).MSG && uploadChargData.get(0).MSG.length() > 0) {
											AlertDialog.Builder dialog = new AlertDialog.Builder(Cx_cxddAct.this);
											View contentView = View.inflate(Cx_cxddAct.this, R.layout.shrew_exit_dialog, null);
											dialog.setView(contentView);
											dialog.setCancelable(true);
											final AlertDialog dlg = dialog.create();
											dlg.show();
											TextView tvContent = (TextView)contentView.findViewById(R.id.tvContent);
											tvContent.setText(uploadChargData.get(0).MSG);
											TextView ok = (TextView)contentView.findViewById(R.id.btn_ok);
											ok.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													dlg.cancel();
													// OK closes the dialog and continues; cancel only
													// closes it and leaves the selection unchanged.
													goOrder();
												}
											});
											TextView cancel = (TextView)contentView.findViewById(R.id.btn_cancel);
											cancel.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													dlg.cancel();
												}
											});
										} else {
											// An empty message means the quantities need no
											// confirmation.
											goOrder();
										}
									}
								} else {
									DialogUtil.showToast(resModel.getErrorMsg());
								}
							} else {
								DialogUtil.showToast(result.getInfo());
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

	/**
	 * Validates stock for titleNum 1, then packs the cart, the Dg selection, the other shared maps
	 * and the customer fields into a bundle and opens the cart screen with request code 1; its
	 * result returns to onActivityResult.
	 */
	private void goOrder() {
		//首先判断库存
		if (titleNum == 1) {
			// Stock must have been loaded; an empty stockMap blocks submission with a toast.
			if (null == stockMap || stockMap.size() <= 0) {
				DialogUtil.showToast("暂未获取到库存商品数据，不能下单");
				return;
			}

			// Each selected Dg line must have a stock row for its material.
			if (null != mDgMap && mDgMap.size() > 0) {
				for (DgOrderLine dgOrderLine : mDgMap.values()) {
					TMSCarLoadStock stock = stockMap.get(dgOrderLine.MaterID);
					if (null == stock) {
						Toast.makeText(this, dgOrderLine.MaterName + "没有库存数量", Toast.LENGTH_SHORT).show();
						return;
					} else {
						// Dg counts are compared in small units: UnitType 1 counts in the base
						// unit and is multiplied by ConFactor, so 3 × 12 = 36 against StockNum 30
						// stops with the remaining-stock message.
						if ((dgOrderLine.UnitType == 1 ? dgOrderLine.loc_buy * dgOrderLine.ConFactor : dgOrderLine.loc_buy) > stock.StockNum) {
							String strStock = stock.bstocknum + stock.BasicUnitName + stock.sstocknum + stock.SmallUnitName;
							Toast.makeText(this, dgOrderLine.MaterName + "库存不足，当前剩余：" + strStock, Toast.LENGTH_SHORT)
									.show();
							return;
						}
					}
				}
			}

			// Cart lines are checked the same way; the first failing line stops the loop and the
			// submission.
			if (null != mBuyData && mBuyData.size() > 0) {
				for (BasMaterielData dgOrderLine : mBuyData.values()) {
					TMSCarLoadStock stock = stockMap.get(dgOrderLine.MaterID);
					if (null == stock) {
						Toast.makeText(this, dgOrderLine.MaterName + "没有库存数量", Toast.LENGTH_SHORT).show();
						return;
					} else {
						// A base-unit count is converted with ConFactor and truncated to int, e.g.
						// 2.5 × 12 = 30; a small-unit count is used as is.
						int num = (dgOrderLine.isSmall == 0 ? (int) (dgOrderLine.loc_buy * dgOrderLine.ConFactor) : dgOrderLine.loc_buy);
						if (num > stock.StockNum) {
							String strStock = stock.bstocknum + stock.BasicUnitName + stock.sstocknum + stock.SmallUnitName;
							Toast.makeText(this, dgOrderLine.MaterName + "库存不足，当前剩余：" + strStock, Toast.LENGTH_SHORT)
									.show();
							return;
						}
					}
				}
			}
		}

		// Submission time is sent as "st" in the pattern yyyy-MM-dd HH:mm:ss.
		Bundle bundle = new Bundle();
		Date date = new Date();
		Bundle getData = getIntent().getExtras();
		// VisitID, TaskID and id are forwarded only when the launching intent had extras.
		if (null != getData) {
			bundle.putString("VisitID", getData.getString("VisitID"));
			bundle.putString("TaskID", getData.getString("TaskID"));
			bundle.putString("id", getData.getString("id"));
		}
		// Customer fields come from the launching intent.
		CustomerData customerData = new CustomerData();
		customerData.CustomerID = getIntent().getStringExtra("CustomerID");
		customerData.CustomerCode = getIntent().getStringExtra("CustomerCode");
		customerData.Name = getIntent().getStringExtra("Name");
		customerData.Address = getIntent().getStringExtra("Address");
		customerData.CustTypeID = getIntent().getStringExtra("CustTypeID");
		// The date is formatted with DateUtil.
		bundle.putString("st", DateUtil.getDateStr(date, "yyyy-MM-dd HH:mm:ss"));
		bundle.putSerializable("objs", mBuyData);
		// Lines with LineType 11 record their current count as init_buy before the cart screen
		// opens.
		if (null != mBuyData && mBuyData.size() > 0) {
			for (BasMaterielData data : mBuyData.values()) {
				if (data.LineType == 11) {
					data.init_buy = data.loc_buy;
				}
			}
		}
		bundle.putString("CustomerID", CustomerID);
		// The "id" value copied from the extras above is replaced by CustomerID.
		bundle.putString("id", CustomerID);
		// txtTop is 4 for titleNum 1 and 5 otherwise.
		bundle.putInt("txtTop", titleNum == 1 ? 4 : 5);
		bundle.putSerializable("CustoData", customerData);
		bundle.putSerializable("customerData", customerData);
		bundle.putSerializable("saleData", mSaleData);
		bundle.putSerializable("addData", addData);
		bundle.putSerializable("recycleData", recycleData);
		bundle.putSerializable("capData", capData);
		bundle.putSerializable("allDgData", allDgData);
		bundle.putBoolean("isHasVate", isHasVate);
		// Stock rows travel only for titleNum 1.
		if (titleNum == 1) {
			bundle.putSerializable("stockDatas", stockMap);
		}
		// The cart screen receives the selected Dg lines as dgData.
		bundle.putSerializable("dgData", mDgMap);
		bundle.putInt("isUseDisc", isUseDisc);
		bundle.putBoolean("isCommit", isCommit);
		Intent upIntent = new Intent(Cx_cxddAct.this, SjddgwcMainAct.class);
		upIntent.putExtras(bundle);
		// Request code 1: its RESULT_OK result restores every shared map plus isZt, isJj and
		// isUseDisc.
		startActivityForResult(upIntent, 1);
	}

	/**
	 * Applies a count change from a row to the cart map. The line is found with the four-part key;
	 * when absent, the row object itself becomes the cart line. isADD adds buyInt, otherwise
	 * buyInt replaces the count, so 2 plus 1 gives 3 and typing 5 gives 5. At zero or below the
	 * line is removed and its first mSaleData entry dropped; otherwise it is stored under the key.
	 */
	public void refMaterielBuyNum(HashMap<String, BasMaterielData> map, BasMaterielData orderline, int buyInt, boolean isADD) {

		BasMaterielData lineData = map.get(orderline.MaterID + orderline.LineType + StrUtil.nullToStr(orderline.periodpromotionid) + StrUtil.nullToStr(orderline.perioddetailid));
		// Unless the price was modified, yhPrice restarts from the list price of the current unit;
		// tier pricing is applied afterwards by freshPricePolicy.
		if (orderline.isSmall == 1) {
			orderline.yhPrice = (orderline.isModify ? orderline.yhPrice : orderline.SmallPrice);
		} else {
			orderline.yhPrice = (orderline.isModify ? orderline.yhPrice : orderline.SalePrice);
		}
		// A row not yet in the cart is stored as its own object, so later edits to the row change
		// the cart line directly.
		if (null == lineData) {
			lineData = orderline;
		} else {
			lineData.yhPrice = orderline.yhPrice;
		}
		// The sum is taken from the cart line's count, which may differ from the row's before this
		// call.
		if (isADD) {
			lineData.loc_buy = StrUtil.nullToInt(lineData.loc_buy) + buyInt;
		} else {
			lineData.loc_buy = buyInt;
		}
		// The row shows the cart line's count afterwards.
		orderline.loc_buy = lineData.loc_buy;
		// Because IsPLANOrder is reset here, a line that reaches zero always passes the
		// IsPLANOrder test below and is removed.
		if (orderline.loc_buy <= 0) {
			orderline.isModify = false;
			orderline.IsPLANOrder = 0;
			lineData.IsPLANOrder = 0;
		}
		// The cart line takes the row's isModify flag.
		lineData.isModify = orderline.isModify;
		// IsPLANOrder 1 lines recompute the discount total from the per-unit discount of the unit
		// in use, rounded to 2 places: 4 × 1.25 = 5.00.
		if (lineData.IsPLANOrder == 1) {
			if (orderline.isSmall == 1) {
				lineData.allDgDiscount = StrUtil.formatDouble(lineData.loc_buy * lineData.smalDgDiscount, "0.00");
			} else {
				lineData.allDgDiscount = StrUtil.formatDouble(lineData.loc_buy * lineData.basDgDiscount, "0.00");
			}
		}
		// Negative results are clamped to 0, so the minus button cannot take a count below zero.
		if (lineData.loc_buy <= 0) {
			lineData.loc_buy = 0;
			if (lineData.IsPLANOrder == 0) {
				map.remove(orderline.MaterID + orderline.LineType + StrUtil.nullToStr(orderline.periodpromotionid) + StrUtil.nullToStr(orderline.perioddetailid));
			}
			// mSaleData is keyed by uuid, so the matching entry is removed by its uuid, and the
			// break ends the iteration right after the removal.
			if (null != mSaleData && mSaleData.size() > 0) {
				Iterator<BasMaterielData> iterator = mSaleData.values().iterator();
				while (iterator.hasNext()) {
					BasMaterielData data = iterator.next();
					if (data.PMaterID.equals(lineData.MaterID)) {
						mSaleData.remove(data.uuid);
						break;
					}
				}
			}
		} else {
			// Stored under the same key it was looked up with.
			map.put(orderline.MaterID + orderline.LineType + StrUtil.nullToStr(orderline.periodpromotionid) + StrUtil.nullToStr(orderline.perioddetailid), lineData);
		}
	}

    /**
     * 计算并设置上部的底部汇总信息
     */
    private void freshBarPrice(){
        // Totals use BigDecimal. Small-unit cart lines split loc_buy into whole base units and a
        // remainder: 30 with ConFactor 12 gives 2 and 6, which without policy or modify costs 2 ×
        // SalePrice + 6 × SmallPrice, e.g. 2 × 60 + 6 × 5 = 150.
        BigDecimal bSl = new BigDecimal("0");
        BigDecimal bAllPrice = new BigDecimal("0.00"), bOnePrice = new BigDecimal("0.00"),
                bSmallPrice = new BigDecimal("0.00"), bSumPrice = new BigDecimal("0.00");
        int boxQty = 0, sumQty = 0;
        // Distinct MaterIDs from cart and Dg lines; its size is the material count shown in
        // tvMaterType.
        HashMap<String, String> data = new HashMap<String, String>();
        for (BasMaterielData mat : mBuyData.values()) {
            data.put(StrUtil.nullToStr(mat.MaterID), mat.MaterID);
            bOnePrice = new BigDecimal("0.00");
            BigDecimal b = StrUtil.nullToBigDecimal(mat.loc_buy);
            bSl = bSl.add(b);

            // The split works because loc_buy of a small-unit line counts small units.
            if (mat.isSmall == 1) {
                bSmallPrice = new BigDecimal("0.00");
                bSumPrice = new BigDecimal("0.00");
                boxQty = (int) (mat.loc_buy / mat.ConFactor);
                sumQty = (int) (mat.loc_buy % mat.ConFactor);
                //优惠价格
                if(mat.Pricepolicy!=null&&mat.Pricepolicy.length()>0){
                    // With a tier policy, whole units use mBasPrice and the remainder uses the
                    // tier's small price in yhPrice.
                    bSmallPrice=StrUtil.nullToBigDecimal(boxQty*mat.mBasPrice);
                    bSumPrice=StrUtil.nullToBigDecimal(sumQty*mat.yhPrice);
                    bOnePrice = StrUtil.nullToBigDecimal(mat.yhPrice);
                }else if(mat.isModify){
                    // Modified lines use mBasPrice for whole units and mSmalPrice for the
                    // remainder.
                    bSmallPrice = StrUtil.formatBigDecimal(boxQty * mat.mBasPrice, "0.00");
                    bSumPrice = StrUtil.formatBigDecimal(sumQty * mat.mSmalPrice, "0.00");
                    bOnePrice = StrUtil.nullToBigDecimal(mat.yhPrice);
                }else{
                    // Plain lines use list prices, rounded to 2 places per part.
                    bSmallPrice = StrUtil.formatBigDecimal(boxQty * mat.SalePrice, "0.00");
                    bSumPrice = StrUtil.formatBigDecimal(sumQty * mat.SmallPrice, "0.00");
                    bOnePrice = StrUtil.nullToBigDecimal(mat.SmallPrice);
                }
                bAllPrice = bAllPrice.add(bSmallPrice).add(bSumPrice);
            } else {
                // Base-unit lines multiply loc_buy by one unit price: SalePrice for IsPLANOrder 1,
                // mBasPrice for modified lines, yhPrice otherwise.
                if(mat.IsPLANOrder == 1){
                    bOnePrice = StrUtil.nullToBigDecimal(mat.SalePrice);
                }else if(mat.isModify){
                    bOnePrice = StrUtil.nullToBigDecimal(mat.mBasPrice);
                }else{
                    bOnePrice = StrUtil.nullToBigDecimal(mat.yhPrice);
                }

                // 4 base units at 60 add 240.
                bAllPrice = bAllPrice.add(b.multiply(bOnePrice));
            }
            // yhPrice is overwritten with the unit price used in this pass, rounded to 6 places,
            // so the next pass and the rows read that price.
            mat.yhPrice= StrUtil.formatDouble(bOnePrice, "0.000000");

        }
        // Dg lines add loc_buy × UnitPrice minus their allDgDiscount: 4 × 25 − 12 = 88.
        if (mDgMap != null) {
            for (DgOrderLine oo : mDgMap.values()) {
                data.put(StrUtil.nullToStr(oo.MaterID), oo.MaterID);
                BigDecimal b = StrUtil.nullToBigDecimal(oo.loc_buy);
                bSl = bSl.add(b);
                bAllPrice = bAllPrice.add(b.multiply(StrUtil
                        .nullToBigDecimal(Double.valueOf(oo.UnitPrice)))
                        .subtract(StrUtil.nullToBigDecimal(Double.valueOf(oo.allDgDiscount))));
            }
        }
        // Counts distinct materials, so a material in both the cart and a Dg line counts once.
        tvMaterType.setText("" + data.size());
        // Adds raw loc_buy values regardless of unit.
        tv_spts.setText(""+bSl.intValue());
        // Total formatted to 2 places behind the currency symbol from resources.
        tv_allprice.setText(getString(R.string.money_symbol)+StrUtil.formatDoubleStr(bAllPrice, "0.00"));

        LinearLayout llHj = (LinearLayout) root.findViewById(R.id.llHj);


        // The totals bar shows only when prices are shown; the counts above are still computed.
        if(IsShowPrice){
            llHj.setVisibility(View.VISIBLE);
        }else{
            llHj.setVisibility(View.GONE);
        }

    }


    /**
     * 根据客户，客户类型，物料ID获取优惠价格策略
     */
    private void freshPricePolicy(BasMaterielData data, int qty) {
        // Pricepolicy is cleared first, so an IsPLANOrder 1 or modified line, which returns at
        // once, keeps no policy id.
        data.Pricepolicy = "";
        // These lines keep the price they already have.
        if (data.IsPLANOrder == 1||data.isModify)
            return;
        DBUtil db = TrSetData.getDbUser();
        // The same four levels as onGetView, most specific first; only the first non-empty level
        // is passed to getOptimalPricePolicy.
        String sqlCust = "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=" + 3
                + " and custobjectcode=?"
                + " and MaterID=?"
                + " and pricetype in(" + (titleNum == 1 ? 1 + "," + 0 : 2 + "," + 0) + ") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc";
        Cursor cust = db.getRawSql(sqlCust, new String[]{StrUtil.nullToStr(CustomerID), StrUtil.nullToStr(data.MaterID)});

        // The group level joins Down_bas_custgroup, which initData refills for this customer.
        String sqlGroupCust = "select a.* from Bas_Customer_Mater_PricePolicy a join Down_bas_custgroup b on a.custobjectcode=b.custgroupid where a.custobjecttype=" + 2
                + " and b.customerid=?"
                + " and a.MaterID=?"
                + " and a.pricetype in(" + (titleNum == 1 ? 1 + "," + 0 : 2 + "," + 0) + ") order by a.MaxAmount asc,a.pricetype asc,cast(a.CreateTimeStamp AS INT) asc";
        Cursor groupCust = db.getRawSql(sqlGroupCust, new String[]{StrUtil.nullToStr(CustomerID), StrUtil.nullToStr(data.MaterID)});

        String sqlGrade = "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=" + 1
                + " and custobjectcode=?"
                + " and MaterID=?"
                + " and pricetype in(" + (titleNum == 1 ? 1 + "," + 0 : 2 + "," + 0) + ") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc";
        Cursor grade = db.getRawSql(sqlGrade, new String[]{StrUtil.nullToStr(CustTypeID), StrUtil.nullToStr(data.MaterID)});
        String sqlAll = "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=" + 0
                + " and MaterID=?"
                + " and pricetype in(" + (titleNum == 1 ? 1 + "," + 0 : 2 + "," + 0) + ") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc";
        Cursor all = db.getRawSql(sqlAll, new String[]{StrUtil.nullToStr(data.MaterID)});
        // The chosen cursor is closed in its branch; the rest are closed after the chain.
        if (cust != null && cust.getCount() > 0) {
            List<BasePricePolicy> mListPolicys = BasePricePolicy.getListData(cust);
            getOptimalPricePolicy(mListPolicys, data, qty);
            cust.close();

        } else if (groupCust != null && groupCust.getCount() > 0) {

            List<BasePricePolicy> mListPolicys = BasePricePolicy.getListData(groupCust);

            getOptimalPricePolicy(mListPolicys, data, qty);
            groupCust.close();

        } else if (grade != null && grade.getCount() > 0) {
            List<BasePricePolicy> mListPolicys = BasePricePolicy.getListData(grade);
            getOptimalPricePolicy(mListPolicys, data, qty);
            grade.close();

        } else if (all != null && all.getCount() > 0) {
            List<BasePricePolicy> mListPolicys = BasePricePolicy.getListData(all);
            getOptimalPricePolicy(mListPolicys, data, qty);
            all.close();

        } else {
            // No policy at any level: yhPrice falls back to SalePrice, the base-unit price, even
            // for small-unit lines.
            if(!data.isModify)
                data.yhPrice = data.SalePrice;
        }

		/* 关闭游标 */
        if (all != null && !all.isClosed())
            all.close();
        if (grade != null && !grade.isClosed())
            grade.close();
        if (groupCust != null && !groupCust.isClosed())
            groupCust.close();
        if (cust != null && !cust.isClosed())
            cust.close();

    }


    /**
     * 根据客户，客户类型，物料ID获取优惠价格策略
     */

    private void freshPricePolicy(BasMaterielData data, int qty, final ContentViewHolder holder) {
        // Same lookup as the two-argument version, but it also redraws the row's price views; with
        // no policy at all, the plain price of the current unit is shown, or hidden when
        // IsShowPrice is false.
        data.Pricepolicy = "";
        // IsPLANOrder 1 and modified lines leave the row's price views as they are.
        if (data.IsPLANOrder == 1||data.isModify)
            return;
        DBUtil db = TrSetData.getDbUser();
        String sqlCust = "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=" + 3
                + " and custobjectcode=?"
                + " and MaterID=?"
                + " and pricetype in(" + (titleNum == 1 ? 1 + "," + 0 : 2 + "," + 0) + ") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc";
        Cursor cust = db.getRawSql(sqlCust, new String[]{StrUtil.nullToStr(CustomerID), StrUtil.nullToStr(data.MaterID)});

        String sqlGroupCust = "select a.* from Bas_Customer_Mater_PricePolicy a join Down_bas_custgroup b on a.custobjectcode=b.custgroupid where a.custobjecttype=" + 2
                + " and b.customerid=?"
                + " and a.MaterID=?"
                + " and a.pricetype in(" + (titleNum == 1 ? 1 + "," + 0 : 2 + "," + 0) + ") order by a.MaxAmount asc,a.pricetype asc,cast(a.CreateTimeStamp AS INT) asc";
        Cursor groupCust = db.getRawSql(sqlGroupCust, new String[]{StrUtil.nullToStr(CustomerID), StrUtil.nullToStr(data.MaterID)});

        String sqlGrade = "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=" + 1
                + " and custobjectcode=?"
                + " and MaterID=?"
                + " and pricetype in(" + (titleNum == 1 ? 1 + "," + 0 : 2 + "," + 0) + ") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc";
        Cursor grade = db.getRawSql(sqlGrade, new String[]{StrUtil.nullToStr(CustTypeID), StrUtil.nullToStr(data.MaterID)});
        String sqlAll = "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=" + 0
                + " and MaterID=?"
                + " and pricetype in(" + (titleNum == 1 ? 1 + "," + 0 : 2 + "," + 0) + ") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc";
        Cursor all = db.getRawSql(sqlAll, new String[]{StrUtil.nullToStr(data.MaterID)});
        if (cust != null && cust.getCount() > 0) {
            List<BasePricePolicy> mListPolicys = BasePricePolicy.getListData(cust);
            // The holder variant chooses between MaxsendPrice and MaxselfPrice and updates the row
            // texts.
            getOptimalPricePolicy(mListPolicys, data, qty, holder);
            cust.close();

        } else if (groupCust != null && groupCust.getCount() > 0) {

            List<BasePricePolicy> mListPolicys = BasePricePolicy.getListData(groupCust);

            getOptimalPricePolicy(mListPolicys, data, qty, holder);
            groupCust.close();

        } else if (grade != null && grade.getCount() > 0) {
            List<BasePricePolicy> mListPolicys = BasePricePolicy.getListData(grade);
            getOptimalPricePolicy(mListPolicys, data, qty, holder);
            grade.close();

        } else if (all != null && all.getCount() > 0) {
            List<BasePricePolicy> mListPolicys = BasePricePolicy.getListData(all);
            getOptimalPricePolicy(mListPolicys, data, qty, holder);
            all.close();

        } else {
            if(!data.isModify)
                data.yhPrice = data.SalePrice;

            // With no policy the struck-through price is hidden and the current price shows the
            // list price of the unit in use.
            holder.tvOringinPrice.setVisibility(View.GONE);
            holder.tvCurrPrice.setText("\u00a5" + StrUtil.formatDoubleStr(data.isModify? data.yhPrice : (data.isSmall == 1 ? data.SmallPrice : data.SalePrice), "0.00"));
            if(IsShowPrice){
                holder.tvCurrPrice.setVisibility(View.VISIBLE);
            }else {
                holder.tvCurrPrice.setVisibility(View.GONE);
            }
        }

		/* 关闭游标 */
        if (all != null && !all.isClosed())
            all.close();
        if (grade != null && !grade.isClosed())
            grade.close();
        if (groupCust != null && !groupCust.isClosed())
            groupCust.close();
        if (cust != null && !cust.isClosed())
            cust.close();

    }


    /**
     * Picks the tier whose MaxAmount is reached while the next one's is not, counting in base
     * units. A fitting tier sets Pricepolicy, yhPrice, mBasPrice and mSmalPrice from MaxsendPrice
     * and returns; if none fits, yhPrice stays at SalePrice. ConFactor must be non-zero for the
     * BigDecimal division.
     */
    private void getOptimalPricePolicy(List<BasePricePolicy> mListPolicys, BasMaterielData data, int qty) {
        if (mListPolicys != null && mListPolicys.size() > 0) {
            for (int ii = 0; ii < mListPolicys.size(); ii++) {
                BasePricePolicy policy = mListPolicys.get(ii);
                BasePricePolicy policy2 = null;
                if (ii + 1 < mListPolicys.size())
                    policy2 = mListPolicys.get(ii + 1);

                // A small-unit count is turned into base units as a double, so 30 with ConFactor
                // 12 becomes 2.5.
                double maxA = qty;
                if (data.isSmall == 1)
                    maxA = qty / data.ConFactor;
                //判断阶梯价是否适用
                if (maxA < policy.MaxAmount) {
                    // Below this tier's threshold the list price applies and the loop tries the
                    // next tier; thresholds ascend, so later tiers fail the same way.
                    if(!data.isModify)
                        data.yhPrice = data.SalePrice;
                    continue;
                }
                // Reaching the next tier's threshold means a later tier applies; with equal
                // thresholds the later row wins. With tiers 1, 5 and 10, a count of 2.5 stops at
                // 1.
                if (policy2 != null) {
                    if (!(maxA < policy2.MaxAmount)) {
                        if(!data.isModify)
                            data.yhPrice = data.SalePrice;
                        continue;
                    }
                }

                // ConFactor as BigDecimal for the half-up division to 6 places.
                BigDecimal conFactor = StrUtil.nullToBigDecimal(data.ConFactor);
                data.Pricepolicy = policy.policyid;

                // Per-unit price in the unit in use: MaxsendPrice 60 with ConFactor 12 gives
                // 5.000000 in small-unit mode and 60 otherwise.
                data.yhPrice = (data.isSmall == 1 ? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(Double.valueOf(policy.MaxsendPrice)).divide(conFactor, 6, BigDecimal.ROUND_HALF_UP)).doubleValue() : policy.MaxsendPrice);
                // mBasPrice keeps the base-unit tier price that freshBarPrice applies to whole
                // units.
                data.mBasPrice = policy.MaxsendPrice;
                // mSmalPrice keeps the small-unit tier price for remainders of modified lines.
                data.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(policy.MaxsendPrice).divide(conFactor, 6, BigDecimal.ROUND_HALF_UP));

                return;
            }
        }
    }

    /**
     * Same tier choice as the three-argument version, with two differences: isZt 1 takes
     * MaxselfPrice instead of MaxsendPrice, and the row shows the struck-through list price beside
     * the tier price, hiding the list price when the tier price is not lower.
     */
    private void getOptimalPricePolicy(List<BasePricePolicy> mListPolicys, BasMaterielData data, int qty, final ContentViewHolder holder) {
        // Cleared again here, because the caller has already cleared it and a failed match must
        // leave it empty.
        data.Pricepolicy = "";
        if (mListPolicys != null && mListPolicys.size() > 0) {
            for (int ii = 0; ii < mListPolicys.size(); ii++) {
                BasePricePolicy policy = mListPolicys.get(ii);
                BasePricePolicy policy2 = null;
                if (ii + 1 < mListPolicys.size())
                    policy2 = mListPolicys.get(ii + 1);

                double maxA = qty;
                if (data.isSmall == 1)
                    maxA = qty / data.ConFactor;
                //判断阶梯价是否适用
                if (maxA < policy.MaxAmount) {
                    // Each tier that does not fit resets the row to the list price; only a fitting
                    // tier leaves a different price.
                    if(!data.isModify)
                        data.yhPrice = data.SalePrice;

                    holder.tvOringinPrice.setVisibility(View.GONE);
                    holder.tvCurrPrice.setText("\u00a5" + StrUtil.formatDoubleStr(data.isModify ? data.yhPrice : (data.isSmall == 1 ? data.SmallPrice : data.SalePrice), "0.00"));
                    if(IsShowPrice){
                        holder.tvCurrPrice.setVisibility(View.VISIBLE);
                    }else {
                        holder.tvCurrPrice.setVisibility(View.GONE);
                    }
                    continue;
                }
                // The same next-threshold rule as the three-argument version.
                if (policy2 != null) {
                    if (!(maxA < policy2.MaxAmount)) {
                        if(!data.isModify)
                            data.yhPrice = data.SalePrice;

                        holder.tvOringinPrice.setVisibility(View.GONE);
                        holder.tvCurrPrice.setText("\u00a5" + StrUtil.formatDoubleStr(data.isModify ? data.yhPrice : (data.isSmall == 1 ? data.SmallPrice : data.SalePrice) , "0.00"));
                        if(IsShowPrice){
                            holder.tvCurrPrice.setVisibility(View.VISIBLE);
                        }else {
                            holder.tvCurrPrice.setVisibility(View.GONE);
                        }
                        continue;
                    }
                }

                // ConFactor must be non-zero for the divisions below.
                BigDecimal conFactor = StrUtil.nullToBigDecimal(data.ConFactor);
                // isZt comes from a request-1 result and is 0 before one arrives.
                if(isZt==1){
                    data.yhPrice = (data.isSmall == 1 ? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(Double.valueOf(policy.MaxselfPrice)).divide(conFactor, 6, BigDecimal.ROUND_HALF_UP)).doubleValue() : policy.MaxselfPrice);
                    data.mBasPrice = policy.MaxselfPrice;
                    data.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(policy.MaxselfPrice).divide(conFactor, 6, BigDecimal.ROUND_HALF_UP));
                } else {
                    data.yhPrice = (data.isSmall == 1 ? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(Double.valueOf(policy.MaxsendPrice)).divide(conFactor, 6, BigDecimal.ROUND_HALF_UP)).doubleValue() : policy.MaxsendPrice);
                    data.mBasPrice = policy.MaxsendPrice;
                    data.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(policy.MaxsendPrice).divide(conFactor, 6, BigDecimal.ROUND_HALF_UP));
                }

                // Set after the prices so freshBarPrice sees a policy id only for a fitting tier.
                data.Pricepolicy = policy.policyid;

                // Both price views follow IsShowPrice before the comparison below decides about
                // the struck-through one.
                if(IsShowPrice) {
                    holder.tvOringinPrice.setVisibility(View.VISIBLE);
                    holder.tvCurrPrice.setVisibility(View.VISIBLE);
                } else {
                    holder.tvOringinPrice.setVisibility(View.GONE);
                    holder.tvCurrPrice.setVisibility(View.GONE);
                }
                // The struck-through text is the list price of the unit in use.
                holder.tvOringinPrice.setText("\u00a5" + StrUtil.formatDoubleStr(data.isSmall == 1 ? data.SmallPrice : data.SalePrice, "0.00"));
                holder.tvOringinPrice.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
                holder.tvCurrPrice.setText("\u00a5" + StrUtil.formatDoubleStr(data.yhPrice, "0.00"));

                // A tier price of 58 against a list price of 60 keeps both visible; a tier price
                // of 60 hides the struck-through one.
                if (data.yhPrice != null) {
                    if (data.yhPrice >= (data.isSmall == 1 ? data.SmallPrice : data.SalePrice)) {
                        holder.tvOringinPrice.setVisibility(View.GONE);
                    } else {
                        holder.tvOringinPrice.setVisibility(View.VISIBLE);
                    }
                }
                return;
            }
        }
    }

    /**
     * Views are built in onCreate, so nothing is done here.
     */
    @Override
    public void initView(Bundle savedInstanceState) {
    }

    /**
     * A result code of 99 from any child ends this screen with the same code, forwarding
     * noOrderReasonID and OrderID. Request 1 (detail, cart and no-order screens) and 899 replace
     * the shared maps; request 1 also returns recycleData, capData, isZt, isJj and isUseDisc; 816
     * (search) replaces only mBuyData.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The 99 branch checks data for null; the RESULT_OK branches below read data without a
        // check, so they need a result intent.
        if (resultCode == 99) {
            Intent intent = new Intent();
            if (data != null) {
                intent.putExtra("noOrderReasonID", data.getStringExtra("noOrderReasonID"));
                intent.putExtra("OrderID", data.getStringExtra("OrderID"));
            }
            setResult(99, intent);
            finish();
        } else if (requestCode == 899 && resultCode == Activity.RESULT_OK) {
            // mBuyData, mSaleData, addData, isCommit and allDgData are read back after request
            // 899.
            mBuyData = (HashMap<String, BasMaterielData>) data.getSerializableExtra("objs");
            mSaleData = (HashMap<String, BasMaterielData>) data.getSerializableExtra("saleData");
            addData = (HashMap<String, BasMaterielData>) data.getSerializableExtra("addData");
            isCommit = data.getBooleanExtra("isCommit", false);
            allDgData = (HashMap<String, DgOrderLine>) data.getSerializableExtra("allData");
            mRecyclerViewClassApter.notifyDataSetChanged();
            mRecyclerViewMenuApter.notifyDataSetChanged();
            contentAdapter.notifyDataSetChanged();
            freshBarPrice();
        } else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // The maps are replaced before the adapters are notified, so the badges and rows read
            // the returned state.
            mBuyData = (HashMap<String, BasMaterielData>) data.getSerializableExtra("objs");
            mSaleData = (HashMap<String, BasMaterielData>) data.getSerializableExtra("saleData");
            addData = (HashMap<String, BasMaterielData>) data.getSerializableExtra("addData");
            isCommit = data.getBooleanExtra("isCommit", false);
            allDgData = (HashMap<String, DgOrderLine>) data.getSerializableExtra("allData");
            recycleData = (HashMap<String, BasMaterielData>) data.getSerializableExtra("recycleData");
            capData = (HashMap<String, BasMaterielData>) data.getSerializableExtra("capData");
            // isZt defaults to 2 when missing, which selects MaxsendPrice in the holder pricing.
            isZt = data.getIntExtra("isZt", 2);
            isJj = data.getIntExtra("isJj", 0);
            isUseDisc = data.getIntExtra("isUseDisc", 0);
            freshBarPrice();
            mRecyclerViewClassApter.notifyDataSetChanged();
            mRecyclerViewMenuApter.notifyDataSetChanged();
            contentAdapter.notifyDataSetChanged();
        } else if (requestCode == 816 && resultCode == Activity.RESULT_OK) {
            // The search screen returns only the cart.
            mBuyData = (HashMap<String, BasMaterielData>) data.getSerializableExtra("objs");
            mRecyclerViewClassApter.notifyDataSetChanged();
            mRecyclerViewMenuApter.notifyDataSetChanged();
            contentAdapter.notifyDataSetChanged();
            freshBarPrice();
        }
        // The base class also receives every result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Dg version of the count update. Selected lines (isSelect 1) are stored in map under OrderID
     * + MaterID + SalesCategoryID and removed at zero; unselected lines only change their own
     * count. allDgDiscount = Discount × loc_buy / OrderQTY rounded to 2 places, the same formula
     * for both unit types: Discount 30, OrderQTY 10 and loc_buy 4 give 12.00.
     */
    public void refMaterielBuyNum(HashMap<String, DgOrderLine> map, DgOrderLine data, int num, boolean toNum) {
        // Only selected lines touch mDgMap, so totals and the header flag ignore unselected lines.
        if (data.isSelect == 1) {
            String key = data.OrderID + data.MaterID + data.SalesCategoryID;
            DgOrderLine temp = map.get(key);
            if (temp == null) temp = data;
            // toNum true adds num, false replaces the count.
            if (toNum) {
                temp.loc_buy = StrUtil.nullToInt(temp.loc_buy) + num;
            } else {
                temp.loc_buy = num;
            }
            // A selected line that reaches zero leaves the map but keeps isSelect 1, so a later
            // positive count puts it back.
            if (temp.loc_buy <= 0) {
                temp.loc_buy = 0;
                map.remove(key);
            } else map.put(key, temp);
            data.loc_buy = temp.loc_buy;
            // The discount total follows the count.
            if (temp.UnitType == 1)
                temp.allDgDiscount = StrUtil.formatDouble(temp.Discount * temp.loc_buy / temp.OrderQTY, "0.00");
            else
                temp.allDgDiscount = StrUtil.formatDouble(temp.Discount * temp.loc_buy / temp.OrderQTY, "0.00");
        } else {
            // Unselected lines keep their count locally until they are checked.
            if (toNum) {
                data.loc_buy = StrUtil.nullToInt(data.loc_buy) + num;
            } else {
                data.loc_buy = num;
            }
            if (data.loc_buy <= 0) {
                data.loc_buy = 0;
            }
            if (data.UnitType == 1)
                data.allDgDiscount = StrUtil.formatDouble(data.Discount * data.loc_buy / data.OrderQTY, "0.00");
            else
                data.allDgDiscount = StrUtil.formatDouble(data.Discount * data.loc_buy / data.OrderQTY, "0.00");
        }
    }

    private void freshDgPrice(DgOrderHeader head, RecyclerViewDgAdapter.ViewHolder holder) {
        double MaterAmount, discAmount;
        MaterAmount = 0;//物料总额
        discAmount = 0;//优惠
        // Only lines in mDgMap count, so unselected lines of the header are left out.
        if (mDgMap != null && mDgMap.size() > 0) {
            Iterator<DgOrderLine> it = mDgMap.values().iterator();
            while (it.hasNext()) {
                DgOrderLine obj = it.next();
                // Lines are matched to the header by OrderID.
                if (obj.OrderID.equals(head.OrderID) && obj.loc_buy > 0) {
                    MaterAmount += obj.UnitPrice * obj.loc_buy;
                    discAmount += obj.allDgDiscount;
                }
            }
        }
        head.materAmount = MaterAmount;
        head.discAmount = discAmount;
        // Stored on the header so onBindViewHolder can show the same totals after a redraw.
        head.totalAmount = head.materAmount - head.discAmount;
        holder.tvAllPrice.setText("¥" + StrUtil.formatDoubleStr(head.materAmount, "0.00"));
        holder.tvYhPrice.setText("¥" + StrUtil.formatDoubleStr(head.discAmount, "0.00"));
        holder.tvTotalPrice.setText("¥" + StrUtil.formatDoubleStr(head.totalAmount, "0.00"));
    }

    /**
     * Lists one header's lines inside its row. It keeps the header, the header's adapter position
     * and the row holder so that line edits can refresh that header's totals and redraw its flag.
     */
    private class DgMaterAdapter extends BaseAdapter {
        private List<DgOrderLine> mList;
        private RecyclerViewDgAdapter.ViewHolder pHolder;
        private DgOrderHeader mHead;
        private int mPosition;

        /**
         * Created anew each time the header row is bound, with the header's materList.
         */
        public DgMaterAdapter(int pos, DgOrderHeader head, List<DgOrderLine> list, RecyclerViewDgAdapter.ViewHolder holder) {
            mPosition = pos;
            mHead = head;
            mList = list;
            pHolder = holder;

        }

        /**
         * Row count equals the header's line count.
         */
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

        /**
         * Holds the views of one line row.
         */
        private class ViewHolder {
            public ImageView ivCheck, ivMaterIcon, ivJian, ivJia;
            public LinearLayout llLog;
            public TextView tvMaterName, tvMaterCode, tvMaterPrice, tvMaterUnit, tvDgNum, tvDgUnit, tvSxNum,
                    tvSxUnit;
            public EditText etBuyNum;
        }

        /**
         * Binds one line and re-attaches its listeners on every call.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mHolder = null;
            // Rows are recycled with their holder in the view tag.
            if (convertView == null) {
                mHolder = new ViewHolder();
                convertView = View.inflate(Cx_cxddAct.this, R.layout.dgdd_list_item, null);
                mHolder.ivCheck = (ImageView) convertView.findViewById(R.id.ivCheck);
                mHolder.ivMaterIcon = (ImageView) convertView.findViewById(R.id.ivMaterIcon);
                mHolder.llLog = (LinearLayout) convertView.findViewById(R.id.llLog);
                mHolder.tvMaterName = (TextView) convertView.findViewById(R.id.tvMaterName);
                mHolder.tvMaterCode = (TextView) convertView.findViewById(R.id.tvMaterCode);
                mHolder.tvMaterPrice = (TextView) convertView.findViewById(R.id.tvMaterPrice);
                mHolder.tvMaterUnit = (TextView) convertView.findViewById(R.id.tvMaterUnit);
                mHolder.tvDgNum = (TextView) convertView.findViewById(R.id.tvDgNum);
                mHolder.tvDgUnit = (TextView) convertView.findViewById(R.id.tvDgUnit);
                mHolder.tvSxNum = (TextView) convertView.findViewById(R.id.tvSxNum);
                mHolder.tvSxUnit = (TextView) convertView.findViewById(R.id.tvSxUnit);
                mHolder.ivJia = (ImageView) convertView.findViewById(R.id.item_menu_content_jia);
                mHolder.ivJian = (ImageView) convertView.findViewById(R.id.item_menu_content_jian);
                mHolder.etBuyNum = (EditText) convertView.findViewById(R.id.item_menu_content_number);
                convertView.setTag(mHolder);
            } else mHolder = (ViewHolder) convertView.getTag();
            final DgOrderLine data = mList.get(position);
            DMSImg.create().loadImage(Cx_cxddAct.this, mHolder.ivMaterIcon, R.drawable.goods, DMSImg.getImgUrlPath(), data.ThumbnailMaterPhotoURL);
            // The llLog view is hidden for category 11 lines.
            mHolder.llLog.setVisibility(data.SalesCategoryID == 11 ? View.GONE : View.VISIBLE);
            mHolder.tvMaterName.setText(StrUtil.nullToStr(data.MaterName));
            mHolder.tvMaterCode.setText(StrUtil.nullToStr(data.MaterCode));
            // Unit price with 2 decimals, or an invisible price view when prices are hidden.
            if (IsShowPrice) {
                BigDecimal decimal = StrUtil.formatBigDecimal(data.UnitPrice, "0.00");
                mHolder.tvMaterPrice.setText("¥" + decimal);
            } else mHolder.tvMaterPrice.setVisibility(View.INVISIBLE);
            mHolder.tvMaterUnit.setText(StrUtil.nullToStr(data.UomCode));
            mHolder.tvDgNum.setText(StrUtil.nullToStr(data.OrderQTY));
            mHolder.tvDgUnit.setText(StrUtil.nullToStr(data.UomCode));
            mHolder.tvSxNum.setText(StrUtil.nullToStr(data.SalesQTY));
            mHolder.tvSxUnit.setText(StrUtil.nullToStr(data.UomCode));
            // The check image mirrors isSelect.
            if (data.isSelect == 1) mHolder.ivCheck.setImageResource(R.drawable.check_slect_zhong);
            else mHolder.ivCheck.setImageResource(R.drawable.check_slect_gray);

            //移除事件监听
            if (mHolder.etBuyNum.getTag(R.id.item_menu_content_number) instanceof TextWatcher) {
                // The previous watcher is removed before setText, so filling a recycled view does
                // not report a count change for the line it showed before; the new watcher
                // captures this position's data.
                mHolder.etBuyNum.removeTextChangedListener((TextWatcher) mHolder.etBuyNum.getTag(R.id.item_menu_content_number));
            }
            //设置数据
            mHolder.etBuyNum.setText(StrUtil.nullToStr(data.loc_buy));
            //添加事件
            TextWatcher watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                // Runs for every change of the count field, including edits by the user.
                @Override
                public void afterTextChanged(Editable editable) {
                    String bnum = editable.toString();
                    // Empty text counts as 0; the count is replaced, not added to.
                    int num = bnum.length() == 0 ? 0 : StrUtil.nullToInt(bnum);
                    refMaterielBuyNum(mDgMap, data, num, false);
                    // Totals change only for selected lines, since only those are in mDgMap.
                    if (data.isSelect == 1) {
                        freshDgPrice(mHead, pHolder);
                        freshBarPrice();
                        mRecyclerViewClassApter.notifyDataSetChanged();
                    }
                }
            };
            // The watcher is stored under the field's own id so the next bind can remove it.
            mHolder.etBuyNum.addTextChangedListener(watcher);
            //把事件添加到tag中
            mHolder.etBuyNum.setTag(R.id.item_menu_content_number, watcher);

            // Checking a line adds it to mDgMap with its current count, which starts at RestQTY;
            // unchecking removes it.
            mHolder.ivCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String key = data.OrderID + data.MaterID + data.SalesCategoryID;
                    // isSelect 0 marks an unchecked line.
                    if (data.isSelect == 0) {
                        data.isSelect = 1;
                        mDgMap.put(key, data);
                    } else {
                        data.isSelect = 0;
                        mDgMap.remove(key);
                    }
                    freshDgPrice(mHead, pHolder);
                    // Redraws the header row so ivFlag reflects whether any of its lines is
                    // selected; this also builds a new DgMaterAdapter for the header.
                    mDgAdapter.notifyItemChanged(mPosition);
                    freshBarPrice();
                    mRecyclerViewClassApter.notifyDataSetChanged();
                }
            });
            // Adds one; for selected lines the header and bar totals refresh.
            mHolder.ivJia.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refMaterielBuyNum(mDgMap, data, 1, true);
                    if (data.isSelect == 1) {
                        freshDgPrice(mHead, pHolder);
                        freshBarPrice();
                    }
                    // Redraws the line list, refilling etBuyNum after its old watcher is removed.
                    notifyDataSetChanged();
                }
            });
            // Subtracts one, stopping at 0; a selected line leaves mDgMap at zero.
            mHolder.ivJian.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refMaterielBuyNum(mDgMap, data, -1, true);
                    if (data.isSelect == 1) {
                        freshDgPrice(mHead, pHolder);
                        freshBarPrice();
                    }
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }
    }

    /**
     * content
     */
    public class ContentViewHolder {
        /**
         * Views of one material row, found once in the constructor.
         */
        private TextView tvMaterName, // 药品名称
                tvMaterCode, // 编码
                tvMaterGg, // 规格及厂家
                tvBaseNum, // 基本数量
                tvBaseUnit, // 基本单位
                tvSmallNum, // 小数量
                tvSmallUnit, // 小单位
                tvBaseLabel, // 大参考单位
                tvSmallLabel, // 小参考单位
                tvCurrPrice, // 价格
                tvOringinPrice; // 原价

        private EditText etNum; // 输入
        private LinearLayout llStock;
        private ImageView ivMaterIcon, ivMaterProm, ivJian, ivJia;
        /**
         * Rewritten on each bind; listeners that outlive a bind read it to find the current item
         * in mListContentData.
         */
        private int pos; // 下标

        /**
         * Read by the row watcher and click listeners at the time they fire.
         */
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

    @Override
    public void onDestroy() {
        if (popuwindow != null) popuwindow.dismiss();
        super.onDestroy();
    }

    /**
     * Header list for mDgList (type 1) or mZkList (type 2). Each bind creates a new DgMaterAdapter
     * for the header's lines and shows totals stored by freshDgPrice.
     */
    public class RecyclerViewDgAdapter extends RecyclerView.Adapter<RecyclerViewDgAdapter.ViewHolder> {


        private List<DgOrderHeader> dgList;
        private LayoutInflater mLayoutInflater;
        private int type;

        /**
         * Null unless setOnItemClickListener is called; row clicks are wired only when it is set.
         */
        private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener;

        public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
            this.mOnRecyclerViewItemClickListener = listener;
        }

        public RecyclerViewDgAdapter(Context context, List<DgOrderHeader> dgs, int type) {
            this.dgList = dgs;
            this.mLayoutInflater = LayoutInflater.from(context);
            this.type = type;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mLayoutInflater.inflate(R.layout.dg_list_item, parent, false);

            ViewHolder holder = new ViewHolder(view);

            return holder;
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int pos) {
            // The adapter position is read from the holder; the llOpen listener captures it for
            // notifyItemChanged.
            final int position = holder.getAdapterPosition();

            // Indexes the list this adapter was created with.
            final DgOrderHeader obj = dgList.get(position);

            holder.tvDgTitle.setText(StrUtil.nullToStr(obj.fbookname));
            holder.tvDgCode.setText(StrUtil.nullToStr(obj.OrderNo));
            // The balance line shows only when isbalvisible is 1.
            if(obj.isbalvisible==1) {
                holder.llBalance.setVisibility(View.VISIBLE);
                holder.tvDgAmount.setText("¥" + StrUtil.formatDoubleStr(Double.valueOf(obj.balance), "0.00"));
            }else{
                holder.llBalance.setVisibility(View.GONE);
            }
            // The nested list gets the header, its position and this holder so its edits can
            // refresh the header totals and flag.
            DgMaterAdapter adapter = new DgMaterAdapter(position,obj,obj.materList,holder);
            holder.lvMater.setAdapter(adapter);

            // the order is marked when any selected line belongs to it
            obj.isCheck = false;
            // Each selected line carries its header's OrderID, so any match means a line of this
            // header is selected.
            if(mDgMap!=null){
                for(DgOrderLine buy:mDgMap.values()){
                    if(buy.OrderID.equals(obj.OrderID)){
                        obj.isCheck=true;
                        break;
                    }
                }
            }
            if(obj.isCheck){
                holder.ivFlag.setVisibility(View.VISIBLE);
            }else{
                holder.ivFlag.setVisibility(View.GONE);
            }

            // type 1 shows tvDg, any other type shows tvZk.
            if(type==1){
                holder.tvDg.setVisibility(View.VISIBLE);
                holder.tvZk.setVisibility(View.GONE);
            }else{
                holder.tvDg.setVisibility(View.GONE);
                holder.tvZk.setVisibility(View.VISIBLE);
            }

           // isOpen lives on the header, so expansion survives rebinding and recycling.
           if(obj.isOpen){
               holder.llDetail.setVisibility(View.VISIBLE);
               holder.tvOpen.setText("收起");
               holder.ivOpen.setImageResource(R.drawable.arrow_up1);
           }else{
               holder.llDetail.setVisibility(View.GONE);
               holder.tvOpen.setText("展开");
               holder.ivOpen.setImageResource(R.drawable.arrow_down1);
           }
            // Flipping isOpen and rebinding the row shows or hides the detail area.
            holder.llOpen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    obj.isOpen=!obj.isOpen;
                    mDgAdapter.notifyItemChanged(position);
                }
            });

            // Totals come from the header fields last written by freshDgPrice.
            holder.tvAllPrice.setText("¥"+StrUtil.formatDoubleStr(Double.valueOf(obj.materAmount),"0.00"));
            holder.tvYhPrice.setText("¥"+StrUtil.formatDoubleStr(Double.valueOf(obj.discAmount),"0.00"));
            holder.tvTotalPrice.setText("¥"+StrUtil.formatDoubleStr(Double.valueOf(obj.totalAmount),"0.00"));

            setOnListtener(holder);
        }

        protected void setOnListtener(final RecyclerView.ViewHolder holder) {
            // Item listeners are attached only when one was set with setOnItemClickListener.
            if (mOnRecyclerViewItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The layout position at tap time is reported.
                        int pos = holder.getLayoutPosition();
                        mOnRecyclerViewItemClickListener.onItemClick(holder.itemView, pos);
                    }
                });

                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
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
            // Row count follows the list passed to the constructor.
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

    //  物料分类
    public class RecyclerViewClassAdapter extends
            RecyclerView.Adapter<RecyclerViewClassAdapter.ViewHolder> {

        /**
         * Reads mListClassData, mDgList, mZkList, mBuyData and SELECTPOSITION_SUBCLASS from the
         * activity.
         */
        private LayoutInflater mLayoutInflater;
        private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener;

        public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
            this.mOnRecyclerViewItemClickListener = listener;
        }

        public RecyclerViewClassAdapter(Context context) {
            this.mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mLayoutInflater.inflate(R.layout.mater_class_item, parent, false);

            ViewHolder viewHolder = new ViewHolder(view);

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            // Items come straight from the activity's list, so the list and getItemCount stay in
            // step.
            BasMaterTypeData obj = mListClassData.get(position);
            // For titleNum 1 the entry with empty MaterTypeID gets the ivHotSale icon, and bold
            // text below even when not selected.
            if(titleNum==1&&TextUtils.isEmpty(obj.MaterTypeID)){
                holder.ivHotSale.setVisibility(View.VISIBLE);
            }else{
                holder.ivHotSale.setVisibility(View.GONE);

            }
            // Badge: for "1" and "2", the sum of loc_buy over selected lines of all headers in
            // mDgList or mZkList; for other entries, the sum over cart lines whose PMaterTypeID
            // equals the entry's id.
            int selectNum=0;
            if("1".equals(obj.MaterTypeID)){
                for(int i=0;i<mDgList.size();i++){
                    DgOrderHeader dgorder=mDgList.get(i);
                    for(int j=0;j<dgorder.materList.size();j++){
                        DgOrderLine dgline=dgorder.materList.get(j);
                        if(dgline.isSelect==1) {
                            selectNum=selectNum+dgline.loc_buy;
                        }
                    }
                }
            }else if("2".equals(obj.MaterTypeID)){
                for(int i=0;i<mZkList.size();i++){
                    DgOrderHeader dgorder=mZkList.get(i);
                    for(int j=0;j<dgorder.materList.size();j++){
                        DgOrderLine dgline=dgorder.materList.get(j);
                        if(dgline.isSelect==1) {
                            selectNum=selectNum+dgline.loc_buy;
                        }
                    }
                }
            }else {
                // Cart lines with a zero count are ignored.
                if (mBuyData != null && mBuyData.size() > 0) {
                    for (BasMaterielData b : mBuyData.values()) {
                        if (b.PMaterTypeID.equals(obj.MaterTypeID) && b.loc_buy > 0) {
                            selectNum += b.loc_buy;
                        }
                    }
                }
            }
            // The badge hides at 0.
            if (selectNum > 0) {
                holder.tvBuyType.setVisibility(View.VISIBLE);
                holder.tvBuyType.setText("" + selectNum);
            } else {
                holder.tvBuyType.setVisibility(View.INVISIBLE);
            }
            holder.tvName.setText(StrUtil.nullToStr(obj.MaterTypeName));
            TextPaint tp = holder.tvName.getPaint();

            // The selected entry is coloured, underlined and bold.
            if (holder.getLayoutPosition() == SELECTPOSITION_SUBCLASS) {
                holder.tvName.setTextColor(getResources().getColor(R.color.top_bg_color));
                holder.lineView.setVisibility(View.VISIBLE);
                tp.setFakeBoldText(true);

            } else {
                // Unselected entries get their normal style back, which a recycled holder may have
                // lost.
                if(titleNum==1&&TextUtils.isEmpty(obj.MaterTypeID)) {
                    holder.tvName.setTextColor(getResources().getColor(R.color.color_text_main));
                    tp.setFakeBoldText(true);
                }else{
                    holder.tvName.setTextColor(getResources().getColor(R.color.color_text_sub));
                    tp.setFakeBoldText(false);
                }
                holder.lineView.setVisibility(View.INVISIBLE);
            }

            setOnListtener(holder);
        }

        protected void setOnListtener(final RecyclerView.ViewHolder holder) {
            // Clicks report the layout position at tap time to the activity's listener.
            if (mOnRecyclerViewItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = holder.getLayoutPosition();
                        mOnRecyclerViewItemClickListener.onItemClick(holder.itemView, pos);

                    }
                });

                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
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
            // Row count follows mListClassData.
            return mListClassData.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            private TextView tvName;
            private View lineView;
            private TextView tvBuyType;
            private ImageView ivHotSale;

            public ViewHolder(View view) {
                super(view);

                ivHotSale = (ImageView) view.findViewById(R.id.ivHotSale);
                tvName = (TextView) view.findViewById(R.id.tvName);
                lineView = view.findViewById(R.id.lineView);
                tvBuyType = (TextView) view.findViewById(R.id.tvBuyType);
            }
        }

    }

    //物料菜单
    public class RecyclerViewMenuAdapter extends
            RecyclerView.Adapter<RecyclerViewMenuAdapter.ViewHolder> {

        /**
         * Menu adapter reading mListMenuData, mBuyData and SELECTPOSITION_MENU from the activity.
         */
        private LayoutInflater mLayoutInflater;
        private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener;

        public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
            this.mOnRecyclerViewItemClickListener = listener;
        }

        public RecyclerViewMenuAdapter(Context context) {
            this.mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mLayoutInflater.inflate(R.layout.mater_menu_item, parent, false);

            ViewHolder viewHolder = new ViewHolder(view);

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {

            // Items come straight from the activity's list.
            BasMaterTypeData obj = mListMenuData.get(position);


            holder.tvName.setText(obj.MaterTypeName);
            int selectnum = 0;
            // Badge sums loc_buy of cart lines whose MaterTypeID equals the entry's id and whose
            // count is positive.
            if (mBuyData != null && mBuyData.size() > 0) {
                for (BasMaterielData b : mBuyData.values()) {
                    if (b.MaterTypeID.equals(obj.MaterTypeID) && b.loc_buy > 0) {
                        selectnum = selectnum + b.loc_buy;
                    }
                }
            }
            if (selectnum > 0) {
                holder.tvBuyType.setVisibility(View.VISIBLE);
                holder.tvBuyType.setText("" + selectnum);
            } else {
                holder.tvBuyType.setVisibility(View.INVISIBLE);
            }
            TextPaint tp = holder.tvName.getPaint();
            // The selected entry gets a white background, the line marker and bold text; the
            // others are reset, since holders are recycled.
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
                        int pos = holder.getLayoutPosition();
                        mOnRecyclerViewItemClickListener.onItemClick(holder.itemView, pos);

                    }
                });

                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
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
            // Row count follows mListMenuData.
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
