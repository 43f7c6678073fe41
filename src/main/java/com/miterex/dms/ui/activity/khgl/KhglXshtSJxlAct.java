/*
 * Shows the actual sales for one sales agreement, which arrives as the Intent extra
 * "custSalesArgment". initView fills the header from that agreement, attaches an adapter to the
 * still-empty showDatas list, then calls initData. initData requests the agreement's detail rows
 * by SalesAgreementId and, in its callback, appends them to showDatas and switches between the
 * list and the empty view. Each row shows a period's target and actual quantity above a block of
 * per-material rows. Whether that block is folded is kept on the row object (isHideSub), so the
 * state survives view recycling.
 */
package com.miterex.dms.ui.activity.khgl;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.CustSalesArgment;
import com.miterex.dms.model.SalesArgmentSalesDeatil;
import com.miterex.dms.model.SalesArgmentSalesDeatilModel;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.widget.RecyclerLinearLayoutManager;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 客户管理-销售合同-实际销量
 */
public class KhglXshtSJxlAct extends HzBaseActivity {

    private int mPageIndex;
    private MyPlanOrderAdapter mAdapter;
    private RecyclerView recyclerView;
    private View emptyView;

    /**
     * Agreement read from the launching Intent; the header, the request parameter and the
     * ViewHolder constructor all read it.
     */
    private CustSalesArgment curCustSalesArgment;

    /**
     * Response model from the last successful load; its Table rows are copied into showDatas.
     */
    private SalesArgmentSalesDeatilModel mDataModel;

    @Override
    public int getLayoutId() {
        return R.layout.khgl_xsht_sjxl;
    }

    /**
     * The adapter holds this same list instance as mDatas, so rows appended here by the callback
     * appear after notifyDataSetChanged without handing the adapter a new list.
     */
    private List<SalesArgmentSalesDeatil> showDatas = new ArrayList<>();

