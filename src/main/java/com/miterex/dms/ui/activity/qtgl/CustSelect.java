/*
 * Lets the user search customer records on the server by a type and a name, tick any number of
 * them, and hand the ticked ones back to the opening screen. onCreateView reads the type and the
 * customers already chosen from the arguments, binds the views, starts the first query and wires
 * the buttons. Each customer's isSelect flag holds the selection state: the list rows, the clear
 * button and the pre-marking step all change it. freshCustNum rebuilds selectDatas and the count
 * label from those flags, and the confirm button returns selectDatas under "custList".
 */
package com.miterex.dms.ui.activity.qtgl;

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

public class CustSelect extends BaseFragment {

    private LinearLayout llBottom;

    private LinearLayout llSure;

    private TextView tvNum;

    private TextView tvClear;

    private View root;

    /**
     * Read from the "mWlType" argument and sent as the "Type" parameter of every query.
     */
    private int mWlType;

    /**
     * Customers chosen before this screen opened; used only to pre-tick rows whose CustomerID
     * matches after each query.
     */
    private List<CustomerData> mCustList;

    private EditText etName;

    private ImageView ivQuery;

    private ListView lvCust;

    /**
     * Rows from the latest query. The adapter, the clear button and freshCustNum all read this
     * field, so it is replaced wholesale on each response.
     */
    private List<CustomerData> datas;

    /**
     * Null until the first freshCustNum call, then a new list each time; this is what the confirm
     * button returns.
     */
    private List<CustomerData> selectDatas;

    private MyAdapter adapter;

    public CustSelect() {
        super();
        setPageName(this.getClass().getSimpleName());

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The root view is kept across view re-creation; on reuse it is detached from its old
        // parent first, since a view can have only one parent.
        if (root == null) {
            root = View.inflate(manageActivity, R.layout.sd_visitroute_selectcust, null);
        } else {
            ViewGroup vg = (ViewGroup) root.getParent();
            if (vg != null) {
                vg.removeView(root);
            }
        }
        // The empty listener makes the root clickable, so taps on blank areas are consumed here
        // and don't reach views underneath.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        setBtnBack(root);
        ((TextView)root.findViewById(R.id.txtTop)).setText(R.string.hint_qtgl_xzwldw);

        // getArguments() must be non-null, so the caller has to pass both the type and the prior
        // customer list.
        mWlType=getArguments().getInt("mWlType");
        mCustList=(List<CustomerData>)getArguments().getSerializable("custList");

        initView();
        initData();
        listener();
        return root;
    }

    private void initView(){
        etName=(EditText)root.findViewById(R.id.edit);
        ivQuery =(ImageView)root.findViewById(R.id.query);
        lvCust =(ListView)root.findViewById(R.id.lvCust);
        llBottom=(LinearLayout)root.findViewById(R.id.llBottom);
        tvNum=(TextView)root.findViewById(R.id.tvNum);
        llSure=(LinearLayout)root.findViewById(R.id.llSure);
        tvClear=(TextView)root.findViewById(R.id.tvClear);
    }

