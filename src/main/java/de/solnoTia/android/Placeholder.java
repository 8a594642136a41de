/*
 * Declares an empty package-private class with no members.
 */
package de.solnoTia.android;

class Placeholder { 
}
