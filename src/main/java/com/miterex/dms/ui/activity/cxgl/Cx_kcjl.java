/*
 * Loads the logged-in driver's car-load stock report and shows it as a summary bar (product count
 * and total amount) above a list of stock items. onCreateView builds or reuses the root view and
 * reads the IsShowPurPrice setting. It then binds the views in initView and calls initData, which
 * sends a request for table TMS_CarLoad_stock20 keyed by DriverId. The async callback's processing
 * step parses the reply and fills the summary from the first row of Table. It then hands Table1 to
 * MyAdapter, which draws one row per stock item and shows prices only when IsShowPurPrice is set.
 */
package com.miterex.dms.ui.activity.cxgl;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.miterex.dms.model.InventoryRecordModel;
import com.miterex.dms.model.TMSCarLoadStock;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.StrUtil;

import java.util.List;

public class Cx_kcjl extends BaseFragment {
    private View root;
    private LinearLayout llTop;
    private TextView tvNum,tvAmount;
    private ListView lvMater;
    private View emptyView;
    private List<TMSCarLoadStock> datas;
    /**
     * Only the exact config string "1" turns this on; a missing or any other value hides the price
     * in every row.
     */
    private boolean IsShowPurPrice;

    public Cx_kcjl() {
        setPageName(getClass().getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view outlives view recreation; when it is reused it is first detached from its
        // old parent, because Android refuses to add a view that already has a parent.
        if (root == null) {
            root = View.inflate(manageActivity, R.layout.cx_kcjl, null);
        } else {
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
        }
        // Attaching a listener makes the root clickable, so taps on its empty areas are consumed
        // here instead of reaching views beneath it.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        setBtnBack(root);
        TextView tv_title = root.findViewById(R.id.txtTop);
        tv_title.setText(R.string.cx_kcjl);
        // Read before initData so the adapter created in the response callback sees the current
        // setting.
        IsShowPurPrice= "1".equals(ConfigData.getConfigValue("IsShowPurPrice"));
        initView();
        initData();
        return root;
    }

    private void initView() {
        llTop = root.findViewById(R.id.llTop);
        tvNum = root.findViewById(R.id.tvNum);
        tvAmount = root.findViewById(R.id.tvAmount);
        lvMater = root.findViewById(R.id.lvMater);
        emptyView = root.findViewById(R.id.empty);
    }

    private int sum = 0;

    private void initData() {
        // The request holds one table model naming the report, with the current user id as
        // DriverId; it is wrapped in a login base request and serialized to JSON as the request
        // body.
        String url = DMSGlobalService.getAPIDownLoadReport(manageActivity);
        TableModel item = new TableModel("TMS_CarLoad_stock20")
                .addParams("DriverId", TrSetData.USER_ID);
        BaseReqModel baseReq = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{item});
        String strModle = new GsonBuilder().create().toJson(baseReq);
        Log.i("ok", "body:" + strModle);
        // All response handling happens in processing; doInBackground is left empty.
        DMSAsynTask.create(getActivity()).addLoginComm().setParameter(url).setParameterBody(strModle)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult result) {

                    }

