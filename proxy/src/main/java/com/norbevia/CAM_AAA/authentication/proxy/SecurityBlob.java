package com.norbevia.CAM_AAA.authentication.proxy;

import com.norbevia.cclcfgapi.base64;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Builds, serializes and parses the base64 blob sent to the authentication proxy. The blob either
 * holds trusted environment variables as "Type=1 , name=value , ..." or carries impersonation data
 * that does not start with "Type=".
 */
class SecurityBlob
{
  // trusted environment is
  //     Type=1[ , name=value]*
  // where the whole blob is base64 encoded as a UTF8 string.
  static public final int BlobTypeInvalid = -1;
  static public final int BlobTypeEnv = 1;
  static public final int BlobTypeImpersonate = 2;
  
  static private final String BLOB_TYPE_ENV = "Type=";
  static private final String BLOB_TYPE_VALID_ENV = "Type=1 , ";
  static private final String ENV_BLOB_DELIMITER = " , ";
  static private final String ENV_VALUE_DELIMITER = "=";
  static private final String IMP_BLOB_DELIMITER = ":";

  private int m_blobType;
  private String m_blobData;
  
  /***
  ** constructor
  ***/
  public SecurityBlob ()
  {
    m_blobType = BlobTypeInvalid;
    m_blobData = null;
  }

  /***
  ** Static routine to create a security blob from the passed trusted env vars
  ** @param theTrustedEnvVars a HashMap<name, Vector<value>>
  ** @return the serialized security blob
  ***/
  static public String createFromTrustedEnvVars(HashMap theTrustedEnvVars)
  {
    String blob = null;
    // An empty map yields null rather than a blob holding only the "Type=1 , " prefix.
    if (theTrustedEnvVars.size() <= 0)
      return blob;

    // fill in the blob type
    blob = BLOB_TYPE_VALID_ENV;

    // now iterate over all the name/value pairs in theTrustedEnvVars and add
    // them to the BLOB after escaping their values.
    Iterator i = theTrustedEnvVars.entrySet().iterator();
    while(i.hasNext())
    {
      Map.Entry e = (Map.Entry)i.next();
      String name = (String)e.getKey();
      Vector v = (Vector)e.getValue();

      // for each name, there could be *multiple* values -- we need
      // to create a entry for each of these values.
      int j = 0;
      for (j = 0; j < v.size(); j++)
      {
        String value = (String)v.elementAt(j);

        // Escape '=' and ',' characters in the value.
        int length = value.length();
        // Worst case every character is escaped and doubles, so twice the length avoids regrowing
        // the buffer.
        StringBuffer escapeValueBuffer = new StringBuffer(2 * length + 1);
        escapeTrustedEnvValue(value, escapeValueBuffer);

        blob += ( name + ENV_VALUE_DELIMITER + escapeValueBuffer.toString());

        // The delimiter goes between entries only. The last value of the last map entry ends the
        // blob with no trailing " , ".
        if(i.hasNext() || j + 1 < v.size())//add the delimitery to the blob if required
          blob += ENV_BLOB_DELIMITER;
        else
          break; // we're done!
      }
    }

    // The default platform encoding is not used, so the bytes decode the same way in parseBlob.
    try {
      // specify encoding to be UTF8 since we do some characters (e.g. ,) as special
      // tokens
      return (base64.encode(0, blob.getBytes("UTF8")));
    }
    catch (UnsupportedEncodingException ize)
    {
       ize.printStackTrace();
       return null;
    }
  }
    
  /***
  ** Handle a request to trust for a set of env vars,
  ** @param theRequestedVars String[] of the env vars to be included.
  **/
  public void createFromRequestedVars(String[] theRequestedVars)
  {
    // Requested names are appended as they are, without escaping or "=value".
    // parseTrustedEnvironmentBlob then reads each one as a name with an empty value.
    if(theRequestedVars.length > 0)
    {
      String blob = BLOB_TYPE_VALID_ENV;
      for (int j = 0; j < theRequestedVars.length; j++)
      {
        blob += theRequestedVars[j];
        //add the delimitery to the blob if required
        if(j + 1 < theRequestedVars.length)
        {
          blob += ENV_BLOB_DELIMITER;
        }
      }
      
      //base64 the blob -- simple obfuscation only.
      try 
      {
        // specify encoding of UTF8 since we do some characters (e.g. ,) as special
        // tokens
        m_blobType = BlobTypeEnv;
        m_blobData = base64.encode(0, blob.getBytes("UTF8"));
      }
      catch (UnsupportedEncodingException ize)
      {
        ize.printStackTrace();
        m_blobType = BlobTypeInvalid;
        m_blobData = null;
      }
    }
    else
    {
      m_blobType = BlobTypeInvalid;
      m_blobData = null;
    }
  }

