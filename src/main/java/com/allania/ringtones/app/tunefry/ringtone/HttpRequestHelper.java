/*
 * Posts fields as a form-encoded body to one address and returns the reply read as UTF-8 text.
 */
package com.allania.ringtones.app.tunefry.ringtone;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class HttpRequestHelper {

    // posts the params form-encoded and hands back the reply's body; an empty body when the request fails
    public String makeHttpRequest(String url, HashMap<String, String> params) {
        StringBuilder output = new StringBuilder();
        try {
            StringBuilder form = new StringBuilder();
            // HashMap has no fixed order, so {a=1, b=x y} may go out as "a=1&b=x+y" or as
            // "b=x+y&a=1"; URLEncoder turns a space into '+'.
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                // A null key or value makes encode throw, which ends in the empty reply.
                form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();

            // getInputStream throws for an HTTP status of 400 or more, so error replies also come
            // back as "".
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine drops each line ending and "\n" is put back, so "a\r\nb" comes back as
                // "a\nb\n".
                output.append(line).append("\n");
            }
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return output.toString();
    }
}
