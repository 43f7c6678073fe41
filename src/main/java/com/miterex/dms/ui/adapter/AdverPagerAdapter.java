package com.miterex.dms.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * ViewPager的适配器
 *
 */
public class AdverPagerAdapter extends PagerAdapter {

	private List<ImageView> mList;
	private Context context;
	
	public AdverPagerAdapter(List<ImageView> list,Context context){
		mList=list;
		this.context=context;
	}
	
	@Override
	public int getCount() {
		// Reports a near-unbounded count so the user can keep swiping either way. With 3 images,
		// position 7 shows image 1 (7 % 3). With fewer, neighbouring pages would need the same
		// view, which can be shown once only, so each image is one page.
		return mList.size() < 3 ? mList.size() : Integer.MAX_VALUE;
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		
		return view==object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		try {
		
			((ViewPager)container).addView(mList.get(position%mList.size()), 0);
		} catch (Exception e) {
		}
		
		// Returns the view itself as the page key, so isViewFromObject's identity check matches
		// it.
		return mList.get(position%mList.size());
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		
	}
}
