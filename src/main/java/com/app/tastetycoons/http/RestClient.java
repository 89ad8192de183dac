/*
 * Static helpers that make blocking HTTP GET and POST requests with Apache HttpClient and return
 * the response body as a String. Each call builds its own DefaultHttpClient, runs one request,
 * reads the whole entity and then shuts that client's connection manager down, so calls share no
 * connection state.
 */
package com.app.tastetycoons.http;

import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class RestClient {

    /**
     * Blocks until the full response is read; ClientProtocolException and IOException from execute
     * or reading go to the caller.
     */
    @SuppressWarnings("unused")
    public static String httpGet(String url) throws ClientProtocolException,
            IOException {
        String responseString;
        Log.d("RestClient", "url = " + url);
        HttpClient httpClient = new DefaultHttpClient();
        HttpGet get = new HttpGet(url);

        HttpResponse response = httpClient.execute(get);
        // The body is read fully before shutdown, because the entity streams from the connection
        // that shutdown releases.
        responseString = EntityUtils.toString(response.getEntity());
        httpClient.getConnectionManager().shutdown();
        return responseString;
    }

    @SuppressWarnings("unused")
    public static String httpPost(String url, JSONObject postdata)
            throws ClientProtocolException, IOException {
        String responseString;
        Log.d("Fashdrobe", "url = " + url);
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost post = new HttpPost(url);
        // Pairs collected here become the URL-encoded form body of the POST.
        List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(1);

        // Add your data
        nameValuePair.add(new BasicNameValuePair("trendsTitle", "youremail"));

        // Encode the data
        post.setEntity(new UrlEncodedFormEntity(nameValuePair));

        // Execute the request
        HttpResponse response = httpClient.execute(post);
        responseString = EntityUtils.toString(response.getEntity());
        httpClient.getConnectionManager().shutdown();
        return responseString;
    }
}
