package support;

/** Stand-in for the Flutter engine's reply callback: takes the one reply to a message. */
public interface Callback {
    void complete(Object reply);
}
