package com.android.launcher3.dragndrop;

/**
 * Options a drag is started with; the home screen's drags take the defaults.
 */
public class DragOptions {
}
