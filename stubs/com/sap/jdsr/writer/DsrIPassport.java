/*
 * Stand-in for the passport library's passport interface, written from DSRPassport in this
 * project.
 */
package com.sap.jdsr.writer;

import com.sap.jdsr.passport.DSRPassportApplVarPart;

/**
 * Declares a passport's header field and id accessors, conversion to and from network bytes, and
 * adding or finding byte, integer, string or GUID variable items in the application or system
 * group.
 */
public interface DsrIPassport {

	public void clear();

	public boolean isValid();

	public boolean setByNetPassport(byte[] netPassport);

	public byte[] getNetPassport();

	public void setByPassport(DsrIPassport passport);

	public void setByCert(DsrISubRecordCert cert);

	public DsrISubRecordCert getSubRecordCert();

	public boolean setTransId(String transid);

	public String getTransId();

	public void setTraceFlag(int traceflag);

	public void addSATToTraceFlag();

	public void removeSATFromFraceFlag();

	public boolean isSATSetInTraceFlag();

	public int getTraceFlag();

	public void setService(int srv);

	public int getService();

	public void setActionType(int actiontype);

	public int getActionType();

	public boolean setCompName(String compname);

	public String getCompName();

	public boolean setPrevCompName(String prevcompname);

	public String getPrevCompName();

	public boolean setAction(String action);

	public String getAction();

	public boolean setUserId(String userid);

	public String getUserId();

	public int getConnectionCounter();

	public String getClientNumber();

	public int getSystemType();

	public byte[] getRootContextIdBytes();

	public byte[] getConnectionIdBytes();

	public void setConnectionCounter(int connectionCounter);

	public void setConnectionIdBytes(byte[] connectionIdByte);

	public String getConnectionIdHex();

	public String getRootContextIdHex();

	public DSRPassportApplVarPart[] getVarItems();

	public void addVarItemBytes(int applId, int applKey, byte[] bValue);

	public void addVarItemInteger(int applId, int applKey, int iValue);

	public void addVarItemString(int applId, int applKey, String sValue);

	public void addVarItemGUID(int applId, int applKey, byte[] bValue);

	public void addSystemVarItemBytes(int applId, int applKey, byte[] bValue);

	public void addSystemVarItemInteger(int applId, int applKey, int iValue);

	public void addSystemVarItemString(int applId, int applKey, String sValue);

	public void addSystemVarItemGUID(int applId, int applKey, byte[] bValue);

	public DSRPassportApplVarPart getItem(int applId, int applKey);
}
