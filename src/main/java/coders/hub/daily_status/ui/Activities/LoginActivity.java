// Stand-in for the sign-in screen, which is not rebuilt: it says that sign-in is not available
// here and signs nobody in.
package coders.hub.daily_status.ui.Activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import daily.quiz.earn.money.R;

/**
 * Shows its layout only and returns no result; MainActivity reloads the follow page in onResume
 * instead.
 */
public class LoginActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
    }
}
