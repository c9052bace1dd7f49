package app.billing;

/**
 * Marker type; the tasks cast it to app.billing3.ConsumeListener before use.
 */
public interface ConsumeListener {}
