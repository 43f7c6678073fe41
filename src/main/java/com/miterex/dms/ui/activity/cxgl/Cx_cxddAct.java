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

public class Cx_cxddAct extends BaseActivity2 {

    private ListView m_list_content;
    private RecyclerView left_list_class;
    private RecyclerView m_list_menu;
    private TextView tv_spts;


    private View empty_view;

    /**
     * Both adapters stay null until created, so list updates must not run before then.
     */
    private RecyclerViewClassAdapter mRecyclerViewClassApter = null;
    protected List<BasMaterTypeData> mListClassData = new ArrayList<>();

    private RecyclerViewMenuAdapter mRecyclerViewMenuApter = null;
    protected List<BasMaterTypeData> mListMenuData = new ArrayList<>();

    /**
     * Both selection indices start at 0, the first row of each list.
     */
    private int SELECTPOSITION_SUBCLASS = 0;
    private int SELECTPOSITION_MENU = 0;

    protected List<BasMaterielData> mListContentData = new ArrayList<>();
    protected HashMap<String, BasMaterielData> mBuyData = new HashMap<>();
    protected HashMap<String, BasMaterielData> mSaleData = new HashMap<>();
    protected HashMap<String, BasMaterielData> addData = new HashMap<>();

    private int isJj;//是否紧急采购
    private View btn_submit;
    private List<String> mTypeIdList = new ArrayList<>();
    private List<String> mParentIdList = new ArrayList<>();
    private List<DgOrderHeader> mDgList = new ArrayList<>();
    private List<DgOrderHeader> mZkList = new ArrayList<>();
    private HashMap<String, DgOrderLine> mDgMap = new HashMap<>();
    /**
     * This map is not initialised here, so it stays null until assigned, and any read before that
     * throws a NullPointerException.
     */
    private HashMap<String, BasMaterielData> recycleData;
    private int titleNum;
    private View root;
    private int isUseDisc;
    private int isZt;
    private boolean isHasVate;
    private RecyclerView mDgRecycler;

    private RecyclerViewDgAdapter mDgAdapter;
    private TextView tvDgTitle;
    private boolean IsShowPrice;
    private TextView tvKey;
    private ImageView ivMenu;
    private TextView tvDgNum;
    /**
     * This list is null until assigned, while stockMap below starts as an empty map, so code that
     * touches both must check this one for null.
     */
    private ArrayList<TMSCarLoadStock> allStockDatas;
    private HashMap<String, TMSCarLoadStock> stockMap=new HashMap<>();
    private List<BasMaterielData> recentDatas;
    private HashMap<String, BasMaterielData> recentMap;
    private HashMap<String, BasMaterielData> capData;
    private List<BasMaterielData> zjgmContentData;
    private DgModel dgModel;
    private RelativeLayout rvDg;
    private LinearLayout llContent;
    private LinearLayout llNoOrder;
    private TextView tvNoOrder;
    private TextView tvMaterType;
    /**
     * This map is also null until assigned, unlike mDgMap, which starts empty.
     */
    private HashMap<String, DgOrderLine> allDgData;
    private TextView tv_allprice;
    private BaseListAdapter<BasMaterielData> contentAdapter;
    private List<BasMaterielData> allDatas;
    private boolean isCommit;
    private PopupWindow popuwindow;
    private Date st;
    private String TaskID;
    private String CustomerID;
    private String CustTypeID;
    /**
     * This is the only public field, so code outside the class can change it. It starts as true.
     */
    public boolean flag=true;

}
