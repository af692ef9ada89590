/*
 * Downloads a URL with HttpURLConnection and returns the body as text, adding one newline per
 * line, or returns null on any failure.
 */
package com.allania.ringtones.app.tunefry.ringtone;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class ContentFetcher {

    public static String fetchContent(String url){
        StringBuilder output = new StringBuilder();
        BufferedReader reader = null;
        try {
            URL aurl = new URL(url);
            HttpURLConnection conn= (HttpURLConnection)aurl.openConnection();
            // 60*60*24*7 = 604800 seconds; max-stale lets an installed response cache serve stored
            // entries up to a week after they expire.
            int maxStale = 60 * 60 * 24 * 7; // cache time 7 days
            conn.addRequestProperty("Cache-Control", "max-stale=" + maxStale);

            reader=new BufferedReader(new InputStreamReader(conn.getInputStream()));

            String line="";
            while ((line = reader.readLine()) != null) {
                // readLine strips line endings, so every line, including the last, gets a single
                // newline; an empty body yields an empty string, not null.
                output.append(line).append("\n");
            }
        } catch(Exception e) {
            e.printStackTrace();
            // Null tells callers the fetch failed; the finally block still closes the reader.
            return null;
        }finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return output.toString();
    }
}
