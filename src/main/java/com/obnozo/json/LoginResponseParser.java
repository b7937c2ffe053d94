/*
 * Parses the login reply into LoginResponseData: first the status, then the session key and user
 * name from the data object through parseData, then the error list through the inherited
 * parseErrors.
 */
package com.obnozo.json;

import com.obnozo.data.ErrorData;
import com.obnozo.data.LoginResponseData;

import java.util.List;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * Class to parse the response from server for the login request
 *
 */
public class LoginResponseParser extends AbstractJSONParser{
	
	private static final String KEY_USER_NAME = "user_name";

	public LoginResponseData parseResponse(String response){
		LoginResponseData data = new LoginResponseData();
		// A null or empty reply returns a new LoginResponseData with nothing set; malformed JSON
		// does the same after printing the stack trace.
		if(response != null && response.length()>0){
			JSONParser jsonParser = new JSONParser();
			try {
				JSONObject jsonObject = (JSONObject)jsonParser.parse(response);
				Object statusObject = jsonObject.get(KeysIntf.KEY_STATUS);
				if(statusObject != null)
					data.setStatus(Integer.parseInt(statusObject.toString()));
				
				Object dataObject = jsonObject.get(KeysIntf.KEY_DATA);
				parseData(dataObject, data);
				
				Object errorObject = jsonObject.get(KeysIntf.KEY_ERROR_MESSAGES);
				List<ErrorData> errorDatas = parseErrors(errorObject);
				data.setErrorDatas(errorDatas);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return data;
	}

	@Override
	public void parseData(Object dataObj, Object dataTransferObject) {
		LoginResponseData data = (LoginResponseData)dataTransferObject;
		if(dataObj != null){
			JSONObject dataJSONObject = (JSONObject)dataObj;
			// The session key uses the shared key name from KeysIntf, while user_name is local to
			// this parser; a missing key leaves that field unset.
			Object sessionKeyObject = dataJSONObject.get(KeysIntf.KEY_SESSION_KEY);
			if(sessionKeyObject != null)
				data.setSessionKey(sessionKeyObject.toString());
			Object userNameObject = dataJSONObject.get(KEY_USER_NAME);
			if(userNameObject != null)
				data.setUserName(userNameObject.toString());
		}
	}

}
