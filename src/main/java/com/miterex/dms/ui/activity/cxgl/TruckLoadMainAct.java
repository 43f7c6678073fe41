/*
 * Shows the current truck stock for either loading (moduleIndex 1) or unloading mode, fetched from
 * a report endpoint and listed through an inner adapter. initView reads the mode from the
 * launching intent, sets the title, picture and the two action buttons, then calls initData and
 * wires the listeners. initData posts a request for the "TMS_CarLoad_stock20" table with DriverId
 * taken from TrSetData.USER_ID. Its callback fills the total count and the shared datas list, then
 * switches between the empty view and the list. Swipe-to-refresh and returns from certain child
 * screens clear datas and call initData again without a progress dialog.
 */
package com.miterex.dms.ui.activity.cxgl;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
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
import com.miterex.dms.model.InventoryRecordModel;
import com.miterex.dms.model.ModuleBtnEnum;
import com.miterex.dms.model.TMSCarLoadStock;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.StrUtil;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 装车单
 */
public class TruckLoadMainAct extends HzBaseActivity {
    private TextView tvNum, tvRight, tvAddOrder;
    private LinearLayout llContent;
    private ListView listView;
    private View empty;
    private ImageView ivPic;
    SwipeRefreshLayout swipe;
    /**
     * Rows of the latest successful response; the refresh listener, onActivityResult and the
     * adapter all work on this same list reference.
     */
    private List<TMSCarLoadStock> datas;
    private MyAdapter adapter;
    /**
     * 1 selects loading mode, any other value selects unloading; it is also forwarded to the add
     * and history screens.
     */
    private int moduleIndex;
    /**
     * Set once in initView and read by every getView call; only the exact config value "1" turns
     * the price on, so null or any other value hides it.
     */
    private boolean IsShowPurPrice;//是否显示采购价

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        setBtnBack();
        // A missing extra falls back to 1, so the screen opens in loading mode by default.
        moduleIndex = getIntent().getIntExtra("moduleIndex", 1);
        ((TextView) findViewById(R.id.txtTop)).setText(moduleIndex == 1 ? "装车单" : "卸车单");

        String str1 = ConfigData.getConfigValue("IsShowPurPrice");
        IsShowPurPrice = "1".equals(str1);

        swipe = (SwipeRefreshLayout) findViewById(R.id.swipe);

        llContent = (LinearLayout) findViewById(R.id.llContent);
        tvRight = (TextView) findViewById(R.id.txtTop2);
        // en starts as the unloading-history icon and is switched only for loading mode; the same
        // variable is reused below for the add button's enum.
        ModuleBtnEnum en = ModuleBtnEnum.icon_lishixieche;
        String sName = "";
        if (moduleIndex == 1) {
            sName = "历史装车";
            en = ModuleBtnEnum.icon_lishizhuangche;
        } else {
            sName = "历史卸车";
        }

        tvRight.setText(sName);


        // Pairs the history button with the enum chosen above, before its click listener is set in
        // listener().
        moduleBtnService.checkBtnInfo(en, tvRight, null);

        ivPic = (ImageView) findViewById(R.id.ivPic);
        if (moduleIndex == 1) {
            ivPic.setImageResource(R.drawable.pic_truck_load);
        } else {
            ivPic.setImageResource(R.drawable.icon_unload);
        }
        tvAddOrder = (TextView) findViewById(R.id.tvAddOrder);
        if (moduleIndex == 1) {
            tvAddOrder.setText("新增装车单");
            en = ModuleBtnEnum.icon_xinzengzhuangche;
        } else {
            en = ModuleBtnEnum.icon_lijixieche;
            tvAddOrder.setText("立即卸车");
        }

        moduleBtnService.checkBtnInfo(en, tvAddOrder, null);

        tvNum = (TextView) findViewById(R.id.tvNum);

        listView = (ListView) findViewById(R.id.listView);
        empty = findViewById(R.id.empty);
        // The first load shows a progress dialog, while later reloads pass false; listeners are
        // attached only after this request has been started.
        initData(true);

