/*
 * Runs the screen where the user sets or changes the app lock, either a 4-digit PIN or a drawn
 * pattern, and on first setup also collects a country and phone number. onCreate reads theme, font
 * and lock type from SharedPreferences, styles the views and wires every listener. A tap on the
 * lock card reaches onSaveClicked after a delay, which checks country and phone (first setup only)
 * and then either validates the PIN or brings up the pattern grid. Drawn patterns arrive in
 * onPatternDrawn, which needs two matching drawings before savePattern writes. Both save paths
 * store to preferences, return RESULT_OK with the mode extra and finish. The fields lockType,
 * countryIndex, the pattern results and isPatternConfirmed carry state between these callbacks.
 */
package com.velradex.voicediary.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import app.preferences.PreferencesHelper;

import com.google.android.material.chip.Chip;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.velradex.voicediary.patternlock.PatternLockView;
import com.velradex.voicediary.utils.ScreenUtils;

import java.util.Objects;

import app.resources.MaterialIdRes;
import app.resources2.ColorResources;
import app.resources2.StyleIds;
import app.resources2.DrawableIds;
import com.velradex.voicediary.R;
import app.support.FontFiles;
import app.support.ThemeHelper;
import country.CountryCodes;
import app.fonts.FontCategoryConstants;
import app.fonts.FontCategoryHelper;

/**
 * Shows a lock setup screen on top of BaseActivity; the baseContext used for strings and colours
 * comes from that base class.
 */
public class SetLockForAppActivity extends BaseActivity {
    private TextInputLayout countryLayout, phoneLayout, passwordLayout, confirmLayout;
    private LinearLayout chipGroup;
    private AutoCompleteTextView countryInput;
    private TextInputEditText phoneInput, passwordInput, confirmInput;
    private Snackbar snackbar;
    private TextView messageText;
    private SharedPreferences preferences;
    /**
     * themeIndex is used unchecked as an index into ThemeHelper.lightThemeIds and accentThemeIds
     * and as the node style, so it must lie inside those arrays. countryIndex starts at -1 and is
     * set only by onSaveClicked on a name match; it also indexes CountryCodes.countryCodes when
     * saving.
     */
    private int themeIndex, countryIndex = -1;
    /**
     * Comes from the "isForChangePassword" extra; when true the country and phone steps are
     * skipped and no phone data is written.
     */
    private boolean isChangingPassword;
    private ConstraintLayout messageCard;
    /**
     * Mirrors the "lock_type" preference, either "Pin" or "Pattern"; the chip handlers update the
     * field and the preference together.
     */
    private String lockType;
    private FrameLayout patternContainer;
    private ConstraintLayout optionsLayout;
    private Chip pinChip, patternChip;
    private PatternLockView patternLockView;
    /**
     * firstPattern holds the first valid drawing until a second one arrives; pattern is the
     * confirmed result that savePattern stores.
     */
    private PatternLockView.PatternResult firstPattern = null, secondPattern = null, pattern;
    /**
     * Gate for savePattern: true only after two matching drawings, reset to false on any short,
     * mismatched or first drawing.
     */
    private boolean isPatternConfirmed;

    @Override
    protected Boolean shouldHandleResult() {
        return false;
    }

