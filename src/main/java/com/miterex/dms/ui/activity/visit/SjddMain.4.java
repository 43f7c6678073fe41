package com.miterex.dms.ui.activity.visit;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseCustGroup;
import com.miterex.dms.model.BaseDiscountPolicy;
import com.miterex.dms.model.BasePricePolicy;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.sjdd.MaterStockData;
import com.miterex.dms.ui.Data.BasMaterTypeData;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.adapter.BaseListAdapter;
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

/**
 * 商品选择页：一级分类、二级菜单和商品列表，价格与库存取自同步数据。
 */
public class SjddMain extends BaseFragment{
	/**一级分类数据**/
	protected List<BasMaterTypeData> mListClassData = new ArrayList<>();

	/**菜单列表的适配器**/
	private RecyclerViewMenuAdapter mRecyclerViewMenuApter = null;

	/**
	 * 当前一级分类下的二级菜单，只含 mTypeIdList 中的类型。
	 */
	protected List<BasMaterTypeData> mListMenuData = new ArrayList<>();

	/**选择的一级分类index**/
	private int SELECTPOSITION_SUBCLASS = 0;
	/**选择的菜单index**/
	private int SELECTPOSITION_MENU = 0;

	/**内容列表数据**/
	protected List<BasMaterielData> mListContentData = new ArrayList<>();
	/**
	 * 最近购买记录，用于重算列表中商品的价格。
	 */
	private List<BasMaterielData> recentDatas;
	/**商品库存数据**/
	private List<BasMaterielData> mStockData;
	/** 临时购买商品信息 **/
	protected HashMap<String, BasMaterielData> mBuyData = new HashMap<>();

	private RecyclerView m_list_menu;
    private RecyclerView mDgRecycler;
	private TextView tvKey;
	private BaseListAdapter<BasMaterielData> contentAdapter;


	/** 客户编号 **/
	private String CustomerID;
	/** 客户类型 **/
	private String CustTypeID;
	/** 是否盘点**/
	private boolean AppCheckInventory;
	/** 页面显示类型 0：普通 1：推荐商品  2：兑赠商品，4：立即下单活动  5：兑赠活动 **/
	private int txtTop;
	/** 最近购买商品数据**/
	private List<BasMaterielData> zjgmContentData = null;
	/** 库存商品数据**/
	private HashMap<String, BasMaterielData> mStockMap;
	/** 最近购买商品数据**/
	private HashMap<String, BasMaterielData> recentMap;

	/**
	 * 允许显示在二级菜单中的类型编号。
	 */
	private List<String> mTypeIdList = new ArrayList<>();
	private View empty_view;
	private LinearLayout llContent;


	private void selTypeLevelOne() {
		long t = System.currentTimeMillis();
		llContent.setVisibility(View.VISIBLE);
		mDgRecycler.setVisibility(View.GONE);
		// The menu index is reset before the menu list is rebuilt, so selTypeLevelTwo never reads
		// past the end of a shorter new list.
		SELECTPOSITION_MENU=0;
		mListMenuData.clear();
		// With no first-level classes, neither the menu nor the content list is refreshed.
		if ( mListClassData.size()>0 ){
			//加载所选一级分类的子菜单
			List<BasMaterTypeData> menuDatas = loadBasMaterTypeData ( mListClassData.get ( SELECTPOSITION_SUBCLASS ).MaterTypeID );
			if ( menuDatas != null ){
				if ( menuDatas.size ()>0 ){
					for ( int i = 0 ; i < menuDatas.size () ; i++ ) {
						BasMaterTypeData materTypeData = menuDatas.get ( i );
						// Only sub-types listed in mTypeIdList go into the menu.
						if(mTypeIdList.contains(materTypeData.MaterTypeID)){
							mListMenuData.add ( materTypeData );
						}
					}
				}
			}
			//刷新分类菜单
			if ( mListMenuData!=null&&mListMenuData.size ()>0 ){
				m_list_menu.setVisibility(View.VISIBLE);
			}else {
				m_list_menu.setVisibility(View.GONE);
			}
			mRecyclerViewMenuApter.notifyDataSetChanged ();

			//刷新商品
			selTypeLevelTwo();

		}
		Log.e ( "加载分类耗时1111111:" ,""+(System.currentTimeMillis ()-t )  );
	}

