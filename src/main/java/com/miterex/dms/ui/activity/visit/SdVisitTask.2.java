package com.miterex.dms.ui.activity.visit;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;
import com.miterex.dms.R;
import com.miterex.dms.model.SFAVisitDataModel;
import com.miterex.dms.model.VisitTaskModel;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.activity.common.OrderDetailMain;
import com.miterex.dms.ui.activity.common.OrderDetailMainAct;
import com.miterex.dms.ui.activity.cxgl.Cx_cxddAct;
import com.miterex.dms.ui.activity.wlhs.WlhsWllistAct;
import com.miterex.dms.ui.activity.zhifu.LjskAct;
import com.miterex.dms.ui.activity.zhifu.Skwc;
import com.miterex.dms.ui.activity.zhifu.SkwcAct;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.MobileKeyUtil;
import com.miterex.framework.core.AppManager;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.util.BtnDBClickUtil;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;
import java.util.List;

/**
 * Task list for one customer visit. On a live visit a tap runs the pre-checks and opens the task's
 * entry page. On a history visit the checks are skipped, and only completed tasks open their saved
 * result.
 */
public class SdVisitTask extends BaseFragment {
    private int MustSequence;
    private int VisitType;
    private List<VisitTaskModel> allTaskList;
    private String checkTime;
    private CustomerData customer;
    private boolean isHistory;// 判断是否为历史订单
    private int isOnRoute;
    // 选中的任务
    private VisitTaskModel selectTask;
    private List<VisitTaskModel> taskList;
    private SFAVisitDataModel visitData;

    private String visitId;

