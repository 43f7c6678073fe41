package com.miterex.dms.ui.activity.shop;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.BaseUploadDataModel;
import com.miterex.dms.model.BaseUploadReqModel;
import com.miterex.dms.model.OrderPrintHead;
import com.miterex.dms.model.OrderPrintLine;
import com.miterex.dms.model.OrderPrintModel;
import com.miterex.dms.model.SFAOrderHeader;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.activity.print.DmsPrint;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.Utils;
import com.miterex.framework.core.AppR;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;
import com.miterex.gprinter.BasePrintUtil;
import com.miterex.gprinter.PrintUtil;
import com.miterex.gprinter.PrintUtil_NoDiscount;
import com.miterex.gprinter.PrintUtil_NoMoney;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 各种单据 审核单据
 */
public class ShopHistory extends HzBaseActivity {
    /**
     * When false, the no-money layout is used and the price columns are left out.
     */
    private boolean IsShowPrice;
    private List<SFAOrderHeader> datas;
    private ImageView ivBack;
    private ListView list;
    /**
     * Print selection. Each value holds the order ID under the key "orderID".
     */
    private LinkedHashMap<String, HashMap<String, String>> orderIdMap;
    /**
     * Passed to the print page as the print count.
     */
    private int printNum;
    /**
     * Audit selection. Its values are joined into the batch audit request.
     */
    private LinkedHashMap<String, SFAOrderHeader> selOrderList;
    private List<SFAOrderHeader> showData;
    private TextView tvDateRange;
    private TextView tvEndDate;
    private TextView tvStartDate;
    /**
     * Picks the date range on start and the print layout. Codes 7, 8, 9 and 29 mean no discount,
     * and 1 and 4 add a discount line.
     */
    private int txtTop;
    private int txtTopMoudle;
    /**
     * Paging starts at 1 and is reset to 1 after a successful batch audit.
     */
    private int pageIndex = 1;

    /**
     * 初始化时间
     */
    private void initFindDate() {
        View select1 = findViewById(AppR.getId("ddsj_select1"));
        tvStartDate.setText(DateUtil.getDateStr("yyyy-MM-dd"));
        tvEndDate.setText(DateUtil.getDateStr("yyyy-MM-dd"));
        // Code 1007 starts the range twelve months back and ends it today. The 704/705 modules
        // start it on the first of the current month. All other codes keep today as both start and
        // end.
        if (txtTop == 1007) {
            tvStartDate.setText(DateUtil.getDateStr(DateUtil.addMouth(new Date(), -12), "yyyy-MM-dd"));
            tvEndDate.setText(DateUtil.getDateStr("yyyy-MM-dd"));
            String startdatestr = tvStartDate.getText().toString();
            String endDatestr = tvEndDate.getText().toString();
            String situation = startdatestr + " 至 " + endDatestr;
            tvDateRange.setText(situation);
            select1.setTag(false);
            setState(select1, false, 2);
        } else if (txtTopMoudle == 704 || txtTopMoudle == 705) {
            View view = findViewById(AppR.getId("ddsj_select1"));
            view.setTag(false);
            setState(view, false, 2);

            //本月开始时间
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            // The calendar is moved to day 1 of the current month. The MONTH add of 0 changes
            // nothing, so a mid-month day gives day 1 of that same month.
            Calendar calDSFormatterCur = Calendar.getInstance();
            calDSFormatterCur.add(Calendar.MONTH, 0);
            calDSFormatterCur.set(Calendar.DATE, 1);
            String sDSFormatterCur = df.format(calDSFormatterCur.getTime());
            tvStartDate.setText(StrUtil.nullToStr(sDSFormatterCur));
            tvEndDate.setText(DateUtil.getDateStr("yyyy-MM-dd"));
            tvDateRange.setText("本月");

            View view5 = findViewById(AppR.getId("ddsj_select4"));
            view5.setTag(true);
            setState(view5, true, 2);
        }
    }

