/*
 * Sends a single file as a multipart POST using the Apache HTTP client, and returns the raw
 * response text for the caller to parse as JSON.
 */
package net.zallalia.library;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class JsonParser {

	// Posts the file at path to url as a multipart upload and returns the response body ("" when
	// there was no answer).
	public String doMultiPost(String url, String path) {
		String result = "";
		try {
			// A new client is created on every call, so nothing is shared between uploads.
			HttpClient client = new DefaultHttpClient();
			HttpPost post = new HttpPost(url);
			post.setEntity(MultipartEntityBuilder.create().addBinaryBody("file", new File(path)).build());
			HttpResponse response = client.execute(post);
			result = EntityUtils.toString(response.getEntity(), "UTF-8");
		} catch (IOException e) {
			// An I/O failure leaves result as "". Uploadrece then gets a JSONException when it
			// parses that string, and reports it as a lost network.
			e.printStackTrace();
		}
		return result;
	}
}
