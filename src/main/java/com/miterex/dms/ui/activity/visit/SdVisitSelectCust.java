/*
 * Lets the user search customers on the server by name, tick any number of them, and send the
 * ticked ones back to the page that opened it. initData sends the query and fills datas, whose
 * isSelect flags hold the ticks. Every change to those flags, whether from a row tap or from
 * select-all, is followed by freshCustNum, which rebuilds selectDatas, the count and the
 * select-all box. The confirm button returns selectDatas under the "custList" extra with
 * RESULT_OK, which is the key and result that SdVisitRoute reads.
 */
package com.miterex.dms.ui.activity.visit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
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
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.StrUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SdVisitSelectCust extends BaseFragment {
    private View root;
    private EditText etName;
    private ImageView ivQuery;
    private ListView lvCust;
    private LinearLayout llBottom;
    /**
     * Customers from the latest successful query; each query replaces the list, so ticks on an
     * earlier result do not carry over.
     */
    private List<CustomerData> datas;
    private MyAdapter adapter;
    private LinearLayout llCbAll;
    private CheckBox cbAll;
    private TextView tvNum;
    private TextView tvSure;
    /**
     * Ticked customers, rebuilt from datas by freshCustNum; it stays null until that method first
     * runs.
     */
    private List<CustomerData> selectDatas;

    public SdVisitSelectCust() {
        setPageName(getClass().getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is reused across calls, and it is detached from any old parent before
        // being returned again.
        if (root == null) {
            root = View.inflate(manageActivity, R.layout.sd_visitroute_selectcust, null);
        } else {
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
        }
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //空实现，防止点击穿透
            }
        });
        setBtnBack(root);
        ((TextView) root.findViewById(R.id.txtTop)).setText(R.string.title_xzkh);

        initView();
        // The first query runs as soon as the view is made, using the name field's current text,
        // so the list opens filled without a tap on the search icon.
        initData();
        listener();

        return root;

    }

    private void initView() {
        etName = (EditText) root.findViewById(R.id.edit);
        ivQuery = (ImageView) root.findViewById(R.id.query);
        lvCust = (ListView) root.findViewById(R.id.lvCust);
        llBottom = (LinearLayout) root.findViewById(R.id.llBottom);
        llCbAll = (LinearLayout) root.findViewById(R.id.llCbAll);
        cbAll = (CheckBox) root.findViewById(R.id.cbAll);
        tvNum = (TextView) root.findViewById(R.id.tvNum);
        tvSure = (TextView) root.findViewById(R.id.tvSure);
    }

    private void initData() {
        // The name text is sent as the CusName parameter of the Bas_Customer_New table request,
        // which Gson turns into the JSON body.
        String name = etName.getText().toString();

        String url = DMSGlobalService.getAPIPageDownload(manageActivity);
        BaseReqModel req = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{new
                TableModel("Bas_Customer_New").addParams("CusName", name)});
        Gson gson = new GsonBuilder().create();
        String reqData = gson.toJson(req);

        Log.i("ok", "body：" + reqData);

        // The request runs as an async task, and the list changes only in processing, which
        // receives the outcome.
        DMSAsynTask.create(getActivity()).addLoginComm().setParameter(url).setParameterBody(reqData)
                .setCallback(new DMSAsynTask.Callback() {
            @Override
            public void processing(DataResult result) {
                if (result.isResult()) {
                    Type type = new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType();
                    // The JSON is converted into a BaseResModel<BaseModel> held in result. The
                    // result flag is then read again, and when it is false its info is shown
                    // instead of reading the model.
                    DMSGlobalService.jsonToObj(result, type);
                    BaseResModel resModel = (BaseResModel) result.getDatas();
                    if (!result.isResult()) {
                        DialogUtil.showToast(result.getInfo());
                    } else {
                        if (resModel.isResult()) {
                            BaseModel baseModel = (BaseModel) resModel.getData();
                            datas = baseModel.getBas_Customer_New();
                            // A non-empty result gets a new adapter and shows the bottom bar with
                            // select-all and confirm. An empty or missing list hides the bar, and
                            // any existing adapter is notified so it reports zero rows from datas.
                            if (datas != null && datas.size() > 0) {
                                llBottom.setVisibility(View.VISIBLE);
                                adapter = new MyAdapter();
                                lvCust.setAdapter(adapter);
                            } else {
                                llBottom.setVisibility(View.GONE);
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                            }
                            // Runs on both branches, so the count and selectDatas always match the
                            // new datas.
                            freshCustNum();
                        } else {
                            DialogUtil.showToast(resModel.getErrorMsg());
                        }
                    }

                } else {
                    DialogUtil.showToast(result.getInfo());
                }
            }

            @Override
            public void doInBackground(DataResult result) {
            }
        }).execute("");

    }

    private void listener() {
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At least one ticked customer is needed before returning.
                if (selectDatas == null || selectDatas.size() == 0) {
                    DialogUtil.showToast("请选择一个客户");
                    return;
                }

                Intent intent = new Intent();
                // selectDatas is built as an ArrayList, so the cast to Serializable holds for the
                // extra.
                intent.putExtra("custList", (Serializable) selectDatas);
                finishFragmentWhitReslut(Activity.RESULT_OK, intent);
            }
        });


        llCbAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the container flips the select-all box and sets every customer's flag to
                // match its new state. The list and the count are then refreshed.
                if (cbAll.isChecked()) {
                    cbAll.setChecked(false);
                    if (datas != null && datas.size() > 0) {
                        for (int i = 0; i < datas.size(); i++) {
                            datas.get(i).isSelect = false;
                        }
                    }
                } else {
                    cbAll.setChecked(true);
                    if (datas != null && datas.size() > 0) {
                        for (int i = 0; i < datas.size(); i++) {
                            datas.get(i).isSelect = true;
                        }
                    }
                }

                adapter.notifyDataSetChanged();
                freshCustNum();
            }
        });

        ivQuery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
    }

    /**
     * 计算选中数量
     */
    private void freshCustNum() {
        int num = 0;
        // Walks datas once, counting ticked customers and collecting them into a new selectDatas.
        selectDatas = new ArrayList<>();
        if (datas != null && datas.size() > 0)
            for (int i = 0; i < datas.size(); i++) {
                if (datas.get(i).isSelect) {
                    num++;
                    selectDatas.add(datas.get(i));
                }
            }
        tvNum.setText(StrUtil.nullToStr(num));
        // Select-all is checked only when every customer is ticked. With an empty datas, 0 equals
        // 0 and the box is checked too, while a null datas leaves the box as it was.
        if (datas != null)
            if (num < datas.size()) {
                cbAll.setChecked(false);
            } else if (num == datas.size()) {
                cbAll.setChecked(true);
            }

    }

    /**
     * Lists datas with a tick box per row. The tick follows each customer's isSelect flag rather
     * than being kept in the view.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return datas == null ? 0 : datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused, so every view below is set again on each call, including the tick
            // and the click listener.
            if (convertView == null) {
                convertView = View.inflate(manageActivity, R.layout.sd_visitroute_item, null);
            }

            final LinearLayout llCb = (LinearLayout) convertView.findViewById(R.id.llCb);
            final CheckBox cb = (CheckBox) convertView.findViewById(R.id.cb);
            ImageView ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
            TextView tvCustCode = (TextView) convertView.findViewById(R.id.tvCustCode);
            TextView tvCustName = (TextView) convertView.findViewById(R.id.tvCustName);
            TextView tvCustAddress = (TextView) convertView.findViewById(R.id.tvCustAddress);

            final CustomerData cust = datas.get(position);
            //图片
            DMSImg.create().loadImage(manageActivity, ivIcon, R.drawable.tupian, DMSImg.getImgUrlPath(), cust.BigIcon);
            //客户编号
            tvCustCode.setText(StrUtil.nullToStr(cust.CustomerCode));
            //名称
            tvCustName.setText(StrUtil.nullToStr(cust.Name));
            //地址
            tvCustAddress.setText(StrUtil.nullToStr(cust.Address));

            llCb.setVisibility(View.VISIBLE);
            // The box itself ignores taps, which go to its container llCb instead, so the flag and
            // the box change together in one handler.
            cb.setClickable(false);

            if (cust.isSelect) {
                cb.setChecked(true);
            } else {
                cb.setChecked(false);
            }
            // A new listener is set on each call so it captures this position's customer, not the
            // customer the reused row showed before.
            llCb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cust.isSelect = !cust.isSelect;
                    cb.setChecked(cust.isSelect);
                    // After the flag flips, freshCustNum updates the count and the select-all box.
                    // For example, ticking the last unticked of 5 rows makes num 5, which checks
                    // select-all.
                    adapter.notifyDataSetChanged();
                    freshCustNum();
                }
            });

            return convertView;
        }
    }

}
