/*
 * Empty interface that the activity hosting CouponUnusedFragment must implement.
 */
package com.ralrofen.hnblife.fragment;

public interface CouponListener {
}
