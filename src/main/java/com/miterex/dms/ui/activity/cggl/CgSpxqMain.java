/*
 * Shows one product's detail page inside a fragment and lets the user put it in the cart. It reads
 * the product and the shared cart map from the fragment arguments, then fills in the name, price,
 * unit and pack-spec text. Photos come from the local Bas_Material_Photo table. PhotoType 1 rows
 * feed a swipeable Workspace with one indicator dot per page, and PhotoType 2 rows are stacked
 * vertically in the `add` layout. Submit reads the quantity text, fills a default discount price
 * if none is set, writes the line into the cart map through refMaterielBuyNum, and returns that
 * map as the fragment result.
 */
package com.miterex.dms.ui.activity.cggl;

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

/**
 * 购买商品-商品详情
 *
 */
public class CgSpxqMain extends BaseFragment {
    /**
     * Kept across onCreateView calls so the same inflated page is reused instead of being inflated
     * again.
     */
    private View root;
    /**
     * Detail images (PhotoType 2, ordered by Sequence), shown stacked in `add` and also read by
     * RecyclerViewContentAdapter.
     */
    private ArrayList<BasMaterialPhotoData> basMaterialPhotoDatas = new ArrayList<BasMaterialPhotoData>();

    private BasMaterielData basMaterielData;
    /**
     * Cart map passed in as "objs" and handed back on submit, keyed by MaterID concatenated with
     * LineType.
     */
    protected HashMap<String, BasMaterielData> mBuyData;
    /**
     * X position of the last ACTION_DOWN on the Workspace, used to measure horizontal drag
     * distance.
     */
    private float mLastX;
    private ScrollView scrollView;

    private LinearLayout add;
    private TextView tv_spts;
    private View btn_submit;
    /**
     * Chooses the price source for the default yhPrice in goOrder: 1 uses the sale or small-unit
     * price, any other value uses the purchase price.
     */
    private int txtTop;
    private boolean IsShowPrice;
    /**
     * Carousel images (PhotoType 1). After initData it always holds at least one entry.
     */
    private ArrayList<BasMaterialPhotoData> basMaterialPhotoDatas2 = new ArrayList<BasMaterialPhotoData>();

    public CgSpxqMain() {
        super();
        setPageName(this.getClass().getSimpleName());
    }

    /**
     * Needs basMaterielData and `add` to be set first, so onCreateView calls it only after reading
     * the arguments and finding `add`.
     */
    private void initData() {
        DBUtil dbUser = TrSetData.getDbUser();
        IsShowPrice = "1".equals(ConfigData.getConfigValue("IsShowPrice"));
        Cursor c = dbUser.getRawSql("select * from Bas_Material_Photo where MaterID=? and PhotoType=2 order by Sequence", new String[]{basMaterielData.MaterID});
        basMaterialPhotoDatas.clear();
        basMaterialPhotoDatas.addAll(BasMaterialPhotoData.getListData(c));


        basMaterialPhotoDatas2.clear();
        Cursor c2 = dbUser.getRawSql("select * from Bas_Material_Photo where MaterID=? and PhotoType=1 order by Sequence", new String[]{basMaterielData.MaterID});
        basMaterialPhotoDatas2.addAll(BasMaterialPhotoData.getListData(c2));

        // With no carousel rows, the product thumbnail becomes the only page, so the Workspace and
        // dot row still get one entry.
        if (basMaterialPhotoDatas2.size() == 0) {
            BasMaterialPhotoData sc = new BasMaterialPhotoData();
            sc.PhotoURL = basMaterielData.ThumbnailMaterPhotoURL;
            basMaterialPhotoDatas2.add(sc);
        }
        // Cleared first because a reused root already holds images from an earlier onCreateView,
        // which would otherwise be duplicated.
        add.removeAllViews();
        for (int i = 0; i < basMaterialPhotoDatas.size(); i++) {
            BasMaterialPhotoData sc = basMaterialPhotoDatas.get(i);
            View convertView = View.inflate(manageActivity, R.layout.sjddspxq_item_content_img, null);
            ImageView mImageView = (ImageView) convertView.findViewById(R.id.item_menu_content_img);
            add.addView(convertView);
            DMSImg.create().loadImageFit(manageActivity, mImageView, R.drawable.tupian, DMSImg.getImgUrlPath(), sc.PhotoURL);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The arguments must carry "oneData" and "objs"; the rest of the page dereferences both
        // without checks.
        basMaterielData = (BasMaterielData) getArguments().getSerializable(
                "oneData");
        mBuyData = (HashMap<String, BasMaterielData>) getArguments().getSerializable("objs");
        // Unit defaults to 1, which shows SalePrice with BasicUnitName; any other value shows
        // SmallPrice with SmallestUnitName.
        int txtType = getArguments().getInt("Unit", 1);
        txtTop = getArguments().getInt("txtTop");
        // A view can have only one parent, so a reused root is detached from its old container
        // before being returned again.
        if (root == null) {
            root = View.inflate(manageActivity, R.layout.sjddspxq_main, null);
        } else {
            ViewGroup p = (ViewGroup) root.getParent();
            if (p != null) {
                p.removeView(root);
            }
        }
        // The empty listener makes the root clickable, so taps land on this page instead of
        // passing through to views behind it.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            }
        });
        setBtnBack(root);
        ((TextView) root.findViewById(R.id.txtTop)).setText(R.string.spxq);

