/*
 * Read-only view of a payment response: token, transaction message, reference, error, status,
 * amounts, client request meta, transaction id and the Tpsl-prefixed fields. Every value is
 * returned as a string, including the amounts.
 */
package com.quanenia.mtdatamodellib.interfaces;

public interface IPaymentResponseDetails {
    String getToken();
    String getTxnMsg();
    String getTxnRef();
    String getTxnErrorMessage();
    String getTxnStaus();
    String getTxnAmount();
    String getBalanceAmount();
    String getClntReqMeta();
    String getTransactionID();
    String getTpslTxnID();
    String getTpslBankCD();
    String getTpslRfndID();
    String getTpslTxnTime();



}
