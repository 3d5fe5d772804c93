/*
 * Shows the user's Drive backup files in a two-column grid inside a dialog fragment, and lets them
 * restore one or delete several. The host must call configure before the view is created, because
 * onCreateView reads the Drive helper, typeface and colour index and starts a FileListLoader only
 * when a helper is set. The loader fills the fragment's files list and builds the adapter. The
 * adapter's callbacks switch the header between its normal state and a selection state. Confirming
 * the delete dialog runs a FileDeleter, which deletes on Drive, removes items from the grid and
 * resets the header. Both tasks share one progress dialog field and the custom snackbar.
 */
package app.backup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;
import com.velradex.voicediary.activities.GetBackUpActivity;
import com.velradex.voicediary.activities.SettingsActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.dialog.ThemedProgressDialog;
import app.diary.ui.DriveFileAdapter;
import app.drive.DriveServiceHelper;
import app.resources.MaterialIdRes;
import app.resources2.ColorResources;
import app.resources2.StringResources;
import app.resources2.LayoutIds;
import app.resources2.ViewIds;
import app.support.ThemeHelper;
import app.task.BackgroundTask;

public class DriveBackupFragment extends DialogFragment {

    /**
     * Has no methods, so only whether a host is set matters: a non-null host makes an empty backup
     * list close the fragment.
     */
    public interface BackupHost {
    }

    /**
     * Receives the Drive file id of the item whose download action was tapped; without a listener
     * that tap only shows a snackbar.
     */
    public interface FileSelectListener {
        void onFileSelected(String fileId);
    }

    private RecyclerView recyclerView;
    private DriveFileAdapter adapter;
    /**
     * Raw list of Drive File objects. The loader assigns it, the adapter is built on it, and the
     * deleter looks up positions in it, so all three share this one reference.
     */
    private List files;
    private FrameLayout deleteContainer;
    private FrameLayout refreshContainer;
    private FrameLayout backContainer;
    private TextView countView;
    private ImageView emptyImage;
    private TextView titleView;
    private TextView messageView;
    private Snackbar snackbar;
    private DriveServiceHelper driveService;
    private Context appContext;
    private Activity activity;
    /**
     * One field for both tasks: each onPreExecute puts a new dialog here, and the matching result
     * handler dismisses whatever this field holds.
     */
    private ThemedProgressDialog progressDialog;
    private Typeface typeface;
    private int textSize;
    private int colorIndex;
    /**
     * Read from the "is_from_activity" argument. It picks which activity class onCreateView casts
     * to for the app context: true means GetBackUpActivity, false means SettingsActivity.
     */
    private boolean fromActivity;
    private FileSelectListener listener;
    private BackupHost host;
    private FileListLoader fileListLoader;
    private FileDeleter fileDeleter;

