package com.google.android.libraries.play.games.inputmapping.datamodel;

/**
 * Stand-in for Play Games' input-mapping data: an action, its id and its controls.
 */
public class InputAction {
    public final String actionLabel;
    public final long uniqueId;
    public final InputControls inputControls;

    private InputAction(String actionLabel, long uniqueId, InputControls inputControls) {
        this.actionLabel = actionLabel;
        this.uniqueId = uniqueId;
        this.inputControls = inputControls;
    }

    public static InputAction create(String actionLabel, long uniqueId, InputControls inputControls) {
        return new InputAction(actionLabel, uniqueId, inputControls);
    }
}
