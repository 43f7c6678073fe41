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
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.activity.shop.OrderDetailActivity;
import com.miterex.dms.ui.activity.shop.ShopSelectActivity;
import com.miterex.dms.ui.activity.zhifu.LjskAct;
import com.miterex.dms.ui.activity.zhifu.SkwcAct;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.MobileKeyUtil;
import com.miterex.framework.core.AppManager;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.util.BtnDBClickUtil;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;
import java.util.List;

public class SdVisitTaskAct extends HzBaseActivity {
    private int VisitType;
    private List<VisitTaskModel> taskList;
    private List<VisitTaskModel> allTaskList;
    private SFAVisitDataModel visitData;
    private String visitId;
    private VisitTaskModel selectTask;
    private CustomerData customer;
    // Opens the screen for the tapped visit task, or its saved result when browsing history.
    private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> adapterView, View view,
                                int position, long id) {
            // Taps that come too fast after the previous one are dropped, so a task screen cannot
            // be opened twice.
            if (BtnDBClickUtil.isFastDoubleClick())
                return;
            selectTask = taskList.get(position);

            if (!isHistory) {
                // This expects allTaskList to be non-empty, because get(0) throws on an empty
                // list. If the first task is required and not done, it gates every other task. It
                // is checked first so the toast can name it.
                if (allTaskList.get(0).IsRequired == 1 && allTaskList.get(0).IsComplete == 0) {
                    DialogUtil.showToast("请先" + allTaskList.get(0).TaskName);
                    return;
                }
            }

            if (!isHistory) {
                for (int i = 0; i < taskList.size(); i++) {
                    VisitTaskModel task = taskList.get(i);
                    // Any required task whose Sequence is lower than the tapped one's and is still
                    // incomplete blocks the tap. Tasks with an equal Sequence never block each
                    // other.
                    if (selectTask.Sequence > task.Sequence) {
                        if (task.IsRequired == 1 &&task.IsComplete == 0) {
                            Toast.makeText(activity, "请先完成任务！" + "(" + StrUtil.nullToStr(task.TaskName) + ")", Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                }
                // With MustSequence 1 there is a second check on the row just above the tapped
                // one. That row is found by list position, not by Sequence, so the order of
                // taskList matters here.
                if (MustSequence == 1) {
                    if (position > 0) {
                        VisitTaskModel task = taskList.get(position - 1);
                        if (task.IsComplete == 0 && task.IsRequired == 1) {
                            Toast.makeText(activity, getString(R.string.ts_zcbf_order), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                }

                // The task screen opens only if this scan finds no incomplete task that matches
                // the condition.
                boolean isAllMust = true;
                for (int i = 0; i < taskList.size(); i++) {
                    VisitTaskModel task = taskList.get(i);
                    if (task.TaskType == 1 || selectTask.TaskType == 6) {
                        if (task.IsComplete == 0) {
                            isAllMust = false;
                            break;
                        }
                    }
                }

                if (!isAllMust) {
                    Toast.makeText(activity, getString(R.string.ts_qc3), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The time is stamped on every live-mode tap that passes the checks. This happens
                // before branching, so it is also set on the questionnaire path.
                checkTime = DateUtil.getDateStr("yyyy-MM-dd HH:mm:ss");
                // The visit key is created only once. Reopening tasks in the same visit keeps the
                // existing VisitID.
                if (visitData.VisitID == null || visitData.VisitID.length() == 0)
                    visitData.VisitID = MobileKeyUtil.getKey();

                // IsOnRoute is stored as text converted from the int field.
                visitData.IsOnRoute = StrUtil.nullToStr(isOnRoute);
                // Every visit started from this path uses VisitMode 1.
                visitData.VisitMode = 1;
                visitData.CustomerID = customer.CustomerID;
                visitData.MobilePlatform = AppManager.getDeviceMc();
                visitData.UserID = TrSetData.USER_ID;
                visitData.VisitDate = SFAVisitDataModel.getVisitDate();

                // Types 2 and 7 build no intent here and are handled by updateQuestionnaireTable,
                // in live and history mode alike.
                if (selectTask.TaskType == 2 || selectTask.TaskType == 7) {
                    updateQuestionnaireTable();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("VisitID", visitId);
                    bundle.putString("TaskID", selectTask.TaskID);
                    bundle.putString("name", customer.Name);
                    bundle.putString("title", selectTask.TaskName);
                    bundle.putString("id", customer.CustomerID);
                    // A CustTypeID passed to this screen takes precedence over the customer's own
                    // value.
                    if(getIntent().getStringExtra("CustTypeID") != null) {
                        bundle.putString("CustTypeID", getIntent().getStringExtra("CustTypeID"));
                    }else {
                        bundle.putString("CustTypeID", customer.CustTypeID);
                    }
                    bundle.putString("CustomerCode", customer.CustomerCode);
                    bundle.putString("VisitType", StrUtil.nullToStr(visitData.VisitType));
                    bundle.putSerializable("customerData",customer);
                    Intent intent = null;


                    // For type 17, a completed task with an empty Remark reopens the submitted
                    // inventory detail. A completed task with a Remark shows the no-stock reason
                    // instead. An incomplete task clears NoOrderReasonID and starts the survey.
                    if (selectTask.TaskType == 17) {
                        bundle.putSerializable("isSave", selectTask.IsComplete == 1);
                        bundle.putInt("txtTop", 1);
                        bundle.putSerializable("CustomerData", customer);
                        if (selectTask.IsComplete == 1) {
                            if (TextUtils.isEmpty(selectTask.Remark)) {
                                bundle.putBoolean("loadDeatilFlag", true);
                                bundle.putBoolean("isEditButton",true);
                                intent = new Intent(activity, SurveyInventorySubmitAct.class);
                            } else {
                                bundle.putString("noCustomerStockID", selectTask.NoCustomerStockID);
                                bundle.putString("Remark", selectTask.Remark);
                                intent = new Intent(activity, SdVisitNoOrderMainAct.class);
                            }
                        } else {
                            if (visitData != null) {
                                visitData.NoOrderReasonID = "";
                            }
                            bundle.putBoolean("showNoOrderFlag",true);
                            intent = new Intent(activity, SurveyInventoryAct.class);
                        }
                    } else if (selectTask.TaskType == 4 || selectTask.TaskType == 8) {
                        // Types 4 and 8 always open the review screen in edit mode, whether or not
                        // the task is complete.
                        intent = new Intent(activity, SdVisitReviewAct.class);
                        bundle.putBoolean("isSave", false);
                        bundle.putBoolean("isEdit", true);
                        bundle.putString("reviewRemark", selectTask.Remark);
                    } else if (selectTask.TaskType == 3) {
                        // All order-like types (3, 9, 10, 11, 12, 19, 20) follow one pattern. A
                        // completed task with an OrderID opens the order detail. A completed task
                        // without one opens its no-order reason. An incomplete task clears the
                        // visit's OrderID and NoOrderReasonID and opens shop selection.
                        bundle.putSerializable("isSave", selectTask.IsComplete == 1);
                        // The txtTop value per type is 3→1, 9→4, 11→2, 12→5, 10→7, 19→9, 20→8. The
                        // history branch further down uses the same mapping, so change both
                        // together.
                        bundle.putInt("txtTop", 1);
                        bundle.putSerializable("CustomerData", customer);

                        if (selectTask.IsComplete == 1) {
                            String orderId = selectTask.OrderID;
                            if (orderId != null && orderId.length() > 0) {
                                bundle.putString("no", StrUtil.nullToStr(selectTask.OrderID));
                                intent = new Intent(activity, OrderDetailActivity.class);
                            } else {
                                bundle.putString("NoOrderReasonID", selectTask.NoOrderReasonID);
                                bundle.putString("Remark", selectTask.Remark);
                                intent = new Intent(activity, SdVisitNoOrderMainAct.class);
                            }
                        } else {
                            if (visitData != null) {
                                visitData.OrderID = "";
                                visitData.NoOrderReasonID = "";
                            }
                            intent = new Intent(activity, ShopSelectActivity.class);
                        }
                    } else if (selectTask.TaskType == 9) {
                        bundle.putSerializable("isSave", selectTask.IsComplete == 1);
                        bundle.putInt("txtTop", 4);
                        bundle.putSerializable("CustomerData", customer);
                        if (selectTask.IsComplete == 1) {
                            String orderId = selectTask.OrderID;
                            if (orderId != null && orderId.length() > 0) {
                                bundle.putString("no", StrUtil.nullToStr(orderId));
                                intent = new Intent(activity, OrderDetailActivity.class);
                            } else {
                                bundle.putString("NoOrderReasonID", selectTask.NoOrderReasonID);
                                bundle.putString("Remark", selectTask.Remark);
                                intent = new Intent(activity, SdVisitNoOrderMainAct.class);
                            }
                        } else {
                            // This replaces the CustTypeID chosen above with customer.CustTypeID.
                            // For this type the intent extra is therefore never passed on. Types
                            // 12, 19 and 20 do the same.
                            bundle.putString("CustomerID", customer.CustomerID);
                            bundle.putString("CustTypeID", customer.CustTypeID);
                            bundle.putString("Address", customer.Address);
                            bundle.putString("Name", customer.Name);
                            if (visitData != null) {
                                visitData.OrderID = "";
                                visitData.NoOrderReasonID = "";
                            }
                            intent = new Intent(activity, ShopSelectActivity.class);
                        }
                    } else if (selectTask.TaskType == 10) {
                        bundle.putString("CustomerID", customer.CustomerID);
                        bundle.putSerializable("isSave", selectTask.IsComplete == 1);
                        bundle.putSerializable("customer", customer);
                        bundle.putInt("txtTop", 7);
                        bundle.putSerializable("CustomerData", customer);
                        if (selectTask.IsComplete == 1) {
                            String orderId = selectTask.OrderID;
                            if (orderId != null && orderId.length() > 0) {
                                bundle.putString("no", StrUtil.nullToStr(orderId));
                                intent = new Intent(activity, OrderDetailActivity.class);
                            } else {
                                bundle.putString("NoOrderReasonID", selectTask.NoOrderReasonID);
                                bundle.putString("Remark", selectTask.Remark);
                                intent = new Intent(activity, SdVisitNoOrderMainAct.class);
                            }
                        } else {
                            if (visitData != null) {
                                visitData.OrderID = "";
                                visitData.NoOrderReasonID = "";
                            }
                            intent = new Intent(activity, ShopSelectActivity.class);
                        }
                    } else if (selectTask.TaskType == 11) {
                        bundle.putSerializable("isSave", selectTask.IsComplete == 1);
                        bundle.putInt("txtTop", 2);
                        bundle.putSerializable("CustomerData", customer);
                        if (selectTask.IsComplete == 1) {
                            String orderId = selectTask.OrderID;
                            if (orderId != null && orderId.length() > 0) {
                                bundle.putString("no", StrUtil.nullToStr(orderId));
                                intent = new Intent(activity, OrderDetailActivity.class);
                            } else {
                                bundle.putString("NoOrderReasonID", selectTask.NoOrderReasonID);
                                bundle.putString("Remark", selectTask.Remark);
                                intent = new Intent(activity, SdVisitNoOrderMainAct.class);
                            }
                        } else {
                            if (visitData != null) {
                                visitData.OrderID = "";
                                visitData.NoOrderReasonID = "";
                            }
                            intent = new Intent(activity, ShopSelectActivity.class);
                        }
                    } else if (selectTask.TaskType == 12) {
                        bundle.putSerializable("isSave", selectTask.IsComplete == 1);
                        bundle.putInt("txtTop", 5);
                        bundle.putSerializable("CustomerData", customer);
                        if (selectTask.IsComplete == 1) {
                            String orderId = selectTask.OrderID;
                            if (orderId != null && orderId.length() > 0) {
                                bundle.putString("no", StrUtil.nullToStr(orderId));
                                intent = new Intent(activity, OrderDetailActivity.class);
                            } else {
                                bundle.putString("NoOrderReasonID", selectTask.NoOrderReasonID);
                                bundle.putString("Remark", selectTask.Remark);
                                intent = new Intent(activity, SdVisitNoOrderMainAct.class);
                            }
                        } else {
                            bundle.putString("CustomerID", customer.CustomerID);
                            bundle.putString("CustTypeID", customer.CustTypeID);
                            bundle.putString("Address", customer.Address);
                            bundle.putString("Name", customer.Name);
                            if (visitData != null) {
                                visitData.OrderID = "";
                                visitData.NoOrderReasonID = "";
                            }
                            intent = new Intent(activity, ShopSelectActivity.class);
                        }
                    } else if (selectTask.TaskType == 14) {
                        if (selectTask.IsComplete == 1) {
                            // Only the first row for this visit is read. The other fields are
                            // passed only when a BillCode is present.
                            String sql = "select * from DMS_BillMapVisitID where VisitID=?";
                            Cursor cursor = TrSetData.getDbUser().getRawSql(sql, new String[]{String.valueOf(visitId)});
                            String BillCode = "";
                            String Contact = "";
                            String Remark = "";
                            String OrderDate = "";
                            String PayWay = "";
                            String Amount = "";
                            if (cursor != null) {
                                if (cursor.getCount() > 0) {
                                    cursor.moveToFirst();
                                    BillCode = cursor.getString(cursor.getColumnIndex("BillCode"));
                                    Contact = cursor.getString(cursor.getColumnIndex("Contact"));
                                    Remark = cursor.getString(cursor.getColumnIndex("Remark"));
                                    OrderDate = cursor.getString(cursor.getColumnIndex("OrderDate"));
                                    PayWay = cursor.getString(cursor.getColumnIndex("PayWay"));
                                    Amount = cursor.getString(cursor.getColumnIndex("Amount"));
                                }
                                cursor.close();
                            }

                            // The null check is needed because a NULL column comes back as null
                            // from the cursor, not as an empty string.
                            if (BillCode != null && BillCode.length() > 0) {
                                bundle.putString("name", customer.Name);
                                bundle.putString("bianhao", customer.CustomerCode);
                                bundle.putString("dizhi", customer.Address);
                                bundle.putString("dingdanhao", BillCode);
                                bundle.putString("lxr", Contact);
                                bundle.putString("beizhu", Remark);
                                bundle.putString("date", OrderDate);
                                bundle.putString("type", PayWay);
                                bundle.putString("price", Amount);
                                bundle.putString("user", TrSetData.USER_NAME_CH);
                                bundle.putBoolean("isSave", selectTask.IsComplete == 1);
                                intent = new Intent(activity, SkwcAct.class);
                            } else {
                                // Without a bill row, only this toast is shown and no screen
                                // starts.
                                DialogUtil.showToast("暂无可供查询的收款历史");
                            }
                        } else {
                            // An incomplete type-14 task opens a new collection with today's date
                            // and a full timestamp.
                            intent = new Intent(activity, LjskAct.class);
                            bundle.putString("name", customer.Name);
                            bundle.putString("bianhao", customer.CustomerID);
                            bundle.putString("custoID", customer.CustomerID);
                            bundle.putString("dizhi", customer.Address);

                            bundle.putString("date", DateUtil.getDateStr("yyyy-MM-dd"));
                            bundle.putString("st", DateUtil.getDateStr("yyyy-MM-dd HH:mm:ss"));
                        }
                    } else if (selectTask.TaskType == 19) {
                        bundle.putSerializable("isSave", selectTask.IsComplete == 1);
                        bundle.putInt("txtTop", 9);
                        bundle.putSerializable("CustomerData", customer);
                        if (selectTask.IsComplete == 1) {
                            String orderId = selectTask.OrderID;
                            if (orderId != null && orderId.length() > 0) {
                                bundle.putString("no", StrUtil.nullToStr(orderId));
                                intent = new Intent(activity, OrderDetailActivity.class);
                            } else {
                                bundle.putString("NoOrderReasonID", selectTask.NoOrderReasonID);
                                bundle.putString("Remark", selectTask.Remark);
                                intent = new Intent(activity, SdVisitNoOrderMainAct.class);
                            }
                        } else {
                            bundle.putString("CustomerID", customer.CustomerID);
                            bundle.putString("CustTypeID", customer.CustTypeID);
                            bundle.putString("Address", customer.Address);
                            bundle.putString("Name", customer.Name);
                            if (visitData != null) {
                                visitData.OrderID = "";
                                visitData.NoOrderReasonID = "";
                            }
                            intent = new Intent(activity, ShopSelectActivity.class);
                        }
                    } else if (selectTask.TaskType == 20) {
                        bundle.putSerializable("isSave", selectTask.IsComplete == 1);
                        bundle.putInt("txtTop", 8);
                        bundle.putSerializable("CustomerData", customer);
                        if (selectTask.IsComplete == 1) {
                            String orderId = selectTask.OrderID;
                            if (orderId != null && orderId.length() > 0) {
                                bundle.putString("no", StrUtil.nullToStr(orderId));
                                intent = new Intent(activity, OrderDetailActivity.class);
                            } else {
                                bundle.putString("NoOrderReasonID", selectTask.NoOrderReasonID);
                                bundle.putString("Remark", selectTask.Remark);
                                intent = new Intent(activity, SdVisitNoOrderMainAct.class);
                            }
                        } else {
                            bundle.putString("CustomerID", customer.CustomerID);
                            bundle.putString("CustTypeID", customer.CustTypeID);
                            bundle.putString("Address", customer.Address);
                            bundle.putString("Name", customer.Name);
                            if (visitData != null) {
                                visitData.OrderID = "";
                                visitData.NoOrderReasonID = "";
                            }
                            intent = new Intent(activity, ShopSelectActivity.class);
                        }
                    }
                    // intent stays null if the task type has no branch here, or if a type-14 task
                    // has no bill row. In that case nothing is launched.
                    if(intent != null) {
                        // isBf is set to true on every screen launched from the live path. It is
                        // never set on the history path.
                        bundle.putBoolean("isBf", true);
                        intent.putExtras(bundle);
                        // The task type is used as the request code, so a returning result can be
                        // matched to the kind of task that produced it.
                        startActivityForResult(intent, selectTask.TaskType);
                    }
                }
            } else {//点击历史 是已完成任务再点看详情
                // For types 1, 5, 6 and 15, details show only when the task is complete and
                // LocationStatus is not 1. Types 1 and 6 call getCheckInfo(2), and types 5 and 15
                // call getCheckInfo(3).
                if (selectTask.TaskType == 1 || selectTask.TaskType == 5 || selectTask.TaskType == 6 || selectTask.TaskType == 15) {
                    if (selectTask.IsComplete == 1 && selectTask.LocationStatus != 1) {
                        if (selectTask.TaskType == 1 || selectTask.TaskType == 6) {
                            getCheckInfo(2);
                        } else {
                            getCheckInfo(3);
                        }
                    }
                } else if (selectTask.TaskType == 2 || selectTask.TaskType == 7) {
                    if (selectTask.IsComplete == 1) {
                        updateQuestionnaireTable();
                    }
                } else if (selectTask.TaskType == 3 || selectTask.TaskType == 9 || selectTask.TaskType == 10 || selectTask.TaskType == 11 || selectTask.TaskType == 12 || selectTask.TaskType == 19 || selectTask.TaskType == 20) {
                    // This mirrors the live-mode order branches, but isBtnGone is set and no edit
                    // data is passed.
                    if (selectTask.IsComplete == 1) {
                        if (selectTask.OrderID != null && selectTask.OrderID.length() > 0) {
                            Bundle bundle = new Bundle();
                            bundle.putString("no", selectTask.OrderID);
                            if (selectTask.TaskType == 3) {
                                bundle.putInt("txtTop", 1);
                            } else if (selectTask.TaskType == 9) {
                                bundle.putInt("txtTop", 4);
                            } else if (selectTask.TaskType == 11) {
                                bundle.putInt("txtTop", 2);
                            } else if (selectTask.TaskType == 12) {
                                bundle.putInt("txtTop", 5);
                            } else if (selectTask.TaskType == 10) {
                                bundle.putInt("txtTop", 7);
                            } else if (selectTask.TaskType == 19) {
                                bundle.putInt("txtTop", 9);
                            } else if (selectTask.TaskType == 20) {
                                bundle.putInt("txtTop", 8);
                            }
                            Intent intent = new Intent(activity, OrderDetailActivity.class);
                            bundle.putBoolean("isBtnGone", true);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("isSave", true);
                            bundle.putString("NoOrderReasonID", selectTask.NoOrderReasonID);
                            bundle.putString("Remark", selectTask.Remark);
                            Intent intent = new Intent(activity, SdVisitNoOrderMainAct.class);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    }
                } else if ((selectTask.TaskType == 4 || selectTask.TaskType == 8) && selectTask.IsComplete == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isSave", true);
                    bundle.putString("reviewRemark", selectTask.Remark);
                    bundle.putString("VisitID", visitId);
                    bundle.putString("name", customer.Name);
                    bundle.putString("title", selectTask.TaskName);
                    Intent intent = new Intent(activity, SdVisitReviewAct.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if (selectTask.TaskType == 14 && selectTask.IsComplete == 1) {
                    // This is the same bill lookup as in live mode. Without a BillCode the same
                    // toast is shown.
                    String sql = "select * from DMS_BillMapVisitID where VisitID=?";
                    Cursor cursor = TrSetData.getDbUser().getRawSql(sql, new String[]{String.valueOf(visitId)});
                    String BillCode = "";
                    String Contact = "";
                    String Remark = "";
                    String OrderDate = "";
                    String PayWay = "";
                    String Amount = "";
                    if (cursor != null) {
                        if (cursor.getCount() > 0) {
                            cursor.moveToFirst();
                            BillCode = cursor.getString(cursor.getColumnIndex("BillCode"));
                            Contact = cursor.getString(cursor.getColumnIndex("Contact"));
                            Remark = cursor.getString(cursor.getColumnIndex("Remark"));
                            OrderDate = cursor.getString(cursor.getColumnIndex("OrderDate"));
                            PayWay = cursor.getString(cursor.getColumnIndex("PayWay"));
                            Amount = cursor.getString(cursor.getColumnIndex("Amount"));
                        }
                        cursor.close();
                    }

                    // The key "name" is put twice here with the same value, so the second put
                    // changes nothing.
                    if (BillCode != null && BillCode.length() > 0) {
                        Bundle bundle = new Bundle();

                        bundle.putString("VisitID", visitId);
                        bundle.putString("TaskID", selectTask.TaskID);
                        bundle.putString("name", customer.Name);
                        bundle.putString("title", selectTask.TaskName);
                        bundle.putString("id", customer.CustomerID);
                        if(getIntent().getStringExtra("CustTypeID") != null) {
                            bundle.putString("CustTypeID", getIntent().getStringExtra("CustTypeID"));
                        }else {
                            bundle.putString("CustTypeID", customer.CustTypeID);
                        }
                        bundle.putString("CustomerCode", customer.CustomerCode);
                        bundle.putString("VisitType", StrUtil.nullToStr(visitData.VisitType));
                        bundle.putSerializable("customerData",customer);

                        bundle.putString("name", customer.Name);
                        bundle.putString("bianhao", customer.CustomerCode);
                        bundle.putString("dizhi", customer.Address);
                        bundle.putString("dingdanhao", BillCode);
                        bundle.putString("lxr", Contact);
                        bundle.putString("beizhu", Remark);
                        bundle.putString("date", OrderDate);
                        bundle.putString("type", PayWay);
                        bundle.putString("price", Amount);
                        bundle.putString("user", TrSetData.USER_NAME_CH);
                        bundle.putBoolean("isSave", true);

                        Intent intent = new Intent(activity, SkwcAct.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        DialogUtil.showToast("暂无可供查询的收款历史");
                    }

                } else if (selectTask.TaskType == 17 && selectTask.IsComplete == 1) {
                    // In history mode type 17 gets the same Remark split as in live mode, with the
                    // saved flags only.
                    if (TextUtils.isEmpty(selectTask.Remark)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("VisitID", visitId);
                        bundle.putString("TaskID", selectTask.TaskID);
                        bundle.putSerializable("CustomerData", customer);
                        bundle.putBoolean("loadDeatilFlag", true);
                        Intent intent = new Intent(activity, SurveyInventorySubmitAct.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("isSave", true);
                        bundle.putString("noOrderReasonID", selectTask.NoCustomerStockID);
                        bundle.putSerializable("pageFromAct", "SurveyInventoryAct");
                        bundle.putString("Remark", selectTask.Remark);
                        Intent intent = new Intent(activity, SdVisitNoOrderMainAct.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            }
        }
    };
    /**
     * When true, the list is only browsed for saved results, and all ordering and completion
     * checks are skipped.
     */
    private boolean  isHistory;
    /**
     * A value of 1 adds a check that the row directly above the tapped one is done, if it is
     * required.
     */
    private int MustSequence;
    private int isOnRoute;
    private String checkTime;


}
