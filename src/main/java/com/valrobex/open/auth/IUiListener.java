/*
 * Receives one outcome of an operation: a result object, an error, or cancellation.
 */
package com.valrobex.open.auth;

public interface IUiListener {

    void onComplete(Object obj);

    void onError(UiError uiError);

    void onCancel();
}
