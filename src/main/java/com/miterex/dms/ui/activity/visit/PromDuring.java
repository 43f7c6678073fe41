/*
 * Shows the period promotion rows that the server returns for one customer. The user checks rows
 * and sets how many of each to take, and on confirm the checked rows become goods lines that go to
 * SjddgwcMainAct together with the goods passed in through the arguments. initData posts the
 * request; its callback fills list, preloads each row's quantity to its remaining cap, puts every
 * row into mBuyData and binds PromRecycleAdapter. Plus, minus, the check mark and the quantity
 * field change the shared list objects and mBuyData, then freshBarPrice recomputes the total. When
 * the next screen returns OK or 99, this fragment closes with 99.
 */
package com.miterex.dms.ui.activity.visit;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
import com.miterex.dms.model.PromDuringModel;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.ui.widget.RecyclerLinearLayoutManager;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.StrUtil;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

/**
 * 促销活动（期间订单）
 * 赠品促销
 */
public class PromDuring extends BaseFragment {

    /**
     * Lists the period promotion rows for CustomerID and lets the user pick quantities. On
     * confirm, the picked rows join the goods passed in through the arguments and go to
     * SjddgwcMainAct. Throughout, isSelect 0 means checked and any other value means unchecked.
     * mBuyData is keyed by MaterID, promotionid and detailid joined with a separator (see buyKey).
     */
    private View root;
    /**
     * Goods from the "datas" argument; may be null, and is merged into the confirmed order after
     * addData.
     */
    private HashMap<String, BasMaterielData> mDatas;
    /**
     * Goods from the "addData" argument; may be null, and is merged first, so mDatas entries with
     * the same key replace these.
     */
    private HashMap<String, BasMaterielData> addData;
    private String CustomerID;
    private RecyclerView recyclerView;
    private TextView tvAllPrice;
    private TextView tvSure,tvHj;
    private LinearLayout llBottom;
    private PromRecycleAdapter adapter;
    /**
     * Rows from the server. The adapter holds this same list, so an adapter position indexes it
     * directly, and changes to a model show on the next bind.
     */
    private List<PromDuringModel> list;
    /**
     * True only when the IsShowPrice config value is exactly "1"; it decides whether unit prices
     * and the total are shown.
     */
    private boolean IsShowPrice;
    private View emptyView;

    //保存购买的记录
    private HashMap<String,PromDuringModel> mBuyData=new HashMap<>();

    public PromDuring() {
        // The page name is the runtime simple class name, so a subclass reports its own name.
        setPageName(getClass().getSimpleName());
    }

