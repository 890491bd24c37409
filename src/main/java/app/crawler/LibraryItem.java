package app.crawler;

/**
 * A site as SiteTaskService receives it, on its way to SiteServiceImpl, which
 * builds a Crawler_SiteTable from the getters in the table's column order:
 * getTitle is the name, getSubtitle the URL, getSummary the description,
 * getCreatedAt the URL-fetch plugin id, getVisible the pin to the sidebar, and
 * so on. The constructor takes the values in SiteTaskService's order, whose
 * realtime-crawl flag (genre) comes before the URL expiry days (volume).
 */
public class LibraryItem {

	private final Long id;
	private final String title;
	private final String subtitle;
	private final String summary;
	private final Integer pages;
	private final String publisher;
	private final String isbn;
	private final String author;
	private final String coverUrl;
	private final String language;
	private final String genre;
	private final Integer volume;
	private final String edition;
	private final Integer year;
	private final String series;
	private final String format;
	private final String location;
	private final Long createdAt;
	private final Long updatedAt;
	private final String notes;
	private final String tags;
	private final Long ownerId;
	private final Boolean archived;
	private final Integer rating;
	private final Integer copies;
	private final Long dueDate;
	private final Integer status;
	private final Integer priority;
	private final Boolean lent;
	private final Integer widthCm;
	private final Integer heightCm;
	private final Integer depthCm;
	private final Boolean visible;

	public LibraryItem(Long id, String title, String subtitle, String summary, Integer pages, String publisher,
			String isbn, String author, String coverUrl, String language, String genre, Integer volume, String edition,
			Integer year, String series, String format, String location, Long createdAt, Long updatedAt, String notes,
			String tags, Long ownerId, boolean archived, Integer rating, Integer copies, Long dueDate, Integer status,
			Integer priority, Boolean lent, Integer widthCm, Integer heightCm, Integer depthCm, Boolean visible) {
		this.id = id;
		this.title = title;
		this.subtitle = subtitle;
		this.summary = summary;
		this.pages = pages;
		this.publisher = publisher;
		this.isbn = isbn;
		this.author = author;
		this.coverUrl = coverUrl;
		this.language = language;
		this.genre = genre;
		this.volume = volume;
		this.edition = edition;
		this.year = year;
		this.series = series;
		this.format = format;
		this.location = location;
		this.createdAt = createdAt;
		this.updatedAt = updatedAt;
		this.notes = notes;
		this.tags = tags;
		this.ownerId = ownerId;
		this.archived = archived;
		this.rating = rating;
		this.copies = copies;
		this.dueDate = dueDate;
		this.status = status;
		this.priority = priority;
		this.lent = lent;
		this.widthCm = widthCm;
		this.heightCm = heightCm;
		this.depthCm = depthCm;
		this.visible = visible;
	}

	public Long getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public String getSummary() {
		return summary;
	}

	public Integer getPages() {
		return pages;
	}

	public String getPublisher() {
		return publisher;
	}

	public String getIsbn() {
		return isbn;
	}

	public String getAuthor() {
		return author;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public String getLanguage() {
		return language;
	}

	public String getGenre() {
		return genre;
	}

	public Integer getVolume() {
		return volume;
	}

	public String getEdition() {
		return edition;
	}

	public Integer getYear() {
		return year;
	}

	public String getSeries() {
		return series;
	}

	public String getFormat() {
		return format;
	}

	public String getLocation() {
		return location;
	}

	public Long getCreatedAt() {
		return createdAt;
	}

	public Long getUpdatedAt() {
		return updatedAt;
	}

	public String getNotes() {
		return notes;
	}

	public String getTags() {
		return tags;
	}

	public Long getOwnerId() {
		return ownerId;
	}

	public Boolean getArchived() {
		return archived;
	}

	public Integer getRating() {
		return rating;
	}

	public Integer getCopies() {
		return copies;
	}

	public Long getDueDate() {
		return dueDate;
	}

	public Integer getStatus() {
		return status;
	}

	public Integer getPriority() {
		return priority;
	}

	public Boolean getLent() {
		return lent;
	}

	public Integer getWidthCm() {
		return widthCm;
	}

	public Integer getHeightCm() {
		return heightCm;
	}

	public Integer getDepthCm() {
		return depthCm;
	}

	public Boolean getVisible() {
		return visible;
	}
}
