/*
 * Binds store products to card rows that show a title, an HTML description, a bold subject label,
 * a price or price range and an optional image, and reports the tapped product to an
 * IGenericRecycleItemClick listener. Each bind resets the visibility of the price views and the
 * image before applying the current product's values, so recycled cards never keep data from an
 * earlier row. The item count treats a missing list as empty, so the adapter may be attached
 * before setData. setData itself triggers no refresh, so the caller has to notify the adapter
 * after replacing the list.
 */
package com.quanenia.mtrobomateplus.appstore.adaptors;

import android.content.Context;
import android.graphics.Color;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.quanenia.mtdatamodellib.valueobjects.AppStoreProductVo;
import com.quanenia.mtrobomateplus.R;
import com.quanenia.mtrobomateplus.interfaces.IGenericRecycleItemClick;
import com.quanenia.lorritra.Utility;

import java.util.ArrayList;

public class HomeProductAdaptor extends RecyclerView.Adapter<HomeProductAdaptor.ViewHolder> {

    int mSelectedPos = 0;
    Context mContext;
    ArrayList<AppStoreProductVo> mProductList;
    IGenericRecycleItemClick mListener;

    public HomeProductAdaptor(Context context, IGenericRecycleItemClick listener) {
        this.mContext = context;
        this.mListener = listener;
    }

    public void setData(ArrayList<AppStoreProductVo> data) {
        this.mProductList = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.appstore_home_list_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        Utility.applyOpenSansTypface(mContext, holder.getDescription(), mContext.getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(mContext, holder.getSubject(), mContext.getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(mContext, holder.getPriceFirst(), mContext.getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(mContext, holder.getPriceSecond(), mContext.getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(mContext, holder.getTo(), mContext.getString(R.string.opensans_regular_2));
        Utility.applyOpenSansTypface(mContext, holder.getTitle(), mContext.getString(R.string.opensans_regular_2));
        // Both price glyphs are drawn through the shared icon typeface helper in black.
        Utility.applyRoboTypface(mContext, holder.getRupeeIconFirst(), "Z", Color.BLACK, 0, -1);
        Utility.applyRoboTypface(mContext, holder.getRuppeIconSecond(), "Z", Color.BLACK, 0, -1);


        holder.getDescription().setText(Html.fromHtml(mProductList.get(position).getProductDescription()));

        // Only the label is wrapped in a black bold font tag, so the subject name keeps the view's
        // own style.
        holder.getSubject().setText(Html.fromHtml("<font color=\"black\"><b>Subject:</b></font> " + mProductList.get(position).getSubjectName()));
        holder.getTitle().setText(mProductList.get(position).getProductName());

        // Every price view is made visible first because holders are recycled and an earlier row
        // may have hidden some; each branch below then hides only what it doesn't need.
        holder.getRupeeIconFirst().setVisibility(View.VISIBLE);
        holder.getRuppeIconSecond().setVisibility(View.VISIBLE);
        holder.getPriceFirst().setVisibility(View.VISIBLE);
        holder.getPriceSecond().setVisibility(View.VISIBLE);
        holder.getTo().setVisibility(View.VISIBLE);

        // TextUtils.isEmpty also covers null, so a missing range hides the whole price row.
        if (!TextUtils.isEmpty(mProductList.get(position).getPlanPriceRange())) {
            // A range with a dash shows both ends, e.g. "100-500" gives "100/-" and "500/-"; a
            // plain "250" shows only "250/-" and hides the second price and the text between the
            // two prices.
            if (mProductList.get(position).getPlanPriceRange().contains("-")) {
                String[] arrPrice = mProductList.get(position).getPlanPriceRange().split("-");
                holder.getPriceFirst().setText(arrPrice[0] + "/-");
                holder.getPriceSecond().setText(arrPrice[1] + "/-");
            } else {
                holder.getPriceFirst().setText(mProductList.get(position).getPlanPriceRange() + "/-");
                holder.getRuppeIconSecond().setVisibility(View.GONE);
                holder.getPriceSecond().setVisibility(View.GONE);
                holder.getTo().setVisibility(View.GONE);
            }
        } else {
            holder.getRupeeIconFirst().setVisibility(View.GONE);
            holder.getRuppeIconSecond().setVisibility(View.GONE);
            holder.getPriceFirst().setVisibility(View.GONE);
            holder.getPriceSecond().setVisibility(View.GONE);
            holder.getTo().setVisibility(View.GONE);
        }

        // Only a value containing a slash is loaded as an image, with a cross-fade and full disk
        // caching.
        if (mProductList.get(position).getGraphics().contains("/")) {
            Glide.with(mContext)
                    .load(mProductList.get(position).getGraphics())
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.getImageView());
        } else {
            // Otherwise any Glide request on this recycled view is cleared and the image removed,
            // so a card without graphics never shows another product's picture.
            Glide.with(mContext).clear(holder.getImageView());
            holder.getImageView().setImageDrawable(null);
        }
        // The whole card is the tap target, and the product is looked up by the position captured
        // at bind time.
        holder.getMainContainer().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onRecycleItemClick(mProductList.get(position));
            }
        });
    }

    public void setSelectedPosition(int position) {
        mSelectedPos = position;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A list that was never set counts as zero rows.
        return mProductList != null ? mProductList.size() : 0;
    }

    /**
     * The accessors are private but still usable by the enclosing adapter, since Java lets an
     * outer class reach private members of its nested classes.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        View parentView;
        private final TextView mTvDescription;
        private final TextView mTvSubject;
        private final TextView mTvRupeeIconFirst;
        private final TextView mTvPriceFirst;
        private final TextView mTvTO;
        private final TextView mTvRupeeIconSecond;
        private final TextView mTvPriceSecond;
        private final TextView mTvTitle;
        CardView mMainContainer;
        ImageView mIv;

        public ViewHolder(View v) {
            super(v);

            mTvDescription = (TextView) v.findViewById(R.id.txtDescription);
            mTvSubject = (TextView) v.findViewById(R.id.txtSubject);
            mTvRupeeIconFirst = (TextView) v.findViewById(R.id.rupeeIconfirst);
            mTvPriceFirst = (TextView) v.findViewById(R.id.txtRupeesFirst);
            mTvTO = (TextView) v.findViewById(R.id.txtTo);
            mTvRupeeIconSecond = (TextView) v.findViewById(R.id.rupeeIconSecond);
            mTvPriceSecond = (TextView) v.findViewById(R.id.txtRupeesSecond);
            mTvTitle = (TextView) v.findViewById(R.id.txtProductName);
            mMainContainer = (CardView) v.findViewById(R.id.card_view);
            mIv = (ImageView) v.findViewById(R.id.img_product);
            parentView = v;

        }

        private View getParentView() {
            return parentView;
        }

        private TextView getDescription() {
            return mTvDescription;
        }

        private TextView getSubject() {
            return mTvSubject;
        }

        private TextView getRupeeIconFirst() {
            return mTvRupeeIconFirst;
        }

        private TextView getPriceFirst() {
            return mTvPriceFirst;
        }

        private TextView getTo() {
            return mTvTO;
        }

        private TextView getRuppeIconSecond() {
            return mTvRupeeIconSecond;
        }

        private TextView getPriceSecond() {
            return mTvPriceSecond;
        }

        private TextView getTitle() {
            return mTvTitle;
        }

        private CardView getMainContainer() {
            return mMainContainer;
        }

        private ImageView getImageView() {
            return mIv;
        }

    }


}