	/**
	 * 按所选二级菜单和关键字加载商品，没有菜单时显示最近购买商品。
	 */
	private void selTypeLevelTwo() {

		DBUtil db = TrSetData.getDbUser();

		mListContentData.clear ();
		String keyWord = tvKey.getText().toString();
		//根据用户选择的二级菜单加载
		if ( mListMenuData.size ()>0 ){
			Log.i ( "ok" ,"SELECTPOSITION_MENU:"+SELECTPOSITION_MENU);
			BasMaterTypeData materTypeData = mListMenuData.get ( SELECTPOSITION_MENU );

			//加载对应分类下面的商品
			List<BasMaterielData> materDataList = null;
			String keyText = tvKey.getText().toString ();
			String type_sql = "select * from Bas_Materiel where SalesCategoryID in(11,22,71) and MaterTypeID=?";
			String custTypeArg = null;

			if(CustTypeID!=null){
				String check_sql="select * from SyncDown_bas_custtype_dymaterial where custtypeid=?";
				Cursor dymaterial = db.getRawSql(check_sql, new String[]{CustTypeID});
				if(dymaterial!=null){
					if(dymaterial.getCount()>0){
						// Placeholder order is MaterTypeID (in the subquery) then custtypeid,
						// which matches argList: type first, customer type second.
						type_sql="select a.* from Bas_Materiel a join (select * from SyncDown_bas_custtype_dymaterial where MaterTypeID=?) b on a.MaterTypeID=b.MaterTypeID where a.SalesCategoryID in(11,22,71) and a.MaterID=b.materid and b.custtypeid=?";
						custTypeArg = CustTypeID;
					}
					dymaterial.close();
				}else{
					type_sql=null;
				}
			}

			// Arguments must follow the placeholder order: type, optional customer type, then the
			// three keyword patterns added after.
			List<String> argList = new ArrayList<>();
			argList.add(materTypeData.MaterTypeID);
			if ( custTypeArg != null ){
				argList.add(custTypeArg);
			}
			if ( keyText!= null&&keyText.length ()>0 ){
				//按条件查询，关键字以参数绑定
				type_sql+=" and ( MaterName like ? or MaterCode like ? or PinyinCode like ? )" ;
				argList.add("%"+keyText+"%");
				argList.add("%"+keyText+"%");
				argList.add("%"+keyWord+"%");
			}
			String[] args = argList.toArray(new String[0]);

			// The sort clause is appended after the keyword filter so it stays at the end of the
			// statement.
			type_sql += " order by SalesCategoryID desc";

			Cursor cur = db.getRawSql(type_sql,args);
			materDataList = BasMaterielData.getListData( cur, 1 );
			if(cur!=null&&!cur.isClosed()){
				cur.close();
			}

			//初始化促销活动
			if ( materDataList!=null ){
				if ( materDataList.size ()>0 ){
					for ( int i = 0 ; i < materDataList.size () ; i++ ) {
						BasMaterielData materielData = materDataList.get ( i );

						//促销商品
						materielData.isProm=checkIsProm(materielData);
						//来自推荐商品
						if ( txtTop == 1 && AppCheckInventory ){
							BasMaterielData costSum_imgListData = mStockMap.get ( StrUtil.nullToStr ( materielData.MaterID ) );
							if ( costSum_imgListData != null ){
								materielData.BoxNum = costSum_imgListData.BoxNum;//为存入内存中的对象赋值
								materielData.BottleNum = costSum_imgListData.BottleNum;//为存入内存中的对象赋值
							}

						}
					}
				}
			}
			mListContentData.addAll ( materDataList );
		}else {
			//加载最近购买商品
			/*按月累计购买*/
			if ( zjgmContentData!=null && zjgmContentData.size()>0){
				for (BasMaterielData materTypeData:zjgmContentData){
					materTypeData.isProm=checkIsProm(materTypeData);
					mListContentData.add ( materTypeData );
				}
			}
		}

		if ( mListContentData.size ()==0 ){
			empty_view.setVisibility(View.VISIBLE);
			ImageView ivEmpty = ((ImageView) empty_view.findViewById( R.id.ivEmpty));
			ivEmpty.setImageResource(R.drawable.wushangping);
		}else{
			empty_view.setVisibility(View.GONE);
		}

		/*
		重新计算
		*/
		if ( recentDatas != null&&recentDatas.size()>0 ){
			for(int i=0;i<recentDatas.size();i++){
				BasMaterielData bm_cmData=recentDatas.get(i);
				for(int k=0;k<mListContentData.size();k++){
					BasMaterielData bm_cData=mListContentData.get(k);
					// LineType is 17 for SalesCategoryID 71 and 11 otherwise. It is set here only
					// while recentDatas is non-empty, and it must be set before the cart key below
					// is built.
					if(bm_cData.SalesCategoryID==71){
						bm_cData.LineType=17;
					}else{
						bm_cData.LineType=11;
					}
					if(bm_cData.MaterID.equals(bm_cmData.MaterID)){
						bm_cData.SalePrice=bm_cmData.SalePrice;
						BigDecimal salePrice = StrUtil.formatBigDecimal( bm_cData.SalePrice, "0.000000" );
						BigDecimal conFactor = StrUtil.formatBigDecimal( bm_cData.ConFactor, "0.00" );
						// SmallPrice is the per-unit price: SalePrice divided by ConFactor,
						// rounded half-up to 6 decimals, e.g. 12 / 6.00 = 2.000000 and 10 / 3.00 =
						// 3.333333. A ConFactor of zero or less uses SalePrice unchanged, so it
						// never divides by zero.
						bm_cData.SmallPrice = bm_cData.ConFactor.doubleValue()<=0.0?bm_cData.SalePrice.doubleValue():StrUtil.formatDouble( salePrice.divide(conFactor, 6, BigDecimal.ROUND_HALF_UP ), "0.000000" );
						// The cart key is MaterID + LineType + periodpromotionid + perioddetailid,
						// with nulls as empty text, e.g. "M1" + 11 = "M111". Items with
						// IsPLANOrder == 1 keep the price they already have.
						if ( mBuyData != null && mBuyData.containsKey ( bm_cData.MaterID+bm_cData.LineType+StrUtil.nullToStr(bm_cData.periodpromotionid)+StrUtil.nullToStr(bm_cData.perioddetailid) ) && (mBuyData.get(bm_cData.MaterID+bm_cData.LineType+StrUtil.nullToStr(bm_cData.periodpromotionid)+StrUtil.nullToStr(bm_cData.perioddetailid)).IsPLANOrder!=1)) {
							mBuyData.get(bm_cData.MaterID+bm_cData.LineType+StrUtil.nullToStr(bm_cData.periodpromotionid)+StrUtil.nullToStr(bm_cData.perioddetailid)).SalePrice=bm_cData.SalePrice;
							mBuyData.get(bm_cData.MaterID+bm_cData.LineType+StrUtil.nullToStr(bm_cData.periodpromotionid)+StrUtil.nullToStr(bm_cData.perioddetailid)).SmallPrice=bm_cData.SmallPrice;

						}
						// Only the first content row with the same MaterID takes the recent price,
						// then the next recent item is checked.
						break;
					}
				}
			}

		}

		contentAdapter.setDatas(mListContentData);
	}


