package com.jalrovex.freetv.launcher.ui.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import com.jalrovex.freetv.launcher.R;

/**
 * Help screen, opened by GooglePlayHelper for the package name HELP.
 */
public class HelpActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
    }
}
