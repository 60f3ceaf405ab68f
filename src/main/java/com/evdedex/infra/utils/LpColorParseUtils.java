/*
 * Converts color text into an Android color int, accepting either a hex string starting with '#'
 * or a color name matched case-insensitively against a static table. Hex input goes straight to
 * Color.parseColor, while a name is lowercased, looked up to get its hex string, and that string
 * is then parsed the same way. The table is filled once by the static initializer when the class
 * loads and is only read afterwards by parseColor. Empty, unrecognized or malformed input yields
 * null instead of throwing, and only a parse failure is logged.
 */
package com.evdedex.infra.utils;

import android.graphics.Color;
import android.text.TextUtils;

import androidx.annotation.ColorInt;

import com.evdedex.infra.errors.ErrorCode;
import com.evdedex.infra.log.LPLog;

import java.util.HashMap;

/**
 * All members are static, and the only shared state is the name table, which is written only
 * during class loading.
 */
public class LpColorParseUtils {

    /**
     * Log tag used when a hex string fails to parse.
     */
    private static final String TAG = "LpColorParseUtils";

    // well-known color names mapped to their hex values
    private static final HashMap<String, String> colorNameMap = new HashMap<>();

    static {
        {
            // Keys must be lowercase because parseColor lowercases its input before the lookup.
            // The values are six-digit '#RRGGBB' strings, which Color.parseColor accepts and turns
            // into fully opaque colors. Some names share a value, for example the gray/grey
            // spellings and aqua/cyan.
            colorNameMap.put("aliceblue", "#f0f8ff");
            colorNameMap.put("antiquewhite", "#faebd7");
            colorNameMap.put("aqua", "#00ffff");
            colorNameMap.put("aquamarine", "#7fffd4");
            colorNameMap.put("azure", "#f0ffff");
            colorNameMap.put("beige", "#f5f5dc");
            colorNameMap.put("bisque", "#ffe4c4");
            colorNameMap.put("black", "#000000");
            colorNameMap.put("blanchedalmond", "#ffebcd");
            colorNameMap.put("blue", "#0000ff");
            colorNameMap.put("blueviolet", "#8a2be2");
            colorNameMap.put("brown", "#a52a2a");
            colorNameMap.put("burlywood", "#deb887");
            colorNameMap.put("cadetblue", "#5f9ea0");
            colorNameMap.put("chartreuse", "#7fff00");
            colorNameMap.put("chocolate", "#d2691e");
            colorNameMap.put("coral", "#ff7f50");
            colorNameMap.put("cornflowerblue", "#6495ed");
            colorNameMap.put("cornsilk", "#fff8dc");
            colorNameMap.put("crimson", "#dc143c");
            colorNameMap.put("cyan", "#00ffff");
            colorNameMap.put("darkblue", "#00008b");
            colorNameMap.put("darkcyan", "#008b8b");
            colorNameMap.put("darkgoldenrod", "#b8860b");
            colorNameMap.put("darkgray", "#a9a9a9");
            colorNameMap.put("darkgrey", "#a9a9a9");
            colorNameMap.put("darkgreen", "#006400");
            colorNameMap.put("darkkhaki", "#bdb76b");
            colorNameMap.put("darkmagenta", "#8b008b");
            colorNameMap.put("darkolivegreen", "#556b2f");
            colorNameMap.put("darkorange", "#ff8c00");
            colorNameMap.put("darkorchid", "#9932cc");
            colorNameMap.put("darkred", "#8b0000");
            colorNameMap.put("darksalmon", "#e9967a");
            colorNameMap.put("darkseagreen", "#8fbc8f");
            colorNameMap.put("darkslateblue", "#483d8b");
            colorNameMap.put("darkslategray", "#2f4f4f");
            colorNameMap.put("darkslategrey", "#2f4f4f");
            colorNameMap.put("darkturquoise", "#00ced1");
            colorNameMap.put("darkviolet", "#9400d3");
            colorNameMap.put("deeppink", "#ff1493");
            colorNameMap.put("deepskyblue", "#00bfff");
            colorNameMap.put("dimgray", "#696969");
            colorNameMap.put("dimgrey", "#696969");
            colorNameMap.put("dodgerblue", "#1e90ff");
            colorNameMap.put("firebrick", "#b22222");
            colorNameMap.put("floralwhite", "#fffaf0");
            colorNameMap.put("forestgreen", "#228b22");
            colorNameMap.put("fuchsia", "#ff00ff");
            colorNameMap.put("gainsboro", "#dcdcdc");
            colorNameMap.put("ghostwhite", "#f8f8ff");
            colorNameMap.put("gold", "#ffd700");
            colorNameMap.put("goldenrod", "#daa520");
            colorNameMap.put("gray", "#808080");
            colorNameMap.put("grey", "#808080");
            colorNameMap.put("green", "#008000");
            colorNameMap.put("greenyellow", "#adff2f");
            colorNameMap.put("honeydew", "#f0fff0");
            colorNameMap.put("hotpink", "#ff69b4");
            colorNameMap.put("indianred", "#cd5c5c");
            colorNameMap.put("indigo", "#4b0082");
            colorNameMap.put("ivory", "#fffff0");
            colorNameMap.put("khaki", "#f0e68c");
            colorNameMap.put("lavender", "#e6e6fa");
            colorNameMap.put("lavenderblush", "#fff0f5");
            colorNameMap.put("lawngreen", "#7cfc00");
            colorNameMap.put("lemonchiffon", "#fffacd");
            colorNameMap.put("lightblue", "#add8e6");
            colorNameMap.put("lightcoral", "#f08080");
            colorNameMap.put("lightcyan", "#e0ffff");
            colorNameMap.put("lightgoldenrodyellow", "#fafad2");
            colorNameMap.put("lightgray", "#d3d3d3");
            colorNameMap.put("lightgrey", "#d3d3d3");
            colorNameMap.put("lightgreen", "#90ee90");
            colorNameMap.put("lightpink", "#ffb6c1");
            colorNameMap.put("lightsalmon", "#ffa07a");
            colorNameMap.put("lightseagreen", "#20b2aa");
            colorNameMap.put("lightskyblue", "#87cefa");
            colorNameMap.put("lightslategray", "#778899");
            colorNameMap.put("lightslategrey", "#778899");
            colorNameMap.put("lightsteelblue", "#b0c4de");
            colorNameMap.put("lightyellow", "#ffffe0");
            colorNameMap.put("lime", "#00ff00");
            colorNameMap.put("limegreen", "#32cd32");
            colorNameMap.put("linen", "#faf0e6");
            colorNameMap.put("magenta", "#ff00ff");
            colorNameMap.put("maroon", "#800000");
            colorNameMap.put("mediumaquamarine", "#66cdaa");
            colorNameMap.put("mediumblue", "#0000cd");
            colorNameMap.put("mediumorchid", "#ba55d3");
            colorNameMap.put("mediumpurple", "#9370d8");
            colorNameMap.put("mediumseagreen", "#3cb371");
            colorNameMap.put("mediumslateblue", "#7b68ee");
            colorNameMap.put("mediumspringgreen", "#00fa9a");
            colorNameMap.put("mediumturquoise", "#48d1cc");
            colorNameMap.put("mediumvioletred", "#c71585");
            colorNameMap.put("midnightblue", "#191970");
            colorNameMap.put("mintcream", "#f5fffa");
            colorNameMap.put("mistyrose", "#ffe4e1");
            colorNameMap.put("moccasin", "#ffe4b5");
            colorNameMap.put("navajowhite", "#ffdead");
            colorNameMap.put("navy", "#000080");
            colorNameMap.put("oldlace", "#fdf5e6");
            colorNameMap.put("olive", "#808000");
            colorNameMap.put("olivedrab", "#6b8e23");
            colorNameMap.put("orange", "#ffa500");
            colorNameMap.put("orangered", "#ff4500");
            colorNameMap.put("orchid", "#da70d6");
            colorNameMap.put("palegoldenrod", "#eee8aa");
            colorNameMap.put("palegreen", "#98fb98");
            colorNameMap.put("paleturquoise", "#afeeee");
            colorNameMap.put("palevioletred", "#d87093");
            colorNameMap.put("papayawhip", "#ffefd5");
            colorNameMap.put("peachpuff", "#ffdab9");
            colorNameMap.put("peru", "#cd853f");
            colorNameMap.put("pink", "#ffc0cb");
            colorNameMap.put("plum", "#dda0dd");
            colorNameMap.put("powderblue", "#b0e0e6");
            colorNameMap.put("purple", "#800080");
            colorNameMap.put("red", "#ff0000");
            // A key that is put twice keeps only the last value, so a repeated name would silently
            // replace the earlier entry.
            colorNameMap.put("rebeccapurple", "#663399");
            colorNameMap.put("rosybrown", "#bc8f8f");
            colorNameMap.put("royalblue", "#4169e1");
            colorNameMap.put("saddlebrown", "#8b4513");
            colorNameMap.put("salmon", "#fa8072");
            colorNameMap.put("sandybrown", "#f4a460");
            colorNameMap.put("seagreen", "#2e8b57");
            colorNameMap.put("seashell", "#fff5ee");
            colorNameMap.put("sienna", "#a0522d");
            colorNameMap.put("silver", "#c0c0c0");
            colorNameMap.put("skyblue", "#87ceeb");
            colorNameMap.put("slateblue", "#6a5acd");
            colorNameMap.put("slategray", "#708090");
            colorNameMap.put("slategrey", "#708090");
            colorNameMap.put("snow", "#fffafa");
            colorNameMap.put("springgreen", "#00ff7f");
            colorNameMap.put("steelblue", "#4682b4");
            colorNameMap.put("tan", "#d2b48c");
            colorNameMap.put("teal", "#008080");
            colorNameMap.put("thistle", "#d8bfd8");
            colorNameMap.put("tomato", "#ff6347");
            colorNameMap.put("turquoise", "#40e0d0");
            colorNameMap.put("violet", "#ee82ee");
            colorNameMap.put("wheat", "#f5deb3");
            colorNameMap.put("white", "#ffffff");
            colorNameMap.put("whitesmoke", "#f5f5f5");
            colorNameMap.put("yellow", "#ffff00");
            // To support another name, add it here with a lowercase key and a '#' hex value, or
            // parseColor will never find or parse it.
            colorNameMap.put("yellowgreen", "#9acd32");
        }
    }