    @Override
    public void initView() {
        setBtnBack();
        TextView txtTop = findViewById(R.id.txtTop);
        txtTop.setText("实际销量");

        Intent intent = getIntent();
        // There is no null check: if the extra is missing, the header lines below throw when they
        // read its fields.
        curCustSalesArgment = (CustSalesArgment) intent.getSerializableExtra("custSalesArgment");

        TextView tvFbookName= findViewById(R.id.tvFbookName);
        tvFbookName.setText(StrUtil.nullToStr(curCustSalesArgment.FbookName));

        TextView tvOrderbgnDate= findViewById(R.id.tvOrderbgnDate);
        tvOrderbgnDate.setText(StrUtil.nullToStr(curCustSalesArgment.OrderbgnDate)+"至"+ StrUtil.nullToStr(curCustSalesArgment.OrderendDate));

        TextView tvSalesAgreementType= findViewById(R.id.tvSalesAgreementType);
        tvSalesAgreementType.setText(StrUtil.nullToStr(curCustSalesArgment.SalesAgreementTypeName));

        TextView tvTotalQty= findViewById(R.id.tvTotalQty);
        // The target total uses num2thousand and the completed total uses num2thousand00, matching
        // the per-row target and actual cells in the adapter.
        tvTotalQty.setText( StrUtil.num2thousand(curCustSalesArgment.TotalQty+"")+"件");

        TextView tvCompleteTotalQty= findViewById(R.id.tvCompleteTotalQty);
        tvCompleteTotalQty.setText(StrUtil.num2thousand00(curCustSalesArgment.CompleteTotalQty+"")+"件");
        // Only a completed quantity above zero gets the highlight colour; zero or a negative value
        // is shown in black.
        if(curCustSalesArgment.CompleteTotalQty>0){
            tvCompleteTotalQty.setTextColor(getResources().getColor(R.color.khgl_xsht_wcxl));//完成销量
        }else{
            tvCompleteTotalQty.setTextColor(getResources().getColor(R.color.black));
        }


        ImageView ivDgState = findViewById(R.id.ivDgState);
        int dgStatus = curCustSalesArgment.Status;//订货单状态 1保存待提交 2审核 3部分发运 4全部发运 9已作废
        // A status outside 1, 2, 3, 4 and 9 leaves the image as the layout defines it.
        if( dgStatus == 1 ){
            ivDgState.setImageResource(R.drawable.icon_state_save);//待提交
        }else if( dgStatus == 2 ){
            ivDgState.setImageResource(R.drawable.icon_state_audit);//审核
        }else if( dgStatus == 3 ){
            ivDgState.setImageResource(R.drawable.icon_state_bfsd);//部分发运
        }else if( dgStatus == 4 ){
            ivDgState.setImageResource(R.drawable.icon_state_qbsd);//全部发运
        }else if( dgStatus == 9 ){
            ivDgState.setImageResource(R.drawable.icon_state_zz);//已作废
        }

        mPageIndex = 1;
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        // The local variable shadows the field, so it is also stored in the field for the callback
        // to toggle later.
        this.recyclerView = recyclerView;
        recyclerView.setLayoutManager(new RecyclerLinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        recyclerView.setNestedScrollingEnabled(true);

        emptyView = findViewById(R.id.emptyView);
        // The adapter is created while showDatas is still empty, so the list stays blank until the
        // callback appends rows.
        mAdapter = new MyPlanOrderAdapter(showDatas);
        recyclerView.setAdapter(mAdapter);

        // Passing true hands isShow to DMSAsynTask.setShow for this first load.
        initData(true);
    }

    private void initData(boolean isShow){
        String URL = DMSGlobalService.getAPIDownLoadReport(activity);
        // The same table name reappears in the callback as the BaseModel field the rows are read
        // from, so the two must stay in step.
        TableModel tableModel1 = new TableModel("SyncDown_SFA_SalesArgment_Sales_Deatil");
        tableModel1.addParams("SalesAgreementId",curCustSalesArgment.SalesAgreementId);

        BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{tableModel1});
        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(baseReqModel);
        Log.i("ok", "body:"+body);
        DMSAsynTask dmsAsynTask =  DMSAsynTask.create(activity);
        dmsAsynTask.setShow(isShow);
        dmsAsynTask.addLoginComm().setParameter(URL).setParameterBody(body).setCallback(
                new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult dataResult) {
                        if (dataResult.isResult()) {
                            Type type = new TypeToken<BaseResModel<BaseModel>>() {}.getType();
                            // jsonToObj turns the raw response into a BaseResModel stored on
                            // dataResult, and the result flag is read again below after this
                            // conversion.
                            DMSGlobalService.jsonToObj(dataResult, type);
                            BaseResModel baseResModel = (BaseResModel) dataResult.getDatas();
                            if(!dataResult.isResult()){
                                DialogUtil.showToast(dataResult.getInfo());
                            }else {
                                if (baseResModel.isResult()) {
                                    mDataModel=((BaseModel)baseResModel.getData()).SyncDown_SFA_SalesArgment_Sales_Deatil;
                                    mDataModel.init();

                                    // Rows are appended without clearing, so a second initData
                                    // call would list every row twice.
                                    showDatas.addAll(mDataModel.Table);

                                    // showDatas is never null here, so only its size decides: no
                                    // rows shows the empty view and hides the list.
                                    if(showDatas!=null && showDatas.size()>0){
                                        emptyView.setVisibility(View.GONE);
                                        recyclerView.setVisibility(View.VISIBLE);
                                        mAdapter.notifyDataSetChanged();
                                    }else{
                                        emptyView.setVisibility(View.VISIBLE);
                                        recyclerView.setVisibility(View.GONE);
                                    }
                                } else {
                                    DialogUtil.showToast(baseResModel.getErrorMsg());
                                }
                            }
                        } else {
                            DialogUtil.showToast(dataResult.getInfo());
                        }
                    }

                    @Override
                    public void doInBackground(DataResult dataResult) {

                    }
                }).execute("");
    }

    private class MyPlanOrderAdapter extends RecyclerView.Adapter<MyPlanOrderAdapter.ViewHolder> {

        private List<SalesArgmentSalesDeatil> mDatas;


        public MyPlanOrderAdapter(List<SalesArgmentSalesDeatil> mDatas) {
            this.mDatas = mDatas;
        }


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            //从父级的上下文中获取专供LayoutInflater使用的LayoutInflater对象
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cust_xsht_sjxl_item, parent, false);
            //创建并返回ViewHolder实例
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {

            // Declared final so the click listener below can flip isHideSub on this exact row
            // object.
            final SalesArgmentSalesDeatil obj = mDatas.get(position);

            //月份
            String dateMonth = DateUtil.getDateStr(obj.StartDate,"yyyy-MM-dd","yyyy年MM月");
            // StartDate is parsed as yyyy-MM-dd and shown as year and month in the yyyy年MM月
            // pattern.
            holder.tvYear.setText(dateMonth);
            //目标
            holder.tvMbNum.setText(StrUtil.num2thousand(obj.TotalQty+""));
            //实际
            holder.tvSjNum.setText(StrUtil.num2thousand00(obj.SaleQTY+""));
            // A recycled holder still contains the material rows from its previous item, so they
            // are removed before rebuilding; without this, rows would pile up.
            holder.llSjxl.removeAllViews();
            // The fold label is hidden on every bind, so only the arrow image is visible even
            // though its text is updated below.
            holder.tvHidenSubUdTxt.setVisibility(View.GONE);
            //实际销量
            if(obj.isHideSub){//折叠的
                holder.llSjxl.setVisibility(View.GONE);
                //收起   put_away 展开  unfold
                holder.tvHidenSubUdTxt.setText("展开");
                holder.ivHidenSubUdImg.setImageResource(R.drawable.unfold);
            }else{
                holder.llSjxl.setVisibility(View.VISIBLE);
                //收起   put_away 展开  unfold
                holder.tvHidenSubUdTxt.setText("收起");
                holder.ivHidenSubUdImg.setImageResource(R.drawable.put_away);
            }

            //折叠收起点击事件
            holder.llHidenSubUd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //取反
                    obj.isHideSub = !obj.isHideSub;
                    // getAdapterPosition is used instead of the bound position because the row may
                    // have moved since binding; only this row is rebound and re-reads isHideSub.
                    notifyItemChanged( holder.getAdapterPosition());
                }
            });

            // pos starts counting at 1, so the first, third and later odd material rows get
            // sjxl_row_color and the even ones white.
            int pos = 0;
            for (SalesArgmentSalesDeatil orderDeatil : obj.loc_maters) {
                //取得布局文件
                View view = View.inflate(KhglXshtSJxlAct.this, R.layout.cust_xsht_sjxl_item_sub, null);
                pos++;
                if((pos)%2==0){
                    view.setBackgroundColor(getResources().getColor(R.color.white));
                }else{
                    view.setBackgroundColor(getResources().getColor(R.color.sjxl_row_color));
                }
                //view设置数据
                TextView tvColContent1 = view.findViewById(R.id.tvColContent1);
                tvColContent1.setText(orderDeatil.MaterName);
                TextView tvColContent2 = view.findViewById(R.id.tvColContent2);
                tvColContent2.setText(StrUtil.num2thousand00(orderDeatil.SaleQTY+""));
                TextView tvColContent3 = view.findViewById(R.id.tvColContent3);
                tvColContent3.setText(orderDeatil.MaterCode);

                holder.llSjxl.addView(view);
            }


        }

        @Override
        public int getItemCount() {
            return mDatas.size();
        }


        public  class ViewHolder extends RecyclerView.ViewHolder {

            public TextView tvYear, tvMbNum, tvSjNum;
            public LinearLayout llSjxl;
            public LinearLayout llHidenSubUd;
            public TextView tvHidenSubUdTxt;
            public ImageView ivHidenSubUdImg;


            public ViewHolder(View view) {
                super(view);
                tvYear = view.findViewById(R.id.tvYear);
                tvMbNum = view.findViewById(R.id.tvMbNum);
                tvSjNum = view.findViewById(R.id.tvSjNum);
                llSjxl = view.findViewById(R.id.llSjxl);
                llHidenSubUd = view.findViewById(R.id.llHidenSubUd);

                tvHidenSubUdTxt = view.findViewById(R.id.tvHidenSubUdTxt);
                ivHidenSubUdImg = view.findViewById(R.id.ivHidenSubUdImg);

                // Annual agreements (type 1) hide the period and target cells with INVISIBLE
                // rather than GONE, so the row keeps its column spacing.
                if( curCustSalesArgment.SalesAgreementType==1){//年
                    tvYear.setVisibility(View.INVISIBLE);
                    tvMbNum.setVisibility(View.INVISIBLE);
                    View tvMbNumTitle =  view.findViewById(R.id.tvMbNumTitle);
                    tvMbNumTitle.setVisibility(View.INVISIBLE);
                }
            }
        }

    }
}
