/*
 * Collects one detection run's type, status, start and end times and its ordered steps. toString
 * appends each step's text directly after the header, with no separator between steps.
 */
package model;

import java.util.ArrayList;

/*
 * 检测结果
 */
public final class DetectReport {

    public int type;

    public int status;

    public long startTime;

    public long endTime;

    /**
     * 检测步骤
     */
    public final ArrayList<DetectStep> steps = new ArrayList<DetectStep>();

    @Override
    public final String toString() {
        StringBuilder stepJson = new StringBuilder();
        stepJson.append("type = " + type + ",status = " + status + ",");
        for (DetectStep dt : steps) {
            stepJson.append(dt.toString());
        }
        return stepJson.toString();
    }
}
