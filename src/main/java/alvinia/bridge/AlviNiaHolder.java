package alvinia.bridge;

import com.calnelor.networkdetection.AlviNia;

public abstract class AlviNiaHolder {
  /**
   * One shared AlviNia instance, created with a null argument when the class loads.
   */
  public static final AlviNia detector = new AlviNia(null);
}
