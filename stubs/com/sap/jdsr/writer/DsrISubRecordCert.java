/*
 * Stand-in for the passport library's certificate sub-record, written from DSRPassport in this
 * project, which only passes it through.
 */
package com.sap.jdsr.writer;

public interface DsrISubRecordCert {
}
