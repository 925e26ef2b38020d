/*
 * Shows the test series of one stream in a list. newInstance stores the stream code in the
 * fragment arguments, and onCreateView reads it back. onCreateView builds the RecyclerView and
 * adapter, then starts loadStream. loadStream asks the server for series details and parses the
 * streams from the reply. It refills the shared series list with the entries of streams whose code
 * matches, then tells the adapter to redraw. The adapter reads that list directly, and each row's
 * tap starts DynamicTestListActivity with the product's code and name.
 */
package app.bradenex;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanenia.mtrobomateplus.R;
import com.quanenia.roboassessment.dynamicTest.DynamicTestListActivity;

import java.util.ArrayList;

import app.api.RequestInfo;
import app.api.ResultListener;
import app.catalog.SeriesProduct;
import app.catalog.TestStream;
import app.crash.TestDataParser;
import app.data.ServiceController;
import app.util.ApiEndpoint;
import app.util.AppUtils;

/**
 * One tab of the assessment dashboard: the test series of one stream, as the series-details
 * reply lists them. Tapping a series opens its test list.
 */
public class TestScreenFragment extends Fragment {
    /**
     * The key newInstance writes and onCreateView reads; the two must match.
     */
    private static final String ARG_STREAM_CODE = "streamCode";
    /**
     * Final and shared with the adapter, which reads it by position. loadStream refills it in
     * place rather than replacing it.
     */
    private final ArrayList<SeriesProduct> series = new ArrayList<>();
    /**
     * Set in onCreateView. The success callback calls notifyDataSetChanged on it, so it must exist
     * before a reply arrives.
     */
    private SeriesAdapter adapter;

    public static TestScreenFragment newInstance(String streamCode) {
        TestScreenFragment fragment = new TestScreenFragment();
        Bundle args = new Bundle();
        args.putString(ARG_STREAM_CODE, streamCode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_test_screen, container, false);
        RecyclerView list = view.findViewById(R.id.test_series_list);
        list.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        adapter = new SeriesAdapter();
        list.setAdapter(adapter);
        // Without arguments no load starts and the list stays empty.
        if (getArguments() != null) {
            loadStream(getArguments().getString(ARG_STREAM_CODE));
        }
        return view;
    }

    /** Asks the server for the streams and shows the series of the given one. */
    public void loadStream(final String streamCode) {
        // Without an attached activity there is no Context for the service, so nothing is
        // requested.
        if (getActivity() == null) {
            return;
        }
        ServiceController.getInstance(getActivity()).createService().getTestSeriesDetails(AppUtils.getUserCode(getActivity()), ApiEndpoint.DYNAMIC_TEST_SERIES_DETAILS, new ResultListener() {
            @Override
            public void onSuccess(RequestInfo info) {
                // The reply can arrive after the fragment has been detached; the parser needs the
                // activity as its Context.
                if (getActivity() == null) {
                    return;
                }
                // Clearing first makes a repeated load replace the rows instead of appending to
                // them.
                series.clear();
                for (TestStream stream : new TestDataParser().parseStreams(getActivity(), info.getUrl())) {
                    // Streams with a null code or a null series list are skipped. Every matching
                    // stream is added in reply order: two streams coded "S1" with 2 and 3 series
                    // give 5 rows.
                    if (stream.getCode() != null && stream.getCode().equals(streamCode) && stream.getSeriesList() != null) {
                        series.addAll(stream.getSeriesList());
                    }
                }
                adapter.notifyDataSetChanged();
            }

            // A failure leaves the rows from any earlier load on screen.
            @Override
            public void onFailure(RequestInfo info) {
            }
        });
    }

    class SeriesAdapter extends RecyclerView.Adapter<SeriesAdapter.SeriesHolder> {
        @Override
        public SeriesHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SeriesHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_test_series, parent, false));
        }

        @Override
        public void onBindViewHolder(SeriesHolder holder, int position) {
            // Final so the click listener below can read this row's product.
            final SeriesProduct product = series.get(position);
            holder.name.setText(product.getTestSeriesName());
            holder.description.setText(product.getProductDescription());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent testListIntent = new Intent(getActivity(), DynamicTestListActivity.class);
                    testListIntent.putExtra("productCode", product.getProductCode());
                    testListIntent.putExtra("testSeriesName", product.getTestSeriesName());
                    // The type extra is always sent, empty.
                    testListIntent.putExtra("type", "");
                    startActivity(testListIntent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return series.size();
        }

        class SeriesHolder extends RecyclerView.ViewHolder {
            /**
             * Looked up once per holder and reused each time a row is rebound.
             */
            final TextView name, description;

            SeriesHolder(View itemView) {
                super(itemView);
                name = itemView.findViewById(R.id.series_name);
                description = itemView.findViewById(R.id.series_description);
            }
        }
    }
}
