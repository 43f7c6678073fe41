/*
 * Lets the user pick goods for an order and keeps a cart of chosen quantities and prices.
 * onCreateView reads the order fields and any pre-filled cart from the arguments. initView wires a
 * horizontal first-level category list, a vertical second-level list and a goods list, then
 * initData scans the local database for categories that have sellable goods and asks the server
 * for the customer's salesmen. Its callback fills the categories and cascades through
 * selTypeLevelOne and selTypeLevelTwo. Row edits go through refMaterielBuyNum into mBuyData, then
 * freshBarPrice and the category badges recount. Submitting hands the cart to DgOrderConfirm, and
 * onActivityResult takes back the cart from the confirm, detail and search pages.
 */
package com.miterex.dms.ui.activity.dgdd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.BaseValue;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.model.UserOfCustModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.BasMaterTypeData;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.activity.cggl.CgSpxqMain;
import com.miterex.dms.ui.activity.visit.MaterSearchMain;
import com.miterex.dms.ui.adapter.BaseListAdapter;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.ui.widget.OnRecyclerViewItemClickListener;
import com.miterex.dms.ui.widget.RecyclerLinearLayoutManager;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.UtilMenTen;
import com.miterex.dms.util.Utils;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.BtnDBClickUtil;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.StrUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选择商品
 */
public class DgOrderMater extends BaseFragment {
  /**
   * Kept across onCreateView calls, so the same view tree and its adapters are reused when the
   * fragment's view is created again.
   */
  private View root;
  private ListView m_list_content;
  /**
   * Shows the total units in the cart, the sum of every entry's loc_buy cut to an int by
   * freshBarPrice.
   */
  private TextView tv_spts; //商品件数
  private View empty_view, btn_submit;
  /**
   * Shows mBuyData.size(), the number of distinct cart entries, not the number of units.
   */
  private TextView tvMaterType; //商品数量
  private TextView tvTotalAmount; //总额
  /**
   * Its text, when not empty, becomes a LIKE filter in selTypeLevelTwo, and tapping it opens the
   * search page.
   */
  private TextView tvKey;

  private BaseListAdapter<BasMaterielData> contentAdapter;
  private RecyclerViewClassAdapter mRecyclerViewClassApter = null;
  private RecyclerViewMenuAdapter mRecyclerViewMenuApter = null;
  private RecyclerView left_list_class;
  private RecyclerView m_list_menu;
  protected List<BasMaterTypeData> mListClassData = new ArrayList<BasMaterTypeData>();// 一级分类
  protected List<BasMaterTypeData> mListMenuData = new ArrayList<BasMaterTypeData>();// 二级分类
  /**
   * Index into mListClassData of the selected first-level category; selTypeLevelOne reads it and
   * the class adapter highlights the row at this index.
   */
  private int SELECTPOSITION_SUBCLASS = 0;
  /**
   * Index into mListMenuData of the selected second-level category; selTypeLevelOne puts it back
   * to 0 on every first-level change.
   */
  private int SELECTPOSITION_MENU = 0;
  /**
   * The cart. Each key is MaterID joined with LineType, so MaterID "A01" with LineType 11 gives
   * "A0111". refMaterielBuyNum removes any entry whose quantity falls to zero or below.
   */
  protected HashMap<String, BasMaterielData> mBuyData = new HashMap<>();
  /**
   * Goods of the current second-level category. Row positions from the list adapter index into
   * this list, and the same instance is handed to contentAdapter.
   */
  protected List<BasMaterielData> mListContentData = new ArrayList<BasMaterielData>();// 商品
  /**
   * Second-level type ids that have at least one material in the queried sales categories, filled
   * once by getMaterByType and never cleared.
   */
  private List<String> mTypeIdList = new ArrayList<>();
  /**
   * ParentID of each type in mTypeIdList, one entry per row found; it decides which first-level
   * categories are shown.
   */
  private List<String> mParentIdList = new ArrayList<>();
  private List<BasMaterielData> newDatas;
  /**
   * Falls back to isAllowAPPCancelDis when the argument is missing and is only passed on to the
   * confirm page.
   */
  private boolean isUseDisc = false;//是否应用折扣
  private String dgNameStr;
  private String startDateStr;
  private String endDateStr;
  private boolean isValid;
  private String remarkStr;
  private CustomerData customer;
  /**
   * Passed through to the confirm page unchanged and replaced when that page returns; this
   * fragment never reads its entries.
   */
  private HashMap<String, BasMaterielData> mGiftData;
  private String salemanId, salemanName; //选择业务员编号、姓名
  /**
   * Passed to the confirm page as is and, unlike the other order fields, not refreshed from its
   * result.
   */
  private String orderId;
  /**
   * True only when the config value "isAllowAPPCancelDis" is exactly "1".
   */
  private boolean isAllowAPPCancelDis; //是否允许APP取消本品活动折让
  /**
   * Salesmen built from the server response; stays null until a non-empty list arrives and is
   * forwarded to the confirm page.
   */
  private List<BaseValue> userValues;


