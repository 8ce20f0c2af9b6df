/*
 * Request states with int codes 0 ONGOING, 1 SUCCESS, 2 FAILED, which differ from ResponseCode,
 * where SUCCESS is "0". valueOf(int) returns null for unknown codes.
 */
package kr.soltadex.starter.model;

import java.io.Serializable;

public enum Status implements Serializable
{
  ONGOING(0),
  SUCCESS(1),
  FAILED(2);
  
  private final int __value;
  
  private Status(int __v)
  {
    this.__value = __v;
  }
  
  public int value()
  {
    return this.__value;
  }
  
  public static Status valueOf(int __v)
  {
    switch (__v)
    {
    case 0: 
      return ONGOING;
    case 1: 
      return SUCCESS;
    case 2: 
      return FAILED;
    }
    return null;
  }
}
