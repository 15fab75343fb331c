// Stand-in for AutoLayout (com.zhy.autolayout), which no registry serves: a small replacement of
// its base activity. The app's layouts give sizes in dp, so no scaling from a design size is done;
// the screen is an AppCompatActivity (supportRequestWindowFeature, getSupportFragmentManager).
package com.zhy.autolayout;

import android.support.v7.app.AppCompatActivity;

public class AutoLayoutActivity extends AppCompatActivity {
}
