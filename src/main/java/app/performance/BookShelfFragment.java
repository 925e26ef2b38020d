/*
 * Shows the user's books in a RecyclerView and sends a tap on a book to a subscription dialog, a
 * no-network toast, or the book's detail view. The host calls showBooks with the list and the
 * expiry flag. That call builds a fresh adapter, wires its clicks to onBookClicked and, on layouts
 * that contain a detail container, fills that pane through the child fragment manager.
 * selectedPosition and subscriptionExpired are shared by these paths. showBooks must run before
 * filterBooks or any click, since both use the adapter it creates.
 */
package app.performance;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import book.Book;

import com.quanenia.selsarex.ui.BookDetailActivity;

import app.util.AppUtils;
import app.util.PreferenceHelper;

import decoration.DividerItemDecoration;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import lorritra.WebViewActivity;

import res.BoolRes;
import res.ColorRes;
import res.DimenIds;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;
import res.StyleRes;

import app.library.adapter.BookShelfAdapter;
import app.library.adapter.OnRecyclerItemClickListener;

import network.NetworkChecker;

public class BookShelfFragment extends Fragment {
    /**
     * True only when the inflated layout holds the detail container. It is set in bindViews and
     * never cleared, and it chooses the in-place detail pane over starting BookDetailActivity.
     */
    private boolean mTwoPane;
    private RecyclerView mBookShelfRecyclerView;
    private BookShelfAdapter mBookShelfAdapter;
    TextView emptyView;
    /**
     * Last value passed to showBooks. It is checked first on every click, so an expired
     * subscription blocks opening any book.
     */
    boolean subscriptionExpired;
    /**
     * Index of the book last opened or shown in the detail pane. It is kept across showBooks calls
     * and reset to 0 there only when it falls outside the new list.
     */
    int selectedPosition=0;

    private void bindViews(View rootView) {
        mBookShelfRecyclerView = (RecyclerView) rootView.findViewById(IdRes.bookShelfList);
        emptyView = (TextView) rootView.findViewById(IdRes.emptyView);
        if (rootView.findViewById(IdRes.bookDetailContainer) != null) {
            mTwoPane = true;
        }
    }

