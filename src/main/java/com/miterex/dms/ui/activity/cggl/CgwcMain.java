/*
 * Builds the confirmation screen for a purchase order (txtTop 1) or a return (any other txtTop)
 * with one vendor, then uploads it. The cart map arrives in the arguments as "objs". Its values
 * are shown as editable rows, and bound packaging deposit lines are derived from it in a local
 * database. Three pieces of state are shared: mBuyData is the cart keyed by MaterID+LineType,
 * mListContentData holds the rows the adapter shows, and mYpxData holds the derived deposit lines.
 * Every quantity or price change runs freshBuyNum or the row watcher first, then freshBottleBox,
 * then the row redraw, then freshBarData, because the totals read the deposit lines that
 * freshBottleBox rebuilds. goOrder merges the cart and the deposit lines into one upload and can
 * send it again with IsSubmit=1 after the server asks for confirmation.
 */
package com.miterex.dms.ui.activity.cggl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.BaseUploadDataModel;
import com.miterex.dms.model.BaseUploadReqModel;
import com.miterex.dms.model.BaseValue;
import com.miterex.dms.model.CgOrderCode;
import com.miterex.dms.model.SyncDown_SFA_SyncDown_GetUser_Dept;
import com.miterex.dms.model.TMS_CarLoad_Warehouse;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.ui.activity.common.OrderResultMain1;
import com.miterex.dms.ui.activity.common.ValueChooseMain;
import com.miterex.dms.ui.activity.psgl.UserListMain;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.ui.widget.RecyclerLinearLayoutManager;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.UtilMenTen;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.BtnDBClickUtil;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A fragment inside manageActivity. Its result goes back through finishFragmentWhitReslut, and it
 * opens child pages through openPageForResult, whose replies reach onActivityResult by request
 * code.
 */
public class CgwcMain extends BaseFragment {

	private View root;
	private TextView tvWareHouse;
	private TextView tvTimeTitle;
	private TextView tvCkTitle;
	private TextView tvOrderTime;
	private TextView tvAllCount;
	private TextView tvAllType;
	private TextView tvTotalPrice;
	private TextView tvDoman;
	private EditText etRemark;
	/**
	 * Read from the arguments. The value 1 selects the arrival titles and purtype 41; any other
	 * value selects the return titles and purtype 43.
	 */
	private int txtTop;
	/**
	 * The vendor fields come from the arguments. They are shown in the header and passed on
	 * unchanged by back() when again==1; only VendorID goes into the order.
	 */
	private String VendorID;
	private String VendorCode;
	private String VendorName;
	private String VendorAddress;
	
	/**
	 * Id of the chosen warehouse, sent as "warehouseid". initData sets it to the first downloaded
	 * warehouse, and the 925 picker result replaces it. nullToStr turns a missing value into text
	 * at upload time.
	 */
	private String select_ck;
	/**
	 * The users last returned by the user picker. The first entry supplies userId and the tvDoman
	 * text, and the list is passed back into the picker so it can show the current choice.
	 */
	private List<SyncDown_SFA_SyncDown_GetUser_Dept> selectList;
	/**
	 * Raw warehouse rows from the download; ckList is built from them.
	 */
	private List<TMS_CarLoad_Warehouse> wareHouseList;
	/**
	 * Picker entries built from wareHouseList with the first one checked. After a 925 result the
	 * picker's returned list replaces it, so the checked flags persist between openings.
	 */
	private List<BaseValue> ckList;
	
	/**
	 * Rows shown by the adapter. initData copies in the references from mBuyData.values() once, so
	 * editing a row object edits the same cart entry.
	 */
	private List<BasMaterielData> mListContentData;
	/**
	 * The cart received as "objs", keyed by MaterID concatenated with LineType. Zero quantities
	 * can stay in it; goOrder filters them out, and back() returns the whole map.
	 */
	protected HashMap<String,BasMaterielData> mBuyData;
	/**
	 * Derived deposit lines keyed by packMaterID+MaterID. freshBottleBox clears and rebuilds the
	 * map, and code outside it only reads or re-tags entries.
	 */
	private HashMap<String,BasMaterielData> mYpxData = new HashMap<>();
	private RecyclerView m_list_content;//内容列表
	private RecyclerViewContentAdapter mRecyclerViewContentApter;

	/**
	 * From the arguments. When it is 1, rows price from yhPrice and back() opens CgxdMain. When it
	 * is 0, the plus and minus buttons and quantity edits reset yhPrice to the list price unless a
	 * manual price is kept.
	 */
	private int again;
	/**
	 * Agent user id sent as "agentuserid". It is empty until a user is chosen, and it is cleared
	 * when the picker returns an empty selection.
	 */
	private String userId="";
	/**
	 * Sent as "IsSubmit". Every freshBottleBox call resets it to 0. It becomes 1 only when the
	 * user accepts the server's confirmation dialog, so any cart change after that prompt needs a
	 * new confirmation.
	 */
	private int IsSubmit;
	/**
	 * Result list from the save call. Its first entry carries PurCode, PurID, type and msg.
	 */
	private List<CgOrderCode> orderCodeList;
	/**
	 * PurCode of the first returned entry. When it is non-empty, the order counts as saved and the
	 * result page opens.
	 */
	private String OrderCode;
	/**
	 * These flags are read once in onCreateView. Each is true only when its config value is
	 * exactly "1".
	 */
	private boolean IsShowPurPrice;
	//是否允许修改价格
	private boolean IsModifyPrice;
	//是否使用包材锁定采购
	private boolean IsmgmtBottleboxdepositpur;

	
	/**
	 * Registers the concrete class name as the page name used by BaseFragment.
	 */
	public CgwcMain() {
		setPageName(this.getClass().getName());
	}

