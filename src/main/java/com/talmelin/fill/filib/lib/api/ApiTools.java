/*
 * Fetches a text resource over HTTPS with a single GET and returns the whole body as a string.
 */
package com.talmelin.fill.filib.lib.api;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class ApiTools {

    /**
     * timeOut is a read timeout in milliseconds. Lines are rejoined with "\n", so a body "a\r\nb"
     * comes back as "a\nb\n". A URL that does not open an HTTPS connection fails the cast, and
     * error statuses throw IOException from getInputStream.
     */
    public static String getStringContent(String urlAndTag, int timeOut) throws IOException {
        HttpsURLConnection con = null;
        BufferedReader reader = null;

        try
        {
            URL url = new URL(urlAndTag);
            con = (HttpsURLConnection) url.openConnection();
            con.setRequestMethod("GET");
            con.setReadTimeout(timeOut);
            con.connect();
            reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
            StringBuilder buffer = new StringBuilder();
            String line = "";
            while ((line = reader.readLine()) != null)
            {
                buffer.append(line+"\n");
            }
            return buffer.toString();
        }
        finally {
            if (reader != null) reader.close();
            if (con != null) con.disconnect();
        }
    }

}
