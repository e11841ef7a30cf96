/*
 * Shows a language panel in the current activity, lets the user pick Chinese, English or Spanish,
 * and applies the choice to the app's resources. showSetLanguage wires the panel. The radio group
 * listener stores the chosen Locale in setlocale, and the save button applies it, hides the panel
 * and posts refresh command 12 to MainActivity. One shared instance is kept in the static
 * languageManager field, so setlocale persists between showings.
 */
package com.ObteTra.obtetra;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ObteTra.obtetra.Manager.DrawableManager;
import com.ObteTra.obtetra.Manager.Global;

import java.util.Locale;

/**
 * 语言管理模块
 *
 * */

public class LanguageManager {

    public static LanguageManager languageManager = new LanguageManager();
    private RadioGroup LanguageRadioGroup = null;
    private RadioButton chinaRadioButton = null;
    private RadioButton englishRadioButton = null;
    private RadioButton spanishRadioButton = null;

    private LinearLayout BaseMainTopLinearLayout = null;
    private Button saveLanguageButton = null;
    /**
     * Null until a radio button is checked; saving while it is null leaves the configuration
     * unchanged.
     */
    private Locale setlocale;

    public void showSetLanguage() {
        // Does nothing when no current activity is set.
        if (Global.GetCurrentActivity() != null) {
            BaseMainTopLinearLayout = (LinearLayout) Global.GetCurrentActivity().findViewById(R.id.BaseMainTopLinearLayout111);
            BaseMainTopLinearLayout.setVisibility(View.VISIBLE);
            // Touching the panel hides it and restores the language button image. Returning true
            // consumes that touch.
            BaseMainTopLinearLayout.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    v.setVisibility(View.GONE);
                    DrawableManager.SetControlBackground(((MainActivity) Global.GetCurrentActivity()).setLanguage, "Main/Language.png");
                    return true;
                }
            });

            LanguageRadioGroup = (RadioGroup) BaseMainTopLinearLayout.findViewById(R.id.LanguageRadioGroup);
            // The listener is registered before the matching button is checked below. When that
            // check changes the selection, onCheckedChanged runs and presets setlocale to the
            // current language.
            LanguageRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == R.id.china) {
                        setlocale = Locale.CHINA;
                        Log.i("checkedId", Global.GetIntegerToString(checkedId));
                    }
                    if (checkedId == R.id.english) {
                        setlocale = Locale.ENGLISH;
                        Log.i("checkedId", Global.GetIntegerToString(checkedId));
                    }
                    if (checkedId == R.id.spanish) {
                        setlocale = new Locale("es", "ES");
                        Log.i("checkedId", Global.GetIntegerToString(checkedId));
                    }
                }
            });
            chinaRadioButton = (RadioButton) BaseMainTopLinearLayout.findViewById(R.id.china);
            englishRadioButton = (RadioButton) BaseMainTopLinearLayout.findViewById(R.id.english);
            spanishRadioButton = (RadioButton) BaseMainTopLinearLayout.findViewById(R.id.spanish);
            // Compares the current language code, such as zh for Locale.CHINA. For any other
            // language no button is checked and setlocale keeps its earlier value.
            if (getLocale().endsWith("zh")) {
                chinaRadioButton.setChecked(true);
            } else if (getLocale().endsWith("en")) {
                englishRadioButton.setChecked(true);
            } else if (getLocale().endsWith("es")) {
                spanishRadioButton.setChecked(true);
            }
            saveLanguageButton = (Button) BaseMainTopLinearLayout.findViewById(R.id.saveLanguage);
            saveLanguageButton.setOnClickListener(setLanguageOnClick);
        }
    }

    private View.OnClickListener setLanguageOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            // The panel is hidden and refresh command 12 is posted even when setlocale is null and
            // nothing changed.
            setLanguageChange(setlocale);
            BaseMainTopLinearLayout.setVisibility(View.GONE);
            DrawableManager.SetControlBackground(((MainActivity) Global.GetCurrentActivity()).setLanguage, "Main/Language.png");
            MainActivity.AddRefreshCommand(12, null);
        }
    };

    /**
     * Returns only the language part of the configuration's locale, for example es for the es_ES
     * locale set by the Spanish button.
     */
    private String getLocale() {
        Resources resources = Global.GetCurrentActivity().getResources();
        Configuration config = resources.getConfiguration();
        Locale locale = config.locale;
        String language = locale.getLanguage();
        return language;
    }

    /**
     * Writes the locale into the current activity's Resources configuration, using that activity's
     * display metrics.
     */
    private void setLanguageChange(Locale locale) {
        if (locale == null) {
            return;
        }
        Resources resources = Global.GetCurrentActivity().getResources();
        // 获取屏幕信息
        DisplayMetrics dm = resources.getDisplayMetrics();
        // 获取配置信息
        Configuration config = resources.getConfiguration();
        // 更改成当前设置的语言
        config.locale = locale;
        // 更改配置
        resources.updateConfiguration(config, dm);
    }

}
