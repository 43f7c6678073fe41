/*
 * Shows the customers chosen for a visit route as a numbered list that can be reordered: dragging
 * a row up or down changes its place, swiping it right removes it, and each row's number is its
 * position plus one. The rows live in custList, which the adapter reads directly, so the drag,
 * swipe and result handlers change that list first and then notify the adapter. The add button
 * opens the customer-picking page with request code 828, and onActivityResult replaces custList
 * with the customers that page returns.
 */
package com.miterex.dms.ui.activity.visit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miterex.dms.R;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.ui.widget.RecyclerLinearLayoutManager;
import com.miterex.framework.util.StrUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SdVisitRoute extends BaseFragment {
    private View root;
    private TextView btnAdd;
    private TextView btnSave;
    private RecyclerView rvCustomer;
    private MyRecycleAdapter mAdapter;
    /**
     * Backing list for the adapter, which reads this field on every call; a result from the
     * picking page replaces the whole reference.
     */
    private List<CustomerData> custList;
    /**
     * Last action state passed to onSelectedChanged (drag, swipe or idle); it is written only
     * there and only logged in clearView.
     */
    private int gestureState;

    public SdVisitRoute() {
        setPageName(getClass().getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across calls, and a reused view is first detached from its old
        // parent, since a view can't be added to a second parent.
        if (root == null) {
            root = View.inflate(manageActivity, R.layout.sd_visitroute_main, null);
        } else {
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
        }
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //空实现，防止点击穿透
            }
        });
        setBtnBack(root);
        ((TextView) root.findViewById(R.id.txtTop)).setText(R.string.title_sjpx);

        // The list starts empty each time the view is created and is filled only from the picking
        // page's result.
        custList = new ArrayList<>();

        initView();
        initData();
        listener();

        return root;

    }

    private void initView() {
        rvCustomer = (RecyclerView) root.findViewById(R.id.rvCustomer);
        btnAdd = (TextView) root.findViewById(R.id.btnAdd);
        btnSave = (TextView) root.findViewById(R.id.btnSave);
    }

    /**
     * Sets up the adapter, the layout and the touch gestures; it must run after initView because
     * it uses rvCustomer.
     */
    private void initData() {
        //ItemTouchHelper的回调接口：上下拖动排序，向右滑动删除
        ItemTouchHelper.SimpleCallback mCallback = new ItemTouchHelper.SimpleCallback(
                ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                  RecyclerView.ViewHolder target) {
                int fromPosition = viewHolder.getAdapterPosition();   //得到拖动ViewHolder的position
                int toPosition = target.getAdapterPosition();     //得到目标ViewHolder的position
                // Swapping neighbours one step at a time shifts every row in between by one place.
                // For example, moving from 1 to 4 swaps (1,2), (2,3), (3,4): the dragged row ends
                // at 4 and rows 2 to 4 move up to 1 to 3. A single swap of 1 and 4 would instead
                // put row 4 at place 1.
                if (fromPosition < toPosition) {
                    //分别把中间所有的item的位置重新交换
                    for (int i = fromPosition; i < toPosition; i++) {
                        Collections.swap(custList, i, i + 1);
                    }
                } else {
                    for (int i = fromPosition; i > toPosition; i--) {
                        Collections.swap(custList, i, i - 1);
                    }
                }
                // The list has already changed at this point, so any rebind reads the new order.
                mAdapter.notifyItemMoved(fromPosition, toPosition);
                // Every row between the two places now has a new place, so all of them are
                // rebound to show their route number. The payload makes the adapter rebind the
                // same holders, so the row being dragged keeps its view.
                mAdapter.notifyItemRangeChanged(Math.min(fromPosition, toPosition), Math.abs(toPosition - fromPosition) + 1, "tvNo");
                Log.i("ok", "onMove");
                // Returning true tells ItemTouchHelper the move was made, so it keeps following
                // the drag from the new place.
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // Only right swipes are enabled, so direction is not checked. The row leaves
                // custList before the adapter is told, so getItemCount already matches the
                // removal.
                int position = viewHolder.getAdapterPosition();
                custList.remove(position);
                mAdapter.notifyItemRemoved(position);
                // The rows below move up one place; they are rebound to show their new number.
                mAdapter.notifyItemRangeChanged(position, custList.size() - position);
                Log.i("ok", "onSwiped");
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView
                    .ViewHolder viewHolder, float dX, float dY, int actionState, boolean
                                            isCurrentlyActive) {
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState,
                        isCurrentlyActive);
                //侧滑的时候
                if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                    //随滑动距离渐隐并平移
                    float alpha = 1 - Math.abs(dX) / viewHolder.itemView.getWidth();
                    // Alpha falls in a straight line with swipe distance. On a 1000 px wide row
                    // swiped 250 px, alpha is 1 - 250/1000 = 0.75, and it reaches 0 when the row
                    // has moved its full width.
                    viewHolder.itemView.setAlpha(alpha);
                    viewHolder.itemView.setTranslationX(dX);
                }

            }

            //当拖动选中状态改变时的回调方法
            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                super.onSelectedChanged(viewHolder, actionState);
                Log.i("ok", "选中啦");
                // A row picked up for a drag or swipe gets a highlight colour. The null check
                // matters because the callback also runs with no holder when the gesture ends.
                if (viewHolder != null && viewHolder.itemView != null) {
                    viewHolder.itemView.setBackgroundColor(getResources().getColor(R.color.colorTabBarTopLine));
                }
                gestureState = actionState;
                Log.i("ok", "state:" + actionState);
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                Log.i("ok", "完毕啦");
                if (viewHolder != null && viewHolder.itemView != null) {
                    // clearView runs when the gesture on a row is over; the rounded-corner
                    // background replaces the highlight set in onSelectedChanged.
                    viewHolder.itemView.setBackground(getResources().getDrawable(R.drawable.shape_round_corner));
                }
                Log.i("ok", "state1:" + gestureState);
            }
        };

        mAdapter = new MyRecycleAdapter(manageActivity);
        rvCustomer.setLayoutManager(new RecyclerLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        rvCustomer.setAdapter(mAdapter);
        ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(mCallback);
        // The callback refers to mAdapter, which is assigned above, so it is set before any
        // gesture can reach it.
        mItemTouchHelper.attachToRecyclerView(rvCustomer);

        // Puts 20 px of space around the rows; see SpacesItemDecoration for how the gaps are kept
        // even.
        rvCustomer.addItemDecoration(new SpacesItemDecoration(20));

    }

    private void listener() {
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseFragment nextFragment = new SdVisitSelectCust();
                Bundle bundle = new Bundle();

                // Request code 828 is matched in onActivityResult; the bundle is sent empty.
                openPageForResult(nextFragment, bundle, 828);
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int returnCode, Intent returnIntent) {
        // Only a successful return from the picking page is handled. Its "custList" extra replaces
        // the whole list, which drops any order set by dragging, and the full-data notification
        // rebinds every row with its number.
        if (requestCode == 828 && returnCode == Activity.RESULT_OK) {
            custList = (List<CustomerData>) returnIntent.getSerializableExtra("custList");
            mAdapter.notifyDataSetChanged();
        }

        super.onActivityResult(requestCode, returnCode, returnIntent);
    }

    /**
     * Gives each row space on the left, right and bottom, and adds top space only above the first
     * row. With 20 px, every gap between two rows is therefore 20 px, not 40 px.
     */
    private class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = space;
            outRect.right = space;
            outRect.bottom = space;
            if (parent.getChildPosition(view) == 0) {
                outRect.top = space;
            }
        }
    }

    /**
     * Binds custList rows to the customer item layout, which the picking page also uses, and
     * numbers each row by its position.
     */
    public class MyRecycleAdapter extends RecyclerView.Adapter<MyRecycleAdapter.ViewHolder> {
        private LayoutInflater mLayoutInflater;

        public MyRecycleAdapter(Context context) {
            this.mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public MyRecycleAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mLayoutInflater.inflate(R.layout.sd_visitroute_item, parent, false);
            MyRecycleAdapter.ViewHolder holder = new MyRecycleAdapter.ViewHolder(view);

            return holder;
        }

        @Override
        public void onBindViewHolder(MyRecycleAdapter.ViewHolder holder, final int position) {
            final CustomerData cust = custList.get(position);
            //图片
            DMSImg.create().loadImage(manageActivity, holder.ivIcon, R.drawable.tupian, DMSImg.getImgUrlPath(), cust.BigIcon);
            holder.tvCustCode.setText(StrUtil.nullToStr(cust.CustomerCode));
            holder.tvCustName.setText(StrUtil.nullToStr(cust.Name));
            holder.tvCustAddress.setText(StrUtil.nullToStr(cust.Address));

            holder.tvNo.setVisibility(View.VISIBLE);
            // The number is position + 1, so the first row shows 1. After a move or a removal, the
            // range notifications in the gesture callback rebind the rows whose number changed.
            holder.tvNo.setText(StrUtil.nullToStr(position + 1));
        }

        @Override
        public int getItemCount() {
            return custList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvNo;
            ImageView ivIcon;
            TextView tvCustCode;
            TextView tvCustName;
            TextView tvCustAddress;

            /**
             * Looks up the row's views once, so binding doesn't search the view tree again.
             */
            public ViewHolder(View view) {
                super(view);
                ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
                tvCustCode = (TextView) view.findViewById(R.id.tvCustCode);
                tvCustName = (TextView) view.findViewById(R.id.tvCustName);
                tvCustAddress = (TextView) view.findViewById(R.id.tvCustAddress);

                tvNo = (TextView) view.findViewById(R.id.tvNo);
            }
        }

    }

}
