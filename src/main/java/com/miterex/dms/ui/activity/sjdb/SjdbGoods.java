/*
 * Lets the user pick goods, with quantities, to transfer out of one warehouse (exCk) into another
 * (inCk). onCreateView reads the header values and any existing cart from the arguments. initData
 * then sends one request for the out-warehouse stock and its recent transfer materials, and uses
 * the local Bas_Materiel and Bas_MaterType tables to build three lists: a horizontal first-level
 * category strip, a vertical second-level menu, and the goods rows limited to stocked materials.
 * The three adapters read these shared lists and the mBuyData cart, keyed by MaterID+LineType.
 * Picking a first-level item runs selTypeLevelOne, which then calls selTypeLevelTwo; plus, minus
 * and typed quantities update the cart through refMaterielBuyNum and then freshBarPrice. Submit
 * forwards the cart to SjdbConfirm, and results from that page or from search replace the cart.
 */
package com.miterex.dms.ui.activity.sjdb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.BasMaterTypeData;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.activity.cggl.CgSpxqMain;
import com.miterex.dms.ui.activity.visit.MaterSearchMain;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.ui.widget.OnRecyclerViewItemClickListener;
import com.miterex.dms.ui.widget.RecyclerLinearLayoutManager;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.Utils;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.BtnDBClickUtil;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.StrUtil;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 *  调拨选择商品页面
 */
public class SjdbGoods extends BaseFragment {

  /**
   * Tapping it opens the search page instead of taking input here; any text it holds is read by
   * selTypeLevelTwo as a keyword filter.
   */
  private TextView tvKey;//输入关键字
  private RecyclerView left_list_class;//一级分类列表
  private RecyclerViewClassAdapter mRecyclerViewClassApter = null;
  /**
   * First-level categories shown in the strip, in order. When zjdbData is non-empty, the first
   * entry is a synthetic one with an empty MaterTypeID.
   */
  protected List<BasMaterTypeData> mListClassData = new ArrayList<BasMaterTypeData>();///所有的一级分类数据

  private RecyclerView m_list_menu;//菜单
  private RecyclerViewMenuAdapter mRecyclerViewMenuApter = null;
  /**
   * Children of the selected first-level category, keeping only those in mTypeIdList, i.e.
   * second-level types that have stock.
   */
  protected List<BasMaterTypeData> mListMenuData = new ArrayList<BasMaterTypeData>();//二级分类数据

  /**
   * Index into mListClassData of the highlighted chip. The class adapter compares it with each
   * holder position, and selTypeLevelOne uses it to pick the parent id.
   */
  private int SELECTPOSITION_SUBCLASS = 0;
  /**
   * Index into mListMenuData of the highlighted menu row. selTypeLevelOne resets it to 0 whenever
   * the first level changes, so it stays in range of the rebuilt list.
   */
  private int SELECTPOSITION_MENU = 0;

  private RecyclerView m_list_content;//内容
  private RecyclerViewContentAdapter mRecyclerViewContentApter = null;
  /**
   * Goods rows currently shown. selTypeLevelTwo clears and refills it, and holder layout positions
   * index into it directly.
   */
  protected List<BasMaterielData> mListContentData = new ArrayList<BasMaterielData>();//商品数据

  /**
   * Cart keyed by MaterID concatenated with LineType; loc_buy on each value is the chosen
   * quantity. Entries whose quantity drops to 0 are removed, so size() counts distinct picked
   * items. Results from the confirm and search pages replace the whole map.
   */
  protected HashMap<String, BasMaterielData> mBuyData = new HashMap<>();//购物车数据
  private TextView tvMaterType;//已选商品数量
  private TextView tv_spts;//商品总数

  /**
   * Transfer header read from the arguments, forwarded unchanged to SjdbConfirm, and overwritten
   * by that page's OK result.
   */
  private String exCk, inCk, dbDate, remark;

  private View root, empty_view;
  private View btn_submit;
  private LinearLayout llHj;

  /**
   * Rows of the out-warehouse stock response; BoxNum and BottleNum from these rows are copied onto
   * the displayed goods.
   */
  private List<BasMaterielData> stockDatas;//出库仓库存
  private List<BasMaterielData> recentDatas;//最近调拨
  /**
   * Local Bas_Materiel rows for recent materials that also appear in stockDatas; they are listed
   * when no second-level menu applies.
   */
  private List<BasMaterielData> zjdbData;//最近调拨且有库存的物料


