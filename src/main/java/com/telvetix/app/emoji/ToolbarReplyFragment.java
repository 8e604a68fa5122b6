package com.telvetix.app.emoji;

/**
 * 回复用的工具栏，与ToolbarFragment相同
 */
public class ToolbarReplyFragment extends ToolbarFragment {
}
