package app.util;

/**
 * Enum to determine screen of list
 */
public enum ListScreen {
    COURSE_STRUCTURE,
    CHAPTER_TEST,
    NOTES_PAPER_SETS,
    REVISION_LIST,
    SAVEDVIDEO_LIST,
    COMMUNITY_LIST
}
