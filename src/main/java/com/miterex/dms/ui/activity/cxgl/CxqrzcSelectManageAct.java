/*
 * Lets the user split one material's required quantity across the production batches held in one
 * warehouse. initView reads the material and the warehouse from the launching Intent and keeps the
 * batches chosen earlier. initData then requests the batch stock, and formatData turns each stock
 * row into a list row, restoring earlier picks. Each row has a check mark and two steppers, one
 * for basic units and one for smallest units. Their changes go through refMaterielBuyNum, and the
 * bottom tip is refreshed via sumSels and getTipStrByNum. confirmData returns a result only when
 * the selected total equals the required total.
 */
package com.miterex.dms.ui.activity.cxgl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.MaterBatchno;
import com.miterex.dms.model.MaterBatchnoStock;
import com.miterex.dms.model.TMS_CarLoad_Warehouse;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.widget.RecyclerLinearLayoutManager;
import com.miterex.dms.ui.widget.ShopPlusView;
import com.miterex.dms.util.CommServiceUtil;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.StrUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 生产日期(批次)选择
 */
public class CxqrzcSelectManageAct extends HzBaseActivity {
    /**
     * Config values for the batch column setting; only used to derive showBatchYMD.
     */
    private Map<String, String> basConfigMap ;
    /**
     * Material passed in by the caller; its scrqList is read here, rewritten by confirmData and
     * sent back as the result.
     */
    private BasMaterielData basMaterielData;
    /**
     * Source of the WarehouseID sent with the batch stock request.
     */
    private TMS_CarLoad_Warehouse wareHouse;
    private RecyclerView recyclerView;

    public List<MaterBatchno> psglBatchDataList = new ArrayList<>();    //库存生产日期列表
    /**
     * Separate list holding the same batch objects as scrqList. It survives confirmData clearing
     * scrqList, but is only consulted while formatData matches stock rows.
     */
    public List<MaterBatchno> psglBatchDataListAll = new ArrayList<>();    //原已选生产日期列表


    private RecyclerViewContentAdapter adapter;

    private TextView tvBottomTip;

    /**
     * Taken once from getQtyByLocBuy and compared with proSelNum for the tip text and the confirm
     * check.
     */
    private int proSum;     //需选数量
    /**
     * Rewritten by sumSels each time the bottom bar or the confirm check runs; not updated
     * incrementally.
     */
    private int proSelNum;    //已选数量
    /**
     * Passed to CommServiceUtil.batchnoFormat to decide how each row's batch number is displayed.
     */
    private int showBatchYMD;  //批次日期显示精度

