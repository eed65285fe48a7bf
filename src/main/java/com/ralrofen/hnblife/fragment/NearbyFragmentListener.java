/*
 * Declares no methods, so implementing it adds no behaviour.
 */
package com.ralrofen.hnblife.fragment;

public interface NearbyFragmentListener {
}
