package app.chaptertest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;

import android.app.Activity;

import com.google.gson.Gson;
import com.quanenia.mtrobomateplus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import app.data.DatabaseController;
import app.database.LocalDataStore;
import app.model3.RevisionEntry;
import app.model3.ContentSyncResponse;
import app.util.PrefUtils;
import com.quanenia.dynamicGrid.DynamicGridView;

/** The revision list: the student's saved revisions of the chosen subject show in the list. */
@RunWith(RobolectricTestRunner.class)
public class RevisionListFragmentTest {

    @Test
    public void theStudentsRevisionsOfTheSubjectAreListed() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PrefUtils.putString2("pref_uservo_productvo_dbname", "course_P1.db", context);
        PrefUtils.putString2("pref_uservo_usercode", "U1", context);
        PrefUtils.putString2("pref_key_course_structure_subject_code", "S1", context);
        LocalDataStore store = DatabaseController.getInstance(context).getDatabase("course_P1.db", false);
        // the columns the launcher adds to the course database before the first sync
        store.addColumnIfMissing("ContentStructure", "ProductContentVidPlayResumePos", "TEXT  DEFAULT '0'");
        store.addColumnIfMissing("ContentStructure", "ProductContentVidPlayResumeWindow", "INTEGER  DEFAULT 0");
        store.addColumnIfMissing("ContentStructure", "ProductContentDownloadState", "INTEGER  DEFAULT 0");
        store.addColumnIfMissing("ContentStructure", "ProductContentAVChanged", "INTEGER  DEFAULT 0");
        store.addColumnIfMissing("Subject", "IsNew", "TEXT");
        String sync = "{\"add\":{\"contentstructure\":[{\"pcc\":\"PC1\",\"subjc\":\"S1\",\"chpc\":\"C1\",\"isdel\":\"0\"}],"
                + "\"subjects\":[{\"SubjectCode\":\"S1\",\"SubjectName\":\"Physics\",\"SubjectDisplayName\":\"Physics\"}],"
                + "\"chapters\":[{\"ChapterCode\":\"C1\",\"ChapterDisplayName\":\"Motion\",\"ChapterSequenceNo\":\"1\"}]},"
                + "\"upd\":{},\"del\":{},\"ludt\":\"2026-01-01 10:00:00\"}";
        assertTrue(store.applyVersionUpdate(new Gson().fromJson(sync, ContentSyncResponse.class)));
        RevisionEntry entry = new RevisionEntry();
        entry.setProductContentCode("PC1");
        entry.setRevisionName("Motion notes");
        entry.setSubjectCode("S1");
        assertTrue(store.insertRevision(entry, "U1"));

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RevisionListFragment fragment = new RevisionListFragment();
        host.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        DynamicGridView grid = fragment.getView().findViewById(R.id.dynamic_grid_revision);
        for (int i = 0; i < 200 && grid.getAdapter() == null; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        ListAdapter adapter = grid.getAdapter();
        assertEquals(1, adapter.getCount());
        assertEquals("Motion notes", ((RevisionEntry) adapter.getItem(0)).getRevisionName());
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.no_revision_container).getVisibility());
    }
}
