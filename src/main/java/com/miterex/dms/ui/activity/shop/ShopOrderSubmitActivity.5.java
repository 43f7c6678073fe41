package com.miterex.dms.ui.activity.shop;
import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.DgOrderLine;
import com.miterex.dms.model.PurorderLine;
import com.miterex.dms.model.SpecialPromotionMater;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.model.WsModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.Data.BasMaterielComboPromotionData;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.ContactData;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.activity.BaseActivity2;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.StrUtil;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Holds the customer for the order and builds the dependent child lines that follow a parent
 * product through Bas_Materiel_packaging.
 */
public class ShopOrderSubmitActivity extends BaseActivity2 {

    private String id;
    public CustomerData customerData;
    private View root;
    private String WsName;
    private TextView tvContact;
    private List<ContactData> contactList;
    /**
     * Price-mode code used by queryComboYpx. The values 101 and 102 switch child prices to
     * PurchPrice / ConFactor in the queryMaterYpx overloads.
     */
    private int txtTop;

    /**
     * Asks for two tables in one request, but only Bas_Contact_CustomerID is read in the callback.
     */
    private void getContactByCustId(String id) {
        String api = DMSGlobalService.getAPIPageDownload(this);
        BaseReqModel reqModel = DMSGlobalService.createLoginBaseReqModel(
                new TableModel[]{new TableModel("Bas_Contact_CustomerID")
                        .addParams("CustomerID", id),
                        new TableModel("Down_Bas_Customer_Salesman")
                                .addParams("customerid", id)});
        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(reqModel);
        Log.i("ok", "body:" + body);
        DMSAsynTask task = DMSAsynTask.create(this);
        // Runs with no progress display, so a slow reply leaves the contact text unchanged until
        // it arrives.
        task.setShow(false);
        task.addLoginComm().setParameter(api)
                .setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {

                    // Left empty. All result handling runs in processing, which is where the views
                    // are touched.
                    @Override
                    public void doInBackground(DataResult result) {

                    }

                    @Override
                    public void processing(DataResult result) {
                        if (result.isResult()) {
                            Type typeOfT = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();
                            // The JSON is parsed before isResult2 is checked, so getDatas is
                            // filled whichever way that check goes.
                            DMSGlobalService.jsonToObj(result,
                                    typeOfT);
                            BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>) result.getDatas();
                            if (!result.isResult2()) {
                                DialogUtil.showToast(result.getInfo());
                                return;
                            }
                            if (resModel.isResult()) {
                                contactList = resModel.getData().getBas_Contact_CustomerID();
                                // Only the first contact is shown. A null or empty list clears the
                                // text instead of leaving the old value.
                                if (contactList != null && contactList.size() != 0) {
                                    // nullToStr keeps a missing name or mobile from showing as
                                    // text, so the result is at most an extra space.
                                    tvContact.setText(StrUtil.nullToStr(contactList.get(0).Name) + " " + StrUtil.nullToStr(contactList.get(0).Mobile));
                                } else {
                                    tvContact.setText("");
                                }
                            } else {
                                DialogUtil.showToast(resModel.getErrorMsg());
                            }
                        } else {
                            DialogUtil.showToast(result.getInfo());
                        }

                    }
                }).execute("");
    }

    /**
     * Needs root to be set before the reply arrives, because the callback finds tvSecondWs through
     * it.
     */
    private void getWsNameByCustId(String id) {
        String api = DMSGlobalService.getAPIPageDownload(this);
        BaseReqModel reqModel = DMSGlobalService.createLoginBaseReqModel(
                new TableModel[]{new TableModel("Bas_Cust2PiName")
                        .addParams("customerid", id)});
        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(reqModel);
        Log.i("ok", "body:" + body);
        DMSAsynTask.create(this).addLoginComm().setParameter(api)
                .setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {

                    @Override
                    public void doInBackground(DataResult result) {

                    }

                    @Override
                    public void processing(DataResult result) {
                        if (result.isResult()) {
                            Type typeOfT = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();
                            DMSGlobalService.jsonToObj(result,
                                    typeOfT);
                            BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>) result.getDatas();
                            if (!result.isResult2()) {
                                DialogUtil.showToast(result.getInfo());
                                return;
                            }
                            if (resModel.isResult()) {
                                List<WsModel> wsModelList = resModel.getData().getBas_Cust2PiName();
                                // An empty list leaves tvSecondWs as it was. Unlike the contact
                                // lookup, it is not cleared.
                                if (wsModelList != null && wsModelList.size() > 0) {
                                    ((TextView) root.findViewById(R.id.tvSecondWs)).setText(wsModelList.get(0).WsName);
                                }

                            } else {
                                DialogUtil.showToast(resModel.getErrorMsg());
                            }
                        } else {
                            DialogUtil.showToast(result.getInfo());
                        }

                    }
                }).execute("");
    }

    /**
     * 加载组合促销主销产品的从属产品
     *
     * @param comboPromotionData 组合促销数据
     * @param data               主销产品
     */
    private List<BasMaterielData> queryComboYpx(BasMaterielComboPromotionData comboPromotionData, BasMaterielData data) {
        // Returns the child lines of a combo-promotion parent. It reads customerData and txtTop
        // from the fields, not from parameters. An empty list means no valid packaging rows or no
        // positive quantities.
        List<BasMaterielData> ypxList = new ArrayList<>();
        DBUtil dbUtil = TrSetData.getDbUser();
        Cursor ypxCursor = dbUtil.getRawSql(
                "select * from Bas_Materiel_packaging where MaterID='" + data.MaterID + "' and isvalid=1", null);
        if (ypxCursor != null) {
            if (ypxCursor.getCount() > 0) {
                // Set as soon as packaging rows exist, even if no child line is added later, and
                // never reset to 0 here.
                data.hasYpx = 1;
                // The count check above is what makes the do/while safe: moveToFirst runs only
                // when there is at least one row.
                ypxCursor.moveToFirst();
                do {
                    String packMaterID = ypxCursor.getString(ypxCursor.getColumnIndex("packMaterID"));//真实从属商品ID
                    String mID = ypxCursor.getString(ypxCursor.getColumnIndex("MaterID"));//主商品ID
                    double baseconfactor = ypxCursor.getDouble(ypxCursor.getColumnIndex("baseconfactor"));
                    double smallconfactor = ypxCursor.getDouble(ypxCursor.getColumnIndex("smallconfactor"));
                    int salesunittype = ypxCursor.getInt(ypxCursor.getColumnIndex("salesunittype"));
                    int pkgunittype = ypxCursor.getInt(ypxCursor.getColumnIndex("pkgunittype"));
                    //获取真实从属商品
                    Cursor materCursor = dbUtil.getRawSql("select * from Bas_Materiel where MaterID='" + packMaterID + "'", null);
                    if (materCursor != null) {
                        if (materCursor.getCount() > 0) {
                            double pm = 0;
                            materCursor.moveToFirst();
                            // Only the first matching Bas_Materiel row is used. If packMaterID has
                            // no row, that packaging entry is skipped without a child line.
                            BasMaterielData materielData = BasMaterielData.getData(materCursor);
                            if (salesunittype == 1) {
                                // Unlike the queryMaterYpx overloads, the parent unit here comes
                                // from the string UnitType, not from isSmall.
                                if ("2".equals(data.UnitType)) {
                                    // With salesunittype 1 and a parent in small units, the parent
                                    // count is first turned into large units by dividing by
                                    // ConFactor. Example: 24 / 12 = 2 large, times baseconfactor
                                    // 1, divided by smallconfactor 1 gives 2.
                                    pm = data.loc_buy * baseconfactor / data.ConFactor / smallconfactor;
                                } else {
                                    pm = ((double) data.loc_buy / smallconfactor) * baseconfactor;
                                }
                            } else {
                                if ("2".equals(data.UnitType)) {
                                    pm = (double) data.loc_buy / smallconfactor * baseconfactor;

                                } else {
                                    // Here a parent in large units is first turned into small
                                    // units by multiplying by ConFactor. Example: loc_buy 2,
                                    // ConFactor 12, smallconfactor 24, baseconfactor 1 gives 2 *
                                    // 12 / 24 * 1 = 1.
                                    pm = data.loc_buy * data.ConFactor / smallconfactor * baseconfactor;
                                }
                            }
                            Log.i("ok", "packNum:" + pm);
                            // A result of 0 or below, or NaN (0 / 0 with zero factors), is
                            // dropped, so a parent with loc_buy 0 produces no child lines.
                            if (pm > 0) {
                                materielData.PMaterID = mID;
                                // Rounding is always up, so any fraction of a package still yields
                                // one whole child unit. Example: parent loc_buy 30 in small units,
                                // baseconfactor 1, ConFactor 12, smallconfactor 1 gives 30 * 1 /
                                // 12 / 1 = 2.5, stored as 3.
                                materielData.loc_buy = (int) Math.ceil(pm);
                                // pkgunittype 1 marks the child as a large unit. Any other value,
                                // not just 2, is treated as small.
                                materielData.isSmall = pkgunittype == 1 ? 0 : 1;
                                //获取价格计算策略
                                freshBottPricePolicy(customerData, txtTop, materielData, materielData.loc_buy);
                                materielData.LineType = 18;
                                materielData.pLineType = data.SalesCategoryID;
                                materielData.UnitType = pkgunittype + "";
                                // Links the child to the combo's main product, not only to the
                                // direct parent in PMaterID.
                                materielData.comPMaterID = comboPromotionData.MaterID;
                                //最近价格策略
                                ypxByRecentDatas(txtTop, materielData);
                                ypxList.add(materielData);
                            }
                        }
                        materCursor.close();
                    }
                } while (ypxCursor.moveToNext());

            }
            ypxCursor.close();
        }

        return ypxList;
    }


    /**
     * 加载从属产品
     */
    public List<BasMaterielData> queryMaterYpx(CustomerData customerData, int txtTop, BasMaterielData data) {
        // Returns an empty list when the parent has no valid packaging rows. The parent is changed
        // only through hasYpx.
        List<BasMaterielData> ypxList = new ArrayList<>();
        DBUtil dbUtil = TrSetData.getDbUser();
        Cursor ypxCursor = dbUtil.getRawSql(
                "select * from Bas_Materiel_packaging where MaterID='" + data.MaterID + "' and isvalid=1", null);
        if (ypxCursor != null) {
            if (ypxCursor.getCount() > 0) {
                // Set whenever packaging rows exist, even if every child is later dropped, and
                // never cleared by this method.
                data.hasYpx = 1;
                ypxCursor.moveToFirst();
                do {
                    String packMaterID = ypxCursor.getString(ypxCursor.getColumnIndex("packMaterID"));//真实从属商品ID
                    String mID = ypxCursor.getString(ypxCursor.getColumnIndex("MaterID"));//主商品ID
                    double baseconfactor = ypxCursor.getDouble(ypxCursor.getColumnIndex("baseconfactor"));
                    double smallconfactor = ypxCursor.getDouble(ypxCursor.getColumnIndex("smallconfactor"));
                    int salesunittype = ypxCursor.getInt(ypxCursor.getColumnIndex("salesunittype"));
                    int pkgunittype = ypxCursor.getInt(ypxCursor.getColumnIndex("pkgunittype"));
                    //获取真实从属商品
                    Cursor materCursor = dbUtil.getRawSql("select * from Bas_Materiel where MaterID='" + packMaterID + "'", null);
                    if (materCursor != null) {
                        if (materCursor.getCount() > 0) {
                            double pm = 0;
                            materCursor.moveToFirst();
                            BasMaterielData materielData = BasMaterielData.getData(materCursor);
                            if (salesunittype == 1) {
                                if (data.isSmall == 1) {
                                    pm = data.loc_buy * baseconfactor / data.ConFactor / smallconfactor;
                                } else {
                                    pm = ((double) data.loc_buy / smallconfactor) * baseconfactor;
                                }
                            } else {
                                if (data.isSmall == 1) {
                                    pm = (double) data.loc_buy / smallconfactor * baseconfactor;

                                } else {
                                    pm = data.loc_buy * data.ConFactor / smallconfactor * baseconfactor;
                                }
                            }
                            Log.i("ok", "packNum:" + pm);
                            if (pm > 0) {
                                materielData.PMaterID = mID;
                                materielData.loc_buy = (int) Math.ceil(pm);
                                materielData.isSmall = pkgunittype == 1 ? 0 : 1;
                                //获取价格计算策略
                                freshBottPricePolicy(customerData, txtTop, materielData, materielData.loc_buy);
                                materielData.LineType = 18;
                                materielData.pLineType = data.LineType;
                                materielData.mPeriodpromotionid = data.periodpromotionid;
                                materielData.periodpromotionid = data.periodpromotionid;
                                materielData.perioddetailid = data.perioddetailid;
                                materielData.UnitType = pkgunittype + "";
                                materielData.Promotionpolicy = StrUtil.nullToStr(data.Promotionpolicy);
                                //最近价格策略
                                ypxByRecentDatas(txtTop, materielData);
                                if (txtTop == 101 || txtTop == 102) {
                                    // Runs after ypxByRecentDatas, so for txtTop 101 and 102 this
                                    // per-small-unit purchase price replaces whatever yhPrice was
                                    // set before. Example: PurchPrice 12 and ConFactor 24 give
                                    // 0.500000.
                                    materielData.yhPrice = StrUtil.formatDouble(materielData.PurchPrice / materielData.ConFactor, "0.000000");
                                }

                                ypxList.add(materielData);
                            }
                        }
                        materCursor.close();
                    }

                } while (ypxCursor.moveToNext());

            }
            ypxCursor.close();
        }

        return ypxList;
    }


    /**
     * 加载从属商品
     */
    public List<BasMaterielData> queryMaterYpx(CustomerData customerData, int txtTop, DgOrderLine data) {
        // Besides returning the children, this writes their summed yhPrice * loc_buy into
        // data.ypxAmount.
        List<BasMaterielData> ypxList = new ArrayList<>();
        DBUtil dbUtil = TrSetData.getDbUser();
        Cursor ypxCursor = dbUtil.getRawSql(
                "select * from Bas_Materiel_packaging where MaterID='" + data.MaterID + "' and isvalid=1", null);
        //从属商品总额
        double amount = 0;
        if (ypxCursor != null) {
            if (ypxCursor.getCount() > 0) {
                ypxCursor.moveToFirst();
                do {
                    String packMaterID = ypxCursor.getString(ypxCursor.getColumnIndex("packMaterID"));//真实从属商品ID
                    String mID = ypxCursor.getString(ypxCursor.getColumnIndex("MaterID"));//主商品ID
                    double baseconfactor = ypxCursor.getDouble(ypxCursor.getColumnIndex("baseconfactor"));
                    double smallconfactor = ypxCursor.getDouble(ypxCursor.getColumnIndex("smallconfactor"));
                    int salesunittype = ypxCursor.getInt(ypxCursor.getColumnIndex("salesunittype"));
                    int pkgunittype = ypxCursor.getInt(ypxCursor.getColumnIndex("pkgunittype"));
                    //获取真实从属商品
                    Cursor materCursor = dbUtil.getRawSql("select * from Bas_Materiel where MaterID='" + packMaterID + "'", null);
                    if (materCursor != null) {
                        if (materCursor.getCount() > 0) {
                            double pm = 0;
                            materCursor.moveToFirst();
                            BasMaterielData materielData = BasMaterielData.getData(materCursor);
                            if (salesunittype == 1) {
                                if (data.UnitType == 2) {
                                    pm = data.loc_buy * baseconfactor / data.ConFactor / smallconfactor;
                                } else {
                                    pm = ((double) data.loc_buy / smallconfactor) * baseconfactor;
                                }
                            } else {
                                if (data.UnitType == 1) {
                                    pm = (double) data.loc_buy / smallconfactor * baseconfactor;

                                } else {
                                    pm = data.loc_buy * data.ConFactor / smallconfactor * baseconfactor;
                                }
                            }
                            Log.i("ok", "packNum:" + pm);
                            if (pm > 0) {
                                // Each child gets a fresh GUID and points back to the parent line
                                // through POrderLineGUID, so parent and children can be matched
                                // later.
                                materielData.OrderLineGUID = UUID.randomUUID().toString();
                                materielData.POrderLineGUID = data.OrderLineGUID;
                                materielData.PMaterID = mID;
                                materielData.loc_buy = (int) Math.ceil(pm);
                                materielData.isSmall = pkgunittype == 1 ? 0 : 1;
                                //获取价格计算策略
                                freshBottPricePolicy(customerData, txtTop, materielData, materielData.loc_buy);
                                materielData.LineType = 18;
                                materielData.pLineType = data.SalesCategoryID;
                                materielData.UnitType = pkgunittype + "";
                                materielData.WareHouseID = data.WareHouseID;
                                //最近价格策略
                                ypxByRecentDatas(txtTop, materielData);
                                // Computed after ypxByRecentDatas so the line total and the
                                // running amount use the final price.
                                materielData.totalamountDis = materielData.yhPrice * materielData.loc_buy;
                                amount += materielData.yhPrice * materielData.loc_buy;

                                ypxList.add(materielData);
                            }
                        }
                        materCursor.close();
                    }

                } while (ypxCursor.moveToNext());
            }
            ypxCursor.close();
        }
        //设置从属商品总额
        data.ypxAmount = amount;
        return ypxList;
    }

    /**
     * 加载特殊促销商品的从属商品
     */
    public List<BasMaterielData> queryMaterYpx(CustomerData customerData, int txtTop, SpecialPromotionMater data) {
        // Children are priced from SmallPrice or SalePrice, not freshBottPricePolicy, then passed
        // through ypxByRecentDatas. Their sum goes into data.ypxAmount.
        List<BasMaterielData> ypxList = new ArrayList<>();
        DBUtil dbUtil = TrSetData.getDbUser();
        Cursor ypxCursor = dbUtil.getRawSql(
                "select * from Bas_Materiel_packaging where MaterID='" + data.MaterID + "' and isvalid=1", null);
        //从属商品总额
        double amount = 0;
        if (ypxCursor != null) {
            if (ypxCursor.getCount() > 0) {
                ypxCursor.moveToFirst();
                do {
                    String packMaterID = ypxCursor.getString(ypxCursor.getColumnIndex("packMaterID"));//真实从属商品ID
                    String mID = ypxCursor.getString(ypxCursor.getColumnIndex("MaterID"));//主商品ID
                    double baseconfactor = ypxCursor.getDouble(ypxCursor.getColumnIndex("baseconfactor"));
                    double smallconfactor = ypxCursor.getDouble(ypxCursor.getColumnIndex("smallconfactor"));
                    int salesunittype = ypxCursor.getInt(ypxCursor.getColumnIndex("salesunittype"));
                    int pkgunittype = ypxCursor.getInt(ypxCursor.getColumnIndex("pkgunittype"));
                    //获取真实从属商品
                    Cursor materCursor = dbUtil.getRawSql("select * from Bas_Materiel where MaterID='" + packMaterID + "'", null);
                    if (materCursor != null) {
                        if (materCursor.getCount() > 0) {
                            double pm = 0;
                            materCursor.moveToFirst();
                            BasMaterielData materielData = BasMaterielData.getData(materCursor);
                            if (salesunittype == 1) {
                                if (data.isSmall == 1) {
                                    pm = data.loc_buy * baseconfactor / data.ConFactor / smallconfactor;
                                } else {
                                    pm = ((double) data.loc_buy / smallconfactor) * baseconfactor;
                                }
                            } else {
                                if (data.isSmall == 1) {
                                    pm = (double) data.loc_buy / smallconfactor * baseconfactor;

                                } else {
                                    pm = data.loc_buy * data.ConFactor / smallconfactor * baseconfactor;
                                }
                            }
                            Log.i("ok", "packNum:" + pm);
                            if (pm > 0) {
                                materielData.OrderLineGUID = UUID.randomUUID().toString();
                                materielData.POrderLineGUID = data.OrderLineGUID;
                                materielData.PMaterID = mID;
                                materielData.loc_buy = (int) Math.ceil(pm);
                                materielData.isSmall = pkgunittype == 1 ? 0 : 1;
                                //按大小单位取售价
                                materielData.yhPrice = materielData.isSmall == 1 ? materielData.SmallPrice : materielData.SalePrice;
                                materielData.LineType = 18;
                                materielData.pLineType = data.SalesCategoryID;
                                materielData.UnitType = pkgunittype + "";
                                materielData.WareHouseID = data.WareHouseID;
                                //最近价格策略
                                ypxByRecentDatas(txtTop, materielData);

                                materielData.totalamountDis = materielData.yhPrice * materielData.loc_buy;
                                amount += materielData.yhPrice * materielData.loc_buy;

                                ypxList.add(materielData);
                            }
                        }
                        materCursor.close();
                    }

                } while (ypxCursor.moveToNext());
            }
            ypxCursor.close();
        }
        //设置从属商品总额
        data.ypxAmount = amount;
        return ypxList;
    }




    /**
     * 加载从属商品
     */
    public List<BasMaterielData> queryMaterYpx(CustomerData customerData, int txtTop, PurorderLine data) {
        // Same flow as the special-promotion overload, plus the txtTop 101/102 purchase price and
        // a cash amount per child line.
        List<BasMaterielData> ypxList = new ArrayList<>();
        DBUtil dbUtil = TrSetData.getDbUser();
        Cursor ypxCursor = dbUtil.getRawSql(
                "select * from Bas_Materiel_packaging where MaterID='" + data.MaterID + "' and isvalid=1", null);
        //从属商品总额
        double amount = 0;
        if (ypxCursor != null) {
            if (ypxCursor.getCount() > 0) {
                ypxCursor.moveToFirst();
                do {
                    String packMaterID = ypxCursor.getString(ypxCursor.getColumnIndex("packMaterID"));//真实从属商品ID
                    String mID = ypxCursor.getString(ypxCursor.getColumnIndex("MaterID"));//主商品ID
                    double baseconfactor = ypxCursor.getDouble(ypxCursor.getColumnIndex("baseconfactor"));
                    double smallconfactor = ypxCursor.getDouble(ypxCursor.getColumnIndex("smallconfactor"));
                    int salesunittype = ypxCursor.getInt(ypxCursor.getColumnIndex("salesunittype"));
                    int pkgunittype = ypxCursor.getInt(ypxCursor.getColumnIndex("pkgunittype"));
                    //获取真实从属商品
                    Cursor materCursor = dbUtil.getRawSql("select * from Bas_Materiel where MaterID='" + packMaterID + "'", null);
                    if (materCursor != null) {
                        if (materCursor.getCount() > 0) {
                            double pm = 0;
                            materCursor.moveToFirst();
                            BasMaterielData materielData = BasMaterielData.getData(materCursor);
                            if (salesunittype == 1) {
                                if (data.isSmall == 1) {
                                    pm = data.loc_buy * baseconfactor / data.ConFactor / smallconfactor;
                                } else {
                                    pm = ((double) data.loc_buy / smallconfactor) * baseconfactor;
                                }
                            } else {
                                if (data.isSmall == 1) {
                                    pm = (double) data.loc_buy / smallconfactor * baseconfactor;

                                } else {
                                    pm = data.loc_buy * data.ConFactor / smallconfactor * baseconfactor;
                                }
                            }
                            Log.i("ok", "packNum:" + pm);
                            if (pm > 0) {
                                materielData.OrderLineGUID = UUID.randomUUID().toString();
                                materielData.POrderLineGUID = data.OrderLineGUID;
                                materielData.PMaterID = mID;
                                materielData.loc_buy = (int) Math.ceil(pm);
                                materielData.isSmall = pkgunittype == 1 ? 0 : 1;
                                //按大小单位取售价
                                materielData.yhPrice = materielData.isSmall == 1 ? materielData.SmallPrice : materielData.SalePrice;
                                materielData.LineType = 18;
                                materielData.pLineType = data.SalesCategoryID;
                                materielData.UnitType = pkgunittype + "";
                                materielData.WareHouseID = data.WareHouseID;
                                //最近价格策略
                                ypxByRecentDatas(txtTop, materielData);
                                // Same override as in the other overload: it comes after the unit
                                // price and the recent-price step, so for txtTop 101 and 102 the
                                // purchase price wins.
                                if (txtTop == 101 || txtTop == 102) {
                                    materielData.yhPrice = StrUtil.formatDouble(materielData.PurchPrice / materielData.ConFactor, "0.000000");
                                }

                                // Totals are taken only after every price step has run, so they
                                // use the final yhPrice.
                                materielData.totalamountDis = materielData.yhPrice * materielData.loc_buy;
                                amount += materielData.yhPrice * materielData.loc_buy;

                                //现金
                                materielData.xjMoney = materielData.yhPrice * materielData.loc_buy;
                                ypxList.add(materielData);
                            }
                        }
                        materCursor.close();
                    }

                } while (ypxCursor.moveToNext());
            }
            ypxCursor.close();
        }
        //设置从属商品总额
        data.ypxAmount = amount;
        return ypxList;
    }


}
