/*
 * Contract for anything that supplies a single localized text string.
 */
package com.belnonex.hidrive.core.dialogs.stylized.localized;

public interface LocalizedTextStrategy {
	String getLocalizedString();
}
