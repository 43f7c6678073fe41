/*
 * Shows the detail of one sales order, return order or recycle order, and offers revoke, void,
 * audit, edit, deliver or receive, print and B2B payment actions on it. onCreateView reads the
 * fragment arguments and picks the title and print copy count from txtTop. It then hands off to
 * initData (txtTop 1 to 3), initData2 (4 to 6) or initData3 (7 to 9). Each posts a login request
 * through DMSAsynTask, stores the header row in detail and the lines in lines and showLines,
 * decides which buttons show, and fills the views through initLayout, initLayout2 or initLayout3.
 * The click handlers and the print code read detail, so a load must have set it first.
 * onActivityResult and back() close the page with RESULT_OK once the order was changed, printed or
 * delivered, so the caller can refresh.
 */
package com.miterex.dms.ui.activity.visit;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.map.baidu.BaiduLocationUtil6;
import com.miterex.dms.model.B2BPayInfoModel;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.BaseUploadDataModel;
import com.miterex.dms.model.BaseUploadReqModel;
import com.miterex.dms.model.DgOrderLine;
import com.miterex.dms.model.OrderDetailModel;
import com.miterex.dms.model.OrderNoModel;
import com.miterex.dms.model.OrderPrintHead;
import com.miterex.dms.model.OrderPrintLine;
import com.miterex.dms.model.OrderPrintModel;
import com.miterex.dms.model.RevokeOrderModel;
import com.miterex.dms.model.SFAOrderHeader;
import com.miterex.dms.model.SFA_Order_Header_Detail;
import com.miterex.dms.model.SFA_Order_Line;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.activity.print.DmsPrint;
import com.miterex.dms.ui.activity.wlhs.WlhsWllist;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.ui.widget.DividerView;
import com.miterex.dms.ui.widget.NotificationDialog;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.Utils;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;
import com.miterex.gprinter.BasePrintUtil;
import com.miterex.gprinter.PrintUtil;
import com.miterex.gprinter.PrintUtil_NoDiscount;
import com.miterex.gprinter.PrintUtil_NoMoney;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Fragment whose fields mirror one loaded order. detail, lines and showLines are replaced by each
 * successful load. The button flags come from ConfigData on every onCreateView. isPrinted and
 * isDelivery record what happened while the page was open, so back() can report it.
 */
public class SjddxqMain extends BaseFragment {

    /**
     * Selects the screen variant from the "txtTop" argument. 1 to 3 load through initData, 4 to 6
     * through initData2 and 7 to 9 through initData3. Any other value loads nothing and shows the
     * plain order-detail title; this includes the 0 that getInt returns when the argument is
     * missing.
     */
    private int txtTop;
    /**
     * Set when DmsPrint returns RESULT_OK for request code 100. back() then finishes with
     * RESULT_OK instead of a plain back, so the caller reloads the print count.
     */
    private boolean isPrinted;

    private LinearLayout llContent;
    private LinearLayout llPsWay;
    private LinearLayout llHj;
    private TextView tvZt;
    private TextView tvJi;
    private TextView tvPsWay;
    private TextView tvXf;
    private TextView tvOpen;
    /**
     * Whether the line list is expanded. It is a field rather than a local, so the state survives
     * a reload. Each initLayout variant applies it before wiring its toggle, and every toggle
     * listener flips this same value.
     */
    private boolean isOpen;
    private ImageView ivOrderState;
    private TextView tvOrderDate;
    private TextView tvCustTel;
    private TextView tvOrderUser;
    private TextView tvUserTel;
    private TextView tvOrderTime;
    private TextView tvAuditUser;
    private TextView tvAuditTime;
    private TextView tvDriver;
    private TextView tvDriverTel;
    private TextView tvDeliveryDate;
    private TextView tvVerifyUser;
    private TextView tvVerifyTime;
    private TextView tvMaterType;
    private TextView tvOrderType;
    private LinearLayout llOrder;
    private LinearLayout llAudit;
    private LinearLayout llDelivery;
    private LinearLayout llVerify;
    private DividerView processLine1;
    private DividerView processLine2;
    private DividerView processLine3;
    private TextView tvProOrder;
    private TextView tvProAudit;
    private TextView tvProDelivery;
    private TextView tvProVerify;
    private ImageView ivNotification;
    private ImageView ivCustTel;

    //参数
    private View root;
    /**
     * Order ID taken from the "no" argument. Every download and upload request sends it as
     * OrderID. print and jumpPage fall back to it when detail carries no OrderID of its own.
     */
    private String no;
    private SFAOrderHeader header;
    /**
     * Status string from the arguments. initData compares it with "1" and "2" to choose between
     * the edit and delivery icons. It is separate from detail.getStatus(), which is the status the
     * server returned on load.
     */
    private String status;
    /**
     * First header row from the most recent successful load or print-count refresh, and null until
     * then. revokeOrder, print, jumpPage, editOrder, the layout methods and the click handlers all
     * dereference it.
     */
    private SFA_Order_Header_Detail detail;
    /**
     * Every line of the order as returned, including sub-material lines of combo products.
     * editOrder and the recycle edit handler rebuild their material maps from this list, not from
     * showLines.
     */
    private List<SFA_Order_Line> lines;
    private int request;
    private boolean isHasVate;
    /**
     * Lines actually listed on screen: only those with issubmater 0, in server order. MyAdapter
     * reads this list directly, so it must be assigned before an adapter is set.
     */
    private List<SFA_Order_Line> showLines;
    private LinearLayout llBottom;
    private TextView tvRevoke;
    private TextView tvPrint;
    private CustomerData custoData;
    private TextView tvAudit;
    private List<OrderNoModel> orderNoList;
    private String orderKey;
    private String wareHouseId;
    /**
     * Result rows of the status update sent by revokeOrder. Only the first row's Status is read: 1
     * means success and 0 means failure.
     */
    private List<RevokeOrderModel> orderStatus;
    /**
     * When true (the "isBatch" argument), the bottom button bar and the top-right icon are kept
     * hidden. The page is then read-only, apart from the notification and phone icons.
     */
    private boolean isBatch;
    /**
     * Number of copies to print, read from a per-variant config key and converted with
     * StrUtil.nullToInt when DmsPrint is started. Variants without a key, such as 7 to 9 and
     * unknown ones, use "1".
     */
    private String printNum;
    private ImageView ivRight;
    /**
     * Set once SjddDelivery returns RESULT_OK for request code 812. back() then finishes with
     * RESULT_OK.
     */
    private boolean isDelivery;
    /**
     * True only when the config value "IsShowPrice" is exactly "1". It hides the totals and price
     * columns on screen. When printing, it picks PrintUtil_NoMoney instead of a priced layout.
     */
    private boolean IsShowPrice;
    /**
     * Order source code from the arguments. "19" shows the B2B payment icon. "4" with txtTop 1 and
     * "24" with txtTop 2 allow editing.
     */
    private String orderType;

    //是否允许作废
    private boolean isAllowInvalidVan51;
    /**
     * Each of these flags is true only when its config value is exactly "1"; any other value, or
     * none, means false. Van51 gates the top-right void icon for txtTop 4, Van53 for 5, Van57 for
     * 8 and Van157 for 9. SaleO lets the bottom button become a void button for orders past status
     * 1, in initData and for txtTop 7 in initData3.
     */
    private boolean isAllowInvalidVan53;
    private boolean isAllowInvalidVan57;
    private boolean isAllowInvalidVan157;
    private boolean isAllowInvalidSaleO;

    /**
     * Config gate for the delivery icon on txtTop 1 orders whose status argument is "2". The next
     * flag does the same for the receive icon on txtTop 2 returns.
     */
    private boolean isAPPXSDDAllowLJPS;
    private boolean isAPPTHDDAllowLJSH;

    /**
     * Label last produced by queryOrderType.
     */
    private String orderTypeName;//订单类型名称

    /**
     * Written by the location callbacks, which run only for txtTop 6. Both values stay 0.0 until a
     * fix arrives.
     */
    private double longitude;//经度
    private double latitude;//纬度

    /**
     * Location helper, created and started only when txtTop is 6. onStop stops it, and onDestroy
     * stops and releases it.
     */
    private BaiduLocationUtil6 util6;

    public SjddxqMain() {
        // The page name is set to the simple class name, "SjddxqMain".
        setPageName(this.getClass().getSimpleName());
    }

    /**
     * The root view is inflated once and kept in a field. On a later call it is first detached
     * from its old parent, because Android throws IllegalStateException when a view that still has
     * a parent is added to another container.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (root == null) {
            root = View.inflate(manageActivity, R.layout.order_detail_main, null);
        } else {
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
        }

        // An empty click listener makes the root clickable, so taps on blank parts of the page are
        // consumed here instead of reaching views underneath.
        root.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });

        setBtnBack(root);
        tvJi = (TextView) root.findViewById(R.id.tvJi);
        tvZt = (TextView) root.findViewById(R.id.tvZt);
        //限制不显示ZT标签
        tvZt.setVisibility(View.GONE);
        llPsWay = (LinearLayout) root.findViewById(R.id.llPsWay);
        tvPsWay = (TextView) root.findViewById(R.id.tvPsWay);
        tvXf = (TextView) root.findViewById(R.id.tvXf);
        tvOpen = (TextView) root.findViewById(R.id.tvOpen);
        ivOrderState = (ImageView) root.findViewById(R.id.ivOrderState);
        llContent = (LinearLayout) root.findViewById(R.id.llContent);
        tvOrderDate = (TextView) root.findViewById(R.id.tvOrderDate);
        tvCustTel = (TextView) root.findViewById(R.id.tvCustTel);
        ivCustTel = (ImageView) root.findViewById(R.id.ivCustTel);
        tvOrderUser = (TextView) root.findViewById(R.id.tvOrderUser);
        tvUserTel = (TextView) root.findViewById(R.id.tvUserTel);
        tvOrderTime = (TextView) root.findViewById(R.id.tvOrderTime);
        tvAuditUser = (TextView) root.findViewById(R.id.tvAuditUser);
        tvAuditTime = (TextView) root.findViewById(R.id.tvAuditTime);
        tvDriver = (TextView) root.findViewById(R.id.tvDriver);
        tvDriverTel = (TextView) root.findViewById(R.id.tvDriverTel);
        tvDeliveryDate = (TextView) root.findViewById(R.id.tvDeliveryDate);
        tvVerifyUser = (TextView) root.findViewById(R.id.tvVerifyUser);
        tvVerifyTime = (TextView) root.findViewById(R.id.tvVerifyTime);
        tvMaterType = (TextView) root.findViewById(R.id.tvMaterType);
        tvOrderType = (TextView) root.findViewById(R.id.orderType);
        tvProOrder = (TextView) root.findViewById(R.id.tvProOrder);
        llOrder = (LinearLayout) root.findViewById(R.id.llOrder);
        tvProAudit = (TextView) root.findViewById(R.id.tvProAudit);
        llAudit = (LinearLayout) root.findViewById(R.id.llAudit);
        tvProDelivery = (TextView) root.findViewById(R.id.tvProDelivery);
        llDelivery = (LinearLayout) root.findViewById(R.id.llDelivery);
        tvProVerify = (TextView) root.findViewById(R.id.tvProVerify);
        llVerify = (LinearLayout) root.findViewById(R.id.llVerify);
        processLine1 = (DividerView) root.findViewById(R.id.processLine1);
        processLine2 = (DividerView) root.findViewById(R.id.processLine2);
        processLine3 = (DividerView) root.findViewById(R.id.processLine3);

        // txtTop and isBatch are read before the title, print count and loader choices below,
        // because all of those branch on them.
        txtTop = getArguments().getInt("txtTop");
        isBatch = getArguments().getBoolean("isBatch", false);

        // Config flags are read again on every onCreateView, so a changed setting takes effect the
        // next time the page view is created.
        isAllowInvalidVan51 = "1".equals(ConfigData.getConfigValue("isAllowInvalidVan51"));
        isAllowInvalidVan53 = "1".equals(ConfigData.getConfigValue("isAllowInvalidVan53"));
        isAllowInvalidVan57 = "1".equals(ConfigData.getConfigValue("isAllowInvalidVan57"));
        isAllowInvalidVan157 = "1".equals(ConfigData.getConfigValue("isAllowInvalidVan157"));
        isAllowInvalidSaleO = "1".equals(ConfigData.getConfigValue("isAllowInvalidSaleO"));

        isAPPXSDDAllowLJPS = "1".equals(ConfigData.getConfigValue("isAPPXSDDAllowLJPS"));
        isAPPTHDDAllowLJSH = "1".equals(ConfigData.getConfigValue("isAPPTHDDAllowLJSH"));

        llHj = (LinearLayout) root.findViewById(R.id.llHj);
        ivRight = (ImageView) root.findViewById(R.id.right);

        TextView tvTitle = (TextView) root.findViewById(R.id.txtTop);
        // Title by variant. 7 to 9 get the recycle title and reveal the llCk warehouse row. 2 and
        // 5 get the return title. Everything else, including 3 and 6, gets the order title.
        if (txtTop == 7 || txtTop == 8 || txtTop == 9) {
            tvTitle.setText(R.string.hsdxq);
            ((LinearLayout) root.findViewById(R.id.llCk)).setVisibility(View.VISIBLE);
        } else if (txtTop == 2 || txtTop == 5) {
            tvTitle.setText(R.string.thdxq);
        } else {
            tvTitle.setText(R.string.ddxq);
        }

        llBottom = (LinearLayout) root.findViewById(R.id.llBottom);
        tvRevoke = (TextView) root.findViewById(R.id.tvRevoke);
        tvPrint = (TextView) root.findViewById(R.id.tvPrint);
        tvAudit = (TextView) root.findViewById(R.id.tvAudit);

        // no is read here, before any loader runs, because every request built below sends it as
        // OrderID.
        no = getArguments().getString("no");
        status = getArguments().getString("status");
        orderType = getArguments().getString("orderType");

        ivNotification = (ImageView) root.findViewById(R.id.ivNotification);

        //只有B2B的订单控制显示通知按钮
        if ("19".equals(orderType)) {
            ivNotification.setVisibility(View.VISIBLE);
        } else {
            ivNotification.setVisibility(View.GONE);
        }

        // Tapping the icon fetches the payment record and shows it in a NotificationDialog.
        ivNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getB2BPayInfo();
            }
        });

        header = (SFAOrderHeader) getArguments().getSerializable("data");
        request = getArguments().getInt("request");
        // Each variant reads its own copy-count key. 2 and 3 share the return-sales key, and 5 and
        // 6 share the van-return key. For example, txtTop 4 reads VanSalesBillPrtnums, and txtTop
        // 8 falls to the default of "1".
        switch (txtTop) {
            case 1:
                printNum = ConfigData.getConfigValue("APPSalesBillPrtnums");
                break;
            case 2:
                printNum = ConfigData.getConfigValue("RetSalesBillPrtnums");
                break;
            case 3:
                printNum = ConfigData.getConfigValue("RetSalesBillPrtnums");
                break;
            case 4:
                printNum = ConfigData.getConfigValue("VanSalesBillPrtnums");
                break;
            case 5:
                printNum = ConfigData.getConfigValue("VanRetBillPrtnums");
                break;
            case 6:
                printNum = ConfigData.getConfigValue("VanRetBillPrtnums");
                break;
            default:
                printNum = "1";
                break;
        }

        // Both the normal and the timed callback store the latest latitude and longitude before
        // delegating to the base behaviour, so the fix delivered last wins.
        BaiduLocationUtil6.ListenCallBack listenCallBack = new BaiduLocationUtil6.ListenCallBack() {
            @Override
            public void callBackOk(BaiduLocationUtil6 locationUtil, BDLocation bdLocation) {
                latitude = bdLocation.getLatitude();
                longitude = bdLocation.getLongitude();
                super.callBackOk(locationUtil, bdLocation);
            }

            @Override
            public void callBackTimeOk(BaiduLocationUtil6 locationUtil, BDLocation bdLocation) {
                latitude = bdLocation.getLatitude();
                longitude = bdLocation.getLongitude();
                super.callBackTimeOk(locationUtil, bdLocation);
            }
        };

        // Location is started only for txtTop 6. Every other variant leaves util6 null, which
        // onStop and onDestroy check.
        if (txtTop == 6) {
            util6 = new BaiduLocationUtil6(getActivity(), listenCallBack);
            util6.startLocation();
        }

        //客户信息
        custoData = (CustomerData) getArguments().getSerializable("CustomerData");

        // Exactly one loader runs per known variant. Each is asynchronous, so the views it fills
        // are updated only later, in its callback, after onCreateView has returned.
        if (txtTop == 4 || txtTop == 5 || txtTop == 6) {
            initData2();
        } else if (txtTop == 1 || txtTop == 2 || txtTop == 3) {
            initData();
        } else if (txtTop == 7 || txtTop == 8 || txtTop == 9) {
            initData3();
        }

        //撤销
        tvRevoke.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same dialog serves revoke and void. Its text, and the optype that
                // revokeOrder sends, both depend on whether detail's status is 1 (saved).
                AlertDialog.Builder dialog = new AlertDialog.Builder(manageActivity);
                View view = View.inflate(manageActivity, R.layout.shrew_exit_dialog, null);
                dialog.setView(view);
                dialog.setCancelable(true);
                final AlertDialog show = dialog.create();
                show.show();

                TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
                if (detail.getStatus() == 1) {
                    tvContent.setText("是否强制撤销？");
                } else {
                    tvContent.setText("是否强制作废？");
                }

                TextView btn_ok = (TextView) view.findViewById(R.id.btn_ok);
                TextView btn_cancel = (TextView) view.findViewById(R.id.btn_cancel);
                btn_ok.setText("确定");
                btn_cancel.setText("取消");
                btn_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is closed before the request starts, so the same dialog
                        // cannot start a second request.
                        show.cancel();
                        revokeOrder(SjddxqMain.this.no);
                    }
                });
                btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        show.cancel();
                    }
                });
            }
        });


        //打印
        tvPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                print();
            }
        });

        //审核
        tvAudit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Audit sends the page's no. The button is made visible only by the loaders, and
                // only for user types other than 0001, 0006 and 0007.
                auditOrder(no);
            }
        });

        //客户电话拨打
        ivCustTel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The call icon does nothing when no contact mobile is present. ACTION_DIAL opens
                // the dialer with the number and needs no permission.
                if (!TextUtils.isEmpty(detail.contactmobile)) {
                    // The "tel:" scheme makes ACTION_DIAL open the dialer with the number already
                    // filled in.
                    Uri data = Uri.parse("tel:" + detail.contactmobile);
                    Intent intent = new Intent(Intent.ACTION_DIAL, data);
                    startActivity(intent);
                }
            }
        });

        return root;
    }

    /**
     * Maps a SaleSourceID code to its label and also stores it in orderTypeName. Unknown codes
     * give "其他类型". A null code throws NullPointerException, since a switch on a null String does.
     */
    private String queryOrderType(String orderType) {
        switch (orderType) {
            case "1":
                orderTypeName = "普通销售订单";
                break;
            case "4":
                orderTypeName = "手机订单";
                break;
            case "5":
                orderTypeName = "车销订单";
                break;
            case "6":
                orderTypeName = "微信订单";
                break;
            case "7":
                orderTypeName = "EPM订单";
                break;
            case "9":
                orderTypeName = "EPM-B2B";
                break;
            case "10":
                orderTypeName = "EPM-SFA";
                break;
            case "19":
                orderTypeName = "B2B订单";
                break;
            case "21":
                orderTypeName = "普通销售退货";
                break;
            case "24":
                orderTypeName = "手机退货";
                break;
            case "25":
                orderTypeName = "车销退货";
                break;
            case "41":
                orderTypeName = "普通包装回收";
                break;
            case "43":
                orderTypeName = "手机包装回收";
                break;
            case "44":
                orderTypeName = "车销包装回收";
                break;
            case "51":
                orderTypeName = "普通奖盖回收";
                break;
            case "53":
                orderTypeName = "手机奖盖回收";
                break;
            case "54":
                orderTypeName = "车销奖盖回收";
                break;
            default:
                orderTypeName = "其他类型";
                break;
        }
        return orderTypeName;
    }

