/*
 * Uploads new photos from the camera folder to the server in one background pass, working with the
 * AlarmReceiver passed in. run() holds the shared AlarmReceiver.running flag for the whole pass
 * and first checks the session, the network and the storage quota. It then gathers the camera
 * files through the receiver, sorts them with the receiver's comparator and walks them in that
 * order. Each file newer than the stored 'app_sync_time' is looked up on the server and, if it is
 * missing there, sent by uploadFile as a multipart POST. After each synced file the time and
 * 'app_sync_count' preferences are saved at once, so a pass that stops early resumes after the
 * last saved file.
 */
package com.vallemex.photo;

import android.content.Context;

import com.vallemex.photo.api.AuthSession;
import com.vallemex.photo.api.FileClient;
import com.vallemex.photo.api.StorageQuotaChecker;
import com.vallemex.photo.util.AppConfig;
import com.vallemex.photo.util.ByteCountingEntry;
import com.vallemex.photo.util.DateUtils;
import com.vallemex.photo.util.DeviceUtils;
import com.vallemex.photo.util.ExceptionUtil;
import com.vallemex.photo.util.HttpClientFactory;
import com.vallemex.photo.util.JsonUtils;
import com.vallemex.photo.util.Logger;
import com.vallemex.photo.util.MimeUtils;
import com.vallemex.photo.util.NetworkUtils;
import com.vallemex.photo.util.PrefsUtils;
import com.vallemex.photo.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;

public final class CameraSyncThread extends Thread{
	//소스 설명 : 카메라 동기화 쓰레드
	public boolean cancelled = false;
	/**
	 * Supplies the camera file list, the entry sort order and disableAlarm, and is handed to every
	 * CameraFileEntry built in run().
	 */
	final AlarmReceiver receiver;
	
	public CameraSyncThread(AlarmReceiver receiver, Context context){
		super();
		
		this.receiver = receiver;
		this.context = context;
		
	}

	/**
	 * Used for every preference read and write, the session restore, the network checks and the
	 * server existence check.
	 */
	private Context context;
	
	/**
	 * Posts one file as the multipart part 'file', with the server folder, the file name and the
	 * file's last-modified milliseconds as query parameters. It returns true only when the JSON
	 * reply's 'code' field equals '01.000'. Any exception, from building the request to reading
	 * the reply, is logged and gives false, so callers see every failure only as false.
	 */
	private static boolean uploadFile(String serverUrl, String path, String fileName, File file){
		boolean uploaded = false;
		
		// Make a multipart HttpPost parameter
		try {
			HttpClient httpClient = HttpClientFactory.createClient( 10000, 5 * 60 * 1000 );

			// path and name go through DateUtils.urlEncode, while gmtCreated is appended as a
			// plain decimal long.
			String requestUrl = serverUrl + "?path=" + DateUtils.urlEncode(path) + "&name=" + DateUtils.urlEncode(fileName);
			requestUrl += ("&gmtCreated=" + file.lastModified());
			
			HttpPost post = new HttpPost(requestUrl);
			post.getParams().setParameter( "http.protocol.version", HttpVersion.HTTP_1_1 );
			// The session id is read from static AuthSession state, so restoreSession must have
			// succeeded first, which run() checks before each file.
			post.addHeader("x-vallemex-mapi-sid", AuthSession.sessionId);
			
			String mimeType = ""; 
			{
				String newName = file.getName();
				if( !StringUtils.isBlank( newName )) {
					int pos = newName.lastIndexOf( '.' );
					// pos must fall strictly inside the name, so 'IMG.JPG' gives 'jpg', while
					// '.nomedia' (pos 0) or 'a.' (pos equal to the last index) leave the empty
					// string.
					if( pos > 0 && pos < ( newName.length() - 1)) {
						mimeType=  newName.substring( pos+ 1).toLowerCase();
					}
				}
			}
			mimeType = MimeUtils.getMimeType(mimeType);
			
			if( AppConfig.DEBUG )
			{
				Logger.logWarn(AlarmReceiver.TAG, Logger.logTag, "REQUEST URL : " + requestUrl );
				Logger.logWarn(AlarmReceiver.TAG, Logger.logTag, "REQUEST PATH : " + path );
				Logger.logWarn(AlarmReceiver.TAG, Logger.logTag, "REQUEST NAME : " + fileName );
				Logger.logWarn(AlarmReceiver.TAG, Logger.logTag, "MIME TYPE : " + mimeType );
			}
	
			// Wraps the file so that getBytesWritten() can be read after execute for the debug
			// log.
			ByteCountingEntry fileBody = new ByteCountingEntry(file);
			
			org.apache.http.entity.mime.MultipartEntity multipart = new org.apache.http.entity.mime.MultipartEntity(org.apache.http.entity.mime.HttpMultipartMode.BROWSER_COMPATIBLE);
			multipart.addPart( "file", fileBody );

			post.setEntity(multipart);
			
			HttpResponse result = httpClient.execute(post);
			// Reads the whole reply body as UTF-8 text before the code is checked.
			final String responseText = EntityUtils.toString( result.getEntity(), "UTF-8" );
			
			if( AppConfig.DEBUG )
			{
				Logger.logWarn(AlarmReceiver.TAG, Logger.logTag, "Send Bytes : " + fileBody.getBytesWritten() );
				Logger.logWarn(AlarmReceiver.TAG, Logger.logTag, "RESPONSE : " + responseText );
			}
			
			// Comparing from the literal side means a null value from JsonUtils gives false rather
			// than an exception.
			uploaded = "01.000".equals( JsonUtils.getString( responseText, "code" ) );
		}
		catch( Exception e ) {
			Logger.logError(AlarmReceiver.TAG, Logger.logTag, ExceptionUtil.getStackTraceString(e));
		}
		return uploaded;
	}
	
