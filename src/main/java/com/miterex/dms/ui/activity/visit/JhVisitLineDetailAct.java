/*
 * Lets the user create or edit a visit route: an ordered list of customers plus a route name and
 * remarks, which is then uploaded. When a route guid arrives in the intent, initData downloads the
 * existing lines into the shared datas list. Customers picked in SelectCustMain are merged into
 * the same list in onActivityResult, skipping any already present. The adapter renders datas
 * directly, and the delete icon and drag moves change it in place. commitData turns the list's
 * current order into one upload row per customer, and voice input appends recognized text to the
 * remarks field.
 */
package com.miterex.dms.ui.activity.visit;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.yuyinlibrary.VoiceInface;
import com.example.yuyinlibrary.VoiceListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.BaseUploadDataModel;
import com.miterex.dms.model.BaseUploadReqModel;
import com.miterex.dms.model.SFADailyRouteDetailLine;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.activity.bb.SelectCustMain;
import com.miterex.dms.ui.widget.OnRecyclerViewItemClickListener;
import com.miterex.dms.ui.widget.RecyclerLinearLayoutManager;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.BtnDBClickUtil;
import com.miterex.framework.util.StrUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Screen whose whole state is the datas list plus the route name and remarks fields; every UI
 * action either edits datas and refreshes the adapter, or reads datas to build the upload.
 */
