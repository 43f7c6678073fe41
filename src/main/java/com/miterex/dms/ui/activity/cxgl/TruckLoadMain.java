/*
 * Shows the current user's truck stock as a loading screen (moduleIndex 1) or an unloading screen
 * (any other value); only the labels and picture differ between the two. onCreateView reads the
 * mode, and must then call initView before listener, because listener attaches to the views that
 * initView looks up. initData posts a request for the TMS_CarLoad_stock20 table filtered by
 * DriverId. It puts the total from the first head row into tvNum and hands the detail rows to
 * MyAdapter. A swipe-to-refresh and two result combinations in onActivityResult clear the shared
 * list and call initData again without a progress display.
 */
package com.miterex.dms.ui.activity.cxgl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.miterex.dms.util.Utils;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.StrUtil;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 装车单/卸车单
 * moduleIndex == 1 装车单； 2 卸车单
 */
public class TruckLoadMain extends BaseFragment {


    /**
     * Kept across view recreations; onCreateView inflates it only once and reuses it afterwards.
     */
    private View root;
    /**
     * Read from the fragment arguments; 1 selects loading labels and any other value, including a
     * missing key (0), selects unloading labels.
     */
    private int moduleIndex;
    private TextView tvRight;
    private LinearLayout llContent;
    private TextView tvNum;
    /**
     * The same list instance is handed to MyAdapter, so clearing it here also empties what the
     * adapter shows.
     */
    private List<TMSCarLoadStock> datas;
    private MyAdapter adapter;
    private View empty;
    /**
     * True only when the config value is exactly "1"; it is re-read on every onCreateView.
     */
    private boolean IsShowPurPrice;
    private ListView listView;
    private ImageView ivPic;
    private TextView tvAddOrder;
    SwipeRefreshLayout swipe;
    /**
     * The page name is the simple class name, so subclasses get their own names.
     */
    public TruckLoadMain() {
        setPageName(this.getClass().getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A reused root may still be attached to the previous container, and a view with a parent
        // cannot be added again, so it is detached first.
        if (root == null) {
            root = View.inflate(manageActivity, R.layout.truck_load_main1, null);
        } else {
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null)
                parent.removeView(root);
        }
        // The empty listener makes root clickable, so touches on its blank areas stop at root
        // instead of reaching views behind it.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        setBtnBack(root);
        // getArguments() must be non-null here; the caller is expected to pass a Bundle carrying
        // moduleIndex.
        moduleIndex = getArguments().getInt("moduleIndex");//1:装车单；2:卸车单
        TextView txtTop = (TextView) root.findViewById(R.id.txtTop);
        txtTop.setText(moduleIndex == 1 ? "装车单" : "卸车单");
        IsShowPurPrice = "1".equals(ConfigData.getConfigValue("IsShowPurPrice"));//是否显示单价
        // The order matters: views are looked up first, data loading then uses tvNum, listView and
        // empty, and listener needs swipe, tvAddOrder and tvRight.
        initView();
        initData(true);
        listener();
        return root;
    }


    private void initView() {
        swipe = (SwipeRefreshLayout) root.findViewById(R.id.swipe);
        llContent = (LinearLayout) root.findViewById(R.id.llContent);
        tvRight = (TextView) root.findViewById(R.id.txtTop2);
        tvRight.setText(moduleIndex == 1 ? "历史装车" : "历史卸车");
        ivPic = (ImageView) root.findViewById(R.id.ivPic);
        if (moduleIndex == 1) {
            ivPic.setImageResource(R.drawable.pic_truck_load);
        } else {
            ivPic.setImageResource(R.drawable.icon_unload);
        }
        tvAddOrder = (TextView) root.findViewById(R.id.tvAddOrder);
        if (moduleIndex == 1) {
            tvAddOrder.setText("新增装车单");
        } else {
            tvAddOrder.setText("立即卸车");
        }
        tvNum = (TextView) root.findViewById(R.id.tvNum);
        listView = (ListView) root.findViewById(R.id.listView);
        empty = root.findViewById(R.id.empty);
    }