    // Loads the backup files from Drive and fills the grid
    private class FileListLoader extends BackgroundTask {
        private FileList driveFiles;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                progressDialog = new ThemedProgressDialog(requireActivity());
                progressDialog.setTypeface(typeface);
                progressDialog.setThemeColour(colorIndex);
                progressDialog.setProgressColour(colorIndex);
                progressDialog.setMessage(appContext.getString(StringResources.progress_initial_message));
                // Sets the loading message over the initial one, just before showing the dialog.
                if (progressDialog != null && !progressDialog.isShowing()) {
                    progressDialog.setMessage(appContext.getString(StringResources.loading_backups_message));
                    progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * The argument is not used. It returns true only when listBackupFiles returned without
         * throwing; any exception is printed and gives false.
         */
        protected Boolean loadFiles(String s) {
            try {
                driveFiles = driveService.listBackupFiles();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        /**
         * Handles four outcomes. A failed load shows the load-failed snackbar. A missing list
         * shows the missing-list snackbar. An empty list shows the empty image. A non-empty list
         * builds the grid. The progress dialog is dismissed first in all four cases.
         */
        protected void handleLoadResult(Boolean result) {
            try {
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
                if (result) {
                    // If driveFiles is null, files keeps the list it held before, which is null on
                    // the first load, so the missing-list branch runs only in that case.
                    if (driveFiles != null) {
                        files = driveFiles.getFiles();
                    }
                    if (files != null) {
                        if (files.size() > 0) {
                            // Every successful non-empty load builds a new adapter and layout
                            // manager, replacing any earlier grid. With two columns, 5 files fill
                            // 3 rows.
                            adapter = new DriveFileAdapter(getActivity(), typeface, textSize, files);
                            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
                            recyclerView.setLayoutManager(gridLayoutManager);
                            recyclerView.setHasFixedSize(true);
                            recyclerView.setAdapter(adapter);
                            adapter.setSelectionListener(new DriveFileAdapter.FileSelectionListener() {
                                @Override
                                public void onSelectionChanged(int position, String fileId, boolean selectionStarted, int selectedCount) {
                                    try {
                                        // While selecting, the delete, count and refresh controls
                                        // replace the title and back button. Ending the selection
                                        // swaps them back. These five views must stay consistent
                                        // with exitSelectionMode and handleDeleteResult.
                                        if (selectionStarted) {
                                            deleteContainer.setVisibility(View.VISIBLE);
                                            countView.setVisibility(View.VISIBLE);
                                            refreshContainer.setVisibility(View.VISIBLE);
                                            titleView.setVisibility(View.GONE);
                                            backContainer.setVisibility(View.GONE);
                                        } else {
                                            deleteContainer.setVisibility(View.GONE);
                                            countView.setVisibility(View.GONE);
                                            refreshContainer.setVisibility(View.GONE);
                                            titleView.setVisibility(View.VISIBLE);
                                            backContainer.setVisibility(View.VISIBLE);
                                        }
                                        // The count is written even when the controls are being
                                        // hidden, so it is already current the next time selection
                                        // starts.
                                        countView.setText(String.valueOf(selectedCount));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onItemAction(int position, String fileId, boolean selectionStarted, boolean isDownload, int selectedCount) {
                                    try {
                                        if (isDownload) {
                                            if (listener != null) {
                                                listener.onFileSelected(fileId);
                                            } else {
                                                messageView.setText(appContext.getString(StringResources.restore_unavailable_message));
                                                snackbar.show();
                                            }
                                        } else {
                                            if (selectionStarted) {
                                                titleView.setVisibility(View.VISIBLE);
                                                backContainer.setVisibility(View.VISIBLE);
                                                deleteContainer.setVisibility(View.GONE);
                                                refreshContainer.setVisibility(View.GONE);
                                                countView.setVisibility(View.GONE);
                                            }
                                            countView.setText(String.valueOf(selectedCount));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } else {
                            emptyImage.setVisibility(View.VISIBLE);
                            if (host != null) {
                                // Waits 1000 ms on the main looper so the empty image is visible
                                // before goBack runs. This happens only when a host was set.
                                new Handler(Looper.getMainLooper()).postDelayed(() -> returnToHost(), 1000);
                            }
                        }
                    } else {
                        messageView.setText(appContext.getString(StringResources.backup_list_missing_message));
                        snackbar.show();
                    }
                } else {
                    messageView.setText(appContext.getString(StringResources.backup_load_failed_message));
                    snackbar.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void returnToHost() {
            try {
                goBack();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Object doInBackground(Object obj) {
            // Casts the task argument to String and passes it on; loadFiles ignores it.
            return loadFiles((String) obj);
        }

        @Override
        protected void onPostExecute(Object obj) {
            handleLoadResult((Boolean) obj);
        }

        /**
         * Empty handler, so errors reported through this path change no UI and leave the progress
         * dialog as it is.
         */
        @Override
        protected void onError(Exception exception) {
        }
    }

    // Deletes the selected backup files from Drive
    private class FileDeleter extends BackgroundTask {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                progressDialog = new ThemedProgressDialog(requireActivity());
                progressDialog.setTypeface(typeface);
                progressDialog.setThemeColour(colorIndex);
                progressDialog.setProgressColour(colorIndex);
                progressDialog.setMessage(appContext.getString(StringResources.deleting_backups_message));
                if (progressDialog != null && !progressDialog.isShowing()) {
                    progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Returns true when the loop finishes, including for an empty selection. For example,
         * selecting [A, X] where X is not in the list deletes A, skips X and still returns true.
         */
        protected Boolean deleteSelected(String s) {
            try {
                // Copies of the selection and of the fragment's full list, taken before any
                // removal is queued, so the removals on the UI thread change neither while they
                // are read here.
                ArrayList files = new ArrayList(adapter.getSelectedFiles());
                ArrayList shown = new ArrayList(DriveBackupFragment.this.files);
                for (int i = 0; i < files.size(); i++) {
                    // Looks up the position in the copy of the fragment's full list, not in the
                    // local selection list that shadows the field here. A selected file that is not
                    // in that list is skipped: it is neither removed from the grid nor deleted on
                    // Drive.
                    final int index = shown.indexOf(files.get(i));
                    if (index >= 0) {
                        final File file = (File) files.get(i);
                        // The grid removal is queued on the UI thread only after the Drive call
                        // returned, so a file that deleteFile fails on stays. The first exception
                        // ends the loop, leaves later files untouched and returns false. The
                        // position is looked up when the removal runs, after the removals queued
                        // before it.
                        driveService.deleteFile(file.getId());
                        requireActivity().runOnUiThread(() -> removeItem(DriveBackupFragment.this.files.indexOf(file)));
                    }
                }
                // Clears only the local copy; the adapter's own selection is not touched here.
                files.clear();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }

        /**
         * The index comes from the lambda queued in deleteSelected and is passed to the adapter
         * unchanged.
         */
        private void removeItem(int index) {
            adapter.removeItem(index);
        }

        @Override
        protected Object doInBackground(Object obj) {
            return deleteSelected((String) obj);
        }

        @Override
        protected void onPostExecute(Object obj) {
            handleDeleteResult((Boolean) obj);
        }

        /**
         * Resets the same five header views as exitSelectionMode but does not clear the adapter's
         * selection; onConfirmDelete already turned selection mode off before this task started.
         */
        protected void handleDeleteResult(Boolean result) {
            try {
                deleteContainer.setVisibility(View.GONE);
                countView.setVisibility(View.GONE);
                refreshContainer.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
                backContainer.setVisibility(View.VISIBLE);
                // This reads the fragment's field, not the local copy used in deleteSelected. The
                // empty image appears only if that list is empty by the time this runs.
                if (files.size() == 0) {
                    emptyImage.setVisibility(View.VISIBLE);
                }
                if (result) {
                    messageView.setText(appContext.getString(StringResources.delete_success_message));
                } else {
                    messageView.setText(appContext.getString(StringResources.delete_failed_message));
                }
                snackbar.show();
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onError(Exception exception) {
        }
    }

    /**
     * Prefers the attached activity's back handling, and uses dismiss() only when no activity was
     * recorded in onAttach.
     */
    private void goBack() {
        if (activity != null) {
            activity.onBackPressed();
        } else {
            dismiss();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only an Activity context is recorded. showDeleteDialog builds its dialog and inflater
        // from this field, and goBack falls back to dismiss() without it.
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(LayoutIds.fragment_drive_backup, viewGroup, false);
        try {
            Bundle bundle = getArguments();
            if (bundle != null) {
                fromActivity = bundle.getBoolean("is_from_activity");
            }
            recyclerView = view.findViewById(ViewIds.backup_recycler_view);
            emptyImage = view.findViewById(ViewIds.empty_backup_image);
            backContainer = view.findViewById(ViewIds.back_container);
            refreshContainer = view.findViewById(ViewIds.refresh_container);
            deleteContainer = view.findViewById(ViewIds.delete_container);
            countView = view.findViewById(ViewIds.selected_count_text);
            titleView = view.findViewById(ViewIds.backup_title_text);
            TextView instructionsView = view.findViewById(ViewIds.backup_instructions_text);
            // The cast must match the real host. If it does not, the ClassCastException is caught
            // below, the rest of the setup is skipped, and the bare view is still returned.
            appContext = fromActivity ? ((GetBackUpActivity)requireActivity()).getAppContext() : ((SettingsActivity)requireActivity()).getAppContext();
            titleView.setText(appContext.getString(StringResources.backup_list_title));
            instructionsView.setText(appContext.getString(StringResources.backup_list_instructions));
            backContainer.setOnClickListener(v -> onBackClick(v));
            refreshContainer.setOnClickListener(v -> onRefreshClick(v));
            deleteContainer.setOnClickListener(v -> onDeleteClick(v));

            // The snackbar's own text is hidden, and a custom layout is added at index 0 of its
            // view. Every message in this class is shown by setting messageView and then calling
            // show on this one snackbar.
            snackbar = Snackbar.make(requireActivity().findViewById(android.R.id.content), "message", Snackbar.LENGTH_LONG);
            Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snackbar.getView();
            View snackView = snackbar.getView();
            snackView.setBackgroundColor(ContextCompat.getColor(requireActivity(), ColorResources.snackbar_background));
            TextView snackTextView = snackView.findViewById(MaterialIdRes.snackbar_text);
            snackTextView.setVisibility(View.INVISIBLE);
            snackView = LayoutInflater.from(requireActivity()).inflate(LayoutIds.custom_snackbar, null);
            messageView = snackView.findViewById(ViewIds.snackbar_message);
            CardView cardView = snackView.findViewById(ViewIds.snackbar_card);
            // colorIndex must be a valid index into ThemeHelper.lightThemeIds. It is 0 unless
            // configure set it.
            cardView.setCardBackgroundColor(getResources().getColor(ThemeHelper.lightThemeIds[colorIndex]));
            messageView.setTypeface(typeface);
            snackbarLayout.setPadding(10, 10, 10, 10);
            snackbarLayout.addView(snackView, 0);
            // The snackbar is built before the loader starts because handleLoadResult writes to
            // messageView and shows the snackbar.
            if (driveService != null) {
                fileListLoader = new FileListLoader();
                fileListLoader.execute();
            } else {
                messageView.setText(appContext.getString(StringResources.drive_not_connected_message));
                snackbar.show();
            }
            if (typeface != null) {
                titleView.setTypeface(typeface);
                instructionsView.setTypeface(typeface);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return view;
    }

    private void onBackClick(View view) {
        try {
            goBack();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private void onRefreshClick(View view) {
        // Clears the selection after 200 ms on the main looper; this does not reload the list from
        // Drive.
        new Handler(Looper.getMainLooper()).postDelayed(() -> exitSelectionMode(), 200);
    }

    public void exitSelectionMode() {
        try {
            deleteContainer.setVisibility(View.GONE);
            countView.setVisibility(View.GONE);
            refreshContainer.setVisibility(View.GONE);
            titleView.setVisibility(View.VISIBLE);
            backContainer.setVisibility(View.VISIBLE);
            // Runs last, so the header is reset even when adapter is still null because no load
            // succeeded; the resulting exception is caught.
            adapter.clearSelection();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void onDeleteClick(View view) {
        // Opens the confirmation dialog 200 ms later instead of deleting at once.
        new Handler(Looper.getMainLooper()).postDelayed(() -> showDeleteDialog(), 200);
    }

    private void showDeleteDialog() {
        try {
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View dialogView = inflater.inflate(LayoutIds.dialog_delete_backup, null);
            dialog.setContentView(dialogView);
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCancelable(true);
            dialog.getWindow().setGravity(Gravity.CENTER);
            FrameLayout okButton = dialogView.findViewById(ViewIds.dialog_ok_button);
            FrameLayout cancelButton = dialogView.findViewById(ViewIds.dialog_cancel_button);
            ConstraintLayout mainLayout = dialogView.findViewById(ViewIds.dialog_main_layout);
            TextView titleTextView = dialogView.findViewById(ViewIds.dialog_title_text);
            TextView messageTextView = dialogView.findViewById(ViewIds.dialog_message_text);
            TextView okTextView = dialogView.findViewById(ViewIds.dialog_ok_text);
            TextView cancelTextView = dialogView.findViewById(ViewIds.dialog_cancel_text);
            ConstraintLayout dialogLayout = dialogView.findViewById(ViewIds.dialog_root_layout);
            int width = getResources().getDisplayMetrics().widthPixels;
            // The cast assumes the root layout's parent is a FrameLayout. The width is set to the
            // full display width in pixels, for example 1080 on a 1080-pixel-wide screen.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) dialogLayout.getLayoutParams();
            layoutParams.width = width;
            mainLayout.setBackgroundResource(ThemeHelper.lightThemeIds[colorIndex]);
            // textSize goes to TextView.setTextSize(float), which reads it in scaled pixels.
            titleTextView.setTextSize(textSize);
            titleTextView.setTypeface(typeface);
            titleTextView.setText(appContext.getString(StringResources.delete_dialog_title));
            messageTextView.setTextSize(textSize);
            messageTextView.setTypeface(typeface);
            messageTextView.setText(appContext.getString(StringResources.delete_dialog_message));
            okTextView.setTextColor(getResources().getColor(ThemeHelper.lightThemeIds[colorIndex]));
            okTextView.setTextSize(textSize);
            okTextView.setTypeface(typeface);
            okTextView.setText(appContext.getString(StringResources.delete_dialog_confirm));
            cancelTextView.setTextColor(getResources().getColor(ThemeHelper.lightThemeIds[colorIndex]));
            cancelTextView.setTextSize(textSize);
            cancelTextView.setTypeface(typeface);
            cancelTextView.setText(appContext.getString(StringResources.delete_dialog_cancel));
            okButton.setOnClickListener(v -> onConfirmDelete(dialog, v));
            cancelButton.setOnClickListener(v -> dismissDialogLater(dialog, v));
            // Skipped while the activity is finishing, so no dialog is shown on a window that is
            // going away.
            if (!activity.isFinishing()) {
                dialog.show();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private void onConfirmDelete(Dialog dialog, View view) {
        try {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // Selection mode is turned off before the deleter starts; the deleter then reads the
            // adapter's selected files in deleteSelected.
            adapter.setSelectionMode(false);
            // Each confirmation replaces this field, so onDestroy only cancels the most recent
            // deleter.
            fileDeleter = new FileDeleter();
            fileDeleter.execute();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private static void dismissDialogLater(Dialog dialog, View view) {
        // Static: it needs only the dialog, which it closes after 200 ms on the main looper.
        new Handler(Looper.getMainLooper()).postDelayed(() -> dismissDialog(dialog), 200);
    }

    private static void dismissDialog(Dialog dialog) {
        try {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Calls cancel on each task that was started; tasks never created stay null and are
            // skipped.
            if (fileListLoader != null) {
                fileListLoader.cancel();
            }
            if (fileDeleter != null) {
                fileDeleter.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True while the selection controls are shown. It needs onCreateView to have assigned
     * deleteContainer first; otherwise it throws NullPointerException.
     */
    public boolean isDeleteVisible() {
        return deleteContainer.getVisibility() == View.VISIBLE;
    }

    /**
     * The only place the "is_from_activity" argument is written. Without it, onCreateView leaves
     * fromActivity false and uses the SettingsActivity path.
     */
    public static DriveBackupFragment newInstance(boolean fromActivity) {
        DriveBackupFragment fragment = new DriveBackupFragment();
        Bundle args = new Bundle();
        args.putBoolean("is_from_activity", fromActivity);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Must run before onCreateView: a null driveService there shows the not-connected snackbar
     * instead of loading. textSize, typeface and colorIndex style the grid, the snackbar and the
     * delete dialog.
     */
    public void configure(DriveServiceHelper driveService, int textSize, Typeface typeface, int colorIndex) {
        this.driveService = driveService;
        this.textSize = textSize;
        this.typeface = typeface;
        this.colorIndex = colorIndex;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Removes the title bar when the fragment is shown as a dialog.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    public void setListener(FileSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Accepts a GetBackUpActivity but stores it in a BackupHost field, and handleLoadResult only
     * checks whether it is null.
     */
    public void setHost(GetBackUpActivity host) {
        this.host = host;
    }

    /**
     * Reuses the single custom snackbar. It only works after onCreateView has set messageView and
     * snackbar; before that, the exception is printed and nothing is shown.
     */
    public void showMessage(String message) {
        try {
            messageView.setText(message);
            snackbar.show();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

}
