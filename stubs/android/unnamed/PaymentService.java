package unnamed;

/**
 * Stand-in for the payment gateway SDK's network service (the gateway SDK can't be had here): it
 * has no members of its own; {@link PaymentServiceManager} answers in its place.
 */
public class PaymentService {
}
