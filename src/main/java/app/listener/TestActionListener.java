package app.listener;

/**
 * What a row of the test-series list (app.quiz.TestListAdapter) asks of its screen: start a test,
 * resume or submit an unfinished one, open the row's menu, or act on a menu entry (the entry's
 * icon glyph names the action).
 */
public interface TestActionListener {
    void onStartTest(Object test);

    void onResumeTest(Object test);

    void onShowMenu(Object view, Object test);

    void onItemAction(Object test, String icon);
}
