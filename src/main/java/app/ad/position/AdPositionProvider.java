package app.ad.position;

/**
 * The film player's clock, read by AdPlayerController to start middle-insert and popup batches.
 */
public interface AdPositionProvider {
    /** Current play position in milliseconds. */
    int getCurrentPosition();
}
