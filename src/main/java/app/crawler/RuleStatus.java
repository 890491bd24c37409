package app.crawler;

/** States of a deploy rule, matched by name in the deploy table queries. */
public enum RuleStatus {
	ACTIVE
}
