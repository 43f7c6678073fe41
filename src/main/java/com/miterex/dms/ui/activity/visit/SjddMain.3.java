package com.miterex.dms.ui.activity.visit;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.miterex.dms.R;
import com.miterex.dms.model.DgOrderHeader;
import com.miterex.dms.model.DgOrderLine;
import com.miterex.dms.ui.Data.BasMaterTypeData;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.ui.adapter.BaseListAdapter;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.ui.widget.OnRecyclerViewItemClickListener;
import com.miterex.dms.ui.widget.RecyclerLinearLayoutManager;
import com.miterex.dms.util.Utils;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.util.BtnDBClickUtil;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.StrUtil;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Material selection page: first-level tabs, second-level menu and a material list, plus batch
 * order tabs and a cart total bar.
 */
public class SjddMain extends BaseFragment {

    private String TaskID;

    private View root;
    private TextView tvDgTitle;
    private TextView tvDgNum;
    private TextView tvNoOrder;
    private LinearLayout llContent;
    private RelativeLayout rvDg;
    private LinearLayout llNoOrder;
    private TextView tvKey;
    private TextView tvMaterType;

    private ListView m_list_content;
    private RecyclerView left_list_class;
    private RecyclerView m_list_menu;
    // 是否显示物料价格
    private boolean IsShowPrice;
    private boolean AppCheckInventory;
    //批量订单
    private RecyclerView mDgRecycler;
    private RecyclerViewDgAdapter mDgAdapter;
    //一级分类adapter
    private RecyclerViewClassAdapter mRecyclerViewClassApter = null;
    //二级分类adapter
    private RecyclerViewMenuAdapter mRecyclerViewMenuApter = null;
    protected List<BasMaterTypeData> mListClassData = new ArrayList<>();
    /**
     * Both positions are indexes into the current tab and menu lists; changing the data must keep
     * them in range.
     */
    private int SELECTPOSITION_SUBCLASS = 0;// 一级标签位置
    private int SELECTPOSITION_MENU = 0;// 二级标签位置
    private BaseListAdapter<BasMaterielData> contentAdapter;
    private TextView tv_spts;// 共x件商品
    private TextView tv_allprice;// 共计：¥X
    private View btn_submit;// 提交
    private View empty_view;

    private HashMap<String, BasMaterielData> mAllData;
    /**
     * 页面中加入购物车的物料
     **/
    protected HashMap<String, BasMaterielData> mBuyData = new HashMap<>();
    private HashMap<String, BasMaterielData> recentMap;
    private HashMap<String, DgOrderLine> allDgData;//需要保存批量的订单
    protected HashMap<String, BasMaterielData> mSaleData = new HashMap<>();
    protected HashMap<String, BasMaterielData> addData = new HashMap<>();

    private boolean isWholeSaler;
    private String CustomerID;//客户id
    private String saleMan;
    private String saleManId;
    private int isUseDisc;//是否使用经销商折扣率
    private int isZt = 2;
    private int isJj;
    private String remark;//备注
    private boolean isEditOrder;
    private String CustTypeID;
    //物料类型id
    private List<String> mTypeIdList = new ArrayList<>();
    private List<String> mParentIdList = new ArrayList<>();

