package listener;

/**
 * Told when app.testdata.subjective.SubjectiveDeleteDialog closes, after a delete or a cancel.
 */
public interface DismissListener {

    void onDismiss();
}
