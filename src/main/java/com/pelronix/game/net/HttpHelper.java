/*
 * Sends URL-encoded form POSTs to GameConfig.serverUrl plus a path and returns the reply body,
 * optionally with the "authorization" response header. The two retry methods call their
 * single-attempt method up to three times with a 15000 ms timeout and discard each failure. Once
 * all three attempts fail, they throw AppException with a user-facing message. Each attempt
 * creates its own DefaultHttpClient, logs the request as a query-string line, logs the reply body,
 * and treats any status other than 200 as a failure. parseJson maps a body onto a Gson type and
 * returns the raw string when parsing throws.
 */
package com.pelronix.game.net;

import com.pelronix.game.base.AppException;
import com.pelronix.game.constant.GameConfig;
import com.pelronix.game.util.Logger;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * 游戏网络请求工具
 */
public class HttpHelper {


    /**
     * 发送 post 请求，可重发3次
     *
     * @param url     请求地址
     * @param params  请求参数
     * @param headers 请求头
     * @return 请求结果
     * @throws AppException
     */
    public static String postWithRetry(String url, List<NameValuePair> params, ArrayList<BasicHeader> headers) throws AppException {
        // The three attempts run back to back with no pause. Each caught exception is dropped, so
        // the caller only ever sees the generic AppException and never the cause.
        for (int i = 0; i < 3; i++) {
            try {
                // 15000 ms is used both as the connect timeout and as the socket read timeout for
                // the attempt.
                return postWithTimeout(url, params, headers, 15000);
            } catch (Exception e) {
            }
        }
        throw new AppException("您的网络不稳定，请确认网络环境后再尝试");
    }

