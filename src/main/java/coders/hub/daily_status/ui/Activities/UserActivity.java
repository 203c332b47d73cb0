/*
 * Reads name and image from the intent extras. Glide loads the picture with the application
 * context, showing the profile drawable while it loads or if it fails.
 */
package coders.hub.daily_status.ui.Activities;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import daily.quiz.earn.money.R;

/**
 * A user's profile: the name and picture it is given.
 */
public class UserActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);
        // getExtras returns null when the intent carries no extras, so this screen must be started
        // with them, as UsersAdapter does.
        Bundle extras = getIntent().getExtras();
        ((TextView) findViewById(R.id.text_view_user_name)).setText(extras.getString("name"));
        Glide.with(getApplicationContext()).load(extras.getString("image")).placeholder(R.drawable.profile).error(R.drawable.profile).into((ImageView) findViewById(R.id.circle_image_view_user));
    }
}