  /***
  ** Handle a request to impersonate another security context,
  ** @param theSecurityContext a pre-serialized security context,
  ** representing the principal logged in in the current security context.
  **/
  public void createFromSecurityContext(byte[] theSecurityContext)
  {
    // Impersonation data is stored base64 encoded here. parseBlob stores decoded text for the same
    // type, so getBlob differs depending on which method set it.
    m_blobType = BlobTypeImpersonate;
    m_blobData = base64.encode(0, theSecurityContext);
  }
  

  // parse out the blob type and sub-type for later use.
  // the decoded data looks like:
  //    Type=1 , blob -- Trusted Environment
  //    blob -- Impersonation, blob was not  a security context
  public void parseBlob(String theSerializedData)
  {
    if (theSerializedData == null)
    {
      m_blobType = BlobTypeInvalid;
      m_blobData = null;
      return;
    }
    String envPair = null;    
    // decode the blob
    byte[] decBlob = base64.decode(0, theSerializedData);
    try {
      String decodedSecurityBlob = new String(decBlob, 0, decBlob.length, "UTF8");
      
      // ensure the blob starts with the correct string as this
      // will tell us which type of blob we have
      if (! decodedSecurityBlob.startsWith(BLOB_TYPE_ENV))
      {
        //if we dont start with "Type=" we are
        // not a proper family member, so must be an impersonation
        // blob.
        m_blobType = BlobTypeImpersonate;
        m_blobData = decodedSecurityBlob;
        return;
      }
      
      // Only type 1 followed by the exact " , " delimiter is accepted. For example, "Type=2 , x"
      // or "Type=1" alone becomes BlobTypeInvalid.
      if(decodedSecurityBlob.startsWith(BLOB_TYPE_VALID_ENV) )
      {
        m_blobType = BlobTypeEnv;
        // keep the trailing space of the prefix - the rest is the actual data of the blob.
        m_blobData = decodedSecurityBlob.substring(BLOB_TYPE_VALID_ENV.length() - 1);
      }
      else
      {
        m_blobType = BlobTypeInvalid;
        m_blobData = null;
      }
    }
    catch (UnsupportedEncodingException ize)
    {
      ize.printStackTrace();
      m_blobType = BlobTypeInvalid;
      m_blobData = null;
    }
  }
                
  // get blob type! Valid types are
  //   BlobTypeInvalid
  //   BlobTypeEnv
  //   BlobTypeImpersonate
  public int getBlobType()
  {
    return m_blobType;
  }

  // get the blob data (e.g. the trusted environment information or the
  // serialized Security Context)
  public String getBlob()
  {
    return m_blobData;
  }