    /**
     * isShow controls the task's progress display; it is true on the first load and false on
     * refresh or return reloads.
     */
    private void initData(boolean isShow) {
        String api = DMSGlobalService.getAPIDownLoadReport(manageActivity);
        // One table request, with the logged-in user's ID as DriverId, wrapped in the login base
        // request.
        BaseReqModel reqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{new TableModel("TMS_CarLoad_stock20").addParams("DriverId", TrSetData.USER_ID)});
        String body = new GsonBuilder().create().toJson(reqModel);
        Log.i("ok", "body:" + body);
        DMSAsynTask dmsAsynTask = DMSAsynTask.create(getActivity());
        dmsAsynTask.setShow(isShow);
        dmsAsynTask.addLoginComm().setParameter(api).setParameterBody(body).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void processing(DataResult dataResult) {
                if (dataResult.isResult()) {
                    // The TypeToken keeps the generic type so the JSON is parsed as
                    // BaseResModel<BaseModel>; the parsed object is then read back from
                    // dataResult.getDatas().
                    Type clazz = new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType();
                    DMSGlobalService.jsonToObj(dataResult, clazz);
                    BaseResModel resModel = (BaseResModel) dataResult.getDatas();
                    // Three checks run in turn: transport success, isResult2, then the server's
                    // own result flag. Each failure only toasts a message and leaves the list as
                    // it was.
                    if (dataResult.isResult2()) {
                        if (resModel.isResult()) {
                            llContent.setVisibility(View.VISIBLE);
                            BaseModel baseModel = (BaseModel) resModel.getData();
                            InventoryRecordModel inventoryRecordModel = baseModel.getTMS_CarLoad_stock20();
                            // If the response has no TMS_CarLoad_stock20 section, tvNum keeps its
                            // old text and datas keeps its previous value, which may already have
                            // been cleared by a refresh.
                            if(inventoryRecordModel != null){
                                // Assumes at least one head row; an empty Table list would throw
                                // here.
                                InventoryRecordModel.HeadModel headModel = inventoryRecordModel.Table.get(0);
                                tvNum.setText(StrUtil.nullToStr(headModel.productnums));
                                datas = inventoryRecordModel.Table1;
                            }
                            // Null and empty both show the empty view and hide the list.
                            if (datas == null || datas.size() == 0) {
                                empty.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                            } else {
                                empty.setVisibility(View.GONE);
                                listView.setVisibility(View.VISIBLE);
                                // A fresh adapter is built on every successful load rather than
                                // updating the old one.
                                adapter = new MyAdapter(datas);
                                listView.setAdapter(adapter);

                            }
                        } else {
                            DialogUtil.showToast(resModel.getErrorMsg());
                        }
                    } else {
                        DialogUtil.showToast(dataResult.getInfo());
                    }
                } else {
                    DialogUtil.showToast(dataResult.getInfo());
                }
            }

