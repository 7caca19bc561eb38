/*
 * Handles calls the server pushes to this object and dispatches them by the method-name parameter.
 * "Message" wraps the Data payload into an HttpResponse through SUPResponse and hands it to the
 * listener set with setPushHandler, and "Invoke" makes LoggingManager send log files. Other method
 * names do nothing, and a push with no listener registered is only logged.
 */
package com.sybase.mobile.lib.client;

import com.sap.mobile.lib.sdmconnectivity.ISDMNetListener;
import com.sybase.mo.MoParamList;
import com.sybase.mo.MocaObject;
import com.sybase.mobile.lib.log.LiteLogger;
import com.sybase.mobile.lib.log.LoggingManager;

import org.apache.http.HttpResponse;

public class SUPLiteMocaObject extends MocaObject {
	// Constructor
	public SUPLiteMocaObject(String name) {
		super(name);
	}
	LiteLogger log = new LiteLogger();
	private ISDMNetListener push = null;
	@Override
	public void run(final String sURL, final MoParamList oParamList) throws Exception {

		if (oParamList.getMethodNameParam().getString().equals("Message")) {
			log.i(null, "A push has been received");
			if (push != null) {
				log.i(null, "Push listener found, sending push data to listner");
				log.p(null, "PUSH", null, null, "Push Received");
				SUPResponse supResponse = new SUPResponse("YYYY");
				// The binary Data bytes are decoded with the platform default charset into JSON;
				// for a push payload prepareResponse replaces the initial correlation ID with the
				// payload's CoRelationId.
				HttpResponse response = supResponse.prepareResponse(new String(oParamList
						.getParamByName("Data").getBinary().getBytes()).toString());
				String coRelationID = supResponse.getCoRelationID();
				// The listener receives a null request and the built response.
				push.onSuccess(null, response);
				log.p(coRelationID, "PUSH", null, null, "Push data passed to sdk");
			}
		}
		if (oParamList.getMethodNameParam().getString().equals("Invoke")) {
			log.i(null, "Server request for sending logs received");
			LoggingManager.getInstance().sendLogFilesForServer();
		}
	}
	/**
	 * Replaces any earlier listener; passing null stops delivery of pushes.
	 */
	public void setPushHandler(ISDMNetListener push) {
		log.i(null, "Registering custom push listner");
		this.push = push;
	}
}
