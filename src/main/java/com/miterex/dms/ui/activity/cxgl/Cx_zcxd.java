/*
 * Lets the user pick goods into a cart for a load order, filtered to what the chosen warehouse
 * holds in stock. Category IDs come from the local database in getMaterByType, and a stock request
 * for the warehouse follows in initData. Those fill a horizontal class row, a menu of subtypes
 * under the selected class, and a list of materials under the selected subtype. The shared cart
 * map mBuyData is keyed by MaterID + LineType and is changed by the list's buttons and text
 * fields. Each change refreshes the badges on both category lists and the bottom totals.
 * Submitting passes the cart on to Cx_qrzc, and results from child pages either replace the cart
 * or merge into it in onActivityResult.
 */
package com.miterex.dms.ui.activity.cxgl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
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
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.SyncDown_SFA_SyncDown_GetUser_Dept;
import com.miterex.dms.model.TMS_CarLoad_Warehouse;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.BasMaterTypeData;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.ConfigData;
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

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 装车下单
 */
public class Cx_zcxd extends BaseFragment {


    /**
     * Inflated once and kept across onCreateView calls, so list state and adapters survive when
     * the page is shown again.
     */
    private View root;
    /**
     * tvMaterType, tv_spts and tv_allprice are filled only by freshBarPrice: the count of cart
     * entries, the summed quantity, and the summed amount.
     */
    private TextView tvKey, tvMaterType, tv_spts, tv_allprice;
    private View empty_view, btn_submit;
    private RecyclerView left_list_class, m_list_menu;
    private ListView m_list_content;
    private RecyclerViewClassAdapter mRecyclerViewClassApter = null;
    protected List<BasMaterTypeData> mListClassData = new ArrayList<>();
    private RecyclerViewMenuAdapter mRecyclerViewMenuApter = null;
    protected List<BasMaterTypeData> mListMenuData = new ArrayList<>();
    /**
     * Index into mListClassData of the highlighted class; the class adapter compares each holder's
     * layout position with it.
     */
    private int SELECTPOSITION_SUBCLASS = 0;
    /**
     * Index into mListMenuData of the highlighted subtype; selTypeLevelOne resets it to 0 whenever
     * the class changes.
     */
    private int SELECTPOSITION_MENU = 0;
    /**
     * Materials currently listed; ContentViewHolder.pos indexes this list, so it must stay the
     * same list the content adapter was given.
     */
    protected List<BasMaterielData> mListContentData = new ArrayList<>();
    private BaseListAdapter<BasMaterielData> contentAdapter;
    /**
     * 是否显示配送商品
     */
    private boolean isVanAndDelivery;
    private TextView tvRight;
    private String LoadID;//装车单ID
    private TMS_CarLoad_Warehouse wareHouse;//仓库
    private SyncDown_SFA_SyncDown_GetUser_Dept driver;//司机
    private boolean IsShowPurPrice;//是否显示进价
    private String selectVechId;//运输车辆
    private String remark;//备注
    private String selectLoadDate;
    /**
     * Keyed by MaterID concatenated with LineType; refMaterielBuyNum removes an entry as soon as
     * its loc_buy drops to 0 or below.
     */
    protected HashMap<String, BasMaterielData> mBuyData;//购物车
    private boolean AppCheckInventory;//查看库存
    /**
     * Stock rows returned for the warehouse; stockMap indexes them by MaterID, so a later row with
     * the same MaterID replaces an earlier one.
     */
    private List<BasMaterielData> mStockData;//需要查询的网络库存
    private HashMap<String, BasMaterielData> stockMap;//需要查询的网络库存
    /**
     * Filled by getMaterByType with the level-2 type IDs that have at least one material with
     * SalesCategoryID 11; selTypeLevelOne shows only subtypes in this list.
     */
    private List<String> mTypeIdList = new ArrayList<>();
    /**
     * ParentID of each entry in mTypeIdList; initData keeps only top-level types whose ID appears
     * here, so classes without qualifying subtypes are hidden.
     */
    private List<String> mParentIdList = new ArrayList<>();
    private List<BasMaterielData> allDatas;

