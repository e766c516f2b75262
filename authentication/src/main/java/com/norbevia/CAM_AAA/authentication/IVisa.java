package com.norbevia.CAM_AAA.authentication;

/**
 * A visa represents one logged-on session. The groups and roles may be null, so callers must check
 * them before iterating.
 */
public interface IVisa {

	/**
	 * Generate a trusted credential containing information about the account
	 * which gives this visa
	 * 
	 * @param header
	 *            The BiBusHeader for this session.
	 * 
	 * @return The trusted credential for this visa.
	 */
	public ITrustedCredential generateTrustedCredential(IBiBusHeader header)
			throws UserRecoverableException, SystemRecoverableException,
			UnrecoverableException;

	/**
	 * Generate a credential for use on the login, get account, etc commands.
	 * 
	 * @param header
	 *            The BiBusHeader for this session
	 * 
	 * @return The credential for this visa.
	 */
	public ICredential generateCredential(IBiBusHeader header)
			throws UserRecoverableException, SystemRecoverableException,
			UnrecoverableException;

	/**
	 * Return the validity of this visa object.
	 * 
	 * @return True if the visa can be used.
	 */
	public boolean isValid();

	/**
	 * Return the account this visa represents.
	 * 
	 * @return The account for this visa.
	 */
	public IAccount getAccount();

	/**
	 * Return the group assigned to account represented by this visa. If the
	 * namespace doesn't support groups or this account has been assigned to no
	 * groups this can return null.
	 * 
	 * @return The groups assigned to the account represented by the visa.
	 */
	public IGroup[] getGroups();

	/**
	 * Return the roles assigned to account represented by this visa. If the
	 * namespace doesn't support roles or this account has been assigned to no
	 * roles this can return null.
	 * 
	 * @return The roles assigned to the account represented by the visa.
	 */
	public IRole[] getRoles();
}
