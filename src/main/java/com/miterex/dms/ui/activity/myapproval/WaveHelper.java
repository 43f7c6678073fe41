package com.miterex.dms.ui.activity.myapproval;

/**
 * 水波纹动画助手。ApprovalMain 只声明了这个类型的字段（mWaveHelper），没有调用它的成员。
 */
public class WaveHelper {
}
