/*
 * Looks up display text by key in the giri.gui.browser.strings resource bundle, which is loaded
 * once when the class is initialized.
 */
package giri.utils.external;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class ExternalStrings {

	private static final String BUNDLE_NAME = "giri.gui.browser.strings"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private ExternalStrings() {
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// A missing key returns the key wrapped in exclamation marks.
			return '!' + key + '!';
		}
	}
}
