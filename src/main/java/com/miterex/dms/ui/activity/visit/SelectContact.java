/*
 * A picker that lists the contacts passed under the "data" argument, checks the one whose
 * ContactID equals the "id" argument, and returns the tapped contact to the caller. If no contacts
 * are passed, the page finishes at once and onCreateView returns null. Each row stores its
 * position as its view tag, and one shared click listener reads that tag to build the result
 * Intent with the contact's ID and its "name phone" text.
 */
package com.miterex.dms.ui.activity.visit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.miterex.dms.R;
import com.miterex.dms.ui.Data.ContactData;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.framework.util.StrUtil;

import java.util.ArrayList;

public class SelectContact extends BaseFragment {

	public SelectContact() {
		setPageName(this.getClass().getSimpleName());
	}

	private ArrayList<ContactData> contactDatas;
	private String select_id;
	/**
	 * Position of the checked contact, or -1 when no ContactID matches the passed id.
	 */
	private int select;
	private MyAdapter adapter;

	private View root;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (root == null) {
			root = View.inflate(manageActivity, R.layout.select_contact_main, null);
		} else {
			ViewGroup p = (ViewGroup) root.getParent();
			if (p != null) {
				p.removeView(root);
			}
		}

		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		setBtnBack(root);

		TextView txtTop = (TextView) root.findViewById(R.id.txtTop);
		txtTop.setText(R.string.select_contact);

		Bundle bundle = getArguments();
		// The list arrives as a serialized ArrayList under "data"; a null or empty list ends the
		// page before any list view is set up.
		contactDatas = (ArrayList<ContactData>) bundle.getSerializable("data");
		select_id = bundle.getString("id");

		if (contactDatas == null || contactDatas.size() == 0) {
			finish();
			return null;
		}

		// Linear search for the preselected contact; for IDs A, B, C and an "id" argument of B,
		// select becomes 1, and for an unknown id it stays -1 so no box is checked.
		select = -1;
		for (int i = 0; i < contactDatas.size(); i++) {
			if (contactDatas.get(i).ContactID.equals(select_id)) {
				select = i;
				break;
			}
		}

		ListView listview = (ListView) root.findViewById(R.id.list);
		listview.setAdapter(adapter = new MyAdapter());
		return root;
	}

	private class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return contactDatas == null ? 0 : contactDatas.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled row views are reused and all of their content and listeners are bound again
			// below.
			if (convertView == null) {
				convertView = View.inflate(manageActivity, R.layout.select_contact_item, null);
			}
			TextView txt = (TextView) convertView.findViewById(R.id.text);
			ContactData contactData = contactDatas.get(position);
			txt.setText(StrUtil.nullToStr(contactData.Name) + " " + StrUtil.nullToStr(contactData.getPhone()));
			CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.check);
			checkBox.setButtonDrawable(manageActivity.getSkinDrawable(R.drawable.check_bg));
			// The checkbox only displays the selection; making it non-clickable lets taps reach
			// the row's click listener.
			checkBox.setClickable(false);
			checkBox.setChecked(select == position);
			// The position tag is how the shared click listener finds which contact was tapped.
			convertView.setTag(position);
			convertView.setOnClickListener(click);

			return convertView;
		}
	}

	private View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tapped position is read back from the tag, and the page closes right away with
			// RESULT_OK, "id" and the same "name phone" text shown in the row.
			select = (Integer) v.getTag();
			ContactData contactData = contactDatas.get(select);
			Intent intent = new Intent();
			// 还原控件选项内容
			intent.putExtra("id", contactData.ContactID);
			intent.putExtra("text", StrUtil.nullToStr(contactData.Name) + " " + StrUtil.nullToStr(contactData.getPhone()));
			finishFragmentWhitReslut(Activity.RESULT_OK, intent);
		}
	};
}
