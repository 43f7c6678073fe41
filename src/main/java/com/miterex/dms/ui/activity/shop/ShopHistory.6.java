package com.miterex.dms.ui.activity.shop;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.OrderBaseModel;
import com.miterex.dms.model.OrderDetailModel;
import com.miterex.dms.model.SFAOrderHeader;
import com.miterex.dms.model.SFA_Order_Header_Detail;
import com.miterex.dms.model.SFA_Order_Line;
import com.miterex.dms.model.ShopAttribute;
import com.miterex.dms.model.SyncDown_SFA_SyncDown_GetUser_Dept;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.StrUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class ShopHistory extends HzBaseActivity {

    // 单据类型
    private int txtTop;

    //列表数据源
    private List<SFAOrderHeader> showData;
    private MyAdapter adapter;
    private int pageIndex = 1;

    private boolean singleMode = false;
    private boolean selectMode = true;
    private boolean isSelected;
    private LinkedHashMap<String, HashMap<String, String>> orderIdMap;
    private LinkedHashMap<String, SFAOrderHeader> selOrderList;

    private ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept> driverList;
    private ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept> salesmanList;
    private ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept> driverSelList;

    private ImageView ivClear;
    private ImageView ivDriverCls;
    private ImageView ivSalesmanCls;
    private ImageView ivUserCls;
    private ListView list;
    private LinearLayout llAudit;
    private LinearLayout llBottom;
    private LinearLayout llCheck;
    private LinearLayout llSelect;
    private TextView tvDriver;
    private TextView tvKey;
    private TextView tvSalesman;
    private TextView tvUser;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        System.out.println("onActivityResult=" + getClass().getSimpleName() + requestCode + "=" + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        initStatusBar();
        // This first chain and the one from 913 onward are separate if statements, so any request
        // code is checked against both of them.
        if ((requestCode == 1016 || requestCode == 1120) && resultCode == 99) {
            if (orderIdMap != null) {
                orderIdMap.clear();
            }
            if (selOrderList != null) {
                selOrderList.clear();
            }
            if (showData != null) {
                showData.clear();
            }
            // Notify the adapter after clearing showData and before reloading, so the list never
            // draws rows that are no longer in showData. adapter must already exist here because
            // it is used without a null check.
            adapter.notifyDataSetChanged();
            // Reloading always starts again from page 1 once the data source has been emptied.
            pageIndex = 1;
            initData(true);
        } else if (requestCode == 1016 && RESULT_OK == resultCode) {
            if (orderIdMap != null) {
                orderIdMap.clear();
            }
            if (selOrderList != null) {
                selOrderList.clear();
            }
            if (showData != null) {
                showData.clear();
            }
            adapter.notifyDataSetChanged();
            pageIndex = 1;
            initData(true);
        } else if (requestCode == 911) {
            if (RESULT_OK == resultCode) {
                if (orderIdMap != null) {
                    orderIdMap.clear();
                }
                if (selOrderList != null) {
                    selOrderList.clear();
                }
                // A successful 911 result also leaves selection mode: the select entry shows again
                // (only when selectMode allows it) and the check row is hidden.
                isSelected = false;
                if (selectMode) {
                    llSelect.setVisibility(View.VISIBLE);
                }
                llCheck.setVisibility(View.INVISIBLE);
                if (showData != null) {
                    showData.clear();
                }
                adapter.notifyDataSetChanged();
                pageIndex = 1;
                initData(true);
                // The bottom bar is hidden, and the list padding reserved for it is reset to 0.
                llBottom.setVisibility(View.GONE);
                list.setPadding(0, 0, 0, 0);
                isSelected = false;
                adapter.notifyDataSetChanged();
            }
        } else if (requestCode == 912) {
            if (RESULT_OK == resultCode) {
                if (orderIdMap != null) {
                    orderIdMap.clear();
                }
                if (selOrderList != null) {
                    selOrderList.clear();
                }
                isSelected = false;
                if (selectMode) {
                    llSelect.setVisibility(View.VISIBLE);
                }
                llCheck.setVisibility(View.INVISIBLE);
                if (showData != null) {
                    showData.clear();
                }
                adapter.notifyDataSetChanged();
                pageIndex = 1;
                initData(true);
            }
        }


        if (requestCode == 913) {
            if (RESULT_OK == resultCode) {
                if (orderIdMap != null) {
                    orderIdMap.clear();
                }
                if (selOrderList != null) {
                    selOrderList.clear();
                }
                if (showData != null) {
                    showData.clear();
                }
                adapter.notifyDataSetChanged();
                pageIndex = 1;
                initData(true);
            }
        } else if (requestCode == 1218) {
            if (RESULT_OK == resultCode) {
                // 1218, 1219 and 1220 only store the chosen users and update their label and clear
                // icon. None of them reloads the list. The users list is null when the extra is
                // absent.
                String driverNameStr = data.getStringExtra("driverNameStr");
                tvUser.setText(StrUtil.nullToStr(driverNameStr));
                driverList = (ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept>) data.getSerializableExtra("users");
                autoClsVisible(tvUser, ivUserCls);
            }
        } else if (requestCode == 1001 && resultCode == 100) {
            // This branch reads data on result code 100, not RESULT_OK, and reloads the list every
            // time, even when the key is empty.
            String keyValue = data.getStringExtra("keyValue");
            tvKey.setText(StrUtil.nullToStr(keyValue));
            if (!TextUtils.isEmpty(keyValue))
                ivClear.setVisibility(View.VISIBLE);
            else ivClear.setVisibility(View.GONE);
            // getState() runs after the new key is shown and before the reload, so the reload sees
            // the updated key text.
            getState();
            if (showData != null) {
                showData.clear();
            }
            adapter.notifyDataSetChanged();
            pageIndex = 1;
            initData(true);
        } else if (requestCode == 1219) {
            if (RESULT_OK == resultCode) {
                String driverNameStr = data.getStringExtra("driverNameStr");
                tvSalesman.setText(StrUtil.nullToStr(driverNameStr));
                salesmanList = (ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept>) data.getSerializableExtra("users");
                autoClsVisible(tvSalesman, ivSalesmanCls);
            }
        } else if (requestCode == 1220) {//送货员
            if (RESULT_OK == resultCode) {
                String driverNameStr = data.getStringExtra("driverNameStr");
                tvDriver.setText(StrUtil.nullToStr(driverNameStr));
                driverSelList = (ArrayList<SyncDown_SFA_SyncDown_GetUser_Dept>) data.getSerializableExtra("users");
                autoClsVisible(tvDriver, ivDriverCls);
            }
        }

    }

    /**
     * 切换到选择模式
     */
    private void initDataChooseMode() {
        // Nothing changes unless isSelected is set. The check row only appears in multi-select
        // mode.
        if (isSelected) {
            llSelect.setVisibility(View.GONE);
            if (!singleMode) {//不是单选
                llCheck.setVisibility(View.VISIBLE);
            }
            llBottom.setVisibility(View.VISIBLE);
            // The audit bar is hidden for these user types and for txtTop 1007, and shown in every
            // other case.
            if ("0001".equals(TrSetData.UserType) || "0006".equals(TrSetData.UserType) || "0007".equals(TrSetData.UserType) || txtTop == 1007)
                llAudit.setVisibility(View.GONE);
            else
                llAudit.setVisibility(View.VISIBLE);
            freshOrderNum();
        }
    }

    /**
     * The clear icon is visible only while the text view holds non-empty text.
     */
    private void autoClsVisible(TextView tvDriver, ImageView ivClear) {
        if (TextUtils.isEmpty(tvDriver.getText().toString())) {
            ivClear.setVisibility(View.GONE);
        } else {
            ivClear.setVisibility(View.VISIBLE);
        }
    }

    //编辑单据
    private void editHsOrder(SFAOrderHeader header) {
        String orderId = header.getOrderID();
        String url = null;
        BaseReqModel body = null;
        if (txtTop == 702) {
            url = DMSGlobalService.getAPIDownLoadReport(this);
            // 702 asks for one combined table with Type 0. The reply nests the header in Table,
            // the lines in Table1 and the attributes in Table4.
            body = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
                    new TableModel("SFA_Order_Header_Detail20").addParams("OrderID", orderId)
                            .addParams("Type", 0)});
        } else if (txtTop == 729) {
            url = DMSGlobalService.getAPIPageDownload(this);
            // 729 asks for the header and the lines as two separate tables. No attributes are
            // requested, so attributesList stays null for this type.
            body = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
                    new TableModel("SFA_Order_Header_Detail_HS20").addParams("OrderID", orderId),
                    new TableModel("SFA_Order_Line").addParams("OrderID", orderId)});
        }

        GsonBuilder builder = new GsonBuilder();
        Gson gson = builder.create();
        String json = gson.toJson(body);
        Log.i("ok", "body:" + json);
        DMSAsynTask dmsAsynTask = DMSAsynTask.create(this);
        dmsAsynTask.setShow(false);

        dmsAsynTask.addLoginComm().setParameter(url).setParameterBody(json)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult dataResult) {

                    }

                    @Override
                    public void processing(DataResult dataResult) {
                        if (dataResult.isResult()) {
                            BaseResModel resModel = null;

                            // The response is parsed before isResult2 is checked. A false
                            // isResult2 shows dataResult's info and stops before resModel is used.
                            resModel = new Gson().fromJson(dataResult.getDataStr(),
                                    new TypeToken<BaseResModel<OrderBaseModel>>() {
                                    }.getType());
                            if (!dataResult.isResult2()) {
                                DialogUtil.showToast(dataResult.getInfo());
                                return;
                            }
                            if (resModel.isResult()) {
                                List<SFA_Order_Header_Detail> list = null;
                                List<SFA_Order_Line> orderLineList = null;
                                List<ShopAttribute> attributesList = null;
                                SFA_Order_Header_Detail detail = null;
                                if (txtTop == 702) {
                                    OrderDetailModel detailModel = ((OrderBaseModel) resModel.getData()).getSFA_Order_Header_Detail20();
                                    if (detailModel != null) {
                                        // Only the first header row is used. An empty or missing
                                        // table leaves detail null, which is reported below.
                                        if (detailModel.Table != null && detailModel.Table.size() > 0)
                                            detail = detailModel.Table.get(0);
                                        orderLineList = detailModel.Table1;
                                        attributesList = detailModel.Table4;
                                    }
                                } else if (txtTop == 729) {
                                    list = ((OrderBaseModel) resModel.getData()).getSFA_Order_Header_Detail_HS20();
                                    if (list != null && list.size() > 0)
                                        detail = list.get(0);
                                    orderLineList = ((OrderBaseModel) resModel.getData()).getSFA_Order_Line();
                                }
                                if (detail == null) {
                                    DialogUtil.showToast("\u5355\u636e\u4fe1\u606f\u67e5\u8be2\u4e0d\u5230\uff0c\u8bf7\u5237\u65b0\u5217\u8868\u6570\u636e");//单据信息查询不到，请刷新列表数据
                                    return;
                                }
                                // Only an order whose current server status is 1 may be edited.
                                // Any other status means it changed after the list was loaded.
                                if (detail.getStatus() != 1) {
                                    DialogUtil.showToast("\u5355\u636e\u72b6\u6001\u5df2\u88ab\u4fee\u6539\uff0c\u8bf7\u5237\u65b0\u5217\u8868\u6570\u636e");//单据状态已被修改，请刷新列表数据
                                    return;
                                }
                                // The lines are passed as returned and may be null if the reply
                                // has none.
                                editOrder(detail, orderLineList, attributesList);
                            } else {
                                DialogUtil.showToast(resModel.getErrorMsg());
                            }

                        } else {
                            DialogUtil.showToast(dataResult.getInfo());
                        }
                    }
                }).execute("");
    }
}
