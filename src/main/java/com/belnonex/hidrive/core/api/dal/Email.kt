/*
 * Email send result listing recipients marked done and those that failed.
 */
package com.belnonex.hidrive.core.api.dal

class Email(val done: List<EmailRecipient>, val failed: List<EmailRecipient>)
