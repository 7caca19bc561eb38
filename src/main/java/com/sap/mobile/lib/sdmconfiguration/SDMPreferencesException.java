/*
 * A checked exception for preference operations that only passes its message and cause on to the
 * Exception constructors.
 */
package com.sap.mobile.lib.sdmconfiguration;

public class SDMPreferencesException extends Exception
{
  private static final long serialVersionUID = 4819702624057276200L;

  public SDMPreferencesException(){
    super();
  }

  public SDMPreferencesException(final String detailMessage){
    super(detailMessage);
  }

  public SDMPreferencesException(final Throwable throwable){
    super(throwable);
  }

  public SDMPreferencesException(final String detailMessage, final Throwable throwable){
    super(detailMessage, throwable);
  }
}
