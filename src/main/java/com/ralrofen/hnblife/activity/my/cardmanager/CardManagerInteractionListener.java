/*
 * Declares no methods, so implementing it adds no obligations.
 */
package com.ralrofen.hnblife.activity.my.cardmanager;

public interface CardManagerInteractionListener
{
}
