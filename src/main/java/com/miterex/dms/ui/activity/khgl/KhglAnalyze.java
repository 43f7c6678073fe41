/*
 * Fetches a customer analysis report from the server and shows it as summary numbers plus four
 * charts: a radar chart, two line charts and a pie chart. onCreateView inflates or reuses the root
 * view, initView looks up the text and chart views, and initData sends an asynchronous request
 * naming the table "Bas_Customer_Analyse". On success the callback stores the parsed
 * CustomerAnalysisModel in mCustAnalyModel and calls the four load methods. Each load method reads
 * its own table (Table, Table1, Table2 or Table3) from that shared model, returns early if it is
 * null, and then configures and redraws one chart.
 */
package com.miterex.dms.ui.activity.khgl;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.data.RadarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.CustomerAnalysisModel;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.StrUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 *客户分析
 */
public class KhglAnalyze extends BaseFragment{

    /**
     * Kept across onCreateView calls, so when the fragment's view is created again the same
     * inflated layout is reused instead of being built anew.
     */
    private View root;

    private TextView tvPercent,tvCustTotal,tvCustOrder,tvCustVisit;

    private PieChart activePieChart;

    private LineChart saleLineChart,visitLineChart;

    private RadarChart kpiRadarChart;

    private ImageView ivSj;

    /**
     * Radar axis labels, in the same order as the entries added in setData(GeneralAnaly): customer
     * score, sales score, visit score; the radar x-axis formatter maps an entry index to a label
     * through this array.
     */
    private String[] kpiTitles;

    /**
     * Null until a successful response arrives; it is assigned only in the request callback, and
     * each load method checks it before reading its table.
     */
    private CustomerAnalysisModel mCustAnalyModel;

    public KhglAnalyze() {
        setPageName(getClass().getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A view can have only one parent, so a reused root is detached from its previous
        // container first; adding a view that still has a parent throws IllegalStateException.
        if (root == null) {
            root = View.inflate(manageActivity, R.layout.khgl_analyze1, null);
        } else {
            ViewGroup parent = (ViewGroup) root.getParent();
            if (null != parent){
                parent.removeView(root);
            }
        }

        // The empty listener makes the root clickable, so taps on blank areas are consumed by this
        // page instead of reaching views beneath it.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        setBtnBack(root);

        TextView txtTop = root.findViewById(R.id.txtTop);
        txtTop.setText("客户分析");

        // Assigned before the charts are built, because the radar axis formatter reads this array
        // whenever it draws labels.
        kpiTitles = new String[]{"客户活跃度","销量","拜访执行"};

        // initView fills the view fields that the chart loaders in the request callback write to,
        // so it runs before initData starts the request.
        initView();
        initData();

        listener();

        return root;
    }


    private void initView(){

        tvPercent = root.findViewById(R.id.tvPercent);
        ivSj = root.findViewById(R.id.ivSj);
        tvCustTotal = root.findViewById(R.id.tvCustTotal);
        tvCustOrder =  root.findViewById(R.id.tvCustOrder);
        tvCustVisit = root.findViewById(R.id.tvCustVisit);

        kpiRadarChart = root.findViewById(R.id.radarChart);

        saleLineChart = root.findViewById(R.id.saleLineChart);

        activePieChart = root.findViewById(R.id.activePieChart);

        visitLineChart = root.findViewById(R.id.visitLineChart);
    }

    private void initData(){

        String url = DMSGlobalService.getAPIDownLoadReport(manageActivity);
        // The request names a single table; the matching part of the response is read later
        // through getBas_Customer_Analyse.
        BaseReqModel reqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{new TableModel("Bas_Customer_Analyse")});
        Gson gson = new GsonBuilder()
                .create();
        String param = gson.toJson(reqModel);
        Log.i("ok","body:"+ param);

        DMSAsynTask.create(getActivity()).addLoginComm().setParameter(url)
                .setParameterBody(param)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult data) {
                        // First check on the request itself; a failure here shows the request's
                        // info message and no chart is touched.
                        if (data.isResult()){

                            // A TypeToken keeps the generic parameter BaseModel, which a plain
                            // class literal would lose, so the cast to BaseResModel<BaseModel>
                            // below matches what was parsed.
                            Type type = new TypeToken<BaseResModel<BaseModel>>() {}.getType();
                            DMSGlobalService.jsonToObj(data, type);

                            BaseResModel<BaseModel> resModel = (BaseResModel<BaseModel>) data.getDatas();
                            if (!data.isResult()){
                                DialogUtil.showToast(data.getInfo());
                                return;
                            }
                            // Second check, on the result flag inside the parsed response; when it
                            // is false the server's error message is shown as a toast instead.
                            if (resModel.isResult()) {

                                BaseModel model = resModel.getData();

                                mCustAnalyModel = model.getBas_Customer_Analyse();

                                // The four loaders are independent: each reads only its own table,
                                // so a missing table leaves just that chart empty.
                                loadKPIRadarChart();

                                loadSaleLineChart();

                                loadActivePieChart();

                                loadVisitLineChart();
                            }else {
                                DialogUtil.showToast(resModel.getErrorMsg());
                            }
                        }else {
                            DialogUtil.showToast(data.getInfo());
                        }
                    }

