package com.quanenia.mtrobomateplus.learning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanenia.mtrobomateplus.LandingPage;
import com.quanenia.mtrobomateplus.R;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubs.server.AppSession;
import stubs.server.Server;

/**
 * Learning jobs from the program's start: the student logs in on the login screen against the
 * server replacement (the course database is downloaded online), reaches the home page and goes on
 * from there.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LearningJobsTest {
    private Server server;
    private Context context;

    /** The app's singletons outlive a test's application; each test starts them again, as a new process would. */
    private static void forgetSingletons() throws Exception {
        AppSession.forgetSingletons("com.quanenia.mtservicelib.controller.ServiceContoller",
                "com.quanenia.mtservicelib.adapter.ServiceAdapterFactory", "app.data.ServiceController",
                "com.quanenia.mtdatabase.Controller.DatabaseController", "com.quanenia.mtdatabase.manager.CourseDBManager", "app.data.DatabaseController",
                "com.quanenia.mtrobomateplus.datamodels.MTGlobalDataManager", "app.resources.SessionHolder",
                "app.imagecache.RequestManager");
    }

    @Before
    public void setUp() throws Exception {
        forgetSingletons();
        server = AppSession.serve();
        context = RuntimeEnvironment.getApplication();
        AppSession.grantStartPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.CALL_PHONE);
    }

    @After
    public void tearDown() {
        org.robolectric.fakes.RoboWebSettings.setDefaultUserAgentOverride(null);
        server.stop();
    }

    /** Runs the main looper (requests answer there, tasks post there) for the given time. */
    static void pump(long ms) throws InterruptedException {
        AppSession.pump(ms);
    }

    /** Pumps until the activity starts another one (at most the given time); returns that intent. */
    static Intent awaitStarted(Activity activity, long ms) throws InterruptedException {
        return AppSession.awaitStarted(activity, ms);
    }

    static void layout(Activity activity) {
        AppSession.layout(activity);
    }

    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
    }

    /** Logs in on the login screen, takes the course database online and opens the home page. */
    private Activity loginToHomePage() throws InterruptedException {
        AppSession.buy(server, "student@example.com", "secret123", "P100", "1");
        Intent next = AppSession.loginOnTheLoginScreen("student@example.com", "secret123");
        Activity home = Robolectric.buildActivity(LandingPage.class, next).setup().get();
        pump(2000);
        layout(home);
        return home;
    }

    /** Finds the view showing the text and clicks the nearest view (it or a parent) that takes clicks. */
    static boolean clickText(View root, String text) {
        View v = find(root, text);
        while (v != null) {
            if (v.hasOnClickListeners()) return v.performClick();
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        return false;
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View f = find(((ViewGroup) view).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }

    static Activity open(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(cls, intent).setup().get();
        pump(3000);
        layout(a);
        return a;
    }

    /**
     * Starts the server replacement again on the seed with the student's product made a classroom product
     * (offline, classroom subscription) and two lectures of its lesson plan today with a class test (input to the schedule jobs).
     */
    private void classroomProductWithLecturesToday(boolean online) throws Exception {
        com.google.gson.JsonObject seed = seed();
        for (com.google.gson.JsonElement e : seed.getAsJsonArray("products")) {
            com.google.gson.JsonObject p = e.getAsJsonObject();
            if (p.get("ProductCode").getAsString().equals("P100")) {
                p.addProperty("IsOnline", String.valueOf(online));
                p.addProperty("SubscriptionType", "0");
            }
        }
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(new java.util.Date());
        com.google.gson.JsonArray schedule = seed.getAsJsonArray("schedule");
        for (String code : new String[]{"LEC9", "LEC10"}) {
            com.google.gson.JsonObject lecture = schedule.get(0).getAsJsonObject().deepCopy();
            lecture.addProperty("LectureDetailsCode", code);
            lecture.addProperty("StartDateTime", today + " 00:00:00");
            lecture.addProperty("EndDateTime", today + " 23:59:00");
            schedule.add(lecture);
        }
        // class content of the lesson plan: a test taken in class
        com.google.gson.JsonObject classTest = seed.getAsJsonArray("contents").get(2).getAsJsonObject().deepCopy();
        classTest.addProperty("pcc", "PC9");
        classTest.addProperty("pcn", "Light: class test");
        classTest.addProperty("pcdn", "Light: class test");
        classTest.addProperty("clocc", "CLOC02");
        seed.getAsJsonArray("contents").add(classTest);
        restartServer(seed);
    }

    private static com.google.gson.JsonObject seed() throws java.io.IOException {
        return com.google.gson.JsonParser.parseString(new String(java.nio.file.Files.readAllBytes(
                java.nio.file.Paths.get("../stubs/server/seed.json")), java.nio.charset.StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Starts the server replacement again on the given seed. */
    private void restartServer(com.google.gson.JsonObject seed) throws Exception {
        server.stop();
        java.io.File file = java.io.File.createTempFile("seed", ".json");
        file.deleteOnExit();
        java.nio.file.Files.write(file.toPath(), seed.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        server = Server.start(0, file);
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("pref_api_root_url", server.root()).commit();
    }

    /** The screens take the tablet layouts (a WebView user agent without "Mobile"). */
    private static void asTablet() {
        org.robolectric.fakes.RoboWebSettings.setDefaultUserAgentOverride("Mozilla/5.0 (Linux; Android 15; Tab) AppleWebKit/537.36 (KHTML, like Gecko) Safari/537.36");
    }

    /** Home page -> My schedule -> the Class tab of today's lesson plans; opens the given lecture (its row). */
    private Activity openTodaysClassLecture(Activity home, int row) throws Exception {
        home.findViewById(R.id.lnrSchedule).performClick();
        Intent schedule = awaitStarted(home, 5000);
        assertNotNull(schedule);
        assertEquals(MyScheduleMobileActivity.class.getName(), schedule.getComponent().getClassName());
        Activity mySchedule = open(schedule);
        mySchedule.findViewById(R.id.lnrTabClass).performClick();
        pump(1000);
        layout(mySchedule);
        RecyclerView lectures = mySchedule.findViewById(R.id.recyclerView);
        assertEquals(2, lectures.getAdapter().getItemCount());
        assertTrue(texts(lectures).toString(), texts(lectures).containsAll(java.util.Arrays.asList("Light 1", "Physics/Light", "Vikram Shah")));
        lectures.getChildAt(row).findViewById(R.id.mainContainer).performClick();
        Intent lecture = shadowOf(mySchedule).getNextStartedActivity();
        assertNotNull(lecture);
        assertEquals(ClassScheduleActivity.class.getName(), lecture.getComponent().getClassName());
        return open(lecture);
    }

    private com.quanenia.mtdatamodellib.valueobjects.LectureVo attendance(String lectureCode) {
        return com.quanenia.mtdatabase.Controller.DatabaseController.getInstance(context)
                .getCourseDBManager(com.quanenia.lorritra.Utility.getProductDatabaseName(context), false).getStudentLectureDetails(lectureCode);
    }

    /** Schedule and attendance: a classroom student marks In, then Out, in today's class lecture; both are kept for upload. */
    @Test
    public void classLectureOfTodayTakesInAndOutTimes() throws Exception {
        classroomProductWithLecturesToday(false);
        Activity home = loginToHomePage();
        Activity lecture = openTodaysClassLecture(home, 0);
        List<String> shown = texts(lecture.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("Class Schedule", "Light 1", "Physics", "Vikram Shah", "Central")));
        // the lesson plan's class content
        assertTrue(shown.toString(), shown.contains("Light: class test"));

        lecture.findViewById(R.id.InContainer).performClick();
        assertTrue(((TextView) lecture.findViewById(R.id.txtInTime)).getText().toString().startsWith("In Time: "));
        assertEquals(View.GONE, lecture.findViewById(R.id.UnableContainer).getVisibility());
        assertTrue(attendance("LEC9").getInTime().startsWith(new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(new java.util.Date())));

        lecture.findViewById(R.id.OutContainer).performClick();
        String out = attendance("LEC9").getOutTime();
        assertTrue(out, out.startsWith(new java.text.SimpleDateFormat("yyyy-MM-dd HH", java.util.Locale.US).format(new java.util.Date())));
        // Out starts the upload of the lecture's attendance
        Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull("the attendance upload was not started", upload);
        Robolectric.buildIntentService(com.quanenia.mtrobomateplus.intentservices.MTDataDownlaodService.class, upload).create().handleIntent();
        pump(2000);
        List<com.google.gson.JsonObject> uploaded = server.state().uploads("attendance");
        assertEquals(1, uploaded.size());
        assertEquals("LEC9", uploaded.get(0).get("LectureDetailsCode").getAsString());
    }

    /** A lecture reopened after In (no Out yet, before its stop) shows no out time, and Out is still offered. */
    @Test
    public void classLectureReopenedAfterInShowsNoOutTime() throws Exception {
        classroomProductWithLecturesToday(false);
        Activity home = loginToHomePage();
        Activity lecture = openTodaysClassLecture(home, 0);
        lecture.findViewById(R.id.InContainer).performClick();
        lecture.finish();

        lecture = openTodaysClassLecture(home, 0);
        assertTrue(((TextView) lecture.findViewById(R.id.txtInTime)).getText().toString().startsWith("In Time: "));
        assertEquals("", ((TextView) lecture.findViewById(R.id.txtOutTime)).getText().toString());
        assertTrue(lecture.findViewById(R.id.OutContainer).isEnabled());
    }

    /** Unable to attend: the placeholder reason records nothing; a listed reason, or the typed one of "Others", marks the student absent. */
    @Test
    public void unableToAttendRecordsTheChosenOrTypedReason() throws Exception {
        classroomProductWithLecturesToday(false);
        Activity home = loginToHomePage();
        Activity lecture = openTodaysClassLecture(home, 0);
        lecture.findViewById(R.id.UnableContainer).performClick();
        android.widget.Spinner reasons = lecture.findViewById(R.id.spn_reason);
        assertEquals(View.VISIBLE, reasons.getVisibility());
        pump(300);
        assertTrue(attendance("LEC9").getFeedback() == null || attendance("LEC9").getFeedback().isEmpty());
        reasons.setSelection(1);
        pump(300);
        assertEquals("Attendance : Absent (Not well)", ((TextView) lecture.findViewById(R.id.txtattendence)).getText().toString());
        assertEquals(View.GONE, lecture.findViewById(R.id.InContainer).getVisibility());
        assertEquals("Not well", attendance("LEC9").getFeedback());

        lecture.finish();
        lecture = openTodaysClassLecture(home, 1);
        lecture.findViewById(R.id.UnableContainer).performClick();
        reasons = lecture.findViewById(R.id.spn_reason);
        reasons.setSelection(reasons.getAdapter().getCount() - 1);
        pump(300);
        Dialog typed = ShadowDialog.getLatestDialog();
        ((EditText) typed.findViewById(R.id.edtcontenttoken)).setText("Family function");
        typed.findViewById(R.id.btnOk).performClick();
        assertEquals("Attendance : Absent (Family function)", ((TextView) lecture.findViewById(R.id.txtattendence)).getText().toString());
        assertEquals("Family function", attendance("LEC10").getFeedback());
    }

    /** Lesson plans: a day picked in My schedule lists its lesson plans (Home tab); one opens with the plan's home content and no attendance. */
    @Test
    public void pickedDayListsItsLessonPlansWithTheirHomeContent() throws Exception {
        classroomProductWithLecturesToday(false);
        Activity home = loginToHomePage();
        home.findViewById(R.id.lnrSchedule).performClick();
        Activity mySchedule = open(awaitStarted(home, 5000));
        mySchedule.findViewById(R.id.change_month).performClick();
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2026, java.util.Calendar.FEBRUARY, 2);
        picker.getButton(android.app.DatePickerDialog.BUTTON_POSITIVE).performClick();
        pump(1500);
        layout(mySchedule);
        assertEquals("Feb 2026", ((TextView) mySchedule.findViewById(R.id.date)).getText().toString());
        // the month's day strip, on the picked day
        assertEquals(28, ((RecyclerView) mySchedule.findViewById(R.id.lesson_plan_date)).getAdapter().getItemCount());
        RecyclerView plans = mySchedule.findViewById(R.id.recyclerView);
        assertEquals(1, plans.getAdapter().getItemCount());
        assertTrue(texts(plans).toString(), texts(plans).containsAll(java.util.Arrays.asList("Light 1", "Physics/Light")));

        plans.getChildAt(0).findViewById(R.id.mainContainer).performClick();
        Intent planIntent = shadowOf(mySchedule).getNextStartedActivity();
        assertEquals("CLOC01", planIntent.getStringExtra("ContentTypeCode"));
        Activity plan = open(planIntent);
        List<String> shown = texts(plan.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("Home Schedule", "Light 1", "02 Feb 2026", "Physics")));
        assertEquals(View.GONE, plan.findViewById(R.id.attendence_container).getVisibility());
        // the plan's home content: its lecture video and its tests (module "Light basics")
        RecyclerView content = plan.findViewById(R.id.recyclerView);
        assertEquals(3, content.getAdapter().getItemCount());
        assertTrue(texts(content).toString(), texts(content).contains("Light basics"));
    }

    /** Lesson plans on a tablet: the home page's lesson-plan card opens the month calendar with the selected day's lesson plans. */
    @Test
    public void tabletCalendarShowsTheDaysLessonPlans() throws Exception {
        asTablet();
        classroomProductWithLecturesToday(false);
        Activity home = loginToHomePage();
        home.findViewById(R.id.lnrScheduleFragment).performClick();
        Intent calendar = awaitStarted(home, 5000);
        assertNotNull(calendar);
        assertEquals(RoboLearningActivity.class.getName(), calendar.getComponent().getClassName());
        Activity learning = open(calendar);
        // the month calendar draws a week a row, under the seven day names
        layout(learning);
        assertEquals(7, ((android.widget.GridView) learning.findViewById(R.id.calendar_grid)).getNumColumns());
        assertEquals(7, ((android.widget.GridView) learning.findViewById(R.id.calendar_days_grid)).getNumColumns());
        androidx.fragment.app.Fragment details = ((androidx.fragment.app.FragmentActivity) learning).getSupportFragmentManager().findFragmentById(R.id.my_schedule_fragment);
        RecyclerView plans = details.getView().findViewById(R.id.recyclerView);
        assertEquals(2, plans.getAdapter().getItemCount());
        assertTrue(texts(plans).toString(), texts(plans).containsAll(java.util.Arrays.asList("Light 1", "Physics/Light")));
        plans.getChildAt(0).findViewById(R.id.mainContainer).performClick();
        Intent lecture = shadowOf(learning).getNextStartedActivity();
        assertEquals(ClassScheduleActivity.class.getName(), lecture.getComponent().getClassName());
        assertEquals("LEC9", lecture.getStringExtra("LectureCode"));
        // the home lesson plan opens with its time, start to end
        assertEquals("12:00 AM - 11:59 PM", ((TextView) open(lecture).findViewById(R.id.txtTime)).getText().toString());
    }

    /** Study notes on a tablet: the subject hub's notes tab lists the subject's notes; a note not on the card, or one the licence layer refuses, opens no viewer. */
    @Test
    public void tabletNotesTabListsTheSubjectsNotes() throws Exception {
        asTablet();
        com.google.gson.JsonObject seed = seed();
        com.google.gson.JsonObject note = seed.getAsJsonArray("contents").get(0).getAsJsonObject().deepCopy();
        note.addProperty("pcc", "PC8");
        note.addProperty("pcn", "Light: notes");
        note.addProperty("pcdn", "Light: notes");
        note.addProperty("ctypec", "07");
        note.addProperty("pcfileurl", "notes/light.pdf");
        seed.getAsJsonArray("contents").add(note);
        // the hub shows its notes tab only for an offline product
        for (com.google.gson.JsonElement e : seed.getAsJsonArray("products"))
            if (e.getAsJsonObject().get("ProductCode").getAsString().equals("P100")) e.getAsJsonObject().addProperty("IsOnline", "false");
        restartServer(seed);
        Activity home = loginToHomePage();
        ((RecyclerView) home.findViewById(R.id.subject_list)).getChildAt(0).findViewById(R.id.container).performClick();
        Intent hub = awaitStarted(home, 10000);
        assertNotNull(hub);
        assertEquals(RoboCurriculumActivity.class.getName(), hub.getComponent().getClassName());
        Activity curriculum = open(hub);
        AppSession.touch(curriculum.findViewById(R.id.lnrTabNotes));
        pump(1000);
        layout(curriculum);
        androidx.fragment.app.Fragment notesTab = ((androidx.fragment.app.FragmentActivity) curriculum).getSupportFragmentManager().findFragmentById(R.id.fragment2);
        assertTrue(String.valueOf(notesTab), notesTab instanceof com.quanenia.mtrobomateplus.learning.fragments.Subjectwise_Study_Notes);
        RecyclerView notes = notesTab.getView().findViewById(R.id.recyclerView_StudyNotes);
        assertEquals(1, notes.getAdapter().getItemCount());
        assertTrue(texts(notes).toString(), texts(notes).contains("Light: notes"));

        // not on the card: the code's own message
        assertTrue(clickText(notes, "Light: notes"));
        pump(500);
        assertEquals(context.getString(R.string.al_no_pdf_exists),
                ((TextView) org.robolectric.shadows.ShadowToast.getLatestToast().getView().findViewById(R.id.toastText)).getText().toString());
        // on the card, but protected content: the licence layer refuses, no viewer opens
        java.io.File file = new java.io.File(PreferenceManager.getDefaultSharedPreferences(context).getString("pref_key_sdcard_location", ""), "P100/notes/light.pdf");
        file.getParentFile().mkdirs();
        java.nio.file.Files.write(file.toPath(), new byte[]{'%', 'P', 'D', 'F'});
        assertTrue(clickText(notes, "Light: notes"));
        pump(1500);
        // the refused decode lets the note be tapped again
        assertTrue(!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("bookOpen", true));
        while (true) {
            Intent next = shadowOf(curriculum).getNextStartedActivity();
            if (next == null) break;
            assertTrue(next.toString(), next.getComponent() == null || !next.getComponent().getClassName().endsWith("MuPDFActivity"));
        }
    }

    /** Performance, attendance: a classroom student's marked lectures of the week show per day, present with times, absent with the reason. */
    @Test
    public void attendanceTabShowsTheWeeksMarkedLectures() throws Exception {
        classroomProductWithLecturesToday(false);
        Activity home = loginToHomePage();
        Activity lecture = openTodaysClassLecture(home, 0);
        lecture.findViewById(R.id.InContainer).performClick();
        lecture.finish();
        lecture = openTodaysClassLecture(home, 1);
        lecture.findViewById(R.id.UnableContainer).performClick();
        ((android.widget.Spinner) lecture.findViewById(R.id.spn_reason)).setSelection(1);
        pump(300);
        lecture.finish();

        home.findViewById(R.id.performance).performClick();
        Activity performance = open(awaitStarted(home, 10000));
        performance.findViewById(R.id.tabAttendenceContainer).performClick();
        pump(2000);
        layout(performance);
        android.widget.ExpandableListView days = performance.findViewById(R.id.attendence_summary_list);
        assertEquals(1, days.getExpandableListAdapter().getGroupCount());
        assertEquals(2, days.getExpandableListAdapter().getChildrenCount(0));
        List<String> shown = texts(days);
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(new java.util.Date());
        assertTrue(shown.toString(), shown.contains("Attendence : Absent(Not well)"));
        assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.startsWith(today + " ") && t.endsWith(" - " + today + " 23:59:00")));
    }

    /** My schedule is offered to classroom subscriptions only. */
    @Test
    public void scheduleIsHiddenFromOtherSubscriptions() throws Exception {
        Activity home = loginToHomePage();
        assertEquals(View.GONE, home.findViewById(R.id.lnrSchedule).getVisibility());
    }

    /** My schedule of an online classroom product shows the feature tour instead of the schedule. */
    @Test
    public void scheduleOfAnOnlineClassroomProductShowsTheFeatureTour() throws Exception {
        classroomProductWithLecturesToday(true);
        Activity home = loginToHomePage();
        assertTrue(home.findViewById(R.id.lnrSchedule).performClick());
        pump(500);
        assertNull(shadowOf(home).getNextStartedActivity());
        assertTrue(String.valueOf(ShadowDialog.getLatestDialog()), ShadowDialog.getLatestDialog() instanceof com.quanenia.mtrobomateplus.circularslider.FeatureSlideDialog);
    }

    /** Home page: the student's product and its subjects; a subject opens its course structure (the hub on a phone). */
    @Test
    public void subjectOpensItsCourseStructure() throws Exception {
        Activity home = loginToHomePage();
        assertTrue(texts(home.getWindow().getDecorView()).contains("Class 10 Science"));
        RecyclerView subjects = home.findViewById(R.id.subject_list);
        assertEquals(2, subjects.getAdapter().getItemCount());
        assertTrue(texts(subjects).contains("Physics"));

        AppSession.touch(subjects.getChildAt(0).findViewById(R.id.container));
        Intent hub = awaitStarted(home, 10000);
        assertNotNull(hub);
        assertEquals(com.quanenia.mtrobomateplus.CourseStructureFragmentContainer.class.getName(), hub.getComponent().getClassName());
        Activity structure = open(hub);
        List<String> shown = texts(structure.getWindow().getDecorView());
        // the chapters of the subject from the downloaded course database, with the first one's topic and module
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("Light", "Electricity", "Reflection", "Light basics")));
        // the header's back glyph, touched, closes the hub
        AppSession.touch(structure.findViewById(R.id.backbutton));
        assertTrue(structure.isFinishing());
    }

    /** A lecture watched to its end elsewhere leaves the video-completed flag set; the hub opened next still shows its chapters. */
    @Test
    public void hubOpensWithTheVideoCompletedFlagSet() throws Exception {
        Activity home = loginToHomePage();
        ((RecyclerView) home.findViewById(R.id.subject_list)).getChildAt(0).findViewById(R.id.container).performClick();
        Intent hub = awaitStarted(home, 10000);
        com.quanenia.lorritra.MTPreferenceUtils.putBoolean("pref_key_video_completed", true, home);

        List<String> shown = texts(open(hub).getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("Light", "Electricity")));
    }

    /** Course structure: a module opens its lecture with the module's test. */
    @Test
    public void moduleOpensItsLecture() throws Exception {
        Activity home = loginToHomePage();
        ((RecyclerView) home.findViewById(R.id.subject_list)).getChildAt(0).findViewById(R.id.container).performClick();
        Activity hub = open(awaitStarted(home, 10000));

        assertTrue(clickText(hub.getWindow().getDecorView(), "Light basics"));
        Intent lecture = awaitStarted(hub, 5000);
        assertNotNull(lecture);
        assertEquals(ActivityCourseStructureMobile.class.getName(), lecture.getComponent().getClassName());
        List<String> shown = texts(open(lecture).getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("Physics", "Light basics", "Test (1)")));
    }

    /** The home page's subject opens its course hub, then the module's lecture (a 2:06 stream) with its player's surface made: {hub, lecture}. */
    private Activity[] lectureWithItsPlayer(Activity home) throws Exception {
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(context,
                android.net.Uri.parse(server.root() + "files/content/PC1")), new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(125_999, 0));
        ((RecyclerView) home.findViewById(R.id.subject_list)).getChildAt(0).findViewById(R.id.container).performClick();
        Activity hub = open(awaitStarted(home, 10000));
        assertTrue(clickText(hub.getWindow().getDecorView(), "Light basics"));
        Activity lecture = open(awaitStarted(hub, 5000));
        com.quanenia.videoview.FullscreenVideoLayout player = lecture.findViewById(R.id.videoview);
        for (int i = 0; i < player.getChildCount(); i++) {
            if (player.getChildAt(i) instanceof android.view.SurfaceView) {
                org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((android.view.SurfaceView) player.getChildAt(i)).getFakeSurfaceHolder();
                for (android.view.SurfaceHolder.Callback c : holder.getCallbacks()) c.surfaceCreated(holder);
            }
        }
        pump(500);
        return new Activity[]{hub, lecture};
    }

    /** Lecture: the module's lecture streams from the content URL the server resolves; the student's rating is sent and the overall rating shown. */
    @Test
    public void lectureStreamsFromItsContentUrlAndTakesTheStudentsRating() throws Exception {
        Activity lecture = lectureWithItsPlayer(loginToHomePage())[1];
        com.quanenia.videoview.FullscreenVideoLayout player = lecture.findViewById(R.id.videoview);
        assertEquals("02:05", ((TextView) player.findViewById(R.id.vcv_txt_total)).getText().toString());

        lecture.findViewById(R.id.txtMyRating).performClick();
        Dialog rating = ShadowDialog.getLatestDialog();
        rating.findViewById(R.id.GoodContainer).performClick();
        rating.findViewById(R.id.btnRate).performClick();
        pump(2000);
        List<com.google.gson.JsonObject> sent = server.state().uploads("rating");
        assertEquals(1, sent.size());
        assertEquals("PC1", sent.get(0).get("ProductContentCode").getAsString());
        assertEquals("3", sent.get(0).get("Rating").getAsString());
        // the overall rating, as the server computes it
        assertEquals("3.0", ((TextView) lecture.findViewById(R.id.txtOverallRating)).getText().toString());
    }

    /** Lecture: left (paused) while its content URL is still asked for, then back: the URL is asked again and the lecture streams. */
    @Test
    public void lecturePausedBeforeItsContentUrlArrivesStreamsOnReturn() throws Exception {
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(context,
                android.net.Uri.parse(server.root() + "files/content/PC1")), new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(125_999, 0));
        Activity home = loginToHomePage();
        ((RecyclerView) home.findViewById(R.id.subject_list)).getChildAt(0).findViewById(R.id.container).performClick();
        Activity hub = open(awaitStarted(home, 10000));
        assertTrue(clickText(hub.getWindow().getDecorView(), "Light basics"));
        Intent lectureIntent = awaitStarted(hub, 5000);
        // the request queue holds the content-URL request unsent until the screen is paused
        com.android.volley.RequestQueue queue = app.imagecache.RequestManager.getInstance(context).getRequestQueue();
        queue.stop();
        org.robolectric.android.controller.ActivityController<ActivityCourseStructureMobile> controller =
                Robolectric.buildActivity(ActivityCourseStructureMobile.class, lectureIntent).setup();
        pump(1500);
        controller.pause();
        queue.start();
        controller.resume();
        pump(3000);
        Activity lecture = controller.get();
        layout(lecture);
        com.quanenia.videoview.FullscreenVideoLayout player = lecture.findViewById(R.id.videoview);
        for (int i = 0; i < player.getChildCount(); i++) {
            if (player.getChildAt(i) instanceof android.view.SurfaceView) {
                org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((android.view.SurfaceView) player.getChildAt(i)).getFakeSurfaceHolder();
                for (android.view.SurfaceHolder.Callback c : holder.getCallbacks()) c.surfaceCreated(holder);
            }
        }
        pump(500);
        assertEquals("02:05", ((TextView) player.findViewById(R.id.vcv_txt_total)).getText().toString());
    }

    /** Lecture with an expired session: the app logs in again in the background, says so, and the player shows the refusal (the request is not resent). */
    @Test
    public void lectureOfAnExpiredSessionShowsTheRefusalInThePlayer() throws Exception {
        Activity home = loginToHomePage();
        ((RecyclerView) home.findViewById(R.id.subject_list)).getChildAt(0).findViewById(R.id.container).performClick();
        Activity hub = open(awaitStarted(home, 10000));
        server.state().advanceClock(2 * 3600 * 1000L);
        assertTrue(clickText(hub.getWindow().getDecorView(), "Light basics"));
        Activity lecture = open(awaitStarted(hub, 5000));
        pump(2000);
        List<String> shown = texts(lecture.findViewById(R.id.videoview));
        assertTrue(shown.toString(), shown.contains("Token expired"));
        assertEquals(context.getString(R.string.token_expiry_msg),
                ((TextView) org.robolectric.shadows.ShadowToast.getLatestToast().getView().findViewById(R.id.toastText)).getText().toString());
    }

    /** Performance: the product's subjects over the last week, with the chapter of the lecture watched in it. */
    @Test
    public void performanceShowsTheSubjectsOfTheWeek() throws Exception {
        Activity home = loginToHomePage();
        // the module's lecture watched to its end today
        Activity[] opened = lectureWithItsPlayer(home);
        Activity hub = opened[0], lecture = opened[1];
        lecture.findViewById(R.id.vcv_img_play).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(130));
        lecture.finish();
        hub.finish();

        home.findViewById(R.id.performance).performClick();
        Intent performance = awaitStarted(home, 10000);
        assertNotNull(performance);
        assertEquals(PerformanceActivity.class.getName(), performance.getComponent().getClassName());
        Activity screen = open(performance);
        List<String> shown = texts(screen.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("Weekly", "Physics", "Chemistry")));
        // the subject's progress over the week, on its bar and in words
        assertTrue(shown.toString(), ((TextView) screen.findViewById(R.id.subjectProgresstext)).getText().toString().endsWith("%"));
        java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("dd-MM-yyyy", java.util.Locale.US);
        java.util.Calendar weekAgo = java.util.Calendar.getInstance();
        weekAgo.add(java.util.Calendar.DATE, -7);
        assertTrue(shown.toString(), shown.contains("From : " + day.format(weekAgo.getTime()) + "    To : " + day.format(new java.util.Date())));
        // the lecture's chapter in the week's activities, with its progress
        layout(screen);
        android.widget.ExpandableListView chapters = screen.findViewById(R.id.attendence_activity_Table);
        assertEquals(1, chapters.getExpandableListAdapter().getGroupCount());
        shown = texts(chapters);
        assertTrue(shown.toString(), shown.contains("Light"));
    }

    /** Performance filter: a touch on the header's filter icon opens the filter; Monthly and Show take the last 30 days. */
    @Test
    public void performanceFilterTakesTheLastMonth() throws Exception {
        Activity home = loginToHomePage();
        AppSession.touch(home.findViewById(R.id.performance));
        Activity screen = open(awaitStarted(home, 10000));
        AppSession.touch(screen.findViewById(R.id.txtfilterIcon));
        Dialog filter = ShadowDialog.getLatestDialog();
        assertNotNull(filter);
        assertTrue(filter.isShowing());
        assertTrue(((android.widget.RadioButton) filter.findViewById(R.id.rdWeek)).isChecked());
        ((android.widget.RadioButton) filter.findViewById(R.id.rdMonth)).setChecked(true);
        filter.findViewById(R.id.performanceBtnShow).performClick();
        pump(2000);
        assertTrue(!filter.isShowing());
        java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("dd-MM-yyyy", java.util.Locale.US);
        java.util.Calendar monthAgo = java.util.Calendar.getInstance();
        monthAgo.add(java.util.Calendar.DATE, -30);
        assertEquals("From : " + day.format(monthAgo.getTime()) + "    To : " + day.format(new java.util.Date()),
                ((TextView) screen.findViewById(R.id.txtHeader2)).getText().toString());
        assertEquals("Monthly", ((TextView) screen.findViewById(R.id.txtFilterType)).getText().toString());
    }

    /** Performance: a test's solution asked for and the screen left before it is found opens nothing and does not fail. */
    @Test
    public void performanceSolutionAskedForAndLeftOpensNothing() throws Exception {
        loginToHomePage();
        com.quanenia.mtdatamodellib.valueobjects.ActivityChildVo test = new com.quanenia.mtdatamodellib.valueobjects.ActivityChildVo();
        test.setContentTypeCode("01");
        test.setModuleName("Light basics");
        test.setmTestCode("T1");
        test.setObtainedMarks("7");
        test.setTotalMarks("10");
        com.quanenia.mtdatamodellib.valueobjects.ChapterVo chapter = new com.quanenia.mtdatamodellib.valueobjects.ChapterVo();
        chapter.setChapterDisplayName("Light");
        chapter.setArrChildList(new ArrayList<>(java.util.Arrays.asList(test)));
        com.quanenia.mtdatamodellib.valueobjects.PerformanceActivityVo week = new com.quanenia.mtdatamodellib.valueobjects.PerformanceActivityVo();
        week.setArrGroupList(new ArrayList<>(java.util.Arrays.asList(chapter)));
        org.robolectric.android.controller.ActivityController<androidx.fragment.app.FragmentActivity> screen =
                Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup();
        com.quanenia.mtrobomateplus.learning.fragments.PerformanceActivitesTab tab = new com.quanenia.mtrobomateplus.learning.fragments.PerformanceActivitesTab();
        screen.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        tab.refresh(week, "#3f71b7");
        layout(screen.get());
        List<Runnable> waiting = new ArrayList<>();
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(waiting::add);   // the lookup waits until the screen is left
        try {
            screen.get().findViewById(R.id.linkToSolution).performClick();
            assertEquals(1, waiting.size());
            screen.pause().stop().destroy();
            waiting.remove(0).run();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertNull(shadowOf(screen.get()).getNextStartedActivity());
        } finally {
            org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(null);
        }
    }

    /** Course choice: the course header lists the boards' courses with the student's product and its end; choosing it goes back to its home page. */
    @Test
    public void courseChoiceListsTheCoursesAndOpensTheProduct() throws Exception {
        Activity home = loginToHomePage();
        home.findViewById(R.id.courseheader_container).performClick();
        Intent courses = awaitStarted(home, 5000);
        assertNotNull(courses);
        assertEquals(RoboCourseActivity.class.getName(), courses.getComponent().getClassName());
        Activity choice = open(courses);
        pump(2000);
        layout(choice);
        List<String> shown = texts(choice.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("Class 10 Science", "State Board", "Class 10", "Higher Secondary Board", "Class 12 Science")));
        // the bought product's end, as the server sends it (yyyy-MM-dd'T'HH:mm:ss)
        assertTrue(shown.toString(), shown.contains("Validity 31 May 2027"));
        // choosing the student's product (its database is already here) goes back to its home page
        assertTrue(clickText(choice.getWindow().getDecorView(), "Class 10 Science"));
        Intent next = awaitStarted(choice, 10000);
        assertNotNull(next);
        assertEquals(LandingPage.class.getName(), next.getComponent().getClassName());
        assertEquals("P100", PreferenceManager.getDefaultSharedPreferences(context).getString("U1001_pref_uservo_productvo_productcode", ""));
    }

    /** Course choice of a board's course the student has no database of: it is assigned free, its database taken online, and its home page opened. */
    @Test
    public void courseChoiceOfANewCourseTakesItsDatabase() throws Exception {
        Activity home = loginToHomePage();
        home.findViewById(R.id.courseheader_container).performClick();
        Activity choice = open(awaitStarted(home, 5000));
        pump(2000);
        layout(choice);
        assertTrue(clickText(choice.getWindow().getDecorView(), "Class 10"));
        Intent next = awaitStarted(choice, 20000);
        assertNotNull(next);
        assertEquals(LandingPage.class.getName(), next.getComponent().getClassName());
        assertEquals("CRS10", server.state().uploads("freemium").get(0).get("courseCode").getAsString());
        Activity courseHome = open(next);
        RecyclerView subjects = courseHome.findViewById(R.id.subject_list);
        assertEquals(2, subjects.getAdapter().getItemCount());
        assertTrue(texts(subjects).contains("Physics"));
    }

    /** Video notes: a note typed at the lecture's current point is kept with the lecture and shows as its cue when the lecture is opened again. */
    @Test
    public void videoNoteIsKeptWithTheLecture() throws Exception {
        android.net.Uri stream = android.net.Uri.parse(server.root() + "files/content/PC1");
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(context, stream),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(125_999, 0));
        Activity home = loginToHomePage();
        ((RecyclerView) home.findViewById(R.id.subject_list)).getChildAt(0).findViewById(R.id.container).performClick();
        Activity hub = open(awaitStarted(home, 10000));
        assertTrue(clickText(hub.getWindow().getDecorView(), "Light basics"));
        Intent lectureIntent = awaitStarted(hub, 5000);
        Activity lecture = open(lectureIntent);
        com.quanenia.videoview.FullscreenVideoLayout player = lecture.findViewById(R.id.videoview);
        for (int i = 0; i < player.getChildCount(); i++) {
            if (player.getChildAt(i) instanceof android.view.SurfaceView) {
                org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((android.view.SurfaceView) player.getChildAt(i)).getFakeSurfaceHolder();
                for (android.view.SurfaceHolder.Callback c : holder.getCallbacks()) c.surfaceCreated(holder);
            }
        }
        pump(500);
        player.findViewById(R.id.vnotes_stickynote_icon).performClick();
        Dialog note = ShadowDialog.getLatestDialog();
        // an empty note is refused with the code's message
        note.findViewById(R.id.add_VNote).performClick();
        assertEquals(context.getString(R.string.alert_mandatory_filed),
                ((TextView) org.robolectric.shadows.ShadowToast.getLatestToast().getView().findViewById(R.id.toastText)).getText().toString());
        ((EditText) note.findViewById(R.id.vnote)).setText("Snell's law");
        note.findViewById(R.id.add_VNote).performClick();
        assertTrue(!note.isShowing());
        lecture.finish();

        Activity again = open(lectureIntent);
        android.widget.FrameLayout cues = again.findViewById(R.id.videoview).findViewById(R.id.vNotesCueConatiner);
        again.getWindow().getDecorView().getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(1, cues.getChildCount());
        cues.getChildAt(0).performClick();
        assertEquals("Snell's law", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.vnote)).getText().toString());
    }

    /**
     * Community forum (its hosts, the robomateplus RoboCurriculumActivity and CourseStructureFragmentContainer, fail
     * to open on their layouts, so the page is hosted on its own): the subject's messages load from the server; after
     * the Recent filter shows the one of this week, the reply on its row takes that message as the reply target.
     */
    @Test
    public void communityReplyAfterRecentFilterTargetsTheRowShown() throws Exception {
        com.google.gson.JsonObject seed = seed();
        com.google.gson.JsonObject recent = seed.getAsJsonArray("community").get(0).getAsJsonObject().deepCopy();
        recent.addProperty("MessageId", "3");
        recent.addProperty("UserId", "U1001");
        recent.addProperty("Messages", "Is a concave mirror's image always real?");
        // posted now, in the date form the forum reads
        recent.addProperty("DateTime", new java.text.SimpleDateFormat("yyyy-MM-dd hh:mm a", java.util.Locale.US).format(new java.util.Date()));
        seed.getAsJsonArray("community").add(recent);
        restartServer(seed);
        loginToHomePage();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("pref_community_root_url", server.root() + "community")
                .putString("pref_key_course_structure_subject_code", "SUB1").commit();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        host.getFragmentManager().beginTransaction().add(android.R.id.content, new app.chaptertest.CommunityFragment()).commitNow();
        RecyclerView messages = host.findViewById(R.id.rvCommunityMessages);
        AppSession.waitFor("the forum's messages", 20000, () -> messages.getAdapter().getItemCount() == 2);

        host.findViewById(R.id.bt_filter_recent).performClick();
        layout(host);
        assertEquals(1, messages.getAdapter().getItemCount());
        View row = messages.getChildAt(0);
        String shown = ((TextView) row.findViewById(R.id.tv_community_users_message)).getText().toString();
        assertEquals("Is a concave mirror's image always real?", shown);
        row.findViewById(R.id.imbCommentReplay).performClick();
        assertEquals(View.VISIBLE, host.findViewById(R.id.rl_reply_layout).getVisibility());
        assertEquals(shown, ((TextView) host.findViewById(R.id.txtQuotedMsg)).getText().toString());
    }
}