        listener();
    }

    @Override
    public int getLayoutId() {
        return R.layout.truck_load_main1;
    }

    /**
     * Builds a login request for one table model, serialises it with Gson and runs it through
     * DMSAsynTask; only processing handles the response, and it updates the views directly.
     */
    private void initData(boolean isShowProgressDialog) {
        String apiUrl = DMSGlobalService.getAPIDownLoadReport(activity);

        // The response is expected to hold this table under getTMS_CarLoad_stock20, with a head
        // table and a row table.
        TableModel tableModel = new TableModel("TMS_CarLoad_stock20");
        tableModel.addParams("DriverId", TrSetData.USER_ID);
        BaseReqModel model = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{tableModel});
        Gson gsonBuilder = new GsonBuilder().create();
        String body = gsonBuilder.toJson(model);
        Log.i("ok", "body:" + body);

        DMSAsynTask asynTask = DMSAsynTask.create(activity);
        asynTask.setShow(isShowProgressDialog);//异步对话框
        asynTask.addLoginComm().setParameter(apiUrl).setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult dataResult) {

                    }

                    @Override
                    public void processing(DataResult dataResult) {
                        // Three checks run in order: dataResult.isResult for the request,
                        // isResult2 after jsonToObj has converted the body, then resModel.isResult
                        // from the payload; each failure shows its own message as a toast.
                        if (dataResult.isResult()) {
                            //ok 请求成功
                            Type type = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();
                            // Converts the raw result into the given generic type and stores it
                            // back in dataResult, which is why getDatas can be cast on the next
                            // line.
                            DMSGlobalService.jsonToObj(dataResult, type);
                            BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>) dataResult.getDatas();
                            if (!dataResult.isResult2()) {
                                DialogUtil.showToast(dataResult.getInfo());
                            } else {
                                if (resModel.isResult()) {
                                    llContent.setVisibility(View.VISIBLE);
                                    // If this is null, datas keeps its previous value; after a
                                    // refresh that is the already cleared list, so the empty view
                                    // is shown.
                                    InventoryRecordModel stock20 = resModel.getData().getTMS_CarLoad_stock20();
                                    if (stock20 != null) {
                                        // The first head row carries the total product count shown
                                        // in tvNum; an empty Table list would throw here.
                                        InventoryRecordModel.HeadModel headModel = stock20.Table.get(0);
                                        tvNum.setText(StrUtil.nullToStr(headModel.productnums));
                                        // Replaces the list rather than refilling it, so a new
                                        // adapter is built below on each successful load.
                                        datas = stock20.Table1;

                                    }

                                    if (datas == null || datas.size() == 0) {
                                        empty.setVisibility(View.VISIBLE);
                                        listView.setVisibility(View.GONE);
                                    } else {
                                        empty.setVisibility(View.GONE);
                                        listView.setVisibility(View.VISIBLE);
                                        adapter = new MyAdapter(datas);
                                        listView.setAdapter(adapter);
                                    }
                                } else {
                                    DialogUtil.showToast(resModel.getErrorMsg());
                                }
                            }
                        } else {
                            //err
                            DialogUtil.showToast(dataResult.getInfo());
                        }
                    }
                }).execute("");//异步处理
    }

    private void listener() {
        swipe.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipe.setColorSchemeResources(R.color.refresh_color1,
                R.color.refresh_color2, R.color.refresh_color3);
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing the adapter's own list and notifying it empties the screen at once,
                // before the new response arrives.
                if (datas != null) datas.clear();
                if (adapter != null) adapter.notifyDataSetChanged();
                initData(false);

                // The spinner stops after a fixed 1500 ms, whether or not the request has finished
                // by then.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipe.setRefreshing(false);
                    }
                }, 1500);
            }
        });

        tvAddOrder.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, CxWareHouseAAct.class);
                intent.putExtra("moduleIndex", moduleIndex);
                // Request code 1 matches the branch in onActivityResult that reloads when the
                // child returns result code 99.
                startActivityForResult(intent, 1);
            }
        });
        tvRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, TruckLoadHistoryAct.class);
                intent.putExtra("moduleIndex", moduleIndex);
                startActivity(intent);
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Either matching request/result pair clears datas and reloads quietly; any other
        // combination leaves the list as it is.
        if (requestCode == 916 && resultCode == RESULT_OK) {
            if (datas != null) datas.clear();

            initData(false);
        } else if (requestCode == 1 && resultCode == 99) {
            if (datas != null) datas.clear();

            initData(false);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private class MyAdapter extends BaseAdapter {
        /**
         * Holds the list it was given, not a copy, so outside clears show up after
         * notifyDataSetChanged.
         */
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
            // Positions serve as ids, so ids are not stable when the list is reloaded.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a row and caches its child views in a ViewHolder tag only when no recycled
            // view is given; recycled rows reuse the tagged holder.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(activity, R.layout.cx_zxlb_item3, null);
                holder.ivIcon = (ImageView) convertView.findViewById(R.id.img);
                holder.tvName = (TextView) convertView.findViewById(R.id.name);
                holder.tvCode = (TextView) convertView.findViewById(R.id.tvCode);
                holder.tvGg = (TextView) convertView.findViewById(R.id.tvGg);
                holder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
                holder.tvBaseNum = (TextView) convertView.findViewById(R.id.tvBaseNum);
                holder.tvBaseUnit = (TextView) convertView.findViewById(R.id.tvBaseUnit);
                holder.tvSmallNum = (TextView) convertView.findViewById(R.id.tvSmallNum);
                holder.tvSmallUnit = (TextView) convertView.findViewById(R.id.tvSmallUnit);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            TMSCarLoadStock stock = list.get(position);

            // Loads the thumbnail from the image base path, with R.drawable.goods as the
            // placeholder image.
            DMSImg.create().loadImage(activity,
                    holder.ivIcon, R.drawable.goods, DMSImg.getImgUrlPath(),
                    stock.ThumbnailMaterPhotoURL);

            holder.tvName.setText(StrUtil.nullToStr(stock.MaterName));
            holder.tvCode.setText("编号:" + StrUtil.nullToStr(stock.matercode));
            // Shows the conversion factor as "1x" followed by ConFactor formatted with the pattern
            // "0".
            holder.tvGg.setText("规格:1x" + StrUtil.formatDoubleStr(stock.ConFactor, "0"));

            // Visibility is set in both branches because recycled rows may carry the state of an
            // earlier row.
            if (IsShowPurPrice) {
                holder.tvPrice.setVisibility(View.VISIBLE);
                holder.tvPrice.setText("¥" + StrUtil.formatDoubleStr(stock.UnitPrice, "0.00"));
            } else {
                holder.tvPrice.setVisibility(View.GONE);
            }
            // A zero quantity hides both the number and its unit. For example, bstocknum 2 with
            // sstocknum 0 shows only the base quantity and base unit.
            if (stock.bstocknum != 0) {
                holder.tvBaseNum.setVisibility(View.VISIBLE);
                holder.tvBaseUnit.setVisibility(View.VISIBLE);

                holder.tvBaseNum.setText(StrUtil.nullToStr(stock.bstocknum));
                holder.tvBaseUnit.setText(StrUtil.nullToStr(stock.BasicUnitName));
            } else {
                holder.tvBaseNum.setVisibility(View.GONE);
                holder.tvBaseUnit.setVisibility(View.GONE);
            }
            // Same rule for the small unit, with both views reset each time for the same recycling
            // reason.
            if (stock.sstocknum != 0) {
                holder.tvSmallNum.setVisibility(View.VISIBLE);
                holder.tvSmallUnit.setVisibility(View.VISIBLE);

                holder.tvSmallNum.setText(StrUtil.nullToStr(stock.sstocknum));
                holder.tvSmallUnit.setText(StrUtil.nullToStr(stock.SmallUnitName));
            } else {
                holder.tvSmallNum.setVisibility(View.GONE);
                holder.tvSmallUnit.setVisibility(View.GONE);
            }

            return convertView;
        }

        /**
         * Caches the row's child views so that findViewById runs only when a row is first
         * inflated.
         */
        private class ViewHolder {
            ImageView ivIcon;
            TextView tvName, tvCode, tvGg,
                    tvPrice, tvBaseNum, tvBaseUnit, tvSmallNum, tvSmallUnit;
        }
    }
}
