/*
 * Runs HTTPS GET and POST requests with Basic authentication, each on a new background thread. The
 * outcome goes as an HttpResponse in a Message to the caller's Handler, with msg.what set to
 * msgWhat. The result is classed as OK, NeedLogin for a 401, or Failed when the body starts with a
 * quoted "Failed". Exceptions give an error state instead. One message is sent per call on every
 * path, since no catch block rethrows.
 */
package com.norneria.pupildictation.base;

import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

public class HttpHelper {
    // 按系统信任的证书和主机名校验服务器
    static void trustServer(HttpsURLConnection conn) throws Exception {
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, new TrustManager[]{new SystemCertificateManager()}, null);
        conn.setSSLSocketFactory(context.getSocketFactory());
        conn.setHostnameVerifier(new SystemHostnameVerifier());
    }

    /**
     * Returns at once; the result arrives later on the handler's thread.
     */
    static public void get(final String url, final String userName, final String password, final Handler handler, final int msgWhat) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The password is masked in the log.
                Log.e("HttpGetUrl", String.format("%s(%s/%s)[msgWhat:%d]", url, userName, "******", msgWhat));
                Message msg = new Message();
                // statusCode stays at its default 0 when an exception occurs before it is set.
                HttpResponse r = new HttpResponse();
                msg.obj = r;
                msg.what = msgWhat;
                try {
                    String au = userName + ":" + password;
                    // NO_WRAP keeps the header value on one line; "u" and "p" become "u:p",
                    // encoded "dTpw".
                    String auth = Base64.encodeToString(au.getBytes(), Base64.NO_WRAP);

                    // A non-https URL fails this cast and ends as OtherError.
                    HttpsURLConnection conn = (HttpsURLConnection) new URL(url).openConnection();
                    trustServer(conn);
                    conn.setRequestProperty("Authorization", "Basic " + auth);
                    conn.setDoInput(true);
                    conn.setUseCaches(false);
                    conn.connect();

                    // 401没有可读的内容，getInputStream会抛出异常
                    BufferedReader in = new BufferedReader(new InputStreamReader(conn.getResponseCode() == 401 ? new ByteArrayInputStream(new byte[0]) : conn.getInputStream()));
                    String line = null;
                    StringBuffer out = new StringBuffer();
                    // readLine drops line breaks, so a multi-line body is joined with no
                    // separator.
                    while ((line = in.readLine()) != null) {
                        out.append(line);
                    }
                    in.close();
                    r.state = ResponseState.OK;
                    r.statusCode = conn.getResponseCode();
                    r.content = out.toString();
                    // A 401 reads an empty body, so content is "" and the state becomes NeedLogin.
                    if (r.statusCode == 401)
                        r.state = ResponseState.NeedLogin;
                    // Checked last, so it overrides OK: a 200 with body "\"Failed: x\"" ends with
                    // state Failed and is routed to handleFailure.
                    if (r.content.startsWith("\"Failed")) {
                        r.state = ResponseState.Failed;
                    }
                } catch (FileNotFoundException ex) {
                    // HttpURLConnection's getInputStream throws this for a 404 response; other
                    // error codes such as 500 throw a plain IOException and end as OtherError.
                    r.state = ResponseState.ServiceNotFound;
                    r.content = ex.getLocalizedMessage();
                } catch (ConnectException ex) {
                    // Raised when the connection is refused.
                    r.state = ResponseState.NetWorkFailed;
                    r.content = ex.getLocalizedMessage();
                } catch (Exception ex) {
                    r.state = ResponseState.OtherError;
                    r.content = ex.getLocalizedMessage();
                }
                // Reached on every path, including after any caught exception.
                handler.sendMessage(msg);
                Log.e("HttpGetResponse", r.statusCode + ":" + r.content);
            }
        }).start();
    }

    /**
     * Same flow as get but sends json as the body with a JSON content type; an empty string sends
     * no body.
     */
    static public void post(final String url, final String userName, final String password, final Handler handler, final int msgWhat, final String json) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.e("HttpPostUrl", String.format("%s(%s/%s)[msgWhat:%d]\n%s", url, userName, "******", msgWhat, json));

                Message msg = new Message();
                HttpResponse r = new HttpResponse();
                msg.obj = r;
                msg.what = msgWhat;
                try {
                    String au = userName + ":" + password;
                    String auth = Base64.encodeToString(au.getBytes(), Base64.NO_WRAP);

                    HttpsURLConnection conn = (HttpsURLConnection) new URL(url).openConnection();
                    trustServer(conn);
                    conn.setRequestProperty("Authorization", "Basic " + auth);
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    conn.setUseCaches(false);
                    // The method must be set before connect.
                    conn.setRequestMethod("POST");

                    conn.setRequestProperty("Connection", "Keep-Alive");
                    conn.setRequestProperty("Charset", "UTF-8");
                    conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");

                    conn.connect();
                    // 写数据
                    if (json.length() > 0) {
                        conn.getOutputStream().write(json.getBytes());
                        conn.getOutputStream().flush();
                        // The body stream is closed before the response code is read.
                        conn.getOutputStream().close();
                    }

                    // 401没有可读的内容，getInputStream会抛出异常
                    BufferedReader in = new BufferedReader(new InputStreamReader(conn.getResponseCode() == 401 ? new ByteArrayInputStream(new byte[0]) : conn.getInputStream()));
                    String line = null;
                    StringBuffer out = new StringBuffer();
                    while ((line = in.readLine()) != null) {
                        out.append(line);
                    }
                    in.close();
                    r.state = ResponseState.OK;
                    r.statusCode = conn.getResponseCode();
                    r.content = out.toString();
                    // As in get, a 401 has an empty body and state NeedLogin.
                    if (r.statusCode == 401)
                        r.state = ResponseState.NeedLogin;
                    // Overrides OK when the body starts with a quoted "Failed", sending the caller
                    // to handleFailure.
                    if (r.content.startsWith("\"Failed")) {
                        r.state = ResponseState.Failed;
                    }
                } catch (FileNotFoundException ex) {
                    r.state = ResponseState.ServiceNotFound;
                    r.content = ex.getLocalizedMessage();
                    ex.printStackTrace();
                } catch (ConnectException ex) {
                    r.state = ResponseState.NetWorkFailed;
                    r.content = ex.getLocalizedMessage();
                    ex.printStackTrace();
                } catch (Exception ex) {
                    r.state = ResponseState.OtherError;
                    r.content = ex.getLocalizedMessage();
                    ex.printStackTrace();
                }
                // Sent once on every path.
                handler.sendMessage(msg);
                Log.e("HttpPostResponse", r.statusCode + ":" + r.state + ":" + r.content);
            }
        }).start();
    }

}