	private boolean checkIsProm(BasMaterielData materielData) {
		String promoreType="";
		// Display types 1 and 4 look for bill type "51", types 2 and 5 for "53"; any other type
		// passes an empty bill type.
		if(txtTop == 1 || txtTop == 4){
			promoreType="51";
		}else if(txtTop == 2 || txtTop == 5){
			promoreType="53";
		}
		boolean is_prom =false;
		// Counts distinct materials that have a promotion for this customer and material with the
		// given bill type; any count above zero marks the item as promoted.
		String check_sql="select count(*) as num from (select distinct a.*  from Bas_Materiel a,Bas_Sales_Promotion b,Bas_Customer_Mater_Promotion c where c.CustomerID=? and c.MaterID=? and b.billtype_code=? and b.promotionid=c.promotionid and b.sequence=c.sequence and a.MaterID=b.MaterID)";
		Cursor cursor = TrSetData.getDbUser().getRawSql(check_sql, new String[]{String.valueOf(CustomerID), String.valueOf(materielData.MaterID), promoreType});
		if(cursor!=null&&cursor.getCount()>0){
			cursor.moveToFirst();
			int int_prom = cursor.getInt(cursor.getColumnIndex("num"));
			if(int_prom>0){
				is_prom=true;
			}
		}
		return is_prom;
	}

