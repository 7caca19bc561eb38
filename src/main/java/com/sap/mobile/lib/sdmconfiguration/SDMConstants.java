/*
 * Holds the defaults and fixed names for the SDM configuration. Each field in an interface is
 * implicitly public, static and final, so the two without modifiers at the end are public like the
 * rest. The default handler class is the IMO handler named here, and the socket handler is the
 * alternative class name kept next to it. The persistence byte buffer default of 16384 lies inside
 * its own bounds, 1024 to 131072. The store capacity default of 250 is below its maximum of 1000.
 * Both timeout defaults are 20000, and the proxy port default is 0.
 */
package com.sap.mobile.lib.sdmconfiguration;

public interface SDMConstants {

    ////////////////////////////////////////////////////////////////////////////
    // Local String constants
    ////////////////////////////////////////////////////////////////////////////
    public static final String SDM_SHARED_PREFERENCES = "SDM_SHARED_PREFERENCES";

    public static final String SDM_IMO_HANDLER_CLASS  = "com.sybase.mobile.lib.client.IMOConnectionHandler";
    public static final String SDM_HTTP_HANDLER_CLASS = "com.sap.mobile.lib.sdmconnectivity.SocketConnectionHandler";    
    ////////////////////////////////////////////////////////////////////////////
    // Local int constants
    ////////////////////////////////////////////////////////////////////////////
    public static final int DEFAULT_LOG_LEVEL                        = 6; 
    public static final int DEFAULT_STORE_CAPACITY                   = 250;
    public static final int MAXIMUM_STORE_CAPACITY                   = 1000; 
    public static final int DEFAULT_SEARCH_LIMIT                     = 25;
    public static final int DEFAULT_CONNECTION_TIMEOUT               = 20000;
    public static final int DEFAULT_SOCKET_CONNECTION_TIMEOUT        = 20000;
    public static final int DEFAULT_HTTP_PORT                        = 1080;
    public static final int DEFAULT_HTTPS_PORT                       = 1443;
    public static final int DEFAULT_PROXY_PORT                       = 0;
    public static final int DEFAULT_PERSISTENCE_BYTE_BUFFER_SIZE     = 16384;
    public static final int MIN_PERSISTENCE_BYTE_BUFFER_SIZE         = 1024;
    public static final int MAX_PERSISTENCE_BYTE_BUFFER_SIZE         = 131072;

    ////////////////////////////////////////////////////////////////////////////
    // Local String values
    ////////////////////////////////////////////////////////////////////////////
    public static final String DEFAULT_CIPHER_TRANSFORMATION         = "AES";
    public static final String DEFAULT_PROXY_HOST                    = "";
    /**
     * The value is taken from SDM_IMO_HANDLER_CLASS, so changing that constant also changes this
     * default.
     */
    public static final String DEFAULT_HANDLER_CLASS_NAME            = SDM_IMO_HANDLER_CLASS;

    ////////////////////////////////////////////////////////////////////////////
    // Local Boolean values
    ////////////////////////////////////////////////////////////////////////////
    public static final boolean DEFAULT_PERSISTENCE_BOOLEAN_SECUREMODE   = true;
    
    ////////////////////////////////////////////////////////////////////////////
    // Default values
    ////////////////////////////////////////////////////////////////////////////
    static final String DEFAULT_SAP_APPLICATIONID_HEADER_VALUE = "APP.1.0.0.0";
    static final boolean DEFAULT_SAPPASSPORT_ENABLED = false;
}
