/*
 * Shows a fixed layout and does nothing else; the test finds its message as the first child of the
 * content view.
 */
package com.calnetix.gcamtour.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.calnetix.gcamtour.R;

/** Opened by HomeActivity when the network is lost. */
public class NoInternetConnection extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_internet_connection);
    }
}
