package com.miterex.dms.ui.activity.shop;

import android.content.Intent;
import com.miterex.dms.model.BarCodeModel;
import com.miterex.dms.model.DgOrderLine;
import com.miterex.dms.model.PurorderLine;
import com.miterex.dms.model.SpecialPromotionMater;
import com.miterex.dms.model.qtck.PrebillLine;
import com.miterex.dms.model.v2.ShopOrderSubmitActCache;
import com.miterex.dms.ui.Data.BasMaterielComboPromotionData;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.activity.BaseActivity2;
import com.miterex.dms.util.UtilMenTen;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Screen where the shop order lines are picked. On back it can hand only the lines with a positive
 * loc_buy to the calling screen as the activity result.
 */
public class ShopOrderSubmitActivity extends BaseActivity2 {

    private int txtTop;
    protected List<BasMaterielData> mListContentData = new ArrayList<BasMaterielData>();// 物品数据
    protected List<BasMaterielData> mBuyData;// 物品数据
    protected List<BasMaterielData> mBuyDataByReturnGood;// 换订货数据

    private List<BasMaterielData> addDatas = new ArrayList<BasMaterielData>();// 赠品数据
    private List<BasMaterielData> recycleData = new ArrayList<BasMaterielData>();
    private List<BasMaterielData> capData = new ArrayList<BasMaterielData>();// 瓶盖数据
    public HashMap<String, List<BarCodeModel>> barCodeMap = new HashMap<String, List<BarCodeModel>>();
    private List<BasMaterielData> mSaleData;// 商家库存数据
    private List<BasMaterielData> mGiftDatas = new ArrayList<BasMaterielData>();// 赠品
    private List<BasMaterielData> mRecycleDatas = new ArrayList<BasMaterielData>();
    private List<BasMaterielData> mCapDatas = new ArrayList<BasMaterielData>();// 瓶盖
    private List<BasMaterielData> mPackageDatas = new ArrayList<BasMaterielData>();// 捆绑
    private List<DgOrderLine> mDgMap = new ArrayList<DgOrderLine>();// 订购数据
    private boolean isOver = false;// 此界面是否已完成，物品返回数据
    private List<PrebillLine> mPrebillMap = new ArrayList<PrebillLine>();// 预收数据
    private List<BasMaterielComboPromotionData> comboPromotionList = new ArrayList<BasMaterielComboPromotionData>();// 组合促销数据
    private List<BasMaterielData> addDatasByReturnGood = new ArrayList<BasMaterielData>();// 换订货赠品数据
    private List<SpecialPromotionMater> tjspList = new ArrayList<SpecialPromotionMater>();// 特价商品数据
    private List<PurorderLine> cgList = new ArrayList<PurorderLine>();// 促销采购
    public HashMap<String, List<BasMaterielData>> mProMaterMap = new HashMap<String, List<BasMaterielData>>();
    public String select_ck;
    public int Isdiscountcost;
    private int isPrio;
    public int isZt;

