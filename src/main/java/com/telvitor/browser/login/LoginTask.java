/*
 * Requests a login token by POSTing JSON about the app version, OS release and device to a fixed
 * endpoint, then reports the outcome to an ILoginCallback. run lets the task go to a worker
 * thread. requestToken does the blocking HTTP exchange and always ends in handleResponse, which
 * passes either the server's code and token or failureCode to the callback.
 */
package com.telvitor.browser.login;

import android.text.TextUtils;

import com.telvitor.browser.KKApp;
import com.telvitor.browser.interfaces.ILoginCallback;
import com.telvitor.browser.common.api.a_RequestAPI;
import com.telvitor.browser.library.ppp126b.e_SystemUtils;
import com.telvitor.browser.ppp118f.a_Statistics;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class LoginTask implements Runnable {
    public static int failureCode = -1;
    private static final String tokenUrl = a_RequestAPI.my_URL_Path_LoginTaskToken;
    public static int pendingCode = 1;
    /**
     * Stays at its default of 0, the same code handleResponse treats as success.
     */
    public static int successCode;
    private ILoginCallback callback;

    public LoginTask(ILoginCallback callback) {
        this.callback = callback;
    }

    public void run() {
        requestToken();
    }

    public void requestToken() {
        // Any failure leaves the response empty, which is reported as a failure.
        String response = "";
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(tokenUrl).openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setUseCaches(false);
            connection.setConnectTimeout(10000);
            connection.setRequestProperty("Content-Type", "application/json");
            // The body is built before connecting. If JSON building returned null, writing it
            // throws, and the request ends as a failure.
            String body = buildRequestBody(connection);
            connection.connect();
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            body.getBytes("utf-8");
            out.writeBytes(body);
            out.flush();
            out.close();
            // For an error HTTP status, getInputStream throws, so those responses also end up as
            // an empty response.
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            StringBuffer buffer = new StringBuffer("");
            String line;
            // Lines are joined without separators, which leaves a JSON reply intact.
            while ((line = reader.readLine()) != null) {
                buffer.append(new String(line.getBytes(), "utf-8"));
            }
            String result = buffer.toString();
            try {
                reader.close();
                connection.disconnect();
            } catch (Exception e) {
            }
            response = result;
        } catch (Throwable e) {
        }
        handleResponse(response);
    }

    private String buildRequestBody(HttpURLConnection connection) throws Exception {
        // Each value is URL-encoded before it goes into the JSON. The body looks like
        // {"channelType":"shadow","kkClientInfo":{"appVersion":…,"osType":…,"brand":…}}.
        String appVersion = a_Statistics.changeToUrlURLEncoder_ENCODING(e_SystemUtils.getAppVersionName(KKApp.getKKAppContext()));
        String osVersion = a_Statistics.changeToUrlURLEncoder_ENCODING(e_SystemUtils.get_OS_VERSION_RELEASE());
        String brandAndModel = a_Statistics.changeToUrlURLEncoder_ENCODING(e_SystemUtils.get_OS_BrandAndModel());
        try {
            JSONObject requestJson = new JSONObject();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("appVersion", appVersion);
            jsonObject.put("osType", osVersion);
            jsonObject.put("brand", brandAndModel);
            requestJson.put("channelType", "shadow");
            requestJson.put("kkClientInfo", jsonObject);
            return requestJson.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * An empty response or unparsable JSON reports failureCode with a null token. When code is 0,
     * the token is read from data.token, and a missing field there also ends as failure. Any other
     * code is passed through with an empty token.
     */
    private void handleResponse(String response) {
        if (TextUtils.isEmpty(response)) {
            this.callback.onLoginResult(failureCode, null, null);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(response);
            int code = jsonObject.getInt("code");
            String token = "";
            if (code == 0) {
                token = jsonObject.getJSONObject("data").getString("token");
            }
            this.callback.onLoginResult(code, null, token);
        } catch (Exception e) {
            this.callback.onLoginResult(failureCode, null, null);
        }
    }
}
