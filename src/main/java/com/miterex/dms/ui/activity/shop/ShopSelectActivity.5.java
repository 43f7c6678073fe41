package com.miterex.dms.ui.activity.shop;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import com.miterex.dms.model.BarCodeModel;
import com.miterex.dms.model.BaseValue;
import com.miterex.dms.model.DgOrderHeader;
import com.miterex.dms.model.DgOrderLine;
import com.miterex.dms.model.PurorderLine;
import com.miterex.dms.model.SpecialPromotionMater;
import com.miterex.dms.model.qtck.PrebillHeader;
import com.miterex.dms.model.qtck.PrebillLine;
import com.miterex.dms.model.v2.ShopOrderSubmitActCache;
import com.miterex.dms.ui.Data.BasMaterTypeData;
import com.miterex.dms.ui.Data.BasMaterielComboPromotionData;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.activity.shop.shopselec.CgddAdapt;
import com.miterex.dms.util.adapt.CommonAdapter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品选货窗口
 *
 */
public class ShopSelectActivity extends HzBaseActivity {
    //标记空运状态 1选中空运	2选中非空运  3物流
    private int isZt = 2;
    //是否直接提交
    private boolean isCommit = false;
    //选中的分类
    private int SELECTPOSITION_SUBCLASS = 0;
    //全部即可销售
    private int isJj;
    //配置项目是否使用未上传单据锁定库存
    private int isUseDisc;
    //****************************************订单缓存*****************************************************
    private ShopOrderSubmitActCache shopOrderSubmitActCache;
    //****************************************订单缓存*****************************************************

    //是否为订货
    private boolean isDg = true;

    //****************************************数据源*****************************************************
    private List<DgOrderHeader> mDgList = new ArrayList<>();
    private List<DgOrderHeader> mZkList = new ArrayList<>();
    /**
     * Combined view handed to dgAdapt. It holds mDgList or mZkList according to isDg.
     */
    private List<DgOrderHeader> mDgZkList = new ArrayList<>();
    private List<BasMaterTypeData> mListClassData;
    //商品列表中显示的数据源
    private List<BasMaterielData> spList = new ArrayList<>();
    //****************************************已选数据源*****************************************************
    //销售的数据源
    private List<BasMaterielData> mSaleData = new ArrayList<>();
    //选货窗口临时数据源
    private List<BasMaterielData> addData = new ArrayList<>();
    //订货商品
    private List<DgOrderLine> dgList = new ArrayList<>();
    //赠空商品
    private List<DgOrderLine> zkList = new ArrayList<>();
    //返还预付款list
    private List<PrebillHeader> mPrebillHeadList = new ArrayList<>();
    private List<PrebillLine> prebillList = new ArrayList<>();
    /**
     * Adapter copy of mPrebillHeadList. prebillList holds only the returned chosen lines.
     */
    private List<PrebillHeader> mPrebillShowList = new ArrayList<>();
    //返还优惠券list
    private List<BasMaterielComboPromotionData> mComboPromotionHeadList = new ArrayList<>();
    /**
     * Holds only heads whose loc_buy is above 0 after a coupon edit.
     */
    private List<BasMaterielComboPromotionData> comboPromotionList = new ArrayList<>();
    private List<BasMaterielComboPromotionData> mComboPromotionShowList = new ArrayList<>();
    //以旧换新回收的list
    private List<BasMaterielData> recycleData = new ArrayList<>();
    //价差list
    private List<BasMaterielData> capData = new ArrayList<>();
    //特价促销
    private List<SpecialPromotionMater> tjspList = new ArrayList<>();
    //采购
    private List<PurorderLine> cgList = new ArrayList<>();
    //串码
    private HashMap<String, List<BarCodeModel>> barCodeMap = new HashMap<>();
    //已经购买的商品集合（只在提货或退货中使用）
    protected List<BasMaterielData> mBuyDataByReturnGood = new ArrayList<>();
    //****************************************返利*****************************************************
    //已选商品的返利商品的来源出现ID集合(防止返利单重复)
    private List<BasMaterielData> addDatasByReturnGood = new ArrayList<>();
    //****************************************配置项*****************************************************
    private Map<String, String> basConfigMap;
    //现有促销
    public HashMap<String, List<BasMaterielData>> mProMaterMap = new HashMap<>();

