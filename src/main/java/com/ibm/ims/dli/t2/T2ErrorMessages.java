/*
 * Looks up and formats message texts through one shared instance, loaded when the class
 * initializes.
 */
package com.ibm.ims.dli.t2;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * The message texts, from ErrorMessages.properties.
 */
public class T2ErrorMessages {
	private static final T2ErrorMessages imsBundle = new T2ErrorMessages();

	private final ResourceBundle bundle = ResourceBundle.getBundle("com.ibm.ims.dli.t2.ErrorMessages"); //$NON-NLS-1$

	public static T2ErrorMessages getIMSBundle() {
		return imsBundle;
	}

	public String getString(String key) {
		return bundle.getString(key);
	}

	public String getString(String key, Object[] arguments) {
		// MessageFormat fills {0}, {1} and so on, and a literal single quote in the text must be
		// doubled.
		return MessageFormat.format(bundle.getString(key), arguments);
	}
}
