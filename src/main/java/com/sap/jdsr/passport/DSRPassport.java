/*
 * Holds the fields of a DSR passport in two forms, a UTF-8 byte array and a lazily decoded String,
 * plus two lists of variable-part items. Both constructors and setPassport funnel through
 * setByFields, which copies each non-null array with a length cap (32, 40, 3 or 16 bytes) and
 * clears the matching String cache. The String getters then decode from those bytes on first use
 * and keep the result. The *Internal setters are the ways shown here to change most values after
 * construction. Variable items are kept in a system group and an application group, each with a
 * running byte total, and the wire encoding itself is handed to EncodeDecode.
 */
package com.sap.jdsr.passport;

import com.sap.jdsr.util.ConvertHelper;
import com.sap.jdsr.writer.DsrIPassport;
import com.sap.jdsr.writer.DsrISubRecordCert;
import com.sap.mobile.lib.supportability.ISDMLogger;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

public class DSRPassport implements DsrIPassport {
  
  /**
   * Static, so every instance shares one logger, and calling setLogger on any instance replaces it
   * for all of them.
   */
  private static ISDMLogger iLogger = null;
  
  /**
   * Returned by getClientNumber when the first client byte is zero.
   */
  private static final String NA_STRING = "N.A";

  /**
   * The int fields are plain values that setByFields always overwrites, unlike the array fields,
   * which it leaves alone when given null.
   */
  private int traceFlag = 0;
  private int serviceType = 0;
  private int actionType = 0;
  /**
   * String fields act as decoded caches of the byte fields below. Null means not decoded yet, and
   * the getters fill them on first call.
   */
  private String systemId = null;
  private String prevSystemId = null;
  private String action = null;
  private String userId = null;
  private String transId = null;
  private String client = null;
  private String connectionId = null;
  private String rootContextId = null;
  protected int connectionCounter = 0;

  /**
   * Byte forms of the same values. Each is a private copy made by setByFields or an *Internal
   * setter, never the caller's array.
   */
  private byte[] systemIdByte = null;
  private byte[] prevSystemIdByte = null;
  private byte[] actionByte = null;
  private byte[] userIdByte = null;
  private byte[] transIdByte = null;
  private byte[] clientByte = null;
  protected byte[] connectionIdByte = null;
  private int systemType = 2;
  private byte[] rootContextIdByte = null;
  private int version = 0;
  /**
   * Items with var-part type 1 live in sysVarItems and all others in appVarItems. setPassport
   * relies on that type to route copied items into the right group.
   */
  protected Vector<DSRPassportApplVarPart> sysVarItems = new Vector<DSRPassportApplVarPart>();
  protected Vector<DSRPassportApplVarPart> appVarItems = new Vector<DSRPassportApplVarPart>();
  /**
   * Running sums of getLength() for the items added through this class. The 12-byte group header
   * is not included; getVarItemsLength adds it.
   */
  private int appVarItemsLength = 0;
  private int sysVarItemsLength = 0;

  public DSRPassport() {
    super();
  }

  /**
   * Each non-null String is encoded to UTF-8 and handed to setByFields, which may truncate it. The
   * String caches are not set, so getters decode the capped bytes. For example, a 40-character
   * ASCII user comes back from getUserId as its first 32 characters. A null argument leaves that
   * byte field null.
   */
  public DSRPassport(int version, int traceFlag, String systemId,
                     int service, String user, String action, int actionType,
                     String prevSystemId, String transId, String clientNumber,
                     int systemType, byte[] rootContextId, byte[] connectionId, 
                     int connectionCounter) {

    super();

    byte[] systemIdTmp = null;
    if (systemId != null) {
      try {
        systemIdTmp = systemId.getBytes("UTF-8");
      } catch (UnsupportedEncodingException uee) {
        iLogger.e("JDSR", "Error", uee);
      }
    }


    byte[] userTmp = null;
    if (user != null) {
      try {
        userTmp = user.getBytes("UTF-8");
      } catch (UnsupportedEncodingException uee) {
        iLogger.e("JDSR", "Error", uee);
      }
    }

    byte[] actionTmp = null;
    if (action != null) {
      try {
        actionTmp = action.getBytes("UTF-8");
      } catch (UnsupportedEncodingException uee) {
        iLogger.e("JDSR", "Error", uee);
      }
    }

    byte[] prevSystemIdTmp = null;
    if (prevSystemId != null) {
      try {
        prevSystemIdTmp = prevSystemId.getBytes("UTF-8");
      } catch (UnsupportedEncodingException uee) {
        iLogger.e("JDSR", "Error", uee);
      }
    }

    byte[] transIdTmp = null;
    if (transId != null) {
      try {
        transIdTmp = transId.getBytes("UTF-8");
      } catch (UnsupportedEncodingException uee) {
        iLogger.e("JDSR", "Error", uee);
      }
    }

    byte[] clientNumberTmp = null;
    if (clientNumber != null) {
      try {
        clientNumberTmp = clientNumber.getBytes("UTF-8");
      } catch (UnsupportedEncodingException uee) {
        iLogger.e("JDSR", "Error", uee);
      }
    }

    setByFields(version, traceFlag, systemIdTmp, service, userTmp,
                actionTmp, actionType, prevSystemIdTmp, transIdTmp,
                clientNumberTmp, systemType, rootContextId, connectionId, 
                connectionCounter);

  }