	@Override
	public final void run() {
		if( AppConfig.DEBUG ){
			Logger.logWarn(AlarmReceiver.TAG, Logger.logTag, "is cancelled --> " + cancelled );
			Logger.logWarn(AlarmReceiver.TAG, Logger.logTag, "is running --> " + AlarmReceiver.running );
			Logger.logWarn(AlarmReceiver.TAG, Logger.logTag, "current time --> " + new Date().toGMTString());
		}
		
		// This return comes before the try, so a thread that finds the flag set leaves both the
		// flag and 'app_sync_called_time' to the run that holds them.
		if( AlarmReceiver.running == true ){
			return;
		}
		
		AlarmReceiver.running = true;

		try {
			// A failed session restore or no network ends the pass without touching the sync time
			// or count.
			if( !AuthSession.restoreSession(context) )
			{
				return;
			}

			if( !NetworkUtils.isAnyNetworkConnected(context) ){
				return;
			}
			
			try
			{
				if( !StorageQuotaChecker.hasStorageSpace(context) )
				{
					//Data Quota is small: disable the sync alarm
					receiver.disableAlarm(context);
					if( AppConfig.DEBUG )
					{
						Logger.logWarn(AlarmReceiver.TAG, Logger.logTag, " Data Quota is small " );
					}
					return;
				}
			
				String cameraPath = AppConfig.getCameraDirectory();
				
				File cameraDir = new File(cameraPath);
				// collectFiles decides which files under the camera folder count. Each file's
				// timestamp is read once here, so the sort and the newer-than check below use this
				// snapshot.
				ArrayList<File> cameraFiles = receiver.collectFiles(cameraDir);

				ArrayList<CameraFileEntry> files = new ArrayList<CameraFileEntry>();

				if( AppConfig.DEBUG ){
					Logger.logWarn(AlarmReceiver.TAG, Logger.logTag, "CAMERA PATH : " + cameraPath);
					Logger.logWarn(AlarmReceiver.TAG, Logger.logTag, "CAMERA FILES COUNT : " + cameraFiles.size());
				}
				
				for( File singleFile : cameraFiles ){
					CameraFileEntry fileEntry = new CameraFileEntry(receiver);
					fileEntry.file = singleFile;
					fileEntry.timestamp = singleFile.lastModified();
					
					files.add( fileEntry );
				}
				
				// Order matters: the stored sync time advances to each synced file's time and
				// every later entry is compared with it, so the comparator decides which files one
				// pass can still reach.
				Collections.sort(files, receiver.entryComparator);
				
				// A missing or non-numeric 'app_sync_count' starts the count at 0; a bad value is
				// logged, not rethrown.
				int iSyncCount = 0;
				String countString = PrefsUtils.getPrefString(context, "app_sync_count");
				if( ! StringUtils.isBlank(countString)){
					try{
						iSyncCount = Integer.parseInt(countString);
					}catch(NumberFormatException e){
						Logger.logError(AlarmReceiver.TAG, Logger.logTag, ExceptionUtil.getStackTraceString(e));
					}
				}
				if( AppConfig.DEBUG )
				{
					Logger.logWarn(AlarmReceiver.TAG, Logger.logTag, "COUNT : " + iSyncCount );
					
					Logger.logWarn(AlarmReceiver.TAG, Logger.logTag, "COUNT STRING : " + countString );
				}
				
				for( CameraFileEntry entry : files ){
					// Session, network and sync option are checked again before every file, so a
					// change during a long pass stops it before the next upload.
					if( !AuthSession.restoreSession(context) )
					{
						return;
					}

					if( !NetworkUtils.isAnyNetworkConnected(context) ){
						return;
					}
					
					// '0' ends the pass, '1' ends it when Wi-Fi is off, and any other value,
					// including none, lets the file proceed.
					String syncOption = PrefsUtils.getPrefString(context, "app_sync_option");
					if("0".equals(syncOption)){
						// 자동 동기화 하지 않기
						return;
					}else if("1".equals(syncOption)){
						// Wi-Fi 연결시에만
						if( !NetworkUtils.isWifiConnected(context) ){
							return;
						}
					}
					
					if( AppConfig.DEBUG )
					{
						Logger.logWarn(AlarmReceiver.TAG, Logger.logTag, "SYNC OPTION : " + syncOption );
					}
					
					// The server folder is the sync root plus this device's name, extended below
					// with the file's path under the camera folder.
					String saveDirectory = AlarmReceiver.syncRootPath + DeviceUtils.getDeviceName();
					
					// keep the sub folders below the camera folder on the server
					String strParts[] = entry.file.getAbsolutePath().split(java.util.regex.Pattern.quote(cameraPath));
					// Example: "/sdcard/DCIM/Camera/sub/a.jpg" splits into "" and "/sub/a.jpg", so
					// saveDirectory gains "/sub/a.jpg".
					if( strParts.length == 2 ){
						saveDirectory += strParts[1];
					}
					
					// Cuts after the last slash to keep only the folder, so 'root/phone/sub/a.jpg'
					// becomes 'root/phone/sub/'. When the split gave other than two parts, the cut
					// falls on the last slash already in the root plus device name.
					String fullPath = saveDirectory.substring(0, saveDirectory.lastIndexOf("/") + 1);
					String fileName = entry.file.getName();
					String strUrl = AlarmReceiver.buildUrl( AuthSession.serverUrl, "/mobile/upload" );
					{
						// The stored time is read again for every file because the previous
						// iteration may have just advanced it. A non-numeric value makes parseLong
						// throw, and the outer catch logs it and ends the pass.
						String lastSyncTimeString = PrefsUtils.getPrefString(context, "app_sync_time");
						long lastSyncTime = 0;
						if( !StringUtils.isBlank(lastSyncTimeString) )
						{
							lastSyncTime = Long.parseLong(lastSyncTimeString);
						}
						
						if( AppConfig.DEBUG )
						{
							Logger.logWarn(AlarmReceiver.TAG, Logger.logTag, "COUNT : " + iSyncCount );
							Logger.logWarn(AlarmReceiver.TAG, Logger.logTag, "URL : " + strUrl );
							Logger.logWarn(AlarmReceiver.TAG, Logger.logTag, "FILE.AbsolutePath : " + entry.file.getAbsolutePath() );
							Logger.logWarn(AlarmReceiver.TAG, Logger.logTag, "FILE.LastModifiedTime : " + entry.timestamp);
							Logger.logWarn(AlarmReceiver.TAG, Logger.logTag, "LAST SYNC TIME : " + lastSyncTimeString);
						}
		
						// only files newer than the last synced one are handled
						if( entry.timestamp > lastSyncTime )
						{
							try
							{
								// Asks the server whether fullPath + fileName already exists; an
								// exception here or in an upload ends the pass through the catch
								// below.
								boolean bExists = FileClient.create().fileExists(context, (fullPath + fileName));
								
								if( bExists == false )
								{
									boolean bResult = uploadFile(strUrl, fullPath, fileName, entry.file);
									if(bResult)
									{
										// Time and count are written right after each success, so
										// an interrupted pass keeps what it already sent. The
										// saved time is the file's lastModified read again, not
										// the entry.timestamp snapshot.
										iSyncCount ++;
										PrefsUtils.putPrefString(context, "app_sync_time", String.valueOf(entry.file.lastModified()));
										PrefsUtils.putPrefString(context, "app_sync_count", String.valueOf(iSyncCount));
									}
									else
									{
										// retry once, then stop this sync run
										bResult = uploadFile(strUrl, fullPath, fileName, entry.file);
										if(bResult)
										{
											iSyncCount ++;
											PrefsUtils.putPrefString(context, "app_sync_time", String.valueOf(entry.file.lastModified()));
											PrefsUtils.putPrefString(context, "app_sync_count", String.valueOf(iSyncCount));
										}
										else
										{	
											return;
										}
									}
								}
								else
								{
									// already on the server: count it as synced
									if( lastSyncTime == 0 )
									{
										PrefsUtils.putPrefString(context, "app_sync_time", String.valueOf(entry.file.lastModified()));
									}
									// A file already on the server advances the stored time and
									// the count just as an upload does, so the next pass skips it.
									iSyncCount ++;
									PrefsUtils.putPrefString(context, "app_sync_time", String.valueOf(entry.file.lastModified()));
									PrefsUtils.putPrefString(context, "app_sync_count", String.valueOf(iSyncCount));
								}
		
							}
							catch( Exception e ) {
								// An exception for one file is logged and ends the run, so the
								// sync time stays before that file and the next run retries it.
								Logger.logError(AlarmReceiver.TAG, Logger.logTag, ExceptionUtil.getStackTraceString(e));
								return;
							}
						}

					}
				}
				return;
			}
			catch( Exception e ) {
				Logger.logError(AlarmReceiver.TAG, Logger.logTag, ExceptionUtil.getStackTraceString(e));
				return;
			}
		} finally {
			// Runs on every exit after the flag was taken, including each early return, to record
			// when the pass ended and release the flag for the next pass.
			PrefsUtils.putPrefString(context, "app_sync_called_time", String.valueOf(System.currentTimeMillis()));
			
			AlarmReceiver.running = false;
			
			if( AppConfig.DEBUG )
			{
				String countString = PrefsUtils.getPrefString(context, "app_sync_count");
				Logger.logWarn(AlarmReceiver.TAG, Logger.logTag, "SAVED SYNC COUNT  : " + countString );
			}
		}

	}
}
