/*
 * Lists three levels, NEVER, VALUES_ONLY and VALUES_AND_PENCIL, with no behaviour of its own.
 */
package ui.policy;

public enum EditPencilMode {
    NEVER,

    VALUES_ONLY,

    VALUES_AND_PENCIL
}
