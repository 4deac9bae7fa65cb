package unnamed;

/**
 * Order in which queued {@link ApiRequest}s are started: HIGH before LOW.
 */
public enum RequestPriority {
    HIGH,
    LOW
}
