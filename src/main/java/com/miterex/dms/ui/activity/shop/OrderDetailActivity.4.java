package com.miterex.dms.ui.activity.shop;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.miterex.dms.R;
import com.miterex.dms.model.AttachmentModel;
import com.miterex.dms.model.BaseValue;
import com.miterex.dms.model.FlowApprovalDetailsModel;
import com.miterex.dms.model.ModuleBtnEnum;
import com.miterex.dms.model.OrderPayment;
import com.miterex.dms.model.ProcessUser;
import com.miterex.dms.model.SFA_Order_Header_Detail;
import com.miterex.dms.model.SFA_Order_Line;
import com.miterex.dms.model.baswsmandata.BasOrderTag;
import com.miterex.dms.model.qtck.WHSBillData;
import com.miterex.dms.model.qtck.WHSBillDetailHeader;
import com.miterex.dms.service.shop.ShopOrderSubmitUtil;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.activity.myapproval.MyGridView;
import com.miterex.dms.ui.widget.DividerView;
import com.miterex.dms.util.QrCodeUtil;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Detail screen for an order. For document types 201 and 202 it shows a stock bill instead, and
 * nearly every field is read from wHSBillDetailHeader rather than from headData.
 */
public class OrderDetailActivity extends HzBaseActivity {

    private int mOrderType;
    /**
     * Document type codes checked here: 1, 2, 4, 5, 7, 8, 9, 29, 101, 102, 201, 202, 702 and 729.
     * Only 201 and 202 switch the screen to bill data.
     */
    private int txtTop;//单据类型

    private MyAdapter adapter;

    private TextView tvRight;

    private TextView btn2, btn3, btn4;
    private TextView btn0;//删除
    private TextView btn1;
    private TextView btn1_0;

    private Map<String, String> basConfigMap;
    private boolean flowUseFlag = false;//是否启用审批流程
    private FlowApprovalDetailsModel flowApprovalDetailsModel;

    private int txtTopMoudle;

    private boolean isCanInValid;//作废权限
    private boolean isResult;
    private int appSOShowDelOrInvBtn;// 0：都不显示 1：仅显示删除 2：仅显示撤销 3：都显示
    private boolean isAPPXSDDAllowLJPS;
    private boolean isAPPTHDDAllowLJSH;
    private boolean isApprove;
    private boolean IsVanSaleRepRP;
    private boolean isAPPAllowToPay;
    private boolean isBtnGone;//是否隐藏按钮

    private List<BaseValue> orderTagBvs = new ArrayList<BaseValue>();
    private List<BasOrderTag> orderTags = new ArrayList<BasOrderTag>();

    private WHSBillDetailHeader wHSBillDetailHeader;
    private WHSBillData wHSBillData;

    private List<SFA_Order_Line> lineDatas;

