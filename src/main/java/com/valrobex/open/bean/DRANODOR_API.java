/*
 * Enumerates two API identifiers: API_OAUTH_LOGIN and API_GET_RIDINGQRCODE.
 */
package com.valrobex.open.bean;

public enum DRANODOR_API {

    API_OAUTH_LOGIN,
    API_GET_RIDINGQRCODE
}
