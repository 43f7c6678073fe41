/*
 * Lets the user pick one purchase order for a customer from a server list, then opens DgddMain for
 * that order and passes its result back to this fragment's caller. onCreateView reads CustomerID
 * and OrderID from the arguments. initData then requests DMS_PLANOrder_Header_List20 filtered by
 * CustomerID. On success the reply goes into dgOrderList, the row whose OrderID matches is
 * flagged, and MyAdapter is attached. Tapping a row opens DgddMain with request code 831. When
 * that page returns RESULT_OK, onActivityResult copies its extras into a new Intent and finishes
 * this fragment with RESULT_OK.
 */
package com.miterex.dms.ui.activity.visit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.DgOrderHeader;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.StrUtil;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 选择订购单
 */
public class DgddSelect extends BaseFragment {
    /**
     * Cached layout, inflated once and detached from its previous parent before being returned
     * again.
     */
    private View root;
    private MyAdapter adapter;
    private ListView listView;
    /**
     * Null until a successful reply arrives. MyAdapter and the row click listener both index into
     * it by list position.
     */
    private List<DgOrderHeader> dgOrderList;
    private String CustomerID;
    /**
     * Order already chosen by the caller, used only to mark its row; if empty or null, no row is
     * marked.
     */
    private String OrderID;

