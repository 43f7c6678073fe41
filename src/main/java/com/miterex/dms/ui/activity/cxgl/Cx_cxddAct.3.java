package com.miterex.dms.ui.activity.cxgl;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.miterex.dms.R;
import com.miterex.dms.model.DgOrderHeader;
import com.miterex.dms.model.DgOrderLine;
import com.miterex.dms.model.TMSCarLoadStock;
import com.miterex.dms.ui.Data.BasMaterTypeData;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.ui.activity.BaseActivity2;
import com.miterex.dms.ui.activity.visit.MaterSearchMainAct;
import com.miterex.dms.ui.activity.visit.SdVisitNoOrderMainAct;
import com.miterex.dms.ui.adapter.BaseListAdapter;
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

public class Cx_cxddAct extends BaseActivity2 {

    private ArrayList<TMSCarLoadStock> allStockDatas;
    private String CustomerID;
    private String CustTypeID;
    private String TaskID;
    private boolean IsShowPrice = false;
    private Date st;
    private int titleNum;
    private int isUseDisc;
    private HashMap<String, BasMaterielData> recentMap;
    private RecyclerView left_list_class;//主类别
    private RecyclerViewClassAdapter mRecyclerViewClassApter = null;

    protected List<BasMaterTypeData> mListClassData = new ArrayList<>();

    private RecyclerView m_list_menu;//子类别
    private RecyclerViewMenuAdapter mRecyclerViewMenuApter = null;
    protected List<BasMaterTypeData> mListMenuData = new ArrayList<>();

    private int SELECTPOSITION_SUBCLASS = 0;
    private int SELECTPOSITION_MENU = 0;
    private ListView m_list_content;//货品
    private BaseListAdapter<BasMaterielData> contentAdapter;
    private View empty_view;

    private HashMap<String, TMSCarLoadStock> stockMap = new HashMap<>();
    protected HashMap<String, BasMaterielData> mBuyData = new HashMap<>();
    private List<String> mTypeIdList = new ArrayList<>();
    private List<String> mParentIdList = new ArrayList<>();
    private TextView tv_spts;
    private TextView tv_allprice;
    private List<DgOrderHeader> mDgList = new ArrayList<>();
    private List<DgOrderHeader> mZkList = new ArrayList<>();
    private ImageView ivMenu;
    private TextView tvMaterType;
    private View btn_submit;
    private TextView tvNoOrder;
    private TextView tvKey;
    private RelativeLayout rvDg;
    private TextView tvDgNum;
    private TextView tvDgTitle;
    private LinearLayout llContent;
    private LinearLayout llNoOrder;

    private HashMap<String, DgOrderLine> mDgMap = new HashMap<>();

    private RecyclerView mDgRecycler;
    private RecyclerViewDgAdapter mDgAdapter;

    private View root;

    private String lastFocusId = null;