    /**
     * Colours the four-step progress bar (order, audit, delivery, verify) from a status. Reached
     * circles turn blue, and the line after a reached step takes the top colour; the rest stay
     * gray. Status 1 marks only the order step, 2 adds audit, 3 and 4 add delivery, and 9 marks
     * only the order circle with every line gray. Any other status, such as 0, leaves the bar as
     * it was.
     */
    private void setProcessState(int processState) {
        if (processState == 1) {//已保存
            tvProOrder.setBackground(getResources().getDrawable(R.drawable.shape_circle_blue));
            processLine1.setBgColor(getResources().getColor(R.color.top_bg_color));
            tvProAudit.setBackground(getResources().getDrawable(R.drawable.shape_circle_gray));
            processLine2.setBgColor(getResources().getColor(R.color.color_text_describe));
            tvProDelivery.setBackground(getResources().getDrawable(R.drawable.shape_circle_gray));
            processLine3.setBgColor(getResources().getColor(R.color.color_text_describe));
            tvProVerify.setBackground(getResources().getDrawable(R.drawable.shape_circle_gray));

            llOrder.setVisibility(View.VISIBLE);
            llAudit.setVisibility(View.VISIBLE);
            llDelivery.setVisibility(View.VISIBLE);
            llVerify.setVisibility(View.VISIBLE);
        } else if (processState == 2) {//待配送
            tvProOrder.setBackground(getResources().getDrawable(R.drawable.shape_circle_blue));
            processLine1.setBgColor(getResources().getColor(R.color.top_bg_color));
            tvProAudit.setBackground(getResources().getDrawable(R.drawable.shape_circle_blue));
            processLine2.setBgColor(getResources().getColor(R.color.top_bg_color));
            tvProDelivery.setBackground(getResources().getDrawable(R.drawable.shape_circle_gray));
            processLine3.setBgColor(getResources().getColor(R.color.color_text_describe));
            tvProVerify.setBackground(getResources().getDrawable(R.drawable.shape_circle_gray));

            llOrder.setVisibility(View.VISIBLE);
            llAudit.setVisibility(View.VISIBLE);
            llDelivery.setVisibility(View.VISIBLE);
            llVerify.setVisibility(View.VISIBLE);
        } else if (processState == 3 || processState == 4) {//配送中、已配送
            tvProOrder.setBackground(getResources().getDrawable(R.drawable.shape_circle_blue));
            processLine1.setBgColor(getResources().getColor(R.color.top_bg_color));
            tvProAudit.setBackground(getResources().getDrawable(R.drawable.shape_circle_blue));
            processLine2.setBgColor(getResources().getColor(R.color.top_bg_color));
            tvProDelivery.setBackground(getResources().getDrawable(R.drawable.shape_circle_blue));
            processLine3.setBgColor(getResources().getColor(R.color.top_bg_color));
            tvProVerify.setBackground(getResources().getDrawable(R.drawable.shape_circle_gray));

            llOrder.setVisibility(View.VISIBLE);
            llAudit.setVisibility(View.VISIBLE);
            llDelivery.setVisibility(View.VISIBLE);
            llVerify.setVisibility(View.VISIBLE);
        } else if (processState == 9) {//已作废
            tvProOrder.setBackground(getResources().getDrawable(R.drawable.shape_circle_blue));
            processLine1.setBgColor(getResources().getColor(R.color.color_text_describe));
            tvProAudit.setBackground(getResources().getDrawable(R.drawable.shape_circle_gray));
            processLine2.setBgColor(getResources().getColor(R.color.color_text_describe));
            tvProDelivery.setBackground(getResources().getDrawable(R.drawable.shape_circle_gray));
            processLine3.setBgColor(getResources().getColor(R.color.color_text_describe));
            tvProVerify.setBackground(getResources().getDrawable(R.drawable.shape_circle_gray));

            llOrder.setVisibility(View.VISIBLE);
            llAudit.setVisibility(View.VISIBLE);
            llDelivery.setVisibility(View.VISIBLE);
            llVerify.setVisibility(View.VISIBLE);
        }
    }

    //获取B2B支付信息
    private void getB2BPayInfo() {
        // Requests the B2B payment record for this order. The request holds one table,
        // Down_SFA_B2BOrder_Pay, with OrderID set to no, and is sent as JSON to the page-download
        // API.
        String api = DMSGlobalService.getAPIPageDownload(manageActivity);
        TableModel infoModel = new TableModel("Down_SFA_B2BOrder_Pay").addParams("OrderID", no);
        BaseReqModel reqModel = DMSGlobalService.createLoginBaseReqModel(infoModel);
        String body = new GsonBuilder().create().toJson(reqModel);
        Log.i("ok", "body:" + body);
        DMSAsynTask.create(getActivity())
                .addLoginComm()
                .setParameter(api)
                .setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult dr) {
                    }

