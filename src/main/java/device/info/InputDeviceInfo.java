/*
 * Lists each input device from InputManager and joins its name and numeric vendor id into one
 * string.
 */
package device.info;

import android.content.Context;
import android.hardware.input.InputManager;
import android.view.InputDevice;

import java.util.ArrayList;

import device.info.InputEntry;

public final class InputDeviceInfo implements InfoProvider {
  public final Context context;

  public InputDeviceInfo(Context context) {
    this.context = context;
  }

  @Override
  public String getInfo() {
    InputManager inputManager = (InputManager) this.context.getSystemService(Context.INPUT_SERVICE);
    // The ids are read once, so devices added after this call are not included.
    int[] deviceIds = inputManager.getInputDeviceIds();
    ArrayList<InputEntry> inputEntries = new ArrayList<>();
    for (int id : deviceIds) {
      // getInputDevice returns null if the device goes away after the ids are listed; it is skipped.
      InputDevice device = inputManager.getInputDevice(id);
      if (device == null) {
        continue;
      }
      // The vendor id is stored in decimal text form.
      inputEntries.add(new InputEntry(device.getName(), String.valueOf(device.getVendorId())));
    }
    StringBuilder sb = new StringBuilder();
    for (InputEntry entry : inputEntries) {
      // No separator is written, so a device named Keys with vendor id 1234 adds Keys1234 to the
      // string.
      sb.append(entry.name)
              .append(entry.vendorId);
    }
    return sb.toString();
  }

}
