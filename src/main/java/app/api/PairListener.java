/*
 * Receives two Strings together in one callback.
 */
package app.api;

public interface PairListener {

    public void onPair(String s1, String s2);

}