                    // Left empty; all handling of the response happens in processing.
                    @Override
                    public void doInBackground(DataResult data) {

                    }
                }).execute("");

    }

    /**
     * KPI综合占比
     */
    private void loadKPIRadarChart(){
        // Only the first row of Table is read; its three scores feed the radar chart and its
        // counts fill the summary text views.
        if (mCustAnalyModel==null ||mCustAnalyModel.Table==null){
            return;
        }
        float radarYV[] = new float[3];
        CustomerAnalysisModel.GeneralAnaly generalAnaly = mCustAnalyModel.Table.get(0);
        radarYV[0] = generalAnaly.custscore;
        radarYV[1] = generalAnaly.salesscore;
        radarYV[2] = generalAnaly.visitscore;

        // The largest of the three scores becomes the y-axis maximum, so the biggest score reaches
        // the outer ring; for example, scores 60, 80 and 40 give a maximum of 80. The maximum
        // starts at 0, so if no score is positive the maximum stays 0.
        float maxValue = 0;
        for (int i=0;i< radarYV.length;i++){
            if (radarYV[i]>maxValue){
                maxValue = radarYV[i];
            }
        }
        // The sales percentage is shown with a "%" appended; the other three views show the
        // customer count, the count of customers with orders and the count of customers visited.
        tvPercent.setText(StrUtil.nullToStr(generalAnaly.salesamtp)+"%");
        tvCustTotal.setText(StrUtil.nullToStr(generalAnaly.custcount));
        tvCustOrder.setText(StrUtil.nullToStr(generalAnaly.ocustnums));
        tvCustVisit.setText(StrUtil.nullToStr(generalAnaly.vcustnums));

        //设置图表背景
        kpiRadarChart.setBackgroundColor(getResources().getColor(R.color.white));

        // The description is hidden and the web is drawn in light gray at 1 px, with alpha 100 out
        // of 255 for the web lines.
        kpiRadarChart.getDescription().setEnabled(false);
        kpiRadarChart.setWebLineWidth(1f);
        kpiRadarChart.setWebColor(Color.LTGRAY);
        kpiRadarChart.setWebLineWidthInner(1f);
        kpiRadarChart.setWebColorInner(Color.LTGRAY);
        kpiRadarChart.setWebAlpha(100);

        //初始化数据
        setData(generalAnaly);

        //动画
        kpiRadarChart.animateY(500);

        // Axis and legend are configured after setData; the radar x-axis runs over the entry
        // indices 0, 1 and 2.
        XAxis xAxis = kpiRadarChart.getXAxis();
        xAxis.setTextSize(9f);
        xAxis.setYOffset(0f);
        xAxis.setXOffset(8f);
        xAxis.setValueFormatter(new IAxisValueFormatter() {

            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Turns an entry index into its title; abs and the modulo keep the array index in
                // range, so value 1.0 gives kpiTitles[1] and value 4.0 wraps round to
                // kpiTitles[1].
                return kpiTitles[(int) Math.abs(value) % kpiTitles.length];
            }
        });
        xAxis.setTextColor(getResources().getColor(R.color.color_text_sub));

        YAxis yAxis = kpiRadarChart.getYAxis();
        // Four y levels with labels hidden, fixed from 0 to the largest score computed above, so
        // the polygon is scaled against the best of the three scores.
        yAxis.setLabelCount(4, false);
        yAxis.setTextSize(10f);
        yAxis.setAxisMinimum(0f);
        yAxis.setAxisMaximum(maxValue);
        yAxis.setDrawLabels(false);

        Legend l = kpiRadarChart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        l.setXEntrySpace(7f);
        l.setYEntrySpace(5f);
        l.setTextColor(getResources().getColor(R.color.color_text_main));
    }

    /**
     * Builds one filled radar data set from the three scores in kpiTitles order, shows their
     * values on the points, and calls invalidate so the chart redraws with the new data.
     */
    private void setData(CustomerAnalysisModel.GeneralAnaly generalAnaly) {

        ArrayList<RadarEntry> entries = new ArrayList<>();
        entries.add(new RadarEntry(generalAnaly.custscore));
        entries.add(new RadarEntry(generalAnaly.salesscore));
        entries.add(new RadarEntry(generalAnaly.visitscore));

        //label用于标识图例
        RadarDataSet set = new RadarDataSet(entries, "KPI综合占比");
        set.setColor(getResources().getColor(R.color.color_sub_yellow));
        set.setFillColor(getResources().getColor(R.color.color_sub_yellow));
        set.setDrawFilled(true);
        set.setFillAlpha(180);
        set.setLineWidth(2f);
        set.setDrawHighlightCircleEnabled(true);
        set.setDrawHighlightIndicators(false);

        ArrayList<IRadarDataSet> sets = new ArrayList<>();
        sets.add(set);

        RadarData data = new RadarData(sets);
        data.setValueTextSize(8f);
        data.setDrawValues(true);
        data.setValueTextColor(getResources().getColor(R.color.top_bg_color));

        kpiRadarChart.setData(data);

        kpiRadarChart.invalidate();
    }

    /**
     * 产品销量趋势
     */
    private void loadSaleLineChart(){

        // Plots total sales amount per row of Table1; each row's weekname becomes the x label at
        // the same position.
        if (mCustAnalyModel==null ||mCustAnalyModel.Table1==null){
            return;
        }

        List<CustomerAnalysisModel.SaleAnaly> saleAnalyList = mCustAnalyModel.Table1;
        List<Entry> yValues = new ArrayList<>();
        final List<String> xTitles = new ArrayList<>();
        // Tracks the highest totalamount so the y-axis can be fixed with headroom above it; it
        // starts at 0, so an empty list leaves it at 0.
        float maxAmount = 0;

        for (int i = 0; i < saleAnalyList.size(); i++) {
            CustomerAnalysisModel.SaleAnaly saleAnaly = saleAnalyList.get(i);
            if (saleAnaly.totalamount>maxAmount){
                maxAmount = saleAnaly.totalamount;
            }
            xTitles.add(saleAnaly.weekname);
            // The x value is the list index, not a date, so the axis formatter can map it straight
            // back to xTitles.
            yValues.add(new Entry(i, saleAnaly.totalamount));
        }

        LineDataSet dataSet = new LineDataSet(yValues, "");
        dataSet.setColor(getResources().getColor(R.color.purple));
        dataSet.setLineWidth(2f);
        dataSet.setCircleColor(getResources().getColor(R.color.purple));
        dataSet.setCircleRadius(4f);
        dataSet.setDrawCircleHole(true);
        dataSet.setDrawFilled(true);
        dataSet.setFillDrawable(getResources().getDrawable(R.drawable.fade_purple));
        dataSet.setValueTextColor(Color.BLUE);
        dataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);

        XAxis xAxis = saleLineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setEnabled(true);
        xAxis.setDrawGridLines(false);
        xAxis.setTextColor(getResources().getColor(R.color.color_text_sub));
        xAxis.setAxisLineColor(Color.TRANSPARENT);
        // One label per row, and a granularity of 1 keeps labels at whole indices so a week name
        // is not repeated at fractional positions between points.
        xAxis.setLabelCount(saleAnalyList.size());
        xAxis.setGranularity(1f);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // For example, value 2.0 shows xTitles.get(2); abs and the modulo keep the index
                // inside the list.
                return xTitles.get((int) Math.abs(value) % xTitles.size());
            }
        });

        YAxis leftAxis = saleLineChart.getAxisLeft();
        leftAxis.setEnabled(true);
        leftAxis.setAxisMinimum(0f);
        // Adds 500 of headroom above the largest amount so the top point and its curve are not
        // clipped; a maximum of 1200 gives an axis top of 1700.
        leftAxis.setAxisMaximum(maxAmount+500);
        leftAxis.setDrawGridLines(true);
        leftAxis.enableGridDashedLine(5, 5, 0);
        leftAxis.setTextColor(getResources().getColor(R.color.color_text_sub));
        leftAxis.setAxisLineColor(Color.TRANSPARENT);
        leftAxis.setGridColor(getResources().getColor(R.color.color_text_describe));
        leftAxis.setLabelCount(5);

        YAxis rightAxis = saleLineChart.getAxisRight();
        rightAxis.setEnabled(false);

        List<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(dataSet);

        LineData lineData = new LineData(dataSets);
        saleLineChart.setData(lineData);

        Description description = new Description();
        description.setEnabled(false);
        saleLineChart.setDescription(description);

        saleLineChart.getLegend().setEnabled(false);
        // Touch is turned off, so the chart cannot be panned, zoomed or highlighted.
        saleLineChart.setTouchEnabled(false);

        saleLineChart.invalidate();
        // The x animation replays drawing of the line from left to right.
        saleLineChart.animateX(500);
    }

    /**
     * 活跃度用饼图显示
     */
    private void loadActivePieChart(){

        // Plots the customer count per activity level from Table2, with the targetname as the
        // slice label.
        if (mCustAnalyModel==null ||mCustAnalyModel.Table2==null){
            return;
        }
        // Slices show their share of the total rather than the raw counts; with PercentFormatter,
        // counts of 30 and 70 are shown as 30 % and 70 %.
        activePieChart.setUsePercentValues(true);

        Description description = activePieChart.getDescription();
        description.setEnabled(false);

        // Extra left and right offsets of 20 leave room for the value labels drawn outside the
        // slices.
        activePieChart.setExtraOffsets(20.f, 0.f, 20.f, 0.f);
        activePieChart.setBackgroundColor(getResources().getColor(R.color.white));

        activePieChart.setDragDecelerationFrictionCoef(0.95f);
        activePieChart.setDrawHoleEnabled(false);
        activePieChart.setDrawCenterText(false);
        activePieChart.setRotationAngle(0);
        activePieChart.setRotationEnabled(true);
        activePieChart.setHighlightPerTapEnabled(true);
        activePieChart.animateY(1500, Easing.EasingOption.EaseInOutQuad);
        activePieChart.setDrawEntryLabels(false);//不绘制扇形显示的标签
        activePieChart.setEntryLabelColor(getResources().getColor(R.color.top_bg_color));
        activePieChart.setEntryLabelTextSize(12f);

        List<String> labels = new ArrayList<>();
        List<Integer> values = new ArrayList<>();

        List<CustomerAnalysisModel.ActiveAnaly> activeAnalyList = mCustAnalyModel.Table2;
        // Labels and values are filled as parallel lists, so index i in both refers to the same
        // row.
        for (int i = 0; i < activeAnalyList.size(); i++) {
            CustomerAnalysisModel.ActiveAnaly activeAnaly = activeAnalyList.get(i);
            labels.add(StrUtil.nullToStr(activeAnaly.targetname));
            values.add(activeAnaly.custnums);
        }
        setData(labels,values);

        Legend l = activePieChart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
    }

    /**
     * Pairs each label with the value at the same index into a pie entry; values must be at least
     * as long as labels.
     */
    private void setData(List<String> labels, List<Integer> values) {

        ArrayList<PieEntry> entries = new ArrayList<>();

        for (int i = 0; i < labels.size(); i++) {
            entries.add(new PieEntry(values.get(i), labels.get(i)));
        }

        PieDataSet dataSet = new PieDataSet(entries, "");

        dataSet.setDrawIcons(false);

        dataSet.setSliceSpace(0f);
        dataSet.setSelectionShift(20f);

        // Five slice colors; the chart library reuses them in order when there are more than five
        // slices.
        dataSet.setColors(getResources().getColor(R.color.color_sub_yellow),getResources().getColor(R.color.color_sub_green)
        ,getResources().getColor(R.color.color_sub_purple),getResources().getColor(R.color.color_pink),getResources().getColor(R.color.color_light_red));
        // The value lines start at 80 % of the radius, and both segments are half the radius long,
        // leading to the labels outside the slices.
        dataSet.setValueLinePart1OffsetPercentage(80f);
        dataSet.setValueLinePart1Length(0.5f);//value1长度对于饼图半径占比
        dataSet.setValueLinePart2Length(.5f);//value2长度对于饼图半径占比
        dataSet.setValueLineColor(getResources().getColor(R.color.color_text_describe));
        dataSet.setValueLineVariableLength(false);
        dataSet.setValueLineWidth(1f);
        dataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);

        PieData data = new PieData(dataSet);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(12f);
        data.setValueTextColor(getResources().getColor(R.color.color_text_describe));
        data.setDrawValues(true);
        activePieChart.setData(data);


        // undo all highlights
        activePieChart.highlightValues(null);

        activePieChart.invalidate();
    }

    /**
     * 拜访客户分析
     */
    private void loadVisitLineChart(){

        // Same layout as the sales chart, but it plots visit counts from Table3 in dark orange.
        if (mCustAnalyModel==null ||mCustAnalyModel.Table3==null){
            return;
        }

        List<CustomerAnalysisModel.VisitAnaly> visitAnalyList = mCustAnalyModel.Table3;
        List<Entry> yValues = new ArrayList<>();
        final List<String> xTitles = new ArrayList<>();
        float maxValue = 0;
        for (int i = 0; i < visitAnalyList.size(); i++) {
            CustomerAnalysisModel.VisitAnaly visitAnaly = visitAnalyList.get(i);
            if (visitAnaly.visitnums>maxValue){
                maxValue = visitAnaly.visitnums;
            }
            xTitles.add(visitAnaly.weekname);
            yValues.add(new Entry(i, visitAnaly.visitnums));
        }

        LineDataSet dataSet = new LineDataSet(yValues, "");
        dataSet.setColor(getResources().getColor(R.color.darkorange));
        dataSet.setLineWidth(2f);
        dataSet.setCircleColor(getResources().getColor(R.color.darkorange));
        dataSet.setCircleRadius(4f);
        dataSet.setDrawCircleHole(true);
        dataSet.setDrawFilled(true);
        dataSet.setFillDrawable(getResources().getDrawable(R.drawable.fade_orange));
        dataSet.setValueTextColor(Color.BLUE);
        dataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);

        XAxis xAxis = visitLineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setEnabled(true);
        xAxis.setDrawGridLines(false);
        xAxis.setTextColor(getResources().getColor(R.color.color_text_sub));
        xAxis.setAxisLineColor(Color.TRANSPARENT);
        xAxis.setLabelCount(visitAnalyList.size());
        xAxis.setGranularity(1f);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return xTitles.get((int) Math.abs(value) % xTitles.size());
            }
        });

        YAxis leftAxis = visitLineChart.getAxisLeft();
        leftAxis.setEnabled(true);
        leftAxis.setAxisMinimum(0f);
        // Adds 5 of headroom above the highest visit count; a maximum of 12 visits gives an axis
        // top of 17.
        leftAxis.setAxisMaximum(maxValue+5);
        leftAxis.setDrawGridLines(true);
        leftAxis.enableGridDashedLine(5, 5, 0);
        leftAxis.setTextColor(getResources().getColor(R.color.color_text_sub));
        leftAxis.setAxisLineColor(Color.TRANSPARENT);
        leftAxis.setGridColor(getResources().getColor(R.color.color_text_describe));
        leftAxis.setLabelCount(5);

        YAxis rightAxis = visitLineChart.getAxisRight();
        rightAxis.setEnabled(false);

        List<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(dataSet);

        LineData lineData = new LineData(dataSets);
        visitLineChart.setData(lineData);

        Description description = new Description();
        description.setEnabled(false);
        visitLineChart.setDescription(description);

        visitLineChart.getLegend().setEnabled(false);
        visitLineChart.setTouchEnabled(false);

        visitLineChart.invalidate();
        visitLineChart.animateX(500);
    }

    /**
     * Called at the end of onCreateView; it currently attaches no listeners.
     */
    private void listener() {

    }
}
