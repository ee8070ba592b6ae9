/* Stand-in for the ChartBoost ad service: logs what it is asked and shows no ad. */
package com.littleworlds.ase;

public class ASE_ChartBoost extends ASE_Service {
  public enum ChartBoostEvent {}

  private static final ASE_ChartBoost instance = new ASE_ChartBoost();

  public boolean dismissed = false;

  public static ASE_ChartBoost Instance() {
    return instance;
  }

  public void cacheInterstitial(String location) {
    log("cacheInterstitial " + location);
  }

  public void showMoreApps() {
    log("showMoreApps");
  }
}
