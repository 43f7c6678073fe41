/*
 * Shows the details of one product and lets the user set how many to buy, then hands the updated
 * basket back to the caller. onCreateView reads the product and the basket map from the fragment
 * arguments and binds the views. initData then loads two photo lists from the local
 * Bas_Material_Photo table. PhotoType 2 photos are stacked as detail images in the add container.
 * PhotoType 1 photos become carousel pages in a Workspace, each with its own indicator dot. On
 * submit, goOrder parses the quantity text, applies it to the basket through refMaterielBuyNum and
 * finishes with the basket as the result. The inner adapter binds the same PhotoType 2 list to
 * RecyclerView rows.
 */
package com.miterex.dms.ui.activity.cxgl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.miterex.dms.R;
import com.miterex.dms.model.BaseMaterPromotion;
import com.miterex.dms.model.BasePricePolicy;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.BasMaterialPhotoData;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.ui.widget.OnRecyclerViewItemClickListener;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.ui.Workspace;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.StrUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CxddSpxqMain extends BaseFragment {
	/**
	 * PhotoType 2 photos in Sequence order, shown as stacked detail images and also the data
	 * source of RecyclerViewContentAdapter.
	 */
	private ArrayList<BasMaterialPhotoData> basMaterialPhotoDatas = new ArrayList<BasMaterialPhotoData>();
	/**
	 * PhotoType 1 photos for the carousel; after initData it holds at least one entry, because of
	 * the thumbnail fallback.
	 */
	private ArrayList<BasMaterialPhotoData> basMaterialPhotoDatas2 = new ArrayList<BasMaterialPhotoData>();
	private LinearLayout add;
	private ScrollView scrollView;
	private TextView tv_spts;
	private View btn_submit;
	/**
	 * X position recorded on ACTION_DOWN, so later MOVE events can measure how far the finger has
	 * dragged sideways.
	 */
	private float mLastX;
	/**
	 * Kept across onCreateView calls so the same view tree is reused instead of inflated again.
	 */
	private View root;
	private BasMaterielData basMaterielData;
	private LinearLayout llPriceDetail;
	private LinearLayout llPromoDetail;
	private LinearLayout llReturnDetail;
	private List<BasePricePolicy> pricePolicies;
	/**
	 * Keyed by MaterID; it is updated on submit and passed back under "objs".
	 */
	protected HashMap<String, BasMaterielData> mBuyData; //缓存购买的商品
	private List<BaseMaterPromotion> materPromotions;
	private boolean IsShowPrice;

	public CxddSpxqMain() {
		this.setPageName(this.getClass().getSimpleName());
	}

	/**
	 * Requires basMaterielData and add to be set already, so it may only run from onCreateView
	 * after the views are bound.
	 */
	private void initData() {
		DBUtil dbUser = TrSetData.getDbUser();
		IsShowPrice = "1".equals(ConfigData.getConfigValue("IsShowPrice"));
		String sql = "select * from Bas_Material_Photo where MaterID=? and PhotoType=2 order by Sequence";

		Cursor rawSql = dbUser.getRawSql(sql, new String[]{basMaterielData.MaterID});

		basMaterialPhotoDatas.clear();
		basMaterialPhotoDatas.addAll(BasMaterialPhotoData.getListData(rawSql));
		basMaterialPhotoDatas2.clear();
		sql = "select * from Bas_Material_Photo where MaterID=? and PhotoType=1 order by Sequence";
		rawSql = dbUser.getRawSql(sql, new String[]{basMaterielData.MaterID});
		basMaterialPhotoDatas2.addAll(BasMaterialPhotoData.getListData(rawSql));
		// With no carousel photos, the product thumbnail becomes the single page, so the carousel
		// and its dot row are never empty.
		if (basMaterialPhotoDatas2.size() == 0) {
			BasMaterialPhotoData mPhotoData = new BasMaterialPhotoData();
			mPhotoData.PhotoURL = basMaterielData.ThumbnailMaterPhotoURL;
			basMaterialPhotoDatas2.add(mPhotoData);
		}
		// Cleared first so that rebuilding a reused root does not duplicate the detail images.
		add.removeAllViews();
		for (int i = 0; i < basMaterialPhotoDatas.size(); i++) {
			BasMaterialPhotoData data = basMaterialPhotoDatas.get(i);
			View item = View.inflate(manageActivity, R.layout.sjddspxq_item_content_img, null);
			ImageView iv_spImg = (ImageView) item.findViewById(R.id.item_menu_content_img);
			add.addView(item);
			DMSImg.create().loadImageFit(manageActivity, iv_spImg, R.drawable.tupian, DMSImg.getImgUrlPath(), data.PhotoURL);

		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		basMaterielData = (BasMaterielData) getArguments().getSerializable("oneData");
		mBuyData = (HashMap<String, BasMaterielData>) getArguments().getSerializable("objs");
		// A reused root may still be attached to its previous container; a view can have only one
		// parent, so it is detached before being returned again.
		if (root == null) {
			root = View.inflate(manageActivity, R.layout.sjddspxq_main, null);
		} else {
			ViewGroup parent = (ViewGroup) root.getParent();
			if (parent != null) {
				parent.removeView(root);
			}
		}
		// The empty listener makes root clickable, so taps on blank areas are consumed here
		// instead of reaching the views beneath the fragment.
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		setBtnBack(root);
		TextView txtTop = (TextView) root.findViewById(R.id.txtTop);
		txtTop.setText(R.string.spxq);

		TextView tv_spname = (TextView) root.findViewById(R.id.tv_spname);
		tv_spname.setText(basMaterielData.MaterName);

		TextView tv_spprice = (TextView) root.findViewById(R.id.tv_spprice);
		TextView tv_spbz = (TextView) root.findViewById(R.id.tv_spbz);
		tv_spbz.setText(StrUtil.nullToStr(basMaterielData.BasicUnitName));

		// INVISIBLE rather than GONE keeps the price row's space, so the layout does not shift
		// when prices are hidden.
		IsShowPrice = "1".equals(ConfigData.getConfigValue("IsShowPrice"));
		if (IsShowPrice) {
			tv_spprice.setVisibility(View.VISIBLE);
		} else {
			tv_spprice.setVisibility(View.INVISIBLE);
		}
		TextView tv_spgg = (TextView) root.findViewById(R.id.tv_spgg);
		// Builds the pack size as 1x followed by ConFactor formatted with pattern "0".
		String size = "1x" + StrUtil.formatDouble(basMaterielData.ConFactor, "0");
		tv_spgg.setText(StrUtil.nullToStr(size));
		add = (LinearLayout) root.findViewById(R.id.add);
		scrollView = (ScrollView) root.findViewById(R.id.scroll);
		tv_spts = (TextView) root.findViewById(R.id.tv_spts);
		btn_submit = root.findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goOrder();
			}
		});

		llPromoDetail = (LinearLayout) root.findViewById(R.id.llPromoDetail);
		llPriceDetail = (LinearLayout) root.findViewById(R.id.llPriceDetail);
		llReturnDetail = (LinearLayout) root.findViewById(R.id.llReturnDetail);

		// Order matters: initData needs add, and freshBarPrice needs tv_spts, so both run only
		// after every findViewById above.
		initData();

		freshBarPrice();

		// 轮播图片
		final Workspace workspace = (Workspace) root.findViewById(R.id.work);
		final LinearLayout lay = (LinearLayout) root.findViewById(R.id.add_circle);
		// -1 for both width and height is MATCH_PARENT, so each carousel page fills the Workspace.
		ViewGroup.LayoutParams layp = new ViewGroup.LayoutParams(-1, -1);
		// Both containers are emptied because a reused root still holds the pages and dots from
		// the last call.
		workspace.removeAllViews();
		lay.removeAllViews();
		for (int i = 0; i < basMaterialPhotoDatas2.size(); i++) {
			BasMaterialPhotoData data = basMaterialPhotoDatas2.get(i);
			// 图片
			View item = View.inflate(manageActivity, R.layout.sjddspxq_item, null);
			ImageView iv_spImg = (ImageView) item.findViewById(R.id.iv_spImg);
			DMSImg.create().loadImage(manageActivity, iv_spImg, R.drawable.goods, DMSImg.getImgUrlPath(), data.PhotoURL);
			workspace.addView(item, layp);
			// 圆点
			View item2 = View.inflate(manageActivity, R.layout.sjddspxq_item2, null);
			ImageView iv_spImg2 = (ImageView) item2.findViewById(R.id.iv_spImg);
			// Dot 0 starts highlighted to match the carousel's initial page.
			if (i == 0) {
				iv_spImg2.setImageDrawable(manageActivity.getSkinDrawable(R.drawable.circle_bg_topcolor));
			} else {
				iv_spImg2.setImageDrawable(manageActivity.getSkinDrawable(R.drawable.circle_bg_white));
			}
			lay.addView(item2);
		}

		// Highlights dot j when j equals the page index i; this relies on lay holding exactly one
		// dot per carousel photo, in the same order.
		workspace.setOnScroll(new Workspace.OnScroll() {
			@Override
			public void scroll(int i) {
				for (int j = 0; j < basMaterialPhotoDatas2.size(); j++) {
					View item2 = lay.getChildAt(j);
					ImageView iv_spImg = (ImageView) item2.findViewById(R.id.iv_spImg);
					if (j == i) {
						iv_spImg.setImageDrawable(manageActivity.getSkinDrawable(R.drawable.circle_bg_topcolor));
					} else {
						iv_spImg.setImageDrawable(manageActivity.getSkinDrawable(R.drawable.circle_bg_white));
					}
				}
			}
		});

		// A horizontal drag of more than 60 px from the down point tells the ScrollView to stop
		// intercepting, so the swipe pages the carousel instead of scrolling vertically. ACTION_UP
		// gives control back. Returning false lets the Workspace still handle every event itself.
		workspace.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int eventaction = event.getAction();
				if (eventaction == MotionEvent.ACTION_DOWN) {
					mLastX = event.getX();
				}
				if (eventaction == MotionEvent.ACTION_MOVE) {
					if ((Math.abs(event.getX() - mLastX)) > 60) {
						scrollView.requestDisallowInterceptTouchEvent(true);
					}
				}
				if (eventaction == MotionEvent.ACTION_UP) {
					scrollView.requestDisallowInterceptTouchEvent(false);
				}
				return false;
			}
		});
		return root;
	}

	private void goOrder() {
		// Reads the quantity from the text field; a count of 0 or less makes refMaterielBuyNum
		// drop the product from the basket.
		int MaterialCount = StrUtil.nullToInt(tv_spts.getText().toString());
		// isAdd false replaces the stored quantity instead of adding to it.
		refMaterielBuyNum(mBuyData, basMaterielData, MaterialCount, false);
		Intent intent = new Intent();
		intent.putExtra("objs", mBuyData);
		finishFragmentWhitReslut(Activity.RESULT_OK, intent);
	}

	/**
	 * 设置订单中对单品的购买数量
	 * @param baseMateriels 购买商品容器
	 * @param basMaterielData 购买的商品数据
	 * @param loc_buy 购买的数量
	 * @param isAdd true-累积增加 false-重置为新值
	 */
	public static void refMaterielBuyNum(HashMap<String, BasMaterielData> baseMateriels,
										 BasMaterielData basMaterielData, int loc_buy, boolean isAdd) {
		// If the basket already holds this MaterID, that entry is updated; otherwise the passed
		// object itself is modified and inserted.
		BasMaterielData baseMateriel = baseMateriels.get(basMaterielData.MaterID);
		if (baseMateriel == null) {
			baseMateriel = basMaterielData;
		}
		// Example: a stored count of 3 with loc_buy 2 gives 5 when isAdd is true, or 2 when it is
		// false.
		if (isAdd) {
			baseMateriel.loc_buy = StrUtil.nullToInt(baseMateriel.loc_buy) + loc_buy;
		} else {
			baseMateriel.loc_buy = loc_buy;
		}

		// Example: 3 plus -5 gives -2, which is clamped to 0, and the entry is removed, so the map
		// only holds positive quantities.
		if (baseMateriel.loc_buy <= 0) {
			baseMateriel.loc_buy = 0;
			baseMateriels.remove(basMaterielData.MaterID);
		} else {
			baseMateriels.put(basMaterielData.MaterID, baseMateriel);
		}
	}


	private void freshBarPrice() {
		// A zero count leaves the field empty instead of showing 0.
		if (basMaterielData.loc_buy == 0) {
			tv_spts.setText("");
		} else {
			tv_spts.setText(basMaterielData.loc_buy + "");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Adapter over basMaterialPhotoDatas, so its rows follow whatever initData last loaded.
	 */
	public class RecyclerViewContentAdapter extends RecyclerView.Adapter<RecyclerViewContentAdapter.ContentViewHolder> {
		private LayoutInflater mLayoutInflater;
		private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener;

		public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
			mOnRecyclerViewItemClickListener = listener;
		}

		public RecyclerViewContentAdapter(Context context) {
			mLayoutInflater = LayoutInflater.from(context);
		}

		public class ContentViewHolder extends RecyclerView.ViewHolder {
			public ImageView mImageView;

			public ContentViewHolder(View itemView) {
				super(itemView);
				mImageView = (ImageView) itemView.findViewById(R.id.item_menu_content_img);
			}
		}

		@Override
		public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = mLayoutInflater.inflate(R.layout.sjddspxq_item_content_img, parent, false);
			ContentViewHolder contentViewHolder = new ContentViewHolder(view);
			return contentViewHolder;
		}

		@Override
		public void onBindViewHolder(ContentViewHolder holder, int position) {
			// position indexes the same list that getItemCount sizes, so the two stay consistent.
			BasMaterialPhotoData data = basMaterialPhotoDatas.get(position);
			DMSImg.create().loadImage(manageActivity, holder.mImageView, R.drawable.goods, DMSImg.getImgUrlPath(), data.PhotoURL);
			setOnListtener(holder);
		}

		/**
		 * 设置条目的点击和长按事件
		 *
		 * @param holder
		 */
		protected void setOnListtener(final RecyclerView.ViewHolder holder) {
			// Listeners are attached only if one was registered before binding; a listener set
			// later affects only rows bound after that point.
			if (mOnRecyclerViewItemClickListener != null) {
				holder.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The position is read when the click happens rather than captured at bind
						// time, so it reflects the row's current place.
						int layoutPosition = holder.getLayoutPosition();
						mOnRecyclerViewItemClickListener.onItemClick(holder.itemView, layoutPosition);
					}
				});
				holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						int layoutPosition = holder.getLayoutPosition();
						mOnRecyclerViewItemClickListener.onItemLongClick(holder.itemView, layoutPosition);
						// Returning true consumes the long press, so no ordinary click also fires.
						return true;
					}
				});
			}
		}

		@Override
		public int getItemCount() {
			return basMaterialPhotoDatas.size();
		}
	}
}
