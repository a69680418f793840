/*
 * Lets the user pick one of sixteen area pictures for a screen and saves the choice. onResume
 * rebuilds the layout and a grid whose entries come by reflection from drawables area1 to area16.
 * A tap marks one entry and stores its image name in selectimage, and the OK button writes it
 * through XJsonPicture into XLocalStorage before returning to Theme_LockDataActivity. instreampic
 * copies the same drawables as PNG files under imagepath, and result code 0 deletes one such file
 * and its grid entry.
 */
package com.brasalix.myxhome;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.brasalix.myxhome.components.IcoFragmentDataAdapter;
import com.brasalix.myxhome.components.XJsonPicture;
import com.brasalix.myxhome.components.XLocalStorage;
import com.brasalix.myxhome.components.ui.XActionBarActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AreaCameraActivity extends XActionBarActivity{
private Button button ;
private int screenid=0;
public GridView gridview;
public ArrayList<HashMap<String, Object>> lstImageItem;
/**
 * Name of the chosen drawable, such as "area3"; empty means nothing is chosen, and it is not
 * cleared when onResume rebuilds the grid.
 */
public String selectimage ="";
private IcoFragmentDataAdapter saImageItems ;

String toscreenid ="";

/**
 * Directory below the external storage root that instreampic fills and the delete case reads from.
 */
public String imagepath = "/Iwhome/area";
@Override
protected void onHandler(Message msg) {

	super.onHandler(msg);
}
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// Requested before any setContentView, which here happens only in onResume, since window
	// features must be set before content is added.
	requestWindowFeature(Window.FEATURE_NO_TITLE);//hide title bar
}
@Override
protected void onShowMessageResultOK(int arg) {
	super.onShowMessageResultOK(arg);
	switch(arg)
	{
		case 0:
			
			// Builds the PNG path from the entry's "Image" name, so list index 2 maps to area3.png
			// under imagepath; the grid entry is removed even when no such file exists.
			String pathimge = Environment.getExternalStorageDirectory().toString()+imagepath+"/"+lstImageItem.get(imindex).get("Image")+".png";
			File file = new File( pathimge);
			if ( file.isFile() ){
					
					file.delete();
				
			} 
			
			file.exists();
			
			lstImageItem.remove(imindex);
			
			saImageItems.notifyDataSetChanged();
			break;
	}
}

private void return_preview()
{
	Intent intent = new Intent();
	intent.setClass(this, Theme_LockDataActivity.class);
	// Forwards every extra this activity received, including screenid, so the preview screen gets
	// the same context back.
	intent.putExtras(getIntent());
	startActivity(intent);
	finish();
}
@Override
protected boolean onReturnButtonClick() {
	super.onReturnButtonClick();
	return_preview();
	return true;
}
public void instreampic()
{
	String datetime = DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
	File dir1 = new File(Environment.getExternalStorageDirectory().toString()+imagepath);
	dir1.mkdirs();
	File[] myfiles = dir1.listFiles();
	// Skips the export when the directory cannot be listed or already holds 15 or more files; 14
	// files lead to all sixteen images being written.
	if(myfiles == null || myfiles.length !=0 && myfiles.length >= 15 )
	{
		return ;
	}
	for(int i = 1 ; i< 17 ;i++)
	{
		String filename =Environment.getExternalStorageDirectory().toString()+imagepath+"/"+"area"+i+".png";
		try {
			// Reads the resource id from the static field R.drawable.areaN by name; a missing
			// field skips that index through the NoSuchFieldException handler.
			Field f = R.drawable.class.getDeclaredField("area"+i);
			int imgs = 0;
			try {
				imgs = f.getInt(R.drawable.class);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), imgs);
			 
			FileOutputStream b = null;
			try {
				b = new FileOutputStream(filename);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, b);
			} catch (FileNotFoundException e) {
				// the image is skipped when its file cannot be created
			} finally {
				try {
					if (b != null) {
						b.flush();
						b.close();
					}
				} catch (IOException e) {

				}
			}
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
	} 
}
	int imindex=0;
@Override
protected void onResume() {
	
	super.onResume();
	setContentView(R.layout.x_camera);

	Button bnt_ok = (Button)findViewById(R.id.xscreen_btn_return);

	gridview =(GridView)findViewById(R.id.xcamera_gview);
	toscreenid =getIntent().getStringExtra("screenid");
	 // A fresh list is built on every resume, so earlier check marks are lost while selectimage
	 // keeps its value.
	 lstImageItem = new ArrayList<>();
	for(int i = 1 ;i<17 ;i++)
	{	
		HashMap<String, Object> mapimg = new HashMap<>();
		Field f = null;
		try {
			f = R.drawable.class.getDeclaredField("area"+i);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
		int imgs = 0;
		try {
			imgs = f.getInt(R.drawable.class);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		
		String text = "";
		// Each index gets a fixed Chinese room or floor label for its grid cell, from first floor
		// for 1 to living room for 16.
		switch(i)
		{
		case 1:
			text = "一楼";
			break;
		case 2:
			text = "二楼";
			break;
		case 3:
			text = "三楼";
			break;
		case 4:
			text = "四楼";
			break;
		case 5:
			text = "餐厅";
			break;
		case 6:
			text = "花园";
			break;
		case 7:
			text = "卫浴";
			break;
		case 8:
			text = "宠物";
			break;
		case 9:
			text = "书房";
			break;
		case 10:
			text = "厨房";
			break;
		case 11:
			text = "儿童房";
			break;
		case 12:
			text = "次卧";
			break;
		case 13:
			text = "阳台";
			break;
		case 14:
			text = "卧室";
			break;
		case 15:
			text = "负一楼";
			break;
		case 16:
			text = "客厅";
			break;
		}
		
		mapimg.put("id",i);
		mapimg.put("ItemImage", imgs);
		 mapimg.put("Image", "area"+i);
		mapimg.put("ItemText", text);
		 mapimg.put("Checked", R.drawable.check_off);
		 
		lstImageItem.add(mapimg);
	}
	
	//新建一个适配器
   saImageItems = new IcoFragmentDataAdapter(this, lstImageItem);
	gridview.setAdapter(saImageItems);
	
	gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int i,
				long arg3) {
			// Clears all marks before setting the tapped one, so at most one entry is checked at a
			// time.
			for(int j =0 ;j<lstImageItem.size();j++)
			{
				lstImageItem.get(j).put("Checked", R.drawable.check_off);
				
			}
			lstImageItem.get(i).put("Checked", R.drawable.check_on);
			selectimage =(String) lstImageItem.get(i).get("Image");
			saImageItems.notifyDataSetChanged();
		}
		
		
	});
	bnt_ok.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(!selectimage.equals(""))
			{
				String scenes = "" ; 
				scenes = XLocalStorage.instance().area_pic();
				
				try {
					// The merged JSON is parsed only to log each element's path; a JSONException
					// here skips the save below, but the screen still returns.
					JSONArray json_arry = new JSONArray(XJsonPicture.instance().json_add_updata(toscreenid, selectimage, scenes));
					for(int i =0;i<json_arry.length();i++)
					{
						Log.d("json",((JSONObject)json_arry.get(i)).get("path").toString());
					}
					// Builds the merged string again with the same arguments and stores it as the
					// new area picture data.
					String inscene =XJsonPicture.instance().json_add_updata(toscreenid, selectimage, scenes);
					XLocalStorage.instance().area_pic(inscene);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			
			// Runs even when no image was chosen, so the button both saves and leaves.
			return_preview();
		}
	});
	
}

}
