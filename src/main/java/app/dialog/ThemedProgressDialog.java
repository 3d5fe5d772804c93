/*
 * Builds a dialog with no title from the dialog_progress layout, and lets callers restyle it after
 * construction: the message text, its typeface, and the colours of the message and the spinner.
 * Both colour setters look up the same ThemeHelper.lightThemeIds entry, so passing one index to
 * each gives a spinner and text in matching colours.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.velradex.voicediary.R;

import app.graphics.DrawableTint;
import app.support.ThemeHelper;

/**
 * A progress dialog: a spinner and a message, both coloured from a theme index.
 */
public class ThemedProgressDialog extends Dialog {
    private final ProgressBar progressBar;
    private final TextView messageView;

    public ThemedProgressDialog(Context context) {
        super(context);
        // Must come before setContentView, because a window feature cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_progress);
        progressBar = findViewById(R.id.progress_bar);
        messageView = findViewById(R.id.progress_message);
    }

    public void setTypeface(Typeface typeface) {
        messageView.setTypeface(typeface);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }

    /**
     * Colours the message in the light colour of the theme index.
     */
    public void setThemeColour(int themeIndex) {
        // themeIndex must lie within lightThemeIds, or the lookup throws
        // ArrayIndexOutOfBoundsException.
        messageView.setTextColor(ContextCompat.getColor(getContext(), ThemeHelper.lightThemeIds[themeIndex]));
    }

    /**
     * Tints the spinner in the light colour of the theme index.
     */
    public void setProgressColour(int themeIndex) {
        DrawableTint.tint(progressBar.getIndeterminateDrawable(), ContextCompat.getColor(getContext(), ThemeHelper.lightThemeIds[themeIndex]));
    }
}
