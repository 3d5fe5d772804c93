/*
 * Callback for a numeric keypad: one method for digits, and one each for backspace and clear.
 */
package keyboard;

/**
 * Receives the keys of a NumberKeyboard.
 */
public interface NumberKeyboardListener {
    void onDigitPressed(int value);

    void onBackspacePressed();

    void onClearPressed();
}
