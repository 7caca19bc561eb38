// Stand-in for the Afaria client's seed data API; there is no Afaria client on this device.
package com.sybase.afaria;

public class SeedDataAPI {
	public static class SeedDataAPIException extends Exception {
		private static final long serialVersionUID = 1L;

		public SeedDataAPIException(String message) {
			super(message);
		}
	}

	/** Would give the path of the seed file the Afaria server provisioned. */
	public static String retrieveSeedData(String seedFile) throws SeedDataAPIException {
		throw new SeedDataAPIException("No Afaria client on this device");
	}
}
