package unnamed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the payment gateway SDK's request payload (the gateway SDK can't be had here): what
 * the app's checkout fills in and the OTP screen hands on, with the members they call.
 */
public class RequestPayload implements Serializable {

    private String merchantIdentifier;
    private final Transaction transaction = new Transaction();
    private final Payment payment = new Payment();
    private final String[] consumer = new String[4];
    private final List<String[]> cart = new ArrayList<>();

    public void setMerchantIdentifier(String id) { merchantIdentifier = id; }
    public void setConsumer(int field, String value) { consumer[field] = value; }
    public void addCartItem(String... item) { cart.add(item); }
    public Transaction getTransaction() { return transaction; }
    public Payment getPayment() { return payment; }

    @Override
    public String toString() {
        return merchantIdentifier + " " + transaction.identifier + " " + transaction.amount;
    }

    public static class Transaction implements Serializable {
        String identifier, reference, type, subType, currency, amount, dateTime;
        String requestType, token, forced3DSCall, smsSending;
        String merchantInitiated = "N";

        public void setIdentifier(String identifier) { this.identifier = identifier; }
        public void setReference(String reference) { this.reference = reference; }
        public void setType(String type) { this.type = type; }
        public void setSubType(String subType) { this.subType = subType; }
        public void setCurrency(String currency) { this.currency = currency; }
        public void setAmount(String amount) { this.amount = amount; }
        public void setDateTime(String dateTime) { this.dateTime = dateTime; }
        public void setRequestType(String requestType) { this.requestType = requestType; }
        public void setToken(String token) { this.token = token; }
        public void setForced3DSCall(String forced) { this.forced3DSCall = forced; }
        public void setSmsSending(String smsSending) { this.smsSending = smsSending; }
        public String getIdentifier() { return identifier; }
        public String getType() { return type; }
        public String getSubType() { return subType; }
        public String getAmount() { return amount; }
        public String getRequestType() { return requestType; }
        public String getMerchantInitiated() { return merchantInitiated; }
    }

    public static class Payment implements Serializable {
        private final Instrument instrument = new Instrument();
        public Instrument getInstrument() { return instrument; }
    }

    public static class Instrument implements Serializable {
        String token;
        public void setToken(String token) { this.token = token; }
    }
}
