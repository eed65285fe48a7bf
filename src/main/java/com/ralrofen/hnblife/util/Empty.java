/*
 * Declares a package-private class with no members or behaviour.
 */
package com.ralrofen.hnblife.util;

class Empty {

}
