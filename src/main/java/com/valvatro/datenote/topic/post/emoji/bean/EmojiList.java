/*
 * Builds a flat list of EmojiBean entries from the bundled EmojiData.json. Each object's "code"
 * string is parsed as hex, and a code-0 entry is inserted after every twentieth emoji. If the JSON
 * fails to parse, the error is printed and whatever entries were built so far are returned.
 */
package com.valvatro.datenote.topic.post.emoji.bean;

import android.content.Context;

import com.valvatro.datenote.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmojiList {
    private static int MAX_EMOJI_SIZE = 20;

    public static List<EmojiBean> initEmojis(Context context) {
        List<EmojiBean> emojis = new ArrayList<>();
        String json = StringUtil.getJson(context, "EmojiData.json");
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); ++i) {
                JSONObject object = jsonArray.getJSONObject(i);
                String codeStr = object.getString("code");
                // The "0x" prefix is stripped before parsing in base 16, so "0x1F600" becomes
                // 128512.
                int code = Integer.parseInt(codeStr.replace("0x", ""), 16);
                int index = i + 1;
                // index is 1-based, so the i = 19 emoji (index 20) is followed by a code-0 entry,
                // and so is index 40, and so on.
                if (index >= MAX_EMOJI_SIZE) {
                    if (index % MAX_EMOJI_SIZE == 0) {
                        emojis.add(new EmojiBean(code));
                        //删除键
                        emojis.add(new EmojiBean(0));
                    } else {
                        emojis.add(new EmojiBean(code));
                    }
                } else {
                    emojis.add(new EmojiBean(code));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return emojis;
    }

}