	/**
	 * Inflates the view, or reuses it, reads all arguments, wires the list, and runs initView,
	 * initData and listener in that order.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Pan mode keeps the focused quantity field visible by moving the window instead of
		// resizing the layout when the keyboard opens.
		manageActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// The view is inflated only once. A reused root is detached from its old parent first,
		// because Android throws IllegalStateException when a view that still has a parent is
		// returned and added again.
		if (root == null) {
			root = View.inflate(manageActivity, R.layout.cgwc_main, null);
		} else {
			ViewGroup parent = (ViewGroup) root.getParent();
			if (parent != null) {
				parent.removeView(root);
			}
		}
		// An empty listener makes the root clickable, so taps on blank areas are consumed here
		// instead of reaching views underneath.
		root.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		setBtnBack(root);
		
		// getArguments() must be non-null; every setting below is read from it without a check.
		again = getArguments().getInt("again");
		//是否允许查看采购价格
		IsShowPurPrice = "1".equals(ConfigData.getConfigValue("IsShowPurPrice"));
		//是否允许修改价格
		IsModifyPrice = "1".equals(ConfigData.getConfigValue("IsModifyPrice"));
		//是否使用包材锁定采购
		IsmgmtBottleboxdepositpur= "1".equals(ConfigData.getConfigValue("IsmgmtBottleboxdepositpur"));
		// Only the value 1 shows the qrjhd title; anything else shows qrthd.
		txtTop= getArguments().getInt("txtTop");
		((TextView) root.findViewById(R.id.txtTop)).setText(txtTop==1?R.string.qrjhd:R.string.qrthd);
		VendorID=getArguments().getString("VendorID");
		VendorCode=getArguments().getString("VendorCode");
		VendorName=getArguments().getString("VendorName");
		VendorAddress=getArguments().getString("VendorAddress");
		// The cart map must be present, because initData iterates it without a null check.
		mBuyData=(HashMap<String,BasMaterielData>) getArguments().getSerializable("objs");
		// Filled later by initData. Until then the adapter reports zero rows.
		mListContentData = new ArrayList<BasMaterielData>();
		
		m_list_content = (RecyclerView) root.findViewById(R.id.m_list_content);
		// RecyclerLinearLayoutManager takes the place of a plain LinearLayoutManager. The list is
		// vertical and not reversed.
		mRecyclerViewContentApter=new RecyclerViewContentAdapter(getActivity());
		LinearLayoutManager layoutManager = new RecyclerLinearLayoutManager(getActivity(),
				LinearLayoutManager.VERTICAL,false);
		m_list_content.setLayoutManager(layoutManager);
		m_list_content.setAdapter(mRecyclerViewContentApter);

		// The order matters. initView must cache tvWareHouse and the total views before initData
		// and freshBarData write to them, and listener attaches handlers to views found in
		// initView.
		initView();
		initData();
		listener();

		// Handles the row buttons. The plus and minus steps each update the cart, rebuild the
		// deposits, redraw the row's deposit list, recompute the totals and rebind the row.
		mRecyclerViewContentApter.setOnItemClickListener(new OnItemClickContentListener() {

			public void onItemClick(RecyclerViewContentAdapter.ContentViewHolder holder) {
			}

			@Override
			public void onItemLongClick(RecyclerViewContentAdapter.ContentViewHolder holder) {

			}

			@Override
			public void onItemJiaClick(RecyclerViewContentAdapter.ContentViewHolder holder) {
				//点击加号加数量
				int position = holder.getAdapterPosition();
				// The position is read at click time from the holder, so it follows moves in the
				// list rather than the position at bind time.
				BasMaterielData obj = mListContentData.get(position);
				// Any button step discards a manual price. Because isModify was just cleared, the
				// next check depends only on again.
				obj.isModify=false;
				// With again==0 the price returns to the list price for the chosen unit:
				// SmallPriceByCg for small units, PurchPrice otherwise, rounded to 6 decimals.
				if(again==0&&!obj.isModify)//不是再次采购加原价
					obj.yhPrice= StrUtil.formatDouble(obj.isSmall==1?obj.SmallPriceByCg:obj.PurchPrice,"0.000000");
				// Adds one through freshBuyNum, which also puts the entry back into mBuyData.
				freshBuyNum(obj, 1,true);
				// Deposit quantities depend on the new quantity, so mYpxData must be rebuilt
				// before freshSaleYpx and freshBarData read it.
				freshBottleBox();//计算中包商品
				//同步刷新绑定商品的数量
				freshSaleYpx(obj, holder);

				//计算购物车商品数量，总价
				freshBarData();
				// Rebinding runs onBindViewHolder, which recomputes the row subtotal from the
				// updated object.
				mRecyclerViewContentApter.notifyItemChanged(position);


			}

			@Override
			public void onItemJianClick(RecyclerViewContentAdapter.ContentViewHolder holder) {
				//点击减号减少数量
				int position = holder.getAdapterPosition();
				BasMaterielData obj = mListContentData.get(position);
				obj.isModify=false;
				if(again==0&&!obj.isModify)//不是再次采购加原价
					obj.yhPrice= StrUtil.formatDouble(obj.isSmall==1?obj.SmallPriceByCg:obj.PurchPrice,"0.000000");
				// Subtracts one. freshBuyNum clamps the result at 0, so pressing minus at 0 leaves
				// it at 0.
				freshBuyNum(obj, -1,true);
				

				freshBottleBox();//计算中包商品
				//同步刷新相应的瓶箱押金绑定商品的数量
				freshSaleYpx(obj, holder);

				//计算购物车商品数量，总价
				freshBarData();
				mRecyclerViewContentApter.notifyItemChanged(position);
			}

		});

		return root;
	}

    /**
     * Caches the header and footer views, fills the vendor and time fields, picks the titles by
     * txtTop, and wires the submit button.
     */
    private void initView() {
        //最新选择人类
        selectList = new ArrayList<>();
        TextView tvVendorName = (TextView) root.findViewById(R.id.tvVendorName);
        tvVendorName.setText(StrUtil.nullToStr(VendorName));
        TextView tvVendorAddress = (TextView) root.findViewById(R.id.tvVendorAddress);
        tvVendorAddress.setText(StrUtil.nullToStr(VendorAddress));
        tvTimeTitle = (TextView) root.findViewById(R.id.tvTimeTitle);
        tvOrderTime = (TextView) root.findViewById(R.id.tvOrderTime);
        // Defaults to the current time. The same "yyyy-MM-dd HH:mm" pattern is parsed again by the
        // time picker in listener, so both must change together.
        tvOrderTime.setText(DateUtil.getDateStr("yyyy-MM-dd HH:mm"));
    tvCkTitle = (TextView) root.findViewById(R.id.tvCkTitle);
        // 1 gives the arrival time and warehouse labels; any other value gives the return labels.
        if (txtTop == 1) {
            tvTimeTitle.setText("到货时间：");
        tvCkTitle.setText("到货仓库：");
        } else {
            tvTimeTitle.setText("退货时间：");
        tvCkTitle.setText("退货仓库：");
        }
		tvWareHouse=(TextView)root.findViewById(R.id.tvWareHouse);
		tvDoman=(TextView)root.findViewById(R.id.tvDoman);
		etRemark=(EditText)root.findViewById(R.id.etRemark);
		tvTotalPrice=(TextView)root.findViewById(R.id.tv_allprice);
		tvAllCount=(TextView)root.findViewById(R.id.tv_spts);
		tvAllType=(TextView)root.findViewById(R.id.tvTypeNum);
		
		TextView btn_submit = (TextView) root.findViewById(R.id.btn_submit);
		// The fast double-click check stops one tap from starting two uploads.
		btn_submit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//防双击
				if(!BtnDBClickUtil.isFastDoubleClick())
				goOrder();
			}
		});
		// Hiding the total only changes its visibility; freshBarData still writes the amount.
		if(IsShowPurPrice)
			tvTotalPrice.setVisibility(View.VISIBLE);
		else
			tvTotalPrice.setVisibility(View.GONE);
	}

	/**
	 * Requests the warehouse list table Down_TMS_CarLoad_Warehouse_QX and fills the warehouse
	 * choice from the reply. Right after that, without waiting for the reply, it fills the rows
	 * from the cart and computes the first totals.
	 */
	private void initData() {
		String url = DMSGlobalService.getAPIPageDownload(manageActivity);
		BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[] {new TableModel("Down_TMS_CarLoad_Warehouse_QX")});
		Gson gson =new GsonBuilder().create();
		String bodyValue=gson.toJson(baseReqModel);
		Log.i("ok", "body:"+bodyValue);
		// The callback's processing method receives the reply; doInBackground does nothing here.
		DMSAsynTask.create(getActivity()).addLoginComm().setParameter(url).setParameterBody(bodyValue).setCallback(new DMSAsynTask.Callback() {
			@Override
			public void doInBackground(DataResult dataResult) {
			}
			@Override
			public void processing(DataResult dataResult) {
				// There are three gates. The transport must succeed (isResult), the parse must
				// succeed (isResult2), and the server must accept (baseResModel.isResult). Each
				// failure shows a toast with the matching message and leaves the content hidden.
				if (dataResult.isResult()) {
					DMSGlobalService.jsonToObj(dataResult, new TypeToken<BaseResModel<BaseModel>>() {
					}.getType());
					BaseResModel<BaseModel> baseResModel = (BaseResModel<BaseModel>) dataResult.getDatas();
					if (dataResult.isResult2()) {
						if (baseResModel.isResult()) {
							// The content and the bottom bar are made visible only after a
							// successful reply.
							LinearLayout llContent = (LinearLayout) root.findViewById(R.id.llContent);
							llContent.setVisibility(View.VISIBLE);
							LinearLayout llBottom = (LinearLayout) root.findViewById(R.id.llBottom);
							llBottom.setVisibility(View.VISIBLE);

							wareHouseList=baseResModel.getData().getDown_TMS_CarLoad_Warehouse_QX();
							// An empty or missing list leaves ckList and select_ck as they were,
							// and the warehouse text stays unchanged.
							if(wareHouseList!=null&&wareHouseList.size()>0){
								ckList=new ArrayList<BaseValue>();
								for(int i=0;i<wareHouseList.size();i++){
									TMS_CarLoad_Warehouse obj=wareHouseList.get(i);
									BaseValue value=new BaseValue();
									value.id=obj.WarehouseID;
									value.name=obj.WarehouseName;
									// The first warehouse is preselected both in the picker list
									// and in select_ck, so an untouched order goes to the first
									// warehouse returned.
									if(i==0){
										value.isChecked=true;
										select_ck=obj.WarehouseID;
									}
									ckList.add(value);
								}
								// Shows the name of the preselected first warehouse.
								tvWareHouse.setText(wareHouseList.get(0).WarehouseName);
							}

						} else {
                            DialogUtil.showToast(baseResModel.getErrorMsg());
						}
					} else {
                        DialogUtil.showToast(dataResult.getInfo());
					}
				} else {
                    DialogUtil.showToast(dataResult.getInfo());
				}
			}
		}).execute("");
		
		// Rows follow HashMap iteration order, not the order the items were chosen in.
		for (BasMaterielData obj : mBuyData.values()) {
			mListContentData.add(obj);
		}
		// Deposits are computed before the totals, because freshBarData adds up mYpxData.
		freshBottleBox();//计算中包商品
		//计算购物车商品数量，总价
		freshBarData();
	}

	/**
	 * Wires the three pickers: order time, warehouse (request 925) and agent user (request 1020).
	 */
	private void listener() {
        tvOrderTime.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The type flags enable year, month, day, hour and minute and leave out seconds,
				// matching the "yyyy-MM-dd HH:mm" text.
				TimePickerView pvTime = new TimePickerBuilder(manageActivity, new OnTimeSelectListener() {
					@Override
					public void onTimeSelect(Date date, View v) {
						String time = DateUtil.getDateStr(date, "yyyy-MM-dd HH:mm");
						tvOrderTime.setText(time);
					}
				}).setType(new boolean[] { true, true, true, true, true, false }).build();
				// Opens the picker on the time currently shown by parsing the field's text.
				pvTime.setDate(DateUtil.dateToCalendar(DateUtil.getDate(tvOrderTime.getText().toString(), "yyyy-MM-dd HH:mm")));//根据时间类型设置选中时间
				pvTime.show();
			}
		});
		
		tvWareHouse.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Single-choice picker over ckList. Its result comes back in the 925 branch of
				// onActivityResult.
				ValueChooseMain page = new ValueChooseMain();
				Bundle args = new Bundle();
				args.putString("valueTitle", "选择仓库");
				args.putSerializable("valueList", (Serializable) ckList);
				args.putBoolean("isSingle", true);
				openPageForResult(page, args, 925);
			}
		});

		tvDoman.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Single-choice user picker with status 1. The previous selection is passed in as
				// "users".
				UserListMain page = new UserListMain();
				Bundle args = new Bundle();
				args.putBoolean("isSingle", true);
				args.putInt("status", 1);
				args.putSerializable("users", (Serializable) selectList);
				openPageForResult(page, args, 1020);
			}
		});


	}
	

	
	/*
	 * 刷新item数据
	 */
	private void freshItemData(BasMaterielData obj,RecyclerViewContentAdapter.ContentViewHolder holder){
		// Recomputes one row's subtotal (tvTotal) and its subtotal plus deposits (tvXj) while its
		// quantity is typed. The pricing rules are the same as in onBindViewHolder and
		// freshBarData, so a change to one must be copied to the others.
		BigDecimal priceDecimal = new BigDecimal("0.00");
		BigDecimal itemBigPriceDecimal = new BigDecimal("0.00");
		BigDecimal itemSmalPriceDecimal = new BigDecimal("0.00");
		BigDecimal itemPriceDecimal = new BigDecimal("0.00");
		BigDecimal buyNumDecimal = StrUtil.nullToBigDecimal(obj.loc_buy);
		BigDecimal buyXjDecimal = new BigDecimal("0.00");
		if (obj.isSmall == 1) {//小单位
			BigDecimal bigBuyNumDecimal = new BigDecimal("0.00");
			BigDecimal smalBuyNumDecimal = new BigDecimal("0.00");

			// A small-unit quantity is split into whole big units and a remainder. For example,
			// loc_buy 30 with ConFactor 12 gives bigNum 2 and smalNum 6.
			int bigNum = (int) (obj.loc_buy / obj.ConFactor);
			int smalNum = (int) (obj.loc_buy % obj.ConFactor);

			// Again-purchase and manual prices treat yhPrice as the small-unit price: yhPrice 2
			// gives 2*2*12=48.00 plus 6*2=12.00, so 60.00. Otherwise the list prices apply:
			// PurchPrice 24 and SmallPriceByCg 2.5 give 48.00 plus 15.00, so 63.00. Each part is
			// rounded to 2 decimals before the parts are added.
			if(again==1||obj.isModify){//再次采购、手动改价
				bigBuyNumDecimal = StrUtil.formatBigDecimal(bigNum * obj.yhPrice*obj.ConFactor, "0.00");
				smalBuyNumDecimal = StrUtil.formatBigDecimal(smalNum * obj.yhPrice, "0.00");
			}
			else{
				bigBuyNumDecimal = StrUtil.formatBigDecimal(bigNum * obj.PurchPrice, "0.00");
				smalBuyNumDecimal = StrUtil.formatBigDecimal(smalNum * obj.SmallPriceByCg, "0.00");
			}
			priceDecimal=priceDecimal.add(bigBuyNumDecimal).add(smalBuyNumDecimal);
		}
		else{
			// For big units the quantity times yhPrice is used on again-purchase or manual price,
			// and the quantity times PurchPrice otherwise. The product is not rounded here;
			// formatting rounds it when shown.
			priceDecimal = priceDecimal.add(buyNumDecimal.multiply(again==1||obj.isModify?StrUtil.nullToBigDecimal(obj.yhPrice):StrUtil.nullToBigDecimal(obj.PurchPrice)));
		}
		double yhPrice = obj.isSmall==1?StrUtil.formatDouble(obj.SmallPriceByCg, "0.000000"):StrUtil.formatDouble(obj.PurchPrice, "0.00");
		BigDecimal yaJinXjDecimal = new BigDecimal("0.00");
		for (BasMaterielData materielData : mYpxData.values()) {
			// Deposit lines belong to this row when their PMaterID equals the row's MaterID. Each
			// line's yhPrice*loc_buy is rounded to 2 decimals before it is added.
			if(obj.MaterID.equals(materielData.PMaterID))
				yaJinXjDecimal=yaJinXjDecimal.add(StrUtil.formatBigDecimal(materielData.yhPrice*materielData.loc_buy, "0.00"));
		}
		// When prices are hidden, nothing in the row's price fields is rewritten.
		if(IsShowPurPrice){
			holder.tvTotal.setText("¥" + StrUtil.nullToStr(StrUtil.formatBigDecimal(priceDecimal, "0.00")));
			holder.tvXj.setText("¥" + StrUtil.nullToStr(StrUtil.formatBigDecimal(priceDecimal.add(yaJinXjDecimal), "0.00")));
			holder.tvPrice.setText("¥" + StrUtil.nullToStr(StrUtil.formatBigDecimal(obj.yhPrice, "0.00")));
			// The struck-through list price appears only for a manual price on a non-zero
			// quantity. For small units it shows SmallPriceByCg, otherwise PurchPrice.
			if(obj.isModify&&obj.loc_buy!=0){
				holder.tvOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
				holder.tvOriginPrice.setVisibility(View.VISIBLE);
				holder.tvOriginPrice.setText(new StringBuilder().append("¥").append(
						StrUtil.formatDoubleStr(obj.isSmall==1?obj.SmallPriceByCg:obj.PurchPrice, "0.00")).toString());
			}else
				holder.tvOriginPrice.setVisibility(View.GONE);
		}
	}



	/*
	 * 修改购物车商品数量
	 */
	private void freshBuyNum(BasMaterielData obj,int count,boolean changeNum){
		// Changes a cart quantity: it adds count when changeNum is true and sets it to count
		// otherwise. If the key is missing from the cart, obj itself is used and put in.
		BasMaterielData buyData = mBuyData.get(obj.MaterID+obj.LineType);
		if (buyData == null) {
			buyData = obj;
		}
		if(changeNum){
			int buyNum = StrUtil.nullToInt(buyData.loc_buy)+count;
			buyData.loc_buy=buyNum;
		}else{
			buyData.loc_buy=count;
		}
		// Results below 1 are clamped to 0 and are not put into the map. An entry already in the
		// map stays there with quantity 0, so it still counts in tvAllType until goOrder filters
		// it out.
		if(buyData.loc_buy<=0){
			buyData.loc_buy=0;
		}
		else
			mBuyData.put(obj.MaterID+obj.LineType, buyData);
	}

	/*
	 * 计算购物车商品数量，总价
	 */
	private void freshBarData(){
		// Recomputes the bar totals over all rows and all deposit lines. It stores mHjPrice and
		// mPxPrice for the upload and writes the item count, the entry count and the grand total.
		BigDecimal itemPriceDecimal = new BigDecimal("0.00");
		BigDecimal numDecimal = new BigDecimal("0");
		BigDecimal typeDecimal = new BigDecimal("0");
		BigDecimal buyNumDecimal = new BigDecimal("0.00");
		BigDecimal buyXjDecimal = new BigDecimal("0.00");
		for(int i=0;i<mListContentData.size();i++){
			BasMaterielData obj=mListContentData.get(i);
			buyNumDecimal = StrUtil.nullToBigDecimal(obj.loc_buy);
			BigDecimal itemBigPriceDecimal = new BigDecimal("0.00");
			BigDecimal itemSmalPriceDecimal = new BigDecimal("0.00");
			if (obj.isSmall == 1) {//小单位
					BigDecimal bigBuyNumDecimal = new BigDecimal("0.00");
					BigDecimal smalBuyNumDecimal = new BigDecimal("0.00");
					// The same big and small split as in the rows. For example, 30 small units at
					// ConFactor 12 are priced as 2 big units plus 6 small ones.
					int bigNum = (int) (obj.loc_buy / obj.ConFactor);
					int smalNum = (int) (obj.loc_buy % obj.ConFactor);

					// The unit-price choice matches the rows exactly, so the bar total equals the
					// sum of the row subtotals.
					if (again == 1||obj.isModify) {//再次采购、手动改价
						bigBuyNumDecimal = StrUtil.formatBigDecimal(bigNum * obj.yhPrice * obj.ConFactor, "0.00");
						smalBuyNumDecimal = StrUtil.formatBigDecimal(smalNum * obj.yhPrice, "0.00");
					} else {
						bigBuyNumDecimal = StrUtil.formatBigDecimal(bigNum * obj.PurchPrice, "0.00");
						smalBuyNumDecimal = StrUtil.formatBigDecimal(smalNum * obj.SmallPriceByCg, "0.00");
					}
					itemPriceDecimal=itemPriceDecimal.add(bigBuyNumDecimal).add(smalBuyNumDecimal);
			}
			else{
				// For big units the product is added unrounded; rounding happens once when
				// mHjPrice is formatted.
				itemPriceDecimal = itemPriceDecimal.add(buyNumDecimal.multiply(again==1||obj.isModify?StrUtil.nullToBigDecimal(obj.yhPrice):StrUtil.nullToBigDecimal(obj.PurchPrice)));
			}
			buyXjDecimal=buyXjDecimal.add(buyNumDecimal.multiply(StrUtil.nullToBigDecimal(StrUtil.formatDouble(obj.yhPrice, "0.00"))));
			// Deposit rows (LineType 18) are left out of the piece count.
			if(obj.LineType!=18)
			numDecimal=numDecimal.add(buyNumDecimal);
			typeDecimal=typeDecimal.add(buyNumDecimal);
		}
		// Goods total rounded to 2 decimals; goOrder sends it as TotalsalesAmount.
		mHjPrice=StrUtil.formatBigDecimal(itemPriceDecimal, "0.00");
		tvAllCount.setText(""+numDecimal.intValue());
		// Counts cart entries, including entries whose quantity has dropped to 0.
		tvAllType.setText(""+mBuyData.size());
		//加包材
		BigDecimal yaJinXjDecimal = new BigDecimal("0.00");
		for (BasMaterielData obj : mYpxData.values()) {
			BigDecimal ypxNumDecimal = StrUtil.nullToBigDecimal(obj.loc_buy);
			BigDecimal yhPriceDecimal = StrUtil.nullToBigDecimal(obj.yhPrice);
			// Small-unit deposit lines are priced from the packaging item's own PurchPrice and
			// SmallPriceByCg, not from yhPrice. For example, 5 units at ConFactor 2 with prices 3
			// and 1.5 give 2*3 plus 1*1.5, which is 7.50. The result is kept in xjMoney for the
			// upload.
			if(obj.isSmall==1){
				BigDecimal bigItemPriceDecimal = new BigDecimal("0.00");
				BigDecimal smalItemPriceDecimal = new BigDecimal("0.00");

				int bigNum = (int) (obj.loc_buy / obj.ConFactor);
				int smalNum = (int) (obj.loc_buy % obj.ConFactor);

				bigItemPriceDecimal = StrUtil.formatBigDecimal(bigNum * obj.PurchPrice, "0.00");
				smalItemPriceDecimal = StrUtil.formatBigDecimal(smalNum * obj.SmallPriceByCg, "0.00");
				obj.xjMoney=StrUtil.nullToDouble(bigItemPriceDecimal.add(smalItemPriceDecimal));
				yaJinXjDecimal=yaJinXjDecimal.add(bigItemPriceDecimal).add(smalItemPriceDecimal);
			}
			else{
				// Big-unit deposit lines are priced as yhPrice times quantity, and xjMoney takes
				// the same value.
				yaJinXjDecimal = yaJinXjDecimal.add(yhPriceDecimal.multiply(ypxNumDecimal));
				obj.xjMoney=StrUtil.nullToDouble(yhPriceDecimal.multiply(ypxNumDecimal));
			}

		}
		// Deposit total, sent as TotalBottleboxAmount.
		mPxPrice=yaJinXjDecimal;

		// mzPriceDecimal is always zero here, so the shown total is the goods total plus the
		// deposit total, each rounded to 2 decimals first.
		BigDecimal mzPriceDecimal = new BigDecimal("0.00");
		double hejiPrice=StrUtil.formatDouble(itemPriceDecimal, "0.00")+StrUtil.formatDouble(yaJinXjDecimal, "0.00")-StrUtil.nullToDouble(mzPriceDecimal);
		tvTotalPrice.setText("¥"+StrUtil.formatDoubleStr(hejiPrice, "0.00"));

	}
	
	
	/*
	 * 刷新瓶箱押金
	 */
	private void freshBottleBox(){
		// Rebuilds mYpxData from the local packaging tables for every cart entry, but only when
		// IsmgmtBottleboxdepositpur is on. IsSubmit is reset first, before that flag is checked.
		IsSubmit=0;
		if(!IsmgmtBottleboxdepositpur)
			return;
		DBUtil dBUtil = TrSetData.getDbUser();
		// Clearing first means entries whose quantity dropped to 0 lose their deposit lines,
		// because bindNum>0 fails for them.
		mYpxData.clear();
		for (BasMaterielData obj : mBuyData.values()) {
			// Every valid packaging row for the item names one packaging product (packMaterID) and
			// the factors used to derive its quantity.
			String sql="select * from Bas_Materiel_packaging where MaterID='"+obj.MaterID+"' and isvalid=1";
			Cursor cursor = dBUtil.getRawSql(sql, null);
			if (cursor != null) {
				if(cursor.getCount()>0){//有押金绑定商品
					// hasYpx is set whenever bindings exist, even when the entry's quantity is 0.
					obj.hasYpx=1;
					cursor.moveToFirst();
					do {
						String packMaterId=cursor.getString(cursor.getColumnIndex("packMaterID"));
						String materId=cursor.getString(cursor.getColumnIndex("MaterID"));
						double baseconfactor=cursor.getDouble(cursor.getColumnIndex("baseconfactor"));
						double smallconfactor=cursor.getDouble(cursor.getColumnIndex("smallconfactor"));
						int salesunittype=cursor.getInt(cursor.getColumnIndex("salesunittype"));//商品计量单位区分
						int pkgunittype=cursor.getInt(cursor.getColumnIndex("pkgunittype"));//绑定商品计量单位区分
						Cursor itemCursor = dBUtil
								.getRawSql("select * from Bas_Materiel where MaterID='"+packMaterId+"'", null);
						if (itemCursor != null) {
							if(itemCursor.getCount()>0){
								itemCursor.moveToFirst();
								BasMaterielData bindData=BasMaterielData.getData(itemCursor);
								double bindNum=0;
								// Converts the bought quantity into the unit named by
								// salesunittype. A value of 1 counts in big units, dividing small
								// quantities by ConFactor; any other value counts in small units,
								// multiplying big quantities by ConFactor.
								if(salesunittype==1){//按大单位
									if(obj.isSmall==1){//选择小单位
										bindNum=obj.loc_buy/obj.ConFactor;
									}
									else//选择大单位
										bindNum=obj.loc_buy;
								}
								else{//按小单位
									if(obj.isSmall==1){//选择小单位
										bindNum=obj.loc_buy;
									}else//选择大单位
										bindNum=obj.loc_buy*obj.ConFactor;
								}
								// The quantity is scaled by baseconfactor over smallconfactor and
								// then rounded up. For example, 30 small units at ConFactor 12
								// with salesunittype 1 give 2.5, and with both factors at 1 that
								// becomes 3 packaging units.
								bindNum=bindNum/smallconfactor*baseconfactor;
								if(bindNum>0){
									// PMaterID is what the row subtotals, freshSaleYpx and the
									// upload use to tie this line to its main item.
									bindData.PMaterID=materId;
									bindData.loc_buy=(int)Math.ceil(bindNum);
									// The deposit price is kept per package unit: for small units,
									// PurchPrice 24 with ConFactor 12 gives 2.000000.
									bindData.yhPrice=StrUtil.formatDouble(pkgunittype==1?bindData.PurchPrice:bindData.PurchPrice/bindData.ConFactor,"0.000000");
									// The deposit line type (18) is what freshBarData uses to
									// leave these lines out of the piece count, and goOrder uses
									// it to price them.
									bindData.LineType=18;//瓶箱押金
									bindData.pLineType=obj.LineType;//绑定的商品类型（普通、赠品等）
									// A pkgunittype of 1 means the big unit. Any other value makes
									// the line small-unit, which switches freshBarData to split
									// pricing.
									bindData.isSmall=pkgunittype==1?0:1;//内包材计量单位区分
									bindData.UnitType=""+pkgunittype;
									// Because the key holds only packMaterID and MaterID, cart
									// entries of one item with different LineType share one
									// deposit entry. The entry iterated later replaces the earlier
									// one.
									mYpxData.put(packMaterId+materId,bindData);
								}
							}
							// Each item cursor is closed inside the loop, so one cursor stays open
							// per packaging row.
							itemCursor.close();
						}
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
		}
	}
	
	 /**
	  * Rounds half-up to an int: 2.5 gives 3, 2.4 gives 2, and -2.5 gives -3. Results outside the
	  * int range make Integer.parseInt throw NumberFormatException.
	  */
	 public static int getInt(double paramDouble)  
	  {  
	    return Integer.parseInt(new BigDecimal(paramDouble)  
	      .setScale(0, 4).toString());  
	  }
	 
	 /**
	  * When true, goOrder stops and shows the goods-plus-deposit total as the limit.
	  */
	 private boolean isFlag;
	 /**
	  * Written by freshBarData and read by goOrder and by the isFlag toast.
	  */
	 private BigDecimal mHjPrice = new BigDecimal("0.00");//金额
	 private BigDecimal mPxPrice = new BigDecimal("0.00");//包材金额
	 /**
	  * A TextWatcher that limits an EditText to a number with bounded integer and decimal digits
	  * and a maximum of 100. It then recomputes the bar totals.
	  */
	 public class DecimalInputTextWatcher implements TextWatcher {
			// 默认小数位数
			private static final int DEFAULT_DECIMAL_DIGITS = 2;
			// 整数位数
			private int integerDigits;
			// 小数位数
			private int decimalDigits;
			private EditText editText;

			/**
			 * With this constructor and the next one integerDigits stays 0, and every
			 * integer-digit check requires a value above 0, so the integer part is not limited.
			 */
			public DecimalInputTextWatcher(EditText editText) {
				this.editText = editText;
				decimalDigits = DEFAULT_DECIMAL_DIGITS;
			}

			public DecimalInputTextWatcher(EditText editText, int decimalDigits) {
				this.editText = editText;
				// Throws for decimalDigits of 0 or less, so at least one decimal place is always
				// allowed.
				if (decimalDigits <= 0)
					throw new RuntimeException("decimalDigits must > 0");
				this.decimalDigits = decimalDigits;
			}

			public DecimalInputTextWatcher(EditText editText, int integerDigits,
					int decimalDigits) {
				this.editText = editText;
				// Both limits must be positive; otherwise construction throws.
				if (integerDigits <= 0)
					throw new RuntimeException("integerDigits must > 0");
				if (decimalDigits <= 0)
					throw new RuntimeException("decimalDigits must > 0");

				this.decimalDigits = decimalDigits;
				this.integerDigits = integerDigits;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			/**
			 * Corrects the typed text in place, in this order: truncate digits, cap at 100, expand
			 * a lone ".", strip leading zeros. Each correction is applied to the Editable.
			 */
			@Override
			public void afterTextChanged(Editable s) {
				String value = s.toString();
				// Detached while editing, because each s.replace would otherwise call this method
				// again. It is attached again at the end.
				editText.removeTextChangedListener(this);
				if (value.contains(".")) {// 如果输入小数点
					if (integerDigits > 0) {
						// The length cap allows the integer digits, the decimal digits and the
						// point.
						InputFilter[] filters = new InputFilter[] { new LengthFilter(
								integerDigits + decimalDigits + 1) };
						editText.setFilters(filters);
					}

					// 小数位数
					if (value.length() - 1 - value.indexOf(".") > decimalDigits) {
						// Extra decimals are cut, not rounded: "1.236" with 2 decimals becomes
						// "1.23".
						value = value.substring(0, value.indexOf(".")
								+ decimalDigits + 1);
						s.replace(0, s.length(), value.trim());
					}
				} else {// 没有小数点
					// 整数位数
					if (integerDigits > 0) {
						// Without a point the cap is one character longer than the integer limit,
						// which leaves room to type the point. An extra digit is cut by the check
						// below.
						InputFilter[] filters = new InputFilter[] { new LengthFilter(
								integerDigits + 1) };
						editText.setFilters(filters);

						// For example, with integerDigits 3, "1234" becomes "123".
						if (value.length() > integerDigits) {
							value = value.substring(0, integerDigits);
							s.replace(0, s.length(), value.trim());
						}
					}
				}
				
				// Any value above 100, such as "150", is replaced with "100".
				if (StrUtil.nullToDouble(value)>100) {
					s.replace(0, s.length(), "100");
				}
				// 输入的是点，则补上0+点
				if (value.trim().equals(".")) {
					// A lone "." becomes "0.".
					value = "0" + value;
					s.replace(0, s.length(), value.trim());
				}
				// 左边第一个数是0且长度大于1，且第二个字符不为小数点则剔除
				if (value.startsWith("0") && value.trim().length() > 1) {
					// A leading zero followed by anything other than a point makes the whole text
					// "0", so "05" becomes "0", not "5".
					if (!value.substring(1, 2).equals(".")) {
						s.replace(0, s.length(), "0");
					}
				}
				// Attached again only after every replacement is done.
				editText.addTextChangedListener(this);
				
				//计算购物车商品数量，总价
				freshBarData();
			}
		}
	/*
	 * 提交订单
	 */
	private void goOrder() {
			// Checks the cart, merges goods and deposit lines, builds an Upload_DMS_Pur_Order_Save
			// request, posts it and handles the reply. The request is rebuilt from the current
			// state on every call, including a resubmit.
			if(mBuyData.size()==0){
				DialogUtil.showToast(getString(R.string.gmsp_tip));
				return;
			}
			// This check comes before any request is built.
			if (isFlag) {
                DialogUtil.showToast("输入的优惠金额不能大于" + mHjPrice.add(mPxPrice));
				return;
			}
			// Insertion order is kept, so the detail list has the goods lines first and the
			// deposit lines after them.
			LinkedHashMap<String,BasMaterielData> mAllBuyData = new LinkedHashMap<String,BasMaterielData>();//合并后的商品
			for (BasMaterielData obj : mBuyData.values()) {
			// Zero-quantity entries are dropped. If nothing is left, the same empty-cart toast
			// appears.
			if(obj.loc_buy!=0)
				mAllBuyData.put(obj.MaterID+obj.LineType, obj);
			}
			if(mAllBuyData.size()==0){
				DialogUtil.showToast(getString(R.string.gmsp_tip));
				return;
			}
			// Deposit lines are keyed by MaterID, the line type and PMaterID, so one packaging
			// product bound to several main items gives one line per main item.
			if (mYpxData!=null&&mYpxData.size()>0) {
			for (BasMaterielData obj : mYpxData.values()) {
				obj.LineType=18;//绑定产品押金类型
				mAllBuyData.put(obj.MaterID+obj.LineType+StrUtil.nullToStr(obj.PMaterID), obj);
			}
			}
			BaseUploadReqModel<Map<String, Object>> baseUploadReqModel = new BaseUploadReqModel();
			List<Map<String, Object>> saveParams = new ArrayList<>();
			Map<String, Object> saveParamsMap = new HashMap<>();
			saveParamsMap.put("vendorid", VendorID);
			saveParamsMap.put("warehouseid",StrUtil.nullToStr(select_ck));
			saveParamsMap.put("agentuserid", userId);
			saveParamsMap.put("remarks", UtilMenTen.replaceBlank(etRemark.getText().toString()));
			// The purtype code comes from txtTop: 41 for 1, 43 otherwise.
			saveParamsMap.put("purtype", txtTop==1?41:43);
			saveParamsMap.put("TotalsalesAmount", mHjPrice);
            saveParamsMap.put("TotalBottleboxAmount", mPxPrice);
			saveParamsMap.put("PurDate", tvOrderTime.getText().toString());
			// 0 on a first attempt, and 1 when called again after the confirmation dialog.
			saveParamsMap.put("IsSubmit", IsSubmit);
			List<Map<String, Object>> detailList = new ArrayList<Map<String, Object>>();
			for (BasMaterielData obj : mAllBuyData.values()) {
				Map<String, Object> detailItemMap = new HashMap<>();
				detailItemMap.put("MaterID", obj.MaterID);
				// UnitType is "2" for small units and "1" for big units.
				detailItemMap.put("UnitType", StrUtil.nullToStr(obj.isSmall==1?2:1));
				detailItemMap.put("PurNum",obj.loc_buy);
				detailItemMap.put("PurPrice",obj.yhPrice);
				detailItemMap.put("linetype",obj.LineType);
				double price=0;
				// For a deposit line the base price is the packaging item's PurchPrice and the
				// total is the xjMoney computed by freshBarData. For a goods line the base price
				// is the manual big-unit price mBasPrice if one was set, otherwise PurchPrice, and
				// the total is yhPrice*loc_buy rounded to 2 decimals (2.5*4 gives 10.00).
				if(obj.LineType==18){
					price=obj.PurchPrice;
					detailItemMap.put("totalamount",obj.xjMoney);
				}
				else{
					price=obj.isModify?obj.mBasPrice:obj.PurchPrice;
					detailItemMap.put("totalamount",StrUtil.formatDouble(obj.yhPrice*obj.loc_buy, "0.00"));
				}
				// Only deposit lines carry PMaterID, so the server can link each one to its main
				// item.
				if(obj.LineType==18)//瓶箱押金的主商品ID
					detailItemMap.put("PMaterID",obj.PMaterID);
				detailItemMap.put("BasicUnitPrice", price);
				detailList.add(detailItemMap);
			}
			saveParamsMap.put("Detail", detailList);
			saveParams.add(saveParamsMap);
			BaseUploadDataModel<Map<String, Object>> saveDataModel = new BaseUploadDataModel<>();
			// A single save call carrying one header map with its Detail list.
			saveDataModel.setMethodName("Upload_DMS_Pur_Order_Save");
			saveDataModel.setParams(saveParams);
			baseUploadReqModel.getUploadData().add(saveDataModel);

			Gson gson = new GsonBuilder().create();
			String bodyValue = gson.toJson(baseUploadReqModel);
			Log.i("ok", "bodyValue:" + bodyValue);


			// The upload endpoint, which differs from the one used for the warehouse download.
			String url = DMSGlobalService.getAPIPageUploadDown(manageActivity);

			DMSAsynTask.create(getActivity()).addLoginComm().setParameter(url).setParameterBody(bodyValue).setCallback(new DMSAsynTask.Callback() {
				@Override
				public void doInBackground(DataResult dataResult) {
				}

				@Override
				public void processing(DataResult dataResult) {
					// Failure messages come from the transport info or the server's error text,
					// shown as toasts.
					if (dataResult.isResult()) {
						DMSGlobalService.jsonToObj(dataResult, new TypeToken<BaseResModel<BaseModel>>() {
						}.getType());
						BaseResModel<BaseModel> baseResModel = (BaseResModel<BaseModel>) dataResult.getDatas();
						if (dataResult.isResult()) {
							if (baseResModel.isResult()) {
								//上传成功
								orderCodeList=baseResModel.getData().getUpload_DMS_Pur_Order_Save();
								// Only the first returned entry is used.
								if(orderCodeList!=null&&orderCodeList.size()>0)
								OrderCode=orderCodeList.get(0).PurCode;

								// A returned PurCode means the order was saved. The result page
								// opens with txtTop 13 for arrivals and 14 for returns, and its 99
								// reply closes this page through onActivityResult.
								if(OrderCode!=null&&OrderCode.length()!=0){
									OrderResultMain1 page = new OrderResultMain1();
									Bundle args = new Bundle();
									args.putInt("txtTop", txtTop==1?13:14);
									args.putString("orderId", orderCodeList.get(0).PurID);
									openPageForResult(page, args, 88);
								}else{
									// No code with type 3 means the server wants confirmation. The
									// dialog shows the server's msg, and confirming calls goOrder
									// again with IsSubmit 1. Any other reply without a code shows
									// nothing.
									if(orderCodeList!=null&&orderCodeList.size()>0&&orderCodeList.get(0).type==3){// 需确认后再次提交
										final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(manageActivity);
										View dialogView = View.inflate(manageActivity, R.layout.shrew_exit_dialog, null);// 自定义布局应用
										builder.setView(dialogView);
										builder.setCancelable(true);
										final android.app.AlertDialog dialog = builder.create();
										dialog.show();
										TextView msg = (TextView) dialogView.findViewById(R.id.tvContent);
										String msgStr = StrUtil.nullToStr(orderCodeList.get(0).msg) ;
										msg.setText(msgStr);
										TextView cancelBtn = (TextView) dialogView.findViewById(R.id.btn_cancel);// 关闭按钮
										cancelBtn.setText(R.string.n);
										cancelBtn.setOnClickListener(new View.OnClickListener() {// 自定义OnClickListener

											@Override
											public void onClick(View v) {
												dialog.cancel();
											}
										});
										TextView btn_ok = (TextView) dialogView.findViewById(R.id.btn_ok);
										btn_ok.setText(R.string.y);
										btn_ok.setOnClickListener(new OnClickListener() {

											@Override
											public void onClick(View arg0) {
												dialog.cancel();
												// Set before the call, so the rebuilt request
												// carries the confirmation. A later cart change
												// resets it through freshBottleBox.
												IsSubmit=1;
												goOrder();
											}
										});
									}
								}
							} else {
                                DialogUtil.showToast(baseResModel.getErrorMsg());
							}
						} else {
                            DialogUtil.showToast(dataResult.getInfo());
						}
					} else {
                        DialogUtil.showToast(dataResult.getInfo());
					}
				}
			}).execute("");
		
	}
	
	
	/**
	 * Redraws one row's deposit sub-list from mYpxData. The container is cleared first, so
	 * repeated calls replace the views instead of stacking them.
	 */
	private void freshSaleYpx(BasMaterielData obj,RecyclerViewContentAdapter.ContentViewHolder holder){
		holder.llPxAdd.removeAllViews();
		if(!IsmgmtBottleboxdepositpur){
			holder.llPxAdd.setVisibility(View.GONE);
			return;
		}
		
		//加包材
		if (mYpxData!=null) {
			//循环主商品已经选择的库存
				holder.llPxAdd.setVisibility(View.VISIBLE);
				// Adds one view per deposit line whose PMaterID matches this row. The container
				// stays visible even when no line matches.
				for (BasMaterielData materielData : mYpxData.values()) {
					if(obj.MaterID.equals(materielData.PMaterID)){
					View view = View.inflate(manageActivity, R.layout.order_mater_ypx, null);
	
					TextView tvName = (TextView) view.findViewById(R.id.tvName);
					tvName.setText(StrUtil.nullToStr(materielData.MaterName));
					TextView tvAmount=(TextView) view.findViewById(R.id.tvAmount);
					if(IsShowPurPrice){
						tvAmount.setVisibility(View.VISIBLE);
						// The deposit amount is unit price times quantity; for example, 2.000000*3
						// shows as ¥6.00.
						double yjPirce=materielData.yhPrice*materielData.loc_buy;//押金金额
						tvAmount.setText("¥"+StrUtil.formatDoubleStr(yjPirce, "0.00"));
					}else
						tvAmount.setVisibility(View.GONE);
					holder.llPxAdd.addView(view);
					}
				}
		}else{
			holder.llPxAdd.setVisibility(View.GONE);
		}
	}

	
	/**
	 * Uses the same packaging lookup and quantity rules as freshBottleBox for one item, but
	 * returns the lines in a new list instead of writing mYpxData. It also copies the item's
	 * promotion fields and leaves yhPrice unset; with no valid rows the list is empty.
	 */
	private List<BasMaterielData> queryMaterYpx(BasMaterielData mOriData){
		List<BasMaterielData> list = new ArrayList<>();
		DBUtil dBUtil = TrSetData.getDbUser();
		
			// As in freshBottleBox, only packaging rows with isvalid=1 count, and hasYpx on the
			// source item is set when any exist.
			String sql="select * from Bas_Materiel_packaging where MaterID='"+mOriData.MaterID+"' and isvalid=1";
			Cursor cursor = dBUtil.getRawSql(sql, null);
			if (cursor != null) {
				if(cursor.getCount()>0){//有押金绑定商品
					mOriData.hasYpx=1;
					cursor.moveToFirst();
					do {
						String packMaterId=cursor.getString(cursor.getColumnIndex("packMaterID"));
						String materId=cursor.getString(cursor.getColumnIndex("MaterID"));
						double baseconfactor=cursor.getDouble(cursor.getColumnIndex("baseconfactor"));
						double smallconfactor=cursor.getDouble(cursor.getColumnIndex("smallconfactor"));
						int salesunittype=cursor.getInt(cursor.getColumnIndex("salesunittype"));//商品计量单位区分
						int pkgunittype=cursor.getInt(cursor.getColumnIndex("pkgunittype"));//绑定商品计量单位区分
						Cursor itemCursor = dBUtil
								.getRawSql("select * from Bas_Materiel where MaterID='"+packMaterId+"'", null);
						if (itemCursor != null) {
							if(itemCursor.getCount()>0){
								itemCursor.moveToFirst();
								BasMaterielData bindData=BasMaterielData.getData(itemCursor);
								double bindNum=0;
								if(salesunittype==1){//按大单位
									if(mOriData.isSmall==1){//选择小单位
										bindNum=mOriData.loc_buy/mOriData.ConFactor;
									}
									else//选择大单位
										bindNum=mOriData.loc_buy;
								}
								else{//按小单位
									if(mOriData.isSmall==1){//选择小单位
										bindNum=mOriData.loc_buy;
									}else//选择大单位
										bindNum=mOriData.loc_buy*mOriData.ConFactor;
								}
								// Same scaling and rounding up as freshBottleBox: 2.5 becomes 3
								// units.
								bindNum=bindNum/smallconfactor*baseconfactor;
								Log.i("ok","packNum:"+bindNum);
								if(bindNum>0){
									bindData.PMaterID=materId;
									bindData.loc_buy=(int)Math.ceil(bindNum);
									bindData.isSmall=pkgunittype==1?0:1;//包装物计量单位区分
									bindData.LineType=18;//瓶箱押金
									bindData.pLineType=mOriData.LineType;//绑定的商品类型（普通、赠品等）
									// The promotion ids and policy are copied from the main item
									// so the deposit line carries the same promotion data.
									bindData.mPeriodpromotionid= mOriData.periodpromotionid;//下单用到的促销类型
									bindData.periodpromotionid= mOriData.periodpromotionid;//下单用到的促销类型
									bindData.perioddetailid= mOriData.perioddetailid;//下单用到的促销详情
									bindData.UnitType=""+pkgunittype;
									bindData.Promotionpolicy=StrUtil.nullToStr(mOriData.Promotionpolicy);//最佳促销政策
									list.add(bindData);
								}
							}
							itemCursor.close();
						}
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
		
		return list;
	}
	
	/*
	 * 修改价格Dialog
	 */
	private void showModifyPriceDialog(final BasMaterielData obj, final int position, final RecyclerView.Adapter adapter) {
		// Dialog for a new unit price. On save the price is rounded to 6 decimals, marked manual,
		// and turned into a big-unit price (mBasPrice) and a small-unit price (mSmalPrice); then
		// the row and the totals are refreshed.
		final android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
		View dialogView = View.inflate(getActivity(), R.layout.modify_price_dialog, null);// 自定义布局应用
		builder.setView(dialogView);
		builder.setCancelable(true);
		final android.support.v7.app.AlertDialog dialog = builder.create();
		dialog.show();
		TextView tvOldPrice = (TextView) dialogView.findViewById(R.id.tvOldPrice);
		// The old price shown is the current yhPrice, which may already be a manual price.
		tvOldPrice.setText("¥"+StrUtil.formatDoubleStr(obj.yhPrice, "0.00"));
		final EditText etNewPrice = (EditText) dialogView.findViewById(R.id.etNewPrice);
		TextView tvCancel = (TextView) dialogView.findViewById(R.id.tvCancel);
		tvCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		TextView tvSave = (TextView) dialogView.findViewById(R.id.tvSave);
		tvSave.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String newPrice = etNewPrice.getText().toString();
				// An empty entry only shows a toast; the dialog stays open.
				if (TextUtils.isEmpty(newPrice)) {
                    DialogUtil.showToast("请输入价格");
				}else{
					dialog.cancel();
					obj.yhPrice = StrUtil.formatDouble(newPrice, "0.000000");
					obj.isModify = true;
				
					// For a small unit the entered price is per small unit: 2 at ConFactor 12
					// gives mBasPrice 24. For a big unit mSmalPrice is price over ConFactor,
					// rounded half-up to 6 places: 25 at 12 gives 2.083333.
					if(obj.isSmall ==1 ){
						obj.mBasPrice=obj.yhPrice*obj.ConFactor;
						obj.mSmalPrice=obj.yhPrice;
					}
					else{
						obj.mBasPrice=obj.yhPrice;
						BigDecimal conFactorDecimal = StrUtil.formatBigDecimal(obj.ConFactor, "0.00");
						// ConFactor is rounded to 2 decimals first. A zero factor makes
						// BigDecimal.divide throw ArithmeticException.
						obj.mSmalPrice=StrUtil.nullToDouble(StrUtil.formatBigDecimal(obj.yhPrice, "0.000000").divide(conFactorDecimal, 6, BigDecimal.ROUND_HALF_UP));
					}
					// Deposits are not rebuilt here, because their quantities depend only on the
					// bought quantity, not on the price.
					adapter.notifyItemChanged(position);
					freshBarData();
				}
			}
		});
	
	}
	
	
	
	/**
	 * Dialog for a new row subtotal. The unit price is derived as subtotal over quantity, and from
	 * there the same steps as the price dialog apply.
	 */
	private void showModifyXjDialog(final BasMaterielData obj, final int position, final RecyclerView.Adapter adapter) {
		final android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
		View dialogView = View.inflate(getActivity(), R.layout.modify_price_dialog, null);// 自定义布局应用
		builder.setView(dialogView);
		builder.setCancelable(true);
		final android.support.v7.app.AlertDialog dialog = builder.create();
		dialog.show();

		TextView tvTitle = (TextView) dialogView.findViewById(R.id.tvTitle);
		tvTitle.setText("修改商品小计");
		TextView tvSubTitle1 = (TextView) dialogView.findViewById(R.id.tvSubTitle1);
		tvSubTitle1.setText("原小计：");
		TextView tvSubTitle2 = (TextView) dialogView.findViewById(R.id.tvSubTitle2);
		tvSubTitle2.setText("修改小计：");



		TextView tvOldPrice = (TextView) dialogView.findViewById(R.id.tvOldPrice);
		// The original subtotal shown is yhPrice*loc_buy. It is not the split small-unit subtotal
		// shown on the row.
		tvOldPrice.setText("¥"+StrUtil.formatDoubleStr(obj.yhPrice*obj.loc_buy, "0.00"));
		final EditText etNewPrice = (EditText) dialogView.findViewById(R.id.etNewPrice);
		TextView tvCancel = (TextView) dialogView.findViewById(R.id.tvCancel);
		tvCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		TextView tvSave = (TextView) dialogView.findViewById(R.id.tvSave);
		tvSave.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String newPrice = etNewPrice.getText().toString();
				if (TextUtils.isEmpty(newPrice)) {
                    DialogUtil.showToast("请输入修改小计");
				}else if(obj.loc_buy==0){
                    // A zero quantity is rejected before the subtotal is divided by it.
                    DialogUtil.showToast("请先输入数量");
				}else{
					dialog.cancel();
					double modifyXj=StrUtil.formatDouble(newPrice, "0.00");
					// For example, a subtotal of 100 for 3 units gives a yhPrice of 33.333333.
					obj.yhPrice = StrUtil.formatDouble(modifyXj/obj.loc_buy, "0.000000");
					obj.isModify = true;
					if(obj.isSmall ==1 ){
						obj.mBasPrice=obj.yhPrice*obj.ConFactor;
						obj.mSmalPrice=obj.yhPrice;
					}
					else{
						obj.mBasPrice=obj.yhPrice;
						BigDecimal conFactorDecimal = StrUtil.formatBigDecimal(obj.ConFactor, "0.00");
						obj.mSmalPrice=StrUtil.nullToDouble(StrUtil.formatBigDecimal(obj.yhPrice, "0.000000").divide(conFactorDecimal, 6, BigDecimal.ROUND_HALF_UP));
					}
					adapter.notifyItemChanged(position);
					freshBarData();
				}
			}
		});
	}

	
	/**
	 * Dispatches the child pages' replies by request code. Codes 1 and 88, and code 13 with result
	 * 99 or 100, close this page with result 99. Code 1020 updates the agent, and codes 3 and 925
	 * update the warehouse.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Takes the id and name extras straight from the reply.
		if (resultCode == Activity.RESULT_OK && requestCode == 3) {//仓库
			TextView tvWareHouse=(TextView)root.findViewById(R.id.tvWareHouse);
			select_ck=data.getStringExtra("id");
			tvWareHouse.setText(data.getStringExtra("name"));
		}else if(requestCode==1&&resultCode==Activity.RESULT_OK){
			//选择商品返回
			finishFragmentWhitReslut(99, null);
		}else if(requestCode==13&&resultCode==100){
			//选择商品返回
			finishFragmentWhitReslut(99, null);
		}else if(requestCode==13&&resultCode==99){
			//跳转再次采购成功返回
			finishFragmentWhitReslut(99, null);
		}else if(requestCode==1020&&resultCode==Activity.RESULT_OK){
			selectList=(List<SyncDown_SFA_SyncDown_GetUser_Dept>)data.getSerializableExtra("users");
			tvDoman.setText("");
			userId="";
			// An empty selection leaves the agent name and userId cleared.
			if(selectList.size()>0){
				tvDoman.setText(selectList.get(0).getName());
				userId=selectList.get(0).getUserid();
			}
		}else if(requestCode==925&&resultCode==Activity.RESULT_OK){
			// The returned list replaces ckList, so the picker remembers the choice next time.
			ckList=(List<BaseValue>)data.getSerializableExtra("valueList");
			String compName = "";
			// Unchecked entries before the checked one set select_ck to "", and the loop then ends
			// on the checked id. With no entry checked, select_ck ends as "" and the name stays
			// empty. With an empty list, select_ck keeps its old value while the text is cleared.
			for(int i = 0;i < ckList.size();i++) {
				BaseValue info = ckList.get(i);
				if(info.isChecked) {
					select_ck = info.id;
					compName = info.name;
					break;
				}
				else
					select_ck="";
			}
			tvWareHouse.setText(compName);
		}
		else if(requestCode==88&&resultCode==99){
			//下单返回
			finishFragmentWhitReslut(99, null);
		}
		// The super call runs for every code, after this page's own handling.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Row events passed from the adapter to the fragment. Only the plus and minus callbacks do
	 * work in onCreateView.
	 */
	public interface OnItemClickContentListener {
		void onItemClick(RecyclerViewContentAdapter.ContentViewHolder holder);

		void onItemLongClick(RecyclerViewContentAdapter.ContentViewHolder holder);

		void onItemJiaClick(RecyclerViewContentAdapter.ContentViewHolder holder);
		
		void onItemJianClick(RecyclerViewContentAdapter.ContentViewHolder holder);
	}
	
	/**
	 * Binds mListContentData rows. Each bind computes the row subtotal, attaches a quantity
	 * watcher, wires the price dialogs and draws the deposit lines.
	 */
	public class RecyclerViewContentAdapter extends RecyclerView.Adapter<RecyclerViewContentAdapter.ContentViewHolder> {
		private LayoutInflater mLayoutInflater;
		private OnItemClickContentListener mOnRecyclerViewItemClickListener;

		public void setOnItemClickListener(OnItemClickContentListener listener) {
			mOnRecyclerViewItemClickListener = listener;
		}

		public RecyclerViewContentAdapter(Context context) {
			mLayoutInflater = LayoutInflater.from(context);
		}

		@Override
		public RecyclerViewContentAdapter.ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// All rows use the mater_select_item2 layout.
			View view=mLayoutInflater.inflate(R.layout.mater_select_item2, parent, false);
			ContentViewHolder holder = new ContentViewHolder(view);
			return holder;
		}

		/**
		 * Rebuilds every field of a possibly recycled holder, so each branch below must set
		 * visibility in both directions.
		 */
		@Override
		public void onBindViewHolder(final RecyclerViewContentAdapter.ContentViewHolder holder, int position) {
			
			// This object is captured by the dialog listeners, so a dialog edits the object that
			// was bound, not whichever row the holder shows later.
			final BasMaterielData obj = mListContentData.get(position);
			DMSImg.create().loadImage(manageActivity, holder.ivMaterIcon, R.drawable.goods, DMSImg.getImgUrlPath(), obj.ThumbnailMaterPhotoURL);
			
			holder.tvMaterName.setText(StrUtil.nullToStr(obj.MaterName));
			holder.tvMaterCode.setText(StrUtil.nullToStr(obj.MaterCode));
			// The pack size is shown as "1x" followed by ConFactor with no decimals, for example
			// "1x12".
			holder.tvMaterGg.setText("1x"+ StrUtil.formatDoubleStr(obj.ConFactor, "0"));
			holder.tvUnitLabel.setText(StrUtil.nullToStr(obj.isSmall == 1 ? obj.SmallestUnitName : obj.BasicUnitName));
			
			//数量
			if(holder.numWatcher!=null)
				holder.etNum.removeTextChangedListener(holder.numWatcher);
			// The old watcher was removed just above and the new one is attached only after this
			// setText. That keeps binding from counting as a user edit, including a recycled
			// holder's watcher firing for the wrong row.
			holder.etNum.setText(""+obj.loc_buy);

			BigDecimal priceDecimal = new BigDecimal("0.00");
			BigDecimal itemPriceDecimal = new BigDecimal("0.00");
			BigDecimal buyNumDecimal = StrUtil.nullToBigDecimal(obj.loc_buy);
			BigDecimal buyXjDecimal = new BigDecimal("0.00");
			if (obj.isSmall == 1) {//小单位
				BigDecimal bigBuyNumDecimal = new BigDecimal("0.00");
				BigDecimal smalBuyNumDecimal = new BigDecimal("0.00");

				// The same split pricing as freshItemData: 30 small units at ConFactor 12 become 2
				// big plus 6 small.
				int bigNum = (int) (obj.loc_buy / obj.ConFactor);
				int smalNum = (int) (obj.loc_buy % obj.ConFactor);

				// Again-purchase or manual price uses yhPrice per small unit; otherwise the list
				// prices apply.
				if(again==1||obj.isModify){//再次采购、手动改价
					bigBuyNumDecimal = StrUtil.formatBigDecimal(bigNum * obj.yhPrice*obj.ConFactor, "0.00");
					smalBuyNumDecimal = StrUtil.formatBigDecimal(smalNum * obj.yhPrice, "0.00");
				}
				else{
					bigBuyNumDecimal = StrUtil.formatBigDecimal(bigNum * obj.PurchPrice, "0.00");
					smalBuyNumDecimal = StrUtil.formatBigDecimal(smalNum * obj.SmallPriceByCg, "0.00");
				}
				priceDecimal=priceDecimal.add(bigBuyNumDecimal).add(smalBuyNumDecimal);
			}
			else{
				priceDecimal = priceDecimal.add(buyNumDecimal.multiply(again==1||obj.isModify?StrUtil.nullToBigDecimal(obj.yhPrice):StrUtil.nullToBigDecimal(obj.PurchPrice)));
			}

			// Applies a typed quantity: it updates the cart, rebuilds the deposits, redraws this
			// row in place, redraws its deposit list and recomputes the totals.
			holder.numWatcher=new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					// The row is looked up by the holder's current position at edit time.
					int position = holder.getAdapterPosition();
					// The text is converted with StrUtil.nullToInt.
					int buyNum = StrUtil.nullToInt(s.toString());
					BasMaterielData obj = mListContentData.get(position);
					// A changed quantity drops the manual price; typing the same number keeps it.
					if(buyNum!=obj.loc_buy)//购买数量变化 恢复原价
						obj.isModify=false;
					// With again==0 and no manual price, the unit price returns to the list price
					// for the chosen unit.
					if(again==0&&!obj.isModify)//不是再次采购加原价
						obj.yhPrice= StrUtil.formatDouble(obj.isSmall==1?obj.SmallPriceByCg:obj.PurchPrice,"0.000000");
					// Unlike freshBuyNum, a typed quantity is neither clamped nor kept out of the
					// map, so a typed 0 stays in the cart.
					obj.loc_buy = buyNum;
					BasMaterielData buyData = mBuyData.get(obj.MaterID+obj.LineType);
					if (buyData == null) {
						buyData = obj;
					} else {
						buyData.isModify=obj.isModify;
					}

					mBuyData.put(obj.MaterID+obj.LineType, buyData);
					// Deposits must be rebuilt before the row, its deposit list and the totals
					// read them. The row is refreshed through freshItemData instead of a rebind.
					freshBottleBox();//计算中包商品
					//计算item
					freshItemData(obj, holder);
					//同步刷新相应的瓶箱押金绑定商品的数量
					freshSaleYpx(obj, holder);
					//计算购物车商品数量，总价
					freshBarData();

				}
			};
			holder.etNum.addTextChangedListener(holder.numWatcher);

			holder.ivModifyPrice.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// position is the position at bind time, passed through to notifyItemChanged
					// after a save.
					showModifyPriceDialog(obj, position, mRecyclerViewContentApter);
				}
			});
			holder.ivModifyXj.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showModifyXjDialog(obj, position, mRecyclerViewContentApter);
				}
			});
			
			// IsModifyPrice controls both the price button and the subtotal button together.
			if(IsModifyPrice){
				holder.ivModifyPrice.setVisibility(View.VISIBLE);
				holder.ivModifyXj.setVisibility(View.VISIBLE);
			}
			else{
				holder.ivModifyPrice.setVisibility(View.GONE);
				holder.ivModifyXj.setVisibility(View.GONE);
			}

			// Rewires the row click, long-click and plus/minus buttons on every bind, using the
			// holder rather than a position.
			setOnListtener(holder);
			
			//绑定瓶箱押金商品
			freshSaleYpx(obj,holder);

			//加瓶箱押金的金额
			BigDecimal yaJinXjDecimal = new BigDecimal("0.00");
			// Deposit total for this row, added only to tvXj, not to tvTotal.
			if(mYpxData!=null)
			for (BasMaterielData materielData : mYpxData.values()) {
				if(obj.MaterID.equals(materielData.PMaterID)){
					double yjPirce=materielData.yhPrice*materielData.loc_buy;//押金金额
					yaJinXjDecimal=yaJinXjDecimal.add(StrUtil.formatBigDecimal(yjPirce, "0.00"));
				}
			}
			// INVISIBLE keeps the price's space in the layout, while the subtotal blocks are
			// removed with GONE.
			if (IsShowPurPrice) {
				holder.tvPrice .setVisibility(View.VISIBLE);
				holder.llXj .setVisibility(View.VISIBLE);
				holder.llTotal .setVisibility(View.VISIBLE);
				holder.tvTotal.setText("¥" + StrUtil.nullToStr(StrUtil.formatBigDecimal(priceDecimal, "0.00")));
				holder.tvXj.setText("¥" + StrUtil.nullToStr(StrUtil.formatBigDecimal(priceDecimal.add(yaJinXjDecimal), "0.00")));
				BigDecimal yhPrice = StrUtil.formatBigDecimal(obj.yhPrice, "0.00");
				holder.tvPrice.setText("¥" + StrUtil.nullToStr(yhPrice));
				// Struck-through list price for manual prices on non-zero quantities, as in
				// freshItemData.
				if(obj.isModify&&obj.loc_buy!=0){
					holder.tvOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
					holder.tvOriginPrice.setVisibility(View.VISIBLE);
					holder.tvOriginPrice.setText(new StringBuilder().append("¥").append(
							StrUtil.formatDoubleStr(obj.isSmall==1?obj.SmallPriceByCg:obj.PurchPrice, "0.00")).toString());
				}else
					holder.tvOriginPrice.setVisibility(View.GONE);
			} else {
				holder.tvPrice .setVisibility(View.INVISIBLE);
				holder.llXj .setVisibility(View.GONE);
				holder.llTotal .setVisibility(View.GONE);
			}
		}

		/**
		 * Installs handlers only when a listener is set; the fragment sets one right after
		 * creating the adapter.
		 */
		protected void setOnListtener(final ContentViewHolder holder) {
			if (mOnRecyclerViewItemClickListener != null) {
				holder.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mOnRecyclerViewItemClickListener.onItemClick(holder);
					}
				});
				holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						mOnRecyclerViewItemClickListener.onItemLongClick(holder);
						// Returning true consumes the long press, so no click follows it.
						return true;
					}
				});
				holder.ivJia.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mOnRecyclerViewItemClickListener.onItemJiaClick(holder);
					}
				});
				holder.ivJian.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						mOnRecyclerViewItemClickListener.onItemJianClick(holder);
					}
				});
			}
		}
		
		@Override
		public int getItemCount() {
			return mListContentData.size();
		}

		@Override
		public int getItemViewType(int position) {
			// Every row uses the default view type and shares one layout.
			return super.getItemViewType(position);
		}

		/**
		 * Caches the row's views. Some of them, such as the promotion and barcode areas, are only
		 * found here and not set by onBindViewHolder.
		 */
		public class ContentViewHolder extends RecyclerView.ViewHolder {
			public TextView tvMaterName;
			public TextView tvMaterCode;
			public TextView tvMaterGg;
			public ImageView ivMaterIcon;
			public ImageView ivMaterProm;

			public TextView tvUnitLabel;
			public TextView tvPrice;
			public TextView tvOriginPrice;
			public ImageView ivModifyPrice;

			public LinearLayout llPromAdd;
			public LinearLayout llPxAdd;
			public LinearLayout llXj;
			public TextView tvXj;
			public ImageView ivModifyXj;
			public ImageView ivJian;
			public EditText etNum;
			public  ImageView ivJia;
			
			public View lineTmgz;
			public LinearLayout llTmgz;
			public TextView tvBarCodeNum;
			public LinearLayout llNotify;
			public TextView tvNotify;
			public LinearLayout llTotal;
			public TextView tvTotal;
			public LinearLayout llDelete;
			/**
			 * The watcher currently attached to etNum, kept so the next bind can detach it.
			 */
			public TextWatcher numWatcher;

			public ContentViewHolder(View view) {
				super(view);
				
				// Find view by ID and cache it
				tvMaterName = (TextView) view.findViewById(R.id.tvMaterName);
				tvMaterCode = (TextView) view.findViewById(R.id.tvMaterCode);
				tvMaterGg = (TextView) view.findViewById(R.id.tvMaterGg);
				ivMaterIcon = (ImageView) view.findViewById(R.id.ivMaterIcon);
				ivMaterProm = (ImageView) view.findViewById(R.id.ivMaterProm);

				tvUnitLabel = (TextView) view.findViewById(R.id.tvUnitLabel);
				tvPrice = (TextView) view.findViewById(R.id.tvPrice);
				tvOriginPrice = (TextView) view.findViewById(R.id.tvOriginPrice);
				ivModifyPrice = (ImageView) view.findViewById(R.id.ivModifyPrice);
				ivJian = (ImageView) view.findViewById(R.id.ivJian);
				etNum = (EditText) view.findViewById(R.id.etNum);
				ivJia = (ImageView) view.findViewById(R.id.ivJia);

				llPromAdd = (LinearLayout) view.findViewById(R.id.llPromAdd);
				llPxAdd = (LinearLayout) view.findViewById(R.id.llPxAdd);
				llXj = (LinearLayout) view.findViewById(R.id.llXj);
				tvXj = (TextView) view.findViewById(R.id.tvXj);
				ivModifyXj = (ImageView) view.findViewById(R.id.ivModifyXj);

				lineTmgz = view.findViewById(R.id.lineTmgz);
				llTmgz = (LinearLayout) view.findViewById(R.id.llTmgz);
				tvBarCodeNum = (TextView) view.findViewById(R.id.tvBarCodeNum);
				llNotify = (LinearLayout) view.findViewById(R.id.llNotify);
				tvNotify = (TextView) view.findViewById(R.id.tvNotify);
				llTotal = (LinearLayout) view.findViewById(R.id.llTotal);
				tvTotal = (TextView) view.findViewById(R.id.tvTotal);
				llDelete = (LinearLayout) view.findViewById(R.id.llDelete);
				

			}
		}
	}

	@Override
	public void back() {
		// On again-purchase, going back opens the item-picking page CgxdMain with the edited cart
		// and vendor data as request 13. Its 99 or 100 reply closes this page. Otherwise the
		// edited cart is returned with RESULT_OK so the previous page keeps the new quantities.
		if(again==1){
			CgxdMain page = new CgxdMain();
			Bundle args = new Bundle();
			args.putSerializable("objs", mBuyData);
			args.putString("VendorID", VendorID);
			args.putString("VendorCode", VendorCode);
			args.putString("VendorName", VendorName);
			args.putString("VendorAddress", VendorAddress);
			args.putInt("txtTop", txtTop);
			openPageForResult(page, args, 13);
		}else{
			Intent data = new Intent();
			data.putExtra("objs", mBuyData);
			finishFragmentWhitReslut(Activity.RESULT_OK, data);
		}
	}
	

}
