package com.norbevia.CAM_AAA.authentication;

import java.util.Stack;

public class UnrecoverableException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * Captions and messages are kept in insertion order. Only addMessageOnTop breaks that order,
	 * by putting a message at index 0.
	 */
	private Stack captions = new Stack();

	private Stack messages = new Stack();

	public UnrecoverableException(String caption, String message) {
		// The message list starts with the constructor's message, so a message added later with
		// addMessage comes after it.
		super();
		addCaption(caption);
		addMessage(message);
	}

	/**
	 * Add the caption to the end of the exception's caption array
	 * 
	 * @param caption
	 *            caption to add
	 */
	public void addCaption(String caption) {
		// Null captions are dropped, so the caption array never holds null.
		if (null != caption)
			captions.add(caption);
	}

	/**
	 * Get all of the captions stored in the exception
	 * 
	 * @return the array of captions
	 */
	public String[] getCaptions() {
		// This returns a fresh array on every call, and an empty array when there are no captions,
		// never null.
		String[] ret = new String[captions.size()];
		return (String[]) captions.toArray(ret);
	}

	/**
	 * Add the message to the end of the exception's message array
	 * 
	 * @param message
	 *            the message to add
	 */
	public void addMessage(String message) {
		if (null != message) {
			messages.add(message);
		}
	}

	/**
	 * Same as addMessage but add this message to the top of the list such that
	 * this message would be the first message on any retrieval of the message
	 * array
	 * 
	 * @param message
	 *            the message to add
	 */
	public void addMessageOnTop(String message) {
		if (null != message) {
			// Inserting at index 0 shifts the existing messages, so the last message added on top
			// comes first.
			messages.insertElementAt(message, 0);
		}
	}

	/**
	 * Get all of the messages stored in the exception
	 * 
	 * @return an array of messages
	 */
	public String[] getMessages() {
		// This returns a fresh array on every call, and an empty array when there are no messages.
		String[] ret = new String[messages.size()];
		return (String[]) messages.toArray(ret);
	}
}
