/**
 * The type of Constants.audio. The game plays no sound, so nothing creates or calls it.
 */
public class AudioManager {
}
