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
import com.miterex.dms.ui.adapter.BaseListAdapter;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.ui.widget.trmenu.TopRightMenu;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Fragment holding the state of one visit order: the category and material lists, the selected
 * positions, and the purchased and gifted materials keyed by string.
 */
public class SjddMain extends BaseFragment {

    private boolean isCommit = false; // 是否上传完成
    private boolean isEditOrder = false; // 是否是进行中的订单
    /**
     * This flag is an int, not a boolean like the flags around it.
     */
    private int isUseDisc; // 是否使用折扣
    private boolean IsShowPrice; // 是否显示价格
    private boolean isWholeSaler; // 是否批发商
    private boolean AppCheckInventory; // 是否检查即时库存
    /**
     * Starts at 2 rather than the int default 0, so any read before assignment sees 2.
     */
    private int isZt = 2; // 自提或送货
    private int isJj;
    /**
     * The two result codes differ (99 and 999), so a receiver can tell which one it got.
     */
    public static final int FinishResultCode = 99;// 标识码
    public static final int FinishToWork = 999;// 标识码
    private BaseListAdapter<BasMaterielData> contentAdapter;
    private TopRightMenu mTopRightMenu; // 右上角menu

    private View root;
    private RecyclerView m_list_menu;
    private ListView m_list_content;
    private TextView tvMaterType;//物料分类
    private TextView tvKey;
    private RecyclerView left_list_class;
    private TextView tv_spts;
    private TextView tv_allprice;

    private int txtTop;//点击搜索框相对于屏幕顶部位置
    private View btn_submit;
    private View empty_view;//页面为空时显示
    private RelativeLayout rvDg;
    private TextView tvDgNum;
    private TextView tvDgTitle;
    private RecyclerViewDgAdapter mDgAdapter;
    private RecyclerView mDgRecycler;
    private LinearLayout llContent;
    private LinearLayout llNoOrder;
    private TextView tvNoOrder;

    private RecyclerViewClassAdapter mRecyclerViewClassApter = null;
    protected List<BasMaterTypeData> mListClassData = new ArrayList<>();// 物料分类-子类（左侧）
    private RecyclerViewMenuAdapter mRecyclerViewMenuApter = null;
    protected List<BasMaterTypeData> mListMenuData = new ArrayList<>();// 物料分类-大类

    /**
     * Both positions start at 0, the first entry.
     */
    private int SELECTPOSITION_SUBCLASS = 0;// 被选中的物料子类位置
    private int SELECTPOSITION_MENU = 0;// 被选中的物料大类位置

    /**
     * Created with the fragment, so these are never null at start. Buy and gift maps are separate,
     * so one key can sit in both.
     */
    protected List<BasMaterielData> mListContentData = new ArrayList<>();// 选中大分类MenuID的所有物料内容
    protected HashMap<String, BasMaterielData> mBuyData = new HashMap<>();// 购买物料
    protected HashMap<String, BasMaterielData> mSaleData = new HashMap<>();// 赠送物料

    /**
     * These start null until assigned, unlike the collections above.
     */
    private HashMap<String, BasMaterielData> mAllData;// 全部物料
    private List<BasMaterielData> recentDatas; // 最近购买
    private HashMap<String, BasMaterielData> recentMap; // 最近购买map
    private List<BasMaterielData> allDatas; // 全部物料（查询）
    private List<BasMaterielData> zjgmContentData = null;// 指价供货
    private HashMap<String, BasMaterielData> mStockMap;
    private List<BasMaterielData> mStockData;

    protected HashMap<String, BasMaterielData> addData = new HashMap<>(); // 此次拜访新增物料

    private List<String> mTypeIdList = new ArrayList<>();
    private List<String> mParentIdList = new ArrayList<>();
    private String TaskID, CustomerID, CustTypeID; // 客户信息
    private String saleMan, saleManId, remark;
    private Date st; // 拜访时间
    private List<DgOrderHeader> mDgList = new ArrayList<>();
    private List<DgOrderHeader> mZkList = new ArrayList<>(); // 折扣类型
    private HashMap<String, DgOrderLine> mDgMap = new HashMap<>();
    private HashMap<String, DgOrderLine> allDgData;
}
