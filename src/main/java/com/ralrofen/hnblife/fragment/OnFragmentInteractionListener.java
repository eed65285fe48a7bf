package com.ralrofen.hnblife.fragment;

/**
 * 宿主activity需实现此接口
 */
public interface OnFragmentInteractionListener {

}
