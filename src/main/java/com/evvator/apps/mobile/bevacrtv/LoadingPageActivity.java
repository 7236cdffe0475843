/*
 * Shows a splash layout for three seconds, then opens HomePageAty and closes itself. A Timer
 * thread fires once after 3000 ms and only sends a message, so the activity switch happens in the
 * Handler.
 */
package com.evvator.apps.mobile.bevacrtv;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.evvator.apps.mobile.bevacrtv.game.R;

import java.util.Timer;
import java.util.TimerTask;

public class LoadingPageActivity extends Activity {

    private int GUIDE_PAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading_page_layout);
        TimerTask tTask = new TimerTask() {

            public void run() {

                handler.sendEmptyMessage(GUIDE_PAGE);
            }

        };
        new Timer().schedule(tTask, 3000);
    }

    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {

            // isFinishing() stops the switch if the splash is already closing when the timer
            // fires.
            if (msg.what == GUIDE_PAGE && !isFinishing()) {

                startActivity(new Intent(LoadingPageActivity.this, HomePageAty.class));
                finish();
            }

        }
    };
}
