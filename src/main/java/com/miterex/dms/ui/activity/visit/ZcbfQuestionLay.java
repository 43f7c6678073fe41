/*
 * Builds a tabbed questionnaire screen from the local database and writes the answers back. The
 * constructor loads the questionnaire, its level-1 categories, any sub-categories and their
 * questions into a QustionModel. build then inflates one header per category into a header
 * ViewGroup and one scrolling page per category into a Workspace, with scQuestion choosing each
 * question's widgets by AnswerType. Each question view is added to the shared list `all` and
 * tagged with its Qt_Question; save and save_tmp walk that list, copy widget values back into the
 * question objects and insert result rows inside a transaction. The constructor must run before
 * build, and build before setCheck, freshTop, save or save_tmp; when sfaVisitDataModel.state is 1
 * the widgets are built read-only.
 */
package com.miterex.dms.ui.activity.visit;

import android.database.Cursor;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.yuyinlibrary.VoiceInface;
import com.example.yuyinlibrary.VoiceListener;
import com.miterex.dms.R;
import com.miterex.dms.model.QustionModel;
import com.miterex.dms.model.QustionModel.Qt_Category;
import com.miterex.dms.model.QustionModel.Qt_Question;
import com.miterex.dms.model.QustionModel.Question_Option;
import com.miterex.dms.model.SFAVisitDataModel;
import com.miterex.dms.model.SFA_Qt_ResultReview;
import com.miterex.dms.model.SfaVisitPhotoModel;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.fragment.manage.FraManageActivity;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.ui.SpinnerUtil;
import com.miterex.framework.ui.TimeDialog;
import com.miterex.framework.ui.Workspace;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Holds mutable screen state shared between the builder methods, the click and scroll listeners,
 * and the save paths; public flags are read and written by the hosting screen.
 */
public class ZcbfQuestionLay {
    private Workspace workspace;
    private FraManageActivity activity;

    /**
     * Width in pixels of one header, computed by getChildWith; the OnScroll handler also uses it
     * as the unit for scrolling the header strip.
     */
    private int childWidth;
    private LinearLayout llRight;
    private LinearLayout llLeft;
    /**
     * One LayoutParams instance with a dp_10 top margin, shared by every question and section
     * added after the first child of a container, so only the first child sits flush at the top.
     */
    private LinearLayout.LayoutParams wtLayoutParams;
    private TakePhotoListener takePhoto;
    public SFAVisitDataModel sfaVisitDataModel;
    /**
     * Passed unchanged to each Qt_Question.initData while the questions are loaded.
     */
    public boolean isFinishAll;
    /**
     * Set to true only when save() passes every check and commits with endTransaction.
     */
    public boolean isSave = false;
    /**
     * Moment the screen object was created; save() writes it as StartTime of the SFA_Visit_Task
     * row.
     */
    private Date st;
    private ViewGroup group;
    private ArrayList<SFA_Qt_ResultReview> reviews;
    /**
     * Every question view in build order, each tagged with its Qt_Question; save and save_tmp
     * iterate this list, so a question that is never built is never saved.
     */
    private ArrayList<View> all;
    /**
     * Read by getData while the constructor runs, so it must be assigned before getData is called.
     */
    public boolean isHistory;

    public ZcbfQuestionLay(String QuestionnaireID, String VisitID, FraManageActivity activity, String TaskID, String spConfig, String spReviewId, boolean isFinishAll, boolean isHistory) {
        // Both flags are assigned before getData runs below, because getData reads isHistory and
        // passes isFinishAll down to each question.
        this.isFinishAll = isFinishAll;
        this.isHistory = isHistory;
        all = new ArrayList<>();
        st = new Date();
        this.activity = activity;
        wtLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // getDimension returns pixels as a float, and the cast truncates it toward zero.
        wtLayoutParams.setMargins(0, (int) activity.getResources().getDimension(R.dimen.dp_10), 0, 0);
        // Stays null when no SFA_Qt_Questionnaire row matches, in which case build only stores its
        // views and returns.
        qustionModel = getData(QuestionnaireID, VisitID, TaskID, spConfig, spReviewId);
        timeDialog = new TimeDialog(activity);
    }

    private QustionModel qustionModel;

