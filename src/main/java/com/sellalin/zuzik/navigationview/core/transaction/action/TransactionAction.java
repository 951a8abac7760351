package com.sellalin.zuzik.navigationview.core.transaction.action;

/**
 * One step of a transaction.
 */
public interface TransactionAction {
}