    /**
     * Fills every view from the loaded data. For 201/202, wHSBillDetailHeader must be non-null,
     * because its fields are read without a check. For SaleSourceID "5" or "4", lineDatas must be
     * non-null. For txtTop 4 or 5 at status 1, basConfigMap must be non-null.
     */
    private void initLayout() {
        if (txtTop == 201 || txtTop == 202) {
            // Bills have no order header, so headData becomes a fresh instance. The shared
            // headData reads below then stay valid, and the 201/202 branches overwrite the bill
            // fields.
            headData = new SFA_Order_Header_Detail();
        }

        llContent.setVisibility(View.VISIBLE);

        ivOrderState.setVisibility(View.VISIBLE);//订单状态


        // Each field is written from the order first and from the bill second. For 201/202 the
        // second write wins, so keep that order.
        tvOrderCode.setText(StrUtil.nullToStr(headData.getOrderNo()));//订单编号
        if (txtTop == 201 || txtTop == 202) {
            tvOrderCode.setText(StrUtil.nullToStr(wHSBillDetailHeader.WhsBill));
        }
        tvOrderDate.setText(DateUtil.getDateStr(headData.getOrderDate(), "yyyy-MM-dd HH:mm"));//下单日期
        if (txtTop == 201 || txtTop == 202) {
            tvOrderDate.setText(DateUtil.getDateStr(wHSBillDetailHeader.WhsDate, "yyyy-MM-dd"));
        }
        if (txtTop == 201 || txtTop == 202) {
            findViewById(R.id.llWarehouse_qtck).setVisibility(View.VISIBLE);
            TextView tvTitleWarehouse_qtck = (TextView) findViewById(R.id.tvTitleWarehouse_qtck);
            if (txtTop == 201) {
                tvTitleWarehouse_qtck.setText("出库仓库:");
            } else if (txtTop == 202) {
                tvTitleWarehouse_qtck.setText("入库仓库:");
            }
            TextView tvWarehouse_qtck = (TextView) findViewById(R.id.tvWarehouse_qtck);
            tvWarehouse_qtck.setText(StrUtil.nullToStr(wHSBillDetailHeader.WarehouseName));
        }

        if (txtTop == 201 || txtTop == 202) {
            findViewById(R.id.llBustypeName).setVisibility(View.VISIBLE);
            TextView tvBustypeName = (TextView) findViewById(R.id.tvBustypeName);
            tvBustypeName.setText(StrUtil.nullToStr(wHSBillDetailHeader.BustypeName));
        }


        if (txtTop == 201 || txtTop == 202) {
            findViewById(R.id.llDriverIDsName).setVisibility(View.VISIBLE);
            TextView tvDriverIDsName = (TextView) findViewById(R.id.tvDriverIDsName);
            tvDriverIDsName.setText(StrUtil.nullToStr(wHSBillDetailHeader.DriverIDsName));
        }
        if (txtTop == 201 || txtTop == 202) {
            findViewById(R.id.llVehIDsName).setVisibility(View.VISIBLE);
            TextView tvVehIDsName = (TextView) findViewById(R.id.tvVehIDsName);
            tvVehIDsName.setText(StrUtil.nullToStr(wHSBillDetailHeader.VehName));
        }
        if (txtTop == 201 || txtTop == 202) {
            findViewById(R.id.llRemoverIDsName).setVisibility(View.VISIBLE);
            TextView tvRemoverIDsName = (TextView) findViewById(R.id.tvRemoverIDsName);
            tvRemoverIDsName.setText(StrUtil.nullToStr(wHSBillDetailHeader.RemoverIDsName));
        }

        // The department row is shown whenever deptname is non-empty. For the listed codes it is
        // shown even when the name is empty.
        if (!TextUtils.isEmpty(headData.deptname) || txtTop == 1 || txtTop == 2 || txtTop == 4 || txtTop == 5 || txtTop == 101 || txtTop == 102
                || txtTop == 201 || txtTop == 202 || txtTop == 7 || txtTop == 8 || txtTop == 9 || txtTop == 29) {
            findViewById(R.id.llDeptname).setVisibility(View.VISIBLE);
            TextView tvDeptname = (TextView) findViewById(R.id.tvDeptname);
            if (txtTop == 201 || txtTop == 202) {
                tvDeptname.setText(StrUtil.nullToStr(wHSBillDetailHeader.deptname));
            } else {
                tvDeptname.setText(StrUtil.nullToStr(headData.deptname));
            }
        }

        // Sales type is shown only for types 1, 2, 4 and 5, and not for wholesaler orders
        // (iswholesaler 2), which show the wholesaler row further down.
        if ((txtTop == 1 || txtTop == 4 || txtTop == 2 || txtTop == 5) && headData.getIswholesaler() != 2) {
            findViewById(R.id.llSalesType).setVisibility(View.VISIBLE);
            TextView tvSalesType = (TextView) findViewById(R.id.tvSalesType);
            tvSalesType.setText(StrUtil.nullToStr(headData.SalesTypeName));
        }

        if (txtTop == 201 || txtTop == 202) {
            findViewById(R.id.llAgentuserName).setVisibility(View.VISIBLE);
            TextView tvAgentuserName = (TextView) findViewById(R.id.tvAgentuserName);
            if (txtTop == 201 || txtTop == 202) {
                tvAgentuserName.setText(StrUtil.nullToStr(wHSBillDetailHeader.AgentuserName));
            }
        }
        tvOrderType.setText(StrUtil.nullToStr(headData.SaleSourceName));//订单类型
        if (txtTop == 201 || txtTop == 202) {
            tvOrderType.setVisibility(View.GONE);
        }
        if (headData.getIspriority() == 1) {//是否优先配送
            tvJi.setVisibility(View.VISIBLE);
        } else {
            tvJi.setVisibility(View.GONE);
        }
        // Types 8, 9, 201 and 202 hide both the delivery and promotion rows. Any delivery mode
        // other than 1 to 3 hides only the delivery row.
        if (txtTop == 8 || txtTop == 9 || txtTop == 201 || txtTop == 202) {
            llPsWay.setVisibility(View.GONE);
            llCxInfo.setVisibility(View.GONE);
        } else {
            if (headData.getDeliveryMode() == 1) {//配送方式1:门店自提2:车辆配送3:工厂直配
                tvPsWay.setText(R.string.ps_way_store);//门店自提
            } else if (headData.getDeliveryMode() == 2) {
                tvPsWay.setText(R.string.ps_way_vehicle);//车辆配送
            } else if (headData.getDeliveryMode() == 3) {
                tvPsWay.setText(R.string.ps_way_factory);//工厂直配
            } else {
                llPsWay.setVisibility(View.GONE);
            }
        }
        if (headData.isimmediatepay == 1) {
            tvXf.setVisibility(View.VISIBLE);
        } else {
            tvXf.setVisibility(View.GONE);
        }
        // The bill status picks an icon here. The order status chain below runs afterwards and
        // replaces the icon for any status it matches.
        if (txtTop == 201 || txtTop == 202) {
            if (wHSBillDetailHeader.status == 1) {
                ivOrderState.setImageResource(R.drawable.icon_state_save);
            } else if (wHSBillDetailHeader.status == 2) {//审核
                ivOrderState.setImageResource(R.drawable.icon_state_audit);
            } else if (wHSBillDetailHeader.status == 9) {
                ivOrderState.setImageResource(R.drawable.icon_state_invalid);
            }
        }

        if (headData.getStatus() == 1) {
            ivOrderState.setImageResource(R.drawable.icon_state_save);
        } else if (headData.getStatus() == 2) {
            ivOrderState.setImageResource(R.drawable.icon_state_audit);
        } else if (headData.getStatus() == 3) {
            // Status 3 and 4 map the same way. Order type 0 shows the delivery icon and 1 the wqsh
            // icon. Type 2 depends on txtTop 7, 29 or 729. Any other order type keeps the earlier
            // icon.
            if (mOrderType == 0) {
                ivOrderState.setImageResource(R.drawable.icon_state_delivery);
            } else if (mOrderType == 1) {
                ivOrderState.setImageResource(R.drawable.icon_state_wqsh);
            } else if (mOrderType == 2) {
                if (txtTop == 7 || txtTop == 29 || txtTop == 729) {
                    ivOrderState.setImageResource(R.drawable.icon_state_wqsh);
                } else {
                    ivOrderState.setImageResource(R.drawable.icon_state_ysh);
                }
            }
        } else if (headData.getStatus() == 4) {
            if (mOrderType == 0) {
                ivOrderState.setImageResource(R.drawable.icon_state_delivery);
            } else if (mOrderType == 1) {
                ivOrderState.setImageResource(R.drawable.icon_state_wqsh);
            } else if (mOrderType == 2) {
                if (txtTop == 7 || txtTop == 29 || txtTop == 729) {
                    ivOrderState.setImageResource(R.drawable.icon_state_wqsh);
                } else {
                    ivOrderState.setImageResource(R.drawable.icon_state_ysh);
                }
            }
        } else if (headData.getStatus() == 9) {
            ivOrderState.setImageResource(R.drawable.icon_state_invalid);
        }

        if (txtTop == 7 || txtTop == 8 || txtTop == 9 || txtTop == 29) {
            llCk.setVisibility(View.GONE);
        } else {
            llCk.setVisibility(View.GONE);
        }

        // An order status of 9 takes precedence and shows the error text. Otherwise a bill status
        // of 9 shows the bill's invalidReason. The null check is there because non-bill orders
        // carry no bill header.
        if (headData.getStatus() == 9) {
            llZf.setVisibility(View.VISIBLE);
            tvZf.setText(StrUtil.nullToStr(headData.getErrorText()));
        } else {
            if (wHSBillDetailHeader != null && wHSBillDetailHeader.status == 9) {
                llZf.setVisibility(View.VISIBLE);
                tvZf.setText(StrUtil.nullToStr(wHSBillDetailHeader.invalidReason));
            } else {
                llZf.setVisibility(View.GONE);
            }
        }
        tvCustName.setText(StrUtil.nullToStr(headData.getName()));//客户名称
        if (txtTop == 201 || txtTop == 202) {
            // For bills, a non-empty objectsname from wHSBillData is preferred over the header's
            // objectsname.
            if (wHSBillData != null && !TextUtils.isEmpty(wHSBillData.objectsname)) {
                tvCustName.setText(StrUtil.nullToStr(wHSBillData.objectsname));
            } else {
                tvCustName.setText(StrUtil.nullToStr(wHSBillDetailHeader.objectsname));
            }
        }
        // Compared as a string constant, so a null SaleSourceID hides the B2B row.
        if ("19".equals(headData.SaleSourceID)) {
            llB2BInfo.setVisibility(View.VISIBLE);
        } else {
            llB2BInfo.setVisibility(View.GONE);
        }
        if (headData.getIswholesaler() == 2) {
            llWs.setVisibility(View.VISIBLE);
            tvWs.setText(StrUtil.nullToStr(headData.WsName));
        } else {
            llWs.setVisibility(View.GONE);
        }
        tvContact.setText(StrUtil.nullToStr(headData.getContactName()));//联系人
        tvMobile.setText(StrUtil.nullToStr(headData.contactmobile));
        tvAddress.setText(StrUtil.nullToStr(headData.getAddress()));//地址

        // This check must run after the four setText calls above, because it reads the texts back.
        if (txtTop == 201 || txtTop == 202) {
            //客户信息全部为空时隐藏客户信息栏
            if (TextUtils.isEmpty(tvCustName.getText().toString())
                    && TextUtils.isEmpty(tvContact.getText().toString())
                    && TextUtils.isEmpty(tvAddress.getText().toString())
                    && TextUtils.isEmpty(tvMobile.getText().toString())) {
                findViewById(R.id.llCustInfo).setVisibility(View.GONE);
            }
        }

        tvSaleMan.setText(StrUtil.nullToStr(headData.getSalesMan()));
        if (txtTop == 201 || txtTop == 202) {
            findViewById(R.id.llSaleMan).setVisibility(View.GONE);
        }

        tvDriverByTh.setText(StrUtil.nullToStr(headData.DriverIDsName));
        // The driver row is only ever made visible here, and only for the listed types when a
        // driver name exists.
        if ((txtTop == 1 || txtTop == 2 || txtTop == 7 || txtTop == 29 || txtTop == 702 || txtTop == 729) && !TextUtils.isEmpty(headData.DriverIDsName)) {
            findViewById(R.id.llDriverByTh).setVisibility(View.VISIBLE);
        }

        //流程指示
        setProcessState(headData.getStatus());
        // For bills the second setProcessState call overrides the one made from the order status.
        // The verify and delivery steps are then hidden.
        if ((txtTop == 201 || txtTop == 202)) {
            setProcessState(wHSBillDetailHeader.status);

            processLine2.setVisibility(View.GONE);
            findViewById(R.id.llProVerify).setVisibility(View.GONE);
            findViewById(R.id.llProDelivery).setVisibility(View.GONE);
        }


        tvOrderUser.setText(StrUtil.nullToStr(headData.createuserName));//下单人
        if (txtTop == 201 || txtTop == 202) {
            tvOrderUser.setText(StrUtil.nullToStr(wHSBillDetailHeader.createduser));
        }
        autoTelUI(tvOrderUser, findViewById(R.id.ivCreateuserTel), headData.createuserTel);//联系电话
        tvUserTel.setText(StrUtil.nullToStr(""));//联系电话

        tvOrderTime.setText(StrUtil.nullToStr(headData.getOrderDate()));//下单日期
        if (txtTop == 201 || txtTop == 202) {
            tvOrderTime.setText(StrUtil.nullToStr(wHSBillDetailHeader.createtime));
        }


        tvAuditUser.setText(StrUtil.nullToStr(headData.ConfirmUserName));//审核人员
        autoTelUI(tvAuditUser, findViewById(R.id.ivConfirmUserTel), headData.ConfirmUserTel);

        if (txtTop == 201 || txtTop == 202) {
            tvAuditUser.setText(StrUtil.nullToStr(wHSBillDetailHeader.ConfirmUser));

        }
        tvAuditTime.setText(StrUtil.nullToStr(headData.ConfirmDate));//审核时间
        if (txtTop == 201 || txtTop == 202) {
            tvAuditTime.setText(StrUtil.nullToStr(wHSBillDetailHeader.ConfirmDate));
        }

        tvDriver.setText(StrUtil.nullToStr(headData.getDriverNameTel()));       //司机
        autoTelUI(tvDriver, findViewById(R.id.ivDriverTel), headData.DriverTel);


        tvDriverTel.setText(StrUtil.nullToStr(""));//司机电话

        tvDeliveryDate.setText(StrUtil.nullToStr(headData.getDeliveryDate()));//交货时间

        tvVerifyUser.setText(StrUtil.nullToStr(headData.fwriteoffUser));//核销人、核销时间、核销状态
        tvVerifyTime.setText(StrUtil.nullToStr(headData.fwriteoffDate));
        tvVerifyState.setText(StrUtil.nullToStr(headData.fwriteoffStatuse));


        tvRemark.setText(StrUtil.nullToStr(headData.getRemark()));//订单备注

        if ((txtTop == 201 || txtTop == 202)) {
            findViewById(R.id.llRemark).setVisibility(View.GONE);
        }


        //订单标签
        if (headData != null) {
            // Tag values are rebuilt from orderTags, matched against this order's tag list, before
            // the tag views are built.
            orderTagBvs = BasOrderTag.getBaseValue(orderTags, headData.orderTagList);
        }
        initOrderTagUI();


        tvMaterType.setText(StrUtil.nullToStr(headData.maternums)); //物料种数
        if (txtTop == 201 || txtTop == 202) {
            tvMaterType.setText(StrUtil.nullToStr(wHSBillDetailHeader.SumMaterID));
        }


        tvMaterTotal.setText(StrUtil.nullToStr(headData.getQTY()));//物料总数
        if (txtTop == 201 || txtTop == 202) {
            tvMaterTotal.setText(StrUtil.nullToStr(wHSBillDetailHeader.SumWhsNum));
        }


        // Amounts use "#,##0.00". For example, 1234.5 shows as "¥1,234.50".
        tvMaterAmount.setText("¥" + StrUtil.formatDoubleStr(headData.getTotalAmount(), "#,##0.00"));//物料总金额
        if (txtTop == 201 || txtTop == 202) {
            tvMaterAmount.setText("¥" + StrUtil.formatDoubleStr(wHSBillDetailHeader.totalWhsAmount, "#,##0.00"));
        }

        //物料明细
        adapter = new MyAdapter();
        listView.setAdapter(adapter);

        tvXj.setText("¥" + StrUtil.formatDoubleStr(headData.facttotalAmount, "#,##0.00"));    //小计金额

        //统计返配、返机柜、退货品的金额与优惠
        if (("5".equals(headData.SaleSourceID) || "4".equals(headData.SaleSourceID))) {
            // Return and refund totals are summed only for sale sources "5" and "4". Each kind's
            // rows become visible as soon as one matching line is found.
            double fpxVal = 0.00;   //返配商品
            double fjgVal = 0.00;   //返机柜商品
            double fpxDis = 0.00;   //返配商品折扣
            double fjgDis = 0.00;   //返机柜商品折扣
            double thVal = 0.00;   //退货价格
            double thDis = 0.00;   //退货折扣
            // lineDatas must be non-null here. An empty list leaves all totals at 0.00 and all
            // rows hidden.
            for (int i = 0; i < lineDatas.size(); i++) {    //循环统计商品返配、返机柜商品金额
                SFA_Order_Line line = lineDatas.get(i);
                //退货品金额、折扣
                if (ShopOrderSubmitUtil.isOrderTypeReturnGoods(headData, line)) {
                    //关联行的主行类型为17或19时不统计金额
                    int parentLineType = getMasterLineType(lineDatas, line);
                    // A return line is counted unless it is linked by SourceOLID to a master line
                    // of type 17 or 19. A line with an empty SourceOLID always counts. The return
                    // rows are shown even when nothing was counted.
                    if (TextUtils.isEmpty(line.SourceOLID) || (parentLineType != 17 && parentLineType != 19)) {
                        thVal += line.totalamountDis;
                        thDis += line.getDiscount();
                    }
                    llReturnGoodPrice.setVisibility(View.VISIBLE);
                    llYhByReturnGood.setVisibility(View.VISIBLE);
                } else if (line.LineType == 58) {
                    fpxVal += line.totalamountDis;
                    fpxDis += line.getDiscount();
                    llFpx.setVisibility(View.VISIBLE);
                    llYhByFpx.setVisibility(View.VISIBLE);
                } else if (line.LineType == 158) {
                    fjgVal += line.totalamountDis;
                    fjgDis += line.getDiscount();
                    llFjg.setVisibility(View.VISIBLE);
                    llYhByFjg.setVisibility(View.VISIBLE);
                }
            }
            // The sign symbol appears only for a positive total. A total of zero or a negative
            // total hides it.
            if (fpxVal > 0.00) {
                tvFpxSymbol.setVisibility(View.VISIBLE);
            } else {
                tvFpxSymbol.setVisibility(View.GONE);
            }
            if (fjgVal > 0.00) {
                tvFjgSymbol.setVisibility(View.VISIBLE);
            } else {
                tvFjgSymbol.setVisibility(View.GONE);
            }
            tvFpxPrice.setText("¥" + StrUtil.formatDoubleStr(fpxVal, "#,##0.00"));    //返配商品金额
            tvFjgPrice.setText("¥" + StrUtil.formatDoubleStr(fjgVal, "#,##0.00"));    //返机柜金额
            //退货品金额、退货折扣
            if (thVal > 0.00) {
                tvReturnGoodPriceSymbol.setVisibility(View.VISIBLE);
            } else {
                tvReturnGoodPriceSymbol.setVisibility(View.GONE);
            }
            tvReturnGoodPrice.setText("¥" + StrUtil.formatDoubleStr(thVal, "#,##0.00"));    //退货品金额
            tvSalePriceByFpx.setText("¥" + StrUtil.formatDoubleStr(fpxDis, "#,##0.00"));            //返配商品优惠
            tvSalePriceByFjg.setText("¥" + StrUtil.formatDoubleStr(fjgDis, "#,##0.00"));            //返机柜优惠
            tvSalePriceByReturnGood.setText("¥" + StrUtil.formatDoubleStr(thDis, "#,##0.00"));    //退货品优惠金额
        }

        // The discount is displayed as its absolute value. The prefix view appears only when the
        // discount is positive. For example, -12.5 shows "¥12.50" without the prefix, and 12.5
        // shows it with the prefix.
        double disCountt = Math.abs(headData.getTotalDiscount());
        tvYh.setText("¥" + StrUtil.formatDoubleStr(disCountt, "#,##0.00"));
        if (headData.getTotalDiscount() != 0) {
            if (headData.getTotalDiscount() > 0) {
                tvYhFu.setVisibility(View.VISIBLE);
            } else {
                tvYhFu.setVisibility(View.GONE);
            }

        } else {
            tvYhFu.setVisibility(View.GONE);
        }
        tvZk.setText("¥" + StrUtil.formatDoubleStr(headData.discountcost, "#,##0.00"));
        // Unlike the discount above, this prefix shows for any non-zero discountcost, negative
        // included.
        if (headData.discountcost != 0) {
            tvZkFu.setVisibility(View.VISIBLE);
        } else {
            tvZkFu.setVisibility(View.GONE);
        }
        tvHj.setText("¥" + StrUtil.formatDoubleStr(headData.getTotalAmount(), "#,##0.00"));            //合计
        if (txtTop == 201 || txtTop == 202) {
            tvHj.setText("¥" + StrUtil.formatDoubleStr(wHSBillDetailHeader.totalWhsAmount, "#,##0.00"));
        }


        // isBtnGone hides the whole bottom bar and the right action, whatever the status.
        if (isBtnGone) {
            llBottom.setVisibility(View.GONE);
            tvRight.setVisibility(View.GONE);
        } else if (txtTop == 201 || txtTop == 202) {
            // For bills, btn1 to btn4 are hidden first and then re-shown by status. Status 1 shows
            // btn2, and status 2 shows btn1 as the void action. btn0 and btn1_0 are not touched
            // here.
            llBottom.setVisibility(View.VISIBLE);
            btn1.setVisibility(View.GONE);
            btn2.setVisibility(View.GONE);
            btn3.setVisibility(View.GONE);
            btn4.setVisibility(View.GONE);

            if (wHSBillDetailHeader.status == 1) {
                btn2.setVisibility(View.VISIBLE);
            } else if (wHSBillDetailHeader.status == 2) {//审核
                btn1.setVisibility(View.VISIBLE);
                btn1.setText("作废");
                moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_dixiao, btn1, null);
            }
            // Only btn1 to btn4 are checked when deciding whether to hide the bar.
            if (btn1.getVisibility() != View.VISIBLE && btn2.getVisibility() != View.VISIBLE && btn3.getVisibility() != View.VISIBLE && btn4.getVisibility() != View.VISIBLE) {
                //四个按钮都没显示时 才给这个布局设置不显示
                llBottom.setVisibility(View.GONE);
            }
        } else {
            llBottom.setVisibility(View.VISIBLE);
            if (headData.getStatus() == 1) {
                // A saved order (status 1) can be changed only from module 703 or by the user who
                // owns the order. Everyone else gets neither edit nor revoke.
                if (txtTopMoudle == 703 || TrSetData.USER_ID.equals(headData.getUserID())) {

                    // Apply orders and type 4 never get the edit action, even for the owner.
                    if (headData.IsApplyOrder == 1) {
                        tvRight.setVisibility(View.GONE);
                    } else if (txtTop == 4) {
                        tvRight.setVisibility(View.GONE);
                    } else {
                        tvRight.setVisibility(View.VISIBLE);
                        tvRight.setText("修改");
                        moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_xiugai, tvRight, null);
                    }
                    btn1.setText("撤销");
                    // Module 703 hides delete and revoke. Type 5 also hides edit. Types 1, 2, 7
                    // and 29 follow appSOShowDelOrInvBtn. Any other value of that setting leaves
                    // btn0 and btn1 as they were.
                    if (txtTopMoudle == 703) {
                        btn0.setVisibility(View.GONE);
                        btn1.setVisibility(View.GONE);
                    } else if (txtTop == 5) {
                        tvRight.setVisibility(View.GONE);
                        btn0.setVisibility(View.GONE);
                        btn1.setVisibility(View.GONE);
                    } else if (txtTop == 1 || txtTop == 2 || txtTop == 7 || txtTop == 29) {

                        if (appSOShowDelOrInvBtn == 0) {
                            btn0.setVisibility(View.GONE);
                            btn1.setVisibility(View.GONE);
                        } else if (appSOShowDelOrInvBtn == 1) {
                            btn0.setVisibility(View.VISIBLE);
                            btn1.setVisibility(View.GONE);
                        } else if (appSOShowDelOrInvBtn == 2) {
                            btn0.setVisibility(View.GONE);
                            btn1.setVisibility(View.VISIBLE);
                        } else if (appSOShowDelOrInvBtn == 3) {
                            btn0.setVisibility(View.VISIBLE);
                            btn1.setVisibility(View.VISIBLE);
                        }


                    } else {
                        btn1.setVisibility(View.VISIBLE);
                    }
                    // This runs after btn1's text and visibility are settled for status 1.
                    moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_chexiao, btn1, null);

                    //走审批流程的单据不显示撤销
                    if (flowUseFlag) {
                        if (flowApprovalDetailsModel != null && flowApprovalDetailsModel.isFlowUseByApprove()) {
                            btn1.setVisibility(View.GONE);
                        }
                    }
                } else {
                    tvRight.setVisibility(View.GONE);
                    btn1.setVisibility(View.GONE);
                }

