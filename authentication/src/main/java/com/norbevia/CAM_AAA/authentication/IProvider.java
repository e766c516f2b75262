/*
 * Lifecycle contract: init takes a string-keyed property map and one parameter, and destroy
 * releases the provider.
 */
package com.norbevia.CAM_AAA.authentication;

import java.util.Map;

public interface IProvider {

	public void init(Map<String, String> properties, String param)
			throws UnrecoverableException;

	public void destroy();
}
