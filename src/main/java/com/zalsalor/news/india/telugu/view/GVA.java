/*
 * Fills a grid from a cursor whose columns 0 to 4 are id, name, url, image path and last visit
 * time. Each row shows either a remote picture or a default drawable chosen by id, both loaded
 * through Picasso. Each bound row carries a Vtag snapshot and uses the adapter as its click
 * listener. A click records the visit through dbhelp, updates the session counters in Data,
 * decides the "nad" flag and starts wb3 for a result.
 */
package com.zalsalor.news.india.telugu.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsalor.news.india.telugu.Data;
import com.zalsalor.news.india.telugu.R;
import com.zalsalor.news.india.telugu.db.dbhelp;
import com.zalsalor.news.india.telugu.wb3;
import com.squareup.picasso.Picasso;

public class GVA extends CursorAdapter implements View.OnClickListener
{
    dbhelp db;
	Resources res;
	Context context;
	String tag="GVA";
	boolean type=true; 
	int img_def_id[]={R.drawable.img_def,R.drawable.img_def2,R.drawable.img_def3,R.drawable.img_def4,R.drawable.img_def5,R.drawable.img_def6,R.drawable.img_def8};

    @SuppressWarnings("deprecation")
	public GVA(Context context,Cursor cursor,dbhelp db,boolean autoRequery)
    {    
       super(context,cursor,autoRequery);
       this.context=context;    
       res=context.getResources();
       this.db=db;
    }
    
    
  	@Override
	public View newView(Context cxt, Cursor cu, ViewGroup vg)
	{
	    // Inflates with the constructor's context rather than the cxt argument.
	    LayoutInflater li = LayoutInflater.from(context);				
	    // attachToRoot is false because the grid adds the returned view itself.
	    return li.inflate(R.layout.row_grid_2, vg, false);
	}
	
   
    

	@Override
	public void bindView(View thisrow, Context cxt, Cursor cu)
	{
		
		int id = cu.getInt(0);
		String name = cu.getString(1);
		String url = cu.getString(2);
		String img = cu.getString(3);
		
		long t = cu.getLong(4);
		
		TextView tvN = thisrow.findViewById(R.id.text_up);
		ImageView iv = thisrow.findViewById(R.id.image);
		
		// An image path of length 0 or 1 takes the default branch, which also shows the name on
		// the upper label.
		if(img.length()>1)
		{
			img = "http://images.example/" + img;
			Picasso.with(context).load(img).placeholder(R.drawable.img).into(iv);
			// The upper label is hidden whenever a real picture is loaded.
			tvN.setVisibility(View.GONE);
		}
		else
		{
			tvN.setText(name);
			tvN.setVisibility(View.VISIBLE);
			// For example, id 9 with seven drawables gives 9 % 7 = 2, which picks img_def3.
			int color_id = id % img_def_id.length;
			Picasso.with(context).load(img_def_id[color_id]).placeholder(R.drawable.img).into(iv);
		}
		
		
			
		// Names of two characters or fewer leave the lower label empty.
		TextView tv = thisrow.findViewById(R.id.text);
		if(name.length() > 2)
		{
			tv.setText(name);
		}		
		else tv.setText("");
		// A fresh tag is set on every bind, so a recycled view always carries the values of its
		// current row.
		Vtag vh = new Vtag();
		vh.id = id;
		vh.name = name;
		vh.url = url;
		vh.t = t;
		thisrow.setTag(vh);	
		thisrow.setOnClickListener(this);
	}

	@Override
	public void onClick(View vw) 
	{		
		Vtag vh=(Vtag) vw.getTag();    
		// The tap is counted before the try, so it is counted even if the database update fails.
		Data.TapCount++;
		boolean blockAds=false;
		try 
		{				
			db.setSiteVisit_Update(vh.id, System.currentTimeMillis());
			
			// Decides the "nad" extra. On slow speeds it is always true; otherwise the limit on
			// Data.TapCount depends on Data.DC, and it is cleared for an id already opened this run or
			// a row visited within Data.ADT milliseconds.
			if(Data.NetSpeed< 3)
			{
				blockAds=true;
			}
			else if(Data.NetSpeed> 2)
			{
				// For example, with NetSpeed 3, DC 1 and TapCount 4, the flag becomes true here;
				// if the id is already in OpenedIds, the check below sets it back to false.
				if(Data.DC >1 && Data.TapCount < 8)
				{
					blockAds=true;
				}
				else if(Data.DC==1 && Data.TapCount < 5)
				{
						blockAds=true;
				}
				else if(Data.DC==0 && Data.TapCount < 4)
				{
						blockAds=true;
				}
				
				if(Data.OpenedIds.contains(vh.id))
				{
					blockAds=false;
				}
				else
				{
					// vh.t is the time read when the row was bound, not the time just written
					// above.
					long sinceVisit = System.currentTimeMillis() - vh.t;
					if( sinceVisit < Data.ADT)
					{
						blockAds=false;				
					}					
				}
				
			}	
			// The id is added after the decision, so only later taps on the same row this run are
			// cleared by the check above.
			if( !Data.OpenedIds.contains(vh.id) ) 
			{
				Data.OpenedIds.add(vh.id);
			}
		    				
		}
		catch (Exception e) {
			// If anything above throws, blockAds keeps whatever value it had reached and the
			// activity is still started.
			e.printStackTrace();
		}
		
		// The start below casts context to Activity, so the adapter must be built with an Activity
		// context. The result returns to that Activity's onActivityResult with Data.REQc1.
		Intent intent = new Intent(context,wb3.class);
		intent.putExtra("sid",vh.id);
		intent.putExtra("url", vh.url);
		intent.putExtra("name",vh.name);
		intent.putExtra("nad", blockAds);		
		((Activity)context).startActivityForResult(intent, Data.REQc1);
	}
	

	/**
	 * Holds the row values that onClick needs, so the click does not have to reposition the
	 * cursor.
	 */
	static class Vtag
	{
		int id;
		String name;
		String url;
		long t;
		
		
	}

	 

}