    @Override
    public int getLayoutId() {
        return R.layout.cxqrzc_select_manage;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {

        setTitle("生产日期详情");
        basConfigMap = ConfigData.getConfigValueMap("WSAMgmtBatchColprecision");
        showBatchYMD = ConfigData.getDefWSAMgmtBatchColprecision(basConfigMap);
        // Both extras are cast without a null check, so the caller must supply basMaterielData
        // with a non-null scrqList, and wareHouse, or initView and initData fail.
        basMaterielData = ( BasMaterielData) getIntent().getSerializableExtra("basMaterielData");
        wareHouse = (TMS_CarLoad_Warehouse)getIntent().getSerializableExtra("wareHouse");
        // Copies references before any network call, so later clearing of scrqList in confirmData
        // does not empty this list.
        for (MaterBatchno m : basMaterielData.scrqList)
        {
            psglBatchDataListAll.add(m);
        }
        proSum = basMaterielData.getQtyByLocBuy();
        recyclerView=(RecyclerView) findViewById(R.id.recyclerView);
        adapter = new RecyclerViewContentAdapter(this);
        RecyclerLinearLayoutManager  myLinearLayoutManager = new RecyclerLinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(myLinearLayoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
        // Only the Jian and Jia callbacks do anything, and they just redraw the row; row quantity
        // changes are handled by the listeners set in onBindViewHolder.
        adapter.setOnItemClickListener(new OnItemClickContentListener() {
            @Override
            public void onItemClick(RecyclerViewContentAdapter.ContentViewHolder holder) {

            }
            @Override
            public void onItemJianClick(RecyclerViewContentAdapter.ContentViewHolder holder) {
                final int position = holder.getAdapterPosition();
                if (position == -1) {
                    return;
                }
                adapter.notifyItemChanged(position);
            }
            @Override
            public void onItemJiaClick(RecyclerViewContentAdapter.ContentViewHolder holder) {
                final int position = holder.getAdapterPosition();
                if (position == -1) {
                    return;
                }
                adapter.notifyItemChanged(position);
            }
            @Override
            public void onItemLongClick(RecyclerViewContentAdapter.ContentViewHolder holder) {
            }
        });
        // The stock list is still empty here, so the list shows no rows until initData's response
        // arrives.
        freshData();

        ImageView ivMaterIcon = (ImageView) findViewById(R.id.ivMaterIcon);
        TextView tvMaterName = (TextView) findViewById(R.id.tvMaterName);
        TextView tvMaterCode = (TextView) findViewById(R.id.tvMaterCode);
        TextView tvMaterNum = (TextView) findViewById(R.id.tvMaterNum);
        TextView tvMaterGg = (TextView) findViewById(R.id.tvMaterGg);
        TextView tvUnitLabel = (TextView) findViewById(R.id.tvUnitLabel);

        BasMaterielData goods = basMaterielData;
        DMSImg.create().loadImage(this,ivMaterIcon, R.drawable.goods, DMSImg.getImgUrlPath(),goods.ThumbnailMaterPhotoURL);
        tvMaterName.setText(StrUtil.nullToStr(goods.MaterName));
        tvMaterCode.setText("编号:"+StrUtil.nullToStr(goods.MaterCode));
        tvMaterGg.setText("规格: 1x" + StrUtil.formatDoubleStr(goods.ConFactor,"0"));
        tvUnitLabel.setText(StrUtil.nullToStr(goods.isSmall==1?goods.SmallestUnitName:goods.BasicUnitName));
        tvMaterNum.setText("x"+StrUtil.nullToInt(goods.loc_buy));
        tvBottomTip = (TextView) findViewById(R.id.tvBottomTip);
        // Runs before stock is loaded, so the first tip reflects zero selected, e.g. only the full
        // required amount as still to choose.
        refBottomBar();
        initData();

        //确定
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmData();
            }
        });
    }

    /**
     * Posts a stock query for this material, warehouse and user, and fills the list on success.
     * Three failure paths each show a toast and leave the list unchanged: transport failure
     * (isResult), the isResult2 check and a false result in the parsed response.
     */
    public void initData( )
    {
        final String MaterID = basMaterielData.MaterID;
        String WarehouseID = wareHouse.WarehouseID;
        basMaterielData.getQtyByLocBuy();
        String url = DMSGlobalService.getAPIPageDownload(activity);
        BaseReqModel baseModel = DMSGlobalService.createLoginBaseReqModel(
                new TableModel("SFA_SyncDown_Mater_batchno_Stock")
                        .addParams("MaterID",MaterID)
                        .addParams("WarehouseID",WarehouseID)
                        .addParams("UserID", TrSetData.USER_ID)
        );
        String jsonStr= new GsonBuilder().create().toJson(baseModel);
        Log.i("ok","body:"+jsonStr);
        DMSAsynTask task = DMSAsynTask.create(activity);
        task.setShow(true);
        task.addLoginComm().setParameter(url).setParameterBody(jsonStr).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void processing(DataResult data) {
                if (data.isResult()){
                    // The JSON is parsed into data in place, which is why getDatas is cast to the
                    // same BaseResModel type on the next line.
                    DMSGlobalService.jsonToObj(data, new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType());
                    BaseResModel<BaseModel> baseRes = (BaseResModel<BaseModel>) data.getDatas();
                    if (!data.isResult2()){
                        DialogUtil.showToast( data.getInfo());
                        return;
                    }
                    if (baseRes.isResult()) {
                        BaseModel list = baseRes.getData();
                        List<MaterBatchnoStock> SFA_SyncDown_Mater_batchno_Stock = list.SFA_SyncDown_Mater_batchno_Stock;
                        // formatData appends to psglBatchDataList, so each call adds rows rather
                        // than replacing them.
                        formatData(SFA_SyncDown_Mater_batchno_Stock);
                        freshData();
                        refBottomBar();
                    } else {
                        DialogUtil.showToast( baseRes.getErrorMsg());
                        return;
                    }
                }else {
                    DialogUtil.showToast( data.getInfo());
                }
            }

            @Override
            public void doInBackground(DataResult data) {

            }
        }).execute("");
    }

    /**
     * Builds one row per stock record, with loc_stock taken from SmallQTY. Any earlier pick with
     * the same batchno and ExpiringDate (each passed through nullToStr) is marked selected and its
     * three quantity fields are copied over. Earlier picks with no matching stock record get no
     * row, so confirming drops them.
     */
    private void formatData(List<MaterBatchnoStock> list){
        for (MaterBatchnoStock m :list)
        {
            MaterBatchno s = new MaterBatchno();
            s.MaterID = m.MaterID;
            s.batchno = m.batchno;
            s.ExpiringDate = m.ExpiringDate;
            s.ConFactor = m.ConFactor;
            s.BasicUnitName = m.BasicUnitName;
            s.SmallUnitName = m.SmallUnitName;
            s.loc_stock = m.SmallQTY;
            psglBatchDataList.add(s);

            // Scans every earlier pick without breaking, so if two earlier picks match the same
            // stock row, the later one's quantities win.
            for (MaterBatchno m2 : psglBatchDataListAll)
            {
                if (StrUtil.nullToStr(s.batchno).equals(StrUtil.nullToStr(m2.batchno))
                        && StrUtil.nullToStr(s.ExpiringDate).equals( StrUtil.nullToStr(m2.ExpiringDate))){
                    s.isSelect =1;
                    s.loc_buy = m2.loc_buy;
                    s.loc_buy_basic = m2.loc_buy_basic;
                    s.loc_buy_small = m2.loc_buy_small;
                }
            }
        }
    }

    //生产日期数量计算, isSet: true 为累加, false 为设定
    public void refMaterielBuyNum( MaterBatchno m ,int loc_buy_basic,int loc_buy_small , boolean isSet ){
        // isCut is decided from the raw deltas before they are added to the current counts below.
        boolean isCut = isSet && loc_buy_basic + loc_buy_small < 0;
        if (isSet) {
            loc_buy_basic = StrUtil.nullToInt(m.loc_buy_basic) + loc_buy_basic;
            loc_buy_small = StrUtil.nullToInt(m.loc_buy_small) + loc_buy_small;
        }

        if (!isCut && (int) (loc_buy_basic * m.ConFactor) + loc_buy_small  > m.loc_stock )
        {
            Toast.makeText(this, "已达最大值", Toast.LENGTH_LONG).show();
            // A rejected edit leaves the model unchanged, and redrawing every row puts the old
            // counts back into the stepper fields.
            adapter.notifyDataSetChanged();
            return;
        }

        m.loc_buy_basic = loc_buy_basic;
        m.loc_buy_small = loc_buy_small;
        // Negative counts, such as decrementing from zero or typing a negative value, pass the
        // stock check and are clamped to zero here. This happens before basicSmallToLocBuy, so
        // that call sees only non-negative counts.
        if(m.loc_buy_basic< 0)
            m.loc_buy_basic = 0;
        if (m.loc_buy_small< 0)
            m.loc_buy_small = 0;

        m.basicSmallToLocBuy();
    }

    private void refBottomBar( ){
        sumSels();
        String txt = getTipStrByNum();
        tvBottomTip.setText(txt);
    }

    //计算选择的个数
    private void sumSels(){
        // Unchecked rows keep their quantities but add nothing, so unchecking a row removes its
        // amount from the total without resetting its steppers.
        int sum =0;
        for (MaterBatchno p : psglBatchDataList)
        {
            if (p.isSelect ==1)
            {
                sum += p.loc_buy;
            }
        }
        proSelNum = sum;
    }

    //获取底部提示文字
    private String getTipStrByNum( ){
        // Builds up to two parts joined by a comma. Example: required 10, selected 4 gives the
        // selected text for 4 plus "需再选" for 6. Selected 12 gives the selected text plus "需减少" for
        // 2. Selected equal to required gives only the selected part, and zero of both gives an
        // empty string.
        String txt ="";
        if (proSelNum > 0)
        {
            txt = "已选"+basMaterielData.getMaterNumStrBySmall(proSelNum);
        }
        int sum = proSum - proSelNum;
        if (sum> 0){
            if (txt.length() > 0 )
                txt +=",";
            txt +="需再选"+ basMaterielData.getMaterNumStrBySmall(sum);
        }else if(sum < 0)
        {
            if (txt.length() > 0 )
                txt +=",";
            txt +="需减少"+ basMaterielData.getMaterNumStrBySmall(Math.abs(sum));
        }
        return txt;
    }

    //确定，批次输出
    private void confirmData( ){
        sumSels();
        // Recomputes the total first, then requires an exact match; any over- or under-selection
        // only shows the tip text with an adjustment request.
        if (proSelNum != proSum)
        {
            DialogUtil.showToast(getTipStrByNum()+",请调整数量");
            return;
        }
        basMaterielData. scrqList.clear();
        for ( int i = 0 ; i < psglBatchDataList.size();i ++) {
            MaterBatchno p = psglBatchDataList.get(i);
            // Rows that are checked but have loc_buy of zero are left out of the returned list.
            if (p.isSelect == 1 && p.loc_buy > 0) {
                basMaterielData. scrqList.add(p);
            }
        }
        Intent intent= new Intent();
        // The same material object, with its rebuilt scrqList, is returned to the caller under the
        // key it was received with.
        intent.putExtra("basMaterielData",basMaterielData);
        setResult(Activity.RESULT_OK,intent);
        finish();
    }

    private void freshData( ) {
        adapter.notifyDataSetChanged();
    }

    /**
     * 点击物料行事件处理
     */
    public interface OnItemClickContentListener {
        /**
         * Whole-row tap, as wired by setOnListtener.
         */
        void onItemClick(RecyclerViewContentAdapter.ContentViewHolder holder);
        /**
         * Decrement action on a row.
         */
        void onItemJianClick(RecyclerViewContentAdapter.ContentViewHolder holder);
        /**
         * Increment action on a row.
         */
        void onItemJiaClick(RecyclerViewContentAdapter.ContentViewHolder holder);
        /**
         * Long press on a row, also wired by setOnListtener.
         */
        void onItemLongClick(RecyclerViewContentAdapter.ContentViewHolder holder);
    }

    /**
     * Binds rows straight to psglBatchDataList and calls back into the activity's
     * refMaterielBuyNum and refBottomBar, so it is an inner class tied to this activity's state.
     */
    public class RecyclerViewContentAdapter extends RecyclerView.Adapter<RecyclerViewContentAdapter.ContentViewHolder> {
        private OnItemClickContentListener mOnRecyclerViewItemClickListener;
        private LayoutInflater mLayoutInflater;

        public void setOnItemClickListener(OnItemClickContentListener listener) {
            mOnRecyclerViewItemClickListener = listener;
        }
        public RecyclerViewContentAdapter(Context context) {
            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mLayoutInflater.inflate(R.layout.cxqrzc_select_item, parent, false);
            ContentViewHolder contentViewHolder = new ContentViewHolder(view);
            return contentViewHolder;
        }

        @Override
        public void onBindViewHolder(final ContentViewHolder holder, final int position) {
            // Each bind creates new listeners that capture this row's MaterBatchno and the
            // position it was bound at.
            final MaterBatchno obj = psglBatchDataList.get(position);
            if (obj.isSelect ==1){
                holder.ivCheck.setImageResource(R.drawable.check_slect_zhong);
            }else {
                holder.ivCheck.setImageResource(R.drawable.check_slect_gray);
            }
            holder.ivCheck.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    // Toggles selection only. The row's quantities stay as they are, and the
                    // change affects the total only through sumSels in refBottomBar.
                    if (obj.isSelect ==0){
                        obj.isSelect = 1;
                    }else {
                        obj.isSelect = 0;
                    }
                    adapter.notifyDataSetChanged();
                    refBottomBar();
                }
            });
            holder.tvStartDate.setText(StrUtil.nullToStr(CommServiceUtil.batchnoFormat( showBatchYMD,obj.batchno)));
            holder.tvStockNum.setText(StrUtil.nullToStr( obj.getMaterNumStrBySmall( StrUtil.nullToDouble(obj.loc_stock).intValue() )));

            holder.etBasicUnit.setCustAddVisibility(8,8);
            holder.etBasicUnit.setEditText(StrUtil.nullToInt(obj.loc_buy_basic));
            holder.etBasicUnit.setCanEdit(true);
            holder.etBasicUnit.setEditAction();
            // A typed basic count replaces the stored one (isSet false), keeping the stored
            // smallest count. The row is not redrawn unless refMaterielBuyNum rejects the value.
            holder.etBasicUnit.setOnTextChange(new ShopPlusView.OnTextChange() {
                @Override
                public void editChange(int count) {
                    refMaterielBuyNum( obj, count ,obj.loc_buy_small ,false);
                    refBottomBar();
                }
            });

            holder.etBasicUnit.setOnCutAddAction(new ShopPlusView.OnCutAddAction() {
                @Override
                public void cutAction() {
                    // A step of one basic unit. It goes through the same clamping at zero; only
                    // increases are checked against stock.
                    refMaterielBuyNum( obj, -1 ,0 ,true);
                    adapter.notifyItemChanged(position);
                    refBottomBar();
                }

                @Override
                public void addAction() {
                    // A step of one basic unit up, subject to the stock check in
                    // refMaterielBuyNum.
                    refMaterielBuyNum( obj, 1 ,0 ,true);
                    adapter.notifyItemChanged(position);
                    refBottomBar();
                }
            });
            // With a factor of 1 the stock formula makes one basic unit equal one smallest unit,
            // so the smallest-unit stepper is hidden.
            if (obj.ConFactor == 1 ){
                holder.llSmallestUnit.setVisibility(View.GONE);
            }else {
                holder.llSmallestUnit.setVisibility(View.VISIBLE);
            }

            holder.etSmallestUnit.setCustAddVisibility(8,8);
            holder.etSmallestUnit.setEditText(StrUtil.nullToInt(obj.loc_buy_small));
            holder.etSmallestUnit.setCanEdit(true);
            holder.etSmallestUnit.setEditAction();
            // A typed smallest count replaces the stored one, keeping the stored basic count, and
            // is checked against stock like any other absolute set.
            holder.etSmallestUnit.setOnTextChange(new ShopPlusView.OnTextChange() {
                @Override
                public void editChange(int count) {
                    refMaterielBuyNum( obj, obj.loc_buy_basic ,count ,false);
                    refBottomBar();
                }
            });

            holder.etSmallestUnit.setOnCutAddAction(new ShopPlusView.OnCutAddAction() {
                @Override
                public void cutAction() {
                    // A step of one smallest unit down, which skips the stock check and is
                    // clamped at zero.
                    refMaterielBuyNum( obj, 0,-1 ,true);
                    adapter.notifyItemChanged(position);
                    refBottomBar();
                }

                @Override
                public void addAction() {
                    // A step of one smallest unit up, checked against stock. Here the bottom bar
                    // is refreshed before the row is redrawn, unlike the other steppers, but both
                    // read the same model.
                    refMaterielBuyNum( obj, 0,1 ,true);
                    refBottomBar();
                    adapter.notifyItemChanged(position);
                }
            });

        }

        /**
         * Wires whole-row tap and long press to the listener from setOnItemClickListener. Nothing
         * is attached when no listener has been set, and a long press is always reported as
         * consumed.
         */
        protected void setOnListtener(final ContentViewHolder holder) {
            if (mOnRecyclerViewItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnRecyclerViewItemClickListener.onItemClick(holder);
                    }

                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        mOnRecyclerViewItemClickListener.onItemLongClick(holder);
                        return true;
                    }
                });
            }

        }

        @Override
        public int getItemCount() {
            // Rows come only from the stock response, not from the earlier picks in
            // psglBatchDataListAll.
            return  psglBatchDataList.size();
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        /**
         * Caches the row's views once per inflated item, so onBindViewHolder only updates contents
         * and listeners.
         */
        public class ContentViewHolder extends RecyclerView.ViewHolder {

            private ImageView ivCheck;
            private TextView tvStartDate;
            private TextView tvStockNum;
            private ShopPlusView etBasicUnit;
            private TextView tvBasicUnitName;
            private LinearLayout llSmallestUnit;
            private ShopPlusView etSmallestUnit;
            private TextView tvSmallestUnitName;

            public ContentViewHolder(View itemView) {
                super(itemView);

                ivCheck = (ImageView) itemView.findViewById(R.id.ivCheck);
                tvStartDate = (TextView) itemView.findViewById(R.id.tvStartDate);
                tvStockNum = (TextView) itemView.findViewById(R.id.tvStockNum);
                etBasicUnit = (ShopPlusView) itemView.findViewById(R.id.etBasicUnit);
                tvBasicUnitName = (TextView) itemView.findViewById(R.id.tvBasicUnitName);
                llSmallestUnit = (LinearLayout) itemView.findViewById(R.id.llSmallestUnit);
                etSmallestUnit = (ShopPlusView) itemView.findViewById(R.id.etSmallestUnit);
                tvSmallestUnitName = (TextView) itemView.findViewById(R.id.tvSmallestUnitName);


            }

        }


    }


}
