// Stand-in for the consent-dialog library's callback, which no registry serves.
package com.zy.privacy;

public interface IPrivacyDialogDelegate {
    void onExitButtonClicked();

    void onAgreeButtonClicked();
}
