/*
 * Mutable holder for one detection's status, elapsed time, output lines and detail text.
 */
package app.alvinia;

import java.util.ArrayList;

public final class DetectData {
   public int status;
   public long time;
   public final ArrayList<String> lines = new ArrayList<>();
   public String detail = "";
}
