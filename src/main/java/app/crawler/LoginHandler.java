/*
 * Signs a user in through the remote auth service and turns a successful answer into session state
 * and response cookies. Both login methods send credentials along with the stored license. On code
 * 1, applyLoginResult stores the public key if none is set, applies timezone and language,
 * decrypts the data payload, checks the user list and updates the license. applySession then fills
 * the permission and member stores and writes cookies. Member lookups read the username from the
 * request context, and every cookie write needs a response there.
 */
package app.crawler;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.SecretKey;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletResponse;

public class LoginHandler{
	
	private CrawlContext appContext;
	public LoginHandler(CrawlContext appContext){
		this.appContext=appContext;
	}
	
	/**
	 * Always returns the service map as JSON. On success the key, key2 and data entries are
	 * removed first, and a rejected user's map becomes code 0 with a message. Code 5 or an image
	 * entry sets the captcha cookie to true.
	 */
	public String login(String username,String password,String challenge,String userResponse){
		String license = appContext.getPropertyStore().get("system.property.license");
		Map<String,String> params=new HashMap<String,String>();
		params.put("username", username);
		params.put("password", password);
		params.put("challenge", challenge);
		params.put("uresponse", userResponse);
		
		params.put("license", license);
		
		Map<String,String> result=appContext.getRemoteServices()
				.getAuthService().login(params);
		
		String code = result.get("code");
		if("1".equals(code)){
			applyLoginResult(result,license);
		}else if("5".equals(code) || result.containsKey("image")){
			setRecaptchaCookie(true);
		}
		return JsonUtil.toJson(result);
	}
	
	/**
	 * Returns true when the service answers code 1, after the same result handling that login
	 * applies.
	 */
	public boolean loginWithUserId(Long memberId,String encryPwd){
		String license = appContext.getPropertyStore().get("system.property.license");
		Map<String,String> result=appContext.getRemoteServices()
				.getAuthService().loginById(memberId,encryPwd,license);
		if("1".equals(result.get("code"))){
			applyLoginResult(result,license);
			return true;
		}
		return false;
	}
	/**
	 * 登录成功后处理登录信息
	 * 1.加载公钥；
	 * 2.初始化配置信息；
	 * 3.解密来自服务器的数据；(memberBean,permissions)
	 * 4.校验用户是否在授权用户列表中；
	 * 5.替换当前License Key；
	 * 6.把解密后的数据写入session中；
	 * @param map
	 * @param license
	 */
	@SuppressWarnings("unchecked")
	private void applyLoginResult(Map<String,String> map,String license){
		String publicKey = map.get("key");
		// The first key received is kept. Later logins leave the stored key in place, so an answer
		// whose key differs from it triggers the user-list check below.
		if(appContext.getSystemConfig().getPublicKey()==null){
			appContext.getSystemConfig().setPublicKey(publicKey);
			appContext.getPropertyStore().set("system.property.publickey", publicKey);
		}
		
		
		String language = map.get("language");
		String timezone = map.get("timezone");
		appContext.getCrawlSettings().apply(timezone, language);
		
		String key2 = map.get("key2");
		String data = map.get("data");
		
		Map<String,Object> enctyptedMap = null;
		try{
			// key2 is unwrapped with the public key into the secret key that turns data into a
			// serialized map. Any failure is only logged, which leaves enctyptedMap null.
			SecretKey secretKey = CipherUtils.toSecretKey(
					KeyExchange.decrypt(publicKey, key2));
			
			//解密来自服务器端数据
			String decrypted = CipherUtils.decrypt(data.getBytes(), 
					secretKey);
			
			enctyptedMap=(Map<String,Object>)ObjectSerializer.deserialize(decrypted);
		}catch(Exception e){
			ExceptionLog.error(e);
		}
		
		// The username is checked against the users property only when the answer's key differs
		// from the stored one, and an empty property admits everyone. The appended line break lets
		// the last name in the list match.
		if(!publicKey.equals(appContext.getSystemConfig().getPublicKey())){
			String users = appContext.getPropertyStore().get(
					"system.property.users");
			if(users!=null && !"".equals(users.trim())){
				MemberBean member = (MemberBean) enctyptedMap.get("memberBean");
				
				users = users + "\r\n";
				// The name must start at a word boundary and end at a line break. With users
				// "alice" and "bob", the name "bob" matches, "ob" fails because "b" precedes it,
				// and "bo" fails because no line break follows.
				Pattern pattern = Pattern.compile("\\b"+Pattern.quote(member.getUsername())+"[\r\n]+");
				Matcher matcher = pattern.matcher(users);
				boolean allowed=matcher.find();
				if(!allowed){
					map.clear();
					map.put("code", "0");
					map.put("message", Messages.get("authorized.errors"));
					return ;
				}
			}
		}
		
		//替换当前License Key
		if(!enctyptedMap.get("license").equals(license)){
			String newLicense=(String)enctyptedMap.get("license");
			appContext.getPropertyStore().set("system.property.license", 
					newLicense);
		}
		
		/**
		 * 1.把成员(memberBean)对象存入session
		 * 2.把成员的权限列表存入session
		 * 3.写入语言及登录Cookie
		 */	
		applySession(enctyptedMap);
			
		// Removed so the JSON that login returns carries neither key material nor the payload.
		map.remove("key");
		map.remove("key2");
		map.remove("data");
	}
	
