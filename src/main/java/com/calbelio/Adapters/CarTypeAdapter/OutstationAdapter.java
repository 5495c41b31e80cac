/*
 * Binds a list of outstation car offers, each a map from string keys to string values, to list
 * rows. Each row shows price, seats, bags, model, category, minimum distance and per-km fare, and
 * Picasso loads the car image. The Book and Summary views in a row carry the row position as their
 * tag. Two click listeners, built once in the constructor and shared by all rows, read that tag
 * and pass it as a string to onBookClick or onSummaryClick, which a subclass supplies. The list is
 * kept by reference, so getCount and getView always read its current contents.
 */
package com.calbelio.Adapters.CarTypeAdapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbelio.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class OutstationAdapter extends BaseAdapter{
	Activity context;
	ArrayList<HashMap<String, String>> packageList;
	ArrayList<String> map=new ArrayList<String>();
	View.OnClickListener summaryClick,bookClick;
	boolean[] itemChecked;
	
	public OutstationAdapter(Activity context,ArrayList<HashMap<String, String>> packageList) {

		this.context = context;
		this.packageList=packageList;
		// Sized to the list length at construction, so rows added to the list later have no slot
		// here.
		itemChecked = new boolean[packageList.size()];

		
		// One listener serves every row because the row position comes from the clicked view's
		// tag, not from a captured variable.
		summaryClick = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// String.valueOf turns an Integer tag of 3 into "3", and a null tag into "null".
				onSummaryClick(v, String.valueOf(v.getTag()));
				
			}
		};
		
		bookClick = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				onBookClick(v, String.valueOf(v.getTag()));
				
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
		View vi=convertView;      
		// A recycled row is reused as is; a new row is inflated with no parent, so it is not
		// attached here and the list view attaches it.
		if(convertView==null){
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			vi = inflater.inflate(R.layout.search_adapter, null);
		}
		
		
		ImageView ivCarImage = (ImageView)vi.findViewById(R.id.ivImge);
		LinearLayout llbag = (LinearLayout)vi.findViewById(R.id.llbag);
		TextView tvFixedPrice = (TextView)vi.findViewById(R.id.tv_price);   
		TextView tvPerson = (TextView)vi.findViewById(R.id.segment);   
		TextView tv_Summary = (TextView)vi.findViewById(R.id.tv_summary);   
		TextView tvbag = (TextView)vi.findViewById(R.id.bag);   
		TextView tvModelandCategory = (TextView)vi.findViewById(R.id.categro);
		TextView tvkm_fare = (TextView)vi.findViewById(R.id.textView6);   
		TextView tvCategory = (TextView)vi.findViewById(R.id.textView5); 
		TextView tvKm = (TextView)vi.findViewById(R.id.textView4); 
		TextView tvBook = (TextView)vi.findViewById(R.id.booknow); 

		
		// Rupee sign, number and "/-": an estimatedFare of "2500" shows as the rupee sign followed
		// by "2500/-".
		tvFixedPrice.setText("\u20B9 "+packageList.get(position).get("estimatedFare")+"/-");
		
		String person = packageList.get(position).get("segment");
		// A plus-separated segment such as "4+1" becomes "4/1" and only "4" is shown. A missing
		// segment key makes contains throw.
		if(person.contains("+"))
		{
			person = person.replace("+", "/");
			tvPerson.setText(person.split("/")[0]);
		}
		else
		{
			tvPerson.setText(person);
		}
		
		
		tvbag.setText(packageList.get(position).get("bag"));
		tvModelandCategory.setText(packageList.get(position).get("vehicleModel")+" "+packageList.get(position).get("vehicleCategory"));
		
		tvkm_fare.setText("\u20B9 "+packageList.get(position).get("farePerKm")+"/-");
		tvKm.setText(packageList.get(position).get("minKm")+" Km");

		tvCategory.setText(packageList.get(position).get("vehicleCategory"));
		Picasso.with(context).load(packageList.get(position).get("vehicleImage")).into(ivCarImage);
		// Clears any background resource so only the loaded image shows.
		ivCarImage.setBackgroundResource(0);
		// A missing bag key sets null text, which a TextView shows as empty, so the bag row is
		// hidden in that case too.
		if(tvbag.getText().toString().equals(""))
		{
			llbag.setVisibility(View.GONE);
		}
		else
		{
			llbag.setVisibility(View.VISIBLE);
		}
		
		// Tags are reset on every bind so that a recycled row reports its new position, not the
		// one it was first built for.
		tvBook.setTag(position);
		tv_Summary.setTag(position);
		tvBook.setOnClickListener(bookClick);
		tv_Summary.setOnClickListener(summaryClick);
		
		return vi;
	}
	/**
	 * The position arrives as a decimal string, so the implementation must parse it before
	 * indexing the list.
	 */
	public abstract void onSummaryClick(View v, String position);
	public abstract void onBookClick(View v, String position);

}
