/*
 * Encodes the added params into one query, appends it to the URL for GET or writes it as the form
 * body for POST, then reads the whole reply into a string. Params and headers must be added before
 * Execute; the code and body are kept in fields, and a later Execute overwrites them.
 */
package com.orange.labs.myplaylists.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Minimal HTTP client: GET sends the params in the query string, POST as a form body. After
 * Execute, the status code and the body (of error answers too) can be read.
 */
public class RestClient {

	private String url;
	/**
	 * Insertion-ordered, so params are encoded in the order added; adding a name again replaces
	 * its value in place.
	 */
	private Map<String, String> params = new LinkedHashMap<String, String>();
	private Map<String, String> headers = new LinkedHashMap<String, String>();
	private int responseCode;
	private String response;

	public RestClient(String url) {
		this.url = url;
	}

	/**
	 * A null value is sent as an empty one.
	 */
	public void AddParam(String name, String value) {
		params.put(name, value == null ? "" : value);
	}

	public void AddHeader(String name, String value) {
		headers.put(name, value);
	}

	public void Execute(RequestMethod method) throws Exception {
		StringBuilder query = new StringBuilder();
		for (Map.Entry<String, String> param : params.entrySet()) {
			if (query.length() > 0) {
				query.append('&');
			}
			// Names and values are both UTF-8 form-encoded, so a value "a b" goes out as a+b.
			query.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(param.getValue(), "UTF-8"));
		}
		String target = url;
		if (method == RequestMethod.GET && query.length() > 0) {
			// A URL that already has a query gets & instead of ?, so "/s?x=1" plus q=a gives
			// "/s?x=1&q=a".
			target += (url.contains("?") ? "&" : "?") + query;
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
		try {
			connection.setRequestMethod(method.name());
			for (Map.Entry<String, String> header : headers.entrySet()) {
				connection.setRequestProperty(header.getKey(), header.getValue());
			}
			if (method == RequestMethod.POST) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = connection.getOutputStream();
				out.write(query.toString().getBytes("UTF-8"));
				out.close();
			}
			responseCode = connection.getResponseCode();
			// Codes of 400 and above are read from the error stream, so error bodies are kept;
			// that stream can be null, which leaves the body empty.
			InputStream in = responseCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) != -1;) {
					body.write(buffer, 0, n);
				}
				in.close();
			}
			response = body.toString("UTF-8");
		} finally {
			// Runs even when writing or reading throws, and the exception still reaches the
			// caller.
			connection.disconnect();
		}
	}

	public String getResponse() {
		return response;
	}

	public int getResponseCode() {
		return responseCode;
	}
}
