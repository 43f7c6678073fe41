/*
 * Provides the activity form of the vendor picker: it loads vendors from the server, filters them
 * by a keyword and opens a shop-selection screen for the tapped vendor. getLayoutId supplies the
 * layout, and initView reads the mode from the intent, sets up the header, finds the views and
 * then runs initData and listener, which depend on those views. The mode (1 or 2, defaulting to 1)
 * picks the history link label and the button enum given to moduleBtnService. It is also forwarded
 * to the history activity, and mapped to 101 or 102 for the shop screen. A keyword picked in
 * KeySearchMainAct returns through onActivityResult and triggers a reload.
 */
package com.miterex.dms.ui.activity.cggl;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.BaseVendorModel;
import com.miterex.dms.model.ModuleBtnEnum;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.activity.common.KeySearchMainAct;
import com.miterex.dms.ui.activity.shop.ShopSelectActivity;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.StrUtil;

import java.util.ArrayList;
import java.util.List;

public class CgMainAct extends HzBaseActivity {
    private TextView tvKey;
    private ImageView ivClear;
    private ListView lvCompany;
    /**
     * Replaced as a whole by each successful response; MyAdapter reads this field directly.
     */
    private List<BaseVendorModel> vendorList = new ArrayList<>();
    private View emptyView;
    public static final int REQUEST_CODE = 100;

