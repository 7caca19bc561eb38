/*
 * Holds five int counters with getters and setters. Each starts at 0 until set, setters accept any
 * int including negatives, and no total across counters is kept.
 */
package com.brivatec.bo;

public class WorkListCountBO {
	
/**
 * The leading underscore carries into the accessor names, for example get_POCOUNT and set_POCOUNT.
 */
private int _POCOUNT;
private int _PRCOUNT;
private int _BLOCKEDCOUNT;
private int _TRAVELCOUNT;
private int _SHOPPINGCOUNT;

public int get_POCOUNT() {
	return _POCOUNT;
}
public void set_POCOUNT(int _pOCOUNT) {
	_POCOUNT = _pOCOUNT;
}
public int get_PRCOUNT() {
	return _PRCOUNT;
}
public void set_PRCOUNT(int _pRCOUNT) {
	_PRCOUNT = _pRCOUNT;
}
public int get_BLOCKEDCOUNT() {
	return _BLOCKEDCOUNT;
}
public void set_BLOCKEDCOUNT(int _bLOCKEDCOUNT) {
	_BLOCKEDCOUNT = _bLOCKEDCOUNT;
}
public int get_TRAVELCOUNT() {
	return _TRAVELCOUNT;
}
public void set_TRAVELCOUNT(int _tRAVELCOUNT) {
	_TRAVELCOUNT = _tRAVELCOUNT;
}
public int get_SHOPPINGCOUNT() {
	return _SHOPPINGCOUNT;
}
public void set_SHOPPINGCOUNT(int _sHOPPINGCOUNT) {
	_SHOPPINGCOUNT = _sHOPPINGCOUNT;
}


	

}
