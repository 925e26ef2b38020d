package unnamed;

import com.belbevel.android.payment.model.response.ResponsePayload;

/** Stand-in for the payment gateway SDK's event that carries its answer (the gateway SDK can't be had here). */
public class TwdResponseEvent {
    private final ResponsePayload response;

    public TwdResponseEvent(ResponsePayload response) { this.response = response; }

    public ResponsePayload getResponse() { return response; }
}
