package com.ralrofen.hnblife.activity.message_system;

/**
 * Implemented by the activity that hosts MessageListFragment.
 */
public interface FragmentListener {
}
