/*
 * Enumerates eight file states, each storing an integer code from 0 to 7 in declaration order, and
 * gives each a readable lowercase label.
 */
package com.telmerex.mobile.sdk.api.types;

public enum FileStatus
{
  AVAILABLE(0), DEPLOY_IN_PROGRESS(1), DEPLOYED(2), REMOVE_IN_PROGRESS(3), REMOVED(4), REQUEST_ADD(5), REQUEST_REMOVE(6), REJECTED(7);

  private int code;

  FileStatus (int code)
  {
    this.code = code;
  }

  @Override
  public String toString ()
  {
    // This fallback label is used only by a constant that has no case below; every current
    // constant has one, so a new constant needs a new case.
    String str = "unknown file status";
    switch (this)
    {
      case AVAILABLE:
        str = "available";
        break;
      case DEPLOY_IN_PROGRESS:
        str = "deploy in progress";
        break;
      case DEPLOYED:
        str = "deployed";
        break;
      case REMOVE_IN_PROGRESS:
        str = "remove in progress";
        break;
      case REMOVED:
        str = "removed";
        break;
      case REQUEST_ADD:
        str = "request add";
        break;
      case REQUEST_REMOVE:
        str = "request remove";
        break;
      case REJECTED:
        str = "rejected";
        break;
    }
    return str;
  }
}
