package com.ixvivan.nhs.nasp.rts.logging;

/**
 * UnableToLogException is thrown when the {@link Logger} is called
 * upon to log a transaction (or series of transactions) and, for one reason
 * or another, has been unable to do so.
 */
public class UnableToLogException extends BaseCheckedException
{

  /**
   * Construct UnableToLogException with detailMessage string.
   * 
   * @param msg the detailed message for this exception
   */
  public UnableToLogException (String msg)
  {
    // A checked exception: callers of a method that declares it must catch or rethrow it. All
    // three constructors pass their arguments straight to BaseCheckedException.
    super (msg);
  }

  /**
   * Construct UnableToLogException with detailMessage string and
   * throwable as root cause.
   * 
   * @param msg the detailed message for this exception
   * @param cause a throwable to be used as the root cause for this exception
   */
  public UnableToLogException (String msg, Throwable cause)
  {
  	super (msg, cause);
  }

  /**
   * Construct UnableToLogException with throwable as root cause.
   * 
   * @param cause a throwable to be used as the root cause for this exception
   */
  public UnableToLogException (Throwable cause)
  {
  	super (cause);
  }

}
