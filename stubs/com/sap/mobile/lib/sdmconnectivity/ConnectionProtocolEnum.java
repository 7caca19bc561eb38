/*
 * Stand-in for the SDK's protocol enumeration, written from ConnectionFactory in this project.
 * toString gives the URL scheme name, which ConnectionFactory registers its HTTPS scheme under.
 */
package com.sap.mobile.lib.sdmconnectivity;

public enum ConnectionProtocolEnum {
	HTTP, HTTPS;

	@Override
	public String toString() {
		return name().toLowerCase();
	}
}
