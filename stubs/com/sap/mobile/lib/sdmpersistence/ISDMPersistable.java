/*
 * Stand-in for the SDK's persistable interface, written from its callers in this project: an
 * object that writes itself to a writer and reads itself back from a reader in the same order.
 */
package com.sap.mobile.lib.sdmpersistence;

import java.io.BufferedReader;
import java.io.BufferedWriter;

public interface ISDMPersistable {

	public void write(BufferedWriter writer) throws SDMPersistenceException;

	public void read(BufferedReader reader) throws SDMPersistenceException;
}
