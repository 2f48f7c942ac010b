package com.google.android.libraries.play.games.inputmapping;

import android.app.Activity;

/**
 * Stand-in for Play Games' input-mapping library: the client the host asks for the provider.
 */
public class Input {
    private static final InputMappingClient client = new InputMappingClient();

    public static InputMappingClient getInputMappingClient(Activity activity) {
        return client;
    }
}
