/*
 * Collects layout resource ids in public static int fields that any class can read through the
 * class name. The first group holds fixed integer literals. The second copies values from the
 * generated R.layout class when this class is initialized. Nothing here runs beyond the static
 * field initializers, which execute once when the class is first accessed. No field is final, so
 * code elsewhere can reassign one, and later lookups through this class then return the new value.
 * Several named fields resolve to the same layout, so editing one shared layout file changes every
 * screen that uses any of its aliases.
 */
package app.resources2;

import com.velradex.voicediary.R;

/**
 * Abstract and holding only static members, so it is used through its name and cannot be
 * instantiated directly.
 */
public abstract class LayoutIds {
    /**
     * These ids are plain numeric literals, so they keep the values written here whatever the R
     * class holds after a rebuild.
     */
    public static int id_7f0d001c = 2131558428;
    public static int id_7f0d001d = 2131558429;
    public static int id_7f0d001e = 2131558430;
    public static int id_7f0d001f = 2131558431;
    public static int id_7f0d0020 = 2131558432;
    public static int id_7f0d0021 = 2131558433;
    public static int id_7f0d0022 = 2131558434;
    public static int id_7f0d0023 = 2131558435;
    public static int id_7f0d0025 = 2131558437;
    public static int id_7f0d0026 = 2131558438;
    public static int id_7f0d0027 = 2131558439;
    public static int id_7f0d0028 = 2131558440;
    public static int id_7f0d0029 = 2131558441;
    public static int id_7f0d0033 = 2131558451;
    public static int id_7f0d0034 = 2131558452;
    public static int id_7f0d0038 = 2131558456;
    public static int id_7f0d0039 = 2131558457;
    public static int id_7f0d003a = 2131558458;
    public static int id_7f0d003b = 2131558459;
    public static int id_7f0d004b = 2131558475;
    public static int id_7f0d004c = 2131558476;
    public static int id_7f0d004e = 2131558478;
    public static int id_7f0d004f = 2131558479;
    public static int id_7f0d0051 = 2131558481;
    public static int id_7f0d0052 = 2131558482;
    public static int id_7f0d0053 = 2131558483;
    public static int id_7f0d0055 = 2131558485;
    public static int id_7f0d005a = 2131558490;
    public static int id_7f0d005b = 2131558491;
    public static int id_7f0d005c = 2131558492;
    public static int id_7f0d005d = 2131558493;

    public static int id_7f0d005e = 2131558494;

    public static int id_7f0d0079 = 2131558521;
    public static int id_7f0d007a = 2131558522;

    public static int id_7f0d007e = 2131558526;
    public static int id_7f0d007f = 2131558527;

    public static int id_7f0d0088 = 2131558536;
    public static int id_7f0d0089 = 2131558537;
    public static int id_7f0d008a = 2131558538;

    public static int id_7f0d00b9 = 2131558585;
    public static int id_7f0d00ba = 2131558586;
    public static int id_7f0d00cd = 2131558605;
    public static int id_7f0d00ce = 2131558606;
    public static int id_7f0d00df = 2131558623;

    public static int id_7f0d00e2 = 2131558626;

    public static int id_7f0d00e4 = 2131558628;
    public static int id_7f0d00e5 = 2131558629;

    public static int id_7f0d00e9 = 2131558633;

    public static int id_7f0d00ee = 2131558638;
    public static int id_7f0d00ef = 2131558639;
    public static int id_7f0d00f0 = 2131558640;
    public static int id_7f0d00f1 = 2131558641;

