/*
 * Builds a form body from the properties, posts it to the servlet URL given at construction and
 * returns the stream of the reply. The request is sent when getInputStream is called, so the body
 * must be written and closed before that call.
 */
package edu.valvatra.nceas.dtclient;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Properties;

/** Posts a form to a servlet and hands back its reply. */
public class HttpMessage {
  URL servlet;

  public HttpMessage(URL servlet) {
    this.servlet = servlet;
  }

  /** Posts the properties as an application/x-www-form-urlencoded body. */
  public InputStream sendPostMessage(Properties args) throws IOException {
    StringBuffer body = new StringBuffer();
    // The '&' goes only between pairs, so names a and b with values 1 and "x y" give "a=1&b=x+y".
    // Pairs follow the order that propertyNames yields.
    for (Enumeration e = args.propertyNames(); e.hasMoreElements();) {
      String name = (String) e.nextElement();
      if (body.length() > 0) {
        body.append('&');
      }
      body.append(URLEncoder.encode(name, "UTF-8")).append('=')
          .append(URLEncoder.encode(args.getProperty(name), "UTF-8"));
    }
    HttpURLConnection con = (HttpURLConnection) servlet.openConnection();
    con.setRequestMethod("POST");
    con.setDoOutput(true);
    con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
    OutputStream out = con.getOutputStream();
    out.write(body.toString().getBytes("UTF-8"));
    out.close();
    return con.getInputStream();
  }
}
