/*
 * Lets the user pick goods from the local database and returns the picked set to the calling
 * screen. A left drawer lists first-level material types, a side menu lists their second-level
 * types plus an "all" entry, and a content list shows the materials of sales category 11 filtered
 * by type and by the search box. initData1 builds the type lists from types that actually have
 * such materials, then selTypeLevelOne fills the menu and selTypeLevelTwo fills the content. All
 * three adapters read the activity's lists, and the picked map mBuyData, keyed by MaterID, drives
 * the checkboxes, the menu badges and the bottom count.
 */
package com.miterex.dms.ui.activity.bb;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miterex.dms.R;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.BasMaterTypeData;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.activity.BaseActivity;
import com.miterex.dms.ui.widget.DividerItemDecoration;
import com.miterex.dms.ui.widget.OnRecyclerViewItemClickListener;
import com.miterex.dms.ui.widget.RecyclerLinearLayoutManager;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.ui.MyHorizontalScrollView;
import com.miterex.framework.util.BtnDBClickUtil;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.StrUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选择商品主页面
 * 
 */
public class SelectMaterMain extends BaseActivity
{
	private RecyclerView left_list_class;// 左侧List
	private View view0;// 透明View
	private RecyclerViewClassAdapter mRecyclerViewClassApter = null;// 左侧List适配器
	protected List<BasMaterTypeData> mListClassData = new ArrayList<BasMaterTypeData>();// 左侧List数据
	
	private RecyclerView m_list_menu;// 菜单列表
	private RecyclerViewMenuAdapter mRecyclerViewMenuApter = null;// 菜单List适配器
	protected List<BasMaterTypeData> mListMenuData = new ArrayList<BasMaterTypeData>();// 菜单List数据
	
	/**
	 * Only 0 and 1 are used; selTypeLevelOne forces it back to 1, so a type click always leaves
	 * the newest tab.
	 */
	private int SELECTPOSITION_CLASS = 0;// 头部选中的页面下标 0:最新;1:分类;
	/**
	 * Index into mListClassData, used both to highlight the drawer row and to choose the parent
	 * whose children fill the menu.
	 */
	private int SELECTPOSITION_SUBCLASS = 0;// 二级类别选中的页面下标
	/**
	 * Index into mListMenuData; 0 is the synthetic "all" entry added by selTypeLevelOne, any other
	 * value selects a real second-level type.
	 */
	private int SELECTPOSITION_MENU = 0;// 菜单下标;默认第1项-全部
	
	private RecyclerView m_list_content;// 内容列表
	private RecyclerViewContentAdapter mRecyclerViewContentApter = null;// 内容List适配器
	/**
	 * Keyed by MaterID, seeded from the intent extra, toggled by the content checkboxes and handed
	 * back whole on confirm.
	 */
	protected HashMap<String, BasMaterielData> mBuyData = new HashMap<String, BasMaterielData>();// 采购数据。
	protected HashMap<String, BasMaterielData> mSaleData = new HashMap<String, BasMaterielData>();// 销售数据。
	protected List<BasMaterielData> mListContentData = new ArrayList<BasMaterielData>();// 内容列表数据。
	
	private View empty_view;// 数据为空时显示的页面
	private MyHorizontalScrollView scrollView;
	private LinearLayout llBottom;
	private TextView tvNum;

	private List<BasMaterielData> newDatas;// 最新数据
	/**
	 * Rebuilt by every selTypeLevelTwo call from the search text alone, ignoring the chosen type;
	 * the menu adapter uses it to count picked items for the "all" entry.
	 */
	private List<BasMaterielData> allDatas;// 全部数据

