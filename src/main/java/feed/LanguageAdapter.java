/*
 * Fits ChipAdapter to Language: each chip shows the language's name, and each newly selected
 * language is passed to the listener's onLanguageSelected.
 */
package feed;

import android.app.Activity;

import java.util.List;

import model.Language;

/**
 * The languages a new quiz can be written in.
 */
public class LanguageAdapter extends ChipAdapter<Language> {
    private final SelectionCallbacks.SelectionListener listener;

    public LanguageAdapter(Activity activity, List<Language> languages, boolean multiple, SelectionCallbacks.SelectionListener listener) {
        super(activity, languages, multiple);
        this.listener = listener;
    }

    @Override
    String getLabel(Language language) {
        return language.getName();
    }

    @Override
    void onSelected(Language language) {
        listener.onLanguageSelected(language);
    }
}
