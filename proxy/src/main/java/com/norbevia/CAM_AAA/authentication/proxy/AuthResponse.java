/*
 * Builds the XML text of an authenticate response from an optional visa and an optional exception.
 * toString wraps a visa part and an exception element in the response element, and the exception's
 * class picks the error code string inside it.
 */
package com.norbevia.CAM_AAA.authentication.proxy;

import com.norbevia.CAM_AAA.authentication.IVisa;
import com.norbevia.CAM_AAA.authentication.SystemRecoverableException;
import com.norbevia.CAM_AAA.authentication.UserRecoverableException;

class AuthResponse {
	private IVisa m_visa                             = null;
	private Exception m_exception                    = null;
	
	public void setVisa(IVisa visa) { m_visa = visa; }
	public void setException(Exception exception) { m_exception = exception; }
	
	/**
	 * Parts are joined in a fixed order: opening tag with its namespace declarations, visa part,
	 * exception part, closing tag.
	 */
	public String toString() {
		String result = "";
			
		result = result + "<authenticateResponse xmlns=\"http://developer.norbevia.com/schemas/CAM/AAA/1/\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:SOAP-ENC=\"http://schemas.xmlsoap.org/soap/encoding/\">";
		result = result + toStringVisa();
		result = result + toStringException();
		result = result + "</authenticateResponse>";
			
		return result;
	
	}
		
	private String toStringVisa() {
		String result = "";
		if (m_visa != null) {
		}
		return result;			
	}
		
		
	private String toStringException()
	{
		String result = "";
			
		// The exception element and its error severity are written even when no exception is set,
		// and then it holds no error code.
		result = result + "<exception xsi:type=\"bus:CAMException\"><severity xsi:type=\"bus:severityEnum\">error</severity>";
		if (m_exception != null) {
			// The user-recoverable test runs first, then system-recoverable. Any other exception
			// type gets the unrecoverable code.
			if (m_exception instanceof UserRecoverableException) 
				result = result + toStringUserRecoverableException();
			else if (m_exception instanceof SystemRecoverableException)
				result = result + toStringSystemRecoverableException();
			else
				result = result + toStringUnrecoverableException();
		}
			
		result = result + "</exception>";
			
		return result;
			
	}
	private String toStringSystemRecoverableException()
	{
			
		String result = "";
		SystemRecoverableException exception = (SystemRecoverableException)m_exception;
		result = result + "<errorCodeString xsi:type=\"xsd:string\" xml:space=\"preserve\">camAuthSystemRecoverable</errorCodeString>";
			
		return result;
	}
		
	private String toStringUserRecoverableException()
	{
			
		String result = "";
		UserRecoverableException exception = (UserRecoverableException)m_exception;
		result = result + "<errorCodeString xsi:type=\"xsd:string\" xml:space=\"preserve\">camAuthUserRecoverable</errorCodeString>";
			
		return result;		
	}
		
	private String toStringUnrecoverableException()
	{
			
		String result = "";
		result = result + "<errorCodeString xsi:type=\"xsd:string\" xml:space=\"preserve\">camAuthUnrecoverable</errorCodeString>";
		
		return result;	
	}
}
