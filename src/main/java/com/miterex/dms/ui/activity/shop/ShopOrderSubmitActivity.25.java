package com.miterex.dms.ui.activity.shop;

import android.content.Intent;
import android.database.Cursor;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.miterex.dms.R;
import com.miterex.dms.business.CommBusinessCallback;
import com.miterex.dms.business.SyncDownMaterbatchnoBuiness;
import com.miterex.dms.model.BaseSalePromotion;
import com.miterex.dms.model.BaseValue;
import com.miterex.dms.model.DgOrderLine;
import com.miterex.dms.model.MaterNumPrice;
import com.miterex.dms.model.SFA_Order_Header_Detail;
import com.miterex.dms.model.SpecialPromotionMater;
import com.miterex.dms.model.SyncDown_SFA_SyncDown_GetUser_Dept;
import com.miterex.dms.service.shop.ShopOrderSubmitUtil;
import com.miterex.dms.ui.Data.BasMaterielComboPromotionData;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.BasMaterielDataByRecent;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.Data.help.BasMaterielDataHelp;
import com.miterex.dms.ui.activity.BaseActivity2;
import com.miterex.dms.ui.activity.psgl.UserListMainAct;
import com.miterex.dms.ui.activity.shop.ordersumit.RecyclerViewContentAdapter;
import com.miterex.dms.ui.activity.shop.ordersumit.RecyclerViewGiftAdapter;
import com.miterex.dms.util.DialogUtil2;
import com.miterex.dms.util.UtilMenTen;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.json.JsonResult;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.StrUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class ShopOrderSubmitActivity extends BaseActivity2 {

    public String select_ck;
    private SFA_Order_Header_Detail originalOrder; // 待处理调拨，原单
    private String saleManId; // 业务员ID
    private boolean checkBoxHolderFlag; // 判断当前界面的整托数据是否合格
    private int txtTop;
    private LinearLayout llReturnGoodPrice; // 采退金额
    private LinearLayout llReturnGoods; // 采退产品列表
    private LinearLayout llAddGiftsByReturnGood; // 配赠列表（包含了采退的配赠）
    private LinearLayout llYhByReturnGood; // 优惠（采退金额）

    public int Isdiscountcost;
    public LinearLayout llRefresh; //刷新布局

    private TextView tvDept; //选择经办部门

    public CustomerData customerData; //客户信息
    private List<BasMaterielData> mAllData; //产品数据
    protected List<BasMaterielData> mBuyData; //购买产品数据

    protected List<BasMaterielData> mBuyDataByReturnGood; // 采退产品数据
    private List<BasMaterielData> mSaleData; //附加产品数据(不包含附加随货)
    private List<BasMaterielData> mSaleDataByReturnGood; // 采退附加产品数据
    private List<BasMaterielData> addDatas = new ArrayList<>(); //最终编辑数据
    private List<BasMaterielData> recycleData = new ArrayList<BasMaterielData>();  //回收品
    private List<BasMaterielData> capData = new ArrayList<BasMaterielData>();        //瓶盖

    private HashMap<String, BasMaterielData> mYpxData = new HashMap<>(); //陈列及附加产品数据

    private List<DgOrderLine> mDgMap = new ArrayList<DgOrderLine>(); //最终编辑数据(DgOrderLine)

    private List<BasMaterielComboPromotionData> comboPromotionList = new ArrayList<>();  //搭赠物料组合

    private List<BasMaterielDataByRecent> recentDatas = new ArrayList<>();  //近期同档位购买所得数据

    private List<SyncDown_SFA_SyncDown_GetUser_Dept> workerList; //经办人数据
    private List<BaseValue> deptList = new ArrayList<>(); //经办部门数据

    private ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept> selectPorterList; // 挑夫人员列表

    private HashMap<String, BasMaterielData> mYpxDataByReturnGood = new HashMap<>(); //采退，陈列及附加产品数据
    private List<BasMaterielData> addDatasByReturnGood = new ArrayList<>(); //采退，最终编辑数据
    private List<SpecialPromotionMater> tjspList = new ArrayList<>(); // 特价赠品传值列表


    /**
     * 购物车组合品
     *
     * @param prom 组合品数据
     * @param item 购物车总数据
     */
    private void freshSalePromOnChangeComboPromotion(View view, BaseSalePromotion prom, BasMaterielData gift, BasMaterielData item, LinearLayout llProm) {
        // Rebuilds the combo gift row for prom on item. It recolours the row for selected,
        // unselected or unavailable, works out the gift quantity, and adds, replaces or removes
        // the gift in item.comboPromotionMSaleData.
        DBUtil db_u = TrSetData.getDbUser();
        RelativeLayout llProm_bg = (RelativeLayout) view.findViewById(R.id.llProm);
        TextView tvTitle = (TextView) view.findViewById(R.id.text);
        TextView tvGiftNum = (TextView) view.findViewById(R.id.tvGiftNum);
        TextView tvPromLabel = (TextView) view.findViewById(R.id.tvPromLabel);
        ImageView ivCheckLabel = (ImageView) view.findViewById(R.id.ivCheckLabel);
        LinearLayout llPromAttr = (LinearLayout) view.findViewById(R.id.prom_line);
        LinearLayout llLineProm_bg = (LinearLayout) view.findViewById(R.id.line_prom_bg);

        if (!prom.select) {//取消选择时
            // Walk backwards so that remove(i) cannot shift an entry that has not been checked
            // yet. Only the first match is dropped, then the loop stops.
            for (int i = item.comboPromotionMSaleData.size() - 1; i > -1; i--) {//倒序
                BasMaterielData data = item.comboPromotionMSaleData.get(i);
                if (item.MaterID.equals(data.PMaterID) && data.Promotionpolicy.equals(prom.promotionid) && data.sequence == prom.sequence) {
                    item.comboPromotionMSaleData.remove(i);
                    break;
                }
            }
        }

        if (prom.select) {//选中
            if (prom.AttList != null && prom.AttList.size() > 0) {
                llPromAttr.setVisibility(View.VISIBLE);
            } else {
                llPromAttr.setVisibility(View.GONE);
            }
            tvTitle.setTextColor(getResources().getColor(R.color.color_sub_yellow));
            tvGiftNum.setTextColor(getResources().getColor(R.color.color_text_main));
            tvPromLabel.setBackground(getResources().getDrawable(R.drawable.shape_circle_orange));
            llLineProm_bg.setBackground(getResources().getDrawable(R.drawable.bg_shop_prom));
            ivCheckLabel.setVisibility(View.VISIBLE);
            ivCheckLabel.setImageResource(R.drawable.icon_prom_check);
        } else {//未选中
            tvTitle.setTextColor(getResources().getColor(R.color.color_text_main));
            tvGiftNum.setTextColor(getResources().getColor(R.color.color_text_main));
            tvPromLabel.setBackground(getResources().getDrawable(R.drawable.shape_circle_gray));
            llPromAttr.setVisibility(View.GONE);

            if (prom.isVisible) {
                llLineProm_bg.setBackground(getResources().getDrawable(R.drawable.bg_shop_prom));
                ivCheckLabel.setVisibility(View.VISIBLE);
                ivCheckLabel.setImageResource(R.drawable.icon_prom_unchecked);
            } else { //不在此范围，无法选择
                llLineProm_bg.setBackground(getResources().getDrawable(R.drawable.bg_shop_prom_grey));
                ivCheckLabel.setVisibility(View.GONE);
            }
        }

        UtilMenTen.testLog("salePromotion.AttList==" + (prom.AttList != null ? prom.AttList.size() : "null"));

        int index = -1;
        BasMaterielData data = null;
        String sql = "select * from Bas_Materiel where MaterID=?";
        Cursor cur = db_u.getRawSql(sql, new String[]{String.valueOf(prom.MaterID)});
        if (cur != null) {
            if (cur.getCount() > 0) {
                cur.moveToFirst();
                data = BasMaterielData.getData(cur);
                data.isbottlebox = prom.isbottlebox;

                if (prom.promotiontype == 1) {//按数量赠送
                    // qty is always counted in small units. A line already in small units
                    // (isSmall==1) is used as is, otherwise it is multiplied by ConFactor.
                    double qty = 0;
                    if (item.isSmall == 1) {
                        qty = item.loc_buy;
                    } else {
                        qty = item.loc_buy * item.ConFactor;
                    }
                    if (prom.UnitType == 1) {//策略主单位
                        double temp = qty / (prom.Amount * item.ConFactor);//组合品倍数
                        if (prom.maxRebateqty == 0) {//无最大赠送数量
                            // Worked example: loc_buy=5 boxes, ConFactor=12, so qty=60. With
                            // Amount=2, temp=60/(2*12)=2.5, which is cut to 2. With Rebateqty=3
                            // the gift count is 6. A maxRebateqty of 0 means there is no cap.
                            data.loc_buy = (int) ((int) temp * prom.Rebateqty);
                        } else {//每项组合品有最大赠送数量
                            // The cap is compared with the uncut multiple (3*2.5=7.5). So with
                            // maxRebateqty=7 the result is 7, not the 6 that the cut multiple
                            // would give.
                            if ((prom.Rebateqty * temp) >= prom.maxRebateqty) {//超过最大赠送
                                data.loc_buy = (int) prom.maxRebateqty;
                            } else {

                                data.loc_buy = (int) ((int) temp * prom.Rebateqty);
                            }
                        }
                    } else {//辅单位
                        // Here Amount is already in small units, so there is no ConFactor. For
                        // example, qty=60 and Amount=24 give temp=2.5.
                        double temp = qty / prom.Amount;
                        if (prom.maxRebateqty == 0) {
                            data.loc_buy = (int) ((int) temp * prom.Rebateqty);
                        } else {
                            if ((prom.Rebateqty * temp) >= prom.maxRebateqty) {//超过最大赠送
                                data.loc_buy = (int) prom.maxRebateqty;
                            } else {
                                data.loc_buy = (int) ((int) temp * prom.Rebateqty);
                            }
                        }
                    }
                } else if (prom.promotiontype == 2) {//按金额赠送

                    // The gift line amount is rounded to 2 decimals before dividing. For example,
                    // 10*25.50=255.00, and with Amount=100 that gives temp=2.55. At or above
                    // maxRebateqty the cap is used. Between min and max, the gift count is
                    // floor(2.55)*Rebateqty. Below minRebateqty, loc_buy is not assigned here.
                    double temp = StrUtil.formatDouble(StrUtil.nullToBigDecimal(gift.loc_buy).multiply(StrUtil.nullToBigDecimal(gift.yhPrice)), "0.00") / prom.Amount;
                    if (temp >= prom.maxRebateqty) {//判断最大赠送
                        data.loc_buy = (int) prom.maxRebateqty;
                    } else {//最小赠送
                        if (temp >= prom.minRebateqty) {
                            data.loc_buy = (int) ((int) temp * prom.Rebateqty);
                        }
                    }
                }
                data.LineType = 12;
                data.PMaterID = gift.MaterID;//获取赠品主品ID
                data.SalePrice = prom.Rebateprice;
                data.Promotionpolicy = prom.promotionid;
                // PMaterID, Promotionpolicy and sequence together are the key used to find this
                // gift in comboPromotionMSaleData.
                data.sequence = prom.sequence;
                // RebateUnitType 1 gives a main-unit gift line (isSmall 0). Any other value gives
                // a small-unit line.
                data.isSmall = prom.RebateUnitType == 1 ? 0 : 1;
                // This only fills an empty uuid. A selected gift gets a fresh uuid again further
                // down.
                if (data.uuid == null) {
                    data.uuid = UUID.randomUUID().toString(); //赠品的gid
                }
            }
            cur.close();
        }

        // Look for an existing gift with the same key, so that a reselect replaces it instead of
        // adding a duplicate.
        for (int i = 0; i < item.comboPromotionMSaleData.size(); i++) {//判断是否存在同一商品的同一组组合品
            if (item.comboPromotionMSaleData.get(i).PMaterID.equals(data.PMaterID)
                    && item.comboPromotionMSaleData.get(i).Promotionpolicy.equals(data.Promotionpolicy)
                    && item.comboPromotionMSaleData.get(i).sequence == data.sequence) {
                index = i;
                break;
            }
        }

        if (!prom.select) {//取消选择
            if (index >= 0) {
                item.comboPromotionMSaleData.remove(index);
            }
        } else {
            data.isSelect = 1;
            data.uuid = UUID.randomUUID().toString(); //赠品的gid
            data.yhPrice = data.SalePrice;
            data.isSale = 1;
            data.iscostsharing = prom.iscostsharing;

            data.PMaterID = gift.MaterID;//获取赠品主品ID
            data.AttList = prom.AttList;
            data.SalesAttId = prom.SalesAttId;

            // The gift takes the warehouse of the first product row with the same MaterID. If
            // there is none, it keeps the value loaded from Bas_Materiel.
            if (mAllData.size() > 0) {
                for (int i = 0; i < mAllData.size(); i++) {
                    if (mAllData.get(i).MaterID.equals(data.MaterID)) {
                        data.WareHouseID = mAllData.get(i).WareHouseID;
                        break;
                    }
                }
            }
            //已存在则替换，否则添加
            if (index < 0) {
                item.comboPromotionMSaleData.add(data);
            } else {
                item.comboPromotionMSaleData.set(index, data);
            }
        }

    }


    /*所有选中工人*/
    public void selectPorter() {
        Intent intent = new Intent(activity, UserListMainAct.class);
        // The current selection is passed along so the list opens with it.
        intent.putExtra("users", selectPorterList);
        // The chosen porters come back to onActivityResult under request code 1051, so the handler
        // there must use the same code.
        startActivityForResult(intent, 1051);
    }

    /**
     * 工具方法，得到已选编号string
     */
    private String getRemoverIDs() {
        // Builds the id string from the porters currently in selectPorterList.
        return SyncDown_SFA_SyncDown_GetUser_Dept.getSelValues(selectPorterList).id;
    }


    /**
     * 计算产品瓶盖金额
     */
    public BasMaterielDataHelp freshSaleYpxByBottleAmount(BasMaterielData datas, BasMaterielData holder, RecyclerView.ViewHolder viewHolder) {
        BasMaterielDataHelp db = new BasMaterielDataHelp();

        // The computed cap amount is stored on datas, so later totals read it from there.
        datas.bottleAmount = db.freshSaleYpxByBottleAmount(datas);

        // Only content and gift view holders show the label. Any other holder just gets the value
        // stored.
        if (viewHolder instanceof RecyclerViewContentAdapter.ContentViewHolder) {//每个商品布局
            RecyclerViewContentAdapter.ContentViewHolder contentViewHolder = (RecyclerViewContentAdapter.ContentViewHolder) viewHolder;
            contentViewHolder.tvBottleAmount.setText("¥" + StrUtil.formatDoubleStr(datas.bottleAmount, "#,##0.00"));
        }
        if (viewHolder instanceof RecyclerViewGiftAdapter.GiftViewHolder) {
            RecyclerViewGiftAdapter.GiftViewHolder giftViewHolder = (RecyclerViewGiftAdapter.GiftViewHolder) viewHolder;
            giftViewHolder.tvBottleAmount.setText("¥" + StrUtil.formatDoubleStr(datas.bottleAmount, "#,##0.00"));
        }

        return db;
    }

    private void autoBatchno(boolean isClear) {
        // Clearing scrqList first makes the batch lists load again from scratch instead of keeping
        // earlier picks.
        if (isClear) {
            for (BasMaterielData data : mBuyData) {
                if (data.scrqList != null) {
                    data.scrqList.clear();
                }
            }
        }

        //获取批次号
        SyncDownMaterbatchnoBuiness sh = new SyncDownMaterbatchnoBuiness(ShopOrderSubmitActivity.this);
        sh.callback = new CommBusinessCallback() {

            @Override
            public void callback(JsonResult jr) {
                // The product list is redrawn only when the batch-number load reports back through
                // this callback.
                refProductUI();
            }
        };
        // Batch numbers are looked up against the currently selected warehouse select_ck.
        sh.loadMaterBatchnoList(mBuyData, select_ck, true);
    }

    private void autoDeptDef() {
        // The department is only filled in automatically for txtTop 1, 2, 4 and 5.
        if (txtTop == 1 ||  txtTop == 2 ||  txtTop == 4 || txtTop == 5) {
        } else return;

        // A department that is already checked is never overwritten by the automatic choice.
        if (!TextUtils.isEmpty(BaseValue.getSingle(deptList).id)) return;
        //有原单时不自动带出经办部门
        if (originalOrder != null) return;

        String userid = saleManId;
        if (workerList == null || deptList == null || TextUtils.isEmpty(userid)) return;

        String deptid = "";
        //根据saleManId查找DeptID
        for (SyncDown_SFA_SyncDown_GetUser_Dept gd : workerList) {
            // The first worker row for the salesman decides the department.
            if (userid.equals(gd.userid)) {
                deptid = gd.DeptID;
                break;
            }
        }
        if (TextUtils.isEmpty(deptid)) return;

        //刷新经办部门显示
        for (BaseValue base : deptList) {
            if (base.id.equals(deptid)) {
                base.isChecked = true;
                tvDept.setText(StrUtil.nullToStr(base.name));
                break;
            }
        }
    }


    private JsonResult checkBoxHolderDialog(List<HashMap<String, Object>> datas) {
        JsonResult jr = new JsonResult();

        // The whole-pallet check only applies to txtTop 1 and 4. Every other mode gets a fresh
        // JsonResult back.
        if (txtTop == 1 ||  txtTop == 4) { // 订单提交
        } else {
            return jr;
        }

        // After the user presses "继续", the flag stays false. The repeated upload then skips the
        // pallet check and gets an untouched JsonResult.
        if (checkBoxHolderFlag == false) { // 在这个方法只处理第一次判断整托，第二次直接执行子方法
            return jr;
        }

        // When the check fails, the failing result is returned at once, while the dialog waits for
        // the user. Continuing re-runs the matching upload from the dialog button.
        jr = ShopOrderSubmitUtil.checkBoxHolder(datas);
        if (!jr.isResult()) {
            //提示不是整托的商品
            DialogUtil2.create(ShopOrderSubmitActivity.this)
                    .setTitle("以下商品不是整托")
                    .setMsg(jr.getInfo())
                    .setBtnLeft("取消", new DialogUtil2.DialogCallback() {
                        @Override
                        public void callback(AlertDialog dialog) {
                            dialog.dismiss();
                        }

                    }).setBtnRight("继续", new DialogUtil2.DialogCallback() {
                @Override
                public void callback(AlertDialog dialog) {
                    checkBoxHolderFlag = false;
                    dialog.dismiss();

                    if (txtTop == 1) { // 订单提交
                        uploadDMSOrder();
                    } else if (txtTop == 4) {
                        uploadTMSOrder();
                    }
                }
            }).showAlertDialog();
        }

        return jr;
    }

    /**
     * 是否是批发客户 2-批发客户
     *
     * @return boolean
     */
    private boolean iswholesaler() {
        return customerData.iswholesaler == 2;
    }

    private void returnGoodPriceUI() {
        // 有采退或有配赠时显示
        if (llReturnGoods.getVisibility() == View.VISIBLE || llAddGiftsByReturnGood.getVisibility() == View.VISIBLE) {
            llReturnGoodPrice.setVisibility(View.VISIBLE);
            llYhByReturnGood.setVisibility(View.VISIBLE);
        }
    }

    public void refDiscountcost(int fromActivity) {
        // Only these fromActivity values touch llRefresh. For any other value its visibility is
        // left as it is.
        if (fromActivity == 1 || fromActivity == 4 || fromActivity == 103 || fromActivity == 301) {
        } else {
            return;
        }
        if (Isdiscountcost == 1) {
            llRefresh.setVisibility(View.VISIBLE);
        } else {
            llRefresh.setVisibility(View.GONE);
        }
    }

    /**
     * Stamps the selected warehouse on every line collection, including gifts, return goods,
     * recycled items, caps and special-price gifts. After select_ck changes, this is what keeps
     * every line in the same warehouse.
     */
    private void autoSkuWareHouse() {
        if (mAllData != null) {
            for (BasMaterielData datas : mAllData) {
                datas.WareHouseID = select_ck;
            }
        }
        if (mBuyData != null) {
            for (BasMaterielData datas : mBuyData) {
                datas.WareHouseID = select_ck;
            }
        }

        if (mBuyDataByReturnGood != null) {
            for (BasMaterielData datas : mBuyDataByReturnGood) {
                datas.WareHouseID = select_ck;
            }
        }

        if (mDgMap != null && mDgMap.size() > 0) {
            for (DgOrderLine datas : mDgMap) {
                datas.WareHouseID = select_ck;
            }
        }
        if (comboPromotionList != null) {
            for (BasMaterielComboPromotionData datas : comboPromotionList) {
                datas.WareHouseID = select_ck;
            }
        }
        if (addDatas != null && addDatas.size() > 0) {
            for (BasMaterielData datas : addDatas) {
                datas.WareHouseID = select_ck;
            }
        }
        if (addDatasByReturnGood != null && addDatasByReturnGood.size() > 0) {
            for (BasMaterielData datas : addDatasByReturnGood) {
                datas.WareHouseID = select_ck;
            }
        }
        if (mSaleData != null && mSaleData.size() > 0) {
            for (BasMaterielData datas : mSaleData) {
                datas.WareHouseID = select_ck;
            }
        }
        if (mSaleDataByReturnGood != null && mSaleDataByReturnGood.size() > 0) {
            for (BasMaterielData datas : mSaleDataByReturnGood) {
                datas.WareHouseID = select_ck;
            }
        }
        if (mYpxData != null && mYpxData.size() > 0) {
            for (BasMaterielData datas : mYpxData.values()) {
                datas.WareHouseID = select_ck;
            }
        }
        if (mYpxDataByReturnGood != null && mYpxDataByReturnGood.size() > 0) {
            for (BasMaterielData datas : mYpxDataByReturnGood.values()) {
                datas.WareHouseID = select_ck;
            }
        }
        if (recycleData != null && recycleData.size() > 0) {
            for (BasMaterielData datas : recycleData) {
                datas.WareHouseID = select_ck;
            }
        }
        if (capData != null && capData.size() > 0) {
            for (BasMaterielData datas : capData) {
                datas.WareHouseID = select_ck;
            }
        }
        if (tjspList != null && tjspList.size() > 0) {
            for (SpecialPromotionMater datas : tjspList) {
                datas.WareHouseID = select_ck;
            }
        }
    }

    /****
     * 是否享受近期同档位购买的优惠
     * @param fromActivity  判断在哪种情况下用到
     * @param data          单个商品行
     */
    public void disByRecentDatas(int fromActivity, BasMaterielData data) {
        // Other screen modes never get the recent same-tier discount.
        if (fromActivity == 1 || fromActivity == 2 || fromActivity == 4 || fromActivity == 5 || fromActivity == 702 || fromActivity == 7 || fromActivity == 8 || fromActivity == 9 || fromActivity == 29 || fromActivity == 729) {
        } else {
            return;
        }
        if (null == recentDatas) {
            return;
        }
        for (int j = 0; j < recentDatas.size(); j++) {
            BasMaterielDataByRecent discountSalePrice = recentDatas.get(j);
            // Only the first recent row for this material is used.
            if (data.MaterID.equals(discountSalePrice.MaterID)) {
                MaterNumPrice materNumPrice = MaterNumPrice.getMaterNumPrice(discountSalePrice.discountSalePrice, data);
                double price = materNumPrice.price;
                if (data.isSmall == 1) {
                    price = materNumPrice.smallPrice;
                }

                // The discount is set only when either subtotal, with or without the discount,
                // reaches allprice. Otherwise the existing discount is left unchanged.
                if (data.xjMoneyNoDis >= materNumPrice.allprice || data.xjMoney >= materNumPrice.allprice) {
                    data.discount = materNumPrice.allprice;
                }
                break;
            }
        }
    }

    /****
     * 进货单据计算折扣金额
     * @param fromActivity  判断在哪种情况下用到
     * @param data          单个商品行
     */
    public void disByRecentPurDatas(int fromActivity, BasMaterielData data) {
        // The discount amount is recalculated only for purchase documents, 101 and 102.
        if (fromActivity == 101 || fromActivity == 102) {
        } else {
            return;
        }

        data.jsLocdiscountAmount();
    }



}
