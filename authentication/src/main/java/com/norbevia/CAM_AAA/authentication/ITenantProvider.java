package com.norbevia.CAM_AAA.authentication;

/**
 * The ITenantProvider interface provides a singleton method to pre-determine
 * the AAA tenant associated with a given AAA namespace. This implementation is
 * provided by the AAA namespace developer, and is called by the trusted signon
 * runtime to determine whether or not a separate reference to the target
 * namespace is required.
 * 
 */
public interface ITenantProvider extends IProvider {

	/*
	 * Returns the AAA tenant information for a given logon.
	 */
	public abstract String getTenantId(IAccount account)
			throws UnrecoverableException;
}