    /**
     * Finds the tapped header's position among its siblings by identity. Headers and pages are
     * added in pairs in build, so that position is also the page index passed to setCheck and
     * snapToScreen.
     */
    private View.OnClickListener radioOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LinearLayout rg = (LinearLayout) v.getParent();
            int index = -1;
            for (int i = 0; i < rg.getChildCount(); i++) {
                if (rg.getChildAt(i) == v) {
                    index = i;
                    break;
                }
            }
            if (index >= 0) {
                setCheck(index);
                workspace.snapToScreen(index);
            }
        }
    };

    private int childNum;
    /**
     * Index of the header that was highlighted before the latest setCheck call, or -1 if none was;
     * the scroll handler and the arrow buttons read it.
     */
    private int mLastIndex;

    /**
     * Stores the container views first, so later calls can use them even when the model is null.
     * Then it adds a header and a page for each category that has questions, and wires page
     * scrolling and the arrow containers to setCheck.
     */
    public void build(final ViewGroup group, Workspace workspace, int w, LinearLayout llLeft, LinearLayout llRight) {
        this.group = group;
        this.workspace = workspace;
        this.llLeft = llLeft;
        this.llRight = llRight;
        // Returning here skips the listener setup and setCheck(0), so the header strip and
        // workspace stay empty.
        if (qustionModel == null) {
            return;
        }
        final int size = qustionModel.datas.size();
        // With w = 900: five categories give 300 per header (three visible at a time), two
        // categories give 450, and zero categories give 900.
        childWidth = getChildWith(w, size);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(childWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        for (int i = 0; i < qustionModel.datas.size(); i++) {
            final Qt_Category c = qustionModel.datas.get(i);
            View va = View.inflate(activity, R.layout.zcbf_question_radio, null);
            // The id is the category's position in the model; after skipped categories it can
            // differ from the header's position in group.
            va.setId(i);
            va.setTag(c);

            TextView text = va.findViewById(R.id.text);
            text.setText(c.CategoryName);
            ScrollView lay = (ScrollView) View.inflate(activity, R.layout.zcbf_question_tablay, null);
            LinearLayout llLay = (LinearLayout) lay.getChildAt(0);
            lay.setTag(c.CategoryID);
            int num = 0;
            // Categories with children get collapsible sections, one per sub-category; the others
            // list their questions directly on the page.
            if (c.HaveChild) {
                num = buildLay(c, llLay, lay);
            } else {
                num = buildQuestion(c, llLay);
            }
            // A category whose count is zero gets neither a header nor a page, which keeps header
            // positions and workspace page positions equal.
            if (num > 0) {
                group.addView(va, params);
                va.setOnClickListener(radioOnClickListener);
                workspace.addView(lay);
                if (c.HaveChild) {
                    // setLayIsVisible toggles, and every section starts hidden, so this opens the
                    // first section when the page is built.
                    View titleView = llLay.getChildAt(0);
                    setLayIsVisible(titleView, lay);
                }
            }
        }
        // Runs on every page change. It highlights the matching header and moves the header strip
        // so that the selected header stays in view.
        workspace.setOnScroll(new Workspace.OnScroll() {
            @Override
            public void scroll(int mCurScreen) {
                setCheck(mCurScreen);
                // The final offset comes from scrollTo; the scrollBy shift is replaced. With
                // childWidth 300, page 4 ends at x = 900 and page 2 at x = 0, while page 0 is
                // moved only when mLastIndex is -1. Pages 1 and 0 otherwise leave the strip where
                // it is.
                if (mCurScreen > 2) {
                    group.scrollBy(childWidth * (mCurScreen - 2), 0);
                    group.scrollTo(childWidth * (mCurScreen - 1), 0);

                } else if (mCurScreen == 2) {
                    group.scrollBy(childWidth * (mCurScreen - 1), 0);
                    group.scrollTo(childWidth * (mCurScreen - 2), 0);
                } else if (mCurScreen == 0 && mLastIndex == -1) {
                    group.scrollBy(childWidth * mCurScreen, 0);
                    group.scrollTo(childWidth * (mCurScreen - 1), 0);
                }
                // Either branch leaves both arrow containers hidden.
                if (size > 3) {
                    Log.i("ok", "mCurScreen:" + mCurScreen);
                    Log.i("ok", "mLastIndex:" + mLastIndex);
                    if (mCurScreen < 3) {
                        llRight.setVisibility(View.GONE);
                        llLeft.setVisibility(View.GONE);
                    } else {
                        llRight.setVisibility(View.GONE);
                        llLeft.setVisibility(View.GONE);
                    }
                }
            }
        });
        // Highlights the first header and snaps to page 0. With no headers, nothing is highlighted
        // but the snap is still requested.
        setCheck(0);
        if (size > 3) {
            llRight.setVisibility(View.GONE);
            llLeft.setVisibility(View.GONE);
        } else {//关闭箭头按钮
            llRight.setVisibility(View.GONE);
            llLeft.setVisibility(View.GONE);
        }
        // The arrows jump relative to the previously highlighted header: from mLastIndex 5, left
        // asks for 2 and right for 9. An index with no header only clears the highlight and asks
        // the workspace to snap there.
        llLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCheck(mLastIndex - 3);
            }
        });
        llRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCheck(mLastIndex + 4);
            }
        });
    }

    /**
     * 刷新标题
     */
    public void freshTop() {
        // Rebuilds every header label from the Qt_Category that build stored as the header's tag,
        // so this must run after build.
        for (int i = 0; i < group.getChildCount(); i++) {
            View va = group.getChildAt(i);
            Qt_Category c = (Qt_Category) va.getTag();
            TextView text = va.findViewById(R.id.text);
            String value = "";
            // A non-empty goal is appended on a second line, for example "Shelf" with goal "80"
            // becomes "Shelf\n(80)".
            if (c.goal != null && c.goal.length() != 0) {
                value = "\n(" + c.goal + ")";
            }
            text.setText(c.CategoryName + value);
        }
    }


    /**
     * Adds one collapsible section per sub-category that has questions, each starting hidden. It
     * returns the number of sections added, not the number of questions, and build uses the result
     * only to test for zero.
     */
    public int buildLay(final Qt_Category cate, LinearLayout llLay, final ScrollView lay) {
        int num = 0;
        if (cate.qtDatas != null && cate.qtDatas.size() > 0) {
            for (int i = 0; i < cate.qtDatas.size(); i++) {
                final Qt_Category c = cate.qtDatas.get(i);
                View view = View.inflate(activity, R.layout.zcbf_question_title, null);
                // The section root is tagged with its CategoryID, and the title row below is
                // tagged with the section root, so a title click can pass the whole section to
                // setLayIsVisible.
                view.setTag(c.CategoryID);
                TextView title = view.findViewById(R.id.title);
                title.setText(c.CategoryName);
                LinearLayout add = view.findViewById(R.id.add);
                add.setVisibility(View.GONE);
                int i1 = buildQuestion(c, add);
                if (i1 > 0) {
                    View view2 = view.findViewById(R.id.title_lay);
                    view2.setTag(view);
                    view2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            View view = (View) v.getTag();
                            setLayIsVisible(view, lay);
                        }
                    });
                    // Only the first section is added without the shared top margin.
                    if (llLay.getChildCount() == 0) {
                        llLay.addView(view);
                    } else {
                        llLay.addView(view, wtLayoutParams);
                    }
                    num += 1;
                }
            }
        }
        return num;
    }

    /**
     * Accordion behaviour: tapping an open section closes it, while opening one closes every other
     * section in the same container. This assumes each child of that container has tvOpen and add
     * views, as buildLay's sections do.
     */
    private void setLayIsVisible(View view, ScrollView lay) {
        TextView text = view.findViewById(R.id.tvOpen);
        LinearLayout add = view.findViewById(R.id.add);
        if (add.getVisibility() == View.VISIBLE) {
            add.setVisibility(View.GONE);
            text.setText("展开");
        } else {
            // The label shown on a hidden section and the label shown on an open section are the
            // two literal strings used here and in the branch above.
            LinearLayout llLay2 = (LinearLayout) view.getParent();
            for (int j = 0; j < llLay2.getChildCount(); j++) {
                View vc = llLay2.getChildAt(j);
                TextView text2 = vc.findViewById(R.id.tvOpen);
                LinearLayout add2 = vc.findViewById(R.id.add);
                if (vc == view) {
                    add2.setVisibility(View.VISIBLE);
                    text2.setText("收起");
                } else {
                    add2.setVisibility(View.GONE);
                    text2.setText("展开");
                }
            }
            // After a section opens, the page scrolls back to the top.
            lay.scrollTo(0, 0);
        }
    }

    /**
     * Builds the views for a category's own questions, puts each into `all` and the given
     * container, and returns how many there were; a null or empty question list returns 0.
     */
    public int buildQuestion(Qt_Category c, LinearLayout parent) {
        int num = 0;
        if (c.qustionDatas != null && c.qustionDatas.size() > 0) {
            num = c.qustionDatas.size();
            for (int l = 0; l < c.qustionDatas.size(); l++) {
                Qt_Question q = c.qustionDatas.get(l);
                // Numbering restarts in each category: three questions are shown as 1., 2. and 3.,
                // and the next sub-category starts again at 1.
                q.index = l + 1;
                View qv = scQuestion(q);
                all.add(qv);
                if (parent.getChildCount() == 0) {
                    parent.addView(qv);
                } else {
                    parent.addView(qv, wtLayoutParams);
                }
            }
        }
        return num;
    }

    /**
     * Vets each edit to a numeric answer against the text it would produce. Returning source
     * accepts the edit, and returning "" drops the typed characters.
     */
    public class MyInputFilter implements InputFilter {
        private TextView tv;
        private Qt_Question question;

        public MyInputFilter(TextView tv, Qt_Question q) {
            this.tv = tv;
            this.question = q;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            // An empty source is a deletion, and it is always accepted without checks.
            if (source.length() == 0) {
                return source;
            } else {
                //source 要输入的字符,dest 原来的字符
                String destValue = dest.toString();
                // Rebuilds the text as it would read after this edit: the kept prefix, the new
                // characters, then the rest of dest after the replaced range.
                String str = destValue.substring(0, dstart) + source.toString() + (dend < destValue.length() ? destValue.substring(dend, destValue.length()) : "");
                Log.e("soure", source.toString());
                Log.e("dest", destValue);
                Log.e("str", str);
                // len excludes the decimal point, so len - index counts the digits after it: for
                // "12.345", index is 2 and len is 5, giving three decimals.
                int index = str.indexOf(".");
                int len = str.length();
                if (index >= 0) {
                    len--;
                }
                // With DecimalDigits 0, any text containing a point is refused.
                if (question.DecimalDigits == 0 && index >= 0) {
                    return "";
                }
                // With DecimalDigits 2, "12.345" is refused (3 > 2) and "12.34" passes on to the
                // parse check. A point at position 0 is not counted by this test.
                if (question.DecimalDigits > 0 && index > 0 && len - index > question.DecimalDigits) {
                    return "";
                }
                //判断是否为合法数字
                try {
                    // A lone "." or a stray "-" does not parse and is refused, while "12." parses
                    // and is kept.
                    Double.parseDouble(str);
                    return source;
                } catch (Exception e) {
                    return "";
                }
            }
        }
    }

    /**
     * Chooses the widgets by AnswerType and keeps in ce the control that is disabled in read-only
     * mode. The shared tail then adds the required marker, number, title, guide text, review,
     * optional remark and photo button, and tags the root with q.
     */
    public View scQuestion(final Qt_Question q) {
        LinearLayout qv;
        final View ce;
        // 0, 1 and 7 are option lists; 3 and 4 are numeric; 5 and 6 use the date/time dialog; 8
        // has a title only; 9 is a dropdown; 10 is a star rating; any other type, 2 included, is
        // free text with voice input.
        switch (q.AnswerType) {
            case 0:
            case 1:
            case 7:
                qv = (LinearLayout) View.inflate(activity, R.layout.zcbf_question_select, null);
                final LinearLayout selectAdd = qv.findViewById(R.id.select_add);
                selectAdd.setTag(q);
                ce = selectAdd;
                for (int k = 0; k < q.options.size(); k++) {
                    Question_Option or = q.options.get(k);
                    View vaa = View.inflate(activity, R.layout.zcbf_question_selectitem, null);
                    TextView tv = vaa.findViewById(R.id.text);
                    CheckBox cb = vaa.findViewById(R.id.check);
                    // The checkbox ignores direct taps, so the row listener alone changes the
                    // option model and the checkbox together.
                    cb.setButtonDrawable(activity.getSkinDrawable(R.drawable.check_bg));
                    cb.setChecked(or.select);
                    cb.setClickable(false);
                    tv.setText(or.OptionContent);
                    selectAdd.addView(vaa);
                    // The row tag is the option's position, and rows are added in q.options order,
                    // so the listener can index q.options with it.
                    vaa.setTag(k);
                    // In read-only state no listener is attached, and option rows cannot be
                    // changed.
                    if (sfaVisitDataModel.state != 1) {
                        vaa.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int key = (int) v.getTag();
                                LinearLayout selectAdd = (LinearLayout) v.getParent();
                                Qt_Question q = (Qt_Question) selectAdd.getTag();
                                CheckBox cb = v.findViewById(R.id.check);
                                Question_Option or = q.options.get(key);
                                // Type 1 toggles each option on its own. Types 0 and 7 allow one
                                // choice: the first selected option is found, the tapped one is
                                // set, and then the earlier one is cleared.
                                if (q.AnswerType == 1) {
                                    or.select = !or.select;
                                    cb.setChecked(or.select);
                                } else {
                                    // If the tapped option was already the selected one,
                                    // checkIndex equals its own position, so it is set and then
                                    // cleared. With B selected among A, B and C, tapping B leaves
                                    // nothing selected, while tapping C selects C and clears B.
                                    int checkIndex = -1;
                                    for (int l = 0; l < q.options.size(); l++) {
                                        if (q.options.get(l).select) {
                                            checkIndex = l;
                                            break;
                                        }
                                    }
                                    or.select = true;
                                    cb.setChecked(true);
                                    if (checkIndex >= 0) {
                                        View vContCheck = selectAdd.getChildAt(checkIndex);
                                        CheckBox cbCheck = vContCheck.findViewById(R.id.check);
                                        Question_Option orCheck = q.options.get(checkIndex);
                                        orCheck.select = false;
                                        cbCheck.setChecked(false);
                                    }
                                }
                            }
                        });
                    }
                }
                break;
            case 3:
            case 4:
                qv = (LinearLayout) View.inflate(activity, R.layout.zcbf_question_edit_num, null);
                final EditText edit = qv.findViewById(R.id.edit);
                ce = edit;
                // Asks for a numeric keyboard that allows a decimal point; MyInputFilter does the
                // actual vetting.
                edit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                // The filter is installed before the stored value is set, and TextView also
                // applies filters in setText.
                edit.setFilters(new InputFilter[]{new MyInputFilter(edit, q)});
                edit.setText(StrUtil.nullToStr(q.text));
                if (sfaVisitDataModel.state == 1) {
                    edit.setEnabled(false);
                }
                break;
            case 5:
            case 6:
                qv = (LinearLayout) View.inflate(activity, R.layout.zcbf_question_edit_num, null);
                final EditText editDate = qv.findViewById(R.id.edit);
                ce = editDate;
                editDate.setText(StrUtil.nullToStr(q.text));
                // TYPE_NULL keeps the soft keyboard away, so the value changes only through the
                // TimeDialog opened on click.
                editDate.setInputType(InputType.TYPE_NULL);
                // The click handler and the TextChange callback both read the question back from
                // this tag.
                editDate.setTag(q);
                if (sfaVisitDataModel.state != 1) {
                    if (q.DateFormat == 1) {
                        editDate.setHint(R.string.hint_question_date);
                    } else {
                        editDate.setHint(R.string.hint_question_time);
                    }
                }
                // The listener is attached even in read-only state, but ce is disabled further
                // down, and a disabled view does not perform clicks.
                editDate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Qt_Question q = (Qt_Question) v.getTag();
                        // A single timeDialog serves every date question, and a validator is
                        // installed only for questions with bounds. The callback takes its bounds
                        // from the tapped view's tag rather than from a captured question, so a
                        // validator left from an earlier question checks the current question's
                        // limits.
                        if (q.maxvalue.length() > 0 || q.minvalue.length() > 0) {
                            timeDialog.setOnTextChange(new TimeDialog.OnTextChange() {
                                @Override
                                public boolean TextChange(String date, Calendar calendar, TextView tv) {
                                    Qt_Question q = (Qt_Question) tv.getTag();

                                    // The bounds are compared as strings, so they order correctly
                                    // only in a matching fixed-width format: "08:30" against
                                    // "09:15" compares below and is accepted as a minimum.
                                    // Returning false reports the pick as rejected to TimeDialog.
                                    if (q.minvalue.length() > 0) {
                                        int re1 = q.minvalue.compareTo(date);
                                        if (re1 > 0) {
                                            DialogUtil.showToast2(String.format(activity.getString(R.string.ts_minvalue), q.minvalue));
                                            return false;
                                        }
                                    }
                                    if (q.maxvalue.length() > 0) {
                                        int re2 = q.maxvalue.compareTo(date);
                                        if (re2 < 0) {
                                            DialogUtil.showToast2(String.format(activity.getString(R.string.ts_maxvalue), q.maxvalue));
                                            return false;
                                        }
                                    }
                                    return true;
                                }
                            });
                        }
                        timeDialog.showDialog(q.DateFormat, (TextView) v);
                    }
                });
                break;
            case 8:
                qv = (LinearLayout) View.inflate(activity, R.layout.zcbf_question_wttitle, null);
                // A title-only item has no control to disable.
                ce = null;
                break;
            case 9:
                qv = (LinearLayout) View.inflate(activity, R.layout.zcbf_quesiont_xiala, null);
                final TextView edit2 = qv.findViewById(R.id.text);
                ce = edit2;
                edit2.setText(StrUtil.nullToStr(q.text));
                edit2.setInputType(InputType.TYPE_NULL);
                // The keys and labels are parallel arrays in option order. The current q.OptionID
                // preselects an entry, and the SpinnerUtil is kept as the view's tag so that the
                // save paths can read the choice.
                String[] keys_one = new String[q.options.size()];
                String[] values_one = new String[q.options.size()];
                for (int l = 0; l < q.options.size(); l++) {
                    Question_Option opt = q.options.get(l);
                    keys_one[l] = opt.OptionID;
                    values_one[l] = opt.OptionContent;
                }
                SpinnerUtil spinnerUtil = new SpinnerUtil(edit2);
                spinnerUtil.initSpinner2(values_one, keys_one, q.OptionID, null, "");
                edit2.setTag(spinnerUtil);
                break;
            case 10:
                qv = (LinearLayout) View.inflate(activity, R.layout.zcbf_question_pf, null);
                ce = qv.findViewById(R.id.bottom);
                LinearLayout imgLay = qv.findViewById(R.id.img_lay);
                final TextView goal = qv.findViewById(R.id.goal);
                goal.setText(q.text);
                // A stored "3" gives index 2, so stars 0 to 2 are lit. A value that nullToInt
                // turns into 0 gives -1, and no star is lit.
                int index = StrUtil.nullToInt(q.text) - 1;
                for (int z = 0; z < imgLay.getChildCount(); z++) {
                    ImageView img = (ImageView) imgLay.getChildAt(z);
                    if (z <= index) {
                        img.setImageResource(R.drawable.star_y);
                    } else {
                        img.setImageResource(R.drawable.star_w);
                    }
                    if (sfaVisitDataModel.state != 1) {
                        // Each star knows its own position and updates the goal text when tapped;
                        // read-only questions get no star listeners.
                        img.setOnClickListener(new PfOnClickListener(goal, z));
                    }
                }
                break;
            default:
                // Free-text layout. Recognised speech from the voice button is appended to the
                // EditText through MyVoiceInface.
                qv = (LinearLayout) View.inflate(activity, R.layout.zcbf_question_edit, null);
                ce = qv.findViewById(R.id.bottom);
                EditText editText = qv.findViewById(R.id.edit);
                editText.setText(StrUtil.nullToStr(q.text));
                ImageView ly = qv.findViewById(R.id.ly);
                ly.setImageResource(R.drawable.yuying);
                VoiceListener voiceListener = new VoiceListener(activity);
                voiceListener.init(ly, new MyVoiceInface(editText));
                if (sfaVisitDataModel.state == 1) {
                    editText.setEnabled(false);
                }
                break;
        }

        // Everything from here is shared by all answer types, so each inflated layout must contain
        // tvMustSign, tvIndex, title, detail, detail_lay, tvReview, llReview, photo and photo_bj.
        final TextView textIv = qv.findViewById(R.id.tvMustSign);
        if (q.IsRequired) {
            textIv.setVisibility(View.VISIBLE);
        } else {
            textIv.setVisibility(View.GONE);
        }
        TextView tvIndex = qv.findViewById(R.id.tvIndex);
        // q.index was set by buildQuestion just before this view was built.
        tvIndex.setText(StrUtil.nullToStr(q.index) + ".");
        TextView title = qv.findViewById(R.id.title);
        TextView detail = qv.findViewById(R.id.detail);
        View detailLay = qv.findViewById(R.id.detail_lay);
        title.setText(q.QuestionContent);
        if (q.GuideDesc != null && q.GuideDesc.length() > 0) {
            detailLay.setVisibility(View.VISIBLE);
            detail.setText(q.GuideDesc);
        } else {
            detailLay.setVisibility(View.GONE);
        }

        TextView tvReview = qv.findViewById(R.id.tvReview);
        LinearLayout llReview = qv.findViewById(R.id.llReview);
        if (q.resultReview != null) {
            llReview.setVisibility(View.VISIBLE);
            tvReview.setText(q.resultReview);
        } else {
            llReview.setVisibility(View.GONE);
        }

        // For the rating type, ce is the bottom container; its stars already have no listeners in
        // read-only state.
        if (sfaVisitDataModel.state == 1) {
            if (ce != null) {
                ce.setEnabled(false);
            }
        }
        // The remark block is appended at the end of the question view, and the save paths find it
        // by R.id.remark; without it they store an empty remark.
        if (q.ishasremark) {
            View remarkView = View.inflate(activity, R.layout.zcbf_question_remark, null);
            qv.addView(remarkView);
            EditText remarkEdit = remarkView.findViewById(R.id.remark);
            remarkEdit.setText(q.remark);

            ImageView ly = remarkView.findViewById(R.id.ly);
            VoiceListener voiceListener = new VoiceListener(activity);
            voiceListener.init(ly, new MyVoiceInface(remarkEdit));
            if (sfaVisitDataModel.state == 1) {
                remarkEdit.setEnabled(false);
            }
        }
        View photo = qv.findViewById(R.id.photo);
        TextView photo_bj = qv.findViewById(R.id.photo_bj);
        // save and save_tmp cast this tag back to Qt_Question, so the root tag must stay the
        // question.
        qv.setTag(q);
        // INVISIBLE hides the photo button while keeping its space in the layout. When photos are
        // required, photo_bj shows the current photo count and is hidden at zero.
        if (q.MustTakePicture == 0) {
            photo.setVisibility(View.INVISIBLE);
        } else {
            photo.setVisibility(View.VISIBLE);

            if (q.photos == null || q.photos.size() == 0) {
                photo_bj.setVisibility(View.GONE);
            } else {
                photo_bj.setVisibility(View.VISIBLE);
                photo_bj.setText(StrUtil.nullToStr(q.photos.size()));
            }
            photo.setTag(q);
            // Photo capture is delegated to the listener registered through
            // setOnTakePhotoListener; without one, the tap does nothing.
            photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (takePhoto != null) {
                        Qt_Question q = (Qt_Question) v.getTag();
                        takePhoto.onTakePhoto(q);
                    }
                }
            });
        }
        return qv;
    }

    public void setOnTakePhotoListener(TakePhotoListener takePhoto) {
        this.takePhoto = takePhoto;
    }

    /**
     * Grid adapter that shows the question's photos followed by one extra cell for taking a new
     * photo.
     */
    private class PicAdapter extends BaseAdapter {
        private List<SfaVisitPhotoModel> photos;
        private Qt_Question q;

        public PicAdapter(Qt_Question q, List<SfaVisitPhotoModel> photos) {
            this.photos = photos;
            this.q = q;
        }

        /**
         * An empty or null list still yields a single cell, the add-photo cell.
         */
        @Override
        public int getCount() {
            if (photos == null || photos.size() == 0) {
                return 1;
            }
            return 1 + photos.size();
        }

        @Override
        public Object getItem(int position) {
            return photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new cell is inflated for every position, and convertView is not reused.
            final View v = View.inflate(activity, R.layout.gv_pic_item, null);
            ImageView img = v.findViewById(R.id.img);
            ImageView delete = v.findViewById(R.id.delete);
            if (position < photos.size()) {
                SfaVisitPhotoModel model = photos.get(position);
                // A photo without a local path is loaded by DMSImg from the image URL base plus
                // model.Photo; one with a local path is loaded by Glide from that path.
                if (model.photoAbsolute == null || model.photoAbsolute.length() == 0) {
                    DMSImg.create().loadImage(activity, img, R.drawable.icon_pic_def, DMSImg.getImgUrlPath(), model.Photo);
                } else {
                    String photoAbsolute = photos.get(position).photoAbsolute;
                    Glide.with(activity).load(photoAbsolute).into(img);
                }
                delete.setVisibility(View.VISIBLE);
            } else {
                delete.setVisibility(View.GONE);
                img.setImageResource(R.drawable.icon_photo_gray);
            }
            // The delete listener is attached to every cell but visible only on photo cells. It
            // removes the photo at this position from the shared list and redraws the grid.
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    photos.remove(position);
                    notifyDataSetChanged();
                }
            });
            //点击最后一项拍照
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the trailing add-photo cell reacts to a tap, and it calls takePhoto for
                    // q directly.
                    if (position >= photos.size()) {
                        takePhoto.onTakePhoto(q);
                    }
                }
            });
            return v;
        }

    }

    /**
     * Returns the model loaded by the constructor, which is null when the questionnaire was not
     * found.
     */
    public QustionModel getData() {
        return qustionModel;
    }

    /**
     * Returns the live list itself, so changes made through it affect what save and save_tmp
     * iterate.
     */
    public ArrayList<View> getAllViews() {
        return all;
    }

    /**
     * Shared by every date and time question; see the validator note in scQuestion.
     */
    private TimeDialog timeDialog;

    /**
     * @param QuestionnaireID 问卷Id
     * @param VisitID         拜访ID
     * @param TaskID          任务ID
     */
    public QustionModel getData(String QuestionnaireID, String VisitID, String TaskID, String spConfig, String spReviewId) {
        String sql = "select * from SFA_Qt_Questionnaire where QuestionnaireID=?";
        DBUtil dbUser = TrSetData.getDbUser();
        Cursor cursor = dbUser.getRawSql(sql, new String[]{StrUtil.nullToStr(QuestionnaireID)});
        QustionModel q = null;
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                // Only the first matching questionnaire row is read.
                cursor.moveToFirst();
                q = new QustionModel();
                q.datas = new ArrayList<Qt_Category>();
                q.QuestionnaireID = cursor.getString(cursor.getColumnIndex("QuestionnaireID"));
                q.Name = cursor.getString(cursor.getColumnIndex("Name"));
                q.isHasendCalc = cursor.getInt(cursor.getColumnIndex("isHasendCalc")) == 1;
                q.isHasReview = cursor.getInt(cursor.getColumnIndex("isHasReview")) == 1;
                q.VisitID = VisitID;
                q.TaskID = TaskID;
            }
            cursor.close();
        }
        // In history mode a visit model is built in memory with state 1, which scQuestion treats
        // as read-only, instead of being looked up.
        if (isHistory) {
            sfaVisitDataModel = new SFAVisitDataModel();
            sfaVisitDataModel.state = 1;
            sfaVisitDataModel.VisitID = VisitID;
            sfaVisitDataModel.VisitType = 1;
        } else {
            // scQuestion reads sfaVisitDataModel.state for every question, so build depends on
            // this assignment.
            sfaVisitDataModel = SFAVisitDataModel.getDataByVisitID(VisitID, false);
        }
        if (q != null) {
            String sqlCheckTask = "select count(*) as num from SFA_Visit_Task where TaskID=? and VisitID=?";
            Cursor cursor1 = dbUser.getRawSql(sqlCheckTask, new String[]{StrUtil.nullToStr(TaskID), StrUtil.nullToStr(VisitID)});
            if (cursor1 != null) {
                if (cursor1.getCount() > 0) {
                    cursor1.moveToFirst();
                    // isWc is true when a SFA_Visit_Task row already exists for this task and
                    // visit; save inserts that row only while isWc is false.
                    q.isWc = cursor1.getInt(cursor1.getColumnIndex("num")) > 0;
                }
                cursor1.close();
            }


            // Rows with a null or empty Sequence sort last, and the rest sort by numeric value:
            // sequences "10", "2" and "" come out as 2, 10, then the empty one.
            String sql2 = "select * from SFA_Qt_Category where QuestionnaireID=? " +
                    "and Level='1'  order by case when Sequence is null or Sequence='' then 1 else 0 end,cast (Sequence as int) asc";
            Cursor cursor2 = dbUser.getRawSql(sql2, new String[]{StrUtil.nullToStr(q.QuestionnaireID)});
            if (cursor2 != null) {
                if (cursor2.getCount() > 0) {
                    cursor2.moveToFirst();
                    q.datas.clear();
                    do {
                        Qt_Category c = new Qt_Category();
                        c.CategoryID = cursor2.getString(cursor2.getColumnIndex("CategoryID"));
                        c.CategoryName = cursor2.getString(cursor2.getColumnIndex("CategoryName"));
                        c.HaveChild = "1".equals(cursor2.getString(cursor2.getColumnIndex("HaveChild")));
                        q.datas.add(c);
                        // Children and questions are loaded as soon as each category is added,
                        // while the cursor is still open.
                        getChildData(c, VisitID, QuestionnaireID, isFinishAll, spConfig, spReviewId);
                    } while (cursor2.moveToNext());
                }
                cursor2.close();
            }
        }
        return q;
    }

    /**
     * Joins each question with its category mapping to get the per-category photo limits.
     * qustionDatas is created only when rows exist, so a category without questions keeps a null
     * list, which buildQuestion treats as empty.
     */
    public void getQuestionData(DBUtil dbUser, Qt_Category category, String QuestionnaireID, String VisitID, boolean isFinishAll, String spConfig, String spReviewId) {
        String sql3 = "select distinct a.*,b.maxphotos,b.MinPhoto,b.photopixelx,b.photopixely,b.photoquality " +
                "from SFA_Qt_Question a,SFA_Qt_Category_Question_Mapping b where a.QuestionID=b.QuestionID and b.CategoryID=? and b.QuestionnaireID=? " +
                "order by case when Sequence is null or Sequence='' then 1 else 0 end,cast (Sequence as int) asc";
        Cursor cursor3 = dbUser.getRawSql(sql3, new String[]{StrUtil.nullToStr(category.CategoryID), StrUtil.nullToStr(QuestionnaireID)});
        if (cursor3 != null && cursor3.getCount() > 0) {
            cursor3.moveToFirst();
            category.qustionDatas = new ArrayList<Qt_Question>();
            do {
                Qt_Question question = new Qt_Question();
                question.VisitID = VisitID;
                question.CategoryID = category.CategoryID;
                question.CategoryName = new ArrayList<>();
                // Only sub-categories carry parentName, so only their questions get a name here;
                // save prefers this name over the category's own name in its error messages.
                if (category.parentName != null) {
                    question.CategoryName.add(category.parentName);
                }
                question.QuestionnaireID = QuestionnaireID;
                question.QuestionID = cursor3.getString(cursor3.getColumnIndex("QuestionID"));
                question.QuestionContent = cursor3.getString(cursor3.getColumnIndex("QuestionContent"));
                // scQuestion treats DateFormat 1 as a date and any other value as a time when
                // choosing the hint.
                question.DateFormat = StrUtil.nullToInt(cursor3.getString(cursor3.getColumnIndex("DateFormat")));
                question.GuideDesc = cursor3.getString(cursor3.getColumnIndex("GuideDesc"));
                question.MustTakePicture = cursor3.getInt(cursor3.getColumnIndex("MustTakePicture"));
                question.IsRequired = "1".equals(cursor3.getString(cursor3.getColumnIndex("IsRequired")));
                question.AnswerType = cursor3.getInt(cursor3.getColumnIndex("AnswerType"));
                question.DecimalDigits = cursor3.getInt(cursor3.getColumnIndex("DecimalDigits"));
                question.minvalue = cursor3.getString(cursor3.getColumnIndex("minvalue"));
                question.maxvalue = cursor3.getString(cursor3.getColumnIndex("maxvalue"));
                question.ishasremark = "1".equals(cursor3.getString(cursor3.getColumnIndex("ishasremark")));

                question.maxphotos = cursor3.getInt(cursor3.getColumnIndex("maxphotos"));
                question.MinPhoto = cursor3.getInt(cursor3.getColumnIndex("MinPhoto"));
                question.photopixelx = cursor3.getInt(cursor3.getColumnIndex("photopixelx"));
                question.photopixely = cursor3.getInt(cursor3.getColumnIndex("photopixely"));
                question.photoquality = cursor3.getInt(cursor3.getColumnIndex("photoquality"));

                question.initData(isFinishAll, spReviewId, spConfig);
                category.qustionDatas.add(question);

                // For a mandatory photo, the must_photo text replaces an empty guide or is
                // appended to an existing one in parentheses, so "Check shelf" becomes "Check
                // shelf(" + must_photo + ")".
                if (question.MustTakePicture == 1) {
                    String must_photo = activity.getString(R.string.must_photo);
                    if (question.GuideDesc == null || question.GuideDesc.length() == 0) {
                        question.GuideDesc = must_photo;
                    } else {
                        question.GuideDesc += "(" + must_photo + ")";
                    }
                }
            } while (cursor3.moveToNext());
        }
        if (cursor3 != null) {
            cursor3.close();
        }

    }

    /**
     * Handles at most two levels: a category with children gets its direct children, and each
     * child has its questions loaded without looking at its own HaveChild flag. A category without
     * children has its questions loaded directly.
     */
    public void getChildData(Qt_Category category, String VisitID, String QuestionnaireID, boolean isFinishAll, String spConfig, String spReviewId) {
        DBUtil dbUser = TrSetData.getDbUser();
        if (category.HaveChild) {
            category.qtDatas = new ArrayList<Qt_Category>();
            String sql2 = "select * from SFA_Qt_Category where ParentID=? and QuestionnaireID=? " +
                    "order by case when Sequence is null or Sequence='' then 1 else 0 end,cast (Sequence as int) asc";
            Cursor cursor2 = dbUser.getRawSql(sql2, new String[]{StrUtil.nullToStr(category.CategoryID), StrUtil.nullToStr(QuestionnaireID)});
            // A parent whose query returns no rows keeps an empty qtDatas list, and buildLay then
            // adds no sections.
            if (cursor2 != null && cursor2.getCount() > 0) {
                cursor2.moveToFirst();
                do {
                    Qt_Category c = new Qt_Category();
                    c.parentName = category.CategoryName;
                    c.CategoryID = cursor2.getString(cursor2.getColumnIndex("CategoryID"));
                    c.CategoryName = cursor2.getString(cursor2.getColumnIndex("CategoryName"));
                    c.HaveChild = "1".equals(cursor2.getString(cursor2.getColumnIndex("HaveChild")));
                    category.qtDatas.add(c);
                    getQuestionData(dbUser, c, QuestionnaireID, VisitID, isFinishAll, spConfig, spReviewId);
                } while (cursor2.moveToNext());
            }
            if (cursor2 != null) {
                cursor2.close();
            }
        } else {
            getQuestionData(dbUser, category, QuestionnaireID, VisitID, isFinishAll, spConfig, spReviewId);
        }
    }

    /**
     * More than three headers are shown three at a time; fewer share the width equally. f of 0
     * returns the full width so the division is skipped.
     */
    public int getChildWith(int w, int f) {
        if (f > 3) {
            return w / 3;
        } else {
            if (f == 0) {
                return w;
            }
            return w / f;
        }
    }

    /**
     * Removes the highlight from the first header whose tabLine is visible, highlights the header
     * at index, records the old position in mLastIndex, and snaps the workspace.
     */
    public void setCheck(int index) {
        View vi = group.getChildAt(index);
        // Stays -1 when no header is highlighted yet, as on the first call from build.
        int lastIndex = -1;
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            View bottom = v.findViewById(R.id.tabLine);
            if (bottom.getVisibility() == View.VISIBLE) {
                lastIndex = i;
                break;
            }
        }
        if (lastIndex >= 0) {
            View lastView = group.getChildAt(lastIndex);
            TextView lastText = lastView.findViewById(R.id.text);
            lastView.findViewById(R.id.tabLine).setVisibility(View.INVISIBLE);
            lastText.getPaint().setFakeBoldText(false);
            lastText.setTextColor(activity.getResources().getColor(R.color.color_text_sub));
        }
        // An index below 0 or past the last header only clears the old highlight.
        if (index >= 0 && vi != null) {
            TextView text = vi.findViewById(R.id.text);
            View flag = vi.findViewById(R.id.tabLine);
            flag.setVisibility(View.VISIBLE);
            text.getPaint().setFakeBoldText(true);
            text.setTextColor(activity.getResources().getColor(R.color.top_bg_color));
            workspace.snapToScreen(index);
        }
        // Readers of mLastIndex, such as the scroll handler and the arrows, see the header
        // highlighted before this call.
        this.mLastIndex = lastIndex;
        // Moving from header 1 to 3 snaps to 3 again. Moving from 3 to 1 snaps to 1 above and then
        // calls snapToScreen(2) here.
        if (index >= lastIndex) {
            workspace.snapToScreen(index);
        } else {
            workspace.snapToScreen(lastIndex - 1);
        }

    }

    /**
     * Writes all answers in one transaction. Old results and type-4 photos for this visit and
     * questionnaire are deleted first; then each question is read from its view, validated and
     * inserted. The first failure shows a toast and stops the loop. Success also records the task
     * once, sets isSave and commits; failure ends with endTransactionError. Returns whether every
     * question passed.
     */
    public boolean save() {
        final DBUtil dbUser = TrSetData.getDbUser();
        dbUser.beginTransaction();
        if (qustionModel != null) {
            // Rows are replaced rather than updated, so saving twice leaves one set of result
            // rows.
            dbUser.execSQL("delete from SFA_Qt_Result where VisitID=? and QuestionnaireID=?", new String[]{qustionModel.VisitID, qustionModel.QuestionnaireID});
            dbUser.execSQL("delete from SFA_Visit_Photo where VisitID=? and QuestionnaireID=? and PhotoType='4'", new String[]{qustionModel.VisitID, qustionModel.QuestionnaireID});
        }
        // The column order here fixes the positions in the values arrays below: 0 GUID, 5 remark,
        // 6 ResultValue, 7 OptionID.
        String insertSQL1 = DBUtil.getInsertSQL("SFA_Qt_Result", new String[]{
                "GUID", "VisitID", "QuestionnaireID", "CategoryID", "QuestionID", "remark", "ResultValue", "OptionID"});
        boolean allOk = true;
        for (int i = 0; i < all.size(); i++) {
            View sc = all.get(i);
            Qt_Question q = (Qt_Question) sc.getTag();
            //是否已作答
            boolean ok = true;
            String errCategircName = "";
            String cateSql = "select * from SFA_Qt_Category where CategoryID=?";
            // Queried for every question. For a sub-category question the parent name from
            // q.CategoryName replaces it just below.
            Cursor cursorCate = dbUser.getRawSql(cateSql, new String[]{q.CategoryID});
            if (cursorCate != null) {
                if (cursorCate.getCount() > 0) {
                    cursorCate.moveToFirst();
                    errCategircName = cursorCate.getString(cursorCate.getColumnIndex("CategoryName"));
                }
                cursorCate.close();
            }
            if (q.CategoryName != null && q.CategoryName.size() != 0) {
                errCategircName = q.CategoryName.get(0);
            }
            // Each case copies the widget's value into q and sets ok to show whether an answer
            // exists. Types 9 and 10 leave ok true, so the required check cannot fail for them.
            switch (q.AnswerType) {
                case 0:
                case 1: {
                    ok = false;
                    for (int j = 0; j < q.options.size(); j++) {
                        if (q.options.get(j).select) {
                            ok = true;
                            break;
                        }
                    }
                    break;
                }
                case 3:
                case 4:
                case 5:
                case 6:
                // Every text, number and date layout has its EditText at R.id.edit, which is read
                // here for all five types.
                case 2: {
                    EditText edit = sc.findViewById(R.id.edit);
                    q.text = edit.getText().toString();
                    ok = q.text != null && q.text.length() > 0;

                    if (q.text.length() > 0) {
                        //验证长度或数值范围
                        if (q.AnswerType == 2) {
                            // For free text the bounds are lengths: with minvalue "5", "abc" (3
                            // characters) triggers the ts_minlen toast.
                            if (q.minvalue.length() > 0) {
                                int minvalueint = StrUtil.nullToInt(q.minvalue);
                                if (q.text.length() < minvalueint) {
                                    String errorStr = "[" + errCategircName + "] " + q.QuestionContent + "\n" + String.format(activity.getString(R.string.ts_minlen), q.minvalue);
                                    DialogUtil.showToast2(errorStr);
                                    allOk = false;
                                }
                            }
                            if (q.maxvalue.length() > 0) {
                                int maxvalueint = StrUtil.nullToInt(q.maxvalue);
                                if (q.text.length() > maxvalueint) {
                                    String errorStr = "[" + errCategircName + "] " + q.QuestionContent + "\n" + String.format(activity.getString(R.string.ts_maxlen), q.maxvalue);
                                    DialogUtil.showToast2(errorStr);
                                    allOk = false;
                                }
                            }
                        } else if (q.AnswerType == 3 || q.AnswerType == 4) {

                            // For numbers the bounds are compared as floats: with maxvalue "100",
                            // "120.5" triggers the ts_maxvalue toast. Both the min and max toasts
                            // can appear before the loop stops.
                            if (q.minvalue.length() > 0) {
                                float minvalueint = StrUtil.StringToFloat(q.minvalue);
                                float qText = StrUtil.StringToFloat(q.text);
                                if (qText < minvalueint) {
                                    String errorStr = "[" + errCategircName + "] " + q.QuestionContent + "\n" + String.format(activity.getString(R.string.ts_minvalue), q.minvalue);
                                    DialogUtil.showToast2(errorStr);
                                    allOk = false;
                                }
                            }
                            if (q.maxvalue.length() > 0) {
                                float maxvalueint = StrUtil.StringToFloat(q.maxvalue);
                                float qText = StrUtil.StringToFloat(q.text);
                                if (qText > maxvalueint) {
                                    String errorStr = "[" + errCategircName + "] " + q.QuestionContent + "\n" + String.format(activity.getString(R.string.ts_maxvalue), q.maxvalue);
                                    DialogUtil.showToast2(errorStr);
                                    allOk = false;
                                }
                            }
                        }
                    }
                    break;
                }
                // The single-choice list stores the first selected option's text and ID, and
                // clears both when nothing is selected.
                case 7: {
                    ok = false;
                    q.text = "";
                    q.OptionID = "";
                    for (int j = 0; j < q.options.size(); j++) {
                        if (q.options.get(j).select) {
                            ok = true;
                            q.text = q.options.get(j).OptionContent;
                            q.OptionID = q.options.get(j).OptionID;
                            break;
                        }
                    }
                    break;
                }
                // The dropdown's label and key come from the SpinnerUtil stored as the view's tag
                // in scQuestion.
                case 9: {
                    TextView text = sc.findViewById(R.id.text);
                    SpinnerUtil seta = (SpinnerUtil) text.getTag();
                    q.text = seta.getNameValue();
                    q.OptionID = seta.getKeyValue();
                    break;
                }
                // The rating text goes through nullToInt and back to a string, so whatever the
                // goal view shows is stored in normalised integer form.
                case 10: {
                    TextView goal = sc.findViewById(R.id.goal);
                    q.text = StrUtil.nullToInt(goal.getText().toString()) + "";
                    break;
                }
            }
            // A bounds error stops the loop before the required and photo checks.
            if (!allOk) {
                break;
            }
            // Only the first failing rule is reported, in this order: missing required answer, no
            // photos when photos are mandatory, then fewer than MinPhoto. With MinPhoto 3 and two
            // photos, the third message is shown.
            if (q.IsRequired && !ok) {
                String errorStr = "[" + errCategircName + "] " + q.QuestionContent;
                errorStr += activity.getString(R.string.ts_notnull);
                DialogUtil.showToast2(errorStr);
                allOk = false;
                break;
            } else if (q.MustTakePicture == 1 && (q.photos == null || q.photos.size() == 0)) {
                String errorStr = "[" + errCategircName + "] " + q.QuestionContent;
                errorStr += activity.getString(R.string.ts_bxpz);
                DialogUtil.showToast2(errorStr);
                allOk = false;
                break;
            } else if (q.MustTakePicture == 1 && q.photos.size() < q.MinPhoto) {
                String errorStr = "[" + errCategircName + "] " + q.QuestionContent;
                errorStr += "，至少需要拍" + q.MinPhoto + "张照片";
                DialogUtil.showToast(errorStr);
                allOk = false;
                break;
            }

            // Null when the question has no remark block, leaving the remark empty.
            EditText remark_et = sc.findViewById(R.id.remark);
            String remark = "";
            if (remark_et != null) {
                remark = remark_et.getText().toString();
            }
            // OptionID is passed through nullToStr, so a missing ID is written through that
            // conversion rather than as null.
            String[] values = new String[]{
                    "", q.VisitID, q.QuestionnaireID, q.CategoryID, q.QuestionID, remark, q.text, StrUtil.nullToStr(q.OptionID)
            };
            // Option types 0 and 1 write one row per selected option, with that option's content
            // and ID. Every other type writes a single row, and only when it has text or a remark.
            if (q.AnswerType == 0 || q.AnswerType == 1) {
                for (int j = 0; j < q.options.size(); j++) {
                    Question_Option or = q.options.get(j);
                    if (or.select) {
                        values[0] = UUID.randomUUID().toString();
                        values[7] = or.OptionID;
                        values[6] = or.OptionContent;
                        dbUser.execSQL(insertSQL1, values);
                    }
                }
            } else {
                if ((q.text != null && q.text.length() > 0) || (remark != null && remark.length() > 0)) {
                    values[0] = UUID.randomUUID().toString();
                    dbUser.execSQL(insertSQL1, values);
                }
            }


            // Photos are stored with type "4", matching the photo rows deleted at the start.
            if (q.photos != null && q.photos.size() > 0) {
                SfaVisitPhotoModel.insertPhotoData("4", q.photos, q.VisitID);
            }
        }

        // The task row is inserted only after every question passes and only when none existed at
        // load time. StartTime is the creation time of this object, and EndTime is now.
        if (allOk && qustionModel != null && !qustionModel.isWc) {
            String et = DateUtil.getDateStr("yyyy-MM-dd HH:mm:ss");
            String st = DateUtil.getDateStr(this.st, "yyyy-MM-dd HH:mm:ss");
            String sql = DBUtil.getInsertSQL("SFA_Visit_Task", new String[]{"TaskID", "VisitID", "StartTime", "EndTime"});
            dbUser.execSQL(sql, new String[]{qustionModel.TaskID, qustionModel.VisitID, st, et});
        }
        // isSave is set only on the success path.
        if (allOk) {
            isSave = true;
            dbUser.endTransaction();
        } else {
            dbUser.endTransactionError();
        }
        return allOk;
    }

    /**
     * Same copy-back and insert flow as save, into the _tmp tables. Nothing is validated, nothing
     * is toasted, the task row is never written, and the transaction always ends with
     * endTransaction.
     */
    public void save_tmp() {
        final DBUtil dbUser = TrSetData.getDbUser();
        dbUser.beginTransaction();
        String insertSQL1 = DBUtil.getInsertSQL("SFA_Qt_Result_tmp", new String[]{
                "GUID", "VisitID", "QuestionnaireID", "CategoryID", "QuestionID", "remark", "ResultValue", "OptionID"});
        if (qustionModel != null) {
            // Unlike save, the photo delete here is not limited to PhotoType '4'.
            dbUser.execSQL("delete from SFA_Qt_Result_tmp where VisitID=? and QuestionnaireID=?", new String[]{qustionModel.VisitID, qustionModel.QuestionnaireID});
            dbUser.execSQL("delete from SFA_Visit_Photo_tmp where VisitID=? and QuestionnaireID=?", new String[]{qustionModel.VisitID, qustionModel.QuestionnaireID});
        }
        if (all != null) {
            Log.i("ok", "all_size:" + all.size());
        }
        for (int i = 0; i < all.size(); i++) {
            View sc = all.get(i);
            Qt_Question q = (Qt_Question) sc.getTag();
            switch (q.AnswerType) {
                // Types 0 and 1 need no case because their selected options are read straight from
                // q.options at insert time.
                case 3:
                case 4:
                case 5:
                case 6:
                case 2: { //文本、数字、日期
                    EditText edit = sc.findViewById(R.id.edit);
                    q.text = edit.getText().toString();
                    break;
                }
                // If no option is selected, q.text and q.OptionID are cleared.
                case 7: {
                    q.text = "";
                    q.OptionID = "";
                    for (int j = 0; j < q.options.size(); j++) {
                        if (q.options.get(j).select) {
                            q.text = q.options.get(j).OptionContent;
                            q.OptionID = q.options.get(j).OptionID;
                            break;
                        }
                    }
                    break;
                }
                case 9: { //下拉
                    TextView text = sc.findViewById(R.id.text);
                    SpinnerUtil seta = (SpinnerUtil) text.getTag();
                    q.text = seta.getNameValue();
                    q.OptionID = seta.getKeyValue();
                    break;
                }
                case 10: {   //评分
                    TextView goal = sc.findViewById(R.id.goal);
                    q.text = StrUtil.nullToInt(goal.getText().toString()) + "";
                    break;
                }
            }

            EditText remark_et = sc.findViewById(R.id.remark);
            String remark = "";
            if (remark_et != null) {
                remark = remark_et.getText().toString();
            }

            String[] values = new String[]{
                    "", q.VisitID, q.QuestionnaireID, q.CategoryID, q.QuestionID, remark, q.text, StrUtil.nullToStr(q.OptionID)
            };
            if (q.AnswerType == 0 || q.AnswerType == 1) {
                for (int j = 0; j < q.options.size(); j++) {
                    Question_Option or = q.options.get(j);
                    if (or.select) {
                        values[0] = UUID.randomUUID().toString();
                        values[7] = or.OptionID;
                        values[6] = or.OptionContent;
                        dbUser.execSQL(insertSQL1, values);
                    }
                }
            } else {
                if ((q.text != null && q.text.length() > 0) || (remark != null && remark.length() > 0)) {
                    values[0] = UUID.randomUUID().toString();
                    dbUser.execSQL(insertSQL1, values);
                }
            }

            // Photos go through insertPhotoDataTmp, the counterpart of the call used in save.
            if (q.photos != null && q.photos.size() > 0) {
                SfaVisitPhotoModel.insertPhotoDataTmp("4", q.photos, q.VisitID);
            }
        }
        dbUser.endTransaction();
    }

    /**
     * Handles a tap on one star of a rating row, writing the new score into the goal text and
     * repainting every star.
     */
    private class PfOnClickListener implements View.OnClickListener {
        private TextView textView;
        private int index;

        public PfOnClickListener(TextView textView, int index) {
            this.textView = textView;
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            // The current score is read from the goal text, so this text is the only state the
            // rating keeps.
            int text = StrUtil.nullToInt(textView.getText().toString());
            int index = this.index;
            // Tapping the star equal to the current score lowers it by one. With score 3, tapping
            // the third star (index 2) gives 2; with score 1, tapping the first gives 0 and no
            // star is lit.
            if (index + 1 == text) {//重新选择
                index--;
            }
            textView.setText((index + 1) + "");
            // Repaints all siblings of the tapped star, assuming the parent holds only ImageViews.
            LinearLayout imgLay = (LinearLayout) v.getParent();
            for (int z = 0; z < imgLay.getChildCount(); z++) {
                ImageView img = (ImageView) imgLay.getChildAt(z);
                if (index >= z) {
                    img.setImageResource(R.drawable.star_y);
                } else {
                    img.setImageResource(R.drawable.star_w);
                }
            }
        }
    }

    /**
     * Appends each piece of recognised speech to the bound text field instead of replacing it.
     */
    public class MyVoiceInface implements VoiceInface {
        private TextView textView;

        public MyVoiceInface(TextView textView) {
            this.textView = textView;
        }

        @Override
        public void getValue(String value) {
            String text = textView.getText().toString();
            text += value;
            // If the combined text ends with an ideographic full stop, that one character is
            // dropped: "hello" plus "world。" becomes "helloworld".
            if (text != null && text.length() > 0 && "。".equals(text.substring(text.length() - 1, text.length()))) {
                textView.setText(text.substring(0, text.length() - 1));
            } else {
                textView.setText(text);
            }
        }
    }

    /**
     * Called with the question whose photo control was tapped, from the question view's photo
     * button and from PicAdapter's add-photo cell.
     */
    public interface TakePhotoListener {
        /**
         * 拍照
         */
        public void onTakePhoto(Qt_Question q);
    }

}
