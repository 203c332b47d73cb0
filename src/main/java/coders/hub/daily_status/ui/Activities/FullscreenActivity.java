/*
 * Binds the player view from the layout and gives it the launching intent's URL with an empty
 * header map. The player is held for the screen's whole life and released only in onDestroy.
 */
package coders.hub.daily_status.ui.Activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.potyvideo.library.AndExoPlayerView;

import daily.quiz.earn.money.R;

import java.util.HashMap;

/**
 * Plays the video at the "url" extra on the whole screen.
 */
public class FullscreenActivity extends AppCompatActivity {
    private AndExoPlayerView playerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscreen);
        playerView = findViewById(R.id.video_view);
        playerView.setSource(getIntent().getStringExtra("url"), new HashMap<>());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        playerView.releasePlayer();
    }
}
