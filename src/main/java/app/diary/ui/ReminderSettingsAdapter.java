/*
 * Runs a RecyclerView settings list with a fixed layout: a sign-in row at position 0, a
 * font-category row at 1, a backup-reminder row at 2, a notes-reminder row at 3 and plain footer
 * rows after that. The reminder rows read and write SharedPreferences keys: an enabled flag, a
 * chip frequency index from 0 to 6 and an HH:mm time. Each time one of these changes, the adapter
 * replaces an exact AlarmManager alarm that broadcasts to ShowNotification, using request code 1
 * for notes and 2 for backup. Permission-dependent taps go through PermissionHelper and the
 * SettingsListener, and time pickers open 250 ms later on the main looper. The last bound font,
 * backup and notes holders are kept so that refreshColors can restyle them in place.
 */
package app.diary.ui;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.SignInButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.velradex.voicediary.ShowNotification;
import com.velradex.voicediary.utils.ScreenUtils;

import app.fonts.FontCategoryConstants;
import app.fonts.FontCategoryHelper;
import androidx.core.graphics.drawable.DrawableCompat;
import app.permission.PermissionHelper;
import app.resources2.ColorResources;
import app.resources2.LayoutIds;
import resources.StringIds;
import app.resources2.ViewIds;
import app.support.FontFiles;
import app.support.SdkVersion;
import app.support.ThemeHelper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ReminderSettingsAdapter extends RecyclerView.Adapter {
    /**
     * Used for system services, for PendingIntent creation, for permission checks, and as the
     * owner of each TimePickerDialog.
     */
    private  final Activity activity;
    /**
     * Not final because onFontChipChecked replaces it with the context returned by
     * FontCategoryHelper.applyFontCategory. Every later getString and colour lookup then uses the
     * resources of the new category.
     */
    private Context context;
    private Typeface typeface;
    /**
     * Title text size. Chips use it minus 2, and some subtitles use it minus 2 or minus 4.
     */
    private int textSize;
    private final SharedPreferences prefs;
    /**
     * Icons for the footer rows, read at position - 1. For example, a footer at position 4 uses
     * iconIds[3].
     */
    private final Integer[] iconIds;
    /**
     * Row titles read at position - 1, so entry 0 belongs to the font row and the sign-in row at
     * position 0 has no entry. refreshTitles clears and refills this list in place.
     */
    private final ArrayList titles;
    /**
     * Row subtitles. Like titles, refreshTitles rebuilds them from the current context.
     */
    private final ArrayList subtitles;
    /**
     * Index into ThemeHelper.lightThemeIds and darkThemeIds and into the 0–27 cases of
     * setChipBackground. refreshColors updates it.
     */
    private int colorIndex;
    /**
     * Stays false until refreshColors runs. Only after that do the switch handlers tint thumb and
     * track drawables by hand.
     */
    private boolean tintActive;
    /**
     * Last BackupHolder bound, held so refreshColors can retint its switch. It stays null until
     * that row is bound.
     */
    private RecyclerView.ViewHolder backupHolder;
    private RecyclerView.ViewHolder notesHolder;
    private boolean backupEnabled;
    private boolean notesEnabled;
    /**
     * Chip index: 0 daily, 1 every three days, 2 four, 3 five, 4 six, 5 weekly, 6 off.
     * updateBackupChips checks the chip whose child position equals this value.
     */
    private int backupFrequency;
    private int notesFrequency;
    /**
     * Receives row clicks, backup or restore taps, settings changes, font changes and permission
     * requests. It is null until setListener is called.
     */
    private SettingsListener listener;
    private RecyclerView.ViewHolder fontHolder;
    /**
     * The most recent time picker. Each new picker replaces it.
     */
    private TimePickerDialog timePickerDialog;
    /**
     * Derived from textSize only for 10, 12, 14 and 16, giving 7, 8, 9 and 10. Any other size
     * leaves the earlier value in place, which is 0 on a fresh adapter.
     */
    private int subTextSize;
    /**
     * Seeds the switch state in the BackupHolder and NotesHolder constructors, and chooses the
     * enabled-flag defaults in the constructor.
     */
    private boolean initialSwitchState;
    private boolean signedIn;
    /**
     * Email of the signed-in account. A null account passed later keeps the email already stored
     * here.
     */
    private String accountName;

    /**
     * Editor shared by the handlers; each one reassigns it with prefs.edit().
     * scheduleNotesReminder and scheduleBackupReminder write through it without calling edit(), so
     * they rely on an earlier handler having set it.
     */
    private SharedPreferences.Editor editor;
    /**
     * Layout ids double as view types, so onCreateViewHolder can inflate the layout that matches
     * the type directly.
     */
    private static final int VIEW_TYPE_SIGN_IN = LayoutIds.sign_in_item;
    private static final int VIEW_TYPE_FONT = LayoutIds.font_item;
    private static final int VIEW_TYPE_BACKUP = LayoutIds.backup_item;
    private static final int VIEW_TYPE_NOTES = LayoutIds.notes_item;
    private static final int VIEW_TYPE_FOOTER = LayoutIds.settings_item;

    /**
     * Cached copies of the two stored times. The hour and minute strings are the two-character
     * pieces of an HH:mm value, re-read from prefs before most pickers open.
     */
    private String backupReminderTime, notesReminderTime, formattedTime,
            backupHour, backupMinute,notesHour,notesMinute;
    /**
     * Current font category, first read from FontCategoryHelper and then replaced on each font
     * chip tap. updateFontChips uses it to pick the checked chip.
     */
    private String languageCode;
    /**
     * Gives the font chip index for a code: "hi" is 1, "te" is 2, and any other value, including
     * an unmatched category constant, is 0.
     */
    private int languageToIndex(String language) {
        switch (language) {
            case "hi": return 1;
            case "te": return 2;
            default: return 0;
        }
    }

    /**
     * Stores the collaborators, derives subTextSize and reads the saved frequencies, enabled flags
     * and times. For example, a textSize of 14 gives subTextSize 9, and with no saved time the
     * notes hour and minute become "20" and "00".
     */
    public ReminderSettingsAdapter(Context context, SharedPreferences prefs, Integer[] settingsToggleIcons,
                                   ArrayList titles, ArrayList subtitles, Typeface typeface, int textSize,
                                   boolean signedIn, final int colorIndex, GoogleSignInAccount account,
                                   Activity activity, boolean isExpectedInitialSwitchState) {
        this.colorIndex = colorIndex;
        this.prefs = prefs;
        this.iconIds = settingsToggleIcons;
        this.titles = titles;
        this.subtitles = subtitles;
        this.context = context;
        this.typeface = typeface;
        this.textSize = textSize;
        if (textSize == 10) {
            subTextSize = 7;
        } else if (textSize == 12) {
            subTextSize = 8;
        } else if (textSize == 14) {
            subTextSize = 9;
        } else if (textSize == 16) {
            subTextSize = 10;
        }
        initialSwitchState = isExpectedInitialSwitchState;
        this.signedIn = signedIn;
        if (account != null) {
            this.accountName = account.getEmail();
        }
        this.activity = activity;

        // With nothing saved, backup starts at index 1 (three days) and notes at index 0 (daily).
        languageCode = FontCategoryHelper.getCategory(context);
        backupFrequency = prefs.getInt("backup_chip", 1);
        notesFrequency = prefs.getInt("notes_chip", 0);
        // Picks only the default for each enabled flag; a saved value still wins. Under
        // isAndroid13OrLater with notification permission, the result follows
        // isExpectedInitialSwitchState. Without that permission the default is false. Under
        // isAfterAndroid11 the expected state decides, and on other levels the default is true.
        if (SdkVersion.isAndroid13OrLater()) {
            if (PermissionHelper.hasNotificationPermission(activity)) {
                backupEnabled = prefs.getBoolean("show_back_up_dialog", true);
                notesEnabled = prefs.getBoolean("show_back_up_notes_dialog", true);
                if (!isExpectedInitialSwitchState) {
                    backupEnabled = prefs.getBoolean("show_back_up_dialog", false);
                    notesEnabled = prefs.getBoolean("show_back_up_notes_dialog", false);
                }
            } else {
                backupEnabled = prefs.getBoolean("show_back_up_dialog", false);
                notesEnabled = prefs.getBoolean("show_back_up_notes_dialog", false);
            }
        } else if (SdkVersion.isAfterAndroid11()) {
            if (isExpectedInitialSwitchState) {
                backupEnabled = prefs.getBoolean("show_back_up_dialog", true);
                notesEnabled = prefs.getBoolean("show_back_up_notes_dialog", true);
            } else {
                backupEnabled = prefs.getBoolean("show_back_up_dialog", false);
                notesEnabled = prefs.getBoolean("show_back_up_notes_dialog", false);
            }
        } else {
            backupEnabled = prefs.getBoolean("show_back_up_dialog", true);
            notesEnabled = prefs.getBoolean("show_back_up_notes_dialog", true);
        }
        // The substrings assume an HH:mm value. "20:00" gives "20" and "00". A stored string
        // shorter than five characters throws StringIndexOutOfBoundsException here, and the
        // constructor has no try around it.
        notesReminderTime = prefs.getString("notes_reminder_time", "20:00");
        notesHour = notesReminderTime.substring(0, 2);
        notesMinute = notesReminderTime.substring(3, 5);
        backupReminderTime = prefs.getString("backup_reminder_time", "08:00");
        backupHour = backupReminderTime.substring(0, 2);
        backupMinute = backupReminderTime.substring(3, 5);
    }

    @Override
    public int getItemCount() {
        // The extra row is the sign-in row, which has no title. Eight titles give nine rows,
        // positions 0 to 8, and positions 4 to 8 are footers reading titles 3 to 7.
        return this.titles.size() + 1;
    }

    /**
     * Takes effect on the next bind, because it does not notify the adapter itself.
     */
    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    /**
     * Recomputes subTextSize with the same 10/12/14/16 mapping as the constructor. It does not
     * notify the adapter, so bound rows keep their old sizes until they are rebound.
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
        if (textSize == 10) {
            subTextSize = 7;
        } else if (textSize == 12) {
            subTextSize = 8;
        } else if (textSize == 14) {
            subTextSize = 9;
        } else if (textSize == 16) {
            subTextSize = 10;
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Row kinds are fixed by position, not by the content of titles. Any position from 4
        // upward is a footer.
        if (position == 0) {
            return VIEW_TYPE_SIGN_IN;
        } else if (position == 1) {
            return VIEW_TYPE_FONT;
        } else if (position == 2) {
            return VIEW_TYPE_BACKUP;
        } else if (position == 3) {
            return VIEW_TYPE_NOTES;
        } else {
            return VIEW_TYPE_FOOTER;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
         if (viewType == VIEW_TYPE_SIGN_IN) {
            View v = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.sign_in_item, parent, false);
            viewHolder = new SignInHolder(v);
        } else if (viewType == VIEW_TYPE_FONT) {
            View v = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.font_item, parent, false);
            viewHolder = new FontHolder(v);
        } else if (viewType == VIEW_TYPE_BACKUP) {
            View v = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.backup_item, parent, false);
            viewHolder = new BackupHolder(v);
        } else if (viewType == VIEW_TYPE_NOTES) {
            View v = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.notes_item, parent, false);
            viewHolder = new NotesHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.settings_item, parent, false);
            viewHolder = new FooterHolder(v);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        try {
            if (viewHolder instanceof FooterHolder) {
                try {
                    FooterHolder footerHolder = (FooterHolder) viewHolder;
                    // SRC_IN paints the theme colour over the icon's shape and keeps its alpha, so
                    // each icon takes the current theme colour.
                    footerHolder.icon.setColorFilter(this.context.getResources().getColor(ThemeHelper.lightThemeIds[this.colorIndex]), PorterDuff.Mode.SRC_IN);
                    // Footer positions start at 4, so this branch reads iconIds from index 3
                    // upward.
                    footerHolder.icon.setImageResource(this.iconIds[position - 1]);
                    footerHolder.titleText.setText((CharSequence) this.titles.get(position - 1));
                    footerHolder.titleText.setTypeface(this.typeface);
                    footerHolder.titleText.setTextSize(this.textSize);
                    footerHolder.subtitleText.setText((CharSequence) this.subtitles.get(position - 1));
                    footerHolder.subtitleText.setTypeface(this.typeface);
                    footerHolder.subtitleText.setTextSize(this.subTextSize);

                    // Reports the holder's current adapter position, not the position at bind
                    // time. This keeps the value correct after the list shifts.
                    footerHolder.container.setOnClickListener(v -> onPrimaryItemClick(viewHolder, v));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (viewHolder instanceof SignInHolder) {
                try {
                    SignInHolder signInHolder = (SignInHolder) viewHolder;
                    signInHolder.icon.setColorFilter(this.context.getResources().getColor(ThemeHelper.lightThemeIds[this.colorIndex]), PorterDuff.Mode.SRC_IN);

                    // Signed in: the account panel with its email and the restore and backup chips
                    // is shown. Signed out: only the sign-in layout is shown. Exactly one of the
                    // two containers is visible after a bind.
                    if (signedIn) {
                        signInHolder.container.setVisibility(View.GONE);
                        signInHolder.accountContainer.setVisibility(View.VISIBLE);

                        signInHolder.subtitleText.setTypeface(this.typeface);
                        signInHolder.subtitleText.setText(context.getString(StringIds.signed_in_with));
                        signInHolder.subtitleText.setTextSize(this.textSize);

                        signInHolder.detailText.setTypeface(this.typeface);
                        signInHolder.detailText.setText(accountName);
                        signInHolder.detailText.setTextSize(this.subTextSize);

                        signInHolder.restoreChip.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    if (listener != null) {
                                        // The restore chip reports true and the backup chip
                                        // reports false. A missing listener makes the tap do
                                        // nothing.
                                        listener.onBackupOrRestoreClick(true);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        signInHolder.backupChip.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    if (listener != null) {
                                        listener.onBackupOrRestoreClick(false);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        signInHolder.restoreChip.setTypeface(this.typeface);
                        // Chip text is two units smaller than the title. For example, a textSize
                        // of 14 gives chips of 12.
                        signInHolder.restoreChip.setTextSize(this.textSize - 2);
                        signInHolder.backupChip.setTypeface(this.typeface);
                        signInHolder.backupChip.setTextSize(this.textSize - 2);
                    } else {
                        signInHolder.container.setVisibility(View.VISIBLE);
                        signInHolder.accountContainer.setVisibility(View.GONE);

                        signInHolder.titleText.setTypeface(this.typeface);
                        signInHolder.titleText.setText(context.getString(StringIds.sign_in_to_sync));
                        signInHolder.titleText.setTextSize(this.textSize);

                        signInHolder.signInButton.setSize(SignInButton.SIZE_WIDE);
                        // The sign-in button sends the same onItemClick as a footer row, so the
                        // listener tells them apart only by position 0.
                        signInHolder.signInButton.setOnClickListener(v -> onSecondaryItemClick(viewHolder, v));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (viewHolder instanceof FontHolder) {
                try {
                    FontHolder fontHolder = (FontHolder) viewHolder;
                    // Kept so that refreshColors can restyle the font chips without a full rebind.
                    this.fontHolder = viewHolder;

                    fontHolder.fontIcon.setColorFilter(this.context.getResources().getColor(ThemeHelper.lightThemeIds[this.colorIndex]), PorterDuff.Mode.SRC_IN);
                    fontHolder.titleText.setText((CharSequence) this.titles.get(position - 1));
                    fontHolder.titleText.setTypeface(this.typeface);
                    fontHolder.titleText.setTextSize(this.textSize);

                    fontHolder.subtitleText.setText(context.getString(StringIds.font_category_subtitle));
                    fontHolder.subtitleText.setTypeface(this.typeface);
                    // A textSize of 10 gives a subtitle of 8. Every other size subtracts 4, so 16
                    // gives 12.
                    if (this.textSize == 10) {
                        fontHolder.subtitleText.setTextSize(this.textSize - 2);
                    } else {
                        fontHolder.subtitleText.setTextSize(this.textSize - 4);
                    }

                    fontHolder.fontChip1.setText(context.getString(StringIds.english));
                    fontHolder.fontChip2.setText(context.getString(StringIds.hindi));
                    fontHolder.fontChip3.setText(context.getString(StringIds.telugu));

                    // Passing true also applies the typeface and text size to each chip. The
                    // checked chip comes from languageToIndex(languageCode).
                    updateFontChips(fontHolder.fontChipGroup, true);
                    setLabelText(fontHolder.subtitleText, languageCode);
                    fontHolder.fontChipGroup.setOnCheckedChangeListener((group, checkedId) -> onFontChipChecked(fontHolder, group, checkedId));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (viewHolder instanceof NotesHolder) {
                // This branch has no inner try, so a failure here, such as a badly formed stored
                // time, is caught only by the outer handler.
                NotesHolder notesHolder = (NotesHolder) viewHolder;
                this.notesHolder = viewHolder;

                notesHolder.icon.setColorFilter(this.context.getResources().getColor(ThemeHelper.lightThemeIds[this.colorIndex]), PorterDuff.Mode.SRC_IN);
                notesHolder.titleText.setText((CharSequence) this.titles.get(position - 1));
                notesHolder.titleText.setTypeface(this.typeface);
                notesHolder.titleText.setTextSize(this.textSize);

                notesHolder.subtitleText.setText((CharSequence) this.subtitles.get(position - 1));
                notesHolder.subtitleText.setTypeface(this.typeface);
                notesHolder.subtitleText.setTextSize(this.textSize - 2);

                notesHolder.timeText.setTypeface(this.typeface);
                notesHolder.timeText.setTextSize(this.textSize - 2);

                notesHolder.frequencyChip0.setText(context.getString(StringIds.frequency_daily));
                notesHolder.frequencyChip1.setText(context.getString(StringIds.frequency_3days_week));
                notesHolder.frequencyChip2.setText(context.getString(StringIds.frequency_4days_week));
                notesHolder.frequencyChip3.setText(context.getString(StringIds.frequency_5days_week));
                notesHolder.frequencyChip4.setText(context.getString(StringIds.frequency_6days_week));
                notesHolder.frequencyChip5.setText(context.getString(StringIds.frequency_weekly));
                notesHolder.frequencyChip6.setText(context.getString(StringIds.frequency_none));
                // The switch, the time text and the chip group are set together from notesEnabled,
                // so hidden controls match an unchecked switch.
                if (notesEnabled) {
                    notesHolder.notesSwitch.setChecked(true);
                    notesHolder.timeText.setVisibility(View.VISIBLE);
                    notesHolder.frequencyChips.setVisibility(View.VISIBLE);
                } else {
                    notesHolder.notesSwitch.setChecked(false);
                    notesHolder.timeText.setVisibility(View.GONE);
                    notesHolder.frequencyChips.setVisibility(View.GONE);
                }
                // Checks the chip whose position equals notesFrequency. Index 6 selects the
                // seventh child, labelled as none.
                updateNotesChips(notesHolder.frequencyChips, true);

                // Re-read on every bind so the row shows the last saved time, which the pickers
                // store under notes_reminder_time.
                notesReminderTime = prefs.getString("notes_reminder_time", "20:00");
                notesHolder.timeText.setText(notesReminderTime);
                notesHour = notesReminderTime.substring(0, 2);
                notesMinute = notesReminderTime.substring(3, 5);

                // The listeners are attached after the chips and the switch have been set for this
                // bind.
                notesHolder.frequencyChips.setOnCheckedChangeListener((group, checkedId) -> onNotesChipChecked(notesHolder, group, checkedId));
                notesHolder.container.setOnClickListener(v -> onNotesRowClick(notesHolder, v));
                notesHolder.timeText.setOnClickListener(v -> onNotesTimeClick(notesHolder, v));
                notesHolder.notesSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onNotesSwitchChanged(notesHolder, buttonView, isChecked));

                // timeLabel is the same view as subtitleText (both are ViewIds.subtitle), so this
                // replaces the subtitle set above with the frequency label.
                setFrequencyLabel(notesHolder.timeLabel, notesFrequency);
            } else if (viewHolder instanceof BackupHolder) {
                try {
                    BackupHolder backupHolder = (BackupHolder) viewHolder;
                    this.backupHolder = viewHolder;

                    backupHolder.icon.setColorFilter(this.context.getResources().getColor(ThemeHelper.lightThemeIds[this.colorIndex]), PorterDuff.Mode.SRC_IN);
                    backupHolder.titleText.setText((CharSequence) this.titles.get(position - 1));
                    backupHolder.titleText.setTypeface(this.typeface);
                    backupHolder.titleText.setTextSize(this.textSize);

                    backupHolder.subtitleText.setText((CharSequence) this.subtitles.get(position));
                    backupHolder.subtitleText.setTypeface(this.typeface);
                    backupHolder.subtitleText.setTextSize(this.textSize - 2);

                    backupHolder.frequencyChip0.setText(context.getString(StringIds.frequency_daily));
                    backupHolder.frequencyChip1.setText(context.getString(StringIds.frequency_3days_week));
                    backupHolder.frequencyChip2.setText(context.getString(StringIds.frequency_4days_week));
                    backupHolder.frequencyChip3.setText(context.getString(StringIds.frequency_5days_week));
                    backupHolder.frequencyChip4.setText(context.getString(StringIds.frequency_6days_week));
                    backupHolder.frequencyChip5.setText(context.getString(StringIds.frequency_weekly));
                    backupHolder.timeText.setTypeface(this.typeface);
                    backupHolder.timeText.setTextSize(this.textSize - 2);
                    backupHolder.frequencyChip6.setText(context.getString(StringIds.frequency_none));

                    // Same coupling as the notes row: the switch state decides whether the time
                    // and the chips are visible.
                    if (backupEnabled) {
                        backupHolder.backupSwitch.setChecked(true);
                        backupHolder.timeText.setVisibility(View.VISIBLE);
                        backupHolder.frequencyChips.setVisibility(View.VISIBLE);
                    } else {
                        backupHolder.backupSwitch.setChecked(false);
                        backupHolder.timeText.setVisibility(View.GONE);
                        backupHolder.frequencyChips.setVisibility(View.GONE);
                    }
                    updateBackupChips(backupHolder.frequencyChips, true);

                    // Refreshes the cached backup hour and minute so that a picker opened from
                    // this row starts at the saved time.
                    backupReminderTime = prefs.getString("backup_reminder_time", "08:00");
                    backupHolder.timeText.setText(backupReminderTime);
                    backupHour = backupReminderTime.substring(0, 2);
                    backupMinute = backupReminderTime.substring(3, 5);

                    backupHolder.frequencyChips.setOnCheckedChangeListener((group, checkedId) -> onBackupChipChecked(backupHolder, group, checkedId));
                    // A row tap recomputes backupEnabled from prefs and permissions. Only when it
                    // is true is a picker posted, 250 ms later.
                    backupHolder.container.setOnClickListener(new View.OnClickListener() {
                        // Runs when the picker reports a time. It builds today's date at the
                        // picked time with zero seconds, moves it forward by the frequency
                        // interval if that moment has passed, shows and stores the time as HH:mm,
                        // then replaces alarm code 2. An index of 6 falls through the switch, so
                        // the alarm is set for today's or an already-passed time.
                        private void applyPickedTime(BackupHolder holder, TimePicker view,
                                                     int hourOfDay, int minute) {
                            Calendar backupCalendar = Calendar.getInstance();
                            backupCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                            backupCalendar.set(Calendar.MINUTE, minute);
                            backupCalendar.set(Calendar.SECOND, 0);
                            backupCalendar.set(Calendar.DATE, backupCalendar.get(Calendar.DATE));
                            backupCalendar.set(Calendar.MONTH, backupCalendar.get(Calendar.MONTH));
                            backupCalendar.set(Calendar.YEAR, backupCalendar.get(Calendar.YEAR));

                            // Worked case: it is 21:00, the pick is 08:00 and the frequency is 1.
                            // Today at 08:00 has passed, so the alarm goes to 08:00 three days
                            // later. A pick of 22:00 stays today.
                            switch (backupFrequency) {
                                case 0:
                                    if (Calendar.getInstance().after(backupCalendar)) {
                                        backupCalendar.add(Calendar.DATE, 1);
                                    }
                                    break;
                                case 1:
                                    if (Calendar.getInstance().after(backupCalendar)) {
                                        backupCalendar.add(Calendar.DATE, 3);
                                    }
                                    break;
                                case 2:
                                    if (Calendar.getInstance().after(backupCalendar)) {
                                        backupCalendar.add(Calendar.DATE, 4);
                                    }
                                    break;
                                case 3:
                                    if (Calendar.getInstance().after(backupCalendar)) {
                                        backupCalendar.add(Calendar.DATE, 5);
                                    }
                                    break;
                                case 4:
                                    if (Calendar.getInstance().after(backupCalendar)) {
                                        backupCalendar.add(Calendar.DATE, 6);
                                    }
                                    break;
                                case 5:
                                    if (Calendar.getInstance().after(backupCalendar)) {
                                        backupCalendar.add(Calendar.WEEK_OF_MONTH, 1);
                                    }
                                    break;
                            }

                            // The HH:mm pattern always writes a two-digit hour (00 to 23), which
                            // keeps the five-character form that the substring parsing relies on.
                            DateFormat timeFormat = new SimpleDateFormat("HH:mm");
                            formattedTime = timeFormat.format(backupCalendar.getTime());
                            holder.timeText.setText(formattedTime);

                            // The time is saved and then read back, so the cached hour and minute
                            // match what is stored.
                            editor = prefs.edit();
                            editor.putString("backup_reminder_time", holder.timeText.getText().toString()).apply();
                            backupReminderTime = prefs.getString("backup_reminder_time", "08:00");
                            backupHour = backupReminderTime.substring(0, 2);
                            backupMinute = backupReminderTime.substring(3, 5);

                            // Matching a PendingIntent ignores extras, so this code-2 broadcast to
                            // ShowNotification is the same one that every backup path here creates
                            // or cancels.
                            AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
                            Intent notifyIntent = new Intent(activity, ShowNotification.class);
                            notifyIntent.putExtra("title", "Backup your data.");
                            notifyIntent.putExtra("message", "Please dont forget to take backup of your data.");
                            PendingIntent pendingIntent;
                            if (SdkVersion.isAfterAndroid11()) {
                                pendingIntent = PendingIntent.getBroadcast(
                                        activity, 2, notifyIntent, PendingIntent.FLAG_IMMUTABLE);
                            } else {
                                pendingIntent = PendingIntent.getBroadcast(
                                        activity, 2, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                            }
                            // cancel() makes the current PendingIntent unusable, so a second
                            // getBroadcast is needed to get a live one for the new alarm.
                            pendingIntent.cancel();

                            if (SdkVersion.isAfterAndroid11()) {
                                pendingIntent = PendingIntent.getBroadcast(
                                        activity, 2, notifyIntent, PendingIntent.FLAG_IMMUTABLE);
                            } else {
                                pendingIntent = PendingIntent.getBroadcast(
                                        activity, 2, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                            }
                            alarmManager.cancel(pendingIntent);
                            // RTC_WAKEUP fires at the wall-clock moment in the calendar and can
                            // wake the device.
                            alarmManager.setExact(
                                    AlarmManager.RTC_WAKEUP, backupCalendar.getTimeInMillis(), pendingIntent);
                        }

                        // Opens a 24-hour picker set to the cached backup hour and minute. The
                        // buttons are relabelled after show() because AlertDialog.getButton
                        // returns null before the dialog has been created.
                        private void openTimePicker(BackupHolder holder) {
                            timePickerDialog = new TimePickerDialog(activity, (view, hourOfDay, minute) ->
                                    applyPickedTime(holder, view, hourOfDay, minute),
                                    Integer.parseInt(backupHour), Integer.parseInt(backupMinute),
                                    true);
                            timePickerDialog.setTitle(context.getString(StringIds.select_backup_reminder_time));
                            timePickerDialog.show();
                            timePickerDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setText(context.getString(StringIds.cancel));
                            timePickerDialog.getButton(AlertDialog.BUTTON_POSITIVE).setText(context.getString(StringIds.ok));
                        }

                        @Override
                        public void onClick(View v) {
                            try {
                                // Re-parses the saved time first, so the picker opens at the
                                // stored value even if the cache is out of date.
                                backupReminderTime = prefs.getString("backup_reminder_time", "08:00");
                                backupHour = backupReminderTime.substring(0, 2);
                                backupMinute = backupReminderTime.substring(3, 5);

                                // Under isAndroid13OrLater, a stored true counts only when
                                // notification permission is held. The default falls back to false
                                // when exact alarms cannot be scheduled. Under isAfterAndroid11
                                // the exact-alarm check alone decides the default.
                                if (SdkVersion.isAndroid13OrLater()) {
                                    if (PermissionHelper.hasNotificationPermission(activity)) {
                                        backupEnabled = prefs.getBoolean("show_back_up_dialog", true);
                                        if (!PermissionHelper.canScheduleExactAlarms(activity)) {
                                            backupEnabled = prefs.getBoolean("show_back_up_dialog", false);
                                        }
                                    } else {
                                        backupEnabled = prefs.getBoolean("show_back_up_dialog", false);
                                    }
                                } else if (SdkVersion.isAfterAndroid11()) {
                                    if (PermissionHelper.canScheduleExactAlarms(activity)) {
                                        backupEnabled = prefs.getBoolean("show_back_up_dialog", true);
                                    } else {
                                        backupEnabled = prefs.getBoolean("show_back_up_dialog", false);
                                    }
                                } else {
                                    backupEnabled = prefs.getBoolean("show_back_up_dialog", true);
                                }

                                if (backupEnabled) {
                                    Handler handler = new Handler(Looper.getMainLooper());
                                    // The delay is posted to the main looper so the dialog opens
                                    // on the UI thread after the tap has been handled.
                                    handler.postDelayed(() -> openTimePicker(backupHolder), 250L);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // A tap on the time text runs the permission steps in onBackupTimeClick, while
                    // a tap on the container uses the checks in onClick above.
                    backupHolder.timeText.setOnClickListener(v -> onBackupTimeClick(backupHolder, v));
                    backupHolder.backupSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onBackupSwitchChanged(backupHolder, buttonView, isChecked));

                    // subtitleText is replaced here with the label for backupFrequency.
                    setFrequencyLabel(backupHolder.subtitleText, backupFrequency);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards the current adapter position. RecyclerView gives NO_POSITION (-1) for a holder that
     * is being removed, and that value is passed on unchanged.
     */
    private void onPrimaryItemClick(RecyclerView.ViewHolder holder, View v) {
        try {
            if (this.listener != null) {
                listener.onItemClick(holder.getAdapterPosition());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Behaves exactly like onPrimaryItemClick. It is bound to the sign-in button.
     */
    private void onSecondaryItemClick(RecyclerView.ViewHolder holder, View v) {
        try {
            if (this.listener != null) {
                listener.onItemClick(holder.getAdapterPosition());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Continues after the notification-permission step. It opens the backup picker if exact alarms
     * are allowed, and otherwise opens the system exact-alarm screen.
     */
    private void onBackupPermissionGranted(BackupHolder holder) {
        try {
            if (PermissionHelper.canScheduleExactAlarms(this.context)) {
                delayShowBackupPicker(holder.timeText);
            } else {
                openExactAlarmSettings();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Bound to the backup time text. It follows the same permission steps as onNotesTimeClick
     * before the backup picker opens.
     */
    private void onBackupTimeClick(BackupHolder holder, View v) {
        // Under isAndroid13OrLater, the request goes through PermissionHelper with a callback that
        // continues in onBackupPermissionGranted.
        if (SdkVersion.isAndroid13OrLater()) {
            PermissionHelper.requestNotificationPermission(activity,
                    () -> onBackupPermissionGranted(holder));
        } else if (SdkVersion.isAfterAndroid11()) {
            try {
                if (PermissionHelper.canScheduleExactAlarms(this.context)) {
                    delayShowBackupPicker(holder.timeText);
                } else {
                    openExactAlarmSettings();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            delayShowBackupPicker(holder.timeText);
        }
    }

    /**
     * Callback handed to the notification-permission request from the backup switch. It schedules
     * as if the switch had been turned on.
     */
    private void enableBackup(BackupHolder holder) {
        scheduleBackupReminder(holder);
    }

    /**
     * When turned on, the handler checks permissions and then schedules. When turned off, it
     * cancels alarm code 2, hides the controls and saves show_back_up_dialog as false.
     */
    private void onBackupSwitchChanged(BackupHolder holder, CompoundButton buttonView, boolean isChecked) {
        try {
            editor = prefs.edit();

            if (isChecked) {
                if (SdkVersion.isAndroid13OrLater()) {
                    if (!PermissionHelper.hasNotificationPermission(this.activity)) {
                        // Setting the switch to false runs this same listener with isChecked
                        // false. The off branch then cancels alarm code 2 and saves the flag as
                        // false before the permission request goes out.
                        holder.backupSwitch.setChecked(false);
                        PermissionHelper.requestNotificationPermission(activity,
                                () -> enableBackup(holder));
                        return;
                    }
                    // Without exact-alarm ability the switch goes back to unchecked and the
                    // listener is asked to handle the permission. Nothing is scheduled.
                    if (!PermissionHelper.canScheduleExactAlarms(this.activity)) {
                        holder.backupSwitch.setChecked(false);
                        listener.onPermissionRequired();
                        return;
                    }
                } else if (SdkVersion.isAfterAndroid11()
                        && !PermissionHelper.canScheduleExactAlarms(this.activity)) {
                    holder.backupSwitch.setChecked(false);
                    listener.onPermissionRequired();
                    return;
                }

                scheduleBackupReminder(holder);
            } else {
                // Off colours are applied by hand only after refreshColors has taken over the
                // tinting.
                if (tintActive) {
                    DrawableCompat.setTintList(DrawableCompat.wrap(holder.backupSwitch.getThumbDrawable()), ColorStateList.valueOf(this.context.getResources().getColor(ColorResources.chip_text_checked)));
                    DrawableCompat.setTintList(DrawableCompat.wrap(holder.backupSwitch.getTrackDrawable()), ColorStateList.valueOf(this.context.getResources().getColor(ColorResources.switch_track_off)));
                }
                this.backupEnabled = false;

                // Cancel backup alarm
                AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
                // This intent carries no extras, but because matching ignores extras it still
                // finds the code-2 broadcast. Both the PendingIntent and the alarm are cancelled.
                Intent notifyIntent = new Intent(activity, ShowNotification.class);
                PendingIntent pendingIntent;
                if (SdkVersion.isAfterAndroid11()) {
                    pendingIntent = PendingIntent.getBroadcast(
                            activity, 2, notifyIntent, PendingIntent.FLAG_IMMUTABLE);
                } else {
                    pendingIntent = PendingIntent.getBroadcast(
                            activity, 2, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                }
                pendingIntent.cancel();
                alarmManager.cancel(pendingIntent);

                holder.frequencyChips.setVisibility(View.GONE);
                holder.timeText.setVisibility(View.GONE);
                editor.putBoolean("show_back_up_dialog", false).apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each known chip applies its category to the context, loads the first font file of that
     * category from assets/fonts/, rebuilds the titles and tells the listener. An id that matches
     * none of the chips, such as View.NO_ID, runs only the three steps after the chain.
     */
    private void onFontChipChecked(FontHolder holder, ChipGroup group, int checkedId) {
        try {
            editor = prefs.edit();
            if (checkedId == ViewIds.chip_english) {
                // The returned context replaces the field, so refreshTitles and later lookups read
                // strings for the new category.
                context = FontCategoryHelper.applyFontCategory(context,
                        FontCategoryConstants.ALL);
                languageCode = FontCategoryConstants.ALL;
                typeface = Typeface.createFromAsset(context.getAssets(),
                        "fonts/"
                                + FontFiles.allFontFiles[0]);
                // refreshTitles calls notifyDataSetChanged, so every row rebinds with the new
                // typeface.
                refreshTitles();
                if (listener != null) {
                    listener.onFontChanged(context, typeface);
                }
            } else if (checkedId == ViewIds.chip_hindi) {
                context = FontCategoryHelper.applyFontCategory(context,
                        FontCategoryConstants.DEFAULT);
                languageCode = FontCategoryConstants.DEFAULT;
                typeface = Typeface.createFromAsset(context.getAssets(),
                        "fonts/"
                                + FontFiles.defaultFontFiles[0]);
                refreshTitles();
                if (listener != null) {
                    listener.onFontChanged(context, typeface);
                }
            } else if (checkedId == ViewIds.chip_telugu) {
                context = FontCategoryHelper.applyFontCategory(context,
                        FontCategoryConstants.FEATURED);
                languageCode = FontCategoryConstants.FEATURED;
                typeface = Typeface.createFromAsset(context.getAssets(),
                        "fonts/"
                                + FontFiles.featuredFontFiles[0]);
                refreshTitles();
                if (listener != null) {
                    listener.onFontChanged(context, typeface);
                }
            }
            // Passing false restyles only colours, stroke and background, keeping each chip's
            // typeface and size.
            updateFontChips(holder.fontChipGroup, false);
            setLabelText(holder.subtitleText, languageCode);
            // Resets the stored font style position to 0 after each category change.
            editor.putInt("font_style_clicked_position", 0).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the saved notes time and builds today's date at that time with zero seconds. It then
     * replaces alarm code 1 according to the chip. Worked case: the time is 20:00 and it is 21:30
     * when four days is picked. The alarm goes to 20:00 four days later; at 19:00 it stays today.
     */
    private void onNotesChipChecked(NotesHolder holder, ChipGroup group, int checkedId) {
        try {
            editor = prefs.edit();
            notesReminderTime = prefs.getString("notes_reminder_time", "20:00");
            holder.timeText.setText(notesReminderTime);
            notesHour = notesReminderTime.substring(0, 2);
            notesMinute = notesReminderTime.substring(3, 5);

            Calendar notesCalendar = Calendar.getInstance();
            notesCalendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(notesHour));
            notesCalendar.set(Calendar.MINUTE, Integer.parseInt(notesMinute));
            notesCalendar.set(Calendar.SECOND, 0);
            notesCalendar.set(Calendar.DATE, notesCalendar.get(Calendar.DATE));
            notesCalendar.set(Calendar.MONTH, notesCalendar.get(Calendar.MONTH));
            notesCalendar.set(Calendar.YEAR, notesCalendar.get(Calendar.YEAR));

            Intent notifyIntent = new Intent(this.activity, ShowNotification.class);
            notifyIntent.putExtra("title", "Write your Diary.");
            notifyIntent.putExtra("message",
                    "Start writing your valuable, precious feelings and keep them safe.");

            PendingIntent pendingIntent;
            if (SdkVersion.isAfterAndroid11()) {
                pendingIntent = PendingIntent.getBroadcast(
                        this.activity, 1, notifyIntent, PendingIntent.FLAG_IMMUTABLE);
            } else {
                pendingIntent = PendingIntent.getBroadcast(
                        this.activity, 1, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            // The first PendingIntent is cancelled and a fresh one is fetched with the same
            // request code. Only that fresh one is passed to cancel and setExact below.
            pendingIntent.cancel();

            if (SdkVersion.isAfterAndroid11()) {
                pendingIntent = PendingIntent.getBroadcast(
                        this.activity, 1, notifyIntent, PendingIntent.FLAG_IMMUTABLE);
            } else {
                pendingIntent = PendingIntent.getBroadcast(
                        this.activity, 1, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);

            // Each frequency branch saves the index, updates the field, clears the old alarm and
            // moves the time forward by the interval only if it has already passed.
            if (checkedId == ViewIds.chip_daily) {
                editor.putInt("notes_chip", 0).apply();
                this.notesFrequency = 0;
                alarmManager.cancel(pendingIntent);
                if (Calendar.getInstance().after(notesCalendar)) {
                    notesCalendar.add(Calendar.DATE, 1);
                }
                alarmManager.setExact(
                        AlarmManager.RTC_WAKEUP, notesCalendar.getTimeInMillis(), pendingIntent);
            } else if (checkedId == ViewIds.chip_three_days) {
                editor.putInt("notes_chip", 1).apply();
                this.notesFrequency = 1;
                alarmManager.cancel(pendingIntent);
                if (Calendar.getInstance().after(notesCalendar)) {
                    notesCalendar.add(Calendar.DATE, 3);
                }
                alarmManager.setExact(
                        AlarmManager.RTC_WAKEUP, notesCalendar.getTimeInMillis(), pendingIntent);
            } else if (checkedId == ViewIds.chip_four_days) {
                editor.putInt("notes_chip", 2).apply();
                this.notesFrequency = 2;
                alarmManager.cancel(pendingIntent);
                if (Calendar.getInstance().after(notesCalendar)) {
                    notesCalendar.add(Calendar.DATE, 4);
                }
                alarmManager.setExact(
                        AlarmManager.RTC_WAKEUP, notesCalendar.getTimeInMillis(), pendingIntent);
            } else if (checkedId == ViewIds.chip_five_days) {
                editor.putInt("notes_chip", 3).apply();
                this.notesFrequency = 3;
                alarmManager.cancel(pendingIntent);
                if (Calendar.getInstance().after(notesCalendar)) {
                    notesCalendar.add(Calendar.DATE, 5);
                }
                alarmManager.setExact(
                        AlarmManager.RTC_WAKEUP, notesCalendar.getTimeInMillis(), pendingIntent);
            } else if (checkedId == ViewIds.chip_six_days) {
                editor.putInt("notes_chip", 4).apply();
                this.notesFrequency = 4;
                alarmManager.cancel(pendingIntent);
                if (Calendar.getInstance().after(notesCalendar)) {
                    notesCalendar.add(Calendar.DATE, 6);
                }
                alarmManager.setExact(
                        AlarmManager.RTC_WAKEUP, notesCalendar.getTimeInMillis(), pendingIntent);
            } else if (checkedId == ViewIds.chip_weekly) {
                editor.putInt("notes_chip", 5).apply();
                this.notesFrequency = 5;
                alarmManager.cancel(pendingIntent);
                if (Calendar.getInstance().after(notesCalendar)) {
                    // Adding one WEEK_OF_MONTH moves the date seven days and rolls into the next
                    // month when needed.
                    notesCalendar.add(Calendar.WEEK_OF_MONTH, 1);
                }
                alarmManager.setExact(
                        AlarmManager.RTC_WAKEUP, notesCalendar.getTimeInMillis(), pendingIntent);
            } else if (checkedId == ViewIds.chip_off) {
                // Unchecking the switch runs onNotesSwitchChanged's off branch if the switch was
                // on. The steps below repeat that work, so the result is the same when the switch
                // was already off.
                holder.notesSwitch.setChecked(false);
                if (tintActive) {
                    DrawableCompat.setTintList(DrawableCompat.wrap(holder.notesSwitch.getThumbDrawable()), ColorStateList.valueOf(this.context.getResources().getColor(ColorResources.chip_text_checked)));
                    DrawableCompat.setTintList(DrawableCompat.wrap(holder.notesSwitch.getTrackDrawable()), ColorStateList.valueOf(this.context.getResources().getColor(ColorResources.switch_track_off)));
                }
                alarmManager.cancel(pendingIntent);
                this.notesEnabled = false;

                holder.frequencyChips.setVisibility(View.GONE);
                // Each putX is applied on its own, so the index and the flag are written in two
                // separate apply calls.
                editor.putInt("notes_chip", 6).apply();
                editor.putBoolean("show_back_up_notes_dialog", false).apply();
                this.notesFrequency = 6;
            }

            // Runs for every checkedId, including one that matched no branch. In that case the
            // chips and label are redrawn from the unchanged notesFrequency.
            updateNotesChips(holder.frequencyChips, false);
            setFrequencyLabel(holder.timeLabel, notesFrequency);
            if (this.listener != null) {
                listener.onSettingsChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The notes counterpart of the backup container tap. It refreshes the cached notes time,
     * recomputes notesEnabled with the same permission rules and, only when enabled, posts
     * ReminderTimeDialogTask with this adapter and holder after 250 ms.
     */
    private void onNotesRowClick(NotesHolder holder, View v) {
        try {
            notesReminderTime = prefs.getString("notes_reminder_time", "20:00");
            notesHour = notesReminderTime.substring(0, 2);
            notesMinute = notesReminderTime.substring(3, 5);

            if (SdkVersion.isAndroid13OrLater()) {
                if (PermissionHelper.hasNotificationPermission(activity)) {
                    notesEnabled = prefs.getBoolean("show_back_up_notes_dialog", true);
                    if (!PermissionHelper.canScheduleExactAlarms(activity)) {
                        notesEnabled = prefs.getBoolean("show_back_up_notes_dialog", false);
                    }
                } else {
                    notesEnabled = prefs.getBoolean("show_back_up_notes_dialog", false);
                }
            } else if (SdkVersion.isAfterAndroid11()) {
                if (PermissionHelper.canScheduleExactAlarms(activity)) {
                    notesEnabled = prefs.getBoolean("show_back_up_notes_dialog", true);
                } else {
                    notesEnabled = prefs.getBoolean("show_back_up_notes_dialog", false);
                }
            } else {
                notesEnabled = prefs.getBoolean("show_back_up_notes_dialog", true);
            }

            if (notesEnabled) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new ReminderTimeDialogTask(this, holder),
                        250L);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Continues after the notification-permission step. It opens the notes picker when exact
     * alarms are allowed, and otherwise opens the system exact-alarm screen.
     */
    private void onNotesPermissionGranted(NotesHolder holder) {
        try {
            if (PermissionHelper.canScheduleExactAlarms(this.context)) {
                delayShowNotesPicker(holder.timeText);
            } else {
                openExactAlarmSettings();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors onBackupTimeClick for the notes row, continuing in onNotesPermissionGranted under
     * isAndroid13OrLater.
     */
    private void onNotesTimeClick(NotesHolder holder, View v) {
        if (SdkVersion.isAndroid13OrLater()) {
            PermissionHelper.requestNotificationPermission(activity,
                    () -> onNotesPermissionGranted(holder));
        } else if (SdkVersion.isAfterAndroid11()) {
            try {
                if (PermissionHelper.canScheduleExactAlarms(this.context)) {
                    delayShowNotesPicker(holder.timeText);
                } else {
                    openExactAlarmSettings();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            delayShowNotesPicker(holder.timeText);
        }
    }

    /**
     * Callback handed to the notification-permission request from the notes switch.
     */
    private void enableNotes(NotesHolder holder) {
        scheduleNotesReminder(holder);
    }

    /**
     * Mirrors onBackupSwitchChanged with notes keys and request code 1. The early
     * setChecked(false) calls run this listener's off branch before returning.
     */
    private void onNotesSwitchChanged(NotesHolder holder, CompoundButton buttonView, boolean isChecked) {
        try {
            editor = prefs.edit();

            if (isChecked) {
                if (SdkVersion.isAndroid13OrLater()) {
                    if (!PermissionHelper.hasNotificationPermission(this.activity)) {
                        holder.notesSwitch.setChecked(false);
                        PermissionHelper.requestNotificationPermission(activity,
                                () -> enableNotes(holder));
                        return;
                    }
                    if (!PermissionHelper.canScheduleExactAlarms(this.activity)) {
                        holder.notesSwitch.setChecked(false);
                        listener.onPermissionRequired();
                        return;
                    }
                } else if (SdkVersion.isAfterAndroid11()
                        && !PermissionHelper.canScheduleExactAlarms(this.activity)) {
                    holder.notesSwitch.setChecked(false);
                    listener.onPermissionRequired();
                    return;
                }

                scheduleNotesReminder(holder);
            } else {
                if (tintActive) {
                    DrawableCompat.setTintList(DrawableCompat.wrap(holder.notesSwitch.getThumbDrawable()), ColorStateList.valueOf(this.context.getResources().getColor(ColorResources.chip_text_checked)));
                    DrawableCompat.setTintList(DrawableCompat.wrap(holder.notesSwitch.getTrackDrawable()), ColorStateList.valueOf(this.context.getResources().getColor(ColorResources.switch_track_off)));
                }
                this.notesEnabled = false;

                // Cancel notes alarm
                AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
                Intent notifyIntent = new Intent(activity, ShowNotification.class);
                PendingIntent pendingIntent;
                if (SdkVersion.isAfterAndroid11()) {
                    pendingIntent = PendingIntent.getBroadcast(
                            activity, 1, notifyIntent, PendingIntent.FLAG_IMMUTABLE);
                } else {
                    pendingIntent = PendingIntent.getBroadcast(
                            activity, 1, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                }
                pendingIntent.cancel();
                alarmManager.cancel(pendingIntent);

                holder.timeText.setVisibility(View.GONE);
                holder.frequencyChips.setVisibility(View.GONE);

                editor.putBoolean("show_back_up_notes_dialog", false).apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors onNotesChipChecked with backup keys and request code 2. Every non-off chip also
     * saves the current time as backupDialogShownTime.
     */
    private void onBackupChipChecked(BackupHolder holder, ChipGroup group, int checkedId) {
        try {
            editor = prefs.edit();
            backupReminderTime = prefs.getString("backup_reminder_time", "08:00");
            holder.timeText.setText(backupReminderTime);
            backupHour = backupReminderTime.substring(0, 2);
            backupMinute = backupReminderTime.substring(3, 5);

            Calendar backupCalendar = Calendar.getInstance();
            backupCalendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(backupHour));
            backupCalendar.set(Calendar.MINUTE, Integer.parseInt(backupMinute));
            backupCalendar.set(Calendar.SECOND, 0);
            backupCalendar.set(Calendar.DATE, backupCalendar.get(Calendar.DATE));
            backupCalendar.set(Calendar.MONTH, backupCalendar.get(Calendar.MONTH));
            backupCalendar.set(Calendar.YEAR, backupCalendar.get(Calendar.YEAR));

            Intent notifyIntent = new Intent(this.activity, ShowNotification.class);
            notifyIntent.putExtra("title", "Backup your data.");
            notifyIntent.putExtra("message",
                    "Please dont forget to take backup of your data.");

            PendingIntent pendingIntent;
            if (SdkVersion.isAfterAndroid11()) {
                pendingIntent = PendingIntent.getBroadcast(
                        this.activity, 2, notifyIntent, PendingIntent.FLAG_IMMUTABLE);
            } else {
                pendingIntent = PendingIntent.getBroadcast(
                        this.activity, 2, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            pendingIntent.cancel();

            if (SdkVersion.isAfterAndroid11()) {
                pendingIntent = PendingIntent.getBroadcast(
                        this.activity, 2, notifyIntent, PendingIntent.FLAG_IMMUTABLE);
            } else {
                pendingIntent = PendingIntent.getBroadcast(
                        this.activity, 2, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);

            if (checkedId == ViewIds.chip_daily) {
                editor.putInt("backup_chip", 0).apply();
                this.backupFrequency = 0;
                // Epoch milliseconds of the moment the frequency changed.
                editor.putLong("backupDialogShownTime", new Date().getTime()).apply();
                alarmManager.cancel(pendingIntent);
                if (Calendar.getInstance().after(backupCalendar)) {
                    backupCalendar.add(Calendar.DATE, 1);
                }
                alarmManager.setExact(
                        AlarmManager.RTC_WAKEUP, backupCalendar.getTimeInMillis(), pendingIntent);
            } else if (checkedId == ViewIds.chip_three_days) {
                editor.putInt("backup_chip", 1).apply();
                this.backupFrequency = 1;
                editor.putLong("backupDialogShownTime", new Date().getTime()).apply();
                alarmManager.cancel(pendingIntent);
                if (Calendar.getInstance().after(backupCalendar)) {
                    backupCalendar.add(Calendar.DATE, 3);
                }
                alarmManager.setExact(
                        AlarmManager.RTC_WAKEUP, backupCalendar.getTimeInMillis(), pendingIntent);
            } else if (checkedId == ViewIds.chip_four_days) {
                editor.putInt("backup_chip", 2).apply();
                this.backupFrequency = 2;
                editor.putLong("backupDialogShownTime", new Date().getTime()).apply();
                alarmManager.cancel(pendingIntent);
                if (Calendar.getInstance().after(backupCalendar)) {
                    backupCalendar.add(Calendar.DATE, 4);
                }
                alarmManager.setExact(
                        AlarmManager.RTC_WAKEUP, backupCalendar.getTimeInMillis(), pendingIntent);
            } else if (checkedId == ViewIds.chip_five_days) {
                editor.putInt("backup_chip", 3).apply();
                this.backupFrequency = 3;
                editor.putLong("backupDialogShownTime", new Date().getTime()).apply();
                alarmManager.cancel(pendingIntent);
                if (Calendar.getInstance().after(backupCalendar)) {
                    backupCalendar.add(Calendar.DATE, 5);
                }
                alarmManager.setExact(
                        AlarmManager.RTC_WAKEUP, backupCalendar.getTimeInMillis(), pendingIntent);
            } else if (checkedId == ViewIds.chip_six_days) {
                editor.putInt("backup_chip", 4).apply();
                this.backupFrequency = 4;
                editor.putLong("backupDialogShownTime", new Date().getTime()).apply();
                alarmManager.cancel(pendingIntent);
                if (Calendar.getInstance().after(backupCalendar)) {
                    backupCalendar.add(Calendar.DATE, 6);
                }
                alarmManager.setExact(
                        AlarmManager.RTC_WAKEUP, backupCalendar.getTimeInMillis(), pendingIntent);
            } else if (checkedId == ViewIds.chip_weekly) {
                editor.putInt("backup_chip", 5).apply();
                this.backupFrequency = 5;
                editor.putLong("backupDialogShownTime", new Date().getTime()).apply();
                alarmManager.cancel(pendingIntent);
                if (Calendar.getInstance().after(backupCalendar)) {
                    backupCalendar.add(Calendar.WEEK_OF_MONTH, 1);
                }
                alarmManager.setExact(
                        AlarmManager.RTC_WAKEUP, backupCalendar.getTimeInMillis(), pendingIntent);
            } else if (checkedId == ViewIds.chip_off) {
                // Unchecking the switch runs onBackupSwitchChanged's off branch if it was on. The
                // following steps repeat that cancel and save for the case where it was already
                // off.
                holder.backupSwitch.setChecked(false);
                if (tintActive) {
                    DrawableCompat.setTintList(DrawableCompat.wrap(holder.backupSwitch.getThumbDrawable()), ColorStateList.valueOf(this.context.getResources().getColor(ColorResources.chip_text_checked)));
                    DrawableCompat.setTintList(DrawableCompat.wrap(holder.backupSwitch.getTrackDrawable()), ColorStateList.valueOf(this.context.getResources().getColor(ColorResources.switch_track_off)));
                }
                alarmManager.cancel(pendingIntent);
                this.backupEnabled = false;

                holder.frequencyChips.setVisibility(View.GONE);
                editor.putBoolean("show_back_up_dialog", false).apply();
                editor.putInt("backup_chip", 6).apply();
                this.backupFrequency = 6;
            }

            // Redraws the chips without changing typeface or size. The subtitle then shows the
            // label for the new frequency.
            updateBackupChips(holder.frequencyChips, false);
            setFrequencyLabel(holder.subtitleText, backupFrequency);
            if (this.listener != null) {
                listener.onSettingsChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picker callback used by showBackupTimePicker. It follows the same steps as the container's
     * picker: next occurrence, HH:mm label, saved time, and alarm code 2 replaced.
     */
    private void onBackupTimeSet(TextView timeText, TimePicker view,
                                 int hourOfDay, int minute) {
        Calendar backupCalendar = Calendar.getInstance();
        backupCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        backupCalendar.set(Calendar.MINUTE, minute);
        backupCalendar.set(Calendar.SECOND, 0);
        backupCalendar.set(Calendar.DATE, backupCalendar.get(Calendar.DATE));
        backupCalendar.set(Calendar.MONTH, backupCalendar.get(Calendar.MONTH));
        backupCalendar.set(Calendar.YEAR, backupCalendar.get(Calendar.YEAR));

        // Index 6 matches no case here, so a time that has already passed today is kept as it is.
        switch (backupFrequency) {
            case 0:
                if (Calendar.getInstance().after(backupCalendar)) {
                    backupCalendar.add(Calendar.DATE, 1);
                }
                break;
            case 1:
                if (Calendar.getInstance().after(backupCalendar)) {
                    backupCalendar.add(Calendar.DATE, 3);
                }
                break;
            case 2:
                if (Calendar.getInstance().after(backupCalendar)) {
                    backupCalendar.add(Calendar.DATE, 4);
                }
                break;
            case 3:
                if (Calendar.getInstance().after(backupCalendar)) {
                    backupCalendar.add(Calendar.DATE, 5);
                }
                break;
            case 4:
                if (Calendar.getInstance().after(backupCalendar)) {
                    backupCalendar.add(Calendar.DATE, 6);
                }
                break;
            case 5:
                if (Calendar.getInstance().after(backupCalendar)) {
                    backupCalendar.add(Calendar.WEEK_OF_MONTH, 1);
                }
                break;
        }

        // Formats the calendar, not the raw picker values. Since adding days does not change hour
        // or minute, a pick of 7:05 shows "07:05".
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        formattedTime = sdf.format(backupCalendar.getTime());
        timeText.setText(formattedTime);

        // The same save-then-read step as the container picker keeps the backup hour and minute
        // cache in line with prefs.
        editor = prefs.edit();
        editor.putString("backup_reminder_time", timeText.getText().toString()).apply();
        backupReminderTime = prefs.getString("backup_reminder_time", "08:00");
        backupHour = backupReminderTime.substring(0, 2);
        backupMinute = backupReminderTime.substring(3, 5);

        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        Intent notifyIntent = new Intent(activity, ShowNotification.class);
        notifyIntent.putExtra("title", "Backup your data.");
        notifyIntent.putExtra("message", "Please dont forget to take backup of your data.");
        PendingIntent pendingIntent;
        if (SdkVersion.isAfterAndroid11()) {
            pendingIntent = PendingIntent.getBroadcast(
                    activity, 2, notifyIntent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getBroadcast(
                    activity, 2, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        pendingIntent.cancel();

        if (SdkVersion.isAfterAndroid11()) {
            pendingIntent = PendingIntent.getBroadcast(
                    activity, 2, notifyIntent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getBroadcast(
                    activity, 2, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        alarmManager.cancel(pendingIntent);
        alarmManager.setExact(
                AlarmManager.RTC_WAKEUP, backupCalendar.getTimeInMillis(), pendingIntent);
    }

    /**
     * 24-hour picker set from the cached hour and minute, which delayShowBackupPicker refreshes
     * just before. For example, "08" parses to 8.
     */
    private void showBackupTimePicker(final TextView timeText) {
        timePickerDialog = new TimePickerDialog(activity, (view, hourOfDay, minute) -> onBackupTimeSet(timeText, view, hourOfDay, minute), Integer.parseInt(backupHour), Integer.parseInt(backupMinute), true);

        timePickerDialog.setTitle(context.getString(StringIds.select_backup_reminder_time));
        timePickerDialog.show();
        timePickerDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setText(context.getString(StringIds.cancel));
        timePickerDialog.getButton(AlertDialog.BUTTON_POSITIVE).setText(context.getString(StringIds.ok));
    }

    /**
     * The notes counterpart of onBackupTimeSet. It uses notesFrequency, the notes_reminder_time
     * key and request code 1. Index 6 leaves the time on today.
     */
    private void onNotesTimeSet(TextView timeText, TimePicker view,
                                int hourOfDay, int minute) {
        Calendar notesCalendar = Calendar.getInstance();
        notesCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        notesCalendar.set(Calendar.MINUTE, minute);
        notesCalendar.set(Calendar.SECOND, 0);
        notesCalendar.set(Calendar.DATE, notesCalendar.get(Calendar.DATE));
        notesCalendar.set(Calendar.MONTH, notesCalendar.get(Calendar.MONTH));
        notesCalendar.set(Calendar.YEAR, notesCalendar.get(Calendar.YEAR));

        switch (notesFrequency) {
            case 0:
                if (Calendar.getInstance().after(notesCalendar)) {
                    notesCalendar.add(Calendar.DATE, 1);
                }
                break;
            case 1:
                if (Calendar.getInstance().after(notesCalendar)) {
                    notesCalendar.add(Calendar.DATE, 3);
                }
                break;
            case 2:
                if (Calendar.getInstance().after(notesCalendar)) {
                    notesCalendar.add(Calendar.DATE, 4);
                }
                break;
            case 3:
                if (Calendar.getInstance().after(notesCalendar)) {
                    notesCalendar.add(Calendar.DATE, 5);
                }
                break;
            case 4:
                if (Calendar.getInstance().after(notesCalendar)) {
                    notesCalendar.add(Calendar.DATE, 6);
                }
                break;
            case 5:
                if (Calendar.getInstance().after(notesCalendar)) {
                    notesCalendar.add(Calendar.WEEK_OF_MONTH, 1);
                }
                break;
        }

        // HH:mm keeps the saved value in the five-character form that the notes substring parsing
        // expects.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        formattedTime = sdf.format(notesCalendar.getTime());
        timeText.setText(formattedTime);

        editor = prefs.edit();
        editor.putString("notes_reminder_time", timeText.getText().toString()).apply();
        notesReminderTime = prefs.getString("notes_reminder_time", "20:00");
        notesHour = notesReminderTime.substring(0, 2);
        notesMinute = notesReminderTime.substring(3, 5);

        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        Intent notifyIntent = new Intent(activity, ShowNotification.class);
        notifyIntent.putExtra("title", "Write your Diary.");
        notifyIntent.putExtra("message",
                "Start writing your valuable, precious feelings and keep them safe.");
        PendingIntent pendingIntent;
        if (SdkVersion.isAfterAndroid11()) {
            pendingIntent = PendingIntent.getBroadcast(
                    activity, 1, notifyIntent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getBroadcast(
                    activity, 1, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        pendingIntent.cancel();

        if (SdkVersion.isAfterAndroid11()) {
            pendingIntent = PendingIntent.getBroadcast(
                    activity, 1, notifyIntent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getBroadcast(
                    activity, 1, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        alarmManager.cancel(pendingIntent);
        alarmManager.setExact(
                AlarmManager.RTC_WAKEUP, notesCalendar.getTimeInMillis(), pendingIntent);
    }

    /**
     * 24-hour picker set from the cached notes hour and minute, which delayShowNotesPicker
     * refreshes just before.
     */
    private void showNotesTimePicker(final TextView timeText) {
        timePickerDialog = new TimePickerDialog(activity, (view, hourOfDay, minute) ->
                onNotesTimeSet(timeText, view, hourOfDay, minute),
                Integer.parseInt(notesHour), Integer.parseInt(notesMinute),
                true);

        timePickerDialog.setTitle(context.getString(StringIds.select_backup_reminder_time));
        timePickerDialog.show();
        timePickerDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setText(context.getString(StringIds.cancel));
        timePickerDialog.getButton(AlertDialog.BUTTON_POSITIVE).setText(context.getString(StringIds.ok));
    }

    /**
     * Applies the on colours when tinting is active and replaces alarm code 1 unless the frequency
     * is 6. It then saves the enabled flag and shows the controls. If the frequency was 6, the row
     * moves to index 1 and no alarm is set by this call.
     */
    private void scheduleNotesReminder(NotesHolder holder) {
        if (tintActive) {
            DrawableCompat.setTintList(DrawableCompat.wrap(holder.notesSwitch.getThumbDrawable()), ColorStateList.valueOf(this.context.getResources().getColor(ThemeHelper.lightThemeIds[this.colorIndex])));
            DrawableCompat.setTintList(DrawableCompat.wrap(holder.notesSwitch.getTrackDrawable()), ColorStateList.valueOf(this.context.getResources().getColor(ThemeHelper.darkThemeIds[this.colorIndex])));
        }

        if (notesFrequency != 6) {
            notesReminderTime = prefs.getString("notes_reminder_time", "20:00");
            // These locals hide the fields of the same name, so the cached notesHour and
            // notesMinute are not updated here.
            String notesHour = notesReminderTime.substring(0, 2);
            String notesMinute = notesReminderTime.substring(3, 5);

            Calendar notesCalendar = Calendar.getInstance();
            notesCalendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(notesHour));
            notesCalendar.set(Calendar.MINUTE, Integer.parseInt(notesMinute));
            notesCalendar.set(Calendar.SECOND, 0);
            notesCalendar.set(Calendar.DATE, notesCalendar.get(Calendar.DATE));
            notesCalendar.set(Calendar.MONTH, notesCalendar.get(Calendar.MONTH));
            notesCalendar.set(Calendar.YEAR, notesCalendar.get(Calendar.YEAR));

            AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
            Intent notifyIntent = new Intent(activity, ShowNotification.class);
            notifyIntent.putExtra("title", "Write your Diary.");
            notifyIntent.putExtra("message",
                    "Start writing your valuable, precious feelings and keep them safe.");
            PendingIntent pendingIntent;
            if (SdkVersion.isAfterAndroid11()) {
                pendingIntent = PendingIntent.getBroadcast(
                        activity, 1, notifyIntent, PendingIntent.FLAG_IMMUTABLE);
            } else {
                pendingIntent = PendingIntent.getBroadcast(
                        activity, 1, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            pendingIntent.cancel();

            if (SdkVersion.isAfterAndroid11()) {
                pendingIntent = PendingIntent.getBroadcast(
                        activity, 1, notifyIntent, PendingIntent.FLAG_IMMUTABLE);
            } else {
                pendingIntent = PendingIntent.getBroadcast(
                        activity, 1, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            alarmManager.cancel(pendingIntent);

            // Same next-occurrence rule as the chip handler. For example, with a frequency of 0
            // and a stored 07:30 at 09:00, the alarm is set for 07:30 tomorrow.
            switch (notesFrequency) {
                case 0:
                    if (Calendar.getInstance().after(notesCalendar)) {
                        notesCalendar.add(Calendar.DATE, 1);
                    }
                    alarmManager.setExact(
                            AlarmManager.RTC_WAKEUP, notesCalendar.getTimeInMillis(),
                            pendingIntent);
                    break;
                case 1:
                    if (Calendar.getInstance().after(notesCalendar)) {
                        notesCalendar.add(Calendar.DATE, 3);
                    }
                    alarmManager.setExact(
                            AlarmManager.RTC_WAKEUP, notesCalendar.getTimeInMillis(),
                            pendingIntent);
                    break;
                case 2:
                    if (Calendar.getInstance().after(notesCalendar)) {
                        notesCalendar.add(Calendar.DATE, 4);
                    }
                    alarmManager.setExact(
                            AlarmManager.RTC_WAKEUP, notesCalendar.getTimeInMillis(),
                            pendingIntent);
                    break;
                case 3:
                    if (Calendar.getInstance().after(notesCalendar)) {
                        notesCalendar.add(Calendar.DATE, 5);
                    }
                    alarmManager.setExact(
                            AlarmManager.RTC_WAKEUP, notesCalendar.getTimeInMillis(),
                            pendingIntent);
                    break;
                case 4:
                    if (Calendar.getInstance().after(notesCalendar)) {
                        notesCalendar.add(Calendar.DATE, 6);
                    }
                    alarmManager.setExact(
                            AlarmManager.RTC_WAKEUP, notesCalendar.getTimeInMillis(),
                            pendingIntent);
                    break;
                case 5:
                    if (Calendar.getInstance().after(notesCalendar)) {
                        notesCalendar.add(Calendar.WEEK_OF_MONTH, 1);
                    }
                    alarmManager.setExact(
                            AlarmManager.RTC_WAKEUP, notesCalendar.getTimeInMillis(),
                            pendingIntent);
                    break;
            }
        }

        this.notesEnabled = true;
        holder.timeText.setVisibility(View.VISIBLE);
        holder.frequencyChips.setVisibility(View.VISIBLE);
        // Writes through the shared editor, which the calling handler has already set with
        // prefs.edit().
        editor.putBoolean("show_back_up_notes_dialog", true).apply();
        // Moving from off to index 1 also redraws the chips and the label and notifies the
        // listener, so the row shows the new frequency right away.
        if (notesFrequency == 6) {
            editor.putInt("notes_chip", 1).apply();
            this.notesFrequency = 1;

            updateNotesChips(holder.frequencyChips, false);
            setFrequencyLabel(holder.timeLabel, notesFrequency);
            if (this.listener != null) {
                listener.onSettingsChanged();
            }
        }
    }

    /**
     * Mirrors scheduleNotesReminder with backup keys and request code 2. When the frequency was 6
     * it also saves backupDialogShownTime as the current time while switching to index 1.
     */
    private void scheduleBackupReminder(BackupHolder holder) {
        if (tintActive) {
            DrawableCompat.setTintList(DrawableCompat.wrap(holder.backupSwitch.getThumbDrawable()), ColorStateList.valueOf(this.context.getResources().getColor(ThemeHelper.lightThemeIds[this.colorIndex])));
            DrawableCompat.setTintList(DrawableCompat.wrap(holder.backupSwitch.getTrackDrawable()), ColorStateList.valueOf(this.context.getResources().getColor(ThemeHelper.darkThemeIds[this.colorIndex])));
        }

        if (backupFrequency != 6) {
            backupReminderTime = prefs.getString("backup_reminder_time", "08:00");
            // These locals hide the cached backupHour and backupMinute fields, which keep their
            // earlier values.
            String backupHour = backupReminderTime.substring(0, 2);
            String backupMinute = backupReminderTime.substring(3, 5);

            Calendar backupCalendar = Calendar.getInstance();
            backupCalendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(backupHour));
            backupCalendar.set(Calendar.MINUTE, Integer.parseInt(backupMinute));
            backupCalendar.set(Calendar.SECOND, 0);
            backupCalendar.set(Calendar.DATE, backupCalendar.get(Calendar.DATE));
            backupCalendar.set(Calendar.MONTH, backupCalendar.get(Calendar.MONTH));
            backupCalendar.set(Calendar.YEAR, backupCalendar.get(Calendar.YEAR));

            AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
            Intent notifyIntent = new Intent(activity, ShowNotification.class);
            notifyIntent.putExtra("title", "Backup your data.");
            notifyIntent.putExtra("message",
                    "Please dont forget to take backup of your data.");
            PendingIntent pendingIntent;
            if (SdkVersion.isAfterAndroid11()) {
                pendingIntent = PendingIntent.getBroadcast(
                        activity, 2, notifyIntent, PendingIntent.FLAG_IMMUTABLE);
            } else {
                pendingIntent = PendingIntent.getBroadcast(
                        activity, 2, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            pendingIntent.cancel();

            if (SdkVersion.isAfterAndroid11()) {
                pendingIntent = PendingIntent.getBroadcast(
                        activity, 2, notifyIntent, PendingIntent.FLAG_IMMUTABLE);
            } else {
                pendingIntent = PendingIntent.getBroadcast(
                        activity, 2, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            alarmManager.cancel(pendingIntent);

            switch (backupFrequency) {
                case 0:
                    if (Calendar.getInstance().after(backupCalendar)) {
                        backupCalendar.add(Calendar.DATE, 1);
                    }
                    alarmManager.setExact(
                            AlarmManager.RTC_WAKEUP, backupCalendar.getTimeInMillis(),
                            pendingIntent);
                    break;
                case 1:
                    if (Calendar.getInstance().after(backupCalendar)) {
                        backupCalendar.add(Calendar.DATE, 3);
                    }
                    alarmManager.setExact(
                            AlarmManager.RTC_WAKEUP, backupCalendar.getTimeInMillis(),
                            pendingIntent);
                    break;
                case 2:
                    if (Calendar.getInstance().after(backupCalendar)) {
                        backupCalendar.add(Calendar.DATE, 4);
                    }
                    alarmManager.setExact(
                            AlarmManager.RTC_WAKEUP, backupCalendar.getTimeInMillis(),
                            pendingIntent);
                    break;
                case 3:
                    if (Calendar.getInstance().after(backupCalendar)) {
                        backupCalendar.add(Calendar.DATE, 5);
                    }
                    alarmManager.setExact(
                            AlarmManager.RTC_WAKEUP, backupCalendar.getTimeInMillis(),
                            pendingIntent);
                    break;
                case 4:
                    if (Calendar.getInstance().after(backupCalendar)) {
                        backupCalendar.add(Calendar.DATE, 6);
                    }
                    alarmManager.setExact(
                            AlarmManager.RTC_WAKEUP, backupCalendar.getTimeInMillis(),
                            pendingIntent);
                    break;
                case 5:
                    if (Calendar.getInstance().after(backupCalendar)) {
                        backupCalendar.add(Calendar.WEEK_OF_MONTH, 1);
                    }
                    alarmManager.setExact(
                            AlarmManager.RTC_WAKEUP, backupCalendar.getTimeInMillis(),
                            pendingIntent);
                    break;
            }
        }

        this.backupEnabled = true;
        holder.frequencyChips.setVisibility(View.VISIBLE);
        holder.timeText.setVisibility(View.VISIBLE);
        editor.putBoolean("show_back_up_dialog", true).apply();
        if (backupFrequency == 6) {
            editor.putInt("backup_chip", 1).apply();
            this.backupFrequency = 1;
            editor.putLong("backupDialogShownTime", new Date().getTime()).apply();

            updateBackupChips(holder.frequencyChips, false);
            setFrequencyLabel(holder.subtitleText, backupFrequency);
            if (this.listener != null) {
                listener.onSettingsChanged();
            }
        }
    }

    /**
     * Refreshes the cached backup hour and minute from prefs, then posts the picker 250 ms later
     * on the main looper. A badly formed stored time is caught here, so no picker is posted.
     */
    private void delayShowBackupPicker(TextView timeText) {
        try {
            backupReminderTime = prefs.getString("backup_reminder_time", "08:00");
            backupHour = backupReminderTime.substring(0, 2);
            backupMinute = backupReminderTime.substring(3, 5);
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(
                    () -> showBackupTimePicker(timeText),
                    250);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The notes counterpart of delayShowBackupPicker. A parse failure is caught and no picker is
     * posted.
     */
    private void delayShowNotesPicker(TextView timeText) {
        try {
            notesReminderTime = prefs.getString("notes_reminder_time", "20:00");
            notesHour = notesReminderTime.substring(0, 2);
            notesMinute = notesReminderTime.substring(3, 5);
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(
                    () -> showNotesTimePicker(timeText),
                    250);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps colour indices 0 to 27 to their theme_chip resource. Any other index returns early and
     * leaves the chip background unchanged.
     */
    private void setChipBackground(Chip chip, int colorIndex) {
        int colorResId;
        switch (colorIndex) {
            case 0:
                colorResId = ColorResources.theme_chip_0;
                break;
            case 1:
                colorResId = ColorResources.theme_chip_1;
                break;
            case 2:
                colorResId = ColorResources.theme_chip_2;
                break;
            case 3:
                colorResId = ColorResources.theme_chip_3;
                break;
            case 4:
                colorResId = ColorResources.theme_chip_4;
                break;
            case 5:
                colorResId = ColorResources.theme_chip_5;
                break;
            case 6:
                colorResId = ColorResources.theme_chip_6;
                break;
            case 7:
                colorResId = ColorResources.theme_chip_7;
                break;
            case 8:
                colorResId = ColorResources.theme_chip_8;
                break;
            case 9:
                colorResId = ColorResources.theme_chip_9;
                break;
            case 10:
                colorResId = ColorResources.theme_chip_10;
                break;
            case 11:
                colorResId = ColorResources.theme_chip_11;
                break;
            case 12:
                colorResId = ColorResources.theme_chip_12;
                break;
            case 13:
                colorResId = ColorResources.theme_chip_13;
                break;
            case 14:
                colorResId = ColorResources.theme_chip_14;
                break;
            case 15:
                colorResId = ColorResources.theme_chip_15;
                break;
            case 16:
                colorResId = ColorResources.theme_chip_16;
                break;
            case 17:
                colorResId = ColorResources.theme_chip_17;
                break;
            case 18:
                colorResId = ColorResources.theme_chip_18;
                break;
            case 19:
                colorResId = ColorResources.theme_chip_19;
                break;
            case 20:
                colorResId = ColorResources.theme_chip_20;
                break;
            case 21:
                colorResId = ColorResources.theme_chip_21;
                break;
            case 22:
                colorResId = ColorResources.theme_chip_22;
                break;
            case 23:
                colorResId = ColorResources.theme_chip_23;
                break;
            case 24:
                colorResId = ColorResources.theme_chip_24;
                break;
            case 25:
                colorResId = ColorResources.theme_chip_25;
                break;
            case 26:
                colorResId = ColorResources.theme_chip_26;
                break;
            case 27:
                colorResId = ColorResources.theme_chip_27;
                break;
            default:
                return;
        }
        chip.setChipBackgroundColorResource(colorResId);
    }

    /**
     * Sets the font-category subtitle from the current context, so after a category change the
     * text comes from that category's resources.
     */
    private void setLabelText(TextView subtitleText, String languageCode) {
        subtitleText.setText(context.getString(StringIds.font_category_subtitle));
    }

    public void setListener(SettingsListener listener) {
        this.listener = listener;
    }

    /**
     * Opens the system screen for this package's exact-alarm permission. FLAG_ACTIVITY_NEW_TASK
     * lets the context start it even when it is not an activity. A failed start, such as no
     * activity handling the action, is caught and printed.
     */
    private void openExactAlarmSettings() {
        try {
            Intent intent = new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM,
                    Uri.parse("package:" + context.getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            Toast.makeText(context.getApplicationContext(),
                    context.getString(StringIds.reminder_permission_required),
                    Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * frequency is the index 0–6. Values outside that range leave the text unchanged.
     */
    private void setFrequencyLabel(TextView subtitleText, int frequency) {
        // Example: a frequency of 1 shows the menu1 string, and 6 shows the disabled string.
        switch (frequency) {
            case 0:
                subtitleText.setText(context.getString(StringIds.frequency_label_daily));
                break;
            case 1:
                subtitleText.setText(context.getString(StringIds.menu1));
                break;
            case 2:
                subtitleText.setText(context.getString(StringIds.frequency_label_4days));
                break;
            case 3:
                subtitleText.setText(context.getString(StringIds.frequency_label_5days));
                break;
            case 4:
                subtitleText.setText(context.getString(StringIds.frequency_label_6days));
                break;
            case 5:
                subtitleText.setText(context.getString(StringIds.frequency_label_weekly));
                break;
            case 6:
                subtitleText.setText(context.getString(StringIds.disabled));
                break;
        }
    }

    /**
     * Refills both lists in place with eight entries each from the current context, then notifies
     * all rows. Eight titles keep getItemCount at nine.
     */
    private void refreshTitles() {
        this.titles.clear();
        this.titles.add(this.context.getString(StringIds.profile));
        this.titles.add(this.context.getString(StringIds.font_category));
        this.titles.add(this.context.getString(StringIds.menu2));
        this.titles.add(this.context.getString(StringIds.write_your_menu));
        this.titles.add(this.context.getString(StringIds.manage_passcode));
        this.titles.add(this.context.getString(StringIds.switchTheme));
        this.titles.add(this.context.getString(StringIds.feedback));
        this.titles.add(this.context.getString(StringIds.check_update));
        this.subtitles.clear();
        this.subtitles.add(this.context.getString(StringIds.font_category_subtitle));
        this.subtitles.add(this.context.getString(StringIds.menu1));
        this.subtitles.add(this.context.getString(StringIds.settings));
        this.subtitles.add(this.context.getString(StringIds.diary_only_key));
        this.subtitles.add(this.context.getString(StringIds.passcode_settings));
        this.subtitles.add(this.context.getString(StringIds.theme_introduction));
        this.subtitles.add(this.context.getString(StringIds.provide_feedback));
        this.subtitles.add(this.context.getString(StringIds.check_for_new_apk));
        notifyDataSetChanged();
    }

    /**
     * The child at index backupFrequency is checked with no stroke and the checked text colour.
     * Every other child is unchecked with a 1 dp stroke. For example, with a frequency of 1 only
     * the second chip is checked.
     */
    private void updateBackupChips(ChipGroup chipGroup, boolean setTypeFace) {
        try {
            int strokeWidth = ScreenUtils.dpToPx(1, this.context);
            for (int i = 0; i < chipGroup.getChildCount(); i++) {
                Chip chip = (Chip) chipGroup.getChildAt(i);
                int textColor;
                if (backupFrequency == i) {
                    chip.setChecked(true);
                    chip.setChipStrokeWidth(0);
                    textColor = ContextCompat.getColor(this.context,
                            ColorResources.chip_text_checked);
                } else {
                    chip.setChecked(false);
                    chip.setChipStrokeWidth(strokeWidth);
                    textColor = ContextCompat.getColor(this.context,
                            ColorResources.chip_text_unchecked);
                }
                chip.setTextColor(textColor);
                setChipBackground(chip, this.colorIndex);
                if (setTypeFace) {
                    chip.setTypeface(this.typeface);
                    // Chip text is two units smaller than the title, the same as the other chip
                    // groups.
                    chip.setTextSize((float) (this.textSize - 2));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same styling as updateBackupChips, but the checked child comes from
     * languageToIndex(languageCode). For example, "te" checks the third chip.
     */
    private void updateFontChips(ChipGroup chipGroup, boolean setTypeFace) {
        try {
            int strokeWidth = ScreenUtils.dpToPx(1, this.context);
            for (int i = 0; i < chipGroup.getChildCount(); i++) {
                Chip chip = (Chip) chipGroup.getChildAt(i);
                int textColor;
                if (languageToIndex(languageCode) == i) {
                    chip.setChecked(true);
                    chip.setChipStrokeWidth(0);
                    textColor = ContextCompat.getColor(context,
                            ColorResources.chip_text_checked);
                } else {
                    chip.setChecked(false);
                    chip.setChipStrokeWidth(strokeWidth);
                    textColor = ContextCompat.getColor(context,
                            ColorResources.chip_text_unchecked);
                }
                chip.setTextColor(textColor);
                setChipBackground(chip, colorIndex);
                if (setTypeFace) {
                    chip.setTypeface(typeface);
                    chip.setTextSize(textSize - 2);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same styling as updateBackupChips, keyed on notesFrequency.
     */
    private void updateNotesChips(ChipGroup chipGroup, boolean setTypeFace) {
        try {
            int strokeWidth = ScreenUtils.dpToPx(1, this.context);
            for (int i = 0; i < chipGroup.getChildCount(); i++) {
                Chip chip = (Chip) chipGroup.getChildAt(i);
                int textColor;
                if (this.notesFrequency == i) {
                    chip.setChecked(true);
                    chip.setChipStrokeWidth(0);
                    textColor = ContextCompat.getColor(this.context,
                            ColorResources.chip_text_checked);
                } else {
                    chip.setChecked(false);
                    chip.setChipStrokeWidth(strokeWidth);
                    textColor = ContextCompat.getColor(this.context,
                            ColorResources.chip_text_unchecked);
                }
                chip.setTextColor(textColor);
                setChipBackground(chip, this.colorIndex);
                if (setTypeFace) {
                    chip.setTypeface(this.typeface);
                    chip.setTextSize((float) (this.textSize - 2));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns on manual tinting and stores the new colour index. It restyles the font chips and
     * retints only the switches that are on, with a light thumb and a dark track, before rebinding
     * every row. A holder that has not been bound yet is skipped.
     */
    public void refreshColors(int newColorIndex) {
        try {
            this.tintActive = true;
            this.colorIndex = newColorIndex;

            FontHolder fontHolder = (FontHolder) this.fontHolder;
            if (fontHolder != null) {
                updateFontChips(fontHolder.fontChipGroup, true);
            }

            BackupHolder backupHolder = (BackupHolder) this.backupHolder;
            if (backupHolder != null) {
                if (backupHolder.backupSwitch.isChecked()) {
                    DrawableCompat.setTintList(DrawableCompat.wrap(backupHolder.backupSwitch.getThumbDrawable()), ColorStateList.valueOf(this.context.getResources().getColor(ThemeHelper.lightThemeIds[newColorIndex])));
                    DrawableCompat.setTintList(DrawableCompat.wrap(backupHolder.backupSwitch.getTrackDrawable()), ColorStateList.valueOf(this.context.getResources().getColor(ThemeHelper.darkThemeIds[newColorIndex])));
                }
            }

            NotesHolder notesHolder = (NotesHolder) this.notesHolder;
            if (notesHolder != null) {
                if (notesHolder.notesSwitch.isChecked()) {
                    DrawableCompat.setTintList(DrawableCompat.wrap(notesHolder.notesSwitch.getThumbDrawable()), ColorStateList.valueOf(this.context.getResources().getColor(ThemeHelper.lightThemeIds[newColorIndex])));
                    DrawableCompat.setTintList(DrawableCompat.wrap(notesHolder.notesSwitch.getTrackDrawable()), ColorStateList.valueOf(this.context.getResources().getColor(ThemeHelper.darkThemeIds[newColorIndex])));
                }
            }

            notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebinds only position 0. A null account leaves the previous email in place, while signedIn
     * still takes the new value.
     */
    public void updateAccount(boolean isSigned, GoogleSignInAccount account) {
        try {
            this.signedIn = isSigned;
            if (account != null) {
                this.accountName = account.getEmail();
            }
            notifyItemChanged(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Package-level static accessors give other classes in app.diary.ui read or write access to
     * this adapter's private state.
     */
    static Activity getActivity(ReminderSettingsAdapter adapter) {
        return adapter.activity;
    }

    static Context getContext(ReminderSettingsAdapter adapter) {
        return adapter.context;
    }

    static SharedPreferences getPrefs(ReminderSettingsAdapter adapter) {
        return adapter.prefs;
    }

    /**
     * Returns the shared editor, which may be null before any handler has called prefs.edit().
     */
    static SharedPreferences.Editor getEditor(ReminderSettingsAdapter adapter) {
        return adapter.editor;
    }

    static void setEditor(ReminderSettingsAdapter adapter, SharedPreferences.Editor editor) {
        adapter.editor = editor;
    }

    static String getFormattedTime(ReminderSettingsAdapter adapter) {
        return adapter.formattedTime;
    }

    static void setFormattedTime(ReminderSettingsAdapter adapter, String formattedTime) {
        adapter.formattedTime = formattedTime;
    }

    static int getNotesFrequency(ReminderSettingsAdapter adapter) {
        return adapter.notesFrequency;
    }

    static String getNotesReminderTime(ReminderSettingsAdapter adapter) {
        return adapter.notesReminderTime;
    }

    static void setNotesReminderTime(ReminderSettingsAdapter adapter, String notesReminderTime) {
        adapter.notesReminderTime = notesReminderTime;
    }

    static String getNotesHour(ReminderSettingsAdapter adapter) {
        return adapter.notesHour;
    }

    static void setNotesHour(ReminderSettingsAdapter adapter, String notesHour) {
        adapter.notesHour = notesHour;
    }

    static String getNotesMinute(ReminderSettingsAdapter adapter) {
        return adapter.notesMinute;
    }

    static void setNotesMinute(ReminderSettingsAdapter adapter, String notesMinute) {
        adapter.notesMinute = notesMinute;
    }

    /**
     * The picker returned here is whichever one was created most recently by any path.
     */
    static TimePickerDialog getTimePickerDialog(ReminderSettingsAdapter adapter) {
        return adapter.timePickerDialog;
    }

    static void setTimePickerDialog(ReminderSettingsAdapter adapter, TimePickerDialog timePickerDialog) {
        adapter.timePickerDialog = timePickerDialog;
    }

    /**
     * The three chips are looked up as English, Hindi and Telugu. Their order in the group matches
     * the indices that languageToIndex returns.
     */
    private class FontHolder extends RecyclerView.ViewHolder {
        private final TextView titleText, subtitleText;
        public ChipGroup fontChipGroup;
        private final Chip fontChip1, fontChip2, fontChip3;
        private final ImageView fontIcon;

        public FontHolder(View v) {
            super(v);
            titleText = v.findViewById(ViewIds.title);
            subtitleText = v.findViewById(ViewIds.subtitle);
            fontChipGroup = v.findViewById(ViewIds.font_chip_group);
            fontChip1 = v.findViewById(ViewIds.chip_english);
            fontChip2 = v.findViewById(ViewIds.chip_hindi);
            fontChip3 = v.findViewById(ViewIds.chip_telugu);
            fontIcon = v.findViewById(ViewIds.icon);
        }
    }

    /**
     * Footer row views. The container receives the row click.
     */
    private class FooterHolder extends RecyclerView.ViewHolder {
        private final TextView titleText, subtitleText;
        private final ImageView icon;
        private final FrameLayout container;

        public FooterHolder(View v) {
            super(v);
            titleText = v.findViewById(ViewIds.item_title);
            icon = v.findViewById(ViewIds.item_icon);
            subtitleText = v.findViewById(ViewIds.item_subtitle);
            container = v.findViewById(ViewIds.container);
        }
    }

    /**
     * Finds the backup row views and seeds the switch before any listener is attached, so this
     * setChecked does not reach onBackupSwitchChanged. Under isAndroid13OrLater, a missing
     * notification permission forces the switch off. onBindViewHolder then sets the switch again
     * from backupEnabled.
     */
    private class BackupHolder extends RecyclerView.ViewHolder {
        private final TextView titleText, subtitleText, timeText;
        public SwitchMaterial backupSwitch;
        private final ImageView icon;
        private final FrameLayout container;
        private final ChipGroup frequencyChips;
        private final Chip frequencyChip0, frequencyChip1,
                frequencyChip2, frequencyChip3, frequencyChip4,
                frequencyChip5, frequencyChip6;

        public BackupHolder(View v) {
            super(v);
            titleText = v.findViewById(ViewIds.title);
            subtitleText = v.findViewById(ViewIds.subtitle);
            backupSwitch = v.findViewById(ViewIds.reminder_switch);
            if (SdkVersion.isAndroid13OrLater()) {
                if (!PermissionHelper.hasNotificationPermission(activity)) {
                    backupSwitch.setChecked(false);
                } else {
                    backupSwitch.setChecked(initialSwitchState);
                }
            } else if (SdkVersion.isAfterAndroid11()) {
                backupSwitch.setChecked(initialSwitchState);
            } else {
                backupSwitch.setChecked(initialSwitchState);
            }
            frequencyChips = v.findViewById(ViewIds.frequency_chip_group);
            icon = v.findViewById(ViewIds.icon);
            frequencyChip0 = v.findViewById(ViewIds.chip_daily);
            frequencyChip1 = v.findViewById(ViewIds.chip_three_days);
            frequencyChip2 = v.findViewById(ViewIds.chip_four_days);
            frequencyChip3 = v.findViewById(ViewIds.chip_five_days);
            frequencyChip4 = v.findViewById(ViewIds.chip_six_days);
            frequencyChip5 = v.findViewById(ViewIds.chip_weekly);
            frequencyChip6 = v.findViewById(ViewIds.chip_off);
            timeText = v.findViewById(ViewIds.reminder_time);
            container = v.findViewById(ViewIds.container);
        }
    }

    /**
     * timeLabel and subtitleText are both found by ViewIds.subtitle, so both name the same view.
     */
    class NotesHolder extends RecyclerView.ViewHolder {
        private final TextView titleText, subtitleText, timeText;
        public SwitchMaterial notesSwitch;
        private final ImageView icon;
        private final FrameLayout container;
        private final ChipGroup frequencyChips;
        private final Chip frequencyChip0, frequencyChip1,
                frequencyChip2, frequencyChip3, frequencyChip4,
                frequencyChip5, frequencyChip6;
        public TextView timeLabel;

        public NotesHolder(View v) {
            super(v);
            titleText = v.findViewById(ViewIds.title);
            subtitleText = v.findViewById(ViewIds.subtitle);
            timeText = v.findViewById(ViewIds.reminder_time);
            notesSwitch = v.findViewById(ViewIds.reminder_switch);
            // Seeds the switch the same way the backup holder does, before bind attaches
            // onNotesSwitchChanged.
            if (SdkVersion.isAndroid13OrLater()) {
                if (!PermissionHelper.hasNotificationPermission(activity)) {
                    notesSwitch.setChecked(false);
                } else {
                    notesSwitch.setChecked(initialSwitchState);
                }
            } else if (SdkVersion.isAfterAndroid11()) {
                notesSwitch.setChecked(initialSwitchState);
            } else {
                notesSwitch.setChecked(initialSwitchState);
            }
            icon = v.findViewById(ViewIds.icon);
            container = v.findViewById(ViewIds.container);
            frequencyChips = v.findViewById(ViewIds.frequency_chip_group);
            frequencyChip0 = v.findViewById(ViewIds.chip_daily);
            frequencyChip1 = v.findViewById(ViewIds.chip_three_days);
            frequencyChip2 = v.findViewById(ViewIds.chip_four_days);
            frequencyChip3 = v.findViewById(ViewIds.chip_five_days);
            frequencyChip4 = v.findViewById(ViewIds.chip_six_days);
            frequencyChip5 = v.findViewById(ViewIds.chip_weekly);
            frequencyChip6 = v.findViewById(ViewIds.chip_off);
            timeLabel = v.findViewById(ViewIds.subtitle);
        }

        /**
         * Static accessor for another class to reach the holder's private timeText.
         */
        static TextView getTimeText(NotesHolder holder) {
            return holder.timeText;
        }
    }

    /**
     * The restore chip is found by sign_in_chip and the backup chip by sign_out_chip. Their texts
     * are set once here, and bind only changes their typeface and size.
     */
    private class SignInHolder extends RecyclerView.ViewHolder {
        private final TextView titleText;
        private ImageView icon;
        private final FrameLayout accountContainer;
        private final TextView subtitleText, detailText;
        private final Chip restoreChip, backupChip;
        private final SignInButton signInButton;
        private final ConstraintLayout container;
        private ChipGroup chipGroup;

        public SignInHolder(View v) {
            super(v);
            icon = v.findViewById(ViewIds.item_icon);
            signInButton = v.findViewById(ViewIds.sign_in_button);
            titleText = v.findViewById(ViewIds.sign_in_title);
            container = v.findViewById(ViewIds.sign_in_layout);
            accountContainer = v.findViewById(ViewIds.account_layout);
            subtitleText = v.findViewById(ViewIds.item_title);
            detailText = v.findViewById(ViewIds.item_subtitle);
            restoreChip = v.findViewById(ViewIds.sign_in_chip);
            backupChip = v.findViewById(ViewIds.sign_out_chip);
            chipGroup = v.findViewById(ViewIds.account_chip_group);
            restoreChip.setText(context.getString(StringIds.sign_in_with_google));
            backupChip.setText(context.getString(StringIds.create_manual_backup));
        }
    }

    /**
     * Callbacks from the adapter to its host. The host must set the listener before any
     * permission-gated switch is turned on.
     */
    public interface SettingsListener {
        /**
         * Position of a tapped footer row or of the sign-in button (position 0).
         */
        void onItemClick(int position);

        /**
         * True comes from the restore chip and false from the backup chip.
         */
        void onBackupOrRestoreClick(boolean isRestore);

        /**
         * Called after a reminder frequency chip changes or after an off frequency is moved to
         * index 1.
         */
        void onSettingsChanged();

        /**
         * Receives the context and typeface that a font chip produced, so the host can apply them
         * elsewhere.
         */
        void onFontChanged(Context updatedContext, Typeface updatedTypeface);

        /**
         * Called when a reminder switch is turned on but exact alarms cannot be scheduled. The
         * switch has already been reset to off.
         */
        void onPermissionRequired();
    }
}