    /**
     * receives supported html or css color formats options:
     * 1) #AARRGGBB or #RRGGBB
     * 2) human readable such as: yellow
     * @param strColor for example #FF0000 or yellow.
     * @return Integer color integer representation, or null if empty or not recognized
     */
    @ColorInt
    public static Integer parseColor(String strColor) {
        // Covers both null and "", and must come before charAt(0), which would throw
        // StringIndexOutOfBoundsException on an empty string. That exception is not caught below.
        if (TextUtils.isEmpty(strColor)) {
            return null;
        }

        // Stays null when a name is not in the table or when parsing throws, and that null is the
        // "not recognized" result.
        Integer colorInt = null;

        // Only IllegalArgumentException is caught, which is what Color.parseColor throws for text
        // it cannot parse.
        try {
            // A leading '#' sends the input to hex parsing and skips the name table. For example,
            // "#FF0000" parses, but a three-digit form such as "#F00" has the wrong length,
            // throws, and ends up returning null.
            if (strColor.charAt(0) == '#') {
                // Both #RRGGBB and #AARRGGBB are accepted here; the six-digit form gets a fully
                // opaque alpha.
                colorInt = Color.parseColor(strColor);
            } else {
                // Lowercasing lets "Yellow" and "YELLOW" both match the key "yellow". Whitespace
                // is not trimmed, so " yellow" does not match and returns null.
                final String strColorLowerCase = strColor.toLowerCase();
                // An unknown name falls through with colorInt still null and nothing logged,
                // unlike a malformed hex string.
                if (colorNameMap.containsKey(strColorLowerCase)) {
                    final String strColorFromKey = colorNameMap.get(strColorLowerCase);
                    // Example: "Navy" becomes "navy", which maps to "#000080" and parses to an
                    // opaque navy int.
                    colorInt = Color.parseColor(strColorFromKey);
                }
            }
        } catch (IllegalArgumentException e) {
            // The raw input is included in the log, then execution falls through so the method
            // returns null.
            LPLog.INSTANCE.e(TAG, ErrorCode.ERR_00000022, "IllegalArgumentException when parsing color: " + strColor, e);
        }

        // The result is a boxed Integer that may be null, so callers must check it before unboxing
        // it into an int color.
        return colorInt;
    }
}
