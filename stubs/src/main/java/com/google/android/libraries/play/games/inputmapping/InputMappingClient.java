package com.google.android.libraries.play.games.inputmapping;

/**
 * Stand-in for Play Games' input-mapping library: keeps the provider the game registers.
 */
public class InputMappingClient {
    public InputMappingProvider provider;

    public void setInputMappingProvider(InputMappingProvider provider) {
        this.provider = provider;
    }
}
