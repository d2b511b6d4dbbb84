/*
 * Turns an ExifInfo into a list of localized label/value pairs and serves them to a list view, one
 * row per pair. The constructor builds the whole list once. It adds an entry, in a fixed order,
 * only for each field that is non-null, and formats numbers, coded values and dates along the way.
 * getView inflates a fresh row for each position. It falls back to an empty layout when the list,
 * the index or the entry is missing.
 */
package com.briberix.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briberix.R;
import com.briberix.config.BriberixConfig;
import com.briberix.config.Constants;
import com.briberix.config.ExifInfo;
import com.briberix.config.PairString;
import com.briberix.util.BaseTools;
import com.briberix.util.Dictionary;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ViewHolder")
public class ExifAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<PairString> exifs; 
	public ExifAdapter(ExifInfo info, Context c){
		this.context = c;
		inflater = LayoutInflater.from(context);
		if(exifs==null)
			exifs = new ArrayList<PairString>();
		// A null info leaves the list empty, so getCount returns 0.
		if(info==null){
			return;
		}
		if (info.filename != null){
			PairString temp = new PairString();
			temp.name = c.getResources().getString(R.string.exif_file_name);
			temp.value = info.filename;
			exifs.add(temp);
		}
		if (info.aperture != null) {
			PairString temp = new PairString();
			temp.name = c.getResources().getString(R.string.exif_aperture);
			double t = Double.valueOf(info.aperture);
			// Two decimals after an "f" prefix, e.g. "2.8" becomes "f2.80".
			temp.value = "f" + String.format("%.2f", t);
			this.exifs.add(temp);
		}
		if (info.shutter != null){
			PairString temp = new PairString();
			temp.name = c.getResources().getString(R.string.exif_shutter_speed);
			// 转换为分数格式
			temp.value = BaseTools.toFraction(info.shutter);
			this.exifs.add(temp);
		}
		
		if (info.exposure_bias != null){
			PairString temp = new PairString();
			temp.name = c.getResources().getString(R.string.exif_exposure_time);

			// format: [+-]xx.xx
			double t = Double.valueOf(info.exposure_bias);
			// Only positive values get an explicit sign: 0.7 becomes "+0.70", -1 becomes "-1.00"
			// and 0 becomes "0.00".
			if (t > 0)
				temp.value = String.format("+%.2f", t);
			else
				temp.value = String.format("%.2f", t);
			this.exifs.add(temp);
		}
		if (info.ISO != null){
			PairString temp = new PairString();
			temp.name = c.getResources().getString(R.string.exif_iso);
			temp.value = info.ISO;
			this.exifs.add(temp);
		}
		if (info.exposure_program != null){
			PairString temp = new PairString();
			temp.name = c.getResources().getString(R.string.exif_exp);
			try{
				int program = Integer.valueOf(info.exposure_program);
				// The numeric code, keyed with an "e" prefix, selects a string resource; if
				// parsing or the lookup throws, the raw text is shown instead.
				temp.value = c.getResources().getString(Dictionary.map.get("e" + program));

			}catch (Exception e) {
				temp.value = info.exposure_program;
			}
			this.exifs.add(temp);
		}
		if (info.focal_len != null){
			PairString temp = new PairString();
			temp.name = c.getResources().getString(R.string.exif_focal_length);
			// The focal length is shown as stored with "mm" appended; it is not parsed.
			temp.value = info.focal_len + "mm";
			
			this.exifs.add(temp);
		}
		
		
		
		if (info.metering_mode != null){
			PairString temp = new PairString();
			temp.name = c.getResources().getString(R.string.exif_metering_mode);
			// If parsing the code or resolving the brand-prefixed key throws, the raw metering
			// text is used.
			try{
				int mode = Integer.valueOf(info.metering_mode);
				// 按品牌选择字典前缀
				if(BriberixConfig.brandFlag==Constants.BRAND_NIKON){
					temp.value = c.getResources().getString(Dictionary.map.get("n" + mode));
				
				}else if(BriberixConfig.brandFlag == Constants.BRAND_CANON){
					temp.value = c.getResources().getString(Dictionary.map.get("c" + mode));
				}
			}catch (Exception e) {
				temp.value = info.metering_mode;
			}
			this.exifs.add(temp);
		}
		if (info.timestamp != null){
			PairString temp = new PairString();
			temp.name = c.getResources().getString(R.string.exif_datetime);
			temp.value = BaseTools.getPreciseData(info.timestamp);
			this.exifs.add(temp);
		}
		if (info.model != null){
			PairString temp = new PairString();
			temp.name = c.getResources().getString(R.string.exif_camera_model);
			temp.value = info.model;
			this.exifs.add(temp);
		}
		
		
		// Raw dimensions take precedence; the plain width and height are used only when either raw
		// value is missing.
		if (info.raw_height!=null && info.raw_width!=null){

			PairString temp = new PairString();
			temp.name = c.getResources().getString(R.string.exif_size);
			temp.value = BaseTools.getExifSize(info.raw_width, info.raw_height);
			this.exifs.add(temp);
		}
		else if (info.width != null && info.height != null){
			PairString temp = new PairString();
			temp.name = c.getResources().getString(R.string.exif_size);
			temp.value = BaseTools.getExifSize(info.width, info.height);
			this.exifs.add(temp);
		}
		
		
		
	}

	@Override
	public int getCount() {
		return exifs == null ? 0 : exifs.size();
	}

	@Override
	public Object getItem(int position) {
		return exifs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (exifs == null) {
			// Every row is inflated anew and convertView is never reused, which is why the
			// ViewHolder lint warning is suppressed.
			convertView = inflater.inflate(R.layout.layout_null, null);
		} else if (position >= exifs.size()) {
			convertView = inflater.inflate(R.layout.layout_null, null);
		} else if (exifs.get(position) == null) {
			convertView = inflater.inflate(R.layout.layout_null, null);
		} else {
			convertView = inflater.inflate(R.layout.one_exif_item, null);
			TextView tname = convertView.findViewById(R.id.exifName);
			TextView tvalue = convertView.findViewById(R.id.exifValue);
			// Appending "" turns both fields into strings before setText.
			tname.setText(exifs.get(position).name + "");
			tvalue.setText(exifs.get(position).value + "");
		}
		return convertView;
	}
}
