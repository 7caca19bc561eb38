/*
 * Stand-in for the SDK's persistence store. The models in this project only declare a field of
 * this type and never call it, so the stand-in has no members.
 */
package com.sap.mobile.lib.sdmpersistence;

public class SDMPersistence {
}
