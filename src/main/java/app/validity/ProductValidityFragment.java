package app.validity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.quanenia.mtrobomateplus.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.util.AppUtils;
import app.util.PrefUtils;

/**
 * The "Product Validity" page of UserInfoActivity: the selected product's name and the start and end
 * of its validity as the launcher stored them. Without a product, or without an end date, the dates
 * are hidden.
 */
public class ProductValidityFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product_validity, container, false);
        Context context = getActivity();

        ((TextView) view.findViewById(R.id.txtProductValidity)).setText(AppUtils.getProductName(context));
        String endDate = PrefUtils.getString2("pref_uservo_productvo_validityenddate", "", context);
        if (AppUtils.getProductCode(context).isEmpty() || TextUtils.isEmpty(endDate)) {
            view.findViewById(R.id.ProductValidity).setVisibility(View.GONE);
        } else {
            ((TextView) view.findViewById(R.id.txt_end_date)).setText(formatDate(endDate));
            ((TextView) view.findViewById(R.id.txt_start_date)).setText(
                    formatDate(PrefUtils.getString2("pref_uservo_productvo_validitystartdate", "", context)));
        }
        return view;
    }

    /** The server's "yyyy-MM-dd'T'HH:mm:ss" shown as "dd MMM yyyy"; what doesn't parse is shown as it is. */
    private static String formatDate(String serverDate) {
        if (TextUtils.isEmpty(serverDate)) {
            return "";
        }
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH).parse(serverDate);
            return new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(date);
        } catch (ParseException e) {
            return serverDate;
        }
    }
}
