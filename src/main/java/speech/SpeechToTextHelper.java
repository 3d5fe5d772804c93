/*
 * Single-shot speech recognition. listen stores the type and callback. start then creates a new
 * SpeechRecognizer, attaches a listener and begins listening. Each recogniser is destroyed when it
 * returns results or an error, so every start uses a fresh one and ends in one callback. listen
 * must come before start, because start reads both stored values.
 */
package speech;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import com.velradex.voicediary.R;

import java.util.ArrayList;

/**
 * Listens once through the device's speech recogniser and hands the best match to a
 * SpeechCallback.
 */
public class SpeechToTextHelper {

    public enum SpeechType {
        /**
         * Free-form dictation only; the value is passed to the recogniser as its language model
         * extra.
         */
        SPEECH_TO_TEXT(RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);

        final String languageModel;

        SpeechType(String languageModel) {
            this.languageModel = languageModel;
        }
    }

    /**
     * Messages for SpeechRecognizer's error codes 1 to 9, in code order.
     */
    private static final int[] ERROR_MESSAGES = {
            R.string.voice_command_1, R.string.voice_command_2, R.string.voice_command_3,
            R.string.voice_command_4, R.string.voice_command_5, R.string.voice_command_6,
            R.string.voice_command_7, R.string.voice_command_8, R.string.voice_command_9
    };

    private SpeechType type;
    private SpeechCallback callback;

    /**
     * Returns this so start can be chained. A later call replaces both values for the next start.
     */
    public SpeechToTextHelper listen(SpeechType type, SpeechCallback callback) {
        this.type = type;
        this.callback = callback;
        return this;
    }

    public void start(String prompt, Activity activity) {
        // A new recogniser per call, bound to the activity. SpeechRecognizer must be created and
        // used on the main thread.
        SpeechRecognizer recognizer = SpeechRecognizer.createSpeechRecognizer(activity);
        recognizer.setRecognitionListener(new RecognitionListener() {
            @Override
            public void onResults(Bundle results) {
                // Destroyed before the callback runs, so the callback can call start again without
                // two recognisers alive.
                recognizer.destroy();
                ArrayList<String> matches = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                if (matches != null && !matches.isEmpty()) {
                    // Matches come best first, so only the top one is reported.
                    callback.onSuccess(matches.get(0));
                } else {
                    // Results with no matches end here rather than in onSpeechResult.
                    callback.onSpeechError();
                }
            }

            @Override
            public void onError(int error) {
                recognizer.destroy();
                // Codes 1 to 9 index the table at error - 1; for example, error 7 reads
                // ERROR_MESSAGES[6], which is voice_command_7. Any other code, including newer
                // ones above 9, falls through to onSpeechError.
                if (error >= 1 && error <= ERROR_MESSAGES.length) {
                    callback.onSpeechResult(activity.getString(ERROR_MESSAGES[error - 1]));
                } else {
                    callback.onSpeechError();
                }
            }

            @Override
            public void onReadyForSpeech(Bundle params) {
            }

            @Override
            public void onBeginningOfSpeech() {
            }

            @Override
            public void onRmsChanged(float rmsdB) {
            }

            @Override
            public void onBufferReceived(byte[] buffer) {
            }

            @Override
            public void onEndOfSpeech() {
            }

            @Override
            public void onPartialResults(Bundle partialResults) {
            }

            @Override
            public void onEvent(int eventType, Bundle params) {
            }
        });
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, type.languageModel);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, prompt);
        // Returns at once. The outcome arrives later through the listener above.
        recognizer.startListening(intent);
    }
}
