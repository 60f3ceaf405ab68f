/*
 * Shows a bill account's past bills as a bar chart, placed as a non-selectable header above a
 * list, and downloads a bill's PDF when a row is tapped. The bill summary comes from the fragment
 * arguments. onResume either fetches the history through BillService and stores it back into that
 * summary, or reuses a history already stored there. setViewData then builds the list adapter, and
 * setupChartData turns up to six months of bills into BillData points for the chart. Fetch results
 * switch between the detail layout and a no-bill panel whose text and upsell button depend on the
 * case, while the tapped bill is kept in a field so a storage permission result can still download
 * it.
 */
package com.fennofen.mysingtel.ui.fragments.bills;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;
import com.nispok.snackbar.enums.SnackbarType;
import com.nispok.snackbar.listeners.ActionClickListener;
import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.Response;
import com.fennofen.mysingtel.domain.bill.BillHistory;
import com.fennofen.mysingtel.domain.bill.BillSummary;
import com.fennofen.mysingtel.http.HttpHelper;
import com.fennofen.mysingtel.service.BillService;
import com.fennofen.mysingtel.service.IService;
import com.fennofen.mysingtel.ui.BaseActivity;
import com.fennofen.mysingtel.ui.MainActivity;
import com.fennofen.mysingtel.ui.adapter.BillHistoryListAdapter;
import com.fennofen.mysingtel.ui.fragments.BaseFragment;
import com.fennofen.mysingtel.util.AnalyticTracker;
import com.fennofen.mysingtel.util.GlobalVariables;
import com.fennofen.mysingtel.util.ResponseCode;
import com.telerik.android.common.Function;
import com.telerik.android.common.Util;
import com.telerik.android.common.math.RadRect;
import com.telerik.widget.chart.engine.axes.MajorTickModel;
import com.telerik.widget.chart.engine.dataPoints.DataPoint;
import com.telerik.widget.chart.engine.databinding.PropertyNameDataPointBinding;
import com.telerik.widget.chart.visualization.cartesianChart.CartesianChartGrid;
import com.telerik.widget.chart.visualization.cartesianChart.RadCartesianChartView;
import com.telerik.widget.chart.visualization.cartesianChart.axes.CategoricalAxis;
import com.telerik.widget.chart.visualization.cartesianChart.axes.LinearAxis;
import com.telerik.widget.chart.visualization.cartesianChart.series.categorical.BarSeries;
import com.telerik.widget.chart.visualization.cartesianChart.series.pointrenderers.BarPointRenderer;

import java.util.ArrayList;
import java.util.List;

public class HistoryBillFragment extends BaseFragment implements AdapterView.OnItemClickListener, BaseFragment.ChildFragmentPermissionCallback {
    LinearLayout llNoBill;
    LinearLayout llBillDetail;
    ListView lvBillsHistory;
    RadCartesianChartView mChart;
    TextView tvAccountNumber;
    TextView tvNoBillHeader;
    TextView tvNoBillDesc;
    View chartContainer;
    /**
     * Chart points in reverse of the history order, rebuilt on every setupChartData;
     * CustomBarRenderer reads its size to find the last bar.
     */
    List<BillData> billDatas;
    Button btnUpsell;

