/*
 * Shows a checkable, collapsible tree of users as a flat RecyclerView list. The constructor gives
 * each node its depth, and mList holds only the rows currently visible, with expanded children
 * placed right after their parent. Tapping a row calls onOpen or onClose, which insert or remove
 * that node's visible subtree. Tapping the check icon flips one node, then pushes the change up
 * through freshParentState and down through freshChildState. Every check change is mirrored into
 * selectMap, keyed by UserID, which the caller passes in and reads back, and initDefEx expands the
 * first root before the list is shown.
 */
package com.miterex.dms.ui.activity.tree;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miterex.dms.R;
import com.miterex.dms.model.TreeItem;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.util.Utils;
import com.miterex.framework.util.StrUtil;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class TreeAdapter extends RecyclerView.Adapter<TreeAdapter.ViewHolder>
    implements TreeStateChangeListener {

  /**
   * Visible rows in display order. A parent's expanded descendants follow it directly, so a
   * subtree's rows are found by scanning forward until a row of equal or lower level appears.
   */
  private List<TreeItem> mList;
  private Context mContext;
  /**
   * Shared with the caller and changed in place, so the caller sees every selection made here. It
   * holds leaves and also parents once all their children are checked.
   */
  private HashMap<String, TreeItem> selectMap;

  /**
   * Open and closed flags kept in TreeItem.itemState. A leaf never leaves the closed state, so a
   * tap on it always goes to onOpen.
   */
  private static final int ITEM_STATE_CLOSE = 0;
  private static final int ITEM_STATE_OPEN = 1;

  /**
   * Levels are set before the roots are copied, so roots are level 0, their children 1, and so on.
   * Only the roots are visible at first.
   */
  public TreeAdapter(Context mContext, List<TreeItem> list, HashMap<String, TreeItem> selectMap) {
    this.selectMap = selectMap;
    initList(list, 0);
    mList = new LinkedList<>();
    this.mContext=mContext;
    mList.addAll(list);
  }

  /**
   * Expands the first root the same way onOpen would at position 0, and expects that root's child
   * list to be non-null.
   */
  public void initDefEx() {
    if (mList != null && mList.size() > 0) {
      TreeItem firstItem = mList.get(0);
      mList.addAll(1, firstItem.child);
      firstItem.itemState = ITEM_STATE_OPEN;
      this.notifyItemRangeInserted(1, firstItem.child.size());
      freshParentState(firstItem);
    }
  }

  /**
   * Depth-first walk that overwrites any level the items already carry with their depth below the
   * given start level.
   */
  private void initList(List<TreeItem> data, int level) {
    if (data != null && data.size() > 0) {
      for (TreeItem t : data) {
        t.level = level;
        if (t.child != null && t.child.size() > 0) {
          initList(t.child, level + 1);
        }
      }
    }
  }

  @Override
  public TreeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View inflate = LayoutInflater.from(mContext).inflate(R.layout.user_tree_item, parent, false);
    ViewHolder holder = new ViewHolder(inflate);
    return holder;
  }

  @Override
  public void onBindViewHolder(final ViewHolder viewHolder, int position) {
    final TreeItem treeItem = mList.get(position);
    DMSImg.create().loadImageRound(mContext,viewHolder.ivIcon,R.drawable.icon_default_user, DMSImg.getImgUrlPath(),
        StrUtil.nullToStr(treeItem.UserPhoto));
    viewHolder.tvName.setText(StrUtil.nullToStr(treeItem.UserName));
    viewHolder.tvUserTel.setText(StrUtil.nullToStr(treeItem.UserTel));
    // The type label is hidden rather than left blank when there is no type name.
    if(TextUtils.isEmpty(treeItem.usertypename)){
      viewHolder.tvUserType.setVisibility(View.GONE);
    }else{
      viewHolder.tvUserType.setVisibility(View.VISIBLE);
      viewHolder.tvUserType.setText(StrUtil.nullToStr(treeItem.usertypename));
    }
    if (treeItem.child != null && treeItem.child.size() > 0) {
      viewHolder.ivOpenClose.setVisibility(View.VISIBLE);
      // The icon is chosen from itemState, so it changes when onOpen or onClose triggers a rebind.
      if (treeItem.itemState == ITEM_STATE_OPEN) {
        viewHolder.ivOpenClose.setImageResource(R.drawable.icon_tree_close);
      } else {
        viewHolder.ivOpenClose.setImageResource(R.drawable.icon_tree_open);
      }
    } else {
      viewHolder.ivOpenClose.setVisibility(View.GONE);
    }
    viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        // getAdapterPosition is read at click time instead of the bound position, because rows
        // shift as subtrees are inserted or removed above this one.
        if (treeItem.itemState == ITEM_STATE_CLOSE) {
          onOpen(treeItem, viewHolder.getAdapterPosition());
        } else {
          onClose(treeItem, viewHolder.getAdapterPosition());
        }
      }
    });

    // Checked state is recomputed on every bind. A parent is checked only when all its children
    // are (2 of 3 checked gives unchecked), and a leaf is checked exactly when its UserID is in
    // selectMap.
    if (treeItem.child != null && treeItem.child.size() > 0) {
      int count = 0;
      for (int i = 0; i < treeItem.child.size(); i++) {
        if (treeItem.child.get(i).isCheck) {
          count++;
        }
      }
      if (count >= treeItem.child.size()) {
        treeItem.isCheck = true;
      } else {
        treeItem.isCheck = false;
      }
    } else {
      if(selectMap.containsKey(treeItem.UserID)) {
        treeItem.isCheck = true;
      }else{
        treeItem.isCheck = false;
      }
    }

    if(treeItem.isCheck){
      viewHolder.ivCheck.setImageResource(R.drawable.icon_success);
    }else{
      viewHolder.ivCheck.setImageResource(R.drawable.check_slect_gray);
    }
    viewHolder.ivCheck.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Toggling a parent also sets all its descendants through freshChildState. The full
        // refresh is needed because ancestors and descendants elsewhere in the list change too.
        treeItem.isCheck = !treeItem.isCheck;
        if(treeItem.isCheck){
          selectMap.put(treeItem.UserID,treeItem);
        }else{
          selectMap.remove(treeItem.UserID);
        }
        TreeAdapter.this.freshParentState(treeItem);
        TreeAdapter.this.freshChildState(treeItem);
        notifyDataSetChanged();
      }
    });

    // Keeps selectMap in step with the leaf state just computed.
    if (treeItem.child == null || treeItem.child.size() == 0) {
      if(treeItem.isCheck){
        selectMap.put(treeItem.UserID,treeItem);
      }else{
        selectMap.remove(treeItem.UserID);
      }
    }

    // Indents by 25dp per level, so a level-2 row gets 50dp of left padding on ll.
    int padding = Utils.dp2px(mContext,25.0F);
    int paddingSize = padding*treeItem.level;
    viewHolder.ll.setPadding(paddingSize,0,0,0);

  }

  @Override
  public int getItemCount() {
    return mList.size();
  }

  @Override
  public void onOpen(TreeItem item, int position) {
    // Only nodes with children expand. A tap on a leaf toggles its selection instead, with the
    // same up-and-down propagation as the check icon.
    if (item.child != null && item.child.size() > 0) {
      mList.addAll(position + 1, item.child);
      item.itemState = ITEM_STATE_OPEN;
      this.notifyItemRangeInserted(position + 1, item.child.size());
      freshParentState(item);
      this.notifyDataSetChanged();
    } else {

      item.isCheck = !item.isCheck;
      if(item.isCheck){
        selectMap.put(item.UserID,item);
      }else{
        selectMap.remove(item.UserID);
      }
      freshParentState(item);
      freshChildState(item);
      this.notifyDataSetChanged();
    }
  }

  @Override
  public void onClose(TreeItem item, int position) {
    if (item.child != null && item.child.size() > 0) {
      // pos becomes the last row of the subtree: the row before the first later row at the same or
      // a higher level, or the list's last row if none follows. For example, with the open node at
      // 2 (level 1), rows 3 and 4 at level 2 and row 5 at level 1, pos is 4 and rows 3 to 4, a
      // count of 2, are removed.
      int pos = mList.size() - 1;
      if (mList.size() > position + 1) {
        for (int i = position + 1; i < mList.size(); i++) {
          if (mList.get(i).level <= mList.get(position).level) {
            pos = i - 1;
            break;
          }
        }
        // All descendants are marked closed so that reopening shows only direct children. This
        // matches the rows removed here, which include any grandchildren that were expanded.
        closeChild(mList.get(position));
        if (pos > position) {
          // Clearing the subList view removes the rows from mList itself.
          mList.subList(position + 1, pos + 1).clear();
          item.itemState = ITEM_STATE_CLOSE;
          this.notifyItemRangeRemoved(position + 1, pos - position);
          this.notifyItemChanged(position);
        }
      }
    }

  }

  /**
   * Walks upward from item. When item is checked, its siblings are recounted; the parent is
   * checked only if all of them are, and the walk continues upward. When item is unchecked, every
   * ancestor is cleared. Parents are stored in selectMap alongside leaves.
   */
  private void freshParentState(TreeItem item) {
    if(item.parent !=null ){
      if(item.isCheck == false){
        item.parent.isCheck =false;
        selectMap.remove(item.parent.UserID);
        freshParentState(item.parent);
      }else{
        if(item.parent.child == null || item.parent.child.size() <=0){
          return;
        }
        int count = 0;
        for (int i = 0; i < item.parent.child.size(); i++) {
          if (item.parent.child.get(i).isCheck) {
            count++;
          }
        }
        // A partial count unchecks the parent. The recursive call then takes the unchecked branch
        // and clears every higher ancestor.
        if(count>=item.parent.child.size()){
          item.parent.isCheck = true;
          selectMap.put(item.parent.UserID,item.parent);
        }else{
          item.parent.isCheck = false;
          selectMap.remove(item.parent.UserID);
        }
        freshParentState(item.parent);
      }
    }
  }

  /**
   * Copies the item's checked state to every descendant, depth-first, and adds or removes each
   * one, parents included, in selectMap.
   */
  private void freshChildState(TreeItem item){
    if(item.child != null && item.child.size() > 0){
      for (int i = 0; i < item.child.size(); i++) {
        TreeItem temp = item.child.get(i);
        temp.isCheck = item.isCheck;
        if(temp.isCheck){
          selectMap.put(temp.UserID,temp);
        }else{
          selectMap.remove(temp.UserID);
        }
        freshChildState(temp);
      }
    }
  }


  /**
   * Marks every descendant closed but leaves the item's own state to the caller.
   */
  private void closeChild(TreeItem item) {
    if (item.child != null) {
      for (TreeItem t : item.child) {
        t.itemState = ITEM_STATE_CLOSE;
        closeChild(t);
      }
    }
  }


  /**
   * Caches the row's views from user_tree_item. ll is the container that receives the level
   * indentation.
   */
  class ViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout ll;
    public LinearLayout llContent;
    public ImageView ivOpenClose;
    public ImageView ivIcon;
    public TextView tvName;
    public ImageView ivCheck;
    public View divider;
    public TextView tvUserTel,tvUserType;

    public ViewHolder(View view) {
      super(view);
      ll =  view.findViewById(R.id.ll);
      llContent =  view.findViewById(R.id.llContent);
      ivOpenClose =  view.findViewById(R.id.ivOpenClose);
      ivIcon =  view.findViewById(R.id.image);
      tvName =  view.findViewById(R.id.title);
      ivCheck =  view.findViewById(R.id.cb);
      divider =  view.findViewById(R.id.line);
      tvUserTel =  view.findViewById(R.id.tvUserTel);
   		tvUserType =  view.findViewById(R.id.tvUserType);
    }
  }

}
