/*
 * Shows a toolbar and a radio group of languages, with the button for the persisted language code
 * checked when the view is built. Checking a different option asks for confirmation. Accepting
 * saves the code through two LocaleHelper calls and navigates to SplashActivity. Declining
 * re-checks the button for the persisted code. Whenever the code changes the checked state itself,
 * the checked-change listener is detached, so only user taps open the dialog.
 */
package ca.fentator.homapp.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import app.locale.LocaleHelper;

import ca.fentator.homapp.R;
import ca.fentator.homapp.activities.SplashActivity;
import ca.fentator.homapp.utils.ResourceStrings;
import ca.fentator.lib.base.views.NestedToolbar;

public class SettingsFragment extends Fragment implements RadioGroup.OnCheckedChangeListener {

    private static final String TAG = SettingsFragment.class.getSimpleName();
    private static final int REQUEST_CODE = 101;
    /**
     * Children are matched by tag in onCreateView and by fixed index in the decline handler, so
     * their order and tags must agree with the codes used here.
     */
    private RadioGroup languageGroup;

    private void setupToolbar(final View contentView) {
        NestedToolbar toolbar = (NestedToolbar) contentView.findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle(R.string.settings_title);
            toolbar.setHasBackButton(getContext());
        }
    }

    private void showLanguageChangeDialog(final String languageCode) {

        // Comparing against the persisted code means that tapping the language already in use
        // shows no dialog.
        final String selectedLanguage = LocaleHelper.getSelectedLanguage(getContext().getApplicationContext());

        if (!selectedLanguage.equals(languageCode)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext(),
                    R.style.AlertDialogStyle);
            builder.setTitle(R.string.change_language_title);
            builder.setMessage(R.string.language_prompt);

            builder.setPositiveButton(R.string.yes_text, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Both LocaleHelper writes happen before navigating away; the radio group is
                    // left showing the newly chosen button.
                    LocaleHelper.persistSelectedLanguage(getContext(), languageCode);
                    LocaleHelper.saveLaunchLang(getContext(), languageCode);
                    ResourceStrings.navigateTo(getActivity(), SplashActivity.class);
                }
            });
            builder.setNegativeButton(R.string.no_text, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // Declining restores the button for the persisted code by index: en 0, zh_s 1,
                    // ko 2, zh_t 3, pa 4, fa 5, hi 6. The listener is removed around setChecked so
                    // the restore does not re-enter onCheckedChanged and reopen the dialog. A code
                    // outside these seven leaves the tapped button checked.
                    String persistLanguage = LocaleHelper.getSelectedLanguage(getContext().getApplicationContext());
                    if (persistLanguage.equals("en")) {
                        languageGroup.setOnCheckedChangeListener(null);
                        ((RadioButton)languageGroup.getChildAt(0)).setChecked(true);
                        languageGroup.setOnCheckedChangeListener(SettingsFragment.this);
                    } else if (persistLanguage.equals("zh_s")) {
                        languageGroup.setOnCheckedChangeListener(null);
                        ((RadioButton)languageGroup.getChildAt(1)).setChecked(true);
                        languageGroup.setOnCheckedChangeListener(SettingsFragment.this);
                    } else if (persistLanguage.equals("ko")) {
                        languageGroup.setOnCheckedChangeListener(null);
                        ((RadioButton)languageGroup.getChildAt(2)).setChecked(true);
                        languageGroup.setOnCheckedChangeListener(SettingsFragment.this);
                    } else if (persistLanguage.equals("zh_t")) {
                        languageGroup.setOnCheckedChangeListener(null);
                        ((RadioButton)languageGroup.getChildAt(3)).setChecked(true);
                        languageGroup.setOnCheckedChangeListener(SettingsFragment.this);
                    } else if (persistLanguage.equals("pa")) {
                        languageGroup.setOnCheckedChangeListener(null);
                        ((RadioButton)languageGroup.getChildAt(4)).setChecked(true);
                        languageGroup.setOnCheckedChangeListener(SettingsFragment.this);
                    } else if (persistLanguage.equals("fa")) {
                        languageGroup.setOnCheckedChangeListener(null);
                        ((RadioButton)languageGroup.getChildAt(5)).setChecked(true);
                        languageGroup.setOnCheckedChangeListener(SettingsFragment.this);
                    } else if (persistLanguage.equals("hi")) {
                        languageGroup.setOnCheckedChangeListener(null);
                        ((RadioButton)languageGroup.getChildAt(6)).setChecked(true);
                        languageGroup.setOnCheckedChangeListener(SettingsFragment.this);
                    }

                    dialog.dismiss();
                }
            });
            builder.setCancelable(false);
            builder.show();
        }

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps each radio id to its language code; ids not listed here do nothing.
        switch(checkedId) {
            case R.id.english_language_choice:
                showLanguageChangeDialog("en");
                break;

            case R.id.chinese_language_choice:
                showLanguageChangeDialog("zh_s");
                break;
            case R.id.korea_language_choice:
                showLanguageChangeDialog("ko");
                break;
            case R.id.traditional_chinese_language_choice:
                showLanguageChangeDialog("zh_t");
                break;
            case R.id.punjabi_language_choice:
                showLanguageChangeDialog("pa");
                break;
            case R.id.persian_language_choice:
                showLanguageChangeDialog("fa");
                break;
            case R.id.hindi_language_choice:
                showLanguageChangeDialog("hi");
                break;
        }
    }


    @Override
    public
    @Nullable
    View onCreateView(LayoutInflater inflater,
                      @Nullable ViewGroup container,
                      @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_settings, container, false);
        setupToolbar(contentView);

        languageGroup = (RadioGroup) contentView.findViewById(R.id.language_choices);

        // Checks the first child whose tag string equals the persisted code. Every child must be a
        // RadioButton with a non-null tag, and with no match nothing is checked.
        String persistLanguage = LocaleHelper.getSelectedLanguage(getContext().getApplicationContext());
        for (int i = 0, n = languageGroup.getChildCount(); i < n; i++) {
            RadioButton radioButton = (RadioButton) languageGroup.getChildAt(i);
            if (persistLanguage.equals(radioButton.getTag().toString())) {
                radioButton.setChecked(true);
                break;
            }
        }
        // Attached only after the initial check, so opening the screen never triggers the dialog.
        languageGroup.setOnCheckedChangeListener(this);
        return contentView;
    }
}
