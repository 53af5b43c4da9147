// Stand-in for Tencent QQ's IUiListener (com.tencent.tauth), which no registry serves: the three
// answers of a QQ share or sign-in.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError uiError);

    void onCancel();
}
