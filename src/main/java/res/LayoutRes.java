/*
 * Layout resource ids from R for the book shelf, book detail, coupon and subscription screens. The
 * camelCase names stand for underscored resources, such as bookShelf for book_shelf.
 */
package res;

import com.quanenia.mtrobomateplus.R;

public final class LayoutRes {
    public static final int activityBookShelfList = R.layout.activity_book_shelf_list;
    public static final int bookShelf = R.layout.book_shelf;
    /**
     * Shelf layouts come in a default and a portrait form, and book detail in a default and a
     * tablet form.
     */
    public static final int bookShelfPortrait = R.layout.book_shelf_portrait;
    public static final int book_detail_layout = R.layout.book_detail_layout;
    public static final int book_detail_tablet_layout = R.layout.book_detail_tablet_layout;
    public static final int expired_dialog_layout = R.layout.expired_dialog_layout;
    public static final int itemBoard = R.layout.item_board;
    public static final int itemBookShelf = R.layout.item_book_shelf;
    public static final int itemBookToc = R.layout.item_book_toc;
    public static final int itemCoupon = R.layout.item_coupon;
    public static final int itemCouponPremium = R.layout.item_coupon_premium;
    public static final int subscriptionDialog = R.layout.subscription_dialog;
}
