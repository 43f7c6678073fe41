/*
 * Shows one product's detail page and, when submitted, returns the product and a quantity to the
 * calling screen. initView reads the intent extras into fields and fills the name, price, unit and
 * spec. It then calls initData, which builds the promotion, pricing, discount, combination and
 * clearance sections and the photo lists from the local database, and starts an asynchronous
 * server request for the product's tags. After that it builds the photo carousel and its indicator
 * dots. basMaterielData is shared by all steps: the spec popup can replace it, and goOrder sets
 * its line type and price and returns it as "obj" with "num". titleNum, read from the "Title"
 * extra, selects bill type codes, price types, wording and visibility throughout.
 */
package com.miterex.dms.ui.activity.shop;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BasMaterTag;
import com.miterex.dms.model.BasMaterTagModel;
import com.miterex.dms.model.BaseDiscountPolicy;
import com.miterex.dms.model.BaseMaterPromotion;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BasePricePolicy;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.BaseSalePromotion;
import com.miterex.dms.model.CombineMater;
import com.miterex.dms.model.MaterNum;
import com.miterex.dms.model.SpecialPromotionMater;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.BasMaterialPhotoData;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.ui.Data.ShopNorm;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.widget.OnRecyclerViewItemClickListener;
import com.miterex.dms.ui.widget.tagview.TagView;
import com.miterex.dms.ui.widget.tagview.TagViewUtils;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.UtilPopWindown;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.ui.Workspace;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.StrUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品中心 - 商品详情
 *
 */
public class ShopDetailsActivity extends HzBaseActivity {
    /**
     * Quantity field. Its text becomes the "num" returned by goOrder. freshBarPrice or the spec
     * popup sets it. For attribute products it is made non-focusable, so tapping it opens the
     * chooser instead of taking typed input.
     */
    private EditText tv_spts;
    private LinearLayout add;
    private ScrollView scrollView;
    private View btn_submit;
    /**
     * Product shown and returned. It must arrive as the "oneData" extra, since initView
     * dereferences it at once. When it is a SpecialPromotionMater, the clearance section replaces
     * the standard ones. The spec popup may swap in the chosen variant.
     */
    private BasMaterielData basMaterielData;
    /**
     * Detail images with PhotoType 2, in Sequence order, stacked in the add container. It is also
     * the data source of RecyclerViewContentAdapter.
     */
    private ArrayList<BasMaterialPhotoData> basMaterialPhotoDatas = new ArrayList<>();
    /**
     * Carousel images with PhotoType 1, in Sequence order. After initData it holds at least one
     * entry, because the thumbnail URL is added when no row exists. So the carousel always gets at
     * least one page and one dot.
     */
    private ArrayList<BasMaterialPhotoData> basMaterialPhotoDatas2 = new ArrayList<>();
    /**
     * 促销方案
     */
    private LinearLayout llPromoDetail;
    /**
     * 商品定价
     */
    private LinearLayout llPriceDetail;
    /**
     * 订单折扣明细
     */
    private LinearLayout llDiscountDetail;

    /**
     * Combination section. It is made visible only when SalesCategoryID is 71 and the product has
     * component rows.
     */
    private LinearLayout llCombineDetail;

    /**
     * Receives one inflated row per combination component, inside llCombineDetail.
     */
    private LinearLayout llCombineAdd;

    /**
     * 促销信息列表
     */
    private List<BaseMaterPromotion> materPromotions;

    /**
     * From the "isEditFlag" extra, default true. Together with a non-zero titleNum it decides
     * whether the submit bar, and so goOrder, is reachable.
     */
    private boolean isEditFlag;
    /**
     * 价格列表
     */
    private List<BasePricePolicy> pricePolicies;

    /**
     * Discount rows for the CustomerID extra and this product, filled by addDiscountView.
     */
    private List<BaseDiscountPolicy> discountPolicies;

    /**
     * True only when the IsShowPrice config value equals "1" and titleNum is not 1100. It hides
     * the price text and is passed to the spec popup.
     */
    private boolean IsShowPrice;

    /**
     * X position of the last ACTION_DOWN on the carousel. The move handler measures horizontal
     * drag distance from it.
     */
    private float mLastX;

    /**
     * From the "Title" extra, default 0. Values 1 and 4 pick bill type code "51", price types 1,0
     * and the wording 送. Values 2 and 5 pick "53", price types 2,0 and 退.
     */
    private int titleNum;

