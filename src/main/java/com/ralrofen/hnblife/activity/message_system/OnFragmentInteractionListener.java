package com.ralrofen.hnblife.activity.message_system;

/**
 * Must be implemented by activities that host {@link SysMessageFragment}.
 */
public interface OnFragmentInteractionListener {
}
