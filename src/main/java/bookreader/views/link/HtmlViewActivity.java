/*
 * An activity that only runs the base creation step and sets no content.
 */
package bookreader.views.link;

import android.app.Activity;
import android.os.Bundle;

public class HtmlViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
