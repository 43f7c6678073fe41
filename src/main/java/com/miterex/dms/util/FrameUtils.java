package com.miterex.dms.util;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

import java.util.List;

/**
 * Manages a fixed list of fragments in one container, showing one at a time by hiding the rest.
 * The constructor adds every fragment and hides them all in a single commit, then shows the one at
 * position. Each later showFragment call hides every added fragment and shows the given one in a
 * new transaction.
 */
public class FrameUtils {
    private List<Fragment> fragmentList ;
    /**
     * 容器ID
     */
    private int contain;
    private FragmentManager manager;
    FragmentTransaction transaction;
    /**
     * Holds the starting index into the list; showFragment does not update it.
     */
    public int position;
    public FrameUtils(int contain , List<Fragment> fragmentList, FragmentManager manager, int position) {
        this.fragmentList = fragmentList;
        this.contain = contain;
        this.manager = manager;
        this.position = position;
        init();
    }
    private void init() {
        transaction = manager.beginTransaction();
        for (int i = 0 ; i < fragmentList.size() ; i++ ){
            transaction.add(contain,fragmentList.get(i));
        }
        hideAllFragment(transaction);
        transaction.commit();
        // The list must be non-empty and position must be in range, otherwise get throws.
        showFragment(fragmentList.get(position));
    }
    public void showFragment(Fragment fragment){
        transaction = manager.beginTransaction();
        hideFragment(transaction);
        transaction.show(fragment).commit();
    }
    private void hideFragment(FragmentTransaction transaction){
        Fragment fragment;
        for (int i = 0 ; i < fragmentList.size() ; i++ ){
            fragment = fragmentList.get(i);
            // Only fragments that report themselves as added are hidden.
            if (fragment.isAdded()){
                transaction.hide(fragment);
            }
        }
    }
    private void hideAllFragment(FragmentTransaction transaction){
        for (int i = 0 ; i < fragmentList.size() ; i++ ){
            Fragment fragment = fragmentList.get(i);
            transaction.hide(fragment);
        }
    }
}
