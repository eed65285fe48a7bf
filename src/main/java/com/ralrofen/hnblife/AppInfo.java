/*
 * Declares a final class with no fields or methods, so it holds no state.
 */
package com.ralrofen.hnblife;

public final class AppInfo {
}
