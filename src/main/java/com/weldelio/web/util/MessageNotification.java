/*
 * Builds a status-bar notification for a pushed message and posts it as soon as an instance is
 * constructed. Each constructor copies its arguments into fields and then calls init, which reads
 * those fields and picks a branch by type. Type 0 opens MainActivity with the landing page as its
 * url. Type 1 shows a random ad icon and opens CallActivity with the ad fields. A supplied bitmap
 * replaces the standard title-and-text layout with a custom image layout. Any exception is printed
 * and swallowed, so a failure leaves no notification and the caller gets no error.
 */
package com.weldelio.web.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Html;
import android.widget.RemoteViews;

import com.ishow.web.R;
import com.weldelio.web.DHotelApplication;
import com.weldelio.web.activity.CallActivity;
import com.weldelio.web.activity.MainActivity;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONObject;

public class MessageNotification {
	private NotificationManager manager;
	private Context context;
	private Notification notification;
	private String title = "";
	private String content = "";
	private String adId = "";
	private int type = 0;
	private String id = "";
	private Random random = new Random(4);
	private static ArrayList<Integer> iconList = new ArrayList<Integer>();
	private int action_type=0;
	private String packagename = "";
	private String landPage="";
	private String materId="";
	private String weight="";
	private Bitmap bitmap = null;
	/**
	 * Id passed to notify; posting again with the same id replaces the earlier notification
	 * instead of adding a second one.
	 */
	private int NF_ID = 7777;
	public MessageNotification(Context cxt, String title, String content, int type, int notifyType, String id,int notifyID,String page, Bitmap bmp, String advId,String materId,String weight) {
		context = cxt;
		this.title = title;
		this.content = content;
		this.type = type;
		this.id = id;
		this.NF_ID = notifyID;
		this.landPage = page;
		this.action_type = notifyType;
		bitmap = bmp;
		this.adId = advId;
		this.materId = materId;
		this.weight = weight;
		init();
	}
	/**
	 * Same as the bitmap constructor, but bitmap stays null, so init uses the plain title and
	 * text.
	 */
	public MessageNotification(Context context, String title, String content, int type, int notifyType, String id,int notifyID,String page, String advId,String materId,String weight) {
		super();
		this.context = context;
		this.title = title;
		this.content = content;
		this.type = type;
		this.id = id;
		this.NF_ID = notifyID ;
		this.landPage = page;
		this.action_type = notifyType;
		this.adId = advId;
		this.materId = materId;
		this.weight = weight;
		init();
	}
	
	/**
	 * Missing title or content keep their empty defaults. landPage, adId, materId and weight stay
	 * empty and action_type stays 0, so the result is only auto-cancelled.
	 */
	public MessageNotification(Context context, JSONObject object,int notifyID){
		super();
		this.context = context;
		this.title = object.optString("title", title);
		this.content = object.optString("content", content);
		this.type = object.optInt("infotype", 0);
		this.id = object.optString("infoid", "");
		this.NF_ID = notifyID ;
		init();
	}
	/**
	 * This is public, so calling it again rebuilds the notification and reposts it under the same
	 * NF_ID.
	 */
	public void init(){
		try{
			// iconList is static: it is filled once with the four ad icons.
			if (iconList.isEmpty()) {
				iconList.add(R.drawable.ad1);
				iconList.add(R.drawable.ad2);
				iconList.add(R.drawable.ad3);
				iconList.add(R.drawable.ad4);
			}
			packagename = DHotelApplication.getContext().getPackageName();
			notification = new Notification(R.drawable.icon, title, System.currentTimeMillis());
			// A type other than 0 or 1 skips both branches: it keeps the default icon and title
			// with no content intent, but is still posted.
			if (type == 0) {
				//系統推送
				notification.icon = R.drawable.icon;
				if(bitmap != null){
					RemoteViews rvs=new RemoteViews(packagename, R.layout.view); 
					rvs.setImageViewBitmap(R.id.image, bitmap); 
					notification.contentView = rvs;
				}else{
					notification.setLatestEventInfo(context, title, Html.fromHtml(content).toString(), notification.contentIntent);
				}
				Intent intent = new Intent(context, MainActivity.class);
				intent.putExtra("type", 1);
				intent.putExtra("url", landPage);
				intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// A value of 1 overwrites every flag with auto-cancel plus ongoing, so the entry
				// cannot be swiped away but clears when tapped. Any other value only adds
				// auto-cancel to the existing flags.
				if (action_type == 1) {
					notification.flags = Notification.FLAG_AUTO_CANCEL| Notification.FLAG_ONGOING_EVENT;
				} else {
					notification.flags |= Notification.FLAG_AUTO_CANCEL;
				}
				// unique data keeps each pending intent distinct
				intent.setData(Uri.parse("custom://" + System.currentTimeMillis()));
				// Request code 0 with FLAG_UPDATE_CURRENT would overwrite the extras of an equal
				// earlier intent; the per-post data keeps them from matching.
				notification.contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			}else if (type == 1) {
				//廣告推送
				notification.icon = iconList.get((int)(Math.random()*4));
				Uri.parse(landPage);
				if(bitmap != null){
					RemoteViews rvs=new RemoteViews(packagename, R.layout.view); 
					rvs.setImageViewBitmap(R.id.image, bitmap); 
					notification.contentView = rvs;
				}else{
					notification.setLatestEventInfo(context, title, Html.fromHtml(content).toString(), notification.contentIntent);
				}
				
				Intent intent = new Intent(context, CallActivity.class);
				intent.putExtra("landPage", landPage);
				intent.putExtra("adId", adId);
				intent.putExtra("weight", weight);
				intent.putExtra("materId", materId);
				if (action_type == 1) {
					notification.flags = Notification.FLAG_AUTO_CANCEL| Notification.FLAG_ONGOING_EVENT;
				} else {
					notification.flags |= Notification.FLAG_AUTO_CANCEL;
				}
				intent.setData(Uri.parse("custom://" + System.currentTimeMillis()));
				notification.contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			}
			manager=(NotificationManager)context.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
			manager.notify(NF_ID, notification);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
