package app.crawler;

import java.io.Serializable;

/**
 * The state one fetch leaves for the next: cookies and headers of a session.
 */
public class SessionState implements Serializable {
	private static final long serialVersionUID = 1L;
}
