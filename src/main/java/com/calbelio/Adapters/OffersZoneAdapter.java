/*
 * Lists discount coupons, each a string map, showing code, type, validity, trip type, minimum
 * amount and discount. The discount is shown as a percentage or as a rupee amount, depending on
 * moneyType. In each row, the copy view stores the coupon code as a keyed tag. One shared
 * listener, built in the constructor, reads that tag and passes the code to onViewClick, which a
 * subclass implements.
 */
package com.calbelio.Adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calbelio.R;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class OffersZoneAdapter extends BaseAdapter{
	Activity context;
	ArrayList<HashMap<String, String>> packageList;
	View.OnClickListener viewClick;
	boolean[] itemChecked;
	
	public OffersZoneAdapter(Activity context,ArrayList<HashMap<String, String>> packageList) {

		this.context = context;
		this.packageList=packageList;
		itemChecked = new boolean[packageList.size()];

		
		// Reads the tag stored under the R.string.coupon key; a view whose tag was never set
		// yields null, which becomes the string "null".
		viewClick = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				onViewClick(v, String.valueOf(v.getTag(R.string.coupon)));
				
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
		// Inflates a fresh row only when there is no recycled view to reuse.
		if(convertView==null)
			vi = LayoutInflater.from(parent.getContext()).inflate(R.layout.offers_zone_adapter, null);
		
		
		TextView tvCopy = (TextView)vi.findViewById(R.id.copy);
		TextView tvCouponCode = (TextView)vi.findViewById(R.id.code);
		TextView tvcCouponType = (TextView)vi.findViewById(R.id.type);
		TextView tvCouponValidity = (TextView)vi.findViewById(R.id.validity);
		TextView tvTripType = (TextView)vi.findViewById(R.id.tt);
		TextView tvMinAmmount = (TextView)vi.findViewById(R.id.ma);
		TextView tvDiscount = (TextView)vi.findViewById(R.id.d);		
		TextView tvTotalDiscount = (TextView)vi.findViewById(R.id.tv_rupee);   
		
		
		tvCouponCode.setText(packageList.get(position).get("couponCode"));
		tvcCouponType.setText(packageList.get(position).get("couponType"));
		tvCouponValidity.setText(packageList.get(position).get("couponValidity"));
		tvTripType.setText(packageList.get(position).get("tripType"));
		// A minAmount of "500" shows as the rupee sign followed by "500/-".
		tvMinAmmount.setText("\u20B9 "+packageList.get(position).get("minAmount")+"/-");
		// The exact, case-sensitive match "Percentage" shows the percentage, so "10" becomes
		// "10%". Any other value shows maxDiscount, for example "150" as the rupee sign followed
		// by "150/-". Both discount views get the same text. A missing moneyType makes equals
		// throw.
		if(packageList.get(position).get("moneyType").equals("Percentage"))
		{
			tvDiscount.setText(packageList.get(position).get("percentage")+"%");
			tvTotalDiscount.setText(packageList.get(position).get("percentage")+"%");
		}
		else
		{
			tvDiscount.setText("\u20B9 "+packageList.get(position).get("maxDiscount")+"/-");
			tvTotalDiscount.setText("\u20B9 "+packageList.get(position).get("maxDiscount")+"/-");
		}
		
		// A keyed tag needs an application resource id as its key, which R.string.coupon is.
		// Rebinding a recycled row overwrites the code, so a click always reports the coupon now
		// shown.
		tvCopy.setTag(R.string.coupon, packageList.get(position).get("couponCode"));
		tvCopy.setOnClickListener(viewClick);
		
		
		return vi;
	}
	/**
	 * Receives the coupon code string from the clicked row, not its position.
	 */
	public abstract void onViewClick(View v, String couponCode);

}
