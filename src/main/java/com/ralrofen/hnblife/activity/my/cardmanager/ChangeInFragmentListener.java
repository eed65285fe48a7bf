package com.ralrofen.hnblife.activity.my.cardmanager;

/**
 * Hosts of ChangeInFragment must implement this type or onAttach throws.
 */
public interface ChangeInFragmentListener
{
}
