/*
 * Base activity whose action-bar Up (home) item closes the current screen; every other menu item
 * goes to AppCompatActivity's handling.
 */
package com.pelsator.vrajvihar.activitys;

import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

public class BaseActivity extends AppCompatActivity {

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
