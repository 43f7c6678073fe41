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
import com.miterex.dms.ui.adapter.BaseListAdapter;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Fragment that keeps three linked levels: the left class RecyclerView, the second-level menu
 * RecyclerView and the product ListView, plus String-keyed maps for stock and chosen items.
 */
public class Cx_cxdd extends BaseFragment {

    private View root;
    private ImageView ivMenu;
    private PopupWindow popuwindow;

    private RecyclerView left_list_class;//左边menu 的recy
    private RecyclerViewClassAdapter mRecyclerViewClassApter = null;
    protected List<BasMaterTypeData> mListClassData = new ArrayList<BasMaterTypeData>();//存放子类的容器

    private RecyclerView m_list_menu;//二级的menu
    private RecyclerViewMenuAdapter mRecyclerViewMenuApter = null;
    protected List<BasMaterTypeData> mListMenuData = new ArrayList<BasMaterTypeData>();//存放menu 的容器


    private ListView m_list_content;//存放thridcontent的ListView 容器
    protected List<BasMaterielData> mListContentData = new ArrayList<BasMaterielData>();//存放产品详情 --第三级填充容器
    private BaseListAdapter<BasMaterielData> contentAdapter;//产品的适配器


    private HashMap<String, TMSCarLoadStock> stockMap = new HashMap<>();         //缓存库存的信息
    protected HashMap<String, BasMaterielData> mBuyData = new HashMap<String, BasMaterielData>();//购买数据的容器
    protected HashMap<String, BasMaterielData> mSaleData = new HashMap<String, BasMaterielData>();//赠品数据的容器
    /**
     * Public and starts true, so code outside this fragment can read or change it.
     */
    public boolean flag = true;
    protected HashMap<String, BasMaterielData> addData = new HashMap<String, BasMaterielData>();//购物车增值的容器
    private TextView tvKey;

    private List<String> mTypeIdList = new ArrayList<String>();//查询第二次的Id 的容器
    private List<String> mParentIdList = new ArrayList<String>();//查询第二次的ParentId 的容器
    private Date st;

    /**
     * Both positions start at 0, so the first entry counts as selected before any click.
     */
    private int SELECTPOSITION_SUBCLASS = 0;//子类点击的时候左边记录 position
    private int SELECTPOSITION_MENU = 0;//menu点击的时候右边子类记录位置

    private TextView tv_allprice;
    private TextView tv_spts;

    private View btn_submit, empty_view;
    private LinearLayout llContent;
    private List<DgOrderHeader> mDgList = new ArrayList<>();
    private List<DgOrderHeader> mZkList = new ArrayList<>();
    private HashMap<String, DgOrderLine> mDgMap = new HashMap<>();

    private boolean IsShowPrice;
    private boolean isHasVate;
    private boolean isCommit;
    /**
     * Unlike the lists and maps above, this field and the later ones without an initializer start
     * as null; each must be assigned before it is read, or access throws NullPointerException.
     */
    private List<BasMaterielData> zjgmContentData;

    private HashMap<String, BasMaterielData> recycleData;
    private String CustomerID;
    private HashMap<String, BasMaterielData> capData;


    private int titleNum;

    private HashMap<String, BasMaterielData> recentMap;
    private List<BasMaterielData> recentDatas;

    private RelativeLayout rvDg;
    private TextView tvDgNum;
    private RecyclerView mDgRecycler;
    private RecyclerViewDgAdapter mDgAdapter;
    private TextView tvDgTitle;
    private TextView tvMaterType;
    private DgModel dgModel;

    private ArrayList<TMSCarLoadStock> allStockDatas;
    private LinearLayout llNoOrder;
    private TextView tvNoOrder;
    private int isZt;
    private HashMap<String, DgOrderLine> allDgData;
    private List<BasMaterielData> allDatas;
    private String TaskID;
    private int isUseDisc; //是否使用订货赠送，0表示否
    private int isJj;   // 是否有直接赠品规则 1是0否
    private String CustTypeID;
}