    private void onBookClicked(Book book, int position, boolean isRevSubscriptionExpired, ImageView sharedImageView) {
        // Order matters: expiry is checked before connectivity, so an offline user with an expired
        // subscription sees the dialog rather than the toast.
        if(subscriptionExpired) {
            showSubscriptionDialog();
        } else if(NetworkChecker.getInstance().isOffline()) {
            AppUtils.showToast(getActivity(), getResources().getString(StringRes.noNetworkMessage), Toast.LENGTH_SHORT, Gravity.CENTER);
        } else {
            // Stored before either branch so the detail pane and the activity extras carry the
            // same index.
            selectedPosition = position;
            try {
                String emailId = AppUtils.getEmailId(getContext());
                Bundle params = new Bundle();
                params.putString("af_customer_user_id", AppUtils.getUserCode(getContext()));
                // Replaces the first four characters of the email with xxxx, so a ten-character
                // email keeps its last six characters. Any exception while building or sending the
                // event, including one from a null or shorter email, is swallowed so the book
                // still opens.
                params.putString("user_email", "xxxx"+emailId.substring(4));
                params.putString("book_name_selected",book.getBookDisplayName());
                AppUtils.sendAppsFlyerEvent(getContext(), params, "book_selected");
            } catch(Exception e) {
                // analytics failures are ignored
            }
            if (mTwoPane) {
                showBookDetailPane(book, selectedPosition, isRevSubscriptionExpired);
            } else {
                // Single-pane layouts open the detail screen as a separate activity with the same
                // four values the pane receives as arguments.
                Intent intent = new Intent(getActivity(), BookDetailActivity.class);
                intent.putExtra("position", selectedPosition);
                intent.putExtra("book_detail", book);
                intent.putExtra("book_showhelp", isRevSubscriptionExpired);
                intent.putExtra("book_is_subscription_expired", subscriptionExpired);
                // The tapped cover view becomes a shared-element transition under the name
                // "bookcover". The detail screen needs a view with the same transition name for
                // the animation to connect.
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                        getActivity(),
                        sharedImageView,
                        "bookcover");
                startActivity(intent, options.toBundle());
            }
        }
    }

    /**
     * Needs mBookShelfAdapter to be set, so it is reached only after showBooks has built the
     * adapter.
     */
    private void showBookDetailPane(Book book, int position, boolean isRevSubscriptionExpired) {
        selectedPosition = position;
        // Tells the adapter which row is selected, so the list and the pane refer to the same
        // book.
        mBookShelfAdapter.setSelectedPosition(selectedPosition);

        Bundle arguments = new Bundle();
        arguments.putInt("position", selectedPosition);
        arguments.putBoolean("book_showhelp", isRevSubscriptionExpired);
        arguments.putParcelable("book_detail", book);
        arguments.putBoolean("book_is_subscription_expired", subscriptionExpired);

        // Uses the child fragment manager because the detail container lives inside this
        // fragment's own view. replace removes any earlier detail fragment, so only one is shown.
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        BookDetailFragment fragment = new BookDetailFragment();
        fragment.setArguments(arguments);

        fragmentTransaction.replace(IdRes.bookDetailContainer, fragment);
        fragmentTransaction.commit();
    }

    /*
     * Sends a store analytics event; for the web store, also opens the store URL in a WebView.
     */
    private void openStore() {
        // A missing preference counts as true, so by default the native branch runs, and it only
        // logs the event.
        if (PreferenceHelper.getBoolean2("pref_estore_native", true, getActivity())) {
            Bundle params = new Bundle();
            params.putString("Action_performed", "native_store");
            AppUtils.sendFirebaseEvent(getActivity(), params, "General_Action");
        } else {
            Bundle params = new Bundle();
            params.putString("Action_performed", "online_store");
            AppUtils.sendFirebaseEvent(getActivity(), params, "General_Action");
            Intent goToStoreActivity = new Intent(getActivity(), WebViewActivity.class);
            String userToken = PreferenceHelper.getString2("pref_key_user_token", "", getActivity());
            String courseCode = AppUtils.getCourseCode(getActivity());
            // A saved store URL takes precedence over the template from resources.
            String storeUrl = PreferenceHelper.getString2("pref_store_url",
                    getResources().getString(StringRes.defaultStoreUrl), getActivity());
            // The template's format specifiers are filled in order, first with the user token and
            // then with the course code.
            String storeURL = String.format(storeUrl, userToken, courseCode);
            goToStoreActivity.putExtra("url", storeURL);
            goToStoreActivity.putExtra("isbackEnabled", false);
            goToStoreActivity.putExtra("statusbartype", "ST");
            goToStoreActivity.putExtra("showLoader", true);
            goToStoreActivity.putExtra("showHeader", "");
            startActivity(goToStoreActivity);
            if (getResources().getBoolean(BoolRes.debugLogs)) {
                // the formatted URL carries the user token, so only the template is logged
                Log.d("StoreUrl", storeUrl);
            }
        }
    }

    private void showSubscriptionDialog() {
        final Dialog dialog = new Dialog(getActivity(), StyleRes.dialogTheme);
        dialog.setContentView(LayoutRes.subscriptionDialog);
        // Touching outside does not dismiss the dialog; only the OK button and the close text do.
        dialog.setCanceledOnTouchOutside(false);
        // A transparent window background lets the rounded drawable set on the content layout show
        // its corners.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        LinearLayout ll_data = (LinearLayout) dialog.findViewById(IdRes.dialogContent);
        TextView txt_title = (TextView) dialog.findViewById(IdRes.dialogTitle);
        TextView txtClose = (TextView) dialog.findViewById(IdRes.dialogClose);
        TextView txtExpireMSG = (TextView) dialog.findViewById(IdRes.expireMessage);
        TextView txt_messageAlert = (TextView) dialog.findViewById(IdRes.messageAlert);
        TextView txt_messageAlert2 = (TextView) dialog.findViewById(IdRes.messageAlert2);
        txt_messageAlert2.setVisibility(View.GONE);
       final Button btn_Ok = (Button)dialog.findViewById(IdRes.okButton);
       ll_data.setBackground( AppUtils.createRoundedDrawable(Color.WHITE,new float[] { 4, 4, 4,4,4,4,4,4},2,Color.TRANSPARENT));
        AppUtils.styleTextView(getActivity(),txtClose,"x",Color.BLACK,0,getResources().getDimension(DimenIds.closeTextSize));
        AppUtils.applyTypeface(getActivity(),txt_title,getString(StringRes.fontName));
        AppUtils.applyTypeface(getActivity(),txtExpireMSG,getString(StringRes.fontName));
        AppUtils.applyTypeface(getActivity(),txt_messageAlert,getString(StringRes.fontName));
        AppUtils.applyTypeface(getActivity(),txt_messageAlert2,getString(StringRes.fontName));
        AppUtils.applyTypeface(getActivity(),btn_Ok,getString(StringRes.fontName));
        AppUtils.setPressableBackground(getActivity(), btn_Ok, 0, ColorRes.buttonNormal, ColorRes.buttonPressed, ColorRes.buttonSecondary, ColorRes.buttonSecondary);
        // The validity filter defaults to "D". In that mode the message uses the stored product
        // dates when both are present; in any other mode a fixed expiry string from resources is
        // shown.
        if (PreferenceHelper.getString2("validityfilter", "D", getActivity()).equalsIgnoreCase("D")) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            // If either date is empty, neither is parsed and a generic expiry message is used.
            if (TextUtils.isEmpty(PreferenceHelper.getString2("productstartdate", "", getActivity())) || TextUtils.isEmpty(PreferenceHelper.getString2("productenddate", "", getActivity()))) {
                txtExpireMSG.setText("Your current subscription has expired.");
                txt_messageAlert2.setVisibility(View.GONE);
            } else {
                // Stored dates are read as yyyy-MM-dd and shown as day, full month name and year,
                // with English month names whatever the device locale.
                SimpleDateFormat afterFormat = new SimpleDateFormat("dd MMMM yyyy", Locale.ENGLISH);
                try {
                    Date start_date = dateFormat.parse(PreferenceHelper.getString2("productstartdate", "", getActivity()));
                    Date end_date = dateFormat.parse(PreferenceHelper.getString2("productenddate", "", getActivity()));
                    txtExpireMSG.setText("Your current subscription has expired on " + afterFormat.format(end_date) + ".");
                    txt_messageAlert2.setText("Subscribed on: " + afterFormat.format(start_date));
                } catch(ParseException e) {
                    // On a parse failure the stack trace is printed and the message views keep the
                    // text the layout gave them.
                    e.printStackTrace();
                }
            }
        } else {
            txtExpireMSG.setText(getResources().getString(StringRes.expiredMessage));
            txt_messageAlert2.setVisibility(View.GONE);
        }
        btn_Ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no product code the user goes to the subscription screen, otherwise to the
                // store. The dialog is dismissed after either.
                if(AppUtils.getProductCode(getActivity()).isEmpty()) {
                    openSubscriptionActivity();
                } else {
                    openStore();
                }
                dialog.dismiss();
            }
        });
        txtClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void openSubscriptionActivity() {
        // Starts PerformanceActivity2 with no extras.
        Intent intent = new Intent(getActivity(), PerformanceActivity2.class);
        startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView;
        // Portrait orientation on a device not reported as a mobile user agent gets the portrait
        // layout, and every other case gets the default layout. The chosen layout also decides
        // two-pane mode, since bindViews looks for the detail container in it.
        if (AppUtils.isPortraitMode(getActivity()) && !AppUtils.isMobileUserAgent(getActivity())) {
            rootView = inflater.inflate(LayoutRes.bookShelfPortrait, container, false);
        } else {
            rootView = inflater.inflate(LayoutRes.bookShelf, container, false);
        }
        bindViews(rootView);
        return rootView;
    }

    public void filterBooks(String filterText) {
        // Delegates to the adapter built by showBooks. Calling it before showBooks has run throws
        // a NullPointerException.
        mBookShelfAdapter.filter(filterText);
    }

    public void showBooks(final CopyOnWriteArrayList<Book> books, final boolean showHelp, final boolean isSubscriptionExpired) {
        // Stored before the attachment check, so the flag is updated even when the views are left
        // alone.
        subscriptionExpired = isSubscriptionExpired;

        // Views are only updated while the fragment is attached to an activity; otherwise the call
        // does nothing more.
        if (getActivity() != null && isAdded()) {
            if (books != null && books.size()>0) {
                emptyView.setVisibility(View.GONE);
                mBookShelfRecyclerView.setVisibility(View.VISIBLE);
                // Each call creates a new adapter and puts it on the list in place of the previous
                // one.
                mBookShelfAdapter = new BookShelfAdapter(getActivity(), books, false);
                mBookShelfRecyclerView.setAdapter(mBookShelfAdapter);
                // The RecyclerView outlives each adapter, so the divider is added only on the
                // first call. Adding it on every call would stack dividers.
                if (mBookShelfRecyclerView.getItemDecorationCount() == 0) {
                    mBookShelfRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1));
                }
                if (mTwoPane) {
                    // selectedPosition carries over from earlier calls. It falls back to the first
                    // book when it no longer indexes into this list.
                    if (selectedPosition >= books.size()) {
                        selectedPosition = 0;
                    }
                    // In two-pane mode the detail pane is filled right away. For example, a saved
                    // index of 5 with a three-book list falls back to book 0.
                    showBookDetailPane(books.get(selectedPosition), selectedPosition, showHelp);
                }
                mBookShelfAdapter.setOnRecyclerItemClickListener(new OnRecyclerItemClickListener() {
                    @Override
                    public void onItemClick(int position, ImageView sharedImageView) {
                        // The listener keeps this call's list and showHelp value, so a click looks
                        // up the book in the list the adapter was built with.
                        onBookClicked(books.get(position), position, showHelp, sharedImageView);
                    }
                });
            } else {
                // A null or empty list shows the empty view and hides the list. Any previous
                // adapter is left in place.
                emptyView.setVisibility(View.VISIBLE);
                mBookShelfRecyclerView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        // Only delegates to the superclass; nothing is set up or cleared per attachment.
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