    /**
     * Mode from the intent extra "txtTop"; 1 means arrivals and 2 means returns, judging by the
     * labels set in initView.
     */
    private int txtTop;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setBtnBack();
    }

    @Override
    public void initView() {
        // The default of 1 means a missing extra behaves as the arrivals mode.
        txtTop = getIntent().getIntExtra("txtTop", 1);
        //获取是入库还是退库
        TextView txtTop = (TextView) findViewById(R.id.txtTop);
        txtTop.setText("选择供应商");

        TextView txtTop2 = (TextView) findViewById(R.id.txtTop2);
        // Stays null unless the mode is 1 or 2, and is passed to checkBtnInfo as it stands.
        ModuleBtnEnum btnEnum = null;
        if (this.txtTop == 1){
            txtTop2.setText("历史到货单");//到货单
            btnEnum = ModuleBtnEnum.icon_lishidaohuo;
        }else if (this.txtTop == 2){
            txtTop2.setText("历史退货单");//退货单
            btnEnum = ModuleBtnEnum.icon_lishituihuo;
        }
        moduleBtnService.checkBtnInfo(btnEnum , txtTop2, null);
        txtTop2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The history screen is started without expecting a result and receives the same
                // mode value.
                Intent intent = new Intent(activity, CgHistoryAct.class);
                intent.putExtra("txtTop", CgMainAct.this.txtTop);

                startActivity(intent);

            }
        });
        tvKey = (TextView)findViewById(R.id.tvKey);
        ivClear = (ImageView)findViewById(R.id.ivClear);
        lvCompany = (ListView)findViewById(R.id.lvCompany);
        emptyView = findViewById(R.id.emptyView);
        // initData and listener run only after all four views above are assigned, since both read
        // them.
        initData();
        listener();

    }

    private class ViewHolder{
        TextView tvSupplier;
        TextView tvCompanyName;
        TextView tvCompanyCode;
        TextView tvOrderTime;
        TextView tvVendorAddress;

    }

    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Guards against a null list, which a server response can assign in initData.
            return vendorList == null ? 0 : vendorList.size();
        }

        @Override
        public Object getItem(int position) {
            return vendorList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Rows are recycled: a new row gets a ViewHolder stored as its tag, and a reused row
            // reads its holder back, avoiding repeated findViewById calls.
            if (convertView == null){
                convertView = View.inflate(activity, R.layout.cg_list_item,null);

                viewHolder = new ViewHolder();
                viewHolder.tvSupplier = (TextView)convertView.findViewById(R.id.tvSupplier);
                viewHolder.tvCompanyName = (TextView)convertView.findViewById(R.id.tvCompanyName);
                viewHolder.tvCompanyCode = (TextView)convertView.findViewById(R.id.tvCompanyCode);
                viewHolder.tvOrderTime = (TextView)convertView.findViewById(R.id.tvOrderTime);
                viewHolder.tvVendorAddress = (TextView)convertView.findViewById(R.id.tvVendorAddress);

                convertView.setTag(viewHolder);
            }else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            BaseVendorModel ret = vendorList.get(position);
            // The badge shows the first character of the vendor name, so "Acme Supply" gives "A";
            // an empty or null name shows the fixed placeholder character instead.
            if(!TextUtils.isEmpty(ret.VendorName)){
                String firstStr = ret.VendorName.substring(0, 1);
                viewHolder.tvSupplier.setText(firstStr);
            }else {
                viewHolder.tvSupplier.setText("供");
            }

            viewHolder.tvCompanyName.setText(StrUtil.nullToStr(ret.VendorName));
            viewHolder.tvCompanyCode.setText(StrUtil.nullToStr(ret.VendorCode));
            viewHolder.tvOrderTime.setText(StrUtil.nullToStr(ret.PurDate));
            viewHolder.tvVendorAddress.setText(StrUtil.nullToStr(ret.Address));
            return convertView;
        }
    }

    /**
     * Posts the current keyword as the VendorName parameter of one Bas_VendorWS_List table
     * request, serialized with Gson and sent through DMSAsynTask. A cleared keyword is sent as an
     * empty string.
     */
    private void initData() {
        // 获取服务器数据
        String key = tvKey.getText().toString();

        String apiPageDownload = DMSGlobalService.getAPIPageDownload(activity);

        BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(
                new TableModel[]{
                        new TableModel("Bas_VendorWS_List").addParams("VendorName", key),

                });

        String body = new GsonBuilder().create().toJson(baseReqModel);
        Log.i("ok", "body:"+body);

        DMSAsynTask.create(activity)
                .addLoginComm()
                .setParameter(apiPageDownload)
                .setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {
                    @SuppressWarnings("unchecked")
                    public void processing(final DataResult dataResult) {
                        // Three checks run in order: transport success, then isResult2 after
                        // parsing, then the server's own flag. Any failure shows a toast and keeps
                        // the list as it was.
                        if(dataResult.isResult()){
                            // The cast on the next line depends on this call having stored the
                            // parsed BaseResModel in dataResult.
                            DMSGlobalService.jsonToObj(dataResult, new TypeToken<BaseResModel<BaseModel>>(){}.getType());
                            BaseResModel<BaseModel> baseResModel = (BaseResModel<BaseModel>) dataResult.getDatas();

                            if(!dataResult.isResult2()){
                                // 异常提醒
                                DialogUtil.showToast(dataResult.getInfo());
                            }else {
                                if (baseResModel.isResult()){
                                    vendorList = baseResModel.getData().getBas_VendorWS_List();
                                    // A fresh adapter is set because vendorList now refers to a
                                    // new list object; emptyView covers both null and zero-length
                                    // results.
                                    lvCompany.setAdapter(new MyAdapter());
                                    if (vendorList == null || vendorList.size() == 0){
                                        emptyView.setVisibility(View.VISIBLE);
                                    }else {
                                        emptyView.setVisibility(View.GONE);
                                    }
                                }else {
                                    DialogUtil.showToast(baseResModel.getErrorMsg());
                                }
                            }
                        }else{
                            DialogUtil.showToast(dataResult.getInfo());
                        }
                    }

                    @Override
                    public void doInBackground(DataResult dataResult) {
                    }

                }).execute("");
    }

    private void listener(){
        // The whole key_line row acts as the search trigger, so taps anywhere in it open the
        // keyword page.
        findViewById(R.id.key_line).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The keyword and the module id "cgdd" travel as a Bundle of extras; the chosen
                // value comes back under request code 1001.
                Intent intent = new Intent(activity, KeySearchMainAct.class);
                Bundle bd = new Bundle();
                bd.putString("keyValue", StrUtil.nullToStr(tvKey.getText()));
                bd.putString("moduleId", "cgdd");
                intent.putExtras(bd);
                startActivityForResult(intent, 1001);
            }
        });
        ivClear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing hides the icon and empties the keyword, then reloads with an empty
                // VendorName.
                ivClear.setVisibility(View.GONE);
                tvKey.setText("");
                initData();
            }
        });
        lvCompany.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {
                BaseVendorModel baseVendorModel = vendorList.get(position);
                Intent intent = new Intent(activity, ShopSelectActivity.class);
                // The mode is remapped for the shop screen: 1 becomes 101 and 2 becomes 102; any
                // other mode adds no txtTop extra. The whole vendor model is passed alongside.
                if (txtTop == 1){
                    intent.putExtra("txtTop", 101);
                }else if (txtTop == 2){
                    intent.putExtra("txtTop", 102);
                }

                intent.putExtra("baseVendorModel", baseVendorModel);
                startActivity(intent);

            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 1001 with result code 100 updates the keyword and reloads; all results
        // still reach super.
        if(requestCode == 1001 && resultCode == 100){
            String ret = data.getStringExtra("keyValue");
            tvKey.setText(StrUtil.nullToStr(ret));

            // The clear icon is visible only while a non-empty keyword is set.
            if(!TextUtils.isEmpty(ret)){
                ivClear.setVisibility(View.VISIBLE);
            }else{
                ivClear.setVisibility(View.GONE);
            }

            initData();

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public int getLayoutId() {
        // The same layout as the fragment form, so the view ids looked up in initView must exist
        // in it.
        return R.layout.cg_main;
    }
}
