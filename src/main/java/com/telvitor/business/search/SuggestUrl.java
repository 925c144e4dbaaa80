/*
 * Notified with a suggestion's URL when its right-hand image is tapped.
 */
package com.telvitor.business.search;

public interface SuggestUrl {
	public void onSuggestUrlClick(final String url);
}
