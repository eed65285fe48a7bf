/*
 * Empty marker interface that a StaleCouponFragment host must implement to attach.
 */
package com.ralrofen.hnblife.fragment;

public interface StaleCouponListener {
}
