package app.crawler;

/** Names of the counters and change records kept per site, crawl run or table. */
public enum ChangeType {
	CD, CDL, CHR, CS, CU, DAU, DFD, DIN, DOUT, ERRS, FD, FE, FURL, FURLF, IN, OUT, PS, RUN
}
