/*
 * A fragment for registering fees across three tabs, paged by a ViewPager that stays in step with
 * two RadioGroups. Each tab has a grid of three type buttons, and clicking one swaps the form
 * shown beneath it. Every form's photo grid reads the single shared mImgList. A camera result
 * saves a compressed JPEG, adds its name to that list and refreshes every tab's grid. Vehicle
 * names fetched from the server feed a picker on the first tab's first form. onCreateView must run
 * initView before initData, because initData uses the views that initView looks up.
 */
package com.miterex.dms.ui.activity.fydj;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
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
import com.miterex.dms.ui.Data.psgl.VehicleData;
import com.miterex.dms.ui.activity.myapproval.MyGridView;
import com.miterex.dms.ui.activity.zhifu.ShowPhoto;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.ui.fragment.manage.FraManageActivity;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.CameraUtil;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.ImgUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class FeeRegisterMain extends BaseFragment{
	/**
	 * Sizes the page, grid and form arrays and the build loop; it has to match the three entries
	 * in typeList and tabTitles, since pages are indexed by tab position.
	 */
	private static int TABLE_NUM = 3;
	private List<String> vehicleNameList;
	private List<VehicleData> mVehicleList;
	private View root;
	private RadioGroup group,lineGroup;
	private ViewPager viewPager;
	private String[] tabTitles;
	private MyGridView gvPic;
	private List<String> mImgList;
	/**
	 * Entry j holds the labels for tab j's type grid and is handed to that tab's
	 * MyGridViewAdapter.
	 */
	private List<String[]> typeList;
	private LinearLayout[] llAddList;
	private GridView[] gvList;
	private View[] list_lay;
	/**
	 * feeTypes1 to feeTypes3 each hold one tab's three type labels, in the same order as the form
	 * layouts chosen in the type-click handler.
	 */
	private String[] feeTypes,feeTypes1,feeTypes2,feeTypes3;
	private boolean isOpen;

	/**
	 * Registers the simple class name as this page's name.
	 */
	public FeeRegisterMain() {
		setPageName(this.getClass().getSimpleName());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// root is kept across view re-creation, so a reused root is first detached from its old
		// parent; Android throws if a view that still has a parent is added again.
		if (root == null) {
			root = View.inflate(manageActivity, R.layout.fydj_main, null);
		} else {
			ViewGroup parent = (ViewGroup) root.getParent();
			if (parent != null) {
				parent.removeView(root);
			}
		}
		// A click listener makes root clickable, so touches on empty areas are consumed here
		// rather than reaching views behind the fragment.
		root.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		setBtnBack(root);
		((TextView) root.findViewById(R.id.txtTop))
				.setText(R.string.title_fydj);
		// The adapters built in initData read mImgList, so it must exist before initData runs.
		mImgList = new ArrayList<String>();
		initView();
		initData();
		// The fetch is asynchronous, and until it succeeds vehicleNameList stays null, so tapping
		// the vehicle field does nothing.
		getVehicleData();
		return root;
	}
	
	private void initView() {
		group = (RadioGroup) root.findViewById(R.id.group);
		lineGroup = (RadioGroup) root.findViewById(R.id.lineGroup);
		viewPager = (ViewPager) root.findViewById(R.id.viewPage);
	}
	
	private void initData() {
		typeList = new ArrayList<String[]>();

		feeTypes = new String[]{getString(R.string.fydj_tab1_type1),
				getString(R.string.fydj_tab1_type2),
				getString(R.string.fydj_tab1_type3),
				getString(R.string.fydj_tab2_type1),
				getString(R.string.fydj_tab2_type2),
				getString(R.string.fydj_tab2_type3),
				getString(R.string.fydj_tab3_type1),
				getString(R.string.fydj_tab3_type2),
				getString(R.string.fydj_tab3_type3)};
		feeTypes1 = new String[]{getString(R.string.fydj_tab1_type1),
				getString(R.string.fydj_tab1_type2),
				getString(R.string.fydj_tab1_type3)};
		feeTypes2 = new String[]{getString(R.string.fydj_tab2_type1),
				getString(R.string.fydj_tab2_type2),
				getString(R.string.fydj_tab2_type3)};
		feeTypes3 = new String[]{getString(R.string.fydj_tab3_type1),
				getString(R.string.fydj_tab3_type2),
				getString(R.string.fydj_tab3_type3)};
		
		typeList.add(feeTypes1);
		typeList.add(feeTypes2);
		typeList.add(feeTypes3);
		
		list_lay = new View[TABLE_NUM];
		gvList = new GridView[TABLE_NUM];
		llAddList = new LinearLayout[TABLE_NUM];
		
		// Each pass builds one page: it inflates the list layout, attaches that tab's type grid,
		// and puts the tab's first-type form into its llAdd container.
		for(int j = 0;j<TABLE_NUM;j++) {
			final int pos = j;
			list_lay[j] =View.inflate(manageActivity, R.layout.fydj_list, null);
			gvList[j] = (GridView) list_lay[j].findViewById(R.id.gv);
			gvList[j].setAdapter(new MyGridViewAdapter(typeList.get(j)));
			llAddList[j] = (LinearLayout) list_lay[j].findViewById(R.id.llAdd);
			View lay = null;
			// linear1, linear4 and linear7 are the same layouts the click handler uses for
			// position 0, so each tab opens on its first type, matching the highlight
			// MyGridViewAdapter gives position 0.
			if(j == 0) {
				lay = View.inflate(manageActivity, R.layout.fydj_table1_linear1, null);
			}else if(j == 1) {
				lay = View.inflate(manageActivity, R.layout.fydj_table1_linear4, null);
			}else if (j == 2) {
				lay = View.inflate(manageActivity, R.layout.fydj_table1_linear7, null);
			}
			// Only the first tab's initially inflated form gets the vehicle and date pickers;
			// a type click wires the first type's form where it inflates it.
			if (j == 0) {
				initPickers(lay);
			}
			llAddList[j].addView(lay);
			
			final LinearLayout llOpen = (LinearLayout) lay.findViewById(R.id.llOpen);
			final TextView tvOpen = (TextView) lay.findViewById(R.id.tvOpen);
			final ImageView ivOpen = (ImageView) lay.findViewById(R.id.ivOpen);
			final LinearLayout llOptional = (LinearLayout) lay.findViewById(R.id.llOptional);

			llOpen.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// isOpen is one field shared by every expand toggle on every tab, so each
					// click takes its new state from its own optional area.
					isOpen = llOptional.getVisibility() != View.VISIBLE;
					if(isOpen) {
						llOptional.setVisibility(View.VISIBLE);
						tvOpen.setText("收起全部");
						ivOpen.setImageResource(R.drawable.icon_up);
					}else {
						llOptional.setVisibility(View.GONE);
						tvOpen.setText("展开全部");
						ivOpen.setImageResource(R.drawable.icon_down);
					}
				}
			});
			
			// gvPic is overwritten on each pass, so after the loop it holds the third tab's photo
			// grid.
			gvPic = (MyGridView) lay.findViewById(R.id.gvPic);
			// Every GvPicAdapter reads the shared mImgList, so all tabs show the same photos.
			gvPic.setAdapter(new GvPicAdapter());
			
			gvList[j].setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The list is shared, so changing type on any tab empties the photos for every
					// tab's grid.
					mImgList.clear();
					llAddList[pos].removeAllViews();
					View lay = null;
					// The layout follows tab*3 + position + 1; for example, tab 1 with position 2
					// gives linear6.
					if(pos == 0) {
						if(position == 0) {
							lay = View.inflate(manageActivity, R.layout.fydj_table1_linear1, null);
						}else if (position == 1) {
							lay = View.inflate(manageActivity, R.layout.fydj_table1_linear2, null);
						}else if (position == 2) {
							lay = View.inflate(manageActivity, R.layout.fydj_table1_linear3, null);
						}
					}else if (pos == 1){
						if(position == 0) {
							lay = View.inflate(manageActivity, R.layout.fydj_table1_linear4, null);
						}else if (position == 1) {
							lay = View.inflate(manageActivity, R.layout.fydj_table1_linear5, null);
						}else if (position == 2) {
							lay = View.inflate(manageActivity, R.layout.fydj_table1_linear6, null);
						}
					}else if (pos == 2) {
						if(position == 0) {
							lay = View.inflate(manageActivity, R.layout.fydj_table1_linear7, null);
						}else if (position == 1) {
							lay = View.inflate(manageActivity, R.layout.fydj_table1_linear8, null);
						}else if (position == 2) {
							lay = View.inflate(manageActivity, R.layout.fydj_table1_linear9, null);
						}
					}
					llAddList[pos].addView(lay);
					// Only the first type on the first tab carries the vehicle and date fields
					// that initPickers looks up.
					if (pos == 0 && position == 0) {
						initPickers(lay);
					}
					// Marks the clicked label as selected and resets the others, which also clears
					// the default highlight on position 0.
					for (int i = 0; i < parent.getCount(); i++) {
						View mView = gvList[pos].getChildAt(i);
						TextView content = (TextView) mView.findViewById(R.id.content);
						if (position == i) {
				        	content.setBackgroundResource(R.drawable.shape_button_lan_selected);
				        	content.setTextColor(getResources().getColor(R.color.white));
				        } else {
				        	content.setBackgroundResource(R.drawable.shape_button_lan);
				        	content.setTextColor(getResources().getColor(R.color.top_bg_color));
				        }
					}
					// The form was freshly inflated, so its expand toggle must be wired again.
					final LinearLayout openLayout = (LinearLayout) lay.findViewById(R.id.llOpen);
					final TextView tvOpen = (TextView) lay.findViewById(R.id.tvOpen);
					final ImageView ivOpen = (ImageView) lay.findViewById(R.id.ivOpen);
					final LinearLayout llOptionalItem = (LinearLayout) lay.findViewById(R.id.llOptional);

					openLayout.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							isOpen = llOptionalItem.getVisibility() != View.VISIBLE;
							if(isOpen) {
								llOptionalItem.setVisibility(View.VISIBLE);
								tvOpen.setText("收起全部");
								ivOpen.setImageResource(R.drawable.icon_up);
							}else {
								llOptionalItem.setVisibility(View.GONE);
								tvOpen.setText("展开全部");
								ivOpen.setImageResource(R.drawable.icon_down);
							}
						}
					});
					// gvPic now points at the new form's photo grid.
					gvPic = (MyGridView) lay.findViewById(R.id.gvPic);
					gvPic.setAdapter(new GvPicAdapter());
					
				}
			});
		}

		tabTitles = new String[]{getString(R.string.fydj_tab1),
				getString(R.string.fydj_tab2),
				getString(R.string.fydj_tab3)};
		
		// The pager's pages are the prebuilt list_lay views, one per tab.
		viewPager.setAdapter(new MyPagerAdpter());

		// A swipe checks the radio button at the same child index in both groups.
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				((RadioButton)group.getChildAt(arg0)).setChecked(true);
				((RadioButton)lineGroup.getChildAt(arg0)).setChecked(true);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});

		((RadioButton)group.getChildAt(0)).setChecked(true);
		((RadioButton)lineGroup.getChildAt(0)).setChecked(true);

		// This listener is attached after the initial setChecked calls, so those calls do not move
		// the pager; after that it finds the index of the checked child by id and pages to it.
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				for (int i = 0; i < group.getChildCount(); i++) {
					if (checkedId == group.getChildAt(i).getId()) {
						viewPager.setCurrentItem(i, true);
						break;
					}
				}
			}
		});
	}
	
	
	/**
	 * Builds a logged-in request for the Bas_Vehicle table, serializes it with Gson, and posts it
	 * asynchronously to the page-download API.
	 */
	private void getVehicleData() {
		String URL = DMSGlobalService.getAPIPageDownload(manageActivity);
		String tblnames[] = {"Bas_Vehicle"};
		BaseReqModel req = DMSGlobalService.createLoginBaseReqModel(
				new TableModel[]{new TableModel(tblnames[0])}
				);
		String json = new GsonBuilder().create().toJson(req);
		
		DMSAsynTask.create(this.getActivity()).addLoginComm()
			.setParameter(URL)
			.setParameterBody(json)
			.setCallback(new DMSAsynTask.Callback() {
				
				@Override
				public void processing(DataResult dataResult) {
					if (dataResult.isResult()){
						// Parses the response into a BaseResModel and stores it as the result's
						// data; the result flag is checked again afterwards, and on failure its
						// info is shown as a toast.
						DMSGlobalService.jsonToObj(dataResult, new TypeToken<BaseResModel<BaseModel>>() {}.getType());
						BaseResModel<BaseModel> m = (BaseResModel<BaseModel>) dataResult.getDatas();
						if (!dataResult.isResult()) {
							DialogUtil.showToast(dataResult.getInfo());
						} else if (m.isResult() && m.getData().getBas_Vehicle() != null) {
							mVehicleList = m.getData().getBas_Vehicle();
							// An empty list returns early and leaves vehicleNameList null, so the
							// picker stays inert.
							if (mVehicleList == null || mVehicleList.size() <= 0) return;
							// Names are added in the same order as mVehicleList, so a picker index
							// lines up with the vehicle at that index.
							vehicleNameList = new ArrayList<String>();
							for (int i = 0; i < mVehicleList.size(); i++) {
								vehicleNameList.add(mVehicleList.get(i).getVehName());
							}
						}
					} else {
						dataResult.setResult(false);
					}
				}
				
				@Override
				public void doInBackground(DataResult dataResult) {
					
				}
			}).execute("");
	}
	
	/**
	 * Shows one tab's type labels and reuses item views through the ViewHolder tag.
	 */
	private class MyGridViewAdapter extends BaseAdapter{
		private String[] mList;

		public MyGridViewAdapter(String[] typeList) {
			mList = typeList;
		}

		@Override
		public int getCount() {
			return mList.length;
		}

		@Override
		public Object getItem(int position) {
			return mList[position];
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(manageActivity, R.layout.fydj_gv_item, null);
				holder = new ViewHolder();
				holder.tvName = (TextView) convertView.findViewById(R.id.content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.tvName.setText(mList[position]);
			// Only position 0 is highlighted at build time, matching the form each tab first
			// shows.
			if (position == 0) {
				holder.tvName.setBackgroundResource(R.drawable.shape_button_lan_selected);
				holder.tvName.setTextColor(getResources().getColor(R.color.white));
			}
			return convertView;
		}
	}
	
	/**
	 * Shows one tile per saved photo plus a trailing add tile; for example, 2 photos give a count
	 * of 3, where positions 0 and 1 are photos and 2 is the add tile.
	 */
	private class GvPicAdapter extends BaseAdapter{

		private int bzNum = 0;
		@Override
		public int getCount() {
			return mImgList.size()+ 1 + bzNum;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			final View mView;
			// bzNum is 0, so positions map straight to mImgList indexes; any leading slots would
			// get negative positions and no delete button.
			position = position - bzNum;
			if (position < mImgList.size()) {
				mView = View.inflate(manageActivity, R.layout.add_photo_item1, null);
				final ImageView img = (ImageView) mView.findViewById(R.id.img);
				// Photo names are relative to the camera user directory: a local file is decoded
				// directly, otherwise the image is loaded by name from the image URL path, with
				// the goods drawable as a placeholder.
				String headImgPath = TrSetData.getCameraUserPathName() + mImgList.get(position);
				File file = new File(headImgPath);
				if(file.exists()) {
					// 设置显示图片
					img.setImageBitmap(BitmapFactory.decodeFile(headImgPath));
				}else{
					//异步网络请求图片
					DMSImg.create()
					.loadImage(manageActivity, img, R.drawable.goods, DMSImg.getImgUrlPath(), mImgList.get(position));
				}
				// The index is stored in the tag, so the click builds the path when it happens.
				mView.setTag(position);
				mView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						int tag = (Integer) v.getTag();
						String path = TrSetData.getCameraUserPathName() + mImgList.get(tag);
						ShowPhoto photo = new ShowPhoto();
						Bundle data = new Bundle();
						data.putString("url", path);
						openPage(photo, data);
						
					}
				});
				final View del = mView.findViewById(R.id.delete);
				if (position < 0) {
					del.setVisibility(View.GONE);
				} else {
					del.setVisibility(View.VISIBLE);
					del.setTag(mImgList.get(position));
					final int tmp = position;
					del.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// Removes by the index captured when this tile was built, then
							// refreshes every tab's grid, since all of them read the same list.
							mImgList.remove(tmp);
							for (LinearLayout ll : llAddList) {
								((BaseAdapter) ((MyGridView) ll.findViewById(R.id.gvPic)).getAdapter()).notifyDataSetChanged();
							}
						}
					});
				}
			}
			else
			{
				// The add tile asks the host activity to take a photo; this fragment handles the
				// returned image under request code 101.
				mView = View.inflate(manageActivity, R.layout.add_photo_item, null);
				mView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
							manageActivity.takePhoto();
					}
				});
			}
			return mView;
		}
	}
	
	/**
	 * Serves the prebuilt list_lay views; instantiateItem returns the view itself, so
	 * isViewFromObject compares by identity.
	 */
	private class MyPagerAdpter extends PagerAdapter {

		@Override
		public int getCount() {
			return tabTitles.length;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(list_lay[position]);
			return list_lay[position];
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(list_lay[position]);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

	}
	
	/**
	 * Caches the label TextView of a type grid item.
	 */
	private class ViewHolder {
		TextView tvName;
	}
	
	/**
	 * Wires the vehicle and date fields in the given form; the form must contain R.id.vehicle and
	 * R.id.date.
	 */
	private void initPickers(View lay) {
		final TextView tvVehicle = (TextView) lay.findViewById(R.id.vehicle);
		tvVehicle.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (vehicleNameList == null || vehicleNameList.size() <= 0) {
					return;
				}
				
				// The picker is rebuilt on each click, so it always reflects the current
				// vehicleNameList, and the selected index picks the name shown.
				OptionsPickerView pvCustomOptions = new OptionsPickerBuilder(manageActivity, new OnOptionsSelectListener() {
		            @Override
		            public void onOptionsSelect(int options1, int option2, int options3, View v) {
		                tvVehicle.setText(vehicleNameList.get(options1));
		            }
		        })
		        .build();

				pvCustomOptions.setPicker(vehicleNameList);
				pvCustomOptions.show();
			}
		});
		
		final TextView tvDate = (TextView) lay.findViewById(R.id.date);
		// The date field starts at today's date, formatted as yyyy-MM-dd, and a picked date
		// replaces it in the same format.
		tvDate.setText(DateUtil.getDateStr(new Date(), "yyyy-MM-dd"));
		tvDate.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TimePickerView pvCustomTime = new TimePickerBuilder(manageActivity, new OnTimeSelectListener() {
		            @Override
		            public void onTimeSelect(Date date, View v) {//选中事件回调
		            	tvDate.setText(DateUtil.getDateStr(date, "yyyy-MM-dd"));
		            }
		        })
		        .build();
				pvCustomTime.show();
			}
		});
	}
	
	private void listener() {

	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// For request 101 with RESULT_OK, the camera photo is loaded scaled with 640 as the size
		// argument, compressed to JPEG at quality 60, and written to the camera user directory
		// under a random UUID name.
		if (requestCode == 101) {
			if (resultCode == Activity.RESULT_OK) {
				{
					CameraUtil.deleteCacheImg(data, manageActivity);
					String path = TrSetData.getCameraUserPathName();
					Log.e("path", "" + path);
					String photoPath = FraManageActivity.getPhotoCamareName();
					Bitmap bmp = ImgUtil.getLittleBmpFromCamare(photoPath, 640);
					if (bmp != null) {
						String saveName = UUID.randomUUID().toString();
						Log.e("name", "" + saveName);
						FileOutputStream fos = null;
						try {
								File f1 = new File(path, saveName
										+ ".jpg");
								fos = new FileOutputStream(f1);
								ByteArrayOutputStream baos = new ByteArrayOutputStream();
								bmp.compress(Bitmap.CompressFormat.JPEG, 60,
										baos);

								fos.write(baos.toByteArray());

								fos.close();
								// The name is only listed after the write succeeds; on an
								// exception the photo is left out, but the grids are still
								// refreshed.
								mImgList.add(saveName+".jpg");
						} catch (Exception e) {
							Log.e("save little bmp", "" + e);
						} finally {
							if (fos != null) {
								try {
									fos.close();
								} catch (Exception e) {
								}
							}
						}
						// Every tab's photo grid is notified, because they all share mImgList.
						for (LinearLayout ll : llAddList) {
							((BaseAdapter) ((MyGridView) ll.findViewById(R.id.gvPic)).getAdapter())
							.notifyDataSetChanged();
						}
					}
					if (bmp != null) {
						// Recycling after the write frees the bitmap's pixel memory.
						bmp.recycle();
					}
				}
			}
		}
		// The superclass receives every result, including ones handled above.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
