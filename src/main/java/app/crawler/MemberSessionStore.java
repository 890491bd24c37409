package app.crawler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The signed-in members by user name, and the permissions of the sign-in.
 */
public class MemberSessionStore implements SessionStore {

	private final Map<String, MemberBean> members = new ConcurrentHashMap<String, MemberBean>();

	private final Permissions permissions = new Permissions();

	@Override
	public Map<String, MemberBean> getMembers() {
		return members;
	}

	@Override
	public Permissions getPermissions() {
		return permissions;
	}
}
