/*
 * Lets the user search customers by name and pick one, returning that customer to the fragment
 * that opened it. onCreateView finds the views, runs an initial query and attaches listeners in
 * that order. Each query reads the name box, requests the table "Bas_Customer_New" filtered by
 * "CusName", and the callback replaces datas, which MyAdapter reads directly. Tapping a row closes
 * the fragment with RESULT_OK and an Intent holding the customer's id and name.
 */
package com.miterex.dms.ui.activity.sqgl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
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

import java.lang.reflect.Type;
import java.util.List;

/**
 * @Description 客户资料选择
 */
public class SdSelectMain extends BaseFragment {

    private View root;
    private EditText etName;
    private ImageView ivQuery;
    private ListView lvCust;
    private MyAdapter adapter;
    /**
     * Shared between the request callback and MyAdapter; the adapter reads this field on every
     * call instead of holding its own copy.
     */
    private List<CustomerData> datas;

    public SdSelectMain() {
        setPageName(getClass().getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {

        // A cached root may still belong to an earlier container, and a view can have only one
        // parent, so it is removed from that parent before being returned again.
        if (root == null) {
            root = View.inflate(manageActivity, R.layout.sd_visitroute_selectcust, null);
        } else {
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
        }
        // Giving the root a click listener makes it consume taps on empty areas, so they do not
        // reach views underneath this fragment.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 空点击
            }
        });

        setBtnBack(root);
        ((TextView) root.findViewById(R.id.txtTop)).setText(R.string.title_xzkh);

        // initView must run first because initData reads the name field, and listener attaches to
        // the views it finds.
        initView();
        initData();
        listener();

        return root;
    }

    private void initView() {
        etName = (EditText) root.findViewById(R.id.edit);
        ivQuery = (ImageView) root.findViewById(R.id.query);
        lvCust = (ListView) root.findViewById(R.id.lvCust);
    }

    private void initData() {
        // On the first load the box has just been inflated, so the query normally carries whatever
        // text the layout gives it, such as an empty name.
        String cusName = etName.getText().toString();
        String url = DMSGlobalService.getAPIPageDownload(manageActivity);
        BaseReqModel model = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
                new TableModel("Bas_Customer_New").addParams("CusName", cusName)
        });
        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(model);
        Log.i("ok", "body：" + body);

        DMSAsynTask.create(getActivity())
                .addLoginComm()
                .setParameter(url)
                .setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult result) {

                    }

                    @Override
                    public void processing(DataResult result) {
                        if (result.isResult()) {
                            Type type = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();
                            DMSGlobalService.jsonToObj(result, type);
                            BaseResModel datas = (BaseResModel) result.getDatas();

                            if (result.isResult()) {
                                if (datas.isResult()) {
                                    // Replacing the field is enough for the adapter to see the new
                                    // rows, because MyAdapter reads datas directly.
                                    SdSelectMain.this.datas = ((BaseModel) datas.getData()).getBas_Customer_New();
                                    if (SdSelectMain.this.datas != null && SdSelectMain.this.datas.size() > 0) {
                                        // A non-empty result always gets a fresh adapter, so the
                                        // list also scrolls back to the top.
                                        adapter = new MyAdapter();
                                        lvCust.setAdapter(adapter);
                                    } else if (adapter != null) {
                                        adapter.notifyDataSetChanged();
                                    }
                                } else {
                                    DialogUtil.showToast(datas.getErrorMsg());
                                }
                            } else {
                                DialogUtil.showToast(result.getInfo());
                            }
                        } else {
                            DialogUtil.showToast(result.getInfo());
                        }
                    }
                })
                .execute("");
    }

    private void listener() {

        ivQuery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
        lvCust.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CustomerData data = (CustomerData) parent.getItemAtPosition(position);
                Intent data1 = new Intent();
                // The picked customer's CustomerID and Name go back under the keys "id" and
                // "name", and the result code tells the caller that a selection was made.
                data1.putExtra("id", data.CustomerID);
                data1.putExtra("name", data.Name);
                finishFragmentWhitReslut(Activity.RESULT_OK, data1);
            }
        });
    }

    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Guards the period before the first response, or a response whose list is null, when
            // the adapter reports zero rows.
            if (datas == null){
                return 0;
            }
            return datas.size();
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
            // Recycled rows are reused, but there is no holder, so the four child views are looked
            // up again on every call.
            if (convertView == null){
                convertView =  View.inflate(manageActivity, R.layout.sd_visitroute_item, null);
            }

            ImageView ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
            TextView tvCode = (TextView) convertView.findViewById(R.id.tvCustCode);
            TextView tvName = (TextView) convertView.findViewById(R.id.tvCustName);
            TextView tvAddress = (TextView) convertView.findViewById(R.id.tvCustAddress);

            CustomerData data = datas.get(position);

            // The customer's BigIcon is loaded from the shared image URL path, with the tupian
            // drawable as the default image.
            DMSImg.create().loadImage(manageActivity, ivIcon, R.drawable.tupian, DMSImg.getImgUrlPath(), data.BigIcon);
            tvCode.setText(StrUtil.nullToStr(data.CustomerCode));
            tvName.setText(StrUtil.nullToStr(data.Name));
            tvAddress.setText(StrUtil.nullToStr(data.Address));

            return convertView;
        }
    }

}
