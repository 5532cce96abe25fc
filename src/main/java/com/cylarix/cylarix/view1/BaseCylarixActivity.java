/*
 * Adds a bound toolbar and title text to the base activity and installs the toolbar as the support
 * action bar. Subclasses call initBase after binding the views, then initBaseAppBar to set the
 * title and choose whether the up arrow shows and where the title sits.
 */
package com.cylarix.cylarix.view1;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.ixreria.cylarix.R;

public abstract class BaseCylarixActivity extends BaseCylarixActivityNoActionBar {

    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.txtAppBarTitle)
    public TextView txtAppBarTitle;
    /**
     * Nullable because the binding looks these up as optional views, so layouts may omit them.
     */
    @Nullable
    @BindView(R.id.btnAppBarLeft)
    public ImageView btnAppBarLeft;
    @Nullable
    @BindView(R.id.btnAppBarRight)
    public ImageView btnAppBarRight;

    public enum AppBarStyle {
        showBackButton_LeftJustifyTitle,
        showBackButton_CenterTitle,
        none
    }

    @Override
    protected void initBase() {
        super.initBase();
        if(toolbar != null) setSupportActionBar(toolbar);
    }

    protected void initBaseAppBar(String title, AppBarStyle style) {
        this.title = title;
        txtAppBarTitle.setText(title);
        // This is null unless initBase installed a toolbar, so both back-button styles require
        // initBase to have run first.
        ActionBar supportActionBar = getSupportActionBar();
        switch (style) {
            case showBackButton_LeftJustifyTitle:
                supportActionBar.setDisplayShowHomeEnabled(true);
                supportActionBar.setDisplayHomeAsUpEnabled(true);
                txtAppBarTitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                break;
            case showBackButton_CenterTitle:
                supportActionBar.setDisplayShowHomeEnabled(true);
                // Leaves the title gravity as the layout defines it.
                supportActionBar.setDisplayHomeAsUpEnabled(true);
                break;
            case none:
                break;
        }
    }

    @Override
    public View getSnackbarView() {
        return toolbar;
    }

}
