package app.crawler;

import com.evsaro.crawler.bean.CrawlRule;

import java.util.List;

public class SpiderTask extends TaskSettings {
   private CrawlRequest2 owner;
   private List<CrawlRule> items;
   private boolean enabled = false;
   private FetchResponse lastResponse;
   private Callback onSuccess;
   private Callback onFailure;

   private boolean autoStart = true;
   private int concurrency = 1;
   private int retryCount = 0;
   private String cookie2;
   private boolean ignoreErrors;
   private String url2;
   private String description;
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

   public Callback getOnSuccess() {
      return onSuccess;
   }

   public void setOnSuccess(Callback onSuccess) {
      this.onSuccess = onSuccess;
   }

   public Callback getOnFailure() {
      return onFailure;
   }

   public void setOnFailure(Callback onFailure) {
      this.onFailure = onFailure;
   }

   public boolean isEnabled() {
      return enabled;
   }

   public void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }

   public String getCookie2() {
      return cookie2;
   }

   public void setCookie2(String cookie2) {
      this.cookie2 = cookie2;
   }

   public int getRetryCount() {
      return retryCount;
   }

   public void setRetryCount(int retryCount) {
      this.retryCount = retryCount;
   }

   public int getConcurrency() {
      return concurrency;
   }

   public void setConcurrency(int concurrency) {
      this.concurrency = concurrency;
   }

   public String getUrl2() {
      return url2;
   }

   public void setUrl2(String url2) {
      this.url2 = url2;
   }

   @Override
   public String getName() {
      return description;
   }

   @Override
   public void setName(String name) {
      this.description = name;
   }

   public boolean isIgnoreErrors() {
      return ignoreErrors;
   }

   public void setIgnoreErrors(boolean ignoreErrors) {
      this.ignoreErrors = ignoreErrors;
   }

   public boolean isAutoStart() {
      return autoStart;
   }

   public void setAutoStart(boolean autoStart) {
      this.autoStart = autoStart;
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