	// 在物资表中有过数据的子类型二级类别（存的二级类别id）
	private List<String> mTypeIdList = new ArrayList<String>();
	// 在物资表中有过数据的子类型二级类别父ID（存的一级类别id）
	private List<String> mParentIdList = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.select_mater_main);
		TextView txtTitle = (TextView) findViewById(R.id.txtTop);
		txtTitle.setText(R.string.title_xzsp);
		
		ImageView view = (ImageView) findViewById(R.id.left);
		view.setImageResource(R.drawable.back);
		view.setVisibility(View.VISIBLE);
		view.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onBackPressed();
			}
		});
		
		// Reads the map under the same "materList" key used when returning, so a previous
		// selection round-trips; a missing extra gives null and falls back to an empty map.
		mBuyData = (HashMap<String, BasMaterielData>) getIntent().getSerializableExtra("materList");
		if (mBuyData == null)
		{
			mBuyData = new HashMap<String, BasMaterielData>();
		}
		// Setup runs here rather than in the initView/initData overrides below, which stay empty.
		initView1();
	}

	@Override
	public void initView(Bundle savedInstanceState)
	{
		
	}
	
	@Override
	public void initData()
	{
		
	}
	
	private void initView1()
	{
		llBottom = (LinearLayout) findViewById(R.id.m_list_bt);
		tvNum = (TextView) findViewById(R.id.tvNum);
		left_list_class = (RecyclerView) findViewById(R.id.left_list_class);
		m_list_menu = (RecyclerView) findViewById(R.id.m_list_menu);
		m_list_content = (RecyclerView) findViewById(R.id.m_list_content);
		view0 = findViewById(R.id.view0);
		// The listener reads scrollView only when clicked, after it has been assigned further
		// down, so declaring it before the lookup is fine.
		view0.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View paramView)
			{
				scrollView.closeLeft();
			}
		});
		
		// 左侧一级分类
		mRecyclerViewClassApter = new RecyclerViewClassAdapter(this);
		left_list_class.setLayoutManager(new RecyclerLinearLayoutManager(this, RecyclerView.VERTICAL, false));
		left_list_class.setAdapter(mRecyclerViewClassApter);
		mRecyclerViewClassApter.setOnItemClickListener(new OnRecyclerViewItemClickListener()
		{
			@Override
			public void onItemLongClick(View paramView, int paramPostion)
			{
				
			}
			
			@Override
			public void onItemClick(View paramView, int paramPostion)
			{
				// Fast double taps are dropped so one tap triggers only a single reload.
				if (!BtnDBClickUtil.isFastDoubleClick())
				{
					// The highlight is redrawn before selTypeLevelOne rebuilds the menu for the
					// new parent and reloads the content.
					SELECTPOSITION_SUBCLASS = paramPostion;
					mRecyclerViewClassApter.notifyDataSetChanged();
					selTypeLevelOne();
				}
			}
		});
		
		// 右侧二级分类
		mRecyclerViewMenuApter = new RecyclerViewMenuAdapter(this);
		m_list_menu.setLayoutManager(new RecyclerLinearLayoutManager(this, RecyclerView.VERTICAL, false));
		m_list_menu.addItemDecoration(new DividerItemDecoration(this, RecyclerView.VERTICAL));
		m_list_menu.setAdapter(mRecyclerViewMenuApter);
		mRecyclerViewMenuApter.setOnItemClickListener(new OnRecyclerViewItemClickListener()
		{
			@Override
			public void onItemLongClick(View paramView, int paramPostion)
			{
				
			}
			
			@Override
			public void onItemClick(View paramView, int paramPostion)
			{
				if (!BtnDBClickUtil.isFastDoubleClick())
				{
					// getLayoutPosition can report -1 when the row is no longer laid out; that
					// falls back to the "all" entry instead of an invalid index.
					if (paramPostion == -1)
					{
						SELECTPOSITION_MENU = 0;
					}
					else
					{
						SELECTPOSITION_MENU = paramPostion;
					}
					mRecyclerViewMenuApter.notifyDataSetChanged();
					selTypeLevelTwo();
					// Closing the drawer after a menu pick brings the refreshed content back into
					// view.
					scrollView.closeLeft();
				}
			}
		});
		
		// 内容
		mRecyclerViewContentApter = new RecyclerViewContentAdapter(this);
		m_list_content.setAdapter(mRecyclerViewContentApter);
		m_list_content.setLayoutManager(new RecyclerLinearLayoutManager(this, RecyclerView.VERTICAL, false));
		// Stored by the adapter, but onBindViewHolder only wires the checkbox area, so these
		// callbacks are left empty.
		mRecyclerViewContentApter.setOnItemClickListener(new OnItemClickContentListener()
		{
			@Override
			public void onItemLongClick(RecyclerViewContentAdapter.ContentViewHolder paramViewHolder)
			{
			}

			@Override
			public void onItemClick(RecyclerViewContentAdapter.ContentViewHolder paramViewHolder)
			{
			}
			
			@Override
			public void onItemJiaClick(RecyclerViewContentAdapter.ContentViewHolder paramViewHolder)
			{
			}
			
			@Override
			public void onItemJianClick(RecyclerViewContentAdapter.ContentViewHolder paramViewHolder)
			{
			}
		});

		empty_view = findViewById(R.id.empty);
		empty_view.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				scrollView.closeLeft();
			}
		});
		// Must be assigned before initData1 runs, since initData1 ends with scrollView.init().
		scrollView = (MyHorizontalScrollView) findViewById(R.id.lay_drawerlayout);
		ImageView imageView = (ImageView) findViewById(R.id.fenlei);
		imageView.setImageResource(R.drawable.fenlei);
		findViewById(R.id.lay_fl).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				scrollView.openLeft();
			}
		});

		ImageView searchView = (ImageView) findViewById(R.id.search);
		searchView.setImageResource(R.drawable.sousuo);
		searchView.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// Reloads under the current tab: the newest list on tab 0, otherwise
				// selTypeLevelTwo, which reads the search box.
				changeNew();
			}
		});

		OnClickListener listener = new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				switch (v.getId())
				{
					case R.id.lay_class_item1:
						SELECTPOSITION_CLASS = 0;
						changeNew();
						freshClassUI();
						break;
					case R.id.lay_class_item2:
						SELECTPOSITION_CLASS = 1;
						changeNew();
						freshClassUI();
						break;
					default:
						break;
				}
				// Repaints the tab indicators even for an id neither case matches.
				freshClassUI();
			}
		};
		findViewById(R.id.lay_class_item1).setOnClickListener(listener);
		findViewById(R.id.lay_class_item2).setOnClickListener(listener);
		
		// Order matters: initData1 loads the lists and forces tab 1 through selTypeLevelOne, then
		// freshBarNum shows the initial selection size and freshClassUI paints the tabs.
		initData1();
		freshBarNum();
		freshClassUI();

		llBottom.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Confirm is refused with a toast while nothing is picked, so the caller always
				// gets at least one entry.
				if (mBuyData != null && mBuyData.size() != 0)
				{
					List<BasMaterielData> mList = new ArrayList<BasMaterielData>();
					for (BasMaterielData mDataCB :mBuyData.values())
					{
						mList.add(mDataCB);
					}
					String materIds = "";//要传下去的产品ID
					String materNames = "";//要传下去的产品名称
					// Builds comma-joined ids and names in the map's iteration order, e.g. picks A
					// (name "x") and B (name "y") give "A,B" and "x,y"; the first entry has no
					// leading comma.
					for (int i = 0; i < mList.size(); i++)
					{
						if(i == 0)
						{
							materIds = materIds+mList.get(i).MaterID;
							materNames = materNames+mList.get(i).MaterName;
						}else
						{
							materIds = materIds+","+mList.get(i).MaterID;
							materNames = materNames+","+mList.get(i).MaterName;
						}
					}
					Intent intent = new Intent();
					intent.putExtra("materIds", materIds);
					intent.putExtra("materNames", materNames);
					// The full map is also returned so reopening this screen with it restores the
					// checks.
					intent.putExtra("materList", mBuyData);
					setResult(RESULT_OK, intent);
					finish();
				}else
				{
					DialogUtil.showToast("请选择一种商品");
				}
			}
		});
	}
	
	/**
	 * Builds the drawer list from top-level types that have at least one second-level child
	 * holding materials, then selects the first one.
	 */
	private void initData1()
	{
		//首先还是去这个所有商品里获取一级类别和二级类别
		getMaterByType();
		mListClassData.clear();
		List<BasMaterTypeData> list = loadBasMaterTypeData("");
		if (list != null && list.size() > 0)
		{
			for (int i = 0; i < list.size(); i++)
			{
				BasMaterTypeData subClsssType = list.get(i);
				// Keeps a top-level type only if it is the parent of a second-level type that has
				// materials, so empty branches never show.
				if (mParentIdList.contains(subClsssType.MaterTypeID))
				{
					mListClassData.add(subClsssType);
				}
			}
		}
		mRecyclerViewClassApter.notifyDataSetChanged();
		// Uses SELECTPOSITION_SUBCLASS, still 0 here, so the first drawer entry is the initial
		// choice.
		selTypeLevelOne();
		
		scrollView.init();
	}
	
	/**
	 * Refreshes the content for the current tab: tab 0 queries new products directly and hides the
	 * type menu, any other tab defers to the type and search filter.
	 */
	private void changeNew()
	{
		if (SELECTPOSITION_CLASS == 0)
		{
			m_list_menu.setVisibility(View.GONE);
			newDatas = new ArrayList<BasMaterielData>();
			// 最新
			DBUtil dbUser = TrSetData.getDbUser();
			// New products are those flagged isNewProduct=1 within sales category 11; this query
			// ignores the search text and the type menu.
			String sql="select * from Bas_Materiel where isNewProduct=1 and SalesCategoryID=11";
			Cursor cursor = dbUser.getRawSql(sql, null);
			newDatas = BasMaterielData.getListData(cursor);
			cursor.close();

			mListContentData.clear();
			mListContentData.addAll(newDatas);
			// The empty view is toggled here without the image change that selTypeLevelTwo makes.
			empty_view.setVisibility(mListContentData.size() == 0 ? View.VISIBLE : View.GONE);
			mRecyclerViewContentApter.notifyDataSetChanged();
		}
		else
		{
			m_list_menu.setVisibility(View.VISIBLE);
			selTypeLevelTwo();
		}
	}
	
	/**
	 * 一级菜单点击事件处理
	 */
	@SuppressWarnings("deprecation")
	private void selTypeLevelOne()
	{
		SELECTPOSITION_CLASS = 1;
		m_list_menu.setVisibility(View.VISIBLE);
		freshClassUI();
		mListMenuData.clear();
		
		// Synthetic first entry with no MaterTypeID; the menu adapter recognises it by that null
		// id and selTypeLevelTwo by index 0.
		BasMaterTypeData pro = new BasMaterTypeData();
		pro.MaterTypeName = getString(R.string.qbsp);
		mListMenuData.add(pro);
		
		// With an empty drawer list the menu holds only the "all" entry, which avoids indexing
		// into an empty list.
		if(mListClassData.size()>0){
			List<BasMaterTypeData> list = loadBasMaterTypeData(mListClassData.get(SELECTPOSITION_SUBCLASS).MaterTypeID);
			if (list != null && list.size() > 0)
			{
				for (int i = 0; i < list.size(); i++)
				{
					BasMaterTypeData data = list.get(i);
					// Drops child types without materials in sales category 11, matching how the
					// drawer list was filtered.
					if (mTypeIdList.contains(data.MaterTypeID))
					{
						mListMenuData.add(data);
					}
				}
			}
		}


		mRecyclerViewMenuApter.notifyDataSetChanged();
		// Reset before reloading so a menu index from the previous parent can't point past the
		// new, possibly shorter, list.
		SELECTPOSITION_MENU = 0;
		selTypeLevelTwo();
	}
	
	/**
	 * 二级菜单点击事件处理
	 */
	private void selTypeLevelTwo()
	{
		mListContentData.clear();
		DBUtil dbUser = TrSetData.getDbUser();
		allDatas = new ArrayList<BasMaterielData>();
		
		String selectName = ((EditText) findViewById(R.id.item_menu_content_number)).getText().toString();

		String selAllSql = "select * from Bas_Materiel where SalesCategoryID=11";
		String[] selAllArgs = null;
		// A non-empty search matches name, code or pinyin code as a substring, e.g. "ab" becomes
		// the bound pattern "%ab%" for all three columns.
		if(selectName!=null&&selectName.length()>0){
			// 搜索内容作为参数绑定
			String likeName = "%" + selectName + "%";
			selAllSql = "select * from Bas_Materiel where SalesCategoryID=11 and ( MaterName like ? or MaterCode like ? or PinyinCode like ? )";
			selAllArgs = new String[]{ likeName, likeName, likeName };
		}
		Cursor cursor1 = dbUser.getRawSql(selAllSql, selAllArgs);
		if (cursor1 != null)
		{
			allDatas = BasMaterielData.getListData(cursor1);
			cursor1.close();
		}

		// Index 0 is the "all" entry, so the unfiltered-by-type result is shown as is.
		if (SELECTPOSITION_MENU == 0)
		{
			// 全部商品
			if (allDatas != null)
			{
				mListContentData.addAll(allDatas);
			}
		}
		else
		{
			if (mListMenuData.size() > 0)
			{
				// Any index other than 0 is a real second-level type, whose id becomes the first
				// bound parameter.
				BasMaterTypeData data = mListMenuData.get(SELECTPOSITION_MENU);
				String sql = "select * from Bas_Materiel where MaterTypeID=? and SalesCategoryID=11";
				String[] args = new String[]{ StrUtil.nullToStr(data.MaterTypeID) };

				String selectNum = ((EditText) findViewById(R.id.item_menu_content_number)).getText().toString();
				if(selectNum!=null&&selectNum.length()>0){
					sql = "select * from Bas_Materiel where MaterTypeID=? and SalesCategoryID=11 and ( MaterName like ? or MaterCode like ? or PinyinCode like ? )";
					args = new String[]{ StrUtil.nullToStr(data.MaterTypeID), "%" + selectNum + "%", "%" + selectNum + "%", "%" + selectName + "%" };
				}
				Cursor cursor = dbUser.getRawSql(sql, args);
				List<BasMaterielData> mList = BasMaterielData.getListData(cursor);
				mListContentData.addAll(mList);
			}
		}

		// When nothing matches, the empty view also gets the no-goods image.
		if (mListContentData.size() == 0)
		{
			empty_view.setVisibility(View.VISIBLE);
			ImageView mImage = (ImageView) empty_view.findViewById(R.id.ivEmpty);
			mImage.setImageResource(R.drawable.wushangping);
		}
		else
		{
			empty_view.setVisibility(View.GONE);
		}
		// The content adapter rebinds from the refreshed list, and each bind also updates the
		// bottom count.
		mRecyclerViewContentApter.notifyDataSetChanged();
	}
	
	/**
	 * 从所有的商品里找到所有的有数据的二级类及其父ID
	 */
	private void getMaterByType()
	{
		DBUtil dbUser = TrSetData.getDbUser();
		//从基础类型表里找到所有的二级类型
		Cursor cursorType = dbUser.getRawSql("select * from Bas_MaterType where Level=2", null);
		List<String> typeList = new ArrayList<String>();
		if (cursorType != null)
		{
			if (cursorType.getCount() > 0)
			{
				cursorType.moveToFirst();
				do
				{
					// Collects every level-2 type id first; the per-type checks below run one
					// query each.
					typeList.add(cursorType.getString(cursorType.getColumnIndex("MaterTypeID")));
				}
				while (cursorType.moveToNext());
			}
			cursorType.close();
		}
		// 在物资表里查询MaterTypeID
		if (typeList.size() > 0)
		{
			for (int i = 0; i < typeList.size(); i++)
			{
				// 找到每个类型下是否有数据
				Cursor cursor = dbUser.getRawSql("select distinct MaterTypeID from Bas_Materiel where MaterTypeID=? and SalesCategoryID=11", new String[]
				{ typeList.get(i) });
				if (cursor != null)
				{
					if (cursor.getCount() > 0)
					{
						cursor.moveToFirst();
						do
						{
							mTypeIdList.add(cursor.getString(cursor.getColumnIndex("MaterTypeID")));
						}
						while (cursor.moveToNext());
					}
					cursor.close();
				}
			}
		}

		if (mTypeIdList != null)
		{
			// Two types with the same parent add that parent twice; the later contains checks
			// don't mind duplicates.
			for (int i = 0; i < mTypeIdList.size(); i++)
			{
				// 在Bas_MaterType中根据MaterTypeId找到它的父TypeId
				Cursor cursor = dbUser.getRawSql("select * from Bas_MaterType where MaterTypeID=?", new String[]
				{ mTypeIdList.get(i) });
				if (cursor != null)
				{
					if (cursor.getCount() > 0)
					{
						cursor.moveToFirst();
						do
						{
							// 保存父TypeId
							mParentIdList.add(cursor.getString(cursor.getColumnIndex("ParentID")));
						}
						while (cursor.moveToNext());
					}
					cursor.close();
				}
			}
		}
	}

	
	/**
	 * 根据父类别查询子类别。
	 */
	private List<BasMaterTypeData> loadBasMaterTypeData(String parentId)
	{
		List<BasMaterTypeData> dataList = new ArrayList<BasMaterTypeData>();
		DBUtil dbUser = TrSetData.getDbUser();
		Cursor cursor = dbUser.getRawSql("select * from Bas_MaterType where ParentID=?", new String[]
		{ StrUtil.nullToStr(parentId) });
		List<BasMaterTypeData> list = BasMaterTypeData.getListData(cursor);
		for (BasMaterTypeData data : list)
		{
			// Re-checks the match in Java so only exact ParentID equality survives.
			if(parentId.equals(data.ParentID)){
				dataList.add(data);
			}
		}
		return dataList;
	}

	/**
	 * Shows the indicator and bold text only for the tab at SELECTPOSITION_CLASS, hiding the
	 * indicator on the other; the loop covers only the two tabs in the arrays.
	 */
	private void freshClassUI()
	{
		int[] ivid =
		{ R.id.iv_class_item1, R.id.iv_class_item2 };
		int[] tvid =
		{ R.id.tv_class_item1, R.id.tv_class_item2 };

		for (int i = 0; i < 2; i++)
		{
			TextView textView = (TextView) findViewById(tvid[i]);
			if (SELECTPOSITION_CLASS == i)
			{
				findViewById(ivid[i]).setVisibility(View.VISIBLE);
				textView.getPaint().setFakeBoldText(true);
			}
			else
			{
				findViewById(ivid[i]).setVisibility(View.INVISIBLE);
				textView.getPaint().setFakeBoldText(false);
			}
		}
	}

	/**
	 * Drawer adapter over mListClassData; the selected row comes from SELECTPOSITION_SUBCLASS, so
	 * the activity must call notifyDataSetChanged after changing it.
	 */
	public class RecyclerViewClassAdapter extends RecyclerView.Adapter<RecyclerViewClassAdapter.ViewHolder>
	{
		private LayoutInflater mLayoutInflater;
		private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener;

		class ViewHolder extends RecyclerView.ViewHolder
		{
			TextView mTextView;
			LinearLayout mLinearLayout;
			View viewRed;
			View viewV;

			public ViewHolder(View paramView)
			{
				super(paramView);
				mTextView = (TextView) paramView.findViewById(R.id.item_menu_text);
				mLinearLayout = (LinearLayout) paramView.findViewById(R.id.black_lay);
				viewRed = paramView.findViewById(R.id.item_menu_view_red);
				viewV = paramView.findViewById(R.id.item_menu_view_v);
			}
		}

		public RecyclerViewClassAdapter(Context paramContext)
		{
			this.mLayoutInflater = LayoutInflater.from(paramContext);
		}

		public void setOnItemClickListener(OnRecyclerViewItemClickListener paramOnRecyclerViewItemClickListener)
		{
			this.mOnRecyclerViewItemClickListener = paramOnRecyclerViewItemClickListener;
		}

		public RecyclerViewClassAdapter.ViewHolder onCreateViewHolder(ViewGroup paramViewGroup, int paramInt)
		{
			View view = this.mLayoutInflater.inflate(R.layout.sjdd_item_class, paramViewGroup, false);
			view.setBackgroundResource(R.drawable.list_menu_selector);
			return new RecyclerViewClassAdapter.ViewHolder(view);
		}

		@SuppressWarnings("deprecation")
		public void onBindViewHolder(ViewHolder holder, int position)
		{
			BasMaterTypeData data = mListClassData.get(position);
			holder.mTextView.setText(data.MaterTypeName);
			
			TextPaint paint = holder.mTextView.getPaint();
			// Highlighted rows get the selected colour, the red marker and bold text; every other
			// row is reset, because recycled holders keep the old look.
			if (holder.getLayoutPosition() == SELECTPOSITION_SUBCLASS)
			{
				holder.mLinearLayout.setBackgroundResource(R.color.color_class_sel);
				holder.viewRed.setVisibility(View.VISIBLE);
				holder.viewV.setVisibility(View.GONE);
				paint.setFakeBoldText(true);
			}
			else
			{
				holder.mLinearLayout.setBackgroundResource(R.color.light_blue);
				holder.viewRed.setVisibility(View.GONE);
				holder.viewV.setVisibility(View.VISIBLE);
				paint.setFakeBoldText(false);
			}
			setOnListtener(holder);
		}

		/**
		 * The position is read at click time, not captured at bind time, so a moved or recycled
		 * row reports where it is now.
		 */
		protected void setOnListtener(final RecyclerView.ViewHolder viewHolder)
		{
			if (this.mOnRecyclerViewItemClickListener != null)
			{
				viewHolder.itemView.setOnClickListener(new OnClickListener()
				{
					public void onClick(View paramView)
					{
						int i = viewHolder.getLayoutPosition();
						RecyclerViewClassAdapter.this.mOnRecyclerViewItemClickListener.onItemClick(viewHolder.itemView, i);
					}
				});
				viewHolder.itemView.setOnLongClickListener(new OnLongClickListener()
				{
					public boolean onLongClick(View paramView)
					{
						int i = viewHolder.getLayoutPosition();
						RecyclerViewClassAdapter.this.mOnRecyclerViewItemClickListener.onItemLongClick(viewHolder.itemView, i);
						// Returning true consumes the long press so no plain click follows it.
						return true;
					}
				});
			}
		}

		@Override
		public int getItemCount()
		{
			return mListClassData.size();
		}
	}

	/**
	 * Menu adapter over mListMenuData; besides the selection highlight it shows a badge counting
	 * picked materials, so it must be notified whenever mBuyData changes.
	 */
	public class RecyclerViewMenuAdapter extends RecyclerView.Adapter<RecyclerViewMenuAdapter.ViewHolder>
	{
		private LayoutInflater mLayoutInflater;
		private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener;

		class ViewHolder extends RecyclerView.ViewHolder
		{
			TextView mTextView;
			LinearLayout mLinearLayout;
			View viewRed;
			View viewV;
			TextView tvBuyType;

			public ViewHolder(View paramView)
			{
				super(paramView);
				mTextView = (TextView) paramView.findViewById(R.id.item_menu_text);
				mLinearLayout = (LinearLayout) paramView.findViewById(R.id.black_lay);
				viewRed = paramView.findViewById(R.id.item_menu_view_red);
				viewV = paramView.findViewById(R.id.item_menu_view_v);
				tvBuyType = (TextView) paramView.findViewById(R.id.tvBuyType);
			}
		}

		public RecyclerViewMenuAdapter(Context paramContext)
		{
			this.mLayoutInflater = LayoutInflater.from(paramContext);
		}

		public void setOnItemClickListener(OnRecyclerViewItemClickListener paramOnRecyclerViewItemClickListener)
		{
			this.mOnRecyclerViewItemClickListener = paramOnRecyclerViewItemClickListener;
		}

		public RecyclerViewMenuAdapter.ViewHolder onCreateViewHolder(ViewGroup paramViewGroup, int paramInt)
		{
			View view = this.mLayoutInflater.inflate(R.layout.sjdd_item_menu, paramViewGroup, false);
			return new RecyclerViewMenuAdapter.ViewHolder(view);
		}

		@SuppressWarnings("deprecation")
		public void onBindViewHolder(ViewHolder holder, int position)
		{
			BasMaterTypeData data = mListMenuData.get(position);
			holder.mTextView.setText(data.MaterTypeName);
			// For a real type the badge counts picked materials whose MaterTypeID equals this
			// entry's, e.g. two picked items of this type show "2".
			int num = 0;
			if(mBuyData!=null&&mBuyData.size()>0){
				for (BasMaterielData  mData: mBuyData.values())
				{
					if(mData.MaterTypeID.equals(data.MaterTypeID)){
						num ++;
					}
				}
			}
			
			if(num > 0){
				holder.tvBuyType.setVisibility(View.VISIBLE);
				holder.tvBuyType.setText(num+"");
			}else{
				holder.tvBuyType.setVisibility(View.INVISIBLE);
			}

			// The "all" entry has a null id, so the count above is 0 for it; it is recounted here
			// as picked items found in allDatas, shown only when "all" is selected.
			if (data.MaterTypeID == null)
			{
				num = 0;
				if(allDatas!=null&&allDatas.size()>0&&SELECTPOSITION_MENU == 0){
					for (int i = 0; i < allDatas.size(); i++) {
						for (BasMaterielData  mData: mBuyData.values())
						{
							// Matching on both type and material id, with break, counts each
							// allDatas item at most once, e.g. 3 loaded items of which 2 are
							// picked give "2".
							if(mData.MaterTypeID.equals(allDatas.get(i).MaterTypeID) && mData.MaterID.equals(allDatas.get(i).MaterID)){
								num ++;
								break;
							}
						}
					}
				}
				if(holder.getLayoutPosition() == SELECTPOSITION_MENU && num > 0){
					holder.tvBuyType.setVisibility(View.VISIBLE);
					holder.tvBuyType.setText(num+"");
				}else{
					holder.tvBuyType.setVisibility(View.INVISIBLE);
				}
			}
			// Highlight state is set on every bind so recycled holders lose a previous selection's
			// look.
			if (holder.getLayoutPosition() == SELECTPOSITION_MENU)
			{
				holder.mLinearLayout.setBackgroundResource(R.color.white);
				holder.viewRed.setVisibility(View.VISIBLE);
				holder.viewV.setVisibility(View.GONE);
				holder.mTextView.getPaint().setFakeBoldText(true);
			}
			else
			{
				holder.mLinearLayout.setBackgroundResource(R.color.color_menu_bg);
				holder.viewRed.setVisibility(View.GONE);
				holder.viewV.setVisibility(View.VISIBLE);
				holder.mTextView.getPaint().setFakeBoldText(false);
				
				// When another entry is selected, the "all" row at position 0 still shows how many
				// picked items fall within allDatas; a count of 0 leaves the badge hidden as set
				// above.
				if (data.MaterTypeID == null)
				{
					num = 0;
					if(allDatas!=null&&allDatas.size()>0&&holder.getLayoutPosition() == 0){
						for (int i = 0; i < allDatas.size(); i++) {
							for (BasMaterielData  mData: mBuyData.values())
							{
								if(mData.MaterTypeID.equals(allDatas.get(i).MaterTypeID) && mData.MaterID.equals(allDatas.get(i).MaterID)){
									num ++;
									break;
								}
							}
						}
					}
					if(num > 0){
						holder.tvBuyType.setVisibility(View.VISIBLE);
						holder.tvBuyType.setText(num+"");
					}
				}
			}

			setOnListtener(holder);
		}

		protected void setOnListtener(final RecyclerView.ViewHolder viewHolder)
		{
			if (this.mOnRecyclerViewItemClickListener != null)
			{
				viewHolder.itemView.setOnClickListener(new OnClickListener()
				{
					public void onClick(View paramView)
					{
						int i = viewHolder.getLayoutPosition();
						RecyclerViewMenuAdapter.this.mOnRecyclerViewItemClickListener.onItemClick(viewHolder.itemView, i);
					}
				});
				viewHolder.itemView.setOnLongClickListener(new OnLongClickListener()
				{
					public boolean onLongClick(View paramView)
					{
						int i = viewHolder.getLayoutPosition();
						RecyclerViewMenuAdapter.this.mOnRecyclerViewItemClickListener.onItemLongClick(viewHolder.itemView, i);
						return true;
					}
				});
			}
		}

		public int getItemCount()
		{
			return mListMenuData.size();
		}
	}

	/**
	 * Content adapter over mListContentData; each row shows image, name and code, plus a checkbox
	 * that adds the material to mBuyData or removes it.
	 */
	public class RecyclerViewContentAdapter extends RecyclerView.Adapter<RecyclerViewContentAdapter.ContentViewHolder>
	{
		private LayoutInflater mLayoutInflater;
		private OnItemClickContentListener mOnRecyclerViewItemClickListener;

		public class ContentViewHolder extends RecyclerView.ViewHolder
		{
			public ImageView ivMaterIcon;
			public TextView tvMaterName;
			public TextView tvMaterCode;
			public RelativeLayout rlCb;
			public ImageView ivCb;
			
			public ContentViewHolder(View currentView)
			{
				super(currentView);
				ivMaterIcon = (ImageView) currentView.findViewById(R.id.ivMaterIcon);
				tvMaterName = (TextView) currentView.findViewById(R.id.tvMaterName);
				tvMaterCode = (TextView) currentView.findViewById(R.id.tvMaterCode);
				rlCb = (RelativeLayout) currentView.findViewById(R.id.rlCb);
				ivCb = (ImageView) currentView.findViewById(R.id.ivCb);
			}
		}

		public RecyclerViewContentAdapter(Context paramContext)
		{
			this.mLayoutInflater = LayoutInflater.from(paramContext);
		}

		public void setOnItemClickListener(OnItemClickContentListener paramOnRecyclerViewItemClickListener)
		{
			this.mOnRecyclerViewItemClickListener = paramOnRecyclerViewItemClickListener;
		}

		public RecyclerViewContentAdapter.ContentViewHolder onCreateViewHolder(ViewGroup paramViewGroup, int paramInt)
		{
			View view = this.mLayoutInflater.inflate(R.layout.select_mater_main_item, paramViewGroup, false);
			return new RecyclerViewContentAdapter.ContentViewHolder(view);
		}

		public void onBindViewHolder(final ContentViewHolder holder, int position)
		{
			final BasMaterielData obj = mListContentData.get(position);
			// 图片
			DMSImg.create().loadImage(SelectMaterMain.this, holder.ivMaterIcon, R.drawable.goods, DMSImg.getImgUrlPath(), obj.ThumbnailMaterPhotoURL);
			holder.tvMaterName.setText(StrUtil.nullToStr(obj.MaterName));
			holder.tvMaterCode.setText(StrUtil.nullToStr(obj.MaterCode));
			
			// A material counts as picked when its MaterID is a key in mBuyData; the checkbox
			// image follows that.
			final BasMaterielData buyObj = mBuyData.get(obj.MaterID);
			if (buyObj != null)
			{
				holder.ivCb.setImageResource(R.drawable.check_slect_zhong);
			}
			else
			{
				holder.ivCb.setImageResource(R.drawable.check_slect);
			}
			holder.rlCb.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					// buyObj was captured at bind time, so the toggle relies on the rebind below
					// to refresh it before the next tap.
					if (buyObj != null)
					{
						mBuyData.remove(obj.MaterID);
					}
					else
					{
						mBuyData.put(obj.MaterID, obj);
					}
					// Both adapters are notified so menu badges, checkboxes and, through
					// freshBarNum in each bind, the bottom count all follow the change.
					mRecyclerViewMenuApter.notifyDataSetChanged();
					mRecyclerViewContentApter.notifyDataSetChanged();
				}
			});
			// Runs on every bind, so the bottom count stays in step with mBuyData after any
			// refresh.
			freshBarNum();
		}

		public int getItemCount()
		{
			return mListContentData.size();
		}
	}
	
	/**
	 * Callbacks for taps and for what appear to be plus and minus buttons on a content row.
	 */
	public interface OnItemClickContentListener
	{
		void onItemLongClick(RecyclerViewContentAdapter.ContentViewHolder paramViewHolder);
		void onItemClick(RecyclerViewContentAdapter.ContentViewHolder paramViewHolder);
		void onItemJiaClick(RecyclerViewContentAdapter.ContentViewHolder paramViewHolder);
		void onItemJianClick(RecyclerViewContentAdapter.ContentViewHolder paramViewHolder);
	}
	
	private void freshBarNum()
	{
		// Shows how many distinct materials are picked, since mBuyData is keyed by MaterID.
		tvNum.setText(StrUtil.nullToStr(mBuyData.size()));
	}
}