    // 输入框首次获得焦点时全选内容
    private View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus && v instanceof EditText) {
                String tag = StrUtil.nullToStr(v.getTag());
                // Select-all fires only when focus moves to an EditText whose tag is non-empty and
                // differs from the last one handled, so refocusing the same field keeps the cursor
                // where the user left it; untagged fields never select all and leave lastFocusId
                // unchanged.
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
        super.onCreate(savedInstanceState);
        st = new Date();
        root = View.inflate(this, R.layout.mater_select_cxdd, null);

        linearCenter.setVisibility(View.VISIBLE);
        linearCenter.addView(root);
        linearTop.setVisibility(View.GONE);
        setBtnBack(root);
        titleNum = getIntent().getIntExtra("Title", 0);
        CustomerID = getIntent().getStringExtra("CustomerID");
        // Prices are shown only when the config value is exactly "1"; a missing or other value
        // hides them.
        IsShowPrice = "1".equals(ConfigData.getConfigValue("IsShowPrice"));
        CustTypeID = getIntent().getStringExtra("CustTypeID");
        TaskID = getIntent().getStringExtra("TaskID");

        llContent = (LinearLayout) root.findViewById(R.id.llContent);
        llNoOrder = (LinearLayout) root.findViewById(R.id.llNoOrder);
        tvNoOrder = (TextView) root.findViewById(R.id.tvNoOrder);
        // The no-order link is shown only when a TaskID was passed; the click listener is still
        // attached either way.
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
                // Recent data is sent only when non-empty, while mBuyData is always sent so the
                // search screen starts from the current selection.
                if (recentMap != null && recentMap.size() > 0) {
                    bundle.putSerializable("mRecentData", recentMap);
                }
                bundle.putSerializable("mBuyData", mBuyData);
                // moduleIndex is 5 when titleNum is 2 and 4 for any other title.
                bundle.putInt("moduleIndex", titleNum == 2 ? 5 : 4);
                bundle.putString("customerId", CustomerID);
                Intent intent = new Intent(Cx_cxddAct.this, MaterSearchMainAct.class);
                intent.putExtras(bundle);
                // The result of the search screen returns under request code 816, and the no-order
                // screen's under 1.
                startActivityForResult(intent, 816);
            }
        });
        rvDg = (RelativeLayout) root.findViewById(R.id.rvDg);
        tvDgTitle = (TextView) root.findViewById(R.id.tvDgTitle);
        tvDgNum = (TextView) root.findViewById(R.id.tvDgNum);
        tvMaterType = (TextView) root.findViewById(R.id.tvMaterType);
        // Discounts are on only for titleNum 1; a missing "Title" extra defaults to 0 and turns
        // them off.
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

        mRecyclerViewClassApter = new RecyclerViewClassAdapter(Cx_cxddAct.this);

        left_list_class.setLayoutManager(new RecyclerLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        left_list_class.setAdapter(mRecyclerViewClassApter);
        mRecyclerViewClassApter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Taps that arrive as a fast double click are ignored.
                if (!BtnDBClickUtil.isFastDoubleClick()) {
                    int count = mListClassData.size();
                    // With more than three classes, positions 3 to count-4 are centred and the
                    // rest snap to an end. For count=10, positions 3..6 are centred, 0..2 scroll
                    // to 0 and 7..9 scroll to 9. For count 4..6 nothing is centred, and positions
                    // 3 and up scroll to the end. With three or fewer, nothing scrolls.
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
                    BasMaterTypeData item = mListClassData.get(position);
                    // 判断是否是订购货品
                    if ("1".equals(item.MaterTypeID) || "2".equals(item.MaterTypeID)) {
                        llContent.setVisibility(View.GONE);
                        mDgRecycler.setVisibility(View.VISIBLE);
                        // The selected position is stored before notifyDataSetChanged so the
                        // highlight is redrawn on the tapped class.
                        SELECTPOSITION_SUBCLASS = position;
                        mRecyclerViewClassApter.notifyDataSetChanged();
                        if ("1".equals(item.MaterTypeID)) {
                            mDgAdapter = new RecyclerViewDgAdapter(Cx_cxddAct.this, mDgList, 1);
                            mDgRecycler.setAdapter(mDgAdapter);
                        } else if ("2".equals(item.MaterTypeID)) {
                            mDgAdapter = new RecyclerViewDgAdapter(Cx_cxddAct.this, mZkList, 2);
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
                    // A position of -1 falls back to the first menu entry.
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

                // When mDgMap holds lines, submitting goes through checkDgAmount first; otherwise
                // goOrder runs directly.
                if (mDgMap != null && mDgMap.size() > 0) {
                    checkDgAmount();
                } else {
                    goOrder();
                }
            }
        });
        freshBarPrice();
        getSalePromOnline();
    }

    /**
     * 根据客户类型和车存从本地拿到可用的货品分类
     */
    private void getMaterByType() {
        DBUtil dbUser = TrSetData.getDbUser();
        if (CustTypeID != null) {
            Cursor rawSql = dbUser.getRawSql("select * from SyncDown_bas_custtype_dymaterial where custtypeid=?", new String[]{CustTypeID});
            if (rawSql != null) {
                // If this customer type has rows in the material table, a stock item counts only
                // if its material is listed for the type and its MaterTypeID is a level-2 type
                // used by that customer type. Otherwise any stock whose type is level 2 counts.
                if (rawSql.getCount() > 0) {
                    if (allStockDatas != null && allStockDatas.size() > 0) {
                        for (int i = 0; i < allStockDatas.size(); i++) {
                            TMSCarLoadStock stock = allStockDatas.get(i);
                            // Only stock with SalesCategoryID 11, 22 or 71 is considered; stockMap
                            // receives only stock whose type matched.
                            if (stock.SalesCategoryID == 11 || stock.SalesCategoryID == 22 || stock.SalesCategoryID == 71) {
                                Cursor rawSql1 = dbUser.getRawSql("select * from SyncDown_bas_custtype_dymaterial where custtypeid=? and materid=?", new String[]{CustTypeID, String.valueOf(stock.MaterID)});
                                if (rawSql1 != null) {
                                    if (rawSql1.getCount() > 0) {
                                        Cursor rawSql2 = dbUser.getRawSql("select a.* from Bas_MaterType a join (select distinct MaterTypeID from SyncDown_bas_custtype_dymaterial where custtypeid=?) b on a.MaterTypeID=b.MaterTypeID where a.Level=2 and a.MaterTypeID=?", new String[]{CustTypeID, String.valueOf(stock.MaterTypeID)});
                                        if (rawSql2 != null) {
                                            if (rawSql2.getCount() > 0) {
                                                rawSql2.moveToFirst();
                                                do {
                                                    mTypeIdList.add(rawSql2.getString(rawSql2.getColumnIndex("MaterTypeID")));
                                                } while (rawSql2.moveToNext());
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
                            }
                        }
                    }
                }

                String comSql = "";
                String[] comArgs = null;
                // Extra type IDs beyond those from stock: the customer type's materials with
                // SalesCategoryID 71, or, when the customer type has no rows, every level-2 type
                // with ispackup=1.
                if (rawSql.getCount() > 0) {
                    comSql = "select a.*,b.SalesCategoryID from SyncDown_bas_custtype_dymaterial a " +
                            "left join Bas_Materiel b on a.materid=b.MaterID" +
                            " where " + (CustTypeID != null ? "a.custtypeid=? and" : "") + " b.SalesCategoryID=71";
                    comArgs = CustTypeID != null ? new String[]{CustTypeID} : null;
                } else {
                    // This query has no placeholders, so comArgs stays null here.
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
                rawSql.close();
            }
        }
        // One ParentID is added per entry in mTypeIdList, so duplicate type IDs give duplicate
        // parent IDs.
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
     * Returns the types under parentId, with ispackup descending first. parentId must not be null,
     * because the filter calls equals on it. The loop keeps only rows whose ParentID matches
     * exactly.
     */
    private List<BasMaterTypeData> loadBasMaterTypeData(String parentId) {
        List<BasMaterTypeData> datas = new ArrayList<>();
        DBUtil dbUser = TrSetData.getDbUser();

        String sql = "select * from Bas_MaterType where ParentID=? order by ispackup desc";
        Cursor cursor = dbUser.getRawSql(sql, new String[]{StrUtil.nullToStr(parentId)});
        List<BasMaterTypeData> tmp = BasMaterTypeData.getListData(cursor);

        for (BasMaterTypeData item : tmp) {
            if (parentId.equals(item.ParentID)) {
                datas.add(item);
            }
        }
        return datas;
    }


    /**
     * Switches from the recycler to the goods list and rebuilds the sub-menu from children of the
     * selected class that also appear in mTypeIdList. SELECTPOSITION_SUBCLASS must index into
     * mListClassData when it is non-empty.
     */
    private void selTypeLevelOne() {
        llContent.setVisibility(View.VISIBLE);
        mDgRecycler.setVisibility(View.GONE);
        // Reset before reloading so the old index cannot point past the new, possibly shorter,
        // menu.
        SELECTPOSITION_MENU = 0;
        mListMenuData.clear();
        if (mListClassData.size() > 0) {
            List<BasMaterTypeData> result = loadBasMaterTypeData(mListClassData.get(SELECTPOSITION_SUBCLASS).MaterTypeID);
            // 只保留可用的分类
            for (int i = 0; i < result.size(); i++) {
                BasMaterTypeData dl = result.get(i);
                if (mTypeIdList.contains(dl.MaterTypeID)) {
                    mListMenuData.add(dl);
                }
            }
        }

        if (mListMenuData != null && mListMenuData.size() > 0) {
            m_list_menu.setVisibility(View.VISIBLE);
        } else {
            // The menu is hidden when no child type is available, but selTypeLevelTwo still runs
            // with an empty list.
            m_list_menu.setVisibility(View.GONE);
        }
        mRecyclerViewMenuApter.notifyDataSetChanged();
        selTypeLevelTwo();
    }

}
