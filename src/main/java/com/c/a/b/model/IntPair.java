/*
 * Immutable pair of two ints; the one-argument constructor sets the second value to zero.
 */
package com.c.a.b.model;

public class IntPair implements ValuePair {
   protected final int first;
   protected final int second;

   public IntPair(int first) {
      this(first, 0);
   }

   public IntPair(int first, int second) {
      this.first = first;
      this.second = second;
   }
}
