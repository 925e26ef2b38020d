package unnamed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the payment gateway SDK's payment-method part of a response (the gateway SDK can't
 * be had here), with the members the app and the OTP screen read. The gateway stand-ins fill it.
 */
public class PaymentMethod implements Serializable {

    private final PaymentTransaction paymentTransaction = new PaymentTransaction();
    private final Error error = new Error();
    private final Authentication authentication = new Authentication();
    private final ACS acs = new ACS();

    public PaymentTransaction getPaymentTransaction() { return paymentTransaction; }
    public String getBankSelectionCode() { return ""; }
    public String getToken() { return ""; }
    public Error getError() { return error; }
    public Authentication getAuthentication() { return authentication; }
    public ACS getACS() { return acs; }

    public static class PaymentTransaction implements Serializable {
        public String statusCode, statusMessage, errorMessage, identifier, amount, dateTime;
        private final Instruction instruction = new Instruction();
        public String getStatusCode() { return statusCode; }
        public String getStatusMessage() { return statusMessage; }
        public String getErrorMessage() { return errorMessage; }
        public String getIdentifier() { return identifier; }
        public String getAmount() { return amount; }
        public String getDateTime() { return dateTime; }
        public String getBalanceAmount() { return ""; }
        public String getRefundIdentifier() { return ""; }
        public Instruction getInstruction() { return instruction; }
    }

    public static class Instruction implements Serializable {
        public String getStatusCode() { return ""; }
    }

    public static class Error implements Serializable {
        public String code = "", desc = "";
        public String getCode() { return code; }
        public String getDesc() { return desc; }
    }

    public static class Authentication implements Serializable {
        public String subType;
        public String getSubType() { return subType; }
    }

    public static class ACS implements Serializable {
        public String bankAcsUrl = "";
        public final List<Map<String, String>> bankAcsParams = new ArrayList<>();
        public String getBankAcsUrl() { return bankAcsUrl; }
        public List<Map<String, String>> getBankAcsParams() { return bankAcsParams; }
    }
}
