package device.info;

import android.os.Build;

import com.calnelor.fingerprint.utils.FingerInnerUtils;

import java.io.BufferedReader;
import java.io.FileReader;

import bean.CpuDetails;
import util.CpuParser;

public final class CpuInfo implements InfoProvider {
  public final FingerInnerUtils utils = new FingerInnerUtils();

  public final String readCpuInfo() {
    try {
      String sf = "";
      StringBuilder sb = new StringBuilder();
      // Lines are read from the path given by FingerInnerUtils.safeK5, and each keeps a trailing
      // newline before parsing.
      BufferedReader br = new BufferedReader(new FileReader(FingerInnerUtils.safeK5(utils)));
      while (true) {
        String readLine = br.readLine();
        sf = readLine;
        if (readLine == null) {
          break;
        }
        sb.append(sf).append("\n");
      }
      br.close();
      CpuDetails cpuDetails = CpuParser.parse(sb.toString());
      StringBuilder sb2 = new StringBuilder();
      sb2.append(cpuDetails.summary.toString())
              .append(cpuDetails.details.toString());
      return sb2.toString();
    } catch (Exception e) {
    }
    return null;
  }

  @Override
  public String getInfo() {
    // A null from readCpuInfo is concatenated as the text "null", followed by the first ABI and
    // the core count with no separators.
    String sb = readCpuInfo() +
            getAbi() + Runtime.getRuntime().availableProcessors();
    return sb;
  }

  public static String getAbi() {
    if (Build.SUPPORTED_ABIS != null) {
      // Only the first ABI, the preferred one, is used. An empty array would throw here.
      return Build.SUPPORTED_ABIS[0];
    }
    return "";
  }
}
