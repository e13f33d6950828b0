/*
 * Holds an empty main method that does nothing when run.
 */
package com.valtaren.push.config;

public class Snippet {		

	public static void main(String[] args) {
	}

}
