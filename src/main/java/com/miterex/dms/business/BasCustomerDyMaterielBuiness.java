/*
 * Replaces the locally stored material rows of one customer in SyncDown_Bas_Customer_DyMateriel.
 * The delete runs first and outside the transaction; each list item is then inserted as one row
 * inside a transaction.
 */
package com.miterex.dms.business;

import com.miterex.dms.model.BasCustomerDyMaterielModel;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.util.DBUtil;

import java.util.List;

public class BasCustomerDyMaterielBuiness {

    public void insertData(String customerId, List<BasCustomerDyMaterielModel> list){
        DBUtil dbUser=TrSetData.getDbUser();
            // The delete always runs, so a null or empty list leaves the customer with no rows.
            dbUser.execSQL("delete from SyncDown_Bas_Customer_DyMateriel where CustomerId=?",new Object[]{customerId});
        if(list!=null && list.size() >0){
            try {

                //开始事务
                dbUser.beginTransaction();

                for(BasCustomerDyMaterielModel item: list){
                    String[] cols={"CustomerId","materid","MaterTypeID","ParentID","isnominate"};
                    Object[] vals={item.CustomerId,item.materid,item.MaterTypeID,item.ParentID,item.isnominate};
                    String sql= DBUtil.getInsertSQL("SyncDown_Bas_Customer_DyMateriel",cols);
                dbUser.execSQL(sql,vals);
                }
                //提交事务
                dbUser.endTransaction();
            } catch (Exception ex) {
                // endTransactionError closes the transaction for the inserts only; the earlier
                // delete is not part of it and stays applied.
                ex.printStackTrace();
                //回滚事务
                dbUser.endTransactionError();
            }
        }

    }
}
