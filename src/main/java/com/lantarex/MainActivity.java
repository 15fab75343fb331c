package com.lantarex;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import com.lantarex.activity.BaseActivity;
import com.lantarex.fragment.MyFragment;
import com.lantarex.fragment.NewHomeFragment;

/**
 * The launcher screen. It hosts the home page as tab 0 and the "mine" page as tab 1. Both
 * fragments are added once and then only shown or hidden, so each keeps its state.
 */
public class MainActivity extends BaseActivity {
    private static final String[] TAGS = {"tab_home", "tab_mine"};

    private final Fragment[] tabs = new Fragment[2];
    private Button[] tabButtons;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tabButtons = new Button[]{(Button) findViewById(R.id.main_tab_home), (Button) findViewById(R.id.main_tab_mine)};

        // After a re-creation the fragment manager has restored both fragments already.
        FragmentManager fm = getSupportFragmentManager();
        tabs[0] = fm.findFragmentByTag(TAGS[0]);
        tabs[1] = fm.findFragmentByTag(TAGS[1]);
        if (tabs[0] == null || tabs[1] == null) {
            FragmentTransaction ft = fm.beginTransaction();
            if (tabs[0] == null) {
                tabs[0] = new NewHomeFragment();
                ft.add(R.id.main_container, tabs[0], TAGS[0]);
            }
            if (tabs[1] == null) {
                tabs[1] = new MyFragment();
                ft.add(R.id.main_container, tabs[1], TAGS[1]);
            }
            ft.commit();
        }

        for (int i = 0; i < tabButtons.length; i++) {
            final int index = i;
            tabButtons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(index);
                }
            });
        }
        selectTab(0);
    }

    /**
     * Shows the tab at index (0 home, 1 mine) and hides the other. MyFragment calls this with 0
     * from an EventBus event, which may arrive while this screen is in the background, hence the
     * state-loss-tolerant commit.
     */
    public void selectTab(int index) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < tabs.length; i++) {
            if (i == index) {
                ft.show(tabs[i]);
            } else {
                ft.hide(tabs[i]);
            }
            tabButtons[i].setSelected(i == index);
        }
        ft.commitAllowingStateLoss();
    }
}