  /**
   * The arrays are copied up to their caps rather than kept, so later changes to the caller's
   * arrays do not reach this passport.
   */
  public DSRPassport(int version, int traceFlag, byte[] systemId,
                     int service, byte[] user, byte[] action,
                     int actionType, byte[] prevSystemId, byte[] transId,
                     byte[] clientNumber, int systemType, byte[] rootContextId, 
                     byte[] connectionId, int connectionCounter) {

    super();

    setByFields(version, traceFlag, systemId, service, user, action, 
                actionType, prevSystemId, transId, clientNumber, systemType, 
                rootContextId, connectionId, connectionCounter);

  }

  @Override
  public void clear() {

  }

  @Override
  public boolean isValid() {
    return true;
  }

  @Override
  public boolean setByNetPassport(byte[] netPassport) {
    return false;
  }

  @Override
  public byte[] getNetPassport() {
    return EncodeDecode.encodeBytePassport(this);
  }

  /**
   * Encodes with a connection id and counter chosen by the caller. The stored connectionIdByte and
   * connectionCounter are not changed by this call.
   */
  public byte[] getNetPassport(byte[] connId, int connectionCounter) {
    return EncodeDecode.encodeBytePassport(this, connId, connectionCounter);
  }

  @Override
  public void setByPassport(DsrIPassport passport) {

  }

  @Override
  public void setByCert(DsrISubRecordCert cert) {

  }

  @Override
  public DsrISubRecordCert getSubRecordCert() {
    return null;
  }

  @Override
  public boolean setTransId(String transid) {
    // doesn't allow to change it
    return false;
  }

  /**
   * Decodes the whole of transIdByte on the first call and caches the String. It returns null
   * while no bytes have been set.
   */
  @Override
  public String getTransId() {
    if (transId == null) {
      if (transIdByte != null) {
        try {
          transId = new String(transIdByte,0,transIdByte.length,"UTF-8");
        } catch (UnsupportedEncodingException uee) {
          iLogger.e("JDSR", "Error", uee);
        }
      }
    }
    return transId;
  }

  @Override
  public void setTraceFlag(int traceflag) {
    this.traceFlag = traceflag;
  }

  @Override
  public void addSATToTraceFlag() {

  }

  @Override
  public void removeSATFromFraceFlag() {

  }

  @Override
  public boolean isSATSetInTraceFlag() {

    return false;
  }

  @Override
  public int getTraceFlag() {
    return this.traceFlag;
  }

  @Override
  public void setService(int srv) {

  }

  @Override
  public int getService() {
    return this.serviceType;
  }

  @Override
  public void setActionType(int actiontype) {

  }

  @Override
  public int getActionType() {
    return this.actionType;
  }

  @Override
  public boolean setCompName(String compname) {
    // doesn't allow to change it
    return false;
  }