    /**
     * 初始化状态栏
     */
    private void initStatusBar() {
        // Modules 704 and 705 use status bar style 1 with their own titles. Every other module
        // uses style 2 and keeps its title.
        if (txtTopMoudle == 704) {
            Utils.initStatusBar(activity, 1, false);
            setTitle("二批订单");
        } else if (txtTopMoudle == 705) {
            Utils.initStatusBar(activity, 1, false);
            setTitle("二批退货");
        } else {
            Utils.initStatusBar(activity, 2, false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar();
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * 批量审核订单
     */
    private void batchCheck() {
        if (selOrderList != null && selOrderList.size() != 0) {
            String orderIds = "";
            Iterator<SFAOrderHeader> iterator = selOrderList.values().iterator();
            while (iterator.hasNext()) {
                SFAOrderHeader next = iterator.next();
                // A comma is added only once the string is non-empty, so three selected orders A,
                // B, C give "A,B,C" in selection order.
                if (TextUtils.isEmpty(orderIds)) {
                    orderIds += next.getOrderID();
                } else {
                    orderIds += "," + next.getOrderID();
                }
            }
            BaseUploadReqModel baseReqModel = new BaseUploadReqModel();
            List params = new ArrayList();
            HashMap<String, Object> secOrderHashMap = new HashMap<>();
            secOrderHashMap.put("OrderID", orderIds);// 订单id串接 逗号隔开
            // IsBatch 1 sends the joined ID string as one batch audit call.
            secOrderHashMap.put("IsBatch", 1);
            params.add(secOrderHashMap);
            BaseUploadDataModel uploadData = new BaseUploadDataModel();
            uploadData.setMethodName("Upload_Sales_order_Audit");
            uploadData.setParams(params);
            baseReqModel.getUploadData().add(uploadData);
            String json = new GsonBuilder().create().toJson(baseReqModel);
            Log.i("ok", "body：" + json);
            String apiPageUpload = DMSGlobalService.getAPIPageUpload(activity);
            DMSAsynTask.create(activity).addLoginComm().setParameter(apiPageUpload).
                    setParameterBody(json).setCallback(new DMSAsynTask.Callback() {
                @Override
                public void processing(DataResult dataResult) {
                    if (dataResult.isResult()) {
                        if (dataResult.isResult2()) {
                            // On success the selection, page index and shown rows are all cleared
                            // before reloading. The list then starts again from page 1 and no
                            // stale order stays ticked.
                            if (selOrderList != null) {
                                selOrderList.clear();
                            }
                            pageIndex = 1;
                            if (showData != null) {
                                showData.clear();
                            }
                            initData(true);
                        } else {
                            // On any failure the selection is kept, so the same orders can be
                            // submitted again.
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
        } else {
            // Shown when nothing is selected; no request is sent.
            DialogUtil.showToast("请勾选一张订单");
        }
    }

    /**
     * 打印
     */
    private void print() {
        if (orderIdMap != null && orderIdMap.size() != 0) {
            List<String> idList = new ArrayList<>();
            // Print uses the "orderID" entry of each orderIdMap value, not selOrderList, so the
            // two selections are separate. The IDs follow the map's insertion order.
            for (Map.Entry<String, HashMap<String, String>> entry : orderIdMap.entrySet()) {
                HashMap<String, String> map = entry.getValue();
                idList.add(map.get("orderID"));
            }
            String ids = "";
            // The comma goes after every ID except the last, e.g. A, B, C gives "A,B,C".
            for (int i = 0; i < idList.size(); i++) {
                if(i == idList.size() - 1){
                    ids += idList.get(i);
                }else{
                    ids += idList.get(i) + ",";
                }
            }
            String apiDownLoadReport = DMSGlobalService.getAPIDownLoadReport(activity);
            BaseReqModel model = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{new TableModel("Down_SFA_Order_PLPrint").addParams("OrderID",ids).addParams("UserID",TrSetData.USER_ID)});
            String json = new GsonBuilder().create().toJson(model);
            Log.i("ok", "body：" + json);
            DMSAsynTask.create(activity).addLoginComm().setParameter(apiDownLoadReport).setParameterBody(json).setCallback(new DMSAsynTask.Callback() {
                @Override
                public void processing(DataResult dataResult) {
                    if (dataResult.isResult()) {
                        Type type = new TypeToken<BaseResModel<BaseModel>>() {
                        }.getType();
                        // The response body must be parsed into the typed model before getDatas()
                        // is cast below.
                        DMSGlobalService.jsonToObj(dataResult, type);
                        BaseResModel<BaseModel> baseModelBaseResModel = (BaseResModel<BaseModel>) dataResult.getDatas();
                        // Both the transport flag and the model's own result must be true. Model
                        // errors show the model's message, other failures show the DataResult
                        // info.
                        if (dataResult.isResult2()) {
                            if (baseModelBaseResModel.isResult()) {//print集合
                                OrderPrintModel orderPrintModel = baseModelBaseResModel.getData().getDown_SFA_Order_PLPrint();
                                // A null print model ends the callback with no toast and no print
                                // page.
                                if (orderPrintModel != null) {
                                    List<OrderPrintHead> printHeads = new ArrayList<>();// 订单头部集合
                                    // Table holds the order heads and Table1 the detail lines.
                                    // Null tables become empty lists, so jumpPage never receives
                                    // null.
                                    if (orderPrintModel.Table != null) {
                                        printHeads.addAll(orderPrintModel.Table);
                                    }
                                    List<OrderPrintLine> printLines = new ArrayList<>();// 订单明细集合
                                    if (orderPrintModel.Table1 != null) {
                                        printLines.addAll(orderPrintModel.Table1);
                                    }
                                    jumpPage(printHeads, printLines);
                                }
                            } else {
                                DialogUtil.showToast(baseModelBaseResModel.getErrorMsg());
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
        } else {
            DialogUtil.showToast("请勾选一张订单");
        }
    }

    /**
     * 跳转打印页面
     *
     * @param printHeads 头部集合
     * @param printLines 明细集合
     */
    private void jumpPage(List<OrderPrintHead> printHeads, List<OrderPrintLine> printLines) {
        // With no heads the print page is not opened.
        if (printHeads == null || printHeads.size() == 0) {
            return;
        }
        List<BasePrintUtil> printUtils = new ArrayList<>();
        for (int i = 0; i < printHeads.size(); i++) {
            OrderPrintHead head = printHeads.get(i);
            // All three layouts are built with the same head totals, but only one reaches
            // printUtils. It starts as the no-money layout and is replaced according to
            // IsShowPrice and txtTop.
            PrintUtil_NoDiscount noDiscountUtil = new PrintUtil_NoDiscount(head.QTY, head.totalprice, head.totaldiscount, head.discountcost, head.totalamount);
            PrintUtil discountUtil = new PrintUtil(head.QTY, head.totalprice, head.totaldiscount, head.discountcost, head.totalamount);
            PrintUtil_NoMoney pu_noMoneyUtil = new PrintUtil_NoMoney(head.QTY, head.totalprice, head.totaldiscount, head.discountcost, head.totalamount);
            BasePrintUtil usedPu = pu_noMoneyUtil;
            String orderID = head.OrderID;
            int isprnqrcode = head.isprnqrcode;
            ArrayList<BasePrintUtil.LineData> titles = new ArrayList<>();
            // A name over 12 characters is split once into two centered scale-2 title lines. For
            // example, 20 characters become 12 + 8; the second part is never split again.
            if (head.WsName.length() > 12) {
                String firstStr = head.WsName.substring(0, 12);
                BasePrintUtil.LineData lineData = new BasePrintUtil.LineData(firstStr, BasePrintUtil.LineData.LineDataType.Center);
                lineData.setScale(2);
                titles.add(lineData);
                String endStr = head.WsName.substring(12, head.WsName.length());
                BasePrintUtil.LineData lineData2 = new BasePrintUtil.LineData(endStr, BasePrintUtil.LineData.LineDataType.Center);
                lineData2.setScale(2);
                titles.add(lineData2);
            } else {
                BasePrintUtil.LineData title = new BasePrintUtil.LineData(head.WsName, BasePrintUtil.LineData.LineDataType.Center);
                title.setScale(2);
                titles.add(title);
            }
            String ordername = StrUtil.nullToStr(head.OrderName);
            BasePrintUtil.LineData title2 = new BasePrintUtil.LineData(ordername, BasePrintUtil.LineData.LineDataType.Center);
            title2.setScale(2);
            titles.add(title2);

            ArrayList<BasePrintUtil.LineData> tops = new ArrayList<>();// 头部打印信息
            // An empty first line comes before the order number in the head block.
            tops.add(new BasePrintUtil.LineData("", BasePrintUtil.LineData.LineDataType.Left));
            String ordernoStr = getString(R.string.ddbh) + StrUtil.nullToStr(head.OrderNo);
            tops.add(new BasePrintUtil.LineData(ordernoStr, BasePrintUtil.LineData.LineDataType.Left));
            String custCodeStr = getString(R.string.khbh2) + StrUtil.nullToStr(head.CustomerCode);
            tops.add(new BasePrintUtil.LineData(custCodeStr, BasePrintUtil.LineData.LineDataType.Left));
            String nameStr = getString(R.string.khmc2) + StrUtil.nullToStr(head.Name);
            tops.add(new BasePrintUtil.LineData(nameStr, BasePrintUtil.LineData.LineDataType.Left));
            if (head.RegionName != null && head.RegionName.length() > 0) {
                String regionNameStr = getString(R.string.title_cust_region) + StrUtil.nullToStr(head.RegionName);
                tops.add(new BasePrintUtil.LineData(regionNameStr, BasePrintUtil.LineData.LineDataType.Left));
            }
            //标识为二批的单子
            if (head.iswholesaler == 2) {
                String wholesalers = getString(R.string.title_secondws) + StrUtil.nullToStr(head.wholesalerName);
                tops.add(new BasePrintUtil.LineData(wholesalers, BasePrintUtil.LineData.LineDataType.Left));
            }
            String address = getString(R.string.khdz0) + StrUtil.nullToStr(head.Address);
            // The address is split into pieces 48 characters wide, the same width as the dashed
            // separator below.
            List<String> addressList = Utils.toMultiLine(address, 48);
            for (int j = 0; j < addressList.size(); j++) {
                tops.add(new BasePrintUtil.LineData(addressList.get(j), BasePrintUtil.LineData.LineDataType.Left));
            }

            ArrayList<BasePrintUtil.LineData> bottom = new ArrayList<>();// 底部打印信息
            // The bottom block starts with a line holding a single space.
            bottom.add(new BasePrintUtil.LineData(" ", BasePrintUtil.LineData.LineDataType.Left));
            String remark = getString(R.string.beizhum) + StrUtil.nullToStr(head.Remark);
            // Remark lines are added only when a remark exists. Without one, neither the label nor
            // the remark is printed.
            if (head.Remark != null && head.Remark.length() > 0) {
                List<String> remarkList = Utils.toMultiLine(remark, 48);
                for (int j = 0; j < remarkList.size(); j++) {
                    bottom.add(new BasePrintUtil.LineData(remarkList.get(j), BasePrintUtil.LineData.LineDataType.Left));
                }
            }
            String userName = getString(R.string.czr) + StrUtil.nullToStr(head.UserName);
            bottom.add(new BasePrintUtil.LineData(userName, BasePrintUtil.LineData.LineDataType.Left));
            if (head.Tel != null && head.Tel.length() > 0) {
                String tel = getString(R.string.title_ws_tel) + StrUtil.nullToStr(head.Tel);
                bottom.add(new BasePrintUtil.LineData(tel, BasePrintUtil.LineData.LineDataType.Left));
            }
            String date = getString(R.string.ddrq) + StrUtil.nullToStr(head.OrderDate);
            bottom.add(new BasePrintUtil.LineData(date, BasePrintUtil.LineData.LineDataType.Left));
            // The 48-dash separator and the signer name appear only when SignName is non-empty.
            if (head.SignName != null && head.SignName.length() > 0) {
                StringBuilder sb = new StringBuilder();
                for (int j = 0; j < 48; j++) {
                    sb.append("-");
                }
                bottom.add(new BasePrintUtil.LineData(sb.toString(), BasePrintUtil.LineData.LineDataType.Left));
                bottom.add(new BasePrintUtil.LineData(head.SignName, BasePrintUtil.LineData.LineDataType.Left));
            }

            //添加数据
            int m = 0;
            // printLines holds the lines of every order in the response, so each head keeps only
            // the lines whose OrderID equals its own. m numbers those lines from 1 within each
            // order.
            for (int j = 0; j < printLines.size(); j++) {
                OrderPrintLine line = printLines.get(j);
                if (line.OrderID.equals(head.OrderID)) {
                    m++;
                    if (IsShowPrice) {//是否显示金额
                        // Codes 7, 8, 9 and 29 pick the no-discount layout. The same four codes
                        // are tested again when the layout is assigned and when the noDiscount
                        // extra is set, so all three checks must change together.
                        if (txtTop == 7
                                || txtTop == 8
                                || txtTop == 9
                                || txtTop == 29) {
                            //明细表 (整数)
                            String nop = StrUtil.nullToStr(line.MaterCode);
                            // QTY is cast to int, so a fractional quantity is truncated on the
                            // slip, e.g. 2.5 prints as 2.
                            PrintUtil_NoDiscount.TableData data = new PrintUtil_NoDiscount.TableData(m, nop, line.MaterName, StrUtil.nullToDouble(line.UnitPrice), (int) line.QTY, line.UomCode, line.totalamountDis, line.LineType, line.barcode, line.lremark);
                            noDiscountUtil.getDatas().add(data);
                        } else {
                            //明细表 (整数)
                            PrintUtil.TableData data = new PrintUtil.TableData(m, line.MaterCode, line.MaterName, StrUtil.nullToDouble(line.UnitPrice), (int) line.QTY, line.UomCode, line.totalamountDis, line.Discount, line.LineType, line.barcode, line.lremark);
                            discountUtil.getDatas().add(data);
                            StringBuilder builder = new StringBuilder();
                            builder.append(data.index).append(data.name);
                            builder = new StringBuilder();
                            builder.append(data.no).append(data.price).append(data.nums).append(data.unit).append(data.total).append(data.discount);
                        }
                    } else {
                        //明细表 (整数)
                        PrintUtil_NoMoney.TableData data = new PrintUtil_NoMoney.TableData(m, line.MaterCode, line.MaterName, line.UomCode, (int) line.QTY, line.LineType, line.barcode, line.lremark);
                        pu_noMoneyUtil.getDatas().add(data);
                    }
                }
            }

            //设置打印数据
            if (IsShowPrice) {
                if (txtTop == 7
                        || txtTop == 8
                        || txtTop == 9
                        || txtTop == 29) {
                    noDiscountUtil.setHead(tops);
                    noDiscountUtil.setTitle(titles);
                    noDiscountUtil.setEnd(bottom);
                    usedPu = noDiscountUtil;
                    usedPu.OrderID = orderID;
                    usedPu.isprnqrcode = isprnqrcode;
                } else {
                    discountUtil.setHead(tops);
                    discountUtil.setTitle(titles);
                    discountUtil.setEnd(bottom);
                    //设置折扣
                    if (txtTop == 1 || txtTop == 4) {
                        ArrayList<BasePrintUtil.LineData> discounts = new ArrayList<>();
                        DecimalFormat df1 = new DecimalFormat("0.00");
                        discounts.add(new BasePrintUtil.LineData(df1.format(head.discountcost), BasePrintUtil.LineData.LineDataType.Left));
                        discountUtil.setDiscount(discounts);
                    }
                    usedPu = discountUtil;
                    usedPu.OrderID = orderID;
                    usedPu.isprnqrcode = isprnqrcode;
                }
            } else {
                pu_noMoneyUtil.setHead(tops);
                pu_noMoneyUtil.setTitle(titles);
                pu_noMoneyUtil.setEnd(bottom);
                usedPu = pu_noMoneyUtil;
                usedPu.OrderID = orderID;
                usedPu.isprnqrcode = isprnqrcode;
            }

            // The QR code and signature URLs are copied whichever layout was chosen.
            usedPu.orcodeurl = head.orcodeurl;
            usedPu.signeturl = head.signeturl;
            printUtils.add(usedPu);
        }
        Intent intent = new Intent(activity, DmsPrint.class);
        intent.putExtra("isWhite", true);
        // The list goes into the intent as a Serializable, so every layout object in it must be
        // serializable as well.
        intent.putExtra("printUtils", (Serializable) printUtils);//头
        intent.putExtra("printNum", printNum);//打印次数
        intent.putExtra("modelType", StrUtil.nullToStr(TrSetData.modeltype));//机型
        intent.putExtra("IsShowPrice", IsShowPrice);
        // Only the no-discount codes set this flag; for other codes it is absent.
        if (txtTop == 7
                || txtTop == 8
                || txtTop == 9
                || txtTop == 29) {
            intent.putExtra("noDiscount", true);
        }
        // The print page is started with request code 100.
        activity.startActivityForResult(intent, 100);
    }

}
