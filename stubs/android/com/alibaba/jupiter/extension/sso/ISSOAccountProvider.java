// Stand-in for the Alibaba gov / Jupiter mini-program container SDK (Zhelibang services with SSO sign-in; an outside
// service SDK, not on Maven Central). The account (name, ID number, personal or legal-person type) the app signs the container in with.
package com.alibaba.jupiter.extension.sso;

public interface ISSOAccountProvider {
    String getPublicKey();

    void setAccountType(int accountType);

    String getUserName();

    String getIdCard();

    int getAccountType();
}
