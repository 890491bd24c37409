package app.crawler;

import java.util.Map;

/**
 * The crawl context's session store: what a member sign-in leaves.
 */
public interface SessionStore {

	Map<String, MemberBean> getMembers();

	Permissions getPermissions();
}
