/*
 * Declares an empty class with no fields or methods.
 */
package de.dalmeren.hmidroid;

public class clsKNXIP {

}