  /**
   * Same lazy pattern as getTransId. A systemId set through setSystemIdInternal is returned
   * untruncated, while one built from bytes reflects the 32-byte cap.
   */
  @Override
  public String getCompName() {
    if (this.systemId != null) {
      return this.systemId;
    } else if (this.systemId == null) {
      if (systemIdByte != null) {
        try {
          this.systemId = new String(systemIdByte, "UTF-8");
        } catch (UnsupportedEncodingException uee) {
          iLogger.e("JDSR", "Error", uee);
        }
      }
    }
    return this.systemId;
  }

  @Override
  public boolean setPrevCompName(String prevcompname) {
    // doesn't allow to change it
    return false;
  }

  @Override
  public String getPrevCompName() {
    if (this.prevSystemId != null) {
      return this.prevSystemId;
    } else if (this.prevSystemId == null) {
      if (prevSystemIdByte != null) {
        try {
          this.prevSystemId = new String(prevSystemIdByte, "UTF-8");
        } catch (UnsupportedEncodingException uee) {
          iLogger.e("JDSR", "Error", uee);
        }
      }
    }
    return this.prevSystemId;
  }

  @Override
  public boolean setAction(String action) {
    // doesn't allow to change it
    return false;
  }

  /**
   * Decodes actionByte once and then returns the cached value. It stays null when neither form was
   * ever set.
   */
  @Override
  public String getAction() {
    if (this.action != null) {
      return this.action;
    } else if (actionByte != null) {
      try {
        this.action = new String(actionByte, "UTF-8");
      } catch (UnsupportedEncodingException uee) {
        iLogger.e("JDSR", "Error", uee);
      }
    }
    return this.action;
  }

  @Override
  public boolean setUserId(String userid) {
    // doesn't allow to change it
    return false;
  }

  @Override
  public String getUserId() {
    if (this.userId != null) {
      return this.userId;
    } else if (userIdByte != null) {
      try {
        this.userId = new String(userIdByte, "UTF-8");
      } catch (UnsupportedEncodingException uee) {
        iLogger.e("JDSR", "Error", uee);
      }
    }
    return this.userId;
  }

  @Override
  public int getConnectionCounter() {
    return this.connectionCounter;
  }

  public byte[] getClientNumberBytes() {
    return this.clientByte;
  }


  /**
   * An empty or missing client array gives null. A leading zero byte gives "N.A" without decoding
   * the rest, so {0,0,0} yields "N.A". Otherwise up to three bytes are decoded, for example "100"
   * from its ASCII bytes.
   */
  @Override
  public String getClientNumber() {
    if (client == null) {
      if (clientByte != null) {
        if (clientByte.length > 0) {
          if ((clientByte[0] == (byte)0)) {
            client = NA_STRING;
          } else {
            try {
              client = new String(clientByte, "UTF-8");
            } catch (UnsupportedEncodingException uee) {
              iLogger.e("JDSR", "Error", uee);
            }
          }
        }
      }
    }
    return client;
  }

  @Override
  public int getSystemType() {
    return this.systemType;
  }

  public byte[] getSystemIdBytes() {
    return this.systemIdByte;
  }

  public byte[] getPrevSystemIdBytes() {
    return this.prevSystemIdByte;
  }

  public byte[] getUserIdBytes() {
    return this.userIdByte;
  }

  public byte[] getTransIdBytes() {
    return this.transIdByte;
  }

  public byte[] getActionBytes() {
    return this.actionByte;
  }

  @Override
  public byte[] getRootContextIdBytes() {
    return this.rootContextIdByte;
  }

  @Override
  public byte[] getConnectionIdBytes() {
    return this.connectionIdByte;
  }

  @Override
  public void setConnectionCounter(int connectionCounter) {

  }

  @Override
  public void setConnectionIdBytes(byte[] connectionIdByte) {

  }

  /**
   * The hex text is computed once and cached. setConnectionIdBytesInternal and setByFields reset
   * the cache to null, so the next call recomputes it from the new bytes.
   */
  @Override
  public String getConnectionIdHex() {
    if (connectionId == null && connectionIdByte != null) {
      connectionId = ConvertHelper.byteArrayToHex(connectionIdByte);
    }
    return connectionId;
  }

  /**
   * Same caching as getConnectionIdHex, reset by setRootContextIdBytesInternal and setByFields.
   */
  @Override
  public String getRootContextIdHex() {
    if (rootContextId == null && rootContextIdByte != null) {
      rootContextId = ConvertHelper.byteArrayToHex(rootContextIdByte);
    }
    return rootContextId;
  }

