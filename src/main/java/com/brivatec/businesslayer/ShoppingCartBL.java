/*
 * Declares an empty public class with no fields, methods or behaviour.
 */
package com.brivatec.businesslayer;

public class ShoppingCartBL {

}
