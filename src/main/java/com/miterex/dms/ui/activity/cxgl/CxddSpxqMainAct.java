/*
 * Shows one product's detail page: it reads the product ("oneData") and the current order list
 * ("objs") from the launching Intent, fills in name, price and package text, and builds an image
 * carousel with indicator dots plus a vertical list of detail images from the local
 * Bas_Material_Photo table. The user sets a quantity, either typed or chosen in an attribute
 * popup. goOrder then writes it into the order list through one of the two static
 * refMaterielBuyNum overloads, returns the list with RESULT_OK and finishes. When pageFromAct is
 * "SurveyInventoryAct", the screen takes separate basic-unit and smallest-unit counts instead of
 * one quantity.
 */
package com.miterex.dms.ui.activity.cxgl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.miterex.dms.R;
import com.miterex.dms.model.BaseMaterPromotion;
import com.miterex.dms.model.BasePricePolicy;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.BasMaterialPhotoData;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.ui.Data.ShopNorm;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.widget.OnRecyclerViewItemClickListener;
import com.miterex.dms.util.UtilMenTen;
import com.miterex.dms.util.UtilPopWindown;
import com.miterex.dms.util.Utils;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.ui.Workspace;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.StrUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 产品详情
 */
public class CxddSpxqMainAct extends HzBaseActivity {
    private ScrollView scrollView;
    /**
     * X coordinate of the last ACTION_DOWN on the carousel; the touch listener measures horizontal
     * drag distance from it.
     */
    private float mLastX;
    private BasMaterielData basMaterielData;
    private LinearLayout add;
    private TextView tv_spts;
    private View btn_submit;
    /**
     * Order list handed back to the caller under "objs"; entries are matched by MaterID when the
     * product's quantity is written in.
     */
    protected List<BasMaterielData> mBuyData;
    private boolean IsShowPrice;//是否展现价格
    private ArrayList<BasMaterialPhotoData> basMaterialPhotoDatas = new ArrayList<BasMaterialPhotoData>();//展示的广告图
    private ArrayList<BasMaterialPhotoData> basMaterialPhotoDatas2 = new ArrayList<BasMaterialPhotoData>();//轮播的图，轮播
    private String pageFromAct;// 页面标识
    private LinearLayout llPromoDetail,//参与促销
            llPriceDetail,//价格政策-经销商信息
            llReturnDetail;//规定订货日
    private EditText etBasicUnit, etSmallestUnit;
    private List<BaseMaterPromotion> materPromotions;
    private List<BasePricePolicy> pricePolicies;
    /**
     * Holds a title count for this screen.
     */
    private int titleNum;

