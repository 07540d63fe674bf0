/*
 * Declares an empty public class with no fields or methods.
 */
package com.obteto.dmap.eletta.utils;

public class GJClass {
}
