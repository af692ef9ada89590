/*
 * Pulls song names out of page markup, one per non-blank run of text between tags.
 */
package com.allania.ringtones.app.tunefry.ringtone;

import java.util.ArrayList;
import java.util.List;

public class SongListParser {

    // a category page names one song per element or line: markup and blank lines are dropped
    public static List<String> parseSongNames(String html) {
        List<String> songNames = new ArrayList<String>();
        // Each tag becomes a line break, so "<li> A </li><li>B</li>" gives ["A", "B"].
        for (String line : html.replaceAll("<[^>]*>", "\n").split("\n")) {
            String name = line.trim();
            if (!name.isEmpty()) {
                songNames.add(name);
            }
        }
        return songNames;
    }
}
