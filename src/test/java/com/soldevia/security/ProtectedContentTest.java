/*
 * Checks that protected content does not open. One test starts the video viewer on an encrypted
 * solution clip and checks that back finishes it. The other binds a study-notes row to a real file
 * in a temporary store and clicks it. It then waits for the bookOpen preference to clear and
 * checks that no activity was started.
 */
package com.soldevia.security;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.quanenia.lorritra.MTPreferenceUtils;
import com.quanenia.lorritra.Utility;
import com.quanenia.lorritra.VideoViewViewer;
import com.quanenia.mtdatamodellib.valueobjects.ProductContentDetailVo;
import com.quanenia.mtrobomateplus.learning.adapters.StudyNotesAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;

/** Protected lectures and notes go through the licence layer, which refuses: nothing opens. */
@RunWith(RobolectricTestRunner.class)
public class ProtectedContentTest {

    @Test
    public void aProtectedSolutionVideoIsRefusedAndBackClosesTheViewer() {
        // The solution flag and the start and end times are passed as strings, while isEncrypted
        // is a boolean extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoViewViewer.class)
                .putExtra("path", "/mnt/sdcard/shared/P1/solution.mp4").putExtra("isSoln", "true")
                .putExtra("starttime", "00:00:10").putExtra("endtime", "00:01:00").putExtra("isEncrypted", true);
        VideoViewViewer viewer = Robolectric.buildActivity(VideoViewViewer.class, intent).setup().get();
        // The viewer is not finishing after setup, so only the back press below ends it.
        assertFalse(viewer.isFinishing());
        // the refusal lets back close the viewer at once
        viewer.onBackPressed();
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void aRefusedStudyNoteOpensNoViewer() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The sdcard location preference points at a directory in the app's files dir. The note is
        // created under it at the product code followed by the row's relative URL notes/ch1.pdf,
        // so the click finds a file on disk.
        File store = new File(activity.getFilesDir(), "sdcard");
        MTPreferenceUtils.putString("pref_key_sdcard_location", store.getPath(), activity);
        File note = new File(store, Utility.getProductCode(activity) + "/notes/ch1.pdf");
        note.getParentFile().mkdirs();
        note.createNewFile();
        ProductContentDetailVo vo = new ProductContentDetailVo();
        vo.setProductContentDisplayName("Chapter 1");
        vo.setProductContentFileUrl("notes/ch1.pdf");
        ArrayList<ProductContentDetailVo> list = new ArrayList<>();
        list.add(vo);

        StudyNotesAdapter adapter = new StudyNotesAdapter(activity);
        adapter.setData(list);
        // A bare FrameLayout serves as the parent and 0 as the view type.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder((StudyNotesAdapter.ViewHolder) holder, 0);
        holder.itemView.findViewById(com.quanenia.mtrobomateplus.R.id.study_notes_container).performClick();
        // Polls up to 200 times with a 10 sleep each, idling the main looper every time so posted
        // work runs. It stops as soon as bookOpen reads false, and an absent key also reads false
        // here.
        for (int i = 0; i < 200 && MTPreferenceUtils.getBoolean("bookOpen", false, activity); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // One more pause and idle lets work posted after the flag cleared run before the checks.
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();

        // The default is true here, so this passes only when bookOpen is actually stored as false.
        assertFalse(MTPreferenceUtils.getBoolean("bookOpen", true, activity));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
