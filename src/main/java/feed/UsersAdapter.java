/*
 * Binds FollowingUser entries to item_user rows, showing the name and a Glide-loaded picture with
 * the profile drawable as fallback. Each bind sets a click listener that starts UserActivity with
 * the user's id, name and image as extras.
 */
package feed;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import coders.hub.daily_status.ui.Activities.UserActivity;

import com.bumptech.glide.Glide;

import daily.quiz.earn.money.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import model.FollowingUser;

/**
 * A row of users; tapping one opens their profile.
 */
public class UsersAdapter extends RecyclerView.Adapter<UsersAdapter.UserHolder> {
    private final List<FollowingUser> users;
    private final Activity activity;

    public UsersAdapter(List<FollowingUser> users, Activity activity) {
        this.users = users;
        this.activity = activity;
    }

    @Override
    public UserHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new UserHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user, parent, false));
    }

    @Override
    public void onBindViewHolder(UserHolder holder, int position) {
        FollowingUser user = users.get(position);
        holder.name.setText(user.getName());
        Glide.with(activity.getApplicationContext()).load(user.getImage()).placeholder(R.drawable.profile).error(R.drawable.profile).into(holder.image);
        // The listener is replaced on each bind and captures this position's user, so a recycled
        // row opens the user it now shows.
        holder.itemView.setOnClickListener(view -> {
            Intent intent = new Intent(activity, UserActivity.class);
            // The name and image keys must match the ones UserActivity reads from its extras.
            intent.putExtra("id", user.getId());
            intent.putExtra("name", user.getName());
            intent.putExtra("image", user.getImage());
            activity.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return users == null ? 0 : users.size();
    }

    /**
     * Holds the name text and circular image of one inflated item_user row.
     */
    static class UserHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final CircleImageView image;

        UserHolder(View view) {
            super(view);
            name = view.findViewById(R.id.text_view_user_name);
            image = view.findViewById(R.id.circle_image_view_user);
        }
    }
}
