/*
 * Lists the logged-in user's daily visit routes, fetched from the download endpoint, in one of two
 * modes set by the isSingle intent extra. In selection mode a row click marks a single route, and
 * the confirm button downloads that route's customer lines, returns them to the caller and
 * finishes. In setup mode, row clicks and the bottom button open JhVisitLineDetailAct under
 * request code 926, and each row's delete button posts a delete upload. The activity and its inner
 * adapter share the datas list and the isSingle flag. Every reload goes through initData, and list
 * changes end in refAdapter.
 */
package com.miterex.dms.ui.activity.visit;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.BaseUploadDataModel;
import com.miterex.dms.model.BaseUploadReqModel;
import com.miterex.dms.model.SFADailyRouteDetailLine;
import com.miterex.dms.model.SFADailyRouteListModel;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.widget.OnRecyclerViewItemClickListener;
import com.miterex.dms.ui.widget.RecyclerLinearLayoutManager;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.StrUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JhVisitLineAct extends HzBaseActivity {

    private RecyclerView recyclerView;
    /**
     * Backing list for the adapter. Rows are appended only by initData's callback and removed only
     * by delData's callback. In selection mode each row's isSelect flag holds the current choice.
     */
    private List<SFADailyRouteListModel> datas = new ArrayList<>();
    private MyRecyclerViewAdapter custAdapter;
    /**
     * Read once in initView from the isSingle extra, defaulting to false. The adapter and
     * ViewHolder also read it, so it must be set before any row is bound.
     */
    private boolean isSingle;

    /**
     * Placeholder shown instead of the list while datas is empty.
     */
    private View empty;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jh_visit_line_act;
    }

    @Override
    public void initView() {
        setBtnBack();
        isSingle = getIntent().getBooleanExtra("isSingle", false);

        TextView txtTop = (TextView) findViewById(R.id.txtTop);
        // The mode picks the title text. Below, only selection mode replaces the bottom button's
        // label, so setup mode keeps the layout's own label.
        if (isSingle) {
            txtTop.setText("选择线路");
        } else {
            txtTop.setText("设置线路");
        }

        TextView tvEmpty = (TextView) findViewById(R.id.tvEmpty);
        empty = findViewById(R.id.empty);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        //布局管理器
        RecyclerLinearLayoutManager layoutmanager = new RecyclerLinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutmanager);
        //设置适配器
        custAdapter = new JhVisitLineAct.MyRecyclerViewAdapter();
        recyclerView.setAdapter(custAdapter);


        TextView tvXzxl = (TextView) findViewById(R.id.tvXzxl);
        if (isSingle) {
            tvXzxl.setText("确认");
        }
        tvXzxl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In selection mode the first row with isSelect set is taken. onItemClick keeps at
                // most one flag set, so this is the chosen route.
                if (isSingle) {

                    String routeguid = "";
                    for (int i = 0; i < datas.size(); i++) {
                        SFADailyRouteListModel data = datas.get(i);
                        if (data.isSelect) {
                            routeguid = data.routeguid;
                            break;
                        }
                    }

                    // Covers both no selected row and a selected row with an empty routeguid: a
                    // toast is shown and the screen stays open.
                    if (TextUtils.isEmpty(routeguid)) {
                        DialogUtil.showToast("请选择一个线路");
                        return;
                    }

                    // The request is asynchronous. The activity finishes only from selCustData's
                    // callback, and only when the route has customer lines.
                    selCustData(routeguid);

                } else {
                    // Opens the detail screen without a routeguid extra. onActivityResult matches
                    // request code 926 to reload the list when it returns RESULT_OK.
                    Intent intent = new Intent(JhVisitLineAct.this, JhVisitLineDetailAct.class);
                    startActivityForResult(intent, 926);
                }
            }
        });


        // Registered before initData fills the list, so rows bound later get this listener.
        // setOnListtener wires nothing while the listener is null.
        custAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // Radio-style selection: every flag is rewritten. For example, with three rows and
                // a click on position 1, the flags become false, true, false. Then all rows are
                // redrawn so the check icons follow.
                if (isSingle) {
                    for (int j = 0; j < datas.size(); j++) {
                        SFADailyRouteListModel data = datas.get(j);
                        if (position == j) {
                            data.isSelect = true;
                        } else {
                            data.isSelect = false;
                        }
                    }
                    custAdapter.notifyDataSetChanged();
                } else {
                    // The position comes from the holder's layout position at click time, so it
                    // indexes the current datas list.
                    SFADailyRouteListModel data = datas.get(position);
                    Intent intent = new Intent(JhVisitLineAct.this, JhVisitLineDetailAct.class);
                    intent.putExtra("routeguid", data.routeguid);
                    startActivityForResult(intent, 926);
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });

        initData();
    }

    private void initData() {

        // Clearing first stops a reload from appending duplicate rows, and shows the empty
        // placeholder until the response arrives.
        datas.clear();
        refAdapter();

        //请求地址
        String apiUrl = DMSGlobalService.getAPIPageDownload(activity);
        //创建异步网络请求task
        DMSAsynTask task = DMSAsynTask.create(activity);

        // Requests one named table through the login base request, serialised with Gson. The same
        // pattern appears in selCustData with an added routeguid parameter.
        BaseReqModel bodyReq = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
                new TableModel("SFA_SyncUpload_Sfa_DailyRoute_list")
        });
        String bodyJson = new GsonBuilder().create().toJson(bodyReq);
        Log.i("ok", "body:" + bodyJson);

        task.addLoginComm()
                .setParameter(apiUrl)
                .setParameterBody(bodyJson)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult aResult) {
                    }

                    @Override
                    public void processing(DataResult aResult) {
                        // Three outcomes are possible. A failed request shows aResult's info. A
                        // parsed response with a false result flag shows its error message.
                        // Otherwise the route rows are appended and displayed.
                        if (aResult.isResult()) {
                            Type type = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();
                            DMSGlobalService.jsonToObj(aResult, type);
                            // The payload read back from aResult after jsonToObj has processed it
                            // is cast to the TypeToken's type without a check. The result flag on
                            // aResult is read again after that processing.
                            BaseResModel<BaseModel> result = (BaseResModel<BaseModel>) aResult.getDatas();
                            if (!aResult.isResult()) {
                                DialogUtil.showToast(aResult.getInfo());
                            } else {
                                if (result.isResult()) {
                                    // The rows are appended rather than assigned, and the list was
                                    // cleared at the start of initData. refAdapter then switches
                                    // between placeholder and list to match the new size.
                                    List<SFADailyRouteListModel> sfa_syncUpload_sfa_dailyRoute_list = result.getData().SFA_SyncUpload_Sfa_DailyRoute_list;
                                    datas.addAll(sfa_syncUpload_sfa_dailyRoute_list);
                                    refAdapter();
                                } else {
                                    DialogUtil.showToast(result.getErrorMsg());
                                }
                            }
                        } else {
                            DialogUtil.showToast(aResult.getInfo());
                        }
                    }
                }).execute("");
    }

    /**
     * Keeps exactly one of the placeholder and the RecyclerView visible, based on whether datas is
     * empty, then redraws all rows.
     */
    private void refAdapter() {
        if (datas.size() == 0) {
            empty.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            empty.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        custAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK return from the detail screen triggers a reload. A cancelled return
        // leaves the current list as it is.
        if (requestCode == 926 && resultCode == RESULT_OK) {
            initData();
        }
    }


    /**
     * Reads the outer datas and isSingle directly, so its item count and check icons always follow
     * the activity's state without copying.
     */
    private class MyRecyclerViewAdapter extends RecyclerView.Adapter<MyRecyclerViewAdapter.ViewHolder> {
        private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener;

        public MyRecyclerViewAdapter() {
        }

        /**
         * 创建ViewHolder
         */
        @Override
        public MyRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.jh_visit_line_item, parent, false);
            return new MyRecyclerViewAdapter.ViewHolder(view);
        }

        /**
         * 设置Item显示内容
         */
        @Override
        public void onBindViewHolder(final MyRecyclerViewAdapter.ViewHolder holder, final int position) {
            SFADailyRouteListModel data = datas.get(position);

            // Check icons are set only in selection mode. In setup mode the ViewHolder leaves them
            // as the layout defines them.
            if (isSingle) {
                if (data.isSelect) {
                    holder.ivSel.setImageResource(R.drawable.check_slect_zhong);
                } else {
                    holder.ivSel.setImageResource(R.drawable.check_slect);
                }
            }

            holder.tvCustName.setText(StrUtil.nullToStr(data.routename));
            // Builds the second line from the customer count and optional remarks. For example,
            // customercount 12 with remarks "AM" gives "共12家客户 | AM", and empty remarks give just
            // "共12家客户".
            String showStr = "共" + data.customercount + "家客户";
            if (!TextUtils.isEmpty(data.remarks)) {
                showStr += " | " + data.remarks;
            }
            holder.tvContact.setText(StrUtil.nullToStr(showStr));
            // The listener is attached on every bind. The delete button is hidden in selection
            // mode, so only setup mode reaches it.
            holder.ivRoutePlanDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition is read at click time rather than using the bound
                    // position, so the right row is taken even after earlier rows shift. The row
                    // itself is removed later, in delData's callback.
                    delData(datas.get(holder.getAdapterPosition()));
                    notifyDataSetChanged();
                }
            });

            //设置Item点击事件
            setOnListtener(holder);
        }

        /**
         * Wires short and long clicks to the registered listener. The holder's layout position is
         * resolved at click time, so recycled views report the row they currently show.
         */
        protected void setOnListtener(final MyRecyclerViewAdapter.ViewHolder holder) {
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
                        // Returning true consumes the long press, so a short click is not also
                        // delivered.
                        return true;
                    }
                });
            }
        }


        /**
         * 要显示的Item条数
         */
        @Override
        public int getItemCount() {
            return datas.size();
        }

        public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
            this.mOnRecyclerViewItemClickListener = listener;
        }

        /**
         * ViewHolder
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView tvContact;
            public TextView tvCustName;
            public ImageView ivRoutePlanDel;
            public ImageView ivSel;

            public ViewHolder(View itemView) {
                super(itemView);
                tvCustName = (TextView) itemView.findViewById(R.id.tvCustName);
                tvContact = (TextView) itemView.findViewById(R.id.tvContact);
                ivRoutePlanDel = (ImageView) itemView.findViewById(R.id.ivRoutePlanDel);
                ivSel = (ImageView) itemView.findViewById(R.id.ivSel);
                // Selection mode swaps the delete button for the check icon. Setup mode keeps the
                // visibilities from the item layout.
                if (isSingle) {
                    ivSel.setVisibility(View.VISIBLE);
                    ivRoutePlanDel.setVisibility(View.GONE);
                }
            }
        }


        /**
         * Posts one upload entry to the upload endpoint. The entry names the delete method and
         * carries a single parameter map holding the route's routeguid. The local list changes
         * only after the server reports success.
         */
        private void delData(final SFADailyRouteListModel delObj) {
            BaseUploadReqModel reqModel = new BaseUploadReqModel();

            com.miterex.dms.model.BaseUploadDataModel uploadData = new BaseUploadDataModel();
            uploadData.setMethodName("SFA_SyncUpload_Sfa_DailyRoute_Del");
            java.util.List<java.util.Map<String, String>> params = new ArrayList<>();
            Map<String, String> map = new HashMap<>();
            map.put("routeguid", delObj.routeguid);
            params.add(map);
            uploadData.setParams(params);
            reqModel.getUploadData().add(uploadData);

            String reqModelBody = new GsonBuilder().create().toJson(reqModel);
            Log.i("ok", "body：" + reqModelBody);

            //请求地址
            String apiUrl = DMSGlobalService.getAPIPageUpload(activity);
            //创建异步网络请求task
            DMSAsynTask task = DMSAsynTask.create(activity);
            task.addLoginComm()
                    .setParameter(apiUrl)
                    .setParameterBody(reqModelBody)
                    .setCallback(new DMSAsynTask.Callback() {
                        @Override
                        public void doInBackground(DataResult aResult) {

                        }

                        @Override
                        public void processing(DataResult aResult) {
                            if (aResult.isResult()) {
                                Type type = new TypeToken<BaseResModel<BaseModel>>() {
                                }.getType();
                                DMSGlobalService.jsonToObj(aResult, type);
                                BaseResModel<BaseModel> result = (BaseResModel<BaseModel>) aResult.getDatas();
                                // Unlike the download callbacks, this branch checks isResult2 on
                                // aResult before reading the parsed response's own result flag.
                                if (!aResult.isResult2()) {
                                    DialogUtil.showToast(aResult.getInfo());
                                } else {
                                    if (result != null && result.isResult()) {
                                        // Drops rows whose routeguid equals the deleted one,
                                        // comparing by value rather than by object. refAdapter
                                        // then shows the placeholder if the list became empty.
                                        for (int i = 0; i < datas.size(); i++) {
                                            SFADailyRouteListModel data = datas.get(i);
                                            if (data.routeguid.equals(delObj.routeguid)) {
                                                datas.remove(i);
                                            }
                                        }
                                        refAdapter();
                                    } else {
                                        // If the response did not parse into a result, the toast
                                        // falls back to aResult's info text.
                                        DialogUtil.showToast(result != null ? result.getErrorMsg() : aResult.getInfo());
                                    }
                                }
                            } else {
                                DialogUtil.showToast(aResult.getInfo());
                            }
                        }
                    }).execute("");
        }
    }


    /**
     * Downloads the detail lines of one route and, if there are any, hands its customers back to
     * the caller and finishes this activity.
     */
    public void selCustData(String routeguid) {
        //请求地址
        String apiUrl = DMSGlobalService.getAPIPageDownload(activity);
        //创建异步网络请求task
        DMSAsynTask task = DMSAsynTask.create(activity);

        BaseReqModel bodyReq = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
                new TableModel("SFA_SyncUpload_Sfa_DailyRoute_DetailByguid")
                        .addParams("routeguid", routeguid)
        });
        String bodyJson = new GsonBuilder().create().toJson(bodyReq);
        Log.i("ok", "body:" + bodyJson);

        task.addLoginComm()
                .setParameter(apiUrl)
                .setParameterBody(bodyJson)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult aResult) {
                    }

                    @Override
                    public void processing(DataResult aResult) {
                        if (aResult.isResult()) {
                            Type type = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();
                            DMSGlobalService.jsonToObj(aResult, type);
                            BaseResModel<BaseModel> result = (BaseResModel<BaseModel>) aResult.getDatas();
                            if (!aResult.isResult()) {
                                DialogUtil.showToast(aResult.getInfo());
                            } else {
                                if (result.isResult()) {
                                    List<SFADailyRouteDetailLine> sfa_syncUpload_sfa_dailyRoute_detailByguid = result.getData().SFA_SyncUpload_Sfa_DailyRoute_DetailByguid;
                                    // A null or empty detail list produces no result, no toast and
                                    // no finish. The user stays on the list with the selection
                                    // unchanged.
                                    if (sfa_syncUpload_sfa_dailyRoute_detailByguid != null
                                            && sfa_syncUpload_sfa_dailyRoute_detailByguid.size() > 0) {
                                        Intent intent = new Intent();
                                        HashMap<String, CustomerData> custDatas = new HashMap<>();

                                        for (SFADailyRouteDetailLine detailLine : sfa_syncUpload_sfa_dailyRoute_detailByguid) {
                                            CustomerData customerData = new CustomerData();
                                            customerData.CustomerID = detailLine.CustomerID;
                                            customerData.Name = detailLine.CustomerName;
                                            // The map is keyed by CustomerID, so detail lines that
                                            // repeat a customer collapse into one entry, and the
                                            // last line read wins.
                                            custDatas.put(customerData.CustomerID, customerData);
                                        }
                                        // The caller receives the customers as a HashMap extra
                                        // named "custList" together with RESULT_OK. It must read
                                        // that key with the same map type.
                                        intent.putExtra("custList", custDatas);
                                        setResult(RESULT_OK, intent);
                                        finish();
                                    }
                                } else {
                                    DialogUtil.showToast(result.getErrorMsg());
                                }
                            }
                        } else {
                            DialogUtil.showToast(aResult.getInfo());
                        }
                    }
                }).execute("");
    }


}
