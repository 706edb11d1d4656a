/*
 * Uploads a list of contacts passed in an intent to the server and, when the server answers
 * successfully, logs a bucketed count of the contacts it returned and how long the call took.
 * Callers use startUpload, which packs the contacts into the intent. onHandleIntent records
 * startTime just before issuing the request, so that logUploadTime, reached through finishUpload
 * from the success callback, can measure the elapsed time.
 */
package com.ralvavik.android.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.ralvavik.android.app.User;
import com.ralvavik.android.logging.Logger;
import com.ralvavik.android.logging.UploadContactsEvent;
import com.ralvavik.android.models.Contact;
import com.ralvavik.android.models.ResultsContainer;
import com.ralvavik.android.net.InstapaperApiClient;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ContactsUploaderService extends IntentService {
	public static final String TAG = ContactsUploaderService.class.getSimpleName();
	
	/**
	 * Wall-clock millis set just before the request and read by logUploadTime, so it only holds a
	 * useful value once onHandleIntent has run for the current intent.
	 */
	public long startTime;

    public ContactsUploaderService() {
        super(TAG);
    }

    @Override
    public void onHandleIntent(final Intent intent) {
        Logger.getInstance().logWithTag(TAG, "Starting contacts uploader service");
        final ArrayList<Contact> contacts = intent.getParcelableArrayListExtra("com.ralvavik.android.extra.CONTACTS");
        startTime = System.currentTimeMillis();
        InstapaperApiClient.uploadImportedContacts(User.getUserToken(), contacts, new Callback<ResultsContainer>() {
            @Override
            public void success(ResultsContainer resultsContainer, Response response) {
            	Logger.getInstance().logWithTag(TAG, "Contacts uploader service ran successfully");
            	logUploadedCount(resultsContainer.getResults().getContacts().size());
            	finishUpload(ContactsUploaderService.this);
            }

            @Override
            public void failure(RetrofitError error) {
                // A failure logs the error only when handleApiError did not deal with it, and no
                // timing event is sent on this path.
                if ( !InstapaperApiClient.handleApiError(error, null, false))
                    Logger.getInstance().logException(error);
            }
        });
    }

    public static void startUpload(Context context, final List<Contact> contacts) {
        final Intent uploadContactsIntent = new Intent(context, ContactsUploaderService.class);
        // The list is copied into an ArrayList because this extra must be an ArrayList of
        // Parcelables, and onHandleIntent reads it back under the same key.
        uploadContactsIntent.putParcelableArrayListExtra("com.ralvavik.android.extra.CONTACTS", new ArrayList<Contact>(contacts));
        context.startService(uploadContactsIntent);
    }

	public static void logUploadedCount(int uploadedContacts)
	{
		if (uploadedContacts == 0)
			Logger.getInstance().logCheckpoint("Uploaded no contacts");
		else
		{
			// Counts are logged as ranges: first in buckets of 100, then in buckets of 20 when
			// below 100, with 1 as the lowest start. For example, 250 gives 200-299, 45 gives
			// 40-59 and 7 gives 1-20.
			int step = 100;
			int checkpoint = (step * (uploadedContacts/step));
			if (checkpoint == 0)
			{
				step = 20;
				checkpoint = step * (uploadedContacts/step);
			}			
			if (checkpoint == 0)
	        {
	        	checkpoint = 1;
	        }
			int highEnd = checkpoint + (step-1);
			
	     	Logger.getInstance().logFormatted("Uploaded %d-%d contacts", checkpoint, highEnd);
		}
     }
	
	public static void finishUpload(ContactsUploaderService uploader)
	{
		uploader.logUploadTime();
	}
	
	public final void logUploadTime()
	 {
	 	long uploadTime = System.currentTimeMillis() - startTime;
	 	
	 	UploadContactsEvent event =  new UploadContactsEvent();
	 	event.metrics.put("upload_time_ms", uploadTime);
	 	Logger.getInstance().logEvent2(event);
	 }
}
