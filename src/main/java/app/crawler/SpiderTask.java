/*
 * Holds the per-task state of one crawl step on top of the inherited task settings: the owning
 * request, the rules to apply, the last fetched response with its parsed forms, and counters used
 * while matching rows. It is a plain mutable holder that callers fill as they fetch and parse and
 * read back later, so nothing is computed here.
 */
package app.crawler;

import com.evsaro.crawler.bean.CrawlRule;

import java.util.List;

public class SpiderTask extends TaskSettings {
   private CrawlRequest2 owner;
   private List<CrawlRule> items;
   private boolean requiredMissing = false;
   private FetchResponse lastResponse;
   /**
    * document and htmlSource are both ParsedPage values set independently, and this class keeps no
    * link between them.
    */
   private ParsedPage document;
   private ParsedPage htmlSource;

   /**
    * Auto-detection is on until a caller turns it off.
    */
   private boolean autoDetect = true;
   /**
    * Starts at 1 while detectedCount starts at 0, so a fresh task reports one match and no
    * detections.
    */
   private int matchedCount = 1;
   private int detectedCount = 0;
   private String detectedSelector;
   private boolean ignoreErrors;
   private String title;
   /**
    * Backs the name accessors below, and no separate html getter exists.
    */
   private String html;
   private int nextIndex;
   private int pageCount;
   private CrawlRule parentItem;
   private CrawlRule currentItem;

   public CrawlRequest2 getOwner() {
      return owner;
   }

   public void setOwner(CrawlRequest2 owner) {
      this.owner = owner;
   }

   public List<CrawlRule> getItems() {
      return items;
   }

   public void setItems(List<CrawlRule> items) {
      this.items = items;
   }

   public FetchResponse getLastResponse() {
      return lastResponse;
   }

   public void setLastResponse(FetchResponse lastResponse) {
      this.lastResponse = lastResponse;
   }

   public ParsedPage getDocument() {
      return document;
   }

   public void setDocument(ParsedPage document) {
      this.document = document;
   }

   public ParsedPage getHtmlSource() {
      return htmlSource;
   }

   public void setHtmlSource(ParsedPage htmlSource) {
      this.htmlSource = htmlSource;
   }

   public boolean isRequiredMissing() {
      return requiredMissing;
   }

   public void setRequiredMissing(boolean requiredMissing) {
      this.requiredMissing = requiredMissing;
   }

   public String getDetectedSelector() {
      return detectedSelector;
   }

   public void setDetectedSelector(String detectedSelector) {
      this.detectedSelector = detectedSelector;
   }

   public int getDetectedCount() {
      return detectedCount;
   }

   public void setDetectedCount(int detectedCount) {
      this.detectedCount = detectedCount;
   }

   public int getMatchedCount() {
      return matchedCount;
   }

   public void setMatchedCount(int matchedCount) {
      this.matchedCount = matchedCount;
   }

   public String getTitle() {
      return title;
   }

   public void setTitle(String title) {
      this.title = title;
   }

   /**
    * Overrides the inherited name accessors so that the name is read from and written to this
    * class's html field.
    */
   @Override
   public String getName() {
      return html;
   }

   @Override
   public void setName(String name) {
      this.html = name;
   }

   public boolean isIgnoreErrors() {
      return ignoreErrors;
   }

   public void setIgnoreErrors(boolean ignoreErrors) {
      this.ignoreErrors = ignoreErrors;
   }

   public boolean isAutoDetect() {
      return autoDetect;
   }

   public void setAutoDetect(boolean autoDetect) {
      this.autoDetect = autoDetect;
   }

   /**
    * @return where in the page the next match starts, -1 at the end
    */
   public int getNextIndex() {
      return nextIndex;
   }

   public void setNextIndex(int nextIndex) {
      this.nextIndex = nextIndex;
   }

   /**
    * @return the number of the row being parsed
    */
   public int getPageCount() {
      return pageCount;
   }

   public void setPageCount(int pageCount) {
      this.pageCount = pageCount;
   }

   public void setParentItem(CrawlRule parentItem) {
      this.parentItem = parentItem;
   }

   public void setCurrentItem(CrawlRule currentItem) {
      this.currentItem = currentItem;
   }

}
