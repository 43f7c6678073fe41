package com.miterex.dms.ui.activity.visit;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.util.Log;
import com.miterex.dms.model.BasePricePolicy;
import com.miterex.dms.model.CombineMater;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.activity.BaseActivity2;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.StrUtil;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

public class SjddgwcMainAct extends BaseActivity2{

    private CustomerData customerData;
    /**
     * A value of 1 or 4 selects bill type 51 and price types 1,0. Any other value selects bill
     * type 53 and price types 2,0.
     */
    private int txtTop;

    private int IsSubmit;
    private boolean IsmgmtBottleboxdeposit;

    private HashMap<String,BasMaterielData> addDatas=new HashMap<String, BasMaterielData>();
    protected HashMap<String,BasMaterielData> mBuyData;                                                         //购买
    private HashMap<String,BasMaterielData> mSaleData;                                                          //销售
    /**
     * This holds the generated packaging lines and is rebuilt by freshBottleBox.
     */
    private HashMap<String,BasMaterielData> mYpxData=new HashMap<String, BasMaterielData>();                      //酒箱


    /**
     * This rebuilds mYpxData with the packaging lines generated from purchase, combo, added and
     * sale lines. Each source line's ypxAmount becomes the sum of its packaging lines' yhPrice *
     * loc_buy.
     */
    private void freshBottleBox(){
        // This is cleared on every call, before the flag check.
        IsSubmit=0;
        // With the flag off, mYpxData and every ypxAmount keep their previous contents.
        if(IsmgmtBottleboxdeposit==false){return;}
        DBUtil dbUser= TrSetData.getDbUser();
        // Clearing before rebuilding means lines for materials no longer bought do not linger.
        mYpxData.clear();
        if(mBuyData!=null && mBuyData.size()>0){
            for (BasMaterielData mBasMaterielData : mBuyData.values()) {
                // Category 71 lines are combos. Packaging is derived from each sub-material, and
                // the next loop skips this category.
                if(mBasMaterielData.SalesCategoryID==71 && mBasMaterielData.combineList!=null && mBasMaterielData.combineList.size()>0) {
                    // The combo total is reset only for combos that have sub-materials.
                    mBasMaterielData.ypxAmount=0;
                    for (int i=0;i<mBasMaterielData.combineList.size();i++){
                        CombineMater combineMater=mBasMaterielData.combineList.get(i);
                        final Cursor cursor = dbUser.getRawSql("select * from Bas_Materiel_packaging where MaterID=" + sqlText(combineMater.SubMaterID) + " and isvalid=1", null);
                        if (cursor != null) {
                            if (cursor.getCount() > 0) {
                                combineMater.hasYpx=1;
                                // getCount() > 0 guarantees a first row, so do-while reads every
                                // packaging row, including the first.
                                cursor.moveToFirst();
                                do {
                                    String packMaterID = cursor.getString(cursor.getColumnIndex("packMaterID"));
                                    String MaterID = cursor.getString(cursor.getColumnIndex("MaterID"));
                                    double baseconfactor = cursor.getDouble(cursor.getColumnIndex("baseconfactor"));
                                    double smallconfactor = cursor.getDouble(cursor.getColumnIndex("smallconfactor"));
                                    int salesunittype = cursor.getInt(cursor.getColumnIndex("salesunittype"));
                                    int pkgunittype = cursor.getInt(cursor.getColumnIndex("pkgunittype"));
                                    double packNum = 0;
                                    final Cursor cursor2 = dbUser.getRawSql("select * from Bas_Materiel where MaterID=" + sqlText(packMaterID), null);
                                    if (cursor2 != null) {
                                        if (cursor2.getCount() > 0) {
                                            cursor2.moveToFirst();
                                            // Only the first Bas_Materiel row for the packaging
                                            // material is used.
                                            BasMaterielData mBasMaterielData2 = BasMaterielData.getData(cursor2);
                                            if (salesunittype == 1) {
                                                if (combineMater.unittype == 2) {
                                                    // For a combo, the sub-material quantity is combqty
                                                    // times the combo's own loc_buy, converted through
                                                    // the sub-material's ConFactor and then through the
                                                    // packaging factors.
                                                    packNum = ((combineMater.combqty * mBasMaterielData.loc_buy) / combineMater.ConFactor) / (smallconfactor) * (baseconfactor);
                                                } else {
                                                    packNum = ((combineMater.combqty * mBasMaterielData.loc_buy) / (smallconfactor)) * (baseconfactor);
                                                }
                                            } else {
                                                if (combineMater.unittype == 2) {
                                                    packNum = (combineMater.combqty * mBasMaterielData.loc_buy) / smallconfactor * baseconfactor;
                                                } else {
                                                    packNum = (combineMater.combqty * mBasMaterielData.loc_buy*combineMater.ConFactor) / smallconfactor * baseconfactor;
                                                }
                                            }
                                            Log.i("ok","packNum:"+packNum);
                                            // A zero or negative result is skipped, so an empty
                                            // quantity adds no line and nothing to ypxAmount.
                                            if (packNum > 0) {
                                                mBasMaterielData2.PMaterID= MaterID;
                                                // Any fraction of a packaging unit is billed as a
                                                // whole unit. Example: 1.2 becomes 2, and 0.01
                                                // becomes 1.
                                                mBasMaterielData2.loc_buy = (int) Math.ceil(packNum);
                                                // pkgunittype 1 bills the packaging in large units;
                                                // any other value bills it in small units.
                                                if (pkgunittype == 1) {
                                                    mBasMaterielData2.isSmall = 0;
                                                } else {
                                                    mBasMaterielData2.isSmall = 1;
                                                }
                                                // This must run after isSmall is set, because the
                                                // price lookup reads isSmall. It must also run
                                                // before the next lines use yhPrice to build
                                                // ypxAmount.
                                                freshBottPricePolicy(mBasMaterielData2,mBasMaterielData2.loc_buy);
                                                mBasMaterielData2.LineType = 18;
                                                // For combos, pLineType takes the sub-material's
                                                // category rather than a line type.
                                                mBasMaterielData2.pLineType = combineMater.SalesCategoryID;
                                                mBasMaterielData2.UnitType=pkgunittype+"";
                                                mBasMaterielData2.comPMaterID=mBasMaterielData.MaterID;
                                                mBasMaterielData2.WareHouseID = mBasMaterielData.WareHouseID;
                                                mBasMaterielData.ypxAmount = mBasMaterielData.ypxAmount + (mBasMaterielData2.yhPrice * mBasMaterielData2.loc_buy);
                                                // The key includes the combo MaterID and category,
                                                // so the same packaging under different combos gives
                                                // separate lines. An equal key replaces the earlier
                                                // line, but ypxAmount has already added both.
                                                mYpxData.put(packMaterID + MaterID + mBasMaterielData.MaterID + combineMater.SalesCategoryID, mBasMaterielData2);
                                            }
                                        }
                                        cursor2.close();
                                    }
                                } while (cursor.moveToNext());
                            }
                            cursor.close();
                        }
                    }
                }
            }
        }
        for (BasMaterielData mBasMaterielData : mBuyData.values()) {
            // The loc_buy > 0 check keeps zero-quantity lines from running the packaging queries.
            // Their ypxAmount is still reset here.
            if(mBasMaterielData.loc_buy>0&& mBasMaterielData.SalesCategoryID!=71) {
                mBasMaterielData.ypxAmount=0;
                final Cursor cursor = dbUser.getRawSql("select * from Bas_Materiel_packaging where MaterID=" + sqlText(mBasMaterielData.MaterID) + " and isvalid=1", null);
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        mBasMaterielData.hasYpx=1;
                        cursor.moveToFirst();
                        do {
                            String packMaterID = cursor.getString(cursor.getColumnIndex("packMaterID"));
                            String MaterID = cursor.getString(cursor.getColumnIndex("MaterID"));
                            double baseconfactor = cursor.getDouble(cursor.getColumnIndex("baseconfactor"));
                            double smallconfactor = cursor.getDouble(cursor.getColumnIndex("smallconfactor"));
                            int salesunittype = cursor.getInt(cursor.getColumnIndex("salesunittype"));
                            int pkgunittype = cursor.getInt(cursor.getColumnIndex("pkgunittype"));
                            double packNum = 0;
                            final Cursor cursor2 = dbUser.getRawSql("select * from Bas_Materiel where MaterID=" + sqlText(packMaterID), null);
                            if (cursor2 != null) {
                                if (cursor2.getCount() > 0) {
                                    cursor2.moveToFirst();
                                    BasMaterielData mBasMaterielData2 = BasMaterielData.getData(cursor2);
                                    if (salesunittype == 1) {
                                        if (mBasMaterielData.isSmall == 1) {
                                            packNum = (mBasMaterielData.loc_buy * baseconfactor) / mBasMaterielData.ConFactor / (smallconfactor);
                                        } else {
                                            packNum = (mBasMaterielData.loc_buy / (smallconfactor)) * (baseconfactor);
                                        }
                                    } else {
                                        if (mBasMaterielData.isSmall == 1) {
                                            packNum = mBasMaterielData.loc_buy / smallconfactor * baseconfactor;
                                        } else {
                                            // Example: 3 large units with ConFactor 12,
                                            // smallconfactor 24 and baseconfactor 1 give 3 * 12 /
                                            // 24 * 1 = 1.5, which is rounded up to 2 below.
                                            packNum = (mBasMaterielData.loc_buy * mBasMaterielData.ConFactor) / smallconfactor * baseconfactor;
                                        }
                                    }
                                    Log.i("ok","packNum:"+packNum);
                                    if (packNum > 0) {
                                        mBasMaterielData2.PMaterID= MaterID;
                                        mBasMaterielData2.loc_buy = (int) Math.ceil(packNum);
                                        if (pkgunittype == 1) {
                                            mBasMaterielData2.isSmall = 0;
                                        } else {
                                            mBasMaterielData2.isSmall = 1;
                                        }
                                        freshBottPricePolicy(mBasMaterielData2,mBasMaterielData2.loc_buy);
                                        mBasMaterielData2.LineType = 18;
                                        mBasMaterielData2.pLineType = mBasMaterielData.LineType;
                                        // The period promotion ids are copied so that the
                                        // packaging line follows the promotion of its source line.
                                        mBasMaterielData2.mPeriodpromotionid=mBasMaterielData.periodpromotionid;
                                        mBasMaterielData2.periodpromotionid=mBasMaterielData.periodpromotionid;
                                        mBasMaterielData2.perioddetailid=mBasMaterielData.perioddetailid;
                                        mBasMaterielData2.UnitType=pkgunittype+"";
                                        mBasMaterielData2.WareHouseID = mBasMaterielData.WareHouseID;
                                        mBasMaterielData.ypxAmount = mBasMaterielData.ypxAmount + (mBasMaterielData2.yhPrice * mBasMaterielData2.loc_buy);
                                        // The key combines packaging, material, line type and
                                        // period promotion. The same material under another
                                        // promotion therefore gets its own packaging line.
                                        mYpxData.put(packMaterID + MaterID + mBasMaterielData.LineType+ StrUtil.nullToStr(mBasMaterielData.periodpromotionid), mBasMaterielData2);
                                    }
                                }
                                cursor2.close();
                            }
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }
            }
        }
        // Added items are handled like purchase lines, but category 71 is not excluded. ypxAmount
        // is reset even when loc_buy is 0.
        for (BasMaterielData mBasMaterielData : addDatas.values()) {
            mBasMaterielData.ypxAmount=0;
            if(mBasMaterielData.loc_buy>0 ) {
                final Cursor cursor = dbUser.getRawSql("select * from Bas_Materiel_packaging where MaterID=" + sqlText(mBasMaterielData.MaterID) + " and isvalid=1", null);
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        mBasMaterielData.hasYpx=1;
                        cursor.moveToFirst();
                        do {
                            String packMaterID = cursor.getString(cursor.getColumnIndex("packMaterID"));
                            String MaterID = cursor.getString(cursor.getColumnIndex("MaterID"));
                            double baseconfactor = cursor.getDouble(cursor.getColumnIndex("baseconfactor"));
                            double smallconfactor = cursor.getDouble(cursor.getColumnIndex("smallconfactor"));
                            int salesunittype = cursor.getInt(cursor.getColumnIndex("salesunittype"));
                            int pkgunittype = cursor.getInt(cursor.getColumnIndex("pkgunittype"));
                            double packNum = 0;
                            final Cursor cursor2 = dbUser.getRawSql("select * from Bas_Materiel where MaterID=" + sqlText(packMaterID), null);
                            if (cursor2 != null) {
                                if (cursor2.getCount() > 0) {
                                    cursor2.moveToFirst();
                                    BasMaterielData mBasMaterielData2 = BasMaterielData.getData(cursor2);
                                    if (salesunittype == 1) {
                                        if (mBasMaterielData.isSmall == 1) {
                                            packNum = (mBasMaterielData.loc_buy * baseconfactor) / mBasMaterielData.ConFactor / (smallconfactor);
                                        } else {
                                            packNum = (mBasMaterielData.loc_buy / (smallconfactor)) * (baseconfactor);
                                        }
                                    } else {
                                        if (mBasMaterielData.isSmall == 1) {
                                            packNum = mBasMaterielData.loc_buy / smallconfactor * baseconfactor;
                                        } else {
                                            packNum = (mBasMaterielData.loc_buy * mBasMaterielData.ConFactor) / smallconfactor * baseconfactor;
                                        }
                                    }
                                    Log.i("ok","packNum:"+packNum);
                                    if (packNum > 0) {
                                        mBasMaterielData2.PMaterID= MaterID;
                                        mBasMaterielData2.loc_buy = (int) Math.ceil(packNum);
                                        if (pkgunittype == 1) {
                                            mBasMaterielData2.isSmall = 0;
                                        } else {
                                            mBasMaterielData2.isSmall = 1;
                                        }
                                        freshBottPricePolicy(mBasMaterielData2,mBasMaterielData2.loc_buy);
                                        mBasMaterielData2.LineType = 18;
                                        mBasMaterielData2.pLineType = mBasMaterielData.LineType;
                                        mBasMaterielData2.mPeriodpromotionid=mBasMaterielData.periodpromotionid;
                                        mBasMaterielData2.periodpromotionid=mBasMaterielData.periodpromotionid;
                                        mBasMaterielData2.perioddetailid=mBasMaterielData.perioddetailid;
                                        mBasMaterielData2.UnitType=pkgunittype+"";
                                        mBasMaterielData2.WareHouseID = mBasMaterielData.WareHouseID;
                                        mBasMaterielData.ypxAmount = mBasMaterielData.ypxAmount + (mBasMaterielData2.yhPrice * mBasMaterielData2.loc_buy);
                                        mYpxData.put(packMaterID + MaterID + mBasMaterielData.LineType+ StrUtil.nullToStr(mBasMaterielData.periodpromotionid), mBasMaterielData2);
                                    }
                                }
                                cursor2.close();
                            }
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }
            }
        }
        // txtTop 1 or 4 selects bill type code 51; any other value selects 53. The price lookup
        // uses the same split.
        String txtTopS ="53";
        if(txtTop==1||txtTop==4){
            txtTopS="51";
        }
        for (BasMaterielData mBasMaterielData : mSaleData.values()) {
            mBasMaterielData.ypxAmount=0;
            // Only sale lines backed by a bottle-box promotion for this customer, this material
            // and its Promotionpolicy get packaging lines. ypxAmount is still reset for every sale
            // line.
            final Cursor cursor5=dbUser.getRawSql("select * from Bas_Sales_Promotion a inner join Bas_Customer_Mater_Promotion b on a.promotionid=b.promotionid where b.CustomerID="+ sqlText(StrUtil.nullToStr(customerData.CustomerID))+" and a.isbottlebox=1 and a.billtype_code='"+txtTopS+"' and a.MaterID="+sqlText(mBasMaterielData.MaterID)+" and a.promotionid="+sqlText(mBasMaterielData.Promotionpolicy) ,null);
            if(cursor5!=null){
                if(cursor5.getCount()>0) {
                    final Cursor cursor = dbUser.getRawSql("select * from Bas_Materiel_packaging where MaterID=" + sqlText(mBasMaterielData.MaterID) + " and isvalid=1", null);
                    if (cursor != null) {
                        if (cursor.getCount() > 0) {
                            mBasMaterielData.hasYpx=1;
                            cursor.moveToFirst();
                            do {
                                String packMaterID = cursor.getString(cursor.getColumnIndex("packMaterID"));
                                String MaterID = cursor.getString(cursor.getColumnIndex("MaterID"));
                                double baseconfactor = cursor.getDouble(cursor.getColumnIndex("baseconfactor"));
                                double smallconfactor = cursor.getDouble(cursor.getColumnIndex("smallconfactor"));
                                int salesunittype = cursor.getInt(cursor.getColumnIndex("salesunittype"));
                                int pkgunittype = cursor.getInt(cursor.getColumnIndex("pkgunittype"));
                                double packNum = 0;
                                final Cursor cursor2 = dbUser.getRawSql("select * from Bas_Materiel where MaterID=" + sqlText(packMaterID), null);
                                if (cursor2 != null) {
                                    if (cursor2.getCount() > 0) {
                                        cursor2.moveToFirst();
                                        BasMaterielData mBasMaterielData2 = BasMaterielData.getData(cursor2);
                                        if (salesunittype == 1) {
                                            if (mBasMaterielData.isSmall == 1) {
                                                packNum = (mBasMaterielData.loc_buy * baseconfactor) / mBasMaterielData.ConFactor / (smallconfactor);
                                            } else {
                                                packNum = (mBasMaterielData.loc_buy / (smallconfactor)) * (baseconfactor);
                                            }
                                        } else {
                                            if (mBasMaterielData.isSmall == 1) {
                                                packNum = mBasMaterielData.loc_buy / smallconfactor * baseconfactor;
                                            } else {
                                                packNum = (mBasMaterielData.loc_buy * mBasMaterielData.ConFactor) / smallconfactor * baseconfactor;
                                            }
                                        }
                                        if(packNum > 0) {
                                            mBasMaterielData2.PMaterID= MaterID;
                                            mBasMaterielData2.loc_buy = (int) Math.ceil(packNum);
                                            if (pkgunittype == 1) {
                                                mBasMaterielData2.isSmall = 0;
                                            } else {
                                                mBasMaterielData2.isSmall = 1;
                                            }
                                            freshBottPricePolicy(mBasMaterielData2,mBasMaterielData2.loc_buy);
                                            mBasMaterielData2.LineType = 18;
                                            // This marks the packaging line as belonging to a sale
                                            // line rather than a purchase line.
                                            mBasMaterielData2.isSale = 1;
                                            mBasMaterielData2.pLineType = mBasMaterielData.LineType;
                                            mBasMaterielData2.Promotionpolicy=StrUtil.nullToStr(mBasMaterielData.Promotionpolicy);
                                            mBasMaterielData2.PPMaterID=mBasMaterielData.PMaterID;
                                            mBasMaterielData2.UnitType=pkgunittype+"";
                                            mBasMaterielData2.WareHouseID = mBasMaterielData.WareHouseID;
                                            mBasMaterielData.ypxAmount = mBasMaterielData.ypxAmount + (mBasMaterielData2.yhPrice * mBasMaterielData2.loc_buy);
                                            // The key is prefixed with the parent's PMaterID and
                                            // ends with the promotion. This keeps sale-side
                                            // packaging lines apart from purchase-side ones and
                                            // from each other.
                                            mYpxData.put(StrUtil.nullToStr(mBasMaterielData.PMaterID)+packMaterID + MaterID + mBasMaterielData.LineType+ mBasMaterielData2.Promotionpolicy, mBasMaterielData2);
                                        }
                                    }
                                    cursor2.close();
                                }
                            } while (cursor.moveToNext());
                        }
                        cursor.close();
                    }
                }
                cursor5.close();
            }
        }
    }


