package com.google.android.libraries.play.games.inputmapping.datamodel;

import java.util.List;

/**
 * Stand-in for Play Games' input-mapping data: the key codes and mouse buttons of an action.
 */
public class InputControls {
    public final List<Integer> keycodes;
    public final List<Integer> mouseActions;

    private InputControls(List<Integer> keycodes, List<Integer> mouseActions) {
        this.keycodes = keycodes;
        this.mouseActions = mouseActions;
    }

    public static InputControls create(List<Integer> keycodes, List<Integer> mouseActions) {
        return new InputControls(keycodes, mouseActions);
    }
}
