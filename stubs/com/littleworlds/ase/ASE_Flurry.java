/* Stand-in for the Flurry analytics service: keeps its activity and logs what it is asked. */
package com.littleworlds.ase;

public class ASE_Flurry extends ASE_Service {
  private static final ASE_Flurry instance = new ASE_Flurry();

  public static ASE_Flurry Instance() {
    return instance;
  }
}
