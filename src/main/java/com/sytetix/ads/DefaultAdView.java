/*
 * RelativeLayout that stores an app id, slot id and ad URL and, on each requestFreshAd call,
 * starts a new AdContainerThread bound to itself. One static Handler is created lazily and shared
 * by every instance, tied to the Looper of the thread that first requests.
 */
package com.sytetix.ads;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
* Summary: 此类实现视图的加载。
*/
public class DefaultAdView extends RelativeLayout {
	   String appId;
   String slotId;
   String adUrl;
   static Handler handler;
   
   
   public void requestFreshAd()
   {
       Context context = getContext();
       // The no-argument Handler binds to the calling thread's Looper, so the first call must come
       // from a thread that has one, normally the UI thread.
       if(handler == null)
               handler = new Handler();
       (new AdContainerThread(DefaultAdView.this, context)).start();
   }
	 
	public DefaultAdView(Context context)
    {
        this(context, null);
    }
    public DefaultAdView(Context context, AttributeSet attributeset)
    {
        this(context, attributeset, 0);
    }
    public DefaultAdView(Context context, AttributeSet attributeset, int defStyle)
    {
        super(context, attributeset, defStyle);
    }

		 public DefaultAdView(Context context, String appId, String slotId, String adUrl)
	    {
	        this(context, null);
	        this.appId = appId;
	        this.slotId = slotId;
	        this.adUrl = adUrl;
	    }
		 
		 /**
		  * Only the ids change here; adUrl keeps the value from the four-argument constructor, or
		  * null.
		  */
		 public void Init(String appId,String slotId)
		 {
			 this.appId = appId;
			 this.slotId = slotId;
		 }
		 
}
