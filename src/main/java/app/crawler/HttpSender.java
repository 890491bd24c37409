package app.crawler;

import java.io.IOException;

/**
 * Sends an HTTP request and reads the page it answers.
 */
public interface HttpSender {

	/**
	 * Throws IOException when the request cannot be sent or its answer read.
	 */
	FetchResponse get(HttpRequest request) throws IOException;

	FetchResponse post(HttpRequest request) throws IOException;

	/**
	 * Sends the request with its own method.
	 */
	FetchResponse request(HttpRequest request) throws IOException;
}
