/*
 * Inflates item_category rows and fills each one from the list entry at its position. The holder
 * caches the title and image views, so binding does not search the row again.
 */
package feed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import daily.quiz.earn.money.R;

import java.util.List;

import model.Category;

/**
 * Categories with their pictures. A null entry stands for the categories left out, and shows
 * as "more".
 */
public class AllCategoryAdapter extends RecyclerView.Adapter<AllCategoryAdapter.CategoryHolder> {
    private final List<Category> categories;
    private final Activity activity;

    public AllCategoryAdapter(List<Category> categories, Activity activity) {
        this.categories = categories;
        this.activity = activity;
    }

    @Override
    public CategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category, parent, false));
    }

    @Override
    public void onBindViewHolder(CategoryHolder holder, int position) {
        Category category = categories.get(position);
        if (category == null) {
            holder.title.setText(R.string.more);
            // The image is set explicitly because the holder may be recycled from a category row
            // and would otherwise keep that row's picture.
            holder.image.setImageResource(R.drawable.bg_transparant);
        } else {
            holder.title.setText(category.getTitle());
            // Using the application context ties the load to the application lifecycle. The
            // transparent drawable shows while the image loads and when the URL fails.
            Glide.with(activity.getApplicationContext()).load(category.getImage()).placeholder(R.drawable.bg_transparant).error(R.drawable.bg_transparant).into(holder.image);
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty view instead of an exception.
        return categories == null ? 0 : categories.size();
    }

    /**
     * Holds the title and image views of one inflated item_category row.
     */
    static class CategoryHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final ImageView image;

        CategoryHolder(View view) {
            super(view);
            title = view.findViewById(R.id.text_view_category_title);
            image = view.findViewById(R.id.image_view_category);
        }
    }
}
