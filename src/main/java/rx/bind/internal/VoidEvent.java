package rx.bind.internal;

/** Value emitted for each event that carries no data. */
public enum VoidEvent {
    INSTANCE;
    private VoidEvent() {}
}