        // 商名名称
        ((TextView) root.findViewById(R.id.tv_spname)).setText(basMaterielData.MaterName);
        // 商名价格
        TextView mTv_price = (TextView) root.findViewById(R.id.tv_spprice);
        TextView mTv_spbz = (TextView) root.findViewById(R.id.tv_spbz);

        if (txtType == 1) {
            mTv_price.setText(getString(R.string.money_symbol) + StrUtil.formatDoubleStr(basMaterielData.SalePrice, "0.00"));
            // 单位
            mTv_spbz.setText(StrUtil.nullToStr(basMaterielData.BasicUnitName));
        } else {
            mTv_price.setText(getString(R.string.money_symbol) + StrUtil.formatDoubleStr(basMaterielData.SmallPrice, "0.00"));
            // 单位
            mTv_spbz.setText(StrUtil.nullToStr(basMaterielData.SmallestUnitName));
        }
        // INVISIBLE rather than GONE keeps the price's space in the layout, so hiding it does not
        // shift the other fields.
        IsShowPrice = "1".equals(ConfigData.getConfigValue("IsShowPrice"));
        if (IsShowPrice) {
            mTv_price.setVisibility(View.VISIBLE);
        } else {
            mTv_price.setVisibility(View.INVISIBLE);
        }
        // 商名规格

        ((TextView) root.findViewById(R.id.tv_spgg)).setText(StrUtil.nullToStr("1x" + StrUtil.formatDouble(basMaterielData.ConFactor, "0")));


        add = (LinearLayout) root.findViewById(R.id.add);

        scrollView = (ScrollView) root.findViewById(R.id.scroll);

        tv_spts = (TextView) root.findViewById(R.id.tv_spts);

