package app.util;

/**
 * Enum to signify actions
 */

public enum ChangeAction {
    ADD, UPDATE, DELETE
}
