/*
 * Holds a maximum and a current position as nullable Integers, both null until set.
 */
package app.crawler;

public class PagePosition {
   private Integer max;
   private Integer current;

   public Integer getMax() {
      return max;
   }

   public void setMax(Integer max) {
      this.max = max;
   }

   public Integer getCurrent() {
      return current;
   }

   public void setCurrent(Integer current) {
      this.current = current;
   }
}
