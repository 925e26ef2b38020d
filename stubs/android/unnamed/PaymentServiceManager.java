package unnamed;

import android.content.Context;

import com.belbevel.android.payment.model.response.ResponsePayload;

import de.greenrobot.event.EventBus;

/**
 * Stand-in for the payment gateway SDK's request manager (the gateway can't be had here): it sends
 * nothing and answers each OTP (TIO) or forced 3-D Secure (TWD) request at once on the event bus,
 * as the gateway's answers arrive, with the gateway's decline: nothing is ever paid.
 */
public class PaymentServiceManager {

    public PaymentServiceManager(PaymentService service) {
    }

    public void callTIORequest(RequestPayload request, Context context) {
        EventBus.getDefault().post(new OtpResponseEvent(decline(request)));
    }

    public void callTWDForcefullRequest(RequestPayload request, Context context) {
        EventBus.getDefault().post(new TwdResponseEvent(decline(request)));
    }

    private static ResponsePayload decline(RequestPayload request) {
        PaymentMethod method = new PaymentMethod();
        method.getError().code = "0399";
        method.getError().desc = "The payment was not made";
        return new ResponsePayload(request.getTransaction().getIdentifier(), "", method);
    }
}