            @Override
            public void doInBackground(DataResult dataResult) {

            }

        }).execute("");

    }

    private void listener() {
        //下拉刷新
        swipe.setProgressBackgroundColorSchemeResource(android.R.color.white);//背景为白色
        swipe.setColorSchemeResources(R.color.refresh_color1, R.color.refresh_color2, R.color.refresh_color3);//颜色
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing and notifying first blanks the list while the new request runs, since
                // the adapter shares this list.
                if (datas != null) {
                    datas.clear();
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                initData(false);
                // The spinner is hidden after a fixed 1500 ms whether or not the request has
                // finished.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        swipe.setRefreshing(false);
                    }
                }, 1500);
            }
        });

        tvAddOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 1 pairs with result code 99 in onActivityResult, which triggers a
                // reload.
                CxWareHouse fragment = new CxWareHouse();
                Bundle args = new Bundle();
                args.putInt("moduleIndex", moduleIndex);
                openPageForResult(fragment, args, 1);
            }
        });

        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opened without a request code, so returning from history does not reload this
                // page.
                TruckLoadHistory fragment = new TruckLoadHistory();
                Bundle args = new Bundle();
                args.putInt("moduleIndex", moduleIndex);
                openPage(fragment, args);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Either combination, 916 with RESULT_OK or 1 with 99, reloads silently; any other result
        // leaves the list untouched.
        if (requestCode == 916 && resultCode == Activity.RESULT_OK) {
            if(datas != null){
                datas.clear();
            }
            initData(false);
        }else if(requestCode==1&&resultCode==99){
            if(datas != null){
                datas.clear();
            }
            initData(false);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The status bar is set with mode 1 when the view's activity is ready and mode 2 in
        // onDestroyView, so the two calls pair up.
        Utils.initStatusBar(manageActivity, 1, false);
    }

    @Override
    public void onDestroyView() {
        Utils.initStatusBar(manageActivity, 2, false);
        super.onDestroyView();
    }


    /**
     * Renders each TMSCarLoadStock as one row and reads the list passed to it directly.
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
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Row position doubles as the ID, so IDs are not stable across reloads.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Recycled rows carry their ViewHolder as a tag, so findViewById runs only when a row
            // is first inflated.
            ViewHolder holder = null;
            if (view == null) {
                holder = new ViewHolder();
                view = View.inflate(manageActivity, R.layout.cx_zxlb_item3, null);
                holder.ivIcon = (ImageView) view.findViewById(R.id.img);
                holder.tvName = (TextView) view.findViewById(R.id.name);
                holder.tvCode = (TextView) view.findViewById(R.id.tvCode);
                holder.tvGg = (TextView) view.findViewById(R.id.tvGg);
                holder.tvPrice = (TextView) view.findViewById(R.id.tvPrice);
                holder.tvBaseNum = (TextView) view.findViewById(R.id.tvBaseNum);
                holder.tvBaseUnit = (TextView) view.findViewById(R.id.tvBaseUnit);
                holder.tvSmallNum = (TextView) view.findViewById(R.id.tvSmallNum);
                holder.tvSmallUnit = (TextView) view.findViewById(R.id.tvSmallUnit);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            TMSCarLoadStock tmsCarLoadStock = list.get(i);
            // R.drawable.goods serves as the placeholder image while the thumbnail loads.
            DMSImg.create().loadImage(manageActivity, holder.ivIcon, R.drawable.goods, DMSImg.getImgUrlPath(), tmsCarLoadStock.ThumbnailMaterPhotoURL);
            holder.tvName.setText(StrUtil.nullToStr(tmsCarLoadStock.MaterName));
            holder.tvCode.setText("编号:" + StrUtil.nullToStr(tmsCarLoadStock.matercode));
            holder.tvGg.setText("规格:1x" + (StrUtil.formatDoubleStr(tmsCarLoadStock.ConFactor, "0")));
            // Both branches set visibility because recycled rows may still carry the state of an
            // earlier item.
            if (IsShowPurPrice) {//显示单价
                holder.tvPrice.setVisibility(View.VISIBLE);
                holder.tvPrice.setText("¥" + StrUtil.formatDoubleStr(tmsCarLoadStock.UnitPrice, "0.00"));
            } else {
                holder.tvPrice.setVisibility(View.GONE);
            }

            //基本单位
            if (tmsCarLoadStock.bstocknum != 0) {
                holder.tvBaseNum.setVisibility(View.VISIBLE);
                holder.tvBaseUnit.setVisibility(View.VISIBLE);
                holder.tvBaseNum.setText(StrUtil.nullToStr(tmsCarLoadStock.bstocknum));
                holder.tvBaseUnit.setText(StrUtil.nullToStr(tmsCarLoadStock.BasicUnitName));
            } else {
                holder.tvBaseNum.setVisibility(View.GONE);
                holder.tvBaseUnit.setVisibility(View.GONE);
            }

            //小单位
            if (tmsCarLoadStock.sstocknum != 0) {
                holder.tvSmallNum.setVisibility(View.VISIBLE);
                holder.tvSmallUnit.setVisibility(View.VISIBLE);
                holder.tvSmallNum.setText(StrUtil.nullToStr(tmsCarLoadStock.sstocknum));
                holder.tvSmallUnit.setText(StrUtil.nullToStr(tmsCarLoadStock.SmallUnitName));
            } else {
                holder.tvSmallNum.setVisibility(View.GONE);
                holder.tvSmallUnit.setVisibility(View.GONE);
            }

            return view;
        }

        /**
         * Holds the row's child views so that getView can refill a recycled row without looking
         * them up again.
         */
        private class ViewHolder {
            ImageView ivIcon;
            TextView tvName;
            TextView tvCode;
            TextView tvGg;
            TextView tvPrice;
            TextView tvBaseNum;
            TextView tvBaseUnit;
            TextView tvSmallNum;
            TextView tvSmallUnit;
        }
    }

}
