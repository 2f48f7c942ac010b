/*
 * Holds one dig outcome: status, time, detail text and collected lines, with detail and the list
 * starting empty rather than null.
 */
package app.alvinia;

import java.util.ArrayList;

public final class DigResult {
    public final ArrayList<String> items;
    public int status;
    public long time;
    public String detail;

    public DigResult() {
        items = new ArrayList<>();
        detail = "";
    }
}