    @Override
    protected void onResultReceived(Intent intent, int requestCode, int resultCode) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = PreferencesHelper.getPreferences(getApplicationContext());
        // The stored theme position defaults to 0 when nothing was saved.
        themeIndex = preferences.getInt("themeColour_position", 0);
        // The status bar colour and theme are applied before setContentView so the inflated layout
        // picks up the theme.
        ScreenUtils.setStatusBarColor(this, getResources().getColor(ThemeHelper.lightThemeIds[themeIndex]));
        ThemeHelper.applyTheme(this, preferences.getInt("themeColour_position", 0));
        setContentView(R.layout.activity_set_lock);
        // Every setup step shares one try block, so an exception stops the remaining setup and is
        // only logged.
        try {
            if (getIntent().getExtras() != null) {
                // Without extras the flag stays false and the screen runs in first-setup mode.
                isChangingPassword = getIntent().getExtras().getBoolean("isForChangePassword");
            }

            // Defaults to "Pattern" when no lock type has been chosen yet.
            lockType = preferences.getString("lock_type", "Pattern");
            chipGroup = findViewById(R.id.chipGroupId);
            final TextView titleView = findViewById(R.id.titleViewId);
            messageCard = findViewById(R.id.messageCardId);
            RelativeLayout extraContainer = findViewById(R.id.extraContainerId);
            patternContainer = findViewById(R.id.patternContainerId);
            optionsLayout = findViewById(R.id.optionsLayoutId);
            patternLockView = findViewById(R.id.patternLockViewId);
            countryLayout = findViewById(R.id.countryLayoutId);
            phoneLayout = findViewById(R.id.phoneLayoutId);
            passwordLayout = findViewById(R.id.passwordLayoutId);
            confirmLayout = findViewById(R.id.confirmLayoutId);
            countryInput = findViewById(R.id.countryInputId);
            pinChip = findViewById(R.id.pinChipId);
            patternChip = findViewById(R.id.patternChipId);
            // The country hint starts empty and is shown only while the field has focus, through
            // onCountryFocusChanged.
            countryInput.setHint("");
            phoneInput = findViewById(R.id.phoneInputId);
            passwordInput = findViewById(R.id.passwordInputId);
            confirmInput = findViewById(R.id.confirmInputId);
            String fontCategory = FontCategoryHelper.getCategory(this);
            Typeface typeface;
            // The font category picks one of three file arrays, but the same stored position
            // indexes all three, so that position must be valid for whichever array is chosen.
            if (fontCategory.equals(FontCategoryConstants.ALL))
                typeface = Typeface.createFromAsset(getAssets(), "fonts/" + FontFiles.allFontFiles[preferences.getInt("font_style_clicked_position", 0)]);
            else if (fontCategory.equals(FontCategoryConstants.DEFAULT))
                typeface = Typeface.createFromAsset(getAssets(), "fonts/" + FontFiles.defaultFontFiles[preferences.getInt("font_style_clicked_position", 0)]);
            else
                typeface = Typeface.createFromAsset(getAssets(), "fonts/" + FontFiles.featuredFontFiles[preferences.getInt("font_style_clicked_position", 0)]);
            final TextView subTitleView = findViewById(R.id.subtitleViewId);
            // TextView.setTextSize with a plain number uses sp, so a stored 14 gives 14sp.
            subTitleView.setTextSize(preferences.getInt("font_size", 14));
            subTitleView.setText(baseContext.getString(R.string.subtitle_text));
            subTitleView.setTypeface(typeface);
            final ConstraintLayout rootLayout = findViewById(R.id.rootLayoutId);
            rootLayout.setBackgroundResource(ThemeHelper.lightThemeIds[themeIndex]);
            final TextView labelView = findViewById(R.id.labelViewId);
            labelView.setTypeface(typeface);
            labelView.setTextColor(ContextCompat.getColorStateList(baseContext, ThemeHelper.lightThemeIds[themeIndex]));
            countryInput.setTypeface(typeface);
            phoneInput.setTypeface(typeface);
            passwordInput.setTypeface(typeface);
            confirmInput.setTypeface(typeface);
            countryLayout.setTypeface(typeface);
            countryLayout.setHint(baseContext.getString(R.string.country_hint));
            phoneLayout.setTypeface(typeface);
            phoneLayout.setHint(baseContext.getString(R.string.phone_hint));
            passwordLayout.setTypeface(typeface);
            passwordLayout.setHint(baseContext.getString(R.string.password_hint));
            confirmLayout.setTypeface(typeface);
            confirmLayout.setHint(baseContext.getString(R.string.confirm_hint));
            final TextView statusText = findViewById(R.id.statusTextId);
            statusText.setTypeface(typeface);
            // Offers the country_names array as dropdown suggestions; onSaveClicked searches this
            // same array, and the matched position also indexes CountryCodes.countryCodes, so both
            // arrays must list countries in the same order.
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(SetLockForAppActivity.this, R.layout.dropdown_item, baseContext.getResources().getStringArray(R.array.country_names));
            countryInput.setOnClickListener(view -> clearCountryError(view));
            countryInput.setAdapter(arrayAdapter);
            // For "Pin" the chipGroup is shown and pinChip gets the unselected background, the
            // same styling selectPinType applies; otherwise the chipGroup is hidden and the chips
            // get the styling selectPatternType applies.
            if (lockType.equals("Pin")) {
                titleView.setText(baseContext.getString(R.string.pin_label));
                chipGroup.setVisibility(View.VISIBLE);
                patternChip.setChipBackgroundColor(ContextCompat.getColorStateList(baseContext, ThemeHelper.accentThemeIds[themeIndex]));
                patternChip.setChipStrokeWidth(0);
                patternChip.setTextColor(ContextCompat.getColorStateList(baseContext, ThemeHelper.lightThemeIds[themeIndex]));
                pinChip.setChipBackgroundColor(ContextCompat.getColorStateList(baseContext, ColorResources.unselected_chip_background));
                pinChip.setTextAppearanceResource(StyleIds.chipTextAppearance);
            } else {
                titleView.setText(baseContext.getString(R.string.pattern_label));
                chipGroup.setVisibility(View.GONE);
                pinChip.setChipBackgroundColor(ContextCompat.getColorStateList(baseContext, ThemeHelper.accentThemeIds[themeIndex]));
                pinChip.setChipStrokeWidth(0);
                pinChip.setTextColor(ContextCompat.getColorStateList(baseContext, ThemeHelper.lightThemeIds[themeIndex]));
                patternChip.setChipBackgroundColor(ContextCompat.getColorStateList(baseContext, ColorResources.unselected_chip_background));
                patternChip.setTextAppearanceResource(StyleIds.chipTextAppearance);
            }
            // Tapping pinChip runs selectPatternType and tapping patternChip runs selectPinType,
            // matching the chip colouring set above.
            pinChip.setOnClickListener(v -> selectPatternType(titleView, v));
            patternChip.setOnClickListener(v -> selectPinType(titleView, v));
            // Picking a suggestion only clears the error; the country position is resolved later
            // by matching the typed text.
            countryInput.setOnItemClickListener((adapterView, view, i, l) -> onCountrySelected(adapterView, view, i, l));
            countryInput.setOnFocusChangeListener((v, hasFocus) -> onCountryFocusChanged(v, hasFocus));
            // The view is initialised and reset before its node images, line colour and callback
            // are set.
            patternLockView.init();
            patternLockView.reset();
            applyPatternStyle(themeIndex);
            // Every finished drawing goes to onPatternDrawn together with the status and title
            // views captured here.
            patternLockView.setCallBack(pattern -> onPatternDrawn(statusText, titleView, pattern));
            // In change-password mode the Pin branch hides the country, phone and extra views,
            // leaving only the PIN fields; the Pattern branch hides the options and shows the grid
            // straight away.
            if (isChangingPassword) {
                if (lockType != null) {
                    if (lockType.equals("Pin")) {
                        messageCard.setVisibility(View.VISIBLE);
                        statusText.setText(baseContext.getString(R.string.enter_pin_prompt));
                        countryLayout.setVisibility(View.GONE);
                        countryInput.setVisibility(View.GONE);
                        phoneLayout.setVisibility(View.GONE);
                        phoneInput.setVisibility(View.GONE);
                        extraContainer.setVisibility(View.GONE);

                    } else if (lockType.equals("Pattern")) {
                        messageCard.setVisibility(View.VISIBLE);
                        statusText.setText(baseContext.getString(R.string.enter_pattern_prompt));
                        optionsLayout.setVisibility(View.INVISIBLE);
                        // Inputs stay disabled while the grid is up; showLockOptions enables the
                        // country, phone and chip views again.
                        countryLayout.setClickable(false);
                        countryLayout.setEnabled(false);
                        phoneLayout.setClickable(false);
                        phoneLayout.setEnabled(false);
                        pinChip.setClickable(false);
                        pinChip.setEnabled(false);
                        patternChip.setClickable(false);
                        patternChip.setEnabled(false);
                        passwordLayout.setClickable(false);
                        passwordLayout.setEnabled(false);
                        confirmLayout.setClickable(false);
                        confirmLayout.setEnabled(false);
                        patternLockView.setVisibility(View.VISIBLE);
                    }
                }
            }
            final CardView lockCard = findViewById(R.id.lockCardId);
            // The lock card takes the light theme colour of the current themeIndex.
            lockCard.setCardBackgroundColor(getResources().getColor(ThemeHelper.lightThemeIds[themeIndex]));
            titleView.setTypeface(typeface);
            // The lock card acts as the save button; onSaveDelayed runs onSaveClicked 250 ms after
            // the tap.
            lockCard.setOnClickListener(v -> onSaveDelayed(lockCard, statusText, v));
            final FrameLayout closeButton = findViewById(R.id.closeButtonId);
            closeButton.setOnClickListener(v -> onCloseClicked(v));
            // Tapping the pattern container leaves the grid and brings the options back through
            // showLockOptions.
            patternContainer.setOnClickListener(v -> showLockOptions(lockCard, statusText, v));
            final TextWatcher textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    try {
                        // The password error is cleared on every change, so it disappears as soon
                        // as the user edits the field.
                        passwordLayout.setError(null);
                        // Move to the confirmation field once a full 4-digit PIN is entered
                        if (passwordInput.getText() != null && passwordInput.getText().toString().trim().length() == 4)
                            new Handler(Looper.getMainLooper()).postDelayed(() -> confirmInput.requestFocus(), 500);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            };
            passwordInput.addTextChangedListener(textWatcher);
            confirmInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                    // Confirm and phone errors are cleared in beforeTextChanged, so the message is
                    // gone before the edit is applied.
                    confirmLayout.setError(null);
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });
            phoneInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                    phoneLayout.setError(null);

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
            // One Snackbar is built here and reused: its default text view is made invisible and a
            // custom layout is inserted whose messageText carries the real message, so callers set
            // messageText and then call show().
            snackbar = Snackbar.make(findViewById(android.R.id.content), "message", Snackbar.LENGTH_LONG);
            // layout and bar refer to the same Snackbar view; the cast gives access to padding and
            // addView.
            @SuppressLint("RestrictedApi") final Snackbar.SnackbarLayout layout = (Snackbar.SnackbarLayout) snackbar.getView();
            final View bar = snackbar.getView();
            bar.setBackgroundColor(ContextCompat.getColor(this, ColorResources.snackbar_background));
            final TextView textView = bar.findViewById(MaterialIdRes.snackbar_text);
            textView.setVisibility(View.INVISIBLE);
            @SuppressLint("InflateParams") final View container = LayoutInflater.from(this).inflate(R.layout.custom_snackbar, null);
            messageText = container.findViewById(R.id.snackbar_message);
            final CardView snackBarCard = container.findViewById(R.id.snackbar_card);
            snackBarCard.setCardBackgroundColor(getResources().getColor(ThemeHelper.lightThemeIds[themeIndex]));
            messageText.setTypeface(typeface);
            // The padding is in pixels, and the custom view is inserted at index 0 ahead of the
            // default content.
            layout.setPadding(10, 10, 10, 10);
            layout.addView(container, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // The task description is reapplied on every resume with the current theme index.
            ScreenUtils.applyTaskDescription(this, baseContext, themeIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps theme positions 0 to 27 to a node drawable, using the same drawable for normal and
     * highlighted nodes, so a highlighted node keeps its image and only the line colour marks the
     * drawing. Any other value leaves the nodes as they were, and the line colour lookup then
     * indexes lightThemeIds with the same value, which throws if it is out of range and is caught
     * below.
     */
    private void applyPatternStyle(int style) {
        try {
            switch (style) {
                case 0:
                    patternLockView.setNodeSrc(DrawableIds.nodeStyle0);
                    patternLockView.setNodeHighlightSrc(DrawableIds.nodeStyle0);
                    break;
                case 1:
                    patternLockView.setNodeSrc(DrawableIds.nodeStyle1);
                    patternLockView.setNodeHighlightSrc(DrawableIds.nodeStyle1);
                    break;
                case 2:
                    patternLockView.setNodeSrc(DrawableIds.nodeStyle2);
                    patternLockView.setNodeHighlightSrc(DrawableIds.nodeStyle2);
                    break;
                case 3:
                    patternLockView.setNodeSrc(DrawableIds.nodeStyle3);
                    patternLockView.setNodeHighlightSrc(DrawableIds.nodeStyle3);
                    break;
                case 4:
                    patternLockView.setNodeSrc(DrawableIds.nodeStyle4);
                    patternLockView.setNodeHighlightSrc(DrawableIds.nodeStyle4);
                    break;
                case 5:
                    patternLockView.setNodeSrc(DrawableIds.nodeStyle5);
                    patternLockView.setNodeHighlightSrc(DrawableIds.nodeStyle5);
                    break;
                case 6:
                    patternLockView.setNodeSrc(DrawableIds.nodeStyle6);
                    patternLockView.setNodeHighlightSrc(DrawableIds.nodeStyle6);
                    break;
                case 7:
                    patternLockView.setNodeSrc(DrawableIds.nodeStyle7);
                    patternLockView.setNodeHighlightSrc(DrawableIds.nodeStyle7);
                    break;
                case 8:
                    patternLockView.setNodeSrc(DrawableIds.nodeStyle8);
                    patternLockView.setNodeHighlightSrc(DrawableIds.nodeStyle8);
                    break;
                case 9:
                    patternLockView.setNodeSrc(DrawableIds.nodeStyle9);
                    patternLockView.setNodeHighlightSrc(DrawableIds.nodeStyle9);
                    break;
                case 10:
                    patternLockView.setNodeSrc(DrawableIds.nodeStyle10);
                    patternLockView.setNodeHighlightSrc(DrawableIds.nodeStyle10);
                    break;
                case 11:
                    patternLockView.setNodeSrc(DrawableIds.nodeStyle11);
                    patternLockView.setNodeHighlightSrc(DrawableIds.nodeStyle11);
                    break;
                case 12:
                    patternLockView.setNodeSrc(DrawableIds.nodeStyle12);
                    patternLockView.setNodeHighlightSrc(DrawableIds.nodeStyle12);
                    break;
                case 13:
                    patternLockView.setNodeSrc(DrawableIds.nodeStyle13);
                    patternLockView.setNodeHighlightSrc(DrawableIds.nodeStyle13);
                    break;
                case 14:
                    patternLockView.setNodeSrc(DrawableIds.nodeStyle14);
                    patternLockView.setNodeHighlightSrc(DrawableIds.nodeStyle14);
                    break;
                case 15:
                    patternLockView.setNodeSrc(DrawableIds.nodeStyle15);
                    patternLockView.setNodeHighlightSrc(DrawableIds.nodeStyle15);
                    break;
                case 16:
                    patternLockView.setNodeSrc(DrawableIds.nodeStyle16);
                    patternLockView.setNodeHighlightSrc(DrawableIds.nodeStyle16);
                    break;
                case 17:
                    patternLockView.setNodeSrc(DrawableIds.nodeStyle17);
                    patternLockView.setNodeHighlightSrc(DrawableIds.nodeStyle17);
                    break;
                case 18:
                    patternLockView.setNodeSrc(DrawableIds.nodeStyle18);
                    patternLockView.setNodeHighlightSrc(DrawableIds.nodeStyle18);
                    break;
                case 19:
                    patternLockView.setNodeSrc(DrawableIds.nodeStyle19);
                    patternLockView.setNodeHighlightSrc(DrawableIds.nodeStyle19);
                    break;
                case 20:
                    patternLockView.setNodeSrc(DrawableIds.nodeStyle20);
                    patternLockView.setNodeHighlightSrc(DrawableIds.nodeStyle20);
                    break;
                case 21:
                    patternLockView.setNodeSrc(DrawableIds.nodeStyle21);
                    patternLockView.setNodeHighlightSrc(DrawableIds.nodeStyle21);
                    break;
                case 22:
                    patternLockView.setNodeSrc(DrawableIds.nodeStyle22);
                    patternLockView.setNodeHighlightSrc(DrawableIds.nodeStyle22);
                    break;
                case 23:
                    patternLockView.setNodeSrc(DrawableIds.nodeStyle23);
                    patternLockView.setNodeHighlightSrc(DrawableIds.nodeStyle23);
                    break;
                case 24:
                    patternLockView.setNodeSrc(DrawableIds.nodeStyle24);
                    patternLockView.setNodeHighlightSrc(DrawableIds.nodeStyle24);
                    break;
                case 25:
                    patternLockView.setNodeSrc(DrawableIds.nodeStyle25);
                    patternLockView.setNodeHighlightSrc(DrawableIds.nodeStyle25);
                    break;
                case 26:
                    patternLockView.setNodeSrc(DrawableIds.nodeStyle26);
                    patternLockView.setNodeHighlightSrc(DrawableIds.nodeStyle26);
                    break;
                case 27:
                    patternLockView.setNodeSrc(DrawableIds.nodeStyle27);
                    patternLockView.setNodeHighlightSrc(DrawableIds.nodeStyle27);
                    break;
            }
            // The line colour follows the light theme colour of the same position used for the
            // nodes.
            patternLockView.setLineColor(ThemeHelper.lightThemeIds[style]);
            patternLockView.setSize(3);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure: password empty, password length,
     * confirm empty, confirm length, mismatch. Emptiness is tested on the raw text while lengths
     * use the trimmed text, so "   " passes the empty check and then fails the length check with
     * length 0. " 1234 " trims to "1234" and passes.
     */
    private void validatePinAndSave() {
        try {
            if (passwordInput.getText() == null || passwordInput.getText().toString().equals("")) {
                messageText.setText(baseContext.getString(R.string.password_empty));
                snackbar.show();
                passwordLayout.setError(baseContext.getString(R.string.password_empty));
            } else if (passwordInput.getText().toString().trim().length() != 4) {
                messageText.setText(baseContext.getString(R.string.password_length));
                snackbar.show();
                passwordLayout.setError(baseContext.getString(R.string.password_length));
            } else if (confirmInput.getText() == null || confirmInput.getText().toString().equals("")) {
                messageText.setText(baseContext.getString(R.string.confirm_empty));
                snackbar.show();
                confirmLayout.setError(baseContext.getString(R.string.confirm_empty));
            } else if (confirmInput.getText().toString().trim().length() != 4) {
                messageText.setText(baseContext.getString(R.string.password_length));
                snackbar.show();
                confirmLayout.setError(baseContext.getString(R.string.password_length));
            } else if (!passwordInput.getText().toString().trim().equals(confirmInput.getText().toString().trim())) {
                // A mismatch shows only the Snackbar and sets no field error.
                messageText.setText(baseContext.getString(R.string.password_mismatch));
                snackbar.show();
            } else {
                SharedPreferences.Editor editor = preferences.edit();
                // The trimmed PIN is stored under "password".
                editor.putString("password", passwordInput.getText().toString().trim());
                // Phone data is written only on first setup. This method is reached only from
                // onSaveClicked, which has already set countryIndex to a matched position. With
                // country code "44" and number "7000000000" this stores "+447000000000" as
                // total_phone_no and "+7000000000" as phone_no.
                if (!isChangingPassword) {
                    String country_code = CountryCodes.countryCodes[countryIndex];
                    String number = Objects.requireNonNull(phoneInput.getText()).toString().trim();
                    editor.putString("total_phone_no", "+" + country_code + number);
                    editor.putString("phone_no", "+" + number);
                    editor.putInt("country_position", countryIndex);
                }
                // apply() writes asynchronously, so the result is returned and the activity
                // finished without waiting for the disk write.
                editor.putBoolean("password_set", true);
                editor.apply();
                final Intent intent = new Intent();
                // The caller receives the same mode flag that started this screen.
                intent.putExtra("isForChangePassword", isChangingPassword);
                setResult(RESULT_OK, intent);
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing until isPatternConfirmed is true, so a save tap before two matching drawings
     * has no effect. It stores the confirmed pattern's patternString and the same phone data as
     * the PIN path.
     */
    private void savePattern() {
        try {
            if(isPatternConfirmed) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("pattern_lock", pattern.patternString);
                if (!isChangingPassword) {
                    // countryIndex is valid here only because onSaveClicked matched a country
                    // before the grid was shown.
                    String country_code = CountryCodes.countryCodes[countryIndex];
                    String number = Objects.requireNonNull(phoneInput.getText()).toString().trim();
                    editor.putString("total_phone_no", "+" + country_code + number);
                    editor.putString("phone_no", "+" + number);
                    editor.putInt("country_position", countryIndex);
                }
                editor.putBoolean("password_set", true);
                editor.apply();
                final Intent intent = new Intent();
                intent.putExtra("isForChangePassword", isChangingPassword);
                setResult(RESULT_OK, intent);
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shrinks the view linearly from its measured height to zero over 200 ms and then makes it
     * GONE. For a measured height of 300, the height at interpolatedTime 0.5 is 300 - 150 = 150.
     */
    private void collapseView(final View v) {
        try {
            int initialHeight = v.getMeasuredHeight();
            Animation a = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    // On the last frame only the visibility changes; the height keeps its last
                    // animated value until expandView overwrites it.
                    if (interpolatedTime == 1) {
                        v.setVisibility(View.GONE);
                    } else {
                        v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                        v.requestLayout();
                    }
                }

                @Override
                public boolean willChangeBounds() {
                    return true;
                }
            };
            a.setDuration(200);
            v.startAnimation(a);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Measures the view at the parent's exact width with unbounded height to get its natural
     * height, then grows it from 1 pixel to that height over 200 ms. For a target of 240,
     * interpolatedTime 0.25 gives 60.
     */
    private void expandView(final View v) {
        try {
            v.measure(View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            final int targetHeight = v.getMeasuredHeight();
            v.getLayoutParams().height = 1;
            // Visibility is restored 100 ms later through makeVisible, after the animation has
            // begun growing the view. A Handler built without a Looper binds to the calling
            // thread's looper, which here is the main thread.
            new Handler().postDelayed(() -> makeVisible(v), 100);
            Animation a = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    // The final frame switches to WRAP_CONTENT instead of the fixed pixel height,
                    // so later content changes resize the view normally.
                    v.getLayoutParams().height = interpolatedTime == 1 ?
                            LinearLayout.LayoutParams.WRAP_CONTENT
                            : (int) (targetHeight * interpolatedTime);
                    v.requestLayout();
                }

                @Override
                public boolean willChangeBounds() {
                    return true;
                }
            };
            a.setDuration(200);
            v.startAnimation(a);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static helper run by the delayed post in expandView.
     */
    private static void makeVisible(View v) {
        v.setVisibility(View.VISIBLE);
    }

    private void clearCountryError(View view) {
        countryLayout.setError(null);
    }

    /**
     * Styles pinChip as the accent chip and patternChip as unselected with a 2-wide stroke, hides
     * the PIN fields by collapsing chipGroup and persists "Pattern" immediately, before anything
     * is saved.
     */
    private void selectPatternType(final TextView titleView, View view) {
        try {
            pinChip.setChipBackgroundColor(ContextCompat.getColorStateList(baseContext, ThemeHelper.accentThemeIds[themeIndex]));
            pinChip.setChipStrokeWidth(0);
            pinChip.setTextColor(ContextCompat.getColorStateList(baseContext, ThemeHelper.lightThemeIds[themeIndex]));
            patternChip.setChipBackgroundColor(ContextCompat.getColorStateList(baseContext, ColorResources.unselected_chip_background));
            patternChip.setChipStrokeWidth(2);
            patternChip.setTextAppearanceResource(StyleIds.chipTextAppearance);
            collapseView(chipGroup);
            titleView.setText(baseContext.getString(R.string.pattern_label));
            preferences.edit().putString("lock_type", "Pattern").apply();
            lockType = "Pattern";
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reverses the pattern-entry state set by onSaveClicked: hides the grid, slides the options
     * back in and enables the inputs and lock card again. firstPattern is not cleared here, so a
     * first drawing made before going back still counts when the grid returns.
     */
    private void showLockOptions(CardView lockCard, TextView statusText, View v) {
        try {
            patternLockView.setVisibility(View.GONE);
            Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in);
            optionsLayout.startAnimation(animation);
            optionsLayout.setVisibility(View.VISIBLE);
            countryLayout.setClickable(true);
            countryLayout.setEnabled(true);
            phoneLayout.setClickable(true);
            phoneLayout.setEnabled(true);
            pinChip.setClickable(true);
            pinChip.setEnabled(true);
            patternChip.setClickable(true);
            patternChip.setEnabled(true);
            lockCard.setClickable(true);
            lockCard.setEnabled(true);
            patternContainer.setVisibility(View.GONE);
            messageCard.setVisibility(View.GONE);
            // Resets the status text style that onSaveClicked changed to 13sp for the pattern
            // prompt.
            statusText.setTextAppearance(android.R.style.TextAppearance_Material_SearchResult_Title);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Styles patternChip as the accent chip and pinChip as unselected, expands chipGroup to show
     * the PIN fields and persists "Pin" at once.
     */
    private void selectPinType(final TextView titleView, View view) {
        try {
            patternChip.setChipBackgroundColor(ContextCompat.getColorStateList(baseContext, ThemeHelper.accentThemeIds[themeIndex]));
            patternChip.setChipStrokeWidth(0);
            patternChip.setTextColor(ContextCompat.getColorStateList(baseContext, ThemeHelper.lightThemeIds[themeIndex]));
            pinChip.setChipBackgroundColor(ContextCompat.getColorStateList(baseContext, ColorResources.unselected_chip_background));
            pinChip.setChipStrokeWidth(2);
            pinChip.setTextAppearanceResource(StyleIds.chipTextAppearance);
            expandView(chipGroup);
            titleView.setText(baseContext.getString(R.string.pin_label));
            preferences.edit().putString("lock_type", "Pin").apply();
            lockType = "Pin";
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only clears the country error; the adapter position is not stored, since onSaveClicked
     * matches the typed name instead.
     */
    private void onCountrySelected(AdapterView<?> adapterView, View view, int i, long l) {
        try {
            countryLayout.setError(null);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs 100 ms after the field gains focus; the hint is removed again when focus leaves.
     */
    private void showCountryHint() {
        countryInput.setHint(baseContext.getString(R.string.country_input_hint));
    }

    private void onCountryFocusChanged(View v, boolean hasFocus) {
        try {
            if (hasFocus) {
                new Handler(Looper.getMainLooper()).postDelayed(() -> showCountryHint(), 100);
                countryLayout.setError(null);

            } else {
                countryInput.setHint("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Returns 1 when the confirmed pattern was saved, 2 on a mismatch, -1 otherwise
    private int onPatternDrawn(TextView statusText, TextView view, PatternLockView.PatternResult pattern) {
        try {
            // An empty patternString is ignored and the method returns -1 with no state change.
            if (pattern.patternString.length() != 0) {
                // A drawing must touch at least 4 nodes; one with 3 nodes shows the too-short
                // message and leaves firstPattern as it was, so a valid earlier first drawing is
                // kept.
                if (pattern.nodes.size() <= 3) {
                    messageCard.setVisibility(View.VISIBLE);
                    statusText.setText(baseContext.getString(R.string.pattern_too_short));
                    isPatternConfirmed = false;
                    shakeView(statusText);
                } else {
                    if(firstPattern != null) {
                        secondPattern = pattern;
                        // The second drawing is compared with the first using
                        // PatternResult.equals.
                        if(firstPattern.equals(secondPattern)){
                            // The match is copied into the field pattern, which the parameter of
                            // the same name shadows here, because savePattern reads the field.
                            this.pattern = secondPattern;
                            isPatternConfirmed = true;
                            view.setText(baseContext.getString(R.string.pin_label));
                            // On a match the save happens at once, without another tap on the lock
                            // card.
                            savePattern();
                            return 1;
                        }
                        messageCard.setVisibility(View.VISIBLE);
                        statusText.setText(baseContext.getString(R.string.pattern_mismatch));
                        // After a mismatch both drawings are dropped, so the next valid drawing
                        // starts over as a new first drawing.
                        firstPattern = null;
                        secondPattern = null;
                        isPatternConfirmed = false;
                        shakeView(statusText);
                        return 2;
                    }
                    // The first valid drawing is stored and the user is asked to repeat it; the
                    // method then returns -1.
                    firstPattern = pattern;
                    messageCard.setVisibility(View.VISIBLE);
                    statusText.setText(baseContext.getString(R.string.pattern_first_prompt));
                    isPatternConfirmed = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * In first-setup mode the country and phone are checked before any lock step, each failure
     * showing the Snackbar, marking the field and returning. In change mode those checks are
     * skipped.
     */
    private void onSaveClicked(CardView lockCard, TextView statusText) {
        try {
            if (!isChangingPassword) {
                if (countryInput.getText() == null || countryInput.getText().toString().equals("")) {
                    messageText.setText(baseContext.getString(R.string.country_empty));
                    snackbar.show();
                    countryLayout.setError(baseContext.getString(R.string.country_empty));
                    return;
                }
                // The typed text must equal a country name apart from letter case; a name
                // differing only in case matches, while a partial name leaves countryIndex at -1.
                String countryName = countryInput.getText().toString();
                String[] countries = baseContext.getResources().getStringArray(R.array.country_names);
                // Reset on every tap so a match from an earlier tap cannot survive a later edit to
                // the text.
                countryIndex = -1;
                for (int i = 0; i < countries.length; i++) {
                    if (countries[i].equalsIgnoreCase(countryName)) {
                        countryIndex = i;
                        break;
                    }
                }
                if (countryIndex == -1) {
                    messageText.setText(baseContext.getString(R.string.country_invalid));
                    snackbar.show();
                    countryLayout.setError(baseContext.getString(R.string.country_invalid));
                    return;
                }
                if (phoneInput.getText() == null || phoneInput.getText().toString().equals("")) {
                    messageText.setText(baseContext.getString(R.string.phone_empty));
                    snackbar.show();
                    phoneLayout.setError(baseContext.getString(R.string.phone_empty));
                    return;
                } else if (phoneInput.getText().toString().trim().length() < 10) {
                    messageText.setText(baseContext.getString(R.string.phone_too_short));
                    snackbar.show();
                    phoneLayout.setError(baseContext.getString(R.string.phone_too_short));
                    return;
                }
                // For "Pin" the PIN fields are validated and saved. For "Pattern" the first tap
                // hides the options and shows the grid, and a tap while the grid is visible calls
                // savePattern, which saves only a confirmed pattern.
                if (lockType.equals("Pin"))
                    validatePinAndSave();
                else if (lockType.equals("Pattern")) {
                    // The grid's visibility serves as the step marker between the options stage
                    // and the drawing stage.
                    if (patternLockView.getVisibility() != View.VISIBLE) {
                        try {
                            Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out);
                            optionsLayout.startAnimation(animation);
                            optionsLayout.setVisibility(View.INVISIBLE);
                            countryLayout.setClickable(false);
                            countryLayout.setEnabled(false);
                            phoneLayout.setClickable(false);
                            phoneLayout.setEnabled(false);
                            pinChip.setClickable(false);
                            pinChip.setEnabled(false);
                            patternChip.setClickable(false);
                            patternChip.setEnabled(false);
                            // The lock card is disabled too, so further save taps are ignored
                            // until showLockOptions enables it again.
                            lockCard.setClickable(false);
                            lockCard.setEnabled(false);
                            animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.pattern_in);
                            patternLockView.startAnimation(animation);
                            patternLockView.setVisibility(View.VISIBLE);
                            patternContainer.setVisibility(View.VISIBLE);
                            messageCard.setVisibility(View.VISIBLE);
                            statusText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                            statusText.setText(baseContext.getString(R.string.draw_pattern_prompt));
                        } catch (Resources.NotFoundException e) {
                            e.printStackTrace();
                        }
                    }else
                        savePattern();
                }
            } else {
                // Change mode goes straight to the lock step; for a pattern, savePattern saves
                // only once onPatternDrawn has confirmed two matching drawings.
                if (lockType.equals("Pin"))
                    validatePinAndSave();
                else {
                   savePattern();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onSaveDelayed(CardView lockCard, TextView statusText, View v) {
        // Each tap posts its own delayed run, so two quick taps run onSaveClicked twice.
        new Handler(Looper.getMainLooper()).postDelayed(() -> onSaveClicked(lockCard, statusText), 250);
    }

    private void onCloseClicked(View v) {
        // Finishes without calling setResult, so the caller gets the Activity default result,
        // RESULT_CANCELED.
        new Handler(Looper.getMainLooper()).postDelayed(this::finish, 250);
    }

    /**
     * Moves the view 5 pixels left and right, 20 ms per pass with reversing repeats; a repeat
     * count of 5 gives 6 passes, about 120 ms in all.
     */
    private void shakeView(View view) {
        try {
            Animation animation = new TranslateAnimation(-5, 5, 0, 0);
            animation.setDuration(20);
            animation.setRepeatMode(Animation.REVERSE);
            animation.setRepeatCount(5);
            view.startAnimation(animation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
