package com.miterex.dms.ui.activity.visit;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.miterex.dms.R;
import com.miterex.dms.model.DgOrderHeader;
import com.miterex.dms.model.DgOrderLine;
import com.miterex.dms.ui.Data.BasMaterTypeData;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.ui.activity.BaseActivity3;
import com.miterex.dms.ui.adapter.BaseListAdapter;
import com.miterex.dms.ui.widget.OnRecyclerViewItemClickListener;
import com.miterex.dms.ui.widget.RecyclerLinearLayoutManager;
import com.miterex.dms.util.Utils;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.util.BtnDBClickUtil;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.StrUtil;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class SjddMainAct extends BaseActivity3 {
	// 商品内容
	private ListView m_list_content;
	private BaseListAdapter<BasMaterielData> contentAdapter;
	// 商品大类
	private RecyclerView left_list_class;
	// 商品中类
	private RecyclerView m_list_menu;
	// 空view
	private View empty_view;
	private TextView tv_spts, tv_allprice;
	private View btn_submit;
	private TextView tvKey;//搜索商品按钮
	private TextView tvMaterType;//商品分类名称
	
	private LinearLayout llContent;//商品布局
	private RelativeLayout rvDg;//低供商品布局
	private RecyclerView mDgRecycler;
	private RecyclerViewDgAdapter mDgAdapter;//商品适配器类
	private List<DgOrderHeader> mDgList = new ArrayList<>();
	private List<DgOrderHeader> mZkList = new ArrayList<>();
	
	private TextView tvDgTitle;//低供订单名字
	private TextView tvDgNum;//低供订单数量
	
	private LinearLayout llNoOrder;
	private TextView tvNoOrder;//未下单入口
	
	private boolean AppCheckInventory;//库存管理参数
	private boolean IsShowPrice;//系统参数，是否显示价格

	//低供订单描述表
	private HashMap<String, DgOrderLine> mDgMap = new HashMap<>();
	//高供订单描述表
	private HashMap<String, BasMaterielData> mAllData;//订单，DMS物料  产品代表，下订单的DMS商品对象
	private HashMap<String, BasMaterielData> recentMap;//上次进货产品
	private String saleMan;//产品代表，业务员名字
	private String saleManId;//业务员id
	private View root;
	private String TaskID;
	
	private HashMap<String, DgOrderLine> allDgData;
	protected HashMap<String, BasMaterielData> mBuyData = new HashMap<>();
	protected HashMap<String,BasMaterielData> mSaleData = new HashMap<>();
	protected HashMap<String, BasMaterielData> addData = new HashMap<>();
	private boolean isWholeSaler;
	private int txtTop;
	private String CustomerID;
	private int isUseDisc;
	private int isJj;
	private int isZt=2;
	private boolean isEditOrder;
	private String remark;
	private Date st;
	private String CustTypeID;

	// 输入框获得焦点时全选内容（同一商品只在首次获得焦点时全选）
	private String lastFocusId = null;
	/**
	 * Select-all happens only when focus moves to a different MaterID than the last one, so
	 * focusing the same item again keeps the cursor where the user put it. EditTexts without a
	 * MaterID tag are left alone.
	 */
	private View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if(hasFocus && v instanceof EditText){
				String materId = StrUtil.nullToStr(v.getTag(R.id.MaterID));
				if(!TextUtils.isEmpty(materId)
						&& (TextUtils.isEmpty(lastFocusId) || !lastFocusId.equals(materId))){
					EditText et = (EditText) v;
					et.setSelectAllOnFocus(true);
					et.selectAll();
					lastFocusId = materId;
				}
			}
		}
	};

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.mater_select_cxdd);
		// All views are looked up from the decor view.
		root = getWindow().getDecorView();
		st = new Date();
		setBtnBack();
		initView(icicle);
	}

	@Override
	public void initView(Bundle icicle) {
		saleMan = getIntent().getStringExtra("saleMan");
		saleManId = getIntent().getStringExtra("saleManId");
		mAllData = (HashMap<String, BasMaterielData>) getIntent()
				.getSerializableExtra("mAllData");
		TaskID = getIntent().getStringExtra("TaskID");
		llContent = (LinearLayout) root.findViewById(R.id.llContent);
		rvDg = (RelativeLayout) root.findViewById(R.id.rvDg);
		tvDgTitle = (TextView) root.findViewById(R.id.tvDgTitle);
		tvDgNum = (TextView) root.findViewById(R.id.tvDgNum);
		llNoOrder = (LinearLayout) root.findViewById(R.id.llNoOrder);
		tvNoOrder = (TextView) root.findViewById(R.id.tvNoOrder);
		// The no-order entry is shown only when the visit has a TaskID.
		if(TextUtils.isEmpty(TaskID)){
			llNoOrder.setVisibility(View.GONE);
		}else{
			llNoOrder.setVisibility(View.VISIBLE);
			tvNoOrder.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
			tvNoOrder.getPaint().setAntiAlias(true);//抗锯齿
		}
		tvNoOrder.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Bundle b = new Bundle();
				b.putBoolean("isSave", false);
				b.putString("VisitID", getIntent().getStringExtra("VisitID"));
				b.putString("TaskID", getIntent().getStringExtra("TaskID"));
				b.putString("id", getIntent().getStringExtra("id"));
				b.putBoolean("isSave", false);
				Intent i = new Intent(SjddMainAct.this, SdVisitNoOrderMainAct.class);
				i.putExtras(b);
				startActivityForResult(i, 1);
			}
		});
		tvMaterType = (TextView) root.findViewById(R.id.tvMaterType);
		tvKey = (TextView) root.findViewById(R.id.tvKey);
		tvKey.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(SjddMainAct.this,MaterSearchMainAct.class);
				Bundle b = new Bundle();
				// Recent purchases are passed only when there are some. The result returns with
				// request code 816.
				if(recentMap!=null&&recentMap.size()>0){
					b.putSerializable("mRecentData", recentMap);
				}
				b.putSerializable("mBuyData", mBuyData);
				b.putInt("moduleIndex",txtTop);
				b.putString("customerId", CustomerID);
				i.putExtras(b);
				startActivityForResult(i, 816);
			}
		});
		// A parameter counts as on only when its value is "1". A missing value is off.
		IsShowPrice = "1".equals(ConfigData.getConfigValue("IsShowPrice"));
		AppCheckInventory = "1".equals(ConfigData.getConfigValue("AppCheckInventory"));
		isWholeSaler = getIntent().getBooleanExtra("isWholeSaler", false);
		CustomerID = getIntent().getStringExtra("id");
		CustTypeID = getIntent().getStringExtra("CustTypeID");
		txtTop = getIntent().getIntExtra("txtTop", 0);
		// The discount flag is read only when txtTop is 1, defaulting to 1 if absent. In every
		// other module it is 0.
		if(txtTop==1){
			isUseDisc = getIntent().getIntExtra("isdiscountcost", 1);
		}else{
			isUseDisc = 0;
		}
		isEditOrder = getIntent().getBooleanExtra("isEditOrder", false);
		isZt = getIntent().getIntExtra("isZt", 0);
		// A missing or zero isZt becomes 2. Any other value is kept as passed.
		isZt = isZt==0?2:isZt;
		isJj = getIntent().getIntExtra("isJj", 0);
		remark = getIntent().getStringExtra("remark");
		mBuyData = (HashMap<String, BasMaterielData>) getIntent()
				.getSerializableExtra("objs");
		// mBuyData and addData are never null after initView, but mSaleData and allDgData can be.
		if(mBuyData==null){
			mBuyData = new HashMap<String, BasMaterielData>();
		}
		allDgData = (HashMap<String,DgOrderLine>)getIntent().getSerializableExtra("allDgData");
		
		
		mSaleData = (HashMap<String, BasMaterielData>) getIntent().getSerializableExtra("saleData");
		((TextView) root.findViewById(R.id.txtTop)).setText(R.string.xzsp);
		left_list_class = (RecyclerView) root.findViewById(R.id.left_list_class);
		m_list_menu = (RecyclerView) root.findViewById(R.id.m_list_menu);
		m_list_content = (ListView) root.findViewById(R.id.m_list_content);
		mDgRecycler = (RecyclerView) root.findViewById(R.id.dgRecycler);
		mDgRecycler.setLayoutManager(new RecyclerLinearLayoutManager(this,
				LinearLayoutManager.VERTICAL, false));
		mRecyclerViewClassApter = new RecyclerViewClassAdapter(this);
		left_list_class.setLayoutManager(new RecyclerLinearLayoutManager(this,
				LinearLayoutManager.HORIZONTAL, false));
		left_list_class.setAdapter(mRecyclerViewClassApter);
		mRecyclerViewClassApter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {

			@Override
			public void onItemClick(View view, int position) {
				if(BtnDBClickUtil.isFastDoubleClick()){
					return;
				}
				// With more than three categories, taps on a middle item centre it, while taps on
				// the first three scroll to the start and taps on the last three scroll to the
				// end. For example, with size 10, positions 3 to 6 are centred, 0 to 2 scroll to
				// 0, and 7 to 9 scroll to 9. With three or fewer there is no scrolling.
				int size = mListClassData.size();
				 if(size>3){
					if(position>2&&position<size-3){
						Utils.moveToCenter(SjddMainAct.this, view,left_list_class);
					}else{
						if(position>=0&&position<3){
							left_list_class.smoothScrollToPosition(0);
						}else{
							left_list_class.smoothScrollToPosition(size-1);
						}
					}
				}
				BasMaterTypeData  data = mListClassData.get(position);
				// Category IDs "1" and "2" do not open the product list. They swap in mDgRecycler,
				// showing mDgList (mode 1) or mZkList (mode 2). A new adapter is built on every
				// tap.
				if("1".equals(data.MaterTypeID)||"2".equals(data.MaterTypeID)){
					llContent.setVisibility(View.GONE);
					mDgRecycler.setVisibility(View.VISIBLE);
					// The index is set before notifyDataSetChanged so the adapter redraws the
					// highlight on the tapped item.
					SELECTPOSITION_SUBCLASS = position;
					mRecyclerViewClassApter.notifyDataSetChanged();
					if("1".equals(data.MaterTypeID)){
						mDgAdapter = new RecyclerViewDgAdapter(SjddMainAct.this, mDgList, 1);
						mDgRecycler.setAdapter(mDgAdapter);
					}else if("2".equals(data.MaterTypeID)){
						mDgAdapter = new RecyclerViewDgAdapter(SjddMainAct.this, mZkList, 2);
						mDgRecycler.setAdapter(mDgAdapter);						
					}
				}else{
					SELECTPOSITION_SUBCLASS = position;
					mRecyclerViewClassApter.notifyDataSetChanged();
					selTypeLevelOne();
				}
			}

			@Override
			public void onItemLongClick(View view, int position) {
				
			}
		});
		mRecyclerViewMenuApter = new RecyclerViewMenuAdapter(this);
		m_list_menu.setLayoutManager(new RecyclerLinearLayoutManager(this,
				LinearLayoutManager.VERTICAL, false));
		m_list_menu.setAdapter(mRecyclerViewMenuApter);
		mRecyclerViewMenuApter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {

			@Override
			public void onItemClick(View view, int position) {
				long time = System.currentTimeMillis();
				if(!BtnDBClickUtil.isFastDoubleClick()){
					// A position of -1 falls back to the first sub-category.
					if(position==-1){
						SELECTPOSITION_MENU = 0;
					}else{
						SELECTPOSITION_MENU = position;
					}
					Log.i("ok", "position:" + position);
					mRecyclerViewMenuApter.notifyDataSetChanged();
					selTypeLevelTwo();
				}
				Log.e("切换耗时1111111:", "" + (System.currentTimeMillis()-time));
			}

			@Override
			public void onItemLongClick(View view, int position) {

			}
		});
		
		empty_view = root.findViewById(R.id.empty);
		addData = (HashMap<String, BasMaterielData>) getIntent().getSerializableExtra("addData");
		if(addData==null){
			addData = new HashMap<>();
		}
		contentAdapter = new BaseListAdapter<BasMaterielData>(this);
		contentAdapter.setOnGetView(onGetView);
		m_list_content.setAdapter(contentAdapter);
		tv_spts = (TextView) root.findViewById(R.id.tv_spts);
		tv_allprice = (TextView) root.findViewById(R.id.tv_allprice);
		btn_submit = root.findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignores a second tap that comes right after the first.
				if(BtnDBClickUtil.isFastDoubleClick()){
					return;
				}
				//快速批发检查低供商品
				if(!(mDgMap==null||mDgMap.size()<=0)){
					checkDgAmount();
				}else{
					goOrder();
				}
			}
		});
		freshBarPrice();
		getSalePromOnline();
	}

	
	/** 分类 */
	private RecyclerViewClassAdapter mRecyclerViewClassApter = null;
	protected List<BasMaterTypeData> mListClassData = new ArrayList<BasMaterTypeData>();

	/** 中类 */
	private RecyclerViewMenuAdapter mRecyclerViewMenuApter = null;
	protected List<BasMaterTypeData> mListMenuData = new ArrayList<BasMaterTypeData>();

	private List<String> mTypeIdList = new ArrayList<>();
	private List<String> mParentIdList = new ArrayList<>();
	/**
	 * 获取满足条件的商品分类
	 */
	private void getMaterByType(){
		String sql = "select * from Bas_MaterType where Level=2";
		String[] args = null;
		DBUtil du = TrSetData.getDbUser();
		// The customer-type restriction applies only when that table has rows for CustTypeID. With
		// no rows, every level-2 type is used.
		if(CustTypeID!=null){
			Cursor customerCursor = du.getRawSql("select * from SyncDown_bas_custtype_dymaterial where custtypeid=?", new String[]{CustTypeID});
			if(customerCursor!=null){
				if(customerCursor.getCount()>0){
					sql = "select a.* from Bas_MaterType a join (select distinct MaterTypeID from SyncDown_bas_custtype_dymaterial where custtypeid=?) b on a.MaterTypeID=b.MaterTypeID where a.Level=2";
					args = new String[]{CustTypeID};
				}
				customerCursor.close();
			}else{
			    sql = null;
			}
		}
		Cursor c = du.getRawSql(sql, args);
		List<String> mIdList = new ArrayList<>();
		if (c != null) {
			if (c.getCount() > 0) {
				c.moveToFirst();
				do {
					int colid14 = c.getColumnIndex("MaterTypeID");
					String materType = c.getString(colid14);
					mIdList.add(materType);
				} while (c.moveToNext());
			}
			c.close();
		}
		// For each level-2 type, the ID is kept only if some materiel of that type is in sales
		// category 11, 22 or 71. When the customer type has rows in
		// SyncDown_bas_custtype_dymaterial, only those materiels count. That branch returns one
		// row per materiel, so the same ID can be added more than once.
		if(mIdList.size()>0){
			for(int i=0;i<mIdList.size();i++){
				sql = "select distinct MaterTypeID from Bas_Materiel where MaterTypeID=? and SalesCategoryID in(11,22,71)";
				args = new String[]{mIdList.get(i)};
				if(CustTypeID!=null){
					Cursor customerCursor = du.getRawSql("select * from SyncDown_bas_custtype_dymaterial where custtypeid=?", new String[]{CustTypeID});
					if(customerCursor!=null){
						if(customerCursor.getCount()>0){
							sql = "select a.* from Bas_Materiel a join (select * from SyncDown_bas_custtype_dymaterial where custtypeid=?) b on a.MaterID=b.materid where a.MaterTypeID=? and a.SalesCategoryID in(11,22,71)";
							args = new String[]{CustTypeID, mIdList.get(i)};
						}
						customerCursor.close();
					}else{
						sql = null;
					}
				}
				
				Cursor c1 = du.getRawSql(sql, args);
				if(c1!=null){
					if (c1.getCount() > 0) {
						c1.moveToFirst();
						do {
							int colid14 = c1.getColumnIndex("MaterTypeID");
							String materType = c1.getString(colid14);
							mTypeIdList.add(materType);
						} while (c1.moveToNext());
					}
					c1.close();
				}
			}
		}
		// mParentIdList gets one parent ID for each entry in mTypeIdList, so the two lists grow in
		// step.
		if(mTypeIdList!=null){
			for(int i=0;i<mTypeIdList.size();i++){
				sql = "select * from Bas_MaterType where MaterTypeID=?";
				c = du.getRawSql(sql, new String[]{mTypeIdList.get(i)});
				if (c != null) {
					if (c.getCount() > 0) {
						c.moveToFirst();
						do {
							int colid14 = c.getColumnIndex("ParentID");
							String parentId = c.getString(colid14);
							mParentIdList.add(parentId);
						} while (c.moveToNext());
					}
					c.close();
				}
			}
		}

	}
	/** 数据加载 */
	private List<BasMaterTypeData> loadBasMaterTypeData(String parentId) {
		// 分类商品类别
		String sql;
		String[] args;
		DBUtil du = TrSetData.getDbUser();
		// Without rows for the customer type, or without a CustTypeID, children are read straight
		// from Bas_MaterType. Every branch orders by ispackup descending.
		if(CustTypeID!=null){
			Cursor customerCursor = du.getRawSql("select a.* from SyncDown_bas_custtype_dymaterial a left join Bas_MaterType b on a.ParentID=b.MaterTypeID where a.custtypeid=? order by b.ispackup desc", new String[]{CustTypeID});
			if(customerCursor!=null){
				if(customerCursor.getCount()>0){
					if("".equals(parentId)){
						sql = "select a.* from Bas_MaterType a join (select distinct ParentID from SyncDown_bas_custtype_dymaterial where custtypeid=?) b on a.MaterTypeID=b.ParentID order by a.ispackup desc";
						args = new String[]{CustTypeID};
					}else{
						sql = "select a.* from Bas_MaterType a join (select distinct ParentID,MaterTypeID from SyncDown_bas_custtype_dymaterial) b on a.MaterTypeID=b.MaterTypeID and a.ParentID=? order by a.ispackup desc";
						args = new String[]{String.valueOf(parentId)};
					}
				}else{
					sql = "select * from Bas_MaterType where ParentID=? order by ispackup desc";
					args = new String[]{String.valueOf(parentId)};
				}
				customerCursor.close();
			}else{
				sql = null;
				args = null;
			}
		}else{
			sql = "select * from Bas_MaterType where ParentID=? order by ispackup desc";
			args = new String[]{String.valueOf(parentId)};
		}
		Cursor c = du.getRawSql(sql, args);
		List<BasMaterTypeData> mData = null;
		List<BasMaterTypeData> mMenuData = new ArrayList<BasMaterTypeData>();
		mData = BasMaterTypeData.getListData(c);
		c.close();
		// Only entries whose ParentID equals parentId exactly are returned. parentId must not be
		// null.
		for (BasMaterTypeData menuData : mData) {
			if (parentId.equals(menuData.ParentID))
				mMenuData.add(menuData);
		}
		return mMenuData;
	}

	private int SELECTPOSITION_SUBCLASS = 0;
	private int SELECTPOSITION_MENU = 0;
	/** 加载大类 */
	private void selTypeLevelOne() {
		long time = System.currentTimeMillis();
		llContent.setVisibility(View.VISIBLE);
		mDgRecycler.setVisibility(View.GONE);
		// The sub-category selection is reset to the first entry whenever the top category
		// changes.
		SELECTPOSITION_MENU = 0;
		mListMenuData.clear();
		if (mListClassData.size() > 0) {
			// mTypeIdList must already be filled. Otherwise no sub-category passes the filter and
			// the menu stays hidden.
			List<BasMaterTypeData> mData = loadBasMaterTypeData(mListClassData.get(SELECTPOSITION_SUBCLASS).MaterTypeID);
			if(mData!=null&&mData.size()>0){
				for(int i=0;i<mData.size();i++){
					BasMaterTypeData bmt = mData.get(i);
					if(mTypeIdList.contains(bmt.MaterTypeID)){
						mListMenuData.add(bmt);
					}
				}
			}
			if(mListMenuData!=null&&mListMenuData.size()>0){
				m_list_menu.setVisibility(View.VISIBLE);
			}else{
				m_list_menu.setVisibility(View.GONE);
			}
			mRecyclerViewMenuApter.notifyDataSetChanged();
			// 加载商品
			selTypeLevelTwo();
		}
		Log.e("加载分类耗时1111111:", ""+(System.currentTimeMillis()-time));
	}
}
