package com.norbevia.CAM_AAA.authentication;

/**
 * An interface used to receive events from authentication and trusted signon
 * providers.
 * 
 */
public interface IAuthenticationListener {
  /**
   * @param namespaceID
   *          The id of the authentication namespace
   * @param userName
   *          The user name of the account for which a visa is being issued for
   * @param sessionId
   *          The unique session id for the session
   * @param header
   *          The BiBusHeader that was passed into the logon function of the
   *          IAuthenticationProvider. If this object is cached after the call
   *          has returned, it must be cloned since the authentication service
   *          will attempt to reuse the object
   */
  public abstract void logon(String namespaceID, String userName,
      String sessionId, IBiBusHeader header);

  /**
   * This is only called when the sessionId is known. If the session is timed
   * out, by either the authentication service or by Norbevia the logonExpired()
   * method should be called.
   * 
   * @param namespaceID
   *          The id of the authentication namespace
   * @param userName
   *          The user name of the account for which a visa is being issued for
   * @param sessionId
   *          The unique session id for the session
   * @param header
   *          The BiBusHeader that was passed into the logoff function of the
   *          IAuthenticationProvider. If this object is cached after the call
   *          has returned, it must be cloned since the authentication service
   *          will attempt to reuse the object
   */
  public abstract void logoff(String namespaceID, String userName,
      String sessionId, IBiBusHeader header);

  /**
   * This is called when a session timed out due to inactivity.
   * 
   * @param namespaceID
   *          The id of the authentication namespace
   * @param userName
   *          The user name of the account for which a visa is being issued for
   * @param sessionId
   *          The unique session id for the session
   * @param header
   *          The BiBusHeader that was passed into the logoff function of the
   *          IAuthenticationProvider. If this object is cached after the call
   *          has returned, it must be cloned since the authentication service
   *          will attempt to reuse the object
   */
  public abstract void logonExpired(String namespaceID, String userName,
      String sessionId, IBiBusHeader header);

  /**
   * This is called when a session was force logged-off by an action taken by an
   * administrator of this CAM-AAA namespace. For example, if a user is fired,
   * all of his sessions will be terminated, even though they are not timed-out
   * or reaching there maximum session time. This typically would be used by a
   * CAM-AAA namespace implementing authentication and trusted signon to mark an
   * account as not usable and remove the authentication tokens from Norbevia
   *此方法在一个CAM- aaa命名空间的管理员对会话进行了强制注销操作时候被调用。例如，当一个用户走人，他所有的会话将被终止，
   * 即使是超时或达到最大的会话时间。
   * @param namespaceID
   *          The id of the authentication namespace
   * @param userName
   *          The user name of the account for which a visa is being issued for
   * @param sessionId
   *          The unique session id for the session
   * @param header
   *          The BiBusHeader that was passed into the logoff function of the
   *          IAuthenticationProvider. If this object is cached after the call
   *          has returned, it must be cloned since the authentication service
   *          will attempt to reuse the object
   */
  public abstract void forcedLogoff(String namespaceID, String userName,
      String sessionId, IBiBusHeader header);
}
