/*
 * Edits JSON array text made of {id, path} records. json_add_updata replaces the path of each
 * record whose id matches, or appends a new record if none does. json_del drops matching records,
 * and json_find returns the first match or null. Each call parses the text again and returns a
 * result without storing it. An empty string counts as an empty list, and ids are compared with
 * each record's id as text.
 */
package com.brasalix.myxhome.components;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XJsonPicture {
	private static XJsonPicture instance_ = null;
	public static XJsonPicture instance() {
		if (instance_ == null)
			instance_ = new XJsonPicture();
		return instance_;
	}
	public  String json_add_updata(String id,String pimage ,String json) throws JSONException {
		JSONObject json1 = null;
		JSONArray json_arry = new JSONArray()  ;
		int updatei = 0 ;
		if(!json.equals("")){
			JSONArray json_arry1 = new JSONArray(json);
			for (int i = 0; i < json_arry1.length(); i++) {
				JSONObject jo = (JSONObject) json_arry1.get(i);
				if(id.equals(jo.get("id").toString())){
					json1 = new JSONObject();
					json1.put("id",id);
					json1.put("path",pimage);
					json_arry.put(json1) ;
					updatei = 1 ;
				}else{
					json_arry.put(jo) ;
				}
			}
			// No record matched, so append one: [{"id":"1","path":"a"}] with id "2" and path "p"
			// becomes [{"id":"1","path":"a"},{"id":"2","path":"p"}].
			if(updatei ==0){
				json1 = new JSONObject();
				json1.put("id",id);
				json1.put("path",pimage);
				json_arry.put(json1) ;
			}
		}else{
			JSONObject json_new = new JSONObject();
			json_new.put("id",id);
			json_new.put("path",pimage);
			json_arry.put(json_new) ;
		}
		return json_arry.toString() ;
	}
	
	public String json_del(String id,String json) throws JSONException {

		JSONArray json_arry = new JSONArray()  ;
		int deli = 0 ;
		if(!json.equals("")){
			JSONArray json_arry1 = new JSONArray(json);
			for (int i = 0; i < json_arry1.length(); i++) {
				JSONObject jo = (JSONObject) json_arry1.get(i);
				if(id.equals(jo.get("id").toString())){
					deli=1 ;
				}else{
					json_arry.put(jo);	
				}
			}
			// When nothing matched, the input text is returned unchanged instead of being
			// re-serialized.
			if(deli !=0){
				json = json_arry.toString();
			}
		}
		return json;
	}
	public JSONObject json_find(String id,String json) throws JSONException {
		JSONObject json1 = null;
		if(!json.equals("")){
			JSONArray json_arry1 = new JSONArray(json);
			for (int i = 0; i < json_arry1.length(); i++) {
				JSONObject jo = (JSONObject) json_arry1.get(i);
				if(id.equals(jo.get("id").toString())){
					json1 = jo ;
					break ;
				}
			}
		}
		return json1 ;
	}	
}
