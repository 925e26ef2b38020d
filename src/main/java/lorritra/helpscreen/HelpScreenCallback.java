package lorritra.helpscreen;

/**
 * Told what the user does on a help overlay: the "don't show again" box, the dismiss button
 * (with the box's state) and the overlay's closing.
 */
public interface HelpScreenCallback {
    void onHelpShowChanged(boolean dontShowAgain);

    void onHelpNext(boolean dontShowAgain);

    void onHelpFinished();
}
