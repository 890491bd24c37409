package app.crawler;

/**
 * An HTTP request profile as DeployRuleService receives it, on its way to
 * HttpRequestServiceImpl: getAddress is the user agent, getLabel the method,
 * getSummary the encoding, getCount the timeout, getNote the request headers
 * and getExtra the payload.
 */
public class RecordItem {

	private final Long id;

	private final String name;

	private final String address;

	private final String label;

	private final String summary;

	private final Integer count;

	private final String note;

	private final String extra;

	public RecordItem(Long id, String name, String address, String label, String summary, Integer count, String note,
			String extra) {
		this.id = id;
		this.name = name;
		this.address = address;
		this.label = label;
		this.summary = summary;
		this.count = count;
		this.note = note;
		this.extra = extra;
	}

	public Long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public String getLabel() {
		return label;
	}

	public String getSummary() {
		return summary;
	}

	public Integer getCount() {
		return count;
	}

	public String getNote() {
		return note;
	}

	public String getExtra() {
		return extra;
	}
}