    /**
     * Builds the result before closing the screen. No result is set here if isOver is true or
     * txtTop is 729 or 702.
     */
    @Override
    public void onBackPressed() {
        if (!isOver) {
            // for these two screen types no result is handed back
            switch (txtTop) {
                case 729:
                case 702:
                    break;
                default:
                    // The list is cleared and rebuilt on each back press, so lines kept from an
                    // earlier pass are not doubled. Content lines come first, then bundled lines.
                    mBuyData.clear();
                    if (mListContentData!=null&&mListContentData.size() > 0) {
                        for (int i = 0; i < mListContentData.size(); i++) {
                            BasMaterielData data = mListContentData.get(i);
                            // Only lines with loc_buy above zero are returned. For example,
                            // loc_buy values of 2, 0 and 1 give two lines. The same rule applies
                            // to every filtered list below.
                            if (data.loc_buy > 0) {
                                mBuyData.add(data);
                            }
                        }
                    }

                    if (mPackageDatas.size() > 0) {
                        for (int i = 0; i < mPackageDatas.size(); i++) {
                            BasMaterielData data = mPackageDatas.get(i);
                            if (data.loc_buy > 0) {
                                mBuyData.add(data);
                            }
                        }
                    }

                    // Gift, recycle and cap lists are also rebuilt from scratch, by the same
                    // positive-quantity rule.
                    addDatas.clear();
                    if (mGiftDatas != null && mGiftDatas.size() > 0) {
                        for (int i = 0; i < mGiftDatas.size(); i++) {
                            BasMaterielData data = mGiftDatas.get(i);
                            if (data.loc_buy > 0) {
                                addDatas.add(data);
                            }
                        }
                    }

                    recycleData.clear();
                    if (mRecycleDatas != null && mRecycleDatas.size() > 0) {
                        for (int i = 0; i < mRecycleDatas.size(); i++) {
                            BasMaterielData data = mRecycleDatas.get(i);
                            if (data.loc_buy > 0) {
                                recycleData.add(data);
                            }
                        }
                    }

                    capData.clear();
                    if (mCapDatas != null && mCapDatas.size() > 0) {
                        for (int i = 0; i < mCapDatas.size(); i++) {
                            BasMaterielData data = mCapDatas.get(i);
                            if (data.loc_buy > 0) {
                                capData.add(data);
                            }
                        }
                    }

                    List<DgOrderLine> mDingGouDatas = new ArrayList<DgOrderLine>();// 订购数据
                    List<DgOrderLine> mTiaoJiaDatas = new ArrayList<DgOrderLine>();
                    for (int i = 0; i < mDgMap.size(); i++) {
                        DgOrderLine data = mDgMap.get(i);

                        // Lines are split by ordertype. 56 goes to "dgList", 156 goes to "zkList",
                        // and any other ordertype is dropped even when loc_buy is positive.
                        if (data.loc_buy > 0 && data.ordertype == 56) {
                            mDingGouDatas.add(data);
                        } else if (data.loc_buy > 0 && data.ordertype == 156) {
                            mTiaoJiaDatas.add(data);
                        }
                    }

                    List<SpecialPromotionMater> mSPDatas = new ArrayList<SpecialPromotionMater>();
                    for (int i = 0; i < tjspList.size(); i++) {
                        SpecialPromotionMater data = tjspList.get(i);

                        if (data.loc_buy > 0) {
                            mSPDatas.add(data);
                        }
                    }

                    List<PrebillLine> mPreMaps = new ArrayList<PrebillLine>();
                    for (int i = 0; i < mPrebillMap.size(); i++) {
                        PrebillLine data = mPrebillMap.get(i);

                        if (data.loc_buy > 0) {
                            mPreMaps.add(data);
                        }

                    }

                    List<BasMaterielComboPromotionData> comboList = new ArrayList<BasMaterielComboPromotionData>();
                    for (int i = 0; i < comboPromotionList.size(); i++) {
                        BasMaterielComboPromotionData data = comboPromotionList.get(i);
                        if (data.loc_buy > 0) {
                            comboList.add(data);
                        }
                    }

                    for (int i = 0; i < mBuyData.size(); i++) {
                        UtilMenTen.testLog("MaterName==" + mBuyData.get(i).MaterName);
                    }
                    // The return-goods lists, the stock data, cgList and the two maps are passed
                    // on as they are, without the quantity filter.
                    Intent intent = new Intent();
                    // Each list is cast to Serializable so it goes in as a single extra. The lists
                    // built in this method are ArrayLists, which are Serializable.
                    intent.putExtra("spList", (Serializable) mBuyData);
                    intent.putExtra("spListByReturnGood", (Serializable) mBuyDataByReturnGood);
                    intent.putExtra("saleData", (Serializable) mSaleData);
                    intent.putExtra("addData", (Serializable) addDatas);
                    intent.putExtra("addDataByReturnGood", (Serializable) addDatasByReturnGood);
                    intent.putExtra("recycleData", (Serializable) recycleData);
                    intent.putExtra("capData", (Serializable) capData);
                    intent.putExtra("dgList", (Serializable) mDingGouDatas);
                    intent.putExtra("zkList", (Serializable) mTiaoJiaDatas);
                    intent.putExtra("tjspList", (Serializable) mSPDatas);
                    intent.putExtra("cgList", (Serializable) cgList);
                    intent.putExtra("mProMaterMap", mProMaterMap);// 主商品关联的物品
                    intent.putExtra("isZt", isZt);
                    // The caller reads isPrio under the key "isJj" and Isdiscountcost under
                    // "isUseDisc", so these key names must match the receiving side.
                    intent.putExtra("isJj", isPrio);
                    intent.putExtra("isUseDisc", Isdiscountcost);

                    intent.putExtra("prebillList", (Serializable) mPreMaps);
                    intent.putExtra("comboPromotionList", (Serializable) comboList);
                    intent.putExtra("barCodeMap", barCodeMap);

                    // Only select_ck is carried back in the cache object.
                    ShopOrderSubmitActCache cache = new ShopOrderSubmitActCache();
                    cache.select_ck = select_ck;
                    intent.putExtra("shopOrderSubmitActCache", cache);

                    // The result has to be set before super.onBackPressed() closes the activity,
                    // or the caller gets no data. The return stops the method so the close call
                    // further down does not run a second time.
                    setResult(RESULT_OK, intent);
                    super.onBackPressed();
                    return;
            }
        }
        super.onBackPressed();
    }

}
