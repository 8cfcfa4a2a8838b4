/*
 * Walks a URLConnection's response headers one entry at a time: next() advances and must return
 * true before key() or value() read the current entry.
 */
package com.adobe.flashplayer;

import java.net.URLConnection;
import java.util.Iterator;
import java.util.Map;

public class HttpResponseHeaderIterator {
	private Iterator m_iterator;
	private Map.Entry m_curEntry;
	
	public HttpResponseHeaderIterator(URLConnection connection) {
		m_iterator = connection.getHeaderFields().entrySet().iterator();
	}
	public String key() {
		return (String)m_curEntry.getKey(); 
	}
	public boolean next() {
		boolean hasNext = m_iterator.hasNext();
		if( hasNext) {
			m_curEntry = (Map.Entry) m_iterator.next();
		}
		return hasNext;
	}
	/**
	 * The value list's toString is bracketed, so "[text/html]" becomes "text/html"; several values
	 * stay joined by commas.
	 */
	public String value() {
		String val = m_curEntry.getValue().toString();
		return val.substring(1, val.length()-1);
	}
}
