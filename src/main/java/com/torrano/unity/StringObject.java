/*
 * Holds a content string; the className argument is discarded.
 */
package com.torrano.unity;

public class StringObject {

	String m_content = null;
	
	public StringObject(String className,String content){
		m_content = content;
	}
}
