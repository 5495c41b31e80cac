/*
 * Shows completed rides as list rows, copying twelve string fields per ride from a map (PNR,
 * traveller, addresses, distance, pickup date and time, amount, passengers, driver name and
 * mobile, vehicle number) into text views. It has no click handling. It declares no abstract
 * methods, but being abstract it can only be created through a subclass. Each getView call rebinds
 * a recycled or newly inflated row from the map at that position.
 */
package com.calbelio.Adapters.MyRides;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calbelio.R;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class CompletedAdapter extends BaseAdapter
{
  /**
   * These fields hold the views of the row bound most recently by getView. Each call overwrites
   * them, so after binding they refer to no particular row.
   */
  TextView tvDistence;

  TextView tvDriverMobile;

  TextView tvDrivername;

  TextView tvDropAddress;

  TextView tvNOPassengers;

  TextView tvPickAddress;

  TextView tvPickDate;

  TextView tvPickTime;

  TextView tvPnr;

  TextView tvTotalAmmount;

  TextView tvTravellerName;

  TextView tvVehicle;
  ArrayList<String> map = new ArrayList<String>();
  Activity context;
  ArrayList<HashMap<String, String>> packageList;

  public CompletedAdapter(Activity context, ArrayList<HashMap<String, String>> packageList)
  {
    this.context = context;
    this.packageList = packageList;
  }

  public int getCount()
  {
    return this.packageList.size();
  }

  public Object getItem(int position)
  {
    return this.packageList.get(position);
  }

  public long getItemId(int position)
  {
    return position;
  }

  public View getView(int position, View convertView, ViewGroup parent)
  {
    View vi = convertView;
    // A new row is inflated only when the list view offers no recycled one.
    if (convertView == null)
    	vi = LayoutInflater.from(parent.getContext()).inflate(R.layout.completed_adapter, null);
    // The views are looked up on every bind, recycled or not, because no holder is stored on the
    // row.
    this.tvPnr = (TextView) vi.findViewById(R.id.pn);
    this.tvPickAddress = (TextView) vi.findViewById(R.id.pa);
    this.tvDropAddress = (TextView) vi.findViewById(R.id.da);
    this.tvDistence = (TextView) vi.findViewById(R.id.d);
    this.tvPickDate = (TextView) vi.findViewById(R.id.pd);
    this.tvPickTime = (TextView) vi.findViewById(R.id.pt);
    this.tvTotalAmmount = (TextView) vi.findViewById(R.id.f);
    this.tvNOPassengers = (TextView) vi.findViewById(R.id.np);
    this.tvDrivername = (TextView) vi.findViewById(R.id.dn);
    this.tvDriverMobile = (TextView) vi.findViewById(R.id.dm);
    this.tvVehicle = (TextView) vi.findViewById(R.id.vn);
    this.tvTravellerName = (TextView) vi.findViewById(R.id.tn);
    // Map keys are case sensitive and mix styles here ("DropOffAddress", "DriverMobile",
    // "drivername"), so they must match the producer exactly. A missing key sets null text, which
    // shows as empty.
    this.tvPnr.setText(this.packageList.get(position).get("pnr"));
    this.tvTravellerName.setText(this.packageList.get(position).get("travellerName"));
    this.tvPickAddress.setText(this.packageList.get(position).get("pickUpAddress"));
    this.tvDropAddress.setText(this.packageList.get(position).get("DropOffAddress"));
    // Concatenation turns a distance of "12" into "12 km", while a missing distance shows "null
    // km".
    this.tvDistence.setText(this.packageList.get(position).get("distance") + " km");
    this.tvPickDate.setText(this.packageList.get(position).get("pickUpDate"));
    this.tvPickTime.setText(this.packageList.get(position).get("pickUpTime"));
    // The amount is shown as stored, with no currency prefix added.
    this.tvTotalAmmount.setText(this.packageList.get(position).get("t_amount"));
    this.tvNOPassengers.setText(this.packageList.get(position).get("noOfPassenger"));
    this.tvDrivername.setText(this.packageList.get(position).get("drivername"));
    this.tvDriverMobile.setText(this.packageList.get(position).get("DriverMobile"));
    this.tvVehicle.setText(this.packageList.get(position).get("VehicleNo"));
    return vi;
  }
}
