/*
 * Stand-in for the passport library's variable part item, written from DSRPassport in this
 * project: an application id, a key, a type (0 bytes, 1 integer, 2 string, 3 GUID), the var-part
 * type (1 for system items) and the value as bytes (an integer big-endian, a string as UTF-8).
 */
package com.sap.jdsr.passport;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public class DSRPassportApplVarPart {

	/** Bytes that EncodeDecode writes before the value: id, key, type and value length. */
	static final int HEADER_LENGTH = 7;

	private final int applId;
	private final int key;
	private final byte[] value;
	private int type;
	private int varPartType = 0;

	public DSRPassportApplVarPart(int applId, int key, byte[] value) {
		this(applId, key, value.clone(), 0);
	}

	public DSRPassportApplVarPart(int applId, int key, int value) {
		this(applId, key, ByteBuffer.allocate(4).putInt(value).array(), 1);
	}

	public DSRPassportApplVarPart(int applId, int key, String value) {
		this(applId, key, value.getBytes(StandardCharsets.UTF_8), 2);
	}

	private DSRPassportApplVarPart(int applId, int key, byte[] value, int type) {
		this.applId = applId;
		this.key = key;
		this.value = value;
		this.type = type;
	}

	public int getApplId() {
		return applId;
	}

	public int getKey() {
		return key;
	}

	public byte[] getValue() {
		return value;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getVarPartType() {
		return varPartType;
	}

	public void setVarPartType(int varPartType) {
		this.varPartType = varPartType;
	}

	/**
	 * The item's length once encoded.
	 */
	public int getLength() {
		return HEADER_LENGTH + value.length;
	}
}