public class JhVisitLineDetailAct extends HzBaseActivity {
    private RecyclerView recyclerView;
    private TextView tvRemarks;
    private MyRecyclerViewAdapter custAdapter;
    private LinearLayout llAddByList;
    private View empty;
    /**
     * Single list shared by the adapter, the drag callback, the picker result and the upload, so
     * its order is the route order; any change must be followed by an adapter notify or the rows
     * go stale.
     */
    private List<SFADailyRouteDetailLine> datas=new ArrayList<>();
    private TextView tvRouteName;
    /**
     * Null or empty means a new route, which picks the page title, skips the initial download and
     * makes commitData generate a fresh guid.
     */
    private String routeguid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        setBtnBack();
        Intent intent = getIntent();
        routeguid=intent.getStringExtra("routeguid");
        TextView tvTop = ((TextView) findViewById(R.id.txtTop));
        // The title depends only on whether a route guid was passed, not on whether the download
        // later finds lines.
        if(TextUtils.isEmpty(routeguid)) {
            tvTop.setText("新增线路");
        }else{
            tvTop.setText("编辑线路");
        }
        TextView tvEmpty = (TextView) findViewById(R.id.tvEmpty);
        tvRouteName = (TextView) findViewById(R.id.tvRouteName);
        tvRemarks = (TextView) findViewById(R.id.tvRemarks);
        llAddByList = (LinearLayout) findViewById(R.id.llAddByList);
        llAddByList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent2 = new Intent(JhVisitLineDetailAct.this, SelectCustMain.class);
                Bundle bundle = new Bundle();
                bundle.putString("keyHintStr", "客户名称/编号");
                bundle.putString("pageFromAct", "JhVisitDetailAct");
                intent2.putExtras(bundle);
                // Request code 927 is the one onActivityResult checks before reading the selected
                // customer map.
                startActivityForResult(intent2, 927);
            }
        });
        empty = findViewById(R.id.empty);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Vertical and not reversed, so adapter position 0 is the top row, matching index 0 of
        // datas and the first stop.
        recyclerView.setLayoutManager(new RecyclerLinearLayoutManager(activity, RecyclerLinearLayoutManager.VERTICAL, false));
        custAdapter = new MyRecyclerViewAdapter();
        recyclerView.setAdapter(custAdapter);
        //RecyclerView要实现拖拽排序只需要创建一个对象ItemTouchHelper
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new MyItemTouchHelperCallBack());
        // Drags are handled by MyItemTouchHelperCallBack, which reorders datas itself rather than
        // only moving the views.
        itemTouchHelper.attachToRecyclerView(recyclerView);
        findViewById(R.id.btnAudit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores a rapid second tap so the upload is not sent twice.
                if(BtnDBClickUtil.isFastDoubleClick()) return;
                commitData();
            }
        });
        // Existing lines are fetched only in edit mode; a new route starts with an empty list.
        if(!TextUtils.isEmpty(routeguid)){
            initData();
        }

        View ly = findViewById(R.id.ly);
        // Each recognized phrase is appended to the current remarks text rather than replacing it.
        new VoiceListener(this).init(ly, new VoiceInface() {
            @Override
            public void getValue(String str) {
                String remarkStr=tvRemarks.getText().toString()+str;
                // If the combined text ends with the full-stop character, that last character is
                // dropped, e.g. old text "abc" plus "de。" becomes "abcde".
                if (remarkStr != null && remarkStr.length()>0 && "。".equals(remarkStr.substring(remarkStr.length() - 1, remarkStr.length()))) {
                    tvRemarks.setText(remarkStr.substring(0, remarkStr.length() - 1));
                }else {
                    tvRemarks.setText(remarkStr);
                }
            }
        });
    }

    /**
     * Downloads the saved lines of the route named by routeguid and appends them to datas; it runs
     * asynchronously, so rows appear only once processing is called back.
     */
    private void initData() {
        String host_page = DMSGlobalService.getAPIPageDownload(activity);
        String sqlName="SFA_SyncUpload_Sfa_DailyRoute_DetailByguid";
        TableModel t = new TableModel(sqlName);
        t.addParams("routeguid",routeguid);
        // The single table request carries routeguid as its only parameter and is wrapped in the
        // login request model before being serialized with Gson.
        BaseReqModel req = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{t});
        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(req);
        Log.i("ok","body:"+body);
        DMSAsynTask.create(activity)
                .addLoginComm()
                .setParameter(host_page)
                .setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult dr) {
                        if (dr.isResult()) {
                            // Parses the raw response into a BaseResModel inside dr, so getDatas
                            // afterwards returns that parsed object for the cast below.
                            DMSGlobalService.jsonToObj(dr, new TypeToken<BaseResModel<BaseModel>>() {}.getType());
                            BaseResModel<BaseModel> res = (BaseResModel<BaseModel>) dr.getDatas();
                            if (!dr.isResult()) {
                                DialogUtil.showToast(dr.getInfo());
                            }else if(res.isResult()){
                                BaseModel tableDatas = res.getData();
                                // Lines come back under a field named after the same query name
                                // sent in the request.
                                List<SFADailyRouteDetailLine> oldHzList=tableDatas.SFA_SyncUpload_Sfa_DailyRoute_DetailByguid;
                                if(oldHzList!=null&&oldHzList.size()>0) {
                                    datas.addAll(oldHzList);
                                    // Name and remarks are copied from the first returned line,
                                    // since each line carries the route-level values as well; with
                                    // no lines both fields stay as they were.
                                    SFADailyRouteDetailLine m = datas.get(0);
                                    tvRouteName.setText(StrUtil.nullToStr(m.routename));
                                    tvRemarks.setText(StrUtil.nullToStr(m.remarks));
                                }
                                // The adapter is refreshed even when nothing was returned, so the
                                // empty list is still drawn.
                                refDailyRouteUIByTab();
                            }else{
                                DialogUtil.showToast(res.getErrorMsg());
                            }
                        } else {
                            DialogUtil.showToast(dr.getInfo());
                        }
                    }

                    @Override
                    public void doInBackground(DataResult dr) {

                    }
                }).execute("");
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results from the customer picker are handled; a cancelled picker changes nothing.
        if (requestCode == 927) {
            if (resultCode == RESULT_OK) {
                HashMap<String, CustomerData> retMapCust = (HashMap<String, CustomerData>) data
                        .getSerializableExtra("custList");
                // The picker returns a map keyed by string, and only its values are used, so the
                // order of added customers follows the map's iteration order.
                for(CustomerData m:retMapCust.values()) {
                    boolean flag = true;
                    for (int i = 0; i < datas.size(); i++) {
                        SFADailyRouteDetailLine mD = datas.get(i);
                        // Duplicates are detected by CustomerID against every existing line, so
                        // picking a customer already on the route leaves the list unchanged.
                        if (m.CustomerID.equals(mD.CustomerID)) {
                            flag = false;
                            break;
                        }
                    }
                    if (flag) {
                        SFADailyRouteDetailLine mD=new SFADailyRouteDetailLine();
                        mD.CustomerID=m.CustomerID;
                        mD.CustomerName=m.getName();
                        // New lines get a one-based sequence after the current size, e.g. with
                        // three lines present the next added customer gets sequence 4.
                        mD.sequence=datas.size()+1;
                        datas.add(mD);
                    }
                }

                refDailyRouteUIByTab();
            }
        }

    }
    /**
     * Full refresh, which also re-binds every row's position label.
     */
    private void refDailyRouteUIByTab() {
        custAdapter.notifyDataSetChanged();
    }
    /**
     * Binds datas row by row; the order number shown is the adapter position plus one, so it
     * always reflects the list's current order, not the stored sequence field.
     */
    private class MyRecyclerViewAdapter extends RecyclerView.Adapter<MyRecyclerViewAdapter.ViewHolder> {
        private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener;

        public void setOnItemClickListener(OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener) {
            this.mOnRecyclerViewItemClickListener = mOnRecyclerViewItemClickListener;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.jh_visit_detail_item, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            SFADailyRouteDetailLine m = datas.get(position);
            holder.tvCustName.setText(StrUtil.nullToStr(m.CustomerName));
            holder.tvProOrder.setText(StrUtil.nullToStr(position+1));
            // A fresh delete listener is set on each bind and reads the holder's adapter position
            // when tapped, so it removes the row currently at that spot even after drags.
            holder.ivRoutePlanDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    datas.remove(holder.getAdapterPosition());
                    // A full refresh is used after a delete so every following row's order number
                    // shifts down by one.
                    MyRecyclerViewAdapter.this.notifyDataSetChanged();
                }
            });
            setOnListtener(holder);
        }
        /**
         * Click and long-click handlers are attached only if a listener was set before the row is
         * bound; rows bound earlier keep no handler.
         */
        protected void setOnListtener(final RecyclerView.ViewHolder holder) {
            if (mOnRecyclerViewItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int layoutPosition = holder.getLayoutPosition();
                        mOnRecyclerViewItemClickListener.onItemClick(holder.itemView, layoutPosition);
                    }
                });

                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        int layoutPosition = holder.getLayoutPosition();
                        mOnRecyclerViewItemClickListener.onItemLongClick(holder.itemView, layoutPosition);
                        return true;
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView tvCustName,tvProOrder;
            public ImageView ivRoutePlanDel;

            public ViewHolder(View itemView) {
                super(itemView);
                tvCustName = (TextView) itemView.findViewById(R.id.tvCustName);
                tvProOrder = (TextView) itemView.findViewById(R.id.tvProOrder);
                ivRoutePlanDel = (ImageView) itemView.findViewById(R.id.ivRoutePlanDel);
            }
        }

    }

    /**
     * Enables drag in all four directions with swipe flags zero, so swipe gestures never start and
     * onSwiped has nothing to do.
     */
    class MyItemTouchHelperCallBack extends ItemTouchHelper.Callback {
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            return makeMovementFlags(dragFlags, 0);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
            boolean ret=false;
            //得到拖动ViewHolder的position，每个ViewHolder所包含的View在创建ViewHolder的时候就已经存在了，holder中不仅可以获取到view实例， 还有一些position等信息可以获取。其中有一个方法是holder.getAdapterPosition()，代表的是ViewHolder所持有的布局View在列表中的位置，就是说拖动的是第几项。
            int fromPosition = source.getAdapterPosition();
            //得到目标ViewHolder的position
            int toPosition = target.getAdapterPosition();
            // The adapter is cast to MyRecyclerViewAdapter, which only works because initView
            // installed that adapter on this RecyclerView.
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (adapter != null) {
                MyRecyclerViewAdapter myRecyclerViewAdapter=(MyRecyclerViewAdapter) adapter;
                try {
                    if (datas.size() > 0) {
                        // Moves the dragged item one step at a time with adjacent swaps so the
                        // rows in between shift by one, e.g. from 1 to 3 swaps (1,2) then (2,3),
                        // leaving the dragged item at index 3 and the old items 2 and 3 at 1 and
                        // 2.
                        if (fromPosition < toPosition) {
                            for (int i = fromPosition; i < toPosition; i++) {
                                SFADailyRouteDetailLine m=datas.get(i);
                                // Stamps a one-based sequence on the item at i just before it
                                // swaps; the upload does not read this field, as commitData uses
                                // list indexes instead.
                                m.sequence=i+1;
                                Collections.swap(datas, i, i + 1);
                            }
                        } else {
                            for (int i = fromPosition; i > toPosition; i--) {
                                SFADailyRouteDetailLine m=datas.get(i);
                                m.sequence=i+1;
                                Collections.swap(datas, i, i - 1);
                            }
                        }
                        // The move notify animates the row, and the two change notifies re-bind
                        // the end rows so their order labels update.
                        adapter.notifyItemMoved(fromPosition, toPosition);
                        myRecyclerViewAdapter.notifyItemChanged(fromPosition);
                        myRecyclerViewAdapter.notifyItemChanged(toPosition);

                        // True only when the list was non-empty and the swaps finished without an
                        // exception; false tells ItemTouchHelper the move did not happen.
                        ret=true;
                    }
                } catch (Exception e) {}
            }
            return ret;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

        }
    }
    /**
     * Builds and uploads the route from the current field values and list order; it returns early
     * with a toast when the route name or the customer list is empty.
     */
    private void commitData(){
        final String routeName=tvRouteName.getText().toString();
        if(TextUtils.isEmpty(routeName)){
            DialogUtil.showToast("请输入线路名称");
            return;
        }
        final String remark=tvRemarks.getText().toString();
        BaseUploadReqModel req = new BaseUploadReqModel();
        Map<String, Object> params = new HashMap<>();

        List<Map<String,Object>> detailArr=new ArrayList<>();
        // Edit mode reuses the existing guid so the server rows are tied to the same route; a new
        // route gets a random UUID, created again on each call until the screen closes.
        String routeguidIng=routeguid;
        if(TextUtils.isEmpty(routeguidIng)) {
            routeguidIng=UUID.randomUUID().toString();
        }

        // Every row repeats the route-level name, remark, WSID, salesman and guid, and uses its
        // zero-based list index as the sequence, e.g. the top row is sent with sequence 0.
        for(int i=0;i<datas.size();i++){
            SFADailyRouteDetailLine m=datas.get(i);
            Map<String,Object> mD=new HashMap<>();
            mD.put("routeName", routeName);
            mD.put("remark",remark);
            mD.put("wsid", TrSetData.WSID);
            mD.put("sequence",i);
            mD.put("customerid",m.CustomerID);
            mD.put("routeguid",routeguidIng);
            mD.put("selesmanid",TrSetData.USER_ID);
            detailArr.add(mD);
        }
        // The emptiness check comes after the loop, since detailArr is empty exactly when datas
        // is.
        if(detailArr.size()==0){
            DialogUtil.showToast("请增加客户");
            return;
        }
        BaseUploadDataModel CentreStatusCH=new BaseUploadDataModel();

        // All rows go in one upload item whose method name selects the server-side save; that item
        // is the request's only entry.
        CentreStatusCH.setMethodName("SFA_SyncUpload_Sfa_DailyRoute_setting");
        CentreStatusCH.setParams(detailArr);
        req.getUploadData().add(CentreStatusCH);

        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(req);
        Log.i("ok","body："+body);
        String host_page = DMSGlobalService.getAPIPageUploadDown(activity);
        DMSAsynTask.create(activity)
                .addLoginComm()
                .setParameter(host_page)
                .setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult dr) {
                        if (dr.isResult()) {
                            DMSGlobalService.jsonToObj(dr, new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType());
                            BaseResModel<BaseModel> res = (BaseResModel<BaseModel>) dr.getDatas();
                            // This second check uses isResult2 on the parsed result, while the
                            // outer check used isResult.
                            if (!dr.isResult2()) {
                                DialogUtil.showToast(dr.getInfo());
                            } else if (res != null && res.isResult()) {
                                // On success the caller receives RESULT_OK and the screen closes;
                                // on any failure the screen stays open with the entered data.
                                setResult(RESULT_OK);
                                JhVisitLineDetailAct.this.finish();
                            } else {
                                DialogUtil.showToast(res != null ? res.getErrorMsg() : dr.getInfo());
                            }
                        } else {
                            DialogUtil.showToast(dr.getInfo());
                        }
                    }

                    @Override
                    public void doInBackground(DataResult dr) {
                    }

                }).execute("");
    }
    /**
     * Supplies the layout whose view ids initView looks up.
     */
    @Override
    public int getLayoutId() {
        return R.layout.jh_visit_line_detail_act;
    }

}
