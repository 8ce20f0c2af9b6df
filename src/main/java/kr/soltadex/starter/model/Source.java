/*
 * Two origins, each with a fixed int code; valueOf(int) maps 0 and 1 back to constants and returns
 * null for any other number.
 */
package kr.soltadex.starter.model;

import java.io.Serializable;

public enum Source implements Serializable
{
  WHALE(0),
  THIRD_PARTY(1);
  
  private final int __value;
  
  private Source(int __v)
  {
    this.__value = __v;
  }
  
  public int value()
  {
    return this.__value;
  }
  
  public static Source valueOf(int __v)
  {
    switch (__v)
    {
    case 0: 
      return WHALE;
    case 1: 
      return THIRD_PARTY;
    }
    return null;
  }
}