  // if this is a trusted environment blob, then parse out the
  // blob data and stick in the passed in hash map.  This is assumed to be
  // the following format of security blob str:
  //
  //     Type=1[ , name=value]*
  //
  // Any commas or equal signs in the value have to be escaped [e.g. \,]
  //
  // @param theEnvVars a HashMap<name, Vector<value>> used to store the trusted
  // env var values referenced in this blob.
  public void parseTrustedEnvironmentBlob(HashMap theEnvVars)
  {
    // Requires m_blobData to be non-null, which holds only after an env blob has been parsed.
    int startPos = 0;
    int tokenSeperator;
    do 
    {
      // get the next name = value string.
      tokenSeperator = m_blobData.indexOf(ENV_BLOB_DELIMITER, startPos);
      String envVarPair = null;
      if(tokenSeperator >= 0)
      {
        // The pair ends where the " , " delimiter begins. Names are trimmed but values are not.
        envVarPair = m_blobData.substring(startPos, tokenSeperator);
      }
      else // no more ,'s in the line, so take to end
      {
        envVarPair = m_blobData.substring(startPos);
      }
  
      // now parse out name and value
      String name = null, value = null, unEscapedValue = null;
      // Splits at the first '='. A name with an escaped '=' would split early, but values may
      // contain "\=".
      int separator = envVarPair.indexOf( '=' );
      if (separator >= 0)    
      {
        name = envVarPair.substring(0, separator).trim();
        value = envVarPair.substring(separator+1);

        // Remove escape characters.
        int length = value.length();
        StringBuffer unEscapedValueBuffer = new StringBuffer(length + 1);
        for(int i = 0 ; i < length ; i++)
        {
          // Only "\=" and "\," are unescaped. A lone backslash, or one at the end, is copied as
          // is.
          if( value.charAt(i) == '\\' && i + 1 < length &&
              (value.charAt(i + 1) == '=' || value.charAt(i + 1) == ','))
          {
            // Slash should remove.
            ++i;
            unEscapedValueBuffer.append(value.charAt(i));
          }
          else // Normal character.
          {
            unEscapedValueBuffer.append(value.charAt(i));
          }
        }
        unEscapedValue = unEscapedValueBuffer.toString();
      }
      else //only key was provided and no value was supplied
      {
        name = envVarPair.trim();
        unEscapedValue = "";
      }
      
      // finally, add the name/value to the trusted env var in the envVars HashMap
      addTrustedEnvironmentVar(theEnvVars, name, unEscapedValue);

      // After the last pair tokenSeperator is -1, and the loop test ends before this startPos is
      // used.
      startPos = tokenSeperator + ENV_BLOB_DELIMITER.length();
    } while (tokenSeperator >= 0);
  }
  
  private void addTrustedEnvironmentVar(HashMap theEnvVars, String theName, String theValue)
  {
    // slightly complicated because env var name can have multiple values, and therefore we need
    // a Vector<value>
    Vector v = (Vector)theEnvVars.get(theName);
    // Each name maps to a Vector of values, so repeated names accumulate values in blob order.
    if(v == null)
    {
      v = new Vector();
      theEnvVars.put(theName, v);
    }
    
    v.add(theValue);
  }
  
  private void parseImpersonateBlob()
  {
    // to parse out segments format of impersonation blob
    // 1. sequence NB
    // 2. error flag
    // 3. has security context flag
    // 4. blob
    String sequenceNb = null, error_flag = null, hasSecurityBlob = null;
    String blob = null;
    // Fields are split on ':', and StringTokenizer skips empty tokens. A blob that itself contains
    // ':' therefore keeps only the text up to its first colon.
    StringTokenizer st = new StringTokenizer(m_blobData, ":");
    // ignore sequence number.
    if (st.hasMoreTokens())
      sequenceNb = st.nextToken();

    // ignore error flag
    if (st.hasMoreTokens())
      error_flag = st.nextToken();

    // get the security context flag
    if (st.hasMoreTokens())
      hasSecurityBlob = st.nextToken();
    // get the remaining blob
    if (st.hasMoreTokens())
      blob = st.nextToken();
  }
  
  /**
   * Given a passed in trust env value, produced an escaped env value.
   * Escaping is required for env values that contains comma (',') or
   * equal sign ('=').  The passed in env value is examined character
   * by character.  If a character is comma, then the escaped env value
   * is appended with two characters, backslash and comma.  If a character
   * is equal sign, then the escaped env value is appended with two
   * characters, backslash and equal sign.  Otherwise, append with the
   * same character from the passed in env value.
   *
   * @param theEnvValue env value that may need to be escaped
   * @param theEscapedEnvValue escaped env value is return via this argument
   */
  private static void escapeTrustedEnvValue(String theEnvValue, //IN
                                     StringBuffer theEscapedEnvValue) //OUT
  {
      // Backslashes themselves are not escaped, so a value ending in '\' followed by ',' cannot be
      // told apart from an escaped comma.
      int length = theEnvValue.length();
      for(int i = 0 ; i < length ; ++i)
      {
          if( theEnvValue.charAt(i) == ',')
          {
              theEscapedEnvValue.append("\\,");
          }
          else if( theEnvValue.charAt(i) == '=')
          {
              theEscapedEnvValue.append("\\=");
          }
          else
          {
              theEscapedEnvValue.append(theEnvValue.charAt(i));
          }
      }
  }
}