                    @Override
                    public void processing(DataResult result) {

                        // Failures are checked in three steps: the transport result, then
                        // isResult2 after parsing, then the server's own result flag; each failure
                        // shows a toast with its message and leaves the list as it was.
                        if (result.isResult()) {
                            // jsonToObj converts the reply inside result, and getDatas then
                            // returns the BaseResModel it produced.
                            DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>(){}.getType());

                            BaseResModel baseRes = (BaseResModel) result.getDatas();

                            if (!result.isResult2()) {
                                DialogUtil.showToast(result.getInfo());
                            } else {
                                if (baseRes.isResult()) {
                                    llTop.setVisibility(View.VISIBLE);
                                    BaseModel data = (BaseModel) baseRes.getData();
                                    InventoryRecordModel data1 = data.getTMS_CarLoad_stock20();

                                    // If the report is absent, datas keeps whatever an earlier
                                    // load stored (null on the first load), and the empty-view
                                    // check below decides from that.
                                    if (data1 != null){

                                        // Only the first row of Table is read; it supplies the
                                        // product count and the total amount.
                                        InventoryRecordModel.HeadModel head = data1.Table.get(0);

                                        tvNum.setText(StrUtil.nullToStr(Integer.valueOf(head.productnums)));
                                        // The amount passes through nullToStr, is formatted by
                                        // num2thousand00 and is prefixed with the yuan sign.
                                        tvAmount.setText("¥"+StrUtil.num2thousand00(StrUtil.nullToStr(Double.valueOf(head.totalamount))));

                                        datas = data1.Table1;
                                    }
                                    // setEmptyView makes the ListView show emptyView whenever its
                                    // adapter has no rows.
                                    if (datas == null || datas.size() == 0) {
                                        emptyView.setVisibility(View.VISIBLE);
                                        lvMater.setEmptyView(emptyView);
                                    } else {
                                        emptyView.setVisibility(View.GONE);
                                        lvMater.setAdapter(new MyAdapter(datas));
                                    }
                                } else {
                                    DialogUtil.showToast(baseRes.getErrorMsg());
                                }
                            }
                        } else {
                            DialogUtil.showToast(result.getInfo());
                        }
                    }
                }).execute(new String[]{""});
    }

    /**
     * Binds each TMSCarLoadStock to a cx_zxlb_item3 row and uses the position as the item id; it
     * keeps the list it is given rather than a copy.
     */
    private class MyAdapter extends BaseAdapter {

        private List<TMSCarLoadStock> list;

        public MyAdapter(List<TMSCarLoadStock> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: child views are looked up once when a row is inflated and cached
            // in a ViewHolder tag, and later calls read them back from the tag.
            if (convertView == null){
                holder = new ViewHolder();
                convertView = View.inflate(manageActivity, R.layout.cx_zxlb_item3, null);
                holder.ivIcon = convertView.findViewById(R.id.img);
                holder.tvName = convertView.findViewById(R.id.name);
                holder.tvCode = convertView.findViewById(R.id.tvCode);
                holder.tvGg = convertView.findViewById(R.id.tvGg);
                holder.tvPrice = convertView.findViewById(R.id.tvPrice);
                holder.tvBaseNum = convertView.findViewById(R.id.tvBaseNum);
                holder.tvBaseUnit = convertView.findViewById(R.id.tvBaseUnit);
                holder.tvSmallNum = convertView.findViewById(R.id.tvSmallNum);
                holder.tvSmallUnit = convertView.findViewById(R.id.tvSmallUnit);
                convertView.setTag(holder);
            } else{
                holder = (ViewHolder) convertView.getTag();
            }

            TMSCarLoadStock data = list.get(position);

            // The thumbnail URL is built from the image base path and the item's thumbnail path,
            // with R.drawable.goods passed in as well.
            DMSImg.create().loadImage(
                    manageActivity,
                    holder.ivIcon,
                    R.drawable.goods,
                    DMSImg.getImgUrlPath(),data.ThumbnailMaterPhotoURL);
            holder.tvName.setText(StrUtil.nullToStr(data.MaterName));
            holder.tvCode.setText(StrUtil.nullToStr(data.matercode));
            // The spec column reads "1x" followed by the conversion factor formatted with the
            // pattern "0".
            holder.tvGg.setText("1x"+ StrUtil.formatDoubleStr(data.ConFactor,"0"));

            // Every branch below sets visibility both ways, because a recycled row keeps the
            // visibility its previous item left.
            if (IsShowPurPrice){
                holder.tvPrice.setVisibility(View.VISIBLE);
                holder.tvPrice.setText("¥"+ StrUtil.formatDoubleStr(Double.valueOf(data.UnitPrice),"0.00"));
            } else{
                holder.tvPrice.setVisibility(View.GONE);
            }

            // Base and small quantities each appear only when non-zero; an item with 3 base units
            // and 0 small units shows just "3" and the base unit name.
            if (data.bstocknum != 0){
                holder.tvBaseNum.setVisibility(View.VISIBLE);
                holder.tvBaseUnit.setVisibility(View.VISIBLE);
                holder.tvBaseNum.setText(StrUtil.nullToStr(Integer.valueOf(data.bstocknum)));
                holder.tvBaseUnit.setText(StrUtil.nullToStr(data.BasicUnitName));
            } else{
                holder.tvBaseNum.setVisibility(View.GONE);
                holder.tvBaseUnit.setVisibility(View.GONE);
            }

            if (data.sstocknum != 0){
                holder.tvSmallNum.setVisibility(View.VISIBLE);
                holder.tvSmallUnit.setVisibility(View.VISIBLE);
                holder.tvSmallNum.setText(StrUtil.nullToStr(Integer.valueOf(data.sstocknum)));
                holder.tvSmallUnit.setText(StrUtil.nullToStr(data.SmallUnitName));
            } else{
                holder.tvSmallNum.setVisibility(View.GONE);
                holder.tvSmallUnit.setVisibility(View.GONE);
            }

            return convertView;
        }

        /**
         * Holds a row's child views so recycled rows skip findViewById.
         */
        private class ViewHolder{
            public ImageView ivIcon;
            public TextView tvBaseNum,tvBaseUnit,tvSmallNum,tvSmallUnit,tvName,tvCode,tvGg,tvPrice;
        }
    }


}
