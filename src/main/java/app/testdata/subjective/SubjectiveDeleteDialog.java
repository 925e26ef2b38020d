/*
 * Shows a dialog that lists correction batches with check states and deletes the checked ones on
 * request. Check changes come back from the adapter through onItemChanged into the shared items
 * list, which the delete task later reads. The expected order is construct, setItems, setListener,
 * then show, since every button path uses items or listener.
 */
package app.testdata.subjective;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.SubjectDeleteAdapter;

import app.data.DatabaseController;

import app.model3.SelectableCorrectionBatch;

import app.util.AppUtils;

import com.quanenia.mtrobomateplus.R;

import listeners.DismissListener;

import java.io.File;
import java.util.ArrayList;

import listeners.ItemCheckListener;

public class SubjectiveDeleteDialog implements ItemCheckListener {

    RecyclerView recyclerView;
    SubjectDeleteAdapter adapter;
    DismissListener listener;
    /**
     * The caller's list itself, not a copy; onItemChanged writes check states into it and the
     * delete task reads them.
     */
    ArrayList<SelectableCorrectionBatch> items;
    private View mView;
    private Dialog mPopup;
    private final Context mContext;
    private int mWidth;
    private int mDeviceDensity;

    public SubjectiveDeleteDialog(Context context) {
        mContext = context;
        setupViews();
    }

    private void setupViews() {
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        mDeviceDensity = metrics.densityDpi;

        mWidth = (int) (mWidth * ((float) mDeviceDensity * 1.0f / DisplayMetrics.DENSITY_DEFAULT));
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = layoutInflater.inflate(R.layout.subjective_paper_delete, null);

        mPopup = new Dialog(mContext, R.style.CustomDialogTheme);
        mPopup.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back-key and outside taps do not close the dialog, so only the three buttons dismiss it,
        // each followed by listener.onDismiss.
        mPopup.setCancelable(false);
        mPopup.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // A transparent window background leaves only the inflated layout's own background
        // visible.
        mPopup.getWindow().setBackgroundDrawable(new ColorDrawable(
                mContext.getResources().getColor(android.R.color.transparent)));
        mPopup.setContentView(mView);

        // The list is given its layout manager and adapter later, in setItems.
        recyclerView = (RecyclerView) mView.findViewById(R.id.recycler_tests);
        TextView backbutton = (TextView) mView.findViewById(R.id.backbutton);
        Button btnRestoreMemoryCancel = (Button) mView.findViewById(R.id.btnRestoreMemoryCancel);
        Button btnDelete = (Button) mView.findViewById(R.id.btnDelete);

        AppUtils.applyTypeface(mContext, btnRestoreMemoryCancel, mContext.getString(R.string.opensans_regular_2));
        AppUtils.applyTypeface(mContext, btnDelete, mContext.getString(R.string.opensans_regular_2));
        AppUtils.styleTextView(mContext, backbutton, "~", Color.parseColor("#878787"), 0, -1.0f);

        // The back label and the cancel button behave the same: they close the dialog without
        // deleting anything.
        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopup.dismiss();
                listener.onDismiss();
            }
        });


        btnRestoreMemoryCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopup.dismiss();
                listener.onDismiss();
            }
        });
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onPreExecute shows the progress dialog on the UI thread, doInBackground does the
                // deletions off it, and onPostExecute hides the progress dialog and closes this
                // one.
                new AsyncTask<Void, Void, Boolean>() {
                    // Removes the local files and database rows of every checked item
                    @Override
                    protected Boolean doInBackground(Void... params) {
                        // The database name is looked up once per run and reused for every row
                        // deleted.
                        final String mDbName = AppUtils.getDbName(mContext);
                        for (SelectableCorrectionBatch item : items) {
                            if (item.isChecked()) {
                                // A download status of "-" skips the folder deletion, but the
                                // database row is still removed. For example, a checked item with
                                // status "-" loses only its row.
                                if (!item.getDownloadStatus().equals("-")) {
                                    // The folder removed is the external files dir, then the
                                    // user-code subfolder, then the test-code subfolder.
                                    AppUtils.deleteRecursive(new File(new File(mContext.getExternalFilesDir(null), AppUtils.getUserCode(mContext)), item.getTestCode()));
                                }
                                DatabaseController.getInstance(mContext)
                                        .getDatabase(mDbName, false).deleteCorrectionBatch(item);
                            }
                        }

                        // The result is fixed at true, and onPostExecute does not read it, so the
                        // success toast does not depend on what was deleted.
                        return true;
                    }

                    @Override
                    protected void onPostExecute(Boolean aBoolean) {
                        AppUtils.dismissProgressDialog();
                        AppUtils.showToast(mContext, "Test data cleared successfully.", Toast.LENGTH_LONG, Gravity.CENTER);
                        mPopup.dismiss();
                        listener.onDismiss();
                    }

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        AppUtils.showProgressDialog(mContext.getResources().getString(R.string.al_please_wait), mContext);
                    }
                }.execute();
            }
        });
    }

    @Override
    public void onItemChanged(SelectableCorrectionBatch item) {
        // Matching is by test code ignoring case, so "T1" matches "t1". The loop stops at the
        // first match, and any later entry with the same code keeps its old state.
        for (SelectableCorrectionBatch orderModel : items) {
            if (item.getTestCode().equalsIgnoreCase(orderModel.getTestCode())) {
                orderModel.setChecked(item.isChecked());
                break;
            }
        }
        // The whole list is handed back to the adapter after each single toggle.
        adapter.setItems(items);
    }

    /**
     * This must run before show or any tap. Each call builds a fresh layout manager, divider
     * decoration and adapter around the given list.
     */
    public void setItems(ArrayList<SelectableCorrectionBatch> items) {
        this.items = items;
        RecyclerView.LayoutManager layoutmanager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutmanager);
        RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoration(recyclerView.getContext(),
                ((LinearLayoutManager) layoutmanager).getOrientation());
        recyclerView.addItemDecoration(itemDecoration);
        // Passing this as the check listener routes the adapter's toggles back into onItemChanged.
        adapter = new SubjectDeleteAdapter(mContext, this);
        recyclerView.setAdapter(adapter);
        adapter.setItems(items);
    }

    public void setListener(DismissListener listener) {
        // All three buttons call this listener without a null check, so it has to be set before
        // the dialog is shown.
        this.listener = listener;
    }

    public void show() {
        mPopup.show();
    }
}
