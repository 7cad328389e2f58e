/*
 * Default selection: type 1 (FAQ) pointing at the selected FAQ, else the first listed one; with an
 * empty list itemId stays 1. Types 2 and 3 hold a rating or a gift.
 */
package app.about;

import java.util.Vector;

import app.question.FaqItem;
import app.question.FaqList;
import app.question.FaqManager;

public class SelectionItem {
  public int type = 1;
  public long itemId = 1;
  public long answerId = 0;
  public double price = 0;
  public long otherId = 0;

  public SelectionItem() {
    FaqManager mgr = FaqManager.getInstance();
    FaqList faqList = mgr.getFaqList();

    FaqItem faq = mgr.getSelectedFaq();
    if (faq == null) {
      Vector items = faqList.getItems();
      if (items.size() > 0) {
        faq = (FaqItem) items.elementAt(0);
      }
    }
    if (faq != null) {
      this.itemId = faq.id;
    }
  }
}