    //****************************************标题控件*****************************************************
    private int txtTopMoudle;
    //****************************************提货*****************************************************
    private List<BaseValue> ckList;
    /**
     * ID of the checked warehouse, or "" when none is checked.
     */
    public String select_ck;
    private TextView tvWareHouse;
    //****************************************单据适配器****************************************************
    public CommonAdapter topAdapt, dgAdapt, prebillAdapt, comboPromotionAdapt;
    public CgddAdapt cgAdapt;
    public CommonAdapter specialPromotionAdapt;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        System.out.println("onActivityResult=" + getClass().getSimpleName() + requestCode + "=" + resultCode);

        // A 999 result closes this screen and passes 999 on, so each screen down the stack closes
        // in turn. It returns early, so the base class never sees this result.
        if (resultCode == 999) {
            setResult(999);
            finish();//销毁当前界面
            return;
        } else if (resultCode == 99) {//无订货原因重新回到上一个界面
            // The reason and order IDs are copied only when extras came back. Otherwise an empty
            // intent is returned.
            Intent intent = new Intent();
            if (data != null) {
                intent.putExtra("noOrderReasonID", data.getStringExtra("noOrderReasonID"));
                intent.putExtra("OrderID", data.getStringExtra("OrderID"));
            }
            // The 703 screen passes 99 on so its caller also goes back. Other screens return
            // RESULT_OK with the same no-order reason and order ID.
            if (txtTopMoudle == 703) {//如果是销售出库提货单
                setResult(99, intent);
            } else {
                setResult(Activity.RESULT_OK, intent);
            }
            finish();//销毁当前界面
        } else if (requestCode == 899 && resultCode == Activity.RESULT_OK) {
            isCommit = data.getBooleanExtra("isCommit", false);
        } else if (requestCode == 556 && resultCode == Activity.RESULT_OK) {//提货消息
            // These lists are cleared before they are refilled, so they match what the pick-up
            // screen returned instead of merging with it.
            spList.clear();
            mBuyDataByReturnGood.clear();//已经购买的商品集合

            dgList.clear();//订货商品
            zkList.clear();//赠空商品
            tjspList.clear();
            mSaleData.clear();//销售的数据
            addData.clear();//已选商品临时数据
            addDatasByReturnGood.clear();//返利商品来源ID集合
            prebillList.clear();//预付款返还集合
            comboPromotionList.clear();//优惠券返还集合
            cgList.clear();//采购集合

            // Every extra is optional. A missing key leaves its list empty after the clear.
            if (data.getSerializableExtra("spListByReturnGood") != null) {
                mBuyDataByReturnGood.addAll((Collection<BasMaterielData>) data.getSerializableExtra("spListByReturnGood"));
            }

            if (data.getSerializableExtra("spList") != null) {
                spList.addAll((Collection<BasMaterielData>) data.getSerializableExtra("spList"));
            }
            if (data.getSerializableExtra("dgList") != null) {
                dgList.addAll((Collection<DgOrderLine>) data.getSerializableExtra("dgList"));//订货商品
            }
            if (data.getSerializableExtra("zkList") != null) {
                zkList.addAll((Collection<DgOrderLine>) data.getSerializableExtra("zkList"));//赠空商品
            }
            if (data.getSerializableExtra("tjspList") != null) {
                tjspList.addAll((Collection<SpecialPromotionMater>) data.getSerializableExtra("tjspList"));//特价促销
            }
            if (data.getSerializableExtra("saleData") != null) {
                mSaleData.addAll((Collection<BasMaterielData>) data.getSerializableExtra("saleData"));//销售数据
            }
            if (data.getSerializableExtra("addData") != null) {
                addData.addAll((Collection<BasMaterielData>) data.getSerializableExtra("addData"));//已选商品临时数据
            }
            if (data.getSerializableExtra("addDataByReturnGood") != null) {
                addDatasByReturnGood.addAll((Collection<BasMaterielData>) data.getSerializableExtra("addDataByReturnGood"));//返利商品来源ID集合
            }
            if (data.getSerializableExtra("prebillList") != null) {
                prebillList.addAll((Collection<PrebillLine>) data.getSerializableExtra("prebillList"));//预付款返还集合
            }
            if (data.getSerializableExtra("comboPromotionList") != null) {
                comboPromotionList.addAll((Collection<BasMaterielComboPromotionData>) data.getSerializableExtra("comboPromotionList"));//优惠券返回集合
            }
            // barCodeMap is merged, not cleared. Returned keys replace entries with the same key,
            // and other keys stay.
            if (data.getSerializableExtra("barCodeMap") != null) {
                barCodeMap.putAll((HashMap<String, List<BarCodeModel>>) data.getSerializableExtra("barCodeMap"));//串码集合
            }
            if (data.getSerializableExtra("cgList") != null) {
                cgList.addAll((Collection<PurorderLine>) data.getSerializableExtra("cgList"));//采购集合
            }
            // The promotion map is cleared first, so promotions not returned are dropped.
            mProMaterMap.clear();
            if (data.getSerializableExtra("mProMaterMap") != null) {
                mProMaterMap.putAll((HashMap<String, List<BasMaterielData>>) data.getSerializableExtra("mProMaterMap"));//促销集合
            }

            // recycleData and capData are replaced by the returned lists, not appended to. They
            // become null when the extra is absent.
            recycleData = (List<BasMaterielData>) data.getSerializableExtra("recycleData");
            capData = (List<BasMaterielData>) data.getSerializableExtra("capData");

            // Absent extras fall back to defaults: isZt 2 (non-air, by the field comment), isJj 0,
            // and isUseDisc from the config map.
            isZt = data.getIntExtra("isZt", 2);
            isJj = data.getIntExtra("isJj", 0);
            isUseDisc = data.getIntExtra("isUseDisc", ConfigData.getDefIsUseDisc(basConfigMap));

            // If the category list is empty, a new BasMaterTypeData stands in, so get() is never
            // called on an empty list.
            BasMaterTypeData classData = new BasMaterTypeData();
            if (mListClassData.size() > 0) {
                classData = mListClassData.get(SELECTPOSITION_SUBCLASS);
            }
            // The type ID picks the panel. 1 (order) and 2 (gift/empty) share the dg panel, 21 is
            // prepayment, 19 is coupon, 256 is special price and 40 is purchase. Any other ID
            // reloads the goods list.
            if ("1".equals(classData.MaterTypeID) || "2".equals(classData.MaterTypeID)) {//订货、赠空
                showTabViewByType("dgRecycler");
                //总和已经购买及未购买数据
                mDgZkList.clear();
                // mDgZkList is rebuilt from mDgList or mZkList, and isDg records which one it
                // holds.
                if ("1".equals(classData.MaterTypeID)) {//订货
                    isDg = true;
                    mDgZkList.addAll(mDgList);
                } else if ("2".equals(classData.MaterTypeID)) {
                    isDg = false;
                    mDgZkList.addAll(mZkList);
                }
                dgAdapt.setDatas(mDgZkList);

            } else if ("21".equals(classData.MaterTypeID)) {//预付款
                showTabViewByType("prebillRecycler");
                mPrebillShowList.clear();
                mPrebillShowList.addAll(mPrebillHeadList);
                prebillAdapt.setDatas(mPrebillShowList);
            } else if ("19".equals(classData.MaterTypeID)) {//优惠券
                showTabViewByType("comboPromotionRecycler");
                mComboPromotionShowList.clear();
                mComboPromotionShowList.addAll(mComboPromotionHeadList);
                comboPromotionAdapt.setDatas(mComboPromotionShowList);
            } else if ("256".equals(classData.MaterTypeID)) {
                showTabViewByType("specialPromotionRecycler");
                specialPromotionAdapt.notifyDataSetChanged();
            } else if ("40".equals(classData.MaterTypeID)) {
                showTabViewByType("cgRecycler");
                cgAdapt.notifyDataSetChanged();
            } else {
                selTypeLevelOne();
            }
            // The header and price bar are refreshed after whichever panel was shown.
            topAdapt.notifyDataSetChanged();
            freshBarPrice();

            // The order cache is replaced by the returned one, and becomes null if the extra is
            // absent.
            shopOrderSubmitActCache = (ShopOrderSubmitActCache) data.getSerializableExtra("shopOrderSubmitActCache");

        } else if (requestCode == 816 && resultCode == Activity.RESULT_OK) {//小票提货
            // Receipt pick-up refreshes only spList. The other selected collections are kept.
            spList.clear();
            if (data.getSerializableExtra("list") != null) {
                spList.addAll((Collection<BasMaterielData>) data.getSerializableExtra("list"));
            }
            BasMaterTypeData classData1 = mListClassData.get(SELECTPOSITION_SUBCLASS);

            if ("1".equals(classData1.MaterTypeID) || "2".equals(classData1.MaterTypeID)) {//订货、赠空
                showTabViewByType("dgRecycler");
                //总和已经购买及未购买数据
                mDgZkList.clear();

                if ("1".equals(classData1.MaterTypeID)) {//订货
                    isDg = true;
                    mDgZkList.addAll(mDgList);
                } else if ("2".equals(classData1.MaterTypeID)) {
                    isDg = false;
                    mDgZkList.addAll(mZkList);
                }
                dgAdapt.setDatas(mDgZkList);
            } else if ("21".equals(classData1.MaterTypeID)
                    || "19".equals(classData1.MaterTypeID)
                    || "40".equals(classData1.MaterTypeID)) {
                //预付款、优惠券、采购不重新加载商品列表
            } else {
                // Types 21, 19 and 40 keep their panel as it is. Only the remaining types reload
                // the goods list.
                selTypeLevelOne();
            }
            topAdapt.notifyDataSetChanged();
            freshBarPrice();
        } else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {

            // The quantity defaults to 1 when the extra is missing.
            int _buy_num = data.getIntExtra("num", 1);
            BasMaterielData obj = (BasMaterielData) data.getSerializableExtra("obj");
            // A changed quantity clears the item's edit flags. For example, loc_buy 2 returned
            // with num 3 resets them.
            if (_buy_num != obj.loc_buy) {//数量改变,属性跟着改变
                obj.initModifyFlag(false);
                obj.isEditMater = false;
            }

            //因为商品选择页面创建新的对象并没有之前的修改标识，就在此找到原来的数据取出来
            if (spList.size() > 0) {
                // The first spList item with the same MaterID gives back its isModify flag. If
                // none matches, the returned flag stays.
                for (int j = 0; j < spList.size(); j++) {
                    if (spList.get(j).MaterID.equals(obj.MaterID)) {
                        obj.isModify = spList.get(j).isModify;
                        break;
                    }
                }
            }

            // The quantity is applied first, and the price policy runs only for unmodified items,
            // so manually edited prices are not overwritten.
            refMaterielBuyNum(obj, _buy_num, false);
            if (!obj.isModify) {
                freshPricePolicy(obj, _buy_num);
            }
            BasMaterTypeData classData = mListClassData.get(SELECTPOSITION_SUBCLASS);

            if ("1".equals(classData.MaterTypeID) || "2".equals(classData.MaterTypeID)) {//订货、赠空
                showTabViewByType("dgRecycler");
                //总和已经购买及未购买数据
                mDgZkList.clear();
                if ("1".equals(classData.MaterTypeID)) {//订货
                    isDg = true;
                    mDgZkList.addAll(mDgList);
                } else if ("2".equals(classData.MaterTypeID)) {
                    isDg = false;
                    mDgZkList.addAll(mZkList);
                }
                dgAdapt.setDatas(mDgZkList);
            } else {
                selTypeLevelOne();
            }
            topAdapt.notifyDataSetChanged();
            freshBarPrice();


        } else if (requestCode == 1256 && resultCode == Activity.RESULT_OK) {
            int _buy_num = data.getIntExtra("num", 1);
            SpecialPromotionMater specialPromotionMater = (SpecialPromotionMater) data.getSerializableExtra("obj");
            if (_buy_num != specialPromotionMater.loc_buy) {//数量改变,属性跟着改变
                specialPromotionMater.initModifyFlag(false);
                specialPromotionMater.isEditMater = false;
            }

            //因为商品选择页面创建新的对象并没有之前的修改标识，就在此找到原来的数据取出来
            if (tjspList.size() > 0) {
                for (int j = 0; j < tjspList.size(); j++) {
                    // Special-price items are matched with isSameMater, not by MaterID alone.
                    if (tjspList.get(j).isSameMater(specialPromotionMater)) {
                        specialPromotionMater.isModify = tjspList.get(j).isModify;
                        break;
                    }
                }
            }

            refMaterielBuyNumByTjsp(specialPromotionMater, _buy_num, false);
            boolean modify = specialPromotionMater.isModify;

            specialPromotionAdapt.notifyDataSetChanged();
            topAdapt.notifyDataSetChanged();
            freshBarPrice();
        } else if (requestCode == 557 && resultCode == Activity.RESULT_OK) {
            BasMaterielComboPromotionData basMaterielComboPromotionData = (BasMaterielComboPromotionData) data.getSerializableExtra("basMaterielComboPromotionData");
            // The first head with the same MaterID is replaced by the returned object. If none
            // matches, nothing is inserted.
            for (int i = 0; i < mComboPromotionHeadList.size(); i++) {
                BasMaterielComboPromotionData b = mComboPromotionHeadList.get(i);
                if (basMaterielComboPromotionData.MaterID.equals(b.MaterID)) {
                    //赋值
                    mComboPromotionHeadList.set(i, basMaterielComboPromotionData);
                    break;
                }
            }
            // comboPromotionList is rebuilt to hold only heads with loc_buy > 0. A coupon set back
            // to 0 drops out.
            comboPromotionList.clear();
            for (BasMaterielComboPromotionData b : mComboPromotionHeadList) {
                if (b.loc_buy > 0) {
                    comboPromotionList.add(b);
                }
            }

            // The show list is a separate copy of the heads for the adapter.
            mComboPromotionShowList.clear();
            mComboPromotionShowList.addAll(mComboPromotionHeadList);
            comboPromotionAdapt.setDatas(mComboPromotionShowList);

            topAdapt.notifyDataSetChanged();
            freshBarPrice();
        } else if (requestCode == 925 && resultCode == Activity.RESULT_OK) {//选择提货仓库
            ckList = (List<BaseValue>) data.getSerializableExtra("valueList");
            String name = "";
            // The first checked warehouse wins. Each unchecked entry before it resets select_ck to
            // "". With no checked entry, both id and name end as "". An empty list leaves
            // select_ck unchanged.
            for (int i = 0; i < ckList.size(); i++) {
                BaseValue bv = ckList.get(i);
                if (bv.isChecked) {
                    select_ck = bv.id;
                    name = bv.name;
                    break;
                } else {
                    select_ck = "";
                }
            }
            tvWareHouse.setText(name);
        }
        // The base class sees every result except 999, after local handling.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
