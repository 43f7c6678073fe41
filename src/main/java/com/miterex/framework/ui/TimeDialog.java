/*
 * Shows a date and time picker in an AlertDialog built from five NumberPickers for year, month,
 * day, hour and minute, and writes the chosen value as formatted text into a TextView. Each
 * constructor inflates the layout, sets the picker ranges and installs listeners that keep the day
 * range matched to the selected month and the dialog title in step with the pickers. The
 * constructors differ only in how the OK button checks the choice against an optional reference
 * date. showDialog then picks the display type, which sets both the visible pickers and the format
 * from getTimeType, loads a date into the pickers and opens the dialog. An OnTextChange callback
 * can inspect the result and veto the write to the TextView.
 */
package com.miterex.framework.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import com.miterex.framework.R;
import com.miterex.framework.core.AppR;
import com.miterex.framework.util.DateUtil;

import java.util.Calendar;
import java.util.Date;

public class TimeDialog {

    /**
     * Picker fields read by getTime, which builds the chosen moment from all five values whether
     * or not they are visible.
     */
    private NumberPicker year,mouth,day,hour,minute;
    private View root;
    private AlertDialog ad;
    private TextView textView;
    /**
     * Display type set by showDialog: 1 is date only, 2 is date and time, 3 is time only.
     * getTimeType maps it to a date format, and any other value uses the date-only format.
     */
    private int type;
    private Activity activity;
    private OnTextChange textChange;