  public void setVesrionInternal(int version) {
    this.version = version;
  }

  public void setTraceFlagInternal(int traceFlag) {
    this.traceFlag = traceFlag;
  }

  /**
   * The String field keeps the full text while the byte field is capped at 32. The cap is taken
   * from the UTF-8 byte count, so the copy stays in bounds.
   * For example, 40 ASCII chars keep all 40 in the String but only the first 32 bytes.
   */
  public void setSystemIdInternal(String systemId) {
    if (systemId != null) {
      // toUtf8 yields an empty array if encoding fails, which makes len 0 and leaves an empty byte
      // field.
      int len = toUtf8(systemId).length;
      if (len > 32) {
        len = 32;
      }
      this.systemId = systemId;
      systemIdByte = new byte[len];
      try {
        System.arraycopy(systemId.getBytes("UTF-8"),0,systemIdByte,0,len);
      }catch (UnsupportedEncodingException uee){
        iLogger.e("JDSR", "Error", uee);
      }
    }
  }

  public void setServiceTypeInternal(int serviceType) {
    this.serviceType = serviceType;
  }

  /**
   * A null userId is ignored, and both forms keep their earlier values. Otherwise the full String
   * is kept while the bytes are capped at 32.
   */
  public void setUserIdInternal(String userId) {
    if (userId != null) {
      int len = toUtf8(userId).length;
      if (len > 32) {
        len = 32;
      }
      this.userId = userId;
      userIdByte = new byte[len];
      try {
        System.arraycopy(userId.getBytes("UTF-8"),0,userIdByte,0,len);
      }catch (UnsupportedEncodingException uee){
        iLogger.e("JDSR", "Error", uee);
      }
    }
  }

  /**
   * The cap here is 40 bytes, not 32. A 50-byte action keeps all 50 in the String but only its
   * first 40 bytes.
   */
  public void setActionInternal(String action) {
    if (action != null) {
      int len = toUtf8(action).length;
      if (len > 40) {
        len = 40;
      }
      this.action = action;
      actionByte = new byte[len];
      try {
        System.arraycopy(action.getBytes("UTF-8"),0,actionByte,0,len);
      }catch (UnsupportedEncodingException uee){
        iLogger.e("JDSR", "Error", uee);
      }
    }
  }

  public void setActionTypeInternal(int actionType) {
    this.actionType = actionType;
  }

  /**
   * Same pattern as setSystemIdInternal, with both forms replaced together and the bytes capped at
   * 32.
   */
  public void setPrevSystemIdInternal(String prevSystemId) {
    if (prevSystemId != null) {
      int len = toUtf8(prevSystemId).length;
      if (len > 32) {
        len = 32;
      }
      this.prevSystemId = prevSystemId;
      prevSystemIdByte = new byte[len];
      try {
        System.arraycopy(prevSystemId.getBytes("UTF-8"),0,prevSystemIdByte,0,len);
      }catch (UnsupportedEncodingException uee){
        iLogger.e("JDSR", "Error", uee);
      }
    }
  }

  public void setTransIdInternal(String transId) {
    if (transId != null) {
      int len = toUtf8(transId).length;
      if (len > 32) {
        len = 32;
      }
      this.transId = transId;
      transIdByte = new byte[len];
      try {
        System.arraycopy(transId.getBytes("UTF-8"),0,transIdByte,0,len);
      }catch (UnsupportedEncodingException uee){
        iLogger.e("JDSR", "Error", uee);
      }
    }
  }

  /**
   * Takes a non-null array, copies at most 32 bytes and clears the cached String, so getTransId
   * decodes the new bytes on its next call.
   */
  public void setTransIdBytesInternal(byte[] transIdBytes) {
    int len = transIdBytes.length;
    if (len > 32) {
      len = 32;
    }
    transIdByte = new byte[len];
    System.arraycopy(transIdBytes,0,transIdByte,0,len);
    transId = null;
  }

