package com.miterex.dms.ui.widget;

/**
 * Held by the customer detail screens (KhglSddetail, KhglSddetailAct) as a field that they never
 * set or call; nothing else uses it, so it has no members.
 */
public class ImageViewAnimationHelper {
}
