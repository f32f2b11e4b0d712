/*
 * Checked exception that carries a public string map for extra details alongside its message.
 */
package com.eldelor.wizsign.others;

import java.util.HashMap;

public class WizsignException extends Exception{
	
	public HashMap<String, String> hashmap = new HashMap<String, String>();
	
	public WizsignException(String msg) {
		super(msg);
	}
	
	public WizsignException() {
		super();
	}	
	
}
