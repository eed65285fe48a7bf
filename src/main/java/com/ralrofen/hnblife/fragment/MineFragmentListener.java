/*
 * Empty interface that MineFragment requires its host activity to implement.
 */
package com.ralrofen.hnblife.fragment;

public interface MineFragmentListener {

}
