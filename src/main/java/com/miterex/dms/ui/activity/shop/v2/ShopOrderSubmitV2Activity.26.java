package com.miterex.dms.ui.activity.shop.v2;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.miterex.dms.R;
import com.miterex.dms.business.CommBusinessCallback;
import com.miterex.dms.business.SyncDownMaterbatchnoBuiness;
import com.miterex.dms.model.BaseSalePromotion;
import com.miterex.dms.model.SyncDown_SFA_SyncDown_GetUser_Dept;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.help.BasMaterielDataHelp;
import com.miterex.dms.ui.activity.BaseActivity2;
import com.miterex.dms.ui.activity.psgl.UserListMainAct;
import com.miterex.dms.util.UtilMenTen;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.json.JsonResult;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.StrUtil;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ShopOrderSubmitV2Activity extends BaseActivity2 {

    private List<BasMaterielData> mAllData;
    /**
     * 已选商品
     **/
    protected List<BasMaterielData> mBuyData;
    private String select_ck;

    private ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept> selectPorterList;


    @Override
    public void initView(Bundle state) {

    }

    /**
     * Updates one promotion row's look and adds, replaces or removes its gift line in
     * data.comboPromotionMSaleData. A gift line is keyed by master MaterID, promotion ID and
     * sequence. Mdata supplies the purchase figures, data owns the gift list.
     */
    private void freshSalePromOnChangeComboPromotion(View item, BaseSalePromotion salePromotion, BasMaterielData Mdata, BasMaterielData data, LinearLayout llMyShopBuyAdd) {
        DBUtil dbUser = TrSetData.getDbUser();
        RelativeLayout llProm = (RelativeLayout) item.findViewById(R.id.llProm);
        TextView tvText = (TextView) item.findViewById(R.id.text);
        TextView tvGiftNum = (TextView) item.findViewById(R.id.tvGiftNum);
        TextView tvPromLabel = (TextView) item.findViewById(R.id.tvPromLabel);
        ImageView ivCheckLabel = (ImageView) item.findViewById(R.id.ivCheckLabel);
        LinearLayout promLine = (LinearLayout) item.findViewById(R.id.prom_line);
        LinearLayout linePromBg = (LinearLayout) item.findViewById(R.id.line_prom_bg);
        //促销政策取消选择
        if (!salePromotion.select) {
            // Walks backwards and stops after the first hit, so on deselect only the last matching
            // gift line is removed here.
            for (int i = data.comboPromotionMSaleData.size() - 1; i > -1; i--) {
                BasMaterielData tmp = data.comboPromotionMSaleData.get(i);
                if (
                        data.MaterID.equals(tmp.PMaterID) &&
                                tmp.Promotionpolicy.equals(salePromotion.promotionid) &&
                                tmp.sequence == salePromotion.sequence) {
                    data.comboPromotionMSaleData.remove(i);
                    break;
                }
            }
        }
        //促销政策选中
        if (salePromotion.select) {
            if (salePromotion.AttList != null && salePromotion.AttList.size() > 0)
                promLine.setVisibility(View.VISIBLE);
            else promLine.setVisibility(View.GONE);
            tvText.setTextColor(getResources().getColor(R.color.color_sub_yellow));
            tvGiftNum.setTextColor(getResources().getColor(R.color.color_text_main));
            tvPromLabel.setBackground(getResources().getDrawable(R.drawable.shape_circle_orange));
            linePromBg.setBackground(getResources().getDrawable(R.drawable.bg_shop_prom));
            ivCheckLabel.setVisibility(View.VISIBLE);
            ivCheckLabel.setImageResource(R.drawable.icon_prom_check);
        } else {
            tvText.setTextColor(getResources().getColor(R.color.color_text_main));
            tvGiftNum.setTextColor(getResources().getColor(R.color.color_text_main));
            tvPromLabel.setBackground(getResources().getDrawable(R.drawable.shape_circle_gray));
            promLine.setVisibility(View.GONE);
            if (salePromotion.isVisible) {
                linePromBg.setBackground(getResources().getDrawable(R.drawable.bg_shop_prom));
                ivCheckLabel.setVisibility(View.VISIBLE);
                ivCheckLabel.setImageResource(R.drawable.icon_prom_unchecked);
            } else {
                linePromBg.setBackground(getResources().getDrawable(R.drawable.bg_shop_prom_grey));
                ivCheckLabel.setVisibility(View.GONE);
            }
        }
        BasMaterielData saleData = null;
        UtilMenTen.testLog("salePromotion.AttList==" + (salePromotion.AttList != null ? salePromotion.AttList.size() : "null"));
        //获取促销物料的数据信息
        String sql = "select * from Bas_Materiel where MaterID=?";
        Cursor cur = dbUser.getRawSql(sql, new String[]{String.valueOf(salePromotion.MaterID)});
        if (cur != null) {
            if (cur.getCount() > 0) {
                cur.moveToFirst();
                saleData = BasMaterielData.getData(cur);
                saleData.isbottlebox = salePromotion.isbottlebox;

                if (salePromotion.promotiontype == 1) {
                    double locbuy;
                    //颗粒
                    if (data.isSmall == 1) {
                        locbuy = data.loc_buy;
                    } else {
                        //本次购货数 = 购货数量 * 转换因子
                        locbuy = data.loc_buy * data.ConFactor;
                    }
                    //整除 floor
                    if (salePromotion.UnitType == 1) {
                        // Amount is counted in large units here, so it is scaled by ConFactor to
                        // match locbuy. Example: 3 boxes, ConFactor 12, isSmall 0 gives locbuy 36;
                        // Amount 1 gives 36 / 12 = 3; Rebateqty 2 gives 6 gifts.
                        double everyNum = locbuy / (salePromotion.Amount * data.ConFactor);

                        // A maxRebateqty of 0 means no cap. The cap test below uses the unfloored
                        // everyNum, while the quantity itself is floored.
                        if (salePromotion.maxRebateqty == 0) {
                            saleData.loc_buy = (int) (((int) everyNum) * salePromotion.Rebateqty);
                        } else {
                            if ((salePromotion.Rebateqty * everyNum) >= salePromotion.maxRebateqty) {
                                saleData.loc_buy = (int) (salePromotion.maxRebateqty);
                            } else {
                                saleData.loc_buy = (int) (((int) everyNum) * salePromotion.Rebateqty);
                            }
                        }
                        //条整除
                    } else {
                        // Amount is already in the same unit as locbuy. Example: locbuy 36, Amount
                        // 10 gives 3.6, floored to 3, times Rebateqty.
                        double everyNum = locbuy / (salePromotion.Amount);

                        if (salePromotion.maxRebateqty == 0) {
                            saleData.loc_buy = (int) (((int) everyNum) * salePromotion.Rebateqty);
                        } else {
                            if ((salePromotion.Rebateqty * everyNum) >= salePromotion.maxRebateqty) {
                                saleData.loc_buy = (int) (salePromotion.maxRebateqty);
                            } else {
                                saleData.loc_buy = (int) (((int) everyNum) * salePromotion.Rebateqty);
                            }
                        }
                    }
                } else if (salePromotion.promotiontype == 2) {
                    // The amount-based rule uses the master line total rounded to 2 decimals.
                    // Example: 5 × 20.00 = 100.00, Amount 30 gives 3.33. With min 1 and max 5 that
                    // is 3 × Rebateqty. Below minRebateqty, loc_buy keeps the value read from
                    // Bas_Materiel.
                    double totalPriceMaster = StrUtil.formatDouble(StrUtil.nullToBigDecimal(Mdata.loc_buy).multiply(StrUtil.nullToBigDecimal(Mdata.yhPrice)), "0.00");
                    double everyMaxNum = totalPriceMaster / salePromotion.Amount;
                    if (everyMaxNum >= salePromotion.maxRebateqty) {
                        saleData.loc_buy = (int) (salePromotion.maxRebateqty);
                    } else if (everyMaxNum >= salePromotion.minRebateqty) {
                        saleData.loc_buy = (int) (((int) everyMaxNum) * salePromotion.Rebateqty);
                    }
                }
                saleData.LineType = 12;
                //主物料ID
                saleData.PMaterID = Mdata.MaterID;


                saleData.SalePrice = salePromotion.Rebateprice;
                //促销策略ID和顺序
                saleData.Promotionpolicy = salePromotion.promotionid;
                saleData.sequence = salePromotion.sequence;

                // RebateUnitType 1 marks the gift as a large-unit line (isSmall 0); any other
                // value means small unit.
                saleData.isSmall = salePromotion.RebateUnitType == 1 ? 0 : 1;
                if(saleData.uuid==null){
                    saleData.uuid=UUID.randomUUID().toString();
                }
            }
            cur.close();
        }


        // Finds an existing gift line for the same master, policy and sequence, so one promotion
        // never yields two lines.
        int pos = -1;
        for (int i = 0; i < data.comboPromotionMSaleData.size(); i++) {
            BasMaterielData AddData = data.comboPromotionMSaleData.get(i);
            if (AddData.PMaterID.equals(saleData.PMaterID) &&
                    data.comboPromotionMSaleData.get(i).Promotionpolicy.equals(saleData.Promotionpolicy) &&
                    data.comboPromotionMSaleData.get(i).sequence == saleData.sequence) {
                pos = i;
                break;
            }
        }
        //取消选中赠品
        if (!salePromotion.select) {
            if (pos >= 0) {
                data.comboPromotionMSaleData.remove(pos);
            }
        } else {
            //选中赠品
            saleData.isSelect = 1;
            // Every selection gets a fresh uuid, replacing any set when the row was read.
            saleData.uuid = UUID.randomUUID().toString();
            saleData.yhPrice = saleData.SalePrice;
            saleData.isSale = 1;
            saleData.iscostsharing=salePromotion.iscostsharing;
            //主物料ID
            saleData.PMaterID = Mdata.MaterID;
            //赠品属性
            saleData.AttList = salePromotion.AttList;
            //存储赠品属性ID
            saleData.SalesAttId = salePromotion.SalesAttId;
            // WareHouseID is taken from the first mAllData item with the same MaterID. If there is
            // none, the value read from Bas_Materiel stays.
            if (mAllData.size() > 0) {
                for (int i1 = 0; i1 < mAllData.size(); i1++) {
                    if (mAllData.get(i1).MaterID.equals(saleData.MaterID)) {
                        saleData.WareHouseID = mAllData.get(i1).WareHouseID;
                        break;
                    }
                }
            }

            // set() keeps the gift line at its old position in the list.
            if (pos < 0) {
                data.comboPromotionMSaleData.add(saleData);
            } else {
                data.comboPromotionMSaleData.set(pos, saleData);
            }
        }
    }


    /**
     * 选择小票的登录人
     */
    public void selectPorter() {
        Intent intent = new Intent(activity, UserListMainAct.class);
        intent.putExtra("users", selectPorterList);
        // 1051 identifies this request when the result comes back in onActivityResult.
        startActivityForResult(intent, 1051);
    }

    /**
     * 获取当前选择的用户ID
     */
    private String getRemoverIDs() {
        SyncDown_SFA_SyncDown_GetUser_Dept vo = SyncDown_SFA_SyncDown_GetUser_Dept.getSelValues(selectPorterList);
        return vo.id;
    }

    /**
     * 刷新商品单音数量对应的瓶箱金额
     *
     * @param bm
     */
    private BasMaterielDataHelp freshSaleYpxByBottleAmount(BasMaterielData bm, BasMaterielData am, RecyclerView.ViewHolder holder) {
        BasMaterielDataHelp basMaterielDataHelp = new BasMaterielDataHelp();
        bm.bottleAmount = basMaterielDataHelp.freshSaleYpxByBottleAmount(bm);
        if (holder instanceof RecyclerViewContentAdapter.ContentViewHolder) {
            ((RecyclerViewContentAdapter.ContentViewHolder) holder).tvBottleAmount.setText("¥" + StrUtil.formatDoubleStr(bm.bottleAmount, "#,##0.00"));
        }

        if (holder instanceof RecyclerViewGiftAdapter.GiftViewHolder) {

            ((RecyclerViewGiftAdapter.GiftViewHolder) holder).tvBottleAmount.setText("¥" + StrUtil.formatDoubleStr(bm.bottleAmount, "#,##0.00"));
        }
        return basMaterielDataHelp;
    }

    /**
     * 获取没有批号的产品自动处理批号信息
     */
    private void autoBatchno(boolean isClear) {
        if (isClear) {
            for (BasMaterielData bub : mBuyData) {
                if (bub.scrqList != null) {
                    bub.scrqList.clear();
                }
            }
        }
        SyncDownMaterbatchnoBuiness nbua = new SyncDownMaterbatchnoBuiness(this);
        nbua.callback = new CommBusinessCallback() {
            @Override
            public void callback(JsonResult result) {

                // The product list is redrawn whatever the result of the load.
                refProductUI();

            }

        };

        // Batch numbers are loaded for all selected items against select_ck.
        nbua.loadMaterBatchnoList(mBuyData, select_ck, true);
    }

    private void saveLog(String msg) {
    }

    // 促销主物料修改，促销政策取消选中或者选中
    public interface OnItemClickComboPromotionListener {
        void onItemClick(RecyclerViewComboPromotionAdapter.RecycleViewHolder viewHolder);

        void onItemLongClick(RecyclerViewComboPromotionAdapter.RecycleViewHolder viewHolder);

        void onItemJiaClick(RecyclerViewComboPromotionAdapter.RecycleViewHolder viewHolder);

        void onItemJianClick(RecyclerViewComboPromotionAdapter.RecycleViewHolder viewHolder);
    }

    // 促销政策选择后填充到促销商品的Adapter
    public class RecyclerViewComboPromotionAdapter extends RecyclerView.Adapter<RecyclerViewComboPromotionAdapter.RecycleViewHolder> {
        private LayoutInflater mLayoutInflater;
        private OnItemClickComboPromotionListener mOnRecyclerViewItemClickListener;

        public RecyclerViewComboPromotionAdapter(Context context) {
            mLayoutInflater = LayoutInflater.from(context);
        }

        public void setOnItemClickListener(OnItemClickComboPromotionListener listener) {
            this.mOnRecyclerViewItemClickListener = listener;
        }

        @Override
        public RecycleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the row view itself.
            View view = mLayoutInflater.inflate(R.layout.mater_combo_promotion_item, parent,
                    false);
            RecycleViewHolder holder = new RecycleViewHolder(view);
            return holder;
        }

    }

}
