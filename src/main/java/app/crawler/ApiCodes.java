/*
 * Holds three code strings as interface constants, which are implicitly public, static and final.
 */
package app.crawler;

public interface ApiCodes {

	String API_CODE_000 = "API000";

	String API_CODE_001 = "API001";

	String API_CODE_002 = "API002";

}
