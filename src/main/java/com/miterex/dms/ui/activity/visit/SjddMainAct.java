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

public class SjddMainAct extends BaseActivity3{
    
    /**
     * Public and constant, so other classes can use this exact result code value of 99.
     */
    public static final int FinishResultCode = 99;
    /**
     * Created empty at declaration, unlike allDatas, recentMap and the stock fields, which stay
     * null until assigned, so these can be read before any data arrives.
     */
    protected List<BasMaterTypeData> mListClassData = new ArrayList<BasMaterTypeData>();
    private int txtTop;
    private String CustomerID;
    private List<BasMaterielData> allDatas;
    private HashMap<String, BasMaterielData> recentMap;
    private List<BasMaterielData> recentDatas;

    private Date st;
    private List<BasMaterielData> zjgmContentData = null;
    protected HashMap<String, BasMaterielData> addData = new HashMap<String, BasMaterielData>();

    // 代购部分
    private TextView tvDgTitle;
    private TextView tvDgNum;
    private RecyclerView mDgRecycler;
    private RecyclerViewDgAdapter mDgAdapter;
    private RelativeLayout rvDg;
    // 底部数据
    private View btn_submit;

    private boolean isWholeSaler;
    private String CustTypeID;
    private List<BasMaterielData> mStockData;
    private HashMap<String, BasMaterielData> mStockMap;

    private LinearLayout llContent;
    private LinearLayout llNoOrder;
    private TextView tvNoOrder;
    private int isJj;
    private View empty_view;

    private boolean AppCheckInventory;
    private boolean IsShowPrice;
    private String TaskID;
    private HashMap<String, DgOrderLine> allDgData;
    private BaseListAdapter<BasMaterielData> contentAdapter;
    private boolean isCommit;
    private boolean isEditOrder;
    private int isUseDisc;
    private RecyclerView left_list_class;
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
     * Starts at 2, not the int default of 0 that isJj and isUseDisc take.
     */
    private int isZt = 2;
    private RecyclerViewClassAdapter mRecyclerViewClassApter = null;
    private RecyclerViewMenuAdapter mRecyclerViewMenuApter = null;
    protected List<BasMaterTypeData> mListMenuData = new ArrayList<BasMaterTypeData>();
    /**
     * Both selected positions start at 0, the first entry of each list, until they are changed.
     */
    private int SELECTPOSITION_SUBCLASS = 0;
    private int SELECTPOSITION_MENU = 0;
    protected List<BasMaterielData> mListContentData = new ArrayList<BasMaterielData>();
    /**
     * Purchase and sale selections are kept in separate maps keyed by String, so one key can hold
     * a different entry in each.
     */
    protected HashMap<String, BasMaterielData> mBuyData = new HashMap<String, BasMaterielData>();
    protected HashMap<String, BasMaterielData> mSaleData = new HashMap<String, BasMaterielData>();
    private List<String> mTypeIdList = new ArrayList<String>();
    private List<String> mParentIdList = new ArrayList<String>();
    private List<DgOrderHeader> mDgList = new ArrayList<DgOrderHeader>();
    private List<DgOrderHeader> mZkList = new ArrayList<DgOrderHeader>();
    private HashMap<String, DgOrderLine> mDgMap = new HashMap<String, DgOrderLine>();
}