                    @Override
                    public void processing(DataResult o) {
                        // The response is checked in three layers. isResult covers the transfer,
                        // isResult2 is checked after jsonToObj, and the parsed model's own
                        // isResult is the server's answer. Each failing layer shows its own
                        // message as a toast.
                        if (o.isResult()) {
                            Type type = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();
                            // jsonToObj is given the generic type through a TypeToken, because a
                            // plain class literal cannot carry BaseModel as a type argument.
                            // getDatas then yields the parsed BaseResModel.
                            DMSGlobalService.jsonToObj(o, type);
                            BaseResModel<BaseModel> obj = (BaseResModel<BaseModel>) o.getDatas();
                            if (o.isResult2()) {
                                if (obj.isResult()) {
                                    List<B2BPayInfoModel> down_sfa_b2BOrder_pay = obj.getData().getDown_SFA_B2BOrder_Pay();
                                    // Only the first payment row is shown. An empty or missing
                                    // list shows nothing at all, not even a toast.
                                    if (down_sfa_b2BOrder_pay != null && down_sfa_b2BOrder_pay.size() > 0) {
                                        B2BPayInfoModel b2BPayInfoModel = down_sfa_b2BOrder_pay.get(0);
                                        NotificationDialog dialog = new NotificationDialog(manageActivity, b2BPayInfoModel);
                                        dialog.setCancelable(true);
                                        dialog.show();
                                    }
                                } else {
                                    DialogUtil.showToast(obj.getErrorMsg());
                                }
                            } else {
                                DialogUtil.showToast(o.getInfo());
                            }
                        } else {
                            DialogUtil.showToast(o.getInfo());
                        }
                    }
                })
                .execute("");
    }

    //审核订单
    private void auditOrder(String orderID) {
        // Uploads one audit call, Upload_Sales_order_Audit, whose parameter list holds a single
        // map with OrderID. The upload wrapper can carry several calls, but only this one is
        // added.
        BaseUploadReqModel uploadReqModel = new BaseUploadReqModel();
        List<Map<String, String>> objs = new ArrayList<>();
        Map<String, String> map = new HashMap<>();
        map.put("OrderID", orderID);
        objs.add(map);

        BaseUploadDataModel dataModel = new BaseUploadDataModel();
        dataModel.setMethodName("Upload_Sales_order_Audit");
        dataModel.setParams(objs);

        uploadReqModel.getUploadData().add(dataModel);

        String body = new GsonBuilder().create().toJson(uploadReqModel);
        Log.i("ok", "body：" + body);

        String api = DMSGlobalService.getAPIPageUpload(manageActivity);

        DMSAsynTask.create(getActivity())
                .addLoginComm()
                .setParameter(api)
                .setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult dr) {
                    }

                    @Override
                    public void processing(DataResult o) {
                        if (o.isResult()) {
                            Type type = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();
                            DMSGlobalService.jsonToObj(o, type);
                            BaseResModel<BaseModel> obj = (BaseResModel<BaseModel>) o.getDatas();
                            if (o.isResult()) {
                                if (obj.isResult()) {
                                    // A successful audit closes the page with RESULT_OK, so the
                                    // list that opened it can reload.
                                    DialogUtil.showToast("审核成功");
                                    finishFragmentWhitReslut(Activity.RESULT_OK, null);
                                } else {
                                    DialogUtil.showToast(obj.getErrorMsg());
                                }
                            } else {
                                DialogUtil.showToast(o.getInfo());
                            }
                        } else {
                            DialogUtil.showToast(o.getInfo());
                        }
                    }
                })
                .execute("");
    }

    //撤销订单
    private void revokeOrder(String orderNo) {//optype 1 撤销 2 作废
        // The status change is sent to the upload-download API because the server answers with
        // result rows. optype is chosen by the same status test the dialog used. For example, an
        // order with status 2 is sent with optype 2, and a reply with Status 0 then shows the
        // void-failed toast.
        BaseUploadReqModel uploadReqModel = new BaseUploadReqModel();
        List<Map<String, Object>> objs = new ArrayList<>();
        Map<String, Object> map = new HashMap<>();
        map.put("OrderID", orderNo);
        if (detail.getStatus() == 1) {
            map.put("optype", 1);
        } else {
            map.put("optype", 2);
        }
        objs.add(map);

        BaseUploadDataModel dataModel = new BaseUploadDataModel();
        dataModel.setMethodName("Upload_SFA_Order_Header_status_up");
        dataModel.setParams(objs);

        uploadReqModel.getUploadData().add(dataModel);

        String body = new GsonBuilder().create().toJson(uploadReqModel);
        Log.i("ok", "body: " + body);

        String api = DMSGlobalService.getAPIPageUploadDown(manageActivity);

        DMSAsynTask.create(getActivity())
                .addLoginComm()
                .setParameter(api)
                .setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult dr) {
                    }

                    @Override
                    public void processing(DataResult o) {
                        if (o.isResult()) {
                            Type type = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();
                            DMSGlobalService.jsonToObj(o, type);
                            BaseResModel<BaseModel> obj = (BaseResModel<BaseModel>) o.getDatas();
                            if (o.isResult()) {
                                if (obj.isResult()) {
                                    // Only the first result row decides the outcome. Status 1
                                    // closes the page with RESULT_OK and Status 0 shows the
                                    // failure toast. An empty list, or any other Status, leaves
                                    // the page as it is with no message.
                                    orderStatus = obj.getData().getUpload_SFA_Order_Header_status_up();
                                    if (orderStatus != null && orderStatus.size() > 0) {
                                        if (orderStatus.get(0).Status == 1) {//成功
                                            DialogUtil.showToast(detail.getStatus() == 1 ? "撤销成功" : "作废成功");
                                            finishFragmentWhitReslut(Activity.RESULT_OK, null);
                                        } else if (orderStatus.get(0).Status == 0) {//失败
                                            DialogUtil.showToast(detail.getStatus() == 1 ? "撤销失败，该订单已审核" : "作废失败");
                                        }
                                    }
                                } else {
                                    DialogUtil.showToast(obj.getErrorMsg());
                                }
                            } else {
                                DialogUtil.showToast(o.getInfo());
                            }
                        } else {
                            DialogUtil.showToast(o.getInfo());
                        }
                    }
                })
                .execute("");
    }

    //作废订单
    private void invalidOrder(String orderNo) {
        // Void request used by the top-right void icon for txtTop 4, 5, 8 and 9. It sends
        // Upload_Order_Cancel with OrderID. Unlike revokeOrder, it judges success only by the
        // server's isResult and closes the page with RESULT_OK on success.
        BaseUploadReqModel uploadReqModel = new BaseUploadReqModel();
        List<Map<String, String>> objs = new ArrayList<>();
        Map<String, String> map = new HashMap<>();
        map.put("OrderID", orderNo);
        objs.add(map);

        BaseUploadDataModel dataModel = new BaseUploadDataModel();
        dataModel.setMethodName("Upload_Order_Cancel");
        dataModel.setParams(objs);

        uploadReqModel.getUploadData().add(dataModel);

        String body = new GsonBuilder().create().toJson(uploadReqModel);

        // Voiding goes to the plain upload API, since no result rows are read back.
        String api = DMSGlobalService.getAPIPageUpload(manageActivity);

        DMSAsynTask.create(getActivity())
                .addLoginComm()
                .setParameter(api)
                .setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult dr) {
                    }

                    @Override
                    public void processing(DataResult o) {
                        if (o.isResult()) {
                            Type type = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();
                            DMSGlobalService.jsonToObj(o, type);
                            BaseResModel<BaseModel> obj = (BaseResModel<BaseModel>) o.getDatas();
                            if (o.isResult()) {
                                if (obj.isResult()) {
                                    DialogUtil.showToast("作废成功");
                                    finishFragmentWhitReslut(Activity.RESULT_OK, null);
                                } else {
                                    DialogUtil.showToast(obj.getErrorMsg());
                                }
                            } else {
                                DialogUtil.showToast(o.getInfo());
                            }
                        } else {
                            DialogUtil.showToast(o.getInfo());
                        }
                    }
                })
                .execute("");
    }

    //打印
    private void print() {
        // The print report is requested by detail's OrderID, falling back to no when that ID is
        // null or empty, together with the logged-in user's ID.
        String orderId = detail.getOrderID() == null || detail.getOrderID().length() == 0 ? no : detail.getOrderID();

        String api = DMSGlobalService.getAPIDownLoadReport(manageActivity);
        TableModel orderModel = new TableModel("Down_SFA_Order_PLPrint").addParams("OrderID", orderId).addParams("UserID", TrSetData.USER_ID);
        BaseReqModel reqModel = DMSGlobalService.createLoginBaseReqModel(orderModel);
        String body = new GsonBuilder().create().toJson(reqModel);
        Log.i("ok", "body：" + body);

        DMSAsynTask.create(getActivity())
                .addLoginComm()
                .setParameter(api)
                .setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult dr) {
                    }

                    @Override
                    public void processing(DataResult o) {
                        if (o.isResult()) {
                            Type type = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();
                            DMSGlobalService.jsonToObj(o, type);
                            BaseResModel<BaseModel> obj = (BaseResModel<BaseModel>) o.getDatas();
                            if (o.isResult2()) {
                                if (obj.isResult()) {
                                    OrderPrintModel down_sfa_order_pLPrint = obj.getData().getDown_SFA_Order_PLPrint();
                                    // Table supplies the head rows and Table1 the product rows.
                                    // Null tables become empty lists, so jumpPage always receives
                                    // non-null lists. A null print model means nothing is printed
                                    // and no message appears.
                                    if (down_sfa_order_pLPrint != null) {
                                        //表头
                                        List<OrderPrintHead> heads = new ArrayList<>();
                                        if (down_sfa_order_pLPrint.Table != null) {
                                            heads.addAll(down_sfa_order_pLPrint.Table);
                                        }
                                        //订单产品数据
                                        List<OrderPrintLine> lines = new ArrayList<>();
                                        if (down_sfa_order_pLPrint.Table1 != null) {
                                            lines.addAll(down_sfa_order_pLPrint.Table1);
                                        }
                                        jumpPage(heads, lines);
                                    }
                                } else {
                                    DialogUtil.showToast(obj.getErrorMsg());
                                }
                            } else {
                                DialogUtil.showToast(o.getInfo());
                            }
                        } else {
                            DialogUtil.showToast(o.getInfo());
                        }
                    }
                })
                .execute("");
    }

    private void jumpPage(List<OrderPrintHead> heads, List<OrderPrintLine> printLines) {
        // Only the first head row is used. Nothing is printed when no head row is supplied.
        if (heads.isEmpty()) {
            return;
        }
        OrderPrintHead models = heads.get(0);

        List<BasePrintUtil.LineData> title = new ArrayList<>();
        BasePrintUtil.LineData titleLineData = null;
        // A WsName longer than 12 characters is split once into two centred lines, both at double
        // scale. A 15-character name prints as 12 then 3 characters. A 30-character name prints as
        // 12 then 18, because only one split is made.
        if (models.WsName.length() > 12) {
            titleLineData = new BasePrintUtil.LineData(models.WsName.substring(0, 12), BasePrintUtil.LineData.LineDataType.Center);
            titleLineData.setScale(2);
            title.add(titleLineData);

            titleLineData = new BasePrintUtil.LineData(models.WsName.substring(12, models.WsName.length()), BasePrintUtil.LineData.LineDataType.Center);
            titleLineData.setScale(2);
            title.add(titleLineData);
        } else {
            titleLineData = new BasePrintUtil.LineData(models.WsName, BasePrintUtil.LineData.LineDataType.Center);
            titleLineData.setScale(2);
            title.add(titleLineData);
        }

        // The order name follows as the last title line, also centred at double scale.
        titleLineData = new BasePrintUtil.LineData(models.OrderName, BasePrintUtil.LineData.LineDataType.Center);
        titleLineData.setScale(2);
        title.add(titleLineData);


        List<BasePrintUtil.LineData> head = new ArrayList<>();
        // The head block opens with an empty line that separates it from the title. Each following
        // line is a label string resource followed by its value, with nulls printed as empty text
        // through StrUtil.nullToStr.
        BasePrintUtil.LineData headLineData = new BasePrintUtil.LineData("", BasePrintUtil.LineData.LineDataType.Left);
        head.add(headLineData);
        String ddbh = getString(R.string.ddbh);
        String value = StrUtil.nullToStr(models.OrderNo);
        value = ddbh + value;
        headLineData = new BasePrintUtil.LineData(value, BasePrintUtil.LineData.LineDataType.Left);
        head.add(headLineData);

        String khbh2 = getString(R.string.khbh2);
        value = StrUtil.nullToStr(models.CustomerCode);
        value = khbh2 + value;
        headLineData = new BasePrintUtil.LineData(value, BasePrintUtil.LineData.LineDataType.Left);
        head.add(headLineData);
        String khmc2 = getString(R.string.khmc2);

        value = StrUtil.nullToStr(models.Name);
        value = khmc2 + value;
        headLineData = new BasePrintUtil.LineData(value, BasePrintUtil.LineData.LineDataType.Left);
        head.add(headLineData);

        // Optional head lines appear only when they carry data. The region line needs a non-empty
        // RegionName, and the second wholesaler line needs iswholesaler 2.
        if (models.RegionName != null && models.RegionName.length() > 0) {//大区
            String regionName = getString(R.string.title_cust_region);
            value = StrUtil.nullToStr(models.RegionName);
            value = regionName + value;
            headLineData = new BasePrintUtil.LineData(value, BasePrintUtil.LineData.LineDataType.Left);
            head.add(headLineData);
        }

        int iswholesaler = models.iswholesaler;
        if (iswholesaler == 2) {
            String wsname = getString(R.string.title_secondws);
            value = StrUtil.nullToStr(models.wholesalerName);
            value = wsname + value;
            headLineData = new BasePrintUtil.LineData(value, BasePrintUtil.LineData.LineDataType.Left);
            head.add(headLineData);
        }

        // Recycle variants 7 to 9 use the hsdz label, and all others use khdz0. The address is
        // wrapped by Utils.toMultiLine at 48, the same width as the 48-dash rule below. Each
        // wrapped piece becomes its own left-aligned line.
        value = getString((txtTop == 7 || txtTop == 8 || txtTop == 9) ? R.string.hsdz : R.string.khdz0) + StrUtil.nullToStr(models.Address);
        List<String> strings = Utils.toMultiLine(value, 48);
        for (int i = 0; i < strings.size(); i++) {
            String s = strings.get(i);
            headLineData = new BasePrintUtil.LineData(s, BasePrintUtil.LineData.LineDataType.Left);
            head.add(headLineData);
        }


        List<BasePrintUtil.LineData> end = new ArrayList<>();
        // The end block starts with a single-space line that acts as a spacer.
        headLineData = new BasePrintUtil.LineData(" ", BasePrintUtil.LineData.LineDataType.Left);
        end.add(headLineData);

        String beizhum = getString(R.string.beizhum);
        value = StrUtil.nullToStr(models.Remark);
        value = beizhum + value;
        // The remark label and value are built first but added only when Remark is non-empty,
        // wrapped at 48 like the address. An order without a remark prints no remark line at all.
        if (models.Remark != null && models.Remark.length() > 0) {

            List<String> strings1 = Utils.toMultiLine(value, 48);
            for (int i = 0; i < strings1.size(); i++) {
                String s = strings1.get(i);
                headLineData = new BasePrintUtil.LineData(s, BasePrintUtil.LineData.LineDataType.Left);
                end.add(headLineData);
            }
        }

        // The operator and order-date lines are always printed, even when their values are empty.
        // The telephone line appears only for a non-empty Tel.
        String czr = getString(R.string.czr);
        value = StrUtil.nullToStr(models.UserName);
        value = czr + value;
        headLineData = new BasePrintUtil.LineData(value, BasePrintUtil.LineData.LineDataType.Left);
        end.add(headLineData);

        if (models.Tel != null && models.Tel.length() > 0) {
            String tel = getString(R.string.title_ws_tel);
            value = StrUtil.nullToStr(models.Tel);
            value = tel + value;
            headLineData = new BasePrintUtil.LineData(value, BasePrintUtil.LineData.LineDataType.Left);
            end.add(headLineData);
        }

        String ddrq = getString(R.string.ddrq);
        value = StrUtil.nullToStr(models.OrderDate);
        value = ddrq + value;
        headLineData = new BasePrintUtil.LineData(value, BasePrintUtil.LineData.LineDataType.Left);
        end.add(headLineData);

        if (models.SignName != null && models.SignName.length() > 0) {
            StringBuilder sb = new StringBuilder();
            // When a sign name exists, a rule of exactly 48 dashes is printed above it, matching
            // the wrap width used for the address and remark.
            for (int i = 0; i < 48; i++) {
                sb.append("-");
            }

            headLineData = new BasePrintUtil.LineData(sb.toString(), BasePrintUtil.LineData.LineDataType.Left);
            end.add(headLineData);

            headLineData = new BasePrintUtil.LineData(models.SignName, BasePrintUtil.LineData.LineDataType.Left);
            end.add(headLineData);
        }

        BasePrintUtil basePrintUtil = null;
        // Three layouts are possible. With IsShowPrice false, PrintUtil_NoMoney lists code, name,
        // unit and quantity only. With prices, recycle variants 7 to 9 use PrintUtil_NoDiscount
        // and all others use PrintUtil, which adds a discount column. Row numbers start at 1, and
        // the int cast drops any fraction of QTY, so 2.5 prints as 2.
        if (IsShowPrice) {
            if (txtTop == 7 || txtTop == 8 || txtTop == 9) {
                PrintUtil_NoDiscount noDiscount = new PrintUtil_NoDiscount(models.QTY, models.totalprice, models.totaldiscount, models.discountcost, models.totalamount);
                if (printLines != null && printLines.size() > 0) {
                    for (int i = 0; i < printLines.size(); i++) {
                        OrderPrintLine lines = printLines.get(i);
                        PrintUtil_NoDiscount.TableData tableData = new PrintUtil_NoDiscount.TableData(i + 1, lines.MaterCode, lines.MaterName, lines.UnitPrice, (int) lines.QTY, lines.UomCode, lines.totalamountDis, lines.LineType, lines.barcode, lines.lremark);
                        noDiscount.getDatas().add(tableData);
                    }
                }

                noDiscount.setHead(head);
                noDiscount.setTitle(title);
                noDiscount.setEnd(end);
                basePrintUtil = noDiscount;
            } else {
                PrintUtil printUtil = new PrintUtil(models.QTY, models.totalprice, models.totaldiscount, models.discountcost, models.totalamount);


                if (printLines != null && printLines.size() > 0) {
                    for (int i = 0; i < printLines.size(); i++) {
                        OrderPrintLine lines = printLines.get(i);
                        PrintUtil.TableData tableData = new PrintUtil.TableData(i + 1, lines.MaterCode, lines.MaterName, lines.UnitPrice, (int) lines.QTY, lines.UomCode, lines.totalamountDis, lines.Discount, lines.LineType, lines.barcode, lines.lremark);
                        printUtil.getDatas().add(tableData);
                        StringBuilder sb = new StringBuilder();
                        sb.append(tableData.index).append(tableData.name);
                        sb = new StringBuilder();
                        sb.append("").append(tableData.no).append(tableData.price).append(tableData.nums).append(tableData.unit).append(tableData.total).append(tableData.discount);
                    }
                }

                printUtil.setHead(head);
                printUtil.setTitle(title);
                printUtil.setEnd(end);
                // Only variants 1 and 4 add a discount block: one line with discountcost formatted
                // to two decimals, so 12.5 prints as "12.50".
                if (txtTop == 1 || txtTop == 4) {
                    List<BasePrintUtil.LineData> discount = new ArrayList<>();

                    DecimalFormat df = new DecimalFormat("0.00");
                    headLineData = new BasePrintUtil.LineData(df.format(models.discountcost), BasePrintUtil.LineData.LineDataType.Left);
                    discount.add(headLineData);
                    printUtil.setDiscount(discount);
                }
                basePrintUtil = printUtil;
            }
        } else {
            PrintUtil_NoMoney printUtil = new PrintUtil_NoMoney(models.QTY, models.totalprice, models.totaldiscount, models.discountcost, models.totalamount);

            if (printLines != null && printLines.size() > 0) {
                for (int i = 0; i < printLines.size(); i++) {
                    OrderPrintLine lines = printLines.get(i);
                    PrintUtil_NoMoney.TableData tableData = new PrintUtil_NoMoney.TableData(i + 1, lines.MaterCode, lines.MaterName, lines.UomCode, (int) lines.QTY, lines.LineType, lines.barcode, lines.lremark);
                    printUtil.getDatas().add(tableData);
                }
            }

            printUtil.setTitle(title);
            printUtil.setHead(head);
            printUtil.setEnd(end);
            basePrintUtil = printUtil;
        }


        // The QR and signature fields are copied after the branch because they belong to
        // BasePrintUtil, which all three layouts share.
        basePrintUtil.isprnqrcode = models.isprnqrcode;
        basePrintUtil.orcodeurl = models.orcodeurl;
        basePrintUtil.signeturl = models.signeturl;

        // DmsPrint receives the layout, the copy count, the order ID (with the same fallback to no
        // as print()), the price flag and the totals. "noDiscount" is added only for 7 to 9. The
        // result returns with request code 100, which onActivityResult turns into a print-count
        // refresh.
        Intent intent = new Intent(manageActivity, DmsPrint.class);
        intent.putExtra("data", basePrintUtil);
        intent.putExtra("printNum", StrUtil.nullToInt(printNum));
        intent.putExtra("modelType", StrUtil.nullToStr(TrSetData.modeltype));
        intent.putExtra("orderId", detail.getOrderID() == null || detail.getOrderID().length() == 0 ? no : detail.getOrderID());
        intent.putExtra("IsShowPrice", IsShowPrice);
        if (txtTop == 7 || txtTop == 8 || txtTop == 9) {
            intent.putExtra("noDiscount", true);
        }
        intent.putExtra("QTY", models.QTY);
        intent.putExtra("totalprice", models.totalprice);
        intent.putExtra("totaldiscount", models.totaldiscount);
        intent.putExtra("discountcost", models.discountcost);
        intent.putExtra("totalamount", models.totalamount);
        manageActivity.startActivityForResult(intent, 100);
    }

    //初始化数据
    private void initData2() {
        // Loader for variants 4 to 6. It re-reads IsShowPrice, then asks the report API for
        // SFA_Order_Header_Detail20 by OrderID. Type is 1 for txtTop 6 and 0 for 4 and 5.
        IsShowPrice = "1".equals(ConfigData.getConfigValue("IsShowPrice"));
        String api = DMSGlobalService.getAPIDownLoadReport(manageActivity);
        TableModel infoModel;
        BaseReqModel reqModel;
        if (txtTop == 6) {
            infoModel = new TableModel("SFA_Order_Header_Detail20").addParams("OrderID", no).addParams("Type", 1);
            reqModel = DMSGlobalService.createLoginBaseReqModel(infoModel);
        } else {
            infoModel = new TableModel("SFA_Order_Header_Detail20").addParams("OrderID", no).addParams("Type", 0);
            reqModel = DMSGlobalService.createLoginBaseReqModel(infoModel);
        }
        String body = new GsonBuilder().create().toJson(reqModel);
        Log.i("ok", "body:" + body);
        DMSAsynTask.create(getActivity())
                .addLoginComm()
                .setParameter(api)
                .setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult dr) {
                    }

                    @Override
                    public void processing(DataResult o) {
                        if (o.isResult()) {
                            Type type = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();
                            DMSGlobalService.jsonToObj(o, type);
                            BaseResModel<BaseModel> obj = (BaseResModel<BaseModel>) o.getDatas();
                            if (o.isResult2()) {
                                if (obj.isResult()) {
                                    OrderDetailModel data = obj.getData().getSFA_Order_Header_Detail20();
                                    if (data != null) {
                                        // lines always takes Table1, but detail is replaced only
                                        // when Table has a row. On a first load with an empty
                                        // Table, detail stays null and the layout is skipped
                                        // further down.
                                        lines = data.Table1;
                                        if (data.Table != null && data.Table.size() > 0) {
                                            detail = data.Table.get(0);
                                        }
                                    }
                                    // showLines is rebuilt from scratch on every load, so a
                                    // repeated load does not duplicate rows.
                                    showLines = new ArrayList<>();
                                    if (lines != null && lines.size() > 0) {
                                        for (int i = 0; i < lines.size(); i++) {
                                            SFA_Order_Line sfa_order_line = lines.get(i);

                                            // Combo products (LineType 17) collect every line
                                            // whose PMaterID equals their MaterID into
                                            // combineList, which MyAdapter expands. For example, a
                                            // combo with MaterID 100 and two lines carrying
                                            // PMaterID 100 gets a combineList of two. The whole
                                            // list is scanned once for each combo.
                                            if (sfa_order_line.LineType == 17) {
                                                sfa_order_line.combineList = new ArrayList<>();
                                                for (int j = 0; j < lines.size(); j++) {
                                                    SFA_Order_Line line = lines.get(j);

                                                    if (line.getPMaterID() != null && line.getPMaterID().equals(sfa_order_line.getMaterID())) {
                                                        sfa_order_line.combineList.add(line);
                                                    }
                                                }
                                            }

                                            // Only lines with issubmater 0 are listed. Sub lines
                                            // stay in lines and reach the screen only through
                                            // their combo's combineList.
                                            if (sfa_order_line.issubmater == 0) {
                                                showLines.add(sfa_order_line);
                                            }

                                        }
                                    }

                                    if (detail != null) {
                                        // Status 0 or batch mode hides the whole bottom bar.
                                        // Otherwise revoke shows only for orders the current user
                                        // made, and audit only for user types other than 0001,
                                        // 0006 and 0007. The status-1 check below repeats this.
                                        // For any other status revoke is then hidden while audit
                                        // keeps the user-type rule, so a status 2 order seen by a
                                        // non-sales user shows audit but not revoke.
                                        if (detail.getStatus() != 0 && !isBatch) {
                                            llBottom.setVisibility(View.VISIBLE);
                                            if (TrSetData.USER_ID.equals(detail.getUserID())) {//操作人为自己才允许撤销
                                                tvRevoke.setVisibility(View.VISIBLE);
                                            } else {
                                                tvRevoke.setVisibility(View.GONE);
                                            }
                                            //非销售员才可以审核
                                            if (!"0001".equals(TrSetData.UserType) && !"0006".equals(TrSetData.UserType) && !"0007".equals(TrSetData.UserType)) {
                                                tvAudit.setVisibility(View.VISIBLE);
                                            } else {
                                                tvAudit.setVisibility(View.GONE);
                                            }

                                            if (detail.getStatus() == 1) {//保存状态
                                                if (TrSetData.USER_ID.equals(detail.getUserID())) {//操作人为自己才允许撤销
                                                    tvRevoke.setVisibility(View.VISIBLE);
                                                } else {
                                                    tvRevoke.setVisibility(View.GONE);
                                                }
                                                //非销售员才显示审核按钮
                                                if (!"0001".equals(TrSetData.UserType) && !"0006".equals(TrSetData.UserType) && !"0007".equals(TrSetData.UserType)) {
                                                    tvAudit.setVisibility(View.VISIBLE);
                                                } else {
                                                    tvAudit.setVisibility(View.GONE);
                                                }
                                            } else {//非保存状态不允许撤销
                                                tvRevoke.setVisibility(View.GONE);
                                            }
                                        } else {
                                            llBottom.setVisibility(View.GONE);
                                        }
                                    }

                                    // Top-right void icon, hidden in batch mode or without detail.
                                    // For txtTop 4 it shows when isAllowInvalidVan51 is set, and
                                    // for 5 when isAllowInvalidVan53 is set; in both cases it
                                    // stays hidden for a voided order (status 9). txtTop 6 leaves
                                    // the icon's visibility as it already was.
                                    if (isBatch || detail == null) {
                                        ivRight.setVisibility(View.GONE);
                                    } else {
                                        ivRight.setImageResource(R.drawable.icon_invalid);
                                        if (txtTop == 4) {
                                            if (isAllowInvalidVan51) {
                                                if (detail.getStatus() == 9) {
                                                    ivRight.setVisibility(View.GONE);
                                                } else {
                                                    ivRight.setVisibility(View.VISIBLE);
                                                }
                                            } else {
                                                ivRight.setVisibility(View.GONE);
                                            }
                                        } else if (txtTop == 5) {
                                            if (isAllowInvalidVan53) {
                                                //作废后状态为9，隐藏作废图标
                                                if (detail.getStatus() == 9) {
                                                    ivRight.setVisibility(View.GONE);
                                                } else {
                                                    ivRight.setVisibility(View.VISIBLE);
                                                }
                                            } else {
                                                ivRight.setVisibility(View.GONE);
                                            }
                                        }
                                    }

                                    // The listener is attached even when the icon is hidden.
                                    // Confirming the dialog sends invalidOrder for no.
                                    ivRight.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            AlertDialog.Builder dialog = new AlertDialog.Builder(manageActivity);
                                            View view = View.inflate(manageActivity, R.layout.shrew_exit_dialog, null);
                                            dialog.setView(view);
                                            dialog.setCancelable(true);
                                            final AlertDialog show = dialog.create();
                                            show.show();

                                            TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
                                            tvContent.setText("是否强制作废？");

                                            TextView btn_ok = (TextView) view.findViewById(R.id.btn_ok);
                                            TextView btn_cancel = (TextView) view.findViewById(R.id.btn_cancel);
                                            btn_ok.setText("确定");
                                            btn_cancel.setText("取消");
                                            btn_ok.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    show.cancel();
                                                    invalidOrder(no);
                                                }
                                            });
                                            btn_cancel.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    show.cancel();
                                                }
                                            });
                                        }
                                    });

                                    // The screen is filled only when a header row arrived; with
                                    // none, the page stays as inflated.
                                    if (detail != null) {
                                        initLayout2();
                                    }

                                } else {
                                    DialogUtil.showToast(obj.getErrorMsg());
                                }
                            } else {
                                DialogUtil.showToast(o.getInfo());
                            }
                        } else {
                            DialogUtil.showToast(o.getInfo());
                        }
                    }
                })
                .execute("");

    }

    /**
     * Fills the simpler detail layout used by variants 4 to 6 from detail. Callers must ensure
     * detail is non-null before calling it.
     */
    private void initLayout2() {
        llContent.setVisibility(View.VISIBLE);

        if (IsShowPrice) {
            llHj.setVisibility(View.VISIBLE);
        } else {
            llHj.setVisibility(View.GONE);
        }
        //配送方式
        if (txtTop == 1 || txtTop == 3) {
            // Delivery modes 1, 2 and 3 map to the store, vehicle and factory labels, and any
            // other value hides the row.
            if (detail.getDeliveryMode() == 1) {
                tvPsWay.setText(R.string.ps_way_store);
            } else if (detail.getDeliveryMode() == 2) {
                tvPsWay.setText(R.string.ps_way_vehicle);
            } else if (detail.getDeliveryMode() == 3) {
                tvPsWay.setText(R.string.ps_way_factory);
            } else {
                llPsWay.setVisibility(View.GONE);
            }

            //急
            if (detail.getIspriority() == 1) {
                // The urgent tag shows only for ispriority 1. Variants other than 1 and 3 hide the
                // delivery row and both tags.
                tvJi.setVisibility(View.VISIBLE);
            } else {
                tvJi.setVisibility(View.GONE);
            }
        } else {
            llPsWay.setVisibility(View.GONE);
            tvZt.setVisibility(View.GONE);
            tvJi.setVisibility(View.GONE);
        }
        ((TextView) root.findViewById(R.id.name)).setText(detail.getName());
        ((TextView) root.findViewById(R.id.orderno)).setText(StrUtil.nullToStr(detail.getOrderNo()));

        //订单类型
        ((TextView) root.findViewById(R.id.orderType)).setText(queryOrderType(detail.SaleSourceID));

        // The print button label shows the count once the order has been printed. Null, empty or
        // "0" gives "打印", while "3" gives "打印（3）".
        if (detail.getPrintnums() == null || detail.getPrintnums().length() == 0 || "0".equals(detail.getPrintnums())) {
            tvPrint.setText("打印");
        } else {
            tvPrint.setText("打印（" + detail.getPrintnums() + "）");
        }

        ((TextView) root.findViewById(R.id.addr)).setText(detail.getAddress());

        // The receiver falls back to the "暂无" placeholder when ContactName is null or empty.
        TextView shr = (TextView) root.findViewById(R.id.shr);
        if (detail.getContactName() != null && detail.getContactName().length() > 0) {
            shr.setText(detail.getContactName());
        } else {
            shr.setText("暂无");
        }

        ((TextView) root.findViewById(R.id.yjsdsj)).setText(StrUtil.nullToStr(detail.getDeliveryDate()));
        ((TextView) root.findViewById(R.id.tv_spts)).setText(detail.getQTY());
        ((TextView) root.findViewById(R.id.tv_allprice)).setText("¥" + StrUtil.formatDoubleStr(detail.getTotalAmount(), "0.00"));

        TextView tvRemark = (TextView) root.findViewById(R.id.tvRemark);
        if (detail.getRemark() != null && detail.getRemark().length() > 0) {
            tvRemark.setText(StrUtil.nullToStr(detail.getRemark()));
        } else {
            tvRemark.setText("暂无");
        }
        //配送信息
        ((TextView) root.findViewById(R.id.tvDriver)).setText(StrUtil.nullToStr(detail.getDriverNameTel()));

        //作废说明
        LinearLayout llZfsm = (LinearLayout) root.findViewById(R.id.llZfsm);
        // The void-reason row appears only for status 9 and shows ErrorText.
        TextView tvZfsm = (TextView) root.findViewById(R.id.tvZfsm);
        if (detail != null) {
            if (detail.getStatus() == 9) {//已作废
                llZfsm.setVisibility(View.VISIBLE);
                tvZfsm.setText(detail.getErrorText());
            } else {
                llZfsm.setVisibility(View.GONE);
            }
        }

        //分销商名称
        LinearLayout llWs = (LinearLayout) root.findViewById(R.id.llWs);
        TextView tvWs = (TextView) root.findViewById(R.id.tvWs);

        // The wholesaler row appears only when iswholesaler is 2, showing WsName or empty text.
        if (detail.getIswholesaler() == 2) {
            llWs.setVisibility(View.VISIBLE);
            tvWs.setText(StrUtil.nullToStr(detail.WsName));
        } else {
            llWs.setVisibility(View.GONE);
        }

        ListView listView = (ListView) root.findViewById(R.id.listView);

        // An adapter is set only when there are lines to show. An empty order keeps the list view
        // without a new adapter.
        if (showLines != null && showLines.size() > 0) {
            listView.setAdapter(new MyAdapter());
        }

        // The saved isOpen state is applied first, so a reload keeps the list as the user left it.
        // The toggle then flips that same field and the views together.
        if (isOpen) {
            tvOpen.setText("收起");
            listView.setVisibility(View.VISIBLE);
        } else {
            tvOpen.setText("展开");
            listView.setVisibility(View.GONE);
        }

        tvOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isOpen = !isOpen;
                if (isOpen) {
                    tvOpen.setText("收起");
                    listView.setVisibility(View.VISIBLE);
                } else {
                    tvOpen.setText("展开");
                    listView.setVisibility(View.GONE);
                }
            }
        });

    }

    //初始化数据
    private void initData() {
        // Loader for variants 1 to 3. It sends the same request as initData2, but with Type 1 only
        // for txtTop 3.
        IsShowPrice = "1".equals(ConfigData.getConfigValue("IsShowPrice"));
        String api = DMSGlobalService.getAPIDownLoadReport(manageActivity);
        TableModel infoModel;
        BaseReqModel reqModel;
        if (txtTop == 3) {
            infoModel = new TableModel("SFA_Order_Header_Detail20").addParams("OrderID", no).addParams("Type", 1);
            reqModel = DMSGlobalService.createLoginBaseReqModel(infoModel);
        } else {
            infoModel = new TableModel("SFA_Order_Header_Detail20").addParams("OrderID", no).addParams("Type", 0);
            reqModel = DMSGlobalService.createLoginBaseReqModel(infoModel);
        }
        String body = new GsonBuilder().create().toJson(reqModel);
        Log.i("ok", "body:" + body);
        DMSAsynTask.create(getActivity())
                .addLoginComm()
                .setParameter(api)
                .setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult dr) {
                    }

                    @Override
                    public void processing(DataResult o) {
                        if (o.isResult()) {
                            Type type = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();
                            DMSGlobalService.jsonToObj(o, type);
                            BaseResModel<BaseModel> obj = (BaseResModel<BaseModel>) o.getDatas();
                            if (o.isResult2()) {
                                if (obj.isResult()) {
                                    OrderDetailModel data = obj.getData().getSFA_Order_Header_Detail20();
                                    if (data != null) {
                                        lines = data.Table1;
                                        if (data.Table != null && data.Table.size() > 0) {
                                            detail = data.Table.get(0);
                                        }
                                    }
                                    // Uses the same grouping as initData2: combo lines gather
                                    // their sub lines, and only non-sub lines are listed.
                                    showLines = new ArrayList<>();
                                    if (lines != null && lines.size() > 0) {
                                        for (int i = 0; i < lines.size(); i++) {
                                            SFA_Order_Line sfa_order_line = lines.get(i);

                                            if (sfa_order_line.LineType == 17) {
                                                sfa_order_line.combineList = new ArrayList<>();
                                                for (int j = 0; j < lines.size(); j++) {
                                                    SFA_Order_Line line = lines.get(j);

                                                    if (line.getPMaterID() != null && line.getPMaterID().equals(sfa_order_line.getMaterID())) {
                                                        sfa_order_line.combineList.add(line);
                                                    }
                                                }
                                            }

                                            if (sfa_order_line.issubmater == 0) {
                                                showLines.add(sfa_order_line);
                                            }

                                        }
                                    }

                                    if (detail != null) {
                                        if (detail.getStatus() != 0 && !isBatch) {
                                            // In this variant, status 1 allows revoke by the
                                            // order's creator and audit by users other than 0001,
                                            // 0006 and 0007. Status 9 hides the button. For any
                                            // other status, if isAllowInvalidSaleO is set, the
                                            // button is relabelled as void and shown to non-sales
                                            // users, or to sales users only for their own orders.
                                            // A tap then makes revokeOrder send optype 2, because
                                            // the status is not 1.
                                            llBottom.setVisibility(View.VISIBLE);
                                            //保存状态只允许撤销，其他状态按配置允许作废
                                            if (detail.getStatus() == 1) {
                                                if (TrSetData.USER_ID.equals(detail.getUserID())) {//操作人为自己才允许撤销
                                                    tvRevoke.setVisibility(View.VISIBLE);
                                                } else {
                                                    tvRevoke.setVisibility(View.GONE);
                                                }
                                                //非销售员才显示审核按钮
                                                if (!"0001".equals(TrSetData.UserType) && !"0006".equals(TrSetData.UserType) && !"0007".equals(TrSetData.UserType)) {
                                                    tvAudit.setVisibility(View.VISIBLE);
                                                } else {
                                                    tvAudit.setVisibility(View.GONE);
                                                }
                                            } else if (detail.getStatus() == 9) {//已作废 不允许作废
                                                tvRevoke.setVisibility(View.GONE);
                                            } else {
                                                if (isAllowInvalidSaleO) {//是否允许作废
                                                    if (!"0001".equals(TrSetData.UserType) && !"0006".equals(TrSetData.UserType) && !"0007".equals(TrSetData.UserType)) {//非销售员可作废
                                                        tvRevoke.setText("作废");
                                                        tvRevoke.setVisibility(View.VISIBLE);
                                                    } else {//本人制单才允许作废
                                                        if (TrSetData.USER_ID.equals(detail.getUserID())) {
                                                            tvRevoke.setText("作废");
                                                            tvRevoke.setVisibility(View.VISIBLE);
                                                        } else {
                                                            tvRevoke.setVisibility(View.GONE);
                                                        }
                                                    }
                                                } else {
                                                    tvRevoke.setVisibility(View.GONE);
                                                }
                                            }
                                        } else {
                                            llBottom.setVisibility(View.GONE);
                                        }

                                        //手机订单、保存状态、本人制单才可编辑
                                        if (txtTop == 1) {
                                            // Edit icon for txtTop 1. It needs a mobile order
                                            // ("4") whose status argument is "1" and that the
                                            // current user made. In batch mode the icon is hidden,
                                            // but the listener is still attached.
                                            if ("4".equals(orderType) && "1".equals(status) && TrSetData.USER_ID.equals(detail.getUserID())) {
                                                if (isBatch) {
                                                    ivRight.setVisibility(View.GONE);
                                                } else {
                                                    ivRight.setVisibility(View.VISIBLE);
                                                    ivRight.setImageResource(R.drawable.icon_edit);
                                                }
                                                ivRight.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        editOrder();
                                                    }
                                                });
                                            } else {
                                                // Otherwise a delivery icon appears when
                                                // isAPPXSDDAllowLJPS is set, the status argument is
                                                // "2" and iswholesaler is not 2. It opens
                                                // SjddDelivery with type 1 and request code 812,
                                                // passing detail as headData and isWholeSaler true
                                                // when iswholesaler is 1.
                                                if (isAPPXSDDAllowLJPS && "2".equals(status) && detail.getIswholesaler() != 2) {
                                                    ivRight.setVisibility(View.VISIBLE);
                                                    ivRight.setImageResource(R.drawable.icon_delivery);

                                                    ivRight.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            SjddDelivery delivery = new SjddDelivery();
                                                            Bundle data = new Bundle();
                                                            data.putInt("type", 1);
                                                            data.putString("orderId", no);
                                                            data.putSerializable("headData", detail);
                                                            data.putBoolean("isWholeSaler", detail.getIswholesaler() == 1);
                                                            openPageForResult(delivery, data, 812);

                                                        }
                                                    });
                                                } else {
                                                    ivRight.setVisibility(View.GONE);
                                                }
                                            }
                                            //退订单
                                        } else if (txtTop == 2) {
                                            //手机退货单、保存状态、本人制单才可编辑
                                            if ("24".equals(orderType) && "1".equals(status) && TrSetData.USER_ID.equals(detail.getUserID())) {
                                                // Returns of type "24" follow the same edit rule as
                                                // txtTop 1 orders, including the listener being
                                                // attached in batch mode.
                                                if (isBatch) {
                                                    ivRight.setVisibility(View.GONE);
                                                } else {
                                                    ivRight.setVisibility(View.VISIBLE);
                                                    ivRight.setImageResource(R.drawable.icon_edit);
                                                }
                                                ivRight.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        editOrder();
                                                    }
                                                });
                                            } else {
                                                // The receive icon mirrors the delivery icon, using
                                                // isAPPTHDDAllowLJSH and type 2, but sends no
                                                // headData. txtTop 3 reaches neither branch, so its
                                                // icon stays as inflated.
                                                if (isAPPTHDDAllowLJSH && "2".equals(status) && detail.getIswholesaler() != 2) {
                                                    ivRight.setVisibility(View.VISIBLE);
                                                    ivRight.setImageResource(R.drawable.icon_receive);

                                                    ivRight.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            SjddDelivery delivery = new SjddDelivery();
                                                            Bundle data = new Bundle();
                                                            data.putInt("type", 2);
                                                            data.putString("orderId", no);
                                                            data.putBoolean("isWholeSaler", detail.getIswholesaler() == 1);
                                                            openPageForResult(delivery, data, 812);

                                                        }
                                                    });
                                                } else {
                                                    ivRight.setVisibility(View.GONE);
                                                }
                                            }
                                        }

                                        // initLayout runs inside the detail check, so a response
                                        // without a header row leaves the screen unchanged.
                                        initLayout();
                                    }

                                } else {
                                    DialogUtil.showToast(obj.getErrorMsg());
                                }
                            } else {
                                DialogUtil.showToast(o.getInfo());
                            }
                        } else {
                            DialogUtil.showToast(o.getInfo());
                        }
                    }
                })
                .execute("");

    }

    /**
     * Fills the full detail layout for variants 1 to 3 from detail, including the progress bar and
     * the audit, driver and verify rows. Callers must ensure detail is non-null.
     */
    private void initLayout() {
        llContent.setVisibility(View.VISIBLE);

        if (IsShowPrice) {
            llHj.setVisibility(View.VISIBLE);
        } else {
            llHj.setVisibility(View.GONE);
        }

        //客户名称
        ((TextView) root.findViewById(R.id.name)).setText(StrUtil.nullToStr(detail.getName()));

        //客户电话
        tvCustTel.setText(StrUtil.nullToStr(detail.contactmobile));
        //订单编号
        ((TextView) root.findViewById(R.id.orderno)).setText(StrUtil.nullToStr(detail.getOrderNo()));
        //订单日期
        tvOrderDate.setText(DateUtil.getDateStr(detail.getOrderDate(), "yyyy-MM-dd"));
        // The date field shows OrderDate reformatted as yyyy-MM-dd, while the time field shows the
        // raw string.
        tvOrderTime.setText(StrUtil.nullToStr(detail.getOrderDate()));
        //订单类型
        tvOrderType.setText(StrUtil.nullToStr(detail.SaleSourceName));
        //订单状态
        if (detail.getStatus() == 1) {
            ivOrderState.setImageResource(R.drawable.icon_state_save);
        } else if (detail.getStatus() == 2) {
            ivOrderState.setImageResource(R.drawable.icon_state_audit);
        } else if (detail.getStatus() == 3) {
            ivOrderState.setImageResource(R.drawable.icon_state_ysh);
        } else if (detail.getStatus() == 4) {
            ivOrderState.setImageResource(R.drawable.icon_state_ysh);
        } else if (detail.getStatus() == 9) {
            ivOrderState.setImageResource(R.drawable.icon_state_invalid);
        }

        //流程
        setProcessState(detail.getStatus());

        //制单人
        tvOrderUser.setText(StrUtil.nullToStr(detail.getSalesMan()));
        //制单人电话
        tvUserTel.setText(StrUtil.nullToStr(""));
        //审核人
        tvAuditUser.setText(StrUtil.nullToStr(detail.ConfirmUserName));
        //审核时间
        tvAuditTime.setText(StrUtil.nullToStr(detail.ConfirmDate));
        //配送信息
        tvDriver.setText(StrUtil.nullToStr(detail.getDriverNameTel()));//司机
        // The driver telephone stays empty, like the user telephone above. The combined driver
        // name and telephone string goes into tvDriver instead.
        tvDriverTel.setText(StrUtil.nullToStr(""));//司机电话
        //核销人
        tvVerifyUser.setText(StrUtil.nullToStr(detail.fwriteoffUser));
        //核销时间
        tvVerifyTime.setText(StrUtil.nullToStr(detail.fwriteoffDate));

        if (detail.getPrintnums() == null || detail.getPrintnums().length() == 0 || "0".equals(detail.getPrintnums())) {
            tvPrint.setText("打印");
        } else {
            tvPrint.setText("打印（" + detail.getPrintnums() + "）");
        }

        ((TextView) root.findViewById(R.id.addr)).setText(detail.getAddress());

        TextView shr = (TextView) root.findViewById(R.id.shr);
        if (detail.getContactName() != null && detail.getContactName().length() > 0) {
            shr.setText(detail.getContactName());
        } else {
            shr.setText("暂无");
        }

        ((TextView) root.findViewById(R.id.yjsdsj)).setText(StrUtil.nullToStr(detail.getDeliveryDate()));
        ((TextView) root.findViewById(R.id.tv_spts)).setText(StrUtil.nullToStr(detail.getQTY()));
        //商品种数
        tvMaterType.setText(StrUtil.nullToStr(Integer.valueOf(detail.maternums)));
        //总金额
        ((TextView) root.findViewById(R.id.tv_allprice)).setText("¥" + StrUtil.formatDoubleStr(detail.getTotalAmount(), "0.00"));

        // The ZT and urgent tags apply only to variants 1 and 3: ZT for delivery mode 1, urgent
        // for ispriority 1. Unlike onCreateView, this method can make tvZt visible again.
        if (txtTop == 1 || txtTop == 3) {

            if (detail.getDeliveryMode() == 1) {
                tvZt.setVisibility(View.VISIBLE);
            } else {
                tvZt.setVisibility(View.GONE);
            }

            if (detail.getIspriority() == 1) {//急
                tvJi.setVisibility(View.VISIBLE);
            } else {
                tvJi.setVisibility(View.GONE);
            }
        } else {
            tvZt.setVisibility(View.GONE);
            tvJi.setVisibility(View.GONE);
        }


        // The remark is shown as it is here, empty when missing, rather than with the "暂无"
        // placeholder the other layouts use.
        TextView tvRemark = (TextView) root.findViewById(R.id.tvRemark);
        tvRemark.setText(StrUtil.nullToStr(detail.getRemark()));

        //作废说明
        LinearLayout llZfsm = (LinearLayout) root.findViewById(R.id.llZfsm);
        TextView tvZfsm = (TextView) root.findViewById(R.id.tvZfsm);
        if (detail != null) {
            if (detail.getStatus() == 9) {//已作废
                llZfsm.setVisibility(View.VISIBLE);
                tvZfsm.setText(detail.getErrorText());
            } else {
                llZfsm.setVisibility(View.GONE);
            }
        }

        //分销商名称
        LinearLayout llWs = (LinearLayout) root.findViewById(R.id.llWs);
        TextView tvWs = (TextView) root.findViewById(R.id.tvWs);

        if (detail.getIswholesaler() == 2) {
            llWs.setVisibility(View.VISIBLE);
            tvWs.setText(StrUtil.nullToStr(detail.WsName));
        } else {
            llWs.setVisibility(View.GONE);
        }

        ListView listView = (ListView) root.findViewById(R.id.listView);

        if (showLines != null && showLines.size() > 0) {
            listView.setAdapter(new MyAdapter());
        }

        if (isOpen) {
            tvOpen.setText("收起");
            listView.setVisibility(View.VISIBLE);
        } else {
            tvOpen.setText("展开");
            listView.setVisibility(View.GONE);
        }

        tvOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isOpen = !isOpen;
                if (isOpen) {
                    tvOpen.setText("收起");
                    listView.setVisibility(View.VISIBLE);
                } else {
                    tvOpen.setText("展开");
                    listView.setVisibility(View.GONE);
                }
            }
        });


    }

    //初始化回收单数据
    private void initData3() {
        // Loader for recycle variants 7 to 9. One page-download request carries two tables, keyed
        // by no: the SFA_Order_Header_Detail_HS header and the SFA_Order_Line rows.
        IsShowPrice = "1".equals(ConfigData.getConfigValue("IsShowPrice"));
        String api = DMSGlobalService.getAPIPageDownload(manageActivity);
        BaseReqModel reqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel("SFA_Order_Header_Detail_HS").addParams("OrderID", no),
                new TableModel("SFA_Order_Line").addParams("OrderID", no));
        String body = new GsonBuilder().create().toJson(reqModel);
        Log.i("ok", "body:" + body);
        DMSAsynTask.create(getActivity())
                .addLoginComm()
                .setParameter(api)
                .setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult dr) {
                    }

                    @Override
                    public void processing(DataResult o) {
                        if (o.isResult()) {
                            Type type = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();
                            DMSGlobalService.jsonToObj(o, type);
                            BaseResModel<BaseModel> obj = (BaseResModel<BaseModel>) o.getDatas();
                            if (o.isResult2()) {
                                if (obj != null && obj.isResult()) {
                                    List<SFA_Order_Header_Detail> data = obj.getData().getSFA_Order_Header_Detail_HS();
                                    if (data != null && data.size() > 0) {
                                        detail = data.get(0);
                                        if (detail.getStatus() != 0 && !isBatch) {
                                            // Bottom bar for recycle orders. Status 1 allows
                                            // revoke by the creator and audit by users outside
                                            // 0001, 0006 and 0007, and status 9 hides revoke. Any
                                            // other status offers void only for txtTop 7 with
                                            // isAllowInvalidSaleO set, to non-sales users or to
                                            // the order's creator.
                                            llBottom.setVisibility(View.VISIBLE);
                                            //保存状态允许撤销
                                            if (detail.getStatus() == 1) {
                                                if (TrSetData.USER_ID.equals(detail.getUserID())) {//操作人为自己才允许撤销
                                                    tvRevoke.setVisibility(View.VISIBLE);
                                                } else {
                                                    tvRevoke.setVisibility(View.GONE);
                                                }
                                                //非销售员才显示审核按钮
                                                if (!"0001".equals(TrSetData.UserType) && !"0006".equals(TrSetData.UserType) && !"0007".equals(TrSetData.UserType)) {
                                                    tvAudit.setVisibility(View.VISIBLE);
                                                } else {
                                                    tvAudit.setVisibility(View.GONE);
                                                }
                                            } else if (detail.getStatus() == 9) {//已作废 不允许作废
                                                tvRevoke.setVisibility(View.GONE);
                                            } else {
                                                if (txtTop == 7) {
                                                    if (isAllowInvalidSaleO) {//允许作废
                                                        if (!"0001".equals(TrSetData.UserType) && !"0006".equals(TrSetData.UserType) && !"0007".equals(TrSetData.UserType)) {//非销售员可作废
                                                            tvRevoke.setText("作废");
                                                            tvRevoke.setVisibility(View.VISIBLE);
                                                        } else {
                                                            //本人制单才允许作废
                                                            if (TrSetData.USER_ID.equals(detail.getUserID())) {
                                                                tvRevoke.setText("作废");
                                                                tvRevoke.setVisibility(View.VISIBLE);
                                                            } else {
                                                                tvRevoke.setVisibility(View.GONE);
                                                            }
                                                        }
                                                    } else {
                                                        tvRevoke.setVisibility(View.GONE);
                                                    }
                                                } else {
                                                    tvRevoke.setVisibility(View.GONE);
                                                }
                                            }

                                        } else {
                                            llBottom.setVisibility(View.GONE);
                                        }
                                    }
                                    // Lines are taken from the second table even when no header
                                    // row came back.
                                    lines = obj.getData().getSFA_Order_Line();
                                    showLines = new ArrayList<>();
                                    if (lines != null && lines.size() > 0) {
                                        for (int i = 0; i < lines.size(); i++) {
                                            SFA_Order_Line sfa_order_line = lines.get(i);

                                            if (sfa_order_line.LineType == 17) {
                                                sfa_order_line.combineList = new ArrayList<>();
                                                for (int j = 0; j < lines.size(); j++) {
                                                    SFA_Order_Line line = lines.get(j);

                                                    if (line.getPMaterID() != null && line.getPMaterID().equals(sfa_order_line.getMaterID())) {
                                                        sfa_order_line.combineList.add(line);
                                                    }
                                                }
                                            }

                                            if (sfa_order_line.issubmater == 0) {
                                                showLines.add(sfa_order_line);
                                            }

                                        }
                                    }

                                    if (isBatch) {
                                        ivRight.setVisibility(View.GONE);
                                    } else {
                                        if (txtTop == 7) {
                                            //保存状态且本人制单时允许编辑
                                            ivRight.setImageResource(R.drawable.icon_edit);
                                            // Edit for txtTop 7 is offered only for a saved order
                                            // (status 1) that the current user made.
                                            if (detail != null && detail.getStatus() == 1 && TrSetData.USER_ID.equals(detail.getUserID())) {
                                                ivRight.setVisibility(View.VISIBLE);
                                            } else {
                                                ivRight.setVisibility(View.GONE);
                                            }

                                            ivRight.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // The recycle edit page needs a customer, so one is
                                                    // rebuilt from detail's fields. Materials are looked
                                                    // up in the local Bas_Materiel table, restricted to
                                                    // SalesCategoryID 21, 22 and 31, and lines with no
                                                    // match are dropped. With no lines at all, the tap
                                                    // does nothing.
                                                    WlhsWllist wlhsWllist = new WlhsWllist();
                                                    Bundle data = new Bundle();
                                                    CustomerData customerData = new CustomerData();
                                                    customerData.CustomerID = detail.getCustomerID();
                                                    customerData.CustomerCode = detail.getCustomerCode();
                                                    customerData.Name = detail.getName();
                                                    customerData.Address = detail.getAddress();
                                                    customerData.CustTypeID = detail.getCustTypeID();
                                                    customerData.BigIcon = detail.getBigIcon();
                                                    customerData.Longitude = detail.getLongitude();
                                                    customerData.Latitude = detail.getLatitude();
                                                    customerData.iswholesaler = detail.getIswholesaler();
                                                    data.putSerializable("customer", customerData);
                                                    data.putString("CustTypeID", detail.getCustTypeID());
                                                    data.putString("CustomerID", detail.getCustomerID());

                                                    if (lines != null && lines.size() > 0) {
                                                        Map<String, BasMaterielData> allData = new HashMap<>();
                                                        for (int i = 0; i < lines.size(); i++) {
                                                            SFA_Order_Line sfa_order_line = lines.get(i);

                                                            BasMaterielData mMater = null;
                                                            DBUtil dbU = TrSetData.getDbUser();
                                                            String sql = "select * from Bas_Materiel where MaterID=? and SalesCategoryID in(21,22,31)";
                                                            // The material ID is bound as a query parameter. One
                                                            // query runs per line while the click is handled,
                                                            // and each cursor is closed before the next line.
                                                            Cursor rawSql = dbU.getRawSql(sql, new String[]{String.valueOf(sfa_order_line.getMaterID())});
                                                            if (rawSql != null) {
                                                                if (rawSql.getCount() > 0) {
                                                                    rawSql.moveToFirst();
                                                                    mMater = BasMaterielData.getData(rawSql, isHasVate);
                                                                }

                                                                rawSql.close();
                                                            }

                                                            if (mMater != null) {
                                                                // Quantity defaults to 0 when missing. UnitType 1
                                                                // means the base unit (isSmall 0), and any other
                                                                // value means the small unit. Prices are derived
                                                                // through ConFactor: a small-unit price of 2.0 with
                                                                // ConFactor 12 gives a base price of 24.0, and a
                                                                // base price of 24.0 gives a small price of 2.0.
                                                                mMater.loc_buy = StrUtil.nullToInt(sfa_order_line.getQTY(), 0);
                                                                mMater.yhPrice = StrUtil.nullToDouble(sfa_order_line.getUnitPrice());
                                                                mMater.isEditMater = true;
                                                                mMater.isSmall = (sfa_order_line.getUnitType() == 1) ? 0 : 1;
                                                                if (mMater.isSmall == 1) {//小单位
                                                                    mMater.mBasPrice = mMater.yhPrice * mMater.ConFactor;
                                                                    mMater.mSmalPrice = mMater.yhPrice;
                                                                } else {
                                                                    mMater.mBasPrice = mMater.yhPrice;
                                                                    mMater.mSmalPrice = mMater.yhPrice / mMater.ConFactor;
                                                                }
                                                                // Every recycle line is re-typed as LineType 58 and
                                                                // keyed by MaterID plus LineType. Two lines of the
                                                                // same material therefore collapse into one entry,
                                                                // and the later line wins.
                                                                mMater.LineType = 58;
                                                                mMater.OrderLineID = sfa_order_line.getPlanorderlineid();
                                                                allData.put(mMater.MaterID + mMater.LineType, mMater);

                                                            }
                                                        }
                                                        // The map is passed as Serializable, together with
                                                        // edit mode, the remark and the order GUID. The edit
                                                        // page returns with request code 1120.
                                                        data.putSerializable("objs", (Serializable) allData);
                                                        data.putBoolean("isEditOrder", true);
                                                        data.putString("remark", StrUtil.nullToStr(detail.getRemark()));
                                                        data.putString("orderKey", detail.getOrderGUID());

                                                        openPageForResult(wlhsWllist, data, 1120);
                                                    }
                                                }
                                            });
                                        } else {
                                            //作废入口
                                            ivRight.setImageResource(R.drawable.icon_invalid);

                                            // Variants other than 7 get the void icon. txtTop 8
                                            // needs isAllowInvalidVan57 and 9 needs
                                            // isAllowInvalidVan157, and a voided order (status 9)
                                            // hides it. Without detail, the visibility is left
                                            // unchanged.
                                            if (txtTop == 8) {
                                                if (isAllowInvalidVan57) {
                                                    //状态为9，表示已作废，右上角图标隐藏，不允许继续作废操作
                                                    if (detail != null) {
                                                        if (detail.getStatus() == 9) {
                                                            ivRight.setVisibility(View.GONE);
                                                        } else {
                                                            ivRight.setVisibility(View.VISIBLE);
                                                        }
                                                    }
                                                } else {
                                                    ivRight.setVisibility(View.GONE);
                                                }

                                            } else if (txtTop == 9) {
                                                if (isAllowInvalidVan157) {
                                                    if (detail != null) {
                                                        if (detail.getStatus() == 9) {
                                                            ivRight.setVisibility(View.GONE);
                                                        } else {
                                                            ivRight.setVisibility(View.VISIBLE);
                                                        }
                                                    }
                                                } else {
                                                    ivRight.setVisibility(View.GONE);
                                                }
                                            }

                                            // Confirming the dialog calls invalidOrder for no,
                                            // which closes the page on success.
                                            ivRight.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    AlertDialog.Builder dialog = new AlertDialog.Builder(manageActivity);
                                                    View view = View.inflate(manageActivity, R.layout.shrew_exit_dialog, null);
                                                    dialog.setView(view);
                                                    dialog.setCancelable(true);
                                                    final AlertDialog show = dialog.create();
                                                    show.show();

                                                    TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
                                                    tvContent.setText("是否强制作废？");

                                                    TextView btn_ok = (TextView) view.findViewById(R.id.btn_ok);
                                                    TextView btn_cancel = (TextView) view.findViewById(R.id.btn_cancel);
                                                    btn_ok.setText("确定");
                                                    btn_cancel.setText("取消");
                                                    btn_ok.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            show.cancel();
                                                            invalidOrder(no);
                                                        }
                                                    });
                                                    btn_cancel.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            show.cancel();
                                                        }
                                                    });
                                                }
                                            });
                                        }
                                    }
                                    // The layout is filled only when a header row arrived.
                                    if (detail != null) {
                                        initLayout3();
                                    }
                                } else {
                                    DialogUtil.showToast(obj.getErrorMsg());
                                }
                            } else {
                                DialogUtil.showToast(o.getInfo());
                            }
                        } else {
                            DialogUtil.showToast(o.getInfo());
                        }
                    }
                })
                .execute("");

    }

    /**
     * Fills the recycle layout, which adds the delivery warehouse row and always hides the ZT and
     * urgent tags. Callers must ensure detail is non-null.
     */
    private void initLayout3() {
        llContent.setVisibility(View.VISIBLE);

        if (IsShowPrice) {
            llHj.setVisibility(View.VISIBLE);
        } else {
            llHj.setVisibility(View.GONE);
        }

        //客户名称
        ((TextView) root.findViewById(R.id.name)).setText(detail.getName());
        //订单编号
        ((TextView) root.findViewById(R.id.orderno)).setText(StrUtil.nullToStr(detail.getOrderNo()));
        //订单类型
        TextView tvOrderType = (TextView) root.findViewById(R.id.orderType);
        // The null check keeps queryOrderType from receiving a null code. A missing code shows
        // empty text.
        tvOrderType.setText(detail.SaleSourceID == null ? "" : queryOrderType(detail.SaleSourceID));

        if (detail.getPrintnums() == null || detail.getPrintnums().length() == 0 || "0".equals(detail.getPrintnums())) {
            tvPrint.setText("打印");
        } else {
            tvPrint.setText("打印（" + detail.getPrintnums() + "）");
        }

        ((TextView) root.findViewById(R.id.addr)).setText(detail.getAddress());

        TextView shr = (TextView) root.findViewById(R.id.shr);
        if (detail.getContactName() != null && detail.getContactName().length() > 0) {
            shr.setText(detail.getContactName());
        } else {
            shr.setText("暂无");
        }

        //配送信息
        ((TextView) root.findViewById(R.id.tvDriver)).setText(StrUtil.nullToStr(detail.getDriverNameTel()));

        //作废说明
        LinearLayout llZfsm = (LinearLayout) root.findViewById(R.id.llZfsm);
        TextView tvZfsm = (TextView) root.findViewById(R.id.tvZfsm);
        if (detail != null) {
            if (detail.getStatus() == 9) {//已作废
                llZfsm.setVisibility(View.VISIBLE);
                tvZfsm.setText(detail.getErrorText());
            } else {
                llZfsm.setVisibility(View.GONE);
            }
        }

        //分销商名称
        LinearLayout llWs = (LinearLayout) root.findViewById(R.id.llWs);
        TextView tvWs = (TextView) root.findViewById(R.id.tvWs);

        if (detail.getIswholesaler() == 2) {
            llWs.setVisibility(View.VISIBLE);
            tvWs.setText(StrUtil.nullToStr(detail.WsName));
        } else {
            llWs.setVisibility(View.GONE);
        }

        //交货库位
        ((TextView) root.findViewById(R.id.tvWareHouse)).setText(StrUtil.nullToStr(detail.getWarehouseName()));
        ((TextView) root.findViewById(R.id.yjsdsj)).setText(StrUtil.nullToStr(detail.getDeliveryDate()));
        ((TextView) root.findViewById(R.id.tv_spts)).setText(detail.getQTY());
        ((TextView) root.findViewById(R.id.tv_allprice)).setText("¥" + StrUtil.formatDoubleStr(detail.getTotalAmount(), "0.00"));

        tvZt.setVisibility(View.GONE);
        tvJi.setVisibility(View.GONE);


        // The remark falls back to the "暂无" placeholder when it is null or empty.
        TextView tvRemark = (TextView) root.findViewById(R.id.tvRemark);
        if (detail.getRemark() != null && detail.getRemark().length() > 0) {
            tvRemark.setText(StrUtil.nullToStr(detail.getRemark()));
        } else {
            tvRemark.setText("暂无");
        }

        ListView listView = (ListView) root.findViewById(R.id.listView);

        if (showLines != null && showLines.size() > 0) {
            listView.setAdapter(new MyAdapter());
        }

        if (isOpen) {
            tvOpen.setText("收起");
            listView.setVisibility(View.VISIBLE);
        } else {
            tvOpen.setText("展开");
            listView.setVisibility(View.GONE);
        }

        tvOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isOpen = !isOpen;
                if (isOpen) {
                    tvOpen.setText("收起");
                    listView.setVisibility(View.VISIBLE);
                } else {
                    tvOpen.setText("展开");
                    listView.setVisibility(View.GONE);
                }
            }
        });


    }

    //编辑订单
    private void editOrder() {
        // Opens the order or return in the editor. A customer is built from detail, and each
        // non-sub line is matched in the local Bas_Materiel table (SalesCategoryID 11 or 71) and
        // sorted into maps by line type. SjddMainAct is then started with request code 711. Lines
        // without a local match are skipped, and with no lines at all the editor is not opened.
        Bundle data = new Bundle();
        CustomerData customer = new CustomerData();
        customer.CustomerID = detail.getCustomerID();
        customer.CustomerCode = detail.getCustomerCode();
        customer.Name = detail.getName();
        customer.Address = detail.getAddress();
        customer.CustTypeID = detail.getCustTypeID();
        customer.BigIcon = detail.getBigIcon();
        customer.Longitude = detail.getLongitude();
        customer.Latitude = detail.getLatitude();
        customer.iswholesaler = detail.getIswholesaler();
        data.putSerializable("customerData", customer);
        data.putString("CustTypeID", detail.getCustTypeID());
        data.putString("id", detail.getCustomerID());
        data.putInt("txtTop", txtTop);
        // isWholeSaler is true here when iswholesaler is 2.
        data.putBoolean("isWholeSaler", detail.getIswholesaler() == 2);
        if (lines != null && lines.size() > 0) {
            Map<String, BasMaterielData> allData = new HashMap<>();
            Map<String, BasMaterielData> allCxData = new HashMap<>();
            Map<String, BasMaterielData> addData = new HashMap<>();
            Map<String, DgOrderLine> allDgData = new HashMap<>();


            for (int i = 0; i < lines.size(); i++) {
                SFA_Order_Line sfa_order_line = lines.get(i);
                // Sub-material lines of combos are skipped, so the editor receives only top-level
                // lines.
                if (sfa_order_line.issubmater == 1) continue;

                BasMaterielData mMater = null;
                DBUtil dbU = TrSetData.getDbUser();
                String sql = "select * from Bas_Materiel where MaterID=? and SalesCategoryID in(11,71)";
                Cursor rawSql = dbU.getRawSql(sql, new String[]{String.valueOf(sfa_order_line.getMaterID())});
                if (rawSql != null) {
                    if (rawSql.getCount() > 0) {
                        rawSql.moveToFirst();
                        mMater = BasMaterielData.getData(rawSql, isHasVate);
                    }

                    rawSql.close();
                }

                if (mMater != null) {
                    mMater.loc_buy = StrUtil.nullToInt(sfa_order_line.getQTY(), 0);
                    mMater.yhPrice = StrUtil.nullToDouble(sfa_order_line.getUnitPrice());
                    mMater.isEditMater = true;
                    // Unit and price derivation is the same as in the recycle edit: UnitType 1 is
                    // the base unit, and ConFactor converts between base and small prices.
                    mMater.isSmall = (sfa_order_line.getUnitType() == 1) ? 0 : 1;
                    if (mMater.isSmall == 1) {//小单位
                        mMater.mBasPrice = mMater.yhPrice * mMater.ConFactor;
                        mMater.mSmalPrice = mMater.yhPrice;
                    } else {
                        mMater.mBasPrice = mMater.yhPrice;
                        mMater.mSmalPrice = mMater.yhPrice / mMater.ConFactor;
                    }
                    mMater.LineType = sfa_order_line.LineType;
                    mMater.OrderLineID = sfa_order_line.getPlanorderlineid();

                    // A line belongs to a plan order when planorderid is non-empty. Its SalePrice
                    // and SmallPrice are then pinned to the line's price in both units.
                    mMater.IsPLANOrder = sfa_order_line.getPlanorderid() == null || sfa_order_line.getPlanorderid().length() == 0 ? 0 : 1;
                    mMater.OrderLineID = sfa_order_line.getPlanorderlineid();
                    mMater.periodpromotionid = sfa_order_line.getPeriodpromotionid();
                    if ("0".equals(sfa_order_line.getPerioddetailid())) {//perioddetailid为0时视为空
                        mMater.perioddetailid = "";
                    } else {
                        mMater.perioddetailid = sfa_order_line.getPerioddetailid();
                    }
                    mMater.mUnfinishedrebateqty = sfa_order_line.getUnfinishedrebateqty();
                    if (mMater.IsPLANOrder == 1) {
                        //销售价格
                        mMater.SalePrice = mMater.isSmall == 1 ? mMater.yhPrice * mMater.ConFactor : mMater.yhPrice;
                        mMater.SmallPrice = mMater.isSmall == 1 ? mMater.yhPrice : mMater.yhPrice / mMater.ConFactor;
                    }
                    // Gift lines (LineType 12) are split two ways. Gifts tied to a sold material
                    // through PMaterID go into saleData under a random UUID, so several gifts for
                    // the same material stay separate. Other gifts go into addData keyed by
                    // material, type and promotion IDs, and are marked isAdd true only when they
                    // carry no periodpromotionid.
                    if (sfa_order_line.LineType == 12) {//赠品数据
                        if (sfa_order_line.getPMaterID() != null && sfa_order_line.getPMaterID().length() != 0) {
                            //表示是搭赠行
                            mMater.isAdd = false;
                            mMater.isSale = 1;
                            mMater.isSelect = 1;
                            mMater.uuid = UUID.randomUUID().toString();
                            mMater.PMaterID = sfa_order_line.getPMaterID();
                            mMater.Promotionpolicy = sfa_order_line.getPromotionpolicy();
                            mMater.sequence = sfa_order_line.getSequence();
                            mMater.SalePrice = StrUtil.nullToDouble(sfa_order_line.getUnitPrice());
                            allData.put(mMater.uuid, mMater);
                        } else {
                            if (mMater.periodpromotionid != null) {
                                mMater.isAdd = false;
                            } else {
                                mMater.isAdd = true;
                            }

                            addData.put(mMater.MaterID + mMater.LineType + StrUtil.nullToStr(mMater.periodpromotionid) + StrUtil.nullToStr(mMater.perioddetailid), mMater);
                        }
                    } else if (sfa_order_line.LineType == 11 || sfa_order_line.LineType == 17) {
                        // Normal and combo lines (11 and 17) go into objs, keyed by MaterID plus
                        // LineType. Lines of any other type reach no map except allDgData.
                        allCxData.put(mMater.MaterID + mMater.LineType, mMater);
                    }

                    // Each plan-order line also gets an unselected DgOrderLine whose RestQTY is
                    // the line's quantity, stored under the same key shape as addData.
                    if (mMater.IsPLANOrder == 1) {//代订订单物资数据
                        DgOrderLine dgMater = new DgOrderLine();
                        dgMater.isSelect = 0;//都不勾选
                        dgMater.RestQTY = mMater.loc_buy;
                        allDgData.put(mMater.MaterID + mMater.LineType + StrUtil.nullToStr(mMater.periodpromotionid) + StrUtil.nullToStr(mMater.perioddetailid), dgMater);
                    }
                }
            }

            data.putSerializable("objs", (Serializable) allCxData);
            data.putSerializable("saleData", (Serializable) allData);
            data.putSerializable("addData", (Serializable) addData);
            //是否是编辑订单
            data.putBoolean("isEditOrder", true);
            data.putSerializable("allDgData", (Serializable) allDgData);
            // Delivery mode and priority are passed as isZt and isJj, so the editor can restore
            // the tags.
            data.putInt("isZt", detail.getDeliveryMode());
            data.putInt("isJj", detail.getIspriority());
            data.putString("remark", StrUtil.nullToStr(detail.getRemark()));
            data.putString("orderKey", detail.getOrderGUID());

            data.putString("planOrderId", detail.getPlanorderid());
            data.putString("contactMsg", detail.getContactName());
            Intent intent = new Intent(manageActivity, SjddMainAct.class);
            intent.putExtras(data);
            startActivityForResult(intent, 711);
        }
    }

    //刷新打印次数
    private void freshPrintNum() {
        //订单打印刷新同步
        String api;
        // Refreshes only the print count after printing. Recycle variants re-read the HS header
        // from the page-download API. All other variants re-read SFA_Order_Header_Detail20 with
        // Type 0, even for txtTop 3 and 6.
        BaseReqModel reqModel;
        if (txtTop == 7 || txtTop == 8 || txtTop == 9) {
            api = DMSGlobalService.getAPIPageDownload(manageActivity);
            reqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel("SFA_Order_Header_Detail_HS").addParams("OrderID", no));
        } else {
            api = DMSGlobalService.getAPIDownLoadReport(manageActivity);
            TableModel infoModel = new TableModel("SFA_Order_Header_Detail20").addParams("OrderID", no).addParams("Type", 0);
            reqModel = DMSGlobalService.createLoginBaseReqModel(infoModel);
        }
        String body = new GsonBuilder().create().toJson(reqModel);
        Log.i("ok", "body:" + body);
        DMSAsynTask.create(getActivity())
                .addLoginComm()
                .setParameter(api)
                .setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult dr) {
                    }

                    @Override
                    public void processing(DataResult o) {
                        if (o.isResult()) {
                            Type type = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();
                            DMSGlobalService.jsonToObj(o, type);
                            BaseResModel<BaseModel> obj = (BaseResModel<BaseModel>) o.getDatas();
                            if (o.isResult2()) {
                                if (obj.isResult()) {
                                    List<SFA_Order_Header_Detail> data = null;
                                    if (txtTop == 7 || txtTop == 8 || txtTop == 9) {//订单打印后刷新界面数据
                                        data = obj.getData().getSFA_Order_Header_Detail_HS();
                                    } else {
                                        OrderDetailModel data1 = obj.getData().getSFA_Order_Header_Detail20();
                                        if (data1 != null && data1.Table != null && data1.Table.size() > 0) {
                                            data = data1.Table;
                                        }
                                    }

                                    // The new header replaces detail, but only the print button
                                    // text is redrawn. The other views keep the values from the
                                    // first load.
                                    if (data != null && data.size() > 0) {
                                        detail = data.get(0);
                                        TextView tvPrintNums = tvPrint;
                                        if (detail.getPrintnums() == null || detail.getPrintnums().length() == 0 || "0".equals(detail.getPrintnums())) {
                                            tvPrintNums.setText("打印");
                                        } else {
                                            tvPrintNums.setText("打印（" + detail.getPrintnums() + "）");
                                        }
                                    }
                                } else {
                                    DialogUtil.showToast(obj.getErrorMsg());
                                }
                            } else {
                                DialogUtil.showToast(o.getInfo());
                            }
                        } else {
                            DialogUtil.showToast(o.getInfo());
                        }
                    }
                })
                .execute("");
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1016 closes the page with RESULT_OK whatever the result code. Print (100)
        // refreshes the count only on RESULT_OK, so a cancelled print changes nothing.
        if (requestCode == 1016) {
            finishFragmentWhitReslut(Activity.RESULT_OK, null);
        } else if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {//确认打印
                isPrinted = true;
                freshPrintNum();
            }
        } else if (requestCode == 711) {
            //编辑订单返回
            if (resultCode == Activity.RESULT_OK) {
                //只要是刷新父界面
                finishFragmentWhitReslut(Activity.RESULT_OK, null);
            }
        } else if (requestCode == 1120) {
            //编辑回收单返回
            if (resultCode == Activity.RESULT_OK) {
                //只要是刷新父界面
                finishFragmentWhitReslut(Activity.RESULT_OK, null);
            }
        } else if (requestCode == 812) {
            // A finished delivery or receipt hides the icon so it cannot be repeated, and sets
            // isDelivery. The toast text depends only on whether txtTop is 1.
            if (resultCode == Activity.RESULT_OK) {//发货或收货成功
                DialogUtil.showToast(txtTop == 1 ? "发货成功" : "收货成功");
                ivRight.setVisibility(View.GONE);
                isDelivery = true;
            }
        }
    }

    @Override
    public void back() {
        // If a print or delivery happened, leaving the page reports RESULT_OK so the caller
        // refreshes. Otherwise it is a plain back.
        if (isPrinted || isDelivery) {
            finishFragmentWhitReslut(Activity.RESULT_OK, null);
        } else {
            super.back();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Location stops whenever the page stops. util6 is null for every variant except 6.
        if (util6 != null) {
            util6.stopLocation();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // onDestroy also drops the reference, so a later onStop finds util6 null and skips the
        // stop.
        if (util6 != null) {
            util6.stopLocation();
            util6 = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Maps a status number to its label. Only 1, 2, 3, 4 and 9 have labels; any other value gives
     * an empty string.
     */
    private String queryOrderState(int state) {
        String statusStr = "";
        switch (state) {
            case 1:
                statusStr = "已保存";
                break;
            case 2:
                statusStr = "待配送";
                break;
            case 3:
                statusStr = "配送中";
                break;
            case 4:
                statusStr = "已配送";
                break;
            case 9:
                statusStr = "已作废";
                break;
            default:
                statusStr = "";
                break;
        }
        return statusStr;
    }

    /**
     * Orders lines by LineType ascending. Equal types compare as 0, so a stable sort keeps their
     * server order.
     */
    Comparator<SFA_Order_Line> comparator = new Comparator<SFA_Order_Line>() {
        @Override
        public int compare(SFA_Order_Line o1, SFA_Order_Line o2) {
            return o1.LineType == o2.LineType ? 0 :
                    (o1.LineType > o2.LineType) ? 1 : -1;
        }
    };

    /**
     * Adapter over showLines. It reads the field on every call, so the list it shows is whatever
     * showLines holds when the list view asks. Item IDs are the positions.
     */
    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return showLines.size();
        }

        @Override
        public Object getItem(int position) {
            return showLines.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View root;
            ViewHolder holder;
            // Standard view-holder reuse: a new row is inflated, and its views cached in a
            // ViewHolder tag, only when no recycled row is offered.
            if (convertView == null) {
                root = View.inflate(manageActivity, R.layout.sjddddjg_item_content, null);

                holder = new ViewHolder();
                holder.mImageView = (ImageView) root.findViewById(R.id.item_menu_content_img);
                holder.mImageViewIco = (ImageView) root.findViewById(R.id.item_menu_content_img_ico);
                holder.mTitle = (TextView) root.findViewById(R.id.item_menu_content_title);
                holder.mYueSale = (TextView) root.findViewById(R.id.item_menu_content_sale);
                holder.mPrice = (TextView) root.findViewById(R.id.item_menu_content_price);
                holder.item_menu_content_prices = (TextView) root.findViewById(R.id.item_menu_content_prices);
                holder.mNumber = (TextView) root.findViewById(R.id.item_menu_content_number);
                holder.llSpcode = (LinearLayout) root.findViewById(R.id.llSpCode);
                holder.tvMaterCode = (TextView) root.findViewById(R.id.tvMaterCode);
                holder.llXj = (LinearLayout) root.findViewById(R.id.llXj);
                holder.tvXj = (TextView) root.findViewById(R.id.tvXj);
                holder.llPrice = (LinearLayout) root.findViewById(R.id.llPrice);
                holder.llDetail = (LinearLayout) root.findViewById(R.id.llDetail);
                holder.llDetailAdd = (LinearLayout) root.findViewById(R.id.llDetailAdd);
                holder.llDetailInfo = (LinearLayout) root.findViewById(R.id.llDetailInfo);
                holder.tvTotalNum = (TextView) root.findViewById(R.id.tvTotalNum);
                holder.tvDetailTitle = (TextView) root.findViewById(R.id.tvDetailTitle);
                root.setTag(holder);
            } else {
                root = convertView;
                holder = (ViewHolder) root.getTag();
            }

            // The line is final so that the toggle listener below can capture it.
            final SFA_Order_Line obj = showLines.get(position);
            holder.mTitle.setText(obj.getMaterName());
            holder.mYueSale.setText(StrUtil.nullToStr(obj.getUomCode()));
            holder.mPrice.setText(StrUtil.formatDoubleStr(obj.getUnitPrice(), "0.00"));
            // The price and subtotal rows follow IsShowPrice, although the unit-price text is
            // filled either way.
            if (IsShowPrice) {
                holder.llPrice.setVisibility(View.VISIBLE);
                holder.llXj.setVisibility(View.VISIBLE);
            } else {
                holder.llPrice.setVisibility(View.GONE);
                holder.llXj.setVisibility(View.GONE);
            }

            holder.mNumber.setText(StrUtil.nullToStr(obj.getQTY()));
            DMSImg.create().loadImage(manageActivity, holder.mImageView, R.drawable.goods, DMSImg.getImgUrlPath(), obj.getThumbnailMaterPhotoURL());

            DecimalFormat df = new DecimalFormat("0.00");
            // Recycle lines (58 and 158) show their subtotal with a leading minus; for example,
            // 12.5 shows as "-12.50".
            if (obj.LineType == 58 || obj.LineType == 158) {
                holder.tvXj.setText("-" + df.format(obj.totalamountDis));
            } else {
                holder.tvXj.setText("" + df.format(obj.totalamountDis));
            }

            if (obj.getMaterCode() != null && obj.getMaterCode().length() > 0) {
                holder.llSpcode.setVisibility(View.VISIBLE);
                holder.tvMaterCode.setText(obj.getMaterCode());
            } else {
                holder.llSpcode.setVisibility(View.GONE);
            }

            // Badge by line type: 12 shows the gift drawable, 18 the ya drawable, and 58 and 158
            // the two recycle icons. Types 11 and 17, and all other types, show no badge.
            if (obj.LineType == 12) {//赠
                holder.mImageViewIco.setVisibility(View.VISIBLE);
                holder.mImageViewIco.setImageResource(R.drawable.zeng);
            } else if (obj.LineType == 18) {//压
                holder.mImageViewIco.setVisibility(View.VISIBLE);
                holder.mImageViewIco.setImageResource(R.drawable.ya);
            } else if (obj.LineType == 11) {
                holder.mImageViewIco.setVisibility(View.GONE);
            } else if (obj.LineType == 58) {
                holder.mImageViewIco.setVisibility(View.VISIBLE);
                holder.mImageViewIco.setImageResource(R.drawable.icon_recycle);
            } else if (obj.LineType == 158) {
                holder.mImageViewIco.setVisibility(View.VISIBLE);
                holder.mImageViewIco.setImageResource(R.drawable.icon_recycle_cap);
            } else if (obj.LineType == 17) { //组合商品
                holder.mImageViewIco.setVisibility(View.GONE);
            } else {
                holder.mImageViewIco.setVisibility(View.GONE);
            }

            if (obj.LineType == 17) {//组合商品详情展现
                // The detail container is cleared first, because a recycled row still holds the
                // child views of the combo it showed before.
                holder.llDetailAdd.removeAllViews();
                holder.llDetail.setVisibility(View.VISIBLE);
                if (obj.isOpen) {//展开
                    holder.tvDetailTitle.setText(StrUtil.nullToStr("收起详情"));
                    holder.llDetailAdd.setVisibility(View.VISIBLE);
                } else {//收起
                    holder.tvDetailTitle.setText(StrUtil.nullToStr("展开详情"));
                    holder.llDetailAdd.setVisibility(View.GONE);
                }


                // The child count and one package_mater_item view per sub line are rebuilt on
                // every bind.
                if (obj.combineList != null && obj.combineList.size() > 0) {
                    holder.tvTotalNum.setText(StrUtil.nullToStr(Integer.valueOf(obj.combineList.size())));
                    for (int i = 0; i < obj.combineList.size(); i++) {
                        final SFA_Order_Line line = obj.combineList.get(i);
                        View packageMaterView = View.inflate(manageActivity, R.layout.package_mater_item, null);
                        ImageView ivMaterPic = (ImageView) packageMaterView.findViewById(R.id.ivMaterPic);
                        DMSImg.create().loadImage(manageActivity, ivMaterPic, R.drawable.goods, DMSImg.getImgUrlPath(), line.getThumbnailMaterPhotoURL());
                        ImageView ivMaterLabel = (ImageView) packageMaterView.findViewById(R.id.ivMaterLabel);
                        if (line.LineType == 12) {
                            ivMaterLabel.setVisibility(View.VISIBLE);
                            ivMaterLabel.setImageResource(R.drawable.zeng);
                        } else {
                            ivMaterLabel.setVisibility(View.GONE);
                        }
                        ((TextView) packageMaterView.findViewById(R.id.tvMaterName)).setText(StrUtil.nullToStr(line.getMaterName()));
                        ((TextView) packageMaterView.findViewById(R.id.tvMaterCode)).setText(StrUtil.nullToStr(line.getMaterCode()));
                        // The per-package quantity below is the sub line's quantity divided by the
                        // combo's quantity, so 6 units across 2 packages show 3.0. The division is
                        // floating-point, so a combo quantity of 0 shows Infinity or NaN rather
                        // than throwing.
                        TextView tvPrice = (TextView) packageMaterView.findViewById(R.id.tvMaterPrice);
                        tvPrice.setText("¥" + StrUtil.formatDoubleStr(line.getUnitPrice(), "0.00"));

                        //单品数量
                        double mSinglePack = StrUtil.nullToDouble(line.getQTY()).doubleValue() / StrUtil.nullToDouble(obj.getQTY()).doubleValue();
                        ((TextView) packageMaterView.findViewById(R.id.tvMaterNum)).setText(StrUtil.nullToStr(Double.valueOf(mSinglePack)));
                        ((TextView) packageMaterView.findViewById(R.id.tvMaterUnit)).setText(StrUtil.nullToStr(line.getUomCode()));
                        ((TextView) packageMaterView.findViewById(R.id.tvComMaterUnit)).setText(StrUtil.nullToStr(obj.getUomCode()));
                        ((TextView) packageMaterView.findViewById(R.id.tvPackageNum)).setText(StrUtil.nullToStr(obj.getQTY()));

                        // Sub-line prices follow the same IsShowPrice rule as the row itself.
                        if (IsShowPrice) {
                            tvPrice.setVisibility(View.VISIBLE);
                        } else {
                            tvPrice.setVisibility(View.GONE);
                        }
                        holder.llDetailAdd.addView(packageMaterView);
                    }
                }
            } else {
                holder.llDetail.setVisibility(View.GONE);
            }

            // The listener is reattached on each bind, so it always flips the line currently
            // shown. notifyDataSetChanged then redraws the row with the new isOpen.
            holder.llDetailInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    obj.isOpen = !obj.isOpen;
                    MyAdapter.this.notifyDataSetChanged();
                }
            });

            return root;
        }

        /**
         * Cached child views of one list row, stored as the row's tag so later binds skip the
         * lookups.
         */
        private class ViewHolder {
            private ImageView mImageView;
            private ImageView mImageViewIco;
            private TextView mTitle;
            private TextView mYueSale;
            private TextView mPrice;
            private TextView item_menu_content_prices;
            private TextView mNumber;
            private LinearLayout llSpcode;
            private TextView tvMaterCode;
            private LinearLayout llXj;
            private TextView tvXj;
            private LinearLayout llPrice;

            private LinearLayout llDetail;
            private LinearLayout llDetailAdd;
            private LinearLayout llDetailInfo;
            private TextView tvTotalNum;
            private TextView tvDetailTitle;
        }


    }
}
