/*
 * Lets the user build a cart of materials, or in the TXT_TOP_PDD mode pick stock lines, by
 * browsing three levels: a horizontal class strip, a vertical sub-type menu and a content list of
 * material rows. initView reads the caller's extras and wires the three RecyclerView adapters.
 * initData then downloads stock data, and its callback builds the class list, which cascades
 * through selTypeLevelOne into selTypeLevelTwo to fill the content list. All adapters read the
 * activity's shared lists, and every quantity or selection change goes through refMaterielBuyNum
 * into mBuyData before badges and the footer are refreshed. Submit either returns chosen stock
 * rows to the caller or forwards the cart to SjdbConfirmAct, and onActivityResult merges results
 * from the search, detail and confirm screens back into mBuyData.
 */
package com.miterex.dms.ui.activity.sjdb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.BaseValue;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.BasMaterTypeData;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.ShopNorm;
import com.miterex.dms.ui.Data.WhsStockMater;
import com.miterex.dms.ui.Data.WhsStockModel;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.activity.cggl.CgSpxqMain;
import com.miterex.dms.ui.activity.shop.ShopDetailsActivity;
import com.miterex.dms.ui.activity.shop.ShopSearchActivity;
import com.miterex.dms.ui.widget.OnRecyclerViewItemClickListener;
import com.miterex.dms.ui.widget.RecyclerLinearLayoutManager;
import com.miterex.dms.ui.widget.ShopPlusView;
import com.miterex.dms.ui.widget.VerticalDrawerLayout;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.SharedPreferencesUtil;
import com.miterex.dms.util.UtilPopWindown;
import com.miterex.dms.util.Utils;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.BtnDBClickUtil;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.StrUtil;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SjdbGoodsAct extends HzBaseActivity {

    private RecyclerViewClassAdapter mRecyclerViewClassApter = null;
    /**
     * Class strip entries: an optional recent pseudo-class first, followed by top-level types that
     * are parents of stocked materials' types.
     */
    protected List<BasMaterTypeData> mListClassData = new ArrayList<BasMaterTypeData>();
    private RecyclerViewMenuAdapter mRecyclerViewMenuApter = null;
    /**
     * Sub-types of the selected class that are level-2 types of stocked materials; an empty list
     * hides the menu column and switches the content to the recent list.
     */
    protected List<BasMaterTypeData> mListMenuData = new ArrayList<BasMaterTypeData>();
    /**
     * Selected indexes into mListClassData and mListMenuData. The adapters compare them with each
     * holder's layout position to draw the highlight, so any change must be followed by
     * notifyDataSetChanged on the matching adapter.
     */
    private int SELECTPOSITION_SUBCLASS = 0, SELECTPOSITION_MENU = 0;
    private RecyclerViewContentAdapter mRecyclerViewContentApter = null;
    /**
     * The cart. refMaterielBuyNum replaces a found entry with the same MaterID in place rather
     * than adding a second one, and the confirm and search screens can replace the whole list.
     * Content rows copy quantity, unit choice and selection from here on every bind.
     */
    protected List<BasMaterielData> mBuyData = new ArrayList<>();
    /**
     * Local Bas_Materiel rows for recent materials that also appear in stockDatas; the content
     * list shows them when the sub-type menu is empty.
     */
    private List<BasMaterielData> zjdbData = new ArrayList<>();

    /**
     * Mode from the intent; compared with TXT_TOP_PDD throughout to switch between the
     * stock-selection flow and the quantity cart flow.
     */
    private int txtTop;

    private VerticalDrawerLayout drawerLayout;
    private RecyclerView left_list_class, m_list_menu, m_list_content;
    private View empty_view;
    private TextView tvHjInfo, tvKey, tvMaterType, tv_spts;
    private LinearLayout llHj;
    private ImageView ivSwitch;
    private View btn_submit;

    /**
     * Rows shown in the content list; rebuilt by selTypeLevelTwo and indexed by holder positions
     * in every row click handler.
     */
    protected List<BasMaterielData> mListContentData = new ArrayList<>();

    /**
     * Level-2 type IDs of stocked materials and their parent IDs. getMaterByType fills both from
     * the download callback, and they act as membership filters for menu and class entries.
     */
    private List<String> mTypeIdList = new ArrayList<>();
    private List<String> mParentIdList = new ArrayList<>();

    /**
     * Header values received from the caller, passed on to the confirm screen and updated from its
     * result.
     */
    private String exCk;//出库仓库
    private String inCk;//入库仓库
    private String dbDate;//调拨日期
    private String remark;//备注
    private String billId;//单据ID（修改）

    /**
     * Stock lines the content list is restricted to: a material row is only shown if its MaterID
     * is found here. In the TXT_TOP_PDD mode it is rebuilt from stockDatasAll by
     * getMaterByTypeFilter.
     */
    private List<BasMaterielData> stockDatas;//仓库里面存在有的物料
    private List<BasMaterielData> recentDatas;//最近调拨的物料

    private String whsDate;//库存日期
    private static final int TXT_TOP_PDD = 203;
    /**
     * Stock report model from the TXT_TOP_PDD download; its Table feeds stockDatasAll, and
     * goOrderPdd returns matching rows from Table and Table1.
     */
    private WhsStockModel whsStockModel;
    /**
     * Unfiltered stock built from whsStockModel.Table. It is filled only in the TXT_TOP_PDD mode
     * and is the source that getMaterByTypeFilter copies from.
     */
    private List<BasMaterielData> stockDatasAll = new ArrayList<>();
    /**
     * MaterIDs from the caller that getMaterByType marks as selected and puts into the cart once
     * stock has loaded.
     */
    private ArrayList<String> wsmIds = new ArrayList<>();
    private String select_ck;
    /**
     * True shows every stock line, false keeps only lines with StockNum above zero; initView turns
     * it on unless the stored preference is the string "false".
     */
    private boolean isShowHasBoxNum;//现存为0的不显示开关

    //点击输入框时全选内容
    private View.OnTouchListener editOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // On finger lift over an EditText the whole text is selected; returning false leaves
            // the event to the view's own handling, so focus and cursor placement still work as
            // usual.
            if (view instanceof EditText && event.getAction() == MotionEvent.ACTION_UP) {
                EditText text = (EditText) view;
                text.setSelectAllOnFocus(true);
                text.selectAll();
            }
            return false;
        }
    };

    /**
     * Intent extras are read before any wiring because the adapters and click handlers consult
     * txtTop, and the cart must already hold the caller's "objs" when freshBarPrice first runs.
     */
    @Override
    public void initView() {
        txtTop = getIntent().getIntExtra("txtTop", 0);
        whsDate = getIntent().getStringExtra("whsDate");
        select_ck = getIntent().getStringExtra("select_ck");
        ArrayList<String> lists = getIntent().getStringArrayListExtra("wsmIds");
        if (lists != null) {
            wsmIds.addAll(lists);
        }

        setBtnBack();
        TextView txtTop1 = (TextView) findViewById(R.id.txtTop);
        txtTop1.setText(R.string.xzsp);

        exCk = getIntent().getStringExtra("exCk");
        inCk = getIntent().getStringExtra("inCk");
        dbDate = getIntent().getStringExtra("dbDate");
        remark = getIntent().getStringExtra("remark");
        // A cart passed in by the caller seeds mBuyData, so rows and badges show the earlier
        // quantities.
        Serializable objList = getIntent().getSerializableExtra("objs");
        if (objList != null) {
            mBuyData.addAll((Collection<BasMaterielData>) objList);
        }
        billId = getIntent().getStringExtra("billId");

        tvKey = (TextView) findViewById(R.id.tvKey);
        // Opens the search screen under request code 816, passing each stock line as a BaseValue
        // of MaterID and its amount from getMaterNumStrBySmall, plus the current cart. The cart
        // that screen returns replaces mBuyData in onActivityResult.
        tvKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                List<BaseValue> validJs = new ArrayList<>();
                if (stockDatas != null) {
                    for (BasMaterielData item : stockDatas) {
                        validJs.add(new BaseValue(item.MaterID, item.getMaterNumStrBySmall(item.StockNum)));
                    }
                }
                bundle.putSerializable("materInfo", (Serializable) validJs);
                bundle.putSerializable("list", (Serializable) mBuyData);
                bundle.putInt("moduleIndex", 12);
                bundle.putInt("txtTopBase", txtTop);
                Intent intent = new Intent(activity, ShopSearchActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 816);
            }
        });

        drawerLayout = (VerticalDrawerLayout) findViewById(R.id.drawerlayout);

        //筛选处理
        View llFilter = findViewById(R.id.llFilter);
        // The filter entry, and with it the drawer holding the stock switch, can only be reached
        // in the TXT_TOP_PDD mode.
        if (txtTop == TXT_TOP_PDD) {
            llFilter.setVisibility(View.VISIBLE);
            llFilter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showFilterWindow();
                }
            });
        }

        left_list_class = (RecyclerView) findViewById(R.id.left_list_class);
        m_list_menu = (RecyclerView) findViewById(R.id.m_list_menu);
        m_list_content = (RecyclerView) findViewById(R.id.m_list_content);

        empty_view = findViewById(R.id.empty);

        //加载适配器类
        mRecyclerViewClassApter = new RecyclerViewClassAdapter(activity);
        // The class strip scrolls horizontally while the menu and content lists scroll vertically.
        left_list_class.setLayoutManager(new RecyclerLinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        left_list_class.setAdapter(mRecyclerViewClassApter);
        mRecyclerViewClassApter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (!BtnDBClickUtil.isFastDoubleClick()) {
                    int topClassSize = mListClassData.size();
                    // With more than three classes the strip scrolls to keep the tapped tab in
                    // view: for 10 classes, positions 3 to 6 are centred with Utils.moveToCenter,
                    // 0 to 2 scroll to the start and 7 to 9 to the end. With three or fewer
                    // classes nothing scrolls.
                    if (topClassSize > 3) {
                        if ((position > 2) && (position < topClassSize - 3)) {
                            Utils.moveToCenter(activity, view, left_list_class);
                        } else if (position >= 0 && position < 3) {
                            left_list_class.smoothScrollToPosition(0);
                        } else {
                            left_list_class.smoothScrollToPosition(topClassSize - 1);
                        }
                    }
                    // Choosing a class rebuilds the menu and content through selTypeLevelOne,
                    // which also resets the menu selection to its first entry.
                    SELECTPOSITION_SUBCLASS = position;
                    mRecyclerViewClassApter.notifyDataSetChanged();
                    selTypeLevelOne();
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });

        mRecyclerViewMenuApter = new RecyclerViewMenuAdapter(activity);
        m_list_menu.setLayoutManager(new RecyclerLinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        m_list_menu.setAdapter(mRecyclerViewMenuApter);
        mRecyclerViewMenuApter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (!BtnDBClickUtil.isFastDoubleClick()) {
                    // getLayoutPosition yields -1 when the holder has no place in the current
                    // layout. That case falls back to the first entry, so mListMenuData.get never
                    // receives -1.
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

        mRecyclerViewContentApter = new RecyclerViewContentAdapter(activity);
        m_list_content.setAdapter(mRecyclerViewContentApter);
        m_list_content.setLayoutManager(new RecyclerLinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        mRecyclerViewContentApter.setOnItemClickListener(new OnItemClickContentListener() {
            @Override
            public void onItemClick(RecyclerViewContentAdapter.ContentViewHolder holder) {

            }

            @Override
            public void onItemLongClick(RecyclerViewContentAdapter.ContentViewHolder holder) {

            }

            @Override
            public void onItemJiaClick(RecyclerViewContentAdapter.ContentViewHolder holder) {
                // Plus goes through refMaterielBuyNum in add mode: a found cart entry gains one,
                // or else the row's own object is added after its loc_buy is raised. Class and
                // menu adapters are refreshed in full because their badges total the cart, while
                // only this content row is rebound.
                int position = holder.getLayoutPosition();
                BasMaterielData basMaterielData = mListContentData.get(position);
                refMaterielBuyNum(mBuyData, basMaterielData, 1, true);
                mRecyclerViewClassApter.notifyDataSetChanged();
                mRecyclerViewMenuApter.notifyDataSetChanged();
                mRecyclerViewContentApter.notifyItemChanged(position);//通过适配器更新某个item
                freshBarPrice();
            }

            @Override
            public void onItemJianClick(RecyclerViewContentAdapter.ContentViewHolder holder) {
                // Minus is add mode with -1. A result of 0 or below removes the entry, so a
                // quantity of 1 becomes 0 and the material leaves the cart.
                int position = holder.getLayoutPosition();
                BasMaterielData basMaterielData = mListContentData.get(position);
                refMaterielBuyNum(mBuyData, basMaterielData, -1, true);
                mRecyclerViewClassApter.notifyDataSetChanged();
                mRecyclerViewMenuApter.notifyDataSetChanged();
                mRecyclerViewContentApter.notifyItemChanged(position);//通过适配器更新某个item
                freshBarPrice();
            }
        });

        llHj = (LinearLayout) findViewById(R.id.llHj);
        llHj.setVisibility(View.GONE);
        //底部
        tvMaterType = (TextView) findViewById(R.id.tvMaterType);
        tv_spts = (TextView) findViewById(R.id.tv_spts);
        btn_submit = findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!BtnDBClickUtil.isFastDoubleClick()) {
                    // Submit returns stock rows to the caller in the TXT_TOP_PDD mode and
                    // otherwise opens the confirmation screen, both behind the
                    // BtnDBClickUtil.isFastDoubleClick check.
                    if (txtTop == TXT_TOP_PDD) {
                        goOrderPdd();
                    } else {
                        goOrder();
                    }
                }
            }
        });

        // tvHjInfo is bound only in this mode, and every later use of it sits behind the same
        // TXT_TOP_PDD check.
        if (txtTop == TXT_TOP_PDD) {
            findViewById(R.id.llHjInfo).setVisibility(View.GONE);
            tvHjInfo = (TextView) findViewById(R.id.tvHjInfo);
            tvHjInfo.setVisibility(View.VISIBLE);
            tvHjInfo.setText("已选择" + mBuyData.size() + "种商品");
        }

        //筛选-----------------
        ivSwitch = (ImageView) findViewById(R.id.ivSwitch);
        // Any stored value other than "false", including none at all, turns the switch on.
        String value = SharedPreferencesUtil.getValue("isShowHasBoxNum");
        if (!"false".equals(value)) {
            isShowHasBoxNum = true;
        }
        ivSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the switch only flips the flag and its icon; the lists change once the
                // drawer's confirm button is pressed.
                isShowHasBoxNum = !isShowHasBoxNum;
                autoShowHasBoxNum();
            }
        });
        autoShowHasBoxNum();
        findViewById(R.id.btnDialogSure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (drawerLayout != null) {
                    drawerLayout.closeDrawer();
                }
                // Confirm saves the flag, rebuilds stockDatas from stockDatasAll and redraws the
                // content for the current menu entry. The class and menu lists, built once in
                // getMaterByType, stay as they were.
                SharedPreferencesUtil.saveValue("isShowHasBoxNum", "" + isShowHasBoxNum);
                getMaterByTypeFilter();
                selTypeLevelTwo();
            }
        });
        findViewById(R.id.btnDialogReset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (drawerLayout != null) {
                    drawerLayout.closeDrawer();
                }
                // Reset closes the drawer and redraws the icon from the current flag; the flag,
                // the stored value and the lists are left unchanged.
                autoShowHasBoxNum();
            }
        });
        //筛选-----------------

        freshBarPrice();
        // The footer is filled from the seeded cart first. initData then loads stock
        // asynchronously, so the three lists stay empty until its callback runs.
        initData();
    }

    /**
     * Downloads stock for the current mode and, in the callback, builds zjdbData, the type ID
     * lists and mListClassData before cascading into selTypeLevelOne. The TXT_TOP_PDD mode
     * requests the report table Down_Inv_WhsStock for whsDate and select_ck. Otherwise the page
     * download asks for recent materials between exCk and inCk and for the stock detail of exCk.
     */
    private void initData() {
        String url = DMSGlobalService.getAPIPageDownload(activity);
        List<TableModel> tables = new ArrayList<>();
        if (txtTop == TXT_TOP_PDD) {
            url = DMSGlobalService.getAPIDownLoadReport(activity);
            TableModel table = new TableModel("Down_Inv_WhsStock")
                    .addParams("WhsDate", StrUtil.nullToStr(whsDate))
                    .addParams("Warehouserid", StrUtil.nullToStr(select_ck))
                    .addParams("Materids", StrUtil.nullToStr(""))
                    .addParams("IsContain", 1);
            tables.add(table);
        } else {
            //默认请求数据
            TableModel table = new TableModel("Down_DMS_WHS_BILLMateriel_ByMonth")
                    .addParams("WarehouseID", exCk)
                    .addParams("WarehouseID2", inCk);
            tables.add(table);
            table = new TableModel("Down_DMS_WHS_BILL_stock_Detail")
                    .addParams("WarehouseID", exCk);
            tables.add(table);
        }

        // All requested tables go into one login request, serialized to JSON with Gson as the
        // request body.
        BaseReqModel baseReqM = DMSGlobalService.createLoginBaseReqModel(tables);
        String body = new GsonBuilder().create().toJson(baseReqM);
        Log.i("ok", "body:" + body);
        DMSAsynTask.create(activity).addLoginComm().setParameter(url).setParameterBody(body).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void doInBackground(DataResult dr) {

            }

            @Override
            public void processing(DataResult dr) {
                // A failed call, a false isResult2 or a false result flag in the parsed data each
                // only show a toast; the lists are filled only when all three succeed.
                if (dr.isResult()) {
                    DMSGlobalService.jsonToObj(dr, new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType());
                    BaseResModel<BaseModel> data = (BaseResModel<BaseModel>) dr.getDatas();
                    if (!dr.isResult2()) {
                        DialogUtil.showToast(dr.getInfo());
                    } else if (data.isResult()) {
                        // Both lists are read in either mode. In the TXT_TOP_PDD mode
                        // getMaterByType later points stockDatas at a new list built from
                        // whsStockModel.
                        stockDatas = data.getData().getDown_DMS_WHS_BILL_stock_Detail();
                        recentDatas = data.getData().getDown_DMS_WHS_BILLMateriel_ByMonth();
                        if (txtTop == TXT_TOP_PDD) {
                            whsStockModel = data.getData().Down_Inv_WhsStock;
                            whsStockModel.init();
                        }

                        // Keeps, in recentDatas order, each recent material whose MaterID also
                        // occurs in stockDatas, loading its full row from the local Bas_Materiel
                        // table. Materials missing from that table are skipped.
                        if (recentDatas != null && recentDatas.size() > 0) {
                            zjdbData = new ArrayList<>();
                            DBUtil dbUser = TrSetData.getDbUser();
                            for (BasMaterielData item : recentDatas) {
                                for (int i = 0; i < stockDatas.size(); i++) {
                                    BasMaterielData basMaterielData = stockDatas.get(i);
                                    if (basMaterielData.MaterID.equals(item.MaterID)) {//仓库有的物料
                                        String sql = "select * from Bas_Materiel where MaterID=?";
                                        Cursor cursor = dbUser.getRawSql(sql, new String[]{item.MaterID});
                                        if (cursor != null) {
                                            if (cursor.getCount() > 0) {
                                                cursor.moveToFirst();
                                                BasMaterielData basMaterielData1 = BasMaterielData.getData(cursor);
                                                zjdbData.add(basMaterielData1);
                                            }
                                            cursor.close();
                                        }
                                    }
                                }
                            }
                        }
                        // getMaterByType must run before the class list is built, because the
                        // filter below and selTypeLevelOne read mTypeIdList and mParentIdList.
                        getMaterByType();
                        mListClassData.clear();
                        // The recent pseudo-class has an empty MaterTypeID and goes first, so the
                        // initial SELECTPOSITION_SUBCLASS of 0 selects it. Top-level types, those
                        // whose ParentID is the empty string, follow, kept only if some stocked
                        // material's type has them as parent.
                        if (zjdbData != null && zjdbData.size() > 0) {
                            BasMaterTypeData basMaterTypeData = new BasMaterTypeData();
                            basMaterTypeData.MaterTypeID = "";
                            basMaterTypeData.MaterTypeName = "最近调拨";
                            mListClassData.add(basMaterTypeData);
                        }
                        List<BasMaterTypeData> listDatas = loadBasMaterTypeData("");
                        if (listDatas != null && listDatas.size() > 0) {
                            for (int i = 0; i < listDatas.size(); i++) {
                                BasMaterTypeData basMaterTypeData = listDatas.get(i);
                                if (mParentIdList.contains(basMaterTypeData.MaterTypeID)) {
                                    mListClassData.add(basMaterTypeData);
                                }
                            }
                        }
                        mRecyclerViewClassApter.notifyDataSetChanged();
                        selTypeLevelOne();
                    } else {
                        DialogUtil.showToast(data.getErrorMsg());
                    }
                } else {
                    DialogUtil.showToast(dr.getInfo());
                }
            }
        }).execute("");
    }

    /**
     * 一级归类方法
     */
    private void selTypeLevelOne() {
        // The menu index is reset first because its old value may exceed the size of the new
        // mListMenuData. Children of the selected class are kept only if they are level-2 types of
        // stocked materials; for the recent pseudo-class this asks for types whose ParentID is
        // empty.
        SELECTPOSITION_MENU = 0;
        m_list_menu.setVisibility(View.VISIBLE);
        mListMenuData.clear();
        if (mListClassData.size() > 0) {
            List<BasMaterTypeData> listDatas = loadBasMaterTypeData(mListClassData.get(SELECTPOSITION_SUBCLASS).MaterTypeID);
            //仓库有的物料对应的种类 累加到菜单：
            if (listDatas != null && listDatas.size() > 0) {
                for (int i = 0; i < listDatas.size(); i++) {
                    BasMaterTypeData basMaterTypeData = listDatas.get(i);
                    if (mTypeIdList.contains(basMaterTypeData.MaterTypeID)) {
                        mListMenuData.add(basMaterTypeData);
                    }
                }
            }
        }
        // An empty menu hides the column, and selTypeLevelTwo then shows zjdbData instead of a
        // sub-type.
        if (mListMenuData != null && mListMenuData.size() > 0) {
            m_list_menu.setVisibility(View.VISIBLE);
        } else {//隐藏二级菜单
            m_list_menu.setVisibility(View.GONE);
        }
        mRecyclerViewMenuApter.notifyDataSetChanged();

        selTypeLevelTwo();
    }

    /**
     * 二级归类方法
     */
    private void selTypeLevelTwo() {
        VerticalDrawerLayout lastDrawerLayout = this.drawerLayout;
        if (lastDrawerLayout != null) {
            lastDrawerLayout.closeDrawer();
        }

        // The content list is rebuilt from scratch: with menu entries present it shows stocked
        // materials of the selected sub-type, otherwise the recent list zjdbData.
        mListContentData.clear();
        DBUtil dbUser = TrSetData.getDbUser();
        // The text of tvKey doubles as a keyword filter on the sub-type query.
        String keyword = tvKey.getText().toString();
        //==未选择二级 显示最近调拨的物料,选择了二级  显示所有二级中仓库有的物料
        if (mListMenuData.size() > 0) {
            BasMaterTypeData basMaterTypeData = mListMenuData.get(SELECTPOSITION_MENU);
            if (stockDatas != null && stockDatas.size() > 0) {
                // getCommFieldSql("a") supplies leading columns ahead of a.*. A keyword adds LIKE
                // tests on name, code and pinyin code; for example keyword ab binds %ab% three
                // times after the type ID.
                String strSql = "select " + BasMaterielData.getCommFieldSql("a") + " a.* from Bas_Materiel a where a.MaterTypeID=?";
                String typeId = StrUtil.nullToStr(basMaterTypeData.MaterTypeID);
                String[] args = new String[]{typeId};
                if (keyword != null && keyword.length() > 0) {
                    strSql += " and ( a.MaterName like ? or a.MaterCode like ?  or a.PinyinCode like ?)";
                    String like = "%" + keyword + "%";
                    args = new String[]{typeId, like, like, like};
                }
                Cursor cursor = dbUser.getRawSql(strSql, args);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        BasMaterielData basMaterielData = BasMaterielData.getData(cursor, false);
                        BasMaterielData basMaterielData1 = null;
                        // Linear search of stockDatas by MaterID: only materials with a stock line
                        // are listed, and that line's BoxNum and BottleNum replace the values from
                        // the local row.
                        for (BasMaterielData item : stockDatas) {
                            String id = StrUtil.nullToStr(basMaterielData.MaterID);
                            if (id.equals(item.MaterID)) {
                                basMaterielData1 = item;
                                break;
                            }
                        }
                        if (basMaterielData1 != null) {
                            basMaterielData.BoxNum = basMaterielData1.BoxNum;
                            basMaterielData.BottleNum = basMaterielData1.BottleNum;
                            mListContentData.add(basMaterielData);
                        }
                    }
                    cursor.close();
                }
            }
        } else {//只显示最近调拨
            // Recent rows are added whether or not stockDatas has entries. When a stock line
            // matches, its counts are written onto the shared zjdbData object, so they stay there
            // for later calls.
            for (BasMaterielData item : zjdbData) {//最近调拨单物料
                if (stockDatas != null && stockDatas.size() > 0) {
                    for (int i = 0; i < stockDatas.size(); i++) {
                        BasMaterielData basMaterielData = stockDatas.get(i);
                        if (basMaterielData.MaterID.equals(item.MaterID)) {
                            item.BoxNum = basMaterielData.BoxNum;
                            item.BottleNum = basMaterielData.BottleNum;
                        }
                    }
                }
                mListContentData.add(item);
            }

        }

        // An empty result shows the placeholder view with its image instead of the list.
        if (mListContentData.size() == 0) {//物料无
            empty_view.setVisibility(View.VISIBLE);
            ImageView ivEmpty = (ImageView) empty_view.findViewById(R.id.ivEmpty);
            ivEmpty.setImageResource(R.drawable.wushangping);
        } else {
            empty_view.setVisibility(View.GONE);
        }

        mRecyclerViewContentApter.notifyDataSetChanged();
    }

    //筛选处理
    private void getMaterByTypeFilter() {
        // Copies stockDatasAll into stockDatas, dropping lines with StockNum of zero or less when
        // isShowHasBoxNum is false; stock of 5, 0 and -1 keeps only the 5. stockDatas is cleared
        // and refilled in place rather than replaced.
        List<BasMaterielData> list = new ArrayList<>();
        for (BasMaterielData item : stockDatasAll) {
            if (isShowHasBoxNum) {
                list.add(item);
            } else {
                if (item.StockNum > 0) {
                    list.add(item);
                }
            }
        }
        if (stockDatas == null) {
            stockDatas = new ArrayList<>();
        }

        stockDatas.clear();
        stockDatas.addAll(list);
    }

    // 仓库里面有的物料进行分类 能显示出来的一级二级菜单
    private void getMaterByType() {
        // Fills mTypeIdList with level-2 type IDs of stocked materials and mParentIdList with
        // their parents; these gate which classes and menu entries appear. Both lists are only
        // appended to here.
        DBUtil dbUser = TrSetData.getDbUser();
        if (txtTop == TXT_TOP_PDD) {
            if (whsStockModel == null) {
                whsStockModel = new WhsStockModel();
            }
            List<WhsStockMater> whsStockMaterList = whsStockModel.Table;

            // stockDatas is pointed at a new list and filled from stockDatasAll through the
            // filter, so in this mode the response's stock detail list is not used.
            stockDatasAll = WhsStockMater.initByBasMaterielData(whsStockMaterList);
            stockDatas = new ArrayList<>();
            getMaterByTypeFilter();
            // Caller-preselected IDs from wsmIds enter the cart as selected with quantity 1. The
            // loop runs over unfiltered stock, so preselection does not depend on the zero-stock
            // filter.
            for (BasMaterielData item : stockDatasAll) {
                if (wsmIds.contains(item.MaterID)) {
                    item.isSelect = 1;
                    item.loc_buy = 1;
                    mBuyData.add(item);
                }
            }
            tvHjInfo.setText("已选择" + mBuyData.size() + "种商品");

            // Builds a comma-separated list of IDs quoted by DatabaseUtils.sqlEscapeString, such
            // as 'A1','B2', and fetches the level-2 types of those materials in one statement. The
            // contains checks keep both lists free of repeats.
            if (whsStockMaterList != null && whsStockMaterList.size() > 0) {
                String ids = "";
                for (WhsStockMater item : whsStockMaterList) {
                    if (!TextUtils.isEmpty(ids)) {
                        ids += ",";
                    }
                    ids += DatabaseUtils.sqlEscapeString(StrUtil.nullToStr(item.MaterID));
                }
                String strSql = "select MaterTypeID,ParentID from Bas_MaterType"
                        + " where MaterTypeID in ( select MaterTypeID"
                        + " from Bas_Materiel where MaterID in (" + ids + "))"
                        + " and Level='2'";
                Cursor cursor = dbUser.getRawSql(strSql, null);
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        String matTypeId = cursor.getString(cursor.getColumnIndex("MaterTypeID"));
                        String parentId = cursor.getString(cursor.getColumnIndex("ParentID"));
                        if (!mTypeIdList.contains(matTypeId)) {
                            mTypeIdList.add(matTypeId);
                        }

                        if (!mParentIdList.contains(parentId)) {
                            mParentIdList.add(parentId);
                        }
                    } while (cursor.moveToNext());
                }
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else {
            // One query per stock line looks up that line's own MaterTypeID among level-2 types; a
            // second pass then reads the ParentID of every collected type ID.
            if (stockDatas != null && stockDatas.size() > 0) {
                //二级分类ID
                for (int i = 0; i < stockDatas.size(); i++) {
                    String strSql = "select * from Bas_MaterType where MaterTypeID=?"
                            + " and Level='2'";
                    Cursor cursor = dbUser.getRawSql(strSql, new String[]{StrUtil.nullToStr(stockDatas.get(i).MaterTypeID)});
                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        do {
                            mTypeIdList.add(cursor.getString(cursor.getColumnIndex("MaterTypeID")));
                        } while (cursor.moveToNext());
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }

            //一级id
            if (mTypeIdList != null) {
                for (int i = 0; i < mTypeIdList.size(); i++) {
                    String strSql = "select * from Bas_MaterType where MaterTypeID=?";
                    Cursor cursor = dbUser.getRawSql(strSql, new String[]{mTypeIdList.get(i)});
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
    }

    /**
     * Returns the direct children of parentId from Bas_MaterType. Rows are filtered again in Java
     * so only those whose ParentID equals parentId exactly remain; an empty string yields the
     * top-level types.
     */
    private List<BasMaterTypeData> loadBasMaterTypeData(String parentId) {
        List<BasMaterTypeData> list = new ArrayList<>();
        DBUtil dbUser = TrSetData.getDbUser();
        String strSql = "select * from Bas_MaterType where ParentID=?";
        Cursor cursor = dbUser.getRawSql(strSql, new String[]{StrUtil.nullToStr(parentId)});
        List<BasMaterTypeData> listDatas = BasMaterTypeData.getListData(cursor);
        for (BasMaterTypeData item : listDatas) {
            if (parentId.equals(item.ParentID)) {
                list.add(item);
            }
        }
        return list;
    }

    //底部数据信息
    private void freshBarPrice() {
        // In the TXT_TOP_PDD mode the footer shows how many materials are in the cart. Otherwise
        // tvMaterType shows the entry count and tv_spts the summed loc_buy, so quantities 3 and 2
        // give 2 and 5.
        if (txtTop == TXT_TOP_PDD) {
            tvHjInfo.setText("已选择" + mBuyData.size() + "种商品");
        } else {
            // Each loc_buy goes through nullToBigDecimal, so a missing quantity counts as 0; the
            // total is shown as an int.
            BigDecimal loc_buy = new BigDecimal("0");
            for (BasMaterielData b : mBuyData) {
                loc_buy = loc_buy.add(StrUtil.nullToBigDecimal(b.loc_buy));
            }

            if (mBuyData == null) {
                tvMaterType.setText("0");
            } else {
                tvMaterType.setText(mBuyData.size() + "");
            }
            tv_spts.setText(loc_buy.intValue() + "");
        }
    }

    /**
     * @param list         列表
     * @param selectObj    选择的某个物料数据
     * @param count        数量
     * @param isOperatePic true是加减操作，false是直接赋数量
     */
    public void refMaterielBuyNum(List<BasMaterielData> list, BasMaterielData selectObj, int count, boolean isOperatePic) {
        // Finds the list entry with the same MaterID. The loop does not stop early, so with
        // repeats the last match is used. If none exists, selectObj itself is updated and may be
        // added, so the list then holds the caller's object.
        BasMaterielData basMaterielData = null;
        int index = -1;
        for (int i = 0; i < list.size(); i++) {
            if (selectObj.MaterID.equals(list.get(i).MaterID)) {
                basMaterielData = list.get(i);
                index = i;
            }
        }
        if (basMaterielData == null) {
            basMaterielData = selectObj;
        }

        // Add mode adds count to the current quantity, a missing one counting as 0; set mode
        // overwrites it. Quantity 2 with count -1 gives 1 in add mode, while count 5 in set mode
        // gives 5.
        if (isOperatePic) {
            basMaterielData.loc_buy = StrUtil.nullToInt(basMaterielData.loc_buy) + count;
        } else {
            basMaterielData.loc_buy = count;
        }
        // A result of 0 or below is clamped to 0 and removes a found entry, and a new object at 0
        // is not added. A positive result also takes selectObj's AttList, so attribute choices
        // from the popup or detail screen reach the cart entry.
        if (basMaterielData.loc_buy <= 0) {
            basMaterielData.loc_buy = 0;
            if (index >= 0) {
                list.remove(index);
            }
        } else {
            basMaterielData.AttList = selectObj.AttList;
            if (index >= 0) {
                list.set(index, basMaterielData);
            } else {
                list.add(basMaterielData);
            }
        }
    }

    /**
     * Returns as the OK result the whsStockModel.Table and Table1 rows whose MaterID is in the
     * cart, in cart order; a material with several rows contributes all of them. whsStockModel is
     * read without a null check, so the download must have been processed first.
     */
    private void goOrderPdd() {
        if (mBuyData.size() == 0) {
            DialogUtil.showToast(getString(R.string.tips_qxzsp));
            return;
        }

        List<WhsStockMater> wsmMaterList = whsStockModel.Table;
        // Missing tables are treated as empty, so the loops and result extras below still work.
        if (wsmMaterList == null) {
            wsmMaterList = new ArrayList<>();
        }
        List<WhsStockMater> wsmMaterBatchList = whsStockModel.Table1;
        if (wsmMaterBatchList == null) {
            wsmMaterBatchList = new ArrayList<>();
        }
        List<WhsStockMater> wsmMaterListSel = new ArrayList<>();
        List<WhsStockMater> wsmMaterBatchListSel = new ArrayList<>();
        for (BasMaterielData item : mBuyData) {
            for (WhsStockMater wsm : wsmMaterList) {
                if (item.MaterID.equals(wsm.MaterID)) {
                    wsmMaterListSel.add(wsm);
                }
            }

            for (WhsStockMater wsm : wsmMaterBatchList) {
                if (item.MaterID.equals(wsm.MaterID)) {
                    wsmMaterBatchListSel.add(wsm);
                }
            }
        }

        Bundle b = new Bundle();
        b.putSerializable("wsmMaterList", (Serializable) wsmMaterListSel);
        b.putSerializable("wsmMaterBatchList", (Serializable) wsmMaterBatchListSel);
        Intent intent = new Intent();
        intent.putExtras(b);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Forwards the cart and header values to SjdbConfirmAct under request code 1. DbBillHead is
     * passed through as received in this activity's intent, and the result is handled in
     * onActivityResult.
     */
    private void goOrder() {
        if (mBuyData.size() == 0) {
            DialogUtil.showToast(getString(R.string.tips_qxzsp));
            return;
        }

        Bundle b = new Bundle();
        b.putSerializable("objs", (Serializable) mBuyData);
        b.putString("exCk", exCk);
        b.putString("inCk", inCk);
        b.putString("dbDate", dbDate);
        b.putString("remark", remark);
        b.putString("billId", billId);
        b.putSerializable("DbBillHead", getIntent().getSerializableExtra("DbBillHead"));
        Intent intent = new Intent(activity, SjdbConfirmAct.class);
        intent.putExtras(b);
        startActivityForResult(intent, 1);
    }

    /**
     * Routes results by request code. 1 with OK replaces header fields and cart with what the
     * confirm screen returned; 1 with result code 100 finishes this screen with OK; 356 applies
     * the detail screen's quantity to one material; 816 replaces the cart with the search screen's
     * list. Each branch that changes the cart refreshes all three adapters and the footer.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            exCk = data.getStringExtra("exCk");
            inCk = data.getStringExtra("inCk");
            dbDate = data.getStringExtra("dbDate");
            remark = data.getStringExtra("remark");
            // The returned cart replaces the current one; a missing list leaves the cart empty.
            mBuyData.clear();
            Serializable objList = data.getSerializableExtra("objs");
            if (objList != null) {
                mBuyData.addAll((Collection<BasMaterielData>) objList);
            }

            mRecyclerViewClassApter.notifyDataSetChanged();
            mRecyclerViewMenuApter.notifyDataSetChanged();
            mRecyclerViewContentApter.notifyDataSetChanged();
            freshBarPrice();
        } else if (requestCode == 356 && resultCode == Activity.RESULT_OK) {
            // num defaults to 1 when absent. Set mode makes the material's quantity exactly that
            // value, and 0 removes it from the cart.
            int count = data.getIntExtra("num", 1);
            BasMaterielData basMaterielData = (BasMaterielData) data.getSerializableExtra("obj");
            refMaterielBuyNum(mBuyData, basMaterielData, count, false);
            mRecyclerViewClassApter.notifyDataSetChanged();
            mRecyclerViewMenuApter.notifyDataSetChanged();
            mRecyclerViewContentApter.notifyDataSetChanged();
            freshBarPrice();
        } else if (requestCode == 1 && resultCode == 100) {
            setResult(Activity.RESULT_OK);
            finish();
        } else if (requestCode == 816 && resultCode == Activity.RESULT_OK) {
            mBuyData.clear();
            Serializable objList = data.getSerializableExtra("list");
            if (objList != null) {
                mBuyData.addAll((Collection<BasMaterielData>) objList);
            }

            mRecyclerViewClassApter.notifyDataSetChanged();
            mRecyclerViewMenuApter.notifyDataSetChanged();
            mRecyclerViewContentApter.notifyDataSetChanged();
            freshBarPrice();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    //一级分类
    public class RecyclerViewClassAdapter extends RecyclerView.Adapter<RecyclerViewClassAdapter.ViewHolder> {

        /**
         * Binds mListClassData to the horizontal class strip; clicks reach the listener set in
         * initView together with the holder's layout position.
         */
        private LayoutInflater mLayoutInflater;
        private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener;//声明接口变量
        public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
            mOnRecyclerViewItemClickListener = listener;
        }

        public RecyclerViewClassAdapter(Context context) {
            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mLayoutInflater.inflate(R.layout.shop_class_item, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            BasMaterTypeData basMaterTypeData = mListClassData.get(position);

            // The badge counts cart entries under this class by PMaterTypeID: in the TXT_TOP_PDD
            // mode each selected entry counts one, otherwise loc_buy values above zero are summed.
            // Only the badge's visibility is set, not a number. Because PDD mode maps a null
            // PMaterTypeID to the empty string, such entries count toward the recent pseudo-class.
            int num = 0;
            if (txtTop == TXT_TOP_PDD) {
                if (mBuyData != null && mBuyData.size() > 0) {
                    for (BasMaterielData item : mBuyData) {
                        if (StrUtil.nullToStr(item.PMaterTypeID).equals(basMaterTypeData.MaterTypeID) && item.isSelect == 1) {
                            num++;
                        }
                    }
                }
            } else {
                if (mBuyData != null && mBuyData.size() > 0) {
                    for (BasMaterielData item : mBuyData) {
                        if (item.PMaterTypeID.equals(basMaterTypeData.MaterTypeID)) {
                            if (item.loc_buy > 0) {
                                num = num + item.loc_buy;
                            }
                        }
                    }
                }
            }

            if (num > 0) {
                holder.tvBuyType.setVisibility(View.VISIBLE);
            } else {
                holder.tvBuyType.setVisibility(View.INVISIBLE);
            }
            holder.tvName.setText(StrUtil.nullToStr(basMaterTypeData.MaterTypeName));
            // The highlight follows SELECTPOSITION_SUBCLASS, so the click handler's full
            // notifyDataSetChanged is what moves it.
            if (holder.getLayoutPosition() == SELECTPOSITION_SUBCLASS) {
                holder.tvName.setTextColor(getResources().getColor(R.color.white));
                holder.tvName.setBackgroundResource(R.drawable.bg_shop_top_click);
                holder.lineView.setVisibility(View.VISIBLE);
            } else {
                holder.tvName.setTextColor(getResources().getColor(R.color.top_bg_color));
                holder.tvName.setBackgroundResource(R.drawable.bg_shop_top_unclick);
                holder.lineView.setVisibility(View.INVISIBLE);
            }

            setOnListtener(holder);
        }

        /**
         * Listeners are attached on every bind and only when one was set. The position is read at
         * click time, so it matches the row's current place in the list.
         */
        protected void setOnListtener(final RecyclerView.ViewHolder holder) {
            if (mOnRecyclerViewItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = holder.getLayoutPosition();//位置
                        mOnRecyclerViewItemClickListener.onItemClick(holder.itemView, position);//回调
                    }
                });

                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        int position = holder.getLayoutPosition();//位置
                        mOnRecyclerViewItemClickListener.onItemLongClick(holder.itemView, position);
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
            private TextView tvName;
            private ImageView lineView;
            private View tvBuyType;

            public ViewHolder(View itemView) {
                super(itemView);
                tvName = (TextView) itemView.findViewById(R.id.tvName);
                lineView = (ImageView) itemView.findViewById(R.id.lineView);
                tvBuyType = itemView.findViewById(R.id.tvBuyType);
            }
        }
    }

    //二级分类
    public class RecyclerViewMenuAdapter extends RecyclerView.Adapter<RecyclerViewMenuAdapter.ViewHolder> {

        /**
         * Binds mListMenuData to the vertical sub-type column, with the same click wiring as the
         * class strip.
         */
        private LayoutInflater mLayoutInflater;
        private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener;//声明接口变量
        public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
            mOnRecyclerViewItemClickListener = listener;
        }

        public RecyclerViewMenuAdapter(Context context) {
            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mLayoutInflater.inflate(R.layout.shop_menu_item, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            BasMaterTypeData basMaterTypeData = mListMenuData.get(position);

            // Counts the same way as the class badge but matches on MaterTypeID, and shows the
            // total as text; two selected entries in the TXT_TOP_PDD mode display 2.
            int num = 0;
            if (txtTop == TXT_TOP_PDD) {
                if (mBuyData != null && mBuyData.size() > 0) {
                    for (BasMaterielData item : mBuyData) {
                        if (StrUtil.nullToStr(item.MaterTypeID).equals(basMaterTypeData.MaterTypeID) && item.isSelect == 1) {
                            num++;
                        }
                    }
                }
            } else {
                if (mBuyData != null && mBuyData.size() > 0) {
                    for (BasMaterielData item : mBuyData) {
                        if (item.MaterTypeID.equals(basMaterTypeData.MaterTypeID)) {
                            if (item.loc_buy > 0) {
                                num = num + item.loc_buy;
                            }
                        }
                    }
                }
            }

            if (num > 0) {
                holder.tvBuyType.setVisibility(View.VISIBLE);
                holder.tvBuyType.setText(num + "");
            } else {
                holder.tvBuyType.setVisibility(View.INVISIBLE);
            }

            holder.tvName.setText(basMaterTypeData.MaterTypeName);
            // The selected entry gets a white background, accent colour and bold text; the others
            // get a grey background and normal text.
            if (holder.getLayoutPosition() == SELECTPOSITION_MENU) {
                holder.llType.setBackgroundColor(getResources().getColor(R.color.white));
                holder.lineView.setVisibility(View.VISIBLE);
                holder.tvName.setTextColor(getResources().getColor(R.color.top_bg_color));
                holder.tvName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                holder.llType.setBackgroundColor(getResources().getColor(R.color.grey_f0f2f5));
                holder.lineView.setVisibility(View.INVISIBLE);
                holder.tvName.setTextColor(getResources().getColor(R.color.light_black5));
                holder.tvName.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }

            setOnListtener(holder);
        }

        protected void setOnListtener(final RecyclerView.ViewHolder holder) {
            if (mOnRecyclerViewItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = holder.getLayoutPosition();//位置
                        mOnRecyclerViewItemClickListener.onItemClick(holder.itemView, position);//回调
                    }
                });

                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        int position = holder.getLayoutPosition();//位置
                        mOnRecyclerViewItemClickListener.onItemLongClick(holder.itemView, position);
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
            TextView tvName;
            View lineView;
            TextView tvBuyType;
            RelativeLayout llType;

            public ViewHolder(View itemView) {
                super(itemView);
                llType = (RelativeLayout) itemView.findViewById(R.id.llType);
                lineView = itemView.findViewById(R.id.lineView);
                tvName = (TextView) itemView.findViewById(R.id.tvName);
                tvBuyType = (TextView) itemView.findViewById(R.id.tvBuyType);
            }
        }
    }

    //物料数据
    public interface OnItemClickContentListener {
        /**
         * Callbacks from a content row. Plus and minus taps reach onItemJiaClick and
         * onItemJianClick with the holder, so the activity can read its position.
         */
        void onItemClick(RecyclerViewContentAdapter.ContentViewHolder holder);
        void onItemLongClick(RecyclerViewContentAdapter.ContentViewHolder holder);
        void onItemJiaClick(RecyclerViewContentAdapter.ContentViewHolder holder);
        void onItemJianClick(RecyclerViewContentAdapter.ContentViewHolder holder);
    }
    /**
     * Binds mListContentData to material rows whose quantity controls, unit labels and selection
     * icon all write through refMaterielBuyNum into mBuyData.
     */
    public class RecyclerViewContentAdapter extends RecyclerView.Adapter<RecyclerViewContentAdapter.ContentViewHolder> {
        private LayoutInflater mLayoutInflater;
        private OnItemClickContentListener mOnRecyclerViewItemClickListener;//声明接口变量
        public void setOnItemClickListener(OnItemClickContentListener listener) {
            mOnRecyclerViewItemClickListener = listener;
        }

        public RecyclerViewContentAdapter(Context context) {
            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mLayoutInflater.inflate(R.layout.shop_select_item, parent, false);
            ContentViewHolder viewHolder = new ContentViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final ContentViewHolder holder, int position) {
            final BasMaterielData bean = mListContentData.get(position);

            // The cart entry for this material, last match winning, drives the row: isSelect is
            // reset to 0 and then quantity, unit choice, attributes and selection are copied from
            // the cart. With no entry, buyNum stays 0 and the plus view shows 0.
            BasMaterielData tempObj = null; //判断当前数据是否被加入到购物车
            for (int i = 0; i < mBuyData.size(); i++) {
                if (bean.MaterID.equals(mBuyData.get(i).MaterID)) {
                    tempObj = mBuyData.get(i);
                }
            }
            int buyNum = 0;
            bean.isSelect = 0;
            if (tempObj != null) {
                buyNum = StrUtil.nullToInt(tempObj.loc_buy);
                bean.isSmall = tempObj.isSmall;
                bean.AttList = tempObj.AttList;
                bean.loc_buy = buyNum;
                bean.isSelect = tempObj.isSelect;
            }

            // isSmall of 1 highlights the smallest-unit label; any other value highlights the
            // basic-unit label.
            if (bean.isSmall == 1) {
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

            holder.tvMaterName.setText(bean.MaterName);
            holder.tvMaterCode.setText("编码:" + StrUtil.nullToStr(bean.MaterCode));
            holder.tvMaterGg.setText("规格:1x" + StrUtil.formatDoubleStr(bean.ConFactor, "0"));
            holder.tvCurrPrice.setVisibility(View.INVISIBLE);
            DMSImg.create().loadImage(activity, holder.ivMaterIcon, R.drawable.goods, DMSImg.getImgUrlPath(), bean.ThumbnailMaterPhotoURL);

            setOnListtener(holder);

            // PDD rows show stock as one string: BoxNum 3 and BottleNum 4 give 3 with the basic
            // unit name followed by 4 with the smallest unit name. With BottleNum 0 only the first
            // part appears.
            if (txtTop == TXT_TOP_PDD) {
                holder.llStock.setVisibility(View.GONE);
                holder.llStock_pdd.setVisibility(View.VISIBLE);
                String strInfo = bean.BoxNum + bean.BasicUnitName;
                if (bean.BottleNum > 0) {//有小单位库存
                    strInfo += bean.BottleNum + bean.SmallestUnitName;
                }
                holder.tvStockInfo_pdd.setText(strInfo);
            } else {
                holder.llStock.setVisibility(View.VISIBLE);
                holder.tvBaseNum.setText(StrUtil.nullToStr(bean.BoxNum));
                holder.tvBaseUnit.setText(StrUtil.nullToStr(bean.BasicUnitName));
                holder.tvSmallNum.setText(StrUtil.nullToStr(bean.BottleNum));
                holder.tvSmallUnit.setText(StrUtil.nullToStr(bean.SmallestUnitName));
            }
            holder.tvSmallLabel.setText(StrUtil.nullToStr(bean.SmallestUnitName));
            holder.tvBaseLabel.setText(StrUtil.nullToStr(bean.BasicUnitName));

            if (txtTop == TXT_TOP_PDD) {
                holder.tvBaseLabel.setVisibility(View.GONE);
                holder.tvSmallLabel.setVisibility(View.GONE);
            } else {
                // A ConFactor of exactly 1.0 hides the small-unit label, leaving only the basic
                // unit to pick.
                if (bean.ConFactor.doubleValue() == 1.0) {
                    holder.tvSmallLabel.setVisibility(View.GONE);
                } else {
                    holder.tvSmallLabel.setVisibility(View.VISIBLE);
                }
            }

            holder.shop_plus.setEditText(buyNum);
            holder.shop_plus.setEditAction();

            // 商品属性信息加入
            if (bean.EnableAttribute == 1) {
                holder.shop_pop_line.setVisibility(View.VISIBLE);
                holder.shop_plus.setCanEdit(false);
            } else {
                holder.shop_pop_line.setVisibility(View.GONE);
                holder.shop_plus.setCanEdit(true);
            }

            // 属性集合
            final UtilPopWindown popWindown = new UtilPopWindown();
            popWindown.setOnChoiceItemListener(new UtilPopWindown.OnItemChoiceListener() {
                @Override
                public void onSelected(int num, BasMaterielData currMaterial) {
                    refMaterielBuyNum(mBuyData, currMaterial, num, false);
                    mRecyclerViewClassApter.notifyDataSetChanged();
                    mRecyclerViewMenuApter.notifyDataSetChanged();
                    freshBarPrice();
                    notifyDataSetChanged();
                }
            });

            // In the TXT_TOP_PDD mode rows carry no quantity controls; the selection icon takes
            // their place.
            if (txtTop == TXT_TOP_PDD) {
                holder.shop_plus.setVisibility(View.GONE);
                holder.shop_pop_line.setVisibility(View.GONE);
            }
            holder.shop_pop_line.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An existing AttList is passed to ShopNorm.getListNorm along with the
                    // MaterID; otherwise the list is loaded by MaterID alone. Either way the
                    // result is stored on the row before the popup opens.
                    if (bean.AttList != null && bean.AttList.size() > 0) {
                        bean.AttList = ShopNorm.getListNorm(bean.MaterID, bean.AttList);
                        popWindown.showAddChoice(activity, bean, false, 1, 1003);
                    } else {
                        bean.AttList = ShopNorm.getListNorm(bean.MaterID);
                        popWindown.showAddChoice(activity, bean, false, 1, 1003);
                    }
                }
            });

            holder.shop_plus.setOnTextChange(new ShopPlusView.OnTextChange() {
                @Override
                public void editChange(int count) {
                    // Typed counts use set mode and refresh badges and footer, but this row itself
                    // is not rebound.
                    refMaterielBuyNum(mBuyData, bean, count, false);
                    mRecyclerViewClassApter.notifyDataSetChanged();
                    mRecyclerViewMenuApter.notifyDataSetChanged();
                    freshBarPrice();
                }
            });

            final ContentViewHolder thisHolder2 = holder;
            // Minus and plus are forwarded to the activity's listener, which changes the quantity
            // by one in add mode and rebinds only this row.
            holder.shop_plus.setOnCutAddAction(new ShopPlusView.OnCutAddAction() {
                @Override
                public void cutAction() {
                    mOnRecyclerViewItemClickListener.onItemJianClick(thisHolder2);
                }

                @Override
                public void addAction() {
                    mOnRecyclerViewItemClickListener.onItemJiaClick(thisHolder2);
                }
            });

            if (txtTop == TXT_TOP_PDD) {
                holder.ivSel.setVisibility(View.VISIBLE);
                if (bean.isSelect == 1) {
                    holder.ivSel.setImageResource(R.drawable.check_slect_zhong);
                } else {
                    holder.ivSel.setImageResource(R.drawable.check_slect_gray);
                }

                final ContentViewHolder tempHolder = holder;
                holder.ivSel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        selMateriel(tempHolder);
                    }
                });
            }
        }

        /**
         * Toggles selection in the TXT_TOP_PDD mode only: selecting sets quantity 1 and adds the
         * material to the cart, unselecting sets 0 and removes it. The icon is changed directly
         * instead of rebinding the row.
         */
        private void selMateriel(ContentViewHolder holder) {
            if (txtTop != TXT_TOP_PDD) {
                return;
            }

            BasMaterielData bean = mListContentData.get(holder.getAdapterPosition());
            int buyNum = 1;
            if (bean.isSelect == 1) {
                bean.isSelect = 0;
                buyNum = 0;
                holder.ivSel.setImageResource(R.drawable.check_slect_gray);
            } else {
                bean.isSelect = 1;
                buyNum = 1;
                holder.ivSel.setImageResource(R.drawable.check_slect_zhong);
            }

            refMaterielBuyNum(mBuyData, bean, buyNum, false);
            mRecyclerViewClassApter.notifyDataSetChanged();
            mRecyclerViewMenuApter.notifyDataSetChanged();
            freshBarPrice();
        }

        protected void setOnListtener(final ContentViewHolder holder) {
            if (mOnRecyclerViewItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap on the row toggles selection through selMateriel, which returns at
                        // once outside the TXT_TOP_PDD mode.
                        selMateriel(holder);
                        mOnRecyclerViewItemClickListener.onItemClick(holder);//回调
                    }
                });

                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        mOnRecyclerViewItemClickListener.onItemLongClick(holder);
                        return true;
                    }
                });

                holder.tvBaseLabel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Choosing the basic unit writes isSmall 0 to the row and to every cart
                        // entry with the same MaterID, then rebinds the row so the labels swap.
                        int position = holder.getLayoutPosition();
                        BasMaterielData materielData = mListContentData.get(position);
                        materielData.isSmall = 0;
                        if (mBuyData != null) {
                            for (BasMaterielData item : mBuyData) {
                                if (materielData.MaterID.equals(item.MaterID)) {
                                    item.isSmall = 0;
                                }
                            }
                        }
                        mRecyclerViewContentApter.notifyItemChanged(position);
                        freshBarPrice();
                    }
                });

                holder.tvSmallLabel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same as the basic-unit handler but writes isSmall 1, so the smallest
                        // unit is highlighted after the rebind.
                        int position = holder.getLayoutPosition();
                        BasMaterielData materielData = mListContentData.get(position);
                        materielData.isSmall = 1;
                        if (mBuyData != null) {
                            for (BasMaterielData item : mBuyData) {
                                if (materielData.MaterID.equals(item.MaterID)) {
                                    item.isSmall = 1;
                                }
                            }
                        }
                        mRecyclerViewContentApter.notifyItemChanged(position);
                        freshBarPrice();
                    }
                });

                holder.ivMaterIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the detail screen under request code 356 with the row and the
                        // cart; editing is allowed only outside the TXT_TOP_PDD mode. The returned
                        // quantity is applied in onActivityResult.
                        Bundle b = new Bundle();
                        int position = holder.getLayoutPosition();
                        b.putSerializable("oneData", mListContentData.get(position));
                        b.putInt("Title", 1100);
                        b.putSerializable("objs", (Serializable) mBuyData);
                        b.putBoolean("isEditFlag", txtTop != TXT_TOP_PDD);
                        Intent intent = new Intent(activity, ShopDetailsActivity.class);
                        intent.putExtras(b);
                        startActivityForResult(intent, 356);
                        new CgSpxqMain();
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return mListContentData.size();
        }

        public class ContentViewHolder extends RecyclerView.ViewHolder {
            private TextView tvMaterName, tvMaterCode, tvMaterGg;
            private LinearLayout llStock;
            private TextView tvBaseNum, tvBaseUnit, tvSmallNum, tvSmallUnit;

            private ImageView ivMaterIcon, ivMaterProm;
            private TextView tvBaseLabel, tvSmallLabel;
            private TextView tvCurrPrice, tvOringinPrice;
            private ShopPlusView shop_plus;
            private LinearLayout shop_pop_line;

            private LinearLayout llStock_pdd;
            private TextView tvStockInfo_pdd;
            private ImageView ivSel;//选择商品状态

            public ContentViewHolder(View view) {
                super(view);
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
                shop_plus = (ShopPlusView) view.findViewById(R.id.shop_plus);
                shop_pop_line = (LinearLayout) view.findViewById(R.id.shop_pop_line);

                llStock_pdd = (LinearLayout) view.findViewById(R.id.llStock_pdd);
                tvStockInfo_pdd = (TextView) view.findViewById(R.id.tvStockInfo_pdd);
                ivSel = (ImageView) view.findViewById(R.id.ivSel);
            }
        }
    }

    private void showFilterWindow() {
        // Tapping the filter entry closes an open drawer and opens a closed one.
        if (drawerLayout.isDrawerOpen()) {
            drawerLayout.closeDrawer();
        } else {
            drawerLayout.openDrawerView();
        }
    }

    private void autoShowHasBoxNum() {
        // Only redraws the switch icon from isShowHasBoxNum; the lists are not touched.
        if (isShowHasBoxNum) {
            ivSwitch.setImageResource(R.drawable.icon_switch_on);
        } else {
            ivSwitch.setImageResource(R.drawable.icon_switch_off);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.mater_select_common;
    }
}
