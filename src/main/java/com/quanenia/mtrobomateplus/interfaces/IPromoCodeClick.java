package com.quanenia.mtrobomateplus.interfaces;

/**
 * Promo code item Callback
 */
public interface IPromoCodeClick {

    /**
     * Receives the code string of the clicked promo item.
     */
    public void onPromoCodeClick(String promoCode);
}
