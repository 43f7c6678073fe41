package com.miterex.dms.ui.activity.visit;

import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseDiscountPolicy;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.CombineMater;
import com.miterex.dms.model.DgOrderLine;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.model.WsModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.ContactData;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.StrUtil;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class SjddgwcMain extends BaseFragment {


    private CustomerData customerData;
    private List<ContactData> contactList;

    private View root;
    private String id;

    private TextView tvContact;
    private String WsName;

    private boolean IsmgmtBottleboxdeposit;
    private boolean IsShowPrice;

    private HashMap<String, BasMaterielData> mSaleData;

    private void getContactByCustId(String custid) {
        String LoginUrl = DMSGlobalService.getAPIPageDownload(manageActivity);

        // Both tables are requested in one call, but only the contact table is read below.
        TableModel[] tableModels = new TableModel[]{
                new TableModel("Bas_Contact_CustomerID").addParams("CustomerID", custid),
                new TableModel("Down_Bas_Customer_Salesman").addParams("customerid", custid)};


        BaseReqModel baseReq = DMSGlobalService.createLoginBaseReqModel(tableModels);
        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(baseReq);

        Log.i("ok", "body:" + body);

        DMSAsynTask dmsasyntask = DMSAsynTask.create(getActivity());
        dmsasyntask.setShow(false);
        dmsasyntask.addLoginComm().setParameter(LoginUrl)
                .setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult datas) {


                    }

                    @Override
                    public void processing(DataResult datas) {

                        // Three levels of failure are checked in turn: transport, isResult2 and
                        // the server's own result. Each level shows its own message.
                        if (datas.isResult()) {

                            // jsonToObj must run before getDatas(), because the cast below expects
                            // the parsed BaseResModel.
                            DMSGlobalService.jsonToObj(datas, new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType());
                            BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>) datas.getDatas();

                            if (datas.isResult2()) {

                                if (resModel.isResult()) {

                                    BaseModel baseModel = resModel.getData();
                                    contactList = baseModel.getBas_Contact_CustomerID();
                                    // An empty or missing contact list clears the field, so a
                                    // previous customer's contact is not shown.
                                    if (contactList == null || contactList.size() == 0) {
                                        tvContact.setText("");
                                        return;
                                    }
                                    // Only the first contact is displayed. A null name or mobile
                                    // shows as an empty string.
                                    tvContact.setText(StrUtil.nullToStr(contactList.get(0).Name) + " " + StrUtil.nullToStr(contactList.get(0).Mobile));

                                } else {
                                    DialogUtil.showToast(resModel.getErrorMsg());
                                }

                            } else {
                                DialogUtil.showToast(datas.getInfo());
                            }

                        } else {
                            DialogUtil.showToast(datas.getInfo());
                        }


                    }
                }).execute("");


    }

    /**
     * Recomputes materData.discount and Discountpolicy from the local discount view for this
     * customer and material. Both stay at 0 and "" when nothing qualifies.
     */
    private void freshDiscountPolicy(BasMaterielData materData) {

        BigDecimal jeAmount = new BigDecimal("0.00");

        BigDecimal bd_amount = StrUtil.nullToBigDecimal(materData.loc_buy);
        BigDecimal bd_price = StrUtil.nullToBigDecimal(StrUtil.formatDouble(materData.yhPrice, "0.00"));

        if (materData.isSmall == 1) {
            //小单位
            BigDecimal large_amount = new BigDecimal("0.00");//大单位数量
            BigDecimal large_price = new BigDecimal("0.00");
            BigDecimal large_moneysum = new BigDecimal("0.00");
            // Splits the quantity into whole large units and a remainder, with ConFactor assumed
            // non-zero. For example, loc_buy 25 and ConFactor 12 give 2 large units and 1 small
            // unit.
            int large_amount_int = (int) (materData.loc_buy / materData.ConFactor);
            int small_amount_int = (int) (materData.loc_buy % materData.ConFactor);

            // With a price policy, the large price is derived from the per-unit yhPrice. Otherwise
            // the modified or list price is used as it stands.
            if (materData.Pricepolicy != null && materData.Pricepolicy.length() > 0) {
                large_price = StrUtil.nullToBigDecimal(materData.yhPrice * materData.ConFactor);
            } else {
                if (materData.isModify)
                    large_price = StrUtil.nullToBigDecimal(materData.mBasPrice);
                else
                    large_price = StrUtil.nullToBigDecimal(materData.SalePrice);
            }

            large_moneysum = StrUtil.formatBigDecimal(StrUtil.nullToBigDecimal(large_amount_int).multiply(large_price), "0.00");

            BigDecimal small_moneysum = StrUtil.formatBigDecimal(small_amount_int * materData.yhPrice, "0.00");

            // For example, 2 large units at 60.00 plus 1 small unit at 5.00 give jeAmount 125.00.
            jeAmount = large_moneysum.add(small_moneysum);
        } else {
            jeAmount = bd_price.multiply(bd_amount);
        }


        Log.i("ok", "fresh_discountPolicy");

        // Reset first, so a policy from an earlier call does not remain when no entry qualifies
        // now.
        materData.discount = 0;
        materData.Discountpolicy = "";
        String sql = "select * from pr_GetSalesDiscountForCustMater_App where CustomerID=? and MaterID=?";
        // Descending Amount order carries into dispList, which the pairwise walk below relies on.
        sql += " order by Amount desc";

        List<BaseDiscountPolicy> discountList = BaseDiscountPolicy.getListData(TrSetData.getDbUser().getRawSql(sql,
                new String[]{String.valueOf(customerData.CustomerID), String.valueOf(materData.MaterID)}));

        List<BaseDiscountPolicy> dispList = new ArrayList<>();
        if (discountList != null) {
            for (int i = 0; i < discountList.size(); i++) {

                BaseDiscountPolicy disModel = discountList.get(i);

                // orderAmount is always in small units, to match the thresholds below. For
                // example, 3 large units with ConFactor 12 count as 36.
                double orderAmount = 0;
                if (materData.isSmall == 1) {
                    orderAmount = materData.loc_buy;
                } else
                    orderAmount = materData.loc_buy * materData.ConFactor;
                double orderAmtMoney = 0;
                orderAmtMoney = StrUtil.formatDouble(StrUtil.nullToBigDecimal(materData.loc_buy).multiply(StrUtil.nullToBigDecimal(materData.yhPrice)), "0.00");

                if (disModel.discounttype == 1) {
                    // A threshold with UnitType 1 is given in large units of the policy's own
                    // ConFactor. For example, Amount 2 and ConFactor 12 require 24 small units.
                    if (disModel.UnitType == 1) { //箱
                        if (orderAmount >= disModel.Amount * disModel.ConFactor) {
                            dispList.add(disModel);
                        }
                    } else { //单品
                        if (orderAmount >= disModel.Amount) {
                            dispList.add(disModel);
                        }
                    }
                } else if (disModel.discounttype == 2) {
                    if (orderAmtMoney >= disModel.Amount) {
                        dispList.add(disModel);
                    }
                }
            }
        }

        if (dispList.size() > 0) {

            for (int i = 0; i < dispList.size(); i++) {

                BaseDiscountPolicy curDisModel = dispList.get(i);
                BaseDiscountPolicy nextDisModel = null;

                if (i + 1 < dispList.size())
                    nextDisModel = dispList.get(i + 1);

                // The entries are walked pairwise from the highest Amount down, and every later
                // assignment overwrites an earlier one. A step applies only when jeAmount is at
                // least the current entry's Discount, so a discount larger than the line's money
                // is never taken at that step.
                curDisModel.Discount = getDiscount(curDisModel, materData, materData);

                if (nextDisModel != null)
                    nextDisModel.Discount = getDiscount(nextDisModel, materData, materData);

                // The last entry has no neighbour, so it is checked alone against jeAmount.
                if (nextDisModel == null) {

                    if (StrUtil.nullToDouble(jeAmount) >= curDisModel.Discount) {

                        materData.discount = curDisModel.Discount;
                        materData.Discountpolicy = curDisModel.discountid;

                    }
                    continue;
                }

                if (curDisModel.Discount >= nextDisModel.Discount) {
                    if (StrUtil.nullToDouble(jeAmount) >= curDisModel.Discount) {
                        materData.discount = curDisModel.Discount;
                        materData.Discountpolicy = curDisModel.discountid;
                    }

                } else { //下一级优惠更大
                    if (StrUtil.nullToDouble(jeAmount) >= curDisModel.Discount) {
                        materData.discount = nextDisModel.Discount;
                        materData.Discountpolicy = nextDisModel.discountid;
                    }
                }
            }


        }

    }

    /**
     * Loads the WsName for the customer from Bas_Cust2PiName and shows the first entry.
     */
    private void getWsNameByCustId(String custid) {
        String LoginUrl = DMSGlobalService.getAPIPageDownload(manageActivity);
        TableModel[] tableModels = new TableModel[]{
                new TableModel("Bas_Cust2PiName").addParams("customerid", custid)};
        BaseReqModel baseReq = DMSGlobalService.createLoginBaseReqModel(tableModels);
        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(baseReq);
        Log.i("ok", "body:" + body);
        DMSAsynTask dmsasyntask = DMSAsynTask.create(getActivity());
        dmsasyntask.addLoginComm().setParameter(LoginUrl)
                .setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult datas) {
                    }

                    @Override
                    public void processing(DataResult datas) {
                        if (datas.isResult()) {
                            DMSGlobalService.jsonToObj(datas, new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType());
                            BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>) datas.getDatas();
                            if (datas.isResult2()) {
                                if (resModel.isResult()) {
                                    BaseModel baseModel = resModel.getData();
                                    List<WsModel> wsModelList = baseModel.getBas_Cust2PiName();
                                    // An empty list leaves tvSecondWs unchanged rather than
                                    // clearing it.
                                    if (wsModelList != null && wsModelList.size() > 0) {
                                        TextView tvSecondWs = (TextView) root.findViewById(R.id.tvSecondWs);
                                        tvSecondWs.setText(wsModelList.get(0).WsName);
                                    }
                                } else {
                                    DialogUtil.showToast(resModel.getErrorMsg());
                                }

                            } else {
                                DialogUtil.showToast(datas.getInfo());
                            }

                        } else {
                            DialogUtil.showToast(datas.getInfo());
                        }
                    }
                }).execute("");
    }


    private void freshGiftYpx(BasMaterielData mater, RecyclerViewGiftAdapter.GiftViewHolder holder) {

        // Holders are reused, so rows from an earlier binding are removed before any are added.
        holder.llPxAdd.removeAllViews();

        if (!IsmgmtBottleboxdeposit) {
            holder.llPxAdd.setVisibility(View.GONE);
            return;
        }

        List<BasMaterielData> ypList = new ArrayList<>();

        // Only a positive quantity produces ypx rows. Zero or negative quantities leave the area
        // hidden.
        if (mater.loc_buy > 0) {
            List<BasMaterielData> ypMaterList = queryMaterYpx(mater);
            if (ypMaterList != null && ypMaterList.size() > 0) {
                ypList.addAll(ypMaterList);
            }
        }


        if (ypList.size() > 0) {

            holder.llPxAdd.setVisibility(View.VISIBLE);

            for (int i = 0; i < ypList.size(); i++) {
                BasMaterielData ypxMater = ypList.get(i);

                View ypxView = View.inflate(manageActivity, R.layout.order_mater_ypx, null);
                TextView tvName = (TextView) ypxView.findViewById(R.id.tvName);
                tvName.setText(StrUtil.nullToStr(ypxMater.MaterName));

                TextView tvAmount = (TextView) ypxView.findViewById(R.id.tvAmount);
                if (IsShowPrice) {
                    tvAmount.setVisibility(View.VISIBLE);
                    // Shows the line money, yhPrice times loc_buy, with two decimals after the
                    // currency sign.
                    tvAmount.setText("\u00a5" + StrUtil.formatDoubleStr(ypxMater.yhPrice * ypxMater.loc_buy, "0.00"));
                } else
                    tvAmount.setVisibility(View.GONE);
                holder.llPxAdd.addView(ypxView);

            }
        } else
            holder.llPxAdd.setVisibility(View.GONE);
    }


    private void freshSaleYpx(BasMaterielData mater, RecyclerViewContentAdapter.ContentViewHolder holder) {

        // Holders are reused, so rows from an earlier binding are removed before any are added.
        holder.llPxAdd.removeAllViews();

        if (!IsmgmtBottleboxdeposit) {
            holder.llPxAdd.setVisibility(View.GONE);
            return;
        }

        List<BasMaterielData> ypList = new ArrayList<>();

        if (mater.loc_buy > 0) {
            List<BasMaterielData> ypMaterList = queryMaterYpx(mater);
            if (ypMaterList != null && ypMaterList.size() > 0) {
                ypList.addAll(ypMaterList);
            }


            // Also collects ypx lines of sale entries that hang under this material (PMaterID) and
            // are flagged isbottlebox 1.
            if (mSaleData != null) {
                for (BasMaterielData saleModel : mSaleData.values()) {
                    if (saleModel.PMaterID.equals(mater.MaterID) && saleModel.isbottlebox == 1) {
                        List<BasMaterielData> ypMaterListDetail = queryMaterYpx(saleModel);
                        ypList.addAll(ypMaterListDetail);
                    }
                }
            }
        }

        if (ypList.size() > 0) {

            holder.llPxAdd.setVisibility(View.VISIBLE);

            //按MaterID、pLineType、Promotionpolicy去重，同一组只保留最后一条

            HashMap<String, BasMaterielData> ypMap = new HashMap<>();

            for (int i = 0; i < ypList.size(); i++) {
                BasMaterielData ypModel = ypList.get(i);
                ypMap.put(StrUtil.nullToStr(ypModel.MaterID) + StrUtil.nullToStr(ypModel.pLineType) + StrUtil.nullToStr(ypModel.Promotionpolicy), ypModel);
            }


            for (BasMaterielData ypxMater : ypMap.values()) {

                View ypxView = View.inflate(manageActivity, R.layout.order_mater_ypx, null);
                TextView tvName = (TextView) ypxView.findViewById(R.id.tvName);
                tvName.setText(StrUtil.nullToStr(ypxMater.MaterName));


                TextView tvAmount = (TextView) ypxView.findViewById(R.id.tvAmount);

                if (IsShowPrice) {
                    tvAmount.setVisibility(View.VISIBLE);
                    String strAmount = "\u00a5" + StrUtil.formatDoubleStr(ypxMater.yhPrice * ypxMater.loc_buy, "0.00");
                    tvAmount.setText(strAmount);
                } else
                    tvAmount.setVisibility(View.GONE);

                holder.llPxAdd.addView(ypxView);
            }


        } else
            holder.llPxAdd.setVisibility(View.GONE);
    }

    /**
     * Builds ypx lines for one component, SubMaterID, of a combined material. Each line records
     * mModel.MaterID in comPMaterID and takes pLineType from SalesCategoryID.
     */
    private List<BasMaterielData> queryCombineYpx(BasMaterielData mModel, CombineMater cModel) {

        List<BasMaterielData> ypxList = new ArrayList<>();

        DBUtil dbUser = TrSetData.getDbUser();

        String sql = "select * from Bas_Materiel_packaging where MaterID=? and isvalid=1";

        Cursor cur = dbUser.getRawSql(sql, new String[]{String.valueOf(cModel.SubMaterID)});

        if (cur != null) {

            if (cur.getCount() > 0) {

                // Marks the component, not mModel, as having packaging rows.
                cModel.hasYpx = 1;

                cur.moveToFirst();
                do {
                    String packMaterID = cur.getString(cur.getColumnIndex("packMaterID"));
                    String MaterID = cur.getString(cur.getColumnIndex("MaterID"));
                    double baseconfactor = cur.getDouble(cur.getColumnIndex("baseconfactor"));
                    double smallconfactor = cur.getDouble(cur.getColumnIndex("smallconfactor"));

                    int salesunittype = cur.getInt(cur.getColumnIndex("salesunittype"));  //销售单位类型 1 小 2大
                    int pkgunittype = cur.getInt(cur.getColumnIndex("pkgunittype")); //包装单位类型 1 大 2小

                    String materSql = "select * from Bas_Materiel where MaterID=?";

                    Cursor mCur = dbUser.getRawSql(materSql, new String[]{String.valueOf(packMaterID)});

                    if (mCur != null) {

                        if (mCur.getCount() > 0) {
                            mCur.moveToFirst();
                            BasMaterielData basModel = BasMaterielData.getData(mCur);
                            //1、计算瓶箱数量 packNum
                            double packNum = 0;

                            if (salesunittype == 1) {//按小包装

                                if (cModel.unittype == 2) { //大单位
                                    // Same as queryMaterYpx, but the quantity is scaled by
                                    // combqty, the component count per combined item.
                                    packNum = cModel.combqty * mModel.loc_buy * baseconfactor / cModel.ConFactor / smallconfactor;
                                } else {
                                    packNum = cModel.combqty * mModel.loc_buy / smallconfactor * baseconfactor;
                                }
                            } else {
                                //按大单位
                                if (cModel.unittype == 2) {
                                    packNum = cModel.combqty * mModel.loc_buy / smallconfactor * baseconfactor;
                                } else {
                                    packNum = cModel.combqty * mModel.loc_buy * cModel.ConFactor / smallconfactor * baseconfactor;
                                }
                            }

                            Log.i("ok", "packNum:" + packNum);


                            if (packNum > 0) {
                                basModel.PMaterID = MaterID;//主物料

                                basModel.loc_buy = (int) Math.ceil(packNum);//数量向上取整
                                basModel.isSmall = pkgunittype == 1 ? 0 : 1;

                                freshBottPricePolicy(basModel, basModel.loc_buy);

                                basModel.LineType = 18;
                                basModel.pLineType = cModel.SalesCategoryID;
                                basModel.UnitType = pkgunittype + "";


                                basModel.comPMaterID = mModel.MaterID;

                                ypxList.add(basModel);
                            }

                        }


                        mCur.close();
                    }


                } while (cur.moveToNext());

            }

            cur.close();
        }

        return ypxList;
    }

    /**
     * Builds one ypx line per valid packaging row of mModel's material. Promotion fields are
     * copied from mModel so the line stays tied to the same promotion.
     */
    private List<BasMaterielData> queryMaterYpx(BasMaterielData mModel) {

        List<BasMaterielData> ypxList = new ArrayList<>();

        DBUtil dbUser = TrSetData.getDbUser();

        String sql = "select * from Bas_Materiel_packaging where MaterID=? and isvalid=1";

        Cursor cur = dbUser.getRawSql(sql, new String[]{String.valueOf(mModel.MaterID)});

        if (cur != null) {

            if (cur.getCount() > 0) {

                // Set as soon as a packaging row exists, even if no line is produced because
                // packNum is not positive.
                mModel.hasYpx = 1;

                cur.moveToFirst();
                // do/while is entered only after getCount() > 0 and moveToFirst(), so the first
                // row is never skipped.
                do {
                    String packMaterID = cur.getString(cur.getColumnIndex("packMaterID"));
                    String MaterID = cur.getString(cur.getColumnIndex("MaterID"));
                    double baseconfactor = cur.getDouble(cur.getColumnIndex("baseconfactor"));
                    double smallconfactor = cur.getDouble(cur.getColumnIndex("smallconfactor"));

                    int salesunittype = cur.getInt(cur.getColumnIndex("salesunittype"));  //销售单位类型 1 小 2大
                    int pkgunittype = cur.getInt(cur.getColumnIndex("pkgunittype")); //包装单位类型 1 大 2小

                    String materSql = "select * from Bas_Materiel where MaterID=?";

                    Cursor mCur = dbUser.getRawSql(materSql, new String[]{String.valueOf(packMaterID)});

                    if (mCur != null) {

                        if (mCur.getCount() > 0) {
                            mCur.moveToFirst();
                            BasMaterielData basModel = BasMaterielData.getData(mCur);
                            //1、计算瓶箱数量 packNum
                            double packNum = 0;

                            // packNum is the count of packaging units the sold quantity needs,
                            // with smallconfactor assumed non-zero. For example, in the large-unit
                            // branch, loc_buy 3, ConFactor 12, smallconfactor 24 and baseconfactor
                            // 1 give 1.5.
                            if (salesunittype == 1) {//按小包装

                                if (mModel.isSmall == 1) {
                                    packNum = mModel.loc_buy * baseconfactor / mModel.ConFactor / smallconfactor;
                                } else {
                                    packNum = mModel.loc_buy / smallconfactor * baseconfactor;
                                }
                            } else {
                                //按大单位
                                if (mModel.isSmall == 1) {
                                    packNum = mModel.loc_buy / smallconfactor * baseconfactor;
                                } else {

                                    packNum = mModel.loc_buy * mModel.ConFactor / smallconfactor * baseconfactor;
                                }
                            }

                            Log.i("ok", "packNum:" + packNum);


                            if (packNum > 0) {
                                basModel.PMaterID = MaterID;//主物料

                                // Rounded up, so a partly filled unit counts whole: 1.5 becomes 2.
                                basModel.loc_buy = (int) Math.ceil(packNum);//数量向上取整
                                // pkgunittype 1 marks the large unit, so it maps to isSmall 0. Any
                                // other value maps to isSmall 1.
                                basModel.isSmall = pkgunittype == 1 ? 0 : 1;

                                // Called after loc_buy and isSmall are set, so the call sees the
                                // rounded quantity and the packaging unit.
                                freshBottPricePolicy(basModel, basModel.loc_buy);

                                basModel.LineType = 18;
                                basModel.pLineType = mModel.LineType;
                                basModel.mPeriodpromotionid = mModel.periodpromotionid;

                                basModel.periodpromotionid = mModel.periodpromotionid;
                                basModel.perioddetailid = mModel.perioddetailid;

                                basModel.UnitType = pkgunittype + "";

                                basModel.Promotionpolicy = StrUtil.nullToStr(mModel.Promotionpolicy);

                                ypxList.add(basModel);
                            }

                        }


                        // Each inner cursor is closed inside the loop, so one cursor stays open
                        // per packaging row at most.
                        mCur.close();
                    }


                } while (cur.moveToNext());

            }

            cur.close();
        }

        return ypxList;
    }

    /**
     * Order-line variant. It writes the summed money of all produced lines to
     * dgOrderLine.ypxAmount, which is 0 when there are no packaging rows or no cursor.
     */
    private List<BasMaterielData> queryMaterYpx(DgOrderLine dgOrderLine) {

        List<BasMaterielData> ypxList = new ArrayList<>();

        DBUtil dbUser = TrSetData.getDbUser();

        String sql = "select * from Bas_Materiel_packaging where MaterID=? and isvalid=1";

        Cursor cur = dbUser.getRawSql(sql, new String[]{String.valueOf(dgOrderLine.MaterID)});

        double orderATm = 0;
        if (cur != null) {

            if (cur.getCount() > 0) {
                cur.moveToFirst();
                do {

                    String packMaterID = cur.getString(cur.getColumnIndex("packMaterID"));
                    String MaterID = cur.getString(cur.getColumnIndex("MaterID"));
                    double baseconfactor = cur.getDouble(cur.getColumnIndex("baseconfactor"));
                    double smallconfactor = cur.getDouble(cur.getColumnIndex("smallconfactor"));

                    int salesunittype = cur.getInt(cur.getColumnIndex("salesunittype"));  //销售单位类型 1 小 2大
                    int pkgunittype = cur.getInt(cur.getColumnIndex("pkgunittype")); //包装单位类型 1 大 2小

                    String materSql = "select * from Bas_Materiel where MaterID=?";

                    Cursor mCur = dbUser.getRawSql(materSql, new String[]{String.valueOf(packMaterID)});

                    if (mCur != null) {

                        if (mCur.getCount() > 0) {
                            mCur.moveToFirst();

                            BasMaterielData basModel = BasMaterielData.getData(mCur);

                            //1、计算瓶箱数量 packNum
                            double packNum = 0;

                            if (salesunittype == 1) {//按小包装

                                // Here unit choice comes from dgOrderLine.UnitType. UnitType 2
                                // takes the divide-by-ConFactor path, and UnitType 1 takes the
                                // plain path in the large-unit branch.
                                if (dgOrderLine.UnitType == 2) {
                                    packNum = dgOrderLine.loc_buy * baseconfactor / dgOrderLine.ConFactor / smallconfactor;
                                } else {
                                    packNum = dgOrderLine.loc_buy / smallconfactor * baseconfactor;
                                }
                            } else {
                                //按大单位
                                if (dgOrderLine.UnitType == 1) {
                                    packNum = dgOrderLine.loc_buy / smallconfactor * baseconfactor;
                                } else {

                                    packNum = dgOrderLine.loc_buy * dgOrderLine.ConFactor / smallconfactor * baseconfactor;
                                }
                            }

                            Log.i("ok", "packNum:" + packNum);


                            if (packNum > 0) {
                                // Each produced line gets its own GUID and points back to the
                                // parent order line through POrderLineGUID.
                                basModel.OrderLineGUID = UUID.randomUUID().toString();
                                basModel.POrderLineGUID = dgOrderLine.OrderLineGUID;

                                basModel.PMaterID = MaterID;//主物料

                                basModel.loc_buy = (int) Math.ceil(packNum);//数量向上取整
                                basModel.isSmall = pkgunittype == 1 ? 0 : 1;

                                freshBottPricePolicy(basModel, basModel.loc_buy);

                                basModel.LineType = 18;
                                basModel.pLineType = dgOrderLine.SalesCategoryID;
                                basModel.UnitType = pkgunittype + "";

                                basModel.WareHouseID = dgOrderLine.WareHouseID;

                                // Computed after freshBottPricePolicy, so it uses the yhPrice
                                // present after that call. For example, yhPrice 1.50 and loc_buy 2
                                // give 3.00.
                                basModel.totalamountDis = basModel.yhPrice * basModel.loc_buy;

                                orderATm += basModel.yhPrice * basModel.loc_buy;

                                ypxList.add(basModel);

                            }

                        }


                        mCur.close();
                    }

                } while (cur.moveToNext());
            }

            cur.close();
        }


        dgOrderLine.ypxAmount = orderATm;


        return ypxList;
    }
}
