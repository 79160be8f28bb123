/*
 * Builder-style contract: withNumber and setDuration return the RiseNumberTextView for chaining
 * before start(), and setOnEnd registers an end callback.
 */
package com.cynetia.customviews;

interface RiseNumberBase {

  public RiseNumberTextView setDuration(long duration);

  public void start();

  public RiseNumberTextView withNumber(int number);

  public RiseNumberTextView withNumber(float number);

  public void setOnEnd(RiseNumberTextView.EndListener callback);
}