    public Cx_zcxd() {
        // The page name is the runtime simple class name, so a subclass would register under its
        // own name.
        this.setPageName(this.getClass().getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setUseBack(true);
        // On a repeat call the cached root is detached from its old parent first, because a view
        // can have only one parent when it is returned again.
        if (root == null) {
            root = View.inflate(manageActivity, R.layout.mater_select_cxdd, null);
        } else {
            ViewGroup vg = (ViewGroup) root.getParent();
            if (vg != null) {
                vg.removeView(root);
            }
        }
        // The empty listener makes the root clickable, so taps on blank areas are consumed by this
        // page.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        setBtnBack(root);
        ((TextView) root.findViewById(R.id.txtTop)).setText(R.string.xzsp);
        // Only the config value "1" turns this on; any other value, or none, leaves the delivery
        // button hidden.
        isVanAndDelivery = "1".equals(ConfigData.getConfigValue("isVanAndDelivery"));
        LoadID = getArguments().getString("LoadID");
        wareHouse = (TMS_CarLoad_Warehouse) getArguments().getSerializable("wareHouse");
        driver = (SyncDown_SFA_SyncDown_GetUser_Dept) getArguments().getSerializable("driver");
        // When the user type is "0007", or no driver was passed, a driver record is built from the
        // logged-in user and marked checked, so driver is never null afterwards.
        if ("0007".equals(TrSetData.UserType) || driver == null) {
            driver = new SyncDown_SFA_SyncDown_GetUser_Dept();
            driver.userid = TrSetData.USER_ID;
            driver.Name = TrSetData.USER_NAME_CH;
            driver.isChecked = true;
        }
        selectVechId = getArguments().getString("VehID");
        selectLoadDate = getArguments().getString("LoadDate");
        remark = getArguments().getString("Remark");
        // The cart may come from the caller; a missing one is replaced by an empty map so later
        // code can iterate it without null checks.
        mBuyData = (HashMap<String, BasMaterielData>) getArguments().getSerializable("mBuyData");
        // Fixed to true here, so initData always takes the stock-request branch and the stock
        // block in each row is always visible.
        AppCheckInventory = true;
        if (mBuyData == null) {
            mBuyData = new HashMap<String, BasMaterielData>();
        }
        tvRight = (TextView) root.findViewById(R.id.txtTop2);
        if (isVanAndDelivery) {
            tvRight.setVisibility(View.VISIBLE);
            tvRight.setText("获取配送商品");
        } else {
            tvRight.setVisibility(View.GONE);
        }
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the delivery page with the driver; request code 1215 returns a cart that
                // onActivityResult merges into the current one.
                CxDelivery main = new CxDelivery();
                Bundle b = new Bundle();
                b.putInt("titleTop", 1);
                b.putSerializable("driver", driver);
                openPageForResult(main, b, 1215);
            }
        });
        tvKey = (TextView) root.findViewById(R.id.tvKey);
        tvKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the search page with the current cart; a result under request code 816
                // replaces mBuyData entirely.
                MaterSearchMain main = new MaterSearchMain();
                Bundle b = new Bundle();
                b.putSerializable("mBuyData", mBuyData);
                b.putInt("moduleIndex", 11);
                openPageForResult(main, b, 816);
            }
        });
        tvMaterType = (TextView) root.findViewById(R.id.tvMaterType);
        left_list_class = (RecyclerView) root.findViewById(R.id.left_list_class);
        m_list_menu = (RecyclerView) root.findViewById(R.id.m_list_menu);
        m_list_content = (ListView) root.findViewById(R.id.m_list_content);
        //init 品牌分组
        mRecyclerViewClassApter = new RecyclerViewClassAdapter(getActivity());
        left_list_class.setLayoutManager(new RecyclerLinearLayoutManager(getActivity(), 0, false));
        left_list_class.setAdapter(mRecyclerViewClassApter);
        //构建数据 品牌
        mRecyclerViewClassApter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Taps arriving too quickly after the previous one are dropped, so a fast double
                // tap does not reload the lists twice.
                if (BtnDBClickUtil.isFastDoubleClick()) {
                    return;
                }
                //移动到中间位置
                int count = mListClassData.size();
                // Scrolling example with 10 classes: positions 3 to 6 are centred with
                // moveToCenter, 0 to 2 scroll to the start, and 7 to 9 scroll to the last item
                // (9); with 3 or fewer classes nothing scrolls.
                if (count > 3) {//大于3才移动
                    if (position > 2 && position < (count - 3))
                        Utils.moveToCenter(manageActivity, view, left_list_class);
                    else if (position >= 0 && position < 3)
                        left_list_class.smoothScrollToPosition(0);
                    else {
                        left_list_class.smoothScrollToPosition(count - 1);
                    }
                }
                // Store the selection before rebinding, so onBindViewHolder highlights the new
                // position, and before selTypeLevelOne, which reads it to load the subtypes.
                SELECTPOSITION_SUBCLASS = position;
                mRecyclerViewClassApter.notifyDataSetChanged();
                selTypeLevelOne();
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });
        mRecyclerViewMenuApter = new RecyclerViewMenuAdapter(getActivity());
        m_list_menu.setLayoutManager(new RecyclerLinearLayoutManager(getActivity(), 1, false));
        m_list_menu.setAdapter(mRecyclerViewMenuApter);
        //构建数据 建干货那个，小吃那个
        mRecyclerViewMenuApter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (BtnDBClickUtil.isFastDoubleClick()) {
                    return;
                }
                // getLayoutPosition gives -1 when the holder has no position, so that case falls
                // back to the first subtype instead of indexing out of range.
                if (position == -1)
                    SELECTPOSITION_MENU = 0;
                else
                    SELECTPOSITION_MENU = position;
                mRecyclerViewMenuApter.notifyDataSetChanged();
                selTypeLevelTwo();
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });

        contentAdapter = new BaseListAdapter<>(getActivity());
        // Row views are built by onGetView below, which also wires each row's cart controls.
        contentAdapter.setOnGetView(onGetView);
        m_list_content.setAdapter(contentAdapter);

        empty_view = root.findViewById(R.id.empty);
        tv_spts = (TextView) root.findViewById(R.id.tv_spts);
        tv_allprice = (TextView) root.findViewById(R.id.tv_allprice);
        btn_submit = root.findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goOrder();
            }
        });

        // Read before freshBarPrice, which uses it to show or hide the totals bar.
        IsShowPurPrice = "1".equals(ConfigData.getConfigValue("IsShowPurPrice"));
        // Run before any data loads, so a cart passed in through the arguments shows its totals
        // right away.
        freshBarPrice();
        initData();
        return root;
    }

    private void initData() {
        // Must run before the class list is built, because both branches below filter on
        // mParentIdList and selTypeLevelOne filters on mTypeIdList.
        getMaterByType();
        //是否显示进价
        IsShowPurPrice = "1".equals(ConfigData.getConfigValue("IsShowPurPrice"));
        if (AppCheckInventory) {
            String url = DMSGlobalService.getAPIPageDownload(manageActivity);
            // Asks the server for DMS_StockDetail with an empty CustomerID and the warehouse's ID,
            // so wareHouse must have been passed in the arguments.
            BaseReqModel tableModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{new TableModel("DMS_StockDetail")
                    .addParams("CustomerID", "")
                    .addParams("WarehouseID", wareHouse.WarehouseID),
            });
            String body = new GsonBuilder().create().toJson(tableModel);
            Log.i("ok", "body:" + body);
            DMSAsynTask.create(getActivity())
                    .addLoginComm().setParameter(url)
                    .setParameterBody(body)
                    .setCallback(new DMSAsynTask.Callback() {
                        @Override
                        public void doInBackground(DataResult result) {

                        }

                        @Override
                        public void processing(DataResult result) {
                            // Three checks in turn: transport success (isResult), a second result
                            // flag after parsing (isResult2), then the server's own flag in the
                            // response body; each failure only shows a toast and leaves the lists
                            // as they were.
                            if (result.isResult()) {
                                TypeToken<BaseResModel<BaseModel>> type = new TypeToken<BaseResModel<BaseModel>>() {
                                };
                                DMSGlobalService.jsonToObj(result, type.getType());
                                BaseResModel<BaseModel> resultObj = (BaseResModel<BaseModel>) result.getDatas();
                                if (!result.isResult2()) {
                                    DialogUtil.showToast(result.getInfo());
                                } else {
                                    if (resultObj.isResult()) {
                                        mStockData = resultObj.getData().getDMS_StockDetail();
                                        // A fresh map on each success; an empty stock list leaves
                                        // it empty, which later hides every material.
                                        stockMap = new HashMap<>();
                                        if (mStockData != null && mStockData.size() > 0) {
                                            for (int i = 0; i < mStockData.size(); i++) {
                                                BasMaterielData b = mStockData.get(i);
                                                stockMap.put(b.MaterID, b);
                                            }
                                        }
                                        // Top-level classes are the types with an empty ParentID,
                                        // kept only if some qualifying subtype names them as
                                        // parent.
                                        mListClassData.clear();
                                        List<BasMaterTypeData> mTypeData = loadBasMaterTypeData("");
                                        if (mTypeData != null && mTypeData.size() > 0) {
                                            for (int i = 0; i < mTypeData.size(); i++) {
                                                BasMaterTypeData b = mTypeData.get(i);
                                                if (mParentIdList.contains(b.MaterTypeID)) {
                                                    mListClassData.add(b);
                                                }
                                            }
                                        }
                                        mRecyclerViewClassApter.notifyDataSetChanged();
                                        // Called only after stockMap is set, so the material list
                                        // is filtered against the stock just loaded.
                                        selTypeLevelOne();
                                    } else {
                                        DialogUtil.showToast(resultObj.getErrorMsg());
                                    }
                                }
                            } else {
                                DialogUtil.showToast(result.getInfo());
                            }
                        }
                    }).execute("");
        } else {
            // stockMap stays null on this branch, and selTypeLevelTwo adds materials only when it
            // is set.
            mListClassData.clear();
            List<BasMaterTypeData> mTypeData = loadBasMaterTypeData("");
            if (mTypeData != null && mTypeData.size() > 0) {
                if (mTypeData != null && mTypeData.size() > 0) {
                    for (int i = 0; i < mTypeData.size(); i++) {
                        BasMaterTypeData b = mTypeData.get(i);
                        if (mParentIdList.contains(b.MaterTypeID)) {
                            mListClassData.add(b);
                        }
                    }
                }
            }
            mRecyclerViewClassApter.notifyDataSetChanged();
            selTypeLevelOne();
        }
    }

    /**
     * Three queries in a row: all level-2 type IDs, then which of them have materials with
     * SalesCategoryID 11 (into mTypeIdList), then each of those types' ParentID (into
     * mParentIdList).
     */
    private void getMaterByType() {
        DBUtil db = TrSetData.getDbUser();
        Cursor cursor = db.getRawSql("select * from Bas_MaterType where Level=2", null);
        List<String> mID = new ArrayList<>();
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    mID.add(cursor.getString(cursor.getColumnIndex("MaterTypeID")));
                }
            }
            cursor.close();
        }
        if (mID.size() > 0) {
            for (int i = 0; i < mID.size(); i++) {
                // select distinct on a single MaterTypeID gives at most one row per queried ID.
                Cursor cursor1 = db.getRawSql("select distinct MaterTypeID from Bas_Materiel where MaterTypeID=? and SalesCategoryID=11", new String[]{mID.get(i)});
                if (cursor1 != null) {
                    if (cursor1.getCount() > 0) {
                        for (cursor1.moveToFirst(); !cursor1.isAfterLast(); cursor1.moveToNext()) {
                            mTypeIdList.add(cursor1.getString(cursor1.getColumnIndex("MaterTypeID")));
                        }
                    }
                    cursor1.close();
                }
            }
        }
        if (mTypeIdList != null) {
            for (int i = 0; i < mTypeIdList.size(); i++) {
                // Looks up the type row again by ID to read its ParentID, which becomes a
                // candidate top-level class.
                Cursor cursor1 = db.getRawSql("select * from Bas_MaterType where MaterTypeID=?", new String[]{mTypeIdList.get(i)});
                if (cursor1 != null) {
                    if (cursor1.getCount() > 0) {
                        for (cursor1.moveToFirst(); !cursor1.isAfterLast(); cursor1.moveToNext()) {
                            mParentIdList.add(cursor1.getString(cursor1.getColumnIndex("ParentID")));
                        }
                    }
                    cursor1.close();
                }
            }
        }
    }

    /**
     * 根据上级分类id加载种类
     *
     * @param no 上级分类ID
     */
    private List<BasMaterTypeData> loadBasMaterTypeData(String no) {
        List<BasMaterTypeData> resut = new ArrayList<>();
        // The SQL already filters by ParentID (null mapped to an empty string); the loop below
        // repeats the check in Java with no.equals, so no itself must not be null.
        Cursor c = TrSetData.getDbUser().getRawSql("select * from Bas_MaterType where ParentID=?", new String[]{StrUtil.nullToStr(no)});
        for (BasMaterTypeData data : BasMaterTypeData.getListData(c)) {
            if (no.equals(data.ParentID))
                resut.add(data);
        }
        return resut;
    }

    /**
     * 品牌分类：
     */
    public class RecyclerViewClassAdapter extends RecyclerView.Adapter<RecyclerViewClassAdapter.ViewHolder> {

        private LayoutInflater mLayoutInflater;
        private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener;

        public void setOnItemClickListener(OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
            mOnRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
        }

        public RecyclerViewClassAdapter(Context context) {
            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public RecyclerViewClassAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View convertView = mLayoutInflater.inflate(R.layout.mater_class_item, parent, false);
            RecyclerViewClassAdapter.ViewHolder holder = new RecyclerViewClassAdapter.ViewHolder(convertView);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerViewClassAdapter.ViewHolder holder, int position) {
            // The badge sums loc_buy of cart items whose PMaterTypeID matches this class; for
            // example, cart items of 3 and 2 under the class show "5", and a sum of 0 hides the
            // badge while keeping its space.
            BasMaterTypeData d = mListClassData.get(position);
            int b = 0;
            if (mBuyData != null && mBuyData.size() > 0) {
                for (BasMaterielData i : mBuyData.values()) {
                    if (i.PMaterTypeID.equals(d.MaterTypeID)) {
                        if (i.loc_buy > 0)
                            b += i.loc_buy;
                    }
                }
            }
            if (b > 0) {
                holder.tvBuyType.setVisibility(View.VISIBLE);
                holder.tvBuyType.setText(b + "");
            } else {
                holder.tvBuyType.setVisibility(View.INVISIBLE);
            }
            holder.tvName.setText(StrUtil.nullToStr(d.MaterTypeName));
            TextPaint paint = holder.tvName.getPaint();
            // Both branches set colour, underline and bold explicitly, because recycled holders
            // keep whatever state their last bind left.
            if (holder.getLayoutPosition() == SELECTPOSITION_SUBCLASS) {
                holder.tvName.setTextColor(getResources().getColor(R.color.top_bg_color));
                holder.lineView.setVisibility(View.VISIBLE);
                paint.setFakeBoldText(true);
            } else {
                holder.tvName.setTextColor(getResources().getColor(R.color.color_text_sub));
                holder.lineView.setVisibility(View.INVISIBLE);
                paint.setFakeBoldText(false);//去掉加粗
            }

            // Listeners are reattached on each bind and read the position at click time, not the
            // position captured here.
            setOnListtener(holder);
        }

        @Override
        public int getItemCount() {
            return mListClassData.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private TextView tvName;
            private View lineView;
            private TextView tvBuyType;

            public ViewHolder(View view) {
                super(view);
                tvName = (TextView) view.findViewById(R.id.tvName);
                lineView = view.findViewById(R.id.lineView);
                tvBuyType = (TextView) view.findViewById(R.id.tvBuyType);
            }
        }

        protected void setOnListtener(final RecyclerView.ViewHolder holder) {
            if (mOnRecyclerViewItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The layout position is read at click time so it matches the current
                        // list; it can be -1 if the holder has been detached.
                        int pos = holder.getLayoutPosition();
                        mOnRecyclerViewItemClickListener.onItemClick(holder.itemView, pos);
                    }
                });

                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        int pos = holder.getLayoutPosition();
                        mOnRecyclerViewItemClickListener.onItemLongClick(holder.itemView, pos);
                        return true;
                    }
                });
            }
        }
    }

    /**
     * 品牌对应的种类分类：
     */
    public class RecyclerViewMenuAdapter extends RecyclerView.Adapter<RecyclerViewMenuAdapter.ViewHolder> {

        private LayoutInflater mLayoutInflater;
        private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener;

        public void setOnItemClickListener(OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
            mOnRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
        }

        public RecyclerViewMenuAdapter(Context context) {
            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public RecyclerViewMenuAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View convertView = mLayoutInflater.inflate(R.layout.mater_menu_item, parent, false);
            RecyclerViewMenuAdapter.ViewHolder holder = new RecyclerViewMenuAdapter.ViewHolder(convertView);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerViewMenuAdapter.ViewHolder holder, int position) {
            // Same badge rule as the class list, except that items are matched on their own
            // MaterTypeID rather than PMaterTypeID.
            BasMaterTypeData d = mListMenuData.get(position);
            int b = 0;
            if (mBuyData != null && mBuyData.size() > 0) {
                for (BasMaterielData i : mBuyData.values()) {
                    if (i.MaterTypeID.equals(d.MaterTypeID)) {
                        if (i.loc_buy > 0)
                            b += i.loc_buy;
                    }
                }
            }
            if (b > 0) {
                holder.tvBuyType.setVisibility(View.VISIBLE);
                holder.tvBuyType.setText(b + "");
            } else {
                holder.tvBuyType.setVisibility(View.INVISIBLE);
            }
            holder.tvName.setText(d.MaterTypeName);
            TextPaint paint = holder.tvName.getPaint();
            // The selected subtype gets a white background and underline, the others a plain
            // background; every property is reset in both branches because holders are reused.
            if (holder.getLayoutPosition() == SELECTPOSITION_MENU) {
                holder.llType.setBackgroundColor(getResources().getColor(R.color.white));
                holder.lineView.setVisibility(View.VISIBLE);
                holder.tvName.setTextColor(getResources().getColor(R.color.top_bg_color));
                paint.setFakeBoldText(true);
            } else {
                holder.llType.setBackgroundColor(getResources().getColor(R.color.colorBg));
                holder.lineView.setVisibility(View.INVISIBLE);
                holder.tvName.setTextColor(getResources().getColor(R.color.color_text_main));
                paint.setFakeBoldText(false);//去掉加粗
            }

            setOnListtener(holder);
        }

        @Override
        public int getItemCount() {
            return mListMenuData.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            LinearLayout llType;
            TextView tvName;
            View lineView;
            TextView tvBuyType;

            public ViewHolder(View view) {
                super(view);
                llType = (LinearLayout) view.findViewById(R.id.llType);
                lineView = view.findViewById(R.id.lineView);
                tvName = (TextView) view.findViewById(R.id.tvName);
                tvBuyType = (TextView) view.findViewById(R.id.tvBuyType);
            }
        }

        protected void setOnListtener(final RecyclerView.ViewHolder holder) {
            if (mOnRecyclerViewItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int pos = holder.getLayoutPosition();
                        mOnRecyclerViewItemClickListener.onItemClick(holder.itemView, pos);
                    }
                });

                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        int pos = holder.getLayoutPosition();
                        mOnRecyclerViewItemClickListener.onItemLongClick(holder.itemView, pos);
                        return true;
                    }
                });
            }
        }
    }

    /**
     * 选择种类后的商品
     */
    private void selTypeLevelOne() {
        // Rebuilds the subtype menu for the selected class, keeping only children in mTypeIdList,
        // then resets to the first subtype and reloads the materials; with no classes the menu and
        // list end up empty.
        m_list_menu.setVisibility(View.VISIBLE);
        mListMenuData.clear();
        if (mListClassData.size() > 0) {
            List<BasMaterTypeData> mTypeData = loadBasMaterTypeData(mListClassData.get(SELECTPOSITION_SUBCLASS).MaterTypeID);
            if (mTypeData != null && mTypeData.size() > 0) {
                for (int i = 0; i < mTypeData.size(); i++) {
                    BasMaterTypeData b = mTypeData.get(i);
                    if (mTypeIdList.contains(b.MaterTypeID)) {
                        mListMenuData.add(b);
                    }
                }
            }
        }
        mRecyclerViewMenuApter.notifyDataSetChanged();
        SELECTPOSITION_MENU = 0;
        selTypeLevelTwo();
    }

    private void selTypeLevelTwo() {
        // tvKey only opens the search page, so its text is whatever the layout holds; when it is
        // not empty it narrows the query to a substring match on name, code or pinyin code.
        String key = tvKey.getText().toString();
        mListContentData.clear();
        if (mListMenuData.size() > 0) {
            // SELECTPOSITION_MENU must be a valid index here; selTypeLevelOne resets it to 0 and
            // the menu click handler maps -1 to 0.
            BasMaterTypeData b = mListMenuData.get(SELECTPOSITION_MENU);
            boolean hasKey = key != null && key.length() > 0;
            Cursor c = TrSetData.getDbUser().getRawSql(
                    hasKey ?
                            "select * from Bas_Materiel where MaterTypeID=? and SalesCategoryID=11 and ( MaterName like ? or MaterCode like ?  or PinyinCode like ?)"
                            : "select * from Bas_Materiel where MaterTypeID=? and SalesCategoryID=11",
                    hasKey ?
                            new String[]{StrUtil.nullToStr(b.MaterTypeID), "%" + key + "%", "%" + key + "%", "%" + key + "%"}
                            : new String[]{StrUtil.nullToStr(b.MaterTypeID)});
            if (c != null) {
                if (c.getCount() > 0) {
                    for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                        BasMaterielData mater = BasMaterielData.getData(c);
                        // A material is listed only if stockMap has a row with the same MaterID;
                        // that row's BoxNum and BottleNum are copied onto the displayed item for
                        // the stock block.
                        if (stockMap != null) {
                            BasMaterielData m = stockMap.get(mater.MaterID);
                            if (m != null) {
                                mater.BoxNum = m.BoxNum;
                                mater.BottleNum = m.BottleNum;
                                mListContentData.add(mater);
                            }
                        }
                    }
                }
                c.close();
            }
        }

        // The empty view covers both no matching materials and no stock for them.
        if (mListContentData.size() == 0) {
            empty_view.setVisibility(View.VISIBLE);
            ImageView ivEmpty = (ImageView) empty_view.findViewById(R.id.ivEmpty);
            ivEmpty.setImageResource(R.drawable.wushangping);
        } else {
            empty_view.setVisibility(View.GONE);
        }
        // Hands the same list object to the adapter, which the row listeners later index through
        // ContentViewHolder.pos.
        contentAdapter.setDatas(mListContentData);
    }

    private BaseListAdapter.OnGetView<BasMaterielData> onGetView = new BaseListAdapter.OnGetView<BasMaterielData>() {
        @Override
        public View onGetView(Context context, int pos, BasMaterielData m, View convertView) {
            final ContentViewHolder holder;
            // Recycled rows reuse their ContentViewHolder from the tag instead of looking the
            // views up again.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.mater_select_item, null);
                holder = new ContentViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ContentViewHolder) convertView.getTag();
            }
            // The position is stored on the holder before binding, so every listener below
            // resolves the row's current item through it.
            holder.setPos(pos);
            holder.tvMaterName.setText(m.MaterName);
            holder.tvMaterCode.setText(StrUtil.nullToStr(m.MaterCode));
            // Shows the pack size as "1x" followed by ConFactor with no decimals, for example
            // "1x12".
            holder.tvMaterGg.setText("1x" + StrUtil.formatDoubleStr(m.ConFactor, "0"));
            // The active unit's label is drawn blue with white text and the other one grey;
            // isSmall 1 means the small unit is active.
            if (m.isSmall == 1) {
                holder.tvSmallLabel.setBackground(
                        getResources().getDrawable(R.drawable.shape_label_corner_blue));
                holder.tvSmallLabel.setTextColor(getResources().getColor(R.color.white));
                holder.tvBaseLabel.setBackground(
                        getResources().getDrawable(R.drawable.shape_label_corner_gray));
                holder.tvBaseLabel.setTextColor(getResources().getColor(R.color.color_text_sub));
            } else {
                holder.tvBaseLabel.setBackground(
                        getResources().getDrawable(R.drawable.shape_label_corner_blue));
                holder.tvBaseLabel.setTextColor(getResources().getColor(R.color.white));
                holder.tvSmallLabel.setBackground(
                        getResources().getDrawable(R.drawable.shape_label_corner_gray));
                holder.tvSmallLabel.setTextColor(getResources().getColor(R.color.color_text_sub));
            }
            if (m.isSmall == 1) {
                holder.tvSmallLabel.setText(StrUtil.nullToStr(m.SmallestUnitName));
            } else {
                holder.tvBaseLabel.setText(StrUtil.nullToStr(m.BasicUnitName));
            }
            int mBuyNum = 0;
            // If the material is already in the cart, its quantity and unit choice come from the
            // cart entry, so a unit picked earlier survives scrolling and reloads.
            BasMaterielData obuy = mBuyData.get(m.MaterID + m.LineType);
            if (obuy != null) {
                mBuyNum = StrUtil.nullToInt(obuy.loc_buy);
                m.isSmall = obuy.isSmall;
            }

            //掺入单位判断
            double d = m.isSmall == 1
                    ? m.SalePrice.doubleValue() / m.ConFactor.doubleValue() : m.SalePrice.doubleValue();
            // Small-unit price is SalePrice divided by ConFactor; for example, SalePrice 24 and
            // ConFactor 12 show ¥2.00 in small units and ¥24.00 in base units.
            holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(Double.valueOf(d), "0.00"));
            if (IsShowPurPrice) {
                holder.tvCurrPrice.setVisibility(View.VISIBLE);
            } else {
                holder.tvCurrPrice.setVisibility(View.INVISIBLE);
            }
            // If a watcher from an earlier bind is still on this EditText, this setText fires it
            // with the holder's new position and the cart's own quantity, which rewrites the same
            // value and refreshes badges and totals.
            holder.etNum.setText(mBuyNum + "");
            // Loads the thumbnail from the image base path plus ThumbnailMaterPhotoURL, with the
            // goods drawable as placeholder.
            DMSImg.create().loadImage(manageActivity, holder.ivMaterIcon,
                    R.drawable.goods, DMSImg.getImgUrlPath(),
                    m.ThumbnailMaterPhotoURL);
            // Shows the warehouse stock in both units, taken from the values selTypeLevelTwo
            // copied from stockMap.
            if (AppCheckInventory) {
                holder.llStock.setVisibility(View.VISIBLE);
                holder.tvBaseNum.setText(m.BoxNum + "");
                holder.tvBaseUnit.setText(StrUtil.nullToStr(m.BasicUnitName));
                holder.tvSmallNum.setText(m.BottleNum + "");
                holder.tvSmallUnit.setText(StrUtil.nullToStr(m.SmallestUnitName));
            } else {
                holder.llStock.setVisibility(View.GONE);
            }

            setOnListtener(holder);
            return convertView;
        }

        protected void setOnListtener(final ContentViewHolder holder) {
            // The watcher looks the item up through holder.getPos() when it fires, so it follows
            // the row after recycling.
            TextWatcher tw = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    int pos = holder.getPos();
                    // A typed value sets the quantity outright (AorR false), so 0 removes the
                    // material from the cart.
                    int num = StrUtil.nullToInt(editable.toString());
                    final BasMaterielData data = mListContentData.get(pos);
                    //更新采购单
                    refMaterielBuyNum(mBuyData, data, num, false);
                    mRecyclerViewClassApter.notifyDataSetChanged();//刷新商品种类（数量更新）
                    mRecyclerViewMenuApter.notifyDataSetChanged();//刷新商品种类（数量更新）
                    freshBarPrice();
                    // Turns off select-all that the touch listener enabled, so later focus changes
                    // do not select the text again.
                    holder.etNum.setSelectAllOnFocus(false);
                }
            };
            // The previous watcher is kept in the EditText's tag and removed here; without this, a
            // recycled row would collect watchers and update the cart several times per keystroke.
            holder.etNum.removeTextChangedListener((TextWatcher) holder.etNum.getTag());
            holder.etNum.addTextChangedListener(tw);
            holder.etNum.setTag(tw);
            // 拦截onTouch事件
            holder.etNum.setOnTouchListener(editOnTouchListener);

            // Switching to the base unit sets isSmall on both the listed item and its cart entry,
            // because price display reads the cart entry when one exists and totals read only the
            // cart.
            holder.tvBaseLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = holder.getPos();
                    BasMaterielData data = mListContentData.get(pos);
                    //变为大盒 走原金额计算
                    data.isSmall = 0;
                    if (null != mBuyData && mBuyData.containsKey(data.MaterID + data.LineType)) {
                        BasMaterielData buyData = mBuyData.get(data.MaterID + data.LineType);
                        buyData.isSmall = 0;
                        mBuyData.put(data.MaterID + data.LineType, buyData);
                    }
                    //更新盒数
                    contentAdapter.notifyDataSetChanged();
                    freshBarPrice();
                }
            });
            // Same as the base-unit handler but sets isSmall to 1, so the price becomes SalePrice
            // / ConFactor in the list and in the totals.
            holder.tvSmallLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = holder.getPos();
                    BasMaterielData data = mListContentData.get(pos);
                    //变为小瓶 金额变成
                    data.isSmall = 1;
                    if (null != mBuyData && mBuyData.containsKey(data.MaterID + data.LineType)) {
                        BasMaterielData buyData = mBuyData.get(data.MaterID + data.LineType);
                        buyData.isSmall = 1;
                        mBuyData.put(data.MaterID + data.LineType, buyData);
                    }
                    contentAdapter.notifyDataSetChanged();
                    freshBarPrice();
                }
            });
            // Opens the detail page with the item and the cart under request code 1, the same code
            // used by goOrder, so both results go through the same branch of onActivityResult.
            holder.ivMaterIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle b = new Bundle();
                    int pos = holder.getPos();
                    b.putSerializable("oneData", mListContentData.get(pos));
                    b.putSerializable("objs", mBuyData);
                    CxddSpxqMain main = new CxddSpxqMain();
                    openPageForResult(main, b, 1);
                }
            });
            // Adds 1 to the current quantity (AorR true); a material not yet in the cart enters
            // with quantity 1.
            holder.ivJia.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = holder.getPos();
                    final BasMaterielData data = mListContentData.get(pos);
                    //更新采购单
                    refMaterielBuyNum(mBuyData, data, 1, true);
                    mRecyclerViewClassApter.notifyDataSetChanged();//刷新商品种类（数量更新）
                    mRecyclerViewMenuApter.notifyDataSetChanged();//刷新商品种类（数量更新）
                    // Setting the text also fires this row's watcher, which writes the shown value
                    // back as an absolute quantity.
                    holder.etNum.setText(data.loc_buy + "");
                    freshBarPrice();
                }
            });
            // Subtracts 1; at 0 refMaterielBuyNum clamps the quantity and drops the cart entry.
            holder.ivJian.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = holder.getPos();
                    final BasMaterielData data = mListContentData.get(pos);
                    //更新采购单
                    refMaterielBuyNum(mBuyData, data, -1, true);
                    mRecyclerViewClassApter.notifyDataSetChanged();//刷新商品种类（数量更新）
                    mRecyclerViewMenuApter.notifyDataSetChanged();//刷新商品种类（数量更新）
                    holder.etNum.setText(data.loc_buy + "");
                    freshBarPrice();
                }
            });
        }
    };

    // EditText触摸事件
    private View.OnTouchListener editOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (v instanceof EditText) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    ((EditText) v).setSelectAllOnFocus(true);
                    ((EditText) v).selectAll();
                }
            }
            return false;
        }
    };

    /**
     * Holds a row's views plus pos, the row's current index into mListContentData, rewritten on
     * every bind.
     */
    public class ContentViewHolder {
        private int pos;
        private TextView tvMaterName, tvMaterCode, tvMaterGg;
        private LinearLayout llStock;
        private TextView tvBaseNum, tvBaseUnit, tvSmallNum, tvSmallUnit;
        private ImageView ivMaterIcon, ivMaterProm;
        private TextView tvBaseLabel, tvSmallLabel;
        private TextView tvCurrPrice, tvOringinPrice;
        private ImageView ivJian;
        private EditText etNum;
        private ImageView ivJia;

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
     * 刷新商品数量清单
     */
    public static void refMaterielBuyNum(HashMap<String, BasMaterielData> buy, BasMaterielData addData, int num, boolean AorR) {
        // Example with a cart quantity of 2: AorR true and num -1 leaves 1; num -3 gives -1, which
        // is clamped to 0 and removes the entry; AorR false and num 5 sets 5. A material not yet
        // in the cart is stored as the addData object itself.
        BasMaterielData old = buy.get(addData.MaterID + addData.LineType);
        if (old == null) {
            old = addData;
        }
        if (AorR) {
            old.loc_buy = StrUtil.nullToInt(old.loc_buy) + num;
        } else {
            old.loc_buy = num;
        }
        // Only positive quantities stay in the map, which keeps the badge sums, tvMaterType and
        // the submit check counting real entries only.
        if (old.loc_buy <= 0) {
            old.loc_buy = 0;
            buy.remove(addData.MaterID + addData.LineType);
        } else
            buy.put(addData.MaterID + addData.LineType, old);
    }


    /**
     * Totals are computed over the cart only, not over the visible list, so items in other
     * categories still count.
     */
    private void freshBarPrice() {
        //底部价格
        BigDecimal bt = new BigDecimal("0");
        BigDecimal bs = new BigDecimal("0");
        // Example: item A with 2 base units at SalePrice 24 adds 48; item B with 3 small units,
        // SalePrice 24 and ConFactor 12 adds 3 × 2 = 6; the bar shows 2 entries, 5 pieces and
        // 54.00.
        for (BasMaterielData data : mBuyData.values()) {
            BigDecimal bi = StrUtil.nullToBigDecimal(data.loc_buy);
            //掺入单位判断
            double d = data.isSmall == 1
                    ? data.SalePrice.doubleValue() / data.ConFactor.doubleValue() : data.SalePrice.doubleValue();
            // The unit price is first computed as a double, then converted to BigDecimal before
            // multiplying, so the sum itself is exact decimal arithmetic.
            bt = bt.add(bi.multiply(StrUtil.nullToBigDecimal(Double.valueOf(d))));
            bs = bs.add(bi);
        }
        if (mBuyData == null) {
            tvMaterType.setText("0");
        } else
            tvMaterType.setText(mBuyData.size() + "");
        tv_spts.setText(bs.intValue() + "");
        tv_allprice.setText(getString(R.string.money_symbol) + StrUtil.formatDoubleStr(bt, "0.00"));
        // The total amount is shown only when the IsShowPurPrice config is "1"; the counts above
        // it are set either way.
        LinearLayout llHj = (LinearLayout) root.findViewById(R.id.llHj);
        if (IsShowPurPrice) {
            llHj.setVisibility(View.VISIBLE);
        } else {
            llHj.setVisibility(View.GONE);
        }
    }


    private void goOrder() {
        // An empty cart blocks submission with a toast and nothing is opened.
        if (mBuyData.size() == 0) {
            DialogUtil.showToast(getString(R.string.gmsp_tip1));
            return;
        }
        // yhPrice is fixed per cart entry in its chosen unit before handing over, using the same
        // SalePrice / ConFactor rule as the list and the totals.
        for (BasMaterielData d : mBuyData.values()) {
            if (d.isSmall == 1) {
                d.yhPrice = StrUtil.nullToDouble(d.SalePrice) / d.ConFactor;
            } else {
                d.yhPrice = StrUtil.nullToDouble(d.SalePrice);
            }
        }
        // Passes the cart and every header field received or updated on this page, so the
        // confirmation page can return them under request code 1.
        Bundle b = new Bundle();
        b.putSerializable("objs", mBuyData);
        b.putString("LoadID", StrUtil.nullToStr(LoadID));
        b.putString("VehID", selectVechId);
        b.putSerializable("wareHouse", wareHouse);
        b.putSerializable("driver", driver);
        b.putString("Remark", UtilMenTen.replaceBlank(remark));
        b.putString("LoadDate", selectLoadDate);
        openPageForResult(new Cx_qrzc(), b, 1);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 99 from any child page closes this page too, passing 99 back to its own
        // caller.
        if (resultCode == 99) {
            finishFragmentWhitReslut(99, null);
        } else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // Under request code 1 the child page returns the edited header fields and a cart that
            // replaces mBuyData entirely.
            selectVechId = data.getStringExtra("VehID");
            selectLoadDate = data.getStringExtra("LoadDate");
            remark = data.getStringExtra("Remark");
            mBuyData = (HashMap<String, BasMaterielData>) data.getSerializableExtra("objs");
            // Only the content list and totals are refreshed here; the category badges redraw on
            // their next bind.
            contentAdapter.notifyDataSetChanged();//刷新购物车（数量更新）
            freshBarPrice();
        } else if (requestCode == 816 && resultCode == Activity.RESULT_OK) {
            // The search page returns the whole cart, so it replaces the current map and every
            // list and badge is redrawn.
            mBuyData = (HashMap<String, BasMaterielData>) data.getSerializableExtra("objs");
            mRecyclerViewClassApter.notifyDataSetChanged();//刷新商品种类（如果为零 则bg亦改变）
            mRecyclerViewMenuApter.notifyDataSetChanged();//刷新商品种类（数量更新）
            contentAdapter.notifyDataSetChanged();//刷新购物车（数量更新）
            freshBarPrice();
        } else if (requestCode == 1215 && resultCode == Activity.RESULT_OK) {
            // Delivery goods are merged: only keys not already in the cart are added, so existing
            // entries keep their quantity and unit.
            HashMap<String, BasMaterielData> mBuyData2 = (HashMap<String, BasMaterielData>) data.getSerializableExtra("objs");
            if (mBuyData2 != null && mBuyData2.size() > 0) {
                for (BasMaterielData s : mBuyData2.values()) {
                    // Null MaterID or LineType values become empty strings, so the keys match
                    // those built elsewhere when both parts are present.
                    if (!mBuyData.containsKey(StrUtil.nullToStr(s.MaterID) + StrUtil.nullToStr(s.LineType))) {
                        mBuyData.put(StrUtil.nullToStr(s.MaterID) + StrUtil.nullToStr(s.LineType), s);
                    }
                }
            }
            mRecyclerViewClassApter.notifyDataSetChanged();//刷新商品种类（如果为零 则bg亦改变）
            mRecyclerViewMenuApter.notifyDataSetChanged();//刷新商品种类（数量更新）
            contentAdapter.notifyDataSetChanged();//刷新购物车（数量更新）
            freshBarPrice();
        }
        // Called after the local handling so the base fragment also sees every result.
        super.onActivityResult(requestCode, resultCode, data);
    }

}
