package com.norbevia.CAM_AAA.authentication;

import java.io.Externalizable;

/**
 * This interface represents a visa that can be saved and restored into multiple
 * JVMs for failover. The AA Service will check the hasStateChanged() method
 * whenever a visa is manipulated. If the value returned is true, it will
 * serialize and save the visa into a database for failover
 * 
 */
public interface IRestorableVisa extends IVisa, Externalizable {
	/**
	 * Returns boolean value which indicates if the state of the visa has changed
	 * since the state was last serialized
	 * 
	 * @return true if the state has changed, false if it hasn't. This method
	 *         MUST return the same values if it is called multiple times,
	 *         unless changes to the object are published in some way
	 */
	public boolean hasStateChanged();

	/**
	 * Method called by AA Runtime to indicate that the IVisa was persisted
	 */
	public void resetChangeIndicator();
}