  /**
   * Keeps at most three bytes. Clearing client forces getClientNumber to re-evaluate the zero-byte
   * check.
   */
  public void setClientBytesInternal(byte[] clientBytes) {
    int len = clientBytes.length;
    if (len > 3) {
      len = 3;
    }
    clientByte = new byte[len];
    System.arraycopy(clientBytes,0,clientByte,0,len);
    client = null;
  }

  public void setSystemTypeInternal(int systemType) {
    this.systemType = systemType;
  }

  /**
   * Capped at 16 bytes. Resetting rootContextId makes getRootContextIdHex recompute from the new
   * bytes.
   */
  public void setRootContextIdBytesInternal(byte[] rootContextIdBytes) {
    int len = rootContextIdBytes.length;
    if (len > 16) {
      len = 16;
    }
    rootContextIdByte = new byte[len];
    System.arraycopy(rootContextIdBytes,0,rootContextIdByte,0,len);
    rootContextId = null;
  }

  /**
   * Capped at 16 bytes. Resetting connectionId makes getConnectionIdHex recompute from the new
   * bytes.
   */
  public void setConnectionIdBytesInternal(byte[] connectionIdBytes) {
    int len = connectionIdBytes.length;
    if (len > 16) {
      len = 16;
    }
    connectionIdByte = new byte[len];
    System.arraycopy(connectionIdBytes,0,connectionIdByte,0,len);
    connectionId = null;
  }

  public void setConnectionCounterInternal(int connectionCounter) {
    this.connectionCounter = connectionCounter;
  }


  /**
   * Copies the source's byte fields through setByFields with version fixed at 3, a null connection
   * id and counter 0. This passport keeps its own connectionIdByte, but its counter becomes 0 even
   * if the source had 5. Any null field in the source leaves the matching field here unchanged.
   */
  public void setPassport(DSRPassport pass) {
    setByFields(3, pass.getTraceFlag(),
                pass.getSystemIdBytes(), pass.getService(), pass.getUserIdBytes(),
                pass.getActionBytes(), pass.getActionType(), pass.getPrevSystemIdBytes(),
                pass.getTransIdBytes(), pass.getClientNumberBytes(),
                pass.getSystemType(), pass.getRootContextIdBytes(), null, 0);
    DSRPassportApplVarPart[] varParts = pass.getVarItems();
    // Items are appended to any this passport already holds, sorted by var-part type: 1 goes to
    // the system group, anything else to the application group. The source totals are added to
    // this passport's totals.
    if (varParts.length > 0) {
      // pass var items over to our class
      for (int i=0;i<varParts.length;i++) {
        if (varParts[i].getVarPartType() == 1) {
          sysVarItems.addElement(varParts[i]);
        } else {
          appVarItems.addElement(varParts[i]);
        }
      }
      // The source totals are added only when it has items, and the items themselves are shared
      // references, not copies.
      sysVarItemsLength += pass.getSysVarItemsLength();
      appVarItemsLength += pass.getAppVarItemsLength();
    }
  }

