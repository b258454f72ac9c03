package com.elririo.ui.activity;

/**
 * Specifies the type of each tab
 */
public enum RewardsActivity$TAB_TYPE {
  /**
   * The label is shown as-is on the tab header.
   */
  POINTS_HISTORY("MY POINTS HISTORY"),
  EARN_POINTS("EARN POINTS");
  private String name;

  private RewardsActivity$TAB_TYPE(String name) {
    this.name = name;
  }

  public String getLabel() {
    return name;
  }
}