    private BillHistoryListAdapter adapter;
    /**
     * Read from the arguments; its stored histories let later resumes skip the network call.
     */
    private BillSummary billSummary;
    /**
     * Counts distinct months, not bills, so the chart can hold more than six bars when a month
     * repeats.
     */
    private static final int BARCHART_MAX_LENGTH = 6;
    /**
     * Last tapped bill, kept so onRequestPermissionsResult can download it after a permission
     * prompt.
     */
    BillHistory billHistory;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            billSummary = getArguments().getParcelable("args_bill_summary");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bill_history, container, false);
        initViews(view);

        AnalyticTracker.trackByScreenName(getActivity(), "Bills - History");
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // A null history means nothing has been stored yet; an empty fetch result is never stored,
        // so the fetch runs again on the next resume.
        if (billSummary.getHistories() == null)
            loadBillHistory();
        else setViewData();
    }

    private void initViews(View view) {
        llNoBill = (LinearLayout) view.findViewById(R.id.llNoBill);
        llBillDetail = (LinearLayout) view.findViewById(R.id.llBillDetail);
        lvBillsHistory = (ListView) view.findViewById(R.id.lvBillsHistory);
        tvAccountNumber = (TextView) view.findViewById(R.id.tvAccountNumber);
        tvNoBillHeader = (TextView) view.findViewById(R.id.tvNoBillHeader);
        tvNoBillDesc = (TextView) view.findViewById(R.id.tvNoBillDesc);
        btnUpsell = (Button) view.findViewById(R.id.btnUpsell);
        lvBillsHistory.setOnItemClickListener(this);

        btnUpsell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticTracker.trackByEventName(getActivity(), "ebill sign up button tapped", "Bills - History", "button_press");
                // navigate to sign up
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(HttpHelper.getEcapsUrl() + "/redirect.jsp?a=ebillregister&agent=" + GlobalVariables.getUserAgent())));
            }
        });

        // Must run after lvBillsHistory is found, because the chart header is inflated against
        // that list.
        setupChart();
    }

    private void loadBillHistory() {
        showProgressDialog();
        BillService.getHistory(billSummary.getAccountNumber())
                .setSuccessListener(new IService.OnSuccessListener<ArrayList<BillHistory>>() {
                    @Override
                    public void onSuccess(ArrayList<BillHistory> billHistories) {
                        // Only a non-empty result shows the detail layout; a null or empty list
                        // shows the no-bill panel without the upsell button.
                        if (billHistories != null && billHistories.size() > 0) {
                            llNoBill.setVisibility(View.GONE);
                            llBillDetail.setVisibility(View.VISIBLE);

                            // store bill history
                            billSummary.setHistories(billHistories);
                            setViewData();
                        } else {
                            llBillDetail.setVisibility(View.GONE);
                            llNoBill.setVisibility(View.VISIBLE);
                            btnUpsell.setVisibility(View.GONE);
                            tvNoBillHeader.setText(getString(R.string.history_no_bill_title));
                            tvNoBillDesc.setText(getString(R.string.history_no_bill_received));
                        }
                        hideProgressDialog();
                    }
                })
                .setFailListener(new IService.OnFailListener() {
                    @Override
                    public void onFail(Response response) {
                        // Codes 3 and 2001 are passed to the host's sessionTimeout; the cast
                        // requires the host activity to be a MainActivity.
                        if (response != null && (response.getCode() == 3 || response.getCode() == 2001)) {
                            ((MainActivity) getActivity()).sessionTimeout();
                        } else {
                            // A NOT_BILL_USER response is the only case that shows the upsell
                            // button with the sign-up text.
                            if (response != null && response.getCode() == ResponseCode.NOT_BILL_USER) {
                                llBillDetail.setVisibility(View.GONE);
                                llNoBill.setVisibility(View.VISIBLE);

                                btnUpsell.setVisibility(View.VISIBLE);
                                tvNoBillHeader.setText(getString(R.string.history_no_bill_upsell));
                                tvNoBillDesc.setText(getString(R.string.history_no_bill_upsell_desc));
                            } else {
                                llBillDetail.setVisibility(View.GONE);
                                llNoBill.setVisibility(View.VISIBLE);
                                btnUpsell.setVisibility(View.GONE);
                                tvNoBillHeader.setText(getString(R.string.history_no_bill_title));
                                // Any other failure shows the server's message, or empty text when
                                // no response object came back.
                                tvNoBillDesc.setText(response != null ? response.getMessage() : "");
                            }

                            hideProgressDialog();
                        }
                    }
                })
                .execute();
    }

    private void setupChart() {
        // Inflated with the list as parent but not attached, so it gets list layout params;
        // setupChartData adds it as a header later.
        chartContainer = LayoutInflater.from(getActivity()).inflate(R.layout.item_bill_history_header, lvBillsHistory, false);

        mChart = (RadCartesianChartView) chartContainer.findViewById(R.id.columnChartView);

        // setup horizontal axis
        CategoricalAxis hAxis = new CategoricalAxis();
        hAxis.setCanApplyPalette(false);
        hAxis.setTickColor(Color.TRANSPARENT);
        hAxis.setLabelTextColor(ContextCompat.getColor(this.getContext(), R.color.chart_text));
        hAxis.setLabelSize(getResources().getDimension(R.dimen.chart_axis_size));
        hAxis.setLabelMargin(10f);
        hAxis.setLineColor(ContextCompat.getColor(this.getContext(), R.color.chart_text));
        mChart.setHorizontalAxis(hAxis);

        // setup vertical axis
        LinearAxis vAxis = new LinearAxis();
        vAxis.setCanApplyPalette(false);
        vAxis.setTickColor(Color.TRANSPARENT);
        vAxis.setLabelTextColor(ContextCompat.getColor(this.getContext(), R.color.chart_text));
        vAxis.setLabelSize(getResources().getDimension(R.dimen.chart_axis_size));
        vAxis.setLabelMargin(10f);
        vAxis.setLineColor(Color.TRANSPARENT);
        // Tick values are cast to int, truncating toward zero, so 45.7 is labelled "$45".
        vAxis.setLabelValueToStringConverter(new Function<Object, String>() {
            @Override
            public String apply(Object o) {
                MajorTickModel value = (MajorTickModel) o;
                return "$" + String.valueOf((int) value.value());
            }
        });
        // Pinning the minimum at zero matches BillData, which clamps negative charges to zero.
        vAxis.setMinimum(0d);
        mChart.setVerticalAxis(vAxis);

        // setup grid
        CartesianChartGrid grid = new CartesianChartGrid();
        grid.setMajorYLinesRenderMode(6);
        grid.setLineThickness(1f);
        grid.setLineColor(ContextCompat.getColor(this.getContext(), R.color.chart_text));
        grid.setCanApplyPalette(false);
        mChart.setGrid(grid);
    }

    private void setViewData() {
        tvAccountNumber.setText(String.format(getString(R.string.bill_title), billSummary.getAccountNumber()));
        tvAccountNumber.setVisibility(View.VISIBLE);
        // The adapter lists every stored bill, while the chart shows only the bills from the first
        // six months.
        adapter = new BillHistoryListAdapter(getActivity(), R.layout.item_bill_history, billSummary.getHistories());

        setupChartData();
    }

    private void setupChartData() {
        billDatas = new ArrayList<>();
        List<BillHistory> displayBills = new ArrayList<>();
        List<String> month = new ArrayList<>();
        // Takes bills in list order until a sixth distinct month appears. With months
        // A,B,C,D,E,F,F it stops at the first F after six items, so the second F is left out. All
        // repeats of earlier months are kept.
        for (BillHistory item : billSummary.getHistories()) {
            if (!month.contains(item.getMonth()))
                month.add(item.getMonth());
            displayBills.add(item);

            if (month.size() >= BARCHART_MAX_LENGTH)
                break;
        }

        // get months for chart
        if (displayBills.size() > 0) {
            // Walks backwards, so the first history item becomes the last bar, which
            // CustomBarRenderer highlights.
            for (int index = displayBills.size(); index > 0; index--) {
                BillHistory bill = displayBills.get(index - 1);
                billDatas.add(new BillData(bill.getMonth(), bill.getCharges()));
            }

        }

        // create series
        BarSeries barSeries = new BarSeries();
        // The property names correspond to BillData's getMonth and getTotal, so renaming those
        // getters affects what the chart reads.
        barSeries.setCategoryBinding(new PropertyNameDataPointBinding("Month"));
        barSeries.setValueBinding(new PropertyNameDataPointBinding("Total"));
        barSeries.setMaxBarWidth(getResources().getDimension(R.dimen.chart_bar_size));
        barSeries.setDataPointRenderer(new CustomBarRenderer(barSeries));
        barSeries.setData(billDatas);

        // add series
        mChart.getSeries().clear();
        mChart.getSeries().add(barSeries);

        // The header is added only once across resumes. It is added as non-selectable, so it never
        // reaches onItemClick.
        if (lvBillsHistory.getHeaderViewsCount() == 0)
            lvBillsHistory.addHeaderView(chartContainer, null, false);

        // A fresh adapter is set on each call, so the list reflects the histories currently
        // stored.
        lvBillsHistory.setAdapter(adapter);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows without a ViewHolder tag are ignored; the holder supplies the BillHistory behind
        // the row.
        BillHistoryListAdapter.ViewHolder holder = (BillHistoryListAdapter.ViewHolder) view.getTag();
        if (holder != null) {
            billHistory = holder.getItem();

            AnalyticTracker.trackByEventName(getActivity(), "Selected [" + billHistory.getBillId() + "]", "Bills - History", "item_click");

            // Both read and write storage must already be granted to download directly; otherwise
            // the permission flow runs first.
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                BillService.getPDF((BaseActivity) getActivity(), billSummary.getAccountNumber(), billHistory.getBillId(), billHistory.getBillDate());
            } else requestStoragePermission();
        }
    }

    private void requestStoragePermission() {
        final String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // A rationale is shown if either permission wants one, before any request is made.
        boolean showDeviceStoragePermission = shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE);
        showDeviceStoragePermission = showDeviceStoragePermission || shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (showDeviceStoragePermission) {
            // The snackbar stays until its action is tapped. Only that action sends the request,
            // and it is shown on the fragment's root view cast to ViewGroup.
            SnackbarManager.show(
                    Snackbar.with(getActivity())
                            .type(SnackbarType.MULTI_LINE)
                            .text(R.string.permission_storage_message)
                            .textColor(Color.WHITE)
                            .actionLabel(R.string.ok)
                            .actionColor(Color.RED)
                            .duration(Snackbar.SnackbarDuration.LENGTH_INDEFINITE)
                            .actionListener(new ActionClickListener() {
                                @Override
                                public void onActionClicked(Snackbar snackbar) {
                                    // Request code 8 must match the check in
                                    // onRequestPermissionsResult, or the download never resumes.
                                    requestPermissionsFromParent(permissions, 8);
                                }
                            }), (ViewGroup) getView());
        } else {
            requestPermissionsFromParent(permissions, 8);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 8) {
            // Needs exactly two results, with index 0 for read and index 1 for write as requested.
            // Below Lollipop only the write result is checked.
            if (grantResults.length == 2 && (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                AnalyticTracker.trackByEventName(getActivity(), "download pdf", "Bills - History", "sms_permission_granted");

                // Uses the bill saved in onItemClick, since the permission callback carries no row
                // information.
                BillService.getPDF((BaseActivity) getActivity(), billSummary.getAccountNumber(), billHistory.getBillId(), billHistory.getBillDate());
            } else {
                AnalyticTracker.trackByEventName(getActivity(), "download pdf", "Bills - History", "sms_permission_denied");

                ((BaseActivity) getActivity()).showAlert(getString(R.string.permission_storage_denied));
            }
        }

        // Always forwarded to the parent, whatever the request code.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * One chart point of month label and charge. A negative charge, such as -12.5, becomes 0,
     * giving a zero-height slot that the renderer skips.
     */
    public class BillData {
        private double total;
        private String month;

        public BillData(String month, double total) {
            setMonth(month);

            if (total < 0)
                setTotal(0);
            else
                setTotal(total);
        }

        public double getTotal() {
            return total;
        }

        public void setTotal(double total) {
            this.total = total;
        }

        public String getMonth() {
            return month;
        }

        public void setMonth(String month) {
            this.month = month;
        }
    }

    public class CustomBarRenderer extends BarPointRenderer {

        public CustomBarRenderer(BarSeries series) {
            super(series);
        }

        @Override
        protected void renderPointCore(Canvas canvas, DataPoint dataPoint) {
            RadRect layoutSlot = dataPoint.getLayoutSlot();
            // Zero-sized slots, for example zero totals, draw nothing.
            if (layoutSlot.getHeight() == 0 || layoutSlot.getWidth() == 0) {
                return;
            }

            BarSeries barSeries = (BarSeries) getSeries();

            // The bar at the last index of billDatas, which is the first history item, gets the
            // bill_last colour; every other bar uses mid_blue.
            int seriesIndex = dataPoint.collectionIndex();
            int barColor = ContextCompat.getColor(HistoryBillFragment.this.getContext(), R.color.mid_blue);
            if (seriesIndex == billDatas.size() - 1) {
                barColor = ContextCompat.getColor(HistoryBillFragment.this.getContext(), R.color.bill_last);
            }

            // Fill and stroke share one colour, so the stroke widens the bar without a visible
            // outline.
            Paint strokePaint = new Paint();
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setColor(barColor);
            Paint fillPaint = new Paint();
            fillPaint.setColor(barColor);

            float strokeWidth = ((BarSeries) getSeries()).getStrokeWidth();
            strokePaint.setStrokeWidth(strokeWidth);

            // Insetting each edge by half the stroke keeps the stroke inside the slot. A 2px
            // stroke pulls every edge in by 1px.
            RectF rect = Util.convertToRectF(layoutSlot);
            rect.left = rect.left + strokeWidth / 2;
            rect.right = rect.right - strokeWidth / 2;
            rect.top = rect.top + strokeWidth / 2;
            rect.bottom = rect.bottom - strokeWidth / 2;

            float radius = barSeries.getRoundBarsRadius();
            // The fill is drawn before the stroke. Rounded corners are used only when the series
            // enables them, with its round-bar radius.
            if (barSeries.getAreBarsRounded()) {
                canvas.drawRoundRect(rect, radius, radius, fillPaint);
                canvas.drawRoundRect(rect, radius, radius, strokePaint);
            } else {
                canvas.drawRect(rect, fillPaint);
                canvas.drawRect(rect, strokePaint);
            }
        }
    }
}
