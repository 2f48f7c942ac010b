/*
 * Reads a text file whose path comes from FingerInnerUtils.safeK5, parses it with CpuParser, and
 * joins the parsed summary and details with the primary ABI and processor count.
 */
package device.info;

import android.os.Build;

import com.calnelor.fingerprint.utils.FingerInnerUtils;

import java.io.BufferedReader;
import java.io.FileReader;

import bean.CpuDetails;
import util.CpuParser;

public final class CpuInfo implements InfoProvider {
  public final FingerInnerUtils utils = new FingerInnerUtils();

  /**
   * Returns null if opening, reading or parsing throws anything.
   */
  public final String readCpuInfo() {
    try {
      StringBuilder sb = new StringBuilder();
      BufferedReader br = new BufferedReader(new FileReader(FingerInnerUtils.safeK5(utils)));
      while (true) {
        String readLine = br.readLine();
        if (readLine == null) {
          break;
        }
        sb.append(readLine).append("\n");
      }
      br.close();
      CpuDetails cpuDetails = CpuParser.parse(sb.toString());
      return cpuDetails.summary.toString() + cpuDetails.details.toString();
    } catch (Exception e) {
    }
    return null;
  }

  @Override
  public String getInfo() {
    // A null from readCpuInfo is concatenated as the text null, so with ABI arm64-v8a and eight
    // processors the result is nullarm64-v8a8.
    return readCpuInfo() +
            getAbi() + Runtime.getRuntime().availableProcessors();
  }

  public static String getAbi() {
    if (Build.SUPPORTED_ABIS != null) {
      return Build.SUPPORTED_ABIS[0];
    }
    return "";
  }
}
