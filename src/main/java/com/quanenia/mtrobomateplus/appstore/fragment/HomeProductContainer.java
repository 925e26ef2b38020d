/*
 * Fragment that lists store products in a RecyclerView grid and sends a tapped product either to a
 * single-plan details screen or to a plan list. onCreateView inflates the layout and finds the
 * recycler. onActivityCreated then builds the adapter, uses one column on mobile-type screens and
 * three otherwise, and adds matching spacing through the inner GridSpacingItemDecoration. refresh
 * stores the course name and pushes a product list into the adapter; it uses the recycler, so
 * onCreateView must run first. On each click the stored course name is saved under a per-user
 * preference key before the next activity starts.
 */
package com.quanenia.mtrobomateplus.appstore.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quanenia.mtdatamodellib.valueobjects.AppStoreProductPlanVo;
import com.quanenia.mtdatamodellib.valueobjects.AppStoreProductVo;
import com.quanenia.mtdatamodellib.valueobjects.NativeEventVo;
import com.quanenia.mtrobomateplus.R;
import com.quanenia.mtrobomateplus.appstore.ProductDetailsActivity;
import com.quanenia.mtrobomateplus.appstore.ProductPlanDetailsActivity;
import com.quanenia.mtrobomateplus.appstore.adaptors.HomeProductAdaptor;
import com.quanenia.mtrobomateplus.datamodels.MTGlobalDataManager;
import com.quanenia.mtrobomateplus.interfaces.IGenericRecycleItemClick;
import com.quanenia.lorritra.MTPreferenceUtils;
import com.quanenia.lorritra.Utility;

import java.util.ArrayList;

/**
 * Fragment class shows top Product of Appstore.
 */
public class HomeProductContainer extends Fragment implements IGenericRecycleItemClick {
    /**
     * Set only by refresh and written to preferences on each item click; it is null if a click
     * arrives before any refresh.
     */
    String mCourseName;
    private RecyclerView mProductRecycler;
    HomeProductAdaptor mAdaptor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_appstore_home_product_container, container, false);
        Initialization(v);
        return v;
    }

    private void Initialization(View v) {
        mProductRecycler = (RecyclerView) v.findViewById(R.id.store_home_recycler);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter gets this fragment as its click listener, which is how taps reach
        // onRecycleItemClick.
        mAdaptor = new HomeProductAdaptor(getActivity(), this);
        RecyclerView.LayoutManager mLayoutManager;
        // The decoration's span count must match the layout manager's, because getItemOffsets
        // derives each item's column from it; both branches pass the same 1 or 3 to each.
        if (Utility.IsScreenTypeMobile(getActivity())) {

            mLayoutManager = new GridLayoutManager(getActivity(), 1);
            // With one column and edges included, each item gets 10dp left, right and bottom, and
            // only the first item also gets 10dp on top.
            mProductRecycler.addItemDecoration(new GridSpacingItemDecoration(1, dpToPx(10), true)); // Add Row spacing

        } else {
            mLayoutManager = new GridLayoutManager(getActivity(), 3);
            mProductRecycler.addItemDecoration(new GridSpacingItemDecoration(3, dpToPx(15), true)); // Add Row spacing
        }
        mProductRecycler.setLayoutManager(mLayoutManager);
        mProductRecycler.setItemAnimator(new DefaultItemAnimator());
        mProductRecycler.setAdapter(mAdaptor);
    }

    /**
     * Refresh/Present/represent data in this Product.
     * @param productList - should be not null,only that data is presented in this view.
     * @param courseCode - course code selected while viewing products
     * @param courseName - course name selected while viewing products
     */
    public void refresh(ArrayList<AppStoreProductVo> productList, String courseCode, String courseName) {
        mCourseName = courseName;
        // If refresh runs before onActivityCreated, the adapter is created and attached here;
        // otherwise the existing adapter is given the new list and redrawn in full.
        if (mAdaptor == null) {
            mAdaptor = new HomeProductAdaptor(getActivity(), this);
            mAdaptor.setData(productList);
            mProductRecycler.setAdapter(mAdaptor);
        } else {
            mAdaptor.setData(productList);
            mAdaptor.notifyDataSetChanged();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    @Override
    public void onRecycleItemClick(Object obj) {
        // The key puts the user code in front of a fixed suffix, e.g. user code U1 gives
        // U1_app_store_selected_course_name, so each user keeps a separate selection.
        MTPreferenceUtils.putString(String.format("%1$s_app_store_selected_course_name", Utility.getUserCode(getActivity())), mCourseName, getActivity());

        ArrayList<AppStoreProductPlanVo> list = ((AppStoreProductVo) obj).getProductPlanList();
        //ValueObjects for saving productPlan and promocode duration details.
        MTGlobalDataManager.getInstance().setNativeEventVo(new NativeEventVo());
        // Exactly one plan goes straight to that plan's details, and two or more open the
        // product's plan list; a null or empty plan list starts nothing.
        if (list != null && list.size() == 1) {
            // Move to Product Details page.
            Intent i = new Intent(getActivity(), ProductPlanDetailsActivity.class);
            AppStoreProductPlanVo vo = ((AppStoreProductVo) obj).getProductPlanList().get(0);
            // Total price is seeded from the plan price, with a month count of one, before the
            // plan is handed to the details screen.
            vo.setTotalPrice(vo.getPlanPrice());
            vo.setMonthCount("1");
            i.putExtra("ProductPlanVo", vo);
            i.putExtra("AddInfoText", ((AppStoreProductVo) obj).getAddInfo());
            i.putExtra("AddInfoList", ((AppStoreProductVo) obj).getAddInfoList());
            startActivity(i);
        } else if (list != null && list.size() > 1) {
            // Move plan listing of product
            Intent i = new Intent(getActivity(), ProductDetailsActivity.class);
            i.putExtra("ProductList", (AppStoreProductVo) obj);
            startActivity(i);
        }
    }

    /**
     * Converting dp to pixel
     */
    private int dpToPx(int dp) {

        Resources r = getResources();
        // applyDimension scales dp by the display density, e.g. 10dp at density 2.0 gives 20px,
        // and Math.round takes the float to the nearest whole pixel.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    /**
     * RecyclerView item decoration - give equal margin around grid item
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;
        private boolean includeEdge;


        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Column comes from the adapter position, e.g. position 4 in a 3-column grid is column
            // 1.
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            if (includeEdge) {
                // With edges included, the right offset of one item plus the left offset of the
                // next always equals spacing. For spacing 30 and 3 columns: column 0 gets left 30
                // and right 10, column 1 gets 20 and 20, and column 2 gets 10 and 30.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets a top offset, while every row gets a bottom one, so rows
                // end up one spacing apart.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges the outer sides get zero. For spacing 30 and 3 columns: column 0
                // gets left 0 and right 20, column 1 gets 10 and 10, column 2 gets 20 and 0. The
                // top offset starts from the second row.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }
}
