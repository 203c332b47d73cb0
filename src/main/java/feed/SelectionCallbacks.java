package feed;

import model.Category;
import model.Language;

/**
 * Callbacks of the category and language choosers.
 */
public class SelectionCallbacks {
    /**
     * Called by CategoryAdapter and LanguageAdapter when a chip is selected.
     */
    public interface SelectionListener {
        void onCategorySelected(Category category);

        void onLanguageSelected(Language language);
    }
}
