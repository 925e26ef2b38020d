package unnamed;

import com.belbevel.android.payment.model.response.ResponsePayload;

/** Stand-in for the payment gateway SDK's event that carries its answer (the gateway SDK can't be had here). */
public class OtpResponseEvent {
    private final ResponsePayload response;

    public OtpResponseEvent(ResponsePayload response) { this.response = response; }

    public ResponsePayload getResponse() { return response; }
}
