// Stand-in for Tencent QQ's UiError (com.tencent.tauth), which no registry serves: what a failed
// QQ share or sign-in reports.
package com.tencent.tauth;

public class UiError {

    public String errorMessage;

    public UiError(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
