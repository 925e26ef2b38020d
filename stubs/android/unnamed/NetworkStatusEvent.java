package unnamed;

/** Stand-in for the payment gateway SDK's event that tells whether the device is online (the gateway SDK can't be had here). */
public class NetworkStatusEvent {
    private final boolean online;

    public NetworkStatusEvent(boolean online) { this.online = online; }
}
