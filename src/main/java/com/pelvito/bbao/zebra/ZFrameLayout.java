/*
 * Abstract FrameLayout base that attaches itself to the given parent during construction and
 * implements ZViewInterface's show, hide and background calls. It also provides SharedPreferences
 * helpers, each of which opens the named preferences file in private mode and then reads or writes
 * one key. Subclasses inherit context, along with the public wpLayout field, which is not assigned
 * here.
 */
package com.pelvito.bbao.zebra;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.widget.FrameLayout;

public abstract class ZFrameLayout extends FrameLayout implements ZViewInterface{

    public Context context;
    private Resources res;
    public WPLayout wpLayout;

    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

	public ZFrameLayout(Context mContext, FrameLayout parent){
        super(mContext);
		context = mContext;
        res = context.getResources();
        
        // This runs within the constructor chain, so by the time a subclass constructor body runs,
        // this view is already a child of parent.
        parent.addView(this);
        
    }

    private void initSharedPreferences(String name) {
    	sharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        // Every helper calls this, so each read or write looks up the file by name again and
        // creates a new editor.
        editor = sharedPreferences.edit();
    }
    
    public boolean getSharedPreferencesBoolean(String name,String key) {
    	initSharedPreferences(name);        
    	// A missing key reads as true here, as -1 in getSharedPreferencesInt and as an empty
    	// string in getSharedPreferencesString.
    	return sharedPreferences.getBoolean(key,true);

    }  
    public int getSharedPreferencesInt(String name,String key) {
    	initSharedPreferences(name);   
    	return sharedPreferences.getInt(key,-1);
    }  
    
    public String getSharedPreferencesString(String name,String key) {
    	initSharedPreferences(name);   
        return sharedPreferences.getString(key,"");
    } 

    /**
     * 读取字符串资源内容
     *
     * @param ResourceId
     */
    public String getTextRes(int ResourceId) {
        return res.getString(ResourceId);
    }

	@Override
    public boolean isShow(){
    	return getVisibility()==VISIBLE;
    }
    @Override
    public void notShow(){
    	setVisibility(GONE);
    }
    
    @Override
    public void setBgColor(int color){
    	setBackgroundColor(ContextCompat.getColor(context, color));
    }
    
    public void setSharedPreferences(String name,String key,int value) {    	
    	initSharedPreferences(name);  
        editor.putInt(key, value);
        // commit stores the value synchronously before this method returns.
        editor.commit();
    } 
    public void setSharedPreferences(String name,String key,String value) {    	
    	initSharedPreferences(name);  
        editor.putString(key, value);
        editor.commit();
    }
    public void setSharedPreferences(String name,String key,boolean value) {    	
    	initSharedPreferences(name);    	
        editor.putBoolean(key, value);        
        editor.commit();
    }
    
    @Override
    public void show(){
    	setVisibility(VISIBLE);
    }

}
