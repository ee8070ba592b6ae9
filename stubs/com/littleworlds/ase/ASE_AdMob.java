/* Stand-in for the AdMob ad service: keeps its activity and logs what it is asked. */
package com.littleworlds.ase;

public class ASE_AdMob extends ASE_Service {
  public enum AdMobEvent {}

  private static final ASE_AdMob instance = new ASE_AdMob();

  public static ASE_AdMob Instance() {
    return instance;
  }
}
