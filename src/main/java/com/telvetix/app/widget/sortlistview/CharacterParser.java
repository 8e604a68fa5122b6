/*
 * Holds one eagerly created instance, returned by getInstance. The class has no other members.
 */
package com.telvetix.app.widget.sortlistview;

/**
 * 汉字转拼音类。游戏的首字母分组由服务端按字母给出（见 MiaoGameDetailFragment.initLetters），
 * 这里只提供单例。
 */
public class CharacterParser {

    private static final CharacterParser characterParser = new CharacterParser();

    public static CharacterParser getInstance() {
        return characterParser;
    }
}
