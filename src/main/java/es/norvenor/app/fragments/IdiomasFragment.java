/*
 * Lets the user choose the app language from a spinner, saves the chosen code through
 * JMAPreferences and offers to restart the app. On creation, the spinner is preselected from the
 * saved code or, if none is stored, from the device locale. Spinner position 0 means no language
 * is chosen; positions 1 to 8 map to codes through two mirror methods, which must match the order
 * of R.array.languages.
 */
package es.norvenor.app.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import es.norvenor.app.R;
import es.norvenor.app.adapters.StringAdapter;
import es.norvenor.app.model.JMAPreferences;
import es.norvenor.app.utils.ActivityLauncher;
import es.norvenor.app.utils.Utils;

import java.util.Arrays;
import java.util.Locale;

public class IdiomasFragment extends Fragment {
    @BindView(R.id.idioma_spinner) Spinner idiomaSpinner;

    public static IdiomasFragment getInstance() {
        return new IdiomasFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.idiomas_fragment, container, false);
        ButterKnife.bind(this, view);

        // The adapter lists R.array.languages in order, so its positions are the same ones the two
        // mapping methods use.
        StringAdapter adapter = new StringAdapter(getActivity(), R.layout.spinner_item_country, Arrays.asList(getResources().getStringArray(R.array.languages)));
        idiomaSpinner.setAdapter(adapter);

        // A stored code takes priority over the device locale, and the null check keeps
        // getPositionFromLanguageCode from receiving null.
        if (JMAPreferences.getLanguage(getActivity()) != null) {
            idiomaSpinner.setSelection(getPositionFromLanguageCode(JMAPreferences.getLanguage(getActivity())));
        } else {
            // The device language picks the position; for example "de" selects 3, while an
            // unsupported code such as "ja" falls to 0, which isValid rejects on save.
            String locale = Locale.getDefault().getLanguage();
            idiomaSpinner.setSelection(getPositionFromLanguageCode(locale));
        }

        return view;
    }

    @OnClick(R.id.idiomas_save_button)
    public void saveButtonClicked() {
        if (isValid()) {
            // Stores the code for the selected position, so position 4, for example, saves "fr".
            JMAPreferences.setLanguage(getActivity(), getLanguageCodeFromPosition(idiomaSpinner.getSelectedItemPosition()));

            Utils.showDialog(getActivity(), getString(R.string.idiomas_title), getString(R.string.idiomas_restartapp), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The restart runs only when the dialog button is pressed, after the new code
                    // has already been saved.
                    ActivityLauncher.restartApp(getActivity());
                }
            });
        }
    }

    /**
     * ¿Tiene los campos totalmente rellenos y correctos?
     */
    public boolean isValid() {
        // Position 0 is the no-language entry, so refusing it means that on this path
        // getLanguageCodeFromPosition only receives positions 1 to 8.
        if (idiomaSpinner.getSelectedItemPosition() == 0) {
            Utils.showDialog(getActivity(), getString(R.string.error), getString(R.string.language_not_selected), null);
            return false;
        }

        return true;
    }

    private String getLanguageCodeFromPosition(int position) {
        // Any position outside 1 to 8 falls back to "en", the same code as position 1.
        String language = "en";
        switch (position) {
            case 1:
                language = "en";
                break;
            case 2:
                language = "es";
                break;
            case 3:
                language = "de";
                break;
            case 4:
                language = "fr";
                break;
            case 5:
                language = "it";
                break;
            case 6:
                language = "pt";
                break;
            case 7:
                language = "cs";
                break;
            case 8:
                language = "pl";
                break;
        }

        return language;
    }

    private int getPositionFromLanguageCode(String langCode) {
        // A code that matches none of the checks below leaves 0. The checks exclude each other, so
        // their order has no effect, and case is ignored, so "ES" also gives 2.
        int position = 0;

        //English
        if (langCode.equalsIgnoreCase("en")) {
            position = 1;
        }

        //Spanish
        if (langCode.equalsIgnoreCase("es")) {
            position = 2;
        }

        //German
        if (langCode.equalsIgnoreCase("de")) {
            position = 3;
        }

        //French
        if (langCode.equalsIgnoreCase("fr")) {
            position = 4;
        }

        //Italian
        if (langCode.equalsIgnoreCase("it")) {
            position = 5;
        }

        //Portuguese
        if (langCode.equalsIgnoreCase("pt")) {
            position = 6;
        }

        //Czech
        if (langCode.equalsIgnoreCase("cs")) {
            position = 7;
        }

        //Polish
        if (langCode.equalsIgnoreCase("pl")) {
            position = 8;
        }

        return position;
    }
}
