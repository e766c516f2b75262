package com.norbevia.CAM_AAA.authentication.proxy;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 *  The specified message will be localized using the defined messageID.
 */

class LocalizedMessage {
    /**
     * Key looked up in the CAM_AAA resource bundle.
     */
    private String messageID;
    private String[] parameters;

    private final static String MESSAGE_FILE_PREFIX = "CAM_AAA";

    public LocalizedMessage(String theMessageID) {
        messageID = theMessageID;
        parameters = null;
    }

    public LocalizedMessage(String theMessageID, String[] theParameters) {
        messageID = theMessageID;
        parameters = theParameters;
    }

    /** Return the Localized String.
     *   The messageID String is used as the key to localize the message.
     */

    public String toString(Locale theLocale) {
	    // Each placeholder {i} is replaced with parameters[i], and only its first occurrence is
	    // replaced. For example "Bad {0}" with ["user"] gives "Bad user".
	    StringBuffer localizedMessage = new StringBuffer();

	    try {
			ResourceBundle cam_resources = ResourceBundle.getBundle(MESSAGE_FILE_PREFIX, theLocale);
			localizedMessage.append(cam_resources.getString(messageID));
			if (parameters != null) {
				for (int i=0; i < parameters.length; i++) {
					String paramName = "{" + Integer.toString(i) + "}";
					int index = localizedMessage.toString().indexOf(paramName);
					if (index >= 0) {
						// A null parameter is written as the text "null".
						localizedMessage.replace(index,index+paramName.length(),String.valueOf(parameters[i]));
					}
				}
			}
		}
		catch (MissingResourceException e) {
			// Something has gone wrong, return messageID
			localizedMessage.append(messageID);
			// If the bundle or the key is missing, the result is the message ID followed by the
			// parameters, for example "ID , {a} , {b}", so the information is still shown.
			localizedMessage.append(" , ");
			if (parameters != null) {
				for (int i=0; i < parameters.length; i++) {
					localizedMessage.append("{");
					localizedMessage.append(parameters[i]);
					localizedMessage.append("}");
					if (i + 1 < parameters.length)
						localizedMessage.append(" , ");
				}
			}
		}
        return localizedMessage.toString();
    }

    /** Return the Localized String.
     * This version of toString uses the default locale.
     */
    public String toString() {
        return toString(Locale.getDefault());
    }
}
