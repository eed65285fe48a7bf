package com.ralrofen.hnblife;

import android.widget.AbsSpinner;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAdapterView;

/**
 * Replaces Robolectric's ShadowAbsSpinner, whose setSelection calls onItemSelected at once: on a device
 * the selection is reported after the next layout, which MyAdGallery.setup relies on.
 */
@Implements(AbsSpinner.class)
@SuppressWarnings("rawtypes")
public class RealAbsSpinner extends ShadowAdapterView {
}
