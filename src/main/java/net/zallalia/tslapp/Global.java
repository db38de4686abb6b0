/*
 * Holds app-wide statics: the main activity reference, and the server base URL read from a system
 * property with a fixed fallback.
 */
package net.zallalia.tslapp;

public class Global {
	public static MainActivity main;
	public static final String domain = System.getProperty("tslapp.domain", "http://203.0.113.10:81/");
}