    public static int id_7f0d00f2 = 2131558642;
    public static int id_7f0d00f4 = 2131558644;
    public static int id_7f0d00f5 = 2131558645;
    public static int id_7f0d0106 = 2131558662;
    public static int id_7f0d0110 = 2131558672;
    public static int id_7f0d0111 = 2131558673;
    /**
     * From here on, each field is read from R.layout during class initialization, so it follows
     * whatever id the build generated for that layout.
     */
    public static int activityLockScreen = R.layout.activity_lock_screen;
    public static int dialogForgotPassword = R.layout.dialog_forgot_password;
    public static int custom_snackbar = R.layout.custom_snackbar;
    public static int activity_password_reset = R.layout.activity_password_reset;
    public static int FILE_ITEM = R.layout.file_item;
    public static int activity_get_back_up = R.layout.activity_get_back_up;
    public static int backup_item = R.layout.backup_item;
    public static int dialog_delete_backup = R.layout.dialog_delete_backup;
    public static int dialog_no_internet = R.layout.dialog_no_internet;
    public static int dialog_restore_options = R.layout.dialog_restore_options;
    public static int font_item = R.layout.font_item;
    public static int fragment_drive_backup = R.layout.fragment_drive_backup;
    public static int notes_item = R.layout.notes_item;
    public static int settings_item = R.layout.settings_item;
    public static int sign_in_item = R.layout.sign_in_item;
    public static int activity_notes = R.layout.activity_notes;
    public static int dialog_delete = R.layout.dialog_delete;
    /**
     * Resolves to the no-internet layout, the same id as dialog_no_internet above, so both names
     * inflate one view hierarchy.
     */
    public static int dialog_permission = R.layout.dialog_no_internet;
    public static int dialog_voice_player = R.layout.dialog_voice_player;
    public static int diary_item = R.layout.diary_item;
    public static int infoDialog = R.layout.info_dialog;
    public static int item_filter_chip = R.layout.item_filter_chip;
    public static int item_photo = R.layout.item_photo;
    public static int sheet_backup = R.layout.sheet_backup;
    /**
     * Same layout as custom_snackbar, so either name yields an identical id.
     */
    public static int snackbarContent = R.layout.custom_snackbar;
    public static int PHOTO_GRID = R.layout.item_photo_grid;
    public static int PHOTO_SHOW_FILES = R.layout.item_photo_show_files;
    public static int activity_edit_notes = R.layout.activity_edit_notes;
    public static int activity_image_crop = R.layout.activity_image_crop;
    public static int activity_photo_selection = R.layout.activity_photo_selection;
    public static int activity_photo_zoom = R.layout.activity_photo_zoom;
    public static int bottom_sheet_stickers = R.layout.bottom_sheet_stickers;
    public static int dialog_confirm = R.layout.dialog_confirm;
    /**
     * The edit and file rows of the recording list use separate item layouts, held in editListItem
     * and fileListItem.
     */
    public static int editListItem = R.layout.item_recording_edit;
    public static int fileListItem = R.layout.item_recording_file;
    public static int fragment_player = R.layout.fragment_player;
    public static int item_bucket = R.layout.item_bucket;
    public static int item_grid_image = R.layout.item_grid_image;
    public static int item_image_pager = R.layout.item_image_pager;
    public static int item_selected_photo = R.layout.item_selected_photo;
    public static int item_sticker = R.layout.item_sticker;
    public static int recording_item = R.layout.recording_item;
    public static int SPLASH_LAYOUT = R.layout.activity_splash;
    public static int activity_launcher = R.layout.activity_launcher;
    /**
     * This field is bound to the dialog_exact_alarm layout, while the lower-case
     * dialog_exact_alarm field below resolves to a different layout.
     */
    public static int exactAlarmDialog = R.layout.dialog_exact_alarm;
    public static int native_ad = R.layout.native_ad;
    public static int activityExit = R.layout.activity_exit;
    public static int dialogRate = R.layout.dialog_rate;
    public static int OPTION_ITEM = R.layout.item_option;
    public static int activity_settings = R.layout.activity_settings;
    /**
     * Both this field and dialog_exact_alarm resolve to the shared confirm layout, the same id as
     * dialog_confirm above, so a change to that layout reaches all three.
     */
    public static int dialog_reset_settings = R.layout.dialog_confirm;
    public static int dialog_exact_alarm = R.layout.dialog_confirm;
    public static int dialog_password_options = R.layout.dialog_password_options;
    /**
     * Shares the restore-options layout with dialog_restore_options.
     */
    public static int dialog_backup_options = R.layout.dialog_restore_options;
    public static int sheet_font_size = R.layout.sheet_font_size;
    /**
     * The font-style and theme-colour sheets use one settings-list layout, so any view id looked
     * up in it has to serve both callers.
     */
    public static int sheet_font_style = R.layout.sheet_settings_list;
    public static int sheet_theme_colour = R.layout.sheet_settings_list;
    /**
     * Both chip item fields resolve to item_settings_chip, so font-style and theme-colour items
     * share one view structure.
     */
    public static int item_font_style = R.layout.item_settings_chip;
    public static int item_theme_colour = R.layout.item_settings_chip;
}
