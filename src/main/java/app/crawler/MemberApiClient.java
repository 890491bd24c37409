/*
 * Acts as a local InputChecker that forwards every call to a remote member service reached through
 * the path given to the base class. Each of the five methods builds a fresh header map, puts in
 * the cookie header built from the RequestContext singleton, asks the inherited createClient for a
 * remote InputChecker carrying those headers, and returns that client's answer unchanged. The
 * cookie is read at call time, so each request carries whatever the request context holds at that
 * moment, and no client is kept between calls.
 */
package app.crawler;

import java.net.Proxy;
import java.util.HashMap;
import java.util.Map;

public final class MemberApiClient extends
      RemoteApiClient<InputChecker> implements InputChecker {
   private static final String MEMBER_API_PATH = "member/_ah/remote/API001";

   public MemberApiClient(Proxy proxy, String baseUrl) {
      super(proxy, baseUrl, InputChecker.class, MEMBER_API_PATH);
   }

   @Override
   public boolean verifySignature(String salt, String digest, String secret) {
      // A new map per call keeps the headers of one request out of the next.
      Map<String, String> headers = new HashMap<String, String>();
      headers.put("Cookie", RequestContext
            .getInstance().buildCookieHeader());
      InputChecker memberApp = createClient(headers);
      return memberApp.verifySignature(salt, digest, secret);
   }

   @Override
   public boolean isValidToken(String token) {
      Map<String, String> headers = new HashMap<String, String>();
      headers.put("Cookie", RequestContext
            .getInstance().buildCookieHeader());
      InputChecker memberApp = createClient(headers);
      return memberApp.isValidToken(token);
   }

   @Override
   public String hashValue(String value) {
      Map<String, String> headers = new HashMap<String, String>();
      headers.put("Cookie", RequestContext
            .getInstance().buildCookieHeader());
      InputChecker memberApp = createClient(headers);
      return memberApp.hashValue(value);
   }

   @Override
   public String normalizeKey(String key) {
      Map<String, String> headers = new HashMap<String, String>();
      headers.put("Cookie", RequestContext
            .getInstance().buildCookieHeader());
      InputChecker memberApp = createClient(headers);
      return memberApp.normalizeKey(key);
   }

   @Override
   public Map<String, Object> collectMetrics() {
      Map<String, String> headers = new HashMap<String, String>();
      headers.put("Cookie", RequestContext
            .getInstance().buildCookieHeader());
      InputChecker memberApp = createClient(headers);
      return memberApp.collectMetrics();
   }

}
