/*
 * Declares no methods; ChangeOutOthersFragment's onAttach requires its host activity to implement
 * it.
 */
package com.ralrofen.hnblife.activity.my.cardmanager;

public interface ChangeOutFragmentListener
{
}
