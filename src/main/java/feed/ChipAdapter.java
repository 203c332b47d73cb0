/*
 * Subclasses supply each chip's label and react to a selection. The adapter keeps the selected
 * items in a list and redraws all rows on every tap, so the checked states always follow that
 * list.
 */
package feed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import daily.quiz.earn.money.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of chips that the user selects by tapping; one at a time unless several are allowed.
 */
public abstract class ChipAdapter<T> extends RecyclerView.Adapter<ChipAdapter.ChipHolder> {
    private final Activity activity;
    private final List<T> items;
    private final boolean multiple;
    /**
     * Items are matched with equals, which the model classes shown do not override, so matching is
     * by object identity.
     */
    private final List<T> selected = new ArrayList<>();

    ChipAdapter(Activity activity, List<T> items, boolean multiple) {
        this.activity = activity;
        this.items = items;
        this.multiple = multiple;
    }

    abstract String getLabel(T item);

    abstract void onSelected(T item);

    /**
     * Returns the live list, not a copy: callers see later taps, and anything they change affects
     * the adapter.
     */
    public List<T> getSelectedItems() {
        return selected;
    }

    @Override
    public ChipHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ChipHolder(LayoutInflater.from(activity).inflate(R.layout.item_chip, parent, false));
    }

    @Override
    public void onBindViewHolder(ChipHolder holder, int position) {
        T item = items.get(position);
        holder.chip.setText(getLabel(item));
        // The checked state is reset on every bind, because a recycled chip would otherwise show
        // the previous row's state.
        holder.chip.setChecked(selected.contains(item));
        holder.chip.setOnClickListener(view -> {
            // Tapping a chip that is already selected deselects it and does not call onSelected.
            if (selected.remove(item)) {
                notifyDataSetChanged();
                return;
            }
            // In single mode, tapping B after A leaves [B]; in multiple mode it leaves [A, B].
            if (!multiple) {
                selected.clear();
            }
            selected.add(item);
            notifyDataSetChanged();
            // onSelected runs after the list is updated, so a listener that reads getSelectedItems
            // already sees the new item.
            onSelected(item);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ChipHolder extends RecyclerView.ViewHolder {
        final CheckBox chip;

        ChipHolder(View view) {
            super(view);
            chip = (CheckBox) view;
        }
    }
}