    private void initData(){

        // The search text is read when the query is built, so the first load sends whatever the
        // field holds at creation, and later loads send the current text.
        final String custName=etName.getText().toString();

        String url2 = DMSGlobalService.getAPIPageDownload(manageActivity);
        BaseReqModel reqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
                new TableModel("Down_Bas_Customer_DangAnPu")
                        .addParams("Type",mWlType).addParams("KeyName",custName)
        });
        String json2 = new GsonBuilder().create().toJson(reqModel);
        Log.i("ok", "body："+json2);
        DMSAsynTask.create(getActivity()).addLoginComm()
                .setParameter(url2)
                .setParameterBody(json2)
                .setCallback(new DMSAsynTask.Callback() {

                    @Override
                    public void doInBackground(DataResult dataResult) {

                    }

                    @Override
                    public void processing(DataResult dataResult) {
                        // The outer check covers the transport result; after jsonToObj the result
                        // flag is checked again, and then resModel's own flag for a server-side
                        // error.
                        if(dataResult.isResult()){
                            Type token2 = new TypeToken<BaseResModel<BaseModel>>() {}.getType();
                            // parses the response and stores the model in the result's datas
                            DMSGlobalService.jsonToObj(dataResult, token2);
                            BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>) dataResult.getDatas();
                            if(dataResult.isResult()){
                                if(resModel.isResult()){

                                    datas = resModel.getData().getDown_Bas_Customer_DangAnPu();

                                    // A new adapter is created only when rows arrive. With no rows
                                    // the bottom bar is hidden and any existing adapter is
                                    // refreshed, so getCount's null guard shows an empty list.
                                    if(datas!=null&&datas.size()>0){
                                        llBottom.setVisibility(View.VISIBLE);
                                        adapter = new MyAdapter();
                                        lvCust.setAdapter(adapter);
                                    }else {
                                        llBottom.setVisibility(View.GONE);
                                        if(adapter!=null) adapter.notifyDataSetChanged();
                                    }

                                    // Pre-ticks rows from the incoming list. Example: mCustList
                                    // holds IDs A and C and datas holds A, B and C, so A and C get
                                    // isSelect=true and the count shows 2. The inner break stops
                                    // at the first match per ID.
                                    if(mCustList!=null&&mCustList.size()>0){
                                        for (int i = 0; i < mCustList.size(); i++) {
                                            CustomerData custData=mCustList.get(i);
                                            if(datas!=null&&datas.size()>0){
                                                for (int j = 0; j < datas.size(); j++) {
                                                    CustomerData custData1=datas.get(j);
                                                    if(custData1.CustomerID.equals(custData.CustomerID)){
                                                        custData1.isSelect=true;
                                                        break;
                                                    }
                                                }
                                            }

                                        }
                                    }
                                    // Runs even when no rows came back, resetting selectDatas to
                                    // empty and the label to 0.
                                    freshCustNum();
                                }else{
                                    DialogUtil.showToast(resModel.getErrorMsg());
                                }
                            }else{
                                DialogUtil.showToast(dataResult.getInfo());
                            }

                        }else{
                            DialogUtil.showToast(dataResult.getInfo());
                        }
                    }
                }).execute("");
    }

    private void listener(){

        tvClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Acts only when rows exist. A non-empty datas means the adapter was created in
                // that same response, so it is non-null here.
                if(datas!=null&&datas.size()>0){
                    for (int i = 0; i < datas.size(); i++) {
                        CustomerData custData = datas.get(i);
                        custData.isSelect=false;
                    }
                    adapter.notifyDataSetChanged();
                    freshCustNum();
                }
            }
        });

        llSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent();
                // This is null if no successful response has been processed yet.
                intent.putExtra("custList", (Serializable) selectDatas);
                finishFragmentWhitReslut(Activity.RESULT_OK, intent);

            }
        });

        ivQuery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rebuilds datas from a fresh query. Afterwards only matches from mCustList are
                // pre-ticked, so ticks made on the earlier rows do not carry over to the new
                // objects.
                initData();
            }
        });

    }

    /**
     * Counts and collects ticked rows in list order. Example: with flags true, false and true,
     * selectDatas holds rows 0 and 2 and the label shows "2".
     */
    private void freshCustNum(){
        selectDatas = new ArrayList<>();
        int selectNum=0;
        if(datas!=null&&datas.size()>0){
            for (int i = 0; i < datas.size(); i++) {
                CustomerData custData= datas.get(i);
                if(custData.isSelect){
                    selectDatas.add(custData);
                    selectNum++;
                }
            }

        }
        tvNum.setText(StrUtil.nullToStr(selectNum));
    }

    /**
     * Reads the datas field directly, so a new datas list needs a new adapter or a notify before
     * the list redraws.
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
        public View getView(int position, View view, ViewGroup parent) {
            // Recycled rows are rebound in full below, including a new click listener, so a reused
            // view always acts on the data at its current position.
            if (view == null)
                view = View.inflate(manageActivity, R.layout.sd_visitroute_item, null);
            LinearLayout llCb = (LinearLayout) view.findViewById(R.id.llCb);
            final CheckBox cb = (CheckBox) view.findViewById(R.id.cb);
            ImageView ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
            TextView tvCustCode = (TextView) view.findViewById(R.id.tvCustCode);
            TextView tvCustName = (TextView) view.findViewById(R.id.tvCustName);
            TextView tvCustAddress = (TextView) view.findViewById(R.id.tvCustAddress);

            final CustomerData data = datas.get(position);

            DMSImg.create().loadImage(manageActivity, ivIcon, R.drawable.tupian,
                    DMSImg.getImgUrlPath(), data.BigIcon);
            tvCustCode.setText(StrUtil.nullToStr(data.CustomerCode));
            tvCustName.setText(StrUtil.nullToStr(data.Name));
            tvCustAddress.setText(StrUtil.nullToStr(data.Address));

            llCb.setVisibility(View.VISIBLE);
                // The checkbox itself can't take clicks. Taps go to the surrounding llCb area, and
                // the checkbox only mirrors data.isSelect, which stays the single source of truth.
                cb.setClickable(false);
                if(data.isSelect){
                    cb.setChecked(true);
                }else{
                    cb.setChecked(false);
                }
                llCb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(data.isSelect){
                            data.isSelect = false;
                            cb.setChecked(data.isSelect);
                        }else {
                            data.isSelect = true;
                            cb.setChecked(data.isSelect);
                        }
                        // The notify redraws the rows from the flags, and freshCustNum keeps
                        // selectDatas and the count label in step with the toggle.
                        adapter.notifyDataSetChanged();
                        freshCustNum();
                    }
                });

            return view;
        }
    }
}
