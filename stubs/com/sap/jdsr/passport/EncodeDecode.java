/*
 * Stand-in for the passport library's encoder, written from its callers in this project. It
 * writes a passport as fixed-width fields (texts padded with blanks, ids with zeros) followed by
 * the system and application groups of variable items; the stand-in has no decoder.
 */
package com.sap.jdsr.passport;

import com.sap.mobile.lib.supportability.ISDMLogger;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class EncodeDecode {

	private static final int FORMAT_VERSION = 3;
	private static ISDMLogger logger;

	public static void setLogger(ISDMLogger aLogger) {
		logger = aLogger;
	}

	public static byte[] encodeBytePassport(DSRPassport passport) {
		return encodeBytePassport(passport, passport.getConnectionIdBytes(), passport.getConnectionCounter());
	}

	public static byte[] encodeBytePassport(DSRPassport passport, byte[] connectionId, int connectionCounter) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		try {
			out.writeByte(FORMAT_VERSION);
			out.writeShort(passport.getTraceFlag());
			field(out, passport.getSystemIdBytes(), 32, ' ');
			out.writeShort(passport.getService());
			field(out, passport.getUserIdBytes(), 32, ' ');
			field(out, passport.getActionBytes(), 40, ' ');
			out.writeShort(passport.getActionType());
			field(out, passport.getPrevSystemIdBytes(), 32, ' ');
			field(out, passport.getTransIdBytes(), 32, ' ');
			field(out, passport.getClientNumberBytes(), 3, ' ');
			out.writeShort(passport.getSystemType());
			field(out, passport.getRootContextIdBytes(), 16, 0);
			field(out, connectionId, 16, 0);
			out.writeInt(connectionCounter);
			out.writeShort(passport.getVarItemsCount());
			group(out, 1, passport.getSystemVariablePartItems(), passport.getSysVarItemsLength());
			group(out, 0, passport.getApplicationVariablePartItems(), passport.getAppVarItemsLength());
		} catch (IOException e) {
			if (logger != null) {
				logger.e("JDSR", "Encoding passport failed", e);
			}
		}
		return bytes.toByteArray();
	}

	private static void field(DataOutputStream out, byte[] value, int width, int pad) throws IOException {
		int length = (value == null) ? 0 : Math.min(value.length, width);
		if (length > 0) {
			out.write(value, 0, length);
		}
		for (int i = length; i < width; i++) {
			out.writeByte(pad);
		}
	}

	/** A group header of 12 bytes (type, item count, items length), then its items. */
	private static void group(DataOutputStream out, int varPartType, Vector<DSRPassportApplVarPart> items, int length)
			throws IOException {
		if (items.isEmpty()) {
			return;
		}
		out.writeInt(varPartType);
		out.writeInt(items.size());
		out.writeInt(length);
		for (DSRPassportApplVarPart item : items) {
			out.writeShort(item.getApplId());
			out.writeShort(item.getKey());
			out.writeByte(item.getType());
			out.writeShort(item.getValue().length);
			out.write(item.getValue());
		}
	}
}
