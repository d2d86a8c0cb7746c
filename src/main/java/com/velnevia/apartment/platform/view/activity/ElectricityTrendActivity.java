/*
 * Shows a usage trend screen: onCreate styles a line chart, then loadElectricityTrend fetches
 * usage records for the id in the "param_1" intent extra. On success the records become chart
 * points, with ElectricityDateFormatter labelling the x-axis and ElectricityValueFormatter the
 * point values, and a newest-first copy fills the RecyclerView. Views are fetched through
 * findCachedViewById, which memoizes lookups in viewCache. The request's observer is added to the
 * base class's subscriptions.
 */
package com.velnevia.apartment.platform.view.activity;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.velnevia.apartment.platform.data.model.ElectricityUsedModel;
import com.velnevia.apartment.platform.xbzg.R;

import app.res.ViewIds;
import app.data.ApiObserver;
import app.data.repository.ElectricityService;
import app.ui.base.BaseCollapsingActivity;
import app.platform.adapter.ElectricityUsedAdapter;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 用电走势页面-Activity
 */
public final class ElectricityTrendActivity extends BaseCollapsingActivity {
    /**
     * Maps view id to View; created lazily, so it stays null until findCachedViewById first runs.
     */
    public HashMap viewCache;

    /**
     * Passes the base class's toolbar height to the ApiObserver that loads the usage list.
     */
    public static final int getToolbarHeight() {
        return BaseCollapsingActivity.toolbarHeightPx;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_electricity_trend);
        setTitle("用电走势");
        LineChart mChart = (LineChart) findCachedViewById(ViewIds.mChart);
        // Pinch zoom and scaling are both off, so the chart stays at its full extent.
        mChart.setPinchZoom(false);
        mChart.setScaleEnabled(false);
        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
        xAxis.setTextColor(Color.parseColor("#7d7d7d"));

        YAxis leftAxisY = mChart.getAxisLeft();
        // Dashed horizontal grid lines: 10-unit dashes, 10-unit gaps, no phase offset.
        leftAxisY.enableGridDashedLine(10.0F, 10.0F, 0.0F);
        leftAxisY.setDrawAxisLine(false);
        leftAxisY.setTextColor(Color.parseColor("#7d7d7d"));

        // Only the left y-axis carries value labels; the right axis and the description text are
        // hidden.
        mChart.getAxisRight().setEnabled(false);
        mChart.getDescription().setEnabled(false);
        mChart.animateX(1000);

        // Loading starts only after the chart is configured, so the success callback finds it
        // ready.
        loadElectricityTrend();
    }

    /**
     * Fetches usage for the id passed in the "param_1" extra and registers the subscription with the
     * screen's subscriptions.
     */
    public final void loadElectricityTrend() {
        Observable<List<ElectricityUsedModel>> observable =
                ElectricityService.getInstance().getUsageList(getIntent().getStringExtra("param_1"));
        ApiObserver<List<ElectricityUsedModel>> observer =
                new ApiObserver<List<ElectricityUsedModel>>(activity, true, getToolbarHeight()) {
                    @Override
                    public void onSuccess(List<ElectricityUsedModel> models) {
                        // An empty result returns before anything is shown, leaving both chart and
                        // list untouched.
                        if (models.isEmpty()) return;
                        // A chart needs at least two points; with exactly one record the chart is
                        // skipped but the list below is still filled.
                        if (models.size() > 1) {
                            List<Entry> values = new ArrayList<>();
                            final SparseArray<String> labelMap = new SparseArray<>();
                            int i = 0;
                            for (ElectricityUsedModel model : models) {
                                // Each record's position becomes its x value and its usage the y
                                // value; three records give x = 0, 1, 2, with labels under keys 0,
                                // 1, 2.
                                values.add(new Entry(i, model.getUsed()));
                                labelMap.put(i, model.getShortDateStr());
                                i++;
                            }
                            LineChart mChart = (LineChart) findCachedViewById(ViewIds.mChart);
                            // Granularity 1 keeps x-axis labels on whole positions, matching the
                            // integer keys in labelMap.
                            mChart.getXAxis().setGranularity(1.0F);
                            mChart.getXAxis().setValueFormatter(new ElectricityDateFormatter(labelMap));

                            LineDataSet set = new LineDataSet(values, "用电量（单位：度）");
                            int color = Color.parseColor("#48A4F5");
                            set.setColor(color);
                            set.setCircleColor(color);
                            set.setDrawCircleHole(true);
                            set.setDrawCircles(false);
                            set.setLineWidth(2.0F);
                            set.setHighLightColor(color);
                            set.setValueTextSize(10F);
                            set.setFillColor(color);
                            set.setDrawFilled(true);
                            // The gradient runs from colour int 0, which is fully transparent, at
                            // the bottom to the line colour at the top, fading the area under the
                            // line.
                            GradientDrawable fillDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                                    new int[]{0, color});
                            set.setFillDrawable(fillDrawable);
                            set.setValueFormatter(ElectricityValueFormatter.INSTANCE);

                            List<ILineDataSet> list = new ArrayList<>();
                            list.add(set);
                            LineData data = new LineData(list);
                            mChart.setData(data);
                            // The chart is made visible only here, once it holds data.
                            mChart.setVisibility(View.VISIBLE);
                        }

                        // The list gets a reversed copy, so the chart keeps the original order
                        // while records [a, b, c] show as c, b, a.
                        List<ElectricityUsedModel> reversedList = new ArrayList<>();
                        reversedList.addAll(models);
                        kotlin.collections.CollectionsKt.reverse(reversedList);
                        ElectricityUsedAdapter adapter = new ElectricityUsedAdapter();
                        adapter.setItems(reversedList);
                        RecyclerView mRecyclerView = (RecyclerView) findCachedViewById(ViewIds.mRecyclerView);
                        mRecyclerView.setAdapter(adapter);
                    }
                };
        observable.subscribeWith(observer);
        subscriptions.add(observer);
    }

    /**
     * Looks a view up once and keeps it for later calls.
     */
    public View findCachedViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        // A null from findViewById is stored too, but since get then returns null, the next call
        // looks it up again.
        View view = (View) viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

}
