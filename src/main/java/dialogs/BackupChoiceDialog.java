/*
 * Title-less, non-cancelable dialog built from dialog_backup_choice. The layout is set in the
 * constructor, so the buttons exist when setOnChoiceClickListener looks them up.
 */
package dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

import com.velradex.voicediary.R;

/**
 * First-run choice between skipping and restoring a Drive backup. Both buttons report to one
 * listener, which tells them apart by view id (btn_skip, btn_restore).
 */
public class BackupChoiceDialog extends Dialog {

    public BackupChoiceDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_backup_choice);
        // Only the two buttons leave the dialog.
        setCancelable(false);
    }

    /**
     * Replaces any earlier listener on both buttons. Nothing here dismisses the dialog, so the
     * listener has to.
     */
    public void setOnChoiceClickListener(View.OnClickListener listener) {
        findViewById(R.id.btn_skip).setOnClickListener(listener);
        findViewById(R.id.btn_restore).setOnClickListener(listener);
    }
}
