/* Stand-in for the Facebook ad service: keeps its activity and logs what it is asked. */
package com.littleworlds.ase;

public class ASE_Facebook extends ASE_Service {
  public enum FacebookEvent {}

  private static final ASE_Facebook instance = new ASE_Facebook();

  public static ASE_Facebook Instance() {
    return instance;
  }
}
