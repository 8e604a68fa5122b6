/*
 * Maps a game tag label to a hex color string that callers can pass to Color.parseColor, for
 * example through CustomDrawable.setBtnColor.
 */
package com.telvetix.app.util;

public class StyleUtils {
	private static String App_LightGreen_Color = "#5ad383";
	private static String App_DarkGreen_Color = "#1a8b3b";
	private static String App_Red_Color = "#c8161e";
	private static String App_Blue_Color = "#58bdf8";
	private static String App_Orange_Color = "#ed7020";
	private static String App_LightOrange_Color = "#fca430";
	private static String App_Pink_Color = "#ff627c";
	private static String App_purple_Color = "#8f99f8";

	public static final String Tag_XinYou = "新游";
	public static final String Tag_DuJia = "独家";
	public static final String Tag_HuoRe = "火热";
	
	/**
	 * Matching is exact and case-sensitive. Any other label, including an empty one, gets the
	 * purple default, and a null tag throws NullPointerException at the first equals.
	 */
	public static String getTagColor(String tag)
	{
		String mcolor = App_purple_Color;
		if (tag.equals(Tag_XinYou)) {
			mcolor = App_DarkGreen_Color;
		} else if (tag.equals(Tag_DuJia)) {
			mcolor = App_Orange_Color;
		} else if (tag.equals(Tag_HuoRe)) {
			mcolor = App_Red_Color;
		}
		
		return mcolor;
	}
}
