package com.miterex.dms.ui.activity.shop;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import com.miterex.dms.R;
import com.miterex.dms.business.CommBusinessCallback;
import com.miterex.dms.model.BaseSalePromotion;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.activity.BaseActivity2;
import com.miterex.dms.ui.activity.shop.ordersumit.RecyclerViewContentAdapter;
import com.miterex.dms.ui.activity.shop.ordersumit.RecyclerViewGiftAdapter;
import com.miterex.dms.ui.activity.shop.ordersumit.RecyclerViewPackageAdapter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShopOrderSubmitActivity extends BaseActivity2 {

    private RecyclerViewContentAdapter mRecyclerViewContentApter = null;
    private RecyclerViewGiftAdapter mRecyclerViewGiftApter;
    private RecyclerViewPackageAdapter mRecyclerViewPackageApter;
    private RecyclerViewComboPromotionAdapter mRecyclerViewComboPromotionApter;
    private RecyclerViewDgAdapter mRecyclerViewDgApter;

    //退货
    private RecyclerViewContentAdapter mReturnGoodApter = null;
    private RecyclerViewGiftAdapter mRecyclerViewGiftApterByReturnGood;
    private RecyclerViewPackageAdapter mRecyclerViewPackageApterByReturnGood;

    public boolean IsXSTHbatchRequired;

    public String mAdapterRef;
    /**
     * 调用批次弹框后，所选好批次后回调
     */
    public CommBusinessCallback mAdapterRefCallback;

    /**
     * Returns true only when mAdapterRef names a known adapter. Null or any other string refreshes
     * nothing and returns false. The named adapter field must already be assigned, or the notify
     * call fails.
     */
    private boolean refAutoAdapter(){

        if ("RecyclerViewContentAdapter".equals(mAdapterRef)){
            this.mRecyclerViewContentApter.notifyDataSetChanged();
            return true;
        }else if ("RecyclerViewGiftAdapter".equals(mAdapterRef)){
            this.mRecyclerViewGiftApter.notifyDataSetChanged();
            return true;
        }else if ("RecyclerViewPackageAdapter".equals(mAdapterRef)){
            this.mRecyclerViewPackageApter.notifyDataSetChanged();
            return true;
        }else if ("RecyclerViewComboPromotionAdapter".equals(mAdapterRef)){
            this.mRecyclerViewComboPromotionApter.notifyDataSetChanged();
            return true;
        }else if ("RecyclerViewContentAdapterByReturnGood".equals(mAdapterRef)){
            this.mReturnGoodApter.notifyDataSetChanged();
            return true;
        }else if ("RecyclerViewGiftAdapterByReturnGood".equals(mAdapterRef)){
            this.mRecyclerViewGiftApterByReturnGood.notifyDataSetChanged();
            return true;
        }else if ("RecyclerViewPackageAdapterByReturnGood".equals(mAdapterRef)){
            this.mRecyclerViewPackageApterByReturnGood.notifyDataSetChanged();
            return true;
        }else if ("RecyclerViewPackageAdapter".equals(mAdapterRef)){
            this.mRecyclerViewPackageApter.notifyDataSetChanged();
            return true;
        }else if ("RecyclerViewDgAdapter".equals(mAdapterRef)){
            this.mRecyclerViewDgApter.notifyDataSetChanged();
            return true;
        }

        return false;
    }

    /**
     * Clears both fields together, so a later refresh returns false and a stale callback is not
     * reused.
     */
    public void clsAdapterRef(){
        this.mAdapterRef = null;
        this.mAdapterRefCallback = null;
    }

    @Override
    public void initView(Bundle savedInstanceState) {

    }


    private void saveLog(String str){
    }

    /**
     * Batch entry is required only when the source is 2 and IsXSTHbatchRequired is set. Any other
     * source never requires it.
     */
    public boolean isBatchRequired(int iEntrySource){
        return iEntrySource == 2 && IsXSTHbatchRequired;
    }


    public interface OnItemClickComboPromotionListener {
        public void onItemClick(RecyclerViewComboPromotionAdapter.RecycleViewHolder holder);

        public void onItemJiaClick(RecyclerViewComboPromotionAdapter.RecycleViewHolder holder);

        public void onItemJianClick(RecyclerViewComboPromotionAdapter.RecycleViewHolder holder);

        public void onItemLongClick(RecyclerViewComboPromotionAdapter.RecycleViewHolder holder);
    }

    public class RecyclerViewComboPromotionAdapter extends RecyclerView.Adapter<RecyclerViewComboPromotionAdapter.RecycleViewHolder>{

        private OnItemClickComboPromotionListener mOnRecyclerViewItemClickListener;
        private LayoutInflater mLayoutInflater;

        public RecyclerViewComboPromotionAdapter(Context context){
            this.mLayoutInflater = LayoutInflater.from(context);
        }

        public void setOnItemClickListener(OnItemClickComboPromotionListener listener){
            this.mOnRecyclerViewItemClickListener = listener;
        }

        @Override
        public RecycleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = mLayoutInflater.inflate(R.layout.mater_combo_promotion_item, parent, false);
            return new RecycleViewHolder(v);
        }

    }

    public HashMap<String, List<BasMaterielData>> getMProMaterMap() {
        return mProMaterMap;
    }

    /**
     * Keyed by a material's loc_uuid. Each list holds the entries matched by promotion id and
     * sequence.
     */
    public HashMap<String, List<BasMaterielData>> mProMaterMap = new HashMap<>();

    /**
     * 取得临时促销赠品,集合没有则new一个
     */
    public BasMaterielData getProMaterFinalTempByPro(BaseSalePromotion promotion,BasMaterielData mMaterData){
        // Returns null whenever no entry matches, including the first call for a material, which
        // only registers an empty list and creates no entry.
        List<BasMaterielData> listProMaterData = getMProMaterMap().get(mMaterData.loc_uuid);
        BasMaterielData proMaterFinalTemp = null;
        if (listProMaterData == null) {
            listProMaterData = new ArrayList<>();
            // The new list is stored under loc_uuid as it stands after initLocUUID, so the key
            // must be read after that call.
            mMaterData.initLocUUID();
            getMProMaterMap().put(mMaterData.loc_uuid,listProMaterData);
        } else {
            // Scans from the last index down to 0 without breaking, so when several entries share
            // the promotion id and sequence, the one nearest the front of the list is returned.
            for (int i = listProMaterData.size()-1; i > -1 ; i--) {
                BasMaterielData proMaterFinalTempTemp = listProMaterData.get(i);

                // Both the policy id and the sequence must match. promotion.promotionid must not
                // be null, since equals is called on it.
                if (promotion.promotionid.equals(proMaterFinalTempTemp.Promotionpolicy)
                        && promotion.sequence == proMaterFinalTempTemp.sequence) {
                    //检查是否已经存在
                    proMaterFinalTemp = proMaterFinalTempTemp;
                }
            }
        }

        return proMaterFinalTemp;
    }

}
