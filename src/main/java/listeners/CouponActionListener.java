package listeners;

import android.view.View;

/**
 * Told which coupon's action button the user tapped.
 */
public interface CouponActionListener {
    void onItemClick(View view, int position);

    default void onCouponAction(View view, int position) {
        onItemClick(view, position);
    }
}