    /**
     * 发送 post 请求
     *
     * @param url 请求地址
     * @param params 请求参数
     * @param headers 请求头
     * @param timeout 超时时间
     * @return 请求结果
     * @throws Exception
     */
    public static String postWithTimeout(final String url, List<NameValuePair> params, final ArrayList<BasicHeader> headers, final int timeout) throws Exception {
        // The given path is appended to GameConfig.serverUrl as-is, with no separator added.
        HttpPost post = new HttpPost(GameConfig.serverUrl + url);
        try {
            // Headers and the UTF-8 form body are attached only when params is non-null; a null
            // list sends a bare POST without the given headers.
            if (null != params) {
                for (Header header : headers) {
                    post.addHeader(header);
                }
                post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
                // supposeUrl only feeds the log line. It rebuilds the parameters as ?a=1&b=2
                // without URL encoding, while the real parameters travel in the form body.
                String supposeUrl = "" + url;
                for (int i = 0; i < params.size(); i++) {
                    if (i == 0) {
                        supposeUrl += "?" + params.get(0).getName() + "=" + params.get(0).getValue();
                    } else {
                        supposeUrl += "&" + params.get(i).getName() + "=" + params.get(i).getValue();
                    }
                }

                // A logging failure is printed and ignored so that it cannot abort the request.
                try {
                    Logger.info("  post请求拼接地址：   " + supposeUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    Logger.info("  post请求拼接地址：   " + url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                HttpClient client = new DefaultHttpClient();
                client.getParams().setParameter(
                        CoreConnectionPNames.CONNECTION_TIMEOUT, timeout);
                client.getParams().setParameter(
                        CoreConnectionPNames.SO_TIMEOUT, timeout);

                HttpResponse resp = client.execute(post);

                // Any status other than 200 becomes an exception here, which the retry loop counts
                // as a failed attempt.
                if (resp.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                    Logger.info("  post  httpCode：   " + resp.getStatusLine().getStatusCode());
                    throw new Exception("");
                }
                // EntityUtils decodes the body with the entity's declared charset and falls back
                // to ISO-8859-1 when none is declared.
                String rc = EntityUtils.toString(resp.getEntity());
                Logger.info(rc + "");

                client.getConnectionManager().shutdown();
                return rc;
            } catch (UnknownHostException e) {
                // UnknownHostException is caught before IOException because it is a subclass. Both
                // rethrows then fall into the outer Exception catch below.
                e.printStackTrace();
                throw new UnknownHostException("");
            } catch (IOException e) {
                e.printStackTrace();
                throw new IOException("您的网络不稳定，请确认网络环境后再尝试");
            }
        } catch (UnsupportedEncodingException e3) {
            e3.printStackTrace();
            throw new UnsupportedEncodingException("您的网络不稳定，请确认网络环境后再尝试");
        } catch (IllegalStateException e4) {
            e4.printStackTrace();
            throw new IllegalStateException("您的网络不稳定，请确认网络环境后再尝试");
        } catch (Exception e5) {
            // Anything not matched above, including the IOException and UnknownHostException
            // rethrown by the inner block, leaves as a plain Exception with the same network
            // message. Only UnsupportedEncodingException and IllegalStateException keep their
            // types.
            e5.printStackTrace();
            throw new Exception("您的网络不稳定，请确认网络环境后再尝试");
        }
    }


    /**
     * 使用 gson 解析 json 返回对应的 java bean 对象，解析失败时返回原字符串
     *
     * @param json      json 字符串
     * @param classType java bean 类型
     * @return 对应的 java bean 对象
     */
    public static Object parseJson(String json, Type classType) {
        try {
            Gson gson = new Gson();
            // A fresh Gson is built on each call, and a null body yields null. If fromJson throws,
            // for example on malformed JSON, the error is printed and the input string itself is
            // returned, so callers get either a classType instance or a String.
            return gson.fromJson(json, classType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 发送 post 请求，返回请求结果和响应头中的 token。 可重发3次
     *
     * @param url     请求地址
     * @param params  请求参数
     * @param headers 请求头
     * @return 请求结果和响应头中的 token
     * @throws AppException
     */
    public static HashMap<String, String> postWithRetryForHeaders(String url, List<NameValuePair> params, ArrayList<BasicHeader> headers) throws AppException {
        // Uses the same retry scheme as postWithRetry, three attempts of 15000 ms each, but
        // returns the map built by postForHeaders.
        for (int i = 0; i < 3; i++) {
            try {
                return postForHeaders(url, params, headers, 15000);
            } catch (Exception e) {
            }
        }
        throw new AppException("您的网络不稳定，请确认网络环境后再尝试");
    }

    /**
     * 发送 post 请求，返回请求结果和响应头中的 token
     *
     * @param url     请求地址
     * @param params  请求参数
     * @param headers 请求头
     * @param timeout 超时时间
     * @return 请求结果和响应头中的 token
     * @throws Exception
     */
    public static HashMap<String, String> postForHeaders(final String url, List<NameValuePair> params, final ArrayList<BasicHeader> headers, final int timeout) throws Exception {
        // Follows the same request path as postWithTimeout; only the value returned on success
        // differs.
        HttpPost post = new HttpPost(GameConfig.serverUrl + url);
        try {
            if (null != params) {
                for (Header header : headers) {
                    post.addHeader(header);
                }
                post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
                String supposeUrl = "" + url;
                for (int i = 0; i < params.size(); i++) {
                    if (i == 0) {
                        supposeUrl += "?" + params.get(0).getName() + "=" + params.get(0).getValue();
                    } else {
                        supposeUrl += "&" + params.get(i).getName() + "=" + params.get(i).getValue();
                    }
                }

                try {
                    Logger.info("  post请求拼接地址：   " + supposeUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    Logger.info("  post请求拼接地址：   " + url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                HttpClient client = new DefaultHttpClient();
                client.getParams().setParameter(
                        CoreConnectionPNames.CONNECTION_TIMEOUT, timeout);
                client.getParams().setParameter(
                        CoreConnectionPNames.SO_TIMEOUT, timeout);

                HttpResponse resp = client.execute(post);

                if (resp.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                    Logger.info("  post  httpCode：   " + resp.getStatusLine().getStatusCode());
                    throw new Exception("");
                }
                String rc = EntityUtils.toString(resp.getEntity());
                Logger.info("" + rc);

                client.getConnectionManager().shutdown();
                // The map always holds the body under "entity". "authorization" is present only
                // when the response carried that header, using the first such header's value, so
                // callers check containsKey before reading it.
                HashMap<String, String> retMap = new HashMap<>();
                retMap.put("entity", rc);
                if (resp.getFirstHeader("authorization") != null) {
                    retMap.put("authorization", resp.getFirstHeader("authorization").getValue());
                }
                return retMap;
            } catch (UnknownHostException e) {
                e.printStackTrace();
                throw new UnknownHostException("");
            } catch (IOException e) {
                e.printStackTrace();
                throw new IOException("您的网络不稳定，请确认网络环境后再尝试");
            }
        } catch (UnsupportedEncodingException e3) {
            e3.printStackTrace();
            throw new UnsupportedEncodingException("您的网络不稳定，请确认网络环境后再尝试");
        } catch (IllegalStateException e4) {
            e4.printStackTrace();
            throw new IllegalStateException("您的网络不稳定，请确认网络环境后再尝试");
        } catch (Exception e5) {
            e5.printStackTrace();
            throw new Exception("您的网络不稳定，请确认网络环境后再尝试");
        }
    }

}