  /**
   * Each array argument follows the same rule. Null leaves the field and its String cache
   * untouched; otherwise the first cap-many bytes are copied and the cache is cleared so it
   * decodes afresh. Scalars are assigned unconditionally.
   */
  public void setByFields(int version, int traceFlag, byte[] systemId, int service, byte[] user,
                          byte[] action, int actionType, byte[] prevSystemId, byte[] transId,
                          byte[] clientNumber, int systemType, byte[] rootContextId, 
                          byte[] connectionId, int connectionCounter) {
    
    this.version = version;
    this.traceFlag = traceFlag;
    // len is reused by every block below and is always reassigned before it is used.
    int len = 0;

    if (systemId != null) {
      len =  systemId.length;
      if (len > 32) {
        len = 32;
      }
      systemIdByte = new byte[len];
      System.arraycopy(systemId,0,systemIdByte,0,len);
      this.systemId = null;
    }

    this.serviceType = service;


    if (user != null) {
      len = user.length;
      if (len > 32) {
        len = 32;
      }
      userIdByte = new byte[len];
      System.arraycopy(user,0,userIdByte,0,len);
      this.userId = null;
    }

    if (action != null) {
      len = action.length;
      if (len > 40) {
        len = 40;
      }
      actionByte = new byte[len];
      System.arraycopy(action,0,actionByte,0,len);
      this.action = null;
    }

    this.actionType = actionType;


    if (prevSystemId != null) {
      len = prevSystemId.length;
      if (len > 32) {
        len = 32;
      }
      prevSystemIdByte = new byte[len];
      System.arraycopy(prevSystemId,0,prevSystemIdByte,0,len);
      this.prevSystemId = null;
    }

    if (transId != null) {
      len = transId.length;
      if (len > 32) {
        len = 32;
      }
      transIdByte = new byte[len];
      System.arraycopy(transId,0,transIdByte,0,len);
      this.transId = null;
    }

    if (clientNumber != null) {
      len = clientNumber.length;
      if (len > 3) {
        len = 3;
      }
      clientByte = new byte[len];
      System.arraycopy(clientNumber,0,clientByte,0,len);
      this.client = null;
    }

    this.systemType = systemType;


    if (rootContextId != null) {
      len = rootContextId.length;
      if (len > 16) {
        len = 16;
      }
      rootContextIdByte = new byte[len];
      System.arraycopy(rootContextId,0,rootContextIdByte,0,len);
      this.rootContextId = null;
    }

    if (connectionId != null) {
      len = connectionId.length;
      if (len > 16) {
        len = 16;
      }
      connectionIdByte = new byte[len];
      System.arraycopy(connectionId,0,connectionIdByte,0,len);
      this.connectionId = null;
    }

    this.connectionCounter = connectionCounter;
  }

  /**
   * Builds a new array on each call, with all system items first and then all application items.
   * When both groups are empty the result is a zero-length array, not null.
   */
  @Override
  public DSRPassportApplVarPart[] getVarItems() {
    int pos = 0;
    DSRPassportApplVarPart[] temp = new DSRPassportApplVarPart[sysVarItems.size() + appVarItems.size()];
    for (int i=0;i<sysVarItems.size();i++) {
      temp[pos] = sysVarItems.elementAt(i);
      pos++;
    }
    for (int j=0;j<appVarItems.size();j++){
      temp[pos] = appVarItems.elementAt(j);
      pos++;
    }
    return temp;
  }

  /**
   * Appends to the application group and adds the item's encoded length to appVarItemsLength,
   * which keeps getVarItemsLength in step.
   */
  @Override
  public void addVarItemBytes(int applId, int applKey, byte[] bValue) {
    DSRPassportApplVarPart applVar = new DSRPassportApplVarPart(applId,applKey,bValue);
    appVarItems.addElement(applVar);
    appVarItemsLength += applVar.getLength();
  }

  @Override
  public void addVarItemInteger(int applId, int applKey, int iValue) {
    DSRPassportApplVarPart applVar = new DSRPassportApplVarPart(applId,applKey,iValue);
    appVarItems.addElement(applVar);
    appVarItemsLength += applVar.getLength();
  }

  @Override
  public void addVarItemString(int applId, int applKey, String sValue) {
    DSRPassportApplVarPart applVar = new DSRPassportApplVarPart(applId,applKey,sValue);
    appVarItems.addElement(applVar);
    appVarItemsLength += applVar.getLength();
  }

  /**
   * GUID values longer than 16 bytes are cut to their first 16, so a 20-byte value keeps bytes 0
   * to 15. Shorter values are passed through as they are. The type is set before the length is
   * added.
   */
  @Override
  public void addVarItemGUID(int applId, int applKey, byte[] bValue) {
    DSRPassportApplVarPart applVar = null;
    if (bValue.length > 16) {
      byte[] tempByte = new byte[16];
      System.arraycopy(bValue,0,tempByte,0,16);
      applVar = new DSRPassportApplVarPart(applId,applKey,tempByte);
    } else {
      applVar = new DSRPassportApplVarPart(applId,applKey,bValue);
    }
    applVar.setType(3);
    appVarItems.addElement(applVar);
    appVarItemsLength += applVar.getLength();
  }

  /**
   * Marking the item with var-part type 1 is what lets setPassport place it back into the system
   * group when another passport copies it.
   */
  @Override
  public void addSystemVarItemBytes(int applId, int applKey, byte[] bValue) {
    DSRPassportApplVarPart sysVar = new DSRPassportApplVarPart(applId,applKey,bValue);
    sysVar.setVarPartType(1);
    sysVarItems.addElement(sysVar);
    sysVarItemsLength += sysVar.getLength();
  }

