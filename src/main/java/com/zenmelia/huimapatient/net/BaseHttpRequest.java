/*
 * Sends one HTTP request through Apache HttpClient and returns the body text and status code in a
 * map. makeHTTPRequest builds a fresh client with 30-second timeouts and optional credentials. It
 * then makes either a GET, with parameters placed in the query string, or a POST, with a body
 * chosen by entity, and adds headers to either kind. entity picks the body in a fixed order:
 * multipart when files is non-empty, then a URL-encoded form when data is non-null, otherwise the
 * raw requestdata string. The client is shut down in finally, so nothing is reused between calls.
 */
package com.zenmelia.huimapatient.net;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发送一次 HTTP 请求：get 时数据拼在地址后，post 时发表单；有文件时发 multipart。
 * 返回 "httpdata"（返回内容）和 "httpstate"（状态码）。
 */
public class BaseHttpRequest {

    private static final String CHARSET = "UTF-8";
    /**
     * 30 * 1000 = 30000 milliseconds, used for both connecting and waiting on socket reads.
     */
    private static final int TIMEOUT = 30 * 1000;

    public Map<String, Object> makeHTTPRequest(String method, String url, Map<String, String> data,
                                               String requestdata, Map<String, String> header,
                                               Map<String, String> files, String authName,
                                               String authPswd) throws IOException {
        // A new client for each call, paired with the shutdown in finally, means every request
        // opens its own connection.
        DefaultHttpClient client = new DefaultHttpClient();
        HttpConnectionParams.setConnectionTimeout(client.getParams(), TIMEOUT);
        HttpConnectionParams.setSoTimeout(client.getParams(), TIMEOUT);
        if (authName != null) {
            // AuthScope.ANY applies the credentials to any host, port and realm that challenges
            // the request.
            client.getCredentialsProvider().setCredentials(AuthScope.ANY,
                    new UsernamePasswordCredentials(authName, authPswd));
        }
        try {
            HttpRequestBase request;
            // Any other method string, null included, becomes a POST, because equalsIgnoreCase
            // returns false for null.
            if ("get".equalsIgnoreCase(method)) {
                // Null data gives an empty query and leaves the url unchanged; data {a=1, b=x y}
                // encodes to something like "a=1&b=x+y", with pair order following the map's
                // iteration.
                String query = data == null ? "" : URLEncodedUtils.format(pairs(data), CHARSET);
                // The separator depends on the url: ".../api?x=1" gains "&a=1", while ".../api"
                // gains "?a=1".
                request = new HttpGet(query.length() == 0 ? url
                        : url + (url.contains("?") ? "&" : "?") + query);
            } else {
                HttpPost post = new HttpPost(url);
                post.setEntity(entity(data, requestdata, files));
                request = post;
            }
            if (header != null) {
                for (Map.Entry<String, String> e : header.entrySet()) {
                    request.addHeader(e.getKey(), e.getValue());
                }
            }
            // An IOException from execute passes to the caller after finally runs; a non-2xx
            // status is not an exception and is returned in httpstate.
            HttpResponse response = client.execute(request);
            HttpEntity body = response.getEntity();
            Map<String, Object> result = new HashMap<>();
            // The body is read fully into a String here, before finally shuts down the connection
            // manager; an absent entity yields an empty string.
            result.put("httpdata", body == null ? "" : EntityUtils.toString(body, CHARSET));
            // Stored as a boxed Integer, so readers cast the map value to Integer.
            result.put("httpstate", response.getStatusLine().getStatusCode());
            return result;
        } finally {
            client.getConnectionManager().shutdown();
        }
    }

    /**
     * The three body types are checked in turn, so requestdata is sent only when files is null or
     * empty and data is null.
     */
    private HttpEntity entity(Map<String, String> data, String requestdata, Map<String, String> files)
            throws IOException {
        if (files != null && !files.isEmpty()) {
            // A null boundary lets the library generate one; BROWSER_COMPATIBLE with UTF-8 keeps
            // Chinese field text readable.
            MultipartEntity multipart = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE,
                    null, Charset.forName(CHARSET));
            if (data != null) {
                for (Map.Entry<String, String> e : data.entrySet()) {
                    // Null values are sent as empty text parts.
                    multipart.addPart(e.getKey(), new StringBody(e.getValue() == null ? "" : e.getValue(),
                            Charset.forName(CHARSET)));
                }
            }
            for (Map.Entry<String, String> e : files.entrySet()) {
                // a message without a file (text, emoticon) names "" or a file never written
                if (e.getValue() != null && new File(e.getValue()).isFile()) {
                    multipart.addPart(e.getKey(), new FileBody(new File(e.getValue())));
                }
            }
            return multipart;
        }
        if (data != null) {
            // In the form branch requestdata is ignored.
            return new UrlEncodedFormEntity(pairs(data), CHARSET);
        }
        // A null requestdata gives an empty body.
        return new StringEntity(requestdata == null ? "" : requestdata, CHARSET);
    }

    private List<NameValuePair> pairs(Map<String, String> data) {
        // Keeps the map's iteration order, so parameter order depends on the map type the caller
        // passes.
        List<NameValuePair> list = new ArrayList<>();
        for (Map.Entry<String, String> e : data.entrySet()) {
            list.add(new BasicNameValuePair(e.getKey(), e.getValue()));
        }
        return list;
    }
}
