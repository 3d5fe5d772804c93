package speech;

/**
 * Receives what SpeechToTextHelper heard.
 */
public interface SpeechCallback {
    /**
     * The recognised text.
     */
    void onSuccess(String text);

    /**
     * A message telling why nothing was recognised, one of the voice_command strings.
     */
    void onSpeechResult(String result);

    /**
     * Recognition ended without text or message.
     */
    void onSpeechError();
}