        btn_submit = root.findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                goOrder();
            }
        });


        // freshBarPrice runs after tv_spts is found and shows the quantity already held on the
        // product.
        initData();
        freshBarPrice();

        // 可触摸切换的View
        final Workspace mWorkspace;
        final LinearLayout circleLayout;
        mWorkspace = (Workspace) root.findViewById(R.id.work);
        circleLayout = (LinearLayout) root.findViewById(R.id.add_circle);


        // Each carousel page fills the whole Workspace, so one swipe moves one photo.
        ViewGroup.LayoutParams mLp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mWorkspace.removeAllViews();
        circleLayout.removeAllViews();
        // Adds one page and one dot per carousel photo, highlighting the first dot because the
        // Workspace starts on page 0.
        for (int i = 0; i < basMaterialPhotoDatas2.size(); i++) {
            BasMaterialPhotoData sc = basMaterialPhotoDatas2.get(i);
            View mView_work = View.inflate(manageActivity, R.layout.sjddspxq_item, null);
            ImageView mIv_spImg = (ImageView) mView_work.findViewById(R.id.iv_spImg);
            DMSImg.create().loadImage(manageActivity, mIv_spImg, R.drawable.goods, DMSImg.getImgUrlPath(), sc.PhotoURL);
            mWorkspace.addView(mView_work, mLp);
            View viewCircle = View.inflate(manageActivity, R.layout.sjddspxq_item2, null);
            ImageView circleView = (ImageView) viewCircle.findViewById(R.id.iv_spImg);
            if (i == 0) {
                circleView.setImageDrawable(manageActivity.getSkinDrawable(R.drawable.circle_bg_topcolor));
            } else {
                circleView.setImageDrawable(manageActivity.getSkinDrawable(R.drawable.circle_bg_white));
            }
            circleLayout.addView(viewCircle);
        }

        // Recolors every dot on each page change; this relies on circleLayout holding exactly one
        // child per entry of basMaterialPhotoDatas2, in the same order.
        mWorkspace.setOnScroll(new Workspace.OnScroll() {
            @Override
            public void scroll(int currentPage) {
                for (int i = 0; i < basMaterialPhotoDatas2.size(); i++) {
                    View circle = circleLayout.getChildAt(i);
                    ImageView circleView = (ImageView) circle.findViewById(R.id.iv_spImg);
                    if (i == currentPage) {
                        circleView.setImageDrawable(manageActivity.getSkinDrawable(R.drawable.circle_bg_topcolor));
                    } else {
                        circleView.setImageDrawable(manageActivity.getSkinDrawable(R.drawable.circle_bg_white));
                    }
                }

            }
        });


        // Once a drag moves more than 60 px horizontally from the down point, the enclosing
        // ScrollView is told not to intercept, so vertical scrolling cannot take over a sideways
        // swipe; ACTION_UP gives control back. Returning false lets the Workspace still handle the
        // event itself.
        mWorkspace.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int iAction = event.getAction();
                if (iAction == MotionEvent.ACTION_DOWN) {
                    mLastX = event.getX();
                }
                if (iAction == MotionEvent.ACTION_MOVE) {
                    float subValue = event.getX() - mLastX;
                    if (Math.abs(subValue) > 60) {
                        scrollView.requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (iAction == MotionEvent.ACTION_UP) {
                    scrollView.requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        });


        return root;
    }

    /**
     * LineType 11 becomes part of the cart key, so this product is stored as a separate line from
     * the same MaterID under another LineType.
     */
    private void goOrder() {
        int loc_buy = StrUtil.nullToInt(tv_spts.getText().toString());
        basMaterielData.LineType = 11;
        // An existing yhPrice is kept. Example for txtTop other than 1, isSmall 1, PurchPrice 24
        // and ConFactor 12: yhPrice = 24 / 12 = 2 per small unit.
        if (basMaterielData.yhPrice == null) {
            if(txtTop == 1){
                basMaterielData.yhPrice = basMaterielData.isSmall == 1 ?basMaterielData.SmallPrice:basMaterielData.SalePrice;
            }else{
                basMaterielData.yhPrice = basMaterielData.isSmall == 1 ? basMaterielData.PurchPrice / basMaterielData.ConFactor : basMaterielData.PurchPrice;
            }
        }
        // IsAdd is false, so the typed quantity replaces any earlier quantity instead of adding to
        // it.
        refMaterielBuyNum(mBuyData, basMaterielData, loc_buy, false);

        Intent in = new Intent();
        in.putExtra("objs", mBuyData);
        finishFragmentWhitReslut(Activity.RESULT_OK, in);
    }

    /**
     * Updates the quantity of a cart line in place. The key is MaterID joined with LineType as
     * strings, e.g. "A01" and 11 give "A0111". An existing entry is updated; otherwise materielBuy
     * itself is stored. With IsAdd the amount is added to the current quantity. A result of zero
     * or less is set to 0 and the key is removed, e.g. current 3 plus -5 gives -2, which becomes 0
     * and drops the line.
     */
    public static void refMaterielBuyNum(HashMap<String, BasMaterielData> mBuyData, BasMaterielData materielBuy, int loc_buy, boolean IsAdd) {
        BasMaterielData data = mBuyData.get(materielBuy.MaterID + materielBuy.LineType);
        if (data == null) {
            data = materielBuy;
        }
        if (IsAdd) {
            data.loc_buy = StrUtil.nullToInt(data.loc_buy) + loc_buy;
        } else {
            data.loc_buy = loc_buy;
        }
        if (data.loc_buy <= 0) {
            data.loc_buy = 0;
            mBuyData.remove(materielBuy.MaterID + materielBuy.LineType);
        } else {
            mBuyData.put(materielBuy.MaterID + materielBuy.LineType, data);
        }
    }

    /**
     * A quantity of 0 shows an empty field rather than "0".
     */
    private void freshBarPrice() {
        if (basMaterielData.loc_buy == 0) {
            tv_spts.setText("");
        } else {
            tv_spts.setText(basMaterielData.loc_buy + "");
        }

    }


    /**
     * Only delegates to the base class; this page starts no activity whose result it handles
     * itself.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * RecyclerView adapter over the detail photos in basMaterialPhotoDatas, binding each one into
     * an image item and forwarding clicks and long clicks to an optional listener.
     */
    public class RecyclerViewContentAdapter extends RecyclerView.Adapter<RecyclerViewContentAdapter.ContentViewHolder> {
        private LayoutInflater mLayoutInflater;
        private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener;

        public void setOnItemClickListener(OnRecyclerViewItemClickListener onItemClickListener) {
            mOnRecyclerViewItemClickListener = onItemClickListener;
        }

        public RecyclerViewContentAdapter(Context context) {
            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mLayoutInflater.inflate(R.layout.sjddspxq_item_content_img, parent, false);
            return new ContentViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ContentViewHolder holder, int position) {

            BasMaterialPhotoData sc = basMaterialPhotoDatas.get(position);
            DMSImg.create().loadImage(manageActivity, holder.mImageView, R.drawable.goods, DMSImg.getImgUrlPath(), sc.PhotoURL);

            setOnListtener(holder);
        }

        /**
         * Listeners are attached only if one was set before the item was bound. The position is
         * read at click time with getLayoutPosition, so it reflects where the item currently sits.
         */
        protected void setOnListtener(final RecyclerView.ViewHolder holder) {
            if (mOnRecyclerViewItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = holder.getLayoutPosition();
                        mOnRecyclerViewItemClickListener.onItemClick(holder.itemView, pos);
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        int pos = holder.getLayoutPosition();
                        mOnRecyclerViewItemClickListener.onItemLongClick(holder.itemView, pos);
                        // Returning true consumes the long press, so a normal click does not also
                        // fire after it.
                        return true;
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return basMaterialPhotoDatas.size();
        }


        /**
         * Looks up the ImageView once when the holder is created, so binding does not search the
         * view tree again.
         */
        public class ContentViewHolder extends RecyclerView.ViewHolder {
            public ImageView mImageView;
            public ContentViewHolder(View itemView) {
                super(itemView);
                mImageView = (ImageView) itemView.findViewById(R.id.item_menu_content_img);
            }
        }
    }


}
