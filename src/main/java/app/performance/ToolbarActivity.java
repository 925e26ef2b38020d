/*
 * Base activity that installs a layout's toolbar as the support action bar, colors the status bar
 * and sets titles with an up arrow. Subclasses call setupToolbar after their content view is set,
 * then setToolbarTitle, which relies on the toolbar field that setupToolbar fills.
 */
package app.performance;

import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import res.ColorRes;
import res.IdRes;

public class ToolbarActivity extends AppCompatActivity {
    protected Toolbar toolbar;

    protected void setupToolbar() {
        toolbar = (Toolbar) findViewById(IdRes.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        Window w = getWindow();
        // Translucent status must be cleared and system-bar background drawing enabled, or
        // setStatusBarColor has no effect.
        w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        w.setStatusBarColor(getResources().getColor(ColorRes.statusBar));
    }

    protected void setToolbarTitle(String title, boolean isBackHide) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The up arrow is enabled whenever an action bar exists, whatever isBackHide is.
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // A null title leaves both the action bar and toolbar titles unchanged.
        if (title != null) {
            if (actionBar != null) {
                actionBar.setTitle(title);
            }
            if (toolbar != null) {
                toolbar.setTitle(title);
                toolbar.setTitleTextColor(Color.WHITE);
                // A navigation tap calls onBackPressed only when isBackHide is true; otherwise the
                // toolbar keeps its default navigation handling.
                if (isBackHide)
                    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onBackPressed();
                        }
                    });
            }
        }
    }
}