    /**
     * This sets the price of a generated packaging line for the given quantity.
     */
    private void freshBottPricePolicy(BasMaterielData mBasMaterielData,int loc_buy) {


        DBUtil dbUser = TrSetData.getDbUser();
        // policies by customer, customer group, customer type, then general; the first non-empty one is used
        final Cursor cursor5 = dbUser.getRawSql("select * from Bas_Customer_Mater_PricePolicy where custobjecttype=3 and custobjectcode=" + sqlText(customerData.CustomerID) + " and MaterID=" + sqlText(mBasMaterielData.MaterID) + " and pricetype in(" + ((txtTop==1||txtTop==4) ? "1,0" : "2,0") + ") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc", null);
        final Cursor cursor6 = dbUser.getRawSql("select a.* from Bas_Customer_Mater_PricePolicy a join Down_bas_custgroup b on a.custobjectcode=b.custgroupid where a.custobjecttype=2 and b.customerid=" + sqlText(customerData.CustomerID) + " and a.MaterID=" + sqlText(mBasMaterielData.MaterID) + " and a.pricetype in(" + ((txtTop==1||txtTop==4) ? "1,0" : "2,0") + ") order by a.MaxAmount asc,a.pricetype asc,cast(a.CreateTimeStamp AS INT) asc", null);
        final Cursor cursor7 = dbUser.getRawSql("select * from Bas_Customer_Mater_PricePolicy where custobjecttype=1 and custobjectcode=" + sqlText(customerData.CustTypeID) + " and MaterID=" + sqlText(mBasMaterielData.MaterID) + " and pricetype in(" + ((txtTop==1||txtTop==4) ? "1,0" : "2,0") + ") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc", null);
        final Cursor cursor8 = dbUser.getRawSql("select * from Bas_Customer_Mater_PricePolicy where custobjecttype=0 and MaterID=" + sqlText(mBasMaterielData.MaterID) + " and pricetype in(" + ((txtTop==1||txtTop==4) ? "1,0" : "2,0") + ") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc", null);
        List<BasePricePolicy> list=null;
        if(cursor5!=null && cursor5.getCount()>0){
            list= BasePricePolicy.getListData(cursor5);
            cursor5.close();
        }else if(cursor6!=null && cursor6.getCount()>0){
            list=BasePricePolicy.getListData(cursor6);
            cursor6.close();
        }else if(cursor7!=null && cursor7.getCount()>0){
            list=BasePricePolicy.getListData(cursor7);
            cursor7.close();
        }else if(cursor8!=null && cursor8.getCount()>0){
            list=BasePricePolicy.getListData(cursor8);
            cursor8.close();
        }
        // These close whichever cursors the chain above did not read. isClosed skips the one that
        // was already closed.
        if(cursor8!=null&&cursor8.isClosed()==false){
            cursor8.close();
        }
        if(cursor7!=null&&cursor7.isClosed()==false){
            cursor7.close();
        }
        if(cursor6!=null&&cursor6.isClosed()==false){
            cursor6.close();
        }
        if(cursor5!=null&&cursor5.isClosed()==false){
            cursor5.close();
        }
        if (list != null&&list.size()>0) {
            // The amount is compared in small units. A large-unit quantity is multiplied by
            // ConFactor; a small-unit quantity is used as is.
            double amount=loc_buy;
            if(mBasMaterielData.isSmall!=1) {
                amount *= mBasMaterielData.ConFactor;
            }
            for (int i = 0; i < list.size(); i++) {
                BasePricePolicy mBasePricePolicy=list.get(i);
                BasePricePolicy mBasePricePolicy2=null;
                if(i+1<list.size()) {
                    mBasePricePolicy2 = list.get(i + 1);
                }
                // A tier applies when the amount reaches its own threshold and stays below the
                // next tier's threshold. MaxAmount is scaled by ConFactor, so it counts large
                // units. Example: ConFactor 6 with tiers at 0 and 10 gives thresholds 0 and 60.
                // Twelve small units fall in the first tier; ten large units (60) fall in the
                // second. When two tiers share a MaxAmount, the earlier one fails the upper bound,
                // so the later row in query order wins.
                if (amount >= (mBasePricePolicy.MaxAmount*mBasMaterielData.ConFactor) &&(mBasePricePolicy2==null || amount < (mBasePricePolicy2.MaxAmount*mBasMaterielData.ConFactor))) {
                    // MaxsendPrice is a large-unit price. A small-unit line gets it divided by
                    // ConFactor, so yhPrice is always per unit of the line's own isSmall.
                    mBasMaterielData.yhPrice=mBasMaterielData.isSmall==1?(mBasePricePolicy.MaxsendPrice/mBasMaterielData.ConFactor):mBasePricePolicy.MaxsendPrice;
                    mBasMaterielData.mBasPrice=mBasePricePolicy.MaxsendPrice;
                    BigDecimal dd=new BigDecimal(mBasMaterielData.ConFactor);
                    // The small-unit price is kept to 6 decimals with half-up rounding. Example:
                    // 10 / 3 gives 3.333333.
                    mBasMaterielData.mSmalPrice=StrUtil.nullToDouble(StrUtil.nullToBigDecimal(mBasePricePolicy.MaxsendPrice).divide(dd,6,BigDecimal.ROUND_HALF_UP));
                    mBasMaterielData.Pricepolicy=mBasePricePolicy.policyid;
                    return;
                } else {
                    // This list-price fallback remains only when no tier matches, which happens
                    // when the amount is below the lowest threshold. Pricepolicy, mBasPrice and
                    // mSmalPrice are then left untouched.
                    mBasMaterielData.yhPrice = mBasMaterielData.isSmall==1?mBasMaterielData.SmallPrice:mBasMaterielData.SalePrice;
                }
            }
        } else {
            mBasMaterielData.yhPrice = mBasMaterielData.isSmall==1?mBasMaterielData.SmallPrice:mBasMaterielData.SalePrice;
        }
    }

    /**
     * String.valueOf is applied first, so null becomes the quoted text 'null' rather than SQL
     * NULL.
     */
    private static String sqlText(Object value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }
}
