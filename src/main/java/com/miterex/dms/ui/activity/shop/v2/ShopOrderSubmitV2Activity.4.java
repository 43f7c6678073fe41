package com.miterex.dms.ui.activity.shop.v2;
import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import com.miterex.dms.R;
import com.miterex.dms.model.CombineMater;
import com.miterex.dms.model.DgOrderLine;
import com.miterex.dms.ui.Data.BasMaterielComboPromotionData;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.activity.BaseActivity2;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.StrUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class ShopOrderSubmitV2Activity extends BaseActivity2 {

    private List<BasMaterielData> mSaleData;
    private String id;
    private TextView tvName;
    private int txtTop;
    private boolean IsShowPrice;
    private boolean skipYpx = false;
    private boolean IsmgmtBottleboxdeposit;


    /**
     * Shows the package lines for a gift row. Only the gift's own packaging is used; child lines
     * are not looked at here.
     */
    private void freshGiftYpx(BasMaterielData basMaterielData, RecyclerViewGiftAdapter.GiftViewHolder holder){
        View view;
        holder.llPxAdd.removeAllViews();

        // With the deposit flag off, the container is always hidden and no database query is made.
        if(!IsmgmtBottleboxdeposit){
            holder.llPxAdd.setVisibility(View.GONE);
            return;
        } else{
            // As in freshSaleYpx, views were cleared first, so skipping leaves an empty container
            // at its previous visibility.
            if(skipYpx){//直接跳过瓶箱计算
                return;
            }
        }
        List<BasMaterielData> mYpxData = new ArrayList<>();

        if(basMaterielData.loc_buy > 0){

            List<BasMaterielData> mSaleDataList = queryMaterYpx(basMaterielData);
            if(mSaleDataList != null && mSaleDataList.size()>0){
                mYpxData.addAll(mSaleDataList);
            }
        }
        if(mYpxData.size()>0){
            holder.llPxAdd.setVisibility(View.VISIBLE);
            for(int j=0; j<mYpxData.size(); j++){
                BasMaterielData mater = mYpxData.get(j);
                view = View.inflate(this, R.layout.order_mater_ypx, null);
                ((TextView)view.findViewById(R.id.tvName)).setText(StrUtil.nullToStr(mater.MaterName));
                TextView tvAmount = (TextView) view.findViewById(R.id.tvAmount);
                if(IsShowPrice){
                    tvAmount.setVisibility(View.VISIBLE);
                    // For example, yhPrice 1.5 and loc_buy 3 display as ¥4.50.
                    double tmp = mater.yhPrice * mater.loc_buy;
                    tvAmount.setText("¥"+StrUtil.formatDoubleStr(tmp, "#,##0.00"));
                } else{
                    tvAmount.setVisibility(View.GONE);
                }
                holder.llPxAdd.addView(view);
            }
        } else{
            holder.llPxAdd.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the package lines for a sale row: its own packaging plus that of its bottle-box child
     * lines, merged by key before display.
     */
    private void freshSaleYpx(BasMaterielData basMaterielData, RecyclerViewContentAdapter.ContentViewHolder holder){

        holder.llPxAdd.removeAllViews();
        View view;

        if(!IsmgmtBottleboxdeposit){
            holder.llPxAdd.setVisibility(View.GONE);
            return;
        } else{
            // The container was already emptied above, so skipping leaves it empty but at whatever
            // visibility it had before.
            if(skipYpx){//直接跳过瓶箱计算
                return;
            }
        }

        List<BasMaterielData> mYpxData = new ArrayList<>();

        if(basMaterielData.loc_buy > 0){

            List<BasMaterielData> mSaleDataList = queryMaterYpx(basMaterielData);
            if(mSaleDataList != null && mSaleDataList.size()>0){
                mYpxData.addAll(mSaleDataList);
            }

            // Child lines of this item in mSaleData (PMaterID equal to this MaterID) that are
            // flagged isbottlebox 1 add their own package lines. This only happens when the
            // parent's loc_buy is positive.
            if(mSaleData.size()>0){
                for(BasMaterielData materielData : mSaleData){
                    // Every entry in mSaleData needs a non-null PMaterID here.
                    if(materielData.PMaterID.equals(basMaterielData.MaterID)){
                        if(materielData.isbottlebox == 1){
                            mYpxData.addAll(queryMaterYpx(materielData));
                        }
                    }
                }

            }

        }

        if(mYpxData.size()>0 ){
            holder.llPxAdd.setVisibility(View.VISIBLE);
            HashMap<String,BasMaterielData> splitMater = new HashMap<>();

            for(int i=0; i<mYpxData.size(); i++){
                BasMaterielData mater = mYpxData.get(i);
                // Lines with the same MaterID, pLineType and Promotionpolicy collapse into one.
                // The later one replaces the earlier, so their quantities are not added together.
                splitMater.put(StrUtil.nullToStr(mater.MaterID)+StrUtil.nullToStr(mater.pLineType)+StrUtil.nullToStr(mater.Promotionpolicy), mater);
            }

            // HashMap iteration order is unspecified, so the row order shown can differ from the
            // order in mYpxData.
            for(BasMaterielData mater : splitMater.values()){
                view = View.inflate(this, R.layout.order_mater_ypx, null);
                ((TextView)view.findViewById(R.id.tvName)).setText(StrUtil.nullToStr(mater.MaterName));
                TextView tvAmount = (TextView) view.findViewById(R.id.tvAmount);
                if(IsShowPrice){
                    tvAmount.setVisibility(View.VISIBLE);
                    tvAmount.setText("¥"+StrUtil.formatDoubleStr(StrUtil.nullToDouble(mater.yhPrice)*StrUtil.nullToDouble(mater.loc_buy), "#,##0.00"));
                } else{
                    tvAmount.setVisibility(View.GONE);
                }
                holder.llPxAdd.addView(view);
            }
        } else{
            holder.llPxAdd.setVisibility(View.GONE);
        }
    }

    /**
     * Like queryMaterYpx, but the quantity is the combination count times the parent's loc_buy,
     * looked up by SubMaterID. It sets hasYpx on combineMater, not on the parent.
     */
    private List<BasMaterielData> queryCombineYpx(BasMaterielData materielData, CombineMater combineMater){
        List<BasMaterielData> list = new ArrayList<>();
        DBUtil dbUser = TrSetData.getDbUser();

        Cursor cPackaging = dbUser.getRawSql("select * from Bas_Materiel_packaging where MaterID=? and isvalid=1", new String[]{String.valueOf(combineMater.SubMaterID)});
        if(cPackaging != null){
            if(cPackaging.getCount()>0){
                combineMater.hasYpx = 1;
                cPackaging.moveToFirst();
                do{
                    String packMaterID = cPackaging.getString(cPackaging.getColumnIndex("packMaterID"));
                    String MaterID = cPackaging.getString(cPackaging.getColumnIndex("MaterID"));
                    double baseconfactor = cPackaging.getDouble(cPackaging.getColumnIndex("baseconfactor"));
                    double smallconfactor = cPackaging.getDouble(cPackaging.getColumnIndex("smallconfactor"));
                    int salesunittype = cPackaging.getInt(cPackaging.getColumnIndex("salesunittype"));// 销售单位类别：主调单位 或基本单位
                    int pkgunittype = cPackaging.getInt(cPackaging.getColumnIndex("pkgunittype"));// 包装单位

                    Cursor cMater = dbUser.getRawSql("select * from Bas_Materiel where MaterID=?", new String[]{String.valueOf(packMaterID)});
                    if(cMater != null){
                        if(cMater.getCount()>0){
                            cMater.moveToFirst();
                            BasMaterielData basMaterielData = BasMaterielData.getData(cMater);
                            double packNumDb;//包装数量
                            if(salesunittype == 1){//主调单位
                                if(combineMater.unittype == 2){
                                    // For example, combqty 2 and loc_buy 3 give 6 sub-material
                                    // units before the packaging factors apply.
                                    packNumDb = combineMater.combqty * materielData.loc_buy * baseconfactor / combineMater.ConFactor / smallconfactor;
                                }  else{
                                    packNumDb = combineMater.combqty * materielData.loc_buy / smallconfactor * baseconfactor;
                                }

                            } else{//基本单位
                                if(combineMater.unittype == 2){
                                    packNumDb = combineMater.combqty * materielData.loc_buy / smallconfactor * baseconfactor;
                                }  else{
                                    packNumDb = combineMater.combqty * materielData.loc_buy*combineMater.ConFactor / smallconfactor * baseconfactor;
                                }
                            }
                            Log.i("ok", "packNum:"+packNumDb);
                            if(packNumDb>0){
                                basMaterielData.PMaterID = MaterID;
                                basMaterielData.loc_buy = (int) Math.ceil(packNumDb);
                                basMaterielData.isSmall = pkgunittype == 1 ? 0 : 1;
                                // Called only after loc_buy holds the rounded package count, since
                                // that count is passed in.
                                freshBottPricePolicy(basMaterielData, basMaterielData.loc_buy);
                                basMaterielData.LineType = 18;
                                basMaterielData.pLineType = combineMater.SalesCategoryID;
                                basMaterielData.UnitType = ""+pkgunittype;
                                // This links the package line back to the parent item of the
                                // combination.
                                basMaterielData.comPMaterID = materielData.MaterID;

                                list.add(basMaterielData);
                            }


                        }
                        cMater.close();
                    }


                } while (cPackaging.moveToNext());
            }
            cPackaging.close();
        }
        return list;
    }

    /**
     * Same calculation as queryMaterYpx, but the unit is read from the UnitType string. Results
     * are linked to the promotion's MaterID through comPMaterID.
     */
    private List<BasMaterielData> queryComboYpx(BasMaterielComboPromotionData promotionData, BasMaterielData materielData){
        List<BasMaterielData> list = new ArrayList<>();
        DBUtil dbUser = TrSetData.getDbUser();

        Cursor cPackaging = dbUser.getRawSql("select * from Bas_Materiel_packaging where MaterID=? and isvalid=1", new String[]{String.valueOf(materielData.MaterID)});
        if(cPackaging != null){
            if(cPackaging.getCount()>0){
                materielData.hasYpx = 1;
                cPackaging.moveToFirst();
                do{
                    String packMaterID = cPackaging.getString(cPackaging.getColumnIndex("packMaterID"));
                    String MaterID = cPackaging.getString(cPackaging.getColumnIndex("MaterID"));
                    double baseconfactor = cPackaging.getDouble(cPackaging.getColumnIndex("baseconfactor"));
                    double smallconfactor = cPackaging.getDouble(cPackaging.getColumnIndex("smallconfactor"));
                    int salesunittype = cPackaging.getInt(cPackaging.getColumnIndex("salesunittype"));// 销售单位类别：主调单位 或基本单位
                    int pkgunittype = cPackaging.getInt(cPackaging.getColumnIndex("pkgunittype"));// 包装单位

                    Cursor cMater = dbUser.getRawSql("select * from Bas_Materiel where MaterID=?", new String[]{String.valueOf(packMaterID)});
                    if(cMater != null){
                        if(cMater.getCount()>0){
                            cMater.moveToFirst();
                            BasMaterielData basMaterielData = BasMaterielData.getData(cMater);
                            double packNumDb;//包装数量
                            if(salesunittype == 1){//主调单位
                                if("2".equals(materielData.UnitType)){
                                    packNumDb = materielData.loc_buy * baseconfactor / materielData.ConFactor / smallconfactor;
                                }  else{
                                    packNumDb = materielData.loc_buy / smallconfactor * baseconfactor;
                                }

                            } else{//基本单位
                                if("2".equals(materielData.UnitType)){
                                    packNumDb =  materielData.loc_buy / smallconfactor * baseconfactor;
                                }  else{
                                    packNumDb =  materielData.loc_buy*materielData.ConFactor / smallconfactor * baseconfactor;
                                }
                            }
                            Log.i("ok", "packNum:"+packNumDb);
                            if(packNumDb>0){
                                basMaterielData.PMaterID = MaterID;
                                basMaterielData.loc_buy = (int) Math.ceil(packNumDb);
                                basMaterielData.isSmall = pkgunittype == 1 ? 0 : 1;
                                freshBottPricePolicy(basMaterielData, basMaterielData.loc_buy);
                                basMaterielData.LineType = 18;
                                basMaterielData.pLineType = materielData.SalesCategoryID;
                                basMaterielData.UnitType = ""+pkgunittype;
                                basMaterielData.comPMaterID = promotionData.MaterID;

                                list.add(basMaterielData);
                            }


                        }
                        cMater.close();
                    }


                } while (cPackaging.moveToNext());
            }
            cPackaging.close();
        }
        return list;
    }

    /**
     * Builds one package line per valid Bas_Materiel_packaging row of this item, sized from its
     * loc_buy. Sets hasYpx to 1 on the item as soon as any valid row exists, even if every
     * computed quantity later turns out to be zero.
     */
    private List<BasMaterielData> queryMaterYpx(BasMaterielData basMaterielData){
        List<BasMaterielData> list = new ArrayList<>();
        DBUtil dbUser = TrSetData.getDbUser();

        Cursor cPackaging = dbUser.getRawSql("select * from Bas_Materiel_packaging where MaterID=? and isvalid=1", new String[]{String.valueOf(basMaterielData.MaterID)});
        if(cPackaging != null){
            if(cPackaging.getCount()>0){
                basMaterielData.hasYpx = 1;
                cPackaging.moveToFirst();
                do{
                    String packMaterID = cPackaging.getString(cPackaging.getColumnIndex("packMaterID"));
                    String MaterID = cPackaging.getString(cPackaging.getColumnIndex("MaterID"));
                    double baseconfactor = cPackaging.getDouble(cPackaging.getColumnIndex("baseconfactor"));
                    double smallconfactor = cPackaging.getDouble(cPackaging.getColumnIndex("smallconfactor"));
                    int salesunittype = cPackaging.getInt(cPackaging.getColumnIndex("salesunittype"));// 销售单位类别：主调单位 或基本单位
                    int pkgunittype = cPackaging.getInt(cPackaging.getColumnIndex("pkgunittype"));// 包装单位

                    Cursor cMater = dbUser.getRawSql("select * from Bas_Materiel where MaterID=?", new String[]{String.valueOf(packMaterID)});
                    if(cMater != null){
                        if(cMater.getCount()>0){
                            cMater.moveToFirst();
                            BasMaterielData basMaterielData2 = BasMaterielData.getData(cMater);
                            double packNumDb;//包装数量
                            if(salesunittype == 1){//主调单位
                                if(basMaterielData.isSmall == 1){
                                    // In the small unit, the quantity is first divided by
                                    // ConFactor. For example, loc_buy 24, ConFactor 12,
                                    // baseconfactor 1 and smallconfactor 1 give 24 * 1 / 12 / 1 =
                                    // 2 packages.
                                    packNumDb = basMaterielData.loc_buy * baseconfactor / basMaterielData.ConFactor / smallconfactor;
                                }  else{
                                    packNumDb = basMaterielData.loc_buy / smallconfactor * baseconfactor;
                                }

                            } else{//基本单位
                                if(basMaterielData.isSmall == 1){
                                    packNumDb =  basMaterielData.loc_buy / smallconfactor * baseconfactor;
                                }  else{
                                    packNumDb =  basMaterielData.loc_buy*basMaterielData.ConFactor / smallconfactor * baseconfactor;
                                }
                            }
                            Log.i("ok", "packNum:"+packNumDb);
                            // This drops rows whose computed count is zero, negative or NaN, so no
                            // zero-quantity package line is ever added.
                            if(packNumDb>0){
                                basMaterielData2.PMaterID = MaterID;
                                // Partial packages round up, so loc_buy 25 with smallconfactor 12
                                // and baseconfactor 1 gives 2.083, stored as 3.
                                basMaterielData2.loc_buy = (int) Math.ceil(packNumDb);
                                // pkgunittype 1 maps to isSmall 0; any other value maps to 1.
                                basMaterielData2.isSmall = pkgunittype == 1 ? 0 : 1;
                                freshBottPricePolicy(basMaterielData2, basMaterielData2.loc_buy);
                                basMaterielData2.LineType = 18;
                                basMaterielData2.pLineType = basMaterielData.LineType;
                                basMaterielData2.mPeriodpromotionid = basMaterielData.periodpromotionid;
                                basMaterielData2.periodpromotionid = basMaterielData.periodpromotionid;
                                basMaterielData2.perioddetailid = basMaterielData.perioddetailid;
                                basMaterielData2.UnitType = ""+pkgunittype;
                                // The null-to-empty conversion keeps Promotionpolicy usable in the
                                // key built in freshSaleYpx.
                                basMaterielData2.Promotionpolicy = StrUtil.nullToStr(basMaterielData.Promotionpolicy);
                                ypxByRecentDatas(basMaterielData2);

                                // This runs after freshBottPricePolicy and ypxByRecentDatas, so
                                // for txtTop 101 or 102 this price wins over whatever they set. It
                                // is rounded to six decimals.
                                if(txtTop == 101 || txtTop == 102){
                                    basMaterielData2.yhPrice = StrUtil.formatDouble(basMaterielData2.PurchPrice/basMaterielData2.ConFactor, "0.000000");

                                }

                                list.add(basMaterielData2);
                            }


                        }
                        // Each packaging row opens its own cursor, closed here on every pass
                        // whether or not it had rows.
                        cMater.close();
                    }


                } while (cPackaging.moveToNext());
            }
            cPackaging.close();
        }
        return list;
    }

    /**
     * Builds package lines for a saved order line. Their yhPrice times loc_buy is also summed into
     * orderLine.ypxAmount. Unlike the other variants, this one does not set hasYpx.
     */
    private List<BasMaterielData> queryMaterYpx(DgOrderLine orderLine){
        List<BasMaterielData> list = new ArrayList<>();
        DBUtil dbUser = TrSetData.getDbUser();
        double ypxAmount = 0;

        Cursor cPackaging = dbUser.getRawSql("select * from Bas_Materiel_packaging where MaterID=? and isvalid=1", new String[]{String.valueOf(orderLine.MaterID)});
        if(cPackaging != null) {
            if (cPackaging.getCount() > 0) {
                cPackaging.moveToFirst();
                do {
                    String packMaterID = cPackaging.getString(cPackaging.getColumnIndex("packMaterID"));
                    String MaterID = cPackaging.getString(cPackaging.getColumnIndex("MaterID"));
                    double baseconfactor = cPackaging.getDouble(cPackaging.getColumnIndex("baseconfactor"));
                    double smallconfactor = cPackaging.getDouble(cPackaging.getColumnIndex("smallconfactor"));
                    int salesunittype = cPackaging.getInt(cPackaging.getColumnIndex("salesunittype"));// 销售单位类别：主调单位 或基本单位
                    int pkgunittype = cPackaging.getInt(cPackaging.getColumnIndex("pkgunittype"));// 包装单位

                    Cursor cMater = dbUser.getRawSql("select * from Bas_Materiel where MaterID=?", new String[]{String.valueOf(packMaterID)});
                    if(cMater != null){
                        if(cMater.getCount()>0){
                            cMater.moveToFirst();
                            BasMaterielData basMaterielData2 = BasMaterielData.getData(cMater);
                            double packNumDb;//包装数量
                            if(salesunittype == 1){//主调单位
                                if(orderLine.UnitType == 2){
                                    packNumDb = orderLine.loc_buy * baseconfactor / orderLine.ConFactor / smallconfactor;
                                }  else{
                                    packNumDb = orderLine.loc_buy / smallconfactor * baseconfactor;
                                }

                            } else{//基本单位
                                if(orderLine.UnitType == 1){
                                    packNumDb =  orderLine.loc_buy / smallconfactor * baseconfactor;
                                }  else{
                                    packNumDb =  orderLine.loc_buy*orderLine.ConFactor / smallconfactor * baseconfactor;
                                }
                            }
                            Log.i("ok", "packNum:"+packNumDb);
                            if(packNumDb>0){
                                // Each package line gets a fresh GUID and points back to its order
                                // line through POrderLineGUID.
                                basMaterielData2.OrderLineGUID = UUID.randomUUID().toString();
                                basMaterielData2.POrderLineGUID = orderLine.OrderLineGUID;
                                basMaterielData2.PMaterID = MaterID;
                                basMaterielData2.loc_buy = (int) Math.ceil(packNumDb);
                                basMaterielData2.isSmall = pkgunittype == 1 ? 0 : 1;
                                freshBottPricePolicy(basMaterielData2, basMaterielData2.loc_buy);
                                basMaterielData2.LineType = 18;
                                basMaterielData2.pLineType = orderLine.SalesCategoryID;
                                basMaterielData2.UnitType = ""+pkgunittype;
                                basMaterielData2.WareHouseID = orderLine.WareHouseID;
                                // The line amount and the running total use the same product, so
                                // ypxAmount equals the sum of the totalamountDis values in the
                                // list.
                                basMaterielData2.totalamountDis = basMaterielData2.yhPrice * basMaterielData2.loc_buy;
                                ypxAmount = ypxAmount + basMaterielData2.yhPrice * basMaterielData2.loc_buy;
                                list.add(basMaterielData2);
                            }
                        }
                        cMater.close();
                    }

                } while (cPackaging.moveToNext());
            }

            cPackaging.close();
        }

        // This always overwrites ypxAmount, including with 0 when there are no packaging rows or
        // the cursor is null.
        orderLine.ypxAmount = ypxAmount;

        return list;
    }

}
