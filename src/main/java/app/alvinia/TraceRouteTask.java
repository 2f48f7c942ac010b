/*
 * Runs a ping-based traceroute for each configured target on the calling thread, recording one
 * DetectStep per target in the inherited data. For each hop it pings the target with a growing
 * TTL, reads from the ping output which address answered, then pings that address once to time it.
 * After all targets, recordResult runs and the UI handler may be notified. Then the result status
 * is filled in and TraceHandler is messaged so the listener receives result on its looper. The
 * handler, listener and result fields are public and only read here, and each may be null.
 */
package app.alvinia;

import android.content.Context;
import android.os.Message;

import com.calnelor.networkdetection.detect.ITrResultListener;
import com.calnelor.networkdetection.detect.TraceRouterResult;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import dialog.DetectStatusView;
import model.DetectConfig;
import model.DetectStep;
import common.DetectLog;
import common.NetUtils;

public final class TraceRouteTask extends DetectTask {
   /**
    * Receives an empty message as the last step of runDetection, after result is complete, so that
    * result reaches the listener.
    */
   public TraceHandler handler;
   public ITrResultListener listener;
   /**
    * Gets the latest target's time and detail and, at the end, the overall status; it is left
    * untouched when null.
    */
   public TraceRouterResult result;

   public TraceRouteTask(Context appCtx, ArrayList<DetectConfig> configs, DetectStatusView statusView) {
      super(appCtx, configs, statusView);
      this.data.type = 5;
   }

   /**
    * Pings the host text held by the extractor once, with a 3-second timeout, and returns all
    * stdout lines joined with no separator. It returns an empty string when nothing is printed or
    * the command fails, which the caller treats as an unreachable hop.
    */
   public static String pingHost(ParenContentExtractor extractor) {
      String output = "";
      BufferedReader reader = null;
      Process process = null;

      try {
         String host = extractor.text;
         process = Runtime.getRuntime().exec("ping -c 1 -W 3 " + host);
         DetectLog.log("ping -c 1 -W 3 " + host);

         reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
         String line;
         while ((line = reader.readLine()) != null) {
            output += line;
         }

         reader.close();
         process.waitFor();
      } catch (IOException e) {
         e.printStackTrace();
      } catch (InterruptedException e) {
         e.printStackTrace();
      } finally {
         try {
            if (reader != null) {
               reader.close();
            }
            if (process != null) {
               process.destroy();
            }
         } catch (Exception e) {
         }
      }
      return output;
   }

