/*
 * Plain mutable holder for a latitude and longitude pair, without behaviour.
 */
package com.norritia.missport.track;

public class Location2D {
	public double latitude;
	public double longitude;
}