    public DgddSelect() {
        setPageName(this.getClass().getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (null == root) {
            root = View.inflate(manageActivity, R.layout.dgdd_select_main, null);
        } else {
            ViewGroup parent = (ViewGroup) root.getParent();
            if (null != parent) {
                parent.removeView(root);
            }
        }
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        setBtnBack(root);/*标题栏setting*/
        TextView txtTop = root.findViewById(R.id.txtTop);
        txtTop.setText("选择订购订单");/*标题栏setting*/

        // Arguments must be present; a missing key yields null, and a null CustomerID is sent as
        // the filter value.
        Bundle arguments = getArguments();
        CustomerID = arguments.getString("CustomerID");
        OrderID = arguments.getString("OrderID");

        // initView must run first because initData's callback and listener() both use listView.
        initView();
        initData();
        listener();
        return root;
    }

    private void initView() {
        listView = root.findViewById(R.id.listView);
    }

    private void initData() {
        String url = DMSGlobalService.getAPIPageDownload(manageActivity);
        // The table name sent here is the same key the reply is read back from via
        // getDMS_PLANOrder_Header_List20.
        TableModel tableModel = new TableModel("DMS_PLANOrder_Header_List20").addParams("CustomerID", CustomerID);
        BaseReqModel reqModel = DMSGlobalService.createLoginBaseReqModel(tableModel);
        Gson gsonBody = new GsonBuilder().create();
        String body = gsonBody.toJson(reqModel);
        Log.i("ok", "body:" + body);
        // The request runs as an async task; doInBackground adds nothing, and all result handling
        // happens in processing.
        DMSAsynTask.create(getActivity()).addLoginComm().setParameter(url).setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult dr) {
                    }

                    @Override
                    public void processing(DataResult dr) {
                        if (dr.isResult()) {
                            Type type = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();
                            DMSGlobalService.jsonToObj(dr, type); // 大结构解析
                            BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>) dr.getDatas();
                            // Three failures are told apart: transport failure (isResult false), a
                            // failed parse or body (isResult2 false), and a server-side error
                            // (resModel.isResult false). Each shows a toast and leaves no adapter
                            // attached.
                            if (!dr.isResult2()) {
                                DialogUtil.showToast(dr.getInfo());
                            } else if (resModel.isResult()) {
                                dgOrderList = resModel.getData().getDMS_PLANOrder_Header_List20();
                                // Only the first matching row is flagged because of the break;
                                // with OrderID "A2" and rows A1, A2, A2, only index 1 gets
                                // isCheck.
                                if (!TextUtils.isEmpty(OrderID) && dgOrderList != null && dgOrderList.size() > 0) {
                                    for (int i = 0; i < dgOrderList.size(); i++) {
                                        DgOrderHeader header = dgOrderList.get(i);
                                        if (OrderID.equals(header.OrderID)) { // 从回显进入，找到匹配项设置为选中状态
                                            header.isCheck = true;
                                            break;
                                        }
                                    }
                                }
                                // A new adapter is attached on each successful load; it reads
                                // dgOrderList directly, so it shows the list just assigned.
                                adapter = new MyAdapter();
                                listView.setAdapter(adapter);
                            } else {
                                DialogUtil.showToast(resModel.getErrorMsg());
                            }
                        } else {
                            DialogUtil.showToast(dr.getInfo());
                        }
                    }
                }).execute("");
    }

    private void listener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions line up with dgOrderList because the adapter rows come from that list
                // in order.
                DgddMain dgddMain = new DgddMain();
                Bundle bundle = new Bundle();
                // The chosen OrderID is passed on as planOrderId, and 831 must match the request
                // code checked in onActivityResult.
                bundle.putString("planOrderId", dgOrderList.get(position).OrderID);
                bundle.putString("CustomerID", CustomerID);
                openPageForResult(dgddMain, bundle, 831);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code or a cancelled result only reaches super. On RESULT_OK, data is
        // assumed non-null.
        if (requestCode == 831 && resultCode == Activity.RESULT_OK) {
            Intent intent = new Intent();
            intent.putExtra("addData", data.getSerializableExtra("addData"));
            intent.putExtra("planOrderId", data.getStringExtra("planOrderId"));
            intent.putExtra("objs", data.getSerializableExtra("objs"));
            // isCommit falls back to false when DgddMain did not set it.
            intent.putExtra("isCommit", data.getBooleanExtra("isCommit", false));
            intent.putExtra("allData", data.getSerializableExtra("allData"));
            // Closes this picker and hands DgddMain's extras to whoever opened this fragment, so
            // that caller receives them as if from DgddMain.
            finishFragmentWhitReslut(Activity.RESULT_OK, intent);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Renders dgOrderList rows: title, order number, an optional balance line and a check mark for
     * the preselected order.
     */
    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Returns 0 while the list is still null, so the ListView draws no rows before data
            // arrives.
            return dgOrderList == null ? 0 : dgOrderList.size();
        }

        @Override
        public Object getItem(int position) {
            return dgOrderList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Row views are recycled; the holder caches child lookups so findViewById runs only
            // when a row is first inflated.
            if (convertView == null) {
                convertView = View.inflate(manageActivity, R.layout.dgdd_select_item, null);
                holder = new ViewHolder();
                holder.tvDgTitle = convertView.findViewById(R.id.tvDgTitle);
                holder.tvDgAmount = convertView.findViewById(R.id.tvDgAmount);
                holder.tvDgCode = convertView.findViewById(R.id.tvDgCode);
                holder.ivDgCheck = convertView.findViewById(R.id.ivDgCheck);
                holder.llBalance = convertView.findViewById(R.id.llBalance);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            DgOrderHeader header = dgOrderList.get(position);
            holder.tvDgTitle.setText(StrUtil.nullToStr(header.fbookname));
            holder.tvDgCode.setText(StrUtil.nullToStr(header.OrderNo));
            // Only isbalvisible equal to 1 shows the balance, formatted with pattern 0.00 after a
            // ¥ sign; any other value hides the whole balance line.
            if (header.isbalvisible == 1) {
                holder.llBalance.setVisibility(View.VISIBLE);
                holder.tvDgAmount.setText("¥" + StrUtil.formatDoubleStr(header.balance, "0.00"));
            } else {
                holder.llBalance.setVisibility(View.GONE);
            }
            // Both branches set visibility because a recycled row keeps whatever state its
            // previous item left.
            if (header.isCheck) {
                holder.ivDgCheck.setVisibility(View.VISIBLE);
            } else {
                holder.ivDgCheck.setVisibility(View.GONE);
            }
            return convertView;
        }

        private class ViewHolder {
            TextView tvDgTitle;
            TextView tvDgAmount;
            TextView tvDgCode;
            ImageView ivDgCheck;
            LinearLayout llBalance;
        }
    }
}
