package app.billing;

/**
 * Marker type; the tasks cast it to ConsumeResultHandler before use.
 */
public interface ConsumeListener {}