    /**
     * On a live visit the checks run in a fixed order: the first task of allTaskList, then earlier
     * required tasks by Sequence, then strict row order when MustSequence is 1, then the
     * terminal-info check. The first check that fails shows a message and ends the tap.
     */
    private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view,
                                int position, long l) {
            // A second tap that arrives too soon is ignored, so one gesture cannot run the checks
            // or open the target page twice.
            if (BtnDBClickUtil.isFastDoubleClick()) {
                return;
            }
            // position indexes taskList, while the first-task check below reads
            // allTaskList.get(0). That call throws if allTaskList is empty, so it must hold at
            // least one task before any tap on a live visit.
            selectTask = taskList.get(position);
            if (!isHistory) {// 不是历史订单的时候
                // 先判断第一个任务是否必做且未完成
                if (allTaskList.get(0).IsRequired == 1
                        && allTaskList.get(0).IsComplete == 0) {
                    //提示
                    DialogUtil.showToast("请先" + allTaskList.get(0).TaskName);
                    return;
                }

                // Blocks the tap if any required, unfinished task has a lower Sequence than the
                // selected one, whatever its row. Example: selected Sequence 3 with a required,
                // incomplete task at Sequence 2 is stopped; the same task at Sequence 3 or 4 does
                // not stop it.
                for (int i = 0; i < taskList.size(); i++) {
                    VisitTaskModel temp = taskList.get(i);
                    if (selectTask.Sequence > temp.Sequence
                            && (temp.IsRequired == 1 && temp.IsComplete == 0)) {
                        Toast.makeText(
                                manageActivity,
                                "请先完成任务！(" + StrUtil.nullToStr(temp.TaskName)
                                        + ")", Toast.LENGTH_LONG).show();
                        return;
                    }
                }

                // This is stricter than the Sequence check above. Only the row directly above
                // (position - 1) is inspected, by list position rather than Sequence, so row 0
                // always passes this rule.
                if (MustSequence == 1) {// 如果为1则判断是否需要按顺序拜访/完成，否则不判断
                    if (position > 0) {
                        VisitTaskModel visitTask1 = taskList.get(position - 1);

                        if (visitTask1.IsComplete == 0
                                && visitTask1.IsRequired == 1) {
                            Toast.makeText(manageActivity,
                                    getString(R.string.ts_zcbf_order),
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }

                    }
                }

                // 判断终端信息是否已经完成

                boolean isCustomerInfo = true;
                for (int i = 0; i < taskList.size(); i++) {
                    VisitTaskModel visitTask = taskList.get(i);
                    // The loop stops at the first matching task, and one match blocks the tap. Any
                    // incomplete task of TaskType 1 matches. When the selected task has TaskType
                    // 6, any incomplete task in the list matches.
                    if ((visitTask.TaskType == 1 || selectTask.TaskType == 6)
                            && visitTask.IsComplete == 0) {
                        isCustomerInfo = false;
                        break;
                    }
                }

                if (!isCustomerInfo) {
                    Toast.makeText(manageActivity,
                            getString(R.string.ts_qc3),
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                // checkTime and the visitData fields below are set only after every check has
                // passed, so a blocked tap leaves them unchanged.
                checkTime = DateUtil
                        .getDateStr("yyyy-MM-dd HH:mm:ss");

                // A visit id is generated only when none exists, so later taps keep the same
                // VisitID. The bundles below pass the visitId field, not visitData.VisitID.
                if (visitData.VisitID == null || visitData.VisitID.length() == 0) {
                    visitData.VisitID = MobileKeyUtil.getKey();
                }
                // These visit fields are rewritten on every accepted tap before a task page opens.
                // VisitMode is always 1 on this path.
                visitData.IsOnRoute = StrUtil.nullToStr(isOnRoute);
                visitData.VisitMode = 1;
                visitData.CustomerID = customer.CustomerID;
                visitData.MobilePlatform = AppManager.getDeviceMc();
                visitData.UserID = TrSetData.USER_ID;
                visitData.VisitDate = SFAVisitDataModel.getVisitDate();

                // Questionnaire tasks (types 2 and 7) skip the bundle and page launch below;
                // updateQuestionnaireTable handles them.
                if (selectTask.TaskType == 2
                        || selectTask.TaskType == 7) {//填写调查问卷
                    updateQuestionnaireTable();
                } else {
                    Intent intent;

                    SdVisitReview sdVisitReview = null;
                    final Bundle bundle = new Bundle();
                    bundle.putString("VisitID", visitId);
                    bundle.putString("TaskID", selectTask.TaskID);
                    bundle.putString("name", customer.Name);
                    bundle.putString("title", selectTask.TaskName);
                    bundle.putString("id", customer.CustomerID);

                    // getArguments() must be non-null here. A CustTypeID passed in the arguments
                    // takes precedence over the customer's own CustTypeID.
                    if (getArguments().getString("CustTypeID") != null) {// 如果是历史数据的话取历史数据的值
                        bundle.putString("CustTypeID", getArguments()
                                .getString("CustTypeID"));
                    } else {
                        bundle.putString("CustTypeID", customer.CustTypeID);
                    }

                    bundle.putString("CustomerCode", customer.CustomerCode);
                    bundle.putString("VisitType", StrUtil.nullToStr(visitData.VisitType));
                    bundle.putSerializable("customerData", customer);

                    // Photo tasks open a fragment, not an activity. intent stays null here, and
                    // the sdVisitReview path at the bottom is taken.
                    if (selectTask.TaskType == 4
                            || selectTask.TaskType == 8) {//外勤环访拍照确认/终端之拍照
                        intent = null;

                        sdVisitReview = new SdVisitReview();
                        bundle.putBoolean("isSave", false);
                        bundle.putBoolean("isEdit", true);
                        bundle.putString("reviewRemark", selectTask.Remark);
                    } else if (selectTask.TaskType == 3) {//"下单"

                        // The order-like tasks (3, 9, 10, 11, 12) share one pattern. If the task
                        // is complete and has an OrderID, its order detail opens. If it is
                        // complete without an OrderID, the no-order page opens with the saved
                        // reason. Otherwise the entry page opens. The txtTop values are: 3 gives
                        // 1, 9 gives 4, 10 gives 7, 11 gives 2, 12 gives 5. The history branch
                        // repeats the same mapping.
                        bundle.putSerializable("isSave", selectTask.IsComplete == 1);
                        if (selectTask.IsComplete == 1) {
                            String orderID = selectTask.OrderID;
                            if (orderID != null && orderID.length() > 0) {
                                bundle.putInt("txtTop", 1);
                                bundle.putSerializable("CustomerData", customer);
                                // 判断是否已经下过单
                                bundle.putString("no", StrUtil.nullToStr(selectTask.OrderID));
                                intent = new Intent(manageActivity,
                                        OrderDetailMainAct.class);
                            } else { // 不留订单
                                bundle.putString("NoOrderReasonID", selectTask.NoOrderReasonID);
                                bundle.putString("Remark", selectTask.Remark);
                                intent = new Intent(manageActivity,
                                        SdVisitNoOrderMainAct.class);
                            }
                        } else {

                            // Any order link left on visitData from an earlier attempt is cleared
                            // before a new entry page opens. Types 9, 10, 11 and 12 do the same
                            // below.
                            bundle.putInt("txtTop", 1);
                            if (visitData != null) {
                                visitData.OrderID = "";
                                visitData.NoOrderReasonID = "";
                            }
                            intent = new Intent(manageActivity,
                                    SjddMainAct.class);

                        }
                    } else if (selectTask.TaskType == 9) {//"退货"

                        bundle.putSerializable("isSave", selectTask.IsComplete == 1);
                        if (selectTask.IsComplete == 1) {
                            String orderID = selectTask.OrderID;
                            if (orderID != null && orderID.length() > 0) {
                                bundle.putInt("txtTop", 4);
                                bundle.putSerializable("CustomerData", customer);
                                // 判断是否已经下过单
                                bundle.putString("no", StrUtil.nullToStr(orderID));
                                intent = new Intent(manageActivity,
                                        OrderDetailMainAct.class);
                            } else { // 不留订单
                                bundle.putString("NoOrderReasonID", selectTask.NoOrderReasonID);
                                bundle.putString("Remark", selectTask.Remark);
                                intent = new Intent(manageActivity,
                                        SdVisitNoOrderMainAct.class);
                            }
                        } else {

                            // Title 1 here and Title 2 for type 12 are the two values passed to
                            // the shared Cx_cxddAct page.
                            bundle.putInt("Title", 1);
                            bundle.putString("CustomerID", customer.CustomerID);
                            bundle.putString("CustTypeID", customer.CustTypeID);
                            bundle.putString("Address", customer.Address);
                            bundle.putString("Name", customer.Name);

                            if (visitData != null) {
                                visitData.OrderID = "";
                                visitData.NoOrderReasonID = "";
                            }

                            intent = new Intent(manageActivity, Cx_cxddAct.class);
                        }
                    } else if (selectTask.TaskType == 10) {//"物料列表"

                        bundle.putString("CustomerID", customer.CustomerID);
                        bundle.putSerializable("isSave", selectTask.IsComplete == 1);
                        bundle.putSerializable("customer",customer);

                        if (selectTask.IsComplete == 1) {
                            String orderID = selectTask.OrderID;
                            if (orderID != null && orderID.length() > 0) {
                                bundle.putInt("txtTop", 7);
                                bundle.putString("no", StrUtil.nullToStr(orderID));
                                bundle.putSerializable("CustomerData", customer);
                                intent = new Intent(manageActivity,
                                        OrderDetailMainAct.class);
                            } else { // 不留订单
                                bundle.putString("NoOrderReasonID", selectTask.NoOrderReasonID);
                                bundle.putString("Remark", selectTask.Remark);
                                intent = new Intent(manageActivity,
                                        SdVisitNoOrderMainAct.class);
                            }
                        } else {
                            if (visitData != null) {
                                visitData.OrderID = "";
                                visitData.NoOrderReasonID = "";
                            }
                            intent = new Intent(manageActivity,
                                    WlhsWllistAct.class);

                        }
                    } else if (selectTask.TaskType == 11) {//"销售退货"

                        bundle.putSerializable("isSave", selectTask.IsComplete == 1);
                        if (selectTask.IsComplete == 1) {
                            String orderID = selectTask.OrderID;
                            if (orderID != null && orderID.length() > 0) {
                                bundle.putInt("txtTop", 2);
                                bundle.putString("no", StrUtil.nullToStr(orderID));
                                bundle.putSerializable("CustomerData", customer);
                                intent = new Intent(manageActivity,
                                        OrderDetailMainAct.class);
                            } else { // 不留订单
                                bundle.putString("NoOrderReasonID", selectTask.NoOrderReasonID);
                                bundle.putString("Remark", selectTask.Remark);
                                intent = new Intent(manageActivity,
                                        SdVisitNoOrderMainAct.class);
                            }
                        } else {
                            bundle.putInt("txtTop", 2);
                            bundle.putSerializable("CustoData", customer);

                            if (visitData != null) {
                                visitData.OrderID = "";
                                visitData.NoOrderReasonID = "";
                            }

                            intent = new Intent(manageActivity, SjddMainAct.class);
                        }
                    } else if (selectTask.TaskType == 12) {//"外勤环访"

                        bundle.putSerializable("isSave", selectTask.IsComplete == 1);

                        if (selectTask.IsComplete == 1) {
                            String orderID = selectTask.OrderID;
                            if (orderID != null && orderID.length() > 0) {
                                bundle.putInt("txtTop", 5);
                                bundle.putSerializable("CustomerData", customer);
                                bundle.putString("no", StrUtil.nullToStr(orderID));
                                intent = new Intent(manageActivity,
                                        OrderDetailMainAct.class);
                            } else { // 不留订单
                                bundle.putString("NoOrderReasonID", selectTask.NoOrderReasonID);
                                bundle.putString("Remark", selectTask.Remark);
                                intent = new Intent(manageActivity,
                                        SdVisitNoOrderMainAct.class);
                            }
                        } else {
                            bundle.putInt("Title", 2);
                            bundle.putString("CustomerID", customer.CustomerID);
                            bundle.putString("CustTypeID", customer.CustTypeID);
                            bundle.putString("Address", customer.Address);
                            bundle.putString("Name", customer.Name);

                            if (visitData != null) {
                                visitData.OrderID = "";
                                visitData.NoOrderReasonID = "";
                            }

                            intent = new Intent(manageActivity, Cx_cxddAct.class);
                        }
                    } else if (selectTask.TaskType == 14) {//"订货收款"
                        // A completed payment task is rebuilt from the first DMS_BillMapVisitID
                        // row for this visit. If there is no row, or BillCode is null or empty, a
                        // toast is shown and nothing opens.
                        if (selectTask.IsComplete == 1) {
                            String strSql1 = "select * from DMS_BillMapVisitID where VisitID='" + visitId + "'";
                            String billCode = "", contact = "", remark = "", orderDate = "", payWay = "", amount = "";

                            Cursor cursor = TrSetData.getDbUser().getRawSql(strSql1, null);

                            if (cursor != null) {
                                if (cursor.getCount() > 0) {
                                    cursor.moveToFirst();
                                    billCode = cursor.getString(cursor.getColumnIndex("BillCode"));
                                    contact = cursor.getString(cursor.getColumnIndex("Contact"));
                                    remark = cursor.getString(cursor.getColumnIndex("Remark"));
                                    orderDate = cursor.getString(cursor.getColumnIndex("OrderDate"));
                                    payWay = cursor.getString(cursor.getColumnIndex("PayWay"));
                                    amount = cursor.getString(cursor.getColumnIndex("Amount"));
                                }
                                cursor.close();
                            }

                            if (billCode != null && billCode.length() > 0) {

                                bundle.putString("name", customer.Name);
                                bundle.putString("bianhao", customer.CustomerCode);
                                bundle.putString("dizhi", customer.Address);
                                bundle.putString("dingdanhao", billCode);
                                bundle.putString("lxr", contact);
                                bundle.putString("beizhu", remark);
                                bundle.putString("date", orderDate);
                                bundle.putString("type", payWay);
                                bundle.putString("price", amount);
                                bundle.putString("user", TrSetData.USER_NAME_CH);
                                bundle.putBoolean("isSave", selectTask.IsComplete == 1);
                                intent = new Intent(manageActivity, SkwcAct.class);
                            } else {
                                DialogUtil.showToast("暂无可供查询的收款历史");
                                intent = null;
                            }
                        } else {
                            // Here "bianhao" carries CustomerID, while the completed branch above
                            // passes CustomerCode under the same key.
                            intent = new Intent(manageActivity, LjskAct.class);

                            bundle.putString("name", customer.Name);
                            bundle.putString("bianhao", customer.CustomerID);
                            bundle.putString("custoID", customer.CustomerID);
                            bundle.putString("dizhi", customer.Address);
                            bundle.putString("date", DateUtil.getDateStr("yyyy-MM-dd"));
                            bundle.putString("st", DateUtil.getDateStr("yyyy-MM-dd HH:mm:ss"));

                        }
                    } else {
                        // Task types without a branch above open nothing on a live visit. These
                        // include the check-in types 1, 5, 6 and 15, and type 17.
                        intent = null;
                    }

                    // The request code is the task's TaskType, so a returning result can be
                    // matched to the task type that was opened.
                    if (intent != null) {
                        intent.putExtras(bundle);
                        SdVisitTask.this.startActivityForResult(intent,
                                selectTask.TaskType);
                    } else {
                        // Only the photo branch sets sdVisitReview. For every other null intent
                        // nothing opens.
                        if (sdVisitReview != null) {
                            openPageForResult(sdVisitReview, bundle, selectTask.TaskType);
                        }
                    }
                }
            } else {// 历史单据
                // 当打卡任务时
                if (selectTask.TaskType == 1 || selectTask.TaskType == 5
                        || selectTask.TaskType == 6 || selectTask.TaskType == 15) {
                    // In history, check-in tasks (1, 5, 6, 15) react only when complete and
                    // LocationStatus is not 1. Types 1 and 6 pass 2 to getCheckInfo; types 5 and
                    // 15 pass 3.
                    if (selectTask.IsComplete == 1 && selectTask.LocationStatus != 1) {
                        if (selectTask.TaskType == 1 || selectTask.TaskType == 6) {
                            getCheckInfo(2);
                        } else {
                            getCheckInfo(3);
                        }
                    }
                } else if (selectTask.TaskType == 2 || selectTask.TaskType == 7) {//填写调查问卷
                    // In history, incomplete tasks of every type open nothing; each branch first
                    // requires IsComplete == 1.
                    if (selectTask.IsComplete == 1) {
                        updateQuestionnaireTable();
                    }
                } else if (selectTask.TaskType == 3 //"下单"
                        || selectTask.TaskType == 10 || selectTask.TaskType == 11 || selectTask.TaskType == 12 || selectTask.TaskType == 9) {//"物料列表" || "销售退货" || "外勤环访" || "退货"
                    // History pages are opened with openPage or startActivity, never with a
                    // request code, so no result comes back to this list.
                    if (selectTask.IsComplete == 1) {
                        if (selectTask.OrderID != null && selectTask.OrderID.length() > 0) {
                            OrderDetailMain fragment = new OrderDetailMain();
                            Bundle bundle = new Bundle();
                            if (selectTask.OrderID != null && !selectTask.OrderID.equals("")) {
                                bundle.putString("no", selectTask.OrderID);
                            }
                            if (selectTask.TaskType == 3) {//"下单"
                                bundle.putInt("txtTop", 1);
                            }else if(selectTask.TaskType == 9){
                                bundle.putInt("txtTop", 4);
                            } else if (selectTask.TaskType == 10) {//"物料列表"
                                bundle.putInt("txtTop", 7);
                            } else if (selectTask.TaskType == 11) {//"销售退货"
                                bundle.putInt("txtTop", 2);
                            } else if (selectTask.TaskType == 12) {//"外勤环访"
                                bundle.putInt("txtTop", 5);
                            }
                            openPage(fragment, bundle);
                        } else {
                            SdVisitNoOrderMain fragment = new SdVisitNoOrderMain();
                            Bundle bundle = new Bundle();
                            // In history isSave is always true, whereas on a live visit it follows
                            // IsComplete.
                            bundle.putSerializable("isSave", true);
                            bundle.putString("NoOrderReasonID", selectTask.NoOrderReasonID);
                            bundle.putString("Remark", selectTask.Remark);
                            openPage(fragment, bundle);
                        }
                    }
                } else if ((selectTask.TaskType == 4
                        || selectTask.TaskType == 8)) {//外勤环访拍照确认/终端之拍照
                    if (selectTask.IsComplete == 1) {
                        SdVisitReview fragment = new SdVisitReview();
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isSave", true);
                        bundle.putString("reviewRemark", selectTask.Remark);
                        bundle.putString("VisitID", visitId);
                        bundle.putString("name", customer.Name);
                        bundle.putString("title", selectTask.TaskName);
                        openPage(fragment, bundle);
                    }
                } else if (selectTask.TaskType == 14) {//"订货收款"
                    if (selectTask.IsComplete == 1) {
                        String strSql1 = "select * from DMS_BillMapVisitID where VisitID='" + visitId + "'";
                        String billCode = "", contact = "", remark = "", orderDate = "", payWay = "", amount = "";

                        Cursor cursor = TrSetData.getDbUser().getRawSql(strSql1, null);

                        if (cursor != null) {
                            if (cursor.getCount() > 0) {
                                cursor.moveToFirst();
                                billCode = cursor.getString(cursor.getColumnIndex("BillCode"));
                                contact = cursor.getString(cursor.getColumnIndex("Contact"));
                                remark = cursor.getString(cursor.getColumnIndex("Remark"));
                                orderDate = cursor.getString(cursor.getColumnIndex("OrderDate"));
                                payWay = cursor.getString(cursor.getColumnIndex("PayWay"));
                                amount = cursor.getString(cursor.getColumnIndex("Amount"));
                            }
                            cursor.close();
                        }

                        // The history payment view uses the same lookup as the live path, but it
                        // opens the Skwc fragment instead of SkwcAct.
                        if (billCode != null && billCode.length() > 0) {
                            Skwc skwc = new Skwc();
                            Bundle bundle = new Bundle();

                            bundle.putString("VisitID", visitId);
                            bundle.putString("TaskID", selectTask.TaskID);
                            bundle.putString("name", customer.Name);
                            bundle.putString("title", selectTask.TaskName);
                            bundle.putString("id", customer.CustomerID);

                            if (getArguments().getString("CustTypeID") != null) {// 如果是历史数据的话取历史数据的值
                                bundle.putString("CustTypeID", getArguments()
                                        .getString("CustTypeID"));
                            } else {
                                bundle.putString("CustTypeID", customer.CustTypeID);
                            }

                            bundle.putString("CustomerCode", customer.CustomerCode);
                            bundle.putString("VisitType", StrUtil.nullToStr(visitData.VisitType));
                            bundle.putSerializable("customerData", customer);


                            bundle.putString("name", customer.Name);
                            bundle.putString("bianhao", customer.CustomerCode);
                            bundle.putString("dizhi", customer.Address);
                            bundle.putString("dingdanhao", billCode);
                            bundle.putString("lxr", contact);
                            bundle.putString("beizhu", remark);
                            bundle.putString("date", orderDate);
                            bundle.putString("type", payWay);
                            bundle.putString("price", amount);
                            bundle.putString("user", TrSetData.USER_NAME_CH);
                            bundle.putBoolean("isSave", true);
                            openPage(skwc, bundle);
                        } else {
                            DialogUtil.showToast("暂无可供查询的收款历史");
                        }

                    }
                } else if (selectTask.TaskType == 17) {
                    if (selectTask.IsComplete == 1) {
                        Intent intent = null;
                        final Bundle bundle = new Bundle();
                        // For type 17, an empty Remark opens the survey detail page for this visit
                        // and task. A non-empty Remark opens the no-order page, which receives
                        // NoCustomerStockID under the lower-case key noOrderReasonID and the page
                        // tag "SurveyInventoryAct".
                        if (TextUtils.isEmpty(selectTask.Remark)) {
                            bundle.putString("VisitID", visitId);
                            bundle.putString("TaskID", selectTask.TaskID);
                            bundle.putSerializable("CustomerData", customer);
                            bundle.putBoolean("loadDeatilFlag", true);
                            intent = new Intent(manageActivity,
                                    SurveyInventorySubmitAct.class);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        } else {
                            bundle.putSerializable("isSave", true);
                            bundle.putString("noOrderReasonID", selectTask.NoCustomerStockID);
                            bundle.putSerializable("pageFromAct", "SurveyInventoryAct");
                            bundle.putString("Remark", selectTask.Remark);
                            intent = new Intent(manageActivity, SdVisitNoOrderMainAct.class);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    }
                }
            }
        }
    };
}
