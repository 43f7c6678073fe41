/*
 * Base adapter for the shop selection screen. It casts its context to ShopSelectActivity and
 * exposes that activity's IsShowPrice flag, so subclasses can show or hide prices.
 */
package com.miterex.dms.ui.activity.shop.shopselec;

import android.content.Context;

import com.miterex.dms.ui.activity.shop.ShopSelectActivity;
import com.miterex.dms.util.adapt.CommonAdapter;

import java.util.List;

public abstract class BaseShopSelectAdapter<T> extends CommonAdapter<T>{
    public ShopSelectActivity activity;
    public BaseShopSelectAdapter(Context context,  int layoutId, List<T> datas) {
        super(context, layoutId, datas);
        activity = (ShopSelectActivity) context;
    }

    public boolean getIsShowPrice(){
        return activity.IsShowPrice;
    }
}
