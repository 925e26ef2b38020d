package referral;

/**
 * Told which promo code the user copied.
 */
public interface PromoCodeListener {
    void onCopyPromoCode(String promoCode);
}
