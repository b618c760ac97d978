/*
 * Lists eight processing environments, each with an integer code from 0 to 7, so every code fits
 * in three bits.
 */
package gaia.cu1.tools.util.solutionid;

/**
 * List of processing environments.
 */
public enum Environment {
  
  OPS_PROCESSING(0), 
  OPS_REPROCESSING(1), 
  VAL_PROCESSING(2), 
  VAL_REPROCESSING(3), 
  TEST_PROCESSING(4), 
  TEST_REPROCESSING(5), 
  EMPTY1(6), 
  EMPTY2(7);
  
  private int environment;
  
  Environment(int environment) {
    this.environment = environment;
  }
  
  public int getEnvironment() {
    return environment;
  }
}
