package player;

/**
 * Error info of a failed playback attempt, as PlaybackListener receives it.
 */
public class PlayerErrorInfo {
}
