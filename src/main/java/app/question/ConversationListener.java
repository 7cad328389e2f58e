/*
 * Receives conversation results: a loaded faq page with its inserted, updated and changed records,
 * or one new row.
 */
package app.question;

import java.util.Vector;

public interface ConversationListener {
	void onListLoaded(RequestState state, boolean showContent, ConversationView pageView, Vector inserted, Vector updated, Vector changed);
	void onItemUpdated(RequestState state, boolean showContent, ConversationView pageView);
}
