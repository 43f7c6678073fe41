/*
 * Shows one customer's stock records, grouped by a two-level tree of material types. When the view
 * is created, initData downloads the customer's DMS_StockDetail rows. Its callback then loads the
 * top-level types from the local Bas_MaterType table, the child types of the selected top-level
 * type, and the Bas_Materiel rows of the selected child type. Unit names and box and bottle counts
 * are copied from the matching stock rows onto those materials. The three adapters read the
 * fragment's shared lists and selection indices, so each list and index must be set before its
 * notifyDataSetChanged. The type lists sit in a horizontal drawer that is closed after a choice.
 */
package com.miterex.dms.ui.activity.visit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.BasMaterTypeData;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.ui.widget.OnRecyclerViewItemClickListener;
import com.miterex.dms.ui.widget.RecyclerLinearLayoutManager;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.MyRecycleView;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.ui.MyHorizontalScrollView;
import com.miterex.framework.util.StrUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class Sjdd_kcjl extends BaseFragment {

    /**
     * Kept across onCreateView calls, so the inflated layout and its state survive a view
     * re-creation.
     */
    private View root;
    /**
     * Taken from the fragment arguments and sent as the only filter of the stock download.
     */
    private String CustomerID;
    private View view0;
    private RecyclerView left_list_class;
    private RecyclerView m_list_menu;
    private MyRecycleView my_list_content;
    private View empty_view;
    private MyHorizontalScrollView scrollView;

    private RecyclerViewClassAdapter mRecyclerViewClassApter = null;
    protected List<BasMaterTypeData> mListClassData = new ArrayList<>();
    private RecyclerViewMenuAdapter mRecyclerViewMenuApter = null;
    protected List<BasMaterTypeData> mListMenuData = new ArrayList<>();
    private int SELECTPOSITION_CLASS = 0;
    //一级分类选中的位置
    private int SELECTPOSITION_SUBCLASS = 0;
    //二级菜单选中的位置
    private int SELECTPOSITION_MENU = 0;
    private RecyclerViewContentAdapter mRecyclerViewContentApter = null;
    protected List<BasMaterielData> mListContentData = new ArrayList<>();
    /**
     * Stays null until the first successful download. selTypeLevelTwo reads it only when
     * mListMenuData has rows, and that list is first filled from the download callback.
     */
    private List<BasMaterielData> mStockData;

    /**
     * Registers the page under the simple class name, here "Sjdd_kcjl".
     */
    public Sjdd_kcjl() {
        setPageName(getClass().getSimpleName());
    }


    /**
     * Returns the types whose ParentID equals s. The SQL binds s as a parameter, and the loop
     * keeps only exact string matches. initData passes "" to get the first-level list.
     */
    private List<BasMaterTypeData> loadBasMaterTypeData(String s) {
        List<BasMaterTypeData> resList = new ArrayList<>();
        String sql = "select * from Bas_MaterType where ParentID=?";
        List<BasMaterTypeData> datas = BasMaterTypeData.getListData(
                TrSetData.getDbUser().getRawSql(sql, new String[]{StrUtil.nullToStr(s)}));
        for (BasMaterTypeData data : datas) {
            if (s.equals(data.ParentID)) {
                resList.add(data);
            }
        }
        return resList;
    }


    /**
     * Reloads the second-level list for the first-level item at SELECTPOSITION_SUBCLASS, then
     * loads materials for its first child. For example, tapping the third class sets the index to
     * 2, fills the menu with the children of mListClassData.get(2), highlights child 0 and lists
     * that child's materials.
     */
    private void selTypeLevelOne() {
        SELECTPOSITION_CLASS = 1;

        m_list_menu.setVisibility(View.VISIBLE);
        mListMenuData.clear();
        // With no first-level types, the menu stays empty and selTypeLevelTwo only clears the
        // content list.
        if (mListClassData.size() > 0) {
            BasMaterTypeData level1 = mListClassData.get(SELECTPOSITION_SUBCLASS);
            List<BasMaterTypeData> basMaterTypeDatas = loadBasMaterTypeData(level1.MaterTypeID);
            mListMenuData.addAll(basMaterTypeDatas);
        }
        // Binding happens on a later layout pass, so the highlight uses the reset value of 0 set
        // below rather than the previous selection.
        mRecyclerViewMenuApter.notifyDataSetChanged();
        SELECTPOSITION_MENU = 0;
        selTypeLevelTwo();
    }

    //加载二级菜单下的物料
    private void selTypeLevelTwo() {
        mListContentData.clear();
        if (mListMenuData.size() > 0) {
            BasMaterTypeData materTypeData = mListMenuData.get(SELECTPOSITION_MENU);

            String content = ((EditText) root.findViewById(R.id.item_menu_content_number)).getText().toString();

            String sql = "";
            sql = "select * from Bas_Materiel where ";

            // Every value is bound through "?" placeholders, so the typed text is never spliced
            // into the SQL itself.
            sql += "MaterTypeID=? and ";

            String[] args;
            // With text "ab", the pattern "%ab%" is bound three times and matches anywhere in the
            // name, code or pinyin code. Without text, only the type and sales category filter the
            // rows.
            if (content != null && content.length() > 0) {
                sql += "SalesCategoryID=11 and ( ";
                sql += "MaterName like ? or ";
                sql += "MaterCode like ? or ";
                sql += "PinyinCode like ? )";
                String like = "%" + content + "%";
                args = new String[]{StrUtil.nullToStr(materTypeData.MaterTypeID), like, like, like};

            } else {
                sql += "SalesCategoryID=11";
                args = new String[]{StrUtil.nullToStr(materTypeData.MaterTypeID)};
            }

            List<BasMaterielData> datas = BasMaterielData.getListData(TrSetData.getDbUser().getRawSql(sql, args));
            //填入库存数量
            for (int i = 0; i < mStockData.size(); i++) {
                BasMaterielData materielData = mStockData.get(i);
                for (int j = 0; j < datas.size(); j++) {
                    BasMaterielData data = datas.get(j);
                    if (materielData.MaterID.equals(data.MaterID)) {
                        data.BasicUnitName = materielData.BasicUnitName;
                        data.SmallestUnitName = materielData.SmallesUnitName;
                        data.BoxNum = materielData.BoxNum;


                        data.BottleNum = materielData.BottleNum;
                    }
                }
            }
            mListContentData.addAll(datas);
            // The empty view is updated only when a second-level type exists. With no types, it
            // keeps whatever visibility it had before.
            if (mListContentData.size() == 0) {
                empty_view.setVisibility(View.VISIBLE);
                ImageView ivEmpty = (ImageView) empty_view.findViewById(R.id.ivEmpty);
                ivEmpty.setImageResource(R.drawable.wushangping);
            } else {
                empty_view.setVisibility(View.GONE);
            }

        }
        // Called outside the if, so the cleared list is still redrawn when there are no
        // second-level types.
        mRecyclerViewContentApter.notifyDataSetChanged();
    }

    //获取库存数据
    private void initData() {
        // Builds a login request with a single DMS_StockDetail table model filtered by CustomerID.
        // It serialises the request with Gson and posts it to the download URL asynchronously. The
        // outcome is handled in processing.
        String urlApiDownload = DMSGlobalService.getAPIPageDownload(manageActivity);

        TableModel tableModel = new TableModel("DMS_StockDetail")
                .addParams("CustomerID", StrUtil.nullToStr(CustomerID));
        BaseReqModel reqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{tableModel});
        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(reqModel);
        DMSAsynTask.create(getActivity())
                .addLoginComm()
                .setParameter(urlApiDownload)
                .setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {

                    @Override
                    public void doInBackground(DataResult mResult) {

                    }

                    @Override
                    public void processing(DataResult mResult) {

                        if (mResult.isResult()) {
                            Type type = new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType();
                            // Converts the raw result into a BaseResModel in place. The result
                            // flag is read again afterwards, and if it is false the info message
                            // is shown instead of using resModel.
                            DMSGlobalService.jsonToObj(mResult, type);
                            BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>) mResult.getDatas();
                            if (!mResult.isResult()) {
                                DialogUtil.showToast(mResult.getInfo());
                            } else {
                                if (resModel.isResult()) {
                                    BaseModel baseModel = resModel.getData();
                                    // Must be stored before selTypeLevelOne, because that call
                                    // reaches selTypeLevelTwo, which copies values from this list.
                                    mStockData = baseModel.getDMS_StockDetail();

                                    mListClassData.clear();
                                    List<BasMaterTypeData> basMaterTypeDataList = loadBasMaterTypeData("");
                                    mListClassData.addAll(basMaterTypeDataList);
                                    mRecyclerViewClassApter.notifyDataSetChanged();
                                    selTypeLevelOne();
                                    // Called after the type and material lists are filled.
                                    scrollView.init();
                                } else {
                                    DialogUtil.showToast(resModel.getErrorMsg());
                                }
                            }
                        } else {
                            DialogUtil.showToast(mResult.getInfo());
                        }
                    }
                }).execute("");
    }

    /**
     * The search button re-runs the material query for the currently selected second-level type.
     * Both selection indices are left unchanged.
     */
    private void changeNew() {
        m_list_menu.setVisibility(View.VISIBLE);
        selTypeLevelTwo();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        setUseBack(true);

        // A view can have only one parent. The reused root is removed from its previous container
        // before it is returned again.
        if (root == null)
            root = View.inflate(manageActivity, R.layout.sjdd_kc, null);
        else {
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null)
                parent.removeView(root);
        }
        // The empty listener makes the root clickable, so touches on it are consumed rather than
        // passed to views beneath it.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        setBtnBack(root);
        //客户id
        CustomerID = getArguments().getString("CustomerID");
        ((TextView) root.findViewById(R.id.txtTop)).setText("库存记录");
        left_list_class = (RecyclerView) root.findViewById(R.id.left_list_class);
        m_list_menu = (RecyclerView) root.findViewById(R.id.m_list_menu);
        my_list_content = (MyRecycleView) root.findViewById(R.id.myrecycleview);
        view0 = root.findViewById(R.id.view0);

        view0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping outside the drawer area closes the left drawer.
                scrollView.closeLeft();
            }
        });

        mRecyclerViewClassApter = new RecyclerViewClassAdapter(getActivity());
        left_list_class.setLayoutManager(new RecyclerLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        /*recyclerview自定义适配器*/
        left_list_class.setAdapter(mRecyclerViewClassApter);
        /*recyclerview点击事件监听*/
        mRecyclerViewClassApter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // The index is set before the notify and the reload, because both binding and
                // selTypeLevelOne read it.
                SELECTPOSITION_SUBCLASS = position;
                mRecyclerViewClassApter.notifyDataSetChanged();
                selTypeLevelOne();
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });


        mRecyclerViewMenuApter = new RecyclerViewMenuAdapter(getActivity());
        m_list_menu.setLayoutManager(new RecyclerLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        /*recyclerview自定义适配器*/
        m_list_menu.setAdapter(mRecyclerViewMenuApter);

        /*recyclerview点击事件监听*/
        mRecyclerViewMenuApter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {

                // Selects a second-level type, reloads its materials, then closes the drawer so
                // the results are visible.
                SELECTPOSITION_MENU = position;
                mRecyclerViewMenuApter.notifyDataSetChanged();
                selTypeLevelTwo();
                scrollView.closeLeft();
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });


        mRecyclerViewContentApter = new RecyclerViewContentAdapter(getActivity());
        my_list_content.setLayoutManager(new RecyclerLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        empty_view = root.findViewById(R.id.empty);
        empty_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scrollView.closeLeft();
            }
        });

        /*mRecyclerView自定义适配器*/
        my_list_content.setAdapter(mRecyclerViewContentApter);

        // The click handlers above dereference scrollView only when invoked, so assigning it here,
        // before initData, is early enough.
        scrollView = (MyHorizontalScrollView) root.findViewById(R.id.lay_drawerlayout);

        ImageView fenlei = (ImageView) root.findViewById(R.id.fenlei);
        View btnScanOrger = root.findViewById(R.id.lay_fl);

        btnScanOrger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The classification button opens the drawer that holds both type lists.
                scrollView.openLeft();
            }
        });
        View sousuo = root.findViewById(R.id.search);
        fenlei.setImageResource(R.drawable.fenlei);
        ((ImageView) sousuo).setImageResource(R.drawable.sousuo);

        sousuo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeNew();

            }
        });


        // Only the plain click has behaviour, and it closes the drawer.
        mRecyclerViewContentApter.setOnItemClickListener(new OnItemClickContentListener() {
            @Override
            public void onItemJiaClick(RecyclerViewContentAdapter.ContentViewHolder holder) {

            }

            @Override
            public void onItemJianClick(RecyclerViewContentAdapter.ContentViewHolder holder) {

            }

            @Override
            public void onItemLongClick(RecyclerViewContentAdapter.ContentViewHolder holder) {

            }

            @Override
            public void onItemClick(RecyclerViewContentAdapter.ContentViewHolder holder) {
                scrollView.closeLeft();
            }
        });

        // Runs last, so all adapters and scrollView exist before the download callback uses them.
        initData();

        return root;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Callbacks for content rows receive the holder itself rather than a position.
     */
    public interface OnItemClickContentListener {

        void onItemClick(RecyclerViewContentAdapter.ContentViewHolder holder);

        void onItemJiaClick(RecyclerViewContentAdapter.ContentViewHolder holder);

        void onItemJianClick(RecyclerViewContentAdapter.ContentViewHolder holder);

        void onItemLongClick(RecyclerViewContentAdapter.ContentViewHolder holder);

    }

    /**
     * Non-static inner class. It binds rows straight from the fragment's mListContentData, which
     * selTypeLevelTwo refills.
     */
    public class RecyclerViewContentAdapter extends RecyclerView.Adapter<RecyclerViewContentAdapter.ContentViewHolder> {
        private LayoutInflater mLayoutInflater;

        /*声明自定义的监听*/
        private OnItemClickContentListener mOnRecyclerViewItemClickListener;

        /*设置监听*/
        public void setOnItemClickListener(OnItemClickContentListener listener) {
            this.mOnRecyclerViewItemClickListener = listener;
        }

        /*当把改适配器附加到RecyclerView时得到LayoutInflater*/
        public RecyclerViewContentAdapter(Context context) {
            mLayoutInflater = LayoutInflater.from(context);
        }

        /*返回自定义的ViewHolder*/
        @Override
        public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mLayoutInflater.inflate(R.layout.sjdd_kcitem_content, parent, false);
            ContentViewHolder holder = new ContentViewHolder(view);
            return holder;
        }


        /*绑定数据，有点像两个复杂的listadapetr中的getView*/
        @Override
        public void onBindViewHolder(final ContentViewHolder holder, int position) {

            BasMaterielData contentBean = mListContentData.get(position);
            holder.mTitle.setText(contentBean.MaterName);
            //加载图片
            DMSImg.create().loadImage(manageActivity, holder.mImageView, R.drawable.goods, DMSImg.getImgUrlPath(), contentBean.ThumbnailMaterPhotoURL);


            // The counts come from the matched stock row. The + "" turns the number into text for
            // setText.
            holder.tvBox.setText(contentBean.BoxNum + "");
            holder.tvBaseUnit.setText(contentBean.BasicUnitName);
            holder.tvBottle.setText(contentBean.BottleNum + "");
            holder.tvSmallUnit.setText(contentBean.SmallestUnitName);

        }

        /*加载总数*/
        @Override
        public int getItemCount() {
            return mListContentData.size();
        }

        /*自定义ViewHolder*/
        public class ContentViewHolder extends RecyclerView.ViewHolder {
            public ImageView mImageView;
            public TextView mTitle;
            public TextView tvBox;
            public TextView tvBaseUnit;
            public TextView tvBottle;
            public TextView tvSmallUnit;

            public ContentViewHolder(View view) {
                super(view);

                mImageView = (ImageView) view.findViewById(R.id.item_menu_content_img);
                mTitle = (TextView) view.findViewById(R.id.item_menu_content_title);
                tvBox = (TextView) view.findViewById(R.id.tvBox);
                tvBaseUnit = (TextView) view.findViewById(R.id.tvBaseUnit);
                tvBottle = (TextView) view.findViewById(R.id.tvBottle);
                tvSmallUnit = (TextView) view.findViewById(R.id.tvSmallUnit);

            }
        }

    }

    /**
     * Draws the first-level types and highlights the row equal to SELECTPOSITION_SUBCLASS.
     */
    public class RecyclerViewClassAdapter extends RecyclerView.Adapter<RecyclerViewClassAdapter.ViewHolder> {
        private LayoutInflater mLayoutInflater;

        /*声明自定义的监听*/
        private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener;

        /*设置监听*/
        public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
            this.mOnRecyclerViewItemClickListener = listener;
        }

        /*当把改适配器附加到RecyclerView时得到LayoutInflater*/
        public RecyclerViewClassAdapter(Context context) {
            mLayoutInflater = LayoutInflater.from(context);
        }

        /*返回自定义的ViewHolder*/
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mLayoutInflater.inflate(R.layout.sjdd_item_class, parent, false);
            // The selector is set on the item root. The selected or unselected colour is applied
            // to the inner black_lay layout during binding.
            view.setBackgroundResource(R.drawable.list_menu_selector);

            ViewHolder holder = new ViewHolder(view);
            return holder;
        }


        /*绑定数据，有点像两个复杂的listadapetr中的getView*/
        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {

            BasMaterTypeData classBean = mListClassData.get(position);

            holder.mTextView.setText(classBean.MaterTypeName);

            // Fake bold is set on the text paint in both branches, because recycled holders keep
            // the setting from their previous row.
            TextPaint paint = holder.mTextView.getPaint();

            if (holder.getLayoutPosition() == SELECTPOSITION_SUBCLASS) {
                holder.mLinearLayout.setBackgroundResource(R.color.color_class_sel);
                holder.viewRed.setVisibility(View.VISIBLE);
                holder.viewV.setVisibility(View.GONE);

                paint.setFakeBoldText(true);
            } else {
                holder.mLinearLayout.setBackgroundResource(R.color.light_blue);
                holder.viewRed.setVisibility(View.GONE);
                holder.viewV.setVisibility(View.VISIBLE);

                paint.setFakeBoldText(false);
            }
            // Listeners are attached again on every bind. The position is read at click time
            // through getLayoutPosition, so a row that has moved reports its current position.
            setOnListtener(holder);
        }

        /*加载总数*/
        @Override
        public int getItemCount() {
            return mListClassData.size();
        }

        /*自定义ViewHolder*/
        class ViewHolder extends RecyclerView.ViewHolder {
            TextView mTextView;
            LinearLayout mLinearLayout;
            View viewRed;
            View viewV;

            public ViewHolder(View view) {
                super(view);

                mTextView = (TextView) view.findViewById(R.id.item_menu_text);
                mLinearLayout = (LinearLayout) view.findViewById(R.id.black_lay);
                viewRed = view.findViewById(R.id.item_menu_view_red);
                viewV = view.findViewById(R.id.item_menu_view_v);
            }
        }

        /**
         * If no listener has been set at bind time, the row gets no click handlers. The fragment
         * sets its listener before any data arrives.
         */
        protected void setOnListtener(RecyclerView.ViewHolder holder) {
            if (mOnRecyclerViewItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int layoutPosition = holder.getLayoutPosition();
                        mOnRecyclerViewItemClickListener.onItemClick(holder.itemView, layoutPosition);
                    }
                });

                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        int layoutPosition = holder.getLayoutPosition();
                        mOnRecyclerViewItemClickListener.onItemLongClick(holder.itemView, layoutPosition);
                        // Returning true consumes the long press, so no ordinary click follows it.
                        return true;
                    }
                });
            }
        }
    }

    /**
     * Same structure as the class adapter, but for second-level types. The highlight follows
     * SELECTPOSITION_MENU, with white for the selected row and color_menu_bg for the others.
     */
    public class RecyclerViewMenuAdapter extends RecyclerView.Adapter<RecyclerViewMenuAdapter.ViewHolder> {
        private LayoutInflater mLayoutInflater;

        /*声明自定义的监听*/
        private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener;

        /*设置监听*/
        public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
            this.mOnRecyclerViewItemClickListener = listener;
        }

        /*当把改适配器附加到RecyclerView时得到LayoutInflater*/
        public RecyclerViewMenuAdapter(Context context) {
            mLayoutInflater = LayoutInflater.from(context);
        }

        /*返回自定义的ViewHolder*/
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mLayoutInflater.inflate(R.layout.sjdd_item_menu, parent, false);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }


        /*绑定数据，有点像两个复杂的listadapetr中的getView*/
        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {

            BasMaterTypeData menuBean = mListMenuData.get(position);
            holder.mTextView.setText(menuBean.MaterTypeName);

            // Both branches reset background, markers and bold, since holders are recycled between
            // rows.
            if (holder.getLayoutPosition() == SELECTPOSITION_MENU) {
                holder.mLinearLayout.setBackgroundResource(R.color.white);
                holder.viewRed.setVisibility(View.VISIBLE);
                holder.viewV.setVisibility(View.GONE);

                holder.mTextView.getPaint().setFakeBoldText(true);
            } else {
                holder.mLinearLayout.setBackgroundResource(R.color.color_menu_bg);
                holder.viewRed.setVisibility(View.GONE);
                holder.viewV.setVisibility(View.VISIBLE);

                holder.mTextView.getPaint().setFakeBoldText(false);
            }
            setOnListtener(holder);
        }

        /*加载总数*/
        @Override
        public int getItemCount() {
            return mListMenuData.size();
        }

        /*自定义ViewHolder*/
        class ViewHolder extends RecyclerView.ViewHolder {
            TextView mTextView;
            LinearLayout mLinearLayout;
            View viewRed;
            View viewV;

            public ViewHolder(View view) {
                super(view);

                mTextView = (TextView) view.findViewById(R.id.item_menu_text);
                mLinearLayout = (LinearLayout) view.findViewById(R.id.black_lay);
                viewRed = view.findViewById(R.id.item_menu_view_red);
                viewV = view.findViewById(R.id.item_menu_view_v);
            }
        }

        protected void setOnListtener(RecyclerView.ViewHolder holder) {
            if (mOnRecyclerViewItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int layoutPosition = holder.getLayoutPosition();
                        mOnRecyclerViewItemClickListener.onItemClick(holder.itemView, layoutPosition);
                    }
                });

                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        int layoutPosition = holder.getLayoutPosition();
                        mOnRecyclerViewItemClickListener.onItemLongClick(holder.itemView, layoutPosition);
                        // Consumes the long press so it does not also trigger onItemClick.
                        return true;
                    }
                });
            }
        }
    }

}