                // Module 703 always shows submit. User types "0001", "0006" and "0007" never see
                // it outside 703.
                if (txtTopMoudle == 703) {
                    btn2.setVisibility(View.VISIBLE);
                } else if ("0001".equals(TrSetData.UserType) || "0006".equals(TrSetData.UserType) || "0007".equals(TrSetData.UserType)) {
                    btn2.setVisibility(View.GONE);
                } else {
                    btn2.setVisibility(View.VISIBLE);
                }
                // The extra btn4 appears for types 4 and 5 only when isVanAndDelivery is "1". A
                // missing key returns null and keeps it hidden.
                if (txtTop == 4) {
                    if ("1".equals(basConfigMap.get("isVanAndDelivery"))) {
                        btn4.setVisibility(View.VISIBLE);
                    }
                } else if (txtTop == 5) {
                    if ("1".equals(basConfigMap.get("isVanAndDelivery"))) {
                        btn4.setVisibility(View.VISIBLE);
                    }
                }
            } else if (headData.getStatus() == 2 || headData.getStatus() == 3 || headData.getStatus() == 4) {
                // Ship-now requires type 1, status 2, the matching setting, and a non-wholesaler
                // order. Receive-now has the same rules for types 2 and 702.
                if ((txtTop == 1) && isAPPXSDDAllowLJPS && headData.getStatus() == 2 && headData.getIswholesaler() != 2) {
                    tvRight.setVisibility(View.VISIBLE);
                    tvRight.setText("立即发货");
                    moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_lijifahuo, tvRight, null);
                } else if ((txtTop == 2 || txtTop == 702) && isAPPTHDDAllowLJSH && headData.getStatus() == 2 && headData.getIswholesaler() != 2) {
                    tvRight.setVisibility(View.VISIBLE);
                    tvRight.setText("立即收货");
                    moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_lijishouhuo, tvRight, null);
                } else {
                    tvRight.setVisibility(View.GONE);
                }



                btn2.setVisibility(View.GONE);
                // With isResult, types 4, 5, 8 and 9 use btn1 for settle-now and move the void
                // action to btn1_0. All other cases put the void action on btn1.
                if (isResult) {

                    if (txtTop == 4 || txtTop == 5 || txtTop == 8 || txtTop == 9) {
                        if ((txtTop == 4) && IsVanSaleRepRP) {
                            if (headData.getStatus() != 9) {
                                btn1.setVisibility(View.VISIBLE);//设置立即结算
                                btn1.setText("立即结算");
                                moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_lijifukuan, btn1, null);
                            }

                        } else if ((txtTop == 5 || txtTop == 8 || txtTop == 9) && isAPPAllowToPay) {
                            if (headData.getStatus() != 9) {
                                btn1.setVisibility(View.VISIBLE);//设置立即结算
                                btn1.setText("立即结算");
                                moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_lijifukuan, btn1, null);

                            }
                        } else {

                            btn1.setVisibility(View.GONE);
                        }


                        //isCanInValid判断是否有作废权限
                        if (isCanInValid) {
                            // User types "0001", "0006" and "0007" may void only types 4 or 5 at
                            // status 4, or their own orders. Other user types may void whenever
                            // isCanInValid is set.
                            if ("0001".equals(TrSetData.UserType) || "0006".equals(TrSetData.UserType) || "0007".equals(TrSetData.UserType)) {

                                if (((txtTop == 4 || txtTop == 5) && headData.getStatus() == 4)) {
                                    btn1_0.setVisibility(View.VISIBLE);
                                    btn1_0.setText("作废");
                                    moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_dixiao, btn1_0, null);
                                } else if (TrSetData.USER_ID.equals(headData.getUserID())) {
                                    btn1_0.setVisibility(View.VISIBLE);
                                    btn1_0.setText("作废");
                                    moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_dixiao, btn1_0, null);
                                } else {
                                    btn1_0.setVisibility(View.GONE);
                                }

                            } else {
                                btn1_0.setVisibility(View.VISIBLE);
                                btn1_0.setText("作废");
                                moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_dixiao, btn1_0, null);
                            }
                        } else {
                            btn1_0.setVisibility(View.GONE);
                        }
                    } else {

                        if (isCanInValid) {
                            if ("0001".equals(TrSetData.UserType) || "0006".equals(TrSetData.UserType) || "0007".equals(TrSetData.UserType)) {

                                if (((txtTop == 4 || txtTop == 5) && headData.getStatus() == 4)) {
                                    btn1.setVisibility(View.VISIBLE);
                                    btn1.setText("作废");
                                    moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_dixiao, btn1, null);
                                } else if (TrSetData.USER_ID.equals(headData.getUserID())) {
                                    btn1.setVisibility(View.VISIBLE);
                                    btn1.setText("作废");
                                    moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_dixiao, btn1, null);
                                } else {
                                    btn1.setVisibility(View.GONE);
                                }

                            } else {
                                btn1.setVisibility(View.VISIBLE);
                                btn1.setText("作废");
                                moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_dixiao, btn1, null);
                            }
                        } else {
                            btn1.setVisibility(View.GONE);
                        }

                    }

                } else {
                    if (isCanInValid) {
                        if ("0001".equals(TrSetData.UserType) || "0006".equals(TrSetData.UserType) || "0007".equals(TrSetData.UserType)) {

                            if (((txtTop == 4 || txtTop == 5) && headData.getStatus() == 4)) {
                                btn1.setVisibility(View.VISIBLE);
                                btn1.setText("作废");
                                moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_dixiao, btn1, null);
                            } else if (TrSetData.USER_ID.equals(headData.getUserID())) {
                                btn1.setVisibility(View.VISIBLE);
                                btn1.setText("作废");
                                moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_dixiao, btn1, null);
                            } else {
                                btn1.setVisibility(View.GONE);
                            }

                        } else {
                            btn1.setVisibility(View.VISIBLE);
                            btn1.setText("作废");
                            moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_dixiao, btn1, null);
                        }
                    } else {
                        btn1.setVisibility(View.GONE);
                    }


                }

            } else if (headData.getStatus() == 9) {//9:已作废
                // A voided order loses btn1 and btn2. tvRight keeps whatever state it had before.
                btn1.setVisibility(View.GONE);
                btn2.setVisibility(View.GONE);

            }
        }
        // The apply-order panel is filled only when IsApplyOrder is 1. The attachment and user
        // grids stay unset when their lists are null or empty.
        if (headData.IsApplyOrder == 1) {
            llSxInfo.setVisibility(View.VISIBLE);

            tvSqReason.setText(StrUtil.nullToStr(headData.ApplyReason));
            //附件集合不为空，则初始化
            if (attachList != null && attachList.size() > 0) {
                SqPicAdapter sqPicAdapter = new SqPicAdapter(attachList);
                gvSqPic.setAdapter(sqPicAdapter);
            }

            if (proUserList != null && proUserList.size() > 0) {
                List<ProcessUser> sqList = new ArrayList<ProcessUser>();
                List<ProcessUser> csList = new ArrayList<ProcessUser>();
                List<ProcessUser> spList = new ArrayList<ProcessUser>();

                for (int i = 0; i < proUserList.size(); i++) {
                    ProcessUser proUser = proUserList.get(i);
                    if ("1".equals(proUser.usertype)) {//1:申请人，2:抄送人，3:审批人
                        sqList.add(proUser);
                    } else if ("2".equals(proUser.usertype)) {
                        csList.add(proUser);
                    } else if ("3".equals(proUser.usertype)) {
                        spList.add(proUser);
                    }
                }
                //申请人只取第一条数据显示在申请人栏
                if (sqList.size() > 0) {
                    tvSqUser.setText(StrUtil.nullToStr(sqList.get(0).username));
                    tvSqTime.setText(StrUtil.nullToStr(sqList.get(0).opdate));
                }


                if (csList.size() > 0) {
                    CsUserAdapter csUserAdapter = new CsUserAdapter(csList);

                    llCsUser.setVisibility(View.VISIBLE);
                    gvCsUser.setAdapter(csUserAdapter);
                } else {
                    //没有抄送人则隐藏抄送人栏
                    llCsUser.setVisibility(View.GONE);
                }

                if (spList.size() > 0) {
                    SpUserAdapter spUserAdapter = new SpUserAdapter(spList);
                    lvSpUser.setAdapter(spUserAdapter);
                }

                //判断待审批的审批人中是否有自己 有才显示审批按钮
                boolean isSelfApprover = false;
                if (spList.size() > 0) {
                    for (int i = 0; i < spList.size(); i++) {
                        // An approver qualifies only while their own step is pending (status 0)
                        // and the order is still saved (status 1). Each userid must be non-null,
                        // because equals is called on it.
                        if (spList.get(i).userid.equals(TrSetData.USER_ID) && spList.get(i).status == 0 && headData.getStatus() == 1) {
                            isSelfApprover = true;
                            break;
                        }
                    }
                }
                // Both the approve permission and a pending own step are needed to show the
                // approve bar.
                if (isApprove && isSelfApprover) {
                    llApprove.setVisibility(View.VISIBLE);

                } else {
                    llApprove.setVisibility(View.GONE);
                }
            }


        } else {
            llSxInfo.setVisibility(View.GONE);
        }

        // Only the first payment's QR code is used. An empty code keeps the QR row hidden.
        if (orderPayments != null && orderPayments.size() > 0) {

            String url = orderPayments.get(0).paymentQRcode;
            if (!TextUtils.isEmpty(url)) {
                findViewById(R.id.llPaymentQRcode).setVisibility(View.VISIBLE);
                ImageView ivPaymentQRcode = (ImageView) findViewById(R.id.ivPaymentQRcode);
                ivPaymentQRcode.setVisibility(View.VISIBLE);
                QrCodeUtil.createQr(this, url, ivPaymentQRcode, null);

            }

        }

        //结算客户与下单客户不同时才显示结算客户名称
        TextView tvCustName = (TextView) findViewById(R.id.tvSettlecustomername);
        // This local variable shadows the customer-name field and points at the settle-customer
        // view. getCustomerID must be non-null whenever settlecustomerid is set.
        if (!TextUtils.isEmpty(headData.settlecustomerid) && !headData.getCustomerID().equals(headData.settlecustomerid)) {
            findViewById(R.id.llSettlecustomername).setVisibility(View.VISIBLE);
            tvCustName.setText(headData.settlecustomername);
        }
        // The parent order number is shown only for types 7, 29, 2, 729 and 702, and only when it
        // is non-empty.
        if ((txtTop == 7 || txtTop == 29 || txtTop == 2 || txtTop == 729 || txtTop == 702)&& (!TextUtils.isEmpty(headData.porderno))) {
            findViewById(R.id.llPorderno).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tvPorderno)).setText(headData.porderno);
        }

        TextView tvPaymentStatus = (TextView) findViewById(R.id.tvPaymentStatus);
        if (!TextUtils.isEmpty(headData.PaymentStatus) ) {
            tvPaymentStatus.setVisibility(View.VISIBLE);
            tvPaymentStatus.setText(headData.PaymentStatus);

        }

        // These run after all the visibility decisions above, so each check sees the final state
        // of its button.
        moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_delete, btn0, null);   //删除
        moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_submit, btn2, null);   //提交
        moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_tijiao, btn4, null);
        moduleBtnService.checkBtnInfo(ModuleBtnEnum.icon_dayin, btn3, null);   //打印


    }


    private TextView tvOrderCode, tvOrderDate, tvCustName,
            tvContact, tvMobile, tvAddress, tvSaleMan, tvOrderType, tvJi, tvXf, tvZf, tvOrderUser, tvOrderTime,
            tvAuditUser, tvAuditTime, tvDriver, tvDriverTel, tvDeliveryDate,
            tvVerifyUser, tvVerifyTime, tvVerifyState, tvRemark, tvMaterType, tvMaterTotal,
            tvMaterAmount, tvXj, tvYh, tvYhFu, tvZk, tvZkFu,
            tvSqUser, tvSqTime, tvSqReason, tvWs,
            tvDriverByTh, tvHj, tvPsWay, tvUserTel;
    private ImageView ivOrderState;
    private LinearLayout llContent, llWs, llB2BInfo;
    private LinearLayout llBottom;
    private DividerView processLine2;
    private MyGridView gvSqPic, gvCsUser;
    private ListView lvSpUser;
    private LinearLayout llZf, llCk, llSxInfo, llCsUser, llApprove, llPsWay;

    private TextView tvFpxPrice, tvFjgPrice, tvReturnGoodPrice, tvSalePriceByFpx, tvSalePriceByFjg, tvSalePriceByReturnGood;
    private TextView tvFpxSymbol, tvFjgSymbol, tvReturnGoodPriceSymbol;
    private LinearLayout llFpx, llFjg, llReturnGoodPrice;
    private LinearLayout llYhByFpx, llYhByFjg, llYhByReturnGood;
    private LinearLayout llCxInfo;



    private SFA_Order_Header_Detail headData;

    private ListView listView;
    private List<AttachmentModel> attachList;
    private List<ProcessUser> proUserList;

    private List<OrderPayment> orderPayments;
}
