package com.miterex.dms.ui.activity.shop.v2;
import android.content.Intent;
import com.miterex.dms.model.BarCodeModel;
import com.miterex.dms.model.DgOrderLine;
import com.miterex.dms.model.qtck.PrebillLine;
import com.miterex.dms.model.v2.ShopOrderSubmitActCache;
import com.miterex.dms.ui.Data.BasMaterielComboPromotionData;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.activity.BaseActivity2;
import com.miterex.dms.util.UtilMenTen;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShopOrderSubmitV2Activity extends BaseActivity2 {

    protected List<BasMaterielData> mBuyData;

    private List<BasMaterielData> mSaleData;

    protected List<BasMaterielData> mListContentData = new ArrayList<BasMaterielData>();

    /**
     * 已选赠品条目集合
     */
    private List<BasMaterielData> addDatas = new ArrayList<BasMaterielData>();

    /**
     * 已选回收条目集合
     */
    private List<BasMaterielData> recycleData = new ArrayList<BasMaterielData>();
    /**
     * 已选封盖条目集合
     */
    private List<BasMaterielData> capData = new ArrayList<BasMaterielData>();
    /**
     * 需要返回条码列表
     */
    private HashMap<String, List<BarCodeModel>> barCodeMap = new HashMap<String, List<BarCodeModel>>();

    /**
     * 赠品
     */
    private List<BasMaterielData> mGiftDatas = new ArrayList<BasMaterielData>();

    /**
     * 回收
     */
    private List<BasMaterielData> mRecycleDatas = new ArrayList<BasMaterielData>();

    /**
     * 封盖
     */
    private List<BasMaterielData> mCapDatas = new ArrayList<BasMaterielData>();

    /**
     * 套装
     */
    private List<BasMaterielData> mPackageDatas = new ArrayList<BasMaterielData>();

    /**
     * 当前页面存在的对冲和折抵信息
     */
    private List<DgOrderLine> mDgMap = new ArrayList<DgOrderLine>();

    /**
     * 为true时返回不回传数据
     */
    private boolean isOver = false;

    /**
     * 选择的仓库
     */
    private String select_ck;

    /**
     * 预付数据
     */
    private List<PrebillLine> mPrebillMap = new ArrayList<PrebillLine>();

    /**
     * 直退订单标记
     */
    private int isZt;

    private int isPrio;

    /**
     * 是否可以使用优惠
     */
    private int Isdiscountcost;
    /**
     * 当前组合促销列表
     */
    private List<BasMaterielComboPromotionData> comboPromotionList = new ArrayList<BasMaterielComboPromotionData>();

    private int txtTop;

    // Collects the selected lines (loc_buy > 0) and hands them back to the caller as the result.
    @Override
    public void onBackPressed() {
        // When isOver is set, or txtTop is 729 or 702, the screen closes without setting a result,
        // so the caller receives none of the selections made here.
        if (isOver || txtTop == 729 || txtTop == 702) {
            super.onBackPressed();
            return;
        }
        // mBuyData is emptied and rebuilt on every call so lines are never added twice; this same
        // list object is returned as "spList".
        mBuyData.clear();
        int i;
        if (mListContentData != null && mListContentData.size() > 0)
            for (i = 0; i < mListContentData.size(); i++) {
                BasMaterielData d = mListContentData.get(i);
                if (d.loc_buy > 0)
                    mBuyData.add(d);
            }
        // Package lines are appended after the content lines, so in "spList" they always come
        // after them.
        if (mPackageDatas.size() > 0)
            for (i = 0; i < mPackageDatas.size(); i++) {
                BasMaterielData d = mPackageDatas.get(i);
                if (d.loc_buy > 0)
                    mBuyData.add(d);
            }
        // Gift, recycle and cap lists are refilled the same way: only entries with loc_buy above
        // zero are returned.
        addDatas.clear();
        if (mGiftDatas != null && mGiftDatas.size() > 0) {
            for (i = 0; i < mGiftDatas.size(); i++) {
                BasMaterielData d = mGiftDatas.get(i);
                if (d.loc_buy > 0)
                    addDatas.add(d);
            }
        }
        recycleData.clear();

        if (mRecycleDatas != null && mRecycleDatas.size() > 0) {
            for (i = 0; i < mRecycleDatas.size(); i++) {
                BasMaterielData d = mRecycleDatas.get(i);
                if (d.loc_buy > 0)
                    recycleData.add(d);
            }
        }
        capData.clear();

        if (mCapDatas != null && mCapDatas.size() > 0) {
            for (i = 0; i < mCapDatas.size(); i++) {
                BasMaterielData d = mCapDatas.get(i);
                if (d.loc_buy > 0)
                    capData.add(d);
            }
        }
        List<DgOrderLine> dgList = new ArrayList<DgOrderLine>();
        List<DgOrderLine> zkList = new ArrayList<DgOrderLine>();
        // Each line lands in at most one list: ordertype 56 goes to dgList and 156 to zkList. Any
        // other ordertype, or loc_buy of zero or less, is dropped.
        for (i = 0; i < mDgMap.size(); i++) {
            DgOrderLine d = mDgMap.get(i);
            if (d.loc_buy > 0 && d.ordertype == 56) {
                dgList.add(d);
            } else if (d.loc_buy > 0 && d.ordertype == 156) {
                zkList.add(d);
            }
        }
        List<PrebillLine> prebillList = new ArrayList<PrebillLine>();
        for (i = 0; i < mPrebillMap.size(); i++) {
            PrebillLine d = mPrebillMap.get(i);
            if (d.loc_buy > 0) {
                prebillList.add(d);
            }
        }
        // This local list hides the field of the same name. The loop reads the field through the
        // qualified this, and only the filtered copy is returned.
        List<BasMaterielComboPromotionData> comboPromotionList = new ArrayList<BasMaterielComboPromotionData>();
        for (i = 0; i < ShopOrderSubmitV2Activity.this.comboPromotionList.size(); i++) {
            BasMaterielComboPromotionData d = ShopOrderSubmitV2Activity.this.comboPromotionList.get(i);
            if (d.loc_buy > 0) {
                comboPromotionList.add(d);
            }
        }
        for (i = 0; i < mBuyData.size(); i++) {
            UtilMenTen.testLog("MaterName==" + mBuyData.get(i).MaterName);
        }
        Intent intent = new Intent();
        intent.putExtra("spList", (java.io.Serializable) mBuyData);
        // mSaleData is passed as it is, with no loc_buy filter, unlike the lists above.
        intent.putExtra("saleData", (java.io.Serializable) mSaleData);
        intent.putExtra("addData", (java.io.Serializable) addDatas);
        intent.putExtra("recycleData", (java.io.Serializable) recycleData);
        intent.putExtra("capData", (java.io.Serializable) capData);
        intent.putExtra("dgList", (java.io.Serializable) dgList);
        intent.putExtra("zkList", (java.io.Serializable) zkList);
        intent.putExtra("isZt", isZt);
        // isPrio travels under the key "isJj" and Isdiscountcost under "isUseDisc"; the receiver
        // has to read these keys.
        intent.putExtra("isJj", isPrio);
        intent.putExtra("isUseDisc", Isdiscountcost);
        intent.putExtra("prebillList", (java.io.Serializable) prebillList);
        intent.putExtra("comboPromotionList", (java.io.Serializable) comboPromotionList);
        intent.putExtra("barCodeMap", barCodeMap);
        // The cache carries only the selected warehouse.
        ShopOrderSubmitActCache cache = new ShopOrderSubmitActCache();
        cache.select_ck = select_ck;
        intent.putExtra("shopOrderSubmitActCache", cache);
        // The result has to be set before super.onBackPressed() finishes the activity, or the
        // caller will not receive it.
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }
}
