/*
 * Shows the detail page for one product inside an order flow and, on submit, writes the chosen
 * quantity back into the shared cart map and returns it to the caller. onCreateView reads the
 * product, the cart, the title mode and the unit mode from the fragment arguments, then binds the
 * views. It then runs initData, which loads the photos and fills the promotion, price-policy and
 * discount cards from the local database. The title mode set in onCreateView decides which bill
 * type and price types those queries use, so it must be read before initData runs. goOrder stamps
 * a line type on the product, updates the cart through refMaterielBuyNum and ends the fragment
 * with an OK result that carries the cart and several arguments passed back unchanged.
 */
package com.miterex.dms.ui.activity.visit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.miterex.dms.R;
import com.miterex.dms.model.BaseDiscountPolicy;
import com.miterex.dms.model.BaseMaterPromotion;
import com.miterex.dms.model.BasePricePolicy;
import com.miterex.dms.model.BaseSalePromotion;
import com.miterex.dms.model.CombineMater;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.BasMaterialPhotoData;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.ui.widget.OnRecyclerViewItemClickListener;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.ui.Workspace;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.StrUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SjddSpxqMain extends BaseFragment {
    private View root;

    /**
     * Arrives as the "objs" argument and is returned in goOrder's result. refMaterielBuyNum keys
     * it by MaterID, LineType and the two period ids joined into one string.
     */
    protected HashMap<String, BasMaterielData> mBuyData;// 购买的商品集合
    /**
     * The product being shown, read from the "oneData" argument. goOrder changes its LineType,
     * yhPrice and loc_buy, and the same object may then be stored in mBuyData.
     */
    private BasMaterielData basMaterielData;

    private LinearLayout add;
    private TextView tv_spts;//提示，数量
    private View btn_submit;
    /**
     * Decides whether the top price text is visible. The flag is "1" from config IsShowPrice, and
     * anything else hides the price.
     */
    private boolean IsShowPrice;

    /**
     * Each of these containers starts hidden in the layout and is made visible only when its add*
     * method finds at least one row to show.
     */
    private LinearLayout llPromoDetail;
    private LinearLayout llPriceDetail;
    private LinearLayout llDiscountDetail;
    private LinearLayout llCombineDetail;
    private LinearLayout llCombineAdd;

    /**
     * Stays null when none of the four price-policy tiers returns rows.
     */
    private List<BasePricePolicy> pricePolicies;
    private List<BaseSalePromotion> salePromotions;
    private List<BaseMaterPromotion> materPromotions;
    private List<BaseDiscountPolicy> discountPolicies;

    /**
     * Detail photos (PhotoType 2), stacked in the add container. RecyclerViewContentAdapter binds
     * the same list.
     */
    private ArrayList<BasMaterialPhotoData> basMaterialPhotoDatas = new ArrayList<BasMaterialPhotoData>();
    /**
     * Carousel photos (PhotoType 1). initData ensures the list has at least one entry, so the
     * carousel always has a page.
     */
    private ArrayList<BasMaterialPhotoData> basMaterialPhotoDatas2 = new ArrayList<BasMaterialPhotoData>();
    /**
     * Title mode from the "Title" argument, default 0. 1 or 4 choose one bill type and price-type
     * set, 2 or 5 choose the other, and 0 also hides the bottom bar.
     */
    private int titleNum;
    private ScrollView scrollView;
    /**
     * X position at ACTION_DOWN on the carousel, used to decide when a drag counts as horizontal.
     */
    private float mLastX;

    /**
     * The page name is the simple class name, here "SjddSpxqMain".
     */
    public SjddSpxqMain() {
        setPageName(this.getClass().getSimpleName());
    }

    /**
     * Needs basMaterielData, titleNum and every container view bound first, so onCreateView calls
     * it only after binding them.
     */
    private void initData() {
        salePromotions = new ArrayList<BaseSalePromotion>();
        // Component rows are loaded only for products whose SalesCategoryID is 71.
        if (basMaterielData.SalesCategoryID == 71) {
            addCombineView();
        }
        addPromView();
        addPriceView();
        addDiscountView();
        // The two photo queries differ only in PhotoType, and each list is returned in Sequence
        // order.
        DBUtil dbUser = TrSetData.getDbUser();
        IsShowPrice = "1".equals(ConfigData
                .getConfigValue("IsShowPrice"));

        Cursor rawSql = dbUser
                .getRawSql(
                        "select * from Bas_Material_Photo where MaterID=? and PhotoType=2 order by Sequence",
                        new String[]{basMaterielData.MaterID});

        // The field lists are cleared before refilling so a repeated onCreateView does not add the
        // same photos twice.
        basMaterialPhotoDatas.clear();
        basMaterialPhotoDatas.addAll(BasMaterialPhotoData.getListData(rawSql));


        basMaterialPhotoDatas2.clear();
        rawSql = dbUser
                .getRawSql(
                        "select * from Bas_Material_Photo where MaterID=? and PhotoType=1 order by Sequence",
                        new String[]{basMaterielData.MaterID});

        basMaterialPhotoDatas2.addAll(BasMaterialPhotoData.getListData(rawSql));
        // With no carousel photos, the product thumbnail URL becomes a single page so the carousel
        // and its dot row are never empty.
        if (basMaterialPhotoDatas2.size() == 0) {
            BasMaterialPhotoData basMater = new BasMaterialPhotoData();
            basMater.PhotoURL = basMaterielData.ThumbnailMaterPhotoURL;
            basMaterialPhotoDatas2.add(basMater);
        }

        // The container is emptied before one image view is inflated per detail photo. Each image
        // shows the tupian placeholder until loadImageFit fills it from the image base path plus
        // PhotoURL.
        add.removeAllViews();
        for (int i = 0; i < basMaterialPhotoDatas.size(); i++) {
            BasMaterialPhotoData basMater = basMaterialPhotoDatas.get(i);

            View img = View.inflate(manageActivity,
                    R.layout.sjddspxq_item_content_img, null);
            ImageView iv = (ImageView) img
                    .findViewById(R.id.item_menu_content_img);
            add.addView(img);
            DMSImg.create().loadImageFit(manageActivity, iv, R.drawable.tupian, DMSImg.getImgUrlPath(), basMater.PhotoURL);
        }
    }

    /**
     * Loads the component rows into basMaterielData.combineList. Because that list sits on the
     * product object, it travels with the product into mBuyData in goOrder.
     */
    private void addCombineView() {
        Cursor rawSql = TrSetData.getDbUser().getRawSql("select * from Bas_Materiel_combine where MaterID=?",
                new String[]{String.valueOf(basMaterielData.MaterID)});
        basMaterielData.combineList = CombineMater.getListData(rawSql);
        if (basMaterielData.combineList != null && basMaterielData.combineList.size() > 0) {
            // The section is made visible only when at least one component row exists, and one row
            // view is inflated per component.
            llCombineDetail.setVisibility(View.VISIBLE);
            for (int i = 0; i < basMaterielData.combineList.size(); i++) {
                CombineMater combineMater = basMaterielData.combineList.get(i);
                View itemView = View.inflate(manageActivity,
                        R.layout.combine_list_item, null);
                TextView tvPsMater = (TextView) itemView.findViewById(R.id.tvMaterLabel);
                // The extra label is shown only for components whose own SalesCategoryID is 12.
                if (combineMater.SalesCategoryID == 12) {
                    tvPsMater.setVisibility(View.VISIBLE);
                } else {
                    tvPsMater.setVisibility(View.GONE);
                }
                TextView tvProdName = (TextView) itemView
                        .findViewById(R.id.tvMaterName);
                tvProdName.setText(StrUtil.nullToStr(combineMater.MaterName));
                TextView tvProdPrice = (TextView) itemView
                        .findViewById(R.id.tvMaterPrice);
                // combprice goes through Double.valueOf and is formatted with two decimals after a
                // yuan sign, so a value of 3.5 shows as "¥3.50".
                tvProdPrice.setText("\u00A5"
                        + StrUtil.formatDoubleStr(Double.valueOf(combineMater.combprice),
                        "0.00"));
                TextView tvProdNum = (TextView) itemView
                        .findViewById(R.id.tvMaterNum);
                tvProdNum.setText(StrUtil.nullToStr(Double.valueOf(combineMater.combqty)));
                TextView tvProdUnit = (TextView) itemView
                        .findViewById(R.id.tvMaterUnit);
                // unittype 1 selects the component's basic unit name, and any other value selects
                // its smallest unit name.
                tvProdUnit.setText(StrUtil.nullToStr(combineMater.unittype == 1 ? combineMater.BasicUnitName : combineMater.SmallestUnitName));
                TextView tvCombineUnit = (TextView) itemView
                        .findViewById(R.id.tvComMaterUnit);
                // The trailing unit is the parent product's basic unit, so each row reads as a
                // component quantity per one basic unit of the product.
                tvCombineUnit.setText(StrUtil.nullToStr(basMaterielData.BasicUnitName));
                llCombineAdd.addView(itemView);
            }
        }
    }

    /**
     * Lists the promotions for this customer and product. The customer id comes from the
     * "CustomerID" argument.
     */
    private void addPromView() {
        Cursor rawSql = TrSetData
                .getDbUser()
                .getRawSql(
                        "select * from Bas_Customer_Mater_Promotion where "
                                + "CustomerID=? and MaterID=?",
                        new String[]{String.valueOf(getArguments().getString("CustomerID")),
                                String.valueOf(basMaterielData.MaterID)});
        materPromotions = BaseMaterPromotion.getListData(rawSql);

        if (materPromotions != null && materPromotions.size() > 0) {
            llPromoDetail.setVisibility(View.VISIBLE);
            for (int i = 0; i < materPromotions.size(); i++) {
                final BaseMaterPromotion materPromotion = materPromotions.get(i);
                // Each promotion gets three texts: the rule, the min/max gift range and the date
                // range. The three helpers each repeat the same Bas_Sales_Promotion lookup.
                materPromotion.info = getPromInfo(
                        materPromotion.promotionid,
                        materPromotion.sequence);
                materPromotion.info1 = getPromInfo1(
                        materPromotion.promotionid,
                        materPromotion.sequence);
                materPromotion.info2 = getPromInfo2(
                        materPromotion.promotionid,
                        materPromotion.sequence);
                // 优惠信息
                View discountView = View.inflate(manageActivity, R.layout.discount_item, null);
                TextView tvIcon = (TextView) discountView.findViewById(R.id.tvIcon);
                tvIcon.setText("满送");
                final TextView tvContent = (TextView) discountView.findViewById(R.id.tvContent);
                tvContent.setText(materPromotion.info);
                final TextView tvContent1 = (TextView) discountView.findViewById(R.id.tvContent1);
                tvContent1.setText(materPromotion.info1);
                final TextView tvContent2 = (TextView) discountView.findViewById(R.id.tvContent2);
                tvContent2.setText(materPromotion.info2);
                final ImageView ivOpen = (ImageView) discountView.findViewById(R.id.ivOpen);
                // The arrow carries the card view as its tag, and the card carries the promotion
                // as its tag, so the click handler reaches the promotion in two hops.
                ivOpen.setTag(discountView);
                ivOpen.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The cast to LinearLayout requires the root of discount_item to be a
                        // LinearLayout.
                        LinearLayout tag = (LinearLayout) v.getTag();
                        // Expanded state is kept on the promotion object itself, and each click
                        // toggles it. The rule line is always visible, and only lines two and
                        // three and the arrow image change.
                        BaseMaterPromotion tagd = (BaseMaterPromotion) tag.getTag();
                        if (!tagd.isOpen) {
                            tvContent.setVisibility(View.VISIBLE);
                            tvContent1.setVisibility(View.VISIBLE);
                            tvContent2.setVisibility(View.VISIBLE);
                            tagd.isOpen = true;
                            ivOpen.setImageResource(R.drawable.arrow_up1);
                        } else {
                            tvContent.setVisibility(View.VISIBLE);
                            tvContent1.setVisibility(View.GONE);
                            tvContent2.setVisibility(View.GONE);
                            tagd.isOpen = false;
                            ivOpen.setImageResource(R.drawable.arrow_down1);
                        }

                    }
                });
                // This sets the starting visibility from isOpen, so a promotion that is already
                // open is drawn expanded.
                if (!materPromotion.isOpen) {
                    tvContent.setVisibility(View.VISIBLE);
                    tvContent1.setVisibility(View.GONE);
                    tvContent2.setVisibility(View.GONE);
                } else {
                    tvContent.setVisibility(View.VISIBLE);
                    tvContent1.setVisibility(View.VISIBLE);
                    tvContent2.setVisibility(View.VISIBLE);
                }
                // A card is added, and its promotion tag set, only when the rule text is
                // non-empty. getPromInfo returns null when the promotion row or the gift product
                // is missing, so no card appears then.
                if (materPromotion.info != null && materPromotion.info.length() > 0) {
                    llPromoDetail.addView(discountView);
                    discountView.setTag(materPromotion);
                }
            }
        }
    }

    /**
     * Builds the main rule line, and the result stays null unless both the promotion row and its
     * gift product (salePromotion.MaterID) are found.
     */
    private String getPromInfo(String promid, int sequence) {
        DBUtil dbUser = TrSetData.getDbUser();
        String tableName = "Bas_Sales_Promotion";
        String wherestr = "select * from " + tableName + " where ";
        String biztype = "";

        // titleNum 1 or 4 gives bill type "51", 2 or 5 gives "53", and any other value gives an
        // empty code.
        biztype = titleNum == 1 || titleNum == 4 ? "51" : titleNum == 2
                || titleNum == 5 ? "53" : "";

        String promotionid = promid;
        wherestr += "billtype_code=? and promotionid=? and sequence=?";

        Cursor cursor = dbUser.getRawSql(wherestr,
                new String[]{biztype, String.valueOf(promotionid), String.valueOf(sequence)});
        String infos = null;
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                BaseSalePromotion salePromotion = BaseSalePromotion
                        .getData(cursor);
                if (salePromotion != null) {
                    Cursor materCursor = dbUser.getRawSql(
                            "select * from Bas_Materiel where MaterID=?",
                            new String[]{String.valueOf(salePromotion.MaterID)});
                    if (materCursor != null) {
                        if (materCursor.getCount() > 0) {
                            materCursor.moveToFirst();
                            BasMaterielData m = BasMaterielData
                                    .getData(materCursor);
                            if (m != null) {
                                String unitName = "";
                                String addName = "";
                                String rebateunitName = "";
                                // The threshold unit comes from the product being viewed, while
                                // the rebate unit below comes from the gift product m.
                                if (salePromotion.UnitType == 1) {
                                    unitName = basMaterielData.BasicUnitName;
                                } else {
                                    unitName = basMaterielData.SmallestUnitName;
                                }
                                // RebateUnitType 1 takes the gift product's basic unit name, and
                                // any other value takes its smallest unit name.
                                if (salePromotion.RebateUnitType == 1) {
                                    rebateunitName = m.BasicUnitName;
                                } else {
                                    rebateunitName = m.SmallestUnitName;
                                }

                                String info = "";
                                // promotiontype 1 is a quantity threshold with a unit, and 2 is a
                                // money threshold with a yuan sign. Any other type leaves the
                                // threshold empty.
                                if (salePromotion.promotiontype == 1) {
                                    info += salePromotion.Amount + unitName;
                                } else if (salePromotion.promotiontype == 2) {
                                    info += "¥" + salePromotion.Amount;
                                }

                                // The verb after the threshold follows the same titleNum split as
                                // biztype: 送 for 1 or 4, 退 for 2 or 5, and nothing otherwise.
                                addName = titleNum == 1 || titleNum == 4 ? "送"
                                        : titleNum == 2 || titleNum == 5 ? "退"
                                        : "";

                                // With titleNum 1, Amount 10 in basic unit 箱, gift X and Rebateqty
                                // 2 in smallest unit 瓶, the text reads "满10箱送X 2瓶".
                                infos = "满" + info + addName + m.MaterName + " "
                                        + salePromotion.Rebateqty + rebateunitName;

                                // A second line with the minimum unit price per basic unit of the
                                // gift product is appended only when minsalesprice is positive.
                                if (salePromotion.minsalesprice > 0) {
                                    infos += "\n最低购买单价：¥" + salePromotion.minsalesprice + "/" + m.BasicUnitName;
                                }
                            }
                        }
                        materCursor.close();
                    }
                }
            }
            cursor.close();
        }
        return infos;
    }

    /**
     * Builds the gift-range line, which the card shows only when expanded. It needs the same
     * promotion and gift-product rows as getPromInfo and returns null without them.
     */
    private String getPromInfo1(String promid, int sequence) {
        DBUtil dbUser = TrSetData.getDbUser();
        String tableName = "Bas_Sales_Promotion";
        String wherestr = "select * from " + tableName + " where ";
        String biztype = "";
        String addname = "";

        // Bill type and verb use the same titleNum split as getPromInfo, and both stay empty for
        // any other titleNum.
        if (titleNum == 1 || titleNum == 4) {
            biztype = "51";
            addname = "送";
        } else if (titleNum == 2 || titleNum == 5) {
            biztype = "53";
            addname = "退";
        }
        String promotionid = promid;
        wherestr += "billtype_code=? and promotionid=? and sequence=?";

        Cursor cursor = dbUser.getRawSql(wherestr,
                new String[]{biztype, String.valueOf(promotionid), String.valueOf(sequence)});
        String infos = null;
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                BaseSalePromotion salePromotion = BaseSalePromotion
                        .getData(cursor);
                if (salePromotion != null) {
                    Cursor materCursor = dbUser.getRawSql(
                            "select * from Bas_Materiel where MaterID=?",
                            new String[]{String.valueOf(salePromotion.MaterID)});
                    if (materCursor != null) {
                        if (materCursor.getCount() > 0) {
                            materCursor.moveToFirst();
                            BasMaterielData m = BasMaterielData
                                    .getData(materCursor);
                            if (m != null) {
                                String unitName = "";
                                String rebateunitName = "";
                                if (salePromotion.UnitType == 1) {
                                    unitName = basMaterielData.BasicUnitName;
                                } else {
                                    unitName = basMaterielData.SmallestUnitName;
                                }
                                if (salePromotion.RebateUnitType == 1) {
                                    rebateunitName = m.BasicUnitName;
                                } else {
                                    rebateunitName = m.SmallestUnitName;
                                }
                                // With titleNum 2, minRebateqty 5 in 箱 and maxRebateqty 3 in 瓶,
                                // the text reads "5箱起退,最多退3瓶;". The minimum uses the threshold
                                // unit and the maximum uses the rebate unit.
                                infos = salePromotion.minRebateqty + unitName + "起" + addname + ",最多"
                                        + addname + salePromotion.maxRebateqty + rebateunitName + ";";
                            }
                        }
                        materCursor.close();
                    }
                }
            }
            cursor.close();
        }
        return infos;
    }

    /**
     * Builds the date-range line. Unlike the other two helpers it needs only the promotion row,
     * not the gift product.
     */
    private String getPromInfo2(String promid, int sequence) {
        DBUtil dbUser = TrSetData.getDbUser();
        String tableName = "Bas_Sales_Promotion";
        String wherestr = "select * from " + tableName + " where ";
        String biztype = "";

        biztype = titleNum == 1 || titleNum == 4 ? "51" : titleNum == 2
                || titleNum == 5 ? "53" : "";

        String promotionid = promid;
        wherestr += "billtype_code=? and promotionid=? and sequence=?";

        Cursor cursor = dbUser.getRawSql(wherestr,
                new String[]{biztype, String.valueOf(promotionid), String.valueOf(sequence)});
        String info = null;
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                BaseSalePromotion salePromotion = BaseSalePromotion
                        .getData(cursor);
                if (salePromotion != null) {
                    // Both dates pass through StrUtil.nullToStr before being joined with 至.
                    info = "活动时间：" + StrUtil.nullToStr(salePromotion.Startdate) + "至" + StrUtil.nullToStr(salePromotion.enddate);
                }
            }
            cursor.close();
        }
        return info;
    }

    /**
     * Lists the discount rules for this customer and product, one card each. The expand arrow is
     * hidden because each card has a single line.
     */
    private void addDiscountView() {
        Cursor rawSql = TrSetData
                .getDbUser()
                .getRawSql(
                        "select * from pr_GetSalesDiscountForCustMater_App where "
                                + "CustomerID=? and MaterID=?",
                        new String[]{String.valueOf(getArguments().getString("CustomerID")),
                                String.valueOf(basMaterielData.MaterID)});
        discountPolicies = BaseDiscountPolicy.getListData(rawSql);

        if (discountPolicies != null && discountPolicies.size() > 0) {
            llDiscountDetail.setVisibility(View.VISIBLE);
            for (int i = 0; i < discountPolicies.size(); i++) {
                BaseDiscountPolicy discountPolicy = discountPolicies.get(i);
                // 优惠信息
                View discountView = View.inflate(manageActivity, R.layout.discount_item, null);
                TextView tvIcon = (TextView) discountView.findViewById(R.id.tvIcon);
                tvIcon.setText("满减");
                TextView tvContent = (TextView) discountView.findViewById(R.id.tvContent);
                ImageView iv = (ImageView) discountView.findViewById(R.id.ivOpen);
                iv.setVisibility(View.GONE);
                String discountInfo = null;
                // discounttype 1 sets the threshold as a quantity in the product's unit, and 2
                // sets it as an amount in yuan. Any other type leaves discountInfo null, which
                // goes through StrUtil.nullToStr.
                if (discountPolicy.discounttype == 1) {
                    String local = "满件送：满" + discountPolicy.Amount + (discountPolicy.UnitType == 1 ? basMaterielData.BasicUnitName : basMaterielData.SmallestUnitName);
                    // rebatemode 3 takes a fixed amount off each unit, 1 applies a percentage to
                    // the line total, and any other mode takes a flat amount off the line total.
                    if (discountPolicy.rebatemode == 3) {
                        discountInfo = local + ",每" + (discountPolicy.UnitType == 1 ? basMaterielData.BasicUnitName : basMaterielData.SmallestUnitName) + "减" + discountPolicy.rebatevalue + "元";
                    } else if (discountPolicy.rebatemode == 1) {
                        discountInfo = local + "该商品总价折扣" + discountPolicy.rebatevalue + "%";
                    } else {
                        discountInfo = local + "该商品总价减" + discountPolicy.rebatevalue + "元";
                    }
                } else if (discountPolicy.discounttype == 2) {
                    // With Amount 500, rebatemode 1 and rebatevalue 95, the text reads
                    // "满额送：满500元该商品总价折扣95%".
                    String local = "满额送：满" + discountPolicy.Amount + "元";
                    if (discountPolicy.rebatemode == 3) {
                        discountInfo = local + ",每" + (discountPolicy.UnitType == 1 ? basMaterielData.BasicUnitName : basMaterielData.SmallestUnitName) + "减" + discountPolicy.rebatevalue + "元";
                    } else if (discountPolicy.rebatemode == 1) {
                        discountInfo = local + "该商品总价折扣" + discountPolicy.rebatevalue + "%";
                    } else {
                        discountInfo = local + "该商品总价减" + discountPolicy.rebatevalue + "元";
                    }
                }
                tvContent.setText(StrUtil.nullToStr(discountInfo));

                llDiscountDetail.addView(discountView);
            }
        }
    }

    /**
     * Picks tiered price policies, using only the most specific tier that has rows: this customer,
     * then the customer's groups, then the customer type, then the general policies.
     */
    private void addPriceView() {
        DBUtil mDB = TrSetData.getDbUser();

        String customerid = getArguments().getString("CustomerID");
        String custtypeid = getArguments().getString("CustTypeID");

        // The price types are restricted to 1,0 when titleNum is 1 or 4, and to 2,0 otherwise. All
        // four tier queries run before any is chosen.
        Cursor rawSql = mDB
                .getRawSql(
                        "select * from Bas_Customer_Mater_PricePolicy where custobjecttype=3 and custobjectcode=? " +
                                "and MaterID=?"
                                + " and pricetype in("
                                + (titleNum == 1 || titleNum == 4 ? "1,0" : "2,0") + ")",
                        new String[]{String.valueOf(customerid), String.valueOf(basMaterielData.MaterID)});
        //客户分组下的政策
        Cursor rsCustGroup = mDB
                .getRawSql(
                        "select a.* from Bas_Customer_Mater_PricePolicy a join Down_bas_custgroup b on a.custobjectcode=b.custgroupid where a.custobjecttype=2 and b.customerid=? " +
                                "and a.MaterID=?"
                                + " and pricetype in(" + (titleNum == 1 || titleNum == 4 ? "1,0" : "2,0") + ")",
                        new String[]{String.valueOf(customerid), String.valueOf(basMaterielData.MaterID)});
        //指定客户类型政策
        Cursor rsCustType = mDB
                .getRawSql(
                        "select * from Bas_Customer_Mater_PricePolicy where " + "custobjecttype=1"
                                + " and " + "custobjectcode=?" + " and " + "MaterID=?"
                                + " and pricetype in(" + (titleNum == 1 || titleNum == 4 ? "1,0" : "2,0") + ")",
                        new String[]{String.valueOf(custtypeid), String.valueOf(basMaterielData.MaterID)});
        //一般政策
        Cursor rsSql = mDB
                .getRawSql(
                        "select * from Bas_Customer_Mater_PricePolicy where " + "custobjecttype=0"
                                + " and " + "MaterID=?"
                                + " and pricetype in(" + (titleNum == 1 || titleNum == 4 ? "1,0" : "2,0") + ")",
                        new String[]{String.valueOf(basMaterielData.MaterID)});


        // If the customer tier is empty but the group tier has two rows, those two rows become the
        // policies and the type and general tiers are ignored.
        if (rawSql != null && rawSql.getCount() > 0) {
            pricePolicies = BasePricePolicy.getListData(rawSql);
            rawSql.close();
        } else if (rsCustGroup != null && rsCustGroup.getCount() > 0) {
            pricePolicies = BasePricePolicy.getListData(rsCustGroup);
            rsCustGroup.close();
        } else if (rsCustType != null && rsCustType.getCount() > 0) {
            pricePolicies = BasePricePolicy.getListData(rsCustType);
            rsCustType.close();
        } else if (rsSql != null && rsSql.getCount() > 0) {
            pricePolicies = BasePricePolicy.getListData(rsSql);
            rsSql.close();
        }

        // Every cursor not closed by the chosen branch is closed here, so each of the four is
        // closed exactly once.
        if (rsSql != null && !rsSql.isClosed())
            rsSql.close();
        if (rsCustType != null && !rsCustType.isClosed())
            rsCustType.close();
        if (rsCustGroup != null && !rsCustGroup.isClosed())
            rsCustGroup.close();
        if (rawSql != null && !rawSql.isClosed()) {
            rawSql.close();
        }

        // Nothing is shown when no tier matched and pricePolicies is still null.
        if (pricePolicies != null && pricePolicies.size() > 0) {
            llPriceDetail.setVisibility(View.VISIBLE);
            for (int i = 0; i < pricePolicies.size(); i++) {
                BasePricePolicy pricePolicy = pricePolicies.get(i);
                // 优惠信息
                View discountView = View.inflate(manageActivity, R.layout.discount_item, null);
                TextView tvIcon = (TextView) discountView.findViewById(R.id.tvIcon);
                tvIcon.setText("满减");
                TextView tvContent = (TextView) discountView.findViewById(R.id.tvContent);
                ImageView iv = (ImageView) discountView.findViewById(R.id.ivOpen);
                iv.setVisibility(View.GONE);
                // Shows the quantity threshold with the delivery price and the self-pickup price
                // per piece.
                String priceInfo = "满" + pricePolicy.MaxAmount + "件，" + "享优惠单价：¥" + pricePolicy.MaxsendPrice + "/件(配送)，" + "¥" + pricePolicy.MaxselfPrice + "/件(自提)";
                tvContent.setText(priceInfo);
                llPriceDetail.addView(discountView);
            }
        }
    }

    /**
     * The view is inflated once and cached in root. A later call detaches the cached view from its
     * old parent, because a view with a parent cannot be attached again.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        basMaterielData = (BasMaterielData) getArguments().getSerializable(
                "oneData");
        mBuyData = (HashMap<String, BasMaterielData>) getArguments()
                .getSerializable("objs");

        // titleNum must be set before initData, because the promotion and price queries read it.
        titleNum = getArguments().getInt("Title", 0);
        // Unit mode 1, the default, shows the basic-unit price and unit name. Any other value
        // shows the smallest-unit price and unit name.
        int Price = getArguments().getInt("Unit", 1);

        if (root == null) {
            root = View.inflate(manageActivity, R.layout.sjddspxq_main, null);
        } else {
            ViewGroup vp = (ViewGroup) root.getParent();
            if (vp != null) {
                vp.removeView(root);
            }
        }
        // An empty click listener makes the root clickable, so taps on blank areas stop at this
        // page instead of reaching views behind it.
        root.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        super.setBtnBack(root);
        RelativeLayout relativeLayout = (RelativeLayout) root.findViewById(R.id.m_list_bt);

        // In title mode 0 the m_list_bt bar is hidden.
        if (titleNum == 0) {
            relativeLayout.setVisibility(View.GONE);
        } else {
            relativeLayout.setVisibility(View.VISIBLE);
        }

        ((TextView) root.findViewById(R.id.txtTop))
                .setText(R.string.spxq);
        ((TextView) root.findViewById(R.id.tv_spname))
                .setText(basMaterielData.MaterName);
        TextView tv_spprice = (TextView) root.findViewById(R.id.tv_spprice);
        TextView tv_spbz = (TextView) root.findViewById(R.id.tv_spbz);

        if (Price == 1) {
            tv_spprice
                    .setText(getString(R.string.money_symbol)
                            + StrUtil.formatDoubleStr(basMaterielData.SalePrice,
                            "0.00"));
            tv_spbz.setText(StrUtil.nullToStr(basMaterielData.BasicUnitName));
        } else {
            tv_spprice.setText(getString(R.string.money_symbol)
                    + StrUtil.formatDoubleStr(basMaterielData.SmallPrice,
                    "0.00"));
            tv_spbz.setText(StrUtil.nullToStr(basMaterielData.SmallestUnitName));
        }
        IsShowPrice = "1".equals(ConfigData.getConfigValue("IsShowPrice"));
        if (IsShowPrice) {
            tv_spprice.setVisibility(View.VISIBLE);
        } else {
            tv_spprice.setVisibility(View.INVISIBLE);
        }
        ((TextView) root.findViewById(R.id.tv_spgg))
                .setText(StrUtil.nullToStr("1x" + StrUtil.formatDouble(basMaterielData.ConFactor, "0")));

        add = (LinearLayout) root.findViewById(R.id.add);
        scrollView = (ScrollView) root.findViewById(R.id.scroll);
        tv_spts = (TextView) root.findViewById(R.id.tv_spts);
        btn_submit = root.findViewById(R.id.btn_submit);

        // Submitting sends the current quantity text into the cart and closes the page.
        btn_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goOrder();
            }
        });

        llPromoDetail = (LinearLayout) root.findViewById(R.id.llPromoDetail);
        llPriceDetail = (LinearLayout) root.findViewById(R.id.llPriceDetail);
        llDiscountDetail = (LinearLayout) root.findViewById(R.id.llDiscountDetail);
        llCombineDetail = (LinearLayout) root.findViewById(R.id.llCombineDetail);
        llCombineAdd = (LinearLayout) root.findViewById(R.id.llCombineAdd);

        // initData must run before the carousel is built below, because it fills
        // basMaterialPhotoDatas2. freshBarPrice must run after tv_spts is bound.
        initData();
        freshBarPrice();

        Workspace work = (Workspace) root.findViewById(R.id.work);
        final LinearLayout lay = (LinearLayout) root
                .findViewById(R.id.add_circle);

        // Each carousel page is stretched to fill the Workspace.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        work.removeAllViews();
        lay.removeAllViews();
        // Each carousel photo adds one page to work and one dot to lay in the same loop, so child
        // index i of lay always matches page i.
        for (int i = 0; i < basMaterialPhotoDatas2.size(); i++) {
            BasMaterialPhotoData basMater = basMaterialPhotoDatas2.get(i);
            View img = View.inflate(manageActivity, R.layout.sjddspxq_item,
                    null);
            ImageView iv = (ImageView) img.findViewById(R.id.iv_spImg);
            DMSImg.create().loadImage(manageActivity, iv, R.drawable.goods, DMSImg.getImgUrlPath(), basMater.PhotoURL);
            work.addView(img, params);

            View draw = View.inflate(manageActivity, R.layout.sjddspxq_item2,
                    null);
            ImageView iv1 = (ImageView) draw.findViewById(R.id.iv_spImg);
            // Only the first dot starts highlighted, matching the first page.
            if (i == 0) {
                iv1.setImageDrawable(manageActivity.getSkinDrawable(R.drawable.circle_bg_topcolor));
            } else {
                iv1.setImageDrawable(manageActivity.getSkinDrawable(R.drawable.circle_bg_white));
            }
            lay.addView(draw);
        }
        // Whenever the carousel settles on a page, that index's dot is highlighted and every other
        // dot is reset.
        work.setOnScroll(new Workspace.OnScroll() {

            @Override
            public void scroll(int index) {
                for (int i = 0; i < basMaterialPhotoDatas2.size(); i++) {
                    View v = lay.getChildAt(i);
                    ImageView iv1 = (ImageView) v.findViewById(R.id.iv_spImg);
                    if (i == index) {
                        iv1.setImageDrawable(manageActivity.getSkinDrawable(R.drawable.circle_bg_topcolor));
                    } else {
                        iv1.setImageDrawable(manageActivity.getSkinDrawable(R.drawable.circle_bg_white));
                    }
                }
            }
        });

        // Keeps horizontal swipes with the carousel while letting vertical drags scroll the page.
        work.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    mLastX = event.getX();
                }
                if (action == MotionEvent.ACTION_MOVE) {
                    float mCurrentX = event.getX();
                    // Once the finger has moved more than 60 pixels sideways from where it went
                    // down, the ScrollView is told not to take over the gesture.
                    if (Math.abs(mCurrentX - mLastX) > 60) {
                        scrollView.requestDisallowInterceptTouchEvent(true);
                    }
                }
                // On release the ScrollView may intercept touches again.
                if (action == MotionEvent.ACTION_UP) {
                    scrollView.requestDisallowInterceptTouchEvent(false);
                }
                // Returning false lets the Workspace still handle the touch itself.
                return false;
            }
        });

        return root;
    }

    /**
     * Adds the product to the cart with the quantity shown and returns the updated cart to the
     * caller.
     */
    private void goOrder() {
        // The quantity is read from tv_spts, which freshBarPrice sets to loc_buy, or to 1 if
        // loc_buy was 0.
        int qty = StrUtil.nullToInt(tv_spts.getText().toString());
        // LineType must be set first because it is part of the cart key: categories 11 and 22 map
        // to 11, 21 to 58, 31 to 158 and 71 to 17. Any other category keeps its current LineType.
        if (basMaterielData.SalesCategoryID == 11
                || basMaterielData.SalesCategoryID == 22) {
            basMaterielData.LineType = 11;
        } else if (basMaterielData.SalesCategoryID == 21) {
            basMaterielData.LineType = 58;
        } else if (basMaterielData.SalesCategoryID == 31) {
            basMaterielData.LineType = 158;
        } else if (basMaterielData.SalesCategoryID == 71) {
            basMaterielData.LineType = 17;
        }
        // isSmall 1 takes the smallest-unit price, and any other value takes the basic-unit price.
        basMaterielData.yhPrice = basMaterielData.isSmall == 1 ? basMaterielData.SmallPrice : basMaterielData.SalePrice;
        // isAdd is false, so the shown quantity replaces any earlier cart quantity for the same
        // key rather than adding to it.
        refMaterielBuyNum(mBuyData, basMaterielData, qty, false);

        // The result carries the updated cart, plus addData, planOrderId, isCommit and allData
        // copied from the arguments, so the caller gets its state back.
        Intent intent = new Intent();
        intent.putExtra("objs", mBuyData);
        intent.putExtra("addData", getArguments().getSerializable("addData"));
        intent.putExtra("planOrderId",
                getArguments().getString("planOrderId"));
        intent.putExtra("isCommit", getArguments().getBoolean("isCommit"));
        intent.putExtra("allData", getArguments().getSerializable("allData"));
        finishFragmentWhitReslut(Activity.RESULT_OK, intent);
    }

    /**
     * 更新物料状态
     *
     * @param buyMaterListData 状态列表单元
     * @param oneMaterielData  更新的对像
     * @param buyNum           购买的数量
     * @param isAdd            true表示+更新，false表示重设更新
     */
    public static void refMaterielBuyNum(
            HashMap<String, BasMaterielData> buyMaterListData,
            BasMaterielData oneMaterielData, int buyNum, boolean isAdd) {
        // Key example: MaterID "A7", LineType 58 and period ids "P2" and "D3" give "A758P2D3".
        // Items that differ only in line type or period stay separate entries.
        BasMaterielData temp = buyMaterListData.get(oneMaterielData.MaterID
                + oneMaterielData.LineType + StrUtil.nullToStr(oneMaterielData.periodpromotionid) + StrUtil.nullToStr(oneMaterielData.perioddetailid));
        // If the key is new, the passed object itself becomes the entry, so later changes to it
        // show up in the map.
        if (temp == null) {
            temp = oneMaterielData;
        }
        // An add of -5 to an existing 3 gives -2, which the check below clamps to 0.
        if (isAdd) {
            temp.loc_buy = StrUtil.nullToInt(temp.loc_buy) + buyNum;
        } else {
            temp.loc_buy = buyNum;
        }
        // A quantity of zero or less is stored as 0. The entry is then removed unless IsPLANOrder
        // is non-zero, in which case an existing entry stays in the map with 0.
        if (temp.loc_buy <= 0) {
            temp.loc_buy = 0;
            if (temp.IsPLANOrder == 0)
                buyMaterListData.remove(oneMaterielData.MaterID
                        + oneMaterielData.LineType + StrUtil.nullToStr(oneMaterielData.periodpromotionid) + StrUtil.nullToStr(oneMaterielData.perioddetailid));// 数量不大于0且不是计划订单时删除
        } else {
            // A positive quantity stores temp under the key, which also adds an object that was
            // not yet in the map.
            buyMaterListData.put(oneMaterielData.MaterID
                            + oneMaterielData.LineType + StrUtil.nullToStr(oneMaterielData.periodpromotionid) + StrUtil.nullToStr(oneMaterielData.perioddetailid),
                    temp);
        }
    }

    /**
     * Defaults the quantity to 1 when loc_buy is 0 and writes that back to the product, so a
     * submit without changes adds one unit.
     */
    private void freshBarPrice() {
        if (basMaterielData.loc_buy == 0) {
            basMaterielData.loc_buy = 1;
            tv_spts.setText("" + basMaterielData.loc_buy);
        } else {
            tv_spts.setText("" + basMaterielData.loc_buy);
        }
    }

    /**
     * No result handling of its own; it only passes through to the base fragment.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Binds basMaterialPhotoDatas, the PhotoType 2 list filled by initData, using the same item
     * layout that initData inflates for the add container.
     */
    public class RecyclerViewContentAdapter extends
            RecyclerView.Adapter<RecyclerViewContentAdapter.ContentViewHolder> {

        private LayoutInflater mLayoutInflater;
        private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener;


        public class ContentViewHolder extends RecyclerView.ViewHolder {

            public ImageView mImageView;

            public ContentViewHolder(View itemView) {
                super(itemView);
                mImageView = (ImageView) itemView
                        .findViewById(R.id.item_menu_content_img);
            }
        }

        public void setOnItemClickListener(
                OnRecyclerViewItemClickListener listener) {
            this.mOnRecyclerViewItemClickListener = listener;
        }

        /**
         * Creates the inflater once from the given context and reuses it for every view holder.
         */
        public RecyclerViewContentAdapter(Context context) {
            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public ContentViewHolder onCreateViewHolder(ViewGroup parent,
                                                    int viewType) {
            View view = mLayoutInflater.inflate(
                    R.layout.sjddspxq_item_content_img, parent, false);
            ContentViewHolder holder = new ContentViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(ContentViewHolder holder, int position) {
            // Each position maps directly to the photo at the same index, and the goods drawable
            // is the placeholder until the image loads.
            BasMaterialPhotoData basMater = basMaterialPhotoDatas.get(position);
            DMSImg.create().loadImage(manageActivity, holder.mImageView, R.drawable.goods, DMSImg.getImgUrlPath(), basMater.PhotoURL);
            setOnListtener(holder);
        }

        /**
         * 设置点击
         *
         * @param holder
         */
        protected void setOnListtener(final RecyclerView.ViewHolder holder) {
            // Listeners are attached only if a listener was set before this holder was bound. A
            // listener set later reaches only holders bound after that.
            if (mOnRecyclerViewItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time rather than captured at bind, so it
                        // follows the holder's current place in the layout.
                        int layoutPosition = holder.getLayoutPosition();
                        mOnRecyclerViewItemClickListener.onItemClick(
                                holder.itemView, layoutPosition);
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        int layoutPosition = holder.getLayoutPosition();
                        mOnRecyclerViewItemClickListener.onItemLongClick(
                                holder.itemView, layoutPosition);
                        // Returning true consumes the long press, so no ordinary click follows it.
                        return true;
                    }
                });
            }
        }


        /**
         * The count follows basMaterialPhotoDatas, so the adapter tracks each refill done by
         * initData.
         */
        @Override
        public int getItemCount() {
            return basMaterialPhotoDatas.size();
        }
    }
}