  /**
   * Registers the page name as the simple class name, "DgOrderMater".
   */
  public DgOrderMater() {
    this.setPageName(this.getClass().getSimpleName());
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // A view that is already inflated still has the parent from its last attachment. It is
    // detached first, because Android refuses to add a view that already has a parent.
    if (root == null) {
      root = View.inflate(manageActivity, R.layout.mater_select_cxdd, null);
    } else {
      ViewGroup parent = (ViewGroup) root.getParent();
      if (parent != null) {
        parent.removeView(root);
      }
    }
    // A click listener makes the root clickable, so taps on blank areas are consumed here rather
    // than reaching views behind the page.
    root.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
      }
    });
    setBtnBack(root);
    ((TextView) root.findViewById(R.id.txtTop)).setText(R.string.xzsp);
    // Read before the arguments because isUseDisc uses it as its default.
    isAllowAPPCancelDis = "1".equals(ConfigData.getConfigValue("isAllowAPPCancelDis"));
    // Arguments must be present and carry a customer, since initData reads customer.CustomerID
    // without a null check.
    customer = (CustomerData) getArguments().getSerializable("customer");
    dgNameStr = getArguments().getString("dgName");
    salemanId = getArguments().getString("salemanId");
    salemanName = getArguments().getString("salemanName");
    startDateStr = getArguments().getString("startDate");
    endDateStr = getArguments().getString("endDate");
    isValid = getArguments().getBoolean("isValid", false);
    isUseDisc = getArguments().getBoolean("isUseDisc", isAllowAPPCancelDis);
    remarkStr = getArguments().getString("remark");
    orderId = getArguments().getString("orderId");
    // A missing cart argument becomes an empty map, so later code can use mBuyData without
    // checking it; mGiftData has no such fallback and may stay null.
    mBuyData = (HashMap<String, BasMaterielData>) getArguments().getSerializable("objs");
    if (mBuyData == null) {
      mBuyData = new HashMap<>();
    }
    mGiftData = (HashMap<String, BasMaterielData>) getArguments().getSerializable("giftData");
    // Runs after every argument is read because freshBarPrice, called inside initView, sums the
    // cart.
    initView();
    return root;
  }

  private void initView() {
    // Binds views, sets up the three lists and their click handlers, then shows the cart totals
    // and starts loading; tv_spts must be found before freshBarPrice runs at the end.
    tvTotalAmount = (TextView) root.findViewById(R.id.tv_allprice);
    tvMaterType = (TextView) root.findViewById(R.id.tvMaterType);
    tvKey = (TextView) root.findViewById(R.id.tvKey);
    empty_view = root.findViewById(R.id.empty);
    left_list_class = (RecyclerView) root.findViewById(R.id.left_list_class);
    m_list_menu = (RecyclerView) root.findViewById(R.id.m_list_menu);
    m_list_content = (ListView) root.findViewById(R.id.m_list_content);
    mRecyclerViewClassApter = new RecyclerViewClassAdapter(getActivity());
    left_list_class.setLayoutManager(new RecyclerLinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
    left_list_class.setAdapter(mRecyclerViewClassApter);
    mRecyclerViewClassApter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
      @Override
      public void onItemClick(View view, int position) {
        // 防止双击操作
        if (BtnDBClickUtil.isFastDoubleClick()) {
          return;
        }
        // Scrolling only applies with more than three categories. With 10 of them, taps on 3 to 6
        // centre the tapped item, taps on 0 to 2 scroll to the start and taps on 7 to 9 scroll to
        // the end.
        int countClass = mListClassData.size();
        if (countClass > 3) {
          if (position > 2 && position < countClass - 3) {
            Utils.moveToCenter(manageActivity, view, left_list_class);
          } else if (position >= 0 && position < 3) {
            left_list_class.smoothScrollToPosition(0);
          } else {
            left_list_class.smoothScrollToPosition(countClass - 1);
          }
        }
        // The index is stored before the rebind so the new row is highlighted; selTypeLevelOne
        // then reloads the second-level list and the goods.
        SELECTPOSITION_SUBCLASS = position;
        mRecyclerViewClassApter.notifyDataSetChanged();
        selTypeLevelOne(); //选择了一级分类
      }

      @Override
      public void onItemLongClick(View view, int position) {
      }
    });
    mRecyclerViewMenuApter = new RecyclerViewMenuAdapter(getActivity());
    m_list_menu.setLayoutManager(new RecyclerLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
    m_list_menu.setAdapter(mRecyclerViewMenuApter);
    mRecyclerViewMenuApter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
      @Override
      public void onItemClick(View view, int position) {
        // 防止双击操作
        if (BtnDBClickUtil.isFastDoubleClick()) {
          return;
        }
        // getLayoutPosition gives -1 (RecyclerView.NO_POSITION) for a holder not yet laid out, and
        // that case falls back to the first second-level entry.
        if (position == -1) {
          SELECTPOSITION_MENU = 0;
        } else {
          SELECTPOSITION_MENU = position;
        }
        mRecyclerViewMenuApter.notifyDataSetChanged();
        selTypeLevelTwo(); //选择了二级分类
      }

      @Override
      public void onItemLongClick(View view, int position) {
      }
    });
    // 创建商品
    contentAdapter = new BaseListAdapter<BasMaterielData>(getActivity());
    // Rows are built by onGetView, which merges each material with its cart entry.
    contentAdapter.setOnGetView(onGetView);
    m_list_content.setAdapter(contentAdapter);
    tv_spts = (TextView) root.findViewById(R.id.tv_spts); //商品数量
    btn_submit = root.findViewById(R.id.btn_submit);
    btn_submit.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // 防止双击操作
        if (BtnDBClickUtil.isFastDoubleClick()) {
          return;
        }
        goOrder();
      }
    });
    // A local that shadows the tvKey field but finds the same view.
    TextView tvKey = (TextView) root.findViewById(R.id.tvKey);
    tvKey.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        MaterSearchMain subPage = new MaterSearchMain();
        Bundle bd = new Bundle();
        // The search page gets the cart and hands back an updated one under request code 816,
        // handled in onActivityResult.
        bd.putSerializable("mBuyData", mBuyData);
        bd.putInt("moduleIndex", 0);
        openPageForResult(subPage, bd, 816);
      }
    });
    // Shows the totals of a pre-filled cart at once, before any category or goods load.
    freshBarPrice();
    initData();
  }

  private void initData() {
    // Runs synchronously against the local database first, so mTypeIdList and mParentIdList are
    // filled before the server callback filters categories with them.
    getMaterByType();
    String url = DMSGlobalService.getAPIPageDownload(manageActivity);
    // The request asks for a single table, "Down_Bas_Customer_Salemanid", filtered by the
    // customer's id.
    BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
            new TableModel("Down_Bas_Customer_Salemanid").addParams("Customerid", customer.CustomerID),
    });
    GsonBuilder gb = new GsonBuilder();
    String strModel = gb.create().toJson(baseReqModel);
    Log.i("ok", "body:" + strModel);
    // Work happens in processing; doInBackground is empty, and execute's string argument is an
    // empty placeholder.
    DMSAsynTask.create(getActivity()).addLoginComm().setParameter(url).setParameterBody(strModel).setCallback(new DMSAsynTask.Callback() {
      @Override
      public void doInBackground(DataResult result) {
      }

      @Override
      public void processing(DataResult result) {
        // Three checks in turn: the transport result, result2 and the response model's own flag.
        // Any failure shows a toast and leaves the category lists empty.
        if (result.isResult()) {
          Type type = new TypeToken<BaseResModel<BaseModel>>() {
          }.getType();
          DMSGlobalService.jsonToObj(result, type);
          BaseResModel<BaseModel> mResModel = (BaseResModel<BaseModel>) result.getDatas();
          if (result.isResult2()) { //成功
            if (mResModel.isResult()) {
              BaseModel data = mResModel.getData();
              List<UserOfCustModel> down_Bas_Customer_Salemanid = data.getDown_Bas_Customer_Salemanid();
              // Built only for a non-empty list; otherwise userValues keeps its previous value,
              // null on first load.
              if (down_Bas_Customer_Salemanid != null && down_Bas_Customer_Salemanid.size() > 0) {
                userValues = new ArrayList<>();
                for (int i = 0; i < down_Bas_Customer_Salemanid.size(); i++) {
                  UserOfCustModel user = down_Bas_Customer_Salemanid.get(i);
                  BaseValue values = new BaseValue();
                  values.name = user.Name;
                  values.id = user.UserID;
                  userValues.add(values);
                }
              }
              // First-level categories are those with an empty ParentID whose id is in
              // mParentIdList, so only parents of a second-level type with sellable goods appear.
              mListClassData.clear();
              List<BasMaterTypeData> mListClassDatas = loadBasMaterTypeData("");//ParentID为空（一级分类）
              if (mListClassDatas != null && mListClassDatas.size() > 0) {
                for (int i = 0; i < mListClassDatas.size(); i++) {
                  BasMaterTypeData baseData = mListClassDatas.get(i);
                  if (mParentIdList.contains(baseData.MaterTypeID)) {
                    mListClassData.add(baseData);
                  }
                }
              }
              for (int i = 0; i < mListClassData.size(); i++) {
                UtilMenTen.testLog(mListClassData.get(i).MaterTypeName);
              }
              mRecyclerViewClassApter.notifyDataSetChanged();
              // Uses the current SELECTPOSITION_SUBCLASS, 0 on first load, to fill the
              // second-level list and the goods.
              selTypeLevelOne(); //选择了一级分类
            } else {
              String sMsg = mResModel.getErrorMsg();
              DialogUtil.showToast(sMsg);
            }
          } else {
            DialogUtil.showToast(result.getInfo());
          }
        } else {
          DialogUtil.showToast(result.getInfo());
        }
      }
    }).execute("");
  }

  // 选择了一级分类
  private void selTypeLevelOne() {
    // Resetting here also keeps the index valid for selTypeLevelTwo, since the new second-level
    // list may be shorter than the previous one.
    SELECTPOSITION_MENU = 0; //设置二级分类默认显示第一条
    m_list_menu.setVisibility(View.VISIBLE);//显示二级分类
    mListMenuData.clear();
    // With no first-level categories the second-level list stays empty, and selTypeLevelTwo then
    // shows the empty placeholder.
    if (mListClassData.size() > 0) {
      // SELECTPOSITION_SUBCLASS must be within mListClassData; it is only set from taps on that
      // list or left at 0.
      List<BasMaterTypeData> mListMenuDatas = loadBasMaterTypeData(mListClassData.get(SELECTPOSITION_SUBCLASS).MaterTypeID);//ParentID为MaterTypeID（二级分类）
      if (mListMenuDatas != null && mListMenuDatas.size() > 0) {
        for (int i = 0; i < mListMenuDatas.size(); i++) {
          BasMaterTypeData baseData = mListMenuDatas.get(i);
          // Keeps only the children of the selected category that have sellable goods, the same
          // filter getMaterByType built.
          if (mTypeIdList.contains(baseData.MaterTypeID)) {
            mListMenuData.add(baseData);
          }
        }
      }
    }
    mRecyclerViewMenuApter.notifyDataSetChanged();
    selTypeLevelTwo(); //选择了二级分类
  }

  // 选择了二级分类
  private void selTypeLevelTwo() {
    // Reloads the goods for the selected second-level category from the local table, replacing
    // mListContentData in place.
    mListContentData.clear();
    DBUtil db = TrSetData.getDbUser();
    String userInput = tvKey.getText().toString(); //用户输入的关键字
    if (mListMenuData.size() > 0) {
      BasMaterTypeData selBasMaterTypeData = mListMenuData.get(SELECTPOSITION_MENU);
      String sql = "select * from Bas_Materiel where MaterTypeID=? and SalesCategoryID in(11,22)";
      String[] args;
      // With a keyword such as "ab", the pattern "%ab%" is matched against name, code and pinyin
      // code; the args hold the type id first, then the pattern three times, matching the
      // placeholder order.
      if (userInput != null && userInput.length() > 0) {
        sql += " and ( MaterName like ? or MaterCode like ?  or PinyinCode like ? )";
        String like = "%" + userInput + "%";
        args = new String[]{StrUtil.nullToStr(selBasMaterTypeData.MaterTypeID), like, like, like};
      } else {
        args = new String[]{StrUtil.nullToStr(selBasMaterTypeData.MaterTypeID)};
      }
      List<BasMaterielData> mListMaterielData = BasMaterielData.getListData(db.getRawSql(sql, args));
      mListContentData.addAll(mListMaterielData);
    }
    // Shows the no-goods image both when there is no second-level category and when the query
    // finds nothing.
    if (mListContentData.size() == 0) {
      empty_view.setVisibility(View.VISIBLE);
      ((ImageView) empty_view.findViewById(R.id.ivEmpty)).setImageResource(R.drawable.wushangping);
    } else {
      empty_view.setVisibility(View.GONE);
    }
    // The adapter gets this same list instance, so row positions from clicks index into
    // mListContentData.
    contentAdapter.setDatas(mListContentData);
  }

  private void getMaterByType() {
    // Builds the two filter lists in three passes: every level-2 type id, then those with at least
    // one material in the sales categories, then the ParentID of each kept type. With T1 and T2
    // under P1, T3 under P2 and goods only in T1 and T3, mTypeIdList becomes [T1, T3] and
    // mParentIdList becomes [P1, P2].
    DBUtil db = TrSetData.getDbUser();
    String typeSql = "select * from Bas_MaterType where Level=2";
    Cursor typeCur = db.getRawSql(typeSql, null);
    List<String> typeIds = new ArrayList<String>();
    // A null cursor or zero rows adds nothing; each cursor is closed once read.
    if (typeCur != null) {
      if (typeCur.getCount() > 0) {
        // The count check comes first because the do-while reads a row before moving, which needs
        // at least one row.
        typeCur.moveToFirst();
        do {
          String idStr = typeCur.getString(typeCur.getColumnIndex("MaterTypeID"));
          typeIds.add(idStr);
        } while (typeCur.moveToNext());
      }
      typeCur.close();
    }
    if (typeIds.size() > 0) {
      for (int i = 0; i < typeIds.size(); i++) {
        String ids = typeIds.get(i);
        // "distinct" with an equality filter yields at most one row, so each kept type id is added
        // once per occurrence in typeIds.
        String materType = "select distinct MaterTypeID from Bas_Materiel where MaterTypeID=? and SalesCategoryID in(11,22)";
        Cursor idCur = db.getRawSql(materType, new String[]{ids});
        if (idCur != null) {
          if (idCur.getCount() > 0) {
            idCur.moveToFirst();
            do {
              String typeId = idCur.getString(idCur.getColumnIndex("MaterTypeID"));
              mTypeIdList.add(typeId);
            } while (idCur.moveToNext());
          }
          idCur.close();
        }
      }
    }
    if (mTypeIdList != null) {
      for (int i = 0; i < mTypeIdList.size(); i++) {
        String typeId = mTypeIdList.get(i);
        String parentSql = "select * from Bas_MaterType where MaterTypeID=?";
        Cursor parentCur = db.getRawSql(parentSql, new String[]{typeId});
        if (parentCur != null) {
          if (parentCur.getCount() > 0) {
            parentCur.moveToFirst();
            do {
              String parentId = parentCur.getString(parentCur.getColumnIndex("ParentID"));
              // Parents can repeat when two kept types share one, which only affects list size
              // since the list is used through contains.
              mParentIdList.add(parentId);
            } while (parentCur.moveToNext());
          }
          parentCur.close();
        }
      }
    }
  }

  /**
   * 传入父级id
   */
  private List<BasMaterTypeData> loadBasMaterTypeData(String parentId) {
    // Returns the types whose ParentID equals parentId; pass "" for first-level types. parentId
    // must not be null, since equals is called on it.
    DBUtil db = TrSetData.getDbUser();
    List<BasMaterTypeData> mListMaterTypeData = new ArrayList<BasMaterTypeData>();
    String sql = "select * from Bas_MaterType where ParentID=?";
    List<BasMaterTypeData> mListMaterTypeDatas = BasMaterTypeData.getListData(db.getRawSql(sql, new String[]{StrUtil.nullToStr(parentId)}));
    for (BasMaterTypeData basMaterTypeDataTemp : mListMaterTypeDatas) {
      // The Java check repeats the SQL condition against the field mapped by getListData.
      if (parentId.equals(basMaterTypeDataTemp.ParentID)) {
        mListMaterTypeData.add(basMaterTypeDataTemp);
      }
    }
    return mListMaterTypeData;
  }

  /**
   * 刷新顶部栏价格等信息
   */
  private void freshBarPrice() {
    // Totals are summed as BigDecimal. A cart with 4 units at 2.5 and 1 unit at 10 shows 5 units
    // and a total of 2.5×4 + 10×1 = 20.
    BigDecimal totalGoodNum = new BigDecimal("0"); //商品数量
    BigDecimal totalPrice = new BigDecimal("0.00"); //总额
    // Dereferences mBuyData directly, so it must be non-null here.
    for (BasMaterielData buyData : mBuyData.values()) { //加和
      BigDecimal buyPrice = StrUtil.nullToBigDecimal(buyData.yhPrice); //优惠单价
      BigDecimal loc_buy = StrUtil.nullToBigDecimal(buyData.loc_buy);
      totalGoodNum = totalGoodNum.add(loc_buy);
      totalPrice = totalPrice.add(buyPrice.multiply(loc_buy));
    }
    // intValue drops any fractional part of the summed quantity.
    tv_spts.setText(totalGoodNum.intValue() + "");
    if (mBuyData != null) {
      tvMaterType.setText(StrUtil.nullToStr(mBuyData.size())); //所有不重复商品
    } else {
      tvMaterType.setText(StrUtil.nullToStr(0));
    }
    tvTotalAmount.setText("¥" + StrUtil.nullToStr(totalPrice));
  }

  private BaseListAdapter.OnGetView<BasMaterielData> onGetView = new BaseListAdapter.OnGetView<BasMaterielData>() {
    // Binds one goods row. Rows are recycled, so setPos records the current position and every
    // listener reads it when it fires, not when it is created.
    public View onGetView(Context context, final int position, BasMaterielData listData, View convertView) {
      ContentViewHolder holder = null;
      if (convertView == null) {
        convertView = View.inflate(getActivity(), R.layout.mater_select_item, null);
        holder = new ContentViewHolder(convertView);
        convertView.setTag(holder);
      } else {
        holder = (ContentViewHolder) convertView.getTag();
      }
      holder.setPos(position);
      // LineType is fixed before the cart key is built so the key matches the one
      // refMaterielBuyNum uses.
      listData.LineType = 11;
      holder.tvMaterName.setText(listData.MaterName);
      holder.tvMaterCode.setText(StrUtil.nullToStr(listData.MaterCode));
      holder.tvMaterGg.setText("1x" + StrUtil.formatDoubleStr(listData.ConFactor, "0"));
      //动态显示价格
      int loc_buy = 0;
      // When the item is in the cart, the row copies its unit choice, modified flag and discounted
      // price so the row shows the cart's state.
      BasMaterielData buyData = mBuyData.get(listData.MaterID + listData.LineType);
      if (buyData != null) {
        loc_buy = StrUtil.nullToInt(buyData.loc_buy);
        listData.isSmall = buyData.isSmall;
        listData.isModify = buyData.isModify;
        listData.yhPrice = mBuyData.get(listData.MaterID + listData.LineType).yhPrice;
      }
      // On a recycled row this fires the watcher added earlier. pos was already updated, so it
      // writes the same quantity back to the same item and refreshes the totals.
      holder.etNum.setText(StrUtil.nullToStr(loc_buy));
      // A struck-through original price appears only when the discounted price differs from the
      // unit price. SalePrice 12 and yhPrice 10 show "¥12.00" struck through and "¥10.00" as
      // current.
      if (listData.yhPrice != null) {//有优惠价
        Double salePrice = listData.isSmall == 1 ? listData.SmallPrice : listData.SalePrice;
        if (listData.yhPrice.doubleValue() != salePrice.doubleValue()) {
          holder.tvOringinPrice.setVisibility(View.VISIBLE);
          holder.tvOringinPrice.setText("¥" + StrUtil.formatDoubleStr(listData.isSmall == 1 ? listData.SmallPrice : listData.SalePrice, "0.00"));
          holder.tvOringinPrice.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
          holder.tvOringinPrice.setVisibility(View.GONE);
        }
        holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(listData.yhPrice, "0.00"));
      } else {//无优惠价
        holder.tvOringinPrice.setVisibility(View.GONE);
        if (listData.isSmall == 1) {
          holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(listData.SmallPrice, "0.00"));
        } else {
          holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(listData.SalePrice, "0.00"));
        }
      }
      //单位切换
      if (listData.isSmall == 1) { //小
        holder.tvSmallLabel.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_blue));
        holder.tvSmallLabel.setTextColor(getResources().getColor(R.color.white));
        holder.tvBaseLabel.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_gray));
        holder.tvBaseLabel.setTextColor(getResources().getColor(R.color.color_text_sub));
      } else {//大
        holder.tvBaseLabel.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_blue));
        holder.tvBaseLabel.setTextColor(getResources().getColor(R.color.white));
        holder.tvSmallLabel.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_gray));
        holder.tvSmallLabel.setTextColor(getResources().getColor(R.color.color_text_sub));
      }
      // A final copy the anonymous listeners can capture; it still reads the position at click
      // time.
      final ContentViewHolder finalHolder = holder;
      // Switches to the base unit. The row always gets the flags; a cart entry also takes
      // SalePrice as its price and base price.
      holder.tvBaseLabel.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          int pos = finalHolder.getPos();
          BasMaterielData listData = mListContentData.get(pos);
          listData.isModify = false;
          listData.isSmall = 0;
          if (mBuyData != null && mBuyData.containsKey(listData.MaterID + listData.LineType)) {
            BasMaterielData buyData = mBuyData.get(listData.MaterID + listData.LineType);
            buyData.isModify = false;
            buyData.isSmall = 0;
            buyData.yhPrice = buyData.SalePrice;
            buyData.mBasPrice = buyData.yhPrice;
            // Takes the row's price from before this click, since listData.yhPrice is overwritten
            // on the next line.
            buyData.mSmalPrice = listData.yhPrice;
            listData.yhPrice = buyData.yhPrice;
            listData.mBasPrice = buyData.mBasPrice;
            listData.mSmalPrice = buyData.mSmalPrice;
          }
          contentAdapter.notifyDataSetChanged();
        }
      });
      // Switches to the small unit; only a cart entry gets a new price.
      holder.tvSmallLabel.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          int pos = finalHolder.getPos();
          BasMaterielData listData = mListContentData.get(pos);
          listData.isModify = false;
          listData.isSmall = 1;
          if (mBuyData != null && mBuyData.containsKey(listData.MaterID + listData.LineType)) {
            BasMaterielData buyData = mBuyData.get(listData.MaterID + listData.LineType);
            buyData.isModify = false;
            buyData.isSmall = 1;//小单位
            // Price per small unit is SalePrice divided by ConFactor, rounded half-up to 6 places:
            // SalePrice 12 with ConFactor 24 gives 0.5, and mBasPrice becomes 0.5 × 24 = 12. A
            // ConFactor of zero makes the divide throw ArithmeticException.
            buyData.yhPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(buyData.SalePrice).divide(StrUtil.nullToBigDecimal(listData.ConFactor), 6, BigDecimal.ROUND_HALF_UP));
            buyData.mBasPrice = buyData.yhPrice * listData.ConFactor;
            buyData.mSmalPrice = buyData.yhPrice;
            listData.yhPrice = buyData.yhPrice;
            listData.mBasPrice = buyData.mBasPrice;
            listData.mSmalPrice = buyData.mSmalPrice;
          }
          contentAdapter.notifyDataSetChanged();
        }
      });
      // Loads the thumbnail and shows R.drawable.goods as the placeholder.
      DMSImg.create().loadImage(manageActivity, holder.ivMaterIcon, R.drawable.goods, DMSImg.getImgUrlPath(), listData.ThumbnailMaterPhotoURL);
      setOnListtener(holder, position);
      return convertView;
    }

    // Attaches the row's input handlers. The text watcher is added once per EditText and
    // remembered under R.id.textWatch so recycled rows don't stack watchers; the other listeners
    // are replaced on each bind.
    protected void setOnListtener(final ContentViewHolder holder, final int position) {
      if (holder.etNum.getTag(R.id.textWatch) == null) {//增加文本改变监听
        TextWatcher watcher = new TextWatcher() {
          @Override
          public void beforeTextChanged(CharSequence s, int start, int count, int after) {
          }

          @Override
          public void onTextChanged(CharSequence s, int start, int before, int count) {
          }

          @Override
          public void afterTextChanged(Editable s) {
            int pos = holder.getPos();
            // Typed text sets the quantity directly (isAdd false) for the item at the holder's
            // current position.
            int loc_buy = StrUtil.nullToInt(s.toString());
            final BasMaterielData listData = mListContentData.get(pos);
            refMaterielBuyNum(mBuyData, listData, loc_buy, false);
            // Both category adapters rebind so their per-category badges recount the cart.
            mRecyclerViewClassApter.notifyDataSetChanged();
            mRecyclerViewMenuApter.notifyDataSetChanged();
            freshBarPrice();
          }
        };
        holder.etNum.addTextChangedListener(watcher);
        holder.etNum.setTag(R.id.textWatch, watcher);
      }
      //数量输入框的回车事件
      holder.etNum.setSelectAllOnFocus(true);
      holder.etNum.setImeOptions(EditorInfo.IME_ACTION_NEXT);
      holder.etNum.setOnEditorActionListener(new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
          if (actionId == EditorInfo.IME_ACTION_NEXT) {
            // If the row is at or below the last visible one and isn't the final item, the list
            // scrolls one row and after 200 ms focuses the next EditText below. Returning true
            // consumes the action; otherwise false leaves the default Next handling.
            if (position >= m_list_content.getLastVisiblePosition() && position != mListContentData.size() - 1) {
              m_list_content.smoothScrollToPosition(position + 1);
              //列表滚动后再让下一个输入框获取焦点
              m_list_content.postDelayed(new Runnable() {
                @Override
                public void run() {
                  View nextView = holder.etNum.focusSearch(View.FOCUS_DOWN);
                  if (nextView != null && nextView instanceof EditText) {
                    ((EditText) nextView).requestFocus();
                  }
                }
              }, 200);
              return true;
            }
          }
          return false;
        }
      });
      // Tags the box with its MaterID so the focus listener can tell items apart.
      String materID = mListContentData.get(holder.getPos()).MaterID;
      holder.etNum.setTag(R.id.MaterID, materID);
      holder.etNum.setOnFocusChangeListener(onFocusChangeListener);
      // Opens the detail page with this row and the cart; its result comes back under request code
      // 619.
      holder.ivMaterIcon.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          CgSpxqMain subSub = new CgSpxqMain();
          Bundle bd = new Bundle();
          int pos = holder.getPos();
          BasMaterielData listData = mListContentData.get(pos);
          bd.putSerializable("oneData", listData);
          bd.putSerializable("objs", mBuyData);
          bd.putInt("txtTop", 1);
          openPageForResult(subSub, bd, 619);
        }
      });
      // Adds one through isAdd true. Writing the count back fires the watcher, which stores the
      // same value again with isAdd false.
      holder.ivJia.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          int pos = holder.getPos();
          final BasMaterielData listData = mListContentData.get(pos);
          refMaterielBuyNum(mBuyData, listData, 1, true);
          mRecyclerViewClassApter.notifyDataSetChanged();
          mRecyclerViewMenuApter.notifyDataSetChanged();
          holder.etNum.setText(listData.loc_buy + "");
          freshBarPrice();
        }
      });
      // Removes one. At zero or below the entry leaves the cart, and the box shows the count
      // clamped to 0.
      holder.ivJian.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          int pos = holder.getPos();
          final BasMaterielData listData = mListContentData.get(pos);
          refMaterielBuyNum(mBuyData, listData, -1, true);
          mRecyclerViewClassApter.notifyDataSetChanged();
          mRecyclerViewMenuApter.notifyDataSetChanged();
          holder.etNum.setText(listData.loc_buy + "");
          freshBarPrice();
        }
      });
    }
  };

  /**
   * Caches a goods row's views; pos is the adapter position from the last bind.
   */
  public class ContentViewHolder {
    private int pos;
    private TextView tvMaterName;
    private TextView tvMaterCode;
    private TextView tvMaterGg;
    private LinearLayout llStock;
    private TextView tvBaseNum;
    private TextView tvBaseUnit;
    private TextView tvSmallNum;
    private TextView tvSmallUnit;
    private ImageView ivMaterIcon;
    private ImageView ivMaterProm;
    private TextView tvCurrPrice;
    private TextView tvOringinPrice;  //原价
    private ImageView ivJian;
    private EditText etNum;
    private ImageView ivJia;
    private TextView tvBaseLabel;
    private TextView tvSmallLabel;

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

    public int getPos() {
      return pos;
    }

    public void setPos(int pos) {
      this.pos = pos;
    }
  }

  /**
   * 更新商品购买数量
   */
  public void refMaterielBuyNum(HashMap<String, BasMaterielData> mBuyData, BasMaterielData listData, int loc_buy, boolean isAdd) {
    // Updates the cart for one row. Without a cart entry the row object itself becomes the entry,
    // so both share state.
    BasMaterielData buyData = mBuyData.get(listData.MaterID + listData.LineType);
    if (buyData == null) {
      buyData = listData;
    }
    // Price choice: a price edited by the user is kept, otherwise SmallPrice or SalePrice by the
    // chosen unit.
    if (listData.isModify) {//修改了价格
      buyData.yhPrice = listData.yhPrice;
    } else {
      if (listData.isSmall == 1) {
        buyData.yhPrice = listData.SmallPrice;
      } else {
        buyData.yhPrice = listData.SalePrice;
      }
    }
    buyData.isModify = listData.isModify;
    // isAdd adds a delta, otherwise the value replaces the quantity: a cart count of 3 becomes 4
    // with +1, or 7 when "7" is typed.
    if (isAdd) {
      buyData.loc_buy = (StrUtil.nullToInt(buyData.loc_buy) + loc_buy);
    } else {
      buyData.loc_buy = loc_buy;
    }
    // Copied before the clamp. For a row not in the cart (the same object as buyData) at 0, minus
    // sets -1 here, then the clamp resets both to 0 and the remove finds nothing.
    listData.loc_buy = buyData.loc_buy;
    if (buyData.loc_buy <= 0) {
      buyData.loc_buy = 0;
      mBuyData.remove(listData.MaterID + listData.LineType);
    } else {
      mBuyData.put(listData.MaterID + listData.LineType, buyData);
    }
  }

  private void goOrder() {
    // An empty cart shows a toast and stays on the page.
    if (mBuyData.size() == 0) {
      DialogUtil.showToast(getString(R.string.tips_qxzsp));
      return;
    }
    // 进行确定跳转
    DgOrderConfirm subPage = new DgOrderConfirm();
    Bundle bd = new Bundle();
    bd.putSerializable("customer", customer);
    bd.putSerializable("objs", mBuyData);
    bd.putSerializable("giftData", mGiftData);
    // Nullable strings are sent as empty strings, except orderId, which is passed as it is.
    bd.putString("dgName", StrUtil.nullToStr(dgNameStr));
    bd.putString("startDate", StrUtil.nullToStr(startDateStr));
    bd.putString("endDate", StrUtil.nullToStr(endDateStr));
    bd.putBoolean("isValid", isValid);
    bd.putBoolean("isUseDisc", isUseDisc);
    bd.putString("remark", StrUtil.nullToStr(remarkStr));
    bd.putString("salemanId", StrUtil.nullToStr(salemanId));
    bd.putString("salemanName", StrUtil.nullToStr(salemanName));
    bd.putString("orderId", orderId);
    // userValues may be null; when set it is the ArrayList built in initData or the list returned
    // by the confirm page.
    bd.putSerializable("userValues", (Serializable) userValues);
    openPageForResult(subPage, bd, 1);
  }

  /**
   * (二级)
   */
  public class RecyclerViewMenuAdapter extends RecyclerView.Adapter<RecyclerViewMenuAdapter.ViewHolder> {
    /**
     * Second-level list. It reads mListMenuData live, and each row's badge sums cart quantities
     * whose MaterTypeID equals the row's type.
     */
    private LayoutInflater mLayoutInflater;
    private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener;

    public void setOnItemClickListener(OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener) {
      this.mOnRecyclerViewItemClickListener = mOnRecyclerViewItemClickListener;
    }

    public RecyclerViewMenuAdapter(Context context) {
      mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view = mLayoutInflater.inflate(R.layout.mater_menu_item, parent, false);
      ViewHolder mViewHolder = new ViewHolder(view);
      return mViewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
      BasMaterTypeData basMaterTypeData = mListMenuData.get(position);
      holder.tvName.setText(basMaterTypeData.MaterTypeName);
      int buyNum = 0; //场景-开单商品-数量
      if (mBuyData != null && mBuyData.size() > 0) {
        for (BasMaterielData buyData : mBuyData.values()) {
          // Every cart entry needs a non-null MaterTypeID, since equals is called on it.
          if (buyData.MaterTypeID.equals(basMaterTypeData.MaterTypeID)) {
            if (buyData.loc_buy > 0) {
              buyNum += buyData.loc_buy;
            }
          }
        }
      }
      if (buyNum > 0) {
        holder.tvBuyType.setVisibility(View.VISIBLE);
        holder.tvBuyType.setText(buyNum + "");
      } else {
        holder.tvBuyType.setVisibility(View.INVISIBLE);
      }
      //修改文字粗细步骤1
      TextPaint tp = holder.tvName.getPaint();
      // Compares the holder's layout position with SELECTPOSITION_MENU to pick the highlighted
      // style.
      if (holder.getLayoutPosition() == SELECTPOSITION_MENU) {
        holder.llType.setBackgroundColor(getResources().getColor(R.color.white));
        holder.lineView.setVisibility(View.VISIBLE);
        holder.tvName.setTextColor(getResources().getColor(R.color.top_bg_color));
        //修改文字粗细步骤2:加粗
        tp.setFakeBoldText(true);
      } else {
        holder.llType.setBackgroundColor(getResources().getColor(R.color.colorBg));
        holder.lineView.setVisibility(View.INVISIBLE);
        holder.tvName.setTextColor(getResources().getColor(R.color.color_text_main));
        //修改文字粗细步骤2：取消加粗
        tp.setFakeBoldText(false);
      }
      // Click listeners are recreated on each bind and only when a listener has been set.
      setOnListtener(holder);
    }

    protected void setOnListtener(final RecyclerView.ViewHolder holder) {
      if (mOnRecyclerViewItemClickListener != null) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // The position is read at click time and may be -1; the menu click handler in initView
            // maps that to 0.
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
      return mListMenuData.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
      LinearLayout llType;
      View lineView;
      TextView tvName;
      TextView tvBuyType; //分类下的购买商品数量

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
   * (一级)
   */
  public class RecyclerViewClassAdapter extends RecyclerView.Adapter<RecyclerViewClassAdapter.ViewHolder> {
    /**
     * First-level list, read live from mListClassData. Each row's badge sums cart quantities whose
     * PMaterTypeID equals the row's type.
     */
    private LayoutInflater mLayoutInflater;
    private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener;

    public void setOnItemClickListener(OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener) {
      this.mOnRecyclerViewItemClickListener = mOnRecyclerViewItemClickListener;
    }

    public RecyclerViewClassAdapter(Context context) {
      mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view = mLayoutInflater.inflate(R.layout.mater_class_item, parent, false);
      ViewHolder mViewHolder = new ViewHolder(view);
      return mViewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
      BasMaterTypeData basMaterTypeData = mListClassData.get(position);
      int buyNum = 0; //场景-开单商品-数量
      if (mBuyData != null && mBuyData.size() > 0) {
        for (BasMaterielData buyData : mBuyData.values()) {
          // Every cart entry needs a non-null PMaterTypeID, since equals is called on it.
          if (buyData.PMaterTypeID.equals(basMaterTypeData.MaterTypeID)) {
            if (buyData.loc_buy > 0) {
              buyNum += buyData.loc_buy;
            }
          }
        }
      }
      if (buyNum > 0) {
        holder.tvBuyType.setVisibility(View.VISIBLE);
        holder.tvBuyType.setText(buyNum + "");
      } else {
        holder.tvBuyType.setVisibility(View.INVISIBLE);
      }
      holder.tvName.setText(basMaterTypeData.MaterTypeName);
      //修改文字粗细步骤1
      TextPaint tp = holder.tvName.getPaint();
      // Compares the holder's layout position with SELECTPOSITION_SUBCLASS to pick the highlighted
      // style.
      if (holder.getLayoutPosition() == SELECTPOSITION_SUBCLASS) {
        holder.tvName.setTextColor(getResources().getColor(R.color.top_bg_color));
        holder.lineView.setVisibility(View.VISIBLE);
        //修改文字粗细步骤2：加粗
        tp.setFakeBoldText(true);
      } else {
        holder.tvName.setTextColor(getResources().getColor(R.color.color_text_sub));
        holder.lineView.setVisibility(View.INVISIBLE);
        //修改文字粗细步骤2：取消加粗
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
      return mListClassData.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
      private View lineView;
      private TextView tvName;
      private TextView tvBuyType; //分类下的购买商品数量

      public ViewHolder(View view) {
        super(view);
        lineView = view.findViewById(R.id.lineView);
        tvName = (TextView) view.findViewById(R.id.tvName);
        tvBuyType = (TextView) view.findViewById(R.id.tvBuyType);
      }
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Request code 1 is the confirm page and replaces the cart and every order field it returns;
    // 619 (detail) and 816 (search) replace only the cart. After each, all three lists and the
    // totals refresh from the new map.
    if (requestCode == 1 && resultCode == Activity.RESULT_OK) {//页面刷新
      mBuyData = (HashMap<String, BasMaterielData>) data.getSerializableExtra("objs");
      mGiftData = (HashMap<String, BasMaterielData>) data.getSerializableExtra("giftData");
      dgNameStr = data.getStringExtra("dgName");
      startDateStr = data.getStringExtra("startDate");
      endDateStr = data.getStringExtra("endDate");
      isValid = data.getBooleanExtra("isValid", false);
      // Defaults to false here, unlike the argument read in onCreateView, which defaults to
      // isAllowAPPCancelDis.
      isUseDisc = data.getBooleanExtra("isUseDisc", false);
      remarkStr = data.getStringExtra("remark");
      salemanId = data.getStringExtra("salemanId");
      salemanName = data.getStringExtra("salemanName");
      // A missing extra leaves userValues null.
      userValues = (List<BaseValue>) data.getSerializableExtra("userValues");
      mRecyclerViewClassApter.notifyDataSetChanged();
      mRecyclerViewMenuApter.notifyDataSetChanged();
      contentAdapter.notifyDataSetChanged();
      freshBarPrice();
    } else if (requestCode == 619 && resultCode == Activity.RESULT_OK) {//页面刷新
      mBuyData = (HashMap<String, BasMaterielData>) data.getSerializableExtra("objs");
      mRecyclerViewClassApter.notifyDataSetChanged();
      mRecyclerViewMenuApter.notifyDataSetChanged();
      contentAdapter.notifyDataSetChanged();
      freshBarPrice();
    } else if (requestCode == 816 && resultCode == Activity.RESULT_OK) {//页面刷新
      mBuyData = (HashMap<String, BasMaterielData>) data.getSerializableExtra("objs");
      mRecyclerViewClassApter.notifyDataSetChanged();
      mRecyclerViewMenuApter.notifyDataSetChanged();
      contentAdapter.notifyDataSetChanged();
      freshBarPrice();
    } else if (resultCode == 100) {
      finishFragmentWhitReslut(100, null);
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  /**
   * MaterID of the quantity box that last gained focus.
   */
  private String lastFocusId = null; //上一次点击的条目id

  /**
   * Explicitly selects all text only when focus moves to a different item than last time; untagged
   * boxes are ignored. Focusing A then B selects both; focusing B again skips this step.
   */
  private View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
      if (hasFocus) {
        if (v instanceof EditText) {
          String id = StrUtil.nullToStr(v.getTag(R.id.MaterID));
          if (TextUtils.isEmpty(id)) {
            return;
          }
          if (TextUtils.isEmpty(lastFocusId) || (!lastFocusId.equals(id))) {
            ((EditText) v).setSelectAllOnFocus(true);
            ((EditText) v).selectAll();
            lastFocusId = id;
          }
        }
      }
    }
  };
}
