/*
 * Click handler that shows login help. Without a network it only shows the network error toast;
 * otherwise it opens an alert explaining how to set a mobile password through the web account.
 */
package com.vallemex.photo;

import android.app.AlertDialog;
import android.view.View;

import com.vallemex.photo.util.NetworkUtils;
import com.vallemex.photo.ui2.ToastUtil;

final class PasswordHelpClickListener implements View.OnClickListener {
    final LoginActivity activity;

    PasswordHelpClickListener(LoginActivity host) {
        this.activity = host;
    }

    @Override
    public final void onClick(View view) {
        if (!NetworkUtils.isAnyNetworkConnected(LoginActivity.contextOf(activity))) {
            ToastUtil.showShort(LoginActivity.contextOf(activity), activity.getString(R.string.error_network));

        } else {
            String message = "You can login to your app using the same email ID that is attached to your Web account.\n\n" +
                    "However, you will need to create your mobile password by logging in to your SkyVault" +
                    "Web account. From the \'Apps\' menu, select \'Settings\', and then select \'User Profile\'." +
                    "Select the \'reset\' password option and you will be prompted to enter a new password for the mobile access.";
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            // setCancelable(false) keeps the back key and outside taps from closing the alert.
            // That leaves the Close button, whose listener dismisses the dialog, to close it.
            builder.setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton("Close", new PasswordHelpDismissListener(this));
            AlertDialog alert = builder.create();
            alert.show();
        }
    }
}
