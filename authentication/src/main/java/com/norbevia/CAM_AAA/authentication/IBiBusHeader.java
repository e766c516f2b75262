package com.norbevia.CAM_AAA.authentication;

import java.util.Locale;

/**
 * Every lookup returns a String array or null when the key is absent. Implementations that are not
 * UI-based may not support the form, cookie or consume methods.
 */
public interface IBiBusHeader {

    /**
     *Returns the value of the credential matching key. Returns value as a String[] so additional unicode characters can be used.
     *Most implementations will not have additional unicode characters and hence the value array will only have one element.
     *This is primarily use when the credential element is used for logon/trusted signon in directory server authentication 
     *The Audit Service may call this method to audit the failed login.
     *返回与key值相匹配的证书的字符串，返回字符串数组，以便可以使用其他unicode字符。
     *多数实现不具有附加的Unicode字符，因此数组将只有一个元素。当使用目录服务器身份验证登录和登陆时使用。
     *审计服务可以调用此方法来查验失败的调用
     * @param key
     *          a String key value that maps to a credential
     * @return the corresponding credential value, or NULL if the credential does
     *         not exist
     */
  public abstract String[] getCredentialValue(String key);

  /**
   * Returns the value of a form field matching the key and null if the form
   * field is not present. This is used only by the UI authentication extension
   * service
   * 返回一个与key值匹配的form字符串，如果form表单未出现，则返回null值。这仅仅在使用UI身份验证扩展服务时使用。
   * @param key
   *          a String key value that maps to a credential
   * @return the corresponding form field key/value, or NULL if the key value does
   *         not exist
   */
  public abstract String[] getFormFieldValue(String key);

  /**
   * Returns the value of a cookie matching the key and null if there is no such
   * cookie. This is used only by the UI authentication extension service
   * 返回与key匹配的cookie值，如果没有相匹配的cookie就返回null。
   * @param key
   *          a String key value that maps to a credential
   * @return the corresponding cookie value, or NULL if no cookie exists
   */
  public abstract String[] getCookieValue(String key);

  /**
   * Returns the value of an environment variable matching the key and null if
   * not present.
   * 返回一个与key相匹配的环境变量的值，如果未出现，则返回null值
   * @param key
   *          a String variable name that maps to a environment variable value
   * @return the corresponding environment variable value, or NULL if it is not
   *         found
   */
  public abstract String[] getEnvVarValue(String key);

  /**
   * Returns the value of a trusted environment variable matching the key and null if
   * not present.
   * 返回与key相匹配的被信任的环境变量的值，，如果未出现，则返回null值。
   * @param key
   *          a String variable name that maps to a trusted environment variable value
   * @return the corresponding trusted environment variable value, or NULL if it is not
   *         found
   */
  public abstract String[] getTrustedEnvVarValue(String key);

  /**
   * Mark that a particular field has been used up. A field should only be
   * consumed once for this logon session otherwise an
   * UnrecoverableFailure("UI0002") exception will be thrown. This is used only
   * by the UI authentication extension service
   * 消除一个特定的field，一个区域的field只有为这个登录会话所接收时消除一次，不然将产生异常
   * @param key
   *          the a string key value that maps to a credential
   */
  public abstract void consumeFormField(String key);

  /**
   * Attempt to set the cookie based on the input. This is used only by the UI
   * authentication extension service
   * 尝试根据输入设置cookie
   * @param key
   *          the cookie name
   * @param value
   *          the value of the cookie
   * @param age
   *          the # of seconds until the cookie expires
   * @param path
   *          the path of the cookie
   * @param domain
   *          the domain of the cookie
   * @param secure
   *          whether the cookie is sent on secure connection requests only
   */
  public abstract void setCookie(String key, String value, int age, String path,
      String domain, boolean secure);

  /**
   * The Locale in effect for the set of objects returned. Display name,
   * descriptions and other textual information contained in the returned
   * objects is localized to this Locale
   * 返回环境，为返回的对象集添加显示名，描述和额外的文本信息
   * @return Locale information in effect for the requester
   */
  public abstract Locale getProductLocale();

  /**
   * The localized content being requested by the caller. If the value is null
   * then the implementation determines the Locale to return.
   * 国际化被调用者请求的内容。如果值为空，则实现为确定的环境返回。
   * @return Locale information to use for localized content
   */
  public abstract Locale getContentLocale();
}