    public TimeDialog(Activity activity) {
        this.activity = activity;
        root = View.inflate(activity, AppR.getLayout("com_timelay"), null);
        year = (NumberPicker) root.findViewById(R.id.year);
        mouth = (NumberPicker) root.findViewById(R.id.mouth);
        day = (NumberPicker) root.findViewById(R.id.day);
        hour = (NumberPicker) root.findViewById(R.id.hour);
        minute = (NumberPicker) root.findViewById(R.id.minute);

        // The month runs 1 to 12 for display and is shifted by one wherever a Calendar is built.
        // The day maximum of 31 is narrowed by the month and year listeners.
        year.setMinValue(1970);
        year.setMaxValue(Integer.MAX_VALUE);
        hour.setMinValue(0);
        hour.setMaxValue(23);
        minute.setMaxValue(59);
        minute.setMinValue(0);
        mouth.setMinValue(1);
        mouth.setMaxValue(12);
        day.setMinValue(1);
        day.setMaxValue(31);

        year.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

            @Override
            public void onValueChange(NumberPicker picker, int oldVal,
                                      int newVal) {
                // The day is set to 1 first so the calendar resolves to the first of the chosen
                // month, and the day count then comes from getActualMaximum. Example: year 2024
                // with month 2 gives 29, while year 2023 gives 28.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.DATE, 1);
                calendar.set(Calendar.YEAR, newVal);
                calendar.set(Calendar.MONTH, mouth.getValue() - 1);
                day.setMaxValue(calendar.getActualMaximum(Calendar.DATE));
                // ad is still null while the listeners are being installed in the constructor, so
                // the title update is guarded.
                if (ad != null) {
                    ad.setTitle(getTitle());
                }
            }
        });
        mouth.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

            @Override
            public void onValueChange(NumberPicker picker, int oldVal,
                                      int newVal) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.DATE, 1);
                calendar.set(Calendar.MONTH, newVal - 1);
                calendar.set(Calendar.YEAR, year.getValue());
                day.setMaxValue(calendar.getActualMaximum(Calendar.DATE));
                if (ad != null) {
                    ad.setTitle(getTitle());
                }
            }
        });
        // Day, hour and minute changes only refresh the title, which previews the current choice
        // in the active format.
        NumberPicker.OnValueChangeListener titleListener = new NumberPicker.OnValueChangeListener() {

            @Override
            public void onValueChange(NumberPicker picker, int oldVal,
                                      int newVal) {
                if (ad != null) {
                    ad.setTitle(getTitle());
                }
            }
        };
        day.setOnValueChangedListener(titleListener);
        hour.setOnValueChangedListener(titleListener);
        minute.setOnValueChangedListener(titleListener);

        // The dialog is created once and reused by every showDialog call; its content is the
        // inflated picker layout.
        ad = new AlertDialog.Builder(activity).create();
        ad.setTitle(getTitle());
        ad.setView(root);
        ((TextView)root.findViewById(R.id.btn_ok)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog closes before the result is built. When OnTextChange returns false,
                // the TextView keeps its old text.
                ad.cancel();
                Calendar cal = getTime();
                String str = DateUtil.getDateStr(cal.getTime(), getTimeType());
                boolean tag = true;
                if (textChange != null) {
                    tag = textChange.TextChange(str, cal, textView);
                }
                if (tag) {
                    textView.setText(str);
                }
            }
        });
        ((TextView)root.findViewById(R.id.btn_cancel)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ad.cancel();
            }
        });
    }


    /**
     * Same setup as the first constructor, except that OK rejects a choice that DateUtil.compTime2
     * rates as -1 against cDate0.
     */
    public TimeDialog(final Activity activity, final Date cDate0) {
        this.activity = activity;
        root = View.inflate(activity, AppR.getLayout("com_timelay"), null);
        year = (NumberPicker) root.findViewById(R.id.year);
        mouth = (NumberPicker) root.findViewById(R.id.mouth);
        day = (NumberPicker) root.findViewById(R.id.day);
        hour = (NumberPicker) root.findViewById(R.id.hour);
        minute = (NumberPicker) root.findViewById(R.id.minute);

        year.setMinValue(1970);
        year.setMaxValue(Integer.MAX_VALUE);
        hour.setMinValue(0);
        hour.setMaxValue(23);
        minute.setMaxValue(59);
        minute.setMinValue(0);
        mouth.setMinValue(1);
        mouth.setMaxValue(12);
        day.setMinValue(1);
        day.setMaxValue(31);

        year.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

            @Override
            public void onValueChange(NumberPicker picker, int oldVal,
                                      int newVal) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.DATE, 1);
                calendar.set(Calendar.YEAR, newVal);
                calendar.set(Calendar.MONTH, mouth.getValue() - 1);
                day.setMaxValue(calendar.getActualMaximum(Calendar.DATE));
                if (ad != null) {
                    ad.setTitle(getTitle());
                }
            }
        });
        mouth.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

            @Override
            public void onValueChange(NumberPicker picker, int oldVal,
                                      int newVal) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.DATE, 1);
                calendar.set(Calendar.MONTH, newVal - 1);
                calendar.set(Calendar.YEAR, year.getValue());
                day.setMaxValue(calendar.getActualMaximum(Calendar.DATE));
                if (ad != null) {
                    ad.setTitle(getTitle());
                }
            }
        });
        NumberPicker.OnValueChangeListener titleListener = new NumberPicker.OnValueChangeListener() {

            @Override
            public void onValueChange(NumberPicker picker, int oldVal,
                                      int newVal) {
                if (ad != null) {
                    ad.setTitle(getTitle());
                }
            }
        };
        day.setOnValueChangedListener(titleListener);
        hour.setOnValueChangedListener(titleListener);
        minute.setOnValueChangedListener(titleListener);

        ad = new AlertDialog.Builder(activity).create();
        ad.setTitle(getTitle());
        ad.setView(root);
        ((TextView)root.findViewById(R.id.btn_ok)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is already closed here, so a rejected choice ends the dialog with
                // only a toast and no change to the TextView.
                ad.cancel();
                Calendar cal = getTime();
                String str = DateUtil.getDateStr(cal.getTime(), getTimeType());
                boolean tag = true;
                // The reference date is formatted as year-month-day only, while str follows the
                // current type's format, and the comparison runs on these two strings.
                String strCompDate = DateUtil.getDateStr(cDate0,"yyyy-MM-dd");
                int type = DateUtil.compTime2(str, strCompDate);
                // A result of -1 rejects the choice and skips OnTextChange; any other result goes
                // on as in the first constructor.
                if (type == -1) {
                    tag = false;
                    Toast.makeText(activity, "选择日期不能小于当前日期", Toast.LENGTH_SHORT).show();
                } else {
                    if (textChange != null) {
                        tag = textChange.TextChange(str, cal, textView);
                    }
                }
                if (tag) {
                    textView.setText(str);
                }
            }
        });

        ((TextView)root.findViewById(R.id.btn_cancel)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ad.cancel();
            }
        });
    }

    /**
     * Same setup again, with OK validating the choice against cDate0 according to cTimeDlgType and
     * keeping the dialog open when the check fails.
     */
    public TimeDialog(final Activity activity, final Date cDate0, final int cTimeDlgType) {
        this.activity = activity;
        root = View.inflate(activity, AppR.getLayout("com_timelay"), null);
        year = (NumberPicker) root.findViewById(R.id.year);
        mouth = (NumberPicker) root.findViewById(R.id.mouth);
        day = (NumberPicker) root.findViewById(R.id.day);
        hour = (NumberPicker) root.findViewById(R.id.hour);
        minute = (NumberPicker) root.findViewById(R.id.minute);

        year.setMinValue(1970);
        year.setMaxValue(Integer.MAX_VALUE);
        hour.setMinValue(0);
        hour.setMaxValue(23);
        minute.setMaxValue(59);
        minute.setMinValue(0);
        mouth.setMinValue(1);
        mouth.setMaxValue(12);
        day.setMinValue(1);
        day.setMaxValue(31);

        year.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

            @Override
            public void onValueChange(NumberPicker picker, int oldVal,
                                      int newVal) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.DATE, 1);
                calendar.set(Calendar.YEAR, newVal);
                calendar.set(Calendar.MONTH, mouth.getValue() - 1);
                day.setMaxValue(calendar.getActualMaximum(Calendar.DATE));
                if (ad != null) {
                    ad.setTitle(getTitle());
                }
            }
        });
        mouth.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

            @Override
            public void onValueChange(NumberPicker picker, int oldVal,
                                      int newVal) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.DATE, 1);
                calendar.set(Calendar.MONTH, newVal - 1);
                calendar.set(Calendar.YEAR, year.getValue());
                day.setMaxValue(calendar.getActualMaximum(Calendar.DATE));
                if (ad != null) {
                    ad.setTitle(getTitle());
                }
            }
        });
        NumberPicker.OnValueChangeListener titleListener = new NumberPicker.OnValueChangeListener() {

            @Override
            public void onValueChange(NumberPicker picker, int oldVal,
                                      int newVal) {
                if (ad != null) {
                    ad.setTitle(getTitle());
                }
            }
        };
        day.setOnValueChangedListener(titleListener);
        hour.setOnValueChangedListener(titleListener);
        minute.setOnValueChangedListener(titleListener);

        ad = new AlertDialog.Builder(activity).create();
        ad.setTitle(getTitle());
        ad.setView(root);
        ((TextView)root.findViewById(R.id.btn_ok)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Calendar cal = getTime();
                String str = DateUtil.getDateStr(cal.getTime(), getTimeType());
                boolean tag = true;
                Date cDate1 = cal.getTime();
                // Milliseconds of cDate0 minus the chosen moment: positive when the choice is
                // earlier than cDate0 and negative when it is later. The chosen Calendar keeps the
                // current seconds and milliseconds, since getTime never clears them.
                long diff = cDate0.getTime() - cDate1.getTime();
                // Type 1 rejects a choice later than cDate0 and type 2 a choice earlier than it;
                // equal times pass both. Example: cDate0 at 10:00 and a choice of 09:30 give a
                // diff of about 1,800,000 ms, which type 2 rejects and type 1 accepts.
                switch (cTimeDlgType) {
                    case 1:
                        if (diff < 0) {
                            tag = false;
                            Toast.makeText(activity, "结束时间不能早于开始时间", Toast.LENGTH_SHORT).show();
                        } else {
                            // The dialog is cancelled only on success, so after a rejected choice
                            // the user stays in the dialog to correct it.
                            ad.cancel();
                            if (textChange != null) {
                                tag = textChange.TextChange(str, cal, textView);
                            }
                        }
                        break;
                    case 2:
                        if (diff > 0) {
                            tag = false;
                            Toast.makeText(activity, "结束时间不能早于开始时间", Toast.LENGTH_SHORT).show();
                        } else {
                            ad.cancel();
                            if (textChange != null) {
                                tag = textChange.TextChange(str, cal, textView);
                            }
                        }
                        break;
                    // Any other type skips validation and behaves like the first constructor.
                    default:
                        ad.cancel();
                        if (textChange != null) {
                            tag = textChange.TextChange(str, cal, textView);
                        }
                }
                if (tag) {
                    textView.setText(str);
                }
            }
        });

        ((TextView)root.findViewById(R.id.btn_cancel)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ad.cancel();
            }
        });
    }

    /**
     * this.type is set before parsing so the text is read with the same format it would be written
     * in. When DateUtil.getDate yields null, the pickers start at the current date and time.
     */
    public void showDialog(int type, TextView textView) {
        this.type = type;
        Date date = DateUtil.getDate(textView.getText().toString(),
                getTimeType());
        if (date == null) {
            date = new Date();
        }
        showDialog(type, textView, date);
    }

    public void showDialog(int type, TextView textView, Date date) {
        // The TextView passed here becomes the target written on OK, so each show can serve a
        // different view.
        this.textView = textView;
        this.type = type;
        // Every picker is made visible first so that a type from an earlier call does not leave
        // some of them hidden.
        year.setVisibility(View.VISIBLE);
        mouth.setVisibility(View.VISIBLE);
        day.setVisibility(View.VISIBLE);
        minute.setVisibility(View.VISIBLE);
        hour.setVisibility(View.VISIBLE);
        switch (type) {
            case 1:
                hour.setVisibility(View.GONE);
                minute.setVisibility(View.GONE);
                break;
            case 2:
                break;
            case 3:
                year.setVisibility(View.GONE);
                mouth.setVisibility(View.GONE);
                day.setVisibility(View.GONE);
                break;
            case 4:
                break;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        // Calendar months are 0-based, hence the +1 for the 1-to-12 month picker.
        year.setValue(calendar.get(Calendar.YEAR));
        mouth.setValue(calendar.get(Calendar.MONTH) + 1);
        // The day maximum is set from the target month before the day value, so a date such as the
        // 31st fits the range.
        day.setMaxValue(calendar.getActualMaximum(Calendar.DATE));
        day.setValue(calendar.get(Calendar.DATE));
        hour.setValue(calendar.get(Calendar.HOUR_OF_DAY));
        minute.setValue(calendar.get(Calendar.MINUTE));

        // The title is refreshed after the pickers hold the new date and type.
        ad.setTitle(getTitle());
        ad.show();
    }

    public void setOnTextChange(OnTextChange textChange) {
        this.textChange = textChange;
    }

    /**
     * Callback run on OK with the formatted text, the chosen Calendar and the target view.
     * Returning false leaves the view's text for the callback to manage.
     */
    public interface OnTextChange {
        /**
         * 是否设置文本
         * @param text
         * @param cal
         * @param textView
         * @return 是否需要设置值
         */
        boolean TextChange(String text, Calendar cal, TextView textView);
    }

    /**
     * Formats the pickers' current moment with the active type's pattern, for example "HH:mm" for
     * type 3.
     */
    public String getTitle() {
        return DateUtil.getDateStr(getTime().getTime(), getTimeType());
    }

    /**
     * Starts from the current time and overwrites year, month, day, hour and minute, so seconds
     * and milliseconds come from the current time. Hidden pickers still contribute, so for type 3
     * the date part is the one loaded by showDialog.
     */
    public Calendar getTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year.getValue());
        calendar.set(Calendar.MONTH, mouth.getValue() - 1);
        calendar.set(Calendar.DATE, day.getValue());
        calendar.set(Calendar.HOUR_OF_DAY, hour.getValue());
        calendar.set(Calendar.MINUTE, minute.getValue());
        return calendar;
    }

    /**
     * Type 2 maps to "yyyy-MM-dd HH:mm", type 3 to "HH:mm" and any other type to "yyyy-MM-dd".
     */
    public String getTimeType() {
        String type;
        switch (this.type) {
            case 2:
                type = "yyyy-MM-dd HH:mm";
                break;
            case 3:
                type = "HH:mm";
                break;
            default:
                type = "yyyy-MM-dd";
        }
        return type;
    }

}
