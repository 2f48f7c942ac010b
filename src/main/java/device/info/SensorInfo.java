/*
 * Lists every sensor from SensorManager and joins each sensor's name and vendor into one string.
 */
package device.info;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import java.util.ArrayList;
import java.util.List;

import device.info.SensorEntry;

public final class SensorInfo implements InfoProvider {
  public final Context context;

  public SensorInfo(Context context) {
    this.context = context;
  }

  @Override
  public String getInfo() {
    // Every sensor is listed.
    List<Sensor> sensorList = ((SensorManager) this.context.getSystemService(Context.SENSOR_SERVICE)).getSensorList(Sensor.TYPE_ALL);
    ArrayList<SensorEntry> entries = new ArrayList<>();
    for (Sensor sensor : sensorList) {
      // Entries keep the order getSensorList returns.
      entries.add(new SensorEntry(sensor.getName(), sensor.getVendor()));
    }
    StringBuilder builder = new StringBuilder();
    for (SensorEntry entry : entries) {
      // Name and vendor follow each other with no separator, as do sensors, so the output cannot
      // always be split back apart.
      builder.append(entry.name)
              .append(entry.vendor);
    }
    return builder.toString();
  }
}