	public MemberBean getCurrentMember(){
		String username = RequestContext.getInstance().getNcUsername();
		if(username==null){
			return null;
		}
		MemberBean member=appContext.getSessionStore().getMembers().get(username);
		if(member==null){
			return null;
		}else{
			return member;
		}
	}
	/**
	 * Does the same lookup as getCurrentMember but throws LoginRequiredException when the username
	 * or the member is missing.
	 */
	public MemberBean requireCurrentMember(){
		String username = RequestContext.getInstance().getNcUsername();
		if(username==null){
			throw new LoginRequiredException("Please Login.");
		}
		MemberBean member=appContext.getSessionStore().getMembers().get(username);
		if(member==null){
			throw new LoginRequiredException("Please Login.");
		}else{
			return member;
		}
	}
	
	@SuppressWarnings("unchecked")
	private void applySession(Map<String,Object> enctyptedMap){
		// Clearing first keeps rights from an earlier login from lingering. Each entry is removed
		// from the decrypted map once it has been copied.
		appContext.getSessionStore().getPermissions().clear();
		Map<String,Boolean> permissions = (Map<String,Boolean>)enctyptedMap.get("permissions");
		enctyptedMap.remove("permissions");
		appContext.getSessionStore().getPermissions().putAll(permissions);
		
		MemberBean member = (MemberBean) enctyptedMap.get("memberBean");
		enctyptedMap.remove("memberBean");
		appContext.getSessionStore().getMembers().put(member.getUsername(),member);
		
		
		// Language and region are joined with an underscore, so zh and CN give zh_CN. A null or
		// empty region leaves the language as it is.
		String language = member.getLanguage();
		if(member.getRegion()!=null && !"".equals(member.getRegion())){
			language = language + "_" + member.getRegion();
		}
		appContext.getSystemConfig().setLanguage(language);
		appContext.getPropertyStore().set("system.property.language", 
				language);
		
		
		setLanguageCookie(member.getLanguage(), member.getRegion());
		setRecaptchaCookie(false);
		setLoginCookies(member.getId(), member.getUsername(), member.getPassword());
	}
	
	public void setLanguageCookie(String language,String region) {
		if(region!=null && !"".equals(region)){
			language = language + "_" + region;
		}
		// A max age of 2592000 seconds is 30 days, and path / exposes the cookie to the whole
		// site.
		Cookie cookie=new Cookie("NC_LANG",language);
		cookie.setMaxAge(2592000);
		cookie.setPath("/");
		RequestContext.getInstance().getResponse().addCookie(cookie);
	}
	
	private void setRecaptchaCookie(boolean captchaState){
		Cookie recaptchaCookie = new Cookie("NC_RECAPTCHA",String.valueOf(captchaState));
		recaptchaCookie.setPath("/");
		// Kept for 864000 seconds, which is 10 days.
		recaptchaCookie.setMaxAge(864000);
		RequestContext.getInstance().getResponse().addCookie(recaptchaCookie);
	}
	
	private void setLoginCookies(Long id, String username, String password){
		// The auth cookie holds a digest of the username followed by the password. If digesting
		// throws, none of the three login cookies is written.
		String authValue = username+password;
		try{
			authValue = DigestUtil.digest(authValue);
		}catch(Exception ex){
			ExceptionLog.warn(ex);
			return;
		}
		
		Cookie idCookie=new Cookie("NC_USER",String.valueOf(id));
		idCookie.setPath("/");
		idCookie.setMaxAge(2592000);
		
		Cookie authCookie=new Cookie("NC_AUTH",authValue);
		authCookie.setPath("/");
		authCookie.setMaxAge(2592000);
		
		Cookie usernameCookie=new Cookie("NC_USERNAME",username);
		usernameCookie.setPath("/");
		usernameCookie.setMaxAge(2592000);
		
		HttpServletResponse response = RequestContext.getInstance().getResponse();
		response.addCookie(authCookie);
		response.addCookie(idCookie);
		response.addCookie(usernameCookie);
	}
	
	public boolean hasConfig(String key){
		return appContext.getSessionStore().getPermissions().contains(key);
	}
	public Integer getConfigInteger(String key){
		// Returns 0 when the key is missing or its value is null. A non-numeric value makes
		// Integer.valueOf throw NumberFormatException.
		Integer result=0;
		if(appContext.getSessionStore().getPermissions().contains(key)){
			String value = appContext.getSessionStore().getPermissions().getValue(key);
			if(value!=null){
				result=Integer.valueOf(value);
			}
		}
		return result;
	}
	
	/**
	 * Builds a Cookie header value from the member. Unlike setLanguageCookie it does not append
	 * the region, and NC_AUTH comes from the member's auth token rather than the digest.
	 */
	public String buildCookieHeader(MemberBean member){
		String timezone = member.getTimezone();
		String language = member.getLanguage();
		
		StringBuffer sb=new StringBuffer();
		sb.append("NC_LANG="+language);
		sb.append("; ");
		sb.append("NC_TIMEZONE="+timezone);
		
		sb.append("; ");
		sb.append("NC_AUTH="+member.getAuthToken());
		return sb.toString();
	}
}
