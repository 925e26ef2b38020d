package unnamed;

/** Stand-in for the payment gateway SDK's event that carries a request's failure (the gateway SDK can't be had here). */
public class ErrorEvent {
    private final Throwable error;

    public ErrorEvent(Throwable error) { this.error = error; }

    public Throwable getError() { return error; }
}
