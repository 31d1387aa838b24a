package timing;

/**
 * Timeout values for network access.
 */
public interface TimeoutSettings {
}
