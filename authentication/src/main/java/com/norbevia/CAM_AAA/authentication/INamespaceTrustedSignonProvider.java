package com.norbevia.CAM_AAA.authentication;

/**
 * A trusted signon namespace does not return a visa. It edits the request's credentials and
 * environment through ITrustedSignonRequest.
 */
public interface INamespaceTrustedSignonProvider extends INamespace {
	/**
	 * This method returns an optional display objects array, a caption of the
	 * request being processed, and an optional array of messages.
	 * 
	 * @param tsRequest
	 *            ITrustedSignonRequest object to process
	 */
	public void processLogonRequest(ITrustedSignonRequest tsRequest) throws UserRecoverableException, SystemRecoverableException, UnrecoverableException;

}
