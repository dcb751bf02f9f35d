package com.gartatra.data;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class dataFuncs {
    public interface dataLoop{
        void onLoopItem(dataFuncs dataObj);
    }
    private ArrayList<dataFuncs> dataList = new ArrayList<>();
    private HashMap<String, String> dataHashList = new HashMap<String,String>();

    private String key ="", stringValue ="", createdAt="";
    public String parentKey ="";
    public Integer count=0;

    private Context ctxt;
    
    private DatabaseHelper dbHelper;

    public dataFuncs(Context c){
        //creates an empty dataFuncs dataobject
        ctxt = c;
        // Every instance, including each child, creates its own DatabaseHelper.
        dbHelper = new DatabaseHelper(ctxt);
    }

    public dataFuncs(String k, Context c){
        //creates a dataFuncs dataobject with only a key
        ctxt = c;
        key = k;
        dbHelper = new DatabaseHelper(ctxt);
    }
    
    public dataFuncs(String k, String v, Context c){
        //creates a dataFuncs dataobject with a key and string value
        ctxt = c;
        key = k;
        stringValue = v;
        dbHelper = new DatabaseHelper(ctxt);
    }

    public Integer getCount() { return count; }// return the index of this dataFunc
    public void setCount(Integer c){count=c;}// set the index of this dataFunc
    
    public String getKey() { return key; }//gets the Key of this dataFunc
    public void setKey(String k){key=k;} // set the key of this dataFunc

    public String getStringvalue() { return stringValue; } //get the string value of this dataFunc
    public void setStringValue(String v){stringValue=v;}//set the string value of this dataFunc

    public void setCreatedAt(String c) {createdAt=c;} // this is the createdAt saved in created table
    public String getCreatedAt(){return createdAt;} // this is the createdAt saved in created table

    /*
        Retrieval interfaces
     */
    public dataFuncs get(Integer x){
        //this retrieves from its own dataList
        return dataList.get(x);
    }//end dataFuncs interface

    public dataFuncs get(String dataName){
        //this retrieves from its own dataList
        for(int x=0;x<dataList.size();x++){
            dataFuncs dataFunc = dataList.get(x);
            // With duplicate keys, the first match in list order wins.
            if(dataFunc.getKey().equals(dataName))return dataFunc;
        }
        //data not found return a new empty dataFuncs dataobject
        return new dataFuncs(ctxt);
    }//end dataFuncs interface
    /*
     add interfaces
     */
    public dataFuncs add(String k){
        //add a key to dataFuncs function dataList
        dataFuncs df = new dataFuncs(k,ctxt);
        // Returns the new child, while add(dataFuncs) returns this parent for chaining.
        this.add(df);
        return df;
    }//end dataFuncs interface

    public int size(){
        //returns the number of child in dataFuncs dataList
        return dataList.size();
    }

    public dataFuncs add(String k, String v){
        //this adds data to its own dataList
        dataFuncs df = new dataFuncs(k,v,ctxt);
        this.add(df);
        return df;
    }//end dataFuncs interface

    public dataFuncs add(dataFuncs df){
        //this adds a data func to its own dataList
        df.setCount(this.size());//add this size to the dataFuncs object
        dataList.add(df);
        return this;
    }//end dataFuncs interface
    /*
        loop interfaces
     */
    public dataFuncs each(dataLoop loopListener) {
        //loop through the stored data list passing back the dataobject with its index position the each loop
        for (int x = 0; x < dataList.size(); x++) {
            dataFuncs dataFunc = dataList.get(x);
            // each() rewrites count to the current position, so a child's count matches its place
            // in the list even if it was set elsewhere.
            dataFunc.setCount(x);
            loopListener.onLoopItem(dataFunc);
        }
        return this;
    }//end dataFuncs interface
    /*
        Conversion interfaces
     */
    public JSONArray toJSON() {
        //converts the stored key/stringvalue pairs and their children to a JSONArray

        JSONArray json = new JSONArray();

        try {
            for (int x=0;x< dataList.size();x++) {
                dataFuncs dataFunc = dataList.get(x);
                //create the dataFuncs object
                JSONObject jsonItem = new JSONObject();
                // Children are flattened into the parent's JSONObject. A child with the parent's
                // key, or two children sharing a key, replaces the earlier value, and
                // grandchildren are not included.
                jsonItem.put(dataFunc.getKey(), dataFunc.getStringvalue());
                if(dataFunc.size()>0){
                    for(int y=0;y<dataFunc.size();y++){
                        dataFuncs funcItems = dataFunc.get(y);
                        //The function item is not empty so we need to add this into the main function
                        jsonItem.put(funcItems.getKey(),funcItems.getStringvalue());
                    }
                }
                //end add to JSONObject

                json.put(jsonItem);

            }//end loop through whole listDataFuncs

            //return the list array
            return json;
        } catch (JSONException e) {
            // Stops at the first failure, so the returned array holds only the items before it.
            e.printStackTrace();
        }
        //on error return what was converted so far
        return json;
    }//end dataFuncs interface
    /*
        Save Interfaces
     */
    public dataFuncs save(){
        //first clear all data
        this.clearAllData();

        //then save the data now
        for (int x=0;x< dataList.size();x++) {
            // The table is cleared first, so it ends up holding only this object's direct
            // children.
            dataFuncs dataFunc = dataList.get(x);//dataFunc is the data to save
            dbHelper.addDataFunc(dataFunc);
        }

        return this;
    }//end save interface
    /*
             Load Interfaces
     */
    public dataFuncs load(){

        // Returns the object built by dbHelper. This object's own list is left unchanged.
        return dbHelper.getAllDataFuncs();
    }//end load interface

    public dataFuncs clearAllData(){
        dbHelper.clearDataFuncTable();
        return this;
    }

}
