/*
 * Base for the response parsers: subclasses fill their own transfer object in parseData and share
 * parseErrors, which turns a JSON array of error objects into ErrorData.
 */
package com.obnozo.json;

import com.obnozo.data.ErrorData;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public abstract class AbstractJSONParser implements KeysIntf{

	public List<ErrorData> parseErrors(Object errorObject) {
		JSONArray errorArray = (JSONArray)errorObject;
		List<ErrorData> errorDatas = new ArrayList<ErrorData>();
		for(int i=0; i<errorArray.size(); i++){
			JSONObject errorJsonObj = (JSONObject)errorArray.get(i);
			ErrorData errorData = new ErrorData();
			errorData.setMessage(errorJsonObj.get(KEY_ERROR_MSG).toString());
			// Each entry needs both message and code; a JSON code of 401 is read through its text
			// "401" and parsed to int 401.
			errorData.setMessageCode(Integer.parseInt(errorJsonObj.get(KEY_ERROR_MSG_CODE).toString()));
			errorDatas.add(errorData);
		}
		return  errorDatas;
	}
	
	public abstract void parseData(Object dataObj, Object dataTransferObject);

}
