/*
 * Supplies the Play Games input mapping SDK with one group holding a single action, "Back or
 * Exit", bound to the Escape key, plus mouse settings with both flags set true.
 */
package com.renvanex.sgs.google;

import android.view.KeyEvent;

import com.google.android.libraries.play.games.inputmapping.InputMappingProvider;
import com.google.android.libraries.play.games.inputmapping.datamodel.InputAction;
import com.google.android.libraries.play.games.inputmapping.datamodel.InputControls;
import com.google.android.libraries.play.games.inputmapping.datamodel.InputGroup;
import com.google.android.libraries.play.games.inputmapping.datamodel.InputMap;
import com.google.android.libraries.play.games.inputmapping.datamodel.MouseSettings;

import java.util.Arrays;
import java.util.Collections;

/**
 * Implementation of a custom InputMappingProvider that provides custom InputMap data.
 */
public class MyInputMapProvider implements InputMappingProvider {

  /**
   * The action ID is the ordinal of InputEventIds.EXIT, so adding enum constants before EXIT
   * changes the ID registered for this action. The empty list binds no mouse button to it.
   */
  @Override
  public InputMap onProvideInputMap() {
      // 返回预定义输入映射
      return
              InputMap.create(
                      Arrays.asList(
                              InputGroup.create(
                                      "Back or Exit",
                                      Arrays.asList(
                                              InputAction.create(
                                                      "Back or Exit",
                                                      InputEventIds.EXIT.ordinal(),
                                                      InputControls.create(
                                                              Collections.singletonList(KeyEvent.KEYCODE_ESCAPE),
                                                              Collections.emptyList()))))),
                              MouseSettings.create(true, true));
  }

}
