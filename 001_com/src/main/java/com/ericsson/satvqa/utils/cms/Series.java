/*
 * Holds a title id set once by the constructor; nothing here reads it.
 */
package com.ericsson.satvqa.utils.cms;

public class Series {
  private String titleId;

  public Series(String titleId) {
    this.titleId = titleId;
  }
}