    /**
     * Reuses the cached root view when one exists. Reads the arguments, wires the confirm button
     * and starts loading the rows.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (root == null) {
            root = View.inflate(manageActivity, R.layout.prom_during_main, null);
        } else {
            // A cached root can still be attached to its previous container; Android will not
            // attach a view that already has a parent, so it is detached first.
            ViewGroup p = (ViewGroup) root.getParent();
            if (p != null)
                p.removeView(root);
        }
        // Registering a listener makes root clickable, so taps on its empty areas stop at root
        // instead of reaching views beneath it.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        setBtnBack(root);
        // Unchecked casts of serialized maps; either argument may be absent, and the confirm
        // handler checks both for null.
        mDatas = (HashMap<String, BasMaterielData>) getArguments().getSerializable("datas");
        addData = (HashMap<String, BasMaterielData>) getArguments().getSerializable("addData");
        CustomerID = getArguments().getString("CustomerID");
        IsShowPrice="1".equals(ConfigData.getConfigValue("IsShowPrice"));

        TextView txtTop = (TextView) root.findViewById(R.id.txtTop);
        txtTop.setText(R.string.title_prom_during);

        initView();
        initData();

        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Order lines keyed by MaterID, LineType and the two period ids joined with no
                // separator. A later put under the same key replaces an earlier one.
                HashMap<String, BasMaterielData> objs = new HashMap<String, BasMaterielData>();
                if (addData != null) {
                    for (BasMaterielData base : addData.values()) {
                        objs.put(base.MaterID + base.LineType+ StrUtil.nullToStr(base.periodpromotionid)+StrUtil.nullToStr(base.perioddetailid), base);
                    }
                }
                if (mDatas != null) {
                    for (BasMaterielData base : mDatas.values()) {
                        objs.put(base.MaterID + base.LineType+ StrUtil.nullToStr(base.periodpromotionid)+StrUtil.nullToStr(base.perioddetailid), base);
                    }
                }

                //点击确定后，说明选中的有期间订单的数据。需要把期间订单的商品加入
                if(mBuyData!=null&&mBuyData.size()>0){
                    DBUtil dbhelper = TrSetData.getDbUser();
                    //保存购买的商品

                    for(PromDuringModel promDuringModel:mBuyData.values()){

                        //选中的商品
                        if(promDuringModel.isSelect==0){
                            // A checked row becomes a full product record only if Bas_Materiel has
                            // its MaterID; with no matching row it is skipped without any message.
                            String sql = "select * from Bas_Materiel where MaterID=?";
                            Cursor cursor = dbhelper.getRawSql(sql, new String[]{StrUtil.nullToStr(promDuringModel.MaterID)});
                            if (cursor != null) {

                                if (cursor.getCount() > 0) {

                                    cursor.moveToFirst();
                                    BasMaterielData basMateriel = BasMaterielData.getData(cursor);
                                    // rebateunittype 1 gives isSmall 0 and any other value gives
                                    // isSmall 1, so a row with rebateunittype 2 is ordered with
                                    // isSmall 1.
                                    basMateriel.isSmall = promDuringModel.rebateunittype == 1 ? 0 : 1;
                                    basMateriel.yhPrice = promDuringModel.rebateprice;
                                    basMateriel.periodpromotionid=promDuringModel.promotionid;
                                    basMateriel.perioddetailid=promDuringModel.detailid;
                                    // Line type 12 marks these goods as period promotion lines. It
                                    // also enters the key, so they do not replace a normal line of
                                    // the same product unless that line also has type 12 and the
                                    // same ids.
                                    basMateriel.LineType = 12;
                                    // The chosen quantity travels as loc_buy, and the remaining
                                    // cap goes along as mUnfinishedrebateqty.
                                    basMateriel.loc_buy=promDuringModel.buyNum;
                                    basMateriel.mUnfinishedrebateqty=promDuringModel.unfinishedrebateqty;

                                    objs.put(promDuringModel.MaterID+ basMateriel.LineType+ promDuringModel.promotionid+promDuringModel.detailid, basMateriel);
                                }

                                // Closed inside the null check, after both the empty and the
                                // non-empty branch.
                                cursor.close();

                            }
                        }

                    }


                }

                // Stops with a toast only when neither argument map has goods and nothing was
                // added from the promotion rows.
                if ((mDatas == null || mDatas.size() == 0)
                        && (addData == null || addData.size() == 0)&& objs.size()==0) {
                    DialogUtil.showToast("请购买一种商品");
                    return;
                }

                Bundle bundle=new Bundle();
                bundle.putInt("txtTop",1);
                bundle.putString("CustomerID", CustomerID);
                // The customer id is sent under both "CustomerID" and "id".
                bundle.putString("id", CustomerID);
                bundle.putSerializable("CustoData", getArguments().getSerializable("CustoData"));
                bundle.putSerializable("customerData", getArguments().getSerializable("customerData"));
                bundle.putSerializable("objs", objs);

                bundle.putBoolean("isEditOrder", getArguments().getBoolean("isEditOrder"));
                // orderKey is passed on only when it is non-empty; otherwise the next screen gets
                // no orderKey at all.
                if (getArguments().getString("orderKey") != null
                        && getArguments().getString("orderKey").length() > 0) {
                    bundle.putString("orderKey",
                            getArguments().getString("orderKey"));

                }
                bundle.putString("VisitID",
                        getArguments().getString("VisitID"));
                bundle.putString("TaskID", getArguments().getString("TaskID"));
                bundle.putString("CustTypeID", getArguments().getString("CustTypeID"));

                bundle.putString("planOrderId", getArguments().getString("planOrderId"));

                bundle.putString("st", getArguments().getString("st"));

                Intent intent=new Intent(manageActivity,SjddgwcMainAct.class);
                intent.putExtras(bundle);
                // Request code 815 is not checked when the result comes back; onActivityResult
                // acts on the result code alone.
                startActivityForResult(intent,815);

            }
        });


        return root;
    }

    private void initView() {
        recyclerView= (RecyclerView) root.findViewById(R.id.recyclerView);
        // Rows are laid out vertically, top to bottom.
        recyclerView.setLayoutManager(new RecyclerLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        llBottom = (LinearLayout) root.findViewById(R.id.llBottom);
        emptyView=root.findViewById(R.id.empty);
        tvAllPrice= (TextView) root.findViewById(R.id.tvAllPrice);
        tvHj= (TextView) root.findViewById(R.id.tvHj);
        tvSure = (TextView)root.findViewById(R.id.tvSure);
    }

    /**
     * Asks the page download API for table Bas_sales_periodpromotion_detail filtered by
     * CustomerID, then builds the list, the adapter and its handlers in the callback. The request
     * runs asynchronously, so list, adapter and mBuyData stay empty until the callback runs.
     */
    private void initData() {
        final String url = DMSGlobalService.getAPIPageDownload(manageActivity);
        TableModel tableModel = new TableModel("Bas_sales_periodpromotion_detail")
                .addParams("CustomerID", CustomerID);
        TableModel[] tables = new TableModel[]{tableModel};
        BaseReqModel request = DMSGlobalService.createLoginBaseReqModel(tables);
        Gson gson = new GsonBuilder().create();
        String postBody = gson.toJson(request);
        DMSAsynTask.create(getActivity()).addLoginComm().
                setParameter(url).setParameterBody(postBody).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void doInBackground(DataResult dataResult) {

            }

            @Override
            public void processing(DataResult dataResult) {
                if (dataResult.isResult()) {
                    // Parses the response into dataResult. isResult is then checked again, so if
                    // it is false after parsing, the info text is shown and nothing is bound.
                    DMSGlobalService.jsonToObj(dataResult, new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType());
                    BaseResModel<BaseModel> result = (BaseResModel<BaseModel>) dataResult.getDatas();
                    if (!dataResult.isResult()) {
                        DialogUtil.showToast(dataResult.getInfo());
                        return;
                    }
                    if (result.isResult()) {

                        list = result.getData().getBas_sales_periodpromotion_detail();

                        // With no rows the empty view replaces the list, and the bottom bar keeps
                        // the visibility it has in the layout.
                        if (list == null || list.size() == 0) {

                            recyclerView.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        }else{

                            // Each row starts at its full remaining quantity and enters mBuyData.
                            // It counts toward the total and the order only if it arrived with
                            // isSelect 0. For example, a row with unfinishedrebateqty 4 starts at
                            // buyNum 4.
                            for(int i=0;i<list.size();i++){
                                PromDuringModel model = list.get(i);

                                    //这里buyNum充当参与促销数量
                                    model.buyNum=model.unfinishedrebateqty;

                                    //保存商品
                                    mBuyData.put(buyKey(model),model);

                            }

                            llBottom.setVisibility(View.VISIBLE);

                            if(IsShowPrice){
                                tvAllPrice.setVisibility(View.VISIBLE);
                                tvHj.setVisibility(View.VISIBLE);
                            }else{
                                tvAllPrice.setVisibility(View.GONE);
                                tvHj.setVisibility(View.GONE);
                            }

                            recyclerView.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                        }


                        // The adapter is created even when the list is empty.
                        adapter=new PromRecycleAdapter(list);
                        recyclerView.setAdapter(adapter);

                        adapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
                            @Override
                            public void onItemClick(PromRecycleAdapter.ContentViewHolder holder) {

                            }

                            @Override
                            public void onItemLongClick(PromRecycleAdapter.ContentViewHolder holder) {

                            }

                            @Override
                            public void onItemJiaClick(PromRecycleAdapter.ContentViewHolder holder) {
                                // The holder's current adapter position is used, not the one
                                // captured at bind time, so the right row is read after inserts or
                                // moves.
                                int position = holder.getAdapterPosition();

                                PromDuringModel model=list.get(position);

                                //点击加号
                                freshBuyNum(model,1,true);

                                freshBarPrice();

                                // Rebinding the row is what puts the new quantity into its
                                // EditText.
                                adapter.notifyItemChanged(position);
                            }

                            @Override
                            public void onItemJianClick(PromRecycleAdapter.ContentViewHolder holder) {
                                int position = holder.getAdapterPosition();

                                PromDuringModel model=list.get(position);

                                //点击减号
                                freshBuyNum(model,-1,true);

                                freshBarPrice();

                                adapter.notifyItemChanged(position);
                            }

                            @Override
                            public void onItemCheckedClick(PromRecycleAdapter.ContentViewHolder holder) {
                                int position = holder.getAdapterPosition();

                                PromDuringModel model=list.get(position);

                                if(model.isSelect==0){//当前是选中
                                    model.isSelect=1;
                                    // Unchecking removes the row from mBuyData while its buyNum
                                    // stays the same, so checking it again puts back the same
                                    // quantity.
                                    mBuyData.remove(buyKey(model));
                                }else{
                                    model.isSelect=0;
                                    mBuyData.put(buyKey(model),model);
                                }

                                freshBarPrice();

                                adapter.notifyItemChanged(position);

                            }
                        });

                        // Sets the starting total from the preloaded quantities of the checked
                        // rows.
                        freshBarPrice();

                    } else {
                        DialogUtil.showToast(result.getErrorMsg());
                    }
                } else {
                    DialogUtil.showToast(dataResult.getInfo());
                }
            }
        }).execute("");
    }

    /**
     * 刷新底部的金额
     */
    private void freshBarPrice() {

        // Sums buyNum times rebateprice over the checked entries; 3 at 2.5 plus 2 at 1.2 gives
        // 9.9, shown as ¥9.90.
        double allPrice=0;
        for(PromDuringModel promDuringModel:mBuyData.values()){
            //选中的商品
            if(promDuringModel.isSelect==0){
                allPrice+=promDuringModel.buyNum*promDuringModel.rebateprice;
            }
        }

        BigDecimal price= StrUtil.formatBigDecimal(allPrice,"0.00");

        tvAllPrice.setText("¥"+price);
    }


    /**
     * When isAdd is true, num is a step added to the current quantity (+1 or -1 from the buttons).
     * When it is false, num is the new absolute quantity typed in the field. Never goes above
     * unfinishedrebateqty on a step, and never below 0.
     */
    private void freshBuyNum(PromDuringModel promDuringModel,int num,boolean isAdd){


        //首先获取到商品
        PromDuringModel model=mBuyData.get(buyKey(promDuringModel));

        // A row that is no longer in mBuyData is edited in place, so plus on an unchecked or
        // zeroed row puts it back into the map.
        if(model==null){
            model=promDuringModel;
        }

        if(isAdd){
            if(num>0){//添加的时候
                    // The cap is enforced only for positive steps. With a cap of 5 and buyNum 5,
                    // plus shows the toast and changes nothing. Typed values are capped earlier by
                    // the field's watcher.
                    if(model.buyNum>=promDuringModel.unfinishedrebateqty){
                        DialogUtil.showToast(promDuringModel.MaterName+"\n期间促销最大赠送数量为"+promDuringModel.unfinishedrebateqty);
                        return;
                    }
            }

            model.buyNum=model.buyNum+num;

        }else{
            model.buyNum=num;
        }


        // Minus at 0 gives -1, which is reset to 0. A zero quantity takes the row out of mBuyData,
        // so it adds nothing to the total or the order.
        if (model.buyNum<=0){

            model.buyNum=0;

            //减少的时候
            mBuyData.remove(buyKey(promDuringModel));
        }else{
            // Any positive quantity puts the row back under its key. isSelect is left as it is, so
            // an unchecked row still stays out of the total.
            mBuyData.put(buyKey(promDuringModel),model);
        }


    }

    /**
     * Joins the three ids with "|", so MaterID M01, promotionid 7 and detailid 3 give M01|7|3. The
     * separator keeps, for example, ids 1 and 23 from colliding with 12 and 3.
     */
    private String buyKey(PromDuringModel model){
        return model.MaterID+"|"+model.promotionid+"|"+model.detailid;
    }


    /**
     * Binds each PromDuringModel to a row and forwards button taps to the fragment through
     * OnRecyclerViewItemClickListener; it keeps no selection state of its own.
     */
    private class PromRecycleAdapter extends RecyclerView.Adapter<PromRecycleAdapter.ContentViewHolder>{

        private List<PromDuringModel> mList;

        private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener;

        public void setOnItemClickListener(
                OnRecyclerViewItemClickListener listener) {
            this.mOnRecyclerViewItemClickListener = listener;
        }

        public PromRecycleAdapter(List<PromDuringModel> list){
            this.mList = list;
        }

        @Override
        public PromRecycleAdapter.ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(manageActivity,R.layout.prom_during_item,null);
            return new PromRecycleAdapter.ContentViewHolder(view);
        }


        public class ContentViewHolder extends RecyclerView.ViewHolder {
            public ImageView ivCheck;
            public TextView tvMaterName;
            public TextView tvMaterCode;
            public TextView tvPrice;
            public ImageView ivMaterPic;
            public TextView tvUnit;
            public TextView tvPromNum;
            public TextView tvPromUnit;

            //购买的数量以及加减
            public ImageView ivJian;
            /**
             * Shows buyNum; typing here sets the quantity through the TextWatcher made in
             * onBindViewHolder.
             */
            public EditText etBuyNum;
            public ImageView ivJia;

            public TextView tvRemark;
            public ImageView ivArrow;
            public View line;
            public LinearLayout llInfo;

            public ContentViewHolder(View root) {
                super(root);
                this.ivCheck = (ImageView) root.findViewById(R.id.ivCheck);
                this.ivMaterPic = (ImageView) root.findViewById(R.id.ivMaterIcon);
                this.tvMaterName= (TextView) root.findViewById(R.id.tvMaterName);
                this.tvMaterCode= (TextView) root.findViewById(R.id.tvMaterCode);
                this.tvPrice= (TextView) root.findViewById(R.id.tvMaterPrice);
                this.tvUnit = (TextView) root.findViewById(R.id.tvMaterUnit);
                this.tvPromNum= (TextView) root.findViewById(R.id.tvDgNum);
                this.tvPromUnit = (TextView) root.findViewById(R.id.tvDgUnit);
                this.ivJian = (ImageView) root.findViewById(R.id.item_menu_content_jian);
                this.etBuyNum= (EditText) root.findViewById(R.id.item_menu_content_number);
                this.ivJia = (ImageView)root.findViewById(R.id.item_menu_content_jia);
                this.tvRemark= (TextView) root.findViewById(R.id.tvRemark);
                this.ivArrow = (ImageView) root.findViewById(R.id.ivArrow);
                this.line = root.findViewById(R.id.line);
                this.llInfo= (LinearLayout) root.findViewById(R.id.llInfo);
            }
        }

        @Override
        public void onBindViewHolder(final ContentViewHolder holder, final int position) {

            final PromDuringModel model = mList.get(position);

            // Loads the thumbnail, using the goods drawable as the placeholder image.
            DMSImg.create().loadImage(manageActivity,holder.ivMaterPic, R.drawable.goods, DMSImg.getImgUrlPath(), model.ThumbnailMaterPhotoURL);

            holder.tvMaterName.setText(StrUtil.nullToStr(model.MaterName));
            holder.tvMaterCode.setText(StrUtil.nullToStr(model.MaterCode));

            if(IsShowPrice){
                holder.tvPrice.setVisibility(View.VISIBLE);
                BigDecimal price=StrUtil.formatBigDecimal(model.rebateprice,"0.00");
                holder.tvPrice.setText("¥"+price);
            }else{
                // INVISIBLE keeps the price's space in the row, so the layout does not shift when
                // prices are hidden.
                holder.tvPrice.setVisibility(View.INVISIBLE);
            }

            holder.tvUnit.setText(StrUtil.nullToStr(model.UnitName));
            // The remaining promotion quantity is shown as the row's limit, in the row's unit.
            holder.tvPromNum.setText(StrUtil.nullToStr(model.unfinishedrebateqty));
            holder.tvPromUnit.setText(StrUtil.nullToStr(model.UnitName));
            holder.tvRemark.setText(StrUtil.nullToStr(model.remark));

            holder.ivArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips whether the remark is expanded. The position captured at bind time is
                    // rebound, which matches the row as long as the list does not change order.
                    model.isOpen=!model.isOpen;
                    adapter.notifyItemChanged(position);
                }
            });

            // The remark area and its divider appear only when the remark has text.
            if(model.remark!=null&&model.remark.length()!=0){
                holder.line.setVisibility(View.VISIBLE);
                holder.llInfo.setVisibility(View.VISIBLE);
            }else{
                holder.line.setVisibility(View.GONE);
                holder.llInfo.setVisibility(View.GONE);
            }

            if(model.isOpen){
                holder.tvRemark.setSingleLine(false);
                holder.ivArrow.setImageResource(R.drawable.arrow_up1);
            }else{
                holder.tvRemark.setSingleLine(true);
                holder.tvRemark.setEllipsize(TextUtils.TruncateAt.END);
                holder.ivArrow.setImageResource(R.drawable.arrow_down1);
            }

            // Set before the focus listener is replaced. The watcher is attached only while the
            // field has focus, so text written here during an unfocused bind does not call
            // freshBuyNum.
            holder.etBuyNum.setText(StrUtil.nullToStr(model.buyNum));

            if(model.isSelect==0){//选中

                holder.ivCheck.setImageResource(R.drawable.check_slect_zhong);
            }else{

                holder.ivCheck.setImageResource(R.drawable.check_slect);

            }

            // Empty text is replaced with "0", which fires this watcher again and sets the
            // quantity to 0. With a cap of 5, typing 8 rewrites the text to "5" and shows a toast;
            // the repeated call with "5" then stores buyNum 5.
            final TextWatcher textWatcher= new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                    String curStr=s.toString();

                    if(curStr.length()==0){
                        holder.etBuyNum.setText("0");
                    }else{

                        if(StrUtil.nullToInt(curStr)>model.unfinishedrebateqty){
                            holder.etBuyNum.setText(""+model.unfinishedrebateqty);

                            DialogUtil.showToast(model.MaterName+"\n期间促销最大赠送数量为"+model.unfinishedrebateqty);
                            return;
                        }

                        freshBuyNum(model,StrUtil.nullToInt(curStr),false);
                        freshBarPrice();
                    }
                }
            };

            // The watcher lives only while the field has focus, so only typing by the user changes
            // the quantity.
            holder.etBuyNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if(hasFocus){
                        holder.etBuyNum.addTextChangedListener(textWatcher);
                    }else{
                        holder.etBuyNum.removeTextChangedListener(textWatcher);
                    }
                }
            });


            // Row handlers depend on the listener that is set when the row is bound.
            setOnListtener(holder);

        }

        /**
         * Does nothing when no listener is set, so rows bound before setOnItemClickListener get no
         * handlers until they are bound again.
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
                        // Returning true uses up the long press, so no click fires after it.
                        return true;
                    }
                });
                holder.ivJia.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnRecyclerViewItemClickListener.onItemJiaClick(holder);
                    }
                });
                holder.ivJian.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnRecyclerViewItemClickListener.onItemJianClick(holder);
                    }
                });

                holder.ivCheck.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnRecyclerViewItemClickListener.onItemCheckedClick(holder);
                    }
                });
            }
        }



        @Override
        public int getItemCount() {
            return mList.size();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK or the custom code 99 from the next screen closes this fragment and passes 99
        // back, so the result moves up the chain; any other result leaves it open.
        if(resultCode==Activity.RESULT_OK||resultCode==99){
            finishFragmentWhitReslut(99,null);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Callbacks from a row to the fragment, each given the holder so the handler can read its
     * current adapter position. The handler in initData acts only on plus, minus and the check
     * mark; it leaves the item and long click callbacks empty.
     */
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(PromRecycleAdapter.ContentViewHolder holder);

        void onItemLongClick(PromRecycleAdapter.ContentViewHolder holder);

        void onItemJiaClick(PromRecycleAdapter.ContentViewHolder holder);

        void onItemJianClick(PromRecycleAdapter.ContentViewHolder holder);

        void onItemCheckedClick(PromRecycleAdapter.ContentViewHolder holder);

    }
}