    private HashMap<String, DgOrderLine> mDgMap = new HashMap<>();
    private List<DgOrderHeader> mDgList = new ArrayList<>();
    private List<DgOrderHeader> mZkList = new ArrayList<>();
    private int txtTop;
    private Date st;
    private String lastFocusId = null;
    // 输入框首次获得焦点时全选内容
    private View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus && v instanceof EditText) {
                String tag = StrUtil.nullToStr(v.getTag());
                // Selects all only when the field's tag differs from the last focused one, so
                // refocusing the same field keeps the cursor. Fields with an empty tag are never
                // auto-selected.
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

    public SjddMain() {
        setPageName(this.getClass().getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        st = new Date();
        setUseBack(true);
        // root is kept across view re-creation, so it must be detached from its old parent before
        // being returned; Android rejects adding a view that still has a parent.
        if (root == null) {
            root = View.inflate(manageActivity, R.layout.mater_select_cxdd, null);
        } else {
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
        }
        // An empty listener makes the root clickable, so taps on blank areas are consumed here
        // instead of reaching views beneath it.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        setBtnBack(root);
        // getArguments() must be non-null; every argument read below relies on it.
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
        tvKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(manageActivity, MaterSearchMainAct.class);
                Bundle bundle = new Bundle();
                // Recent data is passed only when non-empty. Request code 816 identifies the
                // search result when it comes back.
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

        // Only the exact value "1" enables this; null or any other value leaves it false.
        IsShowPrice = "1".equals(ConfigData.getConfigValue("IsShowPrice"));
        AppCheckInventory = "1".equals(ConfigData.getConfigValue("AppCheckInventory"));//app是否需要物料订货判断库存

        isWholeSaler = getArguments().getBoolean("isWholeSaler", false);
        CustomerID = getArguments().getString("id");
        CustTypeID = getArguments().getString("CustTypeID");
        txtTop = getArguments().getInt("txtTop");
        // The discount flag is read only when txtTop is 1, defaulting to 1 if absent; otherwise it
        // is forced to 0.
        if (txtTop == 1) {
            isUseDisc = getArguments().getInt("isdiscountcost", 1);//是否使用经销商折扣率
        } else {
            isUseDisc = 0;
        }
        isEditOrder = getArguments().getBoolean("isEditOrder");
        isZt = getArguments().getInt("isZt");
        // A missing or zero isZt becomes 2; any other passed value is kept. For example, absent
        // gives 2 and 1 gives 1.
        isZt = isZt == 0 ? 2 : getArguments().getInt("isZt");
        isJj = getArguments().getInt("isJj");
        remark = getArguments().getString("remark");//填写的备注信息
        // A missing "objs" map is replaced by an empty one, so mBuyData is never null after this.
        // allDgData and mSaleData are not replaced and stay null when absent.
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
        mRecyclerViewClassApter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {

            @Override
            public void onItemClick(View v, int position) {
                if (BtnDBClickUtil.isFastDoubleClick()) {
                } else {
                    // Tabs are scrolled only when there are more than 3. With size 10, positions 3
                    // to 6 are centred, positions 0 to 2 scroll to the start, and 7 to 9 scroll to
                    // the end. With size 4 to 6, no position is centred.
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
                    // Type ids "1" and "2" act as batch tabs. They hide the material content and
                    // show mDgRecycler, backed by mDgList in mode 1 or mZkList in mode 2. A new
                    // adapter is built on every click.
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
        mRecyclerViewMenuApter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The elapsed time is logged even when the click is ignored as a double click.
                long a = System.currentTimeMillis();
                if (!BtnDBClickUtil.isFastDoubleClick()) {
                    // A position of -1 is treated as the first second-level entry.
                    if (position == -1) {
                        SELECTPOSITION_MENU = 0;
                    } else {
                        SELECTPOSITION_MENU = position;
                    }
                    Log.i("ok", "position:" + position);
                    mRecyclerViewMenuApter.notifyDataSetChanged();
                    selTypeLevelTwo();

                }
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
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BtnDBClickUtil.isFastDoubleClick()) {
                    return;
                }
                // Pending batch lines go through checkDgAmount first; with no batch lines the
                // order proceeds directly.
                if (mDgMap != null && mDgMap.size() > 0) {
                    checkDgAmount();
                } else {
                    goOrder();
                }

            }
        });

        // Updates the item count and total bar from the incoming mBuyData before online promotion
        // data is fetched.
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
        if (CustTypeID != null) {
            Cursor custMater = db.getRawSql("select * from SyncDown_bas_custtype_dymaterial where custtypeid=?", new String[]{CustTypeID});
            if (custMater != null) {
                if (custMater.getCount() > 0) {
                    // Restricts level-2 types to those listed for this customer type, but only
                    // when that customer type has at least one row. Otherwise all level-2 types
                    // are used.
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
                    // The same customer-type check is re-run for every type id. It chooses between
                    // the plain per-type query and the join limited to this customer type's
                    // materials.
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
            // Only the row count of this query is used. It decides whether the customer-type joins
            // replace the plain query.
            Cursor custMater = db.getRawSql("select a.* from SyncDown_bas_custtype_dymaterial a left join Bas_MaterType b on a.ParentID=b.MaterTypeID where a.custtypeid=? order by b.ispackup desc", new String[]{CustTypeID});
            if (custMater != null) {
                if (custMater.getCount() > 0) {
                    if ("".equals(parentID)) {
                        sql = "select a.* from Bas_MaterType a join (select distinct ParentID from SyncDown_bas_custtype_dymaterial where custtypeid=?) b on a.MaterTypeID=b.ParentID order by a.ispackup desc";
                        args = new String[]{CustTypeID};
                    } else {
                        // args stays as just parentID, which binds to a.ParentID.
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
        for (BasMaterTypeData tData : mDataList) {
            // This filter runs after every branch, so only rows whose ParentID equals parentID are
            // returned. parentID must be non-null.
            if (parentID.equals(tData.ParentID)) {
                materList.add(tData);
            }
        }
        return materList;
    }

}
