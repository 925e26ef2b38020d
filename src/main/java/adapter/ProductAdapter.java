/*
 * Binds CourseProduct rows showing name, subscription type and a validity line reformatted from
 * the server's timestamp. Which constructor is used decides where a tap on a row's container goes.
 * With a ProductSelectCallback, the tapped product object itself is handed over. Otherwise the
 * CategoryClickListener gets the view and the position. The list is held by reference from
 * setProductList and read at bind time and click time. A list that was never set counts as empty.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanenia.mtrobomateplus.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import app.model3.CourseProduct;
import listeners.CategoryClickListener;

/**
 * Adapter of the product strip on the course screen: one row per product the user holds, with its
 * name, subscription type and, when asked for, its validity end date.
 */
public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ViewHolder> {
    Context mContext;
    ArrayList<CourseProduct> mProductList;
    CategoryClickListener mListener;
    boolean mShowValidity;
    /**
     * Both formatters are fields reused on every bind. They read the server's
     * "yyyy-MM-dd'T'HH:mm:ss" text and print "dd MMM yyyy". English month names are used whatever
     * the device locale.
     */
    SimpleDateFormat mFormatddMMMyyyy = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
    SimpleDateFormat mFormatYYYYMMDDHHMMSS = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);

    /**
     * Set only by the callback constructor. When it is non-null it takes precedence over mListener
     * on clicks.
     */
    private listener.ProductSelectCallback mProductCallback;

    /** A strip that hands the tapped product itself to the callback. */
    public ProductAdapter(Context context, listener.ProductSelectCallback callback, boolean showValidity) {
        // The cast is needed because a bare null would match both constructors and the call would
        // be ambiguous.
        this(context, (CategoryClickListener) null, showValidity);
        mProductCallback = callback;
    }

    public ProductAdapter(Context context, CategoryClickListener listener, boolean showValidity) {
        mContext = context;
        mListener = listener;
        mShowValidity = showValidity;
    }

    /**
     * Keeps the caller's list by reference; the caller notifies the change.
     */
    public void setProductList(ArrayList<CourseProduct> productList) {
        mProductList = productList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_products_in_robocourse, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        CourseProduct product = mProductList.get(position);
        holder.mTvCourseProductName.setText(product.getProductName());
        holder.mTvCourseProductType.setText(product.getSubscriptionType());
        // Visibility depends only on mShowValidity; the text below is set either way.
        holder.mTvValidityDate.setVisibility(mShowValidity ? View.VISIBLE : View.GONE);
        try {
            // When parsing fails, the catch clears the text, so a recycled row never keeps another
            // product's date.
            Date date = mFormatYYYYMMDDHHMMSS.parse(product.getValidityEndDate());
            holder.mTvValidityDate.setText("Validity " + mFormatddMMMyyyy.format(date));
        } catch (ParseException | NullPointerException e) {
            holder.mTvValidityDate.setText("");
        }
        // A new listener replaces the old one on each bind. It looks up the product at click time
        // using the position captured at bind.
        holder.mContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mProductCallback != null) {
                    mProductCallback.onProductSelected(mProductList.get(position));
                } else {
                    mListener.onCategoryClick(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // There are no rows until setProductList is called with a list.
        return mProductList != null ? mProductList.size() : 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTvCourseProductName;
        TextView mTvCourseProductType;
        TextView mTvValidityDate;
        LinearLayout mContainer;

        public ViewHolder(View itemView) {
            super(itemView);
            mTvCourseProductName = (TextView) itemView.findViewById(R.id.txtCourseProductName);
            mTvCourseProductType = (TextView) itemView.findViewById(R.id.txtCourseProductType);
            mTvValidityDate = (TextView) itemView.findViewById(R.id.tvCourseValidityDate);
            mContainer = (LinearLayout) itemView.findViewById(R.id.course_header_container);
        }
    }
}
