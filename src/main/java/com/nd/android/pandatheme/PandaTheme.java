/*
 * Shows a theme preview screen with a gallery of preview images and three buttons: apply the theme
 * by launching an installed home launcher, open a download page for that launcher, or open its
 * theme shop. Every launch goes through startHomeActivity, which first looks up the target package
 * so that a missing one throws NameNotFoundException before any intent is sent; callers catch this
 * and fall back or show a toast. applyTheme tries the newer launcher package before the older one,
 * and a successful launch finishes this activity. The gallery adapter reads its drawables from
 * resIds, which onCreate fills before attaching the adapter.
 */
package com.nd.android.pandatheme;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.android.theme.p_new_theme.R;

import java.util.Locale;

public class PandaTheme extends Activity{
	/**
	 * Theme shop activity inside the newer launcher package, opened by the third button.
	 */
	private static  String Home2Market = "com.nd.android.pandahome2.manage.shop.ThemeShopMainActivity";
	private static final String HomePkg = "com.nd.android.pandahome";
	private static final String HomeLauncher = "com.nd.android.pandahome.home.Launcher";
	private static final String Home2Pkg = "com.nd.android.pandahome2";
	private static final String Home2Launcher = "com.nd.android.launcher.Launcher";

	
	
	/**
	 * The adapter takes both its item count and its images from this array, so it must be assigned
	 * before the adapter is attached.
	 */
	private int[] resIds;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView, because window features cannot be requested once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		TextView tv = (TextView) findViewById(R.id.desc);
		TextPaint tp = tv.getPaint(); 
		tp.setFakeBoldText(true);
		
		Button btn_apply = (Button) findViewById(R.id.btn_apply);
		Button btn_down_panda = (Button) findViewById(R.id.btn_theme_market);
		Button btn_down_more = (Button) findViewById(R.id.btn_down_more);
		// Captured once so the click listeners can pass a context to the launch and toast calls.
		final Context ctx = getBaseContext();

		btn_apply.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				applyTheme(ctx);
			}
		});
		btn_down_panda.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				downPanda();
			}
		});
		// Any exception from the launch, including a package that is not installed, ends in the
		// no-launcher toast.
		btn_down_more.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
					startHomeActivity(ctx,PandaTheme.Home2Pkg, PandaTheme.Home2Market);
				}catch(Exception e){
					Toast.makeText(ctx, ctx.getString(R.string.tip_no_panda), Toast.LENGTH_LONG).show();
				}
			}
		});

		resIds = new int[] { R.drawable.preview0, R.drawable.preview1,
				R.drawable.preview2 };
		Gallery gallery = (Gallery) findViewById(R.id.gallery);
		ImageAdapter imageAdapter = new ImageAdapter(this);
		gallery.setAdapter(imageAdapter);
	}


	/**
	 * For example, if only the older package is installed, the first call throws
	 * NameNotFoundException and the second launches it. If neither is installed, both calls throw
	 * and the toast appears.
	 */
	public void applyTheme(Context ctx){
		try{ 
			startHomeActivity(ctx,PandaTheme.Home2Pkg, PandaTheme.Home2Launcher);
		}catch(Exception e){
			try{ 
				startHomeActivity(ctx,PandaTheme.HomePkg, PandaTheme.HomeLauncher);
			}catch(Exception e2){
				Toast.makeText(ctx, ctx.getString(R.string.tip_no_panda), Toast.LENGTH_LONG).show();
			}
		}
	}
	public void startHomeActivity(Context ctx,String packageName,String activityName)  throws NameNotFoundException{
        	// The returned info is unused; the call only serves to throw when the package is
        	// absent.
        	ctx.getPackageManager().getPackageInfo(packageName,PackageManager.GET_ACTIVITIES);   
        	 
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setComponent(new ComponentName(packageName, activityName));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);	
            // The extras carry this app's package name prefixed with "pandatheme:" and a hide_icon
            // flag.
            intent.putExtra("from", "pandatheme:"+ctx.getPackageName());
            intent.putExtra("hide_icon", true);
            startActivity(intent);
    		// Reached only after the lookup and startActivity succeed, so a failed lookup leaves
    		// this screen open.
    		this.finish();

	}

	
	private void downPanda() {
		String uriString;
		try {
			// A Chinese-language device gets a direct download link; any other gets a market
			// search by package name.
			if(PandaTheme.isZh(this)){
				uriString = "https://download.example/soft.ashx/SoftUrl?mt=4&fwv=40000&packagename=com.nd.android.pandahome2&redirect=1";
			}else{
				uriString = "market://search?q=pname:com.nd.android.pandahome2";
			}
			Uri uri = Uri.parse(uriString);
 
			Intent it = new Intent(Intent.ACTION_VIEW);
			it.setData(uri);
			startActivity(it);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Only the language code is compared, so every Chinese region variant returns true.
	 */
	public static boolean isZh(Context context) {        
		Locale locale = context.getResources().getConfiguration().locale;           
		String language = locale.getLanguage();         
		if (language.equals("zh"))  
		    return true; 
		else 
		    return false;        
	} 
	public class ImageAdapter extends BaseAdapter {
		private Context mContext;

		public ImageAdapter(Context context) {
			mContext = context;
			// Reads the theme's gallery item background once; it is 0 when the attribute is
			// absent. recycle returns the TypedArray for reuse.
			TypedArray a = obtainStyledAttributes(R.styleable.Gallery);
			mGalleryItemBackground = a.getResourceId(
					R.styleable.Gallery_android_galleryItemBackground, 0);	
			a.recycle();
			}

		public int getCount() {
			return resIds.length;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Builds a new ImageView on each call, fixed at 200 by 268 pixels and stretched to fill
		 * with FIT_XY.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView i = new ImageView(mContext);
			i.setImageResource(resIds[position]);
			i.setScaleType(ImageView.ScaleType.FIT_XY);
			i.setLayoutParams(new Gallery.LayoutParams(200, 268));
			i.setBackgroundResource(mGalleryItemBackground);    //设置背景  
			
			// return the newly created ImageView
			return i;
		}

		/**
		 * Set in the constructor and applied as every item's background.
		 */
		int mGalleryItemBackground;
	}


}
