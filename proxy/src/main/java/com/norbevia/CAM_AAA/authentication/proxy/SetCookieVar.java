/*
 * Holds the settings for one cookie to be set: name, value, path, domain, max age and secure flag.
 * The constructor fixes all of them and the getters only read them.
 */
package com.norbevia.CAM_AAA.authentication.proxy;

class SetCookieVar 
{
  private String name;
  private String value;
  private String path;
  private int maxAge;
  private String domain;
  private Boolean isSecure;
  
  /**
   * The parameter order differs from the field order, since max age comes before path and domain.
   * The secure flag is a Boolean object, so it may be null, and isSecure returns it as given.
   */
  public SetCookieVar(String theName,  String theValue, int theMaxAge, 
                      String thePath, String theDomain, Boolean theSecureFlag)
  {
    name = theName;
    value = theValue;
    path = thePath;
    maxAge = theMaxAge;
    domain = theDomain;
    isSecure = theSecureFlag;
  }

  public String getName()
  {
    return name;
  }

  public String getValue()
  {
    return value;
  }
  public String getPath()
  {
    return path;
  }
  public String getDomain()
  {
    return domain;
  }
  public Boolean isSecure()
  {
    return isSecure;
  }  
  public int getMaxAge()
  {
    return maxAge;
  } 
}
