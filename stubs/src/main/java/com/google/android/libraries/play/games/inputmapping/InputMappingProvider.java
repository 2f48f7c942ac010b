package com.google.android.libraries.play.games.inputmapping;

import com.google.android.libraries.play.games.inputmapping.datamodel.InputMap;

/**
 * Stand-in for Play Games' input-mapping library (a host's service, not rebuilt): gives the
 * game's input map.
 */
public interface InputMappingProvider {
    InputMap onProvideInputMap();
}
