/*
 * Builds the profile view in one pass in onCreateView from values read through AppUtils and
 * PrefUtils. The page shows the stored values as they were when the view was created. The ID and
 * the three contacts go through setOrHide, while the other fields are set directly even when
 * empty. The admission date passes through formatDate before display.
 */
package app.adapters;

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
import java.util.Locale;

import app.util.AppUtils;
import app.util.PrefUtils;

/**
 * The "User Profile" page of UserInfoActivity: the stored user's ID, contacts, product, date of
 * admission, centre, batch and device. A contact that is not stored hides its row, as does an empty
 * ID.
 */
public class UserProfileFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_profile, container, false);
        Context context = getActivity();

        setOrHide(view, R.id.txtUserID, R.id.userspicode_container, AppUtils.getSpiCode(context));
        setOrHide(view, R.id.txtEmailID, R.id.user_profile_email_container, AppUtils.getEmailId(context));
        setOrHide(view, R.id.txtMobileNo, R.id.user_profile_mobile_container, AppUtils.getContact1(context));
        // The second contact and the admission date are read straight from preference keys with an
        // empty default, so a missing key counts as not stored.
        setOrHide(view, R.id.txtPhoneNo, R.id.user_profile_phone_container, PrefUtils.getString2("pref_uservo_contact2", "", context));

        ((TextView) view.findViewById(R.id.txtProductNo)).setText(AppUtils.getProductName(context));
        ((TextView) view.findViewById(R.id.txtDateofAdm)).setText(formatDate(PrefUtils.getString2("pref_uservo_doa", "", context)));
        ((TextView) view.findViewById(R.id.txtJoiningCenter)).setText(AppUtils.getCenterName(context));
        ((TextView) view.findViewById(R.id.txtBatchID)).setText(AppUtils.getBatchName(context));
        ((TextView) view.findViewById(R.id.txtTabletIEMINo)).setText(AppUtils.getImeiNo(context));
        return view;
    }

    private static void setOrHide(View view, int textId, int containerId, String value) {
        if (TextUtils.isEmpty(value)) {
            // Hiding the container removes the whole row, label included; the text view is left
            // unset.
            view.findViewById(containerId).setVisibility(View.GONE);
        } else {
            ((TextView) view.findViewById(textId)).setText(value);
        }
    }

    /** The server's "yyyy-MM-dd'T'HH:mm:ss" shown as "dd MMM yyyy"; what doesn't parse is shown as it is. */
    private static String formatDate(String serverDate) {
        if (TextUtils.isEmpty(serverDate)) {
            // A missing or empty date shows nothing instead of reaching the parser.
            return "";
        }
        try {
            // Fresh formatters are made on each call. parse reads only the leading text that
            // matches the pattern, so anything after the seconds is ignored.
            return new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH)
                    .format(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH).parse(serverDate));
        } catch (ParseException e) {
            return serverDate;
        }
    }
}
