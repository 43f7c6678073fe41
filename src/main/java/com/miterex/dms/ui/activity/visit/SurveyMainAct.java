/*
 * Shows a visit questionnaire from the local SQLite tables as one swipeable page per top-level
 * category, lets the user answer it and photograph questions with a location watermark, then
 * uploads the answers and photos. initViewByInstanceState reads the intent extras, then initData
 * builds the QustionModel tree through getData, getChildData and getQuestionData and wires the
 * ViewPager and the horizontal category strip, which listener keeps in step through mTabIndex and
 * loadTabData. ContentAdapter and PicAdapter write answers straight into the shared model objects,
 * and getCommitData later walks that same tree to validate and flatten it. Submitting runs
 * commitData and then uploadTaskData, while the back key stores an unvalidated draft through
 * QustionModel.save_tmp. Taking a photo is a chain: a camera cell click starts location, the
 * location callback opens the camera, and onActivityResult watermarks the image and attaches it to
 * curQuestion.
 */
package com.miterex.dms.ui.activity.visit;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.map.baidu.BaiduLocationUtil6;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.BaseUploadDataModel;
import com.miterex.dms.model.BaseUploadReqModel;
import com.miterex.dms.model.QustionModel;
import com.miterex.dms.model.QustionModel.Qt_Category;
import com.miterex.dms.model.QustionModel.Qt_Question;
import com.miterex.dms.model.QustionModel.Question_Option;
import com.miterex.dms.model.SfaVisitPhotoModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.synchronization.ImageUpload;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.ui.Data.FKImgData;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.fragment.PictureGalleryMainAct;
import com.miterex.dms.ui.fragment.manage.FraManageActivity;
import com.miterex.dms.ui.widget.HorizontalItemDecoration;
import com.miterex.dms.ui.widget.OnRecyclerViewItemClickListener;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.UtilPhoto;
import com.miterex.dms.util.Utils;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.json.JsonResult;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.CameraUtil;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.ImgUtil;
import com.miterex.framework.util.StrUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class SurveyMainAct extends HzBaseActivity {
	private String QuestionnaireID, CustomerID, CustomerName;
	/**
	 * When true, saveCacheToDb starts false, so backing out writes no draft; the flag is also
	 * passed to every question's initData.
	 */
	private boolean isSave;//是否从采访保存过来
	private PagerAdapter pageAdapter;
	private QustionModel qustionModel;
	private View[] group_lay;
	private TextView tvTitle, tvRight;
	private RecyclerView rvCategory;
	private RecyclerViewClassAdapter categoryAdapter;
	private ViewPager viewPager;
	/**
	 * Index of the selected top-level category, shared by the strip highlight, the ViewPager page
	 * and loadTabData; both the tab click and the page swipe handlers set it, so the three stay in
	 * step.
	 */
	private int mTabIndex = 0;
	private String VisitID, TaskID, VisitType;
	/**
	 * Decides whether onBackPressed stores an unvalidated draft; it starts as the opposite of
	 * isSave and is cleared once the server accepts the questionnaire, so a submitted survey is
	 * not saved again as a draft on exit.
	 */
	private boolean saveCacheToDb = false;
	/**
	 * True unless the config value isUuseSaveInstance is exactly "0", so a missing value also
	 * counts as true; only when true does onSaveInstanceState put the model and current question
	 * into the bundle.
	 */
	private boolean useSaveInstance;
	/**
	 * Adapter of the page most recently bound by loadTabData; the star, date and photo handlers
	 * refresh through this field, so they redraw the current tab only.
	 */
	private ContentAdapter contentAdapter;
	/**
	 * When true, every input is disabled, the submit text is hidden and the photo grids drop their
	 * camera cell.
	 */
	private boolean isHistory;//是否是历史问卷

	@Override
	public int getLayoutId() {
		return R.layout.survey_main;
	}

	@Override
	public void initView() {
	}

	@Override
	public void initViewByInstanceState(Bundle savedInstanceState) {
		setBtnBack();
		useSaveInstance = !"0".equals(ConfigData.getConfigValueOne("isUuseSaveInstance"));
		tvTitle = findViewById(R.id.txtTop);
		CustomerName = getIntent().getStringExtra("name");  //客户名称
		QuestionnaireID = getIntent().getStringExtra("QuestionnaireID");
		VisitID = getIntent().getStringExtra("VisitID");
		TaskID = getIntent().getStringExtra("TaskID");
		CustomerID = getIntent().getStringExtra("id");
		VisitType = getIntent().getStringExtra("VisitType");
		isSave = getIntent().getBooleanExtra("isSave", false);
		// Order matters here: isSave must already be read, and this must be set before initData
		// runs, because initData can call onBackPressed when no questionnaire is found and that
		// method reads saveCacheToDb.
		this.saveCacheToDb = !this.isSave;
		isHistory = getIntent().getBooleanExtra("isHistory", false);
		tvRight = findViewById(R.id.txtTop2);
		if (isHistory) {
			tvRight.setVisibility(View.GONE);
		} else {
			tvRight.setVisibility(View.VISIBLE);
			tvRight.setText("提交");
		}
		rvCategory = findViewById(R.id.rvCategory);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		rvCategory.setLayoutManager(linearLayoutManager);
		rvCategory.addItemDecoration(new HorizontalItemDecoration(30, activity));
		viewPager = findViewById(R.id.viewPager);
		initData(savedInstanceState);
		// Listeners are attached only when at least one category was loaded; with no data initData
		// has already triggered onBackPressed.
		if (qustionModel != null && qustionModel.datas.size() > 0) {
			listener();
		}
	}

	private void initData(Bundle savedInstanceState) {
		// The questionnaire is always reloaded from the database first; a bundle written by
		// onSaveInstanceState then replaces the whole model and the question awaiting a photo, so
		// answers entered before the activity was recreated survive.
		qustionModel = getData(StrUtil.nullToStr(QuestionnaireID), StrUtil.nullToStr(VisitID), StrUtil.nullToStr(TaskID), StrUtil.nullToStr(CustomerID), StrUtil.nullToStr(VisitType));
		//在这里要恢复数据
		if (savedInstanceState != null) {
			QustionModel temp = (QustionModel) savedInstanceState.getSerializable("qustionModel");
			if (temp != null) {
				qustionModel = temp;
			}
			Qt_Question qt = (Qt_Question) savedInstanceState.getSerializable("curQuestion");
			if (qt != null) {
				curQuestion = qt;
			}
		}
		// An unknown questionnaire, or one with no top-level categories, closes the screen at once
		// instead of showing an empty pager.
		if (qustionModel == null || qustionModel.datas.size() == 0) {
			onBackPressed();
			return;
		}
		tvTitle.setText(StrUtil.nullToStr(qustionModel.Name));
		categoryAdapter = new RecyclerViewClassAdapter(activity);
		rvCategory.setAdapter(categoryAdapter);
		// One page view is inflated up front per top-level category and kept for the activity's
		// life; the PagerAdapter below only attaches and detaches these same views, so a page's
		// ListView persists while off screen.
		group_lay = new View[qustionModel.datas.size()];
		for (int i = 0; i < group_lay.length; i++) {
			group_lay[i] = View.inflate(activity, R.layout.survey_list_lay, null);
		}
		pageAdapter = new PagerAdapter() {
			@Override
			public int getCount() {
				return qustionModel.datas.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object o) {
				// Identity comparison works because instantiateItem returns the page view itself
				// as the page key.
				return view == o;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(group_lay[position]);
				return group_lay[position];
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView(group_lay[position]);
			}
		};
		viewPager.setAdapter(pageAdapter);
		// Only the first tab is bound here; other tabs are bound when they are selected.
		loadTabData(mTabIndex);
	}

	/**
	 * Builds the model header from the first matching SFA_Qt_Questionnaire row and returns null
	 * when the ID is unknown. isWc becomes true when SFA_Visit_Task already holds a row for this
	 * TaskID and VisitID. Top-level categories (Level '1') are then read in order and each is
	 * filled by getChildData.
	 */
	public QustionModel getData(String questionnaireId, String visitId, String taskId, String customerId, String visitType) {
		QustionModel result = null;
		String sql = "select * from SFA_Qt_Questionnaire where QuestionnaireID=" + sqlQuote(questionnaireId);
		DBUtil dbuser = TrSetData.getDbUser();
		Cursor cursor = dbuser.getRawSql(sql, null);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				result = new QustionModel();
				result.datas = new ArrayList<>();
				result.QuestionnaireID = cursor.getString(cursor.getColumnIndex("QuestionnaireID"));
				result.Name = cursor.getString(cursor.getColumnIndex("Name"));
				result.isHasendCalc = cursor.getInt(cursor.getColumnIndex("isHasendCalc")) == 1;
				result.isHasReview = cursor.getInt(cursor.getColumnIndex("isHasReview")) == 1;
				result.VisitID = visitId;
				result.TaskID = taskId;
			}
			cursor.close();
		}
		if (result != null) {
			Cursor cc = dbuser.getRawSql("select count(*) as num from SFA_Visit_Task where TaskID=" + sqlQuote(taskId) + " and VisitID=" + sqlQuote(visitId), null);
			if (cc != null) {
				if (cc.getCount() > 0) {
					cc.moveToFirst();
					if (cc.getInt(cc.getColumnIndex("num")) > 0) {
						result.isWc = true;
					} else {
						result.isWc = false;
					}
				}
				cc.close();
			}
			// The sort puts a null or empty Sequence last and orders the rest by integer value, so
			// Sequences "10", "2" and "" come out as 2, 10, then the blank one; a plain text sort
			// would place "10" before "2".
			cursor = dbuser.getRawSql("select * from SFA_Qt_Category where QuestionnaireID=" + sqlQuote(result.QuestionnaireID) + " and Level='1'  order by case when Sequence is null or Sequence='' then 1 else 0 end,cast (Sequence as int) asc", null);
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					result.datas.clear();
					while (true) {
						Qt_Category category = new Qt_Category();
						category.CategoryID = cursor.getString(cursor.getColumnIndex("CategoryID"));
						category.CategoryName = cursor.getString(cursor.getColumnIndex("CategoryName"));
						// HaveChild is true only for the exact text "1"; any other value,
						// including null, means the category holds questions directly.
						category.HaveChild = "1".equals(cursor.getString(cursor.getColumnIndex("HaveChild")));
						result.datas.add(category);
						getChildData(category, visitId, questionnaireId, isSave, customerId, visitType);
						if (!cursor.moveToNext()) {
							break;
						}
					}
				}
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * Handles exactly one more level: a HaveChild category gets its child categories (same
	 * ParentID and questionnaire, same ordering) in qtDatas, each opened by default and given the
	 * parent's name, and questions are loaded for those children; otherwise questions load
	 * straight into the category. Grandchild categories are never read.
	 */
	public void getChildData(Qt_Category category, String visitId, String questionnaireId, boolean isSave, String customerId, String visitType) {
		DBUtil dbuser = TrSetData.getDbUser();
		if (category.HaveChild) {
			category.qtDatas = new ArrayList<>();
			Cursor cs = dbuser.getRawSql("select * from SFA_Qt_Category where ParentID=" + sqlQuote(category.CategoryID) + " and QuestionnaireID=" + sqlQuote(questionnaireId) + " order by case when Sequence is null or Sequence='' then 1 else 0 end,cast (Sequence as int) asc", null);
			if (cs != null && cs.getCount() > 0) {
				cs.moveToFirst();
				do {
					Qt_Category childCategory = new Qt_Category();
					childCategory.parentName = category.CategoryName;
					childCategory.CategoryID = cs.getString(cs.getColumnIndex("CategoryID"));
					childCategory.CategoryName = cs.getString(cs.getColumnIndex("CategoryName"));
					childCategory.HaveChild = "1".equals(cs.getString(cs.getColumnIndex("HaveChild")));
					childCategory.isOpen = true;//默认展开
					category.qtDatas.add(childCategory);
					getQuestionData(dbuser, childCategory, questionnaireId, visitId, isSave, customerId, visitType);
				} while (cs.moveToNext());
			}
			if (cs != null) {
				cs.close();
			}
		} else {
			getQuestionData(dbuser, category, questionnaireId, visitId, isSave, customerId, visitType);
		}
	}

	/**
	 * Joins each question with its mapping row for this category, which supplies the photo count
	 * limits and the size and quality settings, and builds one Qt_Question per row in Sequence
	 * order. qustionDatas stays null when the category has no questions, which the adapters and
	 * getCommitData treat as empty.
	 */
	public void getQuestionData(DBUtil dbuser, Qt_Category category, String questionnaireId, String visitId, boolean isSave, String customerId, String visitType) {
		String sql = "select distinct a.*,b.maxphotos,b.MinPhoto,b.photopixelx,b.photopixely,b.photoquality from SFA_Qt_Question a,SFA_Qt_Category_Question_Mapping"
				+ " b where a.QuestionID=b.QuestionID and b.CategoryID=" + sqlQuote(category.CategoryID) + " and b.QuestionnaireID=" + sqlQuote(questionnaireId) + " order by case when Sequence is null or Sequence='' then 1 else 0 end,cast (Sequence as int) asc";
		Cursor cursor = dbuser.getRawSql(sql, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			category.qustionDatas = new ArrayList<>();
			do {
				Qt_Question question = new Qt_Question();
				question.VisitID = visitId;
				question.CategoryID = category.CategoryID;
				question.CategoryName = new ArrayList<>();
				// CategoryName holds only the parent name, so it is empty for questions of a
				// top-level category; getCommitData uses that to choose between the
				// "[parent]question" and "[question]" message forms.
				if (category.parentName != null) {
					question.CategoryName.add(category.parentName);
				}
				question.subCateName = category.CategoryName;//子类别名称，主要给照片水印服务
				question.cateName = category.parentName;
				question.QuestionnaireID = questionnaireId;
				question.QuestionID = cursor.getString(cursor.getColumnIndex("QuestionID"));
				question.QuestionContent = cursor.getString(cursor.getColumnIndex("QuestionContent"));
				question.DateFormat = StrUtil.nullToInt(cursor.getString(cursor.getColumnIndex("DateFormat")));
				question.GuideDesc = cursor.getString(cursor.getColumnIndex("GuideDesc"));
				question.MustTakePicture = cursor.getInt(cursor.getColumnIndex("MustTakePicture"));
				question.IsRequired = "1".equals(cursor.getString(cursor.getColumnIndex("IsRequired")));
				question.AnswerType = cursor.getInt(cursor.getColumnIndex("AnswerType"));
				question.DecimalDigits = cursor.getInt(cursor.getColumnIndex("DecimalDigits"));
				question.minvalue = cursor.getString(cursor.getColumnIndex("minvalue"));
				question.maxvalue = cursor.getString(cursor.getColumnIndex("maxvalue"));
				question.ishasremark = "1".equals(cursor.getString(cursor.getColumnIndex("ishasremark")));
				question.maxphotos = cursor.getInt(cursor.getColumnIndex("maxphotos"));
				question.MinPhoto = cursor.getInt(cursor.getColumnIndex("MinPhoto"));
				question.photopixelx = cursor.getInt(cursor.getColumnIndex("photopixelx"));
				question.photopixely = cursor.getInt(cursor.getColumnIndex("photopixely"));
				question.photoquality = cursor.getInt(cursor.getColumnIndex("photoquality"));
				question.initData(isSave, visitType, customerId);
				category.qustionDatas.add(question);
				// For a must-photo question the must_photo string becomes the hint when there is
				// none, or is appended in parentheses, so a hint "Check shelf" becomes "Check
				// shelf(" + must_photo + ")".
				if (question.MustTakePicture == 1) {//必须拍照
					String nametag = getResources().getString(R.string.must_photo);
					if (question.GuideDesc == null || question.GuideDesc.length() == 0) {
						question.GuideDesc = nametag;
					} else {
						question.GuideDesc += "(" + nametag + ")";
					}
				}
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
	}

	/**
	 * Connects the submit text to commitData and keeps strip and pager in step: tapping a tab
	 * moves the pager, swiping the pager scrolls the strip, and both paths set mTabIndex, redraw
	 * the strip highlight and rebind that tab's list.
	 */
	private void listener() {
		tvRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				commitData();
			}
		});
		categoryAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				int count = qustionModel.datas.size();
				// With more than two tabs, a middle tab is scrolled to screen centre while the
				// first two snap the strip to its start and the last two to its end; for six tabs,
				// positions 2 and 3 are centred, 0 and 1 scroll to position 0, and 4 and 5 scroll
				// to position 5.
				if (count > 2) {
					if (position > 1 && position < count - 2) {
						moveToCenter(view);
					} else if (position >= 0 && position < 2) {
						rvCategory.smoothScrollToPosition(0);
					} else {
						rvCategory.smoothScrollToPosition(count - 1);
					}
				}
				mTabIndex = position;
				categoryAdapter.notifyDataSetChanged();
				// setCurrentItem also fires onPageSelected when the page actually changes, so one
				// tap can run loadTabData twice for the same category.
				viewPager.setCurrentItem(mTabIndex);
				loadTabData(mTabIndex);
			}

			@Override
			public void onItemLongClick(View view, int position) {

			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				rvCategory.smoothScrollToPosition(position);
				mTabIndex = position;
				categoryAdapter.notifyDataSetChanged();
				loadTabData(mTabIndex);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

	}

	/**
	 * Serves one tab's list in one of two modes chosen by which list is non-null: with questions,
	 * one row per question of a top-level category; with only subcategories, one collapsible block
	 * per subcategory whose question rows are built inline. With both null the list is empty, and
	 * when both are set the questions are shown.
	 */
	private class ContentAdapter extends BaseAdapter {
		private List<Qt_Question> mQuestionList;
		private List<Qt_Category> mSubCateList;
		/**
		 * Cleared while getView pushes stored text into an EditText, so the watchers ignore that
		 * programmatic setText and only user typing is written back to the model.
		 */
		private boolean ischange = true;

		public ContentAdapter(List<Qt_Question> mQuestionList, List<Qt_Category> mQtCatgory) {
			this.mQuestionList = mQuestionList;
			this.mSubCateList = mQtCatgory;
		}

		@Override
		public int getCount() {
			return mQuestionList == null ? (mSubCateList == null ? 0 : mSubCateList.size()) : mQuestionList.size();
		}

		@Override
		public Object getItem(int position) {
			return mQuestionList == null ? mSubCateList.get(position) : mQuestionList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		private class ViewHolder {
			TextView tvTitle, tvOpen;
			LinearLayout llTitle;
			LinearLayout llAdd;

			TextView tvRating, tvDate, tvMustSign, tvIndex, tvQtTitle, tvTips, tvValue;
			EditText etValue, etRemark;
			LinearLayout llRating, llStar, llOptions, llTips;
			GridView gvPic;
		}

		@Override
		public View getView(int position, View convertView, final ViewGroup parent) {
			ViewHolder holder;
			// Question rows reuse their views through the ViewHolder; subcategory blocks reuse
			// only the title parts, because their question rows are rebuilt on each call.
			if (convertView == null) {
				if (mQuestionList != null) {//mQuestionList有数据，就显示问题条目
					convertView = View.inflate(activity, R.layout.common_question_item1, null);
					holder = new ViewHolder();
					holder.tvMustSign = convertView.findViewById(R.id.tvMustSign);
					holder.tvIndex = convertView.findViewById(R.id.tvIndex);
					holder.tvQtTitle = convertView.findViewById(R.id.tvQtTitle);
					holder.llTips = convertView.findViewById(R.id.llTips);
					holder.tvTips = convertView.findViewById(R.id.tvTips);
					holder.llOptions = convertView.findViewById(R.id.llOptions);
					holder.etValue = convertView.findViewById(R.id.etValue);
					holder.tvDate = convertView.findViewById(R.id.tvDate);
					holder.tvValue = convertView.findViewById(R.id.tvValue);
					holder.llRating = convertView.findViewById(R.id.llRating);
					holder.llStar = convertView.findViewById(R.id.llStar);
					holder.tvRating = convertView.findViewById(R.id.tvRating);
					holder.etRemark = convertView.findViewById(R.id.etRemark);
					holder.gvPic = convertView.findViewById(R.id.gvPic);
				} else {//mCategory有数据，就显示分组类别条目
					convertView = View.inflate(activity, R.layout.survey_sub_item, null);
					holder = new ViewHolder();
					holder.llTitle = convertView.findViewById(R.id.llTitle);
					holder.tvTitle = convertView.findViewById(R.id.tvTitle);
					holder.tvOpen = convertView.findViewById(R.id.tvOpen);
					holder.llAdd = convertView.findViewById(R.id.llAdd);
				}
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (mQuestionList != null) {//mQuestionList有数据，就显示问题条目
				// Enabled state and visibility are set on every bind because a recycled row may
				// have shown a different question or answer type before.
				final Qt_Question qtObj = mQuestionList.get(position);
				if (isHistory) {//历史问卷，问卷内容不可编辑
					holder.etValue.setEnabled(false);
					holder.tvDate.setEnabled(false);
					holder.tvValue.setEnabled(false);
					holder.llStar.setEnabled(false);
					holder.etRemark.setEnabled(false);
				} else {
					holder.etValue.setEnabled(true);
					holder.tvDate.setEnabled(true);
					holder.tvValue.setEnabled(true);
					holder.llStar.setEnabled(true);
					holder.etRemark.setEnabled(true);
				}
				// The required mark follows MustTakePicture for photo questions (type 8) and
				// IsRequired for every other type.
				if (qtObj.AnswerType == 8) {//拍照
					if (qtObj.MustTakePicture == 1) {//拍照必填
						holder.tvMustSign.setVisibility(View.VISIBLE);
					} else {
						holder.tvMustSign.setVisibility(View.GONE);
					}
				} else if (qtObj.IsRequired) {
					holder.tvMustSign.setVisibility(View.VISIBLE);
				} else {
					holder.tvMustSign.setVisibility(View.GONE);
				}
				holder.tvIndex.setText(StrUtil.nullToStr(position + 1) + ". ");
				holder.tvQtTitle.setText(StrUtil.nullToStr(qtObj.QuestionContent));
				if (!TextUtils.isEmpty(qtObj.GuideDesc)) {
					holder.llTips.setVisibility(View.VISIBLE);
					// The minimum photo count is appended to the hint of a must-photo question.
					// MinPhoto 2 gives hint + "，至少拍2张".
					holder.tvTips.setText(StrUtil.nullToStr(qtObj.GuideDesc) + (qtObj.MustTakePicture == 1 ? "，至少拍" + qtObj.MinPhoto + "张" : ""));
				} else {
					holder.llTips.setVisibility(View.GONE);
				}

				if (qtObj.ishasremark) {//备注
					holder.etRemark.setVisibility(View.VISIBLE);
				} else {
					holder.etRemark.setVisibility(View.GONE);
				}
				ischange = false;
				final TextView etRemarkFinal = holder.etRemark;
				// Tagging the field with the question ID lets the watcher confirm, when text
				// changes, that the field still belongs to this question; once the view is
				// recycled for another question the tag differs and this watcher writes nothing.
				holder.etRemark.setTag(qtObj.QuestionID);
				holder.etRemark.setText(StrUtil.nullToStr(qtObj.remark));
				ischange = true;
				holder.etRemark.addTextChangedListener(new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						if (ischange == true) {
							String tg = StrUtil.nullToStr(etRemarkFinal.getTag());
							if (tg.equals(qtObj.QuestionID)) {
								String content = s.toString();
								qtObj.remark = content;
							}
						}
					}
				});
				// Any question with MustTakePicture other than 0 gets a photo grid whatever its
				// answer type, so a text or choice question can carry photos too.
				if (qtObj.MustTakePicture == 0) {
					holder.gvPic.setVisibility(View.GONE);
				} else {
					holder.gvPic.setVisibility(View.VISIBLE);
					PicAdapter picAdapter = new PicAdapter(qtObj);
					holder.gvPic.setAdapter(picAdapter);
				}
				if (qtObj.AnswerType == 0 || qtObj.AnswerType == 1) {//单选或多选
					holder.llOptions.setVisibility(View.VISIBLE);
					holder.llOptions.removeAllViews();
					holder.etValue.setVisibility(View.GONE);
					holder.tvDate.setVisibility(View.GONE);
					holder.tvValue.setVisibility(View.GONE);
					holder.llRating.setVisibility(View.GONE);
					// Option rows are rebuilt from scratch on each bind after removeAllViews, with
					// different icon sets for single choice (0) and multiple choice (1).
					for (int i = 0; i < qtObj.options.size(); i++) {
						final Question_Option option = qtObj.options.get(i);
						View item = View.inflate(activity, R.layout.survey_option_item, null);
						TextView tvOption = item.findViewById(R.id.tvOption);
						tvOption.setText(StrUtil.nullToStr(option.OptionContent));
						ImageView ivCheck = item.findViewById(R.id.ivCheck);
						if (qtObj.AnswerType == 0) {//单选
							if (option.select) {
								ivCheck.setImageResource(R.drawable.icon_success);
							} else {
								ivCheck.setImageResource(R.drawable.check_slect_gray);
							}
						} else {//多选
							if (option.select) {
								ivCheck.setImageResource(R.drawable.icon_multi_checked);
							} else {
								ivCheck.setImageResource(R.drawable.icon_multi_uncheked);
							}
						}
						if (isHistory) {//历史问卷，问卷内容不可编辑
							item.setEnabled(false);
						} else {
							item.setEnabled(true);
						}
						item.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Single choice selects the tapped option and clears every other
								// one by OptionID; multiple choice only toggles it. The refresh
								// then redraws all icons from the select flags.
								if (qtObj.AnswerType == 0) {//单选
									option.select = true;
									for (int j = 0; j < qtObj.options.size(); j++) {
										Question_Option o = qtObj.options.get(j);
										if (!option.OptionID.equals(o.OptionID)) {
											o.select = false;
										}
									}
								} else {
									option.select = !option.select;
								}
								notifyDataSetChanged();
							}
						});
						holder.llOptions.addView(item);
					}
				} else if (qtObj.AnswerType == 2 || qtObj.AnswerType == 3 || qtObj.AnswerType == 4) {//文本、整数或小数
					holder.etValue.setVisibility(View.VISIBLE);
					holder.llOptions.setVisibility(View.GONE);
					holder.tvDate.setVisibility(View.GONE);
					holder.tvValue.setVisibility(View.GONE);
					holder.llRating.setVisibility(View.GONE);
					// Type 3 accepts digits only, type 4 digits with a decimal point and sign, and
					// type 2 plain text; the else branch matters because a recycled EditText may
					// still carry a numeric input type from another row.
					if (qtObj.AnswerType == 3) {
						holder.etValue.setInputType(InputType.TYPE_CLASS_NUMBER);
					} else if (qtObj.AnswerType == 4) {
						holder.etValue.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
					} else {
						holder.etValue.setInputType(InputType.TYPE_CLASS_TEXT);
					}
					ischange = false;
					final TextView etValueFianl = holder.etValue;
					holder.etValue.setTag(qtObj.QuestionID);
					holder.etValue.setText(StrUtil.nullToStr(qtObj.text));
					ischange = true;
					holder.etValue.addTextChangedListener(new TextWatcher() {
						@Override
						public void beforeTextChanged(CharSequence s, int start, int count, int after) {
						}

						@Override
						public void onTextChanged(CharSequence s, int start, int before, int count) {
						}

						@Override
						public void afterTextChanged(Editable s) {
							if (ischange == true) {
								String tg = StrUtil.nullToStr(etValueFianl.getTag());
								if (tg.equals(qtObj.QuestionID)) {
									String content = s.toString();
									qtObj.text = StrUtil.nullToStr(content);
								}
							}
						}
					});
				} else if (qtObj.AnswerType == 5 || qtObj.AnswerType == 6) {//日期或时间
					holder.tvDate.setVisibility(View.VISIBLE);
					holder.llOptions.setVisibility(View.GONE);
					holder.etValue.setVisibility(View.GONE);
					holder.tvValue.setVisibility(View.GONE);
					holder.llRating.setVisibility(View.GONE);
					holder.tvDate.setText(StrUtil.nullToStr(qtObj.text));
					holder.tvDate.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The date label is looked up again from the clicked view's parent so
							// the picker writes into the row that was tapped.
							View layout = (View) v.getParent();
							TextView tvDate = layout.findViewById(R.id.tvDate);
							chooseDate(qtObj, tvDate);
						}
					});
				} else if (qtObj.AnswerType == 8) {//拍照
					holder.gvPic.setVisibility(View.VISIBLE);
					holder.llOptions.setVisibility(View.GONE);
					holder.etValue.setVisibility(View.GONE);
					holder.tvDate.setVisibility(View.GONE);
					holder.tvValue.setVisibility(View.GONE);
					holder.llRating.setVisibility(View.GONE);
					PicAdapter picAdapter = new PicAdapter(qtObj);
					holder.gvPic.setAdapter(picAdapter);
				} else if (qtObj.AnswerType == 9) {//说明
					holder.tvValue.setVisibility(View.VISIBLE);
					holder.llOptions.setVisibility(View.GONE);
					holder.etValue.setVisibility(View.GONE);
					holder.tvDate.setVisibility(View.GONE);
					holder.llRating.setVisibility(View.GONE);
				} else if (qtObj.AnswerType == 10) {//星级评分
					holder.llRating.setVisibility(View.VISIBLE);
					holder.llOptions.setVisibility(View.GONE);
					holder.etValue.setVisibility(View.GONE);
					holder.tvDate.setVisibility(View.GONE);
					holder.tvValue.setVisibility(View.GONE);
					// A rating is stored as text: "3" shows 3 and lights stars 0 to 2, since a
					// star is lit when its index is at most the value minus one; an empty value
					// lights none.
					holder.tvRating.setText(StrUtil.nullToInt(qtObj.text, 0) + "");
					int count = StrUtil.nullToInt(qtObj.text) - 1;
					for (int i = 0; i < holder.llStar.getChildCount(); i++) {
						ImageView ivStar = (ImageView) holder.llStar.getChildAt(i);
						if (i <= count) {
							ivStar.setImageResource(R.drawable.star_y);
						} else {
							ivStar.setImageResource(R.drawable.star_w);
						}
						if (isHistory) {
							ivStar.setEnabled(false);
						} else {
							ivStar.setEnabled(true);
						}
						// Each star gets its own listener carrying its index, the rating label and
						// the question.
						ivStar.setOnClickListener(new PfOnClickListener(holder.tvRating, i, qtObj));
					}
				}

			} else {//mCategory有数据，就显示分组类别条目
				// Subcategory mode: the block's question rows are inflated anew on each bind and
				// added to llAdd, which is filled even while the block is collapsed and only
				// hidden.
				Qt_Category subsubCate = mSubCateList.get(position);
				holder.tvTitle.setText(StrUtil.nullToStr(subsubCate.CategoryName));
				holder.llAdd.removeAllViews();
				if (subsubCate.isOpen) {//该项中，子问题展开
					holder.llAdd.setVisibility(View.VISIBLE);
					holder.tvOpen.setText("收起");
				} else {
					holder.llAdd.setVisibility(View.GONE);
					holder.tvOpen.setText("展开");
				}
				for (int i = 0; subsubCate.qustionDatas != null && i < subsubCate.qustionDatas.size(); i++) {
					final Qt_Question subQt = subsubCate.qustionDatas.get(i);
					// Because each row is freshly inflated, only the widget for its answer type is
					// made visible below; the other widgets keep the layout's initial visibility.
					View item = View.inflate(activity, R.layout.common_question_item1, null);
					TextView tvMustSign = item.findViewById(R.id.tvMustSign);
					TextView tvIndex = item.findViewById(R.id.tvIndex);
					TextView tvQtTitle = item.findViewById(R.id.tvQtTitle);
					LinearLayout llTips = item.findViewById(R.id.llTips);
					TextView tvTips = item.findViewById(R.id.tvTips);
					final LinearLayout llOptions = item.findViewById(R.id.llOptions);
					final EditText etValue = item.findViewById(R.id.etValue);
					final TextView tvDate = item.findViewById(R.id.tvDate);
					final TextView tvValue = item.findViewById(R.id.tvValue);
					LinearLayout llRating = item.findViewById(R.id.llRating);
					LinearLayout llStar = item.findViewById(R.id.llStar);
					final TextView tvRating = item.findViewById(R.id.tvRating);
					final TextView etRemarkFinal2 = item.findViewById(R.id.etRemark);
					final EditText etRemark = item.findViewById(R.id.etRemark);
					GridView gvPic = item.findViewById(R.id.gvPic);
					if (isHistory) {//历史问卷，问卷内容不可编辑
						etValue.setEnabled(false);
						tvDate.setEnabled(false);
						tvValue.setEnabled(false);
						llStar.setEnabled(false);
						etRemark.setEnabled(false);
					} else {
						etValue.setEnabled(true);
						tvDate.setEnabled(true);
						tvValue.setEnabled(true);
						llStar.setEnabled(true);
						etRemark.setEnabled(true);
					}
					if (subQt.AnswerType == 8) {//拍照
						if (subQt.MustTakePicture == 1) {//拍照必填
							tvMustSign.setVisibility(View.VISIBLE);
						} else {
							tvMustSign.setVisibility(View.GONE);
						}
					} else if (subQt.IsRequired) {
						tvMustSign.setVisibility(View.VISIBLE);
					} else {
						tvMustSign.setVisibility(View.GONE);
					}
					// Numbering restarts at 1 inside each subcategory block.
					tvIndex.setText(StrUtil.nullToStr(i + 1) + ". ");
					tvQtTitle.setText(StrUtil.nullToStr(subQt.QuestionContent));
					if (!TextUtils.isEmpty(subQt.GuideDesc)) {
						llTips.setVisibility(View.VISIBLE);
						tvTips.setText(StrUtil.nullToStr(subQt.GuideDesc) + (subQt.MustTakePicture == 1 ? "，至少拍" + subQt.MinPhoto + "张" : ""));
					} else {
						llTips.setVisibility(View.GONE);
					}

					if (subQt.ishasremark) {//备注
						etRemark.setVisibility(View.VISIBLE);
					} else {
						etRemark.setVisibility(View.GONE);
					}
					ischange = false;
					etRemark.setTag(subQt.QuestionID);
					etRemark.setText(StrUtil.nullToStr(subQt.remark));
					ischange = true;
					etRemark.addTextChangedListener(new TextWatcher() {
						@Override
						public void beforeTextChanged(CharSequence s, int start, int count, int after) {
						}

						@Override
						public void onTextChanged(CharSequence s, int start, int before, int count) {
						}

						@Override
						public void afterTextChanged(Editable s) {
							if (ischange == true) {
								String tg = StrUtil.nullToStr(etRemarkFinal2.getTag());
								if (tg.equals(subQt.QuestionID)) {
									String content = s.toString();
									subQt.remark = content;
								}
							}
						}
					});
					if (subQt.MustTakePicture == 0) {
						gvPic.setVisibility(View.GONE);
					} else {
						gvPic.setVisibility(View.VISIBLE);
						PicAdapter picAdapter = new PicAdapter(subQt);
						gvPic.setAdapter(picAdapter);
					}
					if (subQt.AnswerType == 0 || subQt.AnswerType == 1) {//单选或多选
						llOptions.setVisibility(View.VISIBLE);
						llOptions.removeAllViews();
						for (int j = 0; j < subQt.options.size(); j++) {
							final Question_Option subOption = subQt.options.get(j);
							View optionView = View.inflate(activity, R.layout.survey_option_item, null);
							TextView tvOption = optionView.findViewById(R.id.tvOption);
							tvOption.setText(StrUtil.nullToStr(subOption.OptionContent));
							ImageView ivCheck = optionView.findViewById(R.id.ivCheck);
							if (subQt.AnswerType == 0) {//单选
								if (subOption.select) {
									ivCheck.setImageResource(R.drawable.icon_success);
								} else {
									ivCheck.setImageResource(R.drawable.check_slect_gray);
								}
							} else {//多选
								if (subOption.select) {
									ivCheck.setImageResource(R.drawable.icon_multi_checked);
								} else {
									ivCheck.setImageResource(R.drawable.icon_multi_uncheked);
								}
							}
							if (isHistory) {//历史问卷，问卷内容不可编辑
								optionView.setEnabled(false);
							} else {
								optionView.setEnabled(true);
							}
							optionView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (subQt.AnswerType == 0) {//单选
										subOption.select = true;
										for (int k = 0; k < subQt.options.size(); k++) {
											Question_Option o = subQt.options.get(k);
											if (!subOption.OptionID.equals(o.OptionID)) {
												o.select = false;
											}
										}
									} else {
										subOption.select = !subOption.select;
									}
									notifyDataSetChanged();
								}
							});
							llOptions.addView(optionView);
						}
					} else if (subQt.AnswerType == 2 || subQt.AnswerType == 3 || subQt.AnswerType == 4) {//文本、整数或小数
						etValue.setVisibility(View.VISIBLE);
						if (subQt.AnswerType == 3) {
							etValue.setInputType(InputType.TYPE_CLASS_NUMBER);
						} else if (subQt.AnswerType == 4) {
							etValue.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
						}
						ischange = false;
						final TextView etValueFinal2 = etValue;
						etValue.setTag(subQt.QuestionID);
						etValue.setText(StrUtil.nullToStr(subQt.text));
						ischange = true;
						etValue.addTextChangedListener(new TextWatcher() {
							@Override
							public void beforeTextChanged(CharSequence s, int start, int count, int after) {
							}

							@Override
							public void onTextChanged(CharSequence s, int start, int before, int count) {
							}

							@Override
							public void afterTextChanged(Editable s) {
								if (ischange == true) {
									String tg = StrUtil.nullToStr(etValueFinal2.getTag());
									if (tg.equals(subQt.QuestionID)) {
										String content = s.toString();
										subQt.text = StrUtil.nullToStr(content);
									}
								}
							}
						});
					} else if (subQt.AnswerType == 5 || subQt.AnswerType == 6) {//日期或时间
						tvDate.setVisibility(View.VISIBLE);
						tvDate.setText(StrUtil.nullToStr(subQt.text));
						tvDate.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								chooseDate(subQt, tvDate);
							}
						});
					} else if (subQt.AnswerType == 8) {//拍照
						gvPic.setVisibility(View.VISIBLE);
						PicAdapter picAdapter = new PicAdapter(subQt);
						gvPic.setAdapter(picAdapter);
					} else if (subQt.AnswerType == 9) {//说明
						tvValue.setVisibility(View.VISIBLE);
					} else if (subQt.AnswerType == 10) {//星级评分
						llRating.setVisibility(View.VISIBLE);
						tvRating.setText(StrUtil.nullToInt(subQt.text, 0) + "");
						int count = StrUtil.nullToInt(subQt.text) - 1;
						for (int k = 0; k < llStar.getChildCount(); k++) {
							ImageView ivStar = (ImageView) llStar.getChildAt(k);
							if (k <= count) {
								ivStar.setImageResource(R.drawable.star_y);
							} else {
								ivStar.setImageResource(R.drawable.star_w);
							}
							if (isHistory) {
								ivStar.setEnabled(false);
							} else {
								ivStar.setEnabled(true);
							}
							ivStar.setOnClickListener(new PfOnClickListener(tvRating, k, subQt));
						}
					}
					View line = item.findViewById(R.id.divider);
					// The divider is hidden under the last question so a block does not end with a
					// line.
					if (i == subsubCate.qustionDatas.size() - 1) {
						line.setVisibility(View.GONE);
					} else {
						line.setVisibility(View.VISIBLE);
					}
					holder.llAdd.addView(item);
				}
				final Qt_Category subCate = subsubCate;
				// Tapping the title flips isOpen and redraws, which switches llAdd visibility and
				// the 展开/收起 label.
				holder.llTitle.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						subCate.isOpen = !subCate.isOpen;
						notifyDataSetChanged();
					}
				});
			}
			return convertView;
		}
	}

	/**
	 * Grid of one question's photos. The constructor makes sure photos is a list, and that list
	 * object is the question's own, so deletions here and additions in onActivityResult change the
	 * model directly. In an editable survey one extra trailing cell is the camera button: two
	 * photos give three cells, position 2 being the camera cell.
	 */
	private class PicAdapter extends BaseAdapter {
		private Qt_Question mQuestion;

		public PicAdapter(Qt_Question question) {
			this.mQuestion = question;
			if (mQuestion.photos == null) {
				mQuestion.photos = new ArrayList<SfaVisitPhotoModel>();
			}
		}

		@Override
		public int getCount() {
			if (isHistory) {//历史问卷，问卷内容不可编辑
				return mQuestion.photos.size();
			} else {
				// An editable survey always shows at least the camera cell; a history survey shows
				// exactly its photos, so it can have no cells at all.
				return (mQuestion.photos == null || mQuestion.photos.size() == 0) ? 1 : mQuestion.photos.size() + 1;//多留一个加号位用于拍照
			}
		}

		@Override
		public Object getItem(int position) {
			return mQuestion.photos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View v, ViewGroup parent) {
			// A new cell view is inflated on every call, so images and listeners never carry over
			// from another position.
			View view = View.inflate(activity, R.layout.gv_pic_item1, null);
			ImageView img = view.findViewById(R.id.img);
			ImageView iv_d = view.findViewById(R.id.delete);
			if (isHistory) {//历史问卷，问卷内容不可编辑
				SfaVisitPhotoModel photoModel = mQuestion.photos.get(position);
				// A photo with a local file path is shown from that file; one without a path is
				// loaded by its Photo name from the server image path, with a default icon while
				// loading or on failure.
				if (photoModel.photoAbsolute == null || photoModel.photoAbsolute.length() == 0) {
					DMSImg.create().loadImage(activity, img, R.drawable.icon_pic_def, DMSImg.getImgUrlPath(), photoModel.Photo);
				} else {
					String filePath = mQuestion.photos.get(position).photoAbsolute;
					Glide.with(activity).load(filePath).into(img);
				}
				iv_d.setVisibility(View.GONE);
			} else {
				if (position < mQuestion.photos.size()) {
					SfaVisitPhotoModel photoModel = mQuestion.photos.get(position);
					if (photoModel.photoAbsolute == null || photoModel.photoAbsolute.length() == 0) {
						DMSImg.create().loadImage(activity, img, R.drawable.icon_pic_def, DMSImg.getImgUrlPath(), photoModel.Photo);
					} else {
						String filePath = mQuestion.photos.get(position).photoAbsolute;
						Glide.with(activity).load(filePath).into(img);
					}
					iv_d.setVisibility(View.VISIBLE);
				} else {
					iv_d.setVisibility(View.GONE);
					img.setImageResource(R.drawable.icon_photo_gray);
				}
			}

			iv_d.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Removes by the position captured when the cell was drawn; the refresh
					// rebuilds every cell, so the remaining photos are renumbered.
					mQuestion.photos.remove(position);
					notifyDataSetChanged();
				}
			});
			img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping an existing photo opens the gallery over all of this question's
					// photos starting at the tapped one; in a history survey that is the only
					// action.
					if (isHistory) {
						if (position < mQuestion.photos.size()) {
							List<FKImgData> imageList = new ArrayList<FKImgData>();
							for (int i = 0; i < mQuestion.photos.size(); i++) {
								SfaVisitPhotoModel photo = mQuestion.photos.get(i);
								FKImgData imgData = new FKImgData();
								imgData.setPhotoUrl(photo.Photo);
								imgData.setAbsUrl(photo.photoAbsolute);
								imageList.add(imgData);
							}
							if (imageList.size() > 0) {//多张图
								previewImg(position, imageList);
							}
						}
					} else {
						if (position < mQuestion.photos.size()) {//预览
							List<FKImgData> imageList = new ArrayList<FKImgData>();
							for (int i = 0; i < mQuestion.photos.size(); i++) {
								SfaVisitPhotoModel photo = mQuestion.photos.get(i);
								FKImgData imgData = new FKImgData();
								imgData.setPhotoUrl(photo.Photo);
								imgData.setAbsUrl(photo.photoAbsolute);
								imageList.add(imgData);
							}
							if (imageList.size() > 0) {//多张图
								previewImg(position, imageList);
							}
						} else {//拍照
							// With maxphotos 3 and three photos already taken, the camera cell
							// only shows a toast; a maxphotos of 0 turns every tap away.
							if (mQuestion.photos.size() >= mQuestion.maxphotos) {//达到可拍照的最大数
								DialogUtil.showToast("最多可拍" + mQuestion.maxphotos + "张照片");
								return;
							}
							//先定位，定位成功后再拍照
							curQuestion = mQuestion;
							// The question is kept in curQuestion because the photo comes back
							// later in onActivityResult; a new location client is made per tap and
							// told to wait for an address, and its callback opens the camera only
							// if one arrives.
							SurveyMainAct.this.util6 = new BaiduLocationUtil6(activity, callBack);
							SurveyMainAct.this.util6.setWaitAddr(true);//等待地址获取
							SurveyMainAct.this.util6.startLocation();
						}
					}
				}
			});
			return view;
		}
	}

	/**
	 * Horizontal strip of the top-level category names, read straight from qustionModel.datas; the
	 * tab whose position equals mTabIndex gets the highlight colour, fake bold text and a visible
	 * underline, every other tab the secondary colour and an invisible underline.
	 */
	public class RecyclerViewClassAdapter extends RecyclerView.Adapter<RecyclerViewClassAdapter.ViewHolder> {
		private LayoutInflater mLayoutInflater;

		public RecyclerViewClassAdapter(Context mContext) {
			this.mLayoutInflater = LayoutInflater.from(mContext);
		}

		private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener;

		public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
			this.mOnRecyclerViewItemClickListener = listener;
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View convertView = mLayoutInflater.inflate(R.layout.mater_class_item, parent, false);

			return new ViewHolder(convertView);
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, int position) {
			holder.tvName.setText(StrUtil.nullToStr(qustionModel.datas.get(position).CategoryName));
			TextPaint paint = holder.tvName.getPaint();
			//判断是否是已选中状态
			if (holder.getLayoutPosition() == mTabIndex) {
				holder.tvName.setTextColor(getResources().getColor(R.color.top_bg_color));
				holder.lineView.setVisibility(View.VISIBLE);
				paint.setFakeBoldText(true);
			} else {
				holder.tvName.setTextColor(getResources().getColor(R.color.color_text_sub));
				paint.setFakeBoldText(false);
				holder.lineView.setVisibility(View.INVISIBLE);
			}
			setOnListtener(holder);
		}

		/**
		 * Listeners are attached on each bind, and only if a click listener was set before
		 * binding; the position is read with getLayoutPosition at click time rather than captured,
		 * so it stays correct after items move.
		 */
		protected void setOnListtener(final RecyclerView.ViewHolder holder) {
			//如果设置了监听器，则设置部分监听器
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
						//true : 该事件被处理了
						//false : 该事件没被处理，还有继续传递到该控件的其它点击事件
						return true;
					}
				});
			}
		}

		@Override
		public int getItemCount() {
			return qustionModel.datas.size();
		}

		class ViewHolder extends RecyclerView.ViewHolder {
			private TextView tvName;
			private View lineView;

			public ViewHolder(View itemView) {
				super(itemView);
				tvName = itemView.findViewById(R.id.tvName);
				lineView = itemView.findViewById(R.id.lineView);
			}
		}
	}

	/**
	 * 点击星评的点击事件
	 */
	private class PfOnClickListener implements View.OnClickListener {
		private TextView textView;
		private int index;
		private Qt_Question qt;

		public PfOnClickListener(TextView textView, int index, Qt_Question qt) {
			this.textView = textView;
			this.index = index;
			this.qt = qt;
		}

		@Override
		public void onClick(View v) {
			// The new rating comes from the label's current value: tapping the star equal to the
			// current rating lowers it by one, any other star sets it to that index plus one. With
			// rating 3, tapping index 2 gives 2 and tapping index 4 gives 5; with rating 1,
			// tapping index 0 gives 0 and every star is dimmed.
			int star = StrUtil.nullToInt(textView.getText().toString());
			int selected = index;
			if (selected + 1 == star) {//再次点击当前星级，则减一星
				selected = selected - 1;
			}
			textView.setText((selected + 1) + "");
			qt.text = StrUtil.nullToStr((selected + 1));
			// Stars are repainted directly in the tapped view's parent, then the current tab's
			// whole list is refreshed from the model.
			LinearLayout llStar = (LinearLayout) v.getParent();
			for (int i = 0; i < llStar.getChildCount(); i++) {
				ImageView ivStar = (ImageView) llStar.getChildAt(i);
				if (selected >= i) {
					ivStar.setImageResource(R.drawable.star_y);
				} else {
					ivStar.setImageResource(R.drawable.star_w);
				}
			}
			contentAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Submits in two requests: answers are validated and flattened by getCommitData, wrapped under
	 * the method name Upload_SFA_Qt_Questionnaire and posted, and only a successful server reply
	 * leads on to uploadTaskData. A validation failure just shows its message and sends nothing.
	 */
	private void commitData() {
		if (qustionModel == null || qustionModel.datas == null) {
			return;
		}
		final JsonResult result = getCommitData(true);
		if (!result.isResult()) {
			DialogUtil.showToast(result.getInfo());
			return;
		}
		//可以提交成功
		final List<HashMap<String, Object>> list = (List<HashMap<String, Object>>) result.getDatas();//问卷数据
		// These casts match what getCommitData stores: a one-element list holding the visit map,
		// and the flat list of photo models.
		final List<SfaVisitPhotoModel> photoList = (List<SfaVisitPhotoModel>) result.otherDatas;//照片数据
		//cmdTypeModel把list数据、接口名称包起来给bodyUpModel拼成一个json数据
		final BaseUploadReqModel bodyUpModel = new BaseUploadReqModel<List<HashMap<String, Object>>>();
		BaseUploadDataModel cmdTypeModel = new BaseUploadDataModel<List<HashMap<String, Object>>>();
		cmdTypeModel.setMethodName("Upload_SFA_Qt_Questionnaire");
		cmdTypeModel.setParams(list);
		bodyUpModel.getUploadData().add(cmdTypeModel);
		// bodyUpModel holds the very map objects in list, so changes the background step makes to
		// those maps appear when it is serialized again.
		final Gson gson1 = new GsonBuilder().create();
		String body = gson1.toJson(bodyUpModel);
		Log.i("ok", "body：" + body);
		String url = DMSGlobalService.getAPIPageUpload(activity);

		final DMSAsynTask asynTask = DMSAsynTask.create(activity);
		final ImageUpload imageUpload = new ImageUpload();
		saveLog("commitDataurl=" + url + "=" + body);
		asynTask.addLoginComm().setParameter(url).setParameterBody(body).setPreCallback(new DMSAsynTask.PreCallback() {
			@Override
			public DataResult doInBackground(DataResult result) {
				DataResult resultDr = new DataResult();
				if (list != null && list.size() > 0) {
					resultDr = imageUpload.initUpload(activity);
					if (resultDr.isResult()) {//可以使用图片上传空间
						for (HashMap<String, Object> map : list) {
							List<HashMap<String, Object>> photos = (List<HashMap<String, Object>>) map.get("VisitPhoto");
							if (photos == null || photos.size() <= 0) {
								continue;
							}
							for (HashMap<String, Object> photo : photos) {
								String imgName = imageUpload.getFielUrl(TrSetData.getCameraUserPathName(), StrUtil.nullToStr(photo.get("Photo")));
								photo.put("Photo", imgName);
							}
						}
						String body = gson1.toJson(bodyUpModel);
						asynTask.setParameterBody(body);
						Log.i("ok", "body2：" + body);
					}
				}
				return resultDr;
			}
		}).setCallback(new DMSAsynTask.Callback() {
			//上传照片
			@Override
			public void doInBackground(DataResult result) {
				saveLog("commitDataurl=photoList.size()=" + photoList.size());

				// Each photo with a local file path is uploaded in turn; a failure does not stop
				// the loop but sets the result false with that upload's message, so the last
				// failing upload's message is the one kept.
				if (photoList != null && photoList.size() > 0) {
					for (int i = 0; i < photoList.size(); i++) {
						String filePath = photoList.get(i).photoAbsolute;
						if (filePath == null || filePath.length() <= 0) {
							continue;
						}
						saveLog("commitDataurl=filePath=" + filePath);
						DataResult dataResult = imageUpload.uploadDataImg(new File(filePath), activity);
						saveLog("commitDataurl=filePath result=" + dataResult.getDataStr());
						if (!dataResult.isResult()) {
							result.setResult(false);
							result.setInfo(dataResult.getInfo());
						}
					}
				}
			}

			@Override
			public void processing(DataResult result) {
				saveLog("commitDataurl=processing=" + result.getDataStr());
				// The reply is parsed into BaseResModel, where isResult2 reports a parse error;
				// only a parsed, successful reply stops draft saving and moves on to
				// uploadTaskData.
				if (result.isResult()) {
					DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>() {
					}.getType());
					BaseResModel baseResModel = (BaseResModel<BaseModel>) result.getDatas();
					if (!result.isResult2()) {//解析错误
						DialogUtil.showToast(result.getInfo());
					} else {
						if (baseResModel.isResult()) {
							saveCacheToDb = false;
							uploadTaskData();
						} else {
							DialogUtil.showToast(baseResModel.getErrorMsg());
						}
					}
				} else {
					DialogUtil.showToast(result.getInfo());
				}
			}
		}).execute("");
	}

	/**
	 * Second request of a submit: posts one row with TaskID, VisitID and the current time under
	 * Upload_SFA_Visit_Task_New. A successful reply sets RESULT_OK and finishes the screen; a
	 * failure only shows the message and leaves the screen open, with the answers already
	 * uploaded.
	 */
	private void uploadTaskData() {
		BaseUploadReqModel bodyUpModel = new BaseUploadReqModel<List<HashMap<String, Object>>>();
		List<HashMap<String, Object>> list = new ArrayList<>();
		HashMap<String, Object> map = new HashMap<>();
		map.put("TaskID", StrUtil.nullToStr(TaskID));
		map.put("VisitID", StrUtil.nullToStr(VisitID));
		map.put("VisitTime", DateUtil.getDateStr("yyyy-MM-dd HH:mm:ss"));
		list.add(map);
		BaseUploadDataModel cmdTypeModel = new BaseUploadDataModel<List<HashMap<String, Object>>>();
		cmdTypeModel.setMethodName("Upload_SFA_Visit_Task_New");
		cmdTypeModel.setParams(list);
		bodyUpModel.getUploadData().add(cmdTypeModel);
		Gson gson1 = new GsonBuilder().create();
		String body = gson1.toJson(bodyUpModel);
		Log.i("ok", "body：" + body);
		String url = DMSGlobalService.getAPIPageUpload(activity);
		DMSAsynTask asynTask = DMSAsynTask.create(activity);
		asynTask.setShow(false);
		asynTask.addLoginComm().setParameter(url).setParameterBody(body).setCallback(new DMSAsynTask.Callback() {
			@Override
			public void doInBackground(DataResult result) {
			}

			@Override
			public void processing(DataResult result) {
				if (result.isResult()) {
					DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>() {
					}.getType());
					BaseResModel baseResModel = (BaseResModel<BaseModel>) result.getDatas();
					if (!result.isResult2()) {//解析错误
						DialogUtil.showToast(result.getInfo());
					} else {
						if (baseResModel.isResult()) {
							setResult(RESULT_OK);
							finish();
						} else {
							DialogUtil.showToast(baseResModel.getErrorMsg());
						}
					}
				} else {
					DialogUtil.showToast(result.getInfo());
				}
			}
		}).execute("");
	}

	/**
	 * Walks every top-level category, taking its own questions or, when it has none, the questions
	 * of each subcategory, and turns answers into server rows. With checkRequired it stops at the
	 * first required question without text, or must-photo question without enough photos, and
	 * returns result false with a message; without it nothing is checked. datas holds one visit
	 * map with VisitID, QuestionnaireID, VisitQtResult and, when photos exist, VisitPhoto;
	 * otherDatas holds every photo model.
	 */
	private JsonResult getCommitData(boolean checkRequired) {
		JsonResult result = new JsonResult();
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		List<HashMap<String, Object>> list2 = new ArrayList<HashMap<String, Object>>();
		List<SfaVisitPhotoModel> photosList = new ArrayList<>();
		for (int i = 0; i < qustionModel.datas.size(); i++) {
			Qt_Category category = qustionModel.datas.get(i);//问卷第一层类别
			if (category.qustionDatas != null && category.qustionDatas.size() > 0) {
				for (int j = 0; j < category.qustionDatas.size(); j++) {
					Qt_Question qustion = category.qustionDatas.get(j);//问卷第一层的所有问题
					// Choice answers are first rebuilt into text as the selected option contents
					// joined by commas, so selecting A and C gives "A,C"; this overwrites any
					// earlier text and lets the required check below treat choice questions like
					// the rest.
					if (qustion.AnswerType == 0 || qustion.AnswerType == 1) {
						qustion.text = "";
						if (qustion.options != null && qustion.options.size() > 0) {
							for (int k = 0; k < qustion.options.size(); k++) {
								Question_Option option = qustion.options.get(k);
								if (option.select) {
									if (TextUtils.isEmpty(qustion.text)) {
										qustion.text += option.OptionContent;
									} else {
										qustion.text += "," + option.OptionContent;
									}
								}
							}
						}
					}
					if (checkRequired) {
						if (qustion.IsRequired) {
							// Photo questions (type 8) skip the text check; their requirement is
							// enforced by MustTakePicture below.
							if (qustion.AnswerType != 8) {
								if (TextUtils.isEmpty(qustion.text)) {
									if (qustion.CategoryName != null && qustion.CategoryName.size() > 0) {
										result.setInfo("[" + StrUtil.nullToStr(qustion.CategoryName.get(0)) + "]" + qustion.QuestionContent + "必填");
									} else {
										result.setInfo("[" + qustion.QuestionContent + "]必填");
									}
									result.setResult(false);
									return result;
								}
							}
						}
					}
					// No photos gives the must-photo message; with MinPhoto 2 and one photo the
					// "at least 2" message is returned instead, while a MinPhoto of 0 or 1 is met
					// by any photo.
					if (qustion.MustTakePicture == 1 && checkRequired) {
						if (qustion.photos == null || qustion.photos.size() == 0) {
							if (qustion.CategoryName != null && qustion.CategoryName.size() > 0) {
								result.setInfo(StrUtil.nullToStr("[" + qustion.CategoryName.get(0)) + "]" + qustion.QuestionContent + "必须拍照");
							} else {
								result.setInfo("[" + qustion.QuestionContent + "]必须拍照");
							}
							result.setResult(false);
							return result;
						} else {
							if (qustion.photos.size() < qustion.MinPhoto) {//至少拍照几张
								if (qustion.CategoryName != null && qustion.CategoryName.size() > 0) {
									result.setInfo("[" + StrUtil.nullToStr(qustion.CategoryName.get(0)) + "]" + qustion.QuestionContent + "至少要拍" + qustion.MinPhoto + "张");
								} else {
									result.setInfo("[" + qustion.QuestionContent + "]至少要拍" + qustion.MinPhoto + "张");
								}
								result.setResult(false);
								return result;
							}
						}
					}
					// Choice questions yield one row per selected option carrying that option's
					// content and ID, so two selections give two rows and none gives no row; every
					// other type yields exactly one row with its text. Each row gets a fresh
					// random GUID.
					if (qustion.AnswerType == 0 || qustion.AnswerType == 1) {
						if (qustion.options != null && qustion.options.size() > 0) {
							for (int k = 0; k < qustion.options.size(); k++) {
								Question_Option op = qustion.options.get(k);
								if (op.select) {
									HashMap<String, Object> map = new HashMap<>();
									map.put("GUID", UUID.randomUUID().toString());
									map.put("VisitID", StrUtil.nullToStr(VisitID));
									map.put("QuestionnaireID", StrUtil.nullToStr(QuestionnaireID));
									map.put("CategoryID", StrUtil.nullToStr(qustion.CategoryID));
									map.put("QuestionID", StrUtil.nullToStr(qustion.QuestionID));
									map.put("remark", StrUtil.nullToStr(qustion.remark));
									map.put("ResultValue", StrUtil.nullToStr(op.OptionContent));
									map.put("OptionID", StrUtil.nullToStr(op.OptionID));
									list.add(map);
								}
							}
						}
					} else {
						HashMap<String, Object> map = new HashMap<>();
						map.put("GUID", UUID.randomUUID().toString());
						map.put("VisitID", StrUtil.nullToStr(VisitID));
						map.put("QuestionnaireID", StrUtil.nullToStr(QuestionnaireID));
						map.put("CategoryID", StrUtil.nullToStr(qustion.CategoryID));
						map.put("QuestionID", StrUtil.nullToStr(qustion.QuestionID));
						map.put("remark", StrUtil.nullToStr(qustion.remark));
						map.put("ResultValue", StrUtil.nullToStr(qustion.text));
						map.put("OptionID", StrUtil.nullToStr(qustion.OptionID));
						list.add(map);
					}
					if (qustion.photos != null && qustion.photos.size() > 0) {
						photosList.addAll(qustion.photos);
					}
				}
			} else if (category.qtDatas != null && category.qtDatas.size() > 0) {//有子类别
				// Same steps as above for questions one level down; each row carries the
				// subcategory's ID as its CategoryID.
				for (int j = 0; j < category.qtDatas.size(); j++) {
					Qt_Category subcategory = category.qtDatas.get(j);//子类别
					if (subcategory.qustionDatas != null && subcategory.qustionDatas.size() > 0) {
						for (int k = 0; k < subcategory.qustionDatas.size(); k++) {
							Qt_Question qustion = subcategory.qustionDatas.get(k);//子类别的问题
							if (qustion.AnswerType == 0 || qustion.AnswerType == 1) {
								qustion.text = "";
								if (qustion.options != null && qustion.options.size() > 0) {
									for (int m = 0; m < qustion.options.size(); m++) {
										Question_Option option = qustion.options.get(m);
										if (option.select) {
											if (TextUtils.isEmpty(qustion.text)) {
												qustion.text += option.OptionContent;
											} else {
												qustion.text += "," + option.OptionContent;
											}
										}
									}
								}
							}
							if (checkRequired) {
								if (qustion.IsRequired) {
									if (qustion.AnswerType != 8) {
										if (TextUtils.isEmpty(qustion.text)) {
											if (qustion.CategoryName != null && qustion.CategoryName.size() > 0) {
												result.setInfo("[" + StrUtil.nullToStr(qustion.CategoryName.get(0)) + "]" + qustion.QuestionContent + "必填");
											} else {
												result.setInfo("[" + qustion.QuestionContent + "]必填");
											}
											result.setResult(false);
											return result;
										}
									}
								}
							}
							if (qustion.MustTakePicture == 1 && checkRequired) {
								if (qustion.photos == null || qustion.photos.size() == 0) {
									if (qustion.CategoryName != null && qustion.CategoryName.size() > 0) {
										result.setInfo("[" + StrUtil.nullToStr(qustion.CategoryName.get(0)) + "]" + qustion.QuestionContent + "必须拍照");
									} else {
										result.setInfo("[" + qustion.QuestionContent + "]必须拍照");
									}
									result.setResult(false);
									return result;
								} else {
									if (qustion.photos.size() < qustion.MinPhoto) {//至少拍照几张
										if (qustion.CategoryName != null && qustion.CategoryName.size() > 0) {
											result.setInfo("[" + StrUtil.nullToStr(qustion.CategoryName.get(0)) + "]" + qustion.QuestionContent + "至少要拍" + qustion.MinPhoto + "张");
										} else {
											result.setInfo("[" + qustion.QuestionContent + "]至少要拍" + qustion.MinPhoto + "张");
										}
										result.setResult(false);
										return result;
									}
								}
							}
							if (qustion.AnswerType == 0 || qustion.AnswerType == 1) {
								if (qustion.options != null && qustion.options.size() > 0) {
									for (int m = 0; m < qustion.options.size(); m++) {
										Question_Option op = qustion.options.get(m);
										if (op.select) {
											HashMap<String, Object> map = new HashMap<>();
											map.put("GUID", UUID.randomUUID().toString());
											map.put("VisitID", StrUtil.nullToStr(VisitID));
											map.put("QuestionnaireID", StrUtil.nullToStr(QuestionnaireID));
											map.put("CategoryID", StrUtil.nullToStr(qustion.CategoryID));
											map.put("QuestionID", StrUtil.nullToStr(qustion.QuestionID));
											map.put("remark", StrUtil.nullToStr(qustion.remark));
											map.put("ResultValue", StrUtil.nullToStr(op.OptionContent));
											map.put("OptionID", StrUtil.nullToStr(op.OptionID));
											list.add(map);
										}
									}
								}
							} else {
								HashMap<String, Object> map = new HashMap<>();
								map.put("GUID", UUID.randomUUID().toString());
								map.put("VisitID", StrUtil.nullToStr(VisitID));
								map.put("QuestionnaireID", StrUtil.nullToStr(QuestionnaireID));
								map.put("CategoryID", StrUtil.nullToStr(qustion.CategoryID));
								map.put("QuestionID", StrUtil.nullToStr(qustion.QuestionID));
								map.put("remark", StrUtil.nullToStr(qustion.remark));
								map.put("ResultValue", StrUtil.nullToStr(qustion.text));
								map.put("OptionID", StrUtil.nullToStr(qustion.OptionID));
								list.add(map);
							}
							if (qustion.photos != null && qustion.photos.size() > 0) {
								photosList.addAll(qustion.photos);
							}
						}
					}
				}
			}
		}
		// Photo rows copy the model fields; a Photo value containing UploadImage keeps only the
		// part after its last slash, so a/UploadImage/b.jpg becomes b.jpg, while plain file names
		// pass through.
		List<HashMap<String, Object>> photos = new ArrayList<>();
		HashMap<String, Object> map = new HashMap<>();
		map.put("VisitID", StrUtil.nullToStr(VisitID));
		map.put("QuestionnaireID", StrUtil.nullToStr(QuestionnaireID));
		map.put("VisitQtResult", list);
		if (photosList.size() > 0) {
			for (int i = 0; i < photosList.size(); i++) {
				SfaVisitPhotoModel photoModel = photosList.get(i);
				HashMap<String, Object> photo = new HashMap<>();
				photo.put("VisitID", StrUtil.nullToStr(VisitID));
				photo.put("GUID", StrUtil.nullToStr(photoModel.GUID));
				photo.put("CustomerID", StrUtil.nullToStr(photoModel.CustomerID));
				photo.put("UserID", StrUtil.nullToStr(photoModel.UserID));
				photo.put("PhotoType", StrUtil.nullToStr(photoModel.PhotoType));
				String name = StrUtil.nullToStr(photoModel.Photo);
				if (photoModel.Photo.contains("UploadImage")) {
					name = photoModel.Photo.substring(photoModel.Photo.lastIndexOf("/") + 1);
				}
				photo.put("Photo", StrUtil.nullToStr(name));
				photo.put("PhotoDate", StrUtil.nullToStr(photoModel.PhotoDate));
				photo.put("QuestionnaireID", StrUtil.nullToStr(photoModel.QuestionnaireID));
				photo.put("CategoryID", StrUtil.nullToStr(photoModel.CategoryID));
				photo.put("QuestionID", StrUtil.nullToStr(photoModel.QuestionID));
				photos.add(photo);
			}
			map.put("VisitPhoto", photos);

		}
		// All answer rows sit inside this single visit map, so the returned datas holds exactly
		// one element even when there are no rows.
		list2.add(map);
		result.setDatas(list2);
		result.otherDatas = photosList;
		return result;
	}

	@Override
	public void onBackPressed() {
		// Answers are collected without validation and handed to QustionModel.save_tmp with the
		// photo models; any exception is only printed, so a failed save does not stop the screen
		// from closing.
		if (saveCacheToDb) {
			try {
				JsonResult result = getCommitData(false);
				List<HashMap<String, Object>> datas = (List<HashMap<String, Object>>) result.getDatas();//问题数据
				List<SfaVisitPhotoModel> photoDatas = (List<SfaVisitPhotoModel>) result.otherDatas;//照片数据
				QustionModel.save_tmp(VisitID, QuestionnaireID, datas, photoDatas);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.onBackPressed();
	}

	private void loadTabData(int position) {
		// A new ContentAdapter is created and set on every call and replaces contentAdapter, so
		// refreshes from the other handlers reach the tab just bound.
		Qt_Category category = qustionModel.datas.get(position);
		View view = group_lay[position];
		ListView lv = view.findViewById(R.id.listView);
		contentAdapter = new ContentAdapter(category.qustionDatas, category.qtDatas);
		lv.setAdapter(contentAdapter);
	}

	private void chooseDate(final Qt_Question qt, final TextView tvDate) {
		// Type 5 picks a day stored as yyyy-MM-dd; type 6 also picks hour and minute, stored as
		// yyyy-MM-dd HH:mm, with the seconds column left off by the last setType flag. The picker
		// opens at the row's current value when present, else at now, and the choice goes to both
		// the label and qt.text before the list redraws. Other types do nothing.
		if (qt.AnswerType == 5) {//日期
			TimePickerView pvTime = new TimePickerBuilder(activity, new OnTimeSelectListener() {
				@Override
				public void onTimeSelect(Date date, View v) {
					String dateStr = DateUtil.getDateStr(date, "yyyy-MM-dd");
					tvDate.setText(dateStr);
					qt.text = dateStr;
					contentAdapter.notifyDataSetChanged();
				}
			}).build();
			String today = DateUtil.getDateStr("yyyy-MM-dd");
			pvTime.setDate(DateUtil.dateToCalendar(DateUtil.getDate(!TextUtils.isEmpty(tvDate.getText().toString()) ? tvDate.getText().toString() : today, "yyyy-MM-dd")));
			pvTime.show();
		} else if (qt.AnswerType == 6) {//时间
			TimePickerView pvTime = new TimePickerBuilder(activity, new OnTimeSelectListener() {
				@Override
				public void onTimeSelect(Date date, View v) {
					String dateStr = DateUtil.getDateStr(date, "yyyy-MM-dd HH:mm");
					tvDate.setText(dateStr);
					qt.text = dateStr;
					contentAdapter.notifyDataSetChanged();
				}
			}).setType(new boolean[]{true, true, true, true, true, false}).build();
			String today = DateUtil.getDateStr("yyyy-MM-dd HH:mm");
			pvTime.setDate(DateUtil.dateToCalendar(DateUtil.getDate(!TextUtils.isEmpty(tvDate.getText().toString()) ? tvDate.getText().toString() : today, "yyyy-MM-dd HH:mm")));
			pvTime.show();
		}
	}

	//预览图片
	private void previewImg(int position, List<FKImgData> filePathList) {
		// The image list is cast to Serializable so it can travel in the Bundle to the gallery
		// screen along with the start index.
		Bundle bun = new Bundle();
		bun.putSerializable("imageList", (Serializable) filePathList);
		bun.putInt("currPosition", position);
		Intent intent = new Intent(activity, PictureGalleryMainAct.class);
		intent.putExtras(bun);
		startActivity(intent);
	}

	/**
	 * Also written into saved state, so a recreated activity can still attach a photo that returns
	 * after the restart.
	 */
	private Qt_Question curQuestion;//记录当前拍照的问题，拍照回来继续处理用
	/**
	 * On a location result, the address decides whether the camera opens: a non-empty address
	 * starts UtilPhoto.takePhoto, an empty one only shows a toast. The timed callback only records
	 * the address. Both hand on to the base handler afterwards.
	 */
	BaiduLocationUtil6.ListenCallBack callBack = new BaiduLocationUtil6.ListenCallBack() {
		@Override
		public void callBackOk(BaiduLocationUtil6 easyLoc, BDLocation location) {
			curAddress = util6.getAddrStr();
			if (!TextUtils.isEmpty(curAddress)) {
				UtilPhoto t = new UtilPhoto();
				t.takePhoto(activity);//开始拍照
			} else {
				DialogUtil.showToast("暂未获取到当前位置信息，请检查GPS定位后，重新拍照");
			}
			super.callBackOk(easyLoc, location);
		}

		@Override
		public void callBackTimeOk(BaiduLocationUtil6 easyLoc, BDLocation location) {
			curAddress = util6.getAddrStr();
			super.callBackTimeOk(easyLoc, location);
		}
	};
	private BaiduLocationUtil6 util6;
	/**
	 * Address drawn as the first watermark line of the next photo.
	 */
	private String curAddress;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 101 with RESULT_OK is handled; every result also reaches the base
		// class. The photo is scaled, watermarked, saved as a JPEG named by a random UUID in the
		// user camera folder, recorded on curQuestion as a SfaVisitPhotoModel, and the list
		// redrawn.
		if (requestCode == 101 && resultCode == RESULT_OK) {
			String path = TrSetData.getCameraUserPathName();
			File destDir = new File(path);
			if (!destDir.exists()) {
				destDir.mkdir();
			}
			Log.e("path", "" + path);
			CameraUtil.deleteCacheImg(data, activity);
			int width = Utils.getWindowWidth(activity);
			int height = Utils.getWindowHeigh(activity);
			// The longest-side limit defaults to screen height and is replaced by the larger
			// configured side only when both photopixelx and photopixely are non-zero: 1280 by 720
			// gives 1280, while 1280 by 0 keeps the screen height.
			int pixel = height;//默认按照屏幕长度去计算照片最大尺寸
			if (!(curQuestion.photopixelx == 0 || curQuestion.photopixely == 0)) {//如果该问题配置了图片尺寸，则按照配置中的图片尺寸计算
				pixel = curQuestion.photopixelx > curQuestion.photopixely ? curQuestion.photopixelx : curQuestion.photopixely;//取较大的一边作为缩放基准
			}
			Bitmap photo = ImgUtil.getLittleBmpFromCamare2(FraManageActivity.getPhotoCamareName(), pixel);
			// The category line reads "parent_sub" for a subcategory question and just the
			// category name otherwise.
			String cateName = "";
			if (!TextUtils.isEmpty(curQuestion.cateName)) {
				cateName = StrUtil.nullToStr(curQuestion.cateName) + "_" + StrUtil.nullToStr(curQuestion.subCateName);
			} else {
				cateName = StrUtil.nullToStr(curQuestion.subCateName);
			}
			// Four watermark lines each pair one icon with the address, customer name, category
			// and user name plus current time; shuiyin draws the first of them lowest.
			Bitmap newbmp = shuiyin(photo, new int[]{R.drawable.shuiyin_dingwei, R.drawable.icon_store_blue, R.drawable.shuiyin_wenjuan, R.drawable.account_new}, new String[]{StrUtil.nullToStr(curAddress), StrUtil.nullToStr(CustomerName),
					StrUtil.nullToStr(cateName), StrUtil.nullToStr(TrSetData.USER_NAME_CH) + " ● " + DateUtil.getDateStr("yyyy-MM-dd HH:mm")});
			SfaVisitPhotoModel tmpModel;
			File file = null;
			if (newbmp != null) {
				String imageFileName = UUID.randomUUID().toString();
				Log.e("name", "" + imageFileName);
				try {
					file = new File(path, imageFileName + ".jpg");
					FileOutputStream out = new FileOutputStream(file);
					try {
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						// JPEG quality is the question's photoquality, or 90 when it is 0.
						newbmp.compress(Bitmap.CompressFormat.JPEG, curQuestion.photoquality == 0 ? 90 : curQuestion.photoquality, baos);//默认质量90，如果配置了质量，则按照质量来
						out.write(baos.toByteArray());
					} finally {
						out.close();
					}
				} catch (Exception sv) {
					Log.e("save little bmp", "" + sv);
					newbmp.recycle();
					super.onActivityResult(requestCode, resultCode, data);
					return;
				}
				tmpModel = new SfaVisitPhotoModel();
				tmpModel.GUID = imageFileName;
				tmpModel.Photo = imageFileName + ".jpg";
				tmpModel.CustomerID = StrUtil.nullToStr(CustomerID);
				tmpModel.UserID = TrSetData.USER_ID;
				tmpModel.CategoryID = curQuestion.CategoryID;
				tmpModel.QuestionID = curQuestion.QuestionID;
				tmpModel.QuestionnaireID = curQuestion.QuestionnaireID;
				tmpModel.PhotoType = "4";
				tmpModel.PhotoDate = DateUtil.getDateStr("yyyy-MM-dd HH:mm:ss");
				tmpModel.photoAbsolute = file.getAbsolutePath();
				curQuestion.photos.add(tmpModel);
				//把图片存到对应问题中
				if (qustionModel != null && qustionModel.datas != null && qustionModel.datas.size() > 0) {
					// The photo list is also assigned to the matching question in the model, found
					// by CategoryID and QuestionID at either level. After a restore, curQuestion
					// and the model come from the bundle separately and may be different objects,
					// so this keeps the model's question, which getCommitData reads, up to date.
					for (int i = 0; i < qustionModel.datas.size(); i++) {
						Qt_Category c = qustionModel.datas.get(i);
						if (c != null && c.qustionDatas != null) {
							for (int j = 0; j < c.qustionDatas.size(); j++) {
								Qt_Question q = c.qustionDatas.get(j);
								if (curQuestion.CategoryID.equals(c.CategoryID) && curQuestion.QuestionID.equals(q.QuestionID)) {
									q.photos = curQuestion.photos;
									break;
								}
							}
						} else if (c.qtDatas != null && c.qtDatas.size() > 0) {
							for (int j = 0; j < c.qtDatas.size(); j++) {
								Qt_Category qc = c.qtDatas.get(j);
								if (qc == null || qc.qustionDatas == null) {
									continue;
								}
								for (int k = 0; k < qc.qustionDatas.size(); k++) {
									Qt_Question q = qc.qustionDatas.get(k);
									if (curQuestion.CategoryID.equals(qc.CategoryID) && curQuestion.QuestionID.equals(q.QuestionID)) {
										q.photos = curQuestion.photos;
										break;
									}
								}
							}
						}
					}
				}
				contentAdapter.notifyDataSetChanged();
			}
			if (photo != null) {
				photo.recycle();
				photo = null;
			}
			if (newbmp != null) {
				newbmp.recycle();
				newbmp = null;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	//imgs需要加的图片 texts 要加的文字
	private Bitmap shuiyin(Bitmap src, int[] imgs, String[] texts) {
		// Returns a new ARGB_8888 copy of src with the logo in the bottom-right corner and
		// icon-plus-text rows stacked up from the bottom left; src itself is recycled, so callers
		// must not draw it afterwards. Icon size and text size both equal the dp_6 dimension in
		// pixels. A null src gives null.
		if (src == null) {
			return null;
		}
		int w = src.getWidth();
		int h = src.getHeight();
		Paint paint = new Paint();
		paint.setAntiAlias(true);// 去锯齿
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);// 创建一个新的和SRC长度宽度一样的位图
		Canvas cv = new Canvas(bmp);//所有对bmp的操作都会将数据存放在bmp中
		cv.drawBitmap(src, 0, 0, null);// 在 0，0坐标开始画入src
		Bitmap logbmp = BitmapFactory.decodeResource(getResources(), R.drawable.shuiyin_log);
		Bitmap resizeLogbmp = Bitmap.createScaledBitmap(logbmp, logbmp.getWidth(), logbmp.getHeight(), true);
		cv.drawBitmap(resizeLogbmp, w - logbmp.getWidth(), h - logbmp.getHeight(), paint);
		int padding = 10;

		int imgW = getResources().getDimensionPixelSize(R.dimen.dp_6);
		Log.i("ok", "size:" + imgW);
		int size = imgW;
		paint.setTextSize(size);
		int color = 0xFFFFFFFF;
		paint.setColor(color);
		paint.setShadowLayer(1f, 0.5f, 0.5f, Color.BLACK);
		paint.setStrokeWidth(1);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		float textMaxWidth = 0;
		for (int i = 0; i < texts.length; i++) {
			if (texts[i] == null || "".equals(texts[i])) {
				continue;
			}
			float textwidth = paint.measureText(texts[i]);
			if (textwidth > textMaxWidth) {
				textMaxWidth = textwidth;
			}
		}

		// Row i's icon top is h - (imgW + size) * i - 2 * size and its text baseline h - (imgW +
		// size) * i - size. With h 1000 and both sizes 18, row 0 has icon top 964 and baseline
		// 982, row 1 has 928 and 946, and text starts at x 10 + 10 + 18 = 38. An icon id of -1
		// skips the icon, a null text skips the text.
		for (int i = texts.length - 1; i >= 0; i--) {
			if (imgs[i] != -1) {
				Bitmap imgBmp = BitmapFactory.decodeResource(getResources(), imgs[i]);
				Bitmap resizeImgBmp = Bitmap.createScaledBitmap(imgBmp, imgW, imgW, true);
				cv.drawBitmap(resizeImgBmp, padding, h - (imgW + size) * i - size * 2, paint);
			}
			if (texts[i] != null) {
				cv.drawText(texts[i], padding + 10 + imgW, h - (imgW + size) * i - size, paint);
			}
		}
		cv.save(Canvas.ALL_SAVE_FLAG);// 保存
		cv.restore();// 恢复

		if (src != null && !src.isRecycled()) {
			src.recycle();
			src = null;
		}
		if (logbmp != null && !logbmp.isRecycled()) {
			logbmp.recycle();
			logbmp = null;
		}
		if (resizeLogbmp != null && !resizeLogbmp.isRecycled()) {
			resizeLogbmp.recycle();
			resizeLogbmp = null;
		}

		return bmp;
	}

	/**
	 * Scrolls the strip by the gap between the tab's centre and the screen centre: on a 1080 px
	 * wide screen, a 200 px tab starting at x 700 has its centre at 800, so the strip scrolls by
	 * 700 - 540 + 100 = 260 px.
	 */
	private void moveToCenter(View v) {
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		int viewWidth = v.getWidth();
		WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		int screenWidth = outMetrics.widthPixels;
		screenWidth /= 2;
		int scallX = location[0] - screenWidth + viewWidth / 2;
		rvCategory.smoothScrollBy(scallX, 0);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Stops any running location request once the screen is no longer visible; the client
		// object itself is kept until onDestroy.
		if (util6 != null) {
			util6.stopLocation();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (util6 != null) {
			util6.stopLocation();
			util6 = null;
		}
		// With a visit ID, that visit's rows in SFA_Qt_Result and SFA_Visit_Photo are deleted from
		// the local database when the screen is destroyed.
		if (!TextUtils.isEmpty(VisitID)) {//清除数据
			Log.i("ok", "清空问卷数据");
			DBUtil db = TrSetData.getDbUser();
			db.execSQL("delete from SFA_Qt_Result where VisitID=" + sqlQuote(VisitID));
			db.execSQL("delete from SFA_Visit_Photo where VisitID=" + sqlQuote(VisitID));
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		System.out.println("onSaveInstanceState======1");
		//被系统回收之前保存数据
		try {
			// Both objects go into the bundle only when useSaveInstance is set; a serialization
			// error is only printed, and the base class still saves its own state.
			if (useSaveInstance) {
				outState.putSerializable("qustionModel", qustionModel);
				outState.putSerializable("curQuestion", curQuestion);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		System.out.println("onSaveInstanceState======onCreate2" + savedInstanceState);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		System.out.println("onSaveInstanceState======onRestoreInstanceState3" + savedInstanceState);
		super.onRestoreInstanceState(savedInstanceState);
	}

	private void saveLog(String info) {
	}

	private static String sqlQuote(String value) {
		// Quotes a value for inline SQL: sqlEscapeString wraps it in single quotes and doubles
		// inner quotes, so it's becomes 'it''s'. A null becomes the quoted text 'null' through
		// String.valueOf.
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}
}