	/**
	 * 保存客户分组、折扣和价格策略，并生成最近购买列表。
	 */
	private void dealMaterStock( DataResult dataResult ) {
		if ( dataResult.isResult() ) {
			long curTineMillis = System.currentTimeMillis();
			Gson gson = new Gson();
			BaseResModel<MaterStockData> BaseResModel = gson.fromJson( dataResult.getDataStr(), new TypeToken<BaseResModel<MaterStockData>>() {
			}.getType() );
			if ( !dataResult.isResult() ) {
				DialogUtil.showToast( dataResult.getInfo() );
			} else {
				if ( BaseResModel.isResult() ) {
					curTineMillis = System.currentTimeMillis();
					DBUtil db = TrSetData.getDbUser();
					// This table is cleared before the transaction starts. The discount and price
					// tables below are cleared inside it.
					db.execSQL( "delete from Down_bas_custgroup" );
					db.beginTransaction();
					List<BaseCustGroup> custGroupList = BaseResModel.getData().getDown_bas_custgroup_customerid();
					if ( null != custGroupList && custGroupList.size() > 0 ) {
						String[] arCol = { "custgroupid", "customerid" };
						String sql = DBUtil.getInsertSQL( "Down_bas_custgroup", arCol );
						for ( int i = 0; i < custGroupList.size(); i++ ) {
							BaseCustGroup bgData = custGroupList.get( i );
							db.execSQL(sql  , new String[]{ StrUtil.nullToStr ( bgData.custgroupid), StrUtil.nullToStr ( bgData.customerid )  }  );
						}
					}

					db.execSQL("delete from pr_GetSalesDiscountForCustMater_App");
					List<BaseDiscountPolicy> baseDiscountPolicies=BaseResModel.getData().getPr_GetSalesDiscountForCustMater_App();
					if(baseDiscountPolicies!=null&&baseDiscountPolicies.size()>0){
						String[] strings={"CustomerID","MaterID","discountid","Amount","rebatemode","rebatevalue","discounttype","UnitType","ConFactor","sequence"};
						String prsql=DBUtil.getInsertSQL("pr_GetSalesDiscountForCustMater_App",strings);
						for(int i=0;i<baseDiscountPolicies.size();i++){
							BaseDiscountPolicy b=baseDiscountPolicies.get(i);
							// Numeric fields are boxed and passed as text, and null text fields
							// are stored as empty strings.
							db.execSQL ( prsql , new String[]{StrUtil.nullToStr(b.CustomerID),StrUtil.nullToStr(b.MaterID),StrUtil.nullToStr(b.discountid),StrUtil.nullToStr(Double.valueOf(b.Amount)),StrUtil.nullToStr(Integer.valueOf(b.rebatemode)),
									StrUtil.nullToStr(Double.valueOf(b.rebatevalue)),StrUtil.nullToStr(Integer.valueOf(b.discounttype)),StrUtil.nullToStr(Integer.valueOf(b.UnitType)),StrUtil.nullToStr(Double.valueOf(b.ConFactor)),StrUtil.nullToStr(Integer.valueOf(b.sequence))});
						}
					}

					// mStockMap is built only for type 1, and it is read only when txtTop == 1 and
					// AppCheckInventory hold, so those readers always find it set.
					if ( txtTop == 1 ) {//推荐商品
						mStockData = BaseResModel.getData().getDMS_StockDetail();
						mStockMap = new HashMap <>(  );
						if ( mStockData!=null&&mStockData.size()>0 ){
							for ( int i = 0 ; i < mStockData.size () ; i++ ) {
								BasMaterielData bm=mStockData.get(i);
								// If two stock rows share a MaterID, the later one wins.
								mStockMap.put(bm.MaterID,bm);
							}
						}
					}
					List<BasePricePolicy> basPricePolicies=BaseResModel.getData().getBas_Customer_Mater_PricePolicy_Online();



					db.execSQL("delete from Bas_Customer_Mater_PricePolicy");
					String[] arCol={"CustomerID","MaterID","MaxAmount","MaxselfPrice","MaxsendPrice","policyid","custobjecttype","custobjectcode","pricetype","CreateTimeStamp","MaxSupplyPrice"};
					String bas_sql=DBUtil.getInsertSQL("Bas_Customer_Mater_PricePolicy",arCol);
					if(basPricePolicies!=null&&basPricePolicies.size()>0){
						for(int i=0;i<basPricePolicies.size();i++){
							BasePricePolicy b=basPricePolicies.get(i);
							db.execSQL(bas_sql,new String[]{
									StrUtil.nullToStr(b.CustomerID),StrUtil.nullToStr(b.MaterID),StrUtil.nullToStr(Double.valueOf(b.MaxAmount)),StrUtil.nullToStr(Double.valueOf(b.MaxselfPrice)),StrUtil.nullToStr(Double.valueOf(b.MaxsendPrice)),StrUtil.nullToStr(b.policyid),
											StrUtil.nullToStr(b.custobjecttype),StrUtil.nullToStr(b.custobjectcode),StrUtil.nullToStr(Integer.valueOf(b.pricetype)),StrUtil.nullToStr(b.CreateTimeStamp),StrUtil.nullToStr(Double.valueOf(b.MaxSupplyPrice))
							});
						}
					}
					db.endTransaction();

					// 载入最近购买商品
					if ( txtTop == 1 ) {//推荐商品
						recentDatas = BaseResModel.getData().getBas_CustMateriel_ByMonth();
					} else {
						recentDatas = BaseResModel.getData().getBas_CustMateriel_ByMonth();
					}
					String query_zjgm_sql = "select * from Bas_Materiel where MaterID=? and SalesCategoryID in(11,22,71)";
					String zjgmCustType = null;

					if(CustTypeID!=null){
						String check_sql="select * from SyncDown_bas_custtype_dymaterial where custtypeid=?";
						Cursor dymaterial = db.getRawSql(check_sql, new String[]{CustTypeID});
						if(dymaterial!=null){
							if(dymaterial.getCount()>0){
								// Placeholder order here is custtypeid then MaterID, which matches
								// the argument array built in the loop below.
								query_zjgm_sql="select a.* from Bas_Materiel a join (select * from SyncDown_bas_custtype_dymaterial where custtypeid=?) b on a.MaterTypeID=b.MaterTypeID where a.SalesCategoryID in(11,22,71) and a.MaterID=b.materid and a.MaterID=?";
								zjgmCustType = CustTypeID;
							}
							dymaterial.close();
						}else{
							query_zjgm_sql=null;
						}
					}

					zjgmContentData = new ArrayList <>(  );
					if ( recentDatas != null ) {
						Cursor cur;
						recentMap = new HashMap <>(  );
						for ( BasMaterielData bmd : recentDatas ) {
							// Only the first matching row of each lookup is used. Materials with
							// no match are left out of both the list and the map.
							cur = db.getRawSql( query_zjgm_sql, zjgmCustType != null ? new String[]{ zjgmCustType, bmd.MaterID } : new String[]{ bmd.MaterID } );
							if ( cur != null ) {
								if ( cur.getCount() > 0 ) {
									cur.moveToFirst();
									BasMaterielData bmmd = BasMaterielData.getData( cur, 1 );
									if ( txtTop == 1 && AppCheckInventory ) {//推荐商品
										BasMaterielData stockData = mStockMap.get(bmmd.MaterID);
										if (stockData != null){
											bmmd.BoxNum = stockData.BoxNum;//为存入内存中的对象赋值
											bmmd.BottleNum = stockData.BottleNum;//为存入内存中的对象赋值
										}
									}
									zjgmContentData.add( bmmd );
									// If a MaterID repeats, the later row replaces the earlier one
									// in the map while both stay in the list.
									recentMap.put(bmmd.MaterID,bmmd);
								}
								cur.close();
							}
						}
					}
					if ( zjgmContentData != null && zjgmContentData.size() > 0 ) {
						// The empty MaterTypeID marks a pseudo-class for the recent list, not a
						// real type.
						BasMaterTypeData materTypeData = new BasMaterTypeData ( );
						materTypeData.MaterTypeID="";
						if(txtTop==1){//推荐商品
							materTypeData.MaterTypeName="推荐";
						}else {
							materTypeData.MaterTypeName="最近退货";
						}
						// It is inserted at index 0 so it becomes the first class. Its label is
						// "推荐" for type 1 and "最近退货" otherwise.
						mListClassData.add(0,materTypeData);
					}

				} else {
					DialogUtil.showToast( BaseResModel.getErrorMsg() );
				}
			}
		} else {
			DialogUtil.showToast( dataResult.getInfo() );
		}

	}

}