    /**
     * Tags from the server, replaced as a whole in initCommData just before initMaterTag renders
     * them.
     */
    private List<BasMaterTag> basMaterTags = new ArrayList<BasMaterTag>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("商品详情");
    }

    @Override
    public void initView() {
        // All extras are read first, because every later step here and in initData depends on
        // them.
        isEditFlag = getIntent().getBooleanExtra("isEditFlag", true);
        basMaterielData = (BasMaterielData) getIntent().getSerializableExtra("oneData");
        titleNum = getIntent().getIntExtra("Title", 0);
        IsShowPrice = "1".equals(ConfigData.getConfigValue("IsShowPrice"));

        // gonum 2 means price and unit come from the smallest unit (isSmall == 1); gonum 1 means
        // the basic sale unit.
        int gonum = 0;
        if (basMaterielData.isSmall == 1) {
            gonum = 2;
        } else {
            gonum = 1;
        }

        RelativeLayout m_list_bt = (RelativeLayout) findViewById(R.id.m_list_bt);
        // The submit bar shows only when the screen was opened with a non-zero Title in edit mode.
        if (titleNum != 0 && isEditFlag) {
            m_list_bt.setVisibility(View.VISIBLE);
        } else {
            m_list_bt.setVisibility(View.GONE);
        }

        ((TextView) findViewById(R.id.txtTop)).setText(R.string.spxq);

        // Overrides the config value: with titleNum 1100 the price stays hidden even when
        // IsShowPrice is configured on.
        if (titleNum == 1100) {
            IsShowPrice = false;
        }
        ((TextView) findViewById(R.id.tv_spname)).setText(basMaterielData.MaterName);
        TextView tv_spprice = (TextView) findViewById(R.id.tv_spprice);
        TextView tv_spbz = (TextView) findViewById(R.id.tv_spbz);
        // Example: isSmall 1 and SmallPrice 3.5 show the money symbol plus "3.50" with the
        // smallest unit name. Otherwise SalePrice and BasicUnitName are used.
        if (gonum == 1) {
            tv_spprice.setText(getString(R.string.money_symbol) + StrUtil.formatDoubleStr(basMaterielData.SalePrice, "0.00"));
            tv_spbz.setText(StrUtil.nullToStr(basMaterielData.BasicUnitName));
        } else {
            tv_spprice.setText(getString(R.string.money_symbol) + StrUtil.formatDoubleStr(basMaterielData.SmallPrice, "0.00"));
            tv_spbz.setText(StrUtil.nullToStr(basMaterielData.SmallestUnitName));
        }
        // INVISIBLE rather than GONE, so the hidden price keeps its space in the layout.
        if (IsShowPrice) {
            tv_spprice.setVisibility(View.VISIBLE);
        } else {
            tv_spprice.setVisibility(View.INVISIBLE);
        }

        ((TextView) findViewById(R.id.tv_spgg)).setText(StrUtil.nullToStr("1x" + StrUtil.formatDoubleStr(basMaterielData.ConFactor, "0.##")));

        add = (LinearLayout) findViewById(R.id.add);
        scrollView = (ScrollView) findViewById(R.id.scroll);
        tv_spts = (EditText) findViewById(R.id.tv_spts);
        btn_submit = findViewById(R.id.btn_submit);
        // Submitting hands the product and quantity back through goOrder and closes the screen.
        btn_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                goOrder();

            }
        });
        // 商品促销信息
        llPromoDetail = (LinearLayout) findViewById(R.id.llPromoDetail);
        llPriceDetail = (LinearLayout) findViewById(R.id.llPriceDetail);
        llDiscountDetail = (LinearLayout) findViewById(R.id.llDiscountDetail);
        llCombineDetail = (LinearLayout) findViewById(R.id.llCombineDetail);
        llCombineAdd = (LinearLayout) findViewById(R.id.llCombineAdd);
        // For attribute products, when titleNum is not 103, the quantity field becomes a button
        // that opens the spec chooser.
        if (basMaterielData.EnableAttribute == 1) {
            if (titleNum != 103) {
                tv_spts.setFocusable(false);
                final UtilPopWindown popWindown = new UtilPopWindown();
                tv_spts.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The attribute list is refreshed through ShopNorm.getListNorm, passing
                        // the existing list when there is one. The result is stored back on the
                        // product before the popup reads it.
                        if ((basMaterielData.AttList != null) && (basMaterielData.AttList.size() > 0)) {
                            basMaterielData.AttList = ShopNorm.getListNorm(basMaterielData.MaterID, basMaterielData.AttList);
                            // The CustTypeID and CustomerID extras and "isZt" (default 1) are read
                            // at click time and handed to the popup.
                            popWindown.showNormChoice(activity, basMaterielData, IsShowPrice, getIntent()
                                            .getStringExtra("CustTypeID"), getIntent().getStringExtra("CustomerID"), titleNum,
                                    getIntent().getIntExtra("isZt", 1)); // 显示规格选择数据
                        } else {
                            basMaterielData.AttList = ShopNorm.getListNorm(basMaterielData.MaterID);
                            popWindown.showNormChoice(activity, basMaterielData, IsShowPrice, getIntent()
                                            .getStringExtra("CustTypeID"), getIntent().getStringExtra("CustomerID"), titleNum,
                                    getIntent().getIntExtra("isZt", 1)); // 显示规格选择数据
                        }
                    }
                });

                // The chosen quantity replaces the field text and the returned product replaces
                // basMaterielData. goOrder therefore submits the selected variant.
                popWindown.setOnChoiceItemListener(new UtilPopWindown.OnItemChoiceListener() {

                    @Override
                    public void onSelected(int num, BasMaterielData data) {
                        tv_spts.setText(num + "");
                        basMaterielData = data;
                    }
                });
            }
        }
        // Must follow the findViewById calls above. initData writes into those containers and
        // fills basMaterialPhotoDatas2, which the carousel loop below reads.
        initData();

        freshBarPrice();

        // One Workspace page per carousel photo, plus one indicator dot per page in add_circle.
        // Only dot 0 starts highlighted.
        final Workspace work = (Workspace) findViewById(R.id.work);
        final LinearLayout lay = (LinearLayout) findViewById(R.id.add_circle);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        for (int i = 0; i < basMaterialPhotoDatas2.size(); i++) {
            BasMaterialPhotoData data = basMaterialPhotoDatas2.get(i);
            View v = View.inflate(this, R.layout.sjddspxq_item, null);
            ImageView iv_spImg = (ImageView) v.findViewById(R.id.iv_spImg);
            DMSImg img = DMSImg.create();
            // loadImage gets the goods drawable as a placeholder, the image base path and the
            // photo's URL.
            img.loadImage(this, iv_spImg, R.drawable.goods, DMSImg.getImgUrlPath(), data.PhotoURL);
            work.addView(v, layoutParams);

            View v0 = View.inflate(this, R.layout.sjddspxq_item2, null);
            ImageView iv_spImg0 = (ImageView) v0.findViewById(R.id.iv_spImg);
            if (i == 0) {
                iv_spImg0.setImageDrawable(getResources().getDrawable(R.drawable.circle_bg_topcolor));
            } else {
                iv_spImg0.setImageDrawable(getResources().getDrawable(R.drawable.circle_bg_white));
            }
            lay.addView(v0);
        }
        // On each page change, every dot is recoloured so only the dot at index screen is
        // highlighted. This relies on add_circle's children being added in the same order as
        // basMaterialPhotoDatas2.
        work.setOnScroll(new Workspace.OnScroll() {

            @Override
            public void scroll(int screen) {
                for (int i = 0; i < basMaterialPhotoDatas2.size(); i++) {
                    View v = lay.getChildAt(i);
                    ImageView iv = (ImageView) v.findViewById(R.id.iv_spImg);
                    if (i == screen) {
                        iv.setImageDrawable(getResources().getDrawable(R.drawable.circle_bg_topcolor));
                    } else {
                        iv.setImageDrawable(getResources().getDrawable(R.drawable.circle_bg_white));
                    }
                }
            }
        });
        // Settles the swipe conflict with the outer ScrollView. Once a move drifts more than 60
        // pixels horizontally from the down point, the ScrollView stops intercepting. Returning
        // false lets Workspace still handle every event itself.
        work.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int i = event.getAction();
                if (i == MotionEvent.ACTION_DOWN) {
                    mLastX = event.getX();
                }
                if (i == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - mLastX) > 60) {
                    scrollView.requestDisallowInterceptTouchEvent(true);
                }
                // Interception is re-allowed when the finger lifts, so vertical scrolling works on
                // the next gesture.
                if (i == MotionEvent.ACTION_UP) {
                    scrollView.requestDisallowInterceptTouchEvent(false);
                }

                return false;
            }
        });
    }

    /**
     * Configures the tag view through both TagViewUtils calls, then adds basMaterTags as tags. It
     * is called only from the tag response, after basMaterTags has been replaced.
     */
    public void initMaterTag() {

        TagView tagvMaterTag = (TagView) this.findViewById(R.id.tagvMaterTag);
        TagViewUtils.tagViewByCustTag(tagvMaterTag);
        TagViewUtils.tagViewByCustTagByForm(tagvMaterTag);

        tagvMaterTag.addNewTags(TagViewUtils.getTagList(basMaterTags));

    }

    public void initCommData() {
        // Builds one TableModel naming SFA_SyncDown_Bas_Materiel_Tag with the WSID and this
        // MaterID, then wraps it in a login request. It serializes the request with Gson and posts
        // it asynchronously to the download URL.
        String URL = DMSGlobalService.getAPIDownLoadReport(activity);
        TableModel tableModel = new TableModel("SFA_SyncDown_Bas_Materiel_Tag").addParams("WSID", TrSetData.WSID).addParams("MaterID", basMaterielData.MaterID);
        BaseReqModel BaseReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{tableModel});
        Gson gson = new GsonBuilder().create();
        String JsonString = gson.toJson(BaseReqModel);
        Log.i("ok", "body:" + JsonString);
        DMSAsynTask.create(activity).addLoginComm().setParameter(URL).setParameterBody(JsonString).setCallback(new DMSAsynTask.Callback() {

            @Override
            public void processing(DataResult data) {

                // processing runs when the request finishes. A failure at either the transport
                // level (data) or the response level (rs) is shown as a toast and leaves the tags
                // unchanged.
                if (data.isResult()) {

                    // Converts the JSON payload into a BaseResModel<BaseModel> held inside data;
                    // getDatas returns it. data is checked again afterwards, and its info is
                    // toasted when it reports failure.
                    DMSGlobalService.jsonToObj(data, new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType());
                    BaseResModel<BaseModel> rs = (BaseResModel<BaseModel>) data.getDatas();

                    if (!data.isResult()) {
                        DialogUtil.showToast(data.getInfo());
                    } else if (rs.isResult()) {

                        // #1 先保存数据
                        BasMaterTagModel table = rs.getData().SFA_SyncDown_Bas_Materiel_Tag;
                        // A missing table or row list leaves basMaterTags and the tag view as they
                        // were.
                        if (table != null) {
                            if (table.Table != null) {
                                basMaterTags = table.Table;

                                initMaterTag();
                            }
                        }
                    } else {
                        DialogUtil.showToast(rs.getErrorMsg());
                    }
                } else {
                    DialogUtil.showToast(data.getInfo());
                }

            }

            // All handling happens in processing; nothing is done here.
            @Override
            public void doInBackground(DataResult data) {

            }

        }).execute("");

    }

    /**
     * Missing extras default to true, so each section shows whenever it has rows.
     */
    public void initData() {
        boolean addPromView = this.getIntent().getBooleanExtra("addPromView", true);
        boolean addPriceView = this.getIntent().getBooleanExtra("addPriceView", true);
        boolean addDiscountView = this.getIntent().getBooleanExtra("addDiscountView", true);

        // Combination rows are only built for SalesCategoryID 71, the same category goOrder maps
        // to LineType 17.
        if (basMaterielData.SalesCategoryID == 71) {
            addCombineView();
        }

        // The three sections are always built and queried. The flags below only hide their
        // containers afterwards.
        addPromView();

        addPriceView();

        addDiscountView();

        if (!addPromView) {
            llPromoDetail.setVisibility(View.GONE);
        }
        if (!addPriceView) {
            llPriceDetail.setVisibility(View.GONE);
        }
        if (!addDiscountView) {
            llDiscountDetail.setVisibility(View.GONE);
        }

        // Runs after the other sections because, for a SpecialPromotionMater, it hides the
        // promotion, price and discount containers those calls may have shown.
        addTjspView();
        // Both photo queries order by Sequence. Each list is cleared before refilling, so calling
        // initData again does not add duplicate entries.
        Cursor cursor = TrSetData.getDbUser().getRawSql("select * from Bas_Material_Photo where MaterID=? and PhotoType=2 order by Sequence", new String[]{basMaterielData.MaterID});
        basMaterialPhotoDatas.clear();
        basMaterialPhotoDatas.addAll(BasMaterialPhotoData.getListData(cursor));
        basMaterialPhotoDatas2.clear();
        Cursor cursor2 = TrSetData.getDbUser().getRawSql("select * from Bas_Material_Photo where MaterID=? and PhotoType=1 order by Sequence", new String[]{basMaterielData.MaterID});
        basMaterialPhotoDatas2.addAll(BasMaterialPhotoData.getListData(cursor2));

        // 添加主图无PhotoType=1图片时，用ThumbnailMaterPhotoURL图片地址
        if (basMaterialPhotoDatas2.size() == 0) {
            BasMaterialPhotoData basMaterialPhotoData = new BasMaterialPhotoData();
            basMaterialPhotoData.PhotoURL = basMaterielData.ThumbnailMaterPhotoURL;
            basMaterialPhotoDatas2.add(basMaterialPhotoData);
        }

        // Emptied before the loop, so the detail images are not stacked twice.
        add.removeAllViews();

        for (int i = 0; i < basMaterialPhotoDatas.size(); i++) {
            BasMaterialPhotoData model = basMaterialPhotoDatas.get(i);
            View v = View.inflate(this, R.layout.sjddspxq_item_content_img, null);
            ImageView iv = (ImageView) v.findViewById(R.id.item_menu_content_img);
            add.addView(v);

            DMSImg img = DMSImg.create();
            // loadImageFit uses the tupian drawable as a placeholder while the detail image loads.
            img.loadImageFit(this, iv, R.drawable.tupian, DMSImg.getImgUrlPath(), model.PhotoURL);
        }

        // The tag request is started last and completes later on its own callback, independent of
        // the sections above.
        initCommData();

    }

    /**
     * 显示组合商品明细
     */
    private void addCombineView() {
        // Component rows for this product. The list is stored on basMaterielData.combineList, so
        // it travels with the product in goOrder's result.
        Cursor cursor = TrSetData.getDbUser().getRawSql(
                "select * from Bas_Materiel_combine where MaterID=?", new String[]{String.valueOf(basMaterielData.MaterID)});

        basMaterielData.combineList = CombineMater.getListData(cursor);

        if (basMaterielData.combineList != null && basMaterielData.combineList.size() > 0) {
            llCombineDetail.setVisibility(View.VISIBLE);

            for (int i = 0; i < basMaterielData.combineList.size(); i++) {
                CombineMater model = basMaterielData.combineList.get(i);
                View v = View.inflate(this, R.layout.combine_list_item, null);
                TextView tvMaterLabel = (TextView) v.findViewById(R.id.tvMaterLabel);

                TextView tvMaterName = (TextView) v.findViewById(R.id.tvMaterName);
                TextView tvMaterNum = (TextView) v.findViewById(R.id.tvMaterNum);
                TextView tvMaterUnit = (TextView) v.findViewById(R.id.tvMaterUnit);
                TextView tvMaterPrice = (TextView) v.findViewById(R.id.tvMaterPrice);

                TextView tvComMaterUnit = (TextView) v.findViewById(R.id.tvComMaterUnit);
                // The label is shown only for components whose SalesCategoryID is 12.
                if (model.SalesCategoryID == 12) {
                    tvMaterLabel.setVisibility(View.VISIBLE);
                } else {
                    tvMaterLabel.setVisibility(View.GONE);
                }
                tvMaterName.setText(StrUtil.nullToStr(model.MaterName));
                // combprice and combqty go through Double.valueOf; for example, combprice 2.5
                // shows "¥2.50".
                tvMaterPrice.setText("¥" + StrUtil.formatDoubleStr(Double.valueOf(model.combprice), "0.00"));
                tvMaterNum.setText(StrUtil.nullToStr(Double.valueOf(model.combqty)));
                // unittype 1 picks the component's basic unit name, any other value its smallest
                // unit name. The second unit field always shows the combination product's own
                // basic unit.
                tvMaterUnit.setText(StrUtil.nullToStr(model.unittype == 1 ? model.BasicUnitName : model.SmallestUnitName));
                tvComMaterUnit.setText(StrUtil.nullToStr(basMaterielData.BasicUnitName));
                llCombineAdd.addView(v);
            }
        }
    }

    /**
     * 显示商品促销
     */
    private void addPromView() {
        // Promotions linked to the CustomerID extra and this product. For each row, promotionid
        // and sequence are used to read its text from Bas_Sales_Promotion.
        Cursor cursor = TrSetData.getDbUser().getRawSql(
                "select * from Bas_Customer_Mater_Promotion where CustomerID=? and MaterID=?",
                new String[]{String.valueOf(getIntent().getStringExtra("CustomerID")), String.valueOf(basMaterielData.MaterID)});
        materPromotions = BaseMaterPromotion.getListData(cursor);

        if (materPromotions != null && materPromotions.size() > 0) {
            llPromoDetail.setVisibility(View.VISIBLE);

            for (int i = 0; i < materPromotions.size(); i++) {
                BaseMaterPromotion model = materPromotions.get(i);
                // getPromInfo gives the headline, getPromInfo1 the minimum and maximum gift
                // quantity, and getPromInfo2 the date range. Each returns null when no matching
                // promotion row exists.
                model.info = getPromInfo(model.promotionid, model.sequence);
                model.info1 = getPromInfo1(model.promotionid, model.sequence);
                model.info2 = getPromInfo2(model.promotionid, model.sequence);

                View v = View.inflate(this, R.layout.discount_item, null);

                TextView tvIcon = (TextView) v.findViewById(R.id.tvIcon);
                tvIcon.setText("满送");
                final TextView tvContent = (TextView) v.findViewById(R.id.tvContent);
                tvContent.setText(model.info);
                final TextView tvContent1 = (TextView) v.findViewById(R.id.tvContent1);
                tvContent1.setText(model.info1);
                final TextView tvContent2 = (TextView) v.findViewById(R.id.tvContent2);
                tvContent2.setText(model.info2);

                final ImageView ivOpen = (ImageView) v.findViewById(R.id.ivOpen);
                // The button carries its row view, and the row carries its model, set once the row
                // is added. The click therefore toggles the model's isOpen. Collapsed keeps the
                // headline and hides the other two lines.
                ivOpen.setTag(v);
                ivOpen.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        LinearLayout itemView = (LinearLayout) v.getTag();
                        BaseMaterPromotion item = (BaseMaterPromotion) itemView.getTag();
                        if (!item.isOpen) {
                            tvContent.setVisibility(View.VISIBLE);
                            tvContent1.setVisibility(View.VISIBLE);
                            tvContent2.setVisibility(View.VISIBLE);
                            item.isOpen = true;
                            ivOpen.setImageResource(R.drawable.arrow_up1);
                        } else {
                            tvContent.setVisibility(View.VISIBLE);
                            tvContent1.setVisibility(View.GONE);
                            tvContent2.setVisibility(View.GONE);
                            item.isOpen = false;
                            ivOpen.setImageResource(R.drawable.arrow_down1);
                        }
                    }
                });
                // The initial expanded or collapsed state follows model.isOpen.
                if (!model.isOpen) {
                    tvContent.setVisibility(View.VISIBLE);
                    tvContent1.setVisibility(View.GONE);
                    tvContent2.setVisibility(View.GONE);
                } else {
                    tvContent.setVisibility(View.VISIBLE);
                    tvContent1.setVisibility(View.VISIBLE);
                    tvContent2.setVisibility(View.VISIBLE);
                }
                // Only rows with a non-empty headline are added and tagged. A promotion with no
                // matching Bas_Sales_Promotion row gets a null headline and is not shown.
                if (model.info != null && model.info.length() > 0) {
                    llPromoDetail.addView(v);
                    v.setTag(model);
                }
            }
        }
    }

    /**
     * Builds the headline. It reads the first Bas_Sales_Promotion row for the bill type, promotion
     * and sequence, then the Bas_Materiel row named by that promotion's MaterID, which supplies
     * the gift's name and units. The bill type code is an empty string when titleNum is not 1, 2,
     * 4 or 5.
     */
    private String getPromInfo(String promotionid, int sequence) {
        DBUtil dbUser = TrSetData.getDbUser();
        Cursor cursor = dbUser.getRawSql("select * from Bas_Sales_Promotion where billtype_code=? and promotionid=? and sequence=?",
                new String[]{titleNum == 1 || titleNum == 4 ? "51" : titleNum == 2 || titleNum == 5 ? "53" : "",
                        String.valueOf(promotionid), String.valueOf(sequence)});
        String info = null;
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                BaseSalePromotion model = BaseSalePromotion.getData(cursor);
                if (model != null) {
                    Cursor cursor1 = dbUser.getRawSql("select * from Bas_Materiel where MaterID=?", new String[]{String.valueOf(model.MaterID)});
                    if (cursor1 != null) {
                        if (cursor1.getCount() > 0) {
                            cursor1.moveToFirst();
                            BasMaterielData model1 = BasMaterielData.getData(cursor1);
                            if (model1 != null) {
                                // The threshold unit comes from the displayed product and the gift
                                // unit from the looked-up material. In both, 1 selects the basic
                                // unit and any other value the smallest unit.
                                String unitType = model.UnitType == 1 ? basMaterielData.BasicUnitName : basMaterielData.SmallestUnitName;
                                String rebateUnitType = model.RebateUnitType == 1 ? model1.BasicUnitName : model1.SmallestUnitName;
                                String promotiontype = "";
                                // promotiontype 1 is a quantity threshold and 2 an amount
                                // threshold; other values leave that part empty. Example: type 1,
                                // Amount 10, titleNum 1 and Rebateqty 1 give 满, the amount, the
                                // product's unit, 送, the gift name, a space, the rebate quantity
                                // and the gift unit.
                                if (model.promotiontype == 1) {
                                    promotiontype = model.Amount + unitType;
                                } else if (model.promotiontype == 2) {
                                    promotiontype = "¥" + model.Amount;
                                }
                                String sy = "";
                                if (titleNum == 1 || titleNum == 4) {
                                    sy = "送";
                                } else if (titleNum == 2 || titleNum == 5) {
                                    sy = "退";
                                }
                                info = "满" + promotiontype + sy + model1.MaterName + " " + model.Rebateqty + rebateUnitType;
                                // A positive minsalesprice adds a second line with the minimum
                                // unit price per gift basic unit.
                                if (model.minsalesprice > 0) {
                                    info += "\n最低购买单价：¥" + model.minsalesprice + "/" + model1.BasicUnitName;
                                }
                            }
                        }
                        // Each cursor is closed only when non-null. The inner cursor closes before
                        // the outer one.
                        cursor1.close();
                    }
                }
            }
            cursor.close();
        }

        return info;
    }

    /**
     * Builds the gift-range line. The bill type code and the verb 送 or 退 are chosen once from
     * titleNum. Example: minRebateqty 5 and maxRebateqty 20 give 5, the product's unit, 起送, then
     * 最多送20 with the gift unit and a semicolon.
     */
    private String getPromInfo1(String promotionid, int sequence) {
        DBUtil dbUser = TrSetData.getDbUser();
        String billtypeCode = "";
        String sy = "";
        if (titleNum == 1 || titleNum == 4) {
            billtypeCode = "51";
            sy = "送";
        } else if (titleNum == 2 || titleNum == 5) {
            billtypeCode = "53";
            sy = "退";
        }
        Cursor cursor = dbUser.getRawSql("select * from Bas_Sales_Promotion where billtype_code=? and promotionid=? and sequence=?",
                new String[]{billtypeCode, String.valueOf(promotionid), String.valueOf(sequence)});
        String info = null;
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                BaseSalePromotion model = BaseSalePromotion.getData(cursor);
                if (model != null) {
                    Cursor cursor1 = dbUser.getRawSql("select * from Bas_Materiel where MaterID=?", new String[]{String.valueOf(model.MaterID)});
                    if (cursor1 != null) {
                        if (cursor1.getCount() > 0) {
                            cursor1.moveToFirst();
                            BasMaterielData model1 = BasMaterielData.getData(cursor1);
                            if (model1 != null) {
                                String unitType = model.UnitType == 1 ? basMaterielData.BasicUnitName : basMaterielData.SmallestUnitName;
                                String rebateUnitType = model.RebateUnitType == 1 ? model1.BasicUnitName : model1.SmallestUnitName;
                                info = model.minRebateqty + unitType + "起" + sy + "," + "最多" + sy + model.maxRebateqty + rebateUnitType + ";";
                            }
                        }
                        cursor1.close();
                    }
                }
            }
            cursor.close();
        }

        return info;
    }

    /**
     * Builds the activity period line. Only the promotion row is needed, so no material lookup is
     * made.
     */
    private String getPromInfo2(String promotionid, int sequence) {
        DBUtil dbUser = TrSetData.getDbUser();
        Cursor cursor = dbUser.getRawSql("select * from Bas_Sales_Promotion where billtype_code=? and promotionid=? and sequence=?",
                new String[]{titleNum == 1 || titleNum == 4 ? "51" : titleNum == 2 || titleNum == 5 ? "53" : "",
                        String.valueOf(promotionid), String.valueOf(sequence)});
        String info = null;
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                BaseSalePromotion model = BaseSalePromotion.getData(cursor);
                if (model != null) {
                    // Startdate and enddate each pass through nullToStr before being joined with
                    // 至.
                    info = "活动时间：" + StrUtil.nullToStr(model.Startdate) + "至" + StrUtil.nullToStr(model.enddate);
                }
            }
            cursor.close();
        }
        return info;
    }

    /**
     * 订单折扣明细
     */
    private void addDiscountView() {
        // Discount rows for the CustomerID extra and this product. Each row becomes one line in a
        // discount_item, with its expand button hidden.
        Cursor cursor = TrSetData.getDbUser().getRawSql(
                "select * from pr_GetSalesDiscountForCustMater_App where CustomerID=? and MaterID=?",
                new String[]{String.valueOf(getIntent().getStringExtra("CustomerID")), String.valueOf(basMaterielData.MaterID)});
        discountPolicies = BaseDiscountPolicy.getListData(cursor);

        if (discountPolicies != null && discountPolicies.size() > 0) {
            llDiscountDetail.setVisibility(View.VISIBLE);

            for (int i = 0; i < discountPolicies.size(); i++) {
                BaseDiscountPolicy model = discountPolicies.get(i);
                View v = View.inflate(this, R.layout.discount_item, null);

                TextView tvIcon = (TextView) v.findViewById(R.id.tvIcon);
                tvIcon.setText("满减");
                final TextView tvContent = (TextView) v.findViewById(R.id.tvContent);
                ImageView ivOpen = (ImageView) v.findViewById(R.id.ivOpen);
                ivOpen.setVisibility(View.GONE);
                // A negative rebatevalue is a surcharge. The icon and the words switch to 满加, 加
                // and 溢价, and the absolute value is shown; for example, -5.0 is displayed as 加5.0.
                double rebatevalue = model.rebatevalue;
                String add = "减";
                String youhui = "折扣";
                if (model.rebatevalue < 0.0) {
                    tvIcon.setText("满加");
                    add = "加";
                    rebatevalue = Math.abs(model.rebatevalue);
                    youhui = "溢价";
                }
                String content = null;
                // discounttype 1 uses a quantity threshold in the product's basic or smallest
                // unit. rebatemode 3 is an amount per unit, 1 a percentage of the product total, 4
                // an amount per full threshold, and any other mode an amount off the total.
                if (model.discounttype == 1) {
                    content = "满件送：满" + model.Amount + (model.UnitType == 1 ? basMaterielData.BasicUnitName : basMaterielData.SmallestUnitName);
                    if (model.rebatemode == 3) {
                        content += ",每" + (model.UnitType == 1 ? basMaterielData.BasicUnitName : basMaterielData.SmallestUnitName) + add + rebatevalue + "元";
                    } else if (model.rebatemode == 1) {
                        content += "该商品总价" + youhui + rebatevalue + "%";
                    } else if (model.rebatemode == 4) {
                        // Mode 4 discards the prefix built above and restates the threshold
                        // formatted with "0.#"; for example, Amount 10.0 becomes "10".
                        content = "满件送：每满" + StrUtil.formatDoubleStr(Double.valueOf(model.Amount), "0.#") + (model.UnitType == 1 ? basMaterielData.BasicUnitName : basMaterielData.SmallestUnitName) + ",";
                        content += add + rebatevalue + "元";
                    } else {
                        content += "该商品总价" + add + rebatevalue + "元";
                    }
                    // A positive minsalesprice appends a note, formatted with "0.#"; for example,
                    // 2.50 shows as "2.5".
                    if (model.minsalesprice > 0.0) {
                        content += " (注：要求商品基本单价不少于" + StrUtil.formatDoubleStr(model.minsalesprice, "0.#") + "(元))";
                    }
                } else if (model.discounttype == 2) {
                    content = "满" + model.Amount + "元";
                    if (model.rebatemode == 3) {
                        content += ",每" + (model.UnitType == 1 ? basMaterielData.BasicUnitName : basMaterielData.SmallestUnitName) + add + rebatevalue + "元";
                    } else if (model.rebatemode == 4) {
                        String desc = "满额送：";
                        desc += "每满" + model.Amount + "元";
                        desc += ",";
                        desc += add + rebatevalue + "元";
                        content = desc;
                    } else if (model.rebatemode == 1) {
                        content += "该商品总价" + youhui + rebatevalue + "%";
                    } else {
                        content += "该商品总价" + add + rebatevalue + "元";
                    }
                    if (model.minsalesprice > 0) {
                        content += " (注：要求商品基本单价不少于" + StrUtil.formatDoubleStr(model.minsalesprice, "0.#") + "(元))";
                    }
                }
                tvContent.setText(StrUtil.nullToStr(content));
                llDiscountDetail.addView(v);
            }

        }
    }

    /**
     * 商品定价
     */
    private void addPriceView() {
        // Price policies are read at four levels: this customer (custobjecttype 3), the customer's
        // groups joined through Down_bas_custgroup (2), the CustTypeID extra (1), and everyone
        // (0). All four queries filter pricetype to 1,0 for titleNum 1 or 4, otherwise to 2,0.
        DBUtil dbUser = TrSetData.getDbUser();
        String custCustomerID = getIntent().getStringExtra("CustomerID");
        String custCustTypeID = getIntent().getStringExtra("CustTypeID");
        Cursor cursor1 = dbUser.getRawSql(
                "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=3 and custobjectcode=?"
                        + " and MaterID=? and pricetype in(" + ((titleNum == 1 || titleNum == 4) ? "1,0" : "2,0") + ")",
                new String[]{String.valueOf(custCustomerID), String.valueOf(basMaterielData.MaterID)});
        Cursor cursor2 = dbUser.getRawSql(
                "select a.* from Bas_Customer_Mater_PricePolicy a join Down_bas_custgroup b on a.custobjectcode=b.custgroupid where a.custobjecttype=2 and b.customerid=?"
                        + " and a.MaterID=? and pricetype in(" + ((titleNum == 1 || titleNum == 4) ? "1,0" : "2,0") + ")",
                new String[]{String.valueOf(custCustomerID), String.valueOf(basMaterielData.MaterID)});

        Cursor cursor3 = dbUser.getRawSql(
                "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=1 and custobjectcode=?"
                        + " and MaterID=? and pricetype in(" + ((titleNum == 1 || titleNum == 4) ? "1,0" : "2,0") + ")",
                new String[]{String.valueOf(custCustTypeID), String.valueOf(basMaterielData.MaterID)});

        Cursor cursor4 = dbUser.getRawSql(
                "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=0"
                        + " and MaterID=? and pricetype in(" + ((titleNum == 1 || titleNum == 4) ? "1,0" : "2,0") + ")",
                new String[]{String.valueOf(basMaterielData.MaterID)});
        // The first level with rows wins and later levels are ignored. Example: no customer rows
        // but two group rows give two lines from the group policy, even when type-level or general
        // rows exist.
        if (cursor1 != null && cursor1.getCount() > 0) {
            pricePolicies = BasePricePolicy.getListData(cursor1);
            cursor1.close();
        } else if (cursor2 != null && cursor2.getCount() > 0) {
            pricePolicies = BasePricePolicy.getListData(cursor2);
            cursor2.close();
        } else if (cursor3 != null && cursor3.getCount() > 0) {
            pricePolicies = BasePricePolicy.getListData(cursor3);
            cursor3.close();
        } else if (cursor4 != null && cursor4.getCount() > 0) {
            pricePolicies = BasePricePolicy.getListData(cursor4);
            cursor4.close();
        }
        // Closes whichever cursors the cascade did not consume. The isClosed check skips the one
        // already closed.
        if (cursor4 != null && !cursor4.isClosed()) {
            cursor4.close();
        }
        if (cursor3 != null && !cursor3.isClosed()) {
            cursor3.close();
        }
        if (cursor2 != null && !cursor2.isClosed()) {
            cursor2.close();
        }
        if (cursor1 != null && !cursor1.isClosed()) {
            cursor1.close();
        }

        // When no level has rows, pricePolicies keeps its earlier value and no line is added.
        if (pricePolicies != null && pricePolicies.size() > 0) {
            llPriceDetail.setVisibility(View.VISIBLE);

            for (int i = 0; i < pricePolicies.size(); i++) {
                BasePricePolicy model = pricePolicies.get(i);
                View v = View.inflate(this, R.layout.discount_item, null);
                TextView tvIcon = (TextView) v.findViewById(R.id.tvIcon);
                tvIcon.setText("满减");

                TextView tvContent = (TextView) v.findViewById(R.id.tvContent);
                ImageView ivOpen = (ImageView) v.findViewById(R.id.ivOpen);
                ivOpen.setVisibility(View.GONE);

                // Each line shows MaxAmount as the threshold, then MaxsendPrice for delivery and
                // MaxselfPrice for pickup.
                String content = "满" + model.MaxAmount + "件，享优惠单价：¥" + model.MaxsendPrice + "/" + "件(配送)，¥" + model.MaxselfPrice + "/" + "件(自提)";

                tvContent.setText(content);
                llPriceDetail.addView(v);
            }
        }

    }

    /**
     * Acts only for a SpecialPromotionMater. It hides the three standard sections and shows llTjsp
     * with a single expandable item.
     */
    private void addTjspView() {
        if (!(basMaterielData instanceof SpecialPromotionMater)) {
            return;
        }
        llPromoDetail.setVisibility(View.GONE);
        llDiscountDetail.setVisibility(View.GONE);
        llPriceDetail.setVisibility(View.GONE);
        SpecialPromotionMater model = (SpecialPromotionMater) basMaterielData;

        findViewById(R.id.llTjsp).setVisibility(View.VISIBLE);
        LinearLayout llTjspDetail = (LinearLayout) findViewById(R.id.llTjspDetail);
        String unitPrice = getString(R.string.money_symbol) + StrUtil.formatDoubleStr(model.UnitPrice, "0.00");
        // RestQty is converted through getMaterNumBySmall, and its numStrByUnit text is shown as
        // the remaining stock.
        MaterNum materNum = model.getMaterNumBySmall(model.RestQty);
        String content = "临期品，共" + model.Qty + "箱，享" + unitPrice + "/" + model.BaseUnitName + "特价优惠,剩余" + materNum.numStrByUnit;
        View v = View.inflate(this, R.layout.discount_item, null);

        TextView tvIcon = (TextView) v.findViewById(R.id.tvIcon);
        tvIcon.setVisibility(View.GONE);
        final TextView tvContent = (TextView) v.findViewById(R.id.tvContent);
        tvContent.setText(content);
        final TextView tvContent1 = (TextView) v.findViewById(R.id.tvContent1);
        tvContent1.setText("生产日期:" + StrUtil.nullToStr(model.ManufacturingDate));
        final TextView tvContent2 = (TextView) v.findViewById(R.id.tvContent2);
        tvContent2.setText("销售销售:" + StrUtil.nullToStr(model.SalesAttName));
        final TextView tvContent3 = (TextView) v.findViewById(R.id.tvContent2);
        tvContent3.append("\n备注:" + StrUtil.nullToStr(model.Remark));
        llTjspDetail.addView(v);

        final ImageView ivOpen = (ImageView) v.findViewById(R.id.ivOpen);
        ivOpen.setTag(v);
        ivOpen.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The toggle is driven by tvContent1's current visibility rather than a stored
                // flag, so the item starts in whatever state the layout gives it.
                if (tvContent1.getVisibility() == View.GONE) {
                    tvContent.setVisibility(View.VISIBLE);
                    tvContent1.setVisibility(View.VISIBLE);
                    tvContent2.setVisibility(View.VISIBLE);
                    tvContent3.setVisibility(View.VISIBLE);
                    ivOpen.setImageResource(R.drawable.arrow_up1);
                } else {
                    tvContent.setVisibility(View.VISIBLE);
                    tvContent1.setVisibility(View.GONE);
                    tvContent2.setVisibility(View.GONE);
                    tvContent3.setVisibility(View.GONE);
                    ivOpen.setImageResource(R.drawable.arrow_down1);
                }
            }
        });
    }

    /**
     * Delegates to the base class; no request code is handled here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    private void goOrder() {
        // The quantity is parsed from the field text by StrUtil.nullToInt.
        int num = StrUtil.nullToInt(tv_spts.getText().toString());
        // SalesCategoryID maps to LineType: 11 or 22 gives 11, 21 gives 58, 31 gives 158 and 71
        // gives 17. Any other category keeps its existing LineType.
        if (basMaterielData.SalesCategoryID == 11 || basMaterielData.SalesCategoryID == 22) {
            basMaterielData.LineType = 11;
        } else if (basMaterielData.SalesCategoryID == 21) {
            basMaterielData.LineType = 58;
        } else if (basMaterielData.SalesCategoryID == 31) {
            basMaterielData.LineType = 158;
        } else if (basMaterielData.SalesCategoryID == 71) {
            basMaterielData.LineType = 17;
        }
        // yhPrice uses the same choice as the price shown in initView: SmallPrice when isSmall is
        // 1, SalePrice otherwise.
        basMaterielData.yhPrice = (basMaterielData.isSmall == 1 ? basMaterielData.SmallPrice : basMaterielData.SalePrice);
        Intent intent = new Intent();
        intent.putExtra("obj", basMaterielData);
        intent.putExtra("num", num);
        // The extras are copied into a second intent. The caller receives "obj" and "num" with
        // RESULT_OK.
        Intent intent2 = new Intent();
        intent2.putExtras(intent);
        setResult(RESULT_OK, intent2);
        finish();

    }

    @Override
    public int getLayoutId() {
        return R.layout.sjddspxq_main;
    }


    /**
     * A product with loc_buy 0, no attributes and titleNum other than 103 is raised to 1 on the
     * product itself, so the field starts at 1. In every other case the current loc_buy is shown
     * unchanged, and the spec popup may set it later.
     */
    private void freshBarPrice() {

        if (basMaterielData.loc_buy == 0 && basMaterielData.EnableAttribute != 1 && titleNum != 103) {
            basMaterielData.loc_buy = 1;
            tv_spts.setText(basMaterielData.loc_buy + "");
        } else {
            tv_spts.setText(basMaterielData.loc_buy + "");
        }
    }


    /**
     * 以下是商品详情图片的适配器
     */


    public class RecyclerViewContentAdapter extends RecyclerView.Adapter<RecyclerViewContentAdapter.ContentViewHolder> {
        /**
         * Inflates sjddspxq_item_content_img rows and binds the detail images in
         * basMaterialPhotoDatas, using the goods drawable as the placeholder.
         */
        private LayoutInflater mLayoutInflater;
        private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener;

        // 创建设置事件监听
        public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
            // Must be set before items are bound, because setOnListtener installs click handlers
            // only when a listener exists at bind time.
            mOnRecyclerViewItemClickListener = listener;
        }

        public RecyclerViewContentAdapter(Context context) {
            mLayoutInflater = LayoutInflater.from(context);
        }


        @Override
        public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mLayoutInflater.inflate(R.layout.sjddspxq_item_content_img, parent, false);
            return new ContentViewHolder(view);
        }


        @Override
        public void onBindViewHolder(final ContentViewHolder holder, int position) {

            // position indexes basMaterialPhotoDatas directly; getItemCount counts the same list,
            // so the two stay in step.
            BasMaterialPhotoData model = basMaterialPhotoDatas.get(position);
            DMSImg img = DMSImg.create();
            img.loadImage(ShopDetailsActivity.this, holder.mImageView, R.drawable.goods, DMSImg.getImgUrlPath(), model.PhotoURL);
            setOnListtener(holder);
        }

        protected void setOnListtener(final RecyclerView.ViewHolder holder) {
            // With no listener set, the item views get no click or long-click handlers.
            if (mOnRecyclerViewItemClickListener != null) {
                //为ItemView设置监听器
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getLayoutPosition is read at click time, so the reported position
                        // reflects the current layout rather than the position at bind.
                        int position = holder.getLayoutPosition();
                        // 回调
                        mOnRecyclerViewItemClickListener.onItemClick(holder.itemView, position);
                    }
                });

                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        int position = holder.getLayoutPosition();
                        // 回调
                        mOnRecyclerViewItemClickListener.onItemLongClick(holder.itemView, position);
                        // Returning true consumes the long press, so no ordinary click follows it.
                        return true;
                    }
                });

            }
        }


        @Override
        public int getItemCount() {
            return basMaterialPhotoDatas.size();
        }

        public class ContentViewHolder extends RecyclerView.ViewHolder {
            public ImageView mImageView;

            public ContentViewHolder(View itemView) {
                super(itemView);
                // The image view is looked up once per holder and reused on every bind.
                mImageView = (ImageView) itemView.findViewById(R.id.item_menu_content_img);
            }
        }


    }


}
