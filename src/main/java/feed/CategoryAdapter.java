/*
 * Fits ChipAdapter to Category: each chip shows the category's title, and each newly selected
 * category is passed to the listener's onCategorySelected.
 */
package feed;

import android.app.Activity;

import java.util.List;

import model.Category;

/**
 * The categories a new quiz can be filed under.
 */
public class CategoryAdapter extends ChipAdapter<Category> {
    private final SelectionCallbacks.SelectionListener listener;

    public CategoryAdapter(Activity activity, List<Category> categories, boolean multiple, SelectionCallbacks.SelectionListener listener) {
        super(activity, categories, multiple);
        this.listener = listener;
    }

    @Override
    String getLabel(Category category) {
        return category.getTitle();
    }

    @Override
    void onSelected(Category category) {
        listener.onCategorySelected(category);
    }
}
