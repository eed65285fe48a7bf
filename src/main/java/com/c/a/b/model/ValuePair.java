/*
 * Declares ValuePair, an interface with no methods for implementers to provide.
 */
package com.c.a.b.model;

public interface ValuePair {
}
