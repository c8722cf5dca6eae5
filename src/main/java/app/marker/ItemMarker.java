package app.marker;

/**
 * Marks the app.model items that keep a level and an active flag (BaseItem checks instanceof).
 */
public interface ItemMarker {
}
