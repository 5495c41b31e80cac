/*
 * Builds side menu rows from string maps holding a label and an icon resource id. It shows a "new"
 * badge only on the entry labelled "Offers Zone". The whole row is tagged with its position, and
 * one shared listener passes that position as a string to onViewClick, which a subclass
 * implements.
 */
package com.calbelio.Adapters;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbelio.R;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class Side_List_Adapter extends BaseAdapter{
	Activity context;
	ArrayList<HashMap<String, String>> packageList;
	ArrayList<String> map=new ArrayList<String>();
	View.OnClickListener viewClick;
	boolean[] itemChecked;
	
	public Side_List_Adapter(Activity context,ArrayList<HashMap<String, String>> packageList) {

		this.context = context;
		this.packageList=packageList;
		itemChecked = new boolean[packageList.size()];

		
		viewClick = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				onViewClick(v, String.valueOf(v.getTag()));
				
			}
		};
	}
	
	
	
	@Override
	public int getCount() {

		return packageList.size();
	}



	@Override
	public Object getItem(int position) {
		return packageList.get(position);
	}



	@Override
	public long getItemId(int position) {
		return position;
	}
	
	

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row is reused; otherwise a new one is inflated.
		View vi=convertView;      
		if(convertView==null)
			
			vi = LayoutInflater.from(parent.getContext()).inflate(R.layout.side_list_adapter, null);
		
		// Logs every bind at verbose level under the tag "position".
		Log.v("position", String.valueOf(position));

		ImageView iv = (ImageView)vi.findViewById(R.id.side_icon);
		TextView tv = (TextView)vi.findViewById(R.id.side_text);   
		TextView tvnew = (TextView)vi.findViewById(R.id.nw);   
		tv.setText(packageList.get(position).get("text"));
		// The "icon" value must be a drawable resource id written in decimal; a missing or
		// non-numeric value makes parseInt throw NumberFormatException.
		iv.setImageResource(Integer.parseInt(packageList.get(position).get("icon")));
		// The badge appears only for the exact label "Offers Zone" and is hidden on every other
		// row, so a recycled row never keeps a stale badge. A missing label makes equals throw.
		if(packageList.get(position).get("text").equals("Offers Zone"))
		{
			tvnew.setVisibility(View.VISIBLE);
		}
		else
		{
			tvnew.setVisibility(View.GONE);
		}
		
		
		// The tag goes on the row view itself, so a tap anywhere on the row reports the row's
		// current position.
		vi.setTag(position);
		vi.setOnClickListener(viewClick);
		
		
		return vi;
	}
	/**
	 * The position arrives as a decimal string, for example "2", and the implementation must parse
	 * it.
	 */
	public abstract void onViewClick(View v, String position);

}