  /**
   * Uses the runtime class's simple name as the page name.
   */
  public SjdbGoods() {
    setPageName(getClass().getSimpleName());
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The root view is built once and reused when the view is recreated. It is detached from its
    // previous parent first because a View can have only one parent.
    if (root == null) {
      root = View.inflate(manageActivity, R.layout.mater_select_common, null);
    } else {
      ViewGroup parent = (ViewGroup) root.getParent();
      if (parent != null) {
        parent.removeView(root);
      }
    }
    // Registering a listener makes root clickable, so taps on blank areas are handled here rather
    // than passing to views beneath the fragment.
    root.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

      }
    });
    setBtnBack(root);
    TextView txtTop = root.findViewById(R.id.txtTop);
    txtTop.setText(R.string.xzsp);
    exCk = getArguments().getString("exCk");
    inCk = getArguments().getString("inCk");
    dbDate = getArguments().getString("dbDate");
    remark = getArguments().getString("remark");
    // Cart handed over under "objs"; a missing value becomes an empty map so later size() and
    // get() calls have a map to work on.
    mBuyData = (HashMap<String, BasMaterielData>) getArguments().getSerializable("objs");
    if (mBuyData==null){
      mBuyData=new HashMap<>();
    }
    billId=getArguments().getString("billId");
    // Must run after the arguments are read, because initData sends exCk and inCk in its request.
    initView();
    return root;
  }

  /**
   * Binds the views and wires the three adapters and their callbacks. It ends with freshBarPrice,
   * to show counts for a cart passed in, and initData, which loads the lists asynchronously.
   */
  private void initView() {
    tvKey = root.findViewById(R.id.tvKey);
    tvKey.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The search page receives the current cart. Request code 816 is matched in
        // onActivityResult, where the returned cart replaces mBuyData.
        MaterSearchMain searchPage = new MaterSearchMain();
        Bundle bundle = new Bundle();
       bundle.putSerializable("mBuyData", mBuyData);
        bundle.putInt("moduleIndex", 12);
        openPageForResult(searchPage, bundle, 816);
      }
    });
    left_list_class = root.findViewById(R.id.left_list_class);//大分类数据
    m_list_menu = root.findViewById(R.id.m_list_menu);    //二级大分类
    m_list_content = root.findViewById(R.id.m_list_content);//商品数据
    empty_view = root.findViewById(R.id.empty);

    mRecyclerViewClassApter = new RecyclerViewClassAdapter(getActivity());
    left_list_class.setLayoutManager(new RecyclerLinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

    left_list_class.setAdapter(mRecyclerViewClassApter);//一级商品分类
    mRecyclerViewClassApter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
      @Override
      public void onItemClick(View view, int position) {
        if (!BtnDBClickUtil.isFastDoubleClick()) {
          // With more than three chips, positions 3 to count-4 are centered, the first three
          // scroll to the start and the last three to the end. For example, with count 10,
          // position 5 is centered, position 1 scrolls to 0 and position 8 scrolls to 9. With
          // three or fewer chips nothing scrolls.
          int count = mListClassData.size();
          if (count > 3) {
            if (position > 2 && position < count - 3) {
              Utils.moveToCenter(manageActivity, view, left_list_class);
            } else {
              if (position >= 0 && position < 3) {//显示在左边
                left_list_class.smoothScrollToPosition(0);
              } else {//显示在右边
                left_list_class.smoothScrollToPosition(count - 1);
              }
            }
          }
          SELECTPOSITION_SUBCLASS = position;
          // Rebinding every chip moves the highlight; selTypeLevelOne then rebuilds the menu and
          // the goods for the new choice.
          mRecyclerViewClassApter.notifyDataSetChanged();
          selTypeLevelOne();
        }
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
        if (!BtnDBClickUtil.isFastDoubleClick()) {
          // getLayoutPosition returns RecyclerView.NO_POSITION (-1) when the holder has no current
          // layout position, so that case falls back to the first menu row.
          if (position == -1) {
            SELECTPOSITION_MENU = 0;
          } else {
            SELECTPOSITION_MENU = position;
          }
          mRecyclerViewMenuApter.notifyDataSetChanged();
          selTypeLevelTwo();
        }
      }

      @Override
      public void onItemLongClick(View view, int position) {

      }
    });


    mRecyclerViewContentApter = new RecyclerViewContentAdapter(getActivity());
    m_list_content.setAdapter(mRecyclerViewContentApter);
    m_list_content.setLayoutManager(new RecyclerLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

    mRecyclerViewContentApter.setOnItemClickListener(new OnItemClickContentListener() {
      @Override
      public void onItemClick(final RecyclerViewContentAdapter.ContentViewHolder holder) {
      }

      @Override
      public void onItemLongClick(final RecyclerViewContentAdapter.ContentViewHolder holder) {
      }

      @Override
      public void onItemJiaClick(RecyclerViewContentAdapter.ContentViewHolder holder) {
        // The holder position indexes mListContentData, so the list must not change without
        // notifying the adapter.
        int mPosition = holder.getLayoutPosition();
        BasMaterielData data = mListContentData.get(mPosition);

        // Adds one to the cart quantity. The class and menu lists are rebound too because their
        // badges sum cart quantities.
        refMaterielBuyNum(mBuyData, data, 1, true);
        mRecyclerViewClassApter.notifyDataSetChanged();
        mRecyclerViewMenuApter.notifyDataSetChanged();
        mRecyclerViewContentApter.notifyItemChanged(mPosition);
        freshBarPrice();
      }

      @Override
      public void onItemJianClick(RecyclerViewContentAdapter.ContentViewHolder holder) {
        int mPosition = holder.getLayoutPosition();
        BasMaterielData data = mListContentData.get(mPosition);
        // Subtracts one; when the result is 0 or less, refMaterielBuyNum removes the item from the
        // cart.
        refMaterielBuyNum(mBuyData, data, -1, true);
        mRecyclerViewClassApter.notifyDataSetChanged();
        mRecyclerViewMenuApter.notifyDataSetChanged();
        mRecyclerViewContentApter.notifyItemChanged(mPosition);
        freshBarPrice();
      }
    });
    llHj = root.findViewById(R.id.llHj);
    // The total bar is hidden on this page; only the item count and quantity total are shown.
    llHj.setVisibility(View.GONE);
    tvMaterType = root.findViewById(R.id.tvMaterType);
    tv_spts = root.findViewById(R.id.tv_spts);
    btn_submit = root.findViewById(R.id.btn_submit);
    btn_submit.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (!BtnDBClickUtil.isFastDoubleClick()) {
          // The double-click guard keeps a fast second tap from opening the confirm page twice.
          goOrder();
        }
      }
    });
    // Shows counts for a cart passed in through the arguments before any list data has loaded.
    freshBarPrice();
    initData();
  }


  /**
   * 初始化数据
   */
  private void initData() {
    // One request carries two table queries: recent transfer materials for the exCk/inCk pair, and
    // stock detail for exCk. Both come back in the same response.
    String url = DMSGlobalService.getAPIPageDownload(manageActivity);
    TableModel tableModel1 = new TableModel("Down_DMS_WHS_BILLMateriel_ByMonth").addParams("WarehouseID", exCk)
            .addParams("WarehouseID2", inCk);
    TableModel tableModel3 = new TableModel("Down_DMS_WHS_BILL_stock_Detail").addParams("WarehouseID", exCk);
    BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{tableModel1, tableModel3});
    Gson gson = new GsonBuilder().create();
    String json = gson.toJson(baseReqModel);

    Log.i("ok", "body:" + json);
    DMSAsynTask.create(getActivity()).addLoginComm().setParameter(url)
            .setParameterBody(json).setCallback(new DMSAsynTask.Callback() {

      @Override
      public void processing(DataResult dataResult) {
        // The transport result is checked first. After parsing, a second flag from the parsed
        // result is checked, and then the body's own result flag; each failure shows its message
        // as a toast.
        if (dataResult.isResult()) {
          Type type = new TypeToken<BaseResModel<BaseModel>>() {
          }.getType();
          DMSGlobalService.jsonToObj(dataResult, type);
          BaseResModel<BaseModel> baseResModel = (BaseResModel<BaseModel>) dataResult.getDatas();
          if (!dataResult.isResult2()) {
            DialogUtil.showToast(dataResult.getInfo());
          } else if (baseResModel.isResult()) {
            stockDatas = baseResModel.getData().getDown_DMS_WHS_BILL_stock_Detail();
            recentDatas = baseResModel.getData().getDown_DMS_WHS_BILLMateriel_ByMonth();
            if (recentDatas != null && recentDatas.size() > 0) {
              zjdbData = new ArrayList<>();
              DBUtil dbUtil = TrSetData.getDbUser();
              // For each recent material, every stock row with the same MaterID adds that
              // material's local Bas_Materiel row. A MaterID that appears in two stock rows is
              // therefore added twice.
              for (BasMaterielData entry : recentDatas) {
                for (int i = 0; i < stockDatas.size(); i++) {
                  BasMaterielData stock = stockDatas.get(i);
                  if (stock.MaterID.equals(entry.MaterID)) {
                    String sql = "select * from Bas_Materiel where MaterID=?";
                    String[] param = new String[]{entry.MaterID};
                    Cursor cursor = dbUtil.getRawSql(sql, param);
                    if (cursor != null) {
                      if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        BasMaterielData data = BasMaterielData.getData(cursor);
                        zjdbData.add(data);
                      }
                      cursor.close();
                    }
                  }
                }
              }
            }
            //获取物料的二级分类
            getMaterByType();
            mListClassData.clear();
            // The synthetic first chip has an empty MaterTypeID. For it, selTypeLevelOne looks up
            // types whose ParentID is empty; if none of those is in mTypeIdList, the menu stays
            // empty and selTypeLevelTwo lists zjdbData.
            if (zjdbData != null && zjdbData.size() > 0) {
              BasMaterTypeData basMaterTypeData = new BasMaterTypeData();
              basMaterTypeData.MaterTypeID = "";
              basMaterTypeData.MaterTypeName = "\u6700\u8fd1\u8c03\u62e8";
              mListClassData.add(basMaterTypeData);
            }
            // Top-level types (empty ParentID) are kept only when they are the parent of a stocked
            // second-level type. For example, stock in type T2 whose ParentID is T1 makes T1
            // appear.
            List<BasMaterTypeData> listClassData = loadBasMaterTypeData("");
            if (null!=listClassData&&listClassData.size()>0){
              for (int i = 0; i < listClassData.size(); i++) {
                BasMaterTypeData data = listClassData.get(i);
                if (mParentIdList.contains(data.MaterTypeID)) {
                  mListClassData.add(data);
                }
              }
            }
            mRecyclerViewClassApter.notifyDataSetChanged();
            // SELECTPOSITION_SUBCLASS is not reset here, so after the first load it is 0 and the
            // first chip is selected.
            selTypeLevelOne();

          } else {
            DialogUtil.showToast(baseResModel.getErrorMsg());
          }
        } else {
          DialogUtil.showToast(dataResult.getInfo());
        }
      }

      @Override
      public void doInBackground(DataResult dataResult) {

      }
    }).execute("");
  }

  /**
   * Rebuilds the second-level menu for the selected chip from its child types that are in
   * mTypeIdList. It hides the menu when that list is empty and always continues to
   * selTypeLevelTwo.
   */
  private void selTypeLevelOne() {
    SELECTPOSITION_MENU = 0;
    m_list_menu.setVisibility(View.VISIBLE);
    mListMenuData.clear();//二级分类
    if (mListClassData.size() > 0) {
      // Reading index SELECTPOSITION_SUBCLASS requires mListClassData to be non-empty, which the
      // size check above ensures.
      List<BasMaterTypeData> listData = loadBasMaterTypeData(mListClassData.get(SELECTPOSITION_SUBCLASS).MaterTypeID);
      if (null!=listData&&listData.size()>0){
        for (int i = 0; i < listData.size(); i++) {
          BasMaterTypeData data = listData.get(i);
          if (mTypeIdList.contains(data.MaterTypeID)) {
            mListMenuData.add(data);
          }
        }
      }
    }

    // The list is never null here, so only emptiness decides whether the menu is shown.
    if (mListMenuData != null && mListMenuData.size() > 0) {
      m_list_menu.setVisibility(View.VISIBLE);
    } else {
      m_list_menu.setVisibility(View.GONE);
    }
    mRecyclerViewMenuApter.notifyDataSetChanged();
    selTypeLevelTwo();
  }

  //选择二级分类
  private void selTypeLevelTwo() {
    mListContentData.clear();
    DBUtil dbUtil = TrSetData.getDbUser();
    String search = tvKey.getText().toString();

    if (mListMenuData.size() > 0) {   //如果有二级分类，就用二级分类筛选数据
      BasMaterTypeData basMaterTypeData = mListMenuData.get(SELECTPOSITION_MENU);
      for (int i = 0; i < stockDatas.size(); i++) {
        BasMaterielData stock = stockDatas.get(i);
        String sql = "select * from Bas_Materiel where MaterTypeID=?"
                + " and MaterID=?";
        List<String> params = new ArrayList<>();
        params.add(StrUtil.nullToStr(basMaterTypeData.MaterTypeID));
        params.add(String.valueOf(stock.MaterID));
        // A non-empty keyword adds an OR match over name, code and pinyin code. For example, "ab"
        // binds "%ab%" to all three placeholders, so the parameter count grows from two to five.
        if (search != null && search.length() > 0) {
          sql = sql + " and ( MaterName like ?" + " or MaterCode like ? " + " or PinyinCode like ?)";
          String like = "%" + search + "%";
          params.add(like);
          params.add(like);
          params.add(like);
        }
        Cursor cursor = dbUtil.getRawSql(sql, params.toArray(new String[0]));
        if (cursor != null) {
          if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            BasMaterielData data = BasMaterielData.getData(cursor, false);
             // The local row has no stock figures, so the out-warehouse box and bottle counts are
             // copied onto it for display.
             data.BoxNum = stock.BoxNum;
             data.BottleNum = stock.BottleNum;
            mListContentData.add(data);

          }
          cursor.close();
        }
      }
    } else if (zjdbData != null) {
      // zjdbData rows are updated in place on every call; if several stock rows share a MaterID,
      // the last one's counts remain.
      for (BasMaterielData data : zjdbData) {
        if (stockDatas!=null&&stockDatas.size()>0) {
          for (int i = 0; i < stockDatas.size(); i++) {
            BasMaterielData entry = stockDatas.get(i);
            if (entry.MaterID.equals(data.MaterID)) {
              data.BoxNum = entry.BoxNum;
              data.BottleNum = entry.BottleNum;
            }
          }
        }

        mListContentData.add(data);
      }
    }

    // With no rows, the placeholder is shown with the no-goods image; otherwise it is hidden.
    if (mListContentData.size() == 0) {
      empty_view.setVisibility(View.VISIBLE);
      ImageView ivEmpty = empty_view.findViewById(R.id.ivEmpty);
      ivEmpty.setImageResource(R.drawable.wushangping);
    } else {
      empty_view.setVisibility(View.GONE);
    }
    mRecyclerViewContentApter.notifyDataSetChanged();

  }

  //查询分类
  private void getMaterByType() {
    DBUtil dbUtil = TrSetData.getDbUser();
    if (null != stockDatas && stockDatas.size() > 0) {
      for (int i = 0; i < stockDatas.size(); i++) {
        BasMaterielData data = stockDatas.get(i);
        String sql = "select * from Bas_MaterType where MaterTypeID=? and Level='2'";
        String[] param = new String[]{String.valueOf(data.MaterTypeID)};
        Cursor cursor = dbUtil.getRawSql(sql, param);
        if (cursor != null && cursor.getCount() > 0) {
          cursor.moveToFirst();
          do {
            //物料的二级分类
            mTypeIdList.add(cursor.getString(cursor.getColumnIndex("MaterTypeID")));
          } while (cursor.moveToNext());
        }
        if (cursor != null) {
          cursor.close();
        }
      }

    }
    if (null != mTypeIdList) {
      for (int i = 0; i < mTypeIdList.size(); i++) {
        String sql = "select * from Bas_MaterType where MaterTypeID=?";
        String[] param = new String[]{mTypeIdList.get(i)};
        Cursor cursor = dbUtil.getRawSql(sql, param);
        if (cursor != null) {
          if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
              mParentIdList.add(cursor.getString(cursor.getColumnIndex("ParentID")));
            } while (cursor.moveToNext());
          }
          cursor.close();
        }
      }

    }

  }


  /**
   * mTypeIdList holds second-level type ids of stocked materials; mParentIdList holds their
   * ParentIDs, which filter the first-level strip.
   */
  private List<String> mTypeIdList = new ArrayList<>();
  private List<String> mParentIdList = new ArrayList<>();

  //获取物料分类数据
  private List<BasMaterTypeData> loadBasMaterTypeData(String parentID) {
    List<BasMaterTypeData> basMaterTypeDataList = new ArrayList<BasMaterTypeData>();
    DBUtil dbUtil = TrSetData.getDbUser();
    String sql = "select * from Bas_MaterType where ParentID=?";
    String[] param = new String[]{StrUtil.nullToStr(parentID)};
    Cursor cursor = dbUtil.getRawSql(sql, param);
    List<BasMaterTypeData> list = BasMaterTypeData.getListData(cursor);
    for (BasMaterTypeData data : list) {
      if (parentID.equals(data.ParentID)) {
        basMaterTypeDataList.add(data);
      }
    }

    return basMaterTypeDataList;
  }


  /**
   * Binds each first-level chip with its name, a highlight when it is selected, and a badge.
   */
  public class RecyclerViewClassAdapter extends RecyclerView.Adapter<RecyclerViewClassAdapter.ViewHolder> {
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
      ViewHolder holder = new ViewHolder(view);
      return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
      BasMaterTypeData data = mListClassData.get(position);

      int buyNum = 0;

      // The badge sums cart quantities whose PMaterTypeID equals this type's id. For example, two
      // cart items under T1 with quantities 2 and 3 give a badge of 5. The synthetic chip's empty
      // id matches items whose PMaterTypeID is "".
      if (null != mBuyData && mBuyData.size() > 0) {
        for (BasMaterielData entry : mBuyData.values()) {
          if (entry.PMaterTypeID.equals(data.MaterTypeID)) {
            if (entry.loc_buy > 0) {
              buyNum = buyNum + entry.loc_buy;
            }

          }
        }
      }

      if (buyNum > 0) {
        holder.tvBuyType.setVisibility(View.VISIBLE);
        holder.tvBuyType.setText("" + buyNum);
      } else {
        holder.tvBuyType.setVisibility(View.INVISIBLE);
      }

      holder.tvName.setText(StrUtil.nullToStr(data.MaterTypeName));
      TextPaint tp = holder.tvName.getPaint();
      // The highlight and fake-bold paint are set on every bind, both on and off, because holders
      // are recycled and would otherwise keep another row's style.
      if (holder.getLayoutPosition() == SELECTPOSITION_SUBCLASS) {
        holder.tvName.setTextColor(getResources().getColor(R.color.top_bg_color));
        holder.lineView.setVisibility(View.VISIBLE);
        tp.setFakeBoldText(true);
      } else {
        holder.tvName.setTextColor(getResources().getColor(R.color.color_text_sub));
        holder.lineView.setVisibility(View.INVISIBLE);
        tp.setFakeBoldText(false);
      }
      setOnListtener(holder);
    }

    /**
     * Listeners are re-set on each bind, and the position is read at click time, so a click
     * reports the holder's current position rather than the one it had when bound.
     */
    protected void setOnListtener(final RecyclerView.ViewHolder holder) {
      if (mOnRecyclerViewItemClickListener != null) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            int mPosition = holder.getLayoutPosition();
            mOnRecyclerViewItemClickListener.onItemClick(holder.itemView, mPosition);
          }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
          @Override
          public boolean onLongClick(View v) {
            int mPosition = holder.getLayoutPosition();
            mOnRecyclerViewItemClickListener.onItemLongClick(holder.itemView, mPosition);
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
      private View lineView;

      public ViewHolder(View itemView) {
        super(itemView);
        tvName = itemView.findViewById(R.id.tvName);
        lineView = itemView.findViewById(R.id.lineView);
        tvBuyType = itemView.findViewById(R.id.tvBuyType);

      }
    }
  }


  /**
   * Same pattern as the class adapter for second-level rows. Its badge matches the cart's
   * MaterTypeID instead of PMaterTypeID, and the selected row also gets a white background.
   */
  public class RecyclerViewMenuAdapter extends RecyclerView.Adapter<RecyclerViewMenuAdapter.ViewHolder> {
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
      ViewHolder holder = new ViewHolder(view);
      return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
      BasMaterTypeData data = mListMenuData.get(position);
      int buyNum = 0;
      if (null != mBuyData && mBuyData.size() > 0) {
        for (BasMaterielData entry : mBuyData.values()) {
          if (entry.MaterTypeID.equals(data.MaterTypeID)) {

            if (entry.loc_buy > 0) {
              buyNum = buyNum + entry.loc_buy;
            }

          }
        }
      }
      if (buyNum > 0) {
        holder.tvBuyType.setVisibility(View.VISIBLE);
        holder.tvBuyType.setText("" + buyNum);
      } else {
        holder.tvBuyType.setVisibility(View.INVISIBLE);
      }
      if (buyNum > 0) {
        holder.tvBuyType.setVisibility(View.VISIBLE);
        holder.tvBuyType.setText("" + buyNum);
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
            int mPosition = holder.getLayoutPosition();
            mOnRecyclerViewItemClickListener.onItemClick(holder.itemView, mPosition);
          }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
          @Override
          public boolean onLongClick(View v) {
            int mPosition = holder.getLayoutPosition();
            mOnRecyclerViewItemClickListener.onItemLongClick(holder.itemView, mPosition);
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

      public ViewHolder(View itemView) {
        super(itemView);
        llType = itemView.findViewById(R.id.llType);
        lineView = itemView.findViewById(R.id.lineView);
        tvName = itemView.findViewById(R.id.tvName);
        tvBuyType = itemView.findViewById(R.id.tvBuyType);

      }
    }
  }


  /**
   * Binds one goods row: name, code, specification, unit labels, the cart quantity, out-warehouse
   * stock and a thumbnail. The price view is hidden.
   */
  public class RecyclerViewContentAdapter extends RecyclerView.Adapter<RecyclerViewContentAdapter.ContentViewHolder> {
    private LayoutInflater mLayoutInflater;
    private OnItemClickContentListener mOnRecyclerViewItemClickListener;

    public void setOnItemClickListener(OnItemClickContentListener listener) {
      this.mOnRecyclerViewItemClickListener = listener;
    }

    public RecyclerViewContentAdapter(Context context) {
      this.mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view = mLayoutInflater.inflate(R.layout.mater_select_item, parent, false);
      ContentViewHolder holder = new ContentViewHolder(view);
      return holder;
    }

    @Override
    public void onBindViewHolder(ContentViewHolder holder, int position) {
      BasMaterielData data = mListContentData.get(position);
      holder.tvMaterName.setText(data.MaterName);
      holder.tvMaterCode.setText(StrUtil.nullToStr(data.MaterCode));
      // The specification reads "1x" followed by ConFactor formatted with the pattern "0", e.g.
      // ConFactor 12 shows as "1x12".
      holder.tvMaterGg.setText("1x"+StrUtil.formatDoubleStr(data.ConFactor,"0"));
      // isSmall 1 highlights the smallest-unit label; any other value highlights the basic-unit
      // label.
      if (data.isSmall == 1) {
        holder.tvSmallLabel.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_blue));//设置标签的背景
        holder.tvSmallLabel.setTextColor(getResources().getColor(R.color.white));
        holder.tvBaseLabel.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_gray));
        holder.tvBaseLabel.setTextColor(getResources().getColor(R.color.color_text_sub));
      } else {
        holder.tvBaseLabel.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_blue));//设置标签的背景
        holder.tvBaseLabel.setTextColor(getResources().getColor(R.color.white));
        holder.tvSmallLabel.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_gray));
        holder.tvSmallLabel.setTextColor(getResources().getColor(R.color.color_text_sub));
      }

      holder.tvSmallLabel.setText(StrUtil.nullToStr(data.SmallestUnitName));
      holder.tvBaseLabel.setText(StrUtil.nullToStr(data.BasicUnitName));
      // Uses the same MaterID+LineType key as the cart. A match supplies the quantity and copies
      // the cart's unit choice onto the row; no match shows 0.
      BasMaterielData md = mBuyData.get(data.MaterID+data.LineType);
      int num = 0;
      if (md != null) {
        num = StrUtil.nullToInt(md.loc_buy);
        data.isSmall = md.isSmall;
      }
      holder.etNum.setText(StrUtil.nullToStr(num));

      holder.tvCurrPrice.setVisibility(View.INVISIBLE);
      DMSImg.create().loadImage(manageActivity, holder.ivMaterIcon, R.drawable.goods, DMSImg.getImgUrlPath()
              , data.ThumbnailMaterPhotoURL);
      setOnListtener(holder);

      holder.llStock.setVisibility(View.VISIBLE);
      holder.tvBaseNum.setText(StrUtil.nullToStr(data.BoxNum));
      holder.tvBaseUnit.setText(StrUtil.nullToStr(data.BasicUnitName));
      holder.tvSmallNum.setText(StrUtil.nullToStr(data.BottleNum));
      holder.tvSmallUnit.setText(StrUtil.nullToStr(data.SmallestUnitName));
    }

    /**
     * Wires plus, minus, typed quantity, unit-label taps and the icon tap for one holder. Every
     * callback resolves its row from the holder's position at event time.
     */
    protected void setOnListtener(final ContentViewHolder holder) {
      if (mOnRecyclerViewItemClickListener != null) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            mOnRecyclerViewItemClickListener.onItemClick(holder);
          }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
          @Override
          public boolean onLongClick(View v) {
            mOnRecyclerViewItemClickListener.onItemLongClick(holder);
            return true;
          }
        });
        holder.ivJia.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            mOnRecyclerViewItemClickListener.onItemJiaClick(holder);
          }
        });
        holder.ivJian.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            mOnRecyclerViewItemClickListener.onItemJianClick(holder);

          }
        });
        TextWatcher twChangedB = new TextWatcher() {
          @Override
          public void beforeTextChanged(CharSequence s, int start, int count, int after) {

          }

          @Override
          public void onTextChanged(CharSequence s, int start, int before, int count) {

          }

          @Override
          public void afterTextChanged(Editable s) {
            // A typed value sets the cart quantity outright (isPlus false) instead of adding to
            // it. Only the class and menu lists are rebound, so the field being edited is not
            // rebound while the user types.
            int mPosition = holder.getLayoutPosition();
            String sNum = s.toString();
            int num = StrUtil.nullToInt(sNum);
            BasMaterielData data = mListContentData.get(mPosition);
            refMaterielBuyNum(mBuyData, data, num, false);
            mRecyclerViewClassApter.notifyDataSetChanged();
            mRecyclerViewMenuApter.notifyDataSetChanged();
            freshBarPrice();
            holder.etNum.setSelectAllOnFocus(false);
          }
        };
        // 去掉上次绑定时加的监听（存在 holder 上），只留这次的
        holder.etNum.removeTextChangedListener(holder.twChangedB);
        // Keeping the watcher on the holder lets the next bind remove it; otherwise each recycle
        // would stack another watcher, all writing to the cart.
        holder.twChangedB = twChangedB;
        holder.etNum.addTextChangedListener(twChangedB);
        // Taps on the field select its whole content, so the next typed digits replace the old
        // quantity.
        holder.etNum.setOnTouchListener(editOnTouchListener);
        holder.tvBaseLabel.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            int mPosition = holder.getLayoutPosition();
            BasMaterielData data = mListContentData.get(mPosition);
            // Switching unit updates both the row and, if present, the cart entry under the same
            // key, so the choice survives a rebind, which reads isSmall back from the cart.
            data.isSmall = 0;
            if (null != mBuyData && mBuyData.containsKey(data.MaterID+data.LineType)) {
              BasMaterielData entry = mBuyData.get(data.MaterID+data.LineType);
              entry.isSmall = 0;
              mBuyData.put(data.MaterID+data.LineType, entry);
            }
            mRecyclerViewContentApter.notifyItemChanged(mPosition);
            freshBarPrice();
          }
        });
        holder.tvSmallLabel.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            int mPosition = holder.getLayoutPosition();
            BasMaterielData data = mListContentData.get(mPosition);
            data.isSmall = 1;
            if (null != mBuyData && mBuyData.containsKey(data.MaterID+data.LineType)) {
              BasMaterielData entry = mBuyData.get(data.MaterID+data.LineType);
              entry.isSmall = 1;
              mBuyData.put(data.MaterID+data.LineType, entry);
            }
            mRecyclerViewContentApter.notifyItemChanged(mPosition);
            freshBarPrice();
          }
        });
        // Opens the detail page with this row and the cart. It uses request code 1, the same code
        // as the confirm page, so its result goes through that branch of onActivityResult.
        holder.ivMaterIcon.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            Bundle bundle = new Bundle();
            int mPosition = holder.getLayoutPosition();
            BasMaterielData data = mListContentData.get(mPosition);
            bundle.putSerializable("oneData", data);
            bundle.putSerializable("objs", mBuyData);
            CgSpxqMain main = new CgSpxqMain();
            openPageForResult(main, bundle, 1);
          }
        });
      }
    }

    @Override
    public int getItemCount() {
      return mListContentData.size();
    }

    public class ContentViewHolder extends RecyclerView.ViewHolder {

      private TextView tvMaterName, tvMaterCode, tvMaterGg;//物料名称  物料code   规格
      private LinearLayout llStock;
      private TextView tvBaseNum, tvBaseUnit,//基本单位库存
              tvSmallNum, tvSmallUnit;//小单位库存
      private ImageView ivMaterIcon, ivMaterProm;
      private TextView tvBaseLabel, tvSmallLabel;//单位标签
      private TextView tvCurrPrice, tvOringinPrice;//物料价格
      private ImageView ivJian;//减号
      private EditText etNum;//  数量
      private TextWatcher twChangedB;// etNum 上当前的输入监听
      private ImageView ivJia;//加号


      public ContentViewHolder(View itemView) {
        super(itemView);
        tvMaterName = itemView.findViewById(R.id.tvMaterName);
        tvMaterCode = itemView.findViewById(R.id.tvMaterCode);
        tvMaterGg = itemView.findViewById(R.id.tvMaterGg);

        llStock = itemView.findViewById(R.id.llStock);
        tvBaseNum = itemView.findViewById(R.id.tvBaseNum);
        tvBaseUnit = itemView.findViewById(R.id.tvBaseUnit);
        tvSmallNum = itemView.findViewById(R.id.tvSmallNum);
        tvSmallUnit = itemView.findViewById(R.id.tvSmallUnit);

        ivMaterIcon = itemView.findViewById(R.id.ivMaterIcon);
        ivMaterProm = itemView.findViewById(R.id.ivMaterProm);
        tvBaseLabel = itemView.findViewById(R.id.tvBaseLabel);
        tvSmallLabel = itemView.findViewById(R.id.tvSmallLabel);
        tvCurrPrice = itemView.findViewById(R.id.tvCurrPrice);
        tvOringinPrice = itemView.findViewById(R.id.tvOriginPrice);
        ivJian = itemView.findViewById(R.id.ivJian);
        etNum = itemView.findViewById(R.id.etNum);
        ivJia = itemView.findViewById(R.id.ivJia);

      }
    }
  }

  /**
   * On finger up it selects all text and sets select-all-on-focus. It returns false so the
   * EditText still handles the touch itself, for focus and the keyboard. afterTextChanged turns
   * select-all-on-focus off again.
   */
  private View.OnTouchListener editOnTouchListener = new View.OnTouchListener() {
    @Override
    public boolean onTouch(View v, MotionEvent event) {
      if (v instanceof EditText) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
          EditText et = (EditText) v;
          et.setSelectAllOnFocus(true);
          et.selectAll();  // 手动全选了所有内容
        }
      }

      return false;
    }
  };

  /**
   * Row-level callbacks for the goods list. Each passes the holder, so the receiver reads the
   * position at event time.
   */
  public interface OnItemClickContentListener {
    void onItemClick(RecyclerViewContentAdapter.ContentViewHolder holder);

    void onItemLongClick(RecyclerViewContentAdapter.ContentViewHolder holder);

    void onItemJiaClick(RecyclerViewContentAdapter.ContentViewHolder holder);

    void onItemJianClick(RecyclerViewContentAdapter.ContentViewHolder holder);

  }

  /**
   * Looks up the cart entry by MaterID+LineType. When the entry is absent, the row object itself
   * is used and stored, so the list and the cart share that instance. With isPlus, num is added;
   * otherwise it replaces the quantity. A result of 0 or less is clamped to 0 and the key removed.
   * For example, 1 plus -1 gives 0 and removes the item, and typing 5 then pressing plus gives 6.
   */
  public void refMaterielBuyNum(HashMap<String, BasMaterielData> buyData, BasMaterielData data, int num, boolean isPlus) {
    BasMaterielData temp = buyData.get(data.MaterID+data.LineType);
    if (temp == null) {
      temp = data;
    }
    if (isPlus) {
      temp.loc_buy = StrUtil.nullToInt(temp.loc_buy) + num;
    } else {
      temp.loc_buy = num;
    }

    if (temp.loc_buy <= 0) {
      temp.loc_buy = 0;
      buyData.remove(data.MaterID+data.LineType);
    } else {
      buyData.put(data.MaterID+data.LineType, temp);
    }
  }

  /**
   * tvMaterType shows the number of distinct cart keys and tv_spts the sum of their quantities.
   * For example, a cart of {A:2, B:3} shows 2 and 5.
   */
  private void freshBarPrice() {
    BigDecimal totalPrice = new BigDecimal("0");//总数量

    for (BasMaterielData data : mBuyData.values()) {
      totalPrice = totalPrice.add(StrUtil.nullToBigDecimal(data.loc_buy));
    }
    if (mBuyData==null){
      tvMaterType.setText("0");
    }else{
      tvMaterType.setText("" + mBuyData.size());
    }

    tv_spts.setText("" + totalPrice.intValue());
  }

  /**
   * An empty cart shows a prompt and stops. Otherwise the cart and the full transfer header go to
   * SjdbConfirm under request code 1.
   */
  private void goOrder() {
    if (mBuyData.size() == 0) {
      DialogUtil.showToast(getString(R.string.tips_qxzsp));
      return;
    }
    SjdbConfirm page = new SjdbConfirm();
    Bundle bundle = new Bundle();
    bundle.putSerializable("objs", mBuyData);
    bundle.putString("exCk",exCk);
    bundle.putString("inCk",inCk);
    bundle.putString("dbDate",dbDate);
    bundle.putString("remark",remark);
    bundle.putString("billId",billId);
    openPageForResult(page, bundle, 1);
  }

  /**
   * Bill id taken from the arguments and passed on unchanged to the confirm page.
   */
  private String billId;



  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent result) {
    // Request 1 with OK replaces the header and the cart from the returned intent and rebinds the
    // goods list. Request 1 with code 100 closes this page with OK. Request 816 with OK replaces
    // the cart from search and rebinds all three lists.
    if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
      exCk = result.getStringExtra("exCk");
      inCk = result.getStringExtra("inCk");
      dbDate = result.getStringExtra("dbDate");
      remark = result.getStringExtra("remark");
      mBuyData = (HashMap<String, BasMaterielData>) result.getSerializableExtra("objs");
      mRecyclerViewContentApter.notifyDataSetChanged();
      freshBarPrice();
    } else if (requestCode == 1 && resultCode == 100) {
      finishFragmentWhitReslut(Activity.RESULT_OK, null);
    } else if (requestCode == 816 && resultCode == Activity.RESULT_OK) {//搜索
      mBuyData = (HashMap<String, BasMaterielData>) result.getSerializableExtra("objs");
      mRecyclerViewClassApter.notifyDataSetChanged();
      mRecyclerViewMenuApter.notifyDataSetChanged();
      mRecyclerViewContentApter.notifyDataSetChanged();
      freshBarPrice();
    }
    super.onActivityResult(requestCode, resultCode, result);
  }
}