  @Override
  public void addSystemVarItemInteger(int applId, int applKey, int iValue) {
    DSRPassportApplVarPart sysVar = new DSRPassportApplVarPart(applId,applKey,iValue);
    sysVar.setVarPartType(1);
    sysVarItems.addElement(sysVar);
    sysVarItemsLength += sysVar.getLength();
  }

  @Override
  public void addSystemVarItemString(int applId, int applKey, String sValue) {
    DSRPassportApplVarPart sysVar = new DSRPassportApplVarPart(applId,applKey,sValue);
    sysVar.setVarPartType(1);
    sysVarItems.addElement(sysVar);
    sysVarItemsLength += sysVar.getLength();
  }

  /**
   * Same truncation to 16 bytes as addVarItemGUID, but the item goes into the system group and its
   * length into sysVarItemsLength.
   */
  @Override
  public void addSystemVarItemGUID(int applId, int applKey, byte[] bValue) {
    DSRPassportApplVarPart sysVar = null;
    if (bValue.length > 16) {
      byte[] tempByte = new byte[16];
      System.arraycopy(bValue,0,tempByte,0,16);
      sysVar = new DSRPassportApplVarPart(applId,applKey,tempByte);
    } else {
      sysVar = new DSRPassportApplVarPart(applId,applKey,bValue);
    }
    sysVar.setType(3);
    sysVar.setVarPartType(1);
    sysVarItems.addElement(sysVar);
    sysVarItemsLength += sysVar.getLength();
  }

  /**
   * Returns the first match. The system group is searched before the application group, and the
   * add methods allow duplicates, so a system item hides an application item with the same id and
   * key.
   */
  @Override
  public DSRPassportApplVarPart getItem(int applId, int applKey) {
    DSRPassportApplVarPart part;
    for (int i=0;i<sysVarItems.size();i++) {
      part = sysVarItems.elementAt(i);
      if (part.getApplId() == applId) {
        if (part.getKey() == applKey) {
          return part;
        }
      }
    }
    for (int j=0;j<appVarItems.size();j++) {
      part = appVarItems.elementAt(j);
      if (part.getApplId() == applId) {
        if (part.getKey() == applKey) {
          return part;
        }
      }
    }
    return null;
  }

  /**
   * Adds a 12-byte header only for a group that has items. With no system items and application
   * items of lengths 10 and 6, the result is 16 + 12 = 28.
   */
  public int getVarItemsLength() {
    int res = 0;
    if (sysVarItems.size() > 0) {
      res += sysVarItemsLength+12;
    }
    if (appVarItems.size() > 0) {
      res += appVarItemsLength+12;
    }
    return res;
  }

  /**
   * Counts non-empty groups, so the result is 0, 1 or 2 and never the number of items.
   */
  public int getVarItemsCount() {
    int res = 0;
    if (sysVarItems.size() > 0) {
      res++;
    }
    if (appVarItems.size() > 0) {
      res++;
    }
    return res;
  }

  /**
   * Returns the live vector, so items added or removed through it are not reflected in
   * sysVarItemsLength.
   */
  public Vector<DSRPassportApplVarPart> getSystemVariablePartItems() {
    return this.sysVarItems;
  }

  /**
   * Returns the live vector, so changes made through it are not reflected in appVarItemsLength.
   */
  public Vector<DSRPassportApplVarPart> getApplicationVariablePartItems() {
    return this.appVarItems;
  }

  public int getAppVarItemsLength() {
    return this.appVarItemsLength;
  }

  public int getSysVarItemsLength() {
    return this.sysVarItemsLength;
  }
  
  public void setLogger(ISDMLogger logger) {
    iLogger = logger;
  }

  /**
   * Returns an empty array on encoding failure, so callers that only need a length get 0 instead
   * of an exception.
   */
  private static byte[] toUtf8(String s) {
    try {
      return s.getBytes("UTF-8");
    } catch (UnsupportedEncodingException uee) {
      iLogger.e("JDSR", "Error", uee);
      return new byte[0];
    }
  }


}