   @Override
   public final void runDetection(int taskId) {
      this.recordStart();

      for (int i = 0; i < this.targets.size(); i++) {
         // The stop check before each target applies only when taskId is 1001, while the hop loop
         // below checks isStopped regardless of taskId.
         if (this.isStopped() && taskId == 1001) {
            return;
         }

         this.reportProgress(i);
         DetectConfig config = this.targets.get(i);
         DetectStep step = new DetectStep();
         step.stepId = config.configId;
         step.message = config.url;
         // Elapsed time for this target covers the connectivity check and every hop probe.
         long startTime = System.currentTimeMillis();
         step.details.add("开始traceroute");
         if (NetUtils.isNetworkConnected(this.context)) {
            step.details.add("当前是否联网:已联网");
            String host = config.url;
            Pattern hopPattern = Pattern.compile("(?<=From )(?:[0-9]{1,3}\\.){3}[0-9]{1,3}");
            Pattern targetPattern = Pattern.compile("(?<=from ).*(?=: icmp_seq=1 ttl=)");
            Pattern timePattern = Pattern.compile("(?<=time=).*?ms");
            BufferedReader reader = null;
            Process process = null;
            // TTL starts at 1 and the loop stops before 30, so at most 29 hops are probed.
            int ttl = 1;
            boolean finished = false;

            try {
               // 逐跳增大 TTL 发送 ping，直到到达目标主机、出错或达到跳数上限。
               while (!finished && ttl < 30) {
                  if (this.isStopped()) {
                     break;
                  }

                  String output = "";
                  // -t sets the packet's TTL to the current hop count, and -w 1 bounds each probe
                  // to one second.
                  String command = "ping -c 1 -t " + ttl + " -w 1 " + host;
                  DetectLog.log("command = " + command);
                  process = Runtime.getRuntime().exec(command);
                  reader = new BufferedReader(new InputStreamReader(process.getInputStream()));

                  String line;
                  while ((line = reader.readLine()) != null) {
                     // Lines are joined without separators, so the patterns search one continuous
                     // string.
                     output = output + line;
                  }

                  reader.close();
                  process.waitFor();
                  // Each probe's process is destroyed here, leaving only the last one for the
                  // finally block.
                  process.destroy();
                  Matcher hopMatcher = hopPattern.matcher(output);
                  StringBuilder log = new StringBuilder(256);
                  if (hopMatcher.find()) {
                     String hop = hopMatcher.group();
                     // An intermediate address answered this TTL, so it is pinged directly to
                     // measure its round-trip time.
                     String pingOutput = pingHost(new ParenContentExtractor(hop));
                     // An empty reply from that address ends the trace with status 2, and its
                     // message is only logged, not added to details.
                     if (pingOutput.length() == 0) {
                        log.append("unknown host or network error\n");
                        DetectLog.log("unknown host or network error");
                        step.status = 2;
                        finished = true;
                     } else {
                        Matcher timeMatcher = timePattern.matcher(pingOutput);
                        if (timeMatcher.find()) {
                           String time = timeMatcher.group();
                           log.append(ttl);
                           log.append("-");
                           log.append(hop);
                           log.append("-");
                           log.append(time);
                        } else {
                           log.append(ttl);
                           log.append("-");
                           log.append(hop);
                           log.append("- timeout ");
                        }

                        DetectLog.log("log.toString() = " + log.toString());
                        step.details.add(log.toString());
                        ++ttl;
                     }
                  } else {
                     // No intermediate address matched, so the output is checked for the target's
                     // own reply.
                     Matcher targetMatcher = targetPattern.matcher(output);
                     if (targetMatcher.find()) {
                        String target = targetMatcher.group();
                        Matcher timeMatcher = timePattern.matcher(output);
                        if (timeMatcher.find()) {
                           String time = timeMatcher.group();
                           log.append(ttl).append("-").append(target).append("-").append(time);
                           step.details.add(log.toString());
                        }

                        // Reaching the target marks the step successful with status 1, even when
                        // no time could be read.
                        step.status = 1;
                        DetectLog.log("Trace Route Success");
                        finished = true;
                     } else {
                        // Empty output means ping printed nothing and is treated as an unknown
                        // host or network error. Otherwise no one answered this TTL, so "ttl-
                        // timeout" is recorded and the next TTL is tried.
                        if (output.length() == 0) {
                           log.append("unknown host or network error");
                           DetectLog.log("str.length() host or network error");
                           step.status = 2;
                           finished = true;
                        } else {
                           log.append(ttl);
                           log.append("- timeout");
                           ++ttl;
                        }
                        step.details.add(log.toString());
                     }
                  }
               }
            } catch (Exception e) {
               // Any failure while running ping or reading its output marks the step failed.
               step.status = 2;
               e.printStackTrace();
            } finally {
               try {
                  if (reader != null) {
                     reader.close();
                  }
                  if (process != null) {
                     process.destroy();
                  }
               } catch (Exception e) {
               }
            }

            step.details.add("结束traceroute");
            DetectLog.log("结束traceroute netDectData.status = " + this.data.status);
         } else {
            step.details.add("当前是否联网:未联网");
            step.status = 2;
         }

         long elapsed = System.currentTimeMillis() - startTime;
         // startTime holds the duration, not a timestamp.
         step.startTime = elapsed;
         // result is overwritten for each target, so it ends with the last target's time and
         // details list.
         if (this.result != null) {
            this.result.time = elapsed;
            this.result.detail = step.details;
         }

         this.data.steps.add(step);
      }

      // recordResult runs before result.status is copied from data.status, so the copy sees
      // whatever recordResult left there.
      this.recordResult(taskId);
      if (taskId == 1001) {
         // For taskId 1001 the UI handler also gets a message with what set to 2.
         Message message = this.uiHandler.obtainMessage();
         message.what = 2;
         this.uiHandler.sendMessage(message);
      }

      if (this.result != null) {
         this.result.status = this.data.status;
      }

      // This message is sent last, after status is set, so the listener sees a complete result.
      if (this.handler != null) {
         Message message = this.handler.obtainMessage();
         this.handler.sendMessage(message);
      }
   }
}
