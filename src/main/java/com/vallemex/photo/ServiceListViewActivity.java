/*
 * Shows the connectable services from ServiceClient in a list backed by ServiceListAdapter, which
 * is given this activity, and connects or disconnects a service by name. onCreate creates the
 * client and sets the adapter. Every onStart runs ServiceListLoadTask again, and enableEditMode
 * sets editMode once the list has loaded.
 */
package com.vallemex.photo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.widget.CheckBox;
import android.widget.ListView;

import com.vallemex.photo.api.ServiceClient;
import com.vallemex.photo.ui2.ToastUtil;
import com.vallemex.photo.util.AppConfig;
import com.vallemex.photo.util.ExceptionUtil;
import com.vallemex.photo.util.Logger;
import com.vallemex.photo.util.PrefsUtils;
import com.vallemex.photo.util.SessionTimer;

import java.util.ArrayList;

public class ServiceListViewActivity extends Activity {

	static String TAG = ServiceListViewActivity.class.getSimpleName();

    static int initialScale = 100;
    static WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.FAR;

	private ArrayList services;

	ListView serviceListView;

	ProgressDialog loadingDialog;

	Dialog webDialog;

	boolean editMode = false;

	int lastPosition = 0;

    int pendingCount = 0;

    /**
     * Connects the given service
     */
    public final void toggleConnection(String serviceName, CheckBox checkBox){
        if(AppConfig.DEBUG) {
            Logger.logDebug(TAG, Logger.logTag, "Connect : " + serviceName + "-" + checkBox.isChecked());
        }

        // A null name does nothing. One service, matched after lower-casing the name, only gets a
        // long toast saying it is managed on the website. Any other service starts WebLoginTask
        // with a single empty argument.
        if(serviceName != null){

            // Sugarsync connect / reconnect will be controlled through the web dashboard
           if("sugarsync".equals( serviceName.toLowerCase() )){
               ToastUtil.showLong( this, "You can't control a connection status for SugarSync on this device.\nYou should visit our Website to (dis)connect SugarSync." );
           }else {
               WebLoginTask task = new WebLoginTask(this, serviceName);
               task.execute( new String[]{""} );
           }
        }
    }

    /**
     * Asks for confirmation before disconnecting the account
     */
    public final void disconnect(String serviceName, String accountName, CheckBox checkBox){

        if(AppConfig.DEBUG) {
            Logger.logDebug(TAG, Logger.logTag, "DisConnect : "+serviceName+"-"+checkBox.isChecked());
        }

        // Nothing is disconnected here. Only OK hands the service name and the check box to
        // ServiceListDisconnectConfirmListener, and Cancel goes to its own listener.
        new AlertDialog.Builder(this)
                .setPositiveButton("OK", new ServiceListDisconnectConfirmListener(this, serviceName, checkBox))
                .setNegativeButton("Cancel", new ServiceListDisconnectCancelListener(this))
                .setTitle("Disconnect")
                .setMessage("Would you disconnect '" + accountName + "' from Photo Connect?").show();
    }

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_servicelist_view);

        // Registers the screen in ActivityStack, the same stack that SettingActivity pushes onto.
        ActivityStack.push(this);

		serviceListView = (ListView)findViewById(R.id.service_list);

        ServiceClient.create();

		services = ServiceClient.getServices();

		ServiceListAdapter adapter = new ServiceListAdapter(this, this, services);

		serviceListView.setAdapter(adapter);
	}

	// Called once the service list has loaded, so the check boxes become clickable.
	void enableEditMode() {
		editMode = true;
	}

	public void onNextClick(View v) {
        Intent intent = new Intent( this, SyncOptionActivity.class );

        startActivity( intent );
	}

    @Override
    public void onPause() {
        super.onPause();

        try {
            // Remembers this screen's canonical class name as the last activity; a failure to save
            // is only logged.
            PrefsUtils.putPrefString( this, "app_last_activity", this.getClass().getCanonicalName() );
        } catch (Exception e) {
            Logger.logError( TAG, Logger.logTag, ExceptionUtil.stackTraceToString( e ) );
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        SessionTimer.updateLastActivity();
    }

	@Override
	public void onStart() {
		super.onStart();

        // The cookie sync manager is created before the load task runs, on each start.
        CookieSyncManager.createInstance(this);

		ServiceListLoadTask task = new ServiceListLoadTask(this);
		task.execute(new String[]{""});
	}

}
