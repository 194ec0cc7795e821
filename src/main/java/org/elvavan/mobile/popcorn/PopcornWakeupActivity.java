/*
 * Finishes itself as soon as it is created, so starting it brings up the app's process without
 * showing a screen.
 */
package org.elvavan.mobile.popcorn;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

/**
 * Popcorn wakeup activity.
 */
public final class PopcornWakeupActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
