/*
 * Callbacks the tree adapter implements to expand or collapse a row at its list position.
 */
package com.miterex.dms.ui.activity.tree;

import com.miterex.dms.model.TreeItem;

public interface TreeStateChangeListener {

  public void onOpen(TreeItem item, int position);

  public void onClose(TreeItem item, int position);

}
