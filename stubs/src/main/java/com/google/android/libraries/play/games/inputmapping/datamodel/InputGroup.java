package com.google.android.libraries.play.games.inputmapping.datamodel;

import java.util.List;

/**
 * Stand-in for Play Games' input-mapping data: a labelled group of actions.
 */
public class InputGroup {
    public final String groupLabel;
    public final List<InputAction> inputActions;

    private InputGroup(String groupLabel, List<InputAction> inputActions) {
        this.groupLabel = groupLabel;
        this.inputActions = inputActions;
    }

    public static InputGroup create(String groupLabel, List<InputAction> inputActions) {
        return new InputGroup(groupLabel, inputActions);
    }
}
