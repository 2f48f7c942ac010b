/*
 * Records one step's id, message, status, start time and detail lines. toString shows the id,
 * status and details in list form and leaves out the message and start time.
 */
package model;

import java.util.ArrayList;

/**
 * 检测步骤result
 */
public final class DetectStep {

    public String stepId;

    public String message;

    public int status;

    public long startTime;

    // 检测详情
    public final ArrayList<String> details = new ArrayList<String>();

    @Override
    public final String toString() {
        StringBuilder stepJson = new StringBuilder();
        stepJson.append("id = " + stepId + ",status = " + status + ",detail = " + details.toString());
        return stepJson.toString();
    }
}