    /**
     * Reads the Intent, binds the views, calls initData, then builds the carousel from the photos
     * that initData loaded. The order matters: initData needs add to be looked up already, and the
     * carousel loop reads basMaterialPhotoDatas2.
     */
    public void initView() {
        //获取传过来的商品对象，这是商品的基本信息（名称、规格、图片等）
        basMaterielData = (BasMaterielData) getIntent().getSerializableExtra(
                "oneData");
        // pageFromAct picks the mode used both here and in goOrder; any value other than
        // "SurveyInventoryAct", including null, means normal ordering.
        pageFromAct = getIntent().getStringExtra("pageFromAct");
        mBuyData = new ArrayList<BasMaterielData>();
        // Without "objs" the list starts empty, so the product becomes the only entry once a
        // positive quantity is submitted.
        if (getIntent().getSerializableExtra("objs") != null) {
            //获取传过来的已经购买的商品的列表（购物车）
            mBuyData.addAll((Collection) getIntent().getSerializableExtra("objs"));
        }

        setBtnBack();
        ((TextView) findViewById(R.id.txtTop)).setText(R.string.spxq);
        ((TextView) findViewById(R.id.tv_spname)).setText(basMaterielData.MaterName);//商品名称
        TextView tv_spprice = (TextView) findViewById(R.id.tv_spprice);//商品价格
        TextView tv_spbz = (TextView) findViewById(R.id.tv_spbz);//商品包装
        //FactorFlag表示以下价格是属于大单位还是小单位
        int FactorFlag = basMaterielData.isSmall == 1 ? 2 : 1;
        if (FactorFlag == 1) {//显示大单位信息
            tv_spprice.setText(getString(R.string.money_symbol)
                    + StrUtil.formatDoubleStr(basMaterielData.SalePrice, "#,##0.00")
            );
            tv_spbz.setText(StrUtil.nullToStr(basMaterielData.BasicUnitName));
        } else {//显示小单位信息
            tv_spprice.setText(getString(R.string.money_symbol)
                    + StrUtil.formatDoubleStr(basMaterielData.SmallPrice, "#,##0.00")
            );
            tv_spbz.setText(StrUtil.nullToStr(basMaterielData.SmallestUnitName));
        }
        ((TextView) findViewById(R.id.tv_spgg)).setText(StrUtil.nullToStr("1x" + StrUtil.formatDouble(basMaterielData.ConFactor, "0")));
        add = (LinearLayout) findViewById(R.id.add);
        scrollView = (ScrollView) findViewById(R.id.scroll);
        tv_spts = (TextView) findViewById(R.id.tv_spts);

        btn_submit = findViewById(R.id.btn_submit);
        //加入购物车，完成返回
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goOrder();
            }
        });

        llPromoDetail = (LinearLayout) findViewById(R.id.llPromoDetail);
        llPriceDetail = (LinearLayout) findViewById(R.id.llPriceDetail);
        llReturnDetail = (LinearLayout) findViewById(R.id.llReturnDetail);

        TextView tvBasicUnitName = (TextView) findViewById(R.id.tvBasicUnitName);
        etBasicUnit = (EditText) findViewById(R.id.etBasicUnit);
        TextView tvSmallestUnitName = (TextView) findViewById(R.id.tvSmallestUnitName);
        etSmallestUnit = (EditText) findViewById(R.id.etSmallestUnit);

        // Inventory mode hides the quantity chooser and pre-fills both unit inputs with the counts
        // already stored on the product.
        if ("SurveyInventoryAct".equals(pageFromAct)) {
            // 库存调查
            findViewById(R.id.lay_spts).setVisibility(View.GONE);//隐藏数量选择的view
            findViewById(R.id.llInventory).setVisibility(View.VISIBLE);//显示库存调查信息的view

            //从上个界面传过来的不用在大小单位间换算的数量
            tvSmallestUnitName.setText(StrUtil.nullToStr(basMaterielData.SmallestUnitName));
            etBasicUnit.setText(basMaterielData.loc_buy_basic + "");
            tvBasicUnitName.setText(StrUtil.nullToStr(basMaterielData.BasicUnitName));
            etSmallestUnit.setText(basMaterielData.loc_buy_small + "");

            // With ConFactor 1, only etBasicUnit and tvSmallestUnitName stay visible, so a single
            // count is entered and goOrder stores it as loc_buy_basic.
            if (basMaterielData.ConFactor == 1) {
                tvBasicUnitName.setVisibility(View.GONE);
                etSmallestUnit.setVisibility(View.GONE);
            }
        }
        // initData has to run before the IsShowPrice check below, because it is what sets
        // IsShowPrice from the config.
        initData();
        freshBarPrice();
        if (IsShowPrice) {
            tv_spprice.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the price's space in the layout.
            tv_spprice.setVisibility(View.INVISIBLE);
        }

        // For products with attributes, the quantity field is not focusable and a tap opens the
        // attribute popup instead.
        if (basMaterielData.EnableAttribute == 1) {//EnableAttribute表示是否有规格
            tv_spts.setFocusable(false);
            final UtilPopWindown popWindown = new UtilPopWindown();
            tv_spts.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If AttList is already filled, it is passed to getListNorm together with
                    // MaterID; otherwise the attribute list is queried by MaterID alone.
                    if (basMaterielData.AttList != null && basMaterielData.AttList.size() > 0) {
                        basMaterielData.AttList = ShopNorm.getListNorm(basMaterielData.MaterID, basMaterielData.AttList);
                        popWindown.showNormChoice(activity, basMaterielData, IsShowPrice, null, null, 1, 1);
                    } else {
                        //现查商品列表
                        basMaterielData.AttList = ShopNorm.getListNorm(basMaterielData.MaterID);
                        popWindown.showNormChoice(activity, basMaterielData, IsShowPrice, null, null, 1, 1);
                    }
                }
            });
            // The popup hands back a product object, which replaces this activity's
            // basMaterielData, so goOrder writes that object into mBuyData.
            popWindown.setOnChoiceItemListener(new UtilPopWindown.OnItemChoiceListener() {
                @Override
                public void onSelected(int count, BasMaterielData basMaterielData) {
                    //popwin那里设置过商品数量，这里再传到外层成员
                    tv_spts.setText(count + "");
                    CxddSpxqMainAct.this.basMaterielData = basMaterielData;
                }
            });
        }
        final Workspace workspace = (Workspace) findViewById(R.id.work);//轮播的view
        final LinearLayout lay = (LinearLayout) findViewById(R.id.add_circle);//轮播的点
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Each carousel photo adds one page to the Workspace and one dot to lay. The dot at index
        // 0 starts highlighted, which matches the first page shown.
        for (int i = 0; i < basMaterialPhotoDatas2.size(); i++) {
            final BasMaterialPhotoData basMaterialPhotoData = basMaterialPhotoDatas2
                    .get(i);

            // 增加布局
            View addView = View.inflate(activity, R.layout.sjddspxq_item, null);
            ImageView iv_spImg = (ImageView) addView
                    .findViewById(R.id.iv_spImg);
            DMSImg.create().loadImage(activity, iv_spImg, R.drawable.goods,
                    DMSImg.getImgUrlPath(), basMaterialPhotoData.PhotoURL);

            workspace.addView(addView, params);
            View addView2 = View.inflate(activity, R.layout.sjddspxq_item2,
                    null);
            ImageView iv_spImg2 = (ImageView) addView2
                    .findViewById(R.id.iv_spImg);
            if (i == 0) {
                iv_spImg2.setImageDrawable(getResources().getDrawable(
                        R.drawable.circle_bg_topcolor));
            } else {
                iv_spImg2.setImageDrawable(getResources().getDrawable(
                        R.drawable.circle_bg_white));
            }

            lay.addView(addView2);

        }
        // s is the index of the page now showing, and its dot gets the highlight. This relies on
        // lay having exactly one child per carousel photo, because both were added in the same
        // loop.
        workspace.setOnScroll(new Workspace.OnScroll() {

            @Override
            public void scroll(int s) {
                for (int i = 0; i < basMaterialPhotoDatas2.size(); i++) {
                    ImageView iv_spImg2 = (ImageView) lay.getChildAt(i)
                            .findViewById(R.id.iv_spImg);
                    if (i == s) {
                        iv_spImg2.setImageDrawable(getResources().getDrawable(
                                R.drawable.circle_bg_topcolor));
                    } else {
                        iv_spImg2.setImageDrawable(getResources().getDrawable(
                                R.drawable.circle_bg_white));
                    }
                }
            }
        });

        // Example: ACTION_DOWN at x=100, then a move to x=170, gives dx 70, which is over 60. The
        // ScrollView then stops intercepting, so the horizontal swipe reaches the carousel instead
        // of scrolling the page. ACTION_UP hands interception back. Returning false leaves the
        // event to the Workspace's own handling.
        workspace.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    mLastX = event.getX();
                }
                if (action == MotionEvent.ACTION_MOVE) {
                    float dx = event.getX() - mLastX;
                    if (Math.abs(dx) > 60) {
                        scrollView.requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (action == MotionEvent.ACTION_UP) {
                    scrollView.requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        });
    }

    // 初始化数据
    private void initData() {
        // Loads the price-visibility flag and the two photo sets for this product, both ordered by
        // Sequence. PhotoType 2 feeds the detail list and PhotoType 1 feeds the carousel.
        DBUtil db_user = TrSetData.getDbUser();
        // 是否展示价格
        IsShowPrice = "1".equals(ConfigData.getConfigValue("IsShowPrice"));
        //根据商品ID和商品类型获取商品图片的集合
        Cursor c = db_user
                .getRawSql(
                        "select * from Bas_Material_Photo where MaterID=? and PhotoType=2 order by Sequence",
                        new String[]{basMaterielData.MaterID});
        // Both lists are cleared before being refilled, so a repeated call replaces the images
        // instead of appending duplicates.
        basMaterialPhotoDatas.clear();
        basMaterialPhotoDatas.addAll(BasMaterialPhotoData.getListData(c));


        Cursor cur = db_user
                .getRawSql(
                        "select * from Bas_Material_Photo where MaterID=? and PhotoType=1 order by Sequence",
                        new String[]{basMaterielData.MaterID});
        basMaterialPhotoDatas2.clear();
        basMaterialPhotoDatas2.addAll(BasMaterialPhotoData.getListData(cur));
        // When no carousel photos exist, the product thumbnail URL becomes the single carousel
        // entry, so the carousel always has one page and one dot.
        if (basMaterialPhotoDatas2.size() == 0) {
            BasMaterialPhotoData basMaterialPhotoData = new BasMaterialPhotoData();
            basMaterialPhotoData.PhotoURL = basMaterielData.ThumbnailMaterPhotoURL;
            basMaterialPhotoDatas2.add(basMaterialPhotoData);

        }

        // 增加布局
        add.removeAllViews();
        // The detail images are stacked into add, one inflated view per PhotoType 2 row, using fit
        // loading and the tupian placeholder.
        for (int i = 0; i < basMaterialPhotoDatas.size(); i++) {
            BasMaterialPhotoData basMaterialPhotoData = basMaterialPhotoDatas
                    .get(i);
            View addView = View.inflate(activity,
                    R.layout.sjddspxq_item_content_img, null);
            ImageView mImageView = (ImageView) addView
                    .findViewById(R.id.item_menu_content_img);
            add.addView(addView);
            DMSImg.create().loadImageFit(activity, mImageView, R.drawable.tupian,
                    DMSImg.getImgUrlPath(), basMaterialPhotoData.PhotoURL);
        }
    }

    // 加入购物车
    private void goOrder() {
        // Inventory mode reads both unit counts as typed, with no conversion between units. It
        // passes false for both flags, so the counts replace whatever the list entry held.
        if ("SurveyInventoryAct".equals(pageFromAct)) {
            // 库存调查
            int basicNum = StrUtil.nullToInt(etBasicUnit.getText().toString());
            int smallNum = StrUtil.nullToInt(etSmallestUnit.getText().toString());
            refMaterielBuyNum(mBuyData, basMaterielData, basicNum, smallNum,
                    false, false);

        } else {
            // Normal mode reads tv_spts, which freshBarPrice or the attribute popup filled in, and
            // replaces the stored quantity with it.
            int num = StrUtil.nullToInt(tv_spts.getText().toString());
            //将该产品设置或替换进订货列表
            refMaterielBuyNum(mBuyData, basMaterielData, num, false);
        }
        // The whole list is returned, not just this product, so the caller swaps in its entire
        // order list.
        Utils.hideSoftKeyboard(this);
        Intent intent = new Intent();
        //这里可以带进去的是所有单位的认购信息
        intent.putExtra("objs", (Serializable) mBuyData);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    // 是否累加
    public static void refMaterielBuyNum(List<BasMaterielData> mBuyData,
                                          BasMaterielData basMaterielData, int count, boolean isAdd) {
        // 判断是否存在
        BasMaterielData data = null;
        // Finds the first entry with the same MaterID and stops there. If there is none, the
        // passed object itself gets the quantity and is appended. Example: an existing loc_buy of
        // 3 with count 2 becomes 5 when isAdd is true and 2 when it is false. A result of 0 or
        // less is stored as 0 and removes the entry; a product not already in the list is then not
        // added.
        int temp = -1;
        for (int i = 0; i < mBuyData.size(); i++) {
            if (mBuyData.get(i).MaterID.equals(basMaterielData.MaterID)) {
                data = mBuyData.get(i);
                temp = i;
                break;
            }
        }
        // 不存在则新添加
        if (data == null) {
            data = basMaterielData;
        }
        // 是否累加还是替换
        if (isAdd) {
            data.loc_buy = StrUtil.nullToInt(data.loc_buy) + count;
        } else {
            data.loc_buy = count;
        }

        // 如果小于等于0，则删除
        if (data.loc_buy <= 0) {
            data.loc_buy = 0;
            if (temp >= 0) {
                mBuyData.remove(temp);
            }
        } else {
            // 大于0.则保存
            if (temp >= 0) {
                mBuyData.set(temp, data);
            } else {
                mBuyData.add(data);
            }
        }
    }

    /**
     * Two-unit version of the same update. Unlike the first overload, the search loop does not
     * break, so the last entry with a matching MaterID is used. Each unit is accumulated or
     * replaced on its own flag.
     */
    public static void refMaterielBuyNum(List<BasMaterielData> mBuyData,
                                          BasMaterielData basMaterielData, int buy_count_basic,
                                          int buy_count_small, boolean isAddBasic, boolean isAddSmall) {
        // 判断是否存在
        UtilMenTen.testLog("num === " + basMaterielData.loc_buy);

        BasMaterielData data = null;
        int temp = -1;
        for (int i = 0; i < mBuyData.size(); i++) {
            if (mBuyData.get(i).MaterID.equals(basMaterielData.MaterID)) {
                data = mBuyData.get(i);
                temp = i;
            }
        }
        // 不存在则新添加
        if (data == null) {
            data = basMaterielData;
        }
        // 是否累加还是替换
        if (isAddBasic) {
            data.loc_buy_basic = StrUtil.nullToInt(data.loc_buy_basic)
                    + buy_count_basic;
        } else {
            data.loc_buy_basic = buy_count_basic;
        }
        if (isAddSmall) {
            data.loc_buy_small = StrUtil.nullToInt(data.loc_buy_small)
                    + buy_count_small;
        } else {
            data.loc_buy_small = buy_count_small;
        }
        // basMaterielData receives the combined counts before negatives are clamped to 0 below.
        basMaterielData.loc_buy_basic = data.loc_buy_basic;
        basMaterielData.loc_buy_small = data.loc_buy_small;
        // 如果小于等于0，则删除
        if (data.loc_buy_basic <= 0) {
            data.loc_buy_basic = 0;
        }
        if (data.loc_buy_small <= 0) {
            data.loc_buy_small = 0;
        }

        // The entry is kept while either unit is positive. Example: basic 2 and small 0 keeps it,
        // while basic 0 and small 0 removes an existing entry and adds nothing for a new product.
        if (data.loc_buy_basic <= 0 && data.loc_buy_small <= 0) {
            if (temp >= 0) {
                mBuyData.remove(temp);
            }
        } else {
            // 大于0.则保存
            data.AttList = basMaterielData.AttList;
            if (temp >= 0) {
                mBuyData.set(temp, data);
            } else {
                mBuyData.add(data);
            }
        }
    }

    private void freshBarPrice() {
        // A product without attributes and with loc_buy 0 defaults to quantity 1. A product with
        // attributes keeps 0 until a choice is made in the popup.
        if (basMaterielData.loc_buy == 0&&basMaterielData.EnableAttribute != 1) {
            basMaterielData.loc_buy = 1;
            tv_spts.setText(basMaterielData.loc_buy + "");
        } else {
            tv_spts.setText(basMaterielData.loc_buy + "");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * RecyclerView adapter over basMaterialPhotoDatas, the PhotoType 2 detail images. Each row
     * loads its photo with the goods placeholder.
     */
    public class RecyclerViewContentAdapter extends
            RecyclerView.Adapter<RecyclerViewContentAdapter.ContentViewHolder> {
        private LayoutInflater mLayoutInflater;
        private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener;

        public void setOnItemClickListener(
                OnRecyclerViewItemClickListener listener) {
            this.mOnRecyclerViewItemClickListener = listener;
        }

        public RecyclerViewContentAdapter(Context context) {
            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public ContentViewHolder onCreateViewHolder(ViewGroup parent,
                                                    int viewType) {
            // 给ViewHolder设置布局文件
            View rootView = mLayoutInflater.inflate(
                    R.layout.sjddspxq_item_content_img, parent, false);
            ContentViewHolder holder = new ContentViewHolder(rootView);
            return holder;
        }

        @Override
        public void onBindViewHolder(ContentViewHolder holder, int position) {
            // 设置布局中的显示图片
            BasMaterialPhotoData basMaterialPhotoData = basMaterialPhotoDatas
                    .get(position);
            DMSImg.create().loadImage(activity, holder.mImageView,
                    R.drawable.goods, DMSImg.getImgUrlPath(),
                    basMaterialPhotoData.PhotoURL);
            setOnListtener(holder);
        }

        /**
         * Listeners are attached only if one was set before the row was bound. The position is
         * read from getLayoutPosition at click time rather than captured at bind time.
         */
        protected void setOnListtener(final RecyclerView.ViewHolder holder) {
            if (mOnRecyclerViewItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = holder.getLayoutPosition();
                        mOnRecyclerViewItemClickListener.onItemClick(
                                holder.itemView, position);
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        int position = holder.getLayoutPosition();
                        mOnRecyclerViewItemClickListener.onItemLongClick(
                                holder.itemView, position);
                        // Returning true consumes the long press, so no ordinary click is
                        // delivered after it.
                        return true;
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // The row count follows basMaterialPhotoDatas, so it reflects the last initData load.
            return basMaterialPhotoDatas.size();
        }

        /**
         * Caches the image view of the inflated sjddspxq_item_content_img row.
         */
        public class ContentViewHolder extends RecyclerView.ViewHolder {
            public ImageView mImageView;

            public ContentViewHolder(View itemView) {
                super(itemView);
                mImageView = (ImageView) itemView
                        .findViewById(R.id.item_menu_content_img);
            }
        }
    }

    /**
     * Layout that holds every view ID looked up in initView.
     */
    @Override
    public int getLayoutId() {
        return R.layout.sjddspxq_main;
    }
}
